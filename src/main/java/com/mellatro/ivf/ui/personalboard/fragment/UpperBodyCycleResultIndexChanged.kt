/*
 * Counter callback for the cycle result at one index: it replaces that entry with a copy carrying
 * the new count, then reruns the reset-board visibility logic.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.runtime.State
import com.mellatro.ivf.ui.personalboard.model.CycleResult

internal class UpperBodyCycleResultIndexChanged(
    private val fragment: CreatePersonalBoardFragment,
    private val index: Int,
    private val cycleResult: State<CycleResult?>
) : (Int) -> Unit {

    override fun invoke(count: Int) {
        fragment.mutableCycleResult[index].value =
            fragment.getBrandNewCycleResult(cycleResult.value!!, newValue = count)
        fragment.visibilityLogicForResetBoard()
    }
}
