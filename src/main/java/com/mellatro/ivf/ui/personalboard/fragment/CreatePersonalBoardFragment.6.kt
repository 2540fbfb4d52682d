package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.fragments.ButtonStyle
import com.mellatro.ivf.ui.fragments.CustomPopupFragmentV3
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView

class CreatePersonalBoardFragment :
    Fragment() {

    /**
     * Set from outside to signal that editing has finished; CycleResultsEdit reads it to decide
     * when empty titles are errors.
     */
    val isDone = MutableLiveData<Boolean>()

    fun resetBoardPopup() {

        CustomPopupFragmentV3.newInstance(
            icon = 0,
            title = getString(R.string.board_resetPopup_title),
            text = getString(R.string.board_resetPopup_txt),
            showPositiveButton = true,
            showNegativeButton = true,
            positivebutton = getString(R.string.board_resetPopup_btn1),
            negativeButton = getString(R.string.board_resetPopup_btn2),
            positiveButtonColor = R.color.colorBlack,
            negativeButtonColor = R.color.color_white,
            positiveStyle = ButtonStyle.FILLED,
            negativeStyle = ButtonStyle.OUTLINED,
            isCancelable = true,
            isCancelableOnBackpressed = false,
            listener = object : CustomPopupFragmentV3.CustomPopupAdapterV2() {

                // Confirming runs resetBoardValue; the dialog closes only through the popup's own
                // handling.
                override fun onPositiveButtonClicked() {
                    resetBoardValue()
                }

                override fun onNegativeButtonClicked() {
                    // Declining only dismisses the dialog, leaving the board as it was.
                    onDismiss()
                }

            }
        ).show(childFragmentManager, "Reset board popup")

    }

    @Composable
    private fun CycleResultsEdit() {

        val focusManager = LocalFocusManager.current

        // Observed as state so every title field recomputes its error when isDone changes.
        val editDone by isDone.observeAsState()

        Column(
            modifier = Modifier
                .padding(
                    horizontal = 29.dp,
                    vertical = 2.dp
                )
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            mutableCycleResult.forEachIndexed { index, cycles ->

                val cycleData = cycles.observeAsState()

                // cycleData.value is asserted non-null, so every entry of mutableCycleResult must
                // already hold a value on first composition; a cycle with a null title is skipped
                // and gets no field.
                cycleData.value!!.title?.let { cycleTitle ->

                    val cycleTitleValue = remember {
                        // Keyed by nothing, so the field keeps the text the user typed across
                        // recompositions and ignores later changes to the cycle's title.
                        mutableStateOf(cycleTitle)
                    }

                    // The error shows only once isDone is explicitly false and the field is empty;
                    // while isDone has no value yet, an empty title is not flagged.
                    val cycleTitleError = (editDone?.not()
                        ?: false)  && (cycleTitleValue.value.isEmpty())

                    TextField(
                        value = cycleTitleValue.value,
                        onValueChange = {
                            // Titles are limited to 12 characters
                            if (it.length < 13) {
                                // Input of 13 or more characters is dropped whole rather than cut,
                                // so a paste that would overflow leaves the previous text
                                // unchanged.
                                cycleTitleValue.value = it
                                // Edits go to tempTitle, not title, leaving the stored title
                                // untouched until something else applies the temporary value.
                                mutableCycleResult[index].value!!.tempTitle = cycleTitleValue.value
                            }
                        },
                        textStyle = CustomJetpackView.customTextBold.copy(fontSize = 20.sp),
                        singleLine = true,
                        maxLines = 1,
                        trailingIcon = {
                            Icon(
                                imageVector = if (cycleTitleError) Icons.Filled.Warning else Icons.Filled.Edit,
                                contentDescription = null
                            )
                        },
                        isError = cycleTitleError,
                        colors = TextFieldDefaults.textFieldColors(
                            focusedIndicatorColor = Color.Black,
                            backgroundColor = Color.Transparent
                        ),
                        keyboardOptions = KeyboardOptions(
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = { focusManager.clearFocus() }
                        )
                    )

                }

            }
        }


    }
}
