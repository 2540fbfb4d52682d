/*
 * Acts as a click callback that first plays a long-press haptic pulse and then calls the
 * fragment's resetBoardPopup, so the feedback always comes before that call.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class CycleResultResetPopupClick(private val hapticFeedback: HapticFeedback, private val fragment: CreatePersonalBoardFragment) : () -> Unit {
    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        fragment.resetBoardPopup()
    }
}
