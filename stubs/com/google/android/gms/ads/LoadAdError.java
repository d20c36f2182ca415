// Stand-in for the Google Mobile Ads LoadAdError: the error every ad load ends with here (no fill).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** Error code the ads service gives when it has no ad to serve. */
    private static final int ERROR_CODE_NO_FILL = 3;

    /** The no-fill error: the ads service had no ad to serve. */
    public LoadAdError() {
        super(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
