/*
 * Supplies the activity's default ViewModel factory through a no-argument function, reading the
 * property again each time it is invoked.
 */
package com.mellatro.ivf.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class MainActivityFactoryLambda1(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
