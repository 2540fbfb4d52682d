package com.mellatro.ivf.ui.forum.fragments

import com.mellatro.ivf.ui.forum.models.ForumComment
import com.mellatro.ivf.ui.forum.models.ForumPosts

/**
 * Removes the last reply whose id matches, then publishes and stores the post even when no reply
 * matched.
 */
internal fun removeDeletedReply(
    post: ForumPosts?,
    fragment: CommentSectionBottomSheetFragment,
    reply: ForumComment
) {
    // indexOfLast gives -1 when there is no match, which takeIf turns into null.
    val postIndex = post?.replies?.indexOfLast { it.id == reply.id }?.takeIf { it >= 0 }
    if (postIndex != null) {
        post?.replies?.removeAt(postIndex)
    }
    fragment.forumViewModel.currentForumPosts.postValue(post)
    fragment.updateRealmIfExists(post)
}
