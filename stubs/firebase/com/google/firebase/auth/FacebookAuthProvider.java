/* Stand-in for Firebase Auth's FacebookAuthProvider: a credential from a Facebook access token. */
package com.google.firebase.auth;

import com.facebook.AccessToken;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com") {
            @Override
            FirebaseUser signIn() throws FirebaseAuthInvalidCredentialsException {
                AccessToken token = AccessToken.fromToken(accessToken);
                if (token == null) throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The Facebook access token is not valid.");
                // The uid is derived from the Facebook user id, whereas Firebase assigns its own
                // uid.
                return new FirebaseUser("facebook:" + token.getUserId(), null, token.getEmail(), token.getName(), "facebook.com");
            }
        };
    }
}
