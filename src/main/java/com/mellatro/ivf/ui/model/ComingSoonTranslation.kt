/*
 * One translated text for a ComingSoon row, stored in Realm and read by Gson; locale and field say
 * which text content holds.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable

open class ComingSoonTranslation : RealmObject() , Serializable {

    @PrimaryKey
    @SerializedName("id")
    var id : Int = 0

    @SerializedName("locale")
    var locale : String? = null

    @SerializedName("content")
    var content : String? = null

    @SerializedName("field")
    var field: String? = null
}
