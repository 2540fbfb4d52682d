/* Stand-in for Firebase Auth's AuthResult. */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
