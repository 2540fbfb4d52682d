/*
 * Handles a picked code: performs a long-press haptic, then stores the code on the dialog both as
 * an Int and as its decimal string.
 */
package com.mellatro.ivf.ui.medication.fragments.dialogs

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class CodeSelectionListener(
    private val haptic: HapticFeedback,
    private val fragment: CustomBottomDialogCompose
) : (Int) -> Unit {

    override fun invoke(data: Int) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        fragment.selectedCode = data
        fragment.selectedData = data.toString()
    }
}
