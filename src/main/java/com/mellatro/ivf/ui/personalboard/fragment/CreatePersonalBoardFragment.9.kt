package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.personalboard.customcompose.CustomPersonalBoardViews
import com.mellatro.ivf.ui.personalboard.enums.BoardScreen
import com.mellatro.ivf.ui.personalboard.enums.BoardTextSize
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes
import com.mellatro.ivf.ui.personalboard.model.CycleResult
import com.mellatro.ivf.ui.personalboard.model.CycleResultModel
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import io.realm.RealmList
import org.joda.time.DateTime

class CreatePersonalBoardFragment : Fragment() {

    private var listener: OnFragmentInteraction? = null
    val boardType = MutableLiveData<BoardTypes>()
    var boardScreen = BoardScreen.ADD
    private var personalBoard = PersonalBoard()
    val boardFreeTextMutableResult = MutableLiveData<String>()
    private val boardFreeTextAlignmentMutableResult = MutableLiveData<TextAlign>()
    private val boardFreeTextSizeMutableValue = MutableLiveData<BoardTextSize>()
    val selectedIndexForColor = MutableLiveData<String>()


    interface OnFragmentInteraction {
        fun onPersonalBoardDataAdded()
    }

    @Composable
    fun CycleResultCounter(index: Int, onCounterChanged: (newValue: Int) -> Unit) {
        val hapticFeedback = LocalHapticFeedback.current
        val state = getMutableCycleResult()[index].observeAsState()
        // Local copy of the observed value; the click handlers change it before reporting through
        // onCounterChanged. It is read from the LiveData on each recomposition, so it resets to
        // whatever the caller stores. The non-null assertion requires every entry to hold a value
        // before this composes.
        var startingValue = state.value!!.value

        Row(
            modifier = Modifier
                .background(
                    color = colorResource(id = R.color.colorWhite),
                    shape = RoundedCornerShape(40.dp)
                )
                .border(
                    width = 1.dp,
                    color = colorResource(id = R.color.color_grey_border),
                    shape = RoundedCornerShape(40.dp)
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // At zero the decrease icon shows as disabled, matching the guard in the click
            // handler.
            val decreaseIcon: Painter = painterResource(
                id = if (startingValue <= 0) R.drawable.icon_decrease_disabled else R.drawable.icon_decrease
            )


            Image(
                painter = decreaseIcon,
                contentDescription = "Decrease",
                modifier = Modifier
                    .padding(3.dp)
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null,
                        onClick = {
                            if (startingValue > 0) {
                                // Feedback fires only when the value actually drops, so a tap at
                                // zero gives no vibration.
                                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)

                                startingValue -= 1

                                // Always true after the check above; the counter never reports a
                                // value below zero.
                                if (startingValue >= 0) {
                                    onCounterChanged(startingValue)
                                }
                            }
                        }
                    )
                    .padding(horizontal = 2.dp, vertical = 1.dp),
            )

            Text(
                text = startingValue.toString(),
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .width(20.dp),
                style = CustomJetpackView.customTextRegular.copy(
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )

            )


            val increaseIcon: Painter = painterResource(id = R.drawable.icon_increase)
            Image(
                painter = increaseIcon,
                contentDescription = "Increase",
                modifier = Modifier
                    .padding(3.dp)
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null,
                        onClick = {
                            hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            startingValue += 1
                            onCounterChanged(startingValue)
                        }
                    )
                    .padding(horizontal = 2.dp, vertical = 2.dp)
            )
        }
    }

    /**
     * True only when the last visible index is known and equals the selected index.
     */
    private fun autoScrollFunction(selectedIndex: Int, lastVisibleIndex: Int?): Boolean {

        return lastVisibleIndex != null && (lastVisibleIndex == selectedIndex)

    }

    /**
     * Copies a CycleResult and keeps the old id; each null argument keeps the existing field, so
     * only the given fields change.
     */
    private fun getBrandNewCycleResult(
        cycleResult: CycleResult,
        isVisible: Boolean? = null,
        newValue: Int? = null,
        newTitle: String? = null
    ): CycleResult {
        val result = CycleResult(
            cycleResult.id,
            newTitle ?: cycleResult.title,
            newValue ?: cycleResult.value,
            isVisible ?: cycleResult.isVisible
        )

        return result

    }


    private fun resetBoardValue() {
        val resetCycleResult = CustomPersonalBoardViews.getResetCycleValues(requireContext())

        // Last index of the reset list; the loop copies entry by entry. getMutableCycleResult()
        // must be at least as long as the reset list or the index goes out of range.
        val size = resetCycleResult.size - 1

        for (value in 0..size) {
            getMutableCycleResult()[value].value = resetCycleResult[value].value

        }

        // Color selection returns to "1" on reset.
        selectedIndexForColor.value = "1"

        visibilityLogicForResetBoard()
    }


    fun postPersonalBoardData() {

        // An existing id is kept, so posting an edited board updates it instead of creating a new
        // one; only a null or empty id gets a fresh unique id.
        if (personalBoard.id.isNullOrEmpty()) {
            personalBoard.id = AppUtil.getUniqueId()
        }


        // Cycle results are rebuilt into a new RealmList on every post, replacing any earlier
        // cycles list on the board.
        if (boardType.value == BoardTypes.CycleResults) {
            personalBoard.boardType = BoardTypes.CycleResults.type

            val _list = RealmList<CycleResultModel>()

            getMutableCycleResult().forEach { cycleResult ->
                val it = cycleResult.value
                val _cycle = CycleResultModel()
                // Ids longer than two characters are kept as they are; shorter ones are prefixed
                // with the board id, so a short id "3" on board "abc" is stored as "abc3".
                if (cycleResult.value!!.id.length > 2) {
                    _cycle.id = cycleResult.value!!.id
                } else {
                    _cycle.id = personalBoard.id + it!!.id
                }
                _cycle.title = it?.title
                Log.i("Title " + it?.title)
                _cycle.visible = it?.isVisible
                _cycle.count = it?.value
                _list.add(_cycle)
            }

            _list.forEach { board: CycleResultModel? ->
                Log.i("CR: Add Title " + board?.title)
                Log.i("CR: Add Count " + board?.count.toString())
            }

            personalBoard.cycles = _list


            personalBoard.cycles!!.forEach { board: CycleResultModel? ->
                Log.i("CR: Add Id " + personalBoard.id + " Cycle Result " + board?.id)
                Log.i("CR: Add Title " + board?.title)
                Log.i("CR: Add Count " + board?.count.toString())
            }

        }

        // Free text is copied only for that board type; other types leave freeText unchanged.
        if (boardType.value == BoardTypes.FreeText) {
            personalBoard.boardType = BoardTypes.FreeText.type
            personalBoard.freeText = boardFreeTextMutableResult.value
        }

        // Alignment is saved for every board type; with no value set, toString() stores the text
        // "null".
        personalBoard.textAlignment =
            boardFreeTextAlignmentMutableResult.value.toString()

        // Throws if no text size was set before posting.
        personalBoard.fontSize = boardFreeTextSizeMutableValue.value!!.type

        personalBoard.color = selectedIndexForColor.value

        // updated, localUpdated and created each take the current time, so editing a board also
        // resets its created stamp. Each call reads the clock separately, so the three can differ
        // across a second boundary.
        personalBoard.updated =
            DateUtil.convertDateToFormat(
                DateTime.now().toDate().toString(),
                "yyyy-MM-dd'T'HH:mm:ssZ"
            )
        personalBoard.localUpdated =
            DateUtil.convertDateToFormat(
                DateTime.now().toDate().toString(),
                "yyyy-MM-dd'T'HH:mm:ssZ"
            )
        personalBoard.created =
            DateUtil.convertDateToFormat(
                DateTime.now().toDate().toString(),
                "yyyy-MM-dd'T'HH:mm:ssZ"
            )
        // Marks the board as changed locally and not deleted.
        personalBoard.dirty = true
        personalBoard.deleted = false

        // The observer runs for each response; any response that is not loading is treated as
        // completion.
        getPersonalBoardViewModel().postPersonalBoard(PreferenceHelper.getAPIKey(requireContext()), personalBoard)
            .observe(viewLifecycleOwner) { response ->
                if (response.isLoading) {
                    AppUtil.showLoadingDialog(requireActivity())
                } else {
                    personalBoardAdded.value = true
                    AppUtil.closeLoadingDialog(requireActivity())
                    listener?.onPersonalBoardDataAdded()
                    // The back stack is popped before the snackbar is shown, so for an edit the
                    // snackbar is attached to the detail screen's container found through this
                    // fragment's view.
                    parentFragmentManager.popBackStackImmediate()
                    if (boardScreen == BoardScreen.EDIT) {
                        AppUtil.showCustomSnackBar(
                            requireActivity(),
                            getString(R.string.board_detail_edit_toast),
                            1500L,
                            isbottomsheet = false,
                            addCloseButton = false,
                            view?.findViewById(R.id.containerPersonalBoardDetailConstraintLayout),
                            false
                        )
                    }
                }
            }

    }

    companion object {
        /**
         * Shared by every instance through the companion; it outlives any single fragment.
         */
        private val personalBoardAdded = MutableLiveData<Boolean>()
    }
}
