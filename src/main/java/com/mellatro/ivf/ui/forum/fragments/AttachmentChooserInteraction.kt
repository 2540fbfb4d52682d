/*
 * Sends a bottom dialog item click to the comment sheet's image chooser, passing CAMERA or FILES
 * depending on which attachment code matched.
 */
package com.mellatro.ivf.ui.forum.fragments

import com.mellatro.ivf.ui.forum.enums.ForumAttachmentType
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumBottomDialogCompose

class AttachmentChooserInteraction(
    private val fragment: CommentSectionBottomSheetFragment
) : ForumBottomDialogCompose.ForumBottomDialogInteraction {
    override fun onItemClicked(code: Int) {
        // A code that matches neither attachment type is ignored.
        when (code) {
            ForumAttachmentType.CAMERA.code -> fragment.imageChooser(ForumAttachmentType.CAMERA)
            ForumAttachmentType.FILES.code -> fragment.imageChooser(ForumAttachmentType.FILES)
        }
    }
}
