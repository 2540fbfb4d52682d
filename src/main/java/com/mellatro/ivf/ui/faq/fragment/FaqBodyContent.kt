/*
 * Builds the FAQ list body as a lambda that a LazyColumn-style scope runs, turning a map of
 * categories to FAQ entries into one sticky header plus one collapsible row per entry. While
 * emitting each category it also appends that category's list start index to the fragment's
 * categoryIndex, using the shared categoryPosition counter, so the fragment can scroll to a
 * category. Each row keeps its own expanded flag, which drives both the arrow rotation and whether
 * the answer text is composed.
 */
package com.mellatro.ivf.ui.faq.fragment

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.model.Faq
import com.mellatro.ivf.ui.model.FaqCategory
import com.mellatro.ivf.ui.utils.AppUtil

import kotlin.jvm.internal.Ref

/**
 * Implements the function type so an instance can be handed directly as LazyListScope content;
 * categoryIndex and categoryPosition are mutated in place and outlive one invoke call.
 */
class FaqBodyContent(private val faqData: State<Map<FaqCategory, List<Faq>>>,
                     private val fragment : FAQFragmentV2,
                     private val categoryPosition: Ref.IntRef,
                     private val hapticFeedback: HapticFeedback) : (LazyListScope) -> kotlin.Unit {
    override fun invoke(thiz: LazyListScope) {
        // Map iteration order sets category order; categoryIndex must already hold an entry at
        // categoryPosition before the loop, e.g. starting from [0] with categories of 3 and 5
        // items it grows to [0, 4, 10].
        faqData.value?.forEach { (category, list) ->
            // list position where the next category starts: this header plus its items
            fragment.categoryIndex.add(fragment.categoryIndex[categoryPosition.element] + list.size + 1)
            // Advancing the counter makes the next category read the index just appended.
            categoryPosition.element++
        with(thiz) {
            stickyHeader {
                // StickyHeaderContent is itself a function object, so it is built and then applied
                // to this item scope.
                StickyHeaderContent(category, fragment)(this)
            }
            items(list.size) { i ->
                val faq = list[i]
                // translations must be non-null here; the helper picks the question and answer
                // pair for the fragment's locale.
                val faqQAByLocale = AppUtil.getFaqQAByLocale(faq.translations!!, fragment.locale)
                // Each entry starts collapsed; the flag is remembered per composed item.
                val isExpanded = remember { mutableStateOf(false) }
                // Flipping the flag animates the arrow between 0 and 180 degrees over 200 ms.
                val rotationState = animateFloatAsState(
                    targetValue = if (isExpanded.value) 180f else 0f,
                    animationSpec = tween(200, easing = LinearEasing)
                )
                // indication = null removes the ripple; the click handler receives the expanded
                // flag and haptic feedback.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 32.dp, end = 47.dp, bottom = 15.dp)
                        .clickable(
                            interactionSource = MutableInteractionSource(),
                            indication = null,
                            onClick = ToggleExpandedOnLongPress(hapticFeedback, isExpanded)
                        ),
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_keyboard_arrow_down_faq_24dp),
                        contentDescription = if (isExpanded.value) "Collapse FAQ" else "Expand FAQ",
                        modifier = Modifier
                            .padding(end = 13.dp)
                            .rotate(rotationState.value)
                    )
                    // animateContentSize smooths the height change when the answer appears or
                    // disappears, with no overshoot.
                    Box(
                        modifier = Modifier.animateContentSize(
                            animationSpec = spring(
                                dampingRatio = Spring.DampingRatioNoBouncy,
                                stiffness = Spring.StiffnessMedium
                            )
                        )
                    ) {

                        Column(modifier = Modifier.fillMaxWidth()) {
                            // An empty localized question falls back to the entry's own question,
                            // then to an empty string.
                            Text(
                                text = if(faqQAByLocale.question.isEmpty()) faq.question ?: "" else faqQAByLocale.question,
                                color = colorResource(id = R.color.colorBlack),
                                style = CustomJetpackView.customTextBold.copy(
                                    fontSize = 19.sp,
                                    lineHeight = 22.sp
                                ),
                            )
                            // The answer is composed only while expanded, with the same
                            // empty-string fallback as the question.
                            if (isExpanded.value) {
                                Text(
                                    text = if(faqQAByLocale.answer.isEmpty()) faq.answer ?: "" else faqQAByLocale.answer,
                                    color = colorResource(id = R.color.colorBlack),
                                    style = CustomJetpackView.customTextRegular.copy(fontSize = 16.sp),
                                    modifier = Modifier.padding(top = 10.dp)
                                )
                            }
                        }
                    }
                }
            }
        }

        }
    }
}
