package com.jalravio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.EditTextTint;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;

public class EditInfoFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {

    private TextView mBioDesc;
    private TextView mBodyTypeText;
    private TextView mBodyTypePercent;
    private TextView mBodySlim;
    private TextView mBodyAverage;
    private TextView mBodyAthletic;
    private TextView mBodyMuscular;
    private TextView mBodyExtraPounds;
    private TextView mBodyBigAndBold;
    private TextView mGoalSelect;

    private ImageButton mCancel;
    private ImageButton mSwitch;
    private AppCompatImageView mGoalIcon;

    private View mStroke1;
    private View mStroke2;
    private View mStroke3;

    /**
     * Codes stored by the body-type handlers: 1 slim, 2 average, 3 athletic, 4 muscular, 5 a few
     * extra pounds, 6 big and bold.
     */
    private int mBodyType;
    private ExpansionLayout mBodyTypeExpansionLayout;
    /**
     * One flag per image stroke. onCancelClicked restores the default stroke for each flag that is
     * set and then clears it.
     */
    private boolean mLongPressed1, mLongPressed2, mLongPressed3;

    private String mCurrentBio;
    private int mPlatformGoal;

    /**
     * Marks the first goal tile selected, resets the other five, and records goal 1 with its icon
     * and label. The sheet is dismissed 150 ms later, so the new highlight is drawn before it
     * closes.
     */
    private void onGoalOptionOneClicked(ConstraintLayout goal1, ConstraintLayout goal2, ConstraintLayout goal3, ConstraintLayout goal4, ConstraintLayout goal5, ConstraintLayout goal6, BottomSheet bottomSheet, View v) {
        goal1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
        goal2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        goal3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        goal4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        goal5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        goal6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));

        mPlatformGoal = 1;
        mGoalIcon.setVisibility(View.VISIBLE);
        mGoalIcon.setImageResource(R.drawable.into_ic_goal_1);
        mGoalSelect.setText(getString(R.string.into_platform_goal_1));

        AndroidUtilities.runOnUIThread(bottomSheet::dismiss, 150);
    }

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static EditInfoFragment newInstance() {
        Bundle args = new Bundle();
        EditInfoFragment fragment = new EditInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the bio editor, using the large layout when the large-text preference is set.
     */
    private void onBioClicked() {
        View view = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                R.layout.item_view_enter_bio_large :
                R.layout.item_view_enter_bio, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);

        builder.setView(view);

        EditText editText = view.findViewById(R.id.into_work);

        // A tint failure is only reported, and the dialog still opens.
        try {
            EditTextTint.applyColor(editText, ContextCompat.getColor(_mActivity, R.color.into_settings_location), ContextCompat.getColor(_mActivity, R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The bio is limited to 150 characters
        if (!TextUtils.isEmpty(mCurrentBio)) {
            // This truncates the field itself, so just opening the dialog cuts a longer stored bio
            // to 150 characters, even if the user then cancels.
            if (mCurrentBio.length() > 150)
                mCurrentBio = mCurrentBio.substring(0, 150);
            editText.setText(mCurrentBio);
            // Puts the cursor at the end. The length is read after truncation, so the index always
            // lies within the text.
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

        // Not cancelable, so back presses and outside taps do nothing and only OK or Cancel can
        // close it.
        builder.setCancelable(false)
                .setPositiveButton(R.string.into_btn_ok, null)
                .setNegativeButton(R.string.into_btn_cancel, (dialog, id) -> {
                    hideKeyboard(editText);
                    dialog.cancel();
                });

        AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(_mActivity, R.drawable.into_dialog_work));
        }
        alertDialog.show();

        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is forced open, so every path that closes this dialog calls
            // hideKeyboard first.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        // The positive button was given a null listener and is fetched only after show(), because
        // getButton returns null before then. Replacing its click listener keeps the dialog open
        // when a check fails; only the explicit dismiss below closes it.
        Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener((dialog) -> {
            // Checks run in a fixed order: length, prohibited words, link, phone number, social
            // media. The first failure shows its toast and returns, leaving the dialog and the
            // typed text in place. The bio is stored only once every check passes.
            if (!TextUtils.isEmpty(editText.getText())) {
                // Typed text can still exceed 150 characters here. It is rejected with a toast
                // rather than cut.
                if (editText.length() > 150) {
                    Toast.makeText(getActivity(), R.string.into_toast_bio_length, Toast.LENGTH_SHORT).show();
                    return;
                } else if (containsProhibitedWords(editText.getText().toString())) {
                    Toast.makeText(getActivity(), getString(R.string.into_toast_bio_contains_swear_words, findProhibitedWord(editText.getText().toString())), Toast.LENGTH_SHORT).show();
                    return;
                } else if (containsLink(editText.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.into_toast_bio_contains_url, Toast.LENGTH_SHORT).show();
                    return;
                } else if (containsPhoneNumber(editText.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.into_toast_bio_contains_phone_number, Toast.LENGTH_SHORT).show();
                    return;
                } else if (containsSocialMedia(editText.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.into_toast_bio_contains_social_media, Toast.LENGTH_SHORT).show();
                    return;
                }

                mCurrentBio = editText.getText().toString();
                mBioDesc.setText(editText.getText());
            } else {
                mCurrentBio = "";
                mBioDesc.setText("");
            }

            hideKeyboard(editText);
            alertDialog.dismiss();
        });
    }

    /**
     * Every body-type handler follows one pattern. It colours the chosen row yellow, resets the
     * other five rows' colour and icon, and puts the check mark at the chosen row's right edge. It
     * then stores the row's code, toggles the panel and hides the percentage. A new row has to be
     * reset in every handler.
     */
    private void onBodyAthleticClicked() {
        mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_athletic));
        mBodyType = 3;

        mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        // toggle flips the panel rather than closing it, so this relies on the panel being open
        // when a row is tapped.
        mBodyTypeExpansionLayout.toggle(true);
        mBodyTypePercent.setVisibility(View.GONE);
    }

    private void onBodyAverageClicked() {
        mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_average));
        mBodyType = 2;

        mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mBodyTypeExpansionLayout.toggle(true);
        mBodyTypePercent.setVisibility(View.GONE);
    }

    private void onBodyBigAndBoldClicked() {
        mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_big_and_bold));
        mBodyType = 6;

        mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mBodyTypeExpansionLayout.toggle(true);
        mBodyTypePercent.setVisibility(View.GONE);
    }

    private void onBodyExtraPoundsClicked() {
        mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_a_few_extra_pounds));
        mBodyType = 5;

        mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mBodyTypeExpansionLayout.toggle(true);
        mBodyTypePercent.setVisibility(View.GONE);
    }

    private void onBodyHeightValueClicked() {
        showHeightSheet();
    }

    private void onBodyMuscularClicked() {
        mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_muscular));
        mBodyType = 4;

        mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mBodyTypeExpansionLayout.toggle(true);
        mBodyTypePercent.setVisibility(View.GONE);
    }

    private void onBodySlimClicked() {
        mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
        mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
        mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));

        mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_slim));
        mBodyType = 1;

        mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mBodyTypeExpansionLayout.toggle(true);
        mBodyTypePercent.setVisibility(View.GONE);
    }

    /**
     * Only images whose long-press flag is set get the default stroke back. The switch and cancel
     * buttons are hidden either way.
     */
    private void onCancelClicked() {
        if (mLongPressed1) {
            mStroke1.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mLongPressed1 = false;
        }
        if (mLongPressed2) {
            mStroke2.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mLongPressed2 = false;
        }
        if (mLongPressed3) {
            mStroke3.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
            mLongPressed3 = false;
        }

        mSwitch.setVisibility(View.INVISIBLE);
        mCancel.setVisibility(View.INVISIBLE);
    }

    private void onEditHeightClicked() {
        showHeightSheet();
    }

    /**
     * Shows a modal error with a single OK button. It has no listener, so OK only closes the
     * dialog.
     */
    private void onError(String title, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);

        View view = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                        R.layout.into_alert_view_dark_large :
                        R.layout.into_alert_view_dark,
                null);

        TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        titleTextView.setText(title);

        TextView descriptionTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descriptionTextView.setText(description);

        builder.setView(view);

        builder.setPositiveButton(R.string.into_btn_ok, null);

        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // dp() returns pixels, which is why the size is applied with COMPLEX_UNIT_PX. Phones use
        // 14, or 15 with large text.
        float buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        // Tablets get a larger button text size
        if (AndroidUtilities.getTabletOption() == 1) {
            buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            buttonSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        // This must follow show(), since the button does not exist before then.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
    }
}
