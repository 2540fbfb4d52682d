/*
 * Singleton constrainAs block for a 1dp-wide vertical rail that sits 29dp in from the parent's
 * start edge.
 */
package com.mellatro.ivf.ui.profilejourney

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object LeadingRailConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start, 29.dp)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        // With both top and bottom linked to the parent, fillToConstraints stretches the rail over
        // the full parent height.
        constrainAs.height = Dimension.fillToConstraints
        constrainAs.width = Dimension.value(1.dp)
    }
}
