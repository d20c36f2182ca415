/*
 * Collects a support message (email, subject, body and, for bug reports, up to three screenshot
 * paths) and queues it for delivery through WorkLauncher. onSendClicked validates the fields and
 * checks a cooldown timestamp stored in Prefs. It then shows a progress dialog and asks
 * NetworkUtils for connectivity through mNetworkHandler; on success it schedules the job and arms
 * a 30-second timeout in MyHandler. The outcome arrives through the NotificationCenter success or
 * failure events, which cancel that timeout. Screenshots come from PickProfileImageActivity after
 * a storage-permission check, and mScreenShotType records which of the three slots the result
 * fills.
 */
package com.jalravio.activities.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;

/**
 * Implements NotificationCenterDelegate so the background send job can report its result back.
 * init registers the two observers and onDestroy removes them, so the pair must stay matched.
 */
public class ContactUsActivity extends BaseActivity implements
        NotificationCenter.NotificationCenterDelegate {

    /**
     * Holds the activity only through a weak reference, so the 30-second delayed timeout message
     * cannot keep a finished activity reachable.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mFragment;

        MyHandler(ContactUsActivity fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reference is cleared once the activity has been collected, and in that case the
            // message is dropped without effect.
            ContactUsActivity fragment = (ContactUsActivity) mFragment.get();
            if (Objects.nonNull(fragment)) {
                // Message what 0 is the send timeout posted by onSendClicked.
                // didReceivedNotification removes it when a result arrives first, so reaching here
                // means no result came within 30 seconds. Progress is hidden and a long toast is
                // shown, but the activity stays open.
                if (msg.what == 0) {
                    fragment.hideProgress();
                    Toast.makeText(fragment.getApplicationContext(), R.string.into_alert_error_contact_us_sent_desc,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Request code checked in onActivityResult; showOtherFiles starts the picker with the literal
     * 100, which equals this value.
     */
    private static final int REQUEST_CODE_PERMISSION = 100;

    /**
     * Read once in onCreate from "preferenceTextSizeLarge"; it picks the large layout variants in
     * onCreate and onError.
     */
    private boolean mFontSizeLarge;
    /**
     * Read once in init. In the dialog builders, 0 selects the smallest button text sizes and any
     * other value selects the larger ones.
     */
    private int mTabletChoice;
    private ImageButton mBack;
    private MyHandler mHandler;

    /**
     * Replaced on every send attempt that passes the cooldown; it receives the NetworkUtils
     * answer, and onDestroy clears its pending messages.
     */
    private Handler mNetworkHandler;
    /**
     * Built once in initProgressDialog and not cancelable, so the user cannot dismiss it while a
     * send is in flight; only showProgress and hideProgress touch it.
     */
    private ProgressDialog mProgressDialog;
    private ScrollView mScrollView;

    private EditText mEmail, mSubject, mMessage;
    private BackupImageView mScreen1, mScreen2, mScreen3;
    private AppCompatImageView mScreen1Add, mScreen2Add, mScreen3Add;
    /**
     * Paths returned by the picker, one per slot; a slot never filled stays null, and these are
     * passed on only when mType is 2.
     */
    private String mScreenShot1FileName, mScreenShot2FileName, mScreenShot3FileName;
    /**
     * Slot number (1, 2 or 3) that the next picker result belongs to; onActivityResult treats any
     * value other than 1 or 2 as slot 3.
     */
    private int mScreenShotType;

    /**
     * Optional id from the launching intent; a non-zero value prefills the subject line.
     */
    private int mPurchaseId;
    private int mPayoutId;
    /**
     * Message kind: it stays 1 unless the intent carries "type". Value 2 switches to bug hints and
     * attaches screenshots, value 3 to feedback hints.
     */
    private int mType = 1;

    /**
     * Posted to the UI thread because it is also called from MyHandler, NotificationCenter and
     * network callbacks; the null check covers a dialog that has not been built yet.
     */
    private void hideProgress() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Must run after setContentView, since every field here comes from findViewById. It registers
     * the NotificationCenter observers that onDestroy removes.
     */
    private void init() {
        mTabletChoice = AndroidUtilities.getTabletOption();
        mScrollView = findViewById(R.id.into_scroll);
        mEmail = findViewById(R.id.into_email);
        // The touch helpers return false, so the EditText still receives the touch and handles
        // focus and caret as usual.
        mEmail.setOnTouchListener((v, event) -> ContactUsActivity.this.onEmailTouch(v));

        mSubject = findViewById(R.id.into_subject);
        mSubject.setOnTouchListener((v, event) -> ContactUsActivity.this.onSubjectTouched(v));

        mMessage = findViewById(R.id.into_message);
        mMessage.setOnTouchListener((v, event) -> ContactUsActivity.this.onMessageTouched(v));

        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> ContactUsActivity.this.finish());

        TextView mScreenShotsText = findViewById(R.id.into_screenshots_text);

        mScreen1 = findViewById(R.id.into_screen_1);
        mScreen1.setOnClickListener(v -> onScreen1Clicked());

        mScreen2 = findViewById(R.id.into_screen_2);
        mScreen2.setOnClickListener(v -> onScreen2Clicked());

        mScreen3 = findViewById(R.id.into_screen_3);
        mScreen3.setOnClickListener(v -> onScreen3Clicked());

        mScreen1Add = findViewById(R.id.into_screen_1_add);
        mScreen2Add = findViewById(R.id.into_screen_2_add);
        mScreen3Add = findViewById(R.id.into_screen_3_add);

        Button mSend = findViewById(R.id.into_send);
        mSend.setOnClickListener(v -> onSendClicked());

        // Each extra overwrites its field only when present, so mType keeps its default of 1 and
        // the ids stay 0 when absent.
        if (Objects.nonNull(getIntent())) {
            if (getIntent().hasExtra("purchaseId")) {
                mPurchaseId = getIntent().getIntExtra("purchaseId", 0);
            }

            if (getIntent().hasExtra("payoutId")) {
                mPayoutId = getIntent().getIntExtra("payoutId", 0);
            }

            if (getIntent().hasExtra("type")) {
                mType = getIntent().getIntExtra("type", 0);
            }
        }

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.contactUsFragmentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.contactUsFragmentFailed);

        // Created here so that onSendClicked can post the timeout message and
        // didReceivedNotification can remove it.
        mHandler = new MyHandler(ContactUsActivity.this);

        // On IME Next, focus and cursor move to the subject by hand, and true is returned to
        // consume the action; other actions return false for default handling.
        mEmail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mEmail.setCursorVisible(false);
                mSubject.requestFocus();
                mSubject.setCursorVisible(true);
                showKeyboard(mSubject);

                // Posted so the scroll runs after the focus change has been laid out; the
                // subject's measured width and height are used as the x and y scroll target.
                mScrollView.post(() -> mScrollView.scrollTo(mSubject.getMeasuredWidth(),
                        mSubject.getMeasuredHeight()));
                return true;
            }
            return false;
        });

        mSubject.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mSubject.setCursorVisible(false);
                mMessage.requestFocus();
                mMessage.setCursorVisible(true);
                showKeyboard(mMessage);
                return true;
            }
            return false;
        });

        // For example, purchaseId 42 formats into the purchase-issue string, and the caret is
        // placed at the end of the prefilled text.
        if (mPurchaseId != 0) {
            mSubject.setText(getString(R.string.into_layout_msg_earnings_purchased_issue, mPurchaseId));
            mSubject.setSelection(mSubject.length());
        }

        // Runs after the purchase block, so when both ids are non-zero the payout text replaces
        // the purchase text.
        if (mPayoutId != 0) {
            mSubject.setText(getString(R.string.into_layout_msg_earnings_payout_issue, mPayoutId));
            mSubject.setSelection(mSubject.length());
        }

        // Type 1, or any value other than 2 and 3, keeps the default hints from the layout.
        if (mType == 2) {
            mSubject.setHint(getString(R.string.into_layout_msg_subject_bug));
            mMessage.setHint(getString(R.string.into_layout_msg_subject_bug_desc));
        } else if (mType == 3) {
            mSubject.setHint(getString(R.string.into_layout_msg_subject_feed_back));
            mMessage.setHint(getString(R.string.into_layout_msg_subject_feed_back_desc));
        }
    }

    /**
     * Must run after init, which assigns mBack. The circular background is built from a pixel size
     * and two colours from resources.
     */
    private void initDrawables() {
        Drawable backButtonDrawable = Theme.createSimpleSelectorCircleDrawable(
                getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size),
                ContextCompat.getColor(getApplicationContext(), R.color.transparent),
                ContextCompat.getColor(getApplicationContext(), R.color.fashion_white_85));

        mBack.setBackground(backButtonDrawable);
    }

    /**
     * Phones get into_progress_style_tord or its large variant. Tablet options 1 and 2 both map to
     * the tablet_1 styles, with the large one chosen when "preferenceTextSizeLarge" is true.
     */
    private void initProgressDialog() {
        int theme = R.style.into_progress_style_tord;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            theme = R.style.into_progress_style_tord_large;
        }

        if (AndroidUtilities.getTabletOption() == 1) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                theme = R.style.into_progress_style_tablet_1_tord;
            } else {
                theme = R.style.into_progress_style_tablet_1_tord_large;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                theme = R.style.into_progress_style_tablet_1_tord;
            } else {
                theme = R.style.into_progress_style_tablet_1_tord_large;
            }
        }

        mProgressDialog = new ProgressDialog(this,theme);
        // Set while building the dialog, before it is first shown, since a window feature has to
        // be requested before the dialog's content is created.
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_sending));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Shows the cursor, moves the caret past any existing text and opens the keyboard; it returns
     * false so the touch is not consumed. The subject and message helpers follow the same pattern.
     */
    private boolean onEmailTouch(View v) {
        mEmail.setCursorVisible(true);
        String email = mEmail.getText().toString();
        if (!TextUtils.isEmpty(email)) {
            mEmail.setSelection(email.length());
        }
        showKeyboard(v);
        return false;
    }

    /**
     * Shows a non-cancelable error dialog from a custom layout. With retry true, the positive
     * button reruns onSendClicked and a negative OK is added; otherwise a single OK is shown.
     */
    private void onError(String title, String desc, boolean retry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large
                : R.layout.into_alert_view_dark, null);
        TextView mTitle = ViewUtil.findById(view,R.id.into_title_error);
        mTitle.setText(title);
        TextView mDesc = ViewUtil.findById(view,R.id.into_desc_error);
        mDesc.setText(desc);
        builder.setView(view);
        if (retry) {
            builder.setPositiveButton(R.string.into_btn_retry, (dialog, which) -> onSendClicked());
            builder.setNegativeButton(R.string.into_btn_ok, null);
        } else {
            builder.setPositiveButton(R.string.into_btn_ok, null);
        }
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        // Buttons are styled after show(), because AlertDialog exposes its buttons only once the
        // dialog has been shown.
        alertDialog.show();

        // mTabletChoice 0 gives 14dp, or 15dp with large text; any other value gives 17dp or 18dp.
        // The value is converted to pixels by AndroidUtilities.dp and applied with COMPLEX_UNIT_PX
        // so it is not scaled again.
        float timeTextSize;
        if (mTabletChoice == 0) {
            timeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14;
            timeTextSize = AndroidUtilities.dp(timeTextSize);
        } else {
            if (mTabletChoice == 1) {
                timeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
                timeTextSize = AndroidUtilities.dp(timeTextSize);
            } else {
                timeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
                timeTextSize = AndroidUtilities.dp(timeTextSize);
            }
        }
        // The negative button exists only in the retry case, so it is styled only then.
        if (retry) {
            alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
            alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        }

        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    private boolean onMessageTouched(View v) {
        mMessage.setCursorVisible(true);
        String message = mMessage.getText().toString();
        if (!TextUtils.isEmpty(message)) {
            mMessage.setSelection(message.length());
        }
        showKeyboard(v);
        return false;
    }

    /**
     * The slot is recorded before the permission check because the picker result carries only a
     * file path, not which slot asked for it.
     */
    private void onScreen1Clicked() {
        mScreenShotType = 1;
        // The PermissionsDispatcher helper calls showOtherFiles directly when the storage
        // permissions are held. Otherwise it requests them and routes the outcome to the
        // rationale, denied or never-ask handlers.
        ContactUsActivityPermissionsDispatcher.showOtherFilesWithPermissionCheck(ContactUsActivity.this);
    }

    private void onScreen2Clicked() {
        mScreenShotType = 2;
        ContactUsActivityPermissionsDispatcher.showOtherFilesWithPermissionCheck(ContactUsActivity.this);
    }

    private void onScreen3Clicked() {
        mScreenShotType = 3;
        ContactUsActivityPermissionsDispatcher.showOtherFilesWithPermissionCheck(ContactUsActivity.this);
    }

    /**
     * Checks run in order and the first failure shows its dialog and returns. The email check
     * requires only a non-empty value containing "@", so "a@" passes.
     */
    private void onSendClicked() {
        String email = mEmail.getText().toString();
        String subject = mSubject.getText().toString();
        String message = mMessage.getText().toString();

        if (TextUtils.isEmpty(email)) {
            onError(getString(R.string.into_alert_error_email_title),
                    getString(R.string.into_alert_error_register_email), false);
            return;
        }

        if (!email.contains("@")) {
            onError(getString(R.string.into_alert_error_email_title),
                    getString(R.string.into_alert_error_register_email_invalid), false);
            return;
        }

        if (TextUtils.isEmpty(subject)) {
            onError(getString(R.string.into_alert_error_subject_title),
                    getString(R.string.into_alert_error_subject_desc), false);
            return;
        }

        if (TextUtils.isEmpty(message)) {
            onError(getString(R.string.into_alert_error_message_title),
                    getString(R.string.into_alert_error_message_desc), false);
            return;
        }

        // Earliest time, in milliseconds, at which another message may be sent; the default 0 lets
        // any current time pass.
        long mUserSendAgainContactActivity = Prefs.getLong("userSendAgainContactActivity", 0L);

        if (AndroidUtilities.getCurrentTime() > mUserSendAgainContactActivity) {
            showProgress();
            // NetworkUtils answers through this handler. what 1 continues with the send, and any
            // other value hides progress and shows a no-connection dialog with a retry button.
            mNetworkHandler = new Handler(msg -> {
                if (msg.what == 1) {
                    Message message1 = new Message();
                    message1.what = 0;
                    // The 30000 ms timeout is armed before the job is scheduled; if neither
                    // notification arrives first, MyHandler hides progress and shows a toast.
                    mHandler.sendMessageDelayed(message1, 30000);

                    // Only bug reports pass the three screenshot paths, and any slot left unfilled
                    // is passed as null.
                    if (mType == 2) {
                        // Bugs
                        WorkLauncher.scheduleContactUs(email, subject, message, mType,
                                mScreenShot1FileName,
                                mScreenShot2FileName, mScreenShot3FileName);
                    } else {
                        WorkLauncher.scheduleContactUs(email, subject, message, mType);
                    }
                } else {
                    hideProgress();
                    onError(getString(R.string.into_alert_error_message_title),
                            getString(R.string.into_layout_msg_no_connection),
                            true);
                }
                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler);


        } else {
            // Shows only the seconds within the current minute. For example, 95000 ms remaining
            // gives 95 seconds minus 60 (one whole minute), which formats as "35 sec".
            long time = mUserSendAgainContactActivity - System.currentTimeMillis();
            String seconds = String.format(Locale.getDefault(), "%02d sec", TimeUnit.MILLISECONDS.toSeconds(time) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
            onError(getString(R.string.into_alert_error_message_title),
                    getString(R.string.into_alert_error_contact_us_again_desc, seconds), false);
        }
    }

    private boolean onSubjectTouched(View v) {
        mSubject.setCursorVisible(true);
        String subject = mSubject.getText().toString();
        if (!TextUtils.isEmpty(subject)) {
            mSubject.setSelection(subject.length());
        }
        showKeyboard(v);
        return false;
    }

    /**
     * Runs on the UI thread because the network callback that leads here may not be on it; the
     * null check covers a dialog that has not been built yet.
     */
    private void showProgress() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        });
    }

    /**
     * Both branches first remove the pending timeout so its toast cannot follow a real result. On
     * success the screen closes with a short toast. On failure args[0] must be the error text as a
     * String.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.contactUsFragmentSuccess) {
            mHandler.removeMessages(0);
            hideProgress();
            finish();
            Toast.makeText(getApplicationContext(), R.string.into_snack_contact_us_send,
                    Toast.LENGTH_SHORT).show();
        } else if (id == NotificationCenter.contactUsFragmentFailed) {
            mHandler.removeMessages(0);
            hideProgress();
            onError(getString(R.string.into_alert_error_message_title),
                    (String) args[0], false);
        }
    }

    /**
     * Every close path, including the back button and the app-lock check in onPause, runs the
     * slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.into_anim_slide_from_left,
                R.anim.into_anim_slide_to_right);
    }

    /**
     * Only a RESULT_OK from the picker is handled, and other results are ignored. Missing extras
     * give a plain error dialog; an empty or nonexistent path gives an error dialog with a retry
     * button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getExtras() == null) {
                    onError(getString(R.string.into_alert_error_profile_image_title),
                            getString(R.string.into_alert_error_screen_shot_image_desc), false);
                    return;
                }
                PhotoViewer.getInstance().destroyPhotoViewer();
                String fileLocation = data.getStringExtra("uploadFile");
                if (TextUtils.isEmpty(fileLocation) || !FileUtil.isFileExists(fileLocation)) {
                    onError(getString(R.string.into_alert_error_profile_image_title),
                            getString(R.string.into_alert_error_screen_shot_image_desc), true);
                    return;
                }

                // A 3dp corner radius converted to pixels, shared by whichever slot is filled.
                int mCornerRadius = AndroidUtilities.dp(3);
                if (mScreenShotType == 1) {
                    mScreenShot1FileName = fileLocation;
                    mScreen1.setRoundRadius(mCornerRadius);

                    mScreen1.setPivotX(0.0f);
                    mScreen1.setPivotY(0.0f);

                    mScreen1.setImage(fileLocation, null,
                            new ColorDrawable(ContextCompat.getColor(getApplicationContext(),
                                    R.color.into_settings_bg_view)));
                    // Hiding the add icon marks the slot as filled. Picking again for the same
                    // slot overwrites both its path and its preview.
                    mScreen1Add.setVisibility(View.GONE);
                } else if (mScreenShotType == 2) {
                    mScreenShot2FileName = fileLocation;
                    mScreen2.setRoundRadius(mCornerRadius);

                    mScreen2.setPivotX(0.0f);
                    mScreen2.setPivotY(0.0f);

                    mScreen2.setImage(fileLocation, null,
                            new ColorDrawable(ContextCompat.getColor(getApplicationContext(),
                                    R.color.into_settings_bg_view)));
                    mScreen2Add.setVisibility(View.GONE);
                } else {
                    mScreenShot3FileName = fileLocation;
                    mScreen3.setRoundRadius(mCornerRadius);

                    mScreen3.setPivotX(0.0f);
                    mScreen3.setPivotY(0.0f);

                    mScreen3.setImage(fileLocation, null,
                            new ColorDrawable(ContextCompat.getColor(getApplicationContext(),
                                    R.color.into_settings_bg_view)));
                    mScreen3Add.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Order matters: the layout must be set before init looks up views, and init must assign mBack
     * before initDrawables uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        setContentView(mFontSizeLarge ? R.layout.activity_contact_us_large :
                R.layout.activity_contact_us);
        init();
        initDrawables();
        initProgressDialog();
    }

    /**
     * Hides the keyboards and removes the observers added in init. It then clears both handlers so
     * neither the timeout nor a late network answer acts on a destroyed activity.
     */
    @Override
    public void onDestroy() {
        AndroidUtilities.hideKeyboard(mEmail);
        AndroidUtilities.hideKeyboard(mSubject);
        AndroidUtilities.hideKeyboard(mMessage);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.contactUsFragmentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.contactUsFragmentFailed);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * When UserConfig.appLocked is set, the screen closes as it leaves the foreground and any
     * typed text is discarded.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (UserConfig.appLocked) {
            finish();
        }
    }

    /**
     * Forwards the grant results to the dispatcher, which then calls showOtherFiles or one of the
     * denial handlers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ContactUsActivityPermissionsDispatcher.onRequestPermissionsResult(ContactUsActivity.this,
                requestCode, grantResults);
    }

    /**
     * Opens the picker with "bugReport" true and "option" 2; the chosen path comes back to
     * onActivityResult under request code 100.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showOtherFiles() {
        Intent intent = new Intent(getApplicationContext(), PickProfileImageActivity.class);
        intent.putExtra("bugReport", true);
        intent.putExtra("option", 2);
        startActivityForResult(intent, 100);
    }

    /**
     * Allow lets the dispatcher continue with the system permission request; Deny cancels it,
     * which the dispatcher reports through showDeniedForGallery.
     */
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationaleForGallery(final PermissionRequest request) {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(this,
                        theme.getAlertDialogRegisterTheme());
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_large
                : R.layout.into_alert_view, null);
        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view,R.id.into_title_error);
        mTitle.setText(getString(R.string.into_alert_default_permission_title));
        TextView mDesc = ViewUtil.findById(view,R.id.into_desc_error);
        mDesc.setText(getString(R.string.into_alert_gallery_permission_desc));

        builder.setPositiveButton(R.string.into_btn_allow, (dialog, which) -> request.proceed());
        builder.setNegativeButton(R.string.into_btn_deny, (dialog, which) -> request.cancel());
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Same scheme as onError, but other tablet values use 16dp or 17dp here instead of 17dp or
        // 18dp.
        float timeTextSize;
        if (mTabletChoice == 0) {
            timeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14;
            timeTextSize = AndroidUtilities.dp(timeTextSize);
        } else {
            if (mTabletChoice == 1) {
                timeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16;
                timeTextSize = AndroidUtilities.dp(timeTextSize);
            } else {
                timeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16;
                timeTextSize = AndroidUtilities.dp(timeTextSize);
            }
        }
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
    }

    /**
     * Informational only, with a single OK button; the user can tap a screenshot slot again to ask
     * once more.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showDeniedForGallery() {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(this,
                        theme.getAlertDialogRegisterTheme());
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_large
                : R.layout.into_alert_view, null);
        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view,R.id.into_title_error);
        mTitle.setText(getString(R.string.into_alert_default_permission_denied_title));
        TextView mDesc = ViewUtil.findById(view,R.id.into_desc_error);
        mDesc.setText(getString(R.string.into_alert_gallery_permission_desc));

        builder.setPositiveButton(R.string.into_btn_ok, null);

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        float timeTextSize;
        if (mTabletChoice == 0) {
            timeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14;
            timeTextSize = AndroidUtilities.dp(timeTextSize);
        } else {
            if (mTabletChoice == 1) {
                timeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16;
                timeTextSize = AndroidUtilities.dp(timeTextSize);
            } else {
                timeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16;
                timeTextSize = AndroidUtilities.dp(timeTextSize);
            }
        }
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
    }

    /**
     * Shown once the user has chosen not to be asked again. The Settings button opens this
     * package's app-details screen, where storage access can be granted by hand.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showNeverAskForGallery() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this,
                        theme.getAlertDialogRegisterTheme());
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_large
                : R.layout.into_alert_view, null);
        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view,R.id.into_title_error);
        mTitle.setText(getString(R.string.into_alert_default_permission_denied_title));
        TextView mDesc = ViewUtil.findById(view,R.id.into_desc_error);
        mDesc.setText(getString(R.string.into_alert_gallery_permission_never_desc));

        builder.setPositiveButton(R.string.into_btn_settings, (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        AlertDialog alertDialog = builder.create();

        // Starts at the phone sizes of 14dp or 15dp; tablet options 1 and 2 raise it to 17dp or
        // 18dp. It reads getTabletOption rather than mTabletChoice.
        float timeTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            timeTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            timeTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? 18 : 17);
        }
        // Shown before the buttons are styled, because getButton returns them only after show().
        alertDialog.show();
        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
    }
}
