package com.jalravio.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.chat.components.HeaderViewHolder;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.StickyHeaderDecoration;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.runnables.ChatDestroyRunnable;

/**
 * Chat list adapter that also supplies sticky headers. The recipient holder classes and
 * CurrentUserViewHolderMedia pick their row background (and CurrentUserViewHolderMedia its
 * reaction icon) from the "userChatDarkTheme" preference once, at construction.
 */
public class ConversationAdapter extends BaseRecyclerAdapter implements NotificationCenter.NotificationCenterDelegate,
        StickyHeaderDecoration.StickyHeaderAdapter {

    /**
     * Read by the non-static holder classes during their construction, so it must be assigned
     * before any of those holders is created.
     */
    private final Context mContext;
    /**
     * Passed into each RecipientViewHolderMedia's ChatDestroyRunnable, so every countdown in the
     * list shares this one handler.
     */
    private final Handler mHandler;

    /**
     * Non-static because the constructor reads the adapter's mContext and mHandler; making it
     * static would cut off both.
     */
    class RecipientViewHolderMedia extends BaseViewHolder {

        private final @NonNull ConstraintLayout mRoot;
        private final @NonNull View mChatBubble;
        private final @NonNull TextView mMessage;
        private final @NonNull TextView mMessageDate;
        private final @NonNull ImageButton mMessageStatus;
        private final @NonNull TextView mRewindsSecLeft;
        private final @NonNull TextView mRewindTitle;
        private final @NonNull TextView mRewindSubTitle;
        private final @NonNull ImageView mRewindIcon;
        private final @NonNull ImageView mTimer;
        private final @NonNull BackupImageView mReaction;

        private final @NonNull ChatDestroyRunnable chatDestroyRunnable;

        RecipientViewHolderMedia(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rel_layout_right);
            // The preference defaults to true, so rows are dark unless the user has turned it off.
            // It is read only here, so a change reaches only holders created afterwards.
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));

            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageDate = itemView.findViewById(R.id.into_time);
            mMessage = itemView.findViewById(R.id.into_message);
            mMessageStatus = itemView.findViewById(R.id.into_status);
            mRewindsSecLeft = itemView.findViewById(R.id.into_count_down);
            mRewindTitle = itemView.findViewById(R.id.into_rewind_title);
            mRewindSubTitle = itemView.findViewById(R.id.into_rewind_sub_title);
            mRewindIcon = itemView.findViewById(R.id.into_rewind_icon);
            mTimer = itemView.findViewById(R.id.into_timer);
            mReaction = itemView.findViewById(R.id.into_reaction);
            mMessageStatus.setBackground(AndroidUtilities.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(48), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.gray20)));
            // Starts disabled so it takes no taps; nothing in this class enables it again.
            mMessageStatus.setEnabled(false);
            mReaction.setBackground(Theme.createSimpleSelectorCircleDrawable(mContext.getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85)));
            // One runnable per holder, bound to this holder's countdown view. When the holder is
            // recycled for another message, the runnable still writes to the same view.
            chatDestroyRunnable = new ChatDestroyRunnable(mContext, mHandler, mRewindsSecLeft);
        }


    }

    /**
     * Static because it needs nothing from the adapter: the background comes from the app
     * instance, not mContext.
     */
    static class RecipientViewHolderReply extends BaseViewHolder {
        private final @NonNull
        RelativeLayout mRoot;
        private final @NonNull
        LinearLayout mChatBubble;
        private final @NonNull
        TextView mMessage;
        private final @NonNull
        TextView mMessageDate;

        private final @NonNull
        LinearLayout mReplyLayout;
        private final @NonNull
        TextView mReplyName;
        private final @NonNull
        TextView mReplyText;

        RecipientViewHolderReply(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rel_layout_left);
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));

            mChatBubble = itemView.findViewById(R.id.into_root);
            mMessageDate = itemView.findViewById(R.id.into_time);
            mReplyLayout = itemView.findViewById(R.id.into_reply_layout);
            mReplyName = itemView.findViewById(R.id.into_reply_name);
            mReplyText = itemView.findViewById(R.id.into_reply_text);
            mMessage = itemView.findViewById(R.id.message);
        }
    }

    static class RecipientViewHolder extends BaseViewHolder {
        private final @NonNull
        RelativeLayout mRoot;
        private final @NonNull FrameLayout mChatBubble;
        private final @NonNull
        TextView mMessageText;
        private final @NonNull
        TextView mMessageDate;

        RecipientViewHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rel_layout_left);
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));

            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    static class RecipientViewGiftHolder extends BaseViewHolder {
        private final @NonNull RelativeLayout mRoot;
        private final @NonNull FrameLayout mChatBubble;
        private final @NonNull
        TextView mMessageText;
        private final @NonNull
        TextView mMessageDate;

        RecipientViewGiftHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rel_layout_left);
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));

            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    static class RecipientViewDiceHolder extends BaseViewHolder {
        private final @NonNull
        RelativeLayout mRoot;
        private final @NonNull FrameLayout mChatBubble;
        private final @NonNull
        TextView mMessageText;
        private final @NonNull
        TextView mMessageDate;

        RecipientViewDiceHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rel_layout_left);
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));

            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    static class RecipientViewDareHolder extends BaseViewHolder {
        private final @NonNull RelativeLayout mRoot;
        private final @NonNull FrameLayout mChatBubble;
        private final @NonNull
        TextView mMessageText;
        private final @NonNull
        TextView mMessageDate;

        RecipientViewDareHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rel_layout_left);
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));

            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    static class RecipientViewChatSessionHolder extends BaseViewHolder {
        private final @NonNull
        RelativeLayout mRoot;
        private final @NonNull FrameLayout mChatBubble;
        private final @NonNull
        TextView mMessageText;
        private final @NonNull
        TextView mMessageDate;

        RecipientViewChatSessionHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rel_layout_left);
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));

            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    static class RecipientLinkViewHolder extends BaseViewHolder {
        private final @NonNull
        LinearLayout mRoot;
        private final @NonNull
        LinearLayout mChatBubble;
        private final @NonNull
        TextView mMessage;
        private final @NonNull
        TextView mMessageDate;

        private final @NonNull
        LinearLayout mPreviewLayout;
        private final @NonNull
        TextView mMessageLinkUrl;
        private final @NonNull
        TextView mMessageLinkTitle;
        private final @NonNull
        TextView mMessageLinkDesc;
        private final @NonNull
        BackupImageView mMessageImage;

        RecipientLinkViewHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.into_header);
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));

            mChatBubble = itemView.findViewById(R.id.into_root);
            mMessageDate = itemView.findViewById(R.id.into_time);
            mPreviewLayout = itemView.findViewById(R.id.previewLayout);
            mMessageLinkUrl = itemView.findViewById(R.id.rich_link_url);
            mMessageLinkTitle = itemView.findViewById(R.id.rich_link_title);
            mMessageLinkDesc = itemView.findViewById(R.id.rich_link_desc);
            mMessageImage = itemView.findViewById(R.id.rich_link_image);
            mMessage = itemView.findViewById(R.id.message);
        }
    }

    static class CurrentUserViewHolderReply extends BaseViewHolder {
        private final @NonNull
        RelativeLayout mRoot;
        private final @NonNull LinearLayout mChatBubble;
        private final @NonNull
        TextView mMessage;
        private final @NonNull
        TextView mMessageDate;
        private final @NonNull
        AppCompatImageView mCheckIcon1;

        private final @NonNull
        LinearLayout mReplyLayout;
        private final @NonNull
        TextView mReplyName;
        private final @NonNull
        TextView mReplyText;

        CurrentUserViewHolderReply(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rel_layout_left);
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));

            mChatBubble = itemView.findViewById(R.id.into_root);
            mMessageDate = itemView.findViewById(R.id.into_time);
            mCheckIcon1 = itemView.findViewById(R.id.into_time_icon1);
            mReplyLayout = itemView.findViewById(R.id.into_reply_layout);
            mReplyName = itemView.findViewById(R.id.into_reply_name);
            mReplyText = itemView.findViewById(R.id.into_reply_text);
            mMessage = itemView.findViewById(R.id.message);
            // The tint is applied once here and is not reset when the row is rebound.
            mCheckIcon1.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.chat_sent_bg_status_check_mark));
        }
    }

    /**
     * Non-static for the same reason as RecipientViewHolderMedia: it reads mContext.
     */
    class CurrentUserViewHolderMedia extends BaseViewHolder {

        private final @NonNull
        ConstraintLayout mRoot;
        private final @NonNull
        View mChatBubble;
        private final @NonNull
        TextView mMessage;
        private final @NonNull
        TextView mMessageDate;
        private final @NonNull
        ImageButton mMessageStatus;
        private final @NonNull
        LinearProgressIndicator mProgressbar;

        private final @NonNull
        BackupImageView mReaction;

        CurrentUserViewHolderMedia(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rel_layout_right);
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));

            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageDate = itemView.findViewById(R.id.into_time);
            mProgressbar = itemView.findViewById(R.id.into_progressbar);
            mMessage = itemView.findViewById(R.id.into_message);
            mMessageStatus = itemView.findViewById(R.id.into_status);
            mReaction = itemView.findViewById(R.id.into_reaction);
            // The reaction icon follows the same dark-theme preference as the row background.
            mReaction.setImageDrawable(ContextCompat.getDrawable(mContext, Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.into_ic_unlimited_reactions_small_dark : R.drawable.into_ic_unlimited_reactions_small));
            mMessageStatus.setBackground(AndroidUtilities.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(48), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.gray20)));
            mMessageStatus.setEnabled(false);
        }
    }

    /**
     * Unlike the other holders, it sets no root background and ignores the theme preference.
     */
    public class RecipientDestroyableHolder extends BaseViewHolder {
        private final @NonNull FrameLayout mChatBubble;
        private final @NonNull TextView mMessageText;
        private final @NonNull TextView mMessageDate;

        RecipientDestroyableHolder(@NonNull View itemView) {
            super(itemView);
            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    /**
     * Decoration that draws a last-seen header between two rows whose received timestamps lie on
     * either side of lastSeenTimestamp. A non-positive timestamp turns it off.
     */
    public static class LastSeenHeader extends StickyHeaderDecoration {
        private final ConversationAdapter adapter;
        private final long lastSeenTimestamp;

        public LastSeenHeader(ConversationAdapter adapter, long lastSeenTimestamp) {
            super(adapter, false, false);
            this.adapter = adapter;
            this.lastSeenTimestamp = lastSeenTimestamp;
        }

        @Override
        protected HeaderViewHolder getHeader(RecyclerView parent, StickyHeaderAdapter listener, int position) {
            // A fresh holder is created and bound on every call; nothing is cached between calls.
            HeaderViewHolder holder = adapter.onCreateLastSeenViewHolder(parent);
            adapter.onBindLastSeenViewHolder(holder, position);

            // Width is exact to the parent, and height is unspecified so the header takes its own
            // content height rather than the list's.
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            // Padding is subtracted so the header fits inside the list's padded area. The layout
            // params must be non-null, or reading width here throws.
            final int childWidthSpec =
                    ViewGroup.getChildMeasureSpec(
                            widthSpec,
                            parent.getPaddingLeft() + parent.getPaddingRight(),
                            holder.itemView.getLayoutParams().width);

            final int childHeightSpec =
                    ViewGroup.getChildMeasureSpec(
                            heightSpec,
                            parent.getPaddingTop() + parent.getPaddingBottom(),
                            holder.itemView.getLayoutParams().height);

            // The header is never attached to the parent, so it has to be measured and laid out by
            // hand before it can be drawn. Origin 0,0 places it relative to its own bounds.
            holder.itemView.measure(childWidthSpec, childHeightSpec);
            holder.itemView.layout(
                    0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());

            return holder;
        }

        @Override
        protected int getHeaderTop(
                RecyclerView parent, View header, View firstView, int firstViewPos, int offset) {
            // Ignores firstView and offset, so the next header never pushes this one. The layout
            // manager must be set, or this call fails.
            return parent.getLayoutManager().getDecoratedTop(header);
        }

        // The header sits where the messages cross over the last-seen time.
        @Override
        protected boolean hasHeader(
                RecyclerView parent, StickyHeaderAdapter adapter, int position) {
            // Zero or negative means no last-seen time is known, so no position gets a header.
            if (lastSeenTimestamp <= 0) {
                return false;
            }

            long currTimestamp = this.adapter.getReceivedTimestamp(position);
            // Reads one position past the current one, including on the last row.
            long nextTimestamp = this.adapter.getReceivedTimestamp(position + 1);

            // Both comparisons are strict, so a row whose timestamp equals lastSeenTimestamp never
            // produces a header on either side of it. Example: with lastSeen 1000, position 3 at
            // 1200 and position 4 at 900 gives a header at 3, while 1200 then 1000 gives none. The
            // header can only appear where timestamps fall from one position to the next.
            return currTimestamp > lastSeenTimestamp && nextTimestamp < lastSeenTimestamp;
        }

    }
}
