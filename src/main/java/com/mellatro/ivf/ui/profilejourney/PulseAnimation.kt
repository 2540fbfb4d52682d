/*
 * After a 200 ms pause, this starts an endless pulse on the given Animatable. Each half cycle
 * tweens toward 1.2 over 700 ms with FastOutSlowInEasing, then reverses back to the value it
 * started from.
 */
package com.mellatro.ivf.ui.profilejourney

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

suspend fun pulseAnimation(animatedFloat:Animatable<Float, AnimationVector1D>){
    delay(200)
    // animateTo with an infinite spec does not return on its own. It suspends until the coroutine
    // is cancelled or another animation interrupts it, so callers should run it in its own
    // coroutine.
    animatedFloat.animateTo(
        targetValue = 1.2f,
        animationSpec = infiniteRepeatable(
            animation = tween(700, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
}
