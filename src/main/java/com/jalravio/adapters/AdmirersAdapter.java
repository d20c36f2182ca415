/*
 * Fills a RecyclerView list of admirer entries with three row kinds, picked per position by
 * getItemViewType: a header with an upgrade button for an item whose account id is 0, a profile
 * card for any other item, and a loading footer for a null item. onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it; the generic RecyclerView overload only casts and
 * delegates. Each profile card is either revealed or hidden. It is revealed when the stored
 * userSubscriptionActive flag is on or the item's admirer access equals 1, and that one test
 * decides the photo variant, whether the goal icon, name and badge show, and the subtitle margins
 * and text sizes. Taps go to the clickListener given to setListener.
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
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.autofit.AutofitTextView;

import java.util.List;

/**
 * Items come from getItem on BaseRecyclerAdapter, which receives the list in the constructor;
 * every entry is cast to DiscoverObject, so the list may hold only DiscoverObject instances or
 * null.
 */
public class AdmirersAdapter extends BaseRecyclerAdapter {
    private final Context mContext;
    /**
     * Read once here, so a later change in the tablet option affects only adapters created
     * afterwards; binding treats 0 and 1 as specific photo sizes and every other value as the
     * largest variant.
     */
    private final int mTabletOption;
    /**
     * Asked on every profile bind whether the item's account is blocked.
     */
    private final SqlHelper mHelper;
    /**
     * Stays null until setListener is called; both click handlers dereference it without a check,
     * so a tap before then throws NullPointerException.
     */
    private clickListener mListener;

    public AdmirersAdapter(Context context, List objects) {
        super(context, objects);
        mContext = context;
        mTabletOption = AndroidUtilities.getTabletOption();
        mHelper = SqlHelper.getInstance(context);
    }

    /**
     * Sets only the start margin and leaves top, end and bottom as they are; a view whose params
     * are not MarginLayoutParams is left untouched. requestLayout makes the changed params take
     * effect on the next layout pass.
     */
    private void setMargin(View layout, int right) {
        if (layout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            p.setMarginStart(right);
            layout.requestLayout();
        }
    }

    /**
     * Replaces all four margins, so any start or left margin set earlier is reset to 0 and only
     * the top value remains.
     */
    private void setMarginTop(View layout, int top) {
        if (layout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            p.setMargins(0, top, 0, 0);
            layout.requestLayout();
        }
    }

    /**
     * Same as setMarginTop but with a fixed 2dp left margin instead of 0.
     */
    private void setMarginTopAndLeft(View layout, int top) {
        if (layout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            p.setMargins(AndroidUtilities.dp(2), top, 0, 0);
            layout.requestLayout();
        }
    }

    /**
     * A null item yields 2 (loading footer), an item with account id 0 yields 0 (header), and any
     * other item yields 1 (profile card); onCreateViewHolder maps the same numbers to holders, so
     * both methods must change together.
     */
    @Override
    public int getItemViewType(int position) {
        DiscoverObject item = (DiscoverObject) getItem(position);
        if (item == null) {
            return 2;
        }
        if (item.getAccountId() == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Type 2 rows need no binding. Every visual property of a profile card is set on both sides of
     * each branch, because holders are recycled and a value left unset would carry over from the
     * card previously shown in that holder.
     */
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Header rows only wire the upgrade button here; their texts were set once when the holder
        // was created.
        if (getItemViewType(position) == 0) {
            ((HeaderHolder) holder).mUpgrade.setOnClickListener(view -> mListener.onItemUpgradeClicked());
        }
        else if (getItemViewType(position) == 1) {

            // onCreateViewHolder always creates type 1 rows as ProfileHolder0, so this cast
            // matches.
            ProfileHolder0 profileHolder = (ProfileHolder0) holder;
            DiscoverObject item = (DiscoverObject) getItem(position);
            String userPhoto;
            int placeholder = 0;

            // Blocked accounts stay in the list, but their photo is faded to 10% opacity; the else
            // branch restores full opacity for a recycled holder.
            if (mHelper.isUserBlocked(item.getAccountId())) {
                profileHolder.mProfileImage.setAlpha(0.1F);
            } else {
                profileHolder.mProfileImage.setAlpha(1.0F);
            }

            // The three branches differ only in the unblurred photo variant (small, medium or
            // full) and the filter string passed to setImage; radius, placeholder and goal
            // handling are the same in all of them.
            if (mTabletOption == 0) {
                int radius = AndroidUtilities.dp(12);
                // In the revealed case, the NSFW picture is chosen only when the alwaysShowNSFW
                // setting differs from its default of 1 and the item flags its picture as NSFW.
                // For example, setting 0 with flag 1 picks the NSFW URL, while setting 1 with flag
                // 1 picks the small one. Hidden cards always get the blurred picture.
                if (Prefs.getBoolean("userSubscriptionActive", false) ||
                        item.getAdmirerAccess() == 1) {
                    if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && item.getProfilePictureIsNSFW() == 1) {
                        userPhoto = item.getProfilePictureNSFW();
                    } else {
                        userPhoto = item.getProfilePictureSmall();
                    }
                } else {
                    userPhoto = item.getProfilePictureBlurred();
                }
                placeholder = R.drawable.into_avatar_placeholder_small_square;
                // An empty or null URL skips loading and shows the placeholder directly; both
                // branches set the radius, so a recycled holder gets the same rounding either way.
                if (!TextUtils.isEmpty(userPhoto)) {
                    String filter = "100_100";
                    profileHolder.mProfileImage.setRoundRadius(radius);
                    // Puts the pivot at the top-left corner, so any scale applied to the image
                    // view grows from that corner.
                    profileHolder.mProfileImage.setPivotX(0);
                    profileHolder.mProfileImage.setPivotY(0);
                    profileHolder.mProfileImage.setImage(userPhoto, filter, ContextCompat.getDrawable(mContext, placeholder));
                } else {
                    profileHolder.mProfileImage.setRoundRadius(AndroidUtilities.dp(12));
                    profileHolder.mProfileImage.setImageDrawable(ContextCompat.getDrawable(mContext, placeholder));
                }
                // Platform goals
                if (!Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1) {
                    // Hidden cards never show a goal icon, whatever the item's goal value.
                    profileHolder.mPlatformGoal.setVisibility(View.GONE);
                } else {
                    int goal = item.getPlatformGoal();
                    // Goals 0 and 6 hide the icon; values 1 to 5 each pick their own drawable in
                    // the chain below.
                    profileHolder.mPlatformGoal.setVisibility(goal == 0 || goal == 6 ? View.GONE : View.VISIBLE);
                    if (goal == 1)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_1);
                    else if (goal == 2)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_2);
                    else if (goal == 3)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_3);
                    else if (goal == 4)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_4);
                    else if (goal == 5)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_5);
                }
            } else if (mTabletOption == 1) {
                // Same flow as the first branch, using the medium photo variant and a larger
                // filter string.
                int radius = AndroidUtilities.dp(12);
                if (Prefs.getBoolean("userSubscriptionActive", false)  ||
                        item.getAdmirerAccess() == 1) {
                    if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && item.getProfilePictureIsNSFW() == 1) {
                        userPhoto = item.getProfilePictureNSFW();
                    } else {
                        userPhoto = item.getProfilePictureMedium();
                    }
                } else {
                    userPhoto = item.getProfilePictureBlurred();
                }
                placeholder = R.drawable.into_avatar_placeholder_small_square;
                if (!TextUtils.isEmpty(userPhoto)) {
                    String filter = "140_140";
                    profileHolder.mProfileImage.setRoundRadius(radius);
                    profileHolder.mProfileImage.setPivotX(0);
                    profileHolder.mProfileImage.setPivotY(0);
                    profileHolder.mProfileImage.setImage(userPhoto, filter, ContextCompat.getDrawable(mContext, placeholder));
                } else {
                    profileHolder.mProfileImage.setRoundRadius(AndroidUtilities.dp(12));
                    profileHolder.mProfileImage.setImageDrawable(ContextCompat.getDrawable(mContext, placeholder));
                }
                // Platform goals
                if (!Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1) {
                    profileHolder.mPlatformGoal.setVisibility(View.GONE);
                } else {
                    int goal = item.getPlatformGoal();
                    profileHolder.mPlatformGoal.setVisibility(goal == 0 || goal == 6 ? View.GONE : View.VISIBLE);
                    if (goal == 1)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_1);
                    else if (goal == 2)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_2);
                    else if (goal == 3)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_3);
                    else if (goal == 4)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_4);
                    else if (goal == 5)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_5);
                }
            } else {
                // Any tablet option other than 0 or 1 lands here and uses the full-size picture
                // with the largest filter string.
                int radius = AndroidUtilities.dp(12);
                if (Prefs.getBoolean("userSubscriptionActive", false)  ||
                        item.getAdmirerAccess() == 1) {
                    if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && item.getProfilePictureIsNSFW() == 1) {
                        userPhoto = item.getProfilePictureNSFW();
                    } else {
                        userPhoto = item.getProfilePicture();
                    }
                } else {
                    userPhoto = item.getProfilePictureBlurred();
                }
                placeholder = R.drawable.into_avatar_placeholder_small_square;
                if (!TextUtils.isEmpty(userPhoto)) {
                    String filter = "200_200";
                    profileHolder.mProfileImage.setRoundRadius(radius);
                    profileHolder.mProfileImage.setPivotX(0);
                    profileHolder.mProfileImage.setPivotY(0);
                    profileHolder.mProfileImage.setImage(userPhoto, filter, ContextCompat.getDrawable(mContext, placeholder));
                } else {
                    profileHolder.mProfileImage.setRoundRadius(AndroidUtilities.dp(12));
                    profileHolder.mProfileImage.setImageDrawable(ContextCompat.getDrawable(mContext, placeholder));
                }
                // Platform goals
                if (!Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1) {
                    profileHolder.mPlatformGoal.setVisibility(View.GONE);
                } else {
                    int goal = item.getPlatformGoal();
                    profileHolder.mPlatformGoal.setVisibility(goal == 0 || goal == 6 ? View.GONE : View.VISIBLE);
                    if (goal == 1)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_1);
                    else if (goal == 2)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_2);
                    else if (goal == 3)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_3);
                    else if (goal == 4)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_4);
                    else if (goal == 5)
                        profileHolder.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_5);
                }
            }
            // info om brukeren
            profileHolder.mOverlay.setOnClickListener(new OnSingleClickListener() {
                // Reports the item captured at this bind; because a new listener is installed on
                // every bind, a recycled holder never reports the item it showed before.
                @Override
                public void onSingleClick(View view) {
                    mListener.onItemClicked(item);
                }
            });

            // Capitalizes only the first character, so "anna" becomes "Anna" and "a" becomes "A";
            // a null or empty name skips this and is passed to setText unchanged.
            String userName = item.getUsername();
            if (!TextUtils.isEmpty(userName)) {
                userName = userName.substring(0, 1).toUpperCase() + userName.substring(1);
            }
            profileHolder.mTitle.setText(userName);
            if (item.getVerified() == 1) {
                profileHolder.mVerified.setVisibility(View.VISIBLE);
            } else {
                profileHolder.mVerified.setVisibility(View.GONE);
            }

            // Hidden cards hide the name entirely.
            profileHolder.mTitle.setVisibility(!Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? View.GONE : View.VISIBLE);
            // The badge shows only when the card is revealed and verified equals 1; this line
            // overrides the visibility set just above, so it decides the final state.
            profileHolder.mVerified.setVisibility((!Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1) || item.getVerified() != 1 ? View.GONE : View.VISIBLE);

            // Hidden cards place the subtitles 14dp from the top and revealed cards 3dp; subtitles
            // 2 to 7 also get a 2dp left margin.
            setMarginTop(profileHolder.mSubTitle1,
                    AndroidUtilities.dp(!Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? 14 : 3));
            setMarginTopAndLeft(profileHolder.mSubTitle2,
                    AndroidUtilities.dp(!Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? 14 : 3));
            setMarginTopAndLeft(profileHolder.mSubTitle3,
                    AndroidUtilities.dp(!Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? 14 : 3));
            setMarginTopAndLeft(profileHolder.mSubTitle4,
                    AndroidUtilities.dp(!Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? 14 : 3));
            setMarginTopAndLeft(profileHolder.mSubTitle5,
                    AndroidUtilities.dp(!Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? 14 : 3));
            setMarginTopAndLeft(profileHolder.mSubTitle6,
                    AndroidUtilities.dp(!Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? 14 : 3));
            setMarginTopAndLeft(profileHolder.mSubTitle7,
                    AndroidUtilities.dp(!Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? 14 : 3));

            // Worked values: with the large-text setting off and access 0, bigSize is 11 and
            // smallSize is 10; with the setting on or access 1, they are 12 and 11.
            int bigSize = Prefs.getBoolean("preferenceTextSizeLarge", false) || item.getAdmirerAccess() == 1 ? 12 : 11;
            int smallSize = Prefs.getBoolean("preferenceTextSizeLarge", false) || item.getAdmirerAccess() == 1 ? 11 : 10;

            // Hidden cards use bigSize and revealed cards use smallSize. A hidden card never has
            // access 1, so it gets 12 only with the large-text setting and 11 otherwise; a
            // revealed card with access 1 always gets 11.
            profileHolder.mSubTitle1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    !Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? bigSize : smallSize);
            profileHolder.mSubTitle2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    !Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? bigSize : smallSize);
            profileHolder.mSubTitle3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    !Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? bigSize : smallSize);
            profileHolder.mSubTitle4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    !Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? bigSize : smallSize);
            profileHolder.mSubTitle5.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    !Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? bigSize : smallSize);
            profileHolder.mSubTitle6.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    !Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? bigSize : smallSize);
            profileHolder.mSubTitle7.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    !Prefs.getBoolean("userSubscriptionActive", false) && item.getAdmirerAccess() != 1 ? bigSize : smallSize);

            int age = item.getAge();
            int showAge = item.getShowAge();
            int gender = item.getGender();

            String text;
            // Genders 1 to 4 have their own label; 0, 5, 6 and any other value fall back to the
            // "other" string.
            if (gender == 1) {
                text = mContext.getResources().getString(R.string.into_gender_male);
            } else if (gender == 2) {
                text = mContext.getResources().getString(R.string.into_gender_female);
            } else if (gender == 3) {
                text = mContext.getResources().getString(R.string.into_gender_trans_male);
            } else if (gender == 4) {
                text = mContext.getResources().getString(R.string.into_gender_trans_female);
            } else {
                text = mContext.getResources().getString(R.string.into_gender_other);
            }
            profileHolder.mSubTitle1.setText(text);

            // Genders 2 and 4 use the _w color and 6 uses the plain info text color; every other
            // value, including 1, 3, 5 and unknown ones, uses the _m color.
            profileHolder.mSubTitle1.setTextColor(ContextCompat.getColor(mContext, gender == 2 || gender == 4 ? R.color.into_destroy_info_gender_w : gender == 6 ? R.color.into_destroy_info_text : R.color.into_destroy_info_gender_m));

            // Subtitles 2 to 7 start hidden on every bind; only 2 and 3 can be shown again below,
            // for the age.
            profileHolder.mSubTitle2.setVisibility(View.GONE);
            profileHolder.mSubTitle3.setVisibility(View.GONE);
            profileHolder.mSubTitle4.setVisibility(View.GONE);
            profileHolder.mSubTitle5.setVisibility(View.GONE);
            profileHolder.mSubTitle6.setVisibility(View.GONE);
            profileHolder.mSubTitle7.setVisibility(View.GONE);

            // Runs after the top-margin helpers, which set the left margin to 0 or 2dp; it then
            // sets the start margin again, 0 for the first subtitle and 2dp for the rest.
            setMargin(profileHolder.mSubTitle1, 0);
            setMargin(profileHolder.mSubTitle2, AndroidUtilities.dp(2));
            setMargin(profileHolder.mSubTitle3, AndroidUtilities.dp(2));
            setMargin(profileHolder.mSubTitle4, AndroidUtilities.dp(2));
            setMargin(profileHolder.mSubTitle5, AndroidUtilities.dp(2));
            setMargin(profileHolder.mSubTitle6, AndroidUtilities.dp(2));
            setMargin(profileHolder.mSubTitle7, AndroidUtilities.dp(2));

            // The age shows only when the profile allows it and the age is nonzero. For example,
            // showAge 1 with age 27 shows subtitle 2 with its layout text and subtitle 3 with
            // "27"; showAge 0 or age 0 leaves both hidden.
            if (showAge == 1 && age != 0) {
                profileHolder.mSubTitle2.setVisibility(View.VISIBLE);
                profileHolder.mSubTitle3.setVisibility(View.VISIBLE);
                profileHolder.mSubTitle3.setText(String.valueOf(age));
            }
        }
    }

    /**
     * RecyclerView calls this overload; the cast holds because onCreateViewHolder only returns
     * BaseViewHolder subclasses.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * The large-text setting is read when a holder is inflated, so toggling it affects only
     * holders created afterwards; any viewType other than 0 or 1 gets the loading footer.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_visitor_header_large : R.layout.into_view_item_visitor_header, parent, false);
            return new HeaderHolder(v);
        }
        else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_visitor_large : R.layout.into_view_item_visitor, parent, false);
            return new ProfileHolder0(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_item_loading_footer, parent, false);
            return new LoadingViewHolder(v);
        }
    }

    /**
     * Replaces any earlier listener; rows already bound also use the new one, because their
     * handlers read the field at click time.
     */
    public void setListener(clickListener listener) {
        mListener = listener;
    }

    public interface clickListener {

        /**
         * Receives the item bound to the tapped card's overlay.
         */
        void onItemClicked(DiscoverObject item);
        /**
         * Fired by the header's upgrade button.
         */
        void onItemUpgradeClicked();

    }

    /**
     * Holds the views of one profile card, looked up once by id from either the regular or the
     * large profile layout.
     */
    static class ProfileHolder0 extends BaseViewHolder {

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
        /**
         * Looked up only to be hidden in the constructor; binding never shows it again.
         */
        private final TextView mViewCount;

        ProfileHolder0(View itemView) {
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
            // The view count and its holder are both hidden once here; onBindViewHolder never
            // changes them, so they stay hidden for the holder's life.
            View mMoreCountHolder = itemView.findViewById(R.id.into_view_count_holder);
            mViewCount.setVisibility(View.GONE);
            mMoreCountHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Footer row with nothing to bind; onBindViewHolder does nothing for type 2 positions.
     */
    public static class LoadingViewHolder extends BaseViewHolder {

        LoadingViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Header row whose title, description and button text are set once at creation from app string
     * resources, not on every bind.
     */
    public static class HeaderHolder extends BaseViewHolder {

        private final Button mUpgrade;

        HeaderHolder(View itemView) {
            super(itemView);
            TextView mTitle = (TextView) itemView.findViewById(R.id.into_title);
            TextView mDesc = (TextView) itemView.findViewById(R.id.into_desc);
            mUpgrade = (Button) itemView.findViewById(R.id.into_btn_upgrade);
            // The strings come from the DareApp instance rather than from the inflated view's
            // context.
            mTitle.setText(DareApp.getInstance().getString(R.string.into_likes_header_title));
            mDesc.setText(DareApp.getInstance().getString(R.string.into_likes_header_desc));
            mUpgrade.setText(DareApp.getInstance().getString(R.string.into_btn_reveal_likes));
        }

    }

}
