/*
 * A function object that returns the host activity's default ViewModel factory, looked up again on
 * each invoke, so it can be used as a lazy factory source.
 */
package com.mellatro.ivf.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
