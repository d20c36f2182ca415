/*
 * Runs the screen where the local player answers a dare with one photo or video, showing the
 * partner's header, the dare text and the round counter from a TordObject. A picked attachment
 * becomes a ChatMediaObject. sendObject checks connectivity, compressPhoto shrinks images with
 * Tiny, compressVideo builds an FFmpeg command, and a WorkLauncher job uploads the result. Each
 * send marks the answer as pending in the local helper and arms a MyHandler timeout, which
 * NotificationCenter success or failure events cancel. Those events and checkActivityStatus choose
 * the next game screen, and mFinishing tells finish() whether to play the slide-back animation.
 */
package com.jalravio.activities.ui;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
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
import android.widget.Button;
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

import com.arthenica.mobileffmpeg.FFmpeg;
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
import com.jalravio.media.camera.components.ChatAttachAlertTord;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.media.video.trim.utils.CompressOption;
import com.jalravio.media.video.trim.utils.FileUtils;
import com.jalravio.media.video.trim.utils.TrimmerUtils;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.ChatMediaObject;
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
import com.zxy.tiny.Tiny;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Acts as a NotificationCenter delegate: initViews registers for the game events it reacts to and
 * onDestroy removes them. The helper, notificationManager and checkPermissionsResult members come
 * from BaseActivity. Most handlers re-read the stored game with helper.getTordObjectByGameId
 * before acting, because mTordObject is a snapshot taken from the intent or saved state and can
 * lag behind background updates.
 */
public class DareAnswerActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Log tag for the debug lines that print selection counts and the history reaction and rate
     * values.
     */
    public static final String TAG = "DareAnswerActivity";

    /**
     * Receives the connectivity result for the current send. sendObject creates a fresh one each
     * time and hands it to NetworkUtils.isNetworkAvailable. A message with what 1 lets the send go
     * on, and any other value aborts it with a toast. onDestroy clears its pending messages.
     */
    private Handler mNetworkHandler1;

    private RelativeLayout mAdTop;
    private ImageButton mBack;
    private TextView mUsername;
    private BackupImageView mProfilePhoto;
    private TextView mIntoLivesText;
    private TextView mRoundProgress;
    /**
     * Label of the answer button. A failed upload sets it to the try-again text, and the button
     * keeps that text until the screen is left.
     */
    private TextView mBtnAnswerText;
    private TextView mDareText;
    private ImageView mVerified;
    private ImageView mPaidProfile;
    private ImageButton mMore;
    /**
     * Favorite badge beside the partner's name. Its visibility is recomputed from
     * helper.hasBeenFavoritedByYou in initData, after the favorite toggle in the more sheet, and
     * on localTordUpdateFavorite for the same account.
     */
    private ImageView mFavorite;

    /**
     * Media picker sheet, built once by createChatAttachView during onCreate and reused for every
     * answer attempt. Each opening re-runs loadGalleryPhotos, setMaxSelectedPhotos(1, false) and
     * init before showDialog. onPause, onResume, the permission callback and onDestroy forward
     * lifecycle events to it.
     */
    private ChatAttachAlertTord chatAttachAlert;
    /**
     * Blocking progress dialog. initProgressDialog creates the first instance. showProgressBar
     * does nothing while this is null; otherwise it replaces the dialog with a freshly styled one.
     * hideProgressBar dismisses whichever instance is current.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Media of the last send attempt. sendObject stores it before the network check, so after a
     * failure the next tap on the answer area offers to resend it instead of opening the picker.
     * It is cleared on localTordAnswerDareSentSuccess or when the user picks create new. It
     * survives recreation through onSaveInstanceState.
     */
    private ChatMediaObject mCurrentMediaObject;

    /**
     * Timeout handler shared by every pending operation. The message's what code says which
     * operation timed out. The matching result notification removes that code's messages before
     * they fire.
     */
    private Handler mHandler;

    /**
     * Set just before finish() when the activity leaves because another screen was started, or
     * because of a game or lifecycle event; finish() then skips the slide-back transition. When it
     * stays false, as on a plain back press or after ending the game from the menu,
     * into_anim_slide_from_left and into_anim_slide_to_right play.
     */
    private boolean mFinishing;

    /**
     * Turns delayed timeout messages into failure handling. what 0 is the dare-answer upload,
     * armed by compressPhoto, execFFmpegBinary and initData with the game id as obj. what 1 is the
     * block or unblock job armed by onBlockDialog. what 2 and 3 are removed by the skip-request
     * and force-skip result notifications. A message arriving after the activity has been
     * collected is dropped by the null check in handleMessage.
     */
    private static class MyHandler extends Handler {

        // Using a weak reference means you won't prevent garbage collection
        private final WeakReference mActivity;
        MyHandler(DareAnswerActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Runs on the main looper, because the handler is created in initViews during onCreate.
         * Each case hides the progress dialog, cancels the matching WorkManager work and shows a
         * failure toast.
         */
        @Override public void handleMessage(android.os.Message msg) {
            DareAnswerActivity activity = (DareAnswerActivity) mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        activity.hideProgressBar();
                        // Timeout of a dare answer. Status -1 and time 0 clear the pending marker
                        // that initData checks on reopening, so the progress dialog is not
                        // restored. msg.obj is the boxed game id, hence the int cast.
                        activity.helper.updateGameAnswerDareStatus((int)msg.obj, -1);
                        activity.helper.updateGameAnswerDareStatusTime((int)msg.obj, 0L);
                        // Cancels the unique work named by the game id as a string; for example,
                        // game 412 cancels work "412".
                        WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
                        // Posting the failure event makes this activity's own
                        // didReceivedNotification remove any other pending what-0 messages, hide
                        // the dialog again and switch the button to the try-again text.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, msg.obj);
                        Toast.makeText(activity, activity.getString(R.string.into_toast_dare_answered_failed), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // Block and unblock jobs are cancelled by tag rather than by name, so
                        // every pending work item tagged blockUserService stops.
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // Cases 2 and 3 cancel the unique work named by msg.obj, then report the
                        // skip request or the force-skip decline as failed.
                        WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_dare_ask_skip_failed), Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_dare_force_skip_decline_failed), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    /**
     * Receives the connectivity result for a block or unblock request started from onBlockDialog;
     * onDestroy clears it.
     */
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;

    /**
     * Game snapshot for this screen, read from the "tordObject" extra or from saved state. Its
     * game id is the key for helper.getTordObjectByGameId and for filtering notifications. Apart
     * from the initial load, onToolbarClicked is where it is replaced with a fresher stored copy.
     */
    private TordObject mTordObject;
    /**
     * True while the activity is resumed. It stays true across onPause while the picker sheet is
     * showing, and is forced true when the screen is opened from a notification. Success and
     * game-ended events open the next screen only when this is true; otherwise the activity just
     * finishes.
     */
    private boolean isInFront;
    /**
     * Selected tab of the history sheet. Position 0 loads sent answers and any other position
     * loads received ones.
     */
    private int mHistoryPosition = 0;

    /**
     * Re-reads the stored game and compares its tord action with the snapshot's. A missing game
     * finishes the screen and an equal action leaves it open. A different action opens the screen
     * for the new action, passing the fresh object, and finishes this one. For example, stored
     * action 4 with recipientsTurn 0, skipping allowed and no skip used this question opens
     * TruthSkipActivity.
     */
    private void checkActivityStatus() {
        TordObject mAlternateObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (mAlternateObject == null) {
            mFinishing = true;
            finish();
            return;
        }
        if (mTordObject.getTordAction() != mAlternateObject.getTordAction()) {
            Intent mIntent;
            mFinishing = true;
            // Maps action codes to screens. Wherever recipientsTurn is checked, 0 opens the screen
            // where this user acts and any other value opens WaitTordActivity.
            switch (mAlternateObject.getTordAction()) {
                case 0:
                    mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    break;
                case 1:
                    if (mAlternateObject.getRecipientsTurn() == 0) {
                        mIntent = new Intent(getApplicationContext(), AcceptTordActivity.class);
                    } else {
                        mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 2:
                    if (mAlternateObject.getRecipientsTurn() == 0) {
                        mIntent = new Intent(getApplicationContext(), CreateTordActivity.class);
                    } else {
                        mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 3:
                    if (mAlternateObject.getRecipientsTurn() == 0) {
                        mIntent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                    } else {
                        mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 4:
                    if (mAlternateObject.getRecipientsTurn() == 0) {
                        // Skipping is offered only when the game allows it and no skip was used
                        // this question. With both flags at 1 the user must answer, and with
                        // skipping off the skip screen is never chosen.
                        boolean hasSkippedThisRound = mAlternateObject.getAcctIdSkipsUsedThisQuestion() == 1;
                        boolean allowSkipping = mAlternateObject.getGameSkipping() == 1;
                        if (allowSkipping && hasSkippedThisRound) {
                            mIntent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                        } else if (allowSkipping) {
                            mIntent = new Intent(getApplicationContext(), TruthSkipActivity.class);
                        } else {
                            mIntent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                        }
                    } else {
                        mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 5:
                    if (mAlternateObject.getRecipientsTurn() == 0) {
                        boolean hasSkippedThisRound = mAlternateObject.getAcctIdSkipsUsedThisQuestion() == 1;
                        boolean allowSkipping = mAlternateObject.getGameSkipping() == 1;
                        if (allowSkipping && hasSkippedThisRound) {
                            // Action 5 can route back to DareAnswerActivity: a new instance starts
                            // with the fresh object while this one finishes.
                            mIntent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                        } else if (allowSkipping) {
                            mIntent = new Intent(getApplicationContext(), DareSkipActivity.class);
                        } else {
                            mIntent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                        }
                    } else {
                        mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 6:
                    if (mAlternateObject.getRecipientsTurn() == 0) {
                        mIntent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                    } else {
                        mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 7:
                    mIntent = new Intent(getApplicationContext(), GameEndedActivity.class);
                    break;
                // For actions 8 and 9 the mirrored-waiting flag is checked before the turn, so a
                // value of 1 reopens the answer screen whatever recipientsTurn holds.
                case 8:
                    if (mAlternateObject.getGameMirroredRecipientWaiting() == 1) {
                        mIntent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    } else if (mAlternateObject.getRecipientsTurn() == 0) {
                        mIntent = new Intent(getApplicationContext(), TruthViewingActivity.class);
                    } else {
                        mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 9:
                    if (mAlternateObject.getGameMirroredRecipientWaiting() == 1) {
                        mIntent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    } else if (mAlternateObject.getRecipientsTurn() == 0) {
                        mIntent = new Intent(getApplicationContext(), DareViewingActivity.class);
                    } else {
                        mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 10:
                    if (mAlternateObject.getRecipientsTurn() == 0) {
                        mIntent = new Intent(getApplicationContext(), TordRateActivity.class);
                    } else {
                        mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 11:
                    if (mAlternateObject.getRecipientsTurn() == 0) {
                        mIntent = new Intent(getApplicationContext(), RoundCompletedActivity.class);
                    } else {
                        mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                case 12:
                    if (mAlternateObject.getRecipientsTurn() == 0) {
                        mIntent = new Intent(getApplicationContext(), SkipRequestedActivity.class);
                    } else {
                        mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                    break;
                // An unknown action yields no intent; the activity still finishes below without
                // opening another screen.
                default:
                    mIntent = null;
                    break;
            }
            if (mIntent != null) {
                mIntent.putExtra("tordObject", mAlternateObject);
                startActivity(mIntent);
                // mFinishing was set above, so the finish() that follows keeps this slide-in
                // transition instead of replacing it with the slide-back one.
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
            finish();
        }
    }

    /**
     * Asks for confirmation before ending a paid session. Yes opens showRateDialog, whose
     * dismissal completes the session remotely and then runs deleteTordSession. Cancel closes the
     * dialog with no change. Because the dialog cannot be cancelled, the user has to pick one of
     * the two buttons.
     */
    private void completeTordSession() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater mViewInflater = LayoutInflater.from(this);
        View mDialogView = mViewInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_paid_large : R.layout.into_alert_view_dark_paid, null);
        String username = mTordObject.getRecipientUsername();
        // Assumes a non-empty username: the first character is upper-cased and the rest kept, so
        // "sam" becomes "Sam". The same capitalisation is repeated wherever the partner's name is
        // shown.
        String partnerUserCap = username.substring(0, 1).toUpperCase() + username.substring(1);
        TextView mTitle = ViewUtil.findById(mDialogView, R.id.into_title_error);
        mTitle.setText(getString(R.string.into_tord_session_complete_title));
        TextView mDesc1 = ViewUtil.findById(mDialogView, R.id.into_desc_error1);
        TextView mDesc2 = ViewUtil.findById(mDialogView, R.id.into_desc_error2);
        TextView mDesc3 = ViewUtil.findById(mDialogView, R.id.into_desc_error3);
        // Only the third line gets the semibold face, loaded from the app's assets each time the
        // dialog opens.
        mDesc3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf"));
        mDesc1.setText(getString(R.string.into_tord_session_complete_desc1, partnerUserCap));
        mDesc2.setText(getString(R.string.into_tord_session_complete_desc2));
        mDesc3.setText(getString(R.string.into_tord_session_complete_desc3));
        mBuilder.setView(mDialogView);
        mBuilder.setPositiveButton(R.string.into_btn_yes, (dialog, which) -> showRateDialog());
        mBuilder.setNegativeButton(R.string.into_btn_cancel, null);
        mBuilder.setCancelable(false);
        final AlertDialog dialog = mBuilder.create();
        dialog.show();
        // Button text size is 14dp, or 15dp with the large-text preference; tablet options 1 and 2
        // both raise it to 17dp or 18dp. AndroidUtilities.dp yields pixels, which is why
        // setTextSize uses COMPLEX_UNIT_PX.
        float mSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(15) : AndroidUtilities.dp(14);
        if (AndroidUtilities.getTabletOption() == 1) {
            mSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(18) : AndroidUtilities.dp(17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            mSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(18) : AndroidUtilities.dp(17);
        }
        // getButton returns the buttons only once the dialog has been shown, so the styling has to
        // follow dialog.show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
    }


    /**
     * Builds the picker sheet once; later calls do nothing because chatAttachAlert is then
     * non-null. The delegate turns the first selected entry into a ChatMediaObject and passes it
     * to sendObject.
     */
    private void createChatAttachView() {
        if (chatAttachAlert == null) {
            chatAttachAlert = new ChatAttachAlertTord(this, this, true);
            chatAttachAlert.setDelegate(new ChatAttachAlertTord.ChatAttachViewDelegate() {
                // Any button other than 8 closes the sheet first. The selection maps are read
                // either way.
                @Override
                public void didPressedButton(int button, boolean arg) {
                    if (button != 8) {
                        chatAttachAlert.dismiss();
                    }
                    HashMap<Object, Object> selectedPhotos = chatAttachAlert.getSelectedPhotos();
                    ArrayList<Object> selectedPhotosOrder = chatAttachAlert.getSelectedPhotosOrder();
                    Log.d(TAG, "selectedPhotos == " + selectedPhotos.size());
                    Log.d(TAG, "selectedPhotosOrder == " + selectedPhotosOrder.size());
                    if (selectedPhotos.size() == 0) {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_no_media_selected, Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the first entry in selection order is sent. The picker is opened
                        // with setMaxSelectedPhotos(1, false), so there is normally one entry. A
                        // null entry for that key shows the generic error toast.
                        MediaController.PhotoEntry photoEntry = (MediaController.PhotoEntry) selectedPhotos.get(selectedPhotosOrder.get(0));
                        if (photoEntry != null) {
                            ChatMediaObject thumb = new ChatMediaObject();
                            String caption = photoEntry.caption != null ? photoEntry.caption.toString() : null;
                            // Video answers keep the original path and generate a thumbnail for
                            // the later Tiny step in compressVideo. Any positive ttl becomes a
                            // timer flag of 1. The muted flag comes from editedInfo, or is 0 when
                            // the clip was not edited.
                            if (photoEntry.isVideo) {
                                String thumbPath = AndroidUtilities.getVideoThumbNail(photoEntry.path);
                                thumb.mPath = photoEntry.path;
                                thumb.mVideoThumbPath = thumbPath;
                                thumb.mCaption = caption;
                                thumb.mTimer = photoEntry.ttl > 0 ? 1 : 0;
                                thumb.mVideo = 1;
                                thumb.mCamera = photoEntry.takenFromCamera;
                                thumb.mVideoEstimatedDuration = photoEntry.duration;
                                thumb.mVideoMuted = photoEntry.editedInfo != null ? photoEntry.editedInfo.muted : 0;
                                thumb.mDare = photoEntry.isDare ? 1 : 0;
                                thumb.mLocked = photoEntry.monetized;
                                thumb.mOrientation = photoEntry.orientation;
                                thumb.mVideoNeedConvert = 0;
                            } else {
                                // Photo answers prefer the edited imagePath over the original path
                                // and copy ttl as the timer value unchanged. mVideoMuted and
                                // mVideoEstimatedDuration are not set on this path.
                                thumb.mPath = photoEntry.imagePath != null ? photoEntry.imagePath : photoEntry.path;
                                thumb.mCaption = caption;
                                thumb.mTimer = photoEntry.ttl;
                                thumb.mVideo = 0;
                                thumb.mCamera = photoEntry.takenFromCamera;
                                thumb.mDare = photoEntry.isDare ? 1 : 0;
                                thumb.mLocked = photoEntry.monetized;
                                thumb.mOrientation = photoEntry.orientation;
                            }
                            sendObject(thumb);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void needEnterComment() {

                }

                @Override
                public void onCameraOpened() {

                }
            });
            chatAttachAlert.checkColors();
        }
    }

    /**
     * Locally ends a completed paid session and closes the screen; showRateDialog calls it when
     * the rating sheet is dismissed. It cancels every notification id stored for the game, then
     * updates the stored row with session status 3, the ended-game flags, action 7 and ended
     * reason 11. The two posts tell observers to drop the game from the active list and refresh
     * ended games. It returns at once when no snapshot is loaded.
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
        // Action 7 is the ended state that checkActivityStatus maps to GameEndedActivity. This
        // path records reason 11, while the menu's plain delete records 12.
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
        // mFinishing is not set here, so the slide-back transition plays.
        finish();
    }

    /**
     * Runs the FFmpeg command asynchronously and reacts in the callback. Success schedules the
     * upload of outputFile with the compressed thumbnail, and cancellation reports failure. Any
     * other return code deletes the partial output and retries once with tryAgain false, so there
     * are at most two runs before failure is reported. An exception while starting the run is
     * logged to Crashlytics and reported through the failure event and toast.
     */
    private void execFFmpegBinary(final String[] command, final boolean tryAgain, final String outputFile, final int gameId, final int isVideo, final int isMuted, final int sentFromCam, final int orientation, final int duration, final String thumbIt, final String caption) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = mTordObject.getGameId();
                    // Arms the what-0 timeout: 180000 ms for video and 90000 ms for photos. This
                    // method is reached only from compressVideo, so isVideo is 1 here and the
                    // delay is three minutes.
                    mHandler.sendMessageDelayed(msg, isVideo == 1 ? 180000 : 90000);
                    // Status 0 with a deadline of now plus the same delay records the pending
                    // send, so initData can show the progress dialog again if the screen is
                    // reopened before the deadline.
                    helper.updateGameAnswerDareStatus(mTordObject.getGameId(), 0);
                    helper.updateGameAnswerDareStatusTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime() + (isVideo == 1 ? 180000 : 90000));
                    WorkLauncher.scheduleTordAnswerDareService(gameId, isVideo, isMuted, sentFromCam, orientation, duration, outputFile, thumbIt, caption);
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    // A cancelled run reports failure straight away, without a retry.
                    hideProgressBar();
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, gameId);
                    Toast.makeText(this, getString(R.string.into_toast_dare_answered_failed), Toast.LENGTH_SHORT).show();
                } else {
                    if (tryAgain) {
                        // Retry once with the same command after removing the partial output
                        File mDeleteFile = new File(outputFile);
                        if (mDeleteFile.exists()) {
                            mDeleteFile.delete();
                        }
                        // The recursive call passes false, so a second non-success code falls to
                        // the branch below.
                        execFFmpegBinary(command, false, outputFile, gameId, isVideo, isMuted, sentFromCam, orientation, duration, thumbIt, caption);
                        return;
                    } else {
                        hideProgressBar();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, gameId);
                    }
                    // Reached only after the second failed run, because the retry branch returns
                    // before this line.
                    Toast.makeText(this, getString(R.string.into_toast_dare_answered_failed), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Starting the run can throw, for example on a bad command array; the failure event
            // and toast are still raised so the screen does not wait for the timeout.
            FirebaseCrashlytics.getInstance().recordException(e);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, gameId);
            Toast.makeText(this, getString(R.string.into_toast_dare_answered_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the FFmpeg argument list for the input, reading height, width and duration with
     * MediaMetadataRetriever. With an all-zero option and bitrate "0k", inputs at least 800 wide
     * are halved and encoded at 1M, and smaller ones keep their size at 400K. Otherwise the
     * option's size, frame rate and bitrate are used, and -y lets FFmpeg overwrite the output.
     * Each variant starts at 0 seconds, blanks the location metadata, encodes mpeg4 with a 48000
     * audio bitrate, two channels at 22050 Hz, and stops at the input's duration.
     */
    private String[] getCompressionCommand(CompressOption mCompressOption, final Uri mInPutUri, final String mOutPutPath) {
        String mCompressCommand[];
        int mInPutWidth, mInPutHeight;
        MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
        // The retriever gets the URI's string form. compressVideo passes a plain file path parsed
        // into a Uri, so this string is that path.
        mMediaMetadataRetriever.setDataSource(String.valueOf(mInPutUri));
        String mInPutH = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String mInPutW = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String mInPutD = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Released right after the three values are read; a failing release is ignored because the
        // strings are already extracted.
        try { mMediaMetadataRetriever.release(); } catch (Exception ignored) { }
        // Duration is the METADATA_KEY_DURATION value in milliseconds. Height and duration are
        // parsed without a fallback, so a missing value throws NumberFormatException, which the
        // catch in compressVideo turns into a failed send. The width first goes through
        // TrimmerUtils.clearNull and becomes 0 when that result is empty.
        long mInPutDuration = Long.parseLong(mInPutD);
        mInPutWidth = TrimmerUtils.clearNull(mInPutW).isEmpty() ? 0 : Integer.parseInt(mInPutW);
        mInPutHeight = Integer.parseInt(mInPutH);
        // The automatic branch applies only when width, height and bitrate are all unset.
        // compressVideo supplies concrete values, so its commands normally come from the else
        // branch.
        if (mCompressOption.getWidth() == 0 && mCompressOption.getHeight() == 0 && mCompressOption.getBitRate().equals("0k")) {
            // Example with an unset option: 1280x720 becomes 640x360 at 1M, while 640x480 stays
            // 640x480 at 400K.
            if (mInPutWidth >= 800) {
                mInPutWidth = mInPutWidth / 2;
                mInPutHeight = Integer.parseInt(mInPutH) / 2;
                mCompressCommand = new String[]{
                        "-noautorotate", "-ss", TrimmerUtils.formatCSeconds(0L), "-i", String.valueOf(mInPutUri),
                        "-metadata", "location=\"\"", "-metadata", "location-eng=\"\"", // Add metadata
                        "-s", mInPutWidth + "x" + mInPutHeight, "-r", "30",
                        "-vcodec", "mpeg4", "-b:v", "1M", "-b:a", "48000", "-ac", "2", "-ar", "22050",
                        "-t", TrimmerUtils.formatCSeconds(mInPutDuration), mOutPutPath};
            } else {
                mCompressCommand = new String[]{
                        "-noautorotate", "-ss", TrimmerUtils.formatCSeconds(0L), "-i", String.valueOf(mInPutUri),
                        "-metadata", "location=\"\"", "-metadata", "location-eng=\"\"", // Add metadata
                        "-s", mInPutWidth + "x" + mInPutHeight, "-r", "30",
                        "-vcodec", "mpeg4", "-b:v", "400K", "-b:a", "48000", "-ac", "2", "-ar", "22050",
                        "-t", TrimmerUtils.formatCSeconds(mInPutDuration), mOutPutPath};
            }
        } else {
            // Example from compressVideo: a 1920x1080 file of about 30 MB arrives with option
            // 960x540, 30 fps, "3M", giving "-s 960x540 -r 30" and "-b:v 3M".
            mCompressCommand = new String[]{
                    "-noautorotate", "-ss", TrimmerUtils.formatCSeconds(0L), "-y", "-i", String.valueOf(mInPutUri),
                    "-metadata", "location=\"\"", "-metadata", "location-eng=\"\"", // Add metadata
                    "-s", mCompressOption.getWidth() + "x" + mCompressOption.getHeight(), "-r", String.valueOf(mCompressOption.getFrameRate()),
                    "-vcodec", "mpeg4", "-b:v", mCompressOption.getBitRate(), "-b:a", "48000", "-ac", "2", "-ar", "22050",
                    "-t", TrimmerUtils.formatCSeconds(mInPutDuration), mOutPutPath};
        }
        return mCompressCommand;
    }

    /**
     * Dismisses on the UI thread because it is called from Tiny, FFmpeg and network callbacks as
     * well as from UI handlers. It only dismisses; the next showProgressBar builds a new dialog.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * The top ad container is kept hidden on this screen.
     */
    private void initAds() {
        mAdTop.setVisibility(View.GONE);
    }

    /**
     * Loads the game snapshot from saved state or the launching intent, clears this game's pending
     * notifications and checks the stored action. It then fills the header, dare text and round
     * counter. When the stored answer status shows a send still pending, it restores the progress
     * dialog and a timeout. With no snapshot, the views keep their layout defaults.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                mTordObject = getIntent().getExtras().getParcelable("tordObject");
                // A launch from a notification counts as in front immediately, and
                // localTordFinishActivity is posted so game screens that are not in front finish.
                // This activity ignores that event because isInFront is already true.
                if (getIntent().hasExtra("notification")) {
                    isInFront = true;
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
                }
            }
        }
        // Clears the notifications for this game that this screen replaces, such as pings, turn
        // prompts, skips and the game-ended notice. The gift, invite, choice-response,
        // skip-submit, answer-rate and refund notifications are not touched here.
        if (mTordObject != null) {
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
            // checkActivityStatus may start another screen and finish this one, but the code below
            // still runs and fills the views of the finishing activity.
            checkActivityStatus();
            String username = mTordObject.getRecipientUsername();
            String partnerUserCap = username.substring(0, 1).toUpperCase() + username.substring(1);
            mUsername.setText(partnerUserCap);
            // Avatar size key and corner radius are 48_48 with 20dp on phones, and 60_60 with 20 ×
            // 1.125 = 22.5dp for any tablet option above 0.
            String imageSize = "48_48";
            int cornerRadius = AndroidUtilities.dp(20);
            if (AndroidUtilities.getTabletOption() > 0) {
                cornerRadius = AndroidUtilities.dp(20 * 1.125f);
                imageSize = "60_60";
            }
            mProfilePhoto.setRoundRadius(cornerRadius);
            mProfilePhoto.setPivotX(0);
            mProfilePhoto.setPivotY(0);
            // Shows the normal small photo when the alwaysShowNSFW preference is 1 (its default)
            // or when the profile is not flagged NSFW. The NSFW variant is used only when the
            // preference is off and the flag is 1.
            mProfilePhoto.setImage(Prefs.getInt("alwaysShowNSFW", 1) == 1 || mTordObject.getRecipientProfileIsNSFW() != 1 ? mTordObject.getRecipientProfileSmall() : mTordObject.getRecipientProfileNSFW(), imageSize, ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));
            // The lives counter appears only in games with lives enabled, that is, a value of 1.
            if (mTordObject.getGameLives() == 1) {
                mIntoLivesText.setVisibility(View.VISIBLE);
                mIntoLivesText.setText(String.valueOf(mTordObject.getAcctIdLivesLeft()));
            }
            mDareText.setText(mTordObject.getGameAskDareText());
            // The paid badge is nested under the verified check, so an unverified paid profile
            // shows neither badge.
            if (mTordObject.getRecipientVerified() == 1) {
                mVerified.setVisibility(View.VISIBLE);
                if (mTordObject.getRecipientProfileType() == 1) {
                    mPaidProfile.setVisibility(View.VISIBLE);
                }
            }
            if (helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
                mFavorite.setVisibility(View.VISIBLE);
            }
            // Mirrored games (mode 2 with play style 2) count mirrored turns, which
            // setRoundProgress shows out of 5. Other games use traditional turns out of 3.
            String value = String.valueOf(mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2 ? mTordObject.getGameMirroredTotalCompletedTurns() : mTordObject.getGameTraditionalTotalCompletedTurns());
            setRoundProgress(value);
            setEditInfoReminder();
            // A status of 0 whose deadline is still ahead means an earlier send has not been
            // confirmed. The progress dialog comes back and a what-0 timeout of 90000 ms is armed,
            // whatever time remains before the stored deadline. With status -1 or a passed
            // deadline, the screen opens idle.
            if (AndroidUtilities.getCurrentTime() < mTordObject.getGameAnswerDareStatusTime() && mTordObject.getGameAnswerDareStatus() == 0) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(msg, 90000);
                showProgressBar(getString(R.string.into_progress_dialog_sending_media), false);
            }
        }
    }

    /**
     * Both buttons get circular selectors 42dp wide. Two separate drawables are built so the
     * buttons do not share one drawable's bounds and pressed state.
     */
    private void initDrawables() {
        Drawable mCircleBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        Drawable mCircleBackground2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(mCircleBackground);
        mMore.setBackground(mCircleBackground2);
    }

    /**
     * Creates the initial dialog, styled for tord by text size and tablet option; tablet options 1
     * and 2 both use the tablet_1 styles. It is not shown here, but it must exist before
     * showProgressBar runs, since that method acts only on a non-null dialog.
     */
    private void initProgressDialog() {
        int mStyle = R.style.into_progress_style_tord;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            mStyle = R.style.into_progress_style_tord_large;
        }
        if (AndroidUtilities.getTabletOption() == 1) {
            mStyle = R.style.into_progress_style_tablet_1_tord;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                mStyle = R.style.into_progress_style_tablet_1_tord_large;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            mStyle = R.style.into_progress_style_tablet_1_tord;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                mStyle = R.style.into_progress_style_tablet_1_tord_large;
            }
        }

        mProgressDialog = new ProgressDialog(this, mStyle);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Creates mHandler first, since initData may post a timeout to it, then binds views and click
     * targets and registers for every notification this screen handles. The toolbar and the avatar
     * both open the partner's profile.
     */
    private void initViews() {
        mHandler = new MyHandler(this);
        mAdTop = findViewById(R.id.into_ad_top);
        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> onBackPressed());
        mUsername = findViewById(R.id.into_username);
        View mToolbar = findViewById(R.id.into_toolbar);
        mToolbar.setOnClickListener(v -> onToolbarClicked());
        mProfilePhoto = findViewById(R.id.into_image);
        mProfilePhoto.setOnClickListener(v -> onToolbarClicked());
        mIntoLivesText = findViewById(R.id.into_lives_text);
        mRoundProgress = findViewById(R.id.into_round_progress);
        mBtnAnswerText = findViewById(R.id.into_btn_answer_text);
        ConstraintLayout mRespondHolder = findViewById(R.id.into_btn_answer_holder);
        mRespondHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onAnswerHolderClicked();
            }
        });
        mDareText = findViewById(R.id.into_dare_text);
        mVerified = findViewById(R.id.verified_indicator);
        mFavorite = findViewById(R.id.favorite_indicator);
        mPaidProfile = findViewById(R.id.into_profile_verified);
        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(v -> onMoreClicked());

        // Each registration here needs a matching removeObserver in onDestroy, so a new event must
        // be added in both places.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAcceptTordReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAskDareReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerDare);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerDareReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSubmitTordReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerDareSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerDareSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerTruthSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerTruthSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAskRequestedSkipSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAskRequestedSkipSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordForceSkipSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordForceSkipSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerBg);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordInviteAccepted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Fills the five rows of the history sheet from the received-answer fields. A row whose choice
     * is above 0 shows its choice icon, answer text, reaction and rate. If there is reaction
     * message text, it also shows a message button that opens showMessageHistory(n, true). An
     * empty first row shows the no_received_history text and hides its icons with INVISIBLE,
     * keeping their space; empty rows 2 to 5 use GONE.
     */
    private void loadReceivedHistory(View sheetView) {
        // Choice 1 uses the truth background and any other positive value uses the dare one. A
        // reaction of 0 or less hides the reaction icon. A rate of -1 clears the icon, 1
        // shows thumbs up, and other values show thumbs down.
        if (mTordObject.getGameAnswerChoiceReceived1() > 0) {
            // The message button gets a 42dp circular selector with a transparent fill.
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_1);
            Drawable mCircleBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage.setBackground(mCircleBackground);
            mMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, true);
                }
            });
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_1);
            mReaction.setVisibility(View.VISIBLE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_1);
            mRate.setVisibility(View.VISIBLE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_1);
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_1_count);
            mCount.setVisibility(View.VISIBLE);
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_1_text);
            mResponse.setVisibility(View.VISIBLE);
            String itemResponse = mTordObject.getGameAnswerChoiceTextReceived1();
            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                mReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived1()));
            } else {
                mReaction.setVisibility(View.GONE);
            }
            // The message button is shown only when there is message text.
            mMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateReceived1() > -1) {
                mRate.setImageResource(mTordObject.getGameAnswerRateReceived1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate.setImageDrawable(null);
            }
            mResponse.setText(itemResponse);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_1_icon);
            mTick.setVisibility(View.VISIBLE);
        } else {
            // Slot 1 keeps its text visible to carry the empty-history message, and its icons use
            // INVISIBLE so the row keeps its height.
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_1_text);
            mResponse.setVisibility(View.VISIBLE);
            mResponse.setText(getString(R.string.no_received_history));
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_1);
            mMessage.setVisibility(View.GONE);
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_1);
            mReaction.setVisibility(View.GONE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_1);
            mRate.setVisibility(View.GONE);
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_1_count);
            mCount.setVisibility(View.INVISIBLE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_1);
            mIcon.setVisibility(View.INVISIBLE);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_1_icon);
            mTick.setVisibility(View.INVISIBLE);
        }
        // Rows 2 to 4 repeat the slot 1 logic with their own getters and view ids, and are removed
        // with GONE when empty.
        if (mTordObject.getGameAnswerChoiceReceived2() > 0) {
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_2);
            Drawable mCircleBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage.setBackground(mCircleBackground);
            mMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, true);
                }
            });
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_2);
            mReaction.setVisibility(View.VISIBLE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_2);
            mRate.setVisibility(View.VISIBLE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_2);
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_2_count);
            mCount.setVisibility(View.VISIBLE);
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_2_text);
            mResponse.setVisibility(View.VISIBLE);
            String itemResponse = mTordObject.getGameAnswerChoiceTextReceived2();
            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());
            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                mReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived2()));
            } else {
                mReaction.setVisibility(View.GONE);
            }
            mMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateReceived2() > -1) {
                mRate.setImageResource(mTordObject.getGameAnswerRateReceived2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate.setImageDrawable(null);
            }
            mResponse.setText(itemResponse);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_2_icon);
            mTick.setVisibility(View.VISIBLE);
        } else {
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_2_text);
            mResponse.setVisibility(View.GONE);
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_2);
            mMessage.setVisibility(View.GONE);
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_2);
            mReaction.setVisibility(View.GONE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_2);
            mRate.setVisibility(View.GONE);
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_2_count);
            mCount.setVisibility(View.GONE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_2);
            mIcon.setVisibility(View.GONE);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_2_icon);
            mTick.setVisibility(View.GONE);
        }
        if (mTordObject.getGameAnswerChoiceReceived3() > 0) {
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_3);
            Drawable mCircleBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage.setBackground(mCircleBackground);
            mMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, true);
                }
            });
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_3);
            mReaction.setVisibility(View.VISIBLE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_3);
            mRate.setVisibility(View.VISIBLE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_3);
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_3_count);
            mCount.setVisibility(View.VISIBLE);
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_3_text);
            mResponse.setVisibility(View.VISIBLE);
            String itemResponse = mTordObject.getGameAnswerChoiceTextReceived3();
            if (mTordObject.getGameAnswerReactionReceived3() > 0) {
                mReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived3()));
            } else {
                mReaction.setVisibility(View.GONE);
            }
            mMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateReceived3() > -1) {
                mRate.setImageResource(mTordObject.getGameAnswerRateReceived3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate.setImageDrawable(null);
            }
            mResponse.setText(itemResponse);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_3_icon);
            mTick.setVisibility(View.VISIBLE);
        } else {
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_3_text);
            mResponse.setVisibility(View.GONE);
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_3);
            mMessage.setVisibility(View.GONE);
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_3);
            mReaction.setVisibility(View.GONE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_3);
            mRate.setVisibility(View.GONE);
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_3_count);
            mCount.setVisibility(View.GONE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_3);
            mIcon.setVisibility(View.GONE);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_3_icon);
            mTick.setVisibility(View.GONE);
        }
        if (mTordObject.getGameAnswerChoiceReceived4() > 0) {
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_4);
            Drawable mCircleBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage.setBackground(mCircleBackground);
            mMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, true);
                }
            });
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_4);
            mReaction.setVisibility(View.VISIBLE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_4);
            mRate.setVisibility(View.VISIBLE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_4);
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_4_count);
            mCount.setVisibility(View.VISIBLE);
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_4_text);
            mResponse.setVisibility(View.VISIBLE);
            String itemResponse = mTordObject.getGameAnswerChoiceTextReceived4();
            if (mTordObject.getGameAnswerReactionReceived4() > 0) {
                mReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived4()));
            } else {
                mReaction.setVisibility(View.GONE);
            }
            mMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateReceived4() > -1) {
                mRate.setImageResource(mTordObject.getGameAnswerRateReceived4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate.setImageDrawable(null);
            }
            mResponse.setText(itemResponse);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_4_icon);
            mTick.setVisibility(View.VISIBLE);
        } else {
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_4_text);
            mResponse.setVisibility(View.GONE);
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_4);
            mMessage.setVisibility(View.GONE);
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_4);
            mReaction.setVisibility(View.GONE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_4);
            mRate.setVisibility(View.GONE);
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_4_count);
            mCount.setVisibility(View.GONE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_4);
            mIcon.setVisibility(View.GONE);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_4_icon);
            mTick.setVisibility(View.GONE);
        }
        // Row 5 has no tick icon, so neither branch toggles one for it.
        if (mTordObject.getGameAnswerChoiceReceived5() > 0) {
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_5);
            Drawable mCircleBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage.setBackground(mCircleBackground);
            mMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, true);
                }
            });
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_5);
            mReaction.setVisibility(View.VISIBLE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_5);
            mRate.setVisibility(View.VISIBLE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_5);
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_5_count);
            mCount.setVisibility(View.VISIBLE);
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_5_text);
            mResponse.setVisibility(View.VISIBLE);
            String itemResponse = mTordObject.getGameAnswerChoiceTextReceived5();
            if (mTordObject.getGameAnswerReactionReceived5() > 0) {
                mReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived5()));
            } else {
                mReaction.setVisibility(View.GONE);
            }
            mMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateReceived5() > -1) {
                mRate.setImageResource(mTordObject.getGameAnswerRateReceived5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate.setImageDrawable(null);
            }
            mResponse.setText(itemResponse);
        } else {
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_5);
            mMessage.setVisibility(View.GONE);
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_5);
            mReaction.setVisibility(View.GONE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_5);
            mRate.setVisibility(View.GONE);
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_5_count);
            mCount.setVisibility(View.GONE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_5);
            mIcon.setVisibility(View.GONE);
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_5_text);
            mResponse.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same row logic as loadReceivedHistory, driven by the sent-answer fields and
     * getGameReactionMessageN. Message buttons open showMessageHistory(n, false), and an empty
     * first row shows no_sent_history. Both loaders write into the same views, so each tab switch
     * reloads every row.
     */
    private void loadSentHistory(View sheetView) {
        if (mTordObject.getGameAnswerChoiceSent1() > 0) {
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_1);
            Drawable mCircleBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage.setBackground(mCircleBackground);
            mMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, false);
                }
            });
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_1);
            mReaction.setVisibility(View.VISIBLE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_1);
            mRate.setVisibility(View.VISIBLE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_1);
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_1_count);
            mCount.setVisibility(View.VISIBLE);
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_1_text);
            mResponse.setVisibility(View.VISIBLE);
            String itemResponse = mTordObject.getGameAnswerChoiceTextSent1();
            if (mTordObject.getGameAnswerReactionSent1() > 0) {
                mReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent1()));
            } else {
                mReaction.setVisibility(View.GONE);
            }
            mMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage1()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateSent1() > -1) {
                mRate.setImageResource(mTordObject.getGameAnswerRateSent1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate.setImageDrawable(null);
            }
            mResponse.setText(itemResponse);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_1_icon);
            mTick.setVisibility(View.VISIBLE);
        } else {
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_1_text);
            mResponse.setVisibility(View.VISIBLE);
            mResponse.setText(getString(R.string.no_sent_history));
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_1);
            mMessage.setVisibility(View.GONE);
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_1);
            mReaction.setVisibility(View.GONE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_1);
            mRate.setVisibility(View.GONE);
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_1_count);
            mCount.setVisibility(View.INVISIBLE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_1);
            mIcon.setVisibility(View.INVISIBLE);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_1_icon);
            mTick.setVisibility(View.INVISIBLE);
        }
        if (mTordObject.getGameAnswerChoiceSent2() > 0) {
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_2);
            Drawable mCircleBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage.setBackground(mCircleBackground);
            mMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, false);
                }
            });
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_2);
            mReaction.setVisibility(View.VISIBLE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_2);
            mRate.setVisibility(View.VISIBLE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_2);
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_2_count);
            mCount.setVisibility(View.VISIBLE);
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_2_text);
            mResponse.setVisibility(View.VISIBLE);
            String itemResponse = mTordObject.getGameAnswerChoiceTextSent2();
            Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
            Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());
            if (mTordObject.getGameAnswerReactionSent2() > 0) {
                mReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent2()));
            } else {
                mReaction.setVisibility(View.GONE);
            }
            mMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage2()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateSent2() > -1) {
                mRate.setImageResource(mTordObject.getGameAnswerRateSent2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate.setImageDrawable(null);
            }
            mResponse.setText(itemResponse);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_2_icon);
            mTick.setVisibility(View.VISIBLE);
        } else {
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_2_text);
            mResponse.setVisibility(View.GONE);
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_2);
            mMessage.setVisibility(View.GONE);
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_2);
            mReaction.setVisibility(View.GONE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_2);
            mRate.setVisibility(View.GONE);
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_2_count);
            mCount.setVisibility(View.GONE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_2);
            mIcon.setVisibility(View.GONE);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_2_icon);
            mTick.setVisibility(View.GONE);
        }
        if (mTordObject.getGameAnswerChoiceSent3() > 0) {
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_3);
            Drawable mCircleBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage.setBackground(mCircleBackground);
            mMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, false);
                }
            });
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_3);
            mReaction.setVisibility(View.VISIBLE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_3);
            mRate.setVisibility(View.VISIBLE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_3);
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_3_count);
            mCount.setVisibility(View.VISIBLE);
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_3_text);
            mResponse.setVisibility(View.VISIBLE);
            String itemResponse = mTordObject.getGameAnswerChoiceTextSent3();
            if (mTordObject.getGameAnswerReactionSent3() > 0) {
                mReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent3()));
            } else {
                mReaction.setVisibility(View.GONE);
            }
            mMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage3()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateSent3() > -1) {
                mRate.setImageResource(mTordObject.getGameAnswerRateSent3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate.setImageDrawable(null);
            }
            mResponse.setText(itemResponse);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_3_icon);
            mTick.setVisibility(View.VISIBLE);
        } else {
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_3_text);
            mResponse.setVisibility(View.GONE);
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_3);
            mMessage.setVisibility(View.GONE);
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_3);
            mReaction.setVisibility(View.GONE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_3);
            mRate.setVisibility(View.GONE);
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_3_count);
            mCount.setVisibility(View.GONE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_3);
            mIcon.setVisibility(View.GONE);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_3_icon);
            mTick.setVisibility(View.GONE);
        }
        if (mTordObject.getGameAnswerChoiceSent4() > 0) {
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_4);
            Drawable mCircleBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage.setBackground(mCircleBackground);
            mMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, false);
                }
            });
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_4);
            mReaction.setVisibility(View.VISIBLE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_4);
            mRate.setVisibility(View.VISIBLE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_4);
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_4_count);
            mCount.setVisibility(View.VISIBLE);
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_4_text);
            mResponse.setVisibility(View.VISIBLE);
            String itemResponse = mTordObject.getGameAnswerChoiceTextSent4();
            if (mTordObject.getGameAnswerReactionSent4() > 0) {
                mReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent4()));
            } else {
                mReaction.setVisibility(View.GONE);
            }
            mMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage4()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateSent4() > -1) {
                mRate.setImageResource(mTordObject.getGameAnswerRateSent4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate.setImageDrawable(null);
            }
            mResponse.setText(itemResponse);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_4_icon);
            mTick.setVisibility(View.VISIBLE);
        } else {
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_4_text);
            mResponse.setVisibility(View.GONE);
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_4);
            mMessage.setVisibility(View.GONE);
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_4);
            mReaction.setVisibility(View.GONE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_4);
            mRate.setVisibility(View.GONE);
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_4_count);
            mCount.setVisibility(View.GONE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_4);
            mIcon.setVisibility(View.GONE);
            ImageView mTick = ViewUtil.findById(sheetView, R.id.into_choice_4_icon);
            mTick.setVisibility(View.GONE);
        }
        if (mTordObject.getGameAnswerChoiceSent5() > 0) {
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_5);
            Drawable mCircleBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
            mMessage.setBackground(mCircleBackground);
            mMessage.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, false);
                }
            });
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_5);
            mReaction.setVisibility(View.VISIBLE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_5);
            mRate.setVisibility(View.VISIBLE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_5);
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_5_count);
            mCount.setVisibility(View.VISIBLE);
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_5_text);
            mResponse.setVisibility(View.VISIBLE);
            String itemResponse = mTordObject.getGameAnswerChoiceTextSent5();
            if (mTordObject.getGameAnswerReactionSent5() > 0) {
                mReaction.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent5()));
            } else {
                mReaction.setVisibility(View.GONE);
            }
            mMessage.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage5()) ? View.GONE : View.VISIBLE);
            if (mTordObject.getGameAnswerRateSent5() > -1) {
                mRate.setImageResource(mTordObject.getGameAnswerRateSent5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                mRate.setImageDrawable(null);
            }
            mResponse.setText(itemResponse);
        } else {
            ImageView mMessage = ViewUtil.findById(sheetView, R.id.into_message_5);
            mMessage.setVisibility(View.GONE);
            ImageView mReaction = ViewUtil.findById(sheetView, R.id.into_reaction_5);
            mReaction.setVisibility(View.GONE);
            ImageView mRate = ViewUtil.findById(sheetView, R.id.into_rate_5);
            mRate.setVisibility(View.GONE);
            TextView mCount = ViewUtil.findById(sheetView, R.id.into_choice_5_count);
            mCount.setVisibility(View.GONE);
            ImageView mIcon = ViewUtil.findById(sheetView, R.id.into_choice_5);
            mIcon.setVisibility(View.GONE);
            TextView mResponse = ViewUtil.findById(sheetView, R.id.into_choice_5_text);
            mResponse.setVisibility(View.GONE);
        }
    }

    /**
     * Gate for the answer area, checked in order: no snapshot, a deleted partner (toast), a
     * blocked partner (block dialog), and a game no longer stored. Until the play-safe preference
     * is set, a tap shows that alert. After that, a tap either offers to resend
     * mCurrentMediaObject or opens the picker.
     */
    private void onAnswerHolderClicked() {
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
        if (helper.getTordObjectByGameId(mTordObject.getGameId()) == null) {
            return;
        }

        // The flag is set inside onPlaySafeAlert, so the alert appears once, and its OK button
        // opens the picker.
        if (!Prefs.getBoolean("tordPlaySafeFirstTimeAlert", false)) {
            onPlaySafeAlert();
        } else {
            if (mCurrentMediaObject != null) {
                onSendAgain();
            } else {
                // Opens the picker with the saved camera-facing preference, limited to one item.
                // The same four calls come before showDialog in onPlaySafeAlert and onSendAgain.
                chatAttachAlert.setOpenWithFrontFaceCamera(Prefs.getBoolean("userCameraFrontFace", false));
                chatAttachAlert.loadGalleryPhotos();
                chatAttachAlert.setMaxSelectedPhotos(1, false);
                chatAttachAlert.init();
                showDialog(chatAttachAlert);
            }
        }
    }

    /**
     * Shows the options sheet for this game: session status, partner limits and likes, history,
     * game settings, the favorite toggle, and delete or complete. The sheet is shown before the
     * stored game is re-read, and if that row is gone the method returns before wiring any rows.
     */
    private void onMoreClicked() {
        BottomSheet.Builder mMenuBuilder = new BottomSheet.Builder(this);
        mMenuBuilder.setUseHardwareLayer(false);
        mMenuBuilder.setApplyBottomPadding(false);
        mMenuBuilder.setApplyTopPadding(true);
        mMenuBuilder.setDimBehind(true);
        LayoutInflater mViewInflater = getLayoutInflater();
        View view = mViewInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);
        mMenuBuilder.setCustomView(view);
        final BottomSheet bottomSheet = mMenuBuilder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
        TordObject mAlternate = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (mAlternate == null) {
            return;
        }
        ConstraintLayout mStatus = view.findViewById(R.id.fragment_history_bottom_sheet_status);
        // The status row starts disabled. Session status 1 or 2 enables it and shows the help
        // icon, and only then does a tap open onRefundDialog.
        mStatus.setEnabled(false);
        mStatus.setOnClickListener(v -> onRefundDialog());
        // The status row is filled and shown only when the stored game has a session id.
        if (!TextUtils.isEmpty(mAlternate.getTordSessionId())) {
            TextView mStatusText = mStatus.findViewById(R.id.statusText);
            ImageView mBg = mStatus.findViewById(R.id.statusBg);
            AppCompatImageView mHelp = mStatus.findViewById(R.id.statusHelp);
            if (mAlternate.getTordSessionStatus() == 1 || mAlternate.getTordSessionStatus() == 2) {
                mStatus.setEnabled(true);
                mHelp.setVisibility(View.VISIBLE);
            }
            String statusTitle = getString(R.string.chatSession1);
            AndroidUtilities.setActivationColor(mBg.getBackground(), R.color.chatSession1);
            mStatusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession1));
            // Title and color follow the session status, with chatSession1 as the default. Status
            // 2, or status -1 for a user whose own profile type is 1, uses the chatSession2 color;
            // it is titled chatSessionPaid2 when that user has profile type 1 and the status is
            // not -1, and chatSession2 otherwise. Example: profile type 1 with status 2 gives
            // chatSessionPaid2, and with status -1 gives chatSession2. Status 5 reuses the
            // chatSession4 color.
            if (mAlternate.getTordSessionStatus() == 2 || (Prefs.getInt("userProfileType", 0) == 1 && ((mAlternate.getTordSessionStatus() == -1))))  {
                statusTitle = getString(Prefs.getInt("userProfileType", 0) == 1 && (mAlternate.getTordSessionStatus() != -1) ? R.string.chatSessionPaid2 : R.string.chatSession2);
                AndroidUtilities.setActivationColor(mBg.getBackground(), R.color.chatSession2);
                mStatusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession2));
            } else if (mAlternate.getTordSessionStatus() == 3) {
                statusTitle = getString(R.string.chatSession3);
                AndroidUtilities.setActivationColor(mBg.getBackground(), R.color.chatSession3);
                mStatusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession3));
            } else if (mAlternate.getTordSessionStatus() == 4) {
                statusTitle = getString(R.string.chatSession4);
                AndroidUtilities.setActivationColor(mBg.getBackground(), R.color.chatSession4);
                mStatusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            } else if (mAlternate.getTordSessionStatus() == 5) {
                statusTitle = getString(R.string.chatSession5);
                AndroidUtilities.setActivationColor(mBg.getBackground(), R.color.chatSession4);
                mStatusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            }
            mStatusText.setText(statusTitle);
            mStatus.setVisibility(View.VISIBLE);
        }

        String username = mTordObject.getRecipientUsername();
        String partnerUserCap = username.substring(0, 1).toUpperCase() + username.substring(1);
        TextView limitsText = ViewUtil.findById(view, R.id.limitsText);
        TextView likesText = ViewUtil.findById(view, R.id.likesText);
        LinearLayout mLimitsLayout = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout mLikesLayout = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_likes);
        // The limits and likes rows appear only when the snapshot has a non-empty string. The tag
        // sheets re-read the stored row before splitting it.
        if (!TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
            limitsText.setText(getString(R.string.chatLimits, partnerUserCap));
            mLimitsLayout.setVisibility(View.VISIBLE);
        } else {
            mLimitsLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
            likesText.setText(getString(R.string.chatLikes, partnerUserCap));
            mLikesLayout.setVisibility(View.VISIBLE);
        } else {
            mLikesLayout.setVisibility(View.GONE);
        }
        mLimitsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();
                bottomSheet.dismiss();
            }
        });
        mLikesLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();
                bottomSheet.dismiss();
            }
        });
        LinearLayout mHistoryLayout = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_history);
        mHistoryLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // History opens only when slot 1 of either direction holds an answer; otherwise a
                // toast says there is none.
                if (mTordObject.getGameAnswerChoiceSent1() == 0 && mTordObject.getGameAnswerChoiceReceived1() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_no_history), Toast.LENGTH_SHORT).show();
                } else {
                    showHistory();
                    bottomSheet.dismiss();
                }
            }
        });

        // The options sheet is dismissed before the settings sheet opens, so only one sheet is on
        // screen.
        LinearLayout mSettingsLayout = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_settings);

        mSettingsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        LinearLayout favoriteLayout = ViewUtil.findById(view, R.id.fragment_history_bottom_sheet_favourite);
        TextView favText = ViewUtil.findById(view, R.id.favText);
        ImageView favIcon = ViewUtil.findById(view, R.id.favIcon);
        // The favorite state is read once, when the sheet opens. The tap toggles based on that
        // value, and the badge is then recomputed from the helper.
        boolean hasFavorited = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());
        favIcon.setImageResource(hasFavorited ? R.drawable.msg_unfave : R.drawable.msg_fave);
        favText.setText(hasFavorited ? getString(R.string.chatUnFavorite, partnerUserCap) : getString(R.string.chatFavorite, partnerUserCap));
        favoriteLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Each direction schedules the server job and updates the local favorites table
                // and the cached favorite data. The two posts then refresh the tord and chat lists
                // for this account.
                if (hasFavorited) {
                    WorkLauncher.scheduleUnFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.deleteFavoriteByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(mTordObject.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.insertFavoritedByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateYourFavoriteList(mTordObject.getRecipientAcctId(), mTordObject.getRecipientUsername(), mTordObject.getRecipientProfileSmall(), mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW(), mTordObject.getRecipientInfoCountry(), mTordObject.getGameShowCountry(), mTordObject.getRecipientVerified(), mTordObject.getRecipientProfileType(), mTordObject.getRecipientInfoAge(), mTordObject.getRecipientInfoShowAge(), mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoPersonality());
                }
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());
                bottomSheet.dismiss();
            }
        });

        LinearLayout mDeleteLayout = view.findViewById(R.id.fragment_history_bottom_sheet_delete);
        TextView mDelete = mDeleteLayout.findViewById(R.id.endText);
        // With a session id, users whose own profile type is 1 get no delete row, and everyone
        // else sees it relabelled completeSession. Without a session id, the row keeps its default
        // label.
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            if (Prefs.getInt("userProfileType", 0) == 1) {
                mDeleteLayout.setVisibility(View.GONE);
            } else {
                mDelete.setText(getString(R.string.completeSession));
            }
        }

        mDeleteLayout.setOnClickListener(v -> {
            // A session with a paid partner goes through completeTordSession and the rating sheet.
            // Anything else ends the game locally at once: every stored notification id of the
            // fresh row is cancelled, and the row moves to action 7 with ended reason 12. A delete
            // job is then scheduled, the lists are told to refresh, and the screen closes.
            if (!TextUtils.isEmpty(mTordObject.getTordSessionId()) && mTordObject.getRecipientProfileType() == 1) {
                completeTordSession();
            } else {
                notificationManager.cancel(mAlternate.getGiftPurchaseCompletedNotificationId());
                notificationManager.cancel(mAlternate.getInviteNotification());
                notificationManager.cancel(mAlternate.getChoiceResponseNotification());
                notificationManager.cancel(mAlternate.getGameTordRequestSkipSubmitNotification());
                notificationManager.cancel(mAlternate.getInviteResponseNotification());
                notificationManager.cancel(mAlternate.getPingNotification1());
                notificationManager.cancel(mAlternate.getPingNotification2());
                notificationManager.cancel(mAlternate.getPingNotification3());
                notificationManager.cancel(mAlternate.getGameAnswerRateNotification());
                notificationManager.cancel(mAlternate.getGameMirroredAnswerBgNotification());
                notificationManager.cancel(mAlternate.getGameTordAskTruthNotification());
                notificationManager.cancel(mAlternate.getGameTordAnswerTruthNotification());
                notificationManager.cancel(mAlternate.getGameTordGiveDareNotification());
                notificationManager.cancel(mAlternate.getGameTordPerformDareNotification());
                notificationManager.cancel(mAlternate.getGameTordSkipNotification());
                notificationManager.cancel(mAlternate.getGameTordRequestSkipNotification());
                notificationManager.cancel(mAlternate.getGameTordRequestSkipResultNotification());
                notificationManager.cancel(mAlternate.getGameTordForceSkipNotification());
                notificationManager.cancel(mAlternate.getGameTordChoiceNotification());
                notificationManager.cancel(mAlternate.getGameNextRoundNotification());
                notificationManager.cancel(mAlternate.getGameEndedNotification());
                notificationManager.cancel(mAlternate.getTordRefundingNotification());
                notificationManager.cancel(mAlternate.getTordRefundedNotification());
                helper.updateAddNewEndedGame(mAlternate.getGameId(), 1);
                helper.updateAddNewTordGame(mAlternate.getGameId(), 0);
                helper.updateAddNewEndedGameViewed(2, 0);
                helper.updateInviteResponseStatus(mAlternate.getGameId(), 1);
                helper.updateTordLastUpdatedTime(mAlternate.getGameId(), AndroidUtilities.getCurrentTime());
                helper.updateTordAction(mAlternate.getGameId(), 7);
                helper.updateGameEndedReason(mAlternate.getGameId(), 12);
                WorkLauncher.scheduleTordDeleteGame(mAlternate.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, mAlternate.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);
                // finish() runs before the sheet is dismissed; with mFinishing unset it plays the
                // slide-back transition.
                finish();
                bottomSheet.dismiss();
            }
        });
    }

    /**
     * First-run play-safe notice before picking media. The preference is written before the dialog
     * appears, so it will not appear again even if the app closes while it is showing. The single
     * OK button opens the picker with the same setup calls as onAnswerHolderClicked, and
     * setCancelable(false) makes OK the only way out.
     */
    private void onPlaySafeAlert() {
        Prefs.putBoolean("tordPlaySafeFirstTimeAlert", true);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater mViewInflater = LayoutInflater.from(this);
        View mDialogView = mViewInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView mTitle = ViewUtil.findById(mDialogView, R.id.into_title_error);
        mTitle.setText(getString(R.string.into_warning_play_safe_dare_title));
        TextView mDescription = ViewUtil.findById(mDialogView, R.id.into_desc_error);
        mDescription.setText(getString(R.string.into_warning_play_safe_dare_desc));
        mBuilder.setView(mDialogView);
        mBuilder.setPositiveButton(R.string.into_btn_ok,  (dialog, which) -> {
            chatAttachAlert.setOpenWithFrontFaceCamera(Prefs.getBoolean("userCameraFrontFace", false));
            chatAttachAlert.loadGalleryPhotos();
            chatAttachAlert.setMaxSelectedPhotos(1, false);
            chatAttachAlert.init();
            showDialog(chatAttachAlert);
        });
        mBuilder.setCancelable(false);
        final AlertDialog dialog = mBuilder.create();
        dialog.show();
        float mSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(15) : AndroidUtilities.dp(14);
        if (AndroidUtilities.getTabletOption() == 1) {
            mSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(18) : AndroidUtilities.dp(17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            mSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(18) : AndroidUtilities.dp(17);
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
    }

    /**
     * Offers a choice after a failed or unconfirmed send. Send again passes mCurrentMediaObject
     * back to sendObject. Create new clears it so the picker opens, and later taps no longer offer
     * the resend. The description names a video or a photo answer according to mVideo.
     */
    private void onSendAgain() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater mViewInflater = LayoutInflater.from(this);
        View mDialogView = mViewInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView mTitle = ViewUtil.findById(mDialogView, R.id.into_title_error);
        mTitle.setText(getString(R.string.into_anser_dare_send_again_title));
        TextView mDescription = ViewUtil.findById(mDialogView, R.id.into_desc_error);
        mDescription.setText(getString(R.string.into_anser_dare_send_again_desc, mCurrentMediaObject.mVideo == 1 ? getString(R.string.into_video_answer) : getString(R.string.into_photo_answer)));
        mBuilder.setView(mDialogView);
        mBuilder.setPositiveButton(R.string.into_btn_send_again, (dialog, which) -> {
            // For a video, the thumbnail is generated again from the stored path before resending,
            // because compressVideo starts by compressing that thumbnail.
            if (mCurrentMediaObject.mVideo == 1) {
                mCurrentMediaObject.mVideoThumbPath = AndroidUtilities.getVideoThumbNail(mCurrentMediaObject.mPath);
            }
            sendObject(mCurrentMediaObject);
        });
        // Clearing the stored media here means onAnswerHolderClicked goes straight to the picker
        // next time.
        mBuilder.setNegativeButton(R.string.into_btn_create_new, (dialog, which) -> {
            mCurrentMediaObject = null;
            chatAttachAlert.setOpenWithFrontFaceCamera(Prefs.getBoolean("userCameraFrontFace", false));
            chatAttachAlert.loadGalleryPhotos();
            chatAttachAlert.setMaxSelectedPhotos(1, false);
            chatAttachAlert.init();
            showDialog(chatAttachAlert);
        });
        mBuilder.setCancelable(false);
        final AlertDialog dialog = mBuilder.create();
        dialog.show();
        float mSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(15) : AndroidUtilities.dp(14);
        if (AndroidUtilities.getTabletOption() == 1) {
            mSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(18) : AndroidUtilities.dp(17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            mSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(18) : AndroidUtilities.dp(17);
        }
        Button mNegativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        mNegativeButton.setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        mNegativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
    }

    /**
     * Refreshes mTordObject from the store and opens the partner's profile with request code 200;
     * if the game row is gone, it does nothing. A RESULT_OK from that screen finishes this one in
     * onActivityResult.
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
        Intent mIntent = new Intent(this, ViewTordProfileActivity.class);
        mIntent.putExtra("tordObject", mTordObject);
        startActivityForResult(mIntent, 200);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Starts a send: it remembers the media, shows a dare-style sending dialog, then asks
     * NetworkUtils for connectivity. On what 1, the userSetCam preference can force the camera
     * flag to 1, the file size is taken in whole megabytes, and the media goes to compressVideo or
     * compressPhoto. Any other result hides the dialog and shows the connection toast, keeping
     * mCurrentMediaObject for a later resend.
     */
    private void sendObject(ChatMediaObject mChatMediaObject) {
        mCurrentMediaObject = mChatMediaObject;
        showProgressBar(getString(mChatMediaObject.mVideo == 1 ? R.string.into_progress_dialog_sending_video : R.string.into_progress_dialog_sending_photo), false);
        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                if (Prefs.getBoolean("userSetCam", false)) {
                    mChatMediaObject.mCamera = 1;
                }
                // Two integer divisions give whole megabytes, rounded down. For example,
                // 35,000,000 bytes becomes 34179 KB and then 33 MB, which puts a video in the
                // up-to-40 tier of compressVideo. A missing file has length 0 and lands in the
                // smallest tier.
                long fileSize = new File(mChatMediaObject.mPath).length() / 1024;
                fileSize = fileSize / 1024;
                if (mChatMediaObject.mVideo == 1) {
                    // The estimated duration is cast to int and passed along. Only the video path
                    // uses fileSize, to pick a bitrate.
                    compressVideo(mTordObject.getGameId(), mChatMediaObject.mVideo, mChatMediaObject.mVideoMuted, mChatMediaObject.mCamera, mChatMediaObject.mOrientation, (int)mChatMediaObject.mVideoEstimatedDuration, mChatMediaObject.mPath, mChatMediaObject.mVideoThumbPath, mChatMediaObject.mCaption, (int)fileSize);
                } else {
                    compressPhoto(mTordObject.getGameId(), mChatMediaObject.mVideo, mChatMediaObject.mVideoMuted, mChatMediaObject.mCamera, mChatMediaObject.mOrientation, (int)mChatMediaObject.mVideoEstimatedDuration, mChatMediaObject.mPath, mChatMediaObject.mCaption);
                }
            } else {
                hideProgressBar();
                Toast.makeText(getApplicationContext(), R.string.into_toast_dare_answer_dare_failed_connection, Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    /**
     * Shows the edit-info reminder once. The preference flag is set right after the dialog is
     * shown, so later games skip it.
     */
    private void setEditInfoReminder() {
        if (!Prefs.getBoolean("userTordFirstTordGameReminderEditInfo", false)) {
            onReminder();
            Prefs.putBoolean("userTordFirstTordGameReminderEditInfo", true);
        }
    }

    /**
     * Shows the game's settings as a list of six AcceptTordObject items numbered 1 to 6. Each
     * carries the same mode, play style, content, lives, skipping and time-limit values, for
     * GameSettingsAdapter to render.
     */
    private void showGameSettings() {
        BottomSheet.Builder mMenuBuilder = new BottomSheet.Builder(this);
        mMenuBuilder.setUseHardwareLayer(false);
        mMenuBuilder.setApplyBottomPadding(false);
        mMenuBuilder.setApplyTopPadding(true);
        mMenuBuilder.setDimBehind(true);
        LayoutInflater mViewInflater = getLayoutInflater();
        View mDialogView = mViewInflater.inflate(R.layout.bottom_sheet_tord_game_settings, null);

        mMenuBuilder.setCustomView(mDialogView);
        final MultiStateView mStateView = ViewUtil.findById(mDialogView, R.id.into_multi_state);
        RecyclerView mRecyclerView = ViewUtil.findById(mDialogView, R.id.into_recycler_view);

        int gameMode = mTordObject.getGameMode();
        int playStyle = mTordObject.getGamePlayStyle();
        int gameContent = mTordObject.getGameContent();
        int gameLives = mTordObject.getGameLives();
        int gameSkipping = mTordObject.getGameSkipping();
        int gameTimeLimit = mTordObject.getGameTimeLimit();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        List<AcceptTordObject> mArrayList = new ArrayList<>();
        mArrayList.add(new AcceptTordObject(1, gameMode, playStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        mArrayList.add(new AcceptTordObject(2, gameMode, playStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        mArrayList.add(new AcceptTordObject(3, gameMode, playStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        mArrayList.add(new AcceptTordObject(4, gameMode, playStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        mArrayList.add(new AcceptTordObject(5, gameMode, playStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        mArrayList.add(new AcceptTordObject(6, gameMode, playStyle, gameContent, gameLives, gameSkipping, gameTimeLimit));
        GameSettingsAdapter mAdapter = new GameSettingsAdapter(this, mArrayList);
        mRecyclerView.setAdapter(mAdapter);
        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        final BottomSheet bottomSheet = mMenuBuilder.create();
        // Nested scrolling is enabled so the settings list can scroll inside the sheet.
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    /**
     * Opens the answer history sheet. Mirrored games (mode 2, play style 2) hide the tabs and show
     * received answers only. Other games show tabs, load the sent list first, and reload the same
     * view whenever a tab is selected. Without a snapshot, it returns before building a sheet.
     */
    private void showHistory() {
        if (mTordObject == null) {
            return;
        }
        BottomSheet.Builder mMenuBuilder = new BottomSheet.Builder(this);
        mMenuBuilder.setUseHardwareLayer(false);
        mMenuBuilder.setApplyBottomPadding(false);
        mMenuBuilder.setApplyTopPadding(true);
        mMenuBuilder.setDimBehind(true);
        LayoutInflater mViewInflater = getLayoutInflater();
        View mDialogView = mViewInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_history_large : R.layout.bottom_sheet_history, null);
        mMenuBuilder.setCustomView(mDialogView);
        TabLayout mTabLayout = ViewUtil.findById(mDialogView, R.id.into_tab_layout);
        if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            mTabLayout.setVisibility(View.GONE);
            loadReceivedHistory(mDialogView);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mHistoryPosition = tab.getPosition();
                    if (mHistoryPosition == 0) {
                        loadSentHistory(mDialogView);
                    } else {
                        loadReceivedHistory(mDialogView);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Sent answers are loaded up front to match tab position 0.
            loadSentHistory(mDialogView);
        }

        final BottomSheet bottomSheet = mMenuBuilder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    /**
     * Shows the partner's likes as tags, split on commas from the stored row, so "music,travel"
     * gives two tags. If the row is gone, it returns before creating the sheet.
     */
    private void showLikes() {
        BottomSheet.Builder mMenuBuilder = new BottomSheet.Builder(this);
        mMenuBuilder.setUseHardwareLayer(false);
        mMenuBuilder.setApplyBottomPadding(false);
        mMenuBuilder.setApplyTopPadding(true);
        mMenuBuilder.setDimBehind(true);
        LayoutInflater mViewInflater = getLayoutInflater();
        View mDialogView = mViewInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        mMenuBuilder.setCustomView(mDialogView);
        TagContainerLayout mTagContainerLayout = ViewUtil.findById(mDialogView, R.id.into_tags);
        TordObject mAlternate = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (mAlternate == null) {
            return;
        }
        String likes = mAlternate.getRecipientLikes();
        String[] s = likes.split(",");
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, s);
        mTagContainerLayout.setTags(list);
        final BottomSheet bottomSheet = mMenuBuilder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Works like showLikes but for limits, using the dark limits color for tag background and
     * border.
     */
    private void showLimits() {
        BottomSheet.Builder mMenuBuilder = new BottomSheet.Builder(this);
        mMenuBuilder.setUseHardwareLayer(false);
        mMenuBuilder.setApplyBottomPadding(false);
        mMenuBuilder.setApplyTopPadding(true);
        mMenuBuilder.setDimBehind(true);
        LayoutInflater mViewInflater = getLayoutInflater();
        View mDialogView = mViewInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);
        mMenuBuilder.setCustomView(mDialogView);
        TagContainerLayout mTagContainerLayout = ViewUtil.findById(mDialogView, R.id.into_tags);
        mTagContainerLayout.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        mTagContainerLayout.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        TordObject mAlternate = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (mAlternate == null) {
            return;
        }
        String limits = mAlternate.getRecipientLimits();
        String[] s = limits.split(",");
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, s);
        mTagContainerLayout.setTags(list);
        final BottomSheet bottomSheet = mMenuBuilder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * Shows the reaction message for one history row. itemViewItem 1 to 5 picks the slot, and
     * received selects the partner's side (getGameReactionMessageReceivedN) or this user's side
     * (getGameReactionMessageN). Any other slot number shows an empty message. The text comes from
     * the freshly stored row, not from the snapshot.
     */
    private void showMessageHistory(int itemViewItem, boolean received) {
        TordObject mAlternate = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (mAlternate == null) {
            return;
        }
        String message = "";
        if (itemViewItem == 1) {
            message = received ? mAlternate.getGameReactionMessageReceived1() : mAlternate.getGameReactionMessage1();
        } else if (itemViewItem == 2) {
            message = received ? mAlternate.getGameReactionMessageReceived2() : mAlternate.getGameReactionMessage2();
        } else if (itemViewItem == 3) {
            message = received ? mAlternate.getGameReactionMessageReceived3() : mAlternate.getGameReactionMessage3();
        } else if (itemViewItem == 4) {
            message = received ? mAlternate.getGameReactionMessageReceived4() : mAlternate.getGameReactionMessage4();
        } else if (itemViewItem == 5) {
            message = received ? mAlternate.getGameReactionMessageReceived5() : mAlternate.getGameReactionMessage5();
        }
        BottomSheet.Builder mMenuBuilder = new BottomSheet.Builder(this);
        mMenuBuilder.setUseHardwareLayer(false);
        mMenuBuilder.setApplyBottomPadding(false);
        mMenuBuilder.setApplyTopPadding(true);
        mMenuBuilder.setDimBehind(true);
        // Unlike the other sheets here, this one sets an explicit dim amount of 80.
        mMenuBuilder.setDimAmount(80);
        LayoutInflater mViewInflater = getLayoutInflater();
        View mDialogView = mViewInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_message_large : R.layout.bottom_sheet_message, null);
        mMenuBuilder.setCustomView(mDialogView);
        TextView mDescription = ViewUtil.findById(mDialogView, R.id.into_expectation_desc);
        mDescription.setText(message);
        final BottomSheet bottomSheet2 = mMenuBuilder.create();
        bottomSheet2.show();
        bottomSheet2.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    /**
     * Replaces the current progress dialog with a new one styled for the context and shows it with
     * the given message, on the UI thread. isTord picks the tord styles, otherwise dare, and the
     * large-text preference and tablet options 1 or 2 pick the variant. For example, isTord false
     * with large text and tablet option 2 gives into_progress_style_tablet_1_dare_large. If no
     * dialog exists yet, nothing is shown.
     */
    private void showProgressBar(String message, boolean isTord) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                int mStyle = R.style.into_progress_style_dare;
                if (isTord) {
                    mStyle = R.style.into_progress_style_tord;
                    if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                        mStyle = R.style.into_progress_style_tord_large;
                    }
                    if (AndroidUtilities.getTabletOption() == 1) {
                        mStyle = R.style.into_progress_style_tablet_1_tord;
                        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                            mStyle = R.style.into_progress_style_tablet_1_tord_large;
                        }
                    } else if (AndroidUtilities.getTabletOption() == 2) {
                        mStyle = R.style.into_progress_style_tablet_1_tord;
                        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                            mStyle = R.style.into_progress_style_tablet_1_tord_large;
                        }
                    }
                } else {
                    mStyle = R.style.into_progress_style_dare;
                    if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                        mStyle = R.style.into_progress_style_dare_large;
                    }
                    if (AndroidUtilities.getTabletOption() == 1) {
                        mStyle = R.style.into_progress_style_tablet_1_dare;
                        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                            mStyle = R.style.into_progress_style_tablet_1_dare_large;
                        }
                    } else if (AndroidUtilities.getTabletOption() == 2) {
                        mStyle = R.style.into_progress_style_tablet_1_dare;
                        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                            mStyle = R.style.into_progress_style_tablet_1_dare_large;
                        }
                    }
                }
                // Dismissing the old dialog first keeps a single dialog on screen. Assigning the
                // field means a later hideProgressBar closes the new one.
                mProgressDialog.dismiss();
                mProgressDialog = new ProgressDialog(this, mStyle);
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The blocking message set here is replaced by the message argument two lines
                // below.
                mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Rating sheet for a paid session. Any dismissal, whether by a rating or by closing the sheet,
     * schedules the paid completion with the chosen star count, or 5 when none was chosen, and
     * then runs deleteTordSession. A rating change marks the session rated in the snapshot and in
     * the store, then dismisses the sheet after 200 ms.
     */
    private void showRateDialog() {
        BottomSheet.Builder mMenuBuilder = new BottomSheet.Builder(this);
        mMenuBuilder.setUseHardwareLayer(false);
        mMenuBuilder.setApplyBottomPadding(false);
        mMenuBuilder.setApplyTopPadding(true);
        mMenuBuilder.setDimBehind(true);
        LayoutInflater mViewInflater = getLayoutInflater();
        View mDialogView = mViewInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_rate_paid_profile_large : R.layout.into_view_rate_paid_profile, null);
        mMenuBuilder.setCustomView(mDialogView);

        final BottomSheet bottomSheet = mMenuBuilder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
        // The dismiss listener is registered before any rating can be made, so the delayed dismiss
        // after a rating change always reaches it.
        RatingBar mRatingBar = mDialogView.findViewById(R.id.into_rate);
        bottomSheet.setOnDismissListener(dialog -> {
            // Example: three stars sends 3, and closing without rating sends 5.
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(), mRatingBar.getCount() > 0 ? mRatingBar.getCount() : 5, 0);
            deleteTordSession();
        });
        // The dismissal is posted 200 ms later on the UI thread, after the rated flag has been
        // stored.
        mRatingBar.setOnRatingChangeListener((ratingBar, rating, fromUser) -> {
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 200);
        });
        String username = mTordObject.getRecipientUsername();
        String partnerUserCap = username.substring(0, 1).toUpperCase() + username.substring(1);
        TextView title = mDialogView.findViewById(R.id.into_title);
        TextView desc =  mDialogView.findViewById(R.id.into_desc);
        title.setText(partnerUserCap);
        desc.setText(getString(R.string.into_rate_paid_tord_profile, partnerUserCap));
        String imageSize = "100_100";
        int cornerRadius = AndroidUtilities.dp(50);
        String imageUrl = mTordObject.getRecipientProfileMedium();
        // The avatar depends on the tablet option. Option 0 uses the medium image at 100_100 with
        // a 50dp radius, option 1 the medium image at 140_140 with 70dp, and any other value the
        // large image at 200_200 with 90dp.
        if (AndroidUtilities.getTabletOption() == 1) {
            cornerRadius = AndroidUtilities.dp(70);
            imageSize = "140_140";
            imageUrl = mTordObject.getRecipientProfileMedium();
        } else if (AndroidUtilities.getTabletOption() != 0) {
            cornerRadius = AndroidUtilities.dp(90);
            imageSize = "200_200";
            imageUrl = mTordObject.getRecipientProfileLarge();
        }
        BackupImageView mProfile = mDialogView.findViewById(R.id.into_profile_image);
        mProfile.setRoundRadius(cornerRadius);
        mProfile.setPivotX(0);
        mProfile.setPivotY(0);
        mProfile.setImage(imageUrl, imageSize, ContextCompat.getDrawable(this, R.drawable.into_avatar_placeholder_big));
    }

    /**
     * Compresses a photo answer with Tiny to a new picture path, using a baseline of 1600. On
     * success it arms the what-0 timeout, records the pending status and deadline, and schedules
     * the upload with the compressed file and no thumbnail. On failure it hides the dialog, posts
     * the failure event and shows a toast. sendObject calls it with isVideo 0, so the delay is
     * 90000 ms.
     */
    public void compressPhoto(int gameId, final int isVideo, final int isMuted, final int sentFromCam, final int orientation, final int duration, String mPath, final String caption) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.outfile = AndroidUtilities.generatePicturePath().getAbsolutePath();
        options.baseline = 1600;
        Tiny.getInstance().source(mPath).asFile().withOptions(options).compress((success, fileThumb, throwable) -> {
            if (success) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(msg, isVideo == 1 ? 180000 : 90000);
                helper.updateGameAnswerDareStatus(mTordObject.getGameId(), 0);
                helper.updateGameAnswerDareStatusTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime() + (isVideo == 1 ? 180000 : 90000));
                // The timeout and status use the snapshot's game id, while the job uses the gameId
                // argument; sendObject passes the same value for both.
                WorkLauncher.scheduleTordAnswerDareService(gameId, isVideo, isMuted, sentFromCam, orientation, duration, fileThumb, null, caption);
            } else {
                hideProgressBar();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, gameId);
                Toast.makeText(this, getString(R.string.into_toast_dare_answered_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Prepares a video answer in two stages. Tiny first compresses the thumbnail, and its result
     * becomes the thumbnail passed on. Then a bitrate is picked from the file size in megabytes,
     * the dimensions are read, wide videos are halved, and the FFmpeg command is built and run
     * with one retry allowed. A failure at each stage hides the dialog, posts the failure event
     * and shows a toast.
     */
    public void compressVideo(final int gameId, final int isVideo, final int isMuted, final int sentFromCam, final int orientation, final int duration, String mPath, final String thumbIt, final String caption, final int fileSize) {
        try {
            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            options.outfile = AndroidUtilities.generatePicturePath().getAbsolutePath();
            options.baseline = 1600;
            Tiny.getInstance().source(thumbIt).asFile().withOptions(options).compress((success, fileThumb, throwable) -> {
                if (success) {
                    // Bitrates by file size in MB: keyB2 for wide videos scaled to half size, keyB otherwise
                    String keyB;
                    String keyB2;
                    // Tier examples: 15 MB gives keyB2 4M and keyB 2M, 50 MB gives 2M and 1M, 150
                    // MB gives 500k and 250k, and anything above 200 MB gives 250k and 150k.
                    // Larger files get lower bitrates.
                    if (fileSize <= 20) {
                        keyB2 = "4M";
                        keyB = "2M";
                    } else if (fileSize <= 40) {
                        keyB2 = "3M";
                        keyB = "1M";
                    } else if (fileSize <= 70) {
                        keyB2 = "2M";
                        keyB = "1M";
                    } else if (fileSize <= 100) {
                        keyB2 = "1M";
                        keyB = "500k";
                    } else if (fileSize <= 200) {
                        keyB2 = "500k";
                        keyB = "250k";
                    } else {
                        keyB2 = "250k";
                        keyB = "150k";
                    }
                    // Null dimensions mean the video could not be read, and the else branch below
                    // reports the failure.
                    int[] videoSize = TrimmerUtils.getVideoWidthHeight(this, Uri.fromFile(new File(mPath)));
                    if (videoSize != null) {
                        int mInPutWidth = videoSize[0], mInPutHeight = videoSize[1], frameRate = 30;
                        CompressOption compressOption;
                        // Only widths above 800 are halved and use keyB2. For example, 1280x720 at
                        // 50 MB becomes 640x360 at 2M, while 720x1280 at 50 MB keeps its size at
                        // 1M.
                        if (mInPutWidth > 800) {
                            mInPutWidth = mInPutWidth / 2;
                            mInPutHeight = mInPutHeight / 2;
                            compressOption = new CompressOption(frameRate, keyB2, mInPutWidth, mInPutHeight);
                        } else {
                            compressOption = new CompressOption(frameRate, keyB, mInPutWidth, mInPutHeight);
                        }
                        try {
                            // requireNonNull turns a null video path into an exception, so the
                            // catch below reports the failure.
                            String mOutPutFileName = Objects.requireNonNull(AndroidUtilities.generateVideoPath()).getAbsolutePath();
                            // The source path is resolved through FileUtils and parsed back into a
                            // Uri; getCompressionCommand uses only its string form.
                            String[] command = getCompressionCommand(compressOption, Uri.parse(FileUtils.getPath(this, Uri.fromFile(new File(mPath)))), mOutPutFileName);
                            // tryAgain true allows execFFmpegBinary one retry. fileThumb is the
                            // compressed thumbnail from the Tiny stage.
                            execFFmpegBinary(command, true, mOutPutFileName, gameId, isVideo, isMuted, sentFromCam, orientation, duration, fileThumb, caption);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            hideProgressBar();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, gameId);
                            Toast.makeText(this, getString(R.string.into_toast_dare_answered_failed), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        hideProgressBar();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, gameId);
                        Toast.makeText(this, getString(R.string.into_toast_dare_answered_failed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hideProgressBar();
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, gameId);
                    Toast.makeText(this, getString(R.string.into_toast_dare_answered_failed), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideProgressBar();
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, gameId);
            Toast.makeText(this, getString(R.string.into_toast_dare_answered_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reacts to NotificationCenter events, ignoring game events unless their first argument
     * matches this game's id. Some events only cancel system notifications or show a toast. Result
     * events cancel their MyHandler timeout and hide the dialog. Success, game-ended and finish
     * events leave the screen: branches that do not return fall through to the single finish() at
     * the end, after setting mFinishing or starting the next screen.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        TordObject mAlternate;
        Intent mIntent;
        if (id == NotificationCenter.localTordForceSkipSentSuccess) {
            // The dialog is hidden before the game-id filter, so a force-skip result for any game
            // closes it; the what-3 timeout is removed only for this game.
            hideProgressBar();
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            } else if (gameId != mTordObject.getGameId()) {
                return;
            }
            if (mHandler != null) {
                mHandler.removeMessages(3);
            }
            mAlternate = helper.getTordObjectByGameId(gameId);
            // When the game is gone or the screen is in the background, the activity just closes.
            // Otherwise WaitTordActivity opens, and the shared finish() below closes this one.
            if (mAlternate == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;
            mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
            mIntent.putExtra("tordObject", mAlternate);
            startActivity(mIntent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        } else if (id == NotificationCenter.localTordForceSkipSentFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(3);
            }
            hideProgressBar();
            return;
        } else if (id == NotificationCenter.localTordAskRequestedSkipSentSuccess) {
            hideProgressBar();
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            } else if (gameId != mTordObject.getGameId()) {
                return;
            }
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }
            mAlternate = helper.getTordObjectByGameId(gameId);
            if (mAlternate == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;
            mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
            mIntent.putExtra("tordObject", mAlternate);
            startActivity(mIntent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        } else if (id == NotificationCenter.localTordAskRequestedSkipSentFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }
            hideProgressBar();
            return;
        } else if (id == NotificationCenter.localTordPinged) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            } else if (gameId != mTordObject.getGameId()) {
                return;
            }
            if (isInFront) {
                String username = mTordObject.getRecipientUsername();
                String partnerUserCap = username.substring(0, 1).toUpperCase() + username.substring(1);
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_ping, partnerUserCap), Toast.LENGTH_SHORT).show();
            } else {
                mFinishing = true;
                finish();
            }
            return;
        } else if (id == NotificationCenter.localTordPingReceived) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            } else if (gameId != mTordObject.getGameId()) {
                return;
            }
            mAlternate = helper.getTordObjectByGameId(gameId);
            if (mAlternate == null) {
                return;
            }
            notificationManager.cancel(mAlternate.getPingNotification1());
            notificationManager.cancel(mAlternate.getPingNotification2());
            notificationManager.cancel(mAlternate.getPingNotification3());
            return;
        } else if (id == NotificationCenter.localTordAnswerBg) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            } else if (gameId != mTordObject.getGameId()) {
                return;
            }
            mAlternate = helper.getTordObjectByGameId(gameId);
            if (mAlternate == null) {
                return;
            }
            notificationManager.cancel(mAlternate.getGameMirroredAnswerBgNotification());
            return;
        } else if (id == NotificationCenter.localTordSubmitTordReceived) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            } else if (gameId != mTordObject.getGameId()) {
                return;
            }
            mAlternate = helper.getTordObjectByGameId(gameId);
            if (mAlternate == null) {
                return;
            }
            notificationManager.cancel(mAlternate.getGameTordChoiceNotification());
            return;
        } else if (id == NotificationCenter.localTordAnswerDare) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            } else if (gameId != mTordObject.getGameId()) {
                return;
            }
            mAlternate = helper.getTordObjectByGameId(gameId);
            if (mAlternate != null && isInFront) {
                String username = mTordObject.getRecipientUsername();
                String partnerUserCap = username.substring(0, 1).toUpperCase() + username.substring(1);
                Toast.makeText(getApplicationContext(), getString(R.string.into_dare_answer_dare_desc_mirrored, partnerUserCap), Toast.LENGTH_SHORT).show();
            } else {
                mFinishing = true;
                finish();
            }
            return;
        } else if (id == NotificationCenter.localTordInviteAccepted) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            } else if (gameId != mTordObject.getGameId()) {
                return;
            }
            mAlternate = helper.getTordObjectByGameId(gameId);
            if (mAlternate == null) {
                return;
            }
            notificationManager.cancel(mAlternate.getInviteResponseNotification());
            return;
        } else if (id == NotificationCenter.localTordAnswerDareReceived) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            } else if (gameId != mTordObject.getGameId()) {
                return;
            }
            mAlternate = helper.getTordObjectByGameId(gameId);
            if (mAlternate == null) {
                return;
            }
            notificationManager.cancel(mAlternate.getGameTordPerformDareNotification());
            return;
        } else if (id == NotificationCenter.localTordAskDareReceived) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            } else if (gameId != mTordObject.getGameId()) {
                return;
            }
            mAlternate = helper.getTordObjectByGameId(gameId);
            if (mAlternate == null) {
                return;
            }
            notificationManager.cancel(mAlternate.getGameTordGiveDareNotification());
            return;
        } else if (id == NotificationCenter.localTordAcceptTordReceived) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            } else if (gameId != mTordObject.getGameId()) {
                return;
            }
            mAlternate = helper.getTordObjectByGameId(gameId);
            if (mAlternate == null) {
                return;
            }
            notificationManager.cancel(mAlternate.getInviteResponseNotification());
            return;
        } else if (id == NotificationCenter.localTordAnswerDareSentSuccess) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            } else if (gameId != mTordObject.getGameId()) {
                return;
            }
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            mCurrentMediaObject = null;
            hideProgressBar();
            mAlternate = helper.getTordObjectByGameId(gameId);
            if (mAlternate == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }
            if (mAlternate.getRecipientsTurn() == 1) {
                mIntent = new Intent(getApplicationContext(), WaitTordActivity.class);
            } else {
                mIntent = new Intent(getApplicationContext(), DareViewingActivity.class);
            }
            mFinishing = true;
            mIntent.putExtra("tordObject", mAlternate);
            startActivity(mIntent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        } else if (id == NotificationCenter.localTordAnswerDareSentFailed) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            } else if (gameId != mTordObject.getGameId()) {
                return;
            }
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
            if (mBtnAnswerText != null) {
                mBtnAnswerText.setText(getString(R.string.into_btn_try_again2));
            }
            return;
        } else if (id == NotificationCenter.localTordGameEnded) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            } else if (gameId != mTordObject.getGameId()) {
                return;
            }
            String username = mTordObject.getRecipientUsername();
            String partnerUserCap = username.substring(0, 1).toUpperCase() + username.substring(1);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_game_ended, partnerUserCap), Toast.LENGTH_SHORT).show();
            mAlternate = helper.getTordObjectByGameId(gameId);
            if (mAlternate == null || !isInFront) {
                mFinishing = true;
                finish();
                return;
            }
            mFinishing = true;
            mIntent = new Intent(getApplicationContext(), GameEndedActivity.class);
            mIntent.putExtra("tordObject", mAlternate);
            startActivity(mIntent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            if (mHandler == null) {
                hideProgressBar();
                return;
            }
            mHandler.removeMessages(1);
            hideProgressBar();
            return;
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler == null) {
                hideProgressBar();
                return;
            }
            mHandler.removeMessages(1);
            hideProgressBar();
            return;
        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            if (mTordObject == null) {
                return;
            }
            int accountId = (int) args[0];
            if (accountId != mTordObject.getRecipientAcctId()) {
                return;
            }
            mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
            return;
        } else if (id == NotificationCenter.localTordFinishActivity) {
            if (isInFront) {
                return;
            }
            mFinishing = true;
        } else {
            // Unhandled ids, such as emojiDidLoad and the truth-answer results, return without
            // action.
            return;
        }
        // Shared exit for the non-returning branches above, all of which have already set
        // mFinishing.
        finish();
    }

    /**
     * Finishes first, then plays the slide-back transition unless mFinishing is set. Paths that
     * start another screen set mFinishing so that screen's slide-in is not overridden.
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
     * Request 200 is the profile screen opened by onToolbarClicked. When it returns RESULT_OK,
     * this screen closes too, without the slide-back animation.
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
     * When this activity is the root of its task, back opens MainActivity and then finishes,
     * rather than leaving the app; otherwise normal back handling applies.
     */
    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            mFinishing = true;
            Intent mIntent = new Intent(this, MainActivity.class);
            startActivity(mIntent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * When the partner blocked this user (and this user has not blocked them), only an OK button
     * appears and it just closes. Otherwise
     * a tap checks connectivity, arms a 60-second timeout (MyHandler case 1) and schedules the
     * work: 1 blocks, 0 unblocks.
     */
    public void onBlockDialog(final String partnerUser, final int accountId) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater mViewInflater = LayoutInflater.from(this);
        View mDialogView = mViewInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        mBuilder.setView(mDialogView);
        // isBlocked means the partner blocked this user, and hasBlocked means this user blocked
        // the partner. Together they decide the wording, the button label and the action below.
        boolean isBlocked = helper.hasUserBlockedYou(accountId);
        boolean hasBlocked = helper.hasUserBeenBlockedByYou(accountId);
        String partnerUserCap = partnerUser.substring(0, 1).toUpperCase() + partnerUser.substring(1);
        String title = getString(R.string.into_alert_block_user_name, partnerUserCap);
        String desc = getString(R.string.into_alert_user_blocked_user_desc, partnerUserCap);
        int blockString = R.string.into_btn_block;
        if (isBlocked) {
            title = getString(R.string.into_alert_user_blocked_not_by_you_title);
            desc = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            blockString = R.string.into_btn_ok;
        }
        // When both flags are set, the unblock wording and action win.
        if (hasBlocked) {
            title = getString(R.string.into_alert_unblock_user_name, partnerUserCap);
            desc = getString(R.string.into_alert_user_un_blocked_user_desc, partnerUserCap);
            blockString = R.string.into_btn_unblock;
        }
        TextView mTitle = ViewUtil.findById(mDialogView, R.id.into_title_error);
        mTitle.setText(title);
        TextView mDescription = ViewUtil.findById(mDialogView, R.id.into_desc_error);
        mDescription.setText(desc);
        mBuilder.setPositiveButton(blockString, (dialog, which) -> {
            // When only the partner has blocked, the OK button just closes the dialog.
            if (isBlocked && !hasBlocked) {
                dialog.cancel();
            } else {
                // Blocking and unblocking show a tord-style progress dialog, then check
                // connectivity. Without a network, the dialog is hidden and a toast names the
                // partner.
                showProgressBar(getString(hasBlocked ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, partnerUserCap), true);
                mNetworkHandler2 = new Handler(msg -> {
                    if (msg.what == 1) {
                        Message timeout = Message.obtain();
                        timeout.what = 1;
                        // The 60000 ms timeout is MyHandler case 1, cancelled by
                        // localUpdateBlockedSuccess or localUpdateBlockedFailed.
                        mHandler.sendMessageDelayed(timeout, 60000);
                        WorkLauncher.scheduleBlockUser(accountId, !hasBlocked ? 1 : 0, partnerUserCap);
                    } else {
                        hideProgressBar();
                        Toast.makeText(getApplicationContext(), getString(hasBlocked ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, partnerUserCap), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                });
                NetworkUtils.isNetworkAvailable(mNetworkHandler2);
            }
        });
        // A cancel button is added except for the OK-only notice shown when just the partner has
        // blocked.
        if (!isBlocked || hasBlocked) {
            mBuilder.setNegativeButton(R.string.into_btn_cancel, null);
        }
        float mSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            mSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            mSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        final AlertDialog dialog = mBuilder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
    }

    /**
     * Sets a secure window, picks the layout by text size, and redirects to the lock or update
     * screen when the matching preference is set. Otherwise it initialises in an order the code
     * depends on. initViews creates mHandler and createChatAttachView builds the picker.
     * initProgressDialog must come before initData, which may call showProgressBar and post a
     * timeout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_dare_answer_large : R.layout.activity_dare_answer);
        // In a locked state none of the initialisation below runs; onDestroy checks each dialog,
        // handler and picker field for null before using it.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            Intent intent = new Intent(getApplicationContext(), LockTillVerifiedActivity.class);
            startActivity(intent);
            finish();
        } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            Intent intent = new Intent(getApplicationContext(), NewUpdateActivity.class);
            startActivity(intent);
            finish();
        } else {
            initViews();
            createChatAttachView();
            initProgressDialog();
            initDrawables();
            initData(savedInstanceState);
            initAds();
        }
    }

    /**
     * Dismisses a showing dialog so its window is not leaked, and drops pending timeouts and
     * network results so none fire after destruction. It then tears down the picker and removes
     * the observers before calling super.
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
        if (chatAttachAlert != null) {
            chatAttachAlert.dismissInternal();
            chatAttachAlert.onDestroy();
            chatAttachAlert.dismiss();
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAcceptTordReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAskDareReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerDare);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerDareReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSubmitTordReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSkipDareSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSkipDareSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerDareSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerDareSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerTruthSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerTruthSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAskRequestedSkipSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAskRequestedSkipSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordForceSkipSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordForceSkipSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerBg);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordInviteAccepted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    /**
     * isInFront becomes false unless the picker sheet is still showing, so an upload confirmed
     * while the user is in the camera or gallery still navigates. If the app lock is active, the
     * screen finishes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isInFront = false;
        if (chatAttachAlert != null) {
            chatAttachAlert.onPause();
            if (chatAttachAlert.isShowing()) {
                isInFront = true;
            }
        }
        if (UserConfig.appLocked) {
            finish();
        }
    }

    /**
     * Explains the session deadline. For a paid partner it shows the time left until the refund
     * timeout, worded by recipientsTurn (1 names the partner). Otherwise it shows the time left
     * until the reply timeout, with recipientsTurn 0 using the first wording. Time left is the
     * stored timeout minus getCurrentTime, formatted by AndroidUtilities.formatTimeLeft, and it
     * goes negative once the timeout has passed.
     */
    public void onRefundDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater mViewInflater = LayoutInflater.from(this);
        View mDialogView = mViewInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        mBuilder.setView(mDialogView);
        TextView mTitle = ViewUtil.findById(mDialogView, R.id.into_title_error);
        mTitle.setText(getString(R.string.into_tord_session_refund_title));
        TextView mDescription = ViewUtil.findById(mDialogView, R.id.into_desc_error);
        String desc = "";
        String username = mTordObject.getRecipientUsername();
        String partnerUserCap = username.substring(0, 1).toUpperCase() + username.substring(1);
        if (mTordObject.getRecipientProfileType() == 1) {
            long refundUntil = mTordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();
            desc = mTordObject.getRecipientsTurn() == 1 ? getString(R.string.into_tord_session_refund_desc, partnerUserCap, AndroidUtilities.formatTimeLeft(refundUntil)) : getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.formatTimeLeft(refundUntil));
        } else {
            long replyUntil = mTordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();
            desc = mTordObject.getRecipientsTurn() == 0 ? getString(R.string.into_tord_session_reply_desc, AndroidUtilities.formatTimeLeft(replyUntil), partnerUserCap) : getString(R.string.into_tord_session_reply_desc2, partnerUserCap, partnerUserCap, AndroidUtilities.formatTimeLeft(replyUntil), partnerUserCap);
        }
        mDescription.setText(desc);
        mBuilder.setPositiveButton(R.string.into_btn_okay, null);
        float mSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            mSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            mSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        final AlertDialog dialog = mBuilder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
    }

    /**
     * One-time reminder to edit profile info, shown by setEditInfoReminder. It has a title, five
     * description lines and an OK button that closes it.
     */
    public void onReminder() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater mViewInflater = LayoutInflater.from(this);
        View mDialogView = mViewInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_rank_large : R.layout.into_alert_view_dark_rank, null);
        mBuilder.setView(mDialogView);
        TextView mTitle = ViewUtil.findById(mDialogView, R.id.into_title_error);
        mTitle.setText(getString(R.string.into_alert_reminder_edit_info_title));
        TextView mDesc1 = ViewUtil.findById(mDialogView, R.id.into_desc_error1);
        TextView mDesc2 = ViewUtil.findById(mDialogView, R.id.into_desc_error2);
        TextView mDesc3 = ViewUtil.findById(mDialogView, R.id.into_desc_error3);
        TextView mDesc4 = ViewUtil.findById(mDialogView, R.id.into_desc_error4);
        TextView mDesc5 = ViewUtil.findById(mDialogView, R.id.into_desc_error5);
        mDesc1.setText(getString(R.string.into_alert_reminder_edit_info_desc0));
        mDesc2.setText(getString(R.string.into_alert_reminder_edit_info_desc1));
        mDesc3.setText(getString(R.string.into_alert_reminder_edit_info_desc2));
        mDesc4.setText(getString(R.string.into_alert_reminder_edit_info_desc3));
        mDesc5.setText(getString(R.string.into_alert_reminder_edit_info_desc4));
        mBuilder.setPositiveButton(R.string.into_btn_ok, null);
        float mSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            mSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            mSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        final AlertDialog dialog = mBuilder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
    }

    /**
     * Once BaseActivity's checkPermissionsResult accepts the result, code 4 rechecks storage
     * access for the picker. Codes 17 and 18 pass whether the first permission was granted to
     * checkCamera, then recheck storage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!checkPermissionsResult(requestCode, grantResults)) {
            return;
        }
        if (requestCode == 4) {
            if (chatAttachAlert != null) {
                chatAttachAlert.checkStorage();
            }
        }
        if (requestCode == 17 || requestCode == 18) {
            if (chatAttachAlert != null) {
                // An empty grant array counts as not granted.
                boolean enabled = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                chatAttachAlert.checkCamera(enabled);
                chatAttachAlert.checkStorage();
            }
        }
    }

    /**
     * Restores the snapshot and the pending media. The notification flag is read from the
     * launching intent, not from the bundle. initData calls this directly during onCreate, and the
     * framework calls it again after onStart when there is saved state; both runs set the same
     * fields.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mTordObject = savedInstanceState.getParcelable("tordObject");
        mCurrentMediaObject = savedInstanceState.getParcelable("mediaObject");
        if (getIntent().hasExtra("notification")) {
            isInFront = true;
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
        }
    }

    /**
     * Marks the screen as in front, so success and game-ended events navigate instead of just
     * closing it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (chatAttachAlert != null) {
            chatAttachAlert.onResume();
        }
        isInFront = true;
    }

    /**
     * Saves the snapshot and any media awaiting confirmation, so a recreated screen can still
     * offer the resend.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("tordObject", mTordObject);
        outState.putParcelable("mediaObject", mCurrentMediaObject);
        outState.putBoolean("notification", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the round label from two spans: the count in bold white, then " / 5" for mirrored
     * games or " / 3" otherwise in the round color. For example, "2" gives "2 / 3". The text is
     * 13dp, or 14dp with large text, and 16dp or 17dp on tablet options 1 and 2.
     */
    public void setRoundProgress(String progress) {
        int mSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        if (AndroidUtilities.getTabletOption() == 1) {
            mSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            mSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        }
        SpannableBuilder sb = new SpannableBuilder(this);
        sb.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.white))
                .setDpSize(mSize)
                .setFont("fonts/Poppins-Bold.ttf")
                .apply()
                .append(progress);
        // Clearing the style ends the bold white span, so the total that follows gets only its own
        // font and color.
        sb.clearStyle();
        sb.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_round))
                .setDpSize(mSize)
                .setFont("fonts/Poppins-Medium.ttf")
                .apply()
                .append(mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2 ? " / 5" : " / 3");
        mRoundProgress.setText(sb.build());
    }
}
