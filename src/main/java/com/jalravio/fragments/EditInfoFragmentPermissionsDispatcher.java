/*
 * Guards three EditInfoFragment actions behind runtime permissions: the camera with code 2, the
 * gallery through READ_EXTERNAL_STORAGE with code 3, and the gallery through READ_MEDIA_IMAGES and
 * READ_MEDIA_VIDEO with code 4. Each check method calls the action when the permissions are held,
 * hands the fragment a PermissionRequest when a rationale should be shown, and otherwise requests
 * them directly. The fragment forwards its results to onRequestPermissionsResult, which routes
 * them by the same codes. The codes in the check methods, the request classes and the router must
 * stay equal.
 */
package com.jalravio.fragments;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

abstract class EditInfoFragmentPermissionsDispatcher {
    /**
     * Each array is checked as a whole, so every listed permission must be held for the action to
     * run.
     */
    private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};
    private static final String[] PERMISSION_SHOWGALLERYTARGETANDROID13 = new String[] {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
    private static final String[] PERMISSION_SHOWGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    private static final class EditInfoFragmentShowCameraPermissionRequest implements PermissionRequest {
        /**
         * The reference is weak so a request kept by the rationale UI does not hold the fragment;
         * once the fragment is gone, proceed and cancel do nothing.
         */
        private final WeakReference weakTarget;

        private EditInfoFragmentShowCameraPermissionRequest(EditInfoFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override // permissions.dispatcher.PermissionRequest
        public void proceed() {
            EditInfoFragment target = (EditInfoFragment) this.weakTarget.get();
            if (target == null) {
                return;
            }
            // Asks again with code 2 so the result reaches the camera branch of
            // onRequestPermissionsResult.
            target.requestPermissions(EditInfoFragmentPermissionsDispatcher.PERMISSION_SHOWCAMERA, 2);
        }

        @Override // permissions.dispatcher.PermissionRequest
        public void cancel() {
            EditInfoFragment target = (EditInfoFragment) this.weakTarget.get();
            if (target == null) {
                return;
            }
            // Declining the rationale counts as a denial.
            target.showDeniedForCamera();
        }
    }

    static void showCameraWithPermissionCheck(EditInfoFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.showRationaleForCamera(new EditInfoFragmentShowCameraPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_SHOWCAMERA, 2);
        }
    }

    /**
     * Same shape as the camera request, but for the READ_MEDIA pair and code 4.
     */
    private static final class EditInfoFragmentShowGalleryTargetAndroid13PermissionRequest implements PermissionRequest {
        private final WeakReference weakTarget;

        private EditInfoFragmentShowGalleryTargetAndroid13PermissionRequest(EditInfoFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override // permissions.dispatcher.PermissionRequest
        public void proceed() {
            EditInfoFragment target = (EditInfoFragment) this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestPermissions(EditInfoFragmentPermissionsDispatcher.PERMISSION_SHOWGALLERYTARGETANDROID13, 4);
        }

        @Override // permissions.dispatcher.PermissionRequest
        public void cancel() {
            EditInfoFragment target = (EditInfoFragment) this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.showDeniedForGalleryTargetAndroid13();
        }
    }

    /**
     * Uses the READ_MEDIA_IMAGES and READ_MEDIA_VIDEO pair; the caller decides which of the two
     * gallery checks runs.
     */
    static void showGalleryTargetAndroid13WithPermissionCheck(EditInfoFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SHOWGALLERYTARGETANDROID13)) {
            target.showGalleryTargetAndroid13();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGALLERYTARGETANDROID13)) {
            target.showRationaleForGalleryTargetAndroid13(new EditInfoFragmentShowGalleryTargetAndroid13PermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_SHOWGALLERYTARGETANDROID13, 4);
        }
    }

    private static final class EditInfoFragmentShowGalleryPermissionRequest implements PermissionRequest {
        private final WeakReference weakTarget;

        private EditInfoFragmentShowGalleryPermissionRequest(EditInfoFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override // permissions.dispatcher.PermissionRequest
        public void proceed() {
            EditInfoFragment target = (EditInfoFragment) this.weakTarget.get();
            if (target == null) {
                return;
            }
            // Code 3 ties this request to the READ_EXTERNAL_STORAGE branch.
            target.requestPermissions(EditInfoFragmentPermissionsDispatcher.PERMISSION_SHOWGALLERY, 3);
        }

        @Override // permissions.dispatcher.PermissionRequest
        public void cancel() {
            EditInfoFragment target = (EditInfoFragment) this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.showDeniedForGallery();
        }
    }

    /**
     * The older gallery path needs only READ_EXTERNAL_STORAGE.
     */
    static void showGalleryWithPermissionCheck(EditInfoFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SHOWGALLERY)) {
            target.showGallery();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGALLERY)) {
            target.showRationaleForGallery(new EditInfoFragmentShowGalleryPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_SHOWGALLERY, 3);
        }
    }

    /**
     * Results with a code other than 2, 3 or 4 are ignored. For each code, a grant runs the
     * action, and a denial runs the never-ask handler when no rationale should be shown or the
     * denied handler otherwise. For example, code 3, denied, with the rationale still shown, calls
     * showDeniedForGallery.
     */
    static void onRequestPermissionsResult(EditInfoFragment target, int requestCode, int[] grantResults) {
        // Code 2 skips both nested checks and falls through to the camera handling at the end.
        if (requestCode != 2) {
            if (requestCode != 3) {
                if (requestCode != 4) {
                    return;
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.showGalleryTargetAndroid13();
                        return;
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGALLERYTARGETANDROID13)) {
                        // This is the never-ask handler for the READ_MEDIA pair.
                        target.TargetAndroid13();
                        return;
                    } else {
                        target.showDeniedForGalleryTargetAndroid13();
                        return;
                    }
                }
            } else {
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
            }
        }
        // Reached only for code 2.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.showCamera();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.showNeverAskForCamera();
        } else {
            target.showDeniedForCamera();
        }
    }
}
