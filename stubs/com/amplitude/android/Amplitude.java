// Stand-in for the Amplitude analytics client: there is no analytics service here, so tracked events go to the
// Android log.
package com.amplitude.android;

import android.content.Context;
import android.util.Log;

public class Amplitude {

    public Amplitude(Context context) {
    }

    public void track(String eventType) {
        Log.d("Amplitude", "track " + eventType);
    }
}
