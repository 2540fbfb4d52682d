/*
 * The public methods are the steps of a sync. Most report through
 * CommonLoadStateListener.getQueryStatus, while the journey push, content and medication steps
 * report nothing. getCommitCount leaves a pending revision in pendingCommit that syncProtocols
 * stores only after protocols are saved, so it must run first for the revision to be kept.
 * Callbacks open the default Realm, write in a transaction and close it. Records changed on this
 * phone are marked isDirty: pulls skip them and pushes clear the mark once the server takes them.
 */
package com.mellatro.ivf.ui.syncmanager

import android.content.Context
import com.mellatro.ivf.ui.api.IvfApiService
import com.mellatro.ivf.ui.model.ComingSoon
import com.mellatro.ivf.ui.model.Medication
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.Protocol
import com.mellatro.ivf.ui.model.ProtocolStorage
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.model.NewUserJourneyFollower
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserJourney
import com.mellatro.ivf.ui.model.UserJourneyHistory
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.ErrorUtils
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The steps of a sync: the user, the protocols, the medications, the conversations, the journey
 * and the content. The steps for data this app doesn't have (stories, reports, tasks, appointments) have
 * nothing to fetch and report success at once.
 */
class SyncRepository(private val context: Context, private val api: IvfApiService) {

    /** The revision key and value that a successful protocol sync records. */
    private var pendingCommit: Pair<String, String>? = null

    /** True when the server's content revision differs from the one of the last protocol sync. */
    fun getCommitCount(json: String, TAG: String, listener: CommonLoadStateListener) {
        // No stored revision reads as null, which differs from any json, so the first sync counts
        // as changed; stored "41" against "42" is changed too, "42" against "42" is not.
        val changed = PreferenceHelper.defaultPrefs(context).getString(TAG + "_synced_commit", null) != json
        // Only held here: a protocol sync that fails leaves the old revision stored, so the next
        // check reports a change again.
        pendingCommit = (TAG + "_synced_commit") to json
        listener.getQueryStatus(changed)
    }

    /** Fetches the signed-in user; a user that the server no longer knows is logged out. */
    fun syncUser(listener: CommonLoadStateListener) {
        // Logged out: false at once and no request.
        if (!PreferenceHelper.isLoggedIn(context)) return listener.getQueryStatus(false)
        api.getUser(PreferenceHelper.getAPIKey(context)).enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                val user = response.body()
                // 401 and 404 flag a forced logout; neither is a success, so the listener also
                // hears false.
                if (response.code() == 401 || response.code() == 404) PreferenceHelper.setLogOutUserForcefully(context, true)
                if (response.isSuccessful && user != null) {
                    PreferenceHelper.setUser(context, user)
                    // The subscription type is stored apart from the user record.
                    PreferenceHelper.setSubscriptionType(context, user.subscriptionType)
                }
                listener.getQueryStatus(response.isSuccessful && user != null)
            }

            override fun onFailure(call: Call<User>, t: Throwable) = listener.getQueryStatus(false)
        })
    }

    /** Fetches every protocol and stores it, its content as JSON. */
    fun syncProtocols(listener: CommonLoadStateListener) {
        // The epoch as modified-since asks for the whole list every time.
        api.getProtocols("1970-01-01").enqueue(object : Callback<ArrayList<Protocol>> {
            override fun onResponse(call: Call<ArrayList<Protocol>>, response: Response<ArrayList<Protocol>>) {
                val protocols = response.body()
                // No body (an HTTP error) stores nothing and leaves the revision pending.
                if (protocols != null) {
                    // The Realm is opened for this callback and closed by use when the write ends.
                    Realm.getDefaultInstance().use { realm ->
                        realm.executeTransaction { r ->
                            for (protocol in protocols) {
                                r.insertOrUpdate(ProtocolStorage().apply {
                                    id = protocol.id
                                    type = protocol.type
                                    // A new Gson writes the content out; a null content becomes
                                    // the string "null".
                                    content = Gson().toJson(protocol.content)
                                    version = protocol.version
                                    updated = protocol.updated
                                    created = protocol.created
                                })
                            }
                        }
                    }
                }
                // The revision is written only with a body, and only when getCommitCount ran
                // before.
                pendingCommit?.takeIf { protocols != null }?.let { (key, json) ->
                    PreferenceHelper.defaultPrefs(context).edit().putString(key, json).apply()
                }
                listener.getQueryStatus(protocols != null)
            }

            override fun onFailure(call: Call<ArrayList<Protocol>>, t: Throwable) = listener.getQueryStatus(false)
        })
    }

    /**
     * Steps with nothing to fetch report true at once, in the caller's own call, so a chain
     * waiting on them moves on.
     */
    fun getStoryStateFromServer(listener: CommonLoadStateListener) = listener.getQueryStatus(true)
    fun getUserActivityReportFromServer(listener: CommonLoadStateListener) = listener.getQueryStatus(true)
    fun fetchTaskAndSync(listener: CommonLoadStateListener) = listener.getQueryStatus(true)
    /** Conversations: the user's forum notifications and messages (NotificationsCallback keeps them). */
    fun fetchAndSyncConversations(listener: CommonLoadStateListener) {
        // Queued without waiting: the listener hears true before the server answers, and the
        // outcome never changes the status.
        api.getNotifications(PreferenceHelper.getAPIKey(context), "1970-01-01").enqueue(NotificationsCallback())
        listener.getQueryStatus(true)
    }
    fun fetchAppointments(listener: CommonLoadStateListener) = listener.getQueryStatus(true)

    /**
     * The journey comes with the user: the steps that another phone added to the server's history
     * come into Realm (a step stored here is kept); a follower gets the followed patient's steps.
     */
    fun fetchUserJourney(listener: CommonLoadStateListener) {
        // Its own user request, apart from syncUser.
        api.getUser(PreferenceHelper.getAPIKey(context)).enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                // A parent on the user marks a follower account; its history is read from the
                // parent.
                val parent = response.body()?.parent
                val history = if (parent != null) parent.userJourneyHistory else response.body()?.userJourneyHistory
                // The followed patient's current journey is stored for the follower screens.
                if (parent != null) history?.currentJourney?.let {
                    PreferenceHelper.defaultPrefs(context).edit()
                        .putString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER, it).apply()
                }
                // The transaction runs even on an error response: history is then null and the
                // loop has nothing to do.
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction { r ->
                        for (journey in history?.journeys.orEmpty()) {
                            // A journey already stored is left as it is; only missing ones come
                            // in.
                            if (r.where(UserJourneyModel::class.java).equalTo("id", journey.id).count() == 0L) {
                                r.insertOrUpdate(journey)
                            }
                            for (item in journey.items.orEmpty()) {
                                // The same key for both kinds of step, built from journey.id +
                                // item.nodeId.
                                val id = journey.id + item.nodeId
                                if (parent != null) {
                                    // Follower steps are always overwritten, so the follower copy
                                    // tracks the server.
                                    r.insertOrUpdate(NewUserJourneyFollower().also {
                                        it.id = id
                                        it.nodeId = item.nodeId
                                        it.answerId = item.answerId
                                        it.timeStamp = item.timeStamp
                                        it.resetCounter = item.resetCounter
                                        it.currentJourney = journey.id
                                    })
                                } else if (r.where(NewUserJourney::class.java).equalTo("id", id).count() == 0L) {
                                    r.insertOrUpdate(NewUserJourney().also {
                                        it.id = id
                                        it.nodeId = item.nodeId
                                        it.answerId = item.answerId
                                        it.timeStamp = item.timeStamp
                                        it.resetCounter = item.resetCounter
                                        it.currentJourney = journey.id
                                    })
                                }
                            }
                        }
                    }
                }
                // Success is only the HTTP status; a 2xx with no body has written nothing.
                listener.getQueryStatus(response.isSuccessful)
            }

            override fun onFailure(call: Call<User>, t: Throwable) = listener.getQueryStatus(false)
        })
    }

    /**
     * Push steps with nothing to send do nothing.
     */
    fun syncReportStates() {}
    fun syncStoryTaskStates() {}
    fun syncTaskReports() {}
    fun syncConversationMessages() {}
    /** A patient's journeys and their steps on this phone go to the server's history (PATCH users). */
    fun syncUserJourney() {
        val userType = PreferenceHelper.defaultPrefs(context).getString(PreferenceHelper.KEY_USER_TYPE, "")
        // Followers never push; a missing user type reads as "" and is treated as a patient.
        if (userType == USER_TYPE.FOLLOWER.userType) return
        val history = UserJourneyHistory()
        Realm.getDefaultInstance().use { realm ->
            val journeys = realm.where(UserJourneyModel::class.java).sort("startDate").findAll()
            // Journeys with no protocol type are left out, which is what lets the !! below hold.
            history.journeys = journeys.filter { !it.protocolType.isNullOrEmpty() }.mapTo(ArrayList()) { j ->
                UserJourney().apply {
                    journeyID = j.id
                    // Uppercased with the device's default locale.
                    ivfType = j.protocolType!!.uppercase(Locale.getDefault())
                    action = j.action
                    startDate = j.startDate
                    createdDate = j.createdDate
                    jsonDesignVersion = j.jsonDesignVersion
                    howItWorksDate = j.howItWorksDate
                    rev = j.rev
                    state = j.state
                    lastNode = j.lastNode
                    // Every stored step of this journey, found by currentJourney.
                    val steps = realm.where(NewUserJourney::class.java).equalTo("currentJourney", j.id).findAll()
                    items = steps.mapTo(ArrayList()) { n ->
                        UserJourney.UserJourneyItems().apply {
                            nodeId = n.nodeId
                            answerId = n.answerId
                            timeStamp = n.timeStamp
                            resetCounter = n.resetCounter
                        }
                    }
                }
            }
        }
        // No journey to send: no request.
        if (history.journeys.isNullOrEmpty()) return
        history.currentJourney = PreferenceHelper.getCurrentJourneyId(context)
        history.protocolSelectionLock = PreferenceHelper.isProtocolLockedInRestartTreatment(context)
        history.journeyIdForProductionCycleReset = PreferenceHelper.getCycleResetJourneyIdForProduction(context) ?: ""
        // The body is {"user": {"extraData": history}}, written by the service's converter.
        val body = hashMapOf<String, Any>("user" to hashMapOf("extraData" to history))
        // The answer is ignored; since the history is built from Realm each time, a failed call is
        // covered by the next push.
        api.patchUserJourney(PreferenceHelper.getAPIKey(context), body).enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {}
            override fun onFailure(call: Call<User>, t: Throwable) {}
        })
    }
    /**
     * No-op: appointments have nothing to push.
     */
    fun syncAppointments() {}
    /**
     * Content: the FAQ, the upcoming features (kept as ComingSoonRepository reads them), the forum's
     * latest and own posts, and the personal boards (a board still changed here keeps its version).
     */
    fun fetchTemplateData() {
        // The content requests run side by side and none reports a status.
        val apiKey = PreferenceHelper.getAPIKey(context)
        // The FAQ comes in the user's language and is stored by FaqCallback.
        api.getFaq("1970-01-01", PreferenceHelper.getLanguage(context)).enqueue(FaqCallback())
        api.getUpcomingFeatures(apiKey, "1970-01-01").enqueue(object : Callback<ArrayList<ComingSoon>> {
            override fun onResponse(call: Call<ArrayList<ComingSoon>>, response: Response<ArrayList<ComingSoon>>) {
                // No body: nothing is stored.
                val features = response.body() ?: return
                Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(features) } }
            }

            override fun onFailure(call: Call<ArrayList<ComingSoon>>, t: Throwable) {}
        })
        // The same endpoint twice from page 1: without own for the latest posts, with own = 1 for
        // the user's own.
        api.fetchAllPosts(apiKey, "1970-01-01", 1, null).enqueue(LatestForumPostsCallback())
        api.fetchAllPosts(apiKey, "1970-01-01", 1, null, own = 1).enqueue(OwnForumPostsCallback())
        api.fetchPersonalBoards(apiKey, "1970-01-01").enqueue(object : Callback<ArrayList<PersonalBoard>> {
            override fun onResponse(call: Call<ArrayList<PersonalBoard>>, response: Response<ArrayList<PersonalBoard>>) {
                val boards = response.body()
                    ?: return Log.i("sync: boards " + errorMessage(response, PersonalBoardsErrorType()))
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction { r ->
                        for (board in boards) {
                            // A board marked isDirty here holds changes not yet sent.
                            val changedHere = r.where(PersonalBoard::class.java).equalTo("id", board.id).equalTo("isDirty", true)
                            // The server copy is marked clean before it is written, so a later
                            // pull can replace it.
                            if (changedHere.count() == 0L) r.copyToRealmOrUpdate(board.apply { setDirty(false) })
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ArrayList<PersonalBoard>>, t: Throwable) {}
        })
    }

    /**
     * Medications: the prescriptions and doses changed on this phone go to the server (a deleted
     * one is deleted there), then the catalogue (medicines, types, units) and the server's changes
     * since the last sync come into Realm. A record still changed here keeps the local version.
     */
    fun syncMedications() {
        val apiKey = PreferenceHelper.getAPIKey(context)
        val prefs = PreferenceHelper.defaultPrefs(context)
        // The server's modified-since for this sync: when the last one started.
        val since = prefs.getString(KEY_MEDS_SYNCED_AT, "") ?: ""
        // Taken before any call, so a server change made during this sync is asked for again next
        // time.
        val startedAt = SimpleDateFormat(DateUtil.STANDARD_DATE_FORMAT_WITH_EXACT_ZONE, Locale.ENGLISH)
            .format(Date())
        // The Realm of the session that started the sync, opened on this (the main) thread.
        val realm = Realm.getDefaultInstance()
        // GlobalScope: the sync isn't tied to a screen and runs on after it is gone.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                realm.use {
                    val changedPrescriptions = realm.where(Prescription::class.java).equalTo("isDirty", true).findAll()
                    // copyFromRealm gives unmanaged copies, so the loop keeps the values as they
                    // were while the transactions below change the rows.
                    for (p in realm.copyFromRealm(changedPrescriptions)) {
                        if (p.deleted) {
                            // A blocking call on the IO dispatcher; a refusal skips the row, which
                            // stays marked.
                            if (refused(withContext(Dispatchers.IO) { api.deletePrescription(apiKey, p.id).execute() })) continue
                        } else {
                            // The medicine id falls back to medicationId when no medication is
                            // linked.
                            val prescription = hashMapOf<String, Any?>("id" to p.id, "medicine" to (p.medication?.id ?: p.medicationId),
                                "frequency" to p.frequency, "journey_id" to p.journeyId, "dose" to p.dose, "instruction" to p.instruction,
                                "start_date" to p.startDate, "end_date" to p.endDate, "notification_enabled" to p.notificationEnabled,
                                "timeToTake" to p.timeToTake?.toList(), "isEndDateSkipped" to p.isEndDateSkipped)
                            // A thrown error here ends the whole sync in the catch below, leaving
                            // later rows marked.
                            if (refused(api.postPrescription(apiKey, prescription).await())) continue
                        }
                        // A row deleted here while it was sent stays marked, for the next sync.
                        realm.executeTransaction { r ->
                            r.where(Prescription::class.java).equalTo("id", p.id).equalTo("deleted", p.deleted).findFirst()?.let {
                                // The mark is cleared only after the server took the row.
                                it.isDirty = false
                                r.copyToRealmOrUpdate(it)
                            }
                        }
                    }
                    // Doses follow the prescriptions' pattern: push, then clear the mark.
                    val changedDoses = realm.where(UserMedication::class.java).equalTo("isDirty", true).findAll()
                    for (m in realm.copyFromRealm(changedDoses)) {
                        if (m.deleted) {
                            if (refused(withContext(Dispatchers.IO) { api.deleteUserMedication(apiKey, m.id).execute() })) continue
                        } else {
                            // The dose's timeToTake goes as "date" and medTaken as "is_taken".
                            val dose = hashMapOf<String, Any?>("id" to m.id, "medicine" to (m.medication?.id ?: m.medicationId),
                                "prescription" to m.prescription, "dose" to m.dose, "date" to m.timeToTake, "is_taken" to m.medTaken,
                                "notification_enabled" to m.notificationEnabled, "journey_id" to m.journeyId)
                            if (refused(api.postUserMedication(apiKey, dose).await())) continue
                        }
                        realm.executeTransaction { r ->
                            r.where(UserMedication::class.java).equalTo("id", m.id).equalTo("deleted", m.deleted).findFirst()?.let {
                                it.isDirty = false
                                r.copyToRealmOrUpdate(it)
                            }
                        }
                    }
                    // The catalogue first, so that the prescriptions pulled below find their medicines.
                    val language = PreferenceHelper.getLanguage(context)
                    // check throws IllegalStateException on a non-2xx, caught below, so the sync
                    // time isn't advanced.
                    val medicines = api.getMedications(apiKey, since, language).await().also { check(it.isSuccessful) }.body().orEmpty()
                    // The types aren't checked: a failed answer has no body and becomes an empty
                    // list.
                    val types = withContext(Dispatchers.IO) { api.getCustomMedicationTypes(since).execute().body() }.orEmpty()
                    realm.executeTransaction { r ->
                        r.insertOrUpdate(medicines)
                        r.insertOrUpdate(types)
                    }
                    // Units are queued without waiting; CustomMedicationUnitCallback stores them.
                    api.getCustomMedicationUnits().enqueue(CustomMedicationUnitCallback())
                    val prescriptions = api.getPrescriptions(apiKey, since).await().also { check(it.isSuccessful) }.body().orEmpty()
                    val doses = api.getUserMedication(apiKey, since).await().also { check(it.isSuccessful) }.body().orEmpty()
                    // The ids the server deleted since the last sync; the body may be null.
                    val deleted = api.getDeletedMeds(apiKey, since).await().also { check(it.isSuccessful) }.body()
                    realm.executeTransaction { r ->
                        for (p in prescriptions) {
                            // A row changed here keeps its local version.
                            if (r.where(Prescription::class.java).equalTo("id", p.id).equalTo("isDirty", true).count() > 0) continue
                            // Null when the catalogue has no medicine with that id.
                            p.medication = r.where(Medication::class.java).equalTo("id", p.medicationId).findFirst()
                            r.copyToRealmOrUpdate(p)
                        }
                        for (m in doses) {
                            if (r.where(UserMedication::class.java).equalTo("id", m.id).equalTo("isDirty", true).count() > 0) continue
                            m.medication = r.where(Medication::class.java).equalTo("id", m.medicationId).findFirst()
                            r.copyToRealmOrUpdate(m)
                        }
                        // Server deletions are marked deleted, not removed; ids not stored here
                        // are ignored.
                        deleted?.prescriptionsList?.forEach { id ->
                            r.where(Prescription::class.java).equalTo("id", id).findFirst()?.let {
                                it.deleted = true
                                r.copyToRealmOrUpdate(it)
                            }
                        }
                        deleted?.medicationsList?.forEach { id ->
                            r.where(UserMedication::class.java).equalTo("id", id).findFirst()?.let {
                                it.deleted = true
                                r.copyToRealmOrUpdate(it)
                            }
                        }
                    }
                }
                // Written only after every step passed, so the next sync asks for changes since
                // this one started.
                prefs.edit().putString(KEY_MEDS_SYNCED_AT, startedAt).apply()
            } catch (e: Exception) {
                // An unreachable server leaves the changes marked, for the next sync.
                e.printStackTrace()
            }
        }
    }

    /** True when the server turned a record down: its message is logged and the record stays marked. */
    private fun refused(response: Response<*>): Boolean {
        // The message is read with UserMedicationsErrorType for prescriptions as well as doses.
        if (!response.isSuccessful) Log.i("sync: " + errorMessage(response, UserMedicationsErrorType()))
        return !response.isSuccessful
    }

    /** The message of a failed response's error body, read with the step's error type. */
    private fun errorMessage(response: Response<*>, type: TypeToken<ErrorUtils>): String? =
        try {
            // A body that isn't valid JSON gives null; other exceptions go on to the caller.
            Gson().fromJson<ErrorUtils>(response.errorBody()?.charStream(), type.type)?.message
        } catch (e: JsonParseException) {
            null
        }

    /**
     * Keys of the sync's preferences.
     */
    companion object {
        /** When the last medication sync started, the server's modified_since for the next one. */
        const val KEY_MEDS_SYNCED_AT = "meds_synced_at"
    }
}
