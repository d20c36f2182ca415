/*
 * Opens a dare game with the user named in an incoming link. It reads the recipient's username and
 * account id from the link path and applies local checks and an invite cooldown. It then loads the
 * recipient's profile and shows the game option list, refuses with an error page, or hands off to
 * a profile screen. Timeouts, the profile load and retries run as numbered messages on one weakly
 * referencing handler, while invite and block results arrive through four NotificationCenter
 * events that cancel the matching timeout and hide the progress dialog. Errors go to the
 * MultiStateView error page, whose button label decides whether retrying closes the screen or
 * reloads.
 */
package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.StartTordAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.objects.StartTordObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.kennyc.view.MultiStateView;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as a NotificationCenter delegate in initViews and unregisters in onDestroy, so
 * didReceivedNotification can run while the views exist.
 */
public class StartTordLinkActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    public static final String TAG = "StartTordLinkActivity";

    /**
     * Set just before moving forward to the invite result screen, so finish() keeps the forward
     * slide animation instead of replacing it with the backward one.
     */
    private boolean mFinishing = false;
    /**
     * mHandler is the MyHandler that runs the numbered timeout and load messages. The other three
     * each receive one network check result: one for the invite, one for the block dialog and one
     * for the profile load. All four are cleared in onDestroy.
     */
    private Handler mHandler, mNetworkHandler, mNetworkHandler1, mNetworkHandler2;
    /**
     * Parsed from the link or restored from saved state, and left at 0 when neither source
     * supplies one; in didReceivedNotification a value of 0 selects FindPlayerActivity as the next
     * screen.
     */
    private int mRecipientAccountId;
    private String mRecipientUsername;
    /**
     * Built non-cancelable in initProgressDialog, so only hideProgressBar or onDestroy closes it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Tapping it starts the invite; the profile load makes it visible only after the option list
     * is built.
     */
    private ConstraintLayout mDareBtnHolder;
    private ImageView mShadow;
    private Button mErrorButton;
    private TextView mErrorDescription;
    private MultiStateView mMultiState;
    private RecyclerView mRecyclerView;
    /**
     * Holds the six StartTordObject rows created by the profile load; onDareClicked reads its
     * first item for the game settings, so it is only usable after that load.
     */
    private StartTordAdapter mAdapter;
    private RelativeLayout mAdTop;
    private ImageButton mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The large-text preference picks between two layouts; both must provide every view id
        // looked up in initViews.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_start_tord_large : R.layout.activity_start_tord);

        // Account locks take precedence: the matching lock screen opens and this activity ends
        // before any view is wired or link read, and the early return skips every init call below.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();

            return;
        }

        if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();

            return;
        }

        // initViews must run first, because initData may call onError and initLinkData, which use
        // the views and the mHandler it sets up. The progress dialog can be created afterwards
        // because it is only shown after the user taps a button.
        initViews();
        initData(savedInstanceState);
        initDrawables();
        initProgressDialog();
        initAds();
    }

    /**
     * Sends a game invite to the recipient. Deleted and blocked recipients are stopped first. The
     * invite is scheduled only after a network check, with a 90 second timeout message racing the
     * success or failure notification.
     */
    private void onDareClicked() {
        // A deleted recipient only gets a toast, while a blocked one gets the block dialog, where
        // an unblock is possible.
        if (helper.hasUserBeenDeleted(mRecipientAccountId)) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mRecipientUsername), Toast.LENGTH_SHORT).show();

            return;
        }

        if (helper.isUserBlocked(mRecipientAccountId)) {
            onBlockDialog(mRecipientUsername, mRecipientAccountId);

            return;
        }

        // Row 0 of the adapter supplies the game mode, play style, content, lives, skipping and
        // time limit for the invite; a null row aborts with a failure toast.
        final StartTordObject object = ((StartTordObject) mAdapter.getItem(0));
        if (object == null) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_failed, Toast.LENGTH_SHORT).show();

            return;
        }

        // The dialog stays up until a notification in didReceivedNotification or the timeout in
        // MyHandler case 0 hides it, or until the network check fails.
        showProgressBar(getString(R.string.into_progress_dialog_starting_game));

        // Callback for the network check: what 1 is treated as a reachable network and sends the
        // invite, and any other value hides the progress dialog and shows a connection toast.
        mNetworkHandler = new Handler(message -> {
            if (message.what == 1) {

                /**
                 * Code from here is the code that
                 * sends out an invite to the
                 * recipient user
                 */
                final int timeStamp = AndroidUtilities.getID();
                // The same id travels in this timeout message and goes to the invite work. If no
                // success or failure notification removes message 0 within 90000 ms, case 0
                // cancels the unique work named by this id and reports failure.
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = timeStamp;
                mHandler.sendMessageDelayed(msg, 90000);

                final boolean matchMaking = false;

                // The work is scheduled after the timeout is queued, so even an immediate result
                // notification finds message 0 to remove; matchMaking is false on this path.
                WorkLauncher.scheduleTordInviteService(
                        mRecipientAccountId,
                        0,
                        object.getGameMode(),
                        object.getGamePlayStyle(),
                        object.getGamePlayContent(),
                        object.getGameLives(),
                        object.getGameSkipping(),
                        object.getGameTimeLimit(),
                        timeStamp,
                        matchMaking
                );

            } else {
                hideProgressBar();
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_failed_connection, Toast.LENGTH_SHORT).show();
            }

            return true;
        });
        // The result is handled in the callback above, not at this call.
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // args[0] must be the TordObject of the sent invite; it is handed to the next screen as
        // the tordObject extra.
        if (id == NotificationCenter.localTordInviteSentSuccess) {
            final TordObject object = ((TordObject) args[0]);

            if (mHandler != null) {
                mHandler.removeMessages(0);
            }

            hideProgressBar();

            // Must be set before finish() below, so the overridden finish() keeps the forward
            // animation set on the previous lines.
            mFinishing = true;

            // A recipient id of 0 leads to FindPlayerActivity, and any other id leads to
            // WaitTordActivity.
            final Intent discoverIntent = new Intent(getApplicationContext(), mRecipientAccountId == 0 ? FindPlayerActivity.class : WaitTordActivity.class);
            discoverIntent.putExtra("tordObject", object);
            startActivity(discoverIntent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordInviteSentFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }

            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }

            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }

            hideProgressBar();
        }
    }

    @Override
    public void finish() {
        super.finish();

        if (mFinishing) {
            return;
        }

        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * Shows a dialog for a blocked recipient with three outcomes: if only the recipient blocked
     * you, a single OK button just informs; if you blocked the recipient, the positive button
     * unblocks; otherwise it blocks. Blocking and unblocking run as scheduled work after a network
     * check, with a 60 second timeout as message 1.
     */
    public void onBlockDialog(final String username, final int accountId) {
        final AlertDialog.Builder blockDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        final View blockDialogView = LayoutInflater.from(StartTordLinkActivity.this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        blockDialogBuilder.setView(blockDialogView);

        // Both flags are read once and captured by the button listener, so later changes to the
        // block state do not alter what the open dialog does.
        final boolean isBlockedByThem = helper.hasUserBlockedYou(accountId);
        final boolean hasBlockedHer = helper.hasUserBeenBlockedByYou(accountId);
        // Capitalizes the first letter for display, so alice becomes Alice; username must be
        // non-empty, because substring(0, 1) throws on an empty string.
        final String USERNAME = username.substring(0, 1).toUpperCase() + username.substring(1);
        String title_user_blocked = getString(R.string.into_alert_block_user_name, USERNAME);
        String desc_user_blocked = getString(R.string.into_alert_user_blocked_user_desc, USERNAME);
        int btn_block_txt = R.string.into_btn_block;

        // The two checks run in order, so when both flags are true the unblock texts and button
        // label win, and the positive button unblocks.
        if (isBlockedByThem) {
            title_user_blocked = getString(R.string.into_alert_user_blocked_not_by_you_title);
            desc_user_blocked = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            btn_block_txt = R.string.into_btn_ok;
        }

        if (hasBlockedHer) {
            title_user_blocked = getString(R.string.into_alert_unblock_user_name, USERNAME);
            desc_user_blocked = getString(R.string.into_alert_user_un_blocked_user_desc, USERNAME);
            btn_block_txt = R.string.into_btn_unblock;
        }

        ((TextView) ViewUtil.findById(blockDialogView, R.id.into_title_error)).setText(title_user_blocked);
        ((TextView) ViewUtil.findById(blockDialogView, R.id.into_desc_error)).setText(desc_user_blocked);

        blockDialogBuilder.setPositiveButton(btn_block_txt, (dialog, which) -> {
            // Only the other side blocked, so OK just closes the dialog and no work is scheduled.
            if (isBlockedByThem && !hasBlockedHer) {
                dialog.cancel();

                return;
            }

            // From here on, hasBlockedHer alone selects the direction: true unblocks and false
            // blocks.
            showProgressBar(getString(hasBlockedHer ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, USERNAME));

            mNetworkHandler1 = new Handler(message -> {
                if (message.what == 1) {

                    // Timeout for the block work: unless localUpdateBlockedSuccess or
                    // localUpdateBlockedFailed removes message 1 within 60000 ms, case 1 cancels
                    // the work tagged blockUserService and shows a failure toast.
                    final Message msg = Message.obtain();
                    msg.what = 1;
                    mHandler.sendMessageDelayed(msg, 60000);

                    // The second argument is 0 to unblock and 1 to block, following hasBlockedHer;
                    // the capitalized name goes along with the id.
                    WorkLauncher.scheduleBlockUser(accountId, hasBlockedHer ? 0 : 1, USERNAME);
                } else {
                    hideProgressBar();

                    Toast.makeText(getApplicationContext(), getString(hasBlockedHer ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, USERNAME), Toast.LENGTH_SHORT).show();
                }

                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler1);

        });

        // There is no cancel button when only the other user blocked you.
        if (!isBlockedByThem || hasBlockedHer) {
            blockDialogBuilder.setNegativeButton(R.string.into_btn_cancel, null);
        }

        // Sizes are converted from dp to pixels here, which is why they are applied with
        // COMPLEX_UNIT_PX below. Tablet options 1 and 2 both use 17 or 18 dp and phones use 14 or
        // 15, with the larger value under the large-text preference.
        float buttonTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            buttonTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else {
            if (AndroidUtilities.getTabletOption() == 2) {
                buttonTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
            }
        }
        final AlertDialog dialog = blockDialogBuilder.create();
        dialog.show();
        // AlertDialog creates its buttons when shown, so styling them must follow show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(StartTordLinkActivity.this, R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // removeCallbacksAndMessages(null) drops all pending messages, including the 60 and 90
        // second timeouts still queued on mHandler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler2 != null) {
            mNetworkHandler2.removeCallbacksAndMessages(null);
        }

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordInviteSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordInviteSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);

        super.onDestroy();
    }

    /**
     * Switches the screen to the error page. The button text set here also acts as state: onRetry
     * compares it with the okay, intro and try-again strings to choose between closing and
     * reloading.
     */
    public void onError(final String errorMessage, final String btnText) {
        mShadow.setVisibility(View.GONE);
        mErrorDescription.setText(errorMessage);
        mErrorButton.setText(btnText);
        mMultiState.setViewState(MultiStateView.ViewState.ERROR);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (UserConfig.appLocked) {
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mRecipientUsername = savedInstanceState.getString("recipientUsername");
        mRecipientAccountId = savedInstanceState.getInt("recipientAccountId");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("recipientAccountId", mRecipientAccountId);
        savedInstanceState.putString("recipientUsername", mRecipientUsername);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Determines the recipient and then starts the checks in initLinkData. A saved state wins over
     * the intent, and a fresh start reads the link from an intent nested under EXTRA_INTENT. If
     * there is neither a saved state nor any intent extras, the recipient fields keep their
     * defaults of 0 and null and initLinkData still runs.
     */
    private void initData(final Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null) {
                onRestoreInstanceState(savedInstanceState);
            } else if (getIntent() != null && getIntent().getExtras() != null) {

                // The link arrives as the data URI of the nested intent; without that intent or
                // its URI, the screen closes at once.
                final Intent mNotification = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
                if (mNotification == null) {
                    finish();

                    return;
                }

                final Uri data = mNotification.getData();
                if (data == null) {
                    finish();

                    return;
                }

                // Without a stored user key the page shows the sign-in message, and the intro
                // label makes onRetry close the screen instead of retrying.
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    onError(getString(R.string.into_layout_msg_sign_in), getString(R.string.into_btn_intro));

                    return;
                }

                // Link path ends with /<username>/<accountId>
                final String URL = data.getPath();
                if (URL == null) {
                    onError(getString(R.string.into_layout_msg_error), getString(R.string.into_btn_okay));

                    return;
                }

                // The last path segment is the account id and the one before it is the username.
                // For the path /alice/42 the id is 42; dropping its 2 digits plus the slash leaves
                // /alice, whose last segment is alice. A non-numeric last segment throws
                // NumberFormatException, which the catch below shows as a generic error.
                mRecipientAccountId = Integer.parseInt(URL.substring(URL.lastIndexOf('/') + 1));
                final String recipientAccountId = URL.substring(0, URL.length() - (String.valueOf(mRecipientAccountId).length() + 1));
                mRecipientUsername = recipientAccountId.substring(recipientAccountId.lastIndexOf('/') + 1);
            }

            // Runs for both the restored and the fresh case, so a recreated activity repeats every
            // check, including the cooldown.
            initLinkData();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            onError(getString(R.string.into_layout_msg_error), getString(R.string.into_btn_okay));
        }
    }

    /**
     * The error button's label chooses the action: okay and intro close the screen, and any other
     * label, such as try again, reruns initLinkData. If those string resources were made equal,
     * the first matching branch would decide.
     */
    private final View.OnClickListener onRetry = v -> {
        if (mErrorButton.getText().toString().equals(getString(R.string.into_btn_okay))) {
            finish();
        } else if (mErrorButton.getText().toString().equals(getString(R.string.into_btn_intro))) {
            finish();
        } else {
            initLinkData();
        }
    };

    /**
     * Runs the local checks in order and stops at the first failure with an okay error page: not
     * yourself, not deleted, not blocked by the recipient, your own receive-dares setting, then
     * the invite cooldown. Passing them all leads to a network check that posts message 2 to load
     * the profile.
     */
    private void initLinkData() {
        final int accountId = Prefs.getInt("accountId", 0);
        // A recipient id equal to your own stored id means the link points to yourself.
        if (mRecipientAccountId == accountId) {
            onError(getString(R.string.into_layout_msg_error_no_match_yourself), getString(R.string.into_btn_okay));

            return;
        }

        // Deleted recipients and recipients who blocked you are refused before any network use; a
        // block placed by you is handled later by the dare button's dialog.
        if (helper.hasUserBeenDeleted(mRecipientAccountId)) {
            onError(getString(R.string.into_toast_deleted, mRecipientUsername), getString(R.string.into_btn_okay));

            return;
        }

        if (helper.hasUserBlockedYou(mRecipientAccountId)) {
            onError(getString(R.string.into_layout_msg_error_user_start_blocked_you), getString(R.string.into_btn_okay));

            return;
        }

        // Your own setting is checked here: 0 refuses all dares and 2 allows only users you have
        // favorited. Values 3 and 4 pass here and are checked against the loaded profile in
        // MyHandler case 2; the default is 3.
        final int receiveDares = Prefs.getInt("preferenceReceiveDares", 3);
        if (receiveDares == 0) {
            onError(getString(R.string.into_toast_receiving_dares_own), getString(R.string.into_btn_okay));

            return;
        } else if (receiveDares == 2) {
            if (!helper.hasBeenFavoritedByYou(mRecipientAccountId)) {
                final String USERNAME = mRecipientUsername.substring(0, 1).toUpperCase() + mRecipientUsername.substring(1);
                onError(getString(R.string.into_toast_receiving_favorites_dares_own, USERNAME), getString(R.string.into_btn_okay));

                return;
            }
        }

        // Invite cooldown for users who are neither verified nor subscribed
        if (Prefs.getInt("userProfileVerified", 0) != 1 && !Prefs.getBoolean("userSubscriptionActive", false)) {
            // The stored value is the time in milliseconds when the next invite is allowed, with 0
            // as the default when none is stored.
            final long inviteTordRequestsTimeOut = Prefs.getLong("inviteTordRequestsTimeOut", 0);
            final long currentTime = AndroidUtilities.getCurrentTime();

            if (currentTime < inviteTordRequestsTimeOut) {
                final long pairTimeOut = inviteTordRequestsTimeOut - currentTime;
                // For example, 3900000 ms left gives 1 hour, and the remaining 300000 ms give 5
                // minutes, so the text reads 1 h 5 m. With under a minute left both parts are 0,
                // and no duration is added.
                final long hours = TimeUnit.MILLISECONDS.toHours(pairTimeOut);
                final long minutes = TimeUnit.MILLISECONDS.toMinutes(pairTimeOut - TimeUnit.HOURS.toMillis(hours));

                String message = "";
                if (hours > 0) {
                    message = hours + " h";
                }

                if (minutes > 0) {
                    if (TextUtils.isEmpty(message)) {
                        message = minutes + " m";
                    } else {
                        message = message + " " + minutes + " m";
                    }
                }

                onError(getString(R.string.into_start_dare_again_in2, message), getString(R.string.into_btn_okay));

                return;
            }

            // Starts a ten minute cooldown of 600000 ms before the profile is even loaded, so a
            // retry within ten minutes after a failed load stops at the check above.
            Prefs.putLong("inviteTordRequestsTimeOut", AndroidUtilities.getCurrentTime() + 60 * 1000 * 10);
        }

        // On a reachable network, the 90 second profile timeout (message 3) is queued before the
        // load request (message 2), so a successful load in case 2 can remove it.
        mNetworkHandler2 = new Handler(message -> {
            if (message.what == 1) {
                final Message msg = Message.obtain();
                msg.what = 3;
                mHandler.sendMessageDelayed(msg, 90000);

                mHandler.obtainMessage(2).sendToTarget(); // Load users data
            } else {
                // With no network the error page gets the try-again label, so onRetry reruns these
                // checks.
                Toast.makeText(getApplicationContext(), R.string.into_snack_no_internet, Toast.LENGTH_SHORT).show();

                onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_try_again));
            }

            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler2);
    }

    /**
     * The ad container is hidden here, and nothing is loaded into it.
     */
    private void initAds() {
        mAdTop.setVisibility(View.GONE);
    }

    /**
     * Runs the timeout and load messages. It keeps the activity only through a WeakReference, so
     * messages queued for up to 90 seconds do not hold a destroyed activity, and a message whose
     * activity is gone is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(StartTordLinkActivity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final StartTordLinkActivity activity = (StartTordLinkActivity) mActivity.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 0: {
                    // Invite timed out: cancel the pending invite work
                    WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
                    // Posting the failure event on the UI thread lets didReceivedNotification hide
                    // the progress dialog, the same way as for a failure reported by the invite
                    // work.
                    AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteSentFailed));

                    Toast.makeText(activity, activity.getString(R.string.into_toast_dare_invite_failed), Toast.LENGTH_SHORT).show();

                    break;
                }

                case 1: {
                    // Cancels all work tagged blockUserService rather than one unique job, then
                    // hides the dialog directly, because this case posts no event.
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");

                    activity.hideProgressBar();
                    Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();

                    break;
                }

                // Loads the recipient's profile by username with the stored user key. An exception
                // thrown while building or sending the request is recorded, and because the break
                // is then skipped, the error page of case 3 follows.
                case 2: {
                    try {
                        final RequestParams params = new RequestParams();
                        params.add("action", "getProfile");
                        params.add("userKey", Prefs.getString("userKey", null));
                        params.add("appKey", "YOUR_APP_KEY");
                        params.add("username", activity.mRecipientUsername);

                        request.executeSync(params, new request.getResponseListener() {

                            // Message 3 is not removed here, so when its timeout fires it shows
                            // the same error page again.
                            @Override public void onFailure(String response) {
                                activity.onError(activity.getString(R.string.into_layout_msg_error), activity.getString(R.string.into_btn_try_again));
                            }

                            @Override
                            public void onSuccess(final JSONObject response) {
                                try {
                                    // Any success value other than 1 shows the retryable error.
                                    if (response.getInt("success") == 1) {

                                        // Remove timeout message
                                        activity.mHandler.removeMessages(3);

                                        // Load users data
                                        final int accountId = response.getInt("accountId");
                                        final String username = response.getString("username");
                                        String small = "";
                                        String medium = "";
                                        String blurred = "";
                                        int glueNSFW = 0, extra1IsNSFW = 0, extra2IsNSFW = 0, extra3IsNSFW = 0;
                                        String profilePicture = "";
                                        String profilePictureNSFW = "";
                                        String profilePictureExtra1Medium = null;
                                        String profilePictureExtra1NSFW = null;
                                        String profilePictureExtra1 = null;
                                        String profilePictureExtra2Medium = null;
                                        String profilePictureExtra2NSFW = null;
                                        String profilePictureExtra2 = null;
                                        String profilePictureExtra3Medium = null;
                                        String profilePictureExtra3NSFW = null;
                                        String profilePictureExtra3 = null;

                                        // User profile icons
                                        final String profilePictureString = response.getString("userProfilePicture");
                                        // An empty picture id leaves every main picture URL empty
                                        // and the NSFW flag at 0. Otherwise every size variant is
                                        // built from the same id, and the NSFW URL only when
                                        // userProfilePictureIsNSFW is 1.
                                        if (!TextUtils.isEmpty(profilePictureString)) {
                                            small = "https://media.example/file/app/avatars/" + profilePictureString + "_small.jpg";
                                            medium = "https://media.example/file/app/avatars/" + profilePictureString + "_medium.jpg";
                                            blurred = "https://media.example/file/app/avatars/" + profilePictureString + "_blurred.jpg";
                                            glueNSFW = response.getInt("userProfilePictureIsNSFW");
                                            profilePictureNSFW = glueNSFW == 1 ? "https://media.example/file/app/avatars/" + profilePictureString + "_nsfw.jpg" : "";
                                            profilePicture = "https://media.example/file/app/avatars/" + profilePictureString + ".jpg";
                                        }

                                        // User info data
                                        final String infoCountry = response.getString("infoCountry");

                                        // Each extra picture has three cases. With the key absent,
                                        // its URL fields stay null. With the key present but
                                        // empty, the empty string is kept as the full URL and
                                        // medium and NSFW stay null. With a non-empty id, medium,
                                        // full and, when flagged 1, NSFW URLs are built.
                                        if (response.has("userProfilePictureExtra1")) {
                                            final String profilePictureExtra1String = response.getString("userProfilePictureExtra1");
                                            profilePictureExtra1 = profilePictureExtra1String;
                                            if (!TextUtils.isEmpty(profilePictureExtra1String)) {
                                                Log.d(TAG, response + " not empty userProfilePictureExtra1");
                                                profilePictureExtra1Medium = "https://media.example/file/app/avatars/" + profilePictureExtra1String + "_medium.jpg";
                                                extra1IsNSFW = response.getInt("userProfilePictureExtra1IsNSFW");
                                                profilePictureExtra1NSFW = extra1IsNSFW == 1 ? "https://media.example/file/app/avatars/" + profilePictureExtra1String + "_nsfw.jpg" : null;
                                                profilePictureExtra1 = "https://media.example/file/app/avatars/" + profilePictureExtra1String + ".jpg";
                                            }
                                        }

                                        if (response.has("userProfilePictureExtra2")) {
                                            final String profilePictureExtra2String = response.getString("userProfilePictureExtra2");
                                            profilePictureExtra2 = profilePictureExtra2String;
                                            if (!TextUtils.isEmpty(profilePictureExtra2String)) {
                                                profilePictureExtra2Medium = "https://media.example/file/app/avatars/" + profilePictureExtra2String + "_medium.jpg";
                                                extra2IsNSFW = response.getInt("userProfilePictureExtra2IsNSFW");
                                                profilePictureExtra2NSFW = extra2IsNSFW == 1 ? "https://media.example/file/app/avatars/" + profilePictureExtra2String + "_nsfw.jpg" : null;
                                                profilePictureExtra2 = "https://media.example/file/app/avatars/" + profilePictureExtra2String + ".jpg";
                                            }
                                        }

                                        if (response.has("userProfilePictureExtra3")) {
                                            final String profilePictureExtra3String = response.getString("userProfilePictureExtra3");
                                            profilePictureExtra3 = profilePictureExtra3String;
                                            if (!TextUtils.isEmpty(profilePictureExtra3String)) {
                                                profilePictureExtra3Medium = "https://media.example/file/app/avatars/" + profilePictureExtra3String + "_medium.jpg";
                                                extra3IsNSFW = response.getInt("userProfilePictureExtra3IsNSFW");
                                                profilePictureExtra3NSFW = extra3IsNSFW == 1 ? "https://media.example/file/app/avatars/" + profilePictureExtra3String + "_nsfw.jpg" : null;
                                                profilePictureExtra3 = "https://media.example/file/app/avatars/" + profilePictureExtra3String + ".jpg";
                                            }
                                        }

                                        final String infoWork = response.getString("infoWork");

                                        // Every field from here on is required; a missing key
                                        // aborts the whole load through the JSONException handler.
                                        final int userProfileType = response.getInt("userProfileType");
                                        final int userAge = response.getInt("userAge");
                                        final int userGender = response.getInt("userGender");
                                        final int infoBodyType = response.getInt("infoBodyType");
                                        final int infoBodyHeight = response.getInt("infoBodyHeight");
                                        final int infoPersonality = response.getInt("infoPersonality");
                                        final int infoSexuality = response.getInt("infoSexuality");
                                        final int infoRelationship = response.getInt("infoRelationship");
                                        final int userProfileVerified = response.getInt("userProfileVerified");
                                        final int infoShowAge = response.getInt("infoShowAge");
                                        final int preferenceReceiveChats = response.getInt("preferenceReceiveChats");
                                        final int preferenceReceiveDares = response.getInt("preferenceReceiveDares");
                                        final int timeLastActive = response.getInt("timeLastActive");
                                        final int preferenceMinimumAge = response.getInt("preferenceMinimumAge");
                                        final int preferenceMaximumAge = response.getInt("preferenceMaximumAge");
                                        final int dailyChatsLimit = response.getInt("dailyChatsLimit");
                                        final int dailyChats = response.getInt("dailyChats");
                                        final int dailyTordLimit = response.getInt("dailyTordLimit");
                                        final int dailyTord = response.getInt("dailyTord");
                                        final String preferenceShowGenders = response.getString("preferenceShowGenders");
                                        final String preferenceShowPersonalities = response.getString("preferenceShowPersonalities");
                                        final int infoShowCountry = response.getInt("infoShowCountry");
                                        final int tordReputation = response.getInt("tordReputation");
                                        final int tordActivityStatus = response.getInt("tordActivityStatus");
                                        final int isOnline = response.getInt("online");
                                        final int userPaidChatDuration = response.getInt("userPaidChatDuration");
                                        // The paid prices arrive as doubles and are narrowed to
                                        // float through BigDecimal.
                                        final float userPaidChat = BigDecimal.valueOf(response.getDouble("userPaidChat")).floatValue();
                                        final float userPaidTord = BigDecimal.valueOf(response.getDouble("userPaidTord")).floatValue();
                                        final float userPaidMedia = BigDecimal.valueOf(response.getDouble("userPaidMedia")).floatValue();
                                        final int userPaidReputation = response.getInt("userPaidReputation");

                                        // Profile type 1 on both sides refuses the dare outright.
                                        // When exactly one side is type 1, the recipient's profile
                                        // opens instead of the game screen. Only when neither side
                                        // is type 1 do the preference and limit checks run before
                                        // the option list appears.
                                        if (userProfileType == 1 && (Prefs.getInt("userProfileType", 0) == 1)) {
                                            final String USERNAME = username.substring(0, 1).toUpperCase() + username.substring(1);
                                            activity.onError(activity.getString(R.string.into_toast_paid_profile_only, USERNAME, USERNAME), activity.getString(R.string.into_btn_okay));

                                            return;
                                        } else {
                                            if (!(userProfileType == 1 || (Prefs.getInt("userProfileType", 0) == 1))) {
                                                // Your own setting 3 requires the recipient's gender
                                                // in your shown genders, and 4 also checks
                                                // personality and age range; other values skip this
                                                // step.
                                                final int preferenceReceiveDares2 = Prefs.getInt("preferenceReceiveDares", 3);
                                                if (preferenceReceiveDares2 == 3) {
                                                    if (!checkOnlyPreferredGenderYourSide(activity, username, userGender)) {
                                                        return;
                                                    }
                                                } else if (preferenceReceiveDares2 == 4) {
                                                    if (!checkOnlyPreferredFilterYourSide(activity, username, userGender, infoPersonality, userAge)) {
                                                        return;
                                                    }
                                                }

                                                // The recipient's own setting: 0 refuses all dares,
                                                // and 2 accepts only when the recipient has
                                                // favorited you. Settings 3 and 4 check your gender,
                                                // personality and age against the recipient's
                                                // preferences from the response.
                                                if (preferenceReceiveDares == 0 || (preferenceReceiveDares == 2 && !activity.helper.hasUserFavoriteYou(accountId))) {
                                                    final String USERNAME = username.substring(0, 1).toUpperCase() + username.substring(1);
                                                    activity.onError(preferenceReceiveDares == 0 ? activity.getString(R.string.into_toast_receiving_dares, USERNAME) : activity.getString(R.string.into_toast_receiving_favorites, USERNAME), activity.getString(R.string.into_btn_okay));

                                                    return;
                                                }

                                                if (preferenceReceiveDares == 3) {
                                                    if (!checkOnlyPreferredGender(activity, username, preferenceShowGenders)) {
                                                        return;
                                                    }
                                                } else if (preferenceReceiveDares == 4) {
                                                    if (!checkOnlyPreferredFilter(activity, username, preferenceShowGenders, preferenceShowPersonalities, preferenceMinimumAge, preferenceMaximumAge)) {
                                                        return;
                                                    }
                                                }

                                                // Check daily Tord limits
                                                if (!checkDailyTordLimits(activity, username, dailyTordLimit, dailyTord)) {
                                                    return;
                                                }
                                            } else {
                                                // Every field comes from the response except the
                                                // empty string and the zeros in the middle and at
                                                // the end, which are fixed values on this path.
                                                final DiscoverObject discoverObject = new DiscoverObject(
                                                        accountId,
                                                        username,
                                                        userProfileType,
                                                        profilePicture,
                                                        small,
                                                        medium,
                                                        blurred,
                                                        profilePictureNSFW,
                                                        glueNSFW,
                                                        profilePictureExtra1,
                                                        profilePictureExtra1Medium,
                                                        profilePictureExtra1NSFW,
                                                        extra1IsNSFW,
                                                        profilePictureExtra2,
                                                        profilePictureExtra2Medium,
                                                        profilePictureExtra2NSFW,
                                                        extra2IsNSFW,
                                                        profilePictureExtra3,
                                                        profilePictureExtra3Medium,
                                                        profilePictureExtra3NSFW,
                                                        extra3IsNSFW,
                                                        userGender,
                                                        infoSexuality,
                                                        infoPersonality,
                                                        infoBodyType,
                                                        infoCountry,
                                                        userAge,
                                                        userProfileVerified,
                                                        infoShowAge,
                                                        infoBodyHeight,
                                                        preferenceReceiveChats,
                                                        preferenceReceiveDares,
                                                        infoRelationship,
                                                        infoWork,
                                                        "",
                                                        0,
                                                        0,
                                                        0,
                                                        isOnline,
                                                        preferenceShowGenders,
                                                        preferenceShowPersonalities,
                                                        timeLastActive,
                                                        preferenceMinimumAge,
                                                        preferenceMaximumAge,
                                                        dailyChatsLimit,
                                                        dailyChats,
                                                        dailyTordLimit,
                                                        dailyTord,
                                                        tordReputation,
                                                        tordActivityStatus,
                                                        infoShowCountry,
                                                        userPaidChatDuration,
                                                        userPaidChat,
                                                        userPaidTord,
                                                        userPaidMedia,
                                                        userPaidReputation,
                                                        0
                                                );

                                                // The profile screen gets the built object as the
                                                // discoverObject extra, and this screen ends so it
                                                // does not stay behind it.
                                                final Intent intent = new Intent(activity, ViewProfileActivity.class);
                                                intent.putExtra("discoverObject", discoverObject);
                                                activity.startActivity(intent);
                                                activity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                                                activity.finish();

                                                return;
                                            }
                                        }

                                        // Reached only when every check above passed: builds a
                                        // vertical list of six option rows, shows the dare button
                                        // and switches to the content state.
                                        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                        activity.mRecyclerView.setLayoutManager(layoutManager);
                                        activity.mRecyclerView.setHasFixedSize(true);

                                        // Rows 1 to 6 are created in order, and onDareClicked
                                        // reads the first row for the game settings.
                                        final List<Object> objects = new ArrayList<>();
                                        objects.add(new StartTordObject(1));
                                        objects.add(new StartTordObject(2));
                                        objects.add(new StartTordObject(3));
                                        objects.add(new StartTordObject(4));
                                        objects.add(new StartTordObject(5));
                                        objects.add(new StartTordObject(6));

                                        activity.mDareBtnHolder.setVisibility(View.VISIBLE);

                                        activity.mAdapter = new StartTordAdapter(activity, objects, 0);
                                        activity.mRecyclerView.setAdapter(activity.mAdapter);

                                        activity.mMultiState.setViewState(MultiStateView.ViewState.CONTENT);
                                    } else {
                                        activity.onError(activity.getString(R.string.into_layout_msg_error), activity.getString(R.string.into_btn_try_again));
                                    }
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    activity.onError(activity.getString(R.string.into_layout_msg_error), activity.getString(R.string.into_btn_try_again));
                                }
                            }
                        });

                        break;
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                // Falls through from a failed request as well as on timeout
                case 3: {
                    // Also reached when the 90 second timeout fires before a successful load
                    // removes message 3; the try-again label lets onRetry rerun initLinkData.
                    activity.onError(activity.getString(R.string.into_layout_msg_error), activity.getString(R.string.into_btn_try_again));
                }
            }
        }
    }

    private void initDrawables() {
        // Sets a circle selector background on the back button, sized from 42 dp and colored from
        // the two color resources.
        final Drawable drawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(StartTordLinkActivity.this, R.color.colorPrimary), ContextCompat.getColor(StartTordLinkActivity.this, R.color.fashion_white_85));
        mBack.setBackground(drawable2);
    }

    private void showProgressBar(final String msg) {
        // Both progress helpers post to the UI thread so any handler or notification callback can
        // use them; they do nothing before initProgressDialog has run.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(msg);
                mProgressDialog.show();
            }
        });
    }

    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    private void initProgressDialog() {
        // Tablet options 1 and 2 both use the tablet style, and the large-text preference picks
        // the large variant in each case.
        int progressStyle = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;

        if (AndroidUtilities.getTabletOption() == 1) {
            progressStyle = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        } else {
            if (AndroidUtilities.getTabletOption() == 2) {
                progressStyle = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
            }
        }

        // Non-cancelable and untitled; the blocking text is only a default that showProgressBar
        // replaces each time.
        mProgressDialog = new ProgressDialog(this, progressStyle);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    private void initViews() {
        // Created first, because every later path that posts a timeout or a load uses it.
        mHandler = new MyHandler(this);

        mAdTop = (RelativeLayout) findViewById(R.id.into_ad_top);

        mBack = (ImageButton) findViewById(R.id.into_back);
        // Back uses the overridden finish(), so it gets the backward slide.
        mBack.setOnClickListener(v -> finish());

        mMultiState = (MultiStateView) findViewById(R.id.into_multi_state);
        mRecyclerView = (RecyclerView) findViewById(R.id.into_recycler_view);

        mDareBtnHolder = (ConstraintLayout) findViewById(R.id.into_btn_dare_holder);
        mDareBtnHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onDareClicked();
            }
        });

        mShadow = (ImageView) findViewById(R.id.into_shadow);

        // Both views come from the error state's layout; requireNonNull fails at once if that
        // state has no view.
        mErrorDescription = (TextView) Objects.requireNonNull(mMultiState.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_desc_error);
        mErrorButton = (Button) Objects.requireNonNull(mMultiState.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_btn_error);
        mErrorButton.setOnClickListener(onRetry);

        // These four registrations must match the removals in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordInviteSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordInviteSentFailed);
    }

    /**
     * Refuses the dare with an error page naming the recipient once the recipient's daily count
     * has reached its limit; returns true when no limit applies or the count is still below it.
     */
    private static boolean checkDailyTordLimits(final StartTordLinkActivity activity, final String username, final int dailyTordLimit, final int dailyTord) {
        final String username1 = username.substring(0, 1).toUpperCase() + username.substring(1);

        // A limit index of 0 means no daily limit
        if (dailyTordLimit == 0) {
            return true;
        }

        // Indexed by the recipient's dailyTordLimit, so the value must lie in 0..7. For example,
        // index 3 gives a limit of 10, and the invite is refused once dailyTord reaches 10, not
        // when it passes 10.
        final Integer[] dailyTurdLimitsForUsers = {0, 3, 5, 10, 25, 50, 75, 100};
        if (dailyTord >= dailyTurdLimitsForUsers[dailyTordLimit]) {
            activity.onError(activity.getString(R.string.into_toast_receiving_daily_tord_limit, username1), activity.getString(R.string.into_btn_okay));

            return false;
        }

        return true;
    }

    @SuppressWarnings("UnusedAssignment")
    private static boolean checkOnlyPreferredGenderYourSide(final StartTordLinkActivity activity, final String username, final int userGender) {
        // This default list is used when no value is stored.
        final String preferenceShowGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");

        // Check preferred genders
        String onlyPreferredGender = null;
        if (!TextUtils.isEmpty(preferenceShowGenders) && !preferenceShowGenders.equals("null")) {
            boolean showGender = false;
            final String[] genders = preferenceShowGenders.split(",");
            for (final String gender1 : genders) {
                if (Integer.parseInt(gender1) == userGender) {
                    showGender = true;

                    break;
                }
            }

            if (!showGender) {
                final String username1 = username.substring(0, 1).toUpperCase() + username.substring(1);
                onlyPreferredGender = activity.getString(R.string.into_toast_receiving_genders_your_side_dares_only, username1);
            } else {
                return true;
            }
        } else {
            final String username1 = username.substring(0, 1).toUpperCase() + username.substring(1);
            onlyPreferredGender = activity.getString(R.string.into_toast_receiving_genders_your_side_dares_only, username1);
        }
        activity.onError(onlyPreferredGender, activity.getString(R.string.into_btn_okay));

        return false;
    }

    /**
     * Used when your own setting is 4: checks the recipient against your stored gender list, then
     * your personality list, then your age range, and stops at the first miss with a message
     * naming the failed check. Both lists use the same comma-separated integer format as the
     * gender check.
     */
    private static boolean checkOnlyPreferredFilterYourSide(final StartTordLinkActivity activity, final String username, final int userGender, final int userPersonality, final int userAge) {
        final String preferenceShowGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
        final String preferenceShowPersonalities = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");
        // Both bounds default to 0, so with nothing stored any age above 0 falls outside the range
        // and is refused.
        final int preferenceMinimumAge = Prefs.getInt("preferenceMinimumAge", 0);
        final int preferenceMaximumAge = Prefs.getInt("preferenceMaximumAge", 0);

        // Check preferred genders
        String onlyPreferredGender = null;
        if (!TextUtils.isEmpty(preferenceShowGenders) && !preferenceShowGenders.equals("null")) {
            boolean showGender = false;
            boolean showPersonality = false;
            final String[] genders = preferenceShowGenders.split(",");
            for (final String gender1 : genders) {
                if (Integer.parseInt(gender1) == userGender) {
                    showGender = true;

                    break;
                }
            }

            if (showGender) {
                // Check preferred personalities
                if (!TextUtils.isEmpty(preferenceShowPersonalities) && !preferenceShowPersonalities.equals("null")) {
                    final String[] list = preferenceShowPersonalities.split(",");
                    for (final String aList : list) {
                        if (Integer.parseInt(aList) == userPersonality) {
                            showPersonality = true;
                            break;
                        }
                    }

                    // The age range is inclusive: with bounds 18 and 30, ages 18 and 30 pass and
                    // 31 is refused.
                    if (!showPersonality) {
                        final String username1 = username.substring(0, 1).toUpperCase() + username.substring(1);
                        onlyPreferredGender = activity.getString(R.string.into_toast_receiving_personality_your_side_dares_only, username1);
                    } else {
                        // Check preferred age
                        if (userAge < preferenceMinimumAge || userAge > preferenceMaximumAge) {
                            final String username1 = username.substring(0, 1).toUpperCase() + username.substring(1);
                            onlyPreferredGender = activity.getString(R.string.into_toast_receiving_age_range_your_side_dares_only, username1);
                        } else {
                            return true;
                        }
                    }
                } else {
                    final String username1 = username.substring(0, 1).toUpperCase() + username.substring(1);
                    onlyPreferredGender = activity.getString(R.string.into_toast_receiving_personality_your_side_dares_only, username1);
                }
            } else {
                final String username1 = username.substring(0, 1).toUpperCase() + username.substring(1);
                onlyPreferredGender = activity.getString(R.string.into_toast_receiving_genders_your_side_dares_only, username1);
            }
        } else {
            onlyPreferredGender = activity.getString(R.string.into_toast_receiving_genders_your_side_dares_only, username);
        }
        activity.onError(onlyPreferredGender, activity.getString(R.string.into_btn_okay));

        return false;
    }

    @SuppressWarnings("UnusedAssignment")
    private static boolean checkOnlyPreferredGender(final StartTordLinkActivity activity, final String username, final String preferenceShowGenders) {
        final int ownGender = Prefs.getInt("userGender", 0);

        // Check preferred genders
        String onlyPreferredGender = null;
        if (!TextUtils.isEmpty(preferenceShowGenders) && !preferenceShowGenders.equals("null")) {
            boolean showGender = false;
            final String[] genders = preferenceShowGenders.split(",");
            for (final String gender : genders) {
                if (Integer.parseInt(gender) == ownGender) {
                    showGender = true;

                    break;
                }
            }

            if (!showGender) {
                final String username1 = username.substring(0, 1).toUpperCase() + username.substring(1);
                onlyPreferredGender = activity.getString(R.string.into_toast_receiving_genders_dares_only, username1);
            } else {
                return true;
            }
        } else {
            final String username1 = username.substring(0, 1).toUpperCase() + username.substring(1);
            onlyPreferredGender = activity.getString(R.string.into_toast_receiving_genders_dares_only, username1);
        }
        activity.onError(onlyPreferredGender, activity.getString(R.string.into_btn_okay));

        return false;
    }

    /**
     * Counterpart for the recipient's setting 4: your own stored gender, personality and age, each
     * defaulting to 0, are checked against the recipient's lists and inclusive age range, in that
     * order, stopping at the first miss.
     */
    private static boolean checkOnlyPreferredFilter(final StartTordLinkActivity activity, final String username, final String preferenceShowGenders, final String preferenceShowPersonalities, final int preferenceMinimumAge, final int preferenceMaximumAge) {
        final int ownGender = Prefs.getInt("userGender", 0);
        final int ownPersonality = Prefs.getInt("infoPersonality", 0);
        final int ownAge = Prefs.getInt("userAge", 0);

        // Check preferred genders
        String onlyPreferredGender = null;
        if (!TextUtils.isEmpty(preferenceShowGenders) && !preferenceShowGenders.equals("null")) {
            boolean showGender = false;
            boolean showPersonality = false;
            final String[] genders = preferenceShowGenders.split(",");
            for (final String gender : genders) {
                if (Integer.parseInt(gender) == ownGender) {
                    showGender = true;

                    break;
                }
            }

            if (showGender) {
                // Check preferred personalities
                if (!TextUtils.isEmpty(preferenceShowPersonalities) && !preferenceShowPersonalities.equals("null")) {
                    final String[] list = preferenceShowPersonalities.split(",");
                    for (final String aList : list) {
                        if (Integer.parseInt(aList) == ownPersonality) {
                            showPersonality = true;

                            break;
                        }
                    }

                    if (!showPersonality) {
                        final String username1 = username.substring(0, 1).toUpperCase() + username.substring(1);
                        onlyPreferredGender = activity.getString(R.string.into_toast_receiving_personality_dares_only, username1);
                    } else {
                        // Check preferred age
                        if (ownAge < preferenceMinimumAge || ownAge > preferenceMaximumAge) {
                            final String username1 = username.substring(0, 1).toUpperCase() + username.substring(1);
                            onlyPreferredGender = activity.getString(R.string.into_toast_receiving_age_range_dares_only, username1);
                        } else {
                            return true;
                        }
                    }
                } else {
                    final String username1 = username.substring(0, 1).toUpperCase() + username.substring(1);
                    onlyPreferredGender = activity.getString(R.string.into_toast_receiving_personality_dares_only, username1);
                }
            } else {
                final String username1 = username.substring(0, 1).toUpperCase() + username.substring(1);
                onlyPreferredGender = activity.getString(R.string.into_toast_receiving_genders_dares_only, username1);
            }
        } else {
            final String username1 = username.substring(0, 1).toUpperCase() + username.substring(1);
            onlyPreferredGender = activity.getString(R.string.into_toast_receiving_genders_dares_only, username1);
        }
        // Every refusal path ends here with one error page; only the branch where all three checks
        // pass returns true earlier.
        activity.onError(onlyPreferredGender, activity.getString(R.string.into_btn_okay));

        return false;
    }
}
