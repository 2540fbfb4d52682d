/*
 * Maps a tapped option of a comment's bottom dialog, by its PostManipulationEnum code, to an edit,
 * delete or report of that comment on the sheet, then logs the choice through the sheet's
 * listener.
 */
package com.mellatro.ivf.ui.forum.fragments

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.enums.PostManipulationEnum
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumBottomDialogCompose
import com.mellatro.ivf.ui.forum.models.ForumComment

class CommentOptionsInteractionV2(private val view: CommentSectionBottomSheetFragmentV2,
                                private val reply: ForumComment,
                                private val index: Int
) : ForumBottomDialogCompose.ForumBottomDialogInteraction {
   /**
    * Unmatched codes do nothing; with no listener the action still runs but nothing is logged.
    */
   override fun onItemClicked(itemCode: Int) {
        when(itemCode) {
            PostManipulationEnum.Edit.code -> {
                view.onCommentEdit(reply, index)
                view.listener?.mixpanel(eventName = R.string.community_comment_edit_click)
            }
            PostManipulationEnum.Delete.code ->  {
                view.onCommentDelete(reply)
                view.listener?.mixpanel(eventName = R.string.community_comment_delete_click)
            }
            // Only report also passes the sheet's post id.
            PostManipulationEnum.Report.code ->{
                view.onCommentReport(view.postId, reply)
                view.listener?.mixpanel(eventName = R.string.community_comment_report_click)
            }
        }
    }
}
