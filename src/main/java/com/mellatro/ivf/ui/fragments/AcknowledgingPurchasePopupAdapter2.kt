/*
 * The same callbacks as AcknowledgingPurchasePopupAdapter1. Both popup buttons hand the host
 * PaywallFragment's activity to AppUtil.openAndSendEmail, and the positive one adds the
 * acknowledgement error string.
 */
package com.mellatro.ivf.ui.fragments

import android.app.Activity
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil

internal class AcknowledgingPurchasePopupAdapter2(private val paywallFragment: PaywallFragment) :
    CustomPopupFragment.CustomPopupAdapter() {
    override fun onPositiveButtonClicked() {
        AppUtil.openAndSendEmail(
            paywallFragment.requireActivity() as Activity,
            paywallFragment.getString(R.string.there_was_an_error_acknowledging_the_purchase), ""
        )
    }

    /**
     * Unlike the positive button, this passes no string resource.
     */
    override fun onHelpButtonClicked(dialogFragment: CustomPopupFragment) {
        AppUtil.openAndSendEmail(
            paywallFragment.requireActivity() as Activity,
            "", ""
        )
    }
}
