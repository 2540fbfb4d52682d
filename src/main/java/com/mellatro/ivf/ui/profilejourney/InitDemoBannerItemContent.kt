/*
 * Renders one lazy-list item: the demo treatment top banner from the shared
 * ProfileMockJourneyCompose, with spacing above and below it.
 */
package com.mellatro.ivf.ui.profilejourney

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class InitDemoBannerItemContent(
    private val compose: ProfileMockJourneyCompose,
    private val onStartFreeTrial: () -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // An empty Spacer padded on every side measures twice the padding, so this one is 34.dp by
        // 34.dp.
        Spacer(modifier = Modifier.padding(17.dp))
        compose.DemoTreatmentTopBanner(onStartFreeTrial)
        Spacer(modifier = Modifier.padding(15.dp))
    }
}
