// Stand-in for the RevenueCat billing error.
package com.revenuecat.purchases;

public class PurchasesError {

    private final PurchasesErrorCode mCode;
    private final String mMessage;

    /**
     * Package-private here, unlike the library's public constructor; there getMessage gives the
     * code's description, not this text.
     */
    PurchasesError(PurchasesErrorCode code, String message) {
        mCode = code;
        mMessage = message;
    }

    public PurchasesErrorCode getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
