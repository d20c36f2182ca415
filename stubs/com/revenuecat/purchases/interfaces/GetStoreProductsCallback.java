// Stand-in for the RevenueCat billing store-products callback (the current form, with List<? extends StoreProduct>).
package com.revenuecat.purchases.interfaces;

import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.models.StoreProduct;

import java.util.List;

public interface GetStoreProductsCallback {

    void onReceived(List<? extends StoreProduct> storeProducts);

    void onError(PurchasesError error);
}
