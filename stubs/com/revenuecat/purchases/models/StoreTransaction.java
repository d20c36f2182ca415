// Stand-in for the RevenueCat billing store transaction of a paid purchase.
package com.revenuecat.purchases.models;

public class StoreTransaction {

    private final String mOrderId;
    private final String mPurchaseToken;

    public StoreTransaction(String orderId, String purchaseToken) {
        mOrderId = orderId;
        mPurchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }
}
