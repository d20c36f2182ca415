/*
 * Binds a list of DiscoverObject visitor entries into three row kinds. A null entry becomes a
 * loading footer, an entry with account id 0 becomes an upgrade header, and any other entry
 * becomes a profile card. getItemViewType picks the kind, onCreateViewHolder inflates the matching
 * layout (normal or large-text variant), and onBindViewHolder fills the holder. For each profile
 * row, access is granted when the "userSubscriptionActive" preference is on or the item's visitor
 * access is 1; that check chooses real or blurred images and sets name, badge, goal icon, margins
 * and text sizes. Taps are passed to the listener given to setListener, which the click handlers
 * call directly, so it must be set before rows are tapped.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.autofit.AutofitTextView;

import java.util.List;

public class VisitorsAdapter extends BaseRecyclerAdapter {

    /**
     * Stays null until setListener runs; it is read only when a header button or profile overlay
     * is tapped.
     */
    private clickListener mListener;

    private final Context mContext;
    /**
     * Read once at construction and used to pick the image tier: 0 gives the small 100_100
     * picture, 1 the medium 140_140, and any other value the full 200_200 picture.
     */
    private final int mTabletOption;
    /**
     * Used only to ask, on each profile bind, whether the visitor's account is blocked.
     */
    private final SqlHelper mHelper;

    /**
     * Changes only the start margin and keeps the other three; views whose params are not
     * MarginLayoutParams are left untouched. requestLayout makes the new margin take effect.
     */
    private void setMargin(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.setMarginStart(margin);
            view.requestLayout();
        }
    }

    /**
     * Replaces all four margins, so any start or left margin set earlier becomes 0;
     * onBindViewHolder sets start margins again afterward.
     */
    private void setMarginTop(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.setMargins(0, margin, 0, 0);
            view.requestLayout();
        }
    }

    /**
     * Sets left to a fixed 2dp and top to the given value, and zeroes right and bottom.
     */
    private void setMarginTopAndLeft(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.setMargins(AndroidUtilities.dp(2), margin, 0, 0);
            view.requestLayout();
        }
    }

    /**
     * Entries in genericList are cast to DiscoverObject when they are typed and bound, so the list
     * may hold only DiscoverObject instances or nulls.
     */
    public VisitorsAdapter(Context context, List genericList) {
        super(context, genericList);
        mContext = context;
        mTabletOption = AndroidUtilities.getTabletOption();
        mHelper = SqlHelper.getInstance(context);
    }

    /**
     * onItemClicked receives the bound profile item, and onItemUpgradeClicked fires from the
     * header's upgrade button.
     */
    public interface clickListener {
        void onItemClicked(DiscoverObject object);

        void onItemUpgradeClicked();
    }

    // 0 = upgrade header, 1 = profile, 2 = loading footer
    @Override
    public int getItemViewType(int position) {
        // Example: for the list [object with account id 0, object with id 42, null], the types are
        // 0, 1 and 2.
        DiscoverObject object = (DiscoverObject) getItem(position);
        if (object == null)
            return 2;
        else if (object.getAccountId() == 0)
            return 0;
        else
            return 1;
    }

    /**
     * Only header and profile rows are bound; the loading footer needs no data. The type is worked
     * out from the item again on every call.
     */
    public void onBindViewHolder(BaseRecyclerAdapter.BaseViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // mListener is looked up when the button is tapped, not at bind time, so a later
            // setListener also applies to headers already on screen.
            headerHolder.mUpgrade.setOnClickListener(v -> mListener.onItemUpgradeClicked());
        } else if (getItemViewType(position) == 1) {
            ProfileHolder profileHolder = (ProfileHolder) holder;

            final DiscoverObject item = (DiscoverObject) getItem(position);

            // Blocked visitors are dimmed to 10% opacity. The else branch restores full opacity
            // because holders are recycled, and a reused holder would otherwise stay dimmed.
            if (mHelper.isUserBlocked(item.getAccountId())) {
                profileHolder.mProfileImage.setAlpha(0.1f);
            } else {
                profileHolder.mProfileImage.setAlpha(1.0f);
            }

            int corner_radius;
            String profile_image_source;
            String profile_image_resolution;

            // All three tiers follow the same rule. Without access the blurred picture is used.
            // With access, the NSFW picture is used only when "alwaysShowNSFW" is not 1 (its
            // default) and the picture is flagged NSFW; otherwise the tier's normal size is used.
            if (mTabletOption == 0) {
                corner_radius = AndroidUtilities.dp(12);
                if (Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1) {
                    if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && item.getProfilePictureIsNSFW() == 1) {
                        profile_image_source = item.getProfilePictureNSFW(); //NSFW Image
                    } else {
                        profile_image_source = item.getProfilePictureSmall(); //Profile Image 100x100
                    }
                } else {
                    profile_image_source = item.getProfilePictureBlurred(); //Blurred
                }
                // This size key is passed to setImage together with the source URL.
                profile_image_resolution = "100_100"; //100 x 100
            } else if (mTabletOption == 1) {
                corner_radius = AndroidUtilities.dp(12);
                if (Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1) {
                    if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && item.getProfilePictureIsNSFW() == 1) {
                        profile_image_source = item.getProfilePictureNSFW();
                    } else {
                        profile_image_source = item.getProfilePictureMedium();
                    }
                } else {
                    profile_image_source = item.getProfilePictureBlurred();
                }
                profile_image_resolution = "140_140";
            } else {
                corner_radius = AndroidUtilities.dp(12);
                if (Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1) {
                    if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && item.getProfilePictureIsNSFW() == 1) {
                        profile_image_source = item.getProfilePictureNSFW();
                    }
                    else {
                        profile_image_source = item.getProfilePicture();
                    }
                } else {
                    profile_image_source = item.getProfilePictureBlurred();
                }
                profile_image_resolution = "200_200";
            }

            // A null or empty source falls back to the square placeholder. The corner radius is
            // 12dp in every case.
            if (!TextUtils.isEmpty(profile_image_source)) {
                profileHolder.mProfileImage.setRoundRadius(corner_radius);
                // Setting the pivot to the top-left corner anchors any scaling or rotation of the
                // image view there.
                profileHolder.mProfileImage.setPivotX(0);
                profileHolder.mProfileImage.setPivotY(0);
                profileHolder.mProfileImage.setImage(profile_image_source, profile_image_resolution, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small_square));
            } else {
                profileHolder.mProfileImage.setRoundRadius(AndroidUtilities.dp(12));
                profileHolder.mProfileImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small_square));
            }

            // Without access the goal icon is always hidden.
            if (Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1) {
                //GOAL
                int goal = item.getPlatformGoal();
                // Goals 0 and 6 hide the icon; goals 1 to 5 each set their own drawable below.
                profileHolder.mPlatformGoal.setVisibility(goal == 0 || goal == 6 ? View.GONE : View.VISIBLE);
                if (goal == 1) {
                    profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_1);
                } else if (goal == 2) {
                    profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_2);
                } else if (goal == 3) {
                    profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_3);
                } else if (goal == 4) {
                    profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_4);
                } else if (goal == 5) {
                    profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_5);
                }
            } else {
                profileHolder.mPlatformGoal.setVisibility(View.GONE);
            }

            // item is final and captured here, so a tap reports the entry bound at this moment,
            // even after the holder is reused. OnSingleClickListener handles the tap.
            profileHolder.mOverlay.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    mListener.onItemClicked(item);
                }
            });

            // Only the first character is upper-cased, for example "maya" becomes "Maya", and a
            // one-letter name "a" becomes "A". A null or empty name is passed to setText
            // unchanged.
            String username = item.getUsername();
            if (!TextUtils.isEmpty(username)) {
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
            }

            profileHolder.mTitle.setText(username);

            // The next statements set this visibility again.
            if (item.getVerified() == 1) {
                profileHolder.mVerified.setVisibility(View.VISIBLE);
            } else {
                profileHolder.mVerified.setVisibility(View.GONE);
            }

            // Without access, both the name and the badge are hidden. The badge's visibility set
            // on the following line replaces the one set just above, so the badge shows only when
            // access and verified status both hold.
            profileHolder.mTitle.setVisibility(Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? View.VISIBLE : View.GONE);
            profileHolder.mVerified.setVisibility((Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1) && item.getVerified() == 1 ? View.VISIBLE : View.GONE);

            // With access, top margins are 3dp; without it, 14dp. Subtitles 2 to 7 also get a 2dp
            // left margin from the helper.
            setMarginTop(profileHolder.mSubTitle1, AndroidUtilities.dp(Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? 3 : 14));
            setMarginTopAndLeft(profileHolder.mSubTitle2, AndroidUtilities.dp(Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? 3 : 14));
            setMarginTopAndLeft(profileHolder.mSubTitle3, AndroidUtilities.dp(Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? 3 : 14));
            setMarginTopAndLeft(profileHolder.mSubTitle4, AndroidUtilities.dp(Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? 3 : 14));
            setMarginTopAndLeft(profileHolder.mSubTitle5, AndroidUtilities.dp(Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? 3 : 14));
            setMarginTopAndLeft(profileHolder.mSubTitle6, AndroidUtilities.dp(Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? 3 : 14));
            setMarginTopAndLeft(profileHolder.mSubTitle7, AndroidUtilities.dp(Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? 3 : 14));

            // The two sizes come from different conditions. size1 is 12 when large text is on or
            // the item grants access, otherwise 11. size2 is 11 under the same condition,
            // otherwise 10.
            int size1 = 11;
            int size2 = 11;

            if (Prefs.getBoolean("preferenceTextSizeLarge", false) || item.getVisitorAccess() == 1) {
                size1 = 12;
            }

            if (Prefs.getBoolean("preferenceTextSizeLarge", false) || item.getVisitorAccess() == 1) {
                size2 = 11;
            } else {
                size2 = 10;
            }

            // The choice below uses the subscription too. For example, subscribed with access 0
            // gives 10dp with large text off and 11dp with it on. Without subscription or access,
            // it gives 11dp, or 12dp with large text. With item access it always gives 11dp.
            profileHolder.mSubTitle1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? size2 : size1);
            profileHolder.mSubTitle2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? size2 : size1);
            profileHolder.mSubTitle3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? size2 : size1);
            profileHolder.mSubTitle4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? size2 : size1);
            profileHolder.mSubTitle5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? size2 : size1);
            profileHolder.mSubTitle6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? size2 : size1);
            profileHolder.mSubTitle7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Prefs.getBoolean("userSubscriptionActive", false) || item.getVisitorAccess() == 1 ? size2 : size1);

            // The view count is shown whether or not the viewer has access.
            int view_count = item.getProfileViewCount();

            profileHolder.mViewCount.setText(String.valueOf(view_count));

            int age = item.getAge();
            int show_age = item.getShowAge();
            int gender = item.getGender();
            String gender_str;
            // Codes 1 to 4 have their own labels; every other code, including 0 and 6, shows the
            // "other" label.
            if (gender == 1) { // Male
                gender_str = mContext.getString(R.string.into_gender_male);
            } else if (gender == 2) { // Female
                gender_str = mContext.getString(R.string.into_gender_female);
            } else if(gender == 3) { // Trans Male
                gender_str = mContext.getString(R.string.into_gender_trans_male);
            } else if(gender == 4) { // Trans Female
                gender_str = mContext.getString(R.string.into_gender_trans_female);
            } else{
                gender_str = mContext.getString(R.string.into_gender_other);
            }

            profileHolder.mSubTitle1.setText(gender_str);

            int gender_color;
            // Codes 2 and 4 use one color and code 6 another. Every other code, such as 1, 3, 5 or
            // 0, uses the remaining color.
            if (gender == 2 || gender == 4) { // Female, Trans Female
                gender_color = ContextCompat.getColor(mContext, R.color.into_destroy_info_gender_w);
            } else if (gender == 6) {
                gender_color = ContextCompat.getColor(mContext, R.color.into_destroy_info_text);
            } else {
                gender_color = ContextCompat.getColor(mContext, R.color.into_destroy_info_gender_m);
            }
            profileHolder.mSubTitle1.setTextColor(gender_color);

            // Subtitles 2 to 7 are hidden on every bind so a recycled holder shows none left over
            // from its last item. In this method only 2 and 3 can be shown again.
            profileHolder.mSubTitle2.setVisibility(View.GONE);
            profileHolder.mSubTitle3.setVisibility(View.GONE);
            profileHolder.mSubTitle4.setVisibility(View.GONE);
            profileHolder.mSubTitle5.setVisibility(View.GONE);
            profileHolder.mSubTitle6.setVisibility(View.GONE);
            profileHolder.mSubTitle7.setVisibility(View.GONE);

            // This runs after the top-margin helpers, which wrote left margins of 0 or 2dp. It
            // sets subtitle 1's start margin to 0 and the others' to 2dp.
            setMargin(profileHolder.mSubTitle1, 0);
            setMargin(profileHolder.mSubTitle2, AndroidUtilities.dp(2));
            setMargin(profileHolder.mSubTitle3, AndroidUtilities.dp(2));
            setMargin(profileHolder.mSubTitle4, AndroidUtilities.dp(2));
            setMargin(profileHolder.mSubTitle5, AndroidUtilities.dp(2));
            setMargin(profileHolder.mSubTitle6, AndroidUtilities.dp(2));
            setMargin(profileHolder.mSubTitle7, AndroidUtilities.dp(2));

            // Age is shown only when the show flag is 1 and age is non-zero. Subtitle 2 is made
            // visible without any text set here, so it shows whatever text its layout holds.
            if (show_age == 1 && age != 0) {
                profileHolder.mSubTitle2.setVisibility(View.VISIBLE);
                profileHolder.mSubTitle3.setVisibility(View.VISIBLE);
                profileHolder.mSubTitle3.setText(String.valueOf(age));
            }

        }
    }

    /**
     * Casts to BaseViewHolder; every holder from onCreateViewHolder is one, so the cast holds for
     * holders this adapter creates.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseRecyclerAdapter.BaseViewHolder) holder, position);
    }

    /**
     * The large-text preference is read only when a holder is created, so changing it affects only
     * newly inflated rows. Type 2 and any unknown type get the loading footer.
     */
    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View layout = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_visitor_header_large : R.layout.into_view_item_visitor_header, parent, false);
            return new HeaderHolder(layout);
        } else if (viewType == 1) {
            View layout = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_visitor_large : R.layout.into_view_item_visitor, parent, false);
            return new ProfileHolder(layout);
        } else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_item_loading_footer, parent, false);
            return new LoadingViewHolder(layout);
        }
    }

    /**
     * Replaces any earlier listener. Every header and profile tap reads this field when it fires.
     */
    public void setListener(clickListener mlistener) {
        this.mListener = mlistener;
    }

    /**
     * Looks up all child views once per inflated row so binding does no view searches. Every id
     * must exist in both the normal and large profile layouts, or the matching field is null.
     */
    static class ProfileHolder extends BaseViewHolder {
        private final BackupImageView mProfileImage;
        private final ImageView mPlatformGoal;
        private final ImageView mVerified;
        private final AutofitTextView mTitle;
        private final TextView mSubTitle1;
        private final TextView mSubTitle2;
        private final TextView mSubTitle3;
        private final TextView mSubTitle4;
        private final TextView mSubTitle5;
        private final TextView mSubTitle6;
        private final TextView mSubTitle7;
        private final FrameLayout mOverlay;
        private final TextView mViewCount;

        ProfileHolder(View itemView) {
            super(itemView);
            mProfileImage = itemView.findViewById(R.id.into_profile_image);
            mPlatformGoal = itemView.findViewById(R.id.into_profile_goal);
            mVerified = itemView.findViewById(R.id.into_profile_verified);
            mTitle = itemView.findViewById(R.id.into_title);
            mSubTitle1 = itemView.findViewById(R.id.into_sub_1);
            mSubTitle2 = itemView.findViewById(R.id.into_sub_2);
            mSubTitle3 = itemView.findViewById(R.id.into_sub_3);
            mSubTitle4 = itemView.findViewById(R.id.into_sub_4);
            mSubTitle5 = itemView.findViewById(R.id.into_sub_5);
            mSubTitle6 = itemView.findViewById(R.id.into_sub_6);
            mSubTitle7 = itemView.findViewById(R.id.into_sub_7);
            mOverlay = itemView.findViewById(R.id.into_overlay);
            mViewCount = itemView.findViewById(R.id.into_view_count);
        }
    }

    /**
     * Has no fields and is never filled in by onBindViewHolder.
     */
    public static class LoadingViewHolder extends BaseViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps only the upgrade button, whose click handler is attached on every bind.
     */
    public static class HeaderHolder extends BaseViewHolder {
        private final Button mUpgrade;

        HeaderHolder(View itemView) {
            super(itemView);
            mUpgrade = itemView.findViewById(R.id.into_btn_upgrade);
        }
    }
}
