package com.mellatro.ivf.ui.utils

import com.google.gson.annotations.SerializedName

/**
 * The body of an error response from the server.
 */
class ErrorUtils {
    @SerializedName("code")
    var code: Int = 0
    @SerializedName("message")
    var message: String? = null
}
