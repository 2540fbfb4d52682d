/*
 * A one-shot layout listener that sets the bottom sheet's collapsed peek height to the measured
 * height of the given layout once that layout has been laid out, then asks the fragment's view to
 * lay out again.
 */
package com.mellatro.ivf.ui.forum.fragments

import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class PeekHeightLayoutListener(
    private val layout: ConstraintLayout,
    private val behavior: BottomSheetBehavior<View>,
    private val fragment: CommentSectionBottomSheetFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        try {
            // The listener removes itself first so that it runs only once, and any exception in
            // these steps is swallowed.
            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            behavior.peekHeight = layout.height
            fragment.view?.requestLayout()
        } catch (e: Exception) {
        }
    }

}
