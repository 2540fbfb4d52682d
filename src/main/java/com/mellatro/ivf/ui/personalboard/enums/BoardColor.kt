/*
 * Board colours, each tied to a string id from "1" to "4".
 */
package com.mellatro.ivf.ui.personalboard.enums

enum class BoardColor(val colorId: String) {
    BLACK("1"),
    GREEN("2"),
    PURPLE("3"),
    RED("4")
}
