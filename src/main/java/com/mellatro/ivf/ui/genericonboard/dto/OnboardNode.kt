/*
 * Holds one onboarding node as Gson reads it, with optional choices, journey points and protocol
 * details.
 */
package com.mellatro.ivf.ui.genericonboard.dto

import com.google.gson.annotations.SerializedName

/**
 * Only subTitle is renamed, from sub_title; other JSON keys match field names exactly, including
 * skippable_label.
 */
data class OnboardNode(
        val id:String,
        val type:String,
        val title:String,
        @SerializedName("sub_title")
        val subTitle:String,
        val description:String,
        val goto:String,
        val action:String,
        val skippable:Boolean = false,
        val skippable_label:String,
        val choices:List<Choice>? = null,
        val journeyPoints:List<JourneyPoint>? = null,
        val protocolInfoList:List<ProtocolInfo>? = null,
        val progress:Int = 0,
        val footer: Footer? = null ,
        val info : Info? = null
)
