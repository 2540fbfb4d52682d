/*
 * Hides the keyboard and then shows a tapped comment image in ImageDialogFragment on the
 * comment-section fragment's child fragment manager.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.view.View

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.fragments.dialogs.ImageDialogFragment
import com.mellatro.ivf.ui.utils.AppUtil

class OpenAttachmentDialog(private val fragment: CommentSectionBottomSheetFragmentV2) : (String) -> Unit {
    override fun invoke(image: String) {
        // The bare upload folder URL means the comment has no attachment
        if (!image.isNullOrEmpty() && image != "https://portal.example/uploads/forum/") {
            // The keyboard is hidden through the post button's view, so the fragment's view must
            // exist and contain that button.
            AppUtil.hideKeyboardFromView(fragment.view?.findViewById<View>(R.id.commentSectionPostButton)!!)
            ImageDialogFragment.newInstance(image).show(fragment.childFragmentManager, "ImageDialog")
        }
    }
}
