/*
 * Shows an incoming game invite with its settings and lets the user accept or decline it, or
 * favorite, block or report the sender. The game object comes from the launching intent or from
 * saved state. initData turns it into seven adapter rows and re-arms any accept that is still
 * pending in storage. Accept, block and report each check the network first, then schedule
 * background work and post a timeout message to MyHandler. Their results come back as
 * NotificationCenter events in didReceivedNotification, which removes the matching timeout, hides
 * the progress dialog and, for accept success, moves on to the game screen. isInFront and
 * mFinishing are shared by these paths and decide whether an event opens the next screen or only
 * closes this one, and whether the back animation plays.
 */
package com.jalravio.activities.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.android.gms.ads.AdView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.AcceptTordAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.fragments.dialog.PaymentDialogFragment;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.ImageLocation;
import com.jalravio.media.imageloader.ImageReceiver;
import com.jalravio.media.imageloader.MessageObject;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.GooglePlayObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.kennyc.view.MultiStateView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static com.jalravio.media.camera.NotificationCenter.chatFragmentRefreshChatListByAccountId;
import static com.jalravio.media.camera.NotificationCenter.localSubscriptionSuccess;
import static com.jalravio.media.camera.NotificationCenter.localTordFinishActivity;
import static com.jalravio.media.camera.NotificationCenter.localTordGameEnded;
import static com.jalravio.media.camera.NotificationCenter.localTordInviteAcceptProgress;
import static com.jalravio.media.camera.NotificationCenter.localTordInviteAcceptSentFailed;
import static com.jalravio.media.camera.NotificationCenter.localTordInviteAcceptSentSuccess;
import static com.jalravio.media.camera.NotificationCenter.localTordPingReceived;
import static com.jalravio.media.camera.NotificationCenter.localTordPinged;
import static com.jalravio.media.camera.NotificationCenter.localUpdateBlockedFailed;
import static com.jalravio.media.camera.NotificationCenter.localUpdateBlockedSuccess;
import static com.jalravio.media.camera.NotificationCenter.localUpdateProfileInformation;
import static com.jalravio.media.camera.NotificationCenter.mainActivityUpdateTabDareFragment;
import static com.jalravio.media.camera.NotificationCenter.paidAcceptTordRequestFailed;
import static com.jalravio.media.camera.NotificationCenter.paidAcceptTordRequestSuccess;
import static com.jalravio.media.camera.NotificationCenter.paidStartTordRequestFailed;
import static com.jalravio.media.camera.NotificationCenter.paidStartTordRequestSuccess;
import static com.jalravio.media.camera.NotificationCenter.tordFragmentRefreshTordListByAccountId;
import static com.jalravio.media.camera.NotificationCenter.tordFragmentRefreshTordListDeletedByGameId;
import static com.jalravio.media.camera.NotificationCenter.tordFragmentUpdateNewGames;
import static com.jalravio.media.camera.NotificationCenter.tordFragmentUpdatePaidGames;
import static com.jalravio.media.camera.NotificationCenter.updateReportUserFailed;
import static com.jalravio.media.camera.NotificationCenter.updateReportUserSuccess;

/**
 * Receives its results through four callback interfaces: NotificationCenter events, ReportDialog
 * completion, AcceptTordAdapter row actions and PaymentDialogFragment completion.
 */
public class AcceptTordActivity extends BaseActivity
        implements NotificationCenter.NotificationCenterDelegate, ReportDialog.OnCompleteListener, AcceptTordAdapter.clickListener,
        PaymentDialogFragment.onPayCompleteListener {

    /**
     * Set true in onResume and false in onPause. It is also set true early in
     * onRestoreInstanceState. Accept-success and game-ended events open the next screen only while
     * this is true; otherwise they just finish.
     */
    private boolean isInFront;
    /**
     * When true, finish() skips the slide-back animation, because a forward transition was already
     * applied or the screen is closing in the background.
     */
    private boolean mFinishing;
    private AdView mAdView;
    private ConstraintLayout mBtnAcceptHolder, mBtnDeclineHolder;
    private MultiStateView mMultiState;
    private RecyclerView mRecyclerView;
    private TordObject mTordObject;
    private AcceptTordAdapter mAdapter;
    private AppCompatImageView mThumbIcon;
    private TextView mThumbPercentage;
    private TextView mInfoText;
    /**
     * MyHandler timeouts, keyed by what: 0 is a free accept, 1 is a paid accept, 2 is block or
     * unblock, 3 is a report. Each matching success or failure notification removes its own code
     * so the timeout never fires.
     */
    private Handler mHandler;
    /**
     * Each one receives the result of NetworkUtils.isNetworkAvailable, where what == 1 takes the
     * online branch. They are kept as fields so onDestroy can drop their pending messages.
     */
    private Handler mNetworkHandler1, mNetworkHandler2, mNetworkHandler3, mNetworkHandler4, mNetworkHandler5,
            mNetworkHandler6, mNetworkHandler7;
    /**
     * Created once in initProgressDialog and reused by every operation. showProgressBar replaces
     * the message each time. It stays null when onCreate returns early for a lock screen.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Minimal provider for the photo viewer opened by onShowProfilePictures. It reports no source
     * place, no thumbnail and no selection, disallows group and extra photos, and lets the viewer
     * scroll away.
     */
    private final WatchMediaViewer.PhotoViewerProvider provider = new WatchMediaViewer.PhotoViewerProvider() {

        @Override
        public WatchMediaViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, ImageLocation imageLocation, int index,
                                                    boolean needPreview) {
            return null;
        }

        @Override
        public boolean isPhotoChecked(int index) {
            return false;
        }

        @Override
        public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
            return 0;
        }

        @Override
        public void toggleGroupPhotosEnabled() {

        }

        @Override
        public int getSelectedCount() {
            return 0;
        }

        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {

        }

        @Override
        public void willHidePhotoViewer() {

        }

        @Override
        public boolean scaleToFill() {
            return false;
        }

        @Override
        public boolean cancelButtonPressed() {
            return false;
        }

        @Override
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, ImageLocation imageLocation, int index) {
            return null;
        }

        @Override
        public boolean canScrollAway() {
            return true;
        }

        @Override
        public void willSwitchFromPhoto(MessageObject messageObject, ImageLocation imageLocation, int index) {

        }

        @Override
        public boolean allowGroupPhotos() {
            return false;
        }

        @Override
        public ArrayList getSelectedPhotosOrder() {
            return null;
        }

        @Override
        public HashMap getSelectedPhotos() {
            return null;
        }

        @Override
        public void updatePhotoAtIndex(int index) {

        }

        @Override
        public boolean canCaptureMorePhotos() {
            return false;
        }

        @Override
        public void needAddMorePhotos() {

        }

        @Override
        public int setPhotoUnchecked(Object object) {
            return 0;
        }
    };

    /**
     * Posts to the UI thread so network-handler callbacks, MyHandler and notifications can call it
     * from anywhere. The null check covers the early-return path in onCreate.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) mProgressDialog.dismiss();
        });
    }

    /**
     * The banner is always hidden here. onPause, onResume and onDestroy still pause, resume or
     * destroy it when the subscription and consent preferences allow ads.
     */
    private void initAds() {
        mAdView.setVisibility(View.GONE);
    }

    /**
     * Must run after initViews and initProgressDialog, because it fills those views, uses mHandler
     * and may show the progress dialog. Without a game object it stops before building the list or
     * showing the buttons.
     */
    private void initData(Bundle savedInstanceState) {
        // onRestoreInstanceState reads the game from the bundle. Otherwise the parcelable extra
        // "tordObject" from the intent is used.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            onRestoreInstanceState(savedInstanceState);
        } else {
            // Read the game from the launching intent
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    mTordObject = getIntent().getExtras().getParcelable("tordObject");
                    // The "notification" extra marks a launch from a notification, so the main
                    // screen's dare tab is told to refresh.
                    if (getIntent().hasExtra("notification"))
                        NotificationCenter.getInstance().postNotificationName(
                                mainActivityUpdateTabDareFragment);
                }
            }
        }

        if (mTordObject == null) return;
        // The accept and decline buttons are shown only after a game object has been found.
        mBtnAcceptHolder.setVisibility(View.VISIBLE);
        mBtnDeclineHolder.setVisibility(View.VISIBLE);
        // For a profile type 1 user, the recipient name gets an upper-cased first letter, so
        // "alex" becomes "Alex". This expects a non-empty username.
        if (Prefs.getInt("userProfileType", 0) == 1) {
            String recipient = mTordObject.getRecipientUsername();
            recipient = recipient.substring(0, 1).toUpperCase() + recipient.substring(1);
            mInfoText.setVisibility(View.VISIBLE);
            mInfoText.setText(getString(R.string.into_dare_tord_invite_accept_info2, recipient));
        } else if (mTordObject.getRecipientProfileType() == 1 && mTordObject.getTordPaidRequest() == 1) {
            String recipient = mTordObject.getRecipientUsername();
            mInfoText.setVisibility(View.VISIBLE);
            mInfoText.setText(getString(R.string.into_dare_tord_invite_accept_info, recipient));
        }
        showReputation();

        // Clears the invite notification and all three ping notifications for this game, since the
        // user is now looking at it.
        notificationManager.cancel(mTordObject.getInviteNotification());
        notificationManager.cancel(mTordObject.getPingNotification1());
        notificationManager.cancel(mTordObject.getPingNotification2());
        notificationManager.cancel(mTordObject.getPingNotification3());

        int gameMode = mTordObject.getGameMode();
        int gamePlayStyle = mTordObject.getGamePlayStyle();
        int gameContent = mTordObject.getGameContent();
        int gameLives = mTordObject.getGameLives();
        int gameSkipping = mTordObject.getGameSkipping();
        int gameTimeLimit = mTordObject.getGameTimeLimit();

        // Each of the seven rows gets its own first argument, 0 through 6, and the same six game
        // settings. The adapter also receives the full game object.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        List<AcceptTordObject> mItems = new ArrayList<>();
        mItems.add(new AcceptTordObject(0, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping,
                gameTimeLimit));
        mItems.add(new AcceptTordObject(1, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        mItems.add(new AcceptTordObject(2, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        mItems.add(new AcceptTordObject(3, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        mItems.add(new AcceptTordObject(4, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        mItems.add(new AcceptTordObject(5, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        mItems.add(new AcceptTordObject(6, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));

        mAdapter = new AcceptTordAdapter(this, mItems, mTordObject);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Moves the MultiStateView to its content state once the adapter is attached.
        mMultiState.setViewState(MultiStateView.ViewState.CONTENT);

        // Reads the stored copy by game id, because the invite response fields written by
        // onAcceptHolderClicked live in storage, not in the parcel from the intent.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) return;
        // An accept is still pending: keep waiting for its result
        if (AndroidUtilities.getCurrentTime() < tordObject.getInviteResponseStatusTime() && tordObject
                .getInviteResponseStatus() == 0) {
            Message msg = Message.obtain();
            // The message layout must match MyHandler. Code 1 carries the session id in obj and
            // the game id in arg1. Code 0 carries the game id in obj.
            if (tordObject.getInviteChoice() == 1) {
                if (Prefs.getInt("userProfileType", 0) == 1 && mTordObject.getTordPaidRequest() == 1) {
                    msg.what = 1;
                    msg.obj = mTordObject.getTordSessionId();
                    msg.arg1 = mTordObject.getGameId();
                } else {
                    msg.what = 0;
                    msg.obj = mTordObject.getGameId();
                }
                mHandler.sendMessageDelayed(msg, 60000);
                showProgressBar(
                        getString(R.string.into_progress_dialog_accepting)
                );
            }
        }
    }

    /**
     * Tablet options 1 and 2 both pick the tablet_1 styles, and the large-text preference chooses
     * the large variant. The dialog cannot be cancelled, so it stays up until a result, a failure
     * or a timeout hides it.
     */
    private void initProgressDialog() {
        int style = Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
        if (AndroidUtilities.getTabletOption() == 1) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                style = R.style.into_progress_style_tablet_1_tord;
            } else {
                style = R.style.into_progress_style_tablet_1_tord_large;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                style = R.style.into_progress_style_tablet_1_tord;
            } else {
                style = R.style.into_progress_style_tablet_1_tord_large;
            }
        }
        mProgressDialog = new ProgressDialog(this, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(
                getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    /**
     * mHandler is created first so that later code can post timeouts. Every observer added here is
     * removed in onDestroy.
     */
    private void initViews() {
        mHandler = new MyHandler(this);
        // Attaches the shared photo viewer to this activity. onDestroy destroys it.
        WatchMediaViewer.getInstance().setParentActivity(this, false);
        mAdView = findViewById(R.id.adView);
        mBtnAcceptHolder = findViewById(R.id.into_btn_accept_holder);
        // OnSingleClickListener wraps both buttons, which keeps the click from firing more than
        // once.
        mBtnAcceptHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onAcceptHolderClicked();
            }
        });
        mBtnDeclineHolder = findViewById(R.id.into_btn_decline_holder);
        mBtnDeclineHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onDeclineHolderClicked();
            }
        });

        mMultiState = findViewById(R.id.into_multi_state);

        mRecyclerView = findViewById(R.id.into_recycler_view);

        mThumbIcon = findViewById(R.id.into_thumb);
        mThumbPercentage = findViewById(R.id.into_thumb_percentage);

        mInfoText = findViewById(R.id.into_paid_info);

        NotificationCenter.getInstance().addObserver(this, localTordPinged);
        NotificationCenter.getInstance().addObserver(this, localTordPingReceived);
        NotificationCenter.getInstance().addObserver(this, localTordInviteAcceptSentSuccess);
        NotificationCenter.getInstance().addObserver(this, localTordInviteAcceptSentFailed);
        NotificationCenter.getInstance().addObserver(this, localUpdateProfileInformation);
        NotificationCenter.getInstance().addObserver(this, localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, updateReportUserSuccess);
        NotificationCenter.getInstance().addObserver(this, updateReportUserFailed);
        NotificationCenter.getInstance().addObserver(this, localTordFinishActivity);
        NotificationCenter.getInstance().addObserver(this, paidStartTordRequestSuccess);
        NotificationCenter.getInstance().addObserver(this, paidStartTordRequestFailed);
        NotificationCenter.getInstance().addObserver(this, paidAcceptTordRequestSuccess);
        NotificationCenter.getInstance().addObserver(this, paidAcceptTordRequestFailed);
        NotificationCenter.getInstance().addObserver(this, localTordInviteAcceptProgress);
        NotificationCenter.getInstance().addObserver(this, localSubscriptionSuccess);
    }

    /**
     * Runs its guards in order: email verification, deleted recipient, block, both parties paid,
     * and paid session payment. Only when all pass does it check the network and schedule the
     * accept. Each guard that fails shows a toast or dialog and returns.
     */
    private void onAcceptHolderClicked() {

        String userEmail = Prefs.getString("userEmail", null);
        boolean readyVerification = Prefs.getBoolean("userReadyToVerifyEmail", false);
        boolean userVerified = Prefs.getBoolean("userVerifiedEmail", false);
        // Refuses only while a verification is under way, an email is stored and the user is not
        // yet verified.
        if (readyVerification && !TextUtils.isEmpty(userEmail) && !userVerified) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.into_toast_verify_email),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Recipient accounts marked as deleted cannot be accepted.
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted,
                    mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        // Any block in either direction opens the block dialog instead; its wording depends on
        // which side blocked.
        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(),
                    mTordObject.getRecipientAcctId());
            return;
        }

        // Both parties having profile type 1 is refused with a long toast naming the recipient
        // twice.
        if (mTordObject.getRecipientProfileType() == 1 && Prefs.getInt("userProfileType", 0) == 1) {
            String recipient = mTordObject.getRecipientUsername();
            recipient = recipient.substring(0, 1).toUpperCase() + recipient.substring(1);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_paid_profile_only, recipient, recipient),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // A paid request from a profile type 1 recipient whose session type is not 0 goes through
        // the payment dialog instead of the direct accept.
        if (mTordObject.getRecipientProfileType() == 1 && mTordObject.getTordPaidRequest() == 1
                && AndroidUtilities.getSessionType(mTordObject.getUserPaidTord()) != 0) {

            GooglePlayObject googlePlayObject = helper.getGooglePlayObject(mTordObject.getRecipientAcctId());
            if (googlePlayObject != null) {

                // Payment type 1 with a timeout still in the future means an earlier purchase is
                // unresolved. The toast names the bought item and the payment dialog is not opened
                // again.
                if (googlePlayObject.getPaymentType() == 1) {
                    long timeOut = googlePlayObject.getTordPaymentTimeOut();
                    if (AndroidUtilities.getCurrentTime() < timeOut) {
                        String item = AndroidUtilities.getBoughtItem(googlePlayObject.getPurchaseSku());
                        Toast.makeText(getApplicationContext(), getString(R.string.into_payment_pending_desc4, item), Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                }
            }

            // Starts the paid session flow for this game and recipient. This screen then reacts to
            // paidStartTordRequestSuccess for the same game id by opening the game screen.
            PaymentDialogFragment
                    .startTordSession(String.valueOf(mTordObject.getUserPaidTord()),
                            mTordObject.getGameId(),
                            mTordObject.getRecipientAcctId(),
                            AndroidUtilities.getSessionType(mTordObject.getUserPaidTord()))
                    .show(getSupportFragmentManager(), PaymentDialogFragment.TAG);
            return;
        }

        // Profile type 1 users see the session-specific progress text.
        int acceptMessage = R.string.into_progress_dialog_accepting;
        if (Prefs.getInt("userProfileType", 0) == 1) {
            acceptMessage = R.string.into_progress_dialog_accepting_session;
        }
        showProgressBar(
                getString(acceptMessage)
        );
        // When online, it writes status 0, a deadline of now + 90000 and choice 1 before
        // scheduling the work, so initData can re-arm the wait after recreation. The 90000 ms
        // timeout uses code 1 only for a profile type 1 user on a paid request, matching the work
        // that is scheduled.
        NetworkUtils.isNetworkAvailable(mNetworkHandler1 = new Handler(message -> {
            if (message.what == 1) {
                Message msg = Message.obtain();
                if (Prefs.getInt("userProfileType", 0) == 1 && mTordObject.getTordPaidRequest() == 1) {
                    msg.what = 1;
                    msg.obj = mTordObject.getTordSessionId();
                    msg.arg1 = mTordObject.getGameId();
                } else {
                    msg.what = 0;
                    msg.obj = mTordObject.getGameId();
                }
                mHandler.sendMessageDelayed(msg, 90000);
                helper.updateInviteResponseStatus(mTordObject.getGameId(), 0);
                helper.updateInviteResponseStatusTime(mTordObject.getGameId(),
                        AndroidUtilities.getCurrentTime() + 90000);
                helper.updateInviteChoice(mTordObject.getGameId(), 1);
                if (Prefs.getInt("userProfileType", 0) == 1 && mTordObject.getTordPaidRequest() == 1) {
                    WorkLauncher.scheduleTordPaidAcceptInvite(mTordObject.getTordSessionId(), mTordObject.getGameId());
                } else {
                    WorkLauncher.scheduleTordAcceptInvite(mTordObject.getGameId());
                }

            } else {
                hideProgressBar();
                Toast.makeText(getApplicationContext(),
                        R.string.into_toast_dare_invite_accept_failed_connection, Toast.LENGTH_SHORT).show();
            }
            return true;
        }));
    }

    /**
     * Shares the deleted, blocked and pending-payment guards with accept, but the payment check
     * here applies to every game, paid or not. Both paths delete the local row, post list
     * refreshes and close at once without waiting for a server result.
     */
    private void onDeclineHolderClicked() {
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted,
                    mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(),
                    mTordObject.getRecipientAcctId());
            return;
        }

        GooglePlayObject googlePlayObject = helper.getGooglePlayObject(mTordObject.getRecipientAcctId());
        if (googlePlayObject != null) {

            if (googlePlayObject.getPaymentType() == 1) {
                long timeOut = googlePlayObject.getTordPaymentTimeOut();
                if (AndroidUtilities.getCurrentTime() < timeOut) {
                    String item = AndroidUtilities.getBoughtItem(googlePlayObject.getPurchaseSku());
                    Toast.makeText(getApplicationContext(), getString(R.string.into_payment_pending_desc4, item), Toast.LENGTH_LONG)
                            .show();
                    return;
                }
            }
        }

        // A non-empty session id together with a profile type 1 user takes the paid decline, keyed
        // by session id. That path does not post the new-games refresh.
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId()) && Prefs.getInt("userProfileType", 0) == 1) {

            WorkLauncher.schedulePaidDeclineTordService(mTordObject.getTordSessionId());

            helper.deleteTordObject(mTordObject.getGameId());
            NotificationCenter.getInstance()
                    .postNotificationName(
                            tordFragmentUpdatePaidGames);
            NotificationCenter.getInstance()
                    .postNotificationName(
                            tordFragmentRefreshTordListDeletedByGameId,
                            mTordObject.getGameId());

            finish();
        } else {

            // The free decline path refreshes both the paid and new game lists, then schedules the
            // decline work keyed by game id.
            helper.deleteTordObject(mTordObject.getGameId());
            NotificationCenter.getInstance()
                    .postNotificationName(
                            tordFragmentUpdatePaidGames);
            NotificationCenter.getInstance()
                    .postNotificationName(
                            tordFragmentUpdateNewGames);
            NotificationCenter.getInstance()
                    .postNotificationName(
                            tordFragmentRefreshTordListDeletedByGameId,
                            mTordObject.getGameId());
            WorkLauncher.scheduleTordDeclineInvite(mTordObject.getGameId());
            finish();
        }
    }

    /**
     * Builds a bottom sheet with limits, likes, favorite, block and report rows. The block and
     * favorite state is read once here, and the row listeners use those captured values.
     */
    private void showExtraDialog() {

        String recipient = mTordObject.getRecipientUsername();

        final BottomSheet.Builder b = new BottomSheet.Builder(this);
        b.setUseHardwareLayer(false);
        b.setApplyBottomPadding(false);
        b.setApplyTopPadding(true);
        b.setDimBehind(true);
        View view = getLayoutInflater().inflate(
                Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                        R.layout.into_view_items_dark_large :
                        R.layout.into_view_items_dark,
                null);
        b.setCustomView(view);
        final BottomSheet bottomSheet = b.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg));

        LinearLayout limitsRow = view
                .findViewById(R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likesRow = view
                .findViewById(R.id.fragment_history_bottom_sheet_likes);
        LinearLayout favoriteRow = view.findViewById(R.id.fragment_history_bottom_sheet_favourite);
        LinearLayout blockRow = view
                .findViewById(R.id.fragment_block_bottom_sheet_pin);
        LinearLayout reportRow = view
                .findViewById(R.id.fragment_report_bottom_sheet_pin);

        TextView limitsText = ViewUtil.findById(view, R.id.limitsText);
        TextView likesText = ViewUtil.findById(view, R.id.likesText);

        // The limits and likes rows appear only when the recipient has a non-empty value for them.
        if (!TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
            limitsText.setText(getString(R.string.chatLimits, recipient));
            limitsRow.setVisibility(View.VISIBLE);
        } else {
            limitsRow.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
            likesText.setText(getString(R.string.chatLikes, recipient));
            likesRow.setVisibility(View.VISIBLE);
        } else {
            likesRow.setVisibility(View.GONE);
        }

        limitsRow.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();
                bottomSheet.dismiss();
            }
        });

        likesRow.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();
                bottomSheet.dismiss();
            }
        });

        // isBlocked means the recipient blocked you, which hides the block row entirely.
        // hasBeenBlocked means you blocked them, which switches the row text to unblock.
        boolean isBlocked = helper.hasUserBlockedYou(mTordObject.getRecipientAcctId());
        boolean hasBeenBlocked = helper.hasUserBeenBlockedByYou(mTordObject.getRecipientAcctId());
        String method = recipient.substring(0, 1).toUpperCase() + recipient.substring(1);
        String block = getString(R.string.into_alert_block_user_name, method);
        String unblock = getString(R.string.into_alert_block_user_name, method);
        // The unblock text is swapped in only when you have blocked the recipient.
        if (hasBeenBlocked) {
            unblock = getString(R.string.into_alert_unblock_user_name, method);
        }

        // Favorite state is captured when the sheet opens, so a click always performs the opposite
        // of what the row text shows.
        boolean hasBeenFavorited = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());
        TextView favoriteText = (TextView) ViewUtil
                .findById(view, R.id.favText);
        favoriteText.setText(hasBeenFavorited ?
                getString(R.string.chatUnFavorite, method) :
                getString(R.string.chatFavorite, method));

        TextView blockText = ViewUtil.findById(view, R.id.blockText);

        blockRow.setVisibility(isBlocked ?
                View.GONE : View.VISIBLE);
        blockText.setText(hasBeenBlocked ? unblock : block);

        TextView reportText = ViewUtil.findById(view, R.id.reportText);
        reportText.setText(
                getString(R.string.into_alert_report_name, method));

        favoriteRow.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Schedules the server job and updates local storage right away, so the lists
                // refreshed below already show the new state.
                if (hasBeenFavorited) {
                    WorkLauncher.scheduleUnFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.deleteFavoriteByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(mTordObject.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.insertFavoritedByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateYourFavoriteList(mTordObject.getRecipientAcctId(),
                            mTordObject.getRecipientUsername(),
                            mTordObject.getRecipientProfileSmall(),
                            mTordObject.getRecipientProfileNSFW(),
                            mTordObject.getRecipientProfileIsNSFW(),
                            mTordObject.getRecipientInfoCountry(),
                            mTordObject.getGameShowCountry(),
                            mTordObject.getRecipientVerified(),
                            mTordObject.getRecipientProfileType(),
                            mTordObject.getRecipientInfoAge(),
                            mTordObject.getRecipientInfoShowAge(),
                            mTordObject.getRecipientInfoGender(),
                            mTordObject.getRecipientInfoPersonality());
                }

                // Redraws the rows, then tells the chat and game lists to refresh entries for this
                // account.
                mAdapter.notifyDataSetChanged();

                NotificationCenter.getInstance().postNotificationName(chatFragmentRefreshChatListByAccountId,
                        mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(tordFragmentRefreshTordListByAccountId,
                        mTordObject.getRecipientAcctId());

                bottomSheet.dismiss();
            }
        });

        // Mirrors the dialog in onBlockDialog. Block action 0 unblocks and 1 blocks, and a 60000
        // ms code 2 timeout waits for localUpdateBlockedSuccess or localUpdateBlockedFailed.
        blockRow.setOnClickListener(view1 -> {
            if (isBlocked) return;
            showProgressBar(
                    getString(hasBeenBlocked ?
                            R.string.into_progress_dialog_unblocking :
                            R.string.into_progress_dialog_blocking,
                            method)
            );
            NetworkUtils.isNetworkAvailable(mNetworkHandler5 = new Handler(message -> {
                if (message.what == 1) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    mHandler.sendMessageDelayed(msg, 60000);
                    WorkLauncher.scheduleBlockUser(mTordObject.getRecipientAcctId(),
                            hasBeenBlocked ? 0 : 1, method);
                } else {
                    hideProgressBar();
                    Toast.makeText(AcceptTordActivity.this,
                            hasBeenBlocked ?
                                    getString(R.string.into_toast_no_internet_unblock,
                                            method) :
                                    getString(R.string.into_toast_no_internet_block,
                                            method),
                            Toast.LENGTH_SHORT).show();
                }
                return true;
            }));
            bottomSheet.dismiss();
        });

        // An account that was already reported only gets a toast. Otherwise ReportDialog opens,
        // and its choice comes back through onReportGeneral, onReportMedia or onReportPaid.
        reportRow.setOnClickListener(view12 -> {
            if (helper.getReportedUser(mTordObject.getRecipientAcctId())) {
                Toast.makeText(this, getString(R.string.into_toast_already_reported,
                        mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
                return;
            }
            ReportDialog dialog = ReportDialog.newInstance(mTordObject.getRecipientAcctId(),
                    mTordObject.getRecipientUsername());
            showDialogFragmentSupport(dialog, ReportDialog.TAG);
            bottomSheet.dismiss();
        });
    }

    /**
     * Reads likes from the stored row rather than mTordObject and splits them on commas, so
     * "music,art" becomes two tags. If the row is missing it returns before the sheet is created
     * or shown.
     */
    private void showLikes() {
        final BottomSheet.Builder b = new BottomSheet.Builder(this);
        b.setUseHardwareLayer(false);
        b.setApplyBottomPadding(false);
        b.setApplyTopPadding(true);
        b.setDimBehind(true);
        View view = getLayoutInflater().inflate(
                Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                        R.layout.bottom_sheet_hashtag_large :
                        R.layout.bottom_sheet_hashtag,
                null);
        b.setCustomView(view);
        TagContainerLayout mLayout = ViewUtil.findById(view, R.id.into_tags);

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) return;
        String likes = tordObject.getRecipientLikes();
        String[] likesArray = likes.split(",");

        List<String> tagsList = new ArrayList<>();
        Collections.addAll(tagsList, likesArray);
        mLayout.setTags(tagsList);

        final BottomSheet bottomSheet = b.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Works like showLikes on the comma-separated limits, with the tags drawn in the limits colour
     * for both fill and border.
     */
    private void showLimits() {
        final BottomSheet.Builder b = new BottomSheet.Builder(this);
        b.setUseHardwareLayer(false);
        b.setApplyBottomPadding(false);
        b.setApplyTopPadding(true);
        b.setDimBehind(true);
        View view = getLayoutInflater().inflate(
                Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                        R.layout.bottom_sheet_hashtag_large :
                        R.layout.bottom_sheet_hashtag,
                null);
        b.setCustomView(view);
        TagContainerLayout mLayout = ViewUtil.findById(view, R.id.into_tags);
        mLayout.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        mLayout.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) return;
        String limits = tordObject.getRecipientLimits();
        String[] limitsArray = limits.split(",");

        List<String> tagsList = new ArrayList<>();
        Collections.addAll(tagsList, limitsArray);
        mLayout.setTags(tagsList);

        final BottomSheet bottomSheet = b.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Posts to the UI thread and does nothing while the dialog has not been created.
     */
    private void showProgressBar(String value) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(value);
                mProgressDialog.show();
            }
        });
    }

    /**
     * A reputation value of 1 hides the thumb and percentage. Any other value is shown with a
     * percent sign, so 85 displays "85%".
     */
    private void showReputation() {
        if (mTordObject == null) return;
        if (mTordObject.getGameTordReputation() == 1) {
            mThumbIcon.setVisibility(View.GONE);
            mThumbPercentage.setVisibility(View.GONE);
        } else {
            mThumbPercentage
                    .setText(mTordObject.getGameTordReputation()
                            + "%");
            mThumbIcon.setVisibility(View.VISIBLE);
            mThumbPercentage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Game events carry the game id as an Integer in args[0] and are ignored for any other game.
     * The profile event carries an account id instead. Block, report, subscription and finish
     * events are handled without checking an id.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == paidStartTordRequestSuccess) {

            int gameId = (Integer) args[0];
            if (gameId != mTordObject.getGameId()) return;

            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            // The fresh stored row, not mTordObject, is passed on. mFinishing is set on both
            // branches, so closing here never plays the back animation.
            if (tordObject != null && isInFront) {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            } else {
                mFinishing = true;
                finish();
                return;
            }

        } else if (id == localTordInviteAcceptSentSuccess) {

            int gameId = (Integer) args[0];
            if (gameId != mTordObject.getGameId()) return;

            // Code 0 is the free-accept timeout. The paid success branch below removes code 1
            // instead.
            if (mHandler != null) mHandler.removeMessages(0);
            hideProgressBar();

            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject != null && isInFront) {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            } else {
                mFinishing = true;
                finish();
                return;
            }

        } else if (id == paidAcceptTordRequestSuccess) {

            int gameId = (Integer) args[0];
            if (gameId != mTordObject.getGameId()) return;

            if (mHandler != null) mHandler.removeMessages(1);
            hideProgressBar();

            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject != null && isInFront) {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            } else {
                mFinishing = true;
                finish();
                return;
            }

        } else if (id == localTordInviteAcceptProgress) {

            int gameId = (Integer) args[0];
            if (gameId != mTordObject.getGameId()) return;

            // Shows the accepting dialog when another component reports progress for this game and
            // the dialog is not already up.
            if (!mProgressDialog.isShowing())
                showProgressBar(getString(R.string.into_progress_dialog_accepting));

        } else if (id == localTordInviteAcceptSentFailed) {

            int gameId = (Integer) args[0];
            if (gameId != mTordObject.getGameId()) return;

            if (mHandler != null) mHandler.removeMessages(0);
            hideProgressBar();

        } else if (id == paidAcceptTordRequestFailed) {

            int gameId = (Integer) args[0];
            if (gameId != mTordObject.getGameId()) return;

            if (mHandler != null) mHandler.removeMessages(1);
            hideProgressBar();

        } else if (id == localUpdateBlockedSuccess) {
            // Cancels the code 2 block timeout and redraws the rows so they reflect the new block
            // state.
            if (mHandler != null) mHandler.removeMessages(2);
            hideProgressBar();

            if (mAdapter == null) return;
            mAdapter.notifyDataSetChanged();

        } else if (id == localUpdateBlockedFailed) {
            if (mHandler != null) mHandler.removeMessages(2);
            hideProgressBar();
        } else if (id == localSubscriptionSuccess) {
            if (mAdapter == null) return;
            mAdapter.notifyDataSetChanged();
        } else if (id == updateReportUserSuccess || id == updateReportUserFailed) {
            if (mHandler != null) mHandler.removeMessages(3);
            hideProgressBar();
        } else if (id == localTordPinged) {

            int gameId = (Integer) args[0];
            if (mTordObject == null) return;
            if (gameId != mTordObject.getGameId()) return;
            // In front, a ping just shows a toast with the capitalised sender name. In the
            // background, the screen closes instead.
            if (isInFront) {
                String pinged = mTordObject.getRecipientUsername();
                pinged = pinged.substring(0, 1).toUpperCase() + pinged.substring(1);
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_ping,
                        pinged), Toast.LENGTH_SHORT).show();
            } else {
                mFinishing = true;
                finish();
            }

        } else if (id == localTordPingReceived) {

            int gameId = (Integer) args[0];
            if (mTordObject == null) return;
            if (gameId != mTordObject.getGameId()) return;
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            // A ping reply clears all three ping notifications stored on the game row.
            if (tordObject != null) {
                notificationManager.cancel(tordObject.getPingNotification1());
                notificationManager.cancel(tordObject.getPingNotification2());
                notificationManager.cancel(tordObject.getPingNotification3());
            }

        } else if (id == localTordGameEnded) {

            int gameId = (Integer) args[0];
            if (mTordObject == null) return;
            if (gameId != mTordObject.getGameId()) return;

            // The toast is shown before the branch, so it appears whether the screen moves to
            // GameEndedActivity or just closes.
            String ended = mTordObject.getRecipientUsername();
            ended = ended.substring(0, 1).toUpperCase() + ended.substring(1);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_game_ended,
                    ended), Toast.LENGTH_SHORT).show();

            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject != null && isInFront) {
                mFinishing = true;

                Intent intent = new Intent(getApplicationContext(), GameEndedActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            } else {
                mFinishing = true;
                finish();
                return;
            }

        } else if (id == localUpdateProfileInformation) {

            int accountId = (Integer) args[0];
            if (mTordObject == null) return;
            if (accountId != mTordObject.getRecipientAcctId()) return;

            // Reloads the game from storage so the adapter shows the updated recipient profile.
            // The adapter was built with the earlier object, so it is only told to redraw.
            mTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

            mAdapter.notifyDataSetChanged();

        } else if (id == localTordFinishActivity) {
            // Only an instance that is not in front closes. onRestoreInstanceState posts this
            // event to close other copies after marking itself in front.
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        }
    }

    /**
     * super.finish() runs first and the slide-back animation is applied afterwards. Example: a
     * plain back tap plays the left-to-right slide, while the event handlers, which set
     * mFinishing, skip it.
     */
    @Override
    public void finish() {
        super.finish();
        if (mFinishing)
            return;
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    public void onBackClicked() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // When this screen is the only one in its task, as after a notification launch, back opens
        // MainActivity with a forward slide instead of leaving the app.
        if (isTaskRoot()) {
            mFinishing = true;
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else super.onBackPressed();
    }

    /**
     * Adapter callback that opens the same block dialog for the current recipient.
     */
    @Override
    public void onBlockDialog() {
        onBlockDialog(mTordObject.getRecipientUsername(),
                mTordObject.getRecipientAcctId());
    }

    /**
     * Shared by accept, decline and the adapter. For a block or unblock, the positive button arms
     * a 60000 ms code 2 timeout and schedules action 0 to unblock or 1 to block, the same as the
     * bottom sheet row.
     */
    @SuppressWarnings("RedundantCast")
    public void onBlockDialog(String username, int accountId) {

        @SuppressLint("InflateParams") AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(
                Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                        R.layout.into_alert_view_dark_large :
                        R.layout.into_alert_view_dark,
                null);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        alertDialog.setView(dialogView);

        // isBlocked alone means the recipient blocked you, which gives only an OK button and no
        // cancel. hasBeenBlocked means you blocked them, which offers unblocking. It is applied
        // second, so its texts win when both hold.
        boolean isBlocked = helper.hasUserBlockedYou(accountId);
        boolean hasBeenBlocked = helper.hasUserBeenBlockedByYou(accountId);
        int button = R.string.into_btn_block;
        // The first letter is upper-cased for the title and messages, so the username must be
        // non-empty.
        String titleText = username.substring(0, 1).toUpperCase() + username.substring(1);
        String mTitle = getString(R.string.into_alert_block_user_name, titleText);
        String descText = getString(R.string.into_alert_user_blocked_user_desc, titleText);

        if (isBlocked) {
            button = R.string.into_btn_ok;
            mTitle = getString(R.string.into_alert_user_blocked_not_by_you_title);
            descText = getString(R.string.into_alert_user_blocked_not_by_you_desc);
        }

        if (hasBeenBlocked) {
            button = R.string.into_btn_unblock;
            mTitle = getString(R.string.into_alert_unblock_user_name, titleText);
            descText = getString(R.string.into_alert_user_un_blocked_user_desc, titleText);
        }

        TextView title = ViewUtil.findById(dialogView, R.id.into_title_error);
        title.setText(mTitle);
        TextView desc1 = ViewUtil.findById(dialogView, R.id.into_desc_error);
        desc1.setText(descText);

        alertDialog.setPositiveButton(button, (dialog, which) -> {
            // When both flags hold, the texts offer unblocking, so the unblock below runs.
            if (isBlocked && !hasBeenBlocked) {
                dialog.cancel();
            } else {
                showProgressBar(
                        getString(hasBeenBlocked ?
                                R.string.into_progress_dialog_unblocking :
                                R.string.into_progress_dialog_blocking,
                                titleText)
                );
                NetworkUtils.isNetworkAvailable(mNetworkHandler3 = new Handler(message -> {
                    if (message.what == 1) {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        mHandler.sendMessageDelayed(msg, 60000);
                        WorkLauncher.scheduleBlockUser(accountId,
                                hasBeenBlocked ? 0 : 1, titleText);
                    } else {
                        hideProgressBar();
                        Toast.makeText(getApplicationContext(),
                                hasBeenBlocked ?
                                        getString(R.string.into_toast_no_internet_unblock,
                                                titleText) :
                                        getString(R.string.into_toast_no_internet_block,
                                                titleText),
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }));
            }
        });

        // The cancel button is added only when the dialog offers an action. A dialog that only
        // reports being blocked by the recipient gets just OK.
        if (!isBlocked || hasBeenBlocked) {
            alertDialog.setNegativeButton(R.string.into_btn_cancel, null);
        }

        // AndroidUtilities.dp turns the size into pixels, so the buttons are set in
        // COMPLEX_UNIT_PX. That is 14 or 15 on phones and 17 or 18 on both tablet options,
        // depending on the large-text preference.
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                    18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                    18 : 17);
        }

        AlertDialog alert = alertDialog.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSize));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSize));
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and non-secure displays. The lock checks run
     * before any initialization, so a locked user never reaches initViews and the dialog and
     * handler fields stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.activity_accept_tord_large : R.layout.activity_accept_tord);

        // Returns right after finish so none of the init methods run for a locked account.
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

        // This order matters: initData needs the views, mHandler and the progress dialog created
        // by the two calls before it.
        initViews();
        initProgressDialog();
        initData(savedInstanceState);
        initAds();
    }

    @Override
    protected void onDestroy() {

        // Uses the same preference test as onPause and onResume, so the banner is destroyed only
        // when it was being paused and resumed.
        if (mAdView != null &&
                !Prefs.getBoolean("userSubscriptionActive", false) &&
                Prefs.getBoolean("userAdsApproved", false) &&
                Prefs.getBoolean("userAdsConsentApproved", false))
            mAdView.destroy();

        // The dialog is dismissed before teardown so a visible dialog does not outlive its window.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        // Drops pending timeouts and network callbacks so none of them runs after the screen is
        // destroyed.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mNetworkHandler1 != null)
            mNetworkHandler1.removeCallbacksAndMessages(null);
        if (mNetworkHandler2 != null)
            mNetworkHandler2.removeCallbacksAndMessages(null);
        if (mNetworkHandler3 != null)
            mNetworkHandler3.removeCallbacksAndMessages(null);
        if (mNetworkHandler4 != null)
            mNetworkHandler4.removeCallbacksAndMessages(null);
        if (mNetworkHandler5 != null)
            mNetworkHandler5.removeCallbacksAndMessages(null);
        if (mNetworkHandler6 != null)
            mNetworkHandler6.removeCallbacksAndMessages(null);
        if (mNetworkHandler7 != null)
            mNetworkHandler7.removeCallbacksAndMessages(null);

        WatchMediaViewer.getInstance().destroyPhotoViewer();
        NotificationCenter.getInstance().removeObserver(this, localTordPinged);
        NotificationCenter.getInstance().removeObserver(this, localTordPingReceived);
        NotificationCenter.getInstance().removeObserver(this, localTordInviteAcceptSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, localTordInviteAcceptSentFailed);
        NotificationCenter.getInstance().removeObserver(this, localTordGameEnded);
        NotificationCenter.getInstance().removeObserver(this, localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, updateReportUserSuccess);
        NotificationCenter.getInstance().removeObserver(this, updateReportUserFailed);
        NotificationCenter.getInstance().removeObserver(this, localUpdateProfileInformation);
        NotificationCenter.getInstance().removeObserver(this, localTordFinishActivity);
        NotificationCenter.getInstance().removeObserver(this, paidStartTordRequestSuccess);
        NotificationCenter.getInstance().removeObserver(this, paidStartTordRequestFailed);
        NotificationCenter.getInstance().removeObserver(this, paidAcceptTordRequestSuccess);
        NotificationCenter.getInstance().removeObserver(this, paidAcceptTordRequestFailed);
        NotificationCenter.getInstance().removeObserver(this, localTordInviteAcceptProgress);
        NotificationCenter.getInstance().removeObserver(this, localSubscriptionSuccess);

        super.onDestroy();
    }

    @Override
    public void onExtraClicked() {
        showExtraDialog();
    }

    /**
     * Ticking the box stores alwaysShowNSFW as 1 before the adapter reveals the content at the
     * given row. Cancel leaves both unchanged.
     */
    @SuppressWarnings("RedundantCast")
    public void onNsfwAlert(final AcceptTordAdapter.Type0ViewHolder holder, final int pos) {

        @SuppressLint("InflateParams") AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(
                Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                        R.layout.into_alert_view_dark_nsfw_large :
                        R.layout.into_alert_view_dark_nsfw,
                null);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        alertDialog.setView(dialogView);

        String titleText = getString(R.string.into_alert_nsfw);
        String descText = getString(R.string.into_alert_nsfw_desc);

        final CheckBox mCheckBox = ViewUtil.findById(dialogView, R.id.check_box);
        // The checkbox's selected state follows its checked state, so the layout can style it by
        // selection.
        mCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> mCheckBox.setSelected(isChecked));

        TextView title = ViewUtil.findById(dialogView, R.id.into_title_error);
        title.setText(titleText);
        TextView desc = ViewUtil.findById(dialogView, R.id.into_desc_error1);
        desc.setText(descText);

        alertDialog.setPositiveButton(R.string.into_btn_view_nsfw, (dialog, which) -> {
            if (mCheckBox.isChecked()) Prefs.putInt("alwaysShowNSFW", 1);
            mAdapter.setProfileObjectsNSFW(holder, pos);
        });

        alertDialog.setNegativeButton(R.string.into_btn_cancel, null);

        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                    18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                    18 : 17);
        }

        AlertDialog alert = alertDialog.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSize));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSize));
    }

    @Override
    public void onGooglePlayComplete(String productId) {
        // The paid session's purchase is made by MainActivity, as for StartTordActivity.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityLaunchGooglePlay, productId);
    }

    /**
     * isInFront goes false before any later event arrives, and an app lock closes this screen
     * whenever it leaves the foreground.
     */
    @Override
    protected void onPause() {

        if (mAdView != null &&
                !Prefs.getBoolean("userSubscriptionActive", false) &&
                Prefs.getBoolean("userAdsApproved", false) &&
                Prefs.getBoolean("userAdsConsentApproved", false))
            mAdView.pause();
        super.onPause();
        WatchMediaViewer.getInstance().onPause();
        isInFront = false;

        if (UserConfig.appLocked) finish();
    }

    /**
     * Dismisses ReportDialog first, then checks the network. Offline, the toast names the reported
     * user and nothing is scheduled.
     */
    @Override
    public void onReportGeneral(int type, String reason, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        NetworkUtils.isNetworkAvailable(mNetworkHandler7 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 3;
                mHandler.sendMessageDelayed(message, 60000);
                // type 1 sends a plain report as type 1. Any other type sends the text as type
                // 2. Both time out as message 3 after 60 s.
                if (type == 1) {
                    WorkLauncher.scheduleReportUser(accountId, 1);
                } else {
                    WorkLauncher.scheduleReportUserMessage(accountId, 2, reason);
                }
            } else {
                hideProgressBar();
                Toast.makeText(AcceptTordActivity.this,
                        getString(R.string.into_toast_no_internet_report, username),
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        }));
    }

    /**
     * Sends a report of type 0 with the fixed report-media string as its text, under the same code
     * 3 timeout of 60000 ms.
     */
    @Override
    public void onReportMedia(int type, String reason, int accountId, String username, String mediaType) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        NetworkUtils.isNetworkAvailable(mNetworkHandler6 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 3;
                mHandler.sendMessageDelayed(message, 60000);
                WorkLauncher.scheduleReportUserMedia(accountId, 0,
                        getString(R.string.into_dialog_report_media));
            } else {
                hideProgressBar();
                Toast.makeText(AcceptTordActivity.this,
                        getString(R.string.into_toast_no_internet_report, username),
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        }));
    }

    /**
     * Sends a report of type 3 and waits only 30000 ms before the code 3 timeout fires.
     */
    @Override
    public void onReportPaid(int reasonId, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        NetworkUtils.isNetworkAvailable(mNetworkHandler1 = new Handler(message -> {
            if (message.what == 1) {
                Message msg = Message.obtain();
                msg.what = 3;
                mHandler.sendMessageDelayed(msg, 30000);
                WorkLauncher.scheduleReportUser(accountId, 3);
            } else {
                hideProgressBar();
                Toast.makeText(AcceptTordActivity.this,
                        getString(R.string.into_toast_no_internet_report, username),
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        }));
    }

    /**
     * Besides the saved game, a notification launch marks this instance as in front before posting
     * localTordFinishActivity, so only other background copies close.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore value of members from saved state
        mTordObject = savedInstanceState.getParcelable("tordObject");
        // The check reads the launching intent, not the restored bundle, even though
        // onSaveInstanceState also writes a "notification" flag.
        if (getIntent().hasExtra("notification")) {
            isInFront = true;
            //Need to post to Main Activity
            NotificationCenter.getInstance().postNotificationName(
                    mainActivityUpdateTabDareFragment);
            NotificationCenter.getInstance().postNotificationName(
                    localTordFinishActivity);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (mAdView != null &&
                !Prefs.getBoolean("userSubscriptionActive", false) &&
                Prefs.getBoolean("userAdsApproved", false) &&
                Prefs.getBoolean("userAdsConsentApproved", false))
            mAdView.resume();
        WatchMediaViewer.getInstance().onResume();
        isInFront = true;
    }

    /**
     * Saves the current game so initData can restore it without the intent.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Save values of the members to the bundle
        outState.putParcelable("tordObject", mTordObject);
        outState.putBoolean("notification", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShowNSFWAlert(AcceptTordAdapter.Type0ViewHolder holder, int pos) {
        onNsfwAlert(holder, pos);
    }

    /**
     * Opens the shared photo viewer at the tapped index, with the minimal provider defined above.
     */
    @Override
    public void onShowProfilePictures(ArrayList profilePictures, int pos) {
        WatchMediaViewer.getInstance().openPhotoForSelect(profilePictures,
                pos, 2, provider, this, null, false, false);
    }

    /**
     * Opens the profile editor with the forward slide; this screen stays open underneath.
     */
    @Override
    public void showProfileDialog() {
        startActivity(new Intent(getApplicationContext(), EditInfoActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Holds only a weak reference, so a 60000 or 90000 ms timeout does not keep a closed activity
     * alive. A cleared reference drops the message.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mActivity;

        MyHandler(AcceptTordActivity active) {
            mActivity = new WeakReference<>(active);
        }

        @Override
        public void handleMessage(Message msg) {

            AcceptTordActivity activity = (AcceptTordActivity) mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // A free accept timed out. Status -1 and deadline 0 stop initData from
                    // re-arming it, the unique work named by the game id is cancelled (game 42
                    // uses "42"), and the failure event hides the dialog.
                    case 0:

                        activity.helper.updateInviteResponseStatus((Integer) msg.obj, -1);
                        activity.helper.updateInviteResponseStatusTime((Integer) msg.obj, 0L);
                        WorkManager.getInstance(activity).cancelUniqueWork(String.valueOf(msg.obj));
                        NotificationCenter.getInstance().postNotificationName(localTordInviteAcceptSentFailed,
                                activity.mTordObject.getGameId());
                        Toast.makeText(activity,
                                activity.getString(R.string.into_toast_dare_invite_accepted_failed),
                                Toast.LENGTH_SHORT).show();

                        break;
                    // A paid accept timed out. The game id comes from arg1, and the unique work is
                    // named by the session id in obj, matching how it was scheduled.
                    case 1:

                        int gameId = msg.arg1;
                        activity.helper.updateInviteResponseStatus(gameId, -1);
                        activity.helper.updateInviteResponseStatusTime(gameId, 0L);
                        WorkManager.getInstance(activity).cancelUniqueWork((String) msg.obj);
                        NotificationCenter.getInstance().postNotificationName(paidAcceptTordRequestFailed,
                                gameId);
                        Toast.makeText(activity,
                                activity.getString(R.string.into_toast_dare_invite_accepted_session_failed),
                                Toast.LENGTH_SHORT).show();

                        break;
                    // Block or unblock timed out: all work tagged blockUserService is cancelled
                    // and the user is told it failed.
                    case 2:

                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed),
                                Toast.LENGTH_SHORT).show();

                        break;
                    // A report timed out: all work tagged reportUserService is cancelled, the same
                    // way as the block case.
                    case 3:

                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_report_general_failed),
                                Toast.LENGTH_SHORT).show();

                        break;
                }
            }
        }
    }
}
