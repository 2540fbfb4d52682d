package com.mellatro.ivf.ui.forum.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment)  : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // requireActivity throws if the fragment is not attached, so call this only while
        // attached.
        val activity = fragment.requireActivity()
        return activity.viewModelStore
    }

}
