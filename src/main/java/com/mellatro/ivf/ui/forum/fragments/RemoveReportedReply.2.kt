package com.mellatro.ivf.ui.forum.fragments

import com.mellatro.ivf.ui.forum.models.ForumComment
import com.mellatro.ivf.ui.forum.models.ForumPosts

suspend fun removeReportedReply(post: ForumPosts?, fragment: CommentSectionBottomSheetFragmentV2, reply: ForumComment) {

    // index of the last reply carrying the reported reply's id
    val index2 = post?.replies?.withIndex()?.filter {
        it.value.id == reply.id
    }?.map {
        it.index
    }?.lastOrNull()
    // Removes one entry only; a null post or unknown id skips removal but still posts below.
    if (index2 != null) {
        post?.replies?.removeAt(index2)
    }

    // postValue lets this suspend function publish from any thread; the update reaches observers
    // on the main thread.
    fragment.forumViewModel.currentForumPosts.postValue(post)
    fragment.updateRealmIfExists(post)

}
