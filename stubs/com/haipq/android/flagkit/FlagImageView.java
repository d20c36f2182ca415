// Stand-in for the flag kit library (com.haipq.android.flagkit, not served): no flag art here, so a known
// ISO country code gets a plain placeholder drawable of its own colour; an unknown code leaves no drawable.
package com.haipq.android.flagkit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Arrays;
import java.util.Locale;

public class FlagImageView extends AppCompatImageView {

    private String mCountryCode;

    public FlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
        String code = countryCode == null ? "" : countryCode.toUpperCase(Locale.ROOT);
        if (Arrays.asList(Locale.getISOCountries()).contains(code)) {
            setImageDrawable(new ColorDrawable(0xFF000000 | (code.hashCode() * 0x9E3779B1 >>> 8)));
        } else {
            setImageDrawable(null);
        }
    }
}
