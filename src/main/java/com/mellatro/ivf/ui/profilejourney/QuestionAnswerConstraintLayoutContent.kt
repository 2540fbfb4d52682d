/*
 * Supplies the body of a ConstraintLayout through its scope: a thin orange vertical line near the
 * start, a small dot on it, and a question-and-answer column to its right. The body first records
 * the scope's helpersHashCode and resets the scope. It then builds the constraints and compares
 * the hash again. If the hash changed, it calls onHelpersChanged so the caller can react.
 */
package com.mellatro.ivf.ui.profilejourney

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView

internal class QuestionAnswerConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val question: String,
    private val answer: String
) {
    // helpersHashCode is published for ConstraintLayout's inline body only.
    @Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
    @Composable
    operator fun invoke() {
        val helpersHashCode = scope.helpersHashCode
        // Clears the scope before building, so createRefs below starts fresh on each run.
        scope.reset()
        with(scope) {
            val (leftLine, column, centerPoint) = createRefs()
            Divider(
                color = colorResource(id = R.color.color_orange),
                modifier = Modifier.constrainAs(leftLine) {
                    // Links the line's start and its top and bottom to the parent;
                    // fillToConstraints stretches it over the parent's full height at a fixed 1.dp
                    // width.
                    start.linkTo(parent.start, 29.dp)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    height = Dimension.fillToConstraints
                    width = Dimension.value(1.dp)
                })
            Box(
                modifier = Modifier.size(10.dp)
                    .background(colorResource(id = R.color.color_article_detail_fill), CircleShape)
                    .constrainAs(centerPoint) {
                        // Start and end are both linked to the 1.dp line, so the 10.dp dot is
                        // centred on it and overhangs each side by 4.5.dp. Its top sits 35.dp
                        // below the line's top, which is the parent's top.
                        top.linkTo(leftLine.top, 35.dp)
                        start.linkTo(leftLine.start)
                        end.linkTo(leftLine.end)
                    })
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.constrainAs(column) {
                    top.linkTo(parent.top, 29.dp)
                    bottom.linkTo(parent.bottom, 32.dp)
                    // A bias of 0 pins the column to the start of its span. It therefore begins
                    // 49.dp after the line's end, which is 29 + 1 + 49 = 79.dp from the parent's
                    // start.
                    linkTo(leftLine.end, parent.end, startMargin = 49.dp, bias = 0f)
                }) {
                // Both texts keep 85.dp of end padding, which reserves empty space on the right.
                Text(
                    text = question,
                    style = CustomJetpackView.customTextRegular.copy(
                        fontSize = 14.sp,
                        lineHeight = 16.sp
                    ),
                    modifier = Modifier.padding(end = 85.dp),
                )
                Text(
                    text = answer,
                    style = CustomJetpackView.customTextBold.copy(fontSize = 14.sp, lineHeight = 18.sp),
                    modifier = Modifier.padding(start = 5.dp, top = 11.dp, end = 85.dp),
                )
            }
        }
        // Compares against the value captured before reset; onHelpersChanged runs only when
        // building this body changed the helpers hash.
        if (helpersHashCode != scope.helpersHashCode) {
            onHelpersChanged()
        }
    }
}
