/*
 * Gets one location fix by picking the accuracy from whichever provider is enabled and passing it
 * to LocationManager.requestSingleUpdate. The fix comes back through LocationCallback as a
 * GPSCoordinates, or null at once when neither provider is on.
 */
package com.jalravio.utils.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

/**
 * One location fix from Android's LocationManager, network first, else GPS. The callback gets
 * null when no provider is enabled. Callers check the location permission first.
 */
public class SingleShotLocationProvider {

    public interface LocationCallback {
        void onNewLocationAvailable(GPSCoordinates location);
    }

    public static class GPSCoordinates {
        public double latitude;
        public double longitude;

        public GPSCoordinates(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * The permission check is left to callers, so the lint warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    public static void requestSingleUpdate(Context context, LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // The network provider is preferred and asked for coarse accuracy; GPS is used with fine
        // accuracy only when the network is off.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
        } else {
            callback.onNewLocationAvailable(null);
            return;
        }
        // The main looper delivers the fix, so the callback runs on the main thread.
        locationManager.requestSingleUpdate(criteria, (Location location) ->
                callback.onNewLocationAvailable(new GPSCoordinates(location.getLatitude(), location.getLongitude())), Looper.getMainLooper());
    }
}
