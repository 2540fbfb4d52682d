/*
 * Holds one translated text for an FAQ entry, kept in Realm under a nullable id, with Gson filling
 * locale, content and field.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class FaqTranslation : RealmObject(), Serializable {

    @SerializedName("id")
    @PrimaryKey
    var id: Int? = null

    @SerializedName("locale")
    var locale: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("field")
    var field: String? = null

}
