/*
 * Runs the last step of account removal with three choices: going back to the profile, hiding the
 * user by zeroing the show-me preference, or deleting. Deleting first refuses while the helper
 * reports any active chat or tord session for the current profile type. Otherwise it shows a
 * blocking progress dialog, checks the network through a callback handler and schedules the delete
 * job. The outcome arrives as a localDeleteUserSuccess or localDeleteUserFailed notification, and
 * either one cancels a 30-second message on MyHandler. If neither arrives first, that message
 * hides the dialog and shows a failure toast.
 */
package com.jalravio.fragments;

import com.jalravio.R;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * Implements the notification delegate so the two delete-outcome notifications registered in
 * initViews reach didReceivedNotification.
 */
public class DeleteAccountPart4Fragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {

    private ImageButton mBack;
    /**
     * Carries the delete timeout as message what 0; it is created in initViews and its queue is
     * cleared in onDestroy.
     */
    private MyHandler mHandler;
    private ProgressDialog mProgressDialog;
    /**
     * Receives the network check result; a new one replaces it on every delete tap, and its queue
     * is cleared in onDestroy.
     */
    private Handler mNetWorkHandler;

    /**
     * The arguments bundle is empty because the fragment needs no input.
     */
    public static DeleteAccountPart4Fragment newInstance() {
        Bundle args = new Bundle();
        DeleteAccountPart4Fragment fragment = new DeleteAccountPart4Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout variant follows the preferenceTextSizeLarge flag and defaults to the normal
        // layout when the flag was never stored.
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_delete_account_part_4_large : R.layout.fragment_delete_account_part_4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before initDrawables, which styles the mBack button that initViews
        // looks up. The progress dialog is built here so it exists before any delete tap can show
        // it.
        initViews();
        initProgressDialog();
        initDrawables();
    }

    private void initDrawables() {
        // Round selector background for the back button, built from 42 dp converted to pixels and
        // two colour resources.
        Drawable bDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        mBack.setBackground(bDrawable);
    }

    private void initViews() {
        // Created before the delete button is wired, because onDeleteClicked posts the timeout to
        // it.
        mHandler = new MyHandler(this);

        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> _mActivity.onBackPressed());

        final TextView cancel = requireView().findViewById(R.id.into_cancel_account);
        cancel.setOnClickListener(v -> onCancelClicked());

        final TextView pause = requireView().findViewById(R.id.into_pause_account);
        pause.setOnClickListener(v -> onPauseClicked());

        final TextView delete = requireView().findViewById(R.id.into_delete_account);
        delete.setOnClickListener(v -> onDeleteClicked());

        // These observers are removed in onDestroy; otherwise the notification center would keep
        // delivering to this fragment after it is destroyed.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDeleteUserSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDeleteUserFailed);
    }

    private void onCancelClicked() {
        // Cancelling only asks the main activity to pop back to the profile screen and changes no
        // setting.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityPopBackToProfileFragment);
    }

    private void onPauseClicked() {
        // Pausing stores 0 for the show-me preference and schedules the privacy-settings jobs with
        // 0. It then posts both show-me update notifications before popping back to the profile.
        Prefs.putInt("preferenceShowMeOnJalraVio", 0);
        WorkLauncher.schedulePrivacySettingsJobs(0);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateShowMeOnJalraVio);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.settingsFragmentUpdateShowMeOnJalraVio);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityPopBackToProfileFragment);
    }

    private void onDeleteClicked() {
        // Profile type 1 checks the paid session lists, and any other value, including the default
        // 0 when unset, checks the normal lists. Chat sessions are checked before tord sessions,
        // so only the first non-empty list's warning appears and deletion stops there.
        if (Prefs.getInt("userProfileType", 0) == 1) {
            if (helper.getAllActiveChatSessionsPaid().size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions), getString(R.string.into_layout_msg_open_sessions_warning0));
                return;
            } else if (helper.getAllActiveTordSessionsPaid().size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions), getString(R.string.into_layout_msg_open_tord_sessions_warning0));
                return;
            }
        } else {
            if (helper.getAllActiveChatSessionsNormal().size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions), getString(R.string.into_layout_msg_open_sessions_warning2a));
                return;
            } else if (helper.getAllActiveTordSessionsNormal().size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions), getString(R.string.into_layout_msg_open_tord_sessions_warning2a));
                return;
            }
        }

        // The dialog is shown before the network check and stays until the check fails, a delete
        // notification arrives or the timeout fires.
        showProgressBar();
        // The callback treats what == 1 as a reachable network and any other value as offline.
        mNetWorkHandler = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 0;
                // The timeout is armed before the job is scheduled. 30 * 1000 = 30000 ms later,
                // MyHandler hides the dialog and shows the failure toast unless a delete
                // notification removes message 0 first.
                mHandler.sendMessageDelayed(message, 30 * 1000);

                WorkLauncher.scheduleDeleteUser(String.valueOf(3));
            } else {
                // If the fragment is detached, the result is consumed without touching the dialog
                // or showing a toast.
                if (getContext() == null) return true;
                hideProgressBar();
                Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
            }
            // Returning true marks the message handled in both branches.
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetWorkHandler);
    }

    /**
     * Builds a non-cancelable dark alert whose single OK button just closes it. The title view
     * keeps its layout text when the given title is empty or null.
     */
    private void openSessionWarning(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View dialogView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        TextView titleView = (TextView) ViewUtil.findById(dialogView, R.id.into_title_error);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        TextView descView = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error);
        descView.setText(msg);

        builder.setView(dialogView);
        builder.setPositiveButton(R.string.into_btn_okay, null);

        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Button text size in pixels is 14 or 15 dp on phones and 17 or 18 dp when getTabletOption
        // returns 1 or 2; the large-text preference picks the higher value of each pair. For
        // example, large text on tablet option 2 gives dp(18).
        float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Sizes are applied after show(), when the dialog's buttons exist.
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void initProgressDialog() {
        // Picks the progress style the same way as the dialog text size: large or normal on
        // phones, and the tablet_1 styles for both tablet options 1 and 2.
        int style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large : R.style.into_progress_style;
        if (AndroidUtilities.getTabletOption() == 1) {
            style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large_tablet_1 : R.style.into_progress_style_tablet_1;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large_tablet_1 : R.style.into_progress_style_tablet_1;
        }
        mProgressDialog = new ProgressDialog(_mActivity, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_deleting));
        // Because the dialog is not cancelable, only hideProgressBar closes it.
        mProgressDialog.setCancelable(false);
    }

    private void showProgressBar() {
        // Show and dismiss go through runOnUIThread, so callers need not be on the main thread.
        // The null check covers a call made before initProgressDialog has run.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) mProgressDialog.show();
        });
    }

    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) mProgressDialog.dismiss();
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Notifications that arrive after the fragment is detached are ignored.
        if (getContext() == null) return;

        // Success hides the dialog, pops back to the profile screen and cancels the pending
        // timeout. Failure only hides the dialog and cancels the timeout, so no toast is shown for
        // it here.
        if (id == NotificationCenter.localDeleteUserSuccess) {
            hideProgressBar();
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityPopBackToProfileFragment);
            if (mHandler == null) return;
            mHandler.removeMessages(0);
        } else if (id == NotificationCenter.localDeleteUserFailed) {
            hideProgressBar();
            if (mHandler == null) return;
            mHandler.removeMessages(0);
        }
    }

    @Override
    public void onDestroy() {
        // Dropping pending messages stops the 30-second timeout and any queued network result from
        // running against a destroyed fragment.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mNetWorkHandler != null)
            mNetWorkHandler.removeCallbacksAndMessages(null);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localDeleteUserSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localDeleteUserFailed);
        super.onDestroy();
    }

    /**
     * Holds the fragment through a weak reference so a delayed timeout message does not keep it in
     * memory; messages other than what 0 are ignored.
     */
    private static class MyHandler extends Handler {
        // WeakReference to reach the enclosing class
        private final WeakReference mFragment;

        MyHandler(DeleteAccountPart4Fragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment may already be collected when the 30-second message fires, and then
            // nothing is shown.
            DeleteAccountPart4Fragment fragment = (DeleteAccountPart4Fragment) mFragment.get();
            if (fragment != null && msg.what == 0) {
                fragment.hideProgressBar();
                Toast.makeText(fragment._mActivity, fragment.getString(R.string.into_toast_account_deleted_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
