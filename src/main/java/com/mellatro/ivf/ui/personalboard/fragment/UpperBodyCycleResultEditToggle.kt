/*
 * Switches the cycle-result section between normal and edit mode. Leaving edit mode first
 * validates each temporary title, commits the titles into the fragment's results and refreshes
 * reset-board visibility, while entering edit mode skips that step. The shared isDone flag carries
 * the outcome from the loop to the final mode switch or error.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.mellatro.ivf.ui.personalboard.enums.BoardTypesEdit

internal class UpperBodyCycleResultEditToggle(
    private val fragment: CreatePersonalBoardFragment,
    private val hapticFeedback: HapticFeedback,
    private val edit: BoardTypesEdit
) : () -> Unit {

    override fun invoke() {
        // Reset to true on each click so that an earlier failed attempt does not block this one.
        fragment.isDone.value = true
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        if (edit == BoardTypesEdit.EDIT) {
            // Edited titles are committed only while none of them is empty
            for (i in 0..fragment.mutableCycleResult.size - 1) {
                // Once an empty title sets isDone to false, later rows are no longer committed.
                // With titles "A", "" and "C", row 0 is committed, row 1 fails, row 2 is skipped,
                // the mode stays EDIT and the error is shown.
                if (fragment.mutableCycleResult[i].value?.tempTitle.isNullOrEmpty()) fragment.isDone.value =
                    false
                if (fragment.isDone.value == true)
                    fragment.mutableCycleResult[i].value = fragment.getBrandNewCycleResult(
                        cycleResult = fragment.mutableCycleResult[i].value!!,
                        newTitle = fragment.mutableCycleResult[i].value?.tempTitle
                    )
            }
            fragment.visibilityLogicForResetBoard()
        }
        if (fragment.isDone.value == true)
            fragment.boardTypesEdit.value =
                if (edit == BoardTypesEdit.NORMAL) BoardTypesEdit.EDIT else BoardTypesEdit.NORMAL
        else
            fragment.emptyTextFieldError()
    }
}
