/*
 * Stand-in for the Facebook SDK's LoginManager (no Facebook service here). The "device" has a
 * Facebook account only when a test's own call adds one with setDeviceAccount.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.Date;

public class LoginManager {
    public static final String EXTRA_TOKEN = "facebookAccessToken";
    /** The request code of the login screen, as the SDK's. */
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), FacebookActivity.class), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            AccessToken token = AccessToken.fromToken(data == null ? null : data.getStringExtra(EXTRA_TOKEN));
            if (token == null) {
                callback.onError(new FacebookException("The login screen returned no access token"));
                return;
            }
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** For tests: the Facebook account that this device has; its token lasts a day. */
    public static void setDeviceAccount(Context context, String userId, String name, String email) {
        AccessToken token = new AccessToken(userId, name, email, new Date(System.currentTimeMillis() + 86_400_000L));
        context.getApplicationContext().getSharedPreferences("facebook_login", 0).edit().putString("device_account", token.getToken()).apply();
    }
}
