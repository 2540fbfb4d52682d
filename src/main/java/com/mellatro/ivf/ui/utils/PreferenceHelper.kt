/*
 * Keeps the app's login state, profile fields, subscription data, onboarding answers and interface
 * flags in the default shared preferences, behind one object of key names and typed accessors.
 * Writes go through the set operator, which opens an editor for each value, stores it in the
 * shared editor field and applies it in the background. Several writers then call commit on that
 * last editor, so they need at least one set earlier in the same call. Reads go through the
 * reified get operator, which chooses getInt, getString or getBoolean from the requested type and
 * falls back to 0, empty text or false. setUser and createTemporaryUser fill the login state that
 * getUser, isLoggedIn and getAPIKey read, while logoutUser wipes the Realm database and the
 * preferences and keeps only pricing, language, version, splash and red-dot values.
 */
package com.mellatro.ivf.ui.utils

import android.content.SharedPreferences
import android.content.Context
import android.preference.PreferenceManager
import com.mellatro.ivf.ui.model.User
import com.google.gson.Gson
import com.mellatro.ivf.ui.model.Configuration
import android.app.Activity
import android.content.Intent
import com.mellatro.ivf.ui.activity.OnboardingActivity
import io.realm.Realm
import com.mellatro.ivf.ui.genericonboard.dto.OnboardAnswers

// Preference key names and the shared preference editor.
object PreferenceHelper {
    /**
     * The editor opened by the most recent set call. It is one field shared by every accessor, so
     * a later editor!!.commit() acts on whichever editor the last write opened, and it is null
     * until the first write.
     */
    var editor: SharedPreferences.Editor? = null
    /**
     * Each key string is the name stored on the device, so changing one makes values already saved
     * under the old name unreachable. This key's text is also written out literally in
     * setFirstTimeAppLaunched and isFirstTimeAppLaunched.
     */
    private const val KEY_IS_FIRST_TIME_APP_LAUNCHED = "first_time_app_launched"
    /**
     * Holds the same text as KEY_IS_FUTURE_JOURNEY_SHOWN, so both names refer to one stored entry.
     */
    const val KEY_FUTURE_JOURNEY_SHOWN = "future_journey_shown"
    private val CYCLE_RESET_ID_FOR_PRODUCTION = "CycleResetIdForProduction"
    val KEY_FLOW_STEP = "flow_step"
    val KEY_FLOW_PROGRESS = "flow_progress"
    val KEY_TRAVERSED_INDEX = "traversed_index"
    val KEY_USER_JOURNEY = "user_journey"
    val KEY_PROTOCOL_SELECTED = "protocol_selected"
    val KEY_PREGNANT = "pregnant"
    val KEY_PROTOCOL_TYPE = "protocol_type"
    val KEY_PROTOCOL_FINISHED = "protocol_end"
    val KEY_CURRENT_STAGE = "current_stage"
    val KEY_CURRENT_STAGE_ID = "current_stage_id"
    val KEY_CURRENT_MODIFIED_DATE = "modified_date"
    val KEY_ID = "id"
    val KEY_NAME = "name"
    val KEY_DOB = "dob"
    val KEY_TOKEN = "token"
    val KEY_TEMPORARY_TOKEN = "temporary_token"
    val KEY_EMAIL = "email"
    val KEY_PHONE = "phone"
    val KEY_CREATED_DATE = "created_date"
    val KEY_STAGE = "stage"
    val KEY_IVF_START_DATE = "ivf_start_date"
    val KEY_IVF_USER_JOURNEY_ID = "ivf_journey_id"
    val KEY_IVF_JSON_DESIGN_VERSION = "ivf_json_design_version"
    val KEY_NO_OF_FROZEN_EMBRYOS="no_of_frozen_embryos"
    val KEY_ACTION_JOURNEY = "journey"
    val KEY_FOLLOW_CODE_HELP = "follow_code_help"
    val KEY_FERTILITY_START_DATE = "fertility_start_date"
    /**
     * Read into subUserTypeStatus by getUser and written from it by setUser.
     */
    val KEY_ACTIVE_STATUS = "sub_user_type"
    val KEY_FUTURE_TREATMENT_REMINDER = "future_treatment_reminder"
    val KEY_ONBOARDING_INTERRUPTION = "onboarding_interruption"
    val KEY_SUBSCRIPTION_TYPE = "KEY_SUBSCRIPTION_TYPE"
    val KEY_PURCHASE_TYPE = "KEY_PURCHASE_TYPE"
    val KEY_MEDS_DATA_FETCHED_FIRST_TIME = "KEY_MEDS_DATA_FETCHED_FIRST_TIME"
    val PURCHASE_DATA = "purchase_data"
    val IS_LOGIN = "IsLoggedIn"
    val KEY_IS_TEMPORARY_LOGIN = "IsTemporaryLoggedIn"
    val USER_LOGGED_IN_REMOTE = "IsUserLoggedIn"
    val USER_LOGGED_OUT_FORCEFULLY = "UserLogOutForcefully"
    val KEY_USER_TYPE = "UserType"
    val IS_ACTIVE_STATE = "IsActive"
    val KEY_USER_NAME = "username"
    val KEY_PIN_CODE = "pinCode"
    val KEY_CLINIC_NAME = "clinicName"
    val KEY_FOLLOW_CODE = "followCode"
    val KEY_FOLLOW_CODE_TOGGLE_STATE = "followCodeToggleState"
    val PRODUCT_PRICE = "product_price"
    val SUBSCRIPTION_PRICE = "subscription_price"
    val SUBSCRIPTION_PRICE_QUARTERLY = "subscription_price_quarterly"
    val SUBSCRIPTION_PRICE_YEARLY = "subscription_price_yearly"
    val FREE_TRIAL_PERIOD_MONTHLY = "free_trial_period_monthly"
    val FREE_TRIAL_PERIOD_QUARTERLY = "free_trial_period_quarterly"
    val FREE_TRIAL_PERIOD_YEARLY = "free_trial_period_yearly"
    val IS_PURCHASED = "isPurchased"
    val KEY_PURCHASE_PENDING = "purchase_pending"
    val KEY_IS_TRIAL_PERIOD = "is_trial_period"
    val KEY_FREE_TRIAL_AVAILABLE = "is_free_trial_available"
    val KEY_PURCHASE_STATUS = "purchase_status"
    val KEY_USER_JOURNEY_FOLLOWER = "user_journey_follower"
    val KEY_CURRENT_STAGE_FOLLOWER = "current_stage_follower"
    val KEY_CURRENT_STAGE_FOLLOWER_NAME = "current_stage_follower_name"
    val KEY_CURRENT_PROTOCOL_TYPE_FOLLOWER = "current_protocol_follower"
    val KEY_IVF_USER_JOURNEY_ID_FOLLOWER = "current_journey_id_follower"
    val KEY_CLINIC_ID = "current_clinic_id"
    val KEY_CLINIC_CODE = "current_clinic_code"
    val APP_LANGUAGE = "language"
    val KEY_USER_REPORT_ENABLED = "user_report_enabled"
    val KEY_USER_REPORT_STORED = "user_report_stored"
    val KEY_REGISTRATION_METHOD = "registration_method"
    val REVENUE_CAT_APP_USER_ID = "app_user_id"
    val LATEST_APP_VERSION = "app_version_name"
    val SHOW_SPLASH_ANIMATION = "splash_animation"
    /**
     * Read by notificationToggleDisabled and written by setNotificationToggleShown.
     */
    val KEY_FIRST_MEDICINE_ADDED = "show_notification"
    private val KEY_APP_SESSION_COUNT = "app_session_count"
    val IS_PROTOCOL_SELECTION_LOCKED = "isProtocolSelectionLocked"
    private val KEY_DISCONTINUE = "key_discontinue"
    val KEY_COUNTRY = "key_country"
    val KEY_CITY = "key_city"
    val KEY_REGION = "key_region"
    private val KEY_TUTORIAL = "key_tutorial"
    private val KEY_TUTORIAL_NEW_FEATURE_COMMUNITY = "key_tutorial_new_feature_community"
    private val KEY_SHOW_RED_DOT_MED = "show_red_dot_in_med_nav"
    private val KEY_SHOW_RED_DOT_PROFILE = "show_red_dot_in_profile_nav"
    private val KEY_SHOW_RED_DOT_MORE = "show_red_dot_in_more_nav"
    private val KEY_SHOW_RED_DOT_TREATMENT = "show_red_dot_in_treatment"
    private val KEY_COMMUNITY_WELCOME_SCREEN_VIEWED = "community_welcome_screen_viewed"
    private val KEY_PERSONAL_BOARD_WELCOME_SCREEN_VIEWED =
        "personal_board_welcome_screen_viewed"
    private val KEY_ONBOARD_SUB_USER_TYPE = "key_onboard_sub_user_type"
    private val KEY_ONBOARD_FERTILITY_DATE = "key_onboard_fertility_date"
    private val KEY_ONBOARD_TREATMENT_START_DATE = "key_onboard_treatment_start_date"
    private val KEY_ONBOARD_FERTILITY_DATE_REMINDER = "key_onboard_fertility_date_reminder"
    private val KEY_ONBOARD_CUSTOM_PROTOCOL = "key_onboard_custom_protocol"
    private val KEY_ONBOARD_IVF_TYPE = "key_onboard_ivf_type"
    private val KEY_ONBOARD_JOURNEY_POINT_LABEL = "key_onboard_journey_point_label"
    private val KEY_ONBOARD_JOURNEY_POINT_STAGE = "key_onboard_journey_point_stage"
    private val KEY_USER_JOURNEY_FORCEFUL_ADD_JOURNEY = "key_user_medication_force_add_journey"
    private val KEY_DATA_CORRUPTED = "key_data_corrupted"
    private val KEY_USER_LOGGED_OUT = "key_user_logged_out"
    private val KEY_FCM_ID = "key_fcm_id"
    private val KEY_USER_BANNED_FROM_FORUM = "key_user_banned_from_forum"
    private val KEY_USER_BANNED_FROM_POSTING = "key_user_banned_from_posting"
    private val KEY_USER_BANNED_FROM_COMMENTING = "key_user_banned_from_commenting"
    private val KEY_FORUM_NEW_MESSAGE = "key_forum_new_message"
    private val KEY_FORUM_NOTIFICATION_COUNT = "key_forum_notification_cound"
    private val PROFILE_IMAGE_URI = "key_profile_image_uri"
    private val KEY_PARENT_DATA = "key_parent_data"
        /**
         * Chooses the editor call from the runtime type of value. A null of any type matches the
         * String? branch, so it reaches putString(key, null), which the platform treats as
         * removing the key. Long, Float, sets and any other type throw
         * UnsupportedOperationException. Each call opens its own editor and applies it, so a run
         * of sets is a run of separate background writes rather than one batch.
         */
        operator fun SharedPreferences.set(key: String, value: Any?) {
            when (value) {
                is String? -> edit { it.putString(key, value) }
                is Int -> edit { it.putInt(key, value) }
                is Boolean -> edit { it.putBoolean(key, value) }
                else -> throw UnsupportedOperationException("Not yet implemented")
            }
        }
        /** The same as prefs[key] = value, for callers that pass the preferences as an argument. */
        @JvmName("setIn")
        operator fun set(prefs: SharedPreferences, key: String, value: Any?) = prefs.set(key, value)

        /**
         * Removes every entry from the receiver's file in one background apply.
         */
        inline fun SharedPreferences.clearData(onClear: Boolean) {
            edit()?.clear()?.apply()
        }
        /**
         * Opens the app-private preference file with the given name from the context.
         */
        inline fun SharedPreferences.customPreference(context: Context, name: String): SharedPreferences {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
        /**
         * Every accessor in this object reads and writes this default file, so all keys share one
         * namespace.
         */
        fun defaultPrefs(context: Context): SharedPreferences {
            return PreferenceManager.getDefaultSharedPreferences(context)
        }
        /**
         * Returns a separate app-private file with the given name, so its keys cannot collide with
         * those in defaultPrefs.
         */
        fun customPrefs(context: Context, name: String): SharedPreferences {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
        // Opens an editor, stores it in [editor], lets the caller write to it and applies the changes.
        inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
            // Overwrites the shared field on each call, so only the newest editor stays reachable
            // afterwards.
            editor = edit()
            operation(editor!!)
            // apply writes to memory at once and to disk in the background, so a read right after
            // a set already sees the new value.
            editor!!.apply()

        }

    // Builds a User from the fields stored in the default shared preferences.
    fun getUser(context: Context): User {
        // Each field is read with its own default, so a key that was never written gives 0, empty
        // text or false rather than failing.
        val user = User()
        user.id = defaultPrefs(context).getInt(KEY_ID, 0)
        user.token = defaultPrefs(context).getString(KEY_TOKEN, "")!!
        user.name = defaultPrefs(context).getString(KEY_NAME, "")!!
        user.dob = defaultPrefs(context).getString(KEY_DOB, "")!!
        user.email = defaultPrefs(context).getString(KEY_EMAIL, "")!!
        user.phone = defaultPrefs(context).getString(KEY_PHONE, "")!!
        user.stage = defaultPrefs(context).getString(KEY_STAGE, "")!!
        user.created = defaultPrefs(context).getString(KEY_CREATED_DATE, "")!!
        user.userType = defaultPrefs(context).getString(KEY_USER_TYPE, "")!!
        user.fertilityStartDate = defaultPrefs(context).getString(KEY_FERTILITY_START_DATE, "")!!
        // This read and the other reads without !! keep the nullable result of getString. A value
        // present under the key is returned as it is.
        user.subUserTypeStatus = defaultPrefs(context).getString(KEY_ACTIVE_STATUS, "")
        user.futureTreatmentReminder = defaultPrefs(context).getBoolean(KEY_FUTURE_TREATMENT_REMINDER, false)
        user.followCode = defaultPrefs(context).getString(KEY_FOLLOW_CODE, "")!!
        user.subscriptionType = defaultPrefs(context).getString(KEY_SUBSCRIPTION_TYPE, "")
        user.registrationMethod = defaultPrefs(context).getString(KEY_REGISTRATION_METHOD, "")
        user.fcmId = defaultPrefs(context).getString(KEY_FCM_ID, "")
        user.image = defaultPrefs(context).getString(PROFILE_IMAGE_URI, "")

        // The parent is rebuilt only for followers. If KEY_PARENT_DATA is missing, Gson receives
        // null and returns null, so parent stays null.
        if (user.userType == USER_TYPE.FOLLOWER.userType) { //IS FOLLOWER
            user.parent = Gson().fromJson(
                defaultPrefs(context).getString(KEY_PARENT_DATA, null),
                User::class.java
            ) //FETCH PARENT USER..
        }

        return user
    }
    /**
     * Marks a full login by storing IS_LOGIN true and clearing the temporary flag. This is the
     * state that isLoggedIn and getAPIKey read to choose KEY_TOKEN over KEY_TEMPORARY_TOKEN.
     */
    fun setUser(context: Context, user: User) {
        defaultPrefs(context).set(IS_LOGIN, true)
        defaultPrefs(context).set(KEY_IS_TEMPORARY_LOGIN, false)
        // A null property here removes its key through the String? branch of set, rather than
        // leaving the old value in place.
        defaultPrefs(context).set(KEY_ID, user.id )
        defaultPrefs(context).set(KEY_TOKEN, user.token )
        defaultPrefs(context).set(KEY_NAME, user.name)
        defaultPrefs(context).set(KEY_DOB, user.dob)
        defaultPrefs(context).set(KEY_EMAIL, user.email)
        defaultPrefs(context).set(KEY_PHONE, user.phone)
        defaultPrefs(context).set(KEY_USER_TYPE, user.userType)
        defaultPrefs(context).set(KEY_FOLLOW_CODE, user.followCode)
        defaultPrefs(context).set(KEY_FERTILITY_START_DATE, user.fertilityStartDate)
        defaultPrefs(context).set(KEY_FUTURE_TREATMENT_REMINDER, user.futureTreatmentReminder)
        defaultPrefs(context).set(KEY_ACTIVE_STATUS, user.subUserTypeStatus)
        defaultPrefs(context).set(KEY_CREATED_DATE, user.created)
        defaultPrefs(context).set(KEY_REGISTRATION_METHOD, user.registrationMethod)
        defaultPrefs(context).set(KEY_SUBSCRIPTION_TYPE, user.subscriptionType)
        defaultPrefs(context).set(KEY_FCM_ID, user.fcmId)
        defaultPrefs(context).set(PROFILE_IMAGE_URI, user.image)
        // The ban flags go through their accessors, which write only when the argument is not
        // null, so a null ban field keeps the flag already stored.
        isUserBannedFromForum(context, user.bannedFromForum)
        isUserBannedFromPosting(context, user.bannedFromPosting)
        isUserBannedFromCommenting(context, user.bannedFromCommenting)
        // A follower's protocol type comes from the parent. With no parent the value is null and
        // the key is removed.
        defaultPrefs(context).set(
            KEY_PROTOCOL_TYPE,
            if (user.userType == USER_TYPE.FOLLOWER.userType) user.parent?.ivfType else user.ivfType
        )

        // Skipped when null, so an earlier stored count survives a user whose count is absent.
        if (user.frozenEmbryos != null)
            defaultPrefs(context).set(KEY_NO_OF_FROZEN_EMBRYOS, user.frozenEmbryos)
        // Maps the server stage name to a single digit, for example "STAGE_3" becomes "3". Any
        // other value, including null, writes nothing, so the previously stored stage remains.
        when (user.stage) {
            "STAGE_1" -> {
                defaultPrefs(context).set(KEY_STAGE, "1")
            }
            "STAGE_2" -> {
                defaultPrefs(context).set(KEY_STAGE, "2")
            }
            "STAGE_3" -> {
                defaultPrefs(context).set(KEY_STAGE, "3")
            }
            "STAGE_4" -> {
                defaultPrefs(context).set(KEY_STAGE, "4")
            }
            "STAGE_5" -> {
                defaultPrefs(context).set(KEY_STAGE, "5")
            }
            else ->{
            }
        }
        // Serialises the whole parent as JSON so that getUser can rebuild it with Gson for
        // followers.
        if(user.userType == USER_TYPE.FOLLOWER.userType){
            val gson = Gson()
            defaultPrefs(context).set(KEY_PARENT_DATA,gson.toJson(user.parent))
        }
        // Needs a set call earlier in this method to have filled editor; it then commits that
        // editor synchronously after the earlier background applies.
        editor!!.commit()
    }
    /**
     * Stores a guest session with IS_LOGIN false and the temporary flag true. The token goes under
     * KEY_TEMPORARY_TOKEN rather than KEY_TOKEN, so getAPIKey uses it only while no full login
     * exists.
     */
    fun createTemporaryUser(context: Context, user: User) {
        defaultPrefs(context).set(IS_LOGIN, false)
        defaultPrefs(context).set(KEY_IS_TEMPORARY_LOGIN, true)
        defaultPrefs(context).set(KEY_ID, user.id )


        defaultPrefs(context).set(KEY_TEMPORARY_TOKEN, user.token )
        defaultPrefs(context).set(KEY_NAME, user.name)

        defaultPrefs(context).set(KEY_EMAIL, user.email)
        defaultPrefs(context).set(KEY_PHONE, user.phone)
        defaultPrefs(context).set(KEY_USER_TYPE, user.userType)
        defaultPrefs(context).set(KEY_CREATED_DATE, user.created)
        if (user.frozenEmbryos != null)
            defaultPrefs(context).set(KEY_NO_OF_FROZEN_EMBRYOS, user.frozenEmbryos)
        // Uses the same stage mapping as setUser, where unmatched names leave KEY_STAGE unchanged.
        when (user.stage) {
            "STAGE_1" -> {
                defaultPrefs(context).set(KEY_STAGE, "1")
            }
            "STAGE_2" -> {
                defaultPrefs(context).set(KEY_STAGE, "2")
            }
            "STAGE_3" -> {
                defaultPrefs(context).set(KEY_STAGE, "3")
            }
            "STAGE_4" -> {
                defaultPrefs(context).set(KEY_STAGE, "4")
            }
            "STAGE_5" -> {
                defaultPrefs(context).set(KEY_STAGE, "5")
            }
            else ->{
            }
        }
        editor!!.commit()
    }
    /**
     * The reads below use the get operator, whose type comes from the default value given. Here
     * the default 0 selects getInt.
     */
    fun getClinicId(context: Context): Int {
        return defaultPrefs(context).get(KEY_CLINIC_ID, 0)!!
    }
    fun getClinicCode(context: Context): String {
        return defaultPrefs(context).get(KEY_CLINIC_CODE, "")!!
    }
    fun getClinicName(context: Context): String {
        return defaultPrefs(context).get(KEY_CLINIC_NAME, "")!!
    }
    /**
     * Written with apply only; nothing commits afterwards.
     */
    fun setClinicId (context: Context , clinicId : Int)
    {
        defaultPrefs(context).set(KEY_CLINIC_ID, clinicId)
    }
    /**
     * A null code or name removes that key, because null matches the String? branch of set.
     */
    fun setClinicInfo(context: Context, clinicCode: String?, clinicName:String?) {
        defaultPrefs(context).set(
            KEY_CLINIC_CODE,
            clinicCode
        )
        defaultPrefs(context).set(
            KEY_CLINIC_NAME,
            clinicName
        )
        // Relies on the two sets above having filled editor.
        editor!!.commit()
    }
    /**
     * The stored key text is written out here rather than taken from
     * KEY_IS_FIRST_TIME_APP_LAUNCHED, and the reader below must use the same text.
     */
    fun setFirstTimeAppLaunched (context: Context, isFirstTime : Boolean)
    {
        defaultPrefs(context).set("first_time_app_launched", isFirstTime)
        editor!!.commit()
    }
    /**
     * Defaults to true, so a fresh install, or any state after a clear, reports a first launch
     * until false is written.
     */
    fun isFirstTimeAppLaunched (context: Context) : Boolean
    {
        return defaultPrefs(context).getBoolean("first_time_app_launched" , true)
    }
    /**
     * Red-dot flags default to false and are among the values clearPreference carries across a
     * logout.
     */
    fun getRedDotInMedNav (context: Context) : Boolean{
        return defaultPrefs(context).getBoolean(KEY_SHOW_RED_DOT_MED, false)
    }
    /**
     * Writes the flag, then commits the editor that this set opened.
     */
    fun showRedDotInMedNav (context: Context , value:Boolean)
    {
        defaultPrefs(context).set(KEY_SHOW_RED_DOT_MED, value)
        editor!!.commit()
    }
    fun getRedDotInProfileNav (context: Context) : Boolean
    {
        return defaultPrefs(context).getBoolean(KEY_SHOW_RED_DOT_PROFILE, false)
    }
    fun showRedDotInProfileNav (context: Context , value:Boolean)
    {
        defaultPrefs(context).set(KEY_SHOW_RED_DOT_PROFILE, value)
        editor!!.commit()
    }
    fun getRedDotInMoreNav (context: Context) : Boolean
    {
        return defaultPrefs(context).getBoolean(KEY_SHOW_RED_DOT_MORE, false)
    }
    fun showRedDotInMoreNav (context: Context , value:Boolean)
    {
        defaultPrefs(context).set(KEY_SHOW_RED_DOT_MORE, value)
        editor!!.commit()
    }
    /**
     * Defaults to true. clearPreference does not keep this key, so after a logout the next login
     * is again treated as the first sync.
     */
    fun isMedsFirstTimeSyncedAfterLogin(context: Context) : Boolean
    {
        return defaultPrefs(context).getBoolean(KEY_MEDS_DATA_FETCHED_FIRST_TIME, true)
    }
    /**
     * Only ever stores false. The true state comes from the key being absent.
     */
    fun setMedsFirstTimeSyncAfterLogin(context: Context)
    {
        defaultPrefs(context).set(KEY_MEDS_DATA_FETCHED_FIRST_TIME, false)
        editor!!.commit()
    }
    /**
     * Stores true only. logoutUser writes the same key after its clear, so that the flag outlasts
     * the wipe.
     */
    fun hasUserLoggedOut(context: Context) {

        defaultPrefs(context).set(KEY_USER_LOGGED_OUT, true)
        editor!!.commit()
    }
    /**
     * Updates only KEY_NAME and does not commit; the other profile fields are left as stored.
     */
    fun setUserName(context: Context, updateName:String) {
        defaultPrefs(context).set(KEY_NAME,updateName)
    }
    /**
     * A full login takes precedence: when both flags are true, KEY_TOKEN is returned. With neither
     * flag set, the result is empty text.
     */
    fun getAPIKey(context: Context): String {
        return when {
            isLoggedIn(context) -> defaultPrefs(context).get(KEY_TOKEN, "")!!
            isTemporarilyLoggedIn(context) -> defaultPrefs(context).get(KEY_TEMPORARY_TOKEN, "")!!
            else -> ""
        }
    }
    /**
     * Writes each configuration value under its own key. config.key must not be null, and the
     * value's type must be one that set accepts, or set throws.
     */
    fun saveConfiguration(configurationList: ArrayList<Configuration>, context: Context) {
        for (i in 0..configurationList.size - 1) {
            val config = configurationList[i]
            defaultPrefs(context).set(config.key!!, config.value)
        }
        // An empty list writes nothing, so this commit then depends on editor having been filled
        // by some earlier write.
        editor!!.commit()
    }
    /**
     * Reads as text only; a key stored with another type makes the platform throw
     * ClassCastException.
     */
    fun getConfig(context: Context, key: String, defaultValue: String): String? {
        val preference = defaultPrefs(context)
        return preference.getString(key, defaultValue)
    }
    /**
     * Marks the account active and records the name and pin code. It also fixes the subscription
     * type to the clinic-code type without touching IS_PURCHASED.
     */
    fun activationPref (context: Context, name: String, code: String) {
        defaultPrefs(context).set(IS_ACTIVE_STATE,true)
        defaultPrefs(context).set(KEY_USER_NAME,name)
        defaultPrefs(context).set(KEY_PIN_CODE,code)
        defaultPrefs(context).set(KEY_SUBSCRIPTION_TYPE,SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType)
    }
    /**
     * Defaults to false when the key has never been written.
     */
    fun isActive(context: Context): Boolean {
        return defaultPrefs(context).get(IS_ACTIVE_STATE, false)!!
    }
    fun isPregnant(context: Context): Boolean {
        return defaultPrefs(context).get(KEY_PREGNANT, false)!!
    }
    /**
     * Sets the active flag to the given value, unlike activationPref, which always sets it to
     * true.
     */
    fun setActivationPref(context: Context, isBackingEnabled: Boolean) {
        defaultPrefs(context).set(IS_ACTIVE_STATE, isBackingEnabled)
    }
    fun getPurchaseType(context: Context): String {
        return defaultPrefs(context).get(KEY_PURCHASE_TYPE, "")!!
    }
    fun setPurchaseType(context: Context, purchaseType: String) {
        defaultPrefs(context).set(KEY_PURCHASE_TYPE, purchaseType)
    }
    fun subscriptionType(context: Context): String {
        return defaultPrefs(context).get(KEY_SUBSCRIPTION_TYPE, "")!!
    }
  /**
   * Paid, unsubscribed and no-subscription types each set the account active. Paid also sets
   * purchased to true, unsubscribed sets it to false, and no-subscription leaves it unchanged. Any
   * other value, including null, only stores the type.
   */
  fun setSubscriptionType(context: Context, type: String?) {
    when (type) {
        SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType -> {
            defaultPrefs(context).set(IS_ACTIVE_STATE, true)
            setPurchase(
                context, true
            )
        }
        SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType -> {
            defaultPrefs(context).set(IS_ACTIVE_STATE, true)
            setPurchase(context, false)
        }
        SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType -> {
            defaultPrefs(context).set(IS_ACTIVE_STATE, true)
        }
    }
    // Always runs after the branch. A null type removes KEY_SUBSCRIPTION_TYPE.
    defaultPrefs(context).set(KEY_SUBSCRIPTION_TYPE, type)
}
    /**
     * Writes the flag with apply only; getFollowCodeHelp reads it back with false as the default.
     */
    fun setFollowCodeHelp(context: Context, help: Boolean) {
        defaultPrefs(context).set(KEY_FOLLOW_CODE_HELP, help)
    }
    fun getFollowCodeHelp(context: Context): Boolean {
        return defaultPrefs(context).get<Boolean>(KEY_FOLLOW_CODE_HELP, false)!!
    }
    /**
     * When not logged in, it starts the onboarding screen and then finishes the caller. The cast
     * means context must be an Activity in that case, or a ClassCastException follows the start.
     */
    fun checkLogin(context: Context) {

        if (!isLoggedIn(context)) {
            val intent = Intent(context, OnboardingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            (context as Activity).finish()
        }
    }
    /**
     * Deletes every object in the default Realm in one transaction, then closes the instance. An
     * IllegalStateException from opening or writing is printed and swallowed, so logoutUser
     * carries on clearing the preferences.
     */
    fun clearDatabase(context: Context) {

        com.mellatro.ivf.ui.utils.Log.i("Workmanager logoutUser")
        try {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction { it.deleteAll() }
            realm.close()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }
    /**
     * Reads every value that must outlive the wipe before clearing, then writes those values back.
     * Missing prices or trial periods come back from the get fallback as empty text, and a missing
     * version comes back as 0, so after this call those keys exist with those values.
     */
    fun clearPreference(context: Context) {
        val LANGUAGE = getLanguage(context)
        val productPrice = getProductPrice(context)

        val subscriptionPrice = getMonthlySubscriptionPrice(context)
        val subscriptionPriceQuarterly = getQuarterlySubscriptionPrice(context)
        val subscriptionPriceYYearly = getYearlySubscriptionPrice(context)

        // getFreeTrialPeriod reads one key for each plan, and the three values are restored to
        // their matching keys below.
        val freeTrialMonthly = getFreeTrialPeriod(context, PURCHASE_TYPE.MONTHLY)
        val freeTrialQuarterly = getFreeTrialPeriod(context, PURCHASE_TYPE.QUARTERLY)
        val freeTrialYearly = getFreeTrialPeriod(context, PURCHASE_TYPE.YEARLY)

        val showSplashAnimation = getShowSplashAnimation(context)

        val latestAppVersion = getLatestAppVersion(context)


        // Show Red dot
        val isShowRedDotInMedNav = getRedDotInMedNav(context)
        val isShowRedDotInProfileNav = getRedDotInProfileNav(context)
        val isShowRedDotInMoreNav = getRedDotInMoreNav(context)
        // Opens a fresh editor on the default preferences, so the clear does not depend on an
        // earlier set having assigned one.
        editor = defaultPrefs(context).edit()
        // Clear and commit run synchronously, so the rewrites that follow, which use apply, are
        // ordered after the wipe.
        editor!!.clear()
        editor!!.commit()

        // Each restore goes through set, which opens and applies its own editor.
        defaultPrefs(context)[APP_LANGUAGE] = LANGUAGE
        defaultPrefs(context)[PRODUCT_PRICE] = productPrice
        defaultPrefs(context)[SUBSCRIPTION_PRICE] = subscriptionPrice

        defaultPrefs(context)[SUBSCRIPTION_PRICE_QUARTERLY] = subscriptionPriceQuarterly
        defaultPrefs(context)[SUBSCRIPTION_PRICE_YEARLY] = subscriptionPriceYYearly
        defaultPrefs(context)[FREE_TRIAL_PERIOD_MONTHLY] = freeTrialMonthly
        defaultPrefs(context)[FREE_TRIAL_PERIOD_QUARTERLY] = freeTrialQuarterly
        defaultPrefs(context)[FREE_TRIAL_PERIOD_YEARLY] = freeTrialYearly
        defaultPrefs(context)[SHOW_SPLASH_ANIMATION] = showSplashAnimation
        // app version
        defaultPrefs(context)[LATEST_APP_VERSION] = latestAppVersion
        // Show Red Dot
        defaultPrefs(context)[KEY_SHOW_RED_DOT_MED] = isShowRedDotInMedNav
        defaultPrefs(context)[KEY_SHOW_RED_DOT_PROFILE] = isShowRedDotInProfileNav
        defaultPrefs(context)[KEY_SHOW_RED_DOT_MORE] = isShowRedDotInMoreNav
        //reset flag
        defaultPrefs(context)[KEY_DATA_CORRUPTED] = false
    }
    /**
     * Order matters: the database and preferences are wiped first, then onboarding is started. The
     * logged-out flag is written last, because clearPreference would otherwise erase it.
     */
    fun logoutUser(context: Context) {

        // Calls clearDatabase, which swallows IllegalStateException, so a failure there does not
        // stop the preference wipe.
        clearDatabase(context)
        clearPreference(context)

        val i = Intent()
        i.setClass(context, OnboardingActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(i)

        // Written after clearPreference, so this flag is the one non-restored key that is set once
        // logout finishes.
        defaultPrefs(context)[KEY_USER_LOGGED_OUT] = true
    }
    /**
     * True only after setUser; createTemporaryUser and clearPreference leave it false or absent.
     */
    fun isLoggedIn(context: Context): Boolean {
        return defaultPrefs(context)[IS_LOGIN, false]!!
    }
    /**
     * Reads the flag stored under USER_LOGGED_IN_REMOTE, defaulting to false;
     * setUserHasLoggedOutRemotely writes the same key.
     */
    fun getUserHasLoggedOutRemotely(context: Context): Boolean {
        return defaultPrefs(context)[USER_LOGGED_IN_REMOTE, false]!!
    }
    fun setUserHasLoggedOutRemotely(context: Context, loggedIn: Boolean) {
        defaultPrefs(context)[USER_LOGGED_IN_REMOTE] = loggedIn

    }
    /**
     * Defaults to false, and clearPreference resets it by dropping the key.
     */
    fun isLogOutUserForcefully(context: Context): Boolean {
        return defaultPrefs(context)[USER_LOGGED_OUT_FORCEFULLY, false]!!
    }
    fun setLogOutUserForcefully(context: Context, value: Boolean) {
        defaultPrefs(context)[USER_LOGGED_OUT_FORCEFULLY] = value

    }
    /**
     * A null argument removes the stored entry.
     */
    fun setGitCommitCountToSharePref(context: Context, json: String?) {
        defaultPrefs(context)["GitCommitCount"] = json
    }
    fun getGitCommitCountFromSharePref(context: Context): String? {
        return defaultPrefs(context)["GitCommitCount", ""]
    }
    /**
     * Set to true by createTemporaryUser and to false by setUser.
     */
    fun isTemporarilyLoggedIn(context: Context): Boolean {
        return defaultPrefs(context)[KEY_IS_TEMPORARY_LOGIN, false]!!
    }
    fun getPurchase(context: Context): Boolean {
        return defaultPrefs(context)[IS_PURCHASED, false]!!
    }
    /**
     * setSubscriptionType also calls this for the paid and unsubscribed types.
     */
    fun setPurchase(context: Context, purchased: Boolean) {
        defaultPrefs(context)[IS_PURCHASED] = purchased

    }
    /**
     * Stores the purchase flag together with its raw data under PURCHASE_DATA.
     */
    fun setPurchase(context: Context, purchased: Boolean, purchaseData: String) {
        defaultPrefs(context)[IS_PURCHASED] = purchased
        defaultPrefs(context)[PURCHASE_DATA] = purchaseData
    }
    /**
     * A missing key gives empty text through the get fallback, not null.
     */
    fun getProductPrice(context: Context): String? {
        return defaultPrefs(context)[PRODUCT_PRICE, ""]
    }
    fun setProductPrice(context: Context, price: String?) {
        defaultPrefs(context)[PRODUCT_PRICE] = price

    }
    /**
     * Stores the given state under KEY_PURCHASE_PENDING; getPurchaseNotPending reads the same key
     * with false as default.
     */
    fun setPurchaseNotPending(context: Context, state: Boolean) {
        defaultPrefs(context)[KEY_PURCHASE_PENDING] = state
    }
    fun getPurchaseNotPending(context: Context): Boolean {
        return defaultPrefs(context)[KEY_PURCHASE_PENDING, false]!!
    }
    /**
     * Language is one of the values clearPreference restores, so it survives a logout.
     */
    fun setLanguage(context: Context, language: String) {
        defaultPrefs(context)[APP_LANGUAGE] = language
    }
    /**
     * Defaults to empty text when no language has been chosen.
     */
    fun getLanguage(context: Context): String {
        return defaultPrefs(context)[APP_LANGUAGE, ""]!!
    }
    fun getMonthlySubscriptionPrice(context: Context): String {
        return defaultPrefs(context)[SUBSCRIPTION_PRICE, ""]!!
    }
    fun setMonthlySubscriptionPrice(context: Context, price: String?) {
        defaultPrefs(context)[SUBSCRIPTION_PRICE] = price
    }

  
    /**
     * With no default given, the get fallback supplies empty text, so the !! does not fail on a
     * missing key.
     */
    fun getQuarterlySubscriptionPrice(context: Context): String {
        return defaultPrefs(context)[SUBSCRIPTION_PRICE_QUARTERLY]!!
    }
    fun setQuarterlySubscriptionPrice(context: Context, price: String?) {
        set(defaultPrefs(context), SUBSCRIPTION_PRICE_QUARTERLY, price)
    }
    /**
     * Missing yearly price also yields empty text from the fallback.
     */
    fun getYearlySubscriptionPrice(context: Context): String {
        return defaultPrefs(context)[SUBSCRIPTION_PRICE_YEARLY]!!
    }
    fun setYearlySubscriptionPrice(context: Context, price: String?) {
        set(defaultPrefs(context), SUBSCRIPTION_PRICE_YEARLY, price)
    }
    /**
     * Each plan reads its own key. Any other PURCHASE_TYPE value reads the quarterly key.
     */
    fun getFreeTrialPeriod(context: Context, purchaseType: PURCHASE_TYPE): String {
        return when (purchaseType) {
            PURCHASE_TYPE.MONTHLY ->  defaultPrefs(context).get<String>(FREE_TRIAL_PERIOD_MONTHLY)!!
            PURCHASE_TYPE.QUARTERLY ->  defaultPrefs(context).get<String>(FREE_TRIAL_PERIOD_QUARTERLY)!!
            PURCHASE_TYPE.YEARLY -> defaultPrefs(context).get<String>(FREE_TRIAL_PERIOD_YEARLY)!!
            else -> defaultPrefs(context).get<String>(FREE_TRIAL_PERIOD_QUARTERLY)!!
        }


    }
    /**
     * PURCHASE_TYPE values other than the three plans write nothing.
     */
    fun setFreeTrialPeriod(context: Context, purchaseType: PURCHASE_TYPE, value: String?) {
        when (purchaseType) {
            PURCHASE_TYPE.MONTHLY ->  set(defaultPrefs(context), FREE_TRIAL_PERIOD_MONTHLY, value)

            PURCHASE_TYPE.QUARTERLY -> set(defaultPrefs(context), FREE_TRIAL_PERIOD_QUARTERLY, value)


            PURCHASE_TYPE.YEARLY -> set(defaultPrefs(context),FREE_TRIAL_PERIOD_YEARLY,value)

            else -> {}
        }
    }
    /**
     * Commits the editor that this set opened.
     */
    fun setUserReportEnabled(context: Context,isReportEnabled:Boolean) {
        set(defaultPrefs(context), KEY_USER_REPORT_ENABLED,isReportEnabled)
        // Depends on the set call on the previous line having filled editor.
        editor!!.commit()
    }
    fun isUserReportEnabled(context:Context): Boolean {
        return defaultPrefs(context).get<Boolean>(KEY_USER_REPORT_ENABLED)!!
    }
    /**
     * A null argument is stored as false, so the flag always holds a value once this is called.
     */
    fun setIsTrialPeriod(context: Context, b: Boolean?) {
        set(defaultPrefs(context), KEY_IS_TRIAL_PERIOD, b?:false)
    }
    /**
     * Returns false when the key was never written.
     */
    fun getIsTrialPeriod(context: Context): Boolean {
        return defaultPrefs(context).get<Boolean>(KEY_IS_TRIAL_PERIOD)!!
    }
    /**
     * The one-argument overload reads the flag, and the two-argument overload below writes it.
     */
    fun isFreeTrialAvailable(context: Context): Boolean {
        return defaultPrefs(context).get<Boolean>(KEY_FREE_TRIAL_AVAILABLE)!!
    }
    fun isFreeTrialAvailable(context: Context, freeTrialAvailable: Boolean) {
        set(defaultPrefs(context), KEY_FREE_TRIAL_AVAILABLE, freeTrialAvailable)
    }
    /**
     * A null status is stored as empty text rather than removing the key.
     */
    fun setPurchaseStatus(context: Context,purchaseStatus:String?) {
        set(defaultPrefs(context), KEY_PURCHASE_STATUS, purchaseStatus?:"")
    }
    fun getPurchaseStatus(context: Context):String {
         return defaultPrefs(context).get<String>(KEY_PURCHASE_STATUS)!!
    }
    /**
     * Missing id gives empty text through the get fallback.
     */
    fun getRevenueCatAppUserId(context: Context):String {
        return defaultPrefs(context).get<String>(REVENUE_CAT_APP_USER_ID)!!
    }
    fun setRevenueCatAppUserId(context: Context,appUserId:String) {
        set(defaultPrefs(context), REVENUE_CAT_APP_USER_ID, appUserId)
    }
    /**
     * Reads as Int, defaulting to 0. A null passed to setLatestAppVersion removes the key, so this
     * then returns 0.
     */
    fun getLatestAppVersion(context: Context):Int {
        return defaultPrefs(context).get<Int>(LATEST_APP_VERSION)!!
    }
    /**
     * Passing null matches the String? branch of set and removes the key.
     */
    fun setLatestAppVersion(context: Context,appVersion:Int?) {
        set(defaultPrefs(context), LATEST_APP_VERSION, appVersion)
    }
    /**
     * Kept across logout by clearPreference, defaulting to empty text when unset.
     */
    fun getShowSplashAnimation(context: Context):String {
        return defaultPrefs(context).get<String>(SHOW_SPLASH_ANIMATION)!!
    }
    fun setShowSplashAnimation(context: Context,splash:String) {
        set(defaultPrefs(context), SHOW_SPLASH_ANIMATION, splash)
    }
    /**
     * Only ever stores true, then commits synchronously.
     */
    fun setUserReportStoredFile(context:Context) {
        set(defaultPrefs(context), KEY_USER_REPORT_STORED,true)
        editor!!.commit()
    }
    fun isUserReportStoredInFile(context:Context): Boolean {
        return defaultPrefs(context).get<Boolean>(KEY_USER_REPORT_STORED)!!
    }
    /**
     * Reads the KEY_FIRST_MEDICINE_ADDED entry, defaulting to false.
     */
    fun notificationToggleDisabled(context: Context): Boolean {
        return defaultPrefs(context).get<Boolean>(KEY_FIRST_MEDICINE_ADDED)!!
    }
    /**
     * Writes the same entry that notificationToggleDisabled reads.
     */
    fun setNotificationToggleShown(
        context: Context,
        value: Boolean
    ) {
        set(defaultPrefs(context),
            KEY_FIRST_MEDICINE_ADDED, value)
    }
    // Reads an Int, String or Boolean value; falls back to defaultValue, or to 0, "" or false.
    @Suppress("UNCHECKED_CAST")
    /** The same as prefs[key, defaultValue], for callers that pass the preferences as an argument. */
    @JvmName("getFrom")
    inline operator fun <reified T : Any> get(prefs: SharedPreferences, key: String, defaultValue: T? = null): T? = prefs.get(key, defaultValue)

    /**
     * The branch is chosen from the reified type. With defaultValue = false, for example, T is
     * Boolean and getBoolean runs. If the stored value has a different type than requested, the
     * platform getter throws ClassCastException. Types other than Int, String and Boolean throw
     * UnsupportedOperationException.
     */
    inline operator fun <reified T : Any> SharedPreferences.get(key: String, defaultValue: T? = null): T? {
        return when (T::class) {
            Int::class -> getInt(key, defaultValue as? Int ?: 0) as T?
            String::class -> getString(key, defaultValue as? String ?: "") as T?
            Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false) as T?
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }
    /**
     * Holds the same text as the public KEY_FUTURE_JOURNEY_SHOWN, so writes through either name
     * change one entry.
     */
    private const val KEY_IS_FUTURE_JOURNEY_SHOWN = "future_journey_shown"
    /**
     * Returns empty text when no journey id has been stored.
     */
    fun getCurrentJourneyId(context: Context) = defaultPrefs(context)[KEY_IVF_USER_JOURNEY_ID, ""]!!
    /** Future Journey */
    fun isFutureJourneyShown(context: Context) = defaultPrefs(context)[KEY_IS_FUTURE_JOURNEY_SHOWN, false]!!
    fun setIsFutureJourneyShown(context: Context, value: Boolean) {
        defaultPrefs(context)[KEY_IS_FUTURE_JOURNEY_SHOWN] = value
    }
    /**
     * Defaults to false when never set.
     */
    fun isProtocolLockedInRestartTreatment(context: Context) =
        defaultPrefs(context)[IS_PROTOCOL_SELECTION_LOCKED, false]!!
    /**
     * Locking also resets the protocol-selected flag to false. Unlocking leaves that flag as it
     * was.
     */
    fun setIsProtocolLockedInRestartTreatment(context: Context, isProtocolSelectionLocked: Boolean) {
        defaultPrefs(context)[IS_PROTOCOL_SELECTION_LOCKED] = isProtocolSelectionLocked
        if (isProtocolSelectionLocked) {
            defaultPrefs(context)[KEY_PROTOCOL_SELECTED] = false
        }
    }
    /**
     * Returns empty text when no id was stored.
     */
    fun getCycleResetJourneyIdForProduction(context: Context) =
        defaultPrefs(context)[CYCLE_RESET_ID_FOR_PRODUCTION, ""]
    fun setCycleResetJourneyIdForProduction(context: Context, journeyIdCycleReset: String) {
        defaultPrefs(context)[CYCLE_RESET_ID_FOR_PRODUCTION] = journeyIdCycleReset
    }
    /**
     * Keeps the two flags opposite: true stores discontinued true and protocol-selected false, and
     * false stores the reverse.
     */
    fun setIsUserInDiscontinueState(context: Context, setDiscontinued: Boolean) {
        defaultPrefs(context)[KEY_DISCONTINUE] = setDiscontinued
        defaultPrefs(context)[KEY_PROTOCOL_SELECTED] = !setDiscontinued
    }
    fun isUserInDiscontinueState(context: Context) = defaultPrefs(context)[KEY_DISCONTINUE, false]!!
    /**
     * Passing a value also writes the community-feature tutorial flag, so marking the main
     * tutorial marks both. Passing null only reads.
     */
    fun isTutorialShown(context: Context, shown: Boolean? = null): Boolean {
        if (shown != null) {
            defaultPrefs(context)[KEY_TUTORIAL] = shown
            defaultPrefs(context)[KEY_TUTORIAL_NEW_FEATURE_COMMUNITY] = shown
        }
        return defaultPrefs(context)[KEY_TUTORIAL, false]!!
    }
    /**
     * Writes only its own flag, leaving KEY_TUTORIAL unchanged.
     */
    fun isTutorialNewFeatureCommunityShown(context: Context, shown: Boolean? = null): Boolean {
        if (shown != null) {
            defaultPrefs(context)[KEY_TUTORIAL_NEW_FEATURE_COMMUNITY] = shown
        }
        return defaultPrefs(context)[KEY_TUTORIAL_NEW_FEATURE_COMMUNITY, false]!!
    }
    /**
     * Null reads without writing; otherwise the value is stored first and then read back.
     */
    fun isCommunityWelcomeScreenViewed(context: Context, viewed: Boolean? = null): Boolean {
        if (viewed != null) {
            defaultPrefs(context)[KEY_COMMUNITY_WELCOME_SCREEN_VIEWED] = viewed
        }
        return defaultPrefs(context)[KEY_COMMUNITY_WELCOME_SCREEN_VIEWED, false]!!
    }
    /**
     * Same store-then-read pattern as the community welcome flag, defaulting to false.
     */
    fun isPersonalBoardWelcomeScreenViewed(context: Context, viewed: Boolean? = null): Boolean {
        if (viewed != null) {
            defaultPrefs(context)[KEY_PERSONAL_BOARD_WELCOME_SCREEN_VIEWED] = viewed
        }
        return defaultPrefs(context)[KEY_PERSONAL_BOARD_WELCOME_SCREEN_VIEWED, false]!!
    }
    /**
     * The one-argument form reads the flag, defaulting to false; the two-argument form writes it.
     */
    fun isOnboardingInterrupted(context: Context) =
        defaultPrefs(context)[KEY_ONBOARDING_INTERRUPTION, false]!!
    fun isOnboardingInterrupted(context: Context, setInterrupted: Boolean) {
        defaultPrefs(context)[KEY_ONBOARDING_INTERRUPTION] = setInterrupted
    }
    /**
     * This is the same key that getUser reads into fertilityStartDate.
     */
    fun getFertilityStartDate(context: Context) =
        defaultPrefs(context)[KEY_FERTILITY_START_DATE, ""]
    fun setFertilityStartDate(context: Context, date: String?) {
        defaultPrefs(context)[KEY_FERTILITY_START_DATE] = date
    }
    /**
     * The same key that setUser and setNecessaryAnswersToPrefs write.
     */
    fun isFutureTreatmentReminder(context: Context) =
        defaultPrefs(context)[KEY_FUTURE_TREATMENT_REMINDER, false]!!
    fun isFutureTreatmentReminder(context: Context, value: Boolean) {
        defaultPrefs(context)[KEY_FUTURE_TREATMENT_REMINDER] = value
    }
    /**
     * Defaults to 0. Callers increment the count by reading it and writing the new value through
     * setAppSessionCount.
     */
    fun getAppSessionCount(context: Context) = defaultPrefs(context)[KEY_APP_SESSION_COUNT, 0]!!
    fun setAppSessionCount(context: Context, value: Int) {
        defaultPrefs(context)[KEY_APP_SESSION_COUNT] = value
    }
    /**
     * A non-null value is stored before the read, so the call returns what it just wrote.
     */
    fun userJourneyForcefulJourneyAdd(context: Context, value: Boolean? = null): Boolean {
        value?.let { defaultPrefs(context)[KEY_USER_JOURNEY_FORCEFUL_ADD_JOURNEY] = value }
        return defaultPrefs(context)[KEY_USER_JOURNEY_FORCEFUL_ADD_JOURNEY, false]!!
    }
    // Flag accessors below store the given value when it is not null, then return the stored one.
    fun isDataCorrupted(context: Context, corrupted: Boolean? = null): Boolean {
        // Writes through set, so the value is applied before the read below and that read sees it.
        corrupted?.let { defaultPrefs(context).set(KEY_DATA_CORRUPTED, it) }
        return defaultPrefs(context)[KEY_DATA_CORRUPTED, false]!!
    }
    /**
     * setUser calls this with the user's ban field; a null there keeps the stored flag.
     */
    fun isUserBannedFromForum(context: Context, banned: Boolean? = null): Boolean {
        banned?.let { defaultPrefs(context).set(KEY_USER_BANNED_FROM_FORUM, it) }
        return defaultPrefs(context)[KEY_USER_BANNED_FROM_FORUM, false]!!
    }
    /**
     * Same store-then-read pattern as the forum ban, defaulting to false.
     */
    fun isUserBannedFromPosting(context: Context, banned: Boolean? = null): Boolean {
        banned?.let { defaultPrefs(context).set(KEY_USER_BANNED_FROM_POSTING, it) }
        return defaultPrefs(context)[KEY_USER_BANNED_FROM_POSTING, false]!!
    }
    /**
     * Same pattern again for commenting, defaulting to false.
     */
    fun isUserBannedFromCommenting(context: Context, banned: Boolean? = null): Boolean {
        banned?.let { defaultPrefs(context).set(KEY_USER_BANNED_FROM_COMMENTING, it) }
        return defaultPrefs(context)[KEY_USER_BANNED_FROM_COMMENTING, false]!!
    }
    /**
     * Saves the onboarding answers under their own keys. Name and date of birth go to
     * KEY_USER_NAME and KEY_DOB, which activationPref and setUser also write, so the last writer
     * wins.
     */
    fun setOnboardAnswers(context: Context, onboardAnswers: OnboardAnswers) {
        val preferences = defaultPrefs(context)
        // Each answer is written by its own set call; a null answer removes its key.
        preferences.set(KEY_ONBOARD_SUB_USER_TYPE, onboardAnswers.subUserType)
        preferences.set(
            KEY_ONBOARD_FERTILITY_DATE,
            onboardAnswers.fertilityStartDate
        )
        preferences.set(
            KEY_ONBOARD_TREATMENT_START_DATE,
            onboardAnswers.treatmentStartDate
        )
        preferences.set(
            KEY_ONBOARD_FERTILITY_DATE_REMINDER,
            onboardAnswers.fertilityReminder
        )
        preferences.set(
            KEY_ONBOARD_CUSTOM_PROTOCOL,
            onboardAnswers.customProtocol
        )
        preferences.set(KEY_ONBOARD_IVF_TYPE, onboardAnswers.ivfType)
        preferences.set(
            KEY_ONBOARD_JOURNEY_POINT_LABEL,
            onboardAnswers.journeyPointLabel
        )
        preferences.set(
            KEY_ONBOARD_JOURNEY_POINT_STAGE,
            onboardAnswers.journeyPointStage
        )
        // Shares KEY_USER_NAME with activationPref.
        preferences.set(KEY_USER_NAME, onboardAnswers.userName)
        preferences.set(KEY_DOB, onboardAnswers.dateOfBirth)
    }
    /**
     * Rebuilds the answers from the keys written by setOnboardAnswers. Missing text answers come
     * back as empty text and the reminder as false.
     */
    fun getOnboardAnswers(context: Context): OnboardAnswers {
        val onboardAnswers = OnboardAnswers()
        onboardAnswers.subUserType = defaultPrefs(context)[KEY_ONBOARD_SUB_USER_TYPE, ""]
        onboardAnswers.fertilityStartDate = defaultPrefs(context)[KEY_ONBOARD_FERTILITY_DATE, ""]
        onboardAnswers.treatmentStartDate =
            defaultPrefs(context)[KEY_ONBOARD_TREATMENT_START_DATE, ""]
        // The elvis keeps the field non-null even though get is declared to return a nullable
        // type.
        onboardAnswers.fertilityReminder =
            defaultPrefs(context)[KEY_ONBOARD_FERTILITY_DATE_REMINDER, false] ?: false
        onboardAnswers.customProtocol =
            defaultPrefs(context)[KEY_ONBOARD_CUSTOM_PROTOCOL, ""]
        onboardAnswers.ivfType = defaultPrefs(context)[KEY_ONBOARD_IVF_TYPE, ""]
        onboardAnswers.journeyPointLabel =
            defaultPrefs(context)[KEY_ONBOARD_JOURNEY_POINT_LABEL, ""]
        onboardAnswers.journeyPointStage =
            defaultPrefs(context)[KEY_ONBOARD_JOURNEY_POINT_STAGE, ""]
        onboardAnswers.userName = defaultPrefs(context)[KEY_USER_NAME, ""]
        onboardAnswers.dateOfBirth = defaultPrefs(context)[KEY_DOB, ""]

        return onboardAnswers
    }
    /**
     * Copies the onboarding answers into the profile keys that getUser and the journey code read.
     * It also resets the pregnant and discontinued flags to false.
     */
    fun setNecessaryAnswersToPrefs(context: Context, onboardAnswers: OnboardAnswers) {
        val preferences = defaultPrefs(context)
        preferences.set(
            KEY_FERTILITY_START_DATE,
            onboardAnswers.fertilityStartDate
        )
        preferences.set(
            KEY_FUTURE_TREATMENT_REMINDER,
            onboardAnswers.fertilityReminder
        )
        preferences.set(KEY_NAME, onboardAnswers.userName)
        // Stores journeyPointStage as it is, without the STAGE_ mapping that setUser applies.
        preferences.set(KEY_STAGE, onboardAnswers.journeyPointStage)
        preferences.set(KEY_PROTOCOL_TYPE, onboardAnswers.ivfType)
        // Starting from onboarding always begins in a non-pregnant, non-discontinued state.
        preferences.set(KEY_PREGNANT, false)
        preferences.set(KEY_DISCONTINUE, false)
    }
    /**
     * Null reads without writing; otherwise the value is stored and returned.
     */
    fun hasNewForumMessage(context: Context, hasNewForumMessage: Boolean? = null): Boolean {
        hasNewForumMessage?.let { defaultPrefs(context).set(KEY_FORUM_NEW_MESSAGE, it) }
        return defaultPrefs(context)[KEY_FORUM_NEW_MESSAGE, false]!!
    }
    /**
     * Stores the count through the Int branch of set when given, then returns the stored count,
     * defaulting to 0.
     */
    fun forumNotificationCount(context: Context, value: Int? = null): Int {
        value?.let { defaultPrefs(context).set(KEY_FORUM_NOTIFICATION_COUNT, it) }
        return defaultPrefs(context)[KEY_FORUM_NOTIFICATION_COUNT, 0]!!
    }
}

/** The stored text under the key, or null. */
fun SharedPreferences.getPreference(key: String): String? = getString(key, null)
