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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.personalboard.customcompose.CustomPersonalBoardViews
import com.mellatro.ivf.ui.personalboard.enums.BoardProperties
import com.mellatro.ivf.ui.personalboard.enums.BoardTextSize
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes

class CreatePersonalBoardFragment: Fragment() {

    companion object

    /**
     * These lateinit fields must be assigned before any composable here runs, otherwise the first
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var boardType: MutableLiveData<BoardTypes>
    private lateinit var focusRequesterFreeText: FocusRequester
    private lateinit var boardFreeTextMutableResult: MutableLiveData<String>
    private lateinit var boardFreeTextAlignmentMutableResult: MutableLiveData<TextAlign>
    private lateinit var boardFreeTextSizeMutableValue: MutableLiveData<BoardTextSize>

    @ExperimentalAnimationApi
    @Composable
    fun UpperBodyUiContainer() {

        // The state is only read, never reassigned, so the card content always receives
        // BoardProperties.Text.
        val mutableBoardProperties by remember { mutableStateOf(BoardProperties.Text) }

        // The local name shadows the field; from here on boardType is the observed State, which
        // may hold null until the LiveData has a value.
        val boardType = boardType.observeAsState()

        val haptic = LocalHapticFeedback.current

        // animateContentSize animates the height change when the card content swaps between board
        // types.
        Column(
            modifier = Modifier.animateContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            Card(
                modifier = Modifier
                    .padding(top = 30.dp)
                    .padding(horizontal = 30.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                elevation = 5.dp,
            ) {

                // Show card content based on BoardType selected / default free text
                UpperBodyCardContent(
                    boardType = boardType,
                    fragment = this@CreatePersonalBoardFragment,
                    boardPropertiesValue = mutableBoardProperties,
                    haptic = haptic
                )
            }
        }
    }

    @Composable
    private fun BoardCycleResultInfo() {

        Column(
            modifier = Modifier
                .padding(horizontal = 28.dp, vertical = 42.dp)
                .padding(start = 10.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            getMutableCycleResult().forEachIndexed { _, mutableCycleResult ->

                val cycleResult = mutableCycleResult.observeAsState()

                // Only the visibility flag is the animated target, so changes to other fields
                // recompose in place without a fade.
                AnimatedContent(
                    targetState = cycleResult.value!!.isVisible,
                    transitionSpec = { fadeIn() with fadeOut() },
                    content = {

                        BoardCycleResultContent(cycleResult)
                    })
            }
        }
    }

    @Composable
    private fun BoardFreeTextInfo() {

        val mutableBoardFreeTextResult = boardFreeTextMutableResult.observeAsState()
        val mutableBoardFreeTextAlignmentResult = boardFreeTextAlignmentMutableResult.observeAsState()
        val mutableBoardFreeTextSizeValue = boardFreeTextSizeMutableValue.observeAsState()

        // An empty string falls back to the upper-cased placeholder; a null value is not equal to
        // "", so it passes through as null.
        val placeholder =
            if (mutableBoardFreeTextResult.value != "") mutableBoardFreeTextResult.value
            else getString(R.string.board_create_freeText_createPlaceholder).toUpperCase(Locale.current)

        // Text still equal to the placeholder is drawn dimmed
        val boardFreeTextColor =
            if (mutableBoardFreeTextResult.value != "")
                // The placeholder is compared in its upper-cased form with the current locale,
                // matching how it is built above; free text that upper-cases to the same string is
                // also drawn dimmed.
                if (mutableBoardFreeTextResult.value.equals(getString(R.string.board_create_freeText_createPlaceholder)
                        .toUpperCase(Locale.current)))
                    R.color.color_placeholder_60
                else
                    R.color.colorWhite
            else
                R.color.color_placeholder_60

        // No ripple is shown and a fresh interaction source is created on each recomposition; a
        // tap anywhere in the column moves focus to the free-text field.
        Column(
            modifier = Modifier
                .padding(horizontal = 28.dp, vertical = 42.dp)
                .fillMaxWidth()
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                    onClick = {

                        focusRequesterFreeText.requestFocus()
                    }),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start

        ) {

            // The text is upper-cased again here, so the shown string is always upper case; a null
            // free-text value throws at the !!, as does a null alignment below.
            Text(
                text = placeholder!!.toUpperCase(Locale.current),
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(boardFreeTextColor),
                textAlign = mutableBoardFreeTextAlignmentResult.value!!,
                style = CustomJetpackView.customTextLeHavreBold.copy(
                    fontSize = CustomPersonalBoardViews.returnBoardTextSize(
                        size = mutableBoardFreeTextSizeValue.value
                    )
                ))
        }
    }
}
