/*
 * A function object that returns the host activity's ViewModelStore, so ViewModels live at
 * activity scope. Calling it before attach throws.
 */
package com.mellatro.ivf.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
