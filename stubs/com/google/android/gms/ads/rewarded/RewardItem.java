// Stand-in for the Google Mobile Ads reward item: the blank reward a rewarded ad grants here.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
