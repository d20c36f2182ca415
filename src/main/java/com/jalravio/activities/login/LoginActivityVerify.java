/*
 * Runs the second step of a phone-based password reset: the user enters a six-digit SMS code, the
 * server checks it, and on success LoginActivityPassword opens. Each server call starts with
 * NetworkUtils.isNetworkAvailable, which answers on a local Handler. That handler queues a request
 * message and a 30-second timeout message on MyHandler. The request's callbacks act only while
 * their timeout message is still queued, so a reply that arrives after the timeout is dropped. A
 * "Send again?" link asks for a new code, rate-limited by a timestamp in Prefs. NotificationCenter
 * can fill in the code or close the activity.
 */
package com.jalravio.activities.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity observes two NotificationCenter events, registered in init and removed in
 * onDestroy. It keeps the phone number and the server-issued verification id across re-creation
 * through the saved-state bundle.
 */
public class LoginActivityVerify extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    // Messages: 1 = verify code, 2 = send code again, 3 = verify timeout, 4 = send code timeout
    private static class MyHandler extends Handler {
        /**
         * Holds the activity weakly, so a 30-second timeout message still in the queue does not
         * keep a closed activity in memory; once the activity is collected, messages are ignored.
         */
        private final WeakReference mActivity;

        MyHandler(LoginActivityVerify activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The raw WeakReference needs this cast; a null result skips the switch entirely.
            LoginActivityVerify activity = (LoginActivityVerify) mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        try {
                            // The pin text is read again here rather than passed in the message,
                            // since this runs after onFinishClicked has already validated it.
                            String verify = "";
                            if (activity.mVerify.getText() != null) {
                                verify = activity.mVerify.getText().toString();
                            }

                            if (TextUtils.isEmpty(verify)) {
                                activity.onVerifyError();
                                activity.onError(activity.getString(R.string.into_alert_error_sms_verify_title),
                                        activity.getString(R.string.into_alert_error_sms_verify_failed_desc), false);
                                break;
                            }

                            RequestParams params = new RequestParams();
                            params.add("action", "checkPhonePasswordReset");
                            params.add("appKey", "YOUR_APP_KEY");
                            params.add("code", verify);
                            params.add("id", String.valueOf(activity.mVerifyId));

                            // An effectively final copy, so the anonymous callback can put the
                            // submitted code into the next activity's intent.
                            String finalVerify = verify;
                            request.execute(params, new request.getResponseListener() {
                                @Override
                                public void onFailure(String error) {
                                    // hasMessages(3) is false once the timeout has fired or
                                    // onVerifyError removed it, so a failure reported after the
                                    // user was already told about a timeout shows no second
                                    // dialog.
                                    if (!hasMessages(3)) return;
                                    FirebaseCrashlytics.getInstance().log(activity.getString(R.string.into_crash_server_verify_sms));
                                    activity.onVerifyError();
                                    activity.onError(activity.getString(R.string.into_alert_error_sms_verify_title),
                                            activity.getString(R.string.into_alert_error_sms_verify_failed_desc), false);
                                }

                                @SuppressWarnings("ConstantConditions")
                                @Override
                                public void onSuccess(JSONObject json) {
                                    // Same guard as onFailure: a success that arrives after the
                                    // timeout is dropped and never opens the password screen.
                                    if (!hasMessages(3)) return;
                                    try {
                                        // A success value of 1 means the code was accepted; any
                                        // other value shows the server's "error" text, and a
                                        // missing key lands in the JSONException branch.
                                        if (json.getInt("success") == 1) {
                                            activity.hideProgress();
                                            // Removing the timeout here keeps message 3 from
                                            // firing while LoginActivityPassword is open and
                                            // showing an error over it.
                                            removeMessages(3);

                                            Intent i = new Intent(activity, LoginActivityPassword.class);
                                            i.putExtra("verifyCode", finalVerify);
                                            i.putExtra("verifyId", activity.mVerifyId);
                                            i.putExtra("phone", activity.mPhone);
                                            // Request code 200 is matched in onActivityResult,
                                            // where RESULT_OK closes this screen as well.
                                            activity.startActivityForResult(i, 200);
                                            activity.overridePendingTransition(R.anim.into_anim_slide_from_right,
                                                    R.anim.into_anim_slide_to_left);
                                        } else {
                                            activity.onVerifyError();
                                            String error = json.getString("error");
                                            activity.onError(activity.getString(R.string.into_alert_error_title), error, false);
                                        }
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        activity.onVerifyError();
                                        activity.onError(activity.getString(R.string.into_alert_error_sms_verify_title),
                                                activity.getString(R.string.into_alert_error_sms_verify_failed_desc), false);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            activity.onVerifyError();
                            activity.onError(activity.getString(R.string.into_alert_error_sms_verify_title),
                                    activity.getString(R.string.into_alert_error_sms_verify_failed_desc), false);
                        }
                        break;
                    case 2:
                        try {
                            RequestParams params = new RequestParams();
                            params.add("action", "resetPasswordWithPhone");
                            params.add("appKey", "YOUR_APP_KEY");
                            params.add("userPhone", activity.mPhone);

                            request.execute(params, new request.getResponseListener() {
                                @Override
                                public void onFailure(String error) {
                                    // Only acts while timeout message 4 is still queued, mirroring
                                    // the verify branch.
                                    if (!hasMessages(4)) return;
                                    FirebaseCrashlytics.getInstance().log(activity.getString(R.string.into_crash_server_sms));
                                    activity.onSendCodeError();
                                    activity.onError(activity.getString(R.string.into_alert_error_sms_title),
                                            activity.getString(R.string.into_alert_error_sms_failed_desc), false);
                                }

                                @SuppressWarnings("ConstantConditions")
                                @Override
                                public void onSuccess(JSONObject json) {
                                    if (!hasMessages(4)) return;
                                    try {
                                        if (json.getInt("success") == 1) {
                                            // Both fields are read before the check below, so a
                                            // reply without "id" or "code" falls into the
                                            // JSONException branch.
                                            int id = json.getInt("id");
                                            int code = json.getInt("code");

                                            // A reply is rejected when its code value is below 6
                                            // or its id is 0; in that case mVerifyId keeps its
                                            // previous value and the timeout is cleared by
                                            // onSendCodeError.
                                            if (code < 6 || id == 0) {
                                                activity.onSendCodeError();
                                                activity.onError(activity.getString(R.string.into_alert_error_verify_title),
                                                        activity.getString(R.string.into_alert_error_sms_failed_2_desc), false);
                                                return;
                                            }

                                            // The new id replaces the old one, so the next verify
                                            // request is sent with this id.
                                            activity.mVerifyId = id;
                                            removeMessages(4);
                                            activity.hideProgress();

                                            // Stores the earliest time another send is allowed,
                                            // one minute from now. For example, a tap 18000 ms
                                            // later finds 42000 ms left and is refused with a
                                            // toast.
                                            Prefs.putLong("userSendAgainLoginActivityReset",
                                                    System.currentTimeMillis() + 60000L);
                                            Snackbar.make(activity.findViewById(android.R.id.content),
                                                    R.string.into_snack_verify_code_send, Snackbar.LENGTH_LONG).show();
                                        } else {
                                            activity.onSendCodeError();
                                            String error = json.getString("error");
                                            activity.onError(activity.getString(R.string.into_alert_error_title), error, false);
                                        }
                                    } catch (JSONException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        activity.onSendCodeError();
                                        activity.onError(activity.getString(R.string.into_alert_error_sms_title),
                                                activity.getString(R.string.into_alert_error_sms_failed_desc), false);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            activity.onSendCodeError();
                            activity.onError(activity.getString(R.string.into_alert_error_sms_title),
                                    activity.getString(R.string.into_alert_error_sms_failed_desc), false);
                        }
                        break;
                    case 3:
                        // Only a verify message that is still queued is dropped here. A request
                        // already sent is not cancelled, but its reply is then ignored.
                        removeMessages(1);
                        activity.hideProgress();
                        activity.onError(activity.getString(R.string.into_alert_error_sms_title),
                                activity.getString(R.string.into_alert_error_sms_failed_desc), false);
                        break;
                    case 4:
                        // Same as case 3, but for the send-again timeout: it drops a queued
                        // message 2, and a reply to a request already sent is then ignored.
                        removeMessages(2);
                        activity.hideProgress();
                        activity.onError(activity.getString(R.string.into_alert_error_sms_title),
                                activity.getString(R.string.into_alert_error_sms_failed_desc), false);
                        break;
                }
            }
        }
    }

    /**
     * Set only by the loginFinishActivities notification; it makes finish() skip the slide-back
     * animation.
     */
    private boolean mFinishing;

    private String mPhone;
    /**
     * The server's id for the current code; 0 means no usable session, and onFinishClicked then
     * refuses to verify and closes.
     */
    private int mVerifyId;

    /**
     * Receives the network-availability answer for a verify attempt; kept in a field so onDestroy
     * can clear its queue.
     */
    private Handler mNetworkHandler1;
    /**
     * Same as mNetworkHandler1, but for a send-again attempt.
     */
    private Handler mNetworkHandler2;
    private MyHandler mHandler;
    private ProgressDialog mProgressDialog;

    private ScrollView mScrollView;

    private TextView mDescription;

    private ImageButton mBack;

    private PinEntryEditText mVerify;
    private TextView mWrongNumber;

    private boolean mFontSizeLarge;
    /**
     * Value from AndroidUtilities.getTabletOption; 0 selects phone sizes, and 1 or 2 select the
     * larger sizes used below.
     */
    private int mTabletChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        // The large-text preference picks between two layouts. It is read once here and reused for
        // dialog layouts and font sizes.
        setContentView(mFontSizeLarge ? R.layout.activity_login_phone_verfiy_large : R.layout.activity_login_phone_verfiy);
        init();
        // initData must run after init, because sendCodeAgain writes into mDescription, which init
        // looks up.
        initData(savedInstanceState);
        initDrawable();
        initProgressDialog();
    }

    private void init() {
        mTabletChoice = AndroidUtilities.getTabletOption();

        mScrollView = findViewById(R.id.into_scroll);

        mDescription = findViewById(R.id.into_desc);

        mBack = findViewById(R.id.into_back);
        // Both the back button and the wrong-number link just close the screen, returning to the
        // phone-entry step.
        mBack.setOnClickListener(v -> finish());

        mVerify = findViewById(R.id.into_verify);

        Button btnFinish = findViewById(R.id.into_finish);
        btnFinish.setOnClickListener(v -> onFinishClicked());

        mWrongNumber = findViewById(R.id.into_wrong_number);
        mWrongNumber.setOnClickListener(v -> finish());
        mHandler = new MyHandler(this);

        mVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Auto-submits when the sixth character arrives, whether typed or set by a
                // received SMS code. The 350 ms delay lets the last digit show before the progress
                // dialog covers it.
                if (charSequence.length() == 6) {
                    AndroidUtilities.runOnUIThread(() -> onFinishClicked(), 350);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Posted so it runs after layout, when the pin field has measured sizes; it scrolls by the
        // field's width and height to bring it into view on small screens.
        mScrollView.post(() -> mScrollView.scrollTo(mVerify.getMeasuredWidth(), mVerify.getMeasuredHeight()));

        // Both registrations are undone in onDestroy; without that, NotificationCenter would keep
        // calling into a destroyed activity.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.loginFinishActivities);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.registerVerifyCodeReceived);
    }

    private void initDrawable() {
        // Pressed-state selectors: a circle for the back button and a rounded rectangle of 12 dp
        // for the wrong-number link, both turning the fashion_white_85 color when pressed.
        Drawable backResources = Theme.createSimpleSelectorCircleDrawable(getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size), ContextCompat.getColor(getApplicationContext(), R.color.transparent), ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
        Drawable wrongNumberResources = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(12), ContextCompat.getColor(getApplicationContext(), R.color.into_settings_bg_view), ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));

        mBack.setBackground(backResources);
        mWrongNumber.setBackground(wrongNumberResources);
    }

    private void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // With saved state, the phone and id come back through onRestoreInstanceState. With
        // neither saved state nor an intent, a toast is shown and the activity closes two seconds
        // later.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (intent == null) {
            Toast.makeText(this, R.string.into_layout_register_error_intent_null, Toast.LENGTH_SHORT).show();
            AndroidUtilities.runOnUIThread(this::finish, 2000);
            return;
        }

        // A missing verifyId extra defaults to 0, which onFinishClicked treats as no active
        // session.
        mPhone = intent.getStringExtra("phone");
        mVerifyId = intent.getIntExtra("verifyId", 0);

        sendCodeAgain(mDescription);
    }

    public void sendCodeAgain(TextView view) {
        // Base size is 13 dp, or 14 dp with large text; both tablet options raise it to 16 dp, or
        // 15 dp with large text.
        int fontSize = AndroidUtilities.dp(mFontSizeLarge ? 14 : 13);

        if (mTabletChoice == 1) {
            fontSize = AndroidUtilities.dp(mFontSizeLarge ? 15 : 16);
        } else if (mTabletChoice == 2) {
            fontSize = AndroidUtilities.dp(mFontSizeLarge ? 15 : 16);
        }

        SpannableBuilder builder = new SpannableBuilder(this, (text) -> {
            // The link handler is a no-op guard while the stored resend time lies in the future;
            // 0, the default, means a send is allowed right away.
            long timestamp = Prefs.getLong("userSendAgainLoginActivityReset", 0);

            if (AndroidUtilities.getCurrentTime() > timestamp) {
                int title = R.string.into_alert_error_phone_title;
                int desc = R.string.into_alert_error_register_phone;

                if (!TextUtils.isEmpty(mPhone)) {
                    // Only numbers of 6 to 18 characters, counting any "+", lead to the
                    // confirmation dialog. A non-empty number outside that range shows the
                    // short-or-long error, and an empty one shows the generic phone error.
                    if (mPhone.length() >= 6 && mPhone.length() <= 18) {
                        String telphone;

                        // The number is shown with a leading "+": for example "441234567" becomes
                        // "+441234567", and a number that already has "+" is left as is.
                        if (mPhone.contains("+")) {
                            telphone = mPhone;
                        } else {
                            telphone = "+" + mPhone;
                        }

                        onPhoneNumberCheck(getString(R.string.into_alert_phone_check_title),
                                getString(R.string.into_alert_phone_check_desc, telphone));
                        return;
                    }

                    desc = R.string.into_alert_error_register_phone_short_long;
                }

                onError(getString(title), getString(desc), false);
                return;
            }

            // Time left before another send is allowed, shown whole in seconds: for example, mills
            // = 42500 gives "42 sec" and mills = 75000 gives "75 sec".
            final long mills = timestamp - AndroidUtilities.getCurrentTime();

            // The %02d pattern pads to two digits, so 5000 ms left shows as "05 sec".
            Toast.makeText(getApplicationContext(), getString(R.string.into_alert_error_register_send_code_again_desc,
                    String.format(Locale.getDefault(), "%02d sec", TimeUnit.MILLISECONDS.toSeconds(mills))), Toast.LENGTH_SHORT).show();
        });

        String phone;

        if (!mPhone.contains("+")) {
            phone = "+" + mPhone;
        } else {
            phone = mPhone;
        }

        // Two styled runs are built: plain descriptive text, then an underlined accent-colored
        // "Send again?" whose click goes to the handler above. clearStyle between them stops the
        // first style from carrying over.
        builder.createStyle()
                .setDpSize(fontSize)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_register_text_color))
                .setFont("fonts/Poppins-Light.ttf")
                .apply()
                .append("Please enter the code that was just sent to " + phone + ". ");

        builder.clearStyle();

        builder.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))
                .setFont("fonts/Poppins-Light.ttf")
                .setDpSize(fontSize)
                .setUnderline(true)
                .apply()
                .append("Send again?", this);

        view.setText(builder.build());

        // LinkMovementMethod is what makes the clickable span respond to taps; the transparent
        // highlight hides the selection flash when it is tapped.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(Color.TRANSPARENT);
    }

    private void onFinishClicked() {
        String verify = "";

        if (mVerify.getText() != null) {
            verify = mVerify.getText().toString();
        }

        if (TextUtils.isEmpty(verify)) {
            onError(getString(R.string.into_alert_error_verify_title),
                    getString(R.string.into_alert_error_register_verify), false);
            return;
        }

        // Codes shorter than six characters are rejected before any network work; the TextWatcher
        // only auto-submits at exactly six.
        if (verify.length() < 6) {
            onError(getString(R.string.into_alert_error_verify_title),
                    getString(R.string.into_alert_error_register_verify_short), false);
            return;
        }

        if (mVerifyId == 0) {
            onError(getString(R.string.into_alert_error_verify_title),
                    getString(R.string.into_alert_error_sms_failed_3_desc), false);

            // With no verification id there is nothing to check against, so the error dialog is
            // shown and the screen closes to restart from phone entry.
            finish();
            return;
        }

        showProgress(getString(R.string.into_progress_dialog_verifying_code));

        // A what of 1 is treated as network available. The 30 s timeout is queued before the
        // request message, so the request callbacks already see message 3 pending when they check
        // hasMessages(3).
        mNetworkHandler1 = new Handler((msg) -> {
            if (msg.what == 1) {
                Message message = new Message();
                message.what = 3;

                mHandler.sendMessageDelayed(message, 30000L);
                mHandler.sendMessage(mHandler.obtainMessage(1));
            } else {
                hideProgress();
                onError(getString(R.string.into_alert_error_network_title),
                        getString(R.string.into_alert_error_network_desc), true);
            }

            return true;
        });

        // The answer arrives on mNetworkHandler1, so the request itself starts only in that
        // callback.
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    private void onSendCodeError() {
        // Dropping timeout message 4 means hasMessages(4) is false from now on, so any later reply
        // to the same send is ignored.
        mHandler.removeMessages(4);
        hideProgress();
    }

    private void onVerifyError() {
        // Same as onSendCodeError for the verify timeout, message 3.
        mHandler.removeMessages(3);
        hideProgress();
    }

    /**
     * Shows a non-cancelable dark alert with the given title and text. When networkType is true, a
     * Retry button runs onFinishClicked again next to an OK button; otherwise only OK is shown.
     */
    private void onError(String title, String desc, boolean networkType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        ((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(desc);

        builder.setView(view);

        if (networkType) {
            builder.setPositiveButton(R.string.into_btn_retry, (dialogInterface, i) -> onFinishClicked())
                    .setNegativeButton(R.string.into_btn_ok, null);
        } else {
            builder.setPositiveButton(R.string.into_btn_ok, null);
        }

        builder.setCancelable(false);

        // The buttons are styled only after show(), because AlertDialog creates its button views
        // when the dialog is shown.
        AlertDialog dialog = builder.create();
        dialog.show();

        int textSize;

        // Phones get 14 dp, or 15 dp with large text; any tablet option gets 17 dp, or 18 dp with
        // large text. The size is applied in pixels so it is not scaled a second time.
        if (mTabletChoice == 0) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        } else {
            textSize = AndroidUtilities.dp((mTabletChoice == 1 ? Prefs.getBoolean("preferenceTextSizeLarge", false) :
                    Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        }

        if (networkType) {
            dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        }

        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    private void onPhoneNumberCheck(String title, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        ((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(desc);

        builder.setView(view);
        // Confirming the number runs the same network-check chain as verification, but queues
        // timeout 4 and send message 2. Choosing change closes this screen so the number can be
        // edited.
        builder.setPositiveButton(R.string.into_btn_check_correct, (dialogInterface, i) -> {
            showProgress(getString(R.string.into_progress_dialog_sending_code));

            mNetworkHandler2 = new Handler((msg) -> {
                if (msg.what == 1) {
                    Message message = new Message();
                    message.what = 4;

                    // Timeout first, then the request, so the send callbacks find message 4
                    // pending when they check for it.
                    mHandler.sendMessageDelayed(message, 30000L);
                    mHandler.sendMessage(mHandler.obtainMessage(2));
                } else {
                    hideProgress();
                    onError(getString(R.string.into_alert_error_network_title),
                            getString(R.string.into_alert_error_network_desc), true);
                }

                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler2);
        }).setNegativeButton(R.string.into_btn_check_change, (dialogInterface, i) -> finish());

        AlertDialog dialog = builder.create();
        int textSize;

        if (mTabletChoice == 0) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        } else {
            textSize = AndroidUtilities.dp((mTabletChoice == 1 ? Prefs.getBoolean("preferenceTextSizeLarge", false) :
                    Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        }

        dialog.show();

        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    private void initProgressDialog() {
        // Starts from the phone style, switches to its large variant when large text is set, and
        // both tablet options then override it with the tablet_1 styles.
        int style = R.style.into_progress_style_tord;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            style = R.style.into_progress_style_tord_large;
        }

        if (AndroidUtilities.getTabletOption() == 1) {
            style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord_large :
                    R.style.into_progress_style_tablet_1_tord;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord_large :
                    R.style.into_progress_style_tablet_1_tord;
        }

        mProgressDialog = new ProgressDialog(this, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_verifying_code));
        // Not cancelable, so the dialog stays until hideProgress runs on a reply, an error or a
        // timeout.
        mProgressDialog.setCancelable(false);
    }

    private void showProgress(String message) {
        // Both progress helpers go through AndroidUtilities.runOnUIThread. The null check covers a
        // call made before initProgressDialog has run.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    private void hideProgress() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void finish() {
        // The activity is always finished; the flag only decides whether the slide-to-right exit
        // animation is applied.
        super.finish();

        if (mFinishing) {
            return;
        }

        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 200 is the password screen started after a successful verify; its RESULT_OK
        // means the reset is done, so this step closes too.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.registerVerifyCodeReceived) {
            // The first argument is taken as the received code; setting it fires the TextWatcher,
            // which auto-submits a six-character code.
            String code = (String) args[0];

            if (TextUtils.isEmpty(code)) {
                return;
            }

            mVerify.setText(code);
        } else if (id == NotificationCenter.loginFinishActivities) {
            // Set before finish so the exit animation is skipped when the whole login flow closes
            // at once.
            mFinishing = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Removing everything here stops pending timeout and request messages from showing
            // dialogs on a destroyed activity; the network handlers are cleared for the same
            // reason.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler2 != null) {
            mNetworkHandler2.removeCallbacksAndMessages(null);
        }

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.loginFinishActivities);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.registerVerifyCodeReceived);

        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Mirrors onSaveInstanceState; a missing verifyId key reads as 0.
        mPhone = savedInstanceState.getString("phone");
        mVerifyId = savedInstanceState.getInt("verifyId");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("phone", mPhone);
        outState.putInt("verifyId", mVerifyId);
        super.onSaveInstanceState(outState);
    }
}
