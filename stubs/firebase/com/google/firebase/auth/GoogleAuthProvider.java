/* Stand-in for Firebase Auth's GoogleAuthProvider: a credential from a Google account's id token. */
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com") {
            @Override
            FirebaseUser signIn() throws FirebaseAuthInvalidCredentialsException {
                // The access token is ignored and only the id token decides, while Firebase
                // accepts either one.
                GoogleSignInAccount account = GoogleSignInAccount.fromIdToken(idToken);
                if (account == null) throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The Google id token is not valid.");
                return new FirebaseUser("google:" + account.getEmail(), null, account.getEmail(), account.getDisplayName(), "google.com");
            }
        };
    }
}
