/*
 * Routes LaunchActivity's camera and gallery features through Android runtime permission checks,
 * then calls back into the activity with the outcome. Each WithPermissionCheck method does one of
 * three things: it runs the feature at once when the permissions are held, hands the activity a
 * PermissionRequest so it can explain the need first, or asks the system directly with a request
 * code. The system later answers LaunchActivity, which must forward requestCode and grantResults
 * to onRequestPermissionsResult. That switch maps each code back to its permission set and to the
 * feature, never-ask or denied callback, so the codes must stay distinct.
 */
package com.jalravio.activities.register;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

abstract class LaunchActivityPermissionsDispatcher {
    /**
     * The camera flow uses request code 5. The same array is reused by the rationale request and
     * by the never-ask check in the result handler.
     */
    private static final String[] PERMISSION_SHOWCAMERA = {"android.permission.CAMERA"};

    private static final int REQUEST_SHOWCAMERA = 5;

    static void showCameraWithPermissionCheck(LaunchActivity target) {
        String[] permissions = PERMISSION_SHOWCAMERA;
        // When the permission is already granted, the camera opens with no dialog. Otherwise, if
        // the system says a rationale should be shown (the user denied before without choosing
        // never ask again), the activity shows its explanation and decides later through the
        // request object. On a first request the code goes straight to the system dialog.
        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            target.showCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
            target.showRationaleForCamera(new LaunchActivityShowCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, permissions, REQUEST_SHOWCAMERA);
        }
    }

    private static final class LaunchActivityShowCameraPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale dialog does not keep a finished activity alive. Once
         * the activity has been collected, proceed and cancel do nothing.
         */
        private final WeakReference weakTarget;

        private LaunchActivityShowCameraPermissionRequest(LaunchActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        @Override
        public void proceed() {
            LaunchActivity target = (LaunchActivity) this.weakTarget.get();
            if (target != null) {
                // Asks again with code 5, so the answer lands in the REQUEST_SHOWCAMERA case of
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, LaunchActivityPermissionsDispatcher.REQUEST_SHOWCAMERA);
            }
        }

        @Override
        public void cancel() {
            LaunchActivity target = (LaunchActivity) this.weakTarget.get();
            if (target != null) {
                // The user declined at the rationale stage; this is reported the same way as a
                // denial from the system dialog.
                target.showDeniedForCamera();
            }
        }
    }

    /**
     * The Android 13 gallery flow asks for both media read permissions together under code 7.
     * hasSelfPermissions and verifyPermissions succeed only when every permission in the array is
     * granted.
     */
    private static final String[] PERMISSION_SHOWGALLERYTARGETANDROID13 = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};

    private static final int REQUEST_SHOWGALLERYTARGETANDROID13 = 7;

    static void showGalleryTargetAndroid13WithPermissionCheck(LaunchActivity target) {
        String[] permissions = PERMISSION_SHOWGALLERYTARGETANDROID13;
        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            target.showGalleryTargetAndroid13();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
            // Same three-way choice as the camera flow, using the Android 13 gallery callbacks.
            target.showRationaleForGalleryTargetAndroid33(new LaunchActivityShowGalleryTargetAndroid13PermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, permissions, REQUEST_SHOWGALLERYTARGETANDROID13);
        }
    }

    private static final class LaunchActivityShowGalleryTargetAndroid13PermissionRequest implements PermissionRequest {
        private final WeakReference weakTarget;

        private LaunchActivityShowGalleryTargetAndroid13PermissionRequest(LaunchActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        @Override
        public void proceed() {
            LaunchActivity target = (LaunchActivity) this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, LaunchActivityPermissionsDispatcher.PERMISSION_SHOWGALLERYTARGETANDROID13, LaunchActivityPermissionsDispatcher.REQUEST_SHOWGALLERYTARGETANDROID13);
            }
        }

        @Override
        public void cancel() {
            LaunchActivity target = (LaunchActivity) this.weakTarget.get();
            if (target != null) {
                target.showDeniedForGalleryTargetAndroid33();
            }
        }
    }

    /**
     * The older gallery flow asks for a single storage read permission under code 6.
     */
    private static final String[] PERMISSION_SHOWGALLERY = {"android.permission.READ_EXTERNAL_STORAGE"};

    private static final int REQUEST_SHOWGALLERY = 6;

    static void showGalleryWithPermissionCheck(LaunchActivity target) {
        String[] permissions = PERMISSION_SHOWGALLERY;
        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            target.showGallery();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
            target.showRationaleForGallery(new LaunchActivityShowGalleryPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, permissions, REQUEST_SHOWGALLERY);
        }
    }

    private static final class LaunchActivityShowGalleryPermissionRequest implements PermissionRequest {
        private final WeakReference weakTarget;

        private LaunchActivityShowGalleryPermissionRequest(LaunchActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        @Override
        public void proceed() {
            LaunchActivity target = (LaunchActivity) this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, LaunchActivityPermissionsDispatcher.PERMISSION_SHOWGALLERY, LaunchActivityPermissionsDispatcher.REQUEST_SHOWGALLERY);
            }
        }

        @Override
        public void cancel() {
            LaunchActivity target = (LaunchActivity) this.weakTarget.get();
            if (target != null) {
                target.showDeniedForGallery();
            }
        }
    }

    /**
     * Codes 8 and 9 are used here only inside onRequestPermissionsResult. A system answer carrying
     * either code reaches the matching case below.
     */
    private static final String[] PERMISSION_SHOWOTHERFILESTARGETANDROID13 = {"android.permission.READ_MEDIA_IMAGES"};

    private static final int REQUEST_SHOWOTHERFILESTARGETANDROID13 = 9;

    private static final String[] PERMISSION_SHOWOTHERFILES = {"android.permission.READ_EXTERNAL_STORAGE"};

    private static final int REQUEST_SHOWOTHERFILES = 8;

    /**
     * Handles each known code the same way. If all permissions are granted, the feature runs. If
     * they are denied while a rationale would still be shown, it is an ordinary denial. If they
     * are denied with no rationale to show, the user chose never ask again, so the never-ask
     * callback runs. Unknown codes return with no callback.
     */
    static void onRequestPermissionsResult(LaunchActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Code 8 reports a refusal through the gallery callbacks: showNeverAskForGallery or
            // showDeniedForGallery.
            case REQUEST_SHOWOTHERFILES /* 8 */:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showOtherFiles();
                    return;
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWOTHERFILES)) {
                    target.showNeverAskForGallery();
                    return;
                } else {
                    target.showDeniedForGallery();
                    return;
                }
            case REQUEST_SHOWOTHERFILESTARGETANDROID13 /* 9 */:
                // Code 9 acts only on success; any denial returns with no callback.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showOtherFilesTargetAndroid13();
                    return;
                }
                return;
            case REQUEST_SHOWCAMERA /* 5 */:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                    return;
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                    target.showNeverAskForCamera();
                    return;
                } else {
                    target.showDeniedForCamera();
                    return;
                }
            case REQUEST_SHOWGALLERY /* 6 */:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showGallery();
                    return;
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGALLERY)) {
                    target.showNeverAskForGallery();
                    return;
                } else {
                    target.showDeniedForGallery();
                    return;
                }
            case REQUEST_SHOWGALLERYTARGETANDROID13 /* 7 */:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showGalleryTargetAndroid13();
                    return;
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGALLERYTARGETANDROID13)) {
                    target.showNeverAskForGalleryTargetAndroid33();
                    return;
                } else {
                    target.showDeniedForGalleryTargetAndroid33();
                    return;
                }
            default:
                return;
        }
    }
}
