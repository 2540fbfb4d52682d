package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.personalboard.customcompose.CustomPersonalBoardViews
import com.mellatro.ivf.ui.personalboard.enums.BoardScreen
import com.mellatro.ivf.ui.personalboard.enums.BoardTextAlignment
import com.mellatro.ivf.ui.personalboard.enums.BoardTextSize
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes
import com.mellatro.ivf.ui.personalboard.enums.BoardTypesEdit
import com.mellatro.ivf.ui.personalboard.model.CycleResult
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard
import io.realm.Realm

// Screen for creating a new personal board or editing an existing one.
class CreatePersonalBoardFragment : Fragment() {

    private var personalBoard: PersonalBoard? = null

    val boardType = MutableLiveData<BoardTypes>()
    val boardFreeTextMutableResult = MutableLiveData<String>()
    private val boardFreeTextAlignmentMutableResult = MutableLiveData<TextAlign>()
    private val boardFreeTextSizeMutableValue = MutableLiveData<BoardTextSize>()
    val boardTypesEdit = MutableLiveData<BoardTypesEdit>()
    lateinit var boardScreen: BoardScreen
    val selectedIndexForColor = MutableLiveData<String>()
    private var boardId: String? = null

    private val isCreatable = MutableLiveData<Boolean>()

    private fun editPersonalBoard() {
        boardId?.let { id ->
            val personalBoard = getPersonalBoardViewModel().getPersonalBoardById(id)
            // Observing with the view's lifecycle runs this block again on every new emission, so
            // all form state below is refilled from the stored board each time.
            personalBoard?.observe(viewLifecycleOwner) {
                val realm = Realm.getDefaultInstance()
                // Copy the managed object out of Realm so the fragment keeps a detached board that
                // stays readable after the instance is closed on the next line.
                this.personalBoard = realm.copyFromRealm(it)
                realm.close()
                // A stored type matching neither case leaves boardType at its previous value.
                when (it.boardType) {
                    BoardTypes.CycleResults.type -> {
                        boardType.value = BoardTypes.CycleResults
                    }
                    BoardTypes.FreeText.type -> {
                        boardType.value = BoardTypes.FreeText
                    }
                }
                // Each stored cycle item refills the cycle-result slot at the same position. A
                // missing id becomes an empty string, a missing count becomes 0, and a missing
                // visibility flag counts as visible.
                getPersonalBoardViewModel().getCycleItemsOfThePersonalBoard(id).forEachIndexed { index, cycleResultModel ->
                    getMutableCycleResult()[index].value = getBrandNewCycleResult(CycleResult(
                        id = cycleResultModel.id ?: "",
                        cycle = cycleResultModel.title,
                        resultCount = cycleResultModel.count ?: 0,
                        shouldTakeIntoOvarianAggressiveness = cycleResultModel.isVisible ?: true))
                }
                // Switching color.
                CustomPersonalBoardViews.colorList.forEach { selectionColor ->
                    if (selectionColor.id == it.color) {
                        // Only an id that exists in colorList is selected. An unknown stored color
                        // leaves the previous selection in place.
                        selectedIndexForColor.value = selectionColor.id
                    }
                }
                // Setting text.
                boardFreeTextMutableResult.value = it.freeText
                // Board text alignment.
                boardFreeTextAlignmentMutableResult.value = when (it.textAlignment) {
                    // Stored alignment strings map onto Compose TextAlign values.
                    BoardTextAlignment.Start.alignment -> {
                        TextAlign.Start
                    }
                    BoardTextAlignment.Center.alignment -> {
                        TextAlign.Center
                    }
                    BoardTextAlignment.End.alignment -> {
                        TextAlign.End
                    }
                    else ->{
                        // Any unrecognised or missing alignment falls back to centred text.
                        TextAlign.Center
                    }
                }
                // A null font size leaves the current size untouched instead of forcing a default.
                it.fontSize?.let {
                    boardFreeTextSizeMutableValue.value = when (it) {
                        BoardTextSize.Small.type -> {
                            BoardTextSize.Small
                        }
                        BoardTextSize.Medium.type -> {
                            BoardTextSize.Medium
                        }
                        else -> {
                            // Every size other than Small or Medium, including unknown values,
                            // becomes Large.
                            BoardTextSize.Large
                        }
                    }
                }
                // Runs last, after all fields are restored, so the reset decision sees the loaded
                // values.
                visibilityLogicForResetBoard()
            }
        }
    }


    // UI.

    // UI Components.

    // Buttons...
    @Composable
    internal fun CreateButton() {
        val hapticFeedback = LocalHapticFeedback.current
        val isButtonEnabled = isCreatable.observeAsState()
        val boardType = boardTypesEdit.observeAsState()
        val selectedBoardType = this@CreatePersonalBoardFragment.boardType.observeAsState()
        // Taken together, the button is hidden only when a cycle-results board is selected and the
        // edit mode is anything other than NORMAL. Free-text boards always show it.
        if (selectedBoardType.value == BoardTypes.CycleResults &&
            (selectedBoardType.value != BoardTypes.CycleResults ||
            boardType.value != BoardTypesEdit.NORMAL)) {
            return
        }

        // The click is always delivered, even when the button looks disabled. The enabled state is
        // passed to the click action to decide what happens.
        OutlinedButton(
            onClick = {
                      createButtonClickAction(hapticFeedback, isButtonEnabled, this@CreatePersonalBoardFragment)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 20.dp)
                .alpha(
                    if (isButtonEnabled.value == true) {
                        1.0F
                    } else {
                        // Dimmed to 35% opacity while creation is not allowed, including while
                        // isCreatable has no value yet.
                        0.35f
                    }
                ),
            shape = RoundedCornerShape(40.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.color_orange)
            ),
            content = {
                val text = if (boardScreen == BoardScreen.CREATE) {
                    // The label depends on whether the screen was opened to create a board or to
                    // edit one. boardScreen must be set before this composes.
                    resources.getString(R.string.board_create_btn)
                } else {
                    resources.getString(R.string.board_edit_confirmbtn)
                }
                Text(
                    text = text,
                    modifier = Modifier
                        .padding(
                            vertical = 8.dp
                        ),
                    style = CustomJetpackView.customTextBold.copy(
                        color = colorResource(id = R.color.colorWhite),
                        fontSize = 20.sp
                    )
                )
            }
        )
    }

    // Color Switcher...
    @ExperimentalAnimationApi
    @Composable
    internal fun BoardColorSwitcher() {

        val hapticFeedback = LocalHapticFeedback.current

        val selectedColor = selectedIndexForColor.observeAsState()

        // The content animates whenever the selected color id changes, including its first change
        // from null.
        AnimatedContent(
            targetState = selectedColor.value,
            transitionSpec = boardColorSwitcherTransition(),
            content = boardColorSwitcherContent(selectedColor, hapticFeedback, this@CreatePersonalBoardFragment)
        )
    }
}
