/*
 * Draws the label for the Text option as the content of a button row, taking its text from the
 * fragment's string resources in bold 14sp with 20dp side padding. The label turns white while
 * selectedValue holds BoardProperties.Text and salmon otherwise. Because that value is read from a
 * MutableState during composition, a change made elsewhere, such as by SelectTextTypeOnLongPress,
 * recomposes the label in the new colour.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.personalboard.enums.BoardProperties

internal class TextTypeButtonContent(private val fragment: CreatePersonalBoardFragment, private val selectedValue: MutableState<BoardProperties>) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(p1: RowScope) {
        Text(
            text = fragment.getString(R.string.board_create_text),
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
            style = CustomJetpackView.customTextBold.copy(
                color = colorResource(id = if (selectedValue.value == BoardProperties.Text) R.color.colorWhite else R.color.colorSalmon),
                fontSize = 14.sp
            )
        )
    }
}
