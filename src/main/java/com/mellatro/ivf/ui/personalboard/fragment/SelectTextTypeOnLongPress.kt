/*
 * Serves as a long-press callback that plays a haptic pulse and then sets the shared selection
 * state to Text, which TextTypeButtonContent reads to turn its label white.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.mellatro.ivf.ui.personalboard.enums.BoardProperties

internal class SelectTextTypeOnLongPress(private val hapticFeedbackType: HapticFeedback, private val selectedValue: MutableState<BoardProperties>) : () -> Unit {
    override fun invoke() {
        hapticFeedbackType.performHapticFeedback(HapticFeedbackType.LongPress)
        selectedValue.value = BoardProperties.Text
    }
}
