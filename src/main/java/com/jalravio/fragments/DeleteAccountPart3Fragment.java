/*
 * Final deletion step: it collects an optional message and refuses to delete while chat or game
 * sessions are open. It then checks the network and schedules the deletion work with the delete
 * type and reason from the arguments plus the trimmed message. A progress dialog stays up until a
 * NotificationCenter result arrives or a 30 s timeout on mHandler fires, and any result clears the
 * pending timeout. Observers are added in onViewCreated and removed in onDestroy, where both
 * handlers are also cleared.
 */
package com.jalravio.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.jalravio.R;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;

/**
 * Last step of account deletion for a reason other than a break: an optional message, then the
 * deletion with the delete type and reason of the earlier steps. Like DeleteAccountPart4Fragment it
 * waits for localDeleteUserSuccess or localDeleteUserFailed and gives up after 30 seconds; after a
 * deletion it returns to the profile, which the logout that follows turns into the guest's.
 */
public class DeleteAccountPart3Fragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Not cancellable, so only a result, the timeout or the no-network branch closes it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Holds only the pending 30 s timeout; it is cleared on any result and on destroy.
     */
    private Handler mHandler;
    /**
     * Receives the network check's answer; a new one is made on each delete click.
     */
    private Handler mNetWorkHandler;

    public static DeleteAccountPart3Fragment newInstance(String deleteType, String reasonType) {
        Bundle args = new Bundle();
        args.putString("deleteType", deleteType);
        args.putString("reasonType", reasonType);
        DeleteAccountPart3Fragment fragment = new DeleteAccountPart3Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delete_account_part_3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // new Handler() binds to the current thread's Looper, the main thread here, so the timeout
        // runs on the UI thread.
        mHandler = new Handler();
        mProgressDialog = new ProgressDialog(_mActivity, R.style.into_progress_style);
        // Window features must be requested before the dialog is shown.
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_deleting));
        mProgressDialog.setCancelable(false);
        EditText message = view.findViewById(R.id.into_delete_message);
        view.findViewById(R.id.into_back).setOnClickListener(v -> _mActivity.onBackPressed());
        // Cancel leaves the whole deletion flow by asking, through NotificationCenter, for a pop
        // back to the profile, not just one step back.
        view.findViewById(R.id.into_cancel_account).setOnClickListener(v -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityPopBackToProfileFragment));
        // The message is read and trimmed at click time, so whitespace-only input becomes an empty
        // string.
        view.findViewById(R.id.into_delete_account).setOnClickListener(v -> onDeleteClicked(message.getText().toString().trim()));
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDeleteUserSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDeleteUserFailed);
    }

    private void onDeleteClicked(String reasonMessage) {
        // As in DeleteAccountPart4Fragment: no deletion while chat or game sessions are open.
        boolean paid = Prefs.getInt("userProfileType", 0) == 1;
        // Chat sessions are checked before game sessions, and 0 means neither is open. Worked
        // example: a paid user with no chats and one open game gets the tord warning0 string.
        int warning = !(paid ? helper.getAllActiveChatSessionsPaid() : helper.getAllActiveChatSessionsNormal()).isEmpty()
                ? (paid ? R.string.into_layout_msg_open_sessions_warning0 : R.string.into_layout_msg_open_sessions_warning2a)
                : !(paid ? helper.getAllActiveTordSessionsPaid() : helper.getAllActiveTordSessionsNormal()).isEmpty()
                ? (paid ? R.string.into_layout_msg_open_tord_sessions_warning0 : R.string.into_layout_msg_open_tord_sessions_warning2a) : 0;
        if (warning != 0) {
            new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme).setTitle(R.string.into_btn_open_sessions)
                    .setMessage(warning).setPositiveButton(R.string.into_btn_okay, null).show();
            return;
        }
        mProgressDialog.show();
        // A message with what == 1 is treated as network available; any other value takes the
        // offline branch.
        mNetWorkHandler = new Handler(msg -> {
            // A null context means the fragment is detached, so the answer is consumed and
            // ignored.
            if (getContext() == null) return true;
            if (msg.what == 1) {
                // Without a result within 30 s the failure toast is shown.
                mHandler.postDelayed(this::onDeleteFailed, 30 * 1000);
                WorkLauncher.scheduleDeleteUser(requireArguments().getString("deleteType"), requireArguments().getString("reasonType"), reasonMessage);
            } else {
                mProgressDialog.dismiss();
                Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        // The check answers asynchronously by sending a message to this handler.
        NetworkUtils.isNetworkAvailable(mNetWorkHandler);
    }

    /**
     * Shared by the timeout and the failure notification, so both end the same way.
     */
    private void onDeleteFailed() {
        mProgressDialog.dismiss();
        Toast.makeText(_mActivity, R.string.into_toast_account_deleted_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Ignored once detached, so neither the dialog nor the toast is touched.
        if (getContext() == null) return;
        // Cancels the pending timeout, so a failure toast cannot follow a result that already
        // arrived.
        mHandler.removeCallbacksAndMessages(null);
        if (id == NotificationCenter.localDeleteUserSuccess) {
            mProgressDialog.dismiss();
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityPopBackToProfileFragment);
        } else if (id == NotificationCenter.localDeleteUserFailed) {
            onDeleteFailed();
        }
    }

    @Override
    public void onDestroy() {
        // Null checks are needed because onViewCreated or onDeleteClicked may never have run.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mNetWorkHandler != null) mNetWorkHandler.removeCallbacksAndMessages(null);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localDeleteUserSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localDeleteUserFailed);
        super.onDestroy();
    }
}
