/*
 * Cross-fades content keyed by a Boolean, with the same shape as BoardColorSwitcherTransition but
 * half its timings, and leaves the size change unclipped.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with

/**
 * This [AnimatedContentScope] interface object is transition of cycle result of board view.
 */
internal object BoardCycleResultFade : (AnimatedContentTransitionScope<Boolean>) -> ContentTransform {
    override fun invoke(animatedContentScope: AnimatedContentTransitionScope<Boolean>) =
        with(animatedContentScope) {
            (enter with exit) using SizeTransform(clip = false)
        }

    /**
     * Fades in over 100 ms after a 50 ms delay, overlapping the 100 ms fade-out by 50 ms, so the
     * switch ends at 150 ms.
     */
    private val enter: EnterTransition = fadeIn(initialAlpha = 0.0f, animationSpec = tween(
        100,
        50
    ))
    private val exit: ExitTransition = fadeOut(animationSpec = tween(
        100,
        delayMillis = 0
    ))
}
