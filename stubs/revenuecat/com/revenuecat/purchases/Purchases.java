/*
 * Stand-in for RevenueCat's Purchases (3.x API; RevenueCat isn't served and has no backend here).
 * Customers live in the app's preferences: an anonymous one until identify or createAlias names
 * it, holding only the store purchases that syncPurchases brought over from the Play Billing
 * stand-in. Nobody holds anything unless a test's own call made a purchase go through.
 */
package com.revenuecat.purchases;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Purchases {
    private static Purchases sharedInstance;
    private static boolean debugLogsEnabled;

    private final Context context;
    private final String apiKey;
    private final boolean observerMode;
    private String appUserId;

    private Purchases(Context context, String apiKey, String appUserId, boolean observerMode) {
        this.context = context.getApplicationContext();
        this.apiKey = apiKey;
        this.observerMode = observerMode;
        SharedPreferences prefs = prefs();
        this.appUserId = appUserId != null ? appUserId : prefs.getString("current", null);
        if (this.appUserId == null) this.appUserId = "$RCAnonymousID:" + UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString("current", this.appUserId).apply();
    }

    public static synchronized Purchases configure(Context context, String apiKey, String appUserId, boolean observerMode) {
        sharedInstance = new Purchases(context, apiKey, appUserId, observerMode);
        return sharedInstance;
    }

    public static synchronized Purchases getSharedInstance() {
        if (sharedInstance == null) throw new IllegalStateException("There is no singleton instance. Make sure you configure Purchases before trying to get the default instance.");
        return sharedInstance;
    }

    public static boolean getDebugLogsEnabled() {
        return debugLogsEnabled;
    }

    public static void setDebugLogsEnabled(boolean enabled) {
        debugLogsEnabled = enabled;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("revenuecat", 0);
    }

    private PurchaserInfo info(String userId) {
        return new PurchaserInfo(userId, new HashSet<>(prefs().getStringSet("products:" + userId, new HashSet<>())));
    }

    /** Copies the store's active purchases over to the current customer. */
    public void syncPurchases() {
        BillingClient client = BillingClient.newBuilder(context).setListener((result, purchases) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Set<String> products = new HashSet<>(prefs().getStringSet("products:" + appUserId, new HashSet<>()));
                for (String type : new String[]{BillingClient.SkuType.SUBS, BillingClient.SkuType.INAPP}) {
                    for (Purchase p : client.queryPurchases(type).getPurchasesList()) products.add(p.getSku());
                }
                prefs().edit().putStringSet("products:" + appUserId, products).apply();
                client.endConnection();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Switches to the named customer; an anonymous customer's purchases go with it. */
    public void identify(String newAppUserId, ReceivePurchaserInfoListener listener) {
        String previous = appUserId;
        Set<String> products = new HashSet<>(prefs().getStringSet("products:" + newAppUserId, new HashSet<>()));
        if (previous.startsWith("$RCAnonymousID:")) products.addAll(prefs().getStringSet("products:" + previous, new HashSet<>()));
        appUserId = newAppUserId;
        prefs().edit().putString("current", newAppUserId).putStringSet("products:" + newAppUserId, products).apply();
        PurchaserInfo info = info(newAppUserId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onReceived(info));
    }

    /** Gives the current customer a second name, which then sees the same purchases. */
    public void createAlias(String newAppUserId, ReceivePurchaserInfoListener listener) {
        Set<String> products = new HashSet<>(prefs().getStringSet("products:" + appUserId, new HashSet<>()));
        products.addAll(prefs().getStringSet("products:" + newAppUserId, new HashSet<>()));
        prefs().edit().putStringSet("products:" + newAppUserId, products).putStringSet("products:" + appUserId, products).apply();
        PurchaserInfo info = info(newAppUserId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onReceived(info));
    }
}
