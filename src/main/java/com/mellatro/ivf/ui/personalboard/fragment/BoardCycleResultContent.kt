/*
 * Draws a cycle result as one row: an animated number followed by an uppercase title, both white
 * in the same bold font. The number sits inside AnimatedContent keyed by the result's value, so
 * BoardCycleIndexTransition rolls it up or down when that value changes, while the title simply
 * recomposes. The row is emitted only when the Boolean argument is true.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.personalboard.model.CycleResult

/**
 * This class [AnimatedVisibilityScope] interface object is content of cycle result of board view.
 */
internal class BoardCycleResultContent(private val cycleResultMutable: State<CycleResult?>) :
    @Composable (AnimatedVisibilityScope, Boolean) -> Unit {

    @Composable
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        isVisible: Boolean
    ) {
        // When isVisible is false nothing is emitted and the state is never read, so it may be
        // null then.
        if (isVisible) {
            Row(
                modifier = Modifier.padding(
                    start = 10.dp,
                    top = 2.dp,
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Reading State.value here makes this composition recompose on later results; the
                // !! requires a non-null result whenever isVisible is true, or a
                // NullPointerException is thrown.
                val cycleResult = cycleResultMutable.value!!
                // Only a change in the Int value starts the slide; recomposing with an equal value
                // keeps the current Text in place.
                AnimatedContent(
                    targetState = cycleResult.value,
                    transitionSpec = BoardCycleIndexTransition
                ) { targetCount ->
                    Text(
                        text = targetCount.toString(),
                        modifier = Modifier.padding(
                            start = BoardCycleDayIndexSettings.START_PADDING,
                            top = BoardCycleDayIndexSettings.TOP_PADDING,
                        ),
                        color = colorResource(R.color.colorWhite),
                        style = CustomJetpackView.customTextLeHavreBold.copy(
                            fontSize = BoardCycleDayIndexSettings.TEXT_SIZE.sp
                        )
                    )
                }
                // A null title shows as empty text; uppercasing uses the current locale, so the
                // same title can come out differently in different languages.
                val title = cycleResult.title.orEmpty().toUpperCase(Locale.current)
                Text(
                    text = title,
                    modifier = Modifier.padding(
                        start = 5.dp,
                    ),
                    color = colorResource(R.color.colorWhite),
                    style = CustomJetpackView.customTextLeHavreBold.copy(
                        fontSize = 24.sp
                    )
                )
            }
        }
    }
}
