// Stand-in for the RevenueCat billing purchasing data of a product.
package com.revenuecat.purchases.models;

public class PurchasingData {

    private final String mProductId;

    PurchasingData(String productId) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }
}
