/*
 * A no-argument callback that gives long-press haptic feedback and then writes the id of entry 2
 * of CustomPersonalBoardViews.colorList into the fragment's selectedIndexForColor state.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.mellatro.ivf.ui.personalboard.customcompose.CustomPersonalBoardViews

/**
 * Selects the third board color after a long-press haptic feedback.
 */
internal class SelectBoardColor2(
    private val hapticFeedback: HapticFeedback,
    private val fragment: CreatePersonalBoardFragment
) : (() -> Unit) {
    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        // Stores the entry's id, not its list position; colorList must hold at least three entries
        // or this throws IndexOutOfBoundsException.
        fragment.selectedIndexForColor.value = CustomPersonalBoardViews.colorList[2].id
    }
}
