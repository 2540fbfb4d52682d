/*
 * Realm- and Gson-mapped row that holds one translated text, content, for a named field in a given
 * locale, keyed by a nullable Int id.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class MedicationTranslation : RealmObject(), Serializable {

    @PrimaryKey
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("locale")
    var locale: String? = null

    @SerializedName("field")
    var field: String? = null

    @SerializedName("content")
    var content: String? = null
}
