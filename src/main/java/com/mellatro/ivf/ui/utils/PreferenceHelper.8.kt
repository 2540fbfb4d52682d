package com.mellatro.ivf.ui.utils

import android.content.Context
import android.content.SharedPreferences
import com.mellatro.ivf.ui.genericonboard.dto.OnboardAnswers

object PreferenceHelper {

    private val KEY_PREGNANT: String
    private val KEY_PROTOCOL_TYPE: String
    private val KEY_NAME: String
    private val KEY_DOB: String
    private val KEY_STAGE: String
    private val KEY_FERTILITY_START_DATE: String
    private val KEY_FUTURE_TREATMENT_REMINDER: String
    private val KEY_USER_NAME: String
    private val KEY_DISCONTINUE: String
    private val KEY_ONBOARD_SUB_USER_TYPE: String
    private val KEY_ONBOARD_FERTILITY_DATE: String
    private val KEY_ONBOARD_TREATMENT_START_DATE: String
    private val KEY_ONBOARD_FERTILITY_DATE_REMINDER: String
    private val KEY_ONBOARD_CUSTOM_PROTOCOL: String
    private val KEY_ONBOARD_IVF_TYPE: String
    private val KEY_ONBOARD_JOURNEY_POINT_LABEL: String
    private val KEY_ONBOARD_JOURNEY_POINT_STAGE: String
    private val KEY_DATA_CORRUPTED: String
    private val KEY_USER_BANNED_FROM_FORUM: String
    private val KEY_USER_BANNED_FROM_POSTING: String
    private val KEY_USER_BANNED_FROM_COMMENTING: String
    private val KEY_FORUM_NEW_MESSAGE: String
    private val KEY_FORUM_NOTIFICATION_COUNT: String

    // Flag accessors below store the given value when it is not null, then return the stored one.
    fun isDataCorrupted(context: Context, corrupted: Boolean?): Boolean {
        corrupted?.let { defaultPrefs(context).set(KEY_DATA_CORRUPTED, it) }
        // Always reads back after the optional write, so a null argument acts as a pure getter; an
        // unset key reads as false.
        return defaultPrefs(context)[KEY_DATA_CORRUPTED, false]!!
    }

    fun isUserBannedFromForum(context: Context, banned: Boolean? = null): Boolean {
        banned?.let { defaultPrefs(context).set(KEY_USER_BANNED_FROM_FORUM, it) }
        return defaultPrefs(context)[KEY_USER_BANNED_FROM_FORUM, false]!!
    }

    fun isUserBannedFromPosting(context: Context, banned: Boolean? = null): Boolean {
        banned?.let { defaultPrefs(context).set(KEY_USER_BANNED_FROM_POSTING, it) }
        return defaultPrefs(context)[KEY_USER_BANNED_FROM_POSTING, false]!!
    }

    fun isUserBannedFromCommenting(context: Context, banned: Boolean? = null): Boolean {
        banned?.let { defaultPrefs(context).set(KEY_USER_BANNED_FROM_COMMENTING, it) }
        return defaultPrefs(context)[KEY_USER_BANNED_FROM_COMMENTING, false]!!
    }

    /**
     * Writes every onboarding answer to its own key, so getOnboardAnswers can rebuild the same
     * object later.
     */
    fun setOnboardAnswers(context: Context, onboardAnswers: OnboardAnswers) {
        val preferences = defaultPrefs(context)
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
        // Name and date of birth go to the general KEY_USER_NAME and KEY_DOB keys rather than
        // onboarding-prefixed ones, so other readers of those keys see these values.
        preferences.set(KEY_USER_NAME, onboardAnswers.userName)
        preferences.set(KEY_DOB, onboardAnswers.dateOfBirth)
    }

    /**
     * Builds a fresh OnboardAnswers; any key never stored comes back as an empty string, or false
     * for the reminder.
     */
    fun getOnboardAnswers(context: Context): OnboardAnswers {
        val onboardAnswers = OnboardAnswers()
        onboardAnswers.subUserType = defaultPrefs(context)[KEY_ONBOARD_SUB_USER_TYPE, ""]
        onboardAnswers.fertilityStartDate = defaultPrefs(context)[KEY_ONBOARD_FERTILITY_DATE, ""]
        onboardAnswers.treatmentStartDate =
            defaultPrefs(context)[KEY_ONBOARD_TREATMENT_START_DATE, ""]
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
     * Copies the subset of onboarding answers that the main keys hold, so later screens read those
     * instead of the onboarding keys.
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
        // The journey point stage, not its label, is what becomes KEY_STAGE.
        preferences.set(KEY_STAGE, onboardAnswers.journeyPointStage)
        preferences.set(KEY_PROTOCOL_TYPE, onboardAnswers.ivfType)
        // Pregnancy and discontinue flags are reset to false on every call, overwriting any
        // earlier true value.
        preferences.set(KEY_PREGNANT, false)
        preferences.set(KEY_DISCONTINUE, false)
    }

    fun hasNewForumMessage(context: Context, hasNewForumMessage: Boolean? = null): Boolean {
        hasNewForumMessage?.let { defaultPrefs(context).set(KEY_FORUM_NEW_MESSAGE, it) }
        // Passing null only reads; an unset key reads as false, so no new message is reported
        // until one is stored.
        return defaultPrefs(context)[KEY_FORUM_NEW_MESSAGE, false]!!
    }

    fun forumNotificationCount(context: Context, value: Int? = null): Int {
        value?.let { defaultPrefs(context).set(KEY_FORUM_NOTIFICATION_COUNT, it) }
        // An unset count reads as 0; the stored Int replaces the old one, so callers do their own
        // incrementing before passing it in.
        return defaultPrefs(context)[KEY_FORUM_NOTIFICATION_COUNT, 0]!!
    }
}
