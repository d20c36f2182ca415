/*
 * Runs the dare screen for one game as seen by the viewer. It shows the other player's header and
 * the dare text, a button that downloads and opens the answer media, a grid of reactions to place,
 * and a Continue button that moves the game on to TordRateActivity. The game sits in mTordObject,
 * taken from the launching intent or saved state, and most handlers re-read the stored row with
 * helper.getTordObjectByGameId before acting. Downloads are scheduled through WorkLauncher;
 * MyHandler polls the stored retry counters every 500 ms, and NotificationCenter events redraw the
 * button through updateMedia. Several events close this screen or open another when the stored
 * action changes, and mFinishing decides which slide animation finish uses.
 */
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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.GridLayoutManager;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.recyclerview.GridSpacingItemDecoration;
import java.util.List;
import android.util.Log;
import androidx.appcompat.widget.SwitchCompat;
import com.jalravio.objects.ReactionObject;
import android.widget.Toast;
import com.jalravio.jobs.WorkLauncher;
import android.widget.Button;
import android.widget.EditText;
import androidx.appcompat.widget.AppCompatImageButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.media.camera.components.EditTextTint;
import android.widget.LinearLayout;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.google.android.material.tabs.TabLayout;
import com.jalravio.adapters.GameSettingsAdapter;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.utils.views.tagview.TagContainerLayout;
import com.kennyc.view.MultiStateView;
import java.util.Collections;
import com.jalravio.adapters.ReactionBannerAdapter;
import com.jalravio.utils.views.recyclerview.SpacesItemDecoration;
import com.whinc.widget.ratingbar.RatingBar;
import android.view.WindowManager;
import com.jalravio.fragments.dialog.PaymentDialogFragment;
import android.content.DialogInterface;
import androidx.fragment.app.FragmentManager;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.utils.typeface.SpannableBuilder;
import java.lang.ref.WeakReference;

/**
 * Acts as observer for fifteen NotificationCenter events, as click listener for the reaction grid
 * and its banner list, as listener for the ExplosionField animation end and as receiver of
 * PowersDialog results. Each of these roles is implemented by a callback further down.
 */
public class DareViewingActivity extends BaseActivity
        implements NotificationCenter.NotificationCenterDelegate, ReactionAdapter.clickListener, ExplosionField.animationListener, PowersDialog.OnCompleteListener {

    /**
     * Log tag shared by the download, history and retry traces in this class and its handler.
     */
    public static final String TAG = "DareViewingActivity";

    /*
     * This is the game shown by this screen. loadSentHistory reads it without a null check, so it
     * has to be set before that call. onContinueClicked returns early while it is null.
     */
    //****************************************
    //************Private Variables********************
    //****************************************
    //recipient's
    private TordObject mTordObject;

    /**
     * Blocking dialog built once in initProgressDialog. It is shown by showProgressBar while a
     * block or unblock request runs and closed by hideProgressBar, either from the blocked success
     * or failure events or from MyHandler's 30-second timeout message.
     */
    private ProgressDialog mProgressDialog;

    /**
     * True between onResume and onPause, and also forced true when the screen was launched from a
     * notification. Events use it to choose between opening the next screen and just closing this
     * one, and localTordFinishActivity leaves a screen with this flag set open.
     */
    private boolean isInFront;
    /**
     * Last value passed to showReactionsIfNotPlaced. showPackages hands it back to the reaction
     * adapter after a pack change, so the grid keeps the same checked look it had before the
     * switch.
     */
    private boolean mShow;
    /**
     * Set right before each finish call that has already picked its own forward slide transition.
     * finish reads it and then skips the default back slide, so the two animations never stack.
     */
    private boolean mFinishing;
    /**
     * Static counter for viewer entry ids. Each open uses the current value and then decrements
     * it, so the ids run -1, -2, -3 and onward across every instance of this screen in the
     * process.
     */
    public static int lastImageId = -1;
    /**
     * The packages sheet last built by showPackages. localSubscriptionSuccess dismisses it and
     * builds a fresh one so the lock icons and switches reflect the new subscription; every other
     * sheet in this class uses a local variable instead.
     */
    private BottomSheet bottomSheet;

    private BackupImageView mProfilePhoto;
    //views
    private ImageButton mBack, mMore, mSwitch, mBtnDareRewind;
    private TextView mUsername, mRoundProgress, mIntoLivesText, mBtnDareRewindText,
            mBtnContinueText, mDareText, mDareAnswerText;
    private ImageView mPaidProfile, mVerified, mBtnContinueIcon, mBtnDareRewindIcon, mFavorite, mDareAnswerIcon;
    /**
     * Spinner shown in place of the Continue label during the viewing wait. onItemClicked and
     * onBannerItemClicked test its visibility and ignore taps while it shows.
     */
    private ProgressWheel mProgressContinue;
    /**
     * Index of the history tab last picked, 0 for the sent side and 1 for the received side,
     * written by the tab listener in showHistory.
     */
    private int mHistoryPosition = 0;
    private RecyclerView mRecyclerView;
    private ConstraintLayout mBtnContinueHolder, mBtnDareAnswerHolder, mBtnEditHolder;
    /**
     * Marker shown while a reaction message is stored for this game. initData sets it from the
     * stored message and onEditHolderClicked turns it on or off as the message is saved or
     * cleared.
     */
    private AppCompatImageView mEditDone;

    /**
     * MyHandler created in initViews. It carries message codes 0 to 3 and is cleared in onDestroy,
     * so no delayed message reaches a destroyed screen.
     */
    private Handler mHandler;
    //network connectivity
    private Handler mNetworkHandler1, mNetworkHandler2, mNetworkHandler3, mNetworkHandler4;

    /**
     * Attached to the window in initViews with this activity as listener; when its animation ends,
     * onAnimationEnd resets the lives counter's scale and alpha.
     */
    private ExplosionField mExplosionField;
    /**
     * Built in initData only when a game is present, so methods that touch it check for null
     * first.
     */
    private ReactionAdapter mReactionAdapter;

    /**
     * Starts one polling chain for the dare download. A pending code-2 message is removed first,
     * so calling this several times never runs two chains side by side, and the first pass fires
     * after 500 ms. Each pass in MyHandler either stops the chain or posts the next pass itself.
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
        // Reads the stored row and compares its action with the copy this screen was opened with.
        // When both actions match nothing happens. A missing row means the game no longer exists
        // locally, so the screen closes.
        TordObject updatedTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if(updatedTordObject == null) {
            mFinishing = true;
            finish();
            return;
        }

        // Each action value maps to one screen. For most of them the screen is chosen only when
        // getRecipientsTurn is 0, and WaitTordActivity is used otherwise. Example: stored action 3
        // with turn 0 opens SubmitTordActivity, while the same action with turn 1 opens
        // WaitTordActivity.
        if(mTordObject.getTordAction() != updatedTordObject.getTordAction()) {
            mFinishing = true;
            Intent gameActivityIntent;
            // The choice uses the fresh row's turn and flags, never the ones held in mTordObject,
            // so a change stored by a background job is picked up here.
            switch(updatedTordObject.getTordAction()) {
                case 0:
                {
                    gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
                break;
                // Action 1 on turn 0 opens AcceptTordActivity; like most actions, turn 1 waits.
                case 1:
                {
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
                        // Actions 4 and 5 open the skip screen only when skipping is 1 and the
                        // skip power has not been used this question. Skipping with the power
                        // already used, or no skipping at all, goes to the answer screen. Example:
                        // skipping 1 and skips used 0 opens TruthSkipActivity; skipping 1 and
                        // skips used 1 opens TruthAnswerActivity.
                        boolean powerUsed = updatedTordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                        boolean isSkipping = updatedTordObject.getGameSkipping() == 1;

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
                        // Same rule as action 4 with the dare screens: skipping 1 and skips used 0
                        // opens DareSkipActivity, every other combination on turn 0 opens
                        // DareAnswerActivity.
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
                    // Action 6 on turn 0 opens SubmitTordActivity, the same target as action 3.
                    if(updatedTordObject.getRecipientsTurn() == 0) {
                        gameActivityIntent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                    } else {
                        gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
                break;
                case 7:
                {
                    // Action 7 opens GameEndedActivity whatever the turn is; it is also the action
                    // written when this screen ends a game itself.
                    gameActivityIntent = new Intent(getApplicationContext(), GameEndedActivity.class);
                }
                break;
                case 8:
                {
                    // For actions 8 and 9 a mirrored-waiting value of 1 takes priority over the
                    // turn and sends this player to the answer screen; only without it does the
                    // turn decide between viewing and waiting.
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
                            // Action 9 on turn 0 reopens this same screen with the fresh row,
                            // which finishes the current instance and restarts the view from the
                            // stored state.
                            gameActivityIntent = new Intent(getApplicationContext(), DareViewingActivity.class);
                        } else {
                            gameActivityIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                        }
                    }
                }
                break;
                case 10:
                {
                    // Actions 10, 11 and 12 open TordRateActivity, RoundCompletedActivity and
                    // SkipRequestedActivity on turn 0. Action 10 is the value onContinueClicked
                    // writes.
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
                default: {
                    // An action not listed closes the screen without opening another. mFinishing
                    // was already set above, so this close skips the back slide too.
                    finish();
                    return;
                }
            }

            // The fresh row, not mTordObject, is handed to the next screen so it starts from the
            // stored state. mFinishing is set, so finish keeps the forward slide chosen here.
            gameActivityIntent.putExtra("tordObject", updatedTordObject);
            startActivity(gameActivityIntent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }
    }

    /**
     * Callbacks handed to WatchMediaViewer when a dare is opened. Only canScrollAway returns true;
     * every other method returns null, false or 0 or does nothing, so the viewer gets no
     * thumbnail, placement, selection or sending support from this screen.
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
     * Asks for confirmation before closing a paid session. Yes opens showRateDialog, whose
     * dismissal reports the rating and ends the game; Cancel closes the dialog and leaves the game
     * as it is.
     */
    private void completeTordSession() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        // The large-text layout is picked when the text size preference is on; both layouts must
        // hold the title and the three description views found below.
        int themeDialog = R.layout.into_alert_view_dark_paid;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            themeDialog = R.layout.into_alert_view_dark_paid_large;
        }

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(themeDialog, null);

        String tordRecipient = mTordObject.getRecipientUsername();
        // Capitalizes the first letter for display, so 'player' becomes 'Player'. substring(0, 1)
        // needs a username of at least one character.
        tordRecipient = tordRecipient.substring(0,1).toUpperCase() + tordRecipient.substring(1);
        ((TextView) ViewUtil.findById(promptsView, R.id.into_title_error))
                .setText(getString(R.string.into_tord_session_complete_title));
        TextView descError1 = ViewUtil.findById(promptsView, R.id.into_desc_error1);
        TextView descError2 = ViewUtil.findById(promptsView, R.id.into_desc_error2);
        TextView descError3 = ViewUtil.findById(promptsView, R.id.into_desc_error3);
        // Only the third description line gets the semibold font; the first two keep the layout's
        // typeface.
        descError3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf"));
        descError1.setText(getString(R.string.into_tord_session_complete_desc1, tordRecipient));
        descError2.setText(getString(R.string.into_tord_session_complete_desc2));
        descError3.setText(getString(R.string.into_tord_session_complete_desc3));
        builder.setView(promptsView);
        // The positive button goes straight to the rating sheet; nothing is written to the game
        // until that sheet is dismissed.
        builder.setPositiveButton(R.string.into_btn_yes, (dialog, id) -> {
            showRateDialog();
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        // Not cancelable, so back and outside taps are ignored and only the two buttons close the
        // dialog.
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        // The dialog's buttons exist only after show, so the styling below has to follow this
        // call.
        dialog.show();

        // Button text is 14 dp, or 15 dp with large text, and 17 or 18 dp on either tablet option.
        // dp returns pixels, which is why the size is applied with COMPLEX_UNIT_PX.
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Ends a completed paid session locally. The game's notifications listed below are cancelled,
     * the row is marked with session status 3, action 7 and ended reason 11, the list screens are
     * told to drop the game, and this screen closes. It does nothing when mTordObject is null.
     */
    private void deleteTordSession() {
        if(mTordObject == null)
            return;
        // Cancelling by id, one per stored notification field, so no alert for this game stays in
        // the shade after it ends.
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
        // All row updates run before the notifications below, so listeners that reload the game
        // read the ended state.
        helper.updateTordSessionStatus(mTordObject.getGameId(),3);
        helper.updateAddNewEndedGame(mTordObject.getGameId(),1);
        helper.updateAddNewTordGame(mTordObject.getGameId(),0);
        // This call takes no game id; it is passed 2 and 0 as they stand.
        helper.updateAddNewEndedGameViewed(2,0);
        helper.updateInviteResponseStatus(mTordObject.getGameId(),1);
        helper.updateTordLastUpdatedTime(mTordObject.getGameId(),AndroidUtilities.getCurrentTime());
        helper.updateTordAction(mTordObject.getGameId(), 7);
        helper.updateGameEndedReason(mTordObject.getGameId(), 11);
        // Posted after the database writes so the list fragments remove the game and refresh the
        // ended games list.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mTordObject.getGameId());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
        // mFinishing is not set, so this close uses the back slide from finish.
        finish();
    }

    /**
     * Posts the dismiss to the UI thread, so it can be called from network callbacks and MyHandler
     * alike. It does nothing if the dialog was never built.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }


    /**
     * Loads the game and fills the screen. mTordObject comes from saved state when there is one,
     * otherwise from the 'tordObject' extra. With a game it clears stale notifications, re-routes
     * through checkActivityStatus, fills the header, dare text and Continue state, then sets up
     * the reaction grid and the answer button. Without a game the grid gets a layout but no
     * adapter.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            mTordObject = getIntent().getExtras().getParcelable("tordObject");
            // Launched from a notification: isInFront is set before localTordFinishActivity is
            // posted, so this screen's own observer, already registered in initViews, ignores the
            // post, while other instances that are not in front close.
            if(getIntent().hasExtra("notification")) {
                isInFront = true;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
            }
        }
        // Everything up to the grid setup needs the game; without it the header and buttons keep
        // their layout defaults.
        if(mTordObject != null) {

            notificationManager.cancel(mTordObject.getGameAnswerRateNotification());

            // clear any notifications of this game that may still be visible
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

            // If the stored action differs from the passed copy, this starts the matching screen
            // and finishes this one.
            checkActivityStatus();

            // Same first-letter capitalization used for every name label here; the username needs
            // at least one character.
            String username = mTordObject.getRecipientUsername();
            username = username.substring(0,1).toUpperCase() + username.substring(1);
            mUsername.setText(username);

            // Phones use a 20 dp radius and the '48_48' size key; any tablet option above 0 uses
            // 22.5 dp and '60_60'.
            int round = AndroidUtilities.dp(20);
            String resolution = "48_48";
            if(AndroidUtilities.getTabletOption() > 0) {
                round = AndroidUtilities.dp(22.5f);
                resolution = "60_60";
            }

            mProfilePhoto.setRoundRadius(round);

            // Pivot at the top-left corner, so any scaling of the avatar grows from that corner.
            mProfilePhoto.setPivotX(0.0f);
            mProfilePhoto.setPivotY(0.0f);

            // The small profile image is used when the alwaysShowNSFW preference is 1, its
            // default, or the profile's NSFW flag is anything other than 1. Only when both fail is
            // the NSFW variant loaded.
            String profile = Prefs.getInt("alwaysShowNSFW", 1) == 1 || mTordObject.getRecipientProfileIsNSFW() != 1 ? mTordObject.getRecipientProfileSmall() : mTordObject.getRecipientProfileNSFW();
            mProfilePhoto.setImage(profile, resolution, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));

            // The lives counter appears only when the game's lives setting is 1; it then shows the
            // player's remaining lives as plain text.
            if(mTordObject.getGameLives() == 1) {
                mIntoLivesText.setVisibility(View.VISIBLE);
                mIntoLivesText.setText(String.valueOf(mTordObject.getAcctIdLivesLeft()));
            }

            // The dare text comes from the held copy; a later change to the stored row shows only
            // after the screen is rebuilt.
            mDareText.setText(mTordObject.getGameAskDareText());

            // The paid-profile badge is shown only inside the verified check, so profile type 1
            // without verification shows neither badge.
            if(mTordObject.getRecipientVerified() == 1){
                mVerified.setVisibility(View.VISIBLE);

                if (mTordObject.getRecipientProfileType() == 1) {
                    mPaidProfile.setVisibility(View.VISIBLE);
                }
            }

            // Favorite marker from the local favorites table; localTordUpdateFavorite and the more
            // sheet keep it current afterwards.
            if(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()))
                mFavorite.setVisibility(View.VISIBLE);

            // Mode 2 with play style 2 counts mirrored turns, every other combination counts
            // traditional turns. setRoundProgress applies the same test to pick the total shown
            // after the slash.
            int totalCompletedTurns = (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2)
                    ? mTordObject.getGameMirroredTotalCompletedTurns()
                    : mTordObject.getGameTraditionalTotalCompletedTurns();
            setRoundProgress(String.valueOf(totalCompletedTurns));

            // Continue stays disabled, with only the spinner visible, while the current time is
            // before the viewing status time and the status is 0. Both times must use the units of
            // AndroidUtilities.getCurrentTime. Message 3 turns the button back on at that time.
            if(AndroidUtilities.getCurrentTime() < mTordObject.getGameViewingStatusTime() && mTordObject.getGameViewingStatus() == 0) {
                mProgressContinue.setVisibility(View.VISIBLE);
                mBtnContinueText.setVisibility(View.GONE);
                mBtnContinueIcon.setVisibility(View.GONE);
                mBtnContinueHolder.setEnabled(false);
                // The delay is the time left in the wait. Example: a status time 4000 ahead of now
                // posts message 3 in 4000 ms, which re-enables Continue.
                mHandler.sendEmptyMessageDelayed(3, mTordObject.getGameViewingStatusTime() - AndroidUtilities.getCurrentTime());
            }

            // Shows the marker when a reaction message was saved on an earlier visit.
            if(!TextUtils.isEmpty(mTordObject.getGameReactionMessage()))
                mEditDone.setVisibility(View.VISIBLE);
        }

        // Three-column grid: view type 0 spans the whole row and type 1 takes one cell, so a row
        // holds either one full-width item or up to three reactions.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mReactionAdapter.getItemViewType(position);
                switch (viewType) {
                    case 0:
                        return 3;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        // setHasFixedSize tells the list its size does not change with its content, and nested
        // scrolling is off so the grid does not scroll on its own inside the screen.
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Spacing of 45 dp, 50 dp on tablet option 1 and 65 dp on option 2, applied by
        // GridSpacingItemDecoration across the three columns.
        int space = AndroidUtilities.dp(45);
        if(AndroidUtilities.getTabletOption() == 1) {
            space = AndroidUtilities.dp(50);
        } else if(AndroidUtilities.getTabletOption() == 2) {
            space = AndroidUtilities.dp(65);
        }
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 0, space, true));

        // An empty reaction table means a first run: both tables are seeded and the list is read
        // again, so the adapter never starts from an empty read.
        List reactionObjects = helper.getReactionObjects();
        if(reactionObjects.size() == 0) {
            initializeReactionObjects();
            initializeReactionBannerObjects();
            reactionObjects = helper.getReactionObjects();
        }

        // From here on the game id is needed, so without a game the grid keeps no adapter and the
        // answer button keeps its layout state.
        if(mTordObject == null) {
            return;
        }

        // This activity is the adapter's listener, so taps reach onItemClicked and
        // onBannerItemClicked, which write the placed reaction for this game id.
        mReactionAdapter = new ReactionAdapter(this, reactionObjects, false, false, mTordObject.getGameId());
        mReactionAdapter.setListener(this);
        mRecyclerView.setAdapter(mReactionAdapter);

        // Sets the answer button label and the reaction checks from the stored row, now that the
        // adapter exists for showReactionsIfNotPlaced to update.
        updateMedia();

        // General help shows once per install: the flag is written right after the dialog opens,
        // so later launches skip it.
        if(!Prefs.getBoolean("userHelpGeneralTordGameFirstTime", false)) {
            onHelpGeneral();
            Prefs.putBoolean("userHelpGeneralTordGameFirstTime", true);
        }

    }

    /**
     * Builds pressed-state backgrounds: 42 dp circles for back and more, a 5 dp rounded rectangle
     * on a transparent base for the switch, and an 8 dp rectangle in the rewind colors. Back and
     * more get two separately built but identical circles, so their pressed states do not share
     * one Drawable.
     */
    private void initDrawables() {
        // Create the rounded backgrounds
        Drawable btnCircleDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable btnCircleDrawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable btnRoundRectDrawable1 = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(5), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable btnRoundRectDrawable2 = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(8), ContextCompat.getColor(getApplicationContext(), R.color.into_dare_rewind_bg), ContextCompat.getColor(getApplicationContext(), R.color.into_dare_rewind_bg_90));

        // add the drawables to the buttons
        mBack.setBackground(btnCircleDrawable);
        mMore.setBackground(btnCircleDrawable2);
        mSwitch.setBackground(btnRoundRectDrawable1);
        mBtnDareRewind.setBackground(btnRoundRectDrawable2);

    }

    /**
     * Picks the progress style from the text size preference and the tablet option, where both
     * tablet options use the same pair. The dialog has no title and is not cancelable, so only
     * hideProgressBar or the timeout path can close it.
     */
    private void initProgressDialog() {
        int theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;

        if(AndroidUtilities.getTabletOption() == 1) {
            theme = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        } else if(AndroidUtilities.getTabletOption() == 2) {
            theme = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        }
        mProgressDialog = new ProgressDialog(this, theme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Default message only; showProgressBar replaces it with the block or unblock text on each
        // request.
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Binds views and click handlers, creates mHandler, attaches the explosion field, starts the
     * download watcher and registers the fifteen observers that onDestroy removes. It has to run
     * before initData, which writes into these fields.
     */
    private void initViews() {

        // The shared viewer is pointed at this activity before any dare can be opened; onDestroy
        // releases it with destroyPhotoViewer.
        WatchMediaViewer.getInstance().setParentActivity(DareViewingActivity.this, false);

        // Created before addDownloadWatcher below, which posts its first message to it.
        mHandler = new MyHandler(this);

        mBack = findViewById(R.id.into_back);
        // Back goes through onBackPressed, so the task-root case opens MainActivity instead of
        // leaving the app.
        mBack.setOnClickListener((view) -> onBackPressed());
        mSwitch = findViewById(R.id.into_switch);
        mSwitch.setOnClickListener((view) -> showPackages());
        mUsername = findViewById(R.id.into_username);
        // The toolbar and the avatar both open the profile screen through onToolbarClicked.
        findViewById(R.id.into_toolbar).setOnClickListener((view) -> onToolbarClicked());
        mProfilePhoto = findViewById(R.id.into_image);
        mProfilePhoto.setOnClickListener((view) -> onToolbarClicked());
        mIntoLivesText = findViewById(R.id.into_lives_text);
        mRoundProgress = findViewById(R.id.into_round_progress);
        mDareText = findViewById(R.id.into_dare_text);
        mVerified = findViewById(R.id.verified_indicator);
        mFavorite = findViewById(R.id.favorite_indicator);
        mRecyclerView = findViewById(R.id.into_recycler_view);
        mBtnEditHolder = findViewById(R.id.into_btn_edit_holder);
        // The edit, answer, rewind and Continue holders use OnSingleClickListener, while back,
        // switch, toolbar, avatar and more use plain lambdas.
        mBtnEditHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onEditHolderClicked();
            }
        });
        mBtnDareAnswerHolder = findViewById(R.id.into_btn_answer_holder);
        mBtnDareAnswerHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onViewDareClicked();
            }
        });
        mDareAnswerText = findViewById(R.id.into_btn_answer_text);
        mDareAnswerIcon = findViewById(R.id.into_btn_answer_icon);
        mBtnDareRewind = findViewById(R.id.into_btn_rewind);
        mBtnDareRewind.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onRewindClicked();
            }
        });
        mBtnDareRewindText = findViewById(R.id.into_btn_rewind_text);
        mBtnDareRewindIcon = findViewById(R.id.into_btn_rewind_icon);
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
        mPaidProfile = findViewById(R.id.into_profile_verified);
        mEditDone = findViewById(R.id.into_edit_done);

        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener((view) -> onMoreClicked());

        // The explosion field is attached to the whole window, and this activity receives its
        // animation end.
        mExplosionField = ExplosionField.attach2Window(this);
        mExplosionField.setmListener(this);

        // The first pass runs 500 ms later, after onCreate has finished and initData has set
        // mTordObject; a pass that finds no game or no downloading row ends the chain.
        addDownloadWatcher();

        // Every observer added here is removed in onDestroy; a new event needs its removal added
        // there as well.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerDareReceived);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.httpFileDidLoadedDare);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.httpFileDidFailedLoadDare);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDareAnswerViewingPlayed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDareAnswerViewingRewindFinished);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPaymentCompleted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPaymentCompletedReceived);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);

    }

    /**
     * Seeds the banner table. A one-time flag clears all stored banners the first time it is found
     * unset, and whenever the table is then empty it is refilled with 100 rows.
     */
    private void initializeReactionBannerObjects() {

        // Read before the reset so the loop can delete each stored row by id; null entries are
        // skipped.
        List<ReactionBannerObject> reactionBannerObjects = helper.getReactionBannerObjects();

        // one-time reset of the stored banners
        if (!Prefs.getBoolean("userUpdateNewPackagesReadyNewPrices13", false)) {
            for (int i = 0; i < reactionBannerObjects.size(); i++) {
                ReactionBannerObject reactionBannerObject = reactionBannerObjects.get(i);
                if(reactionBannerObject != null)
                    helper.deleleReactionBannerObject(reactionBannerObject.getId());
            }
            Prefs.putBoolean("userUpdateNewPackagesReadyNewPrices13", true);
        }

        // Four blocks of 25 inserts: first argument 0 to 3, second argument running 31 to 130
        // without gaps, third always 0. These values start just above the 0 to 30 used in
        // initializeReactionObjects, matching the above-30 test onContinueClicked uses to look
        // among the banners.
        if(helper.getReactionBannerObjects().size() == 0) {
            helper.insertReactionBannerObject(0, 31, 0);
            helper.insertReactionBannerObject(0, 32, 0);
            helper.insertReactionBannerObject(0, 33, 0);
            helper.insertReactionBannerObject(0, 34, 0);
            helper.insertReactionBannerObject(0, 35, 0);
            helper.insertReactionBannerObject(0, 36, 0);
            helper.insertReactionBannerObject(0, 37, 0);
            helper.insertReactionBannerObject(0, 38, 0);
            helper.insertReactionBannerObject(0, 39, 0);
            helper.insertReactionBannerObject(0, 40, 0);
            helper.insertReactionBannerObject(0, 41, 0);
            helper.insertReactionBannerObject(0, 42, 0);
            helper.insertReactionBannerObject(0, 43, 0);
            helper.insertReactionBannerObject(0, 44, 0);
            helper.insertReactionBannerObject(0, 45, 0);
            helper.insertReactionBannerObject(0, 46, 0);
            helper.insertReactionBannerObject(0, 47, 0);
            helper.insertReactionBannerObject(0, 48, 0);
            helper.insertReactionBannerObject(0, 49, 0);
            helper.insertReactionBannerObject(0, 50, 0);
            helper.insertReactionBannerObject(0, 51, 0);
            helper.insertReactionBannerObject(0, 52, 0);
            helper.insertReactionBannerObject(0, 53, 0);
            helper.insertReactionBannerObject(0, 54, 0);
            helper.insertReactionBannerObject(0, 55, 0);

            helper.insertReactionBannerObject(1, 56, 0);
            helper.insertReactionBannerObject(1, 57, 0);
            helper.insertReactionBannerObject(1, 58, 0);
            helper.insertReactionBannerObject(1, 59, 0);
            helper.insertReactionBannerObject(1, 60, 0);
            helper.insertReactionBannerObject(1, 61, 0);
            helper.insertReactionBannerObject(1, 62, 0);
            helper.insertReactionBannerObject(1, 63, 0);
            helper.insertReactionBannerObject(1, 64, 0);
            helper.insertReactionBannerObject(1, 65, 0);
            helper.insertReactionBannerObject(1, 66, 0);
            helper.insertReactionBannerObject(1, 67, 0);
            helper.insertReactionBannerObject(1, 68, 0);
            helper.insertReactionBannerObject(1, 69, 0);
            helper.insertReactionBannerObject(1, 70, 0);
            helper.insertReactionBannerObject(1, 71, 0);
            helper.insertReactionBannerObject(1, 72, 0);
            helper.insertReactionBannerObject(1, 73, 0);
            helper.insertReactionBannerObject(1, 74, 0);
            helper.insertReactionBannerObject(1, 75, 0);
            helper.insertReactionBannerObject(1, 76, 0);
            helper.insertReactionBannerObject(1, 77, 0);
            helper.insertReactionBannerObject(1, 78, 0);
            helper.insertReactionBannerObject(1, 79, 0);
            helper.insertReactionBannerObject(1, 80, 0);

            helper.insertReactionBannerObject(2, 81, 0);
            helper.insertReactionBannerObject(2, 82, 0);
            helper.insertReactionBannerObject(2, 83, 0);
            helper.insertReactionBannerObject(2, 84, 0);
            helper.insertReactionBannerObject(2, 85, 0);
            helper.insertReactionBannerObject(2, 86, 0);
            helper.insertReactionBannerObject(2, 87, 0);
            helper.insertReactionBannerObject(2, 88, 0);
            helper.insertReactionBannerObject(2, 89, 0);
            helper.insertReactionBannerObject(2, 90, 0);
            helper.insertReactionBannerObject(2, 91, 0);
            helper.insertReactionBannerObject(2, 92, 0);
            helper.insertReactionBannerObject(2, 93, 0);
            helper.insertReactionBannerObject(2, 94, 0);
            helper.insertReactionBannerObject(2, 95, 0);
            helper.insertReactionBannerObject(2, 96, 0);
            helper.insertReactionBannerObject(2, 97, 0);
            helper.insertReactionBannerObject(2, 98, 0);
            helper.insertReactionBannerObject(2, 99, 0);
            helper.insertReactionBannerObject(2, 100, 0);
            helper.insertReactionBannerObject(2, 101, 0);
            helper.insertReactionBannerObject(2, 102, 0);
            helper.insertReactionBannerObject(2, 103, 0);
            helper.insertReactionBannerObject(2, 104, 0);
            helper.insertReactionBannerObject(2, 105, 0);

            helper.insertReactionBannerObject(3, 106, 0);
            helper.insertReactionBannerObject(3, 107, 0);
            helper.insertReactionBannerObject(3, 108, 0);
            helper.insertReactionBannerObject(3, 109, 0);
            helper.insertReactionBannerObject(3, 110, 0);
            helper.insertReactionBannerObject(3, 111, 0);
            helper.insertReactionBannerObject(3, 112, 0);
            helper.insertReactionBannerObject(3, 113, 0);
            helper.insertReactionBannerObject(3, 114, 0);
            helper.insertReactionBannerObject(3, 115, 0);
            helper.insertReactionBannerObject(3, 116, 0);
            helper.insertReactionBannerObject(3, 117, 0);
            helper.insertReactionBannerObject(3, 118, 0);
            helper.insertReactionBannerObject(3, 119, 0);
            helper.insertReactionBannerObject(3, 120, 0);
            helper.insertReactionBannerObject(3, 121, 0);
            helper.insertReactionBannerObject(3, 122, 0);
            helper.insertReactionBannerObject(3, 123, 0);
            helper.insertReactionBannerObject(3, 124, 0);
            helper.insertReactionBannerObject(3, 125, 0);
            helper.insertReactionBannerObject(3, 126, 0);
            helper.insertReactionBannerObject(3, 127, 0);
            helper.insertReactionBannerObject(3, 128, 0);
            helper.insertReactionBannerObject(3, 129, 0);
            helper.insertReactionBannerObject(3, 130, 0);
        }
    }


    // Seeds the reaction table on first run, or replaces its contents once when the reaction set was updated.
    private void initializeReactionObjects() {
        // Loaded once and used both for the empty test and, in the update case, as the list of
        // rows to delete.
        List<ReactionObject> models = helper.getReactionObjects();
        // Empty table: 31 rows with first argument 0 to 30. The second argument is 0 for the first
        // two, then cycles 1, 2, 0, so values 2, 5 and 8 get 1, values 3, 6 and 9 get 2, and
        // values 4, 7 and 10 get 0.
        if (models.size() == 0) {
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
        } else {
            // A non-empty table without the userUpdateNewReactions2 flag has every row deleted and
            // the same 31 rows inserted, then the flag is set so the replacement happens only once
            // per install.
            boolean update = Prefs.getBoolean("userUpdateNewReactions2", false);
            if (!update) {
                for (int i = 0; i < models.size(); i++) {
                    ReactionObject tord = models.get(i);
                    if (tord != null) {
                        helper.deleleReactionObject(tord.getId());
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

    }

    /**
     * Static entry point that forwards to the given activity's applySubscriptionSwitches, so code
     * holding only the activity reference can reach the private method.
     */
    public static void onReactionBannerClicked(DareViewingActivity activity, SwitchCompat sw1, SwitchCompat sw2, SwitchCompat sw3, SwitchCompat sw4, ReactionBannerObject banner) {
        activity.applySubscriptionSwitches(sw1, sw2, sw3, sw4, banner);
    }

    /**
     * Non-subscribers are sent to SubscriptionActivity and the switches stay as they are.
     * Subscribers get the first switch on and the other three off.
     */
    private void applySubscriptionSwitches(SwitchCompat sw1, SwitchCompat sw2, SwitchCompat sw3, SwitchCompat sw4,  ReactionBannerObject banner) {
        boolean isSubscribedUser = Prefs.getBoolean("userSubscriptionActive", false);
        if (!isSubscribedUser) {
            showMaskedPlus();
            return;
        }
        sw1.setChecked(true);
        sw2.setChecked(false);
        sw3.setChecked(false);
        sw4.setChecked(false);
    }

    /**
     * Fills the history sheet's five rows from the received fields. A slot is filled when its
     * choice is above 0, with the truth background for 1 and the dare background for any other
     * positive value. An empty slot 1 stays with the 'no received history' text, while empty slots
     * 2 to 5 are hidden, so a game without rounds shows one line.
     */
    private void loadReceivedHistory(View container) {
        if (mTordObject.getGameAnswerChoiceReceived1() > 0) {
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_1);
            imageViewReactionReceived1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
            imageViewReactionReceived1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(1, true);
                }
            });
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_1);
            intoReactionView.setVisibility(View.VISIBLE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_1);
            intoRateView.setVisibility(View.VISIBLE);
            ImageView into_choice_1 = ViewUtil.findById(container, R.id.into_choice_1);
            into_choice_1.setVisibility(View.VISIBLE);

            // Choice 1 selects the truth background; 2 or any higher value selects the dare
            // background.
            into_choice_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView textView = ViewUtil.findById(container, R.id.into_choice_1_count);
            textView.setVisibility(View.VISIBLE);
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_1_text);
            textViewChoice.setVisibility(View.VISIBLE);
            String choice = mTordObject.getGameAnswerChoiceTextReceived1();
            // Reaction 0 or below hides the reaction icon; a positive value is turned into a
            // drawable by getReactionDrawable.
            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                intoReactionView.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived1()));
            } else {
                intoReactionView.setVisibility(View.GONE);
            }
            // The message button is shown only when a message exists, and hidden for an empty or
            // null one.
            imageViewReactionReceived1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1()) ? View.GONE : View.VISIBLE);
            // A rate of -1 or lower means no rating, and the image is cleared. A rate of 1
            // shows thumb up, and any other value from 0 upward shows thumb down.
            if (mTordObject.getGameAnswerRateReceived1() > -1) {
                // A rate above -1 shows an image: 1 is thumb up, 0 or any other value thumb down.
                intoRateView.setImageResource(mTordObject.getGameAnswerRateReceived1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                intoRateView.setImageDrawable(null);
            }
            textViewChoice.setText(choice);
            ImageView into_choice_1_icon = ViewUtil.findById(container, R.id.into_choice_1_icon);
            into_choice_1_icon.setVisibility(View.VISIBLE);

        } else {
            // Empty first slot: the text view stays visible and carries the empty-history message,
            // while the rest of the row is hidden.
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_1_text);
            textViewChoice.setVisibility(View.VISIBLE);
            textViewChoice.setText(getString(R.string.no_received_history));
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_1);
            imageViewReactionReceived1.setVisibility(View.GONE);
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_1);
            intoReactionView.setVisibility(View.GONE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_1);
            intoRateView.setVisibility(View.GONE);
            TextView textView = ViewUtil.findById(container, R.id.into_choice_1_count);
            // INVISIBLE rather than GONE keeps the count, choice and icon spaces in the layout, so
            // the message sits where a filled row's text would.
            textView.setVisibility(View.INVISIBLE);

            ImageView into_choice_1 = ViewUtil.findById(container, R.id.into_choice_1);
            into_choice_1.setVisibility(View.INVISIBLE);
            ImageView into_choice_1_icon = ViewUtil.findById(container, R.id.into_choice_1_icon);
            into_choice_1_icon.setVisibility(View.INVISIBLE);
        }

        // Slots 2 to 5 repeat slot 1's rules with their own fields and view ids, except that an
        // empty slot hides every view including its text.
        if (mTordObject.getGameAnswerChoiceReceived2() > 0) {
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_2);
            imageViewReactionReceived1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
            imageViewReactionReceived1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(2, true);
                }
            });
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_2);
            intoReactionView.setVisibility(View.VISIBLE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_2);
            intoRateView.setVisibility(View.VISIBLE);
            ImageView into_choice_1 = ViewUtil.findById(container, R.id.into_choice_2);
            into_choice_1.setVisibility(View.VISIBLE);
            into_choice_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView textViewCount = ViewUtil.findById(container, R.id.into_choice_2_count);
            textViewCount.setVisibility(View.VISIBLE);
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_2_text);
            textViewChoice.setVisibility(View.VISIBLE);
            String choice = mTordObject.getGameAnswerChoiceTextReceived2();
            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());
            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                intoReactionView.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived2()));
            } else {
                intoReactionView.setVisibility(View.GONE);
            }
            // Same message rule as slot 1: the button shows only for a non-empty stored message.
            imageViewReactionReceived1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2()) ? View.GONE : View.VISIBLE);
            // As in slot 1, a rate of -1 clears the image, and 1 means thumb up.
            if (mTordObject.getGameAnswerRateReceived2() > -1) {
                intoRateView.setImageResource(mTordObject.getGameAnswerRateReceived2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                intoRateView.setImageDrawable(null);
            }
            textViewChoice.setText(choice);
            ImageView into_choice_2_icon = ViewUtil.findById(container, R.id.into_choice_2_icon);
            into_choice_2_icon.setVisibility(View.VISIBLE);

        } else {
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_2_text);
            textViewChoice.setVisibility(View.GONE);
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_2);
            imageViewReactionReceived1.setVisibility(View.GONE);
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_2);
            intoReactionView.setVisibility(View.GONE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_2);
            intoRateView.setVisibility(View.GONE);
            TextView textView = ViewUtil.findById(container, R.id.into_choice_2_count);
            textView.setVisibility(View.GONE);
            ImageView into_choice_1 = ViewUtil.findById(container, R.id.into_choice_2);
            into_choice_1.setVisibility(View.GONE);
            ImageView into_choice_2_icon = ViewUtil.findById(container, R.id.into_choice_2_icon);
            into_choice_2_icon.setVisibility(View.GONE);
        }

        // Third received slot, with the same rules as slot 2.
        if (mTordObject.getGameAnswerChoiceReceived3() > 0) {
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_3);
            imageViewReactionReceived1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
            imageViewReactionReceived1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(3, true);
                }
            });
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_3);
            intoReactionView.setVisibility(View.VISIBLE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_3);
            intoRateView.setVisibility(View.VISIBLE);
            ImageView into_choice_1 = ViewUtil.findById(container, R.id.into_choice_3);
            into_choice_1.setVisibility(View.VISIBLE);
            into_choice_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView textView = ViewUtil.findById(container, R.id.into_choice_3_count);
            textView.setVisibility(View.VISIBLE);
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_3_text);
            textViewChoice.setVisibility(View.VISIBLE);
            String choice = mTordObject.getGameAnswerChoiceTextReceived3();
            if (mTordObject.getGameAnswerReactionReceived3() > 0) {
                intoReactionView.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived3()));
            } else {
                intoReactionView.setVisibility(View.GONE);
            }
            imageViewReactionReceived1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateReceived3() > -1) {
                intoRateView.setImageResource(mTordObject.getGameAnswerRateReceived3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                intoRateView.setImageDrawable(null);
            }
            textViewChoice.setText(choice);
            ImageView into_choice_3_icon = ViewUtil.findById(container, R.id.into_choice_3_icon);
            into_choice_3_icon.setVisibility(View.VISIBLE);

        } else {
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_3_text);
            textViewChoice.setVisibility(View.GONE);
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_3);
            imageViewReactionReceived1.setVisibility(View.GONE);
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_3);
            intoReactionView.setVisibility(View.GONE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_3);
            intoRateView.setVisibility(View.GONE);
            TextView textView = ViewUtil.findById(container, R.id.into_choice_3_count);
            textView.setVisibility(View.GONE);
            ImageView into_choice_3 = ViewUtil.findById(container, R.id.into_choice_3);
            into_choice_3.setVisibility(View.GONE);
            ImageView into_choice_3_icon = ViewUtil.findById(container, R.id.into_choice_3_icon);
            into_choice_3_icon.setVisibility(View.GONE);
        }

        // Fourth received slot, with the same rules as slot 2.
        if (mTordObject.getGameAnswerChoiceReceived4() > 0) {
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_4);
            imageViewReactionReceived1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
            imageViewReactionReceived1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(4, true);
                }
            });
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_4);
            intoReactionView.setVisibility(View.VISIBLE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_4);
            intoRateView.setVisibility(View.VISIBLE);
            ImageView into_choice_1 = ViewUtil.findById(container, R.id.into_choice_4);
            into_choice_1.setVisibility(View.VISIBLE);
            into_choice_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView textView = ViewUtil.findById(container, R.id.into_choice_4_count);
            textView.setVisibility(View.VISIBLE);
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_4_text);
            textViewChoice.setVisibility(View.VISIBLE);
            String choice = mTordObject.getGameAnswerChoiceTextReceived4();
            if (mTordObject.getGameAnswerReactionReceived4() > 0) {
                intoReactionView.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived4()));
            } else {
                intoReactionView.setVisibility(View.GONE);
            }
            imageViewReactionReceived1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateReceived4() > -1) {
                intoRateView.setImageResource(mTordObject.getGameAnswerRateReceived4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                intoRateView.setImageDrawable(null);
            }
            textViewChoice.setText(choice);
            ImageView into_choice_4_icon = ViewUtil.findById(container, R.id.into_choice_4_icon);
            into_choice_4_icon.setVisibility(View.VISIBLE);

        } else {
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_4_text);
            textViewChoice.setVisibility(View.GONE);
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_4);
            imageViewReactionReceived1.setVisibility(View.GONE);
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_4);
            intoReactionView.setVisibility(View.GONE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_4);
            intoRateView.setVisibility(View.GONE);
            TextView textView = ViewUtil.findById(container, R.id.into_choice_4_count);
            textView.setVisibility(View.GONE);
            ImageView into_choice_4 = ViewUtil.findById(container, R.id.into_choice_4);
            into_choice_4.setVisibility(View.GONE);
            ImageView into_choice_4_icon = ViewUtil.findById(container, R.id.into_choice_4_icon);
            into_choice_4_icon.setVisibility(View.GONE);
        }

        // Fifth received slot. It touches no choice icon view, unlike slots 1 to 4.
        if (mTordObject.getGameAnswerChoiceReceived5() > 0) {
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_5);
            imageViewReactionReceived1.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85)));
            imageViewReactionReceived1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(5, true);
                }
            });
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_5);
            intoReactionView.setVisibility(View.VISIBLE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_5);
            intoRateView.setVisibility(View.VISIBLE);
            ImageView into_choice_5 = ViewUtil.findById(container, R.id.into_choice_5);
            into_choice_5.setVisibility(View.VISIBLE);
            into_choice_5.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView textView = ViewUtil.findById(container, R.id.into_choice_5_count);
            textView.setVisibility(View.VISIBLE);
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_5_text);
            textViewChoice.setVisibility(View.VISIBLE);
            String choice = mTordObject.getGameAnswerChoiceTextReceived5();
            if (mTordObject.getGameAnswerReactionReceived5() > 0) {
                intoReactionView.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived5()));
            } else {
                intoReactionView.setVisibility(View.GONE);
            }
            imageViewReactionReceived1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateReceived5() > -1) {
                intoRateView.setImageResource(mTordObject.getGameAnswerRateReceived5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                intoRateView.setImageDrawable(null);
            }
            textViewChoice.setText(choice);
        } else {
            ImageView imageViewReactionReceived1 = ViewUtil.findById(container, R.id.into_message_5);
            imageViewReactionReceived1.setVisibility(View.GONE);
            ImageView intoReactionView = ViewUtil.findById(container, R.id.into_reaction_5);
            intoReactionView.setVisibility(View.GONE);
            ImageView intoRateView = ViewUtil.findById(container, R.id.into_rate_5);
            intoRateView.setVisibility(View.GONE);
            TextView textView = ViewUtil.findById(container, R.id.into_choice_5_count);
            textView.setVisibility(View.GONE);
            ImageView into_choice_1 = ViewUtil.findById(container, R.id.into_choice_5);
            into_choice_1.setVisibility(View.GONE);
            TextView textViewChoice = ViewUtil.findById(container, R.id.into_choice_5_text);
            textViewChoice.setVisibility(View.GONE);
        }
    }


    /**
     * Sent-side twin of loadReceivedHistory: the same five slots and rules, reading the Sent
     * fields and GameReactionMessage1 to 5, and opening showMessageHistory with received false. An
     * empty first slot shows 'no sent history'. It reads mTordObject, the copy held by the screen,
     * rather than a fresh row, and needs it to be set.
     */
    private void loadSentHistory(View view) {
        if (mTordObject.getGameAnswerChoiceSent1() > 0) {

            ImageView into_message_1 = ViewUtil.findById(view, R.id.into_message_1);
            into_message_1.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            into_message_1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    showMessageHistory(1, false);
                }
            });

            ImageView into_reaction_1 = ViewUtil.findById(view, R.id.into_reaction_1);
            into_reaction_1.setVisibility(View.VISIBLE);

            ImageView into_rate_1 = ViewUtil.findById(view, R.id.into_rate_1);
            into_rate_1.setVisibility(View.VISIBLE);

            ImageView into_choice_1 = ViewUtil.findById(view, R.id.into_choice_1);
            into_choice_1.setVisibility(View.VISIBLE);

            // Choice 1 picks the truth background; any other positive choice picks dare.
            into_choice_1.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    (mTordObject.getGameAnswerChoiceSent1() == 1) ?
                            R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_1_count = ViewUtil.findById(view, R.id.into_choice_1_count);
            into_choice_1_count.setVisibility(View.VISIBLE);

            TextView into_choice_1_text = ViewUtil.findById(view, R.id.into_choice_1_text);
            into_choice_1_text.setVisibility(View.VISIBLE);

            String choiceTextSent1 = mTordObject.getGameAnswerChoiceTextSent1();

            // A positive reaction shows its drawable; 0 or below hides the reaction icon.
            if (mTordObject.getGameAnswerReactionSent1() > 0) {
                into_reaction_1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent1()));
            } else {
                into_reaction_1.setVisibility(View.GONE);
            }

            // The message button is shown only when a reaction message exists, and hidden for an
            // empty or null one.
            into_message_1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage1()) ? View.GONE : View.VISIBLE);

            // A rate above -1 shows thumb up for 1 and thumb down for any other value; -1 or lower
            // clears the image while the view stays visible.
            if (mTordObject.getGameAnswerRateSent1() > -1) {
                into_rate_1.setImageResource((mTordObject.getGameAnswerRateSent1() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_1.setImageDrawable(null);
            }

            into_choice_1_text.setText(choiceTextSent1);

            ImageView into_choice_1_icon = ViewUtil.findById(view, R.id.into_choice_1_icon);
            into_choice_1_icon.setVisibility(View.VISIBLE);
        } else {
            // Empty first sent slot keeps its text visible with the empty message and keeps the
            // other views' space with INVISIBLE.
            TextView into_choice_1_text = ViewUtil.findById(view, R.id.into_choice_1_text);
            into_choice_1_text.setVisibility(View.VISIBLE);
            into_choice_1_text.setText(getString(R.string.no_sent_history));

            ImageView into_message_1 = ViewUtil.findById(view, R.id.into_message_1);
            into_message_1.setVisibility(View.GONE);

            ImageView into_reaction_1 = ViewUtil.findById(view, R.id.into_reaction_1);
            into_reaction_1.setVisibility(View.GONE);

            ImageView into_rate_1 = ViewUtil.findById(view, R.id.into_rate_1);
            into_rate_1.setVisibility(View.GONE);

            TextView into_choice_1_count = ViewUtil.findById(view, R.id.into_choice_1_count);
            into_choice_1_count.setVisibility(View.INVISIBLE);

            ImageView into_choice_1 = ViewUtil.findById(view, R.id.into_choice_1);
            into_choice_1.setVisibility(View.INVISIBLE);

            ImageView into_choice_1_icon = ViewUtil.findById(view, R.id.into_choice_1_icon);
            into_choice_1_icon.setVisibility(View.INVISIBLE);
        }

        // Slots 2 to 5 follow slot 1, with every view of an empty slot hidden.
        if (mTordObject.getGameAnswerChoiceSent2() > 0) {

            ImageView into_message_2 = ViewUtil.findById(view, R.id.into_message_2);
            into_message_2.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f), ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            into_message_2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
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
                    (mTordObject.getGameAnswerChoiceSent2() == 1) ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_2_count = ViewUtil.findById(view, R.id.into_choice_2_count);
            into_choice_2_count.setVisibility(View.VISIBLE);

            TextView into_choice_2_text = ViewUtil.findById(view, R.id.into_choice_2_text);
            into_choice_2_text.setVisibility(View.VISIBLE);

            String choiceTextSent2 = mTordObject.getGameAnswerChoiceTextSent2();

            Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
            Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());

            if (mTordObject.getGameAnswerReactionSent2() > 0) {
                into_reaction_2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent2()));
            } else {
                into_reaction_2.setVisibility(View.GONE);
            }

            into_message_2.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage2()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent2() > -1) {
                into_rate_2.setImageResource((mTordObject.getGameAnswerRateSent2() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_2.setImageDrawable(null);
            }

            into_choice_2_text.setText(choiceTextSent2);

            ImageView into_choice_2_icon = ViewUtil.findById(view, R.id.into_choice_2_icon);
            into_choice_2_icon.setVisibility(View.VISIBLE);

        } else {
            TextView into_choice_2_text = ViewUtil.findById(view, R.id.into_choice_2_text);
            into_choice_2_text.setVisibility(View.GONE);

            ImageView into_message_2 = ViewUtil.findById(view, R.id.into_message_2);
            into_message_2.setVisibility(View.GONE);

            ImageView into_reaction_2 = ViewUtil.findById(view, R.id.into_reaction_2);
            into_reaction_2.setVisibility(View.GONE);

            ImageView into_rate_2 = ViewUtil.findById(view, R.id.into_rate_2);
            into_rate_2.setVisibility(View.GONE);

            TextView into_choice_2_count = ViewUtil.findById(view, R.id.into_choice_2_count);
            into_choice_2_count.setVisibility(View.GONE);

            ImageView into_choice_2 = ViewUtil.findById(view, R.id.into_choice_2);
            into_choice_2.setVisibility(View.GONE);

            ImageView into_choice_2_icon = ViewUtil.findById(view, R.id.into_choice_2_icon);
            into_choice_2_icon.setVisibility(View.GONE);
        }

        // Third sent slot, same rules as slot 2.
        if (mTordObject.getGameAnswerChoiceSent3()> 0) {

            ImageView into_message_3 = ViewUtil.findById(view, R.id.into_message_3);
            into_message_3.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f), ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            into_message_3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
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
                    (mTordObject.getGameAnswerChoiceSent3() == 1) ?
                            R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_3_count = ViewUtil.findById(view, R.id.into_choice_3_count);
            into_choice_3_count.setVisibility(View.VISIBLE);

            TextView into_choice_3_text = ViewUtil.findById(view, R.id.into_choice_3_text);
            into_choice_3_text.setVisibility(View.VISIBLE);

            String choiceTextSent3 = mTordObject.getGameAnswerChoiceTextSent3();

            if (mTordObject.getGameAnswerReactionSent3() > 0) {
                into_reaction_3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent3()));
            } else {
                into_reaction_3.setVisibility(View.GONE);
            }

            into_message_3.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage3()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent3() > -1) {
                into_rate_3.setImageResource((mTordObject.getGameAnswerRateSent3() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_3.setImageDrawable(null);
            }

            into_choice_3_text.setText(choiceTextSent3);

            ImageView into_choice_3_icon = ViewUtil.findById(view, R.id.into_choice_3_icon);
            into_choice_3_icon.setVisibility(View.VISIBLE);

        } else {

            TextView into_choice_3_text = ViewUtil.findById(view, R.id.into_choice_3_text);
            into_choice_3_text.setVisibility(View.GONE);

            ImageView into_message_3 = ViewUtil.findById(view, R.id.into_message_3);
            into_message_3.setVisibility(View.GONE);

            ImageView into_reaction_3 = ViewUtil.findById(view, R.id.into_reaction_3);
            into_reaction_3.setVisibility(View.GONE);

            ImageView into_rate_3 = ViewUtil.findById(view, R.id.into_rate_3);
            into_rate_3.setVisibility(View.GONE);

            TextView into_choice_3_count = ViewUtil.findById(view, R.id.into_choice_3_count);
            into_choice_3_count.setVisibility(View.GONE);

            ImageView into_choice_3 = ViewUtil.findById(view, R.id.into_choice_3);
            into_choice_3.setVisibility(View.GONE);

            ImageView into_choice_3_icon = ViewUtil.findById(view, R.id.into_choice_3_icon);
            into_choice_3_icon.setVisibility(View.GONE);
        }

        // Fourth sent slot, same rules as slot 2.
        if (mTordObject.getGameAnswerChoiceSent4() > 0) {

            ImageView into_message_4 = ViewUtil.findById(view, R.id.into_message_4);
            into_message_4.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f), ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            into_message_4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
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
                    (mTordObject.getGameAnswerChoiceSent4() == 1) ?
                            R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_4_count = ViewUtil.findById(view, R.id.into_choice_4_count);
            into_choice_4_count.setVisibility(View.VISIBLE);

            TextView into_choice_4_text = ViewUtil.findById(view, R.id.into_choice_4_text);
            into_choice_4_text.setVisibility(View.VISIBLE);

            String choiceTextSent4 = mTordObject.getGameAnswerChoiceTextSent4();

            if (mTordObject.getGameAnswerReactionSent4() > 0) {
                into_reaction_4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent4()));
            } else {
                into_reaction_4.setVisibility(View.GONE);
            }

            into_message_4.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage4()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent4() > -1) {
                into_rate_4.setImageResource((mTordObject.getGameAnswerRateSent4() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_4.setImageDrawable(null);
            }

            into_choice_4_text.setText(choiceTextSent4);

            ImageView into_choice_4_icon = ViewUtil.findById(view, R.id.into_choice_4_icon);
            into_choice_4_icon.setVisibility(View.VISIBLE);

        } else {

            TextView into_choice_4_text = ViewUtil.findById(view, R.id.into_choice_4_text);
            into_choice_4_text.setVisibility(View.GONE);

            ImageView into_message_4 = ViewUtil.findById(view, R.id.into_message_4);
            into_message_4.setVisibility(View.GONE);

            ImageView into_reaction_4 = ViewUtil.findById(view, R.id.into_reaction_4);
            into_reaction_4.setVisibility(View.GONE);

            ImageView into_rate_4 = ViewUtil.findById(view, R.id.into_rate_4);
            into_rate_4.setVisibility(View.GONE);

            TextView into_choice_4_count = ViewUtil.findById(view, R.id.into_choice_4_count);
            into_choice_4_count.setVisibility(View.GONE);

            ImageView into_choice_4 = ViewUtil.findById(view, R.id.into_choice_4);
            into_choice_4.setVisibility(View.GONE);

            ImageView into_choice_4_icon = ViewUtil.findById(view, R.id.into_choice_4_icon);
            into_choice_4_icon.setVisibility(View.GONE);
        }

        // Fifth sent slot; like the received side it has no icon view to set.
        if (mTordObject.getGameAnswerChoiceSent5() > 0) {

            ImageView into_message_5 = ViewUtil.findById(view, R.id.into_message_5);
            into_message_5.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42f), ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)));

            into_message_5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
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
                    (mTordObject.getGameAnswerChoiceSent5() == 1) ?
                            R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_5_count = ViewUtil.findById(view, R.id.into_choice_5_count);
            into_choice_5_count.setVisibility(View.VISIBLE);

            TextView into_choice_5_text = ViewUtil.findById(view, R.id.into_choice_5_text);
            into_choice_5_text.setVisibility(View.VISIBLE);

            String choiceTextSent5 = mTordObject.getGameAnswerChoiceTextSent5();

            if (mTordObject.getGameAnswerReactionSent5() > 0) {
                into_reaction_5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent5()));
            } else {
                into_reaction_5.setVisibility(View.GONE);
            }

            into_message_5.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage5()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent5() > -1) {
                into_rate_5.setImageResource((mTordObject.getGameAnswerRateSent5() == 1) ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                into_rate_5.setImageDrawable(null);
            }

            into_choice_5_text.setText(choiceTextSent5);

        } else {

            ImageView into_message_5 = ViewUtil.findById(view, R.id.into_message_5);
            into_message_5.setVisibility(View.GONE);

            ImageView into_reaction_5 = ViewUtil.findById(view, R.id.into_reaction_5);
            into_reaction_5.setVisibility(View.GONE);

            ImageView into_rate_5 = ViewUtil.findById(view, R.id.into_rate_5);
            into_rate_5.setVisibility(View.GONE);

            TextView into_choice_5_count = ViewUtil.findById(view, R.id.into_choice_5_count);
            into_choice_5_count.setVisibility(View.GONE);

            ImageView into_choice_5 = ViewUtil.findById(view, R.id.into_choice_5);
            into_choice_5.setVisibility(View.GONE);

            TextView into_choice_5_text = ViewUtil.findById(view, R.id.into_choice_5_text);
            into_choice_5_text.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the game forward after viewing. It stops on a deleted recipient with a toast or a
     * blocked one with the block dialog, closes the screen if the row is gone, charges for a paid
     * banner reaction, then writes the new state and opens TordRateActivity.
     */
    private void onContinueClicked() {

        if (mTordObject == null) {
            return;
        }

        // Ensure user hasn't been deleted
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        // Blocked in either direction opens onBlockDialog, which offers unblocking or explains
        // that the other user blocked you.
        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }

        // The fresh row decides the placed reaction and is the copy handed to the next screen.
        TordObject passingTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (passingTordObject == null) {
            mFinishing = true;
            finish();
            return;
        }

        // Placed values above 30 belong to the banners. The loop finds the banner with that
        // option: a price of 0 passes free, a price above the local coin balance opens the store
        // and stops before any state changes, and otherwise the price is taken. Example: 10 coins
        // and a price of 4 leave 6 locally, and 4 goes to the scheduled deduct job.
        if (passingTordObject.getGameReactionPlaced() > 30) {

            for (int i = 0; i < mReactionAdapter.getBannerAdapter().getItemCount(); i++) {
                ReactionBannerObject object = (ReactionBannerObject) mReactionAdapter.getBannerAdapter().getItem(i);

                if (object == null) {
                    continue;
                }

                // Only the banner whose option matches the placed value is charged; the loop
                // breaks right after it, so at most one price is taken.
                if (object.getOption() == passingTordObject.getGameReactionPlaced()) {

                    int userCoins = Prefs.getInt("userCoins", 0);

                    int reactionPrice = object.getCredits();
                    if (reactionPrice == 0) {
                        break; // Free reaction.
                    }

                    if (userCoins < reactionPrice) {
                        showStore();
                        Toast.makeText(getApplicationContext(), R.string.into_snack_error_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;  // Prevent taking coins.
                    }

                    // The local balance drops first, so the coins are gone on this device even
                    // before the scheduled job runs.
                    Prefs.putInt("userCoins", (userCoins - reactionPrice));

                    // Run in background.
                    WorkLauncher.scheduleDeductCredits(reactionPrice);
                    break;
                }
            }
        }

        // Refresh timestamp
        helper.updateTordLastUpdatedTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime());
        // Set as not-rewinded
        helper.updateAnswerDareMediaRewinded(mTordObject.getGameId(), 0);
        // Update action
        helper.updateTordAction(mTordObject.getGameId(), 10);
        // Update recipients turn to 0
        helper.updateRecipientsTurn(mTordObject.getGameId(), 0);
        // Update game viewing status
        helper.updateGameViewingStatus(mTordObject.getGameId(), 1);

        // The five writes above set action 10 with the turn at 0, clear the rewind flag and set
        // viewing status 1, which keeps initData from starting the viewing wait again. mFinishing
        // keeps the forward slide set below.
        mFinishing = true;

        Intent intent = new Intent(getApplicationContext(), TordRateActivity.class);
        // passingTordObject was read before those writes, so the copy handed on still carries the
        // earlier action and turn.
        intent.putExtra("tordObject", passingTordObject);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        finish();
    }


    /**
     * Edits the reaction message attached to this game. The first tap only shows onHelpMessage,
     * whose OK calls back here once the flag is set, so the editor opens right after the help.
     * Later taps open a dialog prefilled with the stored message and limited to 250 characters.
     */
    private void onEditHolderClicked() {
        //****************************************
        //************Shared Preference********************
        //****************************************
        if (!Prefs.getBoolean("userHelpMessageTordGameFirstTime", false)) {
            onHelpMessage();
            Prefs.putBoolean("userHelpMessageTordGameFirstTime", true);
        } else {
            final LayoutInflater inflater = LayoutInflater.from(this);
            View rateView;

            // The large layout is chosen by the text size preference; both must hold the views
            // looked up below.
            boolean preferSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

            if (preferSize) {
                rateView = inflater.inflate(R.layout.into_view_enter_request_large, null);
            } else {
                rateView = inflater.inflate(R.layout.into_view_enter_request, null);
            }

            final AlertDialog.Builder builder;
            //****************************************
            //************Details Dialog********************
            //****************************************
            final int theme = R.style.MyDialogTheme;
            builder = new AlertDialog.Builder(this, theme);

            builder.setView(rateView);

            final TextView into_title = (TextView) ViewUtil.findById(rateView, R.id.into_title);
            final TextView into_limits_info = (TextView) ViewUtil.findById(rateView, R.id.into_limits_info);
            final TextView check_box_tord_text = (TextView) ViewUtil.findById(rateView, R.id.check_box_tord_text);
            final TextView check_box_chat_text = (TextView) ViewUtil.findById(rateView, R.id.check_box_chat_text);

            final AppCompatImageButton check_box_tord = (AppCompatImageButton) ViewUtil.findById(rateView, R.id.check_box_tord);
            final AppCompatImageButton check_box_chat = (AppCompatImageButton) ViewUtil.findById(rateView, R.id.check_box_chat);
            // The shared request layout is reused: its title and both check boxes with their
            // labels are hidden, leaving the description and the text field.
            into_title.setVisibility(View.GONE);
            check_box_chat_text.setVisibility(View.GONE);
            check_box_chat.setVisibility(View.GONE);
            check_box_tord_text.setVisibility(View.GONE);
            check_box_tord.setVisibility(View.GONE);


            final EditText into_limit = rateView.findViewById(R.id.into_limit);
            into_limit.setHint(getString(R.string.into_message_tord_hint));

            // Prefill places the cursor after the stored text, and the marker is shown to match.
            if (!TextUtils.isEmpty(mTordObject.getGameReactionMessage())) {
                mEditDone.setVisibility(View.VISIBLE);
                into_limit.setText(mTordObject.getGameReactionMessage());
                into_limit.setSelection(mTordObject.getGameReactionMessage().length());
            }

            // Capitalized first letter for the description; needs a username of at least one
            // character.
            String name = mTordObject.getRecipientUsername();
            String usernamePrefix = name.substring(0, 1).toUpperCase();
            name = usernamePrefix + name.substring(1);

            AlertDialog infoDialog;
            // The description names truth when the game's choice is 1 and dare for any other
            // value, followed by the capitalized username.
            into_limits_info.setText(getString(R.string.into_tord_message_desc,
                    mTordObject.getTordChoice() == 1 ? getString(R.string.into_btn_create_truth).toLowerCase() : getString(R.string.into_btn_create_dare).toLowerCase(),
                    name));

            // A tint failure is recorded to Crashlytics and the field keeps its default colors;
            // the dialog still opens.
            try {
                EditTextTint.applyColor(into_limit,
                        ContextCompat.getColor(DareViewingActivity.this, R.color.into_settings_location),
                        ContextCompat.getColor(DareViewingActivity.this, R.color.into_settings_location));
            } catch (EditTextTint.EditTextTintError e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // Empty handler here; the real positive action is set on the button after show, so the
            // dialog is not closed on every tap.
            builder.setPositiveButton(R.string.into_btn_add, (dialog, which) -> {

            }).setNegativeButton(R.string.into_btn_cancel, (dialog, which) -> {
                // Cancel with an emptied field also clears the stored message, just as saving an
                // empty one does; with text in the field, cancel keeps the stored value unchanged.
                if (into_limit.length() == 0) {
                    mEditDone.setVisibility(View.GONE);
                    helper.updateTordGameReactionmessage(mTordObject.getGameId(), "");
                    mTordObject.setGameReactionMessage("");
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

                }
                hideKeyboard(into_limit);
                dialog.cancel();
            });
            // The window background is set only when the dialog has a window, before it is shown.
            infoDialog = builder.create();
            if (infoDialog.getWindow() != null) {
                infoDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(DareViewingActivity.this, R.drawable.into_dialog_work));
            }
            infoDialog.show();

            // getButton returns the button only after show, which is why this lookup follows
            // infoDialog.show().
            Button positiveButton = infoDialog.getButton(AlertDialog.BUTTON_POSITIVE);

            // Replaces the default listener so the dialog stays open when the message is too long
            positiveButton.setOnClickListener(v -> {
                String reactionmessage = into_limit.getText().toString();
                // Empty text clears the message in the database and in the held copy, hides the
                // marker, refreshes the list entry and closes.
                if (reactionmessage.length() == 0) {
                    helper.updateTordGameReactionmessage(mTordObject.getGameId(), "");
                    mTordObject.setGameReactionMessage("");
                    mEditDone.setVisibility(View.GONE);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

                    hideKeyboard(into_limit);
                    infoDialog.dismiss();
                    return;
                }
                // Over 250 characters shows a toast and keeps the dialog open with the text
                // intact. Example: 251 characters are refused, 250 are saved.
                if (reactionmessage.length() > 250) {
                    Toast.makeText(DareViewingActivity.this, R.string.into_toast_enter_request_tord_length, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saved in both the database and mTordObject so later reads agree, and the game
                // list is asked to refresh this game.
                mEditDone.setVisibility(View.VISIBLE);
                helper.updateTordGameReactionmessage(mTordObject.getGameId(), reactionmessage);
                mTordObject.setGameReactionMessage(reactionmessage);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, mTordObject.getGameId());

                hideKeyboard(into_limit);
                infoDialog.dismiss();
            });
        }
    }

    //****************************************
    //************Private Function********************
    //****************************************

    private void onHelp() {
        // Help for the charged reactions, opened once from showReactionsIfNotPlaced when a charged
        // banner is the placed reaction. Only an OK button is added, which just closes it.
        final AlertDialog.Builder helpDialog;

        boolean preferSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

        int theme = R.style.MyDialogTheme;
        helpDialog = new AlertDialog.Builder(this, theme);

        final LayoutInflater hdi = LayoutInflater.from(this);
        View dialogView;
        if (preferSize) {
            dialogView = hdi.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            dialogView = hdi.inflate(R.layout.into_alert_view_dark, null);
        }

        final TextView title = (TextView) ViewUtil.findById(dialogView, R.id.into_title_error);
        title.setText(getString(R.string.into_premium_reaction_help_title));

        final TextView description = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error);
        description.setText(getString(R.string.into_premium_reaction_help_desc1));

        helpDialog.setView(dialogView);
        helpDialog.setPositiveButton(R.string.into_btn_okay, null);

        AlertDialog dialog = helpDialog.create();
        dialog.show();

        // Sizes follow the other dialogs: 14 or 15 dp on phones and 17 or 18 dp on either tablet
        // option, converted to pixels.
        float messageTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            messageTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            messageTextSize = AndroidUtilities.dp(messageTextSize);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            messageTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            messageTextSize = AndroidUtilities.dp(messageTextSize);
        }
        //****************************************
        //************Cancel Button********************
        //****************************************
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_btn_alert_cancel));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
    }

    /**
     * General help for this screen, opened once by initData: a title, two description lines in the
     * payout layout, and an OK that only closes.
     */
    private void onHelpGeneral() {
        AlertDialog.Builder helpDialog;

        boolean preferSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

        int theme = R.style.MyDialogTheme;
        helpDialog = new AlertDialog.Builder(this, theme);

        final LayoutInflater hdi = LayoutInflater.from(this);
        View dialogView;
        if (preferSize) {
            dialogView = hdi.inflate(R.layout.into_alert_view_dark_payout_large, null);
        } else {
            dialogView = hdi.inflate(R.layout.into_alert_view_dark_payout, null);
        }

        final TextView title = (TextView) ViewUtil.findById(dialogView, R.id.into_title_error);
        title.setText(getString(R.string.into_general_reaction_help_title));

        final TextView description1 = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error1);
        final TextView description2 = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error2);
        description1.setText(getString(R.string.into_general_reaction_help_desc1));
        description2.setText(getString(R.string.into_general_reaction_help_desc2));

        helpDialog.setView(dialogView);
        // OK has no listener, so closing it leads nowhere else.
        helpDialog.setPositiveButton(R.string.into_btn_okay, null);

        AlertDialog dialog = helpDialog.create();
        dialog.show();

        float messageTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            messageTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            messageTextSize = AndroidUtilities.dp(messageTextSize);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            messageTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            messageTextSize = AndroidUtilities.dp(messageTextSize);
        }
        //****************************************
        //************Cancel Button********************
        //****************************************
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_btn_alert_cancel));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
    }

    /**
     * Help for the reaction message. Its OK calls onEditHolderClicked, which now finds the flag
     * set and opens the editor, so help and editor appear one after the other.
     */
    private void onHelpMessage() {
        AlertDialog.Builder helpDialog;

        boolean preferSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

        int theme = R.style.MyDialogTheme;
        helpDialog = new AlertDialog.Builder(this, theme);

        final LayoutInflater hdi = LayoutInflater.from(this);
        View dialogView;
        if (preferSize) {
            dialogView = hdi.inflate(R.layout.into_alert_view_dark_payout_large, null);
        } else {
            dialogView = hdi.inflate(R.layout.into_alert_view_dark_payout, null);
        }

        final TextView title = (TextView) ViewUtil.findById(dialogView, R.id.into_title_error);
        title.setText(getString(R.string.into_message_reaction_help_title));

        final TextView description1 = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error1);
        final TextView description2 = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error2);
        description1.setText(getString(R.string.into_message_reaction_help_desc1));
        description2.setText(getString(R.string.into_message_reaction_help_desc2));

        helpDialog.setView(dialogView);
        // The flag is written by the caller right after this dialog opens, which is what makes the
        // callback open the editor instead of this help again.
        helpDialog.setPositiveButton(R.string.into_btn_okay, (dialog, which) -> onEditHolderClicked());

        AlertDialog dialog = helpDialog.create();
        dialog.show();

        float messageTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            messageTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            messageTextSize = AndroidUtilities.dp(messageTextSize);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            messageTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            messageTextSize = AndroidUtilities.dp(messageTextSize);
        }

        //****************************************
        //************Cancel Button********************
        //****************************************
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_btn_alert_cancel));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
    }


    /**
     * Opens the more sheet with session status, limits, likes, history, settings, favorite and end
     * rows. The sheet is shown first and then filled from a fresh row; if the row is gone the
     * sheet keeps its layout defaults.
     */
    private void onMoreClicked() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        final boolean largeSetting = Prefs.getBoolean("preferenceTextSizeLarge", false);

        View sheetView = getLayoutInflater().inflate(largeSetting ? R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);
        builder.setCustomView(sheetView);
        final BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        // The game id comes from the held copy; the fresh row read with it drives the session
        // status section.
        final int gameId = mTordObject.getGameId();
        final TordObject tord = helper.getTordObjectByGameId(gameId);
        if (tord == null) {
            return;
        }

        // The status row starts disabled and becomes tappable only for session status 1 or 2,
        // where it opens onRefundDialog.
        ConstraintLayout historyLayout = sheetView.findViewById(R.id.fragment_history_bottom_sheet_status);
        historyLayout.setEnabled(false);
        historyLayout.setOnClickListener(v -> onRefundDialog());

        // The status section is filled only when the game has a session id.
        if (!TextUtils.isEmpty(tord.getTordSessionId())) {
            TextView statusText = historyLayout.findViewById(R.id.statusText);
            ImageView statusBg = historyLayout.findViewById(R.id.statusBg);
            AppCompatImageView statusHelp = historyLayout.findViewById(R.id.statusHelp);
            if (tord.getTordSessionStatus() == 1 || tord.getTordSessionStatus() == 2) {
                historyLayout.setEnabled(true);
                statusHelp.setVisibility(View.VISIBLE);
            }
            // Label and color default to those of status 1; the branches below replace them.
            String statusString = getString(R.string.chatSession1);
            AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession1);
            statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession1));
            // Status 2, or status -1 for a user whose own profile type is 1, uses the second
            // color. The paid text is used only when that profile type is 1 and the status is not
            // -1. Example: type 1 with status 2 gives chatSessionPaid2, type 1 with status -1
            // gives chatSession2, type 0 with status 2 gives chatSession2.
            if (tord.getTordSessionStatus() == 2 || (Prefs.getInt("userProfileType", 0) == 1 && tord.getTordSessionStatus() == -1)) {
                statusString = getString(Prefs.getInt("userProfileType", 0) == 1 && tord.getTordSessionStatus() != -1? R.string.chatSessionPaid2 : R.string.chatSession2);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession2);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession2));
            } else if (tord.getTordSessionStatus() == 3) {
                statusString = getString(R.string.chatSession3);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession3);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession3));
            } else if (tord.getTordSessionStatus() == 4) {
                statusString = getString(R.string.chatSession4);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            } else if (tord.getTordSessionStatus() == 5) {
                statusString = getString(R.string.chatSession5);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            }

            statusText.setText(statusString);

            historyLayout.setVisibility(View.VISIBLE);
        }

        // The capitalized name is reused in the limits, likes and favorite labels; it needs at
        // least one character.
        String userName = mTordObject.getRecipientUsername();
        String limitName = userName.substring(0, 1).toUpperCase() + userName.substring(1);

        TextView limitsText = ViewUtil.findById(sheetView, R.id.limitsText);
        TextView likesText = ViewUtil.findById(sheetView, R.id.likesText);

        LinearLayout limitsLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likesLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_likes);

        // Limits and likes rows appear only when the recipient has text stored for them; each tap
        // opens its tag sheet and closes this one.
        if(!TextUtils.isEmpty(mTordObject.getRecipientLimits())){
            limitsText.setText(getString(R.string.chatLimits, limitName));
            limitsLayout.setVisibility(View.VISIBLE);
        } else {
            limitsLayout.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(mTordObject.getRecipientLikes())){
            likesText.setText(getString(R.string.chatLikes, limitName));
            likesLayout.setVisibility(View.VISIBLE);
        } else {
            likesLayout.setVisibility(View.GONE);
        }


        limitsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showLimits();
                bottomSheet.dismiss();
            }
        });

        likesLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showLikes();
                bottomSheet.dismiss();
            }
        });

        // History row opens the history sheet from the held copy.
        LinearLayout historyLayout1 = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_history);
        historyLayout1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Only the first sent and first received slots are checked; when both are 0 there
                // is no history yet and a toast is shown instead.
                if (mTordObject.getGameAnswerChoiceSent1() == 0 && mTordObject.getGameAnswerChoiceReceived1() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_no_history), Toast.LENGTH_SHORT).show();
                    return;
                }
                showHistory();
                bottomSheet.dismiss();
            }
        });

        LinearLayout settingsLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_settings);
        settingsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The more sheet is dismissed before the settings sheet opens, so only one sheet
                // is on screen.
                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        LinearLayout favoriteLayout =  ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_favourite);
        TextView favText = ViewUtil.findById(sheetView, R.id.favText);
        ImageView favIcon = ViewUtil.findById(sheetView, R.id.favIcon);
        // Read once when the sheet opens; each tap dismisses the sheet, so the captured value is
        // used for one toggle only.
        boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());
        favIcon.setImageResource(hasFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
        favText.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite, limitName) : getString(R.string.chatFavorite, limitName));

        favoriteLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Unfavoriting schedules the unfavorite job, deletes the local row and updates the
                // cached object. Favoriting schedules the favorite job, inserts the row and passes
                // the recipient's profile fields below to the favorite list.
                if (hasFavoritedByYou) {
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

                // The marker is set from the database after the write, not from the toggle, so it
                // matches what was stored.
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
                // Both the game list and the chat list are told to refresh entries for this
                // account.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());
                bottomSheet.dismiss();
            }
        });

        LinearLayout endLayout = sheetView.findViewById(R.id.fragment_history_bottom_sheet_delete);
        TextView endText = endLayout.findViewById(R.id.endText);

        // With a session id, a user of profile type 1 gets no end row, and other users see
        // 'complete session' in place of the layout's text.
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            if(Prefs.getInt("userProfileType", 0) == 1) {
                endLayout.setVisibility(View.GONE);
            } else {
                endText.setText(getString(R.string.completeSession));
            }
        }

        endLayout.setOnClickListener(v -> {
            // A session with a recipient of profile type 1 goes through completeTordSession and
            // the rating sheet. Anything else ends the game at once: notifications cancelled,
            // action 7 with ended reason 12, the delete job scheduled, lists refreshed, and the
            // screen closed.
            if (!TextUtils.isEmpty(mTordObject.getTordSessionId()) && mTordObject.getRecipientProfileType() == 1) {
                completeTordSession();
            } else {
                // Uses the fresh row read when the sheet opened for the notification ids and the
                // game id.
                notificationManager.cancel(tord.getGiftPurchaseCompletedNotificationId());
                notificationManager.cancel(tord.getInviteNotification());
                notificationManager.cancel(tord.getChoiceResponseNotification());
                notificationManager.cancel(tord.getGameTordRequestSkipSubmitNotification());
                notificationManager.cancel(tord.getInviteResponseNotification());
                notificationManager.cancel(tord.getPingNotification1());
                notificationManager.cancel(tord.getPingNotification2());
                notificationManager.cancel(tord.getPingNotification3());
                notificationManager.cancel(tord.getGameAnswerRateNotification());
                notificationManager.cancel(tord.getGameMirroredAnswerBgNotification());
                notificationManager.cancel(tord.getGameTordAskTruthNotification());
                notificationManager.cancel(tord.getGameTordAnswerTruthNotification());
                notificationManager.cancel(tord.getGameTordGiveDareNotification());
                notificationManager.cancel(tord.getGameTordPerformDareNotification());
                notificationManager.cancel(tord.getGameTordSkipNotification());
                notificationManager.cancel(tord.getGameTordRequestSkipNotification());
                notificationManager.cancel(tord.getGameTordRequestSkipResultNotification());
                notificationManager.cancel(tord.getGameTordForceSkipNotification());
                notificationManager.cancel(tord.getGameTordChoiceNotification());
                notificationManager.cancel(tord.getGameNextRoundNotification());
                notificationManager.cancel(tord.getGameEndedNotification());
                notificationManager.cancel(tord.getTordRefundingNotification());
                notificationManager.cancel(tord.getTordRefundedNotification());

                helper.updateAddNewEndedGame(tord.getGameId(), 1);
                helper.updateAddNewTordGame(tord.getGameId(), 0);
                helper.updateAddNewEndedGameViewed(2, 0);
                helper.updateInviteResponseStatus(tord.getGameId(), 1);
                helper.updateTordLastUpdatedTime(tord.getGameId(), AndroidUtilities.getCurrentTime());
                helper.updateTordAction(tord.getGameId(), 7);
                helper.updateGameEndedReason(tord.getGameId(), 12);
                WorkLauncher.scheduleTordDeleteGame(tord.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tord.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
                finish();
                bottomSheet.dismiss();
            }
        });
    }

    /**
     * The rewind button takes the same path as the view button; onViewDareClicked decides whether
     * opening is free, charged or refused.
     */
    private void onRewindClicked() {
        onViewDareClicked();
    }

    /**
     * Refreshes mTordObject from the database and opens the profile with request code 200;
     * onActivityResult closes this screen when that returns RESULT_OK.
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
    /**
     * Opens the dare answer media, or starts its download when the file is not on disk. It returns
     * early for a deleted or blocked recipient, a missing row, or an answer already rewound. An
     * answer already played opens again only when the rewindsInstantly1 preference is on and at
     * least 3 coins are left; otherwise PowersDialog is shown.
     */
    private void onViewDareClicked(){
        if (mTordObject == null) {
            return;
        }

        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }

        TordObject tord = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tord == null) {
            return;
        }

        // A rewound answer is refused with a toast; updateMedia shows the rewound label in that
        // state.
        if (tord.isRewinded()) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_rewinded, Toast.LENGTH_SHORT).show();
            return;
        }

        // Watching an already played dare again costs 3 coins
        if (tord.isPlayed()) {
            int userCredits = Prefs.getInt("userCoins", 0);
            // Coins are checked before the preference. With 2 coins the toast and the dialog both
            // appear; with 5 coins and the preference off only the dialog opens and nothing is
            // charged.
            if (userCredits < 3) {
                Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                showRewindsDialog();
                return;
            }
            if(Prefs.getInt("rewindsInstantly1", 0) == 0) {
                showRewindsDialog();
                return;
            } else {
                // With the preference on, 3 coins are taken locally and the same amount goes to
                // the scheduled deduct job before the media opens.
                Prefs.putInt("userCoins", userCredits -= 3);
                WorkLauncher.scheduleDeductCredits(3);
            }
        }

        // A file on disk opens straight in the viewer and the method returns, skipping the
        // download steps below.
        if (FileUtil.isFileExists(tord.getMediaFileName())) {
            ArrayList<Object> arrayList = new ArrayList<>();
            // The entry takes the next lastImageId and the stored path, orientation and video
            // flag; caption, camera flag and game id are copied onto it next.
            MediaController.PhotoEntry photoEntry = new MediaController.PhotoEntry(0, lastImageId--, 0L, tord.getMediaFileName(), tord.getOrientation(), tord.isVideo());
            photoEntry.caption = tord.getCaption();
            photoEntry.takenFromCamera = tord.isCamera() ? 1 : 0;
            photoEntry.gameId = tord.getGameId();
            // For video the duration and mute flag are added, and the thumbnail path only when
            // that file already exists.
            if (tord.isVideo()) {
                photoEntry.duration = tord.getVideoDuration();
                if (FileUtil.isFileExists(tord.getVideoThumbFileName())) {
                    photoEntry.thumbPath = tord.getVideoThumbFileName();
                }
                photoEntry.muted = tord.isMuted() ? 1 : 0;
            }
            arrayList.add(photoEntry);
            // A one-entry list opened at index 0 with this screen's provider.
            WatchMediaViewer.getInstance().openPhotoForSelect(arrayList, 0, 2, provider, this, null, true, false);
            return;
        } else {
            // No file: the download status and retry count are reset to 0 for each missing part,
            // so the watcher and the failure handler start a fresh budget. Video checks media and
            // thumbnail separately; an image resets only the media fields.
            if (tord.isVideo()) {
                String fileName = tord.getMediaFileName();
                String videoThumbFileName = tord.getVideoThumbFileName();
                Log.d(TAG, "FileName == " + fileName);
                Log.d(TAG, "thumbFileName == " + videoThumbFileName);

                if (!FileUtil.isFileExists(fileName)) {
                    Log.d(TAG, "fileName starting");
                    helper.updateAnswerDareMediaDownloadStatus(tord.getGameId(), 0);
                    helper.updateAnswerDareMediaDownloadRetries(tord.getGameId(), 0);
                }

                if (!FileUtil.isFileExists(videoThumbFileName)) {
                    Log.d(TAG, "thumbFileName starting");
                    helper.updateAnswerDareVideoThumbDownloadStatus(tord.getGameId(), 0);
                    helper.updateAnswerDareVideoThumbDownloadRetries(tord.getGameId(), 0);
                }
            } else {
                helper.updateAnswerDareMediaDownloadStatus(tord.getGameId(), 0);
                helper.updateAnswerDareMediaDownloadRetries(tord.getGameId(), 0);

            }
            // Redraws the button from the reset status before the network check answers.
            updateMedia();
        }

        // Final copy captured by the handler below, so the scheduling uses the row read at the
        // time of the tap.
        final TordObject tordObject = tord;
        // what == 1 means the network is available
        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                Log.d(TAG, "scheduleing.....");
                // Video schedules only the parts still missing, the thumbnail with the extra true
                // flag; an image always schedules its media.
                if (tordObject.isVideo()) {
                    if (!FileUtil.isFileExists(tordObject.getMediaFileName())) {
                        WorkLauncher.scheduleDownloadServiceDare(tordObject.getMediaUrl(), tordObject.getGameId());
                    }
                    if (!FileUtil.isFileExists(tordObject.getVideoThumbFileName())) {
                        WorkLauncher.scheduleDownloadServiceDare(tordObject.getVideoThumbUrl(), tordObject.getGameId(), true);
                    }
                }
                else {
                    WorkLauncher.scheduleDownloadServiceDare(tordObject.getMediaUrl(), tordObject.getGameId());
                }
            } else {
                // Without network the statuses go to 2, which updateMedia shows as the retry icon
                // with the failed label, and a toast explains why.
                if (tordObject.isVideo()) {
                    helper.updateAnswerDareMediaDownloadStatus(tordObject.getGameId(), 2);
                    helper.updateAnswerDareVideoThumbDownloadStatus(tordObject.getGameId(), 2);
                }
                else {
                    helper.updateAnswerDareMediaDownloadStatus(tordObject.getGameId(), 2);
                }
                updateMedia();
                Toast.makeText(getApplicationContext(), R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        // The network answer comes back as a message to mNetworkHandler1, whose what value picks
        // the branch above.
        NetworkUtils.isNetworkAvailable(mNetworkHandler1 );
        // The polling chain starts regardless of the network answer.
        addDownloadWatcher();
    }


	/**
	 * Same path as onViewDareClicked without the played check and charge. It is reached after
	 * onPowerComplete has already taken the coins, or from the first-time notice that follows that
	 * charge, so opening here costs nothing more. The rewound check still applies.
	 */
	private void onViewDareFromPowerDialog() {
		if (mTordObject == null) {
			return;
		}

		if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.into_toast_deleted,
							mTordObject.getRecipientUsername()),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
			onBlockDialog(mTordObject.getRecipientUsername(),
					mTordObject.getRecipientAcctId());
			return;
		}

		TordObject localTordObject = helper.getTordObjectByGameId(mTordObject
				.getGameId());
		if (localTordObject == null) {
			return;
		}

		// A rewound answer is still refused here, even after a paid power.
		if (localTordObject.isRewinded()) {
			Toast.makeText(getApplicationContext(), R.string.into_toast_rewinded, Toast.LENGTH_SHORT).show();
			return;
		}

		// If the media file exists, open it in the viewer.
		if (FileUtil.isFileExists(localTordObject.getMediaFileName())) {
			final ArrayList<Object> photos = new ArrayList<>();
			MediaController.PhotoEntry entry =
					new MediaController.PhotoEntry(0, lastImageId--, 0L,
							localTordObject.getMediaFileName(),
							localTordObject.getOrientation(),
							localTordObject.isVideo());
			entry.caption = localTordObject.getCaption();
			entry.takenFromCamera = localTordObject.isCamera() ? 1 : 0;

			entry.gameId = localTordObject.getGameId();

			if (localTordObject.isVideo()) {
				entry.duration = localTordObject.getVideoDuration();
				if (FileUtil.isFileExists(localTordObject.getVideoThumbFileName())) {
					entry.thumbPath = localTordObject.getVideoThumbFileName();
				}

				entry.muted = localTordObject.isMuted() ? 1 : 0;
			}

			photos.add(entry);

			WatchMediaViewer.getInstance().openPhotoForSelect(
					photos, 0,
					2,
					provider, this, null,
					true, false);

		} else {

			// No file: the same resets, redraw, network check and watcher as in onViewDareClicked,
			// for the parts still missing.
			if (localTordObject.isVideo()) {
				String fileName = localTordObject.getMediaFileName();
				String thumbFileName = localTordObject
						.getVideoThumbFileName();

				Log.d(TAG, "FileName == " + fileName);
				Log.d(TAG, "thumbFileName == " + thumbFileName);

				if (!FileUtil.isFileExists(fileName)) {
					Log.d(TAG, "fileName starting");

					helper.updateAnswerDareMediaDownloadStatus(
							localTordObject.getGameId(), 0);
					helper.updateAnswerDareMediaDownloadRetries(
							localTordObject.getGameId(), 0);
				}

				if (!FileUtil.isFileExists(thumbFileName)) {
					Log.d(TAG, "thumbFileName starting");
					helper.updateAnswerDareVideoThumbDownloadStatus(
							localTordObject.getGameId(), 0);
					helper.updateAnswerDareVideoThumbDownloadRetries(
							localTordObject.getGameId(), 0);
				}

			} else {
				helper.updateAnswerDareMediaDownloadStatus(
						localTordObject.getGameId(), 0);
				helper.updateAnswerDareMediaDownloadRetries(
						localTordObject.getGameId(), 0);
			}

			updateMedia();

			// Replaces any earlier handler in mNetworkHandler1; onDestroy clears whichever one is
			// current.
			mNetworkHandler1 = new Handler(message -> {
                if (message.what == 1) {
                    Log.d(TAG, "scheduleing.....");
                    if (localTordObject.isVideo()) {
                        if (!FileUtil
                                .isFileExists(localTordObject
                                        .getMediaFileName()))
                            WorkLauncher.scheduleDownloadServiceDare(
                                    localTordObject.getMediaUrl(),
                                    localTordObject.getGameId());

                        if (!FileUtil
                                .isFileExists(localTordObject
                                        .getVideoThumbFileName()))
                            WorkLauncher.scheduleDownloadServiceDare(
                                    localTordObject.getVideoThumbUrl(),
                                    localTordObject.getGameId(), true);
                    } else {
                        WorkLauncher
                                .scheduleDownloadServiceDare(
                                        localTordObject.getMediaUrl(),
                                        localTordObject.getGameId());
                    }

                } else {

                    if (localTordObject.isVideo()) {
                        helper.updateAnswerDareMediaDownloadStatus(
                                localTordObject.getGameId(), 2);
                        helper.updateAnswerDareVideoThumbDownloadStatus(
                                localTordObject.getGameId(), 2);
                    } else {
                        helper.updateAnswerDareMediaDownloadStatus(
                                localTordObject.getGameId(), 2);
                    }

                    updateMedia();

                    Toast.makeText(getApplicationContext(),
                            R.string.into_toast_no_internet,
                            Toast.LENGTH_SHORT).show();
                }

                return true;
            });
			NetworkUtils.isNetworkAvailable(mNetworkHandler1);

			// Polling starts after the network check is requested, as in onViewDareClicked.
			addDownloadWatcher();
		}
	}

	/**
	 * Shows the game's settings in a sheet: six AcceptTordObject rows built from the same six
	 * settings, differing only in their first argument, 1 to 6, and listed in that order.
	 */
	private void showGameSettings() {
		BottomSheet.Builder builder = new BottomSheet.Builder(this);
		builder.setUseHardwareLayer(false);
		builder.setApplyBottomPadding(false);
		builder.setApplyTopPadding(true);
		builder.setDimBehind(true);

		View sheetView = getLayoutInflater().inflate(
				R.layout.bottom_sheet_tord_game_settings, null);
		builder.setCustomView(sheetView);

		MultiStateView multiStateView = ViewUtil.findById(sheetView,
				R.id.into_multi_state);
		RecyclerView recyclerView = ViewUtil.findById(sheetView,
				R.id.into_recycler_view);

		// The settings come from the held copy, not a fresh row.
		int gameMode = mTordObject.getGameMode();
		int gamePlayStyle = mTordObject.getGamePlayStyle();
		int gameContent = mTordObject.getGameContent();
		int gameLives = mTordObject.getGameLives();

		int gameSkipping = mTordObject.getGameSkipping();
		int gameTimeLimit = mTordObject.getGameTimeLimit();

		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getApplicationContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);

		List<AcceptTordObject> settingsObjects = new ArrayList<>();
		settingsObjects.add(new AcceptTordObject(1, gameMode, gamePlayStyle,
				gameContent, gameLives, gameSkipping, gameTimeLimit));
		settingsObjects.add(new AcceptTordObject(2, gameMode, gamePlayStyle,
				gameContent, gameLives, gameSkipping, gameTimeLimit));
		settingsObjects.add(new AcceptTordObject(3, gameMode, gamePlayStyle,
				gameContent, gameLives, gameSkipping, gameTimeLimit));
		settingsObjects.add(new AcceptTordObject(4, gameMode, gamePlayStyle,
				gameContent, gameLives, gameSkipping, gameTimeLimit));
		settingsObjects.add(new AcceptTordObject(5, gameMode, gamePlayStyle,
				gameContent, gameLives, gameSkipping, gameTimeLimit));
		settingsObjects.add(new AcceptTordObject(6, gameMode, gamePlayStyle,
				gameContent, gameLives, gameSkipping, gameTimeLimit));

		GameSettingsAdapter gameSettingsAdapter = new GameSettingsAdapter(this,
				settingsObjects);
		recyclerView.setAdapter(gameSettingsAdapter);

		// The list is built in memory, so the state view goes straight to content with no loading
		// state.
		multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

		BottomSheet sheet = builder.create();
		sheet.setAllowNestedScroll(true);

		sheet.show();
		sheet.setBackgroundColor(ContextCompat.getColor(this,
				R.color.into_dare_bg_dark));
	}

	/**
	 * Shows the round history. Mode 2 with play style 2 hides the tabs and shows only the received
	 * side; every other game shows tabs, with the sent side loaded first and each tab change
	 * refilling the same views with the other side.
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

		boolean largeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

		int layout = largeTextSize ?
				R.layout.bottom_sheet_history_large :
				R.layout.bottom_sheet_history;

		View sheetView = getLayoutInflater().inflate(layout, null);
		builder.setCustomView(sheetView);

		TabLayout tabLayout = ViewUtil.findById(sheetView,
				R.id.into_tab_layout);

		// The same mode and play style test used for the round total decides whether tabs appear.
		if (mTordObject.getGameMode() == 2
				&& mTordObject.getGamePlayStyle() == 2) {
			tabLayout.setVisibility(View.GONE);

			loadReceivedHistory(sheetView);
		} else {
			tabLayout.setVisibility(View.VISIBLE);
			// Both sides write into the same view ids, so each tab switch refills every slot
			// instead of swapping views.
			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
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

			// The sent side is filled before the sheet is shown, matching the first tab.
			loadSentHistory(sheetView);
		}

		BottomSheet sheet = builder.create();

		sheet.show();
		sheet.setBackgroundColor(ContextCompat.getColor(this,
				R.color.into_settings_bg));
	}

	/**
	 * Splits the recipient's likes on commas into tags. The string is read from a fresh row; if
	 * the row is gone, nothing is shown. Example: 'music,travel' gives two tags, and spaces are
	 * kept, so 'a, b' gives 'a' and ' b'.
	 */
	private void showLikes() {

		BottomSheet.Builder builder = new BottomSheet.Builder(this);
		builder.setUseHardwareLayer(false);
		builder.setApplyBottomPadding(false);
		builder.setApplyTopPadding(true);
		builder.setDimBehind(true);

		boolean largeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

		int layout = largeTextSize ?
				R.layout.bottom_sheet_hashtag_large :
				R.layout.bottom_sheet_hashtag;

		View sheetView = getLayoutInflater().inflate(layout, null);
		builder.setCustomView(sheetView);

		TagContainerLayout tags = ViewUtil.findById(sheetView,
				R.id.into_tags);

		// The sheet is built before this lookup, but it is only created and shown after the row is
		// found.
		TordObject localTordObject = helper
				.getTordObjectByGameId(mTordObject.getGameId());
		if (localTordObject == null) {
			return;
		}

		String[] likes = localTordObject.getRecipientLikes().split(",");

		List<String> tagList = new ArrayList<>();
		Collections.addAll(tagList, likes);
		tags.setTags(tagList);

		BottomSheet sheet = builder.create();

		sheet.show();
		sheet.setBackgroundColor(ContextCompat.getColor(this,
				R.color.into_settings_bg_view));
	}

	/**
	 * Same as showLikes for the limits string, with the tags colored in the limits color before
	 * they are set.
	 */
	private void showLimits() {

		BottomSheet.Builder builder = new BottomSheet.Builder(this);
		builder.setUseHardwareLayer(false);
		builder.setApplyBottomPadding(false);
		builder.setApplyTopPadding(true);
		builder.setDimBehind(true);

		boolean largeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

		int layout = largeTextSize ?
				R.layout.bottom_sheet_hashtag_large :
				R.layout.bottom_sheet_hashtag;

		View sheetView = getLayoutInflater().inflate(layout, null);
		builder.setCustomView(sheetView);

		TagContainerLayout tags = ViewUtil.findById(sheetView,
				R.id.into_tags);

		tags.setTagBackgroundColor(ContextCompat.getColor(this,
				R.color.into_limits_dark));
		tags.setTagBorderColor(ContextCompat.getColor(this,
				R.color.into_limits_dark));

		TordObject localTordObject = helper
				.getTordObjectByGameId(mTordObject.getGameId());
		if (localTordObject == null) {
			return;
		}

		// Split on commas without trimming, so spaces after a comma stay in the tag text.
		String[] limits = localTordObject.getRecipientLimits().split(",");

		List<String> tagList = new ArrayList<>();
		Collections.addAll(tagList, limits);
		tags.setTags(tagList);

		BottomSheet sheet = builder.create();

		sheet.show();
		sheet.setBackgroundColor(ContextCompat.getColor(this,
				R.color.into_settings_bg_view));

	}

	/**
	 * Shows one stored reaction message in a sheet. position 1 to 5 picks the slot and received
	 * picks the side; any other position leaves the text empty. The message is read from a fresh
	 * row rather than mTordObject.
	 */
	private void showMessageHistory(int position, boolean received) {
		TordObject localTordObject = helper
				.getTordObjectByGameId(mTordObject.getGameId());
		if (localTordObject == null) {
			return;
		}

		String message = "";

		if (position == 1) {
			message = received ? localTordObject.getGameReactionMessageReceived1()
					: localTordObject.getGameReactionMessage1();
		} else if (position == 2) {
			message = received ? localTordObject.getGameReactionMessageReceived2()
					: localTordObject.getGameReactionMessage2();
		} else if (position == 3) {
			message = received ? localTordObject.getGameReactionMessageReceived3()
					: localTordObject.getGameReactionMessage3();
		} else if (position == 4) {
			message = received ? localTordObject.getGameReactionMessageReceived4()
					: localTordObject.getGameReactionMessage4();
		} else if (position == 5) {
			message = received ? localTordObject.getGameReactionMessageReceived5()
					: localTordObject.getGameReactionMessage5();
		}

		BottomSheet.Builder builder = new BottomSheet.Builder(this);
		builder.setUseHardwareLayer(false);
		builder.setApplyBottomPadding(false);
		builder.setApplyTopPadding(true);
		builder.setDimBehind(true);
		builder.setDimAmount(80);

		boolean largeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false);
		int layout = largeTextSize ?
				R.layout.bottom_sheet_message_large :
				R.layout.bottom_sheet_message;

		View sheetView = getLayoutInflater().inflate(layout, null);
		builder.setCustomView(sheetView);

		TextView desc = ViewUtil.findById(sheetView,
				R.id.into_expectation_desc);
		desc.setText(message);

		BottomSheet sheet = builder.create();

		sheet.show();
		sheet.setBackgroundColor(ContextCompat.getColor(this
						.getApplicationContext(),
				R.color.into_dare_bg));
	}


    /**
     * Builds the reaction packs sheet: four switches for packs 0 to 3, a lock icon and title for
     * each, and a horizontal list of each pack's banners. Packs 1 to 3 need an active
     * subscription. Turning a pack on stores it in userPremiumReactionoChoice, refreshes the
     * reaction grid with mShow and clears the placed reaction. The sheet is kept in bottomSheet so
     * it can be rebuilt after a subscription.
     */
    private void showPackages() {

        if (mTordObject == null) return;

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_emoticons_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_emoticons, null);
        }
        builder.setCustomView(view);

        AppCompatImageButton into_lock_0 = view.findViewById(R.id.into_lock_0);
        AppCompatImageButton into_lock_1 = view.findViewById(R.id.into_lock_1);
        AppCompatImageButton into_lock_2 = view.findViewById(R.id.into_lock_2);
        AppCompatImageButton into_lock_3 = view.findViewById(R.id.into_lock_3);

        // Pack 0 needs no subscription, so its lock only shows the unlocked toast.
        into_lock_0.setOnClickListener((v) -> {
            String reaction_pack = this.getString(R.string.into_package_0);
            Toast.makeText(getApplicationContext(),this.getString(R.string.into_toast_package_unlocked, reaction_pack), Toast.LENGTH_SHORT).show();
        });

        // Packs 1 to 3 send non-subscribers to SubscriptionActivity; subscribers get the same
        // unlocked toast.
        into_lock_1.setOnClickListener((v) -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            String reaction_pack = this.getString(R.string.into_package_1);
            Toast.makeText(getApplicationContext(),this.getString(R.string.into_toast_package_unlocked, reaction_pack), Toast.LENGTH_SHORT).show();
        });

        into_lock_2.setOnClickListener((v) -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            String reaction_pack = this.getString(R.string.into_package_2);
            Toast.makeText(getApplicationContext(),this.getString(R.string.into_toast_package_unlocked, reaction_pack), Toast.LENGTH_SHORT).show();
        });

        into_lock_3.setOnClickListener((v) -> {
            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            String reaction_pack = this.getString(R.string.into_package_3);
            Toast.makeText(getApplicationContext(),this.getString(R.string.into_toast_package_unlocked, reaction_pack), Toast.LENGTH_SHORT).show();
        });

        // Nested scrolling is turned off on the four lists so they do not scroll together with the
        // sheet.
        RecyclerView free_reactions_recycler_view = view.findViewById(R.id.into_recycler_view0);
        RecyclerView premium_package_recycler_view1 = view.findViewById(R.id.into_recycler_view1);
        RecyclerView premium_package_recycler_view2 = view.findViewById(R.id.into_recycler_view2);
        RecyclerView premium_package_recycler_view3 = view.findViewById(R.id.into_recycler_view3);


        free_reactions_recycler_view.setNestedScrollingEnabled(false);
        premium_package_recycler_view1.setNestedScrollingEnabled(false);
        premium_package_recycler_view2.setNestedScrollingEnabled(false);
        premium_package_recycler_view3.setNestedScrollingEnabled(false);

        TextView into_package_0 = view.findViewById(R.id.into_package_0);
        TextView into_package_1 = view.findViewById(R.id.into_package_1);
        TextView into_package_2 = view.findViewById(R.id.into_package_2);
        TextView into_package_3 = view.findViewById(R.id.into_package_3);

        SwitchCompat pack_lock_0 = view.findViewById(R.id.into_switch_lock_0);
        SwitchCompat pack_lock_1 = view.findViewById(R.id.into_switch_lock_1);
        SwitchCompat pack_lock_2 = view.findViewById(R.id.into_switch_lock_2);
        SwitchCompat pack_lock_3 = view.findViewById(R.id.into_switch_lock_3);

        // Initial states come from the stored choice and are set before the listeners are
        // attached, so this step neither writes the preference nor clears the placed reaction.
        // Values 4 and 5 leave every switch off; any other unlisted value leaves the layout
        // defaults.
        final int ps = Prefs.getInt("userPremiumReactionoChoice", 0);

        if (ps == 0) {//Free package
            pack_lock_0.setChecked(true);
            pack_lock_1.setChecked(false);
            pack_lock_2.setChecked(false);
            pack_lock_3.setChecked(false);
        } else if (ps == 1) {
            pack_lock_1.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_2.setChecked(false);
            pack_lock_3.setChecked(false);
        } else if (ps == 2) {
            pack_lock_2.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_1.setChecked(false);
            pack_lock_3.setChecked(false);
        } else if (ps == 3) {
            pack_lock_3.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_1.setChecked(false);
            pack_lock_2.setChecked(false);
        } else if (ps == 4 || ps == 5) {
            pack_lock_0.setChecked(false);
            pack_lock_1.setChecked(false);
            pack_lock_2.setChecked(false);
            pack_lock_3.setChecked(false);
        }

        // Subscribers see open lock icons tinted in the accent color on packs 1 to 3;
        // non-subscribers keep the layout's lock images.
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            into_lock_1.setImageResource(R.drawable.lock_open);
            into_lock_2.setImageResource(R.drawable.lock_open);
            into_lock_3.setImageResource(R.drawable.lock_open);

            into_lock_1.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            into_lock_2.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            into_lock_3.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        }

        // Checking one switch unchecks the other three; their listeners then take the else branch,
        // which does nothing because this switch is on. Unchecking the only switch left on turns
        // it back on. Example: with pack 2 on, turning pack 0 on stores 0 and clears pack 2
        // without it switching back.
        pack_lock_0.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                pack_lock_1.setChecked(false);
                pack_lock_2.setChecked(false);
                pack_lock_3.setChecked(false);

                //Store the selected reaction pack
                Prefs.putInt("userPremiumReactionoChoice", 0);

                // The grid refresh runs before the placed reaction is cleared in the database.
                if (mReactionAdapter != null) {
                    mReactionAdapter.setShow(mShow);
                    mReactionAdapter.refreshAdapter();
                }

                //If user previously placed a reaction and opted selected a different reaction,
                // unplace all reactions
                unCheckPremiumReactions();

            } else {
                //is the last to be unchecked? Dont proceed
                if (!pack_lock_1.isChecked() && !pack_lock_2.isChecked() && !pack_lock_3.isChecked()) {
                    // Turning this switch back on runs its listener again with isChecked true,
                    // which stores the same pack and clears the placed reaction again.
                    pack_lock_0.setChecked(true);
                }
            }
        });

        // Same rules as pack 0, with the subscription check first.
        pack_lock_1.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {

                // The subscription check runs before the other switches are touched, so a refused
                // pack leaves the previous one on and stores nothing.
                if (!Prefs.getBoolean("userSubscriptionActive", false)) {//subscription is not active
                    pack_lock_1.setChecked(false);
                    showMaskedPlus();
                    return;
                }

                pack_lock_0.setChecked(false);
                pack_lock_2.setChecked(false);
                pack_lock_3.setChecked(false);

                //Store the selected reaction pack
                Prefs.putInt("userPremiumReactionoChoice", 1);

                if (mReactionAdapter != null) {
                    mReactionAdapter.setShow(mShow);
                    mReactionAdapter.refreshAdapter();
                }

                //If user previously placed a reaction and opted selected a different reaction,
                // unplace all reactions
                unCheckPremiumReactions();

            } else {
                //is the last to be unchecked? Dont proceed
                if (!pack_lock_0.isChecked() && !pack_lock_2.isChecked() && !pack_lock_3.isChecked()) {
                    pack_lock_1.setChecked(true);
                }
            }
        });

        // Same rules as pack 1 for pack 2.
        pack_lock_2.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {

                if (!Prefs.getBoolean("userSubscriptionActive", false)) {//subscription is not active
                    pack_lock_2.setChecked(false);
                    showMaskedPlus();
                    return;
                }

                pack_lock_0.setChecked(false);
                pack_lock_1.setChecked(false);
                pack_lock_3.setChecked(false);

                //Store the selected reaction pack
                Prefs.putInt("userPremiumReactionoChoice", 2);

                if (mReactionAdapter != null) {
                    mReactionAdapter.setShow(mShow);
                    mReactionAdapter.refreshAdapter();
                }

                //If user previously placed a reaction and opted selected a different reaction,
                // unplace all reactions
                unCheckPremiumReactions();
            } else {
                //is the last to be unchecked? Dont proceed
                if (!pack_lock_0.isChecked() && !pack_lock_1.isChecked() && !pack_lock_3.isChecked()) {
                    pack_lock_2.setChecked(true);
                }
            }
        });

        // Same rules as pack 1 for pack 3.
        pack_lock_3.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {

                if (!Prefs.getBoolean("userSubscriptionActive", false)) {//subscription is not active
                    pack_lock_3.setChecked(false);
                    showMaskedPlus();
                    return;
                }

                pack_lock_0.setChecked(false);
                pack_lock_1.setChecked(false);
                pack_lock_2.setChecked(false);

                //Store the selected reaction pack
                Prefs.putInt("userPremiumReactionoChoice", 3);

                if (mReactionAdapter != null) {
                    mReactionAdapter.setShow(mShow);
                    mReactionAdapter.refreshAdapter();
                }

                //If user previously placed a reaction and opted selected a different reaction,
                // unplace all reactions
                unCheckPremiumReactions();
            } else {

                //is the last to be unchecked? Dont proceed
                if (!pack_lock_0.isChecked() && !pack_lock_1.isChecked() && !pack_lock_2.isChecked()) {
                    pack_lock_3.setChecked(true);
                }
            }
        });

        bottomSheet = builder.create();

        // Tapping a pack's title or any of its banners drives the same switches, so the listeners
        // above do the storing and clearing.
        into_package_0.setOnClickListener((v) -> {

            pack_lock_0.setChecked(true);
            pack_lock_1.setChecked(false);
            pack_lock_2.setChecked(false);
            pack_lock_3.setChecked(false);


        });

        into_package_1.setOnClickListener((v) -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            pack_lock_1.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_2.setChecked(false);
            pack_lock_3.setChecked(false);


        });


        into_package_2.setOnClickListener((v) -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            pack_lock_2.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_1.setChecked(false);
            pack_lock_3.setChecked(false);


        });


        into_package_3.setOnClickListener((v) -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            pack_lock_3.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_1.setChecked(false);
            pack_lock_2.setChecked(false);

        });

        // Banner rows are read per pack, 0 to 3, and each pack gets its own adapter and horizontal
        // list with 20 dp spacing.
        List<ReactionBannerObject> free_reactions_banner_objects = helper.getReactionBannerObjects(0);
        List<ReactionBannerObject> pink_package_reactions_banner_objects = helper.getReactionBannerObjects(1);
        List<ReactionBannerObject> yellow_package_reactions_banner_objects = helper.getReactionBannerObjects(2);
        List<ReactionBannerObject> blue_package_reactions_banner_objects = helper.getReactionBannerObjects(3);

        ReactionBannerAdapter free_package_reaction_adapter = new ReactionBannerAdapter(this, free_reactions_banner_objects, true, false);
        ReactionBannerAdapter pink_package_reaction_adapter = new ReactionBannerAdapter(this, pink_package_reactions_banner_objects, true, false);
        ReactionBannerAdapter yellow_package_reaction_adapter = new ReactionBannerAdapter(this, yellow_package_reactions_banner_objects, true, false);
        ReactionBannerAdapter blue_package_reaction_adapter = new ReactionBannerAdapter(this, blue_package_reactions_banner_objects, true, false);

        // The free pack's banners select pack 0 with no subscription check; the other three repeat
        // the check from their titles.
        free_package_reaction_adapter.setListener(item -> {

            pack_lock_0.setChecked(true);
            pack_lock_1.setChecked(false);
            pack_lock_2.setChecked(false);
            pack_lock_3.setChecked(false);

        });

        pink_package_reaction_adapter.setListener(item -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            pack_lock_1.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_2.setChecked(false);
            pack_lock_3.setChecked(false);

        });

        yellow_package_reaction_adapter.setListener(item -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            pack_lock_2.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_1.setChecked(false);
            pack_lock_3.setChecked(false);

        });

        blue_package_reaction_adapter.setListener(item -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                showMaskedPlus();
                return;
            }

            pack_lock_3.setChecked(true);
            pack_lock_0.setChecked(false);
            pack_lock_1.setChecked(false);
            pack_lock_2.setChecked(false);

        });


        LinearLayoutManager free_package_layout_manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        LinearLayoutManager pink_package_layout_manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        LinearLayoutManager yellow_package_layout_manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        LinearLayoutManager blue_package_layout_manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        free_reactions_recycler_view.setLayoutManager(free_package_layout_manager);
        free_reactions_recycler_view.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(20)));
        free_reactions_recycler_view.setHasFixedSize(true);
        free_reactions_recycler_view.setAdapter(free_package_reaction_adapter);

        premium_package_recycler_view1.setLayoutManager(pink_package_layout_manager);
        premium_package_recycler_view1.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(20)));
        premium_package_recycler_view1.setHasFixedSize(true);
        premium_package_recycler_view1.setAdapter(pink_package_reaction_adapter);

        premium_package_recycler_view2.setLayoutManager(yellow_package_layout_manager);
        premium_package_recycler_view2.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(20)));
        premium_package_recycler_view2.setHasFixedSize(true);
        premium_package_recycler_view2.setAdapter(yellow_package_reaction_adapter);

        premium_package_recycler_view3.setLayoutManager(blue_package_layout_manager);
        premium_package_recycler_view3.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(20)));
        premium_package_recycler_view3.setHasFixedSize(true);
        premium_package_recycler_view3.setAdapter(blue_package_reaction_adapter);

        // Nested scroll is allowed on the sheet so the horizontal lists inside it can be dragged.
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_bg_normal));
    }

    /**
     * Replaces the message and shows the dialog on the UI thread; since the dialog is not
     * cancelable, hideProgressBar or the code-0 timeout must close it.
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
     * Rating sheet for ending a paid session. Any dismissal, rated or not, reports the session
     * with schedulePaidCompleteTordService and then ends the game locally through
     * deleteTordSession. A count above 0 is sent as it is and a count of 0 is sent as 5.
     */
    private void showRateDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.into_view_rate_paid_profile_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.into_view_rate_paid_profile, null);
        }
        builder.setCustomView(view);

        // Shown before the listeners are attached and before the header is filled; the views are
        // updated in place afterwards.
        final BottomSheet alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        RatingBar rating_bar = view.findViewById(R.id.into_rate);
        // The dismiss listener is the only place the report and local ending happen, so closing
        // the sheet by any means finishes the session.
        alertDialog.setOnDismissListener(dialog -> {
            int rating_count = rating_bar.getCount() > 0 ? rating_bar.getCount() : 5;
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(), rating_count, 0);
            deleteTordSession();
        });

        // A rating change marks the session rated in the held copy and the database, then closes
        // the sheet 200 ms later, which runs the dismiss listener above.
        rating_bar.setOnRatingChangeListener((ratingBar, rating, fromUser) -> {
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            AndroidUtilities.runOnUIThread(alertDialog::dismiss, 200);
        });

        // Capitalized name for the title and description; needs at least one character.
        String username_ = mTordObject.getRecipientUsername();
        String capitalizedString = username_.substring(0, 1).toUpperCase() + username_.substring(1);

        TextView into_title = view.findViewById(R.id.into_title);
        into_title.setText(capitalizedString);

        TextView into_desc = view.findViewById(R.id.into_desc);
        into_desc.setText(getString(R.string.into_rate_paid_tord_profile, capitalizedString));

        int round_radius;
        String profile_url;
        String profile_img_dimen;
        // Avatar by tablet option: 0 uses the medium image with a 50 dp radius and '100_100', 1
        // the medium image with 70 dp and '140_140', and any other value the large image with 90
        // dp and '200_200'.
        if (AndroidUtilities.getTabletOption() == 0) {
            round_radius = AndroidUtilities.dp(50);
            profile_url = mTordObject.getRecipientProfileMedium();
            profile_img_dimen = "100_100";
        } else if (AndroidUtilities.getTabletOption() == 1) {
            round_radius = AndroidUtilities.dp(70);
            profile_url = mTordObject.getRecipientProfileMedium();
            profile_img_dimen = "140_140";
        } else {
            round_radius = AndroidUtilities.dp(90);
            profile_url = mTordObject.getRecipientProfileLarge();
            profile_img_dimen = "200_200";
        }

        BackupImageView profile_image_view = view.findViewById(R.id.into_profile_image);
        profile_image_view.setRoundRadius(round_radius);

        // Top-left pivot, matching the header avatar in initData.
        profile_image_view.setPivotX(0);
        profile_image_view.setPivotY(0);

        profile_image_view.setImage(
                profile_url,
                profile_img_dimen,
                ContextCompat.getDrawable(DareViewingActivity.this, R.drawable.into_avatar_placeholder_big)
        );

    }

    /**
     * Clears the placed reaction in the database by writing 0. It does not redraw the grid; the
     * callers in showPackages refresh the adapter just before calling it.
     */
    private void unCheckPremiumReactions() {

        int game_reaction_placed = 0;
        helper.updateYourGameReactionPlaced(mTordObject.getGameId(), game_reaction_placed);

    }

    /**
     * Syncs the checked and selected flags on the reaction and banner items with the stored placed
     * reaction, then redraws both lists. With a reaction placed, only its item is checked and
     * selected and every other item is cleared. With none placed, each item is checked when show
     * is true and unchecked otherwise, and none is selected.
     */
    private void showReactionsIfNotPlaced(boolean show) {

        // Stored before the early returns, so showPackages can reuse the value even when the
        // adapter is not ready yet.
        mShow = show;

        if (mTordObject == null || mReactionAdapter == null) return;

        //Load data from db for the latest changes
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        // A missing row leaves the flags as they were and skips the redraw.
        if (tordObject == null) return;

        if (mReactionAdapter.getBannerAdapter() != null) {

            for (int i = 0; i < mReactionAdapter.getBannerAdapter().getItemCount(); i++) {

                ReactionBannerObject banner_reaction_object = (ReactionBannerObject) mReactionAdapter.getBannerAdapter().getItem(i);

                if (banner_reaction_object == null) continue;

                //User has already place a reaction
                if (tordObject.getGameReactionPlaced() > 0) {

                    //This is the placed reaction
                    if (banner_reaction_object.getOption() == tordObject.getGameReactionPlaced()) {

                        // Example: placed 40 marks the banner with option 40 checked and selected,
                        // and every other banner gets checked 0 and selected 0.
                        banner_reaction_object.setChecked(1);
                        banner_reaction_object.setSelected(1);

                        //This is just one time help guide on how to use the newly added premium reactions
                        if (((banner_reaction_object.getPurchaseType() == 0 && banner_reaction_object.getCredits() > 0) || banner_reaction_object.getPurchaseType() == 1) && !Prefs.getBoolean("userUpdateNewReactionsFirstTime", false)) {
                            onHelp();

                            //Remember that the help guide was shown
                            Prefs.putBoolean("userUpdateNewReactionsFirstTime", true);
                        }
                        // continue skips the setSelected(0) below, so the placed item stays
                        // selected.
                        continue;
                    } else {
                        banner_reaction_object.setChecked(0);
                    }

                } else {
                    // No reaction placed: every banner follows show, so all are checked when show
                    // is true.
                    banner_reaction_object.setChecked(show ? 1 : 0);
                }

                banner_reaction_object.setSelected(0);
            }
        } else {
            // Without a banner adapter only the show flag is passed to the reaction adapter.
            mReactionAdapter.setShow(show);
        }


        // The free reactions get the same treatment as the banners, using their own option values.
        for (int i = 0; i < mReactionAdapter.getItemCount(); i++) {

            ReactionObject reaction_object = (ReactionObject) mReactionAdapter.getItem(i);

            if (reaction_object == null) continue;

            //User has already place a reaction
            if (tordObject.getGameReactionPlaced() > 0) {

                //This is the placed reaction
                if (reaction_object.getOption() == tordObject.getGameReactionPlaced()) {
                    reaction_object.setChecked(1);
                    reaction_object.setSelected(1);
                    continue;
                } else {
                    reaction_object.setChecked(0);
                }

            } else {
                reaction_object.setChecked(show ? 1 : 0);
            }
            reaction_object.setSelected(0);
        }

        // Both lists redraw from the updated item objects; nothing else rebuilds their data.
        mReactionAdapter.notifyDataSetChanged();

        if (mReactionAdapter.getBannerAdapter() != null) {
            mReactionAdapter.getBannerAdapter().notifyDataSetChanged();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window and hides its content
        // in the recent apps list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The layout follows the text size preference; both layouts must hold every view id bound
        // in initViews.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_viewing_dare_large : R.layout.activity_viewing_dare);

        // The lock checks run before any init step, so a locked app never loads the game, and
        // returning here leaves every field unset.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
            return;
        } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
            return;
        }

        // Order matters: views and mHandler first, the progress dialog before any block request,
        // drawables on the bound buttons, then initData, which fills them.
        initViews();
        initProgressDialog();
        initDrawables();
        initData(savedInstanceState);
    }

    /**
     * Redraws the answer and rewind buttons from a fresh row. Rewound and played both show the
     * rewind button and mark the reactions with showReactionsIfNotPlaced(true); rewound also sets
     * the rewound text. Otherwise the reactions are marked with false and the view button label
     * follows the file and download status.
     */
    private void updateMedia() {
        if (mTordObject == null) {
            return;
        }
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null)
            return;

        // Rewound comes first, so an answer that is both played and rewound shows the rewound
        // text.
        if (tordObject.isRewinded()) {
            mBtnDareAnswerHolder.setVisibility(View.INVISIBLE);
            mBtnDareRewind.setVisibility(View.VISIBLE);
            mBtnDareRewindText.setVisibility(View.VISIBLE);
            mBtnDareRewindIcon.setVisibility(View.VISIBLE);
            mBtnDareRewindText.setText(getString(R.string.into_btn_rewinded_text));
            showReactionsIfNotPlaced(true);
        } else if (tordObject.isPlayed()) {
            // The answer button is made INVISIBLE rather than GONE, keeping its layout space while
            // the rewind button shows.
            mBtnDareAnswerHolder.setVisibility(View.INVISIBLE);
            mBtnDareRewind.setVisibility(View.VISIBLE);
            mBtnDareRewindText.setVisibility(View.VISIBLE);
            mBtnDareRewindIcon.setVisibility(View.VISIBLE);
            showReactionsIfNotPlaced(true);
        } else {
            showReactionsIfNotPlaced(false);
            // Labels: file on disk shows View; without a file, status 0 shows the download label,
            // 1 the tap label, and 2 the retry icon with the failed label.
            int downloadStatus = tordObject.getMediaDownloadStatus();
            String path = tordObject.getMediaFileName();
            // Video and image take identical branches; a status other than 0 to 2 without a file
            // leaves the label and icon as they were.
            if (tordObject.isVideo()) {
                if (FileUtil.isFileExists(path)) {
                    mDareAnswerText.setText(getString(R.string.into_btn_view));
                    mDareAnswerIcon.setImageResource(R.drawable.into_ic_dares_view_answer);
                } else if (downloadStatus == 0) {
                    mDareAnswerText.setText(getString(R.string.into_btn_view_download));
                    mDareAnswerIcon.setImageResource(R.drawable.into_ic_dares_view_answer);
                } else if (downloadStatus == 1) {
                    if (FileUtil.isFileExists(path)) {
                        mDareAnswerText.setText(getString(R.string.into_btn_view));
                    } else {
                        mDareAnswerText.setText(getString(R.string.into_btn_view_download_tap));
                    }
                    mDareAnswerIcon.setImageResource(R.drawable.into_ic_dares_view_answer);
                } else if (downloadStatus == 2) {
                    mDareAnswerIcon.setImageResource(R.drawable.into_ic_dares_view_answer_retry);
                    mDareAnswerText.setText(getString(R.string.into_btn_view_download_failed));
                }
            } else {
                if (FileUtil.isFileExists(path)) {
                    mDareAnswerText.setText(getString(R.string.into_btn_view));
                    mDareAnswerIcon.setImageResource(R.drawable.into_ic_dares_view_answer);
                } else if (downloadStatus == 0) {
                    mDareAnswerText.setText(getString(R.string.into_btn_view_download));
                    mDareAnswerIcon.setImageResource(R.drawable.into_ic_dares_view_answer);
                } else if (downloadStatus == 1) {
                    if (FileUtil.isFileExists(path)) {
                        mDareAnswerText.setText(getString(R.string.into_btn_view));
                    } else {
                        mDareAnswerText.setText(getString(R.string.into_btn_view_download_tap));
                    }
                    mDareAnswerIcon.setImageResource(R.drawable.into_ic_dares_view_answer);
                } else if (downloadStatus == 2) {
                    mDareAnswerIcon.setImageResource(R.drawable.into_ic_dares_view_answer_retry);
                    mDareAnswerText.setText(getString(R.string.into_btn_view_download_failed));
                }

            }
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Handles each registered event. Game events carry the game id in args[0] and are ignored
        // for other games; the file events carry it in args[2].
        String path;
        // A ping for this game: in front, the user gets a toast naming the other player; otherwise
        // the screen closes.
        if (id == NotificationCenter.localTordPinged) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            if (isInFront) {
                String tordererName = mTordObject.getRecipientUsername();
                final String finalTordererName = tordererName.substring(0, 1).toUpperCase() + tordererName.substring(1);
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_ping, finalTordererName), Toast.LENGTH_SHORT).show();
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
            // A received ping only clears the game's three ping notifications.
            notificationManager.cancel(tordObject.getPingNotification1());
            notificationManager.cancel(tordObject.getPingNotification2());
            notificationManager.cancel(tordObject.getPingNotification3());
        } else if (id == NotificationCenter.localTordAnswerDareReceived) {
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
            // A received dare answer clears the perform-dare notification; the screen itself is
            // redrawn by the file events.
            notificationManager.cancel(tordObject.getGameTordPerformDareNotification());
        } else if (id == NotificationCenter.localTordGameEnded) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            // The toast shows in every case; the ended screen opens only when this screen is in
            // front and the row still exists, and otherwise the screen just closes.
            String tordererName = mTordObject.getRecipientUsername();
            final String finalTordererName = tordererName.substring(0, 1).toUpperCase() + tordererName.substring(1);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_game_ended, finalTordererName), Toast.LENGTH_SHORT).show();
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject != null) {
                if (isInFront) {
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
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            // A block request finished either way: the pending code-0 timeout is removed so it
            // cannot show a failure toast, and the progress dialog closes.
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.httpFileDidLoadedDare) {
            Log.d(TAG, "HttpFileDidLoadedDare");
            // args[1] is the loaded file path, used only for the log; the redraw below checks the
            // disk itself.
            path = (String) args[1];
            Log.d(TAG, "fileName == " + path);
            int gameId = (int) args[2];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            updateMedia();
        } else if (id == NotificationCenter.httpFileDidFailedLoadDare) {
            Log.d(TAG, "FAILEDDD - downloading");
            // Failure: args[0] is the URL, args[2] the game id and args[3] whether the file was
            // the thumbnail.
            String fileUrl = (String) args[0];
            int gameId = (int) args[2];
            boolean isThumb = (boolean) args[3];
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
            // videos get a longer retry budget than images and thumbnails
            final int maxRetries = (mTordObject.isVideo() ? 420 : 240);
            int retryLimit;
            // The stored count sets the status before it is increased: thumbnails fail over 240
            // tries, media over 420 for video and over 240 otherwise. Example: a video at count
            // 421 is marked 2 and stored as 422; at count 10 it is set back to 0 and stored as 11.
            if (isThumb) {
                retryLimit = tordObject.getVideoThumbDownloadRetries();
            } else {
                retryLimit = tordObject.getMediaDownloadRetries();
            }
            if (isThumb) {
                // The failed URL is saved back to the row, and MyHandler rebuilds its query before
                // the retry.
                helper.updateAnswerDareVideoThumbUrl(gameId, fileUrl);
                helper.updateDownloadMediaThumbStatus(gameId, ((retryLimit > 240) ? 2 : 0));
            } else {
                helper.updateAnswerDareMediaUrl(gameId, fileUrl);
                helper.updateAnswerDareMediaDownloadStatus(gameId, ((retryLimit > maxRetries) ? 2 : 0));
            }
            retryLimit++;

            if (isThumb) {
                helper.updateAnswerDareVideoThumbDownloadRetries(gameId, retryLimit);
            } else {
                helper.updateAnswerDareMediaDownloadRetries(gameId, retryLimit);
            }
            // Redraw after the status write, so a status of 2 shows the retry icon at once.
            updateMedia();

            // A retry is always queued 500 ms later as code 1, even after the status became 2;
            // arg2 carries the thumbnail flag as 1 or 0.
            Message message = Message.obtain();
            message.obj = fileUrl;
            message.arg1 = gameId;
            message.arg2 = (isThumb ? 1 : 0);
            message.what = 1;
            mHandler.sendMessageDelayed(message, 500);
        } else if (id == NotificationCenter.localDareAnswerViewingPlayed) {
            // Played and rewind-finished events both redraw from the stored row, switching the
            // buttons to the rewind state.
            updateMedia();
        } else if (id == NotificationCenter.localDareAnswerViewingRewindFinished) {
            updateMedia();
        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            if (mTordObject == null) {
                return;
            }
            int recipientId = (int) args[0];
            if (recipientId != mTordObject.getRecipientAcctId()) {
                return;
            }
            // The marker follows the database, not the event contents.
            mFavorite.setVisibility((helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE));
        } else if (id == NotificationCenter.localTordPaymentCompleted) {
            // Payment completion closes the payment dialog after 1200 ms, then opens
            // TordRateActivity with the stored row when in front, or just closes otherwise.
            int gameId = (int) args[0];
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            // isInFront is read when the delayed task runs, not when the event arrives.
            AndroidUtilities.runOnUIThread(() -> {
                dismissDialogFragmentSupport(PaymentDialogFragment.TAG);
                TordObject tordObject = helper.getTordObjectByGameId(gameId);
                if (tordObject != null) {
                    if (isInFront) {
                        mFinishing = true;
                        Intent intent = new Intent(getApplicationContext(), TordRateActivity.class);
                        intent.putExtra("tordObject", tordObject);
                        startActivity(intent);
                        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                        finish();
                    } else {
                        mFinishing = true;
                        finish();
                    }
                } else {
                    mFinishing = true;
                    finish();
                }
            }, 1200);
        } else if (id == NotificationCenter.localTordPaymentCompletedReceived) {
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
            // Only the payment notification for this game is cleared.
            notificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            // Rebuilds the packs sheet only if one was created earlier; showPackages then draws
            // the locks as open.
            if (bottomSheet != null) {
                bottomSheet.dismiss();
                showPackages();
            }
        } else if (id == NotificationCenter.localTordFinishActivity) {
            // Screens in front ignore this event, which is how a notification launch keeps itself
            // open while closing other instances.
            if (isInFront) {
                return;
            }
            mFinishing = true;
            finish();
        }
    }

    @Override
    public void finish() {
        // super.finish runs first; the back slide is applied only when no caller set mFinishing,
        // so screens that opened another with a forward slide keep it.
        super.finish();
        if (mFinishing) {
            return;
        }
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 200, the profile screen opened by onToolbarClicked, closes
        // this screen.
        if (resultCode != RESULT_OK || requestCode != 200) {
            return;
        }
        mFinishing = true;
        finish();
    }

    @Override
    public void onAnimationEnd() {
        // Puts the lives text back to full scale and opacity once the explosion animation ends.
        mIntoLivesText.setScaleX(1);
        mIntoLivesText.setScaleY(1);
        mIntoLivesText.setAlpha(1f);
    }

    @Override
    public void onBackPressed() {
        // As the task root, back opens MainActivity with the forward slide instead of leaving the
        // app.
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

    @Override
    public void onBannerItemClicked(ReactionBannerObject bannerObject) {
        // Ignored during the viewing wait while the Continue spinner shows. Tapping the placed
        // banner clears it when that banner is checked and places it again otherwise; any other
        // banner replaces the placed one. showReactionsIfNotPlaced(false) then redraws from the
        // database.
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

        // Example: placed 35 and a tap on the checked banner 35 writes 0; a tap on banner 40
        // writes 40.
        if (tordObject.getGameReactionPlaced() > 0 && tordObject.getGameReactionPlaced() == bannerObject.getOption()) {
            helper.updateYourGameReactionPlaced(tordObject.getGameId(), (bannerObject.isChecked() ? 0 : bannerObject.getOption()));
        } else {
            helper.updateYourGameReactionPlaced(tordObject.getGameId(), bannerObject.getOption());
        }
        showReactionsIfNotPlaced(false);
    }

    /**
     * Block dialog with three cases: blocked by the other user gives OK only and no request,
     * blocked by you gives unblock, and neither gives block. When both flags hold, the unblock
     * texts win because that check runs last, and the button sends an unblock.
     */
    public void onBlockDialog(String recipientUsername, int recipientAcctId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);

        final boolean hasBlockedYou = helper.hasUserBlockedYou(recipientAcctId);
        final boolean hasBeenBlockedByYou = helper.hasUserBeenBlockedByYou(recipientAcctId);
        // Capitalized name for the title, description and progress text; needs at least one
        // character.
        String mTordbackUsername = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);

        String title = getString(R.string.into_alert_block_user_name, mTordbackUsername);
        String desc = getString(R.string.into_alert_user_blocked_user_desc, mTordbackUsername);
        int buttonText = R.string.into_btn_block;
        if (hasBlockedYou) {
            title = getString(R.string.into_alert_user_blocked_not_by_you_title);
            desc = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            buttonText = R.string.into_btn_ok;
        }
        if (hasBeenBlockedByYou) {
            title = getString(R.string.into_alert_unblock_user_name, mTordbackUsername);
            desc = getString(R.string.into_alert_user_un_blocked_user_desc, mTordbackUsername);
            buttonText = R.string.into_btn_unblock;
        }
        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        mTitle.setText(title);
        TextView mError = ViewUtil.findById(view, R.id.into_desc_error);
        mError.setText(desc);

        final String finalMTordbackUsername = mTordbackUsername;
        builder.setPositiveButton(buttonText, (dialog, which) -> {
            // When the other user has blocked you and you have not blocked them, the button only
            // closes the dialog and sends no request.
            if (hasBlockedYou && !hasBeenBlockedByYou) {
                dialog.cancel();
            } else {
                // A progress dialog, a network check, then the block job with 0 to unblock and 1
                // to block. A code-0 message 30 seconds later reports failure unless a blocked
                // success or failure event removes it first.
                String title1 = getString(hasBeenBlockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, finalMTordbackUsername);
                showProgressBar(title1);
                mNetworkHandler2 = new Handler(msg -> {
                    if (msg.what == 1) {
                        Message message = Message.obtain();
                        message.what = 0;
                        mHandler.sendMessageDelayed(message, 30000);
                        WorkLauncher.scheduleBlockUser(recipientAcctId, (hasBeenBlockedByYou ? 0 : 1), finalMTordbackUsername);
                    } else {
                        hideProgressBar();
                        String errorMsg = getString(hasBeenBlockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, finalMTordbackUsername);
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                });
                // The network answer arrives as a message to mNetworkHandler2, which picks the
                // branch above.
                NetworkUtils.isNetworkAvailable(mNetworkHandler2);
            }
        });
        // When the other user has blocked you (and you have not blocked them), the dialog has no
        // cancel button; only OK is added.
        if (!hasBlockedYou || hasBeenBlockedByYou) {
            // Shown after build, where the buttons exist for styling; the negative button is
            // styled as cancel.
            builder.setNegativeButton(R.string.into_btn_cancel, null);
        }

        float textSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14));
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17));
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17));
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Holds the activity weakly so queued delayed messages do not keep a finished activity in
     * memory; each message is dropped once the activity is gone.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(DareViewingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * The message codes are 0 for a failed request (hide the progress bar and show a toast), 1
         * to schedule a dare download, 2 for one pass of the download watcher, and 3 for the end of
         * the viewing wait (Continue comes back).
         */
        @Override
        public void handleMessage(Message msg) {
            DareViewingActivity activity = (DareViewingActivity) mActivity.get();
            if (activity != null) {
                // Code 0 fires only when no blocked success or failure event arrived within the 30
                // seconds.
                if (msg.what == 0) {
                    activity.hideProgressBar();
                    Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    // msg.obj carries the URL, arg1 the game id and arg2 1 for the thumbnail, as
                    // set by the failure event.
                    String url = (String) msg.obj;
                    int mGameId = msg.arg1;
                    int fileType = msg.arg2;
                    // Replace any query with the current time in seconds so the URL is fetched fresh
                    String checkQuestion = url.contains("?") ? url.split("\\?")[0] : url;
                    // Example: 'a.mp4?x' at current time 1234567 becomes 'a.mp4?1234'.
                    checkQuestion = checkQuestion + "?" + (AndroidUtilities.getCurrentTime() / 1000);
                    if (fileType == 1) WorkLauncher.scheduleDownloadServiceDare(checkQuestion, mGameId, true);
                    else WorkLauncher.scheduleDownloadServiceDare(checkQuestion, mGameId);
                } else if (msg.what == 2) {
                    // One polling pass. A missing game or no downloading row ends the chain. Each
                    // pass without the file adds 1 to the stored media retry count and posts the
                    // next pass 500 ms later; once the count is over 420 for video or 240 for
                    // images the status becomes 2 and the chain ends. At 500 ms a pass, 240 passes
                    // take about two minutes.
                    if (activity.mTordObject == null) return;
                    final TordObject item = activity.helper.getDownloadingTordObjects(activity.mTordObject.getGameId());
                    if (item == null) return;
                    // The same counter is also raised by the failure event, so polling and failed
                    // downloads use up one shared budget.
                    if (item.isVideo()) {
                        int mRetries = item.getMediaDownloadRetries();
                        // A video past its budget marks both the media and the thumbnail as 2.
                        if (mRetries > 420) {
                            activity.helper.updateAnswerDareMediaDownloadStatus(item.getGameId(), 2);
                            activity.helper.updateAnswerDareVideoThumbDownloadStatus(item.getGameId(), 2);
                            activity.updateMedia();
                        } else {
                            // Finding the file ends the chain after one redraw.
                            if (FileUtil.isFileExists(item.getMediaFileName())) {
                                activity.updateMedia();
                                Log.d(TAG, "MESSAGE_DOWNLOAD_WATCHER MUST CONTINUES = FALSE");
                            } else {
                                mRetries += 1;
                                activity.helper.updateAnswerDareMediaDownloadRetries(item.getGameId(), mRetries);
                                Log.d(TAG, "MESSAGE_DOWNLOAD_WATCHER MUST CONTINUES = TRUE");
                                Message nextMessage = Message.obtain();
                                nextMessage.what = 2;
                                sendMessageDelayed(nextMessage, 500);
                            }
                        }
                    } else {
                        int mRetries = item.getMediaDownloadRetries();
                        if (mRetries > 240) {
                            activity.helper.updateAnswerDareMediaDownloadStatus(item.getGameId(), 2);
                            activity.updateMedia();
                        } else {
                            if (FileUtil.isFileExists(item.getMediaFileName())) {
                                activity.updateMedia();
                                Log.d(TAG, "MESSAGE_DOWNLOAD_WATCHER MUST CONTINUES = FALSE");
                            } else {
                                mRetries += 1;
                                activity.helper.updateAnswerDareMediaDownloadRetries(item.getGameId(), mRetries);
                                Log.d(TAG, "MESSAGE_DOWNLOAD_WATCHER MUST CONTINUES = TRUE");
                                Message nextMessage = Message.obtain();
                                nextMessage.what = 2;
                                sendMessageDelayed(nextMessage, 500);
                            }
                        }
                    }
                } else if (msg.what == 3) {
                    // End of the viewing wait: spinner off, label and icon back, button enabled.
                    activity.mProgressContinue.setVisibility(View.GONE);
                    activity.mBtnContinueText.setVisibility(View.VISIBLE);
                    activity.mBtnContinueIcon.setVisibility(View.VISIBLE);
                    activity.mBtnContinueHolder.setEnabled(true);
                }
            }
        }
    }

    /**
     * One-time notice after the first paid rewind from PowersDialog. type 2 sets the rewind text
     * and any other value sets null, which leaves the description empty. OK opens the dare without
     * a further charge; the dialog is cancelable, so back closes it with the dare unopened.
     */
    public void onCreditDialogAlert(final int type) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        @SuppressWarnings("ConstantConditions") View viewDialog = LayoutInflater.from(DareViewingActivity.this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(viewDialog);
        String errorTitle = getString(R.string.into_alert_auto_credit);
        String errorDesc = type == 2 ? getString(R.string.into_alert_auto_credit_desc_rewind) : null;
        ((TextView) ViewUtil.findById(viewDialog, R.id.into_title_error)).setText(errorTitle);
        ((TextView) ViewUtil.findById(viewDialog, R.id.into_desc_error)).setText(errorDesc);
        // The coins were already taken in onPowerComplete, so this uses the path that does not
        // charge.
        builder.setPositiveButton(R.string.into_btn_okay, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                onViewDareFromPowerDialog();
            }
        });
        builder.setCancelable(true);
        float txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
    }

    @Override
    protected void onDestroy() {
        // The viewer is released first, then each observer added in initViews is removed and
        // mHandler plus the four network handlers drop pending work before super.onDestroy.
        WatchMediaViewer.getInstance().destroyPhotoViewer();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerDareReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.httpFileDidLoadedDare);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.httpFileDidFailedLoadDare);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localDareAnswerViewingPlayed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localDareAnswerViewingRewindFinished);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPaymentCompleted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPaymentCompletedReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        // Removing all callbacks and messages stops the download watcher chain, retries and
        // timeouts that would otherwise run after the screen is gone.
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

    @Override
    public void onItemClicked(ReactionObject item) {
        // Same toggle as onBannerItemClicked for the free reaction grid: a tap on the placed and
        // checked item writes 0, any other tap writes the item's option. Taps are ignored while
        // the Continue spinner shows.
        if (mProgressContinue.getVisibility() == View.VISIBLE) return;
        if (mTordObject == null) return;
        final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) return;
        if (tordObject.getGameReactionPlaced() > 0 && tordObject.getGameReactionPlaced() == item.getOption()) {
            helper.updateYourGameReactionPlaced(tordObject.getGameId(), item.isChecked() ? 0 : item.getOption());

        } else {
            helper.updateYourGameReactionPlaced(tordObject.getGameId(), item.getOption());
        }
        showReactionsIfNotPlaced(false);
    }

    @Override
    public void onOpenStore() {
        // Adapter request to open the store, handled by showStore with a forward slide.
        showStore();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so events arriving while hidden close the screen instead of opening the
        // next one.
        isInFront = false;
        // With the app locked, every pause closes this screen.
        if (UserConfig.appLocked) finish();
        WatchMediaViewer.getInstance().onPause();
    }

    @Override
    public void onPowerComplete(final int type, int action, int value) {
        // Result of PowersDialog. Action 1 with type 2 costs 3 coins and other types cost 0. With
        // enough coins the price is taken locally and by the deduct job; the first paid rewind
        // turns on rewindsInstantly1 and shows the notice, and later ones open the dare at once.
        // Any other action sends type 2 to the store and other types to SubscriptionActivity.
        // Example: 5 coins and type 2 leave 2.
        dismissDialogFragmentSupport(PowersDialog.TAG);
        if (action == 1) {
            int currentCoins1 = Prefs.getInt("userCoins", 0);
            int powerCost = type == 2 ? 3 : 0;

            if (currentCoins1 < powerCost) {
                showStore(); //CreditsActivity
                Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
            } else {
                currentCoins1 = currentCoins1 - powerCost;
                Prefs.putInt("userCoins", currentCoins1);
                WorkLauncher.scheduleDeductCredits(powerCost);
                if (type == 2) {
                    // The preference set here lets onViewDareClicked charge and open directly next
                    // time instead of showing PowersDialog again.
                    if (!Prefs.getBoolean("rewindsInstantlyFirstTime1", false)) {
                        Prefs.putInt("rewindsInstantly1", 1);
                        onCreditDialogAlert(2);
                        Prefs.putBoolean("rewindsInstantlyFirstTime1", true);
                    } else {
                        onViewDareFromPowerDialog();
                    }
                }
            }
        } else {
            if (type == 2) {
                showStore();
            } else {
                showMaskedPlus();
            }
        }
    }

    /**
     * Shows the time left before the session's timeout. A recipient of profile type 1 uses the
     * refund timeout and other profiles the reply timeout; the wording also depends on whose turn
     * it is. The time left is the timeout minus the current time, formatted by formatTimeLeft.
     */
    public void onRefundDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View viewDialog = LayoutInflater.from(DareViewingActivity.this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(viewDialog);
        String errorTitle = getString(R.string.into_tord_session_refund_title);
        ((TextView) ViewUtil.findById(viewDialog, R.id.into_title_error)).setText(errorTitle);
        long leftMillis;
        String errorDesc_recipient = null, username = null;
        // Both branches build the same capitalized name, which needs at least one character.
        if (mTordObject.getRecipientProfileType() == 1) {
            username = mTordObject.getRecipientUsername();
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            leftMillis = mTordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();
            if (mTordObject.getRecipientsTurn() == 1) {
                errorDesc_recipient = getString(R.string.into_tord_session_refund_desc, username, AndroidUtilities.formatTimeLeft(leftMillis));
            } else {
                errorDesc_recipient = getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.formatTimeLeft(leftMillis));
            }
        } else {
            username = mTordObject.getRecipientUsername();
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            leftMillis = mTordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();
            if (mTordObject.getRecipientsTurn() == 0) {
                errorDesc_recipient = getString(R.string.into_tord_session_reply_desc, AndroidUtilities.formatTimeLeft(leftMillis), username);
            } else {
                errorDesc_recipient = getString(R.string.into_tord_session_reply_desc2, username, username, AndroidUtilities.formatTimeLeft(leftMillis), username);
            }
        }
        ((TextView) ViewUtil.findById(viewDialog, R.id.into_desc_error)).setText(errorDesc_recipient);
        builder.setPositiveButton(R.string.into_btn_okay, null);
        float txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called directly by initData with the saved bundle; it restores the game and repeats the
        // notification-launch handling based on the launching intent.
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
        // Marks the screen in front and resumes the viewer.
        isInFront = true;
        WatchMediaViewer.getInstance().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the held game copy under 'tordObject', the key initData and onRestoreInstanceState
        // read back.
        outState.putParcelable("tordObject", mTordObject);
        outState.putBoolean("notification", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShowSwitch(boolean value) {
        // Alpha 0 hides the switch from view while it keeps its layout space, and it takes no
        // taps while hidden.
        mSwitch.setAlpha(value ? 1.0f : 0.0f);
        mSwitch.setEnabled(value);
    }

    public void setRoundProgress(String iText) {
        // Writes the completed count in bold white followed by the total in the round color: ' /
        // 5' for mode 2 with play style 2, ' / 3' otherwise. Example: 2 traditional turns shows '2
        // / 3'. Size is 13 dp, 14 with large text, and 16 or 17 on tablets; it needs mTordObject
        // to be set.
        int txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        if (AndroidUtilities.getTabletOption() == 1) {
            txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        }
        SpannableBuilder spannableBuilder = new SpannableBuilder(this);
        spannableBuilder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.white)).setDpSize(txtSize).setFont("fonts/Poppins-Bold.ttf").apply().append(iText);
        spannableBuilder.clearStyle();
        spannableBuilder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_round)).setDpSize(txtSize).setFont("fonts/Poppins-Medium.ttf").apply().append((mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) ? " / 5" : " / 3");
        mRoundProgress.setText(spannableBuilder.build());

    }

    public void showMaskedPlus() {
        // Opens SubscriptionActivity over this screen with the forward slide; this screen stays
        // open underneath.
        startActivity(new Intent(DareViewingActivity.this, SubscriptionActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    public void showRewindsDialog() {
        // The tag lookup keeps a second PowersDialog from stacking on one already shown;
        // newInstance(2) matches the type 2 handled in onPowerComplete.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(PowersDialog.TAG) == null) {
            PowersDialog mDialog = PowersDialog.newInstance(2);
            showDialogFragmentSupport(mDialog, PowersDialog.TAG);
        }
    }

    public void showStore() {
        // Opens CreditsActivity over this screen with the forward slide, used when coins run
        // short.
        startActivity(new Intent(DareViewingActivity.this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }
}
