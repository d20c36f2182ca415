/*
 * Lets a signed-in, verified user switch their profile between the two types stored in Prefs under
 * userProfileType (0 and 1), and wipes the local chats and Tord games tied to the old type when
 * they do. Tapping the join holder runs a chain of gates: a missing userKey opens a register
 * bottom sheet, and an unverified profile shows a toast. onSwitchWarning then checks a 24-hour
 * cooldown and any open sessions before it asks for confirmation. Confirming calls one of the two
 * delete methods, rewrites the price preferences, schedules server updates through WorkLauncher,
 * flips the type, starts the cooldown and posts several NotificationCenter events so other screens
 * refresh. The activity observes localUserKeyChanged from initViews until onDestroy so it can
 * close the register sheet when that event arrives.
 */
package com.jalravio.activities.ui;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.register.LaunchActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class PaidProfileActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Back arrow, assigned in initViews and given its circular selector in initDrawable, so
     * initDrawable must run after initViews.
     */
    private ImageButton mBack;
    /**
     * Label inside the join button; its text and trailing icon follow the current profile type and
     * are updated in place after a switch.
     */
    private TextView mJoinText;
    /**
     * Register sheet from the most recent showRegisterDialog call, kept so didReceivedNotification
     * can dismiss it; it stays null until the sheet is first shown.
     */
    private BottomSheet mRegisterSheet;

    /**
     * Clears local data when leaving profile type 0. For each chat from getChatObjects(true) it
     * cancels the notification whose id is the account id, deletes the chat's media files, push
     * messages, messages, chat row and super-like record, and removes its notification channels.
     * Each Tord game then has its notifications cancelled and its row deleted. Unlike
     * deleteContentFromPaidProfileType, this method also joins the game ids and schedules their
     * remote deletion.
     */
    private void deleteContentFromNormalProfileType() {
        // getSystemService can return null here, so every cancel call below is guarded by a null
        // check.
        NotificationManager notificationManager = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
        List<ChatObject> chatObjects = SqlHelper.getInstance(this).getChatObjects(true);
        // Account ids are collected during the loop and joined into one string afterwards, so a
        // single worker request covers all chats.
        List<Integer> accountIds = new ArrayList<>();
        StringBuilder modifiedAccountIds = new StringBuilder();
        for (int i = 0; i < chatObjects.size(); i++) {
            ChatObject chatObject = chatObjects.get(i);

            // Null entries are skipped entirely, so they are neither cleaned up nor included in
            // the scheduled deletion.
            if (chatObject != null) {
                accountIds.add(chatObject.getAccountId());

                if(notificationManager != null) {
                    notificationManager.cancel(chatObject.getAccountId());
                }

                // Delete chat media files and clear the image cache
                List<ChatMessageObject> chatMessageObjects = helper.getRecipientMediaObjects(chatObject.getAccountId());

                // The in-memory image cache is cleared only when this chat had at least one media
                // message, once per such chat rather than once per file.
                if (chatMessageObjects.size() > 0) {

                    for (int z = 0; z < chatMessageObjects.size(); z++) {
                        ChatMessageObject chatMessageObject = chatMessageObjects.get(z);

                        if (chatMessageObject != null) {
                            FileUtil.deleteFile(chatMessageObject.getMessageMediaVideoThumbFileName());
                            FileUtil.deleteFile(chatMessageObject.getMessageMediaFileName());
                        }
                    }
                    ImageLoader.getInstance().clearMemory();
                }

                // Delete all chat interactions in db
                helper.deletePushMessages(chatObject.getAccountId());
                helper.deleteAllChatMessages(chatObject.getAccountId());
                helper.deleteChatObject(chatObject.getAccountId());
                helper.deleteSuperLikedByYou(chatObject.getAccountId());

                // Notification channels for the account are removed only after its rows are gone.
                AndroidUtilities.deleteAllNotificationChannel(chatObject.getAccountId());
            }
        }
        // Joins the ids with a comma after every id except the last. For ids 4, 7 and 9, index 0
        // appends "4,", index 1 appends "7,", and index 2 is the last so it appends "9", giving
        // "4,7,9". A single id 4 gives "4".
        for(int i=0; i<accountIds.size(); i++) {
            int accountId = accountIds.get(i);

            if ((i == 0 && accountIds.size() == 1) || (i != 0 && i == accountIds.size() - 1)) {
                modifiedAccountIds.append(accountId);
            } else {
                modifiedAccountIds.append(accountId);
                modifiedAccountIds.append(",");
            }
        }

        // Nothing is scheduled when there were no chats, so the worker never receives an empty id
        // string.
        if(accountIds.size() > 0) {
            // Schedule deletion of all chats
            WorkLauncher.scheduleAllDeleteChat(modifiedAccountIds.toString());
        }

        // Delete all Tord
        List<TordObject> tordObjects = SqlHelper.getInstance(this).getAllTordObjects();
        StringBuilder modifiedGameIds = new StringBuilder();
        List<Integer> gameIds = new ArrayList<>();
        // Each game's notifications are cancelled through the ids stored on its TordObject,
        // covering invites, pings, every game step and the refund notices.
        for (int i=0; i<tordObjects.size(); i++) {
            TordObject tordObject = tordObjects.get(i);

            if (tordObject != null) {
                // Cancel all tord notification
                if(notificationManager != null) {
                    notificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
                    notificationManager.cancel(tordObject.getInviteNotification());
                    notificationManager.cancel(tordObject.getChoiceResponseNotification());
                    notificationManager.cancel(tordObject.getGameTordRequestSkipSubmitNotification());
                    notificationManager.cancel(tordObject.getInviteResponseNotification());
                    notificationManager.cancel(tordObject.getPingNotification1());
                    notificationManager.cancel(tordObject.getPingNotification2());
                    notificationManager.cancel(tordObject.getPingNotification3());

                    // Game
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
                }

                // The game id is recorded before the local row is deleted, so the remote deletion
                // below still has it.
                gameIds.add(tordObject.getGameId());

                helper.deleteTordObject(tordObject.getGameId());
            }
        }
        // Same joining rule as the account ids, so game ids 12 and 30 give "12,30" with no
        // trailing comma.
        for (int z=0; z<gameIds.size(); z++) {
            int gameId = gameIds.get(z);

            if ((z == 0 && gameIds.size() == 1) || (z != 0 && z == gameIds.size() - 1)) {
                modifiedGameIds.append(gameId);
            } else {
                modifiedGameIds.append(gameId);
                modifiedGameIds.append(",");
            }
        }

        // As with chats, the remote game deletion is only scheduled when at least one game was
        // found.
        if(gameIds.size() > 0) {
            // Delete all tord request
            WorkLauncher.scheduleTordDeleteGames(modifiedGameIds.toString());
        }
    }

    /**
     * Runs the same local cleanup as deleteContentFromNormalProfileType when leaving profile type
     * 1. Chat ids are still joined and sent to scheduleAllDeleteChat. Tord games, however, are
     * only deleted locally: no game ids are collected and nothing is sent to
     * scheduleTordDeleteGames. The confirmation handler cancels premium-requested sessions with
     * the server before it calls this method.
     */
    private void deleteContentFromPaidProfileType() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
        List<ChatObject> chatObjects = SqlHelper.getInstance(this).getChatObjects(true);

        List<Integer> accountIds = new ArrayList<>();
        StringBuilder modifiedAccountIds = new StringBuilder();
        // Null chat entries are skipped, exactly as in the normal-profile cleanup.
        for (int i = 0; i < chatObjects.size(); i++) {
            ChatObject chatObject = chatObjects.get(i);

            if (chatObject != null) {
                accountIds.add(chatObject.getAccountId());

                if(notificationManager != null) {
                    notificationManager.cancel(chatObject.getAccountId());
                }

                // Delete chat media files and clear the image cache
                List<ChatMessageObject> chatMessageObjects = helper.getRecipientMediaObjects(chatObject.getAccountId());

                if (chatMessageObjects.size() > 0) {

                    for (int z = 0; z < chatMessageObjects.size(); z++) {
                        ChatMessageObject chatMessageObject = chatMessageObjects.get(z);

                        if (chatMessageObject != null) {
                            FileUtil.deleteFile(chatMessageObject.getMessageMediaVideoThumbFileName());
                            FileUtil.deleteFile(chatMessageObject.getMessageMediaFileName());
                        }
                    }
                    ImageLoader.getInstance().clearMemory();
                }

                // Delete all chat interactions in db
                helper.deletePushMessages(chatObject.getAccountId());
                helper.deleteAllChatMessages(chatObject.getAccountId());
                helper.deleteChatObject(chatObject.getAccountId());
                helper.deleteSuperLikedByYou(chatObject.getAccountId());

                AndroidUtilities.deleteAllNotificationChannel(chatObject.getAccountId());
            }
        }
        // Comma joining identical to deleteContentFromNormalProfileType: for ids 3 and 8 the
        // string is "3,8".
        for(int i=0; i<accountIds.size(); i++) {
            int accountId = accountIds.get(i);

            if ((i == 0 && accountIds.size() == 1) || (i != 0 && i == accountIds.size() - 1)) {
                modifiedAccountIds.append(accountId);
            } else {
                modifiedAccountIds.append(accountId);
                modifiedAccountIds.append(",");
            }
        }

        if(accountIds.size() > 0) {
            // Schedule deletion of all chats
            WorkLauncher.scheduleAllDeleteChat(modifiedAccountIds.toString());
        }

        // Delete all Tord locally
        List<TordObject> tordObjects = SqlHelper.getInstance(this).getAllTordObjects();

        // Each game's notifications are cancelled and its row is removed, with no worker call for
        // the games.
        for (int i=0; i<tordObjects.size(); i++) {
            TordObject tordObject = tordObjects.get(i);

            if (tordObject != null) {
                // Cancel all tord notification
                if(notificationManager != null) {
                    notificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
                    notificationManager.cancel(tordObject.getInviteNotification());
                    notificationManager.cancel(tordObject.getChoiceResponseNotification());
                    notificationManager.cancel(tordObject.getGameTordRequestSkipSubmitNotification());
                    notificationManager.cancel(tordObject.getInviteResponseNotification());
                    notificationManager.cancel(tordObject.getPingNotification1());
                    notificationManager.cancel(tordObject.getPingNotification2());
                    notificationManager.cancel(tordObject.getPingNotification3());

                    // Game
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
                }

                helper.deleteTordObject(tordObject.getGameId());
            }
        }
    }

    /**
     * Gives the back button a 42dp circular selector built from R.color.transparent and
     * R.color.fashion_white_85. It dereferences mBack, so it must run after initViews.
     */
    private void initDrawable() {
        Drawable drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        mBack.setBackground(drawable);
    }

    /**
     * Binds the back and join views, sets the join label from userProfileType, and wires the join
     * holder to the gate checks. It also registers this activity for localUserKeyChanged, which
     * onDestroy removes.
     */
    private void initViews() {
        mBack = findViewById(R.id.into_back);
        mBack.setOnClickListener(view -> finish());

        mJoinText = findViewById(R.id.into_btn_join_text);
        // Type 0 shows the join text; any other value shows the activated text.
        mJoinText.setText(Prefs.getInt("userProfileType", 0) == 0 ? R.string.into_btn_join : R.string.into_btn_paid_activated);
        // The trailing icon appears only for type 1; passing 0 as the resource id leaves no icon.
        mJoinText.setCompoundDrawablesWithIntrinsicBounds(0, 0, Prefs.getInt("userProfileType", 0) == 1 ? R.drawable.into_ic_account_activated : 0, 0);

        ConstraintLayout constraintLayout = findViewById(R.id.into_btn_join_holder);

        constraintLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // With no stored userKey there is no account to switch, so the register/login
                // sheet is shown instead.
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    showRegisterDialog();
                    return;
                }

                // Only a stored value of exactly 1 counts as verified; the default 0 stops here
                // with a toast.
                if(Prefs.getInt("userProfileVerified", 0) != 1) {
                    Toast.makeText(getApplicationContext(), R.string.into_toast_verify_first, Toast.LENGTH_SHORT).show();
                    return;
                }

                onSwitchWarning();
            }
        });

        // didReceivedNotification relies on this registration to close the register sheet.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
    }

    /**
     * Runs the remaining gates in order (verification, then cooldown, then open sessions of the
     * current type). Each failing gate shows a toast or warning and returns. If all pass, it shows
     * the confirmation dialog, whose Yes button performs the actual switch.
     */
    private void onSwitchWarning() {
        if(Prefs.getInt("userProfileVerified", 0) != 1) {
            Toast.makeText(getApplicationContext(), R.string.into_toast_verify_first, Toast.LENGTH_SHORT).show();
            return;
        }

        // switchProfileTypeTimeOut holds the time at which switching becomes allowed again, not
        // the time of the last switch. The Yes handler sets it 24 hours ahead, and the default 0
        // means there is no cooldown.
        long lastRquestGivenTime = Prefs.getLong("switchProfileTypeTimeOut", 0);
        long timeNow = AndroidUtilities.getCurrentTime();

        // Example: with a stored timeout of 10,000,000 and a current time of 6,400,000,
        // formatTimeLeft receives 3,600,000 ms, one hour, which fills the toast.
        if(timeNow < lastRquestGivenTime) {
            String timeRemaining = AndroidUtilities.formatTimeLeft(lastRquestGivenTime - timeNow);
            Toast.makeText(this, getString(R.string.into_switch_profile_type_again_in, timeRemaining), Toast.LENGTH_SHORT).show();
            return;
        }

        // Block switching while the current profile type has open sessions
        if(Prefs.getInt("userProfileType", 0) == 1) {
            // Type 1 checks paid chat sessions and then paid Tord sessions; any other type checks
            // the normal lists. The first non-empty list shows its warning and returns, so at most
            // one warning appears.
            List<ChatObject> activeAndEndedChatSessionsPaid = helper.getAllActiveChatSessionsPaid();

            if(activeAndEndedChatSessionsPaid.size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions), getString(R.string.into_layout_msg_open_sessions_warning3));
                return;
            }

            List<TordObject> activeAndEndedTordSessionsPaid = helper.getAllActiveTordSessionsPaid();

            if(activeAndEndedTordSessionsPaid.size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions), getString(R.string.into_layout_msg_open_tord_sessions_warning3));
                return;
            }
        } else {
            List<ChatObject> activeAndEndedChatSessionsNormal = helper.getAllActiveChatSessionsNormal();

            if(activeAndEndedChatSessionsNormal.size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions), getString(R.string.into_layout_msg_open_sessions_warning4));
                return;
            }

            List<TordObject> activeAndEndedTordSessionsNormal = helper.getAllActiveTordSessionsNormal();

            if(activeAndEndedTordSessionsNormal.size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions), getString(R.string.into_layout_msg_open_tord_sessions_warning4));
                return;
            }
        }

        // The confirmation uses the large or regular alert layout according to
        // preferenceTextSizeLarge. Its description is desc when the current type is 0 and desc2
        // otherwise.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater layoutInflater =
                LayoutInflater.from(this);
        View errorView =
                layoutInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        ((TextView)ViewUtil.findById(errorView, R.id.into_title_error))
                .setText(getString(R.string.into_chat_switch_profiles_title));
        ((TextView)ViewUtil.findById(errorView, R.id.into_desc_error))
                .setText(getString(Prefs.getInt("userProfileType", 0) == 0 ? R.string.into_chat_switch_profiles_desc : R.string.into_chat_switch_profiles_desc2));

        alertDialogBuilder.setView(errorView);

        // The type is read again when Yes is pressed: 0 means switching to type 1, and any other
        // value means switching to type 0. profileType keeps the old value for the rest of the
        // handler, which is why later lines invert it.
        alertDialogBuilder.setPositiveButton(R.string.into_btn_yes, (dialog, which) -> {
            int profileType = Prefs.getInt("userProfileType", 0);

            // Becoming type 1: the old type's data is removed, random games are turned off, and
            // default prices of 5.00 with a duration of 20 are stored. The same values go to the
            // server through scheduleUpdateEditInfo with type 1.
            if(profileType == 0) {
                deleteContentFromNormalProfileType();

                Prefs.putInt("preferenceTordReceiveRandomGames", 0);
                Prefs.putString("userPaidChat", "5.00");
                Prefs.putString("userPaidChatDuration", "20");
                Prefs.putString("userPaidTord", "5.00");
                Prefs.putString("userPaidMedia", "5.00");

                WorkLauncher.scheduleUpdateEditInfo(1, "5.00", "20", "5.00", "5.00");
                WorkLauncher.scheduleUpdateRandomGamesSetting(0);
            } else {
                // Cancel sessions requested by premium profiles
                SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
                // Sessions that premium profiles requested are deleted locally and a server-side
                // cancel is scheduled for each one. This happens before the general paid cleanup
                // deletes the remaining rows.
                List<TordObject> tordObjects = SqlHelper.getInstance(getApplicationContext())
                        .getTordObjectsRequestedByPremiumProfile();

                for (int i=0; i<tordObjects.size(); i++) {
                    TordObject tordObject = tordObjects.get(i);

                    if (tordObject != null) {
                        sqlHelper.deleteTordObject(tordObject.getGameId());

                        WorkLauncher.scheduleCancelPaidTordSession(tordObject.getGameId());
                    }
                }

                // Chat sessions from premium profiles are handled the same way: the local row is
                // deleted, then a cancel is scheduled per account id.
                List<ChatObject> chatObjects = SqlHelper.getInstance(getApplicationContext()).getChatObjectsRequestedByPremiumProfile();
                for (int i=0; i<chatObjects.size(); i++) {
                    ChatObject chatObject = chatObjects.get(i);

                    if (chatObject != null) {
                        sqlHelper.deleteChatObject(chatObject.getAccountId());

                        WorkLauncher.scheduleCancelPaidChatSession(chatObject.getAccountId());
                    }
                }

                deleteContentFromPaidProfileType();

                // Every price is reset to zero and the server receives type 0 with the same zero
                // values.
                Prefs.putString("userPaidChat", "0.00");
                Prefs.putString("userPaidChatDuration", "0");
                Prefs.putString("userPaidTord", "0.00");
                Prefs.putString("userPaidMedia", "0.00");

                WorkLauncher.scheduleUpdateEditInfo(0, "0.00", "0", "0.00", "0.00");
            }

            // The type flips only after the cleanup and price updates, giving 1 for an old 0 and 0
            // otherwise. The cooldown then stores now plus 1000 * 60 * 60 * 24 = 86,400,000 ms,
            // which fits in an int before it is added to the long time.
            Prefs.putInt("userProfileType", profileType == 0 ? 1 : 0);
            // Set Switch profile type time out in milliseconds
            Prefs.putLong("switchProfileTypeTimeOut", AndroidUtilities.getCurrentTime() + (1000 * 60 * 60 * 24));

            // These events are posted after Prefs are written, so observers that read
            // userProfileType see the new type.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.earningsFragmentPaidProfileActivated);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateProfileTypeChanged);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdatePaidProfile);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateFreeRequestsClearAnimation);

            // The label uses the inverted old type: an old 0 now shows the activated text and
            // icon, and an old 1 shows the join text with no icon.
            mJoinText.setText(profileType == 0 ? R.string.into_btn_paid_activated : R.string.into_btn_join);
            mJoinText.setCompoundDrawablesWithIntrinsicBounds(0, 0, profileType == 0 ? R.drawable.into_ic_account_activated : 0, 0);

            Toast.makeText(getApplicationContext(), profileType == 0 ? R.string.into_toast_paid_on : R.string.into_toast_paid_off, Toast.LENGTH_SHORT).show();

            // After becoming type 1 the screen stays open until the user acknowledges the paid
            // settings dialog, which finishes it. After becoming type 0 it closes at once.
            if(profileType == 0) {
                paidProfileSettingsInfo();
            } else {
                finish();
            }
        });

        // Cancel has no listener, so dismissing the dialog changes nothing.
        alertDialogBuilder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        // Text size is 14 dp, or 15 with preferenceTextSizeLarge, raised to 17 or 18 when
        // getTabletOption returns 1 or 2. The result of AndroidUtilities.dp is applied as pixels;
        // for example, large text on tablet option 2 uses dp(18).
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if(AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if(AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        // Only the positive button of the confirmation is resized.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Shows a non-cancelable notice with the given title and message and a single OK button that
     * only dismisses it. onSwitchWarning uses it when open sessions block a switch.
     */
    private void openSessionWarning(String title, String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater layoutInflater =
                LayoutInflater.from(this);
        View errorView =
                layoutInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        TextView alertTitle = (TextView)ViewUtil.findById(errorView, R.id.into_title_error);
        // An empty or null title leaves the layout's own title text in place.
        if(!TextUtils.isEmpty(title)) {
            alertTitle.setText(title);
        }

        ((TextView)ViewUtil.findById(errorView, R.id.into_desc_error))
                .setText(msg);

        alertDialogBuilder.setView(errorView);

        alertDialogBuilder.setPositiveButton(R.string.into_btn_okay, null);

        // Because the dialog is not cancelable, it closes only through OK.
        alertDialogBuilder.setCancelable(false);

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        // Uses the same size rule as the confirmation dialog: 14 or 15 dp on phones, 17 or 18 on
        // either tablet option.
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if(AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if(AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Shown only after switching to type 1. The message is chosen by userBalance: 0 selects desc2
     * and any other balance selects desc. The dialog is not cancelable, and its OK button finishes
     * the activity, so acknowledging it is how the screen closes after that switch.
     */
    private void paidProfileSettingsInfo() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        LayoutInflater layoutInflater =
                LayoutInflater.from(this);
        View errorView =
                layoutInflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                        R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        ((TextView)ViewUtil.findById(errorView, R.id.into_title_error))
                .setText(getString(R.string.into_alert_paid_settings_title));

        ((TextView)ViewUtil.findById(errorView, R.id.into_desc_error))
                .setText(getString(Prefs.getInt("userBalance", 0) == 0 ? R.string.into_alert_paid_settings_desc2 : R.string.into_alert_paid_settings_desc));

        alertDialogBuilder.setView(errorView);

        alertDialogBuilder.setPositiveButton(R.string.into_btn_okay, (dialog, which) -> {
            finish();
        });

        alertDialogBuilder.setCancelable(false);

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        // Same size rule as the other dialogs, applied to both buttons after show().
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if(AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if(AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Builds a fresh bottom sheet on every call and stores it in mRegisterSheet, replacing the
     * earlier reference. The sheet offers help, register (LaunchActivity) and login screens, each
     * opened with the right-to-left slide.
     */
    private void showRegisterDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setDimAmount(80);

        View customView = getLayoutInflater().inflate(R.layout.into_bottom_sheet_register, null);
        builder.setCustomView(customView);

        mRegisterSheet = builder.create();

        // The view is cast to AppCompatImageButton but held as a plain ImageButton.
        ImageButton helpButton = (AppCompatImageButton) customView.findViewById(R.id.into_help);

        helpButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Open help activity
                Intent intent = new Intent(PaidProfileActivity.this.getApplicationContext(), HelpActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        Button registerButton = (Button) customView.findViewById(R.id.into_btn_register);

        registerButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(PaidProfileActivity.this.getApplicationContext(), LaunchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        TextView loginButton = (TextView) customView.findViewById(R.id.into_login);

        loginButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(PaidProfileActivity.this.getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        // The login text gets a 10dp rounded-rectangle selector and the help button a 25dp
        // circular one, both using the same two colours as the back button.
        Drawable drawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(10), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));

        Drawable drawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(25), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));

        loginButton.setBackground(drawable);
        helpButton.setBackground(drawable2);

        // The login label is two white spans separated by a plain space: the first string uses
        // Poppins Regular and the second Poppins SemiBold, both at linkTextSize.
        SpannableBuilder spanBuilder = new SpannableBuilder(this);
        // The link size is 12 or 13 dp on phones, 13 or 14 for tablet option 1, and 14 or 15 for
        // option 2; the larger value is used when preferenceTextSizeLarge is set.
        int linkTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);

        if(AndroidUtilities.getTabletOption() == 1) {
            linkTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        } else if(AndroidUtilities.getTabletOption() == 2) {
            linkTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        }


        spanBuilder.createStyle().setColor(ContextCompat.getColor(this, R.color.white))
                .setFont("fonts/Poppins-Regular.ttf")
                .setDpSize(linkTextSize)
                .apply()
                .append(getString(R.string.into_register_login1));
        // Clearing the style keeps the separating space out of both styled spans.
        spanBuilder.clearStyle();
        spanBuilder.append(" ");
        spanBuilder.createStyle().setColor(ContextCompat.getColor(this, R.color.white))
                .setFont("fonts/Poppins-SemiBold.ttf")
                .setDpSize(linkTextSize)
                .apply()
                .append(getString(R.string.into_register_login2));
        loginButton.setText(spanBuilder.build());

        // The transparent background is applied after show().
        mRegisterSheet.show();
        mRegisterSheet.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Only localUserKeyChanged is handled. If the register sheet is showing, it is dismissed, so
     * it closes by itself when the user key changes while it is open; other ids are ignored.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if(id == NotificationCenter.localUserKeyChanged) {
            if(mRegisterSheet != null && mRegisterSheet.isShowing()) {
                mRegisterSheet.dismiss();
            }
        }
    }

    /**
     * Every call to finish, from the back arrow or either dialog, plays the left-to-right slide,
     * the reverse of the slide used when this screen opens others.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }

    /**
     * Applies the paid status bar styling before super.onCreate, then picks the large or regular
     * layout by preferenceTextSizeLarge. initViews runs before initDrawable because initDrawable
     * uses mBack, which initViews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidUtilities.setStatusBarGradiantPaid(this);
        super.onCreate(savedInstanceState);

        setContentView(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.activity_paid_profile_large : R.layout.activity_paid_profile);

        initViews();
        initDrawable();
    }

    /**
     * Removes the observer added in initViews so NotificationCenter stops delivering
     * localUserKeyChanged to this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
    }
}
