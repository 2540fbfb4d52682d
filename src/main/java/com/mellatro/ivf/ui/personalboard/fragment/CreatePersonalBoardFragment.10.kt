package com.mellatro.ivf.ui.personalboard.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.personalboard.customcompose.CustomPersonalBoardViews
import com.mellatro.ivf.ui.personalboard.enums.BoardScreen
import com.mellatro.ivf.ui.personalboard.enums.BoardTextSize
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes
import com.mellatro.ivf.ui.personalboard.model.CycleResult
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log

class CreatePersonalBoardFragment : Fragment() {

    private val boardType = MutableLiveData<BoardTypes>()
    private val boardFreeTextMutableResult = MutableLiveData<String>()

    private lateinit var boardScreen: BoardScreen
    private lateinit var showResetButton: MutableLiveData<Boolean>
    private lateinit var boardId: String

    private var listener: OnFragmentInteraction? = null
    private val boardFreeTextSizeMutableValue = MutableLiveData<BoardTextSize>()
    private val isCreatable = MutableLiveData<Boolean>()

    // The reset button stays hidden only while every cycle result still matches its reset value
    private fun visibilityLogicForResetBoard() {
        // Creatability is recomputed on every visibility check so both states stay in step.
        isCreatableLogic()
        for ((index, cycleResult) in mutableCycleResult.withIndex()) {
            val con = (CustomPersonalBoardViews.getResetCycleValues(requireContext())[index])
                .value?.title.orEmpty()
                .equals(cycleResult.value?.title, true)
            Log.i("VisibilityLogic","Condition: $con  ResetValue: ${CustomPersonalBoardViews.getResetCycleValues(requireContext())[index].value?.title}  ActualValue: ${cycleResult.value?.title}")
            // A row counts as unchanged only when its title equals the reset title, ignoring case,
            // and its value is 0. The first changed row shows the button and stops the scan.
            if  (
                (CustomPersonalBoardViews.getResetCycleValues(requireContext())[index])
                    .value?.title.orEmpty().equals(
                    cycleResult.value?.title,
                    true
                ) && cycleResult.value?.value == 0
            ) showResetButton.value = false
            else {
                showResetButton.value = true
                break
            }
        }
    }

    private fun isCreatableLogic() {

        // On the edit screen this early true is overwritten by the board-type checks below, so it
        // only survives if they set the same value.
        if (boardScreen == BoardScreen.EDIT) isCreatable.value = true

        if (BoardTypes.FreeText == boardType.value) {
            // Maximum text length allowed for the chosen text size
            val maxChar = when (boardFreeTextSizeMutableValue.value) {
                BoardTextSize.Small -> 110
                BoardTextSize.Medium -> 70
                else -> 35
            }
            // The character limit depends on the selected text size: Small allows 110, Medium 70,
            // and anything else (including no size set) 35. The text value must already be set,
            // because the !! throws otherwise.
            if (boardFreeTextMutableResult.value!!.length <= maxChar) {
                // Text made only of whitespace is within the limit but still blocks creation.
                isCreatable.value = !boardFreeTextMutableResult.value?.trim().isNullOrEmpty()
            } else isCreatable.value = false
        } else if (BoardTypes.CycleResults == boardType.value) {
            // Creation is allowed as soon as at least one cycle result row is visible.
            var i = true
            mutableCycleResult.forEach { boardDataItem ->
                if (boardDataItem.value?.isVisible == true)
                    i = false
            }
            isCreatable.value = !i
        } else isCreatable.value = false

    }

    private fun emptyTextFieldError() {
        AppUtil.showCustomSnackBar(
            requireActivity(),
            getString(R.string.board_empty_toast),
            2000L,
            isSuccess = true,
            view = view,
            showTopMessage = true
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the host implements the interface and otherwise stays
        // null.
        if (context is OnFragmentInteraction) {
            listener = context
        }
    }

    interface OnFragmentInteraction {
        fun onPersonalBoardDataAdded()
    }

    companion object {
        val personalBoardAdded = MutableLiveData<Boolean>()

        @JvmStatic
        fun newInstance(boardScreen: BoardScreen, boardId:String) =
            CreatePersonalBoardFragment().apply {
                arguments = Bundle().apply {
                    // Arguments are keyed by string; the reading side must use the same
                    // "BoardScreen", "BoardId" and "BoardTypes" keys.
                    putInt("BoardScreen", boardScreen.type)
                    putString("BoardId", boardId)
                }
            }

        @JvmStatic
        fun newInstance(boardTypes: BoardTypes) =
            CreatePersonalBoardFragment().apply {
                arguments = Bundle().apply {
                    putString("BoardTypes", boardTypes.type)
                }
            }
    }

}
