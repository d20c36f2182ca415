package com.jalravio.activities.ui;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

/**
 * Screen for editing the user's profile details. It reads each stored value from Prefs and shows
 * it: personality, platform goal, sexual orientation, gender, body type, relationship, height,
 * work and bio. Only initViews is shown here, so all setup happens there.
 */
public class EditInfoActivity extends BaseSupportActivity {

    private AppCompatImageView mMaskIcon;
    private TextView mMaskSelect;
    private TextView mGoalSelect;
    private AppCompatImageView mGoalIcon;
    private ExpansionLayout mSexualOrientationExpansionLayout;
    private TextView mWorkSelect;
    private TextView mWorkPercent;
    private TextView mRelationShipPercent;
    private TextView mBodyHeightValue;
    private TextView mHeightPercent;
    private TextView mBodySlim;
    private TextView mBodyAverage;
    private TextView mBodyAthletic;
    private TextView mBodyMuscular;
    private TextView mBodyExtraPounds;
    private TextView mBodyBigAndBold;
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
    private TextView mGenderMale;
    private TextView mGenderFemale;
    private TextView mGenderTransMale;
    private TextView mGenderTransFemale;
    private TextView mGenderOther;
    private ExpansionLayout mGenderExpansionLayout;
    private TextView mSexualOrientationText;
    private TextView mGenderText;
    private TextView mBodyTypeText;
    private TextView mRelationShipText;
    private TextView mRelationShip1;
    private TextView mRelationShip2;
    private TextView mRelationShip3;
    private TextView mRelationShip4;
    private TextView mRelationShip5;

    private TextView mBioDesc;
    private String mCurrentBio;
    private TextView mBodyTypePercent;
    private ExpansionLayout mBodyTypeExpansionLayout;
    private ExpansionLayout mRelationshipExpansionLayout;

    private int mGender;
    private int mPersonality;
    private int mBodyType;
    private int mRelationShip;
    private int mBodyHeight;
    private int mPlatformGoal;
    private int mSexualOrientation;
    private String mCurrentWork;

    /**
     * Binds every view and its click handler, then fills the screen from stored preferences. Views
     * must be bound before the selection blocks below touch them, or those calls would fail on
     * null fields.
     */
    private void initViews() {

        mBioDesc = findViewById(R.id.into_bio_desc);
        // The bio text itself acts as the button to edit the bio.
        mBioDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBioClicked();
            }
        });
        // The scroll view is kept only as a local. It is used just once, to reset the position at
        // the end of this method.
        ScrollView mRootScroll = findViewById(R.id.into_scroll);
        mSexualOrientationExpansionLayout = findViewById(R.id.into_sexuality_expand_header2);

        mGenderExpansionLayout = findViewById(R.id.into_gender_expand_header2);

        mBodyTypeExpansionLayout = findViewById(R.id.into_about_you_expand_header4);
        mRelationshipExpansionLayout = findViewById(R.id.into_about_you_expand_header6);

        // Back closes this screen with finish().
        ImageButton mBackBtn = findViewById(R.id.into_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity closes directly, with no step before finish().
                finish();
            }
        });

        mMaskSelect = findViewById(R.id.into_mask_select);
        // The mask text and the mask icon both open the same dialog, so either can be tapped. The
        // same holds for the goal text and goal icon below.
        mMaskSelect.setOnClickListener(v -> showMaskedDialog());

        mMaskIcon = findViewById(R.id.into_mask_icon);
        mMaskIcon.setOnClickListener(v -> showMaskedDialog());

        mGoalSelect = findViewById(R.id.into_goal_select);
        mGoalSelect.setOnClickListener(v -> showGoalDialog());

        mGoalIcon = findViewById(R.id.into_goal_icon);
        mGoalIcon.setOnClickListener(v -> showGoalDialog());

        mSexualOrientation0 = findViewById(R.id.into_sexuality_0);
        // The number passed is the same code stored under "infoSexuality" and tested in the
        // branches below. Keep the view suffix, the argument and the stored code equal. Changes go
        // through requestWarningChangeSexualOrientation rather than a plain click handler like the
        // other groups.
        mSexualOrientation0.setOnClickListener(v -> requestWarningChangeSexualOrientation(0));


        mSexualOrientation1 = findViewById(R.id.into_sexuality_1);
        mSexualOrientation1.setOnClickListener(v -> requestWarningChangeSexualOrientation(1));


        mSexualOrientation2 = findViewById(R.id.into_sexuality_2);
        mSexualOrientation2.setOnClickListener(v -> requestWarningChangeSexualOrientation(2));

        mSexualOrientation3 = findViewById(R.id.into_sexuality_3);
        mSexualOrientation3.setOnClickListener(v -> requestWarningChangeSexualOrientation(3));


        mSexualOrientation4 = findViewById(R.id.into_sexuality_4);
        mSexualOrientation4.setOnClickListener(v -> requestWarningChangeSexualOrientation(4));


        mSexualOrientation5 = findViewById(R.id.into_sexuality_5);
        mSexualOrientation5.setOnClickListener(v -> requestWarningChangeSexualOrientation(5));

        mSexualOrientation6 = findViewById(R.id.into_sexuality_6);
        mSexualOrientation6.setOnClickListener(v -> requestWarningChangeSexualOrientation(6));


        mSexualOrientation7 = findViewById(R.id.into_sexuality_7);
        mSexualOrientation7.setOnClickListener(v -> requestWarningChangeSexualOrientation(7));

        mSexualOrientation8 = findViewById(R.id.into_sexuality_8);
        mSexualOrientation8.setOnClickListener(v -> requestWarningChangeSexualOrientation(8));


        mSexualOrientation9 = findViewById(R.id.into_sexuality_9);
        mSexualOrientation9.setOnClickListener(v -> requestWarningChangeSexualOrientation(9));

        mSexualOrientationText = findViewById(R.id.into_sexuality_type_text);


        mGenderMale = findViewById(R.id.into_gender_male);
        // Each gender item has its own handler, unlike sexual orientation, which shares one method
        // with an index.
        mGenderMale.setOnClickListener(v -> onGenderMaleClicked());


        mGenderFemale = findViewById(R.id.into_gender_female);
        mGenderFemale.setOnClickListener(v -> onGenderFemaleClicked());


        mGenderTransMale = findViewById(R.id.into_gender_trans_male);
        mGenderTransMale.setOnClickListener(v -> onGenderTransMaleClicked());


        mGenderTransFemale = findViewById(R.id.into_gender_trans_female);
        mGenderTransFemale.setOnClickListener(v -> onGenderTransFemaleClicked());

        mGenderOther = findViewById(R.id.into_gender_other);
        mGenderOther.setOnClickListener(v -> onGenderOtherClicked());
        mGenderText = findViewById(R.id.into_gender_type_text);

        mBodySlim = findViewById(R.id.into_body_slim);
        mBodySlim.setOnClickListener(v -> onBodySlimClicked());


        mBodyAverage = findViewById(R.id.into_body_average);
        mBodyAverage.setOnClickListener(v -> onBodyAverageClicked());


        mBodyAthletic = findViewById(R.id.into_body_athletic);
        mBodyAthletic.setOnClickListener(v -> onBodyAthleticClicked());


        mBodyMuscular = findViewById(R.id.into_body_muscular);
        mBodyMuscular.setOnClickListener(v -> onBodyMuscularClicked());


        mBodyExtraPounds = findViewById(R.id.into_body_extra_pounds);
        mBodyExtraPounds.setOnClickListener(v -> onBodyExtraPoundsClicked());


        mBodyBigAndBold = findViewById(R.id.into_body_big_and_bold);
        mBodyBigAndBold.setOnClickListener(v -> onBodyBigAndBoldClicked());
        mBodyTypeText = findViewById(R.id.into_body_type_text);


        mRelationShip1 = findViewById(R.id.into_relationship_1);
        mRelationShip1.setOnClickListener(v -> onRelationShip1Clicked());

        mRelationShip2 = findViewById(R.id.into_relationship_2);
        mRelationShip2.setOnClickListener(v -> onRelationShip2Clicked());


        mRelationShip3 = findViewById(R.id.into_relationship_3);
        mRelationShip3.setOnClickListener(v -> onRelationShip3Clicked());


        mRelationShip4 = findViewById(R.id.into_relationship_4);
        mRelationShip4.setOnClickListener(v -> onRelationShip4Clicked());


        mRelationShip5 = findViewById(R.id.into_relationship_5);
        mRelationShip5.setOnClickListener(v -> onRelationShip5Clicked());
        mRelationShipText = findViewById(R.id.into_relationship_text);


        mWorkSelect = findViewById(R.id.into_work_select);
        mWorkSelect.setOnClickListener(v -> onWorkClicked());

        mBodyTypePercent = findViewById(R.id.into_body_type_percent);
        mRelationShipPercent = findViewById(R.id.into_relationship_percent);
        mWorkPercent = findViewById(R.id.into_work_percent);
        mHeightPercent = findViewById(R.id.into_height_percent);
        mBodyHeightValue = findViewById(R.id.into_body_height_value);
        // The height value text and the edit button call two different handlers. Treat them as
        // separate entry points when changing either one.
        mBodyHeightValue.setOnClickListener(v -> onBodyHeightValueClicked());
        ImageButton mEditHeightBtn = findViewById(R.id.into_edit_height);
        mEditHeightBtn.setOnClickListener(v -> onEditHeightClicked());

        // The bio defaults to "", so a user with no saved bio sees an empty field. The value is
        // also kept in mCurrentBio, separate from the view's text.
        mCurrentBio = Prefs.getString("userProfileBio", "");
        mBioDesc.setText(mCurrentBio);
        // The edit-height button's circular background uses a transparent colour and
        // fashion_white_85. The size goes through AndroidUtilities.dp(42).
        mEditHeightBtn.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(EditInfoActivity.this, R.color.transparent), ContextCompat.getColor(EditInfoActivity.this, R.color.fashion_white_85)));

        // Each profile value is read with 0 as its default, and the code below relies on 0 meaning
        // "unset" for most groups. The keys here must match the ones used where the values are
        // saved. A mismatched key silently reads as 0.
        mGender = Prefs.getInt("userGender", 0);
        mSexualOrientation = Prefs.getInt("infoSexuality", 0);
        mBodyType = Prefs.getInt("infoBodyType", 0);
        mRelationShip = Prefs.getInt("infoRelationship", 0);
        mBodyHeight = Prefs.getInt("infoBodyHeight", 0);

        // The personality code is mapped to icon and hashtag resources in the switch just below.
        mPersonality = Prefs.getInt("infoPersonality", 0);


        // The stored personality code does not match the resource suffix. Code 0 shows icon
        // standard_4 with hashtag_5. Codes 1 to 4 show icon standard_(code-1) with hashtag_code,
        // so 2 gives standard_1 and hashtag_2. Any other value leaves the icon and text from the
        // layout. Check this mapping before adding a code or renumbering the resources.
        switch (mPersonality) {
            case 0:
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_4);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_5));
                break;
            case 1:
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_0);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_1));
                break;
            case 2:
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_1);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_2));
                break;
            case 3:
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_2);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_3));
                break;
            case 4:
                mMaskIcon.setImageResource(R.drawable.into_ic_masked_standard_3);
                mMaskSelect.setText(getString(R.string.into_mask_hashtag_4));
                break;
        }

        // Goal codes 0 to 6 are handled. Code 0 shows the text only, with the icon hidden.
        mPlatformGoal = Prefs.getInt("platformGoal", 0);

        // Case 0 sets only the text because the icon is hidden just below. Cases 1 to 6 use the
        // same suffix for drawable and string, so a new goal needs into_ic_goal_N and
        // into_platform_goal_N.
        switch (mPlatformGoal) {
            case 0:
                mGoalSelect.setText(getString(R.string.into_platform_goal_0));
                break;
            case 1:
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_1);
                mGoalSelect.setText(getString(R.string.into_platform_goal_1));
                break;
            case 2:
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_2);
                mGoalSelect.setText(getString(R.string.into_platform_goal_2));
                break;
            case 3:
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_3);
                mGoalSelect.setText(getString(R.string.into_platform_goal_3));
                break;
            case 4:
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_4);
                mGoalSelect.setText(getString(R.string.into_platform_goal_4));
                break;
            case 5:
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_5);
                mGoalSelect.setText(getString(R.string.into_platform_goal_5));
                break;
            case 6:
                mGoalIcon.setImageResource(R.drawable.into_ic_goal_6);
                mGoalSelect.setText(getString(R.string.into_platform_goal_6));
                break;
        }
        // Visibility is decided here rather than in the switch. Code 0 and any code outside 0 to 6
        // never set an image. Only code 0 hides the icon; an unknown code keeps it visible with
        // whatever image the layout gives.
        mGoalIcon.setVisibility(mPlatformGoal == 0 ? View.GONE : View.VISIBLE);


        // The default here is null, not "". The check below uses TextUtils.isEmpty, which treats
        // null and "" the same, so either shows the coin prompt instead of a work title.
        mCurrentWork = Prefs.getString("infoWork", null);


        // A non-empty work value replaces the selector text. The coin prompt is only turned
        // visible in the else branch, so it stays at its layout visibility when work is filled in.
        if (!TextUtils.isEmpty(mCurrentWork)) {

            mWorkSelect.setText(mCurrentWork);
        } else {
            mWorkPercent.setVisibility(View.VISIBLE);
            mWorkPercent.setText(getString(R.string.into_complete_coins_5));

        }


        // For relationship, body type and height, 0 means "not chosen". It shows the coin prompt
        // and, in the blocks below, highlights no item. Keep 0 reserved if the codes are
        // renumbered, or a real choice would show as incomplete.
        if (mRelationShip == 0) {
            mRelationShipPercent.setVisibility(View.VISIBLE);
            mRelationShipPercent.setText(getString(R.string.into_complete_coins_5));


        }
        if (mBodyType == 0) {
            mBodyTypePercent.setVisibility(View.VISIBLE);
            // Same coin prompt as relationship; body type 0 means no body type chosen.
            mBodyTypePercent.setText(getString(R.string.into_complete_coins_5));


        }
        if (mBodyHeight == 0) {
            mHeightPercent.setVisibility(View.VISIBLE);
            // Same coin prompt for height; 0 means no height stored, and the value text below is
            // then left untouched.
            mHeightPercent.setText(getString(R.string.into_complete_coins_5));


        }

        // The array is loaded from resources on each call, and its length sets where index lookup
        // ends and raw formatting begins.
        String[] heights = getResources().getStringArray(R.array.height);

        // A positive height is first treated as an index into the height array. Index 0 is never
        // shown because 0 means "not set". For example, with a 60-entry array, 45 shows
        // heights[45] and 59 shows the last entry.
        if (mBodyHeight > 0 && mBodyHeight <= heights.length - 1) {
            mBodyHeightValue.setText(heights[mBodyHeight]);
        } else {
            // Values past the end of the array are taken as a raw number and formatted through
            // into_edit_info_measure_cm. With a 60-entry array, a stored 175 is formatted rather
            // than indexed. Negative values match neither branch, so the height text is left as
            // the layout has it.
            if (mBodyHeight > 0)
                mBodyHeightValue.setText(String.format(getString(R.string.into_edit_info_measure_cm), mBodyHeight));

        }


        // Unlike the other groups, sexual orientation code 0 is a real selection. It is
        // highlighted and gets its summary text, so a user who never chose still sees item 0
        // picked. Each branch paints exactly one of the ten items yellow with the check drawable
        // and the other nine in the normal colour. A value outside 0 to 9 paints none and leaves
        // the summary text as laid out.
        if (mSexualOrientation == 0) {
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


            // The selected item gets a leading and a trailing drawable with none on top or bottom.
            // Only the selected view has its drawables set here, so the others keep what the
            // layout gives them.
            mSexualOrientation0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 1) {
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


            mSexualOrientation1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 2) {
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

            mSexualOrientationText.setText(getString(R.string.into_settings_sexual_orientation_2));


            mSexualOrientation2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 3) {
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


            mSexualOrientation3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 4) {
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


            mSexualOrientation4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 5) {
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


            mSexualOrientation5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 6) {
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


            mSexualOrientation6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 7) {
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


            mSexualOrientation7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 8) {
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


            mSexualOrientation8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mSexualOrientation == 9) {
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


            mSexualOrientation9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        }


        // Gender codes handled are 1 to 4 and 6; there is no branch for 5. Any other value,
        // including the default 0, leaves all five items in their layout state with no check mark.
        // A new gender item needs a new branch, and the matching colour reset in every existing
        // branch.
        if (mGender == 1) {
            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mGenderText.setText(getString(R.string.into_register_gender_male));


            mGenderMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mGender == 2) {
            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mGenderText.setText(getString(R.string.into_register_gender_woman));


            mGenderFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mGender == 3) {
            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mGenderText.setText(getString(R.string.into_register_gender_trans_male));


            mGenderTransMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mGender == 4) {
            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mGenderText.setText(getString(R.string.into_register_gender_trans_female));


            mGenderTransFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mGender == 6) {
            mGenderOther.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mGenderMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransMale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mGenderTransFemale.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mGenderText.setText(getString(R.string.into_register_gender_other));


            mGenderOther.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        }


        // Relationship codes run 1 to 5 and match the view suffixes, so code 3 highlights
        // mRelationShip3. This group resolves colours through the application context, while the
        // other groups use the activity.
        if (mRelationShip == 1) {
            mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));


            mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));


            mRelationShipText.setText(getString(R.string.into_edit_info_relationship_1));


            mRelationShip1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mRelationShip == 2) {
            mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));


            mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));


            mRelationShipText.setText(getString(R.string.into_edit_info_relationship_2));


            mRelationShip2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mRelationShip == 3) {
            mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));


            mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));


            mRelationShipText.setText(getString(R.string.into_edit_info_relationship_3));


            mRelationShip3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mRelationShip == 4) {
            mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));


            mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));


            mRelationShipText.setText(getString(R.string.into_edit_info_relationship_4));


            mRelationShip4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mRelationShip == 5) {
            mRelationShip5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items_yellow));


            mRelationShip1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));

            mRelationShip4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.into_settings_category_general_items));


            mRelationShipText.setText(getString(R.string.into_edit_info_relationship_5));


            mRelationShip5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        }


        // Body type codes run 1 to 6 in the order slim, average, athletic, muscular, extra pounds,
        // big and bold. This is the order the views are bound above. Code 0 and any value above 6
        // leave every item unhighlighted.
        if (mBodyType == 1) {
            mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_slim));


            mBodySlim.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mBodyType == 2) {
            mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_average));


            mBodyAverage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mBodyType == 3) {
            mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_athletic));


            mBodyAthletic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mBodyType == 4) {
            mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_muscular));


            mBodyMuscular.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mBodyType == 5) {
            mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_a_few_extra_pounds));


            mBodyExtraPounds.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        } else if (mBodyType == 6) {
            mBodyBigAndBold.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items_yellow));


            mBodySlim.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAverage.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyAthletic.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyMuscular.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));

            mBodyExtraPounds.setTextColor(ContextCompat.getColor(this, R.color.into_settings_category_general_items));


            mBodyTypeText.setText(getString(R.string.into_edit_info_body_type_big_and_bold));


            mBodyBigAndBold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_about_us_pressed, 0, R.drawable.into_ic_settings_done_checked_small, 0);


        }

        // The back button gets the same circular background but with colorPrimary in place of
        // transparent. It is applied after the selection state, and nothing above depends on it.
        mBackBtn.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(EditInfoActivity.this, R.color.colorPrimary), ContextCompat.getColor(EditInfoActivity.this, R.color.fashion_white_85)));

        // Runs after every text and drawable change above. Once the content is filled, the screen
        // opens at the top rather than wherever focus or changed content put it.
        mRootScroll.fullScroll(ScrollView.FOCUS_UP);

    }


}
