/*
 * Two board modes, normal and edit, with no extra values.
 */
package com.mellatro.ivf.ui.personalboard.enums

enum class BoardTypesEdit {
    NORMAL,EDIT
}
