/*
 * Runs a splash screen that, when launched from a forum push, unpacks the push extras into a
 * one-time background job and then decides, after a short delay, whether to prompt a Play in-app
 * update or go straight to the next screen. onCreate sets up billing and sync and then chooses
 * between postAnimation and startMainActivity. startMainActivity creates the update manager that
 * appUpdateWork, requestUpdate and popupSnackbarForCompleteUpdate rely on, so those only run after
 * it. Update outcomes come back through onActivityResult and onStateUpdate. Every path that leaves
 * the screen ends in postAnimation, which forwards the alarm and notification extras to the next
 * activity.
 */
package com.mellatro.ivf.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.WindowManager

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.airbnb.lottie.LottieAnimationView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.IVFApplication
import com.mellatro.ivf.ui.forum.models.NotificationArgument
import com.mellatro.ivf.ui.forum.models.PushNotificationDate
import com.mellatro.ivf.ui.forum.utils.NotificationUpdateWorker
import com.mellatro.ivf.ui.syncmanager.SyncManager
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task
import com.google.gson.Gson
import com.mixpanel.android.mpmetrics.MixpanelAPI

import java.security.MessageDigest

@SuppressLint("CustomSplashScreen")
class SplashScreenActivity : BaseActivity(), InstallStateUpdatedListener {
    private var isFromSubsribedNotification = false
    private var notificationType: String? = ""
    /**
     * Starts as "0" and is overwritten by the post id from a forum push or by the "postId" extra
     * in postAnimation, then passed on as an extra.
     */
    var postId: String? = "0"
    internal lateinit var context: Context
    private lateinit var appUpdateManager: AppUpdateManager
    /**
     * Request codes passed to the update flow; onActivityResult tells flexible from immediate
     * results by these values alone.
     */
    private val REQUEST_CODE_FLEXI_UPDATE = 17362
    private val REQUEST_CODE_IMMEDIATE_UPDATE = 17363
    /**
     * Milliseconds: the long delay is used only while the animated splash is selected, the short
     * one for the static splash.
     */
    private val LONG_SPLASH_DISPLAY_TIME = 4500
    private val SHORT_SPLASH_DISPLAY_TIME = 1000
    var isFromForumNotification = false
    private var updateType: Int? = null
    private var requestCode: Int? = null

    /**
     * The type strings are what PreferenceHelper stores to decide whether the next launch shows
     * the animated or the static splash.
     */
    enum class SPLASH(val type: String) {
        STATIC("STATIC"),
        FULL("FULL")
    }

    /**
     * Order matters here: the push extras are read and the worker enqueued before any navigation,
     * so the job is queued even though the activity may finish soon after.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        context = this@SplashScreenActivity
        setContentView(R.layout.activity_splash_screen)

        val window = this.window
        val decor = window.decorView
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // On API 23+ the light status bar flag draws dark icons so they stay visible on the white
        // status bar set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
        window.statusBarColor = resources.getColor(R.color.color_white)

        val tvAppVersion = findViewById<CustomTextview>(R.id.splashScreenAppVersion)
        tvAppVersion.text = "3.9.5"

        Log.i("Check background notification data from system tray : " + intent.extras)
        val notificationArgument: NotificationArgument

        // The "arguments" extra marks a forum push delivered through the system tray; without it,
        // no push parsing or work is done.
        if (intent.extras != null &&
            intent.hasExtra("arguments")
        ) {
            val argumentsString = intent.getStringExtra("arguments")
            val msg = intent.getStringExtra("message")
            intent.getStringExtra("title")
            Log.i("ArgumentString :: $argumentsString")
            val gson = Gson()
            notificationArgument =
                gson.fromJson(argumentsString, NotificationArgument::class.java)
            // Only the post field of the parsed arguments is used here; the full JSON string is
            // also handed to the worker as KEY_ARG.
            postId = notificationArgument.post.toString()
            notificationType = "NEW_POST"
            isFromForumNotification = true

            // "created" and "updated" hold JSON that is parsed into PushNotificationDate and
            // reduced to a date value before being placed in the work data.
            val createdString = intent.getStringExtra("created")
            val createdStringDate =
                Gson().fromJson(createdString, PushNotificationDate::class.java)
            val createdData = createdStringDate.getDate()

            val updatedString = intent.getStringExtra("updated")
            val updatedStringDate =
                Gson().fromJson(updatedString, PushNotificationDate::class.java)
            val updatedData = updatedStringDate.getDate()

            val id = intent.getStringExtra("id")
            val seen = intent.getStringExtra("seen")
            val actorName = intent.getStringExtra("actor_name")
            val actorProfileImage = intent.getStringExtra("actor_profile_image")
            val detail = intent.getStringExtra("detail")

            Log.i("Post id : $postId")
            Log.i("Check is from forum notification :: $isFromForumNotification $postId $notificationType from splash activity")

            // Keys are read back by NotificationUpdateWorker; any extra that is absent goes in as
            // a null value under its key.
            val notifData = workDataOf(
                "KEY_MSG" to msg,
                "KEY_ARG" to argumentsString,
                "KEY_NOTIF_TYPE" to notificationType,
                "KEY_SEEN" to seen,
                "KEY_ID" to id,
                "KEY_CREATED" to createdData,
                "KEY_UPDATED" to updatedData,
                "KEY_ACTOR_NAME" to actorName,
                "KEY_ACTOR_PROFILE_IMAGE" to actorProfileImage,
                "KEY_DETAIL" to detail
            )

            val oneTimeWorkRequest =
                OneTimeWorkRequest.Builder(NotificationUpdateWorker::class.java)
                    .addTag("FORUM")
                    .setInputData(notifData)
                    .build()

            // Unique name with REPLACE means a newer push replaces any pending job under
            // "NOTIF_SYNC" instead of queuing a second one.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    "NOTIF_SYNC",
                    ExistingWorkPolicy.REPLACE,
                    oneTimeWorkRequest
                )
        }

        //Check Purchase Updates

        UserServices.setupBillingClient(context)
        UserServices.isPurchasedFromServer(this@SplashScreenActivity)


        // Copies the application's data-corruption result into preferences so other screens can
        // read it.
        PreferenceHelper.isDataCorrupted(context, (application as IVFApplication).isDataCorrupted())

        // Start Sync Manager
        SyncManager().apply {
            SyncManager(context)
            startSyncConfiguration()
        }

        // With "FromPatch" set, the delay and update check are skipped and the app moves on at
        // once; appUpdateManager is then never created.
        if (intent.getBooleanExtra("FromPatch", false)) {
            postAnimation()
        } else {
            startMainActivity()
        }
    }

    /**
     * Asks Play for update info and compares the stored latest version with the running version.
     * When no update is available or the request fails, the app moves on through postAnimation;
     * otherwise compareVersionName picks the update type.
     */
    private fun appUpdateWork() {
        val appUpdateInfoTask: Task<AppUpdateInfo>

        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo()

        // The stored version is an integer, e.g. 395, turned into [3, 9, 5]; the running version
        // string is split into the same three-part form.
        val versionList = dissectVersion(PreferenceHelper.getLatestAppVersion(context))
        val currentVersion = "3.9.5"
        val currentVersionList = dissectStringVersion(currentVersion)

        // Runs asynchronously, so the splash stays on screen until Play answers.
        appUpdateInfoTask.addOnCompleteListener {
            if (it.isSuccessful) {
                if (it.result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    compareVersionName(it.result, versionList, currentVersionList)
                } else {
                    postAnimation()
                }
            } else {
                postAnimation()
            }
        }
    }

    /**
     * Both lists are indexed at 0, 1 and 2, so each needs at least three entries; dissectVersion
     * always returns three, and the running version string must have three dot-separated numbers.
     */
    private fun compareVersionName(
        appUpdateInfo: AppUpdateInfo,
        versionList: List<Int>,
        currentVersionList: List<Int>
    ) {
        Log.i(
            "SplashScreenUpdate",
            "Pref: ${PreferenceHelper.getLatestAppVersion(this)}  " +
                    "VersionList: $versionList " +
                    "CurrentVersionList: $currentVersionList"
        )
        // Behind on major or minor version: immediate update, otherwise flexible
        when {
            // Worked cases with running [3, 9, 5]: stored [3, 9, 6] gives 3 >= 3 and 9 >= 9, so
            // this branch, flexible; stored [3, 10, 0] fails 9 >= 10 and stored [4, 0, 0] fails 3
            // >= 4, so both go to the immediate branch.
            currentVersionList[0] >= versionList[0] && (currentVersionList[0] > versionList[0] || currentVersionList[1] >= versionList[1]) -> {
                if (currentVersionList[0] <= versionList[0] && currentVersionList[1] <= versionList[1] && currentVersionList[2] < versionList[2]) {
                    requestUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE, REQUEST_CODE_FLEXI_UPDATE)
                } else {
                    requestUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE, REQUEST_CODE_FLEXI_UPDATE)
                }
            }
            else -> {
                requestUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE, REQUEST_CODE_IMMEDIATE_UPDATE)
            }
        }
    }

    /**
     * Launches Play's update UI for this activity; the result returns to onActivityResult under
     * the given request code.
     */
    private fun requestUpdate(
        appUpdateInfo: AppUpdateInfo,
        updateType: Int,
        requestCode: Int
    ) {
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo,
            updateType,
            this@SplashScreenActivity,
            requestCode
        )
    }

    /**
     * Creates appUpdateManager and registers this activity for install state changes; this must
     * happen before appUpdateWork, which reads the lateinit field.
     */
    private fun startMainActivity() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(context)
        appUpdateManager.registerListener(this)

        // Any stored value other than STATIC, including FULL after an update, plays the Lottie
        // animation from the start and waits the long delay.
        if (PreferenceHelper.getShowSplashAnimation(context) != SPLASH.STATIC.type) {
            // setup billing client just before splash
            UserServices.setupBillingClient(context)

            //Splash Screen With Animation

            findViewById<LottieAnimationView>(R.id.splashLottieView).progress = 0f
            findViewById<LottieAnimationView>(R.id.splashLottieView).playAnimation()

            Handler(Looper.getMainLooper()).postDelayed({
                // A stored latest version of 0 skips the Play check entirely and goes straight to
                // postAnimation.
                if (PreferenceHelper.getLatestAppVersion(context) != 0) {
                    appUpdateWork()
                } else postAnimation()
                //Show Static Splash Next Time
                PreferenceHelper.setShowSplashAnimation(context, SPLASH.STATIC.type)
            }, LONG_SPLASH_DISPLAY_TIME.toLong())
        } else {
            //Static Splash Screen
            Handler(Looper.getMainLooper())
                .postDelayed(
                    {
                        if (PreferenceHelper.getLatestAppVersion(context) != 0) {
                            appUpdateWork()
                        } else postAnimation()
                    },
                    SHORT_SPLASH_DISPLAY_TIME.toLong()
                )
        }
    }

    /**
     * Flexible: cancelling moves on, accepting shows an indefinite "updating" snackbar and waits
     * for onStateUpdate. Immediate: any result other than OK re-runs appUpdateWork, which prompts
     * again while an update is still available; OK marks the next launch for the animated splash.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_FLEXI_UPDATE -> {
                if (resultCode != Activity.RESULT_OK) {
                    postAnimation()
                } else {
                    Snackbar.make(
                        findViewById(android.R.id.content),
                        getString(R.string.response_updating),
                        Snackbar.LENGTH_INDEFINITE
                    ).show()
                }
            }
            REQUEST_CODE_IMMEDIATE_UPDATE -> {
                if (resultCode != Activity.RESULT_OK) {
                    appUpdateWork()
                } else {
                    PreferenceHelper.setShowSplashAnimation(context, SPLASH.FULL.type)
                }
            }
        }
    }

    /**
     * Read from the application on every access rather than stored in this activity.
     */
    val mixpanel: MixpanelAPI
        get() = (application as IVFApplication).mixpanel

    /**
     * Only DOWNLOADED is handled: the next launch is set to the animated splash and the user is
     * offered a restart to install.
     */
    override fun onStateUpdate(state: InstallState) {
        when {
            state.installStatus() == InstallStatus.DOWNLOADED -> {
                PreferenceHelper.setShowSplashAnimation(context, SPLASH.FULL.type)
                popupSnackbarForCompleteUpdate()
            }
        }
    }

    /**
     * Collects the alarm and forum-notification state and starts the next screen in a cleared
     * task, then finishes this one. The "notification_alarm" extra, when true, overrides the post
     * id and type taken from a push.
     */
    private fun postAnimation() {
        //Alarm
        var medicineAlarm = false
        // Inside run, getBooleanExtra and getStringExtra read the activity's launch intent, not
        // the new intents built below.
        intent.run {
            medicineAlarm = getBooleanExtra("medicine_alarm", false)
            if (getBooleanExtra("notification_alarm", false)) {
                isFromForumNotification = true
                postId = getStringExtra("postId")
                notificationType = getStringExtra("notificationType")
            }
        }

        Log.i("Check is from forum notification :: $isFromForumNotification $postId $notificationType from splash activity")

        // With the zh locale the first-launch flag is cleared and the app always goes to
        // onboarding, carrying the incoming alarm and notification extras.
        if (AppUtil.getAppLocale(context) == "zh") {
            // Clearing the first-launch flag here means zh users pass through onboarding on every
            // launch.
            PreferenceHelper.setFirstTimeAppLaunched(context, false)
            val intent = Intent()
            intent.setClass(this@SplashScreenActivity, OnboardingActivity::class.java)
            intent.putExtra("medicine_alarm", medicineAlarm)
            intent.putExtra("notification_alarm", isFromForumNotification)
            intent.putExtra("postId", postId)
            intent.putExtra("notificationType", notificationType)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            this@SplashScreenActivity.startActivity(intent)
            finish()
        } else {
            // Unlike the zh path, all extras from the launch intent are also copied onto this
            // intent.
            val intent = Intent()
            intent.setClass(
                this@SplashScreenActivity, IntroActivity::class.java
            )
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra(
                "medicine_alarm",
                medicineAlarm
            )
            intent.putExtra(
                "notification_alarm",
                isFromForumNotification
            )
            intent.putExtra("postId", postId)
            intent.putExtra("notificationType", notificationType)
            // putExtras runs after the explicit putExtra calls, so any launch extra with the same
            // key, such as "postId", replaces the value set above.
            if (this@SplashScreenActivity.intent.extras != null) {
                val extras = this@SplashScreenActivity.intent.extras
                intent.putExtras(extras!!)
            }
            this@SplashScreenActivity.startActivity(intent)
            finish()
        }
    }

    /**
     * Indefinite snackbar whose restart action calls completeUpdate to install the downloaded
     * flexible update, then unregisters the install listener.
     */
    private fun popupSnackbarForCompleteUpdate() {
        val snackbar = Snackbar.make(
            findViewById(android.R.id.content),
            R.string.response_update_downloaded,
            Snackbar.LENGTH_INDEFINITE
        )

        snackbar.apply {
            // completeUpdate is called before unregistering, so the listener is still registered
            // while the install starts.
            setAction(R.string.restart) {
                appUpdateManager.completeUpdate()
                appUpdateManager.unregisterListener(snackbar.context as InstallStateUpdatedListener)
            }
            setActionTextColor(resources.getColor(R.color.color_white))
            show()
        }
    }

    /**
     * Splits an integer version into three parts. Below 1000 it reads digits: 395 gives [3, 9, 5].
     * From 1000 up the thousands become the first part, the hundreds the second and the last two
     * digits the third: 1012 gives [1, 0, 12].
     */
    private fun dissectVersion(version: Int): List<Int> {
        // less than 1000 versioning
        val firstNum = version / 1000
        // In the three-digit form each minor and patch part can only be 0 to 9.
        return if (firstNum == 0) {
            //Maintain xyz format
            val tempF = version / 100
            val tempT = version % 100
            val tempS = tempT / 10
            val tempFst = tempT % 10
            listOf(tempF, tempS, tempFst)
        } else {
            // more than 1000 vesion
            val tempT = version % 1000
            val tempF = tempT / 100
            val tempS = tempT % 100
            listOf(firstNum, tempF, tempS)
        }
    }

    /**
     * Splits on "." and converts each part, so "3.9.5" gives [3, 9, 5]; a non-numeric part makes
     * toInt throw NumberFormatException.
     */
    private fun dissectStringVersion(version: String): List<Int> {
        val list = mutableListOf<Int>()
        val tempList = version.split(".")
        for (i in 0..tempList.size - 1) {
            list.add(tempList[i].toInt())
        }
        return list
    }

    /**
     * Returns the Base64 SHA digest of the first signing certificate, or the fallback text when
     * there is no signature or any exception occurs.
     */
    fun generateKeyHash(): String {
        return try {
            val info =
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            if (info.signatures.isNotEmpty()) {
                val signature = info.signatures[0]
                // "SHA" selects the SHA-1 digest from the Java security provider.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                String(Base64.encode(md.digest(), Base64.DEFAULT))
            } else {
                "key hash not found"
            }
        } catch (e: Exception) {
            Log.e("exception $e", "Unable to add super properties to JSONObject")
            "key hash not found"
        }
    }

    /**
     * Ends the billing client that onCreate and startMainActivity set up, before the activity is
     * torn down.
     */
    override fun onDestroy() {
        UserServices.endBillingClient()
        super.onDestroy()
    }

    /**
     * The channel id and name identify the forum channel registered by createChannel.
     */
    val CHANNEL_ID: String = "com.mellatro.ivf.CHANNEL_ID"
    val CHANNEL_NAME: String = "Forum"
    /**
     * Registers a high-importance forum channel with vibration, badge, lights and public
     * lockscreen visibility; below API 26 it does nothing.
     */
    private fun createChannel(notificationType: String) {
        //For Notification Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val grantedDescription = getString(R.string.forum_notification_message)

            // Create the NotificationChannel, but only on API 26+

            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel =
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance).apply {
                    enableVibration(true)
                    setShowBadge(true)
                    enableLights(true)
                    lightColor = Color.parseColor("#e8334a")
                    description = grantedDescription
                    lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    // Only "POST_COMMENT" sets the default notification sound explicitly on the
                    // channel.
                    if (notificationType == "POST_COMMENT") {
                        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                        setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT)
                    }
                }

            // Register the channel with the system
            val notificationManager: NotificationManager =
                manager as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
