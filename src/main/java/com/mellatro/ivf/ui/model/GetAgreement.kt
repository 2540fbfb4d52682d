package com.mellatro.ivf.ui.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A terms page the user has yet to accept, in the version that is current.
 */
class GetAgreement : Serializable {
    @SerializedName("page_id")
    var pageId: Int = 0

    @SerializedName("current_version")
    var currentVersion: Int = 0

    @SerializedName("page_title")
    var pageTitle: String? = null

    @SerializedName("url")
    var url: String? = null
}
