/*
 * Gives back the activity's default ViewModel factory, read from the activity each time it is
 * invoked.
 */
package com.mellatro.ivf.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class OnboardingDefaultFactoryLambda(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
