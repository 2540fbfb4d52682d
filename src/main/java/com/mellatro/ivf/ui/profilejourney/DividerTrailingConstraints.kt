/*
 * Places an element in the space after the divider: it is centred between the parent's top and
 * bottom, and runs from 21dp past the divider's end to the parent's end.
 */
package com.mellatro.ivf.ui.profilejourney

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class DividerTrailingConstraints(private val divider: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(divider.end, 21.dp)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // fillToConstraints sets the width to the whole gap from the divider's end plus 21dp to
        // the parent's end, instead of wrapping the content.
        constrainAs.width = Dimension.fillToConstraints
    }
}
