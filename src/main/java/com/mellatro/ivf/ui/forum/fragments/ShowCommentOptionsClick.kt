/*
 * Opens the three-dots options sheet for one comment. It logs an event through the fragment's
 * listener, fills the view model's forumDialogListData with the choices, and then shows
 * ForumBottomDialogCompose with a CommentOptionsInteractionV2 listener built from the same reply
 * and index.
 */
package com.mellatro.ivf.ui.forum.fragments

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.data.ForumBottomDialogData
import com.mellatro.ivf.ui.forum.enums.PostManipulationEnum
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumBottomDialogCompose
import com.mellatro.ivf.ui.forum.models.ForumComment
import com.mellatro.ivf.ui.utils.PreferenceHelper

class ShowCommentOptionsClick(private val view: CommentSectionBottomSheetFragmentV2,
                              private val reply: ForumComment,
                              private val index: Int)  : () -> Unit {
    override fun invoke() {
        // listener is nullable, so the event is skipped when none is set.
        view.listener?.mixpanel(eventName = R.string.community_comment_three_dots_click)
        val forumBottomDialog = ForumBottomDialogCompose.newInstance(tickDisabled = true,
                listener = CommentOptionsInteractionV2(view = view, reply = reply, index = index))
        view.forumViewModel.forumDialogListData.value = arrayListOf<ForumBottomDialogData>().apply {
            // The comment's userId is compared with the id of the stored user. For example, userId
            // 7 against stored id 7 gives Edit and Delete, while any other id gives only Report.
            if (reply.userId == PreferenceHelper.getUser(view.requireContext()).id) {
                add(ForumBottomDialogData(PostManipulationEnum.Edit.code, view.getString(R.string.community_comments_threeDots_editComment)))
                add(ForumBottomDialogData(PostManipulationEnum.Delete.code, view.getString(R.string.community_comments_threeDots_deleteComment)))
            } else {
                add(ForumBottomDialogData(PostManipulationEnum.Report.code, view.getString(R.string.community_comments_threeDots_reportComment)))
            }
        }
        forumBottomDialog.show(view.childFragmentManager, "ForumBottomDialog")
    }
}
