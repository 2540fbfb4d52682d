/*
 * Runs the first-run tutorial on MainActivity as a chain of dialogs and tracks each step with
 * mixpanel. The intro TakeATourFragment either ends the tutorial, through close, close icon or
 * "not now", or leads on to TutorialFeatureDialogFragment. Each way of ending marks the tutorial
 * as shown in preferences and asks the activity to refresh its tutorial flags. The feature
 * dialog's onDone does the same and then shows a closing TakeATourFragment created with true.
 */
package com.mellatro.ivf.ui.tutorial

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.tutorial.fragments.TakeATourFragment
import com.mellatro.ivf.ui.tutorial.fragments.TutorialFeatureDialogFragment
import com.mellatro.ivf.ui.utils.PreferenceHelper

class TutorialInitializerV2 internal constructor(val mainActivity: MainActivity) {
    fun initialize() {
        // show commits a fragment transaction, which throws IllegalStateException once the
        // activity's state is saved; the catch makes that case only log the trace.
        try {
            // Nothing is shown if the fragment manager is already destroyed, such as when the
            // activity is finishing.
            if (mainActivity.supportFragmentManager.isDestroyed) return
            mainActivity.mixpanel.track(mainActivity.getString(R.string.tutorial_0_view))
            TakeATourFragment.newInstance(object : TakeATourFragment.TakeATourDialogAdapter() {
                // Choosing the tour does not set the shown flag here; only the feature dialog's
                // onDone sets it on that path.
                override fun onTakeAButton() {
                    mainActivity.mixpanel.track(mainActivity.getString(R.string.tutorial_0_start_click))
                    descriptionDialog()
                }

                override fun onCloseButton() {
                    PreferenceHelper.isTutorialShown(mainActivity, true)
                    updateTutorialFlags()
                    mainActivity.mixpanel.track(mainActivity.getString(R.string.tutorial_0_not_now_click))
                }

                // Unlike the close button and "not now", the close icon ends the tutorial without
                // tracking an event.
                override fun onCloseIcon() {
                    PreferenceHelper.isTutorialShown(mainActivity, true)
                    updateTutorialFlags()
                }

                override fun onNotNow() {
                    PreferenceHelper.isTutorialShown(mainActivity, true)
                    updateTutorialFlags()
                    mainActivity.mixpanel.track(mainActivity.getString(R.string.tutorial_0_not_now_click))
                }
            }).show(mainActivity.supportFragmentManager, "TutorialNewFeature")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun descriptionDialog() {
        val fragment = TutorialFeatureDialogFragment()
        fragment.setListener(object : TutorialFeatureDialogFragment.TutorialFeatureInterface {
            override fun onDone() {
                PreferenceHelper.isTutorialShown(mainActivity, true)
                mainActivity.mixpanel.track(mainActivity.getString(R.string.tutorial_7_view))
                updateTutorialFlags()
                // The closing dialog only tracks its close click; the flags were already updated
                // just above.
                TakeATourFragment.newInstance(
                    object : TakeATourFragment.TakeATourDialogAdapter() {
                        override fun onCloseButton() {
                            mainActivity.mixpanel.track(mainActivity.getString(R.string.tutorial_7_close_click))
                        }
                    },
                    true
                ).show(mainActivity.supportFragmentManager, "TakeATourDialog")
            }
        })
        fragment.show(mainActivity.supportFragmentManager, "TutorialNewFeatureDialog")
    }

    private fun updateTutorialFlags() {
        mainActivity.updateTutorialFlags()
    }

    /**
     * An abstract base with empty bodies for all four animator callbacks, so subclasses override
     * only the ones they need.
     */
    abstract class AnimatorAdapter : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
