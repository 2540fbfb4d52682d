/*
 * Keyframe setup for a 300 ms IntSize animation that changes width first: for example, 100x40 to
 * 300x200 reaches 300x40 at 250 ms, then grows taller to 300x200.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.ui.unit.IntSize

class KeyframesTargetFirst(
    private val targetSize: IntSize,
    private val initialSize: IntSize
): (KeyframesSpec.KeyframesSpecConfig<IntSize>) -> Unit {
    override fun invoke(keyframes: KeyframesSpec.KeyframesSpecConfig<IntSize>) {
        with(keyframes) { IntSize(targetSize.width, initialSize.height) at 250 }
        keyframes. durationMillis = 300
    }
}
