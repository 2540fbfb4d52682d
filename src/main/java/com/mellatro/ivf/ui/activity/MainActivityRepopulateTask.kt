package com.mellatro.ivf.ui.activity

import kotlinx.coroutines.CoroutineScope

// Coroutine body that reloads the medicine list of the activity.
internal class MainActivityRepopulateTask(private val activity: MainActivity) {
    /**
     * The scope argument is ignored; work runs on the caller's coroutine.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.repopulateMedicine()
    }
}
