/* Stand-in for the Facebook SDK's AccessToken: the token names the Facebook user (id, name, email) and is kept on the device. */
package com.facebook;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;

public final class AccessToken {
    private final String userId;
    private final String name;
    private final String email;
    private final Date expires;

    public AccessToken(String userId, String name, String email, Date expires) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.expires = expires;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    /**
     * Unlike the SDK's opaque token string, this token is built from the user's id, name, email
     * and expiry, so fromToken can read them back.
     */
    public String getToken() {
        try {
            String json = new JSONObject().put("id", userId).put("name", name).put("email", email).put("expires", expires.getTime()).toString();
            return "fbtoken." + Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The token of this stand-in that a string holds, or null. */
    public static AccessToken fromToken(String token) {
        if (token == null || !token.startsWith("fbtoken.")) return null;
        try {
            JSONObject o = new JSONObject(new String(Base64.decode(token.substring(8), Base64.URL_SAFE), StandardCharsets.UTF_8));
            return new AccessToken(o.getString("id"), o.optString("name", null), o.optString("email", null), new Date(o.getLong("expires")));
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    static SharedPreferences prefs() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("facebook_login", 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
    }

    public static AccessToken getCurrentAccessToken() {
        return fromToken(prefs().getString("current", null));
    }

    public static void setCurrentAccessToken(AccessToken token) {
        if (token == null) prefs().edit().remove("current").apply();
        else prefs().edit().putString("current", token.getToken()).apply();
    }
}
