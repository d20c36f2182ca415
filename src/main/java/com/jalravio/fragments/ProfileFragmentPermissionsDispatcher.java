/*
 * Gates three ProfileFragment actions behind runtime permissions: opening the camera, and opening
 * the gallery through either the storage-read permission or the media-images permission. Each
 * WithPermissionCheck method runs the action at once when the permission is granted. It shows the
 * fragment's rationale with a PermissionRequest object when the system says one is due, and
 * otherwise asks the system under a request code. The fragment has to forward its permission
 * results to onRequestPermissionsResult, which maps the code back to the action or to the denied
 * and never-ask handlers.
 */
package com.jalravio.fragments;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

abstract class ProfileFragmentPermissionsDispatcher {
    /**
     * Request codes 12, 13 and 14 are what onRequestPermissionsResult switches on, so they must
     * stay distinct from one another.
     */
    private static final int REQUEST_SHOWCAMERA = 12;

    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

    private static final int REQUEST_SHOWGALLERY = 13;

    private static final String[] PERMISSION_SHOWGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private static final int REQUEST_SHOWGALLERYTARGETANDROID13 = 14;

    private static final String[] PERMISSION_SHOWGALLERYTARGETANDROID13 = new String[]{"android.permission.READ_MEDIA_IMAGES"};

    /**
     * requireActivity throws if the fragment is not attached, so this may only be called while it
     * is.
     */
    static void showCameraWithPermissionCheck(@NonNull ProfileFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.showRationaleForCamera(new ProfileFragmentShowCameraPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    /**
     * Same flow for READ_MEDIA_IMAGES; choosing between this and showGalleryWithPermissionCheck is
     * left to the caller.
     */
    static void showGalleryTargetAndroid13WithPermissionCheck(@NonNull ProfileFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SHOWGALLERYTARGETANDROID13)) {
            target.showGalleryTargetAndroid13();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGALLERYTARGETANDROID13)) {
            target.showRationaleForGalleryTargetAndroid13(new ProfileFragmentShowGalleryTargetAndroid13PermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_SHOWGALLERYTARGETANDROID13, REQUEST_SHOWGALLERYTARGETANDROID13);
        }
    }

    static void showGalleryWithPermissionCheck(@NonNull ProfileFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SHOWGALLERY)) {
            target.showGallery();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGALLERY)) {
            target.showRationaleForGallery(new ProfileFragmentShowGalleryPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_SHOWGALLERY, REQUEST_SHOWGALLERY);
        }
    }

    /**
     * Request codes not listed here fall to default and are ignored without effect.
     */
    static void onRequestPermissionsResult(@NonNull ProfileFragment target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else {
                    // After a denial, a false rationale flag means the system will no longer show
                    // the prompt, so the never-ask handler runs; a true flag means a plain denial
                    // that can be asked again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                        target.showNeverAskForCamera();
                    } else {
                        target.showDeniedForCamera();
                    }
                }
                break;
            case REQUEST_SHOWGALLERYTARGETANDROID13:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showGalleryTargetAndroid13();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGALLERYTARGETANDROID13)) {
                        target.showNeverAskForGalleryTargetAndroid13();
                    } else {
                        target.showDeniedForGalleryTargetAndroid13();
                    }
                }
                break;
            case REQUEST_SHOWGALLERY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showGallery();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGALLERY)) {
                        target.showNeverAskForGallery();
                    } else {
                        target.showDeniedForGallery();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to the rationale UI; the weak reference keeps a pending rationale from holding a
     * destroyed fragment in memory, and both callbacks do nothing once the fragment has been
     * collected.
     */
    private static final class ProfileFragmentShowCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<ProfileFragment> weakTarget;

        private ProfileFragmentShowCameraPermissionRequest(ProfileFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ProfileFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Proceeding reuses the code from the direct request, so its result goes through the
            // same REQUEST_SHOWCAMERA branch.
            target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
            ProfileFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Cancelling the rationale is treated as an ordinary denial, not as never-ask.
            target.showDeniedForCamera();
        }
    }

    private static final class ProfileFragmentShowGalleryTargetAndroid13PermissionRequest implements PermissionRequest {
        private final WeakReference<ProfileFragment> weakTarget;

        private ProfileFragmentShowGalleryTargetAndroid13PermissionRequest(ProfileFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ProfileFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestPermissions(PERMISSION_SHOWGALLERYTARGETANDROID13, REQUEST_SHOWGALLERYTARGETANDROID13);
        }

        @Override
        public void cancel() {
            ProfileFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.showDeniedForGalleryTargetAndroid13();
        }
    }

    /**
     * Gallery counterpart of the camera request, which re-requests under REQUEST_SHOWGALLERY or
     * reports a denial.
     */
    private static final class ProfileFragmentShowGalleryPermissionRequest implements PermissionRequest {
        private final WeakReference<ProfileFragment> weakTarget;

        private ProfileFragmentShowGalleryPermissionRequest(ProfileFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ProfileFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestPermissions(PERMISSION_SHOWGALLERY, REQUEST_SHOWGALLERY);
        }

        @Override
        public void cancel() {
            ProfileFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.showDeniedForGallery();
        }
    }
}
