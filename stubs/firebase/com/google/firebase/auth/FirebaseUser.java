/*
 * Stand-in for Firebase Auth's FirebaseUser. Its id token names the person (uid, phone, email,
 * name, provider) as base64url JSON after a dot; the local backend (stubs/server) reads it.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;
    private final String email;
    private final String displayName;
    private final String provider;

    FirebaseUser(String uid, String phoneNumber, String email, String displayName, String provider) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.displayName = displayName;
        this.provider = provider;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        // Always null here, whereas Firebase gives the provider's photo URL when it has one.
        return null;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // forceRefresh is ignored, and unlike the signed JWT that Firebase issues, this token
        // carries no signature or expiry.
        String payload = toJson().toString();
        return Tasks.forResult(new GetTokenResult("idtoken." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)));
    }

    JSONObject toJson() {
        try {
            return new JSONObject().put("uid", uid).put("phone", phoneNumber).put("email", email).put("name", displayName).put("provider", provider);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static FirebaseUser fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            return new FirebaseUser(o.getString("uid"), o.optString("phone", null), o.optString("email", null), o.optString("name", null),
                    o.getString("provider"));
        } catch (JSONException e) {
            return null;
        }
    }
}
