package com.jalravio.activities.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.ReactionAdapter;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.ImageLocation;
import com.jalravio.media.imageloader.ImageReceiver;
import com.jalravio.media.imageloader.MessageObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.animations.ExplosionField;
import com.pnikosis.materialishprogress.ProgressWheel;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for a game whose action is 9 when the mirrored-waiting flag is not 1 and
 * getRecipientsTurn() is 0; checkActivityStatus sends exactly that state here.
 */
public class DareViewingActivity extends BaseActivity
        implements NotificationCenter.NotificationCenterDelegate, ReactionAdapter.clickListener, ExplosionField.animationListener, PowersDialog.OnCompleteListener {

    public static final String TAG = "DareViewingActivity";

    private TordObject mTordObject;

    private ProgressDialog mProgressDialog;

    private boolean isInFront;
    private boolean mShow;
    private boolean mFinishing;
    public static int lastImageId = -1;
    private BottomSheet bottomSheet;

    private BackupImageView mProfilePhoto;
    private ImageButton mBack, mMore, mSwitch, mBtnDareRewind;
    private TextView mUsername, mRoundProgress, mIntoLivesText, mBtnDareRewindText,
            mBtnContinueText, mDareText, mDareAnswerText;
    private ImageView mPaidProfile, mVerified, mBtnContinueIcon, mBtnDareRewindIcon, mFavorite, mDareAnswerIcon;
    private ProgressWheel mProgressContinue;
    private int mHistoryPosition = 0;
    private RecyclerView mRecyclerView;
    private ConstraintLayout mBtnContinueHolder, mBtnDareAnswerHolder, mBtnEditHolder;
    private AppCompatImageView mEditDone;

    private Handler mHandler;
    private Handler mNetworkHandler1, mNetworkHandler2, mNetworkHandler3, mNetworkHandler4;

    private ExplosionField mExplosionField;
    private ReactionAdapter mReactionAdapter;

    /**
     * Debounce: any queued what=2 message is dropped first, so only one is ever pending. Calling
     * again within 500 ms pushes the message back another 500 ms instead of queuing a second one.
     */
    private void addDownloadWatcher() {
        if (mHandler.hasMessages(2)) {
            mHandler.removeMessages(2);
        }
        Message message = Message.obtain();
        message.what = 2;
        mHandler.sendMessageDelayed(message, 500);
    }

    // Switches to the screen that matches the game's current action when it has changed.
    private void checkActivityStatus(){
        // Reload the game by id so the comparison below uses stored state, not the copy this
        // screen was opened with.
        TordObject updatedTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        // The game no longer exists locally, so there is nothing to route to and the screen just
        // closes.
        if(updatedTordObject == null) {
            mFinishing = true;
            finish();
            return;
        }

        // Nothing happens while the action is unchanged; this screen stays open.
        if(mTordObject.getTordAction() != updatedTordObject.getTordAction()) {
            // Set before any branch is chosen, so it is already true on the default path too.
            mFinishing = true;
            Intent gameActivityIntent;
            switch(updatedTordObject.getTordAction()) {
                case 0:
                {
                    gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
                break;
                case 1:
                {
                    // A turn value of 0 opens the screen for acting; any other value means waiting
                    // on the other player.
                    if(updatedTordObject.getRecipientsTurn() == 0) {
                        gameActivityIntent = new Intent(getApplicationContext(), AcceptTordActivity.class);
                    } else {
                        gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
                break;
                case 2:
                {
                    if(updatedTordObject.getRecipientsTurn() == 0) {
                        gameActivityIntent = new Intent(getApplicationContext(), CreateTordActivity.class);
                    } else {
                        gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
                break;
                case 3:
                {
                    if(updatedTordObject.getRecipientsTurn() == 0) {
                        gameActivityIntent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                    } else {
                        gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
                break;
                case 4:
                {
                    if(updatedTordObject.getRecipientsTurn() == 0) {
                        // Both flags count only when equal to 1; any other value reads as false.
                        boolean powerUsed = updatedTordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                        boolean isSkipping = updatedTordObject.getGameSkipping() == 1;

                        // Skipping with the power already used goes straight to answering;
                        // skipping without it opens the skip screen; not skipping also answers.
                        if(isSkipping && powerUsed) {
                            gameActivityIntent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                        } else {
                            if (isSkipping) {
                                gameActivityIntent = new Intent(getApplicationContext(), TruthSkipActivity.class);
                            } else {
                                gameActivityIntent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                            }
                        }
                    } else {
                        gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
                break;
                case 5:
                {
                    if(updatedTordObject.getRecipientsTurn() == 0) {
                        boolean powerUsed = updatedTordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                        boolean isSkipping = updatedTordObject.getGameSkipping() == 1;
                        if(isSkipping && powerUsed) {
                            gameActivityIntent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                        } else {
                            if (isSkipping) {
                                gameActivityIntent = new Intent(getApplicationContext(), DareSkipActivity.class);
                            } else {
                                gameActivityIntent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                            }
                        }
                    } else {
                        gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
                break;
                case 6:
                {
                    if(updatedTordObject.getRecipientsTurn() == 0) {
                        gameActivityIntent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                    } else {
                        gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
                break;
                case 7:
                {
                    gameActivityIntent = new Intent(getApplicationContext(), GameEndedActivity.class);
                }
                break;
                case 8:
                {
                    // A mirrored-waiting value of 1 wins over the turn check and always opens the
                    // answer screen, whoever's turn it is.
                    if(updatedTordObject.getGameMirroredRecipientWaiting() == 1) {
                        gameActivityIntent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    } else {
                        if(updatedTordObject.getRecipientsTurn() == 0) {
                            gameActivityIntent = new Intent(getApplicationContext(), TruthViewingActivity.class);
                        } else {
                            gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                    }
                }
                break;
                case 9:
                {
                    if(updatedTordObject.getGameMirroredRecipientWaiting() == 1) {
                        gameActivityIntent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    } else {
                        if(updatedTordObject.getRecipientsTurn() == 0) {
                            // This can reopen this same activity, carrying the updated object in
                            // place of the old one.
                            gameActivityIntent = new Intent(getApplicationContext(), DareViewingActivity.class);
                        } else {
                            gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                    }
                }
                break;
                case 10:
                {
                    if(updatedTordObject.getRecipientsTurn() == 0) {
                        gameActivityIntent = new Intent(getApplicationContext(), TordRateActivity.class);
                    } else {
                        gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
                break;
                case 11:
                {
                    if(updatedTordObject.getRecipientsTurn() == 0) {
                        gameActivityIntent = new Intent(getApplicationContext(), RoundCompletedActivity.class);
                    } else {
                        gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
                break;
                case 12:
                {
                    if(updatedTordObject.getRecipientsTurn() == 0) {
                        gameActivityIntent = new Intent(getApplicationContext(), SkipRequestedActivity.class);
                    } else {
                        gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
                break;
                // An action outside 0 to 12 closes the screen without opening another.
                default: {
                    finish();
                    return;
                }
            }

            // Pass the reloaded object so the next screen starts from current state, not the copy
            // held here.
            gameActivityIntent.putExtra("tordObject", updatedTordObject);
            startActivity(gameActivityIntent);
            // The transition must be set right after startActivity and before finish to apply to
            // this switch.
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }
    }

    /**
     * Every callback returns null, false or 0, or does nothing; canScrollAway is the only one
     * returning true.
     */
    private final WatchMediaViewer.PhotoViewerProvider provider = new WatchMediaViewer.PhotoViewerProvider() {

        @Override
        public WatchMediaViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, ImageLocation fileLocation, int index, boolean needPreview) {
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
        public boolean cancelButtonPressed() {
            return false;
        }

        @Override
        public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
            return 0;
        }

        @Override
        public boolean scaleToFill() {
            return false;
        }

        @Override
        public boolean allowGroupPhotos() {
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
        public void toggleGroupPhotosEnabled() {

        }

        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {

        }

        @Override
        public int setPhotoUnchecked(Object photoEntry) {
            return 0;
        }

        @Override
        public void updatePhotoAtIndex(int index) {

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
        public void needAddMorePhotos() {

        }
    };

    /**
     * Confirm ending the session. Yes leads to the rating dialog; Cancel only closes. Not
     * cancelable, so back or an outside tap cannot dismiss it.
     */
    private void completeTordSession() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        // The large layout is used only when the large-text preference is on; otherwise the
        // default layout stays.
        int themeDialog = R.layout.into_alert_view_dark_paid;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            themeDialog = R.layout.into_alert_view_dark_paid_large;
        }

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(themeDialog, null);

        String tordRecipient = mTordObject.getRecipientUsername();
        // Capitalizes the first letter, e.g. "alex" becomes "Alex". The name must be non-null and
        // non-empty: substring(0,1) throws on an empty string.
        tordRecipient = tordRecipient.substring(0,1).toUpperCase() + tordRecipient.substring(1);
        ((TextView) ViewUtil.findById(promptsView, R.id.into_title_error))
                .setText(getString(R.string.into_tord_session_complete_title));
        TextView descError1 = ViewUtil.findById(promptsView, R.id.into_desc_error1);
        TextView descError2 = ViewUtil.findById(promptsView, R.id.into_desc_error2);
        TextView descError3 = ViewUtil.findById(promptsView, R.id.into_desc_error3);
        descError3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf"));
        descError1.setText(getString(R.string.into_tord_session_complete_desc1, tordRecipient));
        descError2.setText(getString(R.string.into_tord_session_complete_desc2));
        descError3.setText(getString(R.string.into_tord_session_complete_desc3));
        builder.setView(promptsView);
        builder.setPositiveButton(R.string.into_btn_yes, (dialog, id) -> {
            showRateDialog();
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        // getButton returns null until the dialog has been shown, so the button styling has to
        // come after show().
        dialog.show();

        // dp() gives a pixel value, which is why setTextSize below uses COMPLEX_UNIT_PX rather
        // than letting the size be scaled again.
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        // Tablet options 1 and 2 both get the larger size; any other value keeps the phone size.
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Only the cancel button gets a new color; the positive button keeps the theme color.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Ends the game locally: clears its notifications, marks it ended in storage, tells listeners
     * and closes. Returns at once if no game is loaded.
     */
    private void deleteTordSession() {
        if(mTordObject == null)
            return;
        // Each notification id the game holds is cancelled, so none stay in the shade once the
        // game has ended.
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
        // Storage is changed before the refresh notifications go out below.
        helper.updateTordSessionStatus(mTordObject.getGameId(),3);
        helper.updateAddNewEndedGame(mTordObject.getGameId(),1);
        helper.updateAddNewTordGame(mTordObject.getGameId(),0);
        helper.updateAddNewEndedGameViewed(2,0);
        helper.updateInviteResponseStatus(mTordObject.getGameId(),1);
        helper.updateTordLastUpdatedTime(mTordObject.getGameId(),AndroidUtilities.getCurrentTime());
        // Action 7 is the value checkActivityStatus routes to GameEndedActivity.
        helper.updateTordAction(mTordObject.getGameId(), 7);
        helper.updateGameEndedReason(mTordObject.getGameId(), 11);
        // Listeners receive the game id so they can drop this game from the list.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mTordObject.getGameId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
        finish();
    }

    /**
     * Posted to the UI thread so it can be called from any thread. The null check covers a dialog
     * that was never created.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }
}
