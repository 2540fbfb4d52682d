/*
 * Transition spec for the cycle-result content as it animates between normal and edit mode.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.animation.core.tween
import com.mellatro.ivf.ui.personalboard.enums.BoardTypesEdit

internal object UpperBodyCycleResultTransition :
    (@JvmSuppressWildcards AnimatedContentTransitionScope<BoardTypesEdit>) -> ContentTransform {

    override fun invoke(scope: @JvmSuppressWildcards AnimatedContentTransitionScope<BoardTypesEdit>): ContentTransform {
        // The incoming content fades in over 200 ms after a 100 ms delay while the outgoing
        // content fades out over 200 ms, so the two overlap for 100 ms; an unclipped SizeTransform
        // lets content draw outside the bounds while resizing.
        return scope.run { fadeIn(tween(200, 100)) with fadeOut(tween(200)) using SizeTransform(clip = false) }
    }
}
