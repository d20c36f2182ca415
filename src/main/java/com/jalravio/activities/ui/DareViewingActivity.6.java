package com.jalravio.activities.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import com.jalravio.adapters.ReactionAdapter;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.animations.ExplosionField;
import com.jalravio.utils.views.OnSingleClickListener;
import java.util.ArrayList;

/**
 * Screen for viewing one dare game. It listens for NotificationCenter events, reaction clicks,
 * explosion animation callbacks and PowersDialog results.
 */
public class DareViewingActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate, ReactionAdapter.clickListener, ExplosionField.animationListener, PowersDialog.OnCompleteListener {
    public static final String TAG;

    private Handler mNetworkHandler1;
    private ImageView mFavorite;

    private TordObject mTordObject;

    /**
     * Shared by all instances and lowered by one for each entry opened, so every PhotoEntry gets a
     * new id. Starting from 0, the ids go 0, -1, -2.
     */
    public static int lastImageId;

    /**
     * Builds the "more" bottom sheet with session status, limits, likes, history, settings,
     * favourite and end rows.
     */
    private void onMoreClicked() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        final boolean largeSetting = Prefs.getBoolean("preferenceTextSizeLarge", false);

        // Both layouts are read with the same view ids below, so any id used here must exist in
        // both.
        View sheetView = getLayoutInflater().inflate(largeSetting ? R.layout.bottom_sheet_more_large : R.layout.bottom_sheet_more, null);
        builder.setCustomView(sheetView);
        final BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        final int gameId = mTordObject.getGameId();
        // Re-reads the game by id. If there is no record, the method returns with the sheet
        // already showing and none of its rows set up.
        final TordObject tord = helper.getTordObjectByGameId(gameId);
        if (tord == null) {
            return;
        }

        ConstraintLayout historyLayout = sheetView.findViewById(R.id.fragment_history_bottom_sheet_status);
        // The status row stays disabled unless the session status is 1 or 2. Only then does a tap
        // open the refund dialog.
        historyLayout.setEnabled(false);
        historyLayout.setOnClickListener(v -> onRefundDialog());

        if (!TextUtils.isEmpty(tord.getTordSessionId())) {
            TextView statusText = historyLayout.findViewById(R.id.statusText);
            ImageView statusBg = historyLayout.findViewById(R.id.statusBg);
            AppCompatImageView statusHelp = historyLayout.findViewById(R.id.statusHelp);
            if (tord.getTordSessionStatus() == 1 || tord.getTordSessionStatus() == 2) {
                historyLayout.setEnabled(true);
                statusHelp.setVisibility(View.VISIBLE);
            }
            // Status 1 is the default look. Statuses 2, 3, 4 and 5 override it, and 5 reuses the
            // chatSession4 color.
            String statusString = getString(R.string.chatSession1);
            AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession1);
            statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession1));
            // A profile type 1 user with status -1 also gets the status 2 colors, but with
            // chatSession2 text. chatSessionPaid2 appears only for profile type 1 with status 2.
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

        String userName = mTordObject.getRecipientUsername();
        // Upper-cases the first letter, so "anna" becomes "Anna". The username must be non-empty
        // or substring throws.
        String limitName = userName.substring(0, 1).toUpperCase() + userName.substring(1);

        TextView limitsText = ViewUtil.findById(sheetView, R.id.limitsText);
        TextView likesText = ViewUtil.findById(sheetView, R.id.likesText);

        LinearLayout limitsLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout likesLayout = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_likes);

        // The limits and likes rows appear only when the recipient has text for them.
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

        LinearLayout historyLayout1 = ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_history);
        historyLayout1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // History needs at least one answer choice, sent or received. When both are 0, a
                // toast shows and the sheet stays open.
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
                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        LinearLayout favoriteLayout =  ViewUtil.findById(sheetView, R.id.fragment_history_bottom_sheet_favourite);
        TextView favText = ViewUtil.findById(sheetView, R.id.favText);
        ImageView favIcon = ViewUtil.findById(sheetView, R.id.favIcon);
        // The favourite state is read once, when the sheet is built. The click handler toggles
        // based on that snapshot.
        boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());
        favIcon.setImageResource(hasFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
        favText.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite, limitName) : getString(R.string.chatFavorite, limitName));

        favoriteLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // In both directions the server job is queued, then the local table and the
                // in-memory list are updated.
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

                // Re-reads the table so the toolbar star matches what was just stored. Both list
                // screens are told to refresh for this account.
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());
                bottomSheet.dismiss();
            }
        });

        LinearLayout endLayout = sheetView.findViewById(R.id.fragment_history_bottom_sheet_delete);
        TextView endText = endLayout.findViewById(R.id.endText);

        // When a session exists, a profile type 1 user gets no end row, and other users see it
        // labelled as completing the session.
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            if(Prefs.getInt("userProfileType", 0) == 1) {
                endLayout.setVisibility(View.GONE);
            } else {
                endText.setText(getString(R.string.completeSession));
            }
        }

        endLayout.setOnClickListener(v -> {
            // The session is completed only when a session id exists and the recipient has profile
            // type 1. Every other case deletes the game.
            if (!TextUtils.isEmpty(mTordObject.getTordSessionId()) && mTordObject.getRecipientProfileType() == 1) {
                completeTordSession();
            } else {
                // Clears every notification id stored on this game so none stay visible after it
                // is removed.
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

                // Marks the game as ended locally before the server delete is queued, so the lists
                // refreshed below already show it as ended.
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
                // The activity finishes before the sheet is dismissed.
                finish();
                bottomSheet.dismiss();
            }
        });
    }

    /**
     * A rewind goes through the same checks and coin charge as viewing.
     */
    private void onRewindClicked() {
        onViewDareClicked();
    }

    private void onToolbarClicked() {
        if (mTordObject == null) {
            return;
        }
        // Passes the latest stored record to the profile screen. Its result returns with request
        // code 200.
        mTordObject = helper.getTordObjectByGameId(mTordObject.getGameId());
        Intent intent = new Intent(this, ViewTordProfileActivity.class);
        intent.putExtra("tordObject", mTordObject);
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }
    private void onViewDareClicked(){
        if (mTordObject == null) {
            return;
        }

        // Deleted and blocked recipients are rejected before the played check, so these paths
        // never spend coins.
        if (helper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            Toast.makeText(getApplicationContext(), getString(R.string.into_toast_deleted, mTordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper.isUserBlocked(mTordObject.getRecipientAcctId())) {
            onBlockDialog(mTordObject.getRecipientUsername(), mTordObject.getRecipientAcctId());
            return;
        }

        // The played and rewinded flags come from a fresh database read, not from the copy this
        // screen holds.
        TordObject tord = helper.getTordObjectByGameId(mTordObject.getGameId());
        if (tord == null) {
            return;
        }

        if (tord.isRewinded()) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_rewinded, Toast.LENGTH_SHORT).show();
            return;
        }

        // Watching an already played dare again costs 3 coins
        if (tord.isPlayed()) {
            int userCredits = Prefs.getInt("userCoins", 0);
            // With fewer than 3 coins, nothing is deducted and the dialog opens so the user can
            // decide.
            if (userCredits < 3) {
                Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                showRewindsDialog();
                return;
            }
            if(Prefs.getInt("rewindsInstantly1", 0) == 0) {
                showRewindsDialog();
                return;
            } else {
                // The local balance drops first and the server deduction is queued after it. A
                // balance of 5 becomes 2.
                Prefs.putInt("userCoins", userCredits -= 3);
                WorkLauncher.scheduleDeductCredits(3);
            }
        }

        // With the media already on disk, the viewer opens and the method returns without setting
        // up a download.
        if (FileUtil.isFileExists(tord.getMediaFileName())) {
            ArrayList<Object> arrayList = new ArrayList<>();
            // The post-decrement gives this entry the current value and then lowers the field for
            // the next one.
            MediaController.PhotoEntry photoEntry = new MediaController.PhotoEntry(0, lastImageId--, 0L, tord.getMediaFileName(), tord.getOrientation(), tord.isVideo());
            photoEntry.caption = tord.getCaption();
            photoEntry.takenFromCamera = tord.isCamera() ? 1 : 0;
            photoEntry.gameId = tord.getGameId();
            if (tord.isVideo()) {
                photoEntry.duration = tord.getVideoDuration();
                if (FileUtil.isFileExists(tord.getVideoThumbFileName())) {
                    photoEntry.thumbPath = tord.getVideoThumbFileName();
                }
                photoEntry.muted = tord.isMuted() ? 1 : 0;
            }
            arrayList.add(photoEntry);
            WatchMediaViewer.getInstance().openPhotoForSelect(arrayList, 0, 2, provider, this, null, true, false);
            return;
        } else {
            if (tord.isVideo()) {
                String fileName = tord.getMediaFileName();
                String videoThumbFileName = tord.getVideoThumbFileName();
                Log.d(TAG, "FileName == " + fileName);
                Log.d(TAG, "thumbFileName == " + videoThumbFileName);

                // Each file is checked on its own, so an existing thumbnail keeps its status and
                // only the missing file has its status and retries reset to 0.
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
                // A non-video dare has only one file, so it is reset without another check.
                helper.updateAnswerDareMediaDownloadStatus(tord.getGameId(), 0);
                helper.updateAnswerDareMediaDownloadRetries(tord.getGameId(), 0);

            }
            updateMedia();
        }

        final TordObject tordObject = tord;
        // what == 1 means the network is available
        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                Log.d(TAG, "scheduleing.....");
                // For video, only files still missing are queued. The extra true marks the
                // thumbnail download.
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
                // Without a network, status 2 is stored for every file of this dare and the media
                // view is refreshed before the toast.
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
        // The network check receives the handler above, which acts on the message's what value.
        NetworkUtils.isNetworkAvailable(mNetworkHandler1 );
        addDownloadWatcher();
    }

}
