/*
 * Shows one switch for nearby notifications, backed by the "userNearbyNotifications" preference,
 * which defaults to true. initViews reads the stored value into both the switch and a field, and
 * the switch listener keeps the field in step. Tapping the label toggles the switch through that
 * same listener. The value is written back only when the fragment becomes invisible, and only if
 * it differs from what is stored.
 */
package com.jalravio.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;

public class LocationSettingsFragment extends BaseBackFragment {

    private ImageButton mBack;

    private SwitchCompat mSwitchNearby;

    /**
     * Pending switch state; it stays in memory until onUpdateInformation saves it.
     */
    private boolean mNotificationNearby;

    /**
     * Runs after initViews, which assigns mBack.
     */
    private void initDrawables(){
        Drawable backDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40),
                ContextCompat.getColor(requireContext(), R.color.transparent),
                ContextCompat.getColor(requireContext(), R.color.fashion_white_85));
        mBack.setBackground(backDrawable);
    }

    private void initViews(){
        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(view -> _mActivity.onBackPressed());

        mSwitchNearby = requireView().findViewById(R.id.into_switch_notices);

        TextView notificationNearby = requireView().findViewById(R.id.into_notification_notices);

        // Toggling the switch fires its checked-change listener, so a label tap updates
        // mNotificationNearby the same way a direct tap on the switch does.
        notificationNearby.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onNotificationClicked();
            }
        });

        mNotificationNearby = Prefs.getBoolean("userNearbyNotifications", true);
        mSwitchNearby.setChecked(mNotificationNearby);
        // Registered after setChecked, so the initial value does not pass through the listener.
        mSwitchNearby.setOnCheckedChangeListener(
                (CompoundButton compoundButton, boolean b) -> {
                    mNotificationNearby = compoundButton.isChecked();
                });
    }

    public static LocationSettingsFragment newInstance() {

        Bundle args = new Bundle();

        LocationSettingsFragment fragment = new LocationSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onNotificationClicked(){
        mSwitchNearby.toggle();
    }

    /**
     * Compares with the stored value first, so an unchanged setting is not rewritten.
     */
    private void onUpdateInformation(){
        final boolean savedNearbyNotifications = Prefs.getBoolean("userNearbyNotifications", true);
        if(mNotificationNearby != savedNearbyNotifications){
            Prefs.putBoolean("userNearbyNotifications", mNotificationNearby);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return (Prefs.getBoolean("preferenceTextSizeLarge", false))
                ? inflater.inflate(R.layout.fragment_location_settings_large, container, false)
                : inflater.inflate(R.layout.fragment_location_settings, container, false);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        onUpdateInformation();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initDrawables();
    }
}
