package com.mellatro.ivf.ui.utils

import android.content.SharedPreferences

// Preference key names and the shared preference editor.
object PreferenceHelper {
    /**
     * Shared by every caller of this object and null until something assigns it, so any use has to
     * handle the null case. Writes made through it take effect only after apply or commit is
     * called on it.
     */
    var editor: SharedPreferences.Editor? = null
    /**
     * Key strings are persisted on the device, so changing any value here makes earlier saved data
     * unreachable under the new name.
     */
    private const val KEY_IS_FIRST_TIME_APP_LAUNCHED = "first_time_app_launched"
    const val KEY_FUTURE_JOURNEY_SHOWN = "future_journey_shown"

    /**
     * The private keys below are visible only inside this object. Code elsewhere cannot read or
     * write these entries by these names.
     */
    private val CYCLE_RESET_ID_FOR_PRODUCTION = "CycleResetIdForProduction"
    val KEY_FLOW_STEP = "flow_step"
    val KEY_FLOW_PROGRESS = "flow_progress"
    val KEY_TRAVERSED_INDEX = "traversed_index"
    val KEY_USER_JOURNEY = "user_journey"
    val KEY_PROTOCOL_SELECTED = "protocol_selected"
    val KEY_PREGNANT = "pregnant"
    val KEY_PROTOCOL_TYPE = "protocol_type"
    /**
     * The constant name says "finished" but the stored key is "protocol_end". Anything that reads
     * this value by its raw string must use "protocol_end".
     */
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
     * The constant name says "active status" but the key is "sub_user_type". Renaming either one
     * without the other changes which stored value is read.
     */
    val KEY_ACTIVE_STATUS = "sub_user_type"
    val KEY_FUTURE_TREATMENT_REMINDER = "future_treatment_reminder"
    val KEY_ONBOARDING_INTERRUPTION = "onboarding_interruption"
    /**
     * These three keys are stored in upper case while most keys here use snake_case. Keys are
     * case-sensitive, so the spelling has to be kept exactly as it is.
     */
    val KEY_SUBSCRIPTION_TYPE = "KEY_SUBSCRIPTION_TYPE"
    val KEY_PURCHASE_TYPE = "KEY_PURCHASE_TYPE"
    val KEY_MEDS_DATA_FETCHED_FIRST_TIME = "KEY_MEDS_DATA_FETCHED_FIRST_TIME"
    val PURCHASE_DATA = "purchase_data"
    /**
     * IS_LOGIN, USER_LOGGED_IN_REMOTE and KEY_USER_LOGGED_OUT are three separate keys with similar
     * meanings. Each one holds its own value, and writing one never updates the others.
     */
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
     * The constant name says "first medicine added" but the key is "show_notification". Values
     * saved under the old string stay readable only while this string is unchanged.
     */
    val KEY_FIRST_MEDICINE_ADDED = "show_notification"

    private val KEY_APP_SESSION_COUNT = "app_session_count"

    private val IS_PROTOCOL_SELECTION_LOCKED = "isProtocolSelectionLocked"
    private val KEY_DISCONTINUE = "key_discontinue"
    private val KEY_COUNTRY = "key_country"
    private val KEY_CITY = "key_city"
    private val KEY_REGION = "key_region"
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
    /**
     * The key string is spelled "cound", not "count". Correcting the spelling would orphan counts
     * already saved under the old key.
     */
    private val KEY_FORUM_NOTIFICATION_COUNT = "key_forum_notification_cound"
    private val PROFILE_IMAGE_URI = "key_profile_image_uri"
    private val KEY_PARENT_DATA = "key_parent_data"
}
