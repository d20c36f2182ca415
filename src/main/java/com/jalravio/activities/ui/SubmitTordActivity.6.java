package com.jalravio.activities.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;

public class SubmitTordActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {


    private ConstraintLayout mBtnSubmitHolder;
    private ConstraintLayout mBtnSubmitDisabledHolder;

    private ImageView mFavorite;
    private ImageView mCheckBox0;
    private ImageView mCheckBox1;
    private ImageView mCheckBox2;
    private ImageView mCheckBox3;
    private SwitchCompat mSwitchSubmit;

    private int mDisableOption;
    private int mDisableOptionHistory;

    private boolean mSkipUsed;
    private TordObject mTordObject;

    private void onHelp() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark, null);
        }

        TextView alertTitle = ViewUtil.findById(view, R.id.into_title_error);
        alertTitle.setText(getString(R.string.into_submit_help_title));

        TextView alertDesc = ViewUtil.findById(view, R.id.into_desc_error);
        alertDesc.setText(getString(R.string.into_submit_help_desc));

        alertDialog.setView(view);
        alertDialog.setPositiveButton(R.string.into_btn_ok, null);

        AlertDialog dialog = alertDialog.create();

        dialog.show();

        // Button text size: 14 or 15 on phones and 17 or 18 when getTabletOption() is 1 or 2, the
        // larger value when the large-text preference is on. It is passed through dp() and applied
        // as pixels, so a tablet with large text gets dp(18) px.
        float size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            size = AndroidUtilities.dp(size);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            size = AndroidUtilities.dp(size);
        } else {
            size = AndroidUtilities.dp(size);
        }

        // Buttons can only be fetched after show(), which is why styling follows it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

    }

    private void onHelpMessage() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.into_alert_view_dark_payout_large, null);
        } else {
            view = inflater.inflate(R.layout.into_alert_view_dark_payout, null);
        }

        TextView alertTitle = ViewUtil.findById(view, R.id.into_title_error);
        alertTitle.setText(getString(R.string.into_general_message_title));

        TextView alertDesc1 = ViewUtil.findById(view, R.id.into_desc_error1);
        TextView alertDesc2 = ViewUtil.findById(view, R.id.into_desc_error2);
        alertDesc1.setText(getString(R.string.into_general_message_desc1));
        alertDesc2.setText(getString(R.string.into_general_message_desc2));

        alertDialog.setView(view);
        alertDialog.setPositiveButton(R.string.into_btn_okay, null);

        AlertDialog dialog = alertDialog.create();

        dialog.show();

        // Same sizing as onHelp: 14/15 on phones, 17/18 on tablet options 1 and 2, converted by
        // dp() and applied in pixels.
        float size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14;

        if (AndroidUtilities.getTabletOption() == 1) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            size = AndroidUtilities.dp(size);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17;
            size = AndroidUtilities.dp(size);
        } else {
            size = AndroidUtilities.dp(size);
        }

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

    }
    /**
     * Option 3 is refused while a skip has been used and option 3 is disabled now or was disabled
     * earlier. Otherwise the tap toggles option 3 and clears options 0 to 2, so at most one option
     * is selected. It also always turns the submit switch off.
     */
    private void onCheckBox3Clicked() {

        if (mSkipUsed && mDisableOption == 3) {

            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error, Toast.LENGTH_SHORT).show();

        } else if (mSkipUsed && mDisableOptionHistory == 3) {

            Toast.makeText(getApplicationContext(), R.string.into_toast_dare_select_skip_used_error, Toast.LENGTH_SHORT).show();

        } else {

            mSwitchSubmit.setChecked(false);
            mCheckBox3.setSelected(!mCheckBox3.isSelected());
            mCheckBox0.setSelected(false);
            mCheckBox1.setSelected(false);
            mCheckBox2.setSelected(false);

            // The two submit holders are kept opposite: the enabled one shows only while option 3
            // is selected, the disabled one otherwise.
            mBtnSubmitDisabledHolder.setVisibility(mCheckBox3.isSelected() ? View.GONE : View.VISIBLE);
            mBtnSubmitHolder.setVisibility(mCheckBox3.isSelected() ? View.VISIBLE : View.GONE);

        }

    }

    private void onMoreClicked() {


        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        LayoutInflater lf = getLayoutInflater();
        View mView;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            mView = lf.inflate(R.layout.bottom_sheet_more_large, null);
        } else {
            mView = lf.inflate(R.layout.bottom_sheet_more, null);
        }

        builder.setCustomView(mView);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        // The game is re-read from helper by id, so the rows below reflect stored state rather
        // than mTordObject. When the game is no longer stored, the sheet is already showing and
        // keeps its layout defaults.
        TordObject tordObject = helper.getTordObjectByGameId(mTordObject.getGameId());

        if (tordObject == null) {
            return;
        }

        LinearLayout fragmentMessage = ViewUtil.findById(mView, R.id.fragment_history_bottom_sheet_message);
        TextView messageText = ViewUtil.findById(mView, R.id.messageText);
        String recipientName = tordObject.getRecipientUsername();
        // Upper-cases only the first character, e.g. "alex" becomes "Alex".
        recipientName = recipientName.substring(0, 1).toUpperCase() + recipientName.substring(1);

        if (!TextUtils.isEmpty(tordObject.getGameReactionMessage())) {
            messageText.setText(getString(R.string.into_tord_message_response, recipientName));
            fragmentMessage.setVisibility(View.VISIBLE);
        }

        fragmentMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showMessage(true);
                bottomSheet.dismiss();
            }
        });

        // The status row starts disabled; only statuses 1 and 2 enable it, so only they open the
        // refund dialog.
        ConstraintLayout fragmentStatus = mView.findViewById(R.id.fragment_history_bottom_sheet_status);
        fragmentStatus.setEnabled(false);
        fragmentStatus.setOnClickListener(view -> onRefundDialog());

        if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
            TextView statusText = fragmentStatus.findViewById(R.id.statusText);
            ImageView statusBg = fragmentStatus.findViewById(R.id.statusBg);
            AppCompatImageView statusHelp = fragmentStatus.findViewById(R.id.statusHelp);

            if (tordObject.getTordSessionStatus() == 1 || tordObject.getTordSessionStatus() == 2) {
                fragmentStatus.setEnabled(true);
                statusHelp.setVisibility(View.VISIBLE);
            }

            // Session status 1 is the default label; other known statuses override it below
            String message = getString(R.string.chatSession1);
            AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession1);
            statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession1));

            // && binds tighter than ||: this branch runs for status 2, or for status -1 when the
            // user's profile type is 1.
            if (tordObject.getTordSessionStatus() == 2 || Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() == -1) {

                // The paid label is used only when the profile type is 1 and the status is not -1,
                // which inside this branch means status 2.
                message = getString(Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() != -1 ? R.string.chatSessionPaid2 : R.string.chatSession2);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession2);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession2));

            } else if (tordObject.getTordSessionStatus() == 3) {

                message = getString(R.string.chatSession3);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession3);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession3));

            } else if (tordObject.getTordSessionStatus() == 4) {

                message = getString(R.string.chatSession4);
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));

            } else if (tordObject.getTordSessionStatus() == 5) {

                message = getString(R.string.chatSession5);
                // Status 5 has its own text but reuses status 4's colours.
                AndroidUtilities.setActivationColor(statusBg.getBackground(), R.color.chatSession4);
                statusText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.chatSession4));

            }

            statusText.setText(message);
            fragmentStatus.setVisibility(View.VISIBLE);
        }
        TextView limitsText = ViewUtil.findById(mView, R.id.limitsText);
        TextView likesText = ViewUtil.findById(mView, R.id.likesText);

        LinearLayout fragmentLimits = ViewUtil.findById(mView, R.id.fragment_history_bottom_sheet_limits);
        LinearLayout fragmentLikes = ViewUtil.findById(mView, R.id.fragment_history_bottom_sheet_likes);

        // Limits and likes are read from mTordObject, not from the re-read tordObject.
        if (!TextUtils.isEmpty(mTordObject.getRecipientLimits())) {
            limitsText.setText(getString(R.string.chatLimits, recipientName));
            fragmentLimits.setVisibility(View.VISIBLE);
        } else {
            fragmentLimits.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mTordObject.getRecipientLikes())) {
            likesText.setText(getString(R.string.chatLikes, recipientName));
            fragmentLikes.setVisibility(View.VISIBLE);
        } else {
            fragmentLikes.setVisibility(View.GONE);
        }

        fragmentLimits.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLimits();
                bottomSheet.dismiss();
            }
        });

        fragmentLikes.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLikes();
                bottomSheet.dismiss();
            }
        });

        ViewUtil.findById(mView, R.id.fragment_history_bottom_sheet_history).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // With no first answer choice sent or received there is nothing to show, so the
                // sheet stays open and only a toast appears.
                if (mTordObject.getGameAnswerChoiceSent1() == 0 && mTordObject.getGameAnswerChoiceReceived1() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.into_toast_no_history), Toast.LENGTH_SHORT).show();
                    return;
                }

                showHistory();
                bottomSheet.dismiss();
            }
        });

        ViewUtil.findById(mView, R.id.fragment_history_bottom_sheet_settings).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.dismiss();
                showGameSettings();
            }
        });

        LinearLayout fragmentFavourite = ViewUtil.findById(mView, R.id.fragment_history_bottom_sheet_favourite);
        TextView favText = ViewUtil.findById(mView, R.id.favText);
        ImageView favIcon = ViewUtil.findById(mView, R.id.favIcon);

        // Read once when the sheet is built; the click handler toggles in the direction known at
        // that moment. Every click dismisses the sheet, so a reopened sheet reads it again.
        boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());

        favIcon.setImageResource(hasFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
        favText.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite, recipientName) : getString(R.string.chatFavorite, recipientName));

        fragmentFavourite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The server job is scheduled and the local table and in-memory lists are updated
                // together, so the UI changes without waiting for the job.
                if (hasFavoritedByYou) {
                    WorkLauncher.scheduleUnFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.deleteFavoriteByYou(mTordObject.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(mTordObject.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(mTordObject.getRecipientAcctId());
                    helper.insertFavoritedByYou(mTordObject.getRecipientAcctId());
                    //add to your favourites
                    AndroidUtilities.updateYourFavoriteList(mTordObject.getRecipientAcctId(), mTordObject.getRecipientUsername(), mTordObject.getRecipientProfileSmall(), mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW(), mTordObject.getRecipientInfoCountry(), mTordObject.getGameShowCountry(), mTordObject.getRecipientVerified(), mTordObject.getRecipientProfileType(), mTordObject.getRecipientInfoAge(), mTordObject.getRecipientInfoShowAge(), mTordObject.getRecipientInfoGender(), mTordObject.getRecipientInfoPersonality());
                }

                // The heart on this screen is re-read from helper after the change instead of
                // being flipped from hasFavoritedByYou.
                mFavorite.setVisibility(helper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId()) ? View.VISIBLE : View.GONE);

                // Both the tord list and the chat list show this account, so both are told to
                // refresh.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mTordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mTordObject.getRecipientAcctId());

                bottomSheet.dismiss();
            }

        });

        View fragmentDelete = mView.findViewById(R.id.fragment_history_bottom_sheet_delete);
        TextView endText = fragmentDelete.findViewById(R.id.endText);

        // For a game with a session, profile type 1 users never see this row; others see it
        // relabelled as completing the session.
        if (!TextUtils.isEmpty(mTordObject.getTordSessionId())) {
            if (Prefs.getInt("userProfileType", 0) == 1) {
                fragmentDelete.setVisibility(View.GONE);
            } else {
                endText.setText(getString(R.string.completeSession));
            }
        }

        fragmentDelete.setOnClickListener(view -> {

            // A session with a recipient of profile type 1 is completed rather than deleted. This
            // check uses the recipient's profile type, while the row's visibility uses the user's
            // own.
            if (!TextUtils.isEmpty(mTordObject.getTordSessionId()) && mTordObject.getRecipientProfileType() == 1) {
                completeTordSession();
            } else {
                // Every notification tied to this game is cancelled before it is marked ended, so
                // none remain pointing at a deleted game. The ids come from the re-read
                // tordObject.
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

                // The game is first marked ended in the local store, then deletion is handed to a
                // scheduled job, then the lists are told to drop it. Listeners therefore see the
                // updated local state.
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

                // finish() only requests closing, so the sheet dismissal after it still runs.
                finish();
                bottomSheet.dismiss();
            }

        });

    }
}
