package com.mellatro.ivf.ui.utils

import android.content.Context
import android.content.SharedPreferences

object PreferenceHelper {

    private val SUBSCRIPTION_PRICE_QUARTERLY: String
    private val SUBSCRIPTION_PRICE_YEARLY: String
    private val FREE_TRIAL_PERIOD_MONTHLY: String
    private val FREE_TRIAL_PERIOD_QUARTERLY: String
    private val FREE_TRIAL_PERIOD_YEARLY: String
    private val KEY_IS_TRIAL_PERIOD: String
    private val KEY_FREE_TRIAL_AVAILABLE: String
    private val KEY_PURCHASE_STATUS: String
    private val KEY_USER_REPORT_ENABLED: String
    private val KEY_USER_REPORT_STORED: String
    private val REVENUE_CAT_APP_USER_ID:String
    private val LATEST_APP_VERSION:String
    private val SHOW_SPLASH_ANIMATION:String
    private val KEY_FIRST_MEDICINE_ADDED: String

    /**
     * Shared by all setters and read back by the commit calls, so those calls depend on set()
     * having assigned it first.
     */
    private var editor: SharedPreferences.Editor? = null


    fun getQuarterlySubscriptionPrice(context: Context): String {
        return defaultPrefs(context)[SUBSCRIPTION_PRICE_QUARTERLY]!!
    }

    fun setQuarterlySubscriptionPrice(context: Context, price: String?) {
        set(defaultPrefs(context), SUBSCRIPTION_PRICE_QUARTERLY, price)
    }

    fun getYearlySubscriptionPrice(context: Context): String {
        return defaultPrefs(context)[SUBSCRIPTION_PRICE_YEARLY]!!
    }

    fun setYearlySubscriptionPrice(context: Context, price: String?) {
        set(defaultPrefs(context), SUBSCRIPTION_PRICE_YEARLY, price)
    }

    fun getFreeTrialPeriod(context: Context, purchaseType: PURCHASE_TYPE): String {
        return when (purchaseType) {
            // The !! never fails for a String read, since get supplies "" when the key is absent,
            // so an unset trial period comes back empty.
            PURCHASE_TYPE.MONTHLY ->  defaultPrefs(context).get<String>(FREE_TRIAL_PERIOD_MONTHLY)!!
            PURCHASE_TYPE.QUARTERLY ->  defaultPrefs(context).get<String>(FREE_TRIAL_PERIOD_QUARTERLY)!!
            PURCHASE_TYPE.YEARLY -> defaultPrefs(context).get<String>(FREE_TRIAL_PERIOD_YEARLY)!!
            else -> defaultPrefs(context).get<String>(FREE_TRIAL_PERIOD_QUARTERLY)!!
        }


    }

    fun setFreeTrialPeriod(context: Context, purchaseType: PURCHASE_TYPE, value: String?) {
        when (purchaseType) {
            PURCHASE_TYPE.MONTHLY ->  set(defaultPrefs(context), FREE_TRIAL_PERIOD_MONTHLY, value)

            PURCHASE_TYPE.QUARTERLY -> set(defaultPrefs(context), FREE_TRIAL_PERIOD_QUARTERLY, value)


            PURCHASE_TYPE.YEARLY -> set(defaultPrefs(context),FREE_TRIAL_PERIOD_YEARLY,value)

            else -> {}
        }
    }

    fun setUserReportEnabled(context: Context,isReportEnabled:Boolean) {
        set(defaultPrefs(context), KEY_USER_REPORT_ENABLED,isReportEnabled)
        // Relies on set() leaving the editor from this write in the field; commit() writes
        // synchronously, unlike the asynchronous save other setters may use.
        editor!!.commit()
    }

    fun isUserReportEnabled(context:Context): Boolean {
        // An absent key reads as false, so reporting is off until enabled.
        return defaultPrefs(context).get<Boolean>(KEY_USER_REPORT_ENABLED)!!
    }

    fun setIsTrialPeriod(context: Context, b: Boolean?) {
        set(defaultPrefs(context), KEY_IS_TRIAL_PERIOD, b?:false)
    }
    fun getIsTrialPeriod(context: Context): Boolean {
        return defaultPrefs(context).get<Boolean>(KEY_IS_TRIAL_PERIOD)!!
    }

    fun isFreeTrialAvailable(context: Context): Boolean {
        return defaultPrefs(context).get<Boolean>(KEY_FREE_TRIAL_AVAILABLE)!!
    }

    /**
     * Despite the query-style name, this overload stores the flag.
     */
    fun isFreeTrialAvailable(context: Context, freeTrialAvailable: Boolean) {
        set(defaultPrefs(context), KEY_FREE_TRIAL_AVAILABLE, freeTrialAvailable)
    }

    fun setPurchaseStatus(context: Context,purchaseStatus:String?) {
        set(defaultPrefs(context), KEY_PURCHASE_STATUS, purchaseStatus?:"")
    }

    fun getPurchaseStatus(context: Context):String {
         return defaultPrefs(context).get<String>(KEY_PURCHASE_STATUS)!!
    }

    fun getRevenueCatAppUserId(context: Context):String {
        return defaultPrefs(context).get<String>(REVENUE_CAT_APP_USER_ID)!!
    }

    fun setRevenueCatAppUserId(context: Context,appUserId:String) {
        set(defaultPrefs(context), REVENUE_CAT_APP_USER_ID, appUserId)
    }

    fun getLatestAppVersion(context: Context):Int {
        // Reads 0 when nothing has been stored.
        return defaultPrefs(context).get<Int>(LATEST_APP_VERSION)!!
    }

    fun setLatestAppVersion(context: Context,appVersion:Int?) {
        set(defaultPrefs(context), LATEST_APP_VERSION, appVersion)
    }

    fun getShowSplashAnimation(context: Context):String {
        return defaultPrefs(context).get<String>(SHOW_SPLASH_ANIMATION)!!
    }

    fun setShowSplashAnimation(context: Context,splash:String) {
        set(defaultPrefs(context), SHOW_SPLASH_ANIMATION, splash)
    }


    fun setUserReportStoredFile(context:Context) {
        set(defaultPrefs(context), KEY_USER_REPORT_STORED,true)
        // Same as setUserReportEnabled: commits through the editor kept by set(), so the flag is
        // on disk before this returns.
        editor!!.commit()
    }

    fun isUserReportStoredInFile(context:Context): Boolean {
        return defaultPrefs(context).get<Boolean>(KEY_USER_REPORT_STORED)!!
    }

    /**
     * Reads the same key that setNotificationToggleShown writes; false until that setter stores
     * true.
     */
    fun notificationToggleDisabled(context: Context): Boolean {
        return defaultPrefs(context).get<Boolean>(KEY_FIRST_MEDICINE_ADDED)!!
    }

    fun setNotificationToggleShown(
        context: Context,
        value: Boolean
    ) {
        set(defaultPrefs(context),
            KEY_FIRST_MEDICINE_ADDED, value)
    }

    // Reads an Int, String or Boolean value; falls back to defaultValue, or to 0, "" or false.
    @Suppress("UNCHECKED_CAST")
    inline operator fun <reified T : Any> SharedPreferences.get(key: String, defaultValue: T? = null): T? {
        // The type parameter is reified, so T::class picks the typed getter; any type other than
        // Int, String or Boolean throws, so callers must request one of these three.
        return when (T::class) {
            Int::class -> getInt(key, defaultValue as? Int ?: 0) as T?
            String::class -> getString(key, defaultValue as? String ?: "") as T?
            Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false) as T?
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }

}
