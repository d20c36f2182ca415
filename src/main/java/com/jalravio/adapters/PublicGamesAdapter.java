/*
 * Fills a RecyclerView with public game listings followed by a loading footer. Items from the base
 * adapter's list are typed by whether they are null. onCreateViewHolder inflates either a game row
 * (normal or large-text layout) or the footer, and onBindViewHolder fills game rows from a
 * DiscoverObject. Bound rows combine item fields with local state: a SqlHelper favorite lookup,
 * Prefs settings for text size and NSFW images, and the tablet option. Taps go to the listener
 * given to setListener, so it must be set before rows can be tapped, or the click handler
 * dereferences null.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.typeface.SpannableBuilder;

import java.util.List;

public class PublicGamesAdapter extends BaseRecyclerAdapter {

    private final Context mContext;
    /**
     * Receives the DiscoverObject of a tapped row. It stays null until setListener is called.
     */
    private clickListener mListener;
    private final SqlHelper mHelper;
    /**
     * Read once at construction and used only for subtitle text size. onBindViewHolder calls
     * getTabletOption again on every bind instead.
     */
    private final int mTabletOption;
    /**
     * Created lazily and cleared at the start of each getSubTitle call, so one builder is reused
     * for every row's subtitle.
     */
    private SpannableBuilder builder;

    public interface clickListener {
        void onItemClicked(DiscoverObject discoverObject);
    }

    public void setListener(clickListener mListener) {
        this.mListener = mListener;
    }

    public PublicGamesAdapter(Context context, List inflaterList) {
        super(context, inflaterList);
        this.mContext = context;
        this.mHelper = SqlHelper.getInstance(mContext);
        this.mTabletOption = AndroidUtilities.getTabletOption();
    }

    /**
     * Builds a three-part subtitle: the play style, a "  -  " separator, then the content type.
     * All three use the same font and size, but each has its own color. Any code other than 1 or 2
     * falls through to the last string, so an unknown playStyle reads as combined.
     */
    private CharSequence getSubTitle(int playStyle, int content) {
        if (builder == null) {
            builder = new SpannableBuilder(mContext);
        } else {
            builder.clear();
        }
        String style;
        if (playStyle == 1) {
            style = mContext.getString(R.string.into_dare_style_personal);
        } else if (playStyle == 2)  {
            style = mContext.getString(R.string.into_dare_style_random);
        } else {
            style = mContext.getString(R.string.into_dare_style_combined);
        }

        String con;
        if (content == 1) {
            con = mContext.getString(R.string.into_dare_style_content_introduction);
        } else if (content == 2) {
            con = mContext.getString(R.string.into_dare_style_content_playing);
        } else {
            con = mContext.getString(R.string.into_dare_style_content_sexy);
        }

        // Phones use 12, or 13 with large text. Tablet options 1 and 2 both override this to 13,
        // or 14 with large text. For example, tablet option 2 with large text gives dp(14).
        int textSizeInt = 12;
        final boolean isTextSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        if (isTextSizeLarge) {
            textSizeInt = 13;
        }

        int dpSize = AndroidUtilities.dp(textSizeInt);
        if (mTabletOption == 1) {
            if (isTextSizeLarge) {
                dpSize = AndroidUtilities.dp(14);
            } else {
                dpSize = AndroidUtilities.dp(13);
            }
        } else if (mTabletOption == 2) {
            if (isTextSizeLarge) {
                dpSize = AndroidUtilities.dp(14);
            } else {
                dpSize = AndroidUtilities.dp(13);
            }
        }
        builder.createStyle()
                .setDpSize(dpSize)
                .setFont("fonts/Poppins-SemiBold.ttf")
                .setColor(ContextCompat.getColor(mContext, R.color.into_public_game_style))
                .apply();
        builder.append(style);
        // Clearing before creating the next style keeps the style's color from spanning into the
        // separator, so each segment gets its own color.
        builder.clearStyle();
        builder.createStyle()
                .setDpSize(dpSize)
                .setFont("fonts/Poppins-SemiBold.ttf")
                .setColor(ContextCompat.getColor(mContext, R.color.into_public_game_line))
                .apply();
        builder.append(" ");
        builder.append(" ");
        builder.append("-");
        builder.append(" ");
        builder.append(" ");
        builder.clearStyle();
        builder.createStyle()
                .setDpSize(dpSize)
                .setFont("fonts/Poppins-SemiBold.ttf")
                .setColor(ContextCompat.getColor(mContext, R.color.into_public_game_content))
                .apply();
        builder.append(con);
        return builder.build();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for null items and 0 otherwise. onCreateViewHolder sends every non-zero type
        // to the footer branch.
        final DiscoverObject discoverObject = (DiscoverObject) getItem(position);
        // A null item stands for the loading footer
        return discoverObject == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Footer rows carry no data, so binding skips them.
        if (getItemViewType(position) == 0) {
            PublicGameHolder mHolder = (PublicGameHolder) holder;
            DiscoverObject discoverObject = (DiscoverObject) getItem(position);

            final int verified = discoverObject.getVerified();
            if (verified == 1) {
                mHolder.mVerified.setVisibility(View.VISIBLE);
            } else {
                mHolder.mVerified.setVisibility(View.GONE);
            }

            // Runs a database lookup on every bind to decide whether the favorite icon shows.
            final boolean hasChat = mHelper.hasBeenFavoritedByYou(discoverObject.getAccountId());
            if (hasChat) {
                mHolder.mFavChat.setVisibility(View.VISIBLE);
            } else {
                mHolder.mFavChat.setVisibility(View.GONE);
            }

            int imageSize;
            String profileImage;
            String img_param;
            // Tablet option 0, 1 and any other value select avatar sizes 48, 60 and 65. The
            // matching img_param string, such as "48_48", is passed along with the image. With
            // alwaysShowNSFW at its default of 1, the small picture is always used. Otherwise, the
            // NSFW variant replaces it when the item flags its picture as NSFW.
            if (AndroidUtilities.getTabletOption() == 0) {
                imageSize = 48;
                if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                    profileImage = discoverObject.getProfilePictureSmall();
                } else {
                    if (discoverObject.getProfilePictureIsNSFW() == 1) {
                        profileImage = discoverObject.getProfilePictureNSFW();
                    } else {
                        profileImage = discoverObject.getProfilePictureSmall();
                    }
                }
                img_param = "48_48";
            } else if (AndroidUtilities.getTabletOption() == 1) {
                imageSize = 60;
                if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                    profileImage = discoverObject.getProfilePictureSmall();
                } else {
                    if (discoverObject.getProfilePictureIsNSFW() == 1) {
                        profileImage = discoverObject.getProfilePictureNSFW();
                    } else {
                        profileImage = discoverObject.getProfilePictureSmall();
                    }
                }
                img_param = "60_60";
            } else {
                imageSize = 65;
                if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                    profileImage = discoverObject.getProfilePictureSmall();
                } else {
                    if (discoverObject.getProfilePictureIsNSFW() == 1) {
                        profileImage = discoverObject.getProfilePictureNSFW();
                    } else {
                        profileImage = discoverObject.getProfilePictureSmall();
                    }
                }
                img_param = "65_65";
            }
            // A radius of half the size makes the avatar circular; for example, size 60 gives
            // dp(30). The pivot is set to the top-left corner.
            mHolder.mProfileImage.setRoundRadius(AndroidUtilities.dp(imageSize / 2f));
            mHolder.mProfileImage.setPivotX(0);
            mHolder.mProfileImage.setPivotY(0);
            mHolder.mProfileImage.setImage(profileImage, img_param, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));


            String username = discoverObject.getUsername();
            // Upper-cases only the first character. TextUtils.isEmpty guards both null and "", so
            // substring is never called on them.
            if (!TextUtils.isEmpty(username)) {
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
            }
            mHolder.mUsername.setText(username);

            mHolder.mMessage.setText(getSubTitle(discoverObject.getGamePlayStyle(), discoverObject.getGameContent()));

            // The item time is in seconds. Multiplying by 1000L forces long arithmetic, so a value
            // such as 1,700,000,000 does not overflow the int range when converted to
            // milliseconds.
            final long timeLong = discoverObject.getTime() * 1000L;
            final String timeAgo = AndroidUtilities.getTimeAgo(timeLong);
            mHolder.mTime.setText(timeAgo);

            // Reputation up to 33 is red, 34 to 66 is yellow, and above 66 is green; for example,
            // 50 is tinted yellow. A value of exactly 1 hides the icon, even though it would fall
            // in the red band.
            final int thumb = discoverObject.getTordReputation();
            if (thumb <= 33) {
                mHolder.mThumb.setColorFilter(ContextCompat.getColor(mContext, R.color.thumb_red));
            } else if (thumb <= 66) {
                mHolder.mThumb.setColorFilter(ContextCompat.getColor(mContext, R.color.thumb_yellow));
            } else {
                mHolder.mThumb.setColorFilter(ContextCompat.getColor(mContext, R.color.thumb_green));
            }
            mHolder.mThumb.setVisibility(thumb == 1 ? View.GONE : View.VISIBLE);

            // Each bind installs a fresh click handler that captures this row's item. A recycled
            // view therefore reports the item it currently shows.
            mHolder.itemView.setOnClickListener(view -> mListener.onItemClicked(discoverObject));
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View view1;
                // Uses the same preference that enlarges subtitle text. It is read only when a
                // holder is created, so views created earlier keep their layout until they are
                // recreated.
                final boolean isTextSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
                if (isTextSizeLarge) {
                    view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_view_item_tord_public_games_large, parent, false);
                } else {
                    view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_view_item_tord_public_games, parent, false);
                }
                return new PublicGameHolder(view1);
            default:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_item_loading_footer, parent, false);
                return new LoadingViewHolder(view2);
        }
    }

    /**
     * Wraps the loading footer view. It has no fields, because onBindViewHolder never fills it.
     */
    public static class LoadingViewHolder extends BaseViewHolder {
        LoadingViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up each child view once when the holder is created, so binds reuse these references
     * instead of searching the view tree.
     */
    static class PublicGameHolder extends BaseViewHolder {
        private final BackupImageView mProfileImage;
        private final TextView mUsername;
        private final ImageView mVerified;
        private final ImageView mThumb;
        private final TextView mMessage;
        private final TextView mTime;
        private final ImageView mFavChat;

        PublicGameHolder(View itemView) {
            super(itemView);
            mProfileImage = itemView.findViewById(R.id.into_profile_image);
            mUsername = itemView.findViewById(R.id.into_username);
            mVerified = itemView.findViewById(R.id.into_verified);
            mThumb = itemView.findViewById(R.id.into_thumb);
            mMessage = itemView.findViewById(R.id.into_message);
            mTime = itemView.findViewById(R.id.into_time);
            mFavChat = itemView.findViewById(R.id.into_fav_chat);
        }
    }

}
