/*
 * Builds a vertical slide-and-fade for a changing integer, choosing the slide direction by whether
 * the new value is larger than the old one, so counting up and counting down move opposite ways.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.with

/**
 * This [AnimatedContentScope] interface object build transition of cycle result index of board view.
 */
internal object BoardCycleIndexTransition : (AnimatedContentTransitionScope<Int>) -> ContentTransform {
    /**
     * Any target not above the initial value takes the backward branch, including an equal one.
     */
    override fun invoke(animatedContentScope: AnimatedContentTransitionScope<Int>) =
        with(animatedContentScope) {
            (if (targetState > initialState) {
                // Compose's y axis points down, so the new number enters one full height below and
                // the old one leaves one full height up; for example, 4 to 5 rolls upward.
                slideInVertically(initialOffsetY = BoardCycleForwardEnter).plus(fadeIn()) with
                        slideOutVertically(targetOffsetY = BoardCycleForwardExit).plus(fadeOut())
            } else {
                // Both offsets are reversed, so 5 to 4 enters from above and leaves downward.
                slideInVertically(initialOffsetY = BoardCycleBackwardEnter).plus(fadeIn()) with
                        slideOutVertically(targetOffsetY = BoardCycleBackwardExit).plus(fadeOut())
            }) using SizeTransform(clip = false)
        }
}
