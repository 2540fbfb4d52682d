/*
 * Stand-in for Firebase Auth (not served here; there is no Firebase project). The signed-in user
 * is kept in the app's own preferences, as Firebase keeps it on the device, so it outlives an
 * activity and each fresh app install starts signed out.
 */
package com.google.firebase.auth;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
    }

    private static SharedPreferences prefs() {
        return application().getSharedPreferences("firebase_auth", 0);
    }

    public FirebaseUser getCurrentUser() {
        String json = prefs().getString("user", null);
        return json == null ? null : FirebaseUser.fromJson(json);
    }

    public void signOut() {
        prefs().edit().remove("user").apply();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            FirebaseUser user = credential.signIn();
            prefs().edit().putString("user", user.toJson().toString()).apply();
            return Tasks.forResult(() -> user);
        } catch (FirebaseAuthInvalidCredentialsException e) {
            return Tasks.forException(e);
        }
    }
}
