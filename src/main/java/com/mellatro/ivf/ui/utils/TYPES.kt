/*
 * Enumerates four dialog kinds, each carrying a string equal to its name.
 */
package com.mellatro.ivf.ui.utils

enum class TYPES(val dialogType: String) {
    UNIT("UNIT"),
    MEDICATION("MEDICATION"),
    TREATMENT_CYCLE("TREATMENT_CYCLE"),
    FERTILITY_TREATMENT("FERTILITY_TREATMENT"),
}
