// Stand-in for the RevenueCat billing purchase parameters: what to buy, a subscription package or a single product.
package com.revenuecat.purchases;

import android.app.Activity;

import com.revenuecat.purchases.models.StoreProduct;

public class PurchaseParams {

    final StoreProduct mProduct;
    final boolean mSubscription;

    private PurchaseParams(StoreProduct product, boolean subscription) {
        mProduct = product;
        mSubscription = subscription;
    }

    public static class Builder {

        private final StoreProduct mProduct;
        private final boolean mSubscription;

        /**
         * Both builders ignore the activity in this stub, unlike RevenueCat, which keeps it to
         * open the store's purchase screen.
         */
        public Builder(Activity activity, Package packageToPurchase) {
            mProduct = packageToPurchase.getProduct();
            mSubscription = true;
        }

        public Builder(Activity activity, StoreProduct storeProduct) {
            mProduct = storeProduct;
            mSubscription = false;
        }

        public PurchaseParams build() {
            return new PurchaseParams(mProduct, mSubscription);
        }
    }
}
