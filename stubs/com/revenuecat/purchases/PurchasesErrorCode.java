// Stand-in for the RevenueCat billing error codes.
package com.revenuecat.purchases;

public enum PurchasesErrorCode {
    PurchaseCancelledError,
    PaymentPendingError
}
