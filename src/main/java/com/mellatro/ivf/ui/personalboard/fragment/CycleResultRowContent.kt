/*
 * Draws one cycle-result line: a count column followed by the uppercased title, both white at 24
 * sp. It draws nothing while hidden, so an AnimatedContent caller can fade between shown and
 * empty.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.personalboard.model.CycleResultModel

internal class CycleResultRowContent(private val cycleResult: CycleResultModel) {

    @Composable
    operator fun invoke(animatedScope: AnimatedVisibilityScope, visible: Boolean) {
        // Emitting no layout gives the hidden state zero size, so the caller's size transform
        // animates the row collapsing or growing.
        if (!visible) return

        Row(
            Modifier,
            Arrangement.Start,
            Alignment.Top
        ) {

            // The fixed 30 dp width keeps titles aligned across rows whose counts differ in
            // digits, for example 3 and 12. count must be non-null, or the assertion throws.
            Text(
                modifier = Modifier.width(30.dp),
                text = cycleResult.count!!.toString(),
                color = colorResource(id = R.color.colorWhite),
                style = CustomJetpackView.customTextLeHavreBold.copy(fontSize = 24.sp),
            )

            Text(
                modifier = Modifier.padding(start = 5.dp),
                text = cycleResult.title!!.toUpperCase(Locale.current),
                color = colorResource(id = R.color.colorWhite),
                style = CustomJetpackView.customTextLeHavreBold.copy(fontSize = 24.sp),
            )
        }
    }

}
