/*
 * Text alignments whose string values match their constant names.
 */
package com.mellatro.ivf.ui.personalboard.enums

enum class BoardTextAlignment(val alignment: String) {
    Start("Start"),
    Center("Center"),
    End("End")
}
