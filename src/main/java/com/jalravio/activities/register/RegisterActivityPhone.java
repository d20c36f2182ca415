/*
 * Collects the final registration step (username, password and phone number), checks it locally
 * and against a server, then hands everything to the verification screen. Profile data from
 * earlier steps arrives as intent extras or saved state, is kept in fields and is forwarded in the
 * next intent. Text watchers post delayed messages to a weakly-held handler. The handler debounces
 * the username availability check, times it out after 30 s and redraws the field icons, and the
 * resulting flags gate onFinishClicked. The phone field opens the Google Credentials hint picker
 * once to prefill the number and possibly the username. A registerFinishActivities notification
 * closes the screen without its slide-back animation.
 */
package com.jalravio.activities.register;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.hbb20.CountryCodePicker;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.PhoneNumberFormatter;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.CustomEditText;
import com.loopj.android.http.RequestParams;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivityPhone

		extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

	/**
	 * Created in init, and cleared and set to null in onDestroy; every debounced check, icon reset
	 * and timeout runs through it.
	 */
	private MyHandler mHandler;

	private ScrollView mScrollView;

	private CountryCodePicker mCountryPicker;

	/**
	 * Set when a registerFinishActivities notification closes the screen; finish() then skips its
	 * slide-back transition.
	 */
	private boolean mFinishing;
	/**
	 * Read once in onCreate from the preferenceTextSizeLarge pref; selects the large layouts for
	 * the screen and for both alert dialogs.
	 */
	private boolean mFontSizeLarge;
	private CustomEditText mPhone, mPassword,

			mUsername;

	private String mBirthday;
	/**
	 * Country name code from the picker. It is stored only when the user submits, and is used
	 * after recreation to reselect the picker.
	 */
	private String mCountryCode;

	private ProgressWheel mUsernameProgress, mPasswordProgress;


	/**
	 * True once the phone hint picker has been offered or the Google client reported a connection
	 * failure; after that, touching the phone field just opens the keyboard.
	 */
	private boolean mIsSmartLockShowed;
	/**
	 * Mirrors the password field's show/hide toggle so the eye icon can be redrawn correctly when
	 * handler message 3 resets the password icon.
	 */
	private boolean mShowPassword;
	/**
	 * These three flags are set by the server username check, editing the username clears the
	 * valid flag, and they gate submission in onFinishClicked.
	 */
	private boolean mIsUsernameValid;
	private boolean mIsUsernameErrorOccurred;
	private boolean mIsUsernameUsed;
	private ProgressDialog mProgressDialog;

	/**
	 * Values chosen on earlier steps are forwarded as they are. mTabletChoice comes from
	 * AndroidUtilities.getTabletOption and sets the dialog button text size: 0 gives 14/15 dp, any
	 * other value 17/18 dp.
	 */
	private int mSexuality, mGender, mTabletChoice, mPlatformGoal;
	private String mShowGenders;
	private boolean mShowAge;

	/**
	 * Profile image paths from an earlier step, forwarded to the verification screen and kept
	 * across recreation.
	 */
	private String mProfilePath, mProfilePathMedium,

			mProfilePathSmall, mProfilePathBlurred, mProfilePathNSFW;

	private int mProfilePathIsNSFW;

	/**
	 * Built in onCreate with the sign-in and Credentials APIs; findPhoneNumber needs it to create
	 * the hint picker intent.
	 */
	private GoogleApiClient mGoogleApiClient;

	private ImageButton mBack;


	/**
	 * Substring match against each entry of DareApp.wordsNotAllowed, so a listed word inside a
	 * longer name also matches. Callers lowercase the input first.
	 */
	public static boolean containsWrongWord(String string) {
		for (String nope : DareApp.wordsNotAllowed) {
			if (string.contains(nope)) return true;
		}
		return false;
	}

	/**
	 * Same scan as containsWrongWord, but it returns the first matching entry in list order, or
	 * null when none matches; the result fills the blocked-word messages.
	 */
	public static String getBadWord(String string) {
		for (String nope : DareApp.wordsNotAllowed) {
			if (string.contains(nope)) return nope;
		}
		return null;
	}

	/**
	 * enableAutoManage ties connect and disconnect to this activity's lifecycle. A connection
	 * failure marks the hint picker as already shown, so the phone field falls back to plain
	 * typing.
	 */
	private GoogleApiClient buildGoogleApiClient(GoogleSignInOptions gso) {
		return new GoogleApiClient.Builder(getApplicationContext())

				.enableAutoManage(this, result -> mIsSmartLockShowed = true)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.addApi(Auth.CREDENTIALS_API)
				.build();
	}

	/**
	 * Asks for the email, and for an ID token only when a server client id is given; onCreate
	 * passes the into_google_client string.
	 */
	private GoogleSignInOptions buildSignInOptions(String serverId) {

		GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail();

		if (serverId != null) {
			builder.requestIdToken(serverId);
		}
		return builder.build();
	}

	/**
	 * Joins the picker's numeric dialing code with the local digits; PhoneNumberFormatter does the
	 * formatting.
	 */
	private String getConfiguredE164Number(String countryCode, String phone) {
		return PhoneNumberFormatter.formatE164(countryCode, phone);
	}

	/**
	 * Looks up the views and wires every listener. It has to run before initData, because
	 * restoring saved state writes into these views and their watchers must already be attached.
	 */
	private void init() {
		mScrollView = findViewById(R.id.into_scroll);
		mBack = findViewById(R.id.into_back);
		mBack.setOnClickListener(v -> onBackClicked());
		TextView registerProgress = findViewById(R.id.into_register_progress);
		Button finish = findViewById(R.id.into_finish);
		finish.setOnClickListener(v -> onFinishClicked());

		mUsername = findViewById(R.id.into_username);
		mPassword = findViewById(R.id.into_password);
		mPhone = findViewById(R.id.into_phone);
		mCountryPicker = findViewById(R.id.into_country_picker);

		mUsernameProgress = findViewById(R.id.into_username_progress);
		mPasswordProgress = findViewById(R.id.into_password_progress);

		mTabletChoice = AndroidUtilities.getTabletOption();
		mHandler = new MyHandler(this);
		// Shows this screen as step 6 of 6.
		setRegisterProgress(registerProgress, "6", " / 6");
		// Returns false so the default touch handling still focuses the field after the caret is
		// moved to the end.
		mUsername.setOnTouchListener((v, event) -> {

			mUsername.setCursorVisible(true);
			CharSequence usernameText = mUsername.getText() != null ? mUsername.getText().toString() : null;
			mUsername.setSelection(usernameText != null ? usernameText.length() : 0);
			showKeyboard(v);
			return false;
		});

		mUsername.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Spaces are stripped in place. setText re-enters this watcher, which stops on the
				// second pass because the text no longer changes. It also re-fires onTextChanged,
				// which reschedules the check with the cleaned name.
				String put = s.toString().replaceAll("\\s", "");
				if (!s.toString().equals(put)) {
					mUsername.setText(put);
					mUsername.setSelection(put.length());
					Toast.makeText(getApplicationContext(), R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();

				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			public void onTextChanged(final CharSequence s, int start,
			                          int before, int count) {
				// Every change queues another 30 s timeout (message 4). The handler's username
				// outcomes clear all queued ones with removeMessages(4), so a timeout fires only
				// when no handled outcome arrives in time.
				Message msg = new Message();
				msg.what = 4;
				mHandler.sendMessageDelayed(msg, 30000);


				// Any edit voids the previous server verdict until a new check succeeds; the
				// spinner stays visible while the check is pending.
				mIsUsernameValid = false;
				mUsername.setShowCross(true);
				mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
				mUsernameProgress.setVisibility(View.VISIBLE);
				// Debounce: the pending check is dropped and rescheduled 350 ms out. Typing "a",
				// "ab", "abc" quickly therefore sends a single check, for "abc".
				mHandler.removeMessages(1);
				String put = s.toString().replaceAll("\\s", "");
				mHandler.sendMessageDelayed(mHandler.obtainMessage(1, put), 350);


			}
		});

		mPassword.setOnTouchListener((v, event) -> {

			mPassword.setCursorVisible(true);
			CharSequence passwordText = mPassword.getText() != null ? mPassword.getText().toString() : null;
			mPassword.setSelection(passwordText != null ? passwordText.length() : 0);
			showKeyboard(v);

			// Posted so the scroll runs after the current touch event. It scrolls to an x/y offset
			// equal to the phone field's measured width and height.
			mScrollView.post(() -> mScrollView.scrollTo(mPhone.getMeasuredWidth(), mPhone.getMeasuredHeight()));
			return false;

		});
		mPassword.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				String put = s.toString().replaceAll("\\s", "");
				if (!s.toString().equals(put)) {
					mPassword.setText(put);
					mPassword.setSelection(put.length());
					Toast.makeText(getApplicationContext(), R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			public void onTextChanged(final CharSequence s, int start,
			                          int before, int count) {
				// At 3 or more characters, the short-password check is cancelled and message 3
				// restores the eye toggle at once. Shorter text shows the spinner and schedules
				// message 2 after 350 ms.
				if (s.length() >= 3) {
					mPasswordProgress.setVisibility(View.GONE);
					mHandler.removeMessages(2);
					mHandler.obtainMessage(3).sendToTarget();
				} else {
					mPassword.setShowCross(true);

					mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
					mPasswordProgress.setVisibility(View.VISIBLE);
					mHandler.removeMessages(2);
					String put = s.toString().replaceAll("\\s", "");
					mHandler.sendMessageDelayed(mHandler.obtainMessage(2, put), 350);
				}
			}
		});
		mPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same whitespace stripping as the other fields; no server check is tied to the
				// phone text.
				String put = s.toString().replaceAll("\\s", "");
				if (!s.toString().equals(put)) {
					mPhone.setText(put);
					mPhone.setSelection(put.length());
					Toast.makeText(getApplicationContext(), R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The eye toggle only swaps the icon here and records the state in mShowPassword.
		mPassword.setListener(new CustomEditText.Listener() {
			@Override
			public void didClearText() {
			}

			@Override
			public void showPassword(boolean show) {
				mShowPassword = show;
				int res = mShowPassword ? R.drawable.into_ic_view_password_off : R.drawable.into_ic_view_password;
				mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
			}
		});

		mPhone.setOnTouchListener((v, event) -> {
			// The first touch hides the keyboard and opens the Credentials hint picker instead of
			// editing. The flag is saved with the instance state, so the picker is offered at most
			// once for this screen.
			if (!mIsSmartLockShowed) {
				hideKeyboard(mPhone);
				mPhone.setCursorVisible(false);
				findPhoneNumber();
				mIsSmartLockShowed = true;
			} else {
				mPhone.setCursorVisible(true);
				CharSequence phoneText = mPhone.getText() != null ? mPhone.getText().toString() : null;
				mPhone.setSelection(phoneText != null ? phoneText.length() : 0);
				showKeyboard(mPhone);
				mScrollView.post(() -> mScrollView.scrollTo(mPhone.getMeasuredWidth(), mPhone.getMeasuredHeight()));
			}
			return false;
		});
		// IME Next moves focus from the username to the password and keeps only one visible
		// cursor.
		mUsername.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				mUsername.setCursorVisible(false);
				mPassword.requestFocus();
				mPassword.setCursorVisible(true);
				showKeyboard(mPassword);
				return true;
			}
			return false;
		});

		// Next on the password jumps to the phone field: it shows that field's keyboard and
		// scrolls it into view.
		mPassword.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				mPassword.setCursorVisible(false);
				showKeyboard(mPhone);
				mScrollView.post(() -> AndroidUtilities.scrollToField(mScrollView, mPhone));
				return true;
			}
			return false;
		});

		// Done on the phone field only hides the keyboard; submitting still requires the finish
		// button.
		mPhone.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				mPhone.setCursorVisible(false);
				hideKeyboard(mPhone);
				return true;
			}
			return false;
		});

		// Registered here and removed in onDestroy, so a later registration step can close this
		// screen.
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.registerFinishActivities);
	}

	/**
	 * When saved state exists, it is restored first, and the intent extras are then read over the
	 * profile fields. With neither saved state nor an intent, a toast shows and the screen closes
	 * after 2 s. Missing extras default to gender, sexuality and platformGoal 1, show_age true and
	 * NSFW flag 0.
	 */
	private void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (savedInstanceState != null) {
			onRestoreInstanceState(savedInstanceState);
		} else if (intent == null) {
			Toast.makeText(this, R.string.into_layout_register_error_intent_null, Toast.LENGTH_SHORT).show();
			AndroidUtilities.runOnUIThread(this::finish, 2000);
			return;
		}
		mGender = intent.getIntExtra("gender", 1);
		mBirthday = intent.getStringExtra("birthday");
		mShowAge = intent.getBooleanExtra("show_age", true);
		mSexuality = intent.getIntExtra("sexuality", 1);
		mShowGenders = intent.getStringExtra("showGenders");
		mPlatformGoal = intent.getIntExtra("platformGoal", 1);
		mProfilePath = intent.getStringExtra("profilePath");
		mProfilePathMedium = intent.getStringExtra("profilePathMedium");
		mProfilePathSmall = intent.getStringExtra("profilePathSmall");
		mProfilePathBlurred = intent.getStringExtra("profilePathBlurred");
		mProfilePathNSFW = intent.getStringExtra("profilePathNSFW");
		mProfilePathIsNSFW = intent.getIntExtra("profilePathIsNSFW", 0);
	}

	/**
	 * Gives the back button a circular selector that is transparent at rest and white at 85% when
	 * pressed.
	 */
	private void initDrawable() {
		Drawable back = Theme.createSimpleSelectorCircleDrawable(getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size),
				ContextCompat.getColor(getApplicationContext(), R.color.transparent), ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
		mBack.setBackground(back);
	}

	/**
	 * Picks the normal or large-text style, then replaces it with a tablet style when the tablet
	 * option is 1 or 2. The dialog cannot be cancelled by the user.
	 */
	private void initProgressDialog() {
		int style;
		if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
			style = R.style.into_progress_style_tord_large;
		} else {
			style = R.style.into_progress_style_tord;
		}
		if (AndroidUtilities.getTabletOption() == 1) {
			if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
				style = R.style.into_progress_style_tablet_1_tord;
			} else {
				style = R.style.into_progress_style_tablet_1_tord_large;
			}
		} else if (AndroidUtilities.getTabletOption() == 2) {
			if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
				style = R.style.into_progress_style_tablet_1_tord;
			} else {
				style = R.style.into_progress_style_tablet_1_tord_large;
			}
		}
		mProgressDialog = new ProgressDialog(this, style);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setMessage(getString(R.string.into_progress_dialog_sending_code));
		mProgressDialog.setCancelable(false);
	}

	/**
	 * Hides the keyboard for all three fields before closing, so it does not linger over the
	 * previous screen.
	 */
	private void onBackClicked() {
		hideKeyboard(mUsername);
		hideKeyboard(mPassword);
		hideKeyboard(mPhone);
		finish();
	}

	/**
	 * Shows a non-cancelable dark alert. With passwordError, a Retry button re-runs
	 * onFinishClicked and OK only closes it; otherwise there is a single OK button.
	 */
	private void onError(String title, String desc, boolean passwordError) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		View view = LayoutInflater.from(this).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
		((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(title);
		((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(desc);
		builder.setView(view);
		if (passwordError) {
			builder.setPositiveButton(R.string.into_btn_retry, (dialog, which) -> onFinishClicked());
			builder.setNegativeButton(R.string.into_btn_ok, null);
		} else {
			builder.setPositiveButton(R.string.into_btn_ok, null);
		}
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();

		// AlertDialog buttons exist only once the dialog is shown, so sizing and coloring must
		// come after show().
		dialog.show();
		float size;

		// AndroidUtilities.dp yields pixels, hence COMPLEX_UNIT_PX below. For example, a phone
		// with large text gets dp(15).
		if (mTabletChoice == 0) {
			size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
		} else {
			size = mTabletChoice == 1 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17) : AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		}
		if (passwordError) {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
		} else {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));

	}

	/**
	 * Validates in a fixed order and stops at the first failure with an alert. Checks run on the
	 * username (empty, under 3 or over 30 characters, blocked word, digits only), then the
	 * password (empty, under 3), then the phone (empty). The server flags, phone validity and
	 * length, and the resend wait follow. Only when all pass does the confirmation dialog appear.
	 */
	private void onFinishClicked() {

		// Username and phone ignore whitespace; the password is taken exactly as typed.
		String username = mUsername.getText() != null ? mUsername.getText().toString().replaceAll("\\s", "") : null;

		String password = mPassword.getText() != null ? mPassword.getText().toString() : null;

		String phone = mPhone.getText() != null ? mPhone.getText().toString().replaceAll("\\s", "") : null;

		if (TextUtils.isEmpty(username)) {
			onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username), false);
			return;
		} else if (username.length() < 3) {
			onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username_short), false);
			return;
		} else if (username.length() > 30) {
			onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username_length), false);
			return;
		} else if (containsWrongWord(username.toLowerCase())) {
			String badWord = getBadWord(username.toLowerCase());
			onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username_bad_word, badWord), false);
			return;
		} else if (TextUtils.isDigitsOnly(username.toLowerCase())) {
			onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username_letter), false);
			return;
		} else if (TextUtils.isEmpty(password)) {

			onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_empty), false);
			return;
		} else if (password.length() < 3) {

			// Passing true adds a Retry button that runs this whole validation again.
			onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_length), true);

			return;
		} else if (TextUtils.isEmpty(phone)) {

			onError(getString(R.string.into_alert_error_phone_title), getString(R.string.into_alert_error_register_phone), false);
			return;
		}
		// Server flags are consulted only after the local rules pass. A failed request or
		// unreadable response blocks first, then a taken name. Any other unverified state,
		// including a check still in flight, gets the format error text.
		if (mIsUsernameErrorOccurred) {
			onError(getString(R.string.into_alert_default_error_username_title), getString(R.string.into_alert_default_error_username_desc), false);
			return;
		} else if (mIsUsernameUsed) {
			onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_username_used_desc), false);

			return;
		} else if (!mIsUsernameValid) {
			onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_username_regex_desc), false);
			return;
		}

		if (TextUtils.isEmpty(mPhone.getText().toString())) {
			onError(getString(R.string.into_alert_error_phone_title), getString(R.string.into_alert_error_register_phone), false);
			return;
		}
		// Keeps only digits and dots, then drops one leading zero. For example, "(0)151234"
		// becomes "0151234", then "151234".
		phone = phone.replaceAll("[^\\d.]", "");
		if (phone.startsWith("0")) {
			phone = phone.substring(1);
		}
		// The name code is kept for the next screen and for saved state; the numeric dialing code
		// goes into the E.164 formatting.
		mCountryCode = mCountryPicker.getSelectedCountryNameCode();
		final String num = getConfiguredE164Number(mCountryPicker.getSelectedCountryCode(), phone);
		if (!PhoneNumberFormatter.isValidNumber(num)) {
			onError(getString(R.string.into_alert_error_phone_title), getString(R.string.into_alert_error_register_phone_invalid), false);
			return;
		} else {
			// The 6 to 18 limit applies to the string returned by PhoneNumberFormatter, not to the
			// typed digits.
			if (num.length() < 6 || num.length() > 18) {
				onError(getString(R.string.into_alert_error_phone_title), getString(R.string.into_alert_error_register_phone_short_long), false);
				return;
			} else {
				// Prefs holds a timestamp before which a new code may not be sent; the default 0
				// always lets the request through.
				long millis = Prefs.getLong("userSendAgainRegisterActivityPhone", 0);
				if (System.currentTimeMillis() > millis) {
					final String displayNum = getString(R.string.into_alert_phone_check_desc, num);
					onPhoneNumberCheck(getString(R.string.into_alert_phone_check_title), displayNum, num, username, password);

				} else {
					// The whole remaining wait is shown in seconds. For example, 95 000 ms left is
					// shown as "95 sec".
					millis = millis - System.currentTimeMillis();
					onError(getString(R.string.into_alert_error_register_send_code_again_title), getString(R.string.into_alert_error_register_send_code_again_desc,
							String.format(Locale.getDefault(), "%02d sec", TimeUnit.MILLISECONDS.toSeconds(millis))), false);
					return;
				}
			}
		}
	}

	/**
	 * Shows the formatted number for confirmation. Confirming starts RegisterActivityVerify with
	 * every collected value, and the password goes as AndroidUtilities.getHash of the typed text
	 * instead of the text itself. Change only closes the dialog so the number can be edited.
	 */
	private void onPhoneNumberCheck(String title, String desc, final String phone, final String username, final String password) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		View view = LayoutInflater.from(this).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
		((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(title);
		((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(desc);
		builder.setView(view);
		builder.setPositiveButton(R.string.into_btn_check_correct, (dialog, which) -> {
			Intent intent = new Intent(RegisterActivityPhone.this, RegisterActivityVerify.class);
			intent.putExtra("gender", mGender);
			intent.putExtra("birthday", mBirthday);
			intent.putExtra("showAge", mShowAge);
			intent.putExtra("sexuality", mSexuality);
			intent.putExtra("showGenders", mShowGenders);
			intent.putExtra("platformGoal", mPlatformGoal);
			intent.putExtra("profilePath", mProfilePath);
			intent.putExtra("profilePathMedium", mProfilePathMedium);
			intent.putExtra("profilePathSmall", mProfilePathSmall);
			intent.putExtra("profilePathBlurred", mProfilePathBlurred);
			intent.putExtra("username", username);
			intent.putExtra("password", AndroidUtilities.getHash(password));
			intent.putExtra("phone", phone);
			intent.putExtra("countryCode", mCountryCode);


			intent.putExtra("profilePathNSFW", mProfilePathNSFW);
			intent.putExtra("profilePathIsNSFW", mProfilePathIsNSFW);

			startActivity(intent);
			overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);

		});
		builder.setNegativeButton(R.string.into_btn_check_change, null);


		// Same dp-to-pixel button sizing as onError, applied after show() for the same reason.
		float size;

		if (mTabletChoice == 0) {
			size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
		} else {
			size = mTabletChoice == 1 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17) : AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));

	}

	@Override
	public void didReceivedNotification(int id, Object... args) {
		if (id == NotificationCenter.registerFinishActivities) {
			mFinishing = true;
			finish();
		}
	}

	/**
	 * Asks the Credentials API for a phone number hint; the pick returns in onActivityResult with
	 * request code 200. If the intent cannot be started, a snackbar reports it. Because
	 * mIsSmartLockShowed is set true after this call, the next touch edits the field normally.
	 */
	public void findPhoneNumber() {
		HintRequest hintRequest = new HintRequest.Builder()
				.setPhoneNumberIdentifierSupported(true)
				.build();

		PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
				mGoogleApiClient, hintRequest);

		try {

			startIntentSenderForResult(intent.getIntentSender(), 200, null, 0, 0, 0);
		} catch (Exception e) {
			Snackbar.make(findViewById(android.R.id.content), R.string.into_snackbar_msg_failed_retrieve_phone, Snackbar.LENGTH_SHORT).show();
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (mFinishing) {
			return;
		}
		overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				Credential credential = intent.getParcelableExtra(Credential.EXTRA_KEY);

				String phone = credential != null ? credential.getId() : null;

				if (!TextUtils.isEmpty(phone)) {
					mPhone.setText(phone);
					mPhone.setSelection(phone.length());
					mPhone.setCursorVisible(false);

					String name = credential.getName();

					if (TextUtils.isEmpty(name) && phone.contains("@")) {
						String[] splits = phone.split("@");
						if (splits.length < 2) return;
						name = splits[0];
					} else if (TextUtils.isEmpty(name)) {
						return;
					}

					String username = name.replaceAll("\\s+", "");
					// Setting the username fires its watcher, so the prefilled name goes through
					// the same debounced availability check as typed text.
					mUsername.setText(username);
					mUsername.setSelection(username.length());
					mUsername.setCursorVisible(false);

				} else {
					showKeyboard(mPhone);
					mPhone.setCursorVisible(true);
				}
			}
		} else if (requestCode == 300) {
			setResult(300);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
		int layoutRes = mFontSizeLarge ? R.layout.activity_register_phone_large : R.layout.activity_register_phone;

		setContentView(layoutRes);
		GoogleSignInOptions gso = buildSignInOptions(getString(R.string.into_google_client));
		mGoogleApiClient = buildGoogleApiClient(gso);
		init();
		initDrawable();
		initData(savedInstanceState);
		initProgressDialog();
	}

	@Override
	protected void onDestroy() {
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.registerFinishActivities);
		hideKeyboard(mUsername);
		hideKeyboard(mPassword);
		hideKeyboard(mPhone);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {


		mGender = savedInstanceState.getInt("gender");
		mSexuality = savedInstanceState.getInt("sexuality");
		mPlatformGoal = savedInstanceState.getInt("platformGoal");
		mBirthday = savedInstanceState.getString("birthday");
		mShowAge = savedInstanceState.getBoolean("show_age");
		mIsSmartLockShowed = savedInstanceState.getBoolean("smartLockShowed");

		mShowGenders = savedInstanceState.getString("showGenders");

		mProfilePath = savedInstanceState.getString("profilePath");
		mProfilePathMedium = savedInstanceState.getString("profilePathMedium");
		mProfilePathSmall = savedInstanceState.getString("profilePathSmall");
		mProfilePathBlurred = savedInstanceState.getString("profilePathBlurred");
		mProfilePathNSFW = savedInstanceState.getString("profilePathNSFW");
		mProfilePathIsNSFW = savedInstanceState.getInt("profilePathIsNSFW");
		mCountryCode = savedInstanceState.getString("countryCode");
		if (!TextUtils.isEmpty(mCountryCode))
			mCountryPicker.setCountryForNameCode(mCountryCode);
		if (savedInstanceState.containsKey("username_text")) {
			String username = savedInstanceState.getString("username_text");
			if (!TextUtils.isEmpty(username)) {
				mUsername.setText(username);
				mUsername.setSelection(username.length());
				mUsername.setCursorVisible(false);
			}
		}
		if (savedInstanceState.containsKey("password_text")) {
			String password = savedInstanceState.getString("password_text");
			if (!TextUtils.isEmpty(password)) {
				mPassword.setText(password);
				mPassword.setSelection(password.length());
				mPassword.setCursorVisible(false);
			}
		}
		if (savedInstanceState.containsKey("phone_text")) {
			String phone = savedInstanceState.getString("phone_text");
			if (!TextUtils.isEmpty(phone)) {
				mPhone.setText(phone);
				mPhone.setSelection(phone.length());
				mPhone.setCursorVisible(false);
			}
		}
		mIsUsernameUsed = savedInstanceState.getBoolean("usernameUsed");
		mIsUsernameValid = savedInstanceState.getBoolean("usernameValid");
		mIsUsernameErrorOccurred = savedInstanceState.getBoolean("usernameError");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("gender", mGender);
		outState.putInt("sexuality", mSexuality);
		outState.putInt("platformGoal", mPlatformGoal);
		outState.putString("birthday", mBirthday);
		outState.putBoolean("show_age", mShowAge);

		outState.putString("showGenders", mShowGenders);
		outState.putString("profilePath", mProfilePath);
		outState.putString("profilePathMedium", mProfilePathMedium);
		outState.putString("profilePathSmall", mProfilePathSmall);
		outState.putString("profilePathBlurred", mProfilePathBlurred);
		outState.putString("profilePathNSFW", mProfilePathNSFW);
		outState.putBoolean("smartLockShowed", mIsSmartLockShowed);
		outState.putInt("profilePathIsNSFW", mProfilePathIsNSFW);
		String toPut = TextUtils.isEmpty(mCountryCode) ? mCountryPicker.getSelectedCountryNameCode() : mCountryCode;
		outState.putString("countryCode", toPut);
		if (mUsername.getText() != null && !TextUtils.isEmpty(mUsername.getText().toString()))
			outState.putString("username_text", mUsername.getText().toString());

		if (mPassword.getText() != null && !TextUtils.isEmpty(mPassword.getText().toString()))
			outState.putString("password_text", mPassword.getText().toString());

		if (mPhone.getText() != null && !TextUtils.isEmpty(mPhone.getText().toString()))
			outState.putString("phone_text", mPhone.getText().toString());

		outState.putBoolean("usernameUsed", mIsUsernameUsed);
		outState.putBoolean("usernameValid", mIsUsernameValid);
		outState.putBoolean("usernameError", mIsUsernameErrorOccurred);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Static with a weak reference, so queued delayed messages do not keep a closed activity
	 * alive. Messages handled after the activity has been collected do nothing.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference mActivity;

		MyHandler(RegisterActivityPhone activity) {
			mActivity = new WeakReference<>(activity);
		}

		// 1: check username, 2: check short password, 3: reset password icon, 4: username check timed out
		@Override
		public void handleMessage(android.os.Message msg) {
			RegisterActivityPhone activity = (RegisterActivityPhone) this.mActivity.get();
			if (activity != null) {
				int res;
				switch (msg.what) {
					case 1:
						// Local rules run first and skip the network call. Only a non-empty name
						// of at least 3 characters, with no blocked word and not all digits, is
						// sent as checkAvailable.
						String s = (String) msg.obj;
						if (!TextUtils.isEmpty(s)) {
							if (s.length() < 3) {
								removeMessages(4);
								activity.mUsernameProgress.setVisibility(View.GONE);
								activity.mUsername.disableIcon(false);
								activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
								Toast.makeText(activity, R.string.into_snack_register_username_too_long, Toast.LENGTH_SHORT).show();
								return;
							} else if (RegisterActivityPhone.containsWrongWord(s.toLowerCase())) {
								removeMessages(4);
								activity.mUsernameProgress.setVisibility(View.GONE);
								activity.mUsername.disableIcon(false);
								activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
								String badWord = RegisterActivityPhone.getBadWord(s.toLowerCase());
								Toast.makeText(activity, activity.getString(R.string.into_snack_register_username_bad_word, badWord), Toast.LENGTH_LONG).show();
								return;
							} else if (TextUtils.isDigitsOnly(s.toLowerCase())) {
								removeMessages(4);
								activity.mUsernameProgress.setVisibility(View.GONE);
								activity.mUsername.disableIcon(false);
								activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
								Toast.makeText(activity, R.string.into_snack_register_username_numbers, Toast.LENGTH_SHORT).show();
								return;
							}
							RequestParams params = new RequestParams();
							params.add("action", "checkAvailable");
							params.add("username", s);
							params.add("appKey", "YOUR_APP_KEY");
							request.execute(params, new request.getResponseListener() {
								// Expects a "username" object whose "success" is 1 for a free
								// name. Success 0 carries "used" (1 means taken) and an "error"
								// text that is shown as a toast. A missing key throws
								// JSONException, which is handled like a failed request.
								public void onSuccess(JSONObject response) {
									try {
										JSONObject as = response.getJSONObject("username");
										int success = as.getInt("success");
										if (success == 1) {
											removeMessages(4);
											activity.mUsernameProgress.setVisibility(View.GONE);
											activity.mIsUsernameValid = true;
											activity.mIsUsernameErrorOccurred = false;
											activity.mIsUsernameUsed = false;
											activity.mUsername.disableIcon(true);
											activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_done, 0);
											return;
										}
										if (success == 0) {
											removeMessages(4);
											activity.mIsUsernameErrorOccurred = false;
											int isUsed = as.getInt("used");
											if (isUsed == 1) {
												activity.mIsUsernameUsed = true;
												activity.mIsUsernameValid = false;
											} else {
												activity.mIsUsernameValid = false;
												activity.mIsUsernameUsed = false;
											}
											activity.mUsernameProgress.setVisibility(View.GONE);
											String error = as.getString("error");
											activity.mUsername.disableIcon(false);
											activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
											// If the field was emptied while the check ran, the
											// clear icon is hidden as well.
											if (activity.mUsername.length() == 0) {
												activity.mUsername.setClearIconVisible(false);
											}
											Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										removeMessages(4);
										// This flag makes onFinishClicked refuse submission until
										// a later response with success 0 or 1 resets it.
										activity.mIsUsernameErrorOccurred = true;
										activity.mUsernameProgress.setVisibility(View.GONE);
										activity.mUsername.disableIcon(false);
										activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
										Toast.makeText(activity, R.string.into_layout_register_error, Toast.LENGTH_LONG).show();
									}
								}

								public void onFailure(String response) {
									removeMessages(4);
									// Same blocking flag as a malformed response, with a general
									// error toast instead.
									activity.mIsUsernameErrorOccurred = true;
									activity.mUsernameProgress.setVisibility(View.GONE);
									activity.mUsername.disableIcon(false);
									activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
									Toast.makeText(activity, R.string.into_snack_error_general, Toast.LENGTH_LONG).show();
								}
							});
							return;
						}
						// Empty text: no request is sent, and the spinner and icon are cleared.
						// mIsUsernameValid stays false from the edit.
						removeMessages(4);
						activity.mUsernameProgress.setVisibility(View.GONE);
						activity.mUsername.disableIcon(false);
						activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
						return;
					case 2:
						// Sent from the password watcher only for text under 3 characters. A
						// non-empty value shows the cross and a snackbar; an empty value just
						// clears the icon.
						String password = (String) msg.obj;
						activity.mPasswordProgress.setVisibility(View.GONE);
						if (password.length() == 0) {
							activity.mPassword.disableIcon(false);
							activity.mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
							return;
						} else if (password.length() < 3) {
							activity.mPassword.disableIcon(false);
							activity.mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
							Snackbar.make(activity.findViewById(android.R.id.content), R.string.into_snack_password_error, Snackbar.LENGTH_SHORT).show();
							return;
						} else {
							activity.mPassword.disableIcon(true);
							activity.mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_done, 0);
							return;
						}
					case 3:
						// Turns the cross back into the eye toggle, choosing the icon that matches
						// the current show/hide state.
						activity.mPassword.disableIcon(false);
						activity.mPassword.setShowCross(false);
						if (activity.mShowPassword) {
							res = R.drawable.into_ic_view_password_off;
						} else {
							res = R.drawable.into_ic_view_password;
						}
						activity.mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
						return;
					case 4:
						// Timeout: cancels any check still waiting out its debounce, hides the
						// spinner and shows a general error. The username flags are not touched
						// here.
						removeMessages(1);
						activity.mUsernameProgress.setVisibility(View.GONE);


						activity.mUsername.disableIcon(false);
						activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
						Snackbar.make(activity.findViewById(android.R.id.content), R.string.into_snack_general_error, Snackbar.LENGTH_SHORT).show();

						return;
					default:
						return;
				}
			}
		}
	}
}
