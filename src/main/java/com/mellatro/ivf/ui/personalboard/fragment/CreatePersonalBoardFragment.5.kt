package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView.customTextBold
import com.mellatro.ivf.ui.personalboard.enums.BoardTypesEdit

/**
 * Screen for creating a personal board. `boardTypesEdit` selects between viewing rows and editing
 * them, and `showResetButton` gates the reset action.
 */
class CreatePersonalBoardFragment: Fragment() {

    private val boardTypesEdit:MutableLiveData<BoardTypesEdit>
    private var showResetButton: MutableLiveData<Boolean>

    // Lists the upper body cycle results with visibility toggles and counters,
    // followed by the edit/done and reset buttons.
    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    internal fun UpperBodyCycleResult(){
        val haptic = LocalHapticFeedback.current
        // These states recompose this composable whenever the edit mode or the reset flag changes.
        val boardTypeEditValue = boardTypesEdit.observeAsState();
        val isDoneButtonShow = showResetButton.observeAsState();
        // The `!!` requires `boardTypesEdit` to hold a value before first composition.
        // `AnimatedContent` cross-fades the whole column whenever the mode flips between NORMAL
        // and EDIT.
        AnimatedContent(targetState = boardTypeEditValue.value!!,
            transitionSpec = { fadeIn() with fadeOut() }
        ) { state ->
            Column(
                modifier = Modifier.animateContentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                when (state) {
                    BoardTypesEdit.NORMAL -> {
                        Column(
                            modifier = Modifier
                                .padding(horizontal = 15.dp, vertical = 10.dp)
                                .fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Each entry of `mutableCycleResult` is observed on its own, so
                            // posting one row's value recomposes from that row's state.
                            for (index in 0 until mutableCycleResult.size) {
                                val cycleResult = mutableCycleResult[index].observeAsState()
                                Row(
                                    modifier = Modifier
                                        .padding(bottom = 10.dp)
                                        .fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // A row whose title is null renders nothing, neither the
                                    // visibility icon nor the counter.
                                    cycleResult.value!!.title?.let {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            // Tapping the icon flips `isVisible` on the held
                                            // object itself. It then reassigns and posts that same
                                            // object, so observers are notified even though the
                                            // reference did not change.
                                            Icon(
                                                painter = painterResource(id = if (cycleResult.value!!.isVisible) R.drawable.ic_personal_board_view else R.drawable.ic_personal_board_hide),
                                                contentDescription = it + if (cycleResult.value!!.isVisible) " visible" else " invisible"
                                                , modifier = Modifier
                                                    .padding(end = 10.dp)
                                                    .clickable(interactionSource = MutableInteractionSource(),
                                                        indication = null,
                                                        onClick = {
                                                            haptic.performHapticFeedback(
                                                                HapticFeedbackType.TextHandleMove
                                                            )
                                                            cycleResult.value!!.isVisible =
                                                                !cycleResult.value!!.isVisible
                                                            mutableCycleResult[index].value =
                                                                cycleResult.value
                                                            mutableCycleResult[index].postValue(mutableCycleResult[index].value)
                                                        })
                                            )
                                            Text(
                                                text = it,
                                                style = customTextBold.copy(fontSize = 20.sp)
                                            )
                                        }

                                        // A negative value marks a row that has no counter. Zero
                                        // and above show `CycleResultCounter`.
                                        if (cycleResult.value!!.value >= 0) {
                                            // Only the row at index 0 feeds
                                            // `calculateFollicleCount`. Reordering
                                            // `mutableCycleResult` changes which counter drives
                                            // the follicle count.
                                            CycleResultCounter(
                                                index,
                                                onCounterChanged = {
                                                    cycleResult.value!!.value = it
                                                    mutableCycleResult[index].postValue(mutableCycleResult[index].value)
                                                    if (index == 0)
                                                        calculateFollicleCount(mutableCycleResult[index].value!!.value)
                                                })
                                        }
                                    }
                                }
                            }
                        }
                    }
                    BoardTypesEdit.EDIT -> CycleResultsEdit()
                }
                // The button row sits below both layouts, so it stays in place while the content
                // above animates its size.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = when (state) {
                                // No top padding in NORMAL because every row above already adds
                                // 10.dp at its bottom. EDIT adds 14.dp to separate the button from
                                // `CycleResultsEdit`.
                                BoardTypesEdit.NORMAL -> 0.dp
                                else -> 14.dp
                            },
                            bottom = 18.dp,
                        ),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // One button toggles the mode. Its label and icon are taken from the current
                    // `state`.
                    OutlinedButton(
                        onClick = {
                            when (state) {
                                // NORMAL switches to EDIT with a long-press haptic. EDIT switches
                                // back with the lighter text-handle haptic, so the two directions
                                // feel different.
                                BoardTypesEdit.NORMAL -> {
                                    boardTypesEdit.value = BoardTypesEdit.EDIT
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                }
                                BoardTypesEdit.EDIT ->{
                                    boardTypesEdit.value = BoardTypesEdit.NORMAL
                                    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                }
                            }
                        },
                        modifier = Modifier
                            .padding(
                                horizontal = 10.dp
                            )
                        , shape = RoundedCornerShape(40.dp)
                        , colors = ButtonDefaults.outlinedButtonColors(
                            colorResource(R.color.colorPink)
                        )
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        )
                        {
                            // The label is chosen from the animated `state`, so it stays matched
                            // to the layout currently fading in.
                            when (state){
                                BoardTypesEdit.EDIT -> {
                                    // The pencil icon is shown only alongside the edit label, and
                                    // its size of 20.dp matches the refresh icon in the reset
                                    // button.
                                    Icon(
                                        imageVector = Icons.Default.Edit,
                                        contentDescription = stringResource(id = R.string.edit),
                                        modifier = Modifier
                                            .padding(end = 6.dp)
                                            .size(20.dp)
                                    )
                                    Text(
                                        text = stringResource(id = R.string.edit),
                                        maxLines = 2,
                                        style = customTextBold.copy(fontSize = 17.sp)
                                    )
                                }
                                else -> Text(
                                    text = stringResource(id = R.string.done),
                                    maxLines = 2,
                                    style = customTextBold.copy(fontSize = 17.sp)
                                )
                            }
                        }
                    }
                    // The reset button appears only outside EDIT and only once `showResetButton`
                    // is true. A null value counts as hidden.
                    if (boardTypeEditValue.value != BoardTypesEdit.EDIT && isDoneButtonShow.value == true) {
                        // Reset rebuilds the adapter list from `personalBoardTypesItemInitialList`
                        // as new items. A cycle result is shown only when its initial value is
                        // non-zero, e.g. value 0 gives `visibility = false`. A follicle average
                        // size item keeps only its id.
                        OutlinedButton(
                            onClick = {
                                boardTypeAdapter.submitList(personalBoardTypesItemInitialList.map { item ->
                                    when(item){
                                        is PersonalBoardTypesItem.CycleResult -> PersonalBoardTypesItem.CycleResult(
                                            item.id,
                                            item.value,
                                            visibility = item.value != 0
                                        )
                                        is PersonalBoardTypesItem.FollicleAverageSize -> PersonalBoardTypesItem.FollicleAverageSize(item.id)
                                    }
                                })
                                this@CreatePersonalBoardFragment.mutableCycleResult = getPreparedMutableListFromPersonalBoardTypeItem(personalBoardTypesItemInitialList)
                                calculateFollicleCount(mutableCycleResult[0].value!!.value)
                                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            },
                            modifier = Modifier.padding(
                                horizontal = 10.dp
                            )
                            , shape = RoundedCornerShape(40.dp)
                            , colors = ButtonDefaults.outlinedButtonColors(
                                colorResource(R.color.colorPink)
                            )
                        ) {
                            // Centering keeps the refresh icon and the reset label together inside
                            // the rounded button.
                            Row(horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically)
                            {
                                Icon(imageVector = Icons.Default.Refresh,
                                    contentDescription = stringResource(id = R.string.edit),
                                    modifier = Modifier
                                        .padding(end = 6.dp)
                                        .size(20.dp))
                                Text(
                                    text = stringResource(id = R.string.reset),
                                    maxLines = 2,
                                    style = customTextBold.copy(
                                        fontSize = 17.sp
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

}
