package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.AnimatedContentScope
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
internal object BoardCycleIndexTransition : (AnimatedContentScope<Int>) -> ContentTransform {
    /**
     * A higher value slides up from below and a lower or equal value slides down from above. Equal
     * values take the backward branch.
     */
    override fun invoke(animatedContentScope: AnimatedContentScope<Int>) =
        with(animatedContentScope) {
            (if (targetState > initialState) {
                slideInVertically(BoardCycleForwardEnter).plus(fadeIn()) with
                        slideOutVertically(BoardCycleForwardExit).plus(fadeOut())
            } else {
                slideInVertically(BoardCycleBackwardEnter).plus(fadeIn()) with
                        slideOutVertically(BoardCycleBackwardExit).plus(fadeOut())
            }) using SizeTransform(clip = false)
        }
}
