/*
 * Keeps one forum category as a Realm record that Gson fills from JSON through the SerializedName
 * keys; Realm allows one stored category per integer id.
 */
package com.mellatro.ivf.ui.forum.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ForumCategory : RealmObject() {
    @PrimaryKey
    var id = 0
    @SerializedName("title")
    var title: String? = null
    @SerializedName("slug")
    var slug: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("enabled")
    var enabled = false
    /**
     * Has no SerializedName, so Gson reads it from the JSON key deletedAt.
     */
    var deletedAt: String? = null
    @SerializedName("position")
    var position = 0
    @SerializedName("created")
    var created: String? = null
    @SerializedName("updated")
    var updated: String? = null
}
