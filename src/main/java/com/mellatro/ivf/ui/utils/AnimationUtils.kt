package com.mellatro.ivf.ui.utils

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AnimationUtils {

    /**
     * Clears the dialog window and, for a bottom sheet, the sheet container behind the
     * fragment's own rounded views.
     */
    fun setTransparentBackground(dialog: DialogFragment) {
        dialog.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        (dialog.view?.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * The button toggles the motion layout between its start (collapsed) and end (expanded)
     * states; its image is drawables[0] while collapsed and drawables[1] while expanded.
     */
    fun expansionCollapseDrawableMotion(context: Context, drawables: Array<Int>, button: ImageView, motionLayout: MotionLayout) {
        button.setImageDrawable(ContextCompat.getDrawable(context, drawables[0]))
        button.setOnClickListener {
            val expand = motionLayout.progress < 0.5f
            if (expand) motionLayout.transitionToEnd() else motionLayout.transitionToStart()
            button.setImageDrawable(ContextCompat.getDrawable(context, drawables[if (expand) 1 else 0]))
        }
    }

    fun collapse(motionLayout: MotionLayout) {
        motionLayout.transitionToStart()
    }

    /**
     * Posts the heights between the two values to animatedHeight, one step per frame, ending on
     * toHeight.
     */
    fun expandCollapseHeight(fromHeight: Int, toHeight: Int, scope: CoroutineScope, animatedHeight: MutableLiveData<Int>, durationMs: Long) {
        scope.launch {
            val frames = (durationMs / 16).coerceAtLeast(1)
            for (frame in 1..frames) {
                animatedHeight.value = fromHeight + ((toHeight - fromHeight) * frame / frames).toInt()
                delay(16)
            }
        }
    }

    /**
     * Animates the view's height to expandedHeight when expanding, back to previousHeight
     * otherwise.
     */
    fun expandCollapseHeight(view: View, previousHeight: Int, expandedHeight: Int, expand: Boolean) {
        val animator = ValueAnimator.ofInt(view.height, if (expand) expandedHeight else previousHeight)
        animator.addUpdateListener {
            view.layoutParams = view.layoutParams.apply { height = it.animatedValue as Int }
        }
        animator.duration = 300
        animator.start()
    }
}
