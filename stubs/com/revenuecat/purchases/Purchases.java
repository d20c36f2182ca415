// Stand-in for the RevenueCat billing client: no store can be reached here. Products and the current offering come
// from the product setup below; every purchase ends unpaid (cancelled by the user) and restore finds no entitlement,
// unless a test has called markNextPurchasePaid for that product. Answers arrive on the main thread.
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.revenuecat.purchases.interfaces.GetStoreProductsCallback;
import com.revenuecat.purchases.interfaces.LogInCallback;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Purchases {

    /** The store's product setup, as its console would hold it: product id -> price in micros (USD). */
    private static final Map<String, Long> PRICES = Map.ofEntries(
            Map.entry("75_credits", 990_000L), Map.entry("150_credits", 1_990_000L),
            Map.entry("250_credits", 2_990_000L), Map.entry("750_credits", 7_990_000L),
            Map.entry("15_diamonds", 990_000L), Map.entry("75_diamonds", 3_990_000L),
            Map.entry("150_diamonds", 6_990_000L), Map.entry("300_diamonds", 12_990_000L),
            Map.entry("subscription_weekly", 4_990_000L), Map.entry("subscription_1_month", 9_990_000L),
            Map.entry("subscription_3_months", 24_990_000L), Map.entry("subscription_6_months_new", 39_990_000L),
            Map.entry("paid_promotion_new", 4_590_000L));
    /** Single payments named by their base price in dollars (e.g. "tord_session_2.50"), sold with the 15 % surcharge. */
    private static final Pattern SINGLE = Pattern.compile("(tip|unlock|chat_session|tord_session|gift)_(\\d+(\\.\\d+)?)");
    /** The subscriptions of the current offering. */
    private static final List<String> OFFERING = List.of("subscription_weekly", "subscription_1_month",
            "subscription_3_months", "subscription_6_months_new");
    private static final String KEY_ACTIVE = "activeSubscriptions";
    private static final String KEY_USERS = "appUserIds";

    private static final Set<String> sPaidForTest = ConcurrentHashMap.newKeySet();
    private static Purchases sSharedInstance;

    private final SharedPreferences mPreferences;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Purchases(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("purchases_standin", Context.MODE_PRIVATE);
    }

    /** Sets up the shared instance; the application calls this once at start. */
    public static synchronized Purchases configure(Context context) {
        sSharedInstance = new Purchases(context);
        return sSharedInstance;
    }

    public static synchronized Purchases getSharedInstance() {
        if (sSharedInstance == null) {
            throw new IllegalStateException("Purchases.configure(context) has not been called");
        }
        return sSharedInstance;
    }

    /** Only a test calls this: the next purchase of productId is paid. Nothing else makes a purchase paid. */
    public static void markNextPurchasePaid(String productId) {
        sPaidForTest.add(productId);
    }

    public void getProducts(List<String> productIds, GetStoreProductsCallback callback) {
        List<StoreProduct> products = new ArrayList<>();
        for (String productId : productIds) {
            Long priceMicros = PRICES.get(productId);
            Matcher single = SINGLE.matcher(productId);
            if (priceMicros == null && single.matches()) {
                priceMicros = Math.round(Double.parseDouble(single.group(2)) * 1.15 * 100) * 10_000L;
            }
            if (priceMicros != null) {
                products.add(new StoreProduct(productId, priceMicros, "USD"));
            }
        }
        mMainHandler.post(() -> callback.onReceived(products));
    }

    /** The older name of getProducts for one-time products. */
    public void getNonSubscriptionSkus(List<String> skus, GetStoreProductsCallback callback) {
        getProducts(skus, callback);
    }

    public void getOfferings(ReceiveOfferingsCallback callback) {
        List<Package> packages = new ArrayList<>();
        for (String productId : OFFERING) {
            packages.add(new Package(new StoreProduct(productId, PRICES.get(productId), "USD")));
        }
        mMainHandler.post(() -> callback.onReceived(new Offerings(new Offering(packages))));
    }

    public void purchase(PurchaseParams params, PurchaseCallback callback) {
        buy(params.mProduct, params.mSubscription, callback);
    }

    /** The older one-time product purchase. */
    public void purchaseProduct(Activity activity, StoreProduct product, PurchaseCallback callback) {
        buy(product, false, callback);
    }

    private void buy(StoreProduct product, boolean subscription, PurchaseCallback callback) {
        String productId = product.getSku();
        boolean paid = sPaidForTest.remove(productId);
        mMainHandler.post(() -> {
            if (!paid) {
                callback.onError(new PurchasesError(PurchasesErrorCode.PurchaseCancelledError, "Purchase was cancelled."), true);
                return;
            }
            if (subscription) {
                Set<String> active = activeSubscriptions();
                active.add(productId);
                mPreferences.edit().putStringSet(KEY_ACTIVE, active).apply();
            }
            StoreTransaction transaction = new StoreTransaction("GPA." + UUID.randomUUID(), UUID.randomUUID().toString());
            callback.onCompleted(transaction, new CustomerInfo(activeSubscriptions()));
        });
    }

    public void getCustomerInfo(ReceiveCustomerInfoCallback callback) {
        CustomerInfo customerInfo = new CustomerInfo(activeSubscriptions());
        mMainHandler.post(() -> callback.onReceived(customerInfo));
    }

    /** Only subscriptions paid through this store are found again. */
    public void restorePurchases(ReceiveCustomerInfoCallback callback) {
        getCustomerInfo(callback);
    }

    public void logIn(String appUserId, LogInCallback callback) {
        Set<String> users = new HashSet<>(mPreferences.getStringSet(KEY_USERS, new HashSet<>()));
        boolean created = users.add(appUserId);
        mPreferences.edit().putStringSet(KEY_USERS, users).apply();
        CustomerInfo customerInfo = new CustomerInfo(activeSubscriptions());
        mMainHandler.post(() -> callback.onReceived(customerInfo, created));
    }

    public void setAttributes(Map<String, String> attributes) {
        Log.d("Purchases", "attributes " + attributes);
    }

    private Set<String> activeSubscriptions() {
        return new HashSet<>(mPreferences.getStringSet(KEY_ACTIVE, new HashSet<>()));
    }
}
