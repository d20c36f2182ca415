package com.jalravio.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.ui.WatchMediaViewer;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.tgnet.TLRPC;
import com.jalravio.media.imageloader.FileLoader;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import permissions.dispatcher.RuntimePermissions;

/**
 * Profile edit screen. It lets the user manage three extra profile picture slots, and updates
 * privacy, height and verification rows from NotificationCenter events. Slot state lives in
 * parallel fields with suffixes 1, 2 and 3.
 */
@SuppressWarnings("deprecation")
@RuntimePermissions
public class EditInfoFragment extends BaseBackFragment
	implements NotificationCenter.NotificationCenterDelegate {

	/**
	 * Each viewer entry built below takes this value and then decrements it, so successive entries
	 * get ids -1, -2, -3 and so on. The counter is static, so the sequence carries over between
	 * instances.
	 */
	public static int lastImageId = -1;

	private TextView mAnonymousText;
	private TextView mAnonymousInfoText;
	private SwitchCompat mSwitchAnonymous;

	private TextView mShowCountryText;
	private TextView mShowCountryInfoText;
	private SwitchCompat mSwitchCountry;

	private TextView mShowLocationText;
	private TextView mShowLocationInfoText;
	private SwitchCompat mSwitchLocation;

	private TextView mBodyHeightValue;
	private TextView mHeightPercent;

	private Button mBtnVerified;
	private TextView mVerifyPercent;

	private ImageButton mSwitch;
	private ImageButton mCancel;

	private View mStroke1;
	private BackupImageView mImage1;
	private TextView mUrl1Percent;

	private View mStroke2;
	private BackupImageView mImage2;
	private TextView mUrl2Percent;

	private View mStroke3;
	private BackupImageView mImage3;
	private TextView mUrl3Percent;

	private boolean mClicked1;
	private boolean mClicked2;
	private boolean mClicked3;

	private boolean mLongPressed1;
	private boolean mLongPressed2;
	private boolean mLongPressed3;

	private String mFileName1;
	private String mFileName2;
	private String mFileName3;

	private String mFileName1Medium;
	private String mFileName2Medium;
	private String mFileName3Medium;

	private String mFilenameBlurred1;
	private String mFilenameBlurred2;
	private String mFilenameBlurred3;

	private int mIsFileNameNsfw1 = 0;
	private int mIsFileNameNsfw2 = 0;
	private int mIsFileNameNsfw3 = 0;

	private int mBodyHeight = 0;
	private int mVerified;

	private ProgressDialog mProgressDialog;
	private Handler mHandler;
	private Handler mNetworkHandler;

	void TargetAndroid13() {
		AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
		View view = LayoutInflater.from(_mActivity).inflate(R.layout.into_alert_view, null);

		builder.setView(view);

		TextView mAlertTitle = ViewUtil.findById(view, R.id.into_title_error);
		mAlertTitle.setText(getString(R.string.into_alert_default_permission_denied_title));

		TextView mAlertDesc = ViewUtil.findById(view, R.id.into_desc_error);
		mAlertDesc.setText(getString(R.string.into_alert_gallery_permission_never_desc));

		builder.setPositiveButton(R.string.into_btn_settings, (dialog, which) -> {
			Intent intent = new Intent();
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", _mActivity.getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		});

		builder.setNegativeButton(R.string.into_btn_cancel, (dialog, which) -> {
			// Declining to open Settings leaves this screen entirely.
			pop();
		});

		AlertDialog dialog = builder.create();

		float textSize;
		if (AndroidUtilities.getTabletOption() == 0) {
			// Sizes are computed in pixels through dp(), which is why setTextSize below uses
			// COMPLEX_UNIT_PX. Tablet option 1 and all other non-zero options get the same sizes.
			textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
		} else if (AndroidUtilities.getTabletOption() == 1) {
			textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		} else {
			textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		}

		// getButton returns null until the dialog is shown, so the button styling has to come
		// after show().
		dialog.show();

		Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		negative.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		negative.setTextColor(ContextCompat.getColor(requireContext(), R.color.into_btn_alert_cancel));

		Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positive.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public boolean containsPhoneNumber(String text) {
		// The leading and trailing .* together with matches() make this a search anywhere in the
		// text. It accepts 3-3-4 digit groups with an optional '-' or '.' between groups, such as
		// "555.123.4567" or "5551234567". Space separators do not match. A run of 11 digits fails
		// because \b cannot sit inside it.
		String phoneRegex = ".*" + "\\b\\d{3}[-.]?\\d{3}[-.]?\\d{4}\\b" + ".*";

		Pattern pattern = Pattern.compile(phoneRegex);
		Matcher matcher = pattern.matcher(text.toLowerCase());

		return matcher.matches();
	}

	public boolean containsProhibitedWords(String text) {
		// Entries are joined unescaped, so they act as regex syntax rather than literals. The text
		// is lowercased first, so entries only hit when written in lowercase.
		String wordRegex = "\\b(" + String.join("|", DareApp.wordsNotAllowed) + ")\\b";
		String msgRegex = ".*" + wordRegex + ".*";

		Pattern pattern = Pattern.compile(msgRegex);
		Matcher matcher = pattern.matcher(text.toLowerCase());

		return matcher.matches();
	}

	public boolean containsSocialMedia(String text) {
		// "@\w+" flags any '@' followed by word characters, which includes email addresses. \b
		// keeps a listed name from matching inside a longer word.
		String socialMediaRegex = ".*(?:" + "(?i)\\b(whatsapp|telegram|instagram|insta|snap|tele|snapchat|kik|facebook|tiktok|twitter|youtube)\\b|@\\w+" + ").*";

		Pattern pattern = Pattern.compile(socialMediaRegex);
		Matcher matcher = pattern.matcher(text.toLowerCase());

		return matcher.matches();
	}

	@Override
	public void didReceivedNotification(int id, Object... args) {
		// Notifications can arrive after the view is gone, and every branch below touches views or
		// resources.
		if (getContext() == null || getView() == null) return;

		if (id == NotificationCenter.editInfoFragmentNsfwDetectionSuccess) {
			final String file = (String) args[0];

			if (mProgressDialog != null && getActivity() != null) {
				mProgressDialog.setMessage(getString(R.string.into_progress_dialog_processing));
			}

			updateProfilePicture(file);
		} else if (id == NotificationCenter.editInfoFragmentNsfwDetectionError) {
			onProfileError();
		} else if (id == NotificationCenter.editInfoFragmentNsfwDetectionFailedReason) {
			final String reason = (String) args[0];
			// Message 0 is the pending request timeout; removing it stops the timeout error from
			// firing after a real result.
			if (mHandler != null) {
				mHandler.removeMessages(0);
			}

			hideProgressbar();
			onNsfwAlert(reason);
		} else if (id == NotificationCenter.localVerifyStatusUpdate) {
			mVerified = (int) args[0];

			if (mVerified == 1) {
				mBtnVerified.setText(getString(R.string.into_btn_verify));
				mVerifyPercent.setVisibility(View.GONE);
			} else if (mVerified == 2) {
				mBtnVerified.setText(getString(R.string.into_btn_verify_pending));
				mVerifyPercent.setVisibility(View.VISIBLE);
				mVerifyPercent.setText(getString(R.string.into_complete_percent_10));
			} else {
				mBtnVerified.setText(getString(R.string.into_btn_verify_number));
				mVerifyPercent.setVisibility(View.VISIBLE);
				mVerifyPercent.setText(getString(R.string.into_complete_percent_10));
			}
		} else if (id == NotificationCenter.editInfoFragmentUpdateBodyHeight) {
			mBodyHeight = (int) args[0];

			// A height of 0 leaves the previous label and percent hint untouched.
			if (mBodyHeight == 0) return;

			mHeightPercent.setVisibility(View.GONE);
			mBodyHeightValue.setText(String.format(getString(R.string.into_edit_info_measure_cm), mBodyHeight));
		} else if (id == NotificationCenter.localSubscriptionSuccess) {
			// The flag is read from Prefs rather than args. Disabled privacy rows are dimmed to
			// half alpha.
			boolean mSubscription = Prefs.getBoolean("userSubscriptionActive", false);

			if (mSubscription) {
				mAnonymousText.setAlpha(1f);
				mAnonymousInfoText.setAlpha(1f);
				mSwitchAnonymous.setAlpha(1f);
				mShowCountryText.setAlpha(1f);
				mShowCountryInfoText.setAlpha(1f);
				mSwitchCountry.setAlpha(1f);
				mShowLocationText.setAlpha(1f);
				mShowLocationInfoText.setAlpha(1f);
				mSwitchLocation.setAlpha(1f);

				mAnonymousText.setEnabled(true);
				mAnonymousInfoText.setEnabled(true);
				mSwitchAnonymous.setEnabled(true);
				mShowCountryText.setEnabled(true);
				mShowCountryInfoText.setEnabled(true);
				mSwitchCountry.setEnabled(true);
				mShowLocationText.setEnabled(true);
				mShowLocationInfoText.setEnabled(true);
				mSwitchLocation.setEnabled(true);
			} else {
				mAnonymousText.setAlpha(.5f);
				mAnonymousInfoText.setAlpha(.5f);
				mSwitchAnonymous.setAlpha(.5f);
				mShowCountryText.setAlpha(.5f);
				mShowCountryInfoText.setAlpha(.5f);
				mSwitchCountry.setAlpha(.5f);
				mShowLocationText.setAlpha(.5f);
				mShowLocationInfoText.setAlpha(.5f);
				mSwitchLocation.setAlpha(.5f);

				mAnonymousText.setEnabled(false);
				mAnonymousInfoText.setEnabled(false);
				mSwitchAnonymous.setEnabled(false);
				mShowCountryText.setEnabled(false);
				mShowCountryInfoText.setEnabled(false);
				mSwitchCountry.setEnabled(false);
				mShowLocationText.setEnabled(false);
				mShowLocationInfoText.setEnabled(false);
				mSwitchLocation.setEnabled(false);
			}
		} else if (id == NotificationCenter.editProfileInfoFragmentUploadSuccess) {
			if (mHandler != null) {
				mHandler.removeMessages(0);
			}

			hideProgressbar();

			String filename1 = (String) args[0];
			String filename2 = (String) args[1];
			String filenameBlurred = null;
			// args[2] serves both as the stored flag and as the gate for args[3]. When it is not
			// 1, the blurred name stays null.
			int filenameBlurredVal = (int) args[2];
			if (filenameBlurredVal == 1) {
				filenameBlurred = (String) args[3];
			}

			String finalPath = (String) args[4];
			// An empty first name marks a completed removal and resets the slot to its
			// placeholder. Slot 1 takes priority over slot 2. Anything else falls to slot 3
			// without checking mClicked3.
			if (TextUtils.isEmpty(filename1)) {
				if (mClicked1) {
					mImage1.setImageDrawable(null);
					mFileName1 = "";
					mFileName1Medium = "";
					mFilenameBlurred1 = "";
					mIsFileNameNsfw1 = 0;
					mImage1.setImageResource(R.drawable.into_ic_profile_round);
					mUrl1Percent.setVisibility(View.VISIBLE);
					mUrl1Percent.setText(getString(R.string.into_complete_coins_5));
					mStroke1.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
					mLongPressed1 = false;
					Prefs.putBoolean("userProfilePictureExtra1Progress", false);
				} else if (mClicked2) {
					mImage2.setImageDrawable(null);
					mFileName2 = "";
					mFileName2Medium = "";
					mFilenameBlurred2 = "";
					mIsFileNameNsfw2 = 0;
					mImage2.setImageResource(R.drawable.into_ic_profile_round);
					mUrl2Percent.setVisibility(View.VISIBLE);
					mUrl2Percent.setText(getString(R.string.into_complete_coins_5));
					mStroke2.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
					mLongPressed2 = false;
					Prefs.putBoolean("userProfilePictureExtra2Progress", false);
				} else {
					mImage3.setImageDrawable(null);
					mFileName3 = "";
					mFileName3Medium = "";
					mFilenameBlurred3 = "";
					mIsFileNameNsfw3 = 0;
					mImage3.setImageResource(R.drawable.into_ic_profile_round);
					mUrl3Percent.setVisibility(View.VISIBLE);
					mUrl3Percent.setText(getString(R.string.into_complete_coins_5));
					mStroke3.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
					mLongPressed3 = false;
					Prefs.putBoolean("userProfilePictureExtra3Progress", false);
				}
			} else {
				// On success only the slot whose flag is set is filled, and that flag is cleared.
				// If no flag is set, nothing changes.
				if (mClicked1) {
					mFileName1 = filename1;
					mFileName1Medium = filename2;
					mFilenameBlurred1 = filenameBlurred;
					mIsFileNameNsfw1 = filenameBlurredVal;
					mImage1.setImage(finalPath, null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
					mClicked1 = false;
					mUrl1Percent.setVisibility(View.INVISIBLE);
					Prefs.putBoolean("userProfilePictureExtra1Progress", true);
				} else if (mClicked2) {
					mFileName2 = filename1;
					mFileName2Medium = filename2;
					mFilenameBlurred2 = filenameBlurred;
					mIsFileNameNsfw2 = filenameBlurredVal;
					mImage2.setImage(finalPath, null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
					mClicked2 = false;
					mUrl2Percent.setVisibility(View.INVISIBLE);
					Prefs.putBoolean("userProfilePictureExtra2Progress", true);
				} else if (mClicked3) {
					mFileName3 = filename1;
					mFileName3Medium = filename2;
					mFilenameBlurred3 = filenameBlurred;
					mIsFileNameNsfw3 = filenameBlurredVal;
					mImage3.setImage(finalPath, null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
					mClicked3 = false;
					mUrl3Percent.setVisibility(View.INVISIBLE);
					Prefs.putBoolean("userProfilePictureExtra3Progress", true);
				}
			}
		} else if (id == NotificationCenter.editProfileInfoFragmentUploadFailed) {
			if (mHandler != null) {
				mHandler.removeMessages(0);
			}

			hideProgressbar();

			onError(getString(R.string.into_alert_error_profile_image_title), getString(R.string.into_alert_error_profile_image_desc2));
		}
	}

	public String findProhibitedWord(String text) {
		for (String word : DareApp.wordsNotAllowed) {
			// Uses the same per-word rule as containsProhibitedWords. Returns the first hit in
			// list order, or null.
			String wordPattern = ".*" + "\\b" + word + "\\b" + ".*";
			Pattern pattern = Pattern.compile(wordPattern);
			Matcher matcher = pattern.matcher(text.toLowerCase());
			if (matcher.matches()) {
				return word;
			}
		}

		return null;
	}

	/**
	 * Only the largest non-zero unit is returned, truncated. For example, 90,061,000 ms gives "1
	 * day", 7,200,000 gives "2 hours", and 500 gives "0 seconds". Negative input gives "".
	 */
	public String getDurationBreakdown(long milliseconds) {
		if (milliseconds < 0) return "";

		long days = TimeUnit.MILLISECONDS.toDays(milliseconds);
		milliseconds -= TimeUnit.DAYS.toMillis(days);
		long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
		milliseconds -= TimeUnit.HOURS.toMillis(hours);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);
		milliseconds -= TimeUnit.MINUTES.toMillis(minutes);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds);

		if (days > 0) {
			return days + (days == 1 ? " day" : " days");
		} else if (hours > 0) {
			return hours + (hours == 1 ? " hour" : " hours");
		} else if (minutes > 0) {
			return minutes + (minutes == 1 ? " minute" : " minutes");
		}

		return seconds + (seconds == 1 ? " second" : " seconds");
	}

	public boolean isGenderTimeOut() {
		long mGenderChangeTimeout = Prefs.getLong("userChangeGenderTimeOut", 0);
		long currentTime = AndroidUtilities.getCurrentTime();

		// The stored default of 0 means no lock. The difference is formatted as milliseconds, so
		// both times must use that unit.
		if (currentTime < mGenderChangeTimeout) {
			long timeLeft = mGenderChangeTimeout - currentTime;
			String formatted = getDurationBreakdown(timeLeft);

			Toast.makeText(requireContext(), getString(R.string.into_dare_change_gender, formatted), Toast.LENGTH_SHORT).show();
			return true;
		}

		return false;
	}

	/**
	 * itemPos 1 and 2 pick those slots; any other value means slot 3.
	 */
	private void showProfileDialog(int itemPos) {
		BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);

		builder.setUseHardwareLayer(false);
		builder.setApplyBottomPadding(false);
		builder.setApplyTopPadding(true);
		builder.setDimBehind(true);

		boolean largeText = Prefs.getBoolean("preferenceTextSizeLarge", false);
		final View sheetView = getLayoutInflater().inflate(largeText ? R.layout.bottom_sheet_media_large : R.layout.bottom_sheet_media, null);

		builder.setCustomView(sheetView);

		final BottomSheet bottomSheet = builder.create();

		bottomSheet.show();

		bottomSheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

		// The viewer needs its parent activity before the "view picture" action can open it.
		WatchMediaViewer.getInstance().setParentActivity(getActivity(), false);

		LinearLayout sheetViewPicture = sheetView.findViewById(R.id.into_sheet_view_picture);
		String profile;
		if (itemPos == 1) {
			profile = mFileName1;
		} else if (itemPos == 2) {
			profile = mFileName2;
		} else {
			profile = mFileName3;
		}

		// The option is only switched on here. For an empty slot it keeps the visibility set in
		// the layout.
		if (!TextUtils.isEmpty(profile)) {
			sheetViewPicture.setVisibility(View.VISIBLE);
		}

		sheetViewPicture.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// profile was captured when the sheet was built, so the viewer shows the file as
				// it was then.
				final MediaController.PhotoEntry photoCurrent = new MediaController.PhotoEntry(0, lastImageId--, 0, profile, 0, false);

				ArrayList<Object> photos = new ArrayList<>();
				photos.add(photoCurrent);

				WatchMediaViewer.getInstance().openPhotoForSelect(photos, 0, 2, provider, getActivity(), null, false, false);
				bottomSheet.dismiss();
			}
		});

		LinearLayout sheetTakePicture = sheetView.findViewById(R.id.into_sheet_take_picture);
		sheetTakePicture.setOnClickListener(v -> {
			EditInfoFragmentPermissionsDispatcher.showCameraWithPermissionCheck(this);
			bottomSheet.dismiss();
		});

		LinearLayout sheetGallery = sheetView.findViewById(R.id.into_sheet_gallery);
		sheetGallery.setOnClickListener(v -> {
			// API 33 and above use a separate permission-checked entry point for gallery access.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				EditInfoFragmentPermissionsDispatcher.showGalleryTargetAndroid13WithPermissionCheck(this);
			} else {
				EditInfoFragmentPermissionsDispatcher.showGalleryWithPermissionCheck(this);
			}

			bottomSheet.dismiss();
		});

		LinearLayout sheetRemove = sheetView.findViewById(R.id.into_sheet_remove);
		sheetRemove.setOnClickListener(v -> {
			showProgressbar(getString(R.string.into_progress_dialog_removing));

			// what == 1 continues with the removal; any other value gets the generic error.
			mNetworkHandler = new Handler(message -> {
				if (message.what == 1) {
					// message 0 serves as the timeout for the removal request
					Message msg = Message.obtain();
					msg.what = 0;
					// If no result arrives within 120000 ms (2 minutes), message 0 produces the
					// timeout error. mHandler must already exist here.
					mHandler.sendMessageDelayed(msg, 120000);

					int progress = getCompletedPercentage();

					if (mClicked1) {
						// Empty names request a clear. The progress loses the 5 points a picture
						// adds, so 60 becomes 55.
						WorkLauncher.scheduleUpdateEditInfoExtra1("", "", true, 0, "", 0, progress - 5);
					} else if (mClicked2) {
						WorkLauncher.scheduleUpdateEditInfoExtra2("", "", true, 0, "", 0, progress - 5);
					} else if (mClicked3) {
						WorkLauncher.scheduleUpdateEditInfoExtra3("", "", true, 0, "", 0, progress - 5);
					}
				} else {
					// This callback can run after the fragment has detached.
					if (getContext() == null) return true;

					hideProgressbar();

					onError(getString(R.string.into_alert_error_profile_image_title), getString(R.string.into_alert_error_profile_image_desc1));
				}

				return true;
			});
			NetworkUtils.isNetworkAvailable(mNetworkHandler);

			// The slot controls stay hidden while the removal is in flight.
			mSwitch.setVisibility(View.INVISIBLE);
			mCancel.setVisibility(View.INVISIBLE);

			bottomSheet.dismiss();
		});

		boolean isSet;
		if (itemPos == 1) {
			// isSet is true when the slot is empty, so Remove only appears for slots that hold a
			// file.
			isSet = TextUtils.isEmpty(mFileName1);
		} else if (itemPos == 2) {
			isSet = TextUtils.isEmpty(mFileName2);
		} else {
			isSet = TextUtils.isEmpty(mFileName3);
		}

		sheetRemove.setVisibility(isSet ? View.GONE : View.VISIBLE);
	}

	private void showProgressbar(String title) {
		// This is a no-op before the dialog is created or once the fragment has detached.
		if (mProgressDialog == null || getActivity() == null) return;

		mProgressDialog.setMessage(title);
		mProgressDialog.show();
	}

	private void updateProfilePicture(String file) {
		final Bitmap bitmap = ImageLoader.loadBitmap(file, null, 654.0f, 654.0f, true);
		final TLRPC.PhotoSize photoLarge = ImageLoader.scaleAndSaveImage(bitmap, 410.0f, 410.0f, 80, false, 320, 320);
		// On failure the bitmap is recycled here. On success it is handed to continueUpload
		// instead.
		if (photoLarge == null) {
			if (bitmap != null) {
				bitmap.recycle();
			}

			// The error is posted through runOnUIThread so it reaches the UI thread whichever
			// thread this runs on.
			AndroidUtilities.runOnUIThread(() -> onError(getString(R.string.into_alert_error_profile_image_title), getString(R.string.into_alert_error_profile_image_desc)));
		} else {
			// The name is built from the saved size's location. For example, volume_id 12 and
			// local_id 3 give "<dir>/12_3.jpg".
			String fileLarge = FileLoader.getDirectory(4) + "/" + photoLarge.location.volume_id + "_" + photoLarge.location.local_id + ".jpg";

			continueUpload(bitmap, file, fileLarge);
		}
	}
}
