/*
 * Holds one translated text for a custom medication unit, kept in Realm under a unique id, with
 * Gson filling locale, content and field from keys of the same names.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class CustomMedicationUnitTranslation : RealmObject(), Serializable {

    @SerializedName("id")
    @PrimaryKey
    var id: Int = 0

    @SerializedName("locale")
    var locale: String? = null

    @SerializedName("content")
    var content: String = ""

    @SerializedName("field")
    var field: String? = null

}
