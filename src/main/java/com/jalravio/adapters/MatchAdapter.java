/*
 * Lists matches, where a null item stands for a loading footer with its own view type. Each bind
 * reads the blocked and favourited state from SqlHelper and picks the avatar size and image
 * variant. Long-pressing a row reports a check-mark toggle to the listener and, 200 ms later,
 * turns on selection mode. While that mode is on, taps report toggles instead of opening the
 * match, and the mode turns off once no item is checked. The adapter itself never sets the
 * check-mark state: rows show whatever isCheckMarkSelected returns at bind time.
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

import java.util.List;

public class MatchAdapter extends BaseRecyclerAdapter {
    private final SqlHelper mHelper;
    private final Context mContext;
    private clickListener mListener;

    /**
     * Selection-mode flag. The delayed task in the long-press handler turns it on, a tap that
     * leaves no item checked turns it off, and setLongPressedIsOn can set it either way.
     */
    private boolean mLongPressedIsOn = false;

    public MatchAdapter(Context context, List items) {
        super(context, items);
        this.mContext = context;
        mHelper = SqlHelper.getInstance(context);
    }

    @Override
    public int getItemViewType(int position) {
        DiscoverObject discoverObject = (DiscoverObject) getItem(position);
        // A null item is the loading footer (type 1); every real match is type 0.
        return discoverObject == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Footer rows need no binding.
        if (getItemViewType(position) == 0) {
            ProfileHolder0 vh = (ProfileHolder0) holder;
            final DiscoverObject discoverObject = (DiscoverObject) getItem(position);

            // A blocked user's avatar is drawn at 10% opacity; the strike view further down is
            // shown for the same condition.
            boolean blockedUser = mHelper.isUserBlocked(discoverObject.getAccountId());
            vh.mProfileImage.setAlpha(blockedUser ? 0.1f : 1.0f);

            String filter;
            int roundRadius;
            String imageLink;
            // There are three size tiers: option 0 uses a 24dp radius with filter 48_48, option 1
            // uses 30dp with 60_60, and any other value uses 32.5dp with 65_65. The radius is
            // always half the filter size. In each tier the small picture is used unless
            // alwaysShowNSFW is not 1 (default 1) and the picture is flagged NSFW as 1; then the
            // NSFW variant is loaded.
            if (AndroidUtilities.getTabletOption() == 0) {
                roundRadius = AndroidUtilities.dp(24f);
                imageLink = Prefs.getInt("alwaysShowNSFW", 1) == 1 || discoverObject.getProfilePictureIsNSFW() != 1 ? discoverObject.getProfilePictureSmall() : discoverObject.getProfilePictureNSFW();
                filter = "48_48";
            } else if (AndroidUtilities.getTabletOption() == 1) {
                roundRadius = AndroidUtilities.dp(30f);
                imageLink = Prefs.getInt("alwaysShowNSFW", 1) == 1 || discoverObject.getProfilePictureIsNSFW() != 1 ? discoverObject.getProfilePictureSmall() : discoverObject.getProfilePictureNSFW();
                filter = "60_60";
            } else {
                roundRadius = AndroidUtilities.dp(32.5f);
                imageLink = Prefs.getInt("alwaysShowNSFW", 1) == 1 || discoverObject.getProfilePictureIsNSFW() != 1 ? discoverObject.getProfilePictureSmall() : discoverObject.getProfilePictureNSFW();
                filter = "65_65";
            }
            vh.mProfileImage.setRoundRadius(roundRadius);
            // Moving the pivot to the top-left corner anchors any scale or rotation of the image
            // there.
            vh.mProfileImage.setPivotX(0);
            vh.mProfileImage.setPivotY(0);
            vh.mProfileImage.setImage(imageLink, filter, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));

            String username = discoverObject.getUsername();
            // Upper-cases only the first character, so "anna" becomes "Anna". TextUtils.isEmpty
            // also catches null, so null and empty names are passed through unchanged.
            if (!TextUtils.isEmpty(username)) {
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
            }
            vh.mUsername.setText(username);

            vh.mVerified.setVisibility(discoverObject.getVerified() == 1 ? View.VISIBLE : View.GONE);
            vh.mFavChat.setVisibility(mHelper.hasBeenFavoritedByYou(discoverObject.getAccountId()) ? View.VISIBLE : View.GONE);
            vh.mStrikeView.setVisibility(mHelper.isUserBlocked(discoverObject.getAccountId()) ? View.VISIBLE : View.GONE);
            vh.mCheckMark.setVisibility(discoverObject.isCheckMarkSelected() ? View.VISIBLE : View.GONE);
            String time = AndroidUtilities.stringForMessageListDate(discoverObject.getMatchTime());
            vh.mTime.setText(time);

            vh.itemView.setOnClickListener(view -> {
                // In selection mode a tap reports the opposite of the current mark. The scan that
                // follows runs after the listener returns, so it sees any change the listener
                // made. It skips the null footer, and if no checked item remains, selection mode
                // ends.
                if (mLongPressedIsOn) {
                    mListener.onLongItemClicked(discoverObject, !discoverObject.isCheckMarkSelected());
                    boolean hasSelected = false;
                    for (int i = 0; i < getItemCount(); i++) {
                        DiscoverObject discoverObject1 = (DiscoverObject) getItem(i);
                        if (discoverObject1 != null && discoverObject1.isCheckMarkSelected()) {
                            hasSelected = true;
                        }
                    }
                    if (!hasSelected) {
                       mLongPressedIsOn = false;
                    }
                } else {
                    mListener.onItemClicked(discoverObject);
                }
            });
            // Returning true consumes the long press, so no click is delivered when the finger
            // lifts.
            vh.itemView.setOnLongClickListener(view -> {
                // A long press reports the same toggle as a selection-mode tap. Until the delayed
                // task runs, taps on rows are still delivered as ordinary item clicks.
                mListener.onLongItemClicked(discoverObject, !discoverObject.isCheckMarkSelected());

                // Selection mode is switched on shortly after the long press
                AndroidUtilities.runOnUIThread(() -> mLongPressedIsOn = true, 200);
                return true;
            });
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the match layout, in a large variant if the text-size preference is set. Any
        // other type gets the footer layout, which ignores that preference.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_match_large : R.layout.into_view_item_match, parent, false);
            return new ProfileHolder0(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_item_loading_footer, parent, false);
            return new LoadingViewHolder(v);
        }
    }

    static class ProfileHolder0 extends BaseViewHolder {
        private final BackupImageView mProfileImage;
        private final TextView mUsername;
        private final TextView mTime;
        private final ImageView mVerified;
        private final ImageView mFavChat;
        private final View mStrikeView;
        private final ImageView mCheckMark;

        ProfileHolder0(View itemView) {
            super(itemView);
            mProfileImage = (BackupImageView) itemView.findViewById(R.id.into_profile_image);
            mUsername = (TextView) itemView.findViewById(R.id.into_username);
            mVerified = (ImageView) itemView.findViewById(R.id.into_verified);
            mTime = (TextView) itemView.findViewById(R.id.into_time);
            mFavChat = (ImageView) itemView.findViewById(R.id.into_fav_chat);
            mStrikeView = itemView.findViewById(R.id.into_strike);
            mCheckMark = (ImageView) itemView.findViewById(R.id.into_check_mark);
        }
    }

    public static class LoadingViewHolder extends BaseViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setListener(clickListener listener) {
        mListener = listener;
    }

    /**
     * Sets the flag directly, without the 200 ms delay and without the check for remaining
     * selected items.
     */
    public void setLongPressedIsOn(boolean isOn) {
        this.mLongPressedIsOn = isOn;
    }

    public interface clickListener {
        void onItemClicked(DiscoverObject discoverObject);

        void onLongItemClicked(DiscoverObject discoverObject, boolean checkMarkSelected);
    }
}
