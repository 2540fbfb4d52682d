/*
 * Pins each edge of the constrained element to the matching edge of the divider reference, so at
 * its default wrapped size the element is centred over the divider.
 */
package com.mellatro.ivf.ui.profilejourney

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class DividerFillConstraints(private val divider: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(divider.top)
        constrainAs.bottom.linkTo(divider.bottom)
        constrainAs.start.linkTo(divider.start)
        constrainAs.end.linkTo(divider.end)
    }
}
