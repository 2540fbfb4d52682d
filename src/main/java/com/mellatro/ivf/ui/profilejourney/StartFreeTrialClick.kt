/*
 * Click handler that plays a long-press haptic pulse first and then calls the given callback, so
 * the feedback fires before the callback's work.
 */
package com.mellatro.ivf.ui.profilejourney

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class StartFreeTrialClick(
    private val hapticFeedback: HapticFeedback,
    private val onStartFreeTrial: () -> Unit
) : () -> Unit {
    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        onStartFreeTrial()
    }
}
