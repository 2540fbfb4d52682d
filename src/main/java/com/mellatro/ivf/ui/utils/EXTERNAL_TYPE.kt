/*
 * Media categories, each carrying an upper-case string equal to its own name.
 */
package com.mellatro.ivf.ui.utils

enum class EXTERNAL_TYPE (val type : String) {
    AUDIO("AUDIO"),
    VIDEO("VIDEO"),
    GENERAL("GENERAL")
}
