// Stand-in for the Google Play services location settings answer: the settings satisfy the request.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
