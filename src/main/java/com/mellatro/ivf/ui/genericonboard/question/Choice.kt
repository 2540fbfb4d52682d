/*
 * Holds one answer option's id, label, goto, action and type.
 */
package com.mellatro.ivf.ui.genericonboard.question

data class Choice(
    val id: String,
    val label: String,
    val goto: String,
    val action: String,
    val type: String

)
