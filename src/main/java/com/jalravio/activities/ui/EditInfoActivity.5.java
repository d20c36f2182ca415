package com.jalravio.activities.ui;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;

/**
 * Activity for editing profile info. The fields below hold a single-choice picker: ten option rows
 * inside an expandable panel, a summary label, and the chosen index.
 */
public class EditInfoActivity extends BaseSupportActivity {

  // Views
  private TextView           mSexualOrientationText;

  /**
   * Ten option rows of a single-choice list. After any handler runs, exactly one row is yellow
   * with a check mark. Each handler restyles all ten rows to keep that rule.
   */
  private TextView          mSexualOrientation0;
  private TextView          mSexualOrientation1;
  private TextView          mSexualOrientation2;
  private TextView          mSexualOrientation3;
  private TextView          mSexualOrientation4;
  private TextView          mSexualOrientation5;
  private TextView          mSexualOrientation6;
  private TextView          mSexualOrientation7;
  private TextView          mSexualOrientation8;
  private TextView          mSexualOrientation9;

  /**
   * Panel that holds the option rows. Every handler calls toggle on it once, as its last step.
   */
  private ExpansionLayout mSexualOrientationExpansionLayout;

  // Fields
  private int mSexualOrientation = 0;

  // Each handler highlights the chosen option, resets the others, stores the choice and collapses the picker.
  private void onSexualOrientation2Clicked() {
    // ContextCompat.getColor resolves the colour resource on every API level. The yellow variant
    // marks the chosen row and the plain one is restored on the other nine.
    mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
    mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    // The summary label shows the text for the current choice, so the choice stays visible after
    // the panel collapses.
    mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_2));
    // The stored number matches both the view suffix and the string resource suffix. Changing one
    // without the others makes the saved value disagree with the label shown.
    mSexualOrientation = 2;
    // Passing 0 for top, right and bottom clears a check mark left on a row by an earlier choice.
    // The handler does not know which row was chosen before, so it resets every other row.
    mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    // The arguments run left, top, right, bottom, and 0 means no drawable on that side. So the
    // chosen row gets the pressed icon on the left and the check mark on the right. Row 2 is left
    // out of the reset calls above, so this line can come anywhere after them. If those resets
    // become a loop over all ten rows, this call must follow the loop or the check mark is wiped.
    mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
    // toggle flips the panel's current state instead of forcing it shut. It collapses only if the
    // panel is open when an option is tapped. The true argument animates the change.
    mSexualOrientationExpansionLayout.toggle(true);
  }

  /**
   * Same steps as for option 2 with index 3. The view, the string resource and the stored number
   * must all use 3.
   */
  private void onSexualOrientation3Clicked() {
    mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
    mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_3));
    mSexualOrientation = 3;
    mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
    mSexualOrientationExpansionLayout.toggle(true);
  }

  /**
   * Same steps with index 4. Row 4 is skipped in both reset lists, so its highlight is never
   * overwritten within the call.
   */
  private void onSexualOrientation4Clicked() {
    mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
    mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_4));
    mSexualOrientation = 4;
    mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
    mSexualOrientationExpansionLayout.toggle(true);
  }

  /**
   * Same steps with index 5. The stored value, label string and checked row all carry suffix 5.
   */
  private void onSexualOrientation5Clicked() {
    mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
    mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_5));
    mSexualOrientation = 5;
    mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
    mSexualOrientationExpansionLayout.toggle(true);
  }

  /**
   * Same steps with index 6. Adding a new row means adding a reset line for it in every handler,
   * or it can stay highlighted next to the new choice.
   */
  private void onSexualOrientation6Clicked() {
    mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
    mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_6));
    mSexualOrientation = 6;
    mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
    mSexualOrientationExpansionLayout.toggle(true);
  }

  /**
   * Same steps with index 7. The text colour and icon resets are independent, so their order
   * within the handler does not matter.
   */
  private void onSexualOrientation7Clicked() {
    mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
    mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_7));
    mSexualOrientation = 7;
    mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
    mSexualOrientationExpansionLayout.toggle(true);
  }

  /**
   * Same steps with index 8. Like the others, it collapses the panel only on the assumption that
   * the panel is open when the row is tapped.
   */
  private void onSexualOrientation8Clicked() {
    mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
    mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
    mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_8));
    mSexualOrientation = 8;
    mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
    mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
    mSexualOrientationExpansionLayout.toggle(true);
  }

}
