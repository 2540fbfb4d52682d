/* Stand-in for Google Sign-In's GoogleSignInAccount: its id token carries the account's email and name. */
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        try {
            String json = new JSONObject().put("email", email).put("name", displayName).toString();
            // Google returns a signed JWT, null unless an id token was requested; here a token is
            // always built locally from email and name.
            return "googleidtoken." + Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account an id token of this stand-in names, or null for any other token. */
    public static GoogleSignInAccount fromIdToken(String idToken) {
        if (idToken == null || !idToken.startsWith("googleidtoken.")) return null;
        try {
            JSONObject o = new JSONObject(new String(Base64.decode(idToken.substring(14), Base64.URL_SAFE), StandardCharsets.UTF_8));
            return new GoogleSignInAccount(o.getString("email"), o.optString("name", null));
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }
}
