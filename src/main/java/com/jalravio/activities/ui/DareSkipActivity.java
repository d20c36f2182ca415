package com.jalravio.activities.ui;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.arthenica.mobileffmpeg.FFmpeg;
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

/**
 * Shows a dare that the user may skip. checkActivityStatus routes here for tord action 5 when this
 * user is to act, skipping is on for the game, and no skip has been used on this question. The
 * user either answers with one photo or video, or spends a skip. Both go out as background work
 * with a timeout armed on mHandler, and the results come back as NotificationCenter events handled
 * in didReceivedNotification.
 */
public class DareSkipActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

    public static final String TAG = DareSkipActivity.class.getSimpleName();

    private TordObject mTordObject;

    private BackupImageView mProfilePhoto;
    private TextView mUsername;
    private ImageView mPaidProfile;
    private ImageView mVerified;
    private ImageView mFavorite;
    private ImageButton mBack;
    private ImageButton mMore;
    private TextView mIntoLivesText;
    private TextView mRoundProgress;
    private TextView mTotalSkipsUsed;
    private TextView mDareText;

    private ProgressDialog mProgressDialog;

    private ChatAttachAlertTord chatAttachAlert;

    /**
     * True while this screen is in front, or while it is paused under the attach sheet. It decides
     * whether result events open the next screen or only close this one.
     */
    private boolean isInFront;

    /**
     * Holds the timeouts: what 0 for the answer, 1 for the skip, 2 for block/unblock.
     */
    private Handler mHandler;
    /**
     * Network-check handlers, kept so that onDestroy can drop their pending messages.
     */
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;

    private AdView mAdView;
    /**
     * Set before finish() when leaving for another screen, so that finish() skips the backward
     * slide.
     */
    private boolean mFinishing;
    /**
     * Last selected history tab; 0 is sent.
     */
    private int mHistoryPosition = 0;

    /**
     * Every game event carries the game id as an Integer in args[0]; the cast throws on any other
     * type. The event is ignored unless it matches the game on screen. localTordUpdateFavorite
     * carries an account id instead. The block and subscription events carry nothing that is read
     * here.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localTordPinged) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            // While in front, a ping only shows a toast. In the background, this screen closes
            // itself.
            if (isInFront) {
                String name = mTordObject.getRecipientUsername();
                // Precondition used throughout this class: the recipient username is non-empty,
                // because substring(0, 1) throws on "". Example: "alex" is shown as "Alex".
                String capitalizedText = name.substring(0, 1).toUpperCase() + name.substring(1);
                Toast.makeText(getApplicationContext(), getString(R.string.into_toast_ping, capitalizedText), Toast.LENGTH_SHORT).show();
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
            // The notification ids to cancel are read from the stored row for the game, not from
            // mTordObject.
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject == null) {
                return;
            }
            notificationManager.cancel(tordObject.getPingNotification1());
            notificationManager.cancel(tordObject.getPingNotification2());
            notificationManager.cancel(tordObject.getPingNotification3());
        } else if (id == NotificationCenter.localTordAskDareReceived) {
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
            notificationManager.cancel(tordObject.getGameTordGiveDareNotification());
        } else if (id == NotificationCenter.localTordSkipDareSentSuccess) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            // A successful skip removes the what == 1 timeout first, so MyHandler does not later
            // report a failure for a skip that went through.
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            // Only a screen in front moves on to WaitTordActivity; in the background it just
            // closes. mFinishing is set on both paths so finish() skips the backward slide.
            if (tordObject != null && isInFront) {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localTordSkipDareSentFailed) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            // A failed skip only stops the timeout and the progress; the screen stays so the user
            // can try again.
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordAnswerDareSentSuccess) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }
            // A successful answer removes the what == 0 timeout before moving on.
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject != null && isInFront) {
                mFinishing = true;
                Intent intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                intent.putExtra("tordObject", tordObject);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                finish();
            } else {
                mFinishing = true;
                finish();
            }
        } else if (id == NotificationCenter.localTordAnswerDareSentFailed) {
            int gameId = (int) args[0];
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
        } else if (id == NotificationCenter.localTordGameEnded) {
            int gameId = (int) args[0];
            if (mTordObject == null) {
                return;
            }
            if (gameId != mTordObject.getGameId()) {
                return;
            }

            String name = mTordObject.getRecipientUsername();
            String capitalizedText = name.substring(0, 1).toUpperCase() + name.substring(1);
            // The toast is shown even when the screen is in the background.
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_game_ended, capitalizedText), Toast.LENGTH_SHORT).show();

            TordObject tordObject = helper.getTordObjectByGameId(gameId);
            if (tordObject != null && isInFront) {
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
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            // Either block result clears the what == 2 timeout and the progress dialog. No outcome
            // toast is raised here.
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localTordUpdateFavorite) {
            if (mTordObject == null) {
                return;
            }
            int accountId = (int) args[0];
            if (accountId != mTordObject.getRecipientAcctId()) {
                return;
            }
            // The indicator is read back from the database, so it matches the stored state
            // whichever screen made the change.
            mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            // This branch has no null check on mTordObject, unlike the others. Once a subscription
            // is active, setSkipProgress hides the skip counter.
            setSkipProgress(mTordObject.getAcctIdSkipsUsed());
        } else if (id == NotificationCenter.localTordFinishActivity) {
            // Posted by an instance that was opened from a notification. That instance sets
            // isInFront to true before posting, so only other instances in the background close.
            if (!isInFront) {
                mFinishing = true;
                finish();
            }
        }
    }

    /**
     * mFinishing marks exits that move forward to another screen, which has already set its own
     * transition. Only a plain close plays the slide back to the right.
     */
    @Override
    public void finish() {
        super.finish();
        if (!mFinishing) {
            overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code from onToolbarClicked. RESULT_OK from the profile screen closes
        // this screen as well.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            mFinishing = true;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // When opened straight from a notification there is no screen below this one. Back then
        // opens MainActivity instead of leaving the app.
        if (isTaskRoot()) {
            mFinishing = true;
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Builds one of three dialogs for a blocked pair: block, unblock, or a notice that the other
     * user blocked you.
     */
    public void onBlockDialog(String username, int accountId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        View customView = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(customView);

        boolean didProfile2BlockedProfile1 = helper.hasUserBlockedYou(accountId);
        boolean didProfile1BlockedProfile2 = helper.hasUserBeenBlockedByYou(accountId);

        String capitalizedText = username.substring(0, 1).toUpperCase() + username.substring(1);
        String title = getString(R.string.into_alert_block_user_name, capitalizedText);
        String description = getString(R.string.into_alert_user_blocked_user_desc, capitalizedText);
        int positiveButton = R.string.into_btn_block;
        // The other user blocked you. The dialog is only a notice: it has no cancel button, and
        // its positive button just closes it.
        if (didProfile2BlockedProfile1) {
            title = getString(R.string.into_alert_user_blocked_not_by_you_title);
            description = getString(R.string.into_alert_user_blocked_not_by_you_desc);
            positiveButton = R.string.into_btn_ok;
        }
        // This check runs last, so when you have blocked them, the unblock wording replaces the
        // text set above.
        if (didProfile1BlockedProfile2) {
            title = getString(R.string.into_alert_unblock_user_name, capitalizedText);
            description = getString(R.string.into_alert_user_un_blocked_user_desc, capitalizedText);
            positiveButton = R.string.into_btn_unblock;
        }

        ((TextView) ViewUtil.findById(customView, R.id.into_title_error)).setText(title);
        ((TextView) ViewUtil.findById(customView, R.id.into_desc_error)).setText(description);

        builder.setPositiveButton(positiveButton, (dialog, which) -> {
            if (didProfile2BlockedProfile1 && !didProfile1BlockedProfile2) {
                dialog.cancel();
                return;
            }

            showProgressBar(getString(didProfile1BlockedProfile2 ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, capitalizedText), true);

            // The network check answers through this callback. what == 1 means a connection is
            // available; any other value is treated as offline.
            Handler.Callback callback = msg -> {
                if (msg.what == 1) {
                    Message message = Message.obtain();
                    message.what = 2;
                    // Arms the 60 s block timeout (what 2). The localUpdateBlockedSuccess and
                    // localUpdateBlockedFailed events remove it.
                    mHandler.sendMessageDelayed(message, 60 * 1000);

                    // The second argument is 0 to unblock and 1 to block.
                    WorkLauncher.scheduleBlockUser(accountId, didProfile1BlockedProfile2 ? 0 : 1, capitalizedText);
                } else {
                    hideProgressBar();
                    Toast.makeText(
                            getApplicationContext(),
                            getString(didProfile1BlockedProfile2 ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, capitalizedText),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                return true;
            };
            mNetworkHandler2 = new Handler(callback);
            NetworkUtils.isNetworkAvailable(mNetworkHandler2);
        });

        if (!didProfile2BlockedProfile1 || didProfile1BlockedProfile2) {
            builder.setNegativeButton(R.string.into_btn_cancel, null);
        }

        // Sizes are dp values converted to pixels, which is why COMPLEX_UNIT_PX is used below.
        // Tablet options 1 and 2 use the same sizes.
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this screen out of screenshots, screen recordings and the recents
        // thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_dare_skip_large : R.layout.activity_dare_skip);

        // In the two locked cases the views, handler, ads and attach sheet are never created.
        // onPause, onResume and onDestroy therefore have to keep null-checking them.
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
        } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
        } else {
            // Order matters here. initViews creates mHandler and registers the observers.
            // initProgressDialog must run before initData, because showProgressBar does nothing
            // while mProgressDialog is null and initData may call it.
            initViews();
            createChatAttachView();
            initProgressDialog();
            initDrawables();
            initData(savedInstanceState);
            initAds();
        }
    }

    @Override
    protected void onDestroy() {
        // The ad view is paused, resumed and destroyed only under these three prefs. The same
        // condition appears in onPause and onResume and has to stay identical in all three.
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && (Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false))) {
            mAdView.destroy();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Dropping every queued message stops pending timeouts from writing failure states after
        // the screen is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler2 != null) {
            mNetworkHandler2.removeCallbacksAndMessages(null);
        }
        if (chatAttachAlert != null) {
            chatAttachAlert.dismissInternal();
            chatAttachAlert.onDestroy();
            chatAttachAlert.dismiss();
        }
        // This list must cover every id added in initViews.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAskDareReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSkipDareSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSkipDareSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerDareSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAnswerDareSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAskRequestedSkipSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordAskRequestedSkipSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordForceSkipSentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordForceSkipSentFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && (Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false))) {
            mAdView.pause();
        }
        super.onPause();
        // While the attach sheet is showing, the screen still counts as in front. A send result
        // that arrives while the sheet covers it then still opens the next screen.
        isInFront = false;
        if (chatAttachAlert != null) {
            chatAttachAlert.onPause();
            if (chatAttachAlert.isShowing()) {
                isInFront = true;
            }
        }
        // While UserConfig.appLocked is set, every pause closes this screen.
        if (UserConfig.appLocked) {
            finish();
        }
    }

    public void onRefundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        View customView = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        builder.setView(customView);

        ((TextView) ViewUtil.findById(customView, R.id.into_title_error)).setText(getString(R.string.into_tord_session_refund_title));

        TextView into_desc_error = ViewUtil.findById(customView, R.id.into_desc_error);

        String name = mTordObject.getRecipientUsername();
        String capitalizedText = name.substring(0, 1).toUpperCase() + name.substring(1);

        String desc = "";
        // Profile type 1 counts down to the refund deadline; other types count down to the reply
        // deadline. diff is the time left in milliseconds and becomes negative once the deadline
        // has passed.
        if (mTordObject.getRecipientProfileType() == 1) {
            long diff = mTordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();
            if (mTordObject.getRecipientsTurn() == 1) {
                desc = getString(R.string.into_tord_session_refund_desc, capitalizedText, AndroidUtilities.formatTimeLeft(diff));
            } else {
                desc = getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.formatTimeLeft(diff));
            }
        } else {
            long diff = mTordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();
            if (mTordObject.getRecipientsTurn() == 0) {
                desc = getString(R.string.into_tord_session_reply_desc, AndroidUtilities.formatTimeLeft(diff), capitalizedText);
            } else {
                // This string takes four arguments, three of which are the same name.
                desc = getString(R.string.into_tord_session_reply_desc2, capitalizedText, capitalizedText, AndroidUtilities.formatTimeLeft(diff), capitalizedText);
            }
        }
        into_desc_error.setText(desc);

        builder.setPositiveButton(R.string.into_btn_okay, null);

        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 4 rechecks storage. Codes 17 and 18 recheck the camera.
        if (requestCode == 4) {
            if (chatAttachAlert != null) {
                chatAttachAlert.checkStorage();
            }
        }
        if (requestCode == 17 || requestCode == 18) {
            if (chatAttachAlert != null) {
                boolean enabled = false;
                // grantResults is empty when the permission request is interrupted, and that case
                // counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enabled = true;
                }
                chatAttachAlert.checkCamera(enabled);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This method runs from initData as well as from the framework after onStart, so it must
        // tolerate running twice.
        mTordObject = savedInstanceState.getParcelable("tordObject");

        // The check reads the launch intent, not the restored bundle.
        if (getIntent().hasExtra("notification")) {
            isInFront = true;
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && (Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false))) {
            mAdView.resume();
        }
        isInFront = true;
        if (chatAttachAlert != null) {
            chatAttachAlert.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("tordObject", mTordObject);
        outState.putBoolean("notification", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * text is the count of completed turns. The total is 5 in mirrored mode (mode 2, play style 2)
     * and 3 otherwise, giving for example "2 / 3".
     */
    public void setRoundProgress(String text) {
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        }
        SpannableBuilder builder = new SpannableBuilder(this);
        builder.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.white)).setDpSize(textSize)
                .setFont("fonts/Poppins-Bold.ttf")
                .apply()
                .append(text);
        builder.clearStyle();
        builder.createStyle()
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_round)).setDpSize(textSize)
                .setFont("fonts/Poppins-Medium.ttf")
                .apply()
                .append((mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) ? " / 5" : " / 3");
        mRoundProgress.setText(builder.build());
    }

    /**
     * A free account gets one skip, shown as "0 / 1" or "1 / 1". Subscribers have no limit, so the
     * counter is hidden.
     */
    public void setSkipProgress(int skipProgress) {
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            mTotalSkipsUsed.setVisibility(View.GONE);
        } else {
            int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
            if (AndroidUtilities.getTabletOption() == 1) {
                textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
            } else if (AndroidUtilities.getTabletOption() == 2) {
                textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
            }
            SpannableBuilder builder = new SpannableBuilder(this);
            builder.createStyle()
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_total_skips_used_text)).setDpSize(textSize)
                    .setFont("fonts/Poppins-SemiBold.ttf")
                    .apply()
                    .append(String.valueOf(skipProgress));
            builder.clearStyle();
            builder.createStyle()
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_btn_tord_total_skips_text)).setDpSize(textSize)
                    .setFont("fonts/Poppins-SemiBold.ttf")
                    .apply()
                    .append(" / 1");
            mTotalSkipsUsed.setText(builder.build());
        }
    }

    public void showMaskedPlus() {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Re-reads the game from the database. If its tord action differs from the one in mTordObject,
     * it opens the screen for the new action and closes this one. A missing row closes the screen;
     * an unchanged action leaves it as it is. recipientsTurn == 0 leads to the screen where this
     * user acts; any other value leads to WaitTordActivity.
     */
    private void checkActivityStatus() {
        TordObject updatedTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if ((updatedTordObject == null)) {
            mFinishing = true;
            finish();
            return;
        }
        if (mTordObject.getTordAction() != updatedTordObject.getTordAction()) {
            mFinishing = true;
            Intent intent;
            if (updatedTordObject.getTordAction() == 0) {
                intent = new Intent(getApplicationContext(), WaitTordActivity.class);
            } else if (updatedTordObject.getTordAction() == 1) {
                if (updatedTordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), AcceptTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (updatedTordObject.getTordAction() == 2) {
                if (updatedTordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), CreateTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (updatedTordObject.getTordAction() == 3) {
                if (updatedTordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (updatedTordObject.getTordAction() == 4) {
                if (updatedTordObject.getRecipientsTurn() == 0) {
                    // With skipping on and no skip used on this question, a truth goes to
                    // TruthSkipActivity. Once the skip is used, or when skipping is off, it goes
                    // to answering.
                    boolean usedSkip = updatedTordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean askedForSkip = updatedTordObject.getGameSkipping() == 1;
                    if (askedForSkip && usedSkip) {
                        intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    } else if (askedForSkip) {
                        intent = new Intent(getApplicationContext(), TruthSkipActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                    }
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (updatedTordObject.getTordAction() == 5) {
                if (updatedTordObject.getRecipientsTurn() == 0) {
                    boolean usedSkip = updatedTordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean askedForSkip = updatedTordObject.getGameSkipping() == 1;
                    if (askedForSkip && usedSkip) {
                        intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    } else if (askedForSkip) {
                        // The same case for a dare lands on this activity again, carrying the
                        // fresh row.
                        intent = new Intent(getApplicationContext(), DareSkipActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                    }
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (updatedTordObject.getTordAction() == 6) {
                if (updatedTordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SubmitTordActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (updatedTordObject.getTordAction() == 7) {
                intent = new Intent(getApplicationContext(), GameEndedActivity.class);
            } else if (updatedTordObject.getTordAction() == 8) {
                // For mirrored actions 8 and 9, the waiting flag takes precedence over the turn
                // and goes straight to answering.
                if (updatedTordObject.getGameMirroredRecipientWaiting() == 1) {
                    intent = new Intent(getApplicationContext(), TruthAnswerActivity.class);
                } else {
                    if (updatedTordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(getApplicationContext(), TruthViewingActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
            } else if (updatedTordObject.getTordAction() == 9) {
                if (updatedTordObject.getGameMirroredRecipientWaiting() == 1) {
                    intent = new Intent(getApplicationContext(), DareAnswerActivity.class);
                } else {
                    if (updatedTordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(getApplicationContext(), DareViewingActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                    }
                }
            } else if (updatedTordObject.getTordAction() == 10) {
                if (updatedTordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), TordRateActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (updatedTordObject.getTordAction() == 11) {
                if (updatedTordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), RoundCompletedActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else if (updatedTordObject.getTordAction() == 12) {
                if (updatedTordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(getApplicationContext(), SkipRequestedActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), WaitTordActivity.class);
                }
            } else {
                // An unknown action closes the screen without setting mFinishing. The backward
                // slide plays and no next screen opens.
                finish();
                return;
            }
            intent.putExtra("tordObject", updatedTordObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            finish();
        }
    }

    /**
     * Confirmation shown before a paid session ends. It cannot be cancelled by tapping outside, so
     * only Yes (which opens the rating sheet) or Cancel closes it.
     */
    private void completeTordSession() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        View customView = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_paid_large : R.layout.into_alert_view_dark_paid, null);

        String name = mTordObject.getRecipientUsername();
        String capitalizedText = name.substring(0, 1).toUpperCase() + name.substring(1);

        ((TextView) ViewUtil.findById(customView, R.id.into_title_error)).setText(getString(R.string.into_tord_session_complete_title));
        TextView into_desc_error1 = ViewUtil.findById(customView, R.id.into_desc_error1);
        TextView into_desc_error2 = ViewUtil.findById(customView, R.id.into_desc_error2);
        TextView into_desc_error3 = ViewUtil.findById(customView, R.id.into_desc_error3);
        into_desc_error3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf"));
        into_desc_error1.setText(getString(R.string.into_tord_session_complete_desc1, capitalizedText));
        into_desc_error2.setText(getString(R.string.into_tord_session_complete_desc2));
        into_desc_error3.setText(getString(R.string.into_tord_session_complete_desc3));

        builder.setView(customView);

        builder.setPositiveButton(R.string.into_btn_yes, (dialog, which) -> showRateDialog());

        builder.setNegativeButton(R.string.into_btn_cancel, null);

        builder.setCancelable(false);

        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void createChatAttachView() {
        if (chatAttachAlert == null) {
            chatAttachAlert = new ChatAttachAlertTord(this, this, true);
            chatAttachAlert.setDelegate(new ChatAttachAlertTord.ChatAttachViewDelegate() {
                @Override
                public void didPressedButton(int button, boolean arg) {
                    // Button 8 leaves the sheet open; every other button closes it before the
                    // selection is read.
                    if (button != 8) {
                        chatAttachAlert.dismiss();
                    }

                    HashMap<Object, Object> selectedPhotos = chatAttachAlert.getSelectedPhotos();
                    ArrayList<Object> selectedPhotosOrder = chatAttachAlert.getSelectedPhotosOrder();

                    if (selectedPhotos.size() == 0) {
                        Toast.makeText(
                                getApplicationContext(),
                                R.string.into_toast_no_media_selected,
                                Toast.LENGTH_SHORT
                        ).show();
                        return;
                    }

                    // Only the first item in selection order is used, and onAnswerHolderClicked
                    // limits the selection to one item. A key with no entry gives null, which is
                    // handled next.
                    MediaController.PhotoEntry photoEntry = (MediaController.PhotoEntry) selectedPhotos.get(selectedPhotosOrder.get(0));
                    if ((photoEntry == null)) {
                        Toast.makeText(
                                getApplicationContext(),
                                R.string.into_toast_unexpected_error,
                                Toast.LENGTH_SHORT
                        ).show();
                        return;
                    }

                    ChatMediaObject object = new ChatMediaObject();

                    CharSequence caption = photoEntry.caption;
                    String captionText = caption == null ? null : caption.toString();

                    if (photoEntry.isVideo) {
                        String thumbPath = AndroidUtilities.getVideoThumbNail(photoEntry.path);

                        object.mPath = photoEntry.path;
                        object.mVideoThumbPath = thumbPath;
                        object.mCaption = captionText;
                        // For videos the timer is stored as a 0/1 flag; for photos ttl is stored
                        // as it is.
                        object.mTimer = (photoEntry.ttl > 0 ? 1 : 0);
                        object.mVideo = 1;
                        object.mCamera = photoEntry.takenFromCamera;
                        object.mVideoEstimatedDuration = photoEntry.duration;
                        object.mVideoMuted = photoEntry.editedInfo != null ? photoEntry.editedInfo.muted : 0;
                        object.mDare = photoEntry.isDare ? 1 : 0;
                        object.mLocked = photoEntry.monetized;
                        object.mOrientation = photoEntry.orientation;
                        object.mVideoNeedConvert = 0;
                    } else {
                        // imagePath is used when it is set, and path otherwise.
                        object.mPath = photoEntry.imagePath != null ? photoEntry.imagePath : photoEntry.path;
                        object.mCaption = captionText;
                        object.mTimer = photoEntry.ttl;
                        object.mVideo = 0;
                        object.mCamera = photoEntry.takenFromCamera;
                        object.mDare = photoEntry.isDare ? 1 : 0;
                        object.mLocked = photoEntry.monetized;
                        object.mOrientation = photoEntry.orientation;
                    }

                    sendObject(object);
                }

                @Override
                public void onCameraOpened() {
                    // Do nothing...
                }

                @Override
                public void needEnterComment() {
                    // Do nothing...
                }
            });
            chatAttachAlert.checkColors();
        }
    }

    /**
     * Builds the FFmpeg arguments. Height and duration must be present as numbers, or parseInt and
     * parseLong throw; a missing width falls back to 0. Every variant keeps the stored frame
     * orientation (-noautorotate), blanks the location metadata, reads from 0 for the full
     * duration, and encodes MPEG-4 video with 48000 b/s stereo audio at 22050 Hz.
     */
    private String[] getCompressionCommand(CompressOption compressOption, Uri path, String outPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(String.valueOf(path));

        String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
        } catch (Exception ignored) {
        }

        long actualDur = Long.parseLong(dur);
        int actualWidth = TrimmerUtils.clearNull(width).isEmpty() ? 0 : Integer.parseInt(width);
        int actualHeight = Integer.parseInt(height);

        String[] cmd;

        if (compressOption.getWidth() == 0 && compressOption.getHeight() == 0 && compressOption.getBitRate().equals("0k")) {
            int ReWidth = 0, ReHeight;
            if (actualWidth >= 800) {
                // Example: 1920x1080 becomes 960x540.
                ReWidth = actualWidth / 2;
                ReHeight = actualHeight / 2;
                cmd = new String[]{"-noautorotate", "-ss", TrimmerUtils.formatCSeconds(0), "-i", String.valueOf(path),
                        "-metadata", "location=\"\"", "-metadata", "location-eng=\"\"", "-s", ReWidth + "x" + ReHeight,
                        "-r", String.valueOf(30), "-vcodec", "mpeg4", "-b:v", "1M",
                        "-b:a", "48000", "-ac", "2", "-ar", "22050", "-t", TrimmerUtils.formatCSeconds(actualDur), outPath};
            } else {
                cmd = new String[]{"-noautorotate", "-ss", TrimmerUtils.formatCSeconds(0), "-i", String.valueOf(path),
                        "-metadata", "location=\"\"", "-metadata", "location-eng=\"\"", "-s", actualWidth + "x" + actualHeight,
                        "-r", String.valueOf(30), "-vcodec", "mpeg4", "-b:v", "400K",
                        "-b:a", "48000", "-ac", "2", "-ar", "22050", "-t", TrimmerUtils.formatCSeconds(actualDur), outPath};
            }
        } else {
            // compressVideo never passes a "0k" bitrate, so it always reaches this branch. -y lets
            // FFmpeg overwrite an existing output file.
            cmd = new String[]{"-noautorotate", "-ss", TrimmerUtils.formatCSeconds(0), "-y", "-i", String.valueOf(path),
                    "-metadata", "location=\"\"", "-metadata", "location-eng=\"\"", "-s", compressOption.getWidth() + "x"
                    + compressOption.getHeight(), "-r", String.valueOf(compressOption.getFrameRate()), "-vcodec", "mpeg4", "-b:v", compressOption.getBitRate(),
                    "-b:a", "48000", "-ac", "2", "-ar", "22050", "-t", TrimmerUtils.formatCSeconds(actualDur), outPath};
        }
        return cmd;
    }

    /**
     * Posted to the UI thread because the compression and FFmpeg callbacks call it as well.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(
                () -> {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
        );
    }

    /**
     * initAds only hides the ad view.
     */
    private void initAds() {
        mAdView.setVisibility(View.GONE);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            mTordObject = getIntent().getExtras().getParcelable("tordObject");
            if (getIntent().hasExtra("notification")) {
                isInFront = true;
                // isInFront is set before posting, so this instance, already an observer since
                // initViews, does not close on its own broadcast.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
            }
        }

        if (mTordObject != null) {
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

            // A finish() inside checkActivityStatus does not return from this method, so the view
            // setup below still runs on a closing activity.
            checkActivityStatus();

            String name = mTordObject.getRecipientUsername();
            String capitalizedText = name.substring(0, 1).toUpperCase() + name.substring(1);
            mUsername.setText(capitalizedText);

            int roundedRadius;
            String resolutionSize;

            // Tablets get a 60_60 image with a 22.5 dp radius; phones get 48_48 with 20 dp.
            if (AndroidUtilities.getTabletOption() > 0) {
                roundedRadius = AndroidUtilities.dp(22.5f);
                resolutionSize = "60_60";
            } else {
                roundedRadius = AndroidUtilities.dp(20);
                resolutionSize = "48_48";
            }

            mProfilePhoto.setRoundRadius(roundedRadius);
            mProfilePhoto.setPivotX(0);
            mProfilePhoto.setPivotY(0);
            // The small profile image is shown when the user chose to always show NSFW content
            // (pref value 1, the default) or when the recipient is not flagged. Otherwise the NSFW
            // image field is shown.
            mProfilePhoto.setImage(
                    Prefs.getInt("alwaysShowNSFW", 1) == 1 || mTordObject.getRecipientProfileIsNSFW() != 1 ? mTordObject.getRecipientProfileSmall() : mTordObject.getRecipientProfileNSFW(),
                    resolutionSize,
                    ContextCompat.getDrawable(getApplicationContext(), R.drawable.into_avatar_placeholder_small));

            // The lives counter appears only when lives are enabled for the game.
            if (mTordObject.getGameLives() == 1) {
                mIntoLivesText.setVisibility(View.VISIBLE);
                mIntoLivesText.setText(String.valueOf(mTordObject.getAcctIdLivesLeft()));
            }

            mDareText.setText(mTordObject.getGameAskDareText());

            if (mTordObject.getRecipientVerified() == 1) {
                mVerified.setVisibility(View.VISIBLE);
                // The paid badge appears only for verified recipients with profile type 1.
                if (mTordObject.getRecipientProfileType() == 1) {
                    mPaidProfile.setVisibility(View.VISIBLE);
                }
            }

            if (helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId())) {
                mFavorite.setVisibility(View.VISIBLE);
            }

            // Mirrored mode counts completed mirrored turns; other modes count traditional turns.
            String progress = (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) ? String.valueOf(mTordObject.getGameMirroredTotalCompletedTurns()) : String.valueOf(mTordObject.getGameTraditionalTotalCompletedTurns());
            setRoundProgress(progress);
            setSkipProgress(mTordObject.getAcctIdSkipsUsed());

            // A skip still in flight (status 0, deadline in the future) shows the progress again
            // and re-arms the skip timeout. The new timer runs a fixed 60 s, not the time left
            // until the stored deadline.
            if (AndroidUtilities.getCurrentTime() < mTordObject.getGameSkipStatusTime() && mTordObject.getGameSkipStatus() == 0) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(message, (60 * 1000));

                showProgressBar(getString(R.string.into_progress_dialog_skipping_dare), false);
            }

            // The same applies to a pending answer upload, with a fixed 60 * 1500 = 90000 ms.
            if (AndroidUtilities.getCurrentTime() < mTordObject.getGameAnswerDareStatusTime() && mTordObject.getGameAnswerDareStatus() == 0) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = mTordObject.getGameId();
                mHandler.sendMessageDelayed(message, (60 * 1500));

                showProgressBar(getString(R.string.into_progress_dialog_sending_media), false);
            }
        }
    }

    private void initDrawables() {
        Drawable getBack = Theme.createSimpleSelectorCircleDrawable(
                AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85)
        );
        Drawable getMore = Theme.createSimpleSelectorCircleDrawable(
                AndroidUtilities.dp(42),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.fashion_white_85)
        );
        mBack.setBackground(getBack);
        mMore.setBackground(getMore);
    }

    private void initProgressDialog() {
        int theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;
        if (AndroidUtilities.getTabletOption() == 1) {
            theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
        }
        mProgressDialog = new ProgressDialog(this, theme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A placeholder message; showProgressBar replaces both the dialog and its message on each
        // call.
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    private void initViews() {
        // Created before everything else so that initData can arm timeouts on it.
        mHandler = new MyHandler(this);

        mAdView = findViewById(R.id.adView);

        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(view -> onBackPressed());

        mUsername = findViewById(R.id.into_username);
        findViewById(R.id.into_toolbar).setOnClickListener(view -> onToolbarClicked());

        mProfilePhoto = findViewById(R.id.into_image);
        mProfilePhoto.setOnClickListener(view -> onToolbarClicked());

        mIntoLivesText = findViewById(R.id.into_lives_text);
        mRoundProgress = findViewById(R.id.into_round_progress);

        ConstraintLayout mAnswerHolder = findViewById(R.id.into_btn_answer_holder);
        mAnswerHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onAnswerHolderClicked();
            }
        });

        ConstraintLayout mSkipHolder = findViewById(R.id.into_btn_skip_holder);
        mSkipHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onSkipHolderClicked();
            }
        });

        mTotalSkipsUsed = findViewById(R.id.into_total_skips_used);
        mDareText = findViewById(R.id.into_dare_text);
        mVerified = findViewById(R.id.verified_indicator);
        mFavorite = findViewById(R.id.favorite_indicator);
        mPaidProfile = findViewById(R.id.into_profile_verified);

        mMore = findViewById(R.id.into_more);
        mMore.setOnClickListener(view -> onMoreClicked());

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPinged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordPingReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAskDareReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSkipDareSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSkipDareSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerDareSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAnswerDareSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSkipDareSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAskRequestedSkipSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordAskRequestedSkipSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordForceSkipSentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordForceSkipSentFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);
    }

    /**
     * Fills the five history rows from the received fields. A choice above 0 marks a played
     * question: 1 gives the truth background, any other value the dare background. A rate of -1
     * means unrated; 1 shows thumbs up and any other value thumbs down. A reaction of 0 hides the
     * reaction icon. The message button appears only for a non-empty reaction message.
     */
    private void loadReceivedHistory(View customView) {
        if (mTordObject.getGameAnswerChoiceReceived1() > 0) {
            ImageView message1 = ViewUtil.findById(customView, R.id.into_message_1);
            message1.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)
            ));
            message1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, true);
                }
            });

            ImageView reactionImageView1 = ViewUtil.findById(customView, R.id.into_reaction_1);
            reactionImageView1.setVisibility(View.VISIBLE);

            ImageView rateView1 = ViewUtil.findById(customView, R.id.into_rate_1);
            rateView1.setVisibility(View.VISIBLE);

            ImageView choice1 = ViewUtil.findById(customView, R.id.into_choice_1);
            choice1.setVisibility(View.VISIBLE);
            choice1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_1_count = ViewUtil.findById(customView, R.id.into_choice_1_count);
            into_choice_1_count.setVisibility(View.VISIBLE);

            TextView choice1TextView = ViewUtil.findById(customView, R.id.into_choice_1_text);
            choice1TextView.setVisibility(View.VISIBLE);
            String question1ChoiceText = mTordObject.getGameAnswerChoiceTextReceived1();

            if (mTordObject.getGameAnswerReactionReceived1() > 0) {
                reactionImageView1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived1()));
            } else {
                reactionImageView1.setVisibility(View.GONE);
            }

            message1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived1()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived1() > -1) {
                rateView1.setImageResource(mTordObject.getGameAnswerRateReceived1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateView1.setImageDrawable(null);
            }

            choice1TextView.setText(question1ChoiceText);

            ImageView choice1IconView = ViewUtil.findById(customView, R.id.into_choice_1_icon);
            choice1IconView.setVisibility(View.VISIBLE);
        } else {
            TextView choice1Desc = ViewUtil.findById(customView, R.id.into_choice_1_text);
            choice1Desc.setVisibility(View.VISIBLE);
            choice1Desc.setText(getString(R.string.no_received_history));

            ImageView reactionImageView1 = ViewUtil.findById(customView, R.id.into_message_1);
            reactionImageView1.setVisibility(View.GONE);

            ImageView reactionImageView2 = ViewUtil.findById(customView, R.id.into_reaction_1);
            reactionImageView2.setVisibility(View.GONE);

            ImageView rateView1 = ViewUtil.findById(customView, R.id.into_rate_1);
            rateView1.setVisibility(View.GONE);

            TextView into_choice_1_count = ViewUtil.findById(customView, R.id.into_choice_1_count);
            into_choice_1_count.setVisibility(View.INVISIBLE);

            ImageView choice1 = ViewUtil.findById(customView, R.id.into_choice_1);
            choice1.setVisibility(View.INVISIBLE);

            ImageView choice1IconView = ViewUtil.findById(customView, R.id.into_choice_1_icon);
            choice1IconView.setVisibility(View.INVISIBLE);
        }

        if (mTordObject.getGameAnswerChoiceReceived2() > 0) {
            ImageView message2 = ViewUtil.findById(customView, R.id.into_message_2);
            message2.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)
            ));
            message2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, true);
                }
            });

            ImageView reactionImageView2 = ViewUtil.findById(customView, R.id.into_reaction_2);
            reactionImageView2.setVisibility(View.VISIBLE);

            ImageView rateView2 = ViewUtil.findById(customView, R.id.into_rate_2);
            rateView2.setVisibility(View.VISIBLE);

            ImageView choice2 = ViewUtil.findById(customView, R.id.into_choice_2);
            choice2.setVisibility(View.VISIBLE);
            choice2.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_2_count = ViewUtil.findById(customView, R.id.into_choice_2_count);
            into_choice_2_count.setVisibility(View.VISIBLE);

            TextView choice2TextView = ViewUtil.findById(customView, R.id.into_choice_2_text);
            choice2TextView.setVisibility(View.VISIBLE);
            String question2ChoiceText = mTordObject.getGameAnswerChoiceTextReceived2();

            Log.d(TAG, "getGameAnswerReactionReceived2 == " + mTordObject.getGameAnswerReactionReceived2());
            Log.d(TAG, "getGameAnswerRateReceived2 == " + mTordObject.getGameAnswerRateReceived2());

            if (mTordObject.getGameAnswerReactionReceived2() > 0) {
                reactionImageView2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived2()));
            } else {
                reactionImageView2.setVisibility(View.GONE);
            }

            message2.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived2()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived2() > -1) {
                rateView2.setImageResource(mTordObject.getGameAnswerRateReceived2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateView2.setImageDrawable(null);
            }

            choice2TextView.setText(question2ChoiceText);

            ImageView choice2IconView = ViewUtil.findById(customView, R.id.into_choice_2_icon);
            choice2IconView.setVisibility(View.VISIBLE);
        } else {
            TextView choice2Desc = ViewUtil.findById(customView, R.id.into_choice_2_text);
            choice2Desc.setVisibility(View.GONE);

            ImageView reactionImageView1 = ViewUtil.findById(customView, R.id.into_message_2);
            reactionImageView1.setVisibility(View.GONE);

            ImageView reactionImageView2 = ViewUtil.findById(customView, R.id.into_reaction_2);
            reactionImageView2.setVisibility(View.GONE);

            ImageView rateView2 = ViewUtil.findById(customView, R.id.into_rate_2);
            rateView2.setVisibility(View.GONE);

            TextView into_choice_2_count = ViewUtil.findById(customView, R.id.into_choice_2_count);
            into_choice_2_count.setVisibility(View.GONE);

            ImageView choice2 = ViewUtil.findById(customView, R.id.into_choice_2);
            choice2.setVisibility(View.GONE);

            ImageView choice2IconView = ViewUtil.findById(customView, R.id.into_choice_2_icon);
            choice2IconView.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceReceived3() > 0) {
            ImageView message3 = ViewUtil.findById(customView, R.id.into_message_3);
            message3.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)
            ));
            message3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, true);
                }
            });

            ImageView reactionImageView3 = ViewUtil.findById(customView, R.id.into_reaction_3);
            reactionImageView3.setVisibility(View.VISIBLE);

            ImageView rateView3 = ViewUtil.findById(customView, R.id.into_rate_3);
            rateView3.setVisibility(View.VISIBLE);

            ImageView choice3 = ViewUtil.findById(customView, R.id.into_choice_3);
            choice3.setVisibility(View.VISIBLE);
            choice3.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_3_count = ViewUtil.findById(customView, R.id.into_choice_3_count);
            into_choice_3_count.setVisibility(View.VISIBLE);

            TextView choice3TextView = ViewUtil.findById(customView, R.id.into_choice_3_text);
            choice3TextView.setVisibility(View.VISIBLE);
            String question3ChoiceText = mTordObject.getGameAnswerChoiceTextReceived3();

            if (mTordObject.getGameAnswerReactionReceived3() > 0) {
                reactionImageView3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived3()));
            } else {
                reactionImageView3.setVisibility(View.GONE);
            }

            message3.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived3()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived3() > -1) {
                rateView3.setImageResource(mTordObject.getGameAnswerRateReceived3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateView3.setImageDrawable(null);
            }

            choice3TextView.setText(question3ChoiceText);

            ImageView choice3IconView = ViewUtil.findById(customView, R.id.into_choice_3_icon);
            choice3IconView.setVisibility(View.VISIBLE);
        } else {
            TextView choice3Desc = ViewUtil.findById(customView, R.id.into_choice_3_text);
            choice3Desc.setVisibility(View.GONE);

            ImageView reactionImageView1 = ViewUtil.findById(customView, R.id.into_message_3);
            reactionImageView1.setVisibility(View.GONE);

            ImageView reactionImageView2 = ViewUtil.findById(customView, R.id.into_reaction_3);
            reactionImageView2.setVisibility(View.GONE);

            ImageView rateView3 = ViewUtil.findById(customView, R.id.into_rate_3);
            rateView3.setVisibility(View.GONE);

            TextView into_choice_3_count = ViewUtil.findById(customView, R.id.into_choice_3_count);
            into_choice_3_count.setVisibility(View.GONE);

            ImageView choice3 = ViewUtil.findById(customView, R.id.into_choice_3);
            choice3.setVisibility(View.GONE);

            ImageView choice3IconView = ViewUtil.findById(customView, R.id.into_choice_3_icon);
            choice3IconView.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceReceived4() > 0) {
            ImageView message4 = ViewUtil.findById(customView, R.id.into_message_4);
            message4.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)
            ));
            message4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, true);
                }
            });

            ImageView reactionImageView4 = ViewUtil.findById(customView, R.id.into_reaction_4);
            reactionImageView4.setVisibility(View.VISIBLE);

            ImageView rateView4 = ViewUtil.findById(customView, R.id.into_rate_4);
            rateView4.setVisibility(View.VISIBLE);

            ImageView choice4 = ViewUtil.findById(customView, R.id.into_choice_4);
            choice4.setVisibility(View.VISIBLE);
            choice4.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_4_count = ViewUtil.findById(customView, R.id.into_choice_4_count);
            into_choice_4_count.setVisibility(View.VISIBLE);

            TextView choice4TextView = ViewUtil.findById(customView, R.id.into_choice_4_text);
            choice4TextView.setVisibility(View.VISIBLE);
            String question4ChoiceText = mTordObject.getGameAnswerChoiceTextReceived4();

            if (mTordObject.getGameAnswerReactionReceived4() > 0) {
                reactionImageView4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived4()));
            } else {
                reactionImageView4.setVisibility(View.GONE);
            }

            message4.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived4()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived4() > -1) {
                rateView4.setImageResource(mTordObject.getGameAnswerRateReceived4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateView4.setImageDrawable(null);
            }

            choice4TextView.setText(question4ChoiceText);

            ImageView choice4IconView = ViewUtil.findById(customView, R.id.into_choice_4_icon);
            choice4IconView.setVisibility(View.VISIBLE);
        } else {
            TextView choice4Desc = ViewUtil.findById(customView, R.id.into_choice_4_text);
            choice4Desc.setVisibility(View.GONE);

            ImageView reactionImageView1 = ViewUtil.findById(customView, R.id.into_message_4);
            reactionImageView1.setVisibility(View.GONE);

            ImageView reactionImageView2 = ViewUtil.findById(customView, R.id.into_reaction_4);
            reactionImageView2.setVisibility(View.GONE);

            ImageView rateView4 = ViewUtil.findById(customView, R.id.into_rate_4);
            rateView4.setVisibility(View.GONE);

            TextView into_choice_4_count = ViewUtil.findById(customView, R.id.into_choice_4_count);
            into_choice_4_count.setVisibility(View.GONE);

            ImageView choice4 = ViewUtil.findById(customView, R.id.into_choice_4);
            choice4.setVisibility(View.GONE);

            ImageView choice4IconView = ViewUtil.findById(customView, R.id.into_choice_4_icon);
            choice4IconView.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceReceived5() > 0) {
            ImageView message5 = ViewUtil.findById(customView, R.id.into_message_5);
            message5.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)
            ));
            message5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, true);
                }
            });

            ImageView reactionImageView5 = ViewUtil.findById(customView, R.id.into_reaction_5);
            reactionImageView5.setVisibility(View.VISIBLE);

            ImageView rateView5 = ViewUtil.findById(customView, R.id.into_rate_5);
            rateView5.setVisibility(View.VISIBLE);

            ImageView choice5 = ViewUtil.findById(customView, R.id.into_choice_5);
            choice5.setVisibility(View.VISIBLE);
            choice5.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceReceived5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_5_count = ViewUtil.findById(customView, R.id.into_choice_5_count);
            into_choice_5_count.setVisibility(View.VISIBLE);

            TextView choice5TextView = ViewUtil.findById(customView, R.id.into_choice_5_text);
            choice5TextView.setVisibility(View.VISIBLE);
            String question5ChoiceText = mTordObject.getGameAnswerChoiceTextReceived5();

            if (mTordObject.getGameAnswerReactionReceived5() > 0) {
                reactionImageView5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionReceived5()));
            } else {
                reactionImageView5.setVisibility(View.GONE);
            }

            message5.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessageReceived5()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateReceived5() > -1) {
                rateView5.setImageResource(mTordObject.getGameAnswerRateReceived5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateView5.setImageDrawable(null);
            }

            choice5TextView.setText(question5ChoiceText);
        } else {
            ImageView reactionImageView1 = ViewUtil.findById(customView, R.id.into_message_5);
            reactionImageView1.setVisibility(View.GONE);

            ImageView reactionImageView2 = ViewUtil.findById(customView, R.id.into_reaction_5);
            reactionImageView2.setVisibility(View.GONE);

            ImageView rateView5 = ViewUtil.findById(customView, R.id.into_rate_5);
            rateView5.setVisibility(View.GONE);

            TextView into_choice_5_count = ViewUtil.findById(customView, R.id.into_choice_5_count);
            into_choice_5_count.setVisibility(View.GONE);

            ImageView choice5 = ViewUtil.findById(customView, R.id.into_choice_5);
            choice5.setVisibility(View.GONE);

            TextView choice5TextView = ViewUtil.findById(customView, R.id.into_choice_5_text);
            choice5TextView.setVisibility(View.GONE);
        }
    }

    /**
     * Same layout as loadReceivedHistory, filled from the sent fields. Both loaders write into the
     * same inflated views when the tab changes, so any view a branch does not touch keeps what the
     * other tab set.
     */
    private void loadSentHistory(View customView) {
        if (mTordObject.getGameAnswerChoiceSent1() > 0) {
            ImageView message1 = ViewUtil.findById(customView, R.id.into_message_1);
            message1.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)
            ));
            message1.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(1, false);
                }
            });

            ImageView reactionImageView1 = ViewUtil.findById(customView, R.id.into_reaction_1);
            reactionImageView1.setVisibility(View.VISIBLE);

            ImageView rateView1 = ViewUtil.findById(customView, R.id.into_rate_1);
            rateView1.setVisibility(View.VISIBLE);

            ImageView choice1 = ViewUtil.findById(customView, R.id.into_choice_1);
            choice1.setVisibility(View.VISIBLE);
            choice1.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent1() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_1_count = ViewUtil.findById(customView, R.id.into_choice_1_count);
            into_choice_1_count.setVisibility(View.VISIBLE);

            TextView choice1TextView = ViewUtil.findById(customView, R.id.into_choice_1_text);
            choice1TextView.setVisibility(View.VISIBLE);
            String question1ChoiceText = mTordObject.getGameAnswerChoiceTextSent1();

            if (mTordObject.getGameAnswerReactionSent1() > 0) {
                reactionImageView1.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent1()));
            } else {
                reactionImageView1.setVisibility(View.GONE);
            }

            message1.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage1()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent1() > -1) {
                rateView1.setImageResource(mTordObject.getGameAnswerRateSent1() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateView1.setImageDrawable(null);
            }

            choice1TextView.setText(question1ChoiceText);

            ImageView choice1IconView = ViewUtil.findById(customView, R.id.into_choice_1_icon);
            choice1IconView.setVisibility(View.VISIBLE);
        } else {
            TextView choice1Desc = ViewUtil.findById(customView, R.id.into_choice_1_text);
            choice1Desc.setVisibility(View.VISIBLE);
            choice1Desc.setText(getString(R.string.no_sent_history));

            ImageView reactionImageView1 = ViewUtil.findById(customView, R.id.into_message_1);
            reactionImageView1.setVisibility(View.GONE);

            ImageView reactionImageView2 = ViewUtil.findById(customView, R.id.into_reaction_1);
            reactionImageView2.setVisibility(View.GONE);

            ImageView rateView1 = ViewUtil.findById(customView, R.id.into_rate_1);
            rateView1.setVisibility(View.GONE);

            TextView into_choice_1_count = ViewUtil.findById(customView, R.id.into_choice_1_count);
            into_choice_1_count.setVisibility(View.INVISIBLE);

            ImageView choice1 = ViewUtil.findById(customView, R.id.into_choice_1);
            choice1.setVisibility(View.INVISIBLE);

            ImageView choice1IconView = ViewUtil.findById(customView, R.id.into_choice_1_icon);
            choice1IconView.setVisibility(View.INVISIBLE);
        }

        if (mTordObject.getGameAnswerChoiceSent2() > 0) {
            ImageView message2 = ViewUtil.findById(customView, R.id.into_message_2);
            message2.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)
            ));
            message2.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(2, false);
                }
            });

            ImageView reactionImageView2 = ViewUtil.findById(customView, R.id.into_reaction_2);
            reactionImageView2.setVisibility(View.VISIBLE);

            ImageView rateView2 = ViewUtil.findById(customView, R.id.into_rate_2);
            rateView2.setVisibility(View.VISIBLE);

            ImageView choice2 = ViewUtil.findById(customView, R.id.into_choice_2);
            choice2.setVisibility(View.VISIBLE);
            choice2.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent2() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_2_count = ViewUtil.findById(customView, R.id.into_choice_2_count);
            into_choice_2_count.setVisibility(View.VISIBLE);

            TextView choice2TextView = ViewUtil.findById(customView, R.id.into_choice_2_text);
            choice2TextView.setVisibility(View.VISIBLE);
            String question2ChoiceText = mTordObject.getGameAnswerChoiceTextSent2();

            Log.d(TAG, "getGameAnswerReactionSent2 == " + mTordObject.getGameAnswerReactionSent2());
            Log.d(TAG, "getGameAnswerRateSent2 == " + mTordObject.getGameAnswerRateSent2());

            if (mTordObject.getGameAnswerReactionSent2() > 0) {
                reactionImageView2.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent2()));
            } else {
                reactionImageView2.setVisibility(View.GONE);
            }

            message2.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage2()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent2() > -1) {
                rateView2.setImageResource(mTordObject.getGameAnswerRateSent2() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateView2.setImageDrawable(null);
            }

            choice2TextView.setText(question2ChoiceText);

            ImageView choice2IconView = ViewUtil.findById(customView, R.id.into_choice_2_icon);
            choice2IconView.setVisibility(View.VISIBLE);
        } else {
            TextView choice2Desc = ViewUtil.findById(customView, R.id.into_choice_2_text);
            choice2Desc.setVisibility(View.GONE);

            ImageView reactionImageView1 = ViewUtil.findById(customView, R.id.into_message_2);
            reactionImageView1.setVisibility(View.GONE);

            ImageView reactionImageView2 = ViewUtil.findById(customView, R.id.into_reaction_2);
            reactionImageView2.setVisibility(View.GONE);

            ImageView rateView2 = ViewUtil.findById(customView, R.id.into_rate_2);
            rateView2.setVisibility(View.GONE);

            TextView into_choice_2_count = ViewUtil.findById(customView, R.id.into_choice_2_count);
            into_choice_2_count.setVisibility(View.GONE);

            ImageView choice2 = ViewUtil.findById(customView, R.id.into_choice_2);
            choice2.setVisibility(View.GONE);

            ImageView choice2IconView = ViewUtil.findById(customView, R.id.into_choice_2_icon);
            choice2IconView.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent3() > 0) {
            ImageView message3 = ViewUtil.findById(customView, R.id.into_message_3);
            message3.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)
            ));
            message3.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(3, false);
                }
            });

            ImageView reactionImageView3 = ViewUtil.findById(customView, R.id.into_reaction_3);
            reactionImageView3.setVisibility(View.VISIBLE);

            ImageView rateView3 = ViewUtil.findById(customView, R.id.into_rate_3);
            rateView3.setVisibility(View.VISIBLE);

            ImageView choice3 = ViewUtil.findById(customView, R.id.into_choice_3);
            choice3.setVisibility(View.VISIBLE);
            choice3.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent3() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_3_count = ViewUtil.findById(customView, R.id.into_choice_3_count);
            into_choice_3_count.setVisibility(View.VISIBLE);

            TextView choice3TextView = ViewUtil.findById(customView, R.id.into_choice_3_text);
            choice3TextView.setVisibility(View.VISIBLE);
            String question3ChoiceText = mTordObject.getGameAnswerChoiceTextSent3();

            if (mTordObject.getGameAnswerReactionSent3() > 0) {
                reactionImageView3.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent3()));
            } else {
                reactionImageView3.setVisibility(View.GONE);
            }

            message3.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage3()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent3() > -1) {
                rateView3.setImageResource(mTordObject.getGameAnswerRateSent3() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateView3.setImageDrawable(null);
            }

            choice3TextView.setText(question3ChoiceText);

            ImageView choice3IconView = ViewUtil.findById(customView, R.id.into_choice_3_icon);
            choice3IconView.setVisibility(View.VISIBLE);
        } else {
            TextView choice3Desc = ViewUtil.findById(customView, R.id.into_choice_3_text);
            choice3Desc.setVisibility(View.GONE);

            ImageView reactionImageView1 = ViewUtil.findById(customView, R.id.into_message_3);
            reactionImageView1.setVisibility(View.GONE);

            ImageView reactionImageView2 = ViewUtil.findById(customView, R.id.into_reaction_3);
            reactionImageView2.setVisibility(View.GONE);

            ImageView rateView3 = ViewUtil.findById(customView, R.id.into_rate_3);
            rateView3.setVisibility(View.GONE);

            TextView into_choice_3_count = ViewUtil.findById(customView, R.id.into_choice_3_count);
            into_choice_3_count.setVisibility(View.GONE);

            ImageView choice3 = ViewUtil.findById(customView, R.id.into_choice_3);
            choice3.setVisibility(View.GONE);

            ImageView choice3IconView = ViewUtil.findById(customView, R.id.into_choice_3_icon);
            choice3IconView.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent4() > 0) {
            ImageView message4 = ViewUtil.findById(customView, R.id.into_message_4);
            message4.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)
            ));
            message4.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(4, false);
                }
            });

            ImageView reactionImageView4 = ViewUtil.findById(customView, R.id.into_reaction_4);
            reactionImageView4.setVisibility(View.VISIBLE);

            ImageView rateView4 = ViewUtil.findById(customView, R.id.into_rate_4);
            rateView4.setVisibility(View.VISIBLE);

            ImageView choice4 = ViewUtil.findById(customView, R.id.into_choice_4);
            choice4.setVisibility(View.VISIBLE);
            choice4.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent4() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_4_count = ViewUtil.findById(customView, R.id.into_choice_4_count);
            into_choice_4_count.setVisibility(View.VISIBLE);

            TextView choice4TextView = ViewUtil.findById(customView, R.id.into_choice_4_text);
            choice4TextView.setVisibility(View.VISIBLE);
            String question4ChoiceText = mTordObject.getGameAnswerChoiceTextSent4();

            if (mTordObject.getGameAnswerReactionSent4() > 0) {
                reactionImageView4.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent4()));
            } else {
                reactionImageView4.setVisibility(View.GONE);
            }

            message4.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage4()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent4() > -1) {
                rateView4.setImageResource(mTordObject.getGameAnswerRateSent4() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateView4.setImageDrawable(null);
            }

            choice4TextView.setText(question4ChoiceText);

            ImageView choice4IconView = ViewUtil.findById(customView, R.id.into_choice_4_icon);
            choice4IconView.setVisibility(View.VISIBLE);
        } else {
            TextView choice4Desc = ViewUtil.findById(customView, R.id.into_choice_4_text);
            choice4Desc.setVisibility(View.GONE);

            ImageView reactionImageView1 = ViewUtil.findById(customView, R.id.into_message_4);
            reactionImageView1.setVisibility(View.GONE);

            ImageView reactionImageView2 = ViewUtil.findById(customView, R.id.into_reaction_4);
            reactionImageView2.setVisibility(View.GONE);

            ImageView rateView4 = ViewUtil.findById(customView, R.id.into_rate_4);
            rateView4.setVisibility(View.GONE);

            TextView into_choice_4_count = ViewUtil.findById(customView, R.id.into_choice_4_count);
            into_choice_4_count.setVisibility(View.GONE);

            ImageView choice4 = ViewUtil.findById(customView, R.id.into_choice_4);
            choice4.setVisibility(View.GONE);

            ImageView choice4IconView = ViewUtil.findById(customView, R.id.into_choice_4_icon);
            choice4IconView.setVisibility(View.GONE);
        }

        if (mTordObject.getGameAnswerChoiceSent5() > 0) {
            ImageView message5 = ViewUtil.findById(customView, R.id.into_message_5);
            message5.setBackground(Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(42),
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.fashion_white_85)
            ));
            message5.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMessageHistory(5, false);
                }
            });

            ImageView reactionImageView5 = ViewUtil.findById(customView, R.id.into_reaction_5);
            reactionImageView5.setVisibility(View.VISIBLE);

            ImageView rateView5 = ViewUtil.findById(customView, R.id.into_rate_5);
            rateView5.setVisibility(View.VISIBLE);

            ImageView choice5 = ViewUtil.findById(customView, R.id.into_choice_5);
            choice5.setVisibility(View.VISIBLE);
            choice5.setBackground(ContextCompat.getDrawable(getApplicationContext(), mTordObject.getGameAnswerChoiceSent5() == 1 ? R.drawable.bg_history_truth : R.drawable.bg_history_dare));

            TextView into_choice_5_count = ViewUtil.findById(customView, R.id.into_choice_5_count);
            into_choice_5_count.setVisibility(View.VISIBLE);

            TextView choice5TextView = ViewUtil.findById(customView, R.id.into_choice_5_text);
            choice5TextView.setVisibility(View.VISIBLE);
            String question5ChoiceText = mTordObject.getGameAnswerChoiceTextSent5();

            if (mTordObject.getGameAnswerReactionSent5() > 0) {
                reactionImageView5.setImageResource(AndroidUtilities.getReactionDrawable(mTordObject.getGameAnswerReactionSent5()));
            } else {
                reactionImageView5.setVisibility(View.GONE);
            }

            message5.setVisibility(TextUtils.isEmpty(mTordObject.getGameReactionMessage5()) ? View.GONE : View.VISIBLE);

            if (mTordObject.getGameAnswerRateSent5() > -1) {
                rateView5.setImageResource(mTordObject.getGameAnswerRateSent5() == 1 ? R.drawable.into_ic_dares_thumb_up_small : R.drawable.into_ic_dares_thumb_down_small);
            } else {
                rateView5.setImageDrawable(null);
            }

            choice5TextView.setText(question5ChoiceText);
        } else {
            ImageView reactionImageView1 = ViewUtil.findById(customView, R.id.into_message_5);
            reactionImageView1.setVisibility(View.GONE);

            ImageView reactionImageView2 = ViewUtil.findById(customView, R.id.into_reaction_5);
            reactionImageView2.setVisibility(View.GONE);

            ImageView rateView5 = ViewUtil.findById(customView, R.id.into_rate_5);
            rateView5.setVisibility(View.GONE);

            TextView into_choice_5_count = ViewUtil.findById(customView, R.id.into_choice_5_count);
            into_choice_5_count.setVisibility(View.GONE);

            ImageView choice5 = ViewUtil.findById(customView, R.id.into_choice_5);
            choice5.setVisibility(View.GONE);

            TextView choice5TextView = ViewUtil.findById(customView, R.id.into_choice_5_text);
            choice5TextView.setVisibility(View.GONE);
        }
    }

    /**
     * A deleted recipient gets a toast and a blocked one gets the block dialog. The game row must
     * still exist before the attach sheet opens.
     */
    private void onAnswerHolderClicked() {
        if (mTordObject == null) {
            return;
        }

        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if ((tordObject == null)) {
            return;
        }

        chatAttachAlert.setOpenWithFrontFaceCamera(Prefs.getBoolean("userCameraFrontFace", false));
        chatAttachAlert.loadGalleryPhotos();
        chatAttachAlert.setMaxSelectedPhotos(1, false);
        chatAttachAlert.init();
        showDialog(chatAttachAlert);
    }

    /**
     * The sheet is shown before the game row is read. If the row is gone, the sheet keeps the
     * layout defaults and gets no click handlers.
     */
    private void onMoreClicked() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View customView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);

        builder.setCustomView(customView);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }

        ConstraintLayout status = customView.findViewById(R.id.fragment_history_bottom_sheet_status);
        // The status row is clickable only for session status 1 or 2, where it opens the refund
        // dialog.
        status.setEnabled(false);
        status.setOnClickListener(v -> onRefundDialog());

        if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
            TextView statusText = status.findViewById(R.id.statusText);
            ImageView statusBg = status.findViewById(R.id.statusBg);
            AppCompatImageView statusHelp = status.findViewById(R.id.statusHelp);

            if (tordObject.getTordSessionStatus() == 1 || tordObject.getTordSessionStatus() == 2) {
                status.setEnabled(true);
                statusHelp.setVisibility(View.VISIBLE);
            }

            String title = getString(R.string.chatSession1);
            AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession1);
            statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession1));

            // Status 2, or status -1 for a user whose own profile type is 1, gets the second
            // colour. The paid wording applies to that user unless the status is -1. Status 3 and
            // statuses 4/5 get their own colours; any other status keeps the first colour.
            if (tordObject.getTordSessionStatus() == 2 || (Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() == -1)) {
                title = getString(Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() != -1 ? R.string.chatSessionPaid2 : R.string.chatSession2);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession2);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession2));
            } else if (tordObject.getTordSessionStatus() == 3) {
                title = getString(R.string.chatSession3);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession3);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession3));
            } else if (tordObject.getTordSessionStatus() == 4 || tordObject.getTordSessionStatus() == 5) {
                title = getString(tordObject.getTordSessionStatus() == 4 ? R.string.chatSession4 : R.string.chatSession5);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            }

            statusText.setText(title);
            status.setVisibility(View.VISIBLE);
        }

        String name = mTordObject.getRecipientUsername();
        String capitalizedText = name.substring(0, 1).toUpperCase() + name.substring(1);

        TextView into_limits_text = ViewUtil.findById(customView, R.id.limitsText);
        TextView into_hashtags_text = ViewUtil.findById(customView, R.id.likesText);

        LinearLayout pullLayout1 = ViewUtil.findById(customView, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout pullLayout3 = ViewUtil.findById(customView, R.id.fragment_history_bottom_sheet_likes);

        if (!TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
            into_limits_text.setText(getString(R.string.chatLimits, capitalizedText));
            pullLayout1.setVisibility(View.VISIBLE);
        } else {
            pullLayout1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
            into_hashtags_text.setText(getString(R.string.chatLikes, capitalizedText));
            pullLayout3.setVisibility(View.VISIBLE);
        } else {
            pullLayout3.setVisibility(View.GONE);
        }

        pullLayout1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();
                bottomSheet.dismiss();
            }
        });

        pullLayout3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();
                bottomSheet.dismiss();
            }
        });

        LinearLayout pullLayout4 = ViewUtil.findById(customView, R.id.fragment_history_bottom_sheet_history);
        pullLayout4.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Showing history requires the first slot to be filled on either the sent or the
                // received side.
                if (mTordObject.getGameAnswerChoiceSent1() == 0 && mTordObject.getGameAnswerChoiceReceived1() == 0) {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.into_toast_no_history),
                            Toast.LENGTH_SHORT
                    ).show();
                } else {
                    showHistory();
                    bottomSheet.dismiss();
                }
            }
        });

        LinearLayout pullLayout5 = ViewUtil.findById(customView, R.id.fragment_history_bottom_sheet_settings);
        pullLayout5.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        LinearLayout pullLayout6 = ViewUtil.findById(customView, R.id.fragment_history_bottom_sheet_favourite);
        TextView into_favorite_text = ViewUtil.findById(customView, R.id.favText);
        ImageView into_favorite = ViewUtil.findById(customView, R.id.favIcon);

        // Captured when the sheet opens. The click toggles from this value, then the indicator is
        // read back from the database.
        boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());
        into_favorite.setImageResource(hasFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
        into_favorite_text.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite, capitalizedText) : getString(R.string.chatFavorite, capitalizedText));
        pullLayout6.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (hasFavoritedByYou) {
                    // The server job, the local table and the cached favourite list change
                    // together.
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
                            mTordObject.getRecipientInfoPersonality()
                    );
                }
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);

                // Both the tord list and the chat list are refreshed for this account.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());

                bottomSheet.dismiss();
            }
        });

        LinearLayout pullLayout7 = customView.findViewById(R.id.fragment_history_bottom_sheet_delete);
        TextView into_delete_text = pullLayout7.findViewById(R.id.endText);

        // Within a session, users whose own profile type is 1 get no end option; others see the
        // complete-session text.
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            if (Prefs.getInt("userProfileType", 0) == 1) {
                pullLayout7.setVisibility(View.GONE);
            } else {
                into_delete_text.setText(getString(R.string.completeSession));
            }
        }

        pullLayout7.setOnClickListener(view -> {
            // With no session, or when the recipient's profile type is not 1, the game ends
            // locally: tord action 7, end reason 12, and a delete job is scheduled. Otherwise the
            // session goes through completeTordSession and the rating sheet, which ends with
            // reason 11.
            if (TextUtils.isEmpty(mTordObject.getTordSessionId()) || mTordObject.getRecipientProfileType() != 1) {
                // Notification ids come from the row read when the sheet opened.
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

                WorkLauncher.scheduleTordDeleteGame(tordObject.getGameId());

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);

                // mFinishing stays false, so the backward slide plays.
                finish();
                bottomSheet.dismiss();
            } else {
                completeTordSession();
            }
        });
    }

    /**
     * Unlike onAnswerHolderClicked, this method has no null check, so mTordObject must be set
     * before the skip button is used.
     */
    private void onSkipHolderClicked() {
        if ((helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId()))) {
            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }

        final int skipsUsed = mTordObject.getAcctIdSkipsUsed();
        // A free account has a single skip. Once it is used, the user is sent to the subscription
        // screen instead.
        if ((skipsUsed > 0) && !Prefs.getBoolean("userSubscriptionActive", false)) {
            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.into_toast_skip_unlimited),
                    Toast.LENGTH_SHORT
            ).show();

            showMaskedPlus();
            return;
        }

        showProgressBar(getString(R.string.into_progress_dialog_skipping_dare), false);

        Handler.Callback callback = msg -> {
            if (msg.what == 1) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = mTordObject.getGameId();
                // The skip timeout is 90 * 1000 = 90000 ms. The deadline stored two lines below
                // uses the same 90 s, so a recreated screen treats the skip as pending until then.
                mHandler.sendMessageDelayed(message, (90 * 1000));

                helper.updateGameSkipStatus(mTordObject.getGameId(), 0);
                helper.updateGameSkipStatusTime(mTordObject.getGameId(), (AndroidUtilities.getCurrentTime() + 90 * 1000));

                // skipsUsed is the value read before the request was made.
                WorkLauncher.scheduleTordSkipService(mTordObject.getGameId(), skipsUsed);
            } else {
                hideProgressBar();
                Toast.makeText(
                        getApplicationContext(),
                        R.string.into_toast_dare_answer_skip_dare_failed_connection,
                        Toast.LENGTH_SHORT
                ).show();
            }
            return true;
        };
        mNetworkHandler1 = new Handler(callback);
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    private void onToolbarClicked() {
        if (mTordObject == null) {
            return;
        }
        // mTordObject is replaced with the stored row. If the row is gone, nothing is opened and
        // mTordObject is kept.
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
     * Checks the network before compressing and sending. The size is in whole megabytes, rounded
     * down: 25,600,000 bytes gives 25000 KB, which gives 24 MB. File.length returns 0 for a
     * missing file, which falls in the smallest size band.
     */
    private void sendObject(ChatMediaObject chatMediaObject) {
        showProgressBar(getString(chatMediaObject.mVideo == 1 ? R.string.into_progress_dialog_sending_video : R.string.into_progress_dialog_sending_photo), false);

        Handler.Callback callback = msg -> {
            if (msg.what == 1) {
                // userSetCam forces the camera flag on.
                if (Prefs.getBoolean("userSetCam", false)) {
                    chatMediaObject.mCamera = 1;
                }
                File file = new File(chatMediaObject.mPath);
                long size = (file.length() / 1024) / 1024;

                if (chatMediaObject.mVideo == 1) {
                    compressVideo(mTordObject.getGameId(), chatMediaObject.mVideo, chatMediaObject.mVideoMuted, chatMediaObject.mCamera, chatMediaObject.mOrientation, (int) chatMediaObject.mVideoEstimatedDuration, chatMediaObject.mPath, chatMediaObject.mVideoThumbPath, chatMediaObject.mCaption, (int) size);
                } else {
                    compressPhoto(mTordObject.getGameId(), chatMediaObject.mVideo, chatMediaObject.mVideoMuted, chatMediaObject.mCamera, chatMediaObject.mOrientation, (int) chatMediaObject.mVideoEstimatedDuration, chatMediaObject.mPath, chatMediaObject.mCaption);
                }
            } else {
                hideProgressBar();
                Toast.makeText(
                        getApplicationContext(),
                        R.string.into_toast_dare_answer_dare_failed_connection,
                        Toast.LENGTH_SHORT
                ).show();
            }
            return true;
        };
        mNetworkHandler1 = new Handler(callback);
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    private void showGameSettings() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View customView = getLayoutInflater().inflate(R.layout.bottom_sheet_tord_game_settings, null);

        builder.setCustomView(customView);

        MultiStateView multiStateView = ViewUtil.findById(customView, R.id.into_multi_state);
        RecyclerView mRecyclerView = ViewUtil.findById(customView, R.id.into_recycler_view);

        int mode = mTordObject.getGameMode();
        int playStyle = mTordObject.getGamePlayStyle();
        int content = mTordObject.getGameContent();
        int lives = mTordObject.getGameLives();
        int skipping = mTordObject.getGameSkipping();
        int timeLimit = mTordObject.getGameTimeLimit();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);

        List<AcceptTordObject> tordObjects = new ArrayList<>();
        // The six rows differ only in their first argument and all carry the same game settings,
        // listed in the order added.
        AcceptTordObject acceptTordObjectRulesForYou = new AcceptTordObject(1, mode, playStyle, content, lives, skipping, timeLimit);
        AcceptTordObject acceptTordObjectRulesForThem = new AcceptTordObject(2, mode, playStyle, content, lives, skipping, timeLimit);
        AcceptTordObject acceptTordObjectKeepHistoryPrivate = new AcceptTordObject(3, mode, playStyle, content, lives, skipping, timeLimit);
        AcceptTordObject acceptTordObjectSkipping = new AcceptTordObject(4, mode, playStyle, content, lives, skipping, timeLimit);
        AcceptTordObject acceptTordObjectTimeLimit = new AcceptTordObject(5, mode, playStyle, content, lives, skipping, timeLimit);
        AcceptTordObject acceptTordObjectTipping = new AcceptTordObject(6, mode, playStyle, content, lives, skipping, timeLimit);

        tordObjects.add(acceptTordObjectRulesForYou);
        tordObjects.add(acceptTordObjectRulesForThem);
        tordObjects.add(acceptTordObjectKeepHistoryPrivate);
        tordObjects.add(acceptTordObjectSkipping);
        tordObjects.add(acceptTordObjectTimeLimit);
        tordObjects.add(acceptTordObjectTipping);

        GameSettingsAdapter mGameSettingsAdapter = new GameSettingsAdapter(this, tordObjects);
        mRecyclerView.setAdapter(mGameSettingsAdapter);

        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        BottomSheet sheet = builder.create();
        sheet.setAllowNestedScroll(true);
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_dare_bg_dark));
    }

    private void showHistory() {
        if (mTordObject == null) {
            return;
        }
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View customView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_history_large : R.layout.bottom_sheet_history, null);

        builder.setCustomView(customView);

        TabLayout into_tab_layout = ViewUtil.findById(customView, R.id.into_tab_layout);

        // Mirrored mode shows only received history, with no tabs.
        if (mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) {
            into_tab_layout.setVisibility(View.GONE);
            loadReceivedHistory(customView);
        } else {
            into_tab_layout.setVisibility(View.VISIBLE);

            // Tab 0 loads sent history; any other tab loads received history.
            into_tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mHistoryPosition = tab.getPosition();
                    if (mHistoryPosition == 0) {
                        loadSentHistory(customView);
                    } else {
                        loadReceivedHistory(customView);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Do nothing...
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Do nothing...
                }
            });

            // The sheet opens on the sent tab.
            loadSentHistory(customView);
        }

        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    private void showLikes() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View customView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);

        builder.setCustomView(customView);

        TagContainerLayout tagContainerLayout = ViewUtil.findById(customView, R.id.into_tags);

        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        // The string is split on commas with no trimming. "a, b," gives ["a", " b"], because
        // String.split drops trailing empty strings but keeps spaces and empty entries in the
        // middle.
        String[] hashTags = tordObject.getRecipientLikes().split(",");
        List<String> list = new ArrayList<>();
        Collections.addAll(list, hashTags);
        tagContainerLayout.setTags(list);

        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    private void showLimits() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View customView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_hashtag_large : R.layout.bottom_sheet_hashtag, null);

        builder.setCustomView(customView);

        TagContainerLayout tagContainerLayout = ViewUtil.findById(customView, R.id.into_tags);
        // Limits use the dark limits colour for both tag background and border; likes keep the
        // layout's colours.
        tagContainerLayout.setTagBackgroundColor(ContextCompat.getColor(this, R.color.into_limits_dark));
        tagContainerLayout.setTagBorderColor(ContextCompat.getColor(this, R.color.into_limits_dark));

        // A missing row returns before the sheet is created, so nothing is shown.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }
        String[] limits = tordObject.getRecipientLimits().split(",");
        List<String> list = new ArrayList<>();
        Collections.addAll(list, limits);
        tagContainerLayout.setTags(list);

        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg_view));
    }

    /**
     * question is 1 to 5; any other value shows an empty message.
     */
    private void showMessageHistory(int question, boolean received) {
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) {
            return;
        }

        String message = "";
        if (question == 1) {
            message = received ? tordObject.getGameReactionMessageReceived1() : tordObject.getGameReactionMessage1();
        } else if (question == 2) {
            message = received ? tordObject.getGameReactionMessageReceived2() : tordObject.getGameReactionMessage2();
        } else if (question == 3) {
            message = received ? tordObject.getGameReactionMessageReceived3() : tordObject.getGameReactionMessage3();
        } else if (question == 4) {
            message = received ? tordObject.getGameReactionMessageReceived4() : tordObject.getGameReactionMessage4();
        } else if (question == 5) {
            message = received ? tordObject.getGameReactionMessageReceived5() : tordObject.getGameReactionMessage5();
        }

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setDimAmount(80);

        View customView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_message_large : R.layout.bottom_sheet_message, null);

        builder.setCustomView(customView);

        TextView mExpectationDesc = ViewUtil.findById(customView, R.id.into_expectation_desc);
        mExpectationDesc.setText(message);

        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_bg));
    }

    /**
     * Builds a new dialog on every call, using the tord or dare theme, with tablet variants for
     * options 1 and 2. While mProgressDialog is still null this method does nothing.
     */
    private void showProgressBar(String message, boolean isTord) {
        AndroidUtilities.runOnUIThread(
                () -> {
                    if (mProgressDialog != null) {
                        int theme = isTord ? (Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord) : (Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_dare_large : R.style.into_progress_style_dare);
                        if (isTord && AndroidUtilities.getTabletOption() == 1) {
                            theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
                        } else if (isTord && AndroidUtilities.getTabletOption() == 2) {
                            theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord_large : R.style.into_progress_style_tablet_1_tord;
                        } else if (!isTord && AndroidUtilities.getTabletOption() == 1) {
                            theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_dare_large : R.style.into_progress_style_tablet_1_dare;
                        } else if (!isTord && AndroidUtilities.getTabletOption() == 2) {
                            theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_dare_large : R.style.into_progress_style_tablet_1_dare;
                        }
                        mProgressDialog.dismiss();
                        mProgressDialog = new ProgressDialog(this, theme);
                        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
                        mProgressDialog.setCancelable(false);
                        // This message replaces the placeholder set just above.
                        mProgressDialog.setMessage(message);
                        mProgressDialog.show();
                    }
                }
        );
    }

    /**
     * The dismiss listener completes the session however the sheet is closed. It sends the chosen
     * rating, or 5 when none was given, then ends the session locally and closes the screen.
     */
    private void showRateDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View customView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_rate_paid_profile_large : R.layout.into_view_rate_paid_profile, null);

        builder.setCustomView(customView);

        BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        RatingBar rating = customView.findViewById(R.id.into_rate);

        sheet.setOnDismissListener(dialog -> {
            int count = rating.getCount();
            WorkLauncher.schedulePaidCompleteTordService(mTordObject.getTordSessionId(), count > 0 ? rating.getCount() : 5, 0);
            deleteTordSession();
        });

        rating.setOnRatingChangeListener((ratingCount, rawRating, isDragging) -> {
            // Marks the session as rated, both in memory and in the database, before the sheet
            // closes.
            mTordObject.setTordSessionRated(1);
            helper.updateTordSessionRated(mTordObject.getGameId(), 1);
            // Dismisses after 200 ms, which fires the dismiss listener above.
            AndroidUtilities.runOnUIThread(sheet::dismiss, 200);
        });

        String name = mTordObject.getRecipientUsername();
        String capitalizedText = name.substring(0, 1).toUpperCase() + name.substring(1);

        ((TextView) customView.findViewById(R.id.into_title)).setText(capitalizedText);
        ((TextView) customView.findViewById(R.id.into_desc)).setText(getString(R.string.into_rate_paid_tord_profile, capitalizedText));

        String imageSize;
        int profileRoundSize;
        String imageURL;

        // Tablet option 0 gets the medium image at 100_100, option 1 the medium image at 140_140,
        // and any higher value the large image at 200_200.
        if (AndroidUtilities.getTabletOption() == 0) {
            profileRoundSize = AndroidUtilities.dp(50);
            imageSize = "100_100";
            imageURL = mTordObject.getRecipientProfileMedium();
        } else if (AndroidUtilities.getTabletOption() == 1) {
            profileRoundSize = AndroidUtilities.dp(70);
            imageSize = "140_140";
            imageURL = mTordObject.getRecipientProfileMedium();
        } else {
            profileRoundSize = AndroidUtilities.dp(90);
            imageSize = "200_200";
            imageURL = mTordObject.getRecipientProfileLarge();
        }

        BackupImageView mProfilePhoto = customView.findViewById(R.id.into_profile_image);
        mProfilePhoto.setRoundRadius(profileRoundSize);
        mProfilePhoto.setPivotX(0);
        mProfilePhoto.setPivotY(0);
        mProfilePhoto.setImage(
                imageURL,
                imageSize,
                ContextCompat.getDrawable(this, R.drawable.into_avatar_placeholder_big));
    }

    /**
     * Ends the paid session locally. It clears every game notification, sets session status 3,
     * tord action 7 and end reason 11, refreshes the lists, and closes the screen. It returns
     * quietly if mTordObject is null.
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

        finish();
    }

    /**
     * Compresses the photo to a new picture path. On success it arms the answer timeout and queues
     * the upload with no thumbnail. On failure it hides the progress and posts the failed event.
     */
    public void compressPhoto(int gameId, int isVideo, int videoMuted, int camera, int orientation, int videoEstimatedDuration, String path, String caption) {
        Tiny.FileCompressOptions photoOptions = new Tiny.FileCompressOptions();
        photoOptions.outfile = AndroidUtilities.generatePicturePath().getAbsolutePath();
        photoOptions.baseline = 1600;
        Tiny.getInstance().source(path).asFile().withOptions(photoOptions).compress((isSuccess, outfile, t) -> {
            if (isSuccess) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = mTordObject.getGameId();
                // isVideo is 0 on this path, so the 90000 ms delay applies.
                mHandler.sendMessageDelayed(message, isVideo == 1 ? (45 * 4 * 1000) : (45 * 2 * 1000));

                helper.updateGameAnswerDareStatus(mTordObject.getGameId(), 0);
                helper.updateGameAnswerDareStatusTime(mTordObject.getGameId(), (AndroidUtilities.getCurrentTime() + (isVideo == 1 ? (45 * 4 * 1000) : (45 * 2 * 1000))));

                WorkLauncher.scheduleTordAnswerDareService(gameId, isVideo, videoMuted, camera, orientation, videoEstimatedDuration, outfile, null, caption);
            } else {
                hideProgressBar();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, gameId);
                Toast.makeText(this, getString(R.string.into_toast_dare_answered_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Compresses the thumbnail first, then the video, and hands the compressed thumbnail to the
     * upload. Any failure, including unreadable dimensions, hides the progress and posts
     * localTordAnswerDareSentFailed. The outer try covers the call that starts compression; the
     * inner one covers building and starting the video command inside the callback.
     */
    public void compressVideo(int gameId, int isVideo, int videoMuted, int camera, int orientation, int videoEstimatedDuration, String path, String thumbPath, String caption, int size) {
        try {
            Tiny.FileCompressOptions thumbOptions = new Tiny.FileCompressOptions();
            thumbOptions.outfile = AndroidUtilities.generatePicturePath().getAbsolutePath();
            thumbOptions.baseline = 1600;
            Tiny.getInstance().source(thumbPath).asFile().withOptions(thumbOptions).compress((isSuccess, outfile, t) -> {
                if (isSuccess) {
                    final Uri uri = Uri.fromFile(new File(path));
                    final int[] tmp = TrimmerUtils.getVideoWidthHeight(this, uri);

                    // Bitrates by file size in MB: one for videos that get halved (wider than 800), one for the rest
                    String bitrate;
                    String smallBitrate;
                    if (size <= 20) {
                        bitrate = "4M";
                        smallBitrate = "2M";
                    } else if (size <= 40) {
                        bitrate = "3M";
                        smallBitrate = "1M";
                    } else if (size <= 70) {
                        bitrate = "2M";
                        smallBitrate = "1M";
                    } else if (size <= 100) {
                        bitrate = "1M";
                        smallBitrate = "500k";
                    } else if (size <= 200) {
                        bitrate = "500k";
                        smallBitrate = "250k";
                    } else {
                        bitrate = "250k";
                        smallBitrate = "150k";
                    }

                    // A null result from getVideoWidthHeight is treated as a failure.
                    if (tmp != null) {
                        int w = tmp[0], h = tmp[1];
                        CompressOption compressOption = null;
                        // Videos wider than 800 px are halved on both sides and get the larger
                        // bitrate: a 1920x1080 file of 30 MB becomes 960x540 at 3M. Other videos
                        // keep their size and get the smaller bitrate: a 720x1280 file of 30 MB
                        // stays 720x1280 at 1M.
                        if (w > 800) {
                            int reWidth = w / 2;
                            int reHeight = h / 2;
                            compressOption = new CompressOption(30, bitrate, reWidth, reHeight);
                        } else {
                            compressOption = new CompressOption(30, smallBitrate, w, h);
                        }
                        try {
                            String out = AndroidUtilities.generateVideoPath().getAbsolutePath();
                            // The input path is resolved through FileUtils.getPath before the command
                            // is built. The true argument allows one retry on failure.
                            execFFmpegBinary(getCompressionCommand(compressOption, Uri.parse(FileUtils.getPath(this, Uri.fromFile(new File(path)))), out), true, out, gameId, isVideo, videoMuted, camera, orientation, videoEstimatedDuration, outfile, caption);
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
     * Runs the FFmpeg command in the background. The first call passes tryAgain as true. If
     * that run fails with any code other than success or cancel, the partial output file is
     * deleted and the same command runs once more with tryAgain false. A second failure
     * gives up. A cancelled run is never retried. Every path that gives up cancels the unique work
     * named after the game id and posts localTordAnswerDareSentFailed. The observer of that event
     * clears the what == 0 timeout and hides the progress dialog.
     */
    private void execFFmpegBinary(final String[] command, boolean tryAgain, String finalPath, int gameId, int isVideo, int videoMuted, int camera, int orientation, int videoEstimatedDuration, String outfile, String caption) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = mTordObject.getGameId();
                    // A video answer gets 45 * 4 * 1000 = 180000 ms (3 min) before MyHandler marks
                    // it as failed. A photo gets 45 * 2 * 1000 = 90000 ms. This delay and the
                    // deadline written two lines below have to stay equal, or a recreated screen
                    // would disagree with the timer.
                    mHandler.sendMessageDelayed(message, isVideo == 1 ? (45 * 4 * 1000) : (45 * 2 * 1000));

                    // Status 0 with a deadline in the future is what initData reads after a
                    // recreate. It then shows the progress dialog again and re-arms the timeout
                    // while the upload is pending.
                    helper.updateGameAnswerDareStatus(mTordObject.getGameId(), 0);
                    helper.updateGameAnswerDareStatusTime(mTordObject.getGameId(), (AndroidUtilities.getCurrentTime() + (isVideo == 1 ? (45 * 4 * 1000) : (45 * 2 * 1000))));

                    // finalPath is the compressed video and outfile is the compressed thumbnail.
                    // compressPhoto passes its image in the first path slot and null in the
                    // second.
                    WorkLauncher.scheduleTordAnswerDareService(gameId, isVideo, videoMuted, camera, orientation, videoEstimatedDuration, finalPath, outfile, caption);
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    hideProgressBar();
                    // The unique work name is the game id as a string. The answer and skip
                    // timeouts in MyHandler cancel work under this same name.
                    WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(gameId));
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, gameId);
                    Toast.makeText(this, getString(R.string.into_toast_dare_answered_failed), Toast.LENGTH_SHORT).show();
                } else {
                    if (tryAgain) {
                        File file = new File(finalPath);
                        if (file.exists()) {
                            // Removes what the failed run left at the output path before the
                            // single retry.
                            file.delete();
                        }
                        execFFmpegBinary(command, false, finalPath, gameId, isVideo, videoMuted, camera, orientation, videoEstimatedDuration, outfile, caption);
                    } else {
                        hideProgressBar();
                        WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(gameId));
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, gameId);
                        Toast.makeText(this, getString(R.string.into_toast_dare_answered_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideProgressBar();
            WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(gameId));
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, gameId);
            Toast.makeText(this, getString(R.string.into_toast_dare_answered_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This class is static and holds the activity only through a weak reference. Timeout messages
     * can sit in the queue for up to three minutes, and this keeps them from holding a destroyed
     * activity in memory. A message that arrives after the activity is gone is dropped. Message
     * codes: what 0 is the answer timeout, 1 is the skip timeout, 2 is the block/unblock timeout.
     * For codes 0 and 1, msg.obj must be the game id as an Integer, because it is cast to int.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mActivity;

        MyHandler(DareSkipActivity dareSkipActivity) {
            mActivity = new WeakReference(dareSkipActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            DareSkipActivity dareSkipActivity = (DareSkipActivity) mActivity.get();
            if (dareSkipActivity != null) {
                // Answer timeout. Status -1 with time 0 clears the pending state, so initData will
                // not show the progress again. The queued upload work for the game is cancelled,
                // and the failed event hides the dialog through the observer.
                if (msg.what == 0) {
                    dareSkipActivity.helper.updateGameAnswerDareStatus((int) msg.obj, -1);
                    dareSkipActivity.helper.updateGameAnswerDareStatusTime((int) msg.obj, 0);
                    WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordAnswerDareSentFailed, msg.obj);
                    Toast.makeText(dareSkipActivity, dareSkipActivity.getString(R.string.into_toast_dare_answered_failed), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    dareSkipActivity.helper.updateGameSkipStatus((int) msg.obj, -1);
                    dareSkipActivity.helper.updateGameSkipStatusTime((int) msg.obj, 0);
                    WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSkipDareSentFailed, msg.obj);
                    Toast.makeText(dareSkipActivity, dareSkipActivity.getString(R.string.into_toast_dare_skipped_failed), Toast.LENGTH_SHORT).show();
                }

                // Code 2 carries no game id. It cancels every job tagged "blockUserService", not
                // only the one started from this screen.
                if (msg.what == 2) {
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                    dareSkipActivity.hideProgressBar();
                    Toast.makeText(dareSkipActivity, dareSkipActivity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
