package com.jalravio.fragments;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.hbb20.CountryCodePicker;
import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

import java.lang.ref.WeakReference;

public class EditInfoFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate {

    private TextView mGenderTransFemale;
    private TextView mGenderTransMale;

    private SwitchCompat mSwitchAnonymous;

    private TextView mMaskSelect;
    private TextView mGoalSelect;
    private TextView mWorkSelect;

    private TextView mBodyHeightValue;

    private CountryCodePicker mCountryPicker;

    private String mCurrentWork;
    private String mCountryCode;

    private TextView mUrl1Percent;
    private TextView mUrl2Percent;
    private TextView mUrl3Percent;

    private BackupImageView mImage1;
    private BackupImageView mImage2;
    private BackupImageView mImage3;

    private int mPlatformGoal;
    private int mPersonality;
    private int mGender;
    private int mSexualOrientation;
    private int mBodyHeight;
    private int mBodyType;
    private int mRelationShip;

    private int mVerified;

    private TextView mRelationShip1;
    private TextView mRelationShip2;
    private TextView mRelationShip3;
    private TextView mRelationShip4;
    private TextView mRelationShip5;

    private Button mBtnVerified;

    private ImageButton mCancel;

    private ImageButton mSwitch;

    private AppCompatImageView mMaskIcon;
    private AppCompatImageView mGoalIcon;

    private TextView mWorkPercent;
    private TextView mRelationShipPercent;
    private TextView mBodyTypePercent;
    private TextView mHeightPercent;
    private TextView mVerifyPercent;

    private SwitchCompat mSwitchCountry;
    private TextView mShowCountryText;
    private TextView mShowCountryInfoText;

    private SwitchCompat mSwitchAge;
    private TextView mShowAgeInfoText;

    private SwitchCompat mSwitchLocation;
    private TextView mShowLocationText;
    private TextView mShowLocationInfoText;

    private TextView mAnonymousText;
    private TextView mAnonymousInfoText;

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

    private TextView mGenderText;
    private TextView mGenderMale;
    private TextView mGenderFemale;
    private TextView mGenderOther;

    private TextView mBodySlim;
    private TextView mBodyAverage;
    private TextView mBodyAthletic;
    private TextView mBodyMuscular;
    private TextView mBodyExtraPounds;
    private TextView mBodyBigAndBold;
    private TextView mBodyTypeText;

    private TextView mRelationShipText;

    private ExpansionLayout mSexualOrientationExpansionLayout;
    private ExpansionLayout mGenderExpansionLayout;
    private ExpansionLayout mRelationshipExpansionLayout;
    private ExpansionLayout mBodyTypeExpansionLayout;

    private int mAnonymousBrowsing;

    private int mShowAge;
    private int mShowCountry;
    private int mShowNearby;

    private String mCurrentBio;

    private TextView mBioDesc;

    private String mFileName1;
    private String mFileName2;
    private String mFileName3;

    private int mIsFileNameNsfw1;
    private int mIsFileNameNsfw2;
    private int mIsFileNameNsfw3;

    private View mStroke1;
    private View mStroke2;
    private View mStroke3;

    private Handler mHandler;

    /**
     * The handler is static and holds the fragment only through a WeakReference, so queued
     * messages do not keep a destroyed fragment alive. Once the fragment has been collected,
     * messages are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(EditInfoFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is a raw WeakReference, so the cast is needed. get() returns null
            // after the fragment is collected, and the check below handles that case.
            EditInfoFragment fragment = (EditInfoFragment) mFragment.get();

            if (fragment == null) {
                return;
            }

            // Only message code 0 is handled. Any other what value reaches no case and does
            // nothing.
            switch (msg.what) {
                case 0: {
                    // Upload failed: stop pending upload work and notify listeners
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag(TAG);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.editProfileInfoFragmentUploadFailed);
                    break;
                }
            }
        }
    }

    /**
     * Binds every view, loads the saved profile values from Prefs and renders them, then registers
     * for upload notifications. It uses requireView(), so it must only run after the fragment's
     * view exists. Otherwise requireView throws IllegalStateException.
     */
    private void initViews() {
        // The handler is created first, so it exists before anything later in setup could post to
        // it.
        mHandler = new MyHandler(this);
        mBioDesc = requireView().findViewById(R.id.into_bio_desc);
        mBioDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBioClicked();
            }
        });

        ScrollView scrollView = requireView().findViewById(R.id.into_scroll);

        mSexualOrientationExpansionLayout = requireView().findViewById(R.id.into_sexuality_expand_header2);
        mGenderExpansionLayout = requireView().findViewById(R.id.into_gender_expand_header2);
        mBodyTypeExpansionLayout = requireView().findViewById(R.id.into_about_you_expand_header4);
        mRelationshipExpansionLayout = requireView().findViewById(R.id.into_about_you_expand_header6);
        ImageButton backButton = requireView().findViewById(R.id.into_back);
        // Back delegates to the hosting activity's back handling, so this fragment is popped the
        // same way as with the system back button.
        backButton.setOnClickListener(v -> _mActivity.onBackPressed());

        mSexualOrientation0 = requireView().findViewById(R.id.into_sexuality_0);
        // Orientation taps pass the same 0 to 9 index used for the stored value and the switch
        // below, and they go through the warning request rather than changing the value directly.
        mSexualOrientation0.setOnClickListener(v -> requestWarningChangeSexualOrientation(0));

        mSexualOrientation1 = requireView().findViewById(R.id.into_sexuality_1);
        mSexualOrientation1.setOnClickListener(v -> requestWarningChangeSexualOrientation(1));

        mSexualOrientation2 = requireView().findViewById(R.id.into_sexuality_2);
        mSexualOrientation2.setOnClickListener(v -> requestWarningChangeSexualOrientation(2));

        mSexualOrientation3 = requireView().findViewById(R.id.into_sexuality_3);
        mSexualOrientation3.setOnClickListener(v -> requestWarningChangeSexualOrientation(3));

        mSexualOrientation4 = requireView().findViewById(R.id.into_sexuality_4);
        mSexualOrientation4.setOnClickListener(v -> requestWarningChangeSexualOrientation(4));

        mSexualOrientation5 = requireView().findViewById(R.id.into_sexuality_5);
        mSexualOrientation5.setOnClickListener(v -> requestWarningChangeSexualOrientation(5));

        mSexualOrientation6 = requireView().findViewById(R.id.into_sexuality_6);
        mSexualOrientation6.setOnClickListener(v -> requestWarningChangeSexualOrientation(6));

        mSexualOrientation7 = requireView().findViewById(R.id.into_sexuality_7);
        mSexualOrientation7.setOnClickListener(v -> requestWarningChangeSexualOrientation(7));

        mSexualOrientation8 = requireView().findViewById(R.id.into_sexuality_8);
        mSexualOrientation8.setOnClickListener(v -> requestWarningChangeSexualOrientation(8));

        mSexualOrientation9 = requireView().findViewById(R.id.into_sexuality_9);
        mSexualOrientation9.setOnClickListener(v -> requestWarningChangeSexualOrientation(9));

        mSexualOrientationText = requireView().findViewById(R.id.into_sexuality_type_text);

        mGenderMale = requireView().findViewById(R.id.into_gender_male);
        mGenderMale.setOnClickListener(v -> onGenderMaleClicked());

        mGenderFemale = requireView().findViewById(R.id.into_gender_female);
        mGenderFemale.setOnClickListener(v -> onGenderFemaleClicked());

        mGenderTransMale = requireView().findViewById(R.id.into_gender_trans_male);
        mGenderTransMale.setOnClickListener(v -> onGenderTransMaleClicked());

        mGenderTransFemale = requireView().findViewById(R.id.into_gender_trans_female);
        mGenderTransFemale.setOnClickListener(v -> onGenderTransFemaleClicked());

        mGenderOther = requireView().findViewById(R.id.into_gender_other);
        mGenderOther.setOnClickListener(v -> onGenderOtherClicked());

        mGenderText = requireView().findViewById(R.id.into_gender_type_text);

        mBodySlim = requireView().findViewById(R.id.into_body_slim);
        mBodySlim.setOnClickListener(v -> onBodySlimClicked());

        mBodyAverage = requireView().findViewById(R.id.into_body_average);
        mBodyAverage.setOnClickListener(v -> onBodyAverageClicked());

        mBodyAthletic = requireView().findViewById(R.id.into_body_athletic);
        mBodyAthletic.setOnClickListener(v -> onBodyAthleticClicked());

        mBodyMuscular = requireView().findViewById(R.id.into_body_muscular);
        mBodyMuscular.setOnClickListener(v -> onBodyMuscularClicked());

        mBodyExtraPounds = requireView().findViewById(R.id.into_body_extra_pounds);
        mBodyExtraPounds.setOnClickListener(v -> onBodyExtraPoundsClicked());

        mBodyBigAndBold = requireView().findViewById(R.id.into_body_big_and_bold);
        mBodyBigAndBold.setOnClickListener(v -> onBodyBigAndBoldClicked());

        mBodyTypeText = requireView().findViewById(R.id.into_body_type_text);

        mRelationShip1 = requireView().findViewById(R.id.into_relationship_1);
        mRelationShip1.setOnClickListener(v -> onRelationShip1Clicked());

        mRelationShip2 = requireView().findViewById(R.id.into_relationship_2);
        mRelationShip2.setOnClickListener(v -> onRelationShip2Clicked());

        mRelationShip3 = requireView().findViewById(R.id.into_relationship_3);
        mRelationShip3.setOnClickListener(v -> onRelationShip3Clicked());

        mRelationShip4 = requireView().findViewById(R.id.into_relationship_4);
        mRelationShip4.setOnClickListener(v -> onRelationShip4Clicked());

        mRelationShip5 = requireView().findViewById(R.id.into_relationship_5);
        mRelationShip5.setOnClickListener(v -> onRelationShip5Clicked());

        mRelationShipText = requireView().findViewById(R.id.into_relationship_text);

        mImage1 = requireView().findViewById(R.id.into_image1);
        mImage1.setOnClickListener(v -> onImage1Clicked());

        mImage2 = requireView().findViewById(R.id.into_image2);
        mImage2.setOnClickListener(v -> onImage2Clicked());

        mImage3 = requireView().findViewById(R.id.into_image3);
        mImage3.setOnClickListener(v -> onImage3Clicked());

        mStroke1 = requireView().findViewById(R.id.into_stroke1);
        mStroke2 = requireView().findViewById(R.id.into_stroke2);
        mStroke3 = requireView().findViewById(R.id.into_stroke3);

        mCancel = requireView().findViewById(R.id.into_cancel);
        mCancel.setOnClickListener(v -> onCancelClicked());

        mSwitch = requireView().findViewById(R.id.into_switch);
        mSwitch.setOnClickListener(v -> onSwitchClicked());

        mMaskSelect = requireView().findViewById(R.id.into_mask_select);
        mMaskSelect.setOnClickListener(v -> showMaskedDialog());

        mMaskIcon = requireView().findViewById(R.id.into_mask_icon);
        mMaskIcon.setOnClickListener(v -> showMaskedDialog());

        mGoalSelect = requireView().findViewById(R.id.into_goal_select);
        mGoalSelect.setOnClickListener(v -> showGoalDialog());

        mGoalIcon = requireView().findViewById(R.id.into_goal_icon);
        mGoalIcon.setOnClickListener(v -> showGoalDialog());

        mWorkSelect = requireView().findViewById(R.id.into_work_select);
        mWorkSelect.setOnClickListener(v -> onWorkClicked());

        Button btnLimits = requireView().findViewById(R.id.into_btn_limits);
        btnLimits.setOnClickListener(v -> onLimitsClicked());

        Button btnLikes = requireView().findViewById(R.id.into_btn_likes);
        btnLikes.setOnClickListener(v -> onLikesClicked());

        Button btnInterests = requireView().findViewById(R.id.into_btn_interests);
        btnInterests.setOnClickListener(v -> onInterestsClicked());

        mSwitchAnonymous = requireView().findViewById(R.id.into_anonymous_switch);
        mSwitchCountry = requireView().findViewById(R.id.into_show_country_switch);
        mSwitchLocation = requireView().findViewById(R.id.into_show_location_switch);
        mSwitchAge = requireView().findViewById(R.id.into_show_age_switch);

        mShowCountryText = requireView().findViewById(R.id.into_show_country_text);
        mAnonymousText = requireView().findViewById(R.id.into_anonymous_text);

        mAnonymousInfoText = requireView().findViewById(R.id.into_anonymous_info);
        mShowCountryInfoText = requireView().findViewById(R.id.into_show_country_info);
        mShowLocationInfoText = requireView().findViewById(R.id.into_show_location_info);
        mShowLocationText = requireView().findViewById(R.id.into_show_location_text);
        mShowAgeInfoText = requireView().findViewById(R.id.into_show_age_info);

        mCountryPicker = requireView().findViewById(R.id.into_country_picker);

        mUrl1Percent = requireView().findViewById(R.id.into_url_1_percent);
        mUrl2Percent = requireView().findViewById(R.id.into_url_2_percent);
        mUrl3Percent = requireView().findViewById(R.id.into_url_3_percent);

        mWorkPercent = requireView().findViewById(R.id.into_work_percent);
        mBodyHeightValue = requireView().findViewById(R.id.into_body_height_value);
        mBodyHeightValue.setOnClickListener(v -> onBodyHeightValueClicked());

        mHeightPercent = requireView().findViewById(R.id.into_height_percent);
        mRelationShipPercent = requireView().findViewById(R.id.into_relationship_percent);
        mBodyTypePercent = requireView().findViewById(R.id.into_body_type_percent);

        mVerifyPercent = requireView().findViewById(R.id.into_verify_percent);

        mBtnVerified = requireView().findViewById(R.id.into_btn_verify);
        mBtnVerified.setOnClickListener(v -> onVerifyClicked());

        ImageButton heightEdit = requireView().findViewById(R.id.into_edit_height);
        heightEdit.setOnClickListener(v -> onEditHeightClicked());

        requireView().findViewById(R.id.into_show_age).setOnClickListener(v -> showAge());
        requireView().findViewById(R.id.into_anonymous).setOnClickListener(v -> showAnonymous());
        requireView().findViewById(R.id.into_show_country).setOnClickListener(v -> showCountry());
        requireView().findViewById(R.id.into_show_location).setOnClickListener(v -> showLocation());

        // Mask values map with an offset. A value of 0 uses icon standard_4 and hashtag_5, while
        // values 1 to 4 use icon standard_(n-1) and hashtag_n. Any other stored value leaves the
        // layout's default icon and text.
        mPersonality = Prefs.getInt("infoPersonality", 0);

        if (mPersonality == 0) {
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_4);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_5));
        } else if (mPersonality == 1) {
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_0);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_1));
        } else if (mPersonality == 2) {
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_1);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_2));
        } else if (mPersonality == 3) {
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_2);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_3));
        } else if (mPersonality == 4) {
            mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_3);
            mMaskSelect.setText(getString(R.string.into_mask_hashtag_4));
        }

        mGoalIcon.setVisibility(mPlatformGoal == 0 ? View.GONE : View.VISIBLE);

        // Goals 1 to 6 each set a matching icon and label, and 0 sets only the label. Values
        // outside 0 to 6 leave the layout defaults.
        mPlatformGoal = Prefs.getInt("platformGoal", 0);

        if (mPlatformGoal == 0) {
            mGoalSelect.setText(getString(R.string.into_platform_goal_0));
        } else if (mPlatformGoal == 1) {
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_1);
            mGoalSelect.setText(getString(R.string.into_platform_goal_1));
        } else if (mPlatformGoal == 2) {
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_2);
            mGoalSelect.setText(getString(R.string.into_platform_goal_2));
        } else if (mPlatformGoal == 3) {
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_3);
            mGoalSelect.setText(getString(R.string.into_platform_goal_3));
        } else if (mPlatformGoal == 4) {
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_4);
            mGoalSelect.setText(getString(R.string.into_platform_goal_4));
        } else if (mPlatformGoal == 5) {
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_5);
            mGoalSelect.setText(getString(R.string.into_platform_goal_5));
        } else if (mPlatformGoal == 6) {
            mGoalIcon.setImageResource(R.drawable.into_ic_goal_6);
            mGoalSelect.setText(getString(R.string.into_platform_goal_6));
        }

        // This visibility is set after mPlatformGoal has been read from Prefs, so goal 0 hides the
        // icon and any other value shows it.
        mGoalIcon.setVisibility(mPlatformGoal == 0 ? View.GONE : View.VISIBLE);

        mCurrentBio = Prefs.getString("userProfileBio", "");
        mBioDesc.setText(mCurrentBio);

        // The round radius is 28% of the screen width in pixels. For example, 1080 px gives 302.4,
        // which the int casts below truncate to 302.
        float scaled = (float) (AndroidUtilities.displayMetrics.widthPixels
                * 0.28F);

        mImage1.setRoundRadius((int) scaled);
        // The pivot is set to the top-left corner, so any scaling of these image views grows from
        // that corner rather than from the centre.
        mImage1.setPivotX(0);
        mImage1.setPivotY(0);
        // Each image first gets the round profile drawable as its placeholder. A stored file name
        // read below replaces it.
        mImage1.setImage("", null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));

        mImage2.setRoundRadius((int) scaled);
        mImage2.setPivotX(0);
        mImage2.setPivotY(0);
        mImage2.setImage("", null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));

        mImage3.setRoundRadius((int) scaled);
        mImage3.setPivotX(0);
        mImage3.setPivotY(0);
        mImage3.setImage("", null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));

        // All Prefs reads and image loads for the three extra pictures share one try block. If any
        // step throws, the exception goes to Crashlytics and setup continues, but the fields after
        // the failing step keep their defaults: null file names and 0 NSFW flags.
        try {
            mFileName1 = Prefs.getString("userProfilePictureExtra1Medium", "");
            Log.d(TAG, "mFileName1 == " + mFileName1);

            // TextUtils.isEmpty is true for both null and "", so a missing picture shows the
            // completion hint instead of an image.
            if (!TextUtils.isEmpty(mFileName1)) {
                mImage1.setImage(mFileName1, null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
            } else {
                mUrl1Percent.setVisibility(View.VISIBLE);
                mUrl1Percent.setText(getString(R.string.into_complete_coins_5));
            }

            mFileName2 = Prefs.getString("userProfilePictureExtra2Medium", "");

            if (!TextUtils.isEmpty(mFileName2)) {
                mImage2.setImage(mFileName2, null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
            } else {
                mUrl2Percent.setVisibility(View.VISIBLE);
                mUrl2Percent.setText(getString(R.string.into_complete_coins_5));
            }

            Log.d(TAG, "mFileName2 == " + mFileName2);

            mFileName3 = Prefs.getString("userProfilePictureExtra3Medium", "");

            Log.d(TAG, "mFileName3 == " + mFileName3);

            if (!TextUtils.isEmpty(mFileName3)) {
                mImage3.setImage(mFileName3, null, ContextCompat.getDrawable(_mActivity, R.drawable.into_ic_profile_round));
            } else {
                mUrl3Percent.setVisibility(View.VISIBLE);
                mUrl3Percent.setText(getString(R.string.into_complete_coins_5));
            }

            // The NSFW flags default to 0 when a picture has never had the flag stored.
            mIsFileNameNsfw1 = Prefs.getInt("userProfilePictureExtra1IsNSFW", 0);
            mIsFileNameNsfw2 = Prefs.getInt("userProfilePictureExtra2IsNSFW", 0);
            mIsFileNameNsfw3 = Prefs.getInt("userProfilePictureExtra3IsNSFW", 0);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            Log.d(TAG, "whats wrong?? == " + e.getLocalizedMessage());
        }

        Log.d(TAG, "fileName == " + mFileName1);
        Log.d(TAG, "fileName == " + mFileName2);
        Log.d(TAG, "fileName == " + mFileName3);

        // The switch and cancel buttons get identical 42 dp circle selectors. Separate instances
        // are created because a Drawable keeps per-view state.
        Drawable s___drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        Drawable x_drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        // The height edit button uses a transparent base colour, so only the pressed or selected
        // colour draws a circle.
        Drawable edit_height_drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.transparent), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        mSwitch.setBackground(s___drawable);
        mCancel.setBackground(x_drawable);
        heightEdit.setBackground(edit_height_drawable);

        mGender = Prefs.getInt("userGender", 0);
        mSexualOrientation = Prefs.getInt("infoSexuality", 0);
        mBodyType = Prefs.getInt("infoBodyType", 0);
        mRelationShip = Prefs.getInt("infoRelationship", 0);
        mBodyHeight = Prefs.getInt("infoBodyHeight", 0);

        // Work defaults to null, not "". The isEmpty check below treats both as unset.
        mCurrentWork = Prefs.getString("infoWork", null);

        // Age, country and nearby are shown by default when nothing is stored (1), and anonymous
        // browsing is off by default (0).
        mShowAge = Prefs.getInt("infoShowAge", 1);
        mShowCountry = Prefs.getInt("infoShowCountry", 1);
        mShowNearby = Prefs.getInt("infoShowNearby", 1);
        mAnonymousBrowsing = Prefs.getInt("preferenceAnonymousViewing", 0);

        mShowAgeInfoText.setText(getString(mShowAge == 1 ? R.string.into_edit_info_show_age_info_on : R.string.into_edit_info_show_age_info_off));
        mSwitchAge.setChecked(mShowAge == 1);

        // Premium-only options are dimmed without an active subscription
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            mAnonymousText.setAlpha(1.0F);
            mAnonymousInfoText.setAlpha(1.0F);
            mSwitchAnonymous.setAlpha(1.0F);

            mShowCountryText.setAlpha(1.0F);
            mShowCountryInfoText.setAlpha(1.0F);
            mSwitchCountry.setAlpha(1.0F);

            mShowLocationText.setAlpha(1.0F);
            mShowLocationInfoText.setAlpha(1.0F);
            mSwitchLocation.setAlpha(1.0F);
        } else {
            mShowCountryText.setAlpha(0.5F);
            mShowCountryInfoText.setAlpha(0.5F);
            mSwitchCountry.setAlpha(0.5F);

            mShowLocationText.setAlpha(0.5F);
            mShowLocationInfoText.setAlpha(0.5F);
            mSwitchLocation.setAlpha(0.5F);

            mAnonymousText.setAlpha(0.5F);
            mAnonymousInfoText.setAlpha(0.5F);
            mSwitchAnonymous.setAlpha(0.5F);
        }

        mShowAgeInfoText.setText(getString(mShowAge == 1 ? R.string.into_edit_info_show_age_info_on : R.string.into_edit_info_show_age_info_off));
        mSwitchAge.setChecked(mShowAge == 1);

        mAnonymousInfoText.setText(getString(mAnonymousBrowsing == 1 ? R.string.into_edit_info_anonymous_info_on : R.string.into_edit_info_anonymous_info_off));
        mSwitchAnonymous.setChecked(mAnonymousBrowsing == 1);

        // For country and location, a stored 1 picks the *_off info string and 0 picks *_on. The
        // listeners below use the same mapping.
        mShowCountryInfoText.setText(getString(mShowCountry == 1 ? R.string.into_edit_info_country_info_off : R.string.into_edit_info_country_info_on));
        mSwitchCountry.setChecked(mShowCountry == 1);

        mShowLocationInfoText.setText(getString(mShowNearby == 1 ? R.string.into_edit_info_location_info_off : R.string.into_edit_info_location_info_on));
        mSwitchLocation.setChecked(mShowNearby == 1);

        // Saved work text replaces the placeholder. When nothing is saved, the completion hint
        // appears instead.
        if (!TextUtils.isEmpty(mCurrentWork)) {
            mWorkSelect.setText(mCurrentWork);
        } else {
            mWorkPercent.setVisibility(View.VISIBLE);
            mWorkPercent.setText(getString(R.string.into_complete_coins_5));
        }

        if (mRelationShip == 0) {
            mRelationShipPercent.setVisibility(View.VISIBLE);
            mRelationShipPercent.setText(getString(R.string.into_complete_coins_5));
        }

        if (mBodyType == 0) {
            mBodyTypePercent.setVisibility(View.VISIBLE);
            mBodyTypePercent.setText(getString(R.string.into_complete_coins_5));
        }

        // A value of 0 for height, body type or relationship means nothing is chosen, so the
        // completion hint is shown.
        if (mBodyHeight == 0) {
            mHeightPercent.setVisibility(View.VISIBLE);
            mHeightPercent.setText(getString(R.string.into_complete_coins_5));
        }

        // The height is stored as an int and has two meanings. Values from 1 to list.length - 1
        // index R.array.height, and larger values are shown as a number through the cm format
        // string. For example, with 100 entries, 50 shows list[50] and 180 shows the formatted
        // 180. A value of 0 means unset, and negative values leave the text unchanged.
        String[] list = getResources().getStringArray(R.array.height);

        if (mBodyHeight > 0 && mBodyHeight <= (list.length - 1)) {
            mBodyHeightValue.setText(list[mBodyHeight]);
        } else if (mBodyHeight > 0) {
            mBodyHeightValue.setText(String.format(getString(R.string.into_edit_info_measure_cm), mBodyHeight));
        }

        // Orientations 0 to 9 each colour one row yellow and every other row in the default item
        // colour. They also set the summary text and give only the selected row its check icon.
        // Any other stored value leaves all ten rows as laid out.
        switch (mSexualOrientation) {
            case 0:
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_0));
                mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 1:
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_1));
                mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 2:
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_2));
                mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 3:
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_3));
                mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 4:
                mSexualOrientation4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mSexualOrientation0.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation6.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation7.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation8.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientation9.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_4));
                mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 5:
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
                mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 6:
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
                mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 7:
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
                mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 8:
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
                mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 9:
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
                mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
        }

        // Only genders 1, 2, 3, 4 and 6 are rendered. The default 0, and any other value, leaves
        // every gender row unhighlighted and the summary text unchanged.
        switch (mGender) {
            case 1:
                mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderText.setText(getString(R.string.into_register_gender_male));
                mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 2:
                mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderText.setText(getString(R.string.into_register_gender_woman));
                mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 3:
                mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderText.setText(getString(R.string.into_register_gender_trans_male));
                mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 4:
                mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderText.setText(getString(R.string.into_register_gender_trans_female));
                mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 6:
                mGenderOther.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mGenderMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransMale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderTransFemale.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mGenderText.setText(getString(R.string.into_register_gender_other));
                mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
        }

        // Relationship values 1 to 5 highlight one row each, and 0 leaves all rows plain.
        switch (mRelationShip) {
            case 1:
                mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShipText.setText(getString(R.string.into_edit_info_relationship_1));
                mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 2:
                mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShipText.setText(getString(R.string.into_edit_info_relationship_2));
                mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 3:
                mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShipText.setText(getString(R.string.into_edit_info_relationship_3));
                mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 4:
                mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShipText.setText(getString(R.string.into_edit_info_relationship_4));
                mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 5:
                mRelationShip5.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mRelationShip1.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip2.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip3.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShip4.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mRelationShipText.setText(getString(R.string.into_edit_info_relationship_5));
                mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
        }

        // Body types 1 to 6 follow the same pattern as relationship. The default 0 highlights
        // nothing and is covered by the hint above.
        switch (mBodyType) {
            case 1:
                mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_slim));
                mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 2:
                mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_average));
                mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 3:
                mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_athletic));
                mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 4:
                mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_muscular));
                mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 5:
                mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_a_few_extra_pounds));
                mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
            case 6:
                mBodyBigAndBold.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items_yellow));
                mBodySlim.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAverage.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyAthletic.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyMuscular.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyExtraPounds.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_settings_category_general_items));
                mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_big_and_bold));
                mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);
                break;
        }

        backButton.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85)));

        // The scroll view is sent to the top, so the screen always opens at its first section
        // whatever scroll position it had.
        scrollView.fullScroll(View.FOCUS_UP);

        // The four switch listeners are attached only here, after the stored states were applied
        // with setChecked above. Because of that, restoring a saved state never runs the
        // subscription checks below, and opening the screen posts no premium dialog for users
        // without a subscription. If these listeners are moved above those setChecked calls, a
        // saved state that differs from the layout default would trigger them on load.
        mSwitchAge.setOnCheckedChangeListener((buttonView,
                                               isChecked) -> {
            // buttonView.isChecked() matches the isChecked argument here, so the stored flag
            // follows the switch. It is 1 when checked and 0 otherwise.
            mShowAge = buttonView.isChecked() ? 1 : 0;
            mShowAgeInfoText.setText(getString(mShowAge == 1 ? R.string.into_edit_info_show_age_info_on : R.string.into_edit_info_show_age_info_off));
        });

        mSwitchCountry.setOnCheckedChangeListener((buttonView,
                                                   isChecked) -> {

            // Without a subscription the switch is reset and the premium dialog is requested
            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                // Without an active subscription the switch is forced back to checked and the
                // handler returns before mShowCountry is written. The stored value therefore stays
                // as loaded, and such a user cannot turn country display off. setChecked only
                // calls this listener again when the state actually changes.
                mSwitchCountry.setChecked(true);

                // Each gated switch posts showPremiumDialog with its own integer: 12 here, 13 for
                // location and 15 for anonymous. Keep these values distinct per switch.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 12);

                return;
            }

            // This is reached only with an active subscription, so only subscribers can change
            // mShowCountry.
            mShowCountry = buttonView.isChecked() ? 1 : 0;
            mShowCountryInfoText.setText(getString(mShowCountry == 1 ? R.string.into_edit_info_country_info_off : R.string.into_edit_info_country_info_on));
        });

        mSwitchAnonymous.setOnCheckedChangeListener((buttonView,
                                                     isChecked) -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                // This is the reverse of the country and location switches. Anonymous browsing is
                // forced back to unchecked, so a user without a subscription can never turn it on,
                // and mAnonymousBrowsing keeps its loaded value.
                mSwitchAnonymous.setChecked(false);

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 15);

                return;
            }

            // Only subscribers reach this point, so mAnonymousBrowsing can become 1 only with an
            // active subscription.
            mAnonymousBrowsing = buttonView.isChecked() ? 1 : 0;
            mAnonymousInfoText.setText(getString(mAnonymousBrowsing == 1 ? R.string.into_edit_info_anonymous_info_on : R.string.into_edit_info_anonymous_info_off));

        });

        mSwitchLocation.setOnCheckedChangeListener((buttonView,
                                                    isChecked) -> {

            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                // As with country, the location switch is held checked for users without a
                // subscription, and mShowNearby is not updated.
                mSwitchLocation.setChecked(true);


                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 13);

                return;
            }

            // As with country, mShowNearby changes only for subscribers.
            mShowNearby = buttonView.isChecked() ? 1 : 0;
            mShowLocationInfoText.setText(getString(mShowNearby == 1 ? R.string.into_edit_info_location_info_off : R.string.into_edit_info_location_info_on));

        });

        // An empty country code skips the picker update, so the picker keeps its own default
        // selection.
        mCountryCode = Prefs.getString("infoCountry", "");
        Log.d(TAG, "country == " + mCountryCode);

        if (!TextUtils.isEmpty(mCountryCode)) {
            // The stored value is passed to the picker as a country name code, not as a dialling
            // code.
            mCountryPicker.setCountryForNameCode(mCountryCode);
        }

        // Verification states: 1 shows the plain verify label with no hint. 2 shows the pending
        // label. Any other value, including the default 0, shows the verify-number label. Every
        // state except 1 also shows the 10% completion hint.
        mVerified = Prefs.getInt("userProfileVerified", 0);

        if (mVerified == 1) {
            mBtnVerified.setText(getString(R.string.into_btn_verify));
        } else {
            if (mVerified == 2) {
                mBtnVerified.setText(getString(R.string.into_btn_verify_pending));
            } else {
                mBtnVerified.setText(getString(R.string.into_btn_verify_number));
            }

            mVerifyPercent.setVisibility(View.VISIBLE);
            mVerifyPercent.setText(getString(R.string.into_complete_percent_10));
        }

        // Observers are registered as the last step, so any notification delivered afterwards
        // finds every view field already assigned.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.editProfileInfoFragmentUploadFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.editProfileInfoFragmentUploadSuccess);
    }

}
