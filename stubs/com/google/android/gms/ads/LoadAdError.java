// Stand-in for the Google Mobile Ads LoadAdError: why an ad failed to load, which never happens here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
