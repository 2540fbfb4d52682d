package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes

class CreatePersonalBoardFragment : Fragment() {

    companion object

    /**
     * Starts with no value until something sets it, so the spinner text falls to the cycle results
     * label until a type is chosen.
     */
    private val boardType = MutableLiveData<BoardTypes>() // Observed by Board Types text
    /**
     * Starts at false rather than null so the non-null assertions in the click handlers and the
     * icon rotation never throw.
     */
    private val expanded = MutableLiveData(false) // Board Type frame expanded or not

    @Composable
    private fun BoardType() {
        val haptic = LocalHapticFeedback.current // Provide haptic feedback
        // Only the board type is observed as Compose state. Changes to expanded are read straight
        // from the LiveData value.
        val typeState = boardType.observeAsState()

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Card(
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                elevation = 5.dp
            ) {
                // SpaceBetween pushes the label to the start and the drop-down trigger to the end
                // of the card.
                Row(
                    modifier = Modifier.padding(
                        horizontal = 26.dp,
                        vertical =
                        16.dp
                    ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Takes half the row's width, which leaves the remaining space for the
                    // drop-down trigger.
                    Text(
                        text = getString(R.string.board_boardType),
                        modifier = Modifier.fillMaxWidth(0.5f),
                        style = CustomJetpackView.customTextBold.copy(fontSize = 20.sp)
                    )

                    // Drop down menu
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(0.8f)
                            .clickable(
                                interactionSource = MutableInteractionSource(),
                                indication = null, // Remove indication when clicking
                                onClick = {
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    expanded.value = !expanded.value!!
                                }
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Only animate content size, not the size of the entire row
                        Column(
                            modifier = Modifier
                                .animateContentSize()
                                .padding(end = 10.dp), horizontalAlignment = Alignment.Start
                        ) {
                            // Text Spinner
                            Text(
                                text = getString(
                                    if (typeState.value == BoardTypes.FreeText) {
                                        // Shown only when the observed type is exactly FreeText.
                                        R.string.board_boardType_freeText
                                    } else {
                                        // Covers every other type and also the unset, null state,
                                        // so cycle results is the default label.
                                        R.string.board_boardType_cycleResults
                                    }
                                ),
                                style = CustomJetpackView.customTextRegular.copy(fontSize = 18.sp)
                            )
                        }
                        // The icon has its own click handler that flips expanded without haptic
                        // feedback. A tap on the icon is taken by this inner handler rather than
                        // the row's, so it toggles once. The icon turns 180 degrees while expanded
                        // is true.
                        Icon(
                            painter = painterResource(R.drawable.ic_keyboard_arrow_down_black_24dp),
                            contentDescription = "Board Type drop down",
                            modifier = Modifier
                                .rotate(if (expanded.value!!) 180f else 0f)
                                .clickable(onClick = { expanded.value = !expanded.value!! })
                        )
                    }
                }
            }
        }
    }
}
