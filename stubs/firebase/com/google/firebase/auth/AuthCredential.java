/* Stand-in for Firebase Auth's AuthCredential: who signs in, and through which provider. */
package com.google.firebase.auth;

public abstract class AuthCredential {
    final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }

    /** The signed-in user this credential stands for, or an exception when it is not accepted. */
    abstract FirebaseUser signIn() throws FirebaseAuthInvalidCredentialsException;
}
