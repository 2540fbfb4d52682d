/*
 * Click handler for the download tile: after a haptic pulse it sets the download flag. That must
 * happen before the permission check, because the check reads the flag to choose saving.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class DownloadBoardAction(
    private val hapticFeedback: HapticFeedback,
    private val fragment: PersonalBoardDetailFragment
): () -> Unit {

    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        fragment.downloadBoardFlag = true
        fragment.shareBoardFlag = false
        fragment.boardDownloadOrSharePermissions()
    }

}
