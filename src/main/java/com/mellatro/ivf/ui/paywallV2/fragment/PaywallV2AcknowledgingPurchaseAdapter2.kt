/*
 * Popup button handler for PaywallV2Fragment; each button opens an email draft through AppUtil on
 * that fragment's activity.
 */
package com.mellatro.ivf.ui.paywallV2.fragment

import android.app.Activity
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.fragments.CustomPopupFragment
import com.mellatro.ivf.ui.utils.AppUtil

class PaywallV2AcknowledgingPurchaseAdapter2(private val paywallFragment: PaywallV2Fragment) : CustomPopupFragment.CustomPopupAdapter() {

    /**
     * The positive button puts the acknowledging-purchase error string into the email, while the
     * help button sends none.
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
