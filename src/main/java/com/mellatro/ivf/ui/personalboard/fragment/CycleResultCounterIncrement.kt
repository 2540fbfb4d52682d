/*
 * Increment handler paired with the decrement one; both mutate the same int reference, so the
 * callback always receives the shared count.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlin.jvm.internal.Ref

internal class CycleResultCounterIncrement(
    private val hapticFeedback: HapticFeedback,
    private val preValue: Ref.IntRef,
    private val onCounterChanged: (Int) -> Unit
) : () -> Unit {

    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        // No upper bound is checked here, so a count of 3 becomes 4 and keeps rising on each
        // click.
        preValue.element++
        onCounterChanged(preValue.element)
    }
}
