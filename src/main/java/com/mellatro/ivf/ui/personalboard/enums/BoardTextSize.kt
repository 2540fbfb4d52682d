/*
 * Three text sizes, each mapped to a one-letter string code.
 */
package com.mellatro.ivf.ui.personalboard.enums

enum class BoardTextSize(val type: String) {
    Small("R"),
    Medium("M"),
    Large("L")
}
