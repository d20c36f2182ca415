/*
 * Gates the app behind profile verification: on create it either forwards to MainActivity when the
 * "lockedUntilVerified" preference is off, or shows a step view and a button whose label and
 * effect follow the stored verification status. Pressing the button in the unverified state runs
 * the camera permission check, opens the image picker for a result, and on a returned file starts
 * an upload through WorkLauncher behind a non-cancelable progress dialog. NotificationCenter
 * events then end the upload or change the status, while a 30 second delayed message on MyHandler
 * cancels the work if neither upload event arrives first.
 */
package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.stepview.StepView;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

public class LockTillVerifiedActivity extends BaseActivity
        implements NotificationCenter.NotificationCenterDelegate {

    private ProgressDialog mProgressDialog;
    private ImageButton mBack;
    /**
     * Owns the upload timeout: message 0 is posted with a 30 second delay when an upload starts,
     * and is removed by either upload result event or by onDestroy.
     */
    private Handler mHandler;
    /**
     * Created anew for each picked image and handed to NetworkUtils; it stays null until the first
     * upload attempt, which is why onDestroy checks it.
     */
    private Handler mNetworkHandler;
    private StepView mSteps;
    private Button mTakePicture;
    /**
     * Mirrors the "userProfileVerified" preference: 1 shows the final step as done, 2 shows the
     * middle step with the pending label, and any other value shows the first step;
     * onPictureClicked starts the camera flow only in that last case.
     */
    private int mVerificationStatus;

    private void hideProgressbar() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    private void initDrawable() {
        // BACK
        Drawable bdrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(getApplicationContext(), R.color.transparent), ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
        mBack.setBackground(bdrawable);
    }

    /**
     * Picks the dialog style from the large text preference and the tablet option. Tablet options
     * 1 and 2 map to the same pair of styles, so option 2 with large text gives
     * into_progress_style_large_tablet_1; any other option keeps the phone styles.
     */
    private void initProgressBar() {
        int style = R.style.into_progress_style;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            style = R.style.into_progress_style_large;
        }

        if (AndroidUtilities.getTabletOption() == 1) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                style = R.style.into_progress_style_tablet_1;
            } else {
                style = R.style.into_progress_style_large_tablet_1;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                style = R.style.into_progress_style_tablet_1;
            } else {
                style = R.style.into_progress_style_large_tablet_1;
            }
        }

        mProgressDialog = new ProgressDialog(this, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_uploading));
        // Not cancelable, so it stays up while an upload runs. Only the success, failure or
        // timeout paths, or onDestroy, hide it.
        mProgressDialog.setCancelable(false);
    }

    private void initViews() {
        // Created before the observers below are added, so an upload event always finds a handler
        // to remove message 0 from.
        mHandler = new MyHandler(this);

        TextView desc = findViewById(R.id.into_desc);
        desc.setText(getString(R.string.into_edit_info_verify_desc2));

        mBack = findViewById(R.id.into_back);
        mBack.setImageResource(R.drawable.into_ic_cancel);
        mBack.setOnClickListener(v -> finish());

        mSteps = findViewById(R.id.into_step);
        mTakePicture = findViewById(R.id.into_picture);
        mTakePicture.setOnClickListener(v -> {
            onPictureClicked();
        });
        // Registration happens only here, after the lock check in onCreate has passed; an instance
        // that forwarded to MainActivity never listens for these events.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.verifyFragmentUploadSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.verifyFragmentUploadFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localVerifyStatusUpdate);

        // Read once at startup; later changes arrive through localVerifyStatusUpdate, which
        // rewrites this field and the same views.
        mVerificationStatus = Prefs.getInt("userProfileVerified", 0);

        if (mVerificationStatus == 1) {
            mSteps.go(2, false);
            mSteps.done(true);
            mTakePicture.setText(getString(R.string.into_btn_verify));
        } else if (mVerificationStatus == 2) {
            mSteps.go(1, false);
            mTakePicture.setText(getString(R.string.into_btn_verify_pending));
        } else {
            mSteps.go(0, false);
            mTakePicture.setText(getString(R.string.into_btn_take));
        }
    }

    private void onError(String title, String desc) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());
        View viewGroup = LayoutInflater.from(this).inflate(R.layout.into_alert_view, null);

        TextView errorTitle = ViewUtil.findById(viewGroup, R.id.into_title_error);
        errorTitle.setText(title);
        TextView desc_error = ViewUtil.findById(viewGroup, R.id.into_desc_error);
        desc_error.setText(desc);

        dialog.setView(viewGroup);
        dialog.setPositiveButton(R.string.into_btn_ok, null);
        dialog.setCancelable(false);

        AlertDialog mAlertDialog = dialog.create();
        mAlertDialog.show();
        // Button text size in dp: 14, or 15 with large text; tablet options 1 and 2 raise it to
        // 17, or 18 with large text. The value is converted to pixels and applied with
        // COMPLEX_UNIT_PX so it is not scaled a second time.
        float size = 14;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            size = 15;
        }
        float dp = AndroidUtilities.dp(size);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = 18;
            }
            dp = AndroidUtilities.dp(size);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = 18;
            }

            dp = AndroidUtilities.dp(size);
        }

        // The button is read after show(), because AlertDialog builds its buttons when it is
        // shown.
        Button button = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp);
    }

    private void onPictureClicked() {
        // Verified (1) and pending (2) users only get a toast; the permission check and camera are
        // reached for any other status.
        if (mVerificationStatus == 1) {
            Toast.makeText(this, R.string.into_toast_verified, Toast.LENGTH_LONG).show();
            return;
        }

        if (mVerificationStatus == 2) {
            Toast.makeText(this, R.string.into_toast_verification_pending, Toast.LENGTH_LONG).show();
            return;
        }

        // The dispatcher either calls showCamera directly or goes through the rationale dialog or
        // the system permission prompt first.
        LockTillVerifiedActivityPermissionsDispatcher.showCameraWithPermissionCheck(this);
    }

    private void showProgressbar() {
        if (mProgressDialog != null)
            mProgressDialog.show();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localVerifyStatusUpdate) {
            // The first argument is cast to int, so senders must post an Integer as args[0].
            mVerificationStatus = (int) args[0];

            if (mVerificationStatus == 1) {
                mSteps.go(2, false);
                mSteps.done(true);
                mTakePicture.setText(getString(R.string.into_btn_verify));
                // Clearing the flag before leaving makes the next onCreate forward straight to
                // MainActivity instead of locking again.
                Prefs.putBoolean("lockedUntilVerified", false);
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            } else if (mVerificationStatus == 2) {
                mSteps.go(1, false);
                mTakePicture.setText(getString(R.string.into_btn_verify_pending));
            } else {
                mSteps.go(0, false);
                mTakePicture.setText(getString(R.string.into_btn_take_picture));
            }
        } else if (id == NotificationCenter.verifyFragmentUploadSuccess) {
            hideProgressbar();
            // Removes the pending 30 second timeout so MyHandler does not cancel work and show an
            // error after a success.
            mHandler.removeMessages(0);

            Toast.makeText(this, R.string.into_toast_upload_success, Toast.LENGTH_LONG).show();

            // Set only in memory without writing the preference, so a restart reads
            // "userProfileVerified" again.
            mVerificationStatus = 2;
            mSteps.go(1, true);
            mTakePicture.setText(getString(R.string.into_btn_verify_pending));
        } else if (id == NotificationCenter.verifyFragmentUploadFailed) {
            hideProgressbar();
            // The status is left unchanged here, so the button still offers a new picture and
            // upload.
            mHandler.removeMessages(0);

            Toast.makeText(this, R.string.into_toast_upload_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code used by showCamera; other codes and canceled results fall
        // through with no action.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                String imagePath = data.getStringExtra("uploadFile");
                // Both a null intent and a path that does not exist lead to the error dialog
                // below; only an existing file starts the upload.
                if (FileUtil.isFileExists(imagePath)) {
                    PhotoViewer.getInstance().destroyPhotoViewer();

                    showProgressbar();

                    // A message with what 1 arms the 30 second timeout on mHandler and schedules
                    // the upload work for the picked path; any other what hides the progress
                    // dialog and shows the no internet toast without scheduling anything.
                    mNetworkHandler = new Handler(msg -> {
                        if (msg.what == 1) {
                            // upload timeout, handled by MyHandler
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessageDelayed(message, 30000);
                            WorkLauncher.scheduleVerifyProfile(imagePath);
                        } else {
                            hideProgressbar();
                            Toast.makeText(this, R.string.into_toast_no_internet, Toast.LENGTH_LONG).show();
                        }

                        return true;
                    });

                    NetworkUtils.isNetworkAvailable(mNetworkHandler);

                    // Returning here skips the error dialog that the invalid cases reach.
                    return;
                }
            }

            onError(getString(R.string.into_alert_error_profile_image_title), getString(R.string.into_alert_error_upload_image_desc));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the lock check, so even an instance that forwards inflates its
        // view once.
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            setContentView(R.layout.activity_verify_large);
        } else {
            setContentView(R.layout.activity_verify);
        }

        // With the flag off there is nothing to gate: forward to MainActivity and return before
        // the views, drawable and progress dialog are set up.
        if (!Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            return;
        }

        initViews();
        initDrawable();
        initProgressBar();
    }

    @Override
    public void onDestroy() {
        // Drops the pending timeout so MyHandler cannot act after the activity is gone; the
        // handler is null when onCreate returned early.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        // Dismissing here keeps the non-cancelable dialog from outliving its window.
        hideProgressbar();

        if (mNetworkHandler != null)
            mNetworkHandler.removeCallbacksAndMessages(null);

        // Unregistering stops NotificationCenter from calling didReceivedNotification on a
        // destroyed activity.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.verifyFragmentUploadSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.verifyFragmentUploadFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localVerifyStatusUpdate);

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher match its own request code and route to showCamera or to
        // one of the denial dialogs.
        LockTillVerifiedActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Reached from the permission dispatcher once CAMERA is granted; request code 100 is what
     * onActivityResult checks for.
     */
    void showCamera() {
        Intent intent = new Intent(this, PickProfileImageActivity.class);
        intent.putExtra("option", 0);
        intent.putExtra("verify", 1);
        startActivityForResult(intent, 100);
    }

    /**
     * Shown through the builder's show() without reading its buttons, so it keeps the default
     * button text size the other dialogs override.
     */
    void showDeniedForCamera() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());
        View viewGroup = LayoutInflater.from(this).inflate(R.layout.into_alert_view, null);
        dialog.setView(viewGroup);

        TextView title = ViewUtil.findById(viewGroup, R.id.into_title_error);
        title.setText(getString(R.string.into_alert_default_permission_denied_title));
        TextView desc = ViewUtil.findById(viewGroup, R.id.into_desc_error);
        desc.setText(getString(R.string.into_alert_camera_permission_desc));
        dialog.setPositiveButton(R.string.into_btn_ok, null);
        dialog.show();
    }

    void showNeverAskForCamera() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());
        View viewGroup = LayoutInflater.from(this).inflate(R.layout.into_alert_view, null);
        dialog.setView(viewGroup);

        TextView title = ViewUtil.findById(viewGroup, R.id.into_title_error);
        title.setText(getString(R.string.into_alert_default_permission_denied_title));
        TextView desc = ViewUtil.findById(viewGroup, R.id.into_desc_error);
        desc.setText(getString(R.string.into_alert_camera_permission_never_desc));
        // Opens this app's details page in system settings, where the permission can still be
        // granted after the user chose not to be asked again.
        dialog.setPositiveButton(R.string.into_btn_settings, (dialog1, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        });
        dialog.setNegativeButton(R.string.into_btn_cancel, null);
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        float size = 14;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            size = 15;
        }
        float dp = AndroidUtilities.dp(size);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = 18;
            }
            dp = AndroidUtilities.dp(size);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = 18;
            }

            dp = AndroidUtilities.dp(size);
        }

        Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp);

        Button button2 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp);
    }

    void showRationaleForCamera(final PermissionRequest request) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());
        View viewGroup = LayoutInflater.from(this).inflate(R.layout.into_alert_view, null);
        dialog.setView(viewGroup);

        TextView title = ViewUtil.findById(viewGroup, R.id.into_title_error);
        title.setText(getString(R.string.into_alert_default_permission_title));
        TextView desc = ViewUtil.findById(viewGroup, R.id.into_desc_error);
        desc.setText(getString(R.string.into_alert_camera_permission_desc));
        // Allow re-issues the system request through proceed; Deny goes through cancel to
        // showDeniedForCamera.
        dialog.setPositiveButton(R.string.into_btn_allow, (dialog1, which) -> request.proceed());
        dialog.setNegativeButton(R.string.into_btn_deny, (dialog1, which) -> request.cancel());
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        float size = 14;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            size = 15;
        }
        float dp = AndroidUtilities.dp(size);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = 17;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = 18;
            }
            dp = AndroidUtilities.dp(size);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = 17;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                size = 18;
            }

            dp = AndroidUtilities.dp(size);
        }

        Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp);

        Button button2 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp);
    }

    /**
     * Static with a weak reference so the 30 second delayed message does not keep a finished
     * activity alive; a cleared reference turns the message into a no-op.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mACtivity;

        MyHandler(LockTillVerifiedActivity activity) {
            mACtivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LockTillVerifiedActivity activity = (LockTillVerifiedActivity) mACtivity.get();

            if (activity != null) {
                if (msg.what == 0) {
                    // Cancels all WorkManager work tagged "intoVerifyProfileService", then hides
                    // the progress dialog and shows a generic error toast.
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("intoVerifyProfileService");
                    activity.hideProgressbar();
                    Toast.makeText(activity, R.string.into_toast_unexpected_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
