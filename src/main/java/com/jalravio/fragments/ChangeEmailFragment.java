/*
 * Runs a screen where a user who registered with an email enters their current password and a new
 * address to change that email. The text watchers remove whitespace and debounce input through
 * messages on MyHandler: the password length is checked locally, and the new address goes to a
 * server availability check whose answer is kept in three boolean flags. The finish button checks
 * those flags, tests the network through NetworkUtils, then schedules the change with WorkLauncher
 * under a 30-second timeout. The outcome comes back through NotificationCenter to
 * didReceivedNotification. onViewCreated must run initViews before initProgressBar, and onDestroy
 * clears both handlers and both observers.
 */
package com.jalravio.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.jalravio.R;
import com.jalravio.app.DareApp;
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
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as a NotificationCenter delegate in initViews for the change-email success and
 * failure events, so the result of the scheduled background job reaches this screen even though
 * the job does not call it directly.
 */
public class ChangeEmailFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {

    // Resets the current password field icons once it has enough characters
    private static final int MESSAGE_ONE_PASS_ONETEXT = 1;
    /**
     * Debounced availability check of the new email; the message obj carries the typed text with
     * whitespace removed.
     */
    private static final int MESSAGE_ONE_EMAIL_ONETEXT = 2;
    /**
     * Posted 30 seconds after each new-email edit; each server answer or an empty field removes
     * every pending copy, so it fires only when no answer came in time.
     */
    private static final int MESSAGE_ONE_EMAIL_TIMEOUT = 3;
    /**
     * Posted 30 seconds after the change job is scheduled; either notification from the job
     * removes it in didReceivedNotification.
     */
    private static final int MESSAGE_ONE_NETWORK_TIMEOUT = 6;
    // Delayed check of the current password text
    private static final int MESSAGE_ONE_PASS_ONETEXT_DELAY = 0;

    private CustomEditText mPasswordCurrent;
    private CustomEditText mEmailNew;
    private ProgressWheel mPasswordCurrentProgress;
    private ProgressWheel mEmailNewProgress;
    /**
     * Drives the debounce, timeout and availability-check messages; it is a MyHandler, so queued
     * messages hold only a weak reference to this fragment.
     */
    private Handler mHandler;
    /**
     * Created again on each finish attempt to receive the result of
     * NetworkUtils.isNetworkAvailable; it is kept in a field so onDestroy can drop its pending
     * messages.
     */
    private Handler mNetworkHandler;
    /**
     * Updated by the password field's show-password callback so that MESSAGE_ONE_PASS_ONETEXT can
     * restore the eye icon that matches the current visibility.
     */
    private boolean mShowCurrentPassword;
    /**
     * Created once in initProgressBar; stays null until then, which is why showProgress and
     * hideProgress check it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set when the availability request fails or its JSON cannot be parsed, and cleared at the
     * start of the next successful response; while set, onFinishClicked stops with a general email
     * error.
     */
    private boolean mIsEmailErrorOccurred;
    /**
     * True only after the server reports the address as taken (success 0 with used 1).
     */
    private boolean mIsEmailUsed;
    /**
     * Reset to false on every edit of the new email, so finishing is blocked until a fresh check
     * for the current text succeeds and the domain passes the bad-domain list.
     */
    private boolean mIsEmailValid;

    /**
     * Dismisses through AndroidUtilities.runOnUIThread and does nothing while the dialog has not
     * been created yet.
     */
    private void hideProgress() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Picks the dialog style from the large-text preference and the tablet option: option 0 uses
     * the phone styles, options 1 and 2 both use the tablet_1 styles.
     */
    private void initProgressBar() {
        int style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_white_large : R.style.into_progress_style_white;
        if (AndroidUtilities.getTabletOption() == 1) {
            style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_white_large : R.style.into_progress_style_tablet_1_white;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_white_large : R.style.into_progress_style_tablet_1_white;
        }
        mProgressDialog = new ProgressDialog(_mActivity, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_email_changing));
        // The user cannot cancel the dialog; only hideProgress closes it, after a job notification
        // or a network failure.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Needs the inflated view, since every lookup goes through requireView(); this is why
     * onViewCreated calls it rather than onCreate.
     */
    private void initViews() {
        ImageButton buttonBack = requireView().findViewById(R.id.into_back);
        buttonBack.setOnClickListener(v -> onBackClicked());

        mPasswordCurrent = requireView().findViewById(R.id.into_password_current);
        mPasswordCurrentProgress = requireView().findViewById(R.id.into_password_current_progress);

        mEmailNew = requireView().findViewById(R.id.into_email_new);
        mEmailNewProgress = requireView().findViewById(R.id.into_email_new_progress);

        TextView layoutMsgCurrentEmail = requireView().findViewById(R.id.into_email_current);

        Button finish = requireView().findViewById(R.id.into_finish);
        finish.setOnClickListener(v -> onFinishClicked());

        buttonBack.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85)));

        String email = Prefs.getString("userEmail", null);
        if (!TextUtils.isEmpty(email)) {
            email = email.replaceAll("(^[^@]{3}|(?!^)\\G)[^@]", "$1*");
            layoutMsgCurrentEmail.setText(getString(R.string.into_layout_msg_current_email_address, email));
        } else {
            // With no stored address the line is hidden; onFinishClicked also refuses to continue
            // in that case.
            layoutMsgCurrentEmail.setVisibility(View.GONE);
        }

        // The handler is created before the text watchers are attached, because their callbacks
        // post messages to it as soon as the user types.
        mHandler = new MyHandler(this);

        mPasswordCurrent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A password under three characters shows the progress wheel and waits for the
                // debounced check. For example, typing "ab" shows the cross and a snackbar one
                // second after the last keystroke, and clearing the field shows the empty icon.
                if (s.length() < 3) {
                    mPasswordCurrent.setShowCross(true);
                    mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                    mPasswordCurrentProgress.setVisibility(View.VISIBLE);
                    // Clearing MESSAGE_ONE_PASS_ONETEXT_DELAY on each keystroke
                    // debounces the check, so only the last edit is checked, one second after
                    // typing stops.
                    mHandler.removeMessages(MESSAGE_ONE_PASS_ONETEXT_DELAY);
                    String text = s.toString();
                    text = text.replaceAll("\\s", "");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ONE_PASS_ONETEXT_DELAY, text), 1000);
                } else {
                    // At three or more characters the answer is known at once, so any pending
                    // delayed check is removed and the eye icon is restored immediately; otherwise
                    // a stale check for a shorter text could overwrite the icon later.
                    mPasswordCurrentProgress.setVisibility(View.INVISIBLE);
                    mHandler.removeMessages(MESSAGE_ONE_PASS_ONETEXT_DELAY);
                    Message m = mHandler.obtainMessage(MESSAGE_ONE_PASS_ONETEXT);
                    m.sendToTarget();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calling setText here fires the watcher again, but the second pass finds no
                // whitespace, so the rewrite happens only once. The cursor is moved to the end
                // because setText would otherwise reset it.
                String text = s.toString();
                String newText = text.replaceAll("\\s", "");
                if (!s.toString().equals(newText)) {
                    mPasswordCurrent.setText(newText);
                    mPasswordCurrent.setSelection(newText.length()); // set cursor to the end
                    Toast.makeText(_mActivity, R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mPasswordCurrent.setListener(new CustomEditText.Listener() {
            @Override
            public void didClearText() {

            }

            @Override
            public void showPassword(boolean show) {
                // Saved so that the icon reset in MyHandler shows the eye that matches whether the
                // password is visible.
                mShowCurrentPassword = show;
                if (show) {
                    mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password_off, 0);
                } else {
                    mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password, 0);
                }
            }
        });

        mEmailNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit posts a new 30-second timeout without removing earlier ones; the
                // handlers for a server answer and for an empty field remove all of them at once.
                Message msg = new Message();
                msg.what = MESSAGE_ONE_EMAIL_TIMEOUT;
                mHandler.sendMessageDelayed(msg, 30000); // 30 sec timeout for the availability check
                // Invalidates the previous check immediately, so pressing finish during the
                // debounce window or while a request is in flight fails with the regex error.
                mIsEmailValid = false;

                mEmailNew.setShowCross(true);
                mEmailNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                mEmailNewProgress.setVisibility(View.VISIBLE);
                // Removing the pending check and posting a new one 1.5 seconds later means only
                // the text present after typing pauses is sent to the server.
                mHandler.removeMessages(MESSAGE_ONE_EMAIL_ONETEXT);
                String text = s.toString();
                text = text.replaceAll("\\s", "");
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ONE_EMAIL_ONETEXT, text), 1500);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = s.toString();
                String newEmail = email.replaceAll("\\s", "");
                if (!s.toString().equals(newEmail)) {
                    mEmailNew.setText(newEmail);
                    mEmailNew.setSelection(newEmail.length()); // set cursor to the end
                    Toast.makeText(_mActivity, R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mEmailNew.setListener(new CustomEditText.Listener() {
            @Override
            public void didClearText() {

            }

            // Only swaps the icon; unlike the password field, no visibility state is kept for this
            // field.
            @Override
            public void showPassword(boolean b) {
                if (b) {
                    mEmailNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password_off, 0);
                } else {
                    mEmailNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password, 0);
                }
            }
        });

        // Both observers are removed in onDestroy; a second registration here without that removal
        // would deliver each result twice.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.changeEmailFragmentRequestSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.changeEmailFragmentRequestFailed);
    }

    /**
     * Passes an empty argument bundle; the fragment reads all its data from Prefs and the fields
     * instead.
     */
    public static ChangeEmailFragment newInstance() {
        Bundle args = new Bundle();

        ChangeEmailFragment fragment = new ChangeEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onBackClicked() {
        // The keyboard is hidden for both fields before leaving, since either may hold focus.
        hideKeyboard(mPasswordCurrent);
        hideKeyboard(mEmailNew);

        _mActivity.onBackPressed();
    }

    /**
     * Shows a non-cancelable alert with a custom title and description view. With showRetryButton
     * the positive button runs onFinishClicked again, which re-reads both fields and repeats every
     * check, and the negative button just closes the dialog.
     */
    private void onError(String title, String desc, boolean showRetryButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        int contentView = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view;
        View root = LayoutInflater.from(_mActivity).inflate(contentView, null);
        ((TextView) ViewUtil.findById(root, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(root, R.id.into_desc_error)).setText(desc);
        builder.setView(root);

        if (showRetryButton) {
            builder.setPositiveButton(R.string.into_btn_retry, (dialog, which) -> onFinishClicked());
            builder.setNegativeButton(R.string.into_btn_ok, null);
        } else {
            builder.setPositiveButton(R.string.into_btn_ok, null);
        }

        builder.setCancelable(false);

        // The buttons are looked up only after show(), because AlertDialog creates its button
        // views when the dialog is shown.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Phones use 14 dp for the button text (15 with large text); any tablet option uses 17 dp
        // (18 with large text). The value is converted to pixels, hence COMPLEX_UNIT_PX below.
        float buttonSize;
        if (AndroidUtilities.getTabletOption() == 0) {
            float textSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f;
            buttonSize = AndroidUtilities.dp(textSize);
        } else {
            float textSize;
            if (AndroidUtilities.getTabletOption() == 1) {
                textSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f;
            } else {
                textSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f;
            }
            buttonSize = AndroidUtilities.dp(textSize);
        }

        // The negative button exists only in the retry layout, so it is styled only then.
        if (showRetryButton) {
            alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
            alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        }

        alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
    }

    /**
     * Validates in a fixed order and shows the first failing reason: no registered email, empty
     * password, password under three characters (the only case offering retry), empty new email, a
     * failed availability check, an address already taken, and finally an address not yet
     * confirmed valid.
     */
    private void onFinishClicked() {
        String userEmail = Prefs.getString("userEmail", null);
        if (TextUtils.isEmpty(userEmail)) {
            onError(getString(R.string.into_alert_error_password_title),
                    getString(R.string.into_alert_error_not_registered_with_email), false);
            return;
        }

        // The text is captured here and used later by the network callback, so edits made while
        // the progress dialog is up do not change what is sent.
        String passwordCurrent = mPasswordCurrent.getText() != null ? mPasswordCurrent.getText().toString() : null;
        String emailNew = mEmailNew.getText() != null ? mEmailNew.getText().toString() : null;

        if (TextUtils.isEmpty(passwordCurrent)) {
            onError(getString(R.string.into_alert_error_password_title),
                    getString(R.string.into_alert_error_password_current_empty), false);
            return;
        }
        if (passwordCurrent.length() < 3) {
            onError(getString(R.string.into_alert_error_password_title),
                    getString(R.string.into_alert_error_password_length_current), true);
            return;
        }
        if (TextUtils.isEmpty(emailNew)){
            onError(getString(R.string.into_alert_error_email_title),
                    getString(R.string.into_alert_error_register_email), false);
            return;
        }
        // A check error is reported before the used and valid flags, because after a failed
        // request those flags still hold values from an earlier answer.
        if (mIsEmailErrorOccurred) {
            onError(getString(R.string.into_alert_default_error_email_title),
                    getString(R.string.into_alert_default_error_email_desc), false);
            return;
        }
        if (mIsEmailUsed) {
            onError(getString(R.string.into_alert_error_email_title),
                    getString(R.string.into_alert_error_email_used_desc), false);
            return;
        }
        if (!mIsEmailValid) {
            onError(getString(R.string.into_alert_error_email_title),
                    getString(R.string.into_alert_error_email_regex_desc), false);
            return;
        }

        // The progress dialog is shown before the network test so the user cannot press finish
        // again while it runs.
        showProgress();

        mNetworkHandler = new Handler(message -> {
            // what == 1 is the available answer from NetworkUtils on this separate handler, so it
            // does not clash with the MESSAGE_ONE_* codes used on mHandler. The timeout is posted
            // before the job is scheduled so that a job result cannot arrive before the timeout
            // exists to be removed.
            if (message.what == 1) {
                Message m = new Message();
                m.what = MESSAGE_ONE_NETWORK_TIMEOUT;
                mHandler.sendMessageDelayed(m, 30000); // 30 sec timeout for the change request
                WorkLauncher.scheduleChangeEmail(passwordCurrent, emailNew);
            } else {
                // If the fragment is no longer attached, getString would fail, so the result is
                // dropped.
                if (getContext() == null) {
                    return true;
                }
                hideProgress();
                onError(getString(R.string.into_alert_error_network_title),
                        getString(R.string.into_alert_error_network_desc), true);
            }
            return true;
        });
        // The answer arrives asynchronously on mNetworkHandler; this method returns with the
        // progress dialog still showing.
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    private void showProgress() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        });
    }

    /**
     * Either notification removes the pending MESSAGE_ONE_NETWORK_TIMEOUT and closes the progress
     * dialog. The failed notification is also posted by the timeout handler itself, so a timed-out
     * request ends here as well.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.changeEmailFragmentRequestSuccess) {
            // args[0] is cast to int without checks; 1 means the email was changed and the screen
            // closes, and any other value is reported as a wrong current password.
            int success = (int) args[0];

            if (mHandler != null) {
                mHandler.removeMessages(MESSAGE_ONE_NETWORK_TIMEOUT);
            }

            hideProgress();
            hideKeyboard(mPasswordCurrent);
            hideKeyboard(mEmailNew);

            if (success == 1) {
                _mActivity.onBackPressed();
            } else {
                onError(getString(R.string.into_alert_error_password_title),
                        getString(R.string.into_alert_error_email_password_current_not_valid), false);
            }
        } else if (id == NotificationCenter.changeEmailFragmentRequestFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(MESSAGE_ONE_NETWORK_TIMEOUT);
            }

            hideProgress();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The navigation bar colour is set before super.onCreate, when the fragment is created.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The large-text preference selects the layout; both layouts must contain every ID that
        // initViews looks up.
        int contentView = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_change_email_large : R.layout.fragment_change_email;
        return inflater.inflate(contentView, container, false);
    }

    @Override
    public void onDestroy() {
        // Dropping all queued messages stops delayed checks and timeouts from touching views after
        // the fragment is gone; a passing null token removes everything.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }

        // Matches the two registrations in initViews.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.changeEmailFragmentRequestSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.changeEmailFragmentRequestFailed);
        super.onDestroy();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Restores the app's normal status bar colour when this screen is hidden; onVisible sets
        // the screen's own colour again.
        _mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(_mActivity, R.color.colorPrimaryDark));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress dialog is built after the views, and before the user can press finish,
        // since showProgress does nothing without it.
        initViews();
        initProgressBar();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        _mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(_mActivity, R.color.into_bg_normal));
    }

    /**
     * Holds the fragment through a WeakReference so that messages delayed by up to 30 seconds do
     * not keep a closed fragment in memory; if it has been collected, the message is ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(ChangeEmailFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            ChangeEmailFragment fragment = (ChangeEmailFragment) mFragment.get();

            if (fragment != null) {
                switch (message.what) {
                    // Runs one second after the last edit that left fewer than three characters.
                    // An empty text shows the blank icon, and one or two characters show the cross
                    // and an error snackbar.
                    case MESSAGE_ONE_PASS_ONETEXT_DELAY: {
                        String text = (String) message.obj;

                        fragment.mPasswordCurrentProgress.setVisibility(View.GONE);
                        if (text.length() != 0) {
                            if (text.length() < 3) {
                                fragment.mPasswordCurrent.disableIcon(false);
                                fragment.mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
                                final View contextView = fragment.requireActivity().findViewById(android.R.id.content);
                                Snackbar.make(contextView, R.string.into_snack_password_error, BaseTransientBottomBar.LENGTH_SHORT).show();
                            } else {
                                fragment.mPasswordCurrent.disableIcon(true);
                                fragment.mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_done, 0);
                            }
                        } else {
                            fragment.mPasswordCurrent.disableIcon(false);
                            fragment.mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                        }
                        break;
                    }
                    // Clears the cross and shows the eye icon that matches mShowCurrentPassword.
                    case MESSAGE_ONE_PASS_ONETEXT: {
                        fragment.mPasswordCurrent.disableIcon(false);
                        fragment.mPasswordCurrent.setShowCross(false);
                        if (fragment.mShowCurrentPassword) {
                            fragment.mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password_off, 0);
                        } else {
                            fragment.mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password, 0);
                        }
                        break;
                    }
                    // Sends the debounced address to the server with action checkAvailable. An
                    // empty text sends nothing and only clears the timeout, the spinner and the
                    // icon.
                    case MESSAGE_ONE_EMAIL_ONETEXT: {
                        final String newEmail = (String) message.obj;
                        if (!TextUtils.isEmpty(newEmail)) {
                            RequestParams requestParams = new RequestParams();
                            requestParams.add("action", "checkAvailable");
                            requestParams.add("userEmail", newEmail);
                            requestParams.add("appKey", "YOUR_APP_KEY");

                            // The listener calls removeMessages on this handler, so a late answer
                            // also cancels any pending availability timeout.
                            request.execute(requestParams, new request.getResponseListener() {

                                @Override
                                public void onFailure(String responseString) {
                                    // A failed request marks mIsEmailErrorOccurred, which blocks
                                    // finishing until a later response parses successfully.
                                    removeMessages(MESSAGE_ONE_EMAIL_TIMEOUT);
                                    fragment.mIsEmailErrorOccurred = true;
                                    fragment.mEmailNewProgress.setVisibility(View.GONE);
                                    fragment.mEmailNew.disableIcon(true);
                                    fragment.mEmailNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                                    // requireActivity would throw once the fragment is detached,
                                    // so the snackbar is skipped in that case.
                                    if (!fragment.isAdded()) {
                                        return;
                                    }
                                    final View contextView = fragment.requireActivity().findViewById(android.R.id.content);
                                    Snackbar.make(contextView, R.string.into_snack_error_general, BaseTransientBottomBar.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(JSONObject responseString) {
                                    try {
                                        // The error flag is cleared before parsing; if parsing
                                        // then fails, the catch block sets it again.
                                        fragment.mIsEmailErrorOccurred = false;
                                        // Expects a body shaped like {"userEmail": {"success": n,
                                        // "used": n, "error": text}}; a missing key throws
                                        // JSONException and is handled as a parse error.
                                        JSONObject root = responseString.getJSONObject("userEmail");
                                        int success = root.getInt("success");
                                        if (success == 1) {
                                            removeMessages(MESSAGE_ONE_EMAIL_TIMEOUT);
                                            fragment.mEmailNewProgress.setVisibility(View.GONE);
                                            String[] badDomains = AndroidUtilities.getBadDomains();

                                            String[] emailParts = newEmail.split("@");

                                            if (emailParts.length == 2) {
                                                String domain = emailParts[1];
                                                if (!TextUtils.isEmpty(domain)) {
                                                    domain = domain.toLowerCase();
                                                    for (String badDomain : badDomains) {
                                                        if (domain.equals(badDomain.toLowerCase())) {
                                                            fragment.mIsEmailValid = false;
                                                            fragment.mIsEmailUsed = false;
                                                            fragment.mEmailNewProgress.setVisibility(View.GONE);
                                                            fragment.mEmailNew.disableIcon(false);
                                                            fragment.mEmailNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                                                            Toast.makeText(fragment._mActivity, R.string.into_toast_bad_domain, Toast.LENGTH_SHORT).show();
                                                            // A bad domain leaves the address invalid without
                                                            // marking it used, so finishing shows the regex
                                                            // error rather than the used error.
                                                            return;
                                                        }
                                                    }
                                                }
                                            }

                                            // Reached when no bad domain matched, including
                                            // addresses that did not split into two parts.
                                            fragment.mIsEmailValid = true;
                                            fragment.mIsEmailUsed = false;
                                            fragment.mEmailNew.disableIcon(true);
                                            fragment.mEmailNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_done, 0);
                                        } else if (success == 0) {
                                            removeMessages(MESSAGE_ONE_EMAIL_TIMEOUT);
                                            fragment.mEmailNewProgress.setVisibility(View.GONE);
                                            int used = root.getInt("used");
                                            if (used == 1) {
                                                fragment.mIsEmailUsed = true;
                                                fragment.mIsEmailValid = false;
                                            } else {
                                                fragment.mIsEmailValid = false;
                                                fragment.mIsEmailUsed = false;
                                            }
                                            fragment.mEmailNew.disableIcon(false);
                                            fragment.mEmailNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
                                            // If the field was emptied while the request was in
                                            // flight, the clear icon is hidden.
                                            if (fragment.mEmailNew.length() == 0) {
                                                fragment.mEmailNew.setClearIconVisible(false);
                                            }

                                            // The server's own error text is shown as the snackbar
                                            // message.
                                            String error = root.getString("error");
                                            if (!fragment.isAdded()) {
                                                return;
                                            }
                                            final View contextView = fragment.requireActivity().findViewById(android.R.id.content);
                                            Snackbar.make(contextView, error, BaseTransientBottomBar.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        // A malformed response is handled like a network failure,
                                        // but with a different snackbar text.
                                        removeMessages(MESSAGE_ONE_EMAIL_TIMEOUT);
                                        fragment.mIsEmailErrorOccurred = true;
                                        fragment.mEmailNewProgress.setVisibility(View.GONE);
                                        fragment.mEmailNew.disableIcon(true);
                                        fragment.mEmailNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                                        if (!fragment.isAdded()) {
                                            return;
                                        }
                                        final View contextView = fragment.requireActivity().findViewById(android.R.id.content);
                                        Snackbar.make(contextView, R.string.into_layout_register_error, BaseTransientBottomBar.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } else {
                            removeMessages(MESSAGE_ONE_EMAIL_TIMEOUT);
                            fragment.mEmailNewProgress.setVisibility(View.GONE);
                            fragment.mEmailNew.disableIcon(false);
                            fragment.mEmailNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                        }
                        break;
                    }
                    case MESSAGE_ONE_EMAIL_TIMEOUT: {
                        // Removing MESSAGE_ONE_EMAIL_ONETEXT keeps a pending
                        // debounced check from starting after the timeout has already reported an
                        // error. The validity flags keep their last values.
                        removeMessages(MESSAGE_ONE_EMAIL_ONETEXT);
                        // The spinner stops and the icon goes blank so the field no longer looks
                        // as if it is still checking.
                        fragment.mEmailNewProgress.setVisibility(View.GONE);
                        fragment.mEmailNew.disableIcon(false);
                        fragment.mEmailNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                        final View contextView = fragment.requireActivity().findViewById(android.R.id.content);
                        Snackbar.make(contextView, R.string.into_snack_general_error, BaseTransientBottomBar.LENGTH_SHORT).show();
                        break;
                    }
                    case MESSAGE_ONE_NETWORK_TIMEOUT: {
                        // Cancels the scheduled change work by its tag, so a job that has not
                        // finished cannot change the email after the user has been told it failed.
                        WorkManager.getInstance(DareApp.getInstance())
                                .cancelAllWorkByTag("intoSendChangeEmailService");
                        // Reuses the failure notification so that didReceivedNotification hides
                        // the progress dialog the same way as a real job failure.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.changeEmailFragmentRequestFailed);
                        Toast.makeText(fragment.getActivity(), R.string.into_toast_change_email_failed, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
