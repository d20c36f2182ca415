/*
 * Screen that shows the truth question of one game and lets the user type and send an answer, then
 * moves on to whichever game screen the game's new state calls for. The game record arrives as a
 * parcel in the intent or saved state, and is re-read by game id through helper wherever current
 * values matter; checkActivityStatus leaves at once when the stored action no longer matches.
 * Sending checks the recipient, asks NetworkUtils for a connection, arms a delayed timeout on
 * MyHandler and schedules background work. The result returns as NotificationCenter events handled
 * in didReceivedNotification, which cancel the timeout and either hide the progress dialog or open
 * the next screen. The flags mFinishing and isInFront decide the exit animation and whether a
 * broadcast closes this screen or lets it navigate.
 */
package com.jalravio.activities.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.chat.components.InputAwareLayout;
import com.jalravio.chat.components.KeyboardAwareLinearLayout;
import com.jalravio.chat.components.TordInputPanel;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.LayoutHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.Emoji;
import com.jalravio.media.camera.components.EmojiView;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileLog;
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
 * Registers as a NotificationCenter observer in initViews and unregisters the same events in
 * onDestroy. As the TordInputPanel listener it switches between the emoji panel and the soft
 * keyboard. As the keyboard listener it passes keyboard-shown on to the input panel.
 */
public class TruthAnswerActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate,
        TordInputPanel.Listener, KeyboardAwareLinearLayout.OnKeyboardShownListener {

    public static final String TAG = "TruthAnswerActivity";

    /**
     * mFinishing is set before a finish() that already applied a forward slide or needs no
     * animation, and the finish override then skips the slide-back. isInFront is true between
     * onResume and onPause, and is also set early when the screen is opened from a notification.
     * Most event handlers finish rather than navigate while it is false.
     */
    private boolean mFinishing, isInFront;

    private ImageButton mBack, mMore;

    private EmojiView mEmojiView;
    private EditText mComposeText;
    private InputAwareLayout mContainer;
    private ImageButton mSendButton;
    private TordInputPanel mInputPanel;
    /**
     * Upper bound on the editor text, checked only when EmojiView inserts an emoji. Typed text is
     * not capped here, and beforeTextChanged only warns once the text passes 250 characters.
     */
    private final int captionMaxLength = 1024;
    /**
     * processChange is raised by onTextChanged when one edit adds more than one character, such as
     * a paste, so that afterTextChanged rebuilds the emoji spans once. innerTextChange is held
     * true while the emoji picker inserts text, so that insertion does not raise processChange.
     */
    private boolean processChange = false, innerTextChange;

    private TextView mUsername, mIntoLivesText, mRoundProgress, mTruthText;
    private BackupImageView mProfilePhoto;
    private ImageView mVerified, mFavorite;
    private ImageView mPaidProfile;

    /**
     * Game record for this screen, taken from the intent extra or from saved state. Several
     * methods do a fresh helper lookup by game id rather than trust these values, and
     * onToolbarClicked replaces this field with the fresh copy.
     */
    private TordObject mTordObject;

    private ProgressDialog mProgressDialog;

    /**
     * mHandler is a MyHandler that runs the delayed timeouts: what 0 for an answer send and 1 for
     * block or unblock. Each network handler receives one reply from
     * NetworkUtils.isNetworkAvailable. onDestroy clears all five so that no pending message runs
     * after destroy.
     */
    private Handler mHandler, mNetworkHandler1, mNetworkHandler2;
    private Handler mNetworkHandler3, mNetworkHandler4;

    /**
     * Ad container; initAds keeps it hidden.
     */
    private RelativeLayout mAdTop;

    /**
     * Last history tab chosen in showHistory: 0 is the sent side and any other position the
     * received side.
     */
    private int mHistoryPosition = 0;

    /**
     * Re-reads the game by id and compares its action with the action of the record this screen
     * was opened with. When they differ, it opens the screen that the stored action calls for,
     * passes the fresh record and finishes. A missing record finishes without navigating, and an
     * unchanged action leaves the screen as it is. initData calls this, and because finish() does
     * not return from initData, the rest of the setup still runs on a screen that is finishing.
     */
    private void checkActivityStatus() {
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            mFinishing = true;
            finish();
            return;
        }

        // In most branches below, recipientsTurn 0 opens the action's own screen and 1 opens
        // WaitTordActivity.
        if (mTordObject.getTordAction() != tordObject.getTordAction()) {
            Intent intent;
            AndroidUtilities.hideKeyboard(mComposeText);
            // Set before the target is chosen, so the finish override adds no slide-back after the
            // forward slide applied at the end of this block.
            mFinishing = true;

            if (tordObject.getTordAction() == 0) {
                intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            } else if (tordObject.getTordAction() == 1) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), AcceptTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 2) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 3) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 4) {
                if (tordObject.getRecipientsTurn() == 0) {
                    // Worked case: with skipping allowed (gameSkipping 1) and no skip used yet
                    // (0), TruthSkipActivity opens. Once a skip has been used (1), or when
                    // skipping is off, a new instance of this answer screen opens with the fresh
                    // record.
                    boolean tordSkipUsed = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean allowSkipping = tordObject.getGameSkipping() == 1;
                    if (allowSkipping && tordSkipUsed) {
                        intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    } else if (allowSkipping) {
                        intent = new Intent(getApplicationContext(), TruthSkipActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    }
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 5) {
                if (tordObject.getRecipientsTurn() == 0) {
                    // Same skip rule as action 4, applied to the dare screens.
                    boolean tordSkipUsed = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean allowSkipping = tordObject.getGameSkipping() == 1;
                    if (allowSkipping && tordSkipUsed) {
                        intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    } else if (allowSkipping) {
                        intent = new Intent(getApplicationContext(), DareSkipActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    }
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 6) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 7) {
                // Action 7 is the value that deleteTordSession and the delete row both write. An
                // ended game therefore reaches GameEndedActivity whatever the turn value is.
                intent = new Intent(getApplicationContext(), GameEndedActivity.class);
            } else if (tordObject.getTordAction() == 8) {
                // For actions 8 and 9 the mirrored-waiting flag is tested before the turn. A value
                // of 1 reopens the answer screen even when recipientsTurn is 1.
                if (tordObject.getGameMirroredRecipientWaiting() == 1) {
                    intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                } else if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), TruthViewingActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 9) {
                if (tordObject.getGameMirroredRecipientWaiting() == 1) {
                    intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                } else if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), DareViewingActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 10) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), TordRateActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 11) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), RoundCompletedActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 12) {
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SkipRequestedActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else {
                // An action outside 0 to 12 finishes without opening another screen. mFinishing
                // was already set above, so no slide animation is added.
                finish();
                return;
            }

            // The fresh record goes under the same "tordObject" key that initData reads, so the
            // next screen starts from current values.
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }
    }

    /**
     * Asks the user to confirm ending a paid session. Yes opens the rating sheet in
     * showRateDialog, whose dismissal ends the session; Cancel only closes the dialog. The layout
     * follows the large-text preference.
     */
    private void completeTordSession() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_dark_paid_large : R.layout.into_alert_view_dark_paid, null);

        String recipient = mTordObject.getRecipientUsername();

        // Upper-cases only the first character: "player" becomes "Player". The same expression
        // appears wherever the recipient's name is shown.
        String recipientName = recipient.substring(0, 1).toUpperCase() + recipient.substring(1);

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc1 = ViewUtil.findById(view, R.id.into_desc_error1);
        TextView mDesc2 = ViewUtil.findById(view, R.id.into_desc_error2);
        TextView mDesc3 = ViewUtil.findById(view, R.id.into_desc_error3);

        // The typeface is loaded from assets on every call and applies only to the third
        // description line.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf");
        mDesc3.setTypeface(typeface);

        mTitle.setText(getString(R.string.into_tord_session_complete_title));
        mDesc1.setText(getString(R.string.into_tord_session_complete_desc1, recipientName));
        mDesc2.setText(getString(R.string.into_tord_session_complete_desc2));
        mDesc3.setText(getString(R.string.into_tord_session_complete_desc3));

        builder.setView(view);

        builder.setPositiveButton(R.string.into_btn_yes, (di, i) -> {
            showRateDialog();
        });

        // Cancel has no listener, so it only dismisses the dialog.
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        // The dialog is not cancelable, so only its buttons close it.
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Button text size in pixels: dp(14), or dp(15) with large text, and dp(17) or dp(18) on
        // tablet options 1 and 2. For example, large text on tablet option 2 gives dp(18). The
        // buttons exist only after show(), so they are styled after it.
        int size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? 18 : 17);
        }

        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Ends a paid session locally once it has been rated. It clears every notification tied to the
     * game, marks the game ended in the store, tells the game lists to drop it and finishes. It
     * returns early when there is no record.
     */
    private void deleteTordSession() {
        if (mTordObject == null) {
            return;
        }

        // Each notification id comes from the record. NotificationManager.cancel ignores an id
        // that is not showing.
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

        // Writes session status 3, action 7 and ended reason 11. The delete row in onMoreClicked
        // writes reason 12 and no session status. Action 7 sends any screen that checks this game
        // to GameEndedActivity.
        helper.updateTordSessionStatus(mTordObject.getGameId(), 3);
        helper.updateAddNewEndedGame(mTordObject.getGameId(), 1);
        helper.updateAddNewTordGame(mTordObject.getGameId(), 0);
        helper.updateAddNewEndedGameViewed(2, 0);
        helper.updateInviteResponseStatus(mTordObject.getGameId(), 1);
        helper.updateTordLastUpdatedTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime());
        helper.updateTordAction(mTordObject.getGameId(), 7);
        helper.updateGameEndedReason(mTordObject.getGameId(), 11);

        // Posted only after the store updates, so a list that reloads on these events sees the
        // game as ended.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId,
                mTordObject.getGameId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
        finish();
    }

    /**
     * The dismiss is posted to the UI thread, so callers on any thread can use it. A dialog that
     * was never created is ignored.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * The top ad slot is always hidden on this screen.
     */
    private void initAds() {
        mAdTop.setVisibility(View.GONE);
    }

    /**
     * Loads the game record, clears its notifications, routes away if the action changed, and
     * fills the header, question and round counter. On recreation the record comes from saved
     * state, otherwise from the intent; with no record the views stay as inflated. It needs
     * initViews to have run, since it writes into views, posts to mHandler and may show the
     * progress dialog.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // On restored instance
            onRestoreInstanceState(savedInstanceState);
        } else {
            // When opened from a notification, the screen counts as in front before onResume.
            // initViews has already registered this screen for the finish broadcast it sends to
            // the other game screens, and isInFront lets this screen ignore that broadcast and
            // stay open.
            if (getIntent() != null && getIntent().getExtras() != null) {
                mTordObject = getIntent().getExtras().getParcelable("tordObject");

                if (getIntent().hasExtra("notification")) {
                    isInFront = true;
                    // Update Tabs
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                    // Finish game activities that are not in front
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
                }
            }
        }

        // Clears this game's notifications now that the user is viewing it. This set is smaller
        // than the one deleteTordSession cancels: gift, invite, choice-response, rate, skip-submit
        // and refund notifications stay.
        if (mTordObject != null) {
            // Remove Notifications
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

            // Check Action
            checkActivityStatus();

            // The header uses the record this screen was opened with, even after
            // checkActivityStatus has read the stored copy.
            String recipientUsername = mTordObject.getRecipientUsername();
            String recipient = recipientUsername.substring(0, 1).toUpperCase() +
                    recipientUsername.substring(1);
            mUsername.setText(recipient);

            // Avatar request size and corner radius: "48_48" with dp(20) on phones, and "60_60"
            // with dp(22.5) for any tablet option above 0.
            String size = "48_48";
            int rounding = AndroidUtilities.dp(20f);

            if (AndroidUtilities.getTabletOption() > 0) {
                size = "60_60";
                rounding = AndroidUtilities.dp(22.5f);
            }

            mProfilePhoto.setRoundRadius(rounding);
            mProfilePhoto.setPivotX(0);
            mProfilePhoto.setPivotY(0);

            // Uses the regular small image unless the alwaysShowNSFW preference is not 1 and the
            // recipient's flag is 1. For example, preference 0 with flag 1 picks
            // getRecipientProfileNSFW, and any other pair picks getRecipientProfileSmall.
            String imageUrl = Prefs.getInt("alwaysShowNSFW", 1) == 1
                    || mTordObject.getRecipientProfileIsNSFW() != 1 ?
                    mTordObject.getRecipientProfileSmall() : mTordObject.getRecipientProfileNSFW();

            mProfilePhoto.setImage(imageUrl, size,
                    ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));

            // The lives count appears only when the game uses lives (gameLives 1); otherwise the
            // view keeps its layout visibility.
            if (mTordObject.getGameLives() == 1) {
                mIntoLivesText.setVisibility(View.VISIBLE);
                mIntoLivesText.setText(String.valueOf(mTordObject.getAcctIdLivesLeft()));
            }

            // The paid badge is checked only for verified recipients, so an unverified profile of
            // type 1 shows neither badge.
            if (mTordObject.getRecipientVerified() == 1) {
                mVerified.setVisibility(View.VISIBLE);

                if (mTordObject.getRecipientProfileType() == 1) {
                    mPaidProfile.setVisibility(View.VISIBLE);
                }
            }

            if (helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
                mFavorite.setVisibility(View.VISIBLE);
            }

            // Mirrored play (mode 2 with style 2) counts mirrored turns, and every other game
            // counts traditional turns. setRoundProgress uses the same test to choose a total of 5
            // or 3.
            int totalRounds = mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2 ?
                    mTordObject.getGameMirroredTotalCompletedTurns() : mTordObject.getGameTraditionalTotalCompletedTurns();

            setRoundProgress(String.valueOf(totalRounds));

            mTruthText.setText(mTordObject.getGameAskTruthText());

            // Shows the edit-info reminder once. The preference is set after the first showing.
            setEditInfoReminder();

            // Restores an answer that was still sending when the screen was left. If the stored
            // status is 0 and its deadline (send time plus 90000) has not passed, a new 60000 ms
            // timeout starts and the blocking dialog comes back. Worked: sent at t and reopened at
            // t + 30000, the new timeout fires at t + 90000.
            if (AndroidUtilities.getCurrentTime() < mTordObject.getGameAnswerTruthStatusTime()
                    && mTordObject.getGameAnswerTruthStatus() == 0) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(message, 60000);
                showProgressBar(getString(R.string.into_progress_dialog_answer_truth), false);
            }
        }
    }

    /**
     * Both toolbar buttons get a circular selector background of size dp(42), built from
     * colorPrimary and fashion_white_85.
     */
    private void initDrawables() {
        Drawable back = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable more = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85));

        mBack.setBackground(back);
        mMore.setBackground(more);
    }

    /**
     * Creates the first progress dialog. showProgressBar does nothing while mProgressDialog is
     * null, so this must run before initData. Tablet options 1 and 2 both use the tablet_1 styles,
     * and the user cannot cancel the dialog.
     */
    private void initProgressDialog() {
        int style = Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.style.into_progress_style_truth_large : R.style.into_progress_style_truth;

        if (AndroidUtilities.getTabletOption() == 1) {
            style = Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? R.style.into_progress_style_tablet_1_truth_large : R.style.into_progress_style_tablet_1_truth;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            style = Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? R.style.into_progress_style_tablet_1_truth_large : R.style.into_progress_style_tablet_1_truth;
        }

        mProgressDialog = new ProgressDialog(this, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    private void initViews() {
        // Created first because initData and both send paths post their timeouts here; MyHandler
        // keeps only a weak reference to the activity.
        mHandler = new MyHandler(this);

        mAdTop = findViewById(R.id.into_ad_top);

        mBack = findViewById(R.id.into_back);
        // The back button goes through onBackPressed, so it closes the emoji panel or the keyboard
        // first, like the system back key.
        mBack.setOnClickListener((View v) -> onBackPressed());

        mUsername = findViewById(R.id.into_username);
        // Both the toolbar and the avatar open the recipient's profile.
        findViewById(R.id.into_toolbar).setOnClickListener((View v) -> onToolbarClicked());

        mProfilePhoto = findViewById(R.id.into_image);
        mProfilePhoto.setOnClickListener((View v) -> onToolbarClicked());

        mIntoLivesText = findViewById(R.id.into_lives_text);
        mRoundProgress = findViewById(R.id.into_round_progress);
        mTruthText = findViewById(R.id.into_truth_text);

        mContainer = findViewById(R.id.layout_container);
        mComposeText = findViewById(R.id.embedded_text_editor);
        mSendButton = findViewById(R.id.into_send);
        mInputPanel = findViewById(R.id.bottom_panel);
        mVerified = findViewById(R.id.verified_indicator);
        mFavorite = findViewById(R.id.favorite_indicator);
        mPaidProfile = findViewById(R.id.into_profile_verified);
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener((View v) -> onMoreClicked());

        LinearLayout mConversationContainer = ViewUtil.findById(this, R.id.conversation_container);

        // The emoji panel is built in code, hidden, and added at the bottom of the conversation
        // container. onEmojiToggle shows it through mContainer.
        mEmojiView = new EmojiView(TruthAnswerActivity.this);
        mEmojiView.setVisibility(View.GONE);
        mEmojiView.updateTordColors();

        mEmojiView.setDelegate(new EmojiView.EmojiViewDelegate() {

            // Backspace from the emoji panel is sent to the editor as a delete key press. It
            // returns false when the editor is empty and there is nothing to delete.
            @Override
            public boolean onBackspace() {
                if (mComposeText.length() == 0) {
                    return false;
                }
                mComposeText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                return true;
            }

            @Override
            public void onEmojiSelected(String symbol) {
                // Refuses an emoji that would take the text past captionMaxLength. For example,
                // 1023 characters plus a two-character symbol makes 1025, so the emoji is ignored.
                if (mComposeText.length() + symbol.length() > captionMaxLength) {
                    return;
                }
                // getSelectionEnd gives -1 when the editor has no selection, so the insert point
                // falls back to the start.
                int i = mComposeText.getSelectionEnd();
                try {
                    if (i < 0) {
                        i = 0;
                    }
                    try {
                        // Keeps the onTextChanged caused by setText below from marking a paste.
                        // The finally block clears the flag even when the replacement throws.
                        innerTextChange = true;
                        // The symbol becomes an emoji span sized dp(20), measured against the
                        // editor's font metrics, before it is inserted.
                        CharSequence localCharSequence = Emoji.replaceEmoji(symbol, mComposeText.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
                        mComposeText.setText(mComposeText.getText().insert(i, localCharSequence));
                        // The cursor moves past the inserted sequence, using its length after span
                        // conversion.
                        int j = i + localCharSequence.length();
                        mComposeText.setSelection(j, j);
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                } finally {
                    innerTextChange = false;
                }
            }
        });

        mConversationContainer.addView(mEmojiView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Emoji toggles from the input panel and keyboard-shown events from the container both
        // come back to this activity.
        mInputPanel.setListener(this);
        mContainer.addOnKeyboardShownListener(this);

        // One listener object takes the key, click, focus and text-change events; the send
        // listener also handles the IME send action.
        ComposeKeyPressedListener composeKeyPressedListener = new ComposeKeyPressedListener();
        SendButtonListener sendButtonListener = new SendButtonListener();
        mSendButton.setOnClickListener(sendButtonListener);
        // The button starts enabled. afterTextChanged changes it only when the text crosses
        // between empty and non-empty.
        mSendButton.setEnabled(true);
        mComposeText.setOnKeyListener(composeKeyPressedListener);
        mComposeText.addTextChangedListener(composeKeyPressedListener);
        mComposeText.setOnEditorActionListener(sendButtonListener);
        mComposeText.setOnClickListener(composeKeyPressedListener);
        mComposeText.setOnFocusChangeListener(composeKeyPressedListener);

        // onDestroy removes these same events one by one, so any event added here needs a matching
        // removal there.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerTruth);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerTruthReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAskTruthReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAcceptTordReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSubmitTordReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerTruthSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerTruthSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAskRequestedSkipSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAskRequestedSkipSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordForceSkipSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordForceSkipSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordRequestedSkipResultReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerBg);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordInviteAccepted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Fills the five history rows of the sheet with answers received from the recipient. A slot is
     * used when its choice value is above 0: 1 draws the truth background and any other positive
     * value the dare one. When slot 1 is empty it shows the no-received-history text, and empty
     * slots 2 to 5 are hidden. loadSentHistory uses the same row ids and rewrites the same view
     * when the tab changes.
     */
    private void loadReceivedHistory(View view) {
        if (mTordObject.getGameAnswerChoiceReceived1() > 0) {
            ImageView answerMessage1 = ViewUtil.findById(view, R.id.into_message_1);
            answerMessage1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            answerMessage1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Opens the reaction message of received slot 1 in its own sheet.
                    showMessageHistory(1, true);
                }
            });

            ImageView answerChoiceReaction1 = ViewUtil.findById(view, R.id.into_reaction_1);
            answerChoiceReaction1.setVisibility(View.VISIBLE);

            ImageView answerRate1 = ViewUtil.findById(view, R.id.into_rate_1);
            answerRate1.setVisibility(View.VISIBLE);

            ImageView answerChoice1 = ViewUtil.findById(view, R.id.into_choice_1);
            answerChoice1.setVisibility(View.VISIBLE);
            // Choice 1 draws the truth background; 2 or any other positive value draws the dare
            // one.
            int answerChoiceReceived1 = mTordObject.getGameAnswerChoiceReceived1() == 1 ?
                    R.drawable.bg_history_truth : R.drawable.bg_history_dare;
            answerChoice1.setBackground(ContextCompat.getDrawable(getApplicationContext(), answerChoiceReceived1));

            TextView answerChoiceCount1 = ViewUtil.findById(view, R.id.into_choice_1_count);
            answerChoiceCount1.setVisibility(View.VISIBLE);

            TextView answerChoiceText1 = ViewUtil.findById(view, R.id.into_choice_1_text);
            answerChoiceText1.setVisibility(View.VISIBLE);

            String answerText1 = mTordObject.getGameAnswerChoiceTextReceived1();

            // A reaction above 0 is turned into its drawable by
            // AndroidUtilities.getReactionDrawable. A value of 0 or less hides the icon that was
            // made visible above.
            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                answerChoiceReaction1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived1()));
            } else {
                answerChoiceReaction1.setVisibility(View.GONE);
            }

            // The message icon is shown only when a reaction message exists, so an empty slot
            // offers nothing to tap.
            answerMessage1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1()) ? View.GONE : View.VISIBLE);

            // A rate of -1 or less clears the image. 1 shows thumbs up, and any
            // other value thumbs down.
            if (mTordObject.getGameAnswerRateReceived1() > -1) {
                answerRate1.setImageResource(mTordObject.getGameAnswerRateReceived1() == 1 ? R.drawable.into_ic_dares_thumb_up_small :
                        R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerRate1.setImageDrawable(null);
            }

            answerChoiceText1.setText(answerText1);

            ImageView answerChoiceIcon1 = ViewUtil.findById(view, R.id.into_choice_1_icon);
            answerChoiceIcon1.setVisibility(View.VISIBLE);
        } else {
            TextView answerChoiceText1 = ViewUtil.findById(view, R.id.into_choice_1_text);
            answerChoiceText1.setVisibility(View.VISIBLE);
            answerChoiceText1.setText(getString(R.string.no_received_history));

            ImageView answerChoiceMessage1 = ViewUtil.findById(view, R.id.into_message_1);
            answerChoiceMessage1.setVisibility(View.GONE);

            ImageView answerChoiceReaction1 = ViewUtil.findById(view, R.id.into_reaction_1);
            answerChoiceReaction1.setVisibility(View.GONE);

            ImageView answerChoiceRate1 = ViewUtil.findById(view, R.id.into_rate_1);
            answerChoiceRate1.setVisibility(View.GONE);

            TextView answerChoiceCount1 = ViewUtil.findById(view, R.id.into_choice_1_count);
            answerChoiceCount1.setVisibility(View.INVISIBLE);

            ImageView answerChoiceIcon1 = ViewUtil.findById(view, R.id.into_choice_1);
            answerChoiceIcon1.setVisibility(View.INVISIBLE);

            ImageView answerChoiceIcon11 = ViewUtil.findById(view, R.id.into_choice_1_icon);
            answerChoiceIcon11.setVisibility(View.INVISIBLE);
        }

        // Slot 2 follows the slot 1 rules. When it is empty, every view in the row, text included,
        // is GONE.
        if (mTordObject.getGameAnswerChoiceReceived2() > 0) {
            ImageView answerMessage2 = ViewUtil.findById(view, R.id.into_message_2);
            answerMessage2.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            answerMessage2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, true);
                }
            });

            ImageView answerChoiceReaction2 = ViewUtil.findById(view, R.id.into_reaction_2);
            answerChoiceReaction2.setVisibility(View.VISIBLE);

            ImageView answerRate2 = ViewUtil.findById(view, R.id.into_rate_2);
            answerRate2.setVisibility(View.VISIBLE);

            ImageView answerChoiceIcon2 = ViewUtil.findById(view, R.id.into_choice_2);
            answerChoiceIcon2.setVisibility(View.VISIBLE);
            int answerChoiceReceived2 = mTordObject.getGameAnswerChoiceReceived2() == 1 ?
                    R.drawable.bg_history_truth : R.drawable.bg_history_dare;
            answerChoiceIcon2.setBackground(ContextCompat.getDrawable(getApplicationContext(), answerChoiceReceived2));

            TextView answerChoiceCount2 = ViewUtil.findById(view, R.id.into_choice_2_count);
            answerChoiceCount2.setVisibility(View.VISIBLE);

            TextView answerChoiceText2 = ViewUtil.findById(view, R.id.into_choice_2_text);
            answerChoiceText2.setVisibility(View.VISIBLE);

            String answerText2 = mTordObject.getGameAnswerChoiceTextReceived2();

            // Debug logging of slot 2's raw reaction and rate values.
            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());

            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                answerChoiceReaction2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived2()));
            } else {
                answerChoiceReaction2.setVisibility(View.GONE);
            }

            answerMessage2.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived2() > -1) {
                answerRate2.setImageResource(mTordObject.getGameAnswerRateReceived2() == 1 ? R.drawable.into_ic_dares_thumb_up_small :
                        R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerRate2.setImageDrawable(null);
            }

            answerChoiceText2.setText(answerText2);

            ImageView answerChoiceIcon21 = ViewUtil.findById(view, R.id.into_choice_2_icon);
            answerChoiceIcon21.setVisibility(View.VISIBLE);
        } else {
            TextView answerChoiceText2 = ViewUtil.findById(view, R.id.into_choice_2_text);
            answerChoiceText2.setVisibility(View.GONE);

            ImageView answerChoiceMessage2 = ViewUtil.findById(view, R.id.into_message_2);
            answerChoiceMessage2.setVisibility(View.GONE);

            ImageView answerChoiceReaction2 = ViewUtil.findById(view, R.id.into_reaction_2);
            answerChoiceReaction2.setVisibility(View.GONE);

            ImageView answerChoiceRate2 = ViewUtil.findById(view, R.id.into_rate_2);
            answerChoiceRate2.setVisibility(View.GONE);

            TextView answerChoiceCount2 = ViewUtil.findById(view, R.id.into_choice_2_count);
            answerChoiceCount2.setVisibility(View.GONE);

            ImageView answerChoiceIcon2 = ViewUtil.findById(view, R.id.into_choice_2);
            answerChoiceIcon2.setVisibility(View.GONE);

            ImageView answerChoiceIcon21 = ViewUtil.findById(view, R.id.into_choice_2_icon);
            answerChoiceIcon21.setVisibility(View.GONE);
        }

        // Slot 3 follows the same rules as slot 2.
        if (mTordObject.getGameAnswerChoiceReceived3() > 0) {
            ImageView answerMessage3 = ViewUtil.findById(view, R.id.into_message_3);
            answerMessage3.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            answerMessage3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, true);
                }
            });

            ImageView answerChoiceReaction3 = ViewUtil.findById(view, R.id.into_reaction_3);
            answerChoiceReaction3.setVisibility(View.VISIBLE);

            ImageView answerRate3 = ViewUtil.findById(view, R.id.into_rate_3);
            answerRate3.setVisibility(View.VISIBLE);

            ImageView answerChoiceIcon3 = ViewUtil.findById(view, R.id.into_choice_3);
            answerChoiceIcon3.setVisibility(View.VISIBLE);
            int answerChoiceReceived3 = mTordObject.getGameAnswerChoiceReceived3() == 1 ?
                    R.drawable.bg_history_truth : R.drawable.bg_history_dare;
            answerChoiceIcon3.setBackground(ContextCompat.getDrawable(getApplicationContext(), answerChoiceReceived3));

            TextView answerChoiceCount3 = ViewUtil.findById(view, R.id.into_choice_3_count);
            answerChoiceCount3.setVisibility(View.VISIBLE);

            TextView answerChoiceText3 = ViewUtil.findById(view, R.id.into_choice_3_text);
            answerChoiceText3.setVisibility(View.VISIBLE);

            String answerText3 = mTordObject.getGameAnswerChoiceTextReceived3();

            if (mTordObject.getGameAnswerReactionReceived3() > 0) {
                answerChoiceReaction3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived3()));
            } else {
                answerChoiceReaction3.setVisibility(View.GONE);
            }

            answerMessage3.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived3() > -1) {
                answerRate3.setImageResource(mTordObject.getGameAnswerRateReceived3() == 1 ? R.drawable.into_ic_dares_thumb_up_small :
                        R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerRate3.setImageDrawable(null);
            }

            answerChoiceText3.setText(answerText3);

            ImageView answerChoiceIcon31 = ViewUtil.findById(view, R.id.into_choice_3_icon);
            answerChoiceIcon31.setVisibility(View.VISIBLE);
        } else {
            TextView answerChoiceText3 = ViewUtil.findById(view, R.id.into_choice_3_text);
            answerChoiceText3.setVisibility(View.GONE);

            ImageView answerChoiceMessage3 = ViewUtil.findById(view, R.id.into_message_3);
            answerChoiceMessage3.setVisibility(View.GONE);

            ImageView answerChoiceReaction3 = ViewUtil.findById(view, R.id.into_reaction_3);
            answerChoiceReaction3.setVisibility(View.GONE);

            ImageView answerChoiceRate3 = ViewUtil.findById(view, R.id.into_rate_3);
            answerChoiceRate3.setVisibility(View.GONE);

            TextView answerChoiceCount3 = ViewUtil.findById(view, R.id.into_choice_3_count);
            answerChoiceCount3.setVisibility(View.GONE);

            ImageView answerChoiceIcon3 = ViewUtil.findById(view, R.id.into_choice_3);
            answerChoiceIcon3.setVisibility(View.GONE);

            ImageView answerChoiceIcon31 = ViewUtil.findById(view, R.id.into_choice_3_icon);
            answerChoiceIcon31.setVisibility(View.GONE);
        }

        // Slot 4 follows the same rules as slot 2.
        if (mTordObject.getGameAnswerChoiceReceived4() > 0) {
            ImageView answerMessage4 = ViewUtil.findById(view, R.id.into_message_4);
            answerMessage4.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            answerMessage4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, true);
                }
            });

            ImageView answerChoiceReaction4 = ViewUtil.findById(view, R.id.into_reaction_4);
            answerChoiceReaction4.setVisibility(View.VISIBLE);

            ImageView answerRate4 = ViewUtil.findById(view, R.id.into_rate_4);
            answerRate4.setVisibility(View.VISIBLE);

            ImageView answerChoiceIcon4 = ViewUtil.findById(view, R.id.into_choice_4);
            answerChoiceIcon4.setVisibility(View.VISIBLE);
            int answerChoiceReceived4 = mTordObject.getGameAnswerChoiceReceived4() == 1 ?
                    R.drawable.bg_history_truth : R.drawable.bg_history_dare;
            answerChoiceIcon4.setBackground(ContextCompat.getDrawable(getApplicationContext(), answerChoiceReceived4));

            TextView answerChoiceCount4 = ViewUtil.findById(view, R.id.into_choice_4_count);
            answerChoiceCount4.setVisibility(View.VISIBLE);

            TextView answerChoiceText4 = ViewUtil.findById(view, R.id.into_choice_4_text);
            answerChoiceText4.setVisibility(View.VISIBLE);

            String answerText4 = mTordObject.getGameAnswerChoiceTextReceived4();

            if (mTordObject.getGameAnswerReactionReceived4() > 0) {
                answerChoiceReaction4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived4()));
            } else {
                answerChoiceReaction4.setVisibility(View.GONE);
            }

            answerMessage4.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived4() > -1) {
                answerRate4.setImageResource(mTordObject.getGameAnswerRateReceived4() == 1 ? R.drawable.into_ic_dares_thumb_up_small :
                        R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerRate4.setImageDrawable(null);
            }

            answerChoiceText4.setText(answerText4);

            ImageView answerChoiceIcon41 = ViewUtil.findById(view, R.id.into_choice_4_icon);
            answerChoiceIcon41.setVisibility(View.VISIBLE);
        } else {
            TextView answerChoiceText4 = ViewUtil.findById(view, R.id.into_choice_4_text);
            answerChoiceText4.setVisibility(View.GONE);

            ImageView answerChoiceMessage4 = ViewUtil.findById(view, R.id.into_message_4);
            answerChoiceMessage4.setVisibility(View.GONE);

            ImageView answerChoiceReaction4 = ViewUtil.findById(view, R.id.into_reaction_4);
            answerChoiceReaction4.setVisibility(View.GONE);

            ImageView answerChoiceRate4 = ViewUtil.findById(view, R.id.into_rate_4);
            answerChoiceRate4.setVisibility(View.GONE);

            TextView answerChoiceCount4 = ViewUtil.findById(view, R.id.into_choice_4_count);
            answerChoiceCount4.setVisibility(View.GONE);

            ImageView answerChoiceIcon4 = ViewUtil.findById(view, R.id.into_choice_4);
            answerChoiceIcon4.setVisibility(View.GONE);

            ImageView answerChoiceIcon41 = ViewUtil.findById(view, R.id.into_choice_4_icon);
            answerChoiceIcon41.setVisibility(View.GONE);
        }

        // Slot 5 follows the same fill and hide rules.
        if (mTordObject.getGameAnswerChoiceReceived5() > 0) {
            ImageView answerMessage5 = ViewUtil.findById(view, R.id.into_message_5);
            answerMessage5.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            answerMessage5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, true);
                }
            });

            ImageView answerChoiceReaction5 = ViewUtil.findById(view, R.id.into_reaction_5);
            answerChoiceReaction5.setVisibility(View.VISIBLE);

            ImageView answerRate5 = ViewUtil.findById(view, R.id.into_rate_5);
            answerRate5.setVisibility(View.VISIBLE);

            ImageView answerChoiceIcon5 = ViewUtil.findById(view, R.id.into_choice_5);
            answerChoiceIcon5.setVisibility(View.VISIBLE);
            int answerChoiceReceived5 = mTordObject.getGameAnswerChoiceReceived5() == 1 ?
                    R.drawable.bg_history_truth : R.drawable.bg_history_dare;
            answerChoiceIcon5.setBackground(ContextCompat.getDrawable(getApplicationContext(), answerChoiceReceived5));

            TextView answerChoiceCount5 = ViewUtil.findById(view, R.id.into_choice_5_count);
            answerChoiceCount5.setVisibility(View.VISIBLE);

            TextView answerChoiceText5 = ViewUtil.findById(view, R.id.into_choice_5_text);
            answerChoiceText5.setVisibility(View.VISIBLE);

            String answerText5 = mTordObject.getGameAnswerChoiceTextReceived5();

            if (mTordObject.getGameAnswerReactionReceived5() > 0) {
                answerChoiceReaction5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived5()));
            } else {
                answerChoiceReaction5.setVisibility(View.GONE);
            }

            answerMessage5.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived5() > -1) {
                answerRate5.setImageResource(mTordObject.getGameAnswerRateReceived5() == 1 ? R.drawable.into_ic_dares_thumb_up_small :
                        R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerRate5.setImageDrawable(null);
            }

            answerChoiceText5.setText(answerText5);
        } else {
            ImageView answerChoiceMessage5 = ViewUtil.findById(view, R.id.into_message_5);
            answerChoiceMessage5.setVisibility(View.GONE);

            ImageView answerChoiceReaction5 = ViewUtil.findById(view, R.id.into_reaction_5);
            answerChoiceReaction5.setVisibility(View.GONE);

            ImageView answerChoiceRate5 = ViewUtil.findById(view, R.id.into_rate_5);
            answerChoiceRate5.setVisibility(View.GONE);

            TextView answerChoiceCount5 = ViewUtil.findById(view, R.id.into_choice_5_count);
            answerChoiceCount5.setVisibility(View.GONE);

            ImageView answerChoiceIcon5 = ViewUtil.findById(view, R.id.into_choice_5);
            answerChoiceIcon5.setVisibility(View.GONE);

            TextView answerChoiceText5 = ViewUtil.findById(view, R.id.into_choice_5_text);
            answerChoiceText5.setVisibility(View.GONE);
        }
    }

    /**
     * Sent-side counterpart of loadReceivedHistory for answers this user gave. It reads the Sent
     * getters and the reaction messages without the Received suffix, and opens showMessageHistory
     * with received false. An empty first slot shows the no-sent-history text.
     */
    private void loadSentHistory(View view) {
        if (mTordObject.getGameAnswerChoiceSent1() > 0) {
            ImageView answerChoiceMessage1 = ViewUtil.findById(view, R.id.into_message_1);
            answerChoiceMessage1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            answerChoiceMessage1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Opens the reaction message of sent slot 1; received is false, so the
                    // unsuffixed getters are read.
                    showMessageHistory(1, false);
                }
            });

            ImageView answerChoiceReaction1 = ViewUtil.findById(view, R.id.into_reaction_1);
            answerChoiceReaction1.setVisibility(View.VISIBLE);

            ImageView answerChoiceRate1 = ViewUtil.findById(view, R.id.into_rate_1);
            answerChoiceRate1.setVisibility(View.VISIBLE);

            ImageView answerChoiceSent1 = ViewUtil.findById(view, R.id.into_choice_1);
            answerChoiceSent1.setVisibility(View.VISIBLE);
            int answerChoiceSent11 = mTordObject.getGameAnswerChoiceSent1() == 1 ?
                    R.drawable.bg_history_truth : R.drawable.bg_history_dare;
            answerChoiceSent1.setBackground(ContextCompat.getDrawable(getApplicationContext(), answerChoiceSent11));

            TextView answerChoiceSentCount1 = ViewUtil.findById(view, R.id.into_choice_1_count);
            answerChoiceSentCount1.setVisibility(View.VISIBLE);

            TextView answerChoiceText1 = ViewUtil.findById(view, R.id.into_choice_1_text);
            answerChoiceText1.setVisibility(View.VISIBLE);

            String answerText1 = mTordObject.getGameAnswerChoiceTextSent1();

            if (mTordObject.getGameAnswerReactionSent1() > 0) {
                answerChoiceReaction1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent1()));
            } else {
                answerChoiceReaction1.setVisibility(View.GONE);
            }

            answerChoiceMessage1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage1()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent1() > -1) {
                answerChoiceRate1.setImageResource(mTordObject.getGameAnswerRateSent1() == 1 ? R.drawable.into_ic_dares_thumb_up_small :
                        R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerChoiceRate1.setImageDrawable(null);
            }

            answerChoiceText1.setText(answerText1);

            ImageView answerChoiceSent12 = ViewUtil.findById(view, R.id.into_choice_1_icon);
            answerChoiceSent12.setVisibility(View.VISIBLE);
        } else {
            TextView answerChoiceText1 = ViewUtil.findById(view, R.id.into_choice_1_text);
            answerChoiceText1.setVisibility(View.VISIBLE);
            answerChoiceText1.setText(getString(R.string.no_sent_history));

            ImageView answerChoiceMessage1 = ViewUtil.findById(view, R.id.into_message_1);
            answerChoiceMessage1.setVisibility(View.GONE);

            ImageView answerChoiceReaction1 = ViewUtil.findById(view, R.id.into_reaction_1);
            answerChoiceReaction1.setVisibility(View.GONE);

            ImageView answerChoiceRate1 = ViewUtil.findById(view, R.id.into_rate_1);
            answerChoiceRate1.setVisibility(View.GONE);

            TextView answerChoiceCount1 = ViewUtil.findById(view, R.id.into_choice_1_count);
            answerChoiceCount1.setVisibility(View.INVISIBLE);

            ImageView answerChoiceIcon1 = ViewUtil.findById(view, R.id.into_choice_1);
            answerChoiceIcon1.setVisibility(View.INVISIBLE);

            ImageView answerChoiceIcon11 = ViewUtil.findById(view, R.id.into_choice_1_icon);
            answerChoiceIcon11.setVisibility(View.INVISIBLE);
        }

        // Slot 2 of the sent side follows the same rules as the received side.
        if (mTordObject.getGameAnswerChoiceSent2() > 0) {
            ImageView answerChoiceMessage2 = ViewUtil.findById(view, R.id.into_message_2);
            answerChoiceMessage2.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            answerChoiceMessage2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, false);
                }
            });

            ImageView answerChoiceReaction2 = ViewUtil.findById(view, R.id.into_reaction_2);
            answerChoiceReaction2.setVisibility(View.VISIBLE);

            ImageView answerChoiceRate2 = ViewUtil.findById(view, R.id.into_rate_2);
            answerChoiceRate2.setVisibility(View.VISIBLE);

            ImageView answerChoiceSent2 = ViewUtil.findById(view, R.id.into_choice_2);
            answerChoiceSent2.setVisibility(View.VISIBLE);
            int answerChoiceSent21 = mTordObject.getGameAnswerChoiceSent2() == 1 ?
                    R.drawable.bg_history_truth : R.drawable.bg_history_dare;
            answerChoiceSent2.setBackground(ContextCompat.getDrawable(getApplicationContext(), answerChoiceSent21));

            TextView answerChoiceSentCount2 = ViewUtil.findById(view, R.id.into_choice_2_count);
            answerChoiceSentCount2.setVisibility(View.VISIBLE);

            TextView answerChoiceText2 = ViewUtil.findById(view, R.id.into_choice_2_text);
            answerChoiceText2.setVisibility(View.VISIBLE);

            String answerText2 = mTordObject.getGameAnswerChoiceTextSent2();

            // Debug logging of sent slot 2's raw reaction and rate values.
            Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
            Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());

            if (mTordObject.getGameAnswerReactionSent2() > 0) {
                answerChoiceReaction2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent2()));
            } else {
                answerChoiceReaction2.setVisibility(View.GONE);
            }

            answerChoiceMessage2.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage2()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent2() > -1) {
                answerChoiceRate2.setImageResource(mTordObject.getGameAnswerRateSent2() == 1 ? R.drawable.into_ic_dares_thumb_up_small :
                        R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerChoiceRate2.setImageDrawable(null);
            }

            answerChoiceText2.setText(answerText2);

            ImageView answerChoiceSent22 = ViewUtil.findById(view, R.id.into_choice_2_icon);
            answerChoiceSent22.setVisibility(View.VISIBLE);
        } else {
            TextView answerChoiceText2 = ViewUtil.findById(view, R.id.into_choice_2_text);
            answerChoiceText2.setVisibility(View.GONE);

            ImageView answerChoiceMessage2 = ViewUtil.findById(view, R.id.into_message_2);
            answerChoiceMessage2.setVisibility(View.GONE);

            ImageView answerChoiceReaction2 = ViewUtil.findById(view, R.id.into_reaction_2);
            answerChoiceReaction2.setVisibility(View.GONE);

            ImageView answerChoiceRate2 = ViewUtil.findById(view, R.id.into_rate_2);
            answerChoiceRate2.setVisibility(View.GONE);

            TextView answerChoiceCount2 = ViewUtil.findById(view, R.id.into_choice_2_count);
            answerChoiceCount2.setVisibility(View.GONE);

            ImageView answerChoiceIcon2 = ViewUtil.findById(view, R.id.into_choice_2);
            answerChoiceIcon2.setVisibility(View.GONE);

            ImageView answerChoiceIcon21 = ViewUtil.findById(view, R.id.into_choice_2_icon);
            answerChoiceIcon21.setVisibility(View.GONE);
        }

        // Slots 3 to 5 repeat the pattern with their own getters and ids.
        if (mTordObject.getGameAnswerChoiceSent3() > 0) {
            ImageView answerChoiceMessage3 = ViewUtil.findById(view, R.id.into_message_3);
            answerChoiceMessage3.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            answerChoiceMessage3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, false);
                }
            });

            ImageView answerChoiceReaction3 = ViewUtil.findById(view, R.id.into_reaction_3);
            answerChoiceReaction3.setVisibility(View.VISIBLE);

            ImageView answerChoiceRate3 = ViewUtil.findById(view, R.id.into_rate_3);
            answerChoiceRate3.setVisibility(View.VISIBLE);

            ImageView answerChoiceSent3 = ViewUtil.findById(view, R.id.into_choice_3);
            answerChoiceSent3.setVisibility(View.VISIBLE);
            int answerChoiceSent31 = mTordObject.getGameAnswerChoiceSent3() == 1 ?
                    R.drawable.bg_history_truth : R.drawable.bg_history_dare;
            answerChoiceSent3.setBackground(ContextCompat.getDrawable(getApplicationContext(), answerChoiceSent31));

            TextView answerChoiceSentCount3 = ViewUtil.findById(view, R.id.into_choice_3_count);
            answerChoiceSentCount3.setVisibility(View.VISIBLE);

            TextView answerChoiceText3 = ViewUtil.findById(view, R.id.into_choice_3_text);
            answerChoiceText3.setVisibility(View.VISIBLE);

            String answerText3 = mTordObject.getGameAnswerChoiceTextSent3();

            if (mTordObject.getGameAnswerReactionSent3() > 0) {
                answerChoiceReaction3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent3()));
            } else {
                answerChoiceReaction3.setVisibility(View.GONE);
            }

            answerChoiceMessage3.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage3()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent3() > -1) {
                answerChoiceRate3.setImageResource(mTordObject.getGameAnswerRateSent3() == 1 ? R.drawable.into_ic_dares_thumb_up_small :
                        R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerChoiceRate3.setImageDrawable(null);
            }

            answerChoiceText3.setText(answerText3);

            ImageView answerChoiceSent32 = ViewUtil.findById(view, R.id.into_choice_3_icon);
            answerChoiceSent32.setVisibility(View.VISIBLE);
        } else {
            TextView answerChoiceText3 = ViewUtil.findById(view, R.id.into_choice_3_text);
            answerChoiceText3.setVisibility(View.GONE);

            ImageView answerChoiceMessage3 = ViewUtil.findById(view, R.id.into_message_3);
            answerChoiceMessage3.setVisibility(View.GONE);

            ImageView answerChoiceReaction3 = ViewUtil.findById(view, R.id.into_reaction_3);
            answerChoiceReaction3.setVisibility(View.GONE);

            ImageView answerChoiceRate3 = ViewUtil.findById(view, R.id.into_rate_3);
            answerChoiceRate3.setVisibility(View.GONE);

            TextView answerChoiceCount3 = ViewUtil.findById(view, R.id.into_choice_3_count);
            answerChoiceCount3.setVisibility(View.GONE);

            ImageView answerChoiceIcon3 = ViewUtil.findById(view, R.id.into_choice_3);
            answerChoiceIcon3.setVisibility(View.GONE);

            ImageView answerChoiceIcon31 = ViewUtil.findById(view, R.id.into_choice_3_icon);
            answerChoiceIcon31.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent4() > 0) {
            ImageView answerChoiceMessage4 = ViewUtil.findById(view, R.id.into_message_4);
            answerChoiceMessage4.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            answerChoiceMessage4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, false);
                }
            });

            ImageView answerChoiceReaction4 = ViewUtil.findById(view, R.id.into_reaction_4);
            answerChoiceReaction4.setVisibility(View.VISIBLE);

            ImageView answerChoiceRate4 = ViewUtil.findById(view, R.id.into_rate_4);
            answerChoiceRate4.setVisibility(View.VISIBLE);

            ImageView answerChoiceSent4 = ViewUtil.findById(view, R.id.into_choice_4);
            answerChoiceSent4.setVisibility(View.VISIBLE);
            int answerChoiceSent41 = mTordObject.getGameAnswerChoiceSent4() == 1 ?
                    R.drawable.bg_history_truth : R.drawable.bg_history_dare;
            answerChoiceSent4.setBackground(ContextCompat.getDrawable(getApplicationContext(), answerChoiceSent41));

            TextView answerChoiceSentCount4 = ViewUtil.findById(view, R.id.into_choice_4_count);
            answerChoiceSentCount4.setVisibility(View.VISIBLE);

            TextView answerChoiceText4 = ViewUtil.findById(view, R.id.into_choice_4_text);
            answerChoiceText4.setVisibility(View.VISIBLE);

            String answerText4 = mTordObject.getGameAnswerChoiceTextSent4();

            if (mTordObject.getGameAnswerReactionSent4() > 0) {
                answerChoiceReaction4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent4()));
            } else {
                answerChoiceReaction4.setVisibility(View.GONE);
            }

            answerChoiceMessage4.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage4()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent4() > -1) {
                answerChoiceRate4.setImageResource(mTordObject.getGameAnswerRateSent4() == 1 ? R.drawable.into_ic_dares_thumb_up_small :
                        R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerChoiceRate4.setImageDrawable(null);
            }

            answerChoiceText4.setText(answerText4);

            ImageView answerChoiceSent42 = ViewUtil.findById(view, R.id.into_choice_4_icon);
            answerChoiceSent42.setVisibility(View.VISIBLE);
        } else {
            TextView answerChoiceText4 = ViewUtil.findById(view, R.id.into_choice_4_text);
            answerChoiceText4.setVisibility(View.GONE);

            ImageView answerChoiceMessage4 = ViewUtil.findById(view, R.id.into_message_4);
            answerChoiceMessage4.setVisibility(View.GONE);

            ImageView answerChoiceReaction4 = ViewUtil.findById(view, R.id.into_reaction_4);
            answerChoiceReaction4.setVisibility(View.GONE);

            ImageView answerChoiceRate4 = ViewUtil.findById(view, R.id.into_rate_4);
            answerChoiceRate4.setVisibility(View.GONE);

            TextView answerChoiceCount4 = ViewUtil.findById(view, R.id.into_choice_4_count);
            answerChoiceCount4.setVisibility(View.GONE);

            ImageView answerChoiceIcon4 = ViewUtil.findById(view, R.id.into_choice_4);
            answerChoiceIcon4.setVisibility(View.GONE);

            ImageView answerChoiceIcon41 = ViewUtil.findById(view, R.id.into_choice_4_icon);
            answerChoiceIcon41.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent5() > 0) {
            ImageView answerChoiceMessage5 = ViewUtil.findById(view, R.id.into_message_5);
            answerChoiceMessage5.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));
            answerChoiceMessage5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, false);
                }
            });

            ImageView answerChoiceReaction5 = ViewUtil.findById(view, R.id.into_reaction_5);
            answerChoiceReaction5.setVisibility(View.VISIBLE);

            ImageView answerChoiceRate5 = ViewUtil.findById(view, R.id.into_rate_5);
            answerChoiceRate5.setVisibility(View.VISIBLE);

            ImageView answerChoiceSent5 = ViewUtil.findById(view, R.id.into_choice_5);
            answerChoiceSent5.setVisibility(View.VISIBLE);
            int answerChoiceSent51 = mTordObject.getGameAnswerChoiceSent5() == 1 ?
                    R.drawable.bg_history_truth : R.drawable.bg_history_dare;
            answerChoiceSent5.setBackground(ContextCompat.getDrawable(getApplicationContext(), answerChoiceSent51));

            TextView answerChoiceSentCount5 = ViewUtil.findById(view, R.id.into_choice_5_count);
            answerChoiceSentCount5.setVisibility(View.VISIBLE);

            TextView answerChoiceText5 = ViewUtil.findById(view, R.id.into_choice_5_text);
            answerChoiceText5.setVisibility(View.VISIBLE);

            String answerText5 = mTordObject.getGameAnswerChoiceTextSent5();

            if (mTordObject.getGameAnswerReactionSent5() > 0) {
                answerChoiceReaction5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent5()));
            } else {
                answerChoiceReaction5.setVisibility(View.GONE);
            }

            answerChoiceMessage5.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage5()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent5() > -1) {
                answerChoiceRate5.setImageResource(mTordObject.getGameAnswerRateSent5() == 1 ? R.drawable.into_ic_dares_thumb_up_small :
                        R.drawable.into_ic_dares_thumb_down_small);
            } else {
                answerChoiceRate5.setImageDrawable(null);
            }

            answerChoiceText5.setText(answerText5);
        } else {
            ImageView answerChoiceMessage5 = ViewUtil.findById(view, R.id.into_message_5);
            answerChoiceMessage5.setVisibility(View.GONE);

            ImageView answerChoiceReaction5 = ViewUtil.findById(view, R.id.into_reaction_5);
            answerChoiceReaction5.setVisibility(View.GONE);

            ImageView answerChoiceRate5 = ViewUtil.findById(view, R.id.into_rate_5);
            answerChoiceRate5.setVisibility(View.GONE);

            TextView answerChoiceCount5 = ViewUtil.findById(view, R.id.into_choice_5_count);
            answerChoiceCount5.setVisibility(View.GONE);

            ImageView answerChoiceIcon5 = ViewUtil.findById(view, R.id.into_choice_5);
            answerChoiceIcon5.setVisibility(View.GONE);

            TextView answerChoiceText5 = ViewUtil.findById(view, R.id.into_choice_5_text);
            answerChoiceText5.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the more-actions sheet and wires its rows from a fresh copy of the record: session
     * status, likes, limits, history, settings, favourite toggle, and end or delete. The sheet is
     * shown before the lookup, so a missing record returns with the sheet open and no row
     * listeners attached.
     */
    private void onMoreClicked() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);

        builder.setCustomView(view);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();

        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        // The status row starts disabled. It opens onRefundDialog only for session status 1 or 2,
        // and appears only when the game has a session id.
        ConstraintLayout status = view.findViewById(R.id.fragment_history_bottom_sheet_status);
        status.setEnabled(false);
        status.setOnClickListener((View v) -> onRefundDialog());

        if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
            TextView statusText = status.findViewById(R.id.statusText);
            ImageView statusIcon = status.findViewById(R.id.statusBg);
            AppCompatImageView statusHelp = status.findViewById(R.id.statusHelp);

            if (tordObject.getTordSessionStatus() == 1 || tordObject.getTordSessionStatus() == 2) {
                status.setEnabled(true);
                statusHelp.setVisibility(View.VISIBLE);
            }

            // Starts from the status 1 string and colour. The branches below replace both for
            // other statuses, and any unlisted status keeps this default.
            String statusResource = getString(R.string.chatSession1);

            AndroidUtilities.setActivationColor(statusIcon.getBackground(), R.color.chatSession1);
            statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession1));

            // Worked: when the userProfileType preference is 1, status 2 shows chatSessionPaid2
            // and status -1 shows chatSession2. For any other user, only status 2 shows
            // chatSession2. Status 5 has its own string but uses the chatSession4 colour.
            if (tordObject.getTordSessionStatus() == 2 ||
                    (Prefs.getInt("userProfileType", 0) ==
                            1 && tordObject.getTordSessionStatus() == -1)) {
                statusResource = getString(Prefs.getInt("userProfileType",
                        0) == 1 && tordObject.getTordSessionStatus() != -1 ? R.string.chatSessionPaid2 : R.string.chatSession2);
                AndroidUtilities.setActivationColor(statusIcon.getBackground(), R.color.chatSession2);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession2));
            } else if (tordObject.getTordSessionStatus() == 3) {
                statusResource = getString(R.string.chatSession3);
                AndroidUtilities.setActivationColor(statusIcon.getBackground(), R.color.chatSession3);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession3));
            } else if (tordObject.getTordSessionStatus() == 4) {
                statusResource = getString(R.string.chatSession4);
                AndroidUtilities.setActivationColor(statusIcon.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            } else if (tordObject.getTordSessionStatus() == 5) {
                statusResource = getString(R.string.chatSession5);
                AndroidUtilities.setActivationColor(statusIcon.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            }

            statusText.setText(statusResource);
            status.setVisibility(View.VISIBLE);
        }

        String recipient = mTordObject.getRecipientUsername();

        String recipientName = recipient.substring(0, 1).toUpperCase() +
                recipient.substring(1);

        TextView limitsText = ViewUtil.findById(view, R.id.limitsText);
        TextView likesText = ViewUtil.findById(view, R.id.likesText);

        LinearLayout limits = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likes = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_likes);

        // Likes and limits rows appear only when the recipient has those lists. Their sheets
        // re-read the record and split the stored text on commas.
        if (!TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
            limitsText.setText(getString(R.string.chatLimits, recipientName));
            limits.setVisibility(View.VISIBLE);
        } else {
            limits.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
            likesText.setText(getString(R.string.chatLikes, recipientName));
            likes.setVisibility(View.VISIBLE);
        } else {
            likes.setVisibility(View.GONE);
        }

        limits.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Limits and likes open their sheet first and then dismiss this one.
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

        LinearLayout history = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_history);
        history.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // History opens only when slot 1 on the sent or received side holds an answer;
                // otherwise a toast says there is none.
                if (mTordObject.getGameAnswerChoiceSent1() == 0 && mTordObject.getGameAnswerChoiceReceived1() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_no_history), Toast.LENGTH_SHORT).show();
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
                // Settings dismisses this sheet before opening its own, the reverse of the limits
                // and likes rows.
                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        LinearLayout favorite = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_favourite);

        TextView favoriteText = ViewUtil.findById(view, R.id.favText);
        ImageView favoriteIcon = ViewUtil.findById(view, R.id.favIcon);
        // Favourite state is read once, when the sheet opens. The click handler acts on that
        // value, and the sheet closes after each toggle, so the value is never used twice.
        boolean hasBeenFavoritedByYou = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());
        favoriteIcon.setImageResource(hasBeenFavoritedByYou? R.drawable.msg_unfave : R.drawable.msg_fave);
        favoriteText.setText(hasBeenFavoritedByYou ? getString(R.string.chatUnFavorite, recipientName) :
                getString(R.string.chatFavorite, recipientName));

        favorite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Unfavouriting schedules the unfavourite job, deletes the local row and updates
                // the cached favourite object. Favouriting schedules the favourite job, inserts
                // the row and passes the recipient details the favourites list shows.
                if (hasBeenFavoritedByYou) {
                    WorkLauncher.scheduleUnFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.deleteFavoriteByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(mTordObject.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.insertFavoritedByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateYourFavoriteList(mTordObject.getRecipientAcctId(),
                            mTordObject.getRecipientUsername(), mTordObject.getRecipientProfileSmall(),
                            mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW(),
                            mTordObject.getRecipientInfoCountry(),
                            mTordObject.getGameShowCountry(),
                            mTordObject.getRecipientVerified(),
                            mTordObject.getRecipientProfileType(),
                            mTordObject.getRecipientInfoAge(), mTordObject.getRecipientInfoShowAge(),
                            mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoPersonality());
                }

                // The indicator is read back from helper rather than flipped, so it matches what
                // the store now holds.
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())
                        ? View.VISIBLE : View.GONE);

                // Both the game list and the chat list are told to refresh the entries for this
                // recipient's account.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId,
                        mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId,
                        mTordObject.getRecipientAcctId());

                bottomSheet.dismiss();
            }
        });

        // For a game with a session id, the row is hidden when the userProfileType preference is
        // 1, and otherwise relabelled to complete the session. A game without a session keeps the
        // layout's label.
        LinearLayout delete = view.findViewById(R.id.fragment_history_bottom_sheet_delete);

        TextView deleteText = delete.findViewById(R.id.endText);
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            if (Prefs.getInt("userProfileType", 0) == 1) {
                delete.setVisibility(View.GONE);
            } else {
                deleteText.setText(getString(R.string.completeSession));
            }
        }
        delete.setOnClickListener((View v) -> {
            // A session game with a paid recipient (profile type 1) goes through confirmation and
            // rating. Any other game ends at once: its notifications are cleared, the store gets
            // action 7 and reason 12, a delete job is scheduled and the lists drop it.
            if (!TextUtils.isEmpty(mTordObject.getTordSessionId()) && mTordObject.getRecipientProfileType() == 1) {
                completeTordSession();
            } else {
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

                // The delete work is scheduled only after the local store shows the game as ended.
                WorkLauncher.scheduleTordDeleteGame(tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId,
                        tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);

                // The activity finishes before the sheet is dismissed. mFinishing is not set, so
                // the slide-back animation plays.
                finish();

                bottomSheet.dismiss();
            }
        });
    }

    /**
     * Shown on the user's first send. The preference is written before the dialog appears, so it
     * is never shown twice, and OK continues into the same send path as SendButtonListener. The
     * dialog is not cancelable, so OK is its only exit.
     */
    private void onPlaySafeAlert() {
        Prefs.putBoolean("tordPlaySafeFirstTimeAlert", true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);

        mTitle.setText(getString(R.string.into_warning_play_safe_dare_title));
        mDesc.setText(getString(R.string.into_warning_play_safe_dare_desc));

        builder.setView(view);

        builder.setPositiveButton(R.string.into_btn_ok, (dialog, which) -> {
            showProgressBar(getString(R.string.into_progress_dialog_answer_truth), false);

            // NetworkUtils replies on this handler, and what 1 counts as connected. A connection
            // arms a 90000 ms timeout (message 0 carrying the game id), stores status 0 with its
            // deadline for initData, then schedules the answer work. Any other reply hides the
            // dialog and shows a connection toast.
            mNetworkHandler1 = new Handler(message -> {
                if (message.what == 1) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = mTordObject.getGameId();
                    mHandler.sendMessageDelayed(msg, 90000);

                    helper.updateGameAnswerTruthStatus(mTordObject.getGameId(), 0);
                    helper.updateGameAnswerTruthStatusTime(mTordObject.getGameId(),
                            AndroidUtilities.getCurrentTime() + 90000);

                    // The answer text is read when the network reply arrives, not when OK was
                    // tapped.
                    WorkLauncher.scheduleTordAnswerTruthService(mTordObject.getGameId(),
                            mComposeText.getText().toString());
                } else {
                    hideProgressBar();
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_dare_answer_truth_failed_connection), Toast.LENGTH_SHORT).show();
                }

                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler1);
        });

        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        int size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? 18 : 17);
        }

        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Opens the recipient's profile with a fresh record and stores that record in mTordObject.
     * Request code 200 comes back to onActivityResult, which closes this screen on RESULT_OK.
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
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    private void setEditInfoReminder() {
        boolean isEditInfoReminder = Prefs.getBoolean("userTordFirstTordGameReminderEditInfo", false);

        if (!isEditInfoReminder) {
            // The flag is set right after the dialog is shown, so later screens skip the reminder.
            onReminder();
            Prefs.putBoolean("userTordFirstTordGameReminderEditInfo", true);
        }
    }

    /**
     * Shows the game's settings as six rows in a bottom sheet. Every row carries the same mode,
     * play style, content, lives, skipping and time limit, and the rows differ only in their first
     * argument, 1 to 6, which GameSettingsAdapter receives. The multi-state view goes straight to
     * content, since nothing is loaded.
     */
    private void showGameSettings() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);
        builder.setCustomView(view);

        MultiStateView gameSettingsView = ViewUtil.findById(view, R.id.into_multi_state);
        RecyclerView recyclerView = ViewUtil.findById(view, R.id.into_recycler_view);

        int gameMode = mTordObject.getGameMode();
        int gamePlayStyle = mTordObject.getGamePlayStyle();
        int gameContent = mTordObject.getGameContent();
        int gameLives = mTordObject.getGameLives();
        int gameSkip = mTordObject.getGameSkipping();
        int gameTimeLimit = mTordObject.getGameTimeLimit();

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayout.VERTICAL, false));
        // setHasFixedSize tells RecyclerView that its size does not depend on the adapter's items,
        // which holds for this fixed list.
        recyclerView.setHasFixedSize(true);

        List<AcceptTordObject> acceptTordObjects = new ArrayList<>();
        acceptTordObjects.add(new AcceptTordObject(1, gameMode, gamePlayStyle, gameContent, gameLives, gameSkip, gameTimeLimit));
        acceptTordObjects.add(new AcceptTordObject(2, gameMode, gamePlayStyle, gameContent, gameLives, gameSkip, gameTimeLimit));
        acceptTordObjects.add(new AcceptTordObject(3, gameMode, gamePlayStyle, gameContent, gameLives, gameSkip, gameTimeLimit));
        acceptTordObjects.add(new AcceptTordObject(4, gameMode, gamePlayStyle, gameContent, gameLives, gameSkip, gameTimeLimit));
        acceptTordObjects.add(new AcceptTordObject(5, gameMode, gamePlayStyle, gameContent, gameLives, gameSkip, gameTimeLimit));
        acceptTordObjects.add(new AcceptTordObject(6, gameMode, gamePlayStyle, gameContent, gameLives, gameSkip, gameTimeLimit));

        GameSettingsAdapter gameSettingsAdapter = new GameSettingsAdapter(this, acceptTordObjects);
        recyclerView.setAdapter(gameSettingsAdapter);

        gameSettingsView.setViewState(MultiStateView.ViewState.CONTENT);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();

        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Opens the answer history sheet. Mirrored games (mode 2 with style 2) hide the tabs and show
     * only the received side. Other games show sent and received tabs, load the sent side first,
     * and reload the same view from the chosen side whenever the tab changes.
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

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.bottom_sheet_history_large : R.layout.bottom_sheet_history, null);
        builder.setCustomView(view);

        TabLayout tabLayout = ViewUtil.findById(view, R.id.into_tab_layout);

        if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            tabLayout.setVisibility(View.GONE);
            loadReceivedHistory(view);
        } else {
            tabLayout.setVisibility(View.VISIBLE);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 loads the sent side and any other position the received side.
                    // Both write into the one inflated view.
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

            // The first tab is the sent side, so it is filled before the sheet appears.
            loadSentHistory(view);
        }

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();

        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    /**
     * Shows the recipient's likes as tags read from a fresh record. The stored text is split on
     * commas, so "music,films" gives two tags. A missing record returns before the sheet is
     * created.
     */
    private void showLikes() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(view);

        TagContainerLayout mTagContainer = ViewUtil.findById(view, R.id.into_tags);

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        String[] likes = tordObject.getRecipientLikes().split(",");

        List<String> hashTags = new ArrayList<>();
        Collections.addAll(hashTags, likes);

        mTagContainer.setTags(hashTags);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();

        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Same as showLikes, but for the recipient's limits, with tag background and border set to
     * into_limits_dark before the tags are added.
     */
    private void showLimits() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        builder.setCustomView(view);

        TagContainerLayout mTagContainer = ViewUtil.findById(view, R.id.into_tags);
        mTagContainer.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        mTagContainer.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        String[] limits = tordObject.getRecipientLimits().split(",");

        List<String> hashTags = new ArrayList<>();
        Collections.addAll(hashTags, limits);

        mTagContainer.setTags(hashTags);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();

        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Opens a sheet with the reaction message of one history slot, read from a fresh record.
     * Positions 1 to 5 pick the matching getter, and received chooses the Received variants. Any
     * other position leaves the message empty.
     */
    private void showMessageHistory(int position, boolean received) {
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        String message = "";

        if (position == 1) {
            message = received ? tordObject.getGameReactionMessageReceived1() :
                    tordObject.getGameReactionMessage1();
        } else if (position == 2) {
            message = received ? tordObject.getGameReactionMessageReceived2() :
                    tordObject.getGameReactionMessage2();

        } else if (position == 3) {
            message = received ? tordObject.getGameReactionMessageReceived3() :
                    tordObject.getGameReactionMessage3();
        } else if (position == 4) {
            message = received ? tordObject.getGameReactionMessageReceived4() :
                    tordObject.getGameReactionMessage4();
        } else if (position == 5) {
            message = received ? tordObject.getGameReactionMessageReceived5() :
                    tordObject.getGameReactionMessage5();
        }

        BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setDimAmount(80);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.bottom_sheet_message_large : R.layout.bottom_sheet_message, null);
        builder.setCustomView(view);

        TextView text = ViewUtil.findById(view, R.id.into_expectation_desc);
        text.setText(message);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();

        bottomSheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    /**
     * Replaces the progress dialog with a new one styled for the text size and device, then shows
     * it with desc. fromInviteIntent true, as used by the block dialog, picks the tord styles;
     * false picks the truth styles. Tablet options 1 and 2 share the tablet_1 styles. It runs on
     * the UI thread and does nothing until initProgressDialog has created the first dialog.
     */
    private void showProgressBar(String desc, boolean fromInviteIntent) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                int progressStyle = Prefs.getBoolean("preferenceTextSizeLarge",
                        false) ? R.style.into_progress_style_truth_large : R.style.into_progress_style_truth;

                if (fromInviteIntent) {
                    progressStyle = Prefs.getBoolean("preferenceTextSizeLarge",
                            false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
                    if (AndroidUtilities.getTabletOption() == 1) {
                        progressStyle = Prefs.getBoolean("preferenceTextSizeLarge",
                                false) ? R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
                    } else if (AndroidUtilities.getTabletOption() == 2) {
                        progressStyle = Prefs.getBoolean("preferenceTextSizeLarge",
                                false) ? R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
                    }
                } else {
                    if (AndroidUtilities.getTabletOption() == 1) {
                        progressStyle = Prefs.getBoolean("preferenceTextSizeLarge",
                                false) ? R.style.into_progress_style_tablet_1_truth_large : R.style.into_progress_style_tablet_1_truth;
                    } else if (AndroidUtilities.getTabletOption() == 2) {
                        progressStyle = Prefs.getBoolean("preferenceTextSizeLarge",
                                false) ? R.style.into_progress_style_tablet_1_truth_large : R.style.into_progress_style_tablet_1_truth;
                    }
                }

                // The old dialog is dismissed before it is replaced, so repeated calls leave one
                // dialog on screen.
                mProgressDialog.dismiss();
                mProgressDialog = new ProgressDialog(this, progressStyle);
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
                mProgressDialog.setCancelable(false);

                // desc replaces the blocking message set just above.
                mProgressDialog.setMessage(desc);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Shows the paid-session rating sheet. Closing it in any way sends the rating, with 5 when
     * none was picked, schedules the paid completion work and ends the session locally through
     * deleteTordSession. Picking a rating marks the session rated and closes the sheet 200 ms
     * later, which runs that same path.
     */
    private void showRateDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_view_rate_paid_profile_large : R.layout.into_view_rate_paid_profile, null);
        builder.setCustomView(view);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();

        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        final RatingBar rate = view.findViewById(R.id.into_rate);

        bottomSheet.setOnDismissListener(dialogInterface -> {
            int ratingNumber = rate.getCount();

            // A count of 0 or less means no star was chosen, for example when the sheet is closed
            // with back; such a close is sent as a rating of 5.
            if (rate.getCount() <= 0) {
                ratingNumber = 5;
            }

            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(),
                    ratingNumber, 0);

            deleteTordSession();
        });

        rate.setOnRatingChangeListener((ratingBar, curRate, fromUser) -> {
            // The rated flag is written both to the held record and to the store before the sheet
            // closes.
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 200);
        });

        String recipient = mTordObject.getRecipientUsername();

        String recipientName = recipient.substring(0, 1).toUpperCase() +
                recipient.substring(1);

        TextView mTitle = view.findViewById(R.id.into_title);
        mTitle.setText(recipientName);

        TextView mDesc = view.findViewById(R.id.into_desc);
        mDesc.setText(getString(R.string.into_rate_paid_tord_profile, recipientName));

        int imageSize;
        String imageSizeWxH;
        Drawable placeHolder = ContextCompat.getDrawable(this, R.drawable.into_avatar_placeholder_big);
        String profile;

        // Avatar by device: tablet option 0 uses dp(50), "100_100" and the medium image; option 1
        // uses dp(70), "140_140" and the medium image; any other value uses dp(90), "200_200" and
        // the large image.
        if (AndroidUtilities.getTabletOption() == 0) {
            imageSize = AndroidUtilities.dp(50);
            imageSizeWxH = "100_100";
            profile = mTordObject.getRecipientProfileMedium();
        } else if (AndroidUtilities.getTabletOption() == 1) {
            imageSize = AndroidUtilities.dp(70);
            imageSizeWxH = "140_140";
            profile = mTordObject.getRecipientProfileMedium();
        } else {
            imageSize = AndroidUtilities.dp(90);
            imageSizeWxH = "200_200";
            profile = mTordObject.getRecipientProfileLarge();
        }

        BackupImageView profilePhoto = view.findViewById(R.id.into_profile_image);
        profilePhoto.setRoundRadius(imageSize);
        profilePhoto.setPivotX(0);
        profilePhoto.setPivotY(0);
        profilePhoto.setImage(profile, imageSizeWxH,
                placeHolder);
    }

    /**
     * Handles NotificationCenter events by id. Game events are ignored unless args[0], unboxed to
     * int, equals this screen's game id. Most then re-read the record and either cancel the
     * matching system notification or leave for the next screen. A branch that would navigate
     * finishes instead when the record is gone or the screen is not in front, and a result event
     * removes the timeout its request armed on mHandler.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localTordForceSkipSentSuccess) {
            // The dialog is hidden before the game check, so a force-skip success for any game
            // clears it.
            hideProgressBar();

            int gameId = (int) args[0];

            if (mTordObject == null) {
                return;
            }

            if (gameId != mTordObject.getGameId()) {
                return;
            }

            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            if (tordObject == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }

            // Removes the force-skip timeout (message 3) so it cannot fire after the success.
            if (mHandler != null) {
                mHandler.removeMessages(3);
            }

            mFinishing = true;
            Intent intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordForceSkipSentFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(3);
            }

            hideProgressBar();
        } else if (id == NotificationCenter.localTordAskRequestedSkipSentSuccess) {
            // As with force-skip, the dialog is hidden before the game id is checked.
            hideProgressBar();

            int gameId = (int) args[0];

            if (mTordObject == null) {
                return;
            }

            if (gameId != mTordObject.getGameId()) {
                return;
            }

            // Removes the ask-skip timeout (message 2).
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }

            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            if (tordObject == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }

            mFinishing = true;
            Intent intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordAskRequestedSkipSentFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }

            hideProgressBar();
        } else if (id == NotificationCenter.localTordPinged) {
            int gameId = (int) args[0];

            if (mTordObject == null) {
                return;
            }

            if (gameId != mTordObject.getGameId()) {
                return;
            }

            // While in front, a ping for this game shows a toast with the recipient's name; in the
            // background the screen finishes instead.
            if (isInFront) {
                String recipientUsername = mTordObject.getRecipientUsername();

                String recipientName = recipientUsername.substring(0, 1).toUpperCase() +
                        recipientUsername.substring(1);

                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_ping, recipientName), Toast.LENGTH_SHORT).show();
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localTordPingReceived) {
            int gameId = (int) args[0];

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

            // All three ping notification slots are cleared, because the user is already on this
            // game's screen.
            notificationManager.cancel(tordObject.getPingNotification1());
            notificationManager.cancel(tordObject.getPingNotification2());
            notificationManager.cancel(tordObject.getPingNotification3());
        } else if (id == NotificationCenter.localTordAnswerBg) {
            int gameId = (int) args[0];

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

            // Only the mirrored-answer notification is cleared; the screen stays as it is.
            notificationManager.cancel(tordObject.getGameMirroredAnswerBgNotification());
        } else if (id == NotificationCenter.localTordInviteAccepted) {
            int gameId = (int) args[0];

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

            // Clears the invite response notification when the invite is accepted.
            notificationManager.cancel(tordObject.getInviteResponseNotification());
        } else if (id == NotificationCenter.localTordAnswerTruth) {
            int gameId = (int) args[0];

            if (mTordObject == null) {
                return;
            }

            if (gameId != mTordObject.getGameId()) {
                return;
            }

            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            // An answered-truth event for this game finishes a background screen, and only shows
            // the mirrored-answer toast while in front.
            if (tordObject == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }

            String recipientUsername = mTordObject.getRecipientUsername();

            String recipientName = recipientUsername.substring(0, 1).toUpperCase() +
                    recipientUsername.substring(1);

            Toast.makeText(getApplicationContext(), getString(R.string.into_dare_answer_truth_desc_mirrored, recipientName), Toast.LENGTH_SHORT).show();
        } else if (id == NotificationCenter.localTordAnswerTruthReceived) {
            int gameId = (int) args[0];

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

            // Each received event here clears only its own notification and leaves the screen
            // unchanged.
            notificationManager.cancel(tordObject.getGameTordAnswerTruthNotification());
        } else if (id == NotificationCenter.localTordRequestedSkipResultReceived) {
            int gameId = (int) args[0];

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

            // Clears the skip-request result notification.
            notificationManager.cancel(tordObject.getGameTordRequestSkipResultNotification());
        } else if (id == NotificationCenter.localTordAcceptTordReceived) {
            int gameId = (int) args[0];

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

            // Accept events clear the same invite response notification as
            // localTordInviteAccepted.
            notificationManager.cancel(tordObject.getInviteResponseNotification());
        } else if (id == NotificationCenter.localTordSubmitTordReceived) {
            int gameId = (int) args[0];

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

            // A submitted choice clears the choice notification.
            notificationManager.cancel(tordObject.getGameTordChoiceNotification());
        } else if (id == NotificationCenter.localTordAskTruthReceived) {
            int gameId = (int) args[0];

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

            // A new question received clears the ask-truth notification.
            notificationManager.cancel(tordObject.getGameTordAskTruthNotification());
        } else if (id == NotificationCenter.localTordAnswerTruthSentSuccess) {
            int gameId = (int) args[0];

            if (mTordObject == null) {
                return;
            }

            if (gameId != mTordObject.getGameId()) {
                return;
            }

            // Unlike the skip results, this success hides the dialog only after the game id
            // matches.
            hideProgressBar();

            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            if (tordObject == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }

            // Clears the 90000 ms answer timeout, so MyHandler does not mark a delivered answer as
            // failed.
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }

            // The keyboard is closed before the screen changes, so it does not stay open over the
            // next screen.
            AndroidUtilities.hideKeyboard(mComposeText);

            Intent intent;
            // recipientsTurn 1 goes to WaitTordActivity and 0 to TruthViewingActivity, as
            // checkActivityStatus does for action 8.
            if (tordObject.getRecipientsTurn() == 1) {
                intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), TruthViewingActivity.class);
            }

            mFinishing = true;
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localTordAnswerTruthSentFailed) {
            int gameId = (int) args[0];

            if (mTordObject == null) {
                return;
            }

            if (gameId != mTordObject.getGameId()) {
                return;
            }

            // A failed send, including the one MyHandler posts on timeout, removes any remaining
            // timeout and closes the dialog. The text stays in the editor for another try.
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }

            hideProgressBar();
        } else if (id == NotificationCenter.localTordGameEnded) {
            int gameId = (int) args[0];

            if (mTordObject == null) {
                return;
            }

            if (gameId != mTordObject.getGameId()) {
                return;
            }

            // The game-ended toast shows even on a background screen, before the record check
            // decides whether to navigate.
            String recipientUsername = mTordObject.getRecipientUsername();

            String recipientName = recipientUsername.substring(0, 1).toUpperCase() +
                    recipientUsername.substring(1);

            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_game_ended, recipientName), Toast.LENGTH_SHORT).show();

            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            if (tordObject == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }

            mFinishing = true;
            Intent intent = new Intent(getApplicationContext(), GameEndedActivity.class);
            intent.putExtra("tordObject", tordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            // Block results carry no game id. Any result removes the block timeout (message 1) and
            // closes the dialog.
            if (mHandler == null) {
                hideProgressBar();
                return;
            }

            mHandler.removeMessages(1);

            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler == null) {
                hideProgressBar();
                return;
            }

            mHandler.removeMessages(1);

            hideProgressBar();

        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            // A favourite change made elsewhere updates the indicator when it concerns this
            // recipient.
            if (mTordObject == null) {
                return;
            }

            int accountId = (int) args[0];

            if (accountId != mTordObject.getRecipientAcctId()) {
                return;
            }

            mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())
                    ? View.VISIBLE : View.GONE);
        } else if (id == NotificationCenter.localTordFinishActivity) {
            // Posted when a game screen opens from a notification. Only screens not in front
            // close, so the visible one stays.
            if (isInFront) {
                return;
            }

            mFinishing = true;
            finish();
        }
    }

    /**
     * Always finishes. The slide-back animation is added only for plain exits; paths that already
     * applied a forward slide, or want no animation, set mFinishing first.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK from the profile screen (request 200) also closes this screen, without the
        // slide-back animation.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            mFinishing = true;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is layered: with the emoji panel open it switches to the keyboard, with any other
        // input open it closes that input, and only then does it leave the screen.
        if (mContainer.getCurrentInput() == mEmojiView) {
            mContainer.showSoftkey(mComposeText);
        } else if (mContainer.isInputOpen()) {
            mContainer.hideCurrentInput(mComposeText);
        } else if (isTaskRoot()) {
            mFinishing = true;
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else {
            // super.onBackPressed ends in the finish override, which adds the slide-back animation
            // because mFinishing is false.
            super.onBackPressed();
        }
    }

    /**
     * Block, unblock or notice dialog for one recipient. By default it offers blocking; if the
     * recipient blocked you it becomes an OK notice; if you blocked them it offers unblocking,
     * which wins when both hold. Confirming checks the network, arms a 60000 ms timeout (message
     * 1) and schedules the block work with 1 to block or 0 to unblock. The result events in
     * didReceivedNotification remove the timeout.
     */
    public void onBlockDialog(String name, int accountId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);

        // Both block states are read once, when the dialog is built, and the button handler uses
        // these values.
        boolean hasUserBlockedYou = helper.hasUserBlockedYou(accountId);
        boolean hasUserBeenBlockedByYou = helper.hasUserBeenBlockedByYou(accountId);

        String recipient = name.substring(0, 1).toUpperCase() + name.substring(1);
        String alertTitle = getString(R.string.into_alert_block_user_name, recipient);
        String alertDesc = getString(R.string.into_alert_user_blocked_user_desc, recipient);
        int alertButton = R.string.into_btn_block;

        if (hasUserBlockedYou) {
            alertTitle = getString(R.string.into_alert_user_blocked_not_by_you_title);
            alertDesc = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            alertButton = R.string.into_btn_ok;
        }

        if (hasUserBeenBlockedByYou) {
            alertTitle = getString(R.string.into_alert_unblock_user_name, recipient);
            alertDesc = getString(R.string.into_alert_user_un_blocked_user_desc, recipient);
            alertButton = R.string.into_btn_unblock;
        }

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);

        mTitle.setText(alertTitle);
        mDesc.setText(alertDesc);

        builder.setPositiveButton(alertButton, (di, i) -> {
            // When the recipient blocked you and you did not block them, the only button just
            // closes the dialog.
            if (hasUserBlockedYou && !hasUserBeenBlockedByYou) {
                di.cancel();
                return;
            }

            // fromInviteIntent true picks the tord progress styles; the recipient's name goes into
            // the blocking or unblocking text.
            showProgressBar(getString(hasUserBeenBlockedByYou ? R.string.into_progress_dialog_unblocking :
                    R.string.into_progress_dialog_blocking, recipient), true);

            mNetworkHandler2 = new Handler(message -> {
                if (message.what == 1) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    mHandler.sendMessageDelayed(msg, 60000);

                    // The flag is 1 when you have not blocked them, meaning block, and 0 to
                    // unblock.
                    WorkLauncher.scheduleBlockUser(accountId, !hasUserBeenBlockedByYou ? 1 : 0, recipient);
                } else {
                    // With no connection nothing is scheduled; the toast text matches the action
                    // attempted.
                    hideProgressBar();
                    Toast.makeText(getApplicationContext(), getString(hasUserBeenBlockedByYou ? R.string.into_toast_no_internet_unblock :
                            R.string.into_toast_no_internet_block, recipient), Toast.LENGTH_SHORT).show();
                }

                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler2);
        });

        // No cancel button when only the recipient blocked you, since OK already only closes.
        if (!hasUserBlockedYou || hasUserBeenBlockedByYou) {
            builder.setNegativeButton(R.string.into_btn_cancel, null);
        }

        // Same pixel sizes as the other dialogs: dp(14) or dp(15) on phones, and dp(17) or dp(18)
        // on tablet options 1 and 2.
        int size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? 18 : 17);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a configuration change such as rotation, an open emoji panel is closed.
        if (mContainer.getCurrentInput() == mEmojiView) {
            mContainer.hideAttachedInput(true);
        }
    }

    /**
     * The lock checks run after setContentView and before any view is bound or observer
     * registered. Setup order matters: views and the handler first, then the progress dialog that
     * initData may show, then drawables, then the data written into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.activity_truth_answer_large : R.layout.activity_truth_answer);

        // A locked account is sent to the verification screen, or the update screen, and this
        // screen closes without further setup.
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

        initViews();
        initProgressDialog();
        initDrawables();
        initData(savedInstanceState);
        initAds();
    }

    /**
     * Removes the observers registered in initViews, closes a showing progress dialog and drops
     * pending messages on every handler. An answer timeout dropped here is re-armed by initData
     * from the stored status and deadline when the screen reopens.
     */
    @Override
    protected void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAcceptTordReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAskTruthReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSubmitTordReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerTruth);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerTruthReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerTruthSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerTruthSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAskRequestedSkipSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAskRequestedSkipSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordRequestedSkipResultReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordForceSkipSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordForceSkipSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerBg);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordInviteAccepted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);

        // Dismissed here so the dialog does not outlive its window.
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

        super.onDestroy();
    }

    /**
     * A blocked recipient gets the block dialog instead of the emoji panel. Otherwise the panel is
     * handed to the input panel, and input switches from emoji back to the soft keyboard, or from
     * anything else to the emoji panel.
     */
    @Override
    public void onEmojiToggle() {
        if (mTordObject != null) {
            if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
                onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
                return;
            }
        }

        if (mEmojiView != null) {
            mInputPanel.setEmojiDrawer(mEmojiView);
        }

        if (mContainer.getCurrentInput() == mEmojiView) {
            mContainer.showSoftkey(mComposeText);
        } else {
            mContainer.show(mComposeText, mEmojiView);
        }
    }

    @Override
    public void onKeyboardShown() {
        // Lets the input panel react when the container reports the keyboard shown.
        mInputPanel.onKeyboardShown();
    }

    /**
     * isInFront drops here, so events that arrive in the background finish this screen instead of
     * navigating. When UserConfig.appLocked is set, the screen also closes as it is left.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isInFront = false;

        if (UserConfig.appLocked) {
            finish();
        }
    }

    /**
     * Explains the time left in a session. For a paid recipient (profile type 1) it counts down to
     * the refund timeout, worded by whose turn it is; otherwise it counts down to the reply
     * timeout. Time left is the timeout minus the current time, passed to
     * AndroidUtilities.formatTimeLeft.
     */
    public void onRefundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);

        mTitle.setText(getString(R.string.into_tord_session_refund_title));

        String recipient = mTordObject.getRecipientUsername();

        String recipientName = recipient.substring(0, 1).toUpperCase() +
                recipient.substring(1);

        String alertDesc;

        if (mTordObject.getRecipientProfileType() == 1) {
            long timeLeft = mTordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();

            alertDesc = mTordObject.getRecipientsTurn() == 1 ? getString(R.string.into_tord_session_refund_desc, recipientName, AndroidUtilities.formatTimeLeft(timeLeft)) :
                    getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.formatTimeLeft(timeLeft));
        } else {
            long timeLeft = mTordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();

            // The text for the other player's turn takes four arguments: the name twice, the time
            // left, then the name again.
            alertDesc = mTordObject.getRecipientsTurn() == 0 ? getString(R.string.into_tord_session_reply_desc, AndroidUtilities.formatTimeLeft(timeLeft), recipientName) :
                    getString(R.string.into_tord_session_reply_desc2, recipientName,recipientName,AndroidUtilities.formatTimeLeft(timeLeft), recipientName);
        }

        mDesc.setText(alertDesc);

        // Okay has no listener and only closes the dialog.
        builder.setPositiveButton(R.string.into_btn_okay, null);

        int size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? 18 : 17);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Reminder dialog with a title and five description lines from resources; OK only closes it.
     */
    public void onReminder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View view = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge",
                false) ? R.layout.into_alert_view_dark_rank_large : R.layout.into_alert_view_dark_rank,
                null);
        builder.setView(view);

        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        TextView mDesc1 = ViewUtil.findById(view, R.id.into_desc_error1);
        TextView mDesc2 = ViewUtil.findById(view, R.id.into_desc_error2);
        TextView mDesc3 = ViewUtil.findById(view, R.id.into_desc_error3);
        TextView mDesc4 = ViewUtil.findById(view, R.id.into_desc_error4);
        TextView mDesc5 = ViewUtil.findById(view, R.id.into_desc_error5);

        mTitle.setText(getString(R.string.into_alert_reminder_edit_info_title));
        mDesc1.setText(getString(R.string.into_alert_reminder_edit_info_desc0));
        mDesc2.setText(getString(R.string.into_alert_reminder_edit_info_desc1));
        mDesc3.setText(getString(R.string.into_alert_reminder_edit_info_desc2));
        mDesc4.setText(getString(R.string.into_alert_reminder_edit_info_desc3));
        mDesc5.setText(getString(R.string.into_alert_reminder_edit_info_desc4));

        builder.setPositiveButton(R.string.into_btn_ok, null);

        int size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? 18 : 17);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * initData also calls this during onCreate, so mTordObject is set before the views are filled.
     * As in initData, the notification check reads the launching intent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mTordObject = savedInstanceState.getParcelable("tordObject");

        if (getIntent().hasExtra("notification")) {
            isInFront = true;
            // Update Tabs
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
            // Finish game activities that are not in front
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
        }
    }

    /**
     * Marks the screen visible again, so later game events navigate instead of finishing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current record, including any fresher copy from onToolbarClicked, for restore
        // after recreation.
        outState.putParcelable("tordObject", mTordObject);
        outState.putBoolean("notification", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the round counter from two spans: the completed count in white bold, then " / 5" for
     * mirrored games or " / 3" for others in the round colour. Worked: 2 turns in a mirrored game
     * reads "2 / 5". Sizes are dp(13), or dp(14) with large text, and dp(16) or dp(17) on tablet
     * options 1 and 2.
     */
    public void setRoundProgress(String progress) {
        int round = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);

        if (AndroidUtilities.getTabletOption() == 1) {
            round = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? 17 : 16);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            round = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge",
                    false) ? 17 : 16);
        }

        SpannableBuilder spannableBuilder = new SpannableBuilder(this);
        spannableBuilder.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.white))
                .setDpSize(round)
                .setFont("fonts/Poppins-Bold.ttf")
                .apply()
                .append(progress);

        // Cleared so the second span does not inherit the first span's style.
        spannableBuilder.clearStyle();

        spannableBuilder.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_round))
                .setDpSize(round)
                .setFont("fonts/Poppins-Medium.ttf")
                .apply()
                .append((mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) ? " / 5" : " / 3");

        mRoundProgress.setText(spannableBuilder.build());
    }

    /**
     * Watches the editor. It enables the send button only when there is text, rebuilds emoji after
     * multi-character inserts, warns past 250 characters, shows the keyboard on tap and handles
     * Enter-to-send.
     */
    private class ComposeKeyPressedListener implements View.OnKeyListener, View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

        /**
         * Text length just before the current edit, written in beforeTextChanged and read in
         * afterTextChanged.
         */
        int beforeLength;

        /**
         * Empty text dims the send button to 0.3 alpha and disables it; any text restores full
         * alpha and enables it.
         */
        private void updateToggleButtonState() {
            if (mComposeText.length() == 0) {
                mSendButton.setAlpha(0.3f);
                mSendButton.setEnabled(false);
            } else {
                mSendButton.setAlpha(1.0f);
                mSendButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Runs only when the edit empties the field or starts from empty, such as going from 0
            // to 1 or from 1 to 0 characters; going from 5 to 6 leaves the button alone. The
            // update is posted 50 ms later on the editor.
            if (mComposeText.length() == 0 || beforeLength == 0) {
                mComposeText.postDelayed(this::updateToggleButtonState, 50);
            }
            // After a multi-character insert, every ImageSpan is removed and emoji spans are
            // rebuilt over the whole text, so pasted emoji look like picked ones. The flag is then
            // reset, so single keystrokes skip this work.
            if (processChange) {
                ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
                for (ImageSpan span : spans) {
                    text.removeSpan(span);
                }
                Emoji.replaceEmoji(text, mComposeText.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
                processChange = false;
            }

            Log.d(TAG, "TEXT LENGTH == " + mComposeText.length());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Warns with a toast when the text before an edit is longer than 250 characters; the
            // edit itself still goes through.
            if (s.length() > 250) {
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_dare_answer_limit), Toast.LENGTH_SHORT).show();
            }
            beforeLength = mComposeText.length();
        }

        @Override
        public void onClick(View v) {
            mContainer.showSoftkey(mComposeText);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only a key-down Enter with the send-with-enter preference on is consumed here. Every
            // other key returns false and is left to the editor.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER &&
                    Prefs.getBoolean("preferenceSendWithEnter", false)) {
                // The deleted and blocked checks match SendButtonListener, so Enter stops here for
                // those recipients.
                if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()),
                            Toast.LENGTH_SHORT).show();
                    return true;
                }

                if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
                    onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
                    return true;
                }

                // A down and up Enter pair is sent to the send button to simulate a press.
                mSendButton.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                mSendButton.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

                return true;
            }

            return false;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Inserts made by the emoji picker are skipped, so they never trigger the full
            // rebuild.
            if (innerTextChange) {
                return;
            }

            // count - before is the net number of characters added. Typing one letter gives 1 and
            // is ignored; pasting 12 characters into an empty selection gives 12 and marks the
            // change.
            if (count - before > 1) {
                processChange = true;
            }
        }
    }

    /**
     * Runs this activity's delayed timeouts. It holds the activity through a WeakReference, so a
     * pending message does not keep a finished activity alive, and it drops the message once the
     * activity is collected. what 0 marks an answer send as failed, 1 cancels block work, and 2
     * and 3 cancel the unique work named by msg.obj; each case ends with an error toast.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(TruthAnswerActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TruthAnswerActivity activity = (TruthAnswerActivity) mActivity.get();

            if (activity != null) {
                int errorStringId = -1;

                // Answer timeout: status -1 and time 0 stop initData from restoring the send, and
                // the unique work named after the game id is cancelled. The failure event is
                // posted, and this activity answers it by removing timeouts and hiding the dialog.
                if (msg.what == 0) {
                    int gameId = (int) msg.obj;
                    activity.helper.updateGameAnswerTruthStatus(gameId, -1);
                    activity.helper.updateGameAnswerTruthStatusTime(gameId, 0);
                    WorkManager.getInstance(DareApp.getInstance())
                            .cancelUniqueWork(String.valueOf(gameId));

                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerTruthSentFailed, msg.obj);

                    errorStringId = R.string.into_toast_dare_truth_answered_failed;
                } else if (msg.what == 1) {
                    WorkManager.getInstance(DareApp.getInstance())
                            .cancelAllWorkByTag("blockUserService");
                    activity.hideProgressBar();

                    errorStringId = R.string.into_toast_block_general_failed;
                } else if (msg.what == 2) {
                    WorkManager.getInstance(activity)
                            .cancelUniqueWork(String.valueOf(msg.obj));
                    activity.hideProgressBar();

                    errorStringId = R.string.into_toast_dare_ask_skip_failed;
                } else if (msg.what == 3) {
                    WorkManager.getInstance(DareApp.getInstance())
                            .cancelUniqueWork(String.valueOf(msg.obj));
                    activity.hideProgressBar();

                    errorStringId = R.string.into_toast_dare_force_skip_decline_failed;
                }

                // -1 means no branch matched, so an unknown what value shows no toast.
                if (errorStringId != -1) {
                    Toast.makeText(activity, activity.getString(errorStringId), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Handles the send button and the keyboard's send action.
     */
    private class SendButtonListener extends OnSingleClickListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The IME send action goes through performClick, so it runs the same checks as a tap.
            if ((actionId == EditorInfo.IME_ACTION_SEND)) {
                mSendButton.performClick();
                return true;
            }

            return false;
        }

        @Override
        public void onSingleClick(View v) {
            // Checks run in order: deleted recipient, blocked recipient, empty text, then the
            // first-time safety alert. The network is checked and the answer sent only once all of
            // them pass. Any exception is recorded to Crashlytics and shown as a generic error
            // toast.
            try {
                if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
                    onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
                    return;
                }

                if (mComposeText.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_dare_answer_truth), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Until the alert has been shown once, the send goes to onPlaySafeAlert instead,
                // and its OK performs the send.
                if (!Prefs.getBoolean("tordPlaySafeFirstTimeAlert", false)) {
                    onPlaySafeAlert();
                    return;
                }

                showProgressBar(getString(R.string.into_progress_dialog_answer_truth), false);

                // Same reply handling as onPlaySafeAlert. On a connection the 90000 ms timeout is
                // armed, the pending status and deadline are stored for initData, and the answer
                // work is scheduled with the editor's text. Otherwise the dialog closes with a
                // connection toast.
                mNetworkHandler1 = new Handler(message -> {
                    if (message.what == 1) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = mTordObject.getGameId();
                        // The timeout is posted before the work is scheduled, so a quick success
                        // or failure event still finds it to remove.
                        mHandler.sendMessageDelayed(msg, 90000);

                        helper.updateGameAnswerTruthStatus(mTordObject.getGameId(), 0);
                        helper.updateGameAnswerTruthStatusTime(mTordObject.getGameId(),
                                AndroidUtilities.getCurrentTime() + 90000);

                        WorkLauncher.scheduleTordAnswerTruthService(mTordObject.getGameId(),
                                mComposeText.getText().toString());
                    } else {
                        hideProgressBar();
                        Toast.makeText(getApplicationContext(), getString(R.string.into_toast_dare_answer_truth_failed_connection), Toast.LENGTH_SHORT).show();
                    }

                    return true;
                });

                NetworkUtils.isNetworkAvailable(mNetworkHandler1);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(TruthAnswerActivity.this, R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
