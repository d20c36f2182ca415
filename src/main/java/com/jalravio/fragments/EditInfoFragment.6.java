package com.jalravio.fragments;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.jalravio.R;
import com.jalravio.media.camera.NotificationCenter;

// Click handlers for the sexual orientation choices: each one highlights the chosen option,
// resets the others, updates the label and selected index, and toggles the expansion panel.
public class EditInfoFragment extends BaseBackFragment
		implements NotificationCenter.NotificationCenterDelegate {

	/**
	 * Every handler toggles this panel after a choice, so it must be bound before the first click
	 * as well.
	 */
	private ExpansionLayout mSexualOrientationExpansionLayout;
	private TextView mSexualOrientationText;
	/**
	 * All ten option views must be bound before any handler runs. Every handler touches all ten,
	 * so a single unbound field throws a NullPointerException.
	 */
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
	 * Index of the chosen option, 0 to 9. It matches the numeric suffix of both the TextView field
	 * and the string resource for that option. It holds 0 until a handler runs, and each handler
	 * below overwrites it with its own fixed number.
	 */
	private int mSexualOrientation = 0;

	/**
	 * Choice 4. The handlers differ only in which view is highlighted and which string and index
	 * are stored. Adding or renaming an option means editing every handler, or a stale highlight
	 * or checkmark can stay on one of the views.
	 */
	private void onSexualOrientation4Clicked() {
		// Colors are resolved from _mActivity on each call, so this must run while the fragment is
		// attached. The getString call below has the same requirement and throws
		// IllegalStateException on a detached fragment.
		mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
		// Every other option is reset, not just the previous one. That way the handler needs no
		// record of what was selected before, and repeated clicks on the same row leave the same
		// result.
		mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

		// The label and the index are set together so the text shown and the stored number cannot
		// disagree. For example, this row shows sexual_orientation_4 and stores 4.
		mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_4));
		mSexualOrientation = 4;

		// Passing 0 for top, right and bottom removes any drawable on those sides. This is what
		// clears a checkmark left on the right by an earlier choice.
		mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		// The selected view gets the pressed icon on the left and the checkmark as the third
		// argument, which is the right side. Its position after the resets is not required,
		// because the resets above never include this view.
		mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		// toggle flips the panel's current state with animation. It collapses the list only if the
		// list is open when the click arrives; on a collapsed panel it would expand it instead.
		mSexualOrientationExpansionLayout.toggle(true);
	}

	/**
	 * Choice 5: the same steps as choice 4, with view, string and index 5.
	 */
	private void onSexualOrientation5Clicked() {
		mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
		mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

		mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_5));
		// This number must stay equal to the suffix of the string on the line above, since the
		// label and the index are read as one choice.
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
	 * Choice 6: the same steps as choice 4, with view, string and index 6.
	 */
	private void onSexualOrientation6Clicked() {
		mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
		mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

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
	 * Choice 7: the same steps as choice 4, with view, string and index 7.
	 */
	private void onSexualOrientation7Clicked() {
		mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
		mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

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
	 * Choice 8: the same steps as choice 4, with view, string and index 8.
	 */
	private void onSexualOrientation8Clicked() {
		mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
		mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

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

	/**
	 * Choice 9, the highest index; the reset lists run only through 8 here. An option added after
	 * this one needs reset lines in this handler too.
	 */
	private void onSexualOrientation9Clicked() {
		mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
		mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
		mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

		mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_9));
		mSexualOrientation = 9;

		mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
		// Unlike the resets above, this call also sets the right-side checkmark, so it must stay
		// the only call that names view 9.
		mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
		mSexualOrientationExpansionLayout.toggle(true);
	}

}
