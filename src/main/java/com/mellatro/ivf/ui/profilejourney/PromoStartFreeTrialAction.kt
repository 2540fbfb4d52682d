/*
 * A click handler that can be passed wherever a () -> Unit is expected: each call plays a
 * long-press haptic and then runs onStartFreeTrial.
 */
package com.mellatro.ivf.ui.profilejourney

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class PromoStartFreeTrialAction(
    private val hapticFeedback: HapticFeedback,
    private val onStartFreeTrial: () -> Unit
) : () -> Unit {
    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        onStartFreeTrial()
    }
}
