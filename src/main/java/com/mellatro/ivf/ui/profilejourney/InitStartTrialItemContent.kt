/*
 * Renders the closing lazy-list item: the end-of-journey section, given the Context and two color
 * resource ids, followed by the promo that receives onStartFreeTrial.
 */
package com.mellatro.ivf.ui.profilejourney

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.mellatro.ivf.R

internal class InitStartTrialItemContent(
    private val compose: ProfileMockJourneyCompose,
    private val context: Context,
    private val onStartFreeTrial: () -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        compose.EndOfJourney(
            context,
            R.color.color_orange,
            R.color.colorIce
        )
        compose.EndPromo(onStartFreeTrial)
    }
}
