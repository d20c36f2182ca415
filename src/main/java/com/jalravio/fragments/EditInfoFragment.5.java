package com.jalravio.fragments;

import android.view.View;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.jalravio.R$color;
import com.jalravio.R$drawable;
import com.jalravio.R$string;
import com.jalravio.media.camera.NotificationCenter;

/*
 * Click handlers that highlight the selected relationship or sexual orientation option,
 * update its label, store the selection and toggle the matching expansion panel.
 */
public class EditInfoFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Summary label above the relationship rows, rewritten by each relationship handler.
     */
    private TextView mRelationShipText;
    private TextView mRelationShip1;
    private TextView mRelationShip2;
    private TextView mRelationShip3;
    private TextView mRelationShip4;
    private TextView mRelationShip5;
    /**
     * Hidden by every relationship selection.
     */
    private TextView mRelationShipPercent;
    /**
     * Panel that holds the relationship option rows. The handlers flip it after each choice.
     */
    private ExpansionLayout mRelationshipExpansionLayout;
    /**
     * Summary label rewritten by each sexual orientation handler.
     */
    private TextView mSexualOrientationText;
    private TextView mSexualOrientation0;
    private TextView mSexualOrientation1;
    private TextView mSexualOrientation2;
    private TextView mSexualOrientation3;
    private TextView mSexualOrientation4;
    private TextView mSexualOrientation5;
    private TextView mSexualOrientation6;
    private TextView mSexualOrientation7;
    private TextView mSexualOrientation8;
    private TextView mSexualOrientation9;
    /**
     * Panel that holds the ten sexual orientation rows. The handlers flip it after each choice.
     */
    private ExpansionLayout mSexualOrientationExpansionLayout;


    /**
     * Holds the last relationship option picked by these handlers, which write 2 to 5. Java starts
     * the field at 0 until one of them runs.
     */
    private int mRelationShip;
    /**
     * Holds the last sexual orientation option picked, numbered from 0. Java starts the field at
     * 0, the same value option 0 writes, so 0 alone does not show that a click happened.
     */
    private int mSexualOrientation;

    /**
     * Marks relationship option 2 as chosen: yellow text, pressed icon with a check mark, the
     * relationship_2 summary label and mRelationShip = 2. It then toggles the panel and hides the
     * percent view. _mActivity must be non-null and getString needs an attached fragment, so call
     * this only while the fragment is attached and its views are bound.
     */
    private void onRelationShip2Clicked() {
        // Colors are looked up through _mActivity on every click. Text color and drawables are set
        // separately, so both must change for a row to look selected.
        mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        // The summary label shows the chosen option's text apart from the option rows, so it stays
        // visible after the panel collapses.
        mRelationShipText.setText(getString(R$string.into_edit_info_relationship_2));

        // The stored number equals the digit in the view name and in the string resource, for
        // example 2 with mRelationShip2 and relationship_2. Keep all three in step when options
        // are added or renumbered.
        mRelationShip = 2;

        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        // setCompoundDrawablesWithIntrinsicBounds replaces all four drawables together (left, top,
        // right, bottom; 0 means none). This call therefore has to come after the resets, or a
        // reset could wipe the right-hand check mark.
        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
        // toggle flips the panel's current state rather than forcing it closed. It collapses only
        // if the panel was open when the option was clicked, and true asks for the animated
        // transition.
        mRelationshipExpansionLayout.toggle(true);
        // Only the relationship handlers hide this view; the sexual orientation handlers never
        // change its visibility. GONE also frees the space it took in the layout.
        mRelationShipPercent.setVisibility(View.GONE);
    }

    /**
     * Same steps as option 2 for option 3. Only mRelationShip3 ends up yellow with the check mark,
     * and the stored value becomes 3.
     */
    private void onRelationShip3Clicked() {
        mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R$string.into_edit_info_relationship_3));

        mRelationShip = 3;

        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);
    }

    /**
     * Same steps for option 4, except this handler also resets mRelationShip4 before restyling it.
     */
    private void onRelationShip4Clicked() {
        mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R$string.into_edit_info_relationship_4));

        mRelationShip = 4;

        // This reset also hits the chosen view. It has no effect only because the call at the end
        // of the block restyles that view.
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        // This must stay the last drawable call. The reset above cleared this view's check mark
        // along with the others.
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);
    }

    /**
     * Same steps for option 5, pairing mRelationShip5 with relationship_5 and a stored 5.
     */
    private void onRelationShip5Clicked() {
        mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items_yellow));
        mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mRelationShipText.setText(getString(R$string.into_edit_info_relationship_5));

        mRelationShip = 5;

        // The chosen view is reset here with the rest. The final call below is what gives it the
        // pressed icon and check mark.
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
        mRelationshipExpansionLayout.toggle(true);
        mRelationShipPercent.setVisibility(View.GONE);
    }


    /**
     * Marks sexual orientation option 0 as chosen. It restyles all ten rows: the chosen one gets
     * yellow text, the pressed icon and the check mark, and the other nine go back to the normal
     * color and icon. It also writes the summary label and mSexualOrientation. The same attachment
     * precondition as the relationship handlers applies.
     */
    private void onSexualOrientation0Clicked() {
        mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items_yellow));
        mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientationText.setText(getString(R$string.into_settings_sexual_orientation_0));

        // Numbering here starts at 0, whereas the relationship handlers write from 2 up.
        mSexualOrientation = 0;

        mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        // The chosen view's drawables are set last, after all nine others are reset. Each handler
        // in this group follows that order.
        mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
        // This panel flips with animation just like the relationship one. There is no percent view
        // to hide in this group.
        mSexualOrientationExpansionLayout.toggle(true);
    }

    /**
     * Same pattern for option 1: mSexualOrientation1 is highlighted, the other nine rows are
     * reset, and the stored value becomes 1.
     */
    private void onSexualOrientation1Clicked() {
        mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items_yellow));
        mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientationText.setText(getString(R$string.into_settings_sexual_orientation_1));

        mSexualOrientation = 1;

        mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
        mSexualOrientationExpansionLayout.toggle(true);
    }

    /**
     * Same pattern for option 2, pairing mSexualOrientation2 with sexual_orientation_2 and a
     * stored 2.
     */
    private void onSexualOrientation2Clicked() {
        mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items_yellow));
        mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientationText.setText(getString(R$string.into_settings_sexual_orientation_2));

        mSexualOrientation = 2;

        mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
        mSexualOrientationExpansionLayout.toggle(true);
    }

    /**
     * Same pattern for option 3, pairing mSexualOrientation3 with sexual_orientation_3 and a
     * stored 3.
     */
    private void onSexualOrientation3Clicked() {
        mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items_yellow));
        mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R$color.into_settings_category_general_items));
        mSexualOrientationText.setText(getString(R$string.into_settings_sexual_orientation_3));

        mSexualOrientation = 3;

        mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
        mSexualOrientationExpansionLayout.toggle(true);
    }

}
