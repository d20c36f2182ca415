package com.jalravio.activities.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.jalravio.R;
import com.jalravio.activities.base.BaseMainFragment;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.DiscoverFilterDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.objects.ReactionObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Main screen activity. It takes results from the discover filter, report, powers, cards match and
 * start overview dialogs, and receives NotificationCenter events.
 */
public class MainActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate,
        DiscoverFilterDialog.onDiscoverFilterListener,
        BaseMainFragment.OnBackToFirstListener,
        ReportDialog.OnCompleteListener,
        PowersDialog.OnCompleteListener,
        CardsMatchDialog.OnCompleteListener,
        StartOverviewDialog.onStartCompleteListener {

    // Debug
    protected static final String TAG;
    // Sync
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    // Ads
    private AdView mAdView;
    /**
     * Null until a load succeeds, and null again after a failed load; callers must check it before
     * showing.
     */
    private InterstitialAd mInterstitialAd;
    // Update
    private AppUpdateManager appUpdateManager;

    private void initializeMobileAdsSdk() {
        // getAndSet flips the flag and returns the old value in one atomic step. So only the first
        // caller gets false and goes on, even among threads racing here. Every later call returns
        // at once, and the SDK is never initialized twice.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        // set user approved ads; as this will initialize the mobileAds sdk
        Prefs.putBoolean("userAdsConsentApproved", true);
        MobileAds.initialize(this);
        // Both loaders check userAdsConsentApproved, so they must run after it is set above; moved
        // earlier, they would load nothing on this pass.
        loadFullAds();
        loadBannerAd();
    }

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
            // The flag is written only after every delete, so an interrupted wipe repeats in full
            // on the next call.
            Prefs.putBoolean("userUpdateNewPackagesReadyNewPrices13", true);
        }
        myList = helper.getReactionBannerObjects();
        // Seeding runs whenever the table is empty, not just after the wipe. If the inserts stop
        // partway, the table is no longer empty and later calls never add the missing rows.
        if (myList.size() == 0) {
            // The second argument runs from 31 to 130 with no gaps, 25 rows for each first
            // argument from 0 to 3. For example, 56 is the first row with 1 and 130 the last with
            // 3.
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
     * Seeds 31 rows when the table is empty. Id 0 gets 0, and from id 1 on the second value is (id
     * - 1) % 3: 1 gives 0, 2 gives 1, 3 gives 2, 4 gives 0. This list and the one in the branch
     * below must stay identical.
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
            // The empty branch above does not set this flag. So the first call after a fresh seed
            // also takes this path and rewrites the same 31 rows once.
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
                // Set last, so an interruption before this point repeats the delete and reinsert
                // next time.
                Prefs.putBoolean("userUpdateNewReactions2", true);
            }
        }
    }

    /**
     * Presence is decided only by whether getPackageInfo throws. On Android 11 and later, a
     * package not visible to this app also counts as absent.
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

    private void onMaskOptionSelected(ConstraintLayout layout0, ConstraintLayout layout1, ConstraintLayout layout2, ConstraintLayout layout3, ConstraintLayout layout4, BottomSheet bottomSheet, View view) {
        // reset
        layout0.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask_0));
        layout1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        layout2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        layout3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));
        layout4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_mask));

        WorkLauncher.scheduleUpdateMaskedVibe(0);
        // Dismissal is posted 300 ms later on the UI thread, so bottomSheet must still be usable
        // then.
        AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 300L);
    }

    /**
     * An active subscription wins over both approvals. mAdView must be set before this runs, and
     * every path that does not load leaves it GONE so it takes no space.
     */
    private void loadBannerAd() {
        // Load an ad into the AdMob banner view (only without subscription and with ads approval and consent).
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            boolean adsApproved = Prefs.getBoolean("userAdsApproved", false);
            boolean adsConsentApproved = Prefs.getBoolean("userAdsConsentApproved", false);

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
     * Unlike the banner, nothing is hidden when ads are not allowed; mInterstitialAd keeps
     * whatever value it had.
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
                                // Clearing here drops any earlier loaded ad, so a failed reload
                                // leaves nothing to show.
                                mInterstitialAd = null;
                            }
                        });
            }
        }
    }

    private void newUpdateSheet() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        // Both layouts must hold every id looked up below. A missing one makes findViewById return
        // null and the next call on it throw.
        int checkTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_updated_large : R.layout.bottom_sheet_updated;

        View customView = (getLayoutInflater().inflate(checkTextSize, null));
        builder.setCustomView(customView);
        Button into_btn_learn = customView.findViewById(R.id.into_btn_learn);
        // While this button is hidden, its listener, which opens the masked dialog, cannot fire.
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

        // Created before the listeners because both capture dialog to dismiss it.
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
     * The profile type is reset to 0 before any cleanup. If a later step throws, the next call
     * sees 0 and does not retry the deletions.
     */
    private void noLongPaidProfiles() {
        // paid profiles only
        int userProfileType = Prefs.getInt("userProfileType", 0);
        if (userProfileType == 1) {
            // change profile type currently
            Prefs.putInt("userProfileType", 0);

            SqlHelper database = SqlHelper.getInstance(getApplicationContext());
            final List<TordObject> myListTords = SqlHelper.getInstance(getApplicationContext()).getTordObjectsRequestedByPremiumProfile();
            // Each premium-requested item is deleted locally and a cancel job is scheduled for the
            // same id; null entries are skipped.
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
            // Prices are stored as strings, and the job below is sent the same zero values.
            Prefs.putString("userPaidChatDuration", "0");
            Prefs.putString("userPaidTord", "0.00");
            Prefs.putString("userPaidMedia", "0.00");
            // update our info
            WorkLauncher.scheduleUpdateEditInfo(0, "0.00", "0", "0.00", "0.00");

            // Posted after the deletes, so listeners that reload their lists no longer see the
            // removed rows.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateProfileTypeChanged);

            showPaidBottomQuestion();
        }
    }

    /**
     * Any non-zero method is forced back to 0 and userPayMethodSelected is set to 1. A user
     * already on 0 is left untouched, including userPayMethodSelected.
     */
    private void onlyGooglePlayPayments() {
        int userPaymentMethod = Prefs.getInt("userPayMethod", 0);
        if (userPaymentMethod != 0) {
            // changed
            Prefs.putInt("userPayMethod", 0);
            Prefs.putInt("userPayMethodSelected", 1);
        }
    }

    private void openInstagram() {
        Uri uri = Uri.parse("http://instagram.com/_u/exampleaccount");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        // Binding the intent to the app package makes startActivity throw
        // ActivityNotFoundException when that app is missing, which leads to the browser fallback.
        likeIng.setPackage("com.instagram.android");
        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/exampleaccount")));
        }
    }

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
     * Does nothing when appUpdateManager is null. The snackbar stays until its action is tapped,
     * and the install listener is unregistered right away, so later install-state events are not
     * received.
     */
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        if (appUpdateManager == null) return;
        Snackbar snackbar = Snackbar.make(findViewById(R.id.content), getString(R.string.into_toast_msg_update_downloaded), Snackbar.LENGTH_INDEFINITE);
        // completeUpdate installs the downloaded update, which restarts the app.
        snackbar.setAction(R.string.into_btn_reload, view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_bg_view));
        snackbar.show();
        unregisterInstallStateUpdListener();
    }

    /**
     * Cancels the notification whose id is each chat's account id. Chats not returned by
     * getAllChatObjects(true) keep their notifications.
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
     * Cancels only if the account is among the returned chats, and stops at the first match.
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
}
