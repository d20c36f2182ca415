package com.jalravio.activities.ui;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.kennyc.view.MultiStateView;
import java.util.ArrayList;
import java.util.List;

public class ForwardingLinkProfileSiteActivity extends BaseSupportActivity implements NotificationCenter.NotificationCenterDelegate, ReportDialog.OnCompleteListener, PowersDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener, CardsMatchDialog.OnCompleteListener {

    public static final String TAG = ViewProfileActivity.class.getSimpleName();

    private ViewPager mPager;

    public static int lastImageId = -1;

    private final ArrayList<NSFWObject> mProfileObjectsNSFW = new ArrayList<>();
    private final ArrayList<MediaController.PhotoEntry> mProfileObjects = new ArrayList<>();

    // ====== CUSTOM ======

    private ProfilePager mProfilePager;

    private CirclePageIndicatorProfile mIndicator;

    private ImageView mFavorite;
    private MultiStateView mMultiState;
    private ImageView mStatusIcon;
    private TextView mStatusText;
    private FlagImageView mFlagView;
    private TextView mUsername;
    private ImageView mVerified;
    private LinearLayout mCountryHolder;

    private View mChatBtn;
    private TextView mNewChatMessages;
    private TextView mChatText;
    private View mDareBtn;
    private TextView mDareText;
    private LikeButton mSuperLike;
    private View mStrike;
    private TextView mInfoText;

    // Hidden content
    private AppCompatImageView mHeaderIndicator;
    private ConstraintLayout mProfileExpandHolder;
    private ConstraintLayout mExpandHeader;
    private ExpansionHeader mExpansionHeader;
    private ExpansionLayout mProfileExpand;
    private TextView mPlatformGoalTitle;
    private TextView mPlatformGoalValue;
    private TextView mBodyTypeTitle;
    private TextView mBodyTypeValue;
    private TextView mRelationShipTitle;
    private TextView mRelationShipValue;
    private TextView mSexualOrientationTitle;
    private TextView mSexualOrientationValue;
    private TextView mWorkTitle;
    private TextView mWorkValue;
    private TextView mBodyHeightTitle;
    private TextView mBodyHeightValue;

    // ====== END CUSTOM ======

    private DiscoverObject mDiscoverObject;

    /**
     * Fills the whole profile screen from mDiscoverObject: photos, status, country, the expandable
     * details, the chat and dare button states, and the unread badge. mDiscoverObject must be set
     * and all views bound before this runs.
     */
    private void initExtraData() {
        Log.d(TAG, "called");

        AndroidUtilities.setStatusBarGradiant(this);

        mMultiState.setViewState(MultiStateView.ViewState.CONTENT);

        // A stored profile type of 0, or no value at all, shows the free dare label. Any other
        // value shows the paid one.
        mDareText.setText(getString(Prefs.getInt("userProfileType", 0) == 0 ? R.string.into_btn_start_dare : R.string.into_btn_start_dare_paid));

        // Update texts
        updateButtonText();

        // 1 is online, 2 is recently active, and every other value falls through to offline. The
        // icon is made visible in all three cases.
        int status = mDiscoverObject.getOnline();
        if (status == 1) {
            mStatusIcon.setVisibility(View.VISIBLE);
            mStatusIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_status_online_2));
        }
        else if (status == 2) {
            mStatusIcon.setVisibility(View.VISIBLE);
            mStatusIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_status_recently_2));
        }
        else {
            mStatusIcon.setVisibility(View.VISIBLE);
            mStatusIcon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_status_offline_2));
        }

        mStatusText.setVisibility(View.VISIBLE);
        // The last-active text is always filled using the offline string, whatever the status.
        mStatusText.setText(getString(R.string.into_status_offline, AndroidUtilities.getProfileTimeAgo(mDiscoverObject.getTimeLastActive())));

        // The NSFW list and the photo list are rebuilt together so that index i in one always
        // describes the same picture as index i in the other. Entry 0 is always the main profile
        // picture and extras follow in order 1, 2, 3, each only if its URL is non-empty.
        if (mProfileObjectsNSFW.size() > 0) {
            mProfileObjectsNSFW.clear();
        }
        if (mProfileObjects.size() > 0) {
            mProfileObjects.clear();
        }
        mProfileObjectsNSFW.add(new NSFWObject(mDiscoverObject.getProfilePicture(), mDiscoverObject.getProfilePictureNSFW(), mDiscoverObject.getProfilePictureIsNSFW()));
        // Each photo gets its own id from the static counter, which only counts down and is shared
        // by every instance of this activity. A profile picture plus two extras on the first call
        // uses -1, -2 and -3, and the next call carries on from -4.
        mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, mDiscoverObject.getProfilePicture(), 0, false));

        // Extra photos!
        String extra1 = mDiscoverObject.getUserProfilePictureExtra1();
        String extra2 = mDiscoverObject.getUserProfilePictureExtra2();
        String extra3 = mDiscoverObject.getUserProfilePictureExtra3();
        if (!TextUtils.isEmpty(extra1)) {
            mProfileObjectsNSFW.add(new NSFWObject(extra1, mDiscoverObject.getUserProfilePictureExtra1NSFW(), mDiscoverObject.getUserProfilePictureExtra1IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, extra1, 0, false)); // extra photos
        }
        if (!TextUtils.isEmpty(extra2)) {
            mProfileObjectsNSFW.add(new NSFWObject(extra2, mDiscoverObject.getUserProfilePictureExtra2NSFW(), mDiscoverObject.getUserProfilePictureExtra2IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, extra2, 0, false)); // extra photos
        }
        if (!TextUtils.isEmpty(extra3)) {
            mProfileObjectsNSFW.add(new NSFWObject(extra3, mDiscoverObject.getUserProfilePictureExtra3NSFW(), mDiscoverObject.getUserProfilePictureExtra3IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, extra3, 0, false)); // extra photos
        }

        // Expansion stays off until a field with data is found. It is switched back on near the
        // end only when hasSomeData is true.
        mProfileExpand.setEnabled(false);

        mProfilePager = new ProfilePager();
        mPager.setAdapter(mProfilePager);
        mPager.setPageMargin(0);
        // There are at most four pages (main picture plus three extras), so a limit of 3 on each
        // side keeps every photo page alive once the pager has settled.
        mPager.setOffscreenPageLimit(3);
        mPager.setPageTransformer(false, new FadeOutTransformation());
        mIndicator.setViewPager(mPager);
        mIndicator.setStrokeWidth(0f);

        // A single photo needs no page dots, so the indicator is hidden when only the profile
        // picture is present.
        if (mProfileObjectsNSFW.size() <= 1) {
            mIndicator.setVisibility(View.GONE);
        }

        final String country = mDiscoverObject.getCountry();
        // With no country the flag views keep their layout state. With a country they are shown
        // only when the profile allows it and a flag drawable was actually produced for that code.
        if (!TextUtils.isEmpty(country)) {
            boolean showCountry = mDiscoverObject.getShowCountry() == 1;
            if (showCountry) {
                mFlagView.setCountryCode(country);
                mFlagView.setVisibility(View.VISIBLE);
                mCountryHolder.setVisibility(View.VISIBLE);

                // If flag wasn't added, hide total view
                if (mFlagView.getDrawable() == null) {
                    mCountryHolder.setVisibility(View.GONE);
                    mFlagView.setVisibility(View.GONE);
                }
            }
            else {
                mCountryHolder.setVisibility(View.GONE);
                mFlagView.setVisibility(View.GONE);
            }
        }

        int userAge = mDiscoverObject.getAge();
        int showAge = mDiscoverObject.getShowAge();

        int sexualOrientation = mDiscoverObject.getSexuality();
        int userGender = mDiscoverObject.getGender();

        int relationShip = mDiscoverObject.getRelationShip();
        int bodyType = mDiscoverObject.getBodyType();
        int bodyHeight = mDiscoverObject.getHeight();

        int platformGoal = mDiscoverObject.getPlatformGoal();
        Log.d(TAG, "platformGoal == " + platformGoal);
        mPlatformGoalTitle.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);
        mPlatformGoalValue.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);

        // Only goals 1 to 5 count as data. 0 and 6 hide the goal row above, and the later fields
        // can still switch this flag on.
        boolean hasSomeData = platformGoal > 0 && platformGoal < 6;

        if (platformGoal == 1) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_1));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_1_small, 0);
        }
        else if (platformGoal == 2) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_2));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_2_small, 0);
        }
        else if (platformGoal == 3) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_3));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_3_small, 0);
        }
        else if (platformGoal == 4) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_4));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_4_small, 0);
        }
        else if (platformGoal == 5) {
            mPlatformGoalValue.setText(getString(R.string.into_platform_goal_5));
            mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_5_small, 0);
        }

        // Body Type
        String bodyTypeString = null;
        // Map between bodyType (1 - X) and bodyTypeString
        if (bodyType == 1) {
            bodyTypeString = getString(R.string.into_edit_info_body_type_slim);
        }
        else if (bodyType == 2) {
            bodyTypeString = getString(R.string.into_edit_info_body_type_average);
        }
        else if (bodyType == 3) {
            bodyTypeString = getString(R.string.into_edit_info_body_type_athletic);
        }
        else if (bodyType == 4) {
            bodyTypeString = getString(R.string.into_edit_info_body_type_muscular);
        }
        else if (bodyType == 5) {
            bodyTypeString = getString(R.string.into_edit_info_body_type_a_few_extra_pounds);
        }
        else if (bodyType == 6) {
            bodyTypeString = getString(R.string.into_edit_info_body_type_big_and_bold);
        }

        // Overwrite text
        if (!TextUtils.isEmpty(bodyTypeString)) {
            hasSomeData = true;

            mBodyTypeTitle.setVisibility(View.VISIBLE);
            mBodyTypeValue.setVisibility(View.VISIBLE);

            mBodyTypeValue.setText(bodyTypeString);
        }

        // RelationShips
        String relationShipString = null;
        // Map between relationShip (1 - X) and relationShipString
        if (relationShip == 1) {
            relationShipString = getString(R.string.into_edit_info_relationship_1);
        }
        else if (relationShip == 2) {
            relationShipString = getString(R.string.into_edit_info_relationship_2);
        }
        else if (relationShip == 3) {
            relationShipString = getString(R.string.into_edit_info_relationship_3);
        }
        else if (relationShip == 4) {
            relationShipString = getString(R.string.into_edit_info_relationship_4);
        }
        else if (relationShip == 5) {
            relationShipString = getString(R.string.into_edit_info_relationship_5);
        }


        // Overwrite text
        if (!TextUtils.isEmpty(relationShipString)) {
            hasSomeData = true;

            mRelationShipTitle.setVisibility(View.VISIBLE);
            mRelationShipValue.setVisibility(View.VISIBLE);

            mRelationShipValue.setText(relationShipString);
        }

        // Sexuality (Sexual Orientation)
        String sexualityString = null;
        // Unlike body type and relationship, value 0 also maps to a label here, so any orientation
        // from 0 to 9 marks the profile as having data and enables the expandable section.
        if (sexualOrientation == 0) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_0);
        }
        else if (sexualOrientation == 1) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_1);
        }
        else if (sexualOrientation == 2) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_2);
        }
        else if (sexualOrientation == 3) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_3);
        }
        else if (sexualOrientation == 4) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_4);
        }
        else if (sexualOrientation == 5) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_5);
        }
        else if (sexualOrientation == 6) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_6);
        }
        else if (sexualOrientation == 7) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_7);
        }
        else if (sexualOrientation == 8) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_8);
        }
        else if (sexualOrientation == 9) {
            sexualityString = getString(R.string.into_settings_sexual_orientation_9);
        }

        // Overwrite text
        if (!TextUtils.isEmpty(sexualityString)) {
            hasSomeData = true;

            mSexualOrientationTitle.setVisibility(View.VISIBLE);
            mSexualOrientationValue.setVisibility(View.VISIBLE);

            mSexualOrientationValue.setText(sexualityString);
        }

        if (bodyHeight > 0) {
            hasSomeData = true;

            mBodyHeightTitle.setVisibility(View.VISIBLE);
            mBodyHeightValue.setVisibility(View.VISIBLE);

            String[] height = getResources().getStringArray(R.array.height);

            // Heights outside the predefined list are shown in cm
            if (bodyHeight <= height.length - 1) {
                mBodyHeightValue.setText(height[bodyHeight]);
            } else {
                mBodyHeightValue.setText(String.format(getString(R.string.into_edit_info_measure_cm), bodyHeight));
            }
        }

        String work = mDiscoverObject.getWork();
        if (!TextUtils.isEmpty(work)) {
            hasSomeData = true;

            mWorkTitle.setVisibility(View.VISIBLE);
            mWorkValue.setVisibility(View.VISIBLE);

            mWorkValue.setText(work);
        }

        if (hasSomeData) {
            mHeaderIndicator.setVisibility(View.VISIBLE);
            mProfileExpand.setEnabled(true);
        }

        // Change indicator color based on gender
        mIndicator.setFillColor(ContextCompat.getColor(this, userGender == 2 || userGender == 4 ? R.color.into_destroy_info_gender_w : R.color.into_destroy_info_gender_m));
        mIndicator.setPageColor(ContextCompat.getColor(this, R.color.fashion_white_50));

        // Set gender name
        String genderString;
        if (userGender == 1 ) {
            genderString = getString(R.string.into_gender_male);
        }
        else if (userGender == 2) {
            genderString = getString(R.string.into_gender_female);
        }
        else if (userGender == 3) {
            genderString = getString(R.string.into_gender_trans_male);
        }
        else if (userGender == 4) {
            genderString = getString(R.string.into_gender_trans_female);
        }
        else {
            genderString = getString(R.string.into_gender_other);
        }

        mInfoText.setText(getSubTitle(userGender, genderString, userAge, showAge));

        String userDisplayName = mDiscoverObject.getUsername();
        if (!TextUtils.isEmpty(userDisplayName)) {
            // Only the first character is upper-cased. A null or empty name is passed to the view
            // unchanged.
            userDisplayName = userDisplayName.substring(0, 1).toUpperCase() + userDisplayName.substring(1);
        }

        mUsername.setText(userDisplayName);

        if (mDiscoverObject.getVerified() == 1) {
            mVerified.setVisibility(View.VISIBLE);
            mVerified.setImageResource(R.drawable.into_ic_verified);
        }

        mSuperLike.setVisibility(View.VISIBLE);

        boolean isChatButtonDisabled = false;
        boolean isTordButtonDisabled = false;

        // preferenceReceiveChats

        // First preferences
        int preferenceReceiveChats = Prefs.getInt("preferenceReceiveChats", 3);
        if (preferenceReceiveChats == 0) {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);

            isChatButtonDisabled = true;
        }
        else if (preferenceReceiveChats == 2) {

            // Check favorites
            if (!helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {

                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);

                isChatButtonDisabled = true;
            }
        }
        else if (preferenceReceiveChats == 3) { // Gender only
            // Gender and filter checks decide the disabled flag but do not dim the buttons in this
            // method.
            boolean ok = checkOnlyPreferredGenderYourSide(userDisplayName, mDiscoverObject.getGender(), false, 1);
            if (!ok) {
                isChatButtonDisabled = true;
            }
        }
        else if (preferenceReceiveChats == 4) { // Filter
            boolean ok = checkOnlyPreferredFilterYourSide(userDisplayName, mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), false, 1);
            if (!ok) {
                isChatButtonDisabled = true;
            }
        }

        Log.d(TAG, "isChatButtonDisabled part 1 = " + isChatButtonDisabled);

        // Second minimum
        int showReceiveChats = mDiscoverObject.getReceiveChats();
        if (showReceiveChats == 0) {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);

            isChatButtonDisabled = true;
        }
        else if (showReceiveChats == 2) {

            // Check favorites
            if (!helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
                mChatBtn.setAlpha(0.6f);
                mChatText.setAlpha(0.6f);

                isChatButtonDisabled = true;
            }
        }
        else if (showReceiveChats == 3) { // Gender only
            // In this stage the gender and filter results are assigned directly to the flag rather
            // than only being able to set it.
            boolean ok = checkOnlyPreferredGender(userDisplayName, mDiscoverObject.getShowGenders(), false, 1);
            isChatButtonDisabled = !ok;
        }
        else if (showReceiveChats == 4) { // Filter
            boolean ok = checkOnlyPreferredFilter(userDisplayName, mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), false, 1);
            isChatButtonDisabled = !ok;
        }

        Log.d(TAG, "isChatButtonDisabled part 2 = " + isChatButtonDisabled);

        // The daily chat limit is only consulted when neither stage disabled chatting.
        if (!isChatButtonDisabled) {
            checkDailyChatsLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyChatsLimit(), mDiscoverObject.getDailyChats(), false);
        }

        // preferenceReceiveDares

        // First preferences
        int preferenceReceiveDares = Prefs.getInt("preferenceReceiveDares", 3);
        if (preferenceReceiveDares == 0) {
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);

            isTordButtonDisabled = true;
        }
        else if (preferenceReceiveDares == 2) {

            // Check favorites
            if (!helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId())) {

                mDareBtn.setAlpha(0.6f);
                mDareText.setAlpha(0.6f);

                isTordButtonDisabled = true;
            }
        }
        else if (preferenceReceiveDares == 3) { // Gender only
            boolean ok = checkOnlyPreferredGenderYourSide(userDisplayName, mDiscoverObject.getGender(), false, 2);
            if (!ok) {
                isTordButtonDisabled = true;
            }
        }
        else if (preferenceReceiveDares == 4) { // Filter
            boolean ok = checkOnlyPreferredFilterYourSide(userDisplayName, mDiscoverObject.getGender(), mDiscoverObject.getPersonality(), mDiscoverObject.getAge(), false, 2);
            if (!ok) {
                isTordButtonDisabled = true;
            }
        }

        // Second minimum
        int showReceive = mDiscoverObject.getReceiveDares();
        // For 0, or 2 without a favourite, the dare button is dimmed but the flag is left
        // unchanged, and the daily dare limit is never checked.
        if (showReceive == 0) {
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
        }
        else if (showReceive == 2 && !helper.hasUserFavoriteYou(mDiscoverObject.getAccountId())) {
            // Check favorites
            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);
        }
        else {
            if (showReceive == 3) { // Gender only
                boolean ok = checkOnlyPreferredGender(userDisplayName, mDiscoverObject.getShowGenders(), false, 2);
                isTordButtonDisabled = !ok;
            }
            else if (showReceive == 4) { // Filter
                boolean ok = checkOnlyPreferredFilter(userDisplayName, mDiscoverObject.getShowGenders(), mDiscoverObject.getShowPersonalities(), mDiscoverObject.getPreferenceMinimumAge(), mDiscoverObject.getPreferenceMaximumAge(), false, 2);
                isTordButtonDisabled = !ok;
            }

            // The daily dare limit is only checked when the gender or filter result left dares
            // enabled.
            if (!isTordButtonDisabled) {
                checkDailyTordLimits(mDiscoverObject.getUsername(), mDiscoverObject.getDailyTordLimit(), mDiscoverObject.getDailyTord(), false);
            }
        }

        // This runs after the expand panel may have been enabled and after both button checks, so
        // a blocked or deleted user always ends with dimmed actions, the strike mark and a locked
        // panel, whatever was decided above.
        if (helper.isUserBlocked(mDiscoverObject.getAccountId()) || helper.hasUserBeenDeleted(mDiscoverObject.getAccountId())) {
            mChatBtn.setAlpha(0.6f);
            mChatText.setAlpha(0.6f);

            mDareBtn.setAlpha(0.6f);
            mDareText.setAlpha(0.6f);

            mSuperLike.setAlpha(0.6f);

            mStrike.setVisibility(View.VISIBLE);
            mProfileExpand.setEnabled(false);
        }

        // The favourite mark is shown or hidden on every call, so it reflects the current stored
        // state.
        boolean isFavorite = helper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId());
        mFavorite.setVisibility(isFavorite ? View.VISIBLE : View.GONE);

        // The click lambda needs an effectively final copy, because hasSomeData is reassigned
        // above.
        final boolean finalHasSomeData = hasSomeData;
        mExpandHeader.setOnClickListener(v -> {

            // For profile type 0 an unregistered viewer only gets the register dialog. A
            // registered viewer is also stopped when the profile has data but isProfileFilled()
            // returns false.
            if (mDiscoverObject.getProfileType() == 0) { // Needs registration

                // Check if user is registered
                String userKey = Prefs.getString("userKey", null);
                if (TextUtils.isEmpty(userKey)) {
                    showRegisterDialog();
                    return;
                }

                // Check if profile is filled
                if (finalHasSomeData && !isProfileFilled()) {
                    return;
                }
            }

            // Check if there is actually something to expand
            if (!finalHasSomeData) {
                return;
            }

            // Toggling is driven here by clicks on the outer header, not by the ExpansionHeader
            // itself.
            mExpansionHeader.setToggleOnClick(true);
            mExpansionHeader.setClickable(false);
            mExpansionHeader.setFocusable(false);

            if (mProfileExpand.isExpanded()) {
                mProfileExpand.collapse(true);
            }
            else {
                mProfileExpand.expand(true);
            }
        });

        // The expanded look (full-width header, expanded backgrounds) is applied from the
        // indicator listener, and the collapsed look from the plain listener below. Each one only
        // handles its own direction.
        mProfileExpand.addIndicatorListener((panel, expanded) -> {
            if (expanded) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mExpansionHeader.setLayoutParams(params);
                mExpandHeader.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_expand));
                mProfileExpandHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_expand_content));

                mExpansionHeader.requestLayout();
                mExpansionHeader.invalidate();
            }
        });

        // On collapse the header shrinks to its content and is centred, and both parts switch to
        // the collapsed background.
        mProfileExpand.addListener((panel, expanded) -> {
            if (!expanded) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                mExpansionHeader.setLayoutParams(params);

                mExpandHeader.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_collapsed));
                mProfileExpandHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.into_bg_profile_collapsed));

                mExpansionHeader.requestLayout();
                mExpansionHeader.invalidate();
            }
        });

        // Check for new push messages and set to btn
        ChatObject chatObject = helper.getChatObject(mDiscoverObject.getAccountId());
        if (chatObject != null) {
            List<?> matchesObjectList = helper.getPushObjects(chatObject.getAccountId());
            if (matchesObjectList.size() > 0) {

                int messageSize = matchesObjectList.size();
                // The badge is capped at 9. Any count of 9 or more shows "9+", so 12 pending
                // pushes display as "9+" and 4 display as "4".
                if (messageSize > 9) {
                    messageSize = 9;
                }

                // The badge view may be absent, in which case the count is skipped.
                if (mNewChatMessages != null) {
                    mNewChatMessages.setText(String.valueOf(messageSize == 9 ? messageSize + "+" : messageSize));
                    mNewChatMessages.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
