/*
 * Binds a list of DiscoverObject entries for a search screen into a RecyclerView: a null entry
 * becomes a header row and every other entry becomes a user row. getItemViewType picks the row
 * kind, and onCreateViewHolder inflates a normal or large-text layout for that kind.
 * onBindViewHolder fills a SearchViewHolder with avatar, name, flag, badge, blocked state and a
 * styled gender and age line built by getSubTitle. Taps and long presses go to the clickListener
 * stored through setListener, so it has to be set before the first row is touched.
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
import androidx.core.content.ContextCompat;

import com.haipq.android.flagkit.FlagImageView;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public class SearchUserAdapter extends BaseRecyclerAdapter {

    private final Context mContext;
    /**
     * Database helper, queried on each bind to check whether the row's account is blocked.
     */
    private final SqlHelper mHelper;
    /**
     * Receives row taps and long presses; it stays null until setListener is called.
     */
    private clickListener mListener;

    public SearchUserAdapter(Context context, List itemList) {
        super(context, itemList);
        mContext = context;
        mHelper = SqlHelper.getInstance(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // The list mixes nulls with user entries, so the null check alone decides the row kind.
        DiscoverObject object = (DiscoverObject) getItem(position);
        if (object == null) {
            return 0; //Header
        } else {
            return 1; //List item
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, final int position) {
        // Header rows (type 0) carry no data and keep their inflated state. Below, each view state
        // is set on every branch because holders are reused for other rows.
        if (getItemViewType(position) == 1) {
            final SearchViewHolder holder = (SearchViewHolder) viewHolder;
            final DiscoverObject object = (DiscoverObject) getItem(position);

            // The arrow and the progress wheel swap, so exactly one of them is visible: a loading
            // entry shows the wheel, any other entry shows the arrow.
            holder.mNext.setVisibility(object.isLoading() ? View.GONE : View.VISIBLE);
            holder.mProgress.setVisibility(object.isLoading() ? View.VISIBLE : View.GONE);

            // Capitalize the first letter of the user name
            String string = object.getUsername();
            // Requires a username of at least one character; for example "anna" becomes "Anna".
            final String username = string.substring(0, 1).toUpperCase() + string.substring(1);

            holder.mUsername.setText(username);
            holder.itemView.setAlpha(mHelper.isUserBlocked(object.getAccountId()) ? 0.5f : 1f);

            // Avatar radius and image size depend on the tablet layout
            int size = 0;
            String size_ = "";
            // Tablet option 0 gives the smallest sizes, 1 the middle ones, and any other value the
            // largest. The radius is always half the side in the size string passed to setImage,
            // for example 24dp with "48_48".
            if (AndroidUtilities.getTabletOption() == 0) {
                size = AndroidUtilities.dp(24);
                size_ = "48_48";
            } else if (AndroidUtilities.getTabletOption() == 1) {
                size = AndroidUtilities.dp(30);
                size_ = "60_60";
            } else {
                size = AndroidUtilities.dp(32.5f);
                size_ = "65_65";
            }

            holder.mProfileImage.setRoundRadius(size);

            // With the pivot at the top-left corner, any scaling of the avatar grows from that
            // corner.
            holder.mProfileImage.setPivotX(0);
            holder.mProfileImage.setPivotY(0);

            String img_url = null;
            // At the preference's default of 1, or when the picture is not flagged 1, the small
            // picture is used; the NSFW variant is chosen only for a flagged picture when the
            // preference holds any other value.
            if (Prefs.getInt("alwaysShowNSFW", 1) == 1 || object.getProfilePictureIsNSFW() != 1) {
                img_url = object.getProfilePictureSmall();
            } else {
                img_url = object.getProfilePictureNSFW();
            }
            holder.mProfileImage.setImage(img_url, size_,
                    ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));

            String mCountry = object.getCountry();
            // The flag shows only when a country code exists, getShowCountry is 1 and
            // setCountryCode left the flag with a drawable; otherwise the flag and its holder are
            // both hidden.
            if (!TextUtils.isEmpty(mCountry)) {
                if (object.getShowCountry() == 1) {
                    holder.mCountry.setCountryCode(mCountry);
                    holder.mCountry.setVisibility(View.VISIBLE);
                    holder.mCountryHolder.setVisibility(View.VISIBLE);
                    if (holder.mCountry.getDrawable() == null) {
                        holder.mCountryHolder.setVisibility(View.GONE);
                        holder.mCountry.setVisibility(View.GONE);
                    }
                } else {
                    holder.mCountryHolder.setVisibility(View.GONE);
                    holder.mCountry.setVisibility(View.GONE);
                }
            } else {
                holder.mCountryHolder.setVisibility(View.GONE);
                holder.mCountry.setVisibility(View.GONE);
            }


            // The badge needs both verified == 1 and profile type 1; every other combination hides
            // it.
            if (object.getVerified() == 1) {
                holder.mPaidProfile.setVisibility(object.getProfileType() == 1 ? View.VISIBLE : View.GONE);
            } else {
                holder.mPaidProfile.setVisibility(View.GONE);
            }

            final int age = object.getAge();
            final int showAge = object.getShowAge();
            final int gender = object.getGender();
            String gender_s = "";
            // Codes 1 to 4 map to named labels; 0, 5 and any other code fall back to the "other"
            // label. getSubTitle colors the label by the same code.
            if (gender == 1) {
                gender_s = mContext.getString(R.string.into_gender_male);
            } else if (gender == 2) {
                gender_s = mContext.getString(R.string.into_gender_female);
            } else if (gender == 3) {
                gender_s = mContext.getString(R.string.into_gender_trans_male);
            } else if (gender == 4) {
                gender_s = mContext.getString(R.string.into_gender_trans_female);
            } else {
                gender_s = mContext.getString(R.string.into_gender_other);
            }

            // A blocked account gets the strike view and the row is dimmed to 50% opacity; an
            // unblocked one is reset to full opacity with no strike.
            if (mHelper.isUserBlocked(object.getAccountId())) {
                holder.mStrikeView.setVisibility(View.VISIBLE);
                holder.itemView.setAlpha(0.5f);
            } else {
                holder.mStrikeView.setVisibility(View.GONE);
                holder.itemView.setAlpha(1f);
            }

            holder.mUserInfo.setText(getSubTitle(gender, gender_s, age, showAge));
            // A new listener is attached on each bind, so a reused holder always reports the entry
            // it currently shows.
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    mListener.onItemSelect(object);
                }
            });
            // Returning true consumes the long press, so the plain click does not also fire.
            holder.itemView.setOnLongClickListener(v -> {
                mListener.onItemLongPressed(object);
                return true;
            });
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // View type 0 is the header and any other value gets a user row; preferenceTextSizeLarge
        // selects the large layout variant for either kind.
        if (viewType == 0) {
            //Header
            final View mView = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_search_header_large
                                    : R.layout.into_view_item_search_header,
                            parent, false);
            viewHolder = new HeaderViewHolder(mView);
        } else {
            //List item
            final View mView = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_search_large
                                    : R.layout.into_view_item_search,
                            parent, false);
            viewHolder = new SearchViewHolder(mView);
        }
        return (BaseViewHolder) viewHolder;
    }

    /**
     * Text size is 12dp, or 13dp with large text, on tablet option 0 and on any value other than 1
     * and 2; options 1 and 2 use 15dp, or 16dp with large text.
     */
    private CharSequence getSubTitle(int gender, String gender_s, int age, int showAge) {
        // Builds "<gender>  <age>" with the gender colored; the age only when it is set and shown
        SpannableBuilder spannableBuilder = new SpannableBuilder(mContext);
        int dp_betrag = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 13 : 12);
        if (AndroidUtilities.getTabletOption() == 1) {
            dp_betrag = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        }
        if (AndroidUtilities.getTabletOption() == 2) {
            dp_betrag = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 16 : 15);
        }

        SpannableBuilder.Style style = spannableBuilder.createStyle();
        // Codes 2 and 4 take the into_destroy_info_gender_w color, 5 and 6 take
        // into_destroy_info_text, and every other code, including 0, 1 and 3, takes
        // into_destroy_info_gender_m.
        style.setDpSize(dp_betrag).setFont("fonts/Poppins-Bold.ttf")
                .setColor(ContextCompat.getColor(mContext, gender == 2 || gender == 4 ?
                        R.color.into_destroy_info_gender_w : (gender == 5 || gender == 6 ?
                                R.color.into_destroy_info_text : R.color.into_destroy_info_gender_m)))
                .apply();
        spannableBuilder.append(gender_s);
        spannableBuilder.clearStyle();

        // Example: gender 2 with age 25 and showAge 1 gives the female label, two spaces, then
        // "25". With age 0 or showAge 0 only the label remains, with no trailing spaces.
        if (age != 0 && showAge != 0) {
            spannableBuilder.append("  ");
        }

        if (age != 0 && showAge != 0) {
            style = spannableBuilder.createStyle();
            style.setDpSize(dp_betrag).setFont("fonts/Poppins-Bold.ttf")
                    .setColor(ContextCompat.getColor(mContext, R.color.into_destroy_info_text)).apply();
            spannableBuilder.append(String.valueOf(age));
            spannableBuilder.clearStyle();
        }

        return spannableBuilder.build();
    }

    /**
     * Callbacks for a tapped or long-pressed user row; each receives that row's DiscoverObject.
     */
    public interface clickListener {
        void onItemSelect(DiscoverObject object);

        void onItemLongPressed(DiscoverObject object);
    }

    public void setListener(clickListener mListener_) {
        mListener = mListener_;
    }

    /**
     * Caches the row's child views once per inflation, so binding does not repeat findViewById
     * lookups; both layout variants must provide every id looked up here.
     */
    static class SearchViewHolder extends BaseViewHolder {
        private final BackupImageView mProfileImage;
        private final LinearLayout mCountryHolder;
        private final TextView mUsername;
        private final TextView mUserInfo;
        private final ImageView mPaidProfile;
        private final FlagImageView mCountry;
        private final ImageView mNext;
        private final View mStrikeView;
        private final ProgressWheel mProgress;

        SearchViewHolder(View itemView) {
            super(itemView);

            mProfileImage = (BackupImageView) itemView.findViewById(R.id.into_profile_image);
            mUsername = (TextView) itemView.findViewById(R.id.into_username);
            mUserInfo = (TextView) itemView.findViewById(R.id.into_user_info);
            mCountryHolder = itemView.findViewById(R.id.into_country_holder);
            mCountry = itemView.findViewById(R.id.into_country);
            mProgress = itemView.findViewById(R.id.into_progress);
            mNext = itemView.findViewById(R.id.into_next);
            mPaidProfile = itemView.findViewById(R.id.into_profile_verified);
            mStrikeView = itemView.findViewById(R.id.into_strike);
        }
    }

    /**
     * Header rows bind no data, so this holder only wraps the inflated view.
     */
    static class HeaderViewHolder extends BaseViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
