/*
 * Provides shared font families and text styles plus three Compose widgets: a null-tolerant text
 * wrapper, a vertical number picker driven by drag and fling, and a plus/minus counter. The picker
 * keeps the committed number in the caller's MutableState and the in-progress scroll in a
 * remembered Animatable pixel offset. Every half column height of offset counts as one step, so
 * the number on screen is derived from both values together. When a drag ends, fling settles the
 * offset on a whole step, then the number is written back and reported, and only after that is the
 * offset reset to zero. The counter keeps its own state, seeded from preValue, and reports every
 * change it makes.
 */
package com.mellatro.ivf.ui.jetpackview

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationResult
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mellatro.ivf.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

object CustomJetpackView
{
    // Regular and bold weights map to separate font resources, so bold text in this family uses
    // its own face.
    val TTCommon = FontFamily(
        Font(resId = R.font.tt_common_regular),
        Font(resId = R.font.tt_common_bold, weight = FontWeight.Bold)
    )

    // Only a bold face is declared, so styles built on this family should request FontWeight.Bold,
    // as customTextLeHavreBold does.
    val LeHavre = FontFamily(
        Font(resId = R.font.le_havre_rounded_bold, weight = FontWeight.Bold)
    )

    val customTextRegular = TextStyle(
        color = Color.Black,
        fontWeight = FontWeight.Normal,
        fontFamily = TTCommon
    )

    val customTextBold = TextStyle(
        color = Color.Black,
        fontWeight = FontWeight.Bold,
        fontFamily = TTCommon
    )

    val customTextLeHavreBold = TextStyle(
        color = Color.Black,
        fontWeight = FontWeight.Bold,
        fontFamily = LeHavre
    )


    // A null text renders as an empty string, so callers can pass nullable data straight in.
    @Composable
    fun CustomText(text: String?, modifier: Modifier)
    {
        Text(
            modifier = modifier,
            text = text ?: "",
            style = customTextRegular
        )
    }

    /**
     * @param state: stores current number
     * @param range: available numbers to show
     */
    @Composable
    fun NumberPicker(
        state: MutableState<Int>,
        modifier: Modifier = Modifier,
        range: IntRange? = null,
        style: TextStyle = customTextBold.copy(fontSize = 22.sp),
        onStateChanged: (Int) -> Unit = {}
    ) {
        // Both the per-delta snaps and the fling run in this composition-bound scope, so they are
        // cancelled when the picker leaves composition.
        val coroutineScope: CoroutineScope = rememberCoroutineScope()
        val numbersColumnHeight = 76.dp
        // One step equals half the column height, 38dp. The outer labels sit exactly one step
        // above and below the centre.
        val halvedNumbersColumnHeight = numbersColumnHeight / 2
        // Converted with the current density because the Animatable offset, drag deltas and bounds
        // are all in pixels.
        val halvedNumbersColumnHeightPx = with(LocalDensity.current) { halvedNumbersColumnHeight.toPx() }
        // The offset is relative to the current state.value. A positive value means the content
        // was dragged down, toward smaller numbers.
        val animatedOffset: Animatable<Float, AnimationVector1D> = remember { Animatable(0f) }
        // Bounds cap how many steps the offset may cover in each direction. Example: range 1..10,
        // value 5 and a 100px step give top -500 and bottom 400, so the shown value can reach 10
        // and 1 but no further.
        val boundsRange = if (range != null) {
            val drawItemValue = state.value
            remember(drawItemValue, range) {
                val topBound = -(range.last - state.value) * halvedNumbersColumnHeightPx
                val bottomBound = -(range.first - state.value) * halvedNumbersColumnHeightPx
                topBound..bottomBound
            }
        } else {
            null
        }
        if (boundsRange != null) {
            // This runs on every composition, so the limits follow the latest value. Animatable
            // clamps snapTo and animations to these bounds, which stops drags and flings at the
            // range ends.
            animatedOffset.updateBounds(boundsRange.start, boundsRange.endInclusive)
        }
        // The remainder keeps the sign of the offset and stays strictly inside one step. Example:
        // 250 gives 50 and -250 gives -50 with a 100px step. This is the partial shift the label
        // box shows.
        val coercedAnimatedOffset = animatedOffset.value % halvedNumbersColumnHeightPx
        // The number shown in the centre while dragging. Truncation toward zero means a step only
        // counts once a full step has been dragged: 150px with a 100px step shows value-1.
        val animatedStateValue = animatedStateValue(
            state,
            halvedNumbersColumnHeightPx,
            animatedOffset.value
        )
        // Each drag delta is added to the current offset immediately, without animation. Bounds
        // clamp it at the range ends.
        val draggableState = rememberDraggableState {
            coroutineScope.launch { animatedOffset.snapTo(animatedOffset.value + it) }
        }

        Column(
            modifier = modifier
                .width(100.dp)
                .wrapContentSize()
                .draggable(
                    state = draggableState,
                    orientation = Orientation.Vertical,
                    onDragStopped = { velocity ->
                        coroutineScope.launch {
                            // adjustTarget moves the natural decay target to the nearest whole
                            // step. Example with a 100px step: target 270 gives remainder 70,
                            // nearest anchor 100, base 200, result 300. Target -270 gives -300. On
                            // an exact tie such as 250, the earlier anchor in the list, 0, wins,
                            // giving 200.
                            val endValue = fling(
                                animatable = animatedOffset,
                                initialVelocity = velocity,
                                animationSpec = exponentialDecay(frictionMultiplier = 50f),
                                adjustTarget = { target ->
                                    val coercedTarget =
                                        target % halvedNumbersColumnHeightPx
                                    val coercedAnchors = listOf(
                                        -halvedNumbersColumnHeightPx, 0f, halvedNumbersColumnHeightPx
                                    )
                                    val coercedPoint = coercedAnchors.minByOrNull { abs(it - coercedTarget) }!!
                                    val base = halvedNumbersColumnHeightPx *
                                            (target / halvedNumbersColumnHeightPx).toInt()
                                    coercedPoint + base
                                }
                            ).endState.value
                            // The fling ends on a whole step or on a bound, and bounds are also
                            // whole steps, so the division is exact and yields the new committed
                            // number.
                            state.value = animatedStateValue(
                                state = state,
                                numbersColumnOffsetPx = halvedNumbersColumnHeightPx,
                                newOffset = endValue
                            )
                            onStateChanged(state.value)
                            // The offset is measured from state.value. Once the steps are folded
                            // into the state, the offset must return to zero or they would be
                            // counted twice.
                            animatedOffset.snapTo(0f)
                        }
                    }
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                val primaryColor = MaterialTheme.colors.onSecondary.copy(alpha = ContentAlpha.disabled)
                Spacer(modifier = Modifier.height(8.dp))
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .offset { IntOffset(x = 0, y = coercedAnimatedOffset.roundToInt()) },
                    contentAlignment = Alignment.TopStart
                ) {
                    // All three labels share a centred base modifier. The outer two are then
                    // shifted by one step up or down.
                    val modifier = Modifier
                        .align(Alignment.Center)

                    ProvideTextStyle(value = style) {
                        // The outer labels hide at the range ends. Without a range they are
                        // always shown.
                        Label(
                            modifier = modifier
                                .offset(y = -halvedNumbersColumnHeight)
                                .alpha(
                                    if (animatedStateValue == range?.first) 0f
                                    else (coercedAnimatedOffset / halvedNumbersColumnHeightPx) + 0.4f
                                ),
                            text = (animatedStateValue - 1).toString(),

                            )
                        // The centre label is fully opaque at rest and fades toward zero as the
                        // partial shift nears a whole step.
                        Label(
                            modifier = modifier
                                .alpha(1f - abs(coercedAnimatedOffset) / halvedNumbersColumnHeightPx)
                                .padding(30.dp),
                            text = animatedStateValue.toString(),
                        )
                        // At rest the outer labels sit at alpha 0.4. Dragging toward one raises
                        // its alpha, so the number about to move into the centre brightens.
                        Label(
                            modifier = modifier
                                .offset(y = halvedNumbersColumnHeight)
                                .alpha(
                                    if (animatedStateValue == range?.last) 0f
                                    else (-coercedAnimatedOffset / halvedNumbersColumnHeightPx) + 0.4f
                                ),
                            text = (animatedStateValue + 1).toString(),
                        )
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
        )
    }

    // Converts an offset into a number of whole steps, truncated toward zero, and subtracts it
    // from the state, so a positive offset lowers the number.
    private fun animatedStateValue(
        state: MutableState<Int>,
        numbersColumnOffsetPx: Float,
        newOffset: Float
    ) = state.value - (newOffset / numbersColumnOffsetPx).toInt()

    private suspend fun fling(
        animatable: Animatable<Float, AnimationVector1D>,
        initialVelocity: Float,
        animationSpec: DecayAnimationSpec<Float>,
        adjustTarget: ((Float) -> Float)?,
        block: (Animatable<Float, AnimationVector1D>.() -> Unit)? = null
    ): AnimationResult<Float, AnimationVector1D> {
        // Where a plain decay from the current value and velocity would come to rest. This is the
        // input to adjustTarget.
        val targetValue = animationSpec.calculateTargetValue(animatable.value, initialVelocity)
        return run {
            val target = adjustTarget?.invoke(targetValue)
            // With an adjusted target, the offset animates to that exact point using the release
            // velocity as its start speed. With no adjustTarget, or one that returns null, a free
            // decay runs instead and may stop between steps.
            if (target != null) animatable.animateTo(
                target,
                initialVelocity = initialVelocity,
                block = block
            )
            else animatable.animateDecay(
                initialVelocity = initialVelocity,
                animationSpec = animationSpec,
                block = block
            )
        }
    }

    @Composable
    fun MellatroCounter(
        preValue: Int = 0,
        onCounterChanged: (Int) -> Unit
    )
    {
        // Remembered without a key, so a later change of preValue does not reset a counter that is
        // already shown.
        val counterValue = remember {mutableStateOf(preValue)}
        val haptic = LocalHapticFeedback.current

        Row(modifier = Modifier
            .background(
                color = colorResource(R.color.colorWhite),
                shape = RoundedCornerShape(40.dp))
            .border(
                1.dp,
                colorResource(R.color.color_grey_border),
                RoundedCornerShape(40.dp)
            ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically)
        {
            // Haptic feedback fires on every tap, including taps at zero that change nothing.
            Image(
                painter = painterResource(id = R.drawable.icon_decrease),
                contentDescription = "Decrease",
                modifier = Modifier
                    .padding(3.dp)
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null,
                        onClick = {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            if(counterValue.value > 0)
                            {
                                // The count never goes below zero through this button. The
                                // callback runs only when the value actually changed.
                                counterValue.value -= 1
                                onCounterChanged(counterValue.value)
                            }
                        }
                    )
                    .padding(horizontal = 2.dp, vertical = 1.dp)
                    .alpha(
                        if(counterValue.value <= 0)
                            0.5f
                        else
                            1.0f
                    )
            )

            // The fixed 20dp width keeps the row from resizing as the number changes.
            Text(
                text = counterValue.value.toString(),
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .width(20.dp),
                style = customTextRegular.copy(
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )
            )

            // Increase has no upper limit. Each tap adds one and reports the new value.
            Image(
                painter = painterResource(id = R.drawable.icon_increase),
                contentDescription = "Increase",
                modifier = Modifier
                    .padding(3.dp)
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null,
                        onClick = {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            counterValue.value += 1
                            onCounterChanged(counterValue.value)
                        }
                    )
                    .padding(horizontal = 2.dp, vertical = 2.dp)
            )
        }
    }

    @Composable
    private fun Label(
        text: String,
        modifier: Modifier,
    ) {
        Text(
            modifier = modifier.pointerInput(Unit) {
                // A tap detector with an empty long-press handler, so a long press on a label runs
                // no action.
                detectTapGestures(onLongPress = {})
            },
            text = text
        )
    }
}
