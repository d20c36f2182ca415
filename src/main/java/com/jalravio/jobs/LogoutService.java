/*
 * Logs the user out in the background: when the stored userProfileType is 1 it first removes the
 * game and chat records returned by the two premium-requested queries and schedules a cancellation
 * job for each. It then sends a userLogout request. Only a response whose success field is 1 leads
 * to the local teardown: chat media is deleted, follow-up jobs are scheduled for every chat and
 * game, their notifications are cancelled, preferences are wiped except for a chosen set of
 * values, the database, user config, cache folders and work queues are cleared, and logout and
 * refresh events are posted on the UI thread. A failure callback, a non-1 success flag, a JSON
 * error or an exception caught around the whole run all post userLogoutFailed and show an error
 * toast.
 */
package com.jalravio.jobs;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.Utilities;
import com.jalravio.media.imageloader.FileLoader;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileLog;
import com.jalravio.utils.FileUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WorkManager worker. WorkManager runs doWork on a background thread, so every Toast and
 * NotificationCenter post is wrapped in AndroidUtilities.runOnUIThread to reach the main thread.
 */
public class LogoutService extends Worker {

    public LogoutService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        try {
            // With the default 0, a user who never stored a profile type skips the pre-logout
            // cleanup and goes straight to the server request.
            int userProfileType = Prefs.getInt("userProfileType", 0);
            if (userProfileType == 1) {
                SqlHelper sqlHelper = SqlHelper.getInstance(getApplicationContext());
                // The SqlHelper singleton is fetched again here, but the deletes below go through
                // the sqlHelper reference. It is the same instance either way.
                List<TordObject> acceptedTordObjectList = SqlHelper.getInstance(getApplicationContext()).getTordObjectsRequestedByPremiumProfile();
                for (int i = 0; i < acceptedTordObjectList.size(); i++) {
                    TordObject tordObject = acceptedTordObjectList.get(i);
                    if (tordObject != null) {
                        // Each non-null game record is deleted locally by game id, and a
                        // paid-session cancellation job is scheduled with that same id. Null
                        // entries are skipped without error.
                        sqlHelper.deleteTordObject(tordObject.getGameId());
                        WorkLauncher.scheduleCancelPaidTordSession(tordObject.getGameId());
                    }
                }
                // Same pass for chats, keyed by account id instead of game id.
                List<ChatObject> chatObjectList = SqlHelper.getInstance(getApplicationContext()).getChatObjectsRequestedByPremiumProfile();
                for (int i = 0; i < chatObjectList.size(); i++) {
                    ChatObject chatObject = chatObjectList.get(i);
                    if (chatObject != null) {
                        sqlHelper.deleteChatObject(chatObject.getAccountId());
                        WorkLauncher.scheduleCancelPaidChatSession(chatObject.getAccountId());
                    }
                }
            }

            // Both profile types reach this point. The stored userKey, which defaults to null when
            // absent, identifies the session that the server should end.
            RequestParams params = new RequestParams();
            params.add("action", "userLogout");
            params.add("appKey", "YOUR_APP_KEY");
            String userKey = Prefs.getString("userKey", null);
            params.add("userKey", userKey);
            // The listener alone decides what happens next. doWork does not look at the outcome
            // and returns success after this call.
            request.executeSyncLogout(params, new request.getResponseListener() {
                @Override
                public void onFailure(String errorMessage) {
                    // The failure text is only logged. The user sees the generic logout error
                    // toast, and the failure event lets observers react.
                    Log.d("intoLogOutService","Error == " + errorMessage);
                    AndroidUtilities.runOnUIThread(() -> {
                        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.userLogoutFailed));
                        Toast.makeText(getApplicationContext(), R.string.into_toast_logout_error, Toast.LENGTH_SHORT).show();
                    });
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        if (jsonObject.getInt("success") == 1) {
                            // Every preference that must survive logout is read into a local
                            // before Prefs.clear() further down and written back after it. To keep
                            // another key across logout, it needs both a read here and a put after
                            // the clear, or its value is lost.
                            int userLocalTestPhase = Prefs.getInt("testPhase", 0);
                            int userVideosWatched = Prefs.getInt("userVideosWatched", 0);
                            int tordMirroredDisabled = Prefs.getInt("tordMirroredDisabled", 0);
                            long userVideosWatchedFirstTimeOfTheDay = Prefs.getLong("userVideosWatchedFirstTimeOfTheDay", 0);
                            long userVideosWatchedTimeOut = Prefs.getLong("userVideosWatchedTimeOut", 0);
                            long inviteChatRequestsTimeOut = Prefs.getLong("inviteChatRequestsTimeOut", 0);
                            long inviteTordRequestsTimeOut = Prefs.getLong("inviteTordRequestsTimeOut", 0);
                            long paidInviteChatRequestsTimeOut = Prefs.getLong("paidInviteChatRequestsTimeOut", 0);
                            long paidInviteTordRequestsTimeOut = Prefs.getLong("paidInviteTordRequestsTimeOut", 0);
                            long switchProfileTypeTimeOut = Prefs.getLong("switchProfileTypeTimeOut", 0);
                            boolean reminderDailyLimitPush = Prefs.getBoolean("reminderDailyLimitPush", false);
                            boolean userFreeDailyChatsRewardedUsed = Prefs.getBoolean("userFreeDailyChatsRewardedUsed", false);
                            boolean userFreeDailyGamesRewardedUsed = Prefs.getBoolean("userFreeDailyGamesRewardedUsed", false);
                            long userFreeDailyLastCheckedDate = Prefs.getLong("user_free_daily_last_checked_date", 0);
                            long userFreeDailyBreakNotificationStartTime = Prefs.getLong("userFreeDailyBreakNotificationStartTime", 0);
                            // These defaults apply only when a key was never stored. A fresh
                            // install that logs out is written back with explicit values of 5 and
                            // 10 rather than left absent.
                            int userFreeDailyChats = Prefs.getInt("userFreeDailyChats", 5);
                            int userFreeDailyChatsLeft = Prefs.getInt("userFreeDailyChatsLeft", 5);
                            int userFreeDailyGames = Prefs.getInt("userFreeDailyGames", 10);
                            int userFreeDailyGamesLeft = Prefs.getInt("userFreeDailyGamesLeft", 10);
                            int visitorSingleAccessCount = Prefs.getInt("visitorSingleAccessCount", 0);
                            long visitorSingleAccessCountTimeOut = Prefs.getLong("visitorSingleAccessCountTimeOut", 0);
                            int admirersSingleAccessCount = Prefs.getInt("admirersSingleAccessCount", 0);
                            long admirersSingleAccessCountTimeOut = Prefs.getLong("admirersSingleAccessCountTimeOut", 0);
                            boolean userFreeDailyBreakFirstTime = Prefs.getBoolean("userFreeDailyBreakFirstTime", false);
                            boolean userTreeLastOnlineNewWays = Prefs.getBoolean("userTreeLastOnlineNewWays", false);
                            boolean userTreeLastPercentageUpdated = Prefs.getBoolean("userTreeLastPercentageUpdated", false);
                            boolean userRewardsClaimed = Prefs.getBoolean("userRewardsClaimed", false);
                            boolean userFreeVibesCounterFirstTimes10 = Prefs.getBoolean("userFreeVibesCounterFirstTimes10", false);
                            boolean userFreeUndoSwipesCounterFirstTimes10 = Prefs.getBoolean("userFreeUndoSwipesCounterFirstTimes10", false);
                            boolean userFreeLikeCounterFirstTimes10 = Prefs.getBoolean("userFreeLikeCounterFirstTimes10", false);
                            int userRewardsLastDay = Prefs.getInt("userRewardsLastDay", 0);
                            long userRewardsClaimedReset = Prefs.getLong("userRewardsClaimedReset", 0);
                            long userFreeDailyResetTime = Prefs.getLong("userFreeDailyResetTime", 0);
                            long changeUsernameTimeOut = Prefs.getLong("changeUsernameTimeOut", 0);
                            long userTreeLastOnline24HoursAhead1 = Prefs.getLong("userTreeLastOnline24HoursAhead1", 0);
                            long userTreeLastOnline48HoursAhead1 = Prefs.getLong("userTreeLastOnline48HoursAhead1", 0);
                            long userTreeLastOnline = Prefs.getLong("userTreeLastOnline", 0);
                            long userChangeGenderTimeOut = Prefs.getLong("userChangeGenderTimeOut", 0);
                            // A single NotificationManager is fetched and used for both the chat
                            // loop and the game loop below.
                            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            // The chat list is read before the database is deleted further down,
                            // so every chat still present locally gets its media, notifications
                            // and follow-up jobs handled.
                            List<ChatObject> chatObjectList = SqlHelper.getInstance(getApplicationContext()).getChatObjects(true);
                            for (int i = 0; i < chatObjectList.size(); i++) {
                                ChatObject chatObject = chatObjectList.get(i);
                                if (chatObject != null) {
                                    // DELETE MEDIA FILES
                                    List<ChatMessageObject> mediaFileChatObjects = SqlHelper.getInstance(getApplicationContext()).getRecipientMediaObjects(chatObject.getAccountId());
                                    if (mediaFileChatObjects.size() > 0) {
                                        for (int z = 0; z < mediaFileChatObjects.size(); z++) {
                                            ChatMessageObject chatMessageObject = mediaFileChatObjects.get(z);
                                            if (chatMessageObject != null) {
                                                // For each media message, both the media file name
                                                // and its video thumbnail name are passed to
                                                // FileUtil.deleteFile.
                                                FileUtil.deleteFile(chatMessageObject.getMessageMediaFileName());
                                                FileUtil.deleteFile(chatMessageObject.getMessageMediaVideoThumbFileName());
                                            }
                                        }
                                    }
                                    // Traced outcomes: newChatAdded 2 with a non-empty session id
                                    // and chatProfileType 3 schedules the paid decline with the
                                    // session id. A value of 2 with profile type 1, or with an
                                    // empty session id, schedules scheduleAcceptNewChat(0,
                                    // accountId). A value of 1 takes the same accept path. Any
                                    // other value schedules nothing here.
                                    if (chatObject.getNewChatAdded() == 2) {
                                        if (!TextUtils.isEmpty(chatObject.getChatSessionId())) {
                                            if (chatObject.getChatProfileType() != 1) {
                                                WorkLauncher.schedulePaidDeclineChatService(chatObject.getChatSessionId());
                                            } else {
                                                WorkLauncher.scheduleAcceptNewChat(0, chatObject.getAccountId());
                                            }
                                        } else {
                                            WorkLauncher.scheduleAcceptNewChat(0, chatObject.getAccountId());
                                        }
                                    } else if (chatObject.getNewChatAdded() == 1) {
                                        WorkLauncher.scheduleAcceptNewChat(0, chatObject.getAccountId());
                                    }
                                    // The account id serves as the notification id and as the key
                                    // for deleting its notification channels. A delete-chat job is
                                    // scheduled for the same account.
                                    mNotificationManager.cancel(chatObject.getAccountId());
                                    WorkLauncher.scheduleDeleteChat(chatObject.getAccountId());
                                    AndroidUtilities.deleteAllNotificationChannel(chatObject.getAccountId());
                                }
                            }
                            List<TordObject> tordObjectList = SqlHelper.getInstance(getApplicationContext()).getAllTordObjects();
                            for (int i = 0; i < tordObjectList.size(); i++) {
                                TordObject tordObject = tordObjectList.get(i);
                                if (tordObject != null) {
                                    // Preferences are not cleared yet, so this reads the current
                                    // profile type. A value of 2 with profile type 1 schedules the
                                    // paid decline by session id. A value of 2 with any other
                                    // type, or a value of 1, schedules the invite decline by game
                                    // id.
                                    if (tordObject.getGameTordAddNewGame() == 2) {
                                        if (Prefs.getInt("userProfileType", 0) == 1) {
                                            WorkLauncher.schedulePaidDeclineTordService(tordObject.getTordSessionId());
                                        } else {
                                            WorkLauncher.scheduleTordDeclineInvite(tordObject.getGameId());
                                        }
                                    } else if (tordObject.getGameTordAddNewGame() == 1) {
                                        WorkLauncher.scheduleTordDeclineInvite(tordObject.getGameId());
                                    }
                                    // Each notification id stored on the game record is cancelled
                                    // in turn, so no notification for that game remains after
                                    // logout.
                                    if (null != mNotificationManager) {
                                        mNotificationManager.cancel(tordObject.getGiftPurchaseCompletedNotificationId());
                                        mNotificationManager.cancel(tordObject.getInviteNotification());
                                        mNotificationManager.cancel(tordObject.getChoiceResponseNotification());
                                        mNotificationManager.cancel(tordObject.getGameTordRequestSkipSubmitNotification());
                                        mNotificationManager.cancel(tordObject.getInviteResponseNotification());
                                        mNotificationManager.cancel(tordObject.getPingNotification1());
                                        mNotificationManager.cancel(tordObject.getPingNotification2());
                                        mNotificationManager.cancel(tordObject.getPingNotification3());
                                        mNotificationManager.cancel(tordObject.getGameAnswerRateNotification());
                                        mNotificationManager.cancel(tordObject.getGameMirroredAnswerBgNotification());
                                        mNotificationManager.cancel(tordObject.getGameTordAskTruthNotification());
                                        mNotificationManager.cancel(tordObject.getGameTordAnswerTruthNotification());
                                        mNotificationManager.cancel(tordObject.getGameTordGiveDareNotification());
                                        mNotificationManager.cancel(tordObject.getGameTordPerformDareNotification());
                                        mNotificationManager.cancel(tordObject.getGameTordSkipNotification());
                                        mNotificationManager.cancel(tordObject.getGameTordRequestSkipNotification());
                                        mNotificationManager.cancel(tordObject.getGameTordRequestSkipResultNotification());
                                        mNotificationManager.cancel(tordObject.getGameTordForceSkipNotification());
                                        mNotificationManager.cancel(tordObject.getGameTordChoiceNotification());
                                        mNotificationManager.cancel(tordObject.getGameNextRoundNotification());
                                        mNotificationManager.cancel(tordObject.getGameEndedNotification());
                                        mNotificationManager.cancel(tordObject.getTordRefundingNotification());
                                        mNotificationManager.cancel(tordObject.getTordRefundedNotification());
                                    }
                                }
                            }
                            // The clear removes every key, userKey included, so the session key is
                            // gone from this point on. Only the values re-put below survive.
                            Prefs.clear();
                            Prefs.putBoolean("userTreeLastOnlineNewWays", userTreeLastOnlineNewWays);
                            Prefs.putBoolean("userTreeLastPercentageUpdated", userTreeLastPercentageUpdated);
                            Prefs.putLong("userTreeLastOnline24HoursAhead1", userTreeLastOnline24HoursAhead1);
                            Prefs.putLong("userTreeLastOnline48HoursAhead1", userTreeLastOnline48HoursAhead1);
                            Prefs.putLong("userTreeLastOnline", userTreeLastOnline);
                            // The help-screen flags are not restored from earlier values. They are
                            // forced to true, so onboarding hints stay marked as done for whoever
                            // logs in next.
                            Prefs.putBoolean("userHelpDiscoverFirstTime", true);
                            Prefs.putBoolean("userHelpDiscoverFirstTimeCompleted", true);
                            Prefs.putBoolean("userHelpChatFirstTime", true);
                            Prefs.putBoolean("userHelpChatFirstTimeCompleted", true);
                            Prefs.putBoolean("userHelpTordFirstTime", true);
                            Prefs.putBoolean("userHelpTordFirstTimeCompleted", true);
                            Prefs.putBoolean("userHelpMatchesFirstTime", true);
                            Prefs.putBoolean("userHelpMatchesFirstTimeCompleted", true);
                            Prefs.putBoolean("userHelpProfileFirstTime", true);
                            Prefs.putBoolean("userHelpProfileFirstTimeCompleted", true);
                            Prefs.putInt("userFreeDailyChats", userFreeDailyChats);
                            Prefs.putInt("userFreeDailyChatsLeft", userFreeDailyChatsLeft);
                            Prefs.putInt("userFreeDailyGames", userFreeDailyGames);
                            Prefs.putInt("userFreeDailyGamesLeft", userFreeDailyGamesLeft);
                            Prefs.putInt("visitorSingleAccessCount", visitorSingleAccessCount);
                            Prefs.putLong("visitorSingleAccessCountTimeOut", visitorSingleAccessCountTimeOut);
                            Prefs.putInt("admirersSingleAccessCount", admirersSingleAccessCount);
                            Prefs.putLong("admirersSingleAccessCountTimeOut", admirersSingleAccessCountTimeOut);
                            Prefs.putBoolean("userFreeDailyBreakFirstTime", userFreeDailyBreakFirstTime);
                            Prefs.putBoolean("userFreeDailyChatsRewardedUsed", userFreeDailyChatsRewardedUsed);
                            Prefs.putBoolean("userFreeDailyGamesRewardedUsed", userFreeDailyGamesRewardedUsed);
                            Prefs.putBoolean("userFreeVibesCounterFirstTimes10", userFreeVibesCounterFirstTimes10);
                            Prefs.putBoolean("userFreeUndoSwipesCounterFirstTimes10", userFreeUndoSwipesCounterFirstTimes10);
                            Prefs.putBoolean("userFreeLikeCounterFirstTimes10", userFreeLikeCounterFirstTimes10);
                            Prefs.putBoolean("userRewardsClaimed", userRewardsClaimed);
                            Prefs.putInt("userRewardsLastDay", userRewardsLastDay);
                            Prefs.putLong("userRewardsClaimedReset", userRewardsClaimedReset);
                            Prefs.putLong("userFreeDailyResetTime", userFreeDailyResetTime);
                            Prefs.putLong("user_free_daily_last_checked_date", userFreeDailyLastCheckedDate);
                            Prefs.putLong("userFreeDailyBreakNotificationStartTime", userFreeDailyBreakNotificationStartTime);
                            Prefs.putInt("testPhase", userLocalTestPhase);
                            Prefs.putInt("userVideosWatched", userVideosWatched);
                            Prefs.putInt("tordMirroredDisabled", tordMirroredDisabled);
                            Prefs.putLong("userVideosWatchedTimeOut", userVideosWatchedTimeOut);
                            Prefs.putLong("userVideosWatchedFirstTimeOfTheDay", userVideosWatchedFirstTimeOfTheDay);
                            Prefs.putBoolean("reminderDailyLimitPush", reminderDailyLimitPush);
                            Prefs.putLong("userChangeGenderTimeOut", userChangeGenderTimeOut);
                            Prefs.putLong("inviteChatRequestsTimeOut", inviteChatRequestsTimeOut);
                            Prefs.putLong("inviteTordRequestsTimeOut", inviteTordRequestsTimeOut);
                            Prefs.putLong("paidInviteChatRequestsTimeOut", paidInviteChatRequestsTimeOut);
                            Prefs.putLong("paidInviteTordRequestsTimeOut", paidInviteTordRequestsTimeOut);
                            Prefs.putLong("switchProfileTypeTimeOut", switchProfileTypeTimeOut);
                            Prefs.putLong("changeUsernameTimeOut", changeUsernameTimeOut);

                            // The helper is closed before deleteDatabase removes the database
                            // file.
                            SqlHelper.getInstance(getApplicationContext()).close();
                            UserConfig.clearConfig();
                            getApplicationContext().deleteDatabase("com.jalravio.android.db");
                            // cleanupFolders only queues its work on globalQueue, so the files are
                            // deleted asynchronously after this call returns.
                            cleanupFolders();
                            Utilities.globalQueue.cleanupQueue();
                            Utilities.chatQueue.cleanupQueue();
                            // Observers are told about the logout, the changed user key, and the
                            // chat and game lists that need reloading, and the success toast is
                            // shown, all on the main thread.
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.userLogoutSuccess);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUserKeyChanged);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordList);
                                Toast.makeText(getApplicationContext(), R.string.into_toast_logout_success, Toast.LENGTH_SHORT).show();
                            });
                        } else {
                            // The server answered, but success was not 1. No local data has been
                            // cleared at this point, so the user stays logged in locally.
                            AndroidUtilities.runOnUIThread(() -> {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.userLogoutFailed);
                                Toast.makeText(getApplicationContext(), R.string.into_toast_logout_error, Toast.LENGTH_SHORT).show();
                            });
                        }
                    } catch (JSONException e) {
                        // A missing or non-integer success field lands here. The error is reported
                        // to Crashlytics and logged, and the failure event and toast follow.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.d("intoLogOutService","Error == " + e.getLocalizedMessage());
                        AndroidUtilities.runOnUIThread(() -> {
                            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.userLogoutFailed));
                            Toast.makeText(getApplicationContext(), R.string.into_toast_logout_error, Toast.LENGTH_SHORT).show();
                        });
                    }
                }
            });
        } catch (Exception e) {
            // This catch covers exceptions from the pre-logout record cleanup and from building or
            // sending the request.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("intoLogOutService","Error == " + e.getLocalizedMessage());
            AndroidUtilities.runOnUIThread(() -> {
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.userLogoutFailed));
                Toast.makeText(getApplicationContext(), R.string.into_toast_logout_error, Toast.LENGTH_SHORT).show();
            });
        }
        // Success is returned in every path, so WorkManager treats the job as finished and never
        // retries it, even when the logout failed.
        return Result.success();
    }

    /**
     * On globalQueue, this empties three cache directories. It deletes only regular files at their
     * top level and leaves subdirectories and any .nomedia file in place, then clears the image
     * loader's memory cache on the UI thread.
     */
    private void cleanupFolders() {
        Utilities.globalQueue.postRunnable(() -> {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The loop index maps to directory types: a = 0 gives type 0, a = 1 gives type 2, a =
            // 2 gives type 4. Each type is passed to FileLoader.checkDirectory.
            for (int a = 0; a < 3; a++) {
                int documentsType = 0;
                if (a == 0) {
                    documentsType = 0;
                } else if (a == 1) {
                    documentsType = 2;
                } else if (a == 2) {
                    documentsType = 4;
                }
                File dir = FileLoader.checkDirectory(documentsType);
                if (dir != null) {
                    // An error while listing or deleting in one directory is logged and stops only
                    // that directory. The loop continues with the next type.
                    try {
                        File[] files = dir.listFiles();
                        // File.listFiles returns null when the path is not a directory or cannot
                        // be read, so that directory is skipped.
                        if (files != null) {
                            for (File file : files) {
                                // The name is compared case-insensitively, so a file named
                                // .NoMedia is also kept. Keeping the marker keeps Android's media
                                // scanner out of the folder.
                                if (file.getName().toLowerCase().equals(".nomedia")) {
                                    continue;
                                }
                                if (file.isFile()) {
                                    FileUtil.deleteFile(file.getAbsolutePath());
                                }
                            }
                        }
                    } catch (Throwable e) {
                        FileLog.e(e);
                    }
                }
            }
            // The memory cache is cleared only after all three directories have been processed, so
            // cached bitmaps of deleted files are dropped too.
            AndroidUtilities.runOnUIThread(() -> imageLoader.clearMemory());
        });
    }
}
