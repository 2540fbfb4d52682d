/*
 * Holds a shared composable Row-scoped lambda that draws the close icon, tinted twilight, for a
 * popup dialog's exit button.
 */
package com.mellatro.ivf.ui.fragments

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.mellatro.ivf.R

internal object ComposableSingletonsCustomPopupFragmentV3Kt {
  internal val lambda_1: @Composable RowScope.() -> Unit = {
      Icon(
          painter = painterResource(R.drawable.icon_close),
          contentDescription = "Dialog exit button",
          tint = colorResource(R.color.colorTwilight)
      )
    }
}
