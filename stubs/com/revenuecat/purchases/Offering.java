// Stand-in for the RevenueCat billing offering: the packages the store offers.
package com.revenuecat.purchases;

import java.util.List;

public class Offering {

    private final List<Package> mAvailablePackages;

    Offering(List<Package> availablePackages) {
        mAvailablePackages = availablePackages;
    }

    public List<Package> getAvailablePackages() {
        return mAvailablePackages;
    }
}
