/*
 * Calling this returns the default ViewModel factory of the fragment's host activity.
 */
package com.mellatro.ivf.ui.forum.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactory(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Throws unless the fragment is attached to an activity when invoked.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
