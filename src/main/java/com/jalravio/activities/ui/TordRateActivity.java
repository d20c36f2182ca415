/*
 * Drives the screen where a player rates the other player's truth or dare answer in a turn-based
 * game, and offers blocking, favouriting, answer history, game settings, likes, limits and ending
 * the game. onCreate builds the views, the progress dialog and the game object from the intent or
 * saved state; initData then clears this game's notifications, and checkActivityStatus forwards to
 * another screen when the stored game action has changed. A thumbs tap checks connectivity through
 * a one-off Handler, schedules background work through WorkLauncher and arms a timeout message on
 * MyHandler; didReceivedNotification cancels that timeout on success or failure and moves on to
 * the next screen. Most actions re-read the game from helper by game id instead of trusting
 * mTordObject, and mFinishing tells finish() to skip its slide-back animation whenever another
 * screen takes over.
 */
package com.jalravio.activities.ui;

import android.app.Activity;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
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

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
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
import com.jalravio.utils.animations.ExplosionField;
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
 * Listens to NotificationCenter events for this game and to ExplosionField's end callback. Each
 * observer registered in initViews is removed again in onDestroy, and each event handler first
 * checks that the event's game or account id matches this screen's game.
 */
public class TordRateActivity extends BaseActivity
        implements NotificationCenter.NotificationCenterDelegate,
        ExplosionField.animationListener {
    public static final String TAG = "TordRateActivity";

    /**
     * Looked up in initViews and hidden straight away by initAds. The lifecycle methods call
     * pause, resume and destroy on it only when the subscription preference is off and both ad
     * approval preferences are on, so those three calls stay paired under one condition.
     */
    private AdView mAdView;
    private ImageButton mBack;
    private TextView mUsername;
    private TextView mSubTitle;
    /**
     * Toolbar avatar. It has the same click handler as the toolbar, so tapping either one opens
     * the recipient's profile through onToolbarClicked.
     */
    private BackupImageView mProfilePhoto;
    private TextView mIntoLivesText;
    private TextView mRoundProgress;
    private ImageView mVerified;
    private ImageView mPaidProfile;
    private ImageView mFavorite;

    /**
     * Set to selected while a rating is being sent, so the player sees which choice is in flight.
     * Both buttons are cleared again on an offline result or on localTordRateSentFailed, which
     * also follows a rating timeout.
     */
    private ImageButton mThumbsUp;
    private ImageButton mThumbsDown;

    /**
     * Reaction panel, slid in from the left by slideRight when the other player's reaction arrives
     * and slid back out six seconds after it lands.
     */
    private ConstraintLayout mReactionRoot;
    private BackupImageView mProfilePhotoReaction;
    private ImageView mEmojiReaction;

    /**
     * Rating panel, slid in by slideRateRight with a thumbs icon for the latest received rating,
     * and slid back out six seconds after it lands.
     */
    private ConstraintLayout mRateRoot;
    private BackupImageView mProfilePhotoRate;
    private ImageView mEmojiRate;

    private ImageButton mMore;

    /**
     * MyHandler created in initViews. It carries the delayed timeout messages: what 0 for a block
     * or unblock request after 60 s, and what 1 for a rating after 60, 90 or 120 s depending on
     * the path that armed it.
     */
    private Handler mHandler;
    /**
     * Replaced on each thumbs tap. Its callback receives the connectivity result from
     * NetworkUtils.isNetworkAvailable and either starts the rating work or undoes the button
     * selection.
     */
    private Handler mNetworkHandler1;
    /**
     * Replaced on each confirmed block or unblock in onBlockDialog; its callback receives the
     * connectivity result for that request.
     */
    private Handler mNetworkHandler2;
    /**
     * Single non-cancelable dialog, reused for blocking, unblocking and rating by swapping its
     * message in showProgressBar.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Overlay attached to this window in initViews; it explodes the lives counter when a thumbs
     * down costs a life.
     */
    private ExplosionField mExplosionField;
    /**
     * Game snapshot taken from the intent extras or the saved state. It can be stale, so most
     * actions look the game up again in helper by its id. It stays null when neither source holds
     * it, and initData then stops early.
     */
    private TordObject mTordObject;
    /**
     * Set just before a close that another screen or an outside event triggers, so finish() leaves
     * out the slide-back animation.
     */
    private boolean mFinishing;
    /**
     * True between onResume and onPause, and also set early on a notification launch. Ping, rate,
     * game-ended and finish events update this screen only while it is true and close the screen
     * otherwise.
     */
    private boolean isInFront;
    /**
     * Last tab picked in the history sheet: 0 is the sent tab, and any other index is the received
     * tab.
     */
    private int mHistoryPosition = 0;

    /**
     * super.finish runs first in every case. The close animation is applied only when mFinishing
     * is false, which means a plain close. Paths that start another screen, or that close because
     * of a state change, set mFinishing beforehand so their own transition is kept instead.
     */
    @Override
    public void finish() {
        super.finish();
        if (mFinishing) return;
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * Request code 200 is the profile screen started by onToolbarClicked. An OK result from it
     * closes this screen as well, without the slide-back animation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            mFinishing = true;
            finish();
        }
    }

    /**
     * ExplosionField's end callback. It resets the scale and alpha of the lives counter to 1, so
     * the counter slideRateRight exploded shows again at full size with the new lives value.
     */
    @Override
    public void onAnimationEnd() {
        mIntoLivesText.setScaleX(1f);
        mIntoLivesText.setScaleY(1f);
        mIntoLivesText.setAlpha(1f);
    }

    /**
     * When this activity is the task root, for example when it was opened from a notification with
     * nothing beneath it, backing out would leave the app. MainActivity is therefore started first
     * with a forward slide. Otherwise normal back handling applies, which ends in finish and its
     * slide-back animation.
     */
    @Override
    public void onBackPressed() {
        if(isTaskRoot()) {
            mFinishing = true;
            startActivity(new Intent(TordRateActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The other side's block turns the dialog into an OK-only notice whose button just closes it.
     * Your own block offers unblock, and otherwise block. The unblock texts and action override
     * the others when both hold.
     */
    public void onBlockDialog(String username, int acctId) {
        // The layout variant follows the large-text preference. Both variants must contain the
        // into_title_error and into_desc_error views, because they are looked up below.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View layout;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = LayoutInflater.from(this).inflate(R.layout.into_alert_view_dark_large, null, false);
        } else {
            layout = LayoutInflater.from(this).inflate(R.layout.into_alert_view_dark, null, false);
        }
        alertDialogBuilder.setView(layout);

        // Both flags are read once when the dialog opens and are captured by the button handler,
        // so a block state that changes while the dialog is open is not picked up.
        boolean blockedYou = helper.hasUserBlockedYou(acctId);
        boolean blockedByYou = helper.hasUserBeenBlockedByYou(acctId);
        // Capitalises only the first letter: "sam" becomes "Sam". An empty username makes
        // substring(0,1) throw StringIndexOutOfBoundsException.
        String name = username.substring(0,1).toUpperCase() + username.substring(1);
        String text1 = getString(R.string.into_alert_block_user_name,name);
        String text2 = getString(R.string.into_alert_user_blocked_user_desc, name);
        int btnText = R.string.into_btn_block;

        if(blockedYou) {
            text1 = getString(R.string.into_alert_user_blocked_not_by_you_title);
            text2 = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            btnText = R.string.into_btn_ok;
        }

        if(blockedByYou) {
            text1 = getString(R.string.into_alert_unblock_user_name,name);
            text2 = getString(R.string.into_alert_user_un_blocked_user_desc, name);
            btnText = R.string.into_btn_unblock;
        }

        ((TextView)ViewUtil.findById(layout, R.id.into_title_error)).setText(text1);
        ((TextView)ViewUtil.findById(layout, R.id.into_desc_error)).setText(text2);

        // In the OK-only notice case the button just closes the dialog. Otherwise the progress
        // dialog is shown and connectivity is checked asynchronously, with the answer arriving on
        // mNetworkHandler2.
        alertDialogBuilder.setPositiveButton(btnText, (dialog, which1) -> {
            if(blockedYou && !blockedByYou) {
                dialog.cancel();
            } else {
                showProgressBar(getString(blockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, name));

                mNetworkHandler2 = new Handler(message -> {
                    if(message.what == 1) {
                        // Arms a 60 second timeout as message what 0 on MyHandler.
                        // localUpdateBlockedSuccess or localUpdateBlockedFailed remove it; if
                        // neither arrives in time, MyHandler cancels the blockUserService work and
                        // shows the generic failure toast.
                        Message msg = Message.obtain();
                        msg.what = 0;
                        mHandler.sendMessageDelayed(msg, 60000);
                        // The second argument is 1 to block and 0 to unblock. When blockedByYou is
                        // true the dialog offered unblock, so 0 is sent.
                        WorkLauncher.scheduleBlockUser(acctId, !blockedByYou ? 1 : 0, name);
                    } else {
                        // Any result other than 1 is treated as offline. The progress dialog is
                        // hidden and a block- or unblock-specific toast is shown, and no work is
                        // scheduled.
                        hideProgressBar();
                        Toast.makeText(getApplicationContext(),getString(blockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block,name),Toast.LENGTH_SHORT).show();
                    }
                    return true;
                });
                NetworkUtils.isNetworkAvailable(mNetworkHandler2);
            }
        });

        // Cancel is added unless the dialog is the OK-only notice, meaning the other side blocked
        // you and you have not blocked them.
        if(!blockedYou || blockedByYou) {
            alertDialogBuilder.setNegativeButton(R.string.into_btn_cancel, null);
        }

        // Button text size in pixels: 14 dp, or 15 dp with large text. Tablet options 1 and 2 both
        // raise it to 17 or 18 dp, so large text on tablet option 2 gives dp(18).
        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15.0f : 14.0f);
        if (AndroidUtilities.getTabletOption() == 1) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0f : 17.0f);
        } else if(AndroidUtilities.getTabletOption() == 2) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0f : 17.0f);
        }
        AlertDialog alertDialog = alertDialogBuilder.create();
        // AlertDialog buttons exist only once the dialog is shown, so the size and colour changes
        // must come after show().
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and out of the recent-apps preview.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // The content view is set before the lock checks. When either lock preference is on, every
        // init step is skipped and the view fields, handlers and mTordObject stay null while this
        // screen forwards and closes.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_rate_tord_large : R.layout.activity_rate_tord);
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
        } else if (Prefs.getBoolean("lockedUntilUpdated",false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
        } else {
            // Order matters: initViews fills the view fields and creates mHandler, and
            // initDrawables, initData and initAds all use them, so initViews must run first.
            initViews();
            initProgressDialog();
            initDrawables();
            initData(savedInstanceState);
            initAds();
        }
    }

    @Override
    protected void onDestroy() {
        // Uses the same preference condition as onPause and onResume, so destroy is paired with
        // the pause and resume calls those made.
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.destroy();
        }
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Drops pending timeout messages so MyHandler does not toast or reset game state after
        // this screen is gone. The two network handlers are cleared for the same reason.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }
        if(mNetworkHandler2 != null) {
            mNetworkHandler2.removeCallbacksAndMessages(null);
        }
        // Each removal here matches one addObserver call in initViews; a new event registered
        // there needs a matching removal here.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRate);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRateReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPaymentCompletedReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRateSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRateSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.pause();
        }
        super.onPause();
        // With isInFront false, incoming ping, rate and finish events close this screen instead of
        // updating it.
        isInFront = false;
        // While UserConfig.appLocked is set, leaving the screen closes it, so it is not shown
        // again on return.
        if(UserConfig.appLocked) {
            finish();
        }
    }

    /**
     * Explains the time left in a paid session. The text depends on the recipient's profile type
     * and whose turn it is. The method is reached from the status row of the more sheet, which is
     * enabled only for session status 1 or 2.
     */
    public void onRefundDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View layout;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = LayoutInflater.from(this).inflate(R.layout.into_alert_view_dark_large, null, false);
        } else {
            layout = LayoutInflater.from(this).inflate(R.layout.into_alert_view_dark, null, false);
        }
        alertDialogBuilder.setView(layout);

        ((TextView)ViewUtil.findById(layout, R.id.into_title_error)).setText(getString(R.string.into_tord_session_refund_title));
        TextView text2 = ViewUtil.findById(layout, R.id.into_desc_error);
        String result;
        String username = mTordObject.getRecipientUsername();
        String usename = username.substring(0,1).toUpperCase() + username.substring(1);
        // Recipient profile type 1 counts down to the refund timeout, and other types count down
        // to the reply timeout. The time left is the timeout minus the current time, so a timeout
        // of 5000 with a current time of 2000 gives 3000 to format.
        if(mTordObject.getRecipientProfileType() == 1) {
            long timeDiff = mTordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();
            // For refunds, turn 1 uses the text that names the recipient, and any other turn value
            // uses the second text with the time only.
            if(mTordObject.getRecipientsTurn() == 1) {
                result = getString(R.string.into_tord_session_refund_desc, usename, AndroidUtilities.formatTimeLeft(timeDiff));
            } else {
                result = getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.formatTimeLeft(timeDiff));
            }
        } else {
            long timeDiff = mTordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();
            // For replies, turn 0 uses reply_desc with the time before the name. Any other turn
            // uses reply_desc2, which takes the name, the name, the time and the name again in
            // that order.
            if(mTordObject.getRecipientsTurn() == 0) {
                result = getString(R.string.into_tord_session_reply_desc,AndroidUtilities.formatTimeLeft(timeDiff), usename);
            } else {
                result = getString(R.string.into_tord_session_reply_desc2, usename, usename, AndroidUtilities.formatTimeLeft(timeDiff), usename);
            }
        }
        text2.setText(result);

        // Only an OK button is added, with no listener, so tapping it just dismisses the dialog.
        alertDialogBuilder.setPositiveButton(R.string.into_btn_okay, null);
        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15.0f : 14.0f);
        if (AndroidUtilities.getTabletOption() == 1) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0f : 17.0f);
        } else if(AndroidUtilities.getTabletOption() == 2) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0f : 17.0f);
        }
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Called from initData with the onCreate bundle, and again by the framework after onStart
        // when state is restored, so on recreation this runs twice and sets the same object both
        // times. The notification check below reads the launch intent, not the bundle.
        mTordObject = savedInstanceState.getParcelable("tordObject");
        if(getIntent().hasExtra("notification")) {
            // isInFront is set before localTordFinishActivity is posted, so this instance ignores
            // its own event while other copies of this screen that are not in front close.
            isInFront = true;
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.resume();
        }
        // Marks the screen as visible so the notification handlers update it instead of closing
        // it.
        isInFront = true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The game object is saved so a recreated screen gets it back through initData without
        // needing the intent.
        outState.putParcelable("tordObject", mTordObject);
        outState.putBoolean("notification",true);
        super.onSaveInstanceState(outState);
    }

    private void initAds() {
        // initAds hides the ad view unconditionally; the lifecycle methods still check the ad
        // preferences before touching it.
        mAdView.setVisibility(View.GONE);
    }

    private void initData(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent. With neither, mTordObject stays null and
        // the method stops at the null check below.
        if(savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if(getIntent() != null && getIntent().getExtras() != null) {
            mTordObject = getIntent().getExtras().getParcelable("tordObject");
            if(getIntent().hasExtra("notification")) {
                isInFront = true;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
            }
        }
        if (mTordObject == null) return;

        // Cancels each notification tied to this game, since the player is now looking at it. The
        // ids come from the game object itself.
        notificationManager.cancel(mTordObject.getGiftPurchaseCompletedNotificationId());
        notificationManager.cancel(mTordObject.getGameAnswerRateNotification());
        notificationManager.cancel(mTordObject.getInviteResponseNotification());
        notificationManager.cancel(mTordObject.getGameMirroredAnswerBgNotification());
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
        notificationManager.cancel(mTordObject.getGameEndedNotification());
        notificationManager.cancel(mTordObject.getTordRefundingNotification());
        notificationManager.cancel(mTordObject.getTordRefundedNotification());

        // May finish and forward to another screen, but the method carries on and fills the views
        // of this finishing activity anyway.
        checkActivityStatus();

        String name = mTordObject.getRecipientUsername();
        String usernameText = name.substring(0,1).toUpperCase() + name.substring(1);
        mUsername.setText(usernameText);
        String size;
        // Phones use a 20 dp corner radius and request a 48_48 image; any tablet option above 0
        // uses 22.5 dp and 60_60.
        int w = AndroidUtilities.dp(20.0f);
        if(AndroidUtilities.getTabletOption() > 0) {
            w = AndroidUtilities.dp(22.5f);
            size = "60_60";
        } else {
            size = "48_48";
        }
        mProfilePhoto.setRoundRadius(w);
        mProfilePhoto.setPivotX(0);
        mProfilePhoto.setPivotY(0);
        // The small photo is used when alwaysShowNSFW is 1, which is also its default, or when the
        // recipient's NSFW flag is not 1. Only when the preference holds another value and the
        // profile is flagged is the NSFW variant loaded.
        mProfilePhoto.setImage(Prefs.getInt("alwaysShowNSFW",1) == 1 || mTordObject.getRecipientProfileIsNSFW() != 1 ? mTordObject.getRecipientProfileSmall() : mTordObject.getRecipientProfileNSFW(),size, ContextCompat.getDrawable(getApplicationContext(),R.drawable.into_avatar_placeholder_small));
        // The lives counter is shown only when lives are enabled, that is gameLives 1.
        // slideRateRight later updates it when a thumbs down costs a life.
        if(mTordObject.getGameLives() == 1) {
            mIntoLivesText.setVisibility(View.VISIBLE);
            mIntoLivesText.setText(String.valueOf(mTordObject.getAcctIdLivesLeft()));
        }
        // The paid-profile badge appears only for verified recipients whose profile type is 1.
        if(mTordObject.getRecipientVerified() == 1) {
            mVerified.setVisibility(View.VISIBLE);
            if(mTordObject.getRecipientProfileType() == 1) {
                mPaidProfile.setVisibility(View.VISIBLE);
            }
        }
        if(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
            mFavorite.setVisibility(View.VISIBLE);
        }

        // The round counter shows mirrored completed turns for mode 2 with play style 2, and
        // traditional completed turns otherwise; setRoundProgress adds the matching total.
        setRoundProgress(String.valueOf(mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2 ? mTordObject.getGameMirroredTotalCompletedTurns() : mTordObject.getGameTraditionalTotalCompletedTurns()));
        // Choice 1 selects the truth subtitle, and any other value selects the dare subtitle.
        mSubTitle.setText(getString(mTordObject.getTordChoice() == 1 ? R.string.into_dare_truth_answer_viewing : R.string.into_dare_answer_viewing));

        // A rating sent earlier is still pending when its status is 0 and its deadline is still
        // ahead; the thumbs-up path stores the current time plus 90000 as that deadline. Reopening
        // the screen in that window re-arms a 60 second what 1 timeout and shows the progress
        // dialog until a success or failure event arrives.
        if (AndroidUtilities.getCurrentTime() < mTordObject.getGameRateStatusTime() && mTordObject.getGameRateStatus() == 0) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = mTordObject.getGameId();
            mHandler.sendMessageDelayed(msg, 60000);
            showProgressBar(getString(R.string.into_progress_dialog_rate));
        }
    }

    private void initDrawables() {
        // Each button gets its own drawable instance, because a Drawable has only one callback
        // view for its state changes and redraws.
        Drawable rippleDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable rippleDrawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(rippleDrawable);
        mMore.setBackground(rippleDrawable2);
    }

    private void initProgressDialog() {
        // Dialog style by text size and tablet option. Options 1 and 2 share the tablet style, and
        // every other option uses the phone style.
        int progressStyle = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
        if (AndroidUtilities.getTabletOption() == 1) {
            progressStyle = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
        } else if(AndroidUtilities.getTabletOption() == 2) {
            progressStyle = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
        }
        mProgressDialog = new ProgressDialog(this, progressStyle);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The default message is replaced by showProgressBar before every show.
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        // Not cancelable, so back cannot dismiss it. It closes through hideProgressBar, which the
        // network, timeout and event callbacks call, or through onDestroy.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Shows the thumbs result of the latest rating received, picked by getGameRateReceivedCounter
     * from 1 to 3, then slides the rating panel in. Any other counter value leaves whatever icon
     * the panel already had.
     */
    private void initRate(TordObject tordObject) {
        // Radius and requested image size by tablet option: 42.5 dp and 90_90 on phones, 50 dp and
        // 100_100 on option 1, and 60 dp and 120_120 on option 2.
        int w = AndroidUtilities.dp(42.5f);
        String size;
        if (AndroidUtilities.getTabletOption() == 1) {
            w = AndroidUtilities.dp(50.0f);
            size = "100_100";
        } else if (AndroidUtilities.getTabletOption() == 2) {
            w = AndroidUtilities.dp(60.0f);
            size = "120_120";
        } else {
            size = "90_90";
        }
        mProfilePhotoRate.setRoundRadius(w);
        mProfilePhotoRate.setPivotX(0);
        mProfilePhotoRate.setPivotY(0);
        // The photo comes from mTordObject, while the rating comes from the fresh tordObject
        // passed in by the event handler.
        mProfilePhotoRate.setImage(mTordObject.getRecipientProfileSmall(),size, ContextCompat.getDrawable(getApplicationContext(),R.drawable.into_avatar_placeholder_small));
        if(tordObject.getGameRateReceivedCounter() == 1) {
            // Any non-zero rating shows thumbs up and 0 shows thumbs down, so rating 1 at counter
            // 2 shows thumbs up.
            mEmojiRate.setImageResource(tordObject.getGameAnswerRateReceived1() != 0 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
        } else if(tordObject.getGameRateReceivedCounter() == 2) {
            mEmojiRate.setImageResource(tordObject.getGameAnswerRateReceived2() != 0 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
        } else if(tordObject.getGameRateReceivedCounter() == 3) {
            mEmojiRate.setImageResource(tordObject.getGameAnswerRateReceived3() != 0 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
        }
        slideRateRight(mRateRoot, tordObject);
    }

    /**
     * Uses the same sizing as initRate, but the icon is the reaction drawable for the latest
     * received reaction, and the panel is slid in by slideRight without any lives handling.
     */
    private void initReaction(TordObject tordObject) {
        int w = AndroidUtilities.dp(42.5f);
        String size;
        if (AndroidUtilities.getTabletOption() == 1) {
            w = AndroidUtilities.dp(50.0f);
            size = "100_100";
        } else if (AndroidUtilities.getTabletOption() == 2) {
            w = AndroidUtilities.dp(60.0f);
            size = "120_120";
        } else {
            size = "90_90";
        }
        mProfilePhotoReaction.setRoundRadius(w);
        mProfilePhotoReaction.setPivotX(0);
        mProfilePhotoReaction.setPivotY(0);
        mProfilePhotoReaction.setImage(mTordObject.getRecipientProfileSmall(),size, ContextCompat.getDrawable(getApplicationContext(),R.drawable.into_avatar_placeholder_small));
        if (tordObject.getGameRateReceivedCounter() == 1) {
            int reaction = tordObject.getGameAnswerReactionReceived1();
            int reactionDrawable = AndroidUtilities.getReactionDrawable(reaction);
            mEmojiReaction.setImageResource(reactionDrawable);
        } else if (tordObject.getGameRateReceivedCounter() == 2) {
            int reaction = tordObject.getGameAnswerReactionReceived2();
            int reactionDrawable = AndroidUtilities.getReactionDrawable(reaction);
            mEmojiReaction.setImageResource(reactionDrawable);
        } else if (tordObject.getGameRateReceivedCounter() == 3) {
            int reaction = tordObject.getGameAnswerReactionReceived3();
            int reactionDrawable = AndroidUtilities.getReactionDrawable(reaction);
            mEmojiReaction.setImageResource(reactionDrawable);
        }
        slideRight(mReactionRoot);
    }

    private void initViews() {
        mAdView = findViewById(R.id.adView);
        mBack = findViewById(R.id.into_back);
        mUsername = findViewById(R.id.into_username);
        mSubTitle = findViewById(R.id.subtitle);
        mProfilePhoto = findViewById(R.id.into_image);
        mIntoLivesText = findViewById(R.id.into_lives_text);
        mRoundProgress = findViewById(R.id.into_round_progress);
        mVerified = findViewById(R.id.verified_indicator);
        mPaidProfile = findViewById(R.id.into_profile_verified);
        mFavorite = findViewById(R.id.favorite_indicator);
        mThumbsUp = findViewById(R.id.into_thumbs_up);
        mThumbsDown = findViewById(R.id.into_thumbs_down);
        mReactionRoot = findViewById(R.id.into_reaction_root);
        mProfilePhotoReaction = findViewById(R.id.into_profile_image);
        mEmojiReaction = findViewById(R.id.into_reaction);
        mRateRoot = findViewById(R.id.into_rate_root);
        mProfilePhotoRate = findViewById(R.id.into_profile_image_rate);
        mEmojiRate = findViewById(R.id.into_rate);
        mMore = findViewById(R.id.into_more);

        // Back goes through onBackPressed so the task-root case is handled the same way as the
        // system back key.
        mBack.setOnClickListener(v -> onBackPressed());

        // The toolbar and the avatar both open the profile through onToolbarClicked.
        findViewById(R.id.into_toolbar).setOnClickListener(view -> onToolbarClicked());
        mProfilePhoto.setOnClickListener(view -> onToolbarClicked());

        mMore.setOnClickListener(v -> onMoreClicked());

        // Created here, before anything can post to it, because initData and the click handlers
        // post timeouts on this handler.
        mHandler = new MyHandler(this);

        // Attaches the explosion overlay to this window and routes its end callback to
        // onAnimationEnd.
        mExplosionField = ExplosionField.attach2Window(this);
        mExplosionField.setmListener(this);

        mThumbsUp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Deleted recipients get a toast and blocked ones get the block dialog; a rating
                // is attempted only when neither applies.
                if(helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
                    Toast.makeText(getApplicationContext(),getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()),Toast.LENGTH_SHORT).show();
                } else if(helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
                    onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
                } else {
                    // The button is marked selected before the game lookup. If the game has gone
                    // from helper, the method returns with the button still selected and with no
                    // progress shown.
                    mThumbsUp.setSelected(true);
                    if (helper.getTordObjectByGameId(mTordObject.getGameId()) == null)
                        return;

                    showProgressBar(getString(R.string.into_progress_dialog_rate));

                    // A what of 1 from the connectivity check means online; anything else undoes
                    // the selection and shows the connection toast.
                    mNetworkHandler1 = new Handler(message -> {
                        if (message.what == 1) {
                            // Thumbs up arms a 90 second timeout and marks the game's rate status
                            // 0 with a deadline of the current time plus 90000, so initData can
                            // resume waiting after a restart. It then schedules the rate work with
                            // rating 1.
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = mTordObject.getGameId();
                            mHandler.sendMessageDelayed(msg, 90000);
                            helper.updateGameRateStatus(mTordObject.getGameId(), 0);
                            helper.updateGameRateStatusTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime() + 90000);
                            // The reward flag is 1 when helper holds a reaction banner for the
                            // reaction already placed, and 0 otherwise.
                            boolean isRewardEnabled = helper.getReactionBannerObject(mTordObject.getGameReactionPlaced()) != null;
                            WorkLauncher.scheduleTordRateService(mTordObject.getGameId(), mTordObject.getGameReactionPlaced(), 1, mTordObject.getRecipientAcctId(), isRewardEnabled ? 1 : 0, mTordObject.getGameReactionMessage());
                        } else {
                            hideProgressBar();
                            mThumbsUp.setSelected(false);
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_rate_failed_connection, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    });
                    NetworkUtils.isNetworkAvailable(mNetworkHandler1);
                }
            }
        });

        mThumbsDown.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
                    Toast.makeText(getApplicationContext(),getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()),Toast.LENGTH_SHORT).show();
                } else if(helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
                    onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
                } else {
                    // Thumbs down follows the same checks as thumbs up, including the
                    // still-selected button when the game is missing.
                    mThumbsDown.setSelected(true);
                    if (helper.getTordObjectByGameId(mTordObject.getGameId()) == null)
                        return;

                    showProgressBar(getString(R.string.into_progress_dialog_rate));

                    mNetworkHandler1 = new Handler(message -> {
                        if (message.what == 1) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = mTordObject.getGameId();
                            // Thumbs down arms a 120 second timeout, sends rating 0, and stores no
                            // rate status or deadline, so a reopened screen does not resume
                            // waiting for this rating.
                            mHandler.sendMessageDelayed(msg, 120000);
                            boolean isRewardEnabled = helper.getReactionBannerObject(mTordObject.getGameReactionPlaced()) != null;
                            WorkLauncher.scheduleTordRateService(mTordObject.getGameId(), mTordObject.getGameReactionPlaced(), 0, mTordObject.getRecipientAcctId(), isRewardEnabled ? 1 : 0, mTordObject.getGameReactionMessage());
                        } else {
                            hideProgressBar();
                            mThumbsDown.setSelected(false);
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_rate_failed_connection, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    });
                    NetworkUtils.isNetworkAvailable(mNetworkHandler1);
                }
            }
        });

        // Registers for the thirteen events handled in didReceivedNotification; onDestroy removes
        // each of them.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRate);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRateReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPaymentCompletedReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRateSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRateSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Fills the five history slots of the sheet with the other player's answers. A slot is filled
     * when its choice is above 0. These views are shared with loadSentHistory on tab switches, so
     * each branch sets every view's visibility again rather than relying on what the other tab
     * left.
     */
    private void loadReceivedHistory(View layout) {
        if (mTordObject.getGameAnswerChoiceReceived1() > 0) {
            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_1);
            // Each message button gets a fresh ripple drawable and opens showMessageHistory with
            // its slot number and received true.
            Drawable drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            messageExpectation.setBackground(drawable);
            messageExpectation.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, true);
                }
            });
            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_1);
            answerViewReaction.setVisibility(View.VISIBLE);
            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_1);
            answerViewRate.setVisibility(View.VISIBLE);
            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_1);
            answerViewChoice.setVisibility(View.VISIBLE);
            // Choice 1 gets the truth background; any other positive choice gets the dare
            // background.
            answerViewChoice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView count = ViewUtil.findById(layout, R.id.into_choice_1_count);
            count.setVisibility(View.VISIBLE);
            TextView answerViewText = ViewUtil.findById(layout, R.id.into_choice_1_text);
            answerViewText.setVisibility(View.VISIBLE);
            String text1 = mTordObject.getGameAnswerChoiceTextReceived1();
            // The reaction icon shows only for reactions above 0 and is collapsed otherwise.
            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                int reaction = mTordObject.getGameAnswerReactionReceived1();
                int reactionDrawable = AndroidUtilities.getReactionDrawable(reaction);
                answerViewReaction.setImageResource(reactionDrawable);
            } else {
                answerViewReaction.setVisibility(View.GONE);
            }

            // The message button shows only when a reaction message exists for the slot.
            messageExpectation.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1()) ? View.GONE : View.VISIBLE);

            // Rate 1 shows thumbs up, 0 or any other value from 0 up shows thumbs down, and -1 or
            // below clears the image while keeping the view visible.
            if (mTordObject.getGameAnswerRateReceived1() > -1) {
                answerViewRate.setImageResource(mTordObject.getGameAnswerRateReceived1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerViewRate.setImageDrawable(null);
            }
            answerViewText.setText(text1);
            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_1_icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            // With no first answer, slot 1 becomes the "no history" row: its text shows
            // no_received_history and its other views go INVISIBLE, which keeps the row's space.
            // Empty slots 2 to 5 use GONE and collapse.
            TextView count = ViewUtil.findById(layout, R.id.into_choice_1_text);
            count.setVisibility(View.VISIBLE);
            count.setText(getString(R.string.no_received_history));

            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_1);
            messageExpectation.setVisibility(View.GONE);

            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_1);
            answerViewReaction.setVisibility(View.GONE);

            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_1);
            answerViewRate.setVisibility(View.GONE);

            TextView countText = ViewUtil.findById(layout, R.id.into_choice_1_count);
            countText.setVisibility(View.INVISIBLE);

            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_1);
            answerViewChoice.setVisibility(View.INVISIBLE);

            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_1_icon);
            icon.setVisibility(View.INVISIBLE);
        }

        if (mTordObject.getGameAnswerChoiceReceived2() > 0) {
            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_2);
            Drawable drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            messageExpectation.setBackground(drawable);
            messageExpectation.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, true);
                }
            });
            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_2);
            answerViewReaction.setVisibility(View.VISIBLE);
            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_2);
            answerViewRate.setVisibility(View.VISIBLE);
            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_2);
            answerViewChoice.setVisibility(View.VISIBLE);
            answerViewChoice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView count = ViewUtil.findById(layout, R.id.into_choice_2_count);
            count.setVisibility(View.VISIBLE);
            TextView answerViewText = ViewUtil.findById(layout, R.id.into_choice_2_text);
            answerViewText.setVisibility(View.VISIBLE);
            String text1 = mTordObject.getGameAnswerChoiceTextReceived2();
            // Debug logs of the slot 2 reaction and rate values.
            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());
            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                int reaction = mTordObject.getGameAnswerReactionReceived2();
                int reactionDrawable = AndroidUtilities.getReactionDrawable(reaction);
                answerViewReaction.setImageResource(reactionDrawable);
            } else {
                answerViewReaction.setVisibility(View.GONE);
            }

            messageExpectation.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived2() > -1) {
                answerViewRate.setImageResource(mTordObject.getGameAnswerRateReceived2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerViewRate.setImageDrawable(null);
            }
            answerViewText.setText(text1);
            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_2_icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            TextView count = ViewUtil.findById(layout, R.id.into_choice_2_text);
            count.setVisibility(View.GONE);

            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_2);
            messageExpectation.setVisibility(View.GONE);

            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_2);
            answerViewReaction.setVisibility(View.GONE);

            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_2);
            answerViewRate.setVisibility(View.GONE);

            TextView countText = ViewUtil.findById(layout, R.id.into_choice_2_count);
            countText.setVisibility(View.GONE);

            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_2);
            answerViewChoice.setVisibility(View.GONE);

            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_2_icon);
            icon.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceReceived3() > 0) {
            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_3);
            Drawable drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            messageExpectation.setBackground(drawable);
            messageExpectation.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, true);
                }
            });
            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_3);
            answerViewReaction.setVisibility(View.VISIBLE);
            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_3);
            answerViewRate.setVisibility(View.VISIBLE);
            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_3);
            answerViewChoice.setVisibility(View.VISIBLE);
            answerViewChoice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView count = ViewUtil.findById(layout, R.id.into_choice_3_count);
            count.setVisibility(View.VISIBLE);
            TextView answerViewText = ViewUtil.findById(layout, R.id.into_choice_3_text);
            answerViewText.setVisibility(View.VISIBLE);
            String text1 = mTordObject.getGameAnswerChoiceTextReceived3();
            if (mTordObject.getGameAnswerReactionReceived3() > 0) {
                int reaction = mTordObject.getGameAnswerReactionReceived3();
                int reactionDrawable = AndroidUtilities.getReactionDrawable(reaction);
                answerViewReaction.setImageResource(reactionDrawable);
            } else {
                answerViewReaction.setVisibility(View.GONE);
            }

            messageExpectation.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived3() > -1) {
                answerViewRate.setImageResource(mTordObject.getGameAnswerRateReceived3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerViewRate.setImageDrawable(null);
            }
            answerViewText.setText(text1);
            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_3_icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            TextView count = ViewUtil.findById(layout, R.id.into_choice_3_text);
            count.setVisibility(View.GONE);

            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_3);
            messageExpectation.setVisibility(View.GONE);

            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_3);
            answerViewReaction.setVisibility(View.GONE);

            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_3);
            answerViewRate.setVisibility(View.GONE);

            TextView countText = ViewUtil.findById(layout, R.id.into_choice_3_count);
            countText.setVisibility(View.GONE);

            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_3);
            answerViewChoice.setVisibility(View.GONE);

            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_3_icon);
            icon.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceReceived4() > 0) {
            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_4);
            Drawable drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            messageExpectation.setBackground(drawable);
            messageExpectation.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, true);
                }
            });
            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_4);
            answerViewReaction.setVisibility(View.VISIBLE);
            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_4);
            answerViewRate.setVisibility(View.VISIBLE);
            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_4);
            answerViewChoice.setVisibility(View.VISIBLE);
            answerViewChoice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView count = ViewUtil.findById(layout, R.id.into_choice_4_count);
            count.setVisibility(View.VISIBLE);
            TextView answerViewText = ViewUtil.findById(layout, R.id.into_choice_4_text);
            answerViewText.setVisibility(View.VISIBLE);
            String text1 = mTordObject.getGameAnswerChoiceTextReceived4();
            if (mTordObject.getGameAnswerReactionReceived4() > 0) {
                int reaction = mTordObject.getGameAnswerReactionReceived4();
                int reactionDrawable = AndroidUtilities.getReactionDrawable(reaction);
                answerViewReaction.setImageResource(reactionDrawable);
            } else {
                answerViewReaction.setVisibility(View.GONE);
            }

            messageExpectation.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived4() > -1) {
                answerViewRate.setImageResource(mTordObject.getGameAnswerRateReceived4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerViewRate.setImageDrawable(null);
            }
            answerViewText.setText(text1);
            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_4_icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            TextView count = ViewUtil.findById(layout, R.id.into_choice_4_text);
            count.setVisibility(View.GONE);

            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_4);
            messageExpectation.setVisibility(View.GONE);

            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_4);
            answerViewReaction.setVisibility(View.GONE);

            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_4);
            answerViewRate.setVisibility(View.GONE);

            TextView countText = ViewUtil.findById(layout, R.id.into_choice_4_count);
            countText.setVisibility(View.GONE);

            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_4);
            answerViewChoice.setVisibility(View.GONE);

            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_4_icon);
            icon.setVisibility(View.GONE);
        }

        // Slot 5 has no icon view, so when it is empty its text view is hidden as well.
        if (mTordObject.getGameAnswerChoiceReceived5() > 0) {
            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_5);
            Drawable drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            messageExpectation.setBackground(drawable);
            messageExpectation.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, true);
                }
            });
            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_5);
            answerViewReaction.setVisibility(View.VISIBLE);
            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_5);
            answerViewRate.setVisibility(View.VISIBLE);
            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_5);
            answerViewChoice.setVisibility(View.VISIBLE);
            answerViewChoice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView count = ViewUtil.findById(layout, R.id.into_choice_5_count);
            count.setVisibility(View.VISIBLE);
            TextView answerViewText = ViewUtil.findById(layout, R.id.into_choice_5_text);
            answerViewText.setVisibility(View.VISIBLE);
            String text1 = mTordObject.getGameAnswerChoiceTextReceived5();
            if (mTordObject.getGameAnswerReactionReceived5() > 0) {
                int reaction = mTordObject.getGameAnswerReactionReceived5();
                int reactionDrawable = AndroidUtilities.getReactionDrawable(reaction);
                answerViewReaction.setImageResource(reactionDrawable);
            } else {
                answerViewReaction.setVisibility(View.GONE);
            }

            messageExpectation.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived5() > -1) {
                answerViewRate.setImageResource(mTordObject.getGameAnswerRateReceived5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerViewRate.setImageDrawable(null);
            }
            answerViewText.setText(text1);
        } else {
            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_5);
            messageExpectation.setVisibility(View.GONE);

            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_5);
            answerViewReaction.setVisibility(View.GONE);

            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_5);
            answerViewRate.setVisibility(View.GONE);

            TextView countText = ViewUtil.findById(layout, R.id.into_choice_5_count);
            countText.setVisibility(View.GONE);

            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_5);
            answerViewChoice.setVisibility(View.GONE);

            TextView answerViewText = ViewUtil.findById(layout, R.id.into_choice_5_text);
            answerViewText.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors loadReceivedHistory for this player's own answers. The message buttons pass received
     * false, and the reaction messages come from getGameReactionMessage1 to 5.
     */
    private void loadSentHistory(View layout) {
        if (mTordObject.getGameAnswerChoiceSent1() > 0) {
            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_1);
            Drawable drawable4 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            messageExpectation.setBackground(drawable4);
            messageExpectation.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, false);
                }
            });
            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_1);
            answerViewReaction.setVisibility(View.VISIBLE);
            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_1);
            answerViewRate.setVisibility(View.VISIBLE);
            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_1);
            answerViewChoice.setVisibility(View.VISIBLE);
            answerViewChoice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView count = ViewUtil.findById(layout, R.id.into_choice_1_count);
            count.setVisibility(View.VISIBLE);
            TextView answerViewText = ViewUtil.findById(layout, R.id.into_choice_1_text);
            answerViewText.setVisibility(View.VISIBLE);
            String text1 = mTordObject.getGameAnswerChoiceTextSent1();
            if (mTordObject.getGameAnswerReactionSent1() > 0) {
                int reaction = mTordObject.getGameAnswerReactionSent1();
                int reactionDrawable = AndroidUtilities.getReactionDrawable(reaction);
                answerViewReaction.setImageResource(reactionDrawable);
            } else {
                answerViewReaction.setVisibility(View.GONE);
            }

            messageExpectation.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage1()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent1() > -1) {
                answerViewRate.setImageResource(mTordObject.getGameAnswerRateSent1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerViewRate.setImageDrawable(null);
            }
            answerViewText.setText(text1);
            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_1_icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            // An empty first sent slot shows no_sent_history in the text view and keeps the row's
            // space with INVISIBLE views.
            TextView count = ViewUtil.findById(layout, R.id.into_choice_1_text);
            count.setVisibility(View.VISIBLE);
            count.setText(getString(R.string.no_sent_history));

            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_1);
            messageExpectation.setVisibility(View.GONE);

            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_1);
            answerViewReaction.setVisibility(View.GONE);

            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_1);
            answerViewRate.setVisibility(View.GONE);

            TextView countText = ViewUtil.findById(layout, R.id.into_choice_1_count);
            countText.setVisibility(View.INVISIBLE);

            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_1);
            answerViewChoice.setVisibility(View.INVISIBLE);

            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_1_icon);
            icon.setVisibility(View.INVISIBLE);
        }

        if (mTordObject.getGameAnswerChoiceSent2() > 0) {
            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_2);
            Drawable drawable3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            messageExpectation.setBackground(drawable3);
            messageExpectation.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, false);
                }
            });
            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_2);
            answerViewReaction.setVisibility(View.VISIBLE);
            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_2);
            answerViewRate.setVisibility(View.VISIBLE);
            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_2);
            answerViewChoice.setVisibility(View.VISIBLE);
            answerViewChoice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView count = ViewUtil.findById(layout, R.id.into_choice_2_count);
            count.setVisibility(View.VISIBLE);
            TextView answerViewText = ViewUtil.findById(layout, R.id.into_choice_2_text);
            answerViewText.setVisibility(View.VISIBLE);
            String text1 = mTordObject.getGameAnswerChoiceTextSent2();
            Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
            Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());
            if (mTordObject.getGameAnswerReactionSent2() > 0) {
                int reaction = mTordObject.getGameAnswerReactionSent2();
                int reactionDrawable = AndroidUtilities.getReactionDrawable(reaction);
                answerViewReaction.setImageResource(reactionDrawable);
            } else {
                answerViewReaction.setVisibility(View.GONE);
            }

            messageExpectation.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage2()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent2() > -1) {
                answerViewRate.setImageResource(mTordObject.getGameAnswerRateSent2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerViewRate.setImageDrawable(null);
            }
            answerViewText.setText(text1);
            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_2_icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            TextView count = ViewUtil.findById(layout, R.id.into_choice_2_text);
            count.setVisibility(View.GONE);

            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_2);
            messageExpectation.setVisibility(View.GONE);

            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_2);
            answerViewReaction.setVisibility(View.GONE);

            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_2);
            answerViewRate.setVisibility(View.GONE);

            TextView countText = ViewUtil.findById(layout, R.id.into_choice_2_count);
            countText.setVisibility(View.GONE);

            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_2);
            answerViewChoice.setVisibility(View.GONE);

            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_2_icon);
            icon.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent3() > 0) {
            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_3);
            Drawable drawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            messageExpectation.setBackground(drawable2);
            messageExpectation.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, false);
                }
            });
            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_3);
            answerViewReaction.setVisibility(View.VISIBLE);
            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_3);
            answerViewRate.setVisibility(View.VISIBLE);
            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_3);
            answerViewChoice.setVisibility(View.VISIBLE);
            answerViewChoice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView count = ViewUtil.findById(layout, R.id.into_choice_3_count);
            count.setVisibility(View.VISIBLE);
            TextView answerViewText = ViewUtil.findById(layout, R.id.into_choice_3_text);
            answerViewText.setVisibility(View.VISIBLE);
            String text1 = mTordObject.getGameAnswerChoiceTextSent3();
            if (mTordObject.getGameAnswerReactionSent3() > 0) {
                int reaction = mTordObject.getGameAnswerReactionSent3();
                int reactionDrawable = AndroidUtilities.getReactionDrawable(reaction);
                answerViewReaction.setImageResource(reactionDrawable);
            } else {
                answerViewReaction.setVisibility(View.GONE);
            }

            messageExpectation.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage3()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent3() > -1) {
                answerViewRate.setImageResource(mTordObject.getGameAnswerRateSent3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerViewRate.setImageDrawable(null);
            }
            answerViewText.setText(text1);
            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_3_icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            TextView count = ViewUtil.findById(layout, R.id.into_choice_3_text);
            count.setVisibility(View.GONE);

            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_3);
            messageExpectation.setVisibility(View.GONE);

            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_3);
            answerViewReaction.setVisibility(View.GONE);

            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_3);
            answerViewRate.setVisibility(View.GONE);

            TextView countText = ViewUtil.findById(layout, R.id.into_choice_3_count);
            countText.setVisibility(View.GONE);

            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_3);
            answerViewChoice.setVisibility(View.GONE);

            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_3_icon);
            icon.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent4() > 0) {
            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_4);
            Drawable drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            messageExpectation.setBackground(drawable);
            messageExpectation.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, false);
                }
            });
            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_4);
            answerViewReaction.setVisibility(View.VISIBLE);
            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_4);
            answerViewRate.setVisibility(View.VISIBLE);
            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_4);
            answerViewChoice.setVisibility(View.VISIBLE);
            answerViewChoice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView count = ViewUtil.findById(layout, R.id.into_choice_4_count);
            count.setVisibility(View.VISIBLE);
            TextView answerViewText = ViewUtil.findById(layout, R.id.into_choice_4_text);
            answerViewText.setVisibility(View.VISIBLE);
            String text1 = mTordObject.getGameAnswerChoiceTextSent4();
            if (mTordObject.getGameAnswerReactionSent4() > 0) {
                int reaction = mTordObject.getGameAnswerReactionSent4();
                int reactionDrawable = AndroidUtilities.getReactionDrawable(reaction);
                answerViewReaction.setImageResource(reactionDrawable);
            } else {
                answerViewReaction.setVisibility(View.GONE);
            }

            messageExpectation.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage4()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent4() > -1) {
                answerViewRate.setImageResource(mTordObject.getGameAnswerRateSent4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerViewRate.setImageDrawable(null);
            }
            answerViewText.setText(text1);
            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_4_icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            TextView count = ViewUtil.findById(layout, R.id.into_choice_4_text);
            count.setVisibility(View.GONE);

            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_4);
            messageExpectation.setVisibility(View.GONE);

            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_4);
            answerViewReaction.setVisibility(View.GONE);

            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_4);
            answerViewRate.setVisibility(View.GONE);

            TextView countText = ViewUtil.findById(layout, R.id.into_choice_4_count);
            countText.setVisibility(View.GONE);

            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_4);
            answerViewChoice.setVisibility(View.GONE);

            ImageView icon = ViewUtil.findById(layout, R.id.into_choice_4_icon);
            icon.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent5() > 0) {
            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_5);
            Drawable drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            messageExpectation.setBackground(drawable);
            messageExpectation.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, false);
                }
            });
            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_5);
            answerViewReaction.setVisibility(View.VISIBLE);
            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_5);
            answerViewRate.setVisibility(View.VISIBLE);
            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_5);
            answerViewChoice.setVisibility(View.VISIBLE);
            answerViewChoice.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView count = ViewUtil.findById(layout, R.id.into_choice_5_count);
            count.setVisibility(View.VISIBLE);
            TextView answerViewText = ViewUtil.findById(layout, R.id.into_choice_5_text);
            answerViewText.setVisibility(View.VISIBLE);
            String text1 = mTordObject.getGameAnswerChoiceTextSent5();
            if (mTordObject.getGameAnswerReactionSent5() > 0) {
                int reaction = mTordObject.getGameAnswerReactionSent5();
                int reactionDrawable = AndroidUtilities.getReactionDrawable(reaction);
                answerViewReaction.setImageResource(reactionDrawable);
            } else {
                answerViewReaction.setVisibility(View.GONE);
            }

            messageExpectation.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage5()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent5() > -1) {
                answerViewRate.setImageResource(mTordObject.getGameAnswerRateSent5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerViewRate.setImageDrawable(null);
            }
            answerViewText.setText(text1);
        } else {
            ImageView messageExpectation = ViewUtil.findById(layout, R.id.into_message_5);
            messageExpectation.setVisibility(View.GONE);

            ImageView answerViewReaction = ViewUtil.findById(layout, R.id.into_reaction_5);
            answerViewReaction.setVisibility(View.GONE);

            ImageView answerViewRate = ViewUtil.findById(layout, R.id.into_rate_5);
            answerViewRate.setVisibility(View.GONE);

            TextView countText = ViewUtil.findById(layout, R.id.into_choice_5_count);
            countText.setVisibility(View.GONE);

            ImageView answerViewChoice = ViewUtil.findById(layout, R.id.into_choice_5);
            answerViewChoice.setVisibility(View.GONE);

            TextView answerViewText = ViewUtil.findById(layout, R.id.into_choice_5_text);
            answerViewText.setVisibility(View.GONE);
        }
    }

    private void onMoreClicked() {
        // Builds the more sheet. The sheet is shown before the game lookup, so if the game is
        // missing from helper the sheet stays open with the layout's default rows and no
        // listeners.
        BottomSheet.Builder settingsBuilder = new BottomSheet.Builder(this);
        settingsBuilder.setUseHardwareLayer(false);
        settingsBuilder.setApplyBottomPadding(false);
        settingsBuilder.setApplyTopPadding(true);
        settingsBuilder.setDimBehind(true);
        View layout;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = getLayoutInflater().inflate(R.layout.bottom_sheet_more_large, null);
        } else {
            layout = getLayoutInflater().inflate(R.layout.bottom_sheet_more, null);
        }
        settingsBuilder.setCustomView(layout);
        BottomSheet sheet = settingsBuilder.create();
        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) return;
        ConstraintLayout mDaresStatus = layout.findViewById(R.id.fragment_history_bottom_sheet_status);
        // The status row starts disabled. Only session status 1 or 2 enables it and shows the help
        // icon, and a disabled view delivers no clicks, so the refund dialog opens only for those
        // two statuses.
        mDaresStatus.setEnabled(false);
        mDaresStatus.setOnClickListener(view -> onRefundDialog());
        // The status row is filled in only for games that have a session id.
        if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
            TextView statusText1 = ((TextView) mDaresStatus.findViewById(R.id.statusText));
            ImageView statusImage1 = ((ImageView) mDaresStatus.findViewById(R.id.statusBg));
            AppCompatImageView statusHelp1 = ((AppCompatImageView) mDaresStatus.findViewById(R.id.statusHelp));
            if (tordObject.getTordSessionStatus() == 1 || tordObject.getTordSessionStatus() == 2) {
                mDaresStatus.setEnabled(true);
                statusHelp1.setVisibility(View.VISIBLE);
            }
            // The label and colour default to chatSession1, which covers status 1 and any status
            // not listed. Status 2, or status -1 for a user with profile type 1, uses the
            // chatSession2 colour; its text is chatSessionPaid2 only for profile type 1 users
            // whose status is not -1. Statuses 3 and 4 use their own text and colour, and 5 has
            // its own text with the colour of 4.
            String text2 = getString(R.string.chatSession1);
            AndroidUtilities.setActivationColor(statusImage1.getBackground(), R.color.chatSession1);
            statusText1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession1));
            if (tordObject.getTordSessionStatus() == 2 || (Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() == -1)) {
                text2 = (getString(Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() != -1 ? R.string.chatSessionPaid2 : R.string.chatSession2));
                AndroidUtilities.setActivationColor(statusImage1.getBackground(), R.color.chatSession2);
                statusText1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession2));
            } else if (tordObject.getTordSessionStatus() == 3) {
                text2 = (getString(R.string.chatSession3));
                AndroidUtilities.setActivationColor(statusImage1.getBackground(), R.color.chatSession3);
                statusText1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession3));
            } else if (tordObject.getTordSessionStatus() == 4) {
                text2 = (getString(R.string.chatSession4));
                AndroidUtilities.setActivationColor(statusImage1.getBackground(), R.color.chatSession4);
                statusText1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            } else if (tordObject.getTordSessionStatus() == 5) {
                text2 = (getString(R.string.chatSession5));
                AndroidUtilities.setActivationColor(statusImage1.getBackground(), R.color.chatSession4);
                statusText1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            }
            statusText1.setText(text2);
            mDaresStatus.setVisibility(View.VISIBLE);
        }

        // Capitalised name for the row labels, for example "sam" gives "Sam"; an empty username
        // throws from substring.
        String name = mTordObject.getRecipientUsername();
        String usernameText = name.substring(0,1).toUpperCase() + name.substring(1);

        TextView limitsText = ViewUtil.findById(layout, R.id.limitsText);
        TextView likesText = ViewUtil.findById(layout, R.id.likesText);
        LinearLayout limitsLayout = ViewUtil.findById(layout, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likesLayout = ViewUtil.findById(layout, R.id.fragment_history_bottom_sheet_likes);
        // The likes and limits rows appear only when the recipient has a non-empty list. Each row
        // opens its tag sheet and dismisses this one.
        if(!TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
            limitsText.setText(getString(R.string.chatLimits, usernameText));
            limitsLayout.setVisibility(View.VISIBLE);
        } else {
            limitsLayout.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
            likesText.setText(getString(R.string.chatLikes, usernameText));
            likesLayout.setVisibility(View.VISIBLE);
        } else {
            likesLayout.setVisibility(View.GONE);
        }

        limitsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();
                sheet.dismiss();
            }
        });

        likesLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();
                sheet.dismiss();
            }
        });

        LinearLayout logoutLayout = ViewUtil.findById(layout, R.id.fragment_history_bottom_sheet_history);
        logoutLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // History opens only if there is at least a first sent or first received choice.
                // With both at 0 there is nothing to show, so a toast appears and the sheet stays
                // open.
                if(mTordObject.getGameAnswerChoiceSent1() == 0 && mTordObject.getGameAnswerChoiceReceived1() == 0) {
                    Toast.makeText(getApplicationContext(),getString(R.string.into_toast_no_history),Toast.LENGTH_SHORT).show();
                } else {
                    showHistory();
                    sheet.dismiss();
                }
            }
        });

        LinearLayout settingsLayout = ViewUtil.findById(layout, R.id.fragment_history_bottom_sheet_settings);
        settingsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // This sheet is dismissed before the settings sheet opens.
                sheet.dismiss();
                showGameSettings();
            }
        });

        LinearLayout favouriteLayout = ViewUtil.findById(layout, R.id.fragment_history_bottom_sheet_favourite);
        TextView favText = ViewUtil.findById(layout, R.id.favText);
        ImageView favIcon = ViewUtil.findById(layout, R.id.favIcon);
        // The favourite state is read once when the sheet opens. The click acts on that snapshot,
        // then re-reads helper to set the toolbar's favourite indicator.
        boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());
        favIcon.setImageResource(hasFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
        favText.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite,usernameText) : getString(R.string.chatFavorite,usernameText));
        favouriteLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(hasFavoritedByYou) {
                    // Unfavouriting schedules the unfavourite job, deletes the local record and
                    // updates the shared favourite object. Favouriting schedules the favourite
                    // job, inserts the local record and adds the recipient's profile fields to the
                    // favourite list.
                    WorkLauncher.scheduleUnFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.deleteFavoriteByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(mTordObject.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.insertFavoritedByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateYourFavoriteList(mTordObject.getRecipientAcctId(), mTordObject.getRecipientUsername(), mTordObject.getRecipientProfileSmall(), mTordObject.getRecipientProfileNSFW(),
                            mTordObject.getRecipientProfileIsNSFW(), mTordObject.getRecipientInfoCountry(),
                            mTordObject.getGameShowCountry(), mTordObject.getRecipientVerified(),
                            mTordObject.getRecipientProfileType(), mTordObject.getRecipientInfoAge(), mTordObject.getRecipientInfoShowAge(), mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoPersonality());
                }
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
                // Tells the tord and chat lists to refresh their rows for this account.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());
                sheet.dismiss();
            }
        });

        LinearLayout deleteLayout = layout.findViewById(R.id.fragment_history_bottom_sheet_delete);
        TextView endText = deleteLayout.findViewById(R.id.endText);
        // With a session id, users with profile type 1 do not get this row at all; other users see
        // the complete-session label instead of the default one.
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            if (Prefs.getInt("userProfileType", 0) == 1) {
                deleteLayout.setVisibility(View.GONE);
            } else {
                endText.setText(getString(R.string.completeSession));
            }
        }

        deleteLayout.setOnClickListener(view -> {
            // A session whose recipient has profile type 1 goes through the confirm-and-rate flow
            // in completeTordSession. Anything else ends the game locally.
            if(!TextUtils.isEmpty(mTordObject.getTordSessionId()) && mTordObject.getRecipientProfileType() == 1) {
                completeTordSession();
            } else {
                // Cancels this game's notifications, using the fresh helper copy rather than
                // mTordObject.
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
                // Marks the game ended with action 7 and ended reason 12; deleteTordSession writes
                // reason 11, so the two paths record different reasons.
                helper.updateAddNewEndedGame(tordObject.getGameId(), 1);
                helper.updateAddNewTordGame(tordObject.getGameId(), 0);
                helper.updateAddNewEndedGameViewed(2, 0);
                helper.updateInviteResponseStatus(tordObject.getGameId(),1);
                helper.updateTordLastUpdatedTime(tordObject.getGameId(), AndroidUtilities.getCurrentTime());
                helper.updateTordAction(tordObject.getGameId(), 7);
                helper.updateGameEndedReason(tordObject.getGameId(), 12);
                // Schedules the delete work and tells the lists to drop this game and refresh the
                // ended games.
                WorkLauncher.scheduleTordDeleteGame(tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
                // finish runs with mFinishing false here, so the slide-back animation plays.
                finish();
                sheet.dismiss();
            }
        });
    }

    private void onToolbarClicked() {
        if(mTordObject == null) return;
        // Refreshes mTordObject from helper so the profile screen gets current data; nothing
        // happens when the game is missing.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null) return;
        mTordObject = tordObject;
        Intent intent = new Intent(this, ViewTordProfileActivity.class);
        intent.putExtra("tordObject", mTordObject);
        // Request code 200 lets onActivityResult close this screen when the profile screen returns
        // OK.
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    private void showGameSettings() {
        BottomSheet.Builder settingsBuilder = new BottomSheet.Builder(this);
        settingsBuilder.setUseHardwareLayer(false);
        settingsBuilder.setApplyBottomPadding(false);
        settingsBuilder.setApplyTopPadding(true);
        settingsBuilder.setDimBehind(true);
        View layout = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        settingsBuilder.setCustomView(layout);
        MultiStateView multiStateView = ViewUtil.findById(layout, R.id.into_multi_state);
        RecyclerView mRecyclerView = ViewUtil.findById(layout, R.id.into_recycler_view);

        int mode = mTordObject.getGameMode();
        int style = mTordObject.getGamePlayStyle();
        int content = mTordObject.getGameContent();
        int lives = mTordObject.getGameLives();
        int skipping = mTordObject.getGameSkipping();
        int timeLimit = mTordObject.getGameTimeLimit();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        List<AcceptTordObject> acceptTordObjects = new ArrayList<>();
        // Every row gets the same six setting values and differs only in its first argument, 1 to
        // 6, which is what GameSettingsAdapter receives along with the list.
        acceptTordObjects.add(new AcceptTordObject(1, mode, style, content, lives, skipping, timeLimit));
        acceptTordObjects.add(new AcceptTordObject(2, mode, style, content, lives, skipping, timeLimit));
        acceptTordObjects.add(new AcceptTordObject(3, mode, style, content, lives, skipping, timeLimit));
        acceptTordObjects.add(new AcceptTordObject(4, mode, style, content, lives, skipping, timeLimit));
        acceptTordObjects.add(new AcceptTordObject(5, mode, style, content, lives, skipping, timeLimit));
        acceptTordObjects.add(new AcceptTordObject(6, mode, style, content, lives, skipping, timeLimit));
        GameSettingsAdapter mAdapter = new GameSettingsAdapter(this, acceptTordObjects);
        mRecyclerView.setAdapter(mAdapter);
        // Switches the MultiStateView straight to content, because the data is already local.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        BottomSheet sheet = settingsBuilder.create();
        // Nested scroll lets the RecyclerView inside the sheet scroll.
        sheet.setAllowNestedScroll(true);
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    private void showHistory() {
        if(mTordObject == null) return;
        BottomSheet.Builder settingsBuilder = new BottomSheet.Builder(this);
        settingsBuilder.setUseHardwareLayer(false);
        settingsBuilder.setApplyBottomPadding(false);
        settingsBuilder.setApplyTopPadding(true);
        settingsBuilder.setDimBehind(true);
        View layout;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = getLayoutInflater().inflate(R.layout.bottom_sheet_history_large, null);
        } else {
            layout = getLayoutInflater().inflate(R.layout.bottom_sheet_history, null);
        }
        settingsBuilder.setCustomView(layout);
        TabLayout tabLayout = ViewUtil.findById(layout, R.id.into_tab_layout);
        // Games in mode 2 with play style 2 hide the tabs and show only received history. Other
        // games start on the sent tab, index 0, and reload the same layout whenever a tab is
        // picked.
        if(mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            tabLayout.setVisibility(View.GONE);
            loadReceivedHistory(layout);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            // Selecting a tab reloads the slot views in place; reselecting or leaving a tab does
            // nothing.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mHistoryPosition = tab.getPosition();
                    if(mHistoryPosition == 0) {
                        loadSentHistory(layout);
                    } else {
                        loadReceivedHistory(layout);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Loads the initial content for tab 0 directly.
            loadSentHistory(layout);
        }

        BottomSheet sheet = settingsBuilder.create();
        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    private void showLikes() {
        BottomSheet.Builder settingsBuilder = new BottomSheet.Builder(this);
        settingsBuilder.setUseHardwareLayer(false);
        settingsBuilder.setApplyBottomPadding(false);
        settingsBuilder.setApplyTopPadding(true);
        settingsBuilder.setDimBehind(true);
        View layout;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag_large, null);
        } else {
            layout = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag, null);
        }
        settingsBuilder.setCustomView(layout);
        TagContainerLayout mTagContainerLayout = ViewUtil.findById(layout, R.id.into_tags);
        // The game is re-read so the likes list is current. If the game is gone, nothing is shown.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) return;
        // The comma split gives one tag per entry, so "music,art" gives two tags. The more sheet
        // offers this row only for a non-empty list.
        String[] likes = tordObject.getRecipientLikes().split(",");
        List<String> list = new ArrayList<>();
        Collections.addAll(list, likes);
        mTagContainerLayout.setTags(list);
        BottomSheet sheet = settingsBuilder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    private void showLimits() {
        BottomSheet.Builder settingsBuilder = new BottomSheet.Builder(this);
        settingsBuilder.setUseHardwareLayer(false);
        settingsBuilder.setApplyBottomPadding(false);
        settingsBuilder.setApplyTopPadding(true);
        settingsBuilder.setDimBehind(true);
        View layout;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag_large, null);
        } else {
            layout = getLayoutInflater().inflate(R.layout.bottom_sheet_hashtag, null);
        }
        settingsBuilder.setCustomView(layout);
        TagContainerLayout mTagContainerLayout = ViewUtil.findById(layout, R.id.into_tags);
        // Limit tags use the limits colour for both background and border, which sets them apart
        // from likes in the shared hashtag layout.
        mTagContainerLayout.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        mTagContainerLayout.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) return;
        // Limits are split on commas in the same way as likes, one tag per entry.
        String[] limits = tordObject.getRecipientLimits().split(",");
        List<String> list = new ArrayList<>();
        Collections.addAll(list, limits);
        mTagContainerLayout.setTags(list);
        BottomSheet sheet = settingsBuilder.create();
        sheet.show();

        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    private void showMessageHistory(int position, final boolean received) {
        // Shows the reaction message for slot 1 to 5 of received or sent history, read from a
        // fresh copy of the game. A position outside 1 to 5 leaves the text empty but still opens
        // the sheet.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null) return;
        String text = "";
        if(position == 1) {
            text = received ? tordObject.getGameReactionMessageReceived1() : tordObject.getGameReactionMessage1();
        } else if(position == 2) {
            text = received ? tordObject.getGameReactionMessageReceived2() : tordObject.getGameReactionMessage2();
        } else if(position == 3) {
            text = received ? tordObject.getGameReactionMessageReceived3() : tordObject.getGameReactionMessage3();
        } else if(position == 4) {
            text = received ? tordObject.getGameReactionMessageReceived4() : tordObject.getGameReactionMessage4();
        } else if(position == 5) {
            text = received ? tordObject.getGameReactionMessageReceived5() : tordObject.getGameReactionMessage5();
        }
        BottomSheet.Builder settingsBuilder = new BottomSheet.Builder(this);
        settingsBuilder.setUseHardwareLayer(false);
        settingsBuilder.setApplyBottomPadding(false);
        settingsBuilder.setApplyTopPadding(true);
        settingsBuilder.setDimBehind(true);
        settingsBuilder.setDimAmount(80);
        View layout;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = getLayoutInflater().inflate(R.layout.bottom_sheet_message_large, null);
        } else {
            layout = getLayoutInflater().inflate(R.layout.bottom_sheet_message, null);
        }
        settingsBuilder.setCustomView(layout);

        ((TextView)ViewUtil.findById(layout, R.id.into_expectation_desc)).setText(text);
        BottomSheet sheet = settingsBuilder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    private void showProgressBar(String text) {
        AndroidUtilities.runOnUIThread(() -> {
            // Posted to the UI thread, since callers include Handler callbacks, and skipped once
            // the activity is finishing or when the dialog was never built because a lock redirect
            // skipped the init steps.
            if (!isFinishing() && mProgressDialog != null) {
                // The message is replaced on each call, so one dialog serves blocking, unblocking
                // and rating.
                mProgressDialog.setMessage(text);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Final rating sheet for a paid session, opened by the Yes button in completeTordSession.
     */
    private void showRateDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View layout;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = getLayoutInflater().inflate(R.layout.into_view_rate_paid_profile_large, null);
        } else {
            layout = getLayoutInflater().inflate(R.layout.into_view_rate_paid_profile, null);
        }
        builder.setCustomView(layout);
        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
        RatingBar rate = layout.findViewById(R.id.into_rate);

        // Any dismissal completes the session. The star count is sent, or 5 when no star was
        // chosen and the count is 0, and then deleteTordSession ends the game locally and closes
        // the screen. Picking 3 stars sends 3; dismissing untouched sends 5.
        sheet.setOnDismissListener(dialog -> {
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(), rate.getCount() > 0 ? rate.getCount() : 5, 0);
            deleteTordSession();
        });

        // Picking a rating marks the session rated in memory and in helper, then dismisses the
        // sheet after 200 ms, which triggers the dismiss listener above.
        rate.setOnRatingChangeListener((ratingBar, rating, fromUser) -> {
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 200);
        });

        String nameText = mTordObject.getRecipientUsername();
        String username = nameText.substring(0,1).toUpperCase() + nameText.substring(1);
        ((TextView)layout.findViewById(R.id.into_title)).setText(username);
        ((TextView)layout.findViewById(R.id.into_desc)).setText(getString(R.string.into_rate_paid_tord_profile, username));
        BackupImageView profileImage = layout.findViewById(R.id.into_profile_image);
        String size;
        int w;
        String url;
        // Tablet option 0 uses 50 dp and the medium photo at 100_100. Option 1 uses 70 dp at
        // 140_140. Any other value uses 90 dp with the large photo at 200_200.
        if(AndroidUtilities.getTabletOption() == 0) {
            w = AndroidUtilities.dp(50);
            url = mTordObject.getRecipientProfileMedium();
            size = "100_100";
        } else if(AndroidUtilities.getTabletOption() == 1) {
            w = AndroidUtilities.dp(70);
            url = mTordObject.getRecipientProfileMedium();
            size = "140_140";
        } else {
            w = AndroidUtilities.dp(90);
            url = mTordObject.getRecipientProfileLarge();
            size = "200_200";
        }
        profileImage.setRoundRadius(w);
        profileImage.setPivotX(0);
        profileImage.setPivotY(0);
        profileImage.setImage(url,size, ContextCompat.getDrawable(this,R.drawable.into_avatar_placeholder_big));
    }

    /**
     * Builds the round counter as two styled spans: the completed count in bold white, then the
     * total in the medium round colour. The total is " / 5" for mode 2 with play style 2 and " /
     * 3" otherwise, so progress "2" shows as "2 / 5" or "2 / 3".
     */
    public void setRoundProgress(String progress) {
        // Text size is 13 dp, or 14 dp with large text; tablet options 1 and 2 raise it to 16 or
        // 17 dp.
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14.0f : 13.0f);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17.0f : 16.0f);
        } else if(AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17.0f : 16.0f);
        }
        SpannableBuilder builder = new SpannableBuilder(this);
        builder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.white))
                .setDpSize(textSize)
                .setFont("fonts/Poppins-Bold.ttf")
                .apply().append(progress);
        // Clears the first style so the bold white does not carry over to the total.
        builder.clearStyle();
        builder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_round))
                .setDpSize(textSize)
                .setFont("fonts/Poppins-Medium.ttf")
                .apply()
                .append((mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) ? " / 5" : " / 3");
        mRoundProgress.setText(builder.build());
    }

    public void slideLeft(View view) {
        // Moves the view left by its own width over 500 ms. Fill-after keeps it at the end
        // position off screen, while its visibility stays VISIBLE.
        TranslateAnimation animate = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public void slideRateLeft(View view) {
        // Same slide-out as slideLeft; the listener has no behaviour attached.
        TranslateAnimation animate = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }

    public void slideRateRight(View view, final TordObject tordObject) {
        // Slides the view in from one width to the left of its place over 500 ms and shows the
        // rating panel as the slide starts. It ends at its layout position, so no fill-after is
        // set.
        TranslateAnimation animate = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
        animate.setDuration(500);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mRateRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the panel lands, a thumbs down, value 0, for the latest received rating in
                // a game with lives explodes the lives counter, sets it to the current lives left
                // and shows the lost-life toast. Counters other than 1 to 3 skip this.
                try {
                    if(tordObject.getGameRateReceivedCounter() == 1) {
                        if(tordObject.getGameAnswerRateReceived1() == 0 && tordObject.getGameLives() == 1) {
                            mExplosionField.explode(mIntoLivesText);
                            mIntoLivesText.setText(String.valueOf(tordObject.getAcctIdLivesLeft()));
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_lost_life,Toast.LENGTH_SHORT).show();
                        }
                    } else if(tordObject.getGameRateReceivedCounter() == 2) {
                        if(tordObject.getGameAnswerRateReceived2() == 0 && tordObject.getGameLives() == 1) {
                            mExplosionField.explode(mIntoLivesText);
                            mIntoLivesText.setText(String.valueOf(tordObject.getAcctIdLivesLeft()));
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_lost_life,Toast.LENGTH_SHORT).show();
                        }
                    } else if(tordObject.getGameRateReceivedCounter() == 3) {
                        if(tordObject.getGameAnswerRateReceived3() == 0 && tordObject.getGameLives() == 1) {
                            mExplosionField.explode(mIntoLivesText);
                            mIntoLivesText.setText(String.valueOf(tordObject.getAcctIdLivesLeft()));
                            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_lost_life,Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException from this block is recorded to Crashlytics
                    // instead of crashing, and the slide-out below is still scheduled.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Six seconds after landing, the panel slides back out.
                AndroidUtilities.runOnUIThread(() -> slideRateLeft(mRateRoot), 6000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }

    public void slideRight(View view) {
        // Slides the reaction panel in from one width to the left over 500 ms and makes it visible
        // as the slide starts.
        TranslateAnimation animate = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
        animate.setDuration(500);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mReactionRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The reaction panel slides back out six seconds after landing.
                AndroidUtilities.runOnUIThread(() -> slideLeft(mReactionRoot), 6000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }

    private void completeTordSession() {
        // Confirms ending a paid session with a three-line explanation: Yes continues to
        // showRateDialog, and Cancel just closes the dialog. The dialog is not cancelable, so back
        // or an outside tap cannot dismiss it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layout = inflater.inflate(R.layout.into_alert_view_dark_paid_large, null);
        } else {
            layout = inflater.inflate(R.layout.into_alert_view_dark_paid, null);
        }
        String nameText = mTordObject.getRecipientUsername();
        String username = nameText.substring(0,1).toUpperCase() + nameText.substring(1);
        ((TextView)ViewUtil.findById(layout, R.id.into_title_error)).setText(getString(R.string.into_tord_session_complete_title));
        TextView line1 = ((TextView)ViewUtil.findById(layout, R.id.into_desc_error1));
        TextView line2 = ((TextView)ViewUtil.findById(layout, R.id.into_desc_error2));
        TextView line3 = ((TextView)ViewUtil.findById(layout, R.id.into_desc_error3));
        // The third line is set in the semibold font to stand out from the two lines above.
        line3.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Poppins-SemiBold.ttf"));
        line1.setText(getString(R.string.into_tord_session_complete_desc1, username));
        line2.setText(getString(R.string.into_tord_session_complete_desc2));
        line3.setText(getString(R.string.into_tord_session_complete_desc3));
        alertDialogBuilder.setView(layout);

        alertDialogBuilder.setPositiveButton(R.string.into_btn_yes, (dialogInterface, i) -> showRateDialog());

        alertDialogBuilder.setNegativeButton(R.string.into_btn_cancel, null);
        alertDialogBuilder.setCancelable(false);

        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15.0f : 14.0f);
        if (AndroidUtilities.getTabletOption() == 1) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0f : 17.0f);
        } else if(AndroidUtilities.getTabletOption() == 2) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0f : 17.0f);
        }
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    private void checkActivityStatus() {
        // Compares the passed game's action with the one stored in helper. A missing game closes
        // the screen; a changed action forwards to the screen for the stored action and closes
        // this one, without the slide-back animation.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(tordObject == null) {
            mFinishing = true;
            finish();
            return;
        }
        // When the actions match, nothing happens and this screen stays.
        if(mTordObject.getTordAction() != tordObject.getTordAction()) {
            mFinishing = true;
            Intent intent = null;
            // Turn 0 means it is this player's turn, so the action's own screen opens; any other
            // turn value opens WaitTordActivity. Action 0 opens WaitTordActivity in every case,
            // and action 7 opens GameEndedActivity.
            if(tordObject.getTordAction() == 0) {
                intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            } else if(tordObject.getTordAction() == 1) {
                if(tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), AcceptTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if(tordObject.getTordAction() == 2) {
                if(tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if(tordObject.getTordAction() == 3) {
                if(tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if(tordObject.getTordAction() == 4) {
                if(tordObject.getRecipientsTurn() == 0) {
                    // With skipping enabled, a skip already used on this question goes straight to
                    // answering and an unused one goes to the skip screen; with skipping off the
                    // player answers. Skipping 1 with skips used 0 opens TruthSkipActivity.
                    boolean hasSkipped = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean isSkipping = tordObject.getGameSkipping() == 1;
                    if(isSkipping && hasSkipped) {
                        intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    } else if(isSkipping) {
                        intent = new Intent(getApplicationContext(), TruthSkipActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    }
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if(tordObject.getTordAction() == 5) {
                if(tordObject.getRecipientsTurn() == 0) {
                    boolean hasSkipped = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean isSkipping = tordObject.getGameSkipping() == 1;
                    if(isSkipping && hasSkipped) {
                        intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    } else if(isSkipping) {
                        intent = new Intent(getApplicationContext(), DareSkipActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    }
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if(tordObject.getTordAction() == 6) {
                if(tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if(tordObject.getTordAction() == 7) {
                intent = new Intent(getApplicationContext(), GameEndedActivity.class);
            } else if(tordObject.getTordAction() == 8) {
                // For actions 8 and 9 the mirrored waiting flag takes precedence over the turn: a
                // value of 1 opens the answer screen.
                if(tordObject.getGameMirroredRecipientWaiting() == 1) {
                    intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                } else if(tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), TruthViewingActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if(tordObject.getTordAction() == 9) {
                if(tordObject.getGameMirroredRecipientWaiting() == 1) {
                    intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                } else if(tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), DareViewingActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if(tordObject.getTordAction() == 10) {
                // Action 10 with this player's turn reopens this same screen with the fresh game
                // object.
                if(tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), TordRateActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if(tordObject.getTordAction() == 11) {
                if(tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), RoundCompletedActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if(tordObject.getTordAction() == 12) {
                if(tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SkipRequestedActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            }
            // Unknown actions only close this screen
            if(intent != null) {
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
            finish();
        }
    }

    private void deleteTordSession() {
        // Ends a paid session locally after the final rating: cancels this game's notifications,
        // sets session status 3, marks the game ended with action 7 and ended reason 11, tells the
        // lists to drop it, and closes the screen. It schedules no delete work, unlike the plain
        // end path in the more sheet.
        if(mTordObject == null) return;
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
        helper.updateInviteResponseStatus(mTordObject.getGameId(),1);
        helper.updateTordLastUpdatedTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime());
        helper.updateTordAction(mTordObject.getGameId(), 7);
        helper.updateGameEndedReason(mTordObject.getGameId(), 11);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mTordObject.getGameId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
        finish();
    }

    private void hideProgressBar() {
        // Posted to the UI thread like showProgressBar and skipped in the same cases.
        AndroidUtilities.runOnUIThread(() -> {
            if (!isFinishing() && mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if(id == NotificationCenter.localTordPinged) {
            int gameId = (int) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            // A ping while in front only shows a toast; a ping in the background closes the
            // screen.
            if(isInFront) {
                String name = mTordObject.getRecipientUsername();
                String usernameText = name.substring(0,1).toUpperCase() + name.substring(1);
                Toast.makeText(getApplicationContext(),getString(R.string.into_toast_ping, usernameText), Toast.LENGTH_SHORT).show();
            } else {
                mFinishing = true;
                finish();
            }
        } else if(id == NotificationCenter.localTordPingReceived) {
            // A received ping clears the three ping notifications of this game.
            int gameId = (int) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null) return;
            notificationManager.cancel(tordObject.getPingNotification1());
            notificationManager.cancel(tordObject.getPingNotification2());
            notificationManager.cancel(tordObject.getPingNotification3());
        } else if(id == NotificationCenter.localTordRate) {
            int gameId = (int) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            // A rating from the other player is shown only while the screen is in front and the
            // game still exists; otherwise the screen closes.
            if(tordObject != null && isInFront) {
                // args[1] is an optional text, shown as a long toast when it is not empty.
                String action = (String) args[1];
                if(!TextUtils.isEmpty(action)) {
                    Toast.makeText(getApplicationContext(), action, Toast.LENGTH_LONG).show();
                }
                // Decides whether a reaction came with the latest rating. For counters 1 and 2 the
                // matching reaction must be non-zero, for counter 3 reaction 3 must be non-zero,
                // and for any other counter the result is true. Counter 2 with reaction 0 gives
                // false and skips the reaction panel.
                boolean isNotEmpty = tordObject.getGameRateReceivedCounter() == 1 ? tordObject.getGameAnswerReactionReceived1() != 0 : tordObject.getGameRateReceivedCounter() == 2 ? tordObject.getGameAnswerReactionReceived2() != 0 : tordObject.getGameRateReceivedCounter() != 3 || tordObject.getGameAnswerReactionReceived3() != 0;
                if(isNotEmpty) {
                    initReaction(tordObject);
                }
                // With a reaction, the rating panel follows 2200 ms later so it comes after the
                // reaction panel; otherwise it starts at once.
                AndroidUtilities.runOnUIThread(() -> initRate(tordObject), isNotEmpty ? 2200 : 0);
            } else {
                mFinishing = true;
                finish();
            }
        } else if(id == NotificationCenter.localTordRateReceived) {
            int gameId = (int) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) return;
            notificationManager.cancel(tordObject.getGameAnswerRateNotification());
        } else if(id == NotificationCenter.localTordPaymentCompletedReceived) {
            int gameId = (int) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject == null) return;
            notificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
        } else if(id == NotificationCenter.localTordGameEnded) {
            int gameId = (int) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            String name = mTordObject.getRecipientUsername();
            String usernameText = name.substring(0,1).toUpperCase() + name.substring(1);
            // The game-ended toast shows in every case; then the screen either opens
            // GameEndedActivity while in front or just closes.
            Toast.makeText(getApplicationContext(),getString(R.string.into_toast_game_ended, usernameText), Toast.LENGTH_SHORT).show();
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if(tordObject != null && isInFront) {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), GameEndedActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            } else {
                mFinishing = true;
                finish();
            }
        } else if(id == NotificationCenter.localUpdateBlockedSuccess) {
            if(mHandler != null) {
                // Both block outcomes cancel the 60 second block timeout, what 0, and hide the
                // progress dialog; result toasts are not shown here.
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if(mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if(id == NotificationCenter.localTordRateSentSuccess) {
            int gameId = (int) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            // Cancels the rating timeout, what 1, so MyHandler does not reset the rate status
            // after the server has confirmed.
            if(mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject != null && isInFront) {
                // Three completed turns and three ratings received finish the round, so
                // RoundCompletedActivity opens.
                if(tordObject.getAcctIdCompletedTurns() >= 3 && tordObject.getGameRateReceivedCounter() >= 3) {
                    mFinishing = true;
                    Intent intent = new Intent(getApplicationContext(), RoundCompletedActivity.class);
                    intent.putExtra("tordObject", tordObject);
                    startActivity(intent);
                    overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                    finish();
                } else {
                    mFinishing = true;
                    Intent intent;
                    // In mode 2 with play style 2, when the mirrored create turn flag is 0, the
                    // player creates the next prompt only when the received ratings counter equals
                    // their completed turns. Two turns with counter 2 opens CreateTordActivity;
                    // two turns with counter 1 waits. Turn counts outside 1 to 3 also wait.
                    if(tordObject.getGameMode() == 2 && tordObject.getGamePlayStyle() == 2) {
                        if(tordObject.getGameMirroredRecipientCreateTordTurn() == 0) {
                            boolean rate = false;
                            if (tordObject.getAcctIdCompletedTurns() == 1) {
                                rate = tordObject.getGameRateReceivedCounter() == 1;
                            } else if (tordObject.getAcctIdCompletedTurns() == 2) {
                                rate = tordObject.getGameRateReceivedCounter() == 2;
                            } else if (tordObject.getAcctIdCompletedTurns() == 3) {
                                rate = tordObject.getGameRateReceivedCounter() == 3;
                            }
                            intent = new Intent(getApplicationContext(), rate ? CreateTordActivity.class : WaitTordActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                    } else {
                        // Games that are not mode 2 with play style 2 go on to CreateTordActivity.
                        intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                    }
                    intent.putExtra("tordObject", tordObject);
                    startActivity(intent);
                    overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                    finish();
                }
            } else {
                mFinishing = true;
                finish();
            }
        } else if(id == NotificationCenter.localTordRateSentFailed) {
            // A failed rating clears both buttons and hides the progress dialog so the player can
            // rate again.
            int gameId = (int) args[0];
            if(mTordObject == null) return;
            if(gameId != mTordObject.getGameId()) return;
            if(mHandler != null) {
                mHandler.removeMessages(1);
            }
            mThumbsUp.setSelected(false);
            mThumbsDown.setSelected(false);
            hideProgressBar();
        } else if(id == NotificationCenter.localTordUpdateFavorite) {
            if(mTordObject == null) return;
            // args[0] is an account id here; the toolbar indicator follows helper's current
            // favourite state.
            if((int)args[0] != mTordObject.getRecipientAcctId()) return;
            mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
        } else if(id == NotificationCenter.localTordFinishActivity) {
            // Only copies of this screen that are not in front close. A notification launch sets
            // isInFront before posting this event, so the new copy survives its own event.
            if(isInFront) return;
            mFinishing = true;
            finish();
        }
    }

    /**
     * Holds the activity weakly so a pending timeout, up to 120 s, does not keep a closed screen
     * in memory; messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(TordRateActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TordRateActivity activity = (TordRateActivity) mActivity.get();
            if (activity != null) {
                int resId;
                switch (msg.what) {
                    case 0:
                        // Block timeout: cancels all work tagged blockUserService, hides the
                        // progress dialog and shows the generic block failure toast.
                        resId = R.string.into_toast_block_general_failed;
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity,activity.getString(resId), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // Rating timeout. msg.obj is the game id as an Integer. The rate status is
                        // reset to -1 and the deadline to 0 so initData does not resume waiting,
                        // the unique work named by the game id string is cancelled, and
                        // localTordRateSentFailed is posted so this screen clears its buttons and
                        // progress dialog.
                        activity.helper.updateGameRateStatus((int) msg.obj, -1);
                        activity.helper.updateGameRateStatusTime((int) msg.obj, 0);
                        WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordRateSentFailed, msg.obj);
                        resId = R.string.into_toast_rate_failed;
                        Toast.makeText(activity,activity.getString(resId), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
