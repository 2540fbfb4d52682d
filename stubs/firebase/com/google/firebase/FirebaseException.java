/* Stand-in for Firebase's FirebaseException (Firebase isn't served here). */
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
