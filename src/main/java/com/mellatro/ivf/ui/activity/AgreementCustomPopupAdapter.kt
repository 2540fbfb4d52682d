/*
 * Handles the popup's positive button by calling onVerified(false) on the onboarding activity it
 * was constructed with.
 */
package com.mellatro.ivf.ui.activity

import com.mellatro.ivf.ui.fragments.CustomPopupFragment

class AgreementCustomPopupAdapter internal constructor(private val activity: OnboardingActivity) : CustomPopupFragment.CustomPopupAdapter() {
    override fun onPositiveButtonClicked() {
        activity.onVerified(false)
    }
}
