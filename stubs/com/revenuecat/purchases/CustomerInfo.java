// Stand-in for the RevenueCat billing customer info: the product ids of the user's active subscriptions.
package com.revenuecat.purchases;

import java.util.Collections;
import java.util.Set;

public class CustomerInfo {

    private final Set<String> mActiveSubscriptions;

    CustomerInfo(Set<String> activeSubscriptions) {
        mActiveSubscriptions = Collections.unmodifiableSet(activeSubscriptions);
    }

    public Set<String> getActiveSubscriptions() {
        return mActiveSubscriptions;
    }
}
