/*
 * Returns the hosting activity's view model store; calling it while the fragment is detached
 * throws.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class RequireActivityViewModelStore(private val fragment: Fragment): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
