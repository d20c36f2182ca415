/*
 * Runs as a WorkManager job that blocks or unblocks another account on the server and, after a
 * confirmed block, removes that account's local data. A block is refused while the stored chat has
 * a session id or any stored game with that account has one; this shows a toast and posts
 * localUpdateBlockedFailed. Otherwise the job sends blockUser or unblockUser. On success 1 it
 * updates the blocked-by-you table. For a block it also posts list-removal notifications, calls
 * deleteBlockedUser, deletes the games and removes the favorite entry. Every failure path posts
 * localUpdateBlockedFailed with a failure toast.
 */
package com.jalravio.jobs;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockUserService extends Worker {

    public BlockUserService(@NonNull Context context,
                            @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Deletes what is stored locally for the blocked account: media files of its media messages,
     * push messages, chat messages, the chat row, its notification and its notification channels.
     * It then schedules removal from contacts unless a stored game still has a session id.
     */
    private void deleteBlockedUser(ChatObject blockedChat){
        SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
        List<ChatMessageObject> imageMessageObjects = sqlHelper.getRecipientMediaObjects(blockedChat.getAccountId());
        if(imageMessageObjects.size() > 0){
            for (int i =0; i < imageMessageObjects.size(); i++){
                ChatMessageObject chatMessageObject = imageMessageObjects.get(i);
                if(chatMessageObject == null)
                    continue;

                FileUtil.deleteFile(chatMessageObject.getMessageMediaFileName());
            }
            // Cleared once, after all files are deleted, and only when at least one media message
            // was found.
            ImageLoader.getInstance().clearMemory();
        }
        sqlHelper.deletePushMessages(blockedChat.getAccountId());
        sqlHelper.deleteAllChatMessages(blockedChat.getAccountId());
        sqlHelper.deleteChatObject(blockedChat.getAccountId());
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE) ;

        if(manager != null){
            // The account id is used as the notification id, so this cancels the notification
            // posted under that id.
            manager.cancel(blockedChat.getAccountId());
        }
        AndroidUtilities.deleteAllNotificationChannel(blockedChat.getAccountId());

        // Runs before the caller deletes this account's games, so only a stored game with a
        // non-empty session id stops the contacts removal from being scheduled.
        List<TordObject> tordObjects = sqlHelper.getTordObjectsByRecipientAcctId(blockedChat.getAccountId());
        boolean pendingGames = false;
        // The loop does not stop at a match; one game with a non-empty session id is enough to set
        // the flag.
        for (TordObject tordObject : tordObjects) {
            if (tordObject != null && !TextUtils.isEmpty(tordObject.getTordSessionId()))
                pendingGames = true;
        }
        // Only allow if there are NO pending games
        if(!pendingGames){
            WorkLauncher.scheduleDeleteUserFromContacts(blockedChat.getAccountId());
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // Missing input falls back to accountId 0 and blockUser 0; blockUser 0 is handled as an
        // unblock request.
        int accountId = getInputData().getInt("accountId", 0);
        int blockUser = getInputData().getInt("blockUser", 0);
        String username = getInputData().getString("username");
        final String watermelon = "blockUser";
        SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
        ChatObject chatObject = sqlHelper.getChatObject(accountId);
        // The session check applies only when blockUser is 1. Example: blockUser 1 with a stored
        // chat whose session id is non-empty returns here without contacting the server; the same
        // chat with blockUser 0 goes on to unblock.
        if(chatObject != null && !TextUtils.isEmpty(chatObject.getChatSessionId()) && blockUser == 1){
            // pending media session, cannot block this user
            Runnable runnable = () -> {
                AndroidUtilities.runOnUIThread(() -> Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.into_toast_complete_session_first, username), Toast.LENGTH_SHORT).show());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateBlockedFailed, blockUser, accountId);
            };
            // The runnable runs on the UI thread, posts the toast again through runOnUIThread, and
            // sends localUpdateBlockedFailed with blockUser and accountId.
            AndroidUtilities.runOnUIThread(runnable);
            // A refused block still returns success, so WorkManager does not rerun it.
            return Result.success();
        }
        // The first non-null game with a non-empty session id refuses a block the same way as a
        // pending media session, with the game-specific toast text.
        List<TordObject> tordObjects = sqlHelper.getTordObjectsByRecipientAcctId(accountId);
        if(tordObjects.size() > 0){
            for (int i = 0; i < tordObjects.size(); i++){
                TordObject tordObject = tordObjects.get(i);
                if(tordObject == null)
                    continue;

                if(!TextUtils.isEmpty(tordObject.getTordSessionId()) && blockUser == 1){
                    // games pending, cannot block user
                    Runnable runnable = () -> {
                        AndroidUtilities.runOnUIThread(() -> Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.into_toast_complete_session_first_tord, username), Toast.LENGTH_SHORT).show());
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateBlockedFailed, blockUser, accountId);
                    };
                    AndroidUtilities.runOnUIThread(runnable);
                    return Result.success();
                }
            }
        }

        RequestParams requestParams = new RequestParams();
        // Any value other than 1 sends unblockUser.
        if(blockUser == 1)
            requestParams.add("action", watermelon);
        else
            requestParams.add("action", "unblockUser");

        requestParams.add("accountId", String.valueOf(accountId));
        requestParams.add("userKey", Prefs.getString("userKey", null));
        requestParams.add("appKey", "YOUR_APP_KEY");

        request.executeSync(requestParams, new request.getResponseListener() {

            // Shared failure path for onFailure, a success value other than 1 and a JSON error.
            // blockUser 0 picks the unblocked-failed text and any other value the blocked-failed
            // text, and localUpdateBlockedFailed is posted with blockUser and accountId.
            private Runnable runnable = () -> AndroidUtilities.runOnUIThread(() -> {
                AndroidUtilities.runOnUIThread(() -> Toast.makeText(getApplicationContext(), getApplicationContext().getString(blockUser == 0 ? R.string.into_toast_unblocked_failed : R.string.into_toast_blocked_failed, username), Toast.LENGTH_SHORT).show());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateBlockedFailed, blockUser, accountId);
            });

            @Override
            public void onFailure(String msg) {
                AndroidUtilities.runOnUIThread(runnable);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try{
                    int success = response.getInt("success");
                    // Only success 1 counts as done; any other number runs the failure runnable.
                    if (success ==  1) {
                        SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
                        // The local blocked-by-you table follows the server: a block inserts the
                        // account, an unblock deletes it.
                        if(blockUser == 1)
                            sqlHelper.insertBlockedByYouContract(accountId);
                        else
                            sqlHelper.deleteBlockedByYouUser(accountId);

                        if(blockUser == 1){
                            // Looked up again after the server call. If no chat is stored for the
                            // account, neither the list notifications nor deleteBlockedUser run,
                            // and so no contacts removal is scheduled.
                            ChatObject chatObject = sqlHelper.getChatObjectByAccountId(accountId);
                            if(chatObject != null) {
                                AndroidUtilities.runOnUIThread(() -> {
                                    // newChatAdded picks the list that drops the chat: 0 the chat
                                    // list, 1 the new-chat list, 2 the paid list. Values 0 and 1
                                    // also post chatFragmentNewChatsUpdated and 2 posts
                                    // chatFragmentPaidChatsUpdated; any other value posts nothing.
                                    if (chatObject.getNewChatAdded() == 0) {
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListRemoveByAccountId, accountId);
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);
                                    } else if (chatObject.getNewChatAdded() == 1 ) {
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRemoveChatFromList, accountId);
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);
                                    } else if (chatObject.getNewChatAdded() == 2) {
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRemoveChatFromList, accountId);
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
                                    }
                                });
                                // deleteBlockedUser does its database and file work on this worker
                                // thread, not inside the UI runnable above.
                                deleteBlockedUser(chatObject);
                            }

                            // Remove Tord from sql and the list if blocking user
                            List<TordObject> tordObjects2 = sqlHelper.getTordObjectsByRecipientAcctId(accountId);
                            if(tordObjects2.size() > 0){
                                for (int i2 = 0; i2 < tordObjects2.size(); i2++){
                                    TordObject tordObject = tordObjects2.get(i2);
                                    if(tordObject == null)
                                        continue;

                                    // Each game is deleted by its game id, and a per-game removal
                                    // notification carrying that id is posted to the UI thread.
                                    sqlHelper.deleteTordObject(tordObject.getGameId());
                                    AndroidUtilities.runOnUIThread(() -> {
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListDeletedByGameId, tordObject.getGameId());
                                    });

                                }
                            }

                            // Delete favorite object
                            if(sqlHelper.getSendObject(accountId) != null)
                                sqlHelper.deleteFavoriteObject(accountId);
                        }


                        // Runs for both block and unblock: the toast text follows blockUser, and
                        // localUpdateBlockedSuccess carries blockUser and accountId.
                        AndroidUtilities.runOnUIThread(() -> {
                            AndroidUtilities.runOnUIThread(() -> Toast.makeText(getApplicationContext(), getApplicationContext().getString(blockUser == 1 ? R.string.into_toast_blocked_success : R.string.into_toast_unblocked_success, username), Toast.LENGTH_SHORT).show());
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateBlockedSuccess, blockUser, accountId);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.discoverFragmentUpdateBlockedStatus);
                        });


                    }else{
                        AndroidUtilities.runOnUIThread(runnable);
                    }
                }catch (JSONException e){
                    // A missing or non-integer success field is treated like a server failure and
                    // is also recorded.
                    AndroidUtilities.runOnUIThread(runnable);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });

        // Success is returned whatever the server answered; the outcome reaches the user only
        // through toasts and notifications.
        return Result.success();
    }

}
