/*
 * Puts ContactUsActivity's file picking behind the storage read and write permissions, using
 * request code 0. showOtherFilesWithPermissionCheck opens the files at once if both permissions
 * are held. Otherwise it lets the activity show a rationale through a PermissionRequest that can
 * proceed or cancel, or asks the system directly. The activity must forward the system's answer to
 * onRequestPermissionsResult.
 */
package com.jalravio.activities.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

abstract class ContactUsActivityPermissionsDispatcher {
    private static final String[] PERMISSION_SHOWOTHERFILES = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_SHOWOTHERFILES = 0;

    static void onRequestPermissionsResult(ContactUsActivity target, int requestCode, int[] grantResults) {
        // Any code other than 0 returns with no callback.
        if (requestCode != 0) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.showOtherFiles();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWOTHERFILES)) {
            target.showNeverAskForGallery();
        } else {
            target.showDeniedForGallery();
        }
    }

    static void showOtherFilesWithPermissionCheck(ContactUsActivity target) {
        String[] strArr = PERMISSION_SHOWOTHERFILES;
        if (PermissionUtils.hasSelfPermissions(target, strArr)) {
            target.showOtherFiles();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, strArr)) {
            target.showRationaleForGallery(new ContactUsActivityShowOtherFilesPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, strArr, REQUEST_SHOWOTHERFILES);
        }
    }

    private static final class ContactUsActivityShowOtherFilesPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale dialog does not keep a finished activity alive. Once
         * it has been collected, both actions do nothing.
         */
        private final WeakReference weakTarget;

        private ContactUsActivityShowOtherFilesPermissionRequest(ContactUsActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        @Override
        public void proceed() {
            ContactUsActivity target = (ContactUsActivity) this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWOTHERFILES, REQUEST_SHOWOTHERFILES);
            }
        }

        @Override
        public void cancel() {
            ContactUsActivity target = (ContactUsActivity) this.weakTarget.get();
            if (target != null) {
                target.showDeniedForGallery();
            }
        }
    }
}
