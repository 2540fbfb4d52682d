/*
 * One titled protocol entry whose details are split into sub-lists read from
 * protocol_sub_info_list.
 */
package com.mellatro.ivf.ui.genericonboard.dto

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ProtocolInfo (

        val title: String,
        val description: String,
        @SerializedName("protocol_sub_info_list")
        val protocolSubInfoList: ArrayList<ProtocolSubInfoList>
)
