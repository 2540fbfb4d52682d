package com.mellatro.ivf.ui.medication.fragments.dialogs

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView

/** The close icon: the dialog goes without a selection. */
internal fun onCloseClicked(haptic: HapticFeedback, interState: CustomBottomDialogCompose) {
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    interState.dismiss()
}

/** Done: the checked items, or else the selected one, go to the listener and the dialog closes. */
internal fun onDoneClicked(haptic: HapticFeedback, interState: CustomBottomDialogCompose, selectedIntervalCode: MutableState<Int>) {
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    if (interState.checkBoxEnabled) {
        interState.listener?.onMultipleValueSelected(interState.itemCheckedList)
    } else {
        val code = selectedIntervalCode.value
        interState.listener?.onSingleValueSelected(code, interState.customBottomDataList?.get(code))
    }
    interState.dismiss()
}

/** The rows of the dialog's list. */
internal fun LazyListScope.customItems(
    list: List<Pair<Int, String>>,
    interState: CustomBottomDialogCompose,
    haptic: HapticFeedback,
    selectedIntervalCode: MutableState<Int>
) = DataListLazyColumnContent(list, interState, haptic, selectedIntervalCode)(this)

/** The number picker of the interval: it picks among the list's codes. */
@Composable
internal fun ConstraintLayoutScope.daysIntervalContent(interState: CustomBottomDialogCompose, haptic: HapticFeedback) {
    val codes = interState.customBottomDataList?.keys.orEmpty()
    if (codes.isEmpty()) return
    val state = remember { mutableStateOf(interState.selectedCode ?: codes.min()) }
    val picker = createRef()
    CustomJetpackView.NumberPicker(
        state = state,
        modifier = Modifier.constrainAs(picker, ParentConstraints),
        range = codes.min()..codes.max(),
        onStateChanged = CodeSelectionListener(haptic, interState)
    )
}

/** A tap on a row: checks or unchecks it in the multiple choice, else selects its code. */
internal class RowClickListener(
    private val haptic: HapticFeedback,
    private val fragment: CustomBottomDialogCompose,
    private val checkBoxState: MutableState<Boolean>,
    private val data: Pair<Int, String>,
    private val selectedCodeState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        if (fragment.checkBoxEnabled) {
            checkBoxState.value = !checkBoxState.value
            fragment.addCheckedValue(checkBoxState.value, data.first, data.second)
        } else {
            selectedCodeState.value = data.first
            fragment.selectedCode = data.first
        }
    }
}

/** The check box of a row: records the item as checked or not. */
internal class CheckboxChangeListener(
    private val checkBoxState: MutableState<Boolean>,
    private val fragment: CustomBottomDialogCompose,
    private val data: Pair<Int, String>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        checkBoxState.value = checked
        fragment.addCheckedValue(checked, data.first, data.second)
    }
}
