/*
 * Builds the cross-fade used when content keyed by a nullable String changes: the old content
 * fades out while the new one fades in, and the size change is animated without clipping.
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
 * This [AnimatedContentScope] interface object build transition of board color's
 * switcher from one color index to another.
 */
internal object BoardColorSwitcherTransition : (AnimatedContentTransitionScope<String?>) -> ContentTransform {
    /**
     * Joins the two fades into one ContentTransform; clip = false lets content draw outside the
     * animating bounds while the size changes.
     */
    override fun invoke(animatedContentScope: AnimatedContentTransitionScope<String?>) =
        with(animatedContentScope) {
            (enter with exit) using SizeTransform(clip = false)
        }

    /**
     * Fades in from fully transparent over 200 ms after a 100 ms delay, so it starts halfway
     * through the exit fade and the whole swap ends at 300 ms.
     */
    private val enter: EnterTransition = fadeIn(initialAlpha = 0.0f, animationSpec = tween(
        200,
        100
    ))
    private val exit: ExitTransition = fadeOut(animationSpec = tween(
        200,
        delayMillis = 0
    ))
}
