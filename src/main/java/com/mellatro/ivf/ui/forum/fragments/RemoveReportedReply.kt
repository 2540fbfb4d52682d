/*
 * Removes a reported reply from the loaded post and republishes the post. The last reply with a
 * matching id is removed in place. The post is then posted to the shared view model and passed to
 * the fragment's updateRealmIfExists, with one overload for each sheet fragment.
 */
package com.mellatro.ivf.ui.forum.fragments

import com.mellatro.ivf.ui.forum.models.ForumComment
import com.mellatro.ivf.ui.forum.models.ForumPosts

internal fun removeReportedReply(
    post: ForumPosts?,
    fragment: CommentSectionBottomSheetFragment,
    reply: ForumComment
) {
    // indexOfLast returns -1 when no reply matches, and takeIf turns that into null so nothing is
    // removed. The post is published either way, even when it is null.
    val postIndex = post?.replies?.indexOfLast { it.id == reply.id }?.takeIf { it >= 0 }
    if (postIndex != null) {
        post?.replies?.removeAt(postIndex)
    }
    fragment.forumViewModel.currentForumPosts.postValue(post)
    fragment.updateRealmIfExists(post)
}

/**
 * Declared suspend for the V2 fragment. The search is written with withIndex but finds the same
 * last matching index.
 */
suspend fun removeReportedReply(post: ForumPosts?, fragment: CommentSectionBottomSheetFragmentV2, reply: ForumComment) {

    // index of the last reply carrying the reported reply's id
    val index2 = post?.replies?.withIndex()?.filter {
        it.value.id == reply.id
    }?.map {
        it.index
    }?.lastOrNull()
    if (index2 != null) {
        post?.replies?.removeAt(index2)
    }

    fragment.forumViewModel.currentForumPosts.postValue(post)
    fragment.updateRealmIfExists(post)

}
