/*
 * The host PaywallFragment's popup callbacks. Both buttons call AppUtil.openAndSendEmail from the
 * fragment's activity, and only the positive button passes the purchase-acknowledgement error
 * string.
 */
package com.mellatro.ivf.ui.fragments

import android.app.Activity
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil

internal class AcknowledgingPurchasePopupAdapter1(private val paywallFragment: PaywallFragment) :
    CustomPopupFragment.CustomPopupAdapter() {
    override fun onPositiveButtonClicked() {
        AppUtil.openAndSendEmail(
            paywallFragment.requireActivity() as Activity,
            paywallFragment.getString(R.string.there_was_an_error_acknowledging_the_purchase), ""
        )
    }

    /**
     * requireActivity throws if the fragment is no longer attached when the button is tapped.
     */
    override fun onHelpButtonClicked(dialogFragment: CustomPopupFragment) {
        AppUtil.openAndSendEmail(
            paywallFragment.requireActivity() as Activity,
            "", ""
        )
    }
}
