package com.mellatro.ivf.ui.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

// Holds the stored preference key names, their accessors, and helpers for
// opening and writing shared preferences.
object PreferenceHelper {

        /**
         * Shared by every edit call and overwritten on each one, so it only holds the editor of
         * the latest write.
         */
        var editor: SharedPreferences.Editor? = null
        /**
         * Each key name is lateinit and must be assigned before its getter below reads it. Reading
         * an unassigned one throws UninitializedPropertyAccessException.
         */
        private lateinit var KEY_APP_SESSION_COUNT: String
        private lateinit var IS_PROTOCOL_SELECTION_LOCKED: String
        private lateinit var CYCLE_RESET_ID_FOR_PRODUCTION: String
        private lateinit var KEY_DISCONTINUE: String
        private lateinit var KEY_COUNTRY: String
        private lateinit var KEY_CITY: String
        private lateinit var KEY_REGION: String
        private lateinit var KEY_TUTORIAL: String
        private lateinit var KEY_TUTORIAL_NEW_FEATURE_COMMUNITY: String
        private lateinit var KEY_SHOW_RED_DOT_MED: String
        private lateinit var KEY_SHOW_RED_DOT_PROFILE: String
        private lateinit var KEY_SHOW_RED_DOT_MORE: String
        private lateinit var KEY_SHOW_RED_DOT_TREATMENT: String
        private lateinit var KEY_COMMUNITY_WELCOME_SCREEN_VIEWED: String
        private lateinit var KEY_PERSONAL_BOARD_WELCOME_SCREEN_VIEWED: String
        private lateinit var KEY_ONBOARD_SUB_USER_TYPE: String
        private lateinit var KEY_ONBOARD_FERTILITY_DATE: String
        private lateinit var KEY_ONBOARD_TREATMENT_START_DATE: String
        private lateinit var KEY_ONBOARD_FERTILITY_DATE_REMINDER: String
        private lateinit var KEY_ONBOARD_CUSTOM_PROTOCOL: String
        private lateinit var KEY_ONBOARD_IVF_TYPE: String
        private lateinit var KEY_ONBOARD_JOURNEY_POINT_LABEL: String
        private lateinit var KEY_ONBOARD_JOURNEY_POINT_STAGE: String
        private lateinit var KEY_USER_JOURNEY_FORCEFUL_ADD_JOURNEY: String
        private lateinit var KEY_DATA_CORRUPTED: String
        private lateinit var KEY_USER_LOGGED_OUT: String
        private lateinit var KEY_FCM_ID: String
        private lateinit var KEY_USER_BANNED_FROM_FORUM: String
        private lateinit var KEY_USER_BANNED_FROM_POSTING: String
        private lateinit var KEY_USER_BANNED_FROM_COMMENTING: String
        private lateinit var KEY_FORUM_NEW_MESSAGE: String
        private lateinit var KEY_FORUM_NOTIFICATION_COUNT: String
        private lateinit var PROFILE_IMAGE_URI: String
        private lateinit var KEY_PARENT_DATA: String



        /**
         * Only String, Int and Boolean can be written. Any other type, Float and Long included,
         * throws, even though get can read them.
         */
        operator fun SharedPreferences.set(key: String, value: Any?) {
            when (value) {
                is String? -> edit { it.putString(key, value) }
                is Int -> edit { it.putInt(key, value) }
                is Boolean -> edit { it.putBoolean(key, value) }
                else -> throw UnsupportedOperationException("Not yet implemented")
            }
        }

        /**
         * T is reified so the branch is picked from the type of defaultValue at the call site. For
         * example, prefs[key, 0] reads with getInt. A default whose class matches no branch
         * throws. If the stored value has a different type than T, the underlying getter throws
         * ClassCastException.
         */
        inline operator fun <reified T: Any >SharedPreferences.get(keyProperty: String, defaultValue: T) : T = when(T::class){
            // A default that is a String keeps the result non-null unless a null was stored under
            // the key.
            String::class -> this.getString(keyProperty, defaultValue as String) as T
            Int::class-> this.getInt(keyProperty,defaultValue as Int) as T
            Boolean::class -> this.getBoolean(keyProperty, defaultValue as Boolean) as T
            Float::class -> this.getFloat(keyProperty, defaultValue as Float) as T
            Long::class -> this.getLong(keyProperty,defaultValue as Long) as T
            else -> {
                throw UnsupportedOperationException("Not yet implemented")

            }
        }

        inline fun SharedPreferences.clearData(onClear: Boolean) {
            // This clears every key in this file, not just the ones named in this object. apply
            // commits in memory at once and writes to disk in the background.
            edit()?.clear()?.apply()
        }

        inline fun SharedPreferences.customPreference(context: Context, name: String): SharedPreferences {
            // The receiver is not used. This returns the same result as customPrefs.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }

        fun defaultPrefs(context: Context): SharedPreferences {
            // The default file is shared with anything else that uses PreferenceManager's default
            // preferences.
            return PreferenceManager.getDefaultSharedPreferences(context)
        }

        fun customPrefs(context: Context, name: String): SharedPreferences {
            // MODE_PRIVATE limits the file to this app. The same name always returns the same
            // instance.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }

        // Opens an editor, stores it in [editor], lets the caller write to it and applies the changes.
        inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
            // The call to edit() with no arguments resolves to the SharedPreferences member, not
            // this extension, because members take precedence. So this line does not recurse.
            editor = edit()
            operation(editor!!)
            // apply does not report failure and returns before the disk write finishes. Readers on
            // the same instance see the new values at once.
            editor!!.apply()

        }


        fun getKEY_APP_SESSION_COUNT(): String{
    return  KEY_APP_SESSION_COUNT
        }

        fun getIS_PROTOCOL_SELECTION_LOCKED(): String{
            return IS_PROTOCOL_SELECTION_LOCKED
        }

        fun getCYCLE_RESET_ID_FOR_PRODUCTION(): String{
            return  CYCLE_RESET_ID_FOR_PRODUCTION
        }

        fun getKEY_DISCONTINUE(): String{
            return KEY_DISCONTINUE
        }

        fun getKEY_COUNTRY(): String{
            return KEY_COUNTRY
        }

        fun getKEY_CITY(): String{
            return  KEY_CITY
        }

        fun getKEY_REGION(): String{
          return  KEY_REGION
        }

        fun getKEY_TUTORIAL(): String{
        return KEY_TUTORIAL
        }

        fun getKEY_TUTORIAL_NEW_FEATURE_COMMUNITY(): String{
            return KEY_TUTORIAL_NEW_FEATURE_COMMUNITY
        }

        fun getKEY_SHOW_RED_DOT_MED(): String{
            return KEY_SHOW_RED_DOT_MED
        }

        fun getKEY_SHOW_RED_DOT_PROFILE(): String{
            return KEY_SHOW_RED_DOT_PROFILE
        }

        fun getKEY_SHOW_RED_DOT_MORE(): String{
            return KEY_SHOW_RED_DOT_MORE
        }

        fun getKEY_SHOW_RED_DOT_TREATMENT(): String{
            return KEY_SHOW_RED_DOT_TREATMENT
        }

        fun getKEY_COMMUNITY_WELCOME_SCREEN_VIEWED(): String{
            return KEY_COMMUNITY_WELCOME_SCREEN_VIEWED
        }

        fun getKEY_PERSONAL_BOARD_WELCOME_SCREEN_VIEWED(): String{
            return KEY_PERSONAL_BOARD_WELCOME_SCREEN_VIEWED
        }

        fun getKEY_ONBOARD_SUB_USER_TYPE(): String{
            return KEY_ONBOARD_SUB_USER_TYPE
        }

        fun getKEY_ONBOARD_FERTILITY_DATE(): String{
            return KEY_ONBOARD_FERTILITY_DATE
        }

        fun getKEY_ONBOARD_TREATMENT_START_DATE(): String{
            return KEY_ONBOARD_TREATMENT_START_DATE
        }

        fun getKEY_ONBOARD_FERTILITY_DATE_REMINDER(): String{
            return KEY_ONBOARD_FERTILITY_DATE_REMINDER
        }

        fun getKEY_ONBOARD_CUSTOM_PROTOCOL(): String{
            return KEY_ONBOARD_CUSTOM_PROTOCOL
        }

        fun getKEY_ONBOARD_IVF_TYPE(): String{
            return KEY_ONBOARD_IVF_TYPE
        }

        fun getKEY_ONBOARD_JOURNEY_POINT_LABEL(): String{
            return KEY_ONBOARD_JOURNEY_POINT_LABEL
        }

        fun getKEY_ONBOARD_JOURNEY_POINT_STAGE(): String{
            return KEY_ONBOARD_JOURNEY_POINT_STAGE
        }

        fun getKEY_USER_JOURNEY_FORCEFUL_ADD_JOURNEY(): String{
            return KEY_USER_JOURNEY_FORCEFUL_ADD_JOURNEY
        }

        fun getKEY_DATA_CORRUPTED(): String{
            return KEY_DATA_CORRUPTED
        }

        fun getKEY_USER_LOGGED_OUT(): String{
            return KEY_USER_LOGGED_OUT
        }

        fun getKEY_FCM_ID(): String{
            return KEY_FCM_ID
        }

        fun getKEY_USER_BANNED_FROM_FORUM(): String{
            return KEY_USER_BANNED_FROM_FORUM
        }

        fun getKEY_USER_BANNED_FROM_POSTING(): String{
            return KEY_USER_BANNED_FROM_POSTING
        }
        fun getKEY_USER_BANNED_FROM_COMMENTING(): String{
            return KEY_USER_BANNED_FROM_COMMENTING
        }


        fun getKEY_FORUM_NEW_MESSAGE(): String{
            return KEY_FORUM_NEW_MESSAGE
        }

        fun getKEY_FORUM_NOTIFICATION_COUNT(): String{
            return KEY_FORUM_NOTIFICATION_COUNT
        }

        fun getPROFILE_IMAGE_URI(): String{
            return PROFILE_IMAGE_URI
        }

        fun getKEY_PARENT_DATA(): String{
            return KEY_PARENT_DATA
        }




}
