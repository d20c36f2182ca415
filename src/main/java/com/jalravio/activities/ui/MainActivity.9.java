package com.jalravio.activities.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewTreeObserver;
import androidx.core.app.NotificationManagerCompat;
import com.google.android.gms.ads.AdView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseMainFragment;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.activities.register.LaunchActivity;
import com.jalravio.app.DareApp;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.ChristmasDialogFragment;
import com.jalravio.fragments.dialog.DiscoverFilterDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.Utilities;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.FileLog;
import com.jalravio.utils.views.BottomBar;
import java.util.Objects;

/**
 * Main tabbed screen: reacts to notification taps through onNewIntent, receives the result
 * callbacks of the dialogs it implements, and tears down ads, observers and handlers in onDestroy.
 */
public class MainActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate, DiscoverFilterDialog.onDiscoverFilterListener, BaseMainFragment.OnBackToFirstListener, ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener, CardsMatchDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener {

    protected static final String TAG = MainActivity.class.getSimpleName();

    private BottomBar mBottomBar;

    private AdView mAdView;

    private Handler mHandler;
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;
    private Handler mNetworkHandler4;
    private Handler mNetworkHandler5;
    private Handler mNetworkHandler6;
    private Handler mNetworkHandler7;
    private Handler mNetworkHandler8;
    private Handler mNetworkHandler9;
    private Handler mNetWorkHandler10;
    private Handler mNetworkHandler11;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    @Override
    public void onOpenStore() {
        showStore();
    }

    @Override
    public void onDiscoverFilter(int state) {
        // The filter dialog is dismissed for every state; only states 1 and 2 mark the three
        // discover lists to reapply the filter and post the overall refresh.
        dismissDialogFragmentSupport(DiscoverFilterDialog.TAG);
        if (state == 1 || state == 2) {
            Prefs.putBoolean("preferenceDiscoverApplyFilterNearbyFragment", true);
            Prefs.putBoolean("preferenceDiscoverApplyFilterPopularFragment", true);
            Prefs.putBoolean("preferenceDiscoverApplyFilterAllFragment", true);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverOverall);
        }
    }

    @Override
    public void onGamesClicked(DiscoverObject object) {
        // The match dialog is closed before the next screen starts.
        dismissDialogFragmentSupport(CardsMatchDialog.TAG);
        Intent intent = new Intent(getApplicationContext(), StartTordActivity.class);
        // The whole object is passed, and its account id and username are also passed as separate
        // extras.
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without a stored user key nothing below runs: the new intent is not stored, the launch
        // screen is opened and this activity finishes.
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            startActivity(new Intent(getApplicationContext(), LaunchActivity.class));
            finish();
            return;
        }
        // Stored so that getIntent() returns this latest intent rather than the one the activity
        // was first created with.
        setIntent(intent);
        Log.d(TAG, "onNewIntent Called from MainActivity");
        // Intents without a notification type change nothing beyond the stored intent.
        if (!intent.hasExtra("notificationType"))
            return;
        String notificationType = intent.getStringExtra("notificationType");
        // If the extra is present but holds null or a non-string value, getStringExtra gives null
        // and this throws rather than falling through the switch.
        Objects.requireNonNull(notificationType);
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
                // Without a chat object this branch returns before touching badges or stored
                // messages.
                ChatObject chatObject = intent.getParcelableExtra("chatObject");
                if (chatObject == null) {
                    return;
                }
                // The chat's account id doubles as the system notification id, so this cancels
                // that chat's notification.
                NotificationManagerCompat.from(getApplicationContext()).cancel(chatObject.getAccountId());
                helper.updateUnreadMessages(chatObject.getAccountId(), 0);
                helper.deletePushMessages(chatObject.getAccountId());
                // Recounted only after this chat is set to zero unread. Example: this chat had 3
                // and another had 2, so the total is 2 and the badge shows 2; had only this chat
                // been unread, the total is 0.
                int chatObjectsUnreadMessages = helper.getChatObjectsUnreadMessages();
                if (chatObjectsUnreadMessages > 0) {
                    Prefs.putInt("userBadgeChatCounter", chatObjectsUnreadMessages);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge);
                } else {
                    // A zero total removes the key instead of storing 0, and posts the clear event
                    // instead of the update event.
                    Prefs.remove("userBadgeChatCounter");
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge);
                }
                // Both the chat refresh and the premium prompt are skipped when the bar is already
                // at position 1.
                if (mBottomBar.getCurrentItemPosition() != 1) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityUpdateTabChatFragment);
                    // Premium prompt with argument 1 only for a chat whose super-like value is 1
                    // and only without an active subscription.
                    if (chatObject.getSuperLike() == 1 && !Prefs.getBoolean("userSubscriptionActive", false)) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 1);
                    }
                }
                break;
            case "45":
                // Shown only while the present is ready and not yet opened.
                if(Prefs.getBoolean("userEasterPresentReady", false) && !Prefs.getBoolean("userEasterPresentOpened", false)) {
                    // All three present types share one tag, so repeated taps never stack a second
                    // present dialog of any type.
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

    @Override
    protected void onPause() {
        // Same subscription and consent conditions as the destroy call in onDestroy; when they
        // fail, the ad view is left alone.
        if (mAdView != null && !Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.pause();
        }
        super.onPause();
        // Pause time and flags are written after super.onPause().
        UserConfig.lastAppPauseTime = System.currentTimeMillis();
        DareApp.mainInterfacePaused = true;
        // The stage-queue flags are set on that queue, so work already queued there still sees the
        // interface as running; the time is reset to 0.
        Utilities.stageQueue.postRunnable(() -> {
            DareApp.mainInterfacePausedStageQueue = true;
            DareApp.mainInterfacePausedStageQueueTime = 0L;
        });
    }

    @Override
    protected void onDestroy() {
        // Same conditions as the pause call in onPause.
        if (!Prefs.getBoolean("userSubscriptionActive", false) && Prefs.getBoolean("userAdsApproved", false) && Prefs.getBoolean("userAdsConsentApproved", false)) {
            mAdView.destroy();
        }
        // Every name is removed one by one so the shared center stops delivering events to this
        // destroyed activity; a name left out here keeps calling back after destroy.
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
        // Listener removal is wrapped so a failure is logged and the rest of teardown still runs.
        try {
            if (onGlobalLayoutListener != null) {
                getWindow().getDecorView().getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        // The photo viewer is torn down only while it is visible.
        if (PhotoViewer.getInstance().isVisible()) {
            PhotoViewer.getInstance().destroyPhotoViewer();
        }
        // A null token clears every pending runnable and message on each handler, so nothing
        // posted earlier runs after destroy; handlers never created are skipped.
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
        MediaController.getInstance().stopMediaObserver();
        unregisterInstallStateUpdListener();
        // Called last, after all listeners, handlers and the media observer are released.
        super.onDestroy();
    }
}
