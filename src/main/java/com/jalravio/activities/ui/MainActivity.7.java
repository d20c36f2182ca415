package com.jalravio.activities.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jalravio.R;
import com.jalravio.activities.base.BaseMainFragment;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.fragments.ChatFragment;
import com.jalravio.fragments.ProfileBaseFragment;
import com.jalravio.fragments.ProfileFragment;
import com.jalravio.fragments.dialog.AchievementsDialogFragment;
import com.jalravio.fragments.dialog.BoostActivateDialog;
import com.jalravio.fragments.dialog.BoostPlusDialog;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.CleanSlateDialog;
import com.jalravio.fragments.dialog.DiscoverFilterDialog;
import com.jalravio.fragments.dialog.MaskVibesDialog;
import com.jalravio.fragments.dialog.PaymentDialogFragment;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.fragments.dialog.StoreDialog;
import com.jalravio.fragments.dialog.VerifiedPlusDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.objects.MysteryBoxObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.FileLog;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ads.GoogleMobileAdsConsentManager;
import com.jalravio.utils.views.BottomBar;
import com.jalravio.utils.views.spotlight.Spotlight;
import com.weikaiyun.fragmentation.SupportFragment;

/**
 * Receives every NotificationCenter event this screen reacts to and dispatches on the id. Args are
 * cast without checks, so each poster must send the types and order the matching branch reads, or
 * a ClassCastException is thrown.
 */
public class MainActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate,
        DiscoverFilterDialog.onDiscoverFilterListener,
        BaseMainFragment.OnBackToFirstListener,
        ReportDialog.OnCompleteListener,
        PowersDialog.OnCompleteListener,
        CardsMatchDialog.OnCompleteListener,
        StartOverviewDialog.onStartCompleteListener {

    protected final static String TAG = MainActivity.class.getSimpleName();

    /**
     * The Spotlight object that displays the spotlight views
     * and any descriptive view associated with it.
     */
    private Spotlight mSpotLight;

    private BottomSheet mRegisterSheet;
    private boolean mMatchDeleteOptionOpen, mChatDeleteOptionOpen, mTordDeleteOptionOpen;
    private boolean mTordExpandButtonOpen;
    private Handler mHandler, mNetworkHandler7, mNetworkHandler8;
    private BottomBar mBottomBar;

    /**
     * One fragment per bottom bar position, 0 to 4. Other branches index it with
     * mBottomBar.getCurrentItemPosition(), so the array length and the tab count must stay the
     * same.
     */
    private final SupportFragment[] mFragments = new SupportFragment[5];

    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private boolean isFullScreenAdShown = false;

    @Override
    public void didReceivedNotification(int id, Object... args) {

        // The setup chain runs only when a non-empty userKey is stored. A cleared or empty key
        // makes this event do nothing.
        if (id == NotificationCenter.localUserKeyChanged) {
            String userKey = Prefs.getString("userKey", null);
            if (!TextUtils.isEmpty(userKey)) {

                // Once a key exists the registration sheet is no longer needed, so an open one is
                // closed.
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
            if (googleMobileAdsConsentManager == null) {
                Toast.makeText(this.getApplicationContext(), R.string.into_toast_error_general, Toast.LENGTH_SHORT).show();
                return;
            }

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

            // The callback has to be set before show() so that the dismiss and failure events
            // reach it. The isFullScreenAdShown check keeps a second request from showing the ad
            // while one is on screen.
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
                        // Only the reference is dropped here and nothing is reloaded. Later show
                        // requests are ignored until mInterstitialAd is set again.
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
            // args[0] must be a DiscoverObject and args[1] a Boolean, in that order.
            showCardsMatched((DiscoverObject) args[0], (Boolean) args[1]);

        } else if (id == NotificationCenter.mainActivityShowEnableLocationDialog) {
            displayLocationSettingsRequest();

        } else if (id == NotificationCenter.showRegisterDialog) {
            showRegisterDialog();

        } else if (id == NotificationCenter.didSetPasscode) {
            // FLAG_SECURE is set only while a passcode hash exists and screen capture is not
            // allowed. In every other case it is cleared, so turning either condition off removes
            // the flag again.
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

            // The banner is hidden only when the stored subscription flag is true. The
            // notification by itself does not hide it.
            if (Prefs.getBoolean("userSubscriptionActive", false) && mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }

        } else if (id == NotificationCenter.showPremiumDialog) {
            showMaskedPlus();

        } else if (id == NotificationCenter.mainActivityShowVerifiedDialog) {

            // The tag lookup keeps a second copy of the dialog from stacking on top of one that is
            // already shown. The same guard is used for the other dialogs below.
            if (getSupportFragmentManager().findFragmentByTag(VerifiedPlusDialog.TAG) != null)
                return;

            VerifiedPlusDialog lvDialog = VerifiedPlusDialog.newInstance(true);
            showDialogFragmentSupport(lvDialog, VerifiedPlusDialog.TAG);

        } else if (id == NotificationCenter.showPowerDialog) {

            // powerType 1 reads a price from args[1]. powerType 0 reads a price from args[1] and a
            // type string from args[2]. Any other value reads no extra args, and the dialog gets
            // only the type.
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

            int position = mBottomBar.getCurrentItemPosition();
            int unreadMessage = helper.getChatObjectsUnreadMessages();

            // The count is shown only when position 1 is not the current tab. On that tab the
            // badge is cleared instead.
            if (position != 1) {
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

            // The same rule applies to position 3: add the badge on other tabs, clear it on this
            // one.
            if (position != 3) {
                addTordBadge(unreadMessage);
            } else {
                clearTordBadge();
            }

        } else if (id == NotificationCenter.mainActivityMatchTabUpdateBadge) {
            addMatchBadge(1);

        } else if (id == NotificationCenter.mainActivityClearTordTabUpdateBadge) {
            clearTordBadge();

        } else if (id == NotificationCenter.mainActivityUpdateTabDareFragment) {

            mBottomBar.setCurrentItem(3);

        } else if (id == NotificationCenter.mainActivityPopBackToCardsFragment) {

            mBottomBar.setCurrentItem(0);

        } else if (id == NotificationCenter.mainActivityUpdateTabChatFragment) {
            mBottomBar.setCurrentItem(1);

        } else if (id == NotificationCenter.mainActivityChangeStatusBarColor) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorPrimaryDark));
            mBottomBar.show();

        } else if (id == NotificationCenter.mainActivityHideBottomBar) {
            mBottomBar.hide(false);

        } else if (id == NotificationCenter.mainActivityShowBottomBar) {
            mBottomBar.show(false);

        } else if (id == NotificationCenter.mainActivityBuyCoins) {
            // Types 1, 2 and 3 map to fixed packs of 25, 100 and 250 coins. Any other type needs
            // args[1] as the Integer amount and args[2] as the String label.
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
            StoreDialog storeDialog = StoreDialog.newInstance(0, 1, 3);
            showDialogFragmentSupport(storeDialog, StoreDialog.TAG);

        } else if (id == NotificationCenter.mainActivityBuyLikes) {
            StoreDialog storeDialog = StoreDialog.newInstance(1, 1, 10);
            showDialogFragmentSupport(storeDialog, StoreDialog.TAG);

        } else if (id == NotificationCenter.mainActivityBuyBoosts) {
            StoreDialog storeDialog = StoreDialog.newInstance(2, 1, 15);
            showDialogFragmentSupport(storeDialog, StoreDialog.TAG);

        } else if (id == NotificationCenter.mainActivityBuyPowerPackage) {

            // Starts a 30000 ms (30 s) timeout on mHandler with what 0 and arg1 1. The mystery box
            // branch uses arg1 2 for the same purpose. mainActivityHideProgressBar cancels it
            // through removeMessages(0).
            showProgressBar();

            // start the timer
            Message timer = Message.obtain();
            timer.arg1 = 1;
            timer.what = 0;
            mHandler.sendMessageDelayed(timer, 30000);

            // Gets the result of NetworkUtils.isNetworkAvailable. what 1 means the network is
            // reachable and the purchase work is scheduled. Any other value hides the progress bar
            // and shows the no-internet toast. A new handler replaces the previous one on every
            // request.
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

            MysteryBoxObject object = (MysteryBoxObject) args[0];

            // The counts are read into locals before the asynchronous network check so the handler
            // lambda can capture them.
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

        } else if (id == NotificationCenter.mainActivityHideProgressBar) {
            boolean withError = (Boolean) args[0];

            // removeMessages(0) removes every pending what-0 timer, so it cancels the power
            // package and mystery box timeouts together.
            mHandler.removeMessages(0);
            hideProgressBar();

            if (withError)
                Toast.makeText(this, R.string.into_snack_error_purchase, Toast.LENGTH_SHORT).show();

        } else if (id == NotificationCenter.mainActivityPopBackToProfileFragment) {

            if (mBottomBar == null) return;

            int position = mBottomBar.getCurrentItemPosition();
            // This index is valid only while the position stays within 0 to 4, which matches the
            // array length.
            SupportFragment supportFragment = mFragments[position];

            // The pop and the switch to tab 0 happen only when the current tab holds a
            // ProfileBaseFragment. Otherwise the event is ignored.
            if (supportFragment instanceof ProfileBaseFragment) {
                supportFragment.popToChild(ProfileFragment.class, false);
                mBottomBar.setCurrentItem(0);
            }

        } else if (id == NotificationCenter.mainActivityShowBoostDialog) {

            String userKey = Prefs.getString("userKey", null);
            // Without a stored userKey the registration dialog is requested instead of a boost
            // dialog.
            if (TextUtils.isEmpty(userKey)) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            } else {
                // A stored boost count of exactly 0 opens BoostPlusDialog. Any other value opens
                // BoostActivateDialog.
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

            // Notifications are removed only while tab 1 is current and holds a ChatFragment.
            if (mBottomBar.getCurrentItemPosition() == 1) {
                SupportFragment supportFragment = mFragments[mBottomBar.getCurrentItemPosition()];
                if (supportFragment instanceof ChatFragment) {
                    this.removeChatNotifications(toUserId);
                }
            }

        } else if (id == NotificationCenter.updateReportUserSuccess
                || id == NotificationCenter.updateReportUserFailed) {

            // Cancels the pending what-7 message before hiding the progress bar. The same step
            // runs on report success and on report failure.
            if (mHandler != null) {
                mHandler.removeMessages(7);
            }

            hideProgressBar();

        } else if (id == NotificationCenter.mainActivityShowReportDialog) {
            int theUserId = (Integer) args[0];
            String theShortName = (String) args[1];

            // A user already reported gets a toast with their short name, and no new report dialog
            // is opened.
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

            // The third argument true selects the paid variant. It is otherwise the same as the
            // branch above.
            ReportDialog reportDialog = ReportDialog.newInstance(theUserId, theShortName, true);
            showDialogFragmentSupport(reportDialog, ReportDialog.TAG);

        } else if (id == NotificationCenter.mainActivityMatchDeleteOptionOpen) {
            mMatchDeleteOptionOpen = (Boolean) args[0];

        } else if (id == NotificationCenter.mainActivityChatDeleteOptionOpen) {
            mChatDeleteOptionOpen = (Boolean) args[0];

        } else if (id == NotificationCenter.mainActivityTordDeleteOptionOpen) {
            mTordDeleteOptionOpen = (Boolean) args[0];

        } else if (id == NotificationCenter.showCleanSlateDialog) {

            CleanSlateDialog applyPaidDialog = CleanSlateDialog.newInstance();
            showDialogFragmentSupport(applyPaidDialog, CleanSlateDialog.TAG);

        } else if (id == NotificationCenter.mainActivityTordExpandButtonState) {
            int newValue = (Integer) args[0];
            // Only 1 counts as open. Every other value is stored as closed.
            mTordExpandButtonOpen = newValue == 1;

        } else if (id == NotificationCenter.mainActivityCloseExplainTargets) {

            Log.d(TAG, "mainActivityCloseExplainTargets 00000");
            // finishAll() is skipped when no spotlight was created. The preferences below are
            // still written.
            if (mSpotLight != null) {
                Log.d(TAG, "mainActivityCloseExplainTargets 111111");
                mSpotLight.finishAll();
            }

            // Each tab position from 0 to 4 marks its help as seen and completed, then posts its
            // own close notification. A position outside that range only finishes the spotlight.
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
            PaymentDialogFragment paymentFragment = PaymentDialogFragment.buyPromotion(getString(R.string.into_promotion_price));
            paymentFragment.show(getSupportFragmentManager(), PaymentDialogFragment.TAG);

        }
    }
}
