package com.jalravio.activities.ui;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.jalravio.R;
import com.jalravio.activities.base.BaseMainFragment;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.register.LaunchActivity;
import com.jalravio.app.DareApp;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.DiscoverFilterDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.BottomBar;
import com.jalravio.utils.views.OnSingleClickListener;
import java.util.List;

public class MainActivity extends BaseSupportActivity
        implements NotificationCenter.NotificationCenterDelegate,
        DiscoverFilterDialog.onDiscoverFilterListener,
        BaseMainFragment.OnBackToFirstListener,
        ReportDialog.OnCompleteListener,
        PowersDialog.OnCompleteListener,
        CardsMatchDialog.OnCompleteListener,
        StartOverviewDialog.onStartCompleteListener {

    protected static final String TAG = MainActivity.class.getSimpleName();

    private BottomBar mBottomBar;
    private BottomSheet mRegisterSheet;
    private int isVideoRetries = 0;
    private boolean isVideoAdLoading = false;

    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;

    private void showRegisterDialog() {

        final BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setDimAmount(80);

        View globeLayout = getLayoutInflater().inflate(R.layout.into_bottom_sheet_register, null);
        builder.setCustomView(globeLayout);
        // The sheet is built before the listeners are attached. It is kept in mRegisterSheet so
        // later code can reach the shown instance.
        mRegisterSheet = builder.create();

        AppCompatImageButton help = (AppCompatImageButton) globeLayout.findViewById(R.id.into_help);
        help.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Help, register and login all open their screen with the same slide-from-right
                // transition.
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

        // Both selectors go from transparent to 85% white, a rounded rect for login and a circle
        // for help.
        Drawable stateLoginButton = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(10),
                ContextCompat.getColor(MainActivity.this, R.color.transparent),
                ContextCompat.getColor(MainActivity.this, R.color.fashion_white_85));
        Drawable stateHelpButton = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(25),
                ContextCompat.getColor(MainActivity.this, R.color.transparent),
                ContextCompat.getColor(MainActivity.this, R.color.fashion_white_85));

        login.setBackground(stateLoginButton);
        help.setBackground(stateHelpButton);

        SpannableBuilder builderPoppins = new SpannableBuilder(this);
        // Base text size is 12, or 13 with the large-text preference. Tablet option 1 raises this
        // to 13/14, option 2 to 14/15.
        int size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12;
        int sizeHintSmall = AndroidUtilities.dp(size);
        if (AndroidUtilities.getTabletOption() == 1) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13;
            sizeHintSmall = AndroidUtilities.dp(size);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14;
            sizeHintSmall = AndroidUtilities.dp(size);
        }

        builderPoppins.createStyle()
                .setColor(ContextCompat.getColor(this, R.color.white))
                .setFont("fonts/Poppins-Regular.ttf")
                .setDpSize(sizeHintSmall)
                .apply()
                .append(getString(R.string.into_register_login1));
        // The style is cleared so the separating space picks up neither font nor color.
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
     * The type argument picks the reward granted in the earned-reward callback. A type outside 0
     * to 3 still plays the ad but grants nothing.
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
        // The "loading" toast shows only on the first attempt, so a silent retry does not show it
        // twice.
        if (isVideoRetries == 0)
            Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_loading2,
                    Toast.LENGTH_SHORT).show();
        isVideoAdLoading = true;
        // Only two load attempts are made per request. The first failure bumps isVideoRetries to 1
        // and calls this method again. The second failure resets it to 0 and shows the error
        // toast.
        RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Must be cleared before the retry below, or the recursive call would stop
                        // at the isVideoAdLoading guard and never reload.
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
                        // The callback is attached before show() so that dismissing the ad posts
                        // cardsFragmentSkipButtonClicked for every ad type.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentSkipButtonClicked);
                            }
                        });
                        rewardedAd.show(MainActivity.this, item -> {
                            if (type == 0) {
                                // The local balance is raised at once, and the same amount is
                                // passed to the scheduled powers update.
                                int coinsToAdd = 5;
                                Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) + coinsToAdd);
                                WorkLauncher.scheduleUpdatePowersAll(coinsToAdd);
                                Toast.makeText(getApplicationContext(), R.string.into_video_ads_sub_title_reward,
                                        Toast.LENGTH_SHORT).show();
                            } else if (type == 1) {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.cardsFragmentUpdateSwipesFilled);
                                DareApp.getAmplitude().track("cards_no_more_swipes_video_done");
                            } else if (type == 2) {
                                // Every second reward here sets a timeout of now plus 2 * 60 *
                                // 60000 = 7,200,000 ms (two hours). It also removes the counter,
                                // so the next cycle starts again from 0.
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
                                // Same two-per-cycle rule as visitor access, using the admirers
                                // keys and a 7,200,000 ms timeout.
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
     * On a send failure the install-state listener is unregistered, because this flow will report
     * no install progress. Request code 530 is shared with the immediate flow.
     */
    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            // Without a manager no flow is started and no error is raised.
            if (appUpdateManager == null) return;
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 530);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallStateUpdListener();
        }
    }

    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            if (appUpdateManager == null) return;
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 530);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    /**
     * Assumes the tab layout has at least four children. Each change is posted so it runs on the
     * tab layout's message queue. The index is copied to a local so the lambda can capture it.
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
     * Writes 1 unconditionally on every call.
     */
    private void updateParams() {
        Prefs.putInt("alwaysShowNSFW", 1);
    }

    /**
     * Only runs for a user with a non-empty userKey. The goal becomes 6 only while it is still 0,
     * and only then is the first-time flag set. A user who already has a goal is never
     * overwritten.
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
     * One-time pass, also limited to a user with a userKey. Active games with at least 3 completed
     * turns and at least 3 ratings received get action 11, have the recipients' turn reset to 0,
     * and trigger a list refresh. Null entries are skipped.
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
            // The flag is written only after the whole loop. If the loop is interrupted, the pass
            // runs again on the next call.
            Prefs.putBoolean("firstTimeNewUpdateGameRounds", true);
        }
    }

    /**
     * When there are no unread chat messages, pending chat notifications are removed along with
     * the badge.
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

    private void updateTordBadges() {
        int counter = helper.getTordObjectsUnreadMessages();
        Log.d(TAG, " counter == " + counter);
        if (counter > 0)
            addTordBadge(counter);
        else
            clearTordBadge();

    }

    /**
     * Only ever adds a badge of 1 when the flag is set. A false flag leaves any existing match
     * badge as it is.
     */
    private void updateMatchBadge() {
        boolean fixCard = Prefs.getBoolean("matchStatusNotificationTab", false);
        if (!fixCard) return;
        addMatchBadge(1);
    }

}
