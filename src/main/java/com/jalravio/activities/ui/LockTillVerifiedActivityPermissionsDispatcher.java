/*
 * Routes the camera permission for LockTillVerifiedActivity: the check either calls showCamera at
 * once, shows a rationale first, or requests the permission, and the result handler turns the
 * user's answer into showCamera or one of two denial dialogs. The nested request object lets the
 * rationale dialog continue or abort that flow.
 */
package com.jalravio.activities.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

abstract class LockTillVerifiedActivityPermissionsDispatcher {
    private static final String[] PERMISSION_SHOWCAMERA = {"android.permission.CAMERA"};
    /**
     * Request code 10 identifies this permission result; it differs from the activity result code
     * 100 and from the 11 used by MainActivityPermissionsDispatcher.
     */
    private static final int REQUEST_SHOWCAMERA = 10;

    static void showCameraWithPermissionCheck(LockTillVerifiedActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                target.showRationaleForCamera(new LockTillVerifiedActivityShowCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }
        }
    }

    static void onRequestPermissionsResult(LockTillVerifiedActivity target, int requestCode, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == REQUEST_SHOWCAMERA) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.showCamera();
            } else {
                // A denial with no rationale flag after a request means the user chose not to be
                // asked again, so the settings dialog is shown; otherwise the plain denial dialog
                // is shown.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                    target.showNeverAskForCamera();
                } else {
                    target.showDeniedForCamera();
                }
            }
        }
    }

    private static final class LockTillVerifiedActivityShowCameraPermissionRequest implements PermissionRequest {
        /**
         * Weak so a pending rationale dialog does not hold the activity; both callbacks do nothing
         * once it has been collected.
         */
        private final WeakReference weakTarget;

        private LockTillVerifiedActivityShowCameraPermissionRequest(LockTillVerifiedActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        @Override
        public void proceed() {
            LockTillVerifiedActivity target = (LockTillVerifiedActivity) this.weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
            LockTillVerifiedActivity target = (LockTillVerifiedActivity) this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.showDeniedForCamera();
        }
    }
}
