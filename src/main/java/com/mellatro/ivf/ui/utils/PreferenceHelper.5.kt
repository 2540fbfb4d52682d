package com.mellatro.ivf.ui.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.mellatro.ivf.ui.activity.OnboardingActivity
import io.realm.Realm

object PreferenceHelper {
    private val USER_LOGGED_OUT_FORCEFULLY: String
    private val IS_LOGIN: String
    private val USER_LOGGED_IN_REMOTE: String

    private val KEY_USER_LOGGED_OUT: String

    private val IS_ACTIVE_STATE: String
    private val KEY_IS_TEMPORARY_LOGIN: String

    private val IS_PURCHASED: String
    private val KEY_PURCHASE_TYPE: String
    private val KEY_PURCHASE_PENDING: String

    private val KEY_SUBSCRIPTION_TYPE: String

    private val PRODUCT_PRICE: String
    private val PURCHASE_DATA: String

    private val APP_LANGUAGE: String

    private val SUBSCRIPTION_PRICE: String

    private val SUBSCRIPTION_PRICE_YEARLY: String
    private val SUBSCRIPTION_PRICE_QUARTERLY: String

    private val LATEST_APP_VERSION: String

    private val SHOW_SPLASH_ANIMATION: String

    private val KEY_SHOW_RED_DOT_PROFILE: String
    private val KEY_SHOW_RED_DOT_MED: String
    private val KEY_SHOW_RED_DOT_MORE: String

    private val KEY_DATA_CORRUPTED: String

    private val FREE_TRIAL_PERIOD_MONTHLY: String
    private val FREE_TRIAL_PERIOD_QUARTERLY: String
    private val FREE_TRIAL_PERIOD_YEARLY: String

    private val KEY_FOLLOW_CODE_HELP: String
    private var editor: SharedPreferences.Editor? = null

    fun getPurchaseType(context: Context): String {
        // The !! only holds when the stored value and the default are non-null. With the empty
        // default, a missing key reads as "".
        return defaultPrefs(context).get(KEY_PURCHASE_TYPE, "")!!
    }

    fun setPurchaseType(context: Context, purchaseType: String) {
        defaultPrefs(context).set(KEY_PURCHASE_TYPE, purchaseType)
    }

    fun subscriptionType(context: Context): String {
        return defaultPrefs(context).get(KEY_SUBSCRIPTION_TYPE, "")!!
    }

  /**
   * IS_ACTIVE_STATE is set to true for all three known types. Only PAID and UNSUBSCRIBED touch
   * IS_PURCHASED; NOSUB leaves it as it was. Any other type, null included, changes neither flag
   * but is still stored as the subscription type.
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
    defaultPrefs(context).set(KEY_SUBSCRIPTION_TYPE, type)
}

    fun setFollowCodeHelp(context: Context, help: Boolean) {
        defaultPrefs(context).set(KEY_FOLLOW_CODE_HELP, help)
    }

    fun getFollowCodeHelp(context: Context): Boolean {
        return defaultPrefs(context).get<Boolean>(KEY_FOLLOW_CODE_HELP, false)!!
    }

    /**
     * Does nothing if logged in. Otherwise it opens onboarding and finishes the caller, so the
     * context must be an Activity or the cast throws ClassCastException.
     */
    fun checkLogin(context: Context) {

        if (!isLoggedIn(context)) {
            val intent = Intent(context, OnboardingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Assigning flags overwrites the CLEAR_TOP added above; only NEW_TASK is in effect.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            (context as Activity).finish()
        }
    }

    /**
     * Deletes every object in the default Realm inside one transaction. An IllegalStateException
     * is printed and swallowed, so logout continues even if the wipe fails.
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
     * Wipes every preference but keeps app language, prices, free-trial periods, splash flag,
     * latest version and red-dot flags. They are read first so they can be written back after the
     * clear.
     */
    fun clearPreference(context: Context) {
        val LANGUAGE = getLanguage(context)
        val productPrice = getProductPrice(context)

        val subscriptionPrice = getMonthlySubscriptionPrice(context)
        val subscriptionPriceQuarterly = getQuarterlySubscriptionPrice(context)
        val subscriptionPriceYYearly = getYearlySubscriptionPrice(context)

        val freeTrialMonthly = getFreeTrialPeriod(context, PURCHASE_TYPE.MONTHLY)
        val freeTrialQuarterly = getFreeTrialPeriod(context, PURCHASE_TYPE.QUARTERLY)
        val freeTrialYearly = getFreeTrialPeriod(context, PURCHASE_TYPE.YEARLY)

        val showSplashAnimation = getShowSplashAnimation(context)

        val latestAppVersion = getLatestAppVersion(context)


        // Show Red dot
        val isShowRedDotInMedNav = getRedDotInMedNav(context)
        val isShowRedDotInProfileNav = getRedDotInProfileNav(context)
        val isShowRedDotInMoreNav = getRedDotInMoreNav(context)
        // Assumes editor was set by earlier setup; if it is still null, the !! throws before
        // anything is cleared.
        editor!!.clear()
        // commit() writes synchronously, so the restores below land after the clear on disk, not
        // before it.
        editor!!.commit()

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
     * Order matters: the database and preferences are cleared before navigation, and
     * KEY_USER_LOGGED_OUT is written last so the clear does not erase it.
     */
    fun logoutUser(context: Context) {

        clearDatabase(context)
        clearPreference(context)

        val i = Intent()
        i.setClass(context, OnboardingActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Assigning flags replaces the whole set, so the CLEAR_TOP added just above is dropped and
        // only NEW_TASK remains.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(i)

        defaultPrefs(context)[KEY_USER_LOGGED_OUT] = true
    }

    fun isLoggedIn(context: Context): Boolean {
        return defaultPrefs(context)[IS_LOGIN, false]!!
    }

    fun getUserHasLoggedOutRemotely(context: Context): Boolean {
        return defaultPrefs(context)[USER_LOGGED_IN_REMOTE, false]!!
    }

    /**
     * Stores the flag under USER_LOGGED_IN_REMOTE; the getter above reads the same key.
     */
    fun setUserHasLoggedOutRemotely(context: Context, loggedIn: Boolean) {
        defaultPrefs(context)[USER_LOGGED_IN_REMOTE] = loggedIn

    }

    fun isLogOutUserForcefully(context: Context): Boolean {
        return defaultPrefs(context)[USER_LOGGED_OUT_FORCEFULLY, false]!!
    }

    fun setLogOutUserForcefully(context: Context, value: Boolean) {
        defaultPrefs(context)[USER_LOGGED_OUT_FORCEFULLY] = value

    }

    fun isTemporarilyLoggedIn(context: Context): Boolean {
        return defaultPrefs(context)[KEY_IS_TEMPORARY_LOGIN, false]!!
    }

    fun getPurchase(context: Context): Boolean {
        return defaultPrefs(context)[IS_PURCHASED, false]!!
    }

    fun setPurchase(context: Context, purchased: Boolean) {
        defaultPrefs(context)[IS_PURCHASED] = purchased

    }

    /**
     * Writes IS_PURCHASED and PURCHASE_DATA together, so both keys change in the same call.
     */
    fun setPurchase(context: Context, purchased: Boolean, purchaseData: String) {
        defaultPrefs(context)[IS_PURCHASED] = purchased
        defaultPrefs(context)[PURCHASE_DATA] = purchaseData
    }

    fun getProductPrice(context: Context): String? {
        return defaultPrefs(context)[PRODUCT_PRICE, ""]
    }

    fun setProductPrice(context: Context, price: String?) {
        defaultPrefs(context)[PRODUCT_PRICE] = price

    }

    /**
     * The value is stored as given. The name says "not pending", so true here is read back by
     * getPurchaseNotPending as true.
     */
    fun setPurchaseNotPending(context: Context, state: Boolean) {
        defaultPrefs(context)[KEY_PURCHASE_PENDING] = state
    }

    fun getPurchaseNotPending(context: Context): Boolean {
        return defaultPrefs(context)[KEY_PURCHASE_PENDING, false]!!
    }

    fun setLanguage(context: Context, language: String) {
        defaultPrefs(context)[APP_LANGUAGE] = language
    }

    fun getLanguage(context: Context): String {
        return defaultPrefs(context)[APP_LANGUAGE, ""]!!
    }

    fun getMonthlySubscriptionPrice(context: Context): String {
        return defaultPrefs(context)[SUBSCRIPTION_PRICE, ""]!!
    }

    fun setMonthlySubscriptionPrice(context: Context, price: String?) {
        defaultPrefs(context)[SUBSCRIPTION_PRICE] = price
    }

  }
