/*
 * Realm-stored, Gson-mapped record holding a locale, a field string and content, with id as its
 * Realm primary key.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class ArticleTranslation : RealmObject(), Serializable {

    @PrimaryKey
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("locale")
    var locale: String? = null

    @SerializedName("field")
    var field: String? = null

    @SerializedName("content")
    var content: String? = null

}
