package com.jalravio.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;

/**
 * Profile-editing screen. It builds the confirmation dialogs for gender and sexual-orientation
 * changes, the styled vibe text, the processing dialog, the premium-gated visibility switches and
 * the platform-goal sheet.
 */
public class EditInfoFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {
    private SwitchCompat mSwitchAnonymous;
    private SwitchCompat mSwitchAge;
    private SwitchCompat mSwitchCountry;
    private TextView mGoalSelect;
    private ProgressDialog mProgressDialog;
    /**
     * Selected platform goal. Only 1 to 6 mean a choice; any other value highlights no item in the
     * goal sheet.
     */
    private int mPlatformGoal;
    private AppCompatImageView mGoalIcon;

    private void requestWarningChangeGender(int userGender) {
        // Paid profiles get their own warning; a timed-out change stops here.
        // Otherwise show the alert
        if (Prefs.getInt("userProfileType", 0) == 1) {
            paidProfileChangeGenderWarning();
            return;
        }
        if (isGenderTimeOut()) {
            return;
        }
        // This dialog applies nothing until the user confirms, and cancel leaves the profile
        // unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View view;
        view = LayoutInflater.from(_mActivity)
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);
        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        title.setText(getString(R.string.into_alert_change_gender_title));
        TextView desc = ViewUtil.findById(view, R.id.into_desc_error);
        desc.setText(getString(Prefs.getInt("userProfileType", 0) == 1 ? R.string.into_alert_change_gender_desc2 :
                R.string.into_alert_change_gender_desc));

        // Confirming resets verification before the new gender is applied. A gender change
        // therefore always drops the profile to unverified and stops any verification in progress.
        builder.setPositiveButton(R.string.into_btn_check_change, (dialogInterface, i1) -> {
            if (Prefs.getInt("userProfileType", 0) == 1) {
                deleteSessions();
            }
            Prefs.putInt("userProfileVerified", 0);
            Prefs.putBoolean("infoVerifyProgress", false);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localVerifyStatusUpdate, 0);
            //remove paid in fragment
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileFragmentUpdatePaidProfile);
            // Only 1 to 4 have their own handler. 0, negative or larger values all fall through to
            // "other".
            if (userGender == 1) {
                onGenderMaleClicked();
            }
            else if (userGender == 2) {
                onGenderFemaleClicked();
            }
            else if (userGender == 3) {
                onGenderTransMaleClicked();
            }
            else if (userGender == 4) {
                onGenderTransFemaleClicked();
            } else {
                onGenderOtherClicked();
            }
            //refresh
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localVerifyStatusUpdate, 0);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog dialog = builder.create();
        // AlertDialog creates its buttons only when shown, so getButton would return null before
        // this call. The styling below must stay after show().
        dialog.show();

        // Tablet option 0 uses 14 dp, or 15 with large text. Option 1 and any other value use 17,
        // or 18 with large text. Both non-zero branches are identical.
        float lowerBtnSize = AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) :
                AndroidUtilities.getTabletOption() == 1 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17) :
                        AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        TextView btnChange = (TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The size comes from dp() and is applied as pixels, so the unit must stay
        // COMPLEX_UNIT_PX.
        btnChange.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerBtnSize);
        TextView btnCancel = (TextView) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancel.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerBtnSize);
    }

    private void requestWarningChangeSexualOrientation(int mSexualOrientation) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View view;
        view = LayoutInflater.from(_mActivity)
                .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);
        TextView title = ViewUtil.findById(view, R.id.into_title_error);
        title.setText(getString(R.string.into_alert_sexual_orientation_title));
        TextView desc = ViewUtil.findById(view, R.id.into_desc_error);
        desc.setText(getString(R.string.into_alert_sexual_orientation_desc));
        // Values 0 to 8 map to their own handler. Anything else, including negative values, is
        // treated as 9.
        builder.setPositiveButton(R.string.into_btn_check_change, (dialogInterface, i1) -> {
            if (mSexualOrientation == 0) {
                onSexualOrientation0Clicked();
            }
            else if (mSexualOrientation == 1) {
                onSexualOrientation1Clicked();
            }
            else if (mSexualOrientation == 2) {
                onSexualOrientation2Clicked();
            }
            else if (mSexualOrientation == 3) {
                onSexualOrientation3Clicked();
            }
            else if (mSexualOrientation == 4) {
                onSexualOrientation4Clicked();
            }
            else if (mSexualOrientation == 5) {
                onSexualOrientation5Clicked();
            }
            else if (mSexualOrientation == 6) {
                onSexualOrientation6Clicked();
            }
            else if (mSexualOrientation == 7) {
                onSexualOrientation7Clicked();
            }
            else if (mSexualOrientation == 8) {
                onSexualOrientation8Clicked();
            } else {
                onSexualOrientation9Clicked();
            }
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Same size rule as the gender dialog: option 0 gives 14 or 15 dp, every other option 17
        // or 18 dp.
        float lowerBtnSize = AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) :
                AndroidUtilities.getTabletOption() == 1 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17) :
                        AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        // Buttons exist only after show(), so this styling has to follow it.
        TextView btnChange = (TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnChange.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerBtnSize);
        TextView btnCancel = (TextView) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancel.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerBtnSize);
    }

    /**
     * Builds "phrase hashtag" as two styled runs: the phrase in white regular type, then the
     * hashtag in a delta-specific color and semibold type. delta 1 to 3 select their own strings
     * and color. Every other value, including 0, uses set 4.
     */
    private void setVibeText(TextView tv, int delta) {
        SpannableBuilder builder = new SpannableBuilder(requireActivity());
        // Unlike the dialog buttons, option 0 and unknown options share the phone size here: 13
        // dp, or 14 with large text. Option 1 gives 16 or 17, option 2 gives 17 or 18.
        int phraseTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        if (AndroidUtilities.getTabletOption() == 1) {
            phraseTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            phraseTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        SpannableBuilder.Style style = builder.createStyle();
        style.setDpSize(phraseTextSize)
                .setFont("fonts/Poppins-Regular.ttf")
                .setColor(ContextCompat.getColor(requireContext(), R.color.white))
                .apply();

        builder.append(getString(delta == 1 ? R.string.into_mask_phrase_1 : delta == 2 ? R.string.into_mask_phrase_2 :
                delta == 3 ? R.string.into_mask_phrase_3 : R.string.into_mask_phrase_4));

        // The separating space is still inside the first run, so it takes the phrase style.
        builder.append(" ");

        // The first style is cleared and a fresh one made, so the hashtag gets its own font and
        // color instead of the phrase's.
        builder.clearStyle();
        style = builder.createStyle();

        style.setDpSize(phraseTextSize)
                .setFont("fonts/Poppins-SemiBold.ttf")
                .setColor(ContextCompat.getColor(requireContext(), delta == 1 ? R.color.into_mask_color_1 : delta == 2 ?
                        R.color.into_mask_color_2 : delta == 3 ? R.color.into_mask_color_3 : R.color.into_mask_color_4))
                .apply();

        builder.append(getString(delta == 1 ? R.string.into_mask_hashtag_1 : delta == 2 ? R.string.into_mask_hashtag_2 :
                delta == 3 ? R.string.into_mask_hashtag_3 : R.string.into_mask_hashtag_4));

        tv.setText(builder.build());
    }

    /**
     * Builds the processing dialog without showing it. Callers show and dismiss mProgressDialog
     * themselves.
     */
    private void setupProgressBar() {
        int styleId = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large : R.style.into_progress_style;
        // Tablet options 1 and 2 share the tablet_1 styles. Any other option keeps the phone style
        // chosen above.
        if (AndroidUtilities.getTabletOption() == 1) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                styleId = R.style.into_progress_style_tablet_1;
            } else {
                styleId = R.style.into_progress_style_large_tablet_1;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                styleId = R.style.into_progress_style_tablet_1;
            } else {
                styleId = R.style.into_progress_style_large_tablet_1;
            }
        }
        mProgressDialog = new ProgressDialog(_mActivity, styleId);
        // Window features must be requested before the dialog's content is created, so this stays
        // before any show().
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_processing));
        // Not cancelable, so back or an outside tap cannot close it while work is running. It must
        // be dismissed in code.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Age visibility is not gated on a subscription, unlike anonymous mode and country.
     */
    private void showAge() {
        mSwitchAge.toggle();
    }

    private void showAnonymous() {
        // Without an active subscription the switch is left as it is. The premium dialog is
        // requested instead.
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 15);
            return;
        }
        mSwitchAnonymous.toggle();
    }

    private void showCountry() {
        // Same gate as anonymous mode, with its own argument for the premium dialog.
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 12);
            return;
        }
        mSwitchCountry.toggle();
    }

    /* Purpose: Show platform goal dialog */
    private void showGoalDialog() {
        BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);

        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_goal, null);

        builder.setCustomView(sheetView);
        BottomSheet sheet = builder.create();

        // The background color is set after show(). The sheet's items are looked up from the
        // inflated view, which exists before showing.
        sheet.show();
        sheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

        ConstraintLayout item1 = ViewUtil.findById(sheetView, R.id.into_item_1);
        ConstraintLayout item2 = ViewUtil.findById(sheetView, R.id.into_item_2);
        ConstraintLayout item3 = ViewUtil.findById(sheetView, R.id.into_item_3);
        ConstraintLayout item4 = ViewUtil.findById(sheetView, R.id.into_item_4);
        ConstraintLayout item5 = ViewUtil.findById(sheetView, R.id.into_item_5);
        ConstraintLayout item6 = ViewUtil.findById(sheetView, R.id.into_item_6);

        // Highlights the current goal when the sheet opens. With no valid goal, every item keeps
        // its layout default background.
        if (mPlatformGoal == 1) {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        } else if (mPlatformGoal == 2) {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        } else if (mPlatformGoal == 3) {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        }else if (mPlatformGoal == 4) {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        }else if (mPlatformGoal == 5) {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
        }else if (mPlatformGoal == 6) {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
        }

        // Each item handler sets exactly one item to selected and the rest to normal. It then
        // stores the goal and updates the icon and label on the screen.
        item1.setOnClickListener(view -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            mPlatformGoal = 1;
            // The icon is made visible on every choice, so the first selection shows it even if it
            // started hidden.
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_1);
            mGoalSelect.setText(getString(R.string.into_platform_goal_1));
            // Dismissal waits 150 ms so the new highlight is briefly visible before the sheet
            // closes.
            AndroidUtilities.runOnUIThread(sheet::dismiss, 150);
        });

        item2.setOnClickListener(view -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            mPlatformGoal = 2;
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_2);
            mGoalSelect.setText(getString(R.string.into_platform_goal_2));
            AndroidUtilities.runOnUIThread(sheet::dismiss, 150);
        });

        item3.setOnClickListener(view -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            mPlatformGoal = 3;
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_3);
            mGoalSelect.setText(getString(R.string.into_platform_goal_3));
            AndroidUtilities.runOnUIThread(sheet::dismiss, 150);
        });

        item4.setOnClickListener(view -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            mPlatformGoal = 4;
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_4);
            mGoalSelect.setText(getString(R.string.into_platform_goal_4));
            AndroidUtilities.runOnUIThread(sheet::dismiss, 150);
        });

        item5.setOnClickListener(view -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            mPlatformGoal = 5;
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_5);
            mGoalSelect.setText(getString(R.string.into_platform_goal_5));
            AndroidUtilities.runOnUIThread(sheet::dismiss, 150);
        });

        item6.setOnClickListener(view -> {
            item1.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item2.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item3.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item4.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item5.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward));
            item6.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_reward_selected));
            mPlatformGoal = 6;
            mGoalIcon.setVisibility(View.VISIBLE);
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_6);
            mGoalSelect.setText(getString(R.string.into_platform_goal_6));
            AndroidUtilities.runOnUIThread(sheet::dismiss, 150);
        });
    }
}
