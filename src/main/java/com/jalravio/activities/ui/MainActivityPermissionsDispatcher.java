/*
 * Checks the POST_NOTIFICATIONS permission for MainActivity: when granted it calls
 * requestNotificationPermission directly, otherwise it asks the system with request code 11 and
 * routes the answer back through onRequestPermissionsResult. There is no rationale step here.
 */
package com.jalravio.activities.ui;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

abstract class MainActivityPermissionsDispatcher {
    private static final String[] PERMISSION_REQUESTNOTIFICATIONPERMISSION = {"android.permission.POST_NOTIFICATIONS"};
    private static final int REQUEST_REQUESTNOTIFICATIONPERMISSION = 11;

    static void requestNotificationPermissionWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTNOTIFICATIONPERMISSION)) {
            target.requestNotificationPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTNOTIFICATIONPERMISSION, REQUEST_REQUESTNOTIFICATIONPERMISSION);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_REQUESTNOTIFICATIONPERMISSION) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.requestNotificationPermission();
            } else {
                // Any denial, including a permanent one, ends in the same
                // showDeniedPostNotifications call.
                target.showDeniedPostNotifications();
            }
        }
    }
}
