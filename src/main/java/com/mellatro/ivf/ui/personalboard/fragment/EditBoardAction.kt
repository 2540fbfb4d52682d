/*
 * Click handler for the edit tile: gives a haptic pulse and hands the board id to the host
 * listener. With no listener attached, only the pulse happens.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class EditBoardAction(
    private val hapticFeedback: HapticFeedback,
    private val fragment: PersonalBoardDetailFragment
): () -> Unit {

    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        fragment.listener?.onEditPersonalBoard(fragment.boardId)
    }

}
