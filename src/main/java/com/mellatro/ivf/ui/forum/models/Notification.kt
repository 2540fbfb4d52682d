/*
 * Plain Gson model for one notification, not stored in Realm. Its arguments object carries the
 * receiver, post and actor details.
 */
package com.mellatro.ivf.ui.forum.models

import com.google.gson.annotations.SerializedName
import java.util.Date

class Notification {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("notification_type")
    var notificationType: String? = null

    @SerializedName("created")
    var created: Date? = null

    @SerializedName("updated")
    var updated: Date? = null

    @SerializedName("arguments")
    var arguments: NotificationArgument? = null

    @SerializedName("actor_profile_image")
    var actorProfileImage: String? = null

    @SerializedName("actor_name")
    var actorName: String? = null

    @SerializedName("messages")
    var messages: Messages? = null

    /**
     * These have no SerializedName, so Gson maps them by field name. A missing key leaves the null
     * or false default.
     */
    var comment: String? = null
    var username: String? = null
    var seen: Boolean = false

}
