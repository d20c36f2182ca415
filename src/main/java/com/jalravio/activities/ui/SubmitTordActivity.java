package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.makeramen.roundedimageview.RoundedImageView;

public class SubmitTordActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    public static final String TAG = "SubmitTordActivity";

    private TextView mTitleText;
    private ImageView mSeparator;

    private TextView mSubTitle;


    private TextView mRandomText1;
    private TextView mRandomText2;
    private TextView mRandomText3;

    private TextView mContentTitle;
    private TextView mContentSubTitle;

    private RoundedImageView mBtnSubmit;
    private SwitchCompat mSwitchSubmit;
    private LinearLayout mSwitchHolder;
    private TextView mBtnSubmitDisabledText;
    private ConstraintLayout mBtnSubmitHolder;
    private ConstraintLayout mBtnSubmitDisabledHolder;

    private TordObject mTordObject;

    private Handler mNetworkHandler;
    private Handler mNetworkHandler1;

    private ProgressDialog mProgressDialog;

    private boolean isInFront;
    private Handler mHandler;

    private boolean mFinishing;

    private ImageButton mShuffle;

    private TextView mRoundProgress;


    private TextView mIntoLivesText;


    private int mDisableOption;
    private int mHistoryPosition = 0;

    private int mDisableOptionHistory;

    private boolean mSkipUsed;

    private ImageView mCheckBox0;
    private ImageView mCheckBox1;
    private ImageView mCheckBox2;
    private ImageView mCheckBox3;

    private ImageView mWaitLine0;
    private ImageView mWaitLine1;
    private ImageView mWaitLine2;

    private ImageView mSubmitBg;
    private ImageButton mSubmitIcon;

    private EditText mRandomText0;
    private BackupImageView mProfilePhoto;

    private TextView mUsername;
    private ImageButton mMore;

    private ImageButton mBack;

    private RelativeLayout mAdTop;

    private ImageView mVerified;

    private ImageView mPaidProfile;
    private ImageView mFavorite;

    private ImageView mTitleIcon;


    // Finishes this screen and opens the one that matches the game's current action, if it changed
    private void checkActivityStatus() {
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            // mFinishing is set on every path of this method that calls finish().
            mFinishing = true;
            finish();
            return;
        }
        // The screen only reacts when the stored action differs from the fresh one; mTordObject is
        // not refreshed here, so any later change of action also closes this screen.
        if (mTordObject.getTordAction() != tordObject.getTordAction()) {
            mFinishing = true;
            // Stays null for any action outside 0 to 12, in which case the screen still finishes
            // below but nothing new is opened.
            Intent intent = null;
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
                    // Actions 3 and 6 on the recipient's turn reopen this same screen, carrying
                    // the fresh object.
                    intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 4) {
                if (tordObject.getRecipientsTurn() == 0) {
                    boolean skipUsedInLastRound = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean skipOn = tordObject.getGameSkipping() == 1;
                    // The skip screen opens only when skipping is on and no skip was used on this
                    // question; every other case goes straight to the answer screen.
                    if (skipOn && skipUsedInLastRound) {
                        intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    } else {
                        if (skipOn) {
                            intent = new Intent(getApplicationContext(), TruthSkipActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                        }
                    }
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (tordObject.getTordAction() == 5) {
                if (tordObject.getRecipientsTurn() == 0) {
                    boolean skipUsedInLastRound = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean skipOn = tordObject.getGameSkipping() == 1;
                    if (skipOn && skipUsedInLastRound) {
                        intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    } else {
                        if (skipOn) {
                            intent = new Intent(getApplicationContext(), DareSkipActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                        }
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
                // Action 7 ignores the turn, so both players land on the ended screen.
                intent = new Intent(getApplicationContext(), GameEndedActivity.class);
            } else if (tordObject.getTordAction() == 8) {
                // A waiting mirrored recipient goes to the answer screen no matter whose turn it
                // is, so this check must stay ahead of the turn check.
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
            }
            if (intent != null) {
                // The fresh object from the helper is passed on, not the stale mTordObject.
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
            // Finishes on every changed-action path, even when no intent was built.
            finish();
        }
    }
    
    private void completeTordSession() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SubmitTordActivity.this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(SubmitTordActivity.this);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_paid_large : R.layout.into_alert_view_dark_paid, null);
        String username = mTordObject.getRecipientUsername();
        // Upper-cases the first character, e.g. "sam" becomes "Sam". The username must be
        // non-empty, since substring(0, 1) throws on an empty string.
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        TextView errorTitle = ViewUtil.findById(view, R.id.into_title_error);
        errorTitle.setText(getString(R.string.into_tord_session_complete_title));
        TextView errorMessage = ViewUtil.findById(view, R.id.into_desc_error1);
        TextView errorMessage2 = ViewUtil.findById(view, R.id.into_desc_error2);
        TextView errorMessage3 = ViewUtil.findById(view, R.id.into_desc_error3);
        errorMessage3.setTypeface(Typeface.createFromAsset(SubmitTordActivity.this.getAssets(), "fonts/Poppins-SemiBold.ttf"));
        errorMessage.setText(getString(R.string.into_tord_session_complete_desc1, username));
        errorMessage2.setText(getString(R.string.into_tord_session_complete_desc2));
        errorMessage3.setText(getString(R.string.into_tord_session_complete_desc3));
        builder.setView(view);
        builder.setPositiveButton(R.string.into_btn_yes, (dialogInterface, i) -> {
                showRateDialog();
        });
        // A null listener just dismisses the dialog without further action.
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        // Back and outside taps do nothing, so only the two buttons close the dialog.
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        // The dialog buttons can only be fetched after show(), so all button styling below must
        // come after this call.
        alert.show();
        // Sizes are in dp turned into pixels, so setTextSize uses COMPLEX_UNIT_PX. Phones get 14,
        // or 15 with large text; tablet options 1 and 2 both get 17, or 18 with large text.
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        alert.getButton(DialogInterface.BUTTON_NEGATIVE) .setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.into_btn_alert_cancel));
        // The positive button gets the size only, not the cancel colour.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    }

    private void deleteTordSession() {
        // Without a loaded game there are no notification ids or game id to work with, so the call
        // does nothing.
        if (mTordObject == null) {
            return;
        }

        // Every notification id kept on the game object is cancelled so no stale alert for it
        // stays in the shade.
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

        // Database rows are updated before the events below are posted, so listeners that reload
        // read the new state.
        helper.updateTordSessionStatus(mTordObject.getGameId(), 3);
        helper.updateAddNewEndedGame(mTordObject.getGameId(), 1);
        helper.updateAddNewTordGame(mTordObject.getGameId(), 0);
        helper.updateAddNewEndedGameViewed(2, 0);
        helper.updateInviteResponseStatus(mTordObject.getGameId(), 1);
        helper.updateTordLastUpdatedTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime());
        // Action 7 is the value checkActivityStatus maps to GameEndedActivity.
        helper.updateTordAction(mTordObject.getGameId(), 7);
        helper.updateGameEndedReason(mTordObject.getGameId(), 11);
        // Observers get the game id to drop this game from their list, then a second event to
        // refresh the ended games.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mTordObject.getGameId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
        // Closes the screen only after the database and observers have been updated.
        finish();
    }

    private void hideProgressBar() {
        // Posted to the UI thread so it can be called from the network handlers; the null check
        // covers a dialog that was never created.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    private void initAds() {
        // The top ad container is always hidden; nothing here makes it visible.
        mAdTop.setVisibility(View.GONE);
    }
}
