/*
 * Holds one shared composable lambda that renders an integer; its receiver type means it can only
 * be invoked inside an AnimatedVisibilityScope.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView

/**
 * As a val in an object, the lambda is created once, and every caller shares that single instance
 * rather than allocating a new one.
 */
internal object ComposableSingletonsCreatePersonalBoardFragmentKt1 {

    // Content shown for each animated number: the value as white bold text, 30dp wide
    val lambda1: @Composable AnimatedVisibilityScope.(Int) -> Unit = { state ->
        Text(
            text = state.toString(),
            style = CustomJetpackView.customTextLeHavreBold.copy(fontSize = 24.sp),
            modifier = Modifier
                .width(30.dp),
            color = colorResource(id = R.color.colorWhite)
        )
    }
}
