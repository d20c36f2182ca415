/*
 * Opens from an invite link and lets the signed-in user accept or decline the game it describes.
 * onCreate reads the link's last path segment, checks sign-in and profile type, and checks for a
 * network. MyHandler then sends a tordGetLink request, applies the inviter's match rules to the
 * reply and builds mTordObject, which a list of settings rows shows. Accepting, blocking,
 * reporting and favoriting schedule background work; the results come back as NotificationCenter
 * events, and each event cancels the delayed timeout message armed on mHandler for that action.
 * mTordObject stays null until a reply succeeds, and every later action reads it.
 */
package com.jalravio.activities.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.AcceptTordAdapter;
import com.jalravio.app.DareApp;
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
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.kennyc.view.MultiStateView;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptTordLinkActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, ReportDialog.OnCompleteListener, AcceptTordAdapter.clickListener {

    public static final String TAG = "AcceptTordLinkActivity";
    /**
     * Handlers given to NetworkUtils.isNetworkAvailable, kept in fields so onDestroy can drop
     * their pending messages. mNetworkHandler1 serves both the accept check and the paid-report
     * check, 3 and 5 serve block changes, 6 media reports, 7 general reports and 8 the link fetch.
     * Each new check replaces the stored handler, so only the latest one per field is cleared.
     */
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;
    private Handler mNetworkHandler4;

    private TextView mBtnDeclineText;
    /**
     * The invite code: the last path segment of the deep link. It is sent as the "link" request
     * parameter, stored in mTordObject and saved across recreation.
     */
    private String mLink;
    /**
     * Built only when a fetch reply succeeds. The accept and decline buttons become visible on
     * that same path, so the actions reached from them can read it without a null check.
     */
    private TordObject mTordObject;
    private Handler mNetworkHandler5;
    private Handler mNetworkHandler6;
    private Handler mNetworkHandler7;
    private Handler mNetworkHandler8;

    /**
     * A MyHandler that carries both the fetch request (what 3) and the delayed timeout messages: 0
     * accept, 1 block, 2 report, 4 fetch.
     */
    private Handler mHandler;

    private ProgressDialog mProgressDialog;
    /**
     * True between onResume and onPause. An accept success opens the next screen only while this
     * is true.
     */
    private boolean isInFront;
    private TextView mThumbPercentage;
    private AdView mAdView;
    private ConstraintLayout mBtnAcceptHolder;
    private ConstraintLayout mBtnDeclineHolder;
    private Button mErrorButton;
    private RecyclerView mRecyclerView;
    private ImageView mShadow;
    private AcceptTordAdapter mAdapter;
    private MultiStateView mMultiState;
    private TextView mErrorDescription;
    private AppCompatImageView mThumbIcon;
    /**
     * Set when the activity leaves for another screen or in the background, so finish() skips its
     * own back-slide transition.
     */
    private boolean mFinishing;

    /**
     * Adapter callback that opens EditInfoActivity with the forward slide transition.
     */
    @Override
    public void showProfileDialog() {
        Intent mainIntent = new Intent(getApplicationContext(), EditInfoActivity.class);
        startActivity(mainIntent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Finds the views and registers observers, so it must run before initData: onError and
     * initLinkData use mMultiState, the error views and mHandler. The eight observers added here
     * are removed by the same list in onDestroy, so a new event must be added in both places.
     */
    private void initViews() {
            mHandler = new MyHandler(this);
            mAdView = findViewById(R.id.adView);
            mBtnAcceptHolder = findViewById(R.id.into_btn_accept_holder);
            mBtnAcceptHolder.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    onAcceptHolderClicked();
                }
            });
            mBtnDeclineHolder = findViewById(R.id.into_btn_decline_holder);
            mBtnDeclineHolder.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    onDeclineHolderClicked();
                }
            });
            mBtnDeclineText = findViewById(R.id.into_btn_decline_text);
            mMultiState = findViewById(R.id.into_multi_state);
            mShadow = findViewById(R.id.into_shadow);
            mRecyclerView = findViewById(R.id.into_recycler_view);
            mThumbIcon = findViewById(R.id.into_thumb);
            mThumbPercentage = findViewById(R.id.into_thumb_percentage);
            // Both error views come from the MultiStateView's ERROR state. requireNonNull throws
            // when that layout is missing, so each text-size layout needs into_desc_error and
            // into_btn_error in its error view.
            mErrorDescription = Objects.requireNonNull(mMultiState.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_desc_error);
            mErrorButton = Objects.requireNonNull(mMultiState.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_btn_error);
            // onRetry decides from the button's current text whether to close the screen or fetch
            // again.
            mErrorButton.setOnClickListener(onRetry);
            NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordInviteLinkAcceptSentSuccess);
            NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordInviteLinkAcceptSentFailed);
            NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
            NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
            NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserSuccess);
            NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserFailed);
            NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
            NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
    }

    /**
     * Chooses the dialog style from the large-text preference and the tablet option. Options 1 and
     * 2 both select the tablet style, and any other value keeps the phone style. The message set
     * here is replaced by each showProgressBar call.
     */
    private void initProgressDialog() {
        int style = (!Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.style.into_progress_style_tord : R.style.into_progress_style_tord_large;
        if (AndroidUtilities.getTabletOption() == 1) {
            style = (!Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            style = (!Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        }
        mProgressDialog = new ProgressDialog(this, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        // Not cancelable, so only hideProgressBar, a timeout message or onDestroy closes the
        // dialog.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Finds mLink and starts the fetch. After recreation, mLink comes back from the bundle and the
     * deep-link and profile checks are skipped. A fresh launch without extras reaches neither
     * branch and starts the fetch with mLink unset.
     */
    private void initData(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null) {
                // onRestoreInstanceState is called directly here because the fetch needs mLink
                // inside onCreate, before the system's own restore call after onStart.
                onRestoreInstanceState(savedInstanceState);
            } else if (getIntent() != null && getIntent().getExtras() != null) {
                // The link arrives wrapped: the launch Intent's EXTRA_INTENT extra holds a second
                // Intent whose data is the link URI. A missing wrapper or URI closes the screen
                // without showing any message.
                Intent deepLinkIntent = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
                if (deepLinkIntent == null) {
                    finish();
                    return;
                }
                Uri deepLink = deepLinkIntent.getData();
                if (deepLink == null) {
                    finish();
                    return;
                } else if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    // No stored userKey means signed out. The Intro button text makes onRetry
                    // close the screen.
                    onError(getString(R.string.into_layout_msg_sign_in), getString(R.string.into_btn_intro));
                    return;
                } else if (Prefs.getInt("userProfileType", 0) == 1) {
                    // Profile type 1 is refused before any request is made, with an Okay button
                    // that closes the screen.
                    onError(getString(R.string.into_layout_msg_error_paid_accept), getString(R.string.into_btn_okay));
                    return;
                } else {
                    mLink = deepLink.getPath();
                    if (mLink == null) {
                        onError(getString(R.string.into_layout_msg_error), getString(R.string.into_btn_okay));
                        return;
                    } else {
                        // Keeps the text after the last slash. For a path "/t/abc123",
                        // lastIndexOf('/') is 2, so substring(3) gives "abc123". A path ending in
                        // a slash, such as "/t/", gives an empty code.
                        mLink = mLink.substring(mLink.lastIndexOf('/') + 1);
                        Log.d(TAG, "mLink == " + mLink);
                    }
                }
            }
            // Reached on both the fresh path and the restored path. The early returns above end
            // the flow with an error screen instead.
            initLinkData();
        } catch (Exception e) {
            // Any failure while reading the intent is logged to Crashlytics and ends on the
            // generic error with Okay, which closes the screen.
            FirebaseCrashlytics.getInstance().recordException(e);
            onError(getString(R.string.into_layout_msg_error), getString(R.string.into_btn_okay));
        }
    }

    private void initAds() {
        // The banner loads only when no subscription is active and both ad flags are true. The
        // same three checks gate pause, resume and destroy below, so a change here must be
        // repeated there.
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            if (Prefs.getBoolean("userAdsApproved", false)) {
                if (Prefs.getBoolean("userAdsConsentApproved", false)) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    mAdView.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        mAdView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Both layouts must define the same view ids, because initViews looks them up without
        // checking which layout was used.
        setContentView((!Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.activity_accept_tord : R.layout.activity_accept_tord_large);
            // The lock checks run before initViews, so a redirect leaves every view and handler
            // field null. The null checks in onDestroy, onPause and onResume cover that state.
            if (Prefs.getBoolean("lockedUntilVerified", false)) {
                Intent mainIntent = new Intent(getApplicationContext(), LockTillVerifiedActivity.class);
                startActivity(mainIntent);
                finish();
                return;
            } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
                Intent mainIntent = new Intent(getApplicationContext(), NewUpdateActivity.class);
                startActivity(mainIntent);
                finish();
                return;
            }
        // The order matters: views and mHandler first, then the dialog, then the data step that
        // may show errors or start the fetch, and ads last.
        initViews();
        initProgressDialog();
        initData(savedInstanceState);
        initAds();
    }

    /**
     * Shows the loading state and asks for network status. The answer arrives at
     * mHandler1Callback, which starts the request.
     */
    private void initLinkData() {
        mMultiState.setViewState(MultiStateView.ViewState.LOADING);
        mNetworkHandler8 = new Handler(mHandler1Callback);
        NetworkUtils.isNetworkAvailable(mNetworkHandler8);
    }

    /**
     * Removing message 4 stops a pending fetch timeout from replacing this error with the generic
     * one. The button text given here is what onRetry reads later, so it must be one of Okay,
     * Intro or Try again.
     */
    public void onError(String errorDescription, String buttonText) {
        mHandler.removeMessages(4);
        mShadow.setVisibility(View.GONE);
        mErrorDescription.setText(errorDescription);
        mErrorButton.setText(buttonText);
        mMultiState.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Answers the network check for the link fetch. NetworkUtils reports availability as what ==
     * 1, and any other value is treated as offline.
     */
    private final Handler.Callback mHandler1Callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Network available: arm the timeout and fetch the link
                Message message = Message.obtain();
                message.what = 4;
                // Fetch timeout: message 4 fires after 90 s unless a successful reply or onError
                // removes it first.
                mHandler.sendMessageDelayed(message, 90000);
                // Sent after the timeout is armed, so the fetch itself runs from mHandler's queue.
                mHandler.obtainMessage(3).sendToTarget();
            } else {
                // Offline ends on the error screen with Try again, which onRetry maps back to
                // initLinkData.
                Toast.makeText(getApplicationContext(), R.string.into_snack_no_internet, Toast.LENGTH_SHORT).show();
                onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_try_again));
            }
            return true;
        }
    };

    @Override
    public void onShowProfilePictures(ArrayList arraylist, int position) {
        WatchMediaViewer.getInstance().openPhotoForSelect(arraylist, position, 2, provider, AcceptTordLinkActivity.this, null, false, false);
    }

    /**
     * View-only provider: it offers no selection, no source thumbnail or position and no grouping,
     * and it returns null or zero for each of these. canScrollAway returning true is the only
     * behaviour it turns on.
     */
    private final WatchMediaViewer.PhotoViewerProvider provider = new WatchMediaViewer.PhotoViewerProvider() {

        @Override
        public void updatePhotoAtIndex(int i) {
        }

        @Override
        public boolean scaleToFill() {
            return false;
        }

        @Override
        public boolean canCaptureMorePhotos() {
            return false;
        }

        @Override
        public WatchMediaViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index, boolean largeThumb) {
            return null;
        }

        @Override
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) {
            return null;
        }

        @Override
        public void willSwitchFromPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) {

        }

        @Override
        public void willHidePhotoViewer() {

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
        public int setPhotoUnchecked(Object imageObject) {
            return 0;
        }

        @Override
        public int getSelectedCount() {
            return 0;
        }

        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {

        }

        @Override
        public HashMap getSelectedPhotos() {
            return null;
        }


        @Override
        public ArrayList getSelectedPhotosOrder() {
            return null;
        }

        @Override
        public boolean allowGroupPhotos() {
            return false;
        }

        @Override
        public void toggleGroupPhotosEnabled() {

        }

        @Override
        public boolean cancelButtonPressed() {
            return false;
        }



        @Override
        public void needAddMorePhotos() {

        }

        @Override
        public boolean canScrollAway() {
            return true;
        }

    };

    @Override
    public void onExtraClicked() {
        showExtraDialog();
    }

    @Override
    public void onBlockDialog() {
        onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
    }

    /**
     * Chooses by comparing the visible label with localized strings: Okay and Intro close the
     * screen, and any other label, such as Try again, refetches. Changing a label in an onError
     * call changes what this button does.
     */
    private final View.OnClickListener onRetry = view -> {
        if (mErrorButton.getText().toString().equals(getString(R.string.into_btn_okay))) {
            finish();
        } else if (mErrorButton.getText().toString().equals(getString(R.string.into_btn_intro))) {
            finish();
        } else {
            initLinkData();
        }
    };

    /**
     * The email gate stops acceptance only when the ready-to-verify flag is set, an email is
     * stored and it is not yet verified. If the user has blocked the inviter, the block dialog
     * opens in its unblock form instead of accepting.
     */
    private void onAcceptHolderClicked() {
        String email = Prefs.getString("userEmail", null);
        if (Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(email)) {
            if (!Prefs.getBoolean("userVerifiedEmail", false)) {
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (helper.hasUserBeenBlockedByYou(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
        } else {
            // The progress dialog stays up until the accept result event, the accept timeout or an
            // offline answer hides it.
            showProgressBar(getString(R.string.into_progress_dialog_accepting));
            mNetworkHandler1 = new Handler(mHandler2Callback);
            NetworkUtils.isNetworkAvailable(mNetworkHandler1);
        }
    }

    /**
     * Answers the network check for accepting. When online, it arms the 90 s accept timeout
     * (message 0) and schedules the accept work.
     */
    private final Handler.Callback mHandler2Callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Network available: arm the timeout and schedule the accept
                Message message = Message.obtain();
                message.what = 0;
                mHandler.sendMessageDelayed(message, 90000);
                // Every argument is a positional getter on mTordObject. Adjacent parameters share
                // types, so a swap still compiles and the order must match WorkLauncher's
                // signature exactly.
                WorkLauncher.scheduleTordLinkAcceptInvite(mTordObject.getAcctId(), mTordObject.getRecipientAcctId(), mTordObject.getRecipientUsername(), mTordObject.getRecipientProfileType(), mTordObject.getRecipientProfileSmall(), mTordObject.getRecipientProfileMedium(), mTordObject.getRecipientProfileLarge(), mTordObject.getRecipientProfileBlurred(), mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW(), mTordObject.getRecipientProfileExtra1Medium(), mTordObject.getRecipientProfileExtra1(), mTordObject.getRecipientProfileNSFWExtra1(), mTordObject.getRecipientProfileExtra1IsNSFW(), mTordObject.getRecipientProfileExtra2Medium(), mTordObject.getRecipientProfileExtra2(), mTordObject.getRecipientProfileNSFWExtra2(), mTordObject.getRecipientProfileExtra2IsNSFW(), mTordObject.getRecipientProfileExtra3Medium(), mTordObject.getRecipientProfileExtra3(), mTordObject.getRecipientProfileNSFWExtra3(), mTordObject.getRecipientProfileExtra3IsNSFW(), mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoPersonality(), mTordObject.getRecipientInfoSexuality(), mTordObject.getRecipientInfoBodyType(), mTordObject.getRecipientInfoBodyHeight(), mTordObject.getRecipientInfoCountry(), mTordObject.getRecipientInfoAge(), mTordObject.getRecipientInfoShowAge(), mTordObject.getRecipientInfoRelationShip(), mTordObject.getRecipientWork(), mTordObject.getRecipientVerified(), mTordObject.getRecipientReceiveChats(), mTordObject.getRecipientReceiveDares(), mTordObject.getGameMode(), mTordObject.getGamePlayStyle(), mTordObject.getGameContent(), mTordObject.getGameLives(), mTordObject.getGameSkipping(), mTordObject.getGameTimeLimit(), mTordObject.getTordLink(), mTordObject.getRecipientLimits(), mTordObject.getGameTordGenderPreference(), mTordObject.getGameTordPersonalitiesPreference(), mTordObject.getGameTordTimeLastActive(), mTordObject.getPreferenceMinimumAge(), mTordObject.getPreferenceMaximumAge(), mTordObject.getDailyChatsLimit(), mTordObject.getDailyChats(), mTordObject.getDailyTordLimit(), mTordObject.getDailyTord(), mTordObject.getRecipientLikes(), mTordObject.getGameShowCountry(), mTordObject.getGameTordReputation(), mTordObject.getGameTordActivityStatus(), mTordObject.getUserPaidChatDuration(), mTordObject.getUserPaidChat(), mTordObject.getUserPaidTord(), mTordObject.getUserPaidMedia(), mTordObject.getUserPaidReputation());
            } else {
                // No timeout was armed on this path, so hiding the dialog is all the cleanup
                // needed.
                hideProgressBar();
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accept_failed_connection, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    };

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                if (Prefs.getBoolean("userAdsApproved", false)) {
                    if (Prefs.getBoolean("userAdsConsentApproved", false)) {
                        mAdView.destroy();
                    }
                }
            }
        }
        // Dismissing a showing dialog here keeps its window from outliving the activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }
            if (mNetworkHandler2 != null) {
                mNetworkHandler2.removeCallbacksAndMessages(null);
            }
            if (mNetworkHandler3 != null) {
                mNetworkHandler3.removeCallbacksAndMessages(null);
            }
            if (mNetworkHandler4 != null) {
                mNetworkHandler4.removeCallbacksAndMessages(null);
            }
            if (mNetworkHandler5 != null) {
                mNetworkHandler5.removeCallbacksAndMessages(null);
            }
            if (mNetworkHandler6 != null) {
                mNetworkHandler6.removeCallbacksAndMessages(null);
            }
            if (mNetworkHandler7 != null) {
                mNetworkHandler7.removeCallbacksAndMessages(null);
            }
            if (mNetworkHandler8 != null) {
                mNetworkHandler8.removeCallbacksAndMessages(null);
            }
            // Mirrors the eight addObserver calls in initViews.
            NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordInviteLinkAcceptSentSuccess);
            NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordInviteLinkAcceptSentFailed);
            NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
            NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
            NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserSuccess);
            NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserFailed);
            NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
            NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                if (Prefs.getBoolean("userAdsApproved", false)) {
                    if (Prefs.getBoolean("userAdsConsentApproved", false)) {
                        mAdView.pause();
                    }
                }
            }
        }
        super.onPause();
        // Cleared after super, so an accept success that arrives while paused only finishes this
        // screen.
        isInFront = false;
        // While the app lock flag is set, leaving the foreground closes this screen.
        if (UserConfig.appLocked) {
            finish();
        }
    }

    @Override
    public void onReportPaid(int reasonId, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 2;
                mHandler.sendMessageDelayed(message, 30000);
                WorkLauncher.scheduleReportUser(accountId, 3);
            } else {
                hideProgressBar();
                Toast.makeText(AcceptTordLinkActivity.this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mLink = savedInstanceState.getString("link");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                if (Prefs.getBoolean("userAdsApproved", false)) {
                    if (Prefs.getBoolean("userAdsConsentApproved", false)) {
                        mAdView.resume();
                    }
                }
            }
        }
        isInFront = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before super so the value is in the bundle that super writes out.
        outState.putString("link", mLink);
        super.onSaveInstanceState(outState);
    }

    private void onDeclineHolderClicked() {
        // Declining sends nothing to the server. It only closes the screen.
        finish();
    }

    @Override
    public void onShowNSFWAlert(AcceptTordAdapter.Type0ViewHolder holder, int position) {
        onNsfwAlert(holder, position);
    }

    /**
     * Confirms before revealing a flagged photo. The positive button reveals the photo at holder
     * and position through the adapter. If the box is ticked, it also stores alwaysShowNSFW = 1,
     * and this dialog never resets that value.
     */
    public void onNsfwAlert(AcceptTordAdapter.Type0ViewHolder holder, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(AcceptTordLinkActivity.this);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate((!Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.into_alert_view_dark_nsfw : R.layout.into_alert_view_dark_nsfw_large, null);
        builder.setView(dialogView);

        final String title = getString(R.string.into_alert_nsfw);
        final String description = getString(R.string.into_alert_nsfw_desc);
        CheckBox checkBox = ViewUtil.findById(dialogView, R.id.check_box);
        // Keeps the selected state equal to the checked state, so drawables keyed on selection
        // follow the tick.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkBox.setSelected(isChecked));
        ((TextView) ViewUtil.findById(dialogView, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(dialogView, R.id.into_desc_error1)).setText(description);
        builder.setPositiveButton(R.string.into_btn_view_nsfw, (dialog, which) -> {
            if (checkBox.isChecked()) {
                Prefs.putInt("alwaysShowNSFW", 1);
            }
            mAdapter.setProfileObjectsNSFW(holder, position);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        // Button text size is 14 or 15 (large text) on phones and 17 or 18 on tablet options 1 and
        // 2. The value is passed through AndroidUtilities.dp and applied in pixels.
        float dp = AndroidUtilities.dp(((!Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 14 : 15));
        if (AndroidUtilities.getTabletOption() == 1) {
            dp = AndroidUtilities.dp(((!Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 17 : 18));
        } else if (AndroidUtilities.getTabletOption() == 2) {
            dp = AndroidUtilities.dp(((!Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 17 : 18));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        final Button button1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp);
        final Button button2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button2.setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp);
    }

    /**
     * Shows one of three dialogs. Blocked by them only: an info dialog whose OK just closes.
     * Blocked by you, with or without them: the unblock prompt. Neither: the block prompt. The
     * name is capitalized for the text, so "alex" shows as "Alex". An empty username makes
     * substring(0, 1) throw.
     */
    public void onBlockDialog(String username, int accountID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(AcceptTordLinkActivity.this);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate((!Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.into_alert_view_dark : R.layout.into_alert_view_dark_large, null);
        builder.setView(dialogView);
        // A block by them makes the dialog informational: the positive button only closes it and
        // no cancel button is shown. If both flags are true, the unblock wording is shown, the
        // button unblocks and a cancel button is offered.
        boolean isBlockedByReceiver = helper.hasUserBlockedYou(accountID);
        boolean isBlockedByOwner = helper.hasUserBeenBlockedByYou(accountID);
        final String recipientUsername = username.substring(0, 1).toUpperCase() + username.substring(1);
        String title = getString(R.string.into_alert_block_user_name, recipientUsername);
        String description = getString(R.string.into_alert_user_blocked_user_desc, recipientUsername);
        int buttonNo = R.string.into_btn_block;
        // The check on your own block comes second, so when both flags are true its unblock text
        // and button win.
        if (isBlockedByReceiver) {
            title = getString(R.string.into_alert_user_blocked_not_by_you_title);
            description = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            buttonNo = R.string.into_btn_ok;
        }
        if (isBlockedByOwner) {
            title = getString(R.string.into_alert_unblock_user_name, recipientUsername);
            description = getString(R.string.into_alert_user_un_blocked_user_desc,
                recipientUsername);
            buttonNo = R.string.into_btn_unblock;
        }
        ((TextView) ViewUtil.findById(dialogView, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(dialogView, R.id.into_desc_error)).setText(description);
        builder.setPositiveButton(buttonNo, (dialog, which) -> {
            if (isBlockedByReceiver && !isBlockedByOwner) {
                dialog.cancel();
                return;
            }
            // The progress message comes from the same condition as the scheduled change, so it
            // reads unblocking when the change is an unblock.
            showProgressBar(getString((isBlockedByOwner ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking), recipientUsername));
            mNetworkHandler3 = new Handler(msg -> {
                if (msg.what == 1) {
                    // Network available: arm the timeout and schedule the block change
                    Message message = Message.obtain();
                    message.what = 1;
                    // Block timeout: message 1 after 60 s, removed by either block result event.
                    mHandler.sendMessageDelayed(message, 60000);
                    // 0 requests an unblock and 1 a block. The capitalized name is passed along
                    // with the request.
                    WorkLauncher.scheduleBlockUser(accountID, (isBlockedByOwner ? 0 : 1), recipientUsername);
                } else {
                    hideProgressBar();
                    Toast.makeText(getApplicationContext(), getString((isBlockedByOwner ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block), recipientUsername), Toast.LENGTH_SHORT).show();
                }
                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler3);
        });
        // Cancel is added in every case except the info dialog for a block by them only.
        if (!isBlockedByReceiver || isBlockedByOwner) {
            builder.setNegativeButton(R.string.into_btn_cancel, null);
        }

        float dp = AndroidUtilities.dp(((!Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 14 : 15));
        if (AndroidUtilities.getTabletOption() == 1) {
            dp = AndroidUtilities.dp(((!Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 17 : 18));
        } else if (AndroidUtilities.getTabletOption() == 2) {
            dp = AndroidUtilities.dp(((!Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 17 : 18));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        final Button button1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp);
        final Button button2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button2.setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp);
    }

    @Override
    public void onReportGeneral(int type, String reason, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler7 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 2;
                mHandler.sendMessageDelayed(message, 60000);
                // type 1 sends a plain report of type 1. Any other type sends type 2 with
                // the typed text.
                if (type == 1) {
                    WorkLauncher.scheduleReportUser(accountId, 1);
                } else {
                    WorkLauncher.scheduleReportUserMessage(accountId, 2, reason);
                }
            } else {
                hideProgressBar();
                Toast.makeText(AcceptTordLinkActivity.this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler7);
    }

    @Override
    public void onReportMedia(int type, String reason, int accountId, String username, String mediaType) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler6 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 2;
                mHandler.sendMessageDelayed(message, 60000);
                WorkLauncher.scheduleReportUserMedia(accountId, 0, getString(R.string.into_dialog_report_media));
            } else {
                hideProgressBar();
                Toast.makeText(AcceptTordLinkActivity.this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler6);
    }

    @Override
    public void onBackClicked() {
        finish();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localTordInviteLinkAcceptSentSuccess) {
            // The accept event must carry an Integer game id as its first argument. Any other type
            // fails this cast.
            int gameId = (int) args[0];
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            // If no stored game matches the id, or the screen is in the background, it closes
            // without opening the game screen.
            if (tordObject == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }
            // Set before finish so the forward slide chosen below is not replaced by the back
            // slide.
            mFinishing = true;
            Intent mainIntent = new Intent(getApplicationContext(), CreateTordActivity.class);
            mainIntent.putExtra("tordObject", tordObject);
            startActivity(mainIntent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordInviteLinkAcceptSentFailed) {
            // The failure event only hides the dialog. The failure toast comes from MyHandler's
            // message 0 path, which also posts this event.
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.updateReportUserSuccess) {
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.updateReportUserFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordFinishActivity) {
            // Closes only when in the background. A visible screen ignores this event.
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        }
    }

    /**
     * The dialog is shown through AndroidUtilities.runOnUIThread. The null check covers screens
     * that redirected in onCreate before initProgressDialog ran.
     */
    private void showProgressBar(String message) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Runs through runOnUIThread in the same way as showProgressBar and ignores a dialog that was
     * never created.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Static, and holding the activity only weakly, so delayed messages of up to 90 s do not keep
     * a destroyed activity reachable. Once the activity is gone, each message does nothing.
     */
    private static class MyHandler extends Handler {

        /**
         * A raw WeakReference, so get() needs the cast seen in handleMessage.
         */
        private final WeakReference mActivity;

        MyHandler(AcceptTordLinkActivity acceptTordLinkActivity) {
            mActivity = new WeakReference(acceptTordLinkActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // A null referent means the activity was collected. The message is then dropped along
            // with its toast.
            AcceptTordLinkActivity activity = (AcceptTordLinkActivity) mActivity.get();
            if (activity != null) {
                if (msg.what == 0) {
                    // Accept timeout: cancels pending work with the accept tag and posts the
                    // failure event. The activity's own observer then hides the dialog, and the
                    // second chain below shows the failure toast.
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("intoSendTordLinkAcceptInviteService");
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteLinkAcceptSentFailed);
                } else if (msg.what == 1) {
                    // Block timeout: cancels the block work and hides the dialog. The toast
                    // follows in the second chain.
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                    activity.hideProgressBar();
                } else if (msg.what == 2) {
                    // Report timeout: cancels the report work and hides the dialog before the
                    // toast below.
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
                    activity.hideProgressBar();
                } else if (msg.what == 3) {
                    // Fetch: sends tordGetLink with the stored userKey, the app key and mLink.
                    // Success and failure both end on the content or error state, and each of them
                    // removes message 4.
                    try {
                        RequestParams params = new RequestParams();
                        params.add("action", "tordGetLink");
                        params.add("userKey", Prefs.getString("userKey", null));
                        params.add("appKey", "APP_KEY_PLACEHOLDER");
                        params.add("link", activity.mLink);
                        request.executeSync(params, new request.getResponseListener() {
                            @Override
                            public void onFailure(String responseString) {
                                // A transport failure shows the generic error with Try again, so
                                // onRetry starts the fetch again.
                                activity.onError(activity.getString(R.string.into_layout_msg_error), activity.getString(R.string.into_btn_try_again));
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    // A success value other than 1 is shown as the expired or
                                    // no-match error with Okay.
                                    if (response.getInt("success") == 1) { // json success tag
                                        activity.mHandler.removeMessages(4);
                                        int userAccountID = Prefs.getInt("accountId", 0);
                                        int userProfileType = Prefs.getInt("userProfileType", 0);
                                        int recipientAccountID = response.getInt("accountId");
                                        int recipientProfileType = response.getInt("userProfileType");
                                        String username = response.getString("username");
                                        String recipientUsername = username.substring(0, 1).toUpperCase() + username.substring(1);
                                        // Rejections run in this order: your own link, a deleted
                                        // user, a user who blocked you, both profiles paid, then
                                        // the inviter's paid profile. Each ends with Okay, which
                                        // closes the screen. The both-paid case can be reached
                                        // after recreation, because initData skips its profile
                                        // check there.
                                        if (recipientAccountID == userAccountID) {
                                            activity.onError(activity.getString(R.string.into_layout_msg_error_no_match_yourself), activity.getString(R.string.into_btn_okay));
                                            return;
                                        } else if (activity.helper.hasUserBeenDeleted(recipientAccountID)) {
                                            activity.onError(activity.getString(R.string.into_layout_msg_error_user_deleted), activity.getString(R.string.into_btn_okay));
                                            return;
                                        } else if (activity.helper.hasUserBlockedYou(recipientAccountID)) {
                                            activity.onError(activity.getString(R.string.into_layout_msg_error_user_blocked_you), activity.getString(R.string.into_btn_okay));
                                            return;
                                        } else if (recipientProfileType == 1 && userProfileType == 1) {
                                            // The name fills two format arguments in the
                                            // paid-profile message.
                                            username = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
                                            activity.onError(activity.getString(R.string.into_toast_paid_profile_only, username, username), activity.getString(R.string.into_btn_okay));
                                            return;
                                        } else if (recipientProfileType == 1) { // PAID PROFILE
                                            username = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
                                            activity.onError(activity.getString(R.string.into_toast_paid_profile_tord, username, username), activity.getString(R.string.into_btn_okay));
                                            return;
                                        }
                                        int recipientPersonality = response.getInt("infoPersonality");
                                        String recipientPreferenceGenders = response.getString("preferenceShowGenders");
                                        String recipientPreferencePersonalities = response.getString("preferenceShowPersonalities");
                                        int userGender = Prefs.getInt("userGender", 0);
                                        int userPersonality = Prefs.getInt("infoPersonality", 0);
                                        int userAge = Prefs.getInt("userAge", 0);
                                        int recipientPreferenceMinimumAge = response.getInt("preferenceMinimumAge");
                                        int recipientPreferenceMaximumAge = response.getInt("preferenceMaximumAge");
                                        // The inviter's receive-dares setting picks the filters: 3
                                        // checks gender only, 4 checks gender, personality and age
                                        // range, and any other value applies none. An empty list,
                                        // or the literal text "null", places no restriction.
                                        int recipientPreferenceReceiveDares = response.getInt("preferenceReceiveDares");
                                        // The gender list is comma-separated numbers. For "1,3"
                                        // and user gender 3, the second entry matches and the
                                        // check passes. User gender 2 gets the gender error. A
                                        // non-numeric entry makes Integer.parseInt throw
                                        // NumberFormatException, which the JSONException catch
                                        // below does not handle.
                                        if (recipientPreferenceReceiveDares == 3) {
                                            if (!TextUtils.isEmpty(recipientPreferenceGenders) && !recipientPreferenceGenders.equals("null")) {
                                                boolean matchesGender = false;
                                                for (String gender : recipientPreferenceGenders.split(",")) {
                                                    if (Integer.parseInt(gender) == userGender) {
                                                        matchesGender = true;
                                                        break;
                                                    }
                                                }
                                                if (!matchesGender) {
                                                    activity.onError(activity.getString(R.string.into_layout_msg_error_no_match_gender), activity.getString(R.string.into_btn_okay));
                                                    return;
                                                }
                                            }
                                        } else if (recipientPreferenceReceiveDares == 4) {
                                            // The same gender test as mode 3, followed by the
                                            // personality list in the same comma-separated form.
                                            if (!TextUtils.isEmpty(recipientPreferenceGenders) && !recipientPreferenceGenders.equals("null")) {
                                                boolean matchesGender = false;
                                                for (String gender : recipientPreferenceGenders.split(",")) {
                                                    if (Integer.parseInt(gender) == userGender) {
                                                        matchesGender = true;
                                                        break;
                                                    }
                                                }
                                                if (!matchesGender) {
                                                    activity.onError(activity.getString(R.string.into_layout_msg_error_no_match_gender), activity.getString(R.string.into_btn_okay));
                                                    return;
                                                }
                                            }
                                            if (!TextUtils.isEmpty(recipientPreferencePersonalities) && !recipientPreferencePersonalities.equals("null")) {
                                                boolean matchesPersonality = false;
                                                for (String personality : recipientPreferencePersonalities.split(",")) {
                                                    if (Integer.parseInt(personality) == userPersonality) {
                                                        matchesPersonality = true;
                                                        break;
                                                    }
                                                }
                                                if (!matchesPersonality) {
                                                    activity.onError(activity.getString(R.string.into_layout_msg_error_no_match_personality), activity.getString(R.string.into_btn_okay));
                                                    return;
                                                }
                                            }
                                            // Both bounds are inclusive. With a minimum of 18 and
                                            // a maximum of 30, ages 18 and 30 pass while 17 and 31
                                            // get the age error.
                                            if (userAge < recipientPreferenceMinimumAge) {
                                                activity.onError(activity.getString(R.string.into_layout_msg_error_no_match_age), activity.getString(R.string.into_btn_okay));
                                                return;
                                            } else if (userAge > recipientPreferenceMaximumAge) {
                                                activity.onError(activity.getString(R.string.into_layout_msg_error_no_match_age), activity.getString(R.string.into_btn_okay));
                                                return;
                                            }
                                        }
                                        // Main photo URLs are the base, the photo id and a suffix:
                                        // "_small.jpg", "_medium.jpg", "_blurred.jpg" and ".jpg",
                                        // plus "_nsfw.jpg" only when the flag is 1. For id "p7",
                                        // medium is the base followed by "p7_medium.jpg". An empty
                                        // id leaves every URL empty and the flag at 0.
                                        String recipientProfileSmall = "";
                                        String recipientProfileMedium = "";
                                        String recipientProfileLarge = "";
                                        String recipientProfileBlurred = "";
                                        String recipientProfileNSFW = "";
                                        int recipientProfileIsNSFW = 0;
                                        String pictureUrl = "https://cdn.example/file/media/avatars/";
                                        String userProfilePicture = response.getString("userProfilePicture");
                                        if (!TextUtils.isEmpty(userProfilePicture)) {
                                            recipientProfileSmall = pictureUrl + userProfilePicture + "_small.jpg";
                                            recipientProfileMedium = pictureUrl + userProfilePicture + "_medium.jpg";
                                            recipientProfileBlurred = pictureUrl + userProfilePicture + "_blurred.jpg";
                                            recipientProfileIsNSFW = response.getInt("userProfilePictureIsNSFW");
                                            recipientProfileNSFW = (recipientProfileIsNSFW == 1 ? pictureUrl + userProfilePicture + "_nsfw.jpg" : "");
                                            recipientProfileLarge = pictureUrl + userProfilePicture + ".jpg";
                                        }
                                        int recipientProfileVerified = response.getInt("userProfileVerified");
                                        int gameMode = response.getInt("gameMode");
                                        int gamePlayStyle = response.getInt("gamePlayStyle");
                                        int gamePlayContent = response.getInt("gameContent");
                                        int gamePlayLives = response.getInt("gameLives");
                                        int gamePlaySkipping = response.getInt("gameSkipping");
                                        int gamePlayTimeLimit = response.getInt("gameTimeLimit");

                                        // Extra photos default to null, not to an empty string. If
                                        // the key is present but empty, the full field keeps that
                                        // raw empty value and medium and NSFW stay null. If the
                                        // key is absent, all of them stay null.
                                        String recipientProfileExtra1Medium = null;
                                        String recipientProfileExtra1 = null;
                                        String recipientProfileNSFWExtra1 = null;
                                        int recipientProfileExtra1IsNSFW = 0;
                                        if (response.has("userProfilePictureExtra1")) {
                                            userProfilePicture = response.getString("userProfilePictureExtra1");
                                            recipientProfileExtra1 = userProfilePicture;
                                            if (!TextUtils.isEmpty(userProfilePicture)) {
                                                Log.d(TAG, response + " not empty userProfilePictureExtra1");
                                                recipientProfileExtra1Medium = pictureUrl + userProfilePicture + "_medium.jpg";
                                                recipientProfileExtra1IsNSFW = response.getInt("userProfilePictureExtra1IsNSFW");
                                                recipientProfileNSFWExtra1 = (recipientProfileExtra1IsNSFW == 1 ? pictureUrl + userProfilePicture + "_nsfw.jpg" : null);
                                                recipientProfileExtra1 = pictureUrl + userProfilePicture + ".jpg";
                                            }
                                        }
                                        String recipientProfileExtra2Medium = null;
                                        String recipientProfileExtra2 = null;
                                        String recipientProfileNSFWExtra2 = null;
                                        int recipientProfileExtra2IsNSFW = 0;
                                        if (response.has("userProfilePictureExtra2")) {
                                            userProfilePicture = response.getString("userProfilePictureExtra2");
                                            recipientProfileExtra2 = userProfilePicture;
                                            if (!TextUtils.isEmpty(userProfilePicture)) {
                                                recipientProfileExtra2Medium = pictureUrl + userProfilePicture + "_medium.jpg";
                                                recipientProfileExtra2IsNSFW = response.getInt("userProfilePictureExtra2IsNSFW");
                                                recipientProfileNSFWExtra2 = (recipientProfileExtra2IsNSFW == 1 ? pictureUrl + userProfilePicture + "_nsfw.jpg" : null);
                                                recipientProfileExtra2 = pictureUrl + userProfilePicture + ".jpg";
                                            }
                                        }
                                        String recipientProfileExtra3Medium = null;
                                        String recipientProfileExtra3 = null;
                                        String recipientProfileNSFWExtra3 = null;
                                        int recipientProfileExtra3IsNSFW = 0;
                                        if (response.has("userProfilePictureExtra3")) {
                                            userProfilePicture = response.getString("userProfilePictureExtra3");
                                            recipientProfileExtra3 = userProfilePicture;
                                            if (!TextUtils.isEmpty(userProfilePicture)) {
                                                recipientProfileExtra3Medium = pictureUrl + userProfilePicture + "_medium.jpg";
                                                recipientProfileExtra3IsNSFW = response.getInt("userProfilePictureExtra3IsNSFW");
                                                recipientProfileNSFWExtra3 = (recipientProfileExtra3IsNSFW == 1 ? pictureUrl + userProfilePicture + "_nsfw.jpg" : null);
                                                recipientProfileExtra3 = pictureUrl + userProfilePicture + ".jpg";
                                            }
                                        }
                                        int recipientInfoGender = response.getInt("userGender");
                                        int recipientInfoBodyType = response.getInt("infoBodyType");
                                        int recipientInfoBodyHeight = response.getInt("infoBodyHeight");
                                        String recipientInfoCountry = response.getString("infoCountry");
                                        int recipientInfoAge = response.getInt("userAge");
                                        int recipientInfoShowAge = response.getInt("infoShowAge");
                                        int recipientInfoRelationShip = response.getInt("infoRelationship");
                                        String recipientWork = response.getString("infoWork");
                                        int recipientReceiveChats = response.getInt("preferenceReceiveChats");
                                        String recipientLimits = response.getString("userLimits");
                                        String gameTordGenderPreference = response.getString("preferenceShowGenders");
                                        String gameTordPersonalitiesPreference = response.getString("preferenceShowPersonalities");
                                        int gameTordTimeLastActive = response.getInt("timeLastActive");
                                        int preferenceMinimumAge = response.getInt("preferenceMinimumAge");
                                        int preferenceMaximumAge = response.getInt("preferenceMaximumAge");
                                        int dailyChatsLimit = response.getInt("dailyChatsLimit");
                                        int dailyChats = response.getInt("dailyChats");
                                        int dailyTordLimit = response.getInt("dailyTordLimit");
                                        int dailyTord = response.getInt("dailyTord");
                                        String recipientLikes = response.getString("userLikes");
                                        int gameShowCountry = response.getInt("infoShowCountry");
                                        int gameTordReputation = response.getInt("tordReputation");
                                        int gameTordActivityStatus = response.getInt("tordActivityStatus");
                                        int userPaidChatDuration = response.getInt("userPaidChatDuration");
                                        // BigDecimal.valueOf goes through the double's decimal
                                        // text, and floatValue then rounds to the nearest float,
                                        // so 0.99 becomes 0.99f.
                                        double d = response.getDouble("userPaidChat");
                                        float userPaidChat = BigDecimal.valueOf(d).floatValue();
                                        d = response.getDouble("userPaidTord");
                                        float userPaidTord = BigDecimal.valueOf(d).floatValue();
                                        d = response.getDouble("userPaidMedia");
                                        float userPaidMedia = BigDecimal.valueOf(d).floatValue();
                                        int userPaidReputation = response.getInt("userPaidReputation");
                                        int platformGoal = response.getInt("platformGoal");
                                        // A positional constructor with many fields of the same
                                        // type. The order must match TordObject exactly, and the
                                        // extra photos are passed as full, NSFW and flag for each
                                        // photo, with the three medium URLs after all of them.
                                        // mLink is stored as the game's link.
                                        activity.mTordObject = new TordObject(userAccountID, recipientAccountID, recipientUsername, recipientProfileType, recipientProfileSmall, recipientProfileMedium, recipientProfileLarge, recipientProfileBlurred, recipientProfileNSFW, recipientProfileIsNSFW, recipientProfileExtra1, recipientProfileNSFWExtra1, recipientProfileExtra1IsNSFW, recipientProfileExtra2, recipientProfileNSFWExtra2, recipientProfileExtra2IsNSFW, recipientProfileExtra3, recipientProfileNSFWExtra3, recipientProfileExtra3IsNSFW, recipientProfileExtra1Medium, recipientProfileExtra2Medium, recipientProfileExtra3Medium,  recipientInfoGender, recipientPersonality, recipientInfoBodyType, recipientInfoBodyHeight, recipientInfoCountry, recipientInfoAge, recipientInfoShowAge, recipientInfoRelationShip, recipientWork, recipientProfileVerified, recipientReceiveChats, recipientPreferenceReceiveDares, 1, AndroidUtilities.getCurrentTime(), AndroidUtilities.getCurrentTime(), AndroidUtilities.getCurrentTime(), gameMode, gamePlayStyle, gamePlayContent, gamePlayLives, gamePlaySkipping, gamePlayTimeLimit, activity.mLink, recipientLimits, gameTordGenderPreference, gameTordPersonalitiesPreference, gameTordTimeLastActive, preferenceMinimumAge, preferenceMaximumAge, dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord, recipientLikes, gameShowCountry, gameTordReputation, gameTordActivityStatus, userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation, platformGoal);

                                        // Only mode 2 with play style 2 sets the mirrored turn.
                                        // Every other pair sets the traditional turn.
                                        if (gameMode == 2 && gamePlayStyle == 2) {
                                            activity.mTordObject.setGameMirroredRecipientCreateTordTurn(1);
                                        } else {
                                            activity.mTordObject.setGameTraditionalRecipientCreateTordTurn(1);
                                        }

                                        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                                        activity.mRecyclerView.setLayoutManager(layoutManager);
                                        activity.mRecyclerView.setHasFixedSize(true);
                                        // Seven rows, types 0 to 6, each carrying the same game
                                        // settings. The adapter renders each row by its type.
                                        List<AcceptTordObject> objects = new ArrayList<>();
                                        objects.add(new AcceptTordObject(0, gameMode, gamePlayStyle, gamePlayContent, gamePlayLives, gamePlaySkipping, gamePlayTimeLimit));
                                        objects.add(new AcceptTordObject(1, gameMode, gamePlayStyle, gamePlayContent, gamePlayLives, gamePlaySkipping, gamePlayTimeLimit));
                                        objects.add(new AcceptTordObject(2, gameMode, gamePlayStyle, gamePlayContent, gamePlayLives, gamePlaySkipping, gamePlayTimeLimit));
                                        objects.add(new AcceptTordObject(3, gameMode, gamePlayStyle, gamePlayContent, gamePlayLives, gamePlaySkipping, gamePlayTimeLimit));
                                        objects.add(new AcceptTordObject(4, gameMode, gamePlayStyle, gamePlayContent, gamePlayLives, gamePlaySkipping, gamePlayTimeLimit));
                                        objects.add(new AcceptTordObject(5, gameMode, gamePlayStyle, gamePlayContent, gamePlayLives, gamePlaySkipping, gamePlayTimeLimit));
                                        objects.add(new AcceptTordObject(6, gameMode, gamePlayStyle, gamePlayContent, gamePlayLives, gamePlaySkipping, gamePlayTimeLimit));

                                        // The buttons are shown only here, after mTordObject
                                        // exists. The decline button now reads Cancel.
                                        activity.mBtnDeclineText.setText(activity.getString(R.string.into_btn_cancel));
                                        activity.mBtnAcceptHolder.setVisibility(View.VISIBLE);
                                        activity.mBtnDeclineHolder.setVisibility(View.VISIBLE);
                                        activity.showReputation();
                                        activity.mShadow.setVisibility(View.VISIBLE);
                                        // The adapter receives this activity both as its
                                        // constructor argument and as its click listener. Its
                                        // callbacks read mTordObject.
                                        activity.mAdapter = new AcceptTordAdapter(activity, objects, activity.mTordObject);
                                        activity.mAdapter.setListener(activity);
                                        activity.mRecyclerView.setAdapter(activity.mAdapter);
                                        activity.mMultiState.setViewState(MultiStateView.ViewState.CONTENT);
                                    } else {
                                        // The server's non-success reply lands here, and Okay then
                                        // closes the screen.
                                        activity.onError(activity.getString(R.string.into_layout_msg_error_no_match_expired), activity.getString(R.string.into_btn_okay));
                                    }
                                } catch (JSONException e) {
                                    // A missing or mistyped key in the reply is logged and shown
                                    // with Try again.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    activity.onError(activity.getString(R.string.into_layout_msg_error), activity.getString(R.string.into_btn_try_again));
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Catches exceptions thrown while building or sending the request. They
                        // end on the generic error with Try again.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        activity.onError(activity.getString(R.string.into_layout_msg_error), activity.getString(R.string.into_btn_try_again));
                    }
                } else if (msg.what == 4) {
                    // The fetch timeout fires only if neither a successful reply nor onError
                    // removed message 4 within 90 s.
                    activity.onError(activity.getString(R.string.into_layout_msg_error), activity.getString(R.string.into_btn_try_again));
                }
                // Runs after the first chain for the same message, so timeouts 0, 1 and 2 each end
                // with a failure toast.
                if (msg.what == 0) {
                    Toast.makeText(activity, activity.getString(R.string.into_toast_dare_invite_accepted_failed), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 2) {
                    Toast.makeText(activity, activity.getString(R.string.into_toast_report_general_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Builds the actions sheet for the inviter. The limits and likes rows appear only when their
     * text is non-empty. The block row is hidden when they have blocked you, and its label flips
     * to unblock when you have blocked them. Favorite and report rows are always shown.
     */
    private void showExtraDialog() {
        final String recipientUsername = mTordObject.getRecipientUsername();
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        // The large layout is used when the text-size preference is true.
        View view = getLayoutInflater().inflate((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.into_view_items_dark_large : R.layout.into_view_items_dark, null);
        builder.setCustomView(view);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg));

        LinearLayout limitsLayout = view.findViewById(R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likesLayout = view.findViewById(R.id.fragment_history_bottom_sheet_likes);
        LinearLayout favoriteLayout = view.findViewById(R.id.fragment_history_bottom_sheet_favourite);
        LinearLayout blockLayout = view.findViewById(R.id.fragment_block_bottom_sheet_pin);
        LinearLayout reportLayout = view.findViewById(R.id.fragment_report_bottom_sheet_pin);
        TextView limitsText = ViewUtil.findById(view, R.id.limitsText);
        TextView likesText = ViewUtil.findById(view, R.id.likesText);

        String limits = mTordObject.getRecipientLimits();
        if (!TextUtils.isEmpty(limits)) {
            limitsText.setText(getString(R.string.chatLimits, recipientUsername));
            limitsLayout.setVisibility(View.VISIBLE);
        } else {
            limitsLayout.setVisibility(View.GONE);
        }

        String likes = mTordObject.getRecipientLikes();
        if (!TextUtils.isEmpty(likes)) {
            likesText.setText(getString(R.string.chatLikes, recipientUsername));
            likesLayout.setVisibility(View.VISIBLE);
        } else {
            likesLayout.setVisibility(View.GONE);
        }

        limitsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();
                bottomSheet.dismiss();
            }
        });

        likesLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();
                bottomSheet.dismiss();
            }
        });

        // The block and favorite states are read once, when the sheet opens. The listeners use
        // these captured values, so a change takes effect only after the sheet is reopened.
        final boolean isUserBlocked = helper.hasUserBlockedYou(mTordObject.getRecipientAcctId());
        boolean isUserBeenBlockedByYou = helper.hasUserBeenBlockedByYou(mTordObject.getRecipientAcctId());
        final String block = getString(R.string.into_alert_block_user_name, recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1));
        String tempBlock = block;
        if (isUserBeenBlockedByYou) {
            tempBlock = getString(R.string.into_alert_unblock_user_name, recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1));
        }
        final String unBlock = tempBlock;
        final boolean isAlreadyFavorited = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());
        final String favorite = getString(R.string.chatFavorite, recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1));
        final String unFavorite = getString(R.string.chatUnFavorite, recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1));
        ((TextView) ViewUtil.findById(view, R.id.favText)).setText(isAlreadyFavorited ? unFavorite : favorite);
        TextView blockText = ViewUtil.findById(view, R.id.blockText);
        final String report = getString(R.string.into_alert_report_name, recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1));
        // Blocked by them: the row is hidden, and its listener also returns early.
        blockLayout.setVisibility(isUserBlocked ? View.GONE : View.VISIBLE);
        blockText.setText(isUserBeenBlockedByYou ? unBlock : block);
        ((TextView) ViewUtil.findById(view, R.id.reportText)).setText(report);
        // Toggles the favorite state. Each branch schedules the server job, updates the local
        // record and updates the shared favorite lists, then redraws this list and tells the chat
        // and game lists to refresh that account.
        favoriteLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (isAlreadyFavorited) {
                    WorkLauncher.scheduleUnFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.deleteFavoriteByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(mTordObject.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.insertFavoritedByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateYourFavoriteList(mTordObject.getRecipientAcctId(), mTordObject.getRecipientUsername(),
                            mTordObject.getRecipientProfileSmall(), mTordObject.getRecipientProfileNSFW(),
                            mTordObject.getRecipientProfileIsNSFW(), mTordObject.getRecipientInfoCountry(),
                            mTordObject.getGameShowCountry(), mTordObject.getRecipientVerified(), mTordObject.getRecipientProfileType(),
                            mTordObject.getRecipientInfoAge(), mTordObject.getRecipientInfoShowAge(),
                            mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoPersonality());
                }
                mAdapter.notifyDataSetChanged();
                // Both refresh events carry the inviter's account id, so listeners can limit the
                // refresh to that account.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                bottomSheet.dismiss();
            }
        });

        // Runs the same network check, 60 s timeout (message 1) and 0/1 request as the block
        // dialog. The sheet closes at once, without waiting for the check.
        blockLayout.setOnClickListener(v -> {
            if (isUserBlocked) return;
            showProgressBar(getString((isUserBeenBlockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking), recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1)));
            mNetworkHandler5 = new Handler(msg -> {
                if (msg.what == 1) {
                    // Network available: arm the timeout and schedule the block change
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessageDelayed(message, 60000);
                    WorkLauncher.scheduleBlockUser(mTordObject.getRecipientAcctId(), (isUserBeenBlockedByYou ? 0 : 1), recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1));
                } else {
                    hideProgressBar();
                    Toast.makeText(AcceptTordLinkActivity.this, getString((isUserBeenBlockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block), recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1)), Toast.LENGTH_SHORT).show();
                }
                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler5);
            bottomSheet.dismiss();
        });

        // An account already reported gets a toast and the sheet stays open. Otherwise
        // ReportDialog opens, and its choices return through onReportPaid, onReportGeneral or
        // onReportMedia.
        reportLayout.setOnClickListener(v -> {
            boolean isUserReported = helper.getReportedUser(mTordObject.getRecipientAcctId());
            if (isUserReported) {
                Toast.makeText(AcceptTordLinkActivity.this, getString(R.string.into_toast_already_reported, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
            } else {
                ReportDialog reportDialog = ReportDialog.newInstance(mTordObject.getRecipientAcctId(), mTordObject.getRecipientUsername());
                showDialogFragmentSupport(reportDialog, ReportDialog.TAG);
                bottomSheet.dismiss();
            }
        });
    }

    /**
     * A reputation of 1 hides the thumb and its text. Any other value is shown with a percent
     * sign, so 85 shows "85%".
     */
    private void showReputation() {
        if (mTordObject == null) {
            return;
        }
        if (mTordObject.getGameTordReputation() == 1) {
            mThumbIcon.setVisibility(View.GONE);
            mThumbPercentage.setVisibility(View.GONE);
        } else {
            String percentage = mTordObject.getGameTordReputation() + "%";
            mThumbPercentage.setText(percentage);
            mThumbIcon.setVisibility(View.VISIBLE);
            mThumbPercentage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the inviter's limits as tags with the dark limits colour for both background and
     * border.
     */
    private void showLimits() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(view);

        TagContainerLayout mTagContainerLayout = ViewUtil.findById(view, R.id.into_tags);
        mTagContainerLayout.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        mTagContainerLayout.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));

        // Tags are read from the stored game matching mTordObject's game id. If no game is stored
        // yet, mTordObject is used instead.
        final TordObject storedTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        final TordObject tordObject = storedTordObject != null ? storedTordObject : mTordObject;
        if (tordObject == null) {
            return;
        }
        // Tags are the comma-separated parts: "a,b,c" gives three tags. String.split drops
        // trailing empty parts, so "a,b," gives two.
        String[] separated = tordObject.getRecipientLimits().split(",");
        List<String> aList = new ArrayList<>();
        Collections.addAll(aList, separated);
        // The tags are set before the sheet is created and shown, so it opens already filled.
        mTagContainerLayout.setTags(aList);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * The same sheet as showLimits for likes, but with no tag colours set, so TagContainerLayout's
     * defaults apply.
     */
    private void showLikes() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(view);
        TagContainerLayout mTagContainerLayout = ViewUtil.findById(view, R.id.into_tags);

        // Same lookup as showLimits: no stored game means mTordObject is used.
        final TordObject storedTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        final TordObject tordObject = storedTordObject != null ? storedTordObject : mTordObject;
        if (tordObject == null) {
            return;
        }
        // Split the same way as the limits, so a trailing comma adds no empty tag.
        String[] separated = tordObject.getRecipientLikes().split(",");
        List<String> aList = new ArrayList<>();
        Collections.addAll(aList, separated);
        mTagContainerLayout.setTags(aList);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Calls super first and then sets the back slide, which applies to this closing screen.
     * mFinishing skips it when a forward transition was already chosen or the screen closed in the
     * background.
     */
    @Override
    public void finish() {
        super.finish();
        if (mFinishing) {
            return;
        }
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            mFinishing = true;
            String userKey = Prefs.getString("userKey", null);
            if (TextUtils.isEmpty(userKey)) {
                startActivity(new Intent(this, IntroActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
