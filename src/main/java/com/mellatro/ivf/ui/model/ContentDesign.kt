/*
 * Groups one content node's header, highlight, about_the_cycle map, discomfort list, text blocks,
 * conditions and footer into a single NodeDesign data object.
 */
package com.mellatro.ivf.ui.model

import com.mellatro.ivf.ui.questionaire.questionmodel.Condition
import java.util.ArrayList
import java.util.HashMap

/**
 * Only conditions is var, so it can be replaced after construction.
 */
data class ContentDesign(
        val header: ContentHeader,
        val highlight: ContentHighlight,
        val about_the_cycle: HashMap<String,String>,
        val common_discomforts: ArrayList<CommonDiscomfort>,
        val text_blocks: ArrayList<ContentTextBlock>,
        var conditions: ArrayList<Condition>,
        val footer: FooterView
        ): NodeDesign()
