/*
 * Gates VerifyActivity's camera launch behind the CAMERA permission. If the permission is held,
 * showCamera runs at once. If a rationale is due, a dialog gets a request object that can ask
 * again or decline. Otherwise the system is asked with request code 15, and
 * onRequestPermissionsResult routes the answer to the camera, the denied dialog or the never-ask
 * dialog.
 */
package com.jalravio.activities.ui;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

abstract class VerifyActivityPermissionsDispatcher {
  /**
   * Must match the code checked in onRequestPermissionsResult, because results under any other
   * code are ignored.
   */
  private static final int REQUEST_SHOWCAMERA = 15;

  private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

  static void showCameraWithPermissionCheck(@NonNull VerifyActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
      target.showRationaleForCamera(new VerifyActivityShowCameraPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }
  }

  static void onRequestPermissionsResult(@NonNull VerifyActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showCamera();
      } else {
        // After a denial, having no rationale to show is taken to mean "never ask again", so the
        // settings dialog is shown.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
          target.showNeverAskForCamera();
        } else {
          target.showDeniedForCamera();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class VerifyActivityShowCameraPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so that an open rationale dialog does not keep the activity alive; if the
     * activity is gone, both actions do nothing.
     */
    private final WeakReference weakTarget;

    private VerifyActivityShowCameraPermissionRequest(VerifyActivity target) {
      this.weakTarget = new WeakReference(target);
    }

    @Override
    public void proceed() {
      VerifyActivity target = (VerifyActivity) weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }

    @Override
    public void cancel() {
      VerifyActivity target = (VerifyActivity) weakTarget.get();
      if (target == null) {
        return;
      }
      target.showDeniedForCamera();
    }
  }
}
