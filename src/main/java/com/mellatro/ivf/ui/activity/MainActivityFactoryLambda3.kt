/*
 * Returns the activity's default ViewModel factory from a no-argument function; nothing is cached,
 * so every call reads the property anew.
 */
package com.mellatro.ivf.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class MainActivityFactoryLambda3(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
