/*
 * Shows five on/off options, each backed by an integer preference where 1 means on and any other
 * value means off. Once the view exists, each switch is loaded from Prefs, its listener copies its
 * state into a matching int field, and tapping the label next to it toggles the switch. Nothing is
 * written while the user toggles. All fields are saved together when the fragment becomes
 * invisible, and only values that differ from the stored ones are written.
 */
package com.jalravio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.jalravio.R;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

public class PowerSettingsFragment extends BaseBackFragment {

    private TextView mPersonalityText;
    private TextView mUndoText;
    private TextView mRewindText;
    private TextView mLikeText;
    private TextView mBoostText;

    private SwitchCompat mSwitchPersonality;
    private SwitchCompat mSwitchUndo;
    private SwitchCompat mSwitchRewind;
    private SwitchCompat mSwitchLike;
    private SwitchCompat mSwitchBoost;

    /**
     * Working copies of the five preferences, 1 for on and 0 for off, changed by the switch
     * listeners and persisted only in onUpdateInformation.
     */
    private int mUndoInstantly;
    private int mRewindInstantly;
    private int mLikeInstantly;
    private int mBoostInstantly;
    private int mPersonalityInstantly;


    /**
     * Must run after onCreateView has inflated the layout, since requireView throws while there is
     * no view; both layout variants need every id looked up here.
     */
    private void initViews() {
        mSwitchPersonality = requireView().findViewById(R.id.into_switch_personality);
        mPersonalityText = requireView().findViewById(R.id.into_personality_text);
        mPersonalityText.setOnClickListener(view -> onDiscoveryPersonalityTextClicked());

        // The switch is set before its listener is attached, so loading the stored value does not
        // run the listener. A stored value other than 0 or 1, say 2, shows the switch off while
        // the field keeps 2 until the user toggles it.
        mPersonalityInstantly = Prefs.getInt("seePersonalityInstantly1", 0);
        mSwitchPersonality.setChecked(mPersonalityInstantly == 1);
        mSwitchPersonality.setOnCheckedChangeListener((compoundButton, b) -> mPersonalityInstantly = compoundButton.isChecked() ? 1 : 0);

        mSwitchUndo = requireView().findViewById(R.id.into_switch_swipes);
        mUndoText = requireView().findViewById(R.id.into_swipes_text);
        mUndoText.setOnClickListener(view -> onDiscoverySwipesTextClicked());

        mUndoInstantly = Prefs.getInt("undoSwipesInstantly1", 0);
        mSwitchUndo.setChecked(mUndoInstantly == 1);
        mSwitchUndo.setOnCheckedChangeListener((compoundButton, b) -> mUndoInstantly = compoundButton.isChecked() ? 1 : 0);

        mSwitchRewind = requireView().findViewById(R.id.into_switch_rewinds);
        mRewindText = requireView().findViewById(R.id.into_rewinds_text);
        mRewindText.setOnClickListener(view -> onDiscoveryRewindTextClicked());

        mRewindInstantly = Prefs.getInt("rewindsInstantly1", 0);
        mSwitchRewind.setChecked(mRewindInstantly == 1);
        mSwitchRewind.setOnCheckedChangeListener((compoundButton, b) -> mRewindInstantly = compoundButton.isChecked() ? 1 : 0);

        mSwitchLike = requireView().findViewById(R.id.into_switch_like);
        mLikeText = requireView().findViewById(R.id.into_like_text);
        mLikeText.setOnClickListener(view -> onDiscoveryLikeTextClicked());

        mLikeInstantly = Prefs.getInt("superLikesInstantly1", 0);
        mSwitchLike.setChecked(mLikeInstantly == 1);
        mSwitchLike.setOnCheckedChangeListener((compoundButton, b) -> mLikeInstantly = compoundButton.isChecked() ? 1 : 0);


        mSwitchBoost = requireView().findViewById(R.id.into_switch_boost);
        mBoostText = requireView().findViewById(R.id.into_boost_text);
        mBoostText.setOnClickListener(view -> onDiscoveryBoostTextClicked());

        // Unlike the other four keys this one has no trailing 1, and onUpdateInformation must save
        // under the same key.
        mBoostInstantly = Prefs.getInt("boostsInstantly", 0);
        mSwitchBoost.setChecked(mBoostInstantly == 1);
        mSwitchBoost.setOnCheckedChangeListener((compoundButton, b) -> mBoostInstantly = compoundButton.isChecked() ? 1 : 0);

    }

    /**
     * Creates the fragment with an empty argument bundle; the screen reads all its state from
     * Prefs, not from arguments.
     */
    public static PowerSettingsFragment newInstance() {
        Bundle args = new Bundle();
        PowerSettingsFragment fragment = new PowerSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * toggle flips the switch and fires its checked-change listener, so tapping a label updates
     * the field the same way as tapping the switch.
     */
    private void onDiscoveryBoostTextClicked() {
        mSwitchBoost.toggle();
    }

    private void onDiscoveryLikeTextClicked() {
        mSwitchLike.toggle();
    }

    private void onDiscoveryPersonalityTextClicked() {
        mSwitchPersonality.toggle();
    }

    private void onDiscoveryRewindTextClicked() {
        mSwitchRewind.toggle();
    }

    private void onDiscoverySwipesTextClicked() {
        mSwitchUndo.toggle();
    }

    /**
     * Writes each field back only when it differs from the stored value. With the key absent, the
     * default 0 is used on both sides, so an untouched off switch writes nothing while turning it
     * on writes 1; a field still holding 2 from a stored 2 also writes nothing.
     */
    private void onUpdateInformation() {

        if (mPersonalityInstantly != Prefs.getInt("seePersonalityInstantly1", 0)) {
            Prefs.putInt("seePersonalityInstantly1", mPersonalityInstantly);
        }

        if (mUndoInstantly != Prefs.getInt("undoSwipesInstantly1", 0)) {
            Prefs.putInt("undoSwipesInstantly1", mUndoInstantly);
        }

        if (mRewindInstantly != Prefs.getInt("rewindsInstantly1", 0)) {
            Prefs.putInt("rewindsInstantly1", mRewindInstantly);
        }

        if (mLikeInstantly != Prefs.getInt("superLikesInstantly1", 0)) {
            Prefs.putInt("superLikesInstantly1", mLikeInstantly);
        }

        if (mBoostInstantly != Prefs.getInt("boostsInstantly", 0)) {
            Prefs.putInt("boostsInstantly", mBoostInstantly);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Picks the large-text layout when the boolean preference is true, and the normal layout
        // when it is false or unset.
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_power_settings_large : R.layout.fragment_power_settings, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInvisible() {
        // Saving runs here, before the base class handles the visibility change, so edits reach
        // Prefs each time the screen is hidden.
        onUpdateInformation();
        super.onInvisible();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }


}
