/*
 * Returns the host activity's default ViewModel factory, looked up only when invoked, so invoking
 * before attachment throws.
 */
package com.mellatro.ivf.ui.forum.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val fragment: Fragment)  : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val activity = fragment.requireActivity()
        return activity.defaultViewModelProviderFactory
    }

}
