/*
 * Gates DiscoverNearbyFragment.continueLocationPermission behind fine and coarse location. The
 * check method runs it at once when both are held and otherwise requests them with code 1.
 * onRequestPermissionsResult receives the fragment's results and runs it on a grant, or picks the
 * never-ask or denied handler.
 */
package com.jalravio.fragments;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

abstract class DiscoverNearbyFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_CONTINUELOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    static void onRequestPermissionsResult(DiscoverNearbyFragment target, int requestCode, int[] grantResults) {
        if (requestCode != 1) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.continueLocationPermission();
        } else {
            // After a denial, no rationale means the user chose not to be asked again.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CONTINUELOCATIONPERMISSION)) {
                target.showNeverAskForLocation();
            } else {
                target.showDeniedForLocation();
            }
        }
    }

    static void continueLocationPermissionWithPermissionCheck(DiscoverNearbyFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_CONTINUELOCATIONPERMISSION)) {
            target.continueLocationPermission();
        } else {
            target.requestPermissions(PERMISSION_CONTINUELOCATIONPERMISSION, 1);
        }
    }
}
