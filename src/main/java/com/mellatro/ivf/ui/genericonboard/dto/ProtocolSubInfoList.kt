/*
 * One sub-list inside a protocol entry, holding a title, a description and its points, each read
 * from a snake_case JSON key.
 */
package com.mellatro.ivf.ui.genericonboard.dto

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ProtocolSubInfoList(


        @SerializedName("sub_list_title")
        val subListTitle: String,
        @SerializedName("sub_list_description")
        val subListDescription: String,
        @SerializedName("sub_list_points")
        val subListPoint: ArrayList<ProtocolSubInfoPointList>


)
