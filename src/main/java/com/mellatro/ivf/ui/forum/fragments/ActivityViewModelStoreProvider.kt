/*
 * Each call returns the host activity's ViewModelStore, so view models scoped with it are shared
 * across that activity's fragments.
 */
package com.mellatro.ivf.ui.forum.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
