/*
 * Exposes the fragment's DropDownBoardType composable as an AnimatedVisibilityScope extension, so
 * it can serve as animated visibility content.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

class PersonalBoardDropDownContent(
    private val fragment: CreatePersonalBoardFragment
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        fragment.DropDownBoardType()
    }
}
