/*
 * Mutable row state: every field except label can be reassigned in place.
 */
package com.mellatro.ivf.ui.genericonboard.dto

import com.mellatro.ivf.ui.questionaire.questionmodel.ContentNode

data class JourneyPointItem(
    val label: String,
    var selected: Boolean,
    var nodeId: String,
    var stage: String,
    var node: ContentNode
)
