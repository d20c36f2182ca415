/*
 * Builds the discover screen: a tab pager of discover list fragments under a header with store,
 * search and settings buttons, an optional promotional banner and an info strip. onViewCreated
 * runs initViews, then initBanner, then initAds. initViews looks up views, wires click handlers
 * and registers this fragment with NotificationCenter for many event ids, and onDestroy removes
 * the same ids. After that, didReceivedNotification drives most behaviour: it relays filter and
 * refresh requests to the list fragments by selected tab, toggles the info strip and banner, opens
 * profile and store screens, and runs a spotlight tour. Values read through Prefs are the shared
 * state, such as the user key that gates store, search and settings.
 */
package com.jalravio.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalravio.R;
import com.jalravio.activities.ui.CreditsActivity;
import com.jalravio.activities.ui.ViewProfileActivity;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.Utilities;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.spotlight.OnTargetStateChangedListener;
import com.jalravio.utils.views.spotlight.SimpleTarget;
import com.jalravio.utils.views.spotlight.Spotlight;
import com.weikaiyun.fragmentation.SupportActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Registered as a NotificationCenter delegate in initViews, so most screen changes after setup
 * arrive through didReceivedNotification rather than through direct calls.
 */
@SuppressWarnings("FieldCanBeLocal")
public class DiscoverFragment extends BaseSupportFragment implements NotificationCenter.NotificationCenterDelegate {

    public static final String TAG = DiscoverFragment.class.getSimpleName();

    /**
     * Set to true when localCloseTargetDiscover arrives and never reset here, so any later
     * discoverFragmentStartHelpTour is ignored for the life of this instance.
     */
    private boolean mCancelSpotlightActivated;
    /**
     * Application context captured in onAttach; it is used only for color lookups, so those calls
     * do not depend on the activity reference.
     */
    private Context mContext;

    private ConstraintLayout mBannerHolder;
    private AppCompatImageView mDareBanner;

    private RelativeLayout mAdTop;

    /**
     * One strip serves two notices: the email verification prompt and the maintenance notice,
     * which restyles its icon, background and title.
     */
    private ConstraintLayout mGeneralHolder;
    private ImageView mInfoIcon;
    private TextView mInfoTitle;
    private TextView mInfoResend;
    private ImageButton mInfoCancel;

    private ImageButton mStore;
    private ImageButton mSettings;
    /**
     * Held so localCloseTargetDiscover can finish a tour that is still running.
     */
    private Spotlight mSpotLight;

    private ImageButton mSearch;

    private TabLayout mTabLayout;
    private ViewPager mPager;

    /**
     * Replaced on every resend attempt that passes the rate limit; onDestroy clears any messages
     * still queued on it.
     */
    private Handler mNetworkHandler;

    /**
     * Arguments are an empty bundle, so the fragment needs no parameters to be rebuilt.
     */
    public static DiscoverFragment newInstance() {
        Bundle args = new Bundle();
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Logs an analytics event and opens CreditsActivity with a slide transition; both click paths
     * that reach here check for a user key first.
     */
    private void onWhichStore() {
        DareApp.getAmplitude().track("discover_credit_store_clicked");
        Intent intent = new Intent(_mActivity, CreditsActivity.class);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Without a stored user key the registration dialog is requested and nothing else runs.
     * preferenceShowMeOnJalraVio defaults to 1, so only an explicit 0 routes through the dialog
     * that offers to turn visibility on before searching.
     */
    private void onSearch() {
        String userKey = Prefs.getString("userKey", null);

        if (TextUtils.isEmpty(userKey)) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            return;
        }

        DareApp.getAmplitude().track("discover_search_clicked");

        int isShowMeOnJalraVio = Prefs.getInt("preferenceShowMeOnJalraVio", 1);

        if (isShowMeOnJalraVio == 0) {
            showNotVisibleDialog();
        } else {
            start(SearchFragment.newInstance());
        }
    }

    private void onShowProfileViewers() {
        start(VisitorsFragment.newInstance());
    }

    /**
     * userRequestEmailVerification holds the earliest time a resend is allowed. Example: 4500 ms
     * remain, toSeconds truncates to 4, and the toast shows "04 seconds" through the %02d format;
     * the method then returns without contacting the network.
     */
    private void onVerifyEmailClicked() {
        long timeoutLeft = Prefs.getLong("userRequestEmailVerification", 0);
        long expires = AndroidUtilities.getCurrentTime();

        if (expires < timeoutLeft) {
            String countDown = String.format(Locale.getDefault(), "%02d seconds",
                    TimeUnit.MILLISECONDS.toSeconds(timeoutLeft - expires));

            Toast.makeText(_mActivity,
                    getString(R.string.into_dare_sent_verification_email_again, countDown),
                    Toast.LENGTH_SHORT).show();

            return;
        }

        // A message with what equal to 1 takes the success path: it stamps the next allowed time,
        // schedules the verification email work and confirms with a toast. Any other value shows
        // the no-internet toast.
        mNetworkHandler = new Handler(msg -> {
            int id = msg.what;
            if (id == 1) {
                // allow the next resend request after one minute
                Prefs.putLong("userRequestEmailVerification",
                        AndroidUtilities.getCurrentTime() + 60000L);
                WorkLauncher.scheduleVerificationEmailService();
                Toast.makeText(_mActivity, R.string.into_toast_email_sent, Toast.LENGTH_SHORT).show();
                return true;
            }

            // The failure toast is only shown while the fragment still has a context and an
            // activity.
            if (getContext() == null) return true;
            SupportActivity activity = _mActivity;
            if (activity == null) return true;

            Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    /**
     * Only hides the view and writes no preference, so initViews or a later notification can show
     * the strip again.
     */
    private void onCancelClicked() {
        mGeneralHolder.setVisibility(View.GONE);
    }

    /**
     * The top ad starts hidden; a localSubscriptionSuccess notification may show it again when no
     * subscription is active.
     */
    private void initAds() {
        mAdTop.setVisibility(View.GONE);
    }


    /**
     * Uses requireView, so it must run after onCreateView has returned a view; it also reads
     * mContext, which onAttach sets earlier.
     */
    private void initViews() {
        mAdTop = requireView().findViewById(R.id.into_ad_top);

        mGeneralHolder = requireView().findViewById(R.id.into_general_holder);

        mBannerHolder = requireView().findViewById(R.id.into_dare_holder);
        // Opens dareCoinBannerLinkUrl in a Custom Tab whose dark-scheme bars use the primary
        // color; a missing or empty link makes the tap do nothing.
        mBannerHolder.setOnClickListener(v -> {
            final String url = Prefs.getString("dareCoinBannerLinkUrl", null);

            if (TextUtils.isEmpty(url)) {
                return;
            }

            Uri uri = Uri.parse(url);

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setColorSchemeParams(
                    CustomTabsIntent.COLOR_SCHEME_DARK,
                    new CustomTabColorSchemeParams.Builder()
                            .setNavigationBarColor(
                                    ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                            )
                            .setToolbarColor(
                                    ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                            )
                            .setSecondaryToolbarColor(
                                    ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                            )
                            .build());

            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(requireContext(), uri);
        });

        mDareBanner = requireView().findViewById(R.id.into_dare_banner);

        final AppCompatImageButton hide = requireView().findViewById(R.id.into_hide_banner);
        // The hide choice is persisted, so every later initBanner call keeps the banner gone even
        // when dareCoinBannerActive is set.
        hide.setOnClickListener(v -> {
            Prefs.putInt("dareCoinBannerHide", 1);
            mBannerHolder.setVisibility(View.GONE);
        });

        mInfoIcon = requireView().findViewById(R.id.into_info);
        mInfoTitle = requireView().findViewById(R.id.into_title);

        mInfoResend = requireView().findViewById(R.id.into_resend_text);
        mInfoResend.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onVerifyEmailClicked();
            }
        });

        mInfoCancel = requireView().findViewById(R.id.into_cancel);
        mInfoCancel.setOnClickListener(v -> onCancelClicked());

        mSettings = requireView().findViewById(R.id.into_settings);
        mSettings.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String userKey = Prefs.getString("userKey", null);

                if (TextUtils.isEmpty(userKey)) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                    return;
                }

                DareApp.getAmplitude().track("discover_general_settings_clicked");
                start(PersonalSettingsFragment.newInstance());
            }
        });

        mSearch = requireView().findViewById(R.id.into_search);
        mSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onSearch();
            }
        });

        mTabLayout = requireView().findViewById(R.id.into_tab_layout);
        mPager = requireView().findViewById(R.id.into_pager);

        mStore = requireView().findViewById(R.id.into_store);
        mStore.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String userKey = Prefs.getString("userKey", null);

                if (TextUtils.isEmpty(userKey)) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                    return;
                }

                onWhichStore();
            }
        });

        // Only the visible page is resumed. getCount returns 2, so an offscreen limit of 2 keeps
        // both pages attached rather than rebuilding them on swipe.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mPager.setOffscreenPageLimit(3 - 1);
        mPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mPager);

        // Runs after setupWithViewPager because that call builds one tab per adapter page; each
        // tab then gets the layout from getTabView, which yields null for positions beyond 1.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }

        // Keeps the pager in step when a tab is tapped; unselect and reselect need no action.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Each button gets its own drawable instance because a Drawable carries its own state and
        // bounds, and one shared instance would mix pressed states between views.
        final Drawable searchButton = Theme.createSimpleSelectorCircleDrawable(
                AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85)
        );

        final Drawable infoCancel = Theme.createSimpleSelectorCircleDrawable(
                AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85)
        );

        final Drawable bannerHide = Theme.createSimpleSelectorCircleDrawable(
                AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85)
        );

        final Drawable storeButton = Theme.createSimpleSelectorCircleDrawable(
                AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85)
        );

        final Drawable settingsButton = Theme.createSimpleSelectorCircleDrawable(
                AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85)
        );

        final Drawable resendButton = Theme.createSimpleSelectorRoundRectDrawable(
                AndroidUtilities.dp(8),
                ContextCompat.getColor(_mActivity, R.color.transparent),
                ContextCompat.getColor(_mActivity, R.color.fashion_white_85)
        );

        mSettings.setBackground(settingsButton);
        mStore.setBackground(storeButton);

        mInfoResend.setBackground(resendButton);

        mSearch.setBackground(searchButton);
        mInfoCancel.setBackground(infoCancel);
        hide.setBackground(bannerHide);

        // The verification prompt shows only when all four hold: a user key, the ready flag, a
        // stored email and no verification yet. Any one missing leaves the strip at its layout
        // visibility.
        String userKey = Prefs.getString("userKey", null);
        boolean userReadyToVerifyEmail = Prefs.getBoolean("userReadyToVerifyEmail", false);
        String userEmail = Prefs.getString("userEmail", null);
        boolean userVerifiedEmail = Prefs.getBoolean("userVerifiedEmail", false);

        if (!TextUtils.isEmpty(userKey) && userReadyToVerifyEmail
                && !TextUtils.isEmpty(userEmail) && !userVerifiedEmail) {
            mGeneralHolder.setVisibility(View.VISIBLE);
        }

        // Maintenance is checked after the verification prompt and restyles the same strip, so it
        // takes over when both apply. Subtype 1 picks the first title and any other value the
        // second; the title is 10 dp, or 11 dp with the large-text preference.
        boolean userMaintenanceStarted = Prefs.getBoolean("userMaintenanceStarted", false);

        if (userMaintenanceStarted) {
            int userMaintenanceStartedSubType = Prefs.getInt("userMaintenanceStartedSubType", 0);

            mInfoIcon.setImageResource(R.drawable.into_ic_maintaince);
            mInfoCancel.setColorFilter(ContextCompat.getColor(_mActivity, R.color.into_maintenance_icon));
            mGeneralHolder.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_maintenance_bg));

            String text = getString(userMaintenanceStartedSubType == 1 ? R.string.into_maintenance_title : R.string.into_maintenance_title2);

            mInfoTitle.setText(text);
            mInfoTitle.setTextColor(ContextCompat.getColor(mContext, R.color.into_maintenance_text));
            mInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(
                            Prefs.getBoolean("preferenceTextSizeLarge", false) ? 11f : 10f
                    )
            );

            mGeneralHolder.setVisibility(View.VISIBLE);
        }

        // Every id registered here is removed again in onDestroy; adding or dropping one here
        // needs the same change there.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.filterDiscoverOverall);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentRefreshList);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentViewProfileFragment);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentViewStore);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentStartHelpTour);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localEmailVerified);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentMaintenanceStarted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentMaintenanceEnded);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentDareCoinBannerActive);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentShowProfileViewers);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateSmallProfileImageInApp);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.cardsFragmentNewTheme);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localCloseTargetDiscover);
    }

    /**
     * The positive button sets visibility back to 1, schedules the privacy job with 1, opens
     * search and broadcasts the change; the negative button only closes the dialog.
     */
    private void showNotVisibleDialog() {

        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the dialog supplies its own container for the content
        // view.
        View view = inflater.inflate(R.layout.into_alert_view_dark, null);
        mDialogBuilder.setView(view);

        ((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(getString(R.string.into_alert_default_not_visible));
        ((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(getString(R.string.into_alert_default_not_visible_desc));

        mDialogBuilder.setNegativeButton(R.string.into_btn_cancel, null);

        // set a positive/yes button and create a listener
        mDialogBuilder.setPositiveButton(
                R.string.into_btn_enable, (dialog, which) -> {
                    Prefs.putInt("preferenceShowMeOnJalraVio", 1);
                    WorkLauncher.schedulePrivacySettingsJobs(1);

                    start(SearchFragment.newInstance());

                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateShowMeOnJalraVio);
                });


        // show the alert dialog
        mDialogBuilder.show();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Turns one global filter request into tab-specific ones: the filter for the selected tab
        // plus the button notifications for the other two. Example: index 1 posts
        // filterDiscoverPopular, then the Nearby and All button notifications. It returns early if
        // the tabs are not built yet.
        if (id == NotificationCenter.filterDiscoverOverall) {
            if (mTabLayout == null) return;
            int index = mTabLayout.getSelectedTabPosition();

            if (index == 0) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverAll);

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverNearbyFilterBtn);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverPopularFilterBtn);
            } else if (index == 1) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverPopular);

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverNearbyFilterBtn);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverAllFilterBtn);
            } else if (index == 2) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverNearby);

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverPopularFilterBtn);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.filterDiscoverAllFilterBtn);
            }
        } else if (id == NotificationCenter.discoverFragmentShowProfileViewers) {
            onShowProfileViewers();
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            // After a subscription event the ad shows only when userSubscriptionActive is false.
            if (mAdTop == null) {
                return;
            }
            mAdTop.setVisibility(Prefs.getBoolean("userSubscriptionActive", false) ? View.GONE : View.VISIBLE);
        } else if (id == NotificationCenter.localUserKeyChanged) {
            // Rechecks the same four verification conditions as initViews, but sets the title to
            // 12 or 13 dp instead of the maintenance sizes. The top ad is hidden afterwards
            // whether or not a key is present.
            if (!TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                String userEmail = Prefs.getString("userEmail", null);
                Log.d(TAG, "userEmail == " + userEmail);

                String userKey = Prefs.getString("userKey", null);
                boolean userReadyToVerifyEmail = Prefs.getBoolean("userReadyToVerifyEmail", false);
                boolean userVerifiedEmail = Prefs.getBoolean("userVerifiedEmail", false);

                if (!TextUtils.isEmpty(userKey) && userReadyToVerifyEmail
                        && !TextUtils.isEmpty(userEmail) && !userVerifiedEmail) {
                    mGeneralHolder.setVisibility(View.VISIBLE);
                    mInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(
                                    Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13f : 12f
                            )
                    );
                }
            }

            mAdTop.setVisibility(View.GONE);
        } else if (id == NotificationCenter.discoverFragmentViewProfileFragment) {
            // The poster must pass a DiscoverObject as the first argument; any other type makes
            // the cast throw.
            DareApp.getAmplitude().track("discover_view_profile_clicked");

            Intent intent = new Intent(_mActivity, ViewProfileActivity.class);
            intent.putExtra("discoverObject", (DiscoverObject) args[0]);
            startActivity(intent);
            _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        } else if (id == NotificationCenter.discoverFragmentStartHelpTour) {
            // Once the tour has been closed through localCloseTargetDiscover, it is never shown
            // again for this instance.
            if (mCancelSpotlightActivated) {
                return;
            }

            // Three targets are shown in order: store, search, settings, each circled with radius
            // 72; their start and end listeners do nothing.
            SimpleTarget first = new SimpleTarget.Builder(_mActivity)
                    .setPoint(mStore)
                    .setRadius(72f)
                    .setTitle(getString(R.string.into_help_search_coins_title))
                    .setDescription(getString(R.string.into_help_search_coins_desc))
                    .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {

                        @Override
                        public void onStarted(SimpleTarget target) {

                        }

                        @Override
                        public void onEnded(SimpleTarget target) {

                        }
                    })
                    .build();

            SimpleTarget second = new SimpleTarget.Builder(_mActivity)
                    .setPoint(mSearch)
                    .setRadius(72f)
                    .setTitle(getString(R.string.into_help_search_title))
                    .setDescription(getString(R.string.into_help_search_desc))
                    .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {

                        @Override
                        public void onStarted(SimpleTarget target) {

                        }

                        @Override
                        public void onEnded(SimpleTarget target) {

                        }
                    })
                    .build();

            SimpleTarget third = new SimpleTarget.Builder(_mActivity)
                    .setPoint(mSettings)
                    .setRadius(72f)
                    .setTitle(getString(R.string.into_help_search_discover_settings_title))
                    .setDescription(getString(R.string.into_help_search_discover_settings_desc))
                    .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                        @Override
                        public void onStarted(SimpleTarget target) {

                        }

                        @Override
                        public void onEnded(SimpleTarget target) {

                        }

                    })
                    .build();
            // The built Spotlight is stored before it starts so a later close notification can
            // finish it.
            mSpotLight = Spotlight.with(_mActivity)
                    .setTargets(first, second, third)
                    .setOverlayColor(ContextCompat.getColor(mContext, R.color.background));
            mSpotLight.start();

        } else if (id == NotificationCenter.discoverFragmentViewStore) {
            Intent intent = new Intent(_mActivity, CreditsActivity.class);
            startActivity(intent);
            _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        } else if (id == NotificationCenter.localEmailVerified) {
            if (mGeneralHolder == null) {
                return;
            }
            mGeneralHolder.setVisibility(View.GONE);
        } else if (id == NotificationCenter.discoverFragmentMaintenanceStarted) {
            // The first argument must be an Integer; it is unboxed before the null check, so a
            // wrong type throws even when the strip is absent. Type 1 selects the first
            // maintenance title and any other value the second.
            int type = (int) args[0];

            if (mGeneralHolder == null) {
                return;
            }

            mInfoIcon.setImageResource(R.drawable.into_ic_maintaince);
            mInfoCancel.setColorFilter(ContextCompat.getColor(_mActivity, R.color.into_maintenance_icon));
            mGeneralHolder.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_maintenance_bg));

            String text = getString(type == 1 ? R.string.into_maintenance_title : R.string.into_maintenance_title2);

            mInfoTitle.setText(text);
            mInfoTitle.setTextColor(ContextCompat.getColor(mContext, R.color.into_maintenance_text));
            mInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(
                            Prefs.getBoolean("preferenceTextSizeLarge", false) ? 11f : 10f
                    )
            );

            mGeneralHolder.setVisibility(View.VISIBLE);
        } else if (id == NotificationCenter.discoverFragmentMaintenanceEnded) {
            if (mGeneralHolder == null) {
                return;
            }
            mGeneralHolder.setVisibility(View.GONE);
        } else if (id == NotificationCenter.discoverFragmentRefreshList) {
            // Forwards the refresh to the list behind the current pager item; other positions post
            // nothing.
            if (mPager.getCurrentItem() == 0) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.discoverFragmentRefreshListAll);
            } else if (mPager.getCurrentItem() == 1) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.discoverFragmentRefreshListPopular);
            } else if (mPager.getCurrentItem() == 2) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.discoverFragmentRefreshListNearby);
            }
        } else if (id == NotificationCenter.localUpdateFontSize) {
            // Recomputes each tab label's size and padding in dp, then sets pixels, hence
            // COMPLEX_UNIT_PX. tabletOption 0 uses 11 or 12 dp text with 10 or 11 dp padding, and
            // any other value uses 13 or 14 with 15 or 16. Example: option 0 with large text gives
            // dp(12) text and dp(11) top and bottom padding. Tabs without a custom view are
            // skipped.
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);

                if (tab == null) continue;
                View customView = tab.getCustomView();

                if (customView == null) continue;

                final TextView textView = customView.findViewById(i == 0 ? R.id.into_tab_1 : (i == 1 ? R.id.into_tab_2 : R.id.into_tab_3));

                int startSize;
                int endSize;

                int startPadding;
                int endPadding;

                int textSize;
                int padding;

                int tabletOption = AndroidUtilities.getTabletOption();
                if (tabletOption == 0) {
                    startSize = 11;
                    endSize = 12;

                    startPadding = 10;
                    endPadding = 11;

                    textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? endSize : startSize);
                    padding = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? endPadding : startPadding);
                } else if (tabletOption == 1) {
                    startSize = 13;
                    endSize = 14;

                    startPadding = 15;
                    endPadding = 16;

                    textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? endSize : startSize);
                    padding = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? endPadding : startPadding);
                } else {
                    startSize = 13;
                    endSize = 14;

                    startPadding = 15;
                    endPadding = 16;

                    textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? endSize : startSize);
                    padding = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? endPadding : startPadding);
                }

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setPadding(0, padding, 0, padding);
            }
        } else if (id == NotificationCenter.discoverFragmentDareCoinBannerActive) {
            // Re-runs the banner logic so a newly activated banner appears or is fetched.
            initBanner();
        } else if (id == NotificationCenter.localCloseTargetDiscover) {
            // The flag is set before finishing so any later start request is refused even when no
            // tour is running now.
            mCancelSpotlightActivated = true;
            if (mSpotLight != null) {
                mSpotLight.finishAll();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Runs before onViewCreated, so mContext is set by the time initViews reads colors through
        // it.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    /**
     * Inner (non-static) so getTabView can reach the enclosing fragment's activity and Prefs-based
     * layout choice.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        ViewPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 yields the all list and any other position the popular list.
            if (position == 0) {
                return DiscoverAllFragment.newInstance();
            } else if (position == 1) {
                return DiscoverPopularFragment.newInstance();
            }

            return DiscoverPopularFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 3 - 1;
        }

        /**
         * Picks the large layout variant when preferenceTextSizeLarge is set; positions other than
         * 0 and 1 return null.
         */
        View getTabView(int position) {
            View tabView = null;

            if (position == 0) {
                tabView = LayoutInflater.from(getActivity()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_discover_tab_1_large : R.layout.into_discover_tab_1, null);
            } else if (position == 1) {
                tabView = LayoutInflater.from(getActivity()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_discover_tab_2_large : R.layout.into_discover_tab_2, null);
            }

            return tabView;
        }

    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        // initViews must come first because initBanner and initAds use the views it looks up.
        super.onViewCreated(view, savedInstanceState);

        initViews();
        initBanner();
        initAds();
    }


    /**
     * The banner shows only when dareCoinBannerActive is nonzero, dareCoinBannerHide is not 1 and
     * the stored file exists. Example: active 1, hide 0 and no file starts downloadBanner and
     * returns, leaving the holder's visibility unchanged.
     */
    private void initBanner() {
        int active = Prefs.getInt("dareCoinBannerActive", 0);
        int hide = Prefs.getInt("dareCoinBannerHide", 0);

        if (active == 0 || hide == 1) {
            mBannerHolder.setVisibility(View.GONE);
            return;
        }

        final String bannerFileName = Prefs.getString("dareCoinBannerFileName", null);

        if (!FileUtil.isFileExists(bannerFileName)) {
            downloadBanner();
            return;
        }

        mDareBanner.setImageURI(Uri.fromFile(new File(bannerFileName)));
        mBannerHolder.setVisibility(View.VISIBLE);
    }

    private void downloadBanner() {
        // Runs on a background queue and touches no views; any exception, including an empty or
        // bad URL, is swallowed, so a failure simply leaves no file written.
        Utilities.globalQueue.postRunnable(() -> {
            try {
                String path = Prefs.getString("dareCoinBannerUrl", null);

                if (TextUtils.isEmpty(path)) {
                    return;
                }

                // The destination comes from generateBannerPath; this method does not update
                // dareCoinBannerFileName or refresh the banner views.
                File file = AndroidUtilities.generateBannerPath();

                URL url = new URL(path);

                URLConnection urlConnection = url.openConnection();

                // A reported content length sizes the buffer, and readFully then reads exactly
                // that many bytes or throws; an unknown length reads until end of stream.
                int regionLen = ((URLConnection) FirebasePerfUrlConnection.instrument(urlConnection)).getContentLength();

                byte[] regionData;
                try (DataInputStream stream = new DataInputStream(FirebasePerfUrlConnection.openStream(url))) {
                    if (regionLen >= 0) {
                        regionData = new byte[regionLen];
                        stream.readFully(regionData);
                    } else {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] chunk = new byte[8192];
                        int read;
                        while ((read = stream.read(chunk)) != -1) {
                            buffer.write(chunk, 0, read);
                        }
                        regionData = buffer.toByteArray();
                    }
                }
                // The whole body is read into memory first and then written in one call;
                // try-with-resources closes the file stream even if the write fails.
                try (DataOutputStream fos = new DataOutputStream(new FileOutputStream(file))) {

                    fos.write(regionData);

                    fos.flush();
                }
            } catch (Exception ignore) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops queued network-check results so the resend callback does not run after the
        // fragment is destroyed.
        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.filterDiscoverOverall);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentRefreshList);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentViewProfileFragment);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentViewStore);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentStartHelpTour);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localEmailVerified);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentMaintenanceStarted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentMaintenanceEnded);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentDareCoinBannerActive);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentShowProfileViewers);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateSmallProfileImageInApp);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cardsFragmentNewTheme);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateFontSize);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localCloseTargetDiscover);
        // Observers are removed before super.onDestroy so no notification is delivered to the
        // fragment while it is being torn down.
        super.onDestroy();
    }
}
