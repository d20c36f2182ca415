package com.jalravio.activities.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalravio.R;
import com.jalravio.activities.base.BaseMainFragment;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.DiscoverFilterDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.Utilities;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.BuildVars;
import com.jalravio.utils.FileLog;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.ads.GoogleMobileAdsConsentManager;
import com.jalravio.utils.views.BottomBar;
import com.jalravio.utils.views.rate.AppRate;
import com.jalravio.utils.views.spotlight.OnTargetStateChangedListener;
import com.jalravio.utils.views.spotlight.SimpleTarget;
import com.jalravio.utils.views.spotlight.Spotlight;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.LogInCallback;
import com.weikaiyun.fragmentation.SupportFragment;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Hosts the five bottom-bar tabs and listens for the notification center and the filter, report,
 * powers, cards-match and start-overview dialogs. Most init methods here run once per install,
 * guarded by a boolean or int in Prefs that they set themselves.
 */
public class MainActivity extends BaseSupportActivity implements
        NotificationCenter.NotificationCenterDelegate,
        DiscoverFilterDialog.onDiscoverFilterListener,
        BaseMainFragment.OnBackToFirstListener,
        ReportDialog.OnCompleteListener,
        PowersDialog.OnCompleteListener,
        CardsMatchDialog.OnCompleteListener,
        StartOverviewDialog.onStartCompleteListener {

    protected static final String TAG;
    private Spotlight mSpotLight;
    /**
     * One fragment per bottom-bar position; index i must match bar item i, because the help tours
     * read mFragments[i] and compare it with getCurrentItemPosition() == i.
     */
    private final SupportFragment[] mFragments = new SupportFragment[5];
    private BottomBar mBottomBar;
    private AdView mAdView;
    private ProgressDialog mProgressDialog;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    /**
     * Seeds the free counters once each (vibes 5, undo swipes 3, likes 2). Each counter has its
     * own flag, so a counter is only written while its flag is still unset and later launches keep
     * whatever value was reached.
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
     * Needs a signed-in user (non-empty userKey). A stored value of 1 means the job no longer
     * runs; any other value, including the default 0, schedules it again on each call.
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
     * Whole years from a "yyyy-MM-dd" date to today, using the device calendar and time zone. An
     * unparsable string returns 0.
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
        if (date == null) return 0;

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.setTime(date);
        dob.set(dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));

        // Year difference, minus one when this year's birthday has not yet come by day-of-year.
        // Example: born 2000-06-15, today 2024-03-01 gives 24 - 1 = 23.
        year_diff = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            year_diff--;
        }
        return year_diff;
    }


    /**
     * Posted to the UI thread, so background callers can use it. Does nothing if
     * initProgressDialog() has not run yet.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Shown at most once. The flag is set after the dialog, whether or not a settings screen was
     * found, but an exception before that point leaves it unset and the check runs again next
     * time.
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
            // Only offers the dialog when some activity on this device resolves the intent.
            final int hasIntent = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
            if (hasIntent > 0) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this, theme.getAlertDialogRegisterTheme());
                builder.setCancelable(false);
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_large : R.layout.into_alert_view, null);
                builder.setView(view);
                ((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(getString(R.string.into_alert_default_auto_start));
                ((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(getString(R.string.into_alert_default_desc_auto_start));
                // The vendor screen can still refuse to start (not exported, removed), so the
                // failure is recorded instead of crashing.
                builder.setPositiveButton(R.string.settings, (dialog, which) -> {
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
                final Dialog dialog = builder.create();
                // Buttons of an AlertDialog are only created once it is shown, so the styling
                // below must follow show().
                dialog.show();
                // dp() gives pixels, so sizes are applied with COMPLEX_UNIT_PX: 14/15 dp on
                // phones, 17/18 dp on both tablet options; the larger value of each pair is for
                // the large-text preference.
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
            Prefs.putBoolean("userCheckForDevices", true);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks the chat and tord lists to refresh once, on the first launch that reaches here.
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
     * Consent is gathered only for signed-in users. The field is assigned before gatherConsent()
     * so the callback can read it.
     */
    private void initConsent() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            return;
        }
        // google mobile ads sdk consent
        (googleMobileAdsConsentManager = new GoogleMobileAdsConsentManager(this)).gatherConsent(consentError -> {
            if (consentError != null) {
                // Consent not obtained in current session.
                Log.w(TAG, String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
            }

            // Checked again after gathering, since the user may have granted or refused consent in
            // the form.
            if (googleMobileAdsConsentManager.canRequestAds()) {
                initializeMobileAdsSdk();
            } else {
                Prefs.putBoolean("userAdsConsentApproved", false);
                if (mAdView != null) {
                    mAdView.setVisibility(View.GONE);
                }
            }
            // Only written once gathering has finished, so the stored value reflects the latest
            // consent state.
            Prefs.putBoolean("userAdsPrivacyRequired", googleMobileAdsConsentManager.isPrivacyOptionsRequired());
        });
        // Consent from a previous session may already allow ads, so ads can start without waiting
        // for the form.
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
     * Shows the tab's spotlight only when the tab sits at its root (at most one child back-stack
     * entry) and is the selected bar item. initHelpTabs2–5 follow the same rules for positions
     * 1–4.
     */
    private void initHelpTabs1() {
        if (mFragments[0].getChildFragmentManager().getBackStackEntryCount() > 1) {
            return;
        }
        if (mBottomBar.getCurrentItemPosition() != 0) {
            return;
        }
        // Marked as seen before the spotlight starts, so dismissing it early still counts.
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

        mSpotLight = Spotlight.with(this)
                .setTargets(firstTarget)
                .setOverlayColor(ContextCompat.getColor(this, R.color.background));
        mSpotLight.start();

        // The user may have switched tabs or opened a screen while the spotlight was up, so the
        // checks are repeated before the tab's own tour starts.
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
     * Signed-in users only. Runs on the UI thread after a 1000 ms delay; the token request itself
     * is posted to the global queue.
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
                // pushStringStatus 3 means no usable Play Services; 2 below means fetching the
                // token failed.
                Prefs.putInt("pushStringStatus", 3);
                return;
            }
            String regId = Prefs.getString("pushString", null);
            if (!TextUtils.isEmpty(regId)) {
                // The stored token is only logged in private debug builds that also have logging
                // on.
                if (BuildVars.DEBUG_PRIVATE_VERSION && BuildVars.LOGS_ENABLED) {
                    FileLog.d("GCM regId = " + regId);
                }
            } else if (BuildVars.LOGS_ENABLED) {
                FileLog.d("GCM Registration not found.");
            }
            Utilities.globalQueue.postRunnable(() -> {
                try {
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(task ->  {
                                if (!task.isSuccessful()) {
                                    if (BuildVars.LOGS_ENABLED) {
                                        FileLog.d("Failed to get regid");
                                    }
                                    Prefs.putInt("pushStringStatus", 2);
                                    return;
                                }
                                String token = task.getResult();
                                // An empty token is ignored and the previous pushString is kept.
                                if (!TextUtils.isEmpty(token)) {
                                    Prefs.putString("pushString", token);
                                    // userKey is read again because the user may have signed out
                                    // while the token was being fetched.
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
     * Runs once: the flag is set even when nothing matched, so later locale changes are not
     * applied here.
     */
    private void initPrefLanguage() {
        if (Prefs.getBoolean("firstTimePreferLanguage", false)) {
            return;
        }
        // Uses the region code, not the language. Example: a de_DE locale gives "DE", lowercased
        // to "de", stored as 4. Regions with no case leave preferenceLanguage untouched.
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
     * Both tablet options use the tablet_1 styles. The dialog is not cancelable, so it stays until
     * hideProgressBar() dismisses it.
     */
    private void initProgressDialog() {
        int theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large : R.style.into_progress_style;
        if (AndroidUtilities.getTabletOption() == 1) {
            theme = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1 : R.style.into_progress_style_large_tablet_1;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            theme = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1 : R.style.into_progress_style_large_tablet_1;
        }
        mProgressDialog = new ProgressDialog(this, theme);
        // Window features must be requested before the dialog is shown.
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_processing));
        mProgressDialog.setCancelable(false);
    }

    private void initRate() {
        AppRate.with(this).monitor();
        /* Show the rate dialog if the app meets the conditions*/
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Skipped while no account id is stored (0). The flag is only set on success, so a failed
     * logIn is retried on the next call.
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
     * The flag is set as soon as the work is scheduled, not when it finishes, so the update is
     * scheduled once per install.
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

}
