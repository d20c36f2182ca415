/*
 * Sets a new account password after phone verification, then logs in with that password's hash and
 * stores the returned account in preferences and in the helper inherited from BaseActivity.
 * onFinishClicked validates the field and checks the network through mNetworkHandler. MyHandler
 * then runs message 0 (set the password) and message 1 (log in). Each step has a 30-second timeout
 * message, 2 or 3, queued just before it, and each response callback first checks that its timeout
 * is still pending, so a reply that arrives after its timeout ran is dropped. The steps read
 * mPhone, mVerifyId and mVerifyCode, which come from the intent. Every failure closes the progress
 * dialog, shows an alert, and in the login step clears preferences through onLoginError.
 */
package com.jalravio.activities.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.activities.ui.LockTillVerifiedActivity;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.CustomEditText;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All network steps run through the nested MyHandler, which reads this activity's fields through a
 * weak reference. The helper used during login is not declared here, so it comes from
 * BaseActivity.
 */
public class LoginActivityPassword extends BaseActivity {
    public static final String TAG = LoginActivityPassword.class.getSimpleName();

    /**
     * Sent as the user parameter of the login request; it is also written to and read from saved
     * state.
     */
    private String mPhone;
    /**
     * Sent as id with the password request; getIntExtra gives 0 when the verifyId extra is
     * missing.
     */
    private int mVerifyId;

    //views
    private ImageButton mBack;
    /**
     * Its text is stripped of whitespace as the user types, and onFinishClicked and the touch
     * listener read it.
     */
    private CustomEditText mPassword;

    //progress dialog
    private ProgressDialog mProgressDialog;

    /**
     * Runs both server steps and their timeouts. It is created in init from onCreate on the UI
     * thread, so its messages are handled on that thread.
     */
    private MyHandler mHandler;

    /**
     * Read once in onCreate; it selects the large screen layout and the large error alert layout.
     */
    private boolean mFontSizeLarge;

    /**
     * Read in init; 0 gives the smaller button text in onError, and any other value gives the
     * larger text.
     */
    private int mTabletChoice;
    /**
     * Scrolled by the password touch listener so the field stays visible once the keyboard opens.
     */
    private ScrollView mScrollView;

    /**
     * Sent as code with the password request; it comes only from the verifyCode extra and is not
     * written to saved state.
     */
    private String mVerifyCode;

    /**
     * Receives the network check result. A new one is made on each finish attempt, and it is kept
     * in a field so onDestroy can drop its pending messages.
     */
    private Handler mNetworkHandler;

    /**
     * Can be called from any thread because it posts to the UI thread. The null check covers a
     * call made before initProgressDialog has run.
     */
    private void hideProgress() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Must run after setContentView, since it looks up the views, and before initDrawable, which
     * styles mBack.
     */
    private void init() {
        this.mTabletChoice = AndroidUtilities.getTabletOption();

        mHandler = new MyHandler(this);

        mScrollView = findViewById(R.id.into_scroll);
        mBack = findViewById(R.id.into_back);
        mPassword = findViewById(R.id.into_password);
        Button finish = findViewById(R.id.into_finish);

        // This button and the retry button in onError both enter the same validation path.
        finish.setOnClickListener(v -> onFinishClicked());
        // Done on the keyboard only hides the cursor and the keyboard; it does not submit the
        // password.
        mPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mPassword.setCursorVisible(false);
                hideKeyboard(mPassword);
                return true;
            }
            return false;
        });
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At three or more characters, the same minimum onFinishClicked enforces, the end
                // icon changes to the view-password drawable. Shorter text leaves the icon as it
                // was.
                if (s.length() >= 3) {
                    mPassword.disableIcon(false);
                    mPassword.setShowCross(false);
                    mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes every whitespace character, so "ab c" becomes "abc".
                String trimmedValue = s.toString().replaceAll("\\s", "");
                // setText fires this watcher again, but the second pass finds no whitespace and
                // stops, so there is no loop. The cursor then moves to the end, index 3 in the
                // example.
                if (!s.toString().equals(trimmedValue)) {
                    mPassword.setText(trimmedValue);
                    mPassword.setSelection(trimmedValue.length());
                    Toast.makeText(getApplicationContext(), R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Returning false lets the field still handle the touch itself. The scroll is posted so it
        // runs after the keyboard request, and its offsets come from the field's measured size.
        mPassword.setOnTouchListener((v, event) -> {
            mPassword.setCursorVisible(true);
            String password = "";
            if (mPassword.getText() != null) {
                password = mPassword.getText().toString();
            }
            if (!TextUtils.isEmpty(password)) {
                mPassword.setSelection(password.length());
            }
            showKeyboard(v);
            mScrollView.post(() -> mScrollView.scrollTo(mPassword.getMeasuredWidth(), mPassword.getMeasuredHeight()));
            return false;
        });
        // Sets RESULT_OK before leaving, as onBackPressed does; the successful login path finishes
        // without setting a result.
        mBack.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    /**
     * With saved state, the bundle values are restored first, but the intent extras are read
     * afterwards in either case and overwrite them.
     */
    private void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (intent == null) {
            Toast.makeText(this, R.string.into_layout_register_error_intent_null, Toast.LENGTH_SHORT).show();
            AndroidUtilities.runOnUIThread(this::finish, 2000L);
            return;
        }
        // mVerifyCode is read only here, so it depends on the intent still carrying verifyCode.
        this.mPhone = intent.getStringExtra("phone");
        this.mVerifyId = intent.getIntExtra("verifyId", 0);
        this.mVerifyCode = intent.getStringExtra("verifyCode");
    }

    /**
     * The back button's background is a circle selector sized by into_register_back_drawable_size
     * and built from the transparent and fashion_white_85 colors.
     */
    private void initDrawable() {
        Drawable drawable = Theme.createSimpleSelectorCircleDrawable(
                getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size),
                ContextCompat.getColor(getApplicationContext(), R.color.transparent),
                ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85)
        );
        mBack.setBackground(drawable);
    }

    /**
     * The style depends on the large-text preference and the tablet option. Options 1 and 2 pick
     * the same pair of tablet styles, and any other value picks the phone styles.
     */
    private void initProgressDialog() {
        int style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
        if (AndroidUtilities.getTabletOption() == 1) {
            style = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            style = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        }
        mProgressDialog = new ProgressDialog(this, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_request_password));
        // Not cancelable, so the user cannot dismiss it while a request is pending; only
        // hideProgress closes it.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Shows a non-cancelable alert with the given title and description. With allowRetry, the
     * positive button runs onFinishClicked again, rereading the field, and the negative button
     * just closes. Without it there is a single OK button.
     */
    private void onError(String issueText, String issueDesc, boolean allowRetry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        // Inflated with a null parent because the view is attached to the dialog through setView.
        @SuppressLint("InflateParams")
        View alert = LayoutInflater.from(LoginActivityPassword.this).inflate(this.mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        ((TextView) ViewUtil.findById(alert, R.id.into_title_error)).setText(issueText);
        ((TextView) ViewUtil.findById(alert, R.id.into_desc_error)).setText(issueDesc);
        builder.setView(alert);
        if (allowRetry) {
            builder.setPositiveButton(R.string.into_btn_retry, (dialogInterface, i) -> onFinishClicked());
            builder.setNegativeButton(R.string.into_btn_ok, null);
        } else {
            builder.setPositiveButton(R.string.into_btn_ok, null);
        }
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Phones (mTabletChoice 0) get 14, or 15 with large text; other values get 17, or 18. The
        // result of AndroidUtilities.dp is applied in pixel units.
        float fontSize;
        if (this.mTabletChoice == 0) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15.0f : 14.0f);
        } else {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0f : 17.0f);
        }
        // Buttons are styled only after show(), because AlertDialog.getButton returns null before
        // the dialog is shown. The negative button exists only when allowRetry added it.
        if (allowRetry) {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        }
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Empty text gives an error without retry, one or two characters give an error with retry, and
     * three or more go on to the network check and the two server steps.
     */
    private void onFinishClicked() {
        String password = "";
        if (mPassword.getText() != null) {
            password = mPassword.getText().toString();
        }
        if (TextUtils.isEmpty(password)) {
            onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_empty), false);
            return;
        }
        if (password.length() < 3) {
            onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_length), true);
            return;
        }
        // The dialog opens before the network check so it covers the whole wait; every failure
        // path below closes it.
        showProgress();
        // password is reassigned above, so the lambda needs this effectively final copy.
        String password2 = password;
        // what 1 counts as a reachable network. Any other value closes the dialog and offers a
        // retryable network error.
        mNetworkHandler = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = new Message();
                message.what = 2;
                // Timeout message 2 fires after 30 × 1000 = 30000 ms. It is queued before message
                // 0, so it is already pending when the password response checks hasMessages(2).
                mHandler.sendMessageDelayed(message, 30 * DateUtils.SECOND_IN_MILLIS);
                mHandler.sendMessage(mHandler.obtainMessage(0, password2));
            } else {
                hideProgress();
                onError(getString(R.string.into_alert_error_network_title), getString(R.string.into_alert_error_network_desc), true);
            }
            return true;
        });
        // The check's result reaches the callback above through mNetworkHandler.
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    /**
     * Prefs.clear() wipes every stored preference, not only the login keys. This is what undoes a
     * partial write when the login response fails halfway through. The push token and the
     * text-size setting are kept.
     */
    private void onLoginError() {
        // Both values are read before clear(), which would otherwise erase them.
        String pushString = Prefs.getString("pushString", null);
        boolean textSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        Prefs.clear();
        if (pushString != null) {
            Prefs.putString("pushString", pushString);
        }
        Prefs.putBoolean("preferenceTextSizeLarge", textSizeLarge);
        // Drops a pending login timeout, so message 3 cannot later show a second error and clear
        // preferences again.
        this.mHandler.removeMessages(2);
        hideProgress();
    }

    /**
     * Posts to the UI thread; the null check covers a call made before initProgressDialog.
     */
    private void showProgress() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        });
    }

    /**
     * Every finish here, whether from the back button, onBackPressed or a successful login, slides
     * out to the right.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Order matters: the text-size flag is read before setContentView to pick the layout, init
     * binds the views that initDrawable then styles, and initData may schedule finish before the
     * progress dialog is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        setContentView(mFontSizeLarge ? R.layout.activity_login_password_large : R.layout.activity_login_password);

        init();
        initDrawable();
        initData(savedInstanceState);
        initProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Removes every pending message, including the 30-second timeouts, so none runs after
        // destruction. mNetworkHandler is null until the first finish attempt.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Called from initData with the saved bundle as well as by the framework; it restores only
     * phone and verifyId.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        this.mPhone = savedInstanceState.getString("phone");
        this.mVerifyId = savedInstanceState.getInt("verifyId");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the same two keys that onRestoreInstanceState reads.
        savedInstanceState.putString("phone", this.mPhone);
        savedInstanceState.putInt("verifyId", this.mVerifyId);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Message codes: 0 sends the new password, 1 logs in, and 2 and 3 are the timeouts for 0 and
     * 1. The activity is held through a WeakReference, so queued timeouts do not keep a closed
     * activity reachable, and handleMessage returns early once it is gone.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(LoginActivityPassword activityPassword) {
            this.mActivity = new WeakReference(activityPassword);
        }

        @Override
        public void handleMessage(Message message) {
            LoginActivityPassword activityPassword = (LoginActivityPassword) this.mActivity.get();
            if (activityPassword == null) return;
            switch (message.what) {
                case 0:
                    try {
                        // The password arrives in obj from onFinishClicked. Whitespace is stripped
                        // again before hashing, so the hash never covers spaces.
                        String password = (String) message.obj;
                        password = password.replaceAll("\\s","");
                        // Only this hash is sent, and message 1 reuses it for the login request.
                        String hash = AndroidUtilities.getHash(password);
                        RequestParams requestParams = new RequestParams();
                        requestParams.add("action", "setNewPasswordWithPhone");
                        requestParams.add("appKey", "YOUR_APP_KEY");
                        requestParams.add("code", activityPassword.mVerifyCode);
                        requestParams.add("id", String.valueOf(activityPassword.mVerifyId));
                        requestParams.add("hash", hash);
                        // Inside this listener, hasMessages and removeMessages act on this
                        // MyHandler's queue.
                        request.execute(requestParams, new request.getResponseListener() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // Once timeout 2 has run it is no longer queued, so hasMessages(2)
                                // is false and this late reply is dropped. Otherwise the timeout
                                // is cancelled before the reply is read.
                                if (!hasMessages(2)) return;
                                try {
                                    removeMessages(2);
                                    // A missing success key throws JSONException and ends in the
                                    // catch below.
                                    int success = response.getInt("success");
                                    if (success == 1) {
                                        hideKeyboard(activityPassword.mPassword);
                                        if (activityPassword.mProgressDialog != null) {
                                            // The same dialog stays open for the login step, with
                                            // new text.
                                            activityPassword.mProgressDialog.setMessage(activityPassword.getString(R.string.into_progress_dialog_login));
                                        }
                                        //wait 30 seconds
                                        Message message1 = new Message();
                                        message1.what = 3;
                                        sendMessageDelayed(message1, 30 * DateUtils.SECOND_IN_MILLIS);
                                        // Timeout 3 is queued before message 1, as in
                                        // onFinishClicked, so it is pending when the login reply
                                        // checks hasMessages(3).
                                        sendMessage(activityPassword.mHandler.obtainMessage(1, hash));
                                    } else {
                                        // On a server refusal, the text under error is shown
                                        // without retry. If error is missing, the catch below
                                        // shows the generic message instead.
                                        activityPassword.hideProgress();
                                        String error = response.getString("error");
                                        activityPassword.onError(activityPassword.getString(R.string.into_alert_error_title), error, false);
                                    }
                                } catch (JSONException jsonException) {
                                    // A malformed reply clears the timeout and shows the generic
                                    // password error without retry.
                                    FirebaseCrashlytics.getInstance().recordException(jsonException);
                                    removeMessages(2);
                                    activityPassword.hideProgress();
                                    activityPassword.onError(activityPassword.getString(R.string.into_alert_error_password_sent_title), activityPassword.getString(R.string.into_alert_error_password_sent_desc), false);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                // After the timeout check, a failed request is handled like a
                                // malformed reply; the error text it receives is not shown.
                                if (!hasMessages(2)) return;
                                FirebaseCrashlytics.getInstance().log(activityPassword.getString(R.string.into_crash_server_register));
                                removeMessages(2);
                                activityPassword.hideProgress();
                                activityPassword.onError(activityPassword.getString(R.string.into_alert_error_password_sent_title), activityPassword.getString(R.string.into_alert_error_password_sent_desc), false);
                            }
                        });
                        return;
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        removeMessages(2);
                        activityPassword.hideProgress();
                        activityPassword.onError(activityPassword.getString(R.string.into_alert_error_password_sent_title), activityPassword.getString(R.string.into_alert_error_password_sent_desc), false);
                        return;
                    }
                case 1:
                    // Second step: logs in with the phone number and the hash from step one.
                    String hash = (String) message.obj;
                    RequestParams requestParams = new RequestParams();
                    requestParams.add("action", "userLogin");
                    requestParams.add("appKey", "YOUR_APP_KEY");
                    requestParams.add("user", activityPassword.mPhone);
                    requestParams.add("hash", hash);
                    requestParams.add("appVersionCode", String.valueOf(471));
                    requestParams.add("appVersionName", "1.2.2");
                    // The push token is sent as gcmId only when a non-empty one is stored.
                    String pushToken = Prefs.getString("pushString", null);
                    if (!TextUtils.isEmpty(pushToken)) {
                        requestParams.add("gcmId", pushToken);
                    }
                    request.execute(requestParams, new request.getResponseListener() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // Uses the same late-reply guard as step one, keyed on timeout 3.
                            if (!hasMessages(3)) {
                                return;
                            }
                            try {
                                // The dialog is closed and the timeout cancelled before parsing,
                                // so a long parse cannot trigger message 3.
                                activityPassword.hideProgress();
                                removeMessages(3);
                                int success = response.getInt("success");
                                if (success == 1) {
                                    // getString and getInt throw JSONException for a missing key,
                                    // so every field read without a has() check is required. One
                                    // missing field sends control to the catch, which runs
                                    // onLoginError.
                                    String userKey = response.getString("userKey");
                                    Prefs.putString("userKey", userKey);
                                    // A push job is scheduled only when both userKey and the
                                    // stored push token are non-empty.
                                    if (!TextUtils.isEmpty(userKey) && !TextUtils.isEmpty(pushToken)) {
                                        WorkLauncher.scheduleGcmJob(pushToken);
                                    }
                                    Prefs.putInt("accountId", response.getInt("accountId"));
                                    Prefs.putString("username", response.getString("username"));
                                    Prefs.putString("userEmail", response.getString("userEmail"));
                                    String userEmailVerified = response.getString("userEmailVerified");
                                    Prefs.putString("userEmailVerified", userEmailVerified);
                                    // An empty value leaves both email flags unset. Otherwise 1
                                    // means verified, and any other number also sets
                                    // userReadyToVerifyEmail. Non-numeric text makes parseInt
                                    // throw, which ends in the catch.
                                    if (!TextUtils.isEmpty(userEmailVerified)) {
                                        boolean emailVerified = Integer.parseInt(userEmailVerified) == 1;
                                        if (!emailVerified) {
                                            Prefs.putBoolean("userReadyToVerifyEmail", true);
                                        }
                                        Prefs.putBoolean("userVerifiedEmail", emailVerified);
                                    }
                                    Prefs.putString("userPhone", response.getString("userPhone"));
                                    Prefs.putString("userPhoneVerified", response.getString("userPhoneVerified"));
                                    Prefs.putString("userDateOfBirth", response.getString("userDateOfBirth"));
                                    // A non-empty picture name becomes four paths under the avatar
                                    // base: for a name p1 they end in p1_small.jpg, p1_medium.jpg,
                                    // p1_blurred.jpg and p1.jpg. An empty name writes none of
                                    // them.
                                    String userProfilePicture = response.getString("userProfilePicture");
                                    if (!TextUtils.isEmpty(userProfilePicture)) {
                                        String fileUrl = "https://cdn.example/file/avatars/";
                                        String smallProfilePicture = fileUrl + userProfilePicture + "_small" + ".jpg";
                                        String mediumProfilePicture = fileUrl + userProfilePicture + "_medium" + ".jpg";
                                        String blurredProfilePicture = fileUrl + userProfilePicture + "_blurred" + ".jpg";
                                        userProfilePicture = fileUrl + userProfilePicture + ".jpg";
                                        Prefs.putString("userProfilePictureSmall", smallProfilePicture);
                                        Prefs.putString("userProfilePictureMedium", mediumProfilePicture);
                                        Prefs.putString("userProfilePictureBlurred", blurredProfilePicture);
                                        Prefs.putString("userProfilePicture", userProfilePicture);
                                    }
                                    // The three extra pictures are optional, since has() guards
                                    // each name. Once a name is non-empty, its IsNSFW field must
                                    // be present, and a full path, a medium path, the flag and a
                                    // progress flag set to true are stored.
                                    String userProfilePictureExtra1 = response.has("userProfilePictureExtra1") ? response.getString("userProfilePictureExtra1") : null;
                                    String userProfilePictureExtra2 = response.has("userProfilePictureExtra2") ? response.getString("userProfilePictureExtra2") : null;
                                    String userProfilePictureExtra3 = response.has("userProfilePictureExtra3") ? response.getString("userProfilePictureExtra3") : null;

                                    String fileUrl = "https://cdn.example/file/avatars/";
                                    if (!TextUtils.isEmpty(userProfilePictureExtra1)) {
                                        String mediumProfilePicture = fileUrl + userProfilePictureExtra1 + "_medium" + ".jpg";
                                        userProfilePictureExtra1 = fileUrl + userProfilePictureExtra1 + ".jpg";
                                        int userProfilePictureExtra1IsNSFW = response.getInt("userProfilePictureExtra1IsNSFW");
                                        Prefs.putString("userProfilePictureExtra1", userProfilePictureExtra1);
                                        Prefs.putString("userProfilePictureExtra1Medium", mediumProfilePicture);
                                        Prefs.putInt("userProfilePictureExtra1IsNSFW", userProfilePictureExtra1IsNSFW);
                                        Prefs.putBoolean("userProfilePictureExtra1Progress", true);
                                    }
                                    if (!TextUtils.isEmpty(userProfilePictureExtra2)) {
                                        String mediumProfilePicture = fileUrl + userProfilePictureExtra2 + "_medium" + ".jpg";
                                        userProfilePictureExtra2 = fileUrl + userProfilePictureExtra2 + ".jpg";
                                        int userProfilePictureExtra2IsNSFW = response.getInt("userProfilePictureExtra2IsNSFW");
                                        Prefs.putString("userProfilePictureExtra2Medium", mediumProfilePicture);
                                        Prefs.putString("userProfilePictureExtra2", userProfilePictureExtra2);
                                        Prefs.putInt("userProfilePictureExtra2IsNSFW", userProfilePictureExtra2IsNSFW);
                                        Prefs.putBoolean("userProfilePictureExtra2Progress", true);
                                    }
                                    if (!TextUtils.isEmpty(userProfilePictureExtra3)) {
                                        String mediumProfilePicture = fileUrl + userProfilePictureExtra3 + "_medium" + ".jpg";
                                        userProfilePictureExtra3 = fileUrl + userProfilePictureExtra3 + ".jpg";
                                        int userProfilePictureExtra3IsNSFW = response.getInt("userProfilePictureExtra3IsNSFW");
                                        Prefs.putString("userProfilePictureExtra3Medium", mediumProfilePicture);
                                        Prefs.putString("userProfilePictureExtra3", userProfilePictureExtra3);
                                        Prefs.putInt("userProfilePictureExtra3IsNSFW", userProfilePictureExtra3IsNSFW);
                                        Prefs.putBoolean("userProfilePictureExtra3Progress", true);
                                    }
                                    Prefs.putInt("userGender", response.getInt("userGender"));
                                    int userProfileCompletedPercentage = response.getInt("userProfileCompletedPercentage");
                                    Prefs.putInt("userProfileCompletedPercentage", userProfileCompletedPercentage);
                                    // Only exactly 100 sets the two first-time completion flags;
                                    // lower values leave them untouched.
                                    if (userProfileCompletedPercentage == 100) {
                                        Prefs.putBoolean("userProfileCompletedPercentageFirstTime", true);
                                        Prefs.putBoolean("userProfileCompletedPercentageFirstTimeByVerified", true);
                                    }
                                    int userProfileVerified = response.getInt("userProfileVerified");
                                    Prefs.putInt("userProfileVerified", userProfileVerified);
                                    // The progress flag is true only when the verified value is 1.
                                    Prefs.putBoolean("infoVerifyProgress", userProfileVerified == 1);
                                    Prefs.putInt("userViews", response.getInt("userViews"));
                                    Prefs.putInt("userViewsToday", response.getInt("userViewsToday"));
                                    Prefs.putInt("userCoins", response.getInt("userCoins"));
                                    Prefs.putInt("userRewinds", response.getInt("userRewinds"));
                                    Prefs.putInt("userSuperLikes", response.getInt("userSuperLikes"));
                                    Prefs.putInt("userBoosts", response.getInt("userBoosts"));
                                    // Seconds from the server are stored as milliseconds.
                                    // Multiplying by 1000L widens to long first, so 3000000 s
                                    // becomes 3000000000 ms without int overflow.
                                    Prefs.putLong("userBoostTimeOut", response.getInt("userBoostActive") * 1000L);
                                    Prefs.putInt("userBalance", response.getInt("userBalance"));
                                    int userSubscriptionTimeStart = response.getInt("userSubscriptionTimeStart");
                                    int userSubscriptionActive = response.getInt("userSubscriptionActive");
                                    // The subscription keys are read and stored only when the
                                    // start time is below this fixed threshold; otherwise none of
                                    // them are read or written. The stored status is 1 when active
                                    // is 1, and -1 for any other value.
                                    if (userSubscriptionTimeStart < 1694700511) {
                                        int userSubscriptionMonths = response.getInt("userSubscriptionMonths");
                                        int userSubscriptionTimeEnd = response.getInt("userSubscriptionTimeEnd");
                                        int userSubscriptionTimeDelivery = response.getInt("userSubscriptionTimeDelivery");
                                        Prefs.putBoolean("userSubscriptionActive", userSubscriptionActive == 1);
                                        Prefs.putInt("userSubscriptionMonths", userSubscriptionMonths);
                                        Prefs.putInt("userSubscriptionTimeStart", userSubscriptionTimeStart);
                                        Prefs.putInt("userSubscriptionTimeEnd", userSubscriptionTimeEnd);
                                        Prefs.putInt("userSubscriptionTimeDelivery", userSubscriptionTimeDelivery);
                                        Prefs.putInt("userSubscriptionStatus", userSubscriptionActive == 1 ? 1 : -1);
                                    }
                                    int userCoinsTopUpEnabled = response.getInt("userCoinsTopUpEnabled");
                                    int userCoinsTopUp = response.getInt("userCoinsTopUp");
                                    Prefs.putInt("userCoinsTopUpEnabled", userCoinsTopUpEnabled);
                                    Prefs.putInt("userCoinsTopUp", userCoinsTopUp);
                                    Prefs.putInt("infoSexuality", response.getInt("infoSexuality"));
                                    Prefs.putInt("infoPersonality", response.getInt("infoPersonality"));
                                    // Kept in a local because it also decides the chat refresh
                                    // block further down.
                                    int userProfileType = response.getInt("userProfileType");
                                    Prefs.putInt("userProfileType", userProfileType);
                                    int infoBodyType = response.getInt("infoBodyType");
                                    Prefs.putInt("infoBodyType", infoBodyType);
                                    // Each of these progress flags is true for any non-zero value,
                                    // so 0 counts as not filled in.
                                    Prefs.putBoolean("infoBodyTypeProgress", infoBodyType == 0 ? false : true);
                                    int infoBodyHeight = response.getInt("infoBodyHeight");
                                    Prefs.putInt("infoBodyHeight", infoBodyHeight);
                                    Prefs.putBoolean("infoBodyHeightProgress", infoBodyHeight == 0 ? false : true);
                                    int infoRelationship = response.getInt("infoRelationship");
                                    Prefs.putInt("infoRelationship", infoRelationship);
                                    Prefs.putBoolean("infoRelationShipProgress", infoRelationship == 0 ? false : true);
                                    Prefs.putInt("infoShowAge", response.getInt("infoShowAge"));
                                    Prefs.putInt("infoMeasurement", response.getInt("infoMeasurement"));
                                    Prefs.putString("infoCountry", response.getString("infoCountry"));
                                    String infoWork = response.getString("infoWork");
                                    Prefs.putString("infoWork", infoWork);
                                    Prefs.putBoolean("infoWorkProgress", !TextUtils.isEmpty(infoWork));
                                    // The bio is read only when userProfileHasBio is 1; otherwise
                                    // userProfileBio is neither read nor stored.
                                    if (response.getInt("userProfileHasBio") == 1) {
                                        String userProfileBio = response.getString("userProfileBio");
                                        Prefs.putString("userProfileBio", userProfileBio);
                                    }
                                    Prefs.putString("userLimits", response.getString("userLimits"));
                                    Prefs.putString("userLikes", response.getString("userLikes"));
                                    Prefs.putString("userInterests", response.getString("userInterests"));
                                    Prefs.putString("preferenceShowGenders", response.getString("preferenceShowGenders"));
                                    Prefs.putString("preferenceShowPersonalities", response.getString("preferenceShowPersonalities"));
                                    Prefs.putInt("preferenceShowProfileType", response.getInt("preferenceShowProfileType"));
                                    Prefs.putInt("preferenceShowMeOnJalraVio", response.getInt("preferenceShowMeOnJalraVio"));
                                    Prefs.putInt("alwaysShowNSFW", response.getInt("alwaysShowNSFW"));
                                    Prefs.putInt("preferenceReceiveChats", response.getInt("preferenceReceiveChats"));
                                    Prefs.putInt("preferenceReceiveDares", response.getInt("preferenceReceiveDares"));
                                    Prefs.putInt("dailyTordLimit", response.getInt("dailyTordLimit"));
                                    Prefs.putInt("dailyChatsLimit", response.getInt("dailyChatsLimit"));
                                    Prefs.putInt("preferenceAnonymousViewing", response.getInt("preferenceAnonymousViewing"));
                                    Prefs.putInt("preferenceReceiveNotificationsNotices", response.getInt("preferenceReceiveNotificationsNotices"));
                                    Prefs.putInt("preferenceMeasurement", response.getInt("preferenceMeasurement"));
                                    Prefs.putInt("preferenceMaximumDistance", response.getInt("preferenceMaximumDistance"));
                                    Prefs.putInt("preferenceMinimumAge", response.getInt("preferenceMinimumAge"));
                                    Prefs.putInt("preferenceMaximumAge", response.getInt("preferenceMaximumAge"));
                                    // unlockedReactions is optional, unlike the surrounding
                                    // fields.
                                    if (response.has("unlockedReactions")) {
                                        Prefs.putString("unlockedReactions", response.getString("unlockedReactions"));
                                    }
                                    Prefs.putInt("userReputation", response.getInt("userReputation"));
                                    Prefs.putInt("userPaymentMethod", response.getInt("userPaymentMethod"));
                                    Prefs.putInt("userPaymentDetails", response.getInt("userPaymentDetails"));
                                    Prefs.putInt("fixedPowerProblems", response.getInt("fixedPowerProblems"));
                                    Prefs.putInt("infoShowCountry", response.getInt("infoShowCountry"));
                                    Prefs.putInt("infoShowNearby", response.getInt("infoShowNearby"));
                                    //tord
                                    Prefs.putInt("userTordReputation", response.getInt("tordReputation"));
                                    Prefs.putInt("userTordActivityStatus", response.getInt("tordActivityStatus"));
                                    Prefs.putInt("preferenceTordReceiveRandomGames", response.getInt("tordRandomGames"));

                                    // clamp the saved tree progress to 20..100
                                    int tordProgress = response.getInt("userSavedTreeProgress");
                                    // For example, 5 is stored as 20, 140 as 100, and 55
                                    // unchanged.
                                    if (tordProgress < 20) {
                                        tordProgress = 20;
                                    }
                                    Prefs.putInt("userTreePercentage", tordProgress <= 100 ? tordProgress : 100);

                                    // Both block times are converted from seconds to milliseconds,
                                    // as userBoostTimeOut is.
                                    Prefs.putLong("chatBlocked", response.getInt("chatBlocked") * 1000L);
                                    Prefs.putLong("chatMediaBlocked", response.getInt("chatMediaBlocked") * 1000L);
                                    int lockedUntilVerified = response.getInt("lockedUntilVerified");
                                    // Kept in a local to choose the next screen once parsing ends.
                                    Prefs.putBoolean("lockedUntilVerified", lockedUntilVerified == 1);

                                    int userPaidDurationChat = response.getInt("userPaidChatDuration");
                                    // Each amount passes through BigDecimal.valueOf(double) before
                                    // being narrowed to float.
                                    float paidChat = BigDecimal.valueOf(response.getDouble("userPaidChat")).floatValue();
                                    float paidTord = BigDecimal.valueOf(response.getDouble("userPaidTord")).floatValue();
                                    float paidMedia = BigDecimal.valueOf(response.getDouble("userPaidMedia")).floatValue();
                                    Prefs.putString("userPaidChatDuration", String.valueOf(userPaidDurationChat));
                                    // Formatted with Locale.US, so 2.5 is stored as "2.50" whatever
                                    // the device locale.
                                    Prefs.putString("userPaidChat", String.format(Locale.US, "%.2f", paidChat));
                                    Prefs.putString("userPaidTord", String.format(Locale.US, "%.2f", paidTord));
                                    Prefs.putString("userPaidMedia", String.format(Locale.US, "%.2f", paidMedia));


                                    //chats
                                    if (userProfileType == 1) {
                                        AndroidUtilities.runOnUIThread(() -> {
                                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
                                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordList);
                                        });
                                        Prefs.putBoolean("userProfileTypeFirstTime2", true);
                                    }

                                    //blocked_contract
                                    JSONArray listBlockedYou = response.getJSONArray("listBlockedYou");
                                    if (listBlockedYou.length() > 0) {
                                        for (int i = 0; i < listBlockedYou.length(); i++) {
                                            int accountId = listBlockedYou.getInt(i);
                                            activityPassword.helper.insertBlockedContract(accountId);
                                        }
                                    }

                                    //blocked_by_you_contract
                                    JSONArray listBlockedByYou = response.getJSONArray("listBlockedByYou");
                                    if (listBlockedByYou.length() > 0) {
                                        for (int i2 = 0; i2 < listBlockedByYou.length(); i2++) {
                                            int accountId2 = listBlockedByYou.getInt(i2);
                                            activityPassword.helper.insertBlockedByYouContract(accountId2);
                                        }
                                    }

                                    //favorited_you
                                    JSONArray listFavoritedYou = response.getJSONArray("listFavoritedYou");
                                    if (listFavoritedYou.length() > 0) {
                                        for (int i3 = 0; i3 < listFavoritedYou.length(); i3++) {
                                            int accountId3 = listFavoritedYou.getInt(i3);
                                            activityPassword.helper.insertFavoriteUser(accountId3);
                                        }
                                    }

                                    //favorites contract
                                    if (!response.getBoolean("listFavoritedByYouEmpty")) {
                                        JSONObject listFavoritedByYou = response.getJSONObject("listFavoritedByYou");
                                        for (Iterator<String> it = listFavoritedByYou.keys(); it.hasNext(); ) {
                                            JSONObject favoritedByYouArray = listFavoritedByYou.getJSONObject(it.next());
                                            int accountId4 = favoritedByYouArray.getInt("accountId");
                                            String username = favoritedByYouArray.getString("username");
                                            String favoriteProfilePicture = favoritedByYouArray.getString("userProfilePicture");
                                            int userProfilePictureIsNSFW = favoritedByYouArray.getInt("userProfilePictureIsNSFW");
                                            String infoCountry = favoritedByYouArray.getString("infoCountry");
                                            int userProfileType2 = favoritedByYouArray.getInt("userProfileType");
                                            int userAge = favoritedByYouArray.getInt("userAge");
                                            int userGender = favoritedByYouArray.getInt("userGender");
                                            int infoPersonality = favoritedByYouArray.getInt("infoPersonality");
                                            int userProfileVerified2 = favoritedByYouArray.getInt("userProfileVerified");
                                            int infoShowAge = favoritedByYouArray.getInt("infoShowAge");
                                            int infoShowCountry = favoritedByYouArray.getInt("infoShowCountry");
                                            String userProfilePictureSmall = null;
                                            String userProfilePictureSmallNSFW = null;
                                            // An empty picture name leaves both paths null. The
                                            // _nsfw path is built only when the flag is 1, so a
                                            // name q gives q_small.jpg and q_nsfw.jpg under the
                                            // avatar base.
                                            if (!TextUtils.isEmpty(favoriteProfilePicture)) {
                                                String fileUrl2 = "https://cdn.example/file/avatars/";
                                                userProfilePictureSmall = fileUrl2 + favoriteProfilePicture + "_small" + ".jpg";
                                                if (userProfilePictureIsNSFW == 1) {
                                                    userProfilePictureSmallNSFW = fileUrl2 + favoriteProfilePicture + "_nsfw" + ".jpg";
                                                }
                                            }
                                            // Each favorite is stored both as a full object and as
                                            // an id in the favorited-by-you set.
                                            activityPassword.helper.insertFavoriteObject(accountId4, username, userProfilePictureSmall, userProfilePictureSmallNSFW, userProfilePictureIsNSFW, 1, infoCountry, infoShowCountry, userProfileVerified2, userProfileType2, userAge, infoShowAge, userGender, infoPersonality);
                                            activityPassword.helper.insertFavoritedByYou(accountId4);
                                        }
                                    }

                                    // A required array handed to AndroidUtilities.encryptTokens; a
                                    // missing key fails the whole login through the catch.
                                    JSONArray bbTokensUpload = response.getJSONArray("bbTokensUpload");
                                    AndroidUtilities.encryptTokens(bbTokensUpload);

                                    hideKeyboard(activityPassword.mPassword);
                                    activityPassword.hideProgress();

                                    // Posted on the UI thread only after every preference above
                                    // has been written.
                                    AndroidUtilities.runOnUIThread(() -> {
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordList);
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUserKeyChanged);
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.loginFinishActivities);
                                    });

                                    // A locked account opens LockTillVerifiedActivity. NEW_TASK
                                    // with CLEAR_TASK starts it in a fresh task and removes this
                                    // screen with the old task, so finish() is not called on this
                                    // path.
                                    if (lockedUntilVerified == 1) {
                                        Intent intent = new Intent(activityPassword, LockTillVerifiedActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        activityPassword.startActivity(intent);
                                        activityPassword.overridePendingTransition(R.anim.into_anim_slide_in_up, R.anim.into_anim_stay);
                                        return;
                                    } else {
                                        // Otherwise a welcome toast is posted and the screen
                                        // finishes with its slide animation.
                                        AndroidUtilities.runOnUIThread(() -> Toast.makeText(activityPassword, R.string.into_login_welcome_title, Toast.LENGTH_SHORT).show());
                                        activityPassword.finish();
                                        return;
                                    }
                                }
                                // Reached only when success is not 1: the server's error text is
                                // shown without retry, and onLoginError clears preferences.
                                String error = response.getString("error");
                                activityPassword.onError(activityPassword.getString(R.string.into_alert_error_title), error, false);
                                activityPassword.onLoginError();
                            } catch (Exception exception) {
                                Log.d(TAG, "EXCEPTION == " + exception.getLocalizedMessage());
                                FirebaseCrashlytics.getInstance().recordException(exception);
                                activityPassword.hideProgress();
                                activityPassword.onError(activityPassword.getString(R.string.into_alert_error_login_title), activityPassword.getString(R.string.into_alert_error_login_desc2), false);
                                activityPassword.onLoginError();
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            // After this guard, message 3 is still queued, but onLoginError
                            // removes it, so only one error dialog appears.
                            if (!hasMessages(3)) return;
                            FirebaseCrashlytics.getInstance().log(activityPassword.getString(R.string.into_crash_server_register));
                            activityPassword.hideProgress();
                            activityPassword.onError(activityPassword.getString(R.string.into_alert_error_login_title), activityPassword.getString(R.string.into_alert_error_login_desc2), false);
                            activityPassword.onLoginError();
                        }
                    });
                    return;
                // Timeout for step one: removes message 0 if it has not run yet and shows the
                // password error. A reply that arrives later is dropped by the hasMessages(2)
                // check.
                case 2:
                    removeMessages(0);
                    activityPassword.hideProgress();
                    activityPassword.onError(activityPassword.getString(R.string.into_alert_error_password_sent_title), activityPassword.getString(R.string.into_alert_error_password_sent_desc), false);
                    return;
                // Timeout for login: removes message 1 if it is still queued, clears preferences
                // through onLoginError and shows the login error. A reply that arrives later is
                // dropped by the hasMessages(3) check.
                case 3:
                    removeMessages(1);
                    activityPassword.hideProgress();
                    activityPassword.onLoginError();
                    activityPassword.onError(activityPassword.getString(R.string.into_alert_error_login_title), activityPassword.getString(R.string.into_alert_error_login_desc2), false);
                    return;
                // Any other message code is ignored.
                default:
                    return;
            }
        }
    }
}
