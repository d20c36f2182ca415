/*
 * Runs the last registration step: it starts phone-number verification with FirebaseAuth, takes
 * the six-digit code, signs in with the resulting credential, and then hands the collected profile
 * data to a background registration job. onCreate fixes the call order: init binds the views,
 * initData copies the fields, initCallbacks builds mCallbacks, and startPhoneNumberVerification
 * creates mAuth and passes it those callbacks. The callbacks fill mVerificationId and
 * mResendToken, which the finish button and the resend dialog read later. After sign-in, the
 * outcome arrives through NotificationCenter events or through the timeout message on mHandler,
 * and either one closes the progress dialog.
 */
package com.jalravio.activities.register;

import static com.jalravio.utils.AndroidUtilities.dp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements the NotificationCenter delegate so that upload success, progress and failure events
 * reach didReceivedNotification. The four observers added in init are removed in onDestroy.
 */
public class RegisterActivityVerify extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    public static final String TAG = "RegisterActivityVerify";
    private PinEntryEditText mVerify;
    private TextView mDescription, mWrongNumber;
    private ImageButton mBack;
    /**
     * Tablet layout option read once in init. onError and onPhoneNumberCheck treat 0 as
     * phone-sized and every other value as tablet-sized when choosing dialog button text size.
     */
    private int mTabletChoice;
    private boolean mFontSizeLarge;
    private ScrollView mScrollView;
    /**
     * mRegistering becomes true only on upload success, and finish then skips the slide-back
     * animation.
     */
    private boolean mShowAge , mRegistering;
    private String mPassword, mUsername, mCountryCode, mBirthday, mPhone, mShowGenders, mProfilePath, mProfilePathMedium,
            mProfilePathSmall, mProfilePathBlurred, mProfilePathNSFW;
    /**
     * mProfilePathIsNSFW is an int flag, defaulting to 0, that is passed unchanged to the
     * registration job only when a profile file exists.
     */
    private int mProfilePathIsNSFW, mGender, mSexuality, mPlatformGoal;
    /**
     * Delivers the delayed what==0 message that ends registration as failed if no upload result
     * arrives in time.
     */
    private MyHandler mHandler;
    private ProgressDialog mProgressDialog;
    /**
     * Created on each successful sign-in to receive the result of NetworkUtils.isNetworkAvailable,
     * where what==1 means the network is usable.
     */
    private Handler mNetworkHandler;
    //verify
    private FirebaseAuth mAuth;
    /**
     * Null until onCodeSent runs. onFinishClicked passes it to getCredential, and an
     * IllegalArgumentException thrown there is turned into an error dialog.
     */
    private String mVerificationId;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Token from onCodeSent, passed back in resendVerificationCode so that a new SMS is forced for
     * the same number.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * Set true when verification starts and false when it completes or fails. It is also written
     * to and read from the saved instance state.
     */
    private boolean mVerificationInProgress = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same large-text preference picks the layout here and the text sizes used further
        // down.
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        setContentView(mFontSizeLarge ? R.layout.activity_register_phone_verfiy_large :
                R.layout.activity_register_phone_verfiy);
        // init must run before initData, because initData ends with sendCodeAgain, which writes
        // into mDescription and reads mTabletChoice, and both are set in init.
        init();
        initData(savedInstanceState);
        // mCallbacks must exist before startPhoneNumberVerification, because the PhoneAuthOptions
        // built there capture it.
        initCallbacks();
        initDrawable();
        initProgressDialog();
        startPhoneNumberVerification();
    }

    /**
     * Binds the views, wires the back button and the wrong-number link to finish, labels the step
     * as 6 of 6, and builds the terms link.
     */
    private void init() {
        mScrollView = findViewById(R.id.into_scroll);
        mVerify = findViewById(R.id.into_verify);
        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> finish());
        TextView progress = findViewById(R.id.into_register_progress);
        Button finish = findViewById(R.id.into_finish);
        finish.setOnClickListener(v -> onFinishClicked());
        TextView terms = findViewById(R.id.into_terms);
        mDescription = findViewById(R.id.into_desc);
        mWrongNumber = findViewById(R.id.into_wrong_number);
        mWrongNumber.setOnClickListener(v -> finish());
        mTabletChoice = AndroidUtilities.getTabletOption();
        setRegisterProgress(progress, "6", " / 6");
        setTermsOfUse(terms);
        mHandler = new MyHandler(this);
        // Posted so that it runs after layout, when the pin field has nonzero measured sizes. It
        // then scrolls by the field's measured width and height so the field comes into view.
        mScrollView.post(() -> mScrollView.scrollTo(mVerify.getMeasuredWidth(), mVerify.getMeasuredHeight()));
        //notification
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.registerActivityUploadMediaSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.registerActivityUploadMediaProgress);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.registerActivityUploadMediaFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.registerActivityUploadMediaFailedMsg);
    }

    /**
     * onCodeSent stores the id and token for later manual entry. onVerificationCompleted covers
     * automatic verification and signs in without the pin field. onVerificationFailed clears the
     * in-progress flag, records the exception and shows a generic SMS failure dialog.
     */
    private void initCallbacks() {
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onCodeSent(@NonNull String verificationId,
                                   @NonNull PhoneAuthProvider.ForceResendingToken token) {
                Log.d(TAG, "onCodeSent:" + verificationId);
                // Kept for onFinishClicked. Each resend replaces both the id and the token.
                mVerificationId = verificationId;
                mResendToken = token;
                Toast.makeText(getApplicationContext(),R.string.into_snack_verify_code_send, Toast.LENGTH_LONG).show();
            }
            @Override
            public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                mVerificationInProgress = false;
                // On this automatic path no progress dialog has been shown yet, so
                // signInWithPhoneAuthCredential runs without one until the network step shows the
                // processing message.
                signInWithPhoneAuthCredential(credential);
            }
            @Override
            public void onVerificationFailed(@NonNull FirebaseException e) {
                mVerificationInProgress = false;
                Log.d(TAG, "ERROR SMS == " + e.getLocalizedMessage());
                hideProgress();
                FirebaseCrashlytics.getInstance().recordException(e);
                onError(getString(R.string.into_alert_error_sms_verify_title),
                        getString(R.string.into_alert_error_sms_verify_failed_desc));
            }
        };
    }

    /**
     * On a restart, the saved state is restored first, but the intent extras are read after both
     * branches, so values in the intent replace the restored ones. Without a saved state, a null
     * intent shows a toast, schedules finish after 2000 ms and returns before any field is read.
     */
    private void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else {
            if (intent == null) {
                Toast.makeText(this, R.string.into_layout_register_error_intent_null, Toast.LENGTH_SHORT).show();
                AndroidUtilities.runOnUIThread(this::finish, 2000);
                return;
            }
        }
        // Missing extras fall back to gender 1, sexuality 1, platformGoal 1, showAge true and
        // profilePathIsNSFW 0. Missing string extras stay null.
        mGender = intent.getIntExtra("gender", 1);
        mBirthday = intent.getStringExtra("birthday");
        mShowAge = intent.getBooleanExtra("showAge", true);
        mSexuality = intent.getIntExtra("sexuality", 1);
        mShowGenders = intent.getStringExtra("showGenders");
        mPlatformGoal = intent.getIntExtra("platformGoal", 1);
        mProfilePath = intent.getStringExtra("profilePath");
        mProfilePathMedium = intent.getStringExtra("profilePathMedium");
        mProfilePathSmall = intent.getStringExtra("profilePathSmall");
        mProfilePathBlurred = intent.getStringExtra("profilePathBlurred");
        mProfilePathNSFW = intent.getStringExtra("profilePathNSFW");
        mProfilePathIsNSFW = intent.getIntExtra("profilePathIsNSFW", 0);
        mUsername = intent.getStringExtra("username");
        mPassword = intent.getStringExtra("password");
        mPhone = intent.getStringExtra("phone");
        mCountryCode = intent.getStringExtra("countryCode");
        // Builds the description with the phone number and the resend link. sendCodeAgain calls
        // contains on mPhone, so the phone extra must be present.
        sendCodeAgain(mDescription);
    }

    /**
     * The back button gets a circular selector sized from a dimension resource. The wrong-number
     * link gets a rounded rectangle with a 12dp radius, and both use the same pressed color.
     */
    private void initDrawable() {
        Drawable bgBack = Theme.createSimpleSelectorCircleDrawable(
                getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size),
                ContextCompat.getColor(getApplicationContext(), R.color.transparent),
                ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
        Drawable bgWrongNumber = Theme.createSimpleSelectorRoundRectDrawable(dp(12),
                ContextCompat.getColor(getApplicationContext(), R.color.into_settings_bg_view),
                ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));
        mBack.setBackground(bgBack);
        mWrongNumber.setBackground(bgWrongNumber);
    }

    /**
     * Phones use the plain or large progress style. Tablet options 1 and 2 both map to the
     * tablet_1 styles, chosen only by the text-size preference.
     */
    private void initProgressDialog() {
        boolean textSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        int style = textSizeLarge ? R.style.into_progress_style_tord_large :
                R.style.into_progress_style_tord;
        if (AndroidUtilities.getTabletOption() == 1) {
            style = !textSizeLarge ? R.style.into_progress_style_tablet_1_tord :
                    R.style.into_progress_style_tablet_1_tord_large;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            style = !textSizeLarge ? R.style.into_progress_style_tablet_1_tord :
                    R.style.into_progress_style_tablet_1_tord_large;
        }
        mProgressDialog = new ProgressDialog(this, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_verifying_code));
        // Not cancelable, so the user cannot dismiss it during verification or registration. Only
        // hideProgress closes it.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Removes the pending timeout message so that it cannot show a second failure dialog after an
     * upload failure has already been reported.
     */
    private void onCompleteRegisterError() {
        mHandler.removeMessages(0);
        hideProgress();
    }

    private void onError(String title, String desc) {
        // Skips the dialog while the activity is finishing, since it could not be shown on a
        // window that is closing.
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View layout = inflater.inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView titleError = ViewUtil.findById(layout, R.id.into_title_error);
        titleError.setText(title);
        TextView descError = ViewUtil.findById(layout, R.id.into_desc_error);
        descError.setText(desc);
        builder.setView(layout);
        builder.setPositiveButton(R.string.into_btn_ok, null);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Button styling comes after show(), because AlertDialog creates its buttons only then.
        // Option 0 gives 14dp, or 15dp with large text, and any other option gives 17dp, or 18dp
        // with large text.
        float size;
        if (mTabletChoice == 0) {
            size = dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        } else if (mTabletChoice == 1) {
            size = dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else {
            size = dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Checks in this order: null text, empty text, then fewer than 6 characters. For example,
     * "1234" gets the too-short message, and only a code of six or more characters reaches the
     * credential check.
     */
    private void onFinishClicked() {
        if (mVerify.getText() == null) {
            onError(getString(R.string.into_alert_error_verify_title),
                    getString(R.string.into_alert_error_register_verify));
            return;
        }
        String codeVerify = mVerify.getText().toString();
        if (TextUtils.isEmpty(codeVerify)) {
            onError(getString(R.string.into_alert_error_verify_title),
                    getString(R.string.into_alert_error_register_verify));
            return;
        }
        if (codeVerify.length() < 6) {
            onError(getString(R.string.into_alert_error_verify_title),
                    getString(R.string.into_alert_error_register_verify_short));
            return;
        }
        showProgress(getString(R.string.into_progress_dialog_verifying_code));
        // The progress dialog is shown before the credential is built. Every failure path below
        // calls hideProgress so it does not stay on screen.
        verifyPhoneNumberWithCode(mVerificationId, codeVerify);
    }

    /**
     * Confirmation dialog from the resend link. The positive button resends to mPhone with the
     * stored token, and the negative button closes this screen so the number can be changed.
     * Unlike onError, this dialog stays cancelable.
     */
    private void onPhoneNumberCheck(String title, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View layout = inflater.inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView titleError = ViewUtil.findById(layout, R.id.into_title_error);
        titleError.setText(title);
        TextView descError = ViewUtil.findById(layout, R.id.into_desc_error);
        descError.setText(desc);
        builder.setView(layout);
        builder.setPositiveButton(R.string.into_btn_check_correct, (dialog, which) ->
                resendVerificationCode(mPhone, mResendToken));
        builder.setNegativeButton(R.string.into_btn_check_change, (dialog, which) -> finish());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        float size;
        if (mTabletChoice == 0) {
            size = dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        } else if (mTabletChoice == 1) {
            size = dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else {
            size = dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Repeats the original request with the force-resending token and a 60-second timeout. It then
     * stores the earliest next resend time as now plus 60000 ms, so a resend at 1000000 ms allows
     * the next one after 1060000 ms.
     */
    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(phoneNumber)
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(this)
                        .setCallbacks(mCallbacks)
                        .setForceResendingToken(token)
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
        Prefs.putLong("userSendAgainRegisterActivityPhone",
                AndroidUtilities.getCurrentTime() + 60000);
        Toast.makeText(getApplicationContext(), R.string.into_snack_verify_code_send, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posted to the UI thread because it is also called from authentication and network callbacks.
     * The null check covers calls made before initProgressDialog.
     */
    private void showProgress(String desc) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(desc);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Also posted to the UI thread and null-checked. It is called from the authentication,
     * network, timeout and notification paths alike.
     */
    private void hideProgress() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * The completion listener is registered with this activity as its scope. On success, a network
     * check decides whether registration starts. On failure, the exception type selects the
     * message: invalid credentials, too many requests, or a generic one.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        mNetworkHandler = new Handler(msg -> {
                            if (msg.what == 1) {
                                Message m = new Message();
                                m.what = 0;
                                // Schedules the timeout before the job starts: 120000 ms when the
                                // profile image file exists and 60000 ms otherwise. An upload
                                // result must cancel it through onCompleteRegisterError or by
                                // finishing.
                                mHandler.sendMessageDelayed(m, FileUtil.isFileExists(mProfilePath) ? 120000 : 60000);
                                showProgress(getString(R.string.into_progress_dialog_processing));
                                // The job gets the five profile paths and the flag only when the
                                // main profile file exists on disk. Otherwise it is scheduled with
                                // the basic account fields alone.
                                if (FileUtil.isFileExists(mProfilePath)) {
                                    // user have profile
                                    WorkLauncher.scheduleRegisterPhone(mPhone, mUsername, mPassword, mGender, mSexuality,
                                            mPlatformGoal, mShowAge ? 1 : 0, mBirthday, mCountryCode, mShowGenders,
                                            mProfilePath, mProfilePathMedium, mProfilePathSmall, mProfilePathBlurred,
                                            mProfilePathNSFW, mProfilePathIsNSFW);
                                } else {
                                    // user not have profile
                                    WorkLauncher.scheduleRegisterPhone(mPhone, mUsername, mPassword, mGender, mSexuality,
                                            mPlatformGoal, mShowAge ? 1 : 0, mBirthday, mCountryCode, mShowGenders);
                                }
                            } else {
                                // Any result other than 1 counts as no network. The progress
                                // dialog is closed and no job is scheduled.
                                hideProgress();
                                onError(getString(R.string.into_alert_error_network_title), getString(R.string.into_alert_error_network_desc));
                            }
                            // Returning true marks the message as handled by this callback.
                            return true;
                        });
                        // The answer arrives asynchronously as a message on mNetworkHandler, whose
                        // callback above does the rest.
                        NetworkUtils.isNetworkAvailable(mNetworkHandler);
                    } else {
                        hideProgress();
                        String title;
                        String desc;
                        // getException is tested in order, and anything that is neither an
                        // invalid-credentials nor a too-many-requests exception falls through to
                        // the generic text.
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            title = getString(R.string.into_alert_error_sms_verify_title);
                            desc = getString(R.string.into_alert_error_sms_verify_failed_desc2);
                        } else if (task.getException() instanceof FirebaseTooManyRequestsException) {
                            title = getString(R.string.into_alert_error_sms_verify_title);
                            desc = getString(R.string.into_alert_error_sms_verify_failed_desc3);
                        } else {
                            title = getString(R.string.into_alert_error_sms_verify_title);
                            desc = getString(R.string.into_alert_error_sms_verify_failed_desc);
                        }
                        onError(title, desc);
                    }
                });
    }

    /**
     * This is the only place mAuth is assigned, so resend and sign-in rely on this having run
     * first in onCreate. It also starts the same 60-second resend cooldown as
     * resendVerificationCode.
     */
    private void startPhoneNumberVerification() {
        mAuth = FirebaseAuth.getInstance();
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(mPhone)
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(this)
                        .setCallbacks(mCallbacks)
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
        mVerificationInProgress = true;
        Prefs.putLong("userSendAgainRegisterActivityPhone",
                AndroidUtilities.getCurrentTime() + 60000);
    }

    /**
     * Builds the credential from the stored verification id and the typed code. When getCredential
     * rejects its arguments, the exception is recorded and the same message as an invalid code is
     * shown.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            // sign in and update UI
            signInWithPhoneAuthCredential(credential);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideProgress();
            onError(getString(R.string.into_alert_error_sms_verify_title),
                    getString(R.string.into_alert_error_sms_verify_failed_desc2));
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.registerActivityUploadMediaSuccess) {
            hideKeyboard(mVerify);
            ImageLoader.getInstance().clearMemory();
            Toast.makeText(this, R.string.into_layout_register_success, Toast.LENGTH_SHORT).show();
            mRegistering = true;
            finish();
        } else if (id == NotificationCenter.registerActivityUploadMediaProgress)  {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(getString(R.string.into_progress_dialog_finalizing));
            }
        } else if (id == NotificationCenter.registerActivityUploadMediaFailed) {
            onCompleteRegisterError();
            onError(getString(R.string.into_alert_error_register_title), getString(R.string.into_alert_error_register_failed_desc));
        } else if (id == NotificationCenter.registerActivityUploadMediaFailedMsg) {
            // The FailedMsg event must carry its message text as a String in args[0], and that
            // text is shown as the dialog description.
            String msg = (String) args[0];
            onCompleteRegisterError();
            onError(getString(R.string.into_alert_error_register_title), msg);
        }
    }

    @Override
    public void finish() {
        // When mRegistering is false, the left-to-right slide plays, matching a step back in the
        // flow. After a successful registration the default transition is kept.
        super.finish();
        if (!mRegistering)
            overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    protected void onDestroy() {
        // Removes the same four observers added in init.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.registerActivityUploadMediaSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.registerActivityUploadMediaProgress);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.registerActivityUploadMediaFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.registerActivityUploadMediaFailedMsg);
        // Clearing both handlers drops a pending timeout or network result, so neither runs
        // against a destroyed activity.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mNetworkHandler != null)
            mNetworkHandler.removeCallbacksAndMessages(null);
        // Signs the verified phone user out of FirebaseAuth whenever this screen is destroyed,
        // including after registration succeeds.
        if (mAuth != null)
            mAuth.signOut();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Keys match those written in onSaveInstanceState. Missing ints restore as 0 and missing
        // booleans as false. countryCode and birthday are read twice with the same result.
        mUsername = savedInstanceState.getString("username");
        mPassword = savedInstanceState.getString("password");
        mPhone = savedInstanceState.getString("phone");
        mCountryCode = savedInstanceState.getString("countryCode");
        mBirthday = savedInstanceState.getString("birthday");
        mProfilePath = savedInstanceState.getString("profilePath");
        mProfilePathMedium = savedInstanceState.getString("profilePathMedium");
        mProfilePathSmall = savedInstanceState.getString("profilePathSmall");
        mProfilePathBlurred = savedInstanceState.getString("profilePathBlurred");
        mProfilePathNSFW = savedInstanceState.getString("profilePathNSFW");
        mCountryCode = savedInstanceState.getString("countryCode");
        mBirthday = savedInstanceState.getString("birthday");
        mShowGenders = savedInstanceState.getString("showGenders");
        mProfilePathIsNSFW = savedInstanceState.getInt("profilePathIsNSFW");
        mGender = savedInstanceState.getInt("gender");
        mSexuality = savedInstanceState.getInt("sexuality");
        mPlatformGoal = savedInstanceState.getInt("platformGoal");
        mShowAge = savedInstanceState.getBoolean("showAge");
        mVerificationInProgress = savedInstanceState.getBoolean("keyVerifyInProgress");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Everything needed to rebuild the registration request is saved, including the password
        // and the in-progress flag. The verification id and resend token are not saved.
        outState.putString("username", mUsername);
        outState.putString("password", mPassword);
        outState.putString("phone", mPhone);
        outState.putString("countryCode", mCountryCode);
        outState.putString("birthday", mBirthday);
        outState.putString("profilePath", mProfilePath);
        outState.putString("profilePathMedium", mProfilePathMedium);
        outState.putString("profilePathSmall", mProfilePathSmall);
        outState.putString("profilePathBlurred", mProfilePathBlurred);
        outState.putString("profilePathNSFW", mProfilePathNSFW);
        outState.putString("showGenders", mShowGenders);
        outState.putInt("profilePathIsNSFW", mProfilePathIsNSFW);
        outState.putInt("gender", mGender);
        outState.putInt("sexuality", mSexuality);
        outState.putInt("platformGoal", mPlatformGoal);
        outState.putBoolean("showAge", mShowAge);
        outState.putBoolean("keyVerifyInProgress", mVerificationInProgress);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the description text with the number and a "Send again?" link. A tap before the
     * stored cooldown ends only shows the remaining time. A tap after it checks the number and
     * then asks for confirmation before resending.
     */
    public void sendCodeAgain(TextView textView) {
        SpannableBuilder spannableBuilder = new SpannableBuilder(this, o -> {
            long sendAgainTime = Prefs.getLong("userSendAgainRegisterActivityPhone", 0);
            if (AndroidUtilities.getCurrentTime() > sendAgainTime) {
                // The cooldown preference defaults to 0, so when no time has been stored the first
                // branch is always taken.
                if (TextUtils.isEmpty(mPhone)) {
                    onError(getString(R.string.into_alert_error_phone_title),
                            getString(R.string.into_alert_error_register_phone));
                } else {
                    // Length is checked on the raw string with both bounds inclusive. For example,
                    // "12345" fails and "123456" passes.
                    if (mPhone.length() >= 6 && mPhone.length() <= 18) {
                        String phone = mPhone;
                        // A "+" is added only when none appears anywhere in the number. The
                        // prefixed form is used only for display, and the resend request uses
                        // mPhone unchanged.
                        if (!phone.contains("+")) {
                            phone = "+" + phone;
                        }
                        onPhoneNumberCheck(getString(R.string.into_alert_phone_check_title),
                                getString(R.string.into_alert_phone_check_desc, phone));
                    } else {
                        onError(getString(R.string.into_alert_error_phone_title),
                                getString(R.string.into_alert_error_register_phone_short_long));
                    }
                }
            } else {
                // The whole remaining wait is shown in seconds. For example, 45300 ms gives "45
                // sec" and exactly 60000 ms gives "60 sec".
                long time = sendAgainTime - AndroidUtilities.getCurrentTime();
                // The %02d pattern pads to two digits, so 5000 ms remaining shows as "05 sec".
                Toast.makeText(getApplicationContext(),
                        getString(R.string.into_alert_error_register_send_code_again_desc,
                                String.format(Locale.getDefault(), "%02d sec",
                                        TimeUnit.MILLISECONDS.toSeconds(time))),
                        Toast.LENGTH_SHORT).show();
            }
        });
        // Same display rule as in the click handler: a "+" is prepended only when the number has
        // none.
        String phone = mPhone;
        if(!phone.contains("+")){
            phone = "+"+phone;
        }
        // Phones use 13dp, or 14dp with large text. Tablet options 1 and 2 both use 14dp, or 15dp
        // with large text.
        int size = dp(mFontSizeLarge ? 14 : 13);
        if (mTabletChoice == 1) {
            size = dp(mFontSizeLarge ? 15 : 14);
        } else if (mTabletChoice == 2) {
            size = dp(mFontSizeLarge ? 15 : 14);
        }
        SpannableBuilder.Style style = spannableBuilder.createStyle();
        style.setDpSize(size)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_register_text_color))
                .setFont("fonts/Poppins-Light.ttf")
                .apply()
                .append("Please enter the code that was just sent to "+phone+". ");
        // Clearing the style before creating the second one keeps the accent color and underline
        // on the link span only.
        spannableBuilder.clearStyle();
        style = spannableBuilder.createStyle();
        style.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))
                .setFont("fonts/Poppins-Light.ttf")
                .setDpSize(size)
                .setUnderline(true)
                .apply()
                .append("Send again?", this);
        textView.setText(spannableBuilder.build());
        // LinkMovementMethod lets the clickable span receive taps, and the transparent highlight
        // hides the tap highlight.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Builds the privacy sentence followed by an underlined terms link. A tap opens the terms page
     * in a Custom Tab that uses the primary color for its dark color scheme.
     */
    public void setTermsOfUse(TextView textView) {
        SpannableBuilder spannableBuilder = new SpannableBuilder(this, o -> {
            Uri uri = Uri.parse("https://www.terms-host.example/terms");
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabColorSchemeParams customTabColorSchemeParams = new CustomTabColorSchemeParams.Builder()
                    .setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .build();
            builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, customTabColorSchemeParams);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(this, uri);
        });
        // Same sizing as sendCodeAgain, one dp smaller on phones: 12dp, or 13dp with large text.
        int size = dp(mFontSizeLarge ? 13 : 12);
        if (mTabletChoice == 1) {
            size = dp(mFontSizeLarge ? 15 : 14);
        } else if (mTabletChoice == 2) {
            size = dp(mFontSizeLarge ? 15 : 14);
        }
        SpannableBuilder.Style style = spannableBuilder.createStyle();
        style.setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_register_text_color))
                .setDpSize(size)
                .setFont("fonts/Poppins-Light.ttf")
                .apply()
                .append("We won't send you any unnecessary emails. By registering, you agree to our ");
        spannableBuilder.clearStyle();
        style = spannableBuilder.createStyle();
        style.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))
                .setDpSize(size)
                .setFont("fonts/Poppins-Light.ttf")
                .setUnderline(true)
                .apply()
                .append(getString(R.string.into_sub_terms), this);
        textView.setText(spannableBuilder.build());
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Static and holding only a WeakReference, so a timeout message pending for up to 120 s does
     * not keep a finished activity in memory. Once the reference is cleared, the message is
     * ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;
        MyHandler(RegisterActivityVerify activity) {
            this.mActivity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            RegisterActivityVerify activity = (RegisterActivityVerify) mActivity.get();
            if (activity != null) {
                // what==0 is the registration timeout. It cancels all WorkManager work tagged with
                // this class's TAG, closes the progress dialog and shows the failure dialog.
                if (msg.what == 0) {
                    WorkManager.getInstance(activity).cancelAllWorkByTag(TAG);
                    activity.hideProgress();
                    activity.onError(activity.getString(R.string.into_alert_error_register_title),
                            activity.getString(R.string.into_alert_error_register_failed_desc));
                }
            }
        }
    }
}
