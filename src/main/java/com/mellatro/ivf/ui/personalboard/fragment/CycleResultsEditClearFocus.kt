/*
 * Keyboard action handler for the cycle-results text field that clears focus on the IME action and
 * ignores the scope argument.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

internal class CycleResultsEditClearFocus(private val focusManager: FocusManager) :
    (KeyboardActionScope) -> Unit {

    override fun invoke(scope: KeyboardActionScope) {
        focusManager.clearFocus()
    }
}
