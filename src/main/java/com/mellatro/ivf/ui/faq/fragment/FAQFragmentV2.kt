/*
 * Shows a frequently-asked-questions screen built in Compose inside the fragment's inflated
 * layout: a title banner, a grid of category buttons and a scrolling list of questions grouped by
 * category, each of which expands to show its answer. onViewCreated creates one LazyListState and
 * one coroutine scope and hands them to Header, Categories and Body, so the header reacts to the
 * list's scroll position and the category buttons can scroll the list. Body records where each
 * category's header sits in the list into categoryIndex, and Categories reads those positions when
 * a button is tapped. All text is looked up with the locale key that is worked out once from the
 * app locale.
 */
package com.mellatro.ivf.ui.faq.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import coil.compose.AsyncImage
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.faq.viewmodel.FAQViewModel
import com.mellatro.ivf.ui.jetpackview.CustomJetpackView
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.DynamicCurve
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the view model and the shared categoryIndex. The three composables are private members so
 * they can read locale, string resources and categoryIndex directly.
 */
class FAQFragmentV2 : Fragment() {

    /**
     * Created on first use, which first happens while Categories composes; from then on the
     * fragment instance keeps the same one.
     */
    private val faqViewModel by lazy { FAQViewModelFactory() }

    // Start list index of each category section
    internal val categoryIndex = ArrayList<Int>()

    /**
     * Maps the app locale to the key passed to the getName, getQuestion and getAnswer lookups.
     * "sv" in exactly that case gives "sv_SE", "zh" in any case gives "zh_CN", and every other
     * value, for example "de" or "SV", falls back to "en". It is computed once, on first read
     * during composition, and requireContext needs the fragment to be attached at that point.
     */
    internal val locale by lazy {
        AppUtil.getAppLocale(requireContext()).let {
            when {
                it.equals("sv") -> "sv_SE"
                it.equals("zh", true) -> "zh_CN"
                else -> "en"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Colours the status bar with the same purple used behind the header and the category
        // grid.
        AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_purple)
    }

    /**
     * The inflated layout must contain the ComposeView with id composeViewFAQ, which onViewCreated
     * looks up and fills.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_faq_v2, container, false)
    }

    @Composable
    private fun Header(state: LazyListState) {
        Column(
            modifier = Modifier.fillMaxWidth()
                .background(colorResource(id = R.color.color_purple)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The title shows only while item 0 or 1 is the first visible list item. Once the list
            // scrolls past index 1, the title collapses with AnimatedVisibility's default vertical
            // shrink, and scrolling back up reveals it. Reading firstVisibleItemIndex here makes
            // Header recompose as the list scrolls.
            AnimatedVisibility(visible = state.firstVisibleItemIndex < 2) {
                Text(
                    text = getString(R.string.vanliga_fragor),
                    style = CustomJetpackView.customTextBold.copy(
                        fontSize = 23.sp, letterSpacing = 0.08.sp
                    ),
                    color = colorResource(id = R.color.colorWhite),
                    modifier = Modifier.padding(top = 20.dp, bottom = 12.dp)
                )
            }
            // This second banner, on the darker purple strip, stays visible whatever the scroll
            // position.
            Text(
                text = getString(R.string.universal_consultDoctor),
                style = CustomJetpackView.customTextBold.copy(
                    fontSize = 11.sp, letterSpacing = 0.08.sp
                ),
                color = colorResource(id = R.color.color_white),
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
                    .background(colorResource(id = R.color.color_purple_dark))
                    .padding(vertical = 12.dp)
            )
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun Categories(state: LazyListState, scope: CoroutineScope) {
        val click = LocalHapticFeedback.current
        // A null value means no button is highlighted until the first tap. The selection lives
        // only as long as this composition.
        val selectedPosition = remember { mutableStateOf<Int?>(null) }
        // The grid stays empty until the category LiveData delivers a value, then recomposes with
        // it.
        val category = faqViewModel.getAllFAQCategory().observeAsState()
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
                    .background(colorResource(id = R.color.color_purple))
                    .padding(top = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = getString(R.string.category),
                    style = CustomJetpackView.customTextBold.copy(
                        fontSize = 12.sp, letterSpacing = 0.08.sp
                    ),
                    color = colorResource(id = R.color.color_white),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(bottom = 12.dp)
                )
                // Adaptive cells fit as many columns of at least 100dp as the width left after the
                // 20dp side padding allows. For example, a 360dp-wide screen leaves 320dp, which
                // gives 3 columns.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(100.dp),
                    modifier = Modifier.padding(horizontal = 20.dp)
                ) {
                    // Button n scrolls to the nth section header that Body emits. Taps only land
                    // on the matching section when this category list and the FAQ data give their
                    // categories in the same order.
                    category.value?.let { all ->
                        itemsIndexed(all) { index, categories ->
                            Button(
                                onClick = {
                                    click.performHapticFeedback(HapticFeedbackType.LongPress)
                                    selectedPosition.value = index
                                    scope.launch {
                                        // The category button's grid position is used as a key
                                        // into categoryIndex, so the list must hold at least index
                                        // + 1 entries. If it does not, the tap does not scroll.
                                        categoryIndex.getOrNull(index)?.let {
                                            // animateScrollToItem is a suspend function, so it
                                            // runs in the scope created in setContent rather than
                                            // directly in the click callback. It brings that
                                            // category's sticky header to the top of the list.
                                            state.animateScrollToItem(it)
                                        }
                                    }
                                },
                                shape = RoundedCornerShape(10.dp),
                                colors = ButtonDefaults.buttonColors(
                                    backgroundColor = if (selectedPosition.value == index) colorResource(
                                        id = R.color.faq_question_bg
                                    ) else colorResource(id = R.color.faq_offer_item)
                                ),
                                modifier = Modifier.height(70.dp).padding(bottom = 6.dp)
                            ) {
                                // Falls back to the generic category string when the category has
                                // no name for the current locale key.
                                Text(
                                    text = locale.let { categories.getName(it) }
                                        ?: getString(R.string.category),
                                    color = if (selectedPosition.value == index) colorResource(id = R.color.colorWhite) else colorResource(
                                        id = R.color.color_purple
                                    ),
                                    textAlign = TextAlign.Center,
                                    style = CustomJetpackView.customTextBold,
                                    modifier = Modifier.fillMaxSize()
                                        .padding(horizontal = 10.dp, vertical = 5.dp)
                                )
                            }
                        }
                    }
                }
            }
            // The factory builds the DynamicCurve once. The trailing block runs once the view
            // exists and may run again on recomposition; since every call sets the same fixed
            // values, repeated runs leave the view unchanged.
            AndroidView(
                factory = { context ->
                    DynamicCurve(context, null)
                },
                modifier = Modifier.fillMaxWidth().height(50.dp)
            ) { view ->
                view.changeCurveColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.color_purple
                    )
                )
                // Both colour setters get the same purple as the Column above the curve.
                view.setPaintColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.color_purple
                    )
                )

                // The curve's shape comes from these fixed string arguments, together with the
                // isReversed, isInPx and decreaseHeightBy calls that follow.
                view.changeValues(
                    "0", "100", "161.5", "122.49", "292.49", "140.31",
                    "width", "100"
                )
                view.isReversed(true)
                view.isInPx(true)
                view.decreaseHeightBy("80")
            }
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun Body(state: LazyListState) {
        val click = LocalHapticFeedback.current
        // Until the FAQ LiveData holds a value, nothing but the trailing divider is emitted.
        val allFAQ = faqViewModel.getAllFAQ()
            .observeAsState()

        var index = 0

        // This is the same LazyListState that Header reads and that Categories scrolls.
        LazyColumn(state = state) {
            allFAQ.value?.let { all ->
                // categoryIndex is rebuilt with the list: one entry per category, holding the list
                // index of that category's sticky header.
                categoryIndex.clear()
                // Each category takes one header slot plus one slot per question, so the fold
                // stores the running total and then adds that section's size. With sections of 3
                // and 2 questions, 0 is stored, then 0+1+3 = 4 is stored, and the fold ends at
                // 4+1+2 = 7, the index of the closing divider item. These offsets match the list
                // only while all.values gives the same order and sizes as the sections the forEach
                // below emits.
                all.values.fold(0) { header, questions -> categoryIndex.add(header); header + 1 + questions.size }
                all.forEach { fqn ->
                    stickyHeader {
                        Text(
                            text = fqn.getCategory().getName(locale)
                                ?: getString(R.string.category),
                            textAlign = TextAlign.Center,
                            color = colorResource(id = R.color.color_purple),
                            style = CustomJetpackView.customTextBold.copy(
                                fontSize = 15.sp, letterSpacing = 0.08.sp
                            ),
                            modifier = Modifier.fillMaxWidth()
                                .background(colorResource(id = R.color.color_white))
                                .padding(vertical = 20.dp)
                        )
                    }
                    // Each question is its own lazy item, so expanded is held per question.
                    // Because it uses plain remember, a question that is composed anew after
                    // scrolling far out of view starts collapsed again.
                    itemsIndexed(fqn.getQuestions()) { position, question ->
                        index++
                        val expanded = remember { mutableStateOf(false) }
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                            modifier = Modifier.fillMaxWidth()
                                .clickable {
                                    // The tap handler sits on the whole Column, so tapping either
                                    // the question row or its open answer toggles it.
                                    click.performHapticFeedback(HapticFeedbackType.LongPress)
                                    expanded.value = !expanded.value
                                }
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth()
                                    .wrapContentHeight()
                                    .background(
                                        if (expanded.value) colorResource(id = R.color.faq_question_bg)
                                        else colorResource(id = R.color.faq_offer_item)
                                    )
                                    .padding(start = 10.dp, end = 20.dp, bottom = 12.dp, top = 12.dp),
                                verticalAlignment = CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // When there is no question text for the locale key, the Text is
                                // left out and only the icon remains in the row.
                                locale.let { question.getQuestion(it) }?.let { q ->
                                    Text(
                                        text = q,
                                        color = if (expanded.value) colorResource(id = R.color.colorWhite) else colorResource(
                                            id = R.color.color_purple
                                        ),
                                        style = CustomJetpackView.customTextBold.copy(
                                            fontSize = 11.sp, letterSpacing = 0.08.sp
                                        ),
                                        modifier = Modifier.weight(0.7f),
                                    )
                                }
                                // The icon is loaded from the question's image URL and tinted to
                                // match the text: white when expanded, purple when collapsed.
                                AsyncImage(
                                    model = question.getImageUrl(),
                                    contentDescription = "Img",
                                    colorFilter = ColorFilter.tint(if (expanded.value) colorResource(id = R.color.colorWhite) else colorResource(
                                        id = R.color.color_purple
                                    )),
                                    modifier = Modifier.padding(horizontal = 6.dp).size(25.dp)
                                        .weight(0.1f)
                                )
                            }
                            // Opening grows the answer downward from its top edge, and closing
                            // shrinks it toward its bottom edge. Both use a low-stiffness,
                            // medium-bouncy spring.
                            AnimatedVisibility(
                                visible = expanded.value,
                                enter = expandVertically(
                                    expandFrom = Alignment.Top,
                                    animationSpec = spring(
                                        dampingRatio = Spring.DampingRatioMediumBouncy,
                                        stiffness = Spring.StiffnessLow
                                    )
                                ),
                                exit = shrinkVertically(
                                    shrinkTowards = Alignment.Bottom,
                                    animationSpec = spring(
                                        dampingRatio = Spring.DampingRatioMediumBouncy,
                                        stiffness = Spring.StiffnessLow
                                    )
                                ),
                                content = {
                                    Column(
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // A missing answer for the locale key shows as empty text
                                        // instead of hiding the block.
                                        Text(
                                            text = locale.let { question.getAnswer(it) } ?: "",
                                            color = colorResource(id = R.color.color_purple),
                                            style = CustomJetpackView.customTextLeHavreBold.copy(
                                                fontSize = 11.sp, letterSpacing = 0.08.sp
                                            ),
                                            modifier = Modifier.padding(
                                                start = 10.dp, end = 20.dp, bottom = 12.dp,
                                                top = 12.dp
                                            )
                                        )
                                        // The white divider separates an open answer from the next
                                        // question's row.
                                        Divider(color = colorResource(id = R.color.color_white))
                                    }
                                }
                            )
                        }
                    }
                    index++
                }
            }
            item {
                // This item is added after the lazy sections, so it is always the last item, even
                // before any data arrives.
                Divider(color = colorResource(id = R.color.color_white))
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView returns the view inflated in onCreateView, so this lookup depends on that
        // layout containing composeViewFAQ.
        val composeView = requireView().findViewById<ComposeView>(R.id.composeViewFAQ)
        // Ties the composition to the view lifecycle rather than the fragment's. It is disposed
        // when the view is destroyed and built again when onViewCreated runs for a new view.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
        )
        composeView.setContent {
            // Both are created once per composition and shared by all three sections. The scope is
            // cancelled when the composition leaves, which also stops any scroll that a category
            // tap started.
            val state = rememberLazyListState()
            val scope = rememberCoroutineScope()

            // Stacks the banner, the category grid with its curve, and the FAQ list from top to
            // bottom.
            Column(
                modifier = Modifier, verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                /* ****************************************************************** */
                /*               INFO HEADER                                          */
                /* ****************************************************************** */
                Header(state)

                /* ****************************************************************** */
                /*               CATEGORY                                          */
                /* ****************************************************************** */
                Categories(state, scope)

                /* ****************************************************************** */
                /*               FAQS LIST                                          */
                /* ****************************************************************** */
                Body(state)
            }
        }
    }

}
