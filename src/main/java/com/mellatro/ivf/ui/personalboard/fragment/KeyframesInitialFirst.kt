/*
 * Keyframe setup for a 300 ms IntSize animation that changes height first: for example, 100x40 to
 * 300x200 reaches 100x200 at 250 ms, then widens to 300x200.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.ui.unit.IntSize

class KeyframesInitialFirst(
    private val initialSize: IntSize,
    private val targetSize: IntSize
): (KeyframesSpec.KeyframesSpecConfig<IntSize>) -> Unit {
    override fun invoke(keyframes: KeyframesSpec.KeyframesSpecConfig<IntSize>) {
        with(keyframes) { IntSize(initialSize.width, targetSize.height) at 250 }
        keyframes. durationMillis = 300
    }
}
