package com.mellatro.ivf.ui.utils

import android.content.Context
import android.content.SharedPreferences
import com.mellatro.ivf.ui.model.Configuration
import com.mellatro.ivf.ui.model.User
import com.google.gson.Gson

object PreferenceHelper {

    private var editor: SharedPreferences.Editor? = null
    private val KEY_PREGNANT: String
    private val KEY_PROTOCOL_TYPE: String
    private val KEY_ID: String
    private val KEY_NAME: String
    private val KEY_DOB: String
    private val KEY_TOKEN: String
    private val KEY_TEMPORARY_TOKEN: String
    private val KEY_EMAIL: String
    private val KEY_PHONE: String
    private val KEY_CREATED_DATE: String
    private val KEY_STAGE: String
    private val KEY_NO_OF_FROZEN_EMBRYOS: String
    private val KEY_FERTILITY_START_DATE: String
    private val KEY_ACTIVE_STATUS: String
    private val KEY_FUTURE_TREATMENT_REMINDER: String
    private val KEY_SUBSCRIPTION_TYPE: String
    private val KEY_MEDS_DATA_FETCHED_FIRST_TIME: String
    private val IS_LOGIN: String
    private val KEY_IS_TEMPORARY_LOGIN: String
    private val KEY_USER_TYPE: String
    private val IS_ACTIVE_STATE: String
    private val KEY_USER_NAME: String
    private val KEY_PIN_CODE: String
    private val KEY_CLINIC_NAME: String
    private val KEY_FOLLOW_CODE: String
    private val KEY_CLINIC_ID: String
    private val KEY_CLINIC_CODE: String
    private val KEY_REGISTRATION_METHOD: String
    private val KEY_SHOW_RED_DOT_MED: String
    private val KEY_SHOW_RED_DOT_PROFILE: String
    private val KEY_SHOW_RED_DOT_MORE: String
    private val KEY_USER_LOGGED_OUT: String
    private val KEY_FCM_ID: String
    private val PROFILE_IMAGE_URI: String
    private val KEY_PARENT_DATA: String

    fun setUser(context: Context, user: User) {
        defaultPrefs(context).set(IS_LOGIN, true)
        defaultPrefs(context).set(KEY_IS_TEMPORARY_LOGIN, false)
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
        // This reads the stored FCM id back into the user object rather than saving one, so a
        // token kept from an earlier session is carried onto the freshly logged-in user.
        user.fcmId = defaultPrefs(context).get(KEY_FCM_ID, "")
        defaultPrefs(context).set(PROFILE_IMAGE_URI, user.image)
        defaultPrefs(context).set(
            KEY_PROTOCOL_TYPE,
            if (user.userType == USER_TYPE.FOLLOWER.userType) user.parent?.ivfType else user.ivfType
        )

        if (user.frozenEmbryos != null)
            defaultPrefs(context).set(KEY_NO_OF_FROZEN_EMBRYOS, user.frozenEmbryos)
        // The server stage "STAGE_n" is kept as the bare digit "n". Any other value, null
        // included, leaves the stored stage unchanged, so a stage from an earlier session can
        // survive.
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
        // Parent data is written only for followers, so for any other user the stored parent JSON
        // is whatever an earlier follower login left behind.
        if(user.userType == USER_TYPE.FOLLOWER.userType){
            val gson = Gson()
            defaultPrefs(context).set(KEY_PARENT_DATA,gson.toJson(user.parent))
        }
        // Every set before this only stages a change on the shared editor; this commit writes them
        // all in one go. The editor field is presumably assigned by defaultPrefs, so at least one
        // defaultPrefs call must come before any editor!! or it throws.
        editor!!.commit()
    }


    /**
     * A temporary login sets IS_LOGIN to false and keeps its token under a separate key, so
     * getAPIKey picks it only when no full login exists.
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
     * Returns 0 when no clinic id has been stored.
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
     * This stages the id but never commits, so it is written only when a later method on this
     * helper commits the shared editor.
     */
    fun setClinicId (context: Context , clinicId : Int)
    {
        defaultPrefs(context).set(KEY_CLINIC_ID, clinicId)
    }


    fun setClinicInfo(context: Context, clinicCode: String?, clinicName:String?) {
        defaultPrefs(context).set(
            KEY_CLINIC_CODE,
            clinicCode
        )
        defaultPrefs(context).set(
            KEY_CLINIC_NAME,
            clinicName
        )
        editor!!.commit()
    }


    fun setFirstTimeAppLaunched (context: Context, isFirstTime : Boolean)
    {
        defaultPrefs(context).set("first_time_app_launched", isFirstTime)
        editor!!.commit()
    }

    /**
     * Defaults to true, so a fresh install reports a first launch until
     * setFirstTimeAppLaunched(false) is committed.
     */
    fun isFirstTimeAppLaunched (context: Context) : Boolean
    {
        return defaultPrefs(context).getBoolean("first_time_app_launched" , true)
    }


    fun getRedDotInMedNav (context: Context) : Boolean{
        return defaultPrefs(context).getBoolean(KEY_SHOW_RED_DOT_MED, false)
    }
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
     * True until setMedsFirstTimeSyncAfterLogin stores false, which means the first meds sync
     * after login has not happened yet.
     */
    fun isMedsFirstTimeSyncedAfterLogin(context: Context) : Boolean
    {
        return defaultPrefs(context).getBoolean(KEY_MEDS_DATA_FETCHED_FIRST_TIME, true)
    }

    fun setMedsFirstTimeSyncAfterLogin(context: Context)
    {
        defaultPrefs(context).set(KEY_MEDS_DATA_FETCHED_FIRST_TIME, false)
        editor!!.commit()
    }



    /**
     * Only raises the logged-out flag; the login flags and stored tokens are left in place.
     */
    fun hasUserLoggedOut(context: Context) {

        defaultPrefs(context).set(KEY_USER_LOGGED_OUT, true)
        editor!!.commit()
    }

    /**
     * Not committed here. The new name is saved by the next commit through the shared editor.
     */
    fun setUserName(context: Context, updateName:String) {
        defaultPrefs(context).set(KEY_NAME,updateName)
    }
    /**
     * The full-login token wins over the temporary one. With neither login present the result is
     * an empty string, never null.
     */
    fun getAPIKey(context: Context): String {
        return when {
            isLoggedIn(context) -> defaultPrefs(context).get(KEY_TOKEN, "")!!
            isTemporarilyLoggedIn(context) -> defaultPrefs(context).get(KEY_TEMPORARY_TOKEN, "")!!
            else -> ""
        }
    }

    /**
     * Each configuration entry is stored under its own key as a plain preference, so a key that
     * matches one of the helper's fields overwrites it. A null key throws on config.key!!.
     */
    fun saveConfiguration(configurationList: ArrayList<Configuration>, context: Context) {
        for (i in 0..configurationList.size - 1) {
            val config = configurationList[i]
            defaultPrefs(context).set(config.key!!, config.value)
        }
        editor!!.commit()
    }

    /**
     * Reads back values stored by saveConfiguration; defaultValue is used when the key was never
     * saved.
     */
    fun getConfig(context: Context, key: String, defaultValue: String): String? {
        val preference = defaultPrefs(context)
        return preference.getString(key, defaultValue)
    }

    /**
     * Not committed here either; the activation values persist only when a later call commits.
     */
    fun activationPref (context: Context, name: String, code: String) {
        defaultPrefs(context).set(IS_ACTIVE_STATE,true)
        defaultPrefs(context).set(KEY_USER_NAME,name)
        defaultPrefs(context).set(KEY_PIN_CODE,code)
        defaultPrefs(context).set(KEY_SUBSCRIPTION_TYPE,SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType)
    }

    fun isActive(context: Context): Boolean {
        return defaultPrefs(context).get(IS_ACTIVE_STATE, false)!!
    }

    fun isPregnant(context: Context): Boolean {
        return defaultPrefs(context).get(KEY_PREGNANT, false)!!
    }

    /**
     * Stages the flag without committing; a later commit is needed to write it.
     */
    fun setActivationPref(context: Context, activationState: Boolean) {
        defaultPrefs(context).set(IS_ACTIVE_STATE, activationState)
    }

}
