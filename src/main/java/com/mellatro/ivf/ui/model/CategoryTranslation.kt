/*
 * Stores one translated text for a category in Realm, read from JSON through Gson; locale and
 * field say which text content holds.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable

open class CategoryTranslation : RealmObject(), Serializable{
    @PrimaryKey
    @SerializedName("id")
    var id : Int? = null

    @SerializedName("locale")
    var locale : String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("field")
    var field: String? = null
}
