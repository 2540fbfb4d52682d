/*
 * Trailing-icon composable for the cycle-results text field that draws the error drawable only
 * when its error flag is set, and otherwise emits nothing.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.mellatro.ivf.R

internal class CycleResultsEditErrorIcon(private val isError: Boolean) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The flag is fixed at construction, so showing or hiding the icon needs a new instance.
        if (isError) {
            Image(
                painterResource(R.drawable.ic_snackbar_error),
                contentDescription = "Error in text field"
            )
        }
    }
}
