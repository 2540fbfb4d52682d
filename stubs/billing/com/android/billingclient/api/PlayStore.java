/*
 * Part of the Play Billing stand-in: the device's store account, kept in the app's preferences.
 * It owns nothing until a test's own call approves a purchase, which the next purchase sheet then
 * completes.
 */
package com.android.billingclient.api;

import android.app.Application;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PlayStore {
    private PlayStore() {
    }

    /** For tests: the next purchase sheet completes the purchase instead of being dismissed. */
    public static void approveNextPurchase() {
        prefs().edit().putBoolean("approve_next", true).apply();
    }

    private static SharedPreferences prefs() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("play_store", 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
    }

    static List<SkuDetails> products() {
        try (InputStream in = PlayStore.class.getResourceAsStream("products.json")) {
            JSONArray all = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<SkuDetails> out = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) out.add(new SkuDetails(all.getJSONObject(i).toString()));
            return out;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("products.json", e);
        }
    }

    private static JSONArray ownedJson() {
        try {
            return new JSONArray(prefs().getString("owned", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    static List<Purchase> owned(String skuType) {
        List<Purchase> out = new ArrayList<>();
        JSONArray owned = ownedJson();
        try {
            for (int i = 0; i < owned.length(); i++) {
                JSONObject o = owned.getJSONObject(i);
                // Purchases are built with an empty signature, while Play delivers each purchase
                // with a signature.
                if (o.getString("type").equals(skuType)) out.add(new Purchase(o.getJSONObject("purchase").toString(), ""));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** Completes a purchase if a test approved one; null when the sheet is dismissed. */
    static Purchase buy(String packageName, SkuDetails product) {
        SharedPreferences prefs = prefs();
        if (!prefs.getBoolean("approve_next", false)) return null;
        try {
            JSONObject p = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 18))
                    .put("packageName", packageName)
                    .put("productId", product.getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("acknowledged", false)
                    .put("autoRenewing", product.getType().equals(BillingClient.SkuType.SUBS));
            JSONArray owned = ownedJson().put(new JSONObject().put("type", product.getType()).put("purchase", p));
            prefs.edit().putBoolean("approve_next", false).putString("owned", owned.toString()).apply();
            return new Purchase(p.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean acknowledge(String purchaseToken) {
        JSONArray owned = ownedJson();
        try {
            for (int i = 0; i < owned.length(); i++) {
                JSONObject p = owned.getJSONObject(i).getJSONObject("purchase");
                if (p.getString("purchaseToken").equals(purchaseToken)) {
                    p.put("acknowledged", true);
                    prefs().edit().putString("owned", owned.toString()).apply();
                    return true;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    static boolean consume(String purchaseToken) {
        JSONArray owned = ownedJson();
        try {
            for (int i = 0; i < owned.length(); i++) {
                if (owned.getJSONObject(i).getJSONObject("purchase").getString("purchaseToken").equals(purchaseToken)) {
                    owned.remove(i);
                    prefs().edit().putString("owned", owned.toString()).apply();
                    return true;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }
}
