/*
 * Click handler that plays a long-press haptic pulse before calling onOptionsClicked, typed as ()
 * -> Unit so it fits Compose onClick parameters.
 */
package com.mellatro.ivf.ui.forum.fragments

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class HapticOptionsClick(private val haptic: HapticFeedback,
                         private val onOptionsClicked: () -> Unit) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        onOptionsClicked()
    }
}
