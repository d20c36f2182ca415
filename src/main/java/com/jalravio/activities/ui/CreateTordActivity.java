/*
 * Shows the screen where a truth or a dare is chosen for one game held in a TordObject, with the
 * opponent's header, a round counter, and bottom-sheet menus for history, settings, favourites and
 * ending the game. onCreate builds the views and the progress dialog, then loads the game from the
 * saved state or the intent; checkActivityStatus compares it with the stored copy from helper and
 * opens whichever screen matches the stored tordAction. Choosing truth or dare first checks the
 * network through NetworkUtils. On success it records a pending choice and its deadline in helper,
 * schedules background work through WorkLauncher, and queues a timeout message on MyHandler.
 * Results come back as NotificationCenter events in didReceivedNotification, which removes the
 * matching timeout, hides the dialog and navigates. isInFront decides whether an event navigates
 * or only closes the screen, and mFinishing decides which exit animation finish applies.
 */
package com.jalravio.activities.ui;

import android.app.ProgressDialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.android.gms.ads.AdView;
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
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.kennyc.view.MultiStateView;
import com.whinc.widget.ratingbar.RatingBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity for one game, which listens to NotificationCenter events for as long as it lives. It
 * registers all observers in initViews and removes them in onDestroy, so any new event it observes
 * must be added in both places. Its state is mainly mTordObject plus the two flags isInFront and
 * mFinishing, which are read by the event handlers and by finish.
 */
public class CreateTordActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    public static final String TAG = "CreateTordActivity";
    /**
     * MyHandler instance that receives the delayed timeout messages: what 0 for a truth request, 1
     * for a dare request and 2 for a block or unblock request. didReceivedNotification removes
     * these messages when a result event arrives, and onDestroy clears them all.
     */
    private Handler mHandler;
    /**
     * Callback handler for the network check made before a truth request; it is kept in a field
     * only so onDestroy can drop its pending messages.
     */
    private Handler mNetworkHandler1;
    /**
     * Callback handler for the network check made before a dare request, kept so onDestroy can
     * clear it.
     */
    private Handler mNetworkHandler2;
    /**
     * Callback handler for the network check made before blocking or unblocking, kept so onDestroy
     * can clear it.
     */
    private Handler mNetworkHandler3;

    private ImageButton mBack;
    private ProgressDialog mProgressDialog;
    private ImageButton mMore;
    private TextView mUsername;
    private BackupImageView mProfilePhoto;
    private TextView mIntoLivesText;
    private TextView mRoundProgress;
    private ImageView mCenterIcon;
    private ImageView mVerified;
    private ImageView mPaidProfile;
    private ImageView mFavorite;
    /**
     * The game shown on screen, taken from the intent extra or the saved state. Several paths read
     * a fresh copy from helper by game id instead, because this copy can be out of date; only
     * onToolbarClicked writes the fresh copy back into this field.
     */
    private TordObject mTordObject;
    /**
     * Ad banner view. initAds hides it, and the lifecycle methods forward pause, resume and
     * destroy to it only when the three ad preference flags allow it.
     */
    private AdView mAdView;
    /**
     * True between onResume and onPause, and also set early when the screen was opened from a
     * notification. Event handlers use it to decide between moving on to the next screen or just
     * finishing, and localTordFinishActivity finishes only instances where it is false.
     */
    private boolean isInFront;

    /**
     * Index of the last selected history tab: 0 is sent history and any other index is received
     * history. Only the tab listener writes it.
     */
    private int mHistoryPosition = 0;
    /**
     * Set just before a finish that either starts another screen with its own forward transition
     * or should close silently. The override of finish then skips the slide-back animation that a
     * plain back exit gets.
     */
    private boolean mFinishing;

    /**
     * Sets up the screen. Views must exist before initDrawables and initData touch them, and the
     * progress dialog must exist before initData, because showProgressBar does nothing while
     * mProgressDialog is null. initData may also queue messages on mHandler, which initViews
     * creates, so the calls must keep this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps overview.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The large-text preference picks a second layout. Both layouts must define every view id
        // looked up in initViews, otherwise the findViewById results used later would be null.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_create_tord_large : R.layout.activity_create_tord);

        // An account flagged as locked until verified is sent to the verification screen before
        // any view setup. The early return keeps initViews and initData from running on a screen
        // that is already finishing.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            Intent verifiedIntent = new Intent(getApplicationContext(), LockTillVerifiedActivity.class);
            startActivity(verifiedIntent);
            finish();
            return;
        } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            Intent updateIntent = new Intent(getApplicationContext(), NewUpdateActivity.class);
            startActivity(updateIntent);
            finish();
            return;
        }

        // Order matters: initViews creates mHandler and the views, initProgressDialog creates the
        // dialog that showProgressBar replaces, initDrawables styles mBack and mMore, and initData
        // fills the views and may show the pending-request dialog.
        initViews();
        initProgressDialog();
        initDrawables();
        initData(savedInstanceState);
        initAds();
    }

    /**
     * Keeps this screen in line with the stored game state. If the game row is gone, the screen
     * closes. If the stored tordAction differs from the one this screen was opened with, the
     * stored object is passed to the screen for that action, and to WaitTordActivity in most cases
     * where recipientsTurn is not 0. When the two actions match, nothing happens and the screen
     * stays.
     */
    private void checkActivityStatus() {
        // Reads the latest copy from the database, because the parcel in the intent may have been
        // written before a background update changed the action.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            mFinishing = true;
            finish();
            return;
        }

        // Only a change in tordAction triggers navigation. Other differences between the intent
        // copy and the stored copy leave the screen as it is.
        if (mTordObject.getTordAction() != tordObject.getTordAction()) {
            mFinishing = true;

            Intent intent;
            int tordAction = tordObject.getTordAction();

            // The routing is a chain on the stored tordAction. For example, action 1 with
            // recipientsTurn 0 opens AcceptTordActivity, and action 1 with any other turn value
            // opens WaitTordActivity.
            if (tordAction == 0) {
                intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            } else if (tordAction == 1) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), AcceptTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordAction == 2) {
                if (tordObject.getRecipientsTurn() == 0) {
                    // Action 2 with recipientsTurn 0 starts this same activity again, carrying the
                    // fresh stored object, and this instance then finishes.
                    intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordAction == 3) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordAction == 4) {
                if (tordObject.getRecipientsTurn() == 0) {
                    // Truth routing depends on two flags. Example: skipping allowed (1) with a
                    // skip already used on this question (1) opens TruthAnswerActivity; skipping
                    // allowed with no skip used opens TruthSkipActivity; skipping not allowed
                    // opens TruthAnswerActivity whatever the skip counter says.
                    boolean skippedThisQuestion = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean isSkippingAllowed = tordObject.getGameSkipping() == 1;

                    if (isSkippingAllowed && skippedThisQuestion) {
                        intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    } else if (isSkippingAllowed) {
                        intent = new Intent(getApplicationContext(), TruthSkipActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    }
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordAction == 5) {
                if (tordObject.getRecipientsTurn() == 0) {
                    // Same three-way choice as action 4, with the dare screens: DareAnswerActivity
                    // when a skip was used or skipping is off, DareSkipActivity when a skip is
                    // still possible.
                    boolean skippedThisQuestion = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean isSkippingAllowed = tordObject.getGameSkipping() == 1;

                    if (isSkippingAllowed && skippedThisQuestion) {
                        intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    } else if (isSkippingAllowed) {
                        intent = new Intent(getApplicationContext(), DareSkipActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    }
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordAction == 6) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordAction == 7) {
                // Action 7 opens GameEndedActivity without looking at whose turn it is.
                intent = new Intent(getApplicationContext(), GameEndedActivity.class);
            } else if (tordAction == 8) {
                // For actions 8 and 9, the mirrored-waiting flag is checked before the turn. When
                // it is 1, the answer screen opens even if recipientsTurn is not 0.
                if (tordObject.getGameMirroredRecipientWaiting() == 1) {
                    intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                } else {
                    if (tordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(getApplicationContext(), TruthViewingActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
            } else if (tordAction == 9) {
                if (tordObject.getGameMirroredRecipientWaiting() == 1) {
                    intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                } else {
                    if (tordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(getApplicationContext(), DareViewingActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
            } else if (tordAction == 10) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), TordRateActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordAction == 11) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), RoundCompletedActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordAction == 12) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SkipRequestedActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else {
                // Any action value not listed above closes this screen without opening another
                // one. mFinishing is already true here, so the plain finish has no slide-back
                // animation.
                finish();
                return;
            }
            // The stored object is passed on, not mTordObject, so the next screen starts from the
            // state that caused the switch.
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            // mFinishing was set at the top of this branch, so the overridden finish keeps the
            // forward slide set on the line above.
            finish();
        }
    }

    /**
     * Confirms ending a session with a paid recipient. Choosing yes opens showRateDialog, whose
     * dismissal reports the rating and then runs deleteTordSession. Cancel only closes the dialog,
     * and setCancelable(false) means back or an outside tap cannot dismiss it.
     */
    private void completeTordSession() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_paid_large : R.layout.into_alert_view_dark_paid, null);

        String username = mTordObject.getRecipientUsername();
        // Capitalizes the first letter for display, for example "player" becomes "Player". This
        // requires a non-empty username because of substring(0, 1).
        String user = username.substring(0, 1).toUpperCase() + username.substring(1);

        TextView errorTitle = ViewUtil.findById(view, R.id.into_title_error);
        errorTitle.setText(getString(R.string.into_tord_session_complete_title));

        TextView errorDesc1 = ViewUtil.findById(view, R.id.into_desc_error1);
        TextView errorDesc2 = ViewUtil.findById(view, R.id.into_desc_error2);
        TextView errorDesc3 = ViewUtil.findById(view, R.id.into_desc_error3);

        // The font is loaded from assets on each call and applied only to the third description
        // line.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf");
        errorDesc3.setTypeface(typeface);

        errorDesc1.setText(getString(R.string.into_tord_session_complete_desc1, user));
        errorDesc2.setText(getString(R.string.into_tord_session_complete_desc2));
        errorDesc3.setText(getString(R.string.into_tord_session_complete_desc3));

        builder.setView(view);
        builder.setPositiveButton(R.string.into_btn_yes, (dialog, which) -> showRateDialog());
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();

        // Button text size in pixels: 14 dp, or 15 dp with large text; tablet options 1 and 2 both
        // raise it to 17 or 18 dp. getButton only returns the buttons after show(), so these lines
        // must follow mAlertDialog.show().
        float buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
    }

    /**
     * Ends the session locally after the paid rating step. It cancels every notification id stored
     * on mTordObject, then marks the game as ended in helper (tordAction 7, ended reason 11,
     * session status 3) and tells the game list fragments to refresh. Nothing happens when
     * mTordObject is null.
     */
    private void deleteTordSession() {
        if (mTordObject == null) {
            return;
        }

        // Every notification id the game object carries is cancelled, so no stale notification can
        // reopen a finished game.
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

        // These helper updates write the ended state. updateTordLastUpdatedTime stamps the current
        // time, and updateTordAction sets 7, the action that checkActivityStatus routes to
        // GameEndedActivity.
        helper.updateTordSessionStatus(mTordObject.getGameId(), 3);
        helper.updateAddNewEndedGame(mTordObject.getGameId(), 1);
        helper.updateAddNewTordGame(mTordObject.getGameId(), 0);
        helper.updateAddNewEndedGameViewed(2, 0);
        helper.updateInviteResponseStatus(mTordObject.getGameId(), 1);
        helper.updateTordLastUpdatedTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime());
        helper.updateTordAction(mTordObject.getGameId(), 7);
        helper.updateGameEndedReason(mTordObject.getGameId(), 11);

        // The first event removes this game from the active list by id; the second refreshes the
        // ended-games list.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mTordObject.getGameId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);

        // A plain finish with mFinishing unchanged, so the slide-back animation applies unless an
        // earlier path already set the flag.
        finish();
    }

    /**
     * Dismisses the current dialog on the UI thread, so it can be called from handler callbacks
     * and from MyHandler. After dismissal the dialog object stays in mProgressDialog, which keeps
     * the null checks elsewhere passing.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * The banner is hidden and no ad request is made here; the lifecycle methods still forward
     * pause, resume and destroy under the preference checks.
     */
    private void initAds() {
        mAdView.setVisibility(View.GONE);
    }

    /**
     * Loads mTordObject, clears this game's notifications, and fills the header. If a truth or
     * dare request is still pending, it restores the progress dialog and a timeout. With neither a
     * saved state nor intent extras, mTordObject stays null and the header is left as laid out.
     */
    private void initData(Bundle savedInstanceState) {
        // On re-creation the saved bundle wins over the intent. onRestoreInstanceState is called
        // directly here so mTordObject is set before the code below reads it.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            mTordObject = getIntent().getExtras().getParcelable("tordObject");
            // When opened from a notification, isInFront is set true before the broadcasts. If
            // this instance also receives localTordFinishActivity, it therefore stays open, while
            // older instances that are not in front close.
            if (getIntent().hasExtra("notification")) {
                isInFront = true;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
            }
        }

        if (mTordObject != null) {
            // Resets the ping counter for this game to 0, since the screen is now open.
            helper.updateTotalPingsSent(mTordObject.getGameId(), 0);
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

            // May finish this screen and open another one. The header setup below still runs on
            // this instance afterwards.
            checkActivityStatus();

            String recipientUsername = mTordObject.getRecipientUsername();
            String user = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);
            mUsername.setText(user);

            // Avatar radius and image filter depend on the tablet option: any value above 0 gives
            // a 22.5 dp radius with filter "48_48" replaced by "60_60"; 0 keeps 20 dp and "48_48".
            int round;
            String filter = "48_48";

            if (AndroidUtilities.getTabletOption() > 0) {
                round = AndroidUtilities.dp(22.5f);
                filter = "60_60";
            } else {
                round = AndroidUtilities.dp(20);
            }

            // Pivot at the top-left corner, so any scaling of the avatar grows from that corner.
            mProfilePhoto.setRoundRadius(round);
            mProfilePhoto.setPivotX(0);
            mProfilePhoto.setPivotY(0);

            String imageUrl;

            // The preference alwaysShowNSFW defaults to 1, which always uses the small profile
            // image. With any other value, a recipient flagged with getRecipientProfileIsNSFW() ==
            // 1 gets the NSFW image URL instead.
            if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                imageUrl = mTordObject.getRecipientProfileSmall();
            } else {
                if (mTordObject.getRecipientProfileIsNSFW() == 1) {
                    imageUrl = mTordObject.getRecipientProfileNSFW();
                } else {
                    imageUrl = mTordObject.getRecipientProfileSmall();
                }
            }

            mProfilePhoto.setImage(imageUrl, filter, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));

            // The lives counter appears only when the game uses lives (getGameLives() == 1).
            // Otherwise it keeps its layout visibility.
            if (mTordObject.getGameLives() == 1) {
                mIntoLivesText.setVisibility(View.VISIBLE);
                mIntoLivesText.setText(String.valueOf(mTordObject.getAcctIdLivesLeft()));
            }

            // The paid-profile badge can show only together with the verified badge: a paid but
            // unverified recipient shows neither.
            if (mTordObject.getRecipientVerified() == 1) {
                mVerified.setVisibility(View.VISIBLE);
                if (mTordObject.getRecipientProfileType() == 1) {
                    mPaidProfile.setVisibility(View.VISIBLE);
                }
            }

            // The favourite star reflects the local favourites table, not a field of the game
            // object, so toggling it in onMoreClicked stays in sync.
            if (helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
                mFavorite.setVisibility(View.VISIBLE);
            }

            // Mirrored games (mode 2 with play style 2) count mirrored turns; all others count
            // traditional turns. setRoundProgress then appends " / 5" or " / 3" in the same way.
            int round_completed = mTordObject.getGameTraditionalTotalCompletedTurns();
            if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
                round_completed = mTordObject.getGameMirroredTotalCompletedTurns();
            }
            setRoundProgress(String.valueOf(round_completed));

            // The pending-choice fields are read from the stored row, because onDareHolderClicked
            // and onTruthHolderClicked write them to helper and not to the parcel.
            TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
            if (tordObject == null) {
                return;
            }

            // show the progress dialog again while a truth or dare request is still pending
            if (AndroidUtilities.getCurrentTime() < tordObject.getChoiceResponseStatusTime() &&
                    tordObject.getChoiceResponseStatus() == 0) {

                // A fresh timeout replaces the one lost with the previous instance. Example: a
                // request sent at time 1,000,000 has deadline 1,090,000; reopening at 1,030,000
                // with status still 0 shows the dialog again and queues a 60,000 ms timeout. Type
                // 1 uses what 0 (truth); any other type uses what 1 (dare).
                Message msg = Message.obtain();
                if (tordObject.getChoiceResponseType() == 1) {
                    msg.what = 0;
                    msg.obj = mTordObject.getGameId();
                    mHandler.sendMessageDelayed(msg, 60000);
                    showProgressBar(getString(R.string.into_progress_dialog_creating_truth), 1);
                } else {
                    msg.what = 1;
                    msg.obj = mTordObject.getGameId();
                    mHandler.sendMessageDelayed(msg, 60000);
                    showProgressBar(getString(R.string.into_progress_dialog_creating_dare), 2);
                }
            }
        }
    }

    /**
     * Gives the back and more buttons circular selector backgrounds 42 dp across. Two separate
     * drawables are created because the two views must not share one drawable's state.
     */
    private void initDrawables() {
        Drawable dr1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable dr2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));

        mBack.setBackground(dr1);
        mMore.setBackground(dr2);
    }

    /**
     * Builds the first progress dialog with the tord style, or the tablet variant for tablet
     * options 1 and 2. It is not shown here. Its existence is what lets showProgressBar,
     * hideProgressBar and the progress events work.
     */
    private void initProgressDialog() {
        int style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
        if (AndroidUtilities.getTabletOption() == 1) {
            style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
        }

        // ProgressDialog takes its theme only in the constructor, which is why showProgressBar
        // replaces the dialog instead of restyling this one.
        mProgressDialog = new ProgressDialog(this, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Looks up views, attaches click handlers and registers all NotificationCenter observers. The
     * observers must be registered before initData posts localTordFinishActivity; each one is
     * removed again in onDestroy.
     */
    private void initViews() {
        // MyHandler keeps only a weak reference to this activity, so queued 60 s or 90 s timeouts
        // do not keep a closed screen in memory.
        mHandler = new MyHandler(this);
        mCenterIcon = findViewById(R.id.into_create_icon);
        mAdView = findViewById(R.id.adView);
        mBack = findViewById(R.id.into_back);
        // The back button goes through onBackPressed, so the task-root check there also applies to
        // taps on it.
        mBack.setOnClickListener(view -> onBackPressed());
        mUsername = findViewById(R.id.into_username);
        // Tapping either the toolbar or the avatar opens the opponent's profile.
        findViewById(R.id.into_toolbar).setOnClickListener(view -> onToolbarClicked());
        mProfilePhoto = findViewById(R.id.into_image);
        mProfilePhoto.setOnClickListener(view -> onToolbarClicked());
        mIntoLivesText = findViewById(R.id.into_lives_text);
        mRoundProgress = findViewById(R.id.into_round_progress);

        // The view with id into_btn_truth_holder starts the truth request. OnSingleClickListener
        // is used to avoid starting two requests from fast repeated taps.
        final ConstraintLayout mDareButton = findViewById(R.id.into_btn_truth_holder);
        mDareButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onTruthHolderClicked();
            }
        });

        // The view with id into_btn_dare_holder starts the dare request, with the same
        // single-click guard.
        final ConstraintLayout mTruthButton = findViewById(R.id.into_btn_dare_holder);
        mTruthButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onDareHolderClicked();
            }
        });

        mVerified = findViewById(R.id.verified_indicator);
        mFavorite = findViewById(R.id.favorite_indicator);
        mPaidProfile = findViewById(R.id.into_profile_verified);

        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(view -> onMoreClicked());

        // Each event registered here is handled in didReceivedNotification; emojiDidLoad is
        // registered but has no branch there.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordChoiceReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordCreateTruthSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordCreateTruthProgress);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordCreateTruthSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordCreateDareSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordCreateDareProgress);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordCreateDareSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Fills the five history slots of the history sheet with what the opponent sent to this
     * player. A slot is filled when its received choice value is above 0. The same view is reused
     * when tabs switch, so each branch sets the visibility of every element in its slot.
     */
    private void loadReceivedHistory(View v) {
        // Slot 1 example: choice 1 gives the truth background, and 2 or any other positive value
        // gives the dare background. A reaction value of 0 hides the reaction icon, and an empty
        // reaction message hides the message button.
        if (mTordObject.getGameAnswerChoiceReceived1() > 0) {
            ImageView mMessage1 = ViewUtil.findById(v, R.id.into_message_1);
            // A fresh selector is built for each slot because one drawable instance cannot back
            // several views at once.
            Drawable dr = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage1.setBackground(dr);

            // Tapping opens the reaction message of received slot 1; showMessageHistory reads it
            // from the stored row, not from mTordObject.
            mMessage1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, true);
                }
            });

            ImageView mReaction1 = ViewUtil.findById(v, R.id.into_reaction_1);
            mReaction1.setVisibility(View.VISIBLE);

            ImageView mRate1 = ViewUtil.findById(v, R.id.into_rate_1);
            mRate1.setVisibility(View.VISIBLE);

            ImageView mChoice1Backdrop = ViewUtil.findById(v, R.id.into_choice_1);
            mChoice1Backdrop.setVisibility(View.VISIBLE);
            mChoice1Backdrop.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView mChoice1Count = ViewUtil.findById(v, R.id.into_choice_1_count);
            mChoice1Count.setVisibility(View.VISIBLE);

            TextView mChoice1Value = ViewUtil.findById(v, R.id.into_choice_1_text);
            mChoice1Value.setVisibility(View.VISIBLE);

            String choice = mTordObject.getGameAnswerChoiceTextReceived1();

            // A reaction above 0 is turned into an icon by AndroidUtilities.getReactionDrawable; 0
            // or below hides the icon.
            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                mReaction1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived1()));
            } else {
                mReaction1.setVisibility(View.GONE);
            }

            mMessage1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1()) ? View.GONE : View.VISIBLE);

            // A rate of -1 means not rated and clears the image. 1 shows thumbs up and any other
            // value thumbs down.
            if (mTordObject.getGameAnswerRateReceived1() > -1) {
                mRate1.setImageResource(mTordObject.getGameAnswerRateReceived1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate1.setImageDrawable(null);
            }

            mChoice1Value.setText(choice);

            ImageView mChoice1Icon = ViewUtil.findById(v, R.id.into_choice_1_icon);
            mChoice1Icon.setVisibility(View.VISIBLE);
        } else {
            TextView mChoice1Value = ViewUtil.findById(v, R.id.into_choice_1_text);
            mChoice1Value.setVisibility(View.VISIBLE);
            mChoice1Value.setText(getString(R.string.no_received_history));

            ImageView mMessage1 = ViewUtil.findById(v, R.id.into_message_1);
            mMessage1.setVisibility(View.GONE);

            ImageView mReaction1 = ViewUtil.findById(v, R.id.into_reaction_1);
            mReaction1.setVisibility(View.GONE);

            ImageView mRate1 = ViewUtil.findById(v, R.id.into_rate_1);
            mRate1.setVisibility(View.GONE);

            TextView mChoice1Count = ViewUtil.findById(v, R.id.into_choice_1_count);
            mChoice1Count.setVisibility(View.INVISIBLE);

            ImageView mChoice1Backdrop = ViewUtil.findById(v, R.id.into_choice_1);
            mChoice1Backdrop.setVisibility(View.INVISIBLE);

            ImageView mChoice1Icon = ViewUtil.findById(v, R.id.into_choice_1_icon);
            mChoice1Icon.setVisibility(View.INVISIBLE);
        }

        // Slot 2 follows the same rules as slot 1 using the received-2 fields.
        if (mTordObject.getGameAnswerChoiceReceived2() > 0) {
            ImageView mMessage2 = ViewUtil.findById(v, R.id.into_message_2);
            Drawable dr = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage2.setBackground(dr);
            mMessage2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, true);
                }
            });

            ImageView mReaction2 = ViewUtil.findById(v, R.id.into_reaction_2);
            mReaction2.setVisibility(View.VISIBLE);

            ImageView mRate2 = ViewUtil.findById(v, R.id.into_rate_2);
            mRate2.setVisibility(View.VISIBLE);

            ImageView mChoice2Backdrop = ViewUtil.findById(v, R.id.into_choice_2);
            mChoice2Backdrop.setVisibility(View.VISIBLE);
            mChoice2Backdrop.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView mChoice2Count = ViewUtil.findById(v, R.id.into_choice_2_count);
            mChoice2Count.setVisibility(View.VISIBLE);

            TextView mChoice2Value = ViewUtil.findById(v, R.id.into_choice_2_text);
            mChoice2Value.setVisibility(View.VISIBLE);

            String choice2 = mTordObject.getGameAnswerChoiceTextReceived2();

            // Debug output of the slot-2 reaction and rate values; it does not change the display.
            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());

            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                mReaction2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived2()));
            } else {
                mReaction2.setVisibility(View.GONE);
            }

            mMessage2.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived2() > -1) {
                mRate2.setImageResource(mTordObject.getGameAnswerRateReceived2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate2.setImageDrawable(null);
            }

            mChoice2Value.setText(choice2);

            ImageView mChoice2Icon = ViewUtil.findById(v, R.id.into_choice_2_icon);
            mChoice2Icon.setVisibility(View.VISIBLE);
        } else {
            TextView mChoice2Value = ViewUtil.findById(v, R.id.into_choice_2_text);
            mChoice2Value.setVisibility(View.GONE);

            ImageView mMessage2 = ViewUtil.findById(v, R.id.into_message_2);
            mMessage2.setVisibility(View.GONE);

            ImageView mReaction2 = ViewUtil.findById(v, R.id.into_reaction_2);
            mReaction2.setVisibility(View.GONE);

            ImageView mRate2 = ViewUtil.findById(v, R.id.into_rate_2);
            mRate2.setVisibility(View.GONE);

            TextView mChoice2Count = ViewUtil.findById(v, R.id.into_choice_2_count);
            mChoice2Count.setVisibility(View.GONE);

            ImageView mChoice2Backdrop = ViewUtil.findById(v, R.id.into_choice_2);
            mChoice2Backdrop.setVisibility(View.GONE);

            ImageView mChoice2Icon = ViewUtil.findById(v, R.id.into_choice_2_icon);
            mChoice2Icon.setVisibility(View.GONE);
        }

        // Slot 3 follows the same rules using the received-3 fields.
        if (mTordObject.getGameAnswerChoiceReceived3() > 0) {
            ImageView mMessage3 = ViewUtil.findById(v, R.id.into_message_3);
            Drawable dr = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage3.setBackground(dr);
            mMessage3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, true);
                }
            });

            ImageView mReaction3 = ViewUtil.findById(v, R.id.into_reaction_3);
            mReaction3.setVisibility(View.VISIBLE);

            ImageView mRate3 = ViewUtil.findById(v, R.id.into_rate_3);
            mRate3.setVisibility(View.VISIBLE);

            ImageView mChoice3Backdrop = ViewUtil.findById(v, R.id.into_choice_3);
            mChoice3Backdrop.setVisibility(View.VISIBLE);
            mChoice3Backdrop.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView mChoice3Count = ViewUtil.findById(v, R.id.into_choice_3_count);
            mChoice3Count.setVisibility(View.VISIBLE);

            TextView mChoice3Value = ViewUtil.findById(v, R.id.into_choice_3_text);
            mChoice3Value.setVisibility(View.VISIBLE);

            String choice3 = mTordObject.getGameAnswerChoiceTextReceived3();

            if (mTordObject.getGameAnswerReactionReceived3() > 0) {
                mReaction3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived3()));
            } else {
                mReaction3.setVisibility(View.GONE);
            }

            mMessage3.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived3() > -1) {
                mRate3.setImageResource(mTordObject.getGameAnswerRateReceived3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate3.setImageDrawable(null);
            }

            mChoice3Value.setText(choice3);
            ImageView mChoice3Icon = ViewUtil.findById(v, R.id.into_choice_3_icon);
            mChoice3Icon.setVisibility(View.VISIBLE);
        } else {
            TextView mChoice3Value = ViewUtil.findById(v, R.id.into_choice_3_text);
            mChoice3Value.setVisibility(View.GONE);

            ImageView mMessage3 = ViewUtil.findById(v, R.id.into_message_3);
            mMessage3.setVisibility(View.GONE);

            ImageView mReaction3 = ViewUtil.findById(v, R.id.into_reaction_3);
            mReaction3.setVisibility(View.GONE);

            ImageView mRate3 = ViewUtil.findById(v, R.id.into_rate_3);
            mRate3.setVisibility(View.GONE);

            TextView mChoice3Count = ViewUtil.findById(v, R.id.into_choice_3_count);
            mChoice3Count.setVisibility(View.GONE);

            ImageView mChoice3Backdrop = ViewUtil.findById(v, R.id.into_choice_3);
            mChoice3Backdrop.setVisibility(View.GONE);

            ImageView mChoice3Icon = ViewUtil.findById(v, R.id.into_choice_3_icon);
            mChoice3Icon.setVisibility(View.GONE);
        }

        // Slot 4 follows the same rules using the received-4 fields.
        if (mTordObject.getGameAnswerChoiceReceived4() > 0) {
            ImageView mMessage4 = ViewUtil.findById(v, R.id.into_message_4);
            Drawable dr = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage4.setBackground(dr);
            mMessage4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, true);
                }
            });
            ImageView mReaction4 = ViewUtil.findById(v, R.id.into_reaction_4);
            mReaction4.setVisibility(View.VISIBLE);

            ImageView mRate4 = ViewUtil.findById(v, R.id.into_rate_4);
            mRate4.setVisibility(View.VISIBLE);

            ImageView mChoice4Backdrop = ViewUtil.findById(v, R.id.into_choice_4);
            mChoice4Backdrop.setVisibility(View.VISIBLE);
            mChoice4Backdrop.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView mChoice4Count = ViewUtil.findById(v, R.id.into_choice_4_count);
            mChoice4Count.setVisibility(View.VISIBLE);

            TextView mChoice4Value = ViewUtil.findById(v, R.id.into_choice_4_text);
            mChoice4Value.setVisibility(View.VISIBLE);

            String choice4 = mTordObject.getGameAnswerChoiceTextReceived4();

            if (mTordObject.getGameAnswerReactionReceived4() > 0) {
                mReaction4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived4()));
            } else {
                mReaction4.setVisibility(View.GONE);
            }

            mMessage4.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived4() > -1) {
                mRate4.setImageResource(mTordObject.getGameAnswerRateReceived4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate4.setImageDrawable(null);
            }

            mChoice4Value.setText(choice4);
            ImageView mChoice4Icon = ViewUtil.findById(v, R.id.into_choice_4_icon);
            mChoice4Icon.setVisibility(View.VISIBLE);
        } else {
            TextView mChoice4Value = ViewUtil.findById(v, R.id.into_choice_4_text);
            mChoice4Value.setVisibility(View.GONE);

            ImageView mMessage4 = ViewUtil.findById(v, R.id.into_message_4);
            mMessage4.setVisibility(View.GONE);

            ImageView mReaction4 = ViewUtil.findById(v, R.id.into_reaction_4);
            mReaction4.setVisibility(View.GONE);

            ImageView mRate4 = ViewUtil.findById(v, R.id.into_rate_4);
            mRate4.setVisibility(View.GONE);

            TextView mChoice4Count = ViewUtil.findById(v, R.id.into_choice_4_count);
            mChoice4Count.setVisibility(View.GONE);

            ImageView mChoice4Backdrop = ViewUtil.findById(v, R.id.into_choice_4);
            mChoice4Backdrop.setVisibility(View.GONE);

            ImageView mChoice4Icon = ViewUtil.findById(v, R.id.into_choice_4_icon);
            mChoice4Icon.setVisibility(View.GONE);
        }

        // Slot 5 uses the received-5 fields. It has no icon view handling, so its icon visibility
        // is whatever the layout sets.
        if (mTordObject.getGameAnswerChoiceReceived5() > 0) {
            ImageView mMessage5 = ViewUtil.findById(v, R.id.into_message_5);
            Drawable dr = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage5.setBackground(dr);
            mMessage5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, true);
                }
            });

            ImageView mReaction5 = ViewUtil.findById(v, R.id.into_reaction_5);
            mReaction5.setVisibility(View.VISIBLE);

            ImageView mRate5 = ViewUtil.findById(v, R.id.into_rate_5);
            mRate5.setVisibility(View.VISIBLE);

            ImageView mChoice5Backdrop = ViewUtil.findById(v, R.id.into_choice_5);
            mChoice5Backdrop.setVisibility(View.VISIBLE);
            mChoice5Backdrop.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView mChoice5Count = ViewUtil.findById(v, R.id.into_choice_5_count);
            mChoice5Count.setVisibility(View.VISIBLE);

            TextView mChoice5Value = ViewUtil.findById(v, R.id.into_choice_5_text);
            mChoice5Value.setVisibility(View.VISIBLE);

            String choice5 = mTordObject.getGameAnswerChoiceTextReceived5();

            if (mTordObject.getGameAnswerReactionReceived5() > 0) {
                mReaction5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived5()));
            } else {
                mReaction5.setVisibility(View.GONE);
            }

            mMessage5.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived5() > -1) {
                mRate5.setImageResource(mTordObject.getGameAnswerRateReceived5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate5.setImageDrawable(null);
            }

            mChoice5Value.setText(choice5);
        } else {
            ImageView mMessage5 = ViewUtil.findById(v, R.id.into_message_5);
            mMessage5.setVisibility(View.GONE);

            ImageView mReaction5 = ViewUtil.findById(v, R.id.into_reaction_5);
            mReaction5.setVisibility(View.GONE);

            ImageView mRate5 = ViewUtil.findById(v, R.id.into_rate_5);
            mRate5.setVisibility(View.GONE);

            TextView mChoice5Count = ViewUtil.findById(v, R.id.into_choice_5_count);
            mChoice5Count.setVisibility(View.GONE);

            ImageView mChoice5Backdrop = ViewUtil.findById(v, R.id.into_choice_5);
            mChoice5Backdrop.setVisibility(View.GONE);

            TextView mChoice5Value = ViewUtil.findById(v, R.id.into_choice_5_text);
            mChoice5Value.setVisibility(View.GONE);
        }
    }

    /**
     * Same layout and rules as loadReceivedHistory, but reads the sent fields: choice, text,
     * reaction and rate use the Sent getters, and the reaction message uses
     * getGameReactionMessage1 to 5. Message taps open showMessageHistory with received set to
     * false.
     */
    private void loadSentHistory(View v) {
        if (mTordObject.getGameAnswerChoiceSent1() > 0) {
            ImageView mMessage1 = ViewUtil.findById(v, R.id.into_message_1);
            Drawable dr = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage1.setBackground(dr);
            mMessage1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, false);
                }
            });

            ImageView mReaction1 = ViewUtil.findById(v, R.id.into_reaction_1);
            mReaction1.setVisibility(View.VISIBLE);

            ImageView mRate1 = ViewUtil.findById(v, R.id.into_rate_1);
            mRate1.setVisibility(View.VISIBLE);

            ImageView mChoice1Backdrop = ViewUtil.findById(v, R.id.into_choice_1);
            mChoice1Backdrop.setVisibility(View.VISIBLE);
            mChoice1Backdrop.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView mChoice1Count = ViewUtil.findById(v, R.id.into_choice_1_count);
            mChoice1Count.setVisibility(View.VISIBLE);

            TextView mChoice1Value = ViewUtil.findById(v, R.id.into_choice_1_text);
            mChoice1Value.setVisibility(View.VISIBLE);

            String choice1 = mTordObject.getGameAnswerChoiceTextSent1();

            if (mTordObject.getGameAnswerReactionSent1() > 0) {
                mReaction1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent1()));
            } else {
                mReaction1.setVisibility(View.GONE);
            }

            // Sent slots use the getGameReactionMessageN getters without "Sent" in the name;
            // showMessageHistory picks the same getters when received is false.
            mMessage1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage1()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent1() > -1) {
                mRate1.setImageResource(mTordObject.getGameAnswerRateSent1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate1.setImageDrawable(null);
            }

            mChoice1Value.setText(choice1);
            ImageView mChoice1Icon = ViewUtil.findById(v, R.id.into_choice_1_icon);
            mChoice1Icon.setVisibility(View.VISIBLE);
        } else {
            // With nothing sent, slot 1 shows the "no sent history" text and keeps its row height
            // through INVISIBLE decorations.
            TextView mChoice1Value = ViewUtil.findById(v, R.id.into_choice_1_text);
            mChoice1Value.setVisibility(View.VISIBLE);
            mChoice1Value.setText(getString(R.string.no_sent_history));

            ImageView mMessage1 = ViewUtil.findById(v, R.id.into_message_1);
            mMessage1.setVisibility(View.GONE);

            ImageView mReaction1 = ViewUtil.findById(v, R.id.into_reaction_1);
            mReaction1.setVisibility(View.GONE);

            ImageView mRate1 = ViewUtil.findById(v, R.id.into_rate_1);
            mRate1.setVisibility(View.GONE);

            TextView mChoice1Count = ViewUtil.findById(v, R.id.into_choice_1_count);
            mChoice1Count.setVisibility(View.INVISIBLE);

            ImageView mChoice1Backdrop = ViewUtil.findById(v, R.id.into_choice_1);
            mChoice1Backdrop.setVisibility(View.INVISIBLE);

            ImageView mChoice1Icon = ViewUtil.findById(v, R.id.into_choice_1_icon);
            mChoice1Icon.setVisibility(View.INVISIBLE);
        }

        // Slot 2 of the sent history, same rules as slot 1.
        if (mTordObject.getGameAnswerChoiceSent2() > 0) {
            ImageView mMessage2 = ViewUtil.findById(v, R.id.into_message_2);
            Drawable dr = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage2.setBackground(dr);
            mMessage2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, false);
                }
            });

            ImageView mReaction2 = ViewUtil.findById(v, R.id.into_reaction_2);
            mReaction2.setVisibility(View.VISIBLE);

            ImageView mRate2 = ViewUtil.findById(v, R.id.into_rate_2);
            mRate2.setVisibility(View.VISIBLE);

            ImageView mChoice2Backdrop = ViewUtil.findById(v, R.id.into_choice_2);
            mChoice2Backdrop.setVisibility(View.VISIBLE);
            mChoice2Backdrop.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView mChoice2Count = ViewUtil.findById(v, R.id.into_choice_2_count);
            mChoice2Count.setVisibility(View.VISIBLE);

            TextView mChoice2Value = ViewUtil.findById(v, R.id.into_choice_2_text);
            mChoice2Value.setVisibility(View.VISIBLE);

            String choice2 = mTordObject.getGameAnswerChoiceTextSent2();

            // Debug output of the sent slot-2 reaction and rate.
            Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
            Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());

            if (mTordObject.getGameAnswerReactionSent2() > 0) {
                mReaction2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent2()));
            } else {
                mReaction2.setVisibility(View.GONE);
            }

            mMessage2.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage2()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent2() > -1) {
                mRate2.setImageResource(mTordObject.getGameAnswerRateSent2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate2.setImageDrawable(null);
            }

            mChoice2Value.setText(choice2);
            ImageView mChoice2Icon = ViewUtil.findById(v, R.id.into_choice_2_icon);
            mChoice2Icon.setVisibility(View.VISIBLE);
        } else {
            TextView mChoice2Value = ViewUtil.findById(v, R.id.into_choice_2_text);
            mChoice2Value.setVisibility(View.GONE);

            ImageView mMessage2 = ViewUtil.findById(v, R.id.into_message_2);
            mMessage2.setVisibility(View.GONE);

            ImageView mReaction2 = ViewUtil.findById(v, R.id.into_reaction_2);
            mReaction2.setVisibility(View.GONE);

            ImageView mRate2 = ViewUtil.findById(v, R.id.into_rate_2);
            mRate2.setVisibility(View.GONE);

            TextView mChoice2Count = ViewUtil.findById(v, R.id.into_choice_2_count);
            mChoice2Count.setVisibility(View.GONE);

            ImageView mChoice2Backdrop = ViewUtil.findById(v, R.id.into_choice_2);
            mChoice2Backdrop.setVisibility(View.GONE);

            ImageView mChoice2Icon = ViewUtil.findById(v, R.id.into_choice_2_icon);
            mChoice2Icon.setVisibility(View.GONE);
        }

        // Slot 3 of the sent history.
        if (mTordObject.getGameAnswerChoiceSent3() > 0) {
            ImageView mMessage3 = ViewUtil.findById(v, R.id.into_message_3);
            Drawable dr = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage3.setBackground(dr);
            mMessage3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, false);
                }
            });

            ImageView mReaction3 = ViewUtil.findById(v, R.id.into_reaction_3);
            mReaction3.setVisibility(View.VISIBLE);

            ImageView mRate3 = ViewUtil.findById(v, R.id.into_rate_3);
            mRate3.setVisibility(View.VISIBLE);

            ImageView mChoice3Backdrop = ViewUtil.findById(v, R.id.into_choice_3);
            mChoice3Backdrop.setVisibility(View.VISIBLE);
            mChoice3Backdrop.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView mChoice3Count = ViewUtil.findById(v, R.id.into_choice_3_count);
            mChoice3Count.setVisibility(View.VISIBLE);

            TextView mChoice3Value = ViewUtil.findById(v, R.id.into_choice_3_text);
            mChoice3Value.setVisibility(View.VISIBLE);

            String choice3 = mTordObject.getGameAnswerChoiceTextSent3();

            if (mTordObject.getGameAnswerReactionSent3() > 0) {
                mReaction3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent3()));
            } else {
                mReaction3.setVisibility(View.GONE);
            }

            mMessage3.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage3()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent3() > -1) {
                mRate3.setImageResource(mTordObject.getGameAnswerRateSent3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate3.setImageDrawable(null);
            }

            mChoice3Value.setText(choice3);
            ImageView mChoice3Icon = ViewUtil.findById(v, R.id.into_choice_3_icon);
            mChoice3Icon.setVisibility(View.VISIBLE);
        } else {
            TextView mChoice3Value = ViewUtil.findById(v, R.id.into_choice_3_text);
            mChoice3Value.setVisibility(View.GONE);

            ImageView mMessage3 = ViewUtil.findById(v, R.id.into_message_3);
            mMessage3.setVisibility(View.GONE);

            ImageView mReaction3 = ViewUtil.findById(v, R.id.into_reaction_3);
            mReaction3.setVisibility(View.GONE);

            ImageView mRate3 = ViewUtil.findById(v, R.id.into_rate_3);
            mRate3.setVisibility(View.GONE);

            TextView mChoice3Count = ViewUtil.findById(v, R.id.into_choice_3_count);
            mChoice3Count.setVisibility(View.GONE);

            ImageView mChoice3Backdrop = ViewUtil.findById(v, R.id.into_choice_3);
            mChoice3Backdrop.setVisibility(View.GONE);

            ImageView mChoice3Icon = ViewUtil.findById(v, R.id.into_choice_3_icon);
            mChoice3Icon.setVisibility(View.GONE);
        }

        // Slot 4 of the sent history.
        if (mTordObject.getGameAnswerChoiceSent4() > 0) {
            ImageView mMessage4 = ViewUtil.findById(v, R.id.into_message_4);
            Drawable dr = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage4.setBackground(dr);
            mMessage4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, false);
                }
            });

            ImageView mReaction4 = ViewUtil.findById(v, R.id.into_reaction_4);
            mReaction4.setVisibility(View.VISIBLE);

            ImageView mRate4 = ViewUtil.findById(v, R.id.into_rate_4);
            mRate4.setVisibility(View.VISIBLE);

            ImageView mChoice4Backdrop = ViewUtil.findById(v, R.id.into_choice_4);
            mChoice4Backdrop.setVisibility(View.VISIBLE);
            mChoice4Backdrop.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView mChoice4Count = ViewUtil.findById(v, R.id.into_choice_4_count);
            mChoice4Count.setVisibility(View.VISIBLE);

            TextView mChoice4Value = ViewUtil.findById(v, R.id.into_choice_4_text);
            mChoice4Value.setVisibility(View.VISIBLE);

            String choice4 = mTordObject.getGameAnswerChoiceTextSent4();

            if (mTordObject.getGameAnswerReactionSent4() > 0) {
                mReaction4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent4()));
            } else {
                mReaction4.setVisibility(View.GONE);
            }

            mMessage4.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage4()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent4() > -1) {
                mRate4.setImageResource(mTordObject.getGameAnswerRateSent4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate4.setImageDrawable(null);
            }

            mChoice4Value.setText(choice4);
            ImageView mChoice4Icon = ViewUtil.findById(v, R.id.into_choice_4_icon);
            mChoice4Icon.setVisibility(View.VISIBLE);
        } else {
            TextView mChoice4Value = ViewUtil.findById(v, R.id.into_choice_4_text);
            mChoice4Value.setVisibility(View.GONE);

            ImageView mMessage4 = ViewUtil.findById(v, R.id.into_message_4);
            mMessage4.setVisibility(View.GONE);

            ImageView mReaction4 = ViewUtil.findById(v, R.id.into_reaction_4);
            mReaction4.setVisibility(View.GONE);

            ImageView mRate4 = ViewUtil.findById(v, R.id.into_rate_4);
            mRate4.setVisibility(View.GONE);

            TextView mChoice4Count = ViewUtil.findById(v, R.id.into_choice_4_count);
            mChoice4Count.setVisibility(View.GONE);

            ImageView mChoice4Backdrop = ViewUtil.findById(v, R.id.into_choice_4);
            mChoice4Backdrop.setVisibility(View.GONE);

            ImageView mChoice4Icon = ViewUtil.findById(v, R.id.into_choice_4_icon);
            mChoice4Icon.setVisibility(View.GONE);
        }

        // Slot 5 of the sent history; as in the received version, the icon is not touched.
        if (mTordObject.getGameAnswerChoiceSent5() > 0) {
            ImageView mMessage5 = ViewUtil.findById(v, R.id.into_message_5);
            Drawable dr = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage5.setBackground(dr);
            mMessage5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, false);
                }
            });

            ImageView mReaction5 = ViewUtil.findById(v, R.id.into_reaction_5);
            mReaction5.setVisibility(View.VISIBLE);

            ImageView mRate5 = ViewUtil.findById(v, R.id.into_rate_5);
            mRate5.setVisibility(View.VISIBLE);

            ImageView mChoice5Backdrop = ViewUtil.findById(v, R.id.into_choice_5);
            mChoice5Backdrop.setVisibility(View.VISIBLE);
            mChoice5Backdrop.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView mChoice5Count = ViewUtil.findById(v, R.id.into_choice_5_count);
            mChoice5Count.setVisibility(View.VISIBLE);

            TextView mChoice5Value = ViewUtil.findById(v, R.id.into_choice_5_text);
            mChoice5Value.setVisibility(View.VISIBLE);

            String choice5 = mTordObject.getGameAnswerChoiceTextSent5();

            if (mTordObject.getGameAnswerReactionSent5() > 0) {
                mReaction5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent5()));
            } else {
                mReaction5.setVisibility(View.GONE);
            }

            mMessage5.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage5()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent5() > -1) {
                mRate5.setImageResource(mTordObject.getGameAnswerRateSent5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate5.setImageDrawable(null);
            }

            mChoice5Value.setText(choice5);
        } else {
            ImageView mMessage5 = ViewUtil.findById(v, R.id.into_message_5);
            mMessage5.setVisibility(View.GONE);

            ImageView mReaction5 = ViewUtil.findById(v, R.id.into_reaction_5);
            mReaction5.setVisibility(View.GONE);

            ImageView mRate5 = ViewUtil.findById(v, R.id.into_rate_5);
            mRate5.setVisibility(View.GONE);

            TextView mChoice5Count = ViewUtil.findById(v, R.id.into_choice_5_count);
            mChoice5Count.setVisibility(View.GONE);

            ImageView mChoice5Backdrop = ViewUtil.findById(v, R.id.into_choice_5);
            mChoice5Backdrop.setVisibility(View.GONE);

            TextView mChoice5Value = ViewUtil.findById(v, R.id.into_choice_5_text);
            mChoice5Value.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a dare request. A deleted opponent gets a toast, and a blocked one gets the block
     * dialog; both return before any request. Otherwise the dare progress dialog appears at once
     * and the rest runs when the network check answers.
     */
    private void onDareHolderClicked() {
        int recipientAccountId = mTordObject.getRecipientAcctId();

        // The deleted check comes first, so a user who is both deleted and blocked sees only the
        // deleted toast.
        if (helper.hasUserBeenDeleted(recipientAccountId)) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.isUserBlocked(recipientAccountId)) {
            onBlockDialog(mTordObject.getRecipientUsername(), recipientAccountId);
            return;
        }

        showProgressBar(getString(R.string.into_progress_dialog_creating_dare), 2);
        // The handler treats what == 1 as network available and any other value as failure. On
        // failure it hides the dialog and shows a connection toast; nothing is stored.
        mNetworkHandler2 = new Handler(msg -> {
            if (msg.what == 1) {
                Message msg1 = Message.obtain();
                msg1.what = 1;
                msg1.obj = mTordObject.getGameId();
                // Arms the dare timeout (what 1) for 90,000 ms. If neither
                // localTordCreateDareSentSuccess nor localTordCreateDareSentFailed removes it
                // first, MyHandler marks the request failed.
                mHandler.sendMessageDelayed(msg1, 90000);

                // Stores the pending state: status 0, a deadline 90,000 after now, and type 2.
                // initData reads these to restore the dialog if the screen is re-created before an
                // answer arrives.
                helper.updateChoiceResponseStatus(mTordObject.getGameId(), 0);
                helper.updateChoiceResponseStatusTime(mTordObject.getGameId(), (AndroidUtilities.getCurrentTime() + 90000));
                helper.updateChoiceResponseType(mTordObject.getGameId(), 2);
                // The background job receives the game id and the type 2, matching the type stored
                // above.
                WorkLauncher.scheduleTordChoiceService(mTordObject.getGameId(), 2);
            } else {
                hideProgressBar();
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_create_dare_failed_connection, Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        // Runs the network check, whose answer reaches the handler created above.
        NetworkUtils.isNetworkAvailable(mNetworkHandler2);
    }

    /**
     * Builds the "more" bottom sheet. It may show a session status row, the opponent's limits and
     * likes entries, history, game settings, a favourite toggle and an end or complete entry. The
     * sheet is shown before its rows are filled, and it stays visible but unfilled when the game
     * row is missing from helper.
     */
    private void onMoreClicked() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);
        builder.setCustomView(view);

        // show() is called before setBackgroundColor, which then applies to the sheet already
        // displayed.
        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        // A fresh copy is read for the session fields and notification ids, because mTordObject
        // may predate later updates.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        ConstraintLayout mStatusButton = view.findViewById(R.id.fragment_history_bottom_sheet_status);
        // The status row opens the refund and reply deadline dialog; it is made enabled, with the
        // help icon shown, only for session status 1 or 2.
        mStatusButton.setOnClickListener(view1 -> onRefundDialog());

        // The status row appears only when the game has a session id; without one it keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
            String status = null;
            TextView mStatusTitle = mStatusButton.findViewById(R.id.statusText);
            ImageView mStatusIndicator = mStatusButton.findViewById(R.id.statusBg);
            AppCompatImageView mStatusHelp = mStatusButton.findViewById(R.id.statusHelp);

            if (tordObject.getTordSessionStatus() == 1 || tordObject.getTordSessionStatus() == 2) {
                mStatusButton.setEnabled(true);
                mStatusHelp.setVisibility(View.VISIBLE);
            }

            // Status 1 and any unlisted value keep the chatSession1 text and colour set here; the
            // branches below override them.
            status = getString(R.string.chatSession1);
            AndroidUtilities.setActivationColor(mStatusIndicator.getBackground(), R.color.chatSession1);
            mStatusTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession1));

            // The status-2 wording depends on the user's own profile type. Example: a paid user
            // (userProfileType 1) with status -1 gets chatSession2; a paid user with status 2 gets
            // chatSessionPaid2; any other user with status 2 gets chatSession2.
            if (tordObject.getTordSessionStatus() == 2 || (Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() == -1)) {
                status = getString((Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() != -1) ? R.string.chatSessionPaid2 : R.string.chatSession2);
                AndroidUtilities.setActivationColor(mStatusIndicator.getBackground(), R.color.chatSession2);
                mStatusTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession2));
            } else if (tordObject.getTordSessionStatus() == 3) {
                status = getString(R.string.chatSession3);
                AndroidUtilities.setActivationColor(mStatusIndicator.getBackground(), R.color.chatSession3);
                mStatusTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession3));
            } else if (tordObject.getTordSessionStatus() == 4) {
                status = getString(R.string.chatSession4);
                AndroidUtilities.setActivationColor(mStatusIndicator.getBackground(), R.color.chatSession4);
                mStatusTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            } else if (tordObject.getTordSessionStatus() == 5) {
                status = getString(R.string.chatSession5);
                // Status 5 has its own text but reuses the chatSession4 colour.
                AndroidUtilities.setActivationColor(mStatusIndicator.getBackground(), R.color.chatSession4);
                mStatusTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            }

            mStatusTitle.setText(status);
            mStatusButton.setVisibility(View.VISIBLE);
        }

        int accountId = mTordObject.getRecipientAcctId();
        String username = mTordObject.getRecipientUsername();
        // Capitalized name used in the row labels; it requires a non-empty username.
        String user = username.substring(0, 1).toUpperCase() + username.substring(1);

        TextView mLimitsText = ViewUtil.findById(view, R.id.limitsText);
        TextView mLikesText = ViewUtil.findById(view, R.id.likesText);

        View mLimits = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_limits);
        View mLikes = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_likes);

        // The limits and likes rows show only when the game object holds a non-empty
        // comma-separated list for them.
        if (!TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
            mLimitsText.setText(getString(R.string.chatLimits, user));
            mLimits.setVisibility(View.VISIBLE);
        } else {
            mLimits.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
            mLikesText.setText(getString(R.string.chatLikes, user));
            mLikes.setVisibility(View.VISIBLE);
        } else {
            mLikes.setVisibility(View.GONE);
        }

        // Each entry opens its own sheet and dismisses this one.
        mLimits.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();
                bottomSheet.dismiss();
            }
        });

        mLikes.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();
                bottomSheet.dismiss();
            }
        });

        LinearLayout mViewHistory = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_history);
        mViewHistory.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // History opens only when the first sent or the first received slot holds a
                // choice; when both are 0, a toast appears and the sheet stays open.
                if (mTordObject.getGameAnswerChoiceSent1() == 0 && mTordObject.getGameAnswerChoiceReceived1() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_no_history), Toast.LENGTH_SHORT).show();
                    return;
                }
                showHistory();
                bottomSheet.dismiss();
            }
        });

        LinearLayout mGameSettings = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_settings);
        mGameSettings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // This sheet is dismissed before the settings sheet is built, so only one bottom
                // sheet is visible at a time.
                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        LinearLayout mAddFavorite = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_favourite);

        TextView mFavText = ViewUtil.findById(view, R.id.favText);
        ImageView mFavIcon = ViewUtil.findById(view, R.id.favIcon);
        // The favourite state is read once when the sheet opens. The click acts on that snapshot,
        // and the sheet closes after one toggle, so the snapshot cannot be used twice.
        boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(accountId);
        mFavIcon.setImageResource(hasFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
        mFavText.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite, user) : getString(R.string.chatFavorite, user));

        mAddFavorite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Unfavouriting schedules the server job, removes the local row and updates the
                // favourites object. Favouriting does the reverse and passes the recipient's
                // profile fields, so the favourites list can show the entry without another
                // lookup.
                if (hasFavoritedByYou) {
                    WorkLauncher.scheduleUnFavoriteJob(accountId);
                    helper.deleteFavoriteByYou(accountId);

                    AndroidUtilities.updateFavoriteObject(accountId);
                } else {
                    WorkLauncher.scheduleFavoriteJob(accountId);
                    helper.insertFavoritedByYou(accountId);

                    AndroidUtilities.updateYourFavoriteList(
                            accountId,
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
                            mTordObject.getRecipientInfoPersonality()
                    );
                }
                // The header star is recomputed from helper after the change, not from the
                // captured flag, so it reflects the table's actual state.
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
                // The tord list and the chat list both refresh the rows for this account.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());
                bottomSheet.dismiss();
            }
        });

        LinearLayout mDelete = view.findViewById(R.id.fragment_history_bottom_sheet_delete);

        TextView mEndText = mDelete.findViewById(R.id.endText);
        // With a session id, a paid user (userProfileType 1) does not get this entry; other users
        // see it relabelled as completing the session.
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            if (Prefs.getInt("userProfileType", 0) == 1) {
                mDelete.setVisibility(View.GONE);
            } else {
                mEndText.setText(getString(R.string.completeSession));
            }
        }
        mDelete.setOnClickListener(view1 -> {
            // A session with a paid recipient goes through the confirm and rate flow. Any other
            // game is ended at once below.
            if (!TextUtils.isEmpty(mTordObject.getTordSessionId()) && mTordObject.getRecipientProfileType() == 1) {
                completeTordSession();
            } else {
                // Notification ids come from the fresh stored copy, so ids added after this screen
                // opened are cancelled too.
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

                // Marks the game ended locally with tordAction 7 and ended reason 12;
                // deleteTordSession uses reason 11 for the paid completion path.
                helper.updateAddNewEndedGame(tordObject.getGameId(), 1);
                helper.updateAddNewTordGame(tordObject.getGameId(), 0);
                helper.updateAddNewEndedGameViewed(2, 0);
                helper.updateInviteResponseStatus(tordObject.getGameId(), 1);
                helper.updateTordLastUpdatedTime(tordObject.getGameId(), AndroidUtilities.getCurrentTime());
                helper.updateTordAction(tordObject.getGameId(), 7);
                helper.updateGameEndedReason(tordObject.getGameId(), 12);

                // The server side is told by a scheduled job, so ending works offline and the job
                // runs later.
                WorkLauncher.scheduleTordDeleteGame(tordObject.getGameId());

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
                // The activity finishes before the sheet is dismissed; both close together.
                finish();
                bottomSheet.dismiss();
            }
        });
    }

    /**
     * Refreshes mTordObject from helper and opens the profile screen with request code 200.
     * onActivityResult closes this screen when that screen returns RESULT_OK. Nothing happens if
     * there is no game or the row is gone.
     */
    private void onToolbarClicked() {
        if (mTordObject == null) {
            return;
        }

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        // Replaces the field with the stored copy, so later reads of mTordObject on this screen
        // also see the newer state.
        mTordObject = tordObject;

        Intent calendarIntent = new Intent(CreateTordActivity.this, ViewTordProfileActivity.class);
        calendarIntent.putExtra("tordObject", mTordObject);
        startActivityForResult(calendarIntent, 200);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Truth counterpart of onDareHolderClicked, with the same deleted and blocked checks. It uses
     * progress type 1, timeout message what 0 and stored choice type 1.
     */
    private void onTruthHolderClicked() {
        int recipientAccountId = mTordObject.getRecipientAcctId();

        if (helper.hasUserBeenDeleted(recipientAccountId)) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.isUserBlocked(recipientAccountId)) {
            onBlockDialog(mTordObject.getRecipientUsername(), recipientAccountId);
            return;
        }

        showProgressBar(getString(R.string.into_progress_dialog_creating_truth), 1);
        // On network success it arms a 90,000 ms truth timeout, stores pending status 0 with a
        // deadline 90,000 after now, and schedules the choice job with type 1. On failure it hides
        // the dialog and shows a toast.
        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                Message msg0 = Message.obtain();
                msg0.what = 0;
                msg0.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(msg0, 90000);

                helper.updateChoiceResponseStatus(mTordObject.getGameId(), 0);
                helper.updateChoiceResponseStatusTime(mTordObject.getGameId(), (AndroidUtilities.getCurrentTime() + 90000));
                helper.updateChoiceResponseType(mTordObject.getGameId(), 1);
                WorkLauncher.scheduleTordChoiceService(mTordObject.getGameId(), 1);
            } else {
                hideProgressBar();
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_create_truth_failed_connection, Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    /**
     * Shows the game's settings read-only in a bottom sheet list. The list has six entries that
     * differ only in their first argument (1 to 6), each carrying the same mode, play style,
     * content, lives, skipping and time limit values.
     */
    private void showGameSettings() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(view);

        MultiStateView mMultiStateView = ViewUtil.findById(view, R.id.into_multi_state);
        RecyclerView mRecyclerView = ViewUtil.findById(view, R.id.into_recycler_view);

        int gameMode = mTordObject.getGameMode();
        int gamePlayStyle = mTordObject.getGamePlayStyle();
        int gameContent = mTordObject.getGameContent();

        int gameLives = mTordObject.getGameLives();
        int gameSkipping = mTordObject.getGameSkipping();
        int gameTimeLimit = mTordObject.getGameTimeLimit();

        // A vertical, non-reversed layout manager; setHasFixedSize is used because the six entries
        // never change while the sheet is open.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);

        List<AcceptTordObject> data = new ArrayList<>();

        data.add(new AcceptTordObject(1, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        data.add(new AcceptTordObject(2, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        data.add(new AcceptTordObject(3, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        data.add(new AcceptTordObject(4, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        data.add(new AcceptTordObject(5, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        data.add(new AcceptTordObject(6, gameMode, gamePlayStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));

        mRecyclerView.setAdapter(new GameSettingsAdapter(this, data));

        // The state view is set straight to CONTENT, because the data is built in memory with no
        // loading phase.
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        BottomSheet bottomSheet = builder.create();
        // Nested scrolling is allowed so the list can scroll inside the sheet.
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Shows the choice history sheet. Mirrored games (mode 2, play style 2) hide the tabs and show
     * only received history. Other games show sent history first and switch with the tabs.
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

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_history_large : R.layout.bottom_sheet_history, null);
        builder.setCustomView(view);

        TabLayout mTabLayout = ViewUtil.findById(view, R.id.into_tab_layout);

        if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            mTabLayout.setVisibility(View.GONE);
            loadReceivedHistory(view);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
            // Tab 0 loads sent history and any other tab loads received history into the same
            // view; each load resets every slot, so switching never leaves stale rows.
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mHistoryPosition = tab.getPosition();
                    if (mHistoryPosition == 0) {
                        loadSentHistory(view);
                    } else {
                        loadReceivedHistory(view);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // The first fill happens here, since the listener fires only on a later selection
            // change.
            loadSentHistory(view);
        }

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    /**
     * Shows the opponent's likes as tags. The stored comma-separated string is split on commas, so
     * "music,travel" gives two tags. Nothing is shown if the game row is gone.
     */
    private void showLikes() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(view);

        TagContainerLayout mTagContainerLayout = ViewUtil.findById(view, R.id.into_tags);

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        // Values come from the fresh stored copy, while the menu decided to show this entry from
        // mTordObject.
        String[] data = tordObject.getRecipientLikes().split(",");

        List<String> sample = new ArrayList<>();
        Collections.addAll(sample, data);

        mTagContainerLayout.setTags(sample);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Same as showLikes for the limits string, with tag background and border set to the limits
     * colour before the tags are added.
     */
    private void showLimits() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(view);

        TagContainerLayout mTagContainerLayout = ViewUtil.findById(view, R.id.into_tags);
        // Colours are set before setTags, so the tags are created with them.
        mTagContainerLayout.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        mTagContainerLayout.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        String[] data = tordObject.getRecipientLimits().split(",");

        List<String> sample = new ArrayList<>();
        Collections.addAll(sample, data);

        mTagContainerLayout.setTags(sample);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Shows the reaction message for one history slot. index 1 to 5 picks the slot, and received
     * chooses the opponent's message (ReceivedN getters) or this player's message
     * (getGameReactionMessageN). Any other index shows empty text, and nothing is shown if the
     * game row is gone.
     */
    private void showMessageHistory(int index, boolean received) {
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        String messageText = "";

        // Example: index 3 with received true reads getGameReactionMessageReceived3; index 3 with
        // received false reads getGameReactionMessage3.
        messageText = index == 1 ? (received ? tordObject.getGameReactionMessageReceived1() : tordObject.getGameReactionMessage1()) :
                (index == 2 ? (received ? tordObject.getGameReactionMessageReceived2() : tordObject.getGameReactionMessage2()) :
                        (index == 3 ? (received ? tordObject.getGameReactionMessageReceived3() : tordObject.getGameReactionMessage3()) :
                                (index == 4 ? (received ? tordObject.getGameReactionMessageReceived4() : tordObject.getGameReactionMessage4()) :
                                        (index == 5 ? (received ? tordObject.getGameReactionMessageReceived5() : tordObject.getGameReactionMessage5()) : ""))));

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        // This sheet sets an explicit dim amount of 80 on top of setDimBehind; the other sheets
        // use only the builder's default.
        builder.setDimAmount(80);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_message_large : R.layout.bottom_sheet_message, null);
        builder.setCustomView(view);

        TextView desc = ViewUtil.findById(view, R.id.into_expectation_desc);
        desc.setText(messageText);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    /**
     * Replaces the progress dialog with one styled for type 0 (neutral tord style), 1 (truth) or
     * any other value (dare), picking tablet and large-text variants. Tablet options 1 and 2 use
     * the same tablet style. It runs on the UI thread and does nothing until initProgressDialog
     * has created the first dialog.
     */
    private void showProgressBar(String message, int type) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                int style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
                // The default set before this chain equals the type-0 phone style, so the type-0
                // branch only adds the tablet overrides.
                if (type == 0) {
                    style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
                    if (AndroidUtilities.getTabletOption() == 1) {
                        style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
                    } else if (AndroidUtilities.getTabletOption() == 2) {
                        style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
                    }
                } else if (type == 1) {
                    style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_truth_large : R.style.into_progress_style_truth;
                    if (AndroidUtilities.getTabletOption() == 1) {
                        style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_truth_large : R.style.into_progress_style_tablet_1_truth;
                    } else if (AndroidUtilities.getTabletOption() == 2) {
                        style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_truth_large : R.style.into_progress_style_tablet_1_truth;
                    }
                } else {
                    style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_dare_large : R.style.into_progress_style_dare;
                    if (AndroidUtilities.getTabletOption() == 1) {
                        style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_dare_large : R.style.into_progress_style_tablet_1_dare;
                    } else if (AndroidUtilities.getTabletOption() == 2) {
                        style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_dare_large : R.style.into_progress_style_tablet_1_dare;
                    }
                }

                // The old dialog is dismissed before the field is replaced, so it does not stay on
                // screen without a reference. Only the new dialog is ever shown.
                mProgressDialog.dismiss();
                mProgressDialog = new ProgressDialog(this, style);
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Lets the user rate a paid recipient after completing the session. Closing the sheet in any
     * way reports the rating and ends the session locally, and picking stars closes it
     * automatically after 200 ms.
     */
    private void showRateDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_rate_paid_profile_large : R.layout.into_view_rate_paid_profile, null);
        builder.setCustomView(view);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        RatingBar mRateStars = view.findViewById(R.id.into_rate);

        // Runs on every dismissal, including swipe or back. Example: 4 stars sends 4; dismissing
        // with no stars (count 0) sends 5. deleteTordSession then ends the game and finishes the
        // screen.
        bottomSheet.setOnDismissListener(dialogInterface -> {
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(), mRateStars.getCount() > 0 ? mRateStars.getCount() : 5, 0);
            deleteTordSession();
        });

        // Any rating change marks the session as rated, both on the object and in helper, before
        // the delayed dismiss triggers the report above.
        mRateStars.setOnRatingChangeListener((whinc, currentCount, isFromUser) -> {
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            // The 200 ms delay lets the selected stars show before the sheet closes.
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 200);
        });

        String username = mTordObject.getRecipientUsername();
        // Capitalized name used for the title and description; it requires a non-empty username.
        String user = username.substring(0, 1).toUpperCase() + username.substring(1);

        final TextView titleText = view.findViewById(R.id.into_title);
        titleText.setText(user);

        final TextView rateText = view.findViewById(R.id.into_desc);
        rateText.setText(getString(R.string.into_rate_paid_tord_profile, user));

        int round;
        String imageUrl;
        String filter;

        // Avatar size by tablet option: 0 uses a 50 dp radius with the medium image at "100_100";
        // 1 uses 70 dp, medium, "140_140"; any other value uses 90 dp with the large image at
        // "200_200".
        if (AndroidUtilities.getTabletOption() == 0) {
            round = AndroidUtilities.dp(50);
            imageUrl = mTordObject.getRecipientProfileMedium();
            filter = "100_100";
        } else if (AndroidUtilities.getTabletOption() == 1) {
            round = AndroidUtilities.dp(70);
            imageUrl = mTordObject.getRecipientProfileMedium();
            filter = "140_140";
        } else {
            round = AndroidUtilities.dp(90);
            imageUrl = mTordObject.getRecipientProfileLarge();
            filter = "200_200";
        }

        BackupImageView image = view.findViewById(R.id.into_profile_image);
        Drawable placeholder = ContextCompat.getDrawable(this, R.drawable.into_avatar_placeholder_big);
        image.setRoundRadius(round);
        image.setPivotX(0);
        image.setPivotY(0);
        image.setImage(imageUrl, filter, placeholder);
    }

    /**
     * Handles every registered event. Most events carry a game id in args[0] and are ignored when
     * no game is loaded or the id belongs to another game. Favourite events carry an account id
     * instead, and the block results carry no argument.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // A ping for this game shows a toast while the screen is in front; otherwise the screen
        // closes silently.
        if (id == NotificationCenter.localTordPinged) {
            int gameId = (Integer) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }

            if (isInFront) {
                String username = mTordObject.getRecipientUsername();
                String user = username.substring(0, 1).toUpperCase() + username.substring(1);
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_ping, user), Toast.LENGTH_SHORT).show();
                return;
            }
            mFinishing = true;
            finish();
        } else if (id == NotificationCenter.localTordPingReceived) {
            int gameId = (Integer) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }

            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            if (tordObject == null) {
                return;
            }

            notificationManager.cancel(tordObject.getPingNotification1());
            notificationManager.cancel(tordObject.getPingNotification2());
            notificationManager.cancel(tordObject.getPingNotification3());
            return;
        } else if (id == NotificationCenter.localTordChoiceReceived) {
            int gameId = (Integer) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }

            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            if (tordObject == null) {
                return;
            }

            notificationManager.cancel(tordObject.getChoiceResponseNotification());
            return;
        } else if (id == NotificationCenter.localTordCreateTruthSentSuccess) {
            int gameId = (Integer) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }

            if (mHandler != null) {
                mHandler.removeMessages(0);
            }

            hideProgressBar();

            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            // Navigation needs both the stored row and the screen in front. Otherwise the screen
            // closes with no animation, and the next screen is opened from the game list instead.
            if (tordObject != null && isInFront) {
                mFinishing = true;

                Intent intent;
                // Mirrored games go straight to an answer screen: tordChoice 1 opens
                // TruthAnswerActivity and any other value opens DareAnswerActivity. All other
                // games wait.
                if (tordObject.getGameMode() == 2 && tordObject.getGamePlayStyle() == 2) {
                    intent = new Intent(getApplicationContext(), (tordObject.getTordChoice() == 1) ? TruthAnswerActivity.class : DareAnswerActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
                return;
            }
            mFinishing = true;
            finish();
        } else if (id == NotificationCenter.localTordCreateTruthSentFailed) {
            int gameId = (Integer) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }

            if (mHandler != null) {
                mHandler.removeMessages(0);
            }

            hideProgressBar();
        } else if (id == NotificationCenter.localTordCreateDareSentSuccess) {
            int gameId = (Integer) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }

            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();

            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            if (tordObject != null && isInFront) {
                mFinishing = true;

                Intent intent;
                if (tordObject.getGameMode() == 2 && tordObject.getGamePlayStyle() == 2) {
                    intent = new Intent(getApplicationContext(), (tordObject.getTordChoice() == 1) ? TruthAnswerActivity.class : DareAnswerActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
                return;
            }
            mFinishing = true;
            finish();
        } else if (id == NotificationCenter.localTordCreateDareSentFailed) {
            int gameId = (Integer) args[0];
            if (mTordObject == null) {
                return;
            }
            Log.d(TAG, "tord gameId == " + gameId);
            Log.d(TAG, "Current gameId == " + mTordObject.getGameId());
            if (gameId != mTordObject.getGameId()) {
                return;
            }

            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordGameEnded) {
            int gameId = (Integer) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }

            String username = mTordObject.getRecipientUsername();
            String user = username.substring(0, 1).toUpperCase() + username.substring(1);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_game_ended, user), Toast.LENGTH_SHORT).show();

            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            if (tordObject != null && isInFront) {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), GameEndedActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
                return;
            }
            mFinishing = true;
            finish();
        } else if (id == NotificationCenter.localTordCreateDareProgress) {
            int gameId = (Integer) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }

            if (!mProgressDialog.isShowing()) {
                showProgressBar(getString(R.string.into_progress_dialog_creating_dare), 2);
            }
            return;
        } else if (id == NotificationCenter.localTordCreateTruthProgress) {
            int gameId = (Integer) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }

            if (!mProgressDialog.isShowing()) {
                showProgressBar(getString(R.string.into_progress_dialog_creating_truth), 1);
            }
            return;
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }
            hideProgressBar();
            return;
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }
            hideProgressBar();
            return;
        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            if (mTordObject == null) {
                return;
            }
            int accountId = (Integer) args[0];
            if (accountId != mTordObject.getRecipientAcctId()) {
                return;
            }

            mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
            return;
        } else if (id == NotificationCenter.localTordFinishActivity) {
            if (!isInFront) {
                mFinishing = true;
                finish();
                return;
            }
        }
    }

    /**
     * Adds the slide-back exit animation to a normal exit. Paths that set mFinishing first, such
     * as navigation, finishing after another screen, or a lock, get no extra animation.
     */
    @Override
    public void finish() {
        super.finish();
        if (mFinishing) {
            return;
        }
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * Request code 200 is the profile screen opened by onToolbarClicked; RESULT_OK from it closes
     * this screen without the slide-back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            mFinishing = true;
            finish();
        }
    }

    /**
     * When this screen is the only one in its task, for example when opened from a notification,
     * back opens MainActivity instead of leaving the app. Otherwise the normal back behaviour
     * applies.
     */
    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            mFinishing = true;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows a dialog for a blocked opponent, with three cases. Blocked by you gives an unblock
     * action, and this wins when both flags are true because it is applied last. Blocked by them
     * gives only an OK button that just closes. Otherwise the dialog offers to block.
     */
    public void onBlockDialog(String username, final int accountId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);

        // hasUserBlockedYou and hasUserBeenBlockedByYou are read separately; the texts and button
        // label below are chosen from both.
        boolean isUserBlocked = helper.hasUserBlockedYou(accountId);
        boolean hasBeenBlocked = helper.hasUserBeenBlockedByYou(accountId);

        String user = username.substring(0, 1).toUpperCase() + username.substring(1);

        String heading = getString(R.string.into_alert_block_user_name, user);
        String desc = getString(R.string.into_alert_user_blocked_user_desc, user);
        int numberNeutral = R.string.into_btn_block;

        if (isUserBlocked) {
            heading = getString(R.string.into_alert_user_blocked_not_by_you_title);
            desc = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            numberNeutral = R.string.into_btn_ok;
        }

        if (hasBeenBlocked) {
            heading = getString(R.string.into_alert_unblock_user_name, user);
            desc = getString(R.string.into_alert_user_un_blocked_user_desc, user);
            numberNeutral = R.string.into_btn_unblock;
        }

        TextView errorTitle = ViewUtil.findById(view, R.id.into_title_error);
        errorTitle.setText(heading);

        TextView errorDesc = ViewUtil.findById(view, R.id.into_desc_error);
        errorDesc.setText(desc);

        builder.setPositiveButton(numberNeutral, (dialog, which) -> {
            // Only the blocked-by-them-only case closes without a request; the unblock and block
            // cases continue below.
            if (isUserBlocked && !hasBeenBlocked) {
                dialog.cancel();
                return;
            }

            // The progress dialog uses type 0, the neutral style; its message says unblocking or
            // blocking.
            showProgressBar(getString(hasBeenBlocked ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, user), 0);
            mNetworkHandler3 = new Handler(msg -> {
                if (msg.what == 1) {
                    Message msg2 = Message.obtain();
                    msg2.what = 2;
                    // Arms the block timeout (what 2) for 60,000 ms; the block result events
                    // remove it.
                    mHandler.sendMessageDelayed(msg2, 60000);
                    // The second argument is 1 to block and 0 to unblock, based on whether you had
                    // already blocked this user.
                    WorkLauncher.scheduleBlockUser(accountId, !hasBeenBlocked ? 1 : 0, user);
                } else {
                    hideProgressBar();
                    Toast.makeText(getApplicationContext(), getString(hasBeenBlocked ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, user), Toast.LENGTH_SHORT).show();
                }
                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler3);
        });

        // A cancel button is added unless the opponent blocked you and you had not blocked them,
        // which matches the OK-only case above.
        if (!isUserBlocked || hasBeenBlocked) {
            builder.setNegativeButton(R.string.into_btn_cancel, null);
        }

        float buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
    }

    /**
     * Releases everything that could outlive the screen: the ad view under the same preference
     * check as pause and resume, a visible progress dialog, pending timeouts and network callbacks
     * on all four handlers, and every NotificationCenter observer registered in initViews.
     */
    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            if (!Prefs.getBoolean("userSubscriptionActive", false) &&
                    Prefs.getBoolean("userAdsApproved", false) &&
                    Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.destroy();
            }
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Clearing mHandler here drops any queued truth, dare or block timeout, so no failure
        // toast or database reset runs after the screen is gone.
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

        // Each observer added in initViews is removed here. An observer that is added there but
        // not removed here would keep receiving events after the screen is destroyed.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordChoiceReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordCreateTruthSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordCreateTruthProgress);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordCreateTruthSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordCreateDareSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordCreateDareProgress);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordCreateDareSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    /**
     * Pauses ads when allowed, clears isInFront so later events only close the screen, and closes
     * the screen at once when UserConfig.appLocked is set.
     */
    @Override
    protected void onPause() {
        if (mAdView != null) {
            if (!Prefs.getBoolean("userSubscriptionActive", false) &&
                    Prefs.getBoolean("userAdsApproved", false) &&
                    Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.pause();
            }
        }
        super.onPause();
        // From here on, success and game-ended events finish this screen instead of navigating,
        // and localTordFinishActivity can close it.
        isInFront = false;
        if (UserConfig.appLocked) {
            finish();
        }
    }

    /**
     * Explains the deadline for the current session. A paid recipient (profile type 1) uses the
     * refund timeout and others use the reply timeout. The remaining time is deadline minus now;
     * for example, deadline 5000 at time 2000 passes 3000 to formatTimeLeft. recipientsTurn picks
     * whose-turn wording.
     */
    public void onRefundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);

        TextView errorTitle = ViewUtil.findById(view, R.id.into_title_error);
        errorTitle.setText(getString(R.string.into_tord_session_refund_title));

        TextView errorDesc = ViewUtil.findById(view, R.id.into_desc_error);

        String username = mTordObject.getRecipientUsername();
        String user = username.substring(0, 1).toUpperCase() + username.substring(1);

        String desc;
        if (mTordObject.getRecipientProfileType() == 1) {
            // Paid recipient: the time left until the refund timeout is shown. recipientsTurn 1
            // uses the wording that names the user; other values use the second wording.
            long timeElapsed = mTordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();

            desc = (mTordObject.getRecipientsTurn() == 1) ? getString(R.string.into_tord_session_refund_desc, user, AndroidUtilities.formatTimeLeft(timeElapsed)) :
                    getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.formatTimeLeft(timeElapsed));
        } else {
            // Other recipients: the time left until the reply timeout is shown. recipientsTurn 0
            // uses the first wording, and any other value uses the second wording, which names the
            // user three times.
            long timeElapsed = mTordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();
            desc = (mTordObject.getRecipientsTurn() == 0) ? getString(R.string.into_tord_session_reply_desc, AndroidUtilities.formatTimeLeft(timeElapsed), user) :
                    getString(R.string.into_tord_session_reply_desc2, user, user, AndroidUtilities.formatTimeLeft(timeElapsed), user);
        }
        errorDesc.setText(desc);
        builder.setPositiveButton(R.string.into_btn_okay, null);

        float buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
        // Only an OK button was added; these lines style the negative button the same way as the
        // other dialogs.
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
    }

    /**
     * Restores the game from the saved bundle. The notification check reads the activity intent,
     * not the bundle, so a screen first opened from a notification posts the tab refresh and
     * finish events again on each re-creation.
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

    /**
     * Resumes ads when allowed and marks the screen as in front, so success and game-ended events
     * navigate again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            if (!Prefs.getBoolean("userSubscriptionActive", false) &&
                    Prefs.getBoolean("userAdsApproved", false) &&
                    Prefs.getBoolean("userAdsConsentApproved", false)) {
                mAdView.resume();
            }
        }
        isInFront = true;
    }

    /**
     * Saves the current game object under the same "tordObject" key that onRestoreInstanceState
     * reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putParcelable("tordObject", mTordObject);
        savedInstanceState.putBoolean("notification", true);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Writes the round counter as two styled spans: the completed count in white bold, then the
     * total in the round colour with a medium font. Example: 2 completed in a traditional game
     * shows "2 / 3", and in a mirrored game "2 / 5". Text size is 13 dp, or 14 dp with large text;
     * tablet options 1 and 2 use 16 or 17 dp.
     */
    public void setRoundProgress(String progress) {
        int normalSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        if (AndroidUtilities.getTabletOption() == 1) {
            normalSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            normalSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        }

        SpannableBuilder builder = new SpannableBuilder(this);
        builder.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.white))
                .setDpSize(normalSize)
                .setFont("fonts/Poppins-Bold.ttf")
                .apply()
                .append(progress);
        // The first style is cleared so that the font and colour of the count do not carry over
        // into the total.
        builder.clearStyle();
        builder.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_round))
                .setDpSize(normalSize)
                .setFont("fonts/Poppins-Medium.ttf")
                .apply()
                .append(mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2 ? " / 5" : " / 3");
        mRoundProgress.setText(builder.build());
    }

    /**
     * Runs the timeouts queued by this activity. It reaches the activity through a WeakReference
     * and skips any message that arrives after the activity has been collected.
     */
    private static class MyHandler extends Handler {
        /**
         * Raw WeakReference, so handleMessage must cast the result back to CreateTordActivity.
         */
        private final WeakReference mActivity;

        MyHandler(CreateTordActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateTordActivity activity = (CreateTordActivity) mActivity.get();
            if (activity != null) {
                // Truth timeout: the pending choice is reset (status -1, deadline 0), the unique
                // work named after the game id is cancelled, and localTordCreateTruthSentFailed is
                // posted, so this activity hides its dialog through the normal failure path before
                // the toast appears.
                if (msg.what == 0) {
                    activity.helper.updateChoiceResponseStatus((Integer) msg.obj, -1);
                    activity.helper.updateChoiceResponseStatusTime((Integer) msg.obj, 0L);
                    // The unique work name is the game id turned into text, for example game 42
                    // gives "42". msg.obj must be the Integer game id, as set by every sender in
                    // this file.
                    WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordCreateTruthSentFailed, msg.obj);
                    Toast.makeText(activity, activity.getString(R.string.into_toast_dare_create_truth_failed), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    activity.helper.updateChoiceResponseStatus((Integer) msg.obj, -1);
                    activity.helper.updateChoiceResponseStatusTime((Integer) msg.obj, 0L);
                    WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordCreateDareSentFailed, msg.obj);
                    Toast.makeText(activity, activity.getString(R.string.into_toast_dare_create_dare_failed), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 2) {
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                    activity.hideProgressBar();
                    Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
