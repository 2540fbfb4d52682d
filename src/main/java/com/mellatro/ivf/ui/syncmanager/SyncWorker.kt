/*
 * Runs a background sync and reschedules itself. Each run builds a SyncManager, initializes it
 * with the application context and starts a background-mode sync. It then enqueues another run of
 * itself two minutes later under one unique work name. doWork reports success at once, without
 * waiting for the asynchronous sync to finish.
 */
package com.mellatro.ivf.ui.syncmanager

import android.content.Context

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.mellatro.ivf.ui.utils.PreferenceHelper

import java.util.concurrent.TimeUnit

class SyncWorker(private val appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {

        // The no-argument constructor leaves localCache null, so the SyncManager(appContext) call
        // below must come before sync.
        val syncManager = SyncManager()

        syncManager.SyncManager(appContext)

        // false selects background mode, so the commit-count check runs before any data sync.
        syncManager.sync(object : SyncManager.SyncLoadStateListener {
            override fun onSyncStart() {

            }

            override fun onSyncFinish() {


            }

            override fun onSyncRestart() {
            }

            // Only sets the forced-logout preference; sync checks that flag on later runs.
            override fun onUserDeleted() {
                /*Initiate logout from here*/
                PreferenceHelper.setLogOutUserForcefully(appContext, true)

            }

        }, false)


        // Each run schedules the next, so syncs repeat about every two minutes.
        val workRequest = OneTimeWorkRequest.Builder(SyncWorker::class.java)
                .setInitialDelay(2, TimeUnit.MINUTES)
                .build()

        // REPLACE cancels any pending run queued under the same name, so at most one scheduled
        // sync stays queued.
        WorkManager.getInstance(appContext).enqueueUniqueWork("IVF_SYNC", ExistingWorkPolicy.REPLACE, workRequest)




        // Indicate whether the task finished successfully with the Result
        return Result.success()
    }

}
