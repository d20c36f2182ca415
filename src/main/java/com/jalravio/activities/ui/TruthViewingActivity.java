package com.jalravio.activities.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.adapters.ReactionAdapter;
import com.jalravio.adapters.ReactionBannerAdapter;
import com.jalravio.fragments.dialog.PaymentDialogFragment;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.EditTextTint;
import com.jalravio.media.camera.components.Emoji;
import com.jalravio.media.camera.components.widget.GridLayoutManager;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.objects.ReactionObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.animations.ExplosionField;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.recyclerview.GridSpacingItemDecoration;
import com.jalravio.utils.views.recyclerview.SpacesItemDecoration;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.kennyc.view.MultiStateView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.whinc.widget.ratingbar.RatingBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The class registers for eleven NotificationCenter ids in initViews and unregisters the same
 * eleven in onDestroy. helper and notificationManager, used throughout, are not declared here and
 * come from BaseActivity. The overrides below receive reaction taps from ReactionAdapter and the
 * animation-end callback from ExplosionField.
 */
public class TruthViewingActivity extends BaseActivity
        implements NotificationCenter.NotificationCenterDelegate, ReactionAdapter.clickListener, ExplosionField.animationListener {

    /**
     * mHistoryPosition holds the tab last picked in the history sheet: position 0 loads the sent
     * history and any other position loads the received one. beforeLength is refreshed from
     * mTruthAnswer's length before every text change.
     */
    private int mHistoryPosition = 0, beforeLength;
    private TextView mIntoLivesText, mRoundProgress, mTruthText, mTruthAnswer, mUsername;
    private ImageView mVerified, mPaidProfile, mFavorite;
    private ProgressWheel mProgressContinue;
    private ReactionAdapter mReactionAdapter;
    private BackupImageView mProfilePhoto;
    private RecyclerView mRecyclerView;
    private ProgressDialog mProgressDialog;
    /**
     * mFinishing set to true makes finish() skip its slide-back animation, so the forward
     * transition set after a startActivity is kept. isInFront is true between onResume and
     * onPause, and is also set early when the screen is opened from a notification. mShow keeps
     * the last show flag given to showReactionsIfNotPlaced, so a package switch can re-apply it to
     * the adapter.
     */
    private boolean mFinishing, isInFront, mShow = true;
    /**
     * mHandler is created in initViews and receives message 0 (block timeout) and message 1 (end
     * of the viewing wait). mNetworkHandler1 is replaced on each block attempt in onBlockDialog
     * and receives the result of NetworkUtils.isNetworkAvailable. onDestroy clears the pending
     * messages of both.
     */
    private Handler mHandler, mNetworkHandler1;
    private ImageButton mBack, mSwitch, mMore;
    public static final String TAG = "TruthViewingActivity";
    /**
     * Holds only the packages sheet built by showPackages, so the localSubscriptionSuccess
     * broadcast can dismiss and rebuild it. onMoreClicked declares its own local sheet with the
     * same name, which does not touch this field.
     */
    private BottomSheet bottomSheet;
    private ExplosionField mExplosionField;
    /**
     * The game record this screen works on. It supplies the game id and the display values; most
     * actions re-read a current record from helper by that id before acting, and onToolbarClicked
     * replaces this field with the re-read record.
     */
    private TordObject mTordObject;
    private ImageView mBtnContinueIcon;
    private ConstraintLayout mBtnEditHolder, mBtnContinueHolder;
    private TextView mBtnContinueText;
    private AppCompatImageView mEditDone;
    /**
     * Set by onTextChanged when a change inserts more than one character more than it removes, for
     * example a paste or a setText, and cleared by afterTextChanged once the emoji pass has run.
     */
    private boolean processChange = false;

    /**
     * Resets mIntoLivesText to full scale on both axes and full opacity when the ExplosionField
     * animation registered in initViews reports its end.
     */
    @Override
    public void onAnimationEnd() {
        mIntoLivesText.setScaleX(1);
        mIntoLivesText.setScaleY(1);
        mIntoLivesText.setAlpha(1f);
    }

    /**
     * The switch button is hidden by alpha rather than visibility, so it keeps its place in the
     * layout; while hidden it is disabled.
     */
    @Override
    public void onShowSwitch(boolean isShowing) {
        mSwitch.setAlpha(isShowing ? 1f : 0f);
        mSwitch.setEnabled(isShowing);
    }

    /**
     * Holds the activity through a WeakReference so the 30-second block timeout posted in
     * onBlockDialog, or the end of the viewing wait posted in initData, does not keep a destroyed
     * activity alive. Once the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(TruthViewingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TruthViewingActivity activity = (TruthViewingActivity) mActivity.get();
            if (activity != null) {
                // Message 0 is armed with a 30-second delay when a block or unblock job is
                // scheduled. didReceivedNotification removes it on localUpdateBlockedSuccess or
                // localUpdateBlockedFailed, so this failure toast only shows when neither
                // broadcast arrives in time.
                if (msg.what == 0) {
                    activity.hideProgressBar();
                    Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed),
                            Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    // what == 1 ends the viewing wait armed in initData: Continue comes back.
                    activity.mProgressContinue.setVisibility(View.GONE);
                    activity.mBtnContinueText.setVisibility(View.VISIBLE);
                    activity.mBtnContinueIcon.setVisibility(View.VISIBLE);
                    activity.mBtnContinueHolder.setEnabled(true);
                }
            }
        }
    }

    /**
     * Only request code 300 with RESULT_OK closes this screen; the profile screen is started with
     * 200, so returning from it leaves this screen open. mFinishing suppresses the slide-back
     * animation for this close.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                mFinishing = true;
                finish();
            }
        }
    }

    /**
     * super.finish() runs first in every case; only a finish with mFinishing still false adds the
     * slide-from-left exit. A plain back press that reaches super.onBackPressed therefore
     * animates, while every redirect that sets mFinishing first keeps its own forward transition.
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
     * Re-reads the game by id and compares its action with the action of the record this screen
     * was opened with. Equal actions leave the screen as it is. A changed action picks the screen
     * for the new action and recipientsTurn, passes it the re-read record, and closes this one; a
     * missing record only closes. Example: stored action 10 with recipientsTurn 0 opens
     * TordRateActivity, with recipientsTurn 1 it opens WaitTordActivity.
     */
    private void checkActivityStatus() {
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject != null) {
            if (mTordObject.getTordAction() != tordObject.getTordAction()) {
                mFinishing = true;
                Intent intent;
                // In most cases a recipientsTurn of 0 picks the action's own screen and any other
                // value picks WaitTordActivity; cases 0 and 7 ignore the turn, and cases 8 and 9
                // check the mirrored-waiting flag before it.
                switch (tordObject.getTordAction()) {
                    case 0:
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        break;
                    case 1:
                        if (tordObject.getRecipientsTurn() == 0) {
                            intent = new Intent(getApplicationContext(), AcceptTordActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                        break;
                    case 2:
                        if (tordObject.getRecipientsTurn() == 0) {
                            intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                        break;
                    case 3:
                        if (tordObject.getRecipientsTurn() == 0) {
                            intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                        break;
                    case 4:
                        if (tordObject.getRecipientsTurn() == 0) {
                            // With forced skipping on, the choice depends on whether a skip has
                            // already been used this question. Example: gameSkipping 1 and skips
                            // used 0 opens TruthSkipActivity; gameSkipping 1 and skips used 1
                            // opens TruthAnswerActivity; gameSkipping 0 opens TruthAnswerActivity
                            // whatever the skip count.
                            boolean hasUserSkipped = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                            boolean hasForceSkip = tordObject.getGameSkipping() == 1;
                            if (hasForceSkip && hasUserSkipped) {
                                intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                            } else if (hasForceSkip) {
                                intent = new Intent(getApplicationContext(), TruthSkipActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                            }
                        } else {
                            intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                        break;
                    case 5:
                        if (tordObject.getRecipientsTurn() == 0) {
                            boolean hasUserSkipped = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                            boolean hasForceSkip = tordObject.getGameSkipping() == 1;
                            if (hasForceSkip && hasUserSkipped) {
                                intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                            } else if (hasForceSkip) {
                                intent = new Intent(getApplicationContext(), DareSkipActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                            }
                        } else {
                            intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                        break;
                    case 6:
                        if (tordObject.getRecipientsTurn() == 0) {
                            intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                        break;
                    case 7:
                        intent = new Intent(getApplicationContext(), GameEndedActivity.class);
                        break;
                    case 8:
                        // The mirrored-waiting flag wins over the turn: a value of 1 opens
                        // TruthAnswerActivity even when recipientsTurn is 0. Otherwise turn 0
                        // opens a new TruthViewingActivity with the re-read record.
                        if (tordObject.getGameMirroredRecipientWaiting() == 1) {
                            intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                        } else if (tordObject.getRecipientsTurn() == 0) {
                            intent = new Intent(getApplicationContext(), TruthViewingActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                        break;
                    case 9:
                        if (tordObject.getGameMirroredRecipientWaiting() == 1) {
                            intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                        } else if (tordObject.getRecipientsTurn() == 0) {
                            intent = new Intent(getApplicationContext(), DareViewingActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                        break;
                    case 10:
                        if (tordObject.getRecipientsTurn() == 0) {
                            intent = new Intent(getApplicationContext(), TordRateActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                        break;
                    case 11:
                        if (tordObject.getRecipientsTurn() == 0) {
                            intent = new Intent(getApplicationContext(), RoundCompletedActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                        break;
                    case 12:
                        if (tordObject.getRecipientsTurn() == 0) {
                            intent = new Intent(getApplicationContext(), SkipRequestedActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                        break;
                    default:
                        // An action outside 0 to 12 starts no screen, but the activity still
                        // finishes below, without the slide-back animation because mFinishing is
                        // already set.
                        intent = null;
                        break;
                }
                if (intent != null) {
                    intent.putExtra("tordObject", tordObject);
                    startActivity(intent);
                    overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                }
                finish();
            }
        } else {
            mFinishing = true;
            finish();
        }
    }

    /**
     * Asks for confirmation before completing the session; Yes opens showRateDialog, whose
     * dismissal schedules the completion job and ends the game through deleteTordSession.
     * setCancelable(false) leaves the two buttons as the only way to close it.
     */
    private void completeTordSession() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_dark_paid_large : R.layout.into_alert_view_dark_paid, null);

        String username = mTordObject.getRecipientUsername();
        // Capitalises only the first character, for example "abc" becomes "Abc". The username must
        // not be empty, since substring(0, 1) throws on an empty string; the same expression
        // recurs wherever a username is shown.
        username = username.substring(0, 1).toUpperCase() + username.substring(1);

        TextView title = ViewUtil.findById(view, R.id.into_title_error);

        title.setText(getString(R.string.into_tord_session_complete_title));

        TextView descError1 = ViewUtil.findById(view, R.id.into_desc_error1);
        TextView descError2 = ViewUtil.findById(view, R.id.into_desc_error2);
        TextView descError3 = ViewUtil.findById(view, R.id.into_desc_error3);

        // The font is loaded from the assets each time this dialog is built and applies only to
        // the third description line.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf");
        descError3.setTypeface(typeface);

        String desc1 = getString(R.string.into_tord_session_complete_desc1, username);
        String desc2 = getString(R.string.into_tord_session_complete_desc2);
        String desc3 = getString(R.string.into_tord_session_complete_desc3);

        descError1.setText(desc1);
        descError2.setText(desc2);
        descError3.setText(desc3);

        builder.setView(view);

        builder.setPositiveButton(R.string.into_btn_yes, (dialog, which) -> showRateDialog());
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        builder.setCancelable(false);

        AlertDialog alert = builder.create();
        alert.show();

        // Button text is 14dp, or 15dp with the large-text preference, on phones, and 17dp or 18dp
        // when getTabletOption() returns 1 or 2. The value comes from dp() and is applied with
        // COMPLEX_UNIT_PX below.
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        // The buttons of an AlertDialog are created when it is shown, so their size and colour can
        // only be set after alert.show().
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));

        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Ends the game on this device after a paid session has been rated. It cancels the game's 23
     * notification ids, marks the session and game as ended, sets action 7 (which
     * checkActivityStatus routes to GameEndedActivity) with ended reason 11, tells the list
     * screens to refresh, and closes. Returns at once when no record is loaded.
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

        // Unlike the delete action in onMoreClicked, this path also updates the session status and
        // schedules no delete job; the delete action uses ended reason 12 instead of 11.
        helper.updateTordSessionStatus(mTordObject.getGameId(), 3);

        helper.updateAddNewEndedGame(mTordObject.getGameId(), 1);
        helper.updateAddNewTordGame(mTordObject.getGameId(), 0);

        helper.updateAddNewEndedGameViewed(2, 0);

        helper.updateInviteResponseStatus(mTordObject.getGameId(), 1);

        helper.updateTordLastUpdatedTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime());

        helper.updateTordAction(mTordObject.getGameId(), 7);

        helper.updateGameEndedReason(mTordObject.getGameId(), 11);

        // The game id goes with the first broadcast so the list can drop that one entry; the
        // second broadcast carries no arguments.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId,
                mTordObject.getGameId());

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);

        // mFinishing is not set here, so the screen leaves with the slide-back animation.
        finish();
    }

    /**
     * Posts the dismissal to the UI thread, so it can be called from handler callbacks and
     * broadcast handlers; nothing happens before initProgressDialog has created the dialog.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Needs initViews to have bound the views and created mHandler, because it fills the header
     * and may post message 1. With no record it still sets up the grid layout, but returns before
     * creating the adapter.
     */
    private void initData(Bundle savedInstanceState) {
        // A saved state wins over the Intent, so after recreation the record comes from the bundle
        // written by onSaveInstanceState.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            mTordObject = getIntent().getExtras().getParcelable("tordObject");
            // isInFront is set before the broadcasts are posted, so if this instance receives its
            // own localTordFinishActivity it stays open while other instances that are not in
            // front close.
            if (getIntent().hasExtra("notification")) {
                isInFront = true;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
            }
        }
        if (mTordObject != null) {
            // Cancels 17 of the game's notification ids. The gift-purchase, invite,
            // choice-response, request-skip-submit, refunding and refunded notifications are left
            // in place here, while deleteTordSession cancels them as well.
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

            // May start another screen and finish this one; it returns nothing, so the rest of
            // initData still runs on the closing instance.
            checkActivityStatus();

            String username = mTordObject.getRecipientUsername();
            username = username.substring(0, 1).toUpperCase() + username.substring(1);

            mUsername.setText(username);

            // Phones ask for the "48_48" image with a 20dp corner radius; any tablet option above
            // 0 asks for "60_60" with 22.5dp.
            String imageKey = "48_48";
            int imageSize = AndroidUtilities.dp(20);
            if (AndroidUtilities.getTabletOption() > 0) {
                imageKey = "60_60";
                imageSize = AndroidUtilities.dp(22.5f);
            }

            mProfilePhoto.setRoundRadius(imageSize);
            mProfilePhoto.setPivotX(0);
            mProfilePhoto.setPivotY(0);
            // The small profile image is used unless the preference alwaysShowNSFW is not 1 and
            // the profile is flagged with 1. Example: preference 0 and flag 1 loads the NSFW
            // variant; preference 1 loads the small image whatever the flag.
            mProfilePhoto.setImage(Prefs.getInt("alwaysShowNSFW", 1) == 1
                    || mTordObject.getRecipientProfileIsNSFW() != 1
                    ? mTordObject.getRecipientProfileSmall() : mTordObject.getRecipientProfileNSFW(), imageKey,
                    ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));

            // The lives counter appears only when the game's lives setting is 1; otherwise the
            // view keeps its layout visibility.
            if (mTordObject.getGameLives() == 1) {
                mIntoLivesText.setVisibility(View.VISIBLE);
                mIntoLivesText.setText(String.valueOf(mTordObject.getAcctIdLivesLeft()));
            }

            mTruthText.setText(mTordObject.getGameAskTruthText());

            // Re-runs emoji replacement whenever a multi-character insert lands in mTruthAnswer.
            // The watcher is attached before the answer text is set, so that setText goes through
            // it as well.
            mTruthAnswer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforeLength = mTruthAnswer.length();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count is the number of new characters and before the number replaced.
                    // Example: pasting 5 characters over none gives 5 - 0 = 5, which sets the
                    // flag; typing one character gives 1 - 0 = 1, which does not.
                    if (count - before > 1) {
                        processChange = true;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (processChange) {
                        // Existing image spans are removed first, so characters already turned
                        // into emoji images are not wrapped twice when the text is processed
                        // again.
                        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
                        for (int i = 0; i < spans.length; i++) {
                            s.removeSpan(spans[i]);
                        }
                        Emoji.replaceEmoji(s, mTruthAnswer.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
                        processChange = false;
                    }
                }
            });

            // The answer is converted to emoji spans at 20dp before display; answers of two or
            // more characters then pass through the watcher above once more.
            mTruthAnswer.setText(Emoji.replaceEmoji(mTordObject.getGameAnswerTruthText(),
                    mTruthAnswer.getPaint().getFontMetricsInt(),
                    AndroidUtilities.dp(20), false));

            // The paid badge is checked only inside the verified branch, so a profile of type 1
            // that is not verified shows neither badge.
            if (mTordObject.getRecipientVerified() == 1) {
                mVerified.setVisibility(View.VISIBLE);

                if (mTordObject.getRecipientProfileType() == 1) {
                    mPaidProfile.setVisibility(View.VISIBLE);
                }
            }

            // The favourite marker reflects helper's local favourites at load time; onMoreClicked
            // and the localTordUpdateFavorite broadcast update it later.
            if (helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
                mFavorite.setVisibility(View.VISIBLE);
            }

            // Uses the traditional completed-turn count unless mode is 2 and play style is 2,
            // where the mirrored count is used; setRoundProgress applies the same test to choose
            // the denominator. Example: mirrored count 4 in that mode shows "4 / 5".
            String total = String.valueOf(mTordObject.getGameTraditionalTotalCompletedTurns());

            if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
                total = String.valueOf(mTordObject.getGameMirroredTotalCompletedTurns());
            }

            setRoundProgress(total);

            // While the viewing-status time lies in the future and viewingStatus is still 0,
            // Continue shows a spinner and is disabled. The visible spinner also makes
            // onItemClicked and onBannerItemClicked return early, so reactions cannot change
            // during this window. Message 1 turns Continue back on when the time is reached.
            if (AndroidUtilities.getCurrentTime() < mTordObject.getGameViewingStatusTime() && mTordObject.getGameViewingStatus() == 0) {
                mProgressContinue.setVisibility(View.VISIBLE);
                mBtnContinueText.setVisibility(View.GONE);
                mBtnContinueIcon.setVisibility(View.GONE);
                mBtnContinueHolder.setEnabled(false);
                // The difference is passed to sendEmptyMessageDelayed, which reads it as
                // milliseconds. Example: a viewing time 5000 past the current time brings Continue
                // back after five seconds.
                mHandler.sendEmptyMessageDelayed(1, mTordObject.getGameViewingStatusTime() - AndroidUtilities.getCurrentTime());
            }

            // A message saved earlier for this game shows the edit-done tick from the start.
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage())) {
                mEditDone.setVisibility(View.VISIBLE);
            }
        }

        // Three columns: view type 0 takes the full row of 3 spans, type 1 takes a single cell,
        // and any other type returns -1.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (mReactionAdapter.getItemViewType(position)) {
                    case 0:
                        return 3;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Vertical spacing is 45dp on phones, 50dp for tablet option 1 and 65dp for tablet option
        // 2.
        int space = AndroidUtilities.dp(45);
        if (AndroidUtilities.getTabletOption() == 1) {
            space = AndroidUtilities.dp(50);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            space = AndroidUtilities.dp(65);
        }
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 0, space, true));
        // An empty reaction table means nothing was seeded on this device yet, so both the regular
        // reactions and the premium banners are inserted before the list is read again.
        List<ReactionObject> reactionObjects = helper.getReactionObjects();
        if (reactionObjects.size() == 0) {
            initializeReactionObjects();
            initializeReactionBannerObjects();
            reactionObjects = helper.getReactionObjects();
        }
        Log.d(TAG, "reactionObjectList == " + reactionObjects.size());
        // Without a game record there is no game id for the adapter, so the grid is left without
        // one.
        if (mTordObject == null) {
            return;
        }
        // The adapter gets the game id, and this activity is set as its listener for
        // onItemClicked, onBannerItemClicked and onShowSwitch.
        mReactionAdapter = new ReactionAdapter(this, reactionObjects, false,
                false, mTordObject.getGameId());
        mReactionAdapter.setListener(this);
        mRecyclerView.setAdapter(mReactionAdapter);
        // The general help dialog is shown once per install; the flag is written right after, so
        // later openings skip it.
        if (!Prefs.getBoolean("userHelpGeneralTordGameFirstTime", false)) {
            onHelpGeneral();
            Prefs.putBoolean("userHelpGeneralTordGameFirstTime", true);
        }
        // Starts with show set to true: when nothing is placed yet every item is marked checked,
        // otherwise only the placed one is.
        showReactionsIfNotPlaced(true);
    }

    /**
     * Builds selector backgrounds from the two given colours: 42dp circles for the back and more
     * buttons and a 5dp rounded rectangle for the switch button.
     */
    private void initDrawables() {
        Drawable leftDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable switchDrawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(5),
                ContextCompat.getColor(this, R.color.transparent),
                ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable rightDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(leftDrawable);
        mSwitch.setBackground(switchDrawable);
        mMore.setBackground(rightDrawable);
    }

    /**
     * Both tablet options use the tablet_1 styles; only the large-text preference changes the
     * choice within each pair.
     */
    private void initProgressDialog() {
        int styleSize = Prefs.getBoolean("preferenceTextSizeLarge", false)
                ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
        if (AndroidUtilities.getTabletOption() == 1) {
            styleSize = Prefs.getBoolean("preferenceTextSizeLarge", false)
                    ? R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            styleSize = Prefs.getBoolean("preferenceTextSizeLarge", false)
                    ? R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
        }
        mProgressDialog = new ProgressDialog(this, styleSize);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        // Not cancelable, so the dialog stays until hideProgressBar dismisses it, either from a
        // block broadcast, the no-network path, or the 30-second timeout message.
        mProgressDialog.setCancelable(false);
    }

    /**
     * The two lock checks come before any view is bound. When either redirects, mHandler and the
     * views stay null, which is why onCreate stops when isFinishing() is true.
     */
    private void initViews() {
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
            return;
        } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
            return;
        }
        // Created before initData, which may post message 1 to it, and before any block dialog,
        // which posts message 0.
        mHandler = new MyHandler(this);
        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> onBackPressed());
        mSwitch = findViewById(R.id.into_switch);
        mSwitch.setOnClickListener(v -> showPackages());
        mUsername = findViewById(R.id.into_username);
        // Tapping the toolbar or the profile photo both open the profile through onToolbarClicked.
        findViewById(R.id.into_toolbar).setOnClickListener(v -> onToolbarClicked());
        mProfilePhoto = findViewById(R.id.into_image);
        mProfilePhoto.setOnClickListener(v -> onToolbarClicked());
        mIntoLivesText = findViewById(R.id.into_lives_text);
        mRoundProgress = findViewById(R.id.into_round_progress);
        mTruthAnswer = findViewById(R.id.into_truth_answer);
        mTruthText = findViewById(R.id.into_truth_text);
        mVerified = findViewById(R.id.verified_indicator);
        mFavorite = findViewById(R.id.favorite_indicator);
        mPaidProfile = findViewById(R.id.into_profile_verified);
        mRecyclerView = findViewById(R.id.into_recycler_view);
        mBtnEditHolder = findViewById(R.id.into_btn_edit_holder);
        mBtnEditHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onEditHolderClicked();
            }
        });
        mBtnContinueHolder = findViewById(R.id.into_btn_continue_holder);
        mBtnContinueHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onContinueClicked();
            }
        });
        mBtnContinueText = findViewById(R.id.into_btn_continue_text);
        mBtnContinueIcon = findViewById(R.id.into_continue_icon);
        mProgressContinue = findViewById(R.id.into_progress_continue);
        mEditDone = findViewById(R.id.into_edit_done);
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(v -> onMoreClicked());
        // The ExplosionField is attached to this window, and its end callback comes back to
        // onAnimationEnd.
        mExplosionField = ExplosionField.attach2Window(this);
        mExplosionField.setmListener(this);
        // Each id added here is removed again in onDestroy; the eleven ids are all handled in
        // didReceivedNotification.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerTruthReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPaymentCompleted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPaymentCompletedReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Seeds the premium banner table. Under the preference flag, every existing banner row is
     * deleted once and the flag saved; then, if the table is empty, 100 rows are inserted for
     * options 31 to 130.
     */
    private void initializeReactionBannerObjects() {
        List<ReactionBannerObject> reactionBannerList = helper.getReactionBannerObjects();
        // The flag is saved after the deletion loop, so later calls skip deletion and only insert
        // when the table is empty.
        if (!Prefs.getBoolean("userUpdateNewPackagesReadyNewPrices13",
                false)) {
            for (int i = 0; i < reactionBannerList.size(); i++) {
                ReactionBannerObject reactionObject = reactionBannerList.get(i);
                if (reactionObject != null) {
                    helper.deleleReactionBannerObject(reactionObject.getId());
                }
            }

            Prefs.putBoolean("userUpdateNewPackagesReadyNewPrices13",
                    true);
        }
        // Four runs of 25 rows: options 31 to 55 with first argument 0, 56 to 80 with 1, 81 to 105
        // with 2, and 106 to 130 with 3; showPackages queries getReactionBannerObjects with the
        // same four values. Every option is above 30, the threshold onContinueClicked uses to look
        // for a banner price.
        if (helper.getReactionBannerObjects().size() == 0) {
            helper.insertReactionBannerObject(0, 31,
                    0);
            helper.insertReactionBannerObject(0, 32,
                    0);
            helper.insertReactionBannerObject(0, 33,
                    0);
            helper.insertReactionBannerObject(0, 34,
                    0);
            helper.insertReactionBannerObject(0, 35,
                    0);
            helper.insertReactionBannerObject(0, 36,
                    0);
            helper.insertReactionBannerObject(0, 37,
                    0);
            helper.insertReactionBannerObject(0, 38,
                    0);
            helper.insertReactionBannerObject(0, 39,
                    0);
            helper.insertReactionBannerObject(0, 40,
                    0);
            helper.insertReactionBannerObject(0, 41,
                    0);
            helper.insertReactionBannerObject(0, 42,
                    0);
            helper.insertReactionBannerObject(0, 43,
                    0);
            helper.insertReactionBannerObject(0, 44,
                    0);
            helper.insertReactionBannerObject(0, 45,
                    0);
            helper.insertReactionBannerObject(0, 46,
                    0);
            helper.insertReactionBannerObject(0, 47,
                    0);
            helper.insertReactionBannerObject(0, 48,
                    0);
            helper.insertReactionBannerObject(0, 49,
                    0);
            helper.insertReactionBannerObject(0, 50,
                    0);
            helper.insertReactionBannerObject(0, 51,
                    0);
            helper.insertReactionBannerObject(0, 52,
                    0);
            helper.insertReactionBannerObject(0, 53,
                    0);
            helper.insertReactionBannerObject(0, 54,
                    0);
            helper.insertReactionBannerObject(0, 55,
                    0);
            helper.insertReactionBannerObject(1, 56,
                    0);
            helper.insertReactionBannerObject(1, 57,
                    0);
            helper.insertReactionBannerObject(1, 58,
                    0);
            helper.insertReactionBannerObject(1, 59,
                    0);
            helper.insertReactionBannerObject(1, 60,
                    0);
            helper.insertReactionBannerObject(1, 61,
                    0);
            helper.insertReactionBannerObject(1, 62,
                    0);
            helper.insertReactionBannerObject(1, 63,
                    0);
            helper.insertReactionBannerObject(1, 64,
                    0);
            helper.insertReactionBannerObject(1, 65,
                    0);
            helper.insertReactionBannerObject(1, 66,
                    0);
            helper.insertReactionBannerObject(1, 67,
                    0);
            helper.insertReactionBannerObject(1, 68,
                    0);
            helper.insertReactionBannerObject(1, 69,
                    0);
            helper.insertReactionBannerObject(1, 70,
                    0);
            helper.insertReactionBannerObject(1, 71,
                    0);
            helper.insertReactionBannerObject(1, 72,
                    0);
            helper.insertReactionBannerObject(1, 73,
                    0);
            helper.insertReactionBannerObject(1, 74,
                    0);
            helper.insertReactionBannerObject(1, 75,
                    0);
            helper.insertReactionBannerObject(1, 76,
                    0);
            helper.insertReactionBannerObject(1, 77,
                    0);
            helper.insertReactionBannerObject(1, 78,
                    0);
            helper.insertReactionBannerObject(1, 79,
                    0);
            helper.insertReactionBannerObject(1, 80,
                    0);
            helper.insertReactionBannerObject(2, 81,
                    0);
            helper.insertReactionBannerObject(2, 82,
                    0);
            helper.insertReactionBannerObject(2, 83,
                    0);
            helper.insertReactionBannerObject(2, 84,
                    0);
            helper.insertReactionBannerObject(2, 85,
                    0);
            helper.insertReactionBannerObject(2, 86,
                    0);
            helper.insertReactionBannerObject(2, 87,
                    0);
            helper.insertReactionBannerObject(2, 88,
                    0);
            helper.insertReactionBannerObject(2, 89,
                    0);
            helper.insertReactionBannerObject(2, 90,
                    0);
            helper.insertReactionBannerObject(2, 91,
                    0);
            helper.insertReactionBannerObject(2, 92,
                    0);
            helper.insertReactionBannerObject(2, 93,
                    0);
            helper.insertReactionBannerObject(2, 94,
                    0);
            helper.insertReactionBannerObject(2, 95,
                    0);
            helper.insertReactionBannerObject(2, 96,
                    0);
            helper.insertReactionBannerObject(2, 97,
                    0);
            helper.insertReactionBannerObject(2, 98,
                    0);
            helper.insertReactionBannerObject(2, 99,
                    0);
            helper.insertReactionBannerObject(2, 100,
                    0);
            helper.insertReactionBannerObject(2, 101,
                    0);
            helper.insertReactionBannerObject(2, 102,
                    0);
            helper.insertReactionBannerObject(2, 103,
                    0);
            helper.insertReactionBannerObject(2, 104,
                    0);
            helper.insertReactionBannerObject(2, 105,
                    0);
            helper.insertReactionBannerObject(3, 106,
                    0);
            helper.insertReactionBannerObject(3, 107,
                    0);
            helper.insertReactionBannerObject(3, 108,
                    0);
            helper.insertReactionBannerObject(3, 109,
                    0);
            helper.insertReactionBannerObject(3, 110,
                    0);
            helper.insertReactionBannerObject(3, 111,
                    0);
            helper.insertReactionBannerObject(3, 112,
                    0);
            helper.insertReactionBannerObject(3, 113,
                    0);
            helper.insertReactionBannerObject(3, 114,
                    0);
            helper.insertReactionBannerObject(3, 115,
                    0);
            helper.insertReactionBannerObject(3, 116,
                    0);
            helper.insertReactionBannerObject(3, 117,
                    0);
            helper.insertReactionBannerObject(3, 118,
                    0);
            helper.insertReactionBannerObject(3, 119,
                    0);
            helper.insertReactionBannerObject(3, 120,
                    0);
            helper.insertReactionBannerObject(3, 121,
                    0);
            helper.insertReactionBannerObject(3, 122,
                    0);
            helper.insertReactionBannerObject(3, 123,
                    0);
            helper.insertReactionBannerObject(3, 124,
                    0);
            helper.insertReactionBannerObject(3, 125,
                    0);
            helper.insertReactionBannerObject(3, 126,
                    0);
            helper.insertReactionBannerObject(3, 127,
                    0);
            helper.insertReactionBannerObject(3, 128,
                    0);
            helper.insertReactionBannerObject(3, 129,
                    0);
            helper.insertReactionBannerObject(3, 130,
                    0);
        }
    }

    /**
     * Seeds the regular reactions as 31 rows with options 0 to 30. initData calls this only when
     * getReactionObjects() is empty, which takes the first branch.
     */
    private void initializeReactionObjects() {
        List<ReactionObject> reactionObjectList = helper.getReactionObjects();
        if (reactionObjectList.size() == 0) {
            helper.insertReactionObject(0, 0);
            helper.insertReactionObject(1, 0);
            helper.insertReactionObject(2, 1);
            helper.insertReactionObject(3, 2);
            helper.insertReactionObject(4, 0);
            helper.insertReactionObject(5, 1);
            helper.insertReactionObject(6, 2);
            helper.insertReactionObject(7, 0);
            helper.insertReactionObject(8, 1);
            helper.insertReactionObject(9, 2);
            helper.insertReactionObject(10, 0);
            helper.insertReactionObject(11, 1);
            helper.insertReactionObject(12, 2);
            helper.insertReactionObject(13, 0);
            helper.insertReactionObject(14, 1);
            helper.insertReactionObject(15, 2);
            helper.insertReactionObject(16, 0);
            helper.insertReactionObject(17, 1);
            helper.insertReactionObject(18, 2);
            helper.insertReactionObject(19, 0);
            helper.insertReactionObject(20, 1);
            helper.insertReactionObject(21, 2);
            helper.insertReactionObject(22, 0);
            helper.insertReactionObject(23, 1);
            helper.insertReactionObject(24, 2);
            helper.insertReactionObject(25, 0);
            helper.insertReactionObject(26, 1);
            helper.insertReactionObject(27, 2);
            helper.insertReactionObject(28, 0);
            helper.insertReactionObject(29, 1);
            helper.insertReactionObject(30, 2);
        } else if (!Prefs.getBoolean("userUpdateNewReactions2", false)) {
            for (int i = 0; i < reactionObjectList.size(); i++) {
                ReactionObject reactionObject = reactionObjectList.get(i);
                if (reactionObject != null) {
                    helper.deleleReactionObject(reactionObject.getId());
                }
            }
            helper.insertReactionObject(0, 0);
            helper.insertReactionObject(1, 0);
            helper.insertReactionObject(2, 1);
            helper.insertReactionObject(3, 2);
            helper.insertReactionObject(4, 0);
            helper.insertReactionObject(5, 1);
            helper.insertReactionObject(6, 2);
            helper.insertReactionObject(7, 0);
            helper.insertReactionObject(8, 1);
            helper.insertReactionObject(9, 2);
            helper.insertReactionObject(10, 0);
            helper.insertReactionObject(11, 1);
            helper.insertReactionObject(12, 2);
            helper.insertReactionObject(13, 0);
            helper.insertReactionObject(14, 1);
            helper.insertReactionObject(15, 2);
            helper.insertReactionObject(16, 0);
            helper.insertReactionObject(17, 1);
            helper.insertReactionObject(18, 2);
            helper.insertReactionObject(19, 0);
            helper.insertReactionObject(20, 1);
            helper.insertReactionObject(21, 2);
            helper.insertReactionObject(22, 0);
            helper.insertReactionObject(23, 1);
            helper.insertReactionObject(24, 2);
            helper.insertReactionObject(25, 0);
            helper.insertReactionObject(26, 1);
            helper.insertReactionObject(27, 2);
            helper.insertReactionObject(28, 0);
            helper.insertReactionObject(29, 1);
            helper.insertReactionObject(30, 2);
            Prefs.putBoolean("userUpdateNewReactions2", true);
        }
    }

    /**
     * Package-private entry that passes the four switches and banner straight to
     * applyPackageSelection.
     */
    void onReactionBannerClicked(SwitchCompat switchCompat0, SwitchCompat switchCompat1, SwitchCompat switchCompat2, SwitchCompat switchCompat3, ReactionBannerObject bannerObject) {
        applyPackageSelection(switchCompat0, switchCompat1, switchCompat2, switchCompat3, bannerObject);
    }

    /**
     * Without an active subscription flag it opens the subscription screen and changes nothing.
     * With one, it checks the first switch argument and unchecks the other three; showPackages
     * passes switch1 first for the second package row, so the order of the arguments decides which
     * switch ends up on.
     */
    private void applyPackageSelection(SwitchCompat switchCompat0, SwitchCompat switchCompat1,
                                       SwitchCompat switchCompat2, SwitchCompat switchCompat3,
                                       ReactionBannerObject bannerObject) {
        boolean isSubActive = Prefs.getBoolean("userSubscriptionActive", false);

        if (!isSubActive) {
            showMaskedPlus();
        } else {
            switchCompat0.setChecked(true);
            switchCompat1.setChecked(false);
            switchCompat2.setChecked(false);
            switchCompat3.setChecked(false);
        }
    }

    /**
     * Fills the five rows of the history sheet from the received fields. Row n shows when its
     * choice value is above 0; a choice of 1 uses the truth background and any other positive
     * value the dare background. Both loaders write into the same inflated view when tabs change,
     * so each branch sets the visibility of every view it uses.
     */
    private void loadReceivedHistory(View view) {
        // Row 1 is the only row that falls back to a placeholder; rows 2 to 5 collapse with GONE
        // when empty.
        if (mTordObject.getGameAnswerChoiceReceived1() > 0) {
            ImageView into_message_1 = ViewUtil.findById(view, R.id.into_message_1);
            into_message_1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            // The message icon opens showMessageHistory with the row number and true, so it reads
            // the received message of that row from a freshly read record.
            into_message_1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, true);
                }
            });
            ImageView into_reaction_1 = ViewUtil.findById(view, R.id.into_reaction_1);
            into_reaction_1.setVisibility(View.VISIBLE);
            ImageView into_rate_1 = ViewUtil.findById(view, R.id.into_rate_1);
            into_rate_1.setVisibility(View.VISIBLE);
            ImageView into_choice_1 = ViewUtil.findById(view, R.id.into_choice_1);
            into_choice_1.setVisibility(View.VISIBLE);
            into_choice_1.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived1() == 1
                            ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            ViewUtil.findById(view, R.id.into_choice_1_count).setVisibility(View.VISIBLE);
            TextView into_choice_1_text = ViewUtil.findById(view, R.id.into_choice_1_text);
            into_choice_1_text.setVisibility(View.VISIBLE);
            String into_choice_1_string = mTordObject.getGameAnswerChoiceTextReceived1();

            // The reaction icon uses getReactionDrawable for a positive value; 0 or less hides the
            // icon.
            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                into_reaction_1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.
                        getGameAnswerReactionReceived1()));
            } else {
                into_reaction_1.setVisibility(View.GONE);
            }

            // The message icon shows only when that row's received message text is not empty.
            into_message_1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1()) ? View.GONE : View.VISIBLE);

            // Rate 1 shows a thumb up and any other value of 0 or more shows a thumb down. At -1
            // the image on the view is cleared.
            if (mTordObject.getGameAnswerRateReceived1() > -1) {
                into_rate_1.setImageResource(mTordObject.getGameAnswerRateReceived1() == 1
                        ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_1.setImageDrawable(null);
            }

            into_choice_1_text.setText(into_choice_1_string);
            ViewUtil.findById(view, R.id.into_choice_1_icon).setVisibility(View.VISIBLE);
        } else {
            // An empty row 1 shows the "no received history" text and hides its other views with
            // INVISIBLE, so they keep their space in the layout.
            TextView into_choice_1_text = ViewUtil.findById(view, R.id.into_choice_1_text);
            into_choice_1_text.setVisibility(View.VISIBLE);
            into_choice_1_text.setText(getString(R.string.no_received_history));
            ViewUtil.findById(view, R.id.into_message_1).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_reaction_1).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_rate_1).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_1_count).setVisibility(View.INVISIBLE);
            ViewUtil.findById(view, R.id.into_choice_1).setVisibility(View.INVISIBLE);
            ViewUtil.findById(view, R.id.into_choice_1_icon).setVisibility(View.INVISIBLE);
        }

        if (mTordObject.getGameAnswerChoiceReceived2() > 0) {
            ImageView into_message_2 = ViewUtil.findById(view, R.id.into_message_2);
            into_message_2.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            into_message_2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, true);
                }
            });
            ImageView into_reaction_2 = ViewUtil.findById(view, R.id.into_reaction_2);
            into_reaction_2.setVisibility(View.VISIBLE);
            ImageView into_rate_2 = ViewUtil.findById(view, R.id.into_rate_2);
            into_rate_2.setVisibility(View.VISIBLE);
            ImageView into_choice_2 = ViewUtil.findById(view, R.id.into_choice_2);
            into_choice_2.setVisibility(View.VISIBLE);
            into_choice_2.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived2() == 1
                            ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            ViewUtil.findById(view, R.id.into_choice_2_count).setVisibility(View.VISIBLE);
            TextView into_choice_2_text = ViewUtil.findById(view, R.id.into_choice_2_text);
            into_choice_2_text.setVisibility(View.VISIBLE);
            String into_choice_2_string = mTordObject.getGameAnswerChoiceTextReceived2();
            // Debug output for the second row's reaction and rate values only.
            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());

            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                into_reaction_2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.
                        getGameAnswerReactionReceived2()));
            } else {
                into_reaction_2.setVisibility(View.GONE);
            }

            into_message_2.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived2() > -1) {
                into_rate_2.setImageResource(mTordObject.getGameAnswerRateReceived2() == 1
                        ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_2.setImageDrawable(null);
            }

            into_choice_2_text.setText(into_choice_2_string);
            ViewUtil.findById(view, R.id.into_choice_2_icon).setVisibility(View.VISIBLE);
        } else {
            // An empty row 2 is collapsed entirely; rows 3 and 4 repeat the same pattern.
            ViewUtil.findById(view, R.id.into_choice_2_text).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_message_2).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_reaction_2).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_rate_2).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_2_count).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_2).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_2_icon).setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceReceived3() > 0) {
            ImageView into_message_3 = ViewUtil.findById(view, R.id.into_message_3);
            into_message_3.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            into_message_3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, true);
                }
            });
            ImageView into_reaction_3 = ViewUtil.findById(view, R.id.into_reaction_3);
            into_reaction_3.setVisibility(View.VISIBLE);
            ImageView into_rate_3 = ViewUtil.findById(view, R.id.into_rate_3);
            into_rate_3.setVisibility(View.VISIBLE);
            ImageView into_choice_3 = ViewUtil.findById(view, R.id.into_choice_3);
            into_choice_3.setVisibility(View.VISIBLE);
            into_choice_3.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived3() == 1
                            ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            ViewUtil.findById(view, R.id.into_choice_3_count).setVisibility(View.VISIBLE);
            TextView into_choice_3_text = ViewUtil.findById(view, R.id.into_choice_3_text);
            into_choice_3_text.setVisibility(View.VISIBLE);
            String into_choice_3_string = mTordObject.getGameAnswerChoiceTextReceived3();

            if (mTordObject.getGameAnswerReactionReceived3() > 0) {
                into_reaction_3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.
                        getGameAnswerReactionReceived3()));
            } else {
                into_reaction_3.setVisibility(View.GONE);
            }

            into_message_3.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived3() > -1) {
                into_rate_3.setImageResource(mTordObject.getGameAnswerRateReceived3() == 1
                        ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_3.setImageDrawable(null);
            }

            into_choice_3_text.setText(into_choice_3_string);
            ViewUtil.findById(view, R.id.into_choice_3_icon).setVisibility(View.VISIBLE);
        } else {
            ViewUtil.findById(view, R.id.into_choice_3_text).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_message_3).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_reaction_3).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_rate_3).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_3_count).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_3).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_3_icon).setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceReceived4() > 0) {
            ImageView into_message_4 = ViewUtil.findById(view, R.id.into_message_4);
            into_message_4.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            into_message_4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, true);
                }
            });
            ImageView into_reaction_4 = ViewUtil.findById(view, R.id.into_reaction_4);
            into_reaction_4.setVisibility(View.VISIBLE);
            ImageView into_rate_4 = ViewUtil.findById(view, R.id.into_rate_4);
            into_rate_4.setVisibility(View.VISIBLE);
            ImageView into_choice_4 = ViewUtil.findById(view, R.id.into_choice_4);
            into_choice_4.setVisibility(View.VISIBLE);
            into_choice_4.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived4() == 1
                            ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            ViewUtil.findById(view, R.id.into_choice_4_count).setVisibility(View.VISIBLE);
            TextView into_choice_4_text = ViewUtil.findById(view, R.id.into_choice_4_text);
            into_choice_4_text.setVisibility(View.VISIBLE);
            String into_choice_4_string = mTordObject.getGameAnswerChoiceTextReceived4();

            if (mTordObject.getGameAnswerReactionReceived4() > 0) {
                into_reaction_4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.
                        getGameAnswerReactionReceived4()));
            } else {
                into_reaction_4.setVisibility(View.GONE);
            }

            into_message_4.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived4() > -1) {
                into_rate_4.setImageResource(mTordObject.getGameAnswerRateReceived4() == 1
                        ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_4.setImageDrawable(null);
            }

            into_choice_4_text.setText(into_choice_4_string);
            ViewUtil.findById(view, R.id.into_choice_4_icon).setVisibility(View.VISIBLE);
        } else {
            ViewUtil.findById(view, R.id.into_choice_4_text).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_message_4).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_reaction_4).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_rate_4).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_4_count).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_4).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_4_icon).setVisibility(View.GONE);
        }

        // Row 5 has no icon view, so neither branch touches a choice_5_icon.
        if (mTordObject.getGameAnswerChoiceReceived5() > 0) {
            ImageView into_message_5 = ViewUtil.findById(view, R.id.into_message_5);
            into_message_5.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            into_message_5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, true);
                }
            });
            ImageView into_reaction_5 = ViewUtil.findById(view, R.id.into_reaction_5);
            into_reaction_5.setVisibility(View.VISIBLE);
            ImageView into_rate_5 = ViewUtil.findById(view, R.id.into_rate_5);
            into_rate_5.setVisibility(View.VISIBLE);
            ImageView into_choice_5 = ViewUtil.findById(view, R.id.into_choice_5);
            into_choice_5.setVisibility(View.VISIBLE);
            into_choice_5.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceReceived5() == 1
                            ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            ViewUtil.findById(view, R.id.into_choice_5_count).setVisibility(View.VISIBLE);
            TextView into_choice_5_text = ViewUtil.findById(view, R.id.into_choice_5_text);
            into_choice_5_text.setVisibility(View.VISIBLE);
            String into_choice_5_string = mTordObject.getGameAnswerChoiceTextReceived5();

            if (mTordObject.getGameAnswerReactionReceived5() > 0) {
                into_reaction_5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.
                        getGameAnswerReactionReceived5()));
            } else {
                into_reaction_5.setVisibility(View.GONE);
            }

            into_message_5.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived5() > -1) {
                into_rate_5.setImageResource(mTordObject.getGameAnswerRateReceived5() == 1
                        ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_5.setImageDrawable(null);
            }

            into_choice_5_text.setText(into_choice_5_string);
        } else {
            // Row 5 hides its text as well, matching rows 2 to 4.
            ViewUtil.findById(view, R.id.into_message_5).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_reaction_5).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_rate_5).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_5_count).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_5).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_5_text).setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors loadReceivedHistory for the sent fields: sent choice, text, reaction and rate
     * values, messages from getGameReactionMessage1 to 5, and message taps that pass false to
     * showMessageHistory.
     */
    private void loadSentHistory(View view) {
        if (mTordObject.getGameAnswerChoiceSent1() > 0) {
            ImageView into_message_1 = ViewUtil.findById(view, R.id.into_message_1);
            into_message_1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            // Passing false makes showMessageHistory read the sent message of row 1.
            into_message_1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, false);
                }
            });
            ImageView into_reaction_1 = ViewUtil.findById(view, R.id.into_reaction_1);
            into_reaction_1.setVisibility(View.VISIBLE);
            ImageView into_rate_1 = ViewUtil.findById(view, R.id.into_rate_1);
            into_rate_1.setVisibility(View.VISIBLE);
            ImageView into_choice_1 = ViewUtil.findById(view, R.id.into_choice_1);
            into_choice_1.setVisibility(View.VISIBLE);
            into_choice_1.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent1() == 1
                            ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            ViewUtil.findById(view, R.id.into_choice_1_count).setVisibility(View.VISIBLE);
            TextView into_choice_1_text = ViewUtil.findById(view, R.id.into_choice_1_text);
            into_choice_1_text.setVisibility(View.VISIBLE);
            String into_choice_1_string = mTordObject.getGameAnswerChoiceTextSent1();
            if (mTordObject.getGameAnswerReactionSent1() > 0) {
                into_reaction_1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.
                        getGameAnswerReactionSent1()));
            } else {
                into_reaction_1.setVisibility(View.GONE);
            }

            into_message_1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage1()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent1() > -1) {
                into_rate_1.setImageResource(mTordObject.getGameAnswerRateSent1() == 1
                        ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_1.setImageDrawable(null);
            }

            into_choice_1_text.setText(into_choice_1_string);
            ViewUtil.findById(view, R.id.into_choice_1_icon).setVisibility(View.VISIBLE);
        } else {
            // An empty row 1 shows the "no sent history" text, with the other views kept in place
            // by INVISIBLE.
            TextView into_choice_1_text = ViewUtil.findById(view, R.id.into_choice_1_text);
            into_choice_1_text.setVisibility(View.VISIBLE);
            into_choice_1_text.setText(getString(R.string.no_sent_history));
            ViewUtil.findById(view, R.id.into_message_1).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_reaction_1).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_rate_1).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_1_count).setVisibility(View.INVISIBLE);
            ViewUtil.findById(view, R.id.into_choice_1).setVisibility(View.INVISIBLE);
            ViewUtil.findById(view, R.id.into_choice_1_icon).setVisibility(View.INVISIBLE);
        }

        if (mTordObject.getGameAnswerChoiceSent2() > 0) {
            ImageView into_message_2 = ViewUtil.findById(view, R.id.into_message_2);
            into_message_2.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            into_message_2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, false);
                }
            });
            ImageView into_reaction_2 = ViewUtil.findById(view, R.id.into_reaction_2);
            into_reaction_2.setVisibility(View.VISIBLE);
            ImageView into_rate_2 = ViewUtil.findById(view, R.id.into_rate_2);
            into_rate_2.setVisibility(View.VISIBLE);
            ImageView into_choice_2 = ViewUtil.findById(view, R.id.into_choice_2);
            into_choice_2.setVisibility(View.VISIBLE);
            into_choice_2.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent2() == 1
                            ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            ViewUtil.findById(view, R.id.into_choice_2_count).setVisibility(View.VISIBLE);
            TextView into_choice_2_text = ViewUtil.findById(view, R.id.into_choice_2_text);
            into_choice_2_text.setVisibility(View.VISIBLE);
            String into_choice_2_string = mTordObject.getGameAnswerChoiceTextSent2();
            // Debug output for the second row's sent reaction and rate values only.
            Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
            Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());
            if (mTordObject.getGameAnswerReactionSent2() > 0) {
                into_reaction_2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.
                        getGameAnswerReactionSent2()));
            } else {
                into_reaction_2.setVisibility(View.GONE);
            }

            into_message_2.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage2()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent2() > -1) {
                into_rate_2.setImageResource(mTordObject.getGameAnswerRateSent2() == 1
                        ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_2.setImageDrawable(null);
            }

            into_choice_2_text.setText(into_choice_2_string);
            ViewUtil.findById(view, R.id.into_choice_2_icon).setVisibility(View.VISIBLE);
        } else {
            // Rows 2 to 4 collapse with GONE when their sent choice is 0 or less.
            ViewUtil.findById(view, R.id.into_choice_2_text).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_message_2).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_reaction_2).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_rate_2).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_2_count).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_2).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_2_icon).setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent3() > 0) {
            ImageView into_message_3 = ViewUtil.findById(view, R.id.into_message_3);
            into_message_3.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            into_message_3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, false);
                }
            });
            ImageView into_reaction_3 = ViewUtil.findById(view, R.id.into_reaction_3);
            into_reaction_3.setVisibility(View.VISIBLE);
            ImageView into_rate_3 = ViewUtil.findById(view, R.id.into_rate_3);
            into_rate_3.setVisibility(View.VISIBLE);
            ImageView into_choice_3 = ViewUtil.findById(view, R.id.into_choice_3);
            into_choice_3.setVisibility(View.VISIBLE);
            into_choice_3.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent3() == 1
                            ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            ViewUtil.findById(view, R.id.into_choice_3_count).setVisibility(View.VISIBLE);
            TextView into_choice_3_text = ViewUtil.findById(view, R.id.into_choice_3_text);
            into_choice_3_text.setVisibility(View.VISIBLE);
            String into_choice_3_string = mTordObject.getGameAnswerChoiceTextSent3();
            if (mTordObject.getGameAnswerReactionSent3() > 0) {
                into_reaction_3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.
                        getGameAnswerReactionSent3()));
            } else {
                into_reaction_3.setVisibility(View.GONE);
            }

            into_message_3.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage3()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent3() > -1) {
                into_rate_3.setImageResource(mTordObject.getGameAnswerRateSent3() == 1
                        ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_3.setImageDrawable(null);
            }

            into_choice_3_text.setText(into_choice_3_string);
            ViewUtil.findById(view, R.id.into_choice_3_icon).setVisibility(View.VISIBLE);
        } else {
            ViewUtil.findById(view, R.id.into_choice_3_text).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_message_3).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_reaction_3).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_rate_3).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_3_count).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_3).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_3_icon).setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent4() > 0) {
            ImageView into_message_4 = ViewUtil.findById(view, R.id.into_message_4);
            into_message_4.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            into_message_4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, false);
                }
            });
            ImageView into_reaction_4 = ViewUtil.findById(view, R.id.into_reaction_4);
            into_reaction_4.setVisibility(View.VISIBLE);
            ImageView into_rate_4 = ViewUtil.findById(view, R.id.into_rate_4);
            into_rate_4.setVisibility(View.VISIBLE);
            ImageView into_choice_4 = ViewUtil.findById(view, R.id.into_choice_4);
            into_choice_4.setVisibility(View.VISIBLE);
            into_choice_4.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent4() == 1
                            ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            ViewUtil.findById(view, R.id.into_choice_4_count).setVisibility(View.VISIBLE);
            TextView into_choice_4_text = ViewUtil.findById(view, R.id.into_choice_4_text);
            into_choice_4_text.setVisibility(View.VISIBLE);
            String into_choice_4_string = mTordObject.getGameAnswerChoiceTextSent4();
            if (mTordObject.getGameAnswerReactionSent4() > 0) {
                into_reaction_4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.
                        getGameAnswerReactionSent4()));
            } else {
                into_reaction_4.setVisibility(View.GONE);
            }

            into_message_4.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage4()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent4() > -1) {
                into_rate_4.setImageResource(mTordObject.getGameAnswerRateSent4() == 1
                        ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_4.setImageDrawable(null);
            }

            into_choice_4_text.setText(into_choice_4_string);
            ViewUtil.findById(view, R.id.into_choice_4_icon).setVisibility(View.VISIBLE);
        } else {
            ViewUtil.findById(view, R.id.into_choice_4_text).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_message_4).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_reaction_4).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_rate_4).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_4_count).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_4).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_4_icon).setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent5() > 0) {
            ImageView into_message_5 = ViewUtil.findById(view, R.id.into_message_5);
            into_message_5.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            into_message_5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, false);
                }
            });
            ImageView into_reaction_5 = ViewUtil.findById(view, R.id.into_reaction_5);
            into_reaction_5.setVisibility(View.VISIBLE);
            ImageView into_rate_5 = ViewUtil.findById(view, R.id.into_rate_5);
            into_rate_5.setVisibility(View.VISIBLE);
            ImageView into_choice_5 = ViewUtil.findById(view, R.id.into_choice_5);
            into_choice_5.setVisibility(View.VISIBLE);
            into_choice_5.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    mTordObject.getGameAnswerChoiceSent5() == 1
                            ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            ViewUtil.findById(view, R.id.into_choice_5_count).setVisibility(View.VISIBLE);
            TextView into_choice_5_text = ViewUtil.findById(view, R.id.into_choice_5_text);
            into_choice_5_text.setVisibility(View.VISIBLE);
            String into_choice_5_string = mTordObject.getGameAnswerChoiceTextSent5();
            if (mTordObject.getGameAnswerReactionSent5() > 0) {
                into_reaction_5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.
                        getGameAnswerReactionSent5()));
            } else {
                into_reaction_5.setVisibility(View.GONE);
            }

            into_message_5.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage5()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent5() > -1) {
                into_rate_5.setImageResource(mTordObject.getGameAnswerRateSent5() == 1
                        ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_5.setImageDrawable(null);
            }

            into_choice_5_text.setText(into_choice_5_string);
        } else {
            // Row 5 has no icon view here either.
            ViewUtil.findById(view, R.id.into_message_5).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_reaction_5).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_rate_5).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_5_count).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_5).setVisibility(View.GONE);
            ViewUtil.findById(view, R.id.into_choice_5_text).setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order: a deleted recipient stops with a toast, a blocked recipient opens the
     * block dialog, and a missing record closes the screen. A premium reaction is paid for, and
     * the game is then advanced locally and the rating screen opened. None of the game updates
     * below run when any check fails or coins are short.
     */
    private void onContinueClicked() {
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            String username = mTordObject.getRecipientUsername();
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, username), Toast.LENGTH_SHORT).show();
            return;
        }
        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }
        // The record is read before the updates below, so the rating screen receives values from
        // before action 10 and viewing status 1 are written.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            mFinishing = true;
            finish();
            return;
        }
        // Options 0 to 30 are the seeded regular reactions and cost nothing; only options above 30
        // are looked up among the banners.
        if (tordObject.getGameReactionPlaced() > 30) { // premium reaction
            // Takes the price from the first banner in the adapter whose option equals the placed
            // reaction; if none matches, no coins are taken and the game still advances.
            for (int i = 0; i < mReactionAdapter.getBannerAdapter().getItemCount(); i++) {
                ReactionBannerObject object = (ReactionBannerObject) mReactionAdapter.getBannerAdapter().getItem(i);
                if (object != null) {
                    if (object.getOption() == tordObject.getGameReactionPlaced()) {
                        int coins = Prefs.getInt("userCoins", 0);
                        int price = object.getCredits();
                        if (price == 0) {
                            // do nothing
                        } else if (coins < price) {
                            showStore();
                            Toast.makeText(getApplicationContext(), R.string.into_snack_error_not_enough_coins, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The new balance is saved locally and the same price is scheduled for
                            // deduction through WorkLauncher. Example: 50 coins and a price of 20
                            // leaves 30.
                            coins -= price;
                            Prefs.putInt("userCoins", coins);
                            WorkLauncher.scheduleDeductCredits(price);
                        }
                        break;
                    }
                }
            }
        }
        // Sets action 10, hands the turn to 0 and marks viewing status 1. initData only starts the
        // viewing wait while the status is 0, so the wait does not start again for this record.
        helper.updateTordLastUpdatedTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime());
        helper.updateAnswerDareMediaRewinded(mTordObject.getGameId(), 0);
        helper.updateTordAction(mTordObject.getGameId(), 10);
        helper.updateRecipientsTurn(mTordObject.getGameId(), 0);
        helper.updateGameViewingStatus(mTordObject.getGameId(), 1);
        mFinishing = true;
        // mFinishing keeps the forward slide set below instead of the slide back.
        Intent intent = new Intent(getApplicationContext(), TordRateActivity.class);
        intent.putExtra("tordObject", tordObject);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        finish();
    }

    /**
     * The first time, only the message help is shown and the flag saved; the help's OK button
     * calls this method again, and with the flag set it goes on to the editor.
     */
    private void onEditHolderClicked() {
        if (!Prefs.getBoolean("userHelpMessageTordGameFirstTime",
                false)) {
            onHelpMessage();
            Prefs.putBoolean("userHelpMessageTordGameFirstTime",
                    true);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_view_enter_request_large : R.layout.into_view_enter_request, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setView(view);

        TextView title = ViewUtil.findById(view, R.id.into_title);
        TextView info = ViewUtil.findById(view, R.id.into_limits_info);
        TextView tord_text = ViewUtil.findById(view, R.id.check_box_tord_text);
        TextView chat_text = ViewUtil.findById(view, R.id.check_box_chat_text);
        AppCompatImageButton btnTord = ViewUtil.findById(view, R.id.check_box_tord);
        AppCompatImageButton btnChat = ViewUtil.findById(view, R.id.check_box_chat);

        // The shared request layout is trimmed to the info line and the text field by hiding its
        // title and both check options.
        title.setVisibility(View.GONE);
        chat_text.setVisibility(View.GONE);
        btnChat.setVisibility(View.GONE);
        tord_text.setVisibility(View.GONE);
        btnTord.setVisibility(View.GONE);

        EditText limitsMessage = (EditText) view.findViewById(R.id.into_limit);
        limitsMessage.setHint(getString(R.string.into_message_tord_hint));

        // A saved message is put back in the field with the cursor at its end.
        if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage())) {
            mEditDone.setVisibility(View.VISIBLE);
            limitsMessage.setText(mTordObject.getGameReactionMessage());
            limitsMessage.setSelection(mTordObject.getGameReactionMessage().length());
        }

        String username = mTordObject.getRecipientUsername();
        username = username.substring(0, 1).toUpperCase() + username.substring(1);

        // Choice 1 uses the lowercase truth label and any other choice the lowercase dare label.
        String answer = mTordObject.getTordChoice() == 1 ? getString(R.string.into_btn_create_truth).toLowerCase() :
                getString(R.string.into_btn_create_dare).toLowerCase();
        info.setText(getString(R.string.into_tord_message_desc, answer, username));

        // A tint failure is sent to Crashlytics and the dialog is still shown with the default
        // tint.
        try {
            EditTextTint.applyColor(limitsMessage, ContextCompat.getColor(this, R.color.into_settings_location),
                    ContextCompat.getColor(this, R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError editTextTintError) {
            FirebaseCrashlytics.getInstance().recordException(editTextTintError);
        }

        // The positive button gets an empty listener here and its real handler after show(), so
        // failing validation leaves the dialog open instead of closing it.
        builder.setPositiveButton(R.string.into_btn_add, (dialog, which) -> {
        })
                .setNegativeButton(R.string.into_btn_cancel, (dialog, which) -> {
                    // Cancel with an empty field clears the saved message; cancel with text
                    // discards what was typed and keeps the saved message as it was.
                    if (limitsMessage.length() == 0) {
                        mEditDone.setVisibility(View.GONE);
                        helper.updateTordGameReactionmessage(mTordObject.getGameId(), "");
                        mTordObject.setGameReactionMessage("");
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId,
                                mTordObject.getGameId());
                    }
                    hideKeyboard(limitsMessage);
                    dialog.cancel();
                });

        AlertDialog alert = builder.create();

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.into_dialog_work);

        if (alert.getWindow() != null) {
            alert.getWindow().setBackgroundDrawable(drawable);
        }

        alert.show();

        // Replacing the button's listener after show() takes over its click, so the dialog closes
        // only through the dismiss calls below.
        Button existingButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        existingButton.setOnClickListener(v -> {
            String inputString = limitsMessage.getText().toString();
            // Empty input clears the message; more than 250 characters shows a toast and keeps the
            // dialog open; 1 to 250 characters are saved. Example: 251 characters are rejected,
            // 250 are accepted.
            if (inputString.length() == 0) {
                helper.updateTordGameReactionmessage(mTordObject.getGameId(), "");
                mTordObject.setGameReactionMessage("");
                mEditDone.setVisibility(View.GONE);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId,
                        mTordObject.getGameId());
                hideKeyboard(limitsMessage);
                alert.dismiss();
                return;
            } else if (inputString.length() > 250) {
                Toast.makeText(this, R.string.into_toast_enter_request_tord_length, Toast.LENGTH_SHORT).show();
                return;
            } else {
                mEditDone.setVisibility(View.VISIBLE);
            }
            // The message is stored in helper and in the in-memory record, and the game list is
            // told to refresh that game.
            helper.updateTordGameReactionmessage(mTordObject.getGameId(), inputString);
            mTordObject.setGameReactionMessage(inputString);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId,
                    mTordObject.getGameId());
            hideKeyboard(limitsMessage);
            alert.dismiss();
        });
    }

    /**
     * Premium reaction help with a single OK button; showReactionsIfNotPlaced opens it once, the
     * first time a paid banner is found placed.
     */
    private void onHelp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        title.setText(getString(R.string.into_premium_reaction_help_title));

        TextView descError = ViewUtil.findById(view, R.id.into_desc_error);
        String desc1 = getString(R.string.into_premium_reaction_help_desc1);

        descError.setText(desc1);

        builder.setView(view);

        builder.setPositiveButton(R.string.into_btn_okay, null);

        AlertDialog alert = builder.create();
        alert.show();

        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(),
                R.color.into_btn_alert_cancel));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * General reaction help, opened once from initData on the first visit.
     */
    private void onHelpGeneral() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_dark_payout_large : R.layout.into_alert_view_dark_payout, null);

        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        title.setText(getString(R.string.into_general_reaction_help_title));

        TextView descError1 = ViewUtil.findById(view, R.id.into_desc_error1);
        TextView descError2 = ViewUtil.findById(view, R.id.into_desc_error2);

        String desc1 = getString(R.string.into_general_reaction_help_desc1);
        String desc2 = getString(R.string.into_general_reaction_help_desc2);

        descError1.setText(desc1);
        descError2.setText(desc2);

        builder.setView(view);

        builder.setPositiveButton(R.string.into_btn_okay, null);

        AlertDialog alert = builder.create();
        alert.show();

        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(),
                R.color.into_btn_alert_cancel));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void onHelpMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_dark_payout_large : R.layout.into_alert_view_dark_payout, null);

        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        title.setText(getString(R.string.into_message_reaction_help_title));

        TextView descError1 = ViewUtil.findById(view, R.id.into_desc_error1);
        TextView descError2 = ViewUtil.findById(view, R.id.into_desc_error2);

        String desc1 = getString(R.string.into_message_reaction_help_desc1);
        String desc2 = getString(R.string.into_message_reaction_help_desc2);

        descError1.setText(desc1);
        descError2.setText(desc2);

        builder.setView(view);

        // OK re-enters onEditHolderClicked, which by then finds the flag set and opens the message
        // editor.
        builder.setPositiveButton(R.string.into_btn_okay, (dialog, which) -> onEditHolderClicked());

        AlertDialog alert = builder.create();
        alert.show();

        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(),
                R.color.into_btn_alert_cancel));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Builds the More sheet and shows it before filling it, so if the game record has gone the
     * sheet stays open with its inflated defaults.
     */
    private void onMoreClicked() {
        if (mTordObject == null) {
            return;
        }
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);

        builder.setCustomView(view);

        BottomSheet bottomSheet = builder.create();

        bottomSheet.show();

        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }

        // The session status row starts disabled and is enabled, with its help icon, only for
        // session status 1 or 2; tapping it opens onRefundDialog.
        ConstraintLayout status = view.findViewById(R.id.fragment_history_bottom_sheet_status);
        status.setEnabled(false);

        status.setOnClickListener(v -> onRefundDialog());

        // The status row is filled and shown only when the game has a session id.
        if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
            TextView statusText = status.findViewById(R.id.statusText);
            ImageView statusBg = status.findViewById(R.id.statusBg);
            AppCompatImageView statusHelp = status.findViewById(R.id.statusHelp);

            if (tordObject.getTordSessionStatus() == 1) {
                status.setEnabled(true);
                statusHelp.setVisibility(View.VISIBLE);
            } else if (tordObject.getTordSessionStatus() == 2) {
                status.setEnabled(true);
                statusHelp.setVisibility(View.VISIBLE);
            }

            // Defaults to the first session text and colour, then overrides them by session status
            // and the user's own profile type.
            String stringResource = getString(R.string.chatSession1);
            AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession1);

            statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession1));

            // Status 2, or status -1 with the user's profile type 1, uses the second colour.
            // Example: profile type 1 and status 2 shows the paid text; profile type 0 and status
            // 2 shows the plain text; profile type 1 and status -1 also shows the plain text.
            if (tordObject.getTordSessionStatus() == 2 || (Prefs.getInt("userProfileType", 0) == 1
                    && tordObject.getTordSessionStatus() == -1)) {
                stringResource = getString(Prefs.getInt("userProfileType", 0) == 1
                        && tordObject.getTordSessionStatus() != -1
                        ? R.string.chatSessionPaid2 : R.string.chatSession2);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession2);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession2));
            } else if (tordObject.getTordSessionStatus() == 3) {
                stringResource = getString(R.string.chatSession3);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession3);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession3));
            } else if (tordObject.getTordSessionStatus() == 4) {
                stringResource = getString(R.string.chatSession4);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            } else if (tordObject.getTordSessionStatus() == 5) {
                stringResource = getString(R.string.chatSession5);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            }

            statusText.setText(stringResource);
            status.setVisibility(View.VISIBLE);
        }

        String username = mTordObject.getRecipientUsername();
        username = username.substring(0, 1).toUpperCase() + username.substring(1);

        TextView limits = ViewUtil.findById(view, R.id.limitsText);
        TextView likes = ViewUtil.findById(view, R.id.likesText);
        LinearLayout limitsLayout = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likesLayout = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_likes);

        // The limits and likes rows show only when the recipient's list is not empty; a tap opens
        // the tag sheet and closes this one.
        if (!TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
            limits.setText(getString(R.string.chatLimits, username));
            limitsLayout.setVisibility(View.VISIBLE);
        } else {
            limitsLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
            likes.setText(getString(R.string.chatLikes, username));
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

        LinearLayout history = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_history);
        history.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // History is read from the in-memory record: with both first sent and received
                // slots at 0 there is nothing to show, so only a toast appears.
                if (mTordObject.getGameAnswerChoiceSent1() == 0 && mTordObject.getGameAnswerChoiceReceived1() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_no_history), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    showHistory();
                    bottomSheet.dismiss();
                }
            }
        });

        LinearLayout settings = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_settings);
        settings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        LinearLayout favorite = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_favourite);
        TextView favoriteText = ViewUtil.findById(view, R.id.favText);
        ImageView favIcon = ViewUtil.findById(view, R.id.favIcon);
        // The favourite state is read once when the sheet is built; the click handler toggles from
        // that snapshot.
        boolean isFavorited = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());

        int drawable = isFavorited ? R.drawable.msg_unfave : R.drawable.msg_fave;
        String favString = isFavorited ? getString(R.string.chatUnFavorite, username) : getString(R.string.chatFavorite,
                username);
        favIcon.setImageResource(drawable);
        favoriteText.setText(favString);

        favorite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Unfavouriting schedules the server job, removes the local entry and updates the
                // favourite object; favouriting schedules the job, stores the entry and adds the
                // recipient's profile fields to the local list.
                if (isFavorited) {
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
                // The header marker is re-read from helper after the change rather than set from
                // the snapshot.
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())
                        ? View.VISIBLE : View.GONE);
                // Both the game list and the chat list are told to refresh entries for this
                // account.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId,
                        mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId,
                        mTordObject.getRecipientAcctId());
                bottomSheet.dismiss();
            }
        });

        LinearLayout delete = view.findViewById(R.id.fragment_history_bottom_sheet_delete);

        TextView endText = delete.findViewById(R.id.endText);

        // With a session, users whose own profile type is 1 lose the delete row, and others see it
        // relabelled as completing the session.
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            if (Prefs.getInt("userProfileType", 0) == 1) {
                delete.setVisibility(View.GONE);
            } else {
                endText.setText(getString(R.string.completeSession));
            }
        }

        delete.setOnClickListener(v -> {
            // A session with a recipient of profile type 1 goes through the confirm-and-rate flow;
            // every other case ends the game here.
            if (!TextUtils.isEmpty(mTordObject.getTordSessionId()) && mTordObject.getRecipientProfileType() == 1) {
                completeTordSession();
            } else {
                // Uses the record read when the sheet was built and cancels the same 23
                // notification ids as deleteTordSession.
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

                // Sets action 7 with ended reason 12 and, unlike deleteTordSession, schedules a
                // delete job for the game.
                helper.updateGameEndedReason(tordObject.getGameId(), 12);

                WorkLauncher.scheduleTordDeleteGame(tordObject.getGameId());

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId,
                        tordObject.getGameId());

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);

                // The screen finishes before the sheet is dismissed, and without mFinishing set it
                // leaves with the slide-back animation.
                finish();

                bottomSheet.dismiss();
            }
        });
    }

    /**
     * Refreshes mTordObject from helper before opening the profile screen, so that screen receives
     * current values; a missing record leaves everything unchanged.
     */
    private void onToolbarClicked() {
        if (mTordObject == null) {
            return;
        }

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        mTordObject = tordObject;
        Intent intent = new Intent(this, ViewTordProfileActivity.class);
        intent.putExtra("tordObject", mTordObject);
        // Request code 200 is not handled in onActivityResult, so returning from the profile
        // leaves this screen as it was.
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Builds a read-only settings list of six rows; each row gets a different first argument, 1 to
     * 6, and all carry the same six game settings values.
     */
    private void showGameSettings() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(view);

        MultiStateView multiState = ViewUtil.findById(view, R.id.into_multi_state);
        RecyclerView recyclerView = ViewUtil.findById(view, R.id.into_recycler_view);

        int mode = mTordObject.getGameMode();
        int style = mTordObject.getGamePlayStyle();
        int content = mTordObject.getGameContent();
        int lives = mTordObject.getGameLives();
        int skipping = mTordObject.getGameSkipping();
        int time = mTordObject.getGameTimeLimit();

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL,
                false));
        recyclerView.setHasFixedSize(true);

        List<AcceptTordObject> acceptTordList = new ArrayList<>();

        acceptTordList.add(new AcceptTordObject(1, mode, style, content,
                lives, skipping, time));
        acceptTordList.add(new AcceptTordObject(2, mode, style, content,
                lives, skipping, time));
        acceptTordList.add(new AcceptTordObject(3, mode, style, content,
                lives, skipping, time));
        acceptTordList.add(new AcceptTordObject(4, mode, style, content,
                lives, skipping, time));
        acceptTordList.add(new AcceptTordObject(5, mode, style, content,
                lives, skipping, time));
        acceptTordList.add(new AcceptTordObject(6, mode, style, content,
                lives, skipping, time));

        recyclerView.setAdapter(new GameSettingsAdapter(this, acceptTordList));

        // The content is built locally, so the state view is switched straight to CONTENT.
        multiState.setViewState(MultiStateView.ViewState.CONTENT);
        BottomSheet sheet = builder.create();
        sheet.setAllowNestedScroll(true);

        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Mode 2 with play style 2 has no tabs and shows the received history only; every other game
     * shows tabs, with the sent history loaded first.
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

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.bottom_sheet_history_large : R.layout.bottom_sheet_history, null);

        builder.setCustomView(view);

        TabLayout mTabLayout = ViewUtil.findById(view, R.id.into_tab_layout);

        if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            mTabLayout.setVisibility(View.GONE);
            loadReceivedHistory(view);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
            // Only a newly selected tab reloads; reselecting the current tab does nothing.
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
            loadSentHistory(view);
        }

        BottomSheet sb = builder.create();

        sb.show();

        sb.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    /**
     * Shows the recipient's likes from a freshly read record as tags, one per comma-separated
     * value. Example: "a,b,c" gives three tags. A missing record returns before the sheet is
     * created.
     */
    private void showLikes() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);

        builder.setCustomView(view);

        TagContainerLayout tag = ViewUtil.findById(view, R.id.into_tags);

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        String[] result = tordObject.getRecipientLikes().split(",");
        List<String> myList = new ArrayList<String>();

        Collections.addAll(myList, result);

        tag.setTags(myList);

        BottomSheet sb = builder.create();

        sb.show();

        sb.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Same as showLikes for the recipient's limits, with the limit colours set on the tag
     * container before the tags are added.
     */
    private void showLimits() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);

        builder.setCustomView(view);

        TagContainerLayout tag = ViewUtil.findById(view, R.id.into_tags);

        tag.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        tag.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        String[] result = tordObject.getRecipientLimits().split(",");
        List<String> myList = new ArrayList<String>();

        Collections.addAll(myList, result);

        tag.setTags(myList);

        BottomSheet sb = builder.create();

        sb.show();

        sb.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Reads the message for row num from a freshly read record: received messages when isReceived
     * is true, sent messages otherwise. A num outside 1 to 5 leaves the text empty.
     */
    private void showMessageHistory(int num, boolean isReceived) {
        TordObject updatedTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (updatedTordObject == null) {
            return;
        }

        String message = "";

        if (num == 1) {
            message = isReceived ? updatedTordObject.getGameReactionMessageReceived1()
                    : updatedTordObject.getGameReactionMessage1();
        } else if (num == 2) {
            message = isReceived ? updatedTordObject.getGameReactionMessageReceived2()
                    : updatedTordObject.getGameReactionMessage2();
        } else if (num == 3) {
            message = isReceived ? updatedTordObject.getGameReactionMessageReceived3()
                    : updatedTordObject.getGameReactionMessage3();
        } else if (num == 4) {
            message = isReceived ? updatedTordObject.getGameReactionMessageReceived4()
                    : updatedTordObject.getGameReactionMessage4();
        } else if (num == 5) {
            message = isReceived ? updatedTordObject.getGameReactionMessageReceived5()
                    : updatedTordObject.getGameReactionMessage5();
        }

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        // The dim amount of 80 is set only for this sheet.
        builder.setDimAmount(80);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.bottom_sheet_message_large : R.layout.bottom_sheet_message, null);

        builder.setCustomView(view);

        TextView desc = ViewUtil.findById(view, R.id.into_expectation_desc);

        desc.setText(message);

        BottomSheet sb = builder.create();

        sb.show();

        sb.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    /**
     * Shows four package rows, each with a lock button, a title, a switch and a horizontal list of
     * banners for groups 0 to 3. Package 0 needs no subscription; packages 1 to 3 need the
     * subscription flag. The switches act as a radio group whose choice is stored under
     * userPremiumReactionoChoice.
     */
    private void showPackages() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.bottom_sheet_emoticons_large : R.layout.bottom_sheet_emoticons, null);

        builder.setCustomView(view);

        AppCompatImageButton btnLock0 = view.findViewById(R.id.into_lock_0);
        AppCompatImageButton btnLock1 = view.findViewById(R.id.into_lock_1);
        AppCompatImageButton btnLock2 = view.findViewById(R.id.into_lock_2);
        AppCompatImageButton btnLock3 = view.findViewById(R.id.into_lock_3);

        // Package 0 is always unlocked, so its lock only shows a toast.
        btnLock0.setOnClickListener(v -> {
            String pack = getString(R.string.into_package_0);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_package_unlocked, pack),
                    Toast.LENGTH_SHORT).show();
        });

        // Locks 1 to 3 open the subscription screen when the subscription flag is off, and
        // otherwise only confirm with a toast.
        btnLock1.setOnClickListener(v -> {
            boolean isSubActive = Prefs.getBoolean("userSubscriptionActive", false);
            if (!isSubActive) {
                showMaskedPlus();
            } else {
                String pack = getString(R.string.into_package_1);
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_package_unlocked, pack),
                        Toast.LENGTH_SHORT).show();
            }
        });

        btnLock2.setOnClickListener(v -> {
            boolean isSubActive = Prefs.getBoolean("userSubscriptionActive", false);
            if (!isSubActive) {
                showMaskedPlus();
            } else {
                String pack = getString(R.string.into_package_2);
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_package_unlocked, pack),
                        Toast.LENGTH_SHORT).show();
            }
        });

        btnLock3.setOnClickListener(v -> {
            boolean isSubActive = Prefs.getBoolean("userSubscriptionActive", false);
            if (!isSubActive) {
                showMaskedPlus();
            } else {
                String pack = getString(R.string.into_package_3);
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_package_unlocked, pack),
                        Toast.LENGTH_SHORT).show();
            }
        });

        RecyclerView recycler0 = ViewUtil.findById(view, R.id.into_recycler_view0);
        RecyclerView recycler1 = ViewUtil.findById(view, R.id.into_recycler_view1);
        RecyclerView recycler2 = ViewUtil.findById(view, R.id.into_recycler_view2);
        RecyclerView recycler3 = ViewUtil.findById(view, R.id.into_recycler_view3);

        recycler0.setNestedScrollingEnabled(false);
        recycler1.setNestedScrollingEnabled(false);
        recycler2.setNestedScrollingEnabled(false);
        recycler3.setNestedScrollingEnabled(false);

        TextView package0 = ViewUtil.findById(view, R.id.into_package_0);
        TextView package1 = ViewUtil.findById(view, R.id.into_package_1);
        TextView package2 = ViewUtil.findById(view, R.id.into_package_2);
        TextView package3 = ViewUtil.findById(view, R.id.into_package_3);

        SwitchCompat switch0 = (SwitchCompat) view.findViewById(R.id.into_switch_lock_0);
        SwitchCompat switch1 = (SwitchCompat) view.findViewById(R.id.into_switch_lock_1);
        SwitchCompat switch2 = (SwitchCompat) view.findViewById(R.id.into_switch_lock_2);
        SwitchCompat switch3 = (SwitchCompat) view.findViewById(R.id.into_switch_lock_3);

        // The stored choice sets the initial switches before any listener is attached, so opening
        // the sheet writes no preference and does not refresh the adapter.
        int choice = Prefs.getInt("userPremiumReactionoChoice", 0);

        if (choice == 0) {
            switch0.setChecked(true);
            switch1.setChecked(false);
            switch2.setChecked(false);
            switch3.setChecked(false);
        } else if (choice == 1) {
            switch1.setChecked(true);
            switch0.setChecked(false);
            switch2.setChecked(false);
            switch3.setChecked(false);
        } else if (choice == 2) {
            switch2.setChecked(true);
            switch0.setChecked(false);
            switch1.setChecked(false);
            switch3.setChecked(false);
        } else if (choice == 3) {
            switch3.setChecked(true);
            switch0.setChecked(false);
            switch1.setChecked(false);
            switch2.setChecked(false);
        } else if (choice == 4 || choice == 5) {
            switch0.setChecked(false);
            switch1.setChecked(false);
            switch2.setChecked(false);
            switch3.setChecked(false);
        }

        // With a subscription the three paid locks show as open in the accent colour.
        boolean isSubActive = Prefs.getBoolean("userSubscriptionActive", false);
        if (isSubActive) {
            btnLock1.setImageResource(R.drawable.lock_open);
            btnLock2.setImageResource(R.drawable.lock_open);
            btnLock3.setImageResource(R.drawable.lock_open);
            btnLock1.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            btnLock2.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            btnLock3.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        }

        // Checking a switch unchecks the other three, saves its index, re-applies mShow to the
        // adapter, and clears the placed reaction through unCheckPremiumReactions. Unchecking the
        // only switch that is on turns it back on, so one switch stays checked. The nested
        // callbacks from unchecking the others see this switch already on and do not re-check
        // themselves.
        switch0.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                switch1.setChecked(false);
                switch2.setChecked(false);
                switch3.setChecked(false);
                Prefs.putInt("userPremiumReactionoChoice", 0);
                if (mReactionAdapter != null) {
                    mReactionAdapter.setShow(mShow);
                    mReactionAdapter.refreshAdapter();
                }
                unCheckPremiumReactions();
            } else {
                if (!switch1.isChecked() && !switch2.isChecked() && !switch3.isChecked()) {
                    switch0.setChecked(true);
                }
            }
        });

        switch1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Without a subscription the switch unchecks itself and opens the subscription
                // screen; the switch that was on before is still on, so the nested false callback
                // does not re-check this one.
                boolean isSubActive13 = Prefs.getBoolean("userSubscriptionActive", false);
                if (!isSubActive13) {
                    switch1.setChecked(false);
                    showMaskedPlus();
                } else {
                    switch0.setChecked(false);
                    switch2.setChecked(false);
                    switch3.setChecked(false);
                    Prefs.putInt("userPremiumReactionoChoice", 1);
                    if (mReactionAdapter != null) {
                        mReactionAdapter.setShow(mShow);
                        mReactionAdapter.refreshAdapter();
                    }
                    unCheckPremiumReactions();
                }
            } else {
                // Turning off the last checked switch re-checks it. Example: only switch 1 is on
                // and the user turns it off, so it is switched back on.
                if (!switch0.isChecked() && !switch2.isChecked() && !switch3.isChecked()) {
                    switch1.setChecked(true);
                }
            }
        });

        switch2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                boolean isSubActive12 = Prefs.getBoolean("userSubscriptionActive", false);
                if (!isSubActive12) {
                    switch2.setChecked(false);
                    showMaskedPlus();
                } else {
                    switch0.setChecked(false);
                    switch1.setChecked(false);
                    switch3.setChecked(false);
                    Prefs.putInt("userPremiumReactionoChoice", 2);
                    if (mReactionAdapter != null) {
                        mReactionAdapter.setShow(mShow);
                        mReactionAdapter.refreshAdapter();
                    }
                    unCheckPremiumReactions();
                }
            } else {
                if (!switch0.isChecked() && !switch1.isChecked() && !switch3.isChecked()) {
                    switch2.setChecked(true);
                }
            }
        });

        switch3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                boolean isSubActive1 = Prefs.getBoolean("userSubscriptionActive", false);
                if (!isSubActive1) {
                    switch3.setChecked(false);
                    showMaskedPlus();
                } else {
                    switch0.setChecked(false);
                    switch1.setChecked(false);
                    switch2.setChecked(false);
                    Prefs.putInt("userPremiumReactionoChoice", 3);
                    if (mReactionAdapter != null) {
                        mReactionAdapter.setShow(mShow);
                        mReactionAdapter.refreshAdapter();
                    }
                    unCheckPremiumReactions();
                }
            } else {
                if (!switch0.isChecked() && !switch1.isChecked() && !switch2.isChecked()) {
                    switch3.setChecked(true);
                }
            }
        });

        // Stored in the field so the localSubscriptionSuccess broadcast can dismiss and rebuild
        // this sheet with open locks.
        bottomSheet = builder.create();

        // Tapping a package title selects its switch; titles 1 to 3 go through the subscription
        // check first.
        package0.setOnClickListener(v -> {
            switch0.setChecked(true);
            switch1.setChecked(false);
            switch2.setChecked(false);
            switch3.setChecked(false);
        });

        package1.setOnClickListener(v -> {
            boolean isSubActive14 = Prefs.getBoolean("userSubscriptionActive", false);
            if (!isSubActive14) {
                showMaskedPlus();
            } else {
                switch1.setChecked(true);
                switch0.setChecked(false);
                switch2.setChecked(false);
                switch3.setChecked(false);
            }
        });

        package2.setOnClickListener(v -> {
            boolean isSubActive15 = Prefs.getBoolean("userSubscriptionActive", false);
            if (!isSubActive15) {
                showMaskedPlus();
            } else {
                switch2.setChecked(true);
                switch0.setChecked(false);
                switch1.setChecked(false);
                switch3.setChecked(false);
            }
        });

        package3.setOnClickListener(v -> {
            boolean isSubActive16 = Prefs.getBoolean("userSubscriptionActive", false);
            if (!isSubActive16) {
                showMaskedPlus();
            } else {
                switch3.setChecked(true);
                switch0.setChecked(false);
                switch1.setChecked(false);
                switch2.setChecked(false);
            }
        });

        // One banner list per group, 0 to 3, matching the groups initializeReactionBannerObjects
        // inserts.
        List<ReactionBannerObject> reactionBannerObjectList1 = helper.getReactionBannerObjects(0);

        List<ReactionBannerObject> reactionBannerObjectList2 = helper.getReactionBannerObjects(1);

        List<ReactionBannerObject> reactionBannerObjectList3 = helper.getReactionBannerObjects(2);

        List<ReactionBannerObject> reactionBannerObjectList4 = helper.getReactionBannerObjects(3);

        ReactionBannerAdapter adapter1 = new ReactionBannerAdapter(this, reactionBannerObjectList1,
                true, false);

        ReactionBannerAdapter adapter2 = new ReactionBannerAdapter(this, reactionBannerObjectList2,
                true, false);

        ReactionBannerAdapter adapter3 = new ReactionBannerAdapter(this, reactionBannerObjectList3,
                true, false);

        ReactionBannerAdapter adapter4 = new ReactionBannerAdapter(this, reactionBannerObjectList4,
                true, false);

        // A banner tap selects the package of its row: row 0 without a check, row 1 through
        // applyPackageSelection with switch1 passed first, and rows 2 and 3 through their own
        // subscription checks.
        adapter1.setListener(object -> {
            switch0.setChecked(true);
            switch1.setChecked(false);
            switch2.setChecked(false);
            switch3.setChecked(false);
        });

        adapter2.setListener(object -> applyPackageSelection(switch1, switch0, switch2, switch3, object));

        adapter3.setListener(object -> {
            boolean isSubActive13 = Prefs.getBoolean("userSubscriptionActive", false);
            if (!isSubActive13) {
                showMaskedPlus();
            } else {
                switch2.setChecked(true);
                switch0.setChecked(false);
                switch1.setChecked(false);
                switch3.setChecked(false);
            }
        });

        adapter4.setListener(object -> {
            boolean isSubActive12 = Prefs.getBoolean("userSubscriptionActive", false);
            if (!isSubActive12) {
                showMaskedPlus();
            } else {
                switch3.setChecked(true);
                switch0.setChecked(false);
                switch1.setChecked(false);
                switch2.setChecked(false);
            }
        });

        LinearLayoutManager layoutManager0 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        recycler0.setLayoutManager(layoutManager0);
        recycler0.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(20)));
        recycler0.setHasFixedSize(true);
        recycler0.setAdapter(adapter1);

        recycler1.setLayoutManager(layoutManager1);
        recycler1.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(20)));
        recycler1.setHasFixedSize(true);
        recycler1.setAdapter(adapter2);

        recycler2.setLayoutManager(layoutManager2);
        recycler2.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(20)));
        recycler2.setHasFixedSize(true);
        recycler2.setAdapter(adapter3);

        recycler3.setLayoutManager(layoutManager3);
        recycler3.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(20)));
        recycler3.setHasFixedSize(true);
        recycler3.setAdapter(adapter4);

        // Nested scrolling is allowed on the sheet so the four horizontal lists can scroll inside
        // it.
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();

        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_bg_normal));
    }

    /**
     * Sets the message and shows the dialog on the UI thread; nothing happens before
     * initProgressDialog has created the dialog.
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
     * Rating sheet for a completed paid session. Any dismissal, whether after a rating, a back
     * press or a tap outside, schedules the completion job and then ends the game through
     * deleteTordSession.
     */
    private void showRateDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.into_view_rate_paid_profile_large : R.layout.into_view_rate_paid_profile, null);

        builder.setCustomView(view);

        BottomSheet sheet = builder.create();

        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        RatingBar ratingBar = view.findViewById(R.id.into_rate);

        sheet.setOnDismissListener(dialog -> {
            // A count of 0 sends 5. Example: three stars sends 3; dismissing without rating sends
            // 5.
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(),
                    ratingBar.getCount() > 0 ? ratingBar.getCount() : 5, 0);
            deleteTordSession();
        });

        // A rating marks the session rated in memory and in helper, then closes the sheet after
        // 200 ms, which runs the dismiss handler above.
        ratingBar.setOnRatingChangeListener((ratingStars, rating, fromUser) -> {
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 200);
        });

        String username = mTordObject.getRecipientUsername();
        username = username.substring(0, 1).toUpperCase() + username.substring(1);

        TextView title = view.findViewById(R.id.into_title);
        TextView desc = view.findViewById(R.id.into_desc);

        title.setText(username);
        String desc1 = getString(R.string.into_rate_paid_tord_profile, username);
        desc.setText(desc1);

        String imageKey;
        int circleSize;
        String image;
        // Tablet option 0 uses "100_100" with a 50dp radius and the medium image, option 1
        // "140_140" with 70dp and the medium image, and any other option "200_200" with 90dp and
        // the large image.
        if (AndroidUtilities.getTabletOption() == 0) {
            imageKey = "100_100";
            circleSize = AndroidUtilities.dp(50);
            image = mTordObject.getRecipientProfileMedium();
        } else if (AndroidUtilities.getTabletOption() == 1) {
            imageKey = "140_140";
            circleSize = AndroidUtilities.dp(70.0f);
            image = mTordObject.getRecipientProfileMedium();
        } else {
            imageKey = "200_200";
            circleSize = AndroidUtilities.dp(90.0f);
            image = mTordObject.getRecipientProfileLarge();
        }

        // This local variable shadows the header field of the same name, so the header photo is
        // not changed.
        BackupImageView mProfilePhoto = view.findViewById(R.id.into_profile_image);

        mProfilePhoto.setRoundRadius(circleSize);
        mProfilePhoto.setPivotX(0);
        mProfilePhoto.setPivotY(0);
        mProfilePhoto.setImage(image, imageKey,
                ContextCompat.getDrawable(this, R.drawable.into_avatar_placeholder_big));
    }

    /**
     * Copies the placed reaction of a freshly read record into the checked and selected flags of
     * every banner and regular item, then redraws both adapters. With a reaction placed, only the
     * matching item is checked and selected and every other item is unchecked; with none placed,
     * every item is checked when show is true. Example: placed option 42 checks the banner with
     * option 42 and unchecks every regular item.
     */
    private void showReactionsIfNotPlaced(boolean show) {
        // Saved before the early returns, so the package switches re-apply the latest flag even
        // when no adapter exists yet.
        mShow = show;
        if (mTordObject == null) {
            return;
        }
        if (mReactionAdapter == null) {
            return;
        }
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        if (mReactionAdapter.getBannerAdapter() != null) {
            for (int i = 0; i < mReactionAdapter.getBannerAdapter().getItemCount(); i++) {
                ReactionBannerObject reactionObjectItem = (ReactionBannerObject) mReactionAdapter.getBannerAdapter().getItem(i);
                if (reactionObjectItem != null) {
                    if (tordObject.getGameReactionPlaced() > 0) {
                        if (reactionObjectItem.getOption() == tordObject.getGameReactionPlaced()) {
                            reactionObjectItem.setChecked(1);
                            reactionObjectItem.setSelected(1);

                            // The first time a paid banner (purchase type 0 with credits above 0,
                            // or purchase type 1) is found placed, the premium help is shown once.
                            if ((reactionObjectItem.getPurchaseType() == 0 && reactionObjectItem.getCredits() > 0)
                                    || reactionObjectItem.getPurchaseType() == 1) {
                                if (!Prefs.getBoolean("userUpdateNewReactionsFirstTime", false)) {
                                    onHelp();
                                    Prefs.putBoolean("userUpdateNewReactionsFirstTime",
                                            true);
                                }
                            }
                            // continue skips the setSelected(0) reset below, so the placed item
                            // keeps its selected flag.
                            continue;
                        } else {
                            reactionObjectItem.setChecked(0);
                        }
                    } else {
                        // With nothing placed, show decides the checked flag of every banner.
                        reactionObjectItem.setChecked(show ? 1 : 0);
                    }
                    reactionObjectItem.setSelected(0);
                }
            }
        } else {
            // Without a banner adapter the show flag is passed to the main adapter instead.
            mReactionAdapter.setShow(show);
        }
        // Same rules for the regular items: options 0 to 30 can match here, banner options above
        // 30 cannot.
        for (int i = 0; i < mReactionAdapter.getItemCount(); i++) {
            ReactionObject reactionObjectItem = (ReactionObject) mReactionAdapter.getItem(i);
            if (reactionObjectItem != null) {
                if (tordObject.getGameReactionPlaced() > 0) {
                    if (reactionObjectItem.getOption() == tordObject.getGameReactionPlaced()) {
                        reactionObjectItem.setChecked(1);
                        reactionObjectItem.setSelected(1);
                        continue;
                    } else {
                        reactionObjectItem.setChecked(0);
                    }
                } else {
                    reactionObjectItem.setChecked(show ? 1 : 0);
                }
                reactionObjectItem.setSelected(0);
            }
        }
        mReactionAdapter.notifyDataSetChanged();
        if (mReactionAdapter.getBannerAdapter() != null) {
            mReactionAdapter.getBannerAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Resets the placed reaction of this game to 0 whatever it was, regular or premium; the
     * package switches call this after every change of package.
     */
    private void unCheckPremiumReactions() {
        helper.updateYourGameReactionPlaced(mTordObject.getGameId(), 0);
    }

    /**
     * Every game broadcast passes its game id as args[0] and is ignored unless it matches the
     * loaded record; the favourite broadcast passes an account id instead.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localTordPinged) {
            int gameId = (Integer) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            // In front, a ping only shows a toast; in the background the screen closes without the
            // slide-back animation.
            if (isInFront) {
                String username = mTordObject.getRecipientUsername();
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_ping, username), Toast.LENGTH_SHORT).show();
            } else {
                mFinishing = true;
                finish();
            }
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
            // All three ping notifications of the game are cleared from a freshly read record.
            notificationManager.cancel(tordObject.getPingNotification1());
            notificationManager.cancel(tordObject.getPingNotification2());
            notificationManager.cancel(tordObject.getPingNotification3());
        } else if (id == NotificationCenter.localTordAnswerTruthReceived) {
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
            notificationManager.cancel(tordObject.getGameTordAnswerTruthNotification());
        } else if (id == NotificationCenter.localTordGameEnded) {
            int gameId = (Integer) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            // The toast is shown in every case. The game-ended screen opens only when the screen
            // is in front and the record still exists; the screen then finishes either way.
            String username = mTordObject.getRecipientUsername();
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_game_ended, username), Toast.LENGTH_SHORT).show();
            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            if (tordObject != null && isInFront) {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), GameEndedActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            } else {
                mFinishing = true;
            }

            finish();
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            // Success and failure both remove the pending 30-second timeout message, so its
            // failure toast does not show as well.
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            if (mTordObject == null) {
                return;
            }
            int userId = (Integer) args[0];
            if (userId != mTordObject.getRecipientAcctId()) {
                return;
            }
            // The marker is re-read from helper, since the broadcast carries only the account id.
            mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())
                    ? View.VISIBLE : View.GONE);
        } else if (id == NotificationCenter.localTordPaymentCompleted) {
            // Unlike the other game branches, this one reads mTordObject without a null check.
            int gameId = (Integer) args[0];
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            // After 1200 ms on the UI thread, the payment dialog is dismissed and the rating
            // screen opens if the screen is in front at that moment; the screen finishes either
            // way.
            AndroidUtilities.runOnUIThread(() -> {
                dismissDialogFragmentSupport(PaymentDialogFragment.TAG);

                TordObject tordObject = helper.getTordObjectByGameId(gameId);

                if (tordObject != null && isInFront) {
                    mFinishing = true;
                    Intent intent = new Intent(getApplicationContext(), TordRateActivity.class);
                    intent.putExtra("tordObject", tordObject);
                    startActivity(intent);
                    overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                } else {
                    mFinishing = true;
                }
                finish();
            }, 1200);
        } else if (id == NotificationCenter.localTordPaymentCompletedReceived) {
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
            // Only the gift-purchase notification of the game is cleared.
            notificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            // Acts only after showPackages has built a sheet once; that sheet is dismissed and
            // rebuilt so the locks reflect the new subscription.
            if (bottomSheet != null) {
                bottomSheet.dismiss();
                showPackages();
            }
        } else if (id == NotificationCenter.localTordFinishActivity) {
            // Closes background instances; an instance opened from a notification has set
            // isInFront before posting this broadcast.
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The record is saved under the same key the launching Intent uses, and initData reads it
        // back from the bundle on recreation.
        outState.putParcelable("tordObject", mTordObject);
        outState.putBoolean("notification", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        mTordObject = savedInstanceState.getParcelable("tordObject");
        // The notification check reads the launching Intent's extras, not the restored bundle.
        if (getIntent().hasExtra("notification")) {
            isInFront = true;
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
        }
    }

    /**
     * Ignored while the viewing-wait spinner is visible or no record is loaded. Tapping the placed
     * reaction while its item is checked removes it (0); tapping any other reaction places that
     * one. Example: placed 5, tap 5 while checked gives 0; tap 7 gives 7.
     */
    @Override
    public void onItemClicked(ReactionObject reactionObject) {
        if (mProgressContinue.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mTordObject == null) {
            return;
        }
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        if (tordObject.getGameReactionPlaced() > 0) {
            if (tordObject.getGameReactionPlaced() == reactionObject.getOption()) {
                helper.updateYourGameReactionPlaced(tordObject.getGameId(), reactionObject.isChecked()
                        ? 0 : reactionObject.getOption());
            } else {
                helper.updateYourGameReactionPlaced(tordObject.getGameId(), reactionObject.getOption());
            }
        } else {
            helper.updateYourGameReactionPlaced(tordObject.getGameId(), reactionObject.getOption());
        }
        // Redraws with show false, so after removing a reaction all items appear unchecked.
        showReactionsIfNotPlaced(false);
    }

    /**
     * Same toggle rules as onItemClicked, applied to premium banner options.
     */
    @Override
    public void onBannerItemClicked(ReactionBannerObject bannerObject) {
        if (mProgressContinue.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mTordObject == null) {
            return;
        }
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        if (tordObject.getGameReactionPlaced() > 0) {
            if (tordObject.getGameReactionPlaced() == bannerObject.getOption()) {
                helper.updateYourGameReactionPlaced(tordObject.getGameId(), bannerObject.isChecked()
                        ? 0 : bannerObject.getOption());
            } else {
                helper.updateYourGameReactionPlaced(tordObject.getGameId(), bannerObject.getOption());
            }
        } else {
            helper.updateYourGameReactionPlaced(tordObject.getGameId(), bannerObject.getOption());
        }
        showReactionsIfNotPlaced(false);
    }

    /**
     * When this is the only activity in its task, for example when opened from a notification,
     * back opens MainActivity instead of leaving the app; mFinishing keeps the forward slide.
     */
    @Override
    public void onBackPressed() {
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
     * Block/unblock dialog. If only the opponent blocked this user, it only informs and has a
     * single OK button. Otherwise it blocks, or unblocks when this user already blocked them.
     */
    public void onBlockDialog(String username, int accountId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        builder.setView(view);

        // Both states are read when the dialog is built, and the button handler uses those
        // snapshots.
        boolean userBlockedYou = helper.hasUserBlockedYou(accountId);
        boolean userBlockedByYou = helper.hasUserBeenBlockedByYou(accountId);

        String formatUsername = username.substring(0, 1).toUpperCase() + username.substring(1);

        String title = getString(R.string.into_alert_block_user_name, formatUsername);
        String desc = getString(R.string.into_alert_user_blocked_user_desc, formatUsername);

        int btn = R.string.into_btn_block;

        // A later unblock state overrides this text. Example: with both flags true the dialog
        // offers to unblock.
        if (userBlockedYou) {
            title = getString(R.string.into_alert_user_blocked_not_by_you_title);
            desc = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            btn = R.string.into_btn_ok;
        }

        if (userBlockedByYou) {
            title = getString(R.string.into_alert_unblock_user_name, formatUsername);
            desc = getString(R.string.into_alert_user_un_blocked_user_desc, formatUsername);
            btn = R.string.into_btn_unblock;
        }

        String finalTitle = title;
        String finalDesc = desc;

        TextView descTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView descError = ViewUtil.findById(view, R.id.into_desc_error);

        descTitle.setText(finalTitle);
        descError.setText(finalDesc);

        builder.setPositiveButton(btn, (dialog, which) -> {
            // Only when the other user blocked this one, and not the reverse, does the button just
            // close the dialog.
            if (userBlockedYou && !userBlockedByYou) {
                dialog.cancel();
            } else {
                String message = getString(userBlockedByYou ? R.string.into_progress_dialog_unblocking
                        : R.string.into_progress_dialog_blocking, formatUsername);
                showProgressBar(message);

                // Message 1 from the network check means a connection is available; any other
                // message means none.
                mNetworkHandler1 = new Handler(msg -> {
                    if (msg.what == 1) {
                        Message message1 = Message.obtain();
                        message1.what = 0;

                        // Arms the 30-second timeout before scheduling the job, so a missing
                        // result broadcast still hides the progress dialog through message 0.
                        mHandler.sendMessageDelayed(message1, 30000);

                        // Sends 0 to unblock when this user had blocked the other one, and 1 to
                        // block otherwise.
                        WorkLauncher.scheduleBlockUser(accountId, userBlockedByYou ? 0 : 1, formatUsername);
                    } else {
                        hideProgressBar();
                        Toast.makeText(getApplicationContext(), getString(userBlockedByYou
                                ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, formatUsername),
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                });

                NetworkUtils.isNetworkAvailable(mNetworkHandler1);
            }
        });

        // The informational case has no Cancel button.
        if (!userBlockedYou || userBlockedByYou) {
            builder.setNegativeButton(R.string.into_btn_cancel, null);
        }

        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog alert = builder.create();
        alert.show();

        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops the window's content from appearing in screenshots and on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false)
                ? R.layout.activity_viewing_truth_large : R.layout.activity_viewing_truth);
        initViews();
        // initViews may redirect to a lock screen and finish before the views are bound
        if (isFinishing()) {
            return;
        }
        // Runs after initViews, which must have bound the views and created mHandler before
        // initData fills them.
        initProgressDialog();
        initDrawables();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same eleven ids that initViews registered.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerTruthReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPaymentCompleted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPaymentCompletedReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        // Drops pending block-timeout and viewing-wait messages so they are not delivered after
        // destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isInFront turns false here and back to true in onResume; the game-ended and payment
        // broadcasts read it to decide whether to open another screen.
        isInFront = false;
        // When the app lock flag is set, leaving this screen closes it.
        if (UserConfig.appLocked) {
            finish();
        }
    }

    /**
     * Shows the remaining time for the session as text with a single OK button.
     */
    public void onRefundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        builder.setView(view);

        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        TextView descError = ViewUtil.findById(view, R.id.into_desc_error);

        title.setText(getString(R.string.into_tord_session_refund_title));

        String username = mTordObject.getRecipientUsername();
        username = username.substring(0, 1).toUpperCase() + username.substring(1);

        String desc = "";

        // time is in the same unit as AndroidUtilities.getCurrentTime() and is formatted by
        // formatTimeLeft.
        if (mTordObject.getRecipientProfileType() == 1) {
            // Recipients with profile type 1 count down to the refund timeout, with the text
            // chosen by whether the turn is 1; others count down to the reply timeout, with the
            // text chosen by whether the turn is 0.
            long time = mTordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();

            if (mTordObject.getRecipientsTurn() == 1) {
                desc = getString(R.string.into_tord_session_refund_desc, username,
                        AndroidUtilities.formatTimeLeft(time));
            } else {
                desc = getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.formatTimeLeft(time));
            }
        } else {
            long time = mTordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();

            if (mTordObject.getRecipientsTurn() == 0) {
                desc = getString(R.string.into_tord_session_reply_desc, AndroidUtilities.formatTimeLeft(time),
                        username);
            } else {
                desc = getString(R.string.into_tord_session_reply_desc2, username, username,
                        AndroidUtilities.formatTimeLeft(time), username);
            }
        }

        descError.setText(desc);

        // Only a positive button is added.
        builder.setPositiveButton(R.string.into_btn_okay, null);

        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog alert = builder.create();
        alert.show();

        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
    }

    /**
     * Builds the round counter as the completed count in bold white followed by " / 3", or " / 5"
     * for mode 2 with play style 2, in medium weight and the round colour. Example: "2" in that
     * mode shows as "2 / 5". mTordObject must be loaded, since the denominator is read from it.
     */
    public void setRoundProgress(String total) {
        int roundSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        if (AndroidUtilities.getTabletOption() == 1) {
            roundSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            roundSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        }
        SpannableBuilder builderRound = new SpannableBuilder(this);

        builderRound.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.white))
                .setDpSize(roundSize)
                .setFont("fonts/Poppins-Bold.ttf")
                .apply()
                .append(total);
        // Clearing the style keeps the bold white style from also covering the denominator.
        builderRound.clearStyle();

        String amount2 = " / 3";
        if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            amount2 = " / 5";
        }
        builderRound.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_round))
                .setDpSize(roundSize)
                .setFont("fonts/Poppins-Medium.ttf")
                .apply().append(amount2);

        mRoundProgress.setText(builderRound.build());
    }

    /**
     * Opens the subscription screen on top of this one; this screen stays open underneath.
     */
    public void showMaskedPlus() {
        startActivity(new Intent(this, SubscriptionActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Opens the credits store on top of this screen, which stays open underneath.
     */
    public void showStore() {
        startActivity(new Intent(this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }
}
