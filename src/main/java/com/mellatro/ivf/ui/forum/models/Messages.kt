package com.mellatro.ivf.ui.forum.models

import com.google.gson.annotations.SerializedName

/**
 * The localized title and body of a notification.
 */
class Messages {
    @SerializedName("title")
    var title: Title? = null

    @SerializedName("body")
    var body: Body? = null
}
