/*
 * Lets the user choose which genders, and in some modes which age range, they want to be shown,
 * and saves those choices as preferences. The view is built from the "settingsType" argument: type
 * 1 hides the age controls, and type 2 shows filter titles and icons. The stored gender list is
 * parsed into five booleans, and the switch listeners keep those booleans current. The seekbar
 * listener keeps the two age fields current. When the fragment becomes invisible, the booleans and
 * ages are compared with what was stored; any change is written back, a settings update is
 * scheduled and a notification is posted. A privacy-settings notification redraws the icons and
 * help buttons from the stored receive-dares and receive-chats values.
 */
package com.jalravio.fragments;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.rangeseekbar.widgets.CrystalRangeSeekbar;

public class PersonalSettingsFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {

    private ImageButton mHelpAgeRange;

    /**
     * One switch per gender option, each bound to its show flag by setListeners; tapping a row's
     * label only toggles the switch, so the flag changes through that same listener.
     */
    private SwitchCompat mSwitchMen;
    private SwitchCompat mSwitchOther;
    private SwitchCompat mSwitchTransMen;
    private SwitchCompat mSwitchTransWomen;
    private SwitchCompat mSwitchWomen;

    private TextView mAgeRangeTitle;
    private TextView mAgeSizeText;
    private TextView mDiscoverShowMe;
    private TextView mSettingsInfo;
    private TextView mToolbarTitle;

    private View mAgeBg;

    /**
     * Current age range from the seekbar, kept between 18 and 90; onUpdateInformation compares it
     * with the stored preference rather than with a loaded copy.
     */
    private int mAgeMaximum;
    private int mAgeMinimum;
    /**
     * -1 when no "settingsType" argument was passed; only 1 and 2 change the layout.
     */
    private int mSettingsType = -1;

    /**
     * Comma-separated gender codes last read from or written to preferences, used as the baseline
     * for detecting a gender change.
     */
    private String mShowGenders;

    private ImageButton mHelpGenders;

    /**
     * Working selection, filled by retrieveData and then updated by the switch listeners until
     * onUpdateInformation serializes it.
     */
    private boolean mShowMen;
    private boolean mShowOther;
    private boolean mShowTransMen;
    private boolean mShowTransWomen;
    private boolean mShowWomen;

    public PersonalSettingsFragment() {
    }

    /**
     * Runs from onViewCreated, so requireView() is non-null here; every lookup relies on the ids
     * existing in both the normal and the large layout.
     */
    private void initViews() {
        // Arguments are set by both factory methods, but the null check keeps a plain constructor
        // call from failing here.
        if (getArguments() != null) {
            mSettingsType = getArguments().getInt("settingsType", -1);
        }

        CrystalRangeSeekbar ageSeek = requireView().findViewById(R.id.into_age_seek);
        ImageButton backButton = requireView().findViewById(R.id.into_back);

        backButton.setOnClickListener(view1 -> _mActivity.onBackPressed());

        mSettingsInfo = requireView().findViewById(R.id.into_settings_info);
        mToolbarTitle = requireView().findViewById(R.id.into_toolbar_title);

        mSwitchMen = requireView().findViewById(R.id.into_switch_men);
        mSwitchWomen = requireView().findViewById(R.id.into_switch_women);
        mSwitchTransMen = requireView().findViewById(R.id.into_switch_trans_men);
        mSwitchTransWomen = requireView().findViewById(R.id.into_switch_trans_women);
        mSwitchOther = requireView().findViewById(R.id.into_switch_other);

        mAgeBg = requireView().findViewById(R.id.into_age_range_bg);

        mAgeRangeTitle = requireView().findViewById(R.id.into_age_range_title);
        mAgeSizeText = requireView().findViewById(R.id.into_into_age_range_size);
        mDiscoverShowMe = requireView().findViewById(R.id.into_discovery_show_me);

        TextView filterMen = requireView().findViewById(R.id.into_discovery_men);
        TextView filterWomen = requireView().findViewById(R.id.into_discovery_women);
        TextView filterTransMen = requireView().findViewById(R.id.into_discovery_trans_men);
        TextView filterTransWomen = requireView().findViewById(R.id.into_discovery_trans_women);
        TextView filterOther = requireView().findViewById(R.id.into_discovery_other);

        filterMen.setOnClickListener(view -> onDiscoveryMenClicked());
        filterWomen.setOnClickListener(view -> onDiscoveryWomenClicked());
        filterTransMen.setOnClickListener(view -> onDiscoveryTransMenClicked());
        filterTransWomen.setOnClickListener(view -> onDiscoveryTransWomenClicked());
        filterOther.setOnClickListener(view -> onDiscoveryOtherClicked());

        mHelpGenders = requireView().findViewById(R.id.into_help_genders);
        mHelpGenders.setOnClickListener(view -> onGendersHelpClicked());

        mHelpAgeRange = requireView().findViewById(R.id.into_help_age_range);

        mHelpAgeRange.setOnClickListener(view -> onAgeRangeHelpClicked());

        // Type 1 is the gender-only screen, so the whole age block, including its help button, is
        // removed from layout.
        if (mSettingsType == 1) {
            mAgeBg.setVisibility(View.GONE);
            ageSeek.setVisibility(View.GONE);
            mAgeRangeTitle.setVisibility(View.GONE);
            mAgeSizeText.setVisibility(View.GONE);
            mHelpAgeRange.setVisibility(View.GONE);
        }

        // Must run after the switches and text views are found, because it writes into them, and
        // before setListeners, so that the initial setChecked calls happen while no listeners are
        // attached.
        retrieveData();

        // Defaults 20 and 35 must match those used in onUpdateInformation, or a user who never
        // saved an age would be seen as having changed it.
        mAgeMinimum = Prefs.getInt("preferenceMinimumAge", 20);
        mAgeMaximum = Prefs.getInt("preferenceMaximumAge", 35);

        // Fixes the selectable range at 18 to 90 and starts the thumbs at the stored values;
        // apply() is needed for the chained setters to take effect.
        ageSeek.setMinValue(18).setMaxValue(90)
                .setMinStartValue(mAgeMinimum)
                .setMaxStartValue(mAgeMaximum).apply();

        // Keeps the fields in step with the thumbs and refreshes the label, for example a 25 and
        // 40 selection is formatted through the into_layout_settings_age string. Nothing is saved
        // here; saving waits for onUpdateInformation.
        ageSeek.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {

            mAgeMinimum = minValue.intValue();
            mAgeMaximum = maxValue.intValue();

            mAgeSizeText.setText(String.format(getString(R.string.into_layout_settings_age),
                    mAgeMinimum,
                    mAgeMaximum));
        });

        // Each button gets its own drawable instance: the back button has a filled primary circle,
        // and the two help buttons have transparent circles with the same pressed color.
        Drawable buttonDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable buttonTransparentDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable buttonTransparentDrawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        backButton.setBackground(buttonDrawable);
        mHelpGenders.setBackground(buttonTransparentDrawable);
        mHelpAgeRange.setBackground(buttonTransparentDrawable2);

        // Observers registered here are removed in onDestroy, not onDestroyView.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.settingsFragmentPrivacySettingsUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        setListeners();
    }

    /**
     * Passes an empty bundle, so mSettingsType stays -1 and neither type 1 nor type 2 branch
     * applies.
     */
    public static PersonalSettingsFragment newInstance() {
        Bundle args = new Bundle();
        PersonalSettingsFragment fragment = new PersonalSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The type is read back in initViews; 1 gives the gender screen and 2 the filter screen.
     */
    public static PersonalSettingsFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("settingsType", type);
        PersonalSettingsFragment fragment = new PersonalSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onAgeRangeHelpClicked() {
        onHelpExplain(getString(R.string.into_settings_privacy_title), getString(R.string.into_settings_privacy_filter_age_range_on_desc));
    }

    private void onDiscoveryMenClicked() {
        mSwitchMen.toggle();
    }

    private void onDiscoveryOtherClicked() {
        mSwitchOther.toggle();
    }

    private void onDiscoveryTransMenClicked() {
        mSwitchTransMen.toggle();
    }

    private void onDiscoveryTransWomenClicked() {
        mSwitchTransWomen.toggle();
    }

    private void onDiscoveryWomenClicked() {
        mSwitchWomen.toggle();
    }

    /**
     * Picks the help text from the stored receive-dares and receive-chats values, both defaulting
     * to 3. For example, dares 3 and chats 4 gives the combined text, dares 3 and chats 3 gives
     * the genders text, and dares 4 and chats 4 falls through to the filter text.
     */
    private void onGendersHelpClicked() {
        String title;
        String message;

        int receiveDares = Prefs.getInt("preferenceReceiveDares", 3);
        int receiveChats = Prefs.getInt("preferenceReceiveChats", 3);

        if ((receiveDares == 3 && receiveChats == 4) || (receiveDares == 4 && receiveChats == 3)) {
            title = getString(R.string.into_settings_privacy_title);
            message = getString(R.string.into_settings_privacy_genders_and_filter_desc);
        } else if (receiveChats == 3 || receiveDares == 3) {
            title = getString(R.string.into_settings_privacy_title);
            message = getString(R.string.into_settings_privacy_genders_on_desc);
        } else {
            title = getString(R.string.into_settings_privacy_title);
            message = getString(R.string.into_settings_privacy_filter_genders_on_desc);
        }

        onHelpExplain(title, message);
    }

    /**
     * Shows a one-button dialog with a custom view whose layout follows the large-text preference.
     */
    private void onHelpExplain(String title, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);

        //noinspection ConstantConditions
        @SuppressLint("InflateParams") View myView = LayoutInflater.from(_mActivity).inflate(
                Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                        R.layout.into_alert_view_dark_large :
                        R.layout.into_alert_view_dark, null);

        TextView errorLayoutTitle = ViewUtil.findById(myView, R.id.into_title_error);

        // An empty title keeps whatever the inflated layout already shows.
        if (!TextUtils.isEmpty(title)) {
            errorLayoutTitle.setText(title);
        }

        TextView errorLayoutDesc = ViewUtil.findById(myView, R.id.into_desc_error);

        errorLayoutDesc.setText(desc);

        builder.setView(myView);

        builder.setPositiveButton(R.string.into_btn_ok, null);

        // The dialog is shown before the buttons are looked up, because AlertDialog creates its
        // button views only once it is shown.
        AlertDialog dialog = builder.create();
        dialog.show();

        // Button text is converted to pixels by dp() and set with COMPLEX_UNIT_PX, so no further
        // scaling is applied; for example, 14 dp becomes 14 times the density.
        float txtSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);

        // Tablet options 1 and 2 both use the larger 17 or 18 dp size.
        if (AndroidUtilities.getTabletOption() == 1) {
            txtSize = (AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f));
        } else if (AndroidUtilities.getTabletOption() == 2) {
            txtSize = (AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f));
        }

        Button dialogPositiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button dialogNegativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        dialogPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        dialogNegativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
    }

    /**
     * Called each time the fragment becomes invisible. Serializes the selection, saves any change,
     * and only when something changed schedules the server update and resets the discover screens.
     * Any exception is reported to Crashlytics rather than thrown.
     */
    private void onUpdateInformation() {
        try {
            // Codes are appended in a fixed order with a trailing comma. For example, men and
            // trans women on gives "1,4,". Other is always written as 6.
            StringBuilder showMen = new StringBuilder();

            if (mShowMen) {
                showMen.append("1").append(",");
            }
            if (mShowWomen) {
                showMen.append("2").append(",");
            }
            if (mShowTransMen) {
                showMen.append("3").append(",");
            }
            if (mShowTransWomen) {
                showMen.append("4").append(",");
            }
            if (mShowOther) {
                showMen.append("6").append(",");
            }

            String showGenders = showMen.toString();

            // Drops the final comma, so "1,4," becomes "1,4"; with nothing selected the string
            // stays empty and is saved as such.
            showGenders = !TextUtils.isEmpty(showGenders) ?
                    showGenders.substring(0, showGenders.length() - 1) :
                    showGenders;

            boolean genders = false;
            boolean minimumAge = false;
            boolean maximumAge = false;

            // Genders are compared with the string last loaded or saved. The ages are compared
            // with the stored preference. Each change also clears the matching temporary discover
            // override.
            if (!showGenders.equals(mShowGenders)) {
                // Updating mShowGenders means that a second invisible call with no further changes
                // sees no difference. With the default "1,2,3,4,5,6" and every switch on, the
                // rebuilt "1,2,3,4,6" differs, so it is written on the first exit.
                genders = true;
                Prefs.remove("preferenceDiscoverTempShowGenders");
                Prefs.putString("preferenceShowGenders", showGenders);
                mShowGenders = showGenders;
            }

            // Each age is compared with its stored value before being written, so the flag
            // reflects only a real change.
            if (mAgeMinimum != Prefs.getInt("preferenceMinimumAge", 20)) {
                minimumAge = true;
                Prefs.remove("preferenceDiscoverTempMinimumAge");
                Prefs.putInt("preferenceMinimumAge", mAgeMinimum);
            }

            if (mAgeMaximum != Prefs.getInt("preferenceMaximumAge", 35)) {
                maximumAge = true;
                Prefs.remove("preferenceDiscoverTempMaximumAge");
                Prefs.putInt("preferenceMaximumAge", mAgeMaximum);
            }

            // Written on every call, whether or not anything changed.
            Prefs.putInt("preferenceDiscoverFilterObject", 2);

            // The three flags tell the scheduled work which of the values changed, while the
            // current values of all three are always passed.
            if (minimumAge || maximumAge || genders) {
                WorkLauncher.scheduleUpdateSettings(showGenders, mAgeMinimum, mAgeMaximum, genders, minimumAge, maximumAge);

                // The nearby timeout key is removed and then set to true just after, leaving it
                // true; the all and popular keys are only removed.
                Prefs.remove("userDiscoverNearbyLoadedTimeOut");
                Prefs.remove("userDiscoverAllLoadedTimeOut");
                Prefs.remove("userDiscoverPopularLoadedTimeOut");
                Prefs.putBoolean("userDiscoverNearbyLoadedTimeOut", true);
                Prefs.putBoolean("preferenceDiscoverApplyFilterNearbyFragment", true);
                Prefs.putBoolean("preferenceDiscoverApplyFilterPopularFragment", true);
                Prefs.putBoolean("preferenceDiscoverApplyFilterAllFragment", true);
                // Posted after all the preference writes, so observers read the new values.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localGeneralSettingsUpdated);
            }
        } catch (Exception error) {
            // Catching here means a failed write or scheduling call never stops the fragment from
            // being hidden.
            FirebaseCrashlytics.getInstance().recordException(error);
        }
    }

    /**
     * Fills the show flags from the stored list and then sets the switches and the type-specific
     * titles. It must run after the views are found.
     */
    private void retrieveData() {

        // The default string enables every code, so a user with no saved value starts with all
        // five switches on.
        mShowGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");

        if (!TextUtils.isEmpty(mShowGenders)) {
            String[] allGenders = mShowGenders.split(",");

            for (String allGender : allGenders) {
                // Assumes each item is an integer; codes other than 1 to 6 are ignored.
                int gender = Integer.parseInt(allGender);

                if (gender == 1) {
                    mShowMen = true;
                } else if (gender == 2) {
                    mShowWomen = true;
                } else if (gender == 3) {
                    mShowTransMen = true;
                } else if (gender == 4) {
                    mShowTransWomen = true;
                } else if (gender == 5 || gender == 6) {
                    mShowOther = true;
                }
            }
        }

        mSwitchMen.setChecked(mShowMen);
        mSwitchWomen.setChecked(mShowWomen);
        mSwitchTransMen.setChecked(mShowTransMen);
        mSwitchTransWomen.setChecked(mShowTransWomen);
        mSwitchOther.setChecked(mShowOther);

        // Type 1 shows only the genders help. Type 2 also shows the age help and the preferences
        // icon on both titles. Any other type keeps the layout defaults.
        if (mSettingsType == 1) {
            mToolbarTitle.setText(getString(R.string.into_settings_gender));
            mSettingsInfo.setText(getString(R.string.into_settings_gender_info));
            mDiscoverShowMe.setCompoundDrawablesWithIntrinsicBounds(0,
                    0,
                    R.drawable.into_ic_settings_gender,
                    0);
            mHelpGenders.setVisibility(View.VISIBLE);
        } else if (mSettingsType == 2) {
            mToolbarTitle.setText(getString(R.string.into_settings_filter));
            mSettingsInfo.setText(getString(R.string.into_settings_filter_info));
            mDiscoverShowMe.setCompoundDrawablesWithIntrinsicBounds(0,
                    0,
                    R.drawable.into_ic_settings_preferences,
                    0);
            mAgeRangeTitle.setCompoundDrawablesWithIntrinsicBounds(0,
                    0,
                    R.drawable.into_ic_settings_preferences,
                    0);
            mHelpGenders.setVisibility(View.VISIBLE);
            mHelpAgeRange.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each listener reads the button's own state, so both taps on the switch and programmatic
     * toggle() calls from the label rows update the flag.
     */
    private void setListeners() {
        mSwitchMen.setOnCheckedChangeListener((button, b) -> mShowMen = button.isChecked());
        mSwitchWomen.setOnCheckedChangeListener((button, b) -> mShowWomen = button.isChecked());
        mSwitchTransMen.setOnCheckedChangeListener((button, b) -> mShowTransMen = button.isChecked());
        mSwitchTransWomen.setOnCheckedChangeListener((button, b) -> mShowTransWomen = button.isChecked());
        mSwitchOther.setOnCheckedChangeListener((button, b) -> mShowOther = button.isChecked());
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only the privacy-settings event is handled; the other registered event has no branch
        // here.
        if (id == NotificationCenter.settingsFragmentPrivacySettingsUpdated) {
            int receiveDares = Prefs.getInt("preferenceReceiveDares", 3);
            int receiveChats = Prefs.getInt("preferenceReceiveChats", 3);

            // Exactly one 3 and one 4 shows the combined icon, the preferences icon on the age
            // title, and both help buttons.
            if ((receiveChats == 3 && receiveDares == 4) || (receiveDares == 3 && receiveChats == 4)) {
                mDiscoverShowMe.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.into_ic_settings_gender_preferences,
                        0);

                mAgeRangeTitle.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.into_ic_settings_preferences,
                        0);
                mHelpGenders.setVisibility(View.VISIBLE);
                mHelpAgeRange.setVisibility(View.VISIBLE);
            } else if (receiveChats == 3 || receiveDares == 3) {
                mDiscoverShowMe.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.into_ic_settings_gender,
                        0);

                mAgeRangeTitle.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        0,
                        0);
                mHelpGenders.setVisibility(View.VISIBLE);
                mHelpAgeRange.setVisibility(View.GONE);
            } else if (receiveChats == 4 || receiveDares == 4) {
                mDiscoverShowMe.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.into_ic_settings_preferences,
                        0);

                mAgeRangeTitle.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        R.drawable.into_ic_settings_preferences,
                        0);
                mHelpGenders.setVisibility(View.VISIBLE);
                mHelpAgeRange.setVisibility(View.VISIBLE);
            } else {
                mDiscoverShowMe.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        0,
                        0);

                mAgeRangeTitle.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        0,
                        0);
                mHelpGenders.setVisibility(View.GONE);
                mHelpAgeRange.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the navigation bar color before the superclass setup runs.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The large-text preference picks between two layouts, which must share the ids used in
        // initViews.
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.fragment_personal_settings_large :
                R.layout.fragment_personal_settings, container, false);
    }

    @Override
    public void onDestroy() {
        // Matches the two registrations in initViews, so the center no longer calls back into a
        // destroyed fragment.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.settingsFragmentPrivacySettingsUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        super.onDestroy();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Saving happens after the superclass hook, so leaving the screen in any way commits the
        // current switch and age state.
        onUpdateInformation();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View lookups need the view that onCreateView returned, so initViews has to wait until
        // now.
        initViews();
    }
}
