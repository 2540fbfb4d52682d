/*
 * Builds the content of the cycle results edit button, whose look depends on the BoardTypesEdit
 * value fixed at construction. In NORMAL mode it shows an edit icon followed by the edit label. In
 * any other mode it shows only the done label, so the same button reads as either edit or done.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.personalboard.enums.BoardTypesEdit

internal class CycleResultEditButtonContent(private val edit: BoardTypesEdit, private val fragment: CreatePersonalBoardFragment) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(p1: RowScope) {
        // Outside NORMAL the icon is left out entirely, so the row then holds just the text.
        if (edit == BoardTypesEdit.NORMAL) {
            Icon(
                painter = painterResource(id = R.drawable.icon_edit),
                contentDescription = "Board Type drop down",
                modifier = Modifier
                    .padding(horizontal = 6.dp),
                tint = colorResource(id = R.color.colorBlack)
            )
        }
        // The text has only vertical padding, so in NORMAL mode the icon's 6dp side padding is
        // what separates the two.
        Text(
            text =
            if (edit == BoardTypesEdit.NORMAL) fragment.getString(R.string.board_create_cycleResults_editText) else fragment.getString(
                R.string.universal_done
            ),
            modifier = Modifier.padding(vertical = 4.dp),
            style = CustomJetpackView.customTextBold.copy(
                color = colorResource(id = R.color.colorBlack),
                fontSize = 14.sp
            )
        )
    }
}
