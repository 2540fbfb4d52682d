/*
 * Visibility toggle for the cycle result at one index: after a haptic pulse it swaps that entry
 * for a copy with isVisible inverted, then reruns the creatable check.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.mellatro.ivf.ui.personalboard.model.CycleResult

internal class UpperBodyCycleResultVisibilityToggle(
    private val hapticFeedback: HapticFeedback,
    private val fragment: CreatePersonalBoardFragment,
    private val index: Int,
    private val cycleResult: State<CycleResult?>
) : () -> Unit {

    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        fragment.mutableCycleResult[index].value = fragment.getBrandNewCycleResult(
            cycleResult.value!!,
            isVisible = !cycleResult.value!!.isVisible
        )
        // The check runs after the write so that it reads the updated entry rather than the old
        // visibility.
        fragment.isCreatableLogic()
    }
}
