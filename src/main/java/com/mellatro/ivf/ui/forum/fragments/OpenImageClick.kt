/*
 * Tap handler for a comment's image that plays long-press haptics and then forwards reply.image to
 * onImageClicked only when it is non-null, so a null image still gives the pulse but nothing
 * opens.
 */
package com.mellatro.ivf.ui.forum.fragments

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.mellatro.ivf.ui.forum.models.ForumComment

class OpenImageClick(private val haptic: HapticFeedback,
                     private val onImageClicked: (String) -> Unit,
                     private val reply: ForumComment
) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        reply.image?.let(onImageClicked)
    }
}
