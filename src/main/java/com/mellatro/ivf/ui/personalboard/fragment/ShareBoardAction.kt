/*
 * Click handler for the share tile: after a haptic pulse it clears the download flag before the
 * permission check, because that flag alone decides between saving and sharing.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class ShareBoardAction(
    private val hapticFeedback: HapticFeedback,
    private val fragment: PersonalBoardDetailFragment
): () -> Unit {

    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        fragment.downloadBoardFlag = false
        fragment.shareBoardFlag = true
        fragment.boardDownloadOrSharePermissions()
    }

}
