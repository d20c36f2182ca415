/*
 * Turns a list of DiscoverObject items into a grid of profile cards, native ad slots and a loading
 * footer for a RecyclerView. getItemViewType sorts each position into a type: null item, ad marker
 * account id, own-profile slot, or the item's iter type 0, 1 or other. onCreateViewHolder inflates
 * the layout for that type, and onBindViewHolder fills the holder for the same type. The column
 * margins are computed once in the constructor, and hasTopBanner shifts every first-row position
 * check by one. Taps go to the clickListener passed to setListener, which is only read when a tap
 * happens.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.os.Handler;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ads.TemplateView;
import com.jalravio.utils.views.autofit.AutofitTextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds the view-type rules, the per-column margins and the binding code for every card kind in
 * one adapter, with the item list kept by BaseRecyclerAdapter.
 */
public class DiscoverAdapter extends BaseRecyclerAdapter {

    /**
     * Receives the taps from bound cards: onItemClicked comes from a card's overlay and
     * onFilterClicked from the filter button.
     */
    public interface clickListener {
        /**
         * Called with the DiscoverObject captured when the card was bound, from the own-profile
         * card and from all three profile column cards.
         */
        void onItemClicked(DiscoverObject discoverObject);
        /**
         * Called only from the filter button of the middle-column card, and that button is visible
         * only on the first-row middle cell.
         */
        void onFilterClicked();
    }

    /**
     * Used for every string, drawable and color lookup during binding.
     */
    private final Context mContext;
    /**
     * Every click lambda dereferences this field when the tap happens, not when the card is bound,
     * so setListener must be called before the user can tap a card.
     */
    private clickListener mListener;
    /**
     * Read once in the constructor. Binding treats 0 as small photo with 51 dp radius, 1 as medium
     * photo with 70 dp radius, and any other value as the full picture with 90 dp radius.
     */
    private final int mTabletOption;
    /**
     * Consulted on each profile bind to check whether the item's account is blocked. A blocked
     * account's photo is drawn at 0.1 alpha, any other at full alpha.
     */
    private final SqlHelper mHelper;

    /**
     * Start and end margins per column: photo 0 is the left column, 1 the middle and 2 the right.
     * They are applied to the photo, the title and the edges of the subtitle row.
     */
    private final int marginPhoto0Left;
    private final int marginPhoto0Right;
    private final int marginPhoto1Left;
    private final int marginPhoto1Right;
    private final int marginPhoto2Left;
    private final int marginPhoto2Right;

    /**
     * When true, the first row starts at position 1 instead of 0, so the own-profile slot, the
     * first-row top margins and the filter button all move by one position.
     */
    private boolean hasTopBanner;
    /**
     * Switches the own-profile card's icon and texts, and picks which preference decides the
     * filter button's active icon.
     */
    private boolean hasPremiumProfiles;
    /**
     * Only cleared, through removeCallbacksAndMessages(null), when the own-profile card is bound
     * with no active boost; that call drops anything pending on it.
     */
    private final Handler handler = new Handler();

    /**
     * Holds the loader created by the most recent ad bind; each ad bind replaces it with a new
     * one.
     */
    private AdLoader mAdLoader;

    /**
     * Writes both the start and end margins, then requests a new layout so the change is applied.
     * If the view's layout params do not support margins, nothing happens.
     */
    private void setMargin(View view, int startMargin, int endMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.setMarginStart(startMargin);
            marginLayoutParams.setMarginEnd(endMargin);
            view.requestLayout();
        }
    }

    /**
     * Changes only the end margin and keeps the start margin. Binding uses it to close the
     * subtitle row on whichever chip is shown last.
     */
    private void setMarginEnd(View view, int endMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.setMarginEnd(endMargin);
            view.requestLayout();
        }
    }

    /**
     * Changes only the start margin. Binding uses it to line up the first subtitle chip with the
     * column edge after the margins were reset.
     */
    private void setMarginStart(View view, int startMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.setMarginStart(startMargin);
            view.requestLayout();
        }
    }

    /**
     * Unlike setMargin, this writes left, top, right and bottom through setMargins: startMargin
     * goes to left, endMargin to right, and the bottom margin is always set to 0.
     */
    private void setMargins(View view, int startMargin, int endMargin, int topMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.setMargins(startMargin, topMargin, endMargin, 0);
            view.requestLayout();
        }
    }

    /**
     * Puts the new-user badge back as it was inflated, after an earlier bind of the holder turned
     * it into the reputation badge. The first call for a holder only keeps those values.
     */
    private static void restoreNewUserBadge(View bg, TextView text) {
        // The view's own id is the tag key. The array holds width, height, badge translationY,
        // text translationY, text size in pixels and text, in that order, and the restore below
        // reads the same indices.
        Object[] inflated = (Object[]) bg.getTag(R.id.bg_new_user);
        if (inflated == null) {
            // The first bind of a holder runs before any reputation styling, so these values are
            // the ones from inflation.
            bg.setTag(R.id.bg_new_user, new Object[]{bg.getLayoutParams().width, bg.getLayoutParams().height,
                    bg.getTranslationY(), text.getTranslationY(), text.getTextSize(), text.getText()});
            return;
        }
        // The layout params object is edited in place, and requestLayout after the translation
        // makes the restored width and height take effect.
        bg.getLayoutParams().width = (int) inflated[0];
        bg.getLayoutParams().height = (int) inflated[1];
        bg.setTranslationY((float) inflated[2]);
        bg.requestLayout();
        text.setTranslationY((float) inflated[3]);
        // The size is restored as COMPLEX_UNIT_PX because getTextSize returned pixels; passing
        // that number as sp or dp would scale it a second time.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) inflated[4]);
        text.setText((CharSequence) inflated[5]);
    }

    /**
     * Computes the free horizontal width left after a fixed dp amount per tablet option, and
     * splits it into column margins. With a 1080 px display at density 3, dp(306) is 918, so
     * centerWidth is 162. That gives margins of 41 and 14 for column 0, 27 and 27 for column 1,
     * and 14 and 41 for column 2. A display narrower than the subtracted amount makes every margin
     * negative.
     */
    public DiscoverAdapter(Context context, List items) {
        super(context, items);
        mContext = context;
        hasTopBanner = false;

        // Starts from the phone value and replaces it for tablet options 1 and 2, which subtract
        // 420 dp and 540 dp instead of 306 dp.
        int centerWidth = AndroidUtilities.displaySize.x - AndroidUtilities.dp(306);
        if (AndroidUtilities.getTabletOption() == 1)
            centerWidth = AndroidUtilities.displaySize.x - AndroidUtilities.dp(420);
        else if (AndroidUtilities.getTabletOption() == 2)
            centerWidth = AndroidUtilities.displaySize.x - AndroidUtilities.dp(540);

        // The free width is split so that each cell gets one third of it as margin: both outer
        // edges get one quarter, the outer columns' inner sides one twelfth and the middle sides
        // one sixth. With centerWidth = 300 px: left 0 is 75 and right 0 is 25, the middle gets
        // 50/50, and right 2 is 75. Every gap between adjacent photos (25 + 50) then equals an
        // outer edge (75).
        marginPhoto0Left = Math.round(centerWidth / 4f);
        marginPhoto0Right = Math.round(centerWidth / 12f);
        marginPhoto1Left = Math.round(centerWidth / 6f);
        marginPhoto1Right = marginPhoto1Left;
        marginPhoto2Left = marginPhoto0Right;
        marginPhoto2Right = marginPhoto0Left;
        // Cached once, so a change of tablet option only takes effect in a newly built adapter.
        mTabletOption = AndroidUtilities.getTabletOption();
        mHelper = SqlHelper.getInstance(mContext);
    }

    /**
     * Types 1 and 3 inflate the same profile_0 layout but wrap it in different holders; type 2
     * uses profile_1, which has the filter button. For profile and own-profile types, the
     * large-text preference picks the large layout variant. It is read only when a holder is
     * created, so holders that already exist keep their variant. Types 5 and 6 are the medium and
     * small ad layouts, and every other type, including 4, gets the loading footer.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view;

                view = LayoutInflater
                        .from(parent.getContext())
                        .inflate((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.into_view_item_discover_profile_0_large : R.layout.into_view_item_discover_profile_0, parent, false);


            return new ProfileHolder0(view);

        } else if (viewType == 2) {
            View view;
                view = LayoutInflater
                        .from(parent.getContext())
                        .inflate((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.into_view_item_discover_profile_1_large : R.layout.into_view_item_discover_profile_1, parent, false);

            return new ProfileHolder1(view);

        } else if (viewType == 3) {
            View view;
                view = LayoutInflater
                        .from(parent.getContext())
                        .inflate((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.into_view_item_discover_profile_0_large : R.layout.into_view_item_discover_profile_0, parent, false);

            return new ProfileHolder2(view);

        } else if (viewType == 0) {
            View view;
                view = LayoutInflater
                        .from(parent.getContext())
                        .inflate((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.into_view_item_discover_own_profile_large : R.layout.into_view_item_discover_own_profile, parent, false);


            return new OwnProfile(view);
        } else if (viewType == 5) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.into_view_item_discover_ad, parent, false);

            return new AdViewHolderMedium(view);
        } else if (viewType == 6) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.into_view_item_discover_ad_small, parent, false);

            return new AdViewHolderSmall(view);
        } else {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.into_item_loading_footer, parent, false);

            return new LoadingViewHolder(view);
        }
    }

    // Account ids -10 and -11 mark medium and small ad slots; a null item is the loading footer.
    @Override
    public int getItemViewType(int position) {
        // A non-null item that is not a DiscoverObject fails this cast with ClassCastException.
        DiscoverObject item = (DiscoverObject) getItem(position);
        // A stored account id of 0 counts as no id, and in that case the first item can be the own
        // card whatever its account id.
        int accountId = Prefs.getInt("accountId", 0);

        if (item == null) {
            return 4;
        } else if (item.getAccountId() == -10) {
            return 5;
        } else if (item.getAccountId() == -11) {
            return 6;
        } else if (((hasTopBanner && position == 1) || (!hasTopBanner && position == 0)) && (accountId == item.getAccountId() || accountId == 0) && item.getIterType() == 0) {
            return 0;
        } else if (item.getIterType() == 0) {
            return 1;
        } else if (item.getIterType() == 1) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Left-column card. It is the only card type with the platform goal icon.
     */
    static class ProfileHolder0 extends BaseViewHolder {

        private final BackupImageView mProfileImage;
        private final FrameLayout mOverlay;
        private final AutofitTextView mTitle;
        private final TextView mSubTitle1;
        private final TextView mSubTitle2;
        private final TextView mSubTitle3;
        private final TextView mSubTitle4;
        private final TextView mSubTitle5;
        private final TextView mSubTitle6;
        private final TextView mSubTitle7;
        /**
         * Shows one of five goal icons; binding hides it for goal values 0 and 6.
         */
        private final ImageView mPlatformGoal;
        private final ImageView mVerified;
        private final ImageView mStatus;
        private final ImageView mBoosted;
        /**
         * This view is both the new-user badge and, for paid verified profiles with reputation,
         * the reputation badge; restoreNewUserBadge moves it between the two.
         */
        private final View mBgNewUser;
        private final TextView mNewUserText;


        ProfileHolder0(View view) {
            super(view);

            mProfileImage = view.findViewById(R.id.into_profile_image);
            mPlatformGoal = view.findViewById(R.id.into_profile_goal);
            mVerified = view.findViewById(R.id.into_profile_verified);
            mBoosted = view.findViewById(R.id.into_profile_boosted);
            mStatus = view.findViewById(R.id.into_profile_status);
            mTitle = view.findViewById(R.id.into_title);
            mSubTitle1 = view.findViewById(R.id.into_sub_1);
            mSubTitle2 = view.findViewById(R.id.into_sub_2);
            mSubTitle3 = view.findViewById(R.id.into_sub_3);
            mSubTitle4 = view.findViewById(R.id.into_sub_4);
            mSubTitle5 = view.findViewById(R.id.into_sub_5);
            mSubTitle6 = view.findViewById(R.id.into_sub_6);
            mSubTitle7 = view.findViewById(R.id.into_sub_7);
            mOverlay = view.findViewById(R.id.into_overlay);
            mBgNewUser = view.findViewById(R.id.bg_new_user);
            mNewUserText = view.findViewById(R.id.bg_new_user_text);
        }
    }

    /**
     * Middle-column card. It carries the filter button, which only the first-row cell shows.
     */
    static class ProfileHolder1 extends BaseViewHolder {

        private final BackupImageView mProfileImage;
        private final FrameLayout mOverlay;
        private final AutofitTextView mTitle;
        private final TextView mSubTitle1;
        private final TextView mSubTitle2;
        private final TextView mSubTitle3;
        private final TextView mSubTitle4;
        private final TextView mSubTitle5;
        private final TextView mSubTitle6;
        private final TextView mSubTitle7;
        private final ImageView mVerified;
        private final ImageView mStatus;
        private final ImageView mBoosted;
        /**
         * Both of its click paths call onFilterClicked; only its icon depends on the preferences.
         */
        private final FloatingActionButton mFilter;
        private final View mBgNewUser;
        private final TextView mNewUserText;


        ProfileHolder1(View view) {
            super(view);

            mFilter = view.findViewById(R.id.into_filter);
            mProfileImage = view.findViewById(R.id.into_profile_image);
            mVerified = view.findViewById(R.id.into_profile_verified);
            mBoosted = view.findViewById(R.id.into_profile_boosted);
            mStatus = view.findViewById(R.id.into_profile_status);
            mTitle = view.findViewById(R.id.into_title);
            mSubTitle1 = view.findViewById(R.id.into_sub_1);
            mSubTitle2 = view.findViewById(R.id.into_sub_2);
            mSubTitle3 = view.findViewById(R.id.into_sub_3);
            mSubTitle4 = view.findViewById(R.id.into_sub_4);
            mSubTitle5 = view.findViewById(R.id.into_sub_5);
            mSubTitle6 = view.findViewById(R.id.into_sub_6);
            mSubTitle7 = view.findViewById(R.id.into_sub_7);
            mOverlay = view.findViewById(R.id.into_overlay);
            mBgNewUser = view.findViewById(R.id.bg_new_user);
            mNewUserText = view.findViewById(R.id.bg_new_user_text);
        }
    }

    /**
     * Right-column card. It has the same fields as the middle one but no filter button and no goal
     * icon.
     */
    static class ProfileHolder2 extends BaseViewHolder {

        private final BackupImageView mProfileImage;
        private final FrameLayout mOverlay;
        private final AutofitTextView mTitle;
        private final TextView mSubTitle1;
        private final TextView mSubTitle2;
        private final TextView mSubTitle3;
        private final TextView mSubTitle4;
        private final TextView mSubTitle5;
        private final TextView mSubTitle6;
        private final TextView mSubTitle7;
        private final ImageView mVerified;
        private final ImageView mStatus;
        private final ImageView mBoosted;
        private final View mBgNewUser;
        private final TextView mNewUserText;


        ProfileHolder2(View view) {
            super(view);

            mProfileImage = view.findViewById(R.id.into_profile_image);
            mVerified = view.findViewById(R.id.into_profile_verified);
            mBoosted = view.findViewById(R.id.into_profile_boosted);
            mStatus = view.findViewById(R.id.into_profile_status);
            mTitle = view.findViewById(R.id.into_title);
            mSubTitle1 = view.findViewById(R.id.into_sub_1);
            mSubTitle2 = view.findViewById(R.id.into_sub_2);
            mSubTitle3 = view.findViewById(R.id.into_sub_3);
            mSubTitle4 = view.findViewById(R.id.into_sub_4);
            mSubTitle5 = view.findViewById(R.id.into_sub_5);
            mSubTitle6 = view.findViewById(R.id.into_sub_6);
            mSubTitle7 = view.findViewById(R.id.into_sub_7);
            mOverlay = view.findViewById(R.id.into_overlay);
            mBgNewUser = view.findViewById(R.id.bg_new_user);
            mNewUserText = view.findViewById(R.id.bg_new_user_text);
        }
    }

    /**
     * The signed-in user's own card, showing boost status text and an icon overlay instead of
     * profile details.
     */
    static class OwnProfile extends BaseViewHolder {

        private final BackupImageView mProfileImage;
        private final FrameLayout mOverlay;
        private final TextView mTitle;
        private final TextView mSubTitle;
        /**
         * Its image is chosen from the user's profile type and hasPremiumProfiles on every bind.
         */
        private final ImageView mBoostOverlay;

        OwnProfile(View view) {
            super(view);

            mBoostOverlay = view.findViewById(R.id.into_boost_overlay);
            mProfileImage = view.findViewById(R.id.into_profile_image);
            mTitle = view.findViewById(R.id.into_title);
            mSubTitle = view.findViewById(R.id.into_sub_title);
            mOverlay = view.findViewById(R.id.into_overlay);
        }
    }

    /**
     * Footer row with no bound data. It is created for type 4, the null item.
     */
    public static class LoadingViewHolder extends BaseViewHolder {

        LoadingViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Medium native ad slot. Its template is filled asynchronously once the ad loads.
     */
    public static class AdViewHolderMedium extends BaseViewHolder {

        private final TemplateView mTemplate;

        AdViewHolderMedium(View view) {
            super(view);

            mTemplate = view.findViewById(R.id.my_template);
        }
    }

    /**
     * Small native ad slot, bound in the same way as the medium one but with the small layout.
     */
    public static class AdViewHolderSmall extends BaseViewHolder {

        private final TemplateView mTemplate;

        AdViewHolderSmall(View view) {
            super(view);

            mTemplate = view.findViewById(R.id.my_template);
        }
    }

    /**
     * Branches on the same type getItemViewType returns, so each cast below matches the holder
     * onCreateViewHolder made. Every profile branch sets or resets each view it touches, because
     * holders are recycled between items. The listener is looked up at tap time.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

        // The branches below call getItemViewType again. The result matches this one as long as
        // neither the items nor hasTopBanner change during the bind.
        int itemViewType = getItemViewType(position);

        if (itemViewType == 0) {
            DiscoverObject item = (DiscoverObject) getItem(position);
            OwnProfile view = (OwnProfile) holder;

            // Alpha is set in both cases so a recycled holder does not keep the dimmed state of a
            // blocked account.
            if (mHelper.isUserBlocked(item.getAccountId()))
                ((OwnProfile) holder).mProfileImage.setAlpha(0.1f);
            else
                ((OwnProfile) holder).mProfileImage.setAlpha(1f);

            int roundRadius;
            String photo;

            // This default size is used only by the last branch; the first two replace it with the
            // smaller tiles.
            String photoSize = "200_200";

            // The own card reads the user's picture from preferences instead of the item: the
            // medium picture for options 0 and 1, the full picture otherwise.
            if (mTabletOption == 0) {
                roundRadius = AndroidUtilities.dp(51);
                photo = Prefs.getString("userProfilePictureMedium", "");
                photoSize = "100_100";
            } else if (mTabletOption == 1) {
                roundRadius = AndroidUtilities.dp(70);
                photo = Prefs.getString("userProfilePictureMedium", "");
                photoSize = "140_140";
            } else {
                roundRadius = AndroidUtilities.dp(90);
                photo = Prefs.getString("userProfilePicture", "");
            }

            view.mProfileImage.setRoundRadius(roundRadius);
            // A zero pivot makes any scaling of the photo grow from its top-left corner instead of
            // from its center.
            view.mProfileImage.setPivotX(0);
            view.mProfileImage.setPivotY(0);
            // The placeholder drawable is passed along for the image view to show while the photo
            // is not yet available.
            view.mProfileImage.setImage(photo, photoSize, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));

            view.mOverlay.setOnClickListener(v -> mListener.onItemClicked(item));

            // Type 0 is only returned for the first slot, so here this always adds the first-row
            // top margin: 14 dp without a banner, 27 dp with one.
            setMargins(view.mProfileImage, marginPhoto0Left, marginPhoto0Right, (hasTopBanner && position == 1 || !hasTopBanner && position == 0) ? AndroidUtilities.dp(hasTopBanner ? 27 : 14) : 0);
            setMargin(view.mTitle, marginPhoto0Left, marginPhoto0Right);
            setMargin(view.mSubTitle, marginPhoto0Left, marginPhoto0Right);

            // A stored timeout of 0 makes the difference negative, which counts as no active
            // boost.
            long boostTimeOut = Prefs.getLong("userBoostTimeOut", 0);
            long difference = boostTimeOut - AndroidUtilities.getCurrentTime();
            // The hour count is truncated: 5,400,000 ms (1.5 h) shows 1 hour, and anything under
            // an hour shows 0 while the boost is still active.
            long differenceInHours = TimeUnit.MILLISECONDS.toHours(difference);

            // A difference of exactly 0 falls into the inactive branch.
            if (difference > 0) {
                view.mTitle.setText(mContext.getString(R.string.into_btn_boost_active));
                view.mSubTitle.setText(mContext.getString(R.string.into_boost_hour_left, differenceInHours));
            } else {
                handler.removeCallbacksAndMessages(null);
                view.mTitle.setText(mContext.getString(R.string.into_btn_boost_yourself));
                view.mSubTitle.setText(mContext.getString(R.string.into_btn_buy_boosts));
            }

            // Profile type 1 only changes the icon. The texts set above stay, so the boost status
            // is still shown.
            if (Prefs.getInt("userProfileType", 0) == 1)
                view.mBoostOverlay.setImageResource(R.drawable.into_ic_discover_premium_boost);
            else {
                // This comes after the boost texts on purpose: with premium profiles it overwrites
                // both texts, even while a boost is active.
                view.mBoostOverlay.setImageResource(hasPremiumProfiles ? R.drawable.into_ic_discover_premium2 : R.drawable.into_ic_discover_boost);
                if (hasPremiumProfiles) {
                    view.mTitle.setText(mContext.getString(R.string.into_btn_boost_premium));
                    view.mSubTitle.setText(mContext.getString(R.string.into_btn_buy_earning));
                }
            }

        } else if (getItemViewType(position) == 1) {

            DiscoverObject item = (DiscoverObject) getItem(position);
            ProfileHolder0 view = (ProfileHolder0) holder;

            if (mHelper.isUserBlocked(item.getAccountId()))
                ((ProfileHolder0) holder).mProfileImage.setAlpha(0.1f);
            else
                ((ProfileHolder0) holder).mProfileImage.setAlpha(1f);

            int roundRadius;
            String photo;

            String photoSize = "200_200";

            if (mTabletOption == 0) {
                roundRadius = AndroidUtilities.dp(51);
                // With alwaysShowNSFW at 1, its default, or an unflagged picture, the regular
                // picture is used; only a flagged picture with the preference at another value
                // switches to the NSFW variant. The other tablet options below apply the same rule
                // to the medium and full pictures.
                photo = Prefs.getInt("alwaysShowNSFW", 1) == 1 || item.getProfilePictureIsNSFW() != 1 ? item.getProfilePictureSmall() : item.getProfilePictureNSFW();
                photoSize = "100_100";
            } else if (mTabletOption == 1) {
                roundRadius = AndroidUtilities.dp(70);
                photo = Prefs.getInt("alwaysShowNSFW", 1) == 1 || item.getProfilePictureIsNSFW() != 1 ? item.getProfilePictureMedium() : item.getProfilePictureNSFW();
                photoSize = "140_140";
            } else {
                roundRadius = AndroidUtilities.dp(90);
                photo = Prefs.getInt("alwaysShowNSFW", 1) == 1 || item.getProfilePictureIsNSFW() != 1 ? item.getProfilePicture() : item.getProfilePictureNSFW();
            }

            view.mProfileImage.setRoundRadius(roundRadius);
            view.mProfileImage.setPivotX(0);
            view.mProfileImage.setPivotY(0);
            view.mProfileImage.setImage(photo, photoSize, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));

            view.mOverlay.setOnClickListener(v -> mListener.onItemClicked(item));

            // Only the first-row left cell, position 0 or 1 with a banner, gets a top margin of 14
            // dp or 27 dp; every other row is reset to 0.
            setMargins(view.mProfileImage, marginPhoto0Left, marginPhoto0Right, (hasTopBanner && position == 1 || !hasTopBanner && position == 0) ? AndroidUtilities.dp(hasTopBanner ? 27 : 14) : 0);
            setMargin(view.mTitle, marginPhoto0Left, marginPhoto0Right);

            // Capitalizes the first character: "anna" becomes "Anna". A null or empty username is
            // passed on unchanged.
            String text = item.getUsername();
            if (!TextUtils.isEmpty(text)) {
                text = text.substring(0, 1).toUpperCase() + text.substring(1);
            }

            view.mTitle.setText(text);

            int platformGoal = item.getPlatformGoal();

            // For goal values outside 0 to 6 the icon stays visible and no image is set below.
            view.mPlatformGoal.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);

            if (platformGoal == 1) {
                view.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_1);
            } else if (platformGoal == 2) {
                view.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_2);
            } else if (platformGoal == 3) {
                view.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_3);
            } else if (platformGoal == 4) {
                view.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_4);
            } else if (platformGoal == 5) {
                view.mPlatformGoal.setImageResource(R.drawable.into_ic_goal_5);
            }

            // Profile type 1 shows the paid background with a dollar icon; every other verified
            // profile gets the verified background and icon.
            if (item.getVerified() == 1) {
                view.mVerified.setVisibility(View.VISIBLE);
                view.mVerified.setBackground(ContextCompat.getDrawable(mContext, (item.getProfileType() == 1) ? R.drawable.bg_discover_paid : R.drawable.bg_discover_verified));
                view.mVerified.setImageResource((item.getProfileType() == 1) ? R.drawable.into_ic_dollar : R.drawable.into_ic_icon_verified);
            } else {
                view.mVerified.setVisibility(View.GONE);
            }

            // Online value 1 shows the online dot, 2 the recently-active dot, and any other value
            // hides it.
            if (item.getOnline() == 1) {
                view.mStatus.setVisibility(View.VISIBLE);
                view.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_status_online));
            } else if (item.getOnline() == 2) {
                view.mStatus.setVisibility(View.VISIBLE);
                view.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_status_recently));
            } else {
                view.mStatus.setVisibility(View.GONE);
            }

            // The boosted marker follows only getBoostActive() == 1.
            if (item.getBoostActive() == 1) {
                view.mBoosted.setVisibility(View.VISIBLE);
            } else {
                view.mBoosted.setVisibility(View.GONE);
            }

            // This must run before the branch below. A holder styled last time as a reputation
            // badge would otherwise keep the small size, the offset and the number for a new user.
            restoreNewUserBadge(view.mBgNewUser, view.mNewUserText);
            // The reputation badge needs all three conditions; in every other case the badge goes
            // back to its new-user look and is shown only for new users.
            if (item.getVerified() == 1 && item.getProfileType() == 1 && item.getUserPaidReputation() > 0) {
                view.mBgNewUser.getLayoutParams().width = AndroidUtilities.dp(34);
                view.mBgNewUser.getLayoutParams().height = AndroidUtilities.dp(18);
                view.mBgNewUser.setTranslationY(AndroidUtilities.dp(9));
                view.mNewUserText.setTranslationY(AndroidUtilities.dp(9));
                view.mNewUserText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
                // Reputation is divided by 20, so 90 shows as "4.5" and 100 as "5.0".
                double value = (double) item.getUserPaidReputation() / 20.0;
                // String.format uses the default locale here, so the decimal separator can be a
                // comma.
                view.mNewUserText.setText(String.format("%.1f", value));
                view.mBgNewUser.setVisibility(View.VISIBLE);
                view.mNewUserText.setVisibility(View.VISIBLE);
            } else {
                // Visibility alone decides this case; the size and text are the inflated ones just
                // restored.
                view.mBgNewUser.setVisibility(item.isNewUser() ? View.VISIBLE : View.GONE);
                view.mNewUserText.setVisibility(item.isNewUser() ? View.VISIBLE : View.GONE);
            }

            int age = item.getAge();
            int showAge = item.getShowAge();
            int gender = item.getGender();
            // An empty distance is turned into null, and every later check goes through
            // TextUtils.isEmpty, which covers both.
            String distance = !TextUtils.isEmpty(item.getDistance()) ? item.getDistance() : null;

            String genderText;
            // Gender 1 to 4 each have a label; 0, 5, 6 and any other value show the "other" label.
            if (gender == 1)
                genderText = mContext.getString(R.string.into_gender_male);
            else if (gender == 2)
                genderText = mContext.getString(R.string.into_gender_female);
            else if (gender == 3)
                genderText = mContext.getString(R.string.into_gender_trans_male);
            else if (gender == 4)
                genderText = mContext.getString(R.string.into_gender_trans_female);
            else genderText = mContext.getString(R.string.into_gender_other);

            view.mSubTitle1.setText(genderText);
            // Genders 1 and 3 use the male color and 2 and 4 the female color. Gender 6 uses the
            // plain text color, and every other value, 0 and 5 included, falls back to the male
            // color.
            view.mSubTitle1.setTextColor(ContextCompat.getColor(mContext, (gender == 1 || gender == 3) ? R.color.into_destroy_info_gender_m : (gender == 2 || gender == 4) ? R.color.into_destroy_info_gender_w : (gender == 6) ? R.color.into_destroy_info_text : R.color.into_destroy_info_gender_m));

            // Every chip is hidden and every margin reset first, so the branches below only need
            // to turn on what the item has. Chips 6 and 7 stay hidden in every case.
            view.mSubTitle2.setVisibility(View.GONE);
            view.mSubTitle3.setVisibility(View.GONE);
            view.mSubTitle4.setVisibility(View.GONE);
            view.mSubTitle5.setVisibility(View.GONE);
            view.mSubTitle6.setVisibility(View.GONE);
            view.mSubTitle7.setVisibility(View.GONE);
            // Chip 1 loses its end margin and the others get a 2 dp start gap, and the next line
            // lines chip 1 up with the column.
            setMargin(view.mSubTitle1, 0, 0);
            setMargin(view.mSubTitle2, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle3, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle4, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle5, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle6, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle7, AndroidUtilities.dp(2), 0);
            // The start margin of chip 1 puts the row at the column's edge; whichever chip ends
            // the row then gets the column's end margin.
            setMarginStart(view.mSubTitle1, marginPhoto0Left);

            // Age counts only when showAge is 1 and the age is not 0. With age and distance the
            // row is chips 1 to 5 with the distance in chip 5; with age only, chips 1 to 3.
            if (showAge == 1 && age != 0) {
                view.mSubTitle2.setVisibility(View.VISIBLE);
                view.mSubTitle3.setVisibility(View.VISIBLE);
                view.mSubTitle3.setText(String.valueOf(age));

                // The end margin always goes on the last visible chip, so the row stays inside the
                // column.
                if (!TextUtils.isEmpty(distance)) {
                    view.mSubTitle4.setVisibility(View.VISIBLE);
                    view.mSubTitle5.setVisibility(View.VISIBLE);
                    view.mSubTitle5.setText(distance);
                    setMarginEnd(view.mSubTitle5, marginPhoto0Right);
                } else {
                    view.mSubTitle4.setVisibility(View.GONE);
                    view.mSubTitle5.setVisibility(View.GONE);
                    setMarginEnd(view.mSubTitle3, marginPhoto0Right);
                }
            } else if (!TextUtils.isEmpty(distance)) {
                view.mSubTitle2.setVisibility(View.VISIBLE);
                view.mSubTitle3.setVisibility(View.VISIBLE);
                view.mSubTitle3.setText(distance);
                setMarginEnd(view.mSubTitle3, marginPhoto0Right);
            } else {
                view.mSubTitle2.setVisibility(View.GONE);
                view.mSubTitle3.setVisibility(View.GONE);
                setMargin(view.mSubTitle1, marginPhoto0Left, marginPhoto0Right);
            }
        } else if (getItemViewType(position) == 2) {

            DiscoverObject item = (DiscoverObject) getItem(position);
            ProfileHolder1 view = (ProfileHolder1) holder;

            if (mHelper.isUserBlocked(item.getAccountId()))
                ((ProfileHolder1) holder).mProfileImage.setAlpha(0.1f);
            else
                ((ProfileHolder1) holder).mProfileImage.setAlpha(1f);

            int roundRadius;
            String photo;

            String photoSize = "200_200";

            if (mTabletOption == 0) {
                roundRadius = AndroidUtilities.dp(51);
                photo = (Prefs.getInt("alwaysShowNSFW", 1) == 1 || item.getProfilePictureIsNSFW() != 1) ? item.getProfilePictureSmall() : item.getProfilePictureNSFW();
                photoSize = "100_100";
            } else if (mTabletOption == 1) {
                roundRadius = AndroidUtilities.dp(70);
                photo = (Prefs.getInt("alwaysShowNSFW", 1) == 1 || item.getProfilePictureIsNSFW() != 1) ? item.getProfilePictureMedium() : item.getProfilePictureNSFW();
                photoSize = "140_140";
            } else {
                roundRadius = AndroidUtilities.dp(90);
                photo = (Prefs.getInt("alwaysShowNSFW", 1) == 1 || item.getProfilePictureIsNSFW() != 1) ? item.getProfilePicture() : item.getProfilePictureNSFW();
            }

            view.mProfileImage.setRoundRadius(roundRadius);
            view.mProfileImage.setPivotX(0);
            view.mProfileImage.setPivotY(0);
            view.mProfileImage.setImage(photo, photoSize, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));

            view.mOverlay.setOnClickListener(v -> mListener.onItemClicked(item));

            // The first-row middle photo gets 74 dp, or 87 dp with a banner. Together with the
            // negative item margin below, the net offset without a banner is 74 − 60 = 14 dp, the
            // same as the outer columns' first-row photo margin.
            setMargins(view.mProfileImage, marginPhoto1Left, marginPhoto1Right, (hasTopBanner && position == 2 || !hasTopBanner && position == 1) ? AndroidUtilities.dp(hasTopBanner ? 87 : 74) : 0);
            setMargin(view.mTitle, marginPhoto1Left, marginPhoto1Right);

            String text = item.getUsername();
            if (!TextUtils.isEmpty(text)) {
                text = text.substring(0, 1).toUpperCase() + text.substring(1);
            }

            view.mTitle.setText(text);

            // Premium mode shows the active icon when the boolean star-filter preference is set.
            // Otherwise the int discover-filter preference decides: 1 shows the active icon, while
            // 0 and 2 show the plain one.
            if (hasPremiumProfiles) {
                boolean preferenceStarFilterEnabled = Prefs.getBoolean("preferenceStarFilterObject", false);
                view.mFilter.setOnClickListener(v -> mListener.onFilterClicked());
                view.mFilter.setImageResource(!preferenceStarFilterEnabled ? R.drawable.into_ic_discover_filter : R.drawable.into_ic_discover_filter_active);
            } else {
                view.mFilter.setOnClickListener(v -> mListener.onFilterClicked());
                view.mFilter.setImageResource((Prefs.getInt("preferenceDiscoverFilterObject", 0) != 0 && Prefs.getInt("preferenceDiscoverFilterObject", 0) != 2) ? R.drawable.into_ic_discover_filter_active : R.drawable.into_ic_discover_filter);
            }

            // Only the first-row middle cell shows the button and pulls its whole item up with a
            // negative top margin. Every other cell resets the margin to 0, since the holder may
            // have been that cell before.
            if (hasTopBanner && position == 2 || !hasTopBanner && position == 1) {
                view.mFilter.setVisibility(View.VISIBLE);
                setMargins(view.itemView, 0, 0, -AndroidUtilities.dp(hasTopBanner ? 47 : 60));
            } else {
                view.mFilter.setVisibility(View.GONE);
                setMargins(view.itemView, 0, 0, 0);
            }

            if (item.getVerified() == 1) {
                view.mVerified.setVisibility(View.VISIBLE);
                view.mVerified.setBackground(ContextCompat.getDrawable(mContext, (item.getProfileType() == 1) ? R.drawable.bg_discover_paid : R.drawable.bg_discover_verified));
                view.mVerified.setImageResource((item.getProfileType() == 1) ? R.drawable.into_ic_dollar : R.drawable.into_ic_icon_verified);
            } else {
                view.mVerified.setVisibility(View.GONE);
            }

            if (item.getOnline() == 1) {
                view.mStatus.setVisibility(View.VISIBLE);
                view.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_status_online));
            } else if (item.getOnline() == 2) {
                view.mStatus.setVisibility(View.VISIBLE);
                view.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_status_recently));
            } else {
                view.mStatus.setVisibility(View.GONE);
            }

            if (item.getBoostActive() == 1) {
                view.mBoosted.setVisibility(View.VISIBLE);
            } else {
                view.mBoosted.setVisibility(View.GONE);
            }

            // Same badge reset and reputation rule as in the left-column branch.
            restoreNewUserBadge(view.mBgNewUser, view.mNewUserText);
            if (item.getVerified() == 1 && item.getProfileType() == 1 && item.getUserPaidReputation() > 0) {
                view.mBgNewUser.getLayoutParams().width = AndroidUtilities.dp(34);
                view.mBgNewUser.getLayoutParams().height = AndroidUtilities.dp(18);
                view.mBgNewUser.setTranslationY(AndroidUtilities.dp(9));
                view.mNewUserText.setTranslationY(AndroidUtilities.dp(9));
                view.mNewUserText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
                double value = (double) item.getUserPaidReputation() / 20.0;
                view.mNewUserText.setText(String.format("%.1f", value));
                view.mBgNewUser.setVisibility(View.VISIBLE);
                view.mNewUserText.setVisibility(View.VISIBLE);
            } else {
                view.mBgNewUser.setVisibility(item.isNewUser() ? View.VISIBLE : View.GONE);
                view.mNewUserText.setVisibility(item.isNewUser() ? View.VISIBLE : View.GONE);
            }

            int age = item.getAge();
            int showAge = item.getShowAge();
            int gender = item.getGender();
            String distance = !TextUtils.isEmpty(item.getDistance()) ? item.getDistance() : null;

            String genderText;
            if (gender == 1)
                genderText = mContext.getString(R.string.into_gender_male);
            else if (gender == 2)
                genderText = mContext.getString(R.string.into_gender_female);
            else if (gender == 3)
                genderText = mContext.getString(R.string.into_gender_trans_male);
            else if (gender == 4)
                genderText = mContext.getString(R.string.into_gender_trans_female);
            else genderText = mContext.getString(R.string.into_gender_other);

            view.mSubTitle1.setText(genderText);
            view.mSubTitle1.setTextColor(ContextCompat.getColor(mContext, (gender == 1 || gender == 3) ? R.color.into_destroy_info_gender_m : (gender == 2 || gender == 4) ? R.color.into_destroy_info_gender_w : (gender == 6) ? R.color.into_destroy_info_text : R.color.into_destroy_info_gender_m));

            view.mSubTitle2.setVisibility(View.GONE);
            view.mSubTitle3.setVisibility(View.GONE);
            view.mSubTitle4.setVisibility(View.GONE);
            view.mSubTitle5.setVisibility(View.GONE);
            view.mSubTitle6.setVisibility(View.GONE);
            view.mSubTitle7.setVisibility(View.GONE);
            setMargin(view.mSubTitle1, 0, 0);
            setMargin(view.mSubTitle2, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle3, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle4, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle5, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle6, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle7, AndroidUtilities.dp(2), 0);
            // The row starts at the middle column's edge; the branches below close it with
            // marginPhoto1Right.
            setMarginStart(view.mSubTitle1, marginPhoto1Left);

            if (showAge == 1 && age != 0) {
                view.mSubTitle2.setVisibility(View.VISIBLE);
                view.mSubTitle3.setVisibility(View.VISIBLE);
                view.mSubTitle3.setText(String.valueOf(age));

                if (!TextUtils.isEmpty(distance)) {
                    view.mSubTitle4.setVisibility(View.VISIBLE);
                    view.mSubTitle5.setVisibility(View.VISIBLE);
                    view.mSubTitle5.setText(distance);
                    setMarginEnd(view.mSubTitle5, marginPhoto1Right);
                } else {
                    view.mSubTitle4.setVisibility(View.GONE);
                    view.mSubTitle5.setVisibility(View.GONE);
                    setMarginEnd(view.mSubTitle3, marginPhoto1Right);
                }
            } else if (!TextUtils.isEmpty(distance)) {
                view.mSubTitle2.setVisibility(View.VISIBLE);
                view.mSubTitle3.setVisibility(View.VISIBLE);
                view.mSubTitle3.setText(distance);
                setMarginEnd(view.mSubTitle3, marginPhoto1Right);
            } else {
                view.mSubTitle2.setVisibility(View.GONE);
                view.mSubTitle3.setVisibility(View.GONE);
                setMargin(view.mSubTitle1, marginPhoto1Left, marginPhoto1Right);
            }


        } else if (getItemViewType(position) == 3) {

            DiscoverObject item = (DiscoverObject) getItem(position);
            ProfileHolder2 view = (ProfileHolder2) holder;

            if (mHelper.isUserBlocked(item.getAccountId()))
                ((ProfileHolder2) holder).mProfileImage.setAlpha(0.1f);
            else
                ((ProfileHolder2) holder).mProfileImage.setAlpha(1f);

            int roundRadius;
            String photo;

            String photoSize = "200_200";

            if (mTabletOption == 0) {
                roundRadius = AndroidUtilities.dp(51);
                photo = (Prefs.getInt("alwaysShowNSFW", 1) == 1 || item.getProfilePictureIsNSFW() != 1) ? item.getProfilePictureSmall() : item.getProfilePictureNSFW();
                photoSize = "100_100";
            } else if (mTabletOption == 1) {
                roundRadius = AndroidUtilities.dp(70);
                photo = (Prefs.getInt("alwaysShowNSFW", 1) == 1 || item.getProfilePictureIsNSFW() != 1) ? item.getProfilePictureMedium() : item.getProfilePictureNSFW();
                photoSize = "140_140";
            } else {
                roundRadius = AndroidUtilities.dp(90);
                photo = (Prefs.getInt("alwaysShowNSFW", 1) == 1 || item.getProfilePictureIsNSFW() != 1) ? item.getProfilePicture() : item.getProfilePictureNSFW();
            }

            view.mProfileImage.setRoundRadius(roundRadius);
            view.mProfileImage.setPivotX(0);
            view.mProfileImage.setPivotY(0);
            view.mProfileImage.setImage(photo, photoSize, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));

            view.mOverlay.setOnClickListener(v -> mListener.onItemClicked(item));

            // The first-row right cell is position 2, or 3 with a banner, and gets the same 14 dp
            // or 27 dp top margin as the left column.
            setMargins(view.mProfileImage, marginPhoto2Left, marginPhoto2Right, (hasTopBanner && position == 3 || !hasTopBanner && position == 2) ? AndroidUtilities.dp(hasTopBanner ? 27 : 14) : 0);
            setMargin(view.mTitle, marginPhoto2Left, marginPhoto2Right);

            String text = item.getUsername();
            if (!TextUtils.isEmpty(text)) {
                text = text.substring(0, 1).toUpperCase() + text.substring(1);
            }

            view.mTitle.setText(text);

            if (item.getVerified() == 1) {
                view.mVerified.setVisibility(View.VISIBLE);
                view.mVerified.setBackground(ContextCompat.getDrawable(mContext, (item.getProfileType() == 1) ? R.drawable.bg_discover_paid : R.drawable.bg_discover_verified));
                view.mVerified.setImageResource((item.getProfileType() == 1) ? R.drawable.into_ic_dollar : R.drawable.into_ic_icon_verified);
            } else {
                view.mVerified.setVisibility(View.GONE);
            }

            if (item.getOnline() == 1) {
                view.mStatus.setVisibility(View.VISIBLE);
                view.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_status_online));
            } else if (item.getOnline() == 2) {
                view.mStatus.setVisibility(View.VISIBLE);
                view.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_status_recently));
            } else {
                view.mStatus.setVisibility(View.GONE);
            }

            if (item.getBoostActive() == 1) {
                view.mBoosted.setVisibility(View.VISIBLE);
            } else {
                view.mBoosted.setVisibility(View.GONE);
            }

            // The same restore, and then the reputation check, as in the other two columns.
            restoreNewUserBadge(view.mBgNewUser, view.mNewUserText);
            if (item.getVerified() == 1 && item.getProfileType() == 1 && item.getUserPaidReputation() > 0) {
                view.mBgNewUser.getLayoutParams().width = AndroidUtilities.dp(34);
                view.mBgNewUser.getLayoutParams().height = AndroidUtilities.dp(18);
                view.mBgNewUser.setTranslationY(AndroidUtilities.dp(9));
                view.mNewUserText.setTranslationY(AndroidUtilities.dp(9));
                view.mNewUserText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
                double value = (double) item.getUserPaidReputation() / 20.0;
                view.mNewUserText.setText(String.format("%.1f", value));
                view.mBgNewUser.setVisibility(View.VISIBLE);
                view.mNewUserText.setVisibility(View.VISIBLE);
            } else {
                view.mBgNewUser.setVisibility(item.isNewUser() ? View.VISIBLE : View.GONE);
                view.mNewUserText.setVisibility(item.isNewUser() ? View.VISIBLE : View.GONE);
            }

            int age = item.getAge();
            int showAge = item.getShowAge();
            int gender = item.getGender();
            String distance = !TextUtils.isEmpty(item.getDistance()) ? item.getDistance() : null;

            String genderText;
            if (gender == 1)
                genderText = mContext.getString(R.string.into_gender_male);
            else if (gender == 2)
                genderText = mContext.getString(R.string.into_gender_female);
            else if (gender == 3)
                genderText = mContext.getString(R.string.into_gender_trans_male);
            else if (gender == 4)
                genderText = mContext.getString(R.string.into_gender_trans_female);
            else genderText = mContext.getString(R.string.into_gender_other);

            view.mSubTitle1.setText(genderText);
            view.mSubTitle1.setTextColor(ContextCompat.getColor(mContext, (gender == 1 || gender == 3) ? R.color.into_destroy_info_gender_m : (gender == 2 || gender == 4) ? R.color.into_destroy_info_gender_w : (gender == 6) ? R.color.into_destroy_info_text : R.color.into_destroy_info_gender_m));

            view.mSubTitle2.setVisibility(View.GONE);
            view.mSubTitle3.setVisibility(View.GONE);
            view.mSubTitle4.setVisibility(View.GONE);
            view.mSubTitle5.setVisibility(View.GONE);
            view.mSubTitle6.setVisibility(View.GONE);
            view.mSubTitle7.setVisibility(View.GONE);
            setMargin(view.mSubTitle1, 0, 0);
            setMargin(view.mSubTitle2, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle3, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle4, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle5, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle6, AndroidUtilities.dp(2), 0);
            setMargin(view.mSubTitle7, AndroidUtilities.dp(2), 0);
            setMarginStart(view.mSubTitle1, marginPhoto2Left);

            if (showAge == 1 && age != 0) {
                view.mSubTitle2.setVisibility(View.VISIBLE);
                view.mSubTitle3.setVisibility(View.VISIBLE);
                view.mSubTitle3.setText(String.valueOf(age));

                if (!TextUtils.isEmpty(distance)) {
                    view.mSubTitle4.setVisibility(View.VISIBLE);
                    view.mSubTitle5.setVisibility(View.VISIBLE);
                    view.mSubTitle5.setText(distance);
                    setMarginEnd(view.mSubTitle5, marginPhoto2Right);
                } else {
                    view.mSubTitle4.setVisibility(View.GONE);
                    view.mSubTitle5.setVisibility(View.GONE);
                    setMarginEnd(view.mSubTitle3, marginPhoto2Right);
                }
            } else if (!TextUtils.isEmpty(distance)) {
                view.mSubTitle2.setVisibility(View.VISIBLE);
                view.mSubTitle3.setVisibility(View.VISIBLE);
                view.mSubTitle3.setText(distance);
                setMarginEnd(view.mSubTitle3, marginPhoto2Right);
            } else {
                view.mSubTitle2.setVisibility(View.GONE);
                view.mSubTitle3.setVisibility(View.GONE);
                setMargin(view.mSubTitle1, marginPhoto2Left, marginPhoto2Right);
            }
        } else if (getItemViewType(position) == 5) {
            AdViewHolderMedium view = (AdViewHolderMedium) holder;

            // The loader is built with the application instance and not with the adapter's
            // context. The callback writes into the holder captured here and makes the template
            // visible only once an ad arrives.
            mAdLoader = new AdLoader.Builder(DareApp.getInstance(), "ca-app-pub-0000000000000000/0000000000")
                    .forNativeAd(ad -> {
                        view.mTemplate.setNativeAd(ad);
                        view.mTemplate.setVisibility(View.VISIBLE);
                    }).build();

            // A request that yields no ad never calls the callback, so the template keeps the
            // visibility it had before.
            mAdLoader.loadAd(new AdRequest.Builder().build());
        } else if (getItemViewType(position) == 6) {
            AdViewHolderSmall view = (AdViewHolderSmall) holder;

            mAdLoader = new AdLoader.Builder(DareApp.getInstance(), "ca-app-pub-0000000000000000/0000000000")
                    .forNativeAd(ad -> {
                        view.mTemplate.setNativeAd(ad);
                        view.mTemplate.setVisibility(View.VISIBLE);
                    }).build();

            mAdLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Replaces the single listener used by every click lambda; cards bound earlier use the new one
     * on their next tap.
     */
    public void setListener(clickListener listener) {
        this.mListener = listener;
    }
}
