// Stand-in for the RevenueCat billing product price.
package com.revenuecat.purchases.models;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class Price {

    private final long mAmountMicros;
    private final String mCurrencyCode;

    Price(long amountMicros, String currencyCode) {
        mAmountMicros = amountMicros;
        mCurrencyCode = currencyCode;
    }

    public long getAmountMicros() {
        return mAmountMicros;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    /** The price as the store shows it, currency symbol first, e.g. "$1.99". */
    public String getFormatted() {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(mCurrencyCode));
        return format.format(mAmountMicros / 1_000_000.0);
    }
}
