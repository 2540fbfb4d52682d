/*
 * Realm record of an upcoming feature with a voted flag, whose localized texts sit in a list of
 * ComingSoonTranslation rows; Gson fills it from JSON.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable

open class ComingSoon : RealmObject(), Serializable{
    @PrimaryKey
    @SerializedName("id")
    var id: Int = 0
    @SerializedName("locale")
    var locale: String? = null
    /**
     * Gson keeps these defaults, enabled true and voted false, when the JSON omits the keys.
     */
    @SerializedName("enabled")
    var enabled: Boolean = true
    @SerializedName("title")
    var title: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("image")
    var image: String? = null
    @SerializedName("voted")
    var voted : Boolean = false
    @SerializedName("translations")
    var translations : RealmList<ComingSoonTranslation>? = null
    /**
     * deletedAt is kept as raw text, not a Date.
     */
    @SerializedName("deleted_at")
    var deletedAt : String? = null
    @SerializedName("created")
    var created: String? = null
    @SerializedName("updated")
    var updated: String? = null
}
