/*
 * Wraps the fragment's ComposableView call as a composable lambda. A filtered comment list and a
 * scroll state fixed at construction can then be handed over wherever composable content is
 * expected.
 */
package com.mellatro.ivf.ui.forum.fragments

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import com.mellatro.ivf.ui.forum.models.ForumComment

internal class CommentSectionComposableBlock (
        private val fragment : CommentSectionBottomSheetFragmentV2,
        private val filteredComments : List<ForumComment>,
        private val listState: LazyListState
): @Composable ()-> Unit {
    @Composable
    override fun invoke() {
        fragment.ComposableView(
                commentReplies = filteredComments,
                lazyListState = listState)
    }
}
