package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes

class CreatePersonalBoardFragment : Fragment() {
    companion object

    //region === COMPONENT =========================================================================

    @Composable
    fun DropDownBoardType() {
        val haptic = LocalHapticFeedback.current
        val cornerRadius = 10.dp
        val elevation = 5.dp

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The tinted arrow sits above the card and points to what opened this dropdown.
            Image(
                painterResource(R.drawable.icon_top_arrow), "iconTopArrow",
                colorFilter = ColorFilter.tint(Color.White)
            )
            Card(
                modifier = Modifier
                    .padding(horizontal = 18.dp),
                shape = RoundedCornerShape(cornerRadius),
                elevation = elevation
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val padding = 12.dp
                    // getString comes from Fragment and needs the fragment attached to a context.
                    // Calling this composable while detached throws IllegalStateException.
                    val textAlign = getString(R.string.board_boardType_select)
                    val textStyle = CustomJetpackView.customTextBold.copy(fontSize = 20.sp)
                    // The 95dp horizontal padding on the title sets the card's minimum width,
                    // because the card wraps its content.
                    Text(
                        modifier = Modifier
                            .padding(horizontal = 95.dp)
                            .padding(top = 17.dp, bottom = padding),
                        text = textAlign,
                        style = textStyle
                    )
                    val color = colorResource(R.color.color_grey_border)
                    val width = 1.dp
                    // The divider has no horizontal padding, so it spans the full card width. Its
                    // 21dp bottom padding separates the title from the first option.
                    Divider(
                        modifier = Modifier.padding(bottom = 21.dp),
                        startIndent = 0.dp,
                        color = color,
                        thickness = width
                    )
                    // Only selectable board types are listed
                    BoardTypes.values().forEach { it ->
                        if (it != BoardTypes.EmptyBoardText && it != BoardTypes.BoardCreatedText) {
                            val radius = 10.dp
                            // when is used as an expression, so it must cover every BoardTypes
                            // value. The else branch only catches values the filter above already
                            // excluded, so an empty label is never shown.
                            val type = when (it) {
                                BoardTypes.CycleResults -> getString(R.string.board_boardType_cycleResults)
                                BoardTypes.FreeText -> getString(R.string.board_boardType_freeText)
                                else -> ""
                            }

                            // Modifier order decides the layout. Width and padding come before
                            // background, so the blue area is 350 - 2*22 = 306dp wide. The bottom
                            // padding of one radius (10dp) is transparent space between rows.
                            Box(
                                modifier = Modifier
                                    .width(350.dp)
                                    .padding(horizontal = 22.dp)
                                    .padding(bottom = radius)
                                    .background(
                                        color = colorResource(id = R.color.colorIceBlue),
                                        shape = RoundedCornerShape(radius)
                                    )
                                    .clip(RoundedCornerShape(radius))
                                    .clickable(onClick = DropDownBoardTypeClick(haptic, it)),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 16.dp),
                                    text = type,
                                    textAlign = TextAlign.Center,
                                    style = CustomJetpackView.customTextRegular.copy(
                                        fontSize = 20.sp
                                    )
                                )
                            }
                        }
                    }

                    // This gives the last option's 10dp bottom padding an extra 20dp of space
                    // before the card edge.
                    Spacer(Modifier.size(20.dp))
                }
            }
        }
    }
    //endregion

}
