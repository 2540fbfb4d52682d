/*
 * Dropdown item handler bound to one board type: after a haptic pulse it stores that type as the
 * fragment's selection and closes the menu.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes

internal class DropDownBoardTypeSelect(
    private val hapticFeedback: HapticFeedback,
    private val fragment: CreatePersonalBoardFragment,
    private val types: BoardTypes
) : () -> Unit {

    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        fragment.boardType.value = types
        // Assigning false rather than toggling closes the menu whatever its prior state.
        fragment.expanded.value = false
    }
}
