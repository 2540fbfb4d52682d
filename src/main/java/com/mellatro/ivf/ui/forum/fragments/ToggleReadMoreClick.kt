/*
 * Click handler that plays long-press haptics and inverts the shared readMore flag, so false
 * becomes true and the next tap returns it to false.
 */
package com.mellatro.ivf.ui.forum.fragments

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class ToggleReadMoreClick(private val haptic: HapticFeedback,
                          private val readMore: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        readMore.value = !readMore.value
    }
}
