/* Stand-in for the Facebook SDK's FacebookException (the login client is replaced here: there is no Facebook service). */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
