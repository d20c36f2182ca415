/*
 * Shows another player's public game profile and lets the current user join that game, block or
 * unblock them, favourite them, report them, and view their likes, limits and profile pictures.
 * The profile arrives as a parcelable in the intent or in saved state, and the list shows it as
 * seven adapter rows that share its game settings. Each server action follows one pattern: show a
 * non-cancelable progress dialog, check the network through a one-shot Handler, schedule
 * background work, and post a delayed timeout message to MyHandler. Results come back through
 * NotificationCenter, where didReceivedNotification removes the pending timeout and hides the
 * dialog. If the timeout fires first, MyHandler cancels the work and shows a failure toast.
 */
package com.jalravio.activities.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.jalravio.adapters.AcceptPublicAdapter;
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
import com.jalravio.objects.DiscoverObject;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to NotificationCenter for the results of background work and to ReportDialog for
 * submitted reports. It also takes row callbacks from AcceptPublicAdapter: extras, the NSFW
 * reveal, picture viewing, the profile screen and the block dialog.
 */
public class PublicGameProfileActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, ReportDialog.OnCompleteListener,
        AcceptPublicAdapter.clickListener {

    /**
     * Timeout of 60000 ms, or 60 seconds, for block and report work. The join flow uses 90 seconds
     * instead, and onReportPaid uses a local 30 seconds.
     */
    private static final long MAX_DELAY_MS = 60000L;

    private AdView mAdView;
    private ConstraintLayout mBtnAcceptHolder;
    private AcceptPublicAdapter mAdapter;
    private AppCompatImageView mThumbIcon;
    private DiscoverObject mDiscoverObject;
    private TextView mThumbPercentage;
    /**
     * mHandler is the MyHandler that runs the profile fetch (what 0) and the timeouts: what 1 for
     * joining, 2 for blocking and 3 for reporting. Each numbered network handler holds the
     * one-shot callback of a connectivity check, so onDestroy can drop its pending messages.
     */
    private Handler mHandler, mNetworkHandler1, mNetworkHandler2, mNetworkHandler3, mNetworkHandler4, mNetworkHandler5, mNetworkHandler6, mNetworkHandler7;
    private MultiStateView mMultiState;
    /**
     * Built once in initProgressDialog and shared by every action. showProgressBar swaps its
     * message. It is not cancelable, so only hideProgressBar or onDestroy close it, which is why
     * every action also posts a timeout that ends in hideProgressBar.
     */
    private ProgressDialog mProgressDialog;
    private RecyclerView mRecyclerView;
    /**
     * mFinishing tells finish() to skip the back slide, because the caller already chose a
     * transition or opened another screen. isInFront is true between onResume and onPause and
     * decides whether notifications open a new screen or just close this one.
     */
    private boolean mFinishing, isInFront;

    /**
     * Routes the results of background work. Each result branch first removes its matching timeout
     * from mHandler, so MyHandler does not later cancel work that already finished or show a false
     * failure toast.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localPublicTordAcceptedSuccess) {
            String link = (String) args[0];
            // args[1] is unboxed to int, so the sender must post a non-null Integer here or the
            // cast throws.
            int gameId = (int) args[1];

            if (mDiscoverObject == null) {
                return;
            }

            // An empty link matches any profile. A non-empty link must equal this profile's link,
            // so results for other games are ignored and leave the dialog and the timeout in
            // place.
            if (!TextUtils.isEmpty(link)) {
                if (!link.equals(mDiscoverObject.getLink())) {
                    return;
                }
            }

            if (mHandler != null) {
                mHandler.removeMessages(1);
            }

            hideProgressBar();

            // Reads the joined game back from the local store by its id. The result is null when
            // nothing is stored under that id.
            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            // With no stored game, or with this screen in the background, the screen just closes.
            // Otherwise the game screen opens with the game as an extra. mFinishing is set on both
            // paths so finish() does not add a back slide over the forward one.
            if (tordObject == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            } else {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
            finish();
        } else if (id == NotificationCenter.localPublicTordAcceptedFailed) {
            String link = (String) args[0];

            if (mDiscoverObject == null) {
                return;
            }

            if (!TextUtils.isEmpty(link)) {
                if (!link.equals(mDiscoverObject.getLink())) {
                    return;
                }
            }

            if (mHandler != null) {
                mHandler.removeMessages(1);
            }

            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }

            hideProgressBar();

            if (mAdapter == null) {
                return;
            }

            mAdapter.notifyDataSetChanged();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }

            hideProgressBar();
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            if (mAdapter == null) {
                return;
            }

            mAdapter.notifyDataSetChanged();
        } else if (id == NotificationCenter.updateReportUserSuccess || id == NotificationCenter.updateReportUserFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(3);
            }

            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateProfileInformationDiscover) {
            DiscoverObject discoverObject = (DiscoverObject) args[0];

            if (mDiscoverObject == null) {
                return;
            }

            if (discoverObject.getAccountId() != mDiscoverObject.getAccountId()) {
                return;
            }

            mDiscoverObject = discoverObject;
            mAdapter.setDiscoverObject(discoverObject);
            mAdapter.notifyDataSetChanged();
        } else if (id == NotificationCenter.localTordFinishActivity) {
            if (isInFront) {
                return;
            }

            mFinishing = true;
            finish();
        }
    }

    /**
     * Photo viewer callbacks passed to openPhotoForSelect. Every method returns a fixed value or
     * does nothing. Counts are 0, selection maps, lists, places and thumbnails are null, and flags
     * are false except canScrollAway, which returns true.
     */
    private final WatchMediaViewer.PhotoViewerProvider provider = new WatchMediaViewer.PhotoViewerProvider() {
        @Override
        public boolean scaleToFill() {
            return false;
        }

        @Override
        public boolean canScrollAway() {
            return true;
        }

        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {
            // Empty
        }

        @Override
        public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
            return 0;
        }

        @Override
        public boolean cancelButtonPressed() {
            return false;
        }

        @Override
        public void updatePhotoAtIndex(int index) {
            // Empty
        }

        @Override
        public boolean isPhotoChecked(int index) {
            return false;
        }

        @Override
        public int setPhotoUnchecked(Object object) {
            return 0;
        }

        @Override
        public boolean canCaptureMorePhotos() {
            return false;
        }

        @Override
        public int getSelectedCount() {
            return 0;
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
        public WatchMediaViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index, boolean needPreview) {
            return null;
        }

        @Override
        public void willSwitchFromPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) {
            // Empty
        }

        @Override
        public void willHidePhotoViewer() {
            // Empty
        }

        @Override
        public boolean allowGroupPhotos() {
            return false;
        }

        @Override
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index) {
            return null;
        }

        @Override
        public void needAddMorePhotos() {
            // Empty
        }

        @Override
        public void toggleGroupPhotosEnabled() {
            // Empty
        }
    };

    /**
     * Posts to the UI thread so it can be called from notification and handler callbacks on any
     * thread. Dismissing a dialog that is not showing has no effect.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Ads load only when the user has no active subscription and both ad approval flags are set.
     * In every other case the banner is hidden. onPause, onResume and onDestroy repeat the same
     * three checks, so they only touch a banner that would have been loaded here.
     */
    private void initAds() {
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            mAdView.setVisibility(View.GONE);
            return;
        }
        if (!Prefs.getBoolean("userAdsApproved", false)) {
            mAdView.setVisibility(View.GONE);
            return;
        }
        if (!Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.setVisibility(View.GONE);
            return;
        }

        // Load the banner ad
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Prefers saved state over the intent, so a recreated screen keeps its profile. That includes
     * limits and likes updated after launch, because onSaveInstanceState stores the current
     * object.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else {
            // Get passed data
            if (getIntent() != null && getIntent().getExtras() != null) {
                mDiscoverObject = getIntent().getExtras().getParcelable("discoverObject");
            }
        }

        // Without a profile nothing else is set up: no fetch, no visible join button, no adapter,
        // and the multi-state view stays as the layout left it. Later code checks mAdapter for
        // null for this reason. Otherwise message 0 asks MyHandler to fetch fresh limits and likes
        // for this username.
        if (mDiscoverObject == null) {
            return;
        }

        // Fetch limits and likes
        mHandler.obtainMessage(0).sendToTarget();

        // Show you are allowed to join
        mBtnAcceptHolder.setVisibility(View.VISIBLE);

        showReputation();

        int mGameMode = mDiscoverObject.getGameMode();
        int mGamePlayStyle = mDiscoverObject.getGamePlayStyle();
        int mGameContent = mDiscoverObject.getGameContent();
        int mGameLives = mDiscoverObject.getGameLives();
        int mGameSkipping = mDiscoverObject.getGameSkipping();
        int mGameTimeLimit = mDiscoverObject.getGameTimeLimit();

        // Initial set up
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        // The seven rows carry identical game settings. Only the first constructor argument
        // differs, from 0 to 6.
        List<AcceptTordObject> acceptTordObjects = new ArrayList<>();

        // Set up data
        AcceptTordObject acceptObject0 = new AcceptTordObject(0, mGameMode, mGamePlayStyle, mGameContent, mGameLives, mGameSkipping, mGameTimeLimit);
        acceptTordObjects.add(acceptObject0);

        AcceptTordObject acceptObject1 = new AcceptTordObject(1, mGameMode, mGamePlayStyle, mGameContent, mGameLives, mGameSkipping, mGameTimeLimit);
        acceptTordObjects.add(acceptObject1);

        AcceptTordObject acceptObject2 = new AcceptTordObject(2, mGameMode, mGamePlayStyle, mGameContent, mGameLives, mGameSkipping, mGameTimeLimit);
        acceptTordObjects.add(acceptObject2);

        AcceptTordObject acceptObject3 = new AcceptTordObject(3, mGameMode, mGamePlayStyle, mGameContent, mGameLives, mGameSkipping, mGameTimeLimit);
        acceptTordObjects.add(acceptObject3);

        AcceptTordObject acceptObject4 = new AcceptTordObject(4, mGameMode, mGamePlayStyle, mGameContent, mGameLives, mGameSkipping, mGameTimeLimit);
        acceptTordObjects.add(acceptObject4);

        AcceptTordObject acceptObject5 = new AcceptTordObject(5, mGameMode, mGamePlayStyle, mGameContent, mGameLives, mGameSkipping, mGameTimeLimit);
        acceptTordObjects.add(acceptObject5);

        AcceptTordObject acceptObject6 = new AcceptTordObject(6, mGameMode, mGamePlayStyle, mGameContent, mGameLives, mGameSkipping, mGameTimeLimit);
        acceptTordObjects.add(acceptObject6);

        // Set up adapter
        mAdapter = new AcceptPublicAdapter(this, acceptTordObjects, mDiscoverObject);
        // The adapter calls back into this activity through clickListener, which is why this is
        // set before the adapter is attached.
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Finished loading and data is set up
        mMultiState.setViewState(MultiStateView.ViewState.CONTENT);
    }

    /**
     * Picks the dialog style from the text size and the tablet option. Tablet options 1 and 2 both
     * map to the tablet_1 styles, and any other option keeps the phone style. The default message
     * is replaced by showProgressBar before each show.
     */
    private void initProgressDialog() {
        // Set up progress dialog
        int style = R.style.into_progress_style_tord;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            style = R.style.into_progress_style_tord_large;
        }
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
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Must run before initData and initAds, which use mHandler, the views and mAdView found here.
     * The same ten observer ids registered at the end are removed in onDestroy.
     */
    private void initViews() {
        // Set up handler
        mHandler = new MyHandler(this);

        // Attach the media viewer
        WatchMediaViewer.getInstance().setParentActivity(this, false);

        // Google ads
        mAdView = findViewById(R.id.adView);

        // Accept and send player holder
        mBtnAcceptHolder = findViewById(R.id.into_btn_accept_holder);
        // The holder is made visible only in initData, after a profile was found, so the click
        // handler can rely on mDiscoverObject.
        mBtnAcceptHolder.setOnClickListener(v -> onAcceptHolderClicked());

        // Views
        mMultiState = findViewById(R.id.into_multi_state);
        mRecyclerView = findViewById(R.id.into_recycler_view);
        mThumbIcon = findViewById(R.id.into_thumb);
        mThumbPercentage = findViewById(R.id.into_thumb_percentage);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localPublicTordAcceptedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localPublicTordAcceptedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
    }

    /**
     * Join flow. Email verification blocks joining only when the verify flag is on, an email is
     * stored and it is not yet verified. A deleted account stops with a toast, and a blocked
     * account opens the block dialog instead of joining.
     */
    private void onAcceptHolderClicked() {
        String email = Prefs.getString("userEmail", null);
        if (Prefs.getBoolean("userReadyToVerifyEmail", false)) {
            if (!TextUtils.isEmpty(email)) {
                if (!Prefs.getBoolean("userVerifiedEmail", false)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        if (helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.isUserBlocked(mDiscoverObject.getAccountId())) {
            onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
            return;
        }

        // The dialog stays up until a join notification arrives, the 90 second timeout fires, or
        // the network check reports no connection.
        showProgressBar(getString(R.string.into_progress_dialog_accepting));

        // Check network connection;
        mNetworkHandler1 = new Handler(msg -> {
            // A message with what 1 means a connection is available. Any other value hides the
            // dialog and shows the connection toast.
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = mDiscoverObject.getLink();
                // 1000 * 90 = 90000 ms. The link goes in message.obj because MyHandler passes it
                // to cancelUniqueWork when the timeout fires. The timeout is posted before the
                // work is scheduled.
                mHandler.sendMessageDelayed(message, 1000 * 90);

                // Hands the link, the current account id (0 if none is stored) and the whole
                // profile with its game settings to background work. This screen then waits for
                // localPublicTordAcceptedSuccess or Failed carrying the same link.
                WorkLauncher.scheduleJoinPublicGameService(mDiscoverObject.getLink(), Prefs.getInt("accountId", 0),
                        mDiscoverObject.getAccountId(), mDiscoverObject.getUsername(), mDiscoverObject.getProfileType(),
                        mDiscoverObject.getProfilePictureSmall(), mDiscoverObject.getProfilePictureMedium(), mDiscoverObject.getProfilePicture(),
                        mDiscoverObject.getProfilePictureBlurred(), mDiscoverObject.getProfilePictureNSFW(), mDiscoverObject.getProfilePictureIsNSFW(),
                        mDiscoverObject.getUserProfilePictureExtra1Medium(), mDiscoverObject.getUserProfilePictureExtra1(),
                        mDiscoverObject.getUserProfilePictureExtra1NSFW(), mDiscoverObject.getUserProfilePictureExtra1IsNSFW(),
                        mDiscoverObject.getUserProfilePictureExtra2Medium(), mDiscoverObject.getUserProfilePictureExtra2(),
                        mDiscoverObject.getUserProfilePictureExtra2NSFW(), mDiscoverObject.getUserProfilePictureExtra2IsNSFW(),
                        mDiscoverObject.getUserProfilePictureExtra3Medium(), mDiscoverObject.getUserProfilePictureExtra3(),
                        mDiscoverObject.getUserProfilePictureExtra3NSFW(), mDiscoverObject.getUserProfilePictureExtra3IsNSFW(),
                        mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getSexuality(),
                        mDiscoverObject.getBodyType(), mDiscoverObject.getHeight(), mDiscoverObject.getCountry(), mDiscoverObject.getAge(),
                        mDiscoverObject.getShowAge(), mDiscoverObject.getRelationShip(), mDiscoverObject.getWork(), mDiscoverObject.getVerified(),
                        mDiscoverObject.getReceiveChats(), mDiscoverObject.getReceiveDares(), mDiscoverObject.getGameMode(),
                        mDiscoverObject.getGamePlayStyle(), mDiscoverObject.getGameContent(), mDiscoverObject.getGameLives(),
                        mDiscoverObject.getGameSkipping(), mDiscoverObject.getGameTimeLimit(), mDiscoverObject.getUserLimits(),
                        mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getTimeLastActive(),
                        mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), mDiscoverObject.getDailyChatsLimit(),
                        mDiscoverObject.getDailyChats(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(),
                        mDiscoverObject.getUserLikes(), mDiscoverObject.getShowCountry(), mDiscoverObject.getTordReputation(),
                        mDiscoverObject.getTordActivityStatus(), mDiscoverObject.getUserPaidChatDuration(), mDiscoverObject.getUserPaidChat(),
                        mDiscoverObject.getUserPaidTord(), mDiscoverObject.getUserPaidMedia(), mDiscoverObject.getUserPaidReputation(),
                        mDiscoverObject.getPlatformGoal());
            } else {
                // Nothing was scheduled, so there is no timeout to remove here.
                hideProgressBar();
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_invite_accept_failed_connection, Toast.LENGTH_SHORT).show();
            }

            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    /**
     * Builds the profile's options sheet. The block, blocked-you and favourite flags are read once
     * here and captured by the click listeners, so each choice acts on the state at the moment the
     * sheet opened.
     */
    private void showExtraDialog() {
        String username = mDiscoverObject.getUsername();

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        int resLayout = R.layout.into_view_items_dark;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            resLayout = R.layout.into_view_items_dark_large;
        }
        View view = getLayoutInflater().inflate(resLayout, null);
        builder.setCustomView(view);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg));

        LinearLayout mLayoutLimits = view.findViewById(R.id.fragment_history_bottom_sheet_limits);
        LinearLayout mLayoutLikes = view.findViewById(R.id.fragment_history_bottom_sheet_likes);
        LinearLayout mLayoutFavourite = view.findViewById(R.id.fragment_history_bottom_sheet_favourite);
        LinearLayout mLayoutBlock = view.findViewById(R.id.fragment_block_bottom_sheet_pin);
        LinearLayout mLayoutReport = view.findViewById(R.id.fragment_report_bottom_sheet_pin);

        TextView mLimitsTextView = (TextView) ViewUtil.findById(view, R.id.limitsText);
        TextView mLikesTextView = (TextView) ViewUtil.findById(view, R.id.likesText);

        // The limits and likes rows appear only for non-empty strings. Message 0 may have
        // refreshed these strings since launch.
        if (!TextUtils.isEmpty(mDiscoverObject.getUserLimits())) {
            mLimitsTextView.setText(getString(R.string.chatLimits, username));

            mLayoutLimits.setVisibility(View.VISIBLE);
        } else {
            mLayoutLimits.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mDiscoverObject.getUserLikes())) {
            mLikesTextView.setText(getString(R.string.chatLikes, username));

            mLayoutLikes.setVisibility(View.VISIBLE);
        } else {
            mLayoutLikes.setVisibility(View.GONE);
        }

        mLayoutLimits.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();

                bottomSheet.dismiss();
            }
        });

        mLayoutLikes.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();

                bottomSheet.dismiss();
            }
        });

        boolean hasUserBlockedYou = helper.hasUserBlockedYou(mDiscoverObject.getAccountId());
        boolean hasUserBeenBlockedByYou = helper.hasUserBeenBlockedByYou(mDiscoverObject.getAccountId());

        // Capitalizes only the first character and leaves the rest unchanged, so "alex" becomes
        // "Alex".
        String upperCaseName = username.substring(0, 1).toUpperCase() + username.substring(1);

        String desc = getString(R.string.into_alert_block_user_name, upperCaseName);
        if (hasUserBeenBlockedByYou) {
            desc = getString(R.string.into_alert_unblock_user_name, upperCaseName);
        }

        boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId());

        TextView mFavouriteTextView = (TextView) ViewUtil.findById(view, R.id.favText);

        String localDesc = getString(R.string.chatFavorite, upperCaseName);
        if (hasFavoritedByYou) {
            localDesc = getString(R.string.chatUnFavorite, upperCaseName);
        }
        mFavouriteTextView.setText(localDesc);

        TextView mBlockTextView = (TextView) ViewUtil.findById(view, R.id.blockText);
        // The block row is hidden when the other user blocked you. Its listener also returns early
        // in that case.
        mLayoutBlock.setVisibility(hasUserBlockedYou ? View.GONE : View.VISIBLE);
        mBlockTextView.setText(desc);

        TextView mReportTextView = (TextView) ViewUtil.findById(view, R.id.reportText);
        mReportTextView.setText(getString(R.string.into_alert_report_name, upperCaseName));

        mLayoutFavourite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Toggles favourite state. It schedules the server job, updates the local record
                // and the local favourite list, then redraws the rows.
                if (hasFavoritedByYou) {
                    // Remove from favorited by you
                    WorkLauncher.scheduleUnFavoriteJob(mDiscoverObject.getAccountId());

                    helper.deleteFavoriteByYou(mDiscoverObject.getAccountId());

                    AndroidUtilities.updateFavoriteObject(mDiscoverObject.getAccountId());
                } else {
                    // Favorite
                    WorkLauncher.scheduleFavoriteJob(mDiscoverObject.getAccountId());

                    helper.insertFavoritedByYou(mDiscoverObject.getAccountId());

                    AndroidUtilities.updateYourFavoriteList(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername(), mDiscoverObject.getProfilePictureSmall(),
                            mDiscoverObject.getProfilePictureNSFW(), mDiscoverObject.getProfilePictureIsNSFW(),
                            mDiscoverObject.getCountry(), mDiscoverObject.getShowCountry(), mDiscoverObject.getVerified(), mDiscoverObject.getProfileType(),
                            mDiscoverObject.getAge(), mDiscoverObject.getShowAge(), mDiscoverObject.getGender(), mDiscoverObject.getPersonality());
                }

                mAdapter.notifyDataSetChanged();

                // Both refresh notifications carry the account id so the chat and game lists can
                // refresh that one user.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mDiscoverObject.getAccountId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mDiscoverObject.getAccountId());

                bottomSheet.dismiss();
            }
        });

        // Same flow as the block dialog's positive button: set the progress text, check
        // connectivity, post a 60 second what 2 timeout, then schedule a block job.
        mLayoutBlock.setOnClickListener(v -> {
            if (hasUserBlockedYou) {
                return;
            }

            String desc2 = getString(R.string.into_progress_dialog_blocking, upperCaseName);
            if (hasUserBeenBlockedByYou) {
                desc2 = getString(R.string.into_progress_dialog_unblocking, upperCaseName);
            }
            showProgressBar(desc2);

            // Check network connection;
            mNetworkHandler5 = new Handler(msg -> {
                if (msg.what == 1) {
                    Message message = Message.obtain();
                    message.what = 2;
                    mHandler.sendMessageDelayed(message, MAX_DELAY_MS);

                    // The action is 0 to unblock when you had already blocked them, otherwise 1 to
                    // block.
                    WorkLauncher.scheduleBlockUser(mDiscoverObject.getAccountId(), hasUserBeenBlockedByYou ? 0 : 1, upperCaseName);
                } else {
                    hideProgressBar();

                    String descBlock = getString(R.string.into_toast_no_internet_block, upperCaseName);
                    if (hasUserBeenBlockedByYou) {
                        descBlock = getString(R.string.into_toast_no_internet_unblock, upperCaseName);
                    }
                    Toast.makeText(this, descBlock, Toast.LENGTH_SHORT).show();
                }

                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler5);

            // The sheet closes right away while the connectivity check and the progress dialog
            // carry on.
            bottomSheet.dismiss();
        });

        // A user already reported locally gets a toast and the sheet stays open. Otherwise
        // ReportDialog opens, and its submissions come back through the onReport callbacks below.
        mLayoutReport.setOnClickListener(v -> {
            if (helper.getReportedUser(mDiscoverObject.getAccountId())) {
                Toast.makeText(this, getString(R.string.into_toast_already_reported, mDiscoverObject.getUsername()), Toast.LENGTH_SHORT).show();
                return;
            }

            // Report dialog
            showDialogFragmentSupport(ReportDialog.newInstance(mDiscoverObject.getAccountId(), mDiscoverObject.getUsername()), ReportDialog.TAG);

            bottomSheet.dismiss();
        });
    }

    /**
     * Splits the comma separated likes into tags, so "music,films" gives two tags. String.split
     * drops trailing empty parts, so "music," gives one tag.
     */
    private void showLikes() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        int resLayout = R.layout.bottom_sheet_hashtag;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            resLayout = R.layout.bottom_sheet_hashtag_large;
        }

        View view = getLayoutInflater().inflate(resLayout, null);
        builder.setCustomView(view);

        TagContainerLayout mTags = (TagContainerLayout) ViewUtil.findById(view, R.id.into_tags);

        // Reached only from the sheet's likes row, which is shown only when this string is
        // non-empty.
        String[] tags = mDiscoverObject.getUserLikes().split(",");

        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, tags);

        mTags.setTags(arrayList);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();

        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Same as showLikes but for limits. The tag background and border are both set to the limits
     * colour before the tags are added.
     */
    private void showLimits() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        int resLayout = R.layout.bottom_sheet_hashtag;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            resLayout = R.layout.bottom_sheet_hashtag_large;
        }

        View view = getLayoutInflater().inflate(resLayout, null);
        builder.setCustomView(view);

        TagContainerLayout mTags = (TagContainerLayout) ViewUtil.findById(view, R.id.into_tags);
        mTags.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        mTags.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));

        String[] tags = mDiscoverObject.getUserLimits().split(",");

        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, tags);

        mTags.setTags(arrayList);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();

        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Runs on the UI thread and does nothing if the dialog was not built. The message is set
     * before showing, so the shared dialog always names the current action.
     */
    private void showProgressBar(String desc) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(desc);
                mProgressDialog.show();
            }
        });
    }

    /**
     * A reputation of 1 hides the thumb icon and the percentage. Any other value is shown as a
     * percent, so 85 gives "85%".
     */
    private void showReputation() {
        if (mDiscoverObject == null) {
            return;
        }

        int visibility = View.GONE;
        if (mDiscoverObject.getTordReputation() == 1) {
            visibility = View.GONE;
        } else {
            mThumbPercentage.setText(mDiscoverObject.getTordReputation() + "%");

            visibility = View.VISIBLE;
        }

        mThumbIcon.setVisibility(visibility);
        mThumbPercentage.setVisibility(visibility);
    }

    /**
     * Always finishes. Only the slide animation depends on mFinishing, because screens that set
     * the flag either chose a forward transition themselves or close without one.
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
    public void onBackClicked() {
        finish();
    }

    /**
     * When this is the task's only activity, back opens MainActivity with a forward slide before
     * closing. mFinishing keeps finish() from overriding that slide.
     */
    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            mFinishing = true;

            startActivity(new Intent(PublicGameProfileActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Adapter callback that opens the block dialog for the shown profile.
     */
    @Override
    public void onBlockDialog() {
        onBlockDialog(mDiscoverObject.getUsername(), mDiscoverObject.getAccountId());
    }

    /**
     * The title, text and positive button cover three cases: block, unblock, or blocked by the
     * other user. If both flags are set, the unblock case wins because it is checked last. When
     * only the other user blocked you, there is no cancel button and OK only closes the dialog.
     */
    public void onBlockDialog(String username, int accountId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        int resLayout = R.layout.into_alert_view_dark;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            resLayout = R.layout.into_alert_view_dark_large;
        }

        View view = LayoutInflater.from(this).inflate(resLayout, null);
        builder.setView(view);

        boolean hasUserBlockedYou = helper.hasUserBlockedYou(accountId);
        boolean hasUserBeenBlockedByYou = helper.hasUserBeenBlockedByYou(accountId);

        String upperCaseName = username.substring(0, 1).toUpperCase() + username.substring(1);

        int resPositive = R.string.into_btn_block;

        String desc = getString(R.string.into_alert_block_user_name, upperCaseName);
        String desc1 = getString(R.string.into_alert_user_blocked_user_desc, upperCaseName);
        if (hasUserBlockedYou) {
            desc = getString(R.string.into_alert_user_blocked_not_by_you_title);
            desc1 = getString(R.string.into_alert_user_blocked_not_by_you_desc);

            resPositive = R.string.into_btn_ok;
        }

        if (hasUserBeenBlockedByYou) {
            desc = getString(R.string.into_alert_unblock_user_name, upperCaseName);
            desc1 = getString(R.string.into_alert_user_un_blocked_user_desc, upperCaseName);

            resPositive = R.string.into_btn_unblock;
        }

        TextView mTextTitle = (TextView) ViewUtil.findById(view, R.id.into_title_error);
        mTextTitle.setText(desc);

        TextView mTextDesc0 = (TextView) ViewUtil.findById(view, R.id.into_desc_error);
        mTextDesc0.setText(desc1);

        int finalResPositive = resPositive;
        // The flags checked here are the ones read when the dialog was built, not the state at the
        // time of the tap.
        builder.setPositiveButton(finalResPositive, (dialog, which) -> {
            if (hasUserBlockedYou && !hasUserBeenBlockedByYou) {
                dialog.cancel();

                return;
            }

            String desc2 = getString(R.string.into_progress_dialog_blocking, upperCaseName);
            if (hasUserBeenBlockedByYou) {
                desc2 = getString(R.string.into_progress_dialog_unblocking, upperCaseName);
            }
            showProgressBar(desc2);

            // Check network connection;
            mNetworkHandler3 = new Handler(msg -> {
                if (msg.what == 1) {
                    Message message = Message.obtain();
                    message.what = 2;
                    mHandler.sendMessageDelayed(message, MAX_DELAY_MS);

                    // The action is 0 to unblock when you had blocked them, otherwise 1 to block.
                    WorkLauncher.scheduleBlockUser(accountId, hasUserBeenBlockedByYou ? 0 : 1, upperCaseName);
                } else {
                    hideProgressBar();

                    String descBlock = getString(R.string.into_toast_no_internet_block, upperCaseName);
                    if (hasUserBeenBlockedByYou) {
                        descBlock = getString(R.string.into_toast_no_internet_unblock, upperCaseName);
                    }
                    Toast.makeText(getApplicationContext(), descBlock, Toast.LENGTH_SHORT).show();
                }

                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler3);
        });

        // The cancel button is added except in the case where only the other user blocked you.
        if (!hasUserBlockedYou || hasUserBeenBlockedByYou) {
            builder.setNegativeButton(R.string.into_btn_cancel, null);
        }

        // Button text is 14 dp, or 15 with large text, on phones, and 17 or 18 on tablet options 1
        // and 2. dp converts it to pixels, so it is applied with COMPLEX_UNIT_PX after show(),
        // once the buttons can be fetched.
        float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(PublicGameProfileActivity.this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prevent screenshots and previews in recent apps
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        int resLayout = R.layout.activity_public_game;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            resLayout = R.layout.activity_public_game_large;
        }
        setContentView(resLayout);

        // The lock checks run after setContentView but before initViews. A locked user is sent to
        // the lock or update screen and nothing below runs. onDestroy's null checks cover the
        // fields left unset on this path.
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

        // Set up views
        initViews();

        // Set up progress dialog
        initProgressDialog();

        // Set up data
        initData(savedInstanceState);

        // Set up ads
        initAds();
    }

    /**
     * Releases everything a pending callback could touch: the ad, the dialog, queued handler
     * messages including timeouts, the media viewer and the observers.
     */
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

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Dropping mHandler's messages also drops pending timeouts, so work still in flight is no
        // longer cancelled by them after the screen is gone.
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

        // Pairs with setParentActivity in initViews.
        WatchMediaViewer.getInstance().destroyPhotoViewer();

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localPublicTordAcceptedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localPublicTordAcceptedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);

        super.onDestroy();
    }

    @Override
    public void onExtraClicked() {
        showExtraDialog();
    }

    /**
     * Asks before revealing NSFW pictures in the given row. Ticking the box stores alwaysShowNSFW
     * = 1. Either way the positive button reveals that row through the adapter, and cancel leaves
     * it hidden.
     */
    public void onNsfwAlert(AcceptPublicAdapter.Type0ViewHolder holder, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        int resLayout = R.layout.into_alert_view_dark_nsfw;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            resLayout = R.layout.into_alert_view_dark_nsfw_large;
        }

        View view = LayoutInflater.from(this).inflate(resLayout, null);
        builder.setView(view);

        String desc = getString(R.string.into_alert_nsfw);
        String desc1 = getString(R.string.into_alert_nsfw_desc);

        CheckBox mCheckBox = (CheckBox) ViewUtil.findById(view, R.id.check_box);
        // Copies the checked state into the selected state, so drawables that depend on selection
        // follow the tick.
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> mCheckBox.setSelected(isChecked));

        TextView mTextTitle = (TextView) ViewUtil.findById(view, R.id.into_title_error);
        mTextTitle.setText(desc);

        TextView mTextDesc1 = (TextView) ViewUtil.findById(view, R.id.into_desc_error1);
        mTextDesc1.setText(desc1);

        builder.setPositiveButton(R.string.into_btn_view_nsfw, (dialog, which) -> {
            if (mCheckBox.isChecked()) {
                Prefs.putInt("alwaysShowNSFW", 1);
            }

            mAdapter.setProfileObjectsNSFW(holder, position);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(PublicGameProfileActivity.this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * The ad is paused before super.onPause when the same three ad conditions as initAds hold.
     */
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

        WatchMediaViewer.getInstance().onPause();
        // Once false, a successful join closes this screen instead of opening the game screen, and
        // localTordFinishActivity is honoured.
        isInFront = false;

        // While the app is locked, leaving this screen closes it, so it is not shown again on
        // return.
        if (UserConfig.appLocked) {
            finish();
        }
    }

    /**
     * Dismisses the report dialog, then checks the network. When connected, a 60 second what 3
     * timeout is posted before the report job is scheduled.
     */
    @Override
    public void onReportGeneral(int type, String reason, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);

        // Check network connection;
        mNetworkHandler7 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message1 = Message.obtain();
                message1.what = 3;
                mHandler.sendMessageDelayed(message1, MAX_DELAY_MS);

                // Type 1 sends a plain report with code 1. Any other type sends the reason text
                // with code 2.
                if (type == 1) {
                    WorkLauncher.scheduleReportUser(accountId, 1);
                } else {
                    WorkLauncher.scheduleReportUserMessage(accountId, 2, reason);
                }
            } else {
                hideProgressBar();

                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }

            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler7);
    }

    /**
     * Same flow as onReportGeneral, with its own network handler field.
     */
    @Override
    public void onReportMedia(int type, String reason, int accountId, String username, String mediaType) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);

        // Check network connection;
        mNetworkHandler6 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message2 = Message.obtain();
                message2.what = 3;
                mHandler.sendMessageDelayed(message2, MAX_DELAY_MS);

                // Media reports always use code 0 and a fixed description. The type and reason
                // arguments are not passed on.
                WorkLauncher.scheduleReportUserMedia(accountId, 0, getString(R.string.into_dialog_report_media));
            } else {
                hideProgressBar();

                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }

            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler6);
    }

    /**
     * Paid-content reports send code 3 and use a shorter timeout than the other reports.
     */
    @Override
    public void onReportPaid(int reasonId, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);

        // This local 30000 ms value shadows the class constant, so paid reports time out after 30
        // seconds instead of 60.
        int MAX_DELAY_MS = 1000 * 30;

        // Check network connection;
        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message1 = Message.obtain();
                message1.what = 3;
                mHandler.sendMessageDelayed(message1, MAX_DELAY_MS);

                WorkLauncher.scheduleReportUser(accountId, 3);
            } else {
                hideProgressBar();

                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }

            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    /**
     * Also called directly from initData when saved state exists, so the profile is set during
     * onCreate. The system's own later call sets the same value.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mDiscoverObject = savedInstanceState.getParcelable("discoverObject");
    }

    @Override
    protected void onResume() {
        // The ad is resumed after super.onResume, under the same three conditions as initAds.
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

        WatchMediaViewer.getInstance().onResume();
        // Marks the screen as visible, which lets a successful join open the game screen.
        isInFront = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current profile, including limits and likes fetched by message 0, so initData
        // can restore it after recreation.
        outState.putParcelable("discoverObject", mDiscoverObject);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShowNSFWAlert(AcceptPublicAdapter.Type0ViewHolder holder, int position) {
        onNsfwAlert(holder, position);
    }

    @Override
    public void onShowProfilePictures(ArrayList pictureNSFWList, int pictureNSFWPosition) {
        // Opens the media viewer on the given list at the given position, with the fixed provider
        // above answering all of its callbacks.
        WatchMediaViewer.getInstance().openPhotoForSelect(pictureNSFWList, pictureNSFWPosition, 2, provider, this, null, false, false);
    }

    /**
     * Adapter callback that opens the edit-info screen with a forward slide.
     */
    @Override
    public void showProfileDialog() {
        Intent intent = new Intent(getApplicationContext(), EditInfoActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Holds the activity weakly so delayed timeouts, which can wait up to 90 seconds, do not keep
     * a closed activity in memory. Messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(PublicGameProfileActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PublicGameProfileActivity publicGameProfileActivity = (PublicGameProfileActivity) mActivity.get();
            if (publicGameProfileActivity == null) {
                return;
            }

            // what 0 fetches the profile by username using the stored user key. When success is 1,
            // the limits and likes strings are written into the shared profile object for the
            // sheets to read later. The adapter is not redrawn, and failures are only logged.
            if (msg.what == 0) {
                try {
                    RequestParams params = new RequestParams();
                    params.add("action", "getProfile");
                    params.add("username", publicGameProfileActivity.mDiscoverObject.getUsername());
                    params.add("userKey", Prefs.getString("userKey", null));

                    request.execute(params, new request.getResponseListener() {
                        @Override
                        public void onFailure(String message) {
                            FirebaseCrashlytics.getInstance().log(message);
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                int success = response.getInt("success");
                                if (success == 1) {
                                    // Both strings are read before either is set, so a missing key
                                    // throws before any field changes and leaves the profile
                                    // untouched.
                                    String userLimits = response.getString("userLimits");
                                    String userLikes = response.getString("userLikes");

                                    // Update the discover object
                                    publicGameProfileActivity.mDiscoverObject.setUserLimits(userLimits);
                                    publicGameProfileActivity.mDiscoverObject.setUserLikes(userLikes);
                                }
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while building or sending the request are recorded instead
                    // of propagating out of handleMessage.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (msg.what == 1) {
                WorkManager.getInstance(publicGameProfileActivity).cancelUniqueWork((String) msg.obj);

                // Notify that accepting failed
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localPublicTordAcceptedFailed, publicGameProfileActivity.mDiscoverObject.getLink());

                Toast.makeText(publicGameProfileActivity, publicGameProfileActivity.getString(R.string.into_toast_dare_invite_accepted_failed), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                // Cancel pending block jobs
                WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");

                publicGameProfileActivity.hideProgressBar();

                Toast.makeText(publicGameProfileActivity, publicGameProfileActivity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                // Cancel pending report jobs
                WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");

                publicGameProfileActivity.hideProgressBar();

                Toast.makeText(publicGameProfileActivity, publicGameProfileActivity.getString(R.string.into_toast_report_general_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
