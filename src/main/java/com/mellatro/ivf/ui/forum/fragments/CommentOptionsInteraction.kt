/*
 * Handles clicks in the comment options bottom dialog: each known option code calls the matching
 * edit, delete or report action on the comment sheet fragment, then logs an analytics event
 * through the fragment's listener if one is set.
 */
package com.mellatro.ivf.ui.forum.fragments

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.enums.PostManipulationEnum
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumBottomDialogCompose
import com.mellatro.ivf.ui.forum.models.ForumComment

class CommentOptionsInteraction(
    private val fragment: CommentSectionBottomSheetFragment,
    private val reply: ForumComment,
    private val position: Int,
    private val postId: Int
) : ForumBottomDialogCompose.ForumBottomDialogInteraction {
    override fun onItemClicked(code: Int) {
        // Any other code does nothing, and each event is logged only after its fragment action has
        // been called.
        when (code) {
            PostManipulationEnum.Edit.code -> {
                fragment.onCommentEdit(
                    reply,
                    position
                )
                fragment.listener?.mixpanel(R.string.community_comment_edit_click)
            }
            PostManipulationEnum.Delete.code -> {
                fragment.onCommentDelete(reply)
                fragment.listener?.mixpanel(R.string.community_comment_delete_click)
            }
            PostManipulationEnum.Report.code -> {
                // Only report needs the post id, which comes from the constructor rather than from
                // the reply.
                fragment.onCommentReport(postId, reply)
                fragment.listener?.mixpanel(R.string.community_comment_report_click)
            }
        }
    }
}
