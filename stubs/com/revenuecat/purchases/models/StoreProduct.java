// Stand-in for the RevenueCat billing store product: a product id with its price.
package com.revenuecat.purchases.models;

public class StoreProduct {

    private final String mProductId;
    private final Price mPrice;

    public StoreProduct(String productId, long priceAmountMicros, String currencyCode) {
        mProductId = productId;
        mPrice = new Price(priceAmountMicros, currencyCode);
    }

    public Price getPrice() {
        return mPrice;
    }

    public PurchasingData getPurchasingData() {
        return new PurchasingData(mProductId);
    }

    /** The product id under its older name. */
    public String getSku() {
        return mProductId;
    }
}
