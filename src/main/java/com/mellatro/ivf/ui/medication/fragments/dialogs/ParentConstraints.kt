/*
 * Links the top, bottom, start and end of a constrained composable to the matching parent edges;
 * stateless, so one shared instance serves.
 */
package com.mellatro.ivf.ui.medication.fragments.dialogs

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentConstraints : (ConstrainScope) -> Unit {

    override fun invoke(cp: ConstrainScope) {
        cp.top.linkTo(cp.parent.top)
        cp.bottom.linkTo(cp.parent.bottom)
        cp.start.linkTo(cp.parent.start)
        cp.end.linkTo(cp.parent.end)
    }
}
