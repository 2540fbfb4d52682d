/*
 * Draws a tappable row made of a bold, brownish-grey read_more label and a down-arrow icon.
 * Tapping anywhere in the row runs ToggleReadMoreClick, which flips the shared readMore state so
 * composables that read it recompose. Content is an extension on AnimatedVisibilityScope, so it
 * can only be called inside an AnimatedVisibility block, though its body uses nothing from that
 * scope.
 */
package com.mellatro.ivf.ui.forum.fragments

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView

class ReadMoreContent(private val haptic: HapticFeedback,
                      private val readMore: MutableState<Boolean>,
                      private val fragment: CommentSectionBottomSheetFragmentV2) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Padding is applied before clickable, so the 20 dp bottom gap lies outside the tappable
        // area.
        Row(modifier = Modifier
            .padding(bottom = 20.dp)
            .clickable(onClick = ToggleReadMoreClick(haptic, readMore)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label comes from the fragment's getString, which needs the fragment to be
            // attached to a context.
            Text(text = fragment.getString(R.string.read_more), style = CustomJetpackView.customTextBold.copy(color = colorResource(id = R.color.colorBrownishGrey), fontSize = 14.sp))
            Image(painter = painterResource(id = R.drawable.ic_keyboard_arrow_down_black_24dp), contentDescription = "Read More")
        }
    }


}
