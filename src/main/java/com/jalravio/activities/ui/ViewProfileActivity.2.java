package com.jalravio.activities.ui;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.expansionpanel.ExpansionHeader;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.haipq.android.flagkit.FlagImageView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.objects.NSFWObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.likebutton.LikeButton;
import com.jalravio.utils.views.viewpager.CirclePageIndicatorProfile;
import com.jalravio.utils.views.viewpager.FadeOutTransformation;
import java.util.ArrayList;
import java.util.List;

public class ViewProfileActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate,
        ReportDialog.OnCompleteListener,PowersDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener, CardsMatchDialog.OnCompleteListener{

    //Tag
    public static final String TAG = ViewProfileActivity.class.getSimpleName();

    private TextView mLikeBadge;
    private ImageView mInfoVibe;
    private ImageView mFavorite;
    private ImageView mStatusIcon;
    private TextView mStatusText;
    private TextView mUsername;
    private ImageView mVerified;
    private TextView mNewChatMessages;
    private DiscoverObject mDiscoverObject;
    private LikeButton mSuperLike;
    private FlagImageView mFlagView;
    private LinearLayout mCountryHolder;
    private ViewPager mPager;
    private CirclePageIndicatorProfile mIndicator;
    private ProfilePager mProfilePager;
    private TextView mInfoText;
    private TextView mMaskedVibeTitle;
    private TextView mMaskedVibeValue;
    private TextView mPlatformGoalTitle;
    private TextView mPlatformGoalValue;
    private TextView mBodyTypeTitle;
    private TextView mBodyTypeValue;
    private TextView mRelationShipTitle;
    private TextView mRelationShipValue;
    private TextView mSexualOrientationTitle;
    private TextView mSexualOrientationValue;
    private TextView mBodyHeightTitle;
    private TextView mBodyHeightValue;
    private TextView mWorkTitle;
    private TextView mWorkValue;
    private ConstraintLayout mExpandHeader;
    private ConstraintLayout mProfileExpandHolder;
    private AppCompatImageView mHeaderIndicator;
    private ExpansionLayout mProfileExpand;
    private ExpansionHeader mExpansionHeader;
    private View mChatBtn;
    private View mDareBtn;
    private TextView mChatText;
    private TextView mDareText;
    private View mStrike;

    private final ArrayList mProfileObjectsNSFW = new ArrayList();
    private final ArrayList mProfileObjects = new ArrayList();

    /**
     * Shared by every instance and never reset here, so each photo gets a fresh, falling id across
     * all openings. The post-decrement hands out the current value first: on a first open with two
     * extras the ids are 0, -1 and -2, and the next open starts at -3.
     */
    public static int lastImageId;

    private void initExtraData(boolean needRefresh) {

        // Profile type 0 selects the plain dare label, and any other type the paid one.
        mDareText.setText(getString(Prefs.getInt("userProfileType", 0) == 0 ? R.string.into_btn_start_dare : R.string.into_btn_start_dare_paid));
        updateButtonText();

        // 1 means online and 2 recently active, while every other value, including unknown ones,
        // falls back to the offline badge.
        if (mDiscoverObject.getOnline() == 1) {
            mStatusIcon.setVisibility(View.VISIBLE);
            mStatusIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_status_online_2));
        } else if (mDiscoverObject.getOnline() == 2) {
            mStatusIcon.setVisibility(View.VISIBLE);
            mStatusIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_status_recently_2));
        } else {
            mStatusIcon.setVisibility(View.VISIBLE);
            mStatusIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_status_offline_2));
        }
        mStatusText.setVisibility(View.VISIBLE);
        // The time-ago text uses the offline string whatever the online state is.
        mStatusText.setText(getString(R.string.into_status_offline, AndroidUtilities.getProfileTimeAgo(mDiscoverObject.getTimeLastActive())));

        // Both lists are emptied before rebuilding so a refresh does not append duplicates. They
        // must stay the same length and order, one NSFW entry per photo entry.
        if (mProfileObjectsNSFW.size() > 0) {
            mProfileObjectsNSFW.clear();
        }

        if (mProfileObjects.size() > 0) {
            mProfileObjects.clear();
        }

        // Add to the profile picture array
        mProfileObjectsNSFW.add(new NSFWObject(mDiscoverObject.getProfilePicture(), mDiscoverObject.getProfilePictureNSFW(), mDiscoverObject.getProfilePictureIsNSFW()));
        // The main picture is always added, even when empty, so both lists hold at least one
        // entry. Extras are added only when their URL is non-empty, in order 1, 2, 3.
        mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, mDiscoverObject.getProfilePicture(), 0, false));

        String image1 = mDiscoverObject.getUserProfilePictureExtra1();
        String image2 = mDiscoverObject.getUserProfilePictureExtra2();
        String image3 = mDiscoverObject.getUserProfilePictureExtra3();

        if (!TextUtils.isEmpty(image1)) {
            mProfileObjectsNSFW.add(new NSFWObject(image1, mDiscoverObject.getUserProfilePictureExtra1NSFW(), mDiscoverObject.getUserProfilePictureExtra1IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, image1, 0, false));
        }

        if (!TextUtils.isEmpty(image2)) {
            mProfileObjectsNSFW.add(new NSFWObject(image2, mDiscoverObject.getUserProfilePictureExtra2NSFW(), mDiscoverObject.getUserProfilePictureExtra2IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, image2, 0, false));
        }

        if (!TextUtils.isEmpty(image3)) {
            mProfileObjectsNSFW.add(new NSFWObject(image3, mDiscoverObject.getUserProfilePictureExtra3NSFW(), mDiscoverObject.getUserProfilePictureExtra3IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, image3, 0, false));
        }

        // The panel starts disabled and is enabled only once a detail is found. The
        // blocked/deleted check further down disables it again, so it must stay after that point
        // to win.
        mProfileExpand.setEnabled(false);

        // On first setup the adapter is created and attached. A refresh only notifies the existing
        // adapter about the rebuilt lists.
        if (!needRefresh) {
            mProfilePager = new ProfilePager();
            mPager.setAdapter(mProfilePager);
            mPager.setPageMargin(0);
            mPager.setOffscreenPageLimit(3);
            mPager.setPageTransformer(false, new FadeOutTransformation());
            mIndicator.setViewPager(mPager);
        } else {
            if (mProfilePager != null) {
                mProfilePager.notifyDataSetChanged();
            }
        }
        mIndicator.setStrokeWidth(0);

        // This only hides the indicator. No line in this method sets it back to VISIBLE.
        if (mProfileObjectsNSFW.size() <= 1) {
            mIndicator.setVisibility(View.GONE);
        }

        String countryCode = mDiscoverObject.getCountry();

        if (!TextUtils.isEmpty(countryCode)) {
            if (mDiscoverObject.getShowCountry() == 1) {
                mFlagView.setCountryCode(countryCode);
                mFlagView.setVisibility(View.VISIBLE);
                mCountryHolder.setVisibility(View.VISIBLE);
                // A country code the flag view does not recognise leaves no drawable, so the row
                // is hidden again. An empty code leaves both views as they were.
                if(mFlagView.getDrawable() == null) {
                    mCountryHolder.setVisibility(View.GONE);
                    mFlagView.setVisibility(View.GONE);
                }
            } else {
                mCountryHolder.setVisibility(View.GONE);
                mFlagView.setVisibility(View.GONE);
            }

        }

        if (Prefs.getInt("userFreeLikeCounter", 0) > 0) {
            mLikeBadge.setVisibility(View.VISIBLE);
            mLikeBadge.setText(String.valueOf(Prefs.getInt("userFreeLikeCounter", 0)));
        } else {
            mLikeBadge.setVisibility(View.GONE);
        }

        // True once there is at least one detail to show in the expandable panel
        boolean showNothing = false;

        final int age = mDiscoverObject.getAge();
        final int showAge = mDiscoverObject.getShowAge();
        final int preferenceOrientation = mDiscoverObject.getSexuality(); // Sexuality
        final int personality = mDiscoverObject.getPersonality(); // Personality
        final int gender = mDiscoverObject.getGender(); // Gender
        final int relationship = mDiscoverObject.getRelationShip(); // Relationship status
        final int bodyType = mDiscoverObject.getBodyType(); // Body type
        final int bodyHeight = mDiscoverObject.getHeight(); // Body height
        final int platformGoal = mDiscoverObject.getPlatformGoal(); // Platform goal

        // Set data if the user has an active subscription
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            mInfoVibe.setVisibility(View.VISIBLE);

            // Personality 0 hides the row. Values other than 1 to 4 fall to the last branch and
            // use the fifth hashtag and icon.
            mMaskedVibeTitle.setVisibility(personality == 0 ? View.GONE : View.VISIBLE);
            mMaskedVibeValue.setVisibility(personality == 0 ? View.GONE : View.VISIBLE);

            if (personality == 1) {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_1));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_1_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_1_small);
            } else if (personality == 2) {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_2));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_2_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_2_small);
            } else if (personality == 3) {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_3));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_3_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_3_small);
            } else if (personality == 4) {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_4));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_4_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_4_small);
            } else {
                mMaskedVibeValue.setText(getString(R.string.into_mask_hashtag_5));
                mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_5_small, 0);
                mInfoVibe.setImageResource(R.drawable.into_ic_vibe_5_small);
            }

            // The vibe icon gets its margin only when an age is present and allowed to show.
            if (age != 0 && showAge != 0) {
                setMarginVibe(mInfoVibe);
            }
        }

        // Platform goal
        mPlatformGoalTitle.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);
        mPlatformGoalValue.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);

        if (platformGoal > 0 && platformGoal < 6) {
            showNothing = true;
        }

        if (platformGoal == 1) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_1));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_1_small, 0);
        } else if (platformGoal == 2) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_2));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_2_small, 0);
        } else if (platformGoal == 3) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_3));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_3_small, 0);
        } else if (platformGoal == 4) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_4));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_4_small, 0);
        } else if (platformGoal == 5) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_5));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_5_small, 0);
        }

        // Body type
        String bodyTypeText = null;
        // Only types 1 to 6 have text. Any other value leaves the row's visibility untouched.
        if (bodyType == 1) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_slim);
        } else if (bodyType == 2) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_average);
        } else if (bodyType == 3) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_athletic);
        } else if (bodyType == 4) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_muscular);
        } else if (bodyType == 5) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_a_few_extra_pounds);
        } else if (bodyType == 6) {
            bodyTypeText = getString(R.string.into_edit_info_body_type_big_and_bold);
        }

        if (!TextUtils.isEmpty(bodyTypeText)) {
            showNothing = true;
            mBodyTypeTitle.setVisibility(View.VISIBLE);
            mBodyTypeValue.setVisibility(View.VISIBLE);
            mBodyTypeValue.setText(bodyTypeText);
        }

        // Relationship status
        String relationshipText = null;
        // Only statuses 1 to 5 have text. Any other value leaves the row's visibility untouched.
        if (relationship == 1) {
            relationshipText = getString(R.string.into_edit_info_relationship_1);
        } else if (relationship == 2) {
            relationshipText = getString(R.string.into_edit_info_relationship_2);
        } else if (relationship == 3) {
            relationshipText = getString(R.string.into_edit_info_relationship_3);
        } else if (relationship == 4) {
            relationshipText = getString(R.string.into_edit_info_relationship_4);
        } else if (relationship == 5) {
            relationshipText = getString(R.string.into_edit_info_relationship_5);
        }

        if (!TextUtils.isEmpty(relationshipText)) {
            showNothing = true;
            mRelationShipTitle.setVisibility(View.VISIBLE);
            mRelationShipValue.setVisibility(View.VISIBLE);
            mRelationShipValue.setText(relationshipText);
        }

        // Sexual orientation
        String preferenceName = null;
        // Unlike the other fields, value 0 has its own text here. Any orientation from 0 to 9
        // therefore counts as a detail and makes the panel expandable.
        if (preferenceOrientation == 0) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_0);
        } else if (preferenceOrientation == 1) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_1);
        } else if (preferenceOrientation == 2) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_2);
        } else if (preferenceOrientation == 3) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_3);
        } else if (preferenceOrientation == 4) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_4);
        } else if (preferenceOrientation == 5) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_5);
        } else if (preferenceOrientation == 6) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_6);
        } else if (preferenceOrientation == 7) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_7);
        } else if (preferenceOrientation == 8) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_8);
        } else if (preferenceOrientation == 9) {
            preferenceName = getString(R.string.into_settings_sexual_orientation_9);
        }

        if (!TextUtils.isEmpty(preferenceName)) {
            showNothing = true;
            mSexualOrientationTitle.setVisibility(View.VISIBLE);
            mSexualOrientationValue.setVisibility(View.VISIBLE);
            mSexualOrientationValue.setText(preferenceName);
        }

        // Body height
        if (bodyHeight > 0) {
            showNothing = true;
            mBodyHeightTitle.setVisibility(View.VISIBLE);
            mBodyHeightValue.setVisibility(View.VISIBLE);

            String[] mHeightArray = getResources().getStringArray(R.array.height);

            // Heights that fit the array are used as an index into R.array.height, while larger
            // values are formatted as centimetres. For an array of 100 entries, 99 shows entry 99
            // and 100 goes through into_edit_info_measure_cm.
            if (bodyHeight <= mHeightArray.length - 1) {
                mBodyHeightValue.setText(mHeightArray[bodyHeight]);
            } else {
                mBodyHeightValue.setText(String.format(getString(R.string.into_edit_info_measure_cm), bodyHeight));
            }
        }

        // Work
        final String workText = mDiscoverObject.getWork();

        if (!TextUtils.isEmpty(workText)) {
            showNothing = true;
            mWorkTitle.setVisibility(View.VISIBLE);
            mWorkValue.setVisibility(View.VISIBLE);
            mWorkValue.setText(workText);
        }

        if (showNothing) {
            mHeaderIndicator.setVisibility(View.VISIBLE);
            mProfileExpand.setEnabled(true);
        }

        // Set gender profile text
        mIndicator.setFillColor(ContextCompat.getColor(this, gender == 2 || gender == 4 ? R.color.into_destroy_info_gender_w : R.color.into_destroy_info_gender_m));
        mIndicator.setPageColor(ContextCompat.getColor(this, R.color.fashion_white_50));

        // Genders 1 to 4 map to their own strings, and anything else shows the "other" text.
        String genderText = getString(gender == 1 ? R.string.into_gender_male : gender == 2 ? R.string.into_gender_female : gender == 3 ? R.string.into_gender_trans_male : gender == 4 ? R.string.into_gender_trans_female : R.string.into_gender_other);
        mInfoText.setText(getSubTitle(gender, genderText, age, showAge));

        String username = mDiscoverObject.getUsername();

        if (!TextUtils.isEmpty(username)) {
            // Upper-cases only the first character. A one-letter name works because substring(1)
            // is then empty, and an empty or null name is passed through unchanged.
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
        }

        mUsername.setText(username);


        if (mDiscoverObject.getVerified() == 1) {
            mVerified.setVisibility(View.VISIBLE);
            mVerified.setImageResource(R.drawable.into_ic_verified);
        }

        mSuperLike.setVisibility(View.VISIBLE);

        // Should the "Hook" chat and "Send Dare" buttons be disabled?
        boolean isChatButtonDisabled = false;
        boolean isDareButtonDisabled = false;

        // Check your own chat preferences against this user
        String name = username;
        int preferenceReceiveChats = Prefs.getInt("preferenceReceiveChats", 3);

        // Your own setting comes first and defaults to 3 when unset. Values 1 or anything outside
        // 0 to 4 leave the chat button enabled by this pass.
        if (preferenceReceiveChats == 0) {
            // No
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
            isChatButtonDisabled = true;
        } else if (preferenceReceiveChats == 2) {
            // Only from friends
            if (!helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);
                isChatButtonDisabled = true;
            }
        } else if (preferenceReceiveChats == 3) {
            if (!checkOnlyPreferredGenderYourSide(name, mDiscoverObject.getGender(), false, 1)) {
                isChatButtonDisabled = true;
            }
        } else if (preferenceReceiveChats == 4) {
            if (!checkOnlyPreferredFilterYourSide(name, mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), false, 1)) {
                isChatButtonDisabled = true;
            }
        }

        Log.d(TAG, "isChatButtonDisabled part 1 = " + isChatButtonDisabled);

        // Chat
        if (mDiscoverObject.getReceiveChats() == 0) {
            // No
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
            isChatButtonDisabled = true;
        } else if (mDiscoverObject.getReceiveChats() == 2) {
            // Only from friends
            if (!helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);
                isChatButtonDisabled = true;
            }
        } else if (mDiscoverObject.getReceiveChats() == 3) {
            // Unlike the "0" and "2" branches, these two assign the result instead of only setting
            // it to true. A chat disabled by your own preference in the first pass can be enabled
            // again here. They also change no alpha.
            isChatButtonDisabled = !checkOnlyPreferredGender(name, mDiscoverObject.getShowGenders(), false, 1);
        } else if (mDiscoverObject.getReceiveChats() == 4) {
            isChatButtonDisabled = !checkOnlyPreferredFilter(name, mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), false, 1);
        }

        Log.d(TAG, "isChatButtonDisabled part 2 = " + isChatButtonDisabled);

        // The daily chat limit is checked only when no preference has already disabled chatting.
        if (!isChatButtonDisabled) {
            checkDailyChatsLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyChatsLimit(), mDiscoverObject.getDailyChats(), false);
        }

        int preferenceReceiveDares = Prefs.getInt("preferenceReceiveDares", 3);

        // Same two-pass scheme as chats, defaulting to 3 when unset.
        if (preferenceReceiveDares == 0) {
            // No
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
            isDareButtonDisabled = true;
        } else if (preferenceReceiveDares == 2) {
            // Only from friends
            if (!helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
                mDareBtn.setAlpha(0.6f);
                mDareText.setAlpha(0.6f);
                isDareButtonDisabled = true;
            }
        } else if (preferenceReceiveDares == 3) {
            if (!checkOnlyPreferredGenderYourSide(name, mDiscoverObject.getGender(), false, 2)) {
                isDareButtonDisabled = true;
            }
        } else if (preferenceReceiveDares == 4) {
            if (!checkOnlyPreferredFilterYourSide(name, mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), false, 2)) {
                isDareButtonDisabled = true;
            }
        }

        // Dares
        if (mDiscoverObject.getReceiveDares() == 0) {
            // No
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
            isDareButtonDisabled = true;
        } else if (mDiscoverObject.getReceiveDares() == 2) {
            // Only from friends
            if (!helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
                mDareBtn.setAlpha(0.6f);
                mDareText.setAlpha(0.6f);
                isDareButtonDisabled = true;
            }
        } else if (mDiscoverObject.getReceiveDares() == 3) {
            // As with chats, this assignment replaces whatever the first dare pass decided rather
            // than adding to it.
            isDareButtonDisabled = !checkOnlyPreferredGender(name, mDiscoverObject.getShowGenders(), false, 2);
        } else if (mDiscoverObject.getReceiveDares() == 4) {
            isDareButtonDisabled = !checkOnlyPreferredFilter(name, mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), false, 2);
        }

        // The daily dare limit is checked only when no preference has already disabled dares.
        if (!isDareButtonDisabled) {
            checkDailyTordLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(), false);
        }

        // Has the user been blocked?
        if (helper.isUserBlocked(mDiscoverObject.getAccountId()) || helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())) {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
            mSuperLike.setAlpha(0.6f);
            mStrike.setVisibility(View.VISIBLE);
            mProfileExpand.setEnabled(false);
        }

        // Is this user favorited by you?
        if (helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {
            mFavorite.setVisibility(View.VISIBLE);
        } else {
            mFavorite.setVisibility(View.GONE);
        }

        // On a refresh the method stops here. This keeps the header click, the expansion listeners
        // and the unread badge from being set up a second time on the same views.
        if (needRefresh) {
            return;
        }

        // Copied into a final local so the click lambda can read it.
        final boolean hasDetails = showNothing;

        mExpandHeader.setOnClickListener(view -> {

            // For profile type 0, a viewer without a stored user key gets the register dialog. A
            // registered viewer must pass isProfileFilled before details can open.
            if (mDiscoverObject.getProfileType() == 0) {
                if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                    showRegisterDialog();
                    return;
                } else if (hasDetails) {
                    if (!isProfileFilled()) {
                        return;
                    }
                }
            }

            if (!hasDetails) {
                return;
            }

            // The expansion is toggled by hand below, so the library header is made non-clickable
            // to avoid a second toggle from its own click handling.
            mExpansionHeader.setToggleOnClick(true);
            mExpansionHeader.setClickable(false);
            mExpansionHeader.setFocusable(false);

            if (mProfileExpand.isExpanded()) {
                mProfileExpand.collapse(true);
            } else {
                mProfileExpand.expand(true);
            }

        });

        // The indicator listener handles only the expanded state, stretching the header to full
        // width. The collapse styling is done in the listener below.
        mProfileExpand.addIndicatorListener((expansionLayout, expanded) -> {
            if (expanded) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mExpansionHeader.setLayoutParams(params);
                mExpandHeader.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_expand));
                mProfileExpandHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_expand_content));
                mExpansionHeader.requestLayout();
                mExpansionHeader.invalidate();
            }
        });

        // On collapse the header shrinks back to wrap content and is centred, with the collapsed
        // background on both views.
        mProfileExpand.addListener((expansionLayout, expanded) -> {
            if (!expanded) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                mExpansionHeader.setLayoutParams(params);
                mExpandHeader.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_collapsed));
                mProfileExpandHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_collapsed));
                mExpansionHeader.requestLayout();
                mExpansionHeader.invalidate();
            }
        });

        // Get the number of new messages after opening chat
        final ChatObject chatObject = helper.getChatObject(mDiscoverObject.getAccountId());

        if (chatObject != null) {
            List pushObjects = helper.getPushObjects(chatObject.getAccountId());

            if (pushObjects.size() > 0) {
                int unreadMessages = pushObjects.size();

                // The count is capped at 9, and exactly 9 also gets a "+". Three pending pushes
                // show "3", while nine or twelve both show "9+".
                if (unreadMessages > 9) {
                    unreadMessages = 9;
                }

                // The badge view may be absent, so the count is only shown when it exists.
                if (mNewChatMessages != null) {
                    mNewChatMessages.setText(String.valueOf(unreadMessages == 9 ? unreadMessages + "+" : unreadMessages));
                    mNewChatMessages.setVisibility(View.VISIBLE);
                }
            }
        }

    }

}
