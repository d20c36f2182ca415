package com.jalravio.activities.ui;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkManager;

import com.google.android.gms.ads.AdView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseMainFragment;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.app.DareApp;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.DiscoverFilterDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.Utilities;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.BottomBar;

import java.lang.ref.WeakReference;

import permissions.dispatcher.NeedsPermission;

/**
 * Main screen host. It handles results from the power, report, filter and start dialogs, and
 * notification-center events. Coin balances are changed in Prefs right away, and the server-side
 * deduction is queued through WorkLauncher.
 */
public class MainActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate, DiscoverFilterDialog.onDiscoverFilterListener, BaseMainFragment.OnBackToFirstListener, ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener, CardsMatchDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener {

    private BottomBar mBottomBar;
    private AdView mAdView;
    private Handler mHandler;
    private Handler mNetworkHandler1;
    private Handler mNetWorkHandler10;
    /**
     * Static and holding only a WeakReference, so delayed messages such as the 30 s report timeout
     * do not keep a finished activity alive. Once the activity is collected, messages are dropped
     * silently.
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
                    // arg1 picks the package whose queued purchase work is cancelled. Any value
                    // other than 1, 2 or 3 only hides the progress bar and shows the toast.
                    case 0: //purchase fail
                        activity.hideProgressBar();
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
                    case 4:
                        activity.initHelpTabs3();
                        break;
                    case 3:
                        activity.initHelpTabs4();
                        break;
                    case 5:
                        activity.initHelpTabs5();
                        break;
                    // Report timeout path. The report screens send this 30 s after scheduling the
                    // report; it cancels the report work and shows the failure toast.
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
     * where selects the power; command 1 means spend it. Any other command sends the user to the
     * subscription screen or the coin store, depending on the power. The dialog is dismissed
     * first, so an early return for low coins still closes it.
     */
    @Override
    public void onPowerComplete(int where, int command, int cardId) {
        dismissDialogFragmentSupport(PowersDialog.TAG);
        switch (where) {
            case 0: //personality
               if (command == 1) {
                   boolean isInstant = false;
                   // A free vibe is used only for non-subscribers. Subscribers and users with no
                   // free vibes pay 2 coins; for example, 5 coins become 3.
                   int freeVibesCounter = Prefs.getInt("userFreeVibesCounter", 0);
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
                       coins -= 2;
                       Prefs.putInt("userCoins", coins);
                       WorkLauncher.scheduleDeductCredits(2);
                       isInstant = false;
                   }
                   // isInstant is true only on the free path, so the adapter can tell a free
                   // reveal from a paid one.
                   NotificationCenter.getInstance().postNotificationName(NotificationCenter.revealPersonalityInAdapter, cardId, isInstant);
                   //credits dialog alert
                   if (!Prefs.getBoolean("seePersonalityInstantlyFirstTime1", false)) {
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
                    // Free undos are used before coins, with no subscription check. The coin
                    // balance is only read and charged on the paid branch.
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
                        // Local balance first, then the server deduction. For example, 7 coins
                        // become 4, and 3 credits are queued.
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
            // Rewinds have no free counter and always cost 3 coins. No card notification or
            // analytics event is sent here.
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
                    // Unlike undo, the super like notification carries no cardId, only whether it
                    // was free.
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
                    // The boost ends 86400000 ms (24 h) after the current time, as returned by
                    // AndroidUtilities.
                    Prefs.putLong("userBoostTimeOut", AndroidUtilities.getCurrentTime() + 86400000L);
                    WorkLauncher.scheduleDeductCredits(credits);
                    WorkLauncher.scheduleActivateBoost();
                    //send in background
                    Toast.makeText(getApplicationContext(), R.string.into_boost_activated, Toast.LENGTH_LONG).show();
                    // Both discover lists are told to refresh their boost timers, since they read
                    // the same userBoostTimeOut.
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
            // Same 10-coin price and 24 h timeout as case 4, but schedules a promotion instead of
            // a boost. It shares the boostsInstantlyFirstTime flag, so the credit alert shows once
            // across both boost kinds.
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
                    // The 50 coins are taken immediately; the reputation reset and the UI updates
                    // run later on the UI thread.
                    AndroidUtilities.runOnUIThread(() -> {
                        // Reputation is set locally to 1 before the clean-slate work is scheduled,
                        // so the profile refresh below reads the new value.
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
                    // While this counter is below 3, a recharge goes through a rewarded ad (type
                    // 1) and no coins are spent. From 3 onward it costs 5 coins.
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
            // Cases 11 and default charge 0 credits, so a balance of 0 or more passes the check
            // unchanged.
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
     * Shows progress and closes the dialog, then checks connectivity. The result comes back as a
     * Message whose what is 1 when the network is available.
     */
    @Override
    public void onReportGeneral(int where, String reason, int cardId, String userId) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        // The field holds the latest callback handler and is replaced on each report call.
        mNetWorkHandler10 = new Handler(msg -> {
            if (msg.what == 1) {
                // Timeout message queued before the report is scheduled. If nothing removes it
                // within 30 s, MyHandler cancels the report work and shows the failure toast.
                Message handleMessage = Message.obtain();
                handleMessage.what = 7;
                mHandler.sendMessageDelayed(handleMessage, 30000);
                // where 1 reports the user with reason code 1. Any other value reports a message
                // with code 2 and passes the typed reason along.
                if (where == 1) {
                    WorkLauncher.scheduleReportUser(cardId, 1);
                } else {
                    WorkLauncher.scheduleReportUserMessage(cardId, 2, reason);
                }
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, userId), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetWorkHandler10);
    }

    @Override
    public void onReportMedia(int where, String reason, int cardId, String userId, String mediaType) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetWorkHandler10 =(new Handler(msg -> {
            if (msg.what == 1) {
                Message handleMessage = Message.obtain();
                handleMessage.what = 7;
                mHandler.sendMessageDelayed(handleMessage, 30000);
                // The reason sent is always the fixed media-report string; the reason and
                // mediaType parameters are not passed on.
                WorkLauncher.scheduleReportUserMedia(cardId, 0, getString(R.string.into_dialog_report_media));
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, userId), Toast.LENGTH_SHORT).show();
            }
            return true;
        }));
        NetworkUtils.isNetworkAvailable(mNetWorkHandler10);
    }

    @Override
    public void onReportPaid(int where, int cardId, String userId) {
        showProgressBar(getString(R.string.into_progress_dialog_reporting));
        dismissDialogFragmentSupport(ReportDialog.TAG);
        mNetworkHandler1 = (new Handler(msg -> {
            if (msg.what == 1) {
                Message handleMessage = Message.obtain();
                handleMessage.what = 7;
                mHandler.sendMessageDelayed(handleMessage, 30000);
                // where is passed to the work as-is; no reason is sent.
                WorkLauncher.scheduleReportUserPaid(cardId, where);
            } else {
                hideProgressBar();
                Toast.makeText(this, getString(R.string.into_toast_no_internet_report, userId), Toast.LENGTH_SHORT).show();
            }
            return true;
        }));
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the PermissionsDispatcher-generated class, which calls the
        // @NeedsPermission method if the permission was granted.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
        }
        // Returns so that no ad, gallery or pause-state work runs for an activity that is being
        // replaced.
        if (Prefs.getBoolean("lockedUntilUpdated", false)) {
            startActivity(new Intent(getApplicationContext(), NewUpdateActivity.class));
            finish();
            return;
        }
        // Ads resume only for non-subscribers who gave both the ads approval and the consent
        // approval.
        if (!Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.resume();
        }

        MediaController.checkGallery();
        DareApp.mainInterfacePaused = false;
        // The stage-queue pause flag and its timestamp are updated on that queue's own thread,
        // after the main flag is cleared.
        Utilities.stageQueue.postRunnable( () -> {
            DareApp.mainInterfacePausedStageQueue = false;
            DareApp.mainInterfacePausedStageQueueTime = System.currentTimeMillis();
        });

        checkNewAppVersionState();
        checkDailyBreak();
    }

    @Override
    public void onSettingsOpen() {
        dismissDialogFragmentSupport(DiscoverFilterDialog.TAG);
        // Tab index 4 is selected before the profile fragment is asked to open settings.
        mBottomBar.setCurrentItem(4);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentOpenSettings);
    }

    @Override
    public void onStartComplete(int which) {
        if (which==1) {
            // Entry needs any one of: an active subscription, free daily games left (10 when the
            // key is unset), or at least 2 coins. No coins are deducted here.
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
     * The body is empty on purpose. The generated dispatcher calls it after a grant, and the
     * request itself is the only effect.
     */
    @NeedsPermission({Manifest.permission.POST_NOTIFICATIONS})
    void requestNotificationPermission() {
    }

    void showDeniedPostNotifications() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        boolean isTextLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        LayoutInflater inflater = LayoutInflater.from(this);
        // A null root is fine here because the dialog builder owns the view's layout.
        @SuppressLint("InflateParams") View view = inflater.inflate(isTextLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);

        TextView titleTV = ViewUtil.findById(view, R.id.into_title_error);
        titleTV.setText(getString(R.string.into_alert_default_permission_denied_title));
        TextView msgTV = ViewUtil.findById(view, R.id.into_desc_error);
        msgTV.setText(getString(R.string.into_alert_notifications_permission_desc));

        // Opens this app's system details screen, where notifications can be enabled by hand.
        builder.setPositiveButton(R.string.into_btn_settings, (dialog, which) -> {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(i);
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        // The text size is applied after show(), since the dialog's buttons are not available
        // before it is created. Phones use 14 or 15 dp (large). Tablets use 16 or 17 dp whatever
        // the tablet option, converted to px for COMPLEX_UNIT_PX.
        float textSize;
        if (AndroidUtilities.getTabletOption() == 0) {
            textSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(15.0f) : AndroidUtilities.dp(14.0f);
        } else {
            textSize = AndroidUtilities.getTabletOption() == 1 ? (Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(17.0f) : AndroidUtilities.dp(16.0f)) : (Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(17.0f) : AndroidUtilities.dp(16.0f));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Subscription upsell screen, opened with the same slide animation as the store.
     */
    public void showMaskedPlus() {
        startActivity(new Intent(this, SubscriptionActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    public void showStore() {
        startActivity(new Intent(this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }
}
