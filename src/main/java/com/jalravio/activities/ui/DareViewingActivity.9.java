package com.jalravio.activities.ui;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.ReactionAdapter;
import com.jalravio.fragments.dialog.PaymentDialogFragment;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.animations.ExplosionField;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Shows one dare game to the user and reacts to app-wide notifications for that game. It handles
 * media download retries, pings, payment, blocking and reactions.
 */
public class DareViewingActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, ReactionAdapter.clickListener, ExplosionField.animationListener, PowersDialog.OnCompleteListener {

    public static final String TAG;

    private BottomSheet bottomSheet;

    /**
     * Set just before finish() whenever a different transition has been chosen or none is wanted.
     * It suppresses the slide-back animation in finish().
     */
    private boolean mFinishing;

    //recipient's
    private TordObject mTordObject;

    /**
     * Decides whether notification handlers show feedback and navigate, or just close quietly.
     */
    private boolean isInFront;

    //views
    private ImageButton mBtnDareRewind;
    private ImageView mBtnDareRewindIcon;
    private ConstraintLayout mBtnDareAnswerHolder;


    private ImageView mFavorite;

    //network connectivity
    private Handler mNetworkHandler2, mHandler;
    private ProgressWheel mProgressContinue;

    private TextView mBtnDareRewindText, mDareAnswerText, mIntoLivesText;
    private ImageView mDareAnswerIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and keeps the window off non-secure displays and screen
        // recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The layout follows the large-text preference; the block dialog uses the same key.
        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_viewing_dare_large : R.layout.activity_viewing_dare);

        // Locked states redirect and return before any view is set up. Because of this, the rest
        // of the activity must not assume views exist after finish() from here.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
            return;
        } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
            return;
        }

        // Views are initialized before initData, which fills them.
        initViews();
        initProgressDialog();
        initDrawables();
        initData(savedInstanceState);
    }


    /**
     * Reads the current row by game id rather than using mTordObject, so that status, path and
     * retry state are fresh. A rewound game is checked before a played one. For unplayed media, an
     * existing file always wins over the download status. Status 0 offers download, 1 is in
     * progress, 2 shows retry. Any other value leaves the button unchanged.
     */
    private void updateMedia() {
        if (mTordObject == null) {
            return;
        }
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null)
            return;

        if (tordObject.isRewinded()) {
            mBtnDareAnswerHolder.setVisibility(View.INVISIBLE);
            mBtnDareRewind.setVisibility(View.VISIBLE);
            mBtnDareRewindText.setVisibility(View.VISIBLE);
            mBtnDareRewindIcon.setVisibility(View.VISIBLE);
            mBtnDareRewindText.setText(getString(R.string.into_btn_rewinded_text));
            showReactionsIfNotPlaced(true);
        } else if (tordObject.isPlayed()) {
            mBtnDareAnswerHolder.setVisibility(View.INVISIBLE);
            mBtnDareRewind.setVisibility(View.VISIBLE);
            mBtnDareRewindText.setVisibility(View.VISIBLE);
            mBtnDareRewindIcon.setVisibility(View.VISIBLE);
            showReactionsIfNotPlaced(true);
        } else {
            showReactionsIfNotPlaced(false);
            int downloadStatus = tordObject.getMediaDownloadStatus();
            String path = tordObject.getMediaFileName();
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
        String path;
        if (id == NotificationCenter.localTordPinged) {
            // Each game-scoped branch expects an Integer game id in args[0] and ignores events for
            // other games.
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            // In front, the user sees a toast; in the background, the screen simply closes.
            if (isInFront) {
                String tordererName = mTordObject.getRecipientUsername();
                // Requires a non-empty username; the first letter is uppercased. For example,
                // "sam" becomes "Sam".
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
            // A ping can leave up to three notifications, and all three are cleared.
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
            notificationManager.cancel(tordObject.getGameTordPerformDareNotification());
        } else if (id == NotificationCenter.localTordGameEnded) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            String tordererName = mTordObject.getRecipientUsername();
            final String finalTordererName = tordererName.substring(0, 1).toUpperCase() + tordererName.substring(1);
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_game_ended, finalTordererName), Toast.LENGTH_SHORT).show();
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject != null) {
                if (isInFront) {
                    mFinishing = true;
                    Intent intent2 = new Intent(getApplicationContext(), GameEndedActivity.class);
                    intent2.putExtra("tordObject", tordObject);
                    startActivity(intent2);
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
            // Removes the 30-second timeout (message 0) that the block dialog posts before
            // scheduling the work. This happens on both success and failure.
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
            // Payload layout is [0] file URL, [2] game id, [3] thumbnail flag. Slot 1 is not used
            // in this branch.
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
            if (isThumb) {
                retryLimit = tordObject.getVideoThumbDownloadRetries();
            } else {
                retryLimit = tordObject.getMediaDownloadRetries();
            }
            if (isThumb) {
                helper.updateAnswerDareVideoThumbUrl(gameId, fileUrl);
                helper.updateDownloadMediaThumbStatus(gameId, ((retryLimit > 240) ? 2 : 0));
            } else {
                helper.updateAnswerDareMediaUrl(gameId, fileUrl);
                helper.updateAnswerDareMediaDownloadStatus(gameId, ((retryLimit > maxRetries) ? 2 : 0));
            }
            // The count is incremented after the status decision and saved to the thumbnail or
            // media counter that was read above.
            retryLimit++;

            if (isThumb) {
                helper.updateAnswerDareVideoThumbDownloadRetries(gameId, retryLimit);
            } else {
                helper.updateAnswerDareMediaDownloadRetries(gameId, retryLimit);
            }
            updateMedia();

            // Posts the retry request to mHandler after 500 ms. It is encoded as what 1, the URL
            // in obj, the game id in arg1, and arg2 set to 1 for a thumbnail or 0 for the main
            // media.
            Message message = Message.obtain();
            message.obj = fileUrl;
            message.arg1 = gameId;
            message.arg2 = (isThumb ? 1 : 0);
            message.what = 1;
            mHandler.sendMessageDelayed(message, 500);
        } else if (id == NotificationCenter.localDareAnswerViewingPlayed) {
            updateMedia();
        } else if (id == NotificationCenter.localDareAnswerViewingRewindFinished) {
            updateMedia();
        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            if (mTordObject == null) {
                return;
            }
            // Favorites are keyed by recipient account id, not game id.
            int recipientId = (int) args[0];
            if (recipientId != mTordObject.getRecipientAcctId()) {
                return;
            }
            mFavorite.setVisibility((helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE));
        } else if (id == NotificationCenter.localTordPaymentCompleted) {
            int gameId = (int) args[0];
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            // Runs 1200 ms later on the UI thread. The row is re-read inside the runnable, so it
            // reflects the state at that moment, not at notification time.
            AndroidUtilities.runOnUIThread(() -> {
                dismissDialogFragmentSupport(PaymentDialogFragment.TAG);
                TordObject tordObject = helper.getTordObjectByGameId(gameId);
                if (tordObject != null) {
                    if (isInFront) {
                        mFinishing = true;
                        Intent intent2 = new Intent(getApplicationContext(), TordRateActivity.class);
                        intent2.putExtra("tordObject", tordObject);
                        startActivity(intent2);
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
            notificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            // The package list is reopened only if the sheet had been created.
            if (bottomSheet != null) {
                bottomSheet.dismiss();
                showPackages();
            }
        } else if (id == NotificationCenter.localTordFinishActivity) {
            // A foreground screen ignores this request; only background instances close.
            if (isInFront) {
                return;
            }
            mFinishing = true;
            finish();
        }
    }

    /**
     * super.finish() runs first. The slide-back animation is applied only when mFinishing is
     * false, so callers that set mFinishing keep their own transition or none.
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
        // Only request code 200 with RESULT_OK closes this screen.
        if (resultCode != RESULT_OK || requestCode != 200) {
            return;
        }
        mFinishing = true;
        finish();
    }

    @Override
    public void onAnimationEnd() {
        // Restores the lives text to full size and opacity after the explosion animation.
        mIntoLivesText.setScaleX(1);
        mIntoLivesText.setScaleY(1);
        mIntoLivesText.setAlpha(1f);
    }

    @Override
    public void onBackPressed() {
        // When this screen is the task root, back opens MainActivity instead of leaving the app.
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
    public void onBannerItemClicked(ReactionBannerObject dragObject) {
        // Taps are ignored while the progress wheel is showing.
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

        // Tapping the reaction already placed toggles it. If the banner item is checked, the
        // stored value becomes 0 (no reaction); otherwise the option is kept. A stored value of 0
        // never matches, so any first tap stores the option.
        if (tordObject.getGameReactionPlaced() > 0 && tordObject.getGameReactionPlaced() == dragObject.getOption()) {
            helper.updateYourGameReactionPlaced(tordObject.getGameId(), (dragObject.isChecked() ? 0 : dragObject.getOption()));
        } else {
            helper.updateYourGameReactionPlaced(tordObject.getGameId(), dragObject.getOption());
        }
        // Refreshes the reaction row to show the new selection.
        showReactionsIfNotPlaced(false);
    }

    public void onBlockDialog(String recipientUsername, int recipientAcctId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);

        final boolean hasBlockedYou = helper.hasUserBlockedYou(recipientAcctId);
        final boolean hasBeenBlockedByYou = helper.hasUserBeenBlockedByYou(recipientAcctId);
        String mTordbackUsername = recipientUsername.substring(0, 1).toUpperCase() + recipientUsername.substring(1);

        String title = getString(R.string.into_alert_block_user_name, mTordbackUsername);
        String desc = getString(R.string.into_alert_user_blocked_user_desc, mTordbackUsername);
        int buttonText = R.string.into_btn_block;
        if (hasBlockedYou) {
            title = getString(R.string.into_alert_user_blocked_not_by_you_title);
            desc = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            buttonText = R.string.into_btn_ok;
        }
        // The unblock wording is applied last, so it overrides the blocked-by-them text when both
        // flags hold.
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
            // When the other user has blocked you, the button only closes the dialog and sends no
            // request.
            if (hasBlockedYou) {
                dialog.cancel();
            } else {
                String title1 = getString(hasBeenBlockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, finalMTordbackUsername);
                showProgressBar(title1);
                // Receives the network check result. what 1 means a connection is available: the
                // 30-second timeout is queued first, then the block work is scheduled. The work
                // gets 1 to block and 0 to unblock. Any other value hides the progress and shows a
                // no-internet toast.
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
                NetworkUtils.isNetworkAvailable(mNetworkHandler2);
            }
        });
        // When the other user has blocked you, the dialog has no cancel button; only OK is added.
        if (!hasBlockedYou) {
            builder.setNegativeButton(R.string.into_btn_cancel, null);
        }

        float textSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14));
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17));
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17));
        }

        // The dialog buttons are styled after show(), because AlertDialog creates them only when
        // it is shown. The sizes are already in pixels from dp(): 14 or 15 dp on phones, 17 or 18
        // dp on both tablet options.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

}
