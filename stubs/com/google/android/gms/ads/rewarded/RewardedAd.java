// Stand-in for the Google Mobile Ads rewarded ad: every load gives a blank ad, which shows nothing, grants its reward and closes at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {

    /** Answers on the main thread, as the ads service does, with a blank ad. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd() {

            private FullScreenContentCallback mCallback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                mCallback = callback;
            }

            /** Shown and watched at once: the reward is granted before the ad is dismissed. */
            @Override
            public void show(Activity activity, OnUserEarnedRewardListener listener) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    mCallback.onAdShowedFullScreenContent();
                    listener.onUserEarnedReward(new RewardItem() {
                    });
                    mCallback.onAdDismissedFullScreenContent();
                });
            }
        }));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
