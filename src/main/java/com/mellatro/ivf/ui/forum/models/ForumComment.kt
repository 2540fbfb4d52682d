/*
 * Holds one forum comment as a Realm record built from JSON by Gson; the SerializedName keys map
 * snake_case fields such as user_id onto the properties.
 */
package com.mellatro.ivf.ui.forum.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ForumComment : RealmObject() {
    /**
     * Realm allows only one stored comment per id.
     */
    @PrimaryKey
    @SerializedName("id")
    var id = 0
    @SerializedName("user_id")
    var userId = 0
    @SerializedName("user_name")
    var userName: String? = null
    @SerializedName("message")
    var message: String? = null
    @SerializedName("created")
    var created: String? = null
    @SerializedName("updated")
    var updated: String? = null
    @SerializedName("image")
    var image: String? = null
    @SerializedName("user_image")
    var userImage: String? = null
    @SerializedName("banned")
    var banned = false
}
