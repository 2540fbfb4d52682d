/*
 * Applies the same four edge links as DividerFillConstraints: the element's top, bottom, start and
 * end meet the divider's, which centres it on the divider's bounds.
 */
package com.mellatro.ivf.ui.profilejourney

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class DividerOverlayConstraints(private val divider: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(divider.top)
        constrainAs.bottom.linkTo(divider.bottom)
        constrainAs.start.linkTo(divider.start)
        constrainAs.end.linkTo(divider.end)
    }
}
