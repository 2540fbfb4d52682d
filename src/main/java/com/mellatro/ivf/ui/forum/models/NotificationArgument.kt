/*
 * Payload of a notification: names, message and post title as text, plus actor, post and receiver
 * as nullable integer ids.
 */
package com.mellatro.ivf.ui.forum.models

import com.google.gson.annotations.SerializedName

class NotificationArgument {

    @SerializedName("receiver_name")
    var receiverName : String? = null

    @SerializedName("message")
    var message : String? = null

    @SerializedName("post_title")
    var postTitle : String? = null

    @SerializedName("actor_profile_image")
    var actorProfileImage : String? = null

    @SerializedName("actor_name")
    var actorName : String? = null

    /**
     * Gson matches these to the keys actor, post and receiver directly.
     */
    var actor : Int? = null
    var post : Int? = null
    var receiver : Int? = null
}
