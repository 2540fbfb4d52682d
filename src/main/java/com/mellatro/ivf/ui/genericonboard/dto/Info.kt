/*
 * Immutable value holder with id, goto, action and icon strings.
 */
package com.mellatro.ivf.ui.genericonboard.dto

data class Info(
    val id: String,
    val goto: String,
    val action: String,
    val icon: String
)
