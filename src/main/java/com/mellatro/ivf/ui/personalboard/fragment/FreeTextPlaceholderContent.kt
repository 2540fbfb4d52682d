/*
 * Shows the placeholder prompt for the free-text field, using the fragment's string resource in
 * the regular custom style at 20sp with start text alignment.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView

internal class FreeTextPlaceholderContent(private val fragment: CreatePersonalBoardFragment) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            fragment.getString(R.string.board_create_freeText_type),
            style = CustomJetpackView.customTextRegular.copy(fontSize = 20.sp, textAlign = TextAlign.Start)
        )
    }
}
