/*
 * Popup adapter whose dismiss and positive-button callbacks both do nothing when triggered.
 */
package com.mellatro.ivf.ui.activity

import com.mellatro.ivf.ui.fragments.CustomPopupFragment

internal class UnableToGoBackDialogAdapter : CustomPopupFragment.CustomPopupAdapter() {
    override fun onDismiss() {}

    override fun onPositiveButtonClicked() {}
}
