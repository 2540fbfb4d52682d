/*
 * Supplies the transition for a Boolean-keyed AnimatedContent: new content fades in over 100 ms
 * after a 50 ms delay while old content fades out over 100 ms, and SizeTransform(false) animates
 * size changes without clipping.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.with

internal object CycleResultContentTransform: (AnimatedContentTransitionScope<Boolean>) -> ContentTransform {

    override fun invoke(scope: AnimatedContentTransitionScope<Boolean>): ContentTransform {
        return scope.run {
            (fadeIn(animationSpec = tween(100, 50)) with fadeOut(animationSpec = tween(100))) using
                SizeTransform(false)
        }
    }

}
