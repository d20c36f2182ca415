package com.jalravio.activities.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;

/**
 * Screen shown after a round ends. It lets the player continue to the next round, end the game or
 * open the "more" sheet. It is registered as a NotificationCenter delegate and as the
 * StartOverviewDialog completion listener.
 */
public class RoundCompletedActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, StartOverviewDialog.onStartCompleteListener {

    private Handler mNetworkHandler1;
    private Handler mHandler;
    /**
     * Content value sent with the next-round request. It is reset to 0 when it equals the game's
     * current content.
     */
    private int mNewContent;
    private ImageView mFavorite;
    private TordObject mTordObject;

    private void onContinueClicked() {
        // A deleted or blocked recipient stops the flow only when there is no session id. With a
        // session, the session branch below still runs.
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId()) & TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
        } else if (helper.isUserBlocked(mTordObject.getRecipientAcctId()) & TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
        } else {
            // Re-reads the stored row for this game, so the session checks use current values
            // rather than mTordObject. If the row is gone, the click does nothing.
            final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
            if (tordObject == null) return;
            if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
                // Session status 3 deletes the session directly. Other statuses either schedule
                // paid completion and then delete (profile type 1) or ask for a rating.
                if (tordObject.getTordSessionStatus() == 3) {
                    deleteTordSession();
                } else {
                    if (Prefs.getInt("userProfileType", 0) == 1) {
                        WorkLauncher.schedulePaidCompleteTordService(tordObject.getTordSessionId());
                        deleteTordSession();
                    } else {
                        showRateDialog();
                    }
                }
            } else if ((mTordObject.getRecipientProfileType() == 1 || Prefs.getInt("userProfileType", 0) == 1)
                    && mTordObject.getTordPaidRequest() == 0) {
                // Cancels every notification id stored for this game, so none of them stay visible
                // after the game is removed.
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

                // Local state is written before the delete job and the refresh posts, so listeners
                // that re-read the database see the ended game.
                helper.updateAddNewEndedGame(tordObject.getGameId(), 1);
                helper.updateAddNewTordGame(tordObject.getGameId(), 0);
                helper.updateAddNewEndedGameViewed(2, 0);
                helper.updateInviteResponseStatus(tordObject.getGameId(), 1);
                helper.updateTordLastUpdatedTime(tordObject.getGameId(), AndroidUtilities.getCurrentTime());
                helper.updateTordAction(tordObject.getGameId(), 7);

                // The ended reason depends on which side has profile type 1. When both do, the
                // recipient's check wins and 25 is stored.
                if (mTordObject.getRecipientProfileType() == 1) {
                    helper.updateGameEndedReason(tordObject.getGameId(), 25);
                } else {
                    helper.updateGameEndedReason(tordObject.getGameId(), 26);
                }

                WorkLauncher.scheduleTordDeleteGame(tordObject.getGameId());

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);

                // Closes the screen only after the database updates and broadcasts are done.
                finish();
            } else {
                // On success this progress bar is not hidden here; only the no-connection path
                // hides it.
                showProgressBar(getString(R.string.into_progress_dialog_starting_next_round));

                // Sending the same content as the current game is replaced by 0.
                if (mNewContent == mTordObject.getGameContent()) {
                    mNewContent = 0;
                }

                // Network check result: what == 1 means a connection is available
                mNetworkHandler1 = new Handler(message -> {

                    if (message.what == 1) {

                        // Timeout for the next round request
                        Message message1 = Message.obtain();
                        message1.what = 2;
                        message1.obj = mTordObject.getGameId();
                        // Posts what = 2 with the game id after 90000 ms. The stored deadline
                        // below uses the same 90000, so the two values must change together.
                        mHandler.sendMessageDelayed(message1, 90000L);

                        helper.updateGameNextRoundStatus(mTordObject.getGameId(), 0);
                        // The deadline is the current time plus 90000. For example, 1,000,000
                        // becomes 1,090,000 in whatever unit getCurrentTime returns.
                        helper.updateGameNextRoundStatusTime(mTordObject.getGameId(), AndroidUtilities.getCurrentTime() + 90000L);

                        // The round comes from the re-read row and the content from mNewContent
                        // after the reset above.
                        WorkLauncher.scheduleTordNextRound(mTordObject.getGameId(), tordObject.getRound(), mNewContent);
                    } else {

                        hideProgressBar();

                        Toast.makeText(getApplicationContext(), R.string.into_toast_dare_continue_connection, Toast.LENGTH_SHORT).show();
                    }

                    // Returning true marks the message as handled.
                    return true;
                });

                // The check runs asynchronously. Everything after it in the flow happens in the
                // handler above.
                NetworkUtils.isNetworkAvailable(mNetworkHandler1);
            }
        }
    }

    /**
     * Builds and shows the options sheet for this game's recipient.
     */
    private void onMoreClicked() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);
        builder.setCustomView(sheetView);
        final BottomSheet bottomSheet = builder.create();
        // The sheet is shown before the row lookup. If the row is missing, it stays open with the
        // layout defaults and no listeners attached.
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        final TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tordObject == null) return;

        ConstraintLayout status = sheetView.findViewById(R.id.fragment_history_bottom_sheet_status);
        // The status row is disabled by default. Only session status 1 or 2 enables it, so the
        // refund dialog opens only in those states.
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

            // Status 1 styling is the default. The branches below override it for statuses 2 to 5.
            String text = getString(R.string.chatSession1);

            AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession1);

            statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession1));

            // && binds tighter than ||. This matches status 2, or status -1 when the user has
            // profile type 1.
            if (tordObject.getTordSessionStatus() == 2 || Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() == -1) {
                // The paid text is used only for profile type 1 with a status other than -1, which
                // here means status 2. Status -1 gets the plain status 2 text.
                text = getString(Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() != -1 ? R.string.chatSessionPaid2 : R.string.chatSession2);

                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession2);

                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession2));
            } else if (tordObject.getTordSessionStatus() == 3) {
                text = getString(R.string.chatSession3);

                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession3);

                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession3));
            } else if (tordObject.getTordSessionStatus() == 4) {
                text = getString(R.string.chatSession4);

                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);

                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            } else if (tordObject.getTordSessionStatus() == 5) {
                text = getString(R.string.chatSession5);

                // Status 5 has its own text but reuses the status 4 color.
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);

                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));
            }

            statusText.setText(text);
            status.setVisibility(View.VISIBLE);
        }

        // Upper-cases the first letter, so "abc" becomes "Abc". The username must be non-empty, or
        // substring(0, 1) throws.
        String name = mTordObject.getRecipientUsername().substring(0, 1).toUpperCase() + mTordObject.getRecipientUsername().substring(1);

        TextView limitsText = ViewUtil.findById(sheetView, R.id.limitsText);
        TextView likesText = ViewUtil.findById(sheetView, R.id.likesText);

        LinearLayout limitsLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likesLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_likes);

        if (!TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
            limitsText.setText(getString(R.string.chatLimits, name));
            limitsLayout.setVisibility(View.VISIBLE);
        } else {
            limitsLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
            likesText.setText(getString(R.string.chatLikes, name));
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

        LinearLayout historyLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_history);
        historyLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // History counts as empty when the first sent and the first received choice are
                // both 0. In that case the sheet stays open.
                if (mTordObject.getGameAnswerChoiceSent1() == 0 && mTordObject.getGameAnswerChoiceReceived1() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_no_history), Toast.LENGTH_SHORT).show();
                } else {
                    showHistory();
                    bottomSheet.dismiss();
                }
            }
        });

        LinearLayout settingsLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_settings);
        settingsLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        LinearLayout favouriteLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_favourite);
        TextView favouriteText = ViewUtil.findById(sheetView, R.id.favText);
        ImageView favouriteIcon = ViewUtil.findById(sheetView, R.id.favIcon);

        // The favorite state is read once when the sheet opens. The click below toggles based on
        // this value.
        boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());

        favouriteIcon.setImageResource(hasFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
        favouriteText.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite, name) : getString(R.string.chatFavorite, name));

        favouriteLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (hasFavoritedByYou) {
                    WorkLauncher.scheduleUnFavoriteJob(mTordObject.getRecipientAcctId());

                    helper.deleteFavoriteByYou(mTordObject.getRecipientAcctId());

                    AndroidUtilities.updateFavoriteObject(mTordObject.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());

                    helper.insertFavoritedByYou(mTordObject.getRecipientAcctId());

                    AndroidUtilities.updateYourFavoriteList(mTordObject.getRecipientAcctId(), mTordObject.getRecipientUsername(),
                            mTordObject.getRecipientProfileSmall(), mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW(),
                            mTordObject.getRecipientInfoCountry(), mTordObject.getGameShowCountry(), mTordObject.getRecipientVerified(),
                            mTordObject.getRecipientProfileType(), mTordObject.getRecipientInfoAge(), mTordObject.getRecipientInfoShowAge(),
                            mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoPersonality());
                }

                // Re-reads the database instead of using the snapshot, so the icon reflects the
                // row just inserted or deleted.
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());

                bottomSheet.dismiss();
            }
        });

        LinearLayout deleteLayout = sheetView.findViewById(R.id.fragment_history_bottom_sheet_delete);
        // The delete row is hidden whenever a session id exists.
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) deleteLayout.setVisibility(View.GONE);
        deleteLayout.setOnClickListener(v -> {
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
                // Manual deletion stores ended reason 15, unlike 25 or 26 in the continue path.
                helper.updateGameEndedReason(tordObject.getGameId(), 15);

                WorkLauncher.scheduleTordDeleteGame(tordObject.getGameId());

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateEndedGames);

                // The activity is finished before the sheet is dismissed.
                finish();

                bottomSheet.dismiss();
            }
        });
    }
}
