/*
 * Names the two editable properties of a board: text and colour.
 */
package com.mellatro.ivf.ui.personalboard.enums

enum class BoardProperties{
    Text,
    Color,
}
