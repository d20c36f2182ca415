package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;

import java.lang.ref.WeakReference;

/**
 * Activity that shows the submit screen for a tord, with the block and refund
 * dialogs and the round progress text.
 */
public class SubmitTordActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {

  private boolean isInFront;
  private boolean mFinishing;
  private EditText mRandomText0;
  private TordObject mTordObject;
  private ProgressDialog mProgressDialog;
  private Handler mHandler;
  private Handler mNetworkHandler;
  private Handler mNetworkHandler1;
  private TextView mRoundProgress;

  /**
   * Holds the activity weakly so the 60-second delayed timeout message cannot keep a closed screen
   * alive; if the activity is gone, the message is dropped.
   */
  private static class MyHandler extends Handler {
    private final WeakReference mActivity;

    MyHandler(SubmitTordActivity activity) {
      mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      int errMsg = 0;
      SubmitTordActivity activity = (SubmitTordActivity) mActivity.get();
      if (activity != null) {
        switch (msg.what) {
          // msg.obj is the Integer tord id, also used as the unique work name. Resetting status to
          // -1 and time to 0 before cancelling the work and posting the failure notification lets
          // listeners see the reset state. arg1 == 1 picks the truth text, anything else the dare
          // text.
          case 0:
            activity.helper.updateGameSubmitStatus((Integer) msg.obj, -1);
            activity.helper.updateGameSubmitStatusTime((Integer) msg.obj, 0L);
            WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf(msg.obj));
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordSubmitTordSentFailed, msg.obj);
            errMsg = msg.arg1 == 1 ? R.string.into_toast_truth_submit_failed : R.string.into_toast_dare_submit_failed;
            break;
          case 1:
            // Block timeout: cancels any pending blockUserService work so a late run cannot follow
            // the failure toast.
            WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
            activity.hideProgressBar();
            errMsg = R.string.into_toast_block_general_failed;
            break;
          case 2:
            WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("intoGetTordTruthOrDaresService");
            activity.hideProgressBar();
            errMsg = R.string.into_toast_shuffle_failed;
            break;
          // Returns before the toast because errMsg is still 0 here, which is not a string
          // resource.
          default:
            return;
        }
        Toast.makeText(activity, activity.getString(errMsg), Toast.LENGTH_SHORT).show();
      }
    }
  }

  public void onBlockDialog(final String username, final int userId) {
    AlertDialog.Builder builder;
    if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
      builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
    } else {
      builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
    }
    View dialogLayout;
    if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
      dialogLayout = LayoutInflater.from(this).inflate(R.layout.into_alert_view_dark, null);
    } else {
      dialogLayout = LayoutInflater.from(this).inflate(R.layout.into_alert_view_dark_large, null);
    }
    builder.setView(dialogLayout);
    final boolean hasBlockedYou = this.helper.hasUserBlockedYou(userId);
    final boolean isBlockedByYou = this.helper.hasUserBeenBlockedByYou(userId);
    // username must be at least one character long, or substring(0, 1) throws.
    final String username0 = username.substring(0, 1).toUpperCase() + username.substring(1);
    String title = getString(R.string.into_alert_block_user_name, username0);
    String desc = getString(R.string.into_alert_user_blocked_user_desc, username0);
    int positiveBtnId = R.string.into_btn_block;
    if (hasBlockedYou) {
      title = getString(R.string.into_alert_user_blocked_not_by_you_title);
      desc = getString(R.string.into_alert_user_blocked_not_by_you_desc);
      positiveBtnId = R.string.into_btn_ok;
    }
    // Checked after hasBlockedYou, so when both flags are true the unblock title, text and button
    // label replace the blocked-by-them ones.
    if (isBlockedByYou) {
      title = getString(R.string.into_alert_unblock_user_name, username0);
      desc = getString(R.string.into_alert_user_un_blocked_user_desc, username0);
      positiveBtnId = R.string.into_btn_unblock;
    }
    ((TextView) ViewUtil.findById(dialogLayout, R.id.into_title_error)).setText(title);
    ((TextView) ViewUtil.findById(dialogLayout, R.id.into_desc_error)).setText(desc);
    builder.setPositiveButton(positiveBtnId, (dialog, which) -> {
      if (hasBlockedYou) {
        dialog.cancel();
      } else {
        String msg = getString(isBlockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, username0);
        showProgressBar(msg, 0);
        // Kept in a field so onDestroy can drop a network result that arrives after the screen is
        // closed. what == 1 means a network is available.
        mNetworkHandler1 = new Handler(msg1 -> {
          if (msg1.what == 1) {
            // Timeout fallback in case the block request never reports back
            Message message = Message.obtain();
            message.what = 1;
            // The timeout is posted before the work is scheduled, so MyHandler case 1 fires after
            // 60000 ms (60 s) unless it is removed first.
            mHandler.sendMessageDelayed(message, 60000);
            // 1 blocks the user, 0 unblocks them.
            WorkLauncher.scheduleBlockUser(userId, !isBlockedByYou ? 1 : 0, username0);
          } else {
            hideProgressBar();
            Toast.makeText(getApplicationContext(), getString(isBlockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, username0), Toast.LENGTH_SHORT).show();
          }
          return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
      }
    });
    // When the other user has blocked you the dialog only offers OK, with no cancel button.
    if (!hasBlockedYou) {
      builder.setNegativeButton(R.string.into_btn_cancel, null);
    }
    // Sizes are in pixels from dp, 14/15 on phones and 17/18 on both tablet options. They are
    // applied after show() because the dialog buttons are reached through getButton only after
    // that.
    float textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 15);
    if (AndroidUtilities.getTabletOption() == 1) {
      textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 18);
    } else if (AndroidUtilities.getTabletOption() == 2) {
      textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 18);
    }
    AlertDialog dialog2 = builder.create();
    dialog2.show();
    dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    dialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
    dialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 200 with RESULT_OK closes this screen as well. mFinishing makes finish() skip the
    // slide-back animation.
    if (requestCode == 200 && resultCode == RESULT_OK) {
      this.mFinishing = true;
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // FLAG_SECURE blocks screenshots and hides the content in the recent-apps preview.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    setContentView(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_submit_tord : R.layout.activity_submit_tord_large);
    // The locked states redirect and return before any init call, so views, data and observers
    // stay unset. The null checks in onDestroy cover that path.
    if (Prefs.getBoolean("lockedUntilVerified", false)) {
      startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
      finish();
      return;
    } else if (Prefs.getBoolean("lockedUntilUpdated", false)) {
      startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
      finish();
      return;
    } else {
      initViews();
      initProgressDialog();
      initDrawables();
      initData(savedInstanceState);
      initAds();
    }
  }

  /**
   * text is the current round. The total is " / 5" only when game mode and play style are both 2,
   * otherwise " / 3", so "2" shows as "2 / 3". mTordObject must already be set.
   */
  public void setRoundProgress(String text) {
    int textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 14);
    if (AndroidUtilities.getTabletOption() == 1) {
      textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 17);
    } else if (AndroidUtilities.getTabletOption() == 2) {
      textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 17);
    }
    SpannableBuilder spannableBuilder = new SpannableBuilder(this);
    spannableBuilder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.white)).setDpSize(textSize).setFont("fonts/Poppins-Bold.ttf").apply().append(text);
    spannableBuilder.clearStyle();
    spannableBuilder.createStyle().setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_dare_round)).setDpSize(textSize).setFont("fonts/Poppins-Medium.ttf").apply()
            .append((mTordObject.getGameMode() == 2 && mTordObject.getGamePlayStyle() == 2) ? " / 5" : " / 3");
    this.mRoundProgress.setText(spannableBuilder.build());
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    this.mTordObject = savedInstanceState.getParcelable("tordObject");
    // Opening from a notification refreshes the dare tab and posts the finish event to other open
    // tord screens.
    if (getIntent().hasExtra("notification")) {
      isInFront = true;
      NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabDareFragment);
      NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordFinishActivity);
    }
  }

  @Override
  protected void onDestroy() {
    if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
      this.mProgressDialog.dismiss();
    }
    if (this.mHandler != null) {
      this.mHandler.removeCallbacksAndMessages(null);
    }
    if (this.mNetworkHandler != null) {
      this.mNetworkHandler.removeCallbacksAndMessages(null);
    }
    if (this.mNetworkHandler1 != null) {
      this.mNetworkHandler1.removeCallbacksAndMessages(null);
    }
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordShuffleContentSuccess);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordShuffleContentFailed);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordUpdateFavorite);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSkipSubmitReceived);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSubmitTordSentSuccess);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSubmitTordSentFailed);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSubmitTordReceived);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSkipTordReceived);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordForceSkipReceived);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPinged);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordPingReceived);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordGameEnded);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // When this is the last screen in the task, back opens MainActivity instead of leaving the
    // app. mFinishing suppresses the slide-out animation in finish().
    if (isTaskRoot()) {
      this.mFinishing = true;
      startActivity(new Intent(this, MainActivity.class));
      overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
      finish();
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void finish() {
    super.finish();
    AndroidUtilities.hideKeyboard(this.mRandomText0);
    if (!this.mFinishing) {
      overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.isInFront = false;
    // A locked app closes this screen as soon as it leaves the foreground.
    if (UserConfig.appLocked) {
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.isInFront = true;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The tord is saved so onRestoreInstanceState can bring it back after the activity is
    // recreated.
    outState.putParcelable("tordObject", this.mTordObject);
    outState.putBoolean("notification", true);
    super.onSaveInstanceState(outState);
  }

  public void onRefundDialog() {
    AlertDialog.Builder dialog;
    if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
      dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
    } else {
      dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
    }
    View customView;
    if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
      customView = LayoutInflater.from(this).inflate(R.layout.into_alert_view_dark, null);
    } else {
      customView = LayoutInflater.from(this).inflate(R.layout.into_alert_view_dark_large, null);
    }
    dialog.setView(customView);
    ((TextView) ViewUtil.findById(customView, R.id.into_title_error)).setText(getString(R.string.into_tord_session_refund_title));
    String desc;
    // The recipient username must be non-empty, or substring(0, 1) throws.
    final String recipientUsername0 = this.mTordObject.getRecipientUsername().substring(0, 1).toUpperCase() + this.mTordObject.getRecipientUsername().substring(1);
    final long millisLeftUntilExpiration;
    // Profile type 1 counts down to the refund timeout, any other type to the reply timeout. The
    // result is timeout minus now, for example 3,600,000 ms ahead gives one hour. A timeout
    // already passed gives a negative value.
    if (this.mTordObject.getRecipientProfileType() == 1) {
      millisLeftUntilExpiration = this.mTordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();
      // The wording depends on whose turn it is. recipientsTurn 1 means the recipient still has to
      // act.
      if (this.mTordObject.getRecipientsTurn() == 1) {
        desc = getString(R.string.into_tord_session_refund_desc, recipientUsername0, AndroidUtilities.getTimeAgo2(millisLeftUntilExpiration));
      } else {
        desc = getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.getTimeAgo2(millisLeftUntilExpiration));
      }
    } else {
      millisLeftUntilExpiration = this.mTordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();
      if (this.mTordObject.getRecipientsTurn() == 0) {
        desc = getString(R.string.into_tord_session_reply_desc, AndroidUtilities.getTimeAgo2(millisLeftUntilExpiration), recipientUsername0);
      } else {
        desc = getString(R.string.into_tord_session_reply_desc2, recipientUsername0, recipientUsername0, AndroidUtilities.getTimeAgo2(millisLeftUntilExpiration), recipientUsername0);
      }
    }
    ((TextView) ViewUtil.findById(customView, R.id.into_desc_error)).setText(desc);
    dialog.setPositiveButton(R.string.into_btn_okay, null);
    float textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 15);
    if (AndroidUtilities.getTabletOption() == 1) {
      textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 18);
    } else if (AndroidUtilities.getTabletOption() == 2) {
      textSize = AndroidUtilities.dp(!Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 18);
    }
    AlertDialog alertDialog = dialog.create();
    alertDialog.show();
    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
  }
}
