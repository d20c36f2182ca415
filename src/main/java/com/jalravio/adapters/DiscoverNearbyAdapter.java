/*
 * Turns a list of nearby-profile items into RecyclerView rows that mix profile cards, native ad
 * slots and a loading footer. getItemViewType sorts each item into one of four view types,
 * onCreateViewHolder inflates the layout and holder for that type, and onBindViewHolder fills
 * profile cards from DiscoverObject fields and stored preferences or starts a native ad load for
 * an ad slot. Holders are recycled, so binding resets every view state it may change. A tap on a
 * card's overlay goes to the listener given through setListener, which must be set before any card
 * is tapped.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ads.TemplateView;
import com.jalravio.utils.views.autofit.AutofitTextView;

import java.util.List;

public class DiscoverNearbyAdapter extends BaseRecyclerAdapter {

    // View types; a null item is the loading footer, account ids -10 and -11 mark ad slots
    private static final int VIEW_ITEM = 0;
    private static final int VIEW_PROG = 1;
    private static final int VIEW_ADS_MEDIUM = 2;
    private static final int VIEW_ADS_SMALL = 3;

    private final Context mContext;
    private clickListener mListener;
    /**
     * Read once at construction; it picks the picture variant and size hint for every card: 0
     * small, 1 medium, any other value full size.
     */
    private final int mTabletOption;
    /**
     * Queried on each profile bind to find out whether the shown account is blocked.
     */
    private final SqlHelper mHelper;
    public DiscoverNearbyAdapter(Context context, List list) {
        super(context, list);
        this.mContext = context;
        this.mTabletOption = AndroidUtilities.getTabletOption();
        mHelper = SqlHelper.getInstance(context);
    }

    public interface clickListener {
        void onItemClicked(DiscoverObject discoverObject);
    }

    /**
     * Holds only the most recently built loader, because each ad-slot bind replaces it.
     */
    private AdLoader mAdLoader;

    @Override
    public int getItemViewType(int position) {
        // The cast expects the list to hold DiscoverObject items or null, where null stands for
        // the loading footer.
        DiscoverObject object = (DiscoverObject) getItem(position);
        if (object == null) {
            return VIEW_PROG;
        } else {
            if (object.getAccountId() == -10) {
                return VIEW_ADS_MEDIUM;
            } else if (object.getAccountId() == -11) {
                return VIEW_ADS_SMALL;
            } else {
                return VIEW_ITEM;
            }
        }
    }

    /**
     * Sets only the start margin, and only when the layout params support margins; with any other
     * params the view is left untouched.
     */
    private void setMargin(View view, int margin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMarginStart(margin);
            view.requestLayout();
        }
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerAdapter.BaseViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_ITEM) {
            ProfileViewHolder vi = (ProfileViewHolder) holder;
            final DiscoverObject discoverObject = (DiscoverObject) getItem(position);

            // Blocked accounts are dimmed to 10% opacity, and the else branch restores full
            // opacity because a recycled holder may still carry the dimmed value.
            if (mHelper.isUserBlocked(discoverObject.getAccountId())) {
                vi.mProfileImage.setAlpha(0.1f);
            } else {
                vi.mProfileImage.setAlpha(1.0f);
            }

            String profilePicture;
            String imageSize;
            int corner;

            // Picture selection example: with alwaysShowNSFW stored as 0, a picture flagged 1 and
            // tablet option 1, the NSFW URL is loaded with the "140_140" size hint. The NSFW
            // variant replaces the normal one only when the preference is not 1 (its default) and
            // the flag is exactly 1. All three branches use a 12dp corner.
            if (mTabletOption == 0) {
                corner = AndroidUtilities.dp(12f);
                if (Prefs.getInt("alwaysShowNSFW", 1) != 1 &&
                        discoverObject.getProfilePictureIsNSFW() == 1) {
                    profilePicture = discoverObject.getProfilePictureNSFW();
                } else {
                    profilePicture = discoverObject.getProfilePictureSmall();
                }
                imageSize = "100_100";
            } else if (mTabletOption == 1) {
                corner = AndroidUtilities.dp(12f);
                if (Prefs.getInt("alwaysShowNSFW", 1) != 1 &&
                        discoverObject.getProfilePictureIsNSFW() == 1) {
                    profilePicture = discoverObject.getProfilePictureNSFW();
                } else {
                    profilePicture = discoverObject.getProfilePictureMedium();
                }
                imageSize = "140_140";
            } else {
                corner = AndroidUtilities.dp(12f);
                if (Prefs.getInt("alwaysShowNSFW", 1) != 1 &&
                        discoverObject.getProfilePictureIsNSFW() == 1) {
                    profilePicture = discoverObject.getProfilePictureNSFW();
                } else {
                    profilePicture = discoverObject.getProfilePicture();
                }
                imageSize = "200_200";
            }

            // A null or empty URL falls back to the square placeholder drawable with the same 12dp
            // corner, so recycled holders never keep a previous user's image.
            if (!TextUtils.isEmpty(profilePicture)) {

                vi.mProfileImage.setRoundRadius(corner);
                // The pivot is moved to the top-left corner, so any scaling of the image grows
                // from that corner.
                vi.mProfileImage.setPivotX(0);
                vi.mProfileImage.setPivotY(0);
                vi.mProfileImage.setImage(
                        profilePicture,
                        imageSize,
                        ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small_square)
                );
            } else {
                vi.mProfileImage.setRoundRadius(AndroidUtilities.dp(12f));
                vi.mProfileImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small_square));
            }
            // The listener field is read at click time, not at bind time, so a listener set after
            // binding still receives the click.
            vi.mOverlay.setOnClickListener(v -> mListener.onItemClicked(discoverObject));

            // Only the first character is upper-cased, so "anna" becomes "Anna"; a null or empty
            // name goes to setText unchanged.
            String profileName = discoverObject.getUsername();
            if (!TextUtils.isEmpty(discoverObject.getUsername())) {
                profileName = discoverObject.getUsername();
                profileName = profileName.substring(0, 1).toUpperCase() + profileName.substring(1);
            }

            vi.mTitle.setText(profileName);

            if (discoverObject.getVerified() == 1) {
                vi.mVerified.setVisibility(View.VISIBLE);
            } else {
                vi.mVerified.setVisibility(View.GONE);
            }

            // Online code 1 shows the online dot, 2 shows the recently-active dot, and any other
            // value hides the view.
            if (discoverObject.getOnline() != 1 && discoverObject.getOnline() != 2) {
                vi.mStatus.setVisibility(View.GONE);
            } else if (discoverObject.getOnline() == 1) {
                vi.mStatus.setVisibility(View.VISIBLE);
                vi.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_status_online));
            } else if (discoverObject.getOnline() == 2) {
                vi.mStatus.setVisibility(View.VISIBLE);
                vi.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_status_recently));
            }

            int platformGoal = discoverObject.getPlatformGoal();
            // Goals 0 and 6 hide the icon; goals 1 to 5 each set their own drawable.
            vi.mPlatformGoal.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);
            if (platformGoal == 1) {
                vi.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_1);
            } else if (platformGoal == 2) {
                vi.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_2);
            } else if (platformGoal == 3) {
                vi.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_3);
            } else if (platformGoal == 4) {
                vi.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_4);
            } else if (platformGoal == 5) {
                vi.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_5);
            }

            // The reputation badge needs all three conditions: verified, profile type 1 and paid
            // reputation above zero. It is resized to 34x18dp and shifted down 9dp, and it shows
            // the reputation divided by 20 with one decimal, so 90 becomes "4.5". String.format
            // uses the default locale, so the separator may be a comma.
            if (discoverObject.getVerified() == 1 && discoverObject.getProfileType() == 1 && discoverObject.getUserPaidReputation() > 0) {
                vi.mBgNewUser.getLayoutParams().width = AndroidUtilities.dp(34);
                vi.mBgNewUser.getLayoutParams().height = AndroidUtilities.dp(18);
                vi.mBgNewUser.setTranslationY(AndroidUtilities.dp(9));
                vi.mNewUserText.setTranslationY(AndroidUtilities.dp(9));
                vi.mNewUserText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                double userReputation = ((double) discoverObject.getUserPaidReputation() / 20);
                vi.mNewUserText.setText(String.format("%.1f", userReputation));
                vi.mBgNewUser.setVisibility(View.VISIBLE);
                vi.mNewUserText.setVisibility(View.VISIBLE);
            } else {
                // Restores the sizes, offsets, text size and text captured when the holder was
                // created, undoing a reputation badge that an earlier bind may have applied. In
                // this branch the badge appears only for new users.
                vi.mBgNewUser.getLayoutParams().width = vi.mBgNewUserWidth;
                vi.mBgNewUser.getLayoutParams().height = vi.mBgNewUserHeight;
                vi.mBgNewUser.setTranslationY(vi.mBgNewUserTranslationY);
                vi.mBgNewUser.requestLayout();
                vi.mNewUserText.setTranslationY(vi.mNewUserTextTranslationY);
                vi.mNewUserText.setTextSize(TypedValue.COMPLEX_UNIT_PX, vi.mNewUserTextSize);
                vi.mNewUserText.setText(vi.mNewUserTextDefault);
                vi.mBgNewUser.setVisibility(discoverObject.isNewUser() ? View.VISIBLE : View.GONE);
                vi.mNewUserText.setVisibility(discoverObject.isNewUser() ? View.VISIBLE : View.GONE);
            }

            int userAge = discoverObject.getAge();
            int showAge = discoverObject.getShowAge();
            int gender = discoverObject.getGender();

            String distance;
            // A stored measurement of 1 (also the default) formats the distance with the miles
            // string; any other value uses kilometres.
            if (Prefs.getInt("preferenceMeasurement", 1) == 1) {
                distance = String.format(mContext.getString(R.string.into_settings_category_discovery_distance_miles_large), discoverObject.getDistanceValue());
            } else {
                distance = String.format(mContext.getString(R.string.into_settings_category_discovery_distance_km_large), discoverObject.getDistanceValue());
            }

            String genderString;
            // Codes 1 to 4 have their own labels; every other code, including 0 and 6, shows the
            // "other" label.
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

            vi.mSubTitle1.setText(genderString);
            // Colour choice: codes 2 and 4 use the women's gender colour, code 6 uses the plain
            // info text colour, and every other code, such as 1, 3 or 5, uses the men's gender
            // colour.
            vi.mSubTitle1.setTextColor(ContextCompat.getColor(mContext, gender == 2 || gender == 4 ? R.color.into_destroy_info_gender_w : (gender == 6 ? R.color.into_destroy_info_text : R.color.into_destroy_info_gender_m)));

            // Each bind first hides subtitles 2 to 7 and resets their start margins, so no layout
            // state from a recycled holder carries over. Only subtitles 2 to 5 can become visible
            // again below; 6 and 7 stay hidden.
            vi.mSubTitle2.setVisibility(View.GONE);
            vi.mSubTitle3.setVisibility(View.GONE);
            vi.mSubTitle4.setVisibility(View.GONE);
            vi.mSubTitle5.setVisibility(View.GONE);
            vi.mSubTitle6.setVisibility(View.GONE);
            vi.mSubTitle7.setVisibility(View.GONE);
            setMargin(vi.mSubTitle1, 0);
            setMargin(vi.mSubTitle2, AndroidUtilities.dp(2f));
            setMargin(vi.mSubTitle3, AndroidUtilities.dp(2f));
            setMargin(vi.mSubTitle4, AndroidUtilities.dp(2f));
            setMargin(vi.mSubTitle5, AndroidUtilities.dp(2f));
            setMargin(vi.mSubTitle6, AndroidUtilities.dp(2f));
            setMargin(vi.mSubTitle7, AndroidUtilities.dp(2f));

            // When the age may be shown and is non-zero, subtitle 3 shows the age and subtitle 5
            // the distance, each preceded by the view before it. Otherwise the distance moves up
            // into subtitle 3 and subtitles 4 and 5 stay hidden.
            if (showAge == 1 && userAge != 0) {
                vi.mSubTitle2.setVisibility(View.VISIBLE);
                vi.mSubTitle3.setVisibility(View.VISIBLE);
                vi.mSubTitle3.setText(String.valueOf(userAge));

                if (!TextUtils.isEmpty(distance)) {
                    vi.mSubTitle4.setVisibility(View.VISIBLE);
                    vi.mSubTitle5.setVisibility(View.VISIBLE);
                    vi.mSubTitle5.setText(distance);
                } else {
                    vi.mSubTitle4.setVisibility(View.GONE);
                    vi.mSubTitle5.setVisibility(View.GONE);
                }
            } else {

                if (!TextUtils.isEmpty(distance)) {
                    vi.mSubTitle2.setVisibility(View.VISIBLE);
                    vi.mSubTitle3.setVisibility(View.VISIBLE);
                    vi.mSubTitle3.setText(distance);
                } else {
                    vi.mSubTitle2.setVisibility(View.GONE);
                    vi.mSubTitle3.setVisibility(View.GONE);
                }
            }

        } else if (getItemViewType(position) == VIEW_ADS_MEDIUM) {

            AdViewHolderMedium viewHolder = (AdViewHolderMedium) holder;

            // Every bind of a medium ad slot builds a new loader on the application context and
            // asks for a fresh ad. The template becomes visible only inside the callback, once an
            // ad arrives.
            mAdLoader = new AdLoader.Builder(DareApp.getInstance(), "ca-app-pub-0000000000000000/0000000000")
                    .forNativeAd(nativeAd -> {
                        viewHolder.mTemplate.setNativeAd(nativeAd);
                        viewHolder.mTemplate.setVisibility(View.VISIBLE);
                    })
                    .build();

            // The request runs asynchronously; until its callback fires, the template keeps the
            // visibility set by the layout or by an earlier bind.
            mAdLoader.loadAd(new AdRequest.Builder().build());

        } else if (getItemViewType(position) == VIEW_ADS_SMALL) {

            AdViewHolderSmall viewHolder = (AdViewHolderSmall) holder;

            // Same flow as the medium slot, but it fills the small template layout.
            mAdLoader = new AdLoader.Builder(DareApp.getInstance(), "ca-app-pub-0000000000000000/0000000000")
                    .forNativeAd(nativeAd -> {
                        viewHolder.mTemplate.setNativeAd(nativeAd);
                        viewHolder.mTemplate.setVisibility(View.VISIBLE);
                    })
                    .build();

            mAdLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The holder is typed as the widget's ViewHolder and cast back at the end; each holder
        // class created below extends BaseViewHolder, so the cast holds for every branch.
        RecyclerView.ViewHolder viewHolder;

        if (viewType == VIEW_ITEM) {
            // The large-text layout is chosen when preferenceTextSizeLarge is true. The preference
            // is read only when a holder is inflated, so holders that already exist keep the
            // layout they were built with.
            View vi = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_discover_nearby_large : R.layout.into_view_item_discover_nearby, parent, false);
            viewHolder = new ProfileViewHolder(vi);
        } else if (viewType == VIEW_ADS_MEDIUM) {
            View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_view_item_discover_ad, parent, false);
            viewHolder = new AdViewHolderMedium(vi);
        } else if (viewType == VIEW_ADS_SMALL) {
            View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_view_item_discover_ad_small_nearby, parent, false);
            viewHolder = new AdViewHolderSmall(vi);
        } else {
            // Any type other than the three above, in practice VIEW_PROG, gets the loading footer.
            View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_item_loading_footer, parent, false);
            viewHolder = new LoadingViewHolder(vi);
        }

        return (BaseRecyclerAdapter.BaseViewHolder) viewHolder;
    }

    /**
     * Caches every view a profile bind writes to, plus the badge's inflated values, so binding
     * needs no repeated lookups.
     */
    static class ProfileViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        private final BackupImageView mProfileImage;
        private final ImageView mPlatformGoal;
        private final ImageView mVerified;
        private final ImageView mStatus;
        private final AutofitTextView mTitle;
        private final TextView mSubTitle1;
        private final TextView mSubTitle2;
        private final TextView mSubTitle3;
        private final TextView mSubTitle4;
        private final TextView mSubTitle5;
        private final TextView mSubTitle6;
        private final TextView mSubTitle7;
        private final FrameLayout mOverlay;

        private final View mBgNewUser;
        private final TextView mNewUserText;

        // New-user badge values as inflated, restored when a holder leaves the reputation badge.
        private final int mBgNewUserWidth;
        private final int mBgNewUserHeight;
        private final float mBgNewUserTranslationY;
        private final float mNewUserTextTranslationY;
        private final float mNewUserTextSize;
        private final CharSequence mNewUserTextDefault;

        ProfileViewHolder(View v) {
            super(v);
            mProfileImage = v.findViewById(R.id.into_profile_image);
            mPlatformGoal = v.findViewById(R.id.into_profile_goal);
            mVerified = v.findViewById(R.id.into_profile_verified);
            mStatus = v.findViewById(R.id.into_profile_status);
            mTitle = v.findViewById(R.id.into_title);
            mSubTitle1 = v.findViewById(R.id.into_sub_1);
            mSubTitle2 = v.findViewById(R.id.into_sub_2);
            mSubTitle3 = v.findViewById(R.id.into_sub_3);
            mSubTitle4 = v.findViewById(R.id.into_sub_4);
            mSubTitle5 = v.findViewById(R.id.into_sub_5);
            mSubTitle6 = v.findViewById(R.id.into_sub_6);
            mSubTitle7 = v.findViewById(R.id.into_sub_7);
            mOverlay = v.findViewById(R.id.into_overlay);

            mBgNewUser = v.findViewById(R.id.bg_new_user);
            mNewUserText = v.findViewById(R.id.bg_new_user_text);

            mBgNewUserWidth = mBgNewUser.getLayoutParams().width;
            mBgNewUserHeight = mBgNewUser.getLayoutParams().height;
            mBgNewUserTranslationY = mBgNewUser.getTranslationY();
            mNewUserTextTranslationY = mNewUserText.getTranslationY();
            // getTextSize returns pixels, which is why the restoring branch sets the size with
            // COMPLEX_UNIT_PX rather than dips.
            mNewUserTextSize = mNewUserText.getTextSize();
            mNewUserTextDefault = mNewUserText.getText();
        }
    }

    /**
     * Both ad holders look up the same template id; they differ only in the layout they are
     * inflated from.
     */
    public static class AdViewHolderMedium extends BaseRecyclerAdapter.BaseViewHolder {

        private final TemplateView mTemplate;

        AdViewHolderMedium(View v) {
            super(v);
            mTemplate = v.findViewById(R.id.my_template);
        }
    }

    public static class AdViewHolderSmall extends BaseRecyclerAdapter.BaseViewHolder {

        private final TemplateView mTemplate;

        AdViewHolderSmall(View v) {
            super(v);
            mTemplate = v.findViewById(R.id.my_template);
        }
    }

    /**
     * Carries no views, because the footer layout is static and onBindViewHolder has no branch for
     * it.
     */
    public static class LoadingViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        LoadingViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Replaces any earlier listener; the click handlers read this field when a card is tapped.
     */
    public void setListener(clickListener listener) {
        mListener = listener;
    }
}
