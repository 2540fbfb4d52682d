package com.mellatro.ivf.ui.syncmanager

import android.content.Context
import com.mellatro.ivf.ui.api.IvfApiService
import com.mellatro.ivf.ui.model.Protocol
import com.mellatro.ivf.ui.model.ProtocolStorage
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.google.gson.Gson
import io.realm.Realm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The steps of a sync: the user and the protocols. The steps for data this app doesn't have
 * (stories, reports, tasks, conversations, appointments, templates) have nothing to fetch and
 * report success at once.
 */
class SyncRepository(private val context: Context, private val api: IvfApiService) {

    /** The revision key and value that a successful protocol sync records. */
    private var pendingCommit: Pair<String, String>? = null

    /** True when the server's content revision differs from the one of the last protocol sync. */
    fun getCommitCount(json: String, TAG: String, listener: CommonLoadStateListener) {
        val changed = PreferenceHelper.defaultPrefs(context).getString(TAG + "_synced_commit", null) != json
        pendingCommit = (TAG + "_synced_commit") to json
        listener.getQueryStatus(changed)
    }

    /** Fetches the signed-in user; a user that the server no longer knows is logged out. */
    fun syncUser(listener: CommonLoadStateListener) {
        if (!PreferenceHelper.isLoggedIn(context)) return listener.getQueryStatus(false)
        api.getUser(PreferenceHelper.getAPIKey(context)).enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                val user = response.body()
                if (response.code() == 401 || response.code() == 404) PreferenceHelper.setLogOutUserForcefully(context, true)
                if (response.isSuccessful && user != null) {
                    PreferenceHelper.setUser(context, user)
                    PreferenceHelper.setSubscriptionType(context, user.subscriptionType)
                }
                listener.getQueryStatus(response.isSuccessful && user != null)
            }

            override fun onFailure(call: Call<User>, t: Throwable) = listener.getQueryStatus(false)
        })
    }

    /** Fetches every protocol and stores it, its content as JSON. */
    fun syncProtocols(listener: CommonLoadStateListener) {
        api.getProtocols("1970-01-01").enqueue(object : Callback<ArrayList<Protocol>> {
            override fun onResponse(call: Call<ArrayList<Protocol>>, response: Response<ArrayList<Protocol>>) {
                val protocols = response.body()
                if (protocols != null) {
                    Realm.getDefaultInstance().use { realm ->
                        realm.executeTransaction { r ->
                            for (protocol in protocols) {
                                r.insertOrUpdate(ProtocolStorage().apply {
                                    id = protocol.id
                                    type = protocol.type
                                    content = Gson().toJson(protocol.content)
                                    version = protocol.version
                                    updated = protocol.updated
                                    created = protocol.created
                                })
                            }
                        }
                    }
                }
                pendingCommit?.takeIf { protocols != null }?.let { (key, json) ->
                    PreferenceHelper.defaultPrefs(context).edit().putString(key, json).apply()
                }
                listener.getQueryStatus(protocols != null)
            }

            override fun onFailure(call: Call<ArrayList<Protocol>>, t: Throwable) = listener.getQueryStatus(false)
        })
    }

    fun getStoryStateFromServer(listener: CommonLoadStateListener) = listener.getQueryStatus(true)
    fun getUserActivityReportFromServer(listener: CommonLoadStateListener) = listener.getQueryStatus(true)
    fun fetchTaskAndSync(listener: CommonLoadStateListener) = listener.getQueryStatus(true)
    fun fetchAndSyncConversations(listener: CommonLoadStateListener) = listener.getQueryStatus(true)
    fun fetchAppointments(listener: CommonLoadStateListener) = listener.getQueryStatus(true)

    /** The journey comes with the user, so fetching the user again brings it. */
    fun fetchUserJourney(listener: CommonLoadStateListener) = syncUser(listener)

    fun syncReportStates() {}
    fun syncStoryTaskStates() {}
    fun syncTaskReports() {}
    fun syncConversationMessages() {}
    fun syncUserJourney() {}
    fun syncAppointments() {}
    fun fetchTemplateData() {}
    fun syncMedications() {}
}
