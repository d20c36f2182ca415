/*
 * Shows four notification switches (matches, admirers, visitors, online) and saves their state to
 * Prefs. Each switch starts from its stored Prefs value, which defaults to true. A change listener
 * copies the switch state into a matching boolean field, and tapping a switch's label toggles that
 * switch, so every edit ends up in the same field. Nothing is written while the user edits. When
 * the fragment becomes invisible, onUpdateInformation writes back only the fields that differ from
 * what is stored.
 */
package com.jalravio.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;

public class MatchOverviewSettingsFragment extends BaseBackFragment {

    private ImageButton mBack;

    private SwitchCompat mSwitchMatches;
    private SwitchCompat mSwitchAdmirers;
    private SwitchCompat mSwitchVisitors;
    private SwitchCompat mSwitchOnline;
    /**
     * The working values. They start from Prefs in initViews, follow the switches, and reach Prefs
     * only through onUpdateInformation.
     */
    private boolean mNotificationMatches;
    private boolean mNotificationAdmirers;
    private boolean mNotificationVisitors;
    private boolean mNotificationOnline;

    private void initDrawables() {

        // Builds a 40dp circular selector from two colors, transparent and fashion_white_85, as
        // the back button's background.
        Drawable drawable1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(requireContext(), R.color.transparent), ContextCompat.getColor(requireContext(), R.color.fashion_white_85));
        mBack.setBackground(drawable1);
    }

    /**
     * Uses requireView(), so it must run after the view exists, as it does from onViewCreated. It
     * must also run before initDrawables, which needs mBack to be assigned here.
     */
    private void initViews() {

        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> _mActivity.onBackPressed());

        mSwitchMatches = requireView().findViewById(R.id.into_switch_match);
        mSwitchAdmirers = requireView().findViewById(R.id.into_switch_admirers);
        mSwitchVisitors = requireView().findViewById(R.id.into_switch_visitor);
        mSwitchOnline = requireView().findViewById(R.id.into_switch_online);

        TextView notificationMatches = requireView().findViewById(R.id.into_notification_matches);
        // Label taps go through OnSingleClickListener. Toggling the switch fires its change
        // listener, so a label tap updates the same field that a direct switch tap does.
        notificationMatches.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onNotificationMatchesClicked();
            }
        });

        TextView notificationAdmirers = requireView().findViewById(R.id.into_notification_admirers);
        notificationAdmirers.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onNotificationAdmirersClicked();
            }
        });

        TextView notificationVisitor = requireView().findViewById(R.id.into_notification_visitor);
        notificationVisitor.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onNotificationVisitorsClicked();
            }
        });

        TextView notificationOnline = requireView().findViewById(R.id.into_discovery_online_text);
        notificationOnline.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onNotificationOnlineClicked();
            }
        });

        // setChecked runs before the listener is attached, so loading the stored value does not go
        // through the listener.
        mNotificationMatches = Prefs.getBoolean("userMatchNotification", true);
        mSwitchMatches.setChecked(mNotificationMatches);
        mSwitchMatches.setOnCheckedChangeListener((buttonView, isChecked) -> mNotificationMatches = buttonView.isChecked());

        mNotificationAdmirers = Prefs.getBoolean("userAdmirersNotification", true);
        mSwitchAdmirers.setChecked(mNotificationAdmirers);
        mSwitchAdmirers.setOnCheckedChangeListener((buttonView, isChecked) -> mNotificationAdmirers = buttonView.isChecked());

        mNotificationVisitors = Prefs.getBoolean("userVisitorNotification", true);
        mSwitchVisitors.setChecked(mNotificationVisitors);
        mSwitchVisitors.setOnCheckedChangeListener((buttonView, isChecked) -> mNotificationVisitors = buttonView.isChecked());

        mNotificationOnline = Prefs.getBoolean("userMatchOnlineNotification", true);
        mSwitchOnline.setChecked(mNotificationOnline);
        mSwitchOnline.setOnCheckedChangeListener((buttonView, isChecked) -> mNotificationOnline = buttonView.isChecked());
    }

    /**
     * The arguments Bundle is empty, so nothing is passed in; all state comes from Prefs.
     */
    public static MatchOverviewSettingsFragment newInstance() {

        Bundle args = new Bundle();

        MatchOverviewSettingsFragment fragment = new MatchOverviewSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * toggle() flips the switch, and its change listener then copies the new state into
     * mNotificationAdmirers.
     */
    private void onNotificationAdmirersClicked() {
        mSwitchAdmirers.toggle();
    }

    private void onNotificationMatchesClicked() {
        mSwitchMatches.toggle();
    }

    private void onNotificationOnlineClicked() {
        mSwitchOnline.toggle();
    }

    private void onNotificationVisitorsClicked() {
        mSwitchVisitors.toggle();
    }

    // Persists only the settings that differ from what is stored
    private void onUpdateInformation() {
        // The read uses the same default of true as initViews. For example, if the key was never
        // stored and the switch is left on, true equals true and nothing is written; turning it
        // off writes false.
        if (mNotificationMatches != Prefs.getBoolean("userMatchNotification", true)) {
            Prefs.putBoolean("userMatchNotification", mNotificationMatches);
        }

        if (mNotificationAdmirers != Prefs.getBoolean("userAdmirersNotification", true)) {
            Prefs.putBoolean("userAdmirersNotification", mNotificationAdmirers);
        }

        if (mNotificationVisitors != Prefs.getBoolean("userVisitorNotification", true)) {
            Prefs.putBoolean("userVisitorNotification", mNotificationVisitors);
        }

        if (mNotificationOnline != Prefs.getBoolean("userMatchOnlineNotification", true)) {
            Prefs.putBoolean("userMatchOnlineNotification", mNotificationOnline);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets the navigation bar color before super.onCreate runs.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int layoutResId;
        // Both layouts must contain every id looked up in initViews; a missing id yields null and
        // fails on the first setOnClickListener or setChecked call.
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layoutResId = R.layout.fragment_match_overview_settings_large;
        } else {
            layoutResId = R.layout.fragment_match_overview_settings;
        }
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // The only point where edits are persisted. Switch changes made on this screen are kept
        // only once this hook has run.
        onUpdateInformation();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews runs first because initDrawables styles mBack, which initViews assigns.
        initViews();
        initDrawables();
    }
}
