package com.jalravio.activities.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import androidx.fragment.app.DialogFragment;
import com.google.android.gms.ads.AdView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseMainFragment;
import com.jalravio.activities.base.BaseSupportActivity;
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
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.ChristmasDialogFragment;
import com.jalravio.fragments.dialog.DiscoverFilterDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.BuildVars;
import com.jalravio.utils.FileLog;
import com.jalravio.utils.views.BottomBar;
import com.jalravio.utils.views.BottomBarTab;
import com.weikaiyun.fragmentation.ISupportFragment;
import com.weikaiyun.fragmentation.SupportFragment;

/**
 * Main screen: hosts five tab root fragments under a bottom bar, and handles app-wide
 * notifications and the listed dialog callbacks.
 */
public class MainActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate, DiscoverFilterDialog.onDiscoverFilterListener,
        BaseMainFragment.OnBackToFirstListener, ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener, CardsMatchDialog.OnCompleteListener,
        StartOverviewDialog.onStartCompleteListener {

    protected static final String TAG = MainActivity.class.getSimpleName();

    /**
     * One root fragment per bottom tab, indexed by tab position. It is filled either with new
     * instances or with the ones found after recreation.
     */
    private final SupportFragment[] mFragments = new SupportFragment[5];
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private Handler mHandler;
    private AdView mAdView;
    private Vibrator mVibrator;
    private BottomBar mBottomBar;

    /**
     * Wires the views, the notification observers, the tabs and their fragments, then runs the
     * one-time startup checks stored in preferences.
     */
    private void initViews() {
        mHandler = new MyHandler(this);
        mAdView = findViewById(R.id.adView);
        mBottomBar = findViewById(R.id.into_bottom_tabs);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        MediaController.getInstance().startMediaObserver();
        // Each id registered here reaches this activity's delegate callback. An id missing from
        // this list is not delivered to it.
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
            final String display = Build.DISPLAY;
            final String user = Build.USER;
            // A null DISPLAY or USER becomes an empty string, so contains() just fails instead of
            // throwing.
            final String osName = display != null ? display.toLowerCase() : "";
            final String osUser = user != null ? user.toLowerCase() : "";
            if (BuildVars.LOGS_ENABLED) {
                FileLog.d("OS name " + osName + " " + osUser);
            }
            if (osName.contains("flyme") || osUser.contains("flyme")) {
                // The flag is set as soon as the device matches, before any layout pass has
                // corrected the height.
                AndroidUtilities.incorrectDisplaySizeFix = true;
                final View mainView = getWindow().getDecorView().getRootView();
                // The listener is kept in a field and runs on every global layout pass, not just
                // the first, so the correction is applied again whenever the root view is
                // measured.
                mainView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener = () -> {
                    int height = mainView.getMeasuredHeight();
                    FileLog.d("height = " + height + " displayHeight = " + AndroidUtilities.displaySize.y);
                    // The measured root height includes the status bar, so it is subtracted before
                    // comparing with the display height.
                    int newHeight = height - AndroidUtilities.statusBarHeight;
                    // Only shrinks the height, and only by less than dp(100). Example at density
                    // 3: displaySize.y 2160, measured root 2200, status bar 72 gives newHeight
                    // 2128, which is above 300 and below 2160, and 2128 + 300 > 2160, so y becomes
                    // 2128. A smaller or larger result is ignored.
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


        // The order added here sets the tab positions used throughout this class. Reordering
        // requires the same change to mFragments and to every position check.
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
                // The position indexes mFragments directly, so the tab order above must match the
                // array order cards, discover, matches, chats, dares. The listener can only fire
                // once the array has been filled further down.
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

                // With only the root on the stack, a reselect either returns to the list fragment
                // or, if that is already on top, refreshes it and clears the tab's badge. Cards
                // has no refresh.
                final ISupportFragment topChildFragment = currentFragment.getTopChildFragment();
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
                // Arguments are the fragment to show, then the one to hide.
                showHideFragment(mFragments[position], mFragments[prePosition]);
                updateTabSelection(position);
                // Opening matches, chats or dares clears that tab's badge. Chats also removes its
                // notifications.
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

                // Each branch cancels the pending help messages of the other tabs, so only the
                // help for the tab just selected can appear. A help screen is scheduled only while
                // its flag reads false, and an absent flag counts as false.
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


        // Badges are set from stored state before the tab fragments are created or found.
        updateBadges();
        updateTordBadges();
        updateMatchBadge();

        final SupportFragment firstFragment = findFragment(CardsBaseFragment.class);
        if (firstFragment == null) {
            mFragments[0] = CardsBaseFragment.newInstance();
            mFragments[1] = DiscoverBaseFragment.newInstance();
            mFragments[2] = MatchBaseFragment.newInstance();
            mFragments[3] = ChatBaseFragment.newInstance();
            mFragments[4] = DaresBaseFragment.newInstance();
            // The 0 makes the cards fragment the one shown first, and the other four are loaded
            // hidden. This is why the bottom bar starts at position 0.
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
            mHandler.sendMessageDelayed(message, 4000L);
        }

        // A help screen already marked as seen also gets its Completed flag. This code only ever
        // sets these flags to true.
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

        // Only the presence of the extra matters, not its value. If both extras are present,
        // fromChat wins and chats (3) is opened instead of dares (4).
        if (getIntent().hasExtra("fromChat")) {
            mBottomBar.setCurrentItem(3);
        } else if (getIntent().hasExtra("fromLink")) {
            mBottomBar.setCurrentItem(4);
        }

        // The flag is written right after the sheet is shown, so the sheet appears at most once
        // while preferences persist.
        if (isInstallFromUpdate() && !Prefs.getBoolean("updateNotice77", false)) {
            newUpdateSheet();
            Prefs.putBoolean("updateNotice77", true);
        }

        // One-shot: the visibility preference is set to 1, the job is scheduled with the same
        // value, and then the trigger flag is cleared.
        if (Prefs.getBoolean("preferenceShowMeOnJalraVioInactivePush", false)) {
            Prefs.putInt("preferenceShowMeOnJalraVio", 1);
            WorkLauncher.schedulePrivacySettingsJobs(1);
            Prefs.putBoolean("preferenceShowMeOnJalraVioInactivePush", false);
        }
        // The age is derived only when none is stored and a birth date exists. A result of 0 is
        // not stored, so the derivation is tried again on the next start.
        if (Prefs.getInt("userAge", 0) == 0) {
            final String dateOfBirth = Prefs.getString("userDateOfBirth", "");
            if (!TextUtils.isEmpty(dateOfBirth)) {
                final int age = getAge(dateOfBirth);
                if (age != 0) {
                    Prefs.putInt("userAge", age);
                }
            }
        }
        // The registration time is recorded only when absent (0). An existing value is never
        // overwritten.
        if (Prefs.getLong("userRegistrationTime", 0) == 0) {
            Prefs.putLong("userRegistrationTime", AndroidUtilities.getCurrentTime());
        }
        // Present dialog types: 1 Christmas, 2 New Year, 3 Easter.
        if (Prefs.getBoolean("userChristmasPresentReady", false) && !Prefs.getBoolean("userChristmasPresentOpened", false)) {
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

        // The authorization work is scheduled once. The flag is set right after scheduling, so
        // later starts skip it.
        if (!Prefs.getBoolean("authorizationTokenFirstTime3", false)) {
            WorkLauncher.scheduleAuthorizeAccountService();
            Prefs.putBoolean("authorizationTokenFirstTime3", true);
        }
    }


}
