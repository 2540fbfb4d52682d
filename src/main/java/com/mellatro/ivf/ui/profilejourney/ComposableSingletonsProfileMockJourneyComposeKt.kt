/*
 * Holds two composable RowScope content blocks for a locked button: one shows a lock icon followed
 * by the label, the other shows the label alone, centered. Both read the locked_FV_btn string and
 * draw white text using CustomJetpackView.customTextBold at 14sp. Because they are vals of an
 * object, each lambda is created once, on first access to the object, and then shared.
 */
package com.mellatro.ivf.ui.profilejourney

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView

/**
 * In lambda_1 the icon's contentDescription repeats the visible label. The icon is padded 3dp
 * start, 7dp end and 5dp bottom, the text 7dp top and 9dp bottom, and lineHeight is set to 26sp.
 * lambda_2 instead pads 14dp horizontally and 10dp vertically and keeps the style's own
 * lineHeight.
 */
object ComposableSingletonsProfileMockJourneyComposeKt {
    // Locked button content: lock icon followed by the label
    internal val lambda_1: @Composable RowScope.() -> Unit = {
            val it = painterResource(id = R.drawable.ic_lock)
            val content = stringResource(R.string.locked_FV_btn)
            Image(
                painter = it,
                contentDescription = content,
                modifier = Modifier.padding(start = 3.dp, top = 0.dp, end = 7.dp, bottom = 5.dp)
            )
            val text = stringResource(R.string.locked_FV_btn)
            Text(
                modifier = Modifier.padding(
                    top = 7.dp,
                    bottom = 9.dp
                ),
                text = text,
                style = CustomJetpackView.customTextBold.copy(fontSize = 14.sp, lineHeight = 26.sp),
                color = colorResource(id = R.color.color_white)
            )
    }
    // Locked button content: centered label only
    internal val lambda_2: @Composable RowScope.() -> Unit = {
            val text = stringResource(R.string.locked_FV_btn)
            Text(
                modifier = Modifier.padding(
                    horizontal = 14.dp,
                    vertical = 10.dp
                ),
                text = text,
                style = CustomJetpackView.customTextBold.copy(fontSize = 14.sp),
                color = colorResource(id = R.color.color_white),
                textAlign = TextAlign.Center
            )
    }
}
