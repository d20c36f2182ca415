/*
 * Renders a list of user records as rows showing an avatar, a capitalized name, an optional
 * country flag, a badge, and a gender and age line, with blocked users dimmed and struck through.
 * onCreateViewHolder inflates a normal or large-text row layout and wraps it in
 * FavoriteViewHolder. onBindViewHolder fills that holder from the SendObject at the position, and
 * builds the styled subtitle with getSubTitle. Each bind checks the blocked state through the
 * shared SqlHelper. Row clicks go to the listener from setListener, so it must be set before an
 * unblocked row is tapped.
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

import androidx.core.content.ContextCompat;

import com.haipq.android.flagkit.FlagImageView;
import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.SendObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.jalravio.utils.views.OnSingleClickListener;

import java.util.List;

public class FavoriteAdapter extends BaseRecyclerAdapter {

    /**
     * Shared database helper, used on every bind and click to check whether an account is blocked.
     */
    private final SqlHelper mHelper;

    private final Context mContext;

    private clickListener mListener;

    public FavoriteAdapter(Context context, List data) {

        super(context, data);

        mContext = context;

        mHelper = SqlHelper.getInstance(mContext);
    }

    /**
     * Builds the bold subtitle: the gender label colored by gender, then the age in the text color
     * when both age and show_age are non-zero. For gender 2, 12 dp is used on phones, 13 with
     * large text, and 15 or 16 on tablet options 1 and 2.
     */
    private CharSequence getSubTitle(int gender, String name, int age, int show_age) {

        SpannableBuilder mBuilder = new SpannableBuilder(mContext);

        float subtitleSize = 12;

        boolean isLargeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false);

        int subtitle_font_size = AndroidUtilities.dp(isLargeTextSize ? (subtitleSize + 1) : subtitleSize);

        if (AndroidUtilities.getTabletOption() == 1) {
            subtitle_font_size = AndroidUtilities.dp(isLargeTextSize ? (subtitleSize + 4) : (subtitleSize + 3));
        }

        if (AndroidUtilities.getTabletOption() == 2) {
            subtitle_font_size = AndroidUtilities.dp(isLargeTextSize ? (subtitleSize + 4) : (subtitleSize + 3));
        }

        mBuilder.createStyle()
                .setDpSize(subtitle_font_size)
                .setFont("fonts/Poppins-Bold.ttf")
                .setColor(ContextCompat.getColor(mContext, (gender == 2 || gender == 4) ? R.color.into_destroy_info_gender_w : (gender == 5 || gender == 6) ? R.color.into_destroy_info_text : R.color.into_destroy_info_gender_m))
                .apply();

        mBuilder.append(name);

        mBuilder.clearStyle();

        // The two-space gap and the age come only together, so a hidden or zero age leaves just
        // the label.
        if (age != 0 && show_age != 0) {
            mBuilder.append("  ");
        }

        if (age != 0 && show_age != 0) {
            mBuilder.createStyle()
                    .setDpSize(subtitle_font_size)
                    .setFont("fonts/Poppins-Bold.ttf")
                    .setColor(ContextCompat.getColor(mContext, R.color.into_destroy_info_text))
                    .apply();

            mBuilder.append(String.valueOf(age));

            mBuilder.clearStyle();
        }

        return mBuilder.build();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder1, int position) {

        final FavoriteViewHolder holder = (FavoriteViewHolder) holder1;
        final SendObject object = (SendObject) getItem(position);

        final String name = object.getUsername();

        // Upper-cases only the first character, so "anna" becomes "Anna". This needs a non-empty
        // username, or substring throws.
        String username = name.substring(0, 1).toUpperCase() + name.substring(1);

        holder.mUsername.setText(username);

        holder.itemView.setAlpha(mHelper.isUserBlocked(object.getAccountId()) ? 0.5f : 1f);

        int size;
        String path;

        // Tablet option 0 asks for a 48x48 image with a 24 dp radius. Half of the image size makes
        // the avatar a full circle, and 60/30 and 65/32.5 follow the same rule.
        if (AndroidUtilities.getTabletOption() == 0) {
            size = AndroidUtilities.dp(24);
            path = "48_48";
        } else if (AndroidUtilities.getTabletOption() == 1) {
            size = AndroidUtilities.dp(30);
            path = "60_60";
        } else {
            size = AndroidUtilities.dp(32.5f);
            path = "65_65";
        }

        holder.mProfileImage.setRoundRadius(size);
        holder.mProfileImage.setPivotX(0);
        holder.mProfileImage.setPivotY(0);
        // The small picture is shown when the "alwaysShowNSFW" preference is 1 (its default) or
        // the picture is not flagged. Otherwise the NSFW variant is loaded instead.
        holder.mProfileImage.setImage((Prefs.getInt("alwaysShowNSFW", 1) == 1 || object.getProfilePictureIsNSFW() != 1) ? object.getProfilePictureSmall() : object.getProfilePictureNSFW(), path, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));

        final String code = object.getCountry();

        if (!TextUtils.isEmpty(code) && object.getShowCountry() == 1) {

            holder.mCountry.setCountryCode(code);
            holder.mCountry.setVisibility(View.VISIBLE);
            holder.mCountryHolder.setVisibility(View.VISIBLE);
            // A code that FlagImageView cannot map leaves no drawable, so the flag and its holder
            // are hidden again rather than showing an empty slot.
            if (holder.mCountry.getDrawable() == null) {
                holder.mCountryHolder.setVisibility(View.GONE);
                holder.mCountry.setVisibility(View.GONE);
            }
        } else {
            holder.mCountryHolder.setVisibility(View.GONE);
            holder.mCountry.setVisibility(View.GONE);
        }

        // The badge needs both verified == 1 and profile type 1.
        if (object.getVerified() == 1) {
            holder.mPaidProfile.setVisibility(object.getProfileType() == 1 ? View.VISIBLE : View.GONE);
        } else {
            holder.mPaidProfile.setVisibility(View.GONE);
        }

        int age = object.getAge();
        int show_age = object.getShowAge();
        int gender = object.getGender();

        // Gender 5 and unlisted values leave the label null.
        String user_gender = null;

        if (gender == 1) {

            user_gender = mContext.getString(R.string.into_gender_male);

        } else if (gender == 2) {

            user_gender = mContext.getString(R.string.into_gender_female);

        } else if (gender == 3) {

            user_gender = mContext.getString(R.string.into_gender_trans_male);

        } else if (gender == 4) {

            user_gender = mContext.getString(R.string.into_gender_trans_female);

        } else if (gender == 6) {

            user_gender = mContext.getString(R.string.into_gender_other);
        }


        // This block decides the final alpha and the strike line, so a blocked row ends at 0.5
        // alpha with the strike shown.
        if (mHelper.isUserBlocked(object.getAccountId())) {
            holder.mStrikeView.setVisibility(View.VISIBLE);
            holder.itemView.setAlpha(0.5f);
        } else {
            holder.mStrikeView.setVisibility(View.GONE);
            holder.itemView.setAlpha(1f);
        }

        holder.mUserInfo.setText(getSubTitle(gender, user_gender, age, show_age));

        holder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // The blocked state is checked again at click time, so an account blocked after
                // this row was bound ignores taps.
                if (mHelper.isUserBlocked(object.getAccountId())) return;

                mListener.onUserClicked(object);
            }
        });
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reads the same preference as getSubTitle, so the layout size and the subtitle font size
        // stay in step.
        boolean isLargeTextSize = Prefs.getBoolean("preferenceTextSizeLarge", false);
        return new FavoriteViewHolder(LayoutInflater.from(parent.getContext()).inflate(isLargeTextSize ? R.layout.into_view_item_favorite_large : R.layout.into_view_item_favorite, parent, false));
    }

    public void setListener(clickListener listener) {
        mListener = listener;
    }

    /**
     * Looks up the row's child views once per inflated row. Both row layouts must define every id
     * used here.
     */
    static class FavoriteViewHolder extends BaseViewHolder {

        private final BackupImageView mProfileImage;
        private final TextView mUsername;
        private final TextView mUserInfo;
        private final FlagImageView mCountry;
        private final LinearLayout mCountryHolder;
        private final ImageView mPaidProfile;
        private final View mStrikeView;

        FavoriteViewHolder(View view) {
            super(view);

            mProfileImage = (BackupImageView) view.findViewById(R.id.into_profile_image);
            mUsername = (TextView) view.findViewById(R.id.into_username);
            mUserInfo = (TextView) view.findViewById(R.id.into_user_info);
            mCountryHolder = (LinearLayout) view.findViewById(R.id.into_country_holder);
            mCountry = (FlagImageView) view.findViewById(R.id.into_country);
            mPaidProfile = (ImageView) view.findViewById(R.id.into_profile_verified);
            mStrikeView = view.findViewById(R.id.into_strike);
        }
    }

    /**
     * Callback for taps on unblocked rows, receiving the bound SendObject.
     */
    public interface clickListener {

        void onUserClicked(SendObject object);
    }
}
