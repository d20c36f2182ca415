/*
 * Runs a change-password screen with three password fields: current, new and repeat. Each field's
 * TextWatcher strips whitespace. While a field holds fewer than three characters, its watcher
 * shows a spinner and queues a delayed check on the shared MyHandler, which later sets a blank,
 * cross or tick icon; reaching three characters cancels the check and restores the show-password
 * eye icon. The finish button validates all fields in a fixed order, shows a blocking progress
 * dialog, and after a network check schedules background work and arms a 30-second timeout on the
 * same handler. Results arrive through NotificationCenter, where each notification clears the
 * timeout and hides the dialog, and a success either closes the screen or reports an invalid
 * current password.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.Snackbar;
import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.CustomEditText;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;

/**
 * Implements NotificationCenterDelegate so that didReceivedNotification receives the success and
 * failure notifications for the scheduled change-password work; the observers are added in
 * initViews and must be removed in onDestroy.
 */
public class ChangePasswordFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {

    private CustomEditText mPasswordCurrent, mPasswordNew, mPasswordRepeat;
    private ProgressWheel mPasswordCurrentProgress, mPasswordNewProgress, mPasswordRepeatProgress;
    /**
     * Whether each field currently shows its password in clear text, set by that field's
     * Listener.showPassword callback; reset messages 1, 3 and 5 read these so they restore the
     * matching eye icon rather than always the closed one.
     */
    private boolean mShowCurrentPassword, mShowNewPassword, mShowRepeatPassword;
    /**
     * Built in initProgressBar once the view exists; showProgress and hideProgress null-check it,
     * so calls made before then do nothing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * mHandler carries field validation and the request timeout for the fragment's lifetime;
     * mNetworkHandler is replaced on each finish attempt and only receives the
     * network-availability reply.
     */
    private Handler mHandler, mNetworkHandler;

    // Messages 0/2/4 validate a field after a delay, 1/3/5 reset its icon, 6 is the request timeout
    private static class MyHandler extends Handler {
        /**
         * Held weakly so that a pending delayed message, such as the 30-second timeout, does not
         * keep a closed fragment alive; once the fragment has been collected, handleMessage drops
         * the message.
         */
        private final WeakReference mFragment;

        MyHandler(ChangePasswordFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            ChangePasswordFragment fragment = (ChangePasswordFragment) mFragment.get();
            if (fragment != null) {
                switch (message.what) {
                    // obj is the whitespace-stripped text captured when the message was queued,
                    // not the field's current text, so the icon reflects the input as of one
                    // second without typing. Empty text gets the blank icon, one or two characters
                    // get the cross icon plus a snackbar, and longer text gets the tick.
                    case 0:
                        String current = (String) message.obj;
                        fragment.mPasswordCurrentProgress.setVisibility(View.GONE);
                        if (current.length() == 0) {
                            fragment.mPasswordCurrent.disableIcon(false);
                            fragment.mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                        } else if (current.length() < 3) {
                            fragment.mPasswordCurrent.disableIcon(false);
                            fragment.mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
                            Snackbar
                                    .make(fragment.requireActivity().findViewById(android.R.id.content), R.string.into_snack_password_error, Snackbar.LENGTH_SHORT)
                                    .show();
                        } else {
                            fragment.mPasswordCurrent.disableIcon(true);
                            fragment.mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_done, 0);
                        }
                        break;
                    // Sent at once when the field reaches three characters; clears the cross
                    // marker and restores the eye icon that matches mShowCurrentPassword, so a
                    // user who toggled visibility keeps the eye-off icon.
                    case 1:
                        fragment.mPasswordCurrent.disableIcon(false);
                        fragment.mPasswordCurrent.setShowCross(false);
                        if (fragment.mShowCurrentPassword)
                            fragment.mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password_off, 0);
                        else
                            fragment.mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password, 0);
                        break;
                    // Same rules as case 0, applied to the new-password field: zero characters
                    // blank, one or two cross and snackbar, otherwise tick.
                    case 2:
                        String newPassword = (String) message.obj;
                        fragment.mPasswordNewProgress.setVisibility(View.GONE);
                        if (newPassword.length() == 0) {
                            fragment.mPasswordNew.disableIcon(false);
                            fragment.mPasswordNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                        } else if (newPassword.length() < 3) {
                            fragment.mPasswordNew.disableIcon(false);
                            fragment.mPasswordNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
                            Snackbar
                                    .make(fragment.requireActivity().findViewById(android.R.id.content), R.string.into_snack_password_error, Snackbar.LENGTH_SHORT)
                                    .show();
                        } else {
                            fragment.mPasswordNew.disableIcon(true);
                            fragment.mPasswordNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_done, 0);
                        }
                        break;
                    // Reset for the new-password field, choosing the eye icon from
                    // mShowNewPassword.
                    case 3:
                        fragment.mPasswordNew.disableIcon(false);
                        fragment.mPasswordNew.setShowCross(false);
                        if (fragment.mShowNewPassword)
                            fragment.mPasswordNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password_off, 0);
                        else
                            fragment.mPasswordNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password, 0);
                        break;
                    // Same rules as case 0, applied to the repeat field.
                    case 4:
                        String repeatPassword = (String) message.obj;
                        fragment.mPasswordRepeatProgress.setVisibility(View.GONE);
                        if (repeatPassword.length() == 0) {
                            fragment.mPasswordRepeat.disableIcon(false);
                            fragment.mPasswordRepeat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                        } else if (repeatPassword.length() < 3) {
                            fragment.mPasswordRepeat.disableIcon(false);
                            fragment.mPasswordRepeat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_cross, 0);
                            Snackbar
                                    .make(fragment.requireActivity().findViewById(android.R.id.content), R.string.into_snack_password_error, Snackbar.LENGTH_SHORT)
                                    .show();
                        } else {
                            fragment.mPasswordRepeat.disableIcon(true);
                            fragment.mPasswordRepeat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_done, 0);
                        }
                        break;
                    // Reset for the repeat field, choosing the eye icon from mShowRepeatPassword.
                    case 5:
                        fragment.mPasswordRepeat.disableIcon(false);
                        fragment.mPasswordRepeat.setShowCross(false);
                        if (fragment.mShowRepeatPassword)
                            fragment.mPasswordRepeat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password_off, 0);
                        else
                            fragment.mPasswordRepeat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password, 0);
                        break;
                    // Runs only if no result notification removed it within 30 seconds. It cancels
                    // queued work carrying this tag and posts changePasswordFragmentRequestFailed,
                    // which routes back into didReceivedNotification to hide the progress dialog.
                    // It then shows a failure toast.
                    case 6:
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("intoSendChangePasswordService");
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.changePasswordFragmentRequestFailed);
                        Toast.makeText(fragment.getActivity(), R.string.into_toast_change_password_failed, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    /**
     * Posts the dismissal through AndroidUtilities.runOnUIThread so callers need not be on the UI
     * thread; it does nothing if initProgressBar has not run yet.
     */
    private void hideProgress() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        });
    }

    private void initProgressBar() {
        int style;
        // Starts from the phone style, using the large variant when the large-text preference is
        // set. Tablet options 1 and 2 then both override it with the tablet_1 style, again picking
        // the large variant by the same preference.
        style = (Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_white_large : R.style.into_progress_style_white);
        if (AndroidUtilities.getTabletOption() == 1)
            style = (Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_white_large : R.style.into_progress_style_tablet_1_white);
        else if (AndroidUtilities.getTabletOption() == 2)
            style = (Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_white_large : R.style.into_progress_style_tablet_1_white);
        mProgressDialog = new ProgressDialog(_mActivity, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_password_changing));
        // Not cancelable, so the dialog stays up until hideProgress dismisses it after a result, a
        // timeout or a network error.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Called from onViewCreated, so requireView returns the inflated layout here; it has to run
     * before any text change, since the watchers post to mHandler.
     */
    private void initViews() {
        ImageButton backButton = requireView().findViewById(R.id.into_back);
        backButton.setOnClickListener(v -> onBackClicked());
        mPasswordCurrent = requireView().findViewById(R.id.into_password_current);
        mPasswordCurrentProgress = requireView().findViewById(R.id.into_password_current_progress);
        mPasswordNew = requireView().findViewById(R.id.into_password_new);
        mPasswordNewProgress = requireView().findViewById(R.id.into_password_new_progress);
        mPasswordRepeat = requireView().findViewById(R.id.into_password_repeat);
        mPasswordRepeatProgress = requireView().findViewById(R.id.into_password_repeat_progress);
        Button finishButton = requireView().findViewById(R.id.into_finish);
        finishButton.setOnClickListener(view -> onFinishClicked());
        backButton.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85)));
        // Created before the watchers are attached, because their first callback posts to it.
        mHandler = new MyHandler(ChangePasswordFragment.this);
        mPasswordCurrent.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Removing whitespace and calling setText re-enters this watcher; the second pass
                // finds nothing to strip, so the recursion ends after one round. Example: "a b"
                // becomes "ab", the cursor moves to the end and a toast is shown.
                String newText = s.toString().replaceAll("\\s", "");
                if (!s.toString().equals(newText)) {
                    mPasswordCurrent.setText(newText);
                    mPasswordCurrent.setSelection(newText.length());
                    Toast.makeText(_mActivity, R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each keystroke that leaves fewer than three characters cancels the
                // pending check and queues a new one one second later. Typing "a" then "ab"
                // quickly gives a single check of "ab", which shows the cross and the snackbar.
                if (s.length() < 3) {
                    mPasswordCurrent.setShowCross(true);
                    mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                    mPasswordCurrentProgress.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(0);
                    String newText = s.toString().replaceAll("\\s", "");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(0, newText), 1000);
                } else {
                    mPasswordCurrentProgress.setVisibility(View.INVISIBLE);
                    mHandler.removeMessages(0);
                    mHandler.obtainMessage(1).sendToTarget();
                }
            }
        });
        // Records the visibility toggle so that later resets through message 1 pick the matching
        // icon.
        mPasswordCurrent.setListener(new CustomEditText.Listener() {
            @Override
            public void showPassword(boolean show) {
                mShowCurrentPassword = show;
                if (show)
                    mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password_off, 0);
                else
                    mPasswordCurrent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password, 0);
            }

            @Override
            public void didClearText() {

            }
        });
        // Follows the current-field pattern, using message 2 for the delayed check and message 3
        // for the reset.
        mPasswordNew.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String newText = s.toString().replaceAll("\\s", "");
                if (!s.toString().equals(newText)) {
                    mPasswordNew.setText(newText);
                    mPasswordNew.setSelection(newText.length());
                    Toast.makeText(_mActivity, R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 3) {
                    mPasswordNew.setShowCross(true);
                    mPasswordNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                    mPasswordNewProgress.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(2);
                    String newText = s.toString().replaceAll("\\s", "");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(2, newText), 1000);
                } else {
                    mPasswordNewProgress.setVisibility(View.INVISIBLE);
                    mHandler.removeMessages(2);
                    mHandler.obtainMessage(3).sendToTarget();
                }
            }
        });
        mPasswordNew.setListener(new CustomEditText.Listener() {
            @Override
            public void showPassword(boolean show) {
                mShowNewPassword = show;
                if (show)
                    mPasswordNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password_off, 0);
                else
                    mPasswordNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password, 0);
            }

            @Override
            public void didClearText() {

            }
        });
        // Uses message 4 for the delayed check and 5 for the reset; here the queued text is
        // s.toString() as typed.
        mPasswordRepeat.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String newText = s.toString().replaceAll("\\s", "");
                if (!s.toString().equals(newText)) {
                    mPasswordRepeat.setText(newText);
                    mPasswordRepeat.setSelection(newText.length());
                    Toast.makeText(_mActivity, R.string.into_toast_no_spaces_allowed, Toast.LENGTH_SHORT).show();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 3) {
                    mPasswordRepeat.setShowCross(true);
                    mPasswordRepeat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_register_transparent, 0);
                    mPasswordRepeatProgress.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(4);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(4, s.toString()), 1000);
                } else {
                    mPasswordRepeatProgress.setVisibility(View.INVISIBLE);
                    mHandler.removeMessages(4);
                    mHandler.obtainMessage(5).sendToTarget();
                }
            }
        });
        mPasswordRepeat.setListener(new CustomEditText.Listener() {
            @Override
            public void showPassword(boolean show) {
                mShowRepeatPassword = show;
                if (show)
                    mPasswordRepeat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password_off, 0);
                else
                    mPasswordRepeat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_view_password, 0);
            }

            @Override
            public void didClearText() {

            }
        });
        // Paired with the removeObserver calls in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.changePasswordFragmentRequestSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.changePasswordFragmentRequestFailed);
    }

    /**
     * Factory that attaches an empty argument Bundle; the shown code reads no arguments.
     */
    public static ChangePasswordFragment newInstance() {
        Bundle args = new Bundle();
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the keyboard for each field, since any of the three may hold focus, before passing
     * control to the activity's back handling.
     */
    private void onBackClicked() {
        hideKeyboard(mPasswordCurrent);
        hideKeyboard(mPasswordNew);
        hideKeyboard(mPasswordRepeat);
        _mActivity.onBackPressed();
    }

    /**
     * Shows a non-cancelable error dialog built from the title and description. When button is
     * true it offers Retry, which reruns onFinishClicked with whatever the fields hold at that
     * moment, plus OK; otherwise it offers OK only.
     */
    private void onError(String title, String desc, boolean button) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, theme.getAlertDialogRegisterTheme());
        View v = LayoutInflater.from(_mActivity).inflate((Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view), null);
        ((TextView) ViewUtil.findById(v, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(v, R.id.into_desc_error)).setText(desc);
        builder.setView(v);
        if (button) {
            builder.setPositiveButton(R.string.into_btn_retry, (dialog, which) -> onFinishClicked());
            builder.setNegativeButton(R.string.into_btn_ok, null);
        } else
            builder.setPositiveButton(R.string.into_btn_ok, null);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Size in pixels from AndroidUtilities.dp: tablet option 0 uses 14 dp, or 15 with large
        // text, and any other option uses 17 or 18. For example, large text on option 0 gives
        // dp(15), applied with COMPLEX_UNIT_PX so it is not scaled a second time.
        float defaultTextSize = (AndroidUtilities.getTabletOption() == 0) ? (AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14)) : (AndroidUtilities.getTabletOption() == 1 ? (AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17)) : (AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17)));
        // Buttons exist only after show(), so styling must follow it. The negative button
        // exists only when button is true.
        if (button) {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        }
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure: current empty, current
     * short, new empty, new short, repeat empty, repeat short, then new differing from repeat.
     * Empty cases offer OK only, while length and mismatch cases offer Retry. Example: current
     * "abcd", new "pass1", repeat "pass2" passes every check but the last.
     */
    private void onFinishClicked() {
        String currentText = null;
        if (mPasswordCurrent.getText() != null)
            currentText = mPasswordCurrent.getText().toString();
        String newText = null;
        if (mPasswordNew.getText() != null)
            newText = mPasswordNew.getText().toString();
        String repeatText = null;
        if (mPasswordRepeat.getText() != null)
            repeatText = mPasswordRepeat.getText().toString();
        // TextUtils.isEmpty is true for both null and "", so each following length check only sees
        // a string already known to be non-null and non-empty.
        if (TextUtils.isEmpty(currentText))
            onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_current_empty), false);
        else if (currentText != null && currentText.length() < 3)
            onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_length_current), true);
        else if (TextUtils.isEmpty(newText))
            onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_new_empty), false);
        else if (newText != null && newText.length() < 3)
            onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_length_new), true);
        else if (TextUtils.isEmpty(repeatText))
            onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_repeat_empty), false);
        else if (repeatText != null && repeatText.length() < 3)
            onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_length_new), true);
        else if (newText != null && !newText.equals(repeatText))
            onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_new_password_no_match), true);
        else {
            // The dialog is shown before the network check and cannot be cancelled, so the finish
            // button cannot be pressed again while a request is pending.
            showProgress();
            // Effectively final copies, so the handler lambda can capture them.
            String finalCurrentText = currentText;
            String finalNewText = newText;
            // Answered by NetworkUtils.isNetworkAvailable: a reply whose what is 1 arms the
            // timeout and schedules the work, and any other reply shows the network error dialog
            // with Retry.
            mNetworkHandler = new Handler(message -> {
                if (message.what == 1) {
                    // Fail the request if no result arrives within 30 seconds
                    Message failMessage = new Message();
                    failMessage.what = 6;
                    // The timeout is queued before the work is scheduled, so even a fast result
                    // finds message 6 pending and removes it.
                    mHandler.sendMessageDelayed(failMessage, 30 * 1000);
                    WorkLauncher.scheduleChangePassword(finalCurrentText, finalNewText);
                } else {
                    // getString needs an attached context and throws without one, so a reply that
                    // arrives after the fragment detaches is consumed without action.
                    if (getContext() == null)
                        return true;
                    hideProgress();
                    onError(getString(R.string.into_alert_error_network_title), getString(R.string.into_alert_error_network_desc), true);
                }
                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler);
        }
    }

    /**
     * Posted to the UI thread like hideProgress, and likewise skipped if the dialog was never
     * built.
     */
    private void showProgress() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null)
                mProgressDialog.show();
        });
    }

    /**
     * Both notifications remove the pending timeout first, so it cannot fire later and post a
     * second failure. The failure branch only hides the dialog, since the timeout path in
     * MyHandler shows its own toast.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.changePasswordFragmentRequestSuccess) {
            // Unboxing cast, so the success notification must carry an Integer as its first
            // argument. A value of 1 closes the screen; any other value reports the current
            // password as invalid.
            int result = (int) args[0];
            if (mHandler != null)
                mHandler.removeMessages(6);
            hideProgress();
            if (result == 1) {
                hideKeyboard(mPasswordCurrent);
                hideKeyboard(mPasswordNew);
                hideKeyboard(mPasswordRepeat);
                _mActivity.onBackPressed();
            } else {
                onError(getString(R.string.into_alert_error_password_title), getString(R.string.into_alert_error_password_current_not_valid), false);
            }
        } else if (id == NotificationCenter.changePasswordFragmentRequestFailed) {
            if (mHandler != null)
                mHandler.removeMessages(6);
            hideProgress();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Applied before super.onCreate, so the navigation bar is set to black before the base
        // class setup runs.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Picks the large layout when the large-text preference is set; both layouts need every ID
        // that initViews looks up.
        return inflater.inflate((Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_change_password_large : R.layout.fragment_change_password), container, false);
    }

    @Override
    public void onDestroy() {
        // Drops pending validation and timeout messages so none of them run against a destroyed
        // fragment, and clears the network handler so a late reply is ignored. It then removes the
        // two observers added in initViews.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mNetworkHandler != null)
            mNetworkHandler.removeCallbacksAndMessages(null);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.changePasswordFragmentRequestSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.changePasswordFragmentRequestFailed);
        super.onDestroy();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Restores the primary dark status bar color while the screen is hidden, undoing
        // onVisible.
        _mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(_mActivity, R.color.colorPrimaryDark));
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // initViews must run first because it binds the fields and creates mHandler;
        // initProgressBar then builds the dialog that showProgress needs.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initProgressBar();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Sets the status bar to this screen's background color while it is visible.
        _mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(_mActivity, R.color.into_bg_normal));
    }
}
