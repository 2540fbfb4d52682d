/*
 * Stand-in for the Facebook SDK's login screen: it hands back the device's Facebook account, or
 * reports cancelled when there is none, as a device without the account does.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = getSharedPreferences("facebook_login", 0).getString("device_account", null);
        if (token == null) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, token));
        finish();
    }
}
