/*
 * Renders the header of one profile entry as a composable lambda object. It shows a padded column
 * with a row of two texts above the title, and each text is a form of the profile's timestamp. The
 * title is resolved through AppUtil.getLocale using the held context. Every text is white and uses
 * the shared bold style, with only the font size and line height overridden by copy. Because the
 * class implements @Composable () -> Unit, an instance can be passed to any content slot, and its
 * body runs during composition.
 */
package com.mellatro.ivf.ui.profilejourney

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.profilejourney.utils.ProfileJourneyUtils
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.viewmodel.MockUserJourneyProfile

class ProfileHeaderContent(
    private val context: Context,
    private val profile: MockUserJourneyProfile
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The padding is uneven: 30dp at the start and 13dp at the end, and 16dp at the top and
        // 22dp at the bottom.
        Column(
            modifier = Modifier
                .padding(
                    start = 30.dp,
                    top = 16.dp,
                    end = 13.dp,
                    bottom = 22.dp
                )
        ) {
            // SpaceBetween pushes the first text to the start edge and the second to the end edge,
            // and the 5dp bottom padding separates this row from the title.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 5.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // This text and the next one pass the same timeStamp to returnDateTime, with true
                // here and false there. ProfileJourneyUtils decides which formatted form each flag
                // gives.
                Text(
                    text = ProfileJourneyUtils.returnDateTime(profile.timeStamp, true),
                    color = colorResource(id = R.color.color_white),
                    style = CustomJetpackView.customTextBold.copy(
                        fontSize = 14.sp,
                        lineHeight = 32.sp
                    )
                )
                Text(
                    text = ProfileJourneyUtils.returnDateTime(profile.timeStamp, false),
                    color = colorResource(id = R.color.color_white),
                    style = CustomJetpackView.customTextBold.copy(
                        fontSize = 14.sp,
                        lineHeight = 32.sp
                    )
                )
            }
            // The title uses 22sp text on a 24sp line height, which is tighter than the 32sp lines
            // of the row above.
            Text(
                text = AppUtil.getLocale(context, profile.title),
                color = colorResource(id = R.color.color_white),
                style = CustomJetpackView.customTextBold.copy(
                    fontSize = 22.sp,
                    lineHeight = 24.sp
                )
            )
        }
    }
}
