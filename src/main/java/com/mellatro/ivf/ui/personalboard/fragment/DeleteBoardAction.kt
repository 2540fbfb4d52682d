/*
 * Click handler for the delete tile: gives a long-press haptic pulse, then asks the fragment to
 * show its delete confirmation popup.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class DeleteBoardAction(
    private val hapticFeedback: HapticFeedback,
    private val fragment: PersonalBoardDetailFragment
): () -> Unit {

    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        fragment.deletePersonalBoard()
    }

}
