/*
 * Wraps the Google Play Billing client and RevenueCat in one process-wide object. The object
 * connects to the store, caches product details, prices and trial lengths, and decides whether the
 * current user has paid. setupBillingClient builds the client once and configures RevenueCat. On a
 * successful connection it starts five asynchronous product queries that fill mSkuDetailsMap and
 * PreferenceHelper, then runs isPurchased. isPurchased trusts a paid type saved on the user first
 * and only then walks store purchases. isPurchasedFromServer asks the server through
 * PurchaseViewModel and falls back to the store check when the request fails. queryPurchases and
 * the SKU queries dereference billingClient, so setupBillingClient or getBillingClient must run
 * before them.
 */
package com.mellatro.ivf.ui.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Base64
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.viewmodel.PurchaseViewModel
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.LinkedHashMap

object UserServices{

    /**
     * Store product IDs. The first is queried as an in-app product and the other four as
     * subscriptions. isPurchased counts the lifetime, monthly, quarterly and yearly IDs as paid,
     * but not FREE_TRIAL_SUBSCRIPTION_ID.
     */
    val PURCHASE_ID = "mellatro_ivf_lifetime_subscription_0"
    val MONTHLY_SUBSCRIPTION_ID = "mellatro_ivf_monthly_subscription_1"
    val QUARTERLY_SUBSCRIPTION_ID = "mellatro_ivf_quarterly_subscription_1"
    val YEARLY_SUBSCRIPTION_ID = "mellatro_ivf_yearly_subscription_1"
    val FREE_TRIAL_SUBSCRIPTION_ID = "mellatro_test_subscription_6"

    /**
     * Null until setupBillingClient runs, and null again after endBillingClient. Methods that use
     * billingClient!! throw while it is null.
     */
    var billingClient: BillingClient? = null
    /**
     * Keyed by the sku string. Each query callback overwrites the entry for its sku, and nothing
     * in this object clears the map, so entries survive endBillingClient.
     */
    val mSkuDetailsMap: MutableMap<String, SkuDetails> = LinkedHashMap()

    // BILLING CLIENT -----------------------------------------------------------------------------

    fun setupBillingClient(context: Context): BillingClient {
        // Repeat calls return the existing client without reconfiguring RevenueCat or
        // reconnecting, even if that client has since disconnected.
        if (billingClient != null){
            return billingClient!!
        }
        Purchases.debugLogsEnabled = true
        // RevenueCat starts with a null user ID here; revenueCatIdentify later reconfigures it
        // with a real one.
        revenueCatConfigure(context, null)
        // The builder needs a listener. This one has an empty body, so purchase updates delivered
        // through it change no state in this object.
        val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        }
        // Play Billing requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        // startConnection is asynchronous and this method returns before onBillingSetupFinished
        // runs. A caller that queries right after may still hit a client that is not ready.
        billingClient!!.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only an OK result triggers the product queries and the purchase check. Any other
                // code is logged and nothing retries the connection.
                if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK ) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.i("PurchaseTesting","BILLING | startConnection | RESULT OK")


                    // Gather Products
                    oneTimePurchaseSku(context)
                    // Each query returns later on its own callback, so mSkuDetailsMap and the
                    // stored prices may still be empty when isPurchased runs just below.
                    monthlySubscriptionSku(context)
                    quarterlySubscriptionSku(context)
                    yearlySubscriptionSku(context)
                    testSubscriptionSku(context)

                    // CHECK IF WE HAVE A PURCHASE
                    if (!isPurchased(context, PURCHASE_ID, queryPurchases(), PreferenceHelper.getUser(context), mSkuDetailsMap, getBillingClient(context))) {
                        // A false result clears the stored purchase flag. A true result leaves the
                        // flag as it was rather than setting it.
                        PreferenceHelper.setPurchase(context, false)
                    }


                } else {
                    // Only the numeric response code is logged; the client stays assigned, so
                    // setupBillingClient will not retry.
                    Log.i("PurchaseTesting","BILLING | startConnection | RESULT: ${billingResult.responseCode}")
                }
            }

            override fun onBillingServiceDisconnected() {
                // billingClient stays non-null here, so getBillingClient keeps returning this
                // disconnected client until endBillingClient resets the field.
                Log.i("BILLING | onBillingServiceDisconnected | DISCONNECTED")
            }

        })
        return billingClient!!
    }
    // END BILLING
    fun endBillingClient() {
        // Ending and nulling together let the next setupBillingClient build a new client, connect
        // it and configure RevenueCat again.
        billingClient?.endConnection()
        billingClient = null
    }

    fun getBillingClient(context: Context): BillingClient {
        // Lazily builds and connects a client when none exists; otherwise the existing one is
        // returned in whatever connection state it is in.
        return billingClient ?: setupBillingClient(context)
    }

    // SKU Details ONE TIME PURCHASE ---------------------------------------------------------------------
    private fun oneTimePurchaseSku(context: Context){
        // The lifetime product is requested as INAPP, unlike the subscriptions below, which use
        // SUBS.
        val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
        val skuList: MutableList<String> = mutableListOf()
        skuList.add(PURCHASE_ID)
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        // billingClient!! throws if endBillingClient ran between connection and this call.
        billingClient!!.querySkuDetailsAsync(
            skuDetailsParamsBuilder.build()
        ) { billingResult, skuDetailsList ->
            // Process the result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Mapping
                if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                    for (skuDetails in skuDetailsList) {
                        // Every returned detail is cached, but only the lifetime ID's
                        // store-formatted price is saved to preferences.
                        mSkuDetailsMap[skuDetails.sku] = skuDetails
                        if (skuDetails.sku == PURCHASE_ID) {
                            PreferenceHelper.setProductPrice(context, mSkuDetailsMap[PURCHASE_ID]?.price)
                        }
                    }
                }
            }
        }
    }

    // SKU DETAILS MONTHLY SUBSCRIPTION ----------------------------------------------------------
    private fun monthlySubscriptionSku(context: Context){
        // Requests only the monthly ID as a SUBS product; results are cached and its trial length
        // and price are saved.
        val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
        val skuList: MutableList<String> = mutableListOf()
        skuList.add(MONTHLY_SUBSCRIPTION_ID)
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient!!.querySkuDetailsAsync(
            skuDetailsParamsBuilder.build()
        ) { billingResult, skuDetailsList ->
            // Process the result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Mapping
                if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                    for (skuDetails in skuDetailsList) {
                        mSkuDetailsMap[skuDetails.sku] = skuDetails
                        // The trial is saved as a day count in string form. For example, "P1W"
                        // becomes "7", and an empty or missing trial becomes "0".
                        PreferenceHelper.setFreeTrialPeriod(
                            context,
                            PURCHASE_TYPE.MONTHLY,
                            getFreeTrialPeriodInDays(mSkuDetailsMap[MONTHLY_SUBSCRIPTION_ID]?.freeTrialPeriod).toString()
                        )
                        // Both writes look the values up by the monthly ID rather than by the loop
                        // item; with one requested sku the two are the same entry.
                        PreferenceHelper.setMonthlySubscriptionPrice(
                            context,
                            mSkuDetailsMap[MONTHLY_SUBSCRIPTION_ID]?.price
                        )
                    }
                }
            }
        }
    }

    // SKU DETAILS QUARTERLY SUBSCRIPTION
    private fun quarterlySubscriptionSku(context: Context){
        // Same pattern as the monthly query, keyed by the quarterly ID and saved under
        // PURCHASE_TYPE.QUARTERLY.
        val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
        val skuList: MutableList<String> = mutableListOf()
        skuList.add(QUARTERLY_SUBSCRIPTION_ID)
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient!!.querySkuDetailsAsync(
            skuDetailsParamsBuilder.build()
        ) { billingResult, skuDetailsList ->
            // Process the result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Mapping
                if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                    for (skuDetails in skuDetailsList) {
                        mSkuDetailsMap[skuDetails.sku] = skuDetails
                        PreferenceHelper.setFreeTrialPeriod(
                            context,
                            PURCHASE_TYPE.QUARTERLY,
                            getFreeTrialPeriodInDays(mSkuDetailsMap[QUARTERLY_SUBSCRIPTION_ID]?.freeTrialPeriod).toString()
                        )
                        // Stores the quarterly price string as formatted by the store, or null if
                        // the map has no entry for that ID.
                        PreferenceHelper.setQuarterlySubscriptionPrice(
                            context,
                            mSkuDetailsMap[QUARTERLY_SUBSCRIPTION_ID]?.price
                        )
                    }
                }
            }
        }
    }

    // SKU DETAILS YEARLY SUBSCRIPTION ------------------------------------------------------------
    private fun yearlySubscriptionSku(context: Context){
        // Same pattern as the monthly query, keyed by the yearly ID and saved under
        // PURCHASE_TYPE.YEARLY.
        val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
        val skuList: MutableList<String> = mutableListOf()
        skuList.add(YEARLY_SUBSCRIPTION_ID)
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient!!.querySkuDetailsAsync(
            skuDetailsParamsBuilder.build()
        ) { billingResult, skuDetailsList ->
            // Process the result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Mapping
                if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                    for (skuDetails in skuDetailsList) {
                        mSkuDetailsMap[skuDetails.sku] = skuDetails
                        PreferenceHelper.setFreeTrialPeriod(
                            context,
                            PURCHASE_TYPE.YEARLY,
                            getFreeTrialPeriodInDays(mSkuDetailsMap[YEARLY_SUBSCRIPTION_ID]?.freeTrialPeriod).toString()
                        )
                        // Stores the yearly price string; a repeat query overwrites the previous
                        // value.
                        PreferenceHelper.setYearlySubscriptionPrice(
                            context,
                            mSkuDetailsMap[YEARLY_SUBSCRIPTION_ID]?.price
                        )
                    }
                }
            }
        }
    }

    // SKU DETAILS TEST SUBSCRIPTION
    private fun testSubscriptionSku(context: Context){
        // The trial subscription's details are only cached in mSkuDetailsMap; no price or trial
        // length is written to preferences.
        val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
        val skuList: MutableList<String> = mutableListOf()
        skuList.add(FREE_TRIAL_SUBSCRIPTION_ID)
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient!!.querySkuDetailsAsync(
            skuDetailsParamsBuilder.build()
        ) { billingResult, skuDetailsList ->
            // Process the result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Mapping
                if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                    for (skuDetails in skuDetailsList) {
                        mSkuDetailsMap[skuDetails.sku] = skuDetails
                    }
                }
            }
        }
    }


    // CHECK PURCHASES ----------------------------------------------------------------------
    fun isPurchased(context: Context, PURCHASE_ID: String, purchasesList: List<Purchase>?, userData: User, mSkuDetailsMap: Map<String, SkuDetails>, billingClient: BillingClient): Boolean{
        // An empty map triggers getBillingClient, which builds and connects only when no client
        // exists. The queries it starts finish later, and the rest of this method never reads the
        // map.
        if (mSkuDetailsMap.isEmpty()){
            getBillingClient(context)
        }

        // CHECK FOR SUBSCRIPTION TYPE SAVED ON THE USER
        if (userData.subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType  && !userData.subscriptionType.isNullOrEmpty()) {
            return if (userData.subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType) {
                true
            } else{
                false
            }
        }
        // With a supplied list, purchases are checked in order. The first acknowledged,
        // auto-renewing match returns true, but the first unacknowledged purchase met returns
        // false at once. For example, [unacknowledged X, acknowledged renewing monthly] gives
        // false.
        if (purchasesList != null) {
            for (purchase in purchasesList) {
                android.util.Log.i("PurchaseTesting", "UserServices-> OrderID: ${purchase.orderId}")
                if (purchase.isAcknowledged) {
                    // PURCHASE_ID here is the parameter, which shadows the object's constant of
                    // the same name.
                    if (PURCHASE_ID == purchase.sku || MONTHLY_SUBSCRIPTION_ID == purchase.sku || QUARTERLY_SUBSCRIPTION_ID == purchase.sku || YEARLY_SUBSCRIPTION_ID == purchase.sku) {
                        // An acknowledged match also has to be auto-renewing. A subscription the
                        // user has cancelled fails this test even before it expires.
                        if (purchase.isAutoRenewing) {
                            return true
                        }
                    }
                } else {
                    // Acknowledgement is asynchronous, so false is returned before the result
                    // arrives. An OK result later saves the purchase and opens OnboardingActivity.
                    acknowledgingPurchase(context, purchase, billingClient)
                    return false
                }
            }
        } else {
            // With no list supplied, only SUBS purchases are read synchronously from the passed
            // client, and the same order and rules apply.
            val queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            val purchase =
                queryPurchase.purchasesList
            if (purchase != null) {
                for (p in purchase) {
                    if (p.isAcknowledged) {
                        if (PURCHASE_ID == p.sku || MONTHLY_SUBSCRIPTION_ID == p.sku || QUARTERLY_SUBSCRIPTION_ID == p.sku || YEARLY_SUBSCRIPTION_ID == p.sku) {
                            if (p.isAutoRenewing) {
                                return true
                            }
                        }
                    } else {
                        acknowledgingPurchase(context, p, billingClient)
                        return false
                    }
                }
            }
        }
        // Reached on an empty or null list, or when no purchase matched and none needed
        // acknowledging.
        return false
    }

    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------
    // ------------------ REMOVE FOR PRODUCTION !!!!!!!!!! ---------------------------------------
    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------

    // REMOVE CONSUMABLE ITEM
    fun manualConsumption(context: Context){
        // The !! throws when queryPurchases returns null, which happens when no client exists.
        val purchases = queryPurchases()!!
        for (purchase in purchases) {
            // One consume request is sent per purchase. Each callback clears both flags and shows
            // the response code, whatever that code is.
            billingClient?.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            ) { billingResult, _ -> // Handle the result of the consumption operation
                PreferenceHelper.setPurchase(context, false)
                Toast.makeText(context, "Purchase erased ${billingResult.responseCode}", Toast.LENGTH_SHORT).show()
                Log.d("PurchaseTesting", "Result: $billingResult")
                PreferenceHelper.setPurchaseNotPending(context, false)
            }
        }
    }

    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------
    // ------------------ REMOVE FOR PRODUCTION !!!!!!!!!! ---------------------------------------
    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------

    // CHECK IF PURCHASED AVAILABLE ON SERVER
    fun isPurchasedFromServer(activity: FragmentActivity){
        // The ViewModel is scoped to the activity, and the observer stops delivering once the
        // activity's lifecycle ends.
        val purchaseViewModel = ViewModelProvider(activity).get(PurchaseViewModel::class.java)
        // Events that are still loading are skipped; only the finished success or failure event
        // acts.
        purchaseViewModel.isPurchasedFromServer(PreferenceHelper.getAPIKey(activity)).observe(activity, { event ->
            if (!event.isLoading){
                // On success, a non-empty server string becomes the saved subscription type. The
                // purchase flag is true only for the paid value. A null or empty response changes
                // nothing.
                if (event.isSuccess) {

                    // SAVE THE SUBSCRIPTION TYPE RETURNED BY THE SERVER
                    if (!event.serverResponseString.isNullOrEmpty()) {
                        PreferenceHelper.setSubscriptionType(activity,event.serverResponseString.toString())
                        if (event.serverResponseString == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType){
                            PreferenceHelper.setPurchase(activity, true)
                        } else {
                            PreferenceHelper.setPurchase(activity, false)
                        }
                    }

                } else {
                    // GOT TO HERE IF ANY THING IS WRONG WITH THE REQUEST SO WE CHECK IT SUBSCRIPTION HAS NOT CHANGED
                    if (PreferenceHelper.subscriptionType(activity) == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType || PreferenceHelper.subscriptionType(activity) == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType){
                            // The fallback runs only when the saved type is paid or unsubscribed
                            // and the store returns a purchase list; queryPurchases is called
                            // again for the check itself.
                            if(queryPurchases() != null){
                                // CLEAR BEFORE THE CHECK
                                PreferenceHelper.setSubscriptionType(activity, "")

                                // THEN CHECK
                                if (isPurchased(activity, PURCHASE_ID, queryPurchases(), PreferenceHelper.getUser(activity), mSkuDetailsMap, getBillingClient(activity))){
                                    // isPurchased returns true early for a saved paid type, so the
                                    // blank is written before getUser is read for this call. The
                                    // outcome rewrites only the type, not the purchase flag.
                                    PreferenceHelper.setSubscriptionType(activity, SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType)
                                } else {
                                    PreferenceHelper.setSubscriptionType(activity, SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType)
                                }
                            }
                    }
                }
            }
        })
    }

    // PURCHASES QUERY --------------------------------------------------------------------------------------
    fun queryPurchases(): List<Purchase>? {
        // In-app purchases take priority. If any exist, subscriptions are not returned, so a user
        // holding both the lifetime product and a monthly plan gets only the lifetime entry.
        var purchases: List<Purchase>? = null
        try {
            // queryPurchases on the client returns synchronously from the store's local cache.
            val queryInApp = billingClient!!.queryPurchases(BillingClient.SkuType.INAPP)
            if (queryInApp.purchasesList != null && queryInApp.purchasesList!!.isNotEmpty()) {
                purchases = queryInApp.purchasesList
            } else {
                val querySub = billingClient!!.queryPurchases(BillingClient.SkuType.SUBS)
                purchases = querySub.purchasesList
            }
        } catch (e: NullPointerException) {
            // The NullPointerException raised by billingClient!! when no client exists is caught
            // here, so the method returns null instead.
            e.printStackTrace()
        }
        return purchases
    }

    // ACKNOWLEDGE PURCHASE ---------------------------------------------------------------------------------
    fun acknowledgingPurchase(context: Context, purchase: Purchase, acknowledgeBillingClient: BillingClient?) {
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // With a null client the method returns and no acknowledgement is sent.
        val billingClient1 = acknowledgeBillingClient ?: return
        billingClient1.acknowledgePurchase(
            acknowledgePurchaseParams
        ) { billingResult ->
            when (billingResult.responseCode) {
                // On success the purchase JSON is saved with the flag and RevenueCat is asked to
                // sync. OnboardingActivity is then started with FLAG_ACTIVITY_NEW_TASK, which a
                // non-activity context requires.
                BillingClient.BillingResponseCode.OK -> {
                    // ACKNOWLEDGED SAVING DATA
                    PreferenceHelper.setPurchase(
                        context, true, purchase.originalJson
                        )
                    Purchases.sharedInstance.syncPurchases()
                    val intent = Intent()
                    intent.setClass(context, OnboardingActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
                // These four codes take no action and leave stored state unchanged.
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                }
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                }
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                }
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                }
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    // All three service errors show the no-network dialog. Any other code, such as
                    // ERROR or DEVELOPER_ERROR, matches no branch and does nothing.
                    AppUtil.showNoNetworkDialog(context)
                }
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                    AppUtil.showNoNetworkDialog(context)
                }
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                    AppUtil.showNoNetworkDialog(context)
                }
            }
        }
    }

    // Prints the keyhash
    fun printKeyHash(context: Activity): String? {
        var response: String? = null
        try {
            // GET_SIGNATURES returns the app's signing certificates for its own package name.
            val info: PackageInfo = context.packageManager.getPackageInfo(
                context.applicationContext.packageName,
                PackageManager.GET_SIGNATURES
            )
            Log.i("Package Name=", context.applicationContext.packageName)
            // response is overwritten on each pass, so only the last certificate's hash is
            // returned; with one signer that is the only one.
            for (signature in info.signatures) {
                // "SHA" resolves to SHA-1 in the standard Java providers.
                val md: MessageDigest = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                // Base64.DEFAULT adds line breaks, so the returned string ends with a newline.
                val bytes = Base64.encode(md.digest(), Base64.DEFAULT)
                response = String(bytes)
                Log.i("KeyHash2: ", response)
            }
        } catch (e1: PackageManager.NameNotFoundException) {
            Log.i("Name not found", e1.toString())
        } catch (e: NoSuchAlgorithmException) {
            Log.i("No such an algorithm", e.toString())
        } catch (e: Exception) {
            Log.i("Exception", e.toString())
        }
        // Returns null when no signature was read or any exception was caught.
        return response
    }

    fun revenueCatConfigure(context: Context, appUserId: String?){
        // The API key comes from string resources. A null appUserId lets RevenueCat use an
        // anonymous ID. The final true is observer mode, in which the app acknowledges purchases
        // itself, as acknowledgingPurchase does.
        Purchases.configure(context, context.getString(R.string.revenue_cat_api_key), appUserId, true)
    }

    fun revenueCatIdentify(userId: String, context: Context){
        // On success the ID is saved and RevenueCat is reconfigured with it. On failure the same
        // ID is tried through revenueCatCreateAlias.
        Purchases.sharedInstance.identify(userId, object : ReceivePurchaserInfoListener {
            override fun onReceived(purchaserInfo: PurchaserInfo) {
                PreferenceHelper.setRevenueCatAppUserId(context, userId)
                revenueCatConfigure(context, userId)
            }
            override fun onError(error: PurchasesError) {
                revenueCatCreateAlias(userId, context)
            }
        })
    }

    fun revenueCatCreateAlias(userId: String, context: Context){
        // Success is handled as in revenueCatIdentify. Errors are dropped, so no ID is saved and
        // the earlier configuration stays.
        Purchases.sharedInstance.createAlias(userId,object : ReceivePurchaserInfoListener{
            override fun onReceived(purchaserInfo: PurchaserInfo) {
                PreferenceHelper.setRevenueCatAppUserId(context, userId)
                revenueCatConfigure(context, userId)
            }
            override fun onError(error: PurchasesError) {
            }
        })
    }

    /**
     * Only the second character is read as the number and the third as the unit. "P3D" gives 3,
     * "P2W" gives 2 × 7 = 14, and "P1M" gives 30. A null value or one shorter than three
     * characters gives 0.
     */
    fun getFreeTrialPeriodInDays(rawValue: String?): Int {
        var daysInt = 0
        // Period looks like "P3D", "P1W" or "P1M"; empty when there is no trial
        if (rawValue != null && rawValue.length >= 3) {
            val array = rawValue.toCharArray()
            // toInt throws NumberFormatException when the second character is not a digit.
            daysInt = array[1].toString().toInt()
            return if (array[2].equals('W', ignoreCase = true)){
                daysInt.times(7)
            } else if (array[2].equals('M', ignoreCase = true)){
                // Any month counts as 30 days.
                daysInt.times(30)
            } else {
                daysInt
            }
        }
        return daysInt
    }

    fun showNoSubLayout(context: Context): Boolean{
        // True only for the no-subscription and unsubscribed types. Paid, empty or any other saved
        // value returns false.
        return PreferenceHelper.subscriptionType(context) == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType || PreferenceHelper.subscriptionType(context) == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType
    }
}
