/*
 * Base activity that applies the stored app language to each screen's context, reads Firebase
 * Remote Config to set per-user preference flags, the app language and a remote sign-out,
 * subscribes to a push topic, and can track connectivity. onCreate configures Remote Config and
 * starts a fetchAndActivate. Its completion listener parses JSON arrays of user ids from string
 * keys and compares each entry with the stored user's id. A matching sign-out entry runs
 * logoutUser, which signs out of Google and Facebook, syncs, then clears the session and opens
 * onboarding. Subclasses that call registerNetWorkStateCallBack publish connectivity changes to
 * the application's shared network state, and onDestroy unregisters that callback.
 */
package com.mellatro.ivf.ui.activity

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.IVFApplication
import com.mellatro.ivf.ui.model.NetworkStatesModel
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.syncmanager.SyncManager
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import org.json.JSONArray
import java.util.Locale

/**
 * A @{BaseActivity} to get and update configuration via Firebase Remote Config settings.
 * This changes the app language and logs out any user listed in the remote
 * logout (kill switch) list.
 */

abstract class BaseActivity : AppCompatActivity()
{
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var remoteConfig: FirebaseRemoteConfig

    /**
     * Holds the one callback this activity has registered, or null, so it can be unregistered
     * before re-registering and in onDestroy.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onDestroy() {
        // The anonymous callback keeps a reference to this activity, so unregistering here stops
        // connectivity events from reaching it after destruction.
        unregisterNetWorkStateCallBack()
        super.onDestroy()
    }

    private fun unregisterNetWorkStateCallBack() {
        // Does nothing when no callback is registered, and the field is cleared afterward, so a
        // second call is also a no-op.
        networkCallback?.let {
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it)
        }
        networkCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        remoteConfig = FirebaseRemoteConfig.getInstance()
        // Fetched values are cached for at least 600 seconds (ten minutes), so a fetchAndActivate
        // inside that window reuses the cached values.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(600)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        // The XML defaults apply to any key the fetched config lacks. Both setters are
        // asynchronous and are not awaited before the fetch below starts.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        getLanguageSettingsFromRemoteConfig()
        subscriptionBasedPushNotificationForNewPost()
    }

    /**
     * Subscribes to the push notification topic for new posts.
     */
    private fun subscriptionBasedPushNotificationForNewPost()
    {
        // Success is only logged; a failed subscription task is ignored.
        FirebaseMessaging.getInstance().subscribeToTopic("new_post")
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        Log.i("Subscription Success")
                    }
                }
    }

    override fun attachBaseContext(newBase: Context?) {
        // Every subclass gets a context that carries the stored language before any of its
        // resources are loaded.
        super.attachBaseContext(updateBaseContextLocale(newBase!!))
    }
    private fun updateBaseContextLocale(context: Context): Context {
        // Locale.setDefault changes the process-wide default locale, not just this activity's.
        val language = AppUtil.getAppLocale(context)
        val locale = Locale(language)
        Locale.setDefault(locale)

        // API 24 (N) and up get a new configuration context; below that the existing Resources are
        // updated in place and the same context is returned.
        return if (Build.VERSION.SDK_INT >= 24) {
            updateResourcesLocale(context, locale)
        } else updateResourcesLocaleLegacy(context, locale)
    }
    @TargetApi(Build.VERSION_CODES.N)
    private fun updateResourcesLocale(context: Context, locale: Locale): Context {
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        // createConfigurationContext returns a separate context, so the locale applies only where
        // the returned value is used.
        return context.createConfigurationContext(configuration)
    }

    private fun updateResourcesLocaleLegacy(context: Context, locale: Locale): Context {
        val resources = context.resources
        val configuration = resources.configuration
        // Configuration.locale and updateConfiguration are the pre-API 24 mechanism and change the
        // passed context's resources directly.
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }

    private fun getLanguageSettingsFromRemoteConfig()
    {
        // The listener is scoped to this activity, so it is dropped if the activity stops before
        // the fetch completes; a failed fetch changes nothing.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val defaultLanguageSwedish = remoteConfig.getBoolean(DEFAULT_LANGUAGE_CONFIG_KEY)
                    // The remote number is truncated, so both 3.0 and 3.9 give clinic id 3.
                    val clinicId = remoteConfig.getDouble("clinic_id").toInt()
                    val userReportList = remoteConfig.getString("user_report_enabled")

                    val forceAddUserJourneyList = remoteConfig.getString("user_medication_force_add_journey")
                    // An empty value leaves the stored force-add flag unchanged, and "[]" parses
                    // to an empty array with the same result. A malformed string makes the
                    // JSONArray constructor throw JSONException, which nothing here catches.
                    if (forceAddUserJourneyList.isNotEmpty())
                    {
                        val forceAddJourneyArray = JSONArray(forceAddUserJourneyList)
                        val forceAddJourneySize = forceAddJourneyArray.length()
                        if (forceAddJourneySize > 0) {
                            for (i in 0 until forceAddJourneySize) {
                                val forceAddJourneyId = forceAddJourneyArray.get(i)
                                // An entry matches when it is an Int equal to the user's id or
                                // equals the -1 wildcard. Example: user 7 with [12, -1] writes
                                // false at index 0, then true at index 1 and stops; with [12, 15]
                                // the last write is false.
                                if((forceAddJourneyId is Int && user.id == forceAddJourneyId) ||
                                    forceAddJourneyId == UserMedicationForceAddJourney.ALL.type) {
                                    PreferenceHelper.userJourneyForcefulJourneyAdd(this,true)
                                    break
                                }
                                else
                                    PreferenceHelper.userJourneyForcefulJourneyAdd(this,false)

                            }
                        }
                    }

                    val restrictedUserList = remoteConfig.getString("user_logout_enabled")
                    Log.i("RemoteConfigApiKey","Remote: ${restrictedUserList.length} UserID: ${user.id}")


                    // Compared with the remote clinic id below; the remote language setting is
                    // applied only when the two are equal.
                    val previousClinicIdSaved = PreferenceHelper.getClinicId(this)
                    if (userReportList.isNotEmpty())
                    {
                        val userIdsArray = JSONArray(userReportList)
                        Log.i("user list from remote config $userIdsArray")

                        val size: Int = userIdsArray.length()
                        if (size > 0) {
                            for (i in 0 until userIdsArray.length()) {
                                val userIdInRemote = userIdsArray[i]
                                Log.i("userIdInRemote remote config $userIdInRemote")

                                // The loop stops at the first match with true; otherwise each miss
                                // writes false. Example: user 5 with [3, 5] writes false, then
                                // true.
                                if (userIdInRemote == (user.id)) {
                                    PreferenceHelper.setUserReportEnabled(this, true)
                                    break
                                } else {
                                    PreferenceHelper.setUserReportEnabled(this, false)
                                }
                            }
                        }
                    }

                    if (restrictedUserList.isNotEmpty())
                    {

                        val forceSignOutArray = JSONArray(restrictedUserList)
                        val forceLogoutSize = forceSignOutArray.length()
                        if (forceLogoutSize > 0) {
                            for (i in 0 until forceLogoutSize) {
                                val forceLogoutId = forceSignOutArray[i]
                                // Each matching entry calls logoutUser, and the loop does not stop
                                // at a match.
                                if (forceLogoutId == (user.id)) {
                                    logoutUser()
                                } else {
                                    // This runs only at the last index when that entry is not the
                                    // user's id, and it resets a logged-in user's remote-logout
                                    // flag so a later listing can sign them out again. Example:
                                    // user 5 with [5, 9] calls logoutUser at index 0 and resets
                                    // the flag at index 1.
                                    if (i == forceSignOutArray.length() - 1 && forceLogoutId != user.id) {
                                        if (PreferenceHelper.isLoggedIn(this) == true) {
                                            PreferenceHelper.setUserHasLoggedOutRemotely(this, false)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    Log.i("Task Result defaultLanguageSwedish :: $defaultLanguageSwedish","clinic id :: $clinicId")
                    //we want to make sure the saved clinic id matches with remote id
                    //and then should default language sweden be true or false if false
                    //app language will be english
                    if(previousClinicIdSaved == clinicId && !defaultLanguageSwedish)
                    {
                        PreferenceHelper.setLanguage(this, "en")

                    }
                    //we want to make sure the saved clinic id matches with remote id
                    //and then should default language sweden be true and app language
                    //should always be swedish
                    else if(previousClinicIdSaved == clinicId && defaultLanguageSwedish)
                    {
                        PreferenceHelper.setLanguage(this, "sv")

                    }
                    else if(previousClinicIdSaved == clinicId && !defaultLanguageSwedish && "" != "en")
                    {
                        PreferenceHelper.setLanguage(this, "zh")
                    }
                    // The returned context is not used, so the change here comes from
                    // Locale.setDefault and, below API 24, the in-place resource update; the
                    // stored language takes full effect when a context is next attached.
                    updateBaseContextLocale(this)

                }
            }
    }
    /**
     * Logout user
     */
    private fun logoutUser() {
        // Google logout
        val googleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN)
        // signOut returns a Task that is not awaited, so the Facebook logout and the sync below
        // start immediately.
        googleSignInClient?.signOut()

        //Facebook Logout
        val isLoggedInFacebook: AccessToken? = AccessToken.getCurrentAccessToken()
        // Facebook logout runs only for a current, unexpired token.
        if (isLoggedInFacebook != null && !isLoggedInFacebook.isExpired) {
            LoginManager.getInstance().logOut()
        }
        val syncManager = SyncManager()
        syncManager.SyncManager(this@BaseActivity)
        // Only onSyncFinish acts; the other callbacks are empty.
        syncManager.sync(object : SyncManager.SyncLoadStateListener {
            override fun onSyncStart() {

            }

            override fun onUserDeleted() {
            }

            override fun onSyncFinish() {
                // Only an explicit false passes. Once the flag is set to true, later sign-outs do
                // not reopen onboarding until it is reset to false.
                if(PreferenceHelper.getUserHasLoggedOutRemotely(this@BaseActivity) == false)
                {
                    val intent = Intent(this@BaseActivity, OnboardingActivity::class.java)
                    // The intent is built before the session is cleared; finish and then
                    // startActivity replace this screen with onboarding.
                    PreferenceHelper.logoutUser(this@BaseActivity)

                    finish()
                    startActivity(intent)
                    // Written after PreferenceHelper.logoutUser, so this flag is the last value
                    // stored by the sign-out.
                    PreferenceHelper.setUserHasLoggedOutRemotely(this@BaseActivity,true)
                }
            }

            override fun onSyncRestart() {
            }

        }, true)
    }


    /**
     * get current logged-in user
     *
     * @return instance of the logged-in user
     */
    private val user: User
        get() = PreferenceHelper.getUser(this)

    /**
     * Network Connectivity Callback
     */
    fun registerNetWorkStateCallBack() {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Removing any earlier callback first keeps at most one registered per activity, so
        // repeated calls do not stack callbacks.
        unregisterNetWorkStateCallBack()
        // Matches networks that have internet capability over either Wi-Fi or cellular transport.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build(),
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // The "connection restored" snackbar shows only when the stored model's
                    // oldState is non-null and not AVAILABLE. While no model has been stored,
                    // oldState reads null and no snackbar appears.
                    if ((applicationContext as IVFApplication).getCurrentNetworkState()
                            .value?.oldState !== AppUtil.NetworkState.AVAILABLE
                    )
                        if ((applicationContext as IVFApplication).getCurrentNetworkState()
                                .value?.oldState != null
                        ) AppUtil.showCustomSnackBar(
                            activity = this@BaseActivity,
                            message = getString(R.string.connection_restored),
                            duration = 1000L,
                        )
                    (applicationContext as IVFApplication).getCurrentNetworkState().postValue(
                        NetworkStatesModel().apply {
                            // Each posted model copies the stored newState into oldState, so it
                            // records the transition, for example AVAILABLE to LOST.
                            oldState = (applicationContext as IVFApplication).getCurrentNetworkState().value?.newState
                            newState = AppUtil.NetworkState.AVAILABLE
                        }
                    )
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    (applicationContext as IVFApplication).getCurrentNetworkState()
                        .postValue(
                            NetworkStatesModel().apply {
                                oldState = (applicationContext as IVFApplication).getCurrentNetworkState().value?.newState
                                newState = AppUtil.NetworkState.LOST
                            }
                        )
                    // Every loss shows a 2-second error snackbar.
                    val message: String = getString(R.string.community_toastsSnackbar_networkLostPleaseTryAgainLater)
                    AppUtil.showCustomSnackBar(
                        activity = this@BaseActivity,
                        message = message,
                        duration = 2000L,
                        isError = true
                    )

                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    (applicationContext as IVFApplication).getCurrentNetworkState()
                        .postValue(
                            NetworkStatesModel().apply {
                                // This follows the same transition recording as onLost, with
                                // UNAVAILABLE and a 1-second error snackbar.
                                oldState = (applicationContext as IVFApplication).getCurrentNetworkState().value?.newState
                                newState = AppUtil.NetworkState.UNAVAILABLE
                            }
                        )
                    val message: String = getString(R.string.community_toastsSnackbar_networkUnavailablePleaseTryAgainLater)
                    AppUtil.showCustomSnackBar(
                        activity = this@BaseActivity,
                        message = message,
                        duration = 1000L,
                        isError = true,
                    )
                }
            }.also { networkCallback = it })
    }
    /**
     * A -1 entry in the force-add list matches every user.
     */
    enum class UserMedicationForceAddJourney(val type: Int) {
        ALL(-1)
    }

    companion object
    {
        // When the saved and remote clinic ids match, true selects Swedish and false selects
        // English.
        private const val DEFAULT_LANGUAGE_CONFIG_KEY = "default_language_swedish"
    }

}
