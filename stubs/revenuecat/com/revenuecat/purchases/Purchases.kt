/*
 * Stand-in for RevenueCat's Purchases (3.x API; RevenueCat isn't served and has no backend here).
 * Customers live in the app's preferences: an anonymous one until identify or createAlias names
 * it, holding only the store purchases that syncPurchases brought over from the Play Billing
 * stand-in. Nobody holds anything unless a test's own call made a purchase go through.
 */
package com.revenuecat.purchases

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener
import java.util.UUID

class Purchases private constructor(context: Context, private val apiKey: String, appUserId: String?, private val observerMode: Boolean) {

    private val context: Context = context.applicationContext
    private var appUserId: String

    init {
        this.appUserId = appUserId ?: prefs().getString("current", null) ?: "\$RCAnonymousID:" + UUID.randomUUID().toString().replace("-", "")
        prefs().edit().putString("current", this.appUserId).apply()
    }

    companion object {
        private var instance: Purchases? = null

        @JvmStatic
        var debugLogsEnabled = false

        @JvmStatic
        val sharedInstance: Purchases
            @Synchronized get() = instance
                ?: throw IllegalStateException("There is no singleton instance. Make sure you configure Purchases before trying to get the default instance.")

        @JvmStatic
        @Synchronized
        fun configure(context: Context, apiKey: String, appUserId: String?, observerMode: Boolean): Purchases =
            Purchases(context, apiKey, appUserId, observerMode).also { instance = it }
    }

    private fun prefs(): SharedPreferences = context.getSharedPreferences("revenuecat", 0)

    private fun products(userId: String): Set<String> = prefs().getStringSet("products:$userId", emptySet())!!

    private fun info(userId: String) = PurchaserInfo(userId, HashSet(products(userId)))

    /** Copies the store's active purchases over to the current customer. */
    fun syncPurchases() {
        val client = BillingClient.newBuilder(context).setListener { _, _ -> }.build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val products = HashSet(products(appUserId))
                for (type in arrayOf(BillingClient.SkuType.SUBS, BillingClient.SkuType.INAPP)) {
                    for (p in client.queryPurchases(type).purchasesList.orEmpty()) products.add(p.sku)
                }
                prefs().edit().putStringSet("products:$appUserId", products).apply()
                client.endConnection()
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    /** Switches to the named customer; an anonymous customer's purchases go with it. */
    fun identify(newAppUserId: String, listener: ReceivePurchaserInfoListener) {
        val products = HashSet(products(newAppUserId))
        if (appUserId.startsWith("\$RCAnonymousID:")) products.addAll(products(appUserId))
        appUserId = newAppUserId
        prefs().edit().putString("current", newAppUserId).putStringSet("products:$newAppUserId", products).apply()
        val info = info(newAppUserId)
        Handler(Looper.getMainLooper()).post { listener.onReceived(info) }
    }

    /** Gives the current customer a second name, which then sees the same purchases. */
    fun createAlias(newAppUserId: String, listener: ReceivePurchaserInfoListener) {
        val products = HashSet(products(appUserId))
        products.addAll(products(newAppUserId))
        prefs().edit().putStringSet("products:$newAppUserId", products).putStringSet("products:$appUserId", products).apply()
        val info = info(newAppUserId)
        Handler(Looper.getMainLooper()).post { listener.onReceived(info) }
    }
}
