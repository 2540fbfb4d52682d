package com.mellatro.ivf.ui.genericonboard.dto

import com.google.gson.annotations.SerializedName

/**
 * One bullet of a protocol's sub list; title names a string resource.
 */
data class ProtocolSubInfoPointList(
        @SerializedName("title")
        val title: String
)
