/*
 * Renders the summary of one received invitation as a list of cards. Row type 0 shows the
 * recipient's profile, with a swipeable photo pager and an expandable info panel. Row types 1 to 6
 * each show one game setting by hiding the option views that were not chosen. getItemViewType
 * reads the row's AcceptTordObject type, onCreateViewHolder inflates the matching layout (a large
 * variant when preferenceTextSizeLarge is set), and onBindViewHolder either hides options or hands
 * the profile card to initExtraData. initExtraData rebuilds two index-aligned photo lists from the
 * shared TordObject and feeds them to the inner ProfilePager. Taps are reported through
 * clickListener, so setListener must run before the user can interact, and setProfileObjectsNSFW
 * later rebuilds the pager with every NSFW flag cleared.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.expansionpanel.ExpansionHeader;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.haipq.android.flagkit.FlagImageView;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.NSFWObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.viewpager.CirclePageIndicatorProfile;
import com.jalravio.utils.views.viewpager.FadeOutTransformation;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every row item returned by the base class's getItem is cast to AcceptTordObject, so the data
 * list passed to the constructor must hold only that type. The profile data for row 0 comes from
 * the single TordObject, not from the row item.
 */
public class AcceptTordAdapter extends BaseRecyclerAdapter {

    /**
     * Log tag, used here only for the debug line that prints the platform goal during profile
     * binding.
     */
    public static final String TAG = "AcceptTordAdapter";

    /**
     * Receives every user action from the profile card and its photo pages. The click handlers
     * call it directly, so setListener must be called before any card can be tapped.
     */
    private clickListener mListener;
    private final Context mContext;
    private boolean mClickable = true;
    /**
     * Replaced by a fresh ProfilePager each time initExtraData or setProfileObjectsNSFW runs; the
     * pager reads the adapter's photo lists live rather than copying them.
     */
    private ProfilePager mProfilePager;
    /**
     * One NSFWObject per profile photo, holding the plain URL, the NSFW URL and the NSFW flag. Its
     * size is the pager's page count, and index i always describes the same photo as index i of
     * mProfileObjects.
     */
    private final ArrayList mProfileObjectsNSFW = new ArrayList<>();
    /**
     * PhotoEntry list in the same order as mProfileObjectsNSFW, handed whole to
     * onShowProfilePictures along with the current page index.
     */
    private final ArrayList mProfileObjects = new ArrayList<>();
    /**
     * Local database helper obtained as a singleton; used for the favorite, blocked and deleted
     * lookups about the recipient.
     */
    private final SqlHelper mHelper;
    /**
     * The invitation whose recipient fields, payment fields and game flags drive the profile card;
     * every bind of row 0 reads from this same object.
     */
    private final TordObject mTordObject;
    /**
     * Static counter shared by all adapter instances: each PhotoEntry created here takes the
     * current value and then decrements it, so ids run -1, -2, -3 and keep falling for the life of
     * the process, across every rebind.
     */
    public static int lastImageId = -1;

    /**
     * Callbacks the host implements; each one is triggered by a tap inside the profile card or its
     * photo pager.
     */
    public interface clickListener {

        /**
         * Fired by the extra button on the profile card.
         */
        void onExtraClicked();

        /**
         * Fired by the back button on the profile card.
         */
        void onBackClicked();

        /**
         * Receives the full photo list and the pager's current index, so the viewer can open on
         * the photo that was showing.
         */
        void onShowProfilePictures(ArrayList<MediaController.PhotoEntry> message, int viewPagerPosition);

        /**
         * Fired instead of onShowProfilePictures when the current photo is flagged NSFW and
         * alwaysShowNSFW is 0; the holder and page index match the arguments setProfileObjectsNSFW
         * takes to reveal the photos.
         */
        void onShowNSFWAlert(Type0ViewHolder holder, int viewPagerPosition);

        /**
         * Fired when the header of a recipient with profile type 0 is tapped while isProfileFilled
         * reports that the current user's own profile is incomplete.
         */
        void showProfileDialog();

        /**
         * Fired when a photo is tapped while the recipient is blocked, before any NSFW or viewer
         * handling.
         */
        void onBlockDialog();

    }

    /**
     * Holder for the profile card. It is an inner, non-static class because the country click
     * listener uses the adapter's mContext. mExpandListenersAdded records whether the expansion
     * listeners are already attached, so rebinding a recycled holder does not stack them.
     */
    public class Type0ViewHolder extends BaseViewHolder {
        // profile


        private final ConstraintLayout mExpandHeader;
        /**
         * Content area below the header; its background is swapped between expanded and collapsed
         * drawables by the expansion listeners.
         */
        private final ConstraintLayout mProfileExpandHolder;
        /**
         * Starts each bind disabled and ends enabled only when the recipient has displayable info
         * and is neither blocked nor deleted.
         */
        private final ExpansionLayout mProfileExpand;
        /**
         * Its toggle and click settings are applied from the header click handler and, for
         * subscribed users viewing a profile type 1 recipient, during bind.
         */
        private final ExpansionHeader mExpansionHeader;
        private final ViewPager mPager;
        /**
         * Page dots for mPager; hidden when there is only one photo, and coloured by the
         * recipient's gender.
         */
        private final CirclePageIndicatorProfile mIndicator;

        private final ImageView mFavorite;
        /**
         * Shown when the recipient is verified; its image is replaced with the paid icon when the
         * recipient's profile type is 1.
         */
        private final ImageView mVerified;

        /**
         * Overlay shown only when the recipient is blocked or deleted.
         */
        private final View mStrike;

        /**
         * Vibe icon; only made visible when the current user has an active subscription.
         */
        private final ImageView mInfoVibe;
        private final TextView mMaskedVibeTitle;
        private final TextView mMaskedVibeValue;
        private final TextView mPlatformGoalTitle;
        private final TextView mPlatformGoalValue;


        private final TextView mUsername;
        private final TextView mInfoText;

        /**
         * The title and value views below are only ever made visible by initExtraData when a value
         * exists, so their hidden state comes from the inflated layout.
         */
        private final TextView mBodyTypeTitle;
        private final TextView mRelationShipTitle;
        private final TextView mSexualOrientationTitle;
        private final TextView mWorkTitle;
        private final TextView mBodyHeightTitle;
        private final TextView mWorkValue;
        private final TextView mBodyHeightValue;
        private final TextView mSexualOrientationValue;
        private final TextView mRelationShipValue;
        private final TextView mBodyTypeValue;


        private final LinearLayout mCountryHolder;
        private final FlagImageView mFlagView;

        /**
         * Expand arrow, made visible only when the recipient has at least one displayable detail.
         */
        private final AppCompatImageView mHeaderIndicator;
        private final ImageButton mExtra;
        private final ImageButton mBack;

        /**
         * Its text depends on the invitation's payment flags; when none of those cases match, the
         * layout's own text stays.
         */
        private final TextView mAcceptText;
        /**
         * Set after the first bind attaches the expansion listeners, and never cleared.
         */
        private boolean mExpandListenersAdded;

        Type0ViewHolder(View v) {
            super(v);

            mMaskedVibeTitle = v.findViewById(R.id.into_profile_vibe);
            mMaskedVibeValue = v.findViewById(R.id.into_profile_vibe_value);
            mPlatformGoalTitle = v.findViewById(R.id.into_profile_goal);
            mPlatformGoalValue = v.findViewById(R.id.into_profile_goal_value);
            mProfileExpand = v.findViewById(R.id.expansionLayout);
            mProfileExpandHolder = v.findViewById(R.id.expansionLayoutHolder);
            mExpansionHeader = v.findViewById(R.id.expansionHeader);
            mExpandHeader = v.findViewById(R.id.into_expand_header);
            mPager = v.findViewById(R.id.into_pager);
            mStrike = v.findViewById(R.id.into_strike);
            mBodyTypeTitle = v.findViewById(R.id.into_profile_body_type);
            mBodyHeightTitle = v.findViewById(R.id.into_profile_body_height);
            mRelationShipTitle = v.findViewById(R.id.into_profile_relationship);
            mSexualOrientationTitle = v.findViewById(R.id.into_profile_sexual_orientation);
            mWorkTitle = v.findViewById(R.id.into_profile_work);
            mBodyTypeValue = v.findViewById(R.id.into_profile_body_type_value);
            mBodyHeightValue = v.findViewById(R.id.into_profile_body_height_value);
            mRelationShipValue = v.findViewById(R.id.into_profile_relationship_value);
            mSexualOrientationValue = v.findViewById(R.id.into_profile_sexual_orientation_value);
            mWorkValue = v.findViewById(R.id.into_profile_work_value);
            mIndicator = v.findViewById(R.id.into_circle);
            mCountryHolder = v.findViewById(R.id.into_country_holder);
            // The listener reads mFlagView only when it is clicked, by which time the constructor
            // has assigned it, even though the assignment comes later in the constructor.
            mCountryHolder.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Builds a region-only Locale from the flag's code and toasts its display name
                    // in the device locale; for example, code "de" becomes "DE" and shows
                    // "Germany" on an English device. An empty or null code shows nothing.
                    String countryString = mFlagView.getCountryCode();
                    if (!TextUtils.isEmpty(countryString)) {
                        Locale loc = new Locale("", countryString.toUpperCase());
                        Toast.makeText(mContext, loc.getDisplayCountry(), Toast.LENGTH_SHORT).show();
                    }

                }
            });
            mFlagView = v.findViewById(R.id.into_country);
            mHeaderIndicator = v.findViewById(R.id.headerIndicator);
            mVerified = v.findViewById(R.id.into_verified);
            mFavorite = v.findViewById(R.id.into_favorite);
            mUsername = v.findViewById(R.id.into_username);
            mInfoText = v.findViewById(R.id.into_info);
            mInfoVibe = v.findViewById(R.id.into_info_vibe);
            mBack = v.findViewById(R.id.into_back);
            mExtra = v.findViewById(R.id.into_extra);
            mAcceptText = v.findViewById(R.id.into_accept_text);
        }
    }

    /**
     * Game-mode card with two options, traditional and mirrored; both are present in the layout
     * and binding hides the one not chosen.
     */
    static class Type1ViewHolder extends BaseViewHolder {
        private final View mTraditionalBg;
        private final View mTraditionalStroke;
        private final ImageView mTraditionalIcon;
        private final TextView mTraditionalTitle;
        private final TextView mTraditionalSubTitle;

        private final View mMirroredBg;
        private final View mMirroredStroke;
        private final ImageView mMirroredIcon;
        private final TextView mMirroredTitle;
        private final TextView mMirroredSubTitle;

        Type1ViewHolder(View v) {
            super(v);

            mTraditionalBg = v.findViewById(R.id.into_traditional_bg);
            mTraditionalStroke = v.findViewById(R.id.into_traditional_stroke);
            mTraditionalIcon = v.findViewById(R.id.into_traditional_icon);
            mTraditionalTitle = v.findViewById(R.id.into_traditional_title);
            mTraditionalSubTitle = v.findViewById(R.id.into_traditional_sub_title);

            mMirroredBg = v.findViewById(R.id.into_mirrored_bg);
            mMirroredStroke = v.findViewById(R.id.into_mirrored_stroke);
            mMirroredIcon = v.findViewById(R.id.into_mirrored_icon);
            mMirroredTitle = v.findViewById(R.id.into_mirrored_title);
            mMirroredSubTitle = v.findViewById(R.id.into_mirrored_sub_title);
        }
    }

    /**
     * Play-style card with three options, personal, random and combined; binding leaves only the
     * chosen one visible.
     */
    static class Type2ViewHolder extends BaseViewHolder {
        private final View mPersonalBg;
        private final View mPersonalStroke;
        private final ImageView mPersonalIcon;
        private final TextView mPersonalTitle;
        private final TextView mPersonalSubTitle;

        private final View mRandomBg;
        private final View mRandomStroke;
        private final ImageView mRandomIcon;
        private final TextView mRandomTitle;
        private final TextView mRandomSubTitle;

        private final View mCombinedBg;
        private final View mCombinedStroke;
        private final ImageView mCombinedIcon;
        private final TextView mCombinedTitle;
        private final TextView mCombinedSubTitle;

        Type2ViewHolder(View v) {
            super(v);

            mPersonalBg = v.findViewById(R.id.into_personal_bg);
            mPersonalStroke = v.findViewById(R.id.into_personal_stroke);
            mPersonalIcon = v.findViewById(R.id.into_personal_icon);
            mPersonalTitle = v.findViewById(R.id.into_personal_title);
            mPersonalSubTitle = v.findViewById(R.id.into_personal_sub_title);

            mRandomBg = v.findViewById(R.id.into_random_bg);
            mRandomStroke = v.findViewById(R.id.into_random_stroke);
            mRandomIcon = v.findViewById(R.id.into_random_icon);
            mRandomTitle = v.findViewById(R.id.into_random_title);
            mRandomSubTitle = v.findViewById(R.id.into_random_sub_title);

            mCombinedBg = v.findViewById(R.id.into_combined_bg);
            mCombinedStroke = v.findViewById(R.id.into_combined_stroke);
            mCombinedIcon = v.findViewById(R.id.into_combined_icon);
            mCombinedTitle = v.findViewById(R.id.into_combined_title);
            mCombinedSubTitle = v.findViewById(R.id.into_combined_sub_title);
        }
    }

    /**
     * Content-level card with four options, introduction, playing, sexy and extreme; binding
     * leaves only the chosen one visible.
     */
    static class Type3ViewHolder extends BaseViewHolder {
        private final View mIntroductionBg;
        private final View mIntroductionStroke;
        private final ImageView mIntroductionIcon;
        private final TextView mIntroductionTitle;
        private final TextView mIntroductionSubTitle;

        private final View mPlayingBg;
        private final View mPlayingStroke;
        private final ImageView mPlayingIcon;
        private final TextView mPlayingTitle;
        private final TextView mPlayingSubTitle;

        private final View mSexyBg;
        private final View mSexyStroke;
        private final ImageView mSexyIcon;
        private final TextView mSexyTitle;
        private final TextView mSexySubTitle;

        private final View mExtremeBg;
        private final View mExtremeStroke;
        private final ImageView mExtremeIcon;
        private final TextView mExtremeTitle;
        private final TextView mExtremeSubTitle;

        Type3ViewHolder(View v) {
            super(v);

            mIntroductionBg = v.findViewById(R.id.into_introduction_bg);
            mIntroductionStroke = v.findViewById(R.id.into_introduction_stroke);
            mIntroductionIcon = v.findViewById(R.id.into_introduction_icon);
            mIntroductionTitle = v.findViewById(R.id.into_introduction_title);
            mIntroductionSubTitle = v.findViewById(R.id.into_introduction_sub_title);

            mPlayingBg = v.findViewById(R.id.into_playing_bg);
            mPlayingStroke = v.findViewById(R.id.into_playing_stroke);
            mPlayingIcon = v.findViewById(R.id.into_playing_icon);
            mPlayingTitle = v.findViewById(R.id.into_playing_title);
            mPlayingSubTitle = v.findViewById(R.id.into_playing_sub_title);

            mSexyBg = v.findViewById(R.id.into_sexy_bg);
            mSexyStroke = v.findViewById(R.id.into_sexy_stroke);
            mSexyIcon = v.findViewById(R.id.into_sexy_icon);
            mSexyTitle = v.findViewById(R.id.into_sexy_title);
            mSexySubTitle = v.findViewById(R.id.into_sexy_sub_title);

            mExtremeBg = v.findViewById(R.id.into_extreme_bg);
            mExtremeStroke = v.findViewById(R.id.into_extreme_stroke);
            mExtremeIcon = v.findViewById(R.id.into_extreme_icon);
            mExtremeTitle = v.findViewById(R.id.into_extreme_title);
            mExtremeSubTitle = v.findViewById(R.id.into_extreme_sub_title);
        }
    }

    /**
     * Lives card with two options, infinity and lives; binding hides the one not chosen.
     */
    static class Type4ViewHolder extends BaseViewHolder {
        private final View mInfinityBg;
        private final View mInfinityStroke;
        private final ImageView mInfinityIcon;
        private final TextView mInfinityTitle;
        private final TextView mInfinitySubTitle;

        private final View mLivesBg;
        private final View mLivesStroke;
        private final ImageView mLivesIcon;
        private final TextView mLivesTitle;
        private final TextView mLivesSubTitle;

        Type4ViewHolder(View v) {
            super(v);

            mInfinityBg = v.findViewById(R.id.into_infinity_bg);
            mInfinityStroke = v.findViewById(R.id.into_infinity_stroke);
            mInfinityIcon = v.findViewById(R.id.into_infinity_icon);
            mInfinityTitle = v.findViewById(R.id.into_infinity_title);
            mInfinitySubTitle = v.findViewById(R.id.into_infinity_sub_title);

            mLivesBg = v.findViewById(R.id.into_lives_bg);
            mLivesStroke = v.findViewById(R.id.into_lives_stroke);
            mLivesIcon = v.findViewById(R.id.into_lives_icon);
            mLivesTitle = v.findViewById(R.id.into_lives_title);
            mLivesSubTitle = v.findViewById(R.id.into_lives_sub_title);
        }
    }

    /**
     * Skipping card with two options, skipping allowed and no skipping; binding hides the one not
     * chosen.
     */
    static class Type5ViewHolder extends BaseViewHolder {
        private final View mSkippingAllowedBg;
        private final View mSkippingAllowedStroke;
        private final ImageView mSkippingAllowedIcon;
        private final TextView mSkippingAllowedTitle;
        private final TextView mSkippingAllowedSubTitle;

        private final View mNoSkippingBg;
        private final View mNoSkippingStroke;
        private final ImageView mNoSkippingIcon;
        private final TextView mNoSkippingTitle;
        private final TextView mNoSkippingSubTitle;

        Type5ViewHolder(View v) {
            super(v);

            mSkippingAllowedBg = v.findViewById(R.id.into_skipping_allowed_bg);
            mSkippingAllowedStroke = v.findViewById(R.id.into_skipping_allowed_stroke);
            mSkippingAllowedIcon = v.findViewById(R.id.into_skipping_allowed_icon);
            mSkippingAllowedTitle = v.findViewById(R.id.into_skipping_allowed_title);
            mSkippingAllowedSubTitle = v.findViewById(R.id.into_skipping_allowed_sub_title);

            mNoSkippingBg = v.findViewById(R.id.into_no_skipping_bg);
            mNoSkippingStroke = v.findViewById(R.id.into_no_skipping_stroke);
            mNoSkippingIcon = v.findViewById(R.id.into_no_skipping_icon);
            mNoSkippingTitle = v.findViewById(R.id.into_no_skipping_title);
            mNoSkippingSubTitle = v.findViewById(R.id.into_no_skipping_sub_title);
        }
    }

    /**
     * Time-limit card with two options, limitless and hurry; binding hides the one not chosen.
     */
    static class Type6ViewHolder extends BaseViewHolder {
        private final View mLimitlessBg;
        private final View mLimitlessStroke;
        private final ImageView mLimitlessIcon;
        private final TextView mLimitlessTitle;
        private final TextView mLimitlessSubTitle;

        private final View mHurryBg;
        private final View mHurryStroke;
        private final ImageView mHurryIcon;
        private final TextView mHurryTitle;
        private final TextView mHurrySubTitle;

        Type6ViewHolder(View v) {
            super(v);

            mLimitlessBg = v.findViewById(R.id.into_limitless_bg);
            mLimitlessStroke = v.findViewById(R.id.into_limitless_stroke);
            mLimitlessIcon = v.findViewById(R.id.into_limitless_icon);
            mLimitlessTitle = v.findViewById(R.id.into_limitless_title);
            mLimitlessSubTitle = v.findViewById(R.id.into_limitless_sub_title);

            mHurryBg = v.findViewById(R.id.into_hurry_bg);
            mHurryStroke = v.findViewById(R.id.into_hurry_stroke);
            mHurryIcon = v.findViewById(R.id.into_hurry_icon);
            mHurryTitle = v.findViewById(R.id.into_hurry_title);
            mHurrySubTitle = v.findViewById(R.id.into_hurry_sub_title);
        }
    }


    /**
     * The row list goes to the base class. The TordObject supplies everything the profile card
     * shows, so it must be set before row 0 is bound.
     */
    public AcceptTordAdapter(Context context, List data, TordObject tordObject) {
        super(context, data);
        mContext = context;
        mHelper = SqlHelper.getInstance(mContext);
        mTordObject = tordObject;
    }

    /**
     * Builds the styled info line under the username: the gender word in a colour chosen by the
     * gender code, then two spaces and the age in the neutral info colour. The age part appears
     * only when both age and the show flag are nonzero. For example, gender 2 with "Female", age
     * 25 and show flag 1 gives "Female  25", with the word in the women's colour and the number in
     * the text colour.
     */
    private CharSequence getSubTitle(int gender, String genderValue, int age, int ageShowYesNo) {
        SpannableBuilder builder = new SpannableBuilder(mContext);
        // Text size is 12 dp, or 13 with the large-text preference; tablet options 1 and 2 raise
        // it to 15, or 16 with the large-text preference.
        int dp = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        if (AndroidUtilities.getTabletOption() == 1)
            dp = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        else if (AndroidUtilities.getTabletOption() == 2)
            dp = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        // Colour by gender code: 1 and 3 use the men's colour, 2 and 4 the women's colour, 5 and 6
        // the neutral info colour, and any other value falls back to the men's colour.
        builder.createStyle()
                .setDpSize(dp)
                .setFont("fonts/Poppins-Bold.ttf")
                .setColor(ContextCompat.getColor(mContext, gender == 1 || gender == 3
                        ? R.color.into_destroy_info_gender_m
                        : gender == 2 || gender == 4
                        ? R.color.into_destroy_info_gender_w
                        : gender == 5 || gender == 6
                        ? R.color.into_destroy_info_text
                        : R.color.into_destroy_info_gender_m)
                )
                .apply();
        builder.append(genderValue);
        builder.clearStyle();
        // The two-space separator and the age share the same condition, so a hidden age leaves no
        // trailing spaces.
        if (age != 0 && ageShowYesNo != 0) builder.append("  ");
        if (age != 0 && ageShowYesNo != 0) {
            builder.createStyle()
                    .setDpSize(dp)
                    .setFont("fonts/Poppins-Bold.ttf")
                    .setColor(ContextCompat.getColor(mContext, R.color.into_destroy_info_text))
                    .apply();
            builder.append(String.valueOf(age));
            builder.clearStyle();
        }
        return builder.build();
    }

    /**
     * Maps item types 0 to 5 straight through; every other value, including negatives and anything
     * above 6, becomes 6. The result is therefore always in 0..6, matching the final else branch
     * of onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        AcceptTordObject object = (AcceptTordObject) getItem(position);
        if (object.getType() == 0)
            return 0;
        else if (object.getType() == 1)
            return 1;
        else if (object.getType() == 2)
            return 2;
        else if (object.getType() == 3)
            return 3;
        else if (object.getType() == 4)
            return 4;
        else if (object.getType() == 5)
            return 5;
        else
            return 6;
    }

    /**
     * Type 0 delegates to initExtraData. The setting cards only hide the views of options that
     * were not chosen; a setting value outside the listed cases hides nothing and leaves every
     * option as inflated.
     */
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            initExtraData((Type0ViewHolder) holder);
        } else if (getItemViewType(position) == 1) {
            AcceptTordObject object = (AcceptTordObject) getItem(position);
            // Game mode 1 keeps traditional visible and mode 2 keeps mirrored.
            if (object.getGameMode() == 1) {
                ((Type1ViewHolder) holder).mMirroredBg.setVisibility(View.GONE);
                ((Type1ViewHolder) holder).mMirroredStroke.setVisibility(View.GONE);
                ((Type1ViewHolder) holder).mMirroredIcon.setVisibility(View.GONE);
                ((Type1ViewHolder) holder).mMirroredTitle.setVisibility(View.GONE);
                ((Type1ViewHolder) holder).mMirroredSubTitle.setVisibility(View.GONE);
            } else if (object.getGameMode() == 2) {
                ((Type1ViewHolder) holder).mTraditionalBg.setVisibility(View.GONE);
                ((Type1ViewHolder) holder).mTraditionalStroke.setVisibility(View.GONE);
                ((Type1ViewHolder) holder).mTraditionalIcon.setVisibility(View.GONE);
                ((Type1ViewHolder) holder).mTraditionalTitle.setVisibility(View.GONE);
                ((Type1ViewHolder) holder).mTraditionalSubTitle.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 2) {
            AcceptTordObject object = (AcceptTordObject) getItem(position);
            // Play style 1 keeps personal, 2 keeps random and 3 keeps combined; each branch hides
            // the other two groups of five views.
            if (object.getGamePlayStyle() == 1) {
                ((Type2ViewHolder) holder).mRandomBg.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mRandomStroke.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mRandomIcon.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mRandomTitle.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mRandomSubTitle.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mCombinedBg.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mCombinedStroke.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mCombinedIcon.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mCombinedTitle.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mCombinedSubTitle.setVisibility(View.GONE);
            } else if (object.getGamePlayStyle() == 2) {
                ((Type2ViewHolder) holder).mPersonalBg.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mPersonalStroke.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mPersonalIcon.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mPersonalTitle.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mPersonalSubTitle.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mCombinedBg.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mCombinedStroke.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mCombinedIcon.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mCombinedTitle.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mCombinedSubTitle.setVisibility(View.GONE);
            } else if (object.getGamePlayStyle() == 3) {
                ((Type2ViewHolder) holder).mPersonalBg.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mPersonalStroke.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mPersonalIcon.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mPersonalTitle.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mPersonalSubTitle.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mRandomBg.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mRandomStroke.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mRandomIcon.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mRandomTitle.setVisibility(View.GONE);
                ((Type2ViewHolder) holder).mRandomSubTitle.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 3) {
            AcceptTordObject object = (AcceptTordObject) getItem(position);
            // Content 1 keeps introduction, 2 keeps playing, 3 keeps sexy and 4 keeps extreme;
            // each branch hides the other three groups.
            if (object.getGamePlayContent() == 1) {
                ((Type3ViewHolder) holder).mPlayingBg.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mPlayingStroke.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mPlayingIcon.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mPlayingTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mPlayingSubTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexyBg.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexyStroke.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexyIcon.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexyTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexySubTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeBg.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeStroke.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeIcon.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeSubTitle.setVisibility(View.GONE);
            } else if (object.getGamePlayContent() == 2) {
                ((Type3ViewHolder) holder).mIntroductionBg.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mIntroductionStroke.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mIntroductionIcon.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mIntroductionTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mIntroductionSubTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexyBg.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexyStroke.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexyIcon.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexyTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexySubTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeBg.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeStroke.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeIcon.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeSubTitle.setVisibility(View.GONE);
            } else if (object.getGamePlayContent() == 3) {
                ((Type3ViewHolder) holder).mIntroductionBg.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mIntroductionStroke.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mIntroductionIcon.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mIntroductionTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mIntroductionSubTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mPlayingBg.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mPlayingStroke.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mPlayingIcon.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mPlayingTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mPlayingSubTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeBg.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeStroke.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeIcon.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mExtremeSubTitle.setVisibility(View.GONE);
            } else if (object.getGamePlayContent() == 4) {
                ((Type3ViewHolder) holder).mIntroductionBg.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mIntroductionStroke.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mIntroductionIcon.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mIntroductionTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mIntroductionSubTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mPlayingBg.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mPlayingStroke.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mPlayingIcon.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mPlayingTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mPlayingSubTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexyBg.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexyStroke.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexyIcon.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexyTitle.setVisibility(View.GONE);
                ((Type3ViewHolder) holder).mSexySubTitle.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 4) {
            AcceptTordObject object = (AcceptTordObject) getItem(position);
            // Lives value 0 keeps the infinity option and hides lives; value 1 keeps lives and
            // hides infinity.
            if (object.getGameLives() == 0) {
                ((Type4ViewHolder) holder).mLivesBg.setVisibility(View.GONE);
                ((Type4ViewHolder) holder).mLivesStroke.setVisibility(View.GONE);
                ((Type4ViewHolder) holder).mLivesIcon.setVisibility(View.GONE);
                ((Type4ViewHolder) holder).mLivesTitle.setVisibility(View.GONE);
                ((Type4ViewHolder) holder).mLivesSubTitle.setVisibility(View.GONE);
            } else if (object.getGameLives() == 1) {
                ((Type4ViewHolder) holder).mInfinityBg.setVisibility(View.GONE);
                ((Type4ViewHolder) holder).mInfinityStroke.setVisibility(View.GONE);
                ((Type4ViewHolder) holder).mInfinityIcon.setVisibility(View.GONE);
                ((Type4ViewHolder) holder).mInfinityTitle.setVisibility(View.GONE);
                ((Type4ViewHolder) holder).mInfinitySubTitle.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 5) {
            AcceptTordObject object = (AcceptTordObject) getItem(position);
            // Skipping value 0 hides the skipping-allowed group, leaving no skipping; value 1
            // hides no skipping, leaving skipping allowed.
            if (object.getGameSkipping() == 0) {
                ((Type5ViewHolder) holder).mSkippingAllowedBg.setVisibility(View.GONE);
                ((Type5ViewHolder) holder).mSkippingAllowedStroke.setVisibility(View.GONE);
                ((Type5ViewHolder) holder).mSkippingAllowedIcon.setVisibility(View.GONE);
                ((Type5ViewHolder) holder).mSkippingAllowedTitle.setVisibility(View.GONE);
                ((Type5ViewHolder) holder).mSkippingAllowedSubTitle.setVisibility(View.GONE);
            } else if (object.getGameSkipping() == 1) {
                ((Type5ViewHolder) holder).mNoSkippingBg.setVisibility(View.GONE);
                ((Type5ViewHolder) holder).mNoSkippingStroke.setVisibility(View.GONE);
                ((Type5ViewHolder) holder).mNoSkippingIcon.setVisibility(View.GONE);
                ((Type5ViewHolder) holder).mNoSkippingTitle.setVisibility(View.GONE);
                ((Type5ViewHolder) holder).mNoSkippingSubTitle.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 6) {
            AcceptTordObject object = (AcceptTordObject) getItem(position);
            // Time-limit value 0 keeps limitless and hides hurry; value 1 keeps hurry and hides
            // limitless.
            if (object.getGameTimeLimit() == 0) {
                ((Type6ViewHolder) holder).mHurryBg.setVisibility(View.GONE);
                ((Type6ViewHolder) holder).mHurryStroke.setVisibility(View.GONE);
                ((Type6ViewHolder) holder).mHurryIcon.setVisibility(View.GONE);
                ((Type6ViewHolder) holder).mHurryTitle.setVisibility(View.GONE);
                ((Type6ViewHolder) holder).mHurrySubTitle.setVisibility(View.GONE);
            } else if (object.getGameTimeLimit() == 1) {
                ((Type6ViewHolder) holder).mLimitlessBg.setVisibility(View.GONE);
                ((Type6ViewHolder) holder).mLimitlessStroke.setVisibility(View.GONE);
                ((Type6ViewHolder) holder).mLimitlessIcon.setVisibility(View.GONE);
                ((Type6ViewHolder) holder).mLimitlessTitle.setVisibility(View.GONE);
                ((Type6ViewHolder) holder).mLimitlessSubTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the profile card from mTordObject in a fixed order. It rebuilds the photo lists and
     * pager, then sets the country, the vibe and the detail rows, tracking hasInfo. Next come the
     * accept text, the name line, the badges and the header click, and then the blocked or deleted
     * check, which sets the final expansion state. It finishes by attaching the expansion
     * listeners once per holder.
     */
    private void initExtraData(Type0ViewHolder holder) {
        // Back and extra listeners are set on every bind; each assignment replaces the previous
        // one, so they never stack.
        holder.mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mListener.onBackClicked();
            }
        });
        holder.mExtra.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mListener.onExtraClicked();
            }
        });

        // The main picture URL. It always becomes the first page, even when it is empty, so the
        // pager has at least one page.
        String icon = mTordObject.getRecipientProfileMedium();
        // Both lists are cleared before refilling; without this, each rebind would append
        // duplicate photos to the pager.
        if (mProfileObjectsNSFW.size() > 0)
            mProfileObjectsNSFW.clear();
        if (mProfileObjects.size() > 0)
            mProfileObjects.clear();
        mProfileObjectsNSFW.add(new NSFWObject(icon, mTordObject.getRecipientProfileNSFW(), mTordObject.getRecipientProfileIsNSFW()));
        // The PhotoEntry takes the current lastImageId and then decrements it, so each photo in
        // this batch gets a distinct negative id.
        mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0L, icon, 0, false));
        String extra1 = mTordObject.getRecipientProfileExtra1();
        String extra2 = mTordObject.getRecipientProfileExtra2();
        String extra3 = mTordObject.getRecipientProfileExtra3();
        // Each extra is appended to both lists together, only when its URL is non-empty, which
        // keeps the two lists index-aligned. For example, with extra1 empty and extra2 set there
        // are two pages, and index 1 is extra2.
        if (!TextUtils.isEmpty(extra1)) {
            mProfileObjectsNSFW.add(new NSFWObject(extra1, mTordObject.getRecipientProfileNSFWExtra1(), mTordObject.getRecipientProfileExtra1IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0L, extra1, 0, false));
        }
        if (!TextUtils.isEmpty(extra2)) {
            mProfileObjectsNSFW.add(new NSFWObject(extra2, mTordObject.getRecipientProfileNSFWExtra2(), mTordObject.getRecipientProfileExtra2IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0L, extra2, 0, false));
        }
        if (!TextUtils.isEmpty(extra3)) {
            mProfileObjectsNSFW.add(new NSFWObject(extra3, mTordObject.getRecipientProfileNSFWExtra3(), mTordObject.getRecipientProfileExtra3IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0L, extra3, 0, false));
        }

        // Disabled until the detail checks below prove there is something to expand; the blocked
        // or deleted check then decides the final state.
        holder.mProfileExpand.setEnabled(false);

        // A new pager per bind, so its pages are built from the lists just rebuilt; the pager
        // holds this holder so it can read mPager's current item on tap.
        mProfilePager = new ProfilePager(holder);
        holder.mPager.setAdapter(mProfilePager);
        holder.mPager.setPageMargin(0);

        // There are at most four photos (the main one plus three extras), so an offscreen limit of
        // 3 keeps every page alive once created.
        holder.mPager.setOffscreenPageLimit(3);
        holder.mPager.setPageTransformer(false, new FadeOutTransformation());
        holder.mIndicator.setViewPager(holder.mPager);

        holder.mIndicator.setStrokeWidth(0);
        // With a single photo there is nothing to page through, so the dots are hidden.
        if (mProfileObjectsNSFW.size() <= 1)
            holder.mIndicator.setVisibility(View.GONE);

        // With a non-empty country code, the flag and its holder are shown first. If the flag view
        // then has no drawable for that code, both are hidden again. An empty code leaves their
        // visibility as inflated.
        String countryString = mTordObject.getRecipientInfoCountry();
        if (!TextUtils.isEmpty(countryString)) {
            holder.mFlagView.setCountryCode(countryString);
            holder.mFlagView.setVisibility(View.VISIBLE);
            holder.mCountryHolder.setVisibility(View.VISIBLE);
            if (holder.mFlagView.getDrawable() == null) {
                holder.mCountryHolder.setVisibility(View.GONE);
                holder.mFlagView.setVisibility(View.GONE);
            }
        }

        // Recipient fields read once here; all the checks below use these copies.
        int age = mTordObject.getRecipientInfoAge();
        int ageShowYesNo = mTordObject.getRecipientInfoShowAge();
        int personality = mTordObject.getRecipientInfoPersonality();
        int sexuality = mTordObject.getRecipientInfoSexuality();
        int gender = mTordObject.getRecipientInfoGender();
        int relationShip = mTordObject.getRecipientInfoRelationShip();
        int bodyType = mTordObject.getRecipientInfoBodyType();
        int height = mTordObject.getRecipientInfoBodyHeight();
        int platformGoal = mTordObject.getTordPlatformGoal();
        // Becomes true when any detail row or a platform goal of 1 to 5 is shown; it controls the
        // expand arrow, the header tap and the final enabled state.
        boolean hasInfo = false;
        Log.d(TAG, "platformGoal == " + platformGoal);

        // Vibe content requires an active subscription. Personality 0 hides the title and value.
        // Personality values 1 to 4 select their own hashtag and icon, and every other value,
        // including 0, takes the fifth set. mInfoVibe is made visible in every case.
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            holder.mInfoVibe.setVisibility(View.VISIBLE);
            holder.mMaskedVibeTitle.setVisibility(personality == 0 ? View.GONE : View.VISIBLE);
            holder.mMaskedVibeValue.setVisibility(personality == 0 ? View.GONE : View.VISIBLE);
            if (personality == 1) {
                holder.mMaskedVibeValue.setText(mContext.getString(R.string.into_mask_hashtag_1));
                holder.mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_1_small, 0);
                holder.mInfoVibe.setImageResource(R.drawable.into_ic_vibe_1_small);
            } else if (personality == 2) {
                holder.mMaskedVibeValue.setText(mContext.getString(R.string.into_mask_hashtag_2));
                holder.mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_2_small, 0);
                holder.mInfoVibe.setImageResource(R.drawable.into_ic_vibe_2_small);
            } else if (personality == 3) {
                holder.mMaskedVibeValue.setText(mContext.getString(R.string.into_mask_hashtag_3));
                holder.mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_3_small, 0);
                holder.mInfoVibe.setImageResource(R.drawable.into_ic_vibe_3_small);
            } else if (personality == 4) {
                holder.mMaskedVibeValue.setText(mContext.getString(R.string.into_mask_hashtag_4));
                holder.mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_4_small, 0);
                holder.mInfoVibe.setImageResource(R.drawable.into_ic_vibe_4_small);
            } else {
                holder.mMaskedVibeValue.setText(mContext.getString(R.string.into_mask_hashtag_5));
                holder.mMaskedVibeValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_vibe_5_small, 0);
                holder.mInfoVibe.setImageResource(R.drawable.into_ic_vibe_5_small);
            }
            // When the age is part of the info line, the vibe icon gets 2 dp top and 8 dp right
            // margins.
            if (age != 0 && ageShowYesNo != 0) setMarginVibe(holder.mInfoVibe);
        }

        // Goal 0 or 6 hides both views; only goals 1 to 5 set text and an icon and count as info.
        holder.mPlatformGoalTitle.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);
        holder.mPlatformGoalValue.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);
        if (platformGoal > 0 && platformGoal < 6)
            hasInfo = true;
        if (platformGoal == 1) {
            holder.mPlatformGoalValue.setText(mContext.getString(R.string.into_platform_goal_1));
            holder.mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_1_small, 0);
        } else if (platformGoal == 2) {
            holder.mPlatformGoalValue.setText(mContext.getString(R.string.into_platform_goal_2));
            holder.mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_2_small, 0);
        } else if (platformGoal == 3) {
            holder.mPlatformGoalValue.setText(mContext.getString(R.string.into_platform_goal_3));
            holder.mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_3_small, 0);
        } else if (platformGoal == 4) {
            holder.mPlatformGoalValue.setText(mContext.getString(R.string.into_platform_goal_4));
            holder.mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_4_small, 0);
        } else if (platformGoal == 5) {
            holder.mPlatformGoalValue.setText(mContext.getString(R.string.into_platform_goal_5));
            holder.mPlatformGoalValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.into_ic_goal_5_small, 0);
        }

        // Body types 1 to 6 map to labels; any other value leaves null, so its rows are not
        // touched and it does not count as info.
        String bodyTypeValue = null;
        if (bodyType == 1)
            bodyTypeValue = mContext.getString(R.string.into_edit_info_body_type_slim);
        else if (bodyType == 2)
            bodyTypeValue = mContext.getString(R.string.into_edit_info_body_type_average);
        else if (bodyType == 3)
            bodyTypeValue = mContext.getString(R.string.into_edit_info_body_type_athletic);
        else if (bodyType == 4)
            bodyTypeValue = mContext.getString(R.string.into_edit_info_body_type_muscular);
        else if (bodyType == 5)
            bodyTypeValue = mContext.getString(R.string.into_edit_info_body_type_a_few_extra_pounds);
        else if (bodyType == 6)
            bodyTypeValue = mContext.getString(R.string.into_edit_info_body_type_big_and_bold);

        // TextUtils.isEmpty treats the null from an unmapped code as empty, so an unmapped code
        // skips this block.
        if (!TextUtils.isEmpty(bodyTypeValue)) {
            holder.mBodyTypeTitle.setVisibility(View.VISIBLE);
            holder.mBodyTypeValue.setVisibility(View.VISIBLE);
            holder.mBodyTypeValue.setText(bodyTypeValue);
            hasInfo = true;
        }
        // Relationship values 1 to 5 map to labels; any other value leaves null and skips the rows
        // below.
        String relationShipValue = null;
        if (relationShip == 1)
            relationShipValue = mContext.getString(R.string.into_edit_info_relationship_1);
        else if (relationShip == 2)
            relationShipValue = mContext.getString(R.string.into_edit_info_relationship_2);
        else if (relationShip == 3)
            relationShipValue = mContext.getString(R.string.into_edit_info_relationship_3);
        else if (relationShip == 4)
            relationShipValue = mContext.getString(R.string.into_edit_info_relationship_4);
        else if (relationShip == 5)
            relationShipValue = mContext.getString(R.string.into_edit_info_relationship_5);

        if (!TextUtils.isEmpty(relationShipValue)) {
            holder.mRelationShipTitle.setVisibility(View.VISIBLE);
            holder.mRelationShipValue.setVisibility(View.VISIBLE);
            holder.mRelationShipValue.setText(relationShipValue);
            hasInfo = true;
        }
        // Sexuality values 0 to 9 all map to labels, including 0. Any recipient whose value is in
        // that range therefore shows this row and sets hasInfo.
        String sexualOrientationValue = null;
        if (sexuality == 0)
            sexualOrientationValue = mContext.getString(R.string.into_settings_sexual_orientation_0);
        else if (sexuality == 1)
            sexualOrientationValue = mContext.getString(R.string.into_settings_sexual_orientation_1);
        else if (sexuality == 2)
            sexualOrientationValue = mContext.getString(R.string.into_settings_sexual_orientation_2);
        else if (sexuality == 3)
            sexualOrientationValue = mContext.getString(R.string.into_settings_sexual_orientation_3);
        else if (sexuality == 4)
            sexualOrientationValue = mContext.getString(R.string.into_settings_sexual_orientation_4);
        else if (sexuality == 5)
            sexualOrientationValue = mContext.getString(R.string.into_settings_sexual_orientation_5);
        else if (sexuality == 6)
            sexualOrientationValue = mContext.getString(R.string.into_settings_sexual_orientation_6);
        else if (sexuality == 7)
            sexualOrientationValue = mContext.getString(R.string.into_settings_sexual_orientation_7);
        else if (sexuality == 8)
            sexualOrientationValue = mContext.getString(R.string.into_settings_sexual_orientation_8);
        else if (sexuality == 9)
            sexualOrientationValue = mContext.getString(R.string.into_settings_sexual_orientation_9);

        if (!TextUtils.isEmpty(sexualOrientationValue)) {
            holder.mSexualOrientationTitle.setVisibility(View.VISIBLE);
            holder.mSexualOrientationValue.setVisibility(View.VISIBLE);
            holder.mSexualOrientationValue.setText(sexualOrientationValue);
            hasInfo = true;
        }
        // A positive height is shown in any case. Heights that fit as an index into the height
        // array show that entry, and larger ones are formatted with the cm string. For example, if
        // the array held 100 entries, 42 would show arr[42] and 180 would go through
        // String.format.
        if (height > 0) {
            holder.mBodyHeightTitle.setVisibility(View.VISIBLE);
            holder.mBodyHeightValue.setVisibility(View.VISIBLE);
            String[] arr = mContext.getResources().getStringArray(R.array.height);
            if (height <= arr.length - 1)
                holder.mBodyHeightValue.setText(arr[height]);
            else
                holder.mBodyHeightValue.setText(String.format(mContext.getString(R.string.into_edit_info_measure_cm), height));
            hasInfo = true;
        }
        // Free-text work field; any non-empty value is shown as is and counts as info.
        String work = mTordObject.getRecipientWork();
        if (!TextUtils.isEmpty(work)) {
            holder.mWorkTitle.setVisibility(View.VISIBLE);
            holder.mWorkValue.setVisibility(View.VISIBLE);
            holder.mWorkValue.setText(work);
            hasInfo = true;
        }
        // Enables the expansion provisionally; the blocked or deleted check below sets the final
        // state.
        if (hasInfo) {
            holder.mHeaderIndicator.setVisibility(View.VISIBLE);
            holder.mProfileExpand.setEnabled(true);
        }

        // Active dots use the women's colour for gender 2 or 4 and the men's colour otherwise;
        // inactive dots use a 50% white.
        holder.mIndicator.setFillColor(ContextCompat.getColor(mContext, gender == 2 || gender == 4 ? R.color.into_destroy_info_gender_w : R.color.into_destroy_info_gender_m));
        holder.mIndicator.setPageColor(ContextCompat.getColor(mContext, R.color.fashion_white_50));
        // With add-new-game 2, a user whose own profile type is not 1 sees the paid amount, and a
        // user with profile type 1 sees the paid-user text. With add-new-game 1, a recipient with
        // profile type 1 and a paid-request flag of 0 gives the free text. Any other combination
        // keeps the layout's text.
        if (mTordObject.getGameTordAddNewGame() == 2) {
            if (Prefs.getInt("userProfileType", 0) != 1) {
                // Locale.US fixes a dot decimal separator and comma grouping whatever the device
                // locale, so 5 becomes "$5.00" and 1234.5 becomes "$1,234.50".
                NumberFormat formatter = NumberFormat.getInstance(Locale.US);
                formatter.setMinimumFractionDigits(2);
                formatter.setMaximumFractionDigits(2);
                String pricePaid = formatter.format(mTordObject.getUserPaidTord());

                holder.mAcceptText.setText(mContext.getString(R.string.into_dare_invite_accept_text_paid_profile, "$" + pricePaid));
            } else
                holder.mAcceptText.setText(mContext.getString(R.string.into_dare_invite_accept_text_paid_user));
        } else if (mTordObject.getGameTordAddNewGame() == 1 && mTordObject.getRecipientProfileType() == 1 && mTordObject.getTordPaidRequest() == 0)
            holder.mAcceptText.setText(mContext.getString(R.string.into_dare_invite_accept_text_paid_user_free));

        // Gender codes 1 to 4 have their own words; every other code, including 5 and 6, shows the
        // "other" text.
        String genderValueStr;

        if ((gender == 1))
            genderValueStr = mContext.getString(R.string.into_gender_male);
        else if ((gender == 2))
            genderValueStr = mContext.getString(R.string.into_gender_female);
        else if ((gender == 3))
            genderValueStr = mContext.getString(R.string.into_gender_trans_male);

        else if ((gender == 4))
            genderValueStr = mContext.getString(R.string.into_gender_trans_female);
        else
            genderValueStr = mContext.getString(R.string.into_gender_other);

        holder.mInfoText.setText(getSubTitle(gender, genderValueStr, age, ageShowYesNo));
        String username = mTordObject.getRecipientUsername();
        // Upper-cases only the first character and keeps the rest, so "alex" becomes "Alex" and
        // "mcKay" becomes "McKay".
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        holder.mUsername.setText(username);
        if (mTordObject.getRecipientVerified() == 1) {
            holder.mVerified.setVisibility(View.VISIBLE);
            if (mTordObject.getRecipientProfileType() == 1)
                holder.mVerified.setImageResource(R.drawable.into_ic_paid_dom_large_dark);
        }

        // A final copy of hasInfo, because the click lambda below can only capture effectively
        // final locals.
        final boolean finalHasInfo = hasInfo;
        // For a recipient with profile type 0 that has info, the current user's own profile must
        // be complete first. isProfileFilled toasts which field is missing, and then the host's
        // profile dialog is requested without toggling. When there is no info, the tap does
        // nothing. Otherwise the header is configured and the panel toggles with animation.
        holder.mExpandHeader.setOnClickListener(v -> {
            if (mTordObject.getRecipientProfileType() == 0 && finalHasInfo && !isProfileFilled()) {
                mListener.showProfileDialog();
                return;
            }
            // A card without info never toggles.
            if (!finalHasInfo) return;
            // Applied on every toggle so the expansion header itself is not clickable or
            // focusable, and toggling is driven by this outer header's click.
            holder.mExpansionHeader.setToggleOnClick(true);
            holder.mExpansionHeader.setClickable(false);
            holder.mExpansionHeader.setFocusable(false);

            if (holder.mProfileExpand.isExpanded())
                holder.mProfileExpand.collapse(true);
            else
                holder.mProfileExpand.expand(true);
        });
        // Subscribed users viewing a recipient with profile type 1 get the same header
        // configuration during bind, before any tap.
        if (Prefs.getBoolean("userSubscriptionActive", false) && mTordObject.getRecipientProfileType() == 1) {
            holder.mExpansionHeader.setToggleOnClick(true);
            holder.mExpansionHeader.setClickable(false);
            holder.mExpansionHeader.setFocusable(false);
        }

        // Local lookup of whether the current user has favorited this recipient; it controls only
        // the favorite icon.
        boolean hasFavoritedByYou = mHelper.hasBeenFavoritedByYou(mTordObject.getRecipientAcctId());
        holder.mFavorite.setVisibility(hasFavoritedByYou ? View.VISIBLE : View.GONE);

        // Blocked or deleted recipients get the strike overlay and a disabled expansion. This
        // check runs last, so it decides the final enabled state; a card without info stays
        // disabled.
        if (mHelper.isUserBlocked(mTordObject.getRecipientAcctId()) ||
                mHelper.hasUserBeenDeleted(mTordObject.getRecipientAcctId())) {
            holder.mStrike.setVisibility(View.VISIBLE);
            holder.mProfileExpand.setEnabled(false);
        } else {
            holder.mStrike.setVisibility(View.GONE);
            holder.mProfileExpand.setEnabled(finalHasInfo);
        }

        // Added only on the first bind of this holder; without the flag, every rebind of a
        // recycled holder would add another pair. The lambdas capture the holder they were added
        // for.
        if (!holder.mExpandListenersAdded)
        holder.mProfileExpand.addIndicatorListener((expansionLayout, expanded) -> {
            if (expanded) {
                // Expanded state: the header spans the full width and both areas switch to the
                // expanded backgrounds; requestLayout and invalidate apply the new params and
                // drawables.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.mExpansionHeader.setLayoutParams(params);
                holder.mExpandHeader.setBackground(ContextCompat.getDrawable(mContext, R.drawable.into_bg_profile_expand_dark));
                holder.mProfileExpandHolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.into_bg_profile_expand_content_dark));
                holder.mExpansionHeader.requestLayout();
                holder.mExpansionHeader.invalidate();
            }
        });

        if (!holder.mExpandListenersAdded)
        holder.mProfileExpand.addListener((expansionLayout, expanded) -> {
            if (!expanded) {
                // Collapsed state: the header wraps its content and is centred, and both areas
                // take the collapsed background.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                holder.mExpansionHeader.setLayoutParams(params);
                holder.mExpandHeader.setBackground(ContextCompat.getDrawable(mContext, R.drawable.into_bg_profile_collapsed_dark));
                holder.mProfileExpandHolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.into_bg_profile_collapsed_dark));
                holder.mExpansionHeader.requestLayout();
                holder.mExpansionHeader.invalidate();
            }
        });
        // Set after both listener blocks so later binds of this holder skip them.
        holder.mExpandListenersAdded = true;
    }

    /**
     * Checks the current user's own saved profile in preferences, not the recipient's, across
     * eight fields, and counts how many are unset. vars keeps the last missing field in check
     * order. With exactly one missing, it toasts that field's prompt; with more, it toasts a
     * generic prompt. In both cases it returns false, and it returns true only when nothing is
     * missing.
     */
    private boolean isProfileFilled() {
        // Without an invitation there is no username for the message, so the profile is treated as
        // not filled and no toast is shown.
        if (mTordObject == null)
            return false;
        int gender = Prefs.getInt("userGender", 0);
        int personality = Prefs.getInt("infoPersonality", 0);
        int sexuality = Prefs.getInt("infoSexuality", 0);
        int bodyType = Prefs.getInt("infoBodyType", 0);
        int relationShip = Prefs.getInt("infoRelationship", 0);
        int bodyHeight = Prefs.getInt("infoBodyHeight", 0);
        int platformGoal = Prefs.getInt("platformGoal", 0);
        // The recipient's username, capitalised the same way as on the card, is inserted into the
        // prompt text.
        String username = mTordObject.getRecipientUsername();
        username = username.substring(0, 1).toUpperCase() + username.substring(1);
        int index = 0;
        int vars = 0;
        String out = null;
        if (personality == 0) {
            index++;
            vars = 1;
        }
        if (sexuality == 0) {
            index++;
            vars = 2;
        }
        if (gender == 0) {
            index++;
            vars = 3;
        }
        if (bodyType == 0) {
            index++;
            vars = 4;
        }
        if (relationShip == 0) {
            index++;
            vars = 5;
        }
        String infoWork = Prefs.getString("infoWork", null);
        if (TextUtils.isEmpty(infoWork)) {
            index++;
            vars = 6;
        }
        if (bodyHeight == 0) {
            index++;
            vars = 7;
        }
        if (platformGoal == 0) {
            index++;
            vars = 8;
        }

        // For example, with only infoWork empty, index is 1 and vars is 6, giving the work prompt.
        // With work and height both empty, index is 2 and the generic prompt is used.
        if (index > 0) {
            if (index == 1) {
                if (vars == 1)
                    out = mContext.getString(R.string.into_fill_info_personality, username);
                else if (vars == 2)
                    out = mContext.getString(R.string.into_fill_info_orientation, username);
                else if (vars == 3)
                    out = mContext.getString(R.string.into_fill_info_gender, username);
                else if (vars == 4)
                    out = mContext.getString(R.string.into_fill_info_body_type, username);
                else if (vars == 5)
                    out = mContext.getString(R.string.into_fill_info_relationship, username);
                else if (vars == 6)
                    out = mContext.getString(R.string.into_fill_info_work, username);
                else if (vars == 7)
                    out = mContext.getString(R.string.into_fill_info_height, username);
                else
                    out = mContext.getString(R.string.into_fill_info_platform, username);
            } else
                out = mContext.getString(R.string.into_fill_info_more, username);
            // The toast is shown before returning, so the header click shows it and then calls
            // showProfileDialog.
            Toast.makeText(mContext, out, Toast.LENGTH_LONG).show();
            return false;
        } else
            return true;
    }

    /**
     * Sets a 2 dp top margin and an 8 dp right margin, zeroing left and bottom. It applies only
     * when the view's layout params support margins, and requestLayout makes the change take
     * effect.
     */
    private void setMarginVibe(View v) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(0, AndroidUtilities.dp(2), AndroidUtilities.dp(8), 0);
            v.requestLayout();
        }
    }

    /**
     * Bridges the project's RecyclerView.ViewHolder signature to the typed overload; every holder
     * made by onCreateViewHolder is a BaseViewHolder, so the cast holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * Each view type chooses its large layout when preferenceTextSizeLarge is set. The final else
     * covers type 6 and any other value, matching getItemViewType's fallback.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_accept_dare_type_0_large : R.layout.into_accept_dare_type_0, parent, false);
            return new Type0ViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_accept_dare_type_1_large : R.layout.into_accept_dare_type_1, parent, false);
            return new Type1ViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_accept_dare_type_2_large : R.layout.into_accept_dare_type_2, parent, false);
            return new Type2ViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_accept_dare_type_3_large : R.layout.into_accept_dare_type_3, parent, false);
            return new Type3ViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_accept_dare_type_4_large : R.layout.into_accept_dare_type_4, parent, false);
            return new Type4ViewHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_accept_dare_type_5_large : R.layout.into_accept_dare_type_5, parent, false);
            return new Type5ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_accept_dare_type_6_large : R.layout.into_accept_dare_type_6, parent, false);
            return new Type6ViewHolder(view);
        }
    }

    /**
     * Must be called before the list is shown, since the click handlers on the card and its photos
     * call mListener without checking it.
     */
    public void setListener(clickListener listener) {
        mListener = listener;
    }

    /**
     * Pages over the adapter's live mProfileObjectsNSFW list, so a new instance is needed after
     * the list changes. It keeps the profile holder so a tap can read mPager's current item.
     */
    private class ProfilePager extends PagerAdapter {
        private final Type0ViewHolder mHolder;

        ProfilePager(Type0ViewHolder holder) {
            mHolder = holder;
        }

        /**
         * The object passed in is the page view returned by instantiateItem, so removing it undoes
         * the add.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Read live from the shared list; it is between one and four after initExtraData.
            return mProfileObjectsNSFW.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed whenever the data set
            // changes, so pages are rebuilt rather than kept with old images.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh view; it is added to the container below and removed again in
            // destroyItem.
            View v = View.inflate(container.getContext(), R.layout.item_profile_view, null);
            BackupImageView image = ViewUtil.findById(v, R.id.into_profile_image);
            ImageView nsfw = ViewUtil.findById(v, R.id.into_nsfw);
            // The corner radius is 81 dp by default, 91 dp for tablet option 1 and 101 dp for
            // tablet option 2.
            int radius = AndroidUtilities.dp(81);
            if (AndroidUtilities.getTabletOption() == 1)
                radius = AndroidUtilities.dp(91);
            else if (AndroidUtilities.getTabletOption() == 2)
                radius = AndroidUtilities.dp(101);

            image.setRoundRadius(radius);
            // Pivot at the top-left corner, so any scale or rotation applied to the image is
            // anchored there.
            image.setPivotX(0f);
            image.setPivotY(0f);
            // A blocked recipient's photos are drawn at 20% opacity; the check runs each time a
            // page is created.
            image.setAlpha(mHelper.isUserBlocked(mTordObject.getRecipientAcctId()) ? 0.2f : 1f);
            NSFWObject object = (NSFWObject) mProfileObjectsNSFW.get(position);
            // alwaysShowNSFW defaults to 1. When it is 1, the NSFW badge is hidden and the plain
            // URL loads. For any other value, a photo flagged 1 shows the badge and loads its NSFW
            // URL, while unflagged photos load the plain URL.
            nsfw.setVisibility(Prefs.getInt("alwaysShowNSFW", 1) == 1 ? View.GONE : object.getProfileUrlIsNSFW() == 1 ? View.VISIBLE : View.GONE);
            String url = Prefs.getInt("alwaysShowNSFW", 1) == 1 ? object.getProfileUrl() : object.getProfileUrlIsNSFW() == 1 ? object.getProfileUrlNSFW() : object.getProfileUrl();
            // The large placeholder avatar shows until the URL loads, or when it fails.
            image.setImage(url, null, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_big));

            // A blocked recipient only triggers the block dialog. Otherwise the choice uses the
            // pager's current item rather than this page's position: a flagged photo with
            // alwaysShowNSFW 0 raises the NSFW alert, and any other case opens the viewer with all
            // photos.
            image.setOnClickListener(view -> {
                if (mHelper.isUserBlocked(mTordObject.getRecipientAcctId())) {
                    mListener.onBlockDialog();
                    return;
                }
                NSFWObject object1 = (NSFWObject) mProfileObjectsNSFW.get(mHolder.mPager.getCurrentItem());
                if (object1.getProfileUrlIsNSFW() == 1 && Prefs.getInt("alwaysShowNSFW", 1) == 0)
                    mListener.onShowNSFWAlert(mHolder, mHolder.mPager.getCurrentItem());
                else
                    mListener.onShowProfilePictures(mProfileObjects, mHolder.mPager.getCurrentItem());
            });
            // The page view itself is the key object, which is why isViewFromObject can compare
            // the view to the key directly.
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

    /**
     * Replaces each entry with a copy whose NSFW flag is 0, keeping both URLs, so rebuilt pages
     * load the plain URL with no badge or alert. A new pager is needed because the old pages were
     * built from the flagged entries. It then jumps back to the given page. mProfileObjects is
     * left as is, and the next initExtraData rebuilds both lists from mTordObject's flags.
     */
    public void setProfileObjectsNSFW(Type0ViewHolder holder, int position) {
        for (int i = 0; i < mProfileObjectsNSFW.size(); i++) {
            NSFWObject mFakeObject = new NSFWObject(((NSFWObject) mProfileObjectsNSFW.get(i)).getProfileUrl(), ((NSFWObject) mProfileObjectsNSFW.get(i)).getProfileUrlNSFW(), 0);
            // Replacing entries in place keeps the order, so indexes stay aligned with
            // mProfileObjects and the position argument still points at the same photo.
            mProfileObjectsNSFW.set(i, mFakeObject);
        }
        mProfilePager = new ProfilePager(holder);
        holder.mPager.setAdapter(mProfilePager);
        holder.mPager.setPageMargin(0);

        // Repeats the setup initExtraData applies to a new pager, so the rebuilt pager keeps all
        // pages alive and uses the same transition.
        holder.mPager.setOffscreenPageLimit(3);
        holder.mPager.setPageTransformer(false, new FadeOutTransformation());
        holder.mIndicator.setViewPager(holder.mPager);
        // Without this the new adapter would open on the first photo; this restores the page the
        // user was on.
        holder.mPager.setCurrentItem(position);
    }
}
