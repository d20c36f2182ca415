package com.jalravio.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.spotlight.OnTargetStateChangedListener;
import com.jalravio.utils.views.spotlight.SimpleTarget;
import com.jalravio.utils.views.spotlight.Spotlight;

/**
 * Holds the matches, admirers and visitors pages, their tab badges and the delete panel that
 * replaces the toolbar while items are selected.
 */
public class MatchOverviewFragment extends BaseSupportFragment implements NotificationCenter.NotificationCenterDelegate {
    private Context mContext;

    private ImageButton mSettings;
    private ImageButton mCancelLong;
    private ImageButton mDelete;
    private TextView mOptionsCount;
    private TextView mToolbarTitle;
    private TabLayout mTabLayout;
    private ViewPager mPager;
    private Spotlight mSpotLight;
    private boolean mCancelSpotlightActivated;

    public static MatchOverviewFragment newInstance() {
        Bundle args = new Bundle();
        MatchOverviewFragment fragment = new MatchOverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matches, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initDrawables();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context outlives the activity; it is only used here for resource colors.
        mContext = context.getApplicationContext();
    }

    private void initViews() {
        mToolbarTitle = requireView().findViewById(R.id.into_toolbar_title);
        mSettings = requireView().findViewById(R.id.into_settings);
        mSettings.setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                // Without a stored user key, the register dialog is requested and neither tracking
                // nor navigation happens.
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                    return;
                }
                DareApp.getAmplitude().track("match_overview_settings");
                start(MatchOverviewSettingsFragment.newInstance());
            }
        });
        mCancelLong = requireView().findViewById(R.id.into_cancel_long);
        mCancelLong.setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentCloseDeleteOption);
            }
        });
        mDelete = requireView().findViewById(R.id.into_delete);
        mDelete.setOnClickListener(new OnSingleClickListener() {
            @Override public void onSingleClick(View v) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentDeleteMatchesClicked);
            }
        });
        mOptionsCount = requireView().findViewById(R.id.into_options_count);

        mTabLayout = requireView().findViewById(R.id.into_tab_layout);

        mPager = requireView().findViewById(R.id.into_pager);
        // Only the page on screen is resumed; the other pages stay created but paused.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // With three pages, a limit of 3 keeps every page alive whichever one is shown.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(adapter);

        // setupWithViewPager rebuilds the tabs from the adapter, so custom tab views must be set
        // after this call; a new adapter or a new setup call would drop them.
        mTabLayout.setupWithViewPager(mPager);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }

        // Added after setupWithViewPager, so it is not called for the tab already selected at
        // setup. The toolbar title and badge of the first tab are left as they were until a tab is
        // selected.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    mToolbarTitle.setText(getString(R.string.into_fragment_matches_title));
                    // This fragment also observes matchFragmentHideStatus, so its own handler
                    // hides this tab's badge as well.
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentHideStatus, 0);
                    Prefs.putBoolean("matchStatusNotificationTab", false);
                } else if (tab.getPosition() == 1) {
                    mToolbarTitle.setText(getString(R.string.into_fragment_admirers_title));
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentHideStatus, 1);
                    Prefs.putBoolean("admirersStatusNotificationTab", false);
                    // The delete panel belongs to the matches tab, so moving to another tab while
                    // it is open closes it.
                    if (mDelete.getVisibility() == View.VISIBLE) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentCloseDeleteOption);
                    }
                } else {
                    mToolbarTitle.setText(getString(R.string.into_fragment_visitors_title));
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentHideStatus, 2);
                    Prefs.putBoolean("visitorStatusNotificationTab", false);
                    if (mDelete.getVisibility() == View.VISIBLE) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentCloseDeleteOption);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Must run after the custom views are set. A tab without a custom view returns from the
        // whole method, so the badges of later tabs are then left as inflated.
        checkTabStatus();

        // Registered each time the view is created and removed only in onDestroy. Keep this list
        // and the one in onDestroy the same, or a notification keeps reaching a destroyed
        // fragment.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.matchOverviewFragmentShowMatches);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.matchOverviewFragmentShowAdmirers);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.matchOverviewFragmentShowVisitors);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.matchOverviewHideDeletePanel);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.matchOverviewFragmentUpdateDeleteCount);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.matchingFragmentStartHelpTour);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.matchFragmentOverviewRefreshList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.matchFragmentHideStatus);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.matchFragmentShowStatus);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localCloseTargetMatching);
    }

    /**
     * Restores each tab badge from its stored flag.
     */
    private void checkTabStatus() {

        {

            TabLayout.Tab tab = mTabLayout.getTabAt(0);

            if (tab != null) {
                View tabView = tab.getCustomView();

                if (tabView == null) {
                    return;
                }

                TextView notificationIcon = tabView.findViewById(R.id.tab_icon_badge_1);
                notificationIcon.setVisibility(Prefs.getBoolean("matchStatusNotificationTab", false) ? View.VISIBLE : View.GONE);
            }
        }

        {

            TabLayout.Tab tab = mTabLayout.getTabAt(1);

            if (tab != null) {
                View tabView = tab.getCustomView();

                if (tabView == null) {
                    return;
                }

                TextView notificationIcon = tabView.findViewById(R.id.tab_icon_badge_2);
                notificationIcon.setVisibility(Prefs.getBoolean("admirersStatusNotificationTab", false) ? View.VISIBLE : View.GONE);
            }
        }

        {

            TabLayout.Tab tab = mTabLayout.getTabAt(2);
            if (tab != null) {
                View tabView = tab.getCustomView();

                if (tabView == null) {
                    return;
                }

                TextView notificationIcon = tabView.findViewById(R.id.tab_icon_badge_3);
                notificationIcon.setVisibility(Prefs.getBoolean("visitorStatusNotificationTab", false) ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Must match the observers added in initViews.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.matchOverviewFragmentUpdateDeleteCount);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.matchOverviewHideDeletePanel);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.matchingFragmentStartHelpTour);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.matchOverviewFragmentShowMatches);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.matchOverviewFragmentShowAdmirers);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.matchOverviewFragmentShowVisitors);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.matchFragmentOverviewRefreshList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.matchFragmentHideStatus);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.matchFragmentShowStatus);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localCloseTargetMatching);
        super.onDestroy();
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        ViewPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            // Must stay in step with getItem, getTabView and the three badge and tab ids used
            // below.
            return 3;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return MatchFragment.newInstance();
            } else if (position == 1) {
                return AdmirersFragment.newInstance();
            } else {
                return VisitorsFragment.newInstance();
            }
        }

        /**
         * Returns null for any position outside 0 to 2. The large layout variant is picked from
         * the preference at inflate time.
         */
        View getTabView(int position) {
            View v = null;
            if (position == 0) {
                // Inflated without a parent; the tab layout attaches it as the custom view.
                v = LayoutInflater.from(getActivity()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_matches_tab_1_large : R.layout.into_matches_tab_1, null);
            } else if (position == 1) {
                v = LayoutInflater.from(getActivity()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_matches_tab_2_large : R.layout.into_matches_tab_2, null);
            } else if (position == 2) {
                v = LayoutInflater.from(getActivity()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_matches_tab_3_large : R.layout.into_matches_tab_3, null);
            }
            return v;
        }
    }

    private void initDrawables() {
        // Uses mContext, so this must run after onAttach; onViewCreated ensures that.
        Drawable clickDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40),
                ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.fashion_white_85));

        mSettings.setBackground(clickDrawable);
    }

    /**
     * Swaps the title and settings button for the cancel, delete and count views. Main activity is
     * told the new state in both directions; the long-click listener is only restored on hide.
     */
    private void showDeletePanel(boolean show) {
        mToolbarTitle.setVisibility(show ? View.GONE : View.VISIBLE);
        mSettings.setVisibility(show ? View.GONE : View.VISIBLE);
        mCancelLong.setVisibility(show ? View.VISIBLE : View.GONE);
        mDelete.setVisibility(show ? View.VISIBLE : View.GONE);
        mOptionsCount.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentUpdateLongClickListener);
        }
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityMatchDeleteOptionOpen, show);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localUserKeyChanged) {

        } else if (id == NotificationCenter.localSubscriptionSuccess) {

        } else if (id == NotificationCenter.matchOverviewFragmentUpdateDeleteCount) {
            // args[0] must be an Integer count and args[1] a Boolean; other types or fewer
            // arguments throw here.
            int selectedCount = (int) args[0];
            boolean show = (boolean) args[1];
            mOptionsCount.setText(getString(R.string.into_fragment_options_title, selectedCount));
            showDeletePanel(show);
        } else if (id == NotificationCenter.matchOverviewHideDeletePanel) {
            showDeletePanel(false);
        } else if (id == NotificationCenter.matchingFragmentStartHelpTour) {
            // Once the tour has been closed, the flag stays set for the life of this fragment and
            // later tour requests are ignored.
            if (mCancelSpotlightActivated) {
                return;
            }
            SimpleTarget firstTarget = new SimpleTarget.Builder(_mActivity)
                    .setPoint(mSettings)
                    .setRadius(72f)
                    .setTitle(getString(R.string.into_help_search_discover_settings_title))
                    .setDescription(getString(R.string.into_help_search_discover_settings_desc2))
                    .setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
                        @Override
                        public void onStarted(SimpleTarget target) {
                        }

                        @Override
                        public void onEnded(SimpleTarget target) {
                        }
                    })
                    .build();

            mSpotLight = Spotlight.with(_mActivity)
                    .setTargets(firstTarget)
                    .setOverlayColor(ContextCompat.getColor(mContext, R.color.background));
            mSpotLight.start();

            return;
        } else if (id == NotificationCenter.matchOverviewFragmentShowMatches) {

            if (mPager == null) {
                return;
            }

            // The pager then selects the tab, which sets the title and clears the stored flag
            // through the tab listener.
            mPager.setCurrentItem(0);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentRefreshList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentHideStatus, 0);
        } else if (id == NotificationCenter.matchOverviewFragmentShowAdmirers) {

            if (mPager == null) {
                return;
            }

            mPager.setCurrentItem(1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.admirersFragmentRefreshList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentHideStatus, 1);
        } else if (id == NotificationCenter.matchOverviewFragmentShowVisitors) {

            if (mPager == null) {
                return;
            }

            mPager.setCurrentItem(2);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.visitorFragmentRefreshList);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentHideStatus, 2);
        } else if (id == NotificationCenter.matchFragmentOverviewRefreshList) {
            // Only the page currently shown gets a refresh notification; a current item outside 0
            // to 2 sends none.
            if (mPager.getCurrentItem() == 0) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentRefreshList);
            } else if (mPager.getCurrentItem() == 1) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.admirersFragmentRefreshList);
            } else if (mPager.getCurrentItem() == 2) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.visitorFragmentRefreshList);
            }
        } else if (id == NotificationCenter.matchFragmentHideStatus) {
            // Expects a tab index in args[0]. Any index other than 0 or 1 uses the third badge id;
            // an index with no tab does nothing. Clearing the stored flag keeps the badge hidden
            // when checkTabStatus runs again.
            int pos = (int) args[0];

            TabLayout.Tab tab = mTabLayout.getTabAt(pos);
            if (tab != null) {
                View tabView = tab.getCustomView();

                if (tabView == null) {
                    return;
                }

                TextView notificationIcon;
                String key;
                if (pos == 0) {
                    notificationIcon = tabView.findViewById(R.id.tab_icon_badge_1);
                    key = "matchStatusNotificationTab";
                } else if (pos == 1) {
                    notificationIcon = tabView.findViewById(R.id.tab_icon_badge_2);
                    key = "admirersStatusNotificationTab";
                } else {
                    notificationIcon = tabView.findViewById(R.id.tab_icon_badge_3);
                    key = "visitorStatusNotificationTab";
                }
                Prefs.putBoolean(key, false);
                notificationIcon.setVisibility(View.GONE);
            }
        } else if (id == NotificationCenter.matchFragmentShowStatus) {
            // Only shows the badge and writes no preference, so after the view is recreated
            // checkTabStatus shows whatever the stored flag says.
            int pos = (int) args[0];

            TabLayout.Tab tab = mTabLayout.getTabAt(pos);
            if (tab != null) {
                View tabView = tab.getCustomView();

                if (tabView == null) {
                    return;
                }

                TextView notificationIcon;
                if (pos == 0) {
                    notificationIcon = tabView.findViewById(R.id.tab_icon_badge_1);
                } else if (pos == 1) {
                    notificationIcon = tabView.findViewById(R.id.tab_icon_badge_2);
                } else {
                    notificationIcon = tabView.findViewById(R.id.tab_icon_badge_3);
                }
                notificationIcon.setVisibility(View.VISIBLE);
            }
        } else if (id == NotificationCenter.localUpdateFontSize) {
            // Resizes the existing tab text in place; the large and normal tab layouts are only
            // chosen when getTabView inflates them.
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    View tabView = tab.getCustomView();
                    if (tabView != null) {
                        TextView textView;
                        if (i == 0) {
                            textView = tabView.findViewById(R.id.into_tab_1);
                        } else if (i == 1) {
                            textView = tabView.findViewById(R.id.into_tab_2);
                        } else {
                            textView = tabView.findViewById(R.id.into_tab_3);
                        }

                        int textSize = 0;
                        int padding = 0;

                        // Option 1 and every other value give the same sizes; only option 0 is
                        // smaller. The large text preference adds one to both size and padding,
                        // e.g. 11 becomes 12 and 10 becomes 11 for option 0.
                        switch (AndroidUtilities.getTabletOption()) {
                            case 0:
                                textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 12 : 11);
                                padding = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 11 : 10);
                                break;
                            case 1:
                                textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
                                padding = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
                                break;
                            default:
                                textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
                                padding = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
                                break;
                        }
                        // The size is applied in pixels, so the system font scale is not added on
                        // top of it.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        textView.setPadding(0, padding, 0, padding);
                    }
                }
            }
        } else if (id == NotificationCenter.localCloseTargetMatching) {
            // Set before finishing so a tour request arriving later cannot start the spotlight
            // again.
            mCancelSpotlightActivated = true;
            if (mSpotLight != null) {
                mSpotLight.finishAll();
            }
        }
    }
}
