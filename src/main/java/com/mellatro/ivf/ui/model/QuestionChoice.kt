/*
 * One answer choice with an action, an optional goto target and keyed text.
 */
package com.mellatro.ivf.ui.model

data class QuestionChoice(
    val id: String,
    val action: String,
    val goto: String?,
    val label: HashMap<String, String>,
    val description: HashMap<String, String>,
    val action_hint: String
)
