/*
 * Binds a RecyclerView for a dare-acceptance screen: one profile header for a single
 * DiscoverObject, followed by settings cards that each show only the chosen option.
 * getItemViewType maps each AcceptTordObject's type to a view type, and onCreateViewHolder
 * inflates the matching normal or large-text layout. onBindViewHolder then either fills the header
 * through initExtraData or hides the option groups that were not chosen. The header rebuilds two
 * parallel picture lists from mDiscoverObject on every bind, and the nested ProfilePager pages
 * through them. Taps on buttons, pictures and the expandable details go out through the
 * clickListener set with setListener.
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
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.objects.AcceptTordObject;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.objects.NSFWObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.viewpager.CirclePageIndicatorProfile;
import com.jalravio.utils.views.viewpager.FadeOutTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Items come from the list handed to BaseRecyclerAdapter and are read back with getItem as
 * AcceptTordObject. Only the header depends on the separately supplied mDiscoverObject, and only
 * the header uses the SqlHelper lookups.
 */
public class AcceptPublicAdapter extends BaseRecyclerAdapter {
    public static final String TAG = "AcceptPublicAdapter";
    /**
     * Static counter shared by every adapter instance in the process. Each PhotoEntry built in
     * initExtraData takes the current value and then decrements it, so ids run -1, -2, -3 and so
     * on, and no two entries ever get the same id, even across rebinds.
     */
    public static int lastImageId = -1;

    private final Context mContext;
    private final SqlHelper mHelper;
    /**
     * Not final: setDiscoverObject replaces it. Binding reads it, and so do the click lambdas and
     * ProfilePager when they run. A replacement therefore changes what later taps check, even
     * before the header is bound again.
     */
    private DiscoverObject mDiscoverObject;

    /**
     * Holds NSFWObject entries, one per profile picture: the default picture first, then each
     * non-empty extra in order. ProfilePager takes its page count and its URLs from this list, so
     * this list decides how many pages exist.
     */
    private final ArrayList mProfileObjectsNSFW = new ArrayList();
    /**
     * Holds MediaController.PhotoEntry items built in the same order as mProfileObjectsNSFW, so
     * index i names the same picture in both lists. This list is what onShowProfilePictures
     * receives, together with the pager's current index.
     */
    private final ArrayList mProfileObjects = new ArrayList();

    /**
     * Invoked without a null check from the header buttons, the expand header and picture taps.
     * setListener has to be called before any of those can be tapped.
     */
    private clickListener mListener;
    /**
     * Replaced with a new ProfilePager each time initExtraData or setProfileObjectsNSFW runs. The
     * old instance is simply dropped when the pager gets the new adapter.
     */
    private ProfilePager mProfilePager;

    private boolean mClickable = true;

    /**
     * Keeps the context for string, color and drawable lookups and for toasts. Also takes the
     * SqlHelper used for the favourite, blocked and deleted checks against the discover object's
     * account id.
     */
    public AcceptPublicAdapter(Context context, List data, DiscoverObject discoverObject) {
        super(context, data);

        mContext = context;
        mHelper = SqlHelper.getInstance(context);
        mDiscoverObject = discoverObject;
    }

    /**
     * Builds the header's info line. The gender label comes first in bold, colored by gender code.
     * Two spaces and the age follow only when age and showAge are both non-zero. Example: gender
     * 2, age 25, showAge 1 gives the female label in the gender_w color, then "  25" in the
     * info_text color. With showAge 0, only the label is returned.
     */
    private CharSequence getSubTitle(int gender, String genderText, int age, int showAge) {
        SpannableBuilder builder = new SpannableBuilder(mContext);

        // size is AndroidUtilities.dp applied to 12, or 13 when the large-text preference is set.
        // Tablet options 1 and 2 both replace it with dp of 15 or 16. Any other tablet option
        // keeps the phone value.
        int size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);

        if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        }

        // Color choice for the label: gender codes 2 and 4 take gender_w, codes 5 and 6 take
        // info_text, and every other code, including 0, 1 and 3, takes gender_m.
        SpannableBuilder.Style style = builder.createStyle();
        style.setDpSize(size)
                .setFont("fonts/Poppins-Bold.ttf")
                .setColor(ContextCompat.getColor(mContext,
                        gender == 2 ||
                                gender == 4 ? R.color.into_destroy_info_gender_w :
                                gender == 5 ||
                                        gender == 6 ? R.color.into_destroy_info_text :
                                        R.color.into_destroy_info_gender_m)).apply();
        builder.append(genderText);
        // Clearing the style here keeps the bold colored span from running onto the separator and
        // the age that follow.
        builder.clearStyle();

        // The separator uses the same test as the age block below, so a label is never followed by
        // trailing spaces with no age after them.
        if (age != 0 && showAge != 0) {
            builder.append("  ");
        }

        if (age != 0 && showAge != 0) {
            style = builder.createStyle();
            style.setDpSize(size)
                    .setFont("fonts/Poppins-Bold.ttf")
                    .setColor(ContextCompat.getColor(mContext, R.color.into_destroy_info_text)).apply();
            builder.append(String.valueOf(age));
            builder.clearStyle();
        }

        return builder.build();
    }

    /**
     * Fills the header from mDiscoverObject in a fixed order: buttons, picture lists and pager,
     * country flag, vibe, goal and detail rows, the info line and username, badges, and finally
     * the expandable section. profileDetailsFilled collects whether any detail row had data. That
     * result decides whether the section can be opened and what a tap on its header does.
     */
    private void initExtraData(Type0ViewHolder holder) {
        // OnSingleClickListener wraps both header buttons; each only forwards to mListener and
        // adds no logic of its own.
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

        // Runs on every bind of the header, so both lists are emptied first. Without this, a
        // rebind would append the same pictures again and the pager would show duplicates.
        if (mProfileObjectsNSFW.size() > 0) {
            mProfileObjectsNSFW.clear();
        }

        if (mProfileObjects.size() > 0) {
            mProfileObjects.clear();
        }

        // default picture
        mProfileObjectsNSFW.add(new NSFWObject(mDiscoverObject.getProfilePicture(), mDiscoverObject.getProfilePictureNSFW(), mDiscoverObject.getProfilePictureIsNSFW()));
        // The default picture always sits at index 0 in both lists, even when its URL is empty.
        // The remaining PhotoEntry arguments are fixed values apart from the id and the URL.
        mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, mDiscoverObject.getProfilePicture(), 0, false));

        // extras
        String extra1 = mDiscoverObject.getUserProfilePictureExtra1();
        String extra2 = mDiscoverObject.getUserProfilePictureExtra2();
        String extra3 = mDiscoverObject.getUserProfilePictureExtra3();

        // Each extra is added only when its URL is non-empty, and always to both lists together,
        // which keeps the indexes aligned. Example: extra1 empty and extra2 set puts extra2 at
        // index 1, so the pages hold at most four pictures.
        if (!TextUtils.isEmpty(extra1)) {
            mProfileObjectsNSFW.add(new NSFWObject(extra1, mDiscoverObject.getUserProfilePictureExtra1NSFW(), mDiscoverObject.getUserProfilePictureExtra1IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, extra1, 0, false));
        }

        if (!TextUtils.isEmpty(extra2)) {
            mProfileObjectsNSFW.add(new NSFWObject(extra2, mDiscoverObject.getUserProfilePictureExtra2NSFW(), mDiscoverObject.getUserProfilePictureExtra2IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, extra2, 0, false));
        }

        if (!TextUtils.isEmpty(extra3)) {
            mProfileObjectsNSFW.add(new NSFWObject(extra3, mDiscoverObject.getUserProfilePictureExtra3NSFW(), mDiscoverObject.getUserProfilePictureExtra3IsNSFW()));
            mProfileObjects.add(new MediaController.PhotoEntry(0, lastImageId--, 0, extra3, 0, false));
        }

        // disable profile
        holder.mProfileExpand.setEnabled(false);

        // setup pager
        mProfilePager = new ProfilePager(holder);
        // The pager gets a fresh adapter. An offscreen limit of 3 keeps three pages on each side
        // alive, which, with at most four pictures, keeps every page instantiated while swiping.
        // The fade transformer animates the page changes.
        holder.mPager.setAdapter(mProfilePager);
        holder.mPager.setPageMargin(0);
        holder.mPager.setOffscreenPageLimit(3);
        holder.mPager.setPageTransformer(false, new FadeOutTransformation());

        // The indicator is attached to the pager that already has its new adapter, so it counts
        // the current pictures. With one picture or fewer the indicator is set to GONE, and
        // nothing in this method sets it visible again.
        holder.mIndicator.setViewPager(holder.mPager);
        holder.mIndicator.setStrokeWidth(0.0f);

        if (mProfileObjectsNSFW.size() <= 1) {
            holder.mIndicator.setVisibility(View.GONE);
        }

        // country
        String countryCode = mDiscoverObject.getCountry();

        // The flag and its holder are shown only when a country code exists. They are hidden again
        // right after when the flag view has no drawable for that code.
        if (!TextUtils.isEmpty(countryCode)) {
            holder.mFlagView.setCountryCode(countryCode);
            holder.mFlagView.setVisibility(View.VISIBLE);
            holder.mCountryHolder.setVisibility(View.VISIBLE);

            // hide the flag when no drawable exists for the country code
            if (holder.mFlagView.getDrawable() == null) {
                holder.mCountryHolder.setVisibility(View.GONE);
                holder.mFlagView.setVisibility(View.GONE);
            }
        }

        // age
        int age = mDiscoverObject.getAge();

        // age show
        int ageShow = mDiscoverObject.getShowAge();

        // sexuality
        int sexuality = mDiscoverObject.getSexuality();

        // gender
        int gender = mDiscoverObject.getGender();

        // personality
        int personality = mDiscoverObject.getPersonality();

        // relationship
        int relationShip = mDiscoverObject.getRelationShip();

        // body type
        int bodyType = mDiscoverObject.getBodyType();

        // body height
        int bodyHeight = mDiscoverObject.getHeight();

        // work
        String work = mDiscoverObject.getWork();

        // platform goal
        int platformGoal = mDiscoverObject.getPlatformGoal();

        // Debug log of the raw goal code before it is mapped to text below.
        Log.d(TAG, "platformGoal == " + platformGoal);

        // check if user is paid
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            // The vibe icon and the vibe row are filled only when the subscription preference is
            // true. Without a subscription, these views keep the visibility they already have.
            holder.mInfoVibe.setVisibility(View.VISIBLE);

            // vibe
            holder.mMaskedVibeTitle.setVisibility(personality == 0 ? View.GONE : View.VISIBLE);
            // Personality 0 hides the vibe title and value. Codes 1 to 4 pick the matching hashtag
            // text and icon, and every other value, 0 included, takes the last branch. For 0, that
            // text lands on views that were just hidden.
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
        }

        // platform goal
        holder.mPlatformGoalTitle.setVisibility(platformGoal == 0 ||
                platformGoal == 6 ? View.GONE : View.VISIBLE);
        // The goal row is hidden for codes 0 and 6 and shown for every other code. Only codes 1 to
        // 5 get text and an icon below.
        holder.mPlatformGoalValue.setVisibility(platformGoal == 0 ||
                platformGoal == 6 ? View.GONE : View.VISIBLE);

        // Starts true only for goals 1 to 5. Each later section that finds data sets it to true as
        // well, and nothing sets it back to false.
        boolean profileDetailsFilled = platformGoal > 0 && platformGoal < 6;

        // Each goal code from 1 to 5 sets both the label and a trailing small icon.
        // setCompoundDrawablesWithIntrinsicBounds puts the icon in the right (end) slot.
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

        // Body type codes 1 to 6 map to strings. Any other code leaves null, which
        // TextUtils.isEmpty treats as empty, so the row keeps its existing visibility.
        String bodyTypeString = null;

        // body type
        if (bodyType == 1) {
            bodyTypeString = mContext.getString(R.string.into_edit_info_body_type_slim);
        } else if (bodyType == 2) {
            bodyTypeString = mContext.getString(R.string.into_edit_info_body_type_average);
        } else if (bodyType == 3) {
            bodyTypeString = mContext.getString(R.string.into_edit_info_body_type_athletic);
        } else if (bodyType == 4) {
            bodyTypeString = mContext.getString(R.string.into_edit_info_body_type_muscular);
        } else if (bodyType == 5) {
            bodyTypeString = mContext.getString(R.string.into_edit_info_body_type_a_few_extra_pounds);
        } else if (bodyType == 6) {
            bodyTypeString = mContext.getString(R.string.into_edit_info_body_type_big_and_bold);
        }

        // Detail rows are only ever switched to VISIBLE in this method. A row without data keeps
        // the visibility it already had on this holder.
        if (!TextUtils.isEmpty(bodyTypeString)) {
            holder.mBodyTypeTitle.setVisibility(View.VISIBLE);
            holder.mBodyTypeValue.setVisibility(View.VISIBLE);
            holder.mBodyTypeValue.setText(bodyTypeString);

            profileDetailsFilled = true;
        }

        // Relationship codes 1 to 5 map to strings; 0 and any other value leave the row untouched.
        String relationshipString = null;

        // relationship
        if (relationShip == 1) {
            relationshipString = mContext.getString(R.string.into_edit_info_relationship_1);
        } else if (relationShip == 2) {
            relationshipString = mContext.getString(R.string.into_edit_info_relationship_2);
        } else if (relationShip == 3) {
            relationshipString = mContext.getString(R.string.into_edit_info_relationship_3);
        } else if (relationShip == 4) {
            relationshipString = mContext.getString(R.string.into_edit_info_relationship_4);
        } else if (relationShip == 5) {
            relationshipString = mContext.getString(R.string.into_edit_info_relationship_5);
        }

        if (!TextUtils.isEmpty(relationshipString)) {
            holder.mRelationShipTitle.setVisibility(View.VISIBLE);
            holder.mRelationShipValue.setVisibility(View.VISIBLE);
            holder.mRelationShipValue.setText(relationshipString);

            profileDetailsFilled = true;
        }

        String sexualityString = null;

        // sexuality
        if (sexuality == 0) {
            // Unlike the other detail fields, code 0 has its own string here. Every code from 0 to
            // 9 therefore shows the orientation row and sets profileDetailsFilled. Only values
            // outside 0 to 9 leave it unset.
            sexualityString = mContext.getString(R.string.into_settings_sexual_orientation_0);
        } else if (sexuality == 1) {
            sexualityString = mContext.getString(R.string.into_settings_sexual_orientation_1);
        } else if (sexuality == 2) {
            sexualityString = mContext.getString(R.string.into_settings_sexual_orientation_2);
        } else if (sexuality == 3) {
            sexualityString = mContext.getString(R.string.into_settings_sexual_orientation_3);
        } else if (sexuality == 4) {
            sexualityString = mContext.getString(R.string.into_settings_sexual_orientation_4);
        } else if (sexuality == 5) {
            sexualityString = mContext.getString(R.string.into_settings_sexual_orientation_5);
        } else if (sexuality == 6) {
            sexualityString = mContext.getString(R.string.into_settings_sexual_orientation_6);
        } else if (sexuality == 7) {
            sexualityString = mContext.getString(R.string.into_settings_sexual_orientation_7);
        } else if (sexuality == 8) {
            sexualityString = mContext.getString(R.string.into_settings_sexual_orientation_8);
        } else if (sexuality == 9) {
            sexualityString = mContext.getString(R.string.into_settings_sexual_orientation_9);
        }

        if (!TextUtils.isEmpty(sexualityString)) {
            holder.mSexualOrientationTitle.setVisibility(View.VISIBLE);
            holder.mSexualOrientationValue.setVisibility(View.VISIBLE);
            holder.mSexualOrientationValue.setText(sexualityString);

            profileDetailsFilled = true;
        }

        // Any positive height shows the row; 0 or a negative value leaves it as it is.
        if (bodyHeight > 0) {
            holder.mBodyHeightTitle.setVisibility(View.VISIBLE);
            holder.mBodyHeightValue.setVisibility(View.VISIBLE);

            // The height is first used as an index into the R.array.height strings. When it is
            // past the last index, it is formatted as a plain number through
            // into_edit_info_measure_cm. Example: with a 100-entry array, 40 shows entry 40, while
            // 175 shows 175 in that format.
            String[] height = mContext.getResources().getStringArray(R.array.height);

            if (bodyHeight <= height.length - 1) {
                holder.mBodyHeightValue.setText(height[bodyHeight]);
            } else {
                holder.mBodyHeightValue.setText(String.format(mContext.getString(R.string.into_edit_info_measure_cm), bodyHeight));
            }

            profileDetailsFilled = true;
        }

        // Work is free text, shown exactly as stored whenever it is non-empty.
        if (!TextUtils.isEmpty(work)) {
            holder.mWorkTitle.setVisibility(View.VISIBLE);
            holder.mWorkValue.setVisibility(View.VISIBLE);
            holder.mWorkValue.setText(work);

            profileDetailsFilled = true;
        }

        // Any filled detail shows the header indicator and enables expansion for now. The blocked
        // and deleted check further down sets the final enabled state.
        if (profileDetailsFilled) {
            holder.mHeaderIndicator.setVisibility(View.VISIBLE);

            // enable profile
            holder.mProfileExpand.setEnabled(true);
        }

        // The dot color uses gender_w only for codes 2 and 4. Codes 5 and 6 fall to gender_m here,
        // even though getSubTitle gives them info_text.
        holder.mIndicator.setFillColor(ContextCompat.getColor(mContext, gender == 2 ||
                gender == 4 ? R.color.into_destroy_info_gender_w : R.color.into_destroy_info_gender_m));
        holder.mIndicator.setPageColor(ContextCompat.getColor(mContext, R.color.fashion_white_50));

        String genderString;

        // Codes 1 to 4 have their own labels; 0, 5, 6 and any other value show the "other" label.
        if (gender == 1) {
            genderString = mContext.getString(R.string.into_gender_male);
        } else if (gender == 2) {
            genderString = mContext.getString(R.string.into_gender_female);
        } else if (gender == 3) {
            genderString = mContext.getString(R.string.into_gender_trans_male);
        } else if (gender == 4) {
            genderString = mContext.getString(R.string.into_gender_trans_female);
        } else {
            genderString = mContext.getString(R.string.into_gender_other);
        }

        // Passes ageShow through, so getSubTitle decides on its own whether the age appears.
        holder.mInfoText.setText(getSubTitle(gender, genderString, age, ageShow));

        // username
        String username = mDiscoverObject.getUsername();

        // Upper-cases only the first character, so "alex" becomes "Alex". substring(0,1) needs a
        // username at least one character long; an empty string throws
        // StringIndexOutOfBoundsException, and a null username throws NullPointerException.
        String capitalizedUsername = username.substring(0,1).toUpperCase() + username.substring(1);
        holder.mUsername.setText(capitalizedUsername);

        // verified
        if (mDiscoverObject.getVerified() == 1) {
            // Shown only for verified == 1. Profile type 1 swaps in a different large badge;
            // otherwise the layout's own image stays.
            holder.mVerified.setVisibility(View.VISIBLE);

            if (mDiscoverObject.getProfileType() == 1) {
                holder.mVerified.setImageResource(R.drawable.into_ic_paid_dom_large_dark);
            }
        }

        // collapsed header click listener
        final boolean hasProfileDetails = profileDetailsFilled;

        // Tap order matters. A type 0 profile with details first checks the viewer's own profile.
        // When that check fails, it has already shown a toast, the dialog opens, and nothing
        // expands. With no details, the tap does nothing. Otherwise the section toggles with
        // animation.
        holder.mExpandHeader.setOnClickListener(view -> {
            // Short-circuit evaluation means isProfileFilled, and its toast, runs only for type 0
            // profiles that actually have details.
            if (mDiscoverObject.getProfileType() == 0 &&
                    hasProfileDetails &&
                    !isProfileFilled()) {
                mListener.showProfileDialog();
                return;
            }

            if (!hasProfileDetails) {
                return;
            }

            // Before toggling by hand, the header is set to toggle on click but made neither
            // clickable nor focusable. This leaves the enclosing mExpandHeader's own listener to
            // handle taps.
            holder.mExpansionHeader.setToggleOnClick(true);
            holder.mExpansionHeader.setClickable(false);
            holder.mExpansionHeader.setFocusable(false);

            if (holder.mProfileExpand.isExpanded()) {
                holder.mProfileExpand.collapse(true);
            } else {
                holder.mProfileExpand.expand(true);
            }
        });

        // check if the user is paid
        if (Prefs.getBoolean("userSubscriptionActive", false)) {
            // let the header toggle on click
            holder.mExpansionHeader.setToggleOnClick(true);
            // Subscribers get the same header settings at bind time, not only after their first
            // tap.
            holder.mExpansionHeader.setClickable(false);
            holder.mExpansionHeader.setFocusable(false);
        }

        // favorite
        boolean isFavorite = mHelper.hasBeenFavoritedByYou(mDiscoverObject.getAccountId());

        // The favourite badge is looked up by account id on every bind and is explicitly hidden
        // when not favourited.
        holder.mFavorite.setVisibility(isFavorite ? View.VISIBLE : View.GONE);

        // block/delete
        if (mHelper.isUserBlocked(mDiscoverObject.getAccountId()) ||
                mHelper.hasUserBeenDeleted(mDiscoverObject.getAccountId())) {
            // A blocked or deleted account shows the strike and can never expand. Otherwise
            // expansion is enabled exactly when details were found. This overrides every earlier
            // setEnabled call.
            holder.mStrike.setVisibility(View.VISIBLE);
            holder.mProfileExpand.setEnabled(false);
        } else {
            holder.mStrike.setVisibility(View.GONE);
            holder.mProfileExpand.setEnabled(hasProfileDetails);
        }

        // The expansion listeners only touch the holder's own views, so one set per holder is enough.
        if (holder.mExpandListenersAdded) {
            // Later binds of the same holder stop here, after all data has been refreshed; only
            // the listener registration below is skipped.
            return;
        }
        // The flag is set before registering so the two listeners below are added once per holder.
        holder.mExpandListenersAdded = true;

        // On expand, the header stretches to full width and both parts switch to the expanded
        // backgrounds.
        holder.mProfileExpand.addIndicatorListener((expansionLayout, expanded) -> {
            if (expanded) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );

                holder.mExpansionHeader.setLayoutParams(params);
                holder.mExpandHeader.setBackground(ContextCompat.getDrawable(mContext, R.drawable.into_bg_profile_expand_dark));
                holder.mProfileExpandHolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.into_bg_profile_expand_content_dark));
                // New LayoutParams only take effect after a layout pass, so requestLayout is
                // followed by invalidate to redraw the new background.
                holder.mExpansionHeader.requestLayout();
                holder.mExpansionHeader.invalidate();
            }
        });

        // On collapse, the header shrinks to wrap its content and is centered with Gravity.CENTER.
        // The header and the content holder both get the collapsed background.
        holder.mProfileExpand.addListener((expansionLayout, expanded) -> {
            if (!expanded) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );

                params.gravity = Gravity.CENTER;

                holder.mExpansionHeader.setLayoutParams(params);
                holder.mExpandHeader.setBackground(ContextCompat.getDrawable(mContext, R.drawable.into_bg_profile_collapsed_dark));
                holder.mProfileExpandHolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.into_bg_profile_collapsed_dark));
                holder.mExpansionHeader.requestLayout();
                holder.mExpansionHeader.invalidate();
            }
        });
    }

    /**
     * Checks the viewer's own stored profile, read from Prefs, not the discovered user's. Missing
     * fields are collected in a fixed order. Exactly one missing field produces a toast naming
     * that field with the other user's capitalized name; several produce the generic "more"
     * message. Returns true only when all eight fields are set. Example: only height 0 gives
     * ["INFO_7"], the height toast, and false.
     */
    private boolean isProfileFilled() {
        // With no discover object, returns false without a toast, since the messages need that
        // user's name.
        if (mDiscoverObject == null) {
            return false;
        }

        // gender, personality, sexuality, bodyType, relationship, work, height, platformGoal
        int gender = Prefs.getInt("userGender", 0);
        // Each int field counts as missing when it is 0, the default Prefs returns when the key is
        // absent.
        int personality = Prefs.getInt("infoPersonality", 0);
        int sexuality = Prefs.getInt("infoSexuality", 0);
        int bodyType = Prefs.getInt("infoBodyType", 0);
        int relationShip = Prefs.getInt("infoRelationship", 0);
        int height = Prefs.getInt("infoBodyHeight", 0);
        int platformGoal = Prefs.getInt("platformGoal", 0);

        String username = mDiscoverObject.getUsername();
        // Same capitalization as in initExtraData, with the same need for a non-empty username.
        String capitalizedUsername = username.substring(0,1).toUpperCase() + username.substring(1);

        // A raw ArrayList is assigned to List<String>; only string codes are ever added, so the
        // get(0).equals checks below work.
        List<String> result = new ArrayList();

        if (personality == 0) {
            result.add("INFO_1");
        }

        if (sexuality == 0) {
            result.add("INFO_2");
        }

        if (gender == 0) {
            result.add("INFO_3");
        }

        if (bodyType == 0) {
            result.add("INFO_4");
        }

        if (relationShip == 0) {
            result.add("INFO_5");
        }

        // Work counts as missing when it is absent (null default) or empty.
        String work = Prefs.getString("infoWork", null);

        if (TextUtils.isEmpty(work)) {
            result.add("INFO_6");
        }

        if (height == 0) {
            result.add("INFO_7");
        }

        if (platformGoal == 0) {
            result.add("INFO_8");
        }

        // Any missing field makes this return false after the toast. The message depends only on
        // how many fields are missing and, for one, which.
        if (result.size() > 0) {
            String message;

            // With a single code, the chain matches INFO_1 to INFO_7 by name. The final else
            // covers INFO_8, the only remaining code.
            if (result.size() == 1) {
                if (result.get(0).equals("INFO_1")) {
                    message = mContext.getString(R.string.into_fill_info_personality, capitalizedUsername);
                } else if (result.get(0).equals("INFO_2")) {
                    message = mContext.getString(R.string.into_fill_info_orientation, capitalizedUsername);
                } else if (result.get(0).equals("INFO_3")) {
                    message = mContext.getString(R.string.into_fill_info_gender, capitalizedUsername);
                } else if (result.get(0).equals("INFO_4")) {
                    message = mContext.getString(R.string.into_fill_info_body_type, capitalizedUsername);
                } else if (result.get(0).equals("INFO_5")) {
                    message = mContext.getString(R.string.into_fill_info_relationship, capitalizedUsername);
                } else if (result.get(0).equals("INFO_6")) {
                    message = mContext.getString(R.string.into_fill_info_work, capitalizedUsername);
                } else if (result.get(0).equals("INFO_7")) {
                    message = mContext.getString(R.string.into_fill_info_height, capitalizedUsername);
                } else {
                    message = mContext.getString(R.string.into_fill_info_platform, capitalizedUsername);
                }
            } else {
                message = mContext.getString(R.string.into_fill_info_more, capitalizedUsername);
            }

            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Types 0 to 5 are returned unchanged, and every other value, negative or above 5, becomes 6.
     * Example: type 9 yields 6, so it gets a Type6ViewHolder and is bound by the last branch.
     */
    @Override
    public int getItemViewType(int position) {
        AcceptTordObject acceptTordObject = (AcceptTordObject) getItem(position);

        if (acceptTordObject.getType() == 0) {
            return 0;
        } else if (acceptTordObject.getType() == 1) {
            return 1;
        } else if (acceptTordObject.getType() == 2) {
            return 2;
        } else if (acceptTordObject.getType() == 3) {
            return 3;
        } else if (acceptTordObject.getType() == 4) {
            return 4;
        } else if (acceptTordObject.getType() == 5) {
            return 5;
        } else {
            return 6;
        }
    }

    /**
     * The holder cast in each branch matches onCreateViewHolder, because both use the same
     * getItemViewType value for a position. Branches 1 to 6 only hide the option groups that were
     * not chosen; no view is set visible here.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            initExtraData((Type0ViewHolder) holder);
        } else if (getItemViewType(position) == 1) {
            // For a settings card, the bound item is read again with getItem to get its game
            // setting.
            Type1ViewHolder viewHolder = (Type1ViewHolder) holder;
            AcceptTordObject acceptTordObject = (AcceptTordObject) getItem(position);

            // Game mode 1 hides the mirrored group, leaving traditional, and 2 hides the
            // traditional group. Any other mode leaves both visible.
            if (acceptTordObject.getGameMode() == 1) {
                viewHolder.mMirroredBg.setVisibility(View.GONE);
                viewHolder.mMirroredStroke.setVisibility(View.GONE);
                viewHolder.mMirroredIcon.setVisibility(View.GONE);
                viewHolder.mMirroredTitle.setVisibility(View.GONE);
                viewHolder.mMirroredSubTitle.setVisibility(View.GONE);
            } else if (acceptTordObject.getGameMode() == 2) {
                // Each option is a five-view group (background, stroke, icon, title, subtitle),
                // and the whole group is hidden together.
                viewHolder.mTraditionalBg.setVisibility(View.GONE);
                viewHolder.mTraditionalStroke.setVisibility(View.GONE);
                viewHolder.mTraditionalIcon.setVisibility(View.GONE);
                viewHolder.mTraditionalTitle.setVisibility(View.GONE);
                viewHolder.mTraditionalSubTitle.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 2) {
            Type2ViewHolder viewHolder = (Type2ViewHolder) holder;
            AcceptTordObject acceptTordObject = (AcceptTordObject) getItem(position);

            // Play style 1 leaves only personal, 2 only random, and 3 only combined. Other values
            // hide nothing.
            if (acceptTordObject.getGamePlayStyle() == 1) {
                viewHolder.mRandomBg.setVisibility(View.GONE);
                viewHolder.mRandomStroke.setVisibility(View.GONE);
                viewHolder.mRandomIcon.setVisibility(View.GONE);
                viewHolder.mRandomTitle.setVisibility(View.GONE);
                viewHolder.mRandomSubTitle.setVisibility(View.GONE);

                viewHolder.mCombinedBg.setVisibility(View.GONE);
                viewHolder.mCombinedStroke.setVisibility(View.GONE);
                viewHolder.mCombinedIcon.setVisibility(View.GONE);
                viewHolder.mCombinedTitle.setVisibility(View.GONE);
                viewHolder.mCombinedSubTitle.setVisibility(View.GONE);
            } else if (acceptTordObject.getGamePlayStyle() == 2) {
                // Play style 2 hides the personal and combined groups.
                viewHolder.mPersonalBg.setVisibility(View.GONE);
                viewHolder.mPersonalStroke.setVisibility(View.GONE);
                viewHolder.mPersonalIcon.setVisibility(View.GONE);
                viewHolder.mPersonalTitle.setVisibility(View.GONE);
                viewHolder.mPersonalSubTitle.setVisibility(View.GONE);

                viewHolder.mCombinedBg.setVisibility(View.GONE);
                viewHolder.mCombinedStroke.setVisibility(View.GONE);
                viewHolder.mCombinedIcon.setVisibility(View.GONE);
                viewHolder.mCombinedTitle.setVisibility(View.GONE);
                viewHolder.mCombinedSubTitle.setVisibility(View.GONE);
            } else if (acceptTordObject.getGamePlayStyle() == 3) {
                // Play style 3 hides the personal and random groups.
                viewHolder.mPersonalBg.setVisibility(View.GONE);
                viewHolder.mPersonalStroke.setVisibility(View.GONE);
                viewHolder.mPersonalIcon.setVisibility(View.GONE);
                viewHolder.mPersonalTitle.setVisibility(View.GONE);
                viewHolder.mPersonalSubTitle.setVisibility(View.GONE);

                viewHolder.mRandomBg.setVisibility(View.GONE);
                viewHolder.mRandomStroke.setVisibility(View.GONE);
                viewHolder.mRandomIcon.setVisibility(View.GONE);
                viewHolder.mRandomTitle.setVisibility(View.GONE);
                viewHolder.mRandomSubTitle.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 3) {
            Type3ViewHolder viewHolder = (Type3ViewHolder) holder;
            AcceptTordObject acceptTordObject = (AcceptTordObject) getItem(position);

            // Content 1 leaves introduction, 2 playing, 3 sexy and 4 extreme; each branch hides
            // the other three groups.
            if (acceptTordObject.getGamePlayContent() == 1) {
                viewHolder.mPlayingBg.setVisibility(View.GONE);
                viewHolder.mPlayingStroke.setVisibility(View.GONE);
                viewHolder.mPlayingIcon.setVisibility(View.GONE);
                viewHolder.mPlayingTitle.setVisibility(View.GONE);
                viewHolder.mPlayingSubTitle.setVisibility(View.GONE);

                viewHolder.mSexyBg.setVisibility(View.GONE);
                viewHolder.mSexyStroke.setVisibility(View.GONE);
                viewHolder.mSexyIcon.setVisibility(View.GONE);
                viewHolder.mSexyTitle.setVisibility(View.GONE);
                viewHolder.mSexySubTitle.setVisibility(View.GONE);

                viewHolder.mExtremeBg.setVisibility(View.GONE);
                viewHolder.mExtremeStroke.setVisibility(View.GONE);
                viewHolder.mExtremeIcon.setVisibility(View.GONE);
                viewHolder.mExtremeTitle.setVisibility(View.GONE);
                viewHolder.mExtremeSubTitle.setVisibility(View.GONE);
            } else if (acceptTordObject.getGamePlayContent() == 2) {
                // Content 2 hides introduction, sexy and extreme.
                viewHolder.mIntroductionBg.setVisibility(View.GONE);
                viewHolder.mIntroductionStroke.setVisibility(View.GONE);
                viewHolder.mIntroductionIcon.setVisibility(View.GONE);
                viewHolder.mIntroductionTitle.setVisibility(View.GONE);
                viewHolder.mIntroductionSubTitle.setVisibility(View.GONE);

                viewHolder.mSexyBg.setVisibility(View.GONE);
                viewHolder.mSexyStroke.setVisibility(View.GONE);
                viewHolder.mSexyIcon.setVisibility(View.GONE);
                viewHolder.mSexyTitle.setVisibility(View.GONE);
                viewHolder.mSexySubTitle.setVisibility(View.GONE);

                viewHolder.mExtremeBg.setVisibility(View.GONE);
                viewHolder.mExtremeStroke.setVisibility(View.GONE);
                viewHolder.mExtremeIcon.setVisibility(View.GONE);
                viewHolder.mExtremeTitle.setVisibility(View.GONE);
                viewHolder.mExtremeSubTitle.setVisibility(View.GONE);
            } else if (acceptTordObject.getGamePlayContent() == 3) {
                // Content 3 hides introduction, playing and extreme.
                viewHolder.mIntroductionBg.setVisibility(View.GONE);
                viewHolder.mIntroductionStroke.setVisibility(View.GONE);
                viewHolder.mIntroductionIcon.setVisibility(View.GONE);
                viewHolder.mIntroductionTitle.setVisibility(View.GONE);
                viewHolder.mIntroductionSubTitle.setVisibility(View.GONE);

                viewHolder.mPlayingBg.setVisibility(View.GONE);
                viewHolder.mPlayingStroke.setVisibility(View.GONE);
                viewHolder.mPlayingIcon.setVisibility(View.GONE);
                viewHolder.mPlayingTitle.setVisibility(View.GONE);
                viewHolder.mPlayingSubTitle.setVisibility(View.GONE);

                viewHolder.mExtremeBg.setVisibility(View.GONE);
                viewHolder.mExtremeStroke.setVisibility(View.GONE);
                viewHolder.mExtremeIcon.setVisibility(View.GONE);
                viewHolder.mExtremeTitle.setVisibility(View.GONE);
                viewHolder.mExtremeSubTitle.setVisibility(View.GONE);
            } else if (acceptTordObject.getGamePlayContent() == 4) {
                // Content 4 hides introduction, playing and sexy.
                viewHolder.mIntroductionBg.setVisibility(View.GONE);
                viewHolder.mIntroductionStroke.setVisibility(View.GONE);
                viewHolder.mIntroductionIcon.setVisibility(View.GONE);
                viewHolder.mIntroductionTitle.setVisibility(View.GONE);
                viewHolder.mIntroductionSubTitle.setVisibility(View.GONE);

                viewHolder.mPlayingBg.setVisibility(View.GONE);
                viewHolder.mPlayingStroke.setVisibility(View.GONE);
                viewHolder.mPlayingIcon.setVisibility(View.GONE);
                viewHolder.mPlayingTitle.setVisibility(View.GONE);
                viewHolder.mPlayingSubTitle.setVisibility(View.GONE);

                viewHolder.mSexyBg.setVisibility(View.GONE);
                viewHolder.mSexyStroke.setVisibility(View.GONE);
                viewHolder.mSexyIcon.setVisibility(View.GONE);
                viewHolder.mSexyTitle.setVisibility(View.GONE);
                viewHolder.mSexySubTitle.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 4) {
            Type4ViewHolder viewHolder = (Type4ViewHolder) holder;
            AcceptTordObject acceptTordObject = (AcceptTordObject) getItem(position);

            // Lives 0 hides the lives group, leaving infinity; 1 hides infinity. Unlike the
            // earlier cards, this card's codes start at 0.
            if (acceptTordObject.getGameLives() == 0) {
                viewHolder.mLivesBg.setVisibility(View.GONE);
                viewHolder.mLivesStroke.setVisibility(View.GONE);
                viewHolder.mLivesIcon.setVisibility(View.GONE);
                viewHolder.mLivesTitle.setVisibility(View.GONE);
                viewHolder.mLivesSubTitle.setVisibility(View.GONE);
            } else if (acceptTordObject.getGameLives() == 1) {
                // Lives 1 keeps the lives group and hides the infinity group.
                viewHolder.mInfinityBg.setVisibility(View.GONE);
                viewHolder.mInfinityStroke.setVisibility(View.GONE);
                viewHolder.mInfinityIcon.setVisibility(View.GONE);
                viewHolder.mInfinityTitle.setVisibility(View.GONE);
                viewHolder.mInfinitySubTitle.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 5) {
            Type5ViewHolder viewHolder = (Type5ViewHolder) holder;
            AcceptTordObject acceptTordObject = (AcceptTordObject) getItem(position);

            // Skipping 0 hides the allowed group, leaving no-skipping; 1 hides no-skipping.
            if (acceptTordObject.getGameSkipping() == 0) {
                viewHolder.mSkippingAllowedBg.setVisibility(View.GONE);
                viewHolder.mSkippingAllowedStroke.setVisibility(View.GONE);
                viewHolder.mSkippingAllowedIcon.setVisibility(View.GONE);
                viewHolder.mSkippingAllowedTitle.setVisibility(View.GONE);
                viewHolder.mSkippingAllowedSubTitle.setVisibility(View.GONE);
            } else if (acceptTordObject.getGameSkipping() == 1) {
                // Skipping 1 keeps the allowed group.
                viewHolder.mNoSkippingBg.setVisibility(View.GONE);
                viewHolder.mNoSkippingStroke.setVisibility(View.GONE);
                viewHolder.mNoSkippingIcon.setVisibility(View.GONE);
                viewHolder.mNoSkippingTitle.setVisibility(View.GONE);
                viewHolder.mNoSkippingSubTitle.setVisibility(View.GONE);
            }
        } else {
            // The else branch takes view type 6, which also covers every AcceptTordObject type
            // outside 0 to 5.
            Type6ViewHolder viewHolder = (Type6ViewHolder) holder;
            AcceptTordObject acceptTordObject = (AcceptTordObject) getItem(position);

            // Time limit 0 hides the hurry group, leaving limitless; 1 hides limitless.
            if (acceptTordObject.getGameTimeLimit() == 0) {
                viewHolder.mHurryBg.setVisibility(View.GONE);
                viewHolder.mHurryStroke.setVisibility(View.GONE);
                viewHolder.mHurryIcon.setVisibility(View.GONE);
                viewHolder.mHurryTitle.setVisibility(View.GONE);
                viewHolder.mHurrySubTitle.setVisibility(View.GONE);
            } else if (acceptTordObject.getGameTimeLimit() == 1) {
                // Time limit 1 keeps the hurry group.
                viewHolder.mLimitlessBg.setVisibility(View.GONE);
                viewHolder.mLimitlessStroke.setVisibility(View.GONE);
                viewHolder.mLimitlessIcon.setVisibility(View.GONE);
                viewHolder.mLimitlessTitle.setVisibility(View.GONE);
                viewHolder.mLimitlessSubTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The large-text preference is read when each holder is created. Changing it later only
     * affects holders created after the change, not ones already being recycled.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // attachToRoot is false because RecyclerView adds the view itself.
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(
                            Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                            R.layout.into_accept_dare_type_0_large : R.layout.into_accept_dare_type_0,
                            parent,
                            false
                    );
            // Any viewType outside 0 to 5 reaches the final else and gets the type 6 layout,
            // matching getItemViewType.
            return new Type0ViewHolder(convertView);
        } else if (viewType == 1) {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(
                            Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                            R.layout.into_accept_dare_type_1_large : R.layout.into_accept_dare_type_1,
                            parent,
                            false
                    );
            return new Type1ViewHolder(convertView);
        } else if (viewType == 2) {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(
                            Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                            R.layout.into_accept_dare_type_2_large : R.layout.into_accept_dare_type_2,
                            parent,
                            false
                    );
            return new Type2ViewHolder(convertView);
        } else if (viewType == 3) {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(
                            Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                            R.layout.into_accept_dare_type_3_large : R.layout.into_accept_dare_type_3,
                            parent,
                            false
                    );
            return new Type3ViewHolder(convertView);
        } else if (viewType == 4) {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(
                            Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                            R.layout.into_accept_dare_type_4_large : R.layout.into_accept_dare_type_4,
                            parent,
                            false
                    );
            return new Type4ViewHolder(convertView);
        } else if (viewType == 5) {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(
                            Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                            R.layout.into_accept_dare_type_5_large : R.layout.into_accept_dare_type_5,
                            parent,
                            false
                    );
            return new Type5ViewHolder(convertView);
        } else {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(
                            Prefs.getBoolean("preferenceTextSizeLarge", false) ?
                            R.layout.into_accept_dare_type_6_large : R.layout.into_accept_dare_type_6,
                            parent,
                            false
                    );
            return new Type6ViewHolder(convertView);
        }
    }

    /**
     * Only swaps the field; it does not notify the adapter. The header shows the new object after
     * its next bind, but click handlers already read it.
     */
    public void setDiscoverObject(DiscoverObject discoverObject) {
        mDiscoverObject = discoverObject;
    }

    /**
     * Replaces the single receiver for every header callback.
     */
    public void setListener(clickListener listener) {
        mListener = listener;
    }

    /**
     * Clears the NSFW flag on every picture while keeping both URLs. It then rebuilds the pager so
     * pages reload with the normal URL and no badge, and jumps to position. Its parameters match
     * those passed to onShowNSFWAlert. mProfileObjects is left as it is.
     */
    public void setProfileObjectsNSFW(Type0ViewHolder holder, int position) {
        for (int i = 0; i < mProfileObjectsNSFW.size(); i++) {
            // NSFWObject is rebuilt rather than changed, with 0 as the flag; the list keeps its
            // size and order.
            NSFWObject temp = (NSFWObject) mProfileObjectsNSFW.get(i);
            mProfileObjectsNSFW.set(i, new NSFWObject(temp.getProfileUrl(), temp.getProfileUrlNSFW(), 0));
        }

        // A new adapter makes the pager create every page again, so the new flags take effect.
        // Setting the page after the adapter keeps the index within the new count.
        mProfilePager = new ProfilePager(holder);
        holder.mPager.setAdapter(mProfilePager);
        holder.mPager.setPageMargin(0);
        holder.mPager.setOffscreenPageLimit(3);
        holder.mPager.setPageTransformer(false, new FadeOutTransformation());

        holder.mIndicator.setViewPager(holder.mPager);

        holder.mPager.setCurrentItem(position);
    }

    /**
     * Callbacks to the hosting screen. The adapter passes positions as indexes into its own
     * picture lists.
     */
    public interface clickListener {
        void onBackClicked();
        void onExtraClicked();
        void onShowProfilePictures(ArrayList array, int position);
        /**
         * Receives the holder and page index so the host can later call setProfileObjectsNSFW with
         * the same values.
         */
        void onShowNSFWAlert(AcceptPublicAdapter.Type0ViewHolder holder, int position);
        void showProfileDialog();
        void onBlockDialog();
    }

    /**
     * Adapter for the header's picture pager. Its pages read the outer picture lists live. The
     * stored holder lets a tap find the pager's current page.
     */
    private class ProfilePager extends PagerAdapter {
        private final AcceptPublicAdapter.Type0ViewHolder mHolder;

        ProfilePager(AcceptPublicAdapter.Type0ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public int getCount() {
            // The count always equals the NSFW list size, one page per picture.
            return mProfileObjectsNSFW.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the inflated views themselves, so identity of the returned object is the
            // match.
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager, on a data change, that every page moved, so all pages
            // are destroyed and rebuilt instead of kept.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }

        /**
         * Each page is a rounded image with an NSFW badge. The radius is 81 dp on phones, 91 dp on
         * tablet option 1 and 101 dp on option 2.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.item_profile_view, null);
            BackupImageView image = ViewUtil.findById(view, R.id.into_profile_image);
            ImageView nsfw = ViewUtil.findById(view, R.id.into_nsfw);

            int radius = AndroidUtilities.dp(81);

            if (AndroidUtilities.getTabletOption() == 1) {
                radius = AndroidUtilities.dp(91);
            } else if (AndroidUtilities.getTabletOption() == 2) {
                radius = AndroidUtilities.dp(101);
            }

            image.setRoundRadius(radius);
            // The pivot is set to the top-left corner, which is where any scaling or rotation by
            // the transformer is anchored.
            image.setPivotX(0.0f);
            image.setPivotY(0.0f);

            // A blocked account's pictures are drawn at 20% opacity; others are fully opaque.
            image.setAlpha(mHelper.isUserBlocked(mDiscoverObject.getAccountId()) ? 0.2f : 1.0f);

            NSFWObject nsfwObject = (NSFWObject) mProfileObjectsNSFW.get(position);

            // Debug logs of both URLs for this page.
            Log.d(TAG, "NSFW URL == " + nsfwObject.getProfileUrlNSFW() + " POS == " + position);
            Log.d(TAG, "NSFW NOT == " + nsfwObject.getProfileUrl() + " POS == " + position);

            // alwaysShowNSFW defaults to 1. When it is 1, the normal URL shows and the badge is
            // hidden. For any other value, a flagged picture (flag 1) shows the NSFW URL with the
            // badge, and an unflagged one shows the normal URL. Example: pref 0, flag 1 gives the
            // badge plus getProfileUrlNSFW.
            nsfw.setVisibility(Prefs.getInt("alwaysShowNSFW", 1) == 1 ? View.GONE : nsfwObject.getProfileUrlIsNSFW() == 1 ? View.VISIBLE : View.GONE);
            image.setImage(Prefs.getInt("alwaysShowNSFW", 1) == 1 ? nsfwObject.getProfileUrl() : nsfwObject.getProfileUrlIsNSFW() == 1 ? nsfwObject.getProfileUrlNSFW() : nsfwObject.getProfileUrl(), null, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_big));

            // A tap on a blocked account opens the block dialog and stops. Otherwise, a flagged
            // current page with the pref exactly 0 raises the NSFW alert, and anything else opens
            // the full picture list at the current page.
            image.setOnClickListener(view1 -> {
                if (mHelper.isUserBlocked(mDiscoverObject.getAccountId())) {
                    mListener.onBlockDialog();
                    return;
                }

                // Reads the pager's current page at tap time, not this page's position.
                if (((NSFWObject) mProfileObjectsNSFW.get(mHolder.mPager.getCurrentItem())).getProfileUrlIsNSFW() == 1 && Prefs.getInt("alwaysShowNSFW", 1) == 0) {
                    mListener.onShowNSFWAlert(mHolder, mHolder.mPager.getCurrentItem());
                } else {
                    mListener.onShowProfilePictures(mProfileObjects, mHolder.mPager.getCurrentItem());
                }
            });

            // The page must be added to the container here; the returned view is what
            // isViewFromObject compares against.
            container.addView(view);
            return view;
        }
    }

    /**
     * View references for the header layout, looked up once in the constructor and reused on every
     * bind.
     */
    public static class Type0ViewHolder extends BaseViewHolder {
        private final ImageButton mBack;
        private final ImageButton mExtra;
        private final TextView mMaskedVibeTitle;
        private final TextView mMaskedVibeValue;
        private final TextView mPlatformGoalTitle;
        private final TextView mPlatformGoalValue;
        /**
         * The expandable details section; its enabled state decides whether toggling has any
         * effect.
         */
        private final ExpansionLayout mProfileExpand;
        private final ConstraintLayout mProfileExpandHolder;
        private final ExpansionHeader mExpansionHeader;
        private final ConstraintLayout mExpandHeader;
        /**
         * Picture pager; ProfilePager reads its current item to decide what a tap opens.
         */
        private final ViewPager mPager;
        private final CirclePageIndicatorProfile mIndicator;
        private final LinearLayout mCountryHolder;
        private final FlagImageView mFlagView;
        private final AppCompatImageView mHeaderIndicator;

        private final TextView mBodyTypeTitle;
        private final TextView mBodyHeightTitle;
        private final TextView mRelationShipTitle;
        private final TextView mSexualOrientationTitle;
        private final TextView mWorkTitle;

        private final TextView mBodyTypeValue;
        private final TextView mBodyHeightValue;
        private final TextView mRelationShipValue;
        private final TextView mSexualOrientationValue;
        private final TextView mWorkValue;

        private final ImageView mVerified;
        private final ImageView mFavorite;

        private final TextView mUsername;
        private final TextView mInfoText;
        private final ImageView mInfoVibe;

        /**
         * Drawn over the header for blocked or deleted accounts.
         */
        private final View mStrike;

        /**
         * False for a new holder; initExtraData sets it once so the expansion listeners are
         * registered only on the first bind.
         */
        private boolean mExpandListenersAdded;

        Type0ViewHolder(View view) {
            super(view);
            mBack = view.findViewById(R.id.into_back);
            mExtra = view.findViewById(R.id.into_extra);
            mMaskedVibeTitle = view.findViewById(R.id.into_profile_vibe);
            mMaskedVibeValue = view.findViewById(R.id.into_profile_vibe_value);
            mPlatformGoalTitle = view.findViewById(R.id.into_profile_goal);
            mPlatformGoalValue = view.findViewById(R.id.into_profile_goal_value);
            mProfileExpand = view.findViewById(R.id.expansionLayout);
            mProfileExpandHolder = view.findViewById(R.id.expansionLayoutHolder);
            mExpansionHeader = view.findViewById(R.id.expansionHeader);
            mExpandHeader = view.findViewById(R.id.into_expand_header);
            mPager = view.findViewById(R.id.into_pager);

            mStrike = view.findViewById(R.id.into_strike);

            mBodyTypeTitle = view.findViewById(R.id.into_profile_body_type);
            mBodyHeightTitle = view.findViewById(R.id.into_profile_body_height);
            mRelationShipTitle = view.findViewById(R.id.into_profile_relationship);
            mSexualOrientationTitle = view.findViewById(R.id.into_profile_sexual_orientation);
            mWorkTitle = view.findViewById(R.id.into_profile_work);

            mBodyTypeValue = view.findViewById(R.id.into_profile_body_type_value);
            mBodyHeightValue = view.findViewById(R.id.into_profile_body_height_value);
            mRelationShipValue = view.findViewById(R.id.into_profile_relationship_value);
            mSexualOrientationValue = view.findViewById(R.id.into_profile_sexual_orientation_value);
            mWorkValue = view.findViewById(R.id.into_profile_work_value);

            mIndicator = view.findViewById(R.id.into_circle);

            mCountryHolder = view.findViewById(R.id.into_country_holder);
            // The listener is attached before mFlagView is assigned, but it reads the field only
            // when tapped, after the constructor has finished.
            mCountryHolder.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // show country name
                    String code = Type0ViewHolder.this.mFlagView.getCountryCode();

                    if (!TextUtils.isEmpty(code)) {
                        // An empty language with the upper-cased country code produces a Locale
                        // whose getDisplayCountry gives the localized country name. The toast uses
                        // the application instance, not the view's context.
                        Locale locale = new Locale("", code.toUpperCase());
                        Toast.makeText(DareApp.getInstance(), locale.getDisplayCountry(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            mFlagView = view.findViewById(R.id.into_country);
            mHeaderIndicator = view.findViewById(R.id.headerIndicator);

            mVerified = view.findViewById(R.id.into_verified);
            mFavorite = view.findViewById(R.id.into_favorite);

            mUsername = view.findViewById(R.id.into_username);
            mInfoText = view.findViewById(R.id.into_info);
            mInfoVibe = view.findViewById(R.id.into_info_vibe);
        }
    }

    /**
     * Game mode card with two five-view option groups; onBindViewHolder hides one of them.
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

        Type1ViewHolder(View view) {
            super(view);
            mTraditionalBg = view.findViewById(R.id.into_traditional_bg);
            mTraditionalStroke = view.findViewById(R.id.into_traditional_stroke);
            mTraditionalIcon = view.findViewById(R.id.into_traditional_icon);
            mTraditionalTitle = view.findViewById(R.id.into_traditional_title);
            mTraditionalSubTitle = view.findViewById(R.id.into_traditional_sub_title);

            mMirroredBg = view.findViewById(R.id.into_mirrored_bg);
            mMirroredStroke = view.findViewById(R.id.into_mirrored_stroke);
            mMirroredIcon = view.findViewById(R.id.into_mirrored_icon);
            mMirroredTitle = view.findViewById(R.id.into_mirrored_title);
            mMirroredSubTitle = view.findViewById(R.id.into_mirrored_sub_title);
        }
    }

    /**
     * Play style card with three option groups; one stays visible for codes 1 to 3.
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

        Type2ViewHolder(View view) {
            super(view);
            mPersonalBg = view.findViewById(R.id.into_personal_bg);
            mPersonalStroke = view.findViewById(R.id.into_personal_stroke);
            mPersonalIcon = view.findViewById(R.id.into_personal_icon);
            mPersonalTitle = view.findViewById(R.id.into_personal_title);
            mPersonalSubTitle = view.findViewById(R.id.into_personal_sub_title);

            mRandomBg = view.findViewById(R.id.into_random_bg);
            mRandomStroke = view.findViewById(R.id.into_random_stroke);
            mRandomIcon = view.findViewById(R.id.into_random_icon);
            mRandomTitle = view.findViewById(R.id.into_random_title);
            mRandomSubTitle = view.findViewById(R.id.into_random_sub_title);

            mCombinedBg = view.findViewById(R.id.into_combined_bg);
            mCombinedStroke = view.findViewById(R.id.into_combined_stroke);
            mCombinedIcon = view.findViewById(R.id.into_combined_icon);
            mCombinedTitle = view.findViewById(R.id.into_combined_title);
            mCombinedSubTitle = view.findViewById(R.id.into_combined_sub_title);
        }
    }

    /**
     * Content card with four option groups; one stays visible for codes 1 to 4.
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

        Type3ViewHolder(View view) {
            super(view);
            mIntroductionBg = view.findViewById(R.id.into_introduction_bg);
            mIntroductionStroke = view.findViewById(R.id.into_introduction_stroke);
            mIntroductionIcon = view.findViewById(R.id.into_introduction_icon);
            mIntroductionTitle = view.findViewById(R.id.into_introduction_title);
            mIntroductionSubTitle = view.findViewById(R.id.into_introduction_sub_title);

            mPlayingBg = view.findViewById(R.id.into_playing_bg);
            mPlayingStroke = view.findViewById(R.id.into_playing_stroke);
            mPlayingIcon = view.findViewById(R.id.into_playing_icon);
            mPlayingTitle = view.findViewById(R.id.into_playing_title);
            mPlayingSubTitle = view.findViewById(R.id.into_playing_sub_title);

            mSexyBg = view.findViewById(R.id.into_sexy_bg);
            mSexyStroke = view.findViewById(R.id.into_sexy_stroke);
            mSexyIcon = view.findViewById(R.id.into_sexy_icon);
            mSexyTitle = view.findViewById(R.id.into_sexy_title);
            mSexySubTitle = view.findViewById(R.id.into_sexy_sub_title);

            mExtremeBg = view.findViewById(R.id.into_extreme_bg);
            mExtremeStroke = view.findViewById(R.id.into_extreme_stroke);
            mExtremeIcon = view.findViewById(R.id.into_extreme_icon);
            mExtremeTitle = view.findViewById(R.id.into_extreme_title);
            mExtremeSubTitle = view.findViewById(R.id.into_extreme_sub_title);
        }
    }

    /**
     * Lives card with two option groups, selected by code 0 or 1.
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

        Type4ViewHolder(View view) {
            super(view);
            mInfinityBg = view.findViewById(R.id.into_infinity_bg);
            mInfinityStroke = view.findViewById(R.id.into_infinity_stroke);
            mInfinityIcon = view.findViewById(R.id.into_infinity_icon);
            mInfinityTitle = view.findViewById(R.id.into_infinity_title);
            mInfinitySubTitle = view.findViewById(R.id.into_infinity_sub_title);

            mLivesBg = view.findViewById(R.id.into_lives_bg);
            mLivesStroke = view.findViewById(R.id.into_lives_stroke);
            mLivesIcon = view.findViewById(R.id.into_lives_icon);
            mLivesTitle = view.findViewById(R.id.into_lives_title);
            mLivesSubTitle = view.findViewById(R.id.into_lives_sub_title);
        }
    }

    /**
     * Skipping card with two option groups, selected by code 0 or 1.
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

        Type5ViewHolder(View view) {
            super(view);
            mSkippingAllowedBg = view.findViewById(R.id.into_skipping_allowed_bg);
            mSkippingAllowedStroke = view.findViewById(R.id.into_skipping_allowed_stroke);
            mSkippingAllowedIcon = view.findViewById(R.id.into_skipping_allowed_icon);
            mSkippingAllowedTitle = view.findViewById(R.id.into_skipping_allowed_title);
            mSkippingAllowedSubTitle = view.findViewById(R.id.into_skipping_allowed_sub_title);

            mNoSkippingBg = view.findViewById(R.id.into_no_skipping_bg);
            mNoSkippingStroke = view.findViewById(R.id.into_no_skipping_stroke);
            mNoSkippingIcon = view.findViewById(R.id.into_no_skipping_icon);
            mNoSkippingTitle = view.findViewById(R.id.into_no_skipping_title);
            mNoSkippingSubTitle = view.findViewById(R.id.into_no_skipping_sub_title);
        }
    }

    /**
     * Time limit card with two option groups, selected by code 0 or 1.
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

        Type6ViewHolder(View view) {
            super(view);
            mLimitlessBg = view.findViewById(R.id.into_limitless_bg);
            mLimitlessStroke = view.findViewById(R.id.into_limitless_stroke);
            mLimitlessIcon = view.findViewById(R.id.into_limitless_icon);
            mLimitlessTitle = view.findViewById(R.id.into_limitless_title);
            mLimitlessSubTitle = view.findViewById(R.id.into_limitless_sub_title);

            mHurryBg = view.findViewById(R.id.into_hurry_bg);
            mHurryStroke = view.findViewById(R.id.into_hurry_stroke);
            mHurryIcon = view.findViewById(R.id.into_hurry_icon);
            mHurryTitle = view.findViewById(R.id.into_hurry_title);
            mHurrySubTitle = view.findViewById(R.id.into_hurry_sub_title);
        }
    }
}
