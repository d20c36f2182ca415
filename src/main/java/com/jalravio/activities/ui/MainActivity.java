package com.jalravio.activities.ui;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentSender;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.Toast;
import androidx.annotation.NonNull;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.jalravio.R;
import com.jalravio.activities.base.BaseMainFragment;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.DiscoverFilterDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.Utilities;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.ads.GoogleMobileAdsConsentManager;
import com.jalravio.utils.views.BottomBar;
import com.jalravio.utils.views.BottomBarTab;
import com.jalravio.utils.views.spotlight.Spotlight;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.weikaiyun.fragmentation.SupportFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class MainActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate,
        DiscoverFilterDialog.onDiscoverFilterListener, BaseMainFragment.OnBackToFirstListener,
        ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener, CardsMatchDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener {

    //ads
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private boolean isVideoAdLoading = false, isFullScreenAdShown = false;
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    private int isVideoRetries = 0;

    protected static final String TAG = MainActivity.class.getSimpleName();
    private final SupportFragment[] mFragments = new SupportFragment[5];
    private boolean mChatDeleteOptionOpen;
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;
    private BottomBar mBottomBar;
    private Handler mHandler, mNetworkHandler1, mNetworkHandler2,
            mNetworkHandler3, mNetworkHandler4, mNetworkHandler5, mNetworkHandler6,
            mNetworkHandler7, mNetworkHandler8, mNetworkHandler9,
            mNetWorkHandler10, mNetworkHandler11;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private Spotlight mSpotLight;
    private BottomSheet mRegisterSheet;
    private ProgressDialog mProgressDialog;
    private Vibrator mVibrator;
    private boolean mMatchDeleteOptionOpen;
    private boolean mTordDeleteOptionOpen;
    private boolean mTordExpandButtonOpen;


    /**
     * The flexible update is preferred over the immediate one. Only the flexible path registers
     * the install listener, because its download finishes in the background and needs a completion
     * prompt.
     */
    private void checkForAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);

        // Returns a task that you use to check for an update.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Create a listener to track request state updates.
        installStateUpdatedListener = installState -> {
            if (installState.installStatus() == InstallStatus.DOWNLOADED)
                // After the update is downloaded, show a notification
                // and request user confirmation to restart the app.
                popupSnackbarForCompleteUpdateAndUnregister();
        };

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.UPDATE_AVAILABLE) {
                // Request the update.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                    // Before starting an update, register a listener for updates.
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    // Start an update.
                    startAppUpdateFlexible(appUpdateInfo);
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Start an update.
                    startAppUpdateImmediate(appUpdateInfo);
                }
            }
        });

    }

    private void checkNewAppVersionState() {

        // appUpdateManager is set only by checkForAppUpdate, so this does nothing until that has
        // run.
        if (appUpdateManager == null) {
            return;
        }

        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            //FLEXIBLE:
                            // If the update is downloaded but not installed,
                            // notify the user to complete the update.
                            if (appUpdateInfo.installStatus()
                                    == InstallStatus.DOWNLOADED) {
                                // Covers a flexible download that finished while the activity was
                                // not listening.
                                popupSnackbarForCompleteUpdateAndUnregister();
                            }

                            //IMMEDIATE:
                            if (appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                // If an in-app update is already running, resume the update.
                                startAppUpdateImmediate(appUpdateInfo);
                            }
                        });
    }

    private void checkAgeField() {
        if(TextUtils.isEmpty(Prefs.getString("userKey", null))){
            return;
        }
        int userCurrentAge = Prefs.getInt("userCurrentAge", 25);
        int userAge = Prefs.getInt("userAge", 0);
        // 0 means the age was never stored. It is then copied from userCurrentAge, which defaults
        // to 25.
        if (userAge == 0) {
            Prefs.putInt("userAge", userCurrentAge);
        }
    }

    private void checkNewUpdateOldChats(){
        if(!TextUtils.isEmpty(Prefs.getString("userKey", null))){
            // One-time flag; once set, the profile information job is never scheduled again from
            // here.
            if(!Prefs.getBoolean("checkForNewUpdateProfileInformation3", false)){
                WorkLauncher.scheduleCheckNewUpdateProfileInformation();
                Prefs.putBoolean("checkForNewUpdateProfileInformation3", true);
            }
        }
    }

    private void checkDailyBreak() {
        if(TextUtils.isEmpty(Prefs.getString("userKey", null))){
            return;
        }
        boolean userSubscriptionActive = Prefs.getBoolean("userSubscriptionActive", false);
        int userProfileVerified = Prefs.getInt("userProfileVerified", 0);

        // Daily allowances: subscribed gives 30 chats and 50 games, unsubscribed and verified
        // gives 10 chats and 15 games, and any other case gives 5 chats and 10 games.
        int dailyChats;
        int dailyGames;
        if (userSubscriptionActive) {
            dailyChats = 30;
            dailyGames = 50;

        } else {

            dailyChats = 10;

            if (userProfileVerified == 1) {
                dailyGames = 15;
            } else {
                dailyChats = 5;
                dailyGames = 10;
            }
        }


        // Seeds the remaining counters only on the very first run; after that they change only
        // when checkForReset starts a new day, so the used-up counts survive restarts within a
        // day.
        if (!Prefs.getBoolean("userFreeDailyBreakFirstTime", false)) {
            Prefs.putInt("userFreeDailyChatsLeft", dailyChats);
            Prefs.putInt("userFreeDailyGamesLeft", dailyGames);
            Prefs.putBoolean("userFreeDailyBreakFirstTime", true);
        }
        // The totals are rewritten on every call so a change in subscription or verification shows
        // up at once, while the remaining counts only catch up at the next reset.
        Prefs.putInt("userFreeDailyChats", dailyChats);
        Prefs.putInt("userFreeDailyGames", dailyGames);

        if (checkForReset()) {
            Prefs.putInt("userFreeDailyChatsLeft", dailyChats);
            Prefs.putInt("userFreeDailyGamesLeft", dailyGames);
            Prefs.remove("userFreeDailyChatsRewardedUsed");
            Prefs.remove("userFreeDailyGamesRewardedUsed");
        }
    }

    /**
     * Returns true at most once per local day and moves the stored reset mark forward as a side
     * effect, so a second call on the same day returns false. With no stored mark the default of 0
     * makes the first call always true. Example: called at 15:00, it stores the epoch millis of
     * the next local midnight, and every call before then returns false.
     */
    private boolean checkForReset() {

        ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault());

        LocalDate tomorrow = now.toLocalDate().plusDays(1);

        ZonedDateTime startOfTomorrow = LocalDateTime
                .of(tomorrow, LocalTime.MIN)
                .atZone(ZoneId.systemDefault());

        long currentDateTime = now.toInstant().toEpochMilli();
        long resetTime = Prefs.getLong("userFreeDailyResetTime", 0L);
        if (currentDateTime >= resetTime) {
            // The mark is the start of the next calendar day in the device's current zone, not now
            // plus 24 hours, so the reset happens at local midnight whatever time the app was
            // opened.
            Prefs.putLong("userFreeDailyResetTime", startOfTomorrow.toInstant().toEpochMilli());
            return true;
        }
        return false;
    }

    private void checkSocialMedia() {
        long userInstallationDate = Prefs.getLong("installationDateKey3", 0);
        long timestampNow = AndroidUtilities.getCurrentTime();
        int userLaunchCount = Prefs.getInt("followSocialMediaLaunchCount3", 0);
        boolean daysSinceInstallation = false;
        boolean daysSinceInstallation2 = false;
        // A launch count of 0 marks the first launch, so the install time is stamped now. On that
        // launch the elapsed time is 0 and no prompt can show.
        if (userLaunchCount == 0) {
            userInstallationDate = AndroidUtilities.getCurrentTime();
            Prefs.putLong("installationDateKey3", userInstallationDate);
        }
        Prefs.putInt("followSocialMediaLaunchCount3", ++userLaunchCount);
        int socialType = 0;
        // Instagram is checked first, so it wins when both apps are installed.
        if (isPackageInstalled("com.instagram.android")) {
            socialType = 1;
        } else if (isPackageInstalled("com.twitter.android")) {
            socialType = 2;
        }
        // These are true while the matching prompt has not been shown yet; each prompt's flag is
        // set right after it is shown, so it appears once.
        boolean userFollowInstagram = !Prefs.getBoolean("firstTimeFollowInstagram3", false);
        boolean userFollowTwitter = !Prefs.getBoolean("firstTimeFollowTwitter3", false);
        // 3 days
        if ((timestampNow - userInstallationDate) >= 259200000L) {
            daysSinceInstallation = true;
        }
        // 10 days
        if ((timestampNow - userInstallationDate) >= 864000000L) {
            daysSinceInstallation2 = true;
        }
        // Shows at most one prompt per launch, and only after 3 days. First choice is the prompt
        // for the installed app. Once the Instagram prompt has been shown, the Twitter prompt may
        // follow after 10 days. Otherwise the Instagram prompt is shown even when neither app is
        // installed.
        if (daysSinceInstallation) {
            if (socialType == 1 && userFollowInstagram) {
                showFollowInstagram();
                Prefs.putBoolean("firstTimeFollowInstagram3", true);
                return;
            } else if (socialType == 2 && userFollowTwitter) {
                showFollowTwitter();
                Prefs.putBoolean("firstTimeFollowTwitter3", true);
                return;
            }

            if (!userFollowInstagram) {
                if (userFollowTwitter && daysSinceInstallation2) {
                    showFollowTwitter();
                    Prefs.putBoolean("firstTimeFollowTwitter3", true);
                    return;
                }
                return;
            }
            showFollowInstagram();
            Prefs.putBoolean("firstTimeFollowInstagram3", true);
        }
    }

    private void checkSubscriptionStatus() {
        int userSubscriptionTimeStart = Prefs.getInt("userSubscriptionTimeStart", 0);
        boolean userSubscriptionActive = Prefs.getBoolean("userSubscriptionActive", false);

        // The store is queried when no local subscription is active or the stored start time is at
        // or past this threshold; otherwise the locally stored end time decides.
        if(!userSubscriptionActive || userSubscriptionTimeStart >= 1694700511){
            // Throttles the store query. The timeout is written only in onReceived, so after an
            // error the query runs again on the next call.
            if (Prefs.getLong("preferencesSubscriptionLoadedTimeOut2", 0) > AndroidUtilities.getCurrentTime()){
                return;
            }
            Utilities.globalQueue.postRunnable(() -> {
                Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
                    @Override
                    public void onError(@NonNull PurchasesError error) {
                        Log.d(TAG, "subscriptions error = " + error.getMessage());
                    }
                    @Override
                    public void onReceived(@NonNull CustomerInfo customerInfo) {
                        // 86,400,000 ms is 24 hours, so a successful query suppresses further
                        // queries for a day.
                        Prefs.putLong("preferencesSubscriptionLoadedTimeOut2", AndroidUtilities.getCurrentTime() + 86_400_000L); //24h
                        Set<String> lsActiveSubscriptionList = customerInfo.getActiveSubscriptions();
                        ArrayList<String> realActiveSubscriptionList = new ArrayList<String>(lsActiveSubscriptionList);
                        // An empty active set clears the local flags and schedules the job with 0,
                        // the same value used below when a subscription has ended.
                        if(realActiveSubscriptionList.size() == 0){
                            Log.d(TAG, "SUB NO LONGER ACTIVE");
                            Prefs.remove("userSubscriptionActive");
                            Prefs.remove("userSubscriptionStatus");
                            Prefs.remove("userSubscriptionMonths");
                            WorkLauncher.scheduleSubscriptionJob(0);
                            return;
                        }

                        // Only the first entry of the copied set decides the month count. Any
                        // product id not listed falls to the default of 4.
                        final String productId = realActiveSubscriptionList.get(0);
                        int months;
                        switch (productId) {
                            case "subscription_3_months":
                                months = 12;
                                break;
                            case "subscription_6_months_new":
                                months = 24;
                                break;
                            case "subscription_weekly":
                                months = 1;
                                break;
                            default:
                                months = 4;
                                break;
                        }
                        Prefs.putBoolean("userSubscriptionActive", true);
                        Prefs.putInt("userSubscriptionMonths", months);
                        WorkLauncher.scheduleSubscriptionJob(1, months);
                        // The store callback is not assumed to run on the UI thread, so the
                        // notification is posted through runOnUIThread.
                        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localSubscriptionSuccess));
                    }
                });
            });
            return;
        }

        int userSubscriptionStatus = Prefs.getInt("userSubscriptionStatus", -1);
        int userSubscriptionTimeEnd = Prefs.getInt("userSubscriptionTimeEnd", 0);
        int userSubscriptionTimeDelivery = Prefs.getInt("userSubscriptionTimeDelivery", 0);
        int userSubscriptionMonths = Prefs.getInt("userSubscriptionMonths", 0);

        // Any missing or zero field makes the local record unusable, so it is wiped. The job is
        // scheduled only while the server-not-active flag is 0.
        if(userSubscriptionStatus < 0 || userSubscriptionTimeEnd == 0 || userSubscriptionTimeDelivery == 0 || userSubscriptionMonths == 0){
            Prefs.remove("userSubscriptionActive");
            Prefs.remove("userSubscriptionMonths");
            Prefs.remove("userSubscriptionTimeEnd");
            Prefs.remove("userSubscriptionTimeDelivery");
            if(Prefs.getInt("userSubscriptionUpdateServerNotActive", 0) == 0){
                WorkLauncher.scheduleSubscriptionJob(0);
            }
            return;
        }

        // Stored times are in seconds, so the current time in millis is divided by 1000 before
        // comparing.
        int timeNow = (int) (AndroidUtilities.getCurrentTime() / 1000);
        // When timeNow equals the end time, neither branch runs and nothing changes.
        if(userSubscriptionTimeEnd > timeNow && userSubscriptionStatus == 0){
            //subscription still active.
            WorkLauncher.scheduleSubscriptionJob(1, userSubscriptionTimeEnd, userSubscriptionMonths);
        }else if(timeNow > userSubscriptionTimeEnd){
            //subscription no longer active.
            Prefs.remove("userSubscriptionActive");
            Prefs.remove("userSubscriptionMonths");
            Prefs.remove("userSubscriptionTimeEnd");
            Prefs.remove("userSubscriptionTimeDelivery");

            // After expiry the job is scheduled only for status 1; for other statuses the local
            // fields are just removed.
            if(userSubscriptionStatus == 1){
                WorkLauncher.scheduleSubscriptionJob(0);
            }
        }

    }


    private void addChatBadge(int messageCounter) {
        // Tab index 3 holds the chat badge, index 4 the tord badge and index 2 the match badge.
        BottomBarTab tab = mBottomBar.getItem(3);
        if (tab != null)
            tab.setUnreadCount(messageCounter);
    }

    private void clearChatBadge() {
        BottomBarTab tab = mBottomBar.getItem(3);
        if (tab != null)
            tab.setUnreadCount(0);
        Prefs.remove("userBadgeChatCounter");
        // For profile type 1, clearing the chat badge also refreshes the archived chat list when
        // it has unread chats.
        if (Prefs.getInt("userProfileType", 0) == 1) {
            if (helper.getAllArchivedUnReadChatObjects().size() > 0) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentArchivedChatsUpdated);
            }
        }
    }

    private void addTordBadge(int messageCounter) {
        BottomBarTab tab = mBottomBar.getItem(4);
        Log.d(TAG, "add counter == " + messageCounter);
        if (tab != null)
            tab.setUnreadCount(messageCounter);
    }


    private void clearTordBadge() {
        BottomBarTab tab = mBottomBar.getItem(4);
        if (tab != null)
            tab.setUnreadCount(0);
        Prefs.remove("userBadgeTordCounter");
    }

    private void addMatchBadge(int matchStatus) {
        BottomBarTab tab = mBottomBar.getItem(2);
        if (tab != null)
            tab.setMatchActive(matchStatus);
    }

    private void clearMatchBadge() {
        BottomBarTab tab = mBottomBar.getItem(2);
        if (tab != null)
            tab.setMatchNotActive();
        Prefs.remove("matchStatusNotificationTab");
    }


    private void deleteContentFromPaidProfileType() {
        // Deletes all chats and games together with their media and notifications.
        NotificationManager systemService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        List<ChatObject> realChatObjects = SqlHelper.getInstance(this).getChatObjects(true);
        List<Integer> realUserDeleteIds = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < realChatObjects.size(); i++) {
            ChatObject chatObject = realChatObjects.get(i);
            if (chatObject == null) {
                continue;
            }

            // Account ids serve both as ids for the delete job and as notification ids, which are
            // cancelled next.
            realUserDeleteIds.add(chatObject.getAccountId());
            if (systemService != null) {
                systemService.cancel(chatObject.getAccountId());
            }
            // Media file names are read from the database, so the files must be deleted before the
            // message rows below, or their names are lost.
            List<ChatMessageObject> lsMessageList = helper.getRecipientMediaObjects(chatObject.getAccountId());
            if (lsMessageList.size() > 0) {
                for (int j = 0; j < lsMessageList.size(); j++) {
                    final ChatMessageObject object = lsMessageList.get(j);
                    if (object == null) {
                        continue;
                    }

                    String currentMessageVideoThumb = object.getMessageMediaVideoThumbFileName();
                    String currentMessage = object.getMessageMediaFileName();

                    FileUtil.deleteFile(currentMessageVideoThumb);
                    FileUtil.deleteFile(currentMessage);
                }
                ImageLoader.getInstance().clearMemory();
            }
            helper.deletePushMessages(chatObject.getAccountId());
            helper.deleteAllChatMessages(chatObject.getAccountId());
            helper.deleteChatObject(chatObject.getAccountId());
            helper.deleteSuperLikedByYou(chatObject.getAccountId());
            AndroidUtilities.deleteAllNotificationChannel(chatObject.getAccountId());
        }

        // Joins the ids with commas and no trailing separator. Example: ids 7, 12 and 30 give
        // "7,12,30", and a single id 7 gives "7".
        for (int i = 0; i < realUserDeleteIds.size(); i++) {
            Integer userId = realUserDeleteIds.get(i);
            if (i == 0 && realUserDeleteIds.size() == 1) {
                // only one user
                builder.append(userId);
            } else if (i == 0) {
                // first index
                builder.append(userId);
                builder.append(",");
            } else if (i != 0 && i == realUserDeleteIds.size() - 1) {
                // last index
                builder.append(userId);
            } else {
                // middle index
                builder.append(userId);
                builder.append(",");
            }
        }
        // The delete job is scheduled once with all ids, and not at all when there were no chats.
        if (realUserDeleteIds.size() > 0) {
            WorkLauncher.scheduleAllDeleteChat(builder.toString());
        }

        List<TordObject> allTordObject = SqlHelper.getInstance(MainActivity.this).getAllTordObjects();
        for (int i = 0; i < allTordObject.size(); i++) {
            TordObject object = allTordObject.get(i);
            if (object == null) {
                continue;
            }
            if (systemService != null) {
                //Delete all gift notifications
                systemService.cancel(object.getGiftPurchaseCompletedNotificationId());
                //Delete all invite notifications
                systemService.cancel(object.getInviteNotification());
                //delete all choice response notifications
                systemService.cancel(object.getChoiceResponseNotification());
                //Delete all skip task notifications
                systemService.cancel(object.getGameTordRequestSkipSubmitNotification());
                //Delete all invite response notifications
                systemService.cancel(object.getInviteResponseNotification());

                //Delete all ping one notifications
                systemService.cancel(object.getPingNotification1());
                //Delete all ping two notifications
                systemService.cancel(object.getPingNotification2());
                //Delete all ping three notifications
                systemService.cancel(object.getPingNotification3());


                //Delete all answer rated notifications
                systemService.cancel(object.getGameAnswerRateNotification());
                //Delete all mirrored answer bg notifications
                systemService.cancel(object.getGameMirroredAnswerBgNotification());
                //Delete all ask truth truth notifications
                systemService.cancel(object.getGameTordAskTruthNotification());
                //Delete all game tord answer truth notifications
                systemService.cancel(object.getGameTordAnswerTruthNotification());
                //Delete all game tord give dare notifications
                systemService.cancel(object.getGameTordGiveDareNotification());
                //Delete all game tord perform dare notifications
                systemService.cancel(object.getGameTordPerformDareNotification());
                //Delete all game tord skipped notifications
                systemService.cancel(object.getGameTordSkipNotification());
                //Delete all game tord request skip notifications
                systemService.cancel(object.getGameTordRequestSkipNotification());
                //Delete all game tord request skip result notifications
                systemService.cancel(object.getGameTordRequestSkipResultNotification());
                //Delete all game tord force skip notifications
                systemService.cancel(object.getGameTordForceSkipNotification());
                //Delete all game tord choice notifications
                systemService.cancel(object.getGameTordChoiceNotification());

                //delete game next round notifications
                systemService.cancel(object.getGameNextRoundNotification());
                //delete game ended notifications
                systemService.cancel(object.getGameEndedNotification());

                systemService.cancel(object.getTordRefundingNotification());
                systemService.cancel(object.getTordRefundedNotification());
            }
            // Game rows are deleted even when the notification service is unavailable; only the
            // notification cancelling is skipped.
            helper.deleteTordObject(object.getGameId());
        }
    }


    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Both error paths return false. An unresolvable error also closes the activity 2 seconds
        // after the toast.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // 9000 is the request code the resolution result is returned with.
                googleAPI.getErrorDialog(this, result,
                        9000).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                Toast.makeText(getApplicationContext(), R.string.into_toast_device_not_supported, Toast.LENGTH_SHORT).show();
                DareApp.applicationHandler.postDelayed(this::finish, 2000);
            }
            return false;
        }
        return true;
    }

    private void checkNotificationPriority() {
        // Runs once: forces the priority choice to 2 and then sets the first-time flag so later
        // user choices are kept.
        if (!Prefs.getBoolean("preferencePriorityChoiceFirstTime", false)) {
            if (Prefs.getInt("preferencePriorityChoice", 2) != 2) {
                Prefs.putInt("preferencePriorityChoice", 2);
            }
            Prefs.putBoolean("preferencePriorityChoiceFirstTime", true);
        }
    }

    private void displayLocationSettingsRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Always shows the resolution dialog when settings need changing, rather than letting the
        // request be skipped.
        builder.setAlwaysShow(true);

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // Success needs no action. Only RESOLUTION_REQUIRED is handled; any other
                    // status code is ignored.
                    LocationSettingsResponse response = task.getResult(ApiException.class);

                } catch (ApiException e) {
                    switch (e.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                                // The user's answer comes back with request code 1001.
                                resolvableApiException.startResolutionForResult(MainActivity.this, 1001);
                            } catch (IntentSender.SendIntentException ex) {
                                // resolution could not be started
                            }
                            break;
                    }
                }
            }
        });
    }

    private void checkNotificationPermission() {
        // The runtime notification permission exists only from Android 13 (API 33), so older
        // versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MainActivityPermissionsDispatcher.requestNotificationPermissionWithPermissionCheck(MainActivity.this);
        }
    }

    private void checkAndChangeGender() {
        // Gender value 5 is replaced by 1 after the server update is scheduled. Because the stored
        // value then no longer matches, this runs once.
        if (Prefs.getInt("userGender", 0) == 5) {
            if (!Prefs.getBoolean("changeGenderCheckRunOneTime", false)) {
                WorkLauncher.scheduleUpdateEditInfoRemoveCrossDresser();
                Prefs.putInt("userGender", 1);
            }
        }
    }


    private void approveAds(){
        Prefs.putBoolean("userAdsApproved", true);
    }
}
