package com.jalravio.fragments;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.jalravio.R;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;

/**
 * Screen for editing relationship status, gender and the three profile images. Each option handler
 * keeps one highlighted row per group and records the choice in a numeric code.
 */
public class EditInfoFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {

    // Relationship Status

    private ExpansionLayout mRelationshipExpansionLayout;
    private TextView mRelationShipText;
    private TextView mRelationShipPercent;

    private TextView mRelationShip1;
    private TextView mRelationShip2;
    private TextView mRelationShip3;
    private TextView mRelationShip4;
    private TextView mRelationShip5;

    /**
     * Stays 0 until a status is chosen; onRelationShip1Clicked sets 1.
     */
    private int mRelationShip;

    // Gender

    private ExpansionLayout mGenderExpansionLayout;
    private TextView mGenderText;

    private TextView mGenderMale;
    private TextView mGenderFemale;
    private TextView mGenderTransMale;
    private TextView mGenderTransFemale;
    private TextView mGenderOther;

    /**
     * Gender codes set by these handlers are 1 to 4 and 6; 5 is never assigned here.
     */
    private int mGender;

    // Profile images

    private View mStroke1;
    private View mStroke2;
    private View mStroke3;
    private ImageButton mCancel;
    private ImageButton mSwitch;

    /**
     * These flags record which image slot the picker was opened for; the slot handlers set exactly
     * one of them.
     */
    private boolean mClicked1;
    private boolean mClicked2;
    private boolean mClicked3;
    /**
     * Slots currently selected by a long press. The cancel and switch buttons are visible while a
     * selection is active.
     */
    private boolean mLongPressed1;
    private boolean mLongPressed2;
    private boolean mLongPressed3;
    /**
     * An empty file name means that slot has no image.
     */
    private String mFileName1;
    private String mFileName2;
    private String mFileName3;

    private Handler mHandler;


    private void onRelationShip1Clicked() {
        mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_1));
        mRelationShip = 1;

        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        // Only the chosen row gets the check drawable in the right position; the others are reset
        // with no right drawable, so one check shows at a time.
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        // The panel is toggled with animation after a choice is made.
        mRelationshipExpansionLayout.toggle(true);
        // The percent label is hidden once a status has been chosen.
        mRelationShipPercent.setVisibility(View.GONE);
    }


    private void onGenderMaleClicked() {
        // On a verified profile the change goes through requestWarningChangeGender with the chosen
        // code, and nothing on screen or in prefs changes here.
        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(1);
            return;
        }

        mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mGenderText.setText(getString(R.string.into_register_gender_male));
        mGender = 1;

        mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        // The chosen row gets the pressed icon and the check on the right; the other four were
        // just reset to the normal icon with no check.
        mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mGenderExpansionLayout.toggle(true);
        // A deadline one day after the current time is stored under userChangeGenderTimeOut.
        Prefs.putLong("userChangeGenderTimeOut", AndroidUtilities.getCurrentTime() + DateUtils.DAY_IN_MILLIS);
    }

    private void onGenderFemaleClicked() {
        // When isGenderTimeOut returns true the handler stops before any state changes, and the
        // stored deadline is not renewed.
        if (isGenderTimeOut()) return;

        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(2);
            return;
        }

        mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mGenderText.setText(getString(R.string.into_register_gender_woman));
        mGender = 2;

        mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mGenderExpansionLayout.toggle(true);
        Prefs.putLong("userChangeGenderTimeOut", AndroidUtilities.getCurrentTime() + DateUtils.DAY_IN_MILLIS);
    }

    private void onGenderTransMaleClicked() {
        if (isGenderTimeOut()) return;

        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(3);
            return;
        }

        mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mGenderText.setText(getString(R.string.into_register_gender_trans_male));
        mGender = 3;

        mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mGenderExpansionLayout.toggle(true);
        Prefs.putLong("userChangeGenderTimeOut", AndroidUtilities.getCurrentTime() + DateUtils.DAY_IN_MILLIS);
    }

    private void onGenderTransFemaleClicked() {
        if (isGenderTimeOut()) return;

        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(4);
            return;
        }

        mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mGenderText.setText(getString(R.string.into_register_gender_trans_female));
        mGender = 4;

        mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mGenderExpansionLayout.toggle(true);
        Prefs.putLong("userChangeGenderTimeOut", AndroidUtilities.getCurrentTime() + DateUtils.DAY_IN_MILLIS);
    }

    private void onGenderOtherClicked() {
        if (isGenderTimeOut()) return;

        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(6);
            return;
        }

        mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mGenderText.setText(getString(R.string.into_register_gender_other));
        mGender = 6;

        mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mGenderExpansionLayout.toggle(true);
        Prefs.putLong("userChangeGenderTimeOut", AndroidUtilities.getCurrentTime() + DateUtils.DAY_IN_MILLIS);
    }

    private void onInterestsClicked() {
        start(InterestsFragment.newInstance());
    }

    private void onLikesClicked() {
        start(LikesFragment.newInstance());
    }

    private void onLimitsClicked() {
        start(LimitFragment.newInstance());
    }

    private void onProfileError() {
        // Pending messages with what == 0 are dropped so a queued step does not run after the
        // failure; mHandler may be null.
        if (mHandler != null) mHandler.removeMessages(0);

        hideProgressbar();
        onError(getString(R.string.into_alert_error_profile_image_title), getString(R.string.into_toast_upload_failed));
    }

    /**
     * The text s is formatted into the description string.
     */
    private void onNsfwAlert(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        ((TextView) ViewUtil.findById(view, R.id.into_title_error)).setText(getString(R.string.into_nsfw_detected_title));
        ((TextView) ViewUtil.findById(view, R.id.into_desc_error)).setText(getString(R.string.into_nsfw_detected_desc, s));

        builder.setView(view);
        // reopen the picker for the image slot that was being replaced
        builder.setPositiveButton(R.string.into_btn_okay, (dialog12, id) -> showProfileDialog(mClicked1 ? 1 : mClicked2 ? 2 : 3));
        // The dialog cannot be cancelled, so the only way out is OK, which reopens the picker.
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // The base size is 14dp, or 15dp with large text, and tablet options 1 and 2 raise it to
        // 17dp or 18dp. setTextSize below treats the value as pixels, so dp() must already have
        // scaled it.
        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        else if (AndroidUtilities.getTabletOption() == 2)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);

        // getButton only returns the button once the dialog has been shown, so styling must follow
        // dialog.show().
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorAccent));
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    private void onProfileAlert(int type) {
        // A detached fragment has no activity, so no dialog is built.
        if (getActivity() == null) return;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_profile_large : R.layout.into_alert_view_dark_profile, null);
        CheckBox checkBox = ViewUtil.findById(view, R.id.check_box);

        // The view's selected state follows its checked state, so selected-state styling tracks
        // the box.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkBox.setSelected(isChecked));

        builder.setView(view);
        // A listener, even an empty one, makes the builder create the positive button, whose click
        // handler is swapped after show().
        builder.setPositiveButton(R.string.into_btn_continue, (dialog12, id) -> {
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // replaced after show() so the dialog stays open until the box is checked
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {
            if (!checkBox.isChecked())
                Toast.makeText(getActivity(), R.string.into_toast_not_agreed, Toast.LENGTH_SHORT).show();
            else {
                // The picker is opened for the slot passed in, and the consent dialog closes only
                // after the box was checked.
                showProfileDialog(type);
                dialog.dismiss();
            }
        });

        // Same sizing as onNsfwAlert: 14dp or 15dp, and 17dp or 18dp on tablet options 1 and 2,
        // applied as pixels.
        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        else if (AndroidUtilities.getTabletOption() == 2)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);

        // Only the cancel button is restyled here; the continue button keeps the dialog theme.
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    private void onImage1Clicked() {
        // With both other slots already selected, this tap clears every highlight and hides cancel
        // and switch instead of adding slot 1. Only the other two flags are reset.
        if (mLongPressed2 && mLongPressed3) {
            mStroke1.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mStroke2.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mStroke3.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mCancel.setVisibility(View.INVISIBLE);
            mSwitch.setVisibility(View.INVISIBLE);
            mLongPressed2 = mLongPressed3 = false;
        } else {
            // A tap on slot 1 opens the picker when no other slot is selected, or when another
            // slot is selected but slot 1 has no file. For example, if slot 2 is long-pressed and
            // mFileName1 is empty, the picker opens for slot 1, so an empty slot can never join
            // the selection.
            if ((!mLongPressed2 && !mLongPressed3) || (mLongPressed2 && TextUtils.isEmpty(mFileName1)) || (mLongPressed3 && TextUtils.isEmpty(mFileName1))) {
                // Exactly one mClicked flag is set, and onNsfwAlert reads these flags to reopen
                // the picker for the same slot.
                mClicked1 = true;
                mClicked2 = mClicked3 = false;
                onProfileAlert(1);
            } else {
                mStroke1.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke_pressed));
                mLongPressed1 = true;
                mCancel.setVisibility(View.VISIBLE);
                mSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onImage2Clicked() {
        // Both other slots selected: clear all highlights and hide cancel and switch instead of
        // selecting slot 2.
        if (mLongPressed1 && mLongPressed3) {
            mStroke1.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mStroke2.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mStroke3.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mCancel.setVisibility(View.INVISIBLE);
            mSwitch.setVisibility(View.INVISIBLE);
            mLongPressed1 = mLongPressed3 = false;
        } else {
            // Same rule as slot 1: the picker opens unless slot 2 has a file and another slot is
            // already selected.
            if ((!mLongPressed1 && !mLongPressed3) || (mLongPressed1 && TextUtils.isEmpty(mFileName2)) || (mLongPressed3 && TextUtils.isEmpty(mFileName2))) {
                mClicked2 = true;
                mClicked1 = mClicked3 = false;
                onProfileAlert(2);
            } else {
                mStroke2.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke_pressed));
                mLongPressed2 = true;
                mCancel.setVisibility(View.VISIBLE);
                mSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onImage3Clicked() {
        // Both other slots selected: clear all highlights and hide cancel and switch instead of
        // selecting slot 3.
        if (mLongPressed1 && mLongPressed2) {
            mStroke1.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mStroke2.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mStroke3.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mCancel.setVisibility(View.INVISIBLE);
            mSwitch.setVisibility(View.INVISIBLE);
            mLongPressed1 = mLongPressed2 = false;
        } else {
            // Same rule as slot 1: the picker opens unless slot 3 has a file and another slot is
            // already selected.
            if ((!mLongPressed1 && !mLongPressed2) || (mLongPressed1 && TextUtils.isEmpty(mFileName3)) || (mLongPressed2 && TextUtils.isEmpty(mFileName3))) {
                mClicked3 = true;
                mClicked1 = mClicked2 = false;
                onProfileAlert(3);
            } else {
                mStroke3.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke_pressed));
                mLongPressed3 = true;
                mCancel.setVisibility(View.VISIBLE);
                mSwitch.setVisibility(View.VISIBLE);
            }
        }
    }
}
