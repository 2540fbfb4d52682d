/*
 * Routes a tap in the forum attachment bottom dialog to the comment fragment's image chooser by
 * matching the tapped position against each attachment type's code.
 */
package com.mellatro.ivf.ui.forum.fragments

import com.mellatro.ivf.ui.forum.enums.ForumAttachmentType
import com.mellatro.ivf.ui.forum.fragments.dialogs.ForumBottomDialogCompose

internal class AttachmentClickListener (
    private val fragment: CommentSectionBottomSheetFragmentV2
): ForumBottomDialogCompose.ForumBottomDialogInteraction {
    override fun onItemClicked(position: Int) {
        // A position matching neither code is ignored.
        when(position){
            ForumAttachmentType.CAMERA.code ->{
                fragment.imageChooser(ForumAttachmentType.CAMERA)
            }
            ForumAttachmentType.FILES.code ->{
                fragment.imageChooser(ForumAttachmentType.FILES)
            }
        }
    }
}
