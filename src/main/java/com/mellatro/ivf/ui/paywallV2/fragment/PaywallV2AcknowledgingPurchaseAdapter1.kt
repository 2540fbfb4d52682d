/*
 * Handles the buttons of a popup raised for PaywallV2Fragment; both buttons open an email draft
 * through AppUtil, using that fragment's activity.
 */
package com.mellatro.ivf.ui.paywallV2.fragment

import android.app.Activity
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.fragments.CustomPopupFragment
import com.mellatro.ivf.ui.utils.AppUtil

class PaywallV2AcknowledgingPurchaseAdapter1(private val paywallFragment: PaywallV2Fragment) : CustomPopupFragment.CustomPopupAdapter() {

    /**
     * Only the positive button passes the acknowledging-purchase error text; the help button
     * passes no such text.
     */
    override fun onPositiveButtonClicked() {
        AppUtil.openAndSendEmail(
            paywallFragment.requireActivity() as Activity,
            paywallFragment.getString(R.string.there_was_an_error_acknowledging_the_purchase),
            ""
        )
    }

    override fun onHelpButtonClicked(dialogFragment: CustomPopupFragment) {
        AppUtil.openAndSendEmail(
            paywallFragment.requireActivity() as Activity,
            "",
            ""
        )
    }

}
