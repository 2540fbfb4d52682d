/*
 * Resolves a choice's label, used as a string resource name, to that resource's text in the app's
 * package.
 */
package com.mellatro.ivf.ui.genericonboard.viewmodel

import android.content.Context
import com.mellatro.ivf.ui.genericonboard.question.Choice

class ChoiceViewModel(var context: Context, var choice: Choice) {

    val choiceLabel: String
        get() = context.getString(context.resources.getIdentifier(java.lang.String.format("%s", choice.label), "string", context.packageName))

}
