// Stand-in for the RevenueCat billing package: one subscription product of an offering.
package com.revenuecat.purchases;

import com.revenuecat.purchases.models.StoreProduct;

public class Package {

    private final StoreProduct mProduct;

    Package(StoreProduct product) {
        mProduct = product;
    }

    public StoreProduct getProduct() {
        return mProduct;
    }
}
