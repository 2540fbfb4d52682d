/*
 * Draws the inside of a promotional button as a white bold label followed by a lock icon. Content
 * is a RowScope extension, so it can only be called from inside a Row, which places the label and
 * icon side by side.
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView

internal class PromoButtonContent(
    private val buttonText: String
) {
    @Composable
    fun RowScope.Content() {
        // The two chained padding calls add up to 15dp at the start, 16dp at the end and 10dp
        // above and below.
        Text(
            buttonText,
            modifier = Modifier
                .padding(start = 15.dp, end = 16.dp)
                .padding(vertical = 10.dp),
            color = colorResource(R.color.color_white),
            style = CustomJetpackView.customTextBold
                .copy(
                    fontSize = 14.sp,
                    lineHeight = 26.sp,
                ),
        )

        // The content description is fixed text that does not depend on buttonText, so
        // accessibility services announce the same phrase whatever label is shown.
        Image(
            painter = painterResource(id = R.drawable.ic_lock),
            contentDescription = "Start my free trial",
            modifier = Modifier
                .padding(end = 19.dp),
        )
    }
}
