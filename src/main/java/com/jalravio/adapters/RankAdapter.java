/*
 * Fills a RecyclerView with a ranking list made of two row kinds: a header summarising the
 * previous winners, and one row per ranked account. getItemViewType marks a row as the header when
 * its item's account id is -1. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from the item and from the separately held winners list. Taps are
 * passed to a clickListener, which must be supplied through setListener before the user can tap a
 * row. Settings read from Prefs decide which row is highlighted as the user's own, the text size
 * of the layouts and which profile picture variant is shown.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.haipq.android.flagkit.FlagImageView;
import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ads.TemplateView;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.multiview.SmartImageViewLayout;

import java.util.List;

public class RankAdapter extends BaseRecyclerAdapter {

    /**
     * Database helper, used on each normal-row bind to check whether the row's account is blocked.
     */
    private final SqlHelper mHelper;
    private final Context mContext;
    private clickListener mListener;
    /**
     * Replaced with a new loader every time a type-3 row is bound.
     */
    private AdLoader mAdLoader;
    /**
     * Winners shown in the header row, held apart from the adapter's main data; it must be
     * non-null whenever a header row is bound.
     */
    private List mWinnersObjectList;

    public RankAdapter(Context context, List data, List winnersObjectList) {
        super(context, data);
        mContext = context;
        mWinnersObjectList = winnersObjectList;
        mHelper = SqlHelper.getInstance(context);
    }

    /**
     * Hands the loaded native ad to the holder's template view and makes the template visible.
     */
    private static void setTemplateAd(@NonNull AdViewHolderSmall holder, NativeAd ad) {
        holder.mTemplate.setNativeAd(ad);
        holder.mTemplate.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the start and end margins only when the view's layout params support margins, and does
     * nothing otherwise. requestLayout is needed so the new margins take effect on a view that is
     * already laid out.
     */
    private void setMargin(View view, int margin1, int margin2) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMarginStart(margin1);
            p.setMarginEnd(margin2);
            view.requestLayout();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every item is cast to DiscoverObject, so the data list may hold only that type.
        DiscoverObject object = (DiscoverObject) getItem(position);
        int accountId = object.getAccountId();
        // An account id of -1 marks the previous winners entry
        if (accountId == -1) {
            // Type 0 selects the previous-winners layout in onCreateViewHolder, and any other type
            // gets the normal rank layout.
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The type is computed again for each branch test, which casts the item once per test.
        if (getItemViewType(position) == 3) {
            AdViewHolderSmall smallHolder = (AdViewHolderSmall) holder;
            // The ad is delivered asynchronously, and the callback writes into the holder captured
            // at bind time.
            mAdLoader = new AdLoader.Builder(DareApp.getInstance(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                    .forNativeAd(ad -> {
                        setTemplateAd(smallHolder, ad);
                    })
                    .build();
            mAdLoader.loadAd(new AdRequest.Builder().build());
        } else if (getItemViewType(position) == 0) {
            PreviousRankViewHolder previousRankViewHolder = (PreviousRankViewHolder) holder;
            // The placeholder is set first, so it remains if none of the putImages calls below
            // runs.
            previousRankViewHolder.mNewSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);
            // Passes one to three winner thumbnails in list order; for any other size, no
            // putImages call is made.
            if(mWinnersObjectList.size() == 1){
                previousRankViewHolder.mNewSmartImage.putImages(((DiscoverObject) mWinnersObjectList.get(0)).getProfilePictureSmall());
            } else if (mWinnersObjectList.size() == 2){
                previousRankViewHolder.mNewSmartImage.putImages(((DiscoverObject) mWinnersObjectList.get(0)).getProfilePictureSmall(), ((DiscoverObject) mWinnersObjectList.get(1)).getProfilePictureSmall());
            }else if (mWinnersObjectList.size() == 3){
                previousRankViewHolder.mNewSmartImage.putImages(((DiscoverObject) mWinnersObjectList.get(0)).getProfilePictureSmall(), ((DiscoverObject) mWinnersObjectList.get(1)).getProfilePictureSmall(), ((DiscoverObject) mWinnersObjectList.get(2)).getProfilePictureSmall());
            }
            // OnSingleClickListener is used here, and it calls mListener, which is null until
            // setListener has run.
            previousRankViewHolder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    mListener.onWinnersClicked(mWinnersObjectList);
                }
            });
        } else if (getItemViewType(position) == 2) {
            NormalRankViewHolder normalRankViewHolder = (NormalRankViewHolder) holder;
            final DiscoverObject object = (DiscoverObject) getItem(position);
            // The user's own row is found by comparing the row's account id with the stored
            // "accountId" (default 0) and gets its own background.
            boolean isUser = object.getAccountId() == Prefs.getInt("accountId", 0);
            normalRankViewHolder.mRoot.setBackground(ContextCompat.getDrawable(mContext, isUser ? R.drawable.into_selector_rank_own : R.drawable.into_selector_media));
            // Ranks 1 to 3 show a medal icon tinted with a per-rank colour instead of the place
            // text. Rank 2, for example, ends with color = R.color.rank_2.
            if (object.getTordRank() == 1 || object.getTordRank() == 2 || object.getTordRank() == 3) {
                normalRankViewHolder.mRankIcon.setVisibility(View.VISIBLE);
                normalRankViewHolder.mRankText.setVisibility(View.GONE);
                int color = R.color.rank_1;
                if (object.getTordRank() == 2) {
                    color = R.color.rank_2;
                } else if (object.getTordRank() == 3) {
                    color = R.color.rank_3;
                }
                normalRankViewHolder.mRankIcon.setColorFilter(ContextCompat.getColor(mContext, color));
            } else {
                // The user's own row at rank 0 hides the text entirely (GONE) but keeps the icon's
                // space (INVISIBLE), so the row stays aligned with the rest.
                if (isUser && object.getTordRank() == 0) {
                    normalRankViewHolder.mRankText.setVisibility(View.GONE);
                    normalRankViewHolder.mRankIcon.setVisibility(View.INVISIBLE);
                } else {
                    normalRankViewHolder.mRankIcon.setVisibility(View.INVISIBLE);
                    normalRankViewHolder.mRankText.setVisibility(View.VISIBLE);
                    normalRankViewHolder.mRankText.setText(mContext.getString(R.string.into_rank_place, object.getTordRank()));
                }
            }
            int verified = object.getVerified();
            // The badge needs both verified == 1 and profileType == 1; either alone hides it.
            if (verified == 1 && object.getProfileType() == 1) {
                normalRankViewHolder.mPaidProfile.setVisibility(View.VISIBLE);
            } else {
                normalRankViewHolder.mPaidProfile.setVisibility(View.GONE);
            }
            // Shortens the activity count using integer division and strict greater-than checks.
            // For example, 2,345,678 gives 2,345,678 / 1,000,000 = 2, so it shows "2m". 1,500,000
            // gives 1 for the first test, which is not above 1, so it falls to 1,500 and shows
            // "1500k". 5,400 shows "5k", and 1,999 shows "1999".
            int rounds = object.getTordTotalActivity();
            String actualRounds;
            if (Math.abs(rounds / 1000000) > 1) {
                actualRounds = (rounds / 1000000) + "m";
            } else if (Math.abs(rounds / 1000) > 1) {
                actualRounds = (rounds / 1000) + "k";
            } else {
                actualRounds = String.valueOf(rounds);
            }
            normalRankViewHolder.mRounds.setText(actualRounds);
            String username = object.getUsername();
            // Capitalises only the first character; the username must have at least one character,
            // or substring throws.
            username = username.substring(0, 1).toUpperCase() + username.substring(1);
            normalRankViewHolder.mUsername.setText(username);
            normalRankViewHolder.itemView.setAlpha(mHelper.isUserBlocked(object.getAccountId()) ? 0.5f : 1f);
            int radius;
            String format;
            // The tablet option picks the avatar size: 0 gives a 24dp radius with format "48_48",
            // 1 gives 30dp with "60_60", and anything else gives 32.5dp with "65_65". In each case
            // the radius is half the number in the format string.
            if (AndroidUtilities.getTabletOption() == 0) {
                radius = AndroidUtilities.dp(24);
                format = "48_48";
            } else if (AndroidUtilities.getTabletOption() == 1) {
                radius = AndroidUtilities.dp(30);
                format = "60_60";
            } else {
                radius = AndroidUtilities.dp(32.5f);
                format = "65_65";
            }
            normalRankViewHolder.mProfileImage.setRoundRadius(radius);
            // The pivot is moved to the top-left corner so any scaling of the image grows from
            // there.
            normalRankViewHolder.mProfileImage.setPivotX(0);
            normalRankViewHolder.mProfileImage.setPivotY(0);
            // If "alwaysShowNSFW" is 1 (the default), the small picture is always used. Otherwise
            // the NSFW-variant picture is chosen when the profile picture is flagged with
            // getProfilePictureIsNSFW() == 1.
            normalRankViewHolder.mProfileImage.setImage(Prefs.getInt("alwaysShowNSFW", 1) == 1 ? object.getProfilePictureSmall() : object.getProfilePictureIsNSFW() == 1 ? object.getProfilePictureNSFW() : object.getProfilePictureSmall(), format, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));
            String country = object.getCountry();
            // The flag is shown only for a non-empty country with showCountry == 1. Every other
            // path hides both the flag and its holder, because recycled rows may still show the
            // previous row's flag.
            if (!TextUtils.isEmpty(country)) {
                if (object.getShowCountry() == 1) {
                    normalRankViewHolder.mCountry.setCountryCode(country);
                    normalRankViewHolder.mCountry.setVisibility(View.VISIBLE);
                    normalRankViewHolder.mCountryHolder.setVisibility(View.VISIBLE);
                    // A null drawable after setCountryCode means the flag view produced no image
                    // for this code, so the flag is hidden again.
                    if (normalRankViewHolder.mCountry.getDrawable() == null) {
                        normalRankViewHolder.mCountryHolder.setVisibility(View.GONE);
                        normalRankViewHolder.mCountry.setVisibility(View.GONE);
                    }
                } else {
                    normalRankViewHolder.mCountryHolder.setVisibility(View.GONE);
                    normalRankViewHolder.mCountry.setVisibility(View.GONE);
                }
            } else {
                normalRankViewHolder.mCountryHolder.setVisibility(View.GONE);
                normalRankViewHolder.mCountry.setVisibility(View.GONE);
            }
            // A blocked account gets a strike-through overlay and half opacity. Both visibility
            // and alpha are set on each branch so a recycled row does not keep another account's
            // state.
            if (mHelper.isUserBlocked(object.getAccountId())) {
                normalRankViewHolder.mStrikeView.setVisibility(View.VISIBLE);
                normalRankViewHolder.itemView.setAlpha(0.5f);
            } else {
                normalRankViewHolder.mStrikeView.setVisibility(View.GONE);
                normalRankViewHolder.itemView.setAlpha(1f);
            }
            int age = object.getAge();
            int showAge = object.getShowAge();
            int gender = object.getGender();
            // An empty distance string is treated like a missing one, so the checks below need
            // only TextUtils.isEmpty.
            String distance = null;
            if (!TextUtils.isEmpty(object.getDistance())) {
                distance = object.getDistance();
            }
            String gen;
            // Gender codes 1 to 4 map to their own labels, and any other value shows the "other"
            // label.
            if (gender == 1) {
                gen = mContext.getString(R.string.into_gender_male);
            } else if (gender == 2) {
                gen = mContext.getString(R.string.into_gender_female);
            } else if (gender == 3) {
                gen = mContext.getString(R.string.into_gender_trans_male);
            } else if (gender == 4) {
                gen = mContext.getString(R.string.into_gender_trans_female);
            } else {
                gen = mContext.getString(R.string.into_gender_other);
            }
            normalRankViewHolder.mSubTitle1.setText(gen);
            // Codes 2 and 4 use the female colour and 6 uses the neutral info colour. Every other
            // code, including unknown values shown as "other", uses the male colour.
            normalRankViewHolder.mSubTitle1.setTextColor(ContextCompat.getColor(mContext, (gender == 2 || gender == 4) ? R.color.into_destroy_info_gender_w : gender == 6 ? R.color.into_destroy_info_text : R.color.into_destroy_info_gender_m));
            // Every subtitle after the first is hidden and its margins reset before the age and
            // distance rules below re-show them, so a recycled row starts from a known state.
            // mSubTitle6 and mSubTitle7 are never shown by this code.
            normalRankViewHolder.mSubTitle2.setVisibility(View.GONE);
            normalRankViewHolder.mSubTitle3.setVisibility(View.GONE);
            normalRankViewHolder.mSubTitle4.setVisibility(View.GONE);
            normalRankViewHolder.mSubTitle5.setVisibility(View.GONE);
            normalRankViewHolder.mSubTitle6.setVisibility(View.GONE);
            normalRankViewHolder.mSubTitle7.setVisibility(View.GONE);
            setMargin(normalRankViewHolder.mSubTitle1, 0, 0);
            setMargin(normalRankViewHolder.mSubTitle2, AndroidUtilities.dp(2), 0);
            setMargin(normalRankViewHolder.mSubTitle3, AndroidUtilities.dp(2), 0);
            setMargin(normalRankViewHolder.mSubTitle4, AndroidUtilities.dp(2), 0);
            setMargin(normalRankViewHolder.mSubTitle5, AndroidUtilities.dp(2), 0);
            setMargin(normalRankViewHolder.mSubTitle6, AndroidUtilities.dp(2), 0);
            setMargin(normalRankViewHolder.mSubTitle7, AndroidUtilities.dp(2), 0);
            // With a visible, non-zero age, mSubTitle2/3 hold the age and mSubTitle4/5 add the
            // distance when there is one. Without an age, the distance moves into mSubTitle3
            // instead.
            if (showAge == 1 && age != 0) {
                normalRankViewHolder.mSubTitle2.setVisibility(View.VISIBLE);
                normalRankViewHolder.mSubTitle3.setVisibility(View.VISIBLE);
                normalRankViewHolder.mSubTitle3.setText(String.valueOf(age));
                if (TextUtils.isEmpty(distance)) {
                    normalRankViewHolder.mSubTitle4.setVisibility(View.GONE);
                    normalRankViewHolder.mSubTitle5.setVisibility(View.GONE);
                } else {
                    normalRankViewHolder.mSubTitle4.setVisibility(View.VISIBLE);
                    normalRankViewHolder.mSubTitle5.setVisibility(View.VISIBLE);
                    normalRankViewHolder.mSubTitle5.setText(distance);
                }
            } else {
                if (TextUtils.isEmpty(distance)) {
                    normalRankViewHolder.mSubTitle2.setVisibility(View.GONE);
                    normalRankViewHolder.mSubTitle3.setVisibility(View.GONE);
                } else {
                    normalRankViewHolder.mSubTitle2.setVisibility(View.VISIBLE);
                    normalRankViewHolder.mSubTitle3.setVisibility(View.VISIBLE);
                    normalRankViewHolder.mSubTitle3.setText(distance);
                }
            }
            normalRankViewHolder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Taps on the user's own row are ignored. Any other row passes its item to the
                    // listener.
                    if (object.getAccountId() == Prefs.getInt("accountId", 0)) {
                        return;
                    }
                    mListener.onItemClicked(object);
                }
            });
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The "preferenceTextSizeLarge" setting (default false) picks the large or normal
            // variant of each layout. The choice is read when a holder is created, so holders
            // already created keep their layout.
            View previousRankView = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_rank_previous_winners_large : R.layout.into_view_item_rank_previous_winners, parent, false);
            return new PreviousRankViewHolder(previousRankView);
        } else {
            // Every view type other than 0 gets a NormalRankViewHolder.
            View rankingView = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_rank_normal_large : R.layout.into_view_item_rank_normal, parent, false);
            return new NormalRankViewHolder(rankingView);
        }
    }

    public void setListener(clickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the winners list without notifying the adapter, so the header shows the new list
     * the next time it is bound.
     */
    public void setWinnersObjectList(List winnersObjectList) {
        mWinnersObjectList = winnersObjectList;
    }

    /**
     * Callbacks for taps. onWinnersClicked receives the current winners list, and onItemClicked
     * receives the tapped row's item, never the user's own.
     */
    public interface clickListener {
        void onWinnersClicked(List winnersObjectList);

        void onItemClicked(DiscoverObject object);
    }

    /**
     * Holder for a small native ad template, cast to in onBindViewHolder for type-3 rows.
     */
    public static abstract class AdViewHolderSmall extends BaseViewHolder {

        TemplateView mTemplate;

        protected AdViewHolderSmall() {
            super(null);
        }
    }

    /**
     * Holder for the previous-winners header; it looks up the image layout once at creation.
     */
    static class PreviousRankViewHolder extends BaseViewHolder {

        private final SmartImageViewLayout mNewSmartImage;

        PreviousRankViewHolder(@NonNull View itemView) {
            super(itemView);
            mNewSmartImage = itemView.findViewById(R.id.into_profile_image);
        }
    }

    /**
     * Caches every view a normal rank row uses so that binding does no repeated findViewById
     * lookups.
     */
    static class NormalRankViewHolder extends BaseViewHolder {

        private final ConstraintLayout mRoot;
        private final BackupImageView mProfileImage;
        private final TextView mUsername;
        private final TextView mSubTitle1;
        private final TextView mSubTitle2;
        private final TextView mSubTitle3;
        private final TextView mSubTitle4;
        private final TextView mSubTitle5;
        private final TextView mSubTitle6;
        private final TextView mSubTitle7;
        private final LinearLayout mCountryHolder;
        private final FlagImageView mCountry;
        private final View mStrikeView;
        private final ImageView mRankIcon;
        private final TextView mRankText;
        private final TextView mRounds;
        /**
         * Badge shown only for profiles that are both verified and of profile type 1.
         */
        private final ImageView mPaidProfile;

        NormalRankViewHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.into_root);
            mProfileImage = itemView.findViewById(R.id.into_profile_image);
            mUsername = itemView.findViewById(R.id.into_username);
            mSubTitle1 = itemView.findViewById(R.id.into_sub_1);
            mSubTitle2 = itemView.findViewById(R.id.into_sub_2);
            mSubTitle3 = itemView.findViewById(R.id.into_sub_3);
            mSubTitle4 = itemView.findViewById(R.id.into_sub_4);
            mSubTitle5 = itemView.findViewById(R.id.into_sub_5);
            mSubTitle6 = itemView.findViewById(R.id.into_sub_6);
            mSubTitle7 = itemView.findViewById(R.id.into_sub_7);
            mCountryHolder = itemView.findViewById(R.id.into_country_holder);
            mCountry = itemView.findViewById(R.id.into_country);
            mStrikeView = itemView.findViewById(R.id.into_strike);
            mRankIcon = itemView.findViewById(R.id.into_rank_icon);
            mRankText = itemView.findViewById(R.id.into_rank_text);
            mRounds = itemView.findViewById(R.id.into_rounds);
            mPaidProfile = itemView.findViewById(R.id.into_profile_verified);
        }
    }

}
