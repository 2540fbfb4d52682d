package com.mellatro.ivf.ui.utils

import android.content.Context
import android.content.SharedPreferences

// Preference getters and setters for journey, protocol, tutorial and onboarding state.
object PreferenceHelper {
    private val KEY_IVF_USER_JOURNEY_ID = "ivf_user_journey_id"
    private val KEY_USER_JOURNEY_FORCEFUL_ADD_JOURNEY = "user_journey_forceful_journey_add"
    private val KEY_PROTOCOL_SELECTED = "protocol_selected"
    private val IS_PROTOCOL_SELECTION_LOCKED = "is_protocol_selection_locked"
    private val CYCLE_RESET_ID_FOR_PRODUCTION = "cycle_reset_journey_id_for_production"
    private val KEY_DISCONTINUE = "is_discontinue_treatment_set"
    private val KEY_TUTORIAL = "is_tutorial_shown"
    private val KEY_TUTORIAL_NEW_FEATURE_COMMUNITY = "is_tutorial_new_feature_community_shown"
    private val KEY_FERTILITY_START_DATE = "fertility_start date"
    private val KEY_ONBOARDING_INTERRUPTION = "onboarding_interruption_when_try_pause"
    private val KEY_FUTURE_TREATMENT_REMINDER = "future_treatment_reminder"
    private val KEY_COMMUNITY_WELCOME_SCREEN_VIEWED =
        "community_welcome_screen_viewed_with_treatment_start"
    private val KEY_PERSONAL_BOARD_WELCOME_SCREEN_VIEWED =
        "personal_board_welcome_screen_viewed_with_treatment_start"
    private val KEY_APP_SESSION_COUNT = "app_session_count"
    private const val KEY_IS_FUTURE_JOURNEY_SHOWN = "future_journey_shown"

    // Reads an Int, String or Boolean preference; any other type is unsupported.
    inline operator fun <reified T : Any> SharedPreferences.get(key: String, defaultValue: T? = null): T? {
        // The getter substitutes a fallback when no default is given or the default has the wrong
        // type: 0, "" or false. So it never returns null for Int or Boolean, and a missing key
        // cannot be told apart from a stored fallback value.
        return when (T::class) {
            Int::class -> getInt(key, defaultValue as? Int ?: 0) as T?
            String::class -> getString(key, defaultValue as? String ?: "") as T?
            Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false) as T?
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }

    /**
     * The !! cannot fail for String here, because the getter replaces a missing value with "". An
     * empty string means no journey has been stored.
     */
    fun getCurrentJourneyId(context: Context) = defaultPrefs(context)[KEY_IVF_USER_JOURNEY_ID, ""]!!

    /** Future Journey */
    fun isFutureJourneyShown(context: Context) = defaultPrefs(context)[KEY_IS_FUTURE_JOURNEY_SHOWN, false]!!

    fun setIsFutureJourneyShown(context: Context, value: Boolean) {
        defaultPrefs(context)[KEY_IS_FUTURE_JOURNEY_SHOWN] = value
    }

    fun isProtocolLockedInRestartTreatment(context: Context) =
        defaultPrefs(context)[IS_PROTOCOL_SELECTION_LOCKED, false]!!

    fun setIsProtocolLockedInRestartTreatment(context: Context, isProtocolSelectionLocked: Boolean) {
        // Locking the protocol selection also clears the selected flag, so a restart begins with
        // no protocol chosen. Unlocking leaves that flag as it is.
        defaultPrefs(context)[IS_PROTOCOL_SELECTION_LOCKED] = isProtocolSelectionLocked
        if (isProtocolSelectionLocked) {
            defaultPrefs(context)[KEY_PROTOCOL_SELECTED] = false
        }
    }

    /**
     * The call has no !!, so the result type is String?. The getter still falls back to "" when
     * the key is absent.
     */
    fun getCycleResetJourneyIdForProduction(context: Context) =
        defaultPrefs(context)[CYCLE_RESET_ID_FOR_PRODUCTION, ""]

    fun setCycleResetJourneyIdForProduction(context: Context, journeyIdCycleReset: String) {
        defaultPrefs(context)[CYCLE_RESET_ID_FOR_PRODUCTION] = journeyIdCycleReset
    }
    fun setIsUserInDiscontinueState(context: Context, isDiscontinueSet: Boolean) {
        // The selected flag always tracks the inverse of discontinue. Entering the discontinue
        // state clears it, and leaving that state sets it to true.
        defaultPrefs(context)[KEY_DISCONTINUE] = isDiscontinueSet
        defaultPrefs(context)[KEY_PROTOCOL_SELECTED] = !isDiscontinueSet
    }

    fun isUserInDiscontinueState(context: Context) = defaultPrefs(context)[KEY_DISCONTINUE, false]!!
    /**
     * Passing a value stores it before reading, so one call both writes and returns the result.
     * Passing null makes the call a read only.
     */
    fun isTutorialShown(context: Context, shown: Boolean? = null): Boolean {
        if (shown != null) {
            // Setting the main tutorial flag also sets the community feature tutorial flag to the
            // same value. A user who has seen the full tutorial then skips the feature tutorial,
            // and a reset clears both.
            defaultPrefs(context)[KEY_TUTORIAL] = shown
            defaultPrefs(context)[KEY_TUTORIAL_NEW_FEATURE_COMMUNITY] = shown
        }
        return defaultPrefs(context)[KEY_TUTORIAL, false]!!
    }

    fun isTutorialNewFeatureCommunityShown(context: Context, shown: Boolean? = null): Boolean {
        if (shown != null) {
            defaultPrefs(context)[KEY_TUTORIAL_NEW_FEATURE_COMMUNITY] = shown
        }
        return defaultPrefs(context)[KEY_TUTORIAL_NEW_FEATURE_COMMUNITY, false]!!
    }

    fun isCommunityWelcomeScreenViewed(context: Context, viewed: Boolean? = null): Boolean {
        if (viewed != null) {
            defaultPrefs(context)[KEY_COMMUNITY_WELCOME_SCREEN_VIEWED] = viewed
        }
        return defaultPrefs(context)[KEY_COMMUNITY_WELCOME_SCREEN_VIEWED, false]!!
    }

    fun isPersonalBoardWelcomeScreenViewed(context: Context, viewed: Boolean? = null): Boolean {
        if (viewed != null) {
            defaultPrefs(context)[KEY_PERSONAL_BOARD_WELCOME_SCREEN_VIEWED] = viewed
        }
        return defaultPrefs(context)[KEY_PERSONAL_BOARD_WELCOME_SCREEN_VIEWED, false]!!
    }

    fun isOnboardingInterrupted(context: Context) =
        defaultPrefs(context)[KEY_ONBOARDING_INTERRUPTION, false]!!

    fun isOnboardingInterrupted(context: Context, value: Boolean) {
        defaultPrefs(context)[KEY_ONBOARDING_INTERRUPTION] = value
    }

    /**
     * This key name contains a space, and it must stay exactly as written so values already stored
     * can still be found.
     */
    fun getFertilityStartDate(context: Context) =
        defaultPrefs(context)[KEY_FERTILITY_START_DATE, ""]

    fun setFertilityStartDate(context: Context, date: String?) {
        defaultPrefs(context)[KEY_FERTILITY_START_DATE] = date
    }

    fun isFutureTreatmentReminder(context: Context) =
        defaultPrefs(context)[KEY_FUTURE_TREATMENT_REMINDER, false]!!

    fun isFutureTreatmentReminder(context: Context, value: Boolean) {
        defaultPrefs(context)[KEY_FUTURE_TREATMENT_REMINDER] = value
    }

    /**
     * Returns 0 before the first save. Callers doing read-then-set increments are not atomic
     * across concurrent callers.
     */
    fun getAppSessionCount(context: Context) = defaultPrefs(context)[KEY_APP_SESSION_COUNT, 0]!!

    fun setAppSessionCount(context: Context, value: Int) {
        defaultPrefs(context)[KEY_APP_SESSION_COUNT] = value
    }

    /**
     * Same read-after-optional-write pattern as the tutorial flags. The let block skips the write
     * when value is null.
     */
    fun userJourneyForcefulJourneyAdd(context: Context, value: Boolean? = null): Boolean {
        value?.let { defaultPrefs(context)[KEY_USER_JOURNEY_FORCEFUL_ADD_JOURNEY] = value }
        return defaultPrefs(context)[KEY_USER_JOURNEY_FORCEFUL_ADD_JOURNEY, false]!!
    }
}
