/*
 * Runs the app's data synchronization between the local store and the server through a SyncWrapper
 * that holds the context, the API client, the repository and a Realm. sync first checks the
 * network. In background mode it fetches and stores the git commit information, and the repository
 * then decides whether a full sync is needed. syncUser gates the rest: in open-app mode only
 * protocols are then synced, while background mode starts a timed chain. In that chain each step
 * is launched on GlobalScope after a fixed delay and run on the main thread, going through
 * stories, reports, tasks, medications, conversations, the user journey, appointments and finally
 * templates. One of the two SyncManager member functions must run before any other call, because
 * every method dereferences localCache with !!.
 */
package com.mellatro.ivf.ui.syncmanager

import android.content.Context

import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.model.UserJourney
import com.mellatro.ivf.ui.utils.CustomReportInterceptor
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A top-level extension that parses a JSON array of UserJourneyItems; the anonymous TypeToken
 * subclass keeps the generic element type at runtime.
 */
inline fun Gson.fromJson(json: String): ArrayList<UserJourney.UserJourneyItems> = fromJson(json, object : TypeToken<ArrayList<UserJourney.UserJourneyItems>>() {}.type)

/**
 * A class for syncing data on local and server side.
 */
class SyncManager {
    
    // Passed to the repository's getCommitCount as its tag.
    val TAG = "SyncManager"
    // Stays null until SyncManager(context) or SyncManager(context, interceptor) runs.
    private var localCache: SyncWrapper? = null

    // This is an ordinary member function that shares the class name, not a constructor, so
    // callers write SyncManager() and then call this method, as SyncWorker does.
    fun SyncManager(context: Context) {

        this.localCache = SyncWrapper()
        this.localCache!!.setData(context)

        // The Realm comes from the shared RealmSingleton rather than a new instance.
        localCache?.realm = RealmSingleton.getInstance()
    }

    fun SyncManager(context: Context, interceptor: CustomReportInterceptor) {
        this.localCache = SyncWrapper()
        // Same as the one-argument form, except the API client is an IvfRemoteDataService built
        // with the given interceptor.
        this.localCache!!.setData(context, IvfRemoteDataService(interceptor))
        localCache?.realm = RealmSingleton.getInstance()
    }

    /** Fetches the app's configuration and stores it. */
    fun startSyncConfiguration() {
        // Requires setData to have stored a context; otherwise the !! throws.
        val context = localCache!!.context!!
        localCache!!.mAPI.getConfiguration(PreferenceHelper.getAPIKey(context)).enqueue(ConfigurationCallback(context))
    }


    /*
   * Delete data existing in local db as authtoken has been changed
   * */
    fun deleteExistingDataInLocalDB() {
        localCache!!.deleteExistingDataInLocalDB()
    }

    // When no network is available, nothing happens and the listener gets no callback at all.
    fun sync(syncLoadStateListener: SyncManager.SyncLoadStateListener, isOpenApp: Boolean) {

        if (GeneralUtils.isNetworkAvailable(localCache!!.context!!)) {
            /*Background*/
            if (!isOpenApp) {
                // Background path: the commit information must succeed before any data sync
                // starts.
                getGitCommitCount(object : GetAPIResponseListener {
                    override fun onSuccess(json: String) {
                        // The raw JSON is saved to preferences before the repository compares
                        // commit counts.
                        saveGitCommitLog(json)
                        localCache!!.repository!!.getCommitCount(json, TAG = this@SyncManager.TAG, listener =
                        object : CommonLoadStateListener() {
                            override fun getQueryStatus(status: Boolean) {

                                // A pending forced logout takes priority over the status, so the
                                // user-deleted callback fires instead of a sync.
                                if (PreferenceHelper.isLogOutUserForcefully(localCache!!.context?.applicationContext!!)){
                                    syncLoadStateListener.onUserDeleted()

                                }else if (status) {
                                    syncLoadStateListener.onSyncStart()
                                    // Only on a true status does the full fetch start; a false
                                    // status ends the run with onSyncFinish.
                                    fetchDataFromServer(
                                            isOpenApp,
                                            syncLoadStateListener
                                    )
                                } else {

                                    syncLoadStateListener.onSyncFinish()
                                }
                            }
                        })
                    }

                    override fun onFailed() {
                        syncLoadStateListener.onSyncFinish()
                    }
                })

            } else {
                syncLoadStateListener.onSyncStart()
                // Open-app path: skips the commit check and goes straight to the user sync.
                fetchDataFromServer(isOpenApp, syncLoadStateListener)
            }
        }
    }

    /*Fetch the synced data from the server*/
    private fun fetchDataFromServer(
            isOpenApp: Boolean,
            syncLoadStateListener: SyncManager.SyncLoadStateListener
    ) {
        // The user sync gates everything else; a false status finishes without touching other
        // data.
        localCache!!.repository!!.syncUser(object : CommonLoadStateListener() {
            override fun getQueryStatus(status: Boolean) {
                /*If User object is ok, make all the other api calls*/
                if (status) {

                    // Make ProtocolStorage call on both foreground and background
                    localCache?.repository?.syncProtocols(object : CommonLoadStateListener(){
                        override fun getQueryStatus(status: Boolean) {
                        }
                    })


                    // In background mode the chain never calls the listener again, so onSyncStart
                    // is not followed by onSyncFinish on this path.
                    if (!isOpenApp) {
                        arrangeAPICallsForSync()
                    } else {
                        syncLoadStateListener.onSyncFinish()
                    }
                } else {
                    syncLoadStateListener.onSyncFinish()
                }

            }
        })

    }

    private fun getGitCommitCount(listener: GetAPIResponseListener) {
        // If the call returns with a null body, such as an error response, neither onSuccess nor
        // onFailed is called.
        localCache!!.mAPI.getGITCommit().enqueue(object : Callback<GitCommitTable> {
            override fun onFailure(call: Call<GitCommitTable>, t: Throwable) {
                listener.onFailed()
            }

            override fun onResponse(call: Call<GitCommitTable>, response: Response<GitCommitTable>) {
                if (response.body() != null) {

                    // The parsed body is serialized back into a JSON string for storage and for
                    // the repository.
                    listener.onSuccess(Gson().toJson(response.body()))
                }
            }
        })
    }

    /*
   * Private method to fetch data from server and update local db records.
   * */
    private fun arrangeAPICallsForSync() {
        // Waits 2000 ms, then hops to an IO scope that switches straight to Main, so the first
        // step runs on the main thread about 2 s later.
        GlobalScope.launch {
            delay(2000)

            CoroutineScope(Dispatchers.IO).launch {

                withContext(Dispatchers.Main) {
                    fetchStoryStatesFromServer()
                }
            }
        }
    }

    private fun fetchStoryStatesFromServer() {


        // Continues to the activity report after 500 ms whatever the status is.
        localCache!!.repository!!.getStoryStateFromServer(object : CommonLoadStateListener() {
            override fun getQueryStatus(status: Boolean) {

                GlobalScope.launch {
                    delay(500)
                    withContext(Dispatchers.Main) {
                        fetchUserActivityReportFromServer()
                    }
                }


            }
        })
    }

    /*Save git commit in shared pref file*/
    private fun saveGitCommitLog(responseJSON: String?) {
        PreferenceHelper.setGitCommitCountToSharePref(localCache!!.context!!, responseJSON)
    }

    /**
     * Get latest git commit count
     * @return String commit count.
     */
    fun getGitCommitLog(): GitCommitTable? {
        // Any exception while parsing, such as malformed stored JSON, yields null instead.
        val responseJSON = PreferenceHelper.getGitCommitCountFromSharePref(
                localCache!!.context!!
        )

        return try {
            Gson().fromJson<GitCommitTable>(
                    responseJSON,
                    object : TypeToken<GitCommitTable>() {
                    }.type
            )
        } catch (e: Exception) {
            null
        }

    }

    private fun fetchUserActivityReportFromServer() {
        localCache!!.repository!!.getUserActivityReportFromServer(object : CommonLoadStateListener() {
            override fun getQueryStatus(status: Boolean) {

                GlobalScope.launch {
                    delay(500)

                    withContext(Dispatchers.Main) {
                        syncReportStates()
                    }
                }
            }
        })
    }

    private fun syncReportStates() {
        // syncReportStates takes no callback, so the next step starts after a fixed 500 ms, not
        // after this one completes.
        localCache!!.repository!!.syncReportStates()
        GlobalScope.launch {
            delay(500)

            withContext(Dispatchers.Main) {

                syncUserStoryTaskStates()
            }
        }
    }

    private fun syncUserStoryTaskStates() {
        localCache!!.repository!!.syncStoryTaskStates()
        GlobalScope.launch {
            delay(500)

            withContext(Dispatchers.Main) {
                fetchTasks()
            }
        }
    }

    private fun fetchTasks() {
        // A false status stops the chain here, so none of the later steps run.
        localCache!!.repository!!.fetchTaskAndSync(object : CommonLoadStateListener() {
            override fun getQueryStatus(status: Boolean) {
                if (status) {
                    GlobalScope.launch {
                        delay(500)

                        withContext(Dispatchers.Main) {
                            syncReportItems()
                        }
                    }

                }
            }
        })
    }

    private fun syncReportItems() {
        localCache!!.repository!!.syncTaskReports()
        GlobalScope.launch {
            delay(500)

            withContext(Dispatchers.Main) {
                syncMedications()
            }
        }
    }

    private fun syncMedications() {
        localCache!!.repository!!.syncMedications()

        GlobalScope.launch {
            delay(500)

            withContext(Dispatchers.Main) {
                fetchConversations()
            }
        }
    }

    private fun fetchConversations() {
        // A false status stops the chain here, before private messages, the journey, appointments
        // and templates.
        localCache!!.repository!!.fetchAndSyncConversations(object : CommonLoadStateListener() {
            override fun getQueryStatus(status: Boolean) {
                if (status) {
                    GlobalScope.launch {
                        // This step and the next wait 1000 ms instead of the usual 500 ms.
                        delay(1000)
                        withContext(Dispatchers.Main) {
                            syncPrivateMessages()
                        }
                    }

                }
            }
        })
    }

    private fun syncPrivateMessages() {
        localCache!!.repository!!.syncConversationMessages()
        GlobalScope.launch {
            delay(1000)
            withContext(Dispatchers.Main) {
                fetchUserJourney()
            }
        }
    }

    private fun fetchUserJourney() {
        // The journey step always moves on, whatever the status.
        localCache!!.repository!!.fetchUserJourney(object : CommonLoadStateListener() {
            override fun getQueryStatus(status: Boolean) {
                GlobalScope.launch {
                    delay(500)
                    withContext(Dispatchers.Main) {
                        syncUserJourney()
                    }
                }

            }

        })
    }

    private fun syncUserJourney() {
        localCache!!.repository!!.syncUserJourney()
        GlobalScope.launch {
            delay(500)
            withContext(Dispatchers.Main) {
                fetchAppointments()
            }

        }
    }

    private fun fetchAppointments() {
        // Templates are fetched only if appointments return a true status.
        localCache!!.repository!!.fetchAppointments(object : CommonLoadStateListener() {
            override fun getQueryStatus(status: Boolean) {
                if (status) {
                    GlobalScope.launch {
                        delay(500)
                        withContext(Dispatchers.Main) {
                            syncAppointments()
                        }
                    }

                }
            }
        })
    }

    private fun syncAppointments() {
        localCache!!.repository!!.syncAppointments()
        // Two nested 500 ms delays put about 1000 ms between this sync and fetchTemplateData.
        GlobalScope.launch {
            delay(500)
            withContext(Dispatchers.Main) {
                CoroutineScope(Dispatchers.IO).launch {
                    delay(500)
                    withContext(Dispatchers.Main) {
                        fetchTemplateData()
                    }
                }
            }
        }
    }

    private fun fetchTemplateData() {
        // Last step of the chain; it has no callback and nothing follows it.
        localCache!!.repository!!.fetchTemplateData()
    }


    // Nothing in this file calls onSyncRestart.
    interface SyncLoadStateListener {
        fun onSyncStart()
        fun onSyncFinish()
        fun onSyncRestart()
        fun onUserDeleted()

    }
}
