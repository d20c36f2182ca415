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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.app.DareApp;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.FreeActionObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.ViewUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Round-completed screen. It listens to NotificationCenter events and starts a chat with the
 * round's recipient once the start-overview dialog reports success.
 */
public class RoundCompletedActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, StartOverviewDialog.onStartCompleteListener {

    private ProgressDialog mProgressDialog;
    private Handler mHandler;

    private File tempFile;
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;

    private TordObject mTordObject;
    private boolean isInFront;

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (mHandler != null) {
            // Clearing every queued message stops delayed failure handling from running against a
            // destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler2 != null) {
            mNetworkHandler2.removeCallbacksAndMessages(null);
        }

        // The temp file belongs to this screen and goes with it.
        if (tempFile != null) {
            FileUtil.deleteFile(tempFile.getAbsolutePath());
        }

        // Every observer added for this screen is removed here, so the singleton
        // NotificationCenter keeps no reference to the activity after destroy.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localUpdateBlockedFailed);

        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localTordRateReceived);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localTordGameEnded);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localTordGameEndedReceived);

        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localTordNextRoundSentSuccess);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localTordNextRoundSentFailed);

        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localTordUpdateFavorite);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.localTordFinishActivity);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        isInFront = false;

        // When the app is locked, this screen finishes rather than staying in the back stack.
        if (UserConfig.appLocked) {
            finish();
        }
    }

    /**
     * Shows how long until the round times out. Profile type 1 uses the refund timeout and every
     * other type uses the reply timeout. Whose turn it is picks the wording.
     */
    public void onRefundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(dialogView);

        TextView title = (TextView) ViewUtil.findById(dialogView, R.id.into_title_error);
        title.setText(getString(R.string.into_tord_session_refund_title));

        TextView desc = (TextView) ViewUtil.findById(dialogView, R.id.into_desc_error);

        String recipientName = mTordObject.getRecipientUsername();
        // Capitalises only the first character, so "alex" becomes "Alex". An empty username throws
        // here.
        String recipientCapName = recipientName.substring(0, 1).toUpperCase() + recipientName.substring(1);

        String text = "";
        if (mTordObject.getRecipientProfileType() == 1) {
            // The remaining time is the timeout minus now. It goes negative once the timeout has
            // passed.
            long timeTillRefund = mTordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();

            if (mTordObject.getRecipientsTurn() == 1) {
                text = getString(R.string.into_tord_session_refund_desc, recipientCapName, AndroidUtilities.getTimeAgo2(timeTillRefund));
            } else {
                text = getString(R.string.into_tord_session_refund_desc2, AndroidUtilities.getTimeAgo2(timeTillRefund));
            }
        } else {
            long timeTillRefund = mTordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();

            if (mTordObject.getRecipientsTurn() == 0) {
                text = getString(R.string.into_tord_session_reply_desc, AndroidUtilities.getTimeAgo2(timeTillRefund), recipientCapName);
            } else {
                text = getString(R.string.into_tord_session_reply_desc2, recipientCapName, recipientCapName, AndroidUtilities.getTimeAgo2(timeTillRefund), recipientCapName);
            }
        }
        desc.setText(text);

        builder.setPositiveButton(R.string.into_btn_okay, null);

        // Normal text is 14 and large text is 15. Tablet options 1 and 2 both raise these to 17
        // and 18.
        float size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15.0f : 14.0f;
        if (AndroidUtilities.getTabletOption() == 1) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0f : 17.0f;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0f : 17.0f;
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        // Dialog buttons exist only after show(), so styling has to follow it. The dp value is
        // already in pixels, which is why the unit is PX.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(size));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The round comes back from the saved bundle under the same key onSaveInstanceState
        // writes.
        mTordObject = savedInstanceState.getParcelable("tordObject");

        // Process if opened via notification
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
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("tordObject", mTordObject);
        // The "notification" flag is written into the saved state bundle only.
        outState.putBoolean("notification", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStartComplete(int code) {
        // Only code 0 starts a chat. Any other code does nothing.
        if (code == 0) {
            boolean isFreeUser = !Prefs.getBoolean("userSubscriptionActive", false);

            // Check if user has custom free action
            boolean hasCustomFreeAccess = false;
            // A free action of type 1 for this recipient waives all charges, as does an active
            // subscription.
            if (helper.hasUserFreeAction(mTordObject.getRecipientAcctId())) {
                FreeActionObject freeActionObject = helper.getUserFreeAction(mTordObject.getRecipientAcctId());
                if (freeActionObject != null && freeActionObject.getType() == 1) {
                    hasCustomFreeAccess = true;
                }
            }

            //  Process free chat or coins
            if (!hasCustomFreeAccess && isFreeUser) {
                // The free chat allowance defaults to 5 when unset. It is used up before any coins
                // are taken.
                int userFreeDailyChats = Prefs.getInt("userFreeDailyChatsLeft", 5);
                if (userFreeDailyChats > 0) {
                    userFreeDailyChats -= 1;
                    Prefs.putInt("userFreeDailyChatsLeft", userFreeDailyChats);
                } else {
                    int userCoins = Prefs.getInt("userCoins", 0);
                    // Not enough coins
                    if (userCoins < 2) {
                        showStore();
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userCoins -= 2;
                    // Update user coins
                    Prefs.putInt("userCoins", userCoins);
                    WorkLauncher.scheduleDeductCredits(2);
                }
            }

            dismissDialogFragmentSupport(StartOverviewDialog.TAG);
            // Create chat object
            StringBuilder chatKeyBuilder = new StringBuilder();
            if (mTordObject.getRecipientAcctId() > Prefs.getInt("accountId", 0)) {
                chatKeyBuilder.append(Prefs.getInt("accountId", 0));
                chatKeyBuilder.append(":");
                chatKeyBuilder.append(mTordObject.getRecipientAcctId());
            } else {
                chatKeyBuilder.append(mTordObject.getRecipientAcctId());
                chatKeyBuilder.append(":");
                chatKeyBuilder.append(Prefs.getInt("accountId", 0));
            }
            String chatKey = chatKeyBuilder.toString();
            helper.insertChatObject(chatKey, mTordObject.getRecipientAcctId(), 0, mTordObject.getRecipientProfileType(), mTordObject.getRecipientUsername(), mTordObject.getRecipientInfoAge(), mTordObject.getRecipientInfoShowAge(),
                    mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoBodyType(), mTordObject.getRecipientInfoBodyHeight(), mTordObject.getRecipientInfoRelationShip(), mTordObject.getRecipientWork(), mTordObject.getRecipientInfoPersonality(), mTordObject.getRecipientInfoCountry(),
                    mTordObject.getRecipientProfileSmall(), mTordObject.getRecipientProfileBlurred(), mTordObject.getRecipientProfileMedium(), mTordObject.getRecipientProfileLarge(), mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW(),
                    mTordObject.getRecipientProfileExtra1Medium(), mTordObject.getRecipientProfileExtra1(), mTordObject.getRecipientProfileNSFWExtra1(), mTordObject.getRecipientProfileExtra1IsNSFW(),
                    mTordObject.getRecipientProfileExtra2Medium(), mTordObject.getRecipientProfileExtra2(), mTordObject.getRecipientProfileNSFWExtra2(), mTordObject.getRecipientProfileExtra2IsNSFW(),
                    mTordObject.getRecipientProfileExtra3Medium(), mTordObject.getRecipientProfileExtra3(), mTordObject.getRecipientProfileNSFWExtra3(), mTordObject.getRecipientProfileExtra3IsNSFW(),
                    0, "", getString(R.string.chatEmpty), (int) (AndroidUtilities.getCurrentTime() / 1000), 0, 0, 0, 0, 0, mTordObject.getRecipientReceiveChats(), mTordObject.getRecipientReceiveDares(), 0, 0, mTordObject.getRecipientVerified(), 0, 0,
                    mTordObject.getGameTordGenderPreference(), mTordObject.getGameTordPersonalitiesPreference(), mTordObject.getRecipientInfoSexuality(), mTordObject.getGameTordTimeLastActive(),
                    mTordObject.getPreferenceMinimumAge(), mTordObject.getPreferenceMaximumAge(), mTordObject.getDailyChatsLimit(), mTordObject.getDailyChats(), mTordObject.getDailyTordLimit(), mTordObject.getDailyTord(),
                    mTordObject.getGameShowCountry(), mTordObject.getGameTordReputation(), mTordObject.getGameTordActivityStatus(), mTordObject.getUserPaidChatDuration(), mTordObject.getUserPaidChat(), mTordObject.getUserPaidTord(), mTordObject.getUserPaidMedia(), mTordObject.getUserPaidReputation(), mTordObject.getRecipientLimits(), mTordObject.getRecipientLikes());

            // Update local status that user has started a new chat with this person
            helper.updateNewChatStartedStatus(mTordObject.getRecipientAcctId(), 0);

            // Update platform objective locally
            helper.updateChatPlatformGoal(mTordObject.getRecipientAcctId(), mTordObject.getTordPlatformGoal());

            // check if chat is free
            if (mTordObject.getTordFree() == 1) {
                helper.updateChatFree(mTordObject.getRecipientAcctId(), 1);
            }

            if (mTordObject.getTordFree() == 2) {
                helper.updateChatFree(mTordObject.getRecipientAcctId(), 2);
            }

            // A pending chat is added only for profile type 0, and only when none exists yet, so
            // repeats create no duplicate.
            if (Prefs.getInt("userProfileType", 0) == 0) {
                // No pending chat yet, so add one
                if (helper.getPendingChatObject(mTordObject.getRecipientAcctId()) == null) {
                    helper.insertPendingChatsObject(mTordObject.getRecipientAcctId(), 0);
                }
            }

            // Reads back the row inserted above. The same object feeds both the list refresh and
            // the ChatActivity intent.
            ChatObject chatObject = helper.getChatObject(chatKey);

            AndroidUtilities.runOnUIThread(() -> {
                // Refresh super like list
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
                // Update chat list
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
            });

            Intent intent = new Intent(RoundCompletedActivity.this, ChatActivity.class);
            intent.putExtra("chatObject", chatObject);
            startActivity(intent);
            overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        }
    }

    public void showStore() {
        Intent intent = new Intent(RoundCompletedActivity.this, CreditsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Static Class
     **/
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(RoundCompletedActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RoundCompletedActivity roundCompletedActivity = (RoundCompletedActivity) mActivity.get();
            if (roundCompletedActivity != null) {
                switch (msg.what) {
                    // A block failed. Cancels the pending block work, hides progress and tells the
                    // user.
                    case 0:
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        roundCompletedActivity.hideProgressBar();
                        Toast.makeText(roundCompletedActivity, roundCompletedActivity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                        break;
                    // A report failed, handled the same way as a block failure.
                    case 1:
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
                        roundCompletedActivity.hideProgressBar();
                        Toast.makeText(roundCompletedActivity, roundCompletedActivity.getString(R.string.into_toast_report_general_failed), Toast.LENGTH_SHORT).show();
                        break;

                    // A next-round send failed. msg.obj is the Integer game id. The status is
                    // reset to -1 and its time to 0, and the unique work named by that id is
                    // cancelled. Listeners get the same id.
                    case 2:
                        roundCompletedActivity.helper.updateGameNextRoundStatus((Integer) msg.obj, -1);
                        roundCompletedActivity.helper.updateGameNextRoundStatusTime((Integer) msg.obj, 0L);
                        WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(String.valueOf((Integer) msg.obj));
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordNextRoundSentFailed, (Integer) msg.obj);
                        Toast.makeText(roundCompletedActivity, roundCompletedActivity.getString(R.string.into_toast_dare_continue_failed), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
