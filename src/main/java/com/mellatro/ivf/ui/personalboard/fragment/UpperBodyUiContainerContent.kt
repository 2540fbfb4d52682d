/*
 * Lays out the upper part of the personal-board form as a column: a short rounded salmon bar, a
 * row with two pill buttons for Text and Color modes, a grey rule, the body for the selected mode,
 * and the fragment's create button. The buttons' fill and the body both read selectedValue, which
 * is also handed to the button click handlers, so a change to it recomposes this layout.
 * boardTypeState only affects what is shown in Text mode.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.personalboard.enums.BoardProperties
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes

class UpperBodyUiContainerContent(
    private val boardTypeState: State<BoardTypes>,
    private val fragment: CreatePersonalBoardFragment,
    private val selectedValue: MutableState<BoardProperties>,
    private val feedback: HapticFeedback
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Width is set before padding and clip, so the 6 dp line sits inside a 60 dp box with
            // 16 dp of space above and 18 dp below.
            Divider(
                modifier = Modifier
                    .width(60.dp)
                    .padding(top = 16.dp, bottom = 18.dp)
                    .clip(RoundedCornerShape(4.dp)),
                color = colorResource(id = R.color.colorSalmon),
                thickness = 6.dp,
                startIndent = 0.dp,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 18.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Text-mode button: the click handler receives the haptic feedback and
                // selectedValue. Its fill is salmon while Text is selected and white otherwise.
                // The content object is built on each composition and invoked with this RowScope
                // as its receiver.
                OutlinedButton(
                    onClick = SelectTextTypeOnLongPress(
                        hapticFeedbackType = feedback,
                        selectedValue = selectedValue
                    ),
                    modifier = Modifier.padding(horizontal = 10.dp),
                    shape = RoundedCornerShape(40.dp),
                    border = BorderStroke(2.dp, colorResource(id = R.color.colorSalmon)),
                    colors = ButtonDefaults.outlinedButtonColors(
                        backgroundColor = colorResource(
                            id = if (selectedValue.value == BoardProperties.Text)
                                R.color.colorSalmon
                            else
                                R.color.colorWhite
                        )
                    ),
                    content = { TextTypeButtonContent(
                        fragment = fragment,
                        selectedValue = selectedValue
                    )(this) }
                )
                // Color-mode button, mirroring the Text one with the same shape, padding and
                // border, but with a salmon fill only while Color is selected.
                OutlinedButton(
                    onClick = SelectColorTypeOnLongPress(
                        hapticFeedbackType = feedback,
                        selectedValue = selectedValue
                    ),
                    modifier = Modifier.padding(horizontal = 10.dp),
                    shape = RoundedCornerShape(40.dp),
                    border = BorderStroke(2.dp, color = colorResource(id = R.color.colorSalmon)),
                    colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = if (selectedValue.value == BoardProperties.Color)
                        R.color.colorSalmon
                    else
                        R.color.colorWhite)
                    ),
                    content = { ColorTypeButtonContent(
                        fragment = fragment,
                        selectedValue = selectedValue
                    )(this) }
                )
            }
            // Full-width 1 dp grey rule that separates the mode buttons from the body below.
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(id = R.color.color_grey_border),
                thickness = 1.dp,
                startIndent = 0.dp,
            )
            // Body by mode: Text with CycleResults shows the cycle-result body, and Text with any
            // other board type shows free text. Color shows the color switcher whatever the board
            // type.
            if (selectedValue.value == BoardProperties.Text) {
                if (boardTypeState.value == BoardTypes.CycleResults) {
                    fragment.UpperBodyCycleResult()
                } else {
                    fragment.UpperBodyFreeText()
                }
            } else {
                fragment.BoardColorSwitcher()
            }
            // Placed after every body variant, so the create button comes last in both modes.
            fragment.CreateButton()
        }
    }
}
