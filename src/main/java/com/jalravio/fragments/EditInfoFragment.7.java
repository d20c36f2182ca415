package com.jalravio.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.hbb20.CountryCodePicker;
import com.jalravio.R;
import com.jalravio.activities.ui.VerifyActivity;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.EditTextTint;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;

/**
 * Screen for editing the user's profile details and photos.
 */
public class EditInfoFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {

    private boolean mLongPressed1;
    private boolean mLongPressed2;
    private boolean mLongPressed3;

    private BackupImageView mImage1;
    private BackupImageView mImage2;
    private BackupImageView mImage3;

    private View mStroke1;
    private View mStroke2;
    private View mStroke3;

    private int mPersonality;
    private int mPlatformGoal;
    private int mSexualOrientation;
    private int mGender;
    private int mBodyHeight;
    private int mBodyType;
    private int mShowAge;
    private int mRelationShip;
    private String mCurrentWork;
    private String mCountryCode;
    private String mCurrentBio;
    private int mShowCountry;
    private int mShowNearby;
    private int mVerified;
    private int mAnonymousBrowsing;

    private String mFileName1;
    private String mFileName2;
    private String mFileName3;

    private String mFileName1Medium;
    private String mFileName2Medium;
    private String mFileName3Medium;

    private int mIsFileNameNsfw1;
    private int mIsFileNameNsfw2;
    private int mIsFileNameNsfw3;

    private String mFilenameBlurred1;
    private String mFilenameBlurred2;
    private String mFilenameBlurred3;

    private CountryCodePicker mCountryPicker;

    private ImageButton mSwitch;
    private ImageButton mCancel;

    private TextView mWorkPercent;
    private TextView mWorkSelect;


    /**
     * Swaps the two long-pressed photo slots. Only the pairs 1&2, 1&3 and 2&3 are checked, in that
     * order, so with all three pressed only slots 1 and 2 swap. With fewer than two pressed,
     * nothing swaps but the selection is still reset below.
     */
    private void onSwitchClicked() {

        if (mLongPressed1 && mLongPressed2) {
            // Each view is drawn from the other slot's name before the fields are swapped. The
            // picture shown therefore matches the slot's name after the swap.
            mImage1.setImage(mFileName2, null,
                    ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
            mImage2.setImage(mFileName1, null,
                    ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));

            // The full, medium and blurred names and the NSFW flag move together, so each slot
            // keeps all four values of one photo.
            String profileUrl = mFileName1;
            String profileUrlMedium = mFileName1Medium;
            String profileUrlThumb = mFilenameBlurred1;
            int isFileNameNsfw = mIsFileNameNsfw1;
            mFileName1 = mFileName2;
            mFileName1Medium = mFileName2Medium;
            mFilenameBlurred1 = mFilenameBlurred2;
            mIsFileNameNsfw1 = mIsFileNameNsfw2;
            mFileName2 = profileUrl;
            mFileName2Medium = profileUrlMedium;
            mFilenameBlurred2 = profileUrlThumb;
            mIsFileNameNsfw2 = isFileNameNsfw;

            Log.d(TAG, "mIsFileNameNsfw1 == " + mIsFileNameNsfw1);
            Log.d(TAG, "mIsFileNameNsfw2 == " + mIsFileNameNsfw2);
        } else if (mLongPressed1 && mLongPressed3) {
            mImage1.setImage(mFileName3, null,
                    ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
            mImage3.setImage(mFileName1, null,
                    ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));

            String profileUrl = mFileName1;
            String profileUrlMedium = mFileName1Medium;
            String profileUrlThumb = mFilenameBlurred1;
            int isFileNameNsfw = mIsFileNameNsfw1;
            mFileName1 = mFileName3;
            mFileName1Medium = mFileName3Medium;
            mFilenameBlurred1 = mFilenameBlurred3;
            mIsFileNameNsfw1 = mIsFileNameNsfw3;
            mFileName3 = profileUrl;
            mFileName3Medium = profileUrlMedium;
            mFilenameBlurred3 = profileUrlThumb;
            mIsFileNameNsfw3 = isFileNameNsfw;

            Log.d(TAG, "mIsFileNameNsfw1 == " + mIsFileNameNsfw1);
            Log.d(TAG, "mIsFileNameNsfw3 == " + mIsFileNameNsfw3);

        } else if (mLongPressed2 && mLongPressed3) {
            mImage2.setImage(mFileName3, null,
                    ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
            mImage3.setImage(mFileName2, null,
                    ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));

            String profileUrl = mFileName2;
            String profileUrlMedium = mFileName2Medium;
            String profileUrlThumb = mFilenameBlurred2;
            int isFileNameNsfw = mIsFileNameNsfw2;
            mFileName2 = mFileName3;
            mFileName2Medium = mFileName3Medium;
            mFilenameBlurred2 = mFilenameBlurred3;
            mIsFileNameNsfw2 = mIsFileNameNsfw3;
            mFileName3 = profileUrl;
            mFileName3Medium = profileUrlMedium;
            mFilenameBlurred3 = profileUrlThumb;
            mIsFileNameNsfw3 = isFileNameNsfw;

            Log.d(TAG, "mIsFileNameNsfw2 == " + mIsFileNameNsfw2);
            Log.d(TAG, "mIsFileNameNsfw3 == " + mIsFileNameNsfw3);
        }

        // Runs whether or not a swap happened. It clears the selection, restores the default
        // strokes and hides the switch and cancel buttons.
        mLongPressed1 = false;
        mLongPressed2 = false;
        mLongPressed3 = false;
        mStroke1.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
        mStroke2.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));
        mStroke3.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.into_profile_image_stroke));

        mCancel.setVisibility(View.INVISIBLE);
        mSwitch.setVisibility(View.INVISIBLE);
    }


    /**
     * Compares each edited value with its stored pref and writes it only if it differs. The
     * matching flag decides what the scheduled update sends. Show-age, show-country and
     * show-nearby default to 1 when unset; the other ints default to 0.
     */
    private void onUpdateInformation() {
        try {
            boolean isPersonalityUpdated = false;
            if (mPersonality != Prefs.getInt("infoPersonality", 0)) {
                isPersonalityUpdated = true;
                Prefs.putInt("infoPersonality", mPersonality);
            }
            boolean isPlatformGoalUpdated = false;
            if (mPlatformGoal != Prefs.getInt("platformGoal", 0)) {
                isPlatformGoalUpdated = true;
                Prefs.putInt("platformGoal", mPlatformGoal);
            }
            boolean isSexualOrientationUpdated = false;
            if (mSexualOrientation != Prefs.getInt("infoSexuality", 0)) {
                isSexualOrientationUpdated = true;
                Prefs.putInt("infoSexuality", mSexualOrientation);
            }
            boolean isGenderUpdated = false;
            if (mGender != Prefs.getInt("userGender", 0)) {
                isGenderUpdated = true;
                Prefs.putInt("userGender", mGender);
            }
            boolean isBodyTypeUpdated = false;
            // 0 means unset. Neither the stored body type nor its progress flag is cleared here,
            // so an earlier choice still counts toward the score.
            if (mBodyType != 0) {
                Prefs.putBoolean("infoBodyTypeProgress", true);
                if (mBodyType != Prefs.getInt("infoBodyType", 0)) {
                    isBodyTypeUpdated = true;
                    Prefs.putInt("infoBodyType", mBodyType);
                }
            }
            boolean isShowAgeUpdated = false;
            if (mShowAge != Prefs.getInt("infoShowAge", 1)) {
                isShowAgeUpdated = true;
                Prefs.putInt("infoShowAge", mShowAge);
            }
            boolean isAnonymousBrowsingUpdated = false;
            if (mAnonymousBrowsing != Prefs.getInt("preferenceAnonymousViewing", 0)) {
                isAnonymousBrowsingUpdated = true;
                Prefs.putInt("preferenceAnonymousViewing", mAnonymousBrowsing);
            }
            boolean isShowCountryUpdated = false;
            if (mShowCountry != Prefs.getInt("infoShowCountry", 1)) {
                isShowCountryUpdated = true;
                Prefs.putInt("infoShowCountry", mShowCountry);
            }
            boolean isShowNearbyUpdated = false;
            if (mShowNearby != Prefs.getInt("infoShowNearby", 1)) {
                isShowNearbyUpdated = true;
                Prefs.putInt("infoShowNearby", mShowNearby);
            }
            Log.d(TAG, "444444444444444444444444444444444444444444444444444");
            boolean isRelationShipUpdated = false;
            // Same rule as body type: 0 leaves the stored relationship and its progress flag
            // untouched.
            if (mRelationShip != 0) {
                Prefs.putBoolean("infoRelationShipProgress", true);
                if (mRelationShip != Prefs.getInt("infoRelationship", 0)) {
                    isRelationShipUpdated = true;
                    Prefs.putInt("infoRelationship", mRelationShip);
                }
            }
            boolean isBodyHeightUpdated = false;
            // Unlike body type, a height of 0 clears both the progress flag and the stored height,
            // so the score drops by 5.
            if (mBodyHeight != 0) {
                Prefs.putBoolean("infoBodyHeightProgress", true);
                if (mBodyHeight != Prefs.getInt("infoBodyHeight", 0)) {
                    isBodyHeightUpdated = true;
                    Prefs.putInt("infoBodyHeight", mBodyHeight);
                }
            } else {
                Prefs.putBoolean("infoBodyHeightProgress", false);
                Prefs.remove("infoBodyHeight");
            }

            Log.d(TAG, "66666666666666666666666666666666666666666666666666666666");

            boolean isWorkUpdated = false;
            // An empty work entry clears the stored value and its progress flag. isWorkUpdated
            // stays false in that case.
            if (!TextUtils.isEmpty(mCurrentWork)) {
                Prefs.putBoolean("infoWorkProgress", true);
                if (!mCurrentWork.equals(Prefs.getString("infoWork", ""))) {
                    isWorkUpdated = true;
                    Prefs.putString("infoWork", mCurrentWork);
                }
            } else {
                Prefs.putBoolean("infoWorkProgress", false);
                Prefs.remove("infoWork");
            }
            boolean isBioUpdated = false;
            // Clearing the bio removes the pref but leaves isBioUpdated false. A cleared bio alone
            // does not schedule an update.
            if (!TextUtils.isEmpty(mCurrentBio)) {
                if (!mCurrentBio.equals(Prefs.getString("userProfileBio", ""))) {
                    isBioUpdated = true;
                    Prefs.putString("userProfileBio", mCurrentBio);
                }
            } else {
                Prefs.remove("userProfileBio");
            }

            // Verification only ever sets its progress flag; nothing here clears it.
            if (mVerified == 1) {
                Prefs.putBoolean("infoVerifyProgress", true);
            }

            boolean isCountryUpdated = false;
            // The country changes only when the picker returns a non-empty code that differs from
            // the current one.
            if (!TextUtils.isEmpty(mCountryPicker.getSelectedCountryNameCode()) && !mCountryCode.equals(mCountryPicker.getSelectedCountryNameCode())) {
                isCountryUpdated = true;
                mCountryCode = mCountryPicker.getSelectedCountryNameCode();
                Prefs.putString("infoCountry", mCountryCode);
            }

            // Read after the writes above, so the score reflects the values saved in this call.
            boolean isProfileUrlProgress = Prefs.getBoolean("userProfilePictureProgress", false);
            boolean isProfileUrl1Progress = Prefs.getBoolean("userProfilePictureExtra1Progress", false);
            boolean isProfileUrl2Progress = Prefs.getBoolean("userProfilePictureExtra2Progress", false);
            boolean isProfileUrl3Progress = Prefs.getBoolean("userProfilePictureExtra3Progress", false);
            boolean isBodyTypeProgress = Prefs.getBoolean("infoBodyTypeProgress", false);
            boolean isRelationShipProgress = Prefs.getBoolean("infoRelationShipProgress", false);
            boolean isWorkProgress = Prefs.getBoolean("infoWorkProgress", false);
            boolean isBodyHeightProgress = Prefs.getBoolean("infoBodyHeightProgress", false);
            boolean isVerifyProgress = Prefs.getBoolean("infoVerifyProgress", false);

            // Profile completion score built up from the filled-in sections
            int imageTyp1;
            // Base 50, plus 5 for the main picture, 5 for each extra picture, 5 each for body
            // type, relationship, work and height, and 10 for verification. All filled gives 100.
            // Example: main picture, work and verification give 55 + 5 + 10 = 70.
            if (isProfileUrlProgress) {
                imageTyp1 = 55;
            } else {
                imageTyp1 = 50;
            }
            int imageTyp2;
            if (isProfileUrl1Progress) {
                imageTyp2 = imageTyp1 + 5;
            } else {
                imageTyp2 = imageTyp1;
            }
            int imageTyp3;
            if (isProfileUrl2Progress) {
                imageTyp3 = imageTyp2 + 5;
            } else {
                imageTyp3 = imageTyp2;
            }
            if (isProfileUrl3Progress) {
                imageTyp3 += 5;
            }

            if (isBodyTypeProgress) {
                imageTyp3 += 5;
            }
            if (isRelationShipProgress) {
                imageTyp3 += 5;
            }
            if (isWorkProgress) {
                imageTyp3 += 5;
            }
            if (isBodyHeightProgress) {
                imageTyp3 += 5;
            }
            if (isVerifyProgress) {
                imageTyp3 += 10;
            }

            Log.d(TAG, "mBodyHeight == " + mBodyHeight);
            Log.d(TAG, "imageTyp1 == " + 0);
            Log.d(TAG, "imageTyp2 == " + 0);
            Log.d(TAG, "imageTyp3 == " + 0);
            Log.d(TAG, "isGenderUpdated == " + isGenderUpdated);
            Log.d(TAG, "isProfileUrl1Progress == " + isProfileUrl1Progress);
            Log.d(TAG, "isProfileUrl2Progress == " + isProfileUrl2Progress);
            Log.d(TAG, "isProfileUrl3Progress == " + isProfileUrl3Progress);
            boolean isMeasurementUpdated = false;
            // A stored value of 1, or no stored value, is set to 0 and counts as a change. The
            // update below is then scheduled even if nothing else changed.
            int measure = Prefs.getInt("infoMeasurement", 1);
            if (measure == 1) {
                isMeasurementUpdated = true;
                measure = 0;
                Prefs.putInt("infoMeasurement", measure);
            }

            // Anonymous browsing is not part of this update. It goes through its own job below.
            if (isPersonalityUpdated || isSexualOrientationUpdated || isGenderUpdated || isBodyTypeUpdated ||
                    isShowAgeUpdated || isRelationShipUpdated || isWorkUpdated || isMeasurementUpdated ||
                    isBodyHeightUpdated || isCountryUpdated || isShowCountryUpdated || isShowNearbyUpdated || isBioUpdated || isPlatformGoalUpdated) {
                WorkLauncher.scheduleUpdateEditInfo(mBodyType, mPersonality, mSexualOrientation, mGender, mBodyHeight, measure, mShowCountry, mShowNearby,
                        mShowAge, mRelationShip, mCurrentWork, mCountryCode, mCurrentBio, mPlatformGoal, imageTyp3, isBodyTypeUpdated, isPersonalityUpdated,
                        isSexualOrientationUpdated, isGenderUpdated, isBodyHeightUpdated, isMeasurementUpdated, isShowAgeUpdated, isRelationShipUpdated, isWorkUpdated, isCountryUpdated,
                        isShowCountryUpdated, isShowNearbyUpdated, isBioUpdated, isPlatformGoalUpdated, true);
                // Listeners hear about the change only when an update was actually scheduled.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdateInformation);
            }

            if (isAnonymousBrowsingUpdated) {
                WorkLauncher.scheduleExtraSettingsService(mAnonymousBrowsing);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(_mActivity, R.string.into_layout_edit_info_update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void onVerifyClicked() {
        // Returns when the fragment is not attached, since startActivity and requireActivity need
        // a host.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(_mActivity, VerifyActivity.class);
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }



    /**
     * Opens a dialog to edit the work text, using the large layout when the large-text preference
     * is on.
     */
    private void onWorkClicked() {
        View viewLayout;
        boolean isTextSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        if (isTextSizeLarge) {
            viewLayout = LayoutInflater.from(_mActivity).inflate(R.layout.item_view_enter_work_large, null);
        } else {
            viewLayout = LayoutInflater.from(_mActivity).inflate(R.layout.item_view_enter_work, null);
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        alertDialog.setView(viewLayout);
        final EditText mEnterWork = viewLayout.findViewById(R.id.into_work);
        try {
            EditTextTint.applyColor(mEnterWork, ContextCompat.getColor(_mActivity, R.color.into_settings_location), ContextCompat.getColor(_mActivity, R.color.into_settings_location));
        } catch (EditTextTint.EditTextTintError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (!TextUtils.isEmpty(mCurrentWork)) {
            mEnterWork.setText(mCurrentWork);
            mEnterWork.setSelection(mCurrentWork.length());
        }

        mEnterWork.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                // This sees the text before the edit, so the toast shows on any edit once the text
                // is already over 35 characters. It only warns; the text is not cut.
                if (s.length() > 35) {
                    Toast.makeText(_mActivity, R.string.into_toast_work_length, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Not cancelable, so only the two buttons close it, and both hide the keyboard.
        alertDialog.setCancelable(false)
                .setPositiveButton(R.string.into_btn_ok, (dialog, id) -> {
                    // An empty entry stores "", which onUpdateInformation treats as clearing the
                    // work field.
                    if (!TextUtils.isEmpty(mEnterWork.getText())) {
                        mCurrentWork = mEnterWork.getText().toString();
                        mWorkSelect.setText(mEnterWork.getText());

                        mWorkPercent.setVisibility(View.GONE);
                    } else {
                        mCurrentWork = "";
                        mWorkSelect.setText("");
                        mWorkPercent.setVisibility(View.VISIBLE);
                        // Shows the completion reward again while the work field is empty.
                        mWorkPercent.setText(getString(R.string.into_complete_coins_5));
                    }
                    BaseBackFragment.hideKeyboard(mEnterWork);
                })
                .setNegativeButton(R.string.into_btn_cancel, (dialog, id) -> {
                    BaseBackFragment.hideKeyboard(mEnterWork);
                    dialog.cancel();
                });

        final Dialog dialog = alertDialog.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(_mActivity, R.drawable.into_dialog_work));
        }
        // Shown before focus and keyboard are requested so the field is attached to a visible
        // window.
        dialog.show();
        mEnterWork.requestFocus();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }


    /**
     * Shows an OK-only notice when a paid profile tries to change gender.
     */
    private void paidProfileChangeGenderWarning() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View viewLayout;

        boolean isTextSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        if (isTextSizeLarge) {
            viewLayout = LayoutInflater.from(_mActivity).inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            viewLayout = LayoutInflater.from(_mActivity).inflate(R.layout.into_alert_view_dark, null);
        }
        alertDialog.setView(viewLayout);
        TextView textViewTitle = (TextView) ViewUtil.findById(viewLayout, R.id.into_title_error);
        textViewTitle.setText(getString(R.string.into_alert_change_gender_paid_title));
        TextView textViewDesc = (TextView) ViewUtil.findById(viewLayout, R.id.into_desc_error);
        textViewDesc.setText(getString(R.string.into_alert_change_gender_paid_desc));
        alertDialog.setPositiveButton(R.string.into_btn_ok, null);

        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        // 14 or 15 dp on phones, 17 or 18 dp for tablet options 1 and 2, depending on the
        // large-text preference. The result is in pixels, which is why COMPLEX_UNIT_PX is used.
        float alertTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15f : 14f);
        if (AndroidUtilities.getTabletOption() == 1) {
            alertTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            alertTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18f : 17f);
        }
        // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE. getButton only
        // returns the buttons after show().
        dialog.getButton(-2).setTextSize(TypedValue.COMPLEX_UNIT_PX, alertTextSize);
        dialog.getButton(-2).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        dialog.getButton(-1).setTextSize(TypedValue.COMPLEX_UNIT_PX, alertTextSize);
    }

}
