/*
 * Sync listener in which all four load-state callbacks have empty bodies, so every sync event is
 * ignored.
 */
package com.mellatro.ivf.ui.activity

import com.mellatro.ivf.ui.syncmanager.SyncManager

class StartInitialFragmentSyncListener internal constructor() : SyncManager.SyncLoadStateListener {
    override fun onUserDeleted() {}
    override fun onSyncStart() {}
    override fun onSyncFinish() {}
    override fun onSyncRestart() {}

}
