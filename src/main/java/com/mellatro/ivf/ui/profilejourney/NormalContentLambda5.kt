/*
 * Renders one profile journey entry as a Compose column: a top row with two texts built from the
 * profile's timestamp, then the profile's title below in larger bold type. The class only holds
 * its context and profile, and all the work happens in Content, which has to be called from inside
 * a composition because it is a @Composable function.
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

/**
 * The context is used only for the title lookup through AppUtil.getLocale, while the profile
 * supplies both the timestamp and the title.
 */
internal class NormalContentLambda5(
    private val context: Context,
    private val profile: MockUserJourneyProfile
) {
    @Composable
    fun Content() {
        // The padding is uneven, 30dp at the start against 13dp at the end, so the whole block
        // sits nearer the end edge.
        Column(
            modifier =
                Modifier
                    .padding(
                        start = 30.dp,
                        end = 13.dp,
                        top = 16.dp,
                        bottom = 15.dp
                    )
        ) {
            // SpaceBetween together with fillMaxWidth pushes the two timestamp texts to opposite
            // edges, and Alignment.Top keeps their tops level if one of them wraps onto more
            // lines.
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 5.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // The same profile.timeStamp is formatted here with the flag true and in the next
                // Text with false, so both halves of the row always come from one value.
                Text(
                    ProfileJourneyUtils.returnDateTime(profile.timeStamp, true),
                    color = colorResource(R.color.color_black),
                    style = CustomJetpackView.customTextBold.copy(fontSize = 12.sp, lineHeight = 32.sp),
                )

                Text(
                    ProfileJourneyUtils.returnDateTime(profile.timeStamp, false),
                    color = colorResource(R.color.color_black),
                    style = CustomJetpackView.customTextBold.copy(fontSize = 12.sp, lineHeight = 32.sp),
                )
            }

            // The title passes through AppUtil.getLocale with the context before it is shown; at
            // 18sp it is larger than the 12sp row above.
            Text(
                AppUtil.getLocale(context, profile.title),
                color = colorResource(com.mellatro.ivf.R.color.color_black),
                style = CustomJetpackView.customTextBold.copy(fontSize = 18.sp, lineHeight = 24.sp)
            )
        }
    }
}
