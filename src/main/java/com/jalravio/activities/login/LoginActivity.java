/*
 * Signs a user in with a username or phone number and a password, then copies the server's account
 * data into Prefs and local storage before leaving the screen. onFinish checks the input, shows a
 * progress dialog and asks NetworkUtils for connectivity through a one-off Handler. If the network
 * is up, it queues a 30-second timeout message on MyHandler and sends it message 0, which builds
 * and sends the request. A response is applied only while that timeout is still queued. Each
 * failure from the request stage on goes through onLoginError, and a loginFinishActivities
 * notification or onDestroy ends the screen and drops pending work.
 */
package com.jalravio.activities.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.activities.ui.ContactUsActivity;
import com.jalravio.activities.ui.LockTillVerifiedActivity;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.PhoneNumberFormatter;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.CustomEditText;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as a NotificationCenter observer in init, so another screen can close this one
 * through loginFinishActivities; the matching removal is in onDestroy.
 */
public class LoginActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Log tag, also used by the response handler when an exception is caught while reading the
     * login response.
     */
    public static final String TAG = "LoginActivity";
    /**
     * Both fields strip whitespace as it is typed. MyHandler reads their text again when it builds
     * the request, after the network check, not at the moment the button is pressed.
     */
    private CustomEditText mUser, mPassword;
    /**
     * Created once in initProgressDialog and not cancelable, so the user can't dismiss it; only
     * hideProgress closes it, either on success or through onLoginError.
     */
    private ProgressDialog mProgressDialog;
    private ImageButton mBack;
    /**
     * Carries message 0, which sends the request, and message 1, the 30-second timeout. Whether
     * message 1 is still queued decides if a server response is applied at all.
     */
    private MyHandler mHandler;
    /**
     * One-off handler given to NetworkUtils for the connectivity check; kept in a field so
     * onDestroy can drop its pending messages.
     */
    private Handler mNetworkHandler;
    /**
     * mLoggingIn is set only after a successful response and stops finish from playing the
     * slide-back animation; mFontSizeLarge picks the large layouts and text sizes; mFinishing is
     * set when another screen asks this one to close and makes finish return right after
     * super.finish.
     */
    private boolean mLoggingIn, mFontSizeLarge, mFinishing;
    /**
     * Read in init from AndroidUtilities.getTabletOption; 0 selects the phone text sizes, while 1
     * and 2 select the larger sizes in setLoginText and onError.
     */
    private int mTabletChoice;
    private ScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView because this preference picks which of two layouts is
        // inflated; both layouts must define every view id that init looks up.
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        int resourceId = mFontSizeLarge ? R.layout.activity_login_large : R.layout.activity_login;
        setContentView(resourceId);
        // Order matters: init looks up mBack and the input fields, so initDrawable, which sets
        // mBack's background, has to run after it.
        init();
        initDrawable();
        // Built here in onCreate, so the dialog exists before the user can submit and showProgress
        // has something to show.
        initProgressDialog();
    }

    private void init() {
        // Must be set before setLoginText below, which sizes its text from mTabletChoice.
        mTabletChoice = AndroidUtilities.getTabletOption();
        mScrollView = findViewById(R.id.into_scroll);
        TextView loginText = findViewById(R.id.into_login_text);
        mBack = findViewById(R.id.into_back);
        mUser = findViewById(R.id.into_username);
        mPassword = findViewById(R.id.into_password);
        Button finish = findViewById(R.id.into_finish);
        // Created here on the main thread, so its messages, including the request start and the
        // timeout, are handled on the main looper.
        mHandler = new MyHandler(this);
        setLoginText(loginText);
        mUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Removes every whitespace character, e.g. "john doe" becomes "johndoe". Setting
                // the cleaned text fires this watcher again, but the text then already matches its
                // cleaned form, so the second pass changes nothing and the loop stops.
                String newText = editable.toString().replaceAll("\\s", "");
                if (!editable.toString().equals(newText)) {
                    mUser.setText(newText);
                    // Puts the cursor after the last character of the cleaned text, so typing
                    // continues at the end.
                    mUser.setSelection(newText.length());
                    Toast.makeText(getApplicationContext(), R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Once three or more characters are present, the visibility toggle icon is shown
                // and the clear cross is turned off; three is also the shortest password onFinish
                // accepts.
                if (charSequence.length() >= 3) {
                    mPassword.disableIcon(false);
                    mPassword.setShowCross(false);
                    mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same whitespace stripping as the username field, so a pasted "ab c" becomes
                // "abc" and the toast explains the change.
                String newText = editable.toString().replaceAll("\\s", "");
                if (!editable.toString().equals(newText)) {
                    mPassword.setText(newText);
                    mPassword.setSelection(newText.length());
                    Toast.makeText(getApplicationContext(), R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // showPassword swaps the trailing icon between the "off" and normal eye drawables,
        // following the visibility state CustomEditText reports.
        mPassword.setListener(new CustomEditText.Listener() {
            @Override
            public void showPassword(boolean show) {
                int resId = (show) ? R.drawable.into_ic_view_password_off : R.drawable.into_ic_view_password;
                mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            }

            @Override
            public void didClearText() {
            }
        });
        mUser.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's Next action moves focus and the cursor to the password field. The
            // scroll is posted, so it runs after the pending focus and keyboard changes have been
            // processed.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mUser.setCursorVisible(false);
                mPassword.requestFocus();
                mPassword.setCursorVisible(true);
                showKeyboard(mPassword);
                mScrollView.post(() -> AndroidUtilities.scrollToField(mScrollView, mPassword));
                return true;
            }
            return false;
        });
        mPassword.setOnEditorActionListener((v, actionId, event) -> {
            // Done hides the keyboard and submits the form, the same as pressing the finish
            // button.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mPassword.setCursorVisible(false);
                hideKeyboard(mPassword);
                onFinish();
                return true;
            }
            return false;
        });
        // Returning false lets the EditText still handle the touch itself, so focus and normal
        // editing keep working; the listener only shows the cursor, moves it to the end and opens
        // the keyboard.
        mUser.setOnTouchListener((v, event) -> {
            mUser.setCursorVisible(true);
            // requireNonNull throws if getText returns null instead of quietly treating the field
            // as empty.
            String text = Objects.requireNonNull(mUser.getText()).toString();
            if (!TextUtils.isEmpty(text)) {
                mUser.setSelection(text.length());
            }
            showKeyboard(v);
            return false;
        });
        // Same touch handling as the username field.
        mPassword.setOnTouchListener((v, event) -> {
            mPassword.setCursorVisible(true);
            String text = Objects.requireNonNull(mPassword.getText()).toString();
            if (!TextUtils.isEmpty(text)) {
                mPassword.setSelection(text.length());
            }
            showKeyboard(v);
            return false;
        });
        // Hides the keyboard for both fields before leaving; finish then plays the slide-back
        // animation because mLoggingIn is still false.
        mBack.setOnClickListener(v -> {
            hideKeyboard(mUser);
            hideKeyboard(mPassword);
            finish();
        });
        finish.setOnClickListener(v -> onFinish());
        // Paired with removeObserver in onDestroy; when the notification arrives,
        // didReceivedNotification sets mFinishing and closes this screen.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.loginFinishActivities);
    }

    private void initDrawable() {
        // Circle selector for the back button, built from the into_register_back_drawable_size
        // dimension and two colors, transparent and fashion_white_85.
        Drawable drawable = Theme.createSimpleSelectorCircleDrawable(
                getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size),
                ContextCompat.getColor(getApplicationContext(), R.color.transparent),
                ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
        mBack.setBackground(drawable);
    }

    private void initProgressDialog() {
        // The style depends on the text size setting. Tablet options 1 and 2 both switch to the
        // same pair of tablet styles, and any other option keeps the phone style.
        int resId = (Prefs.getBoolean("preferenceTextSizeLarge", false))
                ? R.style.into_progress_style_tord_large
                : R.style.into_progress_style_tord;
        if (AndroidUtilities.getTabletOption() == 1) {
            resId = (!Prefs.getBoolean("preferenceTextSizeLarge", false))
                    ? R.style.into_progress_style_tablet_1_tord
                    : R.style.into_progress_style_tablet_1_tord_large;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            resId = (!Prefs.getBoolean("preferenceTextSizeLarge", false))
                    ? R.style.into_progress_style_tablet_1_tord
                    : R.style.into_progress_style_tablet_1_tord_large;
        }
        mProgressDialog = new ProgressDialog(this, resId);
        // Window features have to be requested before the dialog's content is created, so this
        // comes before the dialog is ever shown.
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_login));
        // Not cancelable, so the back key can't dismiss it while a request is pending.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Shows a non-cancelable alert with a title and a description in a custom view. With
     * showCancel true, the positive button reads Retry and calls onFinish again with whatever is
     * in the fields, and the negative OK button just closes. Otherwise there is only an OK button.
     */
    private void onError(String title, String desc, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        ((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(desc);
        builder.setView(view);
        if (showCancel) {
            builder.setPositiveButton(R.string.into_btn_retry, (dialog, which) -> onFinish());
            builder.setNegativeButton(R.string.into_btn_ok, null);
        } else {
            builder.setPositiveButton(R.string.into_btn_ok, null);
        }
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // The buttons are styled only after show, because AlertDialog.getButton returns null until
        // the dialog has been shown.
        dialog.show();

        // Button text size in pixels: phones use 14 dp, or 15 dp with large text, and tablets use
        // 17 dp or 18 dp. Both tablet branches read the same preference, so options 1 and 2 get
        // the same size.
        float dpSize;
        if (mTabletChoice == 0) {
            dpSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        } else {
            boolean sizeLarge;
            if (mTabletChoice == 1) {
                sizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
            } else {
                sizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
            }
            dpSize = AndroidUtilities.dp(sizeLarge ? 18f : 17f);
        }
        // The negative button exists only when showCancel added it; without this guard getButton
        // would return null.
        if (showCancel) {
            // Size is already in pixels from AndroidUtilities.dp, so COMPLEX_UNIT_PX stops it from
            // being scaled a second time.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, dpSize);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, dpSize);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Posted to the UI thread so it can be called from network or handler callbacks; the null
     * check covers a call made before initProgressDialog has run.
     */
    private void hideProgress() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Checks in this order: empty username, a digits-only username that isn't a valid phone
     * number, empty password, then a password shorter than three characters. Only when all pass
     * does it show the progress dialog and start the connectivity check; MyHandler sends the
     * actual request later.
     */
    private void onFinish() {
        String username = Objects.requireNonNull(mUser.getText()).toString();
        if (TextUtils.isEmpty(username)) {
            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_login_empty), false);
            return;
        } else if (TextUtils.isDigitsOnly(username)) {
            if (!PhoneNumberFormatter.isValidNumber(username)) {
                onError(getString(R.string.into_alert_error_phone_title), getString(R.string.into_alert_error_login_phone), false);
                return;
            }
        }
        // An empty password shows an error without Retry; only the short-password error below
        // offers Retry.
        if (TextUtils.isEmpty(Objects.requireNonNull(mPassword.getText()).toString())) {
            onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_empty), false);
        } else {
            // e.g. "ab", two characters, is rejected with a Retry button, while "abc" goes on to
            // the network check.
            if (mPassword.getText().toString().length() < 3) {
                onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_length), true);
                return;
            }
            showProgress();
            // The callback reads message.what 1 as network available and any other value as no
            // network. In the second case it closes the dialog and shows a network error with
            // Retry, without touching Prefs.
            Callback callback = message -> {
                if (message.what == 1) {
                    // Time out the login after 30 seconds, then start the request
                    Message msg = new Message();
                    msg.what = 1;
                    // 30 * 1000 = 30000 ms.
                    mHandler.sendMessageDelayed(msg, 30 * 1000);
                    mHandler.obtainMessage(0).sendToTarget();
                } else {
                    hideProgress();
                    onError(getString(R.string.into_alert_error_network_title), getString(R.string.into_alert_error_network_desc), true);
                }
                return true;
            };
            mNetworkHandler = new Handler(callback);
            // The connectivity result arrives as a message to the callback above, and that
            // callback drives the rest of the login.
            NetworkUtils.isNetworkAvailable(mNetworkHandler);
        }
    }

    /**
     * Runs on every failed attempt. Prefs.clear wipes whatever a partly processed response had
     * already stored, while the push token and text-size setting are kept. It also cancels the
     * pending timeout and hides the progress dialog.
     */
    private void onLoginError() {
        // Both values are read before Prefs.clear, since clear removes them as well.
        String pushString = Prefs.getString("pushString", null);
        boolean textSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        Prefs.clear();
        if (pushString != null) {
            Prefs.putString("pushString", pushString);
        }
        Prefs.putBoolean("preferenceTextSizeLarge", textSizeLarge);
        mHandler.removeMessages(1);
        hideProgress();
    }

    private void showProgress() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.loginFinishActivities) {
            // Set before finish so the override below returns right after super.finish and skips
            // the slide animation.
            mFinishing = true;
            finish();
        }
    }

    /**
     * Three outcomes: closed by notification, with no custom animation; closed after a successful
     * login, where mLoggingIn is true and there is also no custom animation; or closed by the
     * user, which slides the screen out to the right.
     */
    @Override
    public void finish() {
        super.finish();
        if (mFinishing) {
            return;
        }
        if (!mLoggingIn) {
            overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the observer and every queued message on both handlers, so a pending timeout or
        // connectivity result can't reach this activity after it is gone.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.loginFinishActivities);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void setLoginText(TextView loginText) {
        // The click callback receives the text of the tapped segment and compares it with the
        // exact strings appended below. Changing either appended string needs the matching equals
        // check changed too, or the tap falls into the early return.
        SpannableBuilder builder = new SpannableBuilder(LoginActivity.this, s -> {
            Intent intent = null;
            if (s.equals("reset it here.")) {
                intent = new Intent(getApplicationContext(), LoginActivityReset.class);
            } else if (s.equals("contact us.")) {
                intent = new Intent(getApplicationContext(), ContactUsActivity.class);
            } else return;
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        });
        // 12 or 13 dp on phones, and 14 or 15 dp on tablet options 1 and 2, depending on the large
        // text setting.
        int size = AndroidUtilities.dp(mFontSizeLarge ? 13 : 12);
        if (mTabletChoice == 1) {
            size = AndroidUtilities.dp(mFontSizeLarge ? 15 : 14);
        } else if (mTabletChoice == 2){
            size = AndroidUtilities.dp(mFontSizeLarge ? 15 : 14);
        }
        // Only the two segments appended with this as a listener are clickable and underlined in
        // the accent color; the other two are plain text in the register text color.
        builder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_register_text_color)).setDpSize(size).setFont("fonts/Poppins-Light.ttf")
                .apply().append("If you've forgotten your password, you can ");
        builder.clearStyle();
        builder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent)).setDpSize(size).setFont("fonts/Poppins-Light.ttf").setUnderline(true)
                .apply().append("reset it here.", this);
        builder.clearStyle();
        builder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_register_text_color)).setDpSize(size).setFont("fonts/Poppins-Light.ttf")
                .apply().append(" If you have a problem with your account, you can ");
        builder.clearStyle();
        builder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent)).setDpSize(size).setFont("fonts/Poppins-Light.ttf").setUnderline(true)
                .apply().append("contact us.", this);
        loginText.setText(builder.build());
        // LinkMovementMethod is what lets clickable spans in a TextView react to taps; the
        // transparent highlight hides the colored box Android draws over a tapped span.
        loginText.setMovementMethod(LinkMovementMethod.getInstance());
        loginText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Static and holding only a WeakReference, so queued messages, including the 30-second
     * timeout, don't keep the activity alive; each message does nothing once the activity has been
     * collected.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mActivity;

        MyHandler(LoginActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            LoginActivity activity = (LoginActivity) mActivity.get();
            if (activity == null) return;
            switch (msg.what) {
                // Timeout case, reached only if nothing removed message 1 first. It resets stored
                // data, closes the dialog and shows the generic login error. After this runs,
                // message 1 is no longer queued, so a late response is ignored by onSuccess.
                case 1:
                    activity.onLoginError();
                    activity.hideProgress();
                    activity.onError(activity.getString(R.string.into_alert_error_login_title),
                            activity.getString(R.string.into_alert_error_login_desc), false);
                    break;
                case 0:
                    try {
                        // Reads the fields when the message is handled; changes the user makes
                        // while the connectivity check runs are included.
                        String user = Objects.requireNonNull(activity.mUser.getText()).toString();
                        String password = Objects.requireNonNull(activity.mPassword.getText()).toString();
                        // Only the hash from AndroidUtilities.getHash goes into the request; the
                        // raw password is not added to the params.
                        String hash = AndroidUtilities.getHash(password);
                        String mGCM = Prefs.getString("pushString", null);
                        RequestParams params = new RequestParams();
                        params.add("action", "userLogin");
                        params.add("appKey", "YOUR_APP_KEY");
                        params.add("user", user);
                        params.add("hash", hash);
                        params.add("appVersionCode", String.valueOf(471));
                        params.add("appVersionName", "1.2.2");
                        // The push token is sent only when it is non-empty; the same value is
                        // captured in token for use inside the callback.
                        if (!TextUtils.isEmpty(mGCM)) {
                            params.add("gcmId", mGCM);
                        }
                        final String token = mGCM;
                        request.execute(params, new request.getResponseListener() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // Guards against late responses. If the timeout has already fired,
                                // or onLoginError removed it, the response is dropped. For
                                // example, a reply at 31 s arrives after the timeout was handled
                                // at 30 s, so nothing is stored.
                                if (!MyHandler.this.hasMessages(1)) {
                                    return;
                                }
                                try {
                                    // success 1 stores the account, and any other value shows the
                                    // server's error text. Any exception while reading the fields,
                                    // such as a missing key, ends in the catch below and counts as
                                    // a login failure.
                                    int success = response.getInt("success");
                                    if (success == 1) {
                                        String userKey = response.getString("userKey");
                                        Prefs.putString("userKey", userKey);
                                        // The push job is scheduled only when both the server's
                                        // userKey and the stored push token are non-empty.
                                        if (!TextUtils.isEmpty(userKey) && !TextUtils.isEmpty(token)) {
                                            WorkLauncher.scheduleGcmJob(token);
                                        }

                                        // Required fields are read with getInt or getString, which
                                        // throw on a missing key. The whole login then fails
                                        // instead of leaving a half-stored account, and
                                        // onLoginError wipes whatever was written up to that
                                        // point.
                                        Prefs.putInt("accountId", response.getInt("accountId"));
                                        Prefs.putInt("userAge", response.getInt("userAge"));

                                        Prefs.putString("username", response.getString("username"));
                                        Prefs.putString("userEmail", response.getString("userEmail"));
                                        String userEmailVerified = response.getString("userEmailVerified");
                                        Prefs.putString("userEmailVerified", userEmailVerified);
                                        // The verification value is a string holding a number. "1"
                                        // marks the email verified, and any other number marks it
                                        // unverified and sets userReadyToVerifyEmail. A
                                        // non-numeric value makes parseInt throw and ends in the
                                        // catch, while an empty string skips both flags.
                                        if (!TextUtils.isEmpty(userEmailVerified)) {
                                            boolean userVerifiedEmail = Integer.parseInt(userEmailVerified) == 1;
                                            if (!userVerifiedEmail) {
                                                Prefs.putBoolean("userReadyToVerifyEmail", true);
                                            }
                                            Prefs.putBoolean("userVerifiedEmail", userVerifiedEmail);
                                        }
                                        Prefs.putString("userPhone", response.getString("userPhone"));
                                        Prefs.putString("userPhoneVerified", response.getString("userPhoneVerified"));
                                        Prefs.putString("userDateOfBirth", response.getString("userDateOfBirth"));

                                        String userProfilePicture = response.getString("userProfilePicture");
                                        // One picture name yields four URLs under the same avatar
                                        // path, with the suffixes _small, _medium, _blurred and
                                        // none. The progress flag is set only when a picture
                                        // exists.
                                        if (!TextUtils.isEmpty(userProfilePicture)) {
                                            String userProfilePictureSmall = "https://cdn.example/files/avatars/" + userProfilePicture + "_small.jpg";
                                            String userProfilePictureMedium = "https://cdn.example/files/avatars/" + userProfilePicture + "_medium.jpg";
                                            String userProfilePictureBlurred = "https://cdn.example/files/avatars/" + userProfilePicture + "_blurred.jpg";
                                            userProfilePicture = "https://cdn.example/files/avatars/" + userProfilePicture + ".jpg";
                                            Prefs.putString("userProfilePictureSmall", userProfilePictureSmall);
                                            Prefs.putString("userProfilePictureMedium", userProfilePictureMedium);
                                            Prefs.putString("userProfilePictureBlurred", userProfilePictureBlurred);
                                            Prefs.putString("userProfilePicture", userProfilePicture);
                                            Prefs.putBoolean("userProfilePictureProgress", true);
                                        }
                                        // The three extra pictures are optional. A missing key
                                        // gives null, which TextUtils.isEmpty treats like an empty
                                        // name, so nothing is stored for that slot.
                                        String userProfilePictureExtra1 = (response.has("userProfilePictureExtra1")) ? response.getString("userProfilePictureExtra1") : null;
                                        String userProfilePictureExtra2 = (response.has("userProfilePictureExtra2")) ? response.getString("userProfilePictureExtra2") : null;
                                        String userProfilePictureExtra3 = (response.has("userProfilePictureExtra3")) ? response.getString("userProfilePictureExtra3") : null;

                                        if (!TextUtils.isEmpty(userProfilePictureExtra1)) {
                                            String userProfilePictureMedium = "https://cdn.example/files/avatars/" + userProfilePictureExtra1 + "_medium.jpg";
                                            String userProfilePicture1 = "https://cdn.example/files/avatars/" + userProfilePictureExtra1 + ".jpg";
                                            // Once an extra picture is present, its IsNSFW key
                                            // becomes required; if that key is missing, getInt
                                            // throws and the whole login fails.
                                            int userProfilePictureIsNSFW = response.getInt("userProfilePictureExtra1IsNSFW");
                                            Prefs.putString("userProfilePictureExtra1", userProfilePicture1);
                                            Prefs.putString("userProfilePictureExtra1Medium", userProfilePictureMedium);
                                            Prefs.putInt("userProfilePictureExtra1IsNSFW", userProfilePictureIsNSFW);
                                            Prefs.putBoolean("userProfilePictureExtra1Progress", true);
                                        }
                                        if (!TextUtils.isEmpty(userProfilePictureExtra2)) {
                                            String userProfilePictureMedium2 = "https://cdn.example/files/avatars/" + userProfilePictureExtra2 + "_medium.jpg";
                                            String userProfilePicture2 = "https://cdn.example/files/avatars/" + userProfilePictureExtra2 + ".jpg";
                                            int userProfilePicture2IsNSFW = response.getInt("userProfilePictureExtra2IsNSFW");
                                            Prefs.putString("userProfilePictureExtra2Medium", userProfilePictureMedium2);
                                            Prefs.putString("userProfilePictureExtra2", userProfilePicture2);
                                            Prefs.putInt("userProfilePictureExtra2IsNSFW", userProfilePicture2IsNSFW);
                                            Prefs.putBoolean("userProfilePictureExtra2Progress", true);
                                        }
                                        if (!TextUtils.isEmpty(userProfilePictureExtra3)) {
                                            String userProfilePictureMedium3 = "https://cdn.example/files/avatars/" + userProfilePictureExtra3 + "_medium.jpg";
                                            String userProfilePicture3 = "https://cdn.example/files/avatars/" + userProfilePictureExtra3 + ".jpg";
                                            int userProfilePicture3IsNSFW = response.getInt("userProfilePictureExtra3IsNSFW");
                                            Prefs.putString("userProfilePictureExtra3Medium", userProfilePictureMedium3);
                                            Prefs.putString("userProfilePictureExtra3", userProfilePicture3);
                                            Prefs.putInt("userProfilePictureExtra3IsNSFW", userProfilePicture3IsNSFW);
                                            Prefs.putBoolean("userProfilePictureExtra3Progress", true);
                                        }

                                        Prefs.putInt("userGender", response.getInt("userGender"));

                                        int userProfileCompletedPercentage = response.getInt("userProfileCompletedPercentage");
                                        Prefs.putInt("userProfileCompletedPercentage", userProfileCompletedPercentage);
                                        // Both completion flags are set only at exactly 100; any
                                        // lower value leaves them as they were.
                                        if (userProfileCompletedPercentage == 100) {
                                            Prefs.putBoolean("userProfileCompletedPercentageFirstTime", true);
                                            Prefs.putBoolean("userProfileCompletedPercentageFirstTimeByVerified", true);
                                        }

                                        int userProfileVerified = response.getInt("userProfileVerified");
                                        Prefs.putInt("userProfileVerified", userProfileVerified);
                                        // infoVerifyProgress is true only when userProfileVerified
                                        // is exactly 1.
                                        Prefs.putBoolean("infoVerifyProgress", userProfileVerified == 1);

                                        Prefs.putInt("userViews", response.getInt("userViews"));
                                        Prefs.putInt("userViewsToday", response.getInt("userViewsToday"));
                                        Prefs.putInt("userCoins", response.getInt("userCoins"));
                                        Prefs.putInt("userRewinds", response.getInt("userRewinds"));
                                        Prefs.putInt("userSuperLikes", response.getInt("userSuperLikes"));
                                        Prefs.putInt("userBoosts", response.getInt("userBoosts"));

                                        int userBoostActive = response.getInt("userBoostActive");
                                        // Multiplying by 1000L makes the product a long, so a
                                        // large value can't overflow. For example, 3000000 times
                                        // 1000 gives 3000000000, which is above Integer.MAX_VALUE,
                                        // 2147483647.
                                        Prefs.putLong("userBoostTimeOut", userBoostActive * 1000L);

                                        Prefs.putInt("userBalance", response.getInt("userBalance"));

                                        int userSubscriptionTimeStart = response.getInt("userSubscriptionTimeStart");
                                        int userSubscriptionActive = response.getInt("userSubscriptionActive");

                                        // The remaining subscription fields are read and stored
                                        // only when userSubscriptionTimeStart is below this fixed
                                        // threshold; otherwise none of them are read or stored.
                                        // Status is stored as 1 when active is 1, and as -1
                                        // otherwise.
                                        if (userSubscriptionTimeStart < 1694700511) {
                                            int userSubscriptionMonths = response.getInt("userSubscriptionMonths");
                                            int userSubscriptionTimeEnd = response.getInt("userSubscriptionTimeEnd");
                                            int userSubscriptionTimeDelivery = response.getInt("userSubscriptionTimeDelivery");
                                            Prefs.putBoolean("userSubscriptionActive", (userSubscriptionActive == 1));
                                            Prefs.putInt("userSubscriptionMonths", userSubscriptionMonths);
                                            Prefs.putInt("userSubscriptionTimeStart", userSubscriptionTimeStart);
                                            Prefs.putInt("userSubscriptionTimeEnd", userSubscriptionTimeEnd);
                                            Prefs.putInt("userSubscriptionTimeDelivery", userSubscriptionTimeDelivery);
                                            Prefs.putInt("userSubscriptionStatus", (userSubscriptionActive == 1) ? 1 : -1);
                                        }

                                        int userCoinsTopUpEnabled = response.getInt("userCoinsTopUpEnabled");
                                        int userCoinsTopUp = response.getInt("userCoinsTopUp");
                                        // Stored as the raw integers the server sends, with no
                                        // mapping.
                                        Prefs.putInt("userCoinsTopUpEnabled", userCoinsTopUpEnabled);
                                        Prefs.putInt("userCoinsTopUp", userCoinsTopUp);

                                        Prefs.putInt("infoSexuality", response.getInt("infoSexuality"));
                                        Prefs.putInt("infoPersonality", response.getInt("infoPersonality"));

                                        int userProfileType = response.getInt("userProfileType");
                                        Prefs.putInt("userProfileType", userProfileType);

                                        int infoBodyType = response.getInt("infoBodyType");
                                        Prefs.putInt("infoBodyType", infoBodyType);
                                        // Each Progress flag is true when the matching value is
                                        // non-zero, e.g. an infoBodyHeight of 0 stores false.
                                        Prefs.putBoolean("infoBodyTypeProgress", (infoBodyType != 0));

                                        int infoBodyHeight = response.getInt("infoBodyHeight");
                                        Prefs.putInt("infoBodyHeight", infoBodyHeight);
                                        Prefs.putBoolean("infoBodyHeightProgress", (infoBodyHeight != 0));

                                        int infoRelationship = response.getInt("infoRelationship");
                                        Prefs.putInt("infoRelationship", infoRelationship);
                                        Prefs.putBoolean("infoRelationShipProgress", (infoRelationship != 0));

                                        Prefs.putInt("infoShowAge", response.getInt("infoShowAge"));
                                        Prefs.putInt("infoMeasurement", response.getInt("infoMeasurement"));

                                        Prefs.putString("infoCountry", response.getString("infoCountry"));

                                        String infoWork = response.getString("infoWork");
                                        Prefs.putString("infoWork", infoWork);
                                        // Progress is true when the work string is non-empty.
                                        Prefs.putBoolean("infoWorkProgress", !TextUtils.isEmpty(infoWork));

                                        int userProfileHasBio = response.getInt("userProfileHasBio");
                                        // The bio is read only when userProfileHasBio is 1, so the
                                        // response may leave out userProfileBio otherwise without
                                        // failing the login.
                                        if (userProfileHasBio == 1) {
                                            Prefs.putString("userProfileBio", response.getString("userProfileBio"));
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

                                        // Optional key; when it is absent, whatever
                                        // unlockedReactions value is already in Prefs stays.
                                        if (response.has("unlockedReactions")) {
                                            Prefs.putString("unlockedReactions", response.getString("unlockedReactions"));
                                        }

                                        Prefs.putInt("userReputation", response.getInt("userReputation"));
                                        Prefs.putInt("userPaymentMethod", response.getInt("userPaymentMethod"));
                                        Prefs.putInt("userPaymentDetails", response.getInt("userPaymentDetails"));
                                        Prefs.putInt("fixedPowerProblems", response.getInt("fixedPowerProblems"));

                                        Prefs.putInt("infoShowCountry", response.getInt("infoShowCountry"));
                                        Prefs.putInt("infoShowNearby", response.getInt("infoShowNearby"));

                                        // These three are stored under keys that differ from the
                                        // response keys, so renaming either side means updating
                                        // this mapping.
                                        Prefs.putInt("userTordReputation", response.getInt("tordReputation"));
                                        Prefs.putInt("userTordActivityStatus", response.getInt("tordActivityStatus"));
                                        Prefs.putInt("preferenceTordReceiveRandomGames", response.getInt("tordRandomGames"));

                                        // Clamped to the range 20 to 100: e.g. 5 stores 20, 130
                                        // stores 100, and 55 stays 55.
                                        int userTreePercentage = response.getInt("userSavedTreeProgress");
                                        if (userTreePercentage < 20) {
                                            userTreePercentage = 20;
                                        }
                                        if (userTreePercentage > 100) {
                                            userTreePercentage = 100;
                                        }
                                        Prefs.putInt("userTreePercentage", userTreePercentage);

                                        int chatBlocked = response.getInt("chatBlocked");
                                        // Same long multiplication as the boost value, for both
                                        // chat block values.
                                        Prefs.putLong("chatBlocked", chatBlocked * 1000L);

                                        int chatMediaBlocked = response.getInt("chatMediaBlocked");
                                        Prefs.putLong("chatMediaBlocked", chatMediaBlocked * 1000L);

                                        int lockedUntilVerified = response.getInt("lockedUntilVerified");
                                        // Also kept in the local variable, which decides the next
                                        // screen at the end of this handler.
                                        Prefs.putBoolean("lockedUntilVerified", (lockedUntilVerified == 1));

                                        int duration = response.getInt("userPaidChatDuration");
                                        // BigDecimal.valueOf goes through the double's decimal
                                        // string before narrowing to float. The values are then
                                        // stored as text with two decimals using Locale.US, so the
                                        // separator is always a dot, e.g. 1.5 becomes "1.50".
                                        float chat = BigDecimal.valueOf(response.getDouble("userPaidChat")).floatValue();
                                        float tord = BigDecimal.valueOf(response.getDouble("userPaidTord")).floatValue();
                                        float media = BigDecimal.valueOf(response.getDouble("userPaidMedia")).floatValue();
                                        Prefs.putString("userPaidChatDuration", String.valueOf(duration));
                                        Prefs.putString("userPaidChat", String.format(Locale.US, "%.2f", chat));
                                        Prefs.putString("userPaidTord", String.format(Locale.US, "%.2f", tord));
                                        Prefs.putString("userPaidMedia", String.format(Locale.US, "%.2f", media));

                                        // For profile type 1, the chat and tord lists are told to
                                        // refresh on the UI thread, and userProfileTypeFirstTime2
                                        // is set.
                                        if (userProfileType == 1) {
                                            AndroidUtilities.runOnUIThread(() -> {
                                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
                                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordList);
                                            });
                                            Prefs.putBoolean("userProfileTypeFirstTime2", true);
                                        }

                                        // Each id in the array goes to one insert call on
                                        // activity.helper, and an empty array inserts nothing. A
                                        // non-integer entry makes getInt throw and fails the
                                        // login.
                                        JSONArray listBlockedYou = response.getJSONArray("listBlockedYou");
                                        if (listBlockedYou.length() > 0) {
                                            for (int i = 0; i < listBlockedYou.length(); i++) {
                                                int accountId = listBlockedYou.getInt(i);
                                                activity.helper.insertBlockedContract(accountId);
                                            }
                                        }

                                        JSONArray listBlockedByYou = response.getJSONArray("listBlockedByYou");
                                        if (listBlockedByYou.length() > 0) {
                                            for (int i = 0; i < listBlockedByYou.length(); i++) {
                                                int accountId = listBlockedByYou.getInt(i);
                                                activity.helper.insertBlockedByYouContract(accountId);
                                            }
                                        }

                                        // Same pattern for accounts that favorited this user.
                                        JSONArray listFavoritedYou = response.getJSONArray("listFavoritedYou");
                                        if (listFavoritedYou.length() > 0) {
                                            for (int i = 0; i < listFavoritedYou.length(); i++) {
                                                int accountId = listFavoritedYou.getInt(i);
                                                activity.helper.insertFavoriteUser(accountId);
                                            }
                                        }

                                        // The object is read only when this boolean is false. In
                                        // that case the listFavoritedByYou key must be present and
                                        // hold an object, or getJSONObject throws.
                                        boolean listFavoritedByYouEmpty = response.getBoolean("listFavoritedByYouEmpty");
                                        if (!listFavoritedByYouEmpty) {
                                            JSONObject listFavoritedByYou = response.getJSONObject("listFavoritedByYou");
                                            // The dynamic keys are used only for lookup; each
                                            // value is an object describing one favorited account.
                                            Iterator<String> keys = listFavoritedByYou.keys();
                                            while (keys.hasNext()) {
                                                String currentDynamicKey = keys.next();
                                                JSONObject currentDynamicValue = listFavoritedByYou.getJSONObject(currentDynamicKey);

                                                int accountId = currentDynamicValue.getInt("accountId");
                                                String favoriteUsername = currentDynamicValue.getString("username");

                                                String favoritePicture = currentDynamicValue.getString("userProfilePicture");
                                                int userProfilePictureIsNSFW = currentDynamicValue.getInt("userProfilePictureIsNSFW");
                                                String infoCountry = currentDynamicValue.getString("infoCountry");
                                                int favoriteProfileType = currentDynamicValue.getInt("userProfileType");
                                                int userAge = currentDynamicValue.getInt("userAge");
                                                int userGender = currentDynamicValue.getInt("userGender");
                                                int infoPersonality = currentDynamicValue.getInt("infoPersonality");
                                                int favoriteProfileVerified = currentDynamicValue.getInt("userProfileVerified");
                                                int infoShowAge = currentDynamicValue.getInt("infoShowAge");
                                                int infoShowCountry = currentDynamicValue.getInt("infoShowCountry");

                                                String userProfilePictureThumb = null;
                                                String userProfilePictureNSFW = null;
                                                // The thumbnail URL is built only when a picture
                                                // name exists, and the _nsfw URL only when it exists
                                                // and the flag is 1. Otherwise both stay null and
                                                // are passed on as null.
                                                if (!TextUtils.isEmpty(favoritePicture)) {
                                                    userProfilePictureThumb = "https://cdn.example/files/avatars/" + favoritePicture + "_small.jpg";
                                                    if (userProfilePictureIsNSFW == 1) {
                                                        userProfilePictureNSFW = "https://cdn.example/files/avatars/" + favoritePicture + "_nsfw.jpg";
                                                    }
                                                }
                                                activity.helper.insertFavoriteObject(accountId, favoriteUsername, userProfilePictureThumb, userProfilePictureNSFW, userProfilePictureIsNSFW,
                                                        1, infoCountry, infoShowCountry, favoriteProfileVerified, favoriteProfileType,
                                                        userAge, infoShowAge, userGender, infoPersonality);
                                                // Each account gets both the full favorite record
                                                // and a separate favorited-by-you entry.
                                                activity.helper.insertFavoritedByYou(accountId);
                                            }
                                        }

                                        JSONArray bbTokensUpload = response.getJSONArray("bbTokensUpload");
                                        // The token array from the response is handed to
                                        // AndroidUtilities.encryptTokens, and
                                        // authorizationTokenFirstTime3 is set after it returns.
                                        AndroidUtilities.encryptTokens(bbTokensUpload);
                                        Prefs.putBoolean("authorizationTokenFirstTime3", true);
                                        // Closing sequence: keyboards hidden, dialog closed, and
                                        // the timeout removed so it can't fire after success.
                                        // mLoggingIn is set before finish, so the slide-back
                                        // animation is skipped.
                                        hideKeyboard(activity.mUser);
                                        hideKeyboard(activity.mPassword);
                                        activity.hideProgress();
                                        MyHandler.this.removeMessages(1);
                                        activity.mLoggingIn = true;
                                        // Posted to the UI thread so the refresh and
                                        // localUserKeyChanged observers run on the main thread.
                                        AndroidUtilities.runOnUIThread(() -> {
                                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
                                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordList);
                                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUserKeyChanged);
                                        });
                                        // A locked account opens LockTillVerifiedActivity in a
                                        // new, cleared task, which removes this activity along
                                        // with the rest of the back stack. Otherwise a welcome
                                        // toast is shown and the screen finishes.
                                        if (lockedUntilVerified == 1) {
                                            Intent intent = new Intent(activity, LockTillVerifiedActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            activity.startActivity(intent);
                                            activity.overridePendingTransition(R.anim.into_anim_slide_in_up, R.anim.into_anim_stay);
                                        } else {
                                            AndroidUtilities.runOnUIThread(() -> Toast.makeText(activity, R.string.into_login_welcome_title, Toast.LENGTH_SHORT).show());
                                            activity.finish();
                                        }
                                    } else {
                                        // The server's error string is shown unchanged as the
                                        // dialog description, after onLoginError resets stored
                                        // data.
                                        String error = response.getString("error");
                                        activity.onLoginError();
                                        activity.onError(activity.getString(R.string.into_alert_error_title), error, false);
                                    }
                                } catch (Exception e) {
                                    // Reports the exception and logs it locally, then applies the
                                    // same reset and generic login error as the timeout path.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    Log.d(TAG, " ERROR == " + e.getLocalizedMessage());
                                    activity.onLoginError();
                                    activity.onError(activity.getString(R.string.into_alert_error_login_title),
                                            activity.getString(R.string.into_alert_error_login_desc), false);
                                }
                            }

                            @Override
                            public void onFailure(String errorString) {
                                // Server failure: logs a fixed message instead of errorString,
                                // resets through onLoginError and shows the general error
                                // description.
                                FirebaseCrashlytics.getInstance().log(activity.getString(R.string.into_crash_server_register));
                                activity.onLoginError();
                                activity.onError(activity.getString(R.string.into_alert_error_login_title), activity.getString(R.string.into_layout_msg_error_general), false);
                            }
                        });
                    } catch (Exception e) {
                        // Covers failures while building or sending the request, such as a null
                        // field text, with the same reset and generic login error.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        activity.onLoginError();
                        activity.onError(activity.getString(R.string.into_alert_error_login_title),
                                activity.getString(R.string.into_alert_error_login_desc), false);
                    }
            }
        }
    }
}
