/*
 * Board kinds; the first two carry upper-case codes, the last two descriptive strings.
 */
package com.mellatro.ivf.ui.personalboard.enums

enum class BoardTypes(val type: String) {
    CycleResults("CYCLE_RESULT"),
    FreeText("FREE_TEXT"),
    EmptyBoardText("Empty board text"),
    BoardCreatedText(" Board Created text"),
}
