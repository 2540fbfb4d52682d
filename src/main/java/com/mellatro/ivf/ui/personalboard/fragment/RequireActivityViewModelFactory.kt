/*
 * A function object that returns the hosting activity's default view model factory;
 * requireActivity throws when the fragment is detached.
 */
package com.mellatro.ivf.ui.personalboard.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class RequireActivityViewModelFactory(private val fragment: Fragment): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
