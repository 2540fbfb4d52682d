/*
 * Builds the fixed content of the cycle results reset button: a black circular-arrow icon with 6dp
 * side padding, then the reset label from the fragment's strings in bold 14sp black. Nothing here
 * reads state, so it looks the same on every composition, and the click action is not part of this
 * content.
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

internal class CycleResultResetButtonContent(private val fragment: CreatePersonalBoardFragment) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(p1: RowScope) {
        Icon(
            painter = painterResource(id = R.drawable.rotate_left_circular_arrow_interface_symbol),
            contentDescription = "Board Type drop down",
            modifier = Modifier
                .padding(horizontal = 6.dp),
            tint = colorResource(id = R.color.colorBlack)
        )
        // The text has only vertical padding, so the icon's horizontal padding is what spaces the
        // icon from the label.
        Text(
            text = fragment.getString(R.string.board_resetPopup_btn1),
            modifier = Modifier.padding(vertical = 4.dp),
            style = CustomJetpackView.customTextBold.copy(
                color = colorResource(id = R.color.colorBlack),
                fontSize = 14.sp
            )
        )
    }
}
