/*
 * Fills a lazy column with one CommentView per comment. Each comment's index goes to the edit
 * action, and menu events are forwarded to the fragment.
 */
package com.mellatro.ivf.ui.forum.fragments

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import com.mellatro.ivf.ui.forum.models.ForumComment

internal class ComposableViewLazyColumnBlock (
    private val comments : List<ForumComment>,
    private val fragment : CommentSectionBottomSheetFragmentV2
    ): (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // toList makes a new list, so later changes to the source list do not alter the items
        // being laid out.
        lazyColumn.itemsIndexed(comments.toList()){ count, forumComment ->
            fragment.CommentView(
                forumComment,
                count,
                { fragment.commentEditAction(forumComment, count) },
                { fragment.commentMenuAction(it) }
            )
        }
    }
}
