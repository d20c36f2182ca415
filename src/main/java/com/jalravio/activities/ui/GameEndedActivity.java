/*
 * Shows the summary screen for one finished truth-or-dare game and lets the user clear it, rate
 * the session, review the round history or act on the other player. The game record, a TordObject,
 * comes from the launching intent or from the saved-state bundle; initData then cancels the game's
 * notifications, fills the profile, title and description views, and may pop an unread reaction
 * message. The "more" button opens a bottom sheet that leads to the history, settings, likes,
 * limits, favorite and end actions, and most of these re-read the record from the local database
 * through helper. Report callbacks from ReportDialog check the network through a per-call Handler,
 * schedule background work, and arm a delayed timeout message on MyHandler, which the success or
 * failure events from NotificationCenter remove. onCreate must run initViews before initData,
 * because initData writes into the views that initViews looks up and relies on the observers it
 * registers.
 */
package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.kennyc.view.MultiStateView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.whinc.widget.ratingbar.RatingBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity for one ended game. It receives app-wide events through NotificationCenter (registered
 * in initViews, removed in onDestroy) and report results from ReportDialog through the
 * OnCompleteListener callbacks below.
 */
public class GameEndedActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate,
        ReportDialog.OnCompleteListener {

    /**
     * Log tag used by the debug output in the history loaders.
     */
    public static final String TAG = "GameEndedActivity";

    /**
     * Receives the delayed timeout messages: what 0 for a block submission and what 1 for a report
     * submission. The matching success or failure notification removes the pending message, so
     * MyHandler only acts when no result arrived in time.
     */
    private Handler mHandler;
    /**
     * Each of the three network-check handlers belongs to one report callback (paid, media,
     * general). A new call replaces the field's previous handler, and the fields exist so
     * onDestroy can drop any callback still queued on them.
     */
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;

    /**
     * Shared by blocking and reporting; showProgressBar swaps its message on each use. It is built
     * in initProgressDialog, which runs before any callback that can show it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The ended game being shown, taken from the intent extra or the saved bundle under the key
     * "tordObject". initData, onEndedClicked, onMoreClicked, showHistory and the notification
     * handler check it for null before using it.
     */
    private TordObject mTordObject;

    /**
     * Top ad container; initAds hides it.
     */
    private RelativeLayout mAdTop;

    /**
     * Holder for the end or delete action; its click runs onEndedClicked.
     */
    private ConstraintLayout mBtnDelete;
    /**
     * Rate holder; initData makes it visible only for an unrated paid session whose recipient
     * profile type is 1.
     */
    private ConstraintLayout mBtnRate;
    /**
     * History holder; initData makes it visible when the session's show-history value is 1.
     */
    private ConstraintLayout mBtnHistory;

    /**
     * Label of the delete holder, switched to the delete-session text while a session is still
     * unrated.
     */
    private TextView mBtnDeleteText;
    /**
     * Image behind the delete holder; its bottom corners get rounded when the rate button is
     * shown.
     */
    private RoundedImageView mBtnDeleteImageView;

    /**
     * Recipient's avatar; its round radius and image size depend on the tablet option.
     */
    private BackupImageView mProfileImage1;
    /**
     * The user's own avatar, loaded from the "userProfilePicture" preference with the same sizing
     * as the recipient's.
     */
    private BackupImageView mProfileImage2;

    /**
     * Verified badge; initData only ever makes it visible, and picks its icon from the recipient's
     * profile type.
     */
    private ImageView mVerified;
    /**
     * Favorite marker. initData can only show it, while the favorite toggle and the
     * localTordUpdateFavorite event set it from the database either way.
     */
    private ImageView mFavorite;

    private ImageButton mBack;
    private ImageButton mMore;

    private TextView mUsername;
    private TextView mTitleText;
    private TextView mDescText;

    /**
     * When true, finish() skips its slide-back animation. It is set just before finishing when
     * another transition was already chosen or the close came from an event.
     */
    private boolean mFinishing;
    /**
     * True between onResume and onPause, and also set right away when opened from a notification.
     * While true, a localTordFinishActivity event is ignored, so the instance the user is looking
     * at stays open while instances in the background close.
     */
    private boolean isInFront;

    /**
     * Last selected tab in the history sheet: 0 loads the sent rows, any other position the
     * received rows.
     */
    private int mHistoryPosition = 0;

    /**
     * Static handler that holds the activity only weakly, so a timeout still queued for up to 30
     * seconds does not keep a destroyed activity alive. Its no-argument constructor binds it to
     * the looper of the thread that builds it in initViews.
     */
    private static class MyHandler extends Handler {
        /**
         * Raw WeakReference, so get() returns Object and handleMessage has to cast it.
         */
        private final WeakReference mActivity;

        MyHandler(GameEndedActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected; the message is then dropped with no UI
            // work.
            GameEndedActivity activity = (GameEndedActivity) mActivity.get();
            if (activity != null) {
                int what = msg.what;
                // what 0 is the block timeout and what 1 is the report timeout. Any other value
                // returns without action.
                if (what != 0) {
                    if (what != 1) {
                        return;
                    }
                    // REPORT SUBMISSION STOPPED.
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
                    activity.hideProgressBar();
                    // Show error message to user
                    Toast.makeText(activity, activity.getString(R.string.into_toast_report_general_failed), Toast.LENGTH_SHORT).show();
                } else {
                    // BLOCK SUBMISSION STOPPED.
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                    activity.hideProgressBar();
                    // Show error message to user
                    Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Dismissal is posted through AndroidUtilities.runOnUIThread, so handler and notification
     * callbacks can call this whatever thread they run on. A dialog that was never built is
     * skipped.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    private void initAds() {
        // Ads are never shown on this screen; the container is collapsed so it takes no space.
        mAdTop.setVisibility(View.GONE);
    }

    /**
     * Loads the game record and fills the screen from it. With no record from either source the
     * views keep their layout defaults and no notification is cancelled.
     */
    private void initData(Bundle savedInstanceState) {
        // Check for rotation...
        if (savedInstanceState != null) {
            // On recreation, the object and the notification handling come from the restore
            // method, the same one the framework calls later in the lifecycle.
            onRestoreInstanceState(savedInstanceState);
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // getParcelable returns null when the extra is absent, and then the whole fill
                // step below is skipped.
                mTordObject = getIntent().getExtras().getParcelable("tordObject");
                // Opened from a notification: isInFront is set before posting, so this instance
                // (already an observer from initViews) ignores its own localTordFinishActivity
                // event, while other game screens not in front close. The first event asks the
                // main screen to update its dare tab.
                if (getIntent().hasExtra("notification")) {
                    isInFront = true;
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
                }
            }
        }

        // Everything below dereferences the record, so a missing record leaves the screen
        // unfilled.
        if (mTordObject != null) {
            // Reset total pings sent for tord game...
            helper.updateTotalPingsSent(mTordObject.getGameId(), 0);
            // Cancel notification...
            notificationManager.cancel(mTordObject.getGiftPurchaseCompletedNotificationId()); // Cancel any notifications attached
            notificationManager.cancel(mTordObject.getInviteNotification());
            notificationManager.cancel(mTordObject.getChoiceResponseNotification());
            notificationManager.cancel(mTordObject.getGameTordRequestSkipSubmitNotification());
            notificationManager.cancel(mTordObject.getInviteResponseNotification());
            notificationManager.cancel(mTordObject.getPingNotification1());
            notificationManager.cancel(mTordObject.getPingNotification2());
            notificationManager.cancel(mTordObject.getPingNotification3());
            notificationManager.cancel(mTordObject.getGameAnswerRateNotification()); // Tord answer rate...
            notificationManager.cancel(mTordObject.getGameMirroredAnswerBgNotification()); // Mirrored answer...
            notificationManager.cancel(mTordObject.getGameTordAskTruthNotification()); // ASK_TRUTH
            notificationManager.cancel(mTordObject.getGameTordAnswerTruthNotification()); // ANSWER_TRUTH
            notificationManager.cancel(mTordObject.getGameTordGiveDareNotification()); // GIVE_DARE
            notificationManager.cancel(mTordObject.getGameTordPerformDareNotification()); // PERFORM_DARE
            notificationManager.cancel(mTordObject.getGameTordSkipNotification()); // SKIP
            notificationManager.cancel(mTordObject.getGameTordRequestSkipNotification()); // REQUEST_SKIP
            notificationManager.cancel(mTordObject.getGameTordRequestSkipResultNotification()); // REQUEST_SKIP_RESULT
            notificationManager.cancel(mTordObject.getGameTordForceSkipNotification()); // FORCE_SKIP
            notificationManager.cancel(mTordObject.getGameTordChoiceNotification()); // CHOICE
            notificationManager.cancel(mTordObject.getGameNextRoundNotification()); // Next round
            notificationManager.cancel(mTordObject.getGameEndedNotification()); // GAME ENDED NOTIFICATION...
            notificationManager.cancel(mTordObject.getTordRefundingNotification());
            notificationManager.cancel(mTordObject.getTordRefundedNotification());
            // Update
            String username = mTordObject.getRecipientUsername();
            if (!TextUtils.isEmpty(username)) {
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
            }
            mUsername.setText(username);
            // Profile image
            int imageRadius;
            // Chooses avatar radius and requested size from the tablet option: 1 gives dp(70) and
            // "140_140", 2 gives dp(100) and "200_200", and any other value gives dp(52.5) and
            // "100_100". The size string is passed with the URL to the image loader.
            String imageSize;
            if (AndroidUtilities.getTabletOption() == 1) {
                imageRadius = AndroidUtilities.dp(70f);
                imageSize = "140_140";
            } else if (AndroidUtilities.getTabletOption() == 2) {
                imageRadius = AndroidUtilities.dp(100f);
                imageSize = "200_200";
            } else {
                imageRadius = AndroidUtilities.dp(52.5f);
                imageSize = "100_100";
            }
            mProfileImage1.setRoundRadius(imageRadius);
            // The pivot at the top-left corner makes any scale or rotation applied to the avatar
            // anchor there instead of at its center.
            mProfileImage1.setPivotX(0.0f);
            mProfileImage1.setPivotY(0.0f);
            // The plain large image is shown when the "alwaysShowNSFW" preference is 1 (the
            // default when unset) or the recipient is not flagged with 1. Only the case of
            // preference not 1 and flag 1 loads the NSFW variant, for example preference 0 and
            // flag 1.
            if (Prefs.getInt("alwaysShowNSFW", 1) == 1 || mTordObject.getRecipientProfileIsNSFW() != 1) {
                mProfileImage1.setImage(mTordObject.getRecipientProfileLarge(), imageSize, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_big));
            } else {
                mProfileImage1.setImage(mTordObject.getRecipientProfileNSFW(), imageSize, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_big));
            }
            // Profile image 2
            mProfileImage2.setRoundRadius(imageRadius);
            mProfileImage2.setPivotX(0.0f);
            mProfileImage2.setPivotY(0.0f);
            // Same radius, pivot and size as the recipient's avatar, with the big placeholder
            // drawable passed along.
            mProfileImage2.setImage(Prefs.getString("userProfilePicture", null), imageSize, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_big));
            // Is verified?
            if (mTordObject.getRecipientVerified() == 1) {
                mVerified.setVisibility(View.VISIBLE);
                mVerified.setImageResource(mTordObject.getRecipientProfileType() == 1 ? R.drawable.into_ic_paid_dom_large : R.drawable.into_ic_verified);
            }
            // Favorited by you?
            if (helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
                mFavorite.setVisibility(View.VISIBLE);
            }
            // Texts
            if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
                mTitleText.setText(getString(R.string.into_btn_completed_tord_paid));
            }

            // The default text names the player. Each reason code from 1 to 28 picks its own
            // string, and any other value keeps desc0. Some strings take the username once, some
            // twice and some not at all, so the argument count has to match the resource's format.
            // For example reason 17 passes username twice, while reason 1 passes none.
            String desc = getString(R.string.into_dare_game_ended_notification_desc0, username);
            if (mTordObject.getGameEndedReason() == 1) {
                desc = getString(R.string.into_dare_game_ended_notification_desc1);
            } else if (mTordObject.getGameEndedReason() == 2) {
                desc = getString(R.string.into_dare_game_ended_notification_desc2);
            } else if (mTordObject.getGameEndedReason() == 3) {
                desc = getString(R.string.into_dare_game_ended_notification_desc3);
            } else if (mTordObject.getGameEndedReason() == 4) {
                desc = getString(R.string.into_dare_game_ended_notification_desc4, username);
            } else if (mTordObject.getGameEndedReason() == 5) {
                desc = getString(R.string.into_dare_game_ended_notification_desc5, username);
            } else if (mTordObject.getGameEndedReason() == 6) {
                desc = getString(R.string.into_dare_game_ended_notification_desc6, username);
            } else if (mTordObject.getGameEndedReason() == 7) {
                desc = getString(R.string.into_dare_game_ended_notification_desc7, username);
            } else if (mTordObject.getGameEndedReason() == 8) {
                desc = getString(R.string.into_dare_game_ended_notification_desc8, username);
            } else if (mTordObject.getGameEndedReason() == 9) {
                desc = getString(R.string.into_dare_game_ended_notification_desc9, username);
                // Reason 9 also replaces the title with the declined text.
                mTitleText.setText(getString(R.string.into_btn_declined_tord_paid));
            } else if (mTordObject.getGameEndedReason() == 10) {
                desc = getString(R.string.into_dare_game_ended_notification_desc10, username);
            } else if (mTordObject.getGameEndedReason() == 11) {
                desc = getString(R.string.into_dare_game_ended_notification_desc11);
            } else if (mTordObject.getGameEndedReason() == 12) {
                desc = getString(R.string.into_dare_game_ended_notification_desc12);
            } else if (mTordObject.getGameEndedReason() == 13) {
                desc = getString(R.string.into_dare_game_ended_notification_desc13, username);
                // Reason 13 also replaces the title with the cancelled text.
                mTitleText.setText(getString(R.string.into_btn_canceled_tord_paid));
            } else if (mTordObject.getGameEndedReason() == 14) {
                desc = getString(R.string.into_dare_game_ended_notification_desc14);
            } else if (mTordObject.getGameEndedReason() == 15) {
                desc = getString(R.string.into_dare_game_ended_notification_desc15);
            } else if (mTordObject.getGameEndedReason() == 16) {
                desc = getString(R.string.into_dare_game_ended_notification_desc16, username);
            } else if (mTordObject.getGameEndedReason() == 17) {
                desc = getString(R.string.into_dare_game_ended_notification_desc17, username, username);
            } else if (mTordObject.getGameEndedReason() == 18) {
                desc = getString(R.string.into_dare_game_ended_notification_desc18, username);
            } else if (mTordObject.getGameEndedReason() == 19) {
                desc = getString(R.string.into_dare_game_ended_notification_desc19, username);
            } else if (mTordObject.getGameEndedReason() == 20) {
                desc = getString(R.string.into_dare_game_ended_notification_desc20, username);
            } else if (mTordObject.getGameEndedReason() == 21) {
                desc = getString(R.string.into_dare_game_ended_notification_desc21);
            } else if (mTordObject.getGameEndedReason() == 22) {
                desc = getString(R.string.into_dare_game_ended_notification_desc22, username, username);
            } else if (mTordObject.getGameEndedReason() == 23) {
                desc = getString(R.string.into_dare_game_ended_notification_desc23);
            } else if (mTordObject.getGameEndedReason() == 24) {
                desc = getString(R.string.into_dare_game_ended_notification_desc24, username);
            } else if (mTordObject.getGameEndedReason() == 25) {
                desc = getString(R.string.into_dare_game_ended_notification_desc25, username, username);
            } else if (mTordObject.getGameEndedReason() == 26) {
                desc = getString(R.string.into_dare_game_ended_notification_desc26, username);
            } else if (mTordObject.getGameEndedReason() == 27) {
                desc = getString(R.string.into_dare_game_ended_notification_desc27, username, username);
            } else if (mTordObject.getGameEndedReason() == 28) {
                desc = getString(R.string.into_dare_game_ended_notification_desc28, username);
            }
            // Set after the chain so the last matching branch wins.
            mDescText.setText(desc);

            // Chat session
            if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
                // Show history button.
                if (mTordObject.getTordSessionShowHistory() == 1) {
                    // History is offered only when the session's show-history value is 1;
                    // otherwise the button keeps its layout visibility.
                    mBtnHistory.setVisibility(View.VISIBLE);
                }
                // Can rate profile?
                if (mTordObject.getTordSessionRated() == 1) {
                    // An already rated session never offers rating again.
                    mBtnRate.setVisibility(View.GONE);
                } else {
                    // Not rated yet.
                    if (mTordObject.getRecipientProfileType() == 1) {
                        // Only profile type 1 can be rated. With the rate button stacked above,
                        // the delete image gets dp(12) rounding on its bottom corners only; the
                        // corner arguments are passed in order with the first two as 0.
                        mBtnRate.setVisibility(View.VISIBLE);
                        // Fix bottom delete button radius
                        mBtnDeleteImageView.setCornerRadius(0, 0, AndroidUtilities.dp(12f), AndroidUtilities.dp(12f));
                    }
                    // Delete session text.
                    mBtnDeleteText.setText(getString(R.string.tordDeleteSession));
                }
            }

            // Show message...
            showMessage();
        }
    }

    /**
     * Style choice: the large-text preference picks the large variant. Tablet options 1 and 2 both
     * map to the tablet_1 styles, with the ternary reversed but giving the same result; for
     * example tablet option 2 with large text gives into_progress_style_tablet_1_tord_large.
     */
    private void initProgressDialog() {
        int style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
        if (AndroidUtilities.getTabletOption() == 1) {
            style = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            style = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        }
        mProgressDialog = new ProgressDialog(GameEndedActivity.this, style);
        // No title bar, a default blocking message that showProgressBar replaces, and not
        // cancelable, so only hideProgressBar or a timeout closes it.
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Looks up every view, wires the click handlers and registers for eight events. It must run
     * before initData, which writes into these views. It also creates mHandler, which the report
     * callbacks use later. onDestroy removes the same eight observers.
     */
    private void initViews() {
        mHandler = new MyHandler(this);
        mAdTop = findViewById(R.id.into_ad_top);
        mBack = findViewById(R.id.into_back);
        // The on-screen back arrow reuses the hardware back path, including the task-root case.
        mBack.setOnClickListener(v -> {
            onBackPressed();
        });
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(v -> {
            onMoreClicked();
        });
        mUsername = findViewById(R.id.into_username);
        mTitleText = findViewById(R.id.into_title_text);
        mDescText = findViewById(R.id.into_desc_text);
        mProfileImage1 = findViewById(R.id.into_profile_image_1);
        mProfileImage2 = findViewById(R.id.into_profile_image_2);
        mVerified = findViewById(R.id.into_verified);
        mFavorite = findViewById(R.id.into_favorite);
        mBtnDeleteImageView = findViewById(R.id.into_btn_decline);
        mBtnDeleteText = findViewById(R.id.into_btn_decline_text);
        mBtnRate = findViewById(R.id.into_btn_rate_holder);
        // OnSingleClickListener is used on each action here so a rapid double tap does not open
        // two sheets or run the end action twice.
        mBtnRate.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The rating sheet sets the rated flag in memory while this button can still be
                // visible, so a second tap only shows a toast.
                if (mTordObject.getTordSessionRated() == 1) {
                    Toast.makeText(getApplicationContext(), R.string.into_toast_tord_rated_session, Toast.LENGTH_SHORT).show();
                } else {
                    showRateDialog();
                }
            }
        });
        mBtnHistory = findViewById(R.id.into_btn_view_holder);
        mBtnHistory.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Passes the same parcel to RoundCompletedActivity under the same key, with a
                // forward slide.
                Intent intent = new Intent(GameEndedActivity.this, RoundCompletedActivity.class);
                intent.putExtra("tordObject", mTordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });
        mBtnDelete = findViewById(R.id.into_btn_decline_holder);
        mBtnDelete.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clears the game and closes the screen.
                onEndedClicked();
            }
        });

        // Notification center for local notifications...
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEndedReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Fills the five history rows of the sheet from the received-side fields. Row n is shown when
     * its choice value is above 0: value 1 gets the truth background, any other positive value the
     * dare background. Each visible row gets a tap target that opens that round's reaction
     * message.
     */
    private void loadReceivedHistory(View view) {
        // IMAGE_1
        if (mTordObject.getGameAnswerChoiceReceived1() > 0) {

            ImageView messageSentIcon1 = ViewUtil.findById(view, R.id.into_message_1);
            // Circle selector of diameter dp(42), transparent normally and white at 85 percent
            // when pressed, so the message icon shows touch feedback.
            Drawable buttonDrawable1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42f),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85));
            messageSentIcon1.setBackground(buttonDrawable1);
            // showMessageHistory re-reads the record from the database and picks the received
            // message for round 1.
            messageSentIcon1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, true);
                }
            });

            ImageView emojiSentIcon1 = ViewUtil.findById(view, R.id.into_reaction_1);
            // Reaction and rate icons are made visible first, then hidden or cleared below
            // depending on their values.
            emojiSentIcon1.setVisibility(View.VISIBLE);

            ImageView rateSentIcon1 = ViewUtil.findById(view, R.id.into_rate_1);
            rateSentIcon1.setVisibility(View.VISIBLE);

            ImageView imageSent1 = ViewUtil.findById(view, R.id.into_choice_1);
            imageSent1.setVisibility(View.VISIBLE);
            // Choice 1 means truth; any other positive choice is drawn as dare.
            imageSent1.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView textCountSent1 = ViewUtil.findById(view, R.id.into_choice_1_count);
            textCountSent1.setVisibility(View.VISIBLE);

            TextView textSent1 = ViewUtil.findById(view, R.id.into_choice_1_text);
            textSent1.setVisibility(View.VISIBLE);
            String text1 = mTordObject.getGameAnswerChoiceTextReceived1();

            // Emoji send 1
            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                emojiSentIcon1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived1()));
            } else {
                emojiSentIcon1.setVisibility(View.GONE);
            }
            // Message send 1
            messageSentIcon1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1()) ? View.GONE : View.VISIBLE);
            // Rate send 1
            if (mTordObject.getGameAnswerRateReceived1() > -1) {
                // Rate -1 means not rated and clears the icon. 1 is thumbs
                // up, and any other value thumbs down.
                rateSentIcon1.setImageResource(mTordObject.getGameAnswerRateReceived1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateSentIcon1.setImageDrawable(null);
            }
            textSent1.setText(text1);
            ImageView iconSent1 = ViewUtil.findById(view, R.id.into_choice_1_icon);
            iconSent1.setVisibility(View.VISIBLE);
        } else {
            // Row 1 doubles as the empty state: its text slot shows the "no received history"
            // string and the rest of the row is hidden.
            TextView textSentNothing1 = ViewUtil.findById(view, R.id.into_choice_1_text);
            textSentNothing1.setVisibility(View.VISIBLE);
            textSentNothing1.setText(getString(R.string.no_received_history));

            ImageView imageSentnothing1 = ViewUtil.findById(view, R.id.into_message_1);
            imageSentnothing1.setVisibility(View.GONE);

            ImageView emojiSentIcon1 = ViewUtil.findById(view, R.id.into_reaction_1);
            emojiSentIcon1.setVisibility(View.GONE);

            ImageView rateSentIcon1 = ViewUtil.findById(view, R.id.into_rate_1);
            rateSentIcon1.setVisibility(View.GONE);

            TextView textSentCountNothing1 = ViewUtil.findById(view, R.id.into_choice_1_count);
            // INVISIBLE keeps the count, choice and icon views taking space, so the empty-state
            // text keeps row 1's position; rows 2 to 5 use GONE and collapse.
            textSentCountNothing1.setVisibility(View.INVISIBLE);

            ImageView imageSentnothing12 = ViewUtil.findById(view, R.id.into_choice_1);
            imageSentnothing12.setVisibility(View.INVISIBLE);

            ImageView iconSent1 = ViewUtil.findById(view, R.id.into_choice_1_icon);
            iconSent1.setVisibility(View.INVISIBLE);
        }

        // IMAGE_2
        if (mTordObject.getGameAnswerChoiceReceived2() > 0) {

            // Row 2 repeats row 1 with the received round 2 fields and position 2.
            ImageView messageSentIcon2 = ViewUtil.findById(view, R.id.into_message_2);
            Drawable buttonDrawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42f),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85));
            messageSentIcon2.setBackground(buttonDrawable2);
            messageSentIcon2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, true);
                }
            });

            ImageView emojiSentIcon2 = ViewUtil.findById(view, R.id.into_reaction_2);
            emojiSentIcon2.setVisibility(View.VISIBLE);

            ImageView rateSentIcon2 = ViewUtil.findById(view, R.id.into_rate_2);
            rateSentIcon2.setVisibility(View.VISIBLE);

            ImageView imageSent2 = ViewUtil.findById(view, R.id.into_choice_2);
            imageSent2.setVisibility(View.VISIBLE);
            imageSent2.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView textCountSent2 = ViewUtil.findById(view, R.id.into_choice_2_count);
            textCountSent2.setVisibility(View.VISIBLE);

            TextView textSent2 = ViewUtil.findById(view, R.id.into_choice_2_text);
            textSent2.setVisibility(View.VISIBLE);
            String text2 = mTordObject.getGameAnswerChoiceTextReceived2();

            // Emoji send 2
            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());
            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                emojiSentIcon2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived2()));
            } else {
                emojiSentIcon2.setVisibility(View.GONE);
            }
            // Message send 2
            messageSentIcon2.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2()) ? View.GONE : View.VISIBLE);
            // Rate send 2
            if (mTordObject.getGameAnswerRateReceived2() > -1) {
                rateSentIcon2.setImageResource(mTordObject.getGameAnswerRateReceived2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateSentIcon2.setImageDrawable(null);
            }
            textSent2.setText(text2);
            ImageView iconSent2 = ViewUtil.findById(view, R.id.into_choice_2_icon);
            iconSent2.setVisibility(View.VISIBLE);
        } else {
            // An unplayed round collapses every view in its row.
            TextView textSent2 = ViewUtil.findById(view, R.id.into_choice_2_text);
            textSent2.setVisibility(View.GONE);

            ImageView imageSent2Message = ViewUtil.findById(view, R.id.into_message_2);
            imageSent2Message.setVisibility(View.GONE);

            ImageView imageSent2emoji = ViewUtil.findById(view, R.id.into_reaction_2);
            imageSent2emoji.setVisibility(View.GONE);

            ImageView imageSent2rate = ViewUtil.findById(view, R.id.into_rate_2);
            imageSent2rate.setVisibility(View.GONE);

            TextView textCountSent2 = ViewUtil.findById(view, R.id.into_choice_2_count);
            textCountSent2.setVisibility(View.GONE);

            ImageView imageSent2 = ViewUtil.findById(view, R.id.into_choice_2);
            imageSent2.setVisibility(View.GONE);

            ImageView iconSent2 = ViewUtil.findById(view, R.id.into_choice_2_icon);
            iconSent2.setVisibility(View.GONE);
        }

        // IMAGE_3
        if (mTordObject.getGameAnswerChoiceReceived3() > 0) {

            // Row 3, same steps with the round 3 fields.
            ImageView messageSentIcon3 = ViewUtil.findById(view, R.id.into_message_3);
            Drawable buttonDrawable3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42f),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85));
            messageSentIcon3.setBackground(buttonDrawable3);
            messageSentIcon3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, true);
                }
            });

            ImageView emojiSentIcon3 = ViewUtil.findById(view, R.id.into_reaction_3);
            emojiSentIcon3.setVisibility(View.VISIBLE);

            ImageView rateSentIcon3 = ViewUtil.findById(view, R.id.into_rate_3);
            rateSentIcon3.setVisibility(View.VISIBLE);

            ImageView imageSent3 = ViewUtil.findById(view, R.id.into_choice_3);
            imageSent3.setVisibility(View.VISIBLE);
            imageSent3.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView textCountSent3 = ViewUtil.findById(view, R.id.into_choice_3_count);
            textCountSent3.setVisibility(View.VISIBLE);

            TextView textSent3 = ViewUtil.findById(view, R.id.into_choice_3_text);
            textSent3.setVisibility(View.VISIBLE);
            String text3 = mTordObject.getGameAnswerChoiceTextReceived3();

            // Emoji send 3
            if (mTordObject.getGameAnswerReactionReceived3() > 0) {
                emojiSentIcon3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived3()));
            } else {
                emojiSentIcon3.setVisibility(View.GONE);
            }
            // Message send 3
            messageSentIcon3.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3()) ? View.GONE : View.VISIBLE);
            // Rate send 3
            if (mTordObject.getGameAnswerRateReceived3() > -1) {
                rateSentIcon3.setImageResource(mTordObject.getGameAnswerRateReceived3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateSentIcon3.setImageDrawable(null);
            }
            textSent3.setText(text3);
            ImageView iconSent3 = ViewUtil.findById(view, R.id.into_choice_3_icon);
            iconSent3.setVisibility(View.VISIBLE);
        } else {
            TextView textSent3 = ViewUtil.findById(view, R.id.into_choice_3_text);
            textSent3.setVisibility(View.GONE);

            ImageView imageSent3Message = ViewUtil.findById(view, R.id.into_message_3);
            imageSent3Message.setVisibility(View.GONE);

            ImageView imageSent3emoji = ViewUtil.findById(view, R.id.into_reaction_3);
            imageSent3emoji.setVisibility(View.GONE);

            ImageView imageSent3rate = ViewUtil.findById(view, R.id.into_rate_3);
            imageSent3rate.setVisibility(View.GONE);

            TextView textCountSent3 = ViewUtil.findById(view, R.id.into_choice_3_count);
            textCountSent3.setVisibility(View.GONE);

            ImageView imageSent3 = ViewUtil.findById(view, R.id.into_choice_3);
            imageSent3.setVisibility(View.GONE);

            ImageView iconSent3 = ViewUtil.findById(view, R.id.into_choice_3_icon);
            iconSent3.setVisibility(View.GONE);
        }

        // IMAGE_4
        if (mTordObject.getGameAnswerChoiceReceived4() > 0) {

            // Row 4, same steps with the round 4 fields.
            ImageView messageSentIcon4 = ViewUtil.findById(view, R.id.into_message_4);
            Drawable buttonDrawable4 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42f),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85));
            messageSentIcon4.setBackground(buttonDrawable4);
            messageSentIcon4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, true);
                }
            });

            ImageView emojiSentIcon4 = ViewUtil.findById(view, R.id.into_reaction_4);
            emojiSentIcon4.setVisibility(View.VISIBLE);

            ImageView rateSentIcon4 = ViewUtil.findById(view, R.id.into_rate_4);
            rateSentIcon4.setVisibility(View.VISIBLE);

            ImageView imageSent4 = ViewUtil.findById(view, R.id.into_choice_4);
            imageSent4.setVisibility(View.VISIBLE);
            imageSent4.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView textCountSent4 = ViewUtil.findById(view, R.id.into_choice_4_count);
            textCountSent4.setVisibility(View.VISIBLE);

            TextView textSent4 = ViewUtil.findById(view, R.id.into_choice_4_text);
            textSent4.setVisibility(View.VISIBLE);
            String text4 = mTordObject.getGameAnswerChoiceTextReceived4();

            // Emoji send 4
            if (mTordObject.getGameAnswerReactionReceived4() > 0) {
                emojiSentIcon4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived4()));
            } else {
                emojiSentIcon4.setVisibility(View.GONE);
            }
            // Message send 4
            messageSentIcon4.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4()) ? View.GONE : View.VISIBLE);
            // Rate send 4
            if (mTordObject.getGameAnswerRateReceived4() > -1) {
                rateSentIcon4.setImageResource(mTordObject.getGameAnswerRateReceived4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateSentIcon4.setImageDrawable(null);
            }
            textSent4.setText(text4);
            ImageView iconSent4 = ViewUtil.findById(view, R.id.into_choice_4_icon);
            iconSent4.setVisibility(View.VISIBLE);
        } else {
            TextView textSent4 = ViewUtil.findById(view, R.id.into_choice_4_text);
            textSent4.setVisibility(View.GONE);

            ImageView imageSent4Message = ViewUtil.findById(view, R.id.into_message_4);
            imageSent4Message.setVisibility(View.GONE);

            ImageView imageSent4emoji = ViewUtil.findById(view, R.id.into_reaction_4);
            imageSent4emoji.setVisibility(View.GONE);

            ImageView imageSent4rate = ViewUtil.findById(view, R.id.into_rate_4);
            imageSent4rate.setVisibility(View.GONE);

            TextView textCountSent4 = ViewUtil.findById(view, R.id.into_choice_4_count);
            textCountSent4.setVisibility(View.GONE);

            ImageView imageSent4 = ViewUtil.findById(view, R.id.into_choice_4);
            imageSent4.setVisibility(View.GONE);

            ImageView iconSent4 = ViewUtil.findById(view, R.id.into_choice_4_icon);
            iconSent4.setVisibility(View.GONE);
        }

        // IMAGE_5
        if (mTordObject.getGameAnswerChoiceReceived5() > 0) {

            // Row 5 follows the same steps but has no choice icon view to show or hide.
            ImageView messageSentIcon5 = ViewUtil.findById(view, R.id.into_message_5);
            Drawable buttonDrawable5 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42f),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85));
            messageSentIcon5.setBackground(buttonDrawable5);
            messageSentIcon5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, true);
                }
            });

            ImageView emojiSentIcon5 = ViewUtil.findById(view, R.id.into_reaction_5);
            emojiSentIcon5.setVisibility(View.VISIBLE);

            ImageView rateSentIcon5 = ViewUtil.findById(view, R.id.into_rate_5);
            rateSentIcon5.setVisibility(View.VISIBLE);

            ImageView imageSent5 = ViewUtil.findById(view, R.id.into_choice_5);
            imageSent5.setVisibility(View.VISIBLE);
            imageSent5.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView textCountSent5 = ViewUtil.findById(view, R.id.into_choice_5_count);
            textCountSent5.setVisibility(View.VISIBLE);

            TextView textSent5 = ViewUtil.findById(view, R.id.into_choice_5_text);
            textSent5.setVisibility(View.VISIBLE);
            String text5 = mTordObject.getGameAnswerChoiceTextReceived5();

            // Emoji send 5
            if (mTordObject.getGameAnswerReactionReceived5() > 0) {
                emojiSentIcon5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived5()));
            } else {
                emojiSentIcon5.setVisibility(View.GONE);
            }
            // Message send 5
            messageSentIcon5.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5()) ? View.GONE : View.VISIBLE);
            // Rate send 5
            if (mTordObject.getGameAnswerRateReceived5() > -1) {
                rateSentIcon5.setImageResource(mTordObject.getGameAnswerRateReceived5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateSentIcon5.setImageDrawable(null);
            }
            // Unlike rows 1 to 4, row 5 sets no choice icon.
            textSent5.setText(text5);
        } else {
            // Unplayed round 5 collapses its message, reaction, rate, count, choice and text
            // views.
            ImageView imageSent5Message = ViewUtil.findById(view, R.id.into_message_5);
            imageSent5Message.setVisibility(View.GONE);

            ImageView imageSent5emoji = ViewUtil.findById(view, R.id.into_reaction_5);
            imageSent5emoji.setVisibility(View.GONE);

            ImageView imageSent5rate = ViewUtil.findById(view, R.id.into_rate_5);
            imageSent5rate.setVisibility(View.GONE);

            TextView textCountSent5 = ViewUtil.findById(view, R.id.into_choice_5_count);
            textCountSent5.setVisibility(View.GONE);

            ImageView imageSent5 = ViewUtil.findById(view, R.id.into_choice_5);
            imageSent5.setVisibility(View.GONE);

            TextView textSent5 = ViewUtil.findById(view, R.id.into_choice_5_text);
            textSent5.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of loadReceivedHistory for the sent side: it reads the Sent choice, text, reaction
     * and rate fields plus the GameReactionMessage1 to 5 fields, passes false to
     * showMessageHistory, and row 1's empty state uses the "no sent history" string.
     */
    private void loadSentHistory(View view) {
        // IMAGE_1
        if (mTordObject.getGameAnswerChoiceSent1() > 0) {

            ImageView messageSentIcon1 = ViewUtil.findById(view, R.id.into_message_1);
            Drawable buttonDrawable1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42f),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85));
            messageSentIcon1.setBackground(buttonDrawable1);
            // false makes showMessageHistory read the sent-side message for round 1.
            messageSentIcon1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, false);
                }
            });

            ImageView emojiSentIcon1 = ViewUtil.findById(view, R.id.into_reaction_1);
            emojiSentIcon1.setVisibility(View.VISIBLE);

            ImageView rateSentIcon1 = ViewUtil.findById(view, R.id.into_rate_1);
            rateSentIcon1.setVisibility(View.VISIBLE);

            ImageView imageSent1 = ViewUtil.findById(view, R.id.into_choice_1);
            imageSent1.setVisibility(View.VISIBLE);
            imageSent1.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView textCountSent1 = ViewUtil.findById(view, R.id.into_choice_1_count);
            textCountSent1.setVisibility(View.VISIBLE);

            TextView textSent1 = ViewUtil.findById(view, R.id.into_choice_1_text);
            textSent1.setVisibility(View.VISIBLE);
            String text1 = mTordObject.getGameAnswerChoiceTextSent1();

            // Emoji send 1
            if (mTordObject.getGameAnswerReactionSent1() > 0) {
                emojiSentIcon1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent1()));
            } else {
                emojiSentIcon1.setVisibility(View.GONE);
            }
            // Message send 1
            messageSentIcon1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage1()) ? View.GONE : View.VISIBLE);
            // Rate send 1
            if (mTordObject.getGameAnswerRateSent1() > -1) {
                rateSentIcon1.setImageResource(mTordObject.getGameAnswerRateSent1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateSentIcon1.setImageDrawable(null);
            }
            textSent1.setText(text1);
            ImageView iconSent1 = ViewUtil.findById(view, R.id.into_choice_1_icon);
            iconSent1.setVisibility(View.VISIBLE);
        } else {
            // Empty state for the sent side, with INVISIBLE neighbours as on the received side.
            TextView textSentNothing1 = ViewUtil.findById(view, R.id.into_choice_1_text);
            textSentNothing1.setVisibility(View.VISIBLE);
            textSentNothing1.setText(getString(R.string.no_sent_history));

            ImageView imageSentnothing1 = ViewUtil.findById(view, R.id.into_message_1);
            imageSentnothing1.setVisibility(View.GONE);

            ImageView emojiSentIcon1 = ViewUtil.findById(view, R.id.into_reaction_1);
            emojiSentIcon1.setVisibility(View.GONE);

            ImageView rateSentIcon1 = ViewUtil.findById(view, R.id.into_rate_1);
            rateSentIcon1.setVisibility(View.GONE);

            TextView textSentCountNothing1 = ViewUtil.findById(view, R.id.into_choice_1_count);
            textSentCountNothing1.setVisibility(View.INVISIBLE);

            ImageView imageSentnothing12 = ViewUtil.findById(view, R.id.into_choice_1);
            imageSentnothing12.setVisibility(View.INVISIBLE);

            ImageView iconSent1 = ViewUtil.findById(view, R.id.into_choice_1_icon);
            iconSent1.setVisibility(View.INVISIBLE);
        }

        // IMAGE_2
        if (mTordObject.getGameAnswerChoiceSent2() > 0) {

            // Sent row 2, same steps with the round 2 fields.
            ImageView messageSentIcon2 = ViewUtil.findById(view, R.id.into_message_2);
            Drawable buttonDrawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42f),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85));
            messageSentIcon2.setBackground(buttonDrawable2);
            messageSentIcon2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, false);
                }
            });

            ImageView emojiSentIcon2 = ViewUtil.findById(view, R.id.into_reaction_2);
            emojiSentIcon2.setVisibility(View.VISIBLE);

            ImageView rateSentIcon2 = ViewUtil.findById(view, R.id.into_rate_2);
            rateSentIcon2.setVisibility(View.VISIBLE);

            ImageView imageSent2 = ViewUtil.findById(view, R.id.into_choice_2);
            imageSent2.setVisibility(View.VISIBLE);
            imageSent2.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView textCountSent2 = ViewUtil.findById(view, R.id.into_choice_2_count);
            textCountSent2.setVisibility(View.VISIBLE);

            TextView textSent2 = ViewUtil.findById(view, R.id.into_choice_2_text);
            textSent2.setVisibility(View.VISIBLE);
            String text2 = mTordObject.getGameAnswerChoiceTextSent2();

            // Emoji send 2
            Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
            Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());
            if (mTordObject.getGameAnswerReactionSent2() > 0) {
                emojiSentIcon2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent2()));
            } else {
                emojiSentIcon2.setVisibility(View.GONE);
            }
            // Message send 2
            messageSentIcon2.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage2()) ? View.GONE : View.VISIBLE);
            // Rate send 2
            if (mTordObject.getGameAnswerRateSent2() > -1) {
                rateSentIcon2.setImageResource(mTordObject.getGameAnswerRateSent2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateSentIcon2.setImageDrawable(null);
            }
            textSent2.setText(text2);
            ImageView iconSent2 = ViewUtil.findById(view, R.id.into_choice_2_icon);
            iconSent2.setVisibility(View.VISIBLE);
        } else {
            // An unplayed sent round 2 collapses its row.
            TextView textSent2 = ViewUtil.findById(view, R.id.into_choice_2_text);
            textSent2.setVisibility(View.GONE);

            ImageView imageSent2Message = ViewUtil.findById(view, R.id.into_message_2);
            imageSent2Message.setVisibility(View.GONE);

            ImageView imageSent2emoji = ViewUtil.findById(view, R.id.into_reaction_2);
            imageSent2emoji.setVisibility(View.GONE);

            ImageView imageSent2rate = ViewUtil.findById(view, R.id.into_rate_2);
            imageSent2rate.setVisibility(View.GONE);

            TextView textCountSent2 = ViewUtil.findById(view, R.id.into_choice_2_count);
            textCountSent2.setVisibility(View.GONE);

            ImageView imageSent2 = ViewUtil.findById(view, R.id.into_choice_2);
            imageSent2.setVisibility(View.GONE);

            ImageView iconSent2 = ViewUtil.findById(view, R.id.into_choice_2_icon);
            iconSent2.setVisibility(View.GONE);
        }

        // IMAGE_3
        if (mTordObject.getGameAnswerChoiceSent3() > 0) {

            // Sent row 3, same steps with the round 3 fields.
            ImageView messageSentIcon3 = ViewUtil.findById(view, R.id.into_message_3);
            Drawable buttonDrawable3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42f),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85));
            messageSentIcon3.setBackground(buttonDrawable3);
            messageSentIcon3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, false);
                }
            });

            ImageView emojiSentIcon3 = ViewUtil.findById(view, R.id.into_reaction_3);
            emojiSentIcon3.setVisibility(View.VISIBLE);

            ImageView rateSentIcon3 = ViewUtil.findById(view, R.id.into_rate_3);
            rateSentIcon3.setVisibility(View.VISIBLE);

            ImageView imageSent3 = ViewUtil.findById(view, R.id.into_choice_3);
            imageSent3.setVisibility(View.VISIBLE);
            imageSent3.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView textCountSent3 = ViewUtil.findById(view, R.id.into_choice_3_count);
            textCountSent3.setVisibility(View.VISIBLE);

            TextView textSent3 = ViewUtil.findById(view, R.id.into_choice_3_text);
            textSent3.setVisibility(View.VISIBLE);
            String text3 = mTordObject.getGameAnswerChoiceTextSent3();

            // Emoji send 3
            if (mTordObject.getGameAnswerReactionSent3() > 0) {
                emojiSentIcon3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent3()));
            } else {
                emojiSentIcon3.setVisibility(View.GONE);
            }
            // Message send 3
            messageSentIcon3.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage3()) ? View.GONE : View.VISIBLE);
            // Rate send 3
            if (mTordObject.getGameAnswerRateSent3() > -1) {
                rateSentIcon3.setImageResource(mTordObject.getGameAnswerRateSent3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateSentIcon3.setImageDrawable(null);
            }
            textSent3.setText(text3);
            ImageView iconSent3 = ViewUtil.findById(view, R.id.into_choice_3_icon);
            iconSent3.setVisibility(View.VISIBLE);
        } else {
            TextView textSent3 = ViewUtil.findById(view, R.id.into_choice_3_text);
            textSent3.setVisibility(View.GONE);

            ImageView imageSent3Message = ViewUtil.findById(view, R.id.into_message_3);
            imageSent3Message.setVisibility(View.GONE);

            ImageView imageSent3emoji = ViewUtil.findById(view, R.id.into_reaction_3);
            imageSent3emoji.setVisibility(View.GONE);

            ImageView imageSent3rate = ViewUtil.findById(view, R.id.into_rate_3);
            imageSent3rate.setVisibility(View.GONE);

            TextView textCountSent3 = ViewUtil.findById(view, R.id.into_choice_3_count);
            textCountSent3.setVisibility(View.GONE);

            ImageView imageSent3 = ViewUtil.findById(view, R.id.into_choice_3);
            imageSent3.setVisibility(View.GONE);

            ImageView iconSent3 = ViewUtil.findById(view, R.id.into_choice_3_icon);
            iconSent3.setVisibility(View.GONE);
        }

        // IMAGE_4
        if (mTordObject.getGameAnswerChoiceSent4() > 0) {

            // Sent row 4, same steps with the round 4 fields.
            ImageView messageSentIcon4 = ViewUtil.findById(view, R.id.into_message_4);
            Drawable buttonDrawable4 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42f),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85));
            messageSentIcon4.setBackground(buttonDrawable4);
            messageSentIcon4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, false);
                }
            });

            ImageView emojiSentIcon4 = ViewUtil.findById(view, R.id.into_reaction_4);
            emojiSentIcon4.setVisibility(View.VISIBLE);

            ImageView rateSentIcon4 = ViewUtil.findById(view, R.id.into_rate_4);
            rateSentIcon4.setVisibility(View.VISIBLE);

            ImageView imageSent4 = ViewUtil.findById(view, R.id.into_choice_4);
            imageSent4.setVisibility(View.VISIBLE);
            imageSent4.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView textCountSent4 = ViewUtil.findById(view, R.id.into_choice_4_count);
            textCountSent4.setVisibility(View.VISIBLE);

            TextView textSent4 = ViewUtil.findById(view, R.id.into_choice_4_text);
            textSent4.setVisibility(View.VISIBLE);
            String text4 = mTordObject.getGameAnswerChoiceTextSent4();

            // Emoji send 4
            if (mTordObject.getGameAnswerReactionSent4() > 0) {
                emojiSentIcon4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent4()));
            } else {
                emojiSentIcon4.setVisibility(View.GONE);
            }
            // Message send 4
            messageSentIcon4.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage4()) ? View.GONE : View.VISIBLE);
            // Rate send 4
            if (mTordObject.getGameAnswerRateSent4() > -1) {
                rateSentIcon4.setImageResource(mTordObject.getGameAnswerRateSent4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateSentIcon4.setImageDrawable(null);
            }
            textSent4.setText(text4);
            ImageView iconSent4 = ViewUtil.findById(view, R.id.into_choice_4_icon);
            iconSent4.setVisibility(View.VISIBLE);
        } else {
            TextView textSent4 = ViewUtil.findById(view, R.id.into_choice_4_text);
            textSent4.setVisibility(View.GONE);

            ImageView imageSent4Message = ViewUtil.findById(view, R.id.into_message_4);
            imageSent4Message.setVisibility(View.GONE);

            ImageView imageSent4emoji = ViewUtil.findById(view, R.id.into_reaction_4);
            imageSent4emoji.setVisibility(View.GONE);

            ImageView imageSent4rate = ViewUtil.findById(view, R.id.into_rate_4);
            imageSent4rate.setVisibility(View.GONE);

            TextView textCountSent4 = ViewUtil.findById(view, R.id.into_choice_4_count);
            textCountSent4.setVisibility(View.GONE);

            ImageView imageSent4 = ViewUtil.findById(view, R.id.into_choice_4);
            imageSent4.setVisibility(View.GONE);

            ImageView iconSent4 = ViewUtil.findById(view, R.id.into_choice_4_icon);
            iconSent4.setVisibility(View.GONE);
        }

        // IMAGE_5
        if (mTordObject.getGameAnswerChoiceSent5() > 0) {

            // Sent row 5; like received row 5 it has no choice icon step.
            ImageView messageSentIcon5 = ViewUtil.findById(view, R.id.into_message_5);
            Drawable buttonDrawable5 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42f),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85));
            messageSentIcon5.setBackground(buttonDrawable5);
            messageSentIcon5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, false);
                }
            });

            ImageView emojiSentIcon5 = ViewUtil.findById(view, R.id.into_reaction_5);
            emojiSentIcon5.setVisibility(View.VISIBLE);

            ImageView rateSentIcon5 = ViewUtil.findById(view, R.id.into_rate_5);
            rateSentIcon5.setVisibility(View.VISIBLE);

            ImageView imageSent5 = ViewUtil.findById(view, R.id.into_choice_5);
            imageSent5.setVisibility(View.VISIBLE);
            imageSent5.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView textCountSent5 = ViewUtil.findById(view, R.id.into_choice_5_count);
            textCountSent5.setVisibility(View.VISIBLE);

            TextView textSent5 = ViewUtil.findById(view, R.id.into_choice_5_text);
            textSent5.setVisibility(View.VISIBLE);
            String text5 = mTordObject.getGameAnswerChoiceTextSent5();

            // Emoji send 5
            if (mTordObject.getGameAnswerReactionSent5() > 0) {
                emojiSentIcon5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent5()));
            } else {
                emojiSentIcon5.setVisibility(View.GONE);
            }
            // Message send 5
            messageSentIcon5.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage5()) ? View.GONE : View.VISIBLE);
            // Rate send 5
            if (mTordObject.getGameAnswerRateSent5() > -1) {
                rateSentIcon5.setImageResource(mTordObject.getGameAnswerRateSent5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateSentIcon5.setImageDrawable(null);
            }
            textSent5.setText(text5);
        } else {
            // Unplayed sent round 5 collapses its message, reaction, rate, count, choice and text
            // views.
            ImageView imageSent5Message = ViewUtil.findById(view, R.id.into_message_5);
            imageSent5Message.setVisibility(View.GONE);

            ImageView imageSent5emoji = ViewUtil.findById(view, R.id.into_reaction_5);
            imageSent5emoji.setVisibility(View.GONE);

            ImageView imageSent5rate = ViewUtil.findById(view, R.id.into_rate_5);
            imageSent5rate.setVisibility(View.GONE);

            TextView textCountSent5 = ViewUtil.findById(view, R.id.into_choice_5_count);
            textCountSent5.setVisibility(View.GONE);

            ImageView imageSent5 = ViewUtil.findById(view, R.id.into_choice_5);
            imageSent5.setVisibility(View.GONE);

            TextView textSent5 = ViewUtil.findById(view, R.id.into_choice_5_text);
            textSent5.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the ended game from this device and closes the screen. It cancels the game's
     * notifications, deletes the stored record, schedules removal of the contact when nothing else
     * refers to it, and tells the lists to refresh. With no record it only finishes.
     */
    private void onEndedClicked() {
        // Null check.
        if (mTordObject == null) {
            finish();
            return;
        }
        // Delete discovered Tord object...
        {
            // Cancels the same per-game notification ids as initData except the two refund ids.
            notificationManager.cancel(mTordObject.getGiftPurchaseCompletedNotificationId()); // Cancel any notifications attached
            notificationManager.cancel(mTordObject.getInviteNotification());
            notificationManager.cancel(mTordObject.getChoiceResponseNotification());
            notificationManager.cancel(mTordObject.getGameTordRequestSkipSubmitNotification());
            notificationManager.cancel(mTordObject.getInviteResponseNotification());
            notificationManager.cancel(mTordObject.getPingNotification1());
            notificationManager.cancel(mTordObject.getPingNotification2());
            notificationManager.cancel(mTordObject.getPingNotification3());
            notificationManager.cancel(mTordObject.getGameAnswerRateNotification()); // Tord answer rate...
            notificationManager.cancel(mTordObject.getGameMirroredAnswerBgNotification()); // Mirrored answer...
            notificationManager.cancel(mTordObject.getGameTordAskTruthNotification()); // ASK_TRUTH
            notificationManager.cancel(mTordObject.getGameTordAnswerTruthNotification()); // ANSWER_TRUTH
            notificationManager.cancel(mTordObject.getGameTordGiveDareNotification()); // GIVE_DARE
            notificationManager.cancel(mTordObject.getGameTordPerformDareNotification()); // PERFORM_DARE
            notificationManager.cancel(mTordObject.getGameTordSkipNotification()); // SKIP
            notificationManager.cancel(mTordObject.getGameTordRequestSkipNotification()); // REQUEST_SKIP
            notificationManager.cancel(mTordObject.getGameTordRequestSkipResultNotification()); // REQUEST_SKIP_RESULT
            notificationManager.cancel(mTordObject.getGameTordForceSkipNotification()); // FORCE_SKIP
            notificationManager.cancel(mTordObject.getGameTordChoiceNotification()); // CHOICE
            notificationManager.cancel(mTordObject.getGameNextRoundNotification()); // Next round
            notificationManager.cancel(mTordObject.getGameEndedNotification()); // GAME ENDED NOTIFICATION...

            // The record is deleted before the lookup below, so the count no longer includes this
            // game.
            helper.deleteTordObject(mTordObject.getGameId());

            // Can we delete the user from our system?
            List<TordObject> tordObjects = helper.getTordObjectsByRecipientAcctId(mTordObject.getRecipientAcctId());
            ChatObject chatObject = helper.getChatObject(mTordObject.getRecipientAcctId());
            if (tordObjects.size() == 0 && chatObject == null) {
                WorkLauncher.scheduleDeleteUserFromContacts(mTordObject.getRecipientAcctId());
            }
            // Refresh the tord fragment.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mTordObject.getGameId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
        }
        // finish() plays the slide-back animation because mFinishing is false on this path.
        finish();
    }

    /**
     * Builds and shows the "more" sheet first, then fills it. If there is no record, or the
     * database no longer has the game, it returns and the sheet stays as inflated with no handlers
     * attached.
     */
    private void onMoreClicked() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);
        builder.setCustomView(sheetView);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        // Background colour is applied after show(), on the sheet that was just created.
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
        // TordObject
        if (mTordObject == null) {
            return;
        }
        // A fresh copy from the database gives the current session status instead of the one in
        // the parcel.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        // Dare session status...
        ConstraintLayout chatStatus = sheetView.findViewById(R.id.fragment_history_bottom_sheet_status);
        // The status row is display-only.
        chatStatus.setEnabled(false);
        if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
            TextView statusText = chatStatus.findViewById(R.id.statusText);
            ImageView statusBg = chatStatus.findViewById(R.id.statusBg);
            // Default status is chatSession3 with its own colour. Status 4 uses chatSession4 text
            // and colour, and status 5 uses chatSession5 text with the chatSession4 colour. Free
            // games, with an empty session id, keep the row at its layout visibility.
            String statusDrawable = getString(R.string.chatSession3);
            AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession3);
            statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession3));
            if (tordObject.getTordSessionStatus() == 4) {
                statusDrawable = getString(R.string.chatSession4);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            } else if (tordObject.getTordSessionStatus() == 5) {
                statusDrawable = getString(R.string.chatSession5);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            }
            statusText.setText(statusDrawable);
            chatStatus.setVisibility(View.VISIBLE);
        }
        // Limits
        String recipientUsername = mTordObject.getRecipientUsername();
        if (!TextUtils.isEmpty(recipientUsername)) {
            recipientUsername = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
        }
        TextView limitsText = ViewUtil.findById(sheetView, R.id.limitsText);
        limitsText.setText(getString(R.string.chatLimits, recipientUsername));
        // Likes
        TextView likesText = ViewUtil.findById(sheetView, R.id.likesText);
        likesText.setText(getString(R.string.chatLikes, recipientUsername));

        // History.
        LinearLayout history = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_history);
        history.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // History opens only when the first sent or the first received choice is non-zero.
                // For example, sent 0 and received 1 opens it, while both 0 shows the "no history"
                // toast and keeps the sheet open.
                if (mTordObject.getGameAnswerChoiceSent1() == 0 && mTordObject.getGameAnswerChoiceReceived1() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_no_history), Toast.LENGTH_SHORT).show();
                } else {
                    showHistory();
                    bottomSheet.dismiss();
                }
            }
        });

        // recipientUsername is reassigned above, so the click handlers below need this unchanged
        // copy to capture it.
        String finalUsername = recipientUsername;

        // Limits
        LinearLayout limits = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_limits);
        limits.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An empty limits string shows a toast naming the player instead of opening the
                // tag sheet.
                if (TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_no_limits, finalUsername), Toast.LENGTH_SHORT).show();
                } else {

                    // Dismiss sheet
                    bottomSheet.dismiss();

                    showLimits();
                }
            }
        });

        // Settings
        LinearLayout settings = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_settings);
        settings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The sheet is closed before the settings sheet opens so the two do not stack.
                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        // Likes
        LinearLayout likes = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_likes);
        likes.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Same rule as limits: an empty likes string only toasts.
                if (TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_no_likes, finalUsername), Toast.LENGTH_SHORT).show();
                } else {
                    // Dismiss sheet
                    bottomSheet.dismiss();

                    showLikes();
                }
            }
        });

        // Favorite
        LinearLayout favorite = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_favourite);
        TextView favoriteText = ViewUtil.findById(sheetView, R.id.favText);
        ImageView favoriteImg = ViewUtil.findById(sheetView, R.id.favIcon);
        // Favorite state is read once, when the sheet is built; the label, icon and click branch
        // all use this snapshot, and the sheet closes after one toggle so the snapshot is never
        // reused.
        boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());
        favoriteImg.setImageResource(hasFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
        favoriteText.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite, recipientUsername) : getString(R.string.chatFavorite, recipientUsername));
        favorite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Un-favoriting schedules the server job, deletes the local row, then updates the
                // shared favorite object for this account.
                if (hasFavoritedByYou) {
                    // UN-FAVORITE.
                    WorkLauncher.scheduleUnFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.deleteFavoriteByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(mTordObject.getRecipientAcctId());
                } else {
                    // 1. FAVORITE JOB.
                    WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());
                    // 2. Insert to database.
                    helper.insertFavoritedByYou(mTordObject.getRecipientAcctId());
                    // BUILD Favorite Profile Object...
                    AndroidUtilities.updateYourFavoriteList(
                            mTordObject.getRecipientAcctId(),
                            mTordObject.getRecipientUsername(),
                            mTordObject.getRecipientProfileSmall(),
                            mTordObject.getRecipientProfileNSFW(), // Profile image small NSFW.
                            mTordObject.getRecipientProfileIsNSFW(), // Profile image small is NSFW?
                            mTordObject.getRecipientInfoCountry(),
                            mTordObject.getGameShowCountry(),
                            mTordObject.getRecipientVerified(),
                            mTordObject.getRecipientProfileType(),
                            mTordObject.getRecipientInfoAge(),
                            mTordObject.getRecipientInfoShowAge(),
                            mTordObject.getRecipientInfoGender(),
                            mTordObject.getRecipientInfoPersonality()
                    );
                }
                // The marker is set from a fresh database query after the change, not from the
                // snapshot.
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
                // Both the game list and the chat list refresh the rows of this account.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());
                bottomSheet.dismiss();
            }
        });

        // End
        LinearLayout delete = sheetView.findViewById(R.id.fragment_history_bottom_sheet_delete);
        TextView deleteText = ViewUtil.findById(sheetView, R.id.endText);
        // A non-empty session id labels the action as deleting the session; otherwise it is
        // labelled as closing.
        deleteText.setText(getString(!TextUtils.isEmpty(mTordObject.getTordSessionId()) ? R.string.tordDeleteSession : R.string.tordClose));
        delete.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Same end path as the main screen's delete button.
                onEndedClicked();
            }
        });
    }

    /**
     * Shows a read-only sheet listing this game's settings. It builds six AcceptTordObject entries
     * numbered 1 to 6, each carrying the same mode, play style, content, lives, skipping and time
     * limit values, and hands them to GameSettingsAdapter.
     */
    private void showGameSettings() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(sheetView);

        // MultiStateView.
        MultiStateView multiStateView = ViewUtil.findById(sheetView, R.id.into_multi_state);
        RecyclerView recyclerView = ViewUtil.findById(sheetView, R.id.into_recycler_view);
        int gameMode = mTordObject.getGameMode();
        int gamePlayStyle = mTordObject.getGamePlayStyle();
        int gameContent = mTordObject.getGameContent();
        int gameLimit = mTordObject.getGameLives();
        int gameSkip = mTordObject.getGameSkipping();
        int gameTimeLimit = mTordObject.getGameTimeLimit();
        GameSettingsAdapter adapter = null;
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // The list has a fixed count of six, so fixed size is set.
        recyclerView.setHasFixedSize(true);
        List<AcceptTordObject> objects = new ArrayList<>();
        objects.add(new AcceptTordObject(1, gameMode, gamePlayStyle, gameContent, gameLimit, gameSkip, gameTimeLimit));
        objects.add(new AcceptTordObject(2, gameMode, gamePlayStyle, gameContent, gameLimit, gameSkip, gameTimeLimit));
        objects.add(new AcceptTordObject(3, gameMode, gamePlayStyle, gameContent, gameLimit, gameSkip, gameTimeLimit));
        objects.add(new AcceptTordObject(4, gameMode, gamePlayStyle, gameContent, gameLimit, gameSkip, gameTimeLimit));
        objects.add(new AcceptTordObject(5, gameMode, gamePlayStyle, gameContent, gameLimit, gameSkip, gameTimeLimit));
        objects.add(new AcceptTordObject(6, gameMode, gamePlayStyle, gameContent, gameLimit, gameSkip, gameTimeLimit));
        adapter = new GameSettingsAdapter(this, objects);
        recyclerView.setAdapter(adapter);
        // The data is local and already built, so the state view goes straight to its content
        // state.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        BottomSheet bottomSheet = builder.create();
        // Nested scroll lets the recycler scroll inside the sheet.
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Opens the history sheet. Mode 2 with play style 2 shows only the received rows with no tabs;
     * any other combination shows tabs and loads the sent rows first. Both loaders write into the
     * same inflated view, so a tab switch repaints the rows in place.
     */
    private void showHistory() {
        if (mTordObject == null) {
            return;
        }
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_history_large : R.layout.bottom_sheet_history, null);
        builder.setCustomView(sheetView);
        TabLayout tabLayout = ViewUtil.findById(sheetView, R.id.into_tab_layout);
        if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            tabLayout.setVisibility(View.GONE);
            loadReceivedHistory(sheetView);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 is the sent tab and any other position the received tab.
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
            // Loaded before the sheet is shown, to match tab 0 as the initial tab.
            loadSentHistory(sheetView);
        }
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    /**
     * Shows the recipient's likes as tags. It reads the stored record again and returns before
     * creating a sheet when the game is gone.
     */
    private void showLikes() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(sheetView);
        TagContainerLayout tagContainerLayout = ViewUtil.findById(sheetView, R.id.into_tags);
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        String recipientLikes = tordObject.getRecipientLikes();
        // Comma-separated tags; Java's split drops trailing empty strings, so "music,art," gives
        // the two tags "music" and "art".
        String[] hashes = recipientLikes.split(",");
        List<String> myList = new ArrayList<>();
        Collections.addAll(myList, hashes);
        tagContainerLayout.setTags(myList);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Same as showLikes but for limits, with dark limit colours for tag background and border.
     */
    private void showLimits() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(sheetView);
        TagContainerLayout tagContainerLayout = ViewUtil.findById(sheetView, R.id.into_tags);
        // Tag colours are set before the tags are added.
        tagContainerLayout.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        tagContainerLayout.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        String recipientLimits = tordObject.getRecipientLimits();
        // Same comma split as for likes.
        String[] hashes = recipientLimits.split(",");
        List<String> myList = new ArrayList<>();
        Collections.addAll(myList, hashes);
        tagContainerLayout.setTags(myList);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Shows the stored reaction message at most once per game. It returns when the record is gone,
     * the message is empty, or it was already viewed.
     */
    private void showMessage() {
        // TordObject
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        // Message!
        if (TextUtils.isEmpty(tordObject.getGameReactionMessage())) {
            return;
        }
        // Already shown?
        if (tordObject.isReactionMessageViewed()) {
            return;
        }
        // Update Viewed.
        helper.updateTordGameReactionmessageViewed(tordObject.getGameId(), 1);

        // Update tord fragment list.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, tordObject.getGameId());

        // Show message.
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        // Dims the screen behind the sheet with an amount of 80.
        builder.setDimAmount(80);
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_message_large : R.layout.bottom_sheet_message, null);
        builder.setCustomView(sheetView);
        TextView pingMessage = ViewUtil.findById(sheetView, R.id.into_expectation_desc);
        pingMessage.setText(tordObject.getGameReactionMessage());
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    /**
     * Shows the reaction message for one round. Positions 1 to 5 pick the round and receieve picks
     * the received or sent field; any other position leaves message as "" and opens an empty
     * sheet. Returns without a sheet when the stored game is gone.
     */
    private void showMessageHistory(int postion, boolean receieve) {
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        String message = "";
        if (postion == 1) {
            // 1
            message = receieve ? tordObject.getGameReactionMessageReceived1(): tordObject.getGameReactionMessage1();
        } else if (postion == 2) {
            // 2
            message = receieve ? tordObject.getGameReactionMessageReceived2(): tordObject.getGameReactionMessage2();
        } else if (postion == 3) {
            // 3
            message = receieve ? tordObject.getGameReactionMessageReceived3(): tordObject.getGameReactionMessage3();
        } else if (postion == 4) {
            // 4
            message = receieve ? tordObject.getGameReactionMessageReceived4(): tordObject.getGameReactionMessage4();
        } else if (postion == 5) {
            // 5
            message = receieve ? tordObject.getGameReactionMessageReceived5() : tordObject.getGameReactionMessage5();
        }
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setDimAmount(80);
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_message_large : R.layout.bottom_sheet_message, null);
        builder.setCustomView(sheetView);
        TextView pingMessage = ViewUtil.findById(sheetView, R.id.into_expectation_desc);
        // The text comes from the fresh database copy, not from the parcel the history rows were
        // built from.
        pingMessage.setText(message);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    /**
     * Sets the message and shows the shared dialog on the UI thread. Does nothing if
     * initProgressDialog has not run.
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
     * Rating sheet for a paid session. It cannot be cancelled by the user: touching the rating
     * marks the session rated in memory and in the database, then closes the sheet 200 ms later.
     * Closing the sheet by any path schedules the completion job with the chosen rating.
     */
    private void showRateDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_rate_paid_profile_large : R.layout.into_view_rate_paid_profile, null);
        builder.setCustomView(sheetView);
        BottomSheet bottomSheet = builder.create();
        bottomSheet.setCancelable(false);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
        // Ratingbar
        RatingBar rating = sheetView.findViewById(R.id.into_rate);
        // Rating count above 0 is sent as is, otherwise 5. For example three stars sends 3, and a
        // sheet closed with no stars sends 5. The final argument is always 1.
        bottomSheet.setOnDismissListener(dialog -> {
            // Schedule background job when the sheet is dismissed, defaulting to 5 without a rating...
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(), rating.getCount() > 0 ? rating.getCount() : 5, 1);
        });
        // The rated flag is set before the delayed dismiss, so the dismiss listener and the rate
        // button see it.
        rating.setOnRatingChangeListener((ratingBar, rate, fromUser) -> {
            // Update rated object!
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            // Dismiss after 200ms
            AndroidUtilities.runOnUIThread(() -> {
                bottomSheet.dismiss();
            }, 200);
        });
        // Update
        String name = mTordObject.getRecipientUsername();
        // Capitalizes the first letter, for example "player" becomes "Player".
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        TextView title = sheetView.findViewById(R.id.into_title);
        title.setText(name);
        // Header
        TextView desc = sheetView.findViewById(R.id.into_desc);
        desc.setText(getString(R.string.into_rate_paid_tord_profile, name));
        // Image
        int imageRound = AndroidUtilities.dp(50F);
        String size = "100_100";
        String imageUrl = mTordObject.getRecipientProfileMedium();
        if (AndroidUtilities.getTabletOption() == 0) {
            imageRound = AndroidUtilities.dp(50F);
            size = "100_100";
            imageUrl = mTordObject.getRecipientProfileMedium();
        } else if (AndroidUtilities.getTabletOption() == 1) {
            imageRound = AndroidUtilities.dp(70F);
            size = "140_140";
            imageUrl = mTordObject.getRecipientProfileMedium();
        } else {
            imageRound = AndroidUtilities.dp(90F);
            size = "200_200";
            imageUrl = mTordObject.getRecipientProfileLarge();
        }
        BackupImageView imageView = sheetView.findViewById(R.id.into_profile_image);
        imageView.setRoundRadius(imageRound);
        imageView.setPivotX(0.0f);
        imageView.setPivotY(0.0f);
        imageView.setImage(imageUrl, size, ContextCompat.getDrawable(this, R.drawable.into_avatar_placeholder_big));
    }

    /**
     * - NotificationCenter delegate
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localTordGameEndedReceived) {
            // The game ended notification was received for this game.
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            // Reads the stored record for its game-ended notification id, which is then cancelled.
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getGameEndedNotification());
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            // Success or failure both arrived before the timeout, so the pending what 0 message is
            // removed and MyHandler will not cancel the block work or toast a failure.
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.updateReportUserSuccess) {
            // Same for reports, removing the pending what 1 message.
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.updateReportUserFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            // The current profile was favorited by the user!
            if (mTordObject == null) {
                return;
            }
            // Favorite changes for other accounts are ignored; for this account the marker is set
            // from the database.
            int userId = (int) args[0];
            if (userId != mTordObject.getRecipientAcctId()) {
                return;
            }
            mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
        } else if (id == NotificationCenter.localTordFinishActivity) {
            // The screen the user is looking at, or the one that just posted the event from a
            // notification, stays open.
            if (isInFront) {
                return;
            }
            // Not in front, close this activity.
            mFinishing = true;
            finish();
        }
    }

    @Override
    public void finish() {
        // super.finish() runs first; the transition set afterwards applies to this close.
        super.finish();
        if (mFinishing) {
            return;
        }
        // Default close plays the reverse of the forward slide used to open detail screens.
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    public void onBackPressed() {
        // When this screen is the only activity in its task, back opens MainActivity with a
        // forward slide instead of leaving the app. mFinishing stops finish() from replacing that
        // slide.
        if (isTaskRoot()) {
            mFinishing = true;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else {
            // Otherwise back follows the normal framework behaviour, which ends in finish() and
            // its slide-back.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and display on non-secure screens for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_game_end_large : R.layout.activity_game_end);
        // A locked account or a required update sends the user to that screen and returns before
        // initViews, so no observer is registered, no view is wired and no data is read.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            Intent intent = new Intent(getApplicationContext(), LockTillVerifiedActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            Intent intent = new Intent(getApplicationContext(), NewUpdateActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // Order matters: views and mHandler exist before initData writes into them, and the dialog
        // exists before any report callback can show it.
        initViews();
        initProgressDialog();
        initData(savedInstanceState);
        initAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same eight observers that initViews added, so events are no longer delivered
        // to a destroyed activity.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGameEndedReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        // Drops any queued timeout and network-check callbacks so none of them toasts or touches
        // the dialog after destroy.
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clear in-front state...
        isInFront = false;
        // On app locked.
        if (UserConfig.appLocked) {
            // Finish activity.
            finish();
        }
    }

    /**
     * General report: shows the progress dialog, closes the report dialog, then asks NetworkUtils
     * to reply on a new handler. A reply with what 1 arms a timeout and schedules the report work;
     * any other reply hides the dialog and toasts that there is no connection. Each branch returns
     * true to mark the message handled.
     */
    @Override
    public void onReportGeneral(int type, String reason, int accountId, String username) {
        // Show progress bar.
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        // Dismiss sheet
        dismissDialogFragmentSupport(ReportDialog.TAG);
        // Check network connection...
        mNetworkHandler3 = new Handler(msg -> {
            if (msg.what == 1) {
                // Send message
                Message networkMessage = Message.obtain();
                networkMessage.what = 1;
                // 3000 * 10L gives a 30000 ms (30 second) timeout as a long. If neither report
                // event arrives by then, MyHandler cancels the report work and toasts a failure.
                mHandler.sendMessageDelayed(networkMessage, 3000 * 10L);
                // type 1 files a plain user report. Every other type files a message report
                // that carries the reason.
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
        // The handler must be assigned before this call, because the reply is delivered to it.
        NetworkUtils.isNetworkAvailable(mNetworkHandler3);
    }

    /**
     * Media report: same flow as the general one, scheduling a media report for the account with
     * the value 0 and the localized report-media string.
     */
    @Override
    public void onReportMedia(int type, String reason, int accountId, String username, String mediaType) {
        // Show progress bar.
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        // Dismiss sheet
        dismissDialogFragmentSupport(ReportDialog.TAG);
        // Check network connection...
        mNetworkHandler2 = new Handler(msg -> {
            if (msg.what == 1) {
                // Send message.
                Message networkMessage = Message.obtain();
                networkMessage.what = 1;
                // Same 30 second timeout, computed in int arithmetic here.
                mHandler.sendMessageDelayed(networkMessage, 3000 * 10);
                WorkLauncher.scheduleReportUserMedia(accountId, 0, getString(R.string.into_dialog_report_media));
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler2);
    }

    /**
     * Paid report: same flow, scheduling a user report with the value 3.
     */
    @Override
    public void onReportPaid(int reasonId, int accountId, String username) {
        // Show progress bar.
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        // Dismiss sheet
        dismissDialogFragmentSupport(ReportDialog.TAG);
        // Check network connection...
        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                // Send message.
                Message networkMessage = Message.obtain();
                networkMessage.what = 1;
                mHandler.sendMessageDelayed(networkMessage, 3000 * 10);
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
     * Reads the record back from the bundle. The notification check uses the activity's intent, so
     * a screen opened from a notification repeats the in-front and finish-others steps when
     * restored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mTordObject = savedInstanceState.getParcelable("tordObject");

        if (getIntent().hasExtra("notification")) {
            isInFront = true;
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Always set in-front...
        isInFront = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the record under the same key that the intent extra uses, so initData and
        // onRestoreInstanceState both read "tordObject".
        savedInstanceState.putParcelable("tordObject", mTordObject);
        // Writes a "notification" flag into the bundle; the restore path checks the intent's
        // extras for that key, not this bundle.
        savedInstanceState.putBoolean("notification", true);
        super.onSaveInstanceState(savedInstanceState);
    }
}
