/*
 * Sets a bottom sheet's collapsed height to the laid-out height of its content, once, at the next
 * global layout pass.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.view.View
import android.view.ViewTreeObserver

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

class PeekHeightLayoutListenerV2(private val layout: ConstraintLayout, private val behavior: BottomSheetBehavior<View>, private val fragment: CommentSectionBottomSheetFragmentV2) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        try {
            // Removed first so that later layout passes, including the one requested below, do not
            // set the peek height again.
            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            behavior.peekHeight = layout.height
            fragment.view?.requestLayout()
        } catch (e: Exception) {
            // resizing failures are ignored
        }
    }

}
