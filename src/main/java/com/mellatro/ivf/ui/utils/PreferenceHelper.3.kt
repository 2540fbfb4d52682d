package com.mellatro.ivf.ui.utils

import android.content.Context
import com.mellatro.ivf.ui.model.User
import com.google.gson.Gson

class PreferenceHelper {
    companion object {
        private val KEY_ID: String
        private val KEY_NAME: String
        private val KEY_DOB: String
        private val KEY_TOKEN: String
        private val KEY_EMAIL: String
        private val KEY_PHONE: String
        private val KEY_CREATED_DATE: String
        private val KEY_STAGE: String
        private val KEY_FERTILITY_START_DATE: String
        private val KEY_ACTIVE_STATUS: String
        private val KEY_FUTURE_TREATMENT_REMINDER: String
        private val KEY_SUBSCRIPTION_TYPE: String
        private val KEY_USER_TYPE: String
        private val KEY_FCM_ID: String
        private val KEY_FOLLOW_CODE: String
        private val KEY_PARENT_DATA: String
        private val KEY_REGISTRATION_METHOD: String
        private val PROFILE_IMAGE_URI: String
    }

    // Builds a User from the fields stored in the default shared preferences.
    fun getUser(context: Context): User {
        val user = User()
        user.id = defaultPrefs(context).getInt(KEY_ID, 0)
        // Each missing key falls back to its default, so a user with nothing stored comes back
        // with id 0 and empty strings rather than null.
        user.token = defaultPrefs(context).getString(KEY_TOKEN, "")!!
        user.name = defaultPrefs(context).getString(KEY_NAME, "")!!
        user.dob = defaultPrefs(context).getString(KEY_DOB, "")!!
        user.email = defaultPrefs(context).getString(KEY_EMAIL, "")!!
        user.phone = defaultPrefs(context).getString(KEY_PHONE, "")!!
        user.stage = defaultPrefs(context).getString(KEY_STAGE, "")!!
        user.created = defaultPrefs(context).getString(KEY_CREATED_DATE, "")!!
        user.userType = defaultPrefs(context).getString(KEY_USER_TYPE, "")!!
        user.fertilityStartDate = defaultPrefs(context).getString(KEY_FERTILITY_START_DATE, "")!!
        // These four string fields skip the non-null assertion, so the nullable result of
        // getString is assigned as returned.
        user.subUserTypeStatus = defaultPrefs(context).getString(KEY_ACTIVE_STATUS, "")
        // An absent reminder flag reads as false.
        user.futureTreatmentReminder = defaultPrefs(context).getBoolean(KEY_FUTURE_TREATMENT_REMINDER, false)
        user.followCode = defaultPrefs(context).getString(KEY_FOLLOW_CODE, "")!!
        user.subscriptionType = defaultPrefs(context).getString(KEY_SUBSCRIPTION_TYPE, "")
        user.registrationMethod = defaultPrefs(context).getString(KEY_REGISTRATION_METHOD, "")
        user.fcmId = defaultPrefs(context).getString(KEY_FCM_ID, "")
        user.image = defaultPrefs(context).getString(PROFILE_IMAGE_URI, "")

        // The match is exact, so a stored user type in any other case is not treated as a
        // follower.
        if (user.userType == USER_TYPE.FOLLOWER.userType) { //IS FOLLOWER
            // Only a follower gets a parent. The parent is stored as one JSON string and rebuilt
            // with Gson; any other user type leaves parent untouched.
            user.parent = Gson().fromJson(
                defaultPrefs(context).getString(KEY_PARENT_DATA, null),
                User::class.java
            ) //FETCH PARENT USER..
        }

        return user
    }

}
