package com.mellatro.ivf.ui.forum.models

import com.google.gson.annotations.SerializedName

/**
 * The "created" or "updated" object of a push message.
 */
class PushNotificationDate {
    @SerializedName("date")
    private var date: String? = null

    fun getDate(): String? = date
}
