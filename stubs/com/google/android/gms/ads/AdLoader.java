// Stand-in for the Google Mobile Ads native ad loader: no native ad is ever loaded, so its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final String mAdUnitId;

    private AdLoader(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        Log.d("AdLoader", "No native ad available for " + mAdUnitId);
    }

    public static class Builder {

        private final String mAdUnitId;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mAdUnitId);
        }
    }
}
