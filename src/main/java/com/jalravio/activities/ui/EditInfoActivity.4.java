package com.jalravio.activities.ui;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

/**
 * Profile-editing screen with three single-choice lists (gender, sexual orientation,
 * relationship), each inside an ExpansionLayout. Every click handler repaints its whole group, so
 * exactly one row in a group looks selected after any handler runs.
 */
public class EditInfoActivity extends BaseSupportActivity {

    private ExpansionLayout mGenderExpansionLayout, mRelationshipExpansionLayout, mSexualOrientationExpansionLayout;
    private TextView mGenderText, mGenderMale, mGenderFemale, mGenderTransFemale, mGenderTransMale, mGenderOther;
    /**
     * Rows 0 to 9 are all reset in each orientation handler. Adding a row means adding a reset
     * line to every handler in the group.
     */
    private TextView mSexualOrientationText, mSexualOrientation0, mSexualOrientation1, mSexualOrientation2, mSexualOrientation3, mSexualOrientation4, mSexualOrientation5, mSexualOrientation6, mSexualOrientation7, mSexualOrientation8, mSexualOrientation9;
    /**
     * mRelationShipPercent is not one of the choice rows. Handlers only hide it and never recolor
     * it.
     */
    private TextView mRelationShipText, mRelationShip1, mRelationShip2, mRelationShip3, mRelationShip4, mRelationShip5, mRelationShipPercent;
    /**
     * These fields hold the numeric code of the current choice in each group, and they stay 0
     * until a handler assigns them. Gender codes set here are 3, 4 and 6, orientation codes are 0
     * and 1, and relationship codes are 1 to 5.
     */
    private int mGender, mSexualOrientation, mRelationShip;

    private void onGenderTransFemaleClicked() {
        // This guard runs before any view or preference is touched, so a click it rejects leaves
        // the selection, the text and the stored deadline unchanged.
        if (isGenderTimeOut()) return;
        // A verified flag of exactly 1 sends the chosen code to requestWarningChangeGender instead
        // of applying it. Any other stored value, including the default 0 when the key is missing,
        // applies the change at once with no prompt.
        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(4);
        } else {
            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderText.setText(getString(R.string.into_register_gender_trans_female));
            // Code 4 is trans female. This field is the only record this class keeps of the
            // choice; the label text is for display only.
            mGender = 4;

            mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            // The selected row gets the pressed icon on the left and a check mark on the right.
            // The other rows are given only the left icon, and passing 0 clears any check mark
            // they had.
            mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

            // Flips the panel's expanded state with animation. Because the rows are tapped from
            // the open panel, this collapses it after a choice.
            mGenderExpansionLayout.toggle(true);
            // Writes a deadline of now plus 86400000, which is 24 × 60 × 60 × 1000, or one day if
            // getCurrentTime() counts milliseconds. It is written only on the unverified branch
            // and only after the new choice is applied, so each accepted gender change pushes the
            // deadline forward again. The verified branch does not write it here.
            Prefs.putLong("userChangeGenderTimeOut", (AndroidUtilities.getCurrentTime() + 86400000L));
        }
    }

    private void onGenderTransMaleClicked() {
        if (isGenderTimeOut()) return;
        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(3);
        } else {
            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderText.setText(getString(R.string.into_register_gender_trans_male));
            // Code 3 is trans male. The same timeout and verification rules apply as for the other
            // gender rows.
            mGender = 3;

            mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

            mGenderExpansionLayout.toggle(true);
            Prefs.putLong("userChangeGenderTimeOut", (AndroidUtilities.getCurrentTime() + 86400000L));
        }
    }

    private void onGenderOtherClicked() {
        if (isGenderTimeOut()) return;
        if (Prefs.getInt("userProfileVerified", 0) == 1) {
            requestWarningChangeGender(6);
        } else {
            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
            mGenderText.setText(getString(R.string.into_register_gender_other));
            // Code 6 is "other".
            mGender = 6;

            mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
            mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

            mGenderExpansionLayout.toggle(true);
            Prefs.putLong("userChangeGenderTimeOut", (AndroidUtilities.getCurrentTime() + 86400000L));
        }
    }



    /**
     * Unlike gender, orientation changes have no timeout, no verification check and no stored
     * preference. The handler only updates the views and the field.
     */
    private void onSexualOrientation1Clicked() {
        mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
        mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_1));
        // The text, the field and the pressed row must all name the same option. Change them
        // together if the mapping moves.
        mSexualOrientation = 1;

        mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        // Orientation stores no timestamp, so repeated changes take effect immediately.
        mSexualOrientationExpansionLayout.toggle(true);

    }

    private void onSexualOrientation0Clicked() {
        mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
        mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_0));
        // Code 0 is a real choice here. It is also the field's default, so before any click the
        // field reads as 0 whether or not the user picked it.
        mSexualOrientation = 0;

        mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mSexualOrientationExpansionLayout.toggle(true);
    }

    /**
     * Relationship values start at 1. A field still at 0 means no handler has run.
     */
    private void onRelationShip1Clicked() {
        // Relationship colors are resolved through the application context, while the gender and
        // orientation handlers use the activity.
        mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));
        mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_1));
        mRelationShip = 1;

        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mRelationshipExpansionLayout.toggle(true);
        // Any relationship pick hides the percent view, and none of these handlers show it again.
        mRelationShipPercent.setVisibility(View.GONE);

    }

    private void onRelationShip2Clicked() {
        mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_2));
        mRelationShip = 2;

        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);

    }

    private void onRelationShip3Clicked() {
        mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_3));
        mRelationShip = 3;

        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);

    }

    private void onRelationShip4Clicked() {
        mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_4));
        mRelationShip = 4;

        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        // This row was reset to the normal icon a few lines above. The pressed call must stay
        // last, because setCompoundDrawablesWithIntrinsicBounds replaces all four drawables and
        // the last call wins.
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);

    }

    private void onRelationShip5Clicked() {
        mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R.string.into_edit_info_relationship_5));
        mRelationShip = 5;

        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        // As in the previous handler, the selected row is first reset and then set to pressed.
        // This call has to come after the reset.
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);

    }

}
