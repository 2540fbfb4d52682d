/*
 * Decrement handler for a cycle-result counter. It shares its count with the increment handler
 * through one mutable int reference and reports each change to a callback.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlin.jvm.internal.Ref

internal class CycleResultCounterDecrement(
    private val hapticFeedback: HapticFeedback,
    private val preValue: Ref.IntRef,
    private val onCounterChanged: (Int) -> Unit
) : () -> Unit {

    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        // Keeps the count at zero or above: at 0 a click only vibrates, and the callback is not
        // called.
        if (preValue.element > 0) {
            preValue.element--
            onCounterChanged(preValue.element)
        }
    }
}
