/*
 * Carries a page and version number mapped by Gson, each defaulting to 0.
 */
package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName

class PostAgreement {
    @SerializedName("page")
    var page: Int = 0

    @SerializedName("version")
    var version: Int = 0
}
