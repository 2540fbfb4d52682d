/*
 * Create-button click handler that posts the personal board through the fragment after a haptic
 * pulse. It posts only when the creatable state is true and the free-text rule below is met.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes

internal class CreateButtonHapticClick(
    private val hapticFeedback: HapticFeedback,
    private val isCreatableState: State<Boolean?>,
    private val fragment: CreatePersonalBoardFragment
) : () -> Unit {

    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        // A free-text board needs some text before it can be posted
        if (isCreatableState.value == true && (!fragment.boardFreeTextMutableResult.value.isNullOrEmpty()
                    || fragment.boardType.value != BoardTypes.FreeText
                    )
        ) {
            // For example, with creatable true, type FreeText and empty text, nothing is posted;
            // any other board type posts whatever the text holds.
            fragment.postPersonalBoardData()
        }
    }
}
