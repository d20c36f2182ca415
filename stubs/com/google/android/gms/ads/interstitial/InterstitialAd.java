// Stand-in for the Google Mobile Ads interstitial ad: every load gives a blank ad, which shows nothing and closes at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {

    /** Answers on the main thread, as the ads service does, with a blank ad. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd() {

            private FullScreenContentCallback mCallback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                mCallback = callback;
            }

            @Override
            public void show(Activity activity) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    mCallback.onAdShowedFullScreenContent();
                    mCallback.onAdDismissedFullScreenContent();
                });
            }
        }));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
