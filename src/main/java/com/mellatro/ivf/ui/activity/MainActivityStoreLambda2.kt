/*
 * Hands out the activity's ViewModelStore through a no-argument function, reading the property
 * afresh on each call.
 */
package com.mellatro.ivf.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class MainActivityStoreLambda2(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
