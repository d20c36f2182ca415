/*
 * Runs the final registration screen, where the user enters an email, a username and a password,
 * has each one checked as they type, and then submits the whole sign-up. Each edit posts a delayed
 * message to the nested handler. The handler applies local rules, sends a server availability
 * request and sets the valid, used and error flags and the field icons, while separate 30-second
 * messages end a check that never answers. onFinishClicked reads those flags and, after the user
 * confirms, schedules background work carrying the profile data received from the previous screen;
 * a timeout message races the upload notifications that come back through NotificationCenter.
 * onCreate must build the views before initData, because restoring state writes into the edit
 * fields.
 */
package com.jalravio.activities.register;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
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

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.CustomEditText;
import com.loopj.android.http.RequestParams;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the NotificationCenter delegate so the outcome of the scheduled registration work
 * reaches didReceivedNotification; the observers are added at the end of initData and removed in
 * onDestroy.
 */
public class RegisterActivityEmail extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Scrolled by the email field's Next action so the username field comes into view.
     */
    private ScrollView mScrollView;
    private ImageButton mBack;

    /**
     * Single dispatcher for every delayed UI step, keyed by message.what: 1 and 2 run the email
     * and username checks, 3 and 4 set the password icon, 5 and 6 are 30-second timeouts for the
     * email and username checks, and 7 is the registration timeout. Holding the activity only
     * through a weak reference means a pending message, which can wait up to two minutes, does not
     * keep a finished activity in memory.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mActivity;

        MyHandler(RegisterActivityEmail activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {

            // Null once the activity has been collected, in which case the message is dropped
            // without any effect.
            RegisterActivityEmail activity = (RegisterActivityEmail) mActivity.get();
            if (activity != null) {

                switch (message.what) {

                    // Debounced email check. obj is the field text with all whitespace removed,
                    // posted 350 ms after the last change.
                    case 1:
                    {
                        String emailText = (String) message.obj;
                        if (!TextUtils.isEmpty(emailText)) {

                            RequestParams requestParams = new RequestParams();
                            requestParams.add("action", "checkAvailable");
                            requestParams.add("userEmail", emailText);
                            requestParams.add("appKey", "APP_KEY_PLACEHOLDER");

                            // Server availability request. The reply is read under the userEmail
                            // key: success 1 means the address is free, and success 0 means it was
                            // rejected, with a used flag and an error text.
                            request.execute(requestParams, new request.getResponseListener() {

                                @Override
                                public void onFailure(String error) {
                                    // Removes every queued email timeout at once, because this
                                    // answer ends the check however many edits queued one.
                                    removeMessages(5);
                                    // This flag stays true until a later check gets an answer,
                                    // and survives saved state. onFinishClicked refuses to
                                    // continue while it is true.
                                    activity.mIsEmailErrorOccurred = true;
                                    activity.mEmailProgress.setVisibility(View.GONE);
                                    activity.mEmail.disableIcon(true);
                                    activity.mEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                                    Snackbar.make(activity.findViewById(android.R.id.content), R.string.into_snack_error_general, Snackbar.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(JSONObject response) {

                                    try {

                                        // Any parsed reply clears an error flag left by an earlier
                                        // failed request, so typing again and getting an answer
                                        // unblocks onFinishClicked.
                                        activity.mIsEmailErrorOccurred = false;
                                        JSONObject responseData = response.getJSONObject("userEmail");
                                        int success = responseData.getInt("success");

                                        if (success == 1) {

                                            removeMessages(5);
                                            activity.mEmailProgress.setVisibility(View.GONE);

                                            String[] badDomains = AndroidUtilities.getBadDomains();
                                            String[] email = emailText.split("@");

                                            // The domain list is only consulted when the split
                                            // gives exactly two parts; 'a@b@c' splits into three
                                            // and skips this block, so it reaches the valid branch
                                            // below.
                                            if (email.length == 2) {

                                                String domain = email[1];
                                                if (!TextUtils.isEmpty(domain)) {

                                                    domain = domain.toLowerCase();
                                                    for (String badDomain: badDomains) {

                                                        badDomain = badDomain.toLowerCase();
                                                        if (domain.equals(badDomain)) {

                                                            activity.mEmailProgress.setVisibility(View.GONE);
                                                            activity.mEmail.disableIcon(false);
                                                            activity.mEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                                                            activity.mIsEmailValid = false;
                                                            activity.mIsEmailUsed = false;

                                                            Toast.makeText(activity, R.string.into_toast_bad_domain, Toast.LENGTH_SHORT).show();
                                                            // Returns from onSuccess with both flags false and a
                                                            // transparent rather than crossed icon, so
                                                            // onFinishClicked later reports the address as
                                                            // invalid.
                                                            return;
                                                        }
                                                    }
                                                }
                                            }

                                            // Accepted address: only this path sets mIsEmailValid
                                            // to true, which onFinishClicked requires.
                                            activity.mIsEmailValid = true;
                                            activity.mIsEmailUsed = false;
                                            activity.mEmail.disableIcon(true);
                                            activity.mEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_done, 0);

                                        } else if (success == 0) {

                                            removeMessages(5);
                                            activity.mEmailProgress.setVisibility(View.GONE);
                                            // The used flag decides which message onFinishClicked
                                            // gives later: taken address when used is 1, invalid
                                            // address otherwise.
                                            int used = responseData.getInt("used");

                                            if (used == 1) {

                                                activity.mIsEmailUsed = true;
                                                activity.mIsEmailValid = false;

                                            } else {

                                                activity.mIsEmailValid = false;
                                                activity.mIsEmailUsed = false;
                                            }

                                            activity.mEmail.disableIcon(false);
                                            activity.mEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);

                                            // If the field was emptied while the request was in
                                            // flight, the clear icon is hidden so it doesn't offer
                                            // to clear nothing.
                                            if (activity.mEmail.length() == 0) {
                                                activity.mEmail.setClearIconVisible(false);
                                            }

                                            // The server's own error text is shown unchanged; a
                                            // missing key throws and is handled by the catch
                                            // below.
                                            String error = responseData.getString("error");
                                            Snackbar.make(activity.findViewById(android.R.id.content), error, Snackbar.LENGTH_SHORT).show();
                                        }

                                    } catch (JSONException e) {

                                        // A reply without one of the expected keys is treated like
                                        // a failed request: the error flag blocks submission until
                                        // a later check parses.
                                        removeMessages(5);
                                        activity.mIsEmailErrorOccurred = true;
                                        activity.mEmailProgress.setVisibility(View.GONE);
                                        activity.mEmail.disableIcon(true);
                                        activity.mEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                                        Snackbar.make(activity.findViewById(android.R.id.content), R.string.into_layout_register_error, Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            });

                        } else {

                            // Empty text sends no request; the timeout, spinner and icon are
                            // reset, and the flags stay false as set by the text watcher.
                            removeMessages(5);
                            activity.mEmailProgress.setVisibility(View.GONE);
                            activity.mEmail.disableIcon(false);
                            activity.mEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                        }

                        break;
                    }

                    // Debounced username check. Three local rules run before any request, in this
                    // order: at least 3 characters, no forbidden word, not digits only.
                    case 2:
                    {
                        String usernameText = (String) message.obj;

                        if (!TextUtils.isEmpty(usernameText)) {

                            // A 1- or 2-character name only gets a cross; the explanation comes
                            // from onFinishClicked, which has its own short-name message.
                            if (usernameText.length() < 3) {

                                removeMessages(6);
                                activity.mUsernameProgress.setVisibility(View.GONE);
                                activity.mUsername.disableIcon(false);
                                activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);

                            } else {

                                // The text is lowercased before matching, so the forbidden-word
                                // test ignores the case the user typed.
                                if (containsWrongWord(usernameText.toLowerCase())) {

                                    removeMessages(6);
                                    activity.mUsernameProgress.setVisibility(View.GONE);
                                    activity.mUsername.disableIcon(false);
                                    activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);

                                    // getBadWord scans the list in the same order as
                                    // containsWrongWord, so it returns the word that just matched
                                    // and is never null here.
                                    String badWord = getBadWord(usernameText.toLowerCase());
                                    String message_badWord = activity.getString(R.string.into_snack_register_username_bad_word, badWord);
                                    Toast.makeText(activity, message_badWord, Toast.LENGTH_LONG).show();

                                } else {

                                    // Example: '12345' is rejected here without a request, while
                                    // 'user12' goes on to the server.
                                    if (TextUtils.isDigitsOnly(usernameText.toLowerCase())) {

                                        removeMessages(6);
                                        activity.mUsernameProgress.setVisibility(View.GONE);
                                        activity.mUsername.disableIcon(false);
                                        activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
                                        Toast.makeText(activity, R.string.into_snack_register_username_numbers, Toast.LENGTH_SHORT).show();

                                    } else {

                                        RequestParams requestParams = new RequestParams();
                                        requestParams.add("action", "checkAvailable");
                                        requestParams.add("username", usernameText);
                                        requestParams.add("appKey", "APP_KEY_PLACEHOLDER");

                                        // Same request as the email check but keyed username; the
                                        // reply is read under the username key with the same
                                        // success, used and error fields.
                                        request.execute(requestParams, new request.getResponseListener() {

                                            @Override
                                            public void onFailure(String error) {
                                                removeMessages(6);
                                                activity.mIsUsernameErrorOccurred = true;
                                                activity.mUsernameProgress.setVisibility(View.GONE);
                                                activity.mUsername.disableIcon(false);
                                                activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                                                Snackbar.make(activity.findViewById(android.R.id.content), R.string.into_snack_error_general, Snackbar.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onSuccess(JSONObject response) {

                                                try {

                                                    // Any parsed reply clears an earlier request error,
                                                    // as in the email check.
                                                    activity.mIsUsernameErrorOccurred = false;
                                                    JSONObject responseData = response.getJSONObject("username");
                                                    int success = responseData.getInt("success");

                                                    if (success == 1) {

                                                        removeMessages(6);
                                                        activity.mUsernameProgress.setVisibility(View.GONE);

                                                        // Only a server success sets mIsUsernameValid to
                                                        // true; onFinishClicked refuses to continue without
                                                        // it.
                                                        activity.mIsUsernameValid = true;
                                                        activity.mIsUsernameUsed = false;
                                                        activity.mUsername.disableIcon(true);
                                                        activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_done, 0);

                                                    } else if (success == 0) {

                                                        removeMessages(6);
                                                        // The used flag picks between the taken-username and
                                                        // invalid-username messages in onFinishClicked.
                                                        int used = responseData.getInt("used");

                                                        if (used == 1) {

                                                            activity.mIsUsernameUsed = true;
                                                            activity.mIsUsernameValid = false;

                                                        } else {

                                                            activity.mIsUsernameValid = false;
                                                            activity.mIsUsernameUsed = false;
                                                        }

                                                        activity.mUsernameProgress.setVisibility(View.GONE);
                                                        String error = responseData.getString("error");
                                                        activity.mUsername.disableIcon(false);
                                                        activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);

                                                        if (activity.mUsername.length() == 0) {
                                                            activity.mUsername.setClearIconVisible(false);
                                                        }

                                                        Snackbar.make(activity.findViewById(android.R.id.content), error, Snackbar.LENGTH_SHORT).show();
                                                    }

                                                } catch (JSONException e) {

                                                    // A reply missing an expected key counts as a
                                                    // request error and blocks submission until a later
                                                    // check parses.
                                                    removeMessages(6);
                                                    activity.mIsUsernameErrorOccurred = true;
                                                    activity.mUsernameProgress.setVisibility(View.GONE);
                                                    activity.mUsername.disableIcon(false);
                                                    activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                                                    Snackbar.make(activity.findViewById(android.R.id.content), R.string.into_layout_register_error, Snackbar.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                        } else {

                            // Empty username: no request, and the timeout and spinner are cleared.
                            removeMessages(6);
                            activity.mUsernameProgress.setVisibility(View.GONE);
                            activity.mUsername.disableIcon(false);
                            activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                        }

                        break;
                    }

                    // Posted by the password watcher only while the text is shorter than 3
                    // characters: 0 characters resets the icon, and 1 or 2 show a cross and a
                    // snackbar.
                    case 3:
                    {
                        String passwordText = (String) message.obj;
                        // The spinner is hidden first because every branch below ends the pending
                        // state.
                        activity.mPasswordProgress.setVisibility(View.GONE);

                        if (passwordText.length() == 0) {

                            activity.mPassword.disableIcon(false);
                            activity.mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);

                        } else if (passwordText.length() < 3) {

                            activity.mPassword.disableIcon(false);
                            activity.mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
                            Snackbar.make(activity.findViewById(android.R.id.content), R.string.into_snack_password_error, Snackbar.LENGTH_SHORT).show();

                        } else {

                            activity.mPassword.disableIcon(true);
                            activity.mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_done, 0);
                        }

                        break;
                    }

                    // Sent at once when the password reaches 3 or more characters; it turns off
                    // the cross and shows the show/hide toggle icon that matches mShowPassword.
                    case 4:
                    {
                        activity.mPassword.disableIcon(false);
                        activity.mPassword.setShowCross(false);

                        if (activity.mShowPassword) {

                            activity.mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password_off, 0);

                        } else {

                            activity.mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password, 0);
                        }

                        break;
                    }

                    // Fires 30 s after an email edit when no check has answered. It drops any
                    // debounced check still queued so that check cannot restart the spinner after
                    // the error. mIsEmailValid stays false from the edit, so submission stays
                    // blocked.
                    case 5:
                    {
                        removeMessages(1);
                        activity.mEmailProgress.setVisibility(View.GONE);
                        activity.mEmail.disableIcon(false);
                        activity.mEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                        Snackbar.make(activity.findViewById(android.R.id.content), R.string.into_snack_general_error, Snackbar.LENGTH_SHORT).show();
                        break;
                    }

                    // Username counterpart of the email timeout: it clears the queued check, and
                    // mIsUsernameValid remains false from the edit.
                    case 6:
                    {
                        removeMessages(2);
                        activity.mUsernameProgress.setVisibility(View.GONE);
                        activity.mUsername.disableIcon(false);
                        activity.mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                        Snackbar.make(activity.findViewById(android.R.id.content), R.string.into_snack_general_error, Snackbar.LENGTH_SHORT).show();
                        break;
                    }

                    // Registration timeout posted by onEmailVerifyCheck; the success and failure
                    // notifications remove it before it can fire. When it does fire, it cancels
                    // all WorkManager work with the upload tag, closes the progress dialog and
                    // shows a failure dialog without retry.
                    case 7:
                    {
                        WorkManager.getInstance(activity).cancelAllWorkByTag("intoUploadRegisterMediaService");
                        activity.hideProgress();
                        activity.onError(activity.getString(R.string.into_alert_error_register_title), activity.getString(R.string.into_alert_error_register_failed_desc), false);
                        break;
                    }
                }

            }

        }
    }

    /**
     * Created in init before any listener can post to it; the text watchers, the registration flow
     * and onDestroy all rely on this one instance.
     */
    private MyHandler mHandler;
    /**
     * Kept only so onDestroy can clear callbacks from the connectivity check started in
     * onEmailVerifyCheck.
     */
    private Handler mNetworkHandler;

    private CustomEditText mUsername;
    private ProgressWheel mUsernameProgress;
    /**
     * Username check results written by handler message 2. Valid is true only after a server
     * success, used is true when the server reports the name taken, and error is true after a
     * failed or unparseable request. onFinishClicked needs error false, used false and valid true.
     */
    private boolean mIsUsernameValid;
    private boolean mIsUsernameUsed;
    private boolean mIsUsernameErrorOccurred;
    /**
     * False until the email hint picker has been offered once or the Google client has failed to
     * connect; while it is false, touching the email field opens the picker instead of the
     * keyboard. It is kept across saved state so the picker is not offered again.
     */
    private boolean mIsSmartLockShowed;

    private CustomEditText mEmail;
    private ProgressWheel mEmailProgress;
    /**
     * Email check results with the same meaning as the username flags; valid and used are both
     * reset on every edit of the email field.
     */
    private boolean mIsEmailValid;
    private boolean mIsEmailUsed;
    private boolean mIsEmailErrorOccurred;

    private CustomEditText mPassword;
    private ProgressWheel mPasswordProgress;
    /**
     * Mirrors the value the password field reports through its listener, so a later message 4
     * draws the matching toggle icon.
     */
    private boolean mShowPassword;

    private ProgressDialog mProgressDialog;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Read once in onCreate from the large-text preference; it picks the screen and dialog layouts
     * and the terms font size.
     */
    private boolean mFontSizeLarge;

    /**
     * Value of AndroidUtilities.getTabletOption; 0 gives phone text sizes, while 1 and 2 give the
     * larger tablet sizes.
     */
    private int mTabletChoice;

    /**
     * Profile answers from earlier steps, taken from intent extras or saved state and passed
     * unchanged to WorkLauncher.
     */
    private int mGender;
    private int mSexuality;
    private int mPlatFormGoal;
    private String mBirthday;
    private boolean mShowAge;
    private String mShowGenders;

    /**
     * Photo paths from earlier steps; they are sent with the registration only when the file at
     * mProfilePath exists.
     */
    private String mProfilePath;
    private String mProfilePathMedium;
    private String mProfilePathSmall;
    private String mProfilePathBlurred;
    private String mProfilePathNSFW;
    private int mProfilePathIsNSFW;

    /**
     * Set in initData from the network, the SIM or the locale, in that order of preference.
     */
    private String mCountryCode;
    /**
     * Set to true only after the upload succeeds, so that finish skips the slide-back animation
     * used when leaving by back.
     */
    private boolean mRegistering;

    /**
     * enableAutoManage ties the client's connection to this activity's lifecycle. On a connection
     * failure the picker is marked as already shown, so touches on the email field fall back to
     * the keyboard. The credentials API added here is the one findEmailAddresses uses.
     */
    private void buildGoogleApiClient(GoogleSignInOptions gso) {

        mGoogleApiClient = new GoogleApiClient.Builder(this.getApplicationContext())
                .enableAutoManage(this, connectionResult -> mIsSmartLockShowed = true)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Auth.CREDENTIALS_API)
                .build();
    }

    /**
     * Always asks for the account email; an ID token for the given client id is requested only
     * when the id is non-null.
     */
    private GoogleSignInOptions buildSignInOptions(String webClientId) {

        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail();

        if (webClientId != null) {
            builder.requestIdToken(webClientId);
        }

        return builder.build();
    }

    /**
     * Substring test against DareApp.wordsNotAllowed, so a forbidden word embedded anywhere in a
     * longer name matches too. The comparison is case-sensitive, which is why the callers
     * lowercase the input first.
     */
    public static boolean containsWrongWord(String input) {

        for (String word: DareApp.wordsNotAllowed) {
            if (input.contains(word)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first list entry contained in the input, in list order, or null when none is;
     * callers use it only after containsWrongWord has returned true.
     */
    public static String getBadWord(String input) {

        for (String word: DareApp.wordsNotAllowed) {
            if (input.contains(word)) {
                return  word;
            }
        }

        return null;
    }

    /**
     * Posted to the UI thread because it is called from handler and notification callbacks. The
     * null check covers calls that come before initProgressBar, which runs last in onCreate.
     */
    private void hideProgress() {

        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog !=  null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Wires the views, listeners and handler. It must run after setContentView and before
     * initData, because it creates mHandler, which the text watchers post to, and restoring state
     * sets text on these fields.
     */
    private void init() {

        mScrollView = findViewById(R.id.into_scroll);

        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> onBackClicked());

        TextView registerProgressDiv = findViewById(R.id.into_register_progress);
        Button finish = findViewById(R.id.into_finish);
        finish.setOnClickListener(v -> onFinishClicked());

        TextView termsOfUse = findViewById(R.id.into_terms);

        mUsername = findViewById(R.id.into_username);
        mEmail = findViewById(R.id.into_email);
        mPassword = findViewById(R.id.into_password);

        mUsernameProgress = findViewById(R.id.into_username_progress);
        mEmailProgress = findViewById(R.id.into_email_progress);
        mPasswordProgress = findViewById(R.id.into_password_progress);

        // Cached here so the dialog and terms text sizes don't query the option again.
        mTabletChoice = AndroidUtilities.getTabletOption();
        mHandler = new MyHandler(this);

        // Shows the step counter as 6 of 6, marking this as the last registration step.
        setRegisterProgress(registerProgressDiv, "6", " / 6");
        setTermsOfUse(termsOfUse);

        // The first touch on the email field hides the keyboard and opens the account email
        // picker; later touches show the keyboard with the cursor at the end. Returning false lets
        // the field handle the touch normally as well.
        mEmail.setOnTouchListener((view, motionEvent) -> {

            if (!mIsSmartLockShowed) {

                BaseActivity.hideKeyboard(mEmail);
                mEmail.setCursorVisible(false);
                findEmailAddresses();
                mIsSmartLockShowed = true;

            } else {

                mEmail.setCursorVisible(true);
                String emailText = mEmail.getText() != null ? mEmail.getText().toString() : null;
                mEmail.setSelection(emailText != null ? emailText.length() : 0);
                BaseActivity.showKeyboard(view);
            }

            return false;
        });

        mEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every change queues a new 30 s timeout without removing earlier ones; whichever
            // answer arrives calls removeMessages(5), which clears them all. The flags are cleared
            // at once so onFinishClicked cannot pass on a stale result while a check is pending.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Message message = Message.obtain();
                message.what = 5;
                mHandler.sendMessageDelayed(message, 30000);

                mIsEmailValid = false;
                mIsEmailUsed = false;
                mEmail.setShowCross(true);
                mEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                mEmailProgress.setVisibility(View.VISIBLE);
                // Debounce: earlier queued checks are removed before the new one is posted.
                // Example: typing 'a', 'b' and 'c' 100 ms apart leaves only the check for 'abc',
                // which runs 350 ms after the last key.
                mHandler.removeMessages(1);

                String text = s.toString().replaceAll("\\s", "");
                mHandler.sendMessageDelayed(mHandler.obtainMessage(1, text), 350);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Writing the stripped text back fires the watcher again; that pass finds nothing
                // to strip, so the loop ends after one round and the next check sees the stripped
                // text.
                String text = s.toString().replaceAll("\\s", "");

                if (!s.toString().equals(text)) {

                    mEmail.setText(text);
                    mEmail.setSelection(text.length());
                    Toast.makeText(getApplicationContext(), R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Unlike the email field, a touch here always just shows the keyboard with the cursor at
        // the end.
        mUsername.setOnTouchListener((view, motionEvent) -> {

            mUsername.setCursorVisible(true);
            String usernameText = mUsername.getText() != null ? mUsername.getText().toString() : null;
            mUsername.setSelection(usernameText != null ? usernameText.length() : 0);
            BaseActivity.showKeyboard(view);
            return false;
        });

        mUsername.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            // Only mIsUsernameValid is reset on an edit; mIsUsernameUsed keeps its last value
            // until the next server reply replaces it.
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                Message message = Message.obtain();
                message.what = 6;
                mHandler.sendMessageDelayed(message, 30000);

                mIsUsernameValid = false;
                mUsername.setShowCross(true);
                mUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                mUsernameProgress.setVisibility(View.VISIBLE);
                mHandler.removeMessages(2);

                String text = s.toString().replaceAll("\\s", "");
                mHandler.sendMessageDelayed(mHandler.obtainMessage(2, text), 350);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same whitespace stripping as the email field; the rewrite triggers one more,
                // clean pass of the watcher.
                String text = s.toString().replaceAll("\\s", "");

                if (!s.toString().equals(text)) {

                    mUsername.setText(text);
                    mUsername.setSelection(text.length());
                    Toast.makeText(getApplicationContext(), R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mPassword.setOnTouchListener((view, motionEvent) -> {

            mPassword.setCursorVisible(true);
            String passwordText = mPassword.getText() != null ? mPassword.getText().toString() : null;
            mPassword.setSelection(passwordText != null ? passwordText.length() : 0);
            BaseActivity.showKeyboard(view);
            return false;
        });

        mPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            // The length is measured on the raw text, before whitespace is stripped. Below 3
            // characters the status appears after a 350 ms pause through message 3. From 3 upward,
            // message 4 is sent at once and any queued message 3 is dropped so it cannot replace
            // the toggle icon.
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                if (s.length() < 3) {

                    mPassword.setShowCross(true);
                    mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                    mPasswordProgress.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(3);

                    String text = s.toString().replaceAll("\\s", "");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(3, text), 350);

                } else {

                    mPasswordProgress.setVisibility(View.GONE);
                    mHandler.removeMessages(3);
                    mHandler.obtainMessage(4).sendToTarget();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Spaces are stripped from the password the same way, so the stored value never
                // contains whitespace even though onFinishClicked reads it unstripped.
                String text = s.toString().replaceAll("\\s", "");

                if (!s.toString().equals(text)) {

                    mPassword.setText(text);
                    mPassword.setSelection(text.length());
                    Toast.makeText(getApplicationContext(), R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Clearing the text needs no extra work here; only the visibility toggle is followed, to
        // keep mShowPassword and the icon in step.
        mPassword.setListener(new CustomEditText.Listener() {

            @Override
            public void didClearText() {

            }

            @Override
            public void showPassword(boolean showPassword) {

                mShowPassword = showPassword;

                if (mShowPassword) {

                    mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password_off, 0);

                } else {

                    mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password, 0);
                }
            }
        });

        // Next on the email keyboard moves focus to the username. The scroll is posted so it runs
        // on a later UI pass, after the focus change has been handled.
        mEmail.setOnEditorActionListener((textView, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_NEXT) {

                mEmail.setCursorVisible(false);
                mUsername.requestFocus();
                mUsername.setCursorVisible(true);

                BaseActivity.showKeyboard(mUsername);

                mScrollView.post(() -> AndroidUtilities.scrollToField(mScrollView, mUsername));

                return true;
            }

            return false;
        });


        mUsername.setOnEditorActionListener((textView, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_NEXT) {

                mUsername.setCursorVisible(false);
                mPassword.requestFocus();
                mPassword.setCursorVisible(true);

                BaseActivity.showKeyboard(mPassword);

                return true;
            }

            return false;
        });

        // Done on the password keyboard only hides the keyboard; it does not submit the form.
        mPassword.setOnEditorActionListener((textView, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {

                mPassword.setCursorVisible(false);
                BaseActivity.hideKeyboard(mPassword);

                return true;
            }

            return false;
        });

    }

    /**
     * Fills the registration data from saved state or from the launching intent, then finds the
     * country code and registers the upload observers.
     */
    private void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();

        if (savedInstanceState != null) {

            onRestoreInstanceState(savedInstanceState);

        } else {

            // With neither saved state nor an intent, the screen shows a toast and finishes after
            // 2 s so the toast can be read. It returns before the observers are added.
            if (intent == null) {

                Toast.makeText(this, R.string.into_layout_register_error_intent_null, Toast.LENGTH_SHORT).show();
                AndroidUtilities.runOnUIThread(this::finish, 2000);
                return;
            }
        }

        // Defaults apply when an extra is absent: gender, sexuality and platFormGoal are 1,
        // showAge is true and profilePathIsNSFW is 0; the string extras become null.
        mGender = intent.getIntExtra("gender", 1);
        mBirthday = intent.getStringExtra("birthday");
        mShowAge = intent.getBooleanExtra("showAge", true);

        mSexuality = intent.getIntExtra("sexuality", 1);
        mShowGenders = intent.getStringExtra("showGenders");
        mPlatFormGoal = intent.getIntExtra("platFormGoal", 1);

        mProfilePath = intent.getStringExtra("profilePath");
        mProfilePathMedium = intent.getStringExtra("profilePathMedium");
        mProfilePathSmall = intent.getStringExtra("profilePathSmall");
        mProfilePathBlurred = intent.getStringExtra("profilePathBlurred");
        mProfilePathNSFW = intent.getStringExtra("profilePathNSFW");
        mProfilePathIsNSFW = intent.getIntExtra("profilePathIsNSFW", 0);

        // The country falls back in three steps: network country, then SIM country, then the
        // device locale. Example: with no network ISO and an empty SIM ISO, an en_US device gives
        // 'US', which is upper case, while the telephony values are lower case.
        String countryCode = null;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            countryCode = telephonyManager.getNetworkCountryIso();
        }

        if (TextUtils.isEmpty(countryCode)) {

            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                countryCode = telephonyManager.getSimCountryIso();
            }
        }

        mCountryCode = TextUtils.isEmpty(countryCode) ? getResources().getConfiguration().locale.getCountry() : countryCode;

        // These four observers are the only channel through which the scheduled registration work
        // reports back to this screen.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.registerActivityUploadMediaSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.registerActivityUploadMediaProgress);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.registerActivityUploadMediaFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.registerActivityUploadMediaFailedMsg);
    }

    /**
     * Gives the back button a circular selector background built from two colors; it needs mBack,
     * which init has already looked up.
     */
    private void initDrawable() {

        Drawable bgDrawable = Theme.createSimpleSelectorCircleDrawable(getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size), ContextCompat.getColor(getApplicationContext(), R.color.transparent), ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
        mBack.setBackground(bgDrawable);
    }

    /**
     * Phones use the regular or large style according to the text-size preference. Tablet options
     * 1 and 2 both use the tablet style, again split by that preference.
     */
    private void initProgressBar() {

        int currentStyle = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;

        if (AndroidUtilities.getTabletOption() == 1) {

            currentStyle = (!Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;

        } else if (AndroidUtilities.getTabletOption() == 2) {

            currentStyle = (!Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        }

        mProgressDialog = new ProgressDialog(this, currentStyle);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_processing));
        // Not cancelable, so the dialog stays until hideProgress runs on success, on failure or on
        // the timeout.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Hides the keyboard for all three fields, then finishes; because mRegistering is still false,
     * finish plays the slide-back animation.
     */
    private void onBackClicked() {

        BaseActivity.hideKeyboard(mEmail);
        BaseActivity.hideKeyboard(mUsername);
        BaseActivity.hideKeyboard(mPassword);

        finish();
    }

    /**
     * Last confirmation before submitting. The dialog shows the address; confirming starts the
     * registration, and the change button only closes the dialog so the user can edit.
     */
    private void onEmailVerifyCheck(String email, String username, String password) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView title_error = ViewUtil.findById(view, R.id.into_title_error);
        title_error.setText(getString(R.string.into_alert_email_check_title));

        TextView desc = ViewUtil.findById(view, R.id.into_desc_error);
        desc.setText(getString(R.string.into_alert_email_check_desc, email));

        builder.setView(view);
        builder.setPositiveButton(R.string.into_btn_check_correct, (dialog, which) -> {

            showProgress();

            // The connectivity result comes back as a message: what 1 means the network is usable,
            // and anything else shows the network error dialog with retry.
            NetworkUtils.isNetworkAvailable(mNetworkHandler = new Handler(msg -> {

                if (msg.what == 1) {

                    Message message = Message.obtain();
                    message.what = 7;

                    // Example: with a profile photo file present the timeout waits 120000 ms,
                    // otherwise 60000 ms, before handler message 7 fires.
                    final long timeOut =  FileUtil.isFileExists(mProfilePath) ? 120000 : 60000; // 1 or 2 minutes
                    mHandler.sendMessageDelayed(message, timeOut);

                    // Only the hash of the password is handed to the background work.
                    String hash = AndroidUtilities.getHash(password);

                    // The profile paths go with the registration only when the main photo file
                    // exists; otherwise the shorter overload registers without media.
                    if (FileUtil.isFileExists(mProfilePath)) {
                        WorkLauncher.scheduleRegisterEmail(email, username, hash, mGender, mSexuality, mPlatFormGoal, mShowAge ? 1 : 0, mBirthday, mCountryCode, mShowGenders, mProfilePath, mProfilePathMedium, mProfilePathSmall, mProfilePathBlurred, mProfilePathNSFW, mProfilePathIsNSFW);
                    } else {
                        WorkLauncher.scheduleRegisterEmail(email, username, hash, mGender, mSexuality, mPlatFormGoal, mShowAge ? 1 : 0, mBirthday, mCountryCode, mShowGenders);
                    }

                } else {

                    hideProgress();
                    onError(getString(R.string.into_alert_error_network_title), getString(R.string.into_alert_error_network_desc), true);
                }

                return true;
            }));
        });

        builder.setNegativeButton(R.string.into_btn_check_change, null);

        // Phones get 14 dp, or 15 dp with large text, and tablets get 17 dp or 18 dp. Both arms of
        // the inner test read the same preference, so tablet options 1 and 2 size alike. The
        // buttons are styled after show because an AlertDialog creates its buttons only then.
        float fontSize = mTabletChoice == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) : AndroidUtilities.dp((mTabletChoice == 1 ? Prefs.getBoolean("preferenceTextSizeLarge", false) : Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Shows a modal error dialog. With retry, the positive button runs onFinishClicked again, so
     * the whole validation repeats; without it, there is only an OK button.
     */
    private void onError(String title, String message, boolean retry) {

        // Errors can arrive from notifications or handler messages after the activity began
        // finishing, and a dialog must not be shown then.
        if (isFinishing()) {
            return;
        }

        // Show the user an error dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        TextView titleError = ViewUtil.findById(view, R.id.into_title_error);
        titleError.setText(title);

        TextView desc = ViewUtil.findById(view, R.id.into_desc_error);
        desc.setText(message);

        builder.setView(view);

        if (retry) {

            builder.setPositiveButton(R.string.into_btn_retry, (dialog, which) -> onFinishClicked());
            builder.setNegativeButton(R.string.into_btn_ok, null);

        } else {
            builder.setPositiveButton(R.string.into_btn_ok, null);
        }

        // Not cancelable, so the user has to press one of the buttons.
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();

        // Checked again right before showing, since the activity may have started finishing while
        // the dialog was built.
        if (isFinishing()) {
            return;
        }

        alertDialog.show();

        // Same size rule as in onEmailVerifyCheck; the size is applied as pixels, and only the
        // buttons that exist for this dialog are styled.
        float fontSize = mTabletChoice == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) : AndroidUtilities.dp((mTabletChoice == 1 ? Prefs.getBoolean("preferenceTextSizeLarge", false) : Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);

        if (retry) {

            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));

        } else {

            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * The first failing rule shows its dialog and stops. Local rules on the username, email and
     * password come first, then the flags from the live checks. Only the short-password case
     * offers retry. Example: a username of 'ab' with an empty email reports the short username,
     * not the email.
     */
    private void onFinishClicked() {

        // The email and username are stripped of whitespace again; the password is read as it is.
        String email = mEmail.getText() != null ? mEmail.getText().toString().replaceAll("\\s", "") : null;
        String username = mUsername.getText() != null ? mUsername.getText().toString().replaceAll("\\s", "") : null;
        String password = mPassword.getText() != null ? mPassword.getText().toString() : null;

        if (TextUtils.isEmpty(username)) {

            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username), false);
            return;
        }

        if (username.length() < 3) {

            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username_short), false);
            return;
        }

        // The 30-character maximum is enforced only here, not in the live check.
        if (username.length() > 30) {

            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username_length), false);
            return;
        }

        if (containsWrongWord(username.toLowerCase())) {

            String badWord = getBadWord(username.toLowerCase());
            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username_bad_word, badWord), false);
            return;
        }

        if (TextUtils.isDigitsOnly(username.toLowerCase())) {

            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_register_username_letter), false);
            return;
        }

        if (TextUtils.isEmpty(email)) {

            onError(getString(R.string.into_alert_error_email_title), getString(R.string.into_alert_error_register_email), false);
            return;
        }

        if (TextUtils.isEmpty(password)) {

            onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_empty), false);
            return;
        }

        if (password.length() < 3) {

            onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_length),true);
            return;
        }

        // Request errors are tested before the used and valid flags, so a failed check gets its
        // own message instead of a misleading 'invalid'.
        if (mIsUsernameErrorOccurred) {

            onError(getString(R.string.into_alert_default_error_username_title), getString(R.string.into_alert_default_error_username_desc), false);
            return;
        }

        if (mIsEmailErrorOccurred) {

            onError(getString(R.string.into_alert_default_error_email_title), getString(R.string.into_alert_default_error_email_desc), false);
            return;
        }

        if (mIsUsernameUsed) {

            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_username_used_desc), false);
            return;
        }

        // Also fails while a check is still pending, because every edit clears the valid flag
        // until a reply sets it.
        if (!mIsUsernameValid) {

            onError(getString(R.string.into_alert_error_username_title), getString(R.string.into_alert_error_username_regex_desc), false);
            return;
        }

        if (mIsEmailUsed) {

            onError(getString(R.string.into_alert_error_email_title), getString(R.string.into_alert_error_email_used_desc), false);
            return;
        }

        if (!mIsEmailValid) {

            onError(getString(R.string.into_alert_error_email_title), getString(R.string.into_alert_error_email_regex_desc), false);
            return;
        }

        // All checks passed; the confirmation dialog takes over from here.
        onEmailVerifyCheck(email, username, password);
    }

    /**
     * Removes the timeout before the failure dialog is shown, so handler message 7 cannot show a
     * second failure dialog later.
     */
    private void onRegisterCompleteError() {

        mHandler.removeMessages(7);
        hideProgress();
    }

    /**
     * Runs on the UI thread and skips the dialog if it has not been created yet.
     */
    private void showProgress() {

        AndroidUtilities.runOnUIThread(() -> {

            if (mProgressDialog !=  null) {
                mProgressDialog.show();
            }
        });
    }

    /**
     * Handles the four upload notifications from the registration work.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {

        if (id == NotificationCenter.registerActivityUploadMediaSuccess) {

            // Success first removes the timeout so it cannot fire after the screen has closed.
            mHandler.removeMessages(7);
            hideProgress();
            BaseActivity.hideKeyboard(mUsername);
            BaseActivity.hideKeyboard(mEmail);
            BaseActivity.hideKeyboard(mPassword);

            // Clears the image loader's memory cache before leaving the screen.
            ImageLoader.getInstance().clearMemory();
            Toast.makeText(this, R.string.into_layout_register_success, Toast.LENGTH_SHORT).show();
            // Set before finish so the overridden finish skips the slide-back animation.
            mRegistering = true;
            finish();

        } else if (id == NotificationCenter.registerActivityUploadMediaProgress) {

            // Only updates the text of a dialog that is already showing; a progress event that
            // arrives otherwise is ignored.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(getString(R.string.into_progress_dialog_finalizing));
            }

        } else if (id == NotificationCenter.registerActivityUploadMediaFailed) {

            onRegisterCompleteError();
            onError(getString(R.string.into_alert_error_register_title), getString(R.string.into_alert_error_register_failed_desc), false);

        } else if (id == NotificationCenter.registerActivityUploadMediaFailedMsg) {

            // The first argument of this notification is expected to be the failure text, shown as
            // the dialog message.
            String errorMsg = (String) args[0];
            onRegisterCompleteError();
            onError(getString(R.string.into_alert_error_register_title), errorMsg, false);
        }
    }

    /**
     * Opens the credentials hint picker for email addresses of the listed account providers; the
     * choice returns to onActivityResult with request code 200. If the picker cannot start, a
     * snackbar is shown, and the next touch shows the keyboard because the caller has already set
     * mIsSmartLockShowed.
     */
    public void findEmailAddresses() {

        HintRequest hintRequest = new HintRequest.Builder()
                .setEmailAddressIdentifierSupported(true)
                .setAccountTypes("https://accounts.google.com","https://www.facebook.com","https://www.linkedin.com","https://login.live.com","https://twitter.com","https://login.yahoo.com","https://www.paypal.com")
                .build();

        PendingIntent hintPickerIntent = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient, hintRequest);

        try {
            startIntentSenderForResult(hintPickerIntent.getIntentSender(), 200, null, 0, 0, 0);
        } catch (Exception e) {
            Snackbar.make(findViewById(android.R.id.content), R.string.into_snackbar_msg_failed_retrieve_emails, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The slide animation is applied only when leaving without a completed registration.
     */
    @Override
    public void finish() {
        super.finish();
        if (!mRegistering) {
            overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
        }
    }

    /**
     * Handles only request 200 with RESULT_OK; a cancelled picker leaves the email field as it
     * was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200) {

            if (resultCode == RESULT_OK) {
                // Credential Picked
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);

                // The picked credential's id holds the email address and is written into the email
                // field, which starts the usual email check.
                String emailText = credential != null ? credential.getId() : null;

                if (!TextUtils.isEmpty(emailText)) {

                    mEmail.setText(emailText);
                    mEmail.setSelection(emailText.length());
                    mEmail.setCursorVisible(false);

                    String name = credential.getName();
                    if (TextUtils.isEmpty(name) && emailText.contains("@")) {

                        String[] email = emailText.split("@");

                        if (email.length < 2) {
                            return;
                        }

                        name = email[0];

                    } else if (TextUtils.isEmpty(name)) {
                        // An empty name with no @ in the address leaves the username untouched.
                        return;
                    }

                    // Whitespace is removed before setting the text, so the username watcher finds
                    // nothing to strip and shows no toast; the set text still starts a username
                    // check.
                    name = name.replaceAll("\\s+", "");
                    mUsername.setText(name);
                    mUsername.setSelection(name.length());
                    mUsername.setCursorVisible(false);

                } else {

                    // The picker returned no address, so the user types one with the keyboard.
                    BaseActivity.showKeyboard(mEmail);
                    mEmail.setCursorVisible(true);
                }
            }
        }

    }

    /**
     * The order matters: the layout is set before init looks up views, init creates the handler
     * and listeners before initData may restore text into the fields, and the progress dialog is
     * created last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        setContentView(mFontSizeLarge ? R.layout.activity_register_email_large : R.layout.activity_register_email);
        buildGoogleApiClient(buildSignInOptions(getString(R.string.into_google_client)));
        init();
        initDrawable();
        initData(savedInstanceState);
        initProgressBar();
    }

    /**
     * Removes the observers and every queued handler message, including the timeouts and debounced
     * checks, so nothing runs against this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.registerActivityUploadMediaSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.registerActivityUploadMediaProgress);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.registerActivityUploadMediaFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.registerActivityUploadMediaFailedMsg);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * Called from initData with the creation bundle; the framework also calls it after onStart, so
     * these assignments run there as well.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        mGender = savedInstanceState.getInt("gender");
        mSexuality = savedInstanceState.getInt("sexuality");
        mPlatFormGoal = savedInstanceState.getInt("platFormGoal");
        mShowGenders = savedInstanceState.getString("showGenders");
        mBirthday = savedInstanceState.getString("birthday");
        mShowAge = savedInstanceState.getBoolean("showAge");

        mProfilePath = savedInstanceState.getString("profilePath");
        mProfilePathMedium = savedInstanceState.getString("profilePathMedium");
        mProfilePathSmall = savedInstanceState.getString("profilePathSmall");
        mProfilePathBlurred = savedInstanceState.getString("profilePathBlurred");
        mProfilePathNSFW = savedInstanceState.getString("profilePathNSFW");
        mProfilePathIsNSFW = savedInstanceState.getInt("profilePathIsNSFW");
        mCountryCode = savedInstanceState.getString("countryCode");

        if (savedInstanceState.containsKey("usernameText")) {

            String usernameText = savedInstanceState.getString("usernameText");

            if (!TextUtils.isEmpty(usernameText)) {

                // Setting the text fires the watchers, which clear the flags and queue a fresh
                // check; the flags are read back from the bundle afterwards, which overrides that
                // reset until the new check answers.
                mUsername.setText(usernameText);
                mUsername.setSelection(usernameText.length());
                mUsername.setCursorVisible(false);
            }
        }

        if (savedInstanceState.containsKey("emailText")) {

            String emailText = savedInstanceState.getString("emailText");

            if (!TextUtils.isEmpty(emailText)) {

                mEmail.setText(emailText);
                mEmail.setSelection(emailText.length());
                mEmail.setCursorVisible(false);
            }
        }

        if (savedInstanceState.containsKey("passwordText")) {

            String passwordText = savedInstanceState.getString("passwordText");

            if (!TextUtils.isEmpty(passwordText)) {

                mPassword.setText(passwordText);
                mPassword.setSelection(passwordText.length());
                mPassword.setCursorVisible(false);
            }
        }

        // Restored after the fields so the values saved with the bundle are the ones left in
        // place.
        mIsUsernameUsed = savedInstanceState.getBoolean("usernameUsed");
        mIsUsernameValid = savedInstanceState.getBoolean("usernameValid");
        mIsUsernameErrorOccurred = savedInstanceState.getBoolean("usernameError");
        mIsSmartLockShowed = savedInstanceState.getBoolean("smartLockShowed");

        mIsEmailUsed = savedInstanceState.getBoolean("emailUsed");
        mIsEmailValid = savedInstanceState.getBoolean("emailValid");
        mIsEmailErrorOccurred = savedInstanceState.getBoolean("emailError");
    }

    /**
     * Text fields are saved only when they are non-empty, so restoring leaves an empty field empty
     * and does not start a check for it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putInt("gender", mGender);
        outState.putInt("sexuality", mSexuality);
        outState.putInt("platFormGoal", mPlatFormGoal);
        outState.putString("birthday", mBirthday);
        outState.putBoolean("showAge", mShowAge);
        outState.putString("showGenders", mShowGenders);

        outState.putString("profilePath", mProfilePath);
        outState.putString("profilePathMedium", mProfilePathMedium);
        outState.putString("profilePathSmall", mProfilePathSmall);
        outState.putString("profilePathBlurred", mProfilePathBlurred);
        outState.putString("profilePathNSFW", mProfilePathNSFW);
        outState.putString("countryCode", mCountryCode);
        outState.putInt("profilePathIsNSFW", mProfilePathIsNSFW);

        if (mUsername.getText() != null && !TextUtils.isEmpty(mUsername.getText().toString())) {
            outState.putString("usernameText", mUsername.getText().toString());
        }

        if (mEmail.getText() != null && !TextUtils.isEmpty(mEmail.getText().toString())) {
            outState.putString("emailText", mEmail.getText().toString());
        }

        if (mPassword.getText() != null && !TextUtils.isEmpty(mPassword.getText().toString())) {
            outState.putString("passwordText", mPassword.getText().toString());
        }

        outState.putBoolean("usernameUsed", mIsUsernameUsed);
        outState.putBoolean("usernameValid", mIsUsernameValid);
        outState.putBoolean("usernameError", mIsUsernameErrorOccurred);
        outState.putBoolean("smartLockShowed", mIsSmartLockShowed);

        outState.putBoolean("emailUsed", mIsEmailUsed);
        outState.putBoolean("emailValid", mIsEmailValid);
        outState.putBoolean("emailError", mIsEmailErrorOccurred);

        // Called last so the subclass values are already in the bundle when the base class saves
        // its own state.
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the note above the finish button: a plain sentence followed by an underlined
     * accent-colored terms link that opens the terms page in a Custom Tab.
     */
    public void setTermsOfUse(TextView textView) {

        SpannableBuilder builder = new SpannableBuilder(this, url -> {

            final Uri uri = Uri.parse("https://www.app.example/terms");

            CustomTabsIntent.Builder builder1 = new CustomTabsIntent.Builder();
            // The Custom Tab uses the primary color for its toolbar, secondary toolbar and
            // navigation bar in the dark color scheme.
            builder1.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, new CustomTabColorSchemeParams.Builder()
                    .setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .build());

            CustomTabsIntent customTabsIntent = builder1.build();
            customTabsIntent.launchUrl(this, uri);
        });
        // Phones get 12 dp, or 13 dp with large text; tablet options 1 and 2 get 14 dp or 15 dp.
        // Example: tablet option 2 with large text gives dp(15).
        int fontSize = AndroidUtilities.dp(mFontSizeLarge ? 13 : 12);
        fontSize = mTabletChoice == 1 ? AndroidUtilities.dp(mFontSizeLarge ? 15 : 14) : mTabletChoice == 2 ? AndroidUtilities.dp(mFontSizeLarge ? 15 : 14) : fontSize;

        builder.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_register_text_color))
                .setDpSize(fontSize).setFont("fonts/Poppins-Light.ttf")
                .apply().append("We won't send you any unnecessary emails. By registering, you agree to our ");

        // The style is cleared between the two parts so the link styling doesn't carry over onto
        // the plain sentence or the reverse.
        builder.clearStyle();

        builder.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))
                .setDpSize(fontSize)
                .setFont("fonts/Poppins-Light.ttf")
                .setUnderline(true)
                .apply().append(getString(R.string.into_sub_terms), this);

        textView.setText(builder.build());
        // LinkMovementMethod lets the clickable span receive taps, and the transparent highlight
        // avoids a colored flash when the link is pressed.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
