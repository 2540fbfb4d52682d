/*
 * Stand-in for Google Sign-In's GoogleSignIn (no Google account service here). The "device" has a
 * Google account only when a test's own call adds one with setDeviceAccount.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String EXTRA_ID_TOKEN = "googleSignInIdToken";

    private GoogleSignIn() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("google_sign_in", 0);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    /** The account that the sign-in screen handed back in its result. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : GoogleSignInAccount.fromIdToken(data.getStringExtra(EXTRA_ID_TOKEN));
        if (account == null) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        return Tasks.forResult(account);
    }

    /** For tests: the Google account that this device has. */
    public static void setDeviceAccount(Context context, String email, String displayName) {
        prefs(context).edit().putString("device_account", new GoogleSignInAccount(email, displayName).getIdToken()).apply();
    }

    static GoogleSignInAccount deviceAccount(Context context) {
        return GoogleSignInAccount.fromIdToken(prefs(context).getString("device_account", null));
    }
}
