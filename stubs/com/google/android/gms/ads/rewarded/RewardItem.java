// Stand-in for the Google Mobile Ads reward item: never granted here, since no rewarded ad loads.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
