/*
 * Stand-in for Play Billing's BillingClient (4.x API; there is no Play Store here). It answers as
 * the store of an account that has bought nothing: the product listings come from products.json,
 * and a purchase goes through only when a test's own call to PlayStore.approveNextPurchase says
 * so; otherwise the purchase sheet is dismissed (USER_CANCELED).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub, so build succeeds without it; in Play Billing 4.x, build
         * throws unless pending purchases are enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // The client is ready at once, before the setup callback runs and with no service bound,
        // unlike Play Billing, where isReady turns true only when the connection completes.
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    private BillingResult checkReady() {
        return ready ? null : result(BillingResponseCode.SERVICE_DISCONNECTED, "The billing client is not connected");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        BillingResult notReady = checkReady();
        List<SkuDetails> found = new ArrayList<>();
        if (notReady == null) {
            for (SkuDetails d : PlayStore.products()) if (d.getType().equals(params.skuType) && params.skus.contains(d.getSku())) found.add(d);
        }
        main.post(() -> responseListener.onSkuDetailsResponse(notReady != null ? notReady : result(BillingResponseCode.OK, ""), found));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        BillingResult notReady = checkReady();
        if (notReady != null) return new Purchase.PurchasesResult(notReady, null);
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), PlayStore.owned(skuType));
    }

    /**
     * No purchase sheet is shown; the outcome comes from PlayStore and is posted to the listener
     * on the main looper.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult notReady = checkReady();
        if (notReady != null) return notReady;
        SkuDetails product = params.skuDetails;
        for (Purchase p : PlayStore.owned(product.getType())) {
            if (p.getSku().equals(product.getSku())) {
                main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned"), null));
                return result(BillingResponseCode.OK, "");
            }
        }
        Purchase purchase = PlayStore.buy(activity.getPackageName(), product);
        if (purchase == null) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "The user closed the purchase sheet"), null));
        } else {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult notReady = checkReady();
        boolean done = notReady == null && PlayStore.acknowledge(params.purchaseToken);
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(notReady != null ? notReady
                : done ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult notReady = checkReady();
        boolean done = notReady == null && PlayStore.consume(params.purchaseToken);
        main.post(() -> responseListener.onConsumeResponse(notReady != null ? notReady
                : done ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token"), params.purchaseToken));
    }
}
