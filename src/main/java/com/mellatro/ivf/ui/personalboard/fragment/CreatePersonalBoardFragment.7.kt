package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.personalboard.enums.BoardTextSize

class CreatePersonalBoardFragment : Fragment() {

    /**
     * Body Text property
     */
    internal val boardFreeTextMutableResult = MutableLiveData("")
    /**
     * Starts without a value, so no alignment icon is highlighted until one is tapped.
     */
    private val boardFreeTextAlignmentMutableResult = MutableLiveData<TextAlign>()
    /**
     * Starts without a value; until a size is tapped no size button is highlighted and the limit
     * follows the else branch below.
     */
    private val boardFreeTextSizeMutableValue = MutableLiveData<BoardTextSize>()

    /**
     * Attached to the body text field so focus can be moved to it from elsewhere in the fragment.
     */
    private val focusRequesterFreeText = FocusRequester()

    @Composable
    internal fun UpperBodyFreeText() {
        // Despite the name, this holds the body text string. It starts as "" and the text field
        // only ever writes non-null strings to it, which the non-null assertions below rely on.
        val remainingWordArrayList = boardFreeTextMutableResult.observeAsState()
        val freeTextAlignment = boardFreeTextAlignmentMutableResult.observeAsState()
        val freeTextMaxWord = boardFreeTextSizeMutableValue.observeAsState()

        // Character limit depends on the selected text size
        val maxWord = when (freeTextMaxWord.value) {
            BoardTextSize.Small -> 110
            BoardTextSize.Medium -> 70
            else -> 35
        }
        val shapeCard = RoundedCornerShape(20.dp)
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(top = 20.dp, bottom = 40.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The border and the counter both compare the body length against maxWord, so text
            // past the limit is never cut; a 40-character body with a limit of 35 shows "40 / 35"
            // with a cherry border and counter, and the user must trim it.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(
                        width = 1.dp,
                        color = colorResource(
                            if (remainingWordArrayList.value!!.length > maxWord) R.color.colorCherry
                            else R.color.color_transparent
                        ),
                        shape = RoundedCornerShape(20.dp)
                    ),
                shape = shapeCard
            ) {
                // An empty or null body, or one equal to the upper-cased placeholder string, is
                // shown as empty so the placeholder composable appears instead of that text; any
                // other value is passed through unchanged.
                val textValue =
                    if (remainingWordArrayList.value != getString(R.string.board_create_freeText_createPlaceholder).toUpperCase(Locale.current))
                        (if (remainingWordArrayList.value.isNullOrEmpty()) "" else remainingWordArrayList.value!!)
                    else ""

                val customTextFieldColor = TextFieldDefaults.textFieldColors(
                    backgroundColor = colorResource(R.color.colorIceBlue),
                    cursorColor = colorResource(R.color.colorSea),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )

                // Every keystroke stores the new text and then reruns isCreatableLogic, so whether
                // the board can be created is rechecked against the current text and the current
                // size limit.
                TextField(
                    value = textValue,
                    onValueChange = {
                        boardFreeTextMutableResult.value = it
                        isCreatableLogic()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequesterFreeText)
                        .defaultMinSize(minHeight = 200.dp),
                    textStyle = CustomJetpackView.customTextRegular.copy(
                        fontSize = 24.sp,
                        textAlign = TextAlign.Start
                    ),
                    placeholder = {
                        UpperBodyFreeTextPlaceholder()
                    },
                    colors = customTextFieldColor
                )

                // The counter sits in its own box below the text field, with the same 200dp
                // minimum height, and is right-aligned by its text alignment.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 200.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "${remainingWordArrayList.value!!.length} / $maxWord",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp)
                            .align(Alignment.BottomCenter),
                        color = colorResource(
                            if (remainingWordArrayList.value!!.length > maxWord) R.color.colorCherry
                            else R.color.color_gray_dark
                        ),
                        textAlign = TextAlign.End,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
            Row(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label takes half the row and the icon group 75% of the space left after it,
                // keeping the three icons close together on the right.
                Text(
                    text = getString(R.string.board_create_freeText_alignment),
                    modifier = Modifier
                        .fillMaxWidth(0.5f),
                    style = CustomJetpackView.customTextBold.copy(
                        fontSize = 20.sp
                    )

                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth(0.75f),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Icon(
                        painter = painterResource(R.drawable.icon_awesome_align_left),
                        contentDescription = "Left Alignment",
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                // Alignment only changes the highlighted icon; unlike the size
                                // buttons it does not rerun isCreatableLogic, and the text field
                                // keeps its fixed start alignment.
                                boardFreeTextAlignmentMutableResult.value = TextAlign.Start
                            },
                        tint = if (freeTextAlignment.value == TextAlign.Start) colorResource(R.color.colorSalmon)
                        else colorResource(R.color.colorBlack)
                    )
                    Icon(
                        painter = painterResource(R.drawable.icon_awesome_align_center),
                        contentDescription = "Center Alignment",
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                boardFreeTextAlignmentMutableResult.value = TextAlign.Center
                            },
                        tint = if (freeTextAlignment.value == TextAlign.Center) colorResource(R.color.colorSalmon)
                        else colorResource(R.color.colorBlack)
                    )
                    Icon(
                        painter = painterResource(R.drawable.icon_awesome_align_right),
                        contentDescription = "Right Alignment",
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                boardFreeTextAlignmentMutableResult.value = TextAlign.End
                            },
                        tint = if (freeTextAlignment.value == TextAlign.End) colorResource(R.color.colorSalmon)
                        else colorResource(R.color.colorBlack)
                    )
                }
            }
            Row(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = getString(R.string.board_create_freeText_size),
                    modifier = Modifier
                        .fillMaxWidth(0.5f),
                    style = CustomJetpackView.customTextBold.copy(
                        fontSize = 20.sp
                    )

                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth(0.75f),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // All three size buttons show the same "AA" text; only their font sizes (16,
                    // 18, 20 sp) and highlight colour tell them apart.
                    Text(
                        text = "AA",
                        modifier = Modifier
                            .padding(horizontal = 6.dp)
                            .weight(1f)
                            .clickable {
                                // Changing the size also reruns isCreatableLogic, because a
                                // smaller size lowers the limit and can push existing text over
                                // it, while a larger one can bring it back under.
                                boardFreeTextSizeMutableValue.value = BoardTextSize.Small
                                isCreatableLogic()
                            },
                        color = if (freeTextMaxWord.value == BoardTextSize.Small) colorResource(R.color.colorSalmon)
                        else colorResource(R.color.colorBlack),
                        textAlign = TextAlign.Start,
                        style = CustomJetpackView.customTextBold.copy(
                            fontSize = 16.sp
                        )
                    )
                    Text(
                        text = "AA",
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                // Same as Small: store the size first, then recheck, so the check
                                // sees the new limit.
                                boardFreeTextSizeMutableValue.value = BoardTextSize.Medium
                                isCreatableLogic()
                            },
                        color = if (freeTextMaxWord.value == BoardTextSize.Medium) colorResource(R.color.colorSalmon)
                        else colorResource(R.color.colorBlack),
                        textAlign = TextAlign.Center,
                        style = CustomJetpackView.customTextBold.copy(
                            fontSize = 18.sp
                        )
                    )
                    Text(
                        text = "AA",
                        modifier = Modifier
                            .padding(horizontal = 6.dp)
                            .weight(1f)
                            .clickable {
                                // Same as Small: store the size first, then recheck, so the check
                                // sees the new limit.
                                boardFreeTextSizeMutableValue.value = BoardTextSize.Large
                                isCreatableLogic()
                            },
                        color = if (freeTextMaxWord.value == BoardTextSize.Large) colorResource(R.color.colorSalmon)
                        else colorResource(R.color.colorBlack),
                        textAlign = TextAlign.End,
                        style = CustomJetpackView.customTextBold.copy(
                            fontSize = 20.sp
                        )
                    )
                }
            }
        }
    }
}
