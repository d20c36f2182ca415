/*
 * Runs a password-reset screen that takes either an email address or a phone number and sends the
 * matching reset request to the server. The submit button calls onFinishClicked, which validates
 * the input and checks connectivity through a callback handler. For a phone number, a confirmation
 * dialog comes first. Each send then posts a request message to the inner MyHandler, which sends
 * the request and uses a 30-second timeout message plus a sequence counter, so only the latest
 * reply that arrives in time changes the UI. A successful email reset closes the screen, while a
 * successful phone reset stores a 60-second resend lock and opens the verification screen with the
 * returned id.
 */
package com.jalravio.activities.login;

import android.app.AlertDialog;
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.hbb20.CountryCodePicker;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.PhoneNumberFormatter;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.CustomEditText;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as a NotificationCenter observer in init and unregisters in onDestroy, so it observes
 * only while the activity is alive.
 */
public class LoginActivityReset extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Email and phone are kept mutually exclusive: typing a non-empty value in one clears the
     * other, so onFinishClicked normally sees at most one filled field.
     */
    private CustomEditText mEmail, mPhone;
    /**
     * Supplies the calling code that is combined with the typed digits to form the E.164 number.
     */
    private CountryCodePicker mCountryPicker;
    private ScrollView mScrollView;
    /**
     * Read once in onCreate from the "preferenceTextSizeLarge" preference; it picks the large
     * screen layout and the large alert layouts.
     */
    private boolean mFontSizeLarge;
    /**
     * Cached in init; 0 gives phone-sized dialog button text, and any other value gives the larger
     * tablet sizes in both alert builders.
     */
    private int mTabletChoice;
    /**
     * Carries request and timeout messages for both reset paths; created in init and emptied in
     * onDestroy.
     */
    private MyHandler mHandler;
    /**
     * Kept as fields so onDestroy can drop their pending connectivity results; each submission
     * replaces the previous handler for its path.
     */
    private Handler mNetworkHandler1, mNetworkHandler2;
    /**
     * Set only when closing because of loginFinishActivities, which makes finish skip the
     * slide-out animation.
     */
    private boolean mFinishing;
    /**
     * Created once in initProgressDialog and reused by both paths; showProgress replaces its
     * message each time.
     */
    private ProgressDialog mProgressDialog;
    private ImageButton mBack;

    /**
     * Receives digits that onFinishClicked has already filtered and stripped of one leading zero.
     */
    private String getConfiguredE164Number(String countryCode, String input) {
        return PhoneNumberFormatter.formatE164(countryCode, input);
    }

    /**
     * Posts to the UI thread because request callbacks call it as well as UI code; it does nothing
     * if the dialog was never created.
     */
    private void hideProgress() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Must run after setContentView, because it looks up views in the inflated layout, and it
     * creates mHandler before any submission can post to it.
     */
    private void init() {
        mTabletChoice = AndroidUtilities.getTabletOption();
        mHandler = new MyHandler(this);

        mScrollView = findViewById(R.id.into_scroll);
        mCountryPicker = findViewById(R.id.into_country_picker);
        mEmail = findViewById(R.id.into_email);
        mPhone = findViewById(R.id.into_phone);
        mBack = findViewById(R.id.into_back);

        // Goes through the overridden finish, so the slide-out animation plays.
        mBack.setOnClickListener(v -> finish());

        ((Button) findViewById(R.id.into_finish)).setOnClickListener(v -> onFinishClicked());

        // Shows the cursor at the end of any existing text and opens the keyboard; returning false
        // lets the field still handle the touch normally. The scroll is posted so it runs after
        // the current touch event has been processed.
        mEmail.setOnTouchListener((v, event) -> {
            mEmail.setCursorVisible(true);
            String text = mEmail.getText() != null ? mEmail.getText().toString() : "";
            if (!TextUtils.isEmpty(text)) mEmail.setSelection(text.length());
            showKeyboard(v);
            mScrollView.post(() -> mScrollView.scrollTo(mEmail.getMeasuredWidth(), mEmail.getMeasuredHeight()));
            return false;
        });
        // The Done action hides the cursor and keyboard and consumes the action; other actions
        // return false so their default handling still applies.
        mEmail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mEmail.setCursorVisible(false);
                hideKeyboard(mEmail);
                return true;
            }
            return false;
        });
        mEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the phone field fires its watcher with empty text, which does not clear
                // the email field back, so the two watchers cannot loop.
                if (s.length() > 0)
                    mPhone.setText("");
                String temp = s.toString().replaceAll("\\s", "");
                if (!s.toString().equals(temp)) {
                    mEmail.setText(temp);
                    mEmail.setSelection(temp.length());
                    Toast.makeText(getApplicationContext(), R.string.into_toast_no_spaces_allowed,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        mPhone.setOnTouchListener((v, event) -> {
            mPhone.setCursorVisible(true);
            String text = (mPhone.getText() != null ? mPhone.getText().toString() : "");
            if (!TextUtils.isEmpty(text)) mPhone.setSelection(text.length());
            showKeyboard(v);
            return false;
        });
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the email watcher: a non-empty phone value clears the email field, and
                // an empty value does nothing, so the two do not loop.
                if (s.length() > 0)
                    mEmail.setText("");
                // Only whitespace is removed here, so "555 12" becomes "55512"; other separators
                // stay until onFinishClicked filters the number down to digits.
                String temp = s.toString().replaceAll("\\s", "");
                if (!s.toString().equals(temp)) {
                    mPhone.setText(temp);
                    mPhone.setSelection(temp.length());
                    Toast.makeText(getApplicationContext(), R.string.into_toast_no_spaces_allowed,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        mPhone.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mPhone.setCursorVisible(false);
                hideKeyboard(mPhone);
                return true;
            }
            return false;
        });
        // Paired with removeObserver in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.loginFinishActivities);
    }

    /**
     * Builds the circular selector background for the back button from a size resource and two
     * colors; it needs mBack, so it runs after init.
     */
    private void initDrawable() {
        Drawable mDrawable = Theme.createSimpleSelectorCircleDrawable(
                getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size),
                ContextCompat.getColor(getApplicationContext(), R.color.transparent),
                ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
        mBack.setBackground(mDrawable);
    }

    /**
     * Picks the style from the large-text preference and switches to the tablet style when the
     * tablet option is 1 or 2. The dialog is not cancelable, so only hideProgress closes it while
     * a request is running.
     */
    private void initProgressDialog() {
        int theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
        if (AndroidUtilities.getTabletOption() == 1) {
            theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                    R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                    R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
        }
        mProgressDialog = new ProgressDialog(LoginActivityReset.this, theme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_sending_email));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Used on every email failure path. It drops the pending email timeout (what 2) so a second
     * error cannot appear later, then hides the progress dialog.
     */
    private void onEmailError() {
        mHandler.removeMessages(2);
        hideProgress();
    }

    /**
     * Builds the shared error alert. When isNetwork is true, a Retry button runs onFinishClicked
     * again, which re-reads the current fields rather than repeating the earlier values. The
     * dialog is not cancelable, so only its buttons close it.
     */
    private void onError(String title, String desc, boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View layoutAlert = LayoutInflater.from(this).inflate(mFontSizeLarge ?
                R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        ((TextView) ViewUtil.findById(layoutAlert, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(layoutAlert, R.id.into_desc_error)).setText(desc);
        builder.setView(layoutAlert);
        if (isNetwork) {
            builder.setPositiveButton(R.string.into_btn_retry, (dialog1, which1) -> onFinishClicked());
            builder.setNegativeButton(R.string.into_btn_ok, null);
        } else {
            builder.setPositiveButton(R.string.into_btn_ok, null);
        }
        builder.setCancelable(false);
        // An AlertDialog's buttons exist only once it is shown, so their styling below must come
        // after show().
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Sets the size in pixels: 14 dp (15 with large text) when the tablet option is 0,
        // otherwise 17 dp (18 with large text). The sizes are converted by AndroidUtilities.dp and
        // applied as COMPLEX_UNIT_PX so they are not scaled twice.
        float pSize = mTabletChoice == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) :
                AndroidUtilities.dp((mTabletChoice == 1 ? (Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17) :
                        (Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17)));
        if (isNetwork) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, pSize);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, pSize);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Checks in order: both fields empty gives an error; a non-empty phone takes priority over
     * email. The phone needs a valid formatted number, a length of 6 to 18, and no active resend
     * lock. The email only needs an "@". Nothing is sent until the connectivity handler receives
     * what 1.
     */
    private void onFinishClicked() {
        // Strips whitespace again so the checks below see the same text the watchers enforce, even
        // if a field was filled without passing through them.
        String email = mEmail.getText() != null ? mEmail.getText().toString().replaceAll("\\s", "") : "";
        String phone = mPhone.getText() != null ? mPhone.getText().toString().replaceAll("\\s", "") : "";
        String title, desc;
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
            title = getString(R.string.into_alert_error_reset_title);
            desc = getString(R.string.into_alert_error_reset_desc);
            onError(title, desc, false);
        } else {
            if (!TextUtils.isEmpty(phone)) {
                // Keeps only digits and dots, then drops a single leading zero. For example,
                // "(0)20-7946" becomes "0207946" and then "207946" before it is combined with the
                // picker's code.
                String temp = phone.replaceAll("[^\\d.]", "");
                if (!temp.isEmpty()) {
                    if (temp.startsWith("0")) {
                        temp = temp.substring(1);
                    }
                }
                String phoneNumber = getConfiguredE164Number(
                        mCountryPicker.getSelectedCountryCode(), temp);
                // The formatted string is checked with PhoneNumberFormatter before its length, so
                // a number that fails validation never reaches the length rule.
                if (!PhoneNumberFormatter.isValidNumber(phoneNumber)) {
                    title = getString(R.string.into_alert_error_phone_title);
                    desc = getString(R.string.into_alert_error_register_phone_invalid);
                    onError(title, desc, false);
                } else {
                    // The length counts the formatted string, including "+". For example,
                    // "+44207946" has 9 characters and passes; anything under 6 or over 18
                    // characters is rejected.
                    if (phoneNumber.length() < 6 || phoneNumber.length() > 18) {
                        title = getString(R.string.into_alert_error_phone_title);
                        desc = getString(R.string.into_alert_error_register_phone_short_long);
                        onError(title, desc, false);
                    } else {
                        // no keeps the "+" form for the confirmation text; the value passed on for
                        // sending has the "+" removed.
                        final String no = phoneNumber;
                        if (phoneNumber.startsWith("+")) {
                            phoneNumber = phoneNumber.substring(1);
                        }
                        // The lock is stored as now plus 60 s after a successful phone reset; the
                        // default of 0 means there is no lock the first time.
                        long sendAgainAllowedAt =
                                Prefs.getLong("userSendAgainLoginActivityReset", 0);
                        if (System.currentTimeMillis() > sendAgainAllowedAt) {
                            onPhoneNumberCheck(getString(R.string.into_alert_phone_check_title),
                                    getString(R.string.into_alert_phone_check_desc, no), phoneNumber);
                        } else {
                            // The whole remaining wait is shown in seconds. For example, a diff
                            // of 95,300 ms is shown as "95 sec".
                            long diff = sendAgainAllowedAt - System.currentTimeMillis();
                            title = getString(R.string.into_alert_error_register_send_code_again_title);
                            desc = getString(R.string.into_alert_error_register_send_code_again_desc,
                                    String.format(Locale.getDefault(), "%02d sec", TimeUnit.MILLISECONDS.toSeconds(diff)));
                            onError(title, desc, false);
                        }
                    }
                }
            } else {
                if (email.contains("@")) {
                    showProgress(getString(R.string.into_progress_dialog_sending_email));
                    // Connectivity result: what 1 means the network is available and starts the
                    // request; any other value hides the progress dialog and shows a network error
                    // with Retry.
                    mNetworkHandler1 = new Handler((msg) -> {
                        switch (msg.what) {
                            case 1:
                                Message message = new Message();
                                message.what = 2;
                                // Queues the 30-second email timeout (what 2) before the request
                                // message, so a request that never answers still ends in an error;
                                // the reply paths remove it.
                                mHandler.sendMessageDelayed(message, 30 * 1000);
                                mHandler.sendMessage(mHandler.obtainMessage(0, email));
                                break;
                            default:
                                hideProgress();
                                onError(getString(R.string.into_alert_error_network_title),
                                        getString(R.string.into_alert_error_network_desc), true);
                                break;
                        }
                        return true;
                    });
                    // The result arrives later on mNetworkHandler1; the progress dialog is already
                    // showing.
                    NetworkUtils.isNetworkAvailable(mNetworkHandler1);
                } else {
                    title = getString(R.string.into_alert_error_email_title);
                    desc = getString(R.string.into_alert_error_register_email_invalid);
                    onError(title, desc, false);
                }
            }
        }
    }

    /**
     * Phone counterpart of onEmailError: it drops the pending phone timeout (what 3) before hiding
     * the progress dialog.
     */
    private void onPhoneError() {
        mHandler.removeMessages(3);
        hideProgress();
    }

    /**
     * Asks the user to confirm the number before anything is sent. Only the positive button starts
     * the connectivity check and the request; the negative button just closes the dialog so the
     * number can be edited. phoneForMessage has no "+".
     */
    private void onPhoneNumberCheck(String title, String desc, final String phoneForMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View layoutAlert = LayoutInflater.from(LoginActivityReset.this).inflate(mFontSizeLarge ?
                R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        ((TextView) ViewUtil.findById(layoutAlert, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(layoutAlert, R.id.into_desc_error)).setText(desc);
        builder.setView(layoutAlert);
        builder.setPositiveButton(R.string.into_btn_check_correct, (dialog, which) -> {
            showProgress(getString(R.string.into_progress_dialog_sending_code));
            mNetworkHandler2 = new Handler(msg -> {
                switch (msg.what) {
                    case 1:
                        Message message = new Message();
                        message.what = 3;
                        mHandler.sendMessageDelayed(message, 30 * 1000);
                        // Same order as the email path: the 30-second timeout what 3 is queued
                        // first, then request what 1 carrying the phone number.
                        mHandler.sendMessage(mHandler.obtainMessage(1, phoneForMessage));
                        break;
                    default:
                        hideProgress();
                        onError(getString(R.string.into_alert_error_network_title),
                                getString(R.string.into_alert_error_network_desc), true);
                        break;
                }
                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler2);
        });
        builder.setNegativeButton(R.string.into_btn_check_change, null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Uses the same pixel sizes as onError: 14 or 15 dp when the tablet option is 0, otherwise
        // 17 or 18 dp.
        float pSize = mTabletChoice == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) :
                AndroidUtilities.dp((mTabletChoice == 1 ? (Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17) :
                        (Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17)));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, pSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, pSize);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Posts to the UI thread and sets the message before showing, so one dialog serves both the
     * email and the SMS text.
     */
    private void showProgress(String message) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Another login screen broadcasts this to close the flow; mFinishing is set before finish
        // so the override skips the animation.
        if (id == NotificationCenter.loginFinishActivities) {
            mFinishing = true;
            finish();
        }
    }

    /**
     * Calls super.finish first; the reverse slide applies only to closes not caused by the
     * broadcast, including the one after a successful email reset.
     */
    @Override
    public void finish() {
        super.finish();
        if (mFinishing) {
            return;
        }
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * The order matters: the layout depends on mFontSizeLarge, init needs the inflated views,
     * initDrawable needs mBack from init, and the progress dialog must exist before any
     * submission.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        setContentView(mFontSizeLarge ? R.layout.activity_login_reset_large : R.layout.activity_login_reset);
        init();
        initDrawable();
        initProgressDialog();
    }

    /**
     * Emptying the three handlers stops queued timeouts and connectivity results from opening
     * dialogs on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.loginFinishActivities);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler2 != null) {
            mNetworkHandler2.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Static, with a weak reference, so queued messages such as the 30-second timeouts do not keep
     * the activity alive; once it is collected, messages are ignored. Codes: 0 sends the email
     * reset, 1 sends the phone reset, 2 is the email timeout, 3 is the phone timeout.
     */
    private static class MyHandler extends Handler {

        /**
         * A raw WeakReference, which is why handleMessage needs the unchecked cast.
         */
        private final WeakReference mActivity;
        // Replies that arrive after their timeout has fired carry an older number and are ignored.
        private int mRequestSeq;

        MyHandler(LoginActivityReset activity) {
            mActivity = new WeakReference(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(final Message msg) {
            final LoginActivityReset activity = (LoginActivityReset) mActivity.get();
            if (activity != null) {
                int what = msg.what;
                String title;
                String desc;
                //noinspection SwitchIntDef
                switch (what) {
                    case 0:
                        try {
                            final String email = (String) msg.obj;
                            // Each request takes a new number that its callbacks capture; a reply
                            // returns early unless it still matches the counter. For example, a
                            // request gets 4, its timeout raises the counter to 5, and a later
                            // reply sees 4 != 5 and is dropped.
                            final int seq = ++mRequestSeq;
                            RequestParams params = new RequestParams();
                            params.add("action", "resetPasswordWithEmail");
                            params.add("appKey", "YOUR_APP_KEY");
                            params.add("userEmail", email);
                            request.
                                    execute(params, new request.getResponseListener() {
                                        @Override
                                        public void onFailure(String statusCode) {
                                            // A failure logs a breadcrumb, cancels the timeout,
                                            // and shows a non-retry email error.
                                            if (seq != mRequestSeq) return;
                                            FirebaseCrashlytics.getInstance()
                                                    .log(activity.getString(R.string.into_crash_server_sms));
                                            activity.onEmailError();
                                            activity.onError(
                                                    activity.getString(R.string.into_alert_error_email_sent_title),
                                                    activity.getString(R.string.into_alert_error_email_sent_desc),
                                                    false
                                            );
                                        }

                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            if (seq != mRequestSeq) return;
                                            try {
                                                // Removing what 2 keeps the timeout from showing an
                                                // error after the reset has already succeeded.
                                                if (response.getInt("success") == 1) {       //the reset email was sent...close this screen
                                                    activity.hideProgress();
                                                    activity.mHandler.removeMessages(2);
                                                    Toast.makeText(activity,
                                                            R.string.into_toast_reset_email_sent, Toast.LENGTH_SHORT).show();
                                                    activity.finish();
                                                } else {                                           //there was an error, output the error...
                                                    activity.onEmailError();
                                                    // Shows the server's "error" text as the
                                                    // description; if the key is missing, getString
                                                    // throws and the catch shows the generic email
                                                    // error.
                                                    String serverMsg = response.getString("error");
                                                    String title =
                                                            activity.getString(R.string.into_alert_error_title);
                                                    activity.onError(title, serverMsg, false);
                                                }
                                            } catch (JSONException e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                activity.onEmailError();
                                                String title =
                                                        activity.getString(R.string.into_alert_error_email_sent_title);
                                                String desc =
                                                        activity.getString(R.string.into_alert_error_email_sent_desc);
                                                activity.onError(title, desc, false);
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            // Any exception while building or sending the request is recorded and
                            // handled like a failed reply, including cancelling the timeout.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            activity.onEmailError();
                            title = activity.getString(R.string.into_alert_error_email_sent_title);
                            desc = activity.getString(R.string.into_alert_error_email_sent_desc);
                            activity.onError(title, desc, false);
                        }
                        break;
                    case 1:
                        try {
                            final String phone = (String) msg.obj;
                            // The phone path shares the counter with the email path, so starting
                            // either request makes any earlier pending reply stale.
                            final int seq = ++mRequestSeq;
                            RequestParams params = new RequestParams();
                            params.add("action", "resetPasswordWithPhone");
                            params.add("appKey", "YOUR_APP_KEY");
                            params.add("userPhone", phone);
                            request.execute(params, new request.getResponseListener() {
                                @Override
                                public void onFailure(String statusCode) {
                                    if (seq != mRequestSeq) return;
                                    FirebaseCrashlytics.getInstance()
                                            .log(activity.getString(R.string.into_crash_server_sms));
                                    activity.onPhoneError();
                                    activity.onError(activity.getString(R.string.into_alert_error_sms_title),
                                            activity.getString(R.string.into_alert_error_sms_failed_desc),
                                            false);
                                }

                                @Override
                                public void onSuccess(JSONObject response) {
                                    if (seq != mRequestSeq) return;
                                    try {
                                        int success = response.getInt("success");
                                        if (success == 1) {
                                            // Even with success 1, an id of 0 is treated as a
                                            // failed send; a missing "id" throws and falls to the
                                            // SMS error in the catch.
                                            int verifyId = response.getInt("id");
                                            if (verifyId != 0) {
                                                // Starts the 60-second resend lock; until it
                                                // expires, onFinishClicked shows the remaining wait
                                                // instead of the confirmation dialog.
                                                Prefs.putLong("userSendAgainLoginActivityReset", System.currentTimeMillis() + 60 * 1000);
                                                // Cancels the phone timeout directly on this
                                                // handler, then opens the verify screen with the id
                                                // and the number without "+". This screen is not
                                                // finished, so it stays underneath.
                                                MyHandler.this.removeMessages(3);
                                                activity.hideProgress();
                                                Intent intent = new Intent(activity, LoginActivityVerify.class);
                                                intent.putExtra("verifyId", verifyId);
                                                intent.putExtra("phone", phone);
                                                activity.startActivity(intent);
                                                activity.overridePendingTransition(R.anim.into_anim_slide_from_right,
                                                        R.anim.into_anim_slide_to_left);
                                            } else {
                                                activity.onPhoneError();
                                                String title =
                                                        activity.getString(R.string.into_alert_error_verify_title);
                                                String desc =
                                                        activity.getString(R.string.into_alert_error_sms_failed_2_desc);
                                                activity.onError(title, desc, false);
                                            }
                                        } else {
                                            activity.onPhoneError();
                                            String serverMsg = response.getString("error");
                                            String title =
                                                    activity.getString(R.string.into_alert_error_title);
                                            activity.onError(title, serverMsg, false);
                                        }
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        activity.onPhoneError();
                                        String title =
                                                activity.getString(R.string.into_alert_error_sms_title);
                                        String desc =
                                                activity.getString(R.string.into_alert_error_sms_failed_desc);
                                        activity.onError(title, desc, false);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            activity.onPhoneError();
                            title = activity.getString(R.string.into_alert_error_sms_title);
                            desc = activity.getString(R.string.into_alert_error_sms_failed_desc);
                            activity.onError(title, desc, false);
                        }
                        break;
                    // Email timeout: removes any queued request 0 not yet handled and raises the
                    // counter so a late reply is ignored, then shows the email error.
                    case 2:
                        removeMessages(0);
                        mRequestSeq++;
                        activity.hideProgress();
                        title = activity.getString(R.string.into_alert_error_email_sent_title);
                        desc = activity.getString(R.string.into_alert_error_email_sent_desc);
                        activity.onError(title, desc, false);
                        break;
                    // Phone timeout: removes any queued request 1, raises the counter so a late
                    // reply is dropped, and shows the SMS error.
                    case 3:
                        removeMessages(1);
                        mRequestSeq++;
                        activity.hideProgress();
                        title = activity.getString(R.string.into_alert_error_sms_title);
                        desc = activity.getString(R.string.into_alert_error_sms_failed_desc);
                        activity.onError(title, desc, false);
                        break;
                }
            }
        }
    }
}
