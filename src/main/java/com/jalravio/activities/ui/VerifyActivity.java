/*
 * Runs the profile verification screen, which shows a step indicator and a button whose labels
 * follow a stored status: 1 means verified, 2 means pending, and anything else means a photo is
 * still needed. Taking a photo goes through the camera-permission dispatcher to
 * PickProfileImageActivity, and the returned file is handed to a background upload job. The
 * refresh button schedules a status-check job instead. Both jobs report back through
 * NotificationCenter events, which update the status, hide the progress dialog and cancel a
 * one-minute timeout queued on MyHandler. If the event never arrives, the timeout cancels the job
 * by its tag.
 */
package com.jalravio.activities.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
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
import androidx.appcompat.widget.AppCompatImageButton;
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
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.autofit.AutofitTextView;
import com.jalravio.utils.views.stepview.StepView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import permissions.dispatcher.PermissionRequest;

public class VerifyActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

	private ImageButton mBack;
	private AppCompatImageButton mRefresh;
	private Button mTakePicture;

	/**
	 * Built once in initProgressBar and then reused by showProgressbar and hideProgressbar, which
	 * both do nothing while it is still null.
	 */
	private ProgressDialog mProgressDialog;

	private StepView mSteps;

	/**
	 * Receives only the two delayed timeout messages defined in MyHandler.
	 */
	private Handler mHandler;
	/**
	 * Receives the result of the network probe for the most recent check or upload; each new check
	 * or upload replaces it, so onDestroy clears only the latest one.
	 */
	private Handler mNetworkHandler;

	/**
	 * Cached copy of the "userProfileVerified" preference, also updated by notifications;
	 * onPictureClicked reads it to decide between a toast and the photo flow.
	 */
	private int mVerificationStatus;

	/**
	 * Registers the three observers that onDestroy later removes, then wires the buttons and draws
	 * the step and label state for the stored status.
	 */
	private void initViews() {
		NotificationCenter.getInstance()
			.addObserver(this, NotificationCenter.verifyFragmentUploadSuccess);
		NotificationCenter.getInstance()
			.addObserver(this, NotificationCenter.verifyFragmentUploadFailed);
		NotificationCenter.getInstance()
			.addObserver(this, NotificationCenter.localVerifyStatusUpdate);
		mHandler = new MyHandler(this);
		mBack = findViewById(R.id.into_back);
		mBack.setOnClickListener(v -> finish());
		mRefresh = findViewById(R.id.into_refresh);
		mRefresh.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				long now = AndroidUtilities.getCurrentTime();
				long timeOut = Prefs.getLong("userProfileVerifiedTimeOut", 0);
				// The check is refused until the stored timeout passes. For example, a remaining
				// 125000 ms gives s = 125 % 60 = 5 and m = 2 % 60 = 2, which formats as "02
				// minutes and 05 seconds".
				if (now < timeOut) {
					long till = timeOut - now;
					int s = (int) (till / 1000) % 60;
					int m = (int) ((till / 60000) % 60);
					String t = String.format(Locale.US, "%02d minutes and %02d seconds", m, s);
					Toast.makeText(
						getApplicationContext(),
						getString(R.string.into_toast_check_verification_again_in, t),
						Toast.LENGTH_SHORT
					).show();
					return;
				}
				showProgressbar(getString(R.string.into_progress_dialog_checking));
				// The probe's reply is handled here: a message with what == 1 is treated as
				// connected and starts the check, and any other value is reported as having no
				// internet.
				mNetworkHandler = new Handler(msg -> {
					if (msg.what == 1) {
						// Give up on the check if no status update arrives within a minute
						Message msg1 = new Message();
						msg1.what = MyHandler.CHECK_TIMEOUT;
						mHandler.sendMessageDelayed(msg1, 60 * 1000);
						WorkLauncher.scheduleCheckProfileVerification();
					} else {
						if (getApplicationContext() == null) {
							return true;
						}
						hideProgressbar();
						Toast.makeText(VerifyActivity.this, R.string.into_toast_no_internet, Toast.LENGTH_LONG).show();
					}
					return true;
				});
				NetworkUtils.isNetworkAvailable(mNetworkHandler);
			}
		});
		mSteps = findViewById(R.id.into_step);
		mTakePicture = findViewById(R.id.into_picture);
		mTakePicture.setOnClickListener(v -> onPictureClicked());
		// Any value other than 1 or 2, including the default 0, falls through to the first step
		// and the take-picture label; didReceivedNotification uses the same mapping.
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

	/**
	 * Shows an example dialog with the capitalised username, and its Continue button starts the
	 * permission-checked camera flow.
	 */
	private void onVerifyExample() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		View v = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_verify_large : R.layout.into_alert_view_verify, null);
		builder.setView(v);
		String n = Prefs.getString("username", null);
		// A null or empty name is left unchanged, which avoids substring failing on an empty
		// string; for example, "maya" becomes "Maya".
		if (!TextUtils.isEmpty(n)) {
			n = n.substring(0, 1).toUpperCase() + n.substring(1);
		}
		AutofitTextView name = v.findViewById(R.id.into_username);
		name.setText(n);
		builder.setPositiveButton(getString(R.string.into_btn_continue), (dialog, which) -> VerifyActivityPermissionsDispatcher.showCameraWithPermissionCheck(VerifyActivity.this));
		builder.setNegativeButton(getString(R.string.into_btn_cancel), null);
		AlertDialog dialog = builder.create();
		dialog.show();
		// Tablet options 1 and 2 get 17 or 18, and all others get 14 or 15; the large-text
		// preference picks the higher value of each pair.
		float dp;
		if (AndroidUtilities.getTabletOption() == 1) {
			dp = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f;
		} else if (AndroidUtilities.getTabletOption() == 2) {
			dp = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f;
		} else {
			dp = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f;
		}
		// The buttons are resized only after show() because AlertDialog creates its buttons when
		// it is shown. The dp value is first converted to pixels, which is why COMPLEX_UNIT_PX is
		// passed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(dp));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(dp));
	}

	private void onPictureClicked() {
		if (mVerificationStatus == 1) {
			Toast.makeText(
				VerifyActivity.this,
				R.string.into_toast_verified,
				Toast.LENGTH_LONG
			).show();
		} else if (mVerificationStatus == 2) {
			Toast.makeText(
				VerifyActivity.this,
				R.string.into_toast_verification_pending,
				Toast.LENGTH_LONG
			).show();
		} else {
			onVerifyExample();
		}
	}

	/**
	 * Must run after initViews, because it sets backgrounds on mBack and mRefresh, which initViews
	 * assigns.
	 */
	private void initDrawable() {
		Drawable refresh = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(VerifyActivity.this, R.color.transparent), ContextCompat.getColor(VerifyActivity.this, R.color.fashion_white_85));
		Drawable back = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(VerifyActivity.this, R.color.transparent), ContextCompat.getColor(VerifyActivity.this, R.color.fashion_white_85));
		mBack.setBackground(back);
		mRefresh.setBackground(refresh);
	}

	private void initProgressBar() {
		// Large text and tablet options 1 and 2 each select a different dialog style, and the
		// tablet check overrides the default choice.
		int r = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large : R.style.into_progress_style;
		if (AndroidUtilities.getTabletOption() == 1) {
			r = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large_tablet_1 : R.style.into_progress_style_tablet_1;
		} else if (AndroidUtilities.getTabletOption() == 2) {
			r = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large_tablet_1 : R.style.into_progress_style_tablet_1;
		}
		mProgressDialog = new ProgressDialog(VerifyActivity.this, r);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Non-cancelable so the dialog stays up until a notification, a timeout or the no-internet
		// path dismisses it.
		mProgressDialog.setCancelable(false);
	}

	private void onError(String title, String desc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());
		View v = LayoutInflater.from(this).inflate(R.layout.into_alert_view, null);
		TextView t = ViewUtil.findById(v, R.id.into_title_error);
		t.setText(title);
		TextView d = ViewUtil.findById(v, R.id.into_desc_error);
		d.setText(desc);
		builder.setView(v);
		builder.setPositiveButton(getString(R.string.into_btn_ok), null);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
		float dp;
		if (AndroidUtilities.getTabletOption() == 1) {
			dp = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f;
		} else if (AndroidUtilities.getTabletOption() == 2) {
			dp = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f;
		} else {
			dp = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f;
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(dp));
	}

	private void showProgressbar(String msg) {
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
		}
	}

	private void hideProgressbar() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the one passed in showCamera. Any result other than RESULT_OK
		// is ignored silently, while an OK result without data or without an existing file shows
		// the error dialog.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String uploadFile = data.getStringExtra("uploadFile");
					if (FileUtil.isFileExists(uploadFile)) {
						// The photo viewer is torn down before the upload begins, and the early
						// return below skips the error dialog on this path.
						PhotoViewer.getInstance().destroyPhotoViewer();
						showProgressbar(getString(R.string.into_progress_dialog_uploading));
						mNetworkHandler = new Handler(msg -> {
							if (msg.what == 1) {
								// Give up on the upload if no result arrives within a minute
								Message msg1 = new Message();
								msg1.what = MyHandler.UPLOAD_TIMEOUT;
								mHandler.sendMessageDelayed(msg1, 60 * 1000);
								WorkLauncher.scheduleVerifyProfile(uploadFile);
							} else {
								if (getApplicationContext() == null) {
									return true;
								}
								hideProgressbar();
								Toast.makeText(VerifyActivity.this, R.string.into_toast_no_internet, Toast.LENGTH_LONG).show();
							}
							return true;
						});
						NetworkUtils.isNetworkAvailable(mNetworkHandler);
						return;
					}
				}
				onError(getString(R.string.into_alert_error_profile_image_title), getString(R.string.into_alert_error_upload_image_desc));
			}
		}
	}

	/**
	 * The navigation bar colour is set before super.onCreate. The init calls run in this order
	 * because initDrawable depends on views found in initViews.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AndroidUtilities.setNavigationBarColor(this, R.color.black);
		super.onCreate(savedInstanceState);
		setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_verify_large : R.layout.activity_verify);
		initViews();
		initDrawable();
		initProgressBar();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
	}

	/**
	 * Unregisters the observers added in initViews and drops any pending timeout or probe
	 * messages, so none of them reach this activity after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		NotificationCenter.getInstance()
			.removeObserver(this, NotificationCenter.verifyFragmentUploadSuccess);
		NotificationCenter.getInstance()
			.removeObserver(this, NotificationCenter.verifyFragmentUploadFailed);
		NotificationCenter.getInstance()
			.removeObserver(this, NotificationCenter.localVerifyStatusUpdate);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mNetworkHandler != null) {
			mNetworkHandler.removeCallbacksAndMessages(null);
		}
		hideProgressbar();
		super.onDestroy();
	}

	@Override
	public void didReceivedNotification(int id, Object... args) {
		// Expects args[0] to hold the integer status. Once the UI is updated, the pending check
		// timeout is removed so that it cannot show a failure toast later.
		if (id == NotificationCenter.localVerifyStatusUpdate) {
			int status = (int) args[0];
			mVerificationStatus = status;
			if (status == 1) {
				mSteps.go(2, false);
				mSteps.done(true);
				mTakePicture.setText(getString(R.string.into_btn_verify));
			} else if (status == 2) {
				mSteps.go(1, false);
				mTakePicture.setText(getString(R.string.into_btn_verify_pending));
			} else {
				mSteps.go(0, false);
				mTakePicture.setText(getString(R.string.into_btn_take));
			}
			hideProgressbar();
			if (mHandler != null) {
				mHandler.removeMessages(MyHandler.CHECK_TIMEOUT);
			}
		} else if (id == NotificationCenter.verifyFragmentUploadSuccess) {
			hideProgressbar();
			if (mHandler != null) {
				mHandler.removeMessages(MyHandler.UPLOAD_TIMEOUT);
			}
			Toast.makeText(VerifyActivity.this, R.string.into_toast_upload_success, Toast.LENGTH_LONG).show();
			mVerificationStatus = 2;
			mSteps.go(1, true);
			mTakePicture.setText(getString(R.string.into_btn_verify_pending));
		} else if (id == NotificationCenter.verifyFragmentUploadFailed) {
			hideProgressbar();
			mHandler.removeMessages(MyHandler.UPLOAD_TIMEOUT);
			Toast.makeText(VerifyActivity.this, R.string.into_toast_upload_failed, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		VerifyActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * The activity started here returns its result to onActivityResult under request code 100,
	 * with the chosen file in the "uploadFile" extra.
	 */
	void showCamera() {
		Intent intent = new Intent(VerifyActivity.this, PickProfileImageActivity.class);
		intent.putExtra("option", 0);
		intent.putExtra("verify", 1);
		startActivityForResult(intent, 100);
	}

	void showDeniedForCamera() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());
		View v = LayoutInflater.from(this).inflate(R.layout.into_alert_view, null);
		builder.setView(v);
		TextView title = ViewUtil.findById(v, R.id.into_title_error);
		title.setText(getString(R.string.into_alert_default_permission_denied_title));
		TextView desc = ViewUtil.findById(v, R.id.into_desc_error);
		desc.setText(getString(R.string.into_alert_camera_permission_desc));
		builder.setPositiveButton(getString(R.string.into_btn_ok), null);
		builder.show();
	}

	void showNeverAskForCamera() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());
		View v = LayoutInflater.from(this).inflate(R.layout.into_alert_view, null);
		builder.setView(v);
		TextView title = ViewUtil.findById(v, R.id.into_title_error);
		title.setText(getString(R.string.into_alert_default_permission_denied_title));
		TextView desc = ViewUtil.findById(v, R.id.into_desc_error);
		desc.setText(getString(R.string.into_alert_camera_permission_never_desc));
		// Opens the system details screen for this package, where the permission can still be
		// granted after "never ask again".
		builder.setPositiveButton(getString(R.string.into_btn_settings), (dialog, which) -> {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		});
		builder.setNegativeButton(getString(R.string.into_btn_cancel), null);
		AlertDialog dialog = builder.create();
		dialog.show();
		float dp;
		if (AndroidUtilities.getTabletOption() == 1) {
			dp = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f;
		} else if (AndroidUtilities.getTabletOption() == 2) {
			dp = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f;
		} else {
			dp = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f;
		}
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(VerifyActivity.this, R.color.into_btn_alert_cancel));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(dp));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(dp));
	}

	void showRationaleForCamera(PermissionRequest request) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());
		View v = LayoutInflater.from(this).inflate(R.layout.into_alert_view, null);
		builder.setView(v);
		TextView title = ViewUtil.findById(v, R.id.into_title_error);
		title.setText(getString(R.string.into_alert_default_permission_title));
		TextView desc = ViewUtil.findById(v, R.id.into_desc_error);
		desc.setText(getString(R.string.into_alert_camera_permission_desc));
		// Allow and Deny are forwarded to the request object, which either asks the system again
		// or shows the denied dialog.
		builder.setPositiveButton(getString(R.string.into_btn_allow), (dialog, which) -> request.proceed());
		builder.setNegativeButton(getString(R.string.into_btn_deny), (dialog, which) -> request.cancel());
		AlertDialog dialog = builder.create();
		dialog.show();
		float dp;
		if (AndroidUtilities.getTabletOption() == 1) {
			dp = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f;
		} else if (AndroidUtilities.getTabletOption() == 2) {
			dp = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f;
		} else {
			dp = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f;
		}
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(VerifyActivity.this, R.color.into_btn_alert_cancel));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(dp));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(dp));
	}

	/**
	 * Holds the activity only weakly, so a timeout still queued for up to a minute does not keep a
	 * finished activity in memory; if the activity has been collected, the message is ignored.
	 */
	private static class MyHandler extends Handler {

		static final int UPLOAD_TIMEOUT = 0;
		static final int CHECK_TIMEOUT = 1;

		private final WeakReference mActivity;

		MyHandler(VerifyActivity activity) {
			mActivity = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			VerifyActivity act = (VerifyActivity) mActivity.get();
			if (act != null) {
				switch (msg.what) {
					case UPLOAD_TIMEOUT: {
						// The tag cancelled here is meant to match the upload job that
						// scheduleVerifyProfile queued, so that a late upload does not report
						// after the user has been told it failed.
						WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("intoVerifyProfileService");
						act.hideProgressbar();
						Toast.makeText(
							act,
							R.string.into_toast_unexpected_error,
							Toast.LENGTH_LONG
						).show();
						break;
					}
					case CHECK_TIMEOUT: {
						WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("intoCheckUserVerifiedService");
						act.hideProgressbar();
						Toast.makeText(
							act,
							R.string.into_toast_user_verified_failed,
							Toast.LENGTH_LONG
						).show();
						break;
					}
				}
			}
		}
	}
}
