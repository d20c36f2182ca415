/*
 * Builds the settings screen: coin and diamond balances, subscription status, links to
 * sub-settings screens, social links, purchase restore and logout. initViews, run from
 * onViewCreated, binds views, fills them from Prefs and registers for NotificationCenter events;
 * didReceivedNotification then refreshes labels, sizes or the logout state, and onDestroy
 * unregisters the same events. Restore and logout each show the shared progress dialog and post a
 * delayed timeout message to MyHandler. A result that arrives in time removes that message, and a
 * timeout that fires first hides the dialog and shows an error toast.
 */
package com.jalravio.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.CreditsActivity;
import com.jalravio.activities.ui.DiamondsActivity;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.Utilities;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SettingsFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Handles the two timeout messages posted by this fragment: what 0 is the purchase-restore
     * timeout and what 1 is the logout timeout. It holds the fragment through a WeakReference, so
     * a delayed message waiting up to 60 s does not keep the fragment reachable; if the fragment
     * is gone, the message is dropped.
     */
    private static class MyHandler extends Handler {
        /**
         * Raw WeakReference, so get() returns Object and handleMessage casts it back to
         * SettingsFragment.
         */
        private final WeakReference mFragment;

        MyHandler(SettingsFragment fragment) {
            this.mFragment = new WeakReference(fragment);
        }

        public void handleMessage(Message msg) {
            SettingsFragment fragment = (SettingsFragment) this.mFragment.get();
            if (fragment != null) {
                // Logout timeout: no logout result removed message 1 within 30 s.
                if (msg.what == 1) {
                    fragment.hideProgressBar();
                    // Cancels the queued logout work by its tag, so logout does not go on in the
                    // background after the user has been told it failed.
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("intoLogOutService");
                    Toast.makeText(fragment._mActivity, fragment._mActivity.getString(R.string.into_toast_logout_error), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 0) {
                    fragment.hideProgressBar();
                    AndroidUtilities.runOnUIThread(() -> {
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.into_subscription_restore_error), Toast.LENGTH_LONG).show();
                    });
                }
            }
        }
    }

    /**
     * Created in initViews. It receives the restore (what 0) and logout (what 1) timeouts, and
     * onDestroy clears it.
     */
    private MyHandler mHandler;
    /**
     * Created anew on each logout confirmation and passed to NetworkUtils, which reports
     * reachability back through it.
     */
    private Handler mNetworkHandler;

    /**
     * Cached large-text preference, used to pick dialog layouts and label sizes; re-read when
     * localUpdateFontSize arrives.
     */
    private boolean mFontSizeLarge;
    /**
     * One non-cancelable dialog shared by restore and logout; showProgressBar sets its message
     * before each show.
     */
    private ProgressDialog mProgressDialog;

    private ImageButton mDevState;

    private TextView mToolbarTitle;
    private TextView mDiamondsCount;
    private TextView mCreditsCount;
    private TextView mStatusActiveTill;
    private TextView mGetDiamonds;
    private TextView mGetCredits;
    private TextView mRestorePurchase;

    private TextView mPaymentTitle;
    private TextView mExtraSettingsPersonal;
    private TextView mExtraSettingsGeneral;
    private TextView mExtraSettingsPower;
    private TextView mExtraSettings1;
    private TextView mExtraSettings2;
    private TextView mExtraSettings3;
    private TextView mExtraSettings4;
    private TextView mExtraSettings5;

    private TextView mAppVersion;
    private Button mLogoutButton;

    /**
     * Gives the fragment an empty arguments Bundle; nothing here reads arguments back.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets the navigation bar colour before the base onCreate runs.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The large-text preference chooses between two layouts; both must contain every view ID
        // that initViews looks up, or requireView().findViewById returns null and the next call on
        // that view fails.
        int layoutId = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_settings_large : R.layout.fragment_settings;
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * Refreshes only the coin balance; diamonds are updated through the
     * settingsFragmentUpdatePowers and settingsFragmentPaymentSuccess notifications.
     */
    private void updatePowers() {
        int nominalCoins = Prefs.getInt("userCoins", 0);
        mCreditsCount.setText(AndroidUtilities.format(nominalCoins));
    }


    /**
     * Must run after the view exists, because every lookup goes through requireView(). It also
     * creates mHandler, so restore and logout must not be used before it has run.
     */
    private void initViews() {
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);

        View plus = requireView().findViewById(R.id.into_plus);
        plus.setOnClickListener(v -> onPlusClicked());

        ImageButton back = requireView().findViewById(R.id.into_back);
        back.setOnClickListener(v -> _mActivity.onBackPressed());

        mRestorePurchase = requireView().findViewById(R.id.into_restore_purchases);
        // The restore button is hidden only when a subscription is active and the stored start
        // value is below the fixed cutoff. In every other case it keeps the visibility set in the
        // layout.
        int subId = Prefs.getInt("userSubscriptionTimeStart", 0);
        boolean subActive = Prefs.getBoolean("userSubscriptionActive", false);
        if (subActive && subId < 1694700511) {
            mRestorePurchase.setVisibility(View.GONE);
        }
        // OnSingleClickListener is used on rows that open screens or start work, while plain
        // lambdas are used for the plus button, subscription status, back and social links.
        mRestorePurchase.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onRestorePurchaseClicked();
            }
        });

        mExtraSettingsPersonal = requireView().findViewById(R.id.into_extra_settings_general);
        mExtraSettingsPersonal.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onPersonalSettingsClicked();
            }
        });

        mExtraSettingsGeneral = requireView().findViewById(R.id.into_extra_settings_text);
        mExtraSettingsGeneral.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onGeneralSettingsClicked();
            }
        });

        mExtraSettingsPower = requireView().findViewById(R.id.into_extra_settings_text_0);
        mExtraSettingsPower.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onPowerSettingsClicked();
            }
        });

        mExtraSettings1 = requireView().findViewById(R.id.into_extra_settings_text_1);
        mExtraSettings1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onNotificationSettingsClicked();
            }
        });

        mExtraSettings2 = requireView().findViewById(R.id.into_extra_settings_text_2);
        mExtraSettings2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBlockedUsersClicked();
            }
        });

        mExtraSettings3 = requireView().findViewById(R.id.into_extra_settings_text_3);
        mExtraSettings3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onDataOptionsClicked();
            }
        });

        mExtraSettings4 = requireView().findViewById(R.id.into_extra_settings_text_4);
        mExtraSettings4.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onAccountSettings();
            }
        });

        mExtraSettings5 = requireView().findViewById(R.id.into_extra_settings_text_5);
        mExtraSettings5.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onAboutSettingsClicked();
            }
        });


        // These views are looked up after the row listeners are set and before the balances are
        // filled in below. updateSettingsTextSize checks them for null because it may run before
        // this point.
        mDiamondsCount = requireView().findViewById(R.id.into_diamonds_count);
        mCreditsCount = requireView().findViewById(R.id.into_coins_count);
        mGetDiamonds = requireView().findViewById(R.id.into_get_diamonds);
        mGetCredits = requireView().findViewById(R.id.into_get_coins);
        mStatusActiveTill = requireView().findViewById(R.id.into_subscription_active_title);
        View subscriptionStatus = requireView().findViewById(R.id.into_subscription_status_active);
        subscriptionStatus.setOnClickListener(v -> onEndDateClicked());
        mToolbarTitle = requireView().findViewById(R.id.into_toolbar_title);
        mPaymentTitle = requireView().findViewById(R.id.into_payment_title);

        mAppVersion = requireView().findViewById(R.id.into_version);


        mLogoutButton = requireView().findViewById(R.id.into_log_out);
        mLogoutButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onLogoutClicked();
            }
        });

        View twitter = requireView().findViewById(R.id.into_twitter);
        twitter.setOnClickListener(v -> onTwitterClicked());

        View instagram = requireView().findViewById(R.id.into_insta);
        instagram.setOnClickListener(v -> onInstagramClicked());

        mDevState = requireView().findViewById(R.id.into_dev_state);
        mDevState.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onDevClicked();
            }
        });

        View getCreditTokens = requireView().findViewById(R.id.into_chat);
        getCreditTokens.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                getCreditTokens();
            }
        });

        View getDiamondTokens = requireView().findViewById(R.id.into_diamonds);
        getDiamondTokens.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                getDiamondTokens();
            }
        });

        // Counts read from Prefs with default 0 and passed through AndroidUtilities.format for
        // display.
        int nominalCoins = Prefs.getInt("userCoins", 0);
        mCreditsCount.setText(AndroidUtilities.format(nominalCoins));

        int gems = Prefs.getInt("userDiamonds", 0);
        mDiamondsCount.setText(AndroidUtilities.format(gems));

        boolean activeSub = Prefs.getBoolean("userSubscriptionActive", false);
        // With an active subscription, the plus button and status panel get the subscribed
        // backgrounds and the status text is shown. Otherwise they keep their layout defaults.
        if (activeSub) {
            plus.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.into_settings_store_subscribed_right_left_top));
            subscriptionStatus.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.into_settings_store_subscribed_right_left_bottom));
            subscriptionStatus.setVisibility(View.VISIBLE);
            mStatusActiveTill.setVisibility(View.VISIBLE);
            mStatusActiveTill.setText(getString(R.string.into_settings_subscription_is_active));
        }

        // If the package lookup fails, the exception goes to Crashlytics and a fallback label is
        // shown instead of a version name.
        try {
            PackageManager manager = _mActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(_mActivity.getPackageName(), 0);
            String version = info.versionName;
            mAppVersion.setText(getString(R.string.into_settings_category_general_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            mAppVersion.setText(getString(R.string.into_version_not_found));
        }

        // Circular selector backgrounds: 42 dp for the back button and 40 dp for the three round
        // social and dev buttons, each with a primary colour and a white pressed colour.
        Drawable drawableBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable twitterBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable instaBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable devBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));

        instagram.setBackground(instaBackground);
        twitter.setBackground(twitterBackground);
        mDevState.setBackground(devBackground);
        back.setBackground(drawableBackground);

        // Created before the observers are registered, so a logout notification can always call
        // removeMessages on it.
        mHandler = new MyHandler(this);

        // Each of these seven registrations is undone in onDestroy, and didReceivedNotification
        // branches on the same IDs.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.settingsFragmentPaymentSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.settingsFragmentUpdatePowers);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.settingsFragmentUpdateShowMeOnJalraVio);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.userLogoutSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.userLogoutFailed);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews runs before initProgressDialog, so mProgressDialog stays null until after the
        // listeners are set; showProgressBar and hideProgressBar skip the dialog while it is null.
        initViews();
        initProgressDialog();
    }

    @Override
    public void onVisible() {
        super.onVisible();

        // Re-reads the coin count each time the fragment becomes visible, since another screen may
        // have changed it.
        updatePowers();

        boolean userHelpProfileFirstTime = Prefs.getBoolean("userHelpProfileFirstTime", false);
        boolean userHelpWatchAnimationDeveloperState = Prefs.getBoolean("userWatchDeveloperStateAnimation", false);

        // The rotation hint on the dev button plays once: only after the profile help flag is set
        // and before the watched flag is stored.
        if (userHelpProfileFirstTime && !userHelpWatchAnimationDeveloperState) {
            RotateAnimation rotate = new RotateAnimation(
                    0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );

            rotate.setDuration(1200); // 1.2 секунды
            rotate.setInterpolator(new AccelerateDecelerateInterpolator());
            mDevState.startAnimation(rotate);

            // Storing the flag here stops the animation from running again on later visits.
            Prefs.putBoolean("userWatchDeveloperStateAnimation", true);
        }
    }

    /**
     * Unregisters the same seven notification IDs added in initViews, and then clears pending
     * handler messages so no timeout toast fires for a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.settingsFragmentPaymentSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.settingsFragmentUpdatePowers);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.settingsFragmentUpdateShowMeOnJalraVio);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.userLogoutSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.userLogoutFailed);

        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mNetworkHandler != null) mNetworkHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }


    private void getCreditTokens() {
        showCoins();
    }

    private void getDiamondTokens() {
        showDiamonds();
    }

    /**
     * Same action as onPlusClicked: both post showPremiumDialog with argument 0 and leave it to an
     * observer to open the premium dialog.
     */
    private void onEndDateClicked() {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 0);
    }

    private void onPlusClicked() {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 0);
    }


    /**
     * The getActivity() check stops the Custom Tab from launching when the fragment is detached,
     * since requireContext() would throw.
     */
    private void onInstagramClicked() {
        if (getActivity() == null) return;

        String instagramUrl = "https://instagram.com/exampleaccount";

        Uri webpage = Uri.parse(instagramUrl);
        // The dark colour scheme uses the primary colour for the toolbar, secondary toolbar and
        // navigation bar.
        androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
        builder.setColorSchemeParams(
                androidx.browser.customtabs.CustomTabsIntent.COLOR_SCHEME_DARK,
                new androidx.browser.customtabs.CustomTabColorSchemeParams.Builder()
                        .setNavigationBarColor(ContextCompat.getColor(this.requireContext(), R.color.colorPrimary))
                        .setToolbarColor(ContextCompat.getColor(this.requireContext(), R.color.colorPrimary))
                        .setSecondaryToolbarColor(ContextCompat.getColor(this.requireContext(), R.color.colorPrimary))
                        .build());
        androidx.browser.customtabs.CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this.requireContext(), webpage);
    }

    private void onTwitterClicked() {
        if (getActivity() == null) return;

        String twitterUrl = "https://twitter.com/exampleaccount";

        Uri webpage = Uri.parse(twitterUrl);
        androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
        builder.setColorSchemeParams(
                androidx.browser.customtabs.CustomTabsIntent.COLOR_SCHEME_DARK,
                new androidx.browser.customtabs.CustomTabColorSchemeParams.Builder()
                        .setNavigationBarColor(ContextCompat.getColor(this.requireContext(), R.color.colorPrimary))
                        .setToolbarColor(ContextCompat.getColor(this.requireContext(), R.color.colorPrimary))
                        .setSecondaryToolbarColor(ContextCompat.getColor(this.requireContext(), R.color.colorPrimary))
                        .build());
        androidx.browser.customtabs.CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this.requireContext(), webpage);
    }

    /**
     * Each settings row opens a new fragment through start(), after the same detached-fragment
     * check.
     */
    private void onPersonalSettingsClicked() {
        if (getActivity() == null) return;

        start(PersonalSettingsFragment.newInstance());
    }

    private void onGeneralSettingsClicked() {
        if (getActivity() == null) return;

        start(GeneralSettingsFragment.newInstance());
    }

    private void onAccountSettings() {
        if (getActivity() == null) return;

        start(AccountSettings.newInstance());
    }


    private void onPowerSettingsClicked() {
        if (getActivity() == null) return;

        start(PowerSettingsFragment.newInstance());
    }



    /**
     * The dev button opens UpdateFragment.
     */
    private void onDevClicked() {
        if (getActivity() == null) return;

        start(UpdateFragment.newInstance());
    }

    /**
     * Restores purchases through the RevenueCat SDK, on a background queue, behind the progress
     * dialog and a 60 s timeout. Nothing is queried when the stored flag already says a
     * subscription is active.
     */
    private void onRestorePurchaseClicked() {
        if (getActivity() == null) return;

        boolean active = Prefs.getBoolean("userSubscriptionActive", false);
        if (active) {
            Toast.makeText(requireContext(), R.string.into_toast_subscription_active, Toast.LENGTH_SHORT).show();
            return;
        }

        // Timeout message: shows an error if the restore does not answer in time
        Message msg0 = Message.obtain();
        msg0.what = 0;
        // 60000 ms = 60 s. Because hideProgressBar removes messages with what 0, a callback that
        // arrives in time cancels this timeout.
        mHandler.sendMessageDelayed(msg0, 60000);

        showProgressBar(getString(R.string.into_btn_checking));

        // The restore request is started from Utilities.globalQueue. The callbacks below therefore
        // route toasts through runOnUIThread, and the progress helpers post to the UI thread
        // themselves.
        Utilities.globalQueue.postRunnable(() -> {

            Purchases.getSharedInstance().restorePurchases(new ReceiveCustomerInfoCallback() {
                @Override
                public void onReceived(@NonNull CustomerInfo customerInfo) {
                    int months;
                    String period;

                    // Hiding first also removes the pending restore timeout, so the timeout toast
                    // cannot follow a real result.
                    hideProgressBar();

                    // The set is copied into a list so that one entry can be taken by index.
                    Set<String> activeSubscription = customerInfo.getActiveSubscriptions();
                    List<String> activeSubList = new ArrayList<>(activeSubscription);

                    // -1 is the default when no status is stored. Only then is the restored
                    // subscription written to Prefs; otherwise the user gets the generic restore
                    // message and nothing is changed.
                    int storeStatus = Prefs.getInt("userSubscriptionStatus", -1);
                    final Runnable runnable;
                    if (activeSubList.size() > 0) {
                        if (storeStatus == -1) {
                            // Only the first active subscription is used. If several are active,
                            // which one comes first depends on the set's iteration order.
                            period = activeSubList.get(0);
                            // Maps product IDs to the stored month count, for example
                            // "subscription_3_months" gives 12 and "subscription_weekly" gives 1.
                            // Any ID not listed gives 4.
                            switch (period) {
                                case "subscription_6_months_new":
                                    months = 24;
                                    break;
                                case "subscription_3_months":
                                    months = 12;
                                    break;
                                case "subscription_weekly":
                                    months = 1;
                                    break;
                                default:
                                    months = 4;
                                    break;
                            }
                            // Writes the active flag and month count, and then schedules the
                            // subscription job with 1 and the month count.
                            Prefs.putBoolean("userSubscriptionActive", true);
                            Prefs.putInt("userSubscriptionMonths", months);
                            WorkLauncher.scheduleSubscriptionJob(1, months);

                            // Built here and run later on the UI thread. Besides the toast, it
                            // posts localSubscriptionSuccess, which this fragment also observes to
                            // show the active-status label.
                            runnable = () -> {
                                Toast.makeText(requireContext(), getString(R.string.into_subscription_restore), Toast.LENGTH_LONG).show();
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localSubscriptionSuccess);
                            };
                        } else {
                            // A status is already stored, so nothing is changed and only the
                            // generic restore message is shown.
                            runnable = () -> {
                                Toast.makeText(requireContext(), getString(R.string.into_subscription_restore_0), Toast.LENGTH_LONG).show();
                            };
                        }
                    } else {
                        // No active subscription: the three stored subscription keys are removed
                        // and the job is scheduled with 0.
                        Prefs.remove("userSubscriptionActive");
                        Prefs.remove("userSubscriptionStatus");
                        Prefs.remove("userSubscriptionMonths");
                        WorkLauncher.scheduleSubscriptionJob(0);

                        runnable = () -> {
                            Toast.makeText(requireContext(), getString(R.string.into_subscription_restore_0), Toast.LENGTH_LONG).show();
                        };
                    }

                    // Each of the three branches assigns runnable, and it is run once here on the
                    // UI thread.
                    AndroidUtilities.runOnUIThread(runnable);
                }

                @Override
                public void onError(@NonNull PurchasesError error) {
                    hideProgressBar();
                    AndroidUtilities.runOnUIThread(() -> Toast.makeText(requireContext(), error.getMessage(), Toast.LENGTH_LONG).show());
                    FirebaseCrashlytics.getInstance().log(error.getMessage());
                }
            });

        });
    }


    /**
     * Unlike the other rows, this one has no getActivity() check before start().
     */
    private void onBlockedUsersClicked() {
        start(BlockedUsersFragment.newInstance());
    }

    private void onNotificationSettingsClicked() {
        if (getActivity() == null) return;

        start(NotificationSettingsFragment.newInstance());
    }

    private void onDataOptionsClicked() {
        if (getActivity() == null) return;

        start(DataSettingsFragment.newInstance());
    }

    private void onAboutSettingsClicked() {
        if (getActivity() == null) return;

        start(AboutSettings.newInstance());
    }

    /**
     * Chooses which dialog to show. Profile type 1 checks paid sessions, and any other value
     * checks normal sessions. An active chat session is checked before a tord session. Any open
     * session shows a warning instead of the logout dialog, so logout is possible only with none
     * open.
     */
    private void onLogoutClicked() {
        int userProfileType = Prefs.getInt("userProfileType", 0);

        if (userProfileType == 1) {
            if (helper.getAllActiveChatSessionsPaid().size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions), getString(R.string.into_layout_msg_open_sessions_warning));
            } else if (helper.getAllActiveTordSessionsPaid().size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions), getString(R.string.into_layout_msg_open_tord_sessions_warning));
            } else {
                onLogoutWarning(getString(R.string.into_btn_logout), getString(R.string.into_layout_msg_logout_warning));
            }
        } else {
            if (helper.getAllActiveChatSessionsNormal().size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions), getString(R.string.into_layout_msg_open_sessions_warning2));
            } else if (helper.getAllActiveTordSessionsNormal().size() > 0) {
                openSessionWarning(getString(R.string.into_btn_open_sessions), getString(R.string.into_layout_msg_open_tord_sessions_warning2));
            } else {
                onLogoutWarning(getString(R.string.into_btn_logout), getString(R.string.into_layout_msg_logout_warning));
            }
        }
    }

    /**
     * Asks the user to confirm logout. On confirmation it checks the network, then schedules the
     * logout work and arms a 30 s timeout that a logout success or failure notification cancels.
     */
    private void onLogoutWarning(String title, String message) {
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        @SuppressLint("InflateParams")
        final View view = LayoutInflater.from(_mActivity).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        TextView titleError = (TextView) ViewUtil.findById(view, R.id.into_title_error);
        // An empty title keeps whatever title text the inflated layout already has.
        if (!TextUtils.isEmpty(title)) {
            titleError.setText(title);
        }

        TextView descError = (TextView) ViewUtil.findById(view, R.id.into_desc_error);
        descError.setText(message);

        errorDialog.setView(view);
        // The positive button only starts the process; the dialog closes while the progress dialog
        // takes over.
        errorDialog.setPositiveButton(R.string.into_btn_logout, (dialog, which) -> {
            showProgressBar(getString(R.string.into_progress_dialog_logout));
            // Handler(Callback) binds to the looper of the thread that creates it, here the click
            // thread, so its callback can touch views directly.
            mNetworkHandler = new Handler(msg -> {

                // msg.what 1 is taken to mean the network is reachable; any other value is handled
                // as no connection.
                if (msg.what == 1) {
                    // Logout timeout, cancelled once the logout result arrives
                    Message msg0 = new Message();
                    msg0.what = 1;
                    // 30000 ms = 30 s. The delayed message goes to mHandler, not to
                    // mNetworkHandler, so the userLogoutSuccess and userLogoutFailed branches can
                    // remove it.
                    mHandler.sendMessageDelayed(msg0, 30000);

                    // The logout work started here is the same work that MyHandler cancels by tag
                    // when the timeout fires.
                    WorkLauncher.scheduleLogOut(false);
                }
                else {
                    // If the fragment is detached, the result is dropped: no toast, and the
                    // progress dialog is left as it is.
                    if (getContext() == null) return true;
                    hideProgressBar();
                    Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
                }

                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler);
        });
        // Cancel dismisses with no action. Together with setCancelable(false), the user has to
        // pick a button.
        errorDialog.setNegativeButton(R.string.into_btn_cancel, null);
        errorDialog.setCancelable(false);
        AlertDialog rationale = errorDialog.create();
        rationale.show();

        // Button text size in pixels. On a phone it is dp(14), or dp(15) with large text, and
        // tablet options 1 and 2 use dp(17), or dp(18) with large text. For example, a tablet
        // option 1 with large text gives dp(18f) pixels.
        float defaultText = 14f;
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? defaultText + 1f : defaultText);

        // The size can be read only after show(), because getButton returns the dialog's buttons
        // once the dialog is created and shown.
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }

        rationale.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Informs the user that open sessions block logout. It has only an OK button and no action,
     * and it shares the layout and sizing rules of onLogoutWarning.
     */
    private void openSessionWarning(String title, String message) {
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(_mActivity).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        TextView titleError = (TextView) ViewUtil.findById(view, R.id.into_title_error);
        if (!TextUtils.isEmpty(title)) {
            titleError.setText(title);
        }

        TextView descError = (TextView) ViewUtil.findById(view, R.id.into_desc_error);
        descError.setText(message);

        errorDialog.setView(view);
        errorDialog.setPositiveButton(R.string.into_btn_okay, null);
        errorDialog.setCancelable(false);
        AlertDialog rationale = errorDialog.create();
        rationale.show();

        float defaultText = 14f;
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? defaultText + 1f : defaultText);

        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }

        rationale.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }



    /**
     * Opens the coins screen as a separate activity with a slide-in-from-right transition.
     */
    private void showCoins() {
        startActivity(new Intent(this._mActivity, CreditsActivity.class));
        this._mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    private void showDiamonds() {
        startActivity(new Intent(this._mActivity, DiamondsActivity.class));
        this._mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Style depends on text size and tablet option. Tablet options 1 and 2 both use the tablet_1
     * styles, and any other option uses the phone style.
     */
    private void initProgressDialog() {
        int progressStyle = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tord_large : R.style.into_progress_style_tord;

        if (AndroidUtilities.getTabletOption() == 1) {
            progressStyle = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            progressStyle = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1_tord : R.style.into_progress_style_tablet_1_tord_large;
        }

        // Built once per view. showProgressBar replaces the blocking message set here.
        mProgressDialog = new ProgressDialog(_mActivity, progressStyle);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Posted to the UI thread because restore and network callbacks call it from other threads.
     */
    private void showProgressBar(String text) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(text);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Also cancels the restore timeout (what 0) on every call, including calls from the logout
     * paths. The logout timeout (what 1) is removed separately in didReceivedNotification.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mHandler != null) mHandler.removeMessages(0);
            if (mProgressDialog != null) mProgressDialog.dismiss();
        });
    }

    /**
     * Applies sizes in pixels from dp values. tabletOption 0 is the phone size, and any other
     * value is the tablet size. Each label reads mFontSizeLarge, so that field must be refreshed
     * before this call.
     */
    private void updateSettingsTextSize() {
        int tabletOption = AndroidUtilities.getTabletOption();

        // Toolbar title: a phone gets 16 dp, or 17 with large text, and a tablet gets 19 or 20.
        // Most other labels differ by 2 dp between phone and tablet.
        if (mToolbarTitle != null)
            mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(tabletOption == 0 ? mFontSizeLarge ? 17f : 16f : mFontSizeLarge ? 20f : 19f));

        if (mStatusActiveTill != null)
            mStatusActiveTill.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(tabletOption == 0 ? mFontSizeLarge ? 13f : 12f : mFontSizeLarge ? 15f : 14f));

        if (mCreditsCount != null)
            mCreditsCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(tabletOption == 0 ? mFontSizeLarge ? 15f : 14f : mFontSizeLarge ? 17f : 16f));

        if (mGetCredits != null)
            mGetCredits.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(tabletOption == 0 ? mFontSizeLarge ? 13f : 12f : mFontSizeLarge ? 15f : 14f));

        if (mGetDiamonds != null)
            mGetDiamonds.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(tabletOption == 0 ? mFontSizeLarge ? 13f : 12f : mFontSizeLarge ? 15f : 14f));


        if (mPaymentTitle != null)
            mPaymentTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(tabletOption == 0 ? mFontSizeLarge ? 15f : 14f : mFontSizeLarge ? 17f : 16f));

        if (mExtraSettingsPower != null)
            mExtraSettingsPower.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(tabletOption == 0 ? mFontSizeLarge ? 14f : 13f : mFontSizeLarge ? 16f : 15f));
        if (mExtraSettings1 != null)
            mExtraSettings1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(tabletOption == 0 ? mFontSizeLarge ? 14f : 13f : mFontSizeLarge ? 16f : 15f));
        if (mExtraSettings2 != null)
            mExtraSettings2.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(tabletOption == 0 ? mFontSizeLarge ? 14f : 13f : mFontSizeLarge ? 16f : 15f));
        if (mExtraSettings3 != null)
            mExtraSettings3.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(tabletOption == 0 ? mFontSizeLarge ? 14f : 13f : mFontSizeLarge ? 16f : 15f));
        if (mExtraSettings4 != null)
            mExtraSettings4.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(tabletOption == 0 ? mFontSizeLarge ? 14f : 13f : mFontSizeLarge ? 16f : 15f));
        if (mExtraSettings5 != null)
            mExtraSettings5.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(tabletOption == 0 ? mFontSizeLarge ? 14f : 13f : mFontSizeLarge ? 16f : 15f));


        // Same pattern written with dp() inside each branch: version text 12 or 13 on a phone and
        // 14 or 15 on a tablet, and the logout button 15 or 16 on a phone and 17 or 18 on a
        // tablet.
        if (mAppVersion != null)
            mAppVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabletOption == 0 ? AndroidUtilities.dp(mFontSizeLarge ? 13f : 12f) : AndroidUtilities.dp(mFontSizeLarge ? 15f : 14f));
        if (mLogoutButton != null)
            mLogoutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabletOption == 0 ? AndroidUtilities.dp(mFontSizeLarge ? 16f : 15f) : AndroidUtilities.dp(mFontSizeLarge ? 18f : 17f));
    }

    /**
     * Runs for the seven IDs registered in initViews. settingsFragmentUpdateShowMeOnJalraVio
     * matches none of the branches, so it does nothing here.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.settingsFragmentUpdatePowers) {
            int nominalCoins = Prefs.getInt("userCoins", 0);
            mCreditsCount.setText(AndroidUtilities.format(nominalCoins));

            int gems = Prefs.getInt("userDiamonds", 0);
            mDiamondsCount.setText(AndroidUtilities.format(gems));
        } else if (id == NotificationCenter.userLogoutSuccess) {
            // Removing what 1 cancels the 30 s logout timeout before it can show the error toast.
            mHandler.removeMessages(1);
            hideProgressBar();
            // After a successful logout, the fragment leaves the screen through the activity's
            // back handling.
            _mActivity.onBackPressed();
        } else if (id == NotificationCenter.userLogoutFailed) {
            mHandler.removeMessages(1);
            hideProgressBar();
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            // Only the text label is updated here. The subscribed backgrounds are applied in
            // initViews.
            mStatusActiveTill.setVisibility(View.VISIBLE);
            mStatusActiveTill.setText(getString(R.string.into_settings_subscription_is_active));
        } else if (id == NotificationCenter.settingsFragmentPaymentSuccess) {
            int nominalCoins = Prefs.getInt("userCoins", 0);
            mCreditsCount.setText(String.valueOf(nominalCoins));

            int gems = Prefs.getInt("userDiamonds", 0);
            mDiamondsCount.setText(AndroidUtilities.format(gems));
        } else if (id == NotificationCenter.localUpdateFontSize) {
            // Re-reads the preference before resizing, since updateSettingsTextSize uses the
            // cached field.
            mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
            updateSettingsTextSize();
        }
    }
}
