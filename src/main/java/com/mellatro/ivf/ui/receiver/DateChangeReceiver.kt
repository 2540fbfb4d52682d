/*
 * When the calendar date changes, enqueues a one-time SyncWorker run as unique work named
 * IVF_SYNC.
 */
package com.mellatro.ivf.ui.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.mellatro.ivf.ui.syncmanager.SyncWorker
import com.mellatro.ivf.ui.utils.Log

class DateChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        if (intent.action.equals(Intent.ACTION_DATE_CHANGED)) {
            Log.i("Date Changed")
            val oneTimeWorkRequest = OneTimeWorkRequest.Builder(SyncWorker::class.java)
                .build()
            // REPLACE cancels any pending or running IVF_SYNC request and starts this one, so
            // repeated date changes do not stack syncs.
            WorkManager.getInstance().enqueueUniqueWork("IVF_SYNC", ExistingWorkPolicy.REPLACE, oneTimeWorkRequest)
        }
    }
}
