package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mellatro.ivf.ui.fragments.CustomPopupFragmentV3
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.personalboard.customcompose.CustomPersonalBoardViews
import com.mellatro.ivf.ui.personalboard.enums.BoardProperties
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes

/** A row of the board's values: a cycle result, or the follicles' average size. */
internal sealed class PersonalBoardTypesItem {
    abstract val id: String

    data class CycleResult(override val id: String, val value: Int, val visibility: Boolean = true) : PersonalBoardTypesItem()

    data class FollicleAverageSize(override val id: String) : PersonalBoardTypesItem()
}

/** Where and how large the day index of a cycle result is drawn. */
internal object BoardCycleDayIndexSettings {
    val START_PADDING = 12.dp
    val TOP_PADDING = 8.dp
    const val TEXT_SIZE = 24
}

/** A label of the board type dropdown. */
@Composable
internal fun TestView(text: String, fontSize: Int, modifier: Modifier) {
    Text(text = text, modifier = modifier, style = CustomJetpackView.customTextRegular.copy(fontSize = fontSize.sp))
}

/** The editor card of the board: the text or colour choice for the board's type. */
@Composable
internal fun UpperBodyCardContent(
    boardType: State<BoardTypes?>,
    fragment: CreatePersonalBoardFragment,
    boardPropertiesValue: BoardProperties,
    haptic: HapticFeedback
) {
    val selectedValue = remember { mutableStateOf(boardPropertiesValue) }
    val type = remember { derivedStateOf { boardType.value ?: BoardTypes.CycleResults } }
    UpperBodyUiContainerContent(type, fragment, selectedValue, haptic).Content()
}

/** The board colours to pick from; the selected one shows in full, the others faded. */
internal fun boardColorSwitcherContent(
    selectedColor: State<String?>,
    haptic: HapticFeedback,
    fragment: CreatePersonalBoardFragment
): @Composable AnimatedContentScope.(String?) -> Unit = {
    val picks = listOf(
        SelectBoardColor0(haptic, fragment), SelectBoardColor1(haptic, fragment),
        SelectBoardColor2(haptic, fragment), SelectBoardColor3(haptic, fragment)
    )
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        CustomPersonalBoardViews.colorList.forEachIndexed { index, color ->
            Image(
                painter = painterResource(id = color.boardDrawable),
                contentDescription = color.id,
                modifier = Modifier
                    .size(48.dp)
                    .alpha(if (selectedColor.value == color.id) 1f else 0.4f)
                    .clickable(onClick = picks[index])
            )
        }
    }
}

/** The popup that asks before edits are thrown away: yes goes back, no stays. */
internal class CreatePersonalBoardEditGoBackAdapter(private val fragment: CreatePersonalBoardFragment) :
    CustomPopupFragmentV3.CustomPopupAdapterV2() {
    override fun onPositiveButtonClicked() {
        fragment.parentFragmentManager.popBackStack()
    }
}
