/*
 * Adapts the dialog's ComposableView into a composable function value, usable wherever a
 * composable lambda is expected.
 */
package com.mellatro.ivf.ui.medication.fragments.dialogs

import androidx.compose.runtime.Composable

internal class ComposableContent(
    private val fragment: CustomBottomDialogCompose
) : @Composable () -> Unit {

    @Composable
    @Suppress("MagicNumber")
    override fun invoke() {
        fragment.ComposableView()
    }
}
