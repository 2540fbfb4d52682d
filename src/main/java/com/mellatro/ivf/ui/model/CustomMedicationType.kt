/*
 * Realm record keyed by id that holds a name, timestamps and a list of translation records for one
 * medication type.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class CustomMedicationType(
    @SerializedName("translations")
    var translations: RealmList<CustomMedicationTypeTranslation>? = null,

    @PrimaryKey
    var id: Int = 0,
    var name: String = "",
    var created: Date? = null,
    var updated: Date? = null
): RealmObject()
