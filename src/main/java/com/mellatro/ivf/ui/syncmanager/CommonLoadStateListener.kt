package com.mellatro.ivf.ui.syncmanager

/**
 * Hears whether one step of a sync succeeded.
 */
abstract class CommonLoadStateListener {
    abstract fun getQueryStatus(status: Boolean)
}
