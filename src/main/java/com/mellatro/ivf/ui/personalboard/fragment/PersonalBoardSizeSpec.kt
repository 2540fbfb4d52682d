/*
 * Picks the size animation for a board-type content change from the scope's target state. A change
 * to CycleResults resizes width first, and any other target resizes height first. Both variants
 * run 300 ms, and the second axis changes during the final 50 ms.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.keyframes
import androidx.compose.ui.unit.IntSize

import com.mellatro.ivf.ui.personalboard.enums.BoardTypes

class PersonalBoardSizeSpec(
    private val scope: AnimatedContentTransitionScope<BoardTypes>
): (IntSize, IntSize) -> FiniteAnimationSpec<IntSize> {
    override fun invoke(initialSize: IntSize, targetSize: IntSize): FiniteAnimationSpec<IntSize> {
        return if (scope.targetState == BoardTypes.CycleResults)
            keyframes (KeyframesTargetFirst(targetSize, initialSize))
        else
            keyframes(KeyframesInitialFirst(initialSize,targetSize))
    }
}
