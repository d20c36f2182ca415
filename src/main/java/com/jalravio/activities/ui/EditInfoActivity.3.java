package com.jalravio.activities.ui;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R$color;
import com.jalravio.R$drawable;
import com.jalravio.R$id;
import com.jalravio.R$layout;
import com.jalravio.R$string;
import com.jalravio.R$style;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.EditTextTint;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

/**
 * Profile editing screen. Each choice list keeps its pick as a numeric code in a field and shows
 * it by recoloring and re-iconing every option of that list.
 */
public class EditInfoActivity extends BaseSupportActivity {

	//region private field
	private String mCurrentBio;
	/**
	 * Body type code from 1 to 6: slim, average, athletic, muscular, a few extra pounds, big and
	 * bold.
	 */
	private int mBodyType;
	/**
	 * Goal code. It is set to 1 by onGoalOptionClicked.
	 */
	private int mPlatformGoal;
	//endregion

	//region private layout field
	private TextView mBioDesc;
	private TextView mBodyTypeText;
	private TextView mBodyTypePercent;
	private TextView mBodySlim;
	private TextView mBodyAverage;
	private TextView mBodyAthletic;
	private TextView mBodyMuscular;
	private TextView mBodyExtraPounds;
	private TextView mBodyBigAndBold;
	private ExpansionLayout mBodyTypeExpansionLayout;

	private AppCompatImageView mGoalIcon;
	private TextView mGoalSelect;

	//endregion

	//region Select Goal Dialog
	private void onGoalOptionClicked(ConstraintLayout goalOption1, ConstraintLayout goalOption2, ConstraintLayout goalOption3, ConstraintLayout goalOption4, ConstraintLayout goalOption5, ConstraintLayout goalOption6, BottomSheet sheet, View view) {
		goalOption1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R$drawable.bg_reward_selected));
		goalOption2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R$drawable.bg_reward));
		goalOption3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R$drawable.bg_reward));
		goalOption4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R$drawable.bg_reward));
		goalOption5.setBackground(ContextCompat.getDrawable(getApplicationContext(), R$drawable.bg_reward));
		goalOption6.setBackground(ContextCompat.getDrawable(getApplicationContext(), R$drawable.bg_reward));
		// Goal code 1 goes with the into_ic_goal_1 icon and the into_platform_goal_1 text set just
		// below. The icon may have been hidden before, so it is made visible.
		mPlatformGoal = 1;
		mGoalIcon.setVisibility(View.VISIBLE);
		mGoalIcon.setImageResource(R$drawable.into_ic_goal_1);
		mGoalSelect.setText(getString(R$string.into_platform_goal_1));

		// The sheet closes 150 ms after the click, so the new highlight shows briefly before it
		// goes.
		AndroidUtilities.runOnUIThread(sheet::dismiss, 150L);
	}
	//endregion

	//region Bio Dialog
	private void onBioClicked() {
		// The layout variant follows the large-text preference. Both variants must contain an
		// EditText with the id into_work.
		View view = LayoutInflater.from(this).inflate((Prefs.getBoolean("preferenceTextSizeLarge", false) ? R$layout.item_view_enter_bio_large : R$layout.item_view_enter_bio), null);

		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this, R$style.MyDialogTheme);
		builder.setView(view);

		final EditText editText = view.findViewById(R$id.into_work);

		// A tint failure is only recorded, and the dialog still opens with the default tint.
		try {
			EditTextTint.applyColor(editText, ContextCompat.getColor(this, R$color.into_settings_location), ContextCompat.getColor(this, R$color.into_settings_location));
		} catch (EditTextTint.EditTextTintError e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}

		// A stored bio longer than the limit is cut before it is shown. A 200-character bio
		// becomes its first 150 characters. The field itself is overwritten, so the cut remains
		// even if the user then cancels.
		if (!TextUtils.isEmpty(mCurrentBio)) {
			if (mCurrentBio.length() > 150) {
				mCurrentBio = mCurrentBio.substring(0, 150);
			}
			editText.setText(mCurrentBio);
			// This puts the cursor at the end of the prefilled text.
			editText.setSelection(mCurrentBio.length());
		}

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Because the dialog is not cancelable, back and outside taps do nothing, and only the two
		// buttons close it. The null OK listener is replaced below.
		builder.setCancelable(false).setPositiveButton(R$string.into_btn_ok, null)
				.setNegativeButton(R$string.into_btn_cancel, (dialog, id) -> {

					// The keyboard is hidden before cancel, while the EditText is still attached.
					hideKeyboard(editText);
					dialog.cancel();
				});
		final AlertDialog dialog = builder.create();

		// getWindow can be null before the dialog is shown, so the background is set only when a
		// window exists.
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R$drawable.into_dialog_work));
		}

		dialog.show();
		editText.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why both
			// the OK and Cancel paths call hideKeyboard before closing.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		// The positive button is wired after show() so that a failed check keeps the dialog open
		Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positive.setOnClickListener(view2 -> {
			// Empty input skips every check and clears the bio. Otherwise the checks run in a
			// fixed order and the first one that fails shows its toast and returns, so the dialog
			// stays open with the text intact.
			if (!TextUtils.isEmpty(editText.getText())) {
				// This matches the 150-character cap used when the dialog opens. Exactly 150
				// characters passes, and 151 is refused.
				if (editText.length() > 150) {
					Toast.makeText(getApplicationContext(), R$string.into_toast_bio_length, Toast.LENGTH_SHORT).show();
					return;
				}
				if (containsProhibitedWords(editText.getText().toString())) {
					// The toast names the offending word, so findProhibitedWord is expected to
					// return one whenever containsProhibitedWords is true.
					Toast.makeText(getApplicationContext(), getString(R$string.into_toast_bio_contains_swear_words, findProhibitedWord(editText.getText().toString())), Toast.LENGTH_SHORT).show();
					return;
				}
				if (containsLink(editText.getText().toString())) {
					Toast.makeText(getApplicationContext(), R$string.into_toast_bio_contains_url, Toast.LENGTH_SHORT).show();
					return;
				}
				if (containsPhoneNumber(editText.getText().toString())) {
					Toast.makeText(getApplicationContext(), R$string.into_toast_bio_contains_phone_number, Toast.LENGTH_SHORT).show();
					return;
				}
				if (containsSocialMedia(editText.getText().toString())) {
					Toast.makeText(getApplicationContext(), R$string.into_toast_bio_contains_social_media, Toast.LENGTH_SHORT).show();
					return;
				}
				// The field and the label change only after every check has passed.
				mCurrentBio = editText.getText().toString();
				mBioDesc.setText(editText.getText());
			} else {
				mCurrentBio = "";
				mBioDesc.setText("");
			}

			hideKeyboard(editText);
			dialog.dismiss();
		});
	}
	//endregion

	//region Body Type click handle
	private void onBodySlimClicked() {
		mBodySlim.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items_yellow));

		mBodyAverage.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyAthletic.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyMuscular.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));

		mBodyTypeText.setText(getString(R$string.into_edit_info_body_type_slim));
		// Each code must stay paired with the label set just above, because mBodyType is the only
		// record of the choice.
		mBodyType = 1;

		mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
		// toggle(true) animates the panel. After a pick it closes the list that was open.
		mBodyTypeExpansionLayout.toggle(true);
		// Once a body type is picked, the percent label stays hidden.
		mBodyTypePercent.setVisibility(View.GONE);
	}

	private void onBodyAverageClicked() {
		mBodyAverage.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items_yellow));

		mBodySlim.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyAthletic.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyMuscular.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));

		mBodyTypeText.setText(getString(R$string.into_edit_info_body_type_average));
		mBodyType = 2;

		mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
		mBodyTypeExpansionLayout.toggle(true);
		mBodyTypePercent.setVisibility(View.GONE);
	}

	private void onBodyAthleticClicked() {
		mBodyAthletic.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items_yellow));

		mBodySlim.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyAverage.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyMuscular.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));

		mBodyTypeText.setText(getString(R$string.into_edit_info_body_type_athletic));
		mBodyType = 3;

		mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
		mBodyTypeExpansionLayout.toggle(true);
		mBodyTypePercent.setVisibility(View.GONE);
	}

	private void onBodyMuscularClicked() {
		mBodyMuscular.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items_yellow));

		mBodySlim.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyAverage.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyAthletic.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));

		mBodyTypeText.setText(getString(R$string.into_edit_info_body_type_muscular));
		mBodyType = 4;

		mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
		mBodyTypeExpansionLayout.toggle(true);
		mBodyTypePercent.setVisibility(View.GONE);
	}

	private void onBodyExtraPoundsClicked() {
		mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items_yellow));

		mBodySlim.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyAverage.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyAthletic.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyMuscular.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));

		mBodyTypeText.setText(getString(R$string.into_edit_info_body_type_a_few_extra_pounds));
		mBodyType = 5;

		mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
		mBodyTypeExpansionLayout.toggle(true);
		mBodyTypePercent.setVisibility(View.GONE);
	}

	private void onBodyBigAndBoldClicked() {
		mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items_yellow));

		mBodySlim.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyAverage.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyAthletic.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyMuscular.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));

		mBodyTypeText.setText(getString(R$string.into_edit_info_body_type_big_and_bold));
		mBodyType = 6;

		mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
		mBodyTypeExpansionLayout.toggle(true);
		mBodyTypePercent.setVisibility(View.GONE);
	}
	//endregion

	//region Gender
	private int mGender;
	/**
	 * mGender holds the chosen code, 1 = male and 2 = female here. mGenderText shows the chosen
	 * label.
	 */
	private TextView mGenderMale, mGenderFemale, mGenderTransMale, mGenderTransFemale, mGenderOther, mGenderText;
	private ExpansionLayout mGenderExpansionLayout;

	private void onGenderMaleClicked() {
		// On a verified profile the change is not applied here. requestWarningChangeGender gets
		// the requested code (1 = male) instead.
		if (Prefs.getInt("userProfileVerified", 0) == 1) {
			requestWarningChangeGender(1);
			return;
		}

		mGenderMale.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items_yellow));

		mGenderFemale.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mGenderTransMale.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mGenderOther.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));

		mGenderText.setText(getString(R$string.into_register_gender_male));
		mGender = 1;

		mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
		mGenderExpansionLayout.toggle(true);
		// The timeout ends one day from now: 24 * 3600000 = 86,400,000 ms. That fits in an int
		// before it is widened to long.
		Prefs.putLong("userChangeGenderTimeOut", AndroidUtilities.getCurrentTime() + 24 * 3600000);
	}

	private void onGenderFemaleClicked() {
		// While the change timeout is still running, a tap does nothing at all.
		if (isGenderTimeOut()) {
			return;
		}

		// This is the same verified-profile diversion as for male, with code 2.
		if (Prefs.getInt("userProfileVerified", 0) == 1) {
			requestWarningChangeGender(2);
			return;
		}

		mGenderFemale.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items_yellow));

		mGenderMale.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mGenderTransMale.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));
		mGenderOther.setTextColor(ContextCompat.getColor(this, R$color.into_settings_category_general_items));

		mGenderText.setText(getString(R$string.into_register_gender_woman));
		mGender = 2;

		mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_normal, 0, 0, 0);
		mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R$drawable.into_ic_about_us_pressed, 0, R$drawable.into_ic_settings_done_checked_small, 0);
		mGenderExpansionLayout.toggle(true);
		// Applying the change restarts the same one-day timeout.
		Prefs.putLong("userChangeGenderTimeOut", AndroidUtilities.getCurrentTime() + 24 * 3600000);
	}
	//endregion

	//region estimated body
	private void onEditHeightClicked() {
		showHeightSheet();
	}

	private void onBodyHeightValueClicked() {
		showHeightSheet();
	}
	//endregion
}
