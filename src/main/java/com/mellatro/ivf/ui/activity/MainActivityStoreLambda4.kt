/*
 * Returns the activity's ViewModelStore from a no-argument function; the store is fetched when
 * invoked, not when constructed.
 */
package com.mellatro.ivf.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class MainActivityStoreLambda4(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
