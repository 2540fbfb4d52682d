/*
 * Holds a popup node's id, type, string-keyed header and description maps, a list of Condition
 * entries and a footer.
 */
package com.mellatro.ivf.ui.model

import com.mellatro.ivf.ui.questionaire.questionmodel.Condition

data class PopupDesign(
    val id: String,
    val type: String,
    val header: java.util.HashMap<String, String>,
    val conditions : java.util.ArrayList<Condition>,
    val description: java.util.HashMap<String, String>,
    val footer: FooterView
) : NodeDesign()
