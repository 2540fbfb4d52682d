/*
 * Long-press handler that plays long-press haptic feedback, then flips the shared expanded flag,
 * so each long press alternately expands and collapses.
 */
package com.mellatro.ivf.ui.faq.fragment

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class ToggleExpandedOnLongPress(
    private val hapticFeedback: HapticFeedback,
    private val expandedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        expandedState.value = !expandedState.value
    }
}
