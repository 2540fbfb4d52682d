/* Stand-in for RevenueCat's PurchasesError. */
package com.revenuecat.purchases;

/**
 * Carries only a message, unlike RevenueCat's PurchasesError, which also carries an error code.
 */
public class PurchasesError {
    private final String message;

    PurchasesError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
