/*
 * Runs as a WorkManager job that performs a fixed series of maintenance and reminder tasks, then
 * reports success. The tasks prune stored chat media and messages by age, delete stored FCM ids
 * older than 30 days, and hand further background jobs to WorkLauncher. They also post one-shot
 * reminder notifications chosen from Prefs values and whole days since registration. doWork must
 * set mHelper before any task that reads the database, and every reminder goes through
 * showNotification. Each reminder guards itself with a Prefs flag that it sets only when
 * notifications may be posted, so a reminder blocked by a missing permission is tried again on a
 * later run.
 */
package com.jalravio.jobs;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.FcmObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DailyService extends Worker {

    /**
     * Database access shared by the chat, daily-limit and FCM tasks; it stays null until doWork
     * assigns it, so those tasks must only run from doWork.
     */
    private SqlHelper mHelper;

    /**
     * WorkManager builds this worker with these arguments; nothing beyond the superclass is set up
     * here, and the database helper is fetched later in doWork.
     */
    public DailyService(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * Location permission check used only by nearbyUsersNotification. Below API 23 permissions are
     * granted at install, so it returns true; from API 23 on, both fine and coarse location must
     * be granted, and if either is missing the result is false.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Deletes every message that is at least six calendar months old, across all chats returned by
     * getChatObjects(true); null chats and null messages are skipped, and an empty list simply
     * does nothing.
     */
    private void clearOldMessages() {
        List<ChatObject> chatObjects = mHelper.getChatObjects(true);
        for (int a = 0; a < chatObjects.size(); a++) {
            ChatObject chatObject = chatObjects.get(a);
            if (chatObject != null) {
                List<ChatMessageObject> chatMessageObjects = mHelper.getMessageObjects(chatObject.getAccountId());
                for (int b = 0; b < chatMessageObjects.size(); b++) {
                    ChatMessageObject chatMessageObject = chatMessageObjects.get(b);
                    if (chatMessageObject != null) {
                        // The six-month span is measured by adding six months to the current date,
                        // so its length depends on the month: it is 181 days (15,638,400 seconds)
                        // for a span from January to July in a non-leap year and 184 days for a
                        // span from July to January.
                        Calendar sixMonthsCalender = Calendar.getInstance();
                        long currentTime = AndroidUtilities.getCurrentTime();
                        sixMonthsCalender.setTimeInMillis(currentTime);
                        sixMonthsCalender.add(Calendar.MONTH, 6);
                        // length of six months in seconds, compared with the message age
                        long sixMonthsInSeconds = (sixMonthsCalender.getTimeInMillis() - currentTime) / 1000;

                        int messageTimeInSeconds = chatMessageObject.getMessageTime();
                        // Current time in milliseconds is turned into whole seconds so it can be
                        // subtracted from the stored message time in the same unit.
                        int currentMessageTimeInSeconds = Math.round(AndroidUtilities.getCurrentTime() / 1000F);

                        // The test is inclusive, so a message whose age equals the six-month span
                        // exactly is deleted too.
                        if (currentMessageTimeInSeconds - messageTimeInSeconds >= sixMonthsInSeconds) {
                            mHelper.deleteChatMessage(chatMessageObject.getMessageId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Frees disk space by deleting the media files of older messages while keeping the message
     * rows; it walks the same chat and message lists as clearOldMessages.
     */
    private void controlCache() {
        List<ChatObject> chatObjects = mHelper.getChatObjects(true);
        for (int a = 0; a < chatObjects.size(); a++) {
            ChatObject chatObject = chatObjects.get(a);
            if (chatObject != null) {
                List<ChatMessageObject> chatMessageObjects = mHelper.getMessageObjects(chatObject.getAccountId());
                for (int b = 0; b < chatMessageObjects.size(); b++) {
                    ChatMessageObject chatMessageObject = chatMessageObjects.get(b);
                    if (chatMessageObject != null) {
                        int messageTimeInSeconds = chatMessageObject.getMessageTime();
                        int currentMessageTimeInSeconds = Math.round(AndroidUtilities.getCurrentTime() / 1000F);

                        // 604800 seconds is 7 × 86,400, so a message must be at least one week old
                        // before its file is considered.
                        if (currentMessageTimeInSeconds - messageTimeInSeconds >= 604800) {
                            if (chatMessageObject.getMessageLayoutType() == 1 && chatMessageObject.getMessageMediaUploadStatus() == 1) {
                                // Only messages with layout type 1 and upload status 1 qualify,
                                // and files whose account id equals the stored "accountId" (0 when
                                // unset) are kept.
                                if (chatMessageObject.getAccountId() != Prefs.getInt("accountId", 0)) {
                                    FileUtil.deleteFile(chatMessageObject.getMessageMediaFileName());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One-shot reminder about the daily limits, guarded by "reminderDailyLimitPush". When either
     * limit is set it marks the reminder as done without posting anything; otherwise it compares
     * current counts with the baseline counts saved on earlier runs.
     */
    private void controlDailyLimitMessage() {
       boolean reminderDailyLimitPush = Prefs.getBoolean("reminderDailyLimitPush", false);
        if (reminderDailyLimitPush) {
            return;
        }

        int dailyTordLimit = Prefs.getInt("dailyTordLimit", 0);
        int dailyDailyChatsLimit = Prefs.getInt("dailyChatsLimit", 0);

        // Any positive limit value sends control to the else branch, which sets the flag, so the
        // notification can then never be shown.
        if (!(dailyTordLimit > 0 || dailyDailyChatsLimit > 0)) {
            List<ChatObject> newChatObjectList = mHelper.getAllNewChatObjects();
            List<?> newTordInviteObjectList = mHelper.getAllTordInviteObjects();
            int newChatLimitPushCount = Prefs.getInt("dailyLimitPushChat", 0);
            int newTordLimitPushCount = Prefs.getInt("dailyLimitPushTord", 0);

            // Growth is measured against the baseline, not against the previous run's total.
            // Example: baseline 5 chats and 16 now gives growth 11, which is above 10, so the
            // notification is posted.
            int newChatsGrowth = newChatObjectList.size() - newChatLimitPushCount;
            int newTordInvitesGrowth = newTordInviteObjectList.size() - newTordLimitPushCount;

            // Growth of exactly 10 does not qualify. When the notification is posted the baseline
            // is left untouched, so if the flag could not be set, the next run sees the same
            // growth and tries again.
            if (newChatsGrowth > 10 || newTordInvitesGrowth > 10) {
                String notificationTitle = getApplicationContext().getString(R.string.into_daily_limit_updated_title);
                String notificationDesc = getApplicationContext().getString(R.string.into_daily_limit_updated_desc);
                showNotification(getApplicationContext(), notificationTitle, notificationDesc, "32", false, true);
                if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("reminderDailyLimitPush", true);
            } else {
                // Without enough growth the baseline moves to the current counts; if the counts
                // fell, growth was negative and the baseline moves down as well.
                Prefs.putInt("dailyLimitPushChat", newChatObjectList.size());
                Prefs.putInt("dailyLimitPushTord", newTordInviteObjectList.size());
            }
        } else {
            Prefs.putBoolean("reminderDailyLimitPush", true);
        }
    }

    /**
     * One-shot prompt to pick a payout method, shown only when the balance is at least 50, no
     * payment method is stored (value 0) and the prompt has not been sent before.
     */
    private void controlEarningsReadyForPayout() {
        boolean requestPaymentMethod = Prefs.getBoolean("requestPaymentMethodPayoutFirstTime", false);
        if (requestPaymentMethod) {
            return;
        }

        int storedBalance = Prefs.getInt("userBalance", 0);
        // The balance is stored in hundredths: 5000 gives 50.00 and passes the check below, while
        // 4999 gives 49.99 and returns early.
        double balance = (storedBalance / 100.00);

        if (balance < 50) {
            return;
        }

        int userSelectedPaymentMethod = Prefs.getInt("userPaymentMethod", 0);
        if (userSelectedPaymentMethod != 0) {
            return;
        }

        String notificationTitle = getApplicationContext().getString(R.string.into_payment_method_title);


        // is account verified ?
        String notificationDesc;
        // The description depends on whether the verification value is exactly 1; any other value,
        // including the default 0, selects the second text.
        int userVerifiedInfo = Prefs.getInt("userProfileVerified", 0);
        if (userVerifiedInfo == 1) {
            notificationDesc = getApplicationContext().getString(R.string.into_payment_method_desc);
        } else {
            notificationDesc = getApplicationContext().getString(R.string.into_payment_method_desc2);
        }

        showNotification(getApplicationContext(), notificationTitle, notificationDesc, "21", false, true);
        // The flag is only stored when notifications are allowed, so a prompt that could not be
        // posted will be built again on the next run.
        if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("requestPaymentMethodPayoutFirstTime", true);
    }

    /**
     * Deletes stored FCM ids whose insert time lies 30 or more whole days in the past; an empty
     * list returns at once.
     */
    private void controlExpiredFcmIds() {
        List<FcmObject> fcmObjectList = mHelper.getFcmObjects();
        if (fcmObjectList.size() == 0) {
            return;
        }

        long currentTime = AndroidUtilities.getCurrentTime();
        for (int a = 0; a < fcmObjectList.size(); a++) {
            FcmObject fcmObject = fcmObjectList.get(a);
            if (fcmObject != null) {
                // 1000 × 60 × 60 × 24 is 86,400,000 ms per day, and integer division truncates, so
                // an id that is 29.9 days old counts as 29 and is kept.
                int daysDifference = (int) ((currentTime - fcmObject.getFcmIdInsertTime()) / (1000 * 60 * 60 * 24));
                if (daysDifference >= 30) {
                    mHelper.deleteFcmId(fcmObject.getFcmId());
                }
            }
        }
    }

    /**
     * One-shot hint to add extra profile pictures; it needs a stored registration time, an unsent
     * flag and all three extra picture slots null or empty.
     */
    private void controlExtraProfilePictures() {
        long userRegistrationTime = Prefs.getLong("userRegistrationTime", 0);
        if (userRegistrationTime == 0) {
            return;
        }

        boolean extraProfilePictureNotificationSend = Prefs.getBoolean("userExtraProfilePictureNotificationSend", false);
        if (extraProfilePictureNotificationSend) {
            return;
        }

        String userProfilePictureExtra1 = Prefs.getString("userProfilePictureExtra1", null);
        String userProfilePictureExtra2 = Prefs.getString("userProfilePictureExtra2", null);
        String userProfilePictureExtra3 = Prefs.getString("userProfilePictureExtra3", null);

        // A single filled slot is enough to skip the hint for this run; the flag stays unset, so
        // the hint can still fire later if all three slots become empty again.
        if (TextUtils.isEmpty(userProfilePictureExtra1) && TextUtils.isEmpty(userProfilePictureExtra2) && TextUtils.isEmpty(userProfilePictureExtra3)) {
            long timeDifference = (AndroidUtilities.getCurrentTime() - userRegistrationTime) / (1000 * 60 * 60 * 24);
            // The day count is truncated, so "more than 7" means at least 8 full days since
            // registration; at 7.9 days the value is 7 and nothing is posted.
            if (timeDifference > 7) {
                String notificationTitle = getApplicationContext().getString(R.string.into_pick_extra_profile_photo_title);
                String notificationDesc = getApplicationContext().getString(R.string.into_pick_extra_profile_photo_desc);
                showNotification(getApplicationContext(), notificationTitle, notificationDesc, "35", true, true);
                if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("userExtraProfilePictureNotificationSend", true);
            }
        }
    }

    /**
     * One-shot reminder to complete the profile, skipped when no registration time is stored, when
     * the flag is already set, or when the stored percentage is exactly 100.
     */
    private void controlProfileComplete() {
        long userRegistrationTime = Prefs.getLong("userRegistrationTime", 0);
        if (userRegistrationTime == 0) {
            return;
        }

        boolean userCompleteProfileNotificationSend = Prefs.getBoolean("userCompleteProfileNotificationSend", false);
        if (userCompleteProfileNotificationSend) {
            return;
        }

        int userProfileCompletedPercentage = Prefs.getInt("userProfileCompletedPercentage", 0);
        if (userProfileCompletedPercentage == 100) {
            return;
        }

        // Either of these two flags being true selects the second description text; with both
        // false the first one is used.
        boolean userProfileCompletedPercentageFirstTimeByClaimPoints = Prefs.getBoolean("userProfileCompletedPercentageFirstTime", false);
        boolean userProfileCompletedPercentageFirstTimeByVerifiedPoints = Prefs.getBoolean("userProfileCompletedPercentageFirstTimeByVerified", false);

        long timeDifference = (AndroidUtilities.getCurrentTime() - userRegistrationTime) / (1000 * 60 * 60 * 24);
        // More than 10 whole days means at least 11 full days since registration.
        if (timeDifference > 10) {
            String notificationTitle = getApplicationContext().getString(R.string.into_pick_complete_profile_title);

            String notificationDesc;
            if (userProfileCompletedPercentageFirstTimeByClaimPoints || userProfileCompletedPercentageFirstTimeByVerifiedPoints) {
                notificationDesc = getApplicationContext().getString(R.string.into_pick_complete_profile_desc2);
            } else {
                notificationDesc = getApplicationContext().getString(R.string.into_pick_complete_profile_desc1);
            }

            showNotification(getApplicationContext(), notificationTitle, notificationDesc, "36", true, true);
            if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("userCompleteProfileNotificationSend", true);
        }
    }

    /**
     * No condition is checked here; the scheduling call is made on every run.
     */
    private void controlProfileInformation() {
        WorkLauncher.scheduleUpdateProfileInformation();
    }

    /**
     * One-shot hint to set a profile photo, shown only when no photo is stored and at least 4 full
     * days (more than 3 whole days) have passed since registration.
     */
    private void controlProfilePicture() {
        long userRegistrationTime = Prefs.getLong("userRegistrationTime", 0);
        if (userRegistrationTime == 0) {
            return;
        }

        boolean userProfilePictureNotificationSend = Prefs.getBoolean("userProfilePictureNotificationSend", false);
        if (userProfilePictureNotificationSend) {
            return;
        }

        String userProfilePicture = Prefs.getString("userProfilePicture", null);
        if (!TextUtils.isEmpty(userProfilePicture)) {
            return;
        }

        long timeDifference = (AndroidUtilities.getCurrentTime() - userRegistrationTime) / (1000 * 60 * 60 * 24);
        if (timeDifference > 3) {
            String notificationTitle = getApplicationContext().getString(R.string.into_pick_profile_photo_title);
            String notificationDesc = getApplicationContext().getString(R.string.into_pick_profile_photo_desc);
            showNotification(getApplicationContext(), notificationTitle, notificationDesc, "34", true, true);
            if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("userProfilePictureNotificationSend", true);
        }
    }

    /**
     * Schedules a new push registration when a push string and user key are stored and the last
     * registration time is at least three hours old.
     */
    private void controlPushStatus() {
        long lastPushRegisterTime = Prefs.getLong("lastPushRegisterTime", 0);
        String pushString = Prefs.getString("pushString", null);
        String userKey = Prefs.getString("userKey", null);

        if (!TextUtils.isEmpty(pushString) && !TextUtils.isEmpty(userKey)) {
            // A stored time of 0 means no registration time was ever saved, and nothing is
            // scheduled in that case.
            if (lastPushRegisterTime != 0) {
                // elapsedRealtime counts from boot, so the stored time must come from the same
                // clock. A negative difference means the device rebooted since the stored time,
                // so re-registration is treated as due.
                long timeDifference = SystemClock.elapsedRealtime() - lastPushRegisterTime;
                // 60 × 60 × 3 × 1000 is 10,800,000 ms, which is three hours.
                if (timeDifference < 0 || timeDifference >= (60 * 60 * 3 * 1000)) {
                    WorkLauncher.scheduleGcmJob(pushString);
                }
            }
        }
    }

    /**
     * Like controlProfileInformation, this makes the scheduling call on every run without any
     * condition of its own.
     */
    private void controlUpdateViewsService() {
        WorkLauncher.scheduleUpdateViews();
    }

    /**
     * The stored value is a wall-clock time in milliseconds before which ranking detection is
     * skipped; the default 0 lies in the past, so detection is scheduled.
     */
    private void detectYourRanking() {
        long detectTimeOut = Prefs.getLong("preferenceDetectRankingTimeOut", 0);
        if (detectTimeOut > AndroidUtilities.getCurrentTime()) {
            return;
        }
        WorkLauncher.scheduleDetectYourRanking();
    }

    /**
     * First of seven timed reminders, all built the same way: skip when notices are switched off
     * (value 0), when this reminder's own flag is set, or when no registration time is stored;
     * otherwise post once the whole-day count exceeds the threshold.
     */
    private void spreadLoveNotification1() {
        // noticed choice = never
        int noticedValue = Prefs.getInt("preferenceReceiveNotificationsNotices", 1);
        // The default of 1 means notices are on when the user never chose a setting.
        if (noticedValue == 0) return;


        boolean alreadySentState = Prefs.getBoolean("userReminderLoveNotificiation", false);
        if (alreadySentState) return;


        String notificationTitle = getApplicationContext().getString(R.string.into_love_notification_title);
        String notificationDesc = getApplicationContext().getString(com.jalravio.R.string.into_love_notification_desc);

        long registrationTime = Prefs.getLong("userRegistrationTime", 0);
        if (registrationTime == 0) return;

        long currentTimeInMilliseconds = AndroidUtilities.getCurrentTime() - registrationTime;
        // toDays truncates, so the threshold "more than 1" is first met at 2 full days after
        // registration.
        long days = TimeUnit.MILLISECONDS.toDays(currentTimeInMilliseconds);


        // Each reminder has its own flag, so several can fire in one run. Example: a user
        // registered 20 days ago with none sent gets reminders 1 to 4 all at once.
        if (days > 1) {
            showNotification(getApplicationContext(), notificationTitle, notificationDesc, "40", true, false);
            // important is true, so showNotification uses default priority and ignores the user's
            // priority choice; bigView is false, so the text appears as plain content text.
            if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("userReminderLoveNotificiation", true);
        }
    }

    /**
     * Second timed reminder; it fires at more than 3 whole days, that is 4 full days, and uses
     * flag "userReminderLoveNotificiation2".
     */
    private void spreadLoveNotification2() {
        // noticed choice = never
        int noticedValue = Prefs.getInt("preferenceReceiveNotificationsNotices", 1);
        if (noticedValue == 0) return;


        boolean alreadySentState = Prefs.getBoolean("userReminderLoveNotificiation2", false);
        if (alreadySentState) return;


        String notificationTitle = getApplicationContext().getString(R.string.into_love_notification_title2);
        String notificationDesc = getApplicationContext().getString(com.jalravio.R.string.into_love_notification_desc2);

        long registrationTime = Prefs.getLong("userRegistrationTime", 0);
        if (registrationTime == 0) return;

        long currentTimeInMilliseconds = AndroidUtilities.getCurrentTime() - registrationTime;
        long days = TimeUnit.MILLISECONDS.toDays(currentTimeInMilliseconds);


        if (days > 3) {
            showNotification(getApplicationContext(), notificationTitle, notificationDesc, "40", true, false);
            if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("userReminderLoveNotificiation2", true);
        }
    }

    /**
     * Third timed reminder; it fires at more than 14 whole days, that is 15 full days.
     */
    private void spreadLoveNotification3() {
        // noticed choice = never
        int noticedValue = Prefs.getInt("preferenceReceiveNotificationsNotices", 1);
        if (noticedValue == 0) return;


        boolean alreadySentState = Prefs.getBoolean("userReminderLoveNotificiation3", false);
        if (alreadySentState) return;


        String notificationTitle = getApplicationContext().getString(R.string.into_love_notification_title3);
        String notificationDesc = getApplicationContext().getString(com.jalravio.R.string.into_love_notification_desc3);

        long registrationTime = Prefs.getLong("userRegistrationTime", 0);
        if (registrationTime == 0) return;

        long currentTimeInMilliseconds = AndroidUtilities.getCurrentTime() - registrationTime;
        long days = TimeUnit.MILLISECONDS.toDays(currentTimeInMilliseconds);


        if (days > 14) {
            showNotification(getApplicationContext(), notificationTitle, notificationDesc, "40", true, false);
            if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("userReminderLoveNotificiation3", true);
        }
    }

    /**
     * Fourth timed reminder; it fires at more than 18 whole days, that is 19 full days.
     */
    private void spreadLoveNotification4() {
        // noticed choice = never
        int noticedValue = Prefs.getInt("preferenceReceiveNotificationsNotices", 1);
        if (noticedValue == 0) return;


        boolean alreadySentState = Prefs.getBoolean("userReminderLoveNotificiation4", false);
        if (alreadySentState) return;


        String notificationTitle = getApplicationContext().getString(R.string.into_love_notification_title4);
        String notificationDesc = getApplicationContext().getString(com.jalravio.R.string.into_love_notification_desc4);

        long registrationTime = Prefs.getLong("userRegistrationTime", 0);
        if (registrationTime == 0) return;

        long currentTimeInMilliseconds = AndroidUtilities.getCurrentTime() - registrationTime;
        long days = TimeUnit.MILLISECONDS.toDays(currentTimeInMilliseconds);


        if (days > 18) {
            showNotification(getApplicationContext(), notificationTitle, notificationDesc, "40", true, false);
            if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("userReminderLoveNotificiation4", true);
        }
    }

    /**
     * Fifth timed reminder; it fires at more than 22 whole days, that is 23 full days.
     */
    private void spreadLoveNotification5() {
        // noticed choice = never
        int noticedValue = Prefs.getInt("preferenceReceiveNotificationsNotices", 1);
        if (noticedValue == 0) return;


        boolean alreadySentState = Prefs.getBoolean("userReminderLoveNotificiation5", false);
        if (alreadySentState) return;


        String notificationTitle = getApplicationContext().getString(R.string.into_love_notification_title5);
        String notificationDesc = getApplicationContext().getString(com.jalravio.R.string.into_love_notification_desc5);

        long registrationTime = Prefs.getLong("userRegistrationTime", 0);
        if (registrationTime == 0) return;

        long currentTimeInMilliseconds = AndroidUtilities.getCurrentTime() - registrationTime;
        long days = TimeUnit.MILLISECONDS.toDays(currentTimeInMilliseconds);


        if (days > 22) {
            // From this reminder on, the intent extra code is "41" instead of "40".
            showNotification(getApplicationContext(), notificationTitle, notificationDesc, "41", true, false);
            if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("userReminderLoveNotificiation5", true);
        }
    }

    /**
     * Sixth timed reminder; it fires at more than 30 whole days, that is 31 full days.
     */
    private void spreadLoveNotification6() {
        // noticed choice = never
        int noticedValue = Prefs.getInt("preferenceReceiveNotificationsNotices", 1);
        if (noticedValue == 0) return;


        boolean alreadySentState = Prefs.getBoolean("userReminderLoveNotificiation6", false);
        if (alreadySentState) return;


        String notificationTitle = getApplicationContext().getString(R.string.into_love_notification_title6);
        String notificationDesc = getApplicationContext().getString(com.jalravio.R.string.into_love_notification_desc6);

        long registrationTime = Prefs.getLong("userRegistrationTime", 0);
        if (registrationTime == 0) return;

        long currentTimeInMilliseconds = AndroidUtilities.getCurrentTime() - registrationTime;
        long days = TimeUnit.MILLISECONDS.toDays(currentTimeInMilliseconds);


        if (days > 30) {
            showNotification(getApplicationContext(), notificationTitle, notificationDesc, "41", true, false);
            if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("userReminderLoveNotificiation6", true);
        }
    }

    /**
     * Seventh timed reminder; it fires at more than 37 whole days, that is 38 full days.
     */
    private void spreadLoveNotification7() {
        // noticed choice = never
        int noticedValue = Prefs.getInt("preferenceReceiveNotificationsNotices", 1);
        if (noticedValue == 0) return;


        boolean alreadySentState = Prefs.getBoolean("userReminderLoveNotificiation7", false);
        if (alreadySentState) return;


        String notificationTitle = getApplicationContext().getString(R.string.into_love_notification_title7);
        String notificationDesc = getApplicationContext().getString(com.jalravio.R.string.into_love_notification_desc7);

        long registrationTime = Prefs.getLong("userRegistrationTime", 0);
        if (registrationTime == 0) return;

        long currentTimeInMilliseconds = AndroidUtilities.getCurrentTime() - registrationTime;
        long days = TimeUnit.MILLISECONDS.toDays(currentTimeInMilliseconds);


        if (days > 37) {
            showNotification(getApplicationContext(), notificationTitle, notificationDesc, "41", true, false);
            if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("userReminderLoveNotificiation7", true);
        }
    }

    /**
     * Reports whether the device lists a GPS provider at all, whether or not it is enabled; with
     * no LocationManager it returns false.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        // getAllProviders includes disabled providers, so this loop detects the hardware rather
        // than the current setting.
        for (final String provider : mgr.getAllProviders()) {
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Location counts as on only when both the GPS and the network provider are enabled.
     */
    private boolean isLocationServiceEnabled() {
        LocationManager lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // Any exception, including a null manager, is recorded in Crashlytics and leaves the flags
        // false. If the network check throws after the GPS check has succeeded, the result is
        // still false.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return gps_enabled && network_enabled;
    }

    /**
     * One-shot reminder tied to endless swiping; it follows the same pattern as the timed
     * reminders but also needs "userReminderEndlessSwipingActivated" to be true.
     */
    private void endlessSwipingNotification() {
        // noticed choice = never
        int noticedValue = Prefs.getInt("preferenceReceiveNotificationsNotices", 1);
        if (noticedValue == 0) return;


        boolean alreadySentState = Prefs.getBoolean("userReminderEndlessSwiping", false);
        if (alreadySentState) return;


        String notificationTitle = getApplicationContext().getString(R.string.into_endless_swiping_notification_title);
        String notificationDesc = getApplicationContext().getString(R.string.into_endless_swiping_notification_desc);

        long registrationTime = Prefs.getLong("userRegistrationTime", 0);
        if (registrationTime == 0) return;

        long currentTimeInMilliseconds = AndroidUtilities.getCurrentTime() - registrationTime;
        long days = TimeUnit.MILLISECONDS.toDays(currentTimeInMilliseconds);
        // Both conditions must hold together: more than 8 whole days (9 full days) and the
        // activation flag set.
        boolean infiniteSwiping = Prefs.getBoolean("userReminderEndlessSwipingActivated", false);


        if (days > 8 && infiniteSwiping) {
            showNotification(getApplicationContext(), notificationTitle, notificationDesc, "41", true, false);
            if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("userReminderEndlessSwiping", true);
        }
    }

    /**
     * One-shot reminder about nearby users. Permission, location setting and GPS hardware are
     * checked before the day count; any failed check returns without setting the flag, so the
     * reminder is retried on later runs.
     */
    private void nearbyUsersNotification() {
        // noticed choice = never
        int noticedValue = Prefs.getInt("preferenceReceiveNotificationsNotices", 1);
        if (noticedValue == 0) return;


        boolean alreadySentState = Prefs.getBoolean("userReminderNearbyUsersNotification", false);
        if (alreadySentState) return;

        // check if user has granted location permissions
        if (!(checkPermissions())) return;

        // check if user has gps device turned on
        if (!(isLocationServiceEnabled())) return;

        // check if phone has gps device
        if (!(hasGPSDevice(getApplicationContext()))) return;


        // This is reached only when all three location checks passed; it fires at more than 10
        // whole days, that is 11 full days.
        String notificationTitle = getApplicationContext().getString(R.string.into_nearby_users_notification_title);
        String notificationDesc = getApplicationContext().getString(R.string.into_nearby_users_notification_desc);

        long registrationTime = Prefs.getLong("userRegistrationTime", 0);
        if (registrationTime == 0) return;

        long currentTimeInMilliseconds = AndroidUtilities.getCurrentTime() - registrationTime;
        long days = TimeUnit.MILLISECONDS.toDays(currentTimeInMilliseconds);


        if (days > 10) {
            showNotification(getApplicationContext(), notificationTitle, notificationDesc, "40", true, false);
            if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("userReminderNearbyUsersNotification", true);
        }
    }

    /**
     * One-shot reminder that fires at more than 5 whole days, that is 6 full days, after
     * registration.
     */
    private void dontWaitforMatchesNotification() {
        // noticed choice = never
        int noticedValue = Prefs.getInt("preferenceReceiveNotificationsNotices", 1);
        if (noticedValue == 0) return;


        boolean alreadySentState = Prefs.getBoolean("userReminderMatchesNotification", false);
        if (alreadySentState) return;


        String notificationTitle = getApplicationContext().getString(R.string.into_matches_notification_title);
        String notificationDesc = getApplicationContext().getString(R.string.into_matches_notification_desc);

        long registrationTime = Prefs.getLong("userRegistrationTime", 0);
        if (registrationTime == 0) return;

        long currentTimeInMilliseconds = AndroidUtilities.getCurrentTime() - registrationTime;
        long days = TimeUnit.MILLISECONDS.toDays(currentTimeInMilliseconds);


        if (days > 5) {
            showNotification(getApplicationContext(), notificationTitle, notificationDesc, "40", true, false);
            if (canPostNotifications(getApplicationContext())) Prefs.putBoolean("userReminderMatchesNotification", true);
        }
    }

    /**
     * Schedules the power-settings job on every run until the stored value is exactly 1.
     */
    private void fixAllPowerProblems() {
        int fixedProblems = Prefs.getInt("fixedPowerProblems", 0);
        if (fixedProblems == 1) return;

        WorkLauncher.scheduleFixAllPowerProblems();
    }

    /**
     * The preference is read as the next time a refresh is due, in wall-clock milliseconds; the
     * default 0 means the reputation job is scheduled.
     */
    private void scheduleOwnTordRanking() {
        long tordNextTimeRankingRefreshed = Prefs.getLong("userTordReputationLastTimeRefreshed", 0);
        if (AndroidUtilities.getCurrentTime() > tordNextTimeRankingRefreshed) {
            WorkLauncher.scheduleTordGetOwnReputationService();
        }
    }

    private void scheduleUpdatePublicGameInfo() {
        WorkLauncher.scheduleUpdatePublicGameInfo();
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
     * always get true. Callers use this to decide whether to store their "sent" flags.
     */
    private boolean canPostNotifications(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds and posts one notification from the given texts. Priority, LED colour, vibration and
     * sound come from user preferences; on API 26+ these values are also passed to
     * AndroidUtilities.validateChannelId to obtain a channel id. The notification is posted only
     * if canPostNotifications allows it.
     */
    private void showNotification(Context context, String title, String text, String pendingIntentCode, boolean important, boolean bigView) {
        // A fresh id from AndroidUtilities.getID; a second, separate call supplies the
        // PendingIntent request code.
        int notificationId = AndroidUtilities.getID();
        int accountId = -1;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        notificationBuilder.setSmallIcon(R.drawable.into_ic_small_notification);

        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(title);

        if (bigView) {
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(text);

            notificationBuilder.setStyle(bigText);
        } else {
            notificationBuilder.setContentText(text);
        }

        // Opens MainActivity with an extra whose key and value are both the caller's code, for
        // example "32" for the daily-limit reminder.
        Intent contentIntent = new Intent(context, MainActivity.class);
        contentIntent.putExtra(pendingIntentCode, pendingIntentCode);
        // A data URI built from the current time makes each Intent differ under
        // Intent.filterEquals, so PendingIntents from different notifications are not merged.
        contentIntent.setData(Uri.parse("custom://" + AndroidUtilities.getCurrentTime()));

        // FLAG_IMMUTABLE is used from API 23 and FLAG_UPDATE_CURRENT below that.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, AndroidUtilities.getID(), contentIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        // Stored choice: 0 gives default priority, 1 gives high priority, and any other value,
        // including the default 2, leaves the builder priority unset and the importance level at
        // 0. Important notifications always use default priority.
        int notificatonPriorityValueFromSettings = Prefs.getInt("preferencePriorityChoice", 2);
        int notificationImportanceLevel = 0;

        if (important) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= 26) {
                notificationImportanceLevel = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else {
            if (notificatonPriorityValueFromSettings == 0) {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                if (Build.VERSION.SDK_INT >= 26) {
                    notificationImportanceLevel = NotificationManager.IMPORTANCE_DEFAULT;
                }
            } else if (notificatonPriorityValueFromSettings == 1) {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                if (Build.VERSION.SDK_INT >= 26) {
                    notificationImportanceLevel = NotificationManager.IMPORTANCE_HIGH;
                }
            }
        }

        // LED colour choice: 1 (the default) is magenta, 2 is white, 3 is green, and any other
        // value is red.
        int colorFromSettings = Prefs.getInt("preferenceLedChoice", 1);
        int ledColor = Color.RED;
        if (colorFromSettings == 1) {
            ledColor = Color.MAGENTA;
        } else if (colorFromSettings == 2) {
            ledColor = Color.WHITE;
        } else if (colorFromSettings == 3) {
            ledColor = Color.GREEN;
        }
        // The LED is on for 1000 ms and off for 1000 ms.
        notificationBuilder.setLights(ledColor, 1000, 1000);

        long[] mDefaultVibratePattern = new long[]{0, 1000};

        // Vibration choice: 1 (the default) keeps {0, 0} and sets nothing on the builder; 2 sets a
        // short pattern {0, 100, 0, 100}; 3 uses the system default vibration and passes an empty
        // pattern on; any other value vibrates once for one second.
        int vibrationPatternSettings = Prefs.getInt("preferenceVibrationChoice", 1);
        if (vibrationPatternSettings == 1) {
            mDefaultVibratePattern = new long[]{0, 0};
        } else if (vibrationPatternSettings == 2) {
            mDefaultVibratePattern = new long[]{0, 100, 0, 100};
            notificationBuilder.setVibrate(mDefaultVibratePattern);
        } else if (vibrationPatternSettings == 3) {
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            mDefaultVibratePattern = new long[0];
        } else {
            notificationBuilder.setVibrate(mDefaultVibratePattern);
        }

        // Sound plays only when this setting is exactly 1; otherwise currentRingtone stays null.
        int receiveSoundSetting = Prefs.getInt("preferenceReceiveNotificationsSound", 1);
        boolean enableSound = receiveSoundSetting == 1;
        Uri currentRingtone = null;

        // Ringtone choice: -1 (the default) uses the system notification sound, 1 and 2 use
        // bundled raw resources, and any other value falls back to the third bundled resource.
        int customRingtoneSettings = Prefs.getInt("preferenceSoundChoice", -1);
        Uri customRingtonePath = null;
        if (enableSound) {
            if (customRingtoneSettings == -1) {
                currentRingtone = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else {
                if (customRingtoneSettings == 1) {
                    customRingtonePath = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
                } else if (customRingtoneSettings == 2) {
                    customRingtonePath = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
                } else {
                    customRingtonePath = Uri.parse("android.resource://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
                }

                currentRingtone = customRingtonePath;
            }
            // Below API 26 the sound is set on the builder; from API 26 it only reaches the
            // channel through validateChannelId.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notificationBuilder.setSound(currentRingtone, AudioManager.STREAM_NOTIFICATION);
            }
        }

        // This localized string and accountId -1 are passed into the channel lookup.
        String messagesAlertType = context.getString(R.string.into_btn_general);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = AndroidUtilities.validateChannelId(accountId, messagesAlertType, mDefaultVibratePattern, ledColor, currentRingtone, notificationImportanceLevel);
            notificationBuilder.setChannelId(channelId);
        }

        // The notification is built before the permission check, so when permission is missing all
        // the setup above runs but nothing is posted.
        Notification notification = notificationBuilder.build();
        if (!canPostNotifications(context)) {
            return;
        }

        // Posts through the application's shared notificationManager, using the id taken at the
        // start of this method.
        DareApp.getInstance().notificationManager.notify(notificationId, notification);
    }

    /**
     * Sets up the database helper, then runs every task in a fixed order on the worker's thread.
     * An exception in any task stops the tasks after it; when none is thrown, the result is
     * success whatever the tasks did.
     */
    @NonNull
    @Override
    public Result doWork() {
        // Must come first: controlCache, controlDailyLimitMessage, controlExpiredFcmIds and
        // clearOldMessages all read mHelper.
        mHelper = SqlHelper.getInstance(getApplicationContext());
        controlCache();
        controlDailyLimitMessage();
        controlProfileInformation();
        controlUpdateViewsService();
        controlPushStatus();
        controlEarningsReadyForPayout();
        controlExpiredFcmIds();
        controlProfilePicture();
        controlExtraProfilePictures();
        controlProfileComplete();
        fixAllPowerProblems();
        clearOldMessages();
        detectYourRanking();
        spreadLoveNotification1();
        spreadLoveNotification2();
        spreadLoveNotification3();
        spreadLoveNotification4();
        spreadLoveNotification5();
        spreadLoveNotification6();
        spreadLoveNotification7();
        endlessSwipingNotification();
        nearbyUsersNotification();
        dontWaitforMatchesNotification();
        scheduleOwnTordRanking();
        scheduleUpdatePublicGameInfo();
        WorkLauncher.scheduleDetectPeopleNearby();
        WorkLauncher.scheduleDetectAdmirers();

        // Success is returned unconditionally; none of the tasks report failure here.
        return Result.success();
    }
}
