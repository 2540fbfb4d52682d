/*
 * Create or edit screen modes, each carrying an integer type code.
 */
package com.mellatro.ivf.ui.personalboard.enums

enum class BoardScreen(val type: Int) {
    CREATE(1001),
    EDIT(1002)
}
