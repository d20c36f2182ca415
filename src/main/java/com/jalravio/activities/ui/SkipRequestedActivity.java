package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.ImageLocation;
import com.jalravio.media.imageloader.ImageReceiver;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.media.imageloader.MessageObject;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.NSFWObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.jalravio.utils.views.viewpager.CirclePageIndicatorProfile;
import com.jalravio.utils.views.viewpager.FadeOutTransformation;
import com.kennyc.view.MultiStateView;
import com.whinc.widget.ratingbar.RatingBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Screen shown for a request to skip the current truth or dare, waiting for this side's accept or
 * decline. It shows the other player's photos and the request text, offers a menu of game actions,
 * and moves to the next game screen once NotificationCenter reports the response.
 */
public class SkipRequestedActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Each handler receives one connectivity check, for accept, decline or block. They are kept as
     * fields so onDestroy can drop late results.
     */
    private Handler mNetworkHandler1, mNetworkHandler2, mNetworkHandler3;

    private ViewPager mPager;
    private CirclePageIndicatorProfile mIndicator;
    private ProfilePager mProfilePager;

    /**
     * A single progress dialog is shared by every pending request.
     */
    private ProgressDialog mProgressDialog;
    private Handler mHandler;

    private TextView mUsername, mSkipTitle, mSkipReason;

    private ImageView mVerified, mFavorite;

    private View mStrike;
    private ImageButton mBack, mMore;

    /**
     * This static counter is shared by every instance in the process. Each PhotoEntry takes the
     * current value and then decrements it, so ids stay negative and never repeat. Starting from
     * -1, a first screen with a main photo and two extras uses -1, -2 and -3, and the next screen
     * starts at -4.
     */
    public static int lastImageId = -1;

    /**
     * isInFront is true between onResume and onPause. mFinishing suppresses the back transition in
     * finish() when this screen hands over to another screen.
     */
    private boolean isInFront, mFinishing;

    /**
     * This list is kept parallel with mProfileObjects, so index i in both lists is the same photo.
     * The pager draws from this list, while the photo viewer opens mProfileObjects at the pager's
     * index. Both lists must therefore be filled in the same order.
     */
    private final ArrayList mProfileObjects = new ArrayList<>();
    private final ArrayList mProfileObjectsNSFW = new ArrayList<>();

    private int mHistoryPosition = 0;

    /**
     * The game as passed in the intent. It is used for display and ids, while state that changes
     * is re-read from the database.
     */
    private TordObject mTordObject;

    // Photo viewer callbacks for the profile images; only scrolling away is allowed.
    private final WatchMediaViewer.PhotoViewerProvider provider = new WatchMediaViewer.PhotoViewerProvider() {
        @Override
        public boolean allowGroupPhotos() {
            return false;
        }

        @Override
        public boolean canCaptureMorePhotos() {
            return false;
        }

        @Override
        public boolean canScrollAway() {
            return true;
        }

        @Override
        public boolean cancelButtonPressed() {
            return false;
        }

        @Override
        public WatchMediaViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, ImageLocation location, int index, boolean needPreview) {
            return null;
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
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, ImageLocation location, int index) {
            return null;
        }

        @Override
        public boolean isPhotoChecked(int index) {
            return false;
        }

        @Override
        public void needAddMorePhotos() {

        }

        @Override
        public boolean scaleToFill() {
            return false;
        }

        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {

        }

        @Override
        public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
            return 0;
        }

        @Override
        public int setPhotoUnchecked(Object photoEntry) {
            return 0;
        }

        @Override
        public void toggleGroupPhotosEnabled() {

        }

        @Override
        public void updatePhotoAtIndex(int index) {

        }

        @Override
        public void willHidePhotoViewer() {

        }

        @Override
        public void willSwitchFromPhoto(MessageObject messageObject, ImageLocation location, int index) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_request_skip_large : R.layout.activity_request_skip);
        // The lock checks run after setContentView but before any view or observer setup, so a
        // redirected instance registers nothing. onDestroy null-checks the dialog and handlers
        // this leaves unset.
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
        // Order matters here. initViews creates mHandler and the views that initDrawables and
        // initData use. It also registers the observers before initData may post
        // localTordFinishActivity.
        initViews();
        initProgressDialog();
        initDrawables();
        initData(savedInstanceState);
    }

    /**
     * Dismisses the dialog so its window is not leaked. Drops every pending timeout and network
     * callback so none of them runs after the screen is gone. Removes exactly the observers that
     * initViews added.
     */
    @Override
    protected void onDestroy() {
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
        WatchMediaViewer.getInstance().destroyPhotoViewer();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRequestedSkipReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRequestedSkipAcceptSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRequestedSkipAcceptProgress);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRequestedSkipAcceptSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRequestedSkipDeclineSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRequestedSkipDeclineProgress);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRequestedSkipDeclineSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInFront = false;
        // When the app lock is on, the screen closes on pause, so game content is not left behind
        // the lock.
        if (UserConfig.appLocked) {
            finish();
        }
        WatchMediaViewer.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WatchMediaViewer.getInstance().onResume();
        isInFront = true;
    }

    /**
     * super.finish() always runs first; only the slide-back animation depends on mFinishing.
     * Callers that start a new screen set mFinishing so their own forward animation is not
     * replaced.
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
        // As task root, going back would leave the app, so MainActivity is opened with a forward
        // slide instead. mFinishing keeps finish() from overriding that slide.
        if (isTaskRoot()) {
            mFinishing = true;
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The observers registered here must match the list that onDestroy removes.
     */
    private void initViews() {
        mHandler = new MyHandler(this);
        WatchMediaViewer.getInstance().setParentActivity(this, false);
        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener((v) -> onBackPressed());
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener((v) -> onMoreClicked());
        mPager = findViewById(R.id.into_pager);
        mIndicator = findViewById(R.id.into_circle);
        mUsername = findViewById(R.id.into_username);
        mStrike = findViewById(R.id.into_strike);
        mVerified = findViewById(R.id.into_verified);
        mFavorite = findViewById(R.id.into_favorite);
        mSkipTitle = findViewById(R.id.into_request_title);
        mSkipReason = findViewById(R.id.into_request_desc);
        ConstraintLayout btnAcceptHolder = findViewById(R.id.into_btn_accept_holder);
        btnAcceptHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onAcceptHolderClicked();
            }
        });
        ConstraintLayout btnDeclineHolder = findViewById(R.id.into_btn_decline_holder);
        btnDeclineHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onDeclineHolderClicked();
            }
        });

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRequestedSkipReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRequestedSkipAcceptSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRequestedSkipAcceptProgress);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRequestedSkipAcceptSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRequestedSkipDeclineSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRequestedSkipDeclineProgress);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRequestedSkipDeclineSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    private void initProgressDialog() {
        int styleText;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            styleText = R.style.into_progress_style_tord_large;
        } else {
            styleText = R.style.into_progress_style_tord;
        }
        // Tablet options 1 and 2 both use the tablet_1 styles; any other value keeps the phone
        // style.
        if (AndroidUtilities.getTabletOption() == 1) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                styleText = R.style.into_progress_style_tablet_1_tord;
            } else {
                styleText = R.style.into_progress_style_tablet_1_tord_large;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                styleText = R.style.into_progress_style_tablet_1_tord;
            } else {
                styleText = R.style.into_progress_style_tablet_1_tord_large;
            }
        }
        mProgressDialog = new ProgressDialog(SkipRequestedActivity.this, styleText);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        // The dialog cannot be cancelled while a request is pending. The message set here is
        // replaced by each showProgressBar call.
        mProgressDialog.setCancelable(false);
    }

    private void initDrawables() {
        Drawable backRipple = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(SkipRequestedActivity.this, R.color.colorPrimary), ContextCompat.getColor(SkipRequestedActivity.this, R.color.fashion_white_85));
        Drawable moreRipple = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(SkipRequestedActivity.this, R.color.colorPrimary), ContextCompat.getColor(SkipRequestedActivity.this, R.color.fashion_white_85));
        mBack.setBackground(backRipple);
        mMore.setBackground(moreRipple);
    }

    /**
     * Loads the game from saved state or from the intent, clears its notifications, fills the
     * header and photos, and restores the dialog for a pending response.
     */
    private void initData(Bundle savedInstanceState) {
        // With saved state, the intent extras are not read.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                mTordObject = getIntent().getExtras().getParcelable("tordObject");
                // When opened from a notification, isInFront is forced true before
                // localTordFinishActivity is posted. This instance registered for that event in
                // initViews. Without the flag it would close itself along with the other game
                // screens the broadcast is meant to close.
                if (getIntent().hasExtra("notification")) {
                    isInFront = true;
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
                }
            }
        }
        // Without a game there is nothing to show, so the rest of the setup is skipped.
        if (mTordObject == null) {
            return;
        }
        // Opening the screen resets the count of pings sent for this game to 0.
        helper.updateTotalPingsSent(mTordObject.getGameId(), 0);
        // Every notification tied to this game is cancelled, because the screen now shows its
        // current state.
        notificationManager.cancel(mTordObject.getGiftPurchaseCompletedNotificationId());
        notificationManager.cancel(mTordObject.getInviteNotification());
        notificationManager.cancel(mTordObject.getInviteResponseNotification());
        notificationManager.cancel(mTordObject.getChoiceResponseNotification());
        notificationManager.cancel(mTordObject.getGameTordRequestSkipSubmitNotification());
        notificationManager.cancel(mTordObject.getPingNotification1());
        notificationManager.cancel(mTordObject.getPingNotification2());
        notificationManager.cancel(mTordObject.getPingNotification3());
        notificationManager.cancel(mTordObject.getGameTordAskTruthNotification());
        notificationManager.cancel(mTordObject.getGameTordAnswerTruthNotification());
        notificationManager.cancel(mTordObject.getGameTordGiveDareNotification());
        notificationManager.cancel(mTordObject.getGameTordPerformDareNotification());
        notificationManager.cancel(mTordObject.getGameTordSkipNotification());
        notificationManager.cancel(mTordObject.getGameTordRequestSkipNotification());
        notificationManager.cancel(mTordObject.getGameTordRequestSkipResultNotification());
        notificationManager.cancel(mTordObject.getGameTordForceSkipNotification());
        notificationManager.cancel(mTordObject.getGameTordChoiceNotification());
        notificationManager.cancel(mTordObject.getGameNextRoundNotification());
        notificationManager.cancel(mTordObject.getGameAnswerRateNotification());
        notificationManager.cancel(mTordObject.getGameEndedNotification());
        notificationManager.cancel(mTordObject.getTordRefundingNotification());
        notificationManager.cancel(mTordObject.getTordRefundedNotification());
        // A finish() inside checkActivityStatus does not return from this method. The rest of the
        // setup still fills the views of the closing instance.
        checkActivityStatus();
        String username = mTordObject.getRecipientUsername();
        // Only the first character is capitalised. The username must be non-empty, because
        // substring(0, 1) throws on an empty string. The same expression is repeated wherever the
        // name is shown.
        String capUsername = username.substring(0, 1).toUpperCase() + username.substring(1);
        mUsername.setText(capUsername);
        // The strike shows when the user is blocked in either direction or the account has been
        // deleted.
        if (helper.isUserBlocked(mTordObject.getRecipientAcctId()) || helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            mStrike.setVisibility(View.VISIBLE);
        } else {
            mStrike.setVisibility(View.GONE);
        }
        // Verified users get the badge, and profile type 1 swaps in a different icon. For an
        // unverified user the badge stays as the layout sets it.
        if (mTordObject.getRecipientVerified() == 1) {
            mVerified.setVisibility(View.VISIBLE);
            if (mTordObject.getRecipientProfileType() == 1) {
                mVerified.setImageResource(R.drawable.into_ic_paid_dom_large_dark);
            }
        }
        if (helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
            mFavorite.setVisibility(View.VISIBLE);
        }
        String regularImage = mTordObject.getRecipientProfileMedium();
        if (mProfileObjectsNSFW.size() > 0) {
            mProfileObjectsNSFW.clear();
        }
        if (mProfileObjects.size() > 0) {
            mProfileObjects.clear();
        }
        // The main photo is always added, even when its URL is empty. Extras are added only when
        // non-empty. A main photo plus extra 2 gives two pages, with extra 2 at index 1.
        mProfileObjectsNSFW.add(new NSFWObject(regularImage, mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW()));
        mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, regularImage, 0, false));
        String regularImage1 = mTordObject.getRecipientProfileExtra1();
        String regularImage2 = mTordObject.getRecipientProfileExtra2();
        String regularImage3 = mTordObject.getRecipientProfileExtra3();
        if (!TextUtils.isEmpty(regularImage1)) {
            mProfileObjectsNSFW.add(new NSFWObject(regularImage1, mTordObject.getRecipientProfileNSFWExtra1(), mTordObject.getRecipientProfileExtra1IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, regularImage1, 0, false));
        }
        if (!TextUtils.isEmpty(regularImage2)) {
            mProfileObjectsNSFW.add(new NSFWObject(regularImage2, mTordObject.getRecipientProfileNSFWExtra2(), mTordObject.getRecipientProfileExtra2IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, regularImage2, 0, false));
        }
        if (!TextUtils.isEmpty(regularImage3)) {
            mProfileObjectsNSFW.add(new NSFWObject(regularImage3, mTordObject.getRecipientProfileNSFWExtra3(), mTordObject.getRecipientProfileExtra3IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, regularImage3, 0, false));
        }
        mProfilePager = new ProfilePager();
        mPager.setAdapter(mProfilePager);
        mPager.setPageMargin(0);
        // There are at most four photos, so a limit of 3 keeps every page alive once it has been
        // created.
        mPager.setOffscreenPageLimit(3);
        mPager.setPageTransformer(false, new FadeOutTransformation());
        mIndicator.setViewPager(mPager);
        mIndicator.setStrokeWidth(0);
        // A single photo needs no page dots.
        if (mProfileObjectsNSFW.size() <= 1) {
            mIndicator.setVisibility(View.GONE);
        }
        // Choice 1 uses the truth title; any other value uses the dare title.
        mSkipTitle.setText(getString(mTordObject.getTordChoice() == 1 ? R.string.into_request_skip_truth_title : R.string.into_request_skip_dare_title, capUsername));
        mSkipReason.setText(mTordObject.getGameTordRequestSkipReason());
        // The pending state is read from the database row rather than the intent copy, because it
        // changes after the screen has opened.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        // A response is still pending: show progress again and arm its timeout.
        if (AndroidUtilities.getCurrentTime() < tordObject.getGameTordRequestSkipResponseStatusTime() && tordObject.getGameTordRequestSkipResponseStatus() == 0) {
            // Status 0 with a deadline still ahead means an accept or decline was sent and not yet
            // confirmed. Choice 1 maps to timeout message 0 (accept), and any other choice maps to
            // 1 (decline); these are the codes MyHandler expects. The restored timeout is a fresh
            // 60000 ms, not what is left of the click's 90000 ms. If this check passes 50000 ms
            // after the click, the failure fires 110000 ms after the click.
            Message message = Message.obtain();
            int textId;
            if (tordObject.getGameTordRequestSkipChoice() == 1) {
                message.what = 0;
                message.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(message, 60000);
                textId = R.string.into_progress_dialog_accepting_request;
            } else {
                message.what = 1;
                message.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(message, 60000);
                textId = R.string.into_progress_dialog_declining_request;
            }
            showProgressBar(getString(textId));
        }
    }

    private void onAcceptHolderClicked() {
        String email = Prefs.getString("userEmail", null);
        // Only accepting is gated on email verification. The gate applies when the user is ready
        // to verify, has a stored email and is not yet verified. Declining skips this check.
        if (Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(email) && !Prefs.getBoolean("userVerifiedEmail", false)) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
            return;
        }
        // A deleted account gets a toast and a blocked one opens the block dialog; nothing is sent
        // in either case.
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
            return;
        }
        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }
        // The non-cancelable dialog is shown before the connectivity result arrives, so it blocks
        // further taps while the check is waiting.
        showProgressBar(getString(R.string.into_progress_dialog_accepting_request));
        // This is the callback of the connectivity check. A what of 1 means a connection is
        // available; any other value is treated as offline, and only the dialog is closed with a
        // toast. Each click replaces the previous handler, and onDestroy clears only the latest
        // one.
        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(message, 90000);
                // Status 0 plus a deadline of now + 90000 lets initData restore the progress
                // dialog if the screen is reopened before the answer arrives. The timeout in
                // MyHandler resets both values.
                helper.updateRequestedSkipResponseStatus(mTordObject.getGameId(), 0);
                helper.updateRequestedSkipResponseStatusTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime() + 90000);
                // Choice 1 sends an accept; the decline path passes 0.
                WorkLauncher.scheduleTordRequestedSkipService(mTordObject.getGameId(), 1);
            } else {
                hideProgressBar();
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_skip_accept_failed_connection, Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    private void onDeclineHolderClicked() {
        // These are the same deleted and blocked gates as for accepting, without the email check.
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
            return;
        }
        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }
        showProgressBar(getString(R.string.into_progress_dialog_declining));
        mNetworkHandler2 = new Handler(msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = mTordObject.getGameId();
                // Decline uses timeout code 1, the same 90000 ms window and the same pending
                // status.
                mHandler.sendMessageDelayed(message, 90000);
                helper.updateRequestedSkipResponseStatus(mTordObject.getGameId(), 0);
                helper.updateRequestedSkipResponseStatusTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime() + 90000);
                // Choice 0 sends a decline.
                WorkLauncher.scheduleTordRequestedSkipService(mTordObject.getGameId(), 0);
            } else {
                hideProgressBar();
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_skip_decline_failed_connection, Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler2);
    }

    /**
     * Builds the overflow sheet with rows for session status, limits, likes, history, game
     * settings, favourite, and end or complete.
     */
    private void onMoreClicked() {
        BottomSheet.Builder builder = new BottomSheet.Builder(SkipRequestedActivity.this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        int layout;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = R.layout.bottom_sheet_more_large;
        } else {
            layout = R.layout.bottom_sheet_more;
        }
        View sheetView = getLayoutInflater().inflate(layout, null);
        builder.setCustomView(sheetView);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
        // Session fields come from the database row; the remaining rows use the intent copy.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        ConstraintLayout statusHolder = sheetView.findViewById(R.id.fragment_history_bottom_sheet_status);
        // The row is disabled by default. Only session status 1 or 2 makes it tappable, and a tap
        // opens the refund or reply timer dialog.
        statusHolder.setEnabled(false);
        statusHolder.setOnClickListener((v) -> onRefundDialog());
        if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
            TextView sessionStatusText = statusHolder.findViewById(R.id.statusText);
            ImageView sessionStatusIcon = statusHolder.findViewById(R.id.statusBg);
            AppCompatImageView sessionStatusHelp = statusHolder.findViewById(R.id.statusHelp);
            if (tordObject.getTordSessionStatus() == 1 || tordObject.getTordSessionStatus() == 2) {
                statusHolder.setEnabled(true);
                sessionStatusHelp.setVisibility(View.VISIBLE);
            }
            String statusLabel = getString(R.string.chatSession1);
            AndroidUtilities.setActivationColor(sessionStatusIcon.getBackground(), R.color.chatSession1);
            sessionStatusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession1));
            // Label and colour follow the session status. Status 2 shows the second state, and so
            // does status -1 for a user with profile type 1. The paid label appears only for
            // profile type 1 with a status other than -1. For example, type 1 with status 2 gives
            // chatSessionPaid2, type 1 with status -1 gives chatSession2, and type 0 with status 2
            // gives chatSession2. Statuses 4 and 5 share one colour; any other status keeps
            // chatSession1.
            if (tordObject.getTordSessionStatus() == 2 || Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() == -1) {
                statusLabel = getString(Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() != -1 ? R.string.chatSessionPaid2 : R.string.chatSession2);
                AndroidUtilities.setActivationColor(sessionStatusIcon.getBackground(), R.color.chatSession2);
                sessionStatusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession2));
            } else if (tordObject.getTordSessionStatus() == 3) {
                statusLabel = getString(R.string.chatSession3);
                AndroidUtilities.setActivationColor(sessionStatusIcon.getBackground(), R.color.chatSession3);
                sessionStatusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession3));
            } else if (tordObject.getTordSessionStatus() == 4 || tordObject.getTordSessionStatus() == 5) {
                statusLabel = getString(tordObject.getTordSessionStatus() == 4 ? R.string.chatSession4 : R.string.chatSession5);
                AndroidUtilities.setActivationColor(sessionStatusIcon.getBackground(), R.color.chatSession4);
                sessionStatusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            }
            sessionStatusText.setText(statusLabel);
            statusHolder.setVisibility(View.VISIBLE);
        }
        String username = mTordObject.getRecipientUsername();
        String capUsername = username.substring(0, 1).toUpperCase() + username.substring(1);
        TextView limitsText = ViewUtil.findById(sheetView, R.id.limitsText);
        TextView likesText = ViewUtil.findById(sheetView, R.id.likesText);
        LinearLayout limits = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likes = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_likes);
        if (!TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
            limitsText.setText(getString(R.string.chatLimits, capUsername));
            limits.setVisibility(View.VISIBLE);
        } else {
            limits.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
            likesText.setText(getString(R.string.chatLikes, capUsername));
            likes.setVisibility(View.VISIBLE);
        } else {
            likes.setVisibility(View.GONE);
        }
        limits.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();
                bottomSheet.dismiss();
            }
        });
        likes.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();
                bottomSheet.dismiss();
            }
        });
        LinearLayout history = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_history);
        history.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With neither a first sent nor a first received choice there is no history. A
                // toast is shown and the sheet stays open.
                if (mTordObject.getGameAnswerChoiceSent1() == 0 && mTordObject.getGameAnswerChoiceReceived1() == 0) {
                    Toast.makeText(SkipRequestedActivity.this.getApplicationContext(), SkipRequestedActivity.this.getString(R.string.into_toast_no_history), Toast.LENGTH_SHORT).show();
                    return;
                }
                showHistory();
                bottomSheet.dismiss();
            }
        });
        LinearLayout settings = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_settings);
        settings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The sheet is dismissed first, and only then is the settings sheet opened.
                bottomSheet.dismiss();
                showGameSettings();
            }
        });
        LinearLayout favorite = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_favourite);
        TextView favoriteText = ViewUtil.findById(sheetView, R.id.favText);
        ImageView favoriteIcon = ViewUtil.findById(sheetView, R.id.favIcon);
        // The value is captured when the sheet opens, so a tap toggles from that snapshot. The
        // badge is re-read from the database after the change.
        boolean hasFavoritedYou = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());
        favoriteIcon.setImageResource(hasFavoritedYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
        favoriteText.setText(hasFavoritedYou ? getString(R.string.chatUnFavorite, capUsername) : getString(R.string.chatFavorite, capUsername));
        favorite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Each direction updates the server job, the local table and the in-memory list.
                // Both list screens are then told to refresh that account.
                if (hasFavoritedYou) {
                    WorkLauncher.scheduleUnFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.deleteFavoriteByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(mTordObject.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.insertFavoritedByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateYourFavoriteList(mTordObject.getRecipientAcctId(),
                            mTordObject.getRecipientUsername(), mTordObject.getRecipientProfileSmall(),
                            mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW(),
                            mTordObject.getRecipientInfoCountry(), mTordObject.getGameShowCountry(),
                            mTordObject.getRecipientVerified(), mTordObject.getRecipientProfileType(),
                            mTordObject.getRecipientInfoAge(), mTordObject.getRecipientInfoShowAge(),
                            mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoPersonality());
                }
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());
                bottomSheet.dismiss();
            }
        });
        LinearLayout delete = sheetView.findViewById(R.id.fragment_history_bottom_sheet_delete);
        TextView deleteText = delete.findViewById(R.id.endText);
        // With a session, a user of profile type 1 does not see this row at all; other users see
        // it labelled completeSession.
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            if (Prefs.getInt("userProfileType", 0) == 1) {
                delete.setVisibility(View.GONE);
            } else {
                deleteText.setText(getString(R.string.completeSession));
            }
        }
        delete.setOnClickListener((v) -> {
            // A session with a recipient of profile type 1 goes through confirmation and rating.
            // Returning here leaves this sheet open behind the dialog.
            if (!TextUtils.isEmpty(mTordObject.getTordSessionId()) && mTordObject.getRecipientProfileType() == 1) {
                completeTordSession();
                return;
            } else {
                // Otherwise the game ends at once. Its notifications are cleared, and it moves to
                // the ended list with action 7, which checkActivityStatus maps to
                // GameEndedActivity, and ended reason 12. A delete job is then scheduled.
                notificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
                notificationManager.cancel(tordObject.getInviteNotification());
                notificationManager.cancel(tordObject.getChoiceResponseNotification());
                notificationManager.cancel(tordObject.getGameTordRequestSkipSubmitNotification());
                notificationManager.cancel(tordObject.getInviteResponseNotification());
                notificationManager.cancel(tordObject.getPingNotification1());
                notificationManager.cancel(tordObject.getPingNotification2());
                notificationManager.cancel(tordObject.getPingNotification3());
                notificationManager.cancel(tordObject.getGameAnswerRateNotification());
                notificationManager.cancel(tordObject.getGameMirroredAnswerBgNotification());
                notificationManager.cancel(tordObject.getGameTordAskTruthNotification());
                notificationManager.cancel(tordObject.getGameTordAnswerTruthNotification());
                notificationManager.cancel(tordObject.getGameTordGiveDareNotification());
                notificationManager.cancel(tordObject.getGameTordPerformDareNotification());
                notificationManager.cancel(tordObject.getGameTordSkipNotification());
                notificationManager.cancel(tordObject.getGameTordRequestSkipNotification());
                notificationManager.cancel(tordObject.getGameTordRequestSkipResultNotification());
                notificationManager.cancel(tordObject.getGameTordForceSkipNotification());
                notificationManager.cancel(tordObject.getGameTordChoiceNotification());
                notificationManager.cancel(tordObject.getGameNextRoundNotification());
                notificationManager.cancel(tordObject.getGameEndedNotification());
                notificationManager.cancel(tordObject.getTordRefundingNotification());
                notificationManager.cancel(tordObject.getTordRefundedNotification());
                helper.updateAddNewEndedGame(tordObject.getGameId(), 1);
                helper.updateAddNewTordGame(tordObject.getGameId(), 0);
                helper.updateAddNewEndedGameViewed(2, 0);
                helper.updateInviteResponseStatus(tordObject.getGameId(), 1);
                helper.updateTordLastUpdatedTime(tordObject.getGameId(), AndroidUtilities.getCurrentTime());
                helper.updateTordAction(tordObject.getGameId(), 7);
                helper.updateGameEndedReason(tordObject.getGameId(), 12);
                WorkLauncher.scheduleTordDeleteGame(tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
                finish();
            }
            bottomSheet.dismiss();
        });
    }

    private void showGameSettings() {
        BottomSheet.Builder builder = new BottomSheet.Builder(SkipRequestedActivity.this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        LayoutInflater inflater = getLayoutInflater();
        Prefs.getBoolean("preferenceTextSizeLarge", false);
        View sheetView = inflater.inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(sheetView);
        MultiStateView multiStateView = ViewUtil.findById(sheetView, R.id.into_multi_state);
        RecyclerView recyclerView = ViewUtil.findById(sheetView, R.id.into_recycler_view);
        int gameMode = mTordObject.getGameMode();
        int gamePlayStyle = mTordObject.getGamePlayStyle();
        int gameContent = mTordObject.getGameContent();
        int gameLives = mTordObject.getGameLives();
        int gameSkipping = mTordObject.getGameSkipping();
        int gameTimeLimit = mTordObject.getGameTimeLimit();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        List<AcceptTordObject> list = new ArrayList<>();
        // All six rows carry the same game values and differ only in the first argument, 1 to 6.
        list.add(new AcceptTordObject(1, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        list.add(new AcceptTordObject(2, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        list.add(new AcceptTordObject(3, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        list.add(new AcceptTordObject(4, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        list.add(new AcceptTordObject(5, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        list.add(new AcceptTordObject(6, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        GameSettingsAdapter adapter = new GameSettingsAdapter(SkipRequestedActivity.this, list);
        recyclerView.setAdapter(adapter);
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    private void showHistory() {
        if (mTordObject == null) {
            return;
        }
        BottomSheet.Builder builder = new BottomSheet.Builder(SkipRequestedActivity.this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        int layout;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = R.layout.bottom_sheet_history_large;
        } else {
            layout = R.layout.bottom_sheet_history;
        }
        View sheetView = getLayoutInflater().inflate(layout, null);
        builder.setCustomView(sheetView);
        TabLayout tabLayout = ViewUtil.findById(sheetView, R.id.into_tab_layout);
        // Game mode 2 with play style 2 has only received history, so the tabs are hidden.
        if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            tabLayout.setVisibility(View.GONE);
            loadReceivedHistory(sheetView);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // mHistoryPosition keeps the selected tab: position 0 shows sent history and
                    // any other position shows received history.
                    mHistoryPosition = tab.getPosition();
                    if (mHistoryPosition == 0) {
                        loadSentHistory(sheetView);
                    } else {
                        loadReceivedHistory(sheetView);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Adding the listener does not report the tab that is already selected, so the sent
            // history is loaded explicitly.
            loadSentHistory(sheetView);
        }
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(SkipRequestedActivity.this, R.color.into_settings_bg));
    }

    /**
     * Fills rows 1 to 5 of the shared sheet. A choice above 0 shows the row, with the truth
     * background for 1 and the dare background for any other positive value. A reaction above 0
     * picks a drawable. A rate of 1 shows thumbs up and any other value above -1 shows thumbs
     * down; -1 leaves the image as it is.
     */
    private void loadSentHistory(View sheetView) {
        if (mTordObject.getGameAnswerChoiceSent1() > 0) {
            ImageView historyReaction1 = ViewUtil.findById(sheetView, R.id.into_reaction_1);
            historyReaction1.setVisibility(View.VISIBLE);
            ImageView historyRate1 = ViewUtil.findById(sheetView, R.id.into_rate_1);
            historyRate1.setVisibility(View.VISIBLE);
            ImageView historyChoice1 = ViewUtil.findById(sheetView, R.id.into_choice_1);
            historyChoice1.setVisibility(View.VISIBLE);
            historyChoice1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView historyChoice1Count = ViewUtil.findById(sheetView, R.id.into_choice_1_count);
            historyChoice1Count.setVisibility(View.VISIBLE);
            TextView historyText1 = ViewUtil.findById(sheetView, R.id.into_choice_1_text);
            historyText1.setVisibility(View.VISIBLE);
            String historyText = mTordObject.getGameAnswerChoiceTextSent1();
            if (mTordObject.getGameAnswerReactionSent1() > 0) {
                historyReaction1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent1()));
            }
            if (mTordObject.getGameAnswerRateSent1() > -1) {
                historyRate1.setImageResource(mTordObject.getGameAnswerRateSent1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                historyRate1.setImageDrawable(null);
            }
            historyText1.setText(historyText);
            ImageView historyFlag1 = ViewUtil.findById(sheetView, R.id.into_choice_1_icon);
            historyFlag1.setVisibility(View.VISIBLE);
        } else {
            // An empty row 1 shows the placeholder text and keeps its slot by using INVISIBLE.
            // Empty later rows are set to GONE.
            TextView historyText1 = ViewUtil.findById(sheetView, R.id.into_choice_1_text);
            historyText1.setVisibility(View.VISIBLE);
            historyText1.setText(getString(R.string.no_sent_history));
            ImageView historyReaction1 = ViewUtil.findById(sheetView, R.id.into_reaction_1);
            historyReaction1.setVisibility(View.GONE);
            ImageView historyRate1 = ViewUtil.findById(sheetView, R.id.into_rate_1);
            historyRate1.setVisibility(View.GONE);
            TextView historyChoice1Count = ViewUtil.findById(sheetView, R.id.into_choice_1_count);
            historyChoice1Count.setVisibility(View.INVISIBLE);
            ImageView historyChoice1 = ViewUtil.findById(sheetView, R.id.into_choice_1);
            historyChoice1.setVisibility(View.INVISIBLE);
            ImageView historyFlag1 = ViewUtil.findById(sheetView, R.id.into_choice_1_icon);
            historyFlag1.setVisibility(View.INVISIBLE);
        }
        if (mTordObject.getGameAnswerChoiceSent2() > 0) {
            ImageView historyReaction2 = ViewUtil.findById(sheetView, R.id.into_reaction_2);
            historyReaction2.setVisibility(View.VISIBLE);
            ImageView historyRate2 = ViewUtil.findById(sheetView, R.id.into_rate_2);
            historyRate2.setVisibility(View.VISIBLE);
            ImageView historyChoice2 = ViewUtil.findById(sheetView, R.id.into_choice_2);
            historyChoice2.setVisibility(View.VISIBLE);
            historyChoice2.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView historyChoice2Count = ViewUtil.findById(sheetView, R.id.into_choice_2_count);
            historyChoice2Count.setVisibility(View.VISIBLE);
            TextView historyText2 = ViewUtil.findById(sheetView, R.id.into_choice_2_text);
            historyText2.setVisibility(View.VISIBLE);
            String historyText = mTordObject.getGameAnswerChoiceTextSent2();
            Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
            Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());
            if (mTordObject.getGameAnswerReactionSent2() > 0) {
                historyReaction2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent2()));
            }
            if (mTordObject.getGameAnswerRateSent2() > -1) {
                historyRate2.setImageResource(mTordObject.getGameAnswerRateSent2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                historyRate2.setImageDrawable(null);
            }
            historyText2.setText(historyText);
            ImageView historyFlag2 = ViewUtil.findById(sheetView, R.id.into_choice_2_icon);
            historyFlag2.setVisibility(View.VISIBLE);
        } else {
            TextView historyText2 = ViewUtil.findById(sheetView, R.id.into_choice_2_text);
            historyText2.setVisibility(View.GONE);
            ImageView historyReaction2 = ViewUtil.findById(sheetView, R.id.into_reaction_2);
            historyReaction2.setVisibility(View.GONE);
            ImageView historyRate2 = ViewUtil.findById(sheetView, R.id.into_rate_2);
            historyRate2.setVisibility(View.GONE);
            TextView historyChoice2Count = ViewUtil.findById(sheetView, R.id.into_choice_2_count);
            historyChoice2Count.setVisibility(View.GONE);
            ImageView historyChoice2 = ViewUtil.findById(sheetView, R.id.into_choice_2);
            historyChoice2.setVisibility(View.GONE);
            ImageView historyFlag2 = ViewUtil.findById(sheetView, R.id.into_choice_2_icon);
            historyFlag2.setVisibility(View.GONE);
        }
        if (mTordObject.getGameAnswerChoiceSent3() > 0) {
            ImageView historyReaction3 = ViewUtil.findById(sheetView, R.id.into_reaction_3);
            historyReaction3.setVisibility(View.VISIBLE);
            ImageView historyRate3 = ViewUtil.findById(sheetView, R.id.into_rate_3);
            historyRate3.setVisibility(View.VISIBLE);
            ImageView historyChoice3 = ViewUtil.findById(sheetView, R.id.into_choice_3);
            historyChoice3.setVisibility(View.VISIBLE);
            historyChoice3.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView historyChoice3Count = ViewUtil.findById(sheetView, R.id.into_choice_3_count);
            historyChoice3Count.setVisibility(View.VISIBLE);
            TextView historyText3 = ViewUtil.findById(sheetView, R.id.into_choice_3_text);
            historyText3.setVisibility(View.VISIBLE);
            String historyText = mTordObject.getGameAnswerChoiceTextSent3();
            if (mTordObject.getGameAnswerReactionSent3() > 0) {
                historyReaction3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent3()));
            }
            if (mTordObject.getGameAnswerRateSent3() > -1) {
                historyRate3.setImageResource(mTordObject.getGameAnswerRateSent3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                historyRate3.setImageDrawable(null);
            }
            historyText3.setText(historyText);
            ImageView historyFlag3 = ViewUtil.findById(sheetView, R.id.into_choice_3_icon);
            historyFlag3.setVisibility(View.VISIBLE);
        } else {
            TextView historyText3 = ViewUtil.findById(sheetView, R.id.into_choice_3_text);
            historyText3.setVisibility(View.GONE);
            ImageView historyReaction3 = ViewUtil.findById(sheetView, R.id.into_reaction_3);
            historyReaction3.setVisibility(View.GONE);
            ImageView historyRate3 = ViewUtil.findById(sheetView, R.id.into_rate_3);
            historyRate3.setVisibility(View.GONE);
            TextView historyChoice3Count = ViewUtil.findById(sheetView, R.id.into_choice_3_count);
            historyChoice3Count.setVisibility(View.GONE);
            ImageView historyChoice3 = ViewUtil.findById(sheetView, R.id.into_choice_3);
            historyChoice3.setVisibility(View.GONE);
            ImageView historyFlag3 = ViewUtil.findById(sheetView, R.id.into_choice_3_icon);
            historyFlag3.setVisibility(View.GONE);
        }
        if (mTordObject.getGameAnswerChoiceSent4() > 0) {
            ImageView historyReaction4 = ViewUtil.findById(sheetView, R.id.into_reaction_4);
            historyReaction4.setVisibility(View.VISIBLE);
            ImageView historyRate4 = ViewUtil.findById(sheetView, R.id.into_rate_4);
            historyRate4.setVisibility(View.VISIBLE);
            ImageView historyChoice4 = ViewUtil.findById(sheetView, R.id.into_choice_4);
            historyChoice4.setVisibility(View.VISIBLE);
            historyChoice4.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView historyChoice4Count = ViewUtil.findById(sheetView, R.id.into_choice_4_count);
            historyChoice4Count.setVisibility(View.VISIBLE);
            TextView historyText4 = ViewUtil.findById(sheetView, R.id.into_choice_4_text);
            historyText4.setVisibility(View.VISIBLE);
            String historyText = mTordObject.getGameAnswerChoiceTextSent4();
            if (mTordObject.getGameAnswerReactionSent4() > 0) {
                historyReaction4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent4()));
            }
            if (mTordObject.getGameAnswerRateSent4() > -1) {
                historyRate4.setImageResource(mTordObject.getGameAnswerRateSent4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                historyRate4.setImageDrawable(null);
            }
            historyText4.setText(historyText);
            ImageView historyFlag4 = ViewUtil.findById(sheetView, R.id.into_choice_4_icon);
            historyFlag4.setVisibility(View.VISIBLE);
        } else {
            TextView historyText4 = ViewUtil.findById(sheetView, R.id.into_choice_4_text);
            historyText4.setVisibility(View.GONE);
            ImageView historyReaction4 = ViewUtil.findById(sheetView, R.id.into_reaction_4);
            historyReaction4.setVisibility(View.GONE);
            ImageView historyRate4 = ViewUtil.findById(sheetView, R.id.into_rate_4);
            historyRate4.setVisibility(View.GONE);
            TextView historyChoice4Count = ViewUtil.findById(sheetView, R.id.into_choice_4_count);
            historyChoice4Count.setVisibility(View.GONE);
            ImageView historyChoice4 = ViewUtil.findById(sheetView, R.id.into_choice_4);
            historyChoice4.setVisibility(View.GONE);
            ImageView historyFlag4 = ViewUtil.findById(sheetView, R.id.into_choice_4_icon);
            historyFlag4.setVisibility(View.GONE);
        }
        if (mTordObject.getGameAnswerChoiceSent5() > 0) {
            ImageView historyReaction5 = ViewUtil.findById(sheetView, R.id.into_reaction_5);
            historyReaction5.setVisibility(View.VISIBLE);
            ImageView historyRate5 = ViewUtil.findById(sheetView, R.id.into_rate_5);
            historyRate5.setVisibility(View.VISIBLE);
            ImageView historyChoice5 = ViewUtil.findById(sheetView, R.id.into_choice_5);
            historyChoice5.setVisibility(View.VISIBLE);
            historyChoice5.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView historyChoice5Count = ViewUtil.findById(sheetView, R.id.into_choice_5_count);
            historyChoice5Count.setVisibility(View.VISIBLE);
            TextView historyText5 = ViewUtil.findById(sheetView, R.id.into_choice_5_text);
            historyText5.setVisibility(View.VISIBLE);
            String historyText = mTordObject.getGameAnswerChoiceTextSent5();
            if (mTordObject.getGameAnswerReactionSent5() > 0) {
                historyReaction5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent5()));
            }
            if (mTordObject.getGameAnswerRateSent5() > -1) {
                historyRate5.setImageResource(mTordObject.getGameAnswerRateSent5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                historyRate5.setImageDrawable(null);
            }
            historyText5.setText(historyText);
        } else {
            ImageView historyReaction5 = ViewUtil.findById(sheetView, R.id.into_reaction_5);
            historyReaction5.setVisibility(View.GONE);
            ImageView historyRate5 = ViewUtil.findById(sheetView, R.id.into_rate_5);
            historyRate5.setVisibility(View.GONE);
            TextView historyChoice5Count = ViewUtil.findById(sheetView, R.id.into_choice_5_count);
            historyChoice5Count.setVisibility(View.GONE);
            ImageView historyChoice5 = ViewUtil.findById(sheetView, R.id.into_choice_5);
            historyChoice5.setVisibility(View.GONE);
            TextView historyText5 = ViewUtil.findById(sheetView, R.id.into_choice_5_text);
            historyText5.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the same layout from the received fields, for rows 1 to 3, and hides rows 4 and 5.
     */
    private void loadReceivedHistory(View sheetView) {
        if (mTordObject.getGameAnswerChoiceReceived1() > 0) {
            ImageView historyReaction1 = ViewUtil.findById(sheetView, R.id.into_reaction_1);
            historyReaction1.setVisibility(View.VISIBLE);
            ImageView historyRate1 = ViewUtil.findById(sheetView, R.id.into_rate_1);
            historyRate1.setVisibility(View.VISIBLE);
            ImageView historyChoice1 = ViewUtil.findById(sheetView, R.id.into_choice_1);
            historyChoice1.setVisibility(View.VISIBLE);
            historyChoice1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView historyChoice1Count = ViewUtil.findById(sheetView, R.id.into_choice_1_count);
            historyChoice1Count.setVisibility(View.VISIBLE);
            TextView historyText1 = ViewUtil.findById(sheetView, R.id.into_choice_1_text);
            historyText1.setVisibility(View.VISIBLE);
            String historyText = mTordObject.getGameAnswerChoiceTextReceived1();
            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                historyReaction1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived1()));
            }
            if (mTordObject.getGameAnswerRateReceived1() > -1) {
                historyRate1.setImageResource(mTordObject.getGameAnswerRateReceived1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                historyRate1.setImageDrawable(null);
            }
            historyText1.setText(historyText);
            ImageView historyFlag1 = ViewUtil.findById(sheetView, R.id.into_choice_1_icon);
            historyFlag1.setVisibility(View.VISIBLE);
        } else {
            TextView historyText1 = ViewUtil.findById(sheetView, R.id.into_choice_1_text);
            historyText1.setVisibility(View.VISIBLE);
            historyText1.setText(getString(R.string.no_received_history));
            ImageView historyReaction1 = ViewUtil.findById(sheetView, R.id.into_reaction_1);
            historyReaction1.setVisibility(View.GONE);
            ImageView historyRate1 = ViewUtil.findById(sheetView, R.id.into_rate_1);
            historyRate1.setVisibility(View.GONE);
            TextView historyChoice1Count = ViewUtil.findById(sheetView, R.id.into_choice_1_count);
            historyChoice1Count.setVisibility(View.INVISIBLE);
            ImageView historyChoice1 = ViewUtil.findById(sheetView, R.id.into_choice_1);
            historyChoice1.setVisibility(View.INVISIBLE);
            ImageView historyFlag1 = ViewUtil.findById(sheetView, R.id.into_choice_1_icon);
            historyFlag1.setVisibility(View.INVISIBLE);
        }
        if (mTordObject.getGameAnswerChoiceReceived2() > 0) {
            ImageView historyReaction2 = ViewUtil.findById(sheetView, R.id.into_reaction_2);
            historyReaction2.setVisibility(View.VISIBLE);
            ImageView historyRate2 = ViewUtil.findById(sheetView, R.id.into_rate_2);
            historyRate2.setVisibility(View.VISIBLE);
            ImageView historyChoice2 = ViewUtil.findById(sheetView, R.id.into_choice_2);
            historyChoice2.setVisibility(View.VISIBLE);
            historyChoice2.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView historyChoice2Count = ViewUtil.findById(sheetView, R.id.into_choice_2_count);
            historyChoice2Count.setVisibility(View.VISIBLE);
            TextView historyText2 = ViewUtil.findById(sheetView, R.id.into_choice_2_text);
            historyText2.setVisibility(View.VISIBLE);
            String historyText = mTordObject.getGameAnswerChoiceTextReceived2();
            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());
            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                historyReaction2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived2()));
            }
            if (mTordObject.getGameAnswerRateReceived2() > -1) {
                historyRate2.setImageResource(mTordObject.getGameAnswerRateReceived2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                historyRate2.setImageDrawable(null);
            }
            historyText2.setText(historyText);
            ImageView historyFlag2 = ViewUtil.findById(sheetView, R.id.into_choice_2_icon);
            historyFlag2.setVisibility(View.VISIBLE);
        } else {
            TextView historyText2 = ViewUtil.findById(sheetView, R.id.into_choice_2_text);
            historyText2.setVisibility(View.GONE);
            ImageView historyReaction2 = ViewUtil.findById(sheetView, R.id.into_reaction_2);
            historyReaction2.setVisibility(View.GONE);
            ImageView historyRate2 = ViewUtil.findById(sheetView, R.id.into_rate_2);
            historyRate2.setVisibility(View.GONE);
            TextView historyChoice2Count = ViewUtil.findById(sheetView, R.id.into_choice_2_count);
            historyChoice2Count.setVisibility(View.GONE);
            ImageView historyChoice2 = ViewUtil.findById(sheetView, R.id.into_choice_2);
            historyChoice2.setVisibility(View.GONE);
            ImageView historyFlag2 = ViewUtil.findById(sheetView, R.id.into_choice_2_icon);
            historyFlag2.setVisibility(View.GONE);
        }
        if (mTordObject.getGameAnswerChoiceReceived3() > 0) {
            ImageView historyReaction3 = ViewUtil.findById(sheetView, R.id.into_reaction_3);
            historyReaction3.setVisibility(View.VISIBLE);
            ImageView historyRate3 = ViewUtil.findById(sheetView, R.id.into_rate_3);
            historyRate3.setVisibility(View.VISIBLE);
            ImageView historyChoice3 = ViewUtil.findById(sheetView, R.id.into_choice_3);
            historyChoice3.setVisibility(View.VISIBLE);
            historyChoice3.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView historyChoice3Count = ViewUtil.findById(sheetView, R.id.into_choice_3_count);
            historyChoice3Count.setVisibility(View.VISIBLE);
            TextView historyText3 = ViewUtil.findById(sheetView, R.id.into_choice_3_text);
            historyText3.setVisibility(View.VISIBLE);
            String historyText = mTordObject.getGameAnswerChoiceTextReceived3();
            if (mTordObject.getGameAnswerReactionReceived3() > 0) {
                historyReaction3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived3()));
            }
            if (mTordObject.getGameAnswerRateReceived3() > -1) {
                historyRate3.setImageResource(mTordObject.getGameAnswerRateReceived3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                historyRate3.setImageDrawable(null);
            }
            historyText3.setText(historyText);
            ImageView historyFlag3 = ViewUtil.findById(sheetView, R.id.into_choice_3_icon);
            historyFlag3.setVisibility(View.VISIBLE);
        } else {
            TextView historyText3 = ViewUtil.findById(sheetView, R.id.into_choice_3_text);
            historyText3.setVisibility(View.GONE);
            ImageView historyReaction3 = ViewUtil.findById(sheetView, R.id.into_reaction_3);
            historyReaction3.setVisibility(View.GONE);
            ImageView historyRate3 = ViewUtil.findById(sheetView, R.id.into_rate_3);
            historyRate3.setVisibility(View.GONE);
            TextView historyChoice3Count = ViewUtil.findById(sheetView, R.id.into_choice_3_count);
            historyChoice3Count.setVisibility(View.GONE);
            ImageView historyChoice3 = ViewUtil.findById(sheetView, R.id.into_choice_3);
            historyChoice3.setVisibility(View.GONE);
            ImageView historyFlag3 = ViewUtil.findById(sheetView, R.id.into_choice_3_icon);
            historyFlag3.setVisibility(View.GONE);
        }
        sheetView.findViewById(R.id.into_choice_4_text).setVisibility(View.GONE);
        sheetView.findViewById(R.id.into_reaction_4).setVisibility(View.GONE);
        sheetView.findViewById(R.id.into_rate_4).setVisibility(View.GONE);
        sheetView.findViewById(R.id.into_choice_4_count).setVisibility(View.GONE);
        sheetView.findViewById(R.id.into_choice_4).setVisibility(View.GONE);
        sheetView.findViewById(R.id.into_choice_4_icon).setVisibility(View.GONE);
        sheetView.findViewById(R.id.into_reaction_5).setVisibility(View.GONE);
        sheetView.findViewById(R.id.into_rate_5).setVisibility(View.GONE);
        sheetView.findViewById(R.id.into_choice_5_count).setVisibility(View.GONE);
        sheetView.findViewById(R.id.into_choice_5).setVisibility(View.GONE);
        sheetView.findViewById(R.id.into_choice_5_text).setVisibility(View.GONE);
    }

    private void showLimits() {
        BottomSheet.Builder builder = new BottomSheet.Builder(SkipRequestedActivity.this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        int layout;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = R.layout.bottom_sheet_hashtag_large;
        } else {
            layout = R.layout.bottom_sheet_hashtag;
        }
        View sheetView = getLayoutInflater().inflate(layout, null);
        builder.setCustomView(sheetView);
        TagContainerLayout limitsContainer = ViewUtil.findById(sheetView, R.id.into_tags);
        limitsContainer.setTagBackgroundColor(ContextCompat.getColor(SkipRequestedActivity.this, R.color.into_limits_dark));
        limitsContainer.setTagBorderColor(ContextCompat.getColor(SkipRequestedActivity.this, R.color.into_limits_dark));
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        // Tags are split on commas without trimming, so "a, b" gives "a" and " b"; String.split
        // drops trailing empty pieces. If the game row is gone, the sheet is never shown.
        String limitString = tordObject.getRecipientLimits();
        String[] limits = limitString.split(",");
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, limits);
        limitsContainer.setTags(list);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(SkipRequestedActivity.this, R.color.into_settings_bg_view));
    }

    private void showLikes() {
        BottomSheet.Builder builder = new BottomSheet.Builder(SkipRequestedActivity.this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        int layout;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = R.layout.bottom_sheet_hashtag_large;
        } else {
            layout = R.layout.bottom_sheet_hashtag;
        }
        View sheetView = getLayoutInflater().inflate(layout, null);
        builder.setCustomView(sheetView);
        TagContainerLayout limitsContainer = ViewUtil.findById(sheetView, R.id.into_tags);
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        // Likes are split the same way as limits, and the same early return applies.
        String likesString = tordObject.getRecipientLikes();
        String[] likes = likesString.split(",");
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, likes);
        limitsContainer.setTags(list);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(SkipRequestedActivity.this, R.color.into_settings_bg_view));
    }

    /**
     * Confirms completing a paid session. Yes opens the rating sheet and Cancel does nothing. The
     * dialog cannot be dismissed by back or by touching outside.
     */
    private void completeTordSession() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SkipRequestedActivity.this, R.style.MyDialogTheme);
        View layout;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = LayoutInflater.from(SkipRequestedActivity.this).inflate(R.layout.into_alert_view_dark_paid_large, null);
        } else {
            layout = LayoutInflater.from(SkipRequestedActivity.this).inflate(R.layout.into_alert_view_dark_paid, null);
        }
        String username = mTordObject.getRecipientUsername();
        String capUsername = username.substring(0, 1).toUpperCase() + username.substring(1);
        TextView errorTitle = ViewUtil.findById(layout, R.id.into_title_error);
        errorTitle.setText(getString(R.string.into_tord_session_complete_title));
        TextView errorDesc1 = ViewUtil.findById(layout, R.id.into_desc_error1);
        TextView errorDesc2 = ViewUtil.findById(layout, R.id.into_desc_error2);
        TextView errorDesc3 = ViewUtil.findById(layout, R.id.into_desc_error3);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf");
        errorDesc3.setTypeface(face);
        errorDesc1.setText(getString(R.string.into_tord_session_complete_desc1, capUsername));
        errorDesc2.setText(getString(R.string.into_tord_session_complete_desc2));
        errorDesc3.setText(getString(R.string.into_tord_session_complete_desc3));
        builder.setView(layout);
        builder.setPositiveButton(R.string.into_btn_yes, (dialog, which) -> showRateDialog());
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The dp() result is applied with COMPLEX_UNIT_PX, so it is treated as pixels. The base
        // size is 14 or 15 on phones and 17 or 18 on tablets, with the larger value used for large
        // text.
        float sizeText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            sizeText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            sizeText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeText);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SkipRequestedActivity.this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeText);
    }

    private void showRateDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(SkipRequestedActivity.this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        int layout;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = R.layout.into_view_rate_paid_profile_large;
        } else {
            layout = R.layout.into_view_rate_paid_profile;
        }
        View sheetView = getLayoutInflater().inflate(layout, null);
        builder.setCustomView(sheetView);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(SkipRequestedActivity.this, R.color.into_settings_bg));
        RatingBar rateStar = sheetView.findViewById(R.id.into_rate);
        // Dismissing the sheet completes the session, with 5 stars if no rating was given.
        bottomSheet.setOnDismissListener((di) -> {
            // Any dismissal counts, including back or a touch outside. A sheet closed without a
            // star completes the session with a rating of 5.
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(), rateStar.getCount() > 0 ? rateStar.getCount() : 5, 0);
            deleteTordSession();
        });
        // A rating marks the session rated both in memory and in the database. The sheet then
        // dismisses after 200 ms, which triggers the completion in the dismiss listener with the
        // chosen count.
        rateStar.setOnRatingChangeListener(((ratingBar, rating, fromUser) -> {
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 200);
        }));
        String username = mTordObject.getRecipientUsername();
        String capUsername = username.substring(0, 1).toUpperCase() + username.substring(1);
        TextView title = sheetView.findViewById(R.id.into_title);
        title.setText(capUsername);
        TextView desc = sheetView.findViewById(R.id.into_desc);
        desc.setText(getString(R.string.into_rate_paid_tord_profile, capUsername));
        int profileHeight;
        String regularImage;
        String imageSize;
        // Radius, image and size key depend on the tablet option. Option 0 gives 50 dp, the medium
        // image and "100_100". Option 1 gives 70 dp, the medium image and "140_140". Any other
        // value gives 90 dp, the large image and "200_200". In each case the key is twice the dp
        // value.
        if (AndroidUtilities.getTabletOption() == 0) {
            profileHeight = AndroidUtilities.dp(50);
            regularImage = mTordObject.getRecipientProfileMedium();
            imageSize = "100_100";
        } else if (AndroidUtilities.getTabletOption() == 1) {
            profileHeight = AndroidUtilities.dp(70);
            regularImage = mTordObject.getRecipientProfileMedium();
            imageSize = "140_140";
        } else {
            profileHeight = AndroidUtilities.dp(90);
            regularImage = mTordObject.getRecipientProfileLarge();
            imageSize = "200_200";
        }
        BackupImageView profileImage = sheetView.findViewById(R.id.into_profile_image);
        profileImage.setRoundRadius(profileHeight);
        profileImage.setPivotX(0);
        profileImage.setPivotY(0);
        profileImage.setImage(regularImage, imageSize, ContextCompat.getDrawable(SkipRequestedActivity.this, R.drawable.into_avatar_placeholder_big));
    }

    /**
     * Ends a completed paid session locally by setting session status 3, action 7 and ended reason
     * 11. Unlike the end path in the menu, it schedules no delete job; the completion service was
     * already scheduled by the dismiss listener.
     */
    private void deleteTordSession() {
        if (mTordObject == null) {
            return;
        }
        notificationManager.cancel(mTordObject.getGiftPurchaseCompletedNotificationId());
        notificationManager.cancel(mTordObject.getInviteNotification());
        notificationManager.cancel(mTordObject.getChoiceResponseNotification());
        notificationManager.cancel(mTordObject.getGameTordRequestSkipSubmitNotification());
        notificationManager.cancel(mTordObject.getInviteResponseNotification());
        notificationManager.cancel(mTordObject.getPingNotification1());
        notificationManager.cancel(mTordObject.getPingNotification2());
        notificationManager.cancel(mTordObject.getPingNotification3());
        notificationManager.cancel(mTordObject.getGameAnswerRateNotification());
        notificationManager.cancel(mTordObject.getGameMirroredAnswerBgNotification());
        notificationManager.cancel(mTordObject.getGameTordAskTruthNotification());
        notificationManager.cancel(mTordObject.getGameTordAnswerTruthNotification());
        notificationManager.cancel(mTordObject.getGameTordGiveDareNotification());
        notificationManager.cancel(mTordObject.getGameTordPerformDareNotification());
        notificationManager.cancel(mTordObject.getGameTordSkipNotification());
        notificationManager.cancel(mTordObject.getGameTordRequestSkipNotification());
        notificationManager.cancel(mTordObject.getGameTordRequestSkipResultNotification());
        notificationManager.cancel(mTordObject.getGameTordForceSkipNotification());
        notificationManager.cancel(mTordObject.getGameTordChoiceNotification());
        notificationManager.cancel(mTordObject.getGameNextRoundNotification());
        notificationManager.cancel(mTordObject.getGameEndedNotification());
        notificationManager.cancel(mTordObject.getTordRefundingNotification());
        notificationManager.cancel(mTordObject.getTordRefundedNotification());
        helper.updateTordSessionStatus(mTordObject.getGameId(), 3);
        helper.updateAddNewEndedGame(mTordObject.getGameId(), 1);
        helper.updateAddNewTordGame(mTordObject.getGameId(), 0);
        helper.updateAddNewEndedGameViewed(2, 0);
        helper.updateInviteResponseStatus(mTordObject.getGameId(), 1);
        helper.updateTordLastUpdatedTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime());
        helper.updateTordAction(mTordObject.getGameId(), 7);
        helper.updateGameEndedReason(mTordObject.getGameId(), 11);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mTordObject.getGameId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
        finish();
    }

    public void onRefundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SkipRequestedActivity.this, R.style.MyDialogTheme);
        View layout;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = LayoutInflater.from(SkipRequestedActivity.this).inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            layout = LayoutInflater.from(SkipRequestedActivity.this).inflate(R.layout.into_alert_view_dark, null);
        }
        builder.setView(layout);
        TextView errorTitle = layout.findViewById(R.id.into_title_error);
        errorTitle.setText(getString(R.string.into_tord_session_refund_title));
        TextView errorDesc = layout.findViewById(R.id.into_desc_error);
        String message = "";
        String username = mTordObject.getRecipientUsername();
        String capUsername = username.substring(0, 1).toUpperCase() + username.substring(1);
        // A recipient of profile type 1 counts down to the refund timeout, and any other recipient
        // counts down to the reply timeout. The time left is the timeout minus now. The turn flag
        // picks which of two texts is shown. Argument order must match each string's placeholders:
        // into_tord_session_reply_desc2 takes the name twice before the time and once after it.
        if (mTordObject.getRecipientProfileType() == 1) {
            long timeLeft = mTordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();
            if (mTordObject.getRecipientsTurn() == 1) {
                message = getString(R.string.into_tord_session_refund_desc, capUsername, AndroidUtilities.formatTimeLeft(timeLeft));
            } else {
                message = getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.formatTimeLeft(timeLeft));
            }
        } else {
            long timeLeft = mTordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();
            if (mTordObject.getRecipientsTurn() == 0) {
                message = getString(R.string.into_tord_session_reply_desc, AndroidUtilities.formatTimeLeft(timeLeft), capUsername);
            } else {
                message = getString(R.string.into_tord_session_reply_desc2, capUsername, capUsername, AndroidUtilities.formatTimeLeft(timeLeft), capUsername);
            }
        }
        errorDesc.setText(message);
        builder.setPositiveButton(R.string.into_btn_okay, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        float sizeText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            sizeText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            sizeText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeText);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SkipRequestedActivity.this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeText);
    }

    // Moves to the screen that matches the game's current action when it has changed.
    private void checkActivityStatus() {
        Intent tordActivity = null;
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        // If there is no stored row for the game, there is nothing to show, so the screen closes
        // without a transition.
        if (tordObject == null) {
            mFinishing = true;
            finish();
            return;
        }
        // Only a changed action leaves this screen; the intent copy is compared with the database
        // row. mFinishing is set first so that finish() keeps the forward slide instead of the
        // back slide.
        if (mTordObject.getTordAction() != tordObject.getTordAction()) {
            mFinishing = true;
            boolean failSkipQuestion;
            boolean failSkipAnswer;
            // This picks the screen for the stored action. For most actions a turn flag of 0 opens
            // the acting screen and any other value opens WaitTordActivity. Actions 0 and 7 ignore
            // the turn. Actions 8 and 9 check the mirrored flag first. An action outside 0 to 12
            // opens nothing, but this screen still closes below.
            switch (tordObject.getTordAction()) {
                case 0:
                    tordActivity = new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                case 1:
                    tordActivity = tordObject.getRecipientsTurn() == 0 ? new Intent(getApplicationContext(), AcceptTordActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                case 2:
                    tordActivity = tordObject.getRecipientsTurn() == 0 ? new Intent(getApplicationContext(), CreateTordActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                case 3:
                    tordActivity = tordObject.getRecipientsTurn() == 0 ? new Intent(getApplicationContext(), SubmitTordActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                // Action 4 opens TruthSkipActivity only when getGameSkipping() is 1 and
                // getAcctIdSkipsUsedThisQuestion() is not 1. Every other combination opens
                // TruthAnswerActivity. For example, skipping 1 with skips used 0 opens
                // TruthSkipActivity, skipping 1 with skips used 1 opens TruthAnswerActivity, and
                // skipping 0 always opens TruthAnswerActivity.
                case 4:
                    if (tordObject.getRecipientsTurn() == 0) {
                        failSkipQuestion = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                        failSkipAnswer = tordObject.getGameSkipping() == 1;
                        if (!failSkipAnswer || !failSkipQuestion) {
                            tordActivity = failSkipAnswer ? new Intent(getApplicationContext(), TruthSkipActivity.class) : new Intent(getApplicationContext(), TruthAnswerActivity.class);
                        } else {
                            tordActivity = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                        }
                    } else {
                        tordActivity = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }

                    break;
                // Action 5 follows the same rule as action 4, with the test written the other way
                // round. DareSkipActivity opens only when skipping is 1 and the skip for this
                // question is not yet used; everything else answers the dare.
                case 5:
                    if (tordObject.getRecipientsTurn() == 0) {
                        failSkipQuestion = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                        failSkipAnswer = tordObject.getGameSkipping() == 1;
                        if (failSkipAnswer && failSkipQuestion) {
                            tordActivity = new Intent(getApplicationContext(), DareAnswerActivity.class);
                        } else {
                            tordActivity = failSkipAnswer ? new Intent(getApplicationContext(), DareSkipActivity.class) : new Intent(getApplicationContext(), DareAnswerActivity.class);
                        }
                    } else {
                        tordActivity = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }

                    break;
                case 6:
                    tordActivity = tordObject.getRecipientsTurn() == 0 ? new Intent(getApplicationContext(), SubmitTordActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                case 7:
                    tordActivity = new Intent(getApplicationContext(), GameEndedActivity.class);
                    break;
                // A mirrored recipient still waiting (flag 1) goes straight to the answer screen,
                // ahead of the turn check.
                case 8:
                    tordActivity = tordObject.getGameMirroredRecipientWaiting() == 1 ? new Intent(getApplicationContext(), TruthAnswerActivity.class) : tordObject.getRecipientsTurn() == 0 ? new Intent(getApplicationContext(), TruthViewingActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                case 9:
                    tordActivity = tordObject.getGameMirroredRecipientWaiting() == 1 ? new Intent(getApplicationContext(), DareAnswerActivity.class) : tordObject.getRecipientsTurn() == 0 ? new Intent(getApplicationContext(), DareViewingActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                case 10:
                    tordActivity = tordObject.getRecipientsTurn() == 0 ? new Intent(getApplicationContext(), TordRateActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                case 11:
                    tordActivity = tordObject.getRecipientsTurn() == 0 ? new Intent(getApplicationContext(), RoundCompletedActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                // Action 12 reopens this same class with the fresh game row when the turn flag is
                // 0.
                case 12:
                    tordActivity = tordObject.getRecipientsTurn() == 0 ? new Intent(getApplicationContext(), SkipRequestedActivity.class) : new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                default:
                    break;
            }
            if (tordActivity != null) {
                // The next screen gets the database copy of the game, not the intent copy this
                // screen was opened with.
                tordActivity.putExtra("tordObject", tordObject);
                startActivity(tordActivity);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
            finish();
        }
    }

    public void onNsfwAlert(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SkipRequestedActivity.this, theme.getAlertDialogRegisterTheme());
        View layout;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = LayoutInflater.from(SkipRequestedActivity.this).inflate(R.layout.into_alert_view_nsfw_large, null);
        } else {
            layout = LayoutInflater.from(SkipRequestedActivity.this).inflate(R.layout.into_alert_view_nsfw, null);
        }
        builder.setView(layout);
        String message = getString(R.string.into_alert_nsfw);
        String message2 = getString(R.string.into_alert_nsfw_desc);
        CheckBox checkBox = ViewUtil.findById(layout, R.id.check_box);
        // Selected mirrors checked so the box's selected-state styling follows it.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkBox.setSelected(isChecked));
        TextView errorTitle = ViewUtil.findById(layout, R.id.into_title_error);
        errorTitle.setText(message);
        TextView errorDesc = ViewUtil.findById(layout, R.id.into_desc_error1);
        errorDesc.setText(message2);
        builder.setPositiveButton(R.string.into_btn_view_nsfw, (((dialog, which) -> {
            // A checked box persists alwaysShowNSFW as 1. Either way, every entry is rebuilt with
            // its NSFW flag set to 0, so this screen shows the plain photos until the lists are
            // rebuilt from the game.
            if (checkBox.isChecked()) {
                Prefs.putInt("alwaysShowNSFW", 1);
            }
            for (int i = 0; i < mProfileObjectsNSFW.size(); i++) {
                mProfileObjectsNSFW.set(i, new NSFWObject(((NSFWObject) mProfileObjectsNSFW.get(i)).getProfileUrl(), ((NSFWObject) mProfileObjectsNSFW.get(i)).getProfileUrlNSFW(), 0));
            }
            // A new adapter redraws every page, and the pager returns to the photo that was
            // tapped.
            mProfilePager = new ProfilePager();
            mPager.setAdapter(mProfilePager);
            mPager.setPageMargin(0);
            mPager.setOffscreenPageLimit(3);
            mPager.setPageTransformer(false, new FadeOutTransformation());
            mIndicator.setViewPager(mPager);
            mPager.setCurrentItem(position);
        })));
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        float sizeText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            sizeText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            sizeText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeText);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeText);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SkipRequestedActivity.this, R.color.into_btn_alert_cancel));
    }

    /**
     * One page is created per entry in mProfileObjectsNSFW.
     */
    private class ProfilePager extends PagerAdapter {

        @Override
        public int getCount() {
            return mProfileObjectsNSFW.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.item_profile_view, null);
            BackupImageView imageView = ViewUtil.findById(view, R.id.into_profile_image);
            ImageView nsfwImage = ViewUtil.findById(view, R.id.into_nsfw);
            // The circle is 81 dp on phones, and 91 and 101 dp for tablet options 1 and 2.
            int circleSize = AndroidUtilities.dp(81);
            if (AndroidUtilities.getTabletOption() == 1) {
                circleSize = AndroidUtilities.dp(91);
            } else if (AndroidUtilities.getTabletOption() == 2) {
                circleSize = AndroidUtilities.dp(101);
            }
            imageView.setRoundRadius(circleSize);
            imageView.setPivotX(0);
            imageView.setPivotY(0);
            // Photos of blocked users are drawn at 20% opacity. The block update path calls
            // notifyDataSetChanged to refresh this.
            imageView.setAlpha(helper.isUserBlocked(mTordObject.getRecipientAcctId()) ? 0.2f : 1f);
            NSFWObject nsfwObject = (NSFWObject) mProfileObjectsNSFW.get(position);
            Log.d(TAG, "NSFW URL == " + nsfwObject.getProfileUrlNSFW() + " POS == " + position);
            Log.d(TAG, "NSFW NOT == " + nsfwObject.getProfileUrl() + " POS == " + position);
            // The plain URL is shown with no overlay when alwaysShowNSFW is 1 (which is also the
            // default when unset) or the photo is not flagged 1. Otherwise the NSFW URL is shown
            // with the overlay.
            nsfwImage.setVisibility((Prefs.getInt("alwaysShowNSFW", 1) == 1) || nsfwObject.getProfileUrlIsNSFW() != 1 ? View.GONE : View.VISIBLE);
            imageView.setImage((Prefs.getInt("alwaysShowNSFW", 1) == 1) || nsfwObject.getProfileUrlIsNSFW() != 1 ? nsfwObject.getProfileUrl() : nsfwObject.getProfileUrlNSFW(), null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_big));
            imageView.setOnClickListener((v) -> {
                if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
                    onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
                } else {
                    // This uses the pager's current item rather than this page's position. The
                    // viewer receives mProfileObjects at the same index, which depends on both
                    // lists staying parallel.
                    if (((NSFWObject) mProfileObjectsNSFW.get(mPager.getCurrentItem())).getProfileUrlIsNSFW() == 1 && Prefs.getInt("alwaysShowNSFW", 1) == 0) {
                        onNsfwAlert(mPager.getCurrentItem());
                        return;
                    }
                    WatchMediaViewer.getInstance().openPhotoForSelect(mProfileObjects, mPager.getCurrentItem(), 2, provider, SkipRequestedActivity.this, null, false, false);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so blocked-state
         * opacity and overlays are redrawn.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    // Handles timeouts of pending skip responses (0 accept, 1 decline) and of block (2) and report (3) requests.
    private static class MyHandler extends Handler {

        /**
         * A weak reference keeps a pending 60000 or 90000 ms timeout from holding a finished
         * activity in memory. Messages that arrive after it is collected are dropped.
         */
        private final WeakReference mActivity;

        MyHandler(SkipRequestedActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SkipRequestedActivity activity = (SkipRequestedActivity) mActivity.get();
            if (activity == null) {
                return;
            }
            int toastString = 0;
            // For codes 0 and 1, msg.obj must be the Integer game id, because the cast fails on
            // anything else. Status -1 with deadline 0 marks the response as failed, so initData
            // stops restoring the dialog. The unique work named after the game id is cancelled.
            // The posted failure event reaches didReceivedNotification, which hides the progress
            // dialog.
            if (msg.what == 0) {
                activity.helper.updateRequestedSkipResponseStatus(((Integer) msg.obj).intValue(), -1);
                activity.helper.updateRequestedSkipResponseStatusTime(((Integer) msg.obj).intValue(), 0);
                WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRequestedSkipAcceptSentFailed, msg.obj);
                toastString = R.string.into_toast_dare_skip_accept_failed;
            } else if (msg.what == 1) {
                activity.helper.updateRequestedSkipResponseStatus(((Integer) msg.obj).intValue(), -1);
                activity.helper.updateRequestedSkipResponseStatusTime(((Integer) msg.obj).intValue(), 0);
                WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRequestedSkipDeclineSentFailed, msg.obj);
                toastString = R.string.into_toast_dare_skip_decline_failed;
            } else if (msg.what == 2) {
                WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                activity.hideProgressBar();
                toastString = R.string.into_toast_block_general_failed;
            } else if (msg.what == 3) {
                WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
                activity.hideProgressBar();
                toastString = R.string.into_toast_report_general_failed;
            } else {
                // Unknown codes return before the toast, since toastString would still be 0.
                return;
            }
            Toast.makeText(activity, activity.getString(toastString), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Game events are matched on args[0] cast to an int game id; favourite events use the account
     * id instead. Events for other games are ignored.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localTordRequestedSkipAcceptSentSuccess) {
            if ((int) args[0] != mTordObject.getGameId()) {
                return;
            }
            // The confirmation has arrived, so the accept timeout (code 0) is dropped before it
            // can report a failure.
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
            TordObject tordObject = helper.getTordObjectByGameId((int) args[0]);
            // If the screen is in the background or the row is gone, it just closes. Otherwise
            // turn flag 1 leads to WaitTordActivity and any other value to SubmitTordActivity.
            if (tordObject == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }
            Intent submitIntent;
            if (tordObject.getRecipientsTurn() == 1) {
                submitIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
            } else {
                submitIntent = new Intent(getApplicationContext(), SubmitTordActivity.class);
            }
            mFinishing = true;
            submitIntent.putExtra("tordObject", tordObject);
            startActivity(submitIntent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordRequestedSkipAcceptProgress) {
            if ((int) args[0] != mTordObject.getGameId()) {
                return;
            }
            // Progress events show the dialog only when it is not already up, so the current
            // message is kept.
            if (mProgressDialog.isShowing()) {
                return;
            }
            showProgressBar(getString(R.string.into_progress_dialog_accepting_request));
        } else if (id == NotificationCenter.localTordRequestedSkipAcceptSentFailed) {
            if ((int) args[0] != mTordObject.getGameId()) {
                return;
            }
            // This event is also posted by this screen's own timeout, in which case removing the
            // message does nothing.
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordRequestedSkipDeclineSentSuccess) {
            if ((int) args[0] != mTordObject.getGameId()) {
                return;
            }
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
            TordObject tordObject = helper.getTordObjectByGameId((int) args[0]);
            if (tordObject == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }
            // A confirmed decline always leads to the waiting screen.
            Intent waitIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
            mFinishing = true;
            waitIntent.putExtra("tordObject", tordObject);
            startActivity(waitIntent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordRequestedSkipDeclineProgress) {
            if ((int) args[0] != mTordObject.getGameId()) {
                return;
            }
            if (mProgressDialog.isShowing()) {
                return;
            }
            showProgressBar(getString(R.string.into_progress_dialog_declining_request));
        } else if (id == NotificationCenter.localTordRequestedSkipDeclineSentFailed) {
            if ((int) args[0] != mTordObject.getGameId()) {
                return;
            }
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            // This event is not filtered by account. Any block update removes the block timeout,
            // hides the dialog, and redraws the strike and the pages.
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }
            hideProgressBar();
            if (helper.isUserBlocked(mTordObject.getRecipientAcctId()) || helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
                mStrike.setVisibility(View.VISIBLE);
            } else {
                mStrike.setVisibility(View.GONE);
            }
            if (mProfilePager != null) {
                mProfilePager.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.updateReportUserSuccess || id == NotificationCenter.updateReportUserFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(3);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordPinged) {
            if (mTordObject == null || (int) args[0] != mTordObject.getGameId()) {
                return;
            }
            // A ping while the screen is visible shows a toast; in the background the screen
            // closes.
            if (isInFront) {
                String username = mTordObject.getRecipientUsername();
                String capUsername = username.substring(0, 1).toUpperCase() + username.substring(1);
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_ping, capUsername), Toast.LENGTH_SHORT).show();
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localTordPingReceived) {
            if (mTordObject == null || (int) args[0] != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId((int) args[0]);
            if (tordObject == null) {
                return;
            }
            // Incoming pings are already visible on this screen, so their notifications are
            // cleared.
            notificationManager.cancel(tordObject.getPingNotification1());
            notificationManager.cancel(tordObject.getPingNotification2());
            notificationManager.cancel(tordObject.getPingNotification3());
        } else if (id == NotificationCenter.localTordGameEnded) {
            if (mTordObject == null || (int) args[0] != mTordObject.getGameId()) {
                return;
            }
            // The toast shows even when the screen is in the background. Only the move to
            // GameEndedActivity requires the screen to be in front.
            String username = mTordObject.getRecipientUsername();
            String capUsername = username.substring(0, 1).toUpperCase() + username.substring(1);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_game_ended, capUsername), Toast.LENGTH_SHORT).show();
            TordObject tordObject = helper.getTordObjectByGameId((int) args[0]);
            if (tordObject == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }
            Intent gameEndedIntent = new Intent(getApplicationContext(), GameEndedActivity.class);
            mFinishing = true;
            gameEndedIntent.putExtra("tordObject", tordObject);
            startActivity(gameEndedIntent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localUpdateProfileInformation) {
            if (mTordObject == null || (int) args[0] != mTordObject.getRecipientAcctId()) {
                return;
            }
            mTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
            if (mTordObject.getRecipientVerified() == 1) {
                mVerified.setVisibility(View.VISIBLE);
            } else {
                mVerified.setVisibility(View.GONE);
            }
            if (helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
                mFavorite.setVisibility(View.VISIBLE);
            } else {
                mFavorite.setVisibility(View.GONE);
            }
            String regularImage = mTordObject.getRecipientProfileMedium();
            if (mProfileObjectsNSFW.size() > 0) {
                mProfileObjectsNSFW.clear();
            }
            if (mProfileObjects.size() > 0) {
                mProfileObjects.clear();
            }
            mProfileObjectsNSFW.add(new NSFWObject(regularImage, mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW()));
            mProfileObjects.add(regularImage);
            String regularImage1 = mTordObject.getRecipientProfileExtra1();
            String regularImage2 = mTordObject.getRecipientProfileExtra2();
            String regularImage3 = mTordObject.getRecipientProfileExtra3();
            if (!TextUtils.isEmpty(regularImage1)) {
                mProfileObjectsNSFW.add(new NSFWObject(regularImage1, mTordObject.getRecipientProfileNSFWExtra1(), mTordObject.getRecipientProfileExtra1IsNSFW()));
                mProfileObjects.add(regularImage1);
            }
            if (!TextUtils.isEmpty(regularImage2)) {
                mProfileObjectsNSFW.add(new NSFWObject(regularImage2, mTordObject.getRecipientProfileNSFWExtra2(), mTordObject.getRecipientProfileExtra2IsNSFW()));
                mProfileObjects.add(regularImage2);
            }
            if (!TextUtils.isEmpty(regularImage3)) {
                mProfileObjectsNSFW.add(new NSFWObject(regularImage3, mTordObject.getRecipientProfileNSFWExtra3(), mTordObject.getRecipientProfileExtra3IsNSFW()));
                mProfileObjects.add(regularImage3);
            }
            mProfilePager = new ProfilePager();
            mPager.setAdapter(mProfilePager);
            mPager.setPageMargin(0);
            mPager.setOffscreenPageLimit(3);
            mPager.setPageTransformer(false, new FadeOutTransformation());
            mIndicator.setViewPager(mPager);
            mIndicator.setStrokeWidth(0);
            if (helper.isUserBlocked(mTordObject.getRecipientAcctId()) || helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
                mStrike.setVisibility(View.VISIBLE);
            } else {
                mStrike.setVisibility(View.GONE);
            }
        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            if (mTordObject == null) {
                return;
            }
            if ((int) args[0] != mTordObject.getRecipientAcctId()) {
                return;
            }
            mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
        } else if (id == NotificationCenter.localTordRequestedSkipReceived) {
            if (mTordObject == null || (int) args[0] != mTordObject.getGameId()) {
                return;
            }
            TordObject tordObject = helper.getTordObjectByGameId((int) args[0]);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getGameTordRequestSkipNotification());
        } else if (id == NotificationCenter.localTordFinishActivity) {
            // Only instances that are not in front close. The visible one survives, including one
            // that was just opened from a notification and posted this event itself.
            if (isInFront) {
                return;
            }
            mFinishing = true;
            finish();
        }
    }

    /**
     * The one dialog is reused with a new message each time. The null check covers instances that
     * were redirected before the dialog was created.
     */
    private void showProgressBar(String message) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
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

    /**
     * There are three variants. By default the dialog offers to block. When the other user has
     * blocked you, it is information-only. When you have blocked them, it offers to unblock. If
     * both are true, the unblock text wins and the button unblocks.
     */
    public void onBlockDialog(String username, int accountId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SkipRequestedActivity.this, R.style.MyDialogTheme);
        View layout;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = LayoutInflater.from(SkipRequestedActivity.this).inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            layout = LayoutInflater.from(SkipRequestedActivity.this).inflate(R.layout.into_alert_view_dark, null);
        }
        builder.setView(layout);
        boolean hasUserBlockedYou = helper.hasUserBlockedYou(accountId);
        boolean hasUserBeenBlockedByYou = helper.hasUserBeenBlockedByYou(accountId);
        String capUsername = username.substring(0, 1).toUpperCase() + username.substring(1);
        String title = getString(R.string.into_alert_block_user_name, capUsername);
        String desc = getString(R.string.into_alert_user_blocked_user_desc, capUsername);
        int buttonText = R.string.into_btn_block;
        if (hasUserBlockedYou) {
            title = getString(R.string.into_alert_user_blocked_not_by_you_title);
            desc = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            buttonText = R.string.into_btn_ok;
        }
        if (hasUserBeenBlockedByYou) {
            title = getString(R.string.into_alert_unblock_user_name, capUsername);
            desc = getString(R.string.into_alert_user_un_blocked_user_desc, capUsername);
            buttonText = R.string.into_btn_unblock;
        }
        TextView errorTitle = ViewUtil.findById(layout, R.id.into_title_error);
        errorTitle.setText(title);
        TextView errorDesc = ViewUtil.findById(layout, R.id.into_desc_error);
        errorDesc.setText(desc);
        builder.setPositiveButton(buttonText, (dialog, which) -> {
            if (hasUserBlockedYou && !hasUserBeenBlockedByYou) {
                dialog.cancel();
            } else {
                showProgressBar(getString(hasUserBeenBlockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, capUsername));
                // When online, a 60000 ms timeout (code 2) is armed and the block job is scheduled
                // with 1 to block or 0 to unblock. Either MyHandler or the block update events
                // then hide the dialog.
                mNetworkHandler3 = new Handler(msg -> {
                    if (msg.what == 1) {
                        Message message = Message.obtain();
                        message.what = 2;
                        mHandler.sendMessageDelayed(message, 60000);
                        WorkLauncher.scheduleBlockUser(accountId, !hasUserBeenBlockedByYou ? 1 : 0, capUsername);
                    } else {
                        hideProgressBar();
                        Toast.makeText(getApplicationContext(), getString(hasUserBeenBlockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, capUsername), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                });
                NetworkUtils.isNetworkAvailable(mNetworkHandler3);
            }
        });
        // The information-only variant has a single button.
        if (!hasUserBlockedYou || hasUserBeenBlockedByYou) {
            builder.setNegativeButton(R.string.into_btn_cancel, null);
        }
        float sizeText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            sizeText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            sizeText = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeText);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SkipRequestedActivity.this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeText);
    }
}
