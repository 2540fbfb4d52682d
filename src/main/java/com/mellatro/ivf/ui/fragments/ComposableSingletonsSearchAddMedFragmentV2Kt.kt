/*
 * Holds two shared composable lambdas for a medication search screen: one draws the back image,
 * the other the search icon.
 */
package com.mellatro.ivf.ui.fragments

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.mellatro.ivf.R

internal object ComposableSingletonsSearchAddMedFragmentV2Kt {
  internal val lambda_1: @Composable () -> Unit = {
      Image(
          painter = painterResource(R.drawable.icon_forum_back),
          contentDescription = "Search meds back button"
      )
    }

  /**
   * Only this image is tinted, with the sea colour; the back image keeps the drawable's own
   * colours.
   */
  internal val lambda_2: @Composable () -> Unit = {
      Image(
          painter = painterResource(R.drawable.icon_search),
          contentDescription = "Search icon",
          colorFilter = ColorFilter.tint(colorResource(R.color.colorSea))
      )
    }
}
