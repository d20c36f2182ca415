package com.jalravio.activities.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.ReactionAdapter;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.ReactionObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.animations.ExplosionField;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;

public class DareViewingActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, ReactionAdapter.clickListener, ExplosionField.animationListener, PowersDialog.OnCompleteListener {

    public static final String TAG = DareViewingActivity.class.getSimpleName();

    private boolean isInFront;
    private Handler mHandler;
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;
    private Handler mNetworkHandler4;
    private ProgressWheel mProgressContinue;
    private TextView mRoundProgress;
    private ImageButton mSwitch;
    private TordObject mTordObject;


    /**
     * Holds the activity only weakly, so delayed messages still queued after the screen closes do
     * not keep it alive. Once it is collected, every message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(DareViewingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * The message codes are 0 for a failed request (hide the progress bar and show a toast), 1
         * to schedule a dare download, and 2 for one pass of the download watcher.
         */
        @Override
        public void handleMessage(Message msg) {
            DareViewingActivity activity = (DareViewingActivity) mActivity.get();
            if (activity != null) {
                if (msg.what == 0) {
                    activity.hideProgressBar();
                    Toast.makeText(activity, activity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    // obj carries the URL, arg1 the game id and arg2 the file type. Type 1 uses
                    // the overload with the extra true flag.
                    String url = (String) msg.obj;
                    int mGameId = msg.arg1;
                    int fileType = msg.arg2;
                    // Replace any query with the current time in seconds so the URL is fetched fresh
                    String checkQuestion = url.contains("?") ? url.split("\\?")[0] : url;
                    // For example, "a.mp4?v=3" at time 1234567 ms becomes "a.mp4?1234".
                    checkQuestion = checkQuestion + "?" + (AndroidUtilities.getCurrentTime() / 1000);
                    if (fileType == 1) WorkLauncher.scheduleDownloadServiceDare(checkQuestion, mGameId, true);
                    else WorkLauncher.scheduleDownloadServiceDare(checkQuestion, mGameId);
                } else if (msg.what == 2) {
                    // A missing game or downloading item ends the watcher quietly, with no retry.
                    if (activity.mTordObject == null) return;
                    final TordObject item = activity.helper.getDownloadingTordObjects(activity.mTordObject.getGameId());
                    if (item == null) return;
                    if (item.isVideo()) {
                        int mRetries = item.getMediaDownloadRetries();
                        // Video gives up after 421 passes at 500 ms each, about 210 s. The item is
                        // then set to status 2 for both media and thumbnail, and the media view is
                        // refreshed.
                        if (mRetries > 420) {
                            activity.helper.updateAnswerDareMediaDownloadStatus(item.getGameId(), 2);
                            activity.helper.updateAnswerDareVideoThumbDownloadStatus(item.getGameId(), 2);
                            activity.updateMedia();
                        } else {
                            if (FileUtil.isFileExists(item.getMediaFileName())) {
                                activity.updateMedia();
                                Log.d(TAG, "MESSAGE_DOWNLOAD_WATCHER MUST CONTINUES = FALSE");
                            } else {
                                mRetries += 1;
                                // The retry count is stored per game id and read back on every
                                // pass. It therefore keeps counting from the stored value rather
                                // than restarting at zero.
                                activity.helper.updateAnswerDareMediaDownloadRetries(item.getGameId(), mRetries);
                                Log.d(TAG, "MESSAGE_DOWNLOAD_WATCHER MUST CONTINUES = TRUE");
                                Message nextMessage = Message.obtain();
                                nextMessage.what = 2;
                                // Reposts itself on this same handler. The loop ends only when the
                                // file exists, the limit is passed, the item disappears, or
                                // onDestroy clears the queue.
                                sendMessageDelayed(nextMessage, 500);
                            }
                        }
                    } else {
                        int mRetries = item.getMediaDownloadRetries();
                        // Non-video media gives up sooner, after 241 passes, about 120 s. Only the
                        // media status is set here, since there is no thumbnail.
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
                }
            }
        }
    }

    public void onCreditDialogAlert(final int intent) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        @SuppressWarnings("ConstantConditions") View viewDialog = LayoutInflater.from(DareViewingActivity.this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(viewDialog);
        String errorTitle = getString(R.string.into_alert_auto_credit);
        String errorDesc = intent == 2 ? getString(R.string.into_alert_auto_credit_desc_rewind) : null;
        ((TextView) ViewUtil.findById(viewDialog, R.id.into_title_error)).setText(errorTitle);
        ((TextView) ViewUtil.findById(viewDialog, R.id.into_desc_error)).setText(errorDesc);
        builder.setPositiveButton(R.string.into_btn_okay, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                onViewDareFromPowerDialog();
            }
        });
        builder.setCancelable(true);
        // Phones get 14 dp, or 15 dp with large text. Tablet options 1 and 2 both get 17 dp, or 18
        // dp with large text.
        float txtSize2 = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            txtSize2 = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            txtSize2 = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog's buttons can only be fetched after show(), so sizing happens here and not on
        // the builder.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize2);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize2);
    }

    @Override
    protected void onDestroy() {
        // Every notification this screen observes is unregistered here, so the NotificationCenter
        // singleton stops calling into a destroyed activity.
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
        // Clearing the queues stops the download watcher and any pending network replies before
        // super.onDestroy().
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
        // Taps are ignored while the continue progress is showing.
        if (mProgressContinue.getVisibility() == View.VISIBLE) return;
        if (mTordObject == null) return;
        final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) return;
        // Tapping the reaction that is already placed toggles it. A checked item clears it to 0,
        // which counts as no reaction, and an unchecked one keeps the option.
        if (tordObject.getGameReactionPlaced() > 0 && tordObject.getGameReactionPlaced() == item.getOption()) {
            helper.updateYourGameReactionPlaced(tordObject.getGameId(), item.isChecked() ? 0 : item.getOption());

        } else {
            helper.updateYourGameReactionPlaced(tordObject.getGameId(), item.getOption());
        }
        showReactionsIfNotPlaced(false);
    }

    @Override
    public void onOpenStore() {
        showStore();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInFront = false;
        // A locked app closes this screen instead of leaving it paused.
        if (UserConfig.appLocked) finish();
        WatchMediaViewer.getInstance().onPause();
    }

    @Override
    public void onPowerComplete(final int type, int action, int value) {
        dismissDialogFragmentSupport(PowersDialog.TAG);
        if (action == 1) {
            int currentCoins1 = Prefs.getInt("userCoins", 0);
            // Only type 2 has a cost, 3 coins. Every other type costs 0 and always passes the
            // balance check.
            int powerCost = type == 2 ? 3 : 0;

            if (currentCoins1 < powerCost) {
                showStore(); //CreditsActivity
                Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
            } else {
                // The local balance is lowered first and the server deduction is only scheduled,
                // so the shown coins update at once. For example, 5 coins become 2.
                currentCoins1 = currentCoins1 - powerCost;
                Prefs.putInt("userCoins", currentCoins1);
                WorkLauncher.scheduleDeductCredits(powerCost);
                if (type == 2) {
                    // On the first rewind only, the credit dialog is shown, and its OK button
                    // opens the dare. After the flag is set, later rewinds open the dare directly.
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
            // Any action other than 1 sends a rewind to the store and other types to the
            // subscription screen.
            if (type == 2) {
                showStore();
            } else {
                showMaskedPlus();
            }
        }
    }

    public void onRefundDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View viewDialog = LayoutInflater.from(DareViewingActivity.this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(viewDialog);
        String errorTitle = getString(R.string.into_tord_session_refund_title);
        ((TextView) ViewUtil.findById(viewDialog, R.id.into_title_error)).setText(errorTitle);
        long leftMillis;
        String errorDesc_recipient = null, username = null;
        // Profile type 1 counts down to the refund timeout and picks its text from the recipient's
        // turn. Other profile types count down to the reply timeout instead.
        if (mTordObject.getRecipientProfileType() == 1) {
            username = mTordObject.getRecipientUsername();
            // Upper-cases the first letter only, for example "sam" becomes "Sam".
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            leftMillis = mTordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();
            if (mTordObject.getRecipientsTurn() == 1) {
                errorDesc_recipient = getString(R.string.into_tord_session_refund_desc, username, AndroidUtilities.getTimeAgo2(leftMillis));
            } else {
                errorDesc_recipient = getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.getTimeAgo2(leftMillis));
            }
        } else {
            username = mTordObject.getRecipientUsername();
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            leftMillis = mTordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();
            if (mTordObject.getRecipientsTurn() == 0) {
                errorDesc_recipient = getString(R.string.into_tord_session_reply_desc, AndroidUtilities.getTimeAgo2(leftMillis), username);
            } else {
                // This string takes the username three times and the time left once, in that
                // order.
                errorDesc_recipient = getString(R.string.into_tord_session_reply_desc2, username, username, AndroidUtilities.getTimeAgo2(leftMillis), username);
            }
        }
        ((TextView) ViewUtil.findById(viewDialog, R.id.into_desc_error)).setText(errorDesc_recipient);
        builder.setPositiveButton(R.string.into_btn_okay, null);
        float txtSize2 = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            txtSize2 = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            txtSize2 = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize2);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize2);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mTordObject = savedInstanceState.getParcelable("tordObject");
        // This applies only when the launching intent carries "notification". It posts a tab
        // update and localTordFinishActivity, which this activity also observes.
        if (getIntent().hasExtra("notification")) {
            isInFront = true;
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
        WatchMediaViewer.getInstance().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The game object is saved so onRestoreInstanceState can put it back in mTordObject.
        outState.putParcelable("tordObject", mTordObject);
        outState.putBoolean("notification", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShowSwitch(boolean value) {
        // Alpha 0 only hides the switch from view. It keeps its layout space and still takes
        // touches.
        mSwitch.setAlpha(value ? 1.0f : 0.0f);
    }

    public void setRoundProgress(String iText) {
        // Phones get 13 dp, or 14 dp with large text. Tablet options 1 and 2 both get 16 dp, or 17
        // dp with large text.
        int txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        if (AndroidUtilities.getTabletOption() == 1) {
            txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        }
        SpannableBuilder spannableBuilder = new SpannableBuilder(this);
        spannableBuilder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.white)).setDpSize(txtSize).setFont("fonts/Poppins-Bold.ttf").apply().append(iText);
        // The style is cleared so the total part does not inherit the white bold style of the
        // current round.
        spannableBuilder.clearStyle();
        // Shows five rounds when game mode and play style are both 2, otherwise three. For
        // example, "2" becomes "2 / 3".
        spannableBuilder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_round)).setDpSize(txtSize).setFont("fonts/Poppins-Medium.ttf").apply().append((mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) ? " / 5" : " / 3");
        mRoundProgress.setText(spannableBuilder.build());

    }

    public void showMaskedPlus() {
        startActivity(new Intent(DareViewingActivity.this, SubscriptionActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    public void showRewindsDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Looking the dialog up by its tag first keeps repeated taps from stacking several
        // dialogs.
        if (fm.findFragmentByTag(PowersDialog.TAG) == null) {
            PowersDialog mDialog = PowersDialog.newInstance(2);
            showDialogFragmentSupport(mDialog, PowersDialog.TAG);
        }
    }

    public void showStore() {
        startActivity(new Intent(DareViewingActivity.this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

}
