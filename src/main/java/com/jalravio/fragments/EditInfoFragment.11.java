package com.jalravio.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;
import com.jalravio.R;
import com.jalravio.activities.ui.PhotoViewer;
import com.jalravio.activities.ui.PickProfileImageActivity;
import com.jalravio.activities.ui.WatchMediaViewer;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

/**
 * Fragment for editing profile info. Observers for the visible-only events are added in onVisible
 * and removed in onInvisible, while the upload result observers are removed only in onDestroy.
 */
public class EditInfoFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {

    private Handler mHandler;
    private Handler mNetworkHandler;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Drop the result when the fragment is detached or its view is gone, since getString and
        // dialogs need an attached context.
        if (getContext() == null || getView() == null) return;

        // Request code 100 matches the one used by showCamera, showGallery and
        // showGalleryTargetAndroid13. Other codes and cancelled picks are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String filePath = data.getStringExtra("uploadFile");
                // A missing path or a file that no longer exists shows the generic profile image
                // error and stops here.
                if (!FileUtil.isFileExists(filePath)) {
                    onError(getString(R.string.into_alert_error_profile_image_title),
                            getString(R.string.into_alert_error_profile_image_desc));
                    return;
                }

                // Checked again after the file check, so the viewer is not torn down for a
                // fragment that has lost its view.
                if (getContext() == null || getView() == null) return;
                PhotoViewer.getInstance().destroyPhotoViewer();

                // Only what == 1 starts detection. Any other value shows the desc1 error.
                // Returning true marks the message as handled.
                mNetworkHandler = new Handler(message -> {
                    if (message.what == 1) {
                        // what 0 is the only value MyHandler.handleMessage acts on: it cancels
                        // work tagged TAG and posts editProfileInfoFragmentUploadFailed. arg1 is
                        // not read there.
                        Message message1 = Message.obtain();
                        message1.what = 0;
                        message1.arg1 = 0;
                        // Upload is treated as failed if detection does not finish within two minutes
                        mHandler.sendMessageDelayed(message1, 120000L);
                        showProgressbar(getString(R.string.into_progress_dialog_detecting));
                        WorkLauncher.scheduleDetectNsfwImage(filePath, 2);
                    } else {
                        // The message can arrive after detach, and getString would then throw, so
                        // the error is skipped.
                        if (getContext() == null) return true;
                        onError(getString(R.string.into_alert_error_profile_image_title),
                                getString(R.string.into_alert_error_profile_image_desc1));
                    }
                    return true;
                });

                // The check answers through mNetworkHandler, so the result is handled by the
                // callback above rather than returned here.
                NetworkUtils.isNetworkAvailable(mNetworkHandler);
            } else {
                onError(getString(R.string.into_alert_error_profile_image_title),
                        getString(R.string.into_alert_error_profile_image_desc));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The navigation bar color is set before the base class runs its own onCreate.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layout variants must provide the same view ids, because the rest of the fragment
        // looks them up without knowing which one was inflated.
        int res = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_profile_edit_info_large : R.layout.fragment_profile_edit_info;
        return inflater.inflate(res, container, false);
    }

    @Override
    public void onDestroy() {
        PhotoViewer.getInstance().destroyPhotoViewer();
        WatchMediaViewer.getInstance().destroyPhotoViewer();
        // The upload result observers are removed only here, so upload outcomes still arrive while
        // the fragment is hidden.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.editProfileInfoFragmentUploadFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.editProfileInfoFragmentUploadSuccess);
        // Clearing both handlers drops the pending 120000 ms timeout, so it cannot cancel work or
        // post a failure after destroy.
        if (mNetworkHandler != null) mNetworkHandler.removeCallbacksAndMessages(null);
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Runs before the observers below are removed.
        onUpdateInformation();
        // These five removals must stay paired with the five additions in onVisible, or a hidden
        // fragment keeps receiving them.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localVerifyStatusUpdate);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.editInfoFragmentUpdateBodyHeight);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.editInfoFragmentNsfwDetectionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.editInfoFragmentNsfwDetectionError);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.editInfoFragmentNsfwDetectionFailedReason);
    }

    @Override
    public void onPause() {
        super.onPause();
        PhotoViewer.getInstance().onPause();
        WatchMediaViewer.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes the result to the generated PermissionsDispatcher class, which calls showCamera,
        // showGallery or the denied and never-ask methods below.
        EditInfoFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        PhotoViewer.getInstance().onResume();
        WatchMediaViewer.getInstance().onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupProgressBar();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localVerifyStatusUpdate);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.editInfoFragmentUpdateBodyHeight);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.editInfoFragmentNsfwDetectionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.editInfoFragmentNsfwDetectionError);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.editInfoFragmentNsfwDetectionFailedReason);
    }

    /**
     * Called by the permission dispatcher once the camera permission is granted. option 0 asks
     * PickProfileImageActivity for the camera. The result returns with request code 100.
     */
    void showCamera() {
        Intent intent = new Intent(_mActivity, PickProfileImageActivity.class);
        intent.putExtra("option", 0);
        intent.putExtra("ownPhoto", 1);
        startActivityForResult(intent, 100);
    }

    void showDeniedForCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_denied_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_camera_permission_desc));

        builder.setPositiveButton(R.string.into_btn_ok, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Button text size: 14, or 15 with the large-text preference. Tablet options 1 and 2 raise
        // it to 17, or 18 with the preference. Any other option keeps the phone size.
        float size = 14.0f;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }
        // getButton returns null until the dialog is shown, so this styling must stay after
        // show().
        Button btnYesNo = (Button) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // setTextSize is in px here, so the size is converted with dp(). For example, 14 becomes
        // dp(14) pixels on this screen.
        btnYesNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    void showDeniedForGallery() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_denied_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_gallery_permission_desc));

        builder.setPositiveButton(R.string.into_btn_ok, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        float size = 14.0f;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }
        Button btnYesNo = (Button) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYesNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    /**
     * Uses the framework AlertDialog and always the normal layout, whatever the large-text
     * preference. OK also pops this fragment.
     */
    void showDeniedForGalleryTargetAndroid13() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_denied_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_gallery_permission_desc));

        builder.setPositiveButton(R.string.into_btn_ok, (dialogInterface, i) -> {
            pop();
        });

        android.app.AlertDialog alertDialog = builder.create();

        // Unlike the other dialogs, every non-zero tablet option gets 17 or 18 here, not just 1
        // and 2.
        float size = 14.0f;
        if (AndroidUtilities.getTabletOption() == 0) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;
        } else {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }

        // The size is worked out before show(), but the buttons are still fetched after it,
        // because they exist only once shown.
        alertDialog.show();
        Button btnYesNo = (Button) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYesNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    /**
     * option 1 asks PickProfileImageActivity for the gallery. The result returns with request code
     * 100.
     */
    void showGallery() {
        Intent intent = new Intent(_mActivity, PickProfileImageActivity.class);
        intent.putExtra("option", 1);
        intent.putExtra("ownPhoto", 1);
        startActivityForResult(intent, 100);
    }

    /**
     * Identical extras to showGallery. Only the permission path that leads here differs.
     */
    void showGalleryTargetAndroid13() {
        Intent intent = new Intent(_mActivity, PickProfileImageActivity.class);
        intent.putExtra("option", 1);
        intent.putExtra("ownPhoto", 1);
        startActivityForResult(intent, 100);
    }

    void showNeverAskForCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_denied_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_camera_permission_never_desc));

        // The permission can no longer be requested from the app, so this opens this package's
        // system details page where it can be granted by hand.
        builder.setPositiveButton(R.string.into_btn_settings, (dialogInterface, i) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", _mActivity.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        float size = 14.0f;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }
        Button btnNo = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
        btnNo.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));

        Button btnYes = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    void showNeverAskForGallery() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_denied_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_gallery_permission_never_desc));

        builder.setPositiveButton(R.string.into_btn_settings, (dialogInterface, i) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", _mActivity.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        float size = 14.0f;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }

        Button btnNo = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
        btnNo.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));

        Button btnYesNo = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYesNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    /**
     * Either button must call proceed or cancel on the request so the dispatcher can finish the
     * pending permission flow.
     */
    void showRationaleForCamera(PermissionRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_camera_permission_desc));

        builder.setPositiveButton(R.string.into_btn_allow, (dialogInterface, i) -> request.proceed());
        builder.setNegativeButton(R.string.into_btn_deny, (dialogInterface, i) -> request.cancel());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        float size = 14.0f;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }

        Button btnNo = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
        btnNo.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));

        Button btnYesNo = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYesNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    void showRationaleForGallery(PermissionRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_gallery_permission_desc));

        builder.setPositiveButton(R.string.into_btn_allow, (dialogInterface, i) -> request.proceed());
        builder.setNegativeButton(R.string.into_btn_deny, (dialogInterface, i) -> request.cancel());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        float size = 14.0f;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }

        Button btnNo = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
        btnNo.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));

        Button btnYesNo = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYesNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    /**
     * Framework AlertDialog with the normal layout. Text size follows the same rule as
     * showDeniedForGalleryTargetAndroid13.
     */
    void showRationaleForGalleryTargetAndroid13(PermissionRequest request) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int res = R.layout.into_alert_view;
        View view = LayoutInflater.from(_mActivity).inflate(res, null);
        builder.setView(view);

        final TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(getString(R.string.into_alert_default_permission_title));

        final TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(getString(R.string.into_alert_gallery_permission_desc));

        builder.setPositiveButton(R.string.into_btn_allow, (dialogInterface, i) -> request.proceed());
        builder.setNegativeButton(R.string.into_btn_deny, (dialogInterface, i) -> request.cancel());

        android.app.AlertDialog alertDialog = builder.create();

        float size = 14.0f;
        if (AndroidUtilities.getTabletOption() == 0) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 15.0f;
        } else {
            size = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) size = 18.0f;
        }

        alertDialog.show();
        Button btnNo = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
        // requireContext throws if the fragment is detached, while the other dialogs read the
        // color from _mActivity.
        btnNo.setTextColor(ContextCompat.getColor(requireContext(), R.color.into_btn_alert_cancel));

        Button btnYesNo = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnYesNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    /**
     * Holds the fragment weakly, so a delayed message still in the queue does not keep a destroyed
     * fragment in memory.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mFragment;

        /**
         * The no-argument Handler constructor binds to the calling thread's Looper, so this must
         * be built on a thread that has one.
         */
        MyHandler(EditInfoFragment fragment) {
            super();
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The reference is declared without a type, hence the cast. It is null once the
            // fragment has been collected, and the message is then ignored.
            EditInfoFragment baseFragment = (EditInfoFragment) mFragment.get();
            if (baseFragment == null) return;

            if (msg.what == 0) {
                // Cancels every WorkManager job tagged TAG before reporting the failure, so no
                // late result follows the failure notice.
                WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag(TAG);
                NotificationCenter.getInstance().postNotificationName(
                        NotificationCenter.editProfileInfoFragmentUploadFailed
                );
            }
        }
    }
}
