/*
 * Fills a lazy column with one row per code/label pair, each preceded by a grey divider. Row
 * clicks go to RowClickListener and checkbox changes to CheckboxChangeListener, and both receive
 * that row's own remembered checked state. The shared selectedCodeState decides which row shows
 * the check icon. The dialog's tickEnabled and checkBoxEnabled flags choose the layout.
 */
package com.mellatro.ivf.ui.medication.fragments.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView

internal class DataListLazyColumnContent(
    private val dataList: List<Pair<Int, String>>,
    private val fragment: CustomBottomDialogCompose,
    private val haptic: HapticFeedback,
    private val selectedCodeState: MutableState<Int>
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        // Items come from a fresh list built from dataList; in each pair, first is the code and
        // second is the label shown.
        lazyColumn.items(dataList.toList()) { data ->
            val checkBoxState: MutableState<Boolean> =
                remember {
                    // The checked state is seeded once per item from the dialog's
                    // selectedCheckedData, with a null collection meaning unchecked; later
                    // recompositions keep the remembered value.
                    mutableStateOf(fragment.selectedCheckedData?.contains(data.first) ?: false)
                }
            // This runs on every composition of the item, so the dialog receives the same code
            // again on each recomposition, not just when the value changes.
            fragment.addCheckedValue(checkBoxState.value, data.first, data.second)
            Divider(color = colorResource(id = R.color.color_grey_border), thickness = 1.dp)
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .clickable(
                        onClick = RowClickListener(
                            haptic = haptic,
                            fragment = fragment,
                            checkBoxState = checkBoxState,
                            data = data,
                            selectedCodeState = selectedCodeState
                        )
                    ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // In tick-only mode (tick on, checkbox off), the label fills the row and is
                // centred; otherwise it takes half the width, start-aligned, leaving room for the
                // icon or checkbox.
                Text(
                    text = data.second,
                    modifier = Modifier
                        .fillMaxWidth(if (fragment.tickEnabled && !fragment.checkBoxEnabled) 1f else 0.5f)
                        .padding(start = 30.dp, top = 15.dp, end = 0.dp, bottom = 15.dp),
                    textAlign = if (fragment.tickEnabled && !fragment.checkBoxEnabled) TextAlign.Center else TextAlign.Start,
                    style = CustomJetpackView.customTextBold.copy(
                        fontSize = 18.sp,
                    )
                )
                // The check icon appears only when tick mode is off and this row's code equals
                // selectedCodeState, so it follows the single selected code rather than the
                // checkbox.
                if (!fragment.tickEnabled) {
                    if (selectedCodeState.value == data.first) {
                        Image(
                            painter = painterResource(id = R.drawable.icon_check),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxWidth(0.5f)
                                .fillMaxHeight()
                                .padding(end = 4.dp)
                        )
                    }
                }
                // This is independent of the icon branch: with tick mode off and checkboxes on, a
                // row can show both the icon and a checkbox.
                if (fragment.checkBoxEnabled) {
                    Checkbox(
                        checked = checkBoxState.value,
                        modifier = Modifier
                            .padding(start = 16.dp, end = 35.dp, top = 16.dp, bottom = 16.dp),
                        onCheckedChange = CheckboxChangeListener(
                            checkBoxState = checkBoxState,
                            fragment = fragment,
                            data = data
                        )
                    )
                }
            }
        }
    }
}
