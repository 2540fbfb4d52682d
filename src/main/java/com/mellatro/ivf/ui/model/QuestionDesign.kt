/*
 * Describes a question node by type, conditions, header, choices and footer, as a NodeDesign.
 */
package com.mellatro.ivf.ui.model

import com.mellatro.ivf.ui.questionaire.questionmodel.Condition

data class QuestionDesign(
    val type: String,
    val conditions:ArrayList<Condition>,
    val header: QuestionHeader,
    val choices: ArrayList<QuestionChoice>,
    val footer: FooterView
) : NodeDesign()
