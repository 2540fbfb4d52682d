package com.mellatro.ivf.ui.fragments

/**
 * How a popup button is drawn: filled with the accent colour, or outlined on white.
 */
enum class ButtonStyle {
    FILLED,
    OUTLINED
}
