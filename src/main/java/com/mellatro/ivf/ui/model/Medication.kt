/*
 * Medication model filled by Gson from the JSON keys named in each @SerializedName and stored by
 * Realm, with id as the primary key. It is also Java Serializable. Type and unit are nested Realm
 * objects, stages are a list of strings, and translations are a nullable list of
 * MedicationTranslation rows.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * Declared open because Realm's Kotlin support must subclass model classes.
 */
open class Medication : RealmObject(), Serializable {

    @PrimaryKey
    @SerializedName("id")
    var id: String = ""

    @SerializedName("name")
    var name: String = ""

    /**
     * Filled from the JSON key generic_name, even though the property is called brandName.
     */
    @SerializedName("generic_name")
    var brandName: String = ""

    @SerializedName("description")
    var description: String? = null

    @SerializedName("default_dose")
    var defaultDose: Float = 0F

    @SerializedName("medicine_type")
    var medicationType: CustomMedicationType? = null

    @SerializedName("frequency")
    var frequency: Int = 0

    @SerializedName("link")
    var link: String? = null

    @SerializedName("stages")
    var stages: RealmList<String> = RealmList()

    @SerializedName("dose_editable")
    var doseEditable: Boolean = false

    @SerializedName("translations")
    var translations: RealmList<MedicationTranslation>? = null

    @SerializedName("formatted_stages")
    var formattedStages: String = ""

    @SerializedName("button_text")
    var buttonText: String? = null

    @SerializedName("created")
    var created: Date? = null

    @SerializedName("updated")
    var updated: Date? = null

    @SerializedName("medicine_unit")
    var medicationUnit: CustomMedicationUnit? = null

    @SerializedName("unit")
    var unit: String? = null

    @SerializedName("take_multiple")
    var takeMultiple: Boolean = false

    @SerializedName("user")
    var userId: Int? = null

    var isPrivate: Boolean = false
    var enabled: Boolean = false
    var quantity: Int = 0
    var medTypeId: Int = 0
    var medUnitId: Int = 0
    var isDirty: Boolean = false
    var localId: String? = null
}
