/*
 * Click handler that plays a long-press haptic pulse and then flips the fragment's dropdown
 * expanded flag.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class BoardTypeHapticToggleExpanded(
    private val hapticFeedback: HapticFeedback,
    private val fragment: CreatePersonalBoardFragment
) : () -> Unit {

    override fun invoke() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        // The double-bang throws if expanded holds null, so the flag must be seeded before the
        // first click.
        fragment.expanded.value = !fragment.expanded.value!!
    }
}
