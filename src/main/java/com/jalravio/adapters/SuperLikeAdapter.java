/*
 * Supplies a row of super-like cells to a RecyclerView from a list of ChatObject entries. Position
 * 0 is always the fixed first cell, and any later null entry becomes an empty slot. Every other
 * entry becomes a liked-profile cell with avatar, like count and a loading overlay; the entry
 * flagged as the last row also gets a show-count overlay. getItemViewType drives both
 * onCreateViewHolder and onBindViewHolder, and each cell kind sends its tap to the clickListener
 * set through setListener, which must be set before any tap.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public class SuperLikeAdapter extends BaseRecyclerAdapter {

    public interface clickListener {
        void onViewAllLikedProfiles();

        void onSuperItemClicked(ChatObject object);
    }

    private clickListener mListener;
    private final Context mContext;
    private boolean mClickable = true;

    /**
     * Package-private, so only classes in this package can build the adapter.
     */
    SuperLikeAdapter(Context context, List itemList) {
        super(context, itemList);
        mContext = context;
    }

    // 0: first item, 1: liked profile, 2: empty slot (null item)
    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0 even when its entry is null, so the first cell never becomes an
        // empty slot.
        if (position == 0) {
            return 0;
        }
        final Object obj = getItem(position);
        return obj == null ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 1) {
            final SuperLikeHolder holder = (SuperLikeHolder) viewHolder;
            final ChatObject object = (ChatObject) getItem(position);

            // The avatar has a fixed 40dp radius and a top-left pivot, and the image size
            // requested is always "55_55".
            holder.mProfileImage.setRoundRadius(AndroidUtilities.dp(40));
            holder.mProfileImage.setPivotX(0.0f);
            holder.mProfileImage.setPivotY(0.0f);
            // Without an active subscription only the blurred icon is shown
            final boolean hasSubscription = Prefs.getBoolean("userSubscriptionActive", false);
            // With a subscription, the small icon is used unless the preference is not 1 and the
            // icon is flagged 1; in that case the NSFW icon is used.
            final String img_url = hasSubscription ? (Prefs.getInt("alwaysShowNSFW", 1) == 1 || object.getChatIconIsNSFW() != 1 ?
                    object.getChatIconSmall() : object.getChatIconNSFW()) : object.getChatIconBlur();
            holder.mProfileImage.setImage(img_url, "55_55",
                    ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));

            // Counts above 99 are abbreviated
            String likeTxt;
            int count = object.getSuperLikeCount();
            // Worked values: 42 shows "42", 150 shows "H+" and 1200 shows "T+"; 99 is the largest
            // count shown in full.
            if (count > 99) {
                likeTxt = (count > 999 ? "T+" : "H+");
            } else {
                likeTxt = String.valueOf(count);
            }
            holder.mLikesCount.setText(likeTxt);
            // The loading background and the progress wheel always show and hide together.
            if (object.isLoading()) {
                holder.mOverlayLoadingBg.setVisibility(View.VISIBLE);
                holder.mProgress.setVisibility(View.VISIBLE);
            } else {
                holder.mOverlayLoadingBg.setVisibility(View.GONE);
                holder.mProgress.setVisibility(View.GONE);
            }
            // Only the entry with getLastItemRow 1 gets the overlay and the formatted show count.
            // Other cells clear the text, so a reused holder does not keep an old number.
            if (object.getLastItemRow() == 1) {
                holder.mOverlay.setVisibility(View.VISIBLE);
                holder.mShowCount.setVisibility(View.VISIBLE);
                holder.mShowCount.setText(mContext.getString(R.string.into_layout_msg_new_show_count, object.getShowCount()));
            } else {
                holder.mOverlay.setVisibility(View.GONE);
                holder.mShowCount.setVisibility(View.GONE);
                holder.mShowCount.setText("");
            }

            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The last-row cell opens the full list of liked profiles instead of a single
                    // profile.
                    if (object.getLastItemRow() == 1) {
                        mListener.onViewAllLikedProfiles();
                    } else {
                        mListener.onSuperItemClicked(object);
                    }
                }
            });
        } else if (getItemViewType(position) == 0) {
            // The first cell passes its entry straight to onSuperItemClicked, and that entry is
            // not checked for null.
            final SuperLikeHolder0 holder = (SuperLikeHolder0) viewHolder;
            final ChatObject object = (ChatObject) getItem(position);
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    mListener.onSuperItemClicked(object);
                }
            });
        } else {
            final SuperLikeHolderEmpty holder = (SuperLikeHolderEmpty) viewHolder;
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Empty slots report their tap as null, so onSuperItemClicked has to accept a
                    // null ChatObject.
                    mListener.onSuperItemClicked(null);
                }
            });
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Types 0 and 1 each have a single layout; only the empty slot has a large-text variant.
        if (viewType == 0) {
            final View mView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.into_view_item_likes_0,
                            parent, false);
            viewHolder = new SuperLikeHolder0(mView);
        } else if (viewType == 1) {
            final View mView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.into_view_item_likes,
                            parent, false);
            viewHolder = new SuperLikeHolder(mView);
        } else {
            final View mView = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_likes_empty_large
                                    : R.layout.into_view_item_likes_empty,
                            parent, false);
            viewHolder = new SuperLikeHolderEmpty(mView);
        }
        return (BaseViewHolder) viewHolder;
    }

    public void setListener(clickListener mListener_) {
        mListener = mListener_;
    }

    /**
     * Holds the liked-profile cell's views, each looked up once when the layout is inflated.
     */
    static class SuperLikeHolder extends BaseViewHolder {
        private final BackupImageView mProfileImage;
        private final View mOverlay;
        private final TextView mShowCount;
        private final TextView mLikesCount;
        private final ProgressWheel mProgress;
        private final View mOverlayLoadingBg;

        SuperLikeHolder(View itemView) {
            super(itemView);
            mProfileImage = (BackupImageView) itemView.findViewById(R.id.into_profile_image);
            mOverlay = itemView.findViewById(R.id.into_overlay);
            mShowCount = (TextView) itemView.findViewById(R.id.into_show_count);
            mLikesCount = (TextView) itemView.findViewById(R.id.into_likes_count);
            mOverlayLoadingBg = itemView.findViewById(R.id.into_overlay_loading_bg);
            mProgress = itemView.findViewById(R.id.into_overlay_loading);
        }
    }

    /**
     * Empty slots bind no data; they only get a click listener on the item view.
     */
    public static class SuperLikeHolderEmpty extends BaseViewHolder {
        SuperLikeHolderEmpty(View itemView) {
            super(itemView);
        }
    }

    /**
     * The first cell binds no views of its own; only its item view gets a click listener.
     */
    static class SuperLikeHolder0 extends BaseViewHolder {
        SuperLikeHolder0(View itemView) {
            super(itemView);
        }
    }
}
