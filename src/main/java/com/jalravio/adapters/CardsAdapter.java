/*
 * Renders DiscoverObject entries as card views and handles taps on them. Each bind picks a card
 * kind by account id: -2 fills a native ad template through an AdLoader, -1 shows an earn-credits
 * promo, and any other id builds a profile card. A profile card's photo, progress bar, bio, tags,
 * extra info rows and personality mask follow the object's fields and Prefs values read at bind
 * time. Each card keeps its photo page in a one-element array shared by its tap handlers and
 * copied into the adapter-wide mCurrentPage on use. NotificationCenter events rebuild the
 * own-interest list or mark personalities revealed and rebind rows.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.haipq.android.flagkit.FlagImageView;
import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ads.TemplateView;
import com.jalravio.utils.views.story.StoriesProgressView;
import com.jalravio.utils.views.tagview.TagContainerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CardsAdapter extends BaseRecyclerAdapterCards implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Side length in pixels for the square card image and the ad template. It is computed once in
     * the constructor as display width minus 32dp; for example, a 1080 px wide display where
     * dp(32) is 96 px gives 984 px. Profile cards may shorten the height by 50dp, but the width
     * always stays at this value.
     */
    private final int mWidth;
    /**
     * Host callbacks invoked from the card tap handlers. The handlers call it directly without a
     * null check, so setListener has to run before any card can be tapped.
     */
    private clickListener mListener;
    private final Context mContext;
    /**
     * This field is shared by the whole adapter, not kept per card. Each profile bind overwrites
     * it with that card's getCardCurrentPage(), and the left and right tap handlers of every card
     * first set it back to their own card's page, then step it.
     */
    private int mCurrentPage;
    /**
     * Button handed to every ad template as its action button once a native ad arrives, so one
     * button instance is shared by all ad cards this adapter binds.
     */
    private Button mBtnOpen;
    /**
     * Current user's own interests, split from the comma-separated "userInterests" pref and used
     * to highlight matching tags on profile cards. An empty pref still yields a one-element list
     * holding the empty string, because splitting "" returns one element. The list is rebuilt when
     * a localInterestsUpdated notification arrives.
     */
    private ArrayList mOwnInterestList;

    /**
     * Four title strings, four descriptions and four install strings loaded in the constructor. Ad
     * cards pick a title and a description independently at random, so any of the sixteen pairings
     * can appear.
     */
    private final ArrayList mAdTitles   = new ArrayList();
    private final ArrayList mAdDescriptions   = new ArrayList();
    private final ArrayList mAdInstall   = new ArrayList();
    private final Random mRandom;

    /**
     * Holds only the loader created by the most recent ad bind; each ad card bind replaces it with
     * a fresh loader.
     */
    private AdLoader mAdLoader;
    public static final String TAG = "CardsAdapter";

    /**
     * Callbacks from card taps to the host. onItemClicked receives the holder and the card's
     * current photo page. onShowNsfwDialog receives the page and a direction code, 2 from the
     * right tap zone and 1 from the left. onShowMaskRegister and onShowMaskExplainDialog gate the
     * mask button before any reveal happens.
     */
    public interface clickListener {
        void onItemClicked(CardsHolder holder, int position);
        void onShowPersonalityClicked(DiscoverObject object);
        void onShowMaskExplainDialog(String picturePath);
        void onShowNsfwDialog(DiscoverObject object, int page, int how);
        void onShowMaskRegister();
    }

    public void setListener(clickListener listener) {
        mListener = listener;
    }

    /**
     * Holds every view of a card, looked up once when the holder is created so that binds only
     * toggle visibility and content. One holder type serves ad, promo and profile cards alike,
     * which is why each bind branch has to reset the visibility of views the other kinds use.
     */
    public class CardsHolder extends BaseRecyclerAdapterCards.BaseViewHolder {
        public final StoriesProgressView mProgressView;
        public final BackupImageView mProfileImage;
        private final TemplateView mTemplate;
        private final View mLeft;
        private final View mRight;
        private final View mBg;
        private final View mMaskBg;
        private final TextView mGender;
        private final TextView mComma;
        private final TextView mUsername;
        private final TextView mAge;
        private final ImageView mVerified;
        public final TextView mMaskCount;
        private final AppCompatImageView mMaskPersonality;
        private final LinearLayout mCountryHolder;
        private final FlagImageView mCountry;
        private final AppCompatImageView mStatusIcon;
        private final TextView mBioText;
        private final TagContainerLayout mTagContainerLayout;
        private final TextView mPlatformGoal;
        private final AppCompatImageView mPlatformGoalIcon;
        private final AppCompatImageView mCountryIcon;
        private final TextView mCountryText;
        private final AppCompatImageView mWorkIcon;
        private final TextView mWorkText;
        private final AppCompatImageView mHeightIcon;
        private final TextView mHeightText;
        private final AppCompatImageView mBodyTypeIcon;
        private final TextView mBodyTypeText;
        private final AppCompatImageButton mExpand;
        private final AppCompatImageView mNsfw;

        CardsHolder(View itemView) {
            super(itemView);

            mTemplate = itemView.findViewById(R.id.my_template);
            mProgressView = itemView.findViewById(R.id.into_stories);
            mMaskCount = itemView.findViewById(R.id.tab_icon_badge);
            mMaskBg = itemView.findViewById(R.id.into_mask_bg);
            mMaskPersonality = itemView.findViewById(R.id.into_mask_icon);
            mProfileImage = itemView.findViewById(R.id.into_profile_image);
            mLeft = itemView.findViewById(R.id.into_click_left);
            mRight = itemView.findViewById(R.id.into_click_right);
            mBg = itemView.findViewById(R.id.into_bg_color);
            mGender = itemView.findViewById(R.id.into_gender);
            mComma = itemView.findViewById(R.id.into_comma);
            mUsername = itemView.findViewById(R.id.into_username);
            mAge = itemView.findViewById(R.id.into_age);
            mVerified = itemView.findViewById(R.id.into_verified);
            mCountryHolder = itemView.findViewById(R.id.into_country_holder);
            mCountry = itemView.findViewById(R.id.into_country);
            mStatusIcon = itemView.findViewById(R.id.into_profile_status_icon);
            mBioText = itemView.findViewById(R.id.into_profile_bio);
            mTagContainerLayout = itemView.findViewById(R.id.into_tags);
            mPlatformGoal = itemView.findViewById(R.id.into_profile_location_text);
            mPlatformGoalIcon = itemView.findViewById(R.id.into_goal_icon);
            mCountryIcon = itemView.findViewById(R.id.into_country_icon);
            mCountryText = itemView.findViewById(R.id.into_profile_country_text);
            mWorkIcon = itemView.findViewById(R.id.into_work_icon);
            mWorkText = itemView.findViewById(R.id.into_profile_work_text);
            mHeightIcon = itemView.findViewById(R.id.into_height_icon);
            mHeightText = itemView.findViewById(R.id.into_profile_height_text);
            mBodyTypeIcon = itemView.findViewById(R.id.into_body_type_icon);
            mBodyTypeText = itemView.findViewById(R.id.into_profile_body_type_text);
            mExpand = itemView.findViewById(R.id.into_card_expand);
            mNsfw = itemView.findViewById(R.id.into_nsfw);

            // Both selectors are 40dp circles that change colour when pressed: transparent to
            // white for the expand button, and the settings background colours for the mask
            // button. Colours come from the application instance rather than the item view's
            // context.
            Drawable selectorDrawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(DareApp.getInstance(), R.color.transparent), ContextCompat.getColor(DareApp.getInstance(), R.color.fashion_white_85));
            mExpand.setBackground(selectorDrawable2);

            Drawable selectorDrawable4 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(DareApp.getInstance(), R.color.into_settings_bg_view), ContextCompat.getColor(DareApp.getInstance(), R.color.into_settings_bg_view_pressed));
            mMaskBg.setBackground(selectorDrawable4);
        }
    }



    /**
     * Builds the adapter over the given item list and captures the context used for strings,
     * drawables and toasts. It derives the card size, loads the own-interest list and the ad
     * strings, and registers for the two notifications handled in didReceivedNotification.
     */
    public CardsAdapter(final Context context, final List objects, Button btnOpen) {
        super(context, objects);

        mContext = context;
        mBtnOpen = btnOpen;

        mWidth = AndroidUtilities.displaySize.x - AndroidUtilities.dp(32);

        // Same parsing as the localInterestsUpdated handler: a pref of "a,b" gives a two-element
        // list, an empty pref a one-element list holding "".
        String userInterests = Prefs.getString("userInterests", "");
        final String[] longArray = userInterests.split(",");
        mOwnInterestList = new ArrayList(longArray.length);
        Collections.addAll(mOwnInterestList, longArray);

        mRandom = new Random();
        mAdTitles.add(context.getString(R.string.into_cards_new_ad_title1));
        mAdTitles.add(context.getString(R.string.into_cards_new_ad_title2));
        mAdTitles.add(context.getString(R.string.into_cards_new_ad_title3));
        mAdTitles.add(context.getString(R.string.into_cards_new_ad_title4));

        mAdDescriptions.add(context.getString(R.string.into_cards_new_ad_desc1));
        mAdDescriptions.add(context.getString(R.string.into_cards_new_ad_desc2));
        mAdDescriptions.add(context.getString(R.string.into_cards_new_ad_desc3));
        mAdDescriptions.add(context.getString(R.string.into_cards_new_ad_desc4));

        mAdInstall.add(context.getString(R.string.into_cards_new_ad_install1));
        mAdInstall.add(context.getString(R.string.into_cards_new_ad_install2));
        mAdInstall.add(context.getString(R.string.into_cards_new_ad_install3));
        mAdInstall.add(context.getString(R.string.into_cards_new_ad_install4));

        // From here on didReceivedNotification is called for both ids, so the adapter reacts to
        // interest changes and personality reveals made elsewhere.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localInterestsUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.revealPersonalityInAdapter);

    }


    /**
     * Hides the country, work and height rows, but not the body type row, which hideSubText
     * covers. Binds usually call both before deciding which of the two to show.
     */
    private void hideExtraInfo(CardsAdapter.CardsHolder holder) {
        holder.mCountryHolder.setVisibility(View.GONE);
        holder.mCountry.setVisibility(View.GONE);
        holder.mCountryIcon.setVisibility(View.GONE);
        holder.mCountryText.setVisibility(View.GONE);
        holder.mWorkIcon.setVisibility(View.GONE);
        holder.mWorkText.setVisibility(View.GONE);
        holder.mHeightIcon.setVisibility(View.GONE);
        holder.mHeightText.setVisibility(View.GONE);
    }

    private void hideSubText(CardsAdapter.CardsHolder holder) {
        holder.mBodyTypeIcon.setVisibility(View.GONE);
        holder.mBodyTypeText.setVisibility(View.GONE);
    }

    /**
     * Shows whichever of the country, work and height rows the object has data for and hides the
     * rest. It returns true if the country condition passed, the work text is non-empty, or the
     * height is positive. The country case counts even when its flag fails to load and the row is
     * hidden again. Callers use this result to decide whether the body type row should be shown in
     * its place.
     */
    private boolean updateExtraInfo(CardsAdapter.CardsHolder holder, DiscoverObject discoverObject) {
        boolean updated = false;

        String countryFlag = discoverObject.getCountry();

        // Country is shown only with a non-empty code, showCountry equal to 1, and platform goal 0
        // or 6. Those are the goal values for which the bind hides the goal row, so the country
        // row and the goal row are not shown together from this path.
        if (!TextUtils.isEmpty(countryFlag) && discoverObject.getShowCountry() == 1 && (discoverObject.getPlatformGoal() == 0 || discoverObject.getPlatformGoal() == 6)) {
            holder.mCountry.setCountryCode(countryFlag);

            holder.mCountry.setVisibility(View.VISIBLE);

            holder.mCountryHolder.setVisibility(View.VISIBLE);
            holder.mCountryIcon.setVisibility(View.VISIBLE);
            holder.mCountryText.setVisibility(View.VISIBLE);

            // An empty language with an upper-cased region yields the country name in the device's
            // default locale, so a code of "fr" becomes region "FR" and its localized display
            // name.
            Locale locale = new Locale("", countryFlag.toUpperCase());
            holder.mCountryText.setText(mContext.getString(R.string.into_cards_country, locale.getDisplayCountry()));

            // The flag view has no drawable when the code is not one it can draw, so the whole
            // country row is hidden again even though the text was already set.
            if (holder.mCountry.getDrawable() == null) {
                holder.mCountryHolder.setVisibility(View.GONE);

                holder.mCountry.setVisibility(View.GONE);
                holder.mCountryIcon.setVisibility(View.GONE);
                holder.mCountryText.setVisibility(View.GONE);
            }

            updated = true;
        } else {
            holder.mCountryHolder.setVisibility(View.GONE);

            holder.mCountry.setVisibility(View.GONE);
            holder.mCountryIcon.setVisibility(View.GONE);
            holder.mCountryText.setVisibility(View.GONE);
        }

        String work = discoverObject.getWork();

        if (!TextUtils.isEmpty(work)) {
            holder.mWorkIcon.setVisibility(View.VISIBLE);
            holder.mWorkText.setVisibility(View.VISIBLE);

            holder.mWorkText.setText(work);
            updated = true;
        } else {
            holder.mWorkIcon.setVisibility(View.GONE);
            holder.mWorkText.setVisibility(View.GONE);
        }

        int height = discoverObject.getHeight();

        // Heights index a string array whose slot 0 is reserved. If the array had 61 entries,
        // maxHeight would be 60: a height of 45 shows heights[45], while 175 is passed as a number
        // into the into_edit_info_measure_cm format string.
        if (height > 0) {
            holder.mHeightIcon.setVisibility(View.VISIBLE);
            holder.mHeightText.setVisibility(View.VISIBLE);

            String[] heights = mContext.getResources().getStringArray(R.array.height);
            int maxHeight = heights.length - 1; // minus 1 for 0

            if (height <= maxHeight) {
                holder.mHeightText.setText(heights[height]);
            } else {
                holder.mHeightText.setText(String.format(mContext.getString(R.string.into_edit_info_measure_cm), height));
            }

            updated = true;
        } else {
            holder.mHeightIcon.setVisibility(View.GONE);
            holder.mHeightText.setVisibility(View.GONE);
        }

        return updated;
    }

    /**
     * Maps body type codes 1 to 6 to their strings. Any other value leaves the string null, which
     * hides both the icon and the text and clears the text view.
     */
    private void updateSubText(CardsAdapter.CardsHolder holder, DiscoverObject discoverObject) {
        int bodyType = discoverObject.getBodyType();
        String bodyTypeString = null;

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

        holder.mBodyTypeIcon.setVisibility(!TextUtils.isEmpty(bodyTypeString) ? View.VISIBLE : View.GONE);
        holder.mBodyTypeText.setVisibility(!TextUtils.isEmpty(bodyTypeString) ? View.VISIBLE : View.GONE);

        holder.mBodyTypeText.setText(bodyTypeString);
    }

    /**
     * Changes only the left and top margins and resets right and bottom to 0. Views whose layout
     * params do not carry margins are left untouched.
     */
    private void setMargin(View view, final int left, final int top) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, 0, 0);
            view.requestLayout();
        }
    }

    /**
     * Every position reports type 0, so each bind takes the card branch below, and
     * onCreateViewHolder builds the same holder whatever viewType it receives.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Bridges RecyclerView's signature to the typed overload below; the cast assumes every holder
     * came from onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseRecyclerAdapterCards.BaseViewHolder) holder, position);
    }

    /**
     * Fills one card from the item at position. The account id selects ad (-2), promo (-1) or
     * profile (any other id), and each branch sets or clears every view it depends on because the
     * holder may last have shown a different kind. Profile binds also install fresh click
     * listeners, so handlers always close over the object bound most recently.
     */
    public void onBindViewHolder(BaseRecyclerAdapterCards.BaseViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {

            final CardsHolder holder1 = (CardsHolder) holder;
            final DiscoverObject discoverObject = (DiscoverObject) getItem(position);

            // Ad card: the profile widgets are hidden and the gender text is cleared, leaving the
            // template, username and bio as the visible content.
            if (discoverObject.getAccountId() == -2) {
                holder1.mMaskBg.setVisibility(View.GONE);
                holder1.mMaskPersonality.setVisibility(View.GONE);
                holder1.mMaskCount.setVisibility(View.GONE);
                holder1.mProgressView.setVisibility(View.GONE);
                holder1.mComma.setVisibility(View.GONE);
                holder1.mAge.setVisibility(View.GONE);
                holder1.mVerified.setVisibility(View.GONE);
                holder1.mCountryHolder.setVisibility(View.GONE);
                holder1.mCountry.setVisibility(View.GONE);
                holder1.mStatusIcon.setVisibility(View.GONE);
                holder1.mBioText.setVisibility(View.GONE);
                holder1.mTagContainerLayout.setVisibility(View.GONE);
                holder1.mPlatformGoal.setVisibility(View.GONE);
                holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                holder1.mCountryIcon.setVisibility(View.GONE);
                holder1.mCountryText.setVisibility(View.GONE);
                holder1.mWorkIcon.setVisibility(View.GONE);
                holder1.mWorkText.setVisibility(View.GONE);
                holder1.mHeightIcon.setVisibility(View.GONE);
                holder1.mHeightText.setVisibility(View.GONE);
                holder1.mBodyTypeIcon.setVisibility(View.GONE);
                holder1.mBodyTypeText.setVisibility(View.GONE);
                holder1.mExpand.setVisibility(View.GONE);
                holder1.mNsfw.setVisibility(View.GONE);
                holder1.mGender.setText("");

                // Ad and promo cards use a full mWidth-by-mWidth square image, without the 50dp
                // reduction profile cards may get.
                holder1.mProfileImage.getLayoutParams().width = mWidth;
                holder1.mProfileImage.getLayoutParams().height = mWidth;
                holder1.mProfileImage.requestLayout();

                holder1.mTemplate.setVisibility(View.VISIBLE);
                holder1.mTemplate.getLayoutParams().width = mWidth;
                holder1.mTemplate.getLayoutParams().height = mWidth;
                holder1.mTemplate.requestLayout();

                // Title and description are drawn separately with nextInt over four entries each,
                // so a bind may pair title 2 with description 4. Rebinding the same ad row may
                // show different text.
                String userName = (String) mAdTitles.get(mRandom.nextInt(mAdTitles.size()));
                String description = (String) mAdDescriptions.get(mRandom.nextInt(mAdDescriptions.size()));

                holder1.mUsername.setText(userName);

                holder1.mBioText.setVisibility(View.VISIBLE);
                holder1.mBioText.setText(description);

                // Tablets use a larger gender margin: 40dp/46dp instead of 20dp/24dp. The same
                // pairs recur in the other branches, with slightly larger tops when a mask is
                // shown.
                if (AndroidUtilities.getTabletOption() > 0) {
                    setMargin(holder1.mGender, AndroidUtilities.dp(40), AndroidUtilities.dp(46));
                } else {
                    setMargin(holder1.mGender, AndroidUtilities.dp(20), AndroidUtilities.dp(24));
                }

                // A new loader is built on every ad bind. Its native-ad callback captures this
                // holder, so the ad fills whatever card that holder is displaying when the load
                // completes.
                mAdLoader = new AdLoader.Builder(
                        mContext,
                        // Id ads
                        "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                        .forNativeAd(
                                nativeAd -> {
                                    holder1.mTemplate.setActionButton(mBtnOpen);
                                    holder1.mTemplate.setNativeAd(nativeAd);
                                })
                        .build();

                // The request carries no extra targeting; the callback above fills the template
                // when an ad is returned.
                mAdLoader.loadAd(new AdRequest.Builder().build());

            } else if (discoverObject.getAccountId() == -1) {
                holder1.mMaskBg.setVisibility(View.GONE);
                holder1.mMaskPersonality.setVisibility(View.GONE);
                holder1.mMaskCount.setVisibility(View.GONE);
                holder1.mProgressView.setVisibility(View.GONE);
                holder1.mComma.setVisibility(View.GONE);
                holder1.mAge.setVisibility(View.GONE);
                holder1.mVerified.setVisibility(View.GONE);
                holder1.mCountryHolder.setVisibility(View.GONE);
                holder1.mCountry.setVisibility(View.GONE);
                holder1.mStatusIcon.setVisibility(View.GONE);
                holder1.mBioText.setVisibility(View.GONE);
                holder1.mTagContainerLayout.setVisibility(View.GONE);
                holder1.mPlatformGoal.setVisibility(View.GONE);
                holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                holder1.mCountryIcon.setVisibility(View.GONE);
                holder1.mCountryText.setVisibility(View.GONE);
                holder1.mWorkIcon.setVisibility(View.GONE);
                holder1.mWorkText.setVisibility(View.GONE);
                holder1.mHeightIcon.setVisibility(View.GONE);
                holder1.mHeightText.setVisibility(View.GONE);
                holder1.mBodyTypeIcon.setVisibility(View.GONE);
                holder1.mBodyTypeText.setVisibility(View.GONE);
                holder1.mExpand.setVisibility(View.GONE);
                holder1.mNsfw.setVisibility(View.GONE);
                holder1.mTemplate.setVisibility(View.GONE);
                holder1.mGender.setText("");

                holder1.mProfileImage.getLayoutParams().width = mWidth;
                holder1.mProfileImage.getLayoutParams().height = mWidth;
                holder1.mProfileImage.requestLayout();

                // A recycled holder may carry a radius or pivot from earlier use, so the image is
                // reset to square corners and a top-left pivot.
                holder1.mProfileImage.setRoundRadius(0);
                holder1.mProfileImage.setPivotX(0);
                holder1.mProfileImage.setPivotY(0);

                if (AndroidUtilities.getTabletOption() > 0) {
                    setMargin(holder1.mGender, AndroidUtilities.dp(40), AndroidUtilities.dp(46));
                } else {
                    setMargin(holder1.mGender, AndroidUtilities.dp(20), AndroidUtilities.dp(24));
                }

                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.earn_credits);
                holder1.mProfileImage.setImageDrawable(drawable);

                holder1.mUsername.setText(mContext.getString(R.string.into_cards_earn_title));
                holder1.mBioText.setVisibility(View.VISIBLE);
                holder1.mBioText.setText(mContext.getString(R.string.into_cards_earn_desc));
            } else {
                // The card's saved page is copied into the shared field for use during this bind.
                // cardPage is a one-element array so that the lambdas below can update this card's
                // own page without touching other cards.
                mCurrentPage = discoverObject.getCardCurrentPage();
                final int[] cardPage = {mCurrentPage};

                holder1.mTemplate.setVisibility(View.GONE);
                holder1.mComma.setVisibility(View.VISIBLE);

                holder1.mProfileImage.getLayoutParams().width = mWidth;

                // The image height depends on three prefs: non-subscribers who approved ads, or
                // gave ad consent, get mWidth minus 50dp. Everyone else gets the full square. For
                // example, 984 px minus a 150 px dp(50) gives 834 px.
                boolean isSubscribed = Prefs.getBoolean("userSubscriptionActive", false);
                boolean isAdsApproved = Prefs.getBoolean("userAdsApproved", false);
                boolean isAdsConsentApproved = Prefs.getBoolean("userAdsConsentApproved", false);

                // Shorter image when ads may be shown
                if (!isSubscribed) {
                    if (isAdsApproved || isAdsConsentApproved) {
                        holder1.mProfileImage.getLayoutParams().height = mWidth - AndroidUtilities.dp(50);
                    } else {
                        holder1.mProfileImage.getLayoutParams().height = mWidth;
                    }
                } else {
                    holder1.mProfileImage.getLayoutParams().height = mWidth;
                }

                holder1.mProfileImage.requestLayout();

                holder1.mProfileImage.setRoundRadius(0);
                holder1.mProfileImage.setPivotX(0);
                holder1.mProfileImage.setPivotY(0);

                // The progress bar appears only when there are at least two stories and starts on
                // the card's saved page. With 0 or 1 the bar is hidden.
                int storiesCount = discoverObject.getStoryLength();
                if (storiesCount > 1) {
                    holder1.mProgressView.setStoriesCount(storiesCount);
                    holder1.mProgressView.setVisibility(View.VISIBLE);
                    holder1.mProgressView.setProfilePicturePage(mCurrentPage);
                } else {
                    holder1.mProgressView.setVisibility(View.GONE);
                }

                // Interests split on commas become the tag list; an empty interests string leaves
                // the list empty, and later branches treat that as having no tags.
                List<String> tags = new ArrayList<>();

                String interests = discoverObject.getUserInterests();
                if (!TextUtils.isEmpty(interests)) {
                    final String[] longArray = interests.split(",");
                    Collections.addAll(tags, longArray);
                }

                // Layout for the first view of a profile: a bio takes priority and hides tags and
                // info rows. Without a bio, tags are shown if any exist. Without either, extra
                // info is shown, and body type only when updateExtraInfo reports that nothing else
                // was shown.
                if (!TextUtils.isEmpty(discoverObject.getUserBio())) {
                    hideSubText(holder1);
                    hideExtraInfo(holder1);

                    // Hide tags
                    holder1.mTagContainerLayout.setVisibility(View.GONE);

                    holder1.mBioText.setVisibility(View.VISIBLE);
                    holder1.mBioText.setText(discoverObject.getUserBio());
                } else {
                    hideExtraInfo(holder1);

                    holder1.mBioText.setVisibility(View.GONE);

                    if (tags.size() > 0) {
                        holder1.mTagContainerLayout.setTagsCards(tags);
                        holder1.mTagContainerLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder1.mTagContainerLayout.setVisibility(View.GONE);

                        if (!updateExtraInfo(holder1, discoverObject)) {
                            updateSubText(holder1, discoverObject);
                        } else {
                            hideSubText(holder1);
                        }
                    }
                }

                // Highlights each tag whose text exactly equals one of the user's own interests.
                // It compares every tag view against every interest, and the comparison is
                // case-sensitive. For example, interests "music,travel" select only tags reading
                // exactly "music" or "travel".
                if (mOwnInterestList.size() > 0) {
                    if (tags.size() > 0) {
                        for (int i = 0; i < holder1.mTagContainerLayout.getTags().size(); i++) {
                            final String tag = holder1.mTagContainerLayout.getTagText(i);
                            if (tag != null) {
                                for (int j = 0; j < mOwnInterestList.size(); j++) {
                                    final String interest = (String) mOwnInterestList.get(j);
                                    if (interest != null && interest.equals(tag)) {
                                        holder1.mTagContainerLayout.selectTagView(i);
                                    }
                                }
                            }
                        }
                    }
                }

                // The status icon appears only for an online value of 1; any other value hides it.
                int online = discoverObject.getOnline();

                holder1.mStatusIcon.setVisibility(online == 1 ? View.VISIBLE : View.GONE);

                // Goal values 0 and 6 hide the goal row. Values 1 to 5 pick a matching text and
                // icon pair.
                int platformGoal = discoverObject.getPlatformGoal();

                holder1.mPlatformGoal.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);
                holder1.mPlatformGoalIcon.setVisibility(platformGoal == 0 || platformGoal == 6 ? View.GONE : View.VISIBLE);

                if (platformGoal == 1) {
                    holder1.mPlatformGoal.setText(mContext.getString(R.string.into_platform_goal_1));
                    holder1.mPlatformGoalIcon.setImageResource(R.drawable.into_ic_goal_1);
                } else if (platformGoal == 2) {
                    holder1.mPlatformGoal.setText(mContext.getString(R.string.into_platform_goal_2));
                    holder1.mPlatformGoalIcon.setImageResource(R.drawable.into_ic_goal_2);
                } else if (platformGoal == 3) {
                    holder1.mPlatformGoal.setText(mContext.getString(R.string.into_platform_goal_3));
                    holder1.mPlatformGoalIcon.setImageResource(R.drawable.into_ic_goal_3);
                } else if (platformGoal == 4) {
                    holder1.mPlatformGoal.setText(mContext.getString(R.string.into_platform_goal_4));
                    holder1.mPlatformGoalIcon.setImageResource(R.drawable.into_ic_goal_4);
                } else if (platformGoal == 5) {
                    holder1.mPlatformGoal.setText(mContext.getString(R.string.into_platform_goal_5));
                    holder1.mPlatformGoalIcon.setImageResource(R.drawable.into_ic_goal_5);
                }

                // Without a goal row the tag container may wrap to two lines; with one, it is
                // limited to a single line.
                holder1.mTagContainerLayout.setMaxLines(platformGoal == 0 || platformGoal == 6 ? 2 : 1);

                int personality = discoverObject.getPersonality();

                // Non-subscribers: personality 0 hides the mask. An unrevealed personality (status
                // other than 2) shows a question icon with a free-vibes badge. A revealed one
                // shows its icon. Subscribers go straight to the icon branch further down.
                boolean userSubscriptionActive = Prefs.getBoolean("userSubscriptionActive", false);

                // Personality
                if (!userSubscriptionActive) {
                    if (personality == 0) {
                        holder1.mMaskBg.setVisibility(View.GONE);
                        holder1.mMaskCount.setVisibility(View.GONE);
                        holder1.mMaskPersonality.setVisibility(View.GONE);
                    } else {
                        if (discoverObject.getPersonalityStatus() != 2) {
                            // The gender label moves further down when the mask is shown: a top
                            // margin of 30dp, or 50dp on tablets.
                            if (AndroidUtilities.getTabletOption() > 0) {
                                setMargin(holder1.mGender, AndroidUtilities.dp(40), AndroidUtilities.dp(50));
                            } else {
                                setMargin(holder1.mGender, AndroidUtilities.dp(20), AndroidUtilities.dp(30));
                            }

                            int currentVibes = Prefs.getInt("userFreeVibesCounter", 0);

                            boolean isSubscribedNow = Prefs.getBoolean("userSubscriptionActive", false);

                            // mask count
                            if (!isSubscribedNow && currentVibes > 0) {
                                holder1.mMaskCount.setVisibility(View.VISIBLE);
                                holder1.mMaskCount.setText(String.valueOf(Prefs.getInt("userFreeVibesCounter", 0)));
                            } else {
                                holder1.mMaskCount.setVisibility(View.GONE);
                            }

                            holder1.mMaskBg.setVisibility(View.VISIBLE);
                            holder1.mMaskPersonality.clearColorFilter();
                            holder1.mMaskPersonality.setVisibility(View.VISIBLE);
                            holder1.mMaskPersonality.setImageResource(R.drawable.into_ic_masked_question);
                        } else {
                            holder1.mMaskBg.setVisibility(View.GONE);
                            holder1.mMaskCount.setVisibility(View.GONE);
                            holder1.mMaskPersonality.setVisibility(View.GONE);

                            if (AndroidUtilities.getTabletOption() > 0) {
                                setMargin(holder1.mGender, AndroidUtilities.dp(40), AndroidUtilities.dp(46));
                            } else {
                                setMargin(holder1.mGender, AndroidUtilities.dp(20), AndroidUtilities.dp(26));
                            }

                            // Only personality values 1 to 4 get an icon. Other values keep the
                            // mask views hidden, as set just above.
                            switch (personality) {
                                case 1:
                                    holder1.mMaskBg.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_0);
                                    break;
                                case 2:
                                    holder1.mMaskBg.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_1);
                                    break;
                                case 3:
                                    holder1.mMaskBg.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_2);
                                    break;
                                case 4:
                                    holder1.mMaskBg.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_3);
                                    break;
                            }
                        }
                    }
                } else {
                    // Subscribers see the personality icon directly, whatever the reveal status.
                    // Values outside 1 to 4 hide the mask and its badge.
                    if (AndroidUtilities.getTabletOption() > 0) {
                        setMargin(holder1.mGender, AndroidUtilities.dp(40), AndroidUtilities.dp(46));
                    } else {
                        setMargin(holder1.mGender, AndroidUtilities.dp(20), AndroidUtilities.dp(26));
                    }

                    switch (personality) {
                        case 1:
                            holder1.mMaskBg.setVisibility(View.VISIBLE);
                            holder1.mMaskPersonality.setVisibility(View.VISIBLE);
                            holder1.mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_0);
                            break;
                        case 2:
                            holder1.mMaskBg.setVisibility(View.VISIBLE);
                            holder1.mMaskPersonality.setVisibility(View.VISIBLE);
                            holder1.mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_1);
                            break;
                        case 3:
                            holder1.mMaskBg.setVisibility(View.VISIBLE);
                            holder1.mMaskPersonality.setVisibility(View.VISIBLE);
                            holder1.mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_2);
                            break;
                        case 4:
                            holder1.mMaskBg.setVisibility(View.VISIBLE);
                            holder1.mMaskPersonality.setVisibility(View.VISIBLE);
                            holder1.mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_3);
                            break;
                        default:
                            holder1.mMaskBg.setVisibility(View.GONE);
                            holder1.mMaskCount.setVisibility(View.GONE);
                            holder1.mMaskPersonality.setVisibility(View.GONE);
                            break;
                    }
                }

                // Mask tap flow: without a stored userKey the register prompt opens, and on the
                // first tap ever the explain dialog opens and its pref flag is set. Each of these
                // returns early, so the reveal only runs on a later tap. After that, the reveal
                // spends a free vibe or coins, or defers to the listener.
                holder1.mMaskBg.setOnClickListener(v -> {
                    String userKey = Prefs.getString("userKey", null);

                    if (TextUtils.isEmpty(userKey)) {
                        mListener.onShowMaskRegister();
                        return;
                    }

                    boolean isShownMaskExplainDialog = Prefs.getBoolean("firstTimeShowMasksExplainDialog9", false);

                    if (!isShownMaskExplainDialog) {
                        mListener.onShowMaskExplainDialog(discoverObject.getProfilePictureSmall());
                        Prefs.putBoolean("firstTimeShowMasksExplainDialog9", true);
                        return;
                    }

                    // Unrevealed and not subscribed: if seePersonalityInstantly1 is 0, the
                    // listener decides. Otherwise a free vibe is spent while any remain. With none
                    // left, a zero coin balance also defers to the listener, and a positive
                    // balance is charged 2 coins. Every path that does not return ends in the
                    // reveal below.
                    if (discoverObject.getPersonalityStatus() != 2) {
                        // Subscription not active
                        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                            int seeInstantly = Prefs.getInt("seePersonalityInstantly1", 0);

                            if (seeInstantly == 0) {
                                mListener.onShowPersonalityClicked(discoverObject);
                            } else {
                                // Current number of free vibes check
                                int currentVibes = Prefs.getInt("userFreeVibesCounter", 0);
                                // We still have free counters and Is subscription no active
                                if (currentVibes > 0 && !Prefs.getBoolean("userSubscriptionActive", false)) {
                                    // Spending a vibe lowers the stored counter; for example, 3
                                    // becomes 2. The rows refreshed next rebind with the new badge
                                    // value.
                                    currentVibes -= 1;

                                    Prefs.putInt("userFreeVibesCounter", currentVibes);

                                    // Only indices 0 to 9 are refreshed, so with 25 items rows 0
                                    // through 9 are rebound and the rest keep their old badge
                                    // until they are bound again.
                                    for (int i = 0; i < getItemCount(); i++) {
                                        if (i < 10) {
                                            notifyItemChanged(i);
                                        }
                                    }
                                } else {
                                    int currentCoins = Prefs.getInt("userCoins", 0);

                                    if (seeInstantly == 1 && currentCoins == 0) {
                                        mListener.onShowPersonalityClicked(discoverObject);
                                        return;
                                    } else if (seeInstantly == 1 && currentCoins > 0) {
                                        DareApp.getAmplitude().track("card_reveal_personality_done");

                                        // Decrease minus 2 credits
                                        currentCoins -= 2;

                                        Prefs.putInt("userCoins", currentCoins);
                                        WorkLauncher.scheduleDeductCredits(2);
                                    }
                                }

                                // Marking the object revealed makes later binds of this item show
                                // the icon directly instead of the question mask.
                                discoverObject.setPersonalityStatus(2);

                                holder1.mMaskPersonality.setVisibility(View.GONE);
                                holder1.mMaskCount.setVisibility(View.GONE);

                                // Each personality icon pops in from zero alpha and zero scale to
                                // full size over 300 ms. The same steps repeat with a different
                                // drawable for values 1 to 4.
                                if (personality == 1) {
                                    holder1.mMaskPersonality.setAlpha(0f);
                                    holder1.mMaskPersonality.setScaleX(0f);
                                    holder1.mMaskPersonality.setScaleY(0f);

                                    holder1.mMaskBg.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_0);

                                    ViewPropertyAnimator transitionAnimation = holder1.mMaskPersonality.animate();
                                    transitionAnimation.setDuration(300);
                                    transitionAnimation.alpha(1f);
                                    transitionAnimation.scaleX(1f);
                                    transitionAnimation.scaleY(1f);
                                    transitionAnimation.start();
                                } else if (personality == 2) {
                                    holder1.mMaskPersonality.setAlpha(0f);
                                    holder1.mMaskPersonality.setScaleX(0f);
                                    holder1.mMaskPersonality.setScaleY(0f);

                                    holder1.mMaskBg.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_1);

                                    ViewPropertyAnimator transitionAnimation = holder1.mMaskPersonality.animate();
                                    transitionAnimation.setDuration(300);
                                    transitionAnimation.alpha(1f);
                                    transitionAnimation.scaleX(1f);
                                    transitionAnimation.scaleY(1f);
                                    transitionAnimation.start();
                                } else if (personality == 3) {
                                    holder1.mMaskPersonality.setAlpha(0f);
                                    holder1.mMaskPersonality.setScaleX(0f);
                                    holder1.mMaskPersonality.setScaleY(0f);

                                    holder1.mMaskBg.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_2);

                                    ViewPropertyAnimator transitionAnimation = holder1.mMaskPersonality.animate();
                                    transitionAnimation.setDuration(300);
                                    transitionAnimation.alpha(1f);
                                    transitionAnimation.scaleX(1f);
                                    transitionAnimation.scaleY(1f);
                                    transitionAnimation.start();
                                } else if (personality == 4) {
                                    holder1.mMaskPersonality.setAlpha(0f);
                                    holder1.mMaskPersonality.setScaleX(0f);
                                    holder1.mMaskPersonality.setScaleY(0f);

                                    holder1.mMaskBg.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setVisibility(View.VISIBLE);
                                    holder1.mMaskPersonality.setImageResource(R.drawable.into_ic_masked_standard_3);

                                    ViewPropertyAnimator transitionAnimation = holder1.mMaskPersonality.animate();
                                    transitionAnimation.setDuration(300);
                                    transitionAnimation.alpha(1f);
                                    transitionAnimation.scaleX(1f);
                                    transitionAnimation.scaleY(1f);
                                    transitionAnimation.start();
                                }

                                // After a reveal a short toast explains the personality. Already
                                // revealed and subscriber taps use the long toast duration.
                                if (personality == 1) {
                                    Toast.makeText(mContext, R.string.into_personality_explain_1, Toast.LENGTH_SHORT).show();
                                } else if (personality == 2) {
                                    Toast.makeText(mContext, R.string.into_personality_explain_2, Toast.LENGTH_SHORT).show();
                                } else if (personality == 3) {
                                    Toast.makeText(mContext, R.string.into_personality_explain_3, Toast.LENGTH_SHORT).show();
                                } else if (personality == 4) {
                                    Toast.makeText(mContext, R.string.into_personality_explain_4, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Subscription active
                            if (personality == 1) {
                                Toast.makeText(mContext, R.string.into_personality_explain_1, Toast.LENGTH_LONG).show();
                            } else if (personality == 2) {
                                Toast.makeText(mContext, R.string.into_personality_explain_2, Toast.LENGTH_LONG).show();
                            } else if (personality == 3) {
                                Toast.makeText(mContext, R.string.into_personality_explain_3, Toast.LENGTH_LONG).show();
                            } else if (personality == 4) {
                                Toast.makeText(mContext, R.string.into_personality_explain_4, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // Personality already revealed: the tap only repeats the explanation, with
                        // no counter or coin change.
                        if (personality == 1) {
                            Toast.makeText(mContext, R.string.into_personality_explain_1, Toast.LENGTH_LONG).show();
                        } else if (personality == 2) {
                            Toast.makeText(mContext, R.string.into_personality_explain_2, Toast.LENGTH_LONG).show();
                        } else if (personality == 3) {
                            Toast.makeText(mContext, R.string.into_personality_explain_3, Toast.LENGTH_LONG).show();
                        } else if (personality == 4) {
                            Toast.makeText(mContext, R.string.into_personality_explain_4, Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Colour and label are chosen separately. Colour: 2 and 4 share one, 5 and 6
                // another, and all other values a third. Label: 1 to 4 have their own strings, and
                // every other value, 5 and 6 included, reads as other.
                int gender = discoverObject.getGender();

                int color;

                if (gender == 2 || gender == 4) {
                    color = ContextCompat.getColor(mContext, R.color.into_destroy_info_gender_w);
                } else if (gender == 5 || gender == 6) {
                    color = ContextCompat.getColor(mContext, R.color.into_destroy_info_text);
                } else {
                    color = ContextCompat.getColor(mContext, R.color.into_destroy_info_gender_m);
                }

                String genderText;
                if (gender == 1) {
                    genderText = mContext.getString(R.string.into_gender_male);
                } else if (gender == 2) {
                    genderText = mContext.getString(R.string.into_gender_female);
                } else if (gender == 3) {
                    genderText = mContext.getString(R.string.into_gender_trans_male);
                } else if (gender == 4) {
                    genderText = mContext.getString(R.string.into_gender_trans_female);
                } else {
                    genderText = mContext.getString(R.string.into_gender_other);
                }

                holder1.mGender.setTextColor(color);
                holder1.mGender.setText(genderText);
                holder1.mComma.setText(", ");

                // Only the first character is upper-cased. A one-letter name works because
                // substring(1) then returns the empty string.
                String username = discoverObject.getUsername();
                if (!TextUtils.isEmpty(username)) {
                    username = username.substring(0, 1).toUpperCase() + username.substring(1);
                }

                holder1.mUsername.setText(username);

                // Age shows only when showAge is 1; otherwise the view is hidden, together with
                // its value.
                if (discoverObject.getShowAge() == 1) {
                    int age = discoverObject.getAge();

                    holder1.mAge.setVisibility(View.VISIBLE);
                    holder1.mAge.setText(mContext.getString(R.string.into_cards_age, age));
                } else {
                    holder1.mAge.setVisibility(View.GONE);
                }

                // Verified profiles get one of two badges: profile type 1 selects the paid badge,
                // and any other type the plain verified icon.
                if (discoverObject.getVerified() == 1) {
                    int type = discoverObject.getProfileType();

                    holder1.mVerified.setVisibility(View.VISIBLE);
                    holder1.mVerified.setImageResource(type == 1 ? R.drawable.into_ic_paid_dom_large : R.drawable.into_ic_verified);
                } else {
                    holder1.mVerified.setVisibility(View.GONE);
                }

                String profilePictureSmall;
                boolean isNsfw = false;

                // The pref "alwaysShowNSFW" defaults to 1. While it is 1 the regular picture URLs
                // are used. Any other value swaps a picture flagged NSFW (flag equal to 1) for its
                // separate NSFW URL.
                int NSFWcounter = Prefs.getInt("alwaysShowNSFW", 1);

                if (NSFWcounter != 1) {
                    if (discoverObject.getProfilePictureIsNSFW() == 1) {
                        isNsfw = true;
                    }
                }

                int NSFW = Prefs.getInt("alwaysShowNSFW", 1);

                // Page-0 picture. Pages 1 to 3 below override it with the matching extra picture,
                // and any other page keeps it.
                if (NSFW == 1) {
                    profilePictureSmall = discoverObject.getProfilePicture();
                } else {
                    if (discoverObject.getProfilePictureIsNSFW() == 1) {
                        profilePictureSmall = discoverObject.getProfilePictureNSFW();
                    } else {
                        profilePictureSmall = discoverObject.getProfilePicture();
                    }
                }

                // Page 1: with both bio and tags, the tags are shown. With only one of them, the
                // extra info rows are shown. With neither, only body type is shown. The goal row
                // and bio are hidden in all three cases.
                if (mCurrentPage == 1) {
                    if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                        profilePictureSmall = discoverObject.getUserProfilePictureExtra1();
                    } else {
                        if (discoverObject.getUserProfilePictureExtra1IsNSFW() == 1) {
                            profilePictureSmall = discoverObject.getUserProfilePictureExtra1NSFW();
                        } else {
                            profilePictureSmall = discoverObject.getUserProfilePictureExtra1();
                        }
                    }

                    if (NSFWcounter != 1) {
                        if (discoverObject.getUserProfilePictureExtra1IsNSFW() == 1) {
                            isNsfw = true;
                        }
                    }

                    if (!TextUtils.isEmpty(discoverObject.getUserBio()) && tags.size() > 0) {
                        hideExtraInfo(holder1);
                        hideSubText(holder1);

                        holder1.mPlatformGoal.setVisibility(View.GONE);
                        holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                        holder1.mBioText.setVisibility(View.GONE);

                        holder1.mTagContainerLayout.setTagsCards(tags);
                        holder1.mTagContainerLayout.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(discoverObject.getUserBio()) || tags.size() > 0) {
                        holder1.mPlatformGoal.setVisibility(View.GONE);
                        holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                        holder1.mBioText.setVisibility(View.GONE);
                        holder1.mTagContainerLayout.setVisibility(View.GONE);

                        hideSubText(holder1);
                        updateExtraInfo(holder1, discoverObject);
                    } else {
                        holder1.mPlatformGoal.setVisibility(View.GONE);
                        holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                        holder1.mBioText.setVisibility(View.GONE);
                        holder1.mTagContainerLayout.setVisibility(View.GONE);

                        hideExtraInfo(holder1);
                        updateSubText(holder1, discoverObject);
                    }
                } else if (mCurrentPage == 2) {
                    if (NSFWcounter == 1) {
                        profilePictureSmall = discoverObject.getUserProfilePictureExtra2();
                    } else {
                        if (discoverObject.getUserProfilePictureExtra2IsNSFW() == 1) {
                            profilePictureSmall = discoverObject.getUserProfilePictureExtra2NSFW();
                        } else {
                            profilePictureSmall = discoverObject.getUserProfilePictureExtra2();
                        }
                    }

                    if (Prefs.getInt("alwaysShowNSFW", 1) != 1) {
                        if (discoverObject.getUserProfilePictureExtra2IsNSFW() == 1) {
                            isNsfw = true;
                        }
                    }

                    if (!TextUtils.isEmpty(discoverObject.getUserBio()) && tags.size() > 0) {
                        holder1.mPlatformGoal.setVisibility(View.GONE);
                        holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                        holder1.mBioText.setVisibility(View.GONE);
                        holder1.mTagContainerLayout.setVisibility(View.GONE);

                        hideSubText(holder1);
                        updateExtraInfo(holder1, discoverObject);
                    } else if (!TextUtils.isEmpty(discoverObject.getUserBio()) || tags.size() > 0) {
                        holder1.mPlatformGoal.setVisibility(View.GONE);
                        holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                        holder1.mBioText.setVisibility(View.GONE);
                        holder1.mTagContainerLayout.setVisibility(View.GONE);

                        hideExtraInfo(holder1);
                        updateSubText(holder1, discoverObject);
                    }
                } else if (mCurrentPage == 3) {
                    if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                        profilePictureSmall = discoverObject.getUserProfilePictureExtra3();
                    } else {
                        if (discoverObject.getUserProfilePictureExtra3IsNSFW() == 1) {
                            profilePictureSmall = discoverObject.getUserProfilePictureExtra3NSFW();
                        } else {
                            profilePictureSmall = discoverObject.getUserProfilePictureExtra3();
                        }
                    }

                    if (NSFWcounter != 1) {
                        if (discoverObject.getUserProfilePictureExtra3IsNSFW() == 1) {
                            isNsfw = true;
                        }
                    }

                    if (!TextUtils.isEmpty(discoverObject.getUserBio()) && tags.size() > 0) {
                        boolean isUpdated = updateExtraInfo(holder1, discoverObject);

                        if (isUpdated) {
                            holder1.mPlatformGoal.setVisibility(View.GONE);
                            holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                            holder1.mBioText.setVisibility(View.GONE);
                            holder1.mTagContainerLayout.setVisibility(View.GONE);

                            hideExtraInfo(holder1);
                            updateSubText(holder1, discoverObject);
                        }
                    }
                }

                // The picture loads with the "640_640" filter and the square avatar drawable as
                // placeholder; a null URL leaves only the placeholder.
                holder1.mProfileImage.setImage(profilePictureSmall, "640_640", ContextCompat.getDrawable(mContext, R.drawable.into_ic_square_avatar));

                holder1.mNsfw.setVisibility(View.GONE);

                // Right tap: the card's own page is restored into the shared field first, because
                // another card's bind or tap may have changed it. If the picture on that page is
                // flagged NSFW while filtering is on, the listener gets the NSFW dialog with code
                // 2 instead of a page change.
                holder1.mRight.setOnClickListener(view -> {
                    mCurrentPage = cardPage[0];
                    boolean shownPageIsNsfw = false;
                    if (mCurrentPage == 0) {
                        if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && discoverObject.getProfilePictureIsNSFW() == 1) {
                            shownPageIsNsfw = true;
                        }
                    } else if (mCurrentPage == 1) {
                        if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && discoverObject.getUserProfilePictureExtra1IsNSFW() == 1) {
                            shownPageIsNsfw = true;
                        }
                    } else if (mCurrentPage == 2) {
                        if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && discoverObject.getUserProfilePictureExtra2IsNSFW() == 1) {
                            shownPageIsNsfw = true;
                        }
                    } else if (mCurrentPage == 3) {
                        if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && discoverObject.getUserProfilePictureExtra3IsNSFW() == 1) {
                            shownPageIsNsfw = true;
                        }
                    }

                    Log.d(TAG, "AA CURRENT PAGE == " + mCurrentPage);
                    Log.d(TAG, "AA IS NSFW== " + shownPageIsNsfw);

                    if (shownPageIsNsfw) {
                        mListener.onShowNsfwDialog(discoverObject, mCurrentPage, 2);
                    } else {
                        // A single story makes the right tap open the card, like a background tap.
                        // With more stories, the tap steps forward one page.
                        if (storiesCount == 1) {
                            mListener.onItemClicked(holder1, mCurrentPage);
                        } else {
                            mCurrentPage++;

                            // Forward steps clamp at the last story. With 3 stories, page 1 goes
                            // to 2, and a tap on page 2 computes 3 and clamps back to 2, reloading
                            // the same picture.
                            if (mCurrentPage >= storiesCount - 1) {
                                mCurrentPage = storiesCount - 1;
                            }
                            // The clamped page is saved back into this card's array so that its
                            // next tap, or a background or expand tap, sees it.
                            cardPage[0] = mCurrentPage;

                            holder1.mProgressView.setProfilePicturePage(mCurrentPage);

                            // Stays null for any page outside 1 to 3, which setImage then shows as
                            // the placeholder.
                            String pagePicture = null;
                            if (mCurrentPage == 1) {
                                if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                                    pagePicture = discoverObject.getUserProfilePictureExtra1();
                                } else {
                                    if (discoverObject.getUserProfilePictureExtra1IsNSFW() == 1) {
                                        pagePicture = discoverObject.getUserProfilePictureExtra1NSFW();
                                    } else {
                                        pagePicture = discoverObject.getUserProfilePictureExtra1();
                                    }
                                }

                                if (Prefs.getInt("alwaysShowNSFW", 1) != 1) {
                                    if (discoverObject.getUserProfilePictureExtra1IsNSFW() == 1) {
                                        shownPageIsNsfw = true;
                                    }
                                }

                                // The same page-1 layout rules as in the bind are applied here, so
                                // tapping to a page gives the same result as binding directly on
                                // it.
                                if (!TextUtils.isEmpty(discoverObject.getUserBio()) && tags.size() > 0) {
                                    hideExtraInfo(holder1);
                                    hideSubText(holder1);

                                    holder1.mPlatformGoal.setVisibility(View.GONE);
                                    holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                                    holder1.mBioText.setVisibility(View.GONE);

                                    holder1.mTagContainerLayout.setTagsCards(tags);
                                    holder1.mTagContainerLayout.setVisibility(View.VISIBLE);
                                } else if (!TextUtils.isEmpty(discoverObject.getUserBio()) || tags.size() > 0) {
                                    holder1.mPlatformGoal.setVisibility(View.GONE);
                                    holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                                    holder1.mBioText.setVisibility(View.GONE);
                                    holder1.mTagContainerLayout.setVisibility(View.GONE);

                                    hideSubText(holder1);
                                    updateExtraInfo(holder1, discoverObject);
                                } else {
                                    holder1.mPlatformGoal.setVisibility(View.GONE);
                                    holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                                    holder1.mBioText.setVisibility(View.GONE);
                                    holder1.mTagContainerLayout.setVisibility(View.GONE);

                                    hideExtraInfo(holder1);
                                    updateSubText(holder1, discoverObject);
                                }
                            } else if (mCurrentPage == 2) {
                                if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                                    pagePicture = discoverObject.getUserProfilePictureExtra2();
                                } else {
                                    if (discoverObject.getUserProfilePictureExtra2IsNSFW() == 1) {
                                        pagePicture = discoverObject.getUserProfilePictureExtra2NSFW();
                                    } else {
                                        pagePicture = discoverObject.getUserProfilePictureExtra2();
                                    }
                                }

                                if (Prefs.getInt("alwaysShowNSFW", 1) != 1) {
                                    if (discoverObject.getUserProfilePictureExtra2IsNSFW() == 1) {
                                        shownPageIsNsfw = true;
                                    }
                                }

                                if (!TextUtils.isEmpty(discoverObject.getUserBio()) && tags.size() > 0) {
                                    holder1.mPlatformGoal.setVisibility(View.GONE);
                                    holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                                    holder1.mBioText.setVisibility(View.GONE);
                                    holder1.mTagContainerLayout.setVisibility(View.GONE);

                                    hideSubText(holder1);
                                    updateExtraInfo(holder1, discoverObject);
                                } else if (!TextUtils.isEmpty(discoverObject.getUserBio()) || tags.size() > 0) {
                                    holder1.mPlatformGoal.setVisibility(View.GONE);
                                    holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                                    holder1.mBioText.setVisibility(View.GONE);
                                    holder1.mTagContainerLayout.setVisibility(View.GONE);

                                    hideExtraInfo(holder1);
                                    updateSubText(holder1, discoverObject);
                                }
                            } else if (mCurrentPage == 3) {
                                if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                                    pagePicture = discoverObject.getUserProfilePictureExtra3();
                                } else {
                                    if (discoverObject.getUserProfilePictureExtra3IsNSFW() == 1) {
                                        pagePicture = discoverObject.getUserProfilePictureExtra3NSFW();
                                    } else {
                                        pagePicture = discoverObject.getUserProfilePictureExtra3();
                                    }
                                }

                                if (Prefs.getInt("alwaysShowNSFW", 1) != 1) {
                                    if (discoverObject.getUserProfilePictureExtra3IsNSFW() == 1) {
                                        shownPageIsNsfw = true;
                                    }
                                }

                                // Page 3 repeats the bind's rule: the layout changes only with
                                // both bio and tags and when updateExtraInfo reports that it
                                // showed something.
                                if (!TextUtils.isEmpty(discoverObject.getUserBio()) && tags.size() > 0) {
                                    boolean isUpdated = updateExtraInfo(holder1, discoverObject);

                                    if (isUpdated) {
                                        holder1.mPlatformGoal.setVisibility(View.GONE);
                                        holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                                        holder1.mBioText.setVisibility(View.GONE);
                                        holder1.mTagContainerLayout.setVisibility(View.GONE);

                                        hideExtraInfo(holder1);
                                        updateSubText(holder1, discoverObject);
                                    }
                                }
                            }

                            holder1.mNsfw.setVisibility(View.GONE);

                            holder1.mProfileImage.setImage(pagePicture, "640_640", ContextCompat.getDrawable(mContext, R.drawable.into_ic_square_avatar));
                        }
                    }
                });

                // Left tap mirrors the right tap. It restores the card's page, checks the NSFW
                // flag of the picture shown (sending code 1 to the dialog), opens the card when
                // there is only one story, and otherwise steps back one page.
                holder1.mLeft.setOnClickListener(view -> {
                    mCurrentPage = cardPage[0];
                    boolean shownPageIsNsfw = false;
                    if (mCurrentPage == 0) {
                        if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && discoverObject.getProfilePictureIsNSFW() == 1) {
                            shownPageIsNsfw = true;
                        }
                    } else if (mCurrentPage == 1) {
                        if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && discoverObject.getUserProfilePictureExtra1IsNSFW() == 1) {
                            shownPageIsNsfw = true;
                        }
                    } else if (mCurrentPage == 2) {
                        if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && discoverObject.getUserProfilePictureExtra2IsNSFW() == 1) {
                            shownPageIsNsfw = true;
                        }
                    } else if (mCurrentPage == 3) {
                        if (Prefs.getInt("alwaysShowNSFW", 1) != 1 && discoverObject.getUserProfilePictureExtra3IsNSFW() == 1) {
                            shownPageIsNsfw = true;
                        }
                    }

                    if (shownPageIsNsfw) {
                        mListener.onShowNsfwDialog(discoverObject, mCurrentPage, 1);
                    } else {
                        if (storiesCount == 1) {
                            mListener.onItemClicked(holder1, mCurrentPage);
                        } else {
                            mCurrentPage--;

                            // Backward steps clamp at 0. A tap on page 0 computes -1, sets it to
                            // 0, and rebuilds page 0 again.
                            if (mCurrentPage <= 0) {
                                mCurrentPage = 0;
                            }
                            cardPage[0] = mCurrentPage;

                            holder1.mProgressView.setProfilePicturePage(mCurrentPage);

                            String pagePicture = null;
                            // Page 0 restores the opening layout. A bio shows together with the
                            // goal row. Without a bio, tags are shown if any exist, else extra
                            // info, with body type only if updateExtraInfo showed nothing.
                            if (mCurrentPage == 0) {
                                if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                                    pagePicture = discoverObject.getProfilePicture();
                                } else {
                                    if (discoverObject.getProfilePictureIsNSFW() == 1) {
                                        pagePicture = discoverObject.getProfilePictureNSFW();
                                    } else {
                                        pagePicture = discoverObject.getProfilePicture();
                                    }
                                }

                                if (Prefs.getInt("alwaysShowNSFW", 1) != 1) {
                                    if (discoverObject.getProfilePictureIsNSFW() == 1) {
                                        shownPageIsNsfw = true;
                                    }
                                }

                                boolean isEmpty = TextUtils.isEmpty(discoverObject.getUserBio());

                                hideExtraInfo(holder1);
                                hideSubText(holder1);

                                // Have Bio
                                if (!isEmpty) {
                                    holder1.mTagContainerLayout.setVisibility(View.GONE);

                                    holder1.mPlatformGoal.setVisibility(discoverObject.getPlatformGoal() == 0 || discoverObject.getPlatformGoal() == 6 ? View.GONE : View.VISIBLE);
                                    holder1.mPlatformGoalIcon.setVisibility(discoverObject.getPlatformGoal() == 0 || discoverObject.getPlatformGoal() == 6 ? View.GONE : View.VISIBLE);
                                    holder1.mBioText.setVisibility(View.VISIBLE);
                                    holder1.mBioText.setText(discoverObject.getUserBio());
                                    // Does not have Bio
                                } else {
                                    holder1.mBioText.setVisibility(View.GONE);

                                    holder1.mPlatformGoal.setVisibility(discoverObject.getPlatformGoal() == 0 || discoverObject.getPlatformGoal() == 6 ? View.GONE : View.VISIBLE);
                                    holder1.mPlatformGoalIcon.setVisibility(discoverObject.getPlatformGoal() == 0 || discoverObject.getPlatformGoal() == 6 ? View.GONE : View.VISIBLE);

                                    // An empty tag list here means the interests string was empty,
                                    // so the info rows take the space the tags would use.
                                    if (tags.size() <= 0) {
                                        holder1.mTagContainerLayout.setVisibility(View.GONE);

                                        boolean isUpdated = updateExtraInfo(holder1, discoverObject);
                                        if (!isUpdated) {
                                            updateSubText(holder1, discoverObject);
                                        }
                                    } else {
                                        holder1.mTagContainerLayout.setTagsCards(tags);
                                        holder1.mTagContainerLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else if (mCurrentPage == 1) {
                                if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                                    pagePicture = discoverObject.getUserProfilePictureExtra1();
                                } else {
                                    if (discoverObject.getUserProfilePictureExtra1IsNSFW() == 1) {
                                        pagePicture = discoverObject.getUserProfilePictureExtra1NSFW();
                                    } else {
                                        pagePicture = discoverObject.getUserProfilePictureExtra1();
                                    }
                                }

                                if (Prefs.getInt("alwaysShowNSFW", 1) != 1) {
                                    if (discoverObject.getUserProfilePictureExtra1IsNSFW() == 1) {
                                        shownPageIsNsfw = true;
                                    }
                                }

                                if (!TextUtils.isEmpty(discoverObject.getUserBio()) && tags.size() > 0) {
                                    hideExtraInfo(holder1);
                                    hideSubText(holder1);

                                    holder1.mPlatformGoal.setVisibility(View.GONE);
                                    holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                                    holder1.mBioText.setVisibility(View.GONE);

                                    holder1.mTagContainerLayout.setTagsCards(tags);
                                    holder1.mTagContainerLayout.setVisibility(View.VISIBLE);
                                } else if (!TextUtils.isEmpty(discoverObject.getUserBio()) || tags.size() > 0) {
                                    holder1.mPlatformGoal.setVisibility(View.GONE);
                                    holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                                    holder1.mBioText.setVisibility(View.GONE);
                                    holder1.mTagContainerLayout.setVisibility(View.GONE);

                                    hideSubText(holder1);
                                    updateExtraInfo(holder1, discoverObject);
                                } else {
                                    holder1.mPlatformGoal.setVisibility(View.GONE);
                                    holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                                    holder1.mBioText.setVisibility(View.GONE);
                                    holder1.mTagContainerLayout.setVisibility(View.GONE);

                                    hideExtraInfo(holder1);
                                    updateSubText(holder1, discoverObject);
                                }
                            } else if (mCurrentPage == 2) {
                                if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                                    pagePicture = discoverObject.getUserProfilePictureExtra2();
                                } else {
                                    if (discoverObject.getUserProfilePictureExtra2IsNSFW() == 1) {
                                        pagePicture = discoverObject.getUserProfilePictureExtra2NSFW();
                                    } else {
                                        pagePicture = discoverObject.getUserProfilePictureExtra2();
                                    }
                                }

                                if (Prefs.getInt("alwaysShowNSFW", 1) != 1) {
                                    if (discoverObject.getUserProfilePictureExtra2IsNSFW() == 1) {
                                        shownPageIsNsfw = true;
                                    }
                                }

                                if (!TextUtils.isEmpty(discoverObject.getUserBio()) && tags.size() > 0) {
                                    holder1.mPlatformGoal.setVisibility(View.GONE);
                                    holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                                    holder1.mBioText.setVisibility(View.GONE);
                                    holder1.mTagContainerLayout.setVisibility(View.GONE);

                                    hideSubText(holder1);
                                    updateExtraInfo(holder1, discoverObject);
                                } else if (!TextUtils.isEmpty(discoverObject.getUserBio()) || tags.size() > 0) {
                                    holder1.mPlatformGoal.setVisibility(View.GONE);
                                    holder1.mPlatformGoalIcon.setVisibility(View.GONE);
                                    holder1.mBioText.setVisibility(View.GONE);
                                    holder1.mTagContainerLayout.setVisibility(View.GONE);

                                    hideExtraInfo(holder1);
                                    updateSubText(holder1, discoverObject);
                                }
                            }

                            holder1.mNsfw.setVisibility(View.GONE);

                            // The picture chosen for the new page loads with the same filter and
                            // placeholder as in the bind; pages outside 0 to 2 load the
                            // placeholder.
                            holder1.mProfileImage.setImage(pagePicture, "640_640", ContextCompat.getDrawable(mContext, R.drawable.into_ic_square_avatar));
                        }
                    }
                });

                // Background and expand taps open the card at this card's own saved page, read
                // from cardPage rather than from the shared field.
                holder1.mBg.setOnClickListener(v -> mListener.onItemClicked(holder1, cardPage[0]));

                holder1.mExpand.setOnClickListener(v -> mListener.onItemClicked(holder1, cardPage[0]));
            }
        }
    }

    /**
     * The layout is chosen by the "preferenceTextSizeLarge" pref when the holder is created.
     * Holders that already exist keep their layout after the pref changes, until RecyclerView
     * creates new ones.
     */
    @Override
    public BaseRecyclerAdapterCards.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        boolean isLargeSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

        if (isLargeSize) {
            view = inflater.inflate(R.layout.item_view_card_large, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_view_card, parent, false);
        }

        return new CardsAdapter.CardsHolder(view);
    }

    /**
     * Handles the two notifications registered in the constructor. Interest updates only rebuild
     * the list, so tags already on screen keep their old highlights until their rows are rebound.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localInterestsUpdated) {
            String userInterests = Prefs.getString("userInterests", "");
            final String[] longArray = userInterests.split(",");
            mOwnInterestList = new ArrayList(longArray.length);
            Collections.addAll(mOwnInterestList, longArray);
        } else if (id == NotificationCenter.revealPersonalityInAdapter) {
            // A reveal expects args[0] to be the position and args[1] a flag for refreshing all
            // rows. A position at or past the item count returns early, and an
            // IndexOutOfBoundsException thrown by the lookup is swallowed.
            try {
                int position = (int) args[0];
                boolean all = (boolean) args[1];

                Log.d(TAG, "CardsAdapter  Position == " + position);
                Log.d(TAG, "CardsAdapter  ItemCount == " + getItemCount());

                if (getItemCount() <= position) {
                    return;
                }

                DiscoverObject discoverObject = (DiscoverObject) getItem(position);
                if (discoverObject != null) {
                    // Only the item at the given position is marked revealed, even when all is
                    // true. With all set, the first 10 rows are rebound, so other rows redraw
                    // their badges and masks from their own unchanged status.
                    discoverObject.setPersonalityStatus(2);

                    if (all) {
                        for (int i = 0; i < getItemCount(); i++) {
                            if (i < 10) {
                                notifyItemChanged(i);
                            }
                        }
                    } else {
                        notifyItemChanged(position);
                    }

                    // A short toast explains the revealed personality for values 1 to 4; other
                    // values rebind silently.
                    if (discoverObject.getPersonality() == 1) {
                        Toast.makeText(mContext, R.string.into_personality_explain_1, Toast.LENGTH_SHORT).show();
                    } else if (discoverObject.getPersonality() == 2) {
                        Toast.makeText(mContext, R.string.into_personality_explain_2, Toast.LENGTH_SHORT).show();
                    } else if (discoverObject.getPersonality() == 3) {
                        Toast.makeText(mContext, R.string.into_personality_explain_3, Toast.LENGTH_SHORT).show();
                    } else if (discoverObject.getPersonality() == 4) {
                        Toast.makeText(mContext, R.string.into_personality_explain_4, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // ignore
            }
        }
    }
}
