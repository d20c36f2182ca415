// Stand-in for the RevenueCat billing offerings: the current offering.
package com.revenuecat.purchases;

public class Offerings {

    private final Offering mCurrent;

    Offerings(Offering current) {
        mCurrent = current;
    }

    public Offering getCurrent() {
        return mCurrent;
    }
}
