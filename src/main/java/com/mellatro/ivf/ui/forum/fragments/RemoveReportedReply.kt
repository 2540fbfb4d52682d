package com.mellatro.ivf.ui.forum.fragments

import com.mellatro.ivf.ui.forum.models.ForumComment
import com.mellatro.ivf.ui.forum.models.ForumPosts

/**
 * Same as removeDeletedReply: removes the last matching reply, then publishes and stores the post
 * either way.
 */
internal fun removeReportedReply(
    post: ForumPosts?,
    fragment: CommentSectionBottomSheetFragment,
    reply: ForumComment
) {
    // -1 from indexOfLast becomes null, so nothing is removed.
    val postIndex = post?.replies?.indexOfLast { it.id == reply.id }?.takeIf { it >= 0 }
    if (postIndex != null) {
        post?.replies?.removeAt(postIndex)
    }
    fragment.forumViewModel.currentForumPosts.postValue(post)
    fragment.updateRealmIfExists(post)
}
