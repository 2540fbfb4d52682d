/*
 * Popup adapter whose positive button pops the top back-stack entry from the given fragment's
 * parent fragment manager.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import com.mellatro.ivf.ui.fragments.CustomPopupFragmentV3

class PersonalBoardPopupAdapter(
    private val fragment: CreatePersonalBoardFragment,
) : CustomPopupFragmentV3.CustomPopupAdapterV2() {
    override fun onPositiveButtonClicked() {
        fragment.parentFragmentManager.popBackStack()
    }
}
