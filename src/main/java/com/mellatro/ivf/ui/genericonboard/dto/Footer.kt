/*
 * Immutable value holder for a footer entry, including a visibility flag.
 */
package com.mellatro.ivf.ui.genericonboard.dto

data class Footer(
    val id: String,
    val label: String,
    val goto: String,
    val action: String,
    val visible: Boolean
)
