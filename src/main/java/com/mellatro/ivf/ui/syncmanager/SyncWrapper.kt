package com.mellatro.ivf.ui.syncmanager

import android.content.Context
import com.mellatro.ivf.ui.api.IvfApiService
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import io.realm.Realm

/**
 * What a SyncManager works with: the context, the Realm, the API and the sync steps.
 */
class SyncWrapper {
    var context: Context? = null
    var realm: Realm? = null
    lateinit var mAPI: IvfApiService
    var repository: SyncRepository? = null

    fun setData(context: Context, remoteDataService: IvfRemoteDataService = IvfRemoteDataService()) {
        this.context = context
        mAPI = remoteDataService.apiService
        repository = SyncRepository(context, mAPI)
    }

    fun deleteExistingDataInLocalDB() {
        realm?.executeTransaction { it.deleteAll() }
    }
}
