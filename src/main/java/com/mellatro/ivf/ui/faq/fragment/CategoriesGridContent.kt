/*
 * Renders FAQ categories as selectable pill labels inside a lazy grid. The class is itself a
 * function of LazyGridScope, so an instance can be passed directly as grid content, and each call
 * emits one item per category in the current list. Selection lives in the shared isCheckedIndex
 * state. Tapping a label toggles that state and, on selecting, scrolls listState to the position
 * that fragment.categoryIndex holds for the tapped index. The checked flag drives an animated
 * background tint and the text color.
 */
package com.mellatro.ivf.ui.faq.fragment

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.model.FaqCategory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
internal class CategoriesGridContent(
    private val faqCategories: State<List<FaqCategory>?>,
    private val fragment: FAQFragmentV2,
    private val isCheckedIndex: MutableState<Int?>,
    private val hapticFeedback: HapticFeedback,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState
) : (LazyGridScope) -> Unit {
    /**
     * Reads the list each time it is called, so recomposition picks up new categories. A null list
     * emits no items at all.
     */
    override fun invoke(p1: LazyGridScope) {
        val categories = faqCategories.value

        categories?.let { categoriesValue ->
            p1.itemsIndexed(categoriesValue) { index, category ->
                    // Localized name for the current locale, or the default name if none exists
                    val faqCategoriesContent = category.run {
                        try {
                            // If no translation matches both the fragment's locale and the "name"
                            // field, the filtered list is empty and [0] throws. With duplicate
                            // matches, the first one wins.
                            translations.orEmpty().filter {
                                it.locale == fragment.locale && it.field == "name"
                            }[0].content
                        } catch (e: IndexOutOfBoundsException) {
                            // Fallback for the caught exception, which includes null translations,
                            // since orEmpty turns them into an empty list.
                            name
                        }
                    }
                    // Selection is matched by position, not by category, so it stays on the same
                    // slot if the list changes.
                    val isChecked = isCheckedIndex.value == index
                    val transition = updateTransition(isChecked, label = "Checked indicator")
                    // A spring animates the background between bluish when checked and white when
                    // not.
                    val tint by transition.animateColor(
                        transitionSpec = { spring() },
                        label = "Tint"
                    ) { checkedValue ->
                        if (checkedValue) colorResource(R.color.colorBluish) else colorResource(R.color.color_white)
                    }

                    // onClick toggles the selection. Tapping the selected item (2 when 2 is
                    // selected) clears it to null and returns without scrolling. Tapping another
                    // item (2 when 0 is selected) sets it to 2 and launches a scroll to
                    // categoryIndex[2].
                    Column(modifier = Modifier
                        .clickable(
                            indication = null,
                            interactionSource = MutableInteractionSource(),
                            onClick = {
                                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                isCheckedIndex.value =
                                    if (isCheckedIndex.value == index) null else index
                                if (isCheckedIndex.value == null) return@clickable
                                coroutineScope.launch { listState.animateScrollToItem(fragment.categoryIndex[isCheckedIndex.value!!]) }
                            }
                        )
                        .padding(top = 12.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        // A null translated or default name shows as empty text. The text is white
                        // on the bluish tint when checked and purple on white otherwise.
                        Text(
                            text = faqCategoriesContent ?: "",
                            modifier = Modifier
                                .background(
                                    color = tint,
                                    shape = RoundedCornerShape(20.dp)
                                )
                                .padding(horizontal = 20.dp, vertical = 10.dp),
                            color = if (isChecked) colorResource(R.color.color_white) else colorResource(R.color.color_purple),
                            textAlign = TextAlign.Center,
                            style = CustomJetpackView.customTextBold.copy(fontSize = 14.sp)
                        )

                    }
            }
        }
    }

}
