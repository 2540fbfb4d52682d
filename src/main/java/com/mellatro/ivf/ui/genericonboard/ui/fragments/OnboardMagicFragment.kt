/*
 * Plays a short animated screen in the onboarding flow, then hands control back through
 * onMagicDone. After a view event is tracked and the layout is inflated, onViewCreated shows the
 * node's title, waits one second, fades out the activity's progress bar and starts a chain of
 * fades on the title text. magicAnimation calls itself again from each animator's end listener,
 * and the target alpha plus the AnimationState choose the next step: fade in, fade out, swap in a
 * "done" label and fade in, then fade out the whole container. fadeOutContainer ends the chain by
 * calling onMagicDone, which is also the exit taken when setup throws.
 */
package com.mellatro.ivf.ui.genericonboard.ui.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.genericonboard.viewmodel.SimpleQuestionViewModel
import com.mellatro.ivf.ui.view.CustomTextview

class OnboardMagicFragment : AbstractGenericNodeFragment() {

    companion object {
        fun newInstance() = OnboardMagicFragment()
    }

    /**
     * Read once in onCreate from the "IS_FROM_START" argument and stays false when there are no
     * arguments; it only selects which of two analytics event names is tracked.
     */
    private var isFromSNT = false


    /**
     * Phase tag carried through magicAnimation; together with endValue it decides what
     * onAnimationEnd starts next.
     */
    enum class AnimationState {
        FIRST,
        SECOND
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            isFromSNT = getBoolean("IS_FROM_START")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        if (isFromSNT) {
            (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                getString(R.string.snt_magic_animation_view)
            )
        } else {
            (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                getString(R.string.nof_magic_animation_view)
            )
        }
        // The view event is tracked before inflation, so it is logged each time the fragment's
        // view is created, including on return from the back stack.
        return inflater.inflate(R.layout.fragment_onboarding_magic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The outer catch takes the IllegalStateException that requireContext or requireActivity
        // throw when the fragment is detached; the animation is skipped and the flow continues
        // straight to onMagicDone.
        try {
            onMagicStarted()
            // The view model is built from the node and answers held by the base class and
            // supplies the progress value and the title text.
            val viewModel = SimpleQuestionViewModel(requireContext(), node, answers)

            try {
                (requireActivity() as GenericOnboardingActivity).showProgress(
                    totalSize,
                    viewModel.progress
                )
                // The lookup is null-safe, so a missing view or id leaves the text unchanged
                // instead of throwing.
                this.view?.findViewById<CustomTextview>(R.id.textViewMagic)?.text =
                    viewModel.questionTitle
                // After a 1000 ms pause, the 1500 ms progress-bar fade and the first 2700 ms text
                // fade-in start together and run in parallel.
                Handler(Looper.getMainLooper()).postDelayed({
                    fadeOutProgressBar()
                    magicAnimation(0F, 1F, AnimationState.FIRST)
                }, 1000)
            } catch (e: NullPointerException) {
                e.printStackTrace()
                onMagicDone()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            onMagicDone()
        }
    }

    /**
     * Trace of the chain: (0,1,FIRST) ends and starts (1,0,SECOND); that end recentres the text,
     * sets the done label and starts (0,1,SECOND); that end matches neither branch and falls to
     * fadeOutContainer. The text phases take 3 × 2700 = 8100 ms before the 1000 ms container fade.
     */
    internal fun magicAnimation(
        startValue: Float,
        endValue: Float,
        state: AnimationState
    ) {
        val alphaAnimator = ObjectAnimator.ofFloat(
            view?.findViewById<View>(R.id.textViewMagic),
            "alpha",
            startValue,
            endValue
        )
        alphaAnimator.duration = 2700
        alphaAnimator.interpolator = AccelerateDecelerateInterpolator()
        alphaAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                try {
                    // Only the two exact pairs are handled explicitly; every other combination, in
                    // practice only (1, SECOND), ends the chain.
                    when {
                        endValue == 1F && state == AnimationState.FIRST -> magicAnimation(
                            1F,
                            0F,
                            AnimationState.SECOND
                        )
                        endValue == 0F && state == AnimationState.SECOND -> {
                            try {
                                // The constraints are copied from the container, the text's
                                // vertical bias is changed to 0.5 so it sits midway between its
                                // vertical constraints, and the result is applied back to the same
                                // container.
                                val constraintSet = ConstraintSet()
                                constraintSet.clone(view?.findViewById<ConstraintLayout>(R.id.containerOnboardMagic))
                                constraintSet.setVerticalBias(
                                    view!!.findViewById<CustomTextview>(R.id.textViewMagic).id, 0.5f
                                )
                                constraintSet.applyTo(view?.findViewById<ConstraintLayout>(R.id.containerOnboardMagic))
                                view?.findViewById<CustomTextview>(R.id.textViewMagic)!!.text = getString(R.string.universal_done)
                                magicAnimation(0F, 1F, AnimationState.SECOND)
                            } catch (e: NullPointerException) {
                                // If the view is gone here, the exception is printed and no
                                // further animation is started, so onMagicDone is not reached on
                                // this path.
                                e.printStackTrace()
                            }
                        } else -> {
                            fadeOutContainer()
                        }
                    }
                } catch (e: NullPointerException) {

                }
            }
        })
        alphaAnimator.start()
    }

    /**
     * Works on the activity's own progress bar, not a view of this fragment. It has no end
     * listener, so it never affects when the flow advances. A detached fragment makes
     * requireActivity throw IllegalStateException, which is only printed.
     */
    private fun fadeOutProgressBar() {
        try {
            val activity = requireActivity()
            val alphaAnimator =
                ObjectAnimator.ofFloat(
                    activity.findViewById<ProgressBar>(R.id.startFertilityTreatmentProgress),
                    "alpha",
                    1F,
                    0F
                )
            alphaAnimator.duration = 1500
            alphaAnimator.interpolator = DecelerateInterpolator()
            alphaAnimator.start()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * This is the only normal exit from the animation chain: the container fades from 1 to 0 over
     * 1000 ms, and onMagicDone runs when the fade ends.
     */
    internal fun fadeOutContainer() {
        val alphaAnimator = ObjectAnimator.ofFloat(
            view?.findViewById<View>(R.id.containerOnboardMagic),
            "alpha", 1F, 0F)
        alphaAnimator.duration = 1000
        alphaAnimator.interpolator = DecelerateInterpolator()
        alphaAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                onMagicDone()
            }
        })
        alphaAnimator.start()
    }
}
