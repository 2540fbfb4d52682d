/* Stand-in for RevenueCat's PurchaserInfo (RevenueCat isn't served here): the store products a customer holds. */
package com.revenuecat.purchases;

import java.util.Set;

public class PurchaserInfo {
    private final String originalAppUserId;
    private final Set<String> activeSubscriptions;

    PurchaserInfo(String originalAppUserId, Set<String> activeSubscriptions) {
        this.originalAppUserId = originalAppUserId;
        this.activeSubscriptions = activeSubscriptions;
    }

    public String getOriginalAppUserId() {
        return originalAppUserId;
    }

    public Set<String> getActiveSubscriptions() {
        return activeSubscriptions;
    }
}
