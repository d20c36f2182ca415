/*
 * Runs the signed-in home screen: five tab root fragments under a bottom bar, plus the dialogs,
 * ads, purchases and one-time preference migrations around them. onCreate checks Play services,
 * builds the views and tabs through initViews, then runs a long chain of startup steps that mostly
 * read and write Prefs flags so each migration runs once. Other parts of the app drive the
 * activity by posting NotificationCenter events, which didReceivedNotification turns into tab
 * switches, badge updates, dialogs and background jobs; the observers added in initViews are
 * removed again in onDestroy. Actions that need the network pair a NetworkUtils availability check
 * with a delayed MyHandler timeout message that a later result event cancels.
 */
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
import com.jalravio.objects.GooglePlayObject;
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
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.PurchasesErrorCode;
import com.revenuecat.purchases.interfaces.GetStoreProductsCallback;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.weikaiyun.fragmentation.SupportFragment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalravio.utils.BuildVars;
import com.jalravio.utils.FileLog;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.rate.AppRate;
import com.jalravio.utils.views.spotlight.OnTargetStateChangedListener;
import com.jalravio.utils.views.spotlight.SimpleTarget;
import com.revenuecat.purchases.interfaces.LogInCallback;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.os.Message;
import androidx.fragment.app.DialogFragment;
import com.jalravio.fragments.CardsBaseFragment;
import com.jalravio.fragments.CardsFragment;
import com.jalravio.fragments.ChatBaseFragment;
import com.jalravio.fragments.ChatFragment;
import com.jalravio.fragments.DaresBaseFragment;
import com.jalravio.fragments.DiscoverBaseFragment;
import com.jalravio.fragments.DiscoverFragment;
import com.jalravio.fragments.MatchBaseFragment;
import com.jalravio.fragments.MatchFragment;
import com.jalravio.fragments.MatchOverviewFragment;
import com.jalravio.fragments.TordFragment;
import com.jalravio.fragments.dialog.ChristmasDialogFragment;
import com.jalravio.media.imageloader.MediaController;
import com.weikaiyun.fragmentation.ISupportFragment;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.widget.Button;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.objects.ReactionObject;
import com.jalravio.utils.views.OnSingleClickListener;
import android.graphics.drawable.Drawable;
import android.os.VibrationEffect;
import android.text.method.LinkMovementMethod;
import android.widget.ImageButton;
import androidx.fragment.app.FragmentManager;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.utils.typeface.SpannableBuilder;
import android.graphics.Color;
import androidx.appcompat.widget.AppCompatImageButton;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.register.LaunchActivity;
import android.view.WindowManager;
import com.google.android.gms.ads.AdError;
import com.jalravio.fragments.ProfileBaseFragment;
import com.jalravio.fragments.ProfileFragment;
import com.jalravio.fragments.dialog.AchievementsDialogFragment;
import com.jalravio.fragments.dialog.BoostActivateDialog;
import com.jalravio.fragments.dialog.BoostPlusDialog;
import com.jalravio.fragments.dialog.CleanSlateDialog;
import com.jalravio.fragments.dialog.MaskVibesDialog;
import com.jalravio.fragments.dialog.PaymentDialogFragment;
import com.jalravio.fragments.dialog.StoreDialog;
import com.jalravio.fragments.dialog.VerifiedPlusDialog;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.MysteryBoxObject;
import com.jalravio.utils.NetworkUtils;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import java.util.Objects;
import android.Manifest;
import android.provider.Settings;
import androidx.work.WorkManager;
import java.lang.ref.WeakReference;
import permissions.dispatcher.NeedsPermission;

public class MainActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate,
        DiscoverFilterDialog.onDiscoverFilterListener, BaseMainFragment.OnBackToFirstListener,
        ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener, CardsMatchDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener,
        PaymentDialogFragment.onPayCompleteListener {

    // Ads
    //ads
    private AdView mAdView;
    /**
     * Set only by loadFullAds when an interstitial loads, and cleared on a load failure, after
     * dismissal or when showing fails. A non-null value therefore means one loaded ad is ready,
     * and the full-screen event shows it at most once before a new one is loaded.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * isVideoAdLoading blocks a second rewarded load while one is in flight and is cleared in both
     * load callbacks. isFullScreenAdShown becomes true when the interstitial appears and false on
     * dismissal, so a show event that arrives while an ad is on screen is ignored.
     */
    private boolean isVideoAdLoading = false, isFullScreenAdShown = false;
    // Sync
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Created by initConsent only when a user key exists. While it is null the ads privacy event
     * shows a general error toast instead of the privacy options form.
     */
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * Failed rewarded-ad loads in the current attempt: 0 before any failure and 1 after the first,
     * which triggers one automatic retry. The second failure resets it to 0 and shows the error
     * toast, and a successful load also resets it.
     */
    private int isVideoRetries = 0;

    // Debug
    protected static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Tab roots indexed by bottom bar position. initViews fills the array either with new
     * instances or with the ones the fragment manager restored after recreation, and the tab
     * listener, the tours and the back-to-profile event index into it by position.
     */
    private final SupportFragment[] mFragments = new SupportFragment[5];
    /**
     * Set from the chat delete-option event. While true, onBackToFirstFragment posts the close
     * events for the chat lists instead of switching to the cards tab.
     */
    private boolean mChatDeleteOptionOpen;
    // Update
    private AppUpdateManager appUpdateManager;
    /**
     * Registered only just before a flexible update starts. It is unregistered once the download
     * completes, when the update flow cannot start, when the flow returns a result other than OK,
     * and in onDestroy.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * The five-tab bar. Its current position decides which root fragment is visible, which badges
     * are added or cleared, and whether a delayed help tour still runs when its message arrives.
     */
    private BottomBar mBottomBar;
    /**
     * mHandler is the MyHandler that delivers delayed tours and the purchase and report timeouts.
     * The numbered handlers each receive the NetworkUtils availability answer for one action;
     * onDestroy clears pending messages on every one of them.
     */
    private Handler mHandler, mNetworkHandler1, mNetworkHandler2,
            mNetworkHandler3, mNetworkHandler4, mNetworkHandler5, mNetworkHandler6,
            mNetworkHandler7, mNetworkHandler8, mNetworkHandler9,
            mNetWorkHandler10, mNetworkHandler11;
    /**
     * Kept so onDestroy can remove the display-height listener that initViews adds on the device
     * builds that need the height correction.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * The Spotlight object that displays the spotlight views
     * and any descriptive view associated with it.
     */
    private Spotlight mSpotLight;
    /**
     * The guest register prompt. It is kept in a field so the user key event can dismiss it once
     * sign-in has finished.
     */
    private BottomSheet mRegisterSheet;
    /**
     * Created once in initProgressDialog and reused by the purchase and report flows. The show and
     * hide helpers check for null and post to the UI thread, so they can be called from handler
     * and SDK callbacks.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Used only by showCardsMatched for the short match vibration.
     */
    private Vibrator mVibrator;
    /**
     * Set from the match delete-option event; read by onBackToFirstFragment, which closes the
     * option instead of leaving the tab.
     */
    private boolean mMatchDeleteOptionOpen;
    /**
     * Set from the game delete-option event; onBackToFirstFragment checks it after the chat and
     * match flags.
     */
    private boolean mTordDeleteOptionOpen;
    /**
     * True while the game list's expand button is open, as reported by the expand state event;
     * back then closes the button first.
     */
    private boolean mTordExpandButtonOpen;


    /**
     * Asks the Play in-app update service whether a newer build exists. Flexible updates are
     * preferred: the install listener is registered before the flow starts, so a DOWNLOADED state
     * reaching it shows the restart snackbar. An immediate update is used only when flexible is
     * not allowed, and both flows report back to onActivityResult under request code 530.
     */
    private void checkForAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);

        // Returns a task that you use to check for an update.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Create a listener to track request state updates.
        installStateUpdatedListener = installState -> {
            // Only the downloaded state triggers the snackbar; pending, downloading, installing
            // and failed states pass through the listener without any action.
            if (installState.installStatus() == InstallStatus.DOWNLOADED)
                // After the update is downloaded, show a notification
                // and request user confirmation to restart the app.
                popupSnackbarForCompleteUpdateAndUnregister();
        };

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // When no update is available, or neither update type is allowed, the task succeeds
            // and nothing further happens.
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

    /**
     * Runs on every resume. It picks up a flexible download that finished while the app was in the
     * background, and resumes an immediate update that the user left while it was running.
     */
    private void checkNewAppVersionState() {

        // The manager is created by checkForAppUpdate in onCreate. Before that, or when onCreate
        // returned early because Play services were missing, there is nothing to query, so the
        // method returns.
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
                                // Shows the same restart snackbar that the install listener would
                                // show; that method also unregisters the listener.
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

    /**
     * For signed-in users only, fills userAge from userCurrentAge when no age is stored. With
     * neither key set the result is 25, the fallback read below, and a nonzero userAge that is
     * already stored is never overwritten.
     */
    private void checkAgeField() {
        if(TextUtils.isEmpty(Prefs.getString("userKey", null))){
            return;
        }
        int userCurrentAge = Prefs.getInt("userCurrentAge", 25);
        int userAge = Prefs.getInt("userAge", 0);
        if (userAge == 0) {
            Prefs.putInt("userAge", userCurrentAge);
        }
    }

    /**
     * Schedules the profile-information refresh job for a signed-in user when its flag is unset.
     * The flag is written right after scheduling, so later launches skip the job.
     */
    private void checkNewUpdateOldChats(){
        if(!TextUtils.isEmpty(Prefs.getString("userKey", null))){
            if(!Prefs.getBoolean("checkForNewUpdateProfileInformation3", false)){
                WorkLauncher.scheduleCheckNewUpdateProfileInformation();
                Prefs.putBoolean("checkForNewUpdateProfileInformation3", true);
            }
        }
    }

    /**
     * Sets the daily chat and game allowances by tier and refills the remaining counters when the
     * daily reset is due. Subscribers get 30 chats and 50 games, verified non-subscribers 10 and
     * 15, everyone else 5 and 10. It runs from onCreate via sign-in, from the user key event and
     * from every onResume, so a tier change updates the totals at once while the remaining counts
     * change only on first run or at a reset.
     */
    private void checkDailyBreak() {
        if(TextUtils.isEmpty(Prefs.getString("userKey", null))){
            return;
        }
        boolean userSubscriptionActive = Prefs.getBoolean("userSubscriptionActive", false);
        int userProfileVerified = Prefs.getInt("userProfileVerified", 0);

        int dailyChats;
        int dailyGames;
        if (userSubscriptionActive) {
            dailyChats = 30;
            dailyGames = 50;

        } else {

            // Default chat count for non-subscribers; the unverified branch below lowers it to 5
            // together with 10 games.
            dailyChats = 10;

            if (userProfileVerified == 1) {
                dailyGames = 15;
            } else {
                dailyChats = 5;
                dailyGames = 10;
            }
        }


        // First run only: the remaining counters are seeded so a new user starts with a full
        // allowance before the reset check below is ever consulted.
        if (!Prefs.getBoolean("userFreeDailyBreakFirstTime", false)) {
            Prefs.putInt("userFreeDailyChatsLeft", dailyChats);
            Prefs.putInt("userFreeDailyGamesLeft", dailyGames);
            Prefs.putBoolean("userFreeDailyBreakFirstTime", true);
        }
        // The totals are rewritten on each call so they always follow the current tier, even
        // between resets.
        Prefs.putInt("userFreeDailyChats", dailyChats);
        Prefs.putInt("userFreeDailyGames", dailyGames);

        // At a reset the rewarded-use markers are removed as well, so rewarded refills become
        // available again for the new day.
        if (checkForReset()) {
            Prefs.putInt("userFreeDailyChatsLeft", dailyChats);
            Prefs.putInt("userFreeDailyGamesLeft", dailyGames);
            Prefs.remove("userFreeDailyChatsRewardedUsed");
            Prefs.remove("userFreeDailyGamesRewardedUsed");
        }
    }

    /**
     * Returns true once per local calendar day. The stored value is the next local midnight in
     * epoch milliseconds; when the current time reaches it, the value moves to the following
     * midnight. Example: the stored value is today's 00:00 and it is now 15:00, so the check
     * returns true and stores tomorrow's 00:00, and any later call today returns false. With
     * nothing stored (0) the first call always returns true.
     */
    private boolean checkForReset() {

        ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault());

        // The next midnight is computed in the system default zone, so a change of device time
        // zone shifts when the following reset becomes due.
        LocalDate tomorrow = now.toLocalDate().plusDays(1);

        ZonedDateTime startOfTomorrow = LocalDateTime
                .of(tomorrow, LocalTime.MIN)
                .atZone(ZoneId.systemDefault());

        long currentDateTime = now.toInstant().toEpochMilli();
        long resetTime = Prefs.getLong("userFreeDailyResetTime", 0L);
        if (currentDateTime >= resetTime) {
            Prefs.putLong("userFreeDailyResetTime", startOfTomorrow.toInstant().toEpochMilli());
            return true;
        }
        return false;
    }

    /**
     * Shows at most one follow prompt per launch, and each prompt once at most. The first launch
     * records the install time in Prefs. From 3 days after install, the prompt for an installed
     * app is preferred; later launches can then show the other prompt, the Twitter one only from
     * 10 days after install.
     */
    private void checkSocialMedia() {
        long userInstallationDate = Prefs.getLong("installationDateKey3", 0);
        long timestampNow = AndroidUtilities.getCurrentTime();
        int userLaunchCount = Prefs.getInt("followSocialMediaLaunchCount3", 0);
        boolean daysSinceInstallation = false;
        boolean daysSinceInstallation2 = false;
        // A launch count of 0 marks the first run, so the install time is recorded then. The count
        // is saved incremented on every call, so this branch runs only once.
        if (userLaunchCount == 0) {
            userInstallationDate = AndroidUtilities.getCurrentTime();
            Prefs.putLong("installationDateKey3", userInstallationDate);
        }
        Prefs.putInt("followSocialMediaLaunchCount3", ++userLaunchCount);
        // 0 means neither app is installed, 1 the Instagram app, 2 the Twitter app. Instagram is
        // checked first, so it wins when both are installed.
        int socialType = 0;
        if (isPackageInstalled("com.instagram.android")) {
            socialType = 1;
        } else if (isPackageInstalled("com.twitter.android")) {
            socialType = 2;
        }
        // Both values are the inverse of the stored flags: true means that prompt has not been
        // shown yet.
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
        // Before 3 days nothing is shown. From then on, the prompt for the installed app comes
        // first, and every branch that shows a prompt returns, so a launch never shows two.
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

            // With the Instagram prompt already used, the Twitter prompt waits until 10 days after
            // install; until then, or once it has been shown, this launch shows nothing.
            if (!userFollowInstagram) {
                if (userFollowTwitter && daysSinceInstallation2) {
                    showFollowTwitter();
                    Prefs.putBoolean("firstTimeFollowTwitter3", true);
                    return;
                }
                return;
            }
            // Reached when the Instagram prompt is unused and no installed app was matched above,
            // for example neither app installed at day 3. The Instagram prompt is shown;
            // openInstagram falls back to the web page when the app is missing.
            showFollowInstagram();
            Prefs.putBoolean("firstTimeFollowInstagram3", true);
        }
    }

    /**
     * Reconciles the locally stored subscription with its source. When no subscription is stored,
     * or the stored start value is at or above the fixed threshold, the purchases SDK is asked for
     * the active subscriptions at most once per 24 hours. Otherwise the stored status and end time
     * decide whether the subscription job is scheduled as active or the local state is cleared.
     */
    private void checkSubscriptionStatus() {
        int userSubscriptionTimeStart = Prefs.getInt("userSubscriptionTimeStart", 0);
        boolean userSubscriptionActive = Prefs.getBoolean("userSubscriptionActive", false);

        // The timeout key holds the earliest time for the next remote check. It is written only on
        // a successful answer, so an error leaves it unchanged and the next launch tries again.
        if(!userSubscriptionActive || userSubscriptionTimeStart >= 1694700511){
            if (Prefs.getLong("preferencesSubscriptionLoadedTimeOut2", 0) > AndroidUtilities.getCurrentTime()){
                return;
            }
            // The SDK call is started from the global queue; the only UI work, the success event,
            // is posted back to the UI thread at the end.
            Utilities.globalQueue.postRunnable(() -> {
                Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
                    @Override
                    public void onError(@NonNull PurchasesError error) {
                        Log.d(TAG, "subscriptions error = " + error.getMessage());
                    }
                    @Override
                    public void onReceived(@NonNull CustomerInfo customerInfo) {
                        Prefs.putLong("preferencesSubscriptionLoadedTimeOut2", AndroidUtilities.getCurrentTime() + 86_400_000L); //24h
                        Set<String> lsActiveSubscriptionList = customerInfo.getActiveSubscriptions();
                        ArrayList<String> realActiveSubscriptionList = new ArrayList<String>(lsActiveSubscriptionList);
                        // An empty set means no subscription is active any more: the local flags
                        // are cleared and the subscription job is scheduled with 0.
                        if(realActiveSubscriptionList.size() == 0){
                            Log.d(TAG, "SUB NO LONGER ACTIVE");
                            Prefs.remove("userSubscriptionActive");
                            Prefs.remove("userSubscriptionStatus");
                            Prefs.remove("userSubscriptionMonths");
                            WorkLauncher.scheduleSubscriptionJob(0);
                            return;
                        }

                        // Only the first entry of the list copied from the set decides the months
                        // value.
                        final String productId = realActiveSubscriptionList.get(0);
                        int months;
                        // Maps product ids to the stored months value exactly as written: the
                        // 3-months id stores 12, the 6-months id 24, the weekly id 1 and any other
                        // id 4.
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
                        // This activity observes the event and hides the banner in response; other
                        // observers may also act on it.
                        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localSubscriptionSuccess));
                    }
                });
            });
            return;
        }

        // Stored-subscription path: all four values must be present and valid, otherwise the local
        // subscription data is cleared below.
        int userSubscriptionStatus = Prefs.getInt("userSubscriptionStatus", -1);
        int userSubscriptionTimeEnd = Prefs.getInt("userSubscriptionTimeEnd", 0);
        int userSubscriptionTimeDelivery = Prefs.getInt("userSubscriptionTimeDelivery", 0);
        int userSubscriptionMonths = Prefs.getInt("userSubscriptionMonths", 0);

        // A negative status, or a zero end time, delivery time or months value, counts as
        // incomplete data.
        if(userSubscriptionStatus < 0 || userSubscriptionTimeEnd == 0 || userSubscriptionTimeDelivery == 0 || userSubscriptionMonths == 0){
            Prefs.remove("userSubscriptionActive");
            Prefs.remove("userSubscriptionMonths");
            Prefs.remove("userSubscriptionTimeEnd");
            Prefs.remove("userSubscriptionTimeDelivery");
            // The inactive job is scheduled only while the server-not-active marker reads 0 or is
            // unset.
            if(Prefs.getInt("userSubscriptionUpdateServerNotActive", 0) == 0){
                WorkLauncher.scheduleSubscriptionJob(0);
            }
            return;
        }

        // Stored times are in seconds, so the current milliseconds are divided by 1000 before the
        // comparison.
        int timeNow = (int) (AndroidUtilities.getCurrentTime() / 1000);
        // Status 0 with an end time still ahead reschedules the active job. An end time in the
        // past clears the local data, and the server job is told only when status is 1. A future
        // end time with a status other than 0, or an end time equal to now, changes nothing.
        if(userSubscriptionTimeEnd > timeNow && userSubscriptionStatus == 0){
            //subscription still active.
            WorkLauncher.scheduleSubscriptionJob(1, userSubscriptionTimeEnd, userSubscriptionMonths);
        }else if(timeNow > userSubscriptionTimeEnd){
            //subscription no longer active.
            Prefs.remove("userSubscriptionActive");
            Prefs.remove("userSubscriptionMonths");
            Prefs.remove("userSubscriptionTimeEnd");
            Prefs.remove("userSubscriptionTimeDelivery");

            if(userSubscriptionStatus == 1){
                WorkLauncher.scheduleSubscriptionJob(0);
            }
        }

    }


    /**
     * Tab 3 holds the chats. The count is passed to the tab as is; a missing tab is skipped.
     */
    private void addChatBadge(int messageCounter) {
        BottomBarTab tab = mBottomBar.getItem(3);
        if (tab != null)
            tab.setUnreadCount(messageCounter);
    }

    /**
     * Clears the chat count on tab 3 and its stored counter. For profile type 1 with unread
     * archived chats, it also asks the chat list to refresh its archived section.
     */
    private void clearChatBadge() {
        BottomBarTab tab = mBottomBar.getItem(3);
        if (tab != null)
            tab.setUnreadCount(0);
        Prefs.remove("userBadgeChatCounter");
        if (Prefs.getInt("userProfileType", 0) == 1) {
            if (helper.getAllArchivedUnReadChatObjects().size() > 0) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentArchivedChatsUpdated);
            }
        }
    }

    /**
     * Tab 4 holds the games; the unread count is set on the tab as is and also logged.
     */
    private void addTordBadge(int messageCounter) {
        BottomBarTab tab = mBottomBar.getItem(4);
        Log.d(TAG, "add counter == " + messageCounter);
        if (tab != null)
            tab.setUnreadCount(messageCounter);
    }


    /**
     * Clears the game count on tab 4 and removes its stored counter.
     */
    private void clearTordBadge() {
        BottomBarTab tab = mBottomBar.getItem(4);
        if (tab != null)
            tab.setUnreadCount(0);
        Prefs.remove("userBadgeTordCounter");
    }

    /**
     * The match badge is a status mark rather than a count; the value goes to the tab's
     * setMatchActive unchanged.
     */
    private void addMatchBadge(int matchStatus) {
        BottomBarTab tab = mBottomBar.getItem(2);
        if (tab != null)
            tab.setMatchActive(matchStatus);
    }

    /**
     * Removing the stored flag keeps updateMatchBadge from restoring the mark on the next create.
     */
    private void clearMatchBadge() {
        BottomBarTab tab = mBottomBar.getItem(2);
        if (tab != null)
            tab.setMatchNotActive();
        Prefs.remove("matchStatusNotificationTab");
    }


    private void deleteContentFromPaidProfileType() {
        // Deletes all chats and games together with their media and notifications.
        NotificationManager systemService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The argument true is passed to getChatObjects as is. Each chat row found is cleared
        // locally, and its partner account id is collected for one batched server delete after the
        // loop.
        List<ChatObject> realChatObjects = SqlHelper.getInstance(this).getChatObjects(true);
        List<Integer> realUserDeleteIds = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < realChatObjects.size(); i++) {
            ChatObject chatObject = realChatObjects.get(i);
            if (chatObject == null) {
                continue;
            }

            // Chat notifications are keyed by the partner's account id, so cancelling that id
            // removes the chat's notification.
            realUserDeleteIds.add(chatObject.getAccountId());
            if (systemService != null) {
                systemService.cancel(chatObject.getAccountId());
            }
            // Media files are deleted from storage before their rows, and the image memory cache
            // is cleared after each chat that had media so no deleted picture is served from
            // memory.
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
            // Per chat, the local rows removed are push messages, messages, the chat itself and
            // the super-likes sent by this user; the notification channels for that account go
            // last.
            helper.deletePushMessages(chatObject.getAccountId());
            helper.deleteAllChatMessages(chatObject.getAccountId());
            helper.deleteChatObject(chatObject.getAccountId());
            helper.deleteSuperLikedByYou(chatObject.getAccountId());
            AndroidUtilities.deleteAllNotificationChannel(chatObject.getAccountId());
        }

        // Joins the ids with commas and no trailing comma. Example: ids 4, 9, 12 append "4," then
        // "9," then "12", giving "4,9,12"; a single id 4 gives "4".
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
        // The batched server delete is scheduled only when at least one chat was found, so an
        // empty string is never sent.
        if (realUserDeleteIds.size() > 0) {
            WorkLauncher.scheduleAllDeleteChat(builder.toString());
        }

        // Game rows are removed one by one after their notifications are cancelled; unlike chats,
        // no server job is scheduled for them here.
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

                // The refund notification ids are cancelled as well before the game row is
                // deleted.
                systemService.cancel(object.getTordRefundingNotification());
                systemService.cancel(object.getTordRefundedNotification());
            }
            helper.deleteTordObject(object.getGameId());
        }
    }


    /**
     * Returns true when Play services are ready. A problem the user can fix shows the services'
     * own dialog with request code 9000. Any other problem shows a toast and finishes the activity
     * 2000 ms later. onCreate stops its setup on false, and initPlayServices records status 3.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        9000).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                Toast.makeText(getApplicationContext(), R.string.into_toast_device_not_supported, Toast.LENGTH_SHORT).show();
                // The toast is shown first and the activity finishes 2000 ms later through the
                // application handler.
                DareApp.applicationHandler.postDelayed(this::finish, 2000);
            }
            return false;
        }
        return true;
    }

    /**
     * One-time migration: forces the priority choice to 2 whatever was stored, then marks it done,
     * so any later choice by the user is kept on the next launches.
     */
    private void checkNotificationPriority() {
        if (!Prefs.getBoolean("preferencePriorityChoiceFirstTime", false)) {
            if (Prefs.getInt("preferencePriorityChoice", 2) != 2) {
                Prefs.putInt("preferencePriorityChoice", 2);
            }
            Prefs.putBoolean("preferencePriorityChoiceFirstTime", true);
        }
    }

    /**
     * Checks whether device location settings allow a high-accuracy request every 10 s (fastest 1
     * s). If the settings can be fixed, the system dialog starts with request code 1001, and
     * onActivityResult posts location enabled or disabled to the nearby list. Other failure codes,
     * and already satisfied settings, cause no action.
     */
    private void displayLocationSettingsRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow asks the settings dialog to appear even when the user declined it before.
        builder.setAlwaysShow(true);

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws ApiException when the settings are not met; a satisfied
                    // result needs no further action.
                    LocationSettingsResponse response = task.getResult(ApiException.class);

                } catch (ApiException e) {
                    switch (e.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // For the resolution-required status the location library delivers
                                // a ResolvableApiException, so the cast holds for this case.
                                ResolvableApiException resolvableApiException = (ResolvableApiException) e;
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

    /**
     * A runtime notification permission exists only from Android 13 (API 33). The permissions
     * library's dispatcher asks for it and calls requestNotificationPermission when it is granted.
     */
    private void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MainActivityPermissionsDispatcher.requestNotificationPermissionWithPermissionCheck(MainActivity.this);
        }
    }

    /**
     * Moves stored gender 5 to 1 and schedules the matching server update. After the change the
     * stored gender is no longer 5, so the block does not run again on later launches.
     */
    private void checkAndChangeGender() {
        if (Prefs.getInt("userGender", 0) == 5) {
            if (!Prefs.getBoolean("changeGenderCheckRunOneTime", false)) {
                WorkLauncher.scheduleUpdateEditInfoRemoveCrossDresser();
                Prefs.putInt("userGender", 1);
            }
        }
    }


    /**
     * Sets the ads-approved flag on every create. Together with the consent flag it gates the
     * banner and interstitial loads and the banner pause, resume and destroy calls; showRewardedAd
     * checks this flag alone.
     */
    private void approveAds(){
        Prefs.putBoolean("userAdsApproved", true);
    }


    /**
     * Seeds the free counters once each: 5 vibes, 3 undo swipes and 2 likes. Every counter has its
     * own done flag and is seeded independently of the others.
     */
    private void firstTimeMask() {
        if (!Prefs.getBoolean("userFreeVibesCounterFirstTimes10", false)) {
            Prefs.putInt("userFreeVibesCounter", 5);
            Prefs.putBoolean("userFreeVibesCounterFirstTimes10", true);
        }
        if (!Prefs.getBoolean("userFreeUndoSwipesCounterFirstTimes10", false)) {
            Prefs.putInt("userFreeUndoSwipesCounter", 3);
            Prefs.putBoolean("userFreeUndoSwipesCounterFirstTimes10", true);
        }
        if (!Prefs.getBoolean("userFreeLikeCounterFirstTimes10", false)) {
            Prefs.putInt("userFreeLikeCounter", 2);
            Prefs.putBoolean("userFreeLikeCounterFirstTimes10", true);
        }
    }

    /**
     * Schedules the power fix job for signed-in users until fixedPowerProblems reads 1; this
     * method does not write that value itself.
     */
    private void fixAllPowerProblems() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            return;
        }
        if (Prefs.getInt("fixedPowerProblems", 0) == 1) {
            return;
        }
        WorkLauncher.scheduleFixAllPowerProblems();
    }

    /**
     * Parses a yyyy-MM-dd birth date and returns whole years. 0 means the date could not be
     * parsed, and the caller then stores nothing. One year is taken off when today's day of the
     * year is smaller than the birth day of the year. Example: a year difference of 24, today at
     * day 60 and the birth at day 170 gives 23.
     */
    private int getAge(String datet) {
        int year_diff = 0;
        Date date = null;
        @SuppressLint("SimpleDateFormat") DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(datet);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure leaves date null, and 0 is returned as the no-age value.
        if (date == null) return 0;

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.setTime(date);
        dob.set(dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));

        year_diff = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            year_diff--;
        }
        return year_diff;
    }

    /**
     * Posts to the UI thread so it can be called from handler and SDK callbacks; a missing dialog
     * is skipped.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Runs once per install. On three manufacturers' phones it points the intent at their
     * auto-start settings screen and, when that screen resolves, offers a dialog whose button
     * opens it. The done flag is written even when nothing resolves, so every device is checked
     * only once.
     */
    private void initCheckForDevices() {
        if (Prefs.getBoolean("userCheckForDevices", false)) {
            return;
        }
        try {
            Intent intent = new Intent();
            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            }
            // The dialog is built only when at least one activity resolves the intent.
            final int hasIntent = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
            if (hasIntent > 0) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());
                builder.setCancelable(false);
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view, null);
                builder.setView(view);
                ((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(getString(R.string.into_alert_default_auto_start));
                ((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(getString(R.string.into_alert_default_desc_auto_start));
                builder.setPositiveButton(R.string.settings, (dialog, which) -> {
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
                final Dialog dialog = builder.create();
                dialog.show();
                // Button text size: 14 dp, or 15 with large text; both tablet options use 17, or
                // 18 with large text.
                float value = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
                if (AndroidUtilities.getTabletOption() == 1) {
                    value = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
                } else if (AndroidUtilities.getTabletOption() == 2) {
                    value = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
                }
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }
            // Written after the optional dialog, so an exception before this point, recorded
            // below, leaves the check to run again on the next launch.
            Prefs.putBoolean("userCheckForDevices", true);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One-time: asks the chat and game lists to reload, then marks the step done.
     */
    private void initCompletedGone() {
        if (Prefs.getBoolean("userCompletedGoneFirstTime", false)) {
            return;
        }
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordList);
        Prefs.putBoolean("userCompletedGoneFirstTime", true);
    }

    /**
     * Runs the ads consent flow for signed-in users and starts the ads SDK once consent allows
     * requests. The check after gatherConsent covers consent given in an earlier session, so ads
     * can start without waiting for the callback. initializeMobileAdsSdk runs its body only once,
     * so reaching it from both paths loads ads one time.
     */
    private void initConsent() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            return;
        }
        // google mobile ads sdk consent
        (googleMobileAdsConsentManager = new GoogleMobileAdsConsentManager(this)).gatherConsent(consentError -> {
            // A consent error is only logged; the canRequestAds check below still decides what
            // happens.
            if (consentError != null) {
                // Consent not obtained in current session.
                Log.w(TAG, String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
            }

            if (googleMobileAdsConsentManager.canRequestAds()) {
                initializeMobileAdsSdk();
            } else {
                // Without consent the consent flag is stored as false and the banner hidden;
                // loadBannerAd, loadFullAds and the lifecycle banner calls all read this flag.
                Prefs.putBoolean("userAdsConsentApproved", false);
                if (mAdView != null) {
                    mAdView.setVisibility(View.GONE);
                }
            }
            // Stores whether the consent manager reports that a privacy options entry is required.
            Prefs.putBoolean("userAdsPrivacyRequired", googleMobileAdsConsentManager.isPrivacyOptionsRequired());
        });
        // Runs at once, before the callback, using consent already stored from an earlier session.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            initializeMobileAdsSdk();
        } else {
            Prefs.putBoolean("userAdsConsentApproved", false);
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the one-step spotlight on the cards tab, then hands off to the cards fragment's own
     * tour. It runs only while the tab root is not covered by a deeper child and tab 0 is still
     * selected; the same checks repeat when the spotlight ends, because the user may have moved on
     * meanwhile. The flag is written before showing, so the tour is offered once even if it is
     * dismissed.
     */
    private void initHelpTabs1() {
        if (mFragments[0].getChildFragmentManager().getBackStackEntryCount() > 1) {
            return;
        }
        if (mBottomBar.getCurrentItemPosition() != 0) {
            return;
        }
        // Written before the spotlight shows, so a dismissed or interrupted tour is not offered
        // again.
        Prefs.putBoolean("userHelpCardsFirstTime", true);
        SimpleTarget firstTarget = new SimpleTarget.Builder(this)
                .setPoint(mBottomBar.getItem(0))
                .setTitle(getString(R.string.into_help_cards_title))
                .setDescription(getString(R.string.into_help_cards_desc))
                .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                    @Override
                    public void onStarted(SimpleTarget target) {
                    }

                    @Override
                    public void onEnded(SimpleTarget target) {

                    }
                })
                .build();

        // mSpotLight is replaced on each tour; the close-targets event finishes whichever
        // spotlight is current.
        mSpotLight = Spotlight.with(this)
                .setTargets(firstTarget)
                .setOverlayColor(ContextCompat.getColor(this, R.color.background));
        mSpotLight.start();

        // The ended listener reruns both checks before posting the fragment's own tour, since the
        // tab or back stack may have changed while the overlay was shown.
        mSpotLight.setOnSpotlightEndedListener(() -> {
            if (mFragments[0].getChildFragmentManager().getBackStackEntryCount() > 1) {
                return;
            }
            if (mBottomBar.getCurrentItemPosition() != 0) {
                return;
            }
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentStartHelpTour);
        });
    }

    /**
     * Same flow as the cards tour for the discover tab at position 1, ending with the discover
     * fragment's own tour event.
     */
    private void initHelpTabs2() {
        if (mFragments[1].getChildFragmentManager().getBackStackEntryCount() > 1) {
            return;
        }
        if (mBottomBar.getCurrentItemPosition() != 1) {
            return;
        }
        Prefs.putBoolean("userHelpDiscoverFirstTime", true);
        SimpleTarget firstTarget = new SimpleTarget.Builder(this)
                .setPoint(mBottomBar.getItem(1))
                .setTitle(getString(R.string.into_help_discover_title))
                .setDescription(getString(R.string.into_help_discover_desc))
                .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                    @Override
                    public void onStarted(SimpleTarget target) {
                    }

                    @Override
                    public void onEnded(SimpleTarget target) {

                    }
                })
                .build();

        mSpotLight = Spotlight.with(this)
                .setTargets(firstTarget)
                .setOverlayColor(ContextCompat.getColor(this, R.color.background));
        mSpotLight.start();

        mSpotLight.setOnSpotlightEndedListener(() -> {
            if (mFragments[1].getChildFragmentManager().getBackStackEntryCount() > 1) {
                return;
            }
            if (mBottomBar.getCurrentItemPosition() != 1) {
                return;
            }
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.discoverFragmentStartHelpTour);
        });
    }

    /**
     * Same flow for the matches tab at position 2; MyHandler calls it for message 4.
     */
    private void initHelpTabs3() {
        if (mFragments[2].getChildFragmentManager().getBackStackEntryCount() > 1) {
            return;
        }
        if (mBottomBar.getCurrentItemPosition() != 2) {
            return;
        }
        Prefs.putBoolean("userHelpMatchesFirstTime", true);
        SimpleTarget firstTarget = new SimpleTarget.Builder(this)
                .setPoint(mBottomBar.getItem(2))
                .setTitle(getString(R.string.into_help_matches_title))
                .setDescription(getString(R.string.into_help_matches_desc))
                .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                    @Override
                    public void onStarted(SimpleTarget target) {
                    }

                    @Override
                    public void onEnded(SimpleTarget target) {

                    }
                })
                .build();

        mSpotLight = Spotlight.with(this)
                .setTargets(firstTarget)
                .setOverlayColor(ContextCompat.getColor(this, R.color.background));
        mSpotLight.start();

        mSpotLight.setOnSpotlightEndedListener(() -> {
            if (mFragments[2].getChildFragmentManager().getBackStackEntryCount() > 1) {
                return;
            }
            if (mBottomBar.getCurrentItemPosition() != 2) {
                return;
            }
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchingFragmentStartHelpTour);
        });
    }

    /**
     * Same flow for the chats tab at position 3; MyHandler calls it for message 3.
     */
    private void initHelpTabs4() {
        if (mFragments[3].getChildFragmentManager().getBackStackEntryCount() > 1) {
            return;
        }
        if (mBottomBar.getCurrentItemPosition() != 3) {
            return;
        }
        Prefs.putBoolean("userHelpChatFirstTime", true);
        SimpleTarget firstTarget = new SimpleTarget.Builder(this)
                .setPoint(mBottomBar.getItem(3))
                .setTitle(getString(R.string.into_help_chat_title))
                .setDescription(getString(R.string.into_help_chat_desc))
                .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                    @Override
                    public void onStarted(SimpleTarget target) {
                    }

                    @Override
                    public void onEnded(SimpleTarget target) {

                    }
                })
                .build();

        mSpotLight = Spotlight.with(this)
                .setTargets(firstTarget)
                .setOverlayColor(ContextCompat.getColor(this, R.color.background));
        mSpotLight.start();

        mSpotLight.setOnSpotlightEndedListener(() -> {
            if (mFragments[3].getChildFragmentManager().getBackStackEntryCount() > 1) {
                return;
            }
            if (mBottomBar.getCurrentItemPosition() != 3) {
                return;
            }
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentStartHelpTour);
        });
    }

    /**
     * Same flow for the games tab at position 4, reached through message 5.
     */
    private void initHelpTabs5() {
        if (mFragments[4].getChildFragmentManager().getBackStackEntryCount() > 1) {
            return;
        }
        if (mBottomBar.getCurrentItemPosition() != 4) {
            return;
        }
        Prefs.putBoolean("userHelpTordFirstTime", true);
        SimpleTarget firstTarget = new SimpleTarget.Builder(this)
                .setPoint(mBottomBar.getItem(4))
                .setTitle(getString(R.string.into_help_tord_title))
                .setDescription(getString(R.string.into_help_tord_desc))
                .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                    @Override
                    public void onStarted(SimpleTarget target) {
                    }

                    @Override
                    public void onEnded(SimpleTarget target) {

                    }
                })
                .build();

        mSpotLight = Spotlight.with(this)
                .setTargets(firstTarget)
                .setOverlayColor(ContextCompat.getColor(this, R.color.background));
        mSpotLight.start();

        mSpotLight.setOnSpotlightEndedListener(() -> {
            if (mFragments[4].getChildFragmentManager().getBackStackEntryCount() > 1) {
                return;
            }
            if (mBottomBar.getCurrentItemPosition() != 4) {
                return;
            }
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentStartHelpTour);
        });
    }

    /**
     * For signed-in users, one second later on the UI thread: verifies Play services, then
     * requests the messaging token from the global queue. pushStringStatus records 3 when services
     * are missing and 2 when the token request fails; a non-empty token is saved and handed to the
     * GCM job.
     */
    private void initPlayServices() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            return;
        }
        AndroidUtilities.runOnUIThread(() -> {
            if (!checkPlayServices()) {
                if (BuildVars.LOGS_ENABLED) {
                    FileLog.d("No valid Google Play Services APK found.");
                }
                // Status 3 marks missing Play services; the token request is skipped entirely.
                Prefs.putInt("pushStringStatus", 3);
                return;
            }
            String regId = Prefs.getString("pushString", null);
            if (!TextUtils.isEmpty(regId)) {
                if (BuildVars.DEBUG_PRIVATE_VERSION && BuildVars.LOGS_ENABLED) {
                    FileLog.d("GCM regId = " + regId);
                }
            } else if (BuildVars.LOGS_ENABLED) {
                FileLog.d("GCM Registration not found.");
            }
            // Only the token request starts from the global queue; its completion listener runs on
            // the main thread, the task library's default.
            Utilities.globalQueue.postRunnable(() -> {
                try {
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(task ->  {
                                if (!task.isSuccessful()) {
                                    if (BuildVars.LOGS_ENABLED) {
                                        FileLog.d("Failed to get regid");
                                    }
                                    // Status 2 marks a failed token request; any earlier saved
                                    // token stays stored.
                                    Prefs.putInt("pushStringStatus", 2);
                                    return;
                                }
                                String token = task.getResult();
                                if (!TextUtils.isEmpty(token)) {
                                    Prefs.putString("pushString", token);
                                    // The user key is read again at completion time, so a sign-out
                                    // during the request stops the upload while the token is still
                                    // saved.
                                    if (!TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                                        WorkLauncher.scheduleGcmJob(token);
                                    }
                                }
                            });
                } catch (Throwable e) {
                    FileLog.e(e);
                }
            });
        }, 1000);
    }

    /**
     * Runs once: maps the lowercased country code of the default locale to a language choice: de
     * 4, nl 5, fr 3, es 2, en 1. A country with no case, or an empty code, leaves the setting as
     * it was, and the done flag is written either way.
     */
    private void initPrefLanguage() {
        if (Prefs.getBoolean("firstTimePreferLanguage", false)) {
            return;
        }
        String lang = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(lang)) {
            switch (lang.toLowerCase()) {
                case "de":
                    Prefs.putInt("preferenceLanguage", 4);
                    break;
                case "nl":
                    Prefs.putInt("preferenceLanguage", 5);
                    break;
                case "fr":
                    Prefs.putInt("preferenceLanguage", 3);
                    break;
                case "es":
                    Prefs.putInt("preferenceLanguage", 2);
                    break;
                case "en":
                    Prefs.putInt("preferenceLanguage", 1);
                    break;
            }
        }
        Prefs.putBoolean("firstTimePreferLanguage", true);
    }

    /**
     * Builds the one non-cancelable progress dialog that the show and hide helpers reuse. The
     * style follows the large-text setting, and both tablet options share the tablet_1 styles.
     */
    private void initProgressDialog() {
        int theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large : R.style.into_progress_style;
        if (AndroidUtilities.getTabletOption() == 1) {
            theme = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1 : R.style.into_progress_style_large_tablet_1;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            theme = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1 : R.style.into_progress_style_large_tablet_1;
        }
        mProgressDialog = new ProgressDialog(this, theme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_processing));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Records this launch with the rating helper, then lets the helper decide whether the rating
     * dialog appears now.
     */
    private void initRate() {
        AppRate.with(this).monitor();
        /* Show the rate dialog if the app meets the conditions*/
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Logs the purchases SDK in with the numeric account id once. It is skipped while the account
     * id is 0. The flag is set only in the success callback, so an error leads to another attempt
     * on the next create or sign-in.
     */
    private void initSubscriptionAppId() {
        if (Prefs.getInt("accountId", 0) == 0) {
            return;
        }
        if (Prefs.getBoolean("userAccountIdRevenueCatRegistered", false)) {
            return;
        }
        Utilities.globalQueue.postRunnable(() -> {
            Purchases.getSharedInstance().logIn(String.valueOf(Prefs.getInt("accountId", 0)), new LogInCallback() {
                @Override
                public void onError(PurchasesError error) {

                }

                @Override
                public void onReceived(CustomerInfo customerInfo, boolean created) {
                    Prefs.putBoolean("userAccountIdRevenueCatRegistered", true);
                }
            });
        });
    }

    /**
     * One-time favorites refresh job for signed-in users; the flag is written right after
     * scheduling.
     */
    private void initUpdateFavoritesInformation() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            return;
        }
        if (Prefs.getBoolean("favoriteFragmentRetrieveProfileInformation", false)) {
            return;
        }
        WorkLauncher.scheduleUpdateFavoriteProfileInformation();
        Prefs.putBoolean("favoriteFragmentRetrieveProfileInformation", true);
    }


    /**
     * Builds the screen: handler, banner view, event observers, bottom bar tabs and their
     * listener, the five tab roots and the first-launch checks. It must run before anything that
     * uses mBottomBar, mFragments or mHandler, which is why onCreate calls it right after the Play
     * services check.
     */
    private void initViews() {
        // MyHandler holds this activity weakly, so its delayed tours and timeouts never keep a
        // finished activity alive.
        mHandler = new MyHandler(this);
        mAdView = findViewById(R.id.adView);
        mBottomBar = findViewById(R.id.into_bottom_tabs);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Started here and stopped in onDestroy.
        MediaController.getInstance().startMediaObserver();
        // These events reach didReceivedNotification; onDestroy removes the observers again.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.showRegisterDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.showPremiumDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.showEarningsDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.showPowerDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.showMaskVibeExplainDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.didSetPasscode);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityMatchDeleteOptionOpen);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityPopBackToCardsFragment);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityMatchTabUpdateBadge);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityBuyCleanSlate);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityShowVerifiedDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityCloseExplainTargets);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityShowSuperLikeDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityShowEnableLocationDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityCardsShowMatchDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityShowFullScreenAd);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityEarnCreditsWatchAd);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityStartOverviewDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityAdsPrivacy);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityShowDiscoverFilterDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityShowAchievementsDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityUpdatePassCodeSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityUpdatePassCodeFromChatSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityChatTabUpdateBadge);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityTordTabUpdateBadge);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityClearChatTabUpdateBadge);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityClearTordTabUpdateBadge);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityFindPeopleToChatWith);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityUpdateTabChatFragment);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityUpdateTabDareFragment);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityUpdateTabProfileFragment);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityChangeStatusBarColor);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityShowBottomBar);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityHideBottomBar);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityBuyCoins);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityBuyRewinds);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityBuyLikes);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityBuyBoosts);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityBuyPowerPackage);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityBuyMysteryPackage);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityHideProgressBar);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityPopBackToProfileFragment);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateSmallProfileImageInApp);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityShowBoostDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityRemoveChatNotifications);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityShowReportDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityShowReportPaidDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityCloseOtherAppActivities);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityShowPaidDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityChatDeleteOptionOpen);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityTordDeleteOptionOpen);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityShowEditHeightDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.showCleanSlateDialog);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityLaunchGooglePlay);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityTordExpandButtonState);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainActivityBuyPromotion);

        // Flyme devices report a wrong display height; correct it from the measured root view.
        try {
            // Build strings can be null, so they are replaced by empty strings before lowercasing
            // and matching.
            final String display = Build.DISPLAY;
            final String user = Build.USER;
            final String osName = display != null ? display.toLowerCase() : "";
            final String osUser = user != null ? user.toLowerCase() : "";
            if (BuildVars.LOGS_ENABLED) {
                FileLog.d("OS name " + osName + " " + osUser);
            }
            if (osName.contains("flyme") || osUser.contains("flyme")) {
                AndroidUtilities.incorrectDisplaySizeFix = true;
                final View mainView = getWindow().getDecorView().getRootView();
                mainView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener = () -> {
                    int height = mainView.getMeasuredHeight();
                    FileLog.d("height = " + height + " displayHeight = " + AndroidUtilities.displaySize.y);
                    // The candidate height is the root view height minus the status bar. It is
                    // kept only when it is above 100 dp, below the stored display height and
                    // within 100 dp of it. Example at 3x density: stored 2000 px, root 2040 px and
                    // status bar 80 px give 1960, which is kept since 1960 < 2000 and 1960 + 300 >
                    // 2000.
                    int newHeight = height - AndroidUtilities.statusBarHeight;
                    if (newHeight > AndroidUtilities.dp(100) && newHeight < AndroidUtilities.displaySize.y && newHeight + AndroidUtilities.dp(100) > AndroidUtilities.displaySize.y) {
                        AndroidUtilities.displaySize.y = newHeight;
                        if (BuildVars.LOGS_ENABLED) {
                            FileLog.d("fix display size y to " + AndroidUtilities.displaySize.y);
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(e);
        }


        // Tabs are added in position order, so the add order must match the mFragments indexes and
        // the positions the handlers use.
        mBottomBar.addItem(new BottomBarTab(getApplicationContext(), R.drawable.into_tab_cards, 0));
        mBottomBar.addItem(new BottomBarTab(getApplicationContext(), R.drawable.into_tab_discover, 0));
        mBottomBar.addItem(new BottomBarTab(getApplicationContext(), R.drawable.into_tab_likes, 1));
        mBottomBar.addItem(new BottomBarTab(getApplicationContext(), R.drawable.into_tab_chats, 0));
        mBottomBar.addItem(new BottomBarTab(getApplicationContext(), R.drawable.into_tab_dares, 0));

        // Tab positions: 0 cards, 1 discover, 2 matches, 3 chats, 4 dares.
        // Handler messages 1..5 show the help screens of cards, discover, chats, matches and dares.
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabReselected(int position) {
                // Reselecting a tab first pops its stack back to the root; only when the root's
                // list is already on top does it refresh that list and clear its badge.
                final SupportFragment currentFragment = mFragments[position];
                // Pop back to the root child of the tab when something is stacked above it.
                if (currentFragment.getChildFragmentManager().getBackStackEntryCount() > 1) {
                    if (currentFragment instanceof CardsBaseFragment) {
                        currentFragment.popToChild(CardsFragment.class, false);
                    } else if (currentFragment instanceof DiscoverBaseFragment) {
                        currentFragment.popToChild(DiscoverFragment.class, false);
                    } else if (currentFragment instanceof MatchBaseFragment) {
                        currentFragment.popToChild(MatchOverviewFragment.class, false);
                    } else if (currentFragment instanceof ChatBaseFragment) {
                        currentFragment.popToChild(ChatFragment.class, false);
                    } else if (currentFragment instanceof DaresBaseFragment) {
                        currentFragment.popToChild(TordFragment.class, false);
                    }
                    return;
                }

                // With at most one back stack entry the top child may still differ from the list
                // fragment; then the tab pops to the list, otherwise it refreshes.
                final ISupportFragment topChildFragment = currentFragment.getTopChildFragment();
                // The cards tab has no refresh step, only the pop to the cards list.
                if (currentFragment instanceof CardsBaseFragment && position == 0 && !(topChildFragment instanceof CardsFragment)) {
                    currentFragment.popToChild(CardsFragment.class, false);
                }
                if (currentFragment instanceof DiscoverBaseFragment) {
                    if (position == 1) {
                        if (!(topChildFragment instanceof DiscoverFragment)) {
                            currentFragment.popToChild(DiscoverFragment.class, false);
                        } else {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.discoverFragmentRefreshList);
                        }
                    }
                } else if (currentFragment instanceof MatchBaseFragment) {
                    if (position == 2) {
                        if (!(topChildFragment instanceof MatchFragment)) {
                            currentFragment.popToChild(MatchFragment.class, false);
                        } else {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentRefreshList);
                            clearMatchBadge();
                        }
                    }
                } else if (currentFragment instanceof ChatBaseFragment) {
                    if (position == 3) {
                        if (!(topChildFragment instanceof ChatFragment)) {
                            currentFragment.popToChild(ChatFragment.class, false);
                        } else {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
                            removeChatNotifications();
                            clearChatBadge();
                        }
                    }
                } else if (currentFragment instanceof DaresBaseFragment && position == 4) {
                    if (!(topChildFragment instanceof TordFragment)) {
                        currentFragment.popToChild(TordFragment.class, false);
                    } else {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordList);
                        clearTordBadge();
                    }
                }
            }

            @Override
            public void onTabSelected(int position, int prePosition) {
                Log.d(TAG, " Called");
                // The fragmentation library shows the new root and hides the previous one without
                // recreating either.
                showHideFragment(mFragments[position], mFragments[prePosition]);
                updateTabSelection(position);
                if (position == 2) {
                    clearMatchBadge();
                }
                if (position == 3) {
                    removeChatNotifications();
                    clearChatBadge();
                }
                if (position == 4) {
                    clearTordBadge();
                }

                // On the first visit to a tab whose tour is not yet done, the other pending tour
                // messages are removed and this tab's message is posted after 2 s. Switching to
                // another unseen tab cancels it, and the tour method rechecks the selected tab
                // when it fires.
                if (position == 0 && !Prefs.getBoolean("userHelpCardsFirstTime", false)) {
                    mHandler.removeMessages(2);
                    mHandler.removeMessages(3);
                    mHandler.removeMessages(5);
                    mHandler.removeMessages(4);
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessageDelayed(message, 2000L);
                }
                if (position == 1 && !Prefs.getBoolean("userHelpDiscoverFirstTime", false)) {
                    mHandler.removeMessages(1);
                    mHandler.removeMessages(3);
                    mHandler.removeMessages(5);
                    mHandler.removeMessages(4);
                    Message message = Message.obtain();
                    message.what = 2;
                    mHandler.sendMessageDelayed(message, 2000L);
                }
                if (position == 2 && !Prefs.getBoolean("userHelpMatchesFirstTime", false)) {
                    mHandler.removeMessages(1);
                    mHandler.removeMessages(2);
                    mHandler.removeMessages(3);
                    mHandler.removeMessages(5);
                    Message message = Message.obtain();
                    // The matches tab posts message 4 and the chats tab message 3; MyHandler maps
                    // them back to initHelpTabs3 and initHelpTabs4.
                    message.what = 4;
                    mHandler.sendMessageDelayed(message, 2000L);
                }
                if (position == 3 && !Prefs.getBoolean("userHelpChatFirstTime", false)) {
                    mHandler.removeMessages(2);
                    mHandler.removeMessages(4);
                    mHandler.removeMessages(1);
                    mHandler.removeMessages(5);
                    Message message = Message.obtain();
                    message.what = 3;
                    mHandler.sendMessageDelayed(message, 2000L);
                }
                if (position == 4 && !Prefs.getBoolean("userHelpTordFirstTime", false)) {
                    mHandler.removeMessages(1);
                    mHandler.removeMessages(2);
                    mHandler.removeMessages(4);
                    mHandler.removeMessages(3);
                    Message message = Message.obtain();
                    message.what = 5;
                    mHandler.sendMessageDelayed(message, 2000L);
                }
            }

            @Override
            public void onTabUnselected(int position) {
            }
        });


        // Badges are restored from the database and Prefs before the roots load, so the bar shows
        // counts from the first frame.
        updateBadges();
        updateTordBadges();
        updateMatchBadge();

        // A missing cards root means a fresh start: all five roots are created and loaded into
        // R.id.content with tab 0 shown. Recreating them after a restore would stack duplicates.
        final SupportFragment firstFragment = findFragment(CardsBaseFragment.class);
        if (firstFragment == null) {
            mFragments[0] = CardsBaseFragment.newInstance();
            mFragments[1] = DiscoverBaseFragment.newInstance();
            mFragments[2] = MatchBaseFragment.newInstance();
            mFragments[3] = ChatBaseFragment.newInstance();
            mFragments[4] = DaresBaseFragment.newInstance();
            loadMultipleRootFragment(R.id.content, 0, mFragments[0], mFragments[1], mFragments[2],
                    mFragments[3], mFragments[4]);
        } else {
            // Restored after recreation: reuse the fragments the fragment manager already holds.
            mFragments[0] = firstFragment;
            mFragments[1] = findFragment(DiscoverBaseFragment.class);
            mFragments[2] = findFragment(MatchBaseFragment.class);
            mFragments[3] = findFragment(ChatBaseFragment.class);
            mFragments[4] = findFragment(DaresBaseFragment.class);
        }

        // Schedule the cards help screens when the app opens on the cards tab for the first time.
        if (mBottomBar.getCurrentItemPosition() == 0 && !Prefs.getBoolean("userHelpCardsFirstTime", false)) {
            mHandler.removeMessages(2);
            mHandler.removeMessages(3);
            mHandler.removeMessages(4);
            mHandler.removeMessages(5);
            Message message = Message.obtain();
            message.what = 1;
            // A 4 s delay here, instead of the 2 s used on tab selection.
            mHandler.sendMessageDelayed(message, 4000L);
        }

        // A tour flag set during an earlier launch is marked completed now. onBackToFirstFragment
        // blocks back only while a started chat or game tour is not yet completed.
        if (Prefs.getBoolean("userHelpCardsFirstTime", false)) {
            Prefs.putBoolean("userHelpCardsFirstTimeCompleted", true);
        }
        if (Prefs.getBoolean("userHelpChatFirstTime", false)) {
            Prefs.putBoolean("userHelpChatFirstTimeCompleted", true);
        }
        if (Prefs.getBoolean("userHelpMatchesFirstTime", false)) {
            Prefs.putBoolean("userHelpMatchesFirstTimeCompleted", true);
        }
        if (Prefs.getBoolean("userHelpTordFirstTime", false)) {
            Prefs.putBoolean("userHelpTordFirstTimeCompleted", true);
        }
        if (Prefs.getBoolean("userHelpProfileFirstTime", false)) {
            Prefs.putBoolean("userHelpProfileFirstTimeCompleted", true);
        }

        // Launch extras choose the start tab: fromChat opens tab 3, fromLink tab 4.
        if (getIntent().hasExtra("fromChat")) {
            mBottomBar.setCurrentItem(3);
        } else if (getIntent().hasExtra("fromLink")) {
            mBottomBar.setCurrentItem(4);
        }

        // The update notice sheet appears once per notice flag, only on installs that have been
        // updated since first install.
        if (isInstallFromUpdate() && !Prefs.getBoolean("updateNotice77", false)) {
            newUpdateSheet();
            Prefs.putBoolean("updateNotice77", true);
        }

        // When the pending flag is set, visibility is switched to 1, the privacy job is scheduled
        // and the flag cleared.
        if (Prefs.getBoolean("preferenceShowMeOnJalraVioInactivePush", false)) {
            Prefs.putInt("preferenceShowMeOnJalraVio", 1);
            WorkLauncher.schedulePrivacySettingsJobs(1);
            Prefs.putBoolean("preferenceShowMeOnJalraVioInactivePush", false);
        }
        // Falls back to the stored birth date when no age is saved; getAge returns 0 for an
        // unparsable date, and nothing is stored then.
        if (Prefs.getInt("userAge", 0) == 0) {
            final String dateOfBirth = Prefs.getString("userDateOfBirth", "");
            if (!TextUtils.isEmpty(dateOfBirth)) {
                final int age = getAge(dateOfBirth);
                if (age != 0) {
                    Prefs.putInt("userAge", age);
                }
            }
        }
        // Stamps the registration time once, using the current time when none was recorded.
        if (Prefs.getLong("userRegistrationTime", 0) == 0) {
            Prefs.putLong("userRegistrationTime", AndroidUtilities.getCurrentTime());
        }
        // Present dialog types: 1 Christmas, 2 New Year, 3 Easter.
        if (Prefs.getBoolean("userChristmasPresentReady", false) && !Prefs.getBoolean("userChristmasPresentOpened", false)) {
            // The tag lookup keeps a second copy from being added while one is already attached.
            if (getSupportFragmentManager().findFragmentByTag(ChristmasDialogFragment.TAG) == null) {
                final DialogFragment dialogFragment = ChristmasDialogFragment.setType(1);
                dialogFragment.show(getSupportFragmentManager(), ChristmasDialogFragment.TAG);
            }
        } else if (Prefs.getBoolean("userNewYearPresentReady", false) && !Prefs.getBoolean("userNewYearPresentOpened", false)) {
            if (getSupportFragmentManager().findFragmentByTag(ChristmasDialogFragment.TAG) == null) {
                final DialogFragment dialogFragment = ChristmasDialogFragment.setType(2);
                dialogFragment.show(getSupportFragmentManager(), ChristmasDialogFragment.TAG);
            }
        } else if (Prefs.getBoolean("userEasterPresentReady", false) && !Prefs.getBoolean("userEasterPresentOpened", false)) {
            if (getSupportFragmentManager().findFragmentByTag(ChristmasDialogFragment.TAG) == null) {
                final DialogFragment dialogFragment = ChristmasDialogFragment.setType(3);
                dialogFragment.show(getSupportFragmentManager(), ChristmasDialogFragment.TAG);
            }
        }

        // Schedules the authorization job once, guarded by its flag.
        if (!Prefs.getBoolean("authorizationTokenFirstTime3", false)) {
            WorkLauncher.scheduleAuthorizeAccountService();
            Prefs.putBoolean("authorizationTokenFirstTime3", true);
        }
    }


    /**
     * The atomic flag lets only the first caller through; later calls from the consent callback or
     * the direct check return at once. The consent flag is stored before the loads because both
     * loads read it.
     */
    private void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        // set user approved ads; as this will initialize the mobileAds sdk
        Prefs.putBoolean("userAdsConsentApproved", true);
        MobileAds.initialize(this);
        loadFullAds();
        loadBannerAd();
    }

    /**
     * Seeds the reaction banner table. Once per flag, all existing rows are deleted first. Then,
     * when the table is empty, 100 rows are inserted: second values 31 to 130 in four groups of 25
     * with first values 0 to 3, and third value 0.
     */
    private void initializeReactionBannerObjects() {
        List<ReactionBannerObject> myList = helper.getReactionBannerObjects();
        // UPDATE PACK
        boolean updateNewPackages = Prefs.getBoolean("userUpdateNewPackagesReadyNewPrices13", false);
        if (!updateNewPackages) {
            for (int i = 0; i < myList.size(); i++) {
                ReactionBannerObject banner = myList.get(i);
                if (banner != null) {
                    helper.deleleReactionBannerObject(banner.getId());
                }
            }
            Prefs.putBoolean("userUpdateNewPackagesReadyNewPrices13", true);
        }
        // Re-read after the optional wipe, so a table wiped in this call is refilled in the same
        // call.
        myList = helper.getReactionBannerObjects();
        if (myList.size() == 0) {
            helper.insertReactionBannerObject(0, 31, 0);
            helper.insertReactionBannerObject(0, 32, 0);
            helper.insertReactionBannerObject(0, 33, 0);
            helper.insertReactionBannerObject(0, 34, 0);
            helper.insertReactionBannerObject(0, 35, 0);
            helper.insertReactionBannerObject(0, 36, 0);
            helper.insertReactionBannerObject(0, 37, 0);
            helper.insertReactionBannerObject(0, 38, 0);
            helper.insertReactionBannerObject(0, 39, 0);
            helper.insertReactionBannerObject(0, 40, 0);
            helper.insertReactionBannerObject(0, 41, 0);
            helper.insertReactionBannerObject(0, 42, 0);
            helper.insertReactionBannerObject(0, 43, 0);
            helper.insertReactionBannerObject(0, 44, 0);
            helper.insertReactionBannerObject(0, 45, 0);
            helper.insertReactionBannerObject(0, 46, 0);
            helper.insertReactionBannerObject(0, 47, 0);
            helper.insertReactionBannerObject(0, 48, 0);
            helper.insertReactionBannerObject(0, 49, 0);
            helper.insertReactionBannerObject(0, 50, 0);
            helper.insertReactionBannerObject(0, 51, 0);
            helper.insertReactionBannerObject(0, 52, 0);
            helper.insertReactionBannerObject(0, 53, 0);
            helper.insertReactionBannerObject(0, 54, 0);
            helper.insertReactionBannerObject(0, 55, 0);
            helper.insertReactionBannerObject(1, 56, 0);
            helper.insertReactionBannerObject(1, 57, 0);
            helper.insertReactionBannerObject(1, 58, 0);
            helper.insertReactionBannerObject(1, 59, 0);
            helper.insertReactionBannerObject(1, 60, 0);
            helper.insertReactionBannerObject(1, 61, 0);
            helper.insertReactionBannerObject(1, 62, 0);
            helper.insertReactionBannerObject(1, 63, 0);
            helper.insertReactionBannerObject(1, 64, 0);
            helper.insertReactionBannerObject(1, 65, 0);
            helper.insertReactionBannerObject(1, 66, 0);
            helper.insertReactionBannerObject(1, 67, 0);
            helper.insertReactionBannerObject(1, 68, 0);
            helper.insertReactionBannerObject(1, 69, 0);
            helper.insertReactionBannerObject(1, 70, 0);
            helper.insertReactionBannerObject(1, 71, 0);
            helper.insertReactionBannerObject(1, 72, 0);
            helper.insertReactionBannerObject(1, 73, 0);
            helper.insertReactionBannerObject(1, 74, 0);
            helper.insertReactionBannerObject(1, 75, 0);
            helper.insertReactionBannerObject(1, 76, 0);
            helper.insertReactionBannerObject(1, 77, 0);
            helper.insertReactionBannerObject(1, 78, 0);
            helper.insertReactionBannerObject(1, 79, 0);
            helper.insertReactionBannerObject(1, 80, 0);
            helper.insertReactionBannerObject(2, 81, 0);
            helper.insertReactionBannerObject(2, 82, 0);
            helper.insertReactionBannerObject(2, 83, 0);
            helper.insertReactionBannerObject(2, 84, 0);
            helper.insertReactionBannerObject(2, 85, 0);
            helper.insertReactionBannerObject(2, 86, 0);
            helper.insertReactionBannerObject(2, 87, 0);
            helper.insertReactionBannerObject(2, 88, 0);
            helper.insertReactionBannerObject(2, 89, 0);
            helper.insertReactionBannerObject(2, 90, 0);
            helper.insertReactionBannerObject(2, 91, 0);
            helper.insertReactionBannerObject(2, 92, 0);
            helper.insertReactionBannerObject(2, 93, 0);
            helper.insertReactionBannerObject(2, 94, 0);
            helper.insertReactionBannerObject(2, 95, 0);
            helper.insertReactionBannerObject(2, 96, 0);
            helper.insertReactionBannerObject(2, 97, 0);
            helper.insertReactionBannerObject(2, 98, 0);
            helper.insertReactionBannerObject(2, 99, 0);
            helper.insertReactionBannerObject(2, 100, 0);
            helper.insertReactionBannerObject(2, 101, 0);
            helper.insertReactionBannerObject(2, 102, 0);
            helper.insertReactionBannerObject(2, 103, 0);
            helper.insertReactionBannerObject(2, 104, 0);
            helper.insertReactionBannerObject(2, 105, 0);
            helper.insertReactionBannerObject(3, 106, 0);
            helper.insertReactionBannerObject(3, 107, 0);
            helper.insertReactionBannerObject(3, 108, 0);
            helper.insertReactionBannerObject(3, 109, 0);
            helper.insertReactionBannerObject(3, 110, 0);
            helper.insertReactionBannerObject(3, 111, 0);
            helper.insertReactionBannerObject(3, 112, 0);
            helper.insertReactionBannerObject(3, 113, 0);
            helper.insertReactionBannerObject(3, 114, 0);
            helper.insertReactionBannerObject(3, 115, 0);
            helper.insertReactionBannerObject(3, 116, 0);
            helper.insertReactionBannerObject(3, 117, 0);
            helper.insertReactionBannerObject(3, 118, 0);
            helper.insertReactionBannerObject(3, 119, 0);
            helper.insertReactionBannerObject(3, 120, 0);
            helper.insertReactionBannerObject(3, 121, 0);
            helper.insertReactionBannerObject(3, 122, 0);
            helper.insertReactionBannerObject(3, 123, 0);
            helper.insertReactionBannerObject(3, 124, 0);
            helper.insertReactionBannerObject(3, 125, 0);
            helper.insertReactionBannerObject(3, 126, 0);
            helper.insertReactionBannerObject(3, 127, 0);
            helper.insertReactionBannerObject(3, 128, 0);
            helper.insertReactionBannerObject(3, 129, 0);
            helper.insertReactionBannerObject(3, 130, 0);
        }
    }

    /**
     * Inserts 31 reactions with ids 0 to 30 when the table is empty. The second value cycles 0, 1,
     * 2 from id 2 on, and ids 0 and 1 both get 0. A table that already has rows is wiped and
     * refilled with the same rows once, guarded by its flag.
     */
    private void initializeReactionObjects() {
        List<ReactionObject> myList = helper.getReactionObjects();
        if (myList.size() == 0) {
            helper.insertReactionObject(0, 0);
            helper.insertReactionObject(1, 0);
            helper.insertReactionObject(2, 1);
            helper.insertReactionObject(3, 2);
            helper.insertReactionObject(4, 0);
            helper.insertReactionObject(5, 1);
            helper.insertReactionObject(6, 2);
            helper.insertReactionObject(7, 0);
            helper.insertReactionObject(8, 1);
            helper.insertReactionObject(9, 2);
            helper.insertReactionObject(10, 0);
            helper.insertReactionObject(11, 1);
            helper.insertReactionObject(12, 2);
            helper.insertReactionObject(13, 0);
            helper.insertReactionObject(14, 1);
            helper.insertReactionObject(15, 2);
            helper.insertReactionObject(16, 0);
            helper.insertReactionObject(17, 1);
            helper.insertReactionObject(18, 2);
            helper.insertReactionObject(19, 0);
            helper.insertReactionObject(20, 1);
            helper.insertReactionObject(21, 2);
            helper.insertReactionObject(22, 0);
            helper.insertReactionObject(23, 1);
            helper.insertReactionObject(24, 2);
            helper.insertReactionObject(25, 0);
            helper.insertReactionObject(26, 1);
            helper.insertReactionObject(27, 2);
            helper.insertReactionObject(28, 0);
            helper.insertReactionObject(29, 1);
            helper.insertReactionObject(30, 2);

        } else {
            boolean updateReaction = Prefs.getBoolean("userUpdateNewReactions2", false);
            if (!updateReaction) {
                for (int i = 0; i < myList.size(); i++) {
                    ReactionObject reaction = myList.get(i);
                    if (reaction != null) {
                        helper.deleleReactionObject(reaction.getId());
                    }
                }
                helper.insertReactionObject(0, 0);
                helper.insertReactionObject(1, 0);
                helper.insertReactionObject(2, 1);
                helper.insertReactionObject(3, 2);
                helper.insertReactionObject(4, 0);
                helper.insertReactionObject(5, 1);
                helper.insertReactionObject(6, 2);
                helper.insertReactionObject(7, 0);
                helper.insertReactionObject(8, 1);
                helper.insertReactionObject(9, 2);
                helper.insertReactionObject(10, 0);
                helper.insertReactionObject(11, 1);
                helper.insertReactionObject(12, 2);
                helper.insertReactionObject(13, 0);
                helper.insertReactionObject(14, 1);
                helper.insertReactionObject(15, 2);
                helper.insertReactionObject(16, 0);
                helper.insertReactionObject(17, 1);
                helper.insertReactionObject(18, 2);
                helper.insertReactionObject(19, 0);
                helper.insertReactionObject(20, 1);
                helper.insertReactionObject(21, 2);
                helper.insertReactionObject(22, 0);
                helper.insertReactionObject(23, 1);
                helper.insertReactionObject(24, 2);
                helper.insertReactionObject(25, 0);
                helper.insertReactionObject(26, 1);
                helper.insertReactionObject(27, 2);
                helper.insertReactionObject(28, 0);
                helper.insertReactionObject(29, 1);
                helper.insertReactionObject(30, 2);
                Prefs.putBoolean("userUpdateNewReactions2", true);
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent; that exception
     * alone is read as not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Static entry for callers that hold only the activity; forwards to the instance method.
     */
    public static void onMaskOptionSelected(MainActivity activity, ConstraintLayout layout0, ConstraintLayout layout1, ConstraintLayout layout2, ConstraintLayout layout3, ConstraintLayout layout4, BottomSheet bottomSheet, View view) {
        activity.onMaskOptionSelected(layout0, layout1, layout2, layout3, layout4, bottomSheet, view);
    }

    /**
     * Resets the five option backgrounds to their unselected drawables, the first with its own,
     * sends vibe 0 to the server and closes the sheet 300 ms later.
     */
    private void onMaskOptionSelected(ConstraintLayout layout0, ConstraintLayout layout1, ConstraintLayout layout2, ConstraintLayout layout3, ConstraintLayout layout4, BottomSheet bottomSheet, View view) {
        // reset
        layout0.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_0));
        layout1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        layout2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        layout3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        layout4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));

        WorkLauncher.scheduleUpdateMaskedVibe(0);
        AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 300L);
    }

    private void loadBannerAd() {
        // Load an ad into the AdMob banner view (only without subscription and with ads approval and consent).
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            boolean adsApproved = Prefs.getBoolean("userAdsApproved", false);
            boolean adsConsentApproved = Prefs.getBoolean("userAdsConsentApproved", false);

            // Both flags must be true; any missing condition, or an active subscription, hides the
            // banner instead of loading it.
            if (adsApproved && adsConsentApproved) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mAdView.setVisibility(View.VISIBLE);
            } else {
                mAdView.setVisibility(View.GONE);
            }
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Preloads one interstitial under the same conditions as the banner. The result lands in
     * mInterstitialAd, which the full-screen event shows; dismissal calls this again to load the
     * next. When a condition fails, nothing is loaded and the current reference is left as it is.
     */
    private void loadFullAds() {
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            boolean adsApproved = Prefs.getBoolean("userAdsApproved", false);
            boolean adsConsentApproved = Prefs.getBoolean("userAdsConsentApproved", false);

            if (adsApproved && adsConsentApproved) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this,
                        "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                        adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                mInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Handle the error
                                Log.d(TAG, loadAdError.toString());
                                mInterstitialAd = null;
                            }
                        });
            }
        }
    }

    /**
     * Builds the update notice sheet with a fixed version text and one feature line; the second
     * and third feature rows and the learn button are hidden. The plus button only dismisses the
     * sheet.
     */
    private void newUpdateSheet() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        // The layout follows the large-text setting.
        int checkTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_updated_large : R.layout.bottom_sheet_updated;

        View customView = (getLayoutInflater().inflate(checkTextSize, null));
        builder.setCustomView(customView);
        Button into_btn_learn = customView.findViewById(R.id.into_btn_learn);
        into_btn_learn.setVisibility(View.GONE);
        into_btn_learn.setText(getString(R.string.into_btn_learn_more));
        Button into_btn_plus = customView.findViewById(R.id.into_btn_plus);

        TextView into_new_update_version = customView.findViewById(R.id.into_version);
        into_new_update_version.setText(getString(R.string.into_new_update_version, "1.2.2"));

        TextView into_feature_1 = customView.findViewById(R.id.into_feature_1);
        into_feature_1.setText(getString(R.string.into_new_update_feature_1_new));

        TextView into_feature_2 = customView.findViewById(R.id.into_feature_2);
        View dot_2 = customView.findViewById(R.id.into_dot_2);
        into_feature_2.setVisibility(View.GONE);
        dot_2.setVisibility(View.GONE);

        TextView into_feature_3 = customView.findViewById(R.id.into_feature_3);
        View dot_3 = customView.findViewById(R.id.into_dot_3);
        into_feature_3.setVisibility(View.GONE);
        dot_3.setVisibility(View.GONE);

        // The sheet is created before the listeners so both click handlers can dismiss it.
        BottomSheet dialog = builder.create();

        into_btn_learn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dialog.dismiss();
                showMaskedDialog();
            }
        });
        into_btn_plus.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.into_settings_bg_view));
    }

    /**
     * Converts a type 1 profile to type 0 on launch. It deletes the games and chats requested by
     * premium profiles and schedules their cancel jobs, wipes the remaining chat and game content,
     * zeroes the stored prices, pushes the change, refreshes the lists and shows an explanation
     * sheet. Type 0 profiles skip all of it.
     */
    private void noLongPaidProfiles() {
        // paid profiles only
        int userProfileType = Prefs.getInt("userProfileType", 0);
        // The type is written first, so later code in this call and the next launch both see type
        // 0.
        if (userProfileType == 1) {
            // change profile type currently
            Prefs.putInt("userProfileType", 0);

            SqlHelper database = SqlHelper.getInstance(getApplicationContext());
            // Each deleted game and chat also gets its cancel job scheduled with its game id or
            // account id.
            final List<TordObject> myListTords = SqlHelper.getInstance(getApplicationContext()).getTordObjectsRequestedByPremiumProfile();
            for (int i = 0; i < myListTords.size(); i++) {
                TordObject tordObject = myListTords.get(i);
                if (tordObject != null) {
                    database.deleteTordObject(tordObject.getGameId());
                    WorkLauncher.scheduleCancelPaidTordSession(tordObject.getGameId());
                }
            }
            final List<ChatObject> myListChats = SqlHelper.getInstance(getApplicationContext()).getChatObjectsRequestedByPremiumProfile();
            for (int i = 0; i < myListChats.size(); i++) {
                ChatObject chatObject = myListChats.get(i);
                if (chatObject != null) {
                    database.deleteChatObject(chatObject.getAccountId());
                    WorkLauncher.scheduleCancelPaidChatSession(chatObject.getAccountId());
                }
            }

            // remove all paid content
            deleteContentFromPaidProfileType();

            // paid prices
            Prefs.putString("userPaidChat", "0.00");
            // Prices are stored as strings: "0.00" for the amounts and "0" for the chat duration,
            // matching the values sent to the edit-info job below.
            Prefs.putString("userPaidChatDuration", "0");
            Prefs.putString("userPaidTord", "0.00");
            Prefs.putString("userPaidMedia", "0.00");
            // update our info
            WorkLauncher.scheduleUpdateEditInfo(0, "0.00", "0", "0.00", "0.00");

            // The lists reload to drop the deleted rows, and the profile-type event tells
            // observers about the change.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateProfileTypeChanged);

            showPaidBottomQuestion();
        }
    }

    /**
     * Forces pay method 0 and marks selection 1 when any other method was stored; a stored 0 is
     * left alone.
     */
    private void onlyGooglePlayPayments() {
        int userPaymentMethod = Prefs.getInt("userPayMethod", 0);
        if (userPaymentMethod != 0) {
            // changed
            Prefs.putInt("userPayMethod", 0);
            Prefs.putInt("userPayMethodSelected", 1);
        }
    }

    /**
     * Tries the Instagram app first by setting its package on the intent; without the app,
     * ActivityNotFoundException falls back to the web profile.
     */
    private void openInstagram() {
        Uri uri = Uri.parse("http://instagram.com/_u/exampleaccount");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");
        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/exampleaccount")));
        }
    }

    /**
     * The app is looked up first; when the lookup throws, the web profile is opened instead.
     */
    private void openTwitter() {
        Intent intent = null;
        try {
            // get the Twitter app if possible
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=USERID"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleaccount"));
        }
        startActivity(intent);
    }

    /**
     * An indefinite snackbar whose action calls completeUpdate, which installs the downloaded
     * update and restarts the app. The install listener is unregistered at once, since the
     * download needs no more watching.
     */
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        if (appUpdateManager == null) return;
        Snackbar snackbar = Snackbar.make(findViewById(R.id.content), getString(R.string.into_toast_msg_update_downloaded), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.into_btn_reload, view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_bg_view));
        snackbar.show();
        unregisterInstallStateUpdListener();
    }

    /**
     * Cancels the notification of every stored chat, using each partner account id as the
     * notification id.
     */
    private void removeChatNotifications() {
        List<ChatObject> myList = helper.getAllChatObjects(true);
        for (int i = 0; i < myList.size(); i++) {
            ChatObject object = myList.get(i);
            if (object != null) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
                notificationManager.cancel(object.getAccountId());
            }
        }
    }

    /**
     * Same cancel, but only for the first chat whose account id matches; the loop stops there.
     */
    private void removeChatNotifications(int account_id_remove) {
        List<ChatObject> myList = helper.getAllChatObjects(true);
        for (int i = 0; i < myList.size(); i++) {
            ChatObject object = myList.get(i);
            if (object != null && object.getAccountId() == account_id_remove) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
                notificationManager.cancel(object.getAccountId());
                break;
            }
        }
    }


    /**
     * Posts to the UI thread; a missing dialog is skipped.
     */
    private void showProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        });
    }

    /**
     * Builds two-part text: a regular white phrase and a semibold hashtag colored by mask. Masks 1
     * to 3 pick their own string and color, and any other value uses the fourth set. Sizes: 13 dp
     * (14 with large text), tablet option 1 16 (17), tablet option 2 17 (18).
     */
    private void setVibeText(TextView textView, int mask){
        int normal_font = 13;
        int tablet_font = 0;
        int big_font = 0;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            normal_font = 14;
            tablet_font = 17;
            big_font = 18;
        } else {
            tablet_font = 16;
            big_font = 17;
        }
        SpannableBuilder builder = new SpannableBuilder(this);
        int textSize = AndroidUtilities.dp(normal_font);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(tablet_font);
        }
        if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(big_font);
        }
        builder.createStyle().setDpSize(textSize).setFont("fonts/Poppins-Regular.ttf").setColor(ContextCompat.getColor(getApplicationContext(), R.color.white)).apply();
        builder.append(getString(mask == 1 ? R.string.into_mask_phrase_1 : (mask == 2 ? R.string.into_mask_phrase_2 : (mask == 3 ? R.string.into_mask_phrase_3 : R.string.into_mask_phrase_4))));
        builder.append(" ");
        builder.clearStyle();
        builder.createStyle().setDpSize(textSize).setFont("fonts/Poppins-SemiBold.ttf").setColor(ContextCompat.getColor(getApplicationContext(), (mask == 1 ? R.color.into_mask_color_1 : (mask == 2 ? R.color.into_mask_color_2 : (mask == 3 ? R.color.into_mask_color_3 : R.color.into_mask_color_4))))).apply();
        builder.append(getString(mask == 1 ? R.string.into_mask_hashtag_1 : (mask == 2 ? R.string.into_mask_hashtag_2 : (mask == 3 ? R.string.into_mask_hashtag_3 : R.string.into_mask_hashtag_4))));
        textView.setText(builder.build());
    }

    /**
     * One-time vibe picker sheet. Each item highlights itself, resets the others, sends its vibe
     * value and closes the sheet after 300 ms. Values sent: item_7 5, item_1 1, item_3 2, item_4
     * 3, item_6 4. The flag is written after the sheet is built, so it never opens twice even when
     * nothing is picked.
     */
    private void showMaskedDialog(){
        if (Prefs.getBoolean("firstTimeSelectVibeStartDialog1", false)) return;
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View v = getLayoutInflater().inflate(R.layout.bottom_sheet_mask, null);
        builder.setCustomView(v);
        // The sheet is shown before its views are filled; the click handlers capture it so they
        // can dismiss it.
        final BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
        TextView tv_title = (TextView) ViewUtil.findById(v, R.id.into_title);
        TextView tv_desc = (TextView) ViewUtil.findById(v, R.id.into_desc);
        tv_title.setText(getString(R.string.into_mask_tend));
        tv_desc.setText(getString(R.string.into_mask_tend_desc3));
        ConstraintLayout item_7                             = (ConstraintLayout) ViewUtil.findById(v, R.id.into_item_7);

        ConstraintLayout item_1                             = (ConstraintLayout) ViewUtil.findById(v, R.id.into_item_1);
        ConstraintLayout item_3                             = (ConstraintLayout) ViewUtil.findById(v, R.id.into_item_3);
        ConstraintLayout item_4                             = (ConstraintLayout) ViewUtil.findById(v, R.id.into_item_4);
        ConstraintLayout item_6                             = (ConstraintLayout) ViewUtil.findById(v, R.id.into_item_6);

        TextView item_1_goal_text                             = (TextView) ViewUtil.findById(v, R.id.into_item_1_goal_text);
        TextView item_3_goal_text                             = (TextView) ViewUtil.findById(v, R.id.into_item_3_goal_text);
        TextView item_4_goal_text                             = (TextView) ViewUtil.findById(v, R.id.into_item_4_goal_text);
        TextView item_6_goal_text                             = (TextView) ViewUtil.findById(v, R.id.into_item_6_goal_text);

        setVibeText(item_1_goal_text, 1);
        setVibeText(item_3_goal_text, 2);
        setVibeText(item_4_goal_text, 3);
        setVibeText(item_6_goal_text, 4);

        item_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        item_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        item_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        item_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        item_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));

        // Every handler first sets all five backgrounds so only the tapped item keeps its
        // highlight drawable.
        item_7.setOnClickListener((view) -> {
            item_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_5));
            WorkLauncher.scheduleUpdateMaskedVibe(5);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 300);
        });
        item_1.setOnClickListener((view) -> {
            item_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_1));
            item_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            WorkLauncher.scheduleUpdateMaskedVibe(1);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 300);
        });
        item_3.setOnClickListener((view) -> {
            item_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_2));
            item_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            WorkLauncher.scheduleUpdateMaskedVibe(2);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 300);
        });
        item_4.setOnClickListener((view) -> {
            item_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_3));
            item_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            WorkLauncher.scheduleUpdateMaskedVibe(3);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 300);
        });
        item_6.setOnClickListener((view) -> {
            item_1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            item_6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_4));
            item_7.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
            WorkLauncher.scheduleUpdateMaskedVibe(4);
            AndroidUtilities.runOnUIThread(sheet::dismiss, 300);
        });
        // Written whether or not an item is picked, so the sheet appears only once per install.
        Prefs.putBoolean("firstTimeSelectVibeStartDialog1", true);
    }

    /**
     * Follow prompt sheet. The button and the linked description both open Instagram. The
     * description is five styled parts with parts 1 and 3 in the Instagram color; the builder gets
     * a listener that opens Instagram, and LinkMovementMethod lets the text receive those taps.
     */
    private void showFollowInstagram() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View v = getLayoutInflater().inflate(R.layout.bottom_sheet_social, null);
        builder.setCustomView(v);
        final BottomSheet bottomSheet = builder.create();

        Button learnButton = v.findViewById(R.id.into_btn_learn);
        learnButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openInstagram();
                bottomSheet.dismiss();
            }
        });

        TextView tv_terms = v.findViewById(R.id.into_desc);
        SpannableBuilder builder1 = new SpannableBuilder(this, text -> openInstagram());
        // Sizes: 15 dp (16 with large text); both tablet options use 17 (18).
        int normal_font = 15;
        int tablet_font = 17;
        int big_font = 17;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            normal_font = 16;
            tablet_font = 18;
            big_font = 18;
        }
        int textSize = AndroidUtilities.dp(normal_font);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(tablet_font);
        }
        if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(big_font);
        }

        builder1.createStyle().setDpSize(textSize).setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items)).setFont("fonts/Poppins-Regular.ttf").apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_0));
        builder1.append(" ");
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setFont("fonts/Poppins-Regular.ttf").setColor(ContextCompat.getColor(this, R.color.into_color_insta)).apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_1));
        builder1.append(" ");
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items)).setFont("fonts/Poppins-Regular.ttf").apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_2));
        builder1.append(" ");
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setFont("fonts/Poppins-Regular.ttf").setColor(ContextCompat.getColor(this, R.color.into_color_insta)).apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_3));
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items)).setFont("fonts/Poppins-Regular.ttf").apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_4));
        tv_terms.setText(builder1.build());
        tv_terms.setMovementMethod(LinkMovementMethod.getInstance());
        // Highlight color 0 removes the tint that would otherwise cover a tapped link.
        tv_terms.setHighlightColor(0);
        Drawable pressedDrawable;
        pressedDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        ImageButton cancelButton = v.findViewById(R.id.into_cancel);
        cancelButton.setBackground(pressedDrawable);
        cancelButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.dismiss();
            }
        });
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    /**
     * Same sheet as the Instagram prompt with its own layout and first text part; the link color
     * is shared and the taps open Twitter.
     */
    private void showFollowTwitter() {
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View v = getLayoutInflater().inflate(R.layout.bottom_sheet_twitter, null);
        builder.setCustomView(v);
        final BottomSheet bottomSheet = builder.create();

        Button learnButton = v.findViewById(R.id.into_btn_learn);
        learnButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                openTwitter();
                bottomSheet.dismiss();
            }
        });

        TextView tv_terms = v.findViewById(R.id.into_desc);
        SpannableBuilder builder1 = new SpannableBuilder(this, text -> openTwitter());
        int normal_font = 15;
        int tablet_font = 17;
        int big_font = 17;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            normal_font = 16;
            tablet_font = 18;
            big_font = 18;
        }
        int textSize = AndroidUtilities.dp(normal_font);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(tablet_font);
        }
        if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(big_font);
        }

        builder1.createStyle().setDpSize(textSize).setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items)).setFont("fonts/Poppins-Regular.ttf").apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_0a));
        builder1.append(" ");
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setFont("fonts/Poppins-Regular.ttf").setColor(ContextCompat.getColor(this, R.color.into_color_insta)).apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_1));
        builder1.append(" ");
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items)).setFont("fonts/Poppins-Regular.ttf").apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_2));
        builder1.append(" ");
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setFont("fonts/Poppins-Regular.ttf").setColor(ContextCompat.getColor(this, R.color.into_color_insta)).apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_3));
        builder1.clearStyle();
        builder1.createStyle().setDpSize(textSize).setColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items)).setFont("fonts/Poppins-Regular.ttf").apply();
        builder1.append(getString(R.string.into_new_social_desc_1_part_4));
        tv_terms.setText(builder1.build());
        tv_terms.setMovementMethod(LinkMovementMethod.getInstance());
        tv_terms.setHighlightColor(0);
        Drawable pressedDrawable;
        pressedDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.fashion_white_85));
        ImageButton cancelButton = v.findViewById(R.id.into_cancel);
        cancelButton.setBackground(pressedDrawable);
        cancelButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bottomSheet.dismiss();
            }
        });
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));
    }

    /**
     * Vibrates for 175 ms when enabled, replaces any open match dialog, then shows a new one for
     * the matched card; showAd is passed to the dialog as is.
     */
    private void showCardsMatched(DiscoverObject object, boolean showAd){
        if (Prefs.getBoolean("preferenceVibrateMatch", true)) {
            // API 26 and later take a VibrationEffect; older versions use the plain duration call.
            if (Build.VERSION.SDK_INT >= 26) {
                mVibrator.vibrate(VibrationEffect.createOneShot(175, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                mVibrator.vibrate(175);
            }
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();

        // Dismissing first keeps two match dialogs from sharing one tag after quick consecutive
        // matches.
        if (fragmentManager.findFragmentByTag(CardsMatchDialog.TAG) != null) {
            dismissDialogFragmentSupport(CardsMatchDialog.TAG);
        }

        showDialogFragmentSupport(CardsMatchDialog.newInstance(object, showAd), CardsMatchDialog.TAG);
    }

    /**
     * Sheet shown after a paid profile is converted, with the user's name and picture. Picture
     * size by device class: phone 50 dp with the medium picture at 100_100, tablet option 1 70 dp
     * with the medium picture at 140_140, other values 90 dp with the full picture at 200_200.
     */
    private void showPaidBottomQuestion(){
        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View v = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_question_paid_profile_large : R.layout.into_view_question_paid_profile, null);
        builder.setCustomView(v);
        final BottomSheet sheet = builder.create();
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.into_settings_bg));

        Button closeButton = v.findViewById(R.id.into_learn_more);
        closeButton.setOnClickListener((View view) -> {
            sheet.dismiss();
        });

        TextView title = v.findViewById(R.id.into_title);
        String username = Prefs.getString("username", null);
        // Capitalizes only the first letter; for example "user_x" becomes "User_x".
        String new_string = username.substring(0, 1).toUpperCase() + username.substring(1);
        title.setText(new_string);

        int imageSize;
        String profilePhotoPicture;
        String size;

        if (AndroidUtilities.getTabletOption() == 0) {
            imageSize = AndroidUtilities.dp(50);
            profilePhotoPicture = Prefs.getString("userProfilePictureMedium", null);
            size = "100_100";
        } else if (AndroidUtilities.getTabletOption() == 1) {
            imageSize = AndroidUtilities.dp(70);
            profilePhotoPicture = Prefs.getString("userProfilePictureMedium", null);
            size = "140_140";
        } else {
            imageSize = AndroidUtilities.dp(90);
            profilePhotoPicture = Prefs.getString("userProfilePicture", null);
            size = "200_200";
        }

        BackupImageView iv_profile = v.findViewById(R.id.into_profile_image);
        iv_profile.setRoundRadius(imageSize);
        iv_profile.setPivotX(0);
        iv_profile.setPivotY(0);

        iv_profile.setImage(profilePhotoPicture, size, ContextCompat.getDrawable(this, R.drawable.into_avatar_placeholder_big));
    }

    private void showProgressBar(String message) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Sign-up prompt for guests: help, register and login each open their activity with the slide
     * animation. The sheet is kept in mRegisterSheet so the user key event can dismiss it after
     * sign-in.
     */
    private void showRegisterDialog() {

        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        // The dim amount is passed to the sheet builder as written.
        builder.setDimAmount(80);

        View globeLayout = getLayoutInflater().inflate(R.layout.into_bottom_sheet_register, null);
        builder.setCustomView(globeLayout);
        mRegisterSheet = builder.create();

        AppCompatImageButton help = (AppCompatImageButton) globeLayout.findViewById(R.id.into_help);
        help.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent i = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });
        Button register = (Button) globeLayout.findViewById(R.id.into_btn_register);
        register.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent i = new Intent(getApplicationContext(), LaunchActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });
        TextView login = (TextView) globeLayout.findViewById(R.id.into_login);
        login.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            }
        });

        Drawable stateLoginButton = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(10),
                ContextCompat.getColor(MainActivity.this, R.color.transparent),
                ContextCompat.getColor(MainActivity.this, R.color.fashion_white_85));
        Drawable stateHelpButton = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(25),
                ContextCompat.getColor(MainActivity.this, R.color.transparent),
                ContextCompat.getColor(MainActivity.this, R.color.fashion_white_85));

        login.setBackground(stateLoginButton);
        help.setBackground(stateHelpButton);

        SpannableBuilder builderPoppins = new SpannableBuilder(this);
        // Login text sizes: 12 dp (13 with large text), tablet option 1 13 (14), tablet option 2
        // 14 (15).
        int size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12;
        int sizeHintSmall = AndroidUtilities.dp(size);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13;
            sizeHintSmall = AndroidUtilities.dp(size);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14;
            sizeHintSmall = AndroidUtilities.dp(size);
        }

        // The login line is two runs: regular first, then semibold, separated by an unstyled
        // space.
        builderPoppins.createStyle()
                .setColor(ContextCompat.getColor(this, R.color.white))
                .setFont("fonts/Poppins-Regular.ttf")
                .setDpSize(sizeHintSmall)
                .apply()
                .append(getString(R.string.into_register_login1));
        builderPoppins.clearStyle();
        builderPoppins.append(" ");
        builderPoppins.createStyle()
                .setColor(ContextCompat.getColor(this, R.color.white))
                .setFont("fonts/Poppins-SemiBold.ttf")
                .setDpSize(sizeHintSmall)
                .apply()
                .append(getString(R.string.into_register_login2));

        login.setText(builderPoppins.build());

        mRegisterSheet.show();
        mRegisterSheet.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Loads and shows one rewarded video and grants its reward by type. It is guarded by the ads
     * approval flag and by the loading flag. A failed load is retried once: the first failure sets
     * isVideoRetries to 1 and calls this method again, which skips the loading toast; the second
     * failure shows an error and resets the counter to 0.
     */
    private void showRewardedAd(int type) {
        // 0 - coins reward
        // 1 - refill swipes
        // 2 - single visitor access
        // 3 - single admirers access
        if (!Prefs.getBoolean("userAdsApproved", false)) {
            Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_reward_video_not_approved,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (isVideoAdLoading) {
            Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_loading,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading toast appears only on the first attempt, not on the automatic retry.
        if (isVideoRetries == 0)
            Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_loading2,
                    Toast.LENGTH_SHORT).show();
        // Set before the load starts and cleared in both callbacks, so taps during a load get the
        // loading toast instead of a second request.
        isVideoAdLoading = true;
        RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isVideoAdLoading = false;
                        if (isVideoRetries == 1) {
                            isVideoRetries = 0;
                            Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_error,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            isVideoRetries++;
                            showRewardedAd(type);
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        isVideoAdLoading = false;
                        isVideoRetries = 0;
                        // Dismissing the video posts the skip event to the cards, whether or not
                        // the reward was earned.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentSkipButtonClicked);
                            }
                        });
                        // The reward callback runs when the user earns the reward; each type
                        // grants its own item.
                        rewardedAd.show(MainActivity.this, item -> {
                            if (type == 0) {
                                // Type 0 adds 5 coins locally and sends the same amount to the
                                // server job.
                                int coinsToAdd = 5;
                                Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) + coinsToAdd);
                                WorkLauncher.scheduleUpdatePowersAll(coinsToAdd);
                                Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_reward,
                                        Toast.LENGTH_SHORT).show();
                            } else if (type == 1) {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentUpdateSwipesFilled);
                                DareApp.getAmplitude().track("cards_no_more_swipes_video_done");
                            } else if (type == 2) {
                                // Types 2 and 3 grant one access per reward. The reward that
                                // reaches countMax sets a 2-hour timeout (2 × 60 × 60,000 =
                                // 7,200,000 ms) and resets the count. Example: a stored count of 1
                                // becomes 2, reaches countMax, and the timeout is set.
                                int countMax = 2;
                                int count = Prefs.getInt("visitorSingleAccessCount", 0);
                                Prefs.putInt("visitorSingleAccessCount", count + 1);
                                if (count + 1 >= countMax) {
                                    long millis = 2 * 60 * 60000L;
                                    Prefs.putLong("visitorSingleAccessCountTimeOut", AndroidUtilities.getCurrentTime() + millis);
                                    Prefs.remove("visitorSingleAccessCount");
                                }
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.visitorFragmentSingleAccessGranted);
                            } else if (type == 3) {
                                // Admirers access follows the same count and timeout rule with its
                                // own keys.
                                int countMax = 2;
                                int count = Prefs.getInt("admirersSingleAccessCount", 0);
                                Prefs.putInt("admirersSingleAccessCount", count + 1);
                                if (count + 1 >= countMax) {
                                    long millis = 2 * 60 * 60000L;
                                    Prefs.putLong("admirersSingleAccessCountTimeOut", AndroidUtilities.getCurrentTime() + millis);
                                    Prefs.remove("admirersSingleAccessCount");
                                }
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.admirersFragmentSingleAccessGranted);
                            }
                        });

                    }
                });
    }

    /**
     * Code 530 returns to onActivityResult. When the flow cannot start, the install listener is
     * dropped because no download will follow.
     */
    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            if (appUpdateManager == null) return;
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 530);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallStateUpdListener();
        }
    }

    /**
     * Same request code as the flexible flow; no listener is registered for immediate updates.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            if (appUpdateManager == null) return;
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 530);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both references must exist; the call is skipped before checkForAppUpdate has run.
     */
    private void unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    /**
     * Posts the selected state of each tab child to the tab layout; the posts run after the
     * current layout pass.
     */
    private void updateTabSelection(int currentTab) {
        for (int i = 0; i < 4; i++) {
            int index = i;
            mBottomBar.mTabLayout.post(() -> {
                mBottomBar.mTabLayout.getChildAt(index).setSelected(index == currentTab);
            });
        }
    }

    /**
     * Sets alwaysShowNSFW to 1 on every create.
     */
    private void updateParams() {
        Prefs.putInt("alwaysShowNSFW", 1);
    }

    /**
     * One-time default goal 6 for signed-in users with no goal. The flag is set only when the
     * default is applied, so a user who already has a goal is checked again on each launch.
     */
    private void updatePlatformGoal() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null)))
            return;
        if (!Prefs.getBoolean("platformGoalFirstTime", false)) {
            if (Prefs.getInt("platformGoal", 0) == 0) {
                Prefs.putInt("platformGoal", 6);
                Prefs.putBoolean("platformGoalFirstTime", true);
            }
        }
    }

    /**
     * One-time migration over active games: a game with at least 3 completed turns and at least 3
     * received rates gets action 11 and turn 0, and its row in the game list is refreshed by game
     * id.
     */
    private void updateGamesToNewRoundsCount() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null)))
            return;
        if (!Prefs.getBoolean("firstTimeNewUpdateGameRounds", false)) {
            List<TordObject> objects = helper.getAllActiveTordObjects();
            for (int k = 0; k < objects.size(); k++) {
                TordObject object = objects.get(k);
                if (object != null && object.getAcctIdCompletedTurns() >= 3 && object.getGameRateReceivedCounter() >= 3) {
                    helper.updateTordAction(object.getGameId(), 11);
                    helper.updateRecipientsTurn(object.getGameId(), 0);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, object.getGameId());
                }
            }
            Prefs.putBoolean("firstTimeNewUpdateGameRounds", true);
        }
    }

    /**
     * An unread total above 0 sets the chat badge; 0 clears the badge and cancels the chat
     * notifications.
     */
    private void updateBadges() {
        int countCha = helper.getChatObjectsUnreadMessages();
        if (countCha > 0)
            addChatBadge(countCha);
        else {
            clearChatBadge();
            removeChatNotifications();
        }
    }

    /**
     * Any count above 0 shows the games badge; 0 clears it and its stored counter.
     */
    private void updateTordBadges() {
        int counter = helper.getTordObjectsUnreadMessages();
        Log.d(TAG, " counter == " + counter);
        if (counter > 0)
            addTordBadge(counter);
        else
            clearTordBadge();

    }

    /**
     * Restores the match mark only when the stored flag is set; otherwise the tab is left
     * untouched.
     */
    private void updateMatchBadge() {
        boolean hasMatchNotification = Prefs.getBoolean("matchStatusNotificationTab", false);
        if (!hasMatchNotification) return;
        addMatchBadge(1);
    }


    /**
     * Dispatches NotificationCenter events. Each branch handles one id: tab switching, badges,
     * dialogs shown once per tag, ad display, purchase and report flows with timeouts, and the
     * state flags read on back. Arguments are cast by position, so the poster must pass the types
     * each branch expects.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {

        // A non-empty key means sign-in has just finished: the guest prompt closes and the setup
        // steps that onCreate skips for guests run now.
        if (id == NotificationCenter.localUserKeyChanged) {
            String userKey = Prefs.getString("userKey", null);
            if (!TextUtils.isEmpty(userKey)) {

                if (mRegisterSheet != null && mRegisterSheet.isShowing()) {
                    mRegisterSheet.dismiss();
                }

                initPlayServices();
                initSubscriptionAppId();
                fixAllPowerProblems();
                initUpdateFavoritesInformation();
                checkNewUpdateOldChats();
                checkAgeField();
                checkDailyBreak();
                initConsent();
            }
        } else if (id == NotificationCenter.mainActivityAdsPrivacy) {
            // The manager exists only after initConsent ran for a signed-in user.
            if (googleMobileAdsConsentManager == null) {
                Toast.makeText(this.getApplicationContext(), R.string.into_toast_error_general, Toast.LENGTH_SHORT).show();
                return;
            }

            // The consent manager shows the privacy options form; only a form error gives the user
            // feedback.
            googleMobileAdsConsentManager.showPrivacyOptionsForm(
                    this,
                    formError -> {
                        if (formError != null) {
                            Toast.makeText(this.getApplicationContext(), R.string.into_toast_error_general, Toast.LENGTH_SHORT).show();
                        }
                    });

        } else if (id == NotificationCenter.mainActivityEarnCreditsWatchAd) {
            showRewardedAd(0);

        } else if (id == NotificationCenter.mainActivityStartOverviewDialog) {

            StartOverviewDialog startDialog = StartOverviewDialog.startGame(0);
            startDialog.show(getSupportFragmentManager(), StartOverviewDialog.TAG);

        } else if (id == NotificationCenter.mainActivityShowFullScreenAd) {

            // Shown only when an ad is loaded and none is on screen. The callbacks clear the
            // reference after dismissal or failure, so one ad is never shown twice, and dismissal
            // preloads the next one.
            if (mInterstitialAd != null && !isFullScreenAdShown) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Log.d(TAG, "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        isFullScreenAdShown = false;
                        Log.d(TAG, "Ad dismissed fullscreen content.");
                        mInterstitialAd = null;

                        loadFullAds();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when ad fails to show.
                        Log.e(TAG, "Ad failed to show fullscreen content.");
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d(TAG, "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        isFullScreenAdShown = true;
                        Log.d(TAG, "Ad showed fullscreen content.");
                    }
                });

                mInterstitialAd.show(this);
            }

        } else if (id == NotificationCenter.mainActivityCardsShowMatchDialog) {
            // args[0] is the matched card and args[1] a Boolean passed on as showAd.
            showCardsMatched((DiscoverObject) args[0], (Boolean) args[1]);

        } else if (id == NotificationCenter.mainActivityShowEnableLocationDialog) {
            displayLocationSettingsRequest();

        } else if (id == NotificationCenter.showRegisterDialog) {
            showRegisterDialog();

        } else if (id == NotificationCenter.didSetPasscode) {
            // A set passcode without screen capture permission sets FLAG_SECURE, which blocks
            // screenshots and hides the window content in recent apps; otherwise the flag is
            // cleared.
            if (UserConfig.passcodeHash.length() > 0 && !UserConfig.allowScreenCapture) {
                try {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                } catch (Exception e) {
                    FileLog.e(e);
                }
            } else {
                try {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }
        } else if (id == NotificationCenter.localSubscriptionSuccess) {

            if (Prefs.getBoolean("userSubscriptionActive", false) && mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }

        } else if (id == NotificationCenter.showPremiumDialog) {
            showMaskedPlus();

        } else if (id == NotificationCenter.mainActivityShowVerifiedDialog) {

            // The tag lookups in these dialog branches keep repeated events from stacking copies
            // of the same dialog.
            if (getSupportFragmentManager().findFragmentByTag(VerifiedPlusDialog.TAG) != null)
                return;

            VerifiedPlusDialog lvDialog = VerifiedPlusDialog.newInstance(true);
            showDialogFragmentSupport(lvDialog, VerifiedPlusDialog.TAG);

        } else if (id == NotificationCenter.showPowerDialog) {

            // Arguments by power type: type 1 carries a price in args[1]; type 0 carries a price
            // in args[1] and a type string in args[2]; any other type carries none and keeps price
            // -1.
            int powerType = (Integer) args[0];
            int powerPrice = -1;
            String type = "";

            if (powerType == 1) {
                powerPrice = (Integer) args[1];
            } else if (powerType == 0) {
                powerPrice = (Integer) args[1];
                type = (String) args[2];
            }

            if (getSupportFragmentManager().findFragmentByTag(PowersDialog.TAG) == null) {

                PowersDialog powers;
                if (powerType == 1) {
                    powers = PowersDialog.newInstance(powerType, powerPrice);
                } else if (powerType == 0) {
                    powers = PowersDialog.newInstance(powerType, type, powerPrice);
                } else {
                    powers = PowersDialog.newInstance(powerType);
                }

                showDialogFragmentSupport(powers, PowersDialog.TAG);
            }

        } else if (id == NotificationCenter.showMaskVibeExplainDialog) {
            // args[0] is a message string handed to the explain dialog.
            String toastMessage = (String) args[0];

            if (getSupportFragmentManager().findFragmentByTag(MaskVibesDialog.TAG) != null)
                return;

            MaskVibesDialog dialog = MaskVibesDialog.newInstance(toastMessage);
            dialog.show(getSupportFragmentManager(), MaskVibesDialog.TAG);

        } else if (id == NotificationCenter.mainActivityShowDiscoverFilterDialog) {

            if (getSupportFragmentManager().findFragmentByTag(DiscoverFilterDialog.TAG) != null)
                return;

            DiscoverFilterDialog lvDialog = DiscoverFilterDialog.newInstance();
            lvDialog.show(getSupportFragmentManager(), DiscoverFilterDialog.TAG);

        } else if (id == NotificationCenter.mainActivityShowAchievementsDialog) {

            if (getSupportFragmentManager().findFragmentByTag(AchievementsDialogFragment.TAG) != null)
                return;

            AchievementsDialogFragment lvDialog = new AchievementsDialogFragment();
            lvDialog.show(getSupportFragmentManager(), AchievementsDialogFragment.TAG);

        } else if (id == NotificationCenter.mainActivityChatTabUpdateBadge) {

            if (mBottomBar == null) return;

            // Reads the tab position and the fresh unread total from the database each time the
            // event arrives.
            int position = mBottomBar.getCurrentItemPosition();
            int unreadMessage = helper.getChatObjectsUnreadMessages();

            // The count is shown only when position 3 is not the current tab. On that tab the
            // badge is cleared instead.
            if (position != 3) {
                addChatBadge(unreadMessage);
            } else {
                clearChatBadge();
            }

        } else if (id == NotificationCenter.mainActivityClearChatTabUpdateBadge) {
            clearChatBadge();

        } else if (id == NotificationCenter.mainActivityTordTabUpdateBadge) {

            if (mBottomBar == null) return;

            int position = mBottomBar.getCurrentItemPosition();
            int unreadMessage = helper.getTordObjectsUnreadMessages();

            // The same rule applies to position 4: add the badge on other tabs, clear it on this
            // one.
            if (position != 4) {
                addTordBadge(unreadMessage);
            } else {
                clearTordBadge();
            }

        } else if (id == NotificationCenter.mainActivityMatchTabUpdateBadge) {
            addMatchBadge(1);

        } else if (id == NotificationCenter.mainActivityClearTordTabUpdateBadge) {
            clearTordBadge();

        } else if (id == NotificationCenter.mainActivityUpdateTabDareFragment) {

            mBottomBar.setCurrentItem(4);

        } else if (id == NotificationCenter.mainActivityPopBackToCardsFragment) {

            mBottomBar.setCurrentItem(0);

        } else if (id == NotificationCenter.mainActivityUpdateTabChatFragment) {
            mBottomBar.setCurrentItem(3);

        } else if (id == NotificationCenter.mainActivityChangeStatusBarColor) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorPrimaryDark));
            mBottomBar.show();

        } else if (id == NotificationCenter.mainActivityHideBottomBar) {
            mBottomBar.hide(false);

        } else if (id == NotificationCenter.mainActivityShowBottomBar) {
            mBottomBar.show(false);

        } else if (id == NotificationCenter.mainActivityBuyCoins) {
            // Types 1 to 3 are fixed packs of 25, 100 and 250 coins; any other type takes the
            // amount from args[1] and the label from args[2].
            int type = (Integer) args[0];

            PaymentDialogFragment fragment;
            if (type == 1) {
                fragment = PaymentDialogFragment.buyCoins(getString(R.string.coins_25), 25);
            } else if (type == 2) {
                fragment = PaymentDialogFragment.buyCoins(getString(R.string.coins_100), 100);
            } else if (type == 3) {
                fragment = PaymentDialogFragment.buyCoins(getString(R.string.coins_250), 250);
            } else {
                fragment = PaymentDialogFragment.buyCoins((String) args[2], (Integer) args[1]);
            }

            fragment.show(getSupportFragmentManager(), PaymentDialogFragment.TAG);

        } else if (id == NotificationCenter.mainActivityBuyRewinds) {
            // StoreDialog arguments are passed as written: rewinds 0, 1, 3; likes 1, 1, 10; boosts
            // 2, 1, 15.
            StoreDialog storeDialog = StoreDialog.newInstance(0, 1, 3);
            showDialogFragmentSupport(storeDialog, StoreDialog.TAG);

        } else if (id == NotificationCenter.mainActivityBuyLikes) {
            StoreDialog storeDialog = StoreDialog.newInstance(1, 1, 10);
            showDialogFragmentSupport(storeDialog, StoreDialog.TAG);

        } else if (id == NotificationCenter.mainActivityBuyBoosts) {
            StoreDialog storeDialog = StoreDialog.newInstance(2, 1, 15);
            showDialogFragmentSupport(storeDialog, StoreDialog.TAG);

        } else if (id == NotificationCenter.mainActivityBuyPowerPackage) {

            // Coin purchase flow: show progress, start a 30 s timeout (message 0, arg1 1) that
            // cancels the power package work, then run the job only when the network check answers
            // what 1. The hide progress event removes message 0 when the job reports back.
            showProgressBar();

            // start the timer
            Message timer = Message.obtain();
            timer.arg1 = 1;
            timer.what = 0;
            mHandler.sendMessageDelayed(timer, 30000);

            // The availability answer arrives on this handler: what 1 runs the job, any other
            // value hides progress and shows the no-internet toast.
            mNetworkHandler7 = new Handler(msg -> {

                if (msg.what == 1) {
                    WorkLauncher.schedulePowerPackageWithCoins();
                } else {
                    hideProgressBar();
                    Toast.makeText(this.getApplicationContext(), R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
                }

                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler7);

        } else if (id == NotificationCenter.mainActivityBuyMysteryPackage) {

            // The counts are read before the network check so the handler uses the values of this
            // box; the timeout uses arg1 2 for the mystery box work.
            MysteryBoxObject object = (MysteryBoxObject) args[0];

            int coinCount = object.getCoins();
            int rewindCount = object.getRewinds();
            int likeCount = object.getSuperLikes();
            int boostCount = object.getBoosts();

            showProgressBar();

            // start the timer
            Message timer = Message.obtain();
            timer.what = 0;
            timer.arg1 = 2;
            mHandler.sendMessageDelayed(timer, 30000);

            mNetworkHandler8 = new Handler(msg -> {

                if (msg.what == 1) {
                    WorkLauncher.scheduleMysteryBoxWithCoins(coinCount, rewindCount, likeCount, boostCount);
                } else {
                    hideProgressBar();
                    Toast.makeText(this.getApplicationContext(), R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
                }

                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler8);

        } else if (id == NotificationCenter.mainActivityBuyCleanSlate) {

            showProgressBar();

            // start the timer; arg1 3 cancels the clean slate work on timeout
            Message timer = Message.obtain();
            timer.what = 0;
            timer.arg1 = 3;
            mHandler.sendMessageDelayed(timer, 30000);

            // What 1 runs the clean slate job; any other answer hides progress and shows the
            // no-internet toast.
            mNetworkHandler9 = new Handler(msg -> {

                if (msg.what == 1) {
                    WorkLauncher.scheduleCleanSlateWithCredits();
                } else {
                    hideProgressBar();
                    Toast.makeText(this.getApplicationContext(), R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
                }

                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler9);

        } else if (id == NotificationCenter.mainActivityHideProgressBar) {
            // args[0] true adds the purchase error toast after the progress dialog closes.
            boolean withError = (Boolean) args[0];

            // Removes any pending purchase timeout (message 0) so it cannot fire after the job has
            // reported back.
            mHandler.removeMessages(0);
            hideProgressBar();

            if (withError)
                Toast.makeText(this, R.string.into_snack_error_purchase, Toast.LENGTH_SHORT).show();

        } else if (id == NotificationCenter.mainActivityPopBackToProfileFragment) {

            if (mBottomBar == null) return;

            int position = mBottomBar.getCurrentItemPosition();
            SupportFragment supportFragment = mFragments[position];

            // The pop happens only when the current tab holds the ProfileFragment (started from
            // the cards tab). Otherwise the event is ignored. The tab is not selected again: a
            // reselect would pop on to the cards.
            if (supportFragment.findChildFragment(ProfileFragment.class) != null) {
                supportFragment.popToChild(ProfileFragment.class, false);
            }

        } else if (id == NotificationCenter.mainActivityShowBoostDialog) {

            // Guests get the register prompt, users with no boosts the buy dialog, the others the
            // activate dialog.
            String userKey = Prefs.getString("userKey", null);
            if (TextUtils.isEmpty(userKey)) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            } else {
                if (Prefs.getInt("userBoosts", 0) == 0) {

                    if (getSupportFragmentManager().findFragmentByTag(BoostPlusDialog.TAG) != null)
                        return;

                    BoostPlusDialog boostDialog = BoostPlusDialog.newInstance();
                    showDialogFragmentSupport(boostDialog, BoostPlusDialog.TAG);

                } else {

                    if (getSupportFragmentManager().findFragmentByTag(BoostActivateDialog.TAG) != null)
                        return;

                    BoostActivateDialog boostDialog = BoostActivateDialog.newInstance();
                    showDialogFragmentSupport(boostDialog, BoostActivateDialog.TAG);
                }
            }

        } else if (id == NotificationCenter.mainActivityRemoveChatNotifications) {

            int toUserId = (Integer) args[0];

            if (mBottomBar.getCurrentItemPosition() == 1) {
                SupportFragment supportFragment = mFragments[mBottomBar.getCurrentItemPosition()];
                if (supportFragment instanceof ChatFragment) {
                    this.removeChatNotifications(toUserId);
                }
            }

        } else if (id == NotificationCenter.updateReportUserSuccess
                || id == NotificationCenter.updateReportUserFailed) {

            // A report result has arrived, so the 30 s report timeout (message 7) is dropped
            // before the progress dialog closes.
            if (mHandler != null) {
                mHandler.removeMessages(7);
            }

            hideProgressBar();

        } else if (id == NotificationCenter.mainActivityShowReportDialog) {
            int theUserId = (Integer) args[0];
            String theShortName = (String) args[1];

            // A user already in the reported table gets a toast and no dialog.
            if (helper.getReportedUser(theUserId)) {
                Toast.makeText(this, getString(R.string.into_toast_already_reported, theShortName), Toast.LENGTH_SHORT).show();
                return;
            }

            ReportDialog reportDialog = ReportDialog.newInstance(theUserId, theShortName);
            showDialogFragmentSupport(reportDialog, ReportDialog.TAG);

        } else if (id == NotificationCenter.mainActivityShowReportPaidDialog) {
            int theUserId = (Integer) args[0];
            String theShortName = (String) args[1];

            if (helper.getReportedUser(theUserId)) {
                Toast.makeText(this, getString(R.string.into_toast_already_reported, theShortName), Toast.LENGTH_SHORT).show();
                return;
            }

            // The third argument true opens the report dialog in its paid form, which later calls
            // onReportPaid.
            ReportDialog reportDialog = ReportDialog.newInstance(theUserId, theShortName, true);
            showDialogFragmentSupport(reportDialog, ReportDialog.TAG);

        } else if (id == NotificationCenter.mainActivityMatchDeleteOptionOpen) {
            // These flags only record what the fragments report; onBackToFirstFragment reads them.
            mMatchDeleteOptionOpen = (Boolean) args[0];

        } else if (id == NotificationCenter.mainActivityChatDeleteOptionOpen) {
            mChatDeleteOptionOpen = (Boolean) args[0];

        } else if (id == NotificationCenter.mainActivityTordDeleteOptionOpen) {
            mTordDeleteOptionOpen = (Boolean) args[0];

        } else if (id == NotificationCenter.showCleanSlateDialog) {

            CleanSlateDialog applyPaidDialog = CleanSlateDialog.newInstance();
            showDialogFragmentSupport(applyPaidDialog, CleanSlateDialog.TAG);

        } else if (id == NotificationCenter.mainActivityTordExpandButtonState) {
            // 1 means the expand button is open; any other value means closed.
            int newValue = (Integer) args[0];
            mTordExpandButtonOpen = newValue == 1;

        } else if (id == NotificationCenter.mainActivityCloseExplainTargets) {

            Log.d(TAG, "mainActivityCloseExplainTargets 00000");
            // Closing the tour marks the current tab's tour as started and completed, then tells
            // that tab to drop its own targets.
            if (mSpotLight != null) {
                Log.d(TAG, "mainActivityCloseExplainTargets 111111");
                mSpotLight.finishAll();
            }

            if (mBottomBar.getCurrentItemPosition() == 0) {
                Prefs.putBoolean("userHelpCardsFirstTime", true);
                Prefs.putBoolean("userHelpCardsFirstTimeCompleted", true);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localCloseTargetCard);
            } else if (mBottomBar.getCurrentItemPosition() == 1) {

                Prefs.putBoolean("userHelpDiscoverFirstTime", true);
                Prefs.putBoolean("userHelpDiscoverFirstTimeCompleted", true);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localCloseTargetDiscover);

            } else if (mBottomBar.getCurrentItemPosition() == 2) {

                Prefs.putBoolean("userHelpMatchesFirstTime", true);
                Prefs.putBoolean("userHelpMatchesFirstTimeCompleted", true);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localCloseTargetMatching);

            } else if (mBottomBar.getCurrentItemPosition() == 3) {
                Prefs.putBoolean("userHelpChatFirstTime", true);
                Prefs.putBoolean("userHelpChatFirstTimeCompleted", true);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localCloseTargetChat);

            } else if (mBottomBar.getCurrentItemPosition() == 4) {
                Prefs.putBoolean("userHelpTordFirstTime", true);
                Prefs.putBoolean("userHelpTordFirstTimeCompleted", true);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localCloseTargetTord);
            }

        } else if (id == NotificationCenter.mainActivityBuyPromotion) {
            // The promotion purchase dialog gets the price string from resources and reports back
            // through onGooglePlayComplete.
            PaymentDialogFragment paymentFragment = PaymentDialogFragment.buyPromotion(getString(R.string.into_promotion_price));
            paymentFragment.show(getSupportFragmentManager(), PaymentDialogFragment.TAG);

        } else if (id == NotificationCenter.mainActivityLaunchGooglePlay) {
            // args[0] is the product id to buy.
            launchGooglePlay((String) args[0]);
        }
    }

    /**
     * Payment dialog callback; routes into the same purchase flow as the launch event.
     */
    @Override
    public void onGooglePlayComplete(String productId) {
        // the coin and promotion payment dialogs this activity shows
        launchGooglePlay(productId);
    }

    /**
     * Buys the one product a PaymentDialogFragment asked for. The dialog stores the purchase on
     * paymentDialogStart; the charge is then reported to the server, whose answer starts the paid
     * item (UpdateTransactionDetails). A cancelled or unpaid purchase gives the dialog its button back.
     */
    private void launchGooglePlay(String productId) {
        // The product is looked up by id first; an empty result means the store does not offer it,
        // so the dialog is told the purchase failed.
        Purchases.getSharedInstance().getProducts(Collections.singletonList(productId), new GetStoreProductsCallback() {
            @Override
            public void onReceived(@NonNull List<? extends StoreProduct> list) {
                if (list.isEmpty()) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.paymentDialogFailed);
                    Toast.makeText(getApplicationContext(), R.string.into_not_available_toast, Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the first product returned is bought.
                DareApp.getPurchases().purchase(new PurchaseParams.Builder(MainActivity.this, list.get(0)).build(), new PurchaseCallback() {
                    @Override
                    public void onCompleted(@NonNull StoreTransaction transaction, @NonNull CustomerInfo customerInfo) {
                        // Posted before getGooglePlayObject, so the row the dialog stores on this
                        // event can be found by order id right after.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.paymentDialogStart,
                                transaction.getOrderId(), transaction.getPurchaseToken(), productId);
                        GooglePlayObject payment = helper.getGooglePlayObject(transaction.getOrderId());
                        // the kinds are told apart by product id in the dialog's order
                        int type = productId.contains("subscription") ? 2 : productId.contains("coins") ? 3
                                : productId.contains("tip") ? 0 : productId.contains("unlock") ? 1
                                : productId.contains("chat_session") ? 14 : productId.contains("tord_session") ? 15
                                : productId.contains("promotion") ? 16 : 12;
                        // Without a stored row no transaction job is scheduled, but success is
                        // still posted. Type examples: an id containing coins gives 3; an id with
                        // both subscription and coins gives 2, since subscription is checked
                        // first; an id matching none gives 12.
                        if (payment != null) {
                            WorkLauncher.scheduleUpdateTransactionDetails(transaction.getOrderId(), transaction.getPurchaseToken(),
                                    productId, 2, payment.getMessageStatusId(), payment.getPayPrice(),
                                    payment.getRecipientAccountId(), payment.getPayAmount(), type, payment.getPaymentGameId());
                        }
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.paymentDialogSuccess);
                    }

                    @Override
                    public void onError(@NonNull PurchasesError error, boolean userCancelled) {
                        // A pending payment posts the pending event; any other error, including a
                        // user cancel, posts failed, which gives the dialog its button back.
                        NotificationCenter.getInstance().postNotificationName(error.getCode() == PurchasesErrorCode.PaymentPendingError
                                ? NotificationCenter.paymentDialogPending : NotificationCenter.paymentDialogFailed);
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(@NonNull PurchasesError error) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.paymentDialogFailed);
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

	/**
	 * The layout must exist before initViews looks up views, and a false Play services check stops
	 * all setup while the activity finishes. The later steps are mostly independent Prefs
	 * migrations; approveAds runs before initConsent so the ad loads see the approval flag.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Sets the navigation bar to black before the content view is attached.
		AndroidUtilities.setNavigationBarColor(this, R.color.black);
		setContentView(R.layout.activity_main);		
		
		if(!checkPlayServices()){
			return;
		}
		
	    initViews();
	    
	    initCheckForDevices();	    
	    initProgressDialog();
	    initializeReactionObjects();
	    initializeReactionBannerObjects();
	    
	    // This and several later steps return at once for guests; the user key event runs them
	    // after sign-in.
	    initPlayServices();
	    
	    initRate();
	    
	    fixAllPowerProblems();
	    initUpdateFavoritesInformation();
	    checkForAppUpdate();
	    checkNewUpdateOldChats();
	    
	    checkAgeField();
	    
	    checkNotificationPriority();
		
		// Runs before the paid profile conversion below; neither reads what the other writes.
		onlyGooglePlayPayments();

		initCompletedGone();
	    
	    checkNotificationPermission();
	    
	    initSubscriptionAppId();
	    checkSubscriptionStatus();
	    checkAndChangeGender();
	    // Can delete rows and show a sheet, so it runs after the views and the progress dialog
	    // exist.
	    noLongPaidProfiles();
	    
	    updatePlatformGoal();
	    
	    updateGamesToNewRoundsCount();
	    
	    updateParams();
	    
	    // Must precede initConsent: the loads started from there read this flag.
	    approveAds();
	    
	    initConsent();
	    
	    firstTimeMask();
	    
	    checkSocialMedia();
	    
	    initPrefLanguage();
	}

	/**
	 * True when the install time and the last update time differ, meaning the app has been updated
	 * since its first install. A lookup failure returns false.
	 */
	public boolean isInstallFromUpdate() {
	    try {
	        return getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime
	                != getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        return false;
	    }
	}

	/**
	 * Explains automatic coin use the first time a power is used: 0 personality, 1 undo swipe, 2
	 * rewind, 3 like, any other value boost. Only an OK button is set.
	 */
	public void onCreditDialogAlert(int alertType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);	 

		View dialogView = LayoutInflater.from(MainActivity.this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
		builder.setView(dialogView);
		    
		String title = getString(R.string.into_alert_auto_credit);
		String description = getString(alertType == 0 ? R.string.into_alert_auto_credit_desc_personality : alertType == 1 ? R.string.into_alert_auto_credit_desc_undoswipe : alertType == 2 ? R.string.into_alert_auto_credit_desc_rewind : alertType == 3 ? R.string.into_alert_auto_credit_desc_like : R.string.into_alert_auto_credit_desc_boost);

		TextView titleTV = ViewUtil.findById(dialogView, R.id.into_title_error);
		titleTV.setText(title);

		TextView descTV = ViewUtil.findById(dialogView, R.id.into_desc_error);
		descTV.setText(description);

		builder.setPositiveButton(R.string.into_btn_okay, null);

		builder.setCancelable(true);

		// Button size: 14 dp, or 15 with large text; both tablet options use 17 (18).
		float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
		if (AndroidUtilities.getTabletOption() == 1) {
			size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		} else if (AndroidUtilities.getTabletOption() == 2) {
			size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		}

		AlertDialog dialog = builder.create();
		dialog.show();
		TextView button2 = (TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		button.setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * Back from a tab root. It is blocked during an unfinished chat or game tour; otherwise it
	 * closes an open delete option or expand button, in that order, and returns to the cards tab
	 * only when none is open.
	 */
	@Override
	public void onBackToFirstFragment() {
		if(Prefs.getBoolean("userHelpChatFirstTime", false) && !Prefs.getBoolean("userHelpChatFirstTimeCompleted", false)
			|| Prefs.getBoolean("userHelpTordFirstTime", false) && !Prefs.getBoolean("userHelpTordFirstTimeCompleted", false)) {
			return;
		}
		
		Log.d(TAG, "mChatDeleteOptionOpen CALLED == " + mChatDeleteOptionOpen);
		
		// All four chat lists get a close event.
		if(mChatDeleteOptionOpen) {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentCloseDeleteOption);
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentCloseDeleteOption);
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentCloseDeleteOption);
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCloseDeleteOption);
			return;
		}else if(mMatchDeleteOptionOpen) {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentCloseDeleteOption);
			return;
		}else if(mTordDeleteOptionOpen) {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentCloseDeleteOption);
			return;
		}else if(mTordExpandButtonOpen){
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentCloseExpandButton);
			return;
		}
				
		Log.d(TAG, "MainActivity onBackToFirstFragment CALLED");

		// Selecting tab 0 runs the tab listener, which shows the cards root and may schedule its
		// tour.
		mBottomBar.setCurrentItem(0);
	}

	/**
	 * Starts a chat from the match dialog: inserts a chat row built from the matched card with
	 * empty message state, marks the chat as not started, adds a pending row for profile type 0,
	 * refreshes the lists and opens the chat screen with the stored row.
	 */
	@Override
	public void onChatClicked(DiscoverObject userObject) {
		dismissDialogFragmentSupport(CardsMatchDialog.TAG);

		// chat key is built from both account ids, smaller one first
		final String forUserKey;
		int accountId = Prefs.getInt("accountId", 0);
		int userAccountId = userObject.getAccountId();
		
		// Example: own id 7 and partner 3 give "3:7"; the same pair seen from the other side also
		// gives "3:7", so both users share one key.
		if (userAccountId > accountId) {
			forUserKey = accountId + ":" + userAccountId;
		} else {
			forUserKey = userAccountId + ":" + accountId;
		}
		
		// Literal zeros and empty strings fill the message and counter columns of a new chat; the
		// current time in seconds is the start time.
		helper.insertChatObject(forUserKey, userObject.getAccountId(), 0,
				userObject.getProfileType(),
				userObject.getUsername(),
				userObject.getAge(),
				userObject.getShowAge(),
				userObject.getGender(),
				userObject.getBodyType(),
				userObject.getHeight(),
				userObject.getRelationShip(),
				userObject.getWork(),
				userObject.getPersonality(),
				userObject.getCountry(),
				userObject.getProfilePictureSmall(),
				userObject.getProfilePictureBlurred(),
				userObject.getProfilePictureMedium(),
				userObject.getProfilePicture(),
				userObject.getProfilePictureNSFW(),
				userObject.getProfilePictureIsNSFW(),
				userObject.getUserProfilePictureExtra1Medium(),
				userObject.getUserProfilePictureExtra1(),
				userObject.getUserProfilePictureExtra1NSFW(),
				userObject.getUserProfilePictureExtra1IsNSFW(),
				userObject.getUserProfilePictureExtra2Medium(),
				userObject.getUserProfilePictureExtra2(),
				userObject.getUserProfilePictureExtra2NSFW(),
				userObject.getUserProfilePictureExtra2IsNSFW(),
				userObject.getUserProfilePictureExtra3Medium(),
				userObject.getUserProfilePictureExtra3(),
				userObject.getUserProfilePictureExtra3NSFW(),
				userObject.getUserProfilePictureExtra3IsNSFW(),
				0,
				"",
				getString(R.string.chatEmpty),
				(int) (AndroidUtilities.getCurrentTime() / 1000),
				0,
				0,
				0,
				0,
				0,
				userObject.getReceiveChats(),
				userObject.getReceiveDares(),
				0,
				0,
				userObject.getVerified(),
				0,
				0,
				userObject.getShowGenders(),
				userObject.getShowPersonalities(),
				userObject.getSexuality(),
				userObject.getTimeLastActive(),
				userObject.getPreferenceMinimumAge(),
				userObject.getPreferenceMaximumAge(),
				userObject.getDailyChatsLimit(),
				userObject.getDailyChats(),
				userObject.getDailyTordLimit(),
				userObject.getDailyTord(),
				userObject.getShowCountry(),
				userObject.getTordReputation(),
				userObject.getTordActivityStatus(),
				userObject.getUserPaidChatDuration(),
				userObject.getUserPaidChat(),
				userObject.getUserPaidTord(),
				userObject.getUserPaidMedia(),
				userObject.getUserPaidReputation(),
				userObject.getUserLimits(),
				userObject.getUserLikes()
		);
		
		helper.updateNewChatStartedStatus(userObject.getAccountId(), 0);

		int userProfileType = Prefs.getInt("userProfileType", 0);

		// The pending entry is added once per partner, only for profile type 0.
		if(userProfileType == 0 && helper.getPendingChatObject(userObject.getAccountId()) == null) {
			helper.insertPendingChatsObject(userObject.getAccountId(), 0);
		}
		
		
		// The row is read back so the chat screen receives the stored object; the refresh events
		// are posted on the UI thread.
		ChatObject chatObject = helper.getChatObject(forUserKey);
		
		AndroidUtilities.runOnUIThread(()-> {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList);
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
		});

		Intent chatIntent = new Intent(MainActivity.this, ChatActivity.class);
		chatIntent.putExtra("chatObject", chatObject);

		startActivity(chatIntent);

		overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
	}

	/**
	 * Handles the two request codes this activity starts, then forwards every result to all
	 * current fragments. With a passcode set, a nonzero last pause time is reset to 0 and saved.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// app update flow not completed
		if (requestCode == 530) {
			// A cancelled or failed update flow drops the install listener.
			if (resultCode != RESULT_OK) {
				unregisterInstallStateUpdListener();
			}
		}

		// location settings result
		if(requestCode == 1001){
			// Result of the location dialog started with 1001; the nearby list learns whether
			// location was enabled or declined.
			if(resultCode == RESULT_OK) {
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.discoverNearbyFragmentLocationEnabled);
			}else if(resultCode == RESULT_CANCELED) {
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.discoverNearbyFragmentLocationDisabled);
			}
		}

		Log.d(TAG, "resultCode == " + resultCode);
		Log.d(TAG, "requestCode == " + requestCode);

		// Every fragment receives every result and must filter by request code itself.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}

		if (UserConfig.passcodeHash.length() != 0 && UserConfig.lastPauseTime != 0) {
			UserConfig.lastPauseTime = 0;
			UserConfig.saveConfig(false);
		}
	}

	/**
	 * More than one activity-level back stack entry is popped; otherwise the activity finishes
	 * with its exit transition.
	 */
	@Override
	public void onBackPressedSupport() {
		Log.d(TAG, "MainActivity onBackPressedSupport CALLED");
		
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			pop();
		} else {
			ActivityCompat.finishAfterTransition(this);
		}
	}

	/**
	 * Opens the daily overview screen with the slide animation.
	 */
	@Override
	public void onDailyOverview() {
		Intent dailyOverviewIntent = new Intent(MainActivity.this, DailyActivity.class);
		startActivity(dailyOverviewIntent);

		overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
	}

	@Override
	public void onCreditsClicked() {
		showStore();
	}


    @Override
    public void onOpenStore() {
        showStore();
    }

    /**
     * States 1 and 2 mark the three discover lists to reapply their filters and post one overall
     * filter event; other states only close the dialog.
     */
    @Override
    public void onDiscoverFilter(int state) {
        dismissDialogFragmentSupport(DiscoverFilterDialog.TAG);
        if (state == 1 || state == 2) {
            Prefs.putBoolean("preferenceDiscoverApplyFilterNearbyFragment", true);
            Prefs.putBoolean("preferenceDiscoverApplyFilterPopularFragment", true);
            Prefs.putBoolean("preferenceDiscoverApplyFilterAllFragment", true);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverOverall);
        }
    }

    /**
     * Opens the game start screen for the matched user, passing the card and its account id and
     * name as extras.
     */
    @Override
    public void onGamesClicked(DiscoverObject object) {
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);
        Intent intent = new Intent(getApplicationContext(), StartTordActivity.class);
        intent.putExtra("discoverObject", object);
        intent.putExtra("recipientAccountId", object.getAccountId());
        intent.putExtra("recipientUsername", object.getUsername());
        startActivity(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onKeepSwipingClicked() {
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);
    }

    /**
     * Reused-instance path for notification taps. Guests are sent to the launch screen. Otherwise
     * the intent replaces getIntent and its notificationType string picks a tab and an event; a
     * missing or unknown type does nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            startActivity(new Intent(getApplicationContext(), LaunchActivity.class));
            finish();
            return;
        }
        // Replaces the stored intent so later getIntent calls see the latest extras.
        setIntent(intent);
        Log.d(TAG, "onNewIntent Called from MainActivity");
        if (!intent.hasExtra("notificationType"))
            return;
        String notificationType = intent.getStringExtra("notificationType");
        Objects.requireNonNull(notificationType);
        // Cases switch tabs directly, except "7" and "8", which go through the chat tab event so
        // the same event branch handles them.
        switch (notificationType) {
            case "57":
                mBottomBar.setCurrentItem(2);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchOverviewFragmentShowMatches);
                break;
            case "58":
                mBottomBar.setCurrentItem(2);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchOverviewFragmentShowAdmirers);
                break;
            case "7":
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabChatFragment);
                break;
            case "59":
                mBottomBar.setCurrentItem(2);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchOverviewFragmentShowVisitors);
                break;
            case "60":
                mBottomBar.setCurrentItem(3);
                break;
            case "61":
                mBottomBar.setCurrentItem(4);
                break;
            case "56":
                mBottomBar.setCurrentItem(0);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentShowNearbyUsers);
                break;
            case "10":
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 0);
                break;
            case "8":
                // Case 8 clears that chat's notification, unread count and push rows, then
                // recomputes the total to set or clear the chat badge.
                ChatObject chatObject = intent.getParcelableExtra("chatObject");
                if (chatObject == null) {
                    return;
                }
                NotificationManagerCompat.from(getApplicationContext()).cancel(chatObject.getAccountId());
                helper.updateUnreadMessages(chatObject.getAccountId(), 0);
                helper.deletePushMessages(chatObject.getAccountId());
                int chatObjectsUnreadMessages = helper.getChatObjectsUnreadMessages();
                if (chatObjectsUnreadMessages > 0) {
                    Prefs.putInt("userBadgeChatCounter", chatObjectsUnreadMessages);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge);
                } else {
                    Prefs.remove("userBadgeChatCounter");
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge);
                }
                // Both the chat refresh and the premium prompt are skipped when the bar is already
                // at position 3.
                if (mBottomBar.getCurrentItemPosition() != 3) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabChatFragment);
                    // The premium prompt follows only for a super-like chat while no subscription
                    // is active.
                    if (chatObject.getSuperLike() == 1 && !Prefs.getBoolean("userSubscriptionActive", false)) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 1);
                    }
                }
                break;
            case "45":
                // The gift cases show their dialog only while the gift is ready and unopened, and
                // only when none is already attached.
                if(Prefs.getBoolean("userEasterPresentReady", false) && !Prefs.getBoolean("userEasterPresentOpened", false)) {
                    if (getSupportFragmentManager().findFragmentByTag(ChristmasDialogFragment.TAG) == null) {
                        ChristmasDialogFragment.setType(3).show(getSupportFragmentManager(), ChristmasDialogFragment.TAG);
                    }
                }
                break;
            case "43":
                if(Prefs.getBoolean("userChristmasPresentReady", false) && !Prefs.getBoolean("userChristmasPresentOpened", false)) {
                    if (getSupportFragmentManager().findFragmentByTag(ChristmasDialogFragment.TAG) == null) {
                        ChristmasDialogFragment.setType(1).show(getSupportFragmentManager(), ChristmasDialogFragment.TAG);
                    }
                }
                break;
            case "44":
                if(Prefs.getBoolean("userNewYearPresentReady", false) && !Prefs.getBoolean("userNewYearPresentOpened", false)) {
                    if (getSupportFragmentManager().findFragmentByTag(ChristmasDialogFragment.TAG) == null) {
                        ChristmasDialogFragment.setType(2).show(getSupportFragmentManager(), ChristmasDialogFragment.TAG);
                    }
                }
                break;
        }
    }

    /**
     * Pauses the banner under the same conditions it was loaded, records the pause time and marks
     * the interface paused on both the main and the stage queue; onResume reverses these flags.
     */
    @Override
    protected void onPause() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.pause();
        }
        super.onPause();
        UserConfig.lastAppPauseTime = System.currentTimeMillis();
        DareApp.mainInterfacePaused = true;
        Utilities.stageQueue.postRunnable(() -> {
            DareApp.mainInterfacePausedStageQueue = true;
            DareApp.mainInterfacePausedStageQueueTime = 0L;
        });
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.destroy();
        }
        // Removes the observers added in initViews so events no longer reach this instance.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.showRegisterDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.showEarningsDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.showPremiumDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.showPowerDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.showMaskVibeExplainDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.didSetPasscode);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityBuyCleanSlate);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityMatchDeleteOptionOpen);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityPopBackToCardsFragment);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityMatchTabUpdateBadge);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityShowVerifiedDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityCloseExplainTargets);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityShowSuperLikeDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityShowEnableLocationDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityCardsShowMatchDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityShowFullScreenAd);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityEarnCreditsWatchAd);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityAdsPrivacy);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityStartOverviewDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityUpdatePassCodeSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityUpdatePassCodeFromChatSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityShowDiscoverFilterDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityShowAchievementsDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityChatTabUpdateBadge);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityTordTabUpdateBadge);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityClearChatTabUpdateBadge);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityClearTordTabUpdateBadge);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityFindPeopleToChatWith);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateSmallProfileImageInApp);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityUpdateTabChatFragment);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityUpdateTabDareFragment);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityShowBottomBar);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityHideBottomBar);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityChangeStatusBarColor);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityBuyCoins);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityBuyRewinds);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityBuyLikes);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityBuyBoosts);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityBuyPowerPackage);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityBuyMysteryPackage);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityHideProgressBar);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityPopBackToProfileFragment);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityUpdateTabProfileFragment);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityShowBoostDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityRemoveChatNotifications);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityShowReportDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityShowReportPaidDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityCloseOtherAppActivities);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityShowPaidDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityChatDeleteOptionOpen);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityTordDeleteOptionOpen);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityShowEditHeightDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.showCleanSlateDialog);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityLaunchGooglePlay);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityTordExpandButtonState);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainActivityBuyPromotion);
        try {
            // The listener exists only on devices where initViews installed the height correction.
            if (onGlobalLayoutListener != null) {
                getWindow().getDecorView().getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        // A visible photo viewer is destroyed with the activity.
        if (PhotoViewer.getInstance().isVisible()) {
            PhotoViewer.getInstance().destroyPhotoViewer();
        }
        // Clearing every handler drops pending tours, timeouts and network answers, so none of
        // them runs after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler2 != null) {
            mNetworkHandler2.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler3 != null) {
            mNetworkHandler3.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler4 != null) {
            mNetworkHandler4.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler5 != null) {
            mNetworkHandler5.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler6 != null) {
            mNetworkHandler6.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler7 != null) {
            mNetworkHandler7.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler8 != null) {
            mNetworkHandler8.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler9 != null) {
            mNetworkHandler9.removeCallbacksAndMessages(null);
        }
        if (mNetWorkHandler10 != null) {
            mNetWorkHandler10.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler11 != null) {
            mNetworkHandler11.removeCallbacksAndMessages(null);
        }
        // Stops the media observer started in initViews.
        MediaController.getInstance().stopMediaObserver();
        unregisterInstallStateUpdListener();
        super.onDestroy();
    }


    /**
     * Holds the activity weakly so delayed messages, up to 30 s, never keep a finished activity
     * alive; a cleared reference drops the message. Codes: 0 purchase timeout with arg1 naming the
     * work, 1 to 5 tab tours, 7 report timeout.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mActivity;

        MyHandler(MainActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            final MainActivity activity = (MainActivity) mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0: //purchase fail
                        activity.hideProgressBar();
                        // arg1 values 1, 2 and 3 cancel the power package, mystery box and clean
                        // slate work by tag; other values only show the error.
                        int packageId = msg.arg1;
                        Toast.makeText(activity, activity.getString(R.string.into_snack_error_purchase), Toast.LENGTH_SHORT).show();
                        if (packageId == 1) {
                            WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("intoPowerPackageWithCoins");
                        } else if (packageId == 2) {
                            WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("intoMysteryBoxWithCoins");
                        } else if (packageId ==3) {
                            WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("intoCleanSlateWithCreditsJobService");
                        }
                        break;
                    case 1:
                        activity.initHelpTabs1();
                        break;
                    case 2:
                        activity.initHelpTabs2();
                        break;
                    // Codes 4 and 3 map to the matches and chat tours, matching the messages
                    // posted in onTabSelected.
                    case 4:
                        activity.initHelpTabs3();
                        break;
                    case 3:
                        activity.initHelpTabs4();
                        break;
                    case 5:
                        activity.initHelpTabs5();
                        break;
                    // Report timeout: cancels the report work, hides progress and shows a failure
                    // toast.
                    case 7:
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
                        activity.hideProgressBar();
                        Toast.makeText(activity, activity.getString(R.string.into_toast_report_general_failed), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

    }

    /**
     * Applies a power chosen in PowersDialog. Command 1 buys it, using a free counter when one is
     * left and coins otherwise; other commands open the subscription or store screen. Coin costs:
     * personality 2, undo 3, rewind 3, super like 5, boost 10, super boost 10, clean slate 50,
     * swipe recharge 5, case 11 and others 0. Too few coins shows a toast and returns before
     * anything changes.
     */
    @Override
    public void onPowerComplete(int where, int command, int cardId) {
        dismissDialogFragmentSupport(PowersDialog.TAG);
        switch (where) {
            case 0: //personality
               if (command == 1) {
                   boolean isInstant = false;
                   int freeVibesCounter = Prefs.getInt("userFreeVibesCounter", 0);
                   // Free vibes are used only without an active subscription; subscribers always
                   // pay 2 coins. isInstant is true only on the free path and goes to the adapter
                   // with the card id.
                   if (freeVibesCounter > 0 && !Prefs.getBoolean("userSubscriptionActive", false)) {
                       freeVibesCounter--;
                       Prefs.putInt("userFreeVibesCounter", freeVibesCounter);
                       isInstant = true;
                   } else {
                       int coins = Prefs.getInt("userCoins", 0);
                       if (coins < 2) {
                           Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                           return;
                       }
                       // The local balance drops at once, and the server deduction runs as a job.
                       coins -= 2;
                       Prefs.putInt("userCoins", coins);
                       WorkLauncher.scheduleDeductCredits(2);
                       isInstant = false;
                   }
                   NotificationCenter.getInstance().postNotificationName(NotificationCenter.revealPersonalityInAdapter, cardId, isInstant);
                   //credits dialog alert
                   if (!Prefs.getBoolean("seePersonalityInstantlyFirstTime1", false)) {
                       // The first use of a paid power shows the coin explanation once per power.
                       Prefs.putInt("seePersonalityInstantly1", 1);
                       onCreditDialogAlert(0);
                       Prefs.putBoolean("seePersonalityInstantlyFirstTime1", true);
                   }
                   DareApp.getAmplitude().track("card_reveal_personality_done");
               } else {
                   //masked plus
                   DareApp.getAmplitude().track("card_reveal_personality_masked_plus");
                   showMaskedPlus();
               }
                break;
            case 1: //undo
                if (command == 1) {
                    int coins = 0;
                    boolean isFree = false;
                    // Example: a free undo counter of 2 becomes 1 at no cost; at 0 the undo costs
                    // 3 coins, and with only 2 coins the toast stops it.
                    if (Prefs.getInt("userFreeUndoSwipesCounter", 0) > 0) {
                        Prefs.putInt("userFreeUndoSwipesCounter", Prefs.getInt("userFreeUndoSwipesCounter", 0) - 1);
                        isFree = true;
                    } else {
                        coins = Prefs.getInt("userCoins", 0);
                        int credits = 3;
                        if (coins < credits) {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Prefs.putInt("userCoins", coins - credits);
                        WorkLauncher.scheduleDeductCredits(credits);
                    }
                    //pass it to cards
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentUndoSwipeButtonClicked, cardId, isFree);
                    //credits dialog alert
                    if (!Prefs.getBoolean("undoSwipesInstantlyFirstTime1", false)) {
                        Prefs.putInt("undoSwipesInstantly1", 1);
                        onCreditDialogAlert(1);
                        Prefs.putBoolean("undoSwipesInstantlyFirstTime1", true);
                    }
                    DareApp.getAmplitude().track("card_undo_swipe_done");
                } else {
                    //masked plus
                    DareApp.getAmplitude().track("card_undo_swipe_masked_plus");
                    showMaskedPlus();
                }
                break;
            case 2: //rewinds
                if (command == 1) {
                    int coins = Prefs.getInt("userCoins", 0);
                    int credits = 3;
                    if (coins < credits) {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Prefs.putInt("userCoins", coins - credits);
                    WorkLauncher.scheduleDeductCredits(credits);
                    //credits dialog alert
                    if (!Prefs.getBoolean("rewindsInstantlyFirstTime1", false)) {
                        Prefs.putInt("rewindsInstantly1", 1);
                        onCreditDialogAlert(2);
                        Prefs.putBoolean("rewindsInstantlyFirstTime1", true);
                    }
                } else {
                    showStore();
                }
                break;
            case 3: //super like
                if (command == 1) {
                    int coins = 0;
                    boolean isFree = false;
                    if (Prefs.getInt("userFreeLikeCounter", 0) > 0) {
                        Prefs.putInt("userFreeLikeCounter", Prefs.getInt("userFreeLikeCounter", 0) - 1);
                        isFree = true;
                    } else {
                        coins = Prefs.getInt("userCoins", 0);
                        int credits = 5;
                        if (coins < credits) {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Prefs.putInt("userCoins", coins - credits);
                        WorkLauncher.scheduleDeductCredits(credits);
                    }
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentSuperLikeButtonClicked, isFree);
                    //credits dialog alert
                    if (!Prefs.getBoolean("superLikesInstantlyFirstTime1", false)) {
                        Prefs.putInt("superLikesInstantly1", 1);
                        onCreditDialogAlert(3);
                        Prefs.putBoolean("superLikesInstantlyFirstTime1", true);
                    }
                    DareApp.getAmplitude().track("card_super_like_done");
                } else {
                    showStore();
                }
                break;
            case 4: //boost popular
                if (command == 1) {
                    int coins = Prefs.getInt("userCoins", 0);
                    int credits = 10;
                    if (coins < credits) {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Prefs.putInt("userCoins", coins - credits);
                    // The boost lasts 86,400,000 ms (24 hours) from now; the timer events refresh
                    // both discover lists.
                    Prefs.putLong("userBoostTimeOut", AndroidUtilities.getCurrentTime() + 86400000L);
                    WorkLauncher.scheduleDeductCredits(credits);
                    WorkLauncher.scheduleActivateBoost();
                    //send in background
                    Toast.makeText(getApplicationContext(), R.string.into_boost_activated, Toast.LENGTH_LONG).show();
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverPopularUpdateBoostTimer);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverAllUpdateBoostTimer);
                    //credits dialog alert
                    if (!Prefs.getBoolean("boostsInstantlyFirstTime", false)) {
                        Prefs.putInt("boostsInstantly", 1);
                        onCreditDialogAlert(4);
                        Prefs.putBoolean("boostsInstantlyFirstTime", true);
                    }
                    DareApp.getAmplitude().track("card_boost_done");
                } else {
                    showStore();
                }
                break;
            case 5: //super boost popular
                if (command == 1) {
                        int coins = Prefs.getInt("userCoins", 0);
                        int credits = 10;
                        if (coins < credits) {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Prefs.putInt("userCoins", coins - credits);
                        WorkLauncher.scheduleDeductCredits(credits);
                        // Same cost and 24-hour timeout as the boost, but a promotion job is
                        // scheduled instead of the boost job.
                        Prefs.putLong("userBoostTimeOut", AndroidUtilities.getCurrentTime() + 86400000L);
                        WorkLauncher.scheduleActivatePromotion();
                        //send in background
                        Toast.makeText(getApplicationContext(), R.string.into_boost_activated, Toast.LENGTH_LONG).show();
                        DareApp.getAmplitude().track("discover_boost_premium_done");
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverPopularUpdateBoostTimer);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverAllUpdateBoostTimer);
                        //credits dialog alert
                        if (!Prefs.getBoolean("boostsInstantlyFirstTime", false)) {
                            Prefs.putInt("boostsInstantly", 1);
                            onCreditDialogAlert(4);
                            Prefs.putBoolean("boostsInstantlyFirstTime", true);
                        }
                } else {
                    showStore();
                }
                break;
            case 8: //clean slate
                if (command == 1) {
                    int coins = Prefs.getInt("userCoins", 0);
                    int credits = 50;
                    if (coins < credits) {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Prefs.putInt("userCoins", coins - credits);
                    WorkLauncher.scheduleDeductCredits(credits);
                    // Sets reputation to 1 and schedules the server job, then posts the hide
                    // progress event with false, so no error toast appears.
                    AndroidUtilities.runOnUIThread(() -> {
                        Prefs.putInt("userTordReputation", 1);
                        WorkLauncher.scheduleTordCleanSlate();
                        DareApp.getAmplitude().track("profile_clean_slate_done");
                        Toast.makeText(getApplicationContext(), R.string.into_toast_clean_slate, Toast.LENGTH_LONG).show();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdateReputation);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.settingsFragmentPaymentSuccess);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityHideProgressBar, false);
                    });
                } else {
                    showStore();
                }
                break;
            case 9: //recharge swipes
                if (command == 1) {
                    // While the stored swipe-type count is below 3, a rewarded video refills the
                    // swipes; from 3 on the refill costs 5 coins.
                    if (Prefs.getInt("preferencesSwipeTypeCount2", 0) < 3) {
                        showRewardedAd(1);
                    } else {
                        int coins = Prefs.getInt("userCoins", 0);
                        int credits = 5;
                        if (coins < credits) {
                            Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Prefs.putInt("userCoins", coins - credits);
                        WorkLauncher.scheduleDeductCredits(credits);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentUpdateSwipesFilled);
                        DareApp.getAmplitude().track("cards_no_more_swipes_done");
                    }
                } else {
                    DareApp.getAmplitude().track("cards_no_more_swipe_masked_plus");
                    showMaskedPlus();
                }
                break;
            case 11:
                if (command == 1) {
                    //no price for this power
                    int coins = Prefs.getInt("userCoins", 0);
                    int credits = 0;
                    if (coins < credits) {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Prefs.putInt("userCoins", coins - credits);
                    WorkLauncher.scheduleDeductCredits(credits);
                } else {
                    //show masked plus
                    showMaskedPlus();
                }
                break;
            default:
                if (command == 1) {
                    //no price for these powers
                    int coins = Prefs.getInt("userCoins", 0);
                    int credits = 0;
                    if (coins < credits) {
                        Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Prefs.putInt("userCoins", coins - credits);
                    WorkLauncher.scheduleDeductCredits(credits);
                } else {
                    showStore();
                }
                break;
        }
    }

    /**
     * Shows reporting progress, closes the report dialog and checks the network. With a
     * connection, a 30 s timeout (message 7) starts before the report job, and the success or
     * failure event removes it later. Without one, progress hides and a toast names the user.
     */
    @Override
    public void onReportGeneral(int type, String reason, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetWorkHandler10 = new Handler(msg -> {
            if (msg.what == 1) {
                Message handleMessage = Message.obtain();
                handleMessage.what = 7;
                mHandler.sendMessageDelayed(handleMessage, 30000);
                // type 1 reports the user with reason code 1. Any other value reports a message
                // with code 2 and passes the typed reason along.
                if (type == 1) {
                    WorkLauncher.scheduleReportUser(accountId, 1);
                } else {
                    WorkLauncher.scheduleReportUserMessage(accountId, 2, reason);
                }
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetWorkHandler10);
    }

    @Override
    public void onReportMedia(int type, String reason, int accountId, String username, String mediaType) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetWorkHandler10 =(new Handler(msg -> {
            if (msg.what == 1) {
                Message handleMessage = Message.obtain();
                handleMessage.what = 7;
                mHandler.sendMessageDelayed(handleMessage, 30000);
                // Media report: the job gets code 0 and the localized media reason string.
                WorkLauncher.scheduleReportUserMedia(accountId, 0, getString(R.string.into_dialog_report_media));
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        }));
        NetworkUtils.isNetworkAvailable(mNetWorkHandler10);
    }

    /**
     * Paid-profile report through the same timeout flow, answered on mNetworkHandler1.
     */
    @Override
    public void onReportPaid(int reasonId, int accountId, String username) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler1 = (new Handler(msg -> {
            if (msg.what == 1) {
                Message handleMessage = Message.obtain();
                handleMessage.what = 7;
                mHandler.sendMessageDelayed(handleMessage, 30000);
                // reasonId is passed to the work as-is; no reason is sent.
                WorkLauncher.scheduleReportUserPaid(accountId, reasonId);
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, username), Toast.LENGTH_SHORT).show();
            }
            return true;
        }));
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    /**
     * Passes the result to the permissions library's dispatcher, which calls
     * requestNotificationPermission on a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Lock checks come first: a verification or update lock opens its lock screen and finishes.
     * Then the banner resumes, the gallery is checked, the paused flags are cleared, and the
     * update state and daily allowance are checked, so a resume after midnight refills the
     * counters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
        }
        if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
            return;
        }
        // Resumes the banner only under the same conditions used to load it.
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.resume();
        }

        MediaController.checkGallery();
        DareApp.mainInterfacePaused = false;
        // The stage queue gets its own unpaused flag and a fresh timestamp.
        Utilities.stageQueue.postRunnable( () -> {
            DareApp.mainInterfacePausedStageQueue = false;
            DareApp.mainInterfacePausedStageQueueTime = System.currentTimeMillis();
        });

        // Picks up update downloads that finished while paused.
        checkNewAppVersionState();
        checkDailyBreak();
    }

    /**
     * Closes the filter dialog, moves to tab 4 and asks the profile screen to open its settings.
     */
    @Override
    public void onSettingsOpen() {
        dismissDialogFragmentSupport(DiscoverFilterDialog.TAG);
        mBottomBar.setCurrentItem(4);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentOpenSettings);
    }

    /**
     * Which 1 starts a new game when any of these holds: an active subscription, free daily games
     * left (10 when unset), or at least 2 coins; otherwise the store opens with a toast. Other
     * values do nothing.
     */
    @Override
    public void onStartComplete(int which) {
        if (which==1) {
            if (Prefs.getBoolean("userSubscriptionActive", false) || Prefs.getInt("userFreeDailyGamesLeft", 10) > 0 || Prefs.getInt("userCoins", 0) >= 2) {
                dismissDialogFragmentSupport(StartOverviewDialog.TAG);
                Intent dare = new Intent(this, StartTordActivity.class);
                dare.putExtra("tempGameId", AndroidUtilities.getTempID());
                startActivity(dare);
                overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
            } else {
                //buy coins
                showStore();
                Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Empty body: the annotation lets the permissions library request POST_NOTIFICATIONS, and
     * nothing more is needed once it is granted.
     */
    @NeedsPermission({Manifest.permission.POST_NOTIFICATIONS})
    void requestNotificationPermission() {
    }

    /**
     * Settings prompt for a denied notification permission; its button opens this app's details
     * page in system settings.
     */
    void showDeniedPostNotifications() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        boolean isTextLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View view = inflater.inflate(isTextLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);

        TextView titleTV = ViewUtil.findById(view, R.id.into_title_error);
        titleTV.setText(getString(R.string.into_alert_default_permission_denied_title));
        TextView msgTV = ViewUtil.findById(view, R.id.into_desc_error);
        msgTV.setText(getString(R.string.into_alert_notifications_permission_desc));

        builder.setPositiveButton(R.string.into_btn_settings, (dialog, which) -> {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(i);
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        // Button size: 14 dp on phones (15 with large text), 16 on both tablet options (17 with
        // large text).
        float textSize;
        if (AndroidUtilities.getTabletOption() == 0) {
            textSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(15.0f) : AndroidUtilities.dp(14.0f);
        } else {
            textSize = AndroidUtilities.getTabletOption() == 1 ? (Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(17.0f) : AndroidUtilities.dp(16.0f)) : (Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(17.0f) : AndroidUtilities.dp(16.0f));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Opens the subscription screen with the slide animation; used by the premium event and by
     * powers declined without buying.
     */
    public void showMaskedPlus() {
        startActivity(new Intent(this, SubscriptionActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Opens the coin store screen with the slide animation; reached from the credit callbacks and
     * from powers declined without buying.
     */
    public void showStore() {
        startActivity(new Intent(this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }
}
