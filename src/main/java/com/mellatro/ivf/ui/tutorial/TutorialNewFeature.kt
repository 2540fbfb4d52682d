/*
 * Shows the one-time dialogs that introduce the community feature on MainActivity. The
 * TakeATourFragment is given this feature's image, title, text and button label. Closing it in any
 * way sets the isTutorialNewFeatureCommunityShown flag, while "see what's new" opens
 * TutorialNewFeatureDialogFragment, whose onDone sets the same flag. Clicks are tracked with
 * mixpanel, except for the close icon. Unlike the first-run tutorial, no activity tutorial flags
 * are refreshed and the fragment manager state is not checked before showing.
 */
package com.mellatro.ivf.ui.tutorial

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.tutorial.fragments.TakeATourFragment
import com.mellatro.ivf.ui.tutorial.fragments.TutorialNewFeatureDialogFragment
import com.mellatro.ivf.ui.utils.PreferenceHelper

class TutorialNewFeature internal constructor(val mainActivity: MainActivity) {
    fun initialize() {
        // An IllegalStateException thrown while showing, for example after the activity's state is
        // saved, is caught so that it only logs the trace.
        try {
            mainActivity.mixpanel.track(mainActivity.getString(R.string.community_tutorial_0_view))
            TakeATourFragment.newInstance(
                object : TakeATourFragment.TakeATourDialogAdapter() {
                    // This path does not set the flag itself, so the feature counts as seen only
                    // after onDone in the description dialog.
                    override fun onTakeAButton() {
                        mainActivity.mixpanel.track(mainActivity.getString(R.string.community_tutorial_0_see_whats_new_click))
                        descriptionDialog()
                    }

                    override fun onCloseButton() {
                        mainActivity.mixpanel.track(mainActivity.getString(R.string.community_tutorial_0_close_click))
                        PreferenceHelper.isTutorialNewFeatureCommunityShown(mainActivity, true)
                    }

                    override fun onNotNow() {
                        mainActivity.mixpanel.track(mainActivity.getString(R.string.community_tutorial_0_not_now_click))
                        PreferenceHelper.isTutorialNewFeatureCommunityShown(mainActivity, true)
                    }

                    override fun onCloseIcon() {
                        PreferenceHelper.isTutorialNewFeatureCommunityShown(mainActivity, true)
                    }
                }, R.drawable.img_tutorial_community_new,
                mainActivity.getString(R.string.community_tutorial_0_title),
                mainActivity.getString(R.string.community_tutorial_0_txt),
                mainActivity.getString(R.string.community_tutorial_0_btn)
            ).show(mainActivity.supportFragmentManager, "TutorialNewFeature")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun descriptionDialog() {
        // The listener is passed through the fragment's constructor instead of a setter. Its only
        // job is to record that the community feature has been seen.
        val fragment =
            TutorialNewFeatureDialogFragment(object : TutorialNewFeatureDialogFragment.TutorialNewFeatureInterface {
                override fun onDone() {
                    PreferenceHelper.isTutorialNewFeatureCommunityShown(
                        mainActivity,
                        true
                    )
                }
            })
        fragment.show(mainActivity.supportFragmentManager, "TutorialNewFeatureDialog")
    }
}
