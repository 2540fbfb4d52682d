/*
 * Stand-in for Google Sign-In's account picker screen: it hands back the device's Google account,
 * or reports cancelled when the device has none, as a device without an account does.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String idToken = getSharedPreferences("google_sign_in", 0).getString("device_account", null);
        if (idToken == null) {
            setResult(RESULT_CANCELED);
        } else {
            getSharedPreferences("google_sign_in", 0).edit().putString("signed_in", idToken).apply();
            setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, idToken));
        }
        finish();
    }
}
