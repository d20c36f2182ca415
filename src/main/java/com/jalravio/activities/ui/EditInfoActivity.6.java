package com.jalravio.activities.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.EditTextTint;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;

public class EditInfoActivity extends BaseSupportActivity {

    /**
     * These fields hold the on-screen choices; nothing is written to preferences until
     * onUpdateInformation() runs.
     */
    private int mBodyType;
    private int mPersonality;
    private int mSexualOrientation;
    private int mGender;
    private int mBodyHeight;
    private int mRelationShip;
    private int mPlatformGoal;
    /**
     * An empty or null work or bio means "none" and removes the stored value on save.
     */
    private String mCurrentWork, mCurrentBio;

    private ExpansionLayout mSexualOrientationExpansionLayout;

    private TextView mSexualOrientation0, mSexualOrientation1, mSexualOrientation2,
            mSexualOrientation3, mSexualOrientation4, mSexualOrientation5, mSexualOrientation6,
            mSexualOrientation7, mSexualOrientation8, mSexualOrientation9, mSexualOrientationText;

    private TextView mWorkSelect, mWorkPercent;

    /**
     * Marks option 9 as the chosen sexual orientation: it turns yellow and gets the check icon
     * while the others reset, the summary text updates, and the panel toggles with animation.
     */
    private void onSexualOrientation9Clicked() {

        mSexualOrientation9.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));
        mSexualOrientation0.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation1.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation2.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation3.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation4.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation5.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation6.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation7.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientation8.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));
        mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_9));
        mSexualOrientation = 9;

        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);
        mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_normal, 0, 0, 0);

        // This overrides the plain icon set for option 9 a few lines above, so it must stay after
        // them.
        mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);

        mSexualOrientationExpansionLayout.toggle(true);
    }

    private void onUpdateInformation() {

        try {
            boolean isPersonalityUpdated = false;
            // Each field is compared with the stored value before it is overwritten; swapping the
            // read and the write would leave every change flag false.
            if (mPersonality != Prefs.getInt("infoPersonality", 0)) {
                isPersonalityUpdated = true;
                Prefs.putInt("infoPersonality", mPersonality);
            }
            boolean isPlatformGoalUpdated = false;
            if (mPlatformGoal != Prefs.getInt("platformGoal", 0)) {
                isPlatformGoalUpdated = true;
                Prefs.putInt("platformGoal", mPlatformGoal);
            }
            boolean isSexualUpdated = false;
            if (mSexualOrientation != Prefs.getInt("infoSexuality", 0)) {
                isSexualUpdated = true;
                Prefs.putInt("infoSexuality", mSexualOrientation);
            }
            boolean isGenderUpdated = false;
            if (mGender != Prefs.getInt("userGender", 0)) {
                isGenderUpdated = true;
                Prefs.putInt("userGender", mGender);
            }
            boolean isBodyTypeUpdate = false;
            // A body type of 0 leaves both the stored value and its progress flag as they were; it
            // never clears them, unlike height and work below.
            if (mBodyType != 0) {

                Prefs.putBoolean("infoBodyTypeProgress", true);
                if (mBodyType != Prefs.getInt("infoBodyType", 0)) {
                    isBodyTypeUpdate = true;
                    Prefs.putInt("infoBodyType", mBodyType);
                }
            }
            boolean isRelationUpdated = false;
            if (mRelationShip != 0) {
                Prefs.putBoolean("infoRelationShipProgress", true);
                if (mRelationShip != Prefs.getInt("infoRelationship", 0)) {
                    isRelationUpdated = true;
                    Prefs.putInt("infoRelationship", mRelationShip);
                }
            }
            boolean isHeightUpdated = false;
            // A height of 0 clears the stored height and drops its progress flag, taking 5 off the
            // completion percentage.
            if (mBodyHeight != 0) {
                Prefs.putBoolean("infoBodyHeightProgress", true);
                if (mBodyHeight != Prefs.getInt("infoBodyHeight", 0)) {
                    isHeightUpdated = true;
                    Prefs.putInt("infoBodyHeight", mBodyHeight);
                }
            } else {
                Prefs.putBoolean("infoBodyHeightProgress", false);
                Prefs.remove("infoBodyHeight");
            }
            boolean isWorkUdated = false;
            // Null and empty work are treated alike: the stored work is removed and its progress
            // flag set to false.
            if (!TextUtils.isEmpty(mCurrentWork)) {
                Prefs.putBoolean("infoWorkProgress", true);

                if (!mCurrentWork.equals(Prefs.getString("infoWork", ""))) {
                    isWorkUdated = true;
                    Prefs.putString("infoWork", mCurrentWork);
                }
            } else {
                Prefs.putBoolean("infoWorkProgress", false);
                Prefs.remove("infoWork");
            }
            boolean isBioUpdated = false;
            // Null or empty bio removes the stored bio without setting a change flag.
            if (!TextUtils.isEmpty(mCurrentBio)) {
                if (!mCurrentBio.equals(Prefs.getString("userProfileBio", ""))) {
                    isBioUpdated = true;
                    Prefs.putString("userProfileBio", mCurrentBio);
                }
            } else {
                Prefs.remove("userProfileBio");
            }
            // The progress flags are read back after the writes above, so the percentage sent
            // reflects this save, not the state before it.
            boolean isProfileUrlProgress = Prefs.getBoolean("userProfilePictureProgress", false);
            boolean isProfileUrl1Progress = Prefs.getBoolean("userProfilePictureExtra1Progress", false);
            boolean isProfileUrl2Progress = Prefs.getBoolean("userProfilePictureExtra2Progress", false);
            boolean isProfileUrl3Progress = Prefs.getBoolean("userProfilePictureExtra3Progress", false);
            boolean isBodyTypeProgress = Prefs.getBoolean("infoBodyTypeProgress", false);
            boolean isRelationProgress = Prefs.getBoolean("infoRelationShipProgress", false);
            boolean isWorkProgress = Prefs.getBoolean("infoWorkProgress", false);
            boolean isBodyHeightProgress = Prefs.getBoolean("infoBodyHeightProgress", false);
            boolean infoVerifyProgress = Prefs.getBoolean("infoVerifyProgress", false);

            // Completion starts at 50 and adds 5 for each of eight progress flags and 10 for
            // verification, so it tops out at 100; a saved profile picture plus work alone gives
            // 60.
            int percent = 50;
            if (isProfileUrlProgress) percent += 5;
            if (isProfileUrl1Progress) percent += 5;
            if (isProfileUrl2Progress) percent += 5;
            if (isProfileUrl3Progress) percent += 5;
            if (isBodyTypeProgress) percent += 5;
            if (isRelationProgress) percent += 5;
            if (isWorkProgress) percent += 5;
            if (isBodyHeightProgress) percent += 5;
            if (infoVerifyProgress) percent += 10;

            Log.d(TAG, "mBodyHeight == " + mBodyHeight);
            Log.d(TAG, "imageTyp1 == " + 0);
            Log.d(TAG, "imageTyp2 == " + 0);
            Log.d(TAG, "imageTyp3 == " + 0);

            Log.d(TAG, "isGenderUpdated == " + isGenderUpdated);

            Log.d(TAG, "isProfileUrl1Progress == " + isProfileUrl1Progress);
            Log.d(TAG, "isProfileUrl2Progress == " + isProfileUrl2Progress);
            Log.d(TAG, "isProfileUrl3Progress == " + isProfileUrl3Progress);

            // A missing measurement reads as 1, is stored as 0 and counts as a change, so the
            // first save after that always schedules an update even if nothing else moved.
            int measurement = Prefs.getInt("infoMeasurement", 1);
            boolean isMeasurementUpdated = false;
            if (measurement == 1) {
                measurement = 0;
                Prefs.putInt("infoMeasurement", measurement);
                isMeasurementUpdated = true;
            }

            // Only a true flag here schedules the background update and tells the profile screen
            // to refresh; nothing is sent when no listed field changed.
            if (isPersonalityUpdated ||
                    isSexualUpdated ||
                    isGenderUpdated ||
                    isBodyTypeUpdate ||
                    isRelationUpdated ||
                    isWorkUdated ||
                    isMeasurementUpdated ||
                    isHeightUpdated ||
                    isBioUpdated) {

                WorkLauncher.scheduleUpdateEditInfo(mBodyType, mPersonality, mSexualOrientation, mGender, mBodyHeight, measurement, mRelationShip, mCurrentWork, mCurrentBio, mPlatformGoal, percent, isBodyTypeUpdate, isPersonalityUpdated, isSexualUpdated, isGenderUpdated, isHeightUpdated, isMeasurementUpdated, isRelationUpdated, isWorkUdated, isBioUpdated, isPlatformGoalUpdated, true);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdateInformation);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(EditInfoActivity.this, R.string.into_layout_edit_info_update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void onWorkClicked() {
        LayoutInflater factory = LayoutInflater.from(this);

        boolean largeSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

        // The large layout is chosen when the large text preference is on; both must provide the
        // into_work field.
        final View textEntryViewEmail = factory.inflate(largeSize ? R.layout.item_view_enter_work_large : R.layout.item_view_enter_work, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setView(textEntryViewEmail);
        final EditText editWork = textEntryViewEmail.findViewById(R.id.into_work);
        try {
            EditTextTint.applyColor(editWork, ContextCompat.getColor(this, R.color.into_settings_location), ContextCompat.getColor(this, R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError editTextTintError) {
            FirebaseCrashlytics.getInstance().recordException(editTextTintError);
        }
        if (!TextUtils.isEmpty(mCurrentWork)) {
            editWork.setText(mCurrentWork);
            editWork.setSelection(mCurrentWork.length());
        }

        editWork.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // s is the text before the edit, so the toast fires on every keystroke once the
                // field already holds more than 35 characters; input is not cut off.
                if (s.length() > 35) {
                    Toast.makeText(EditInfoActivity.this, R.string.into_toast_work_length, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The dialog cannot be cancelled by back or an outside tap, so only these two buttons
        // close it and hide the keyboard.
        builder.setCancelable(false).setPositiveButton(R.string.into_btn_ok, (dialog, id) -> {
            // Empty input clears the work and shows the coins hint again in place of the entered
            // work.
            if (!TextUtils.isEmpty(editWork.getText())) {
                mCurrentWork = editWork.getText().toString();
                mWorkSelect.setText(editWork.getText());
                mWorkPercent.setVisibility(View.GONE);
            } else {
                mCurrentWork = "";
                mWorkSelect.setText("");
                mWorkPercent.setVisibility(View.VISIBLE);
                mWorkPercent.setText(getString(R.string.into_complete_coins_5));
            }
            hideKeyboard(editWork);
        }).setNegativeButton(R.string.into_btn_cancel, (dialog, id) -> {
            hideKeyboard(editWork);
            dialog.cancel();
        });

        Dialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(EditInfoActivity.this, R.drawable.into_dialog_work));
        alertDialog.show();
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which is why both
        // buttons call hideKeyboard().
        editWork.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    private void paidProfileChangeGenderWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View subView = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        builder.setView(subView);

        TextView titleTxt = ViewUtil.findById(subView, R.id.into_title_error);
        titleTxt.setText(getString(R.string.into_alert_change_gender_paid_title));

        TextView desc = ViewUtil.findById(subView, R.id.into_desc_error);
        desc.setText(getString(R.string.into_alert_change_gender_paid_desc));

        final AlertDialog dialog = builder.setPositiveButton(R.string.into_btn_ok, null).create();

        // getButton() returns buttons only after show(), so the button styling has to follow this
        // call.
        dialog.show();

        float size;
        size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        // Tablet options 1 and 2 both use 17sp, or 18sp with large text; any other value keeps
        // 14sp or 15sp.
        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void requestWarningChangeGender(final int gender) {

        // A profile type of 1 only sees an informational dialog and the gender stays unchanged.
        int userProfileType = Prefs.getInt("userProfileType", 0);
        // paid
        if (userProfileType == 1) {
            paidProfileChangeGenderWarning();
            return;
        }

        // When isGenderTimeOut() returns true no dialog is shown and the gender stays as it is.
        if (isGenderTimeOut()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View subView = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        builder.setView(subView);

        TextView titleTxt = ViewUtil.findById(subView, R.id.into_title_error);
        titleTxt.setText(getString(R.string.into_alert_change_gender_title));

        TextView desc = ViewUtil.findById(subView, R.id.into_desc_error);
        desc.setText(getString(userProfileType == 1 ? R.string.into_alert_change_gender_desc2 : R.string.into_alert_change_gender_desc));

        final AlertDialog dialog = builder.setPositiveButton(R.string.into_btn_check_change, (dialogInterface, i) -> {
            int userProfileType1 = Prefs.getInt("userProfileType", 0);
            if (userProfileType1 == 1) {
                deleteSessions();
            }

            // Confirming a gender change resets verification, so the next completion percentage
            // loses the 10 points from infoVerifyProgress.
            Prefs.putInt("userProfileVerified", 0);
            Prefs.putBoolean("infoVerifyProgress", false);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localVerifyStatusUpdate, 0);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdatePaidProfile);

            // Gender codes 1 to 4 select their own handler; every other value falls back to the
            // "other" gender.
            if (gender == 1) {
                onGenderMaleClicked();
            } else if (gender == 2) {
                onGenderFemaleClicked();
            } else if (gender == 3) {
                onGenderTransMaleClicked();
            } else if (gender == 4) {
                onGenderTransFemaleClicked();
            } else {
                onGenderOtherClicked();
            }
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localVerifyStatusUpdate, 0);
        }).setNegativeButton(R.string.into_btn_cancel, null).create();

        dialog.show();
        float size;
        if (AndroidUtilities.getTabletOption() == 0) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        } else if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        } else {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void requestWarningChangeSexualOrientation(final int sexual) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View subView = LayoutInflater.from(this).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        builder.setView(subView);

        TextView titleTxt = ViewUtil.findById(subView, R.id.into_title_error);
        titleTxt.setText(getString(R.string.into_alert_sexual_orientation_title));

        TextView desc = ViewUtil.findById(subView, R.id.into_desc_error);
        desc.setText(getString(R.string.into_alert_sexual_orientation_desc));

        final AlertDialog dialog = builder.setPositiveButton(R.string.into_btn_check_change, (dialogInterface, i) -> {
            // Codes 0 to 8 select their own option; any other value selects option 9.
            if (sexual == 0) {
                onSexualOrientation0Clicked();
            } else if (sexual == 1) {
                onSexualOrientation1Clicked();
            } else if (sexual == 2) {
                onSexualOrientation2Clicked();
            } else if (sexual == 3) {
                onSexualOrientation3Clicked();
            } else if (sexual == 4) {
                onSexualOrientation4Clicked();
            } else if (sexual == 5) {
                onSexualOrientation5Clicked();
            } else if (sexual == 6) {
                onSexualOrientation6Clicked();
            } else if (sexual == 7) {
                onSexualOrientation7Clicked();
            } else if (sexual == 8) {
                onSexualOrientation8Clicked();
            } else {
                onSexualOrientation9Clicked();
            }
        }).setNegativeButton(R.string.into_btn_cancel, null).create();

        dialog.show();
        float size;
        if (AndroidUtilities.getTabletOption() == 0) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        } else if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        } else {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Builds a white regular phrase, a space, then a semi-bold hashtag in the colour for typ; typ
     * 1 to 3 pick their own strings and colour, any other value uses set 4.
     */
    private void setVibeText(TextView textView, int typ) {

        SpannableBuilder builder = new SpannableBuilder(this);
        // Phones use 13dp, or 14dp with large text; tablet option 1 uses 16 or 17 and option 2
        // uses 17 or 18.
        int size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14f : 13f);

        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17f : 16f);
        }
        if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }

        SpannableBuilder.Style style = builder.createStyle();
        style.setDpSize(size)
                .setFont("fonts/Poppins-Regular.ttf")
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.white))
                .apply();

        int mask = typ == 1 ? R.string.into_mask_phrase_1 : typ == 2 ? R.string.into_mask_phrase_2 : typ == 3 ? R.string.into_mask_phrase_3 : R.string.into_mask_phrase_4;

        builder.append(getString(mask));
        builder.append(" ");
        // The style is cleared before the second one is created so the phrase styling does not
        // carry over into the hashtag.
        builder.clearStyle();
        mask = typ == 1 ? R.color.into_mask_color_1 : typ == 2 ? R.color.into_mask_color_2 : typ == 3 ? R.color.into_mask_color_3 : R.color.into_mask_color_4;
        style = builder.createStyle();
        style.setDpSize(size)
                .setFont("fonts/Poppins-SemiBold.ttf")
                .setColor(ContextCompat.getColor(getApplicationContext(), mask))
                .apply();

        mask = typ == 1 ? R.string.into_mask_hashtag_1 : typ == 2 ? R.string.into_mask_hashtag_2 : typ == 3 ? R.string.into_mask_hashtag_3 : R.string.into_mask_hashtag_4;
        builder.append(getString(mask));

        textView.setText(builder.build());
    }

}
