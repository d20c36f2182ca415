// Stand-in for the Google Mobile Ads AdError: why an ad failed, which never happens here.
package com.google.android.gms.ads;

public class AdError {
}
