package com.jalravio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.chat.components.HeaderViewHolder;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.StickyHeaderDecoration;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.preferences.Prefs;
import java.util.Set;

/**
 * Rows inflate with the parent's context, while headers inflate with mContext. The two can differ
 * if the adapter was built with a different context from the one hosting the list.
 */
public class ConversationAdapter extends BaseRecyclerAdapter implements NotificationCenter.NotificationCenterDelegate, StickyHeaderDecoration.StickyHeaderAdapter {

    private final Context mContext;
    /**
     * Holds message ids rather than message objects. A selection therefore survives the objects
     * being replaced, as long as the replacements report the same id.
     */
    private final Set batchSelected;
    private boolean mReadRecipients;

    /**
     * Built for type 11. It reads the same view ids as the tipping, roll and unlocked-media
     * recipient holders below, so those layouts must all define them.
     */
    static class RecipientViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        private final TextView mMessageText;
        private final TextView mMessageDate;
        private final FrameLayout mChatBubble;
        private final RelativeLayout mRoot;

        RecipientViewHolder(View itemView) {
            super(itemView);

            // The inflated layout must contain rel_layout_left. Otherwise findViewById returns
            // null and the next line throws.
            mRoot = itemView.findViewById(R.id.rel_layout_left);
            // The background is chosen once, when the holder is built. Recycled rows keep it after
            // the theme preference changes, so only newly created holders follow the new setting.
            // The drawable is loaded through the application instance rather than the row's own
            // context.
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));
            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder returned by onCreateViewHolder is a BaseViewHolder, so this cast holds for
        // list rows. Header and last-seen holders come from their own factory methods and never
        // reach this path. A new row type must still extend BaseViewHolder or this cast throws
        // ClassCastException.
        onBindViewHolder((BaseViewHolder) viewHolder, i);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The nested ternary picks one of four layouts. Large text picks dark_large or large, and
        // normal text picks dark or the plain header. Dark theme is the default when the
        // preference is unset; large text is not.
        return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? Prefs.getBoolean("userChatDarkTheme", true) ? R.layout.conversation_item_header_dark_large : R.layout.conversation_item_header_large : Prefs.getBoolean("userChatDarkTheme", true) ? R.layout.conversation_item_header_dark : R.layout.conversation_item_header, parent, false));
    }

    public HeaderViewHolder onCreateLastSeenViewHolder(ViewGroup parent) {
        // Uses the same four-way choice as the header. This factory is not an override, so it has
        // no effect unless something calls it directly.
        return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? Prefs.getBoolean("userChatDarkTheme", true) ? R.layout.conversation_item_last_seen_dark_large : R.layout.conversation_item_last_seen_large : Prefs.getBoolean("userChatDarkTheme", true) ? R.layout.conversation_item_last_seen_dark : R.layout.conversation_item_last_seen, parent, false));
    }

    // Picks the row layout and holder for each view type; unknown types fall back to the destroyable-timer row.
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Several view types share one layout and differ only in holder class. 2 and 29 share the
        // seen layout; 3, 10, 24 and 26 share sent tipping; 4, 5, 6 and 7 share sent dare. Editing
        // one of these layouts changes every type that uses it.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_large : R.layout.conversation_item_sent, parent, false);

            return new CurrentUserViewHolder(view);
        }

        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_seen_large : R.layout.conversation_item_seen, parent, false);

            return new CurrentUserSeenViewHolder(view);
        }

        // Uses the same layout as type 2 but a different holder class, so the two cannot be merged
        // without changing how rows bind.
        if (viewType == 29) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_seen_large : R.layout.conversation_item_seen, parent, false);

            return new CurrentUserTypingStatusViewHolder(view);
        }

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_reply_large : R.layout.conversation_item_sent_reply, parent, false);

            return new CurrentUserViewHolderReply(view);
        }

        if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_tipping_large : R.layout.conversation_item_sent_tipping, parent, false);

            return new CurrentUserTippingViewHolder(view);
        }

        if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_dare_large : R.layout.conversation_item_sent_dare, parent, false);

            return new CurrentUserDareHolder(view);
        }

        // Types 4, 5 and 6 reuse the sent dare layout that type 7 inflates.
        if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_dare_large : R.layout.conversation_item_sent_dare, parent, false);

            return new CurrentUserDiceViewHolder(view);
        }

        if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_dare_large : R.layout.conversation_item_sent_dare, parent, false);

            return new CurrentUserRoll6ViewHolder(view);
        }

        if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_dare_large : R.layout.conversation_item_sent_dare, parent, false);

            return new CurrentUserRoll100ViewHolder(view);
        }

        // The link preview layouts have no large-text variant, so the text-size preference is not
        // read here.
        if (viewType == 8) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item_sent_link_preview, parent, false);

            return new CurrentUserLinkViewHolder(view);
        }

        if (viewType == 9) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_thumbnail_large : R.layout.conversation_item_sent_thumbnail, parent, false);

            return new CurrentUserViewHolderMedia(view);
        }

        if (viewType == 10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_tipping_large : R.layout.conversation_item_sent_tipping, parent, false);

            return new CurrentUserUnlockedMediaViewHolder(view);
        }

        if (viewType == 24) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_tipping_large : R.layout.conversation_item_sent_tipping, parent, false);

            return new CurrentUserGiftViewHolder(view);
        }

        if (viewType == 26) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_tipping_large : R.layout.conversation_item_sent_tipping, parent, false);

            return new CurrentUserChatSessionViewHolder(view);
        }

        if (viewType == 11) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_large : R.layout.conversation_item_received, parent, false);

            return new RecipientViewHolder(view);
        }

        if (viewType == 12) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_reply_large : R.layout.conversation_item_received_reply, parent, false);

            return new RecipientViewHolderReply(view);
        }

        // Types 14, 21, 25 and 27 share the received tipping layout.
        if (viewType == 14) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_tipping_large : R.layout.conversation_item_received_tipping, parent, false);

            return new RecipientViewTippingHolder(view);
        }

        // Types 15 through 18 all inflate the received dare layout and differ only in holder
        // class.
        if (viewType == 18) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_dare_large : R.layout.conversation_item_received_dare, parent, false);

            return new RecipientViewDareHolder(view);
        }

        if (viewType == 15) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_dare_large : R.layout.conversation_item_received_dare, parent, false);

            return new RecipientViewDiceHolder(view);
        }

        if (viewType == 16) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_dare_large : R.layout.conversation_item_received_dare, parent, false);

            return new RecipientViewRoll6Holder(view);
        }

        if (viewType == 17) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_dare_large : R.layout.conversation_item_received_dare, parent, false);

            return new RecipientViewRoll100Holder(view);
        }

        if (viewType == 19) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item_received_link_preview, parent, false);

            return new RecipientLinkViewHolder(view);
        }

        if (viewType == 20) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_thumbnail_large : R.layout.conversation_item_received_thumbnail, parent, false);

            return new RecipientViewHolderMedia(view);
        }

        if (viewType == 21) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_tipping_large : R.layout.conversation_item_received_tipping, parent, false);

            return new RecipientViewMediaUnlockedHolder(view);
        }

        if (viewType == 25) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_tipping_large : R.layout.conversation_item_received_tipping, parent, false);

            return new RecipientViewGiftHolder(view);
        }

        if (viewType == 27) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_tipping_large : R.layout.conversation_item_received_tipping, parent, false);

            return new RecipientViewChatSessionHolder(view);
        }

        // View types with no branch above land here, for example 13, 22, 23 and 28, along with any
        // negative value.
        View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_destroyable_timer_large : R.layout.conversation_item_received_destroyable_timer, parent, false);

        return new RecipientDestroyableHolder(view);
    }

    /**
     * Replaces any earlier listener. The field is public, so it can also be assigned directly, and
     * no null check is made.
     */
    public void setListener(clickListener listener) {
        this.mListener = listener;
    }

    /**
     * Callbacks from message rows; all but onRewindBuy receive the message that was acted on.
     */
    public interface clickListener {

        void onMessageRetry(ChatMessageObject mCurrentMessage);

        void onReactionSend(ChatMessageObject mCurrentMessage);

        void onItemClick(ChatMessageObject mCurrentMessage);

        void onItemReplyClick(ChatMessageObject mCurrentMessage);

        void onLongItemClick(ChatMessageObject mCurrentMessage);

        void onMediaUploadRetry(ChatMessageObject mCurrentMessage);

        void onMediaDownloadRetry(ChatMessageObject mCurrentMessage);

        void onRewindClicked(ChatMessageObject mCurrentMessage);

        /**
         * Takes no message, unlike every other callback here.
         */
        void onRewindBuy();
    }

    public clickListener mListener;

    static class RecipientViewTippingHolder extends BaseViewHolder {

        private final TextView mMessageText;
        private final TextView mMessageDate;
        private final FrameLayout mChatBubble;
        private final RelativeLayout mRoot;

        RecipientViewTippingHolder(View itemView) {
            super(itemView);

            mRoot = itemView.findViewById(R.id.rel_layout_left);
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));
            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    static class RecipientViewRoll6Holder extends BaseViewHolder {

        private final TextView mMessageText;
        private final TextView mMessageDate;
        private final FrameLayout mChatBubble;
        private final RelativeLayout mRoot;

        RecipientViewRoll6Holder(View itemView) {
            super(itemView);

            mRoot = itemView.findViewById(R.id.rel_layout_left);
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));
            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    static class RecipientViewRoll100Holder extends BaseViewHolder {

        private final TextView mMessageText;
        private final TextView mMessageDate;
        private final FrameLayout mChatBubble;
        private final RelativeLayout mRoot;

        RecipientViewRoll100Holder(View itemView) {
            super(itemView);

            mRoot = itemView.findViewById(R.id.rel_layout_left);
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));
            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    static class RecipientViewMediaUnlockedHolder extends BaseViewHolder {

        private final TextView mMessageText;
        private final TextView mMessageDate;
        private final FrameLayout mChatBubble;
        private final RelativeLayout mRoot;

        RecipientViewMediaUnlockedHolder(View itemView) {
            super(itemView);

            mRoot = itemView.findViewById(R.id.rel_layout_left);
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.conversation_item_background_dark : R.drawable.conversation_item_background));
            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    /**
     * This only stores the flag. Nothing here notifies the list, so visible rows reflect it only
     * once they are bound again.
     */
    public void setReadRecipients(boolean value) {
        this.mReadRecipients = value;
    }

    /**
     * Flips membership for this message's id, so calling it twice restores the previous state.
     * updateSelected runs after every toggle, whichever branch was taken.
     */
    public void toggleSelection(ChatMessageObject chatMessageObject) {
        if (batchSelected.contains(chatMessageObject.getMessageId())) {
            batchSelected.remove(chatMessageObject.getMessageId());
        } else {
            batchSelected.add(chatMessageObject.getMessageId());
        }
        updateSelected();
    }

}
