/*
 * Wraps the node list, which Gson reads from the JSON key questions.
 */
package com.mellatro.ivf.ui.genericonboard.dto

import com.google.gson.annotations.SerializedName

data class OnboardNodeParent(
        @SerializedName("questions")
        val onboardNodes: List<OnboardNode>? = null
)
