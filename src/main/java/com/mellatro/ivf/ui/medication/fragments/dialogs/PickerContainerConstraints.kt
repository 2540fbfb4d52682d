/*
 * Links all four edges of a constrained composable to the matching edges of a given picker
 * container reference, so it is placed within that container's bounds. Unlike ParentConstraints,
 * it needs the reference when constructed.
 */
package com.mellatro.ivf.ui.medication.fragments.dialogs

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PickerContainerConstraints (
    private val pickerContainer: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(cp: ConstrainScope) {
        cp.top.linkTo(pickerContainer.top)
        cp.bottom.linkTo(pickerContainer.bottom)
        cp.start.linkTo(pickerContainer.start)
        cp.end.linkTo(pickerContainer.end)
    }

}
