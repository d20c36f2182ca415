// Stand-in for the Google Mobile Ads SDK entry point: there is no ads service here, so starting it only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.d("MobileAds", "No ads service here: every ad request gets a blank ad.");
    }
}
