/*
 * Handles each free-text edit: it stores a possibly capped value in boardFreeTextMutableResult,
 * calls isCreatableLogic, then may flag an empty field.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.runtime.State
import androidx.lifecycle.MutableLiveData

import com.mellatro.ivf.ui.personalboard.enums.BoardScreen
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes

internal class FreeTextChangeHandler(private val fragment: CreatePersonalBoardFragment, private val maxChar: Int, private val contentText: State<String?>) : (String) -> Unit {
    override fun invoke(it: String) {

        fragment.boardFreeTextMutableResult.value =
            if (it.length > maxChar || it.lines().size >= 6)
                // Past maxChar or at six or more lines, growth is refused but shrinking is kept:
                // with maxChar 100 and 100 stored chars, a 101-char input keeps the old text.
                if (contentText.value!!.length < it.length) contentText.value!! else it
            else it
        fragment.isCreatableLogic()
        // handling error Message
        if (it.trim().isEmpty() && BoardTypes.FreeText == fragment.boardType.value && BoardScreen.EDIT == fragment.boardScreen)
            fragment.emptyTextFieldError()
    }
}
