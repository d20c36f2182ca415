package com.jalravio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.Emoji;
import com.jalravio.media.camera.components.StickyHeaderDecoration;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import java.util.Set;

/**
 * Binds the chat rows of one conversation. Each view type has its own branch in onBindViewHolder.
 * Every themed color, margin, padding and listener is set on each bind, because RecyclerView hands
 * back holders that still carry an earlier message's state.
 */
public class ConversationAdapter extends BaseRecyclerAdapter implements
        NotificationCenter.NotificationCenterDelegate,
        StickyHeaderDecoration.StickyHeaderAdapter {

    public static final String TAG;

    private final Context mContext;

    /**
     * Receives row taps, long taps, retries, reactions and rewind requests. The binds call it
     * without a null check, so it must be set before the first interaction.
     */
    public ConversationAdapter.clickListener mListener;
    private String mRecipientName;
    /**
     * When true, sent messages with status 2 show two checks even without the subscription
     * preference. The seen row (view type 2) then uses the activated text instead of the
     * recipient's name.
     */
    private boolean mReadRecipients;
    /**
     * Used only to write the download and thumbnail status resets, keyed by the message status id,
     * so the stored state matches the in-memory reset.
     */
    private final SqlHelper mHelper;
    /**
     * Runs the destroy countdown runnables of view type 20; each holder's pending runnable is
     * removed before it is posted again.
     */
    private final Handler mHandler;
    /**
     * Message ids of rows picked in batch selection, compared with getMessageId() on every bind.
     */
    private final Set batchSelected;

    /**
     * The constructor reads "userChatDarkTheme" (default true) once. The root background therefore
     * follows the theme in force when the holder was created; later changes reach only newly
     * created holders.
     */
    static class RecipientViewTippingHolder extends BaseViewHolder {
        private final RelativeLayout mRoot;
        private final FrameLayout mChatBubble;
        private final TextView mMessageText;
        private final TextView mMessageDate;
        RecipientViewTippingHolder(View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rel_layout_left);

            int backgroundId;
            // Note the negation: a missing preference counts as dark, so the light drawable is
            // used only when the stored value is false.
            if(!Prefs.getBoolean("userChatDarkTheme", true)) {
                backgroundId = R.drawable.conversation_item_background;
            } else {
                backgroundId = R.drawable.conversation_item_background_dark;
            }
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), backgroundId));
            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    /**
     * Built like RecipientViewTippingHolder: the root background is chosen once from the theme
     * preference at creation.
     */
    static class RecipientViewRoll6Holder extends BaseViewHolder {
        private final RelativeLayout mRoot;
        private final FrameLayout mChatBubble;
        private final TextView mMessageText;
        private final TextView mMessageDate;
        RecipientViewRoll6Holder(View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rel_layout_left);

            int backgroundId;
            if(!Prefs.getBoolean("userChatDarkTheme", true)) {
                backgroundId = R.drawable.conversation_item_background;
            } else {
                backgroundId = R.drawable.conversation_item_background_dark;
            }
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), backgroundId));
            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    /**
     * Built like RecipientViewTippingHolder: the root background is chosen once from the theme
     * preference at creation.
     */
    static class RecipientViewRoll100Holder extends BaseViewHolder {
        private final RelativeLayout mRoot;
        private final FrameLayout mChatBubble;
        private final TextView mMessageText;
        private final TextView mMessageDate;
        RecipientViewRoll100Holder(View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rel_layout_left);

            int backgroundId;
            if(!Prefs.getBoolean("userChatDarkTheme", true)) {
                backgroundId = R.drawable.conversation_item_background;
            } else {
                backgroundId = R.drawable.conversation_item_background_dark;
            }
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), backgroundId));
            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    /**
     * Built like RecipientViewTippingHolder: the root background is chosen once from the theme
     * preference at creation.
     */
    static class RecipientViewMediaUnlockedHolder extends BaseViewHolder {
        private final RelativeLayout mRoot;
        private final FrameLayout mChatBubble;
        private final TextView mMessageText;
        private final TextView mMessageDate;
        RecipientViewMediaUnlockedHolder(View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rel_layout_left);

            int backgroundId;
            if(!Prefs.getBoolean("userChatDarkTheme", true)) {
                backgroundId = R.drawable.conversation_item_background;
            } else {
                backgroundId = R.drawable.conversation_item_background_dark;
            }
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), backgroundId));
            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    /**
     * Built like RecipientViewTippingHolder: the root background is chosen once from the theme
     * preference at creation.
     */
    static class RecipientViewHolder extends BaseViewHolder {
        private final RelativeLayout mRoot;
        private final FrameLayout mChatBubble;
        private final TextView mMessageText;
        private final TextView mMessageDate;
        RecipientViewHolder(View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.rel_layout_left);

            int backgroundId;
            if(!Prefs.getBoolean("userChatDarkTheme", true)) {
                backgroundId = R.drawable.conversation_item_background;
            } else {
                backgroundId = R.drawable.conversation_item_background_dark;
            }
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), backgroundId));
            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    /**
     * Dispatches on getItemViewType(position); a type with no branch binds nothing. The theme and
     * read-receipt flags are read from preferences on every bind, so a change shows on the next
     * rebind without a new adapter.
     */
    @Override
    public void onBindViewHolder(final BaseViewHolder baseHolder, int position) {
        // DARK THEME CHECK BEGIN
        boolean darkTheme;
        // Defaults to true: with no stored value, rows are bound with the dark resources.
        darkTheme = Prefs.getBoolean("userChatDarkTheme", true);
        // DARK THEME CHECK END

        // READ RECEIPT CHECK BEGIN
        boolean readReceiptsActive;
        readReceiptsActive = Prefs.getBoolean("userSubscriptionActive", false);
        // readReceiptsActive is true when either the "userSubscriptionActive" preference or
        // mReadRecipients is true. For example, subscription false with mReadRecipients true still
        // gives true.
        if(!readReceiptsActive && !mReadRecipients) {
            readReceiptsActive = false;
        } else {
            readReceiptsActive = true;
        }
        // READ RECEIPT CHECK END

        if (getItemViewType(position) == 0) {
            final CurrentUserViewHolder holder = (CurrentUserViewHolder) baseHolder;
            final ChatMessageObject message = (ChatMessageObject) getItem(position);
            // The selected state is set both ways on every bind. A recycled view would otherwise
            // keep the highlight of the message it showed before.
            holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

            // SET MARGIN UP BEGIN
            float topMargin;
            // Only layout type 2 gets the 6dp gap above; every other layout resets it to 0, so a
            // reused view does not keep an old gap.
            if (message.getMessageLayoutType() == 2) {
                topMargin = 6.0f;
            } else
                topMargin = 0.0f;
            setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
            // SET MARGIN UP END

            // BUBBLE BACKGROUND BEGIN
            if (message.getMessageLayoutType() == 1) {
                // Layout type 1 uses the photo bubble shape; every other layout, including 2, uses
                // the plain sender shape.
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_photo_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_photo;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            } else {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            }
            // BUBBLE BACKGROUND END

            // SET MARGIN RIGHT BEGIN
            setMarginRight(holder.mChatBubble, AndroidUtilities.dp(6.0f));
            // SET MARGIN RIGHT END

            // SET TEXT MARGIN RIGHT BEGIN
            setMarginRight(holder.mMessageText, AndroidUtilities.dp(8.0f));
            // SET TEXT MARGIN RIGHT END

            // SET CHECKMARK BEGIN
            holder.mCheckIcon1.setPadding(0, 0, AndroidUtilities.dp(4.0f), 0);
            // Status 0 and 3 both show the clock and status 1 shows one check. Status 2 shows two
            // checks only when readReceiptsActive; otherwise it shows one.
            if (message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_send_time_text_color;
                } else {
                    statusColor = R.color.chat_sent_bg_status_check_mark;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                int iconId = R.drawable.msg_clock;
                holder.mCheckIcon1.setImageResource(iconId);
            } else if (message.getMessageStatus() == 1) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_send_status_text_color;
                } else {
                    statusColor = R.color.chat_sent_bg_status_check_mark;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                int iconId = R.drawable.msg_check_one;
                holder.mCheckIcon1.setImageResource(iconId);
            } else if (message.getMessageStatus() == 2) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_send_status_text_color;
                } else {
                    statusColor = R.color.chat_sent_bg_status_check_mark;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (readReceiptsActive) {
                    int iconId = R.drawable.msg_check_two;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            }
            // SET CHECKMARK END

            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 BEGIN
            if (message.getMessageStatus() == 3 && message.getMessageType() != 1) {
                // The warning shows only for status 3 on messages whose type is not 1. While it
                // shows, the bubble's right margin grows from 6dp to 36dp. This call must come
                // after the 6dp call above, which it overrides.
                holder.mWarning.setVisibility(View.VISIBLE);
                setMarginRight(holder.mChatBubble, AndroidUtilities.dp(36.0f));
            } else {
                holder.mWarning.setVisibility(View.GONE);
            }
            // The tint and retry listener are applied even while the icon is hidden, so they are
            // already right if a later bind shows it.
            int warningColor;
            if (darkTheme) {
                warningColor = R.color.chatSession3;
            } else {
                warningColor = R.color.into_chat_warning_light;
            }
            holder.mWarning.setColorFilter(ContextCompat.getColor(mContext, warningColor));
            holder.mWarning.setOnClickListener(view -> mListener.onMessageRetry(message));
            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 END

            // SET MESSAGE CONTENT BEGIN
            String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
            // The "<3" swap must run before escapeHtml. After escaping, "<" becomes "&lt;" and the
            // replace would no longer match. getMessage() must not be null here. The time above is
            // in seconds and is cast to long before multiplying by 1000; in int arithmetic, any
            // value above 2,147,483 would overflow.
            String newMessage = message.getMessage().replace("<3", "\u2764");
            // Counts as a lone emoji only when Emoji.getEmojiCount finds exactly one; zero, or two
            // or more, use normal size.
            boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
            boolean emojiWithText = false;
            if (isEmojiMessage) {
                // Removes every character outside the letter, mark, digit, punctuation, separator,
                // format and surrogate classes. If anything is left, the single emoji sits among
                // text and is drawn at normal size.
                emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
            }
            // User text is HTML-escaped so tags in it show literally. The 16 "&#160;" entities
            // append non-breaking spaces, which Html.fromHtml keeps while it collapses plain
            // trailing spaces, so the last line is widened.
            Spanned content = Html.fromHtml(escapeHtml(newMessage) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
            // A lone emoji gets 32dp top padding and 42dp glyphs; everything else gets 9dp and
            // 20dp. The padding and the emoji size below must test the same condition.
            if(!emojiWithText && isEmojiMessage) {
                holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
            } else {
                holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
            }
            CharSequence smileContent = Emoji.replaceEmoji(content, holder.mMessageText.getPaint().getFontMetricsInt(), AndroidUtilities.dp((!emojiWithText && isEmojiMessage) ? 42 : 20), false);
            smileContent = addLinks(smileContent);

            int messageColor;
            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_send_text_color;
            } else {
                messageColor = R.color.chat_sent_bg_msg_text;
            }
            holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_send_time_text_color;
            } else {
                messageColor = R.color.chat_sent_bg_time_text;
            }
            holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));
            holder.mMessageText.setText(smileContent);
            holder.mMessageDate.setText(messageTime);
            // SET MESSAGE CONTENT END


            // SET ON LONG CLICK BEGIN
            holder.itemView.setOnLongClickListener(view -> {
                // An IndexOutOfBoundsException from the listener is reported to Crashlytics
                // instead of propagating. The long tap is consumed either way by returning true.
                try {
                    mListener.onLongItemClick(message);
                } catch (IndexOutOfBoundsException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return true;
            });
            // SET ON LONG CLICK END

            // SET ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        } else if (getItemViewType(position) == 2) {
            // The seen row under sent messages sets no bubble background and no status icon, only
            // margin, color, padding and text.
            final CurrentUserSeenViewHolder holder = (CurrentUserSeenViewHolder) baseHolder;
            final ChatMessageObject message = (ChatMessageObject) getItem(position);
            holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

            // SET MARGIN UP BEGIN
            float topMargin;
            if (message.getMessageLayoutType() == 2) {
                topMargin = 6.0f;
            } else
                topMargin = 0.0f;
            setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
            // SET MARGIN UP END

            // SET TEXT MARGIN RIGHT BEGIN
            setMarginRight(holder.mMessageText, AndroidUtilities.dp(8.0f));
            // SET TEXT MARGIN RIGHT END

            // SET SEEN STATUS BEGIN
            String newString;
            // With mReadRecipients, the fixed activated string is shown; otherwise the string is
            // formatted with mRecipientName.
            if (mReadRecipients) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_selected_text;
                } else {
                    statusColor = R.color.chat_toolbar;
                }
                holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, statusColor));
                newString = mContext.getString(R.string.into_conversation_message_seen_activated2);
            } else {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_seen_text;
                } else {
                    statusColor = R.color.chat_sent_bg_msg_seen;
                }
                holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, statusColor));
                newString = mContext.getString(R.string.into_conversation_message_seen, mRecipientName);
            }


            // Skipped when mRecipientName is null or empty, where substring(0, 1) would throw. The
            // capitalized name is written back to the field, so strings built on later binds use
            // it.
            if (!TextUtils.isEmpty(mRecipientName)) {
                mRecipientName = mRecipientName.substring(0, 1).toUpperCase() + mRecipientName.substring(1);
            }
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
            holder.mMessageText.setText(newString);
            // SET SEEN STATUS END

            // SET ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        } else if (getItemViewType(position) == 29) {
            // The typing row always shows the same string in the highlight color; the message's
            // own text is not displayed.
            final CurrentUserTypingStatusViewHolder holder = (CurrentUserTypingStatusViewHolder) baseHolder;
            final ChatMessageObject message = (ChatMessageObject) getItem(position);
            holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

            // SET MARGIN UP BEGIN
            float topMargin;
            if (message.getMessageLayoutType() == 2) {
                topMargin = 6.0f;
            } else
                topMargin = 0.0f;
            setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
            // SET MARGIN UP END

            // SET TEXT MARGIN RIGHT BEGIN
            setMarginRight(holder.mMessageText, AndroidUtilities.dp(8.0f));
            // SET TEXT MARGIN RIGHT END

            // SET TYPING STATUS BEGIN
            int statusColor;
            if (darkTheme) {
                statusColor = R.color.into_chat_theme_night_selected_text;
            } else {
                statusColor = R.color.chat_toolbar;
            }
            holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, statusColor));
            String newString = mContext.getString(R.string.into_conversation_message_typing_status2);
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
            holder.mMessageText.setText(newString);
            // SET TYPING STATUS END

            // ADD ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        }    else if (getItemViewType(position) == 1) {
            // Reply variant of a sent text row. The margin, bubble and checkmark rules are the
            // same as for view type 0, plus a quoted block that taps through to onItemReplyClick.
            final CurrentUserViewHolderReply holder = (CurrentUserViewHolderReply) baseHolder;
            final ChatMessageObject message = (ChatMessageObject) getItem(position);
            holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

            // SET MARGIN UP BEGIN
            float topMargin;
            if (message.getMessageLayoutType() == 2) {
                topMargin = 6.0f;
            } else
                topMargin = 0.0f;
            setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
            // SET MARGIN UP END

            // BUBBLE BACKGROUND BEGIN
            if (message.getMessageLayoutType() == 1) {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_photo_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_photo;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            } else {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            }
            // BUBBLE BACKGROUND END

            // SET MARGIN RIGHT BEGIN
            setMarginRight(holder.mChatBubble, AndroidUtilities.dp(6.0f));
            // SET MARGIN RIGHT END

            // SET TEXT MARGIN RIGHT BEGIN
            setMarginRight(holder.mMessage, AndroidUtilities.dp(8.0f));
            // SET TEXT MARGIN RIGHT END

            // SET CHECKMARK BEGIN
            holder.mCheckIcon1.setPadding(0, 0, AndroidUtilities.dp(4.0f), 0);
            if (message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_send_time_text_color;
                } else {
                    statusColor = R.color.chat_sent_bg_status_check_mark;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                int iconId = R.drawable.msg_clock;
                holder.mCheckIcon1.setImageResource(iconId);
            } else if (message.getMessageStatus() == 1) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_send_status_text_color;
                } else {
                    statusColor = R.color.chat_sent_bg_status_check_mark;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                int iconId = R.drawable.msg_check_one;
                holder.mCheckIcon1.setImageResource(iconId);
            } else if (message.getMessageStatus() == 2) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_send_status_text_color;
                } else {
                    statusColor = R.color.chat_sent_bg_status_check_mark;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (readReceiptsActive) {
                    int iconId = R.drawable.msg_check_two;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            }
            // SET CHECKMARK END

            // SET MESSAGE CONTENT BEGIN
            String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
            String messageText = message.getMessage().replace("<3", "\u2764");
            // getMessageReplyText() must not be null either. The quoted text gets the same heart
            // swap and escaping, but always uses 20dp emoji measured with mReplyName's font
            // metrics.
            String messageReply = message.getMessageReplyText().replace("<3", "\u2764");
            boolean isEmojiMessage = Emoji.getEmojiCount(messageText) == 1;
            boolean emojiWithText = false;
            if (isEmojiMessage) {
                emojiWithText = !TextUtils.isEmpty(messageText.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
            }

            int messageColor;
            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_send_time_text_color;
            } else {
                messageColor = R.color.chat_sent_bg_time_text;
            }
            holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_send_text_color;
            } else {
                messageColor = R.color.chat_sent_bg_msg_text;
            }
            holder.mMessage.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_emoji_active;
            } else {
                messageColor = R.color.chat_sent_bg_msg_text;
            }
            holder.mReplyName.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_send_text_color;
            } else {
                messageColor = R.color.chat_sent_bg_msg_text;
            }
            holder.mReplyText.setTextColor(ContextCompat.getColor(mContext, messageColor));
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_masked_dark;
            } else {
                shapeId = R.drawable.bg_masked;
            }
            holder.mReplyLayout.setBackground(ContextCompat.getDrawable(mContext, shapeId));

            Spanned content = Html.fromHtml(escapeHtml(messageText) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
            Spanned contentReply = Html.fromHtml(escapeHtml(messageReply) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");

            holder.mReplyName.setText(message.getMessageReplyName());

            CharSequence smileReply = Emoji.replaceEmoji(contentReply, holder.mReplyName.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
            smileReply = addLinks(smileReply);
            holder.mReplyText.setText(smileReply);

            if(!emojiWithText && isEmojiMessage) {
                holder.mMessage.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
            } else {
                holder.mMessage.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
            }
            CharSequence smileContent = Emoji.replaceEmoji(content, holder.mMessage.getPaint().getFontMetricsInt(), AndroidUtilities.dp((!emojiWithText && isEmojiMessage) ? 42 : 20), false);
            smileContent = addLinks(smileContent);
            holder.mMessage.setText(smileContent);
            holder.mMessageDate.setText(messageTime);
            // SET MESSAGE CONTENT END

            // SET ON LONG CLICK BEGIN
            holder.itemView.setOnLongClickListener(view -> {
                mListener.onLongItemClick(message);
                return true;
            });
            // SET ON LONG CLICK END

            holder.mReplyLayout.setOnClickListener(view -> mListener.onItemReplyClick(message));

            // ADD ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        } else if (getItemViewType(position) == 3) {
            final CurrentUserTippingViewHolder holder = (CurrentUserTippingViewHolder) baseHolder;
            final ChatMessageObject message = (ChatMessageObject) getItem(position);
            holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

            // SET MARGIN UP BEGIN
            float topMargin;
            if (message.getMessageLayoutType() == 2) {
                topMargin = 6.0f;
            } else
                topMargin = 0.0f;
            setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
            // SET MARGIN UP END

            // BUBBLE BACKGROUND BEGIN
            if (message.getMessageLayoutType() == 1) {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_photo_tipping_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_photo_tipping;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            } else {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_tipping_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_tipping;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            }
            // BUBBLE BACKGROUND END

            // SET MARGIN RIGHT BEGIN
            setMarginRight(holder.mChatBubble, AndroidUtilities.dp(6.0f));
            // SET MARGIN RIGHT END

            // SET TEXT MARGIN RIGHT BEGIN
            setMarginRight(holder.mMessageText, AndroidUtilities.dp(8.0f));
            // SET TEXT MARGIN RIGHT END

            // SET CHECKMARK BEGIN
            holder.mCheckIcon1.setPadding(0, 0, AndroidUtilities.dp(4.0f), 0);
            // Status 1 joins 0 and 3 here only to share the tint. The icon still differs: the
            // clock for 0 and 3, one check for 1.
            if (message.getMessageStatus() == 1 || message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_tipping_time_text;
                } else {
                    statusColor = R.color.into_chat_theme_light_tipping_time_color;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                    int iconId = R.drawable.msg_clock;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            } else if (message.getMessageStatus() == 2) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_tipping_time_text;
                } else {
                    statusColor = R.color.into_chat_theme_light_tipping_time_color;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (readReceiptsActive) {
                    int iconId = R.drawable.msg_check_two;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            }
            // SET CHECKMARK END

            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 BEGIN
            if (message.getMessageStatus() == 3 && message.getMessageType() != 1) {
                holder.mWarning.setVisibility(View.VISIBLE);
                setMarginRight(holder.mChatBubble, AndroidUtilities.dp(36.0f));
            } else {
                holder.mWarning.setVisibility(View.GONE);
            }
            int warningColor;
            if (darkTheme) {
                warningColor = R.color.chatSession3;
            } else {
                warningColor = R.color.into_chat_warning_light;
            }
            holder.mWarning.setColorFilter(ContextCompat.getColor(mContext, warningColor));
            holder.mWarning.setOnClickListener(view -> mListener.onMessageRetry(message));
            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 END

            // SET MESSAGE CONTENT BEGIN
            String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
            // The message is escaped and passed as the format argument. The resource string itself
            // goes unescaped into Html.fromHtml, so markup in the resource renders while user text
            // stays literal. The annotation only silences the lint check on format arguments.
            @SuppressLint("StringFormatInvalid") Spanned content = Html.fromHtml(mContext.getString(R.string.into_layout_msg_tip_sent, escapeHtml(message.getMessage())) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));

            int messageColor;
            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_tipping_text;
            } else {
                messageColor = R.color.chat_sent_tipping_bg_msg_text;
            }
            holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_tipping_time_text;
            } else {
                messageColor = R.color.into_chat_theme_light_tipping_time_color;
            }
            holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));
            holder.mMessageText.setText(content);
            holder.mMessageDate.setText(messageTime);
            // SET MESSAGE CONTENT END

            // SET ON LONG CLICK BEGIN
            holder.itemView.setOnLongClickListener(view -> {
                try {
                    mListener.onLongItemClick(message);
                } catch (IndexOutOfBoundsException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return true;
            });
            // SET ON LONG CLICK END

            // ADD ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        } else if (getItemViewType(position) == 24) {
            // Binds like view type 3, using the gift string.
            final CurrentUserGiftViewHolder holder = (CurrentUserGiftViewHolder) baseHolder;
            final ChatMessageObject message = (ChatMessageObject) getItem(position);
            holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

            // SET MARGIN UP BEGIN
            float topMargin;
            if (message.getMessageLayoutType() == 2) {
                topMargin = 6.0f;
            } else
                topMargin = 0.0f;
            setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
            // SET MARGIN UP END

            // BUBBLE BACKGROUND BEGIN
            if (message.getMessageLayoutType() == 1) {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_photo_tipping_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_photo_tipping;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            } else {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_tipping_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_tipping;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            }
            // BUBBLE BACKGROUND END

            // SET MARGIN RIGHT BEGIN
            setMarginRight(holder.mChatBubble, AndroidUtilities.dp(6.0f));
            // SET MARGIN RIGHT END

            // SET TEXT MARGIN RIGHT BEGIN
            setMarginRight(holder.mMessageText, AndroidUtilities.dp(8.0f));
            // SET TEXT MARGIN RIGHT END

            // SET CHECKMARK BEGIN
            holder.mCheckIcon1.setPadding(0, 0, AndroidUtilities.dp(4.0f), 0);
            if (message.getMessageStatus() == 1 || message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_tipping_time_text;
                } else {
                    statusColor = R.color.into_chat_theme_light_tipping_time_color;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                    int iconId = R.drawable.msg_clock;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            } else if (message.getMessageStatus() == 2) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_tipping_time_text;
                } else {
                    statusColor = R.color.into_chat_theme_light_tipping_time_color;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (readReceiptsActive) {
                    int iconId = R.drawable.msg_check_two;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            }
            // SET CHECKMARK END

            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 BEGIN
            if (message.getMessageStatus() == 3 && message.getMessageType() != 1) {
                holder.mWarning.setVisibility(View.VISIBLE);
                setMarginRight(holder.mChatBubble, AndroidUtilities.dp(36.0f));
            } else {
                holder.mWarning.setVisibility(View.GONE);
            }
            int warningColor;
            if (darkTheme) {
                warningColor = R.color.chatSession3;
            } else {
                warningColor = R.color.into_chat_warning_light;
            }
            holder.mWarning.setColorFilter(ContextCompat.getColor(mContext, warningColor));
            holder.mWarning.setOnClickListener(view -> mListener.onMessageRetry(message));
            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 END

            // SET MESSAGE CONTENT BEGIN
            String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
            // As with tips, only the message argument is escaped before Html.fromHtml.
            @SuppressLint("StringFormatInvalid") Spanned content = Html.fromHtml(mContext.getString(R.string.into_layout_msg_gift_sent, escapeHtml(message.getMessage())) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));

            int messageColor;
            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_tipping_text;
            } else {
                messageColor = R.color.chat_sent_tipping_bg_msg_text;
            }
            holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_tipping_time_text;
            } else {
                messageColor = R.color.into_chat_theme_light_tipping_time_color;
            }
            holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));
            holder.mMessageText.setText(content);
            holder.mMessageDate.setText(messageTime);
            // SET MESSAGE CONTENT END

            // SET ON LONG CLICK BEGIN
            holder.itemView.setOnLongClickListener(view -> {
                try {
                    mListener.onLongItemClick(message);
                } catch (IndexOutOfBoundsException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return true;
            });
            // SET ON LONG CLICK END

            // ADD ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        } else if (getItemViewType(position) == 26) {
            // Binds like view type 3, using the session string.
            final CurrentUserChatSessionViewHolder holder = (CurrentUserChatSessionViewHolder) baseHolder;
            final ChatMessageObject message = (ChatMessageObject) getItem(position);
            holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

            // SET MARGIN UP BEGIN
            float topMargin;
            if (message.getMessageLayoutType() == 2) {
                topMargin = 6.0f;
            } else
                topMargin = 0.0f;
            setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
            // SET MARGIN UP END

            // BUBBLE BACKGROUND BEGIN
            if (message.getMessageLayoutType() == 1) {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_photo_tipping_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_photo_tipping;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            } else {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_tipping_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_tipping;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            }
            // BUBBLE BACKGROUND END

            // SET MARGIN RIGHT BEGIN
            setMarginRight(holder.mChatBubble, AndroidUtilities.dp(6.0f));
            // SET MARGIN RIGHT END

            // SET TEXT MARGIN RIGHT BEGIN
            setMarginRight(holder.mMessageText, AndroidUtilities.dp(8.0f));
            // SET TEXT MARGIN RIGHT END

            // SET CHECKMARK BEGIN
            holder.mCheckIcon1.setPadding(0, 0, AndroidUtilities.dp(4.0f), 0);
            if (message.getMessageStatus() == 1 || message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_tipping_time_text;
                } else {
                    statusColor = R.color.into_chat_theme_light_tipping_time_color;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                    int iconId = R.drawable.msg_clock;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            } else if (message.getMessageStatus() == 2) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_tipping_time_text;
                } else {
                    statusColor = R.color.into_chat_theme_light_tipping_time_color;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (readReceiptsActive) {
                    int iconId = R.drawable.msg_check_two;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            }
            // SET CHECKMARK END

            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 BEGIN
            if (message.getMessageStatus() == 3 && message.getMessageType() != 1) {
                holder.mWarning.setVisibility(View.VISIBLE);
                setMarginRight(holder.mChatBubble, AndroidUtilities.dp(36.0f));
            } else {
                holder.mWarning.setVisibility(View.GONE);
            }
            int warningColor;
            if (darkTheme) {
                warningColor = R.color.chatSession3;
            } else {
                warningColor = R.color.into_chat_warning_light;
            }
            holder.mWarning.setColorFilter(ContextCompat.getColor(mContext, warningColor));
            holder.mWarning.setOnClickListener(view -> mListener.onMessageRetry(message));
            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 END

            // SET MESSAGE CONTENT BEGIN
            String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
            // As with tips, only the message argument is escaped before Html.fromHtml.
            @SuppressLint("StringFormatInvalid") Spanned content = Html.fromHtml(mContext.getString(R.string.into_layout_msg_session_sent, escapeHtml(message.getMessage())) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));

            int messageColor;
            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_tipping_text;
            } else {
                messageColor = R.color.chat_sent_tipping_bg_msg_text;
            }
            holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_tipping_time_text;
            } else {
                messageColor = R.color.into_chat_theme_light_tipping_time_color;
            }
            holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));
            holder.mMessageText.setText(content);
            holder.mMessageDate.setText(messageTime);
            // SET MESSAGE CONTENT END

            // SET ON LONG CLICK BEGIN
            holder.itemView.setOnLongClickListener(view -> {
                try {
                    mListener.onLongItemClick(message);
                } catch (IndexOutOfBoundsException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return true;
            });
            // SET ON LONG CLICK END

            // ADD ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        } else if (getItemViewType(position) == 7) {
            // Same margin, checkmark and warning rules as view type 3, with the dare shapes and
            // colors; the text goes through the same emoji sizing as view type 0.
            final CurrentUserDareHolder holder = (CurrentUserDareHolder) baseHolder;
            final ChatMessageObject message = (ChatMessageObject) getItem(position);
            holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

            // SET MARGIN UP BEGIN
            float topMargin;
            if (message.getMessageLayoutType() == 2) {
                topMargin = 6.0f;
            } else
                topMargin = 0.0f;
            setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
            // SET MARGIN UP END

            // BUBBLE BACKGROUND BEGIN
            if (message.getMessageLayoutType() == 1) {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_photo_dare_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_photo_dare;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            } else {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_dare_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_dare;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            }
            // BUBBLE BACKGROUND END

            // SET MARGIN RIGHT BEGIN
            setMarginRight(holder.mChatBubble, AndroidUtilities.dp(6.0f));
            // SET MARGIN RIGHT END

            // SET TEXT MARGIN RIGHT BEGIN
            setMarginRight(holder.mMessageText, AndroidUtilities.dp(8.0f));
            // SET TEXT MARGIN RIGHT END

            // SET CHECKMARK BEGIN
            holder.mCheckIcon1.setPadding(0, 0, AndroidUtilities.dp(4.0f), 0);
            if (message.getMessageStatus() == 1 || message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_dare_time_text_color;
                } else {
                    statusColor = R.color.chat_sent_dare_icon;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                    int iconId = R.drawable.msg_clock;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            } else if (message.getMessageStatus() == 2) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_dare_time_text_color;
                } else {
                    statusColor = R.color.chat_sent_dare_icon;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));

                if (readReceiptsActive) {
                    int iconId = R.drawable.msg_check_two;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            }
            // SET CHECKMARK END

            int warningColor;
            if (darkTheme) {
                warningColor = R.color.chatSession3;
            } else {
                warningColor = R.color.into_chat_warning_light;
            }
            holder.mWarning.setColorFilter(ContextCompat.getColor(mContext, warningColor));

            int messageColor;
            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_dare_time_text_color;
            } else {
                messageColor = R.color.chat_sent_dare_icon;
            }
            holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_dare_text_color;
            } else {
                messageColor = R.color.chat_sent_dice_bg_msg_text;
            }
            holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 BEGIN
            if (message.getMessageStatus() == 3 && message.getMessageType() != 1) {
                holder.mWarning.setVisibility(View.VISIBLE);
                setMarginRight(holder.mChatBubble, AndroidUtilities.dp(36.0f));
            } else {
                holder.mWarning.setVisibility(View.GONE);
            }
            holder.mWarning.setOnClickListener(view -> mListener.onMessageRetry(message));
            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 END

            // SET MESSAGE CONTENT BEGIN
            String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
            String newMessage = message.getMessage().replace("<3", "\u2764");
            boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
            boolean emojiWithText = false;
            if (isEmojiMessage) {
                emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
            }
            Spanned content = Html.fromHtml(escapeHtml(newMessage) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
            if(!emojiWithText && isEmojiMessage) {
                holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
            } else {
                holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
            }
            CharSequence smileContent = Emoji.replaceEmoji(content, holder.mMessageText.getPaint().getFontMetricsInt(), AndroidUtilities.dp((!emojiWithText && isEmojiMessage) ? 42 : 20), false);
            smileContent = addLinks(smileContent);

            holder.mMessageText.setText(smileContent);
            holder.mMessageDate.setText(messageTime);
            // SET MESSAGE CONTENT END

            // SET ON LONG CLICK BEGIN
            holder.itemView.setOnLongClickListener(view -> {
                mListener.onLongItemClick(message);
                return true;
            });
            // SET ON LONG CLICK END

            // ADD ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        } else if (getItemViewType(position) == 4) {
            final CurrentUserDiceViewHolder holder = (CurrentUserDiceViewHolder) baseHolder;
            final ChatMessageObject message = (ChatMessageObject) getItem(position);
            holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

            // SET MARGIN UP BEGIN
            float topMargin;
            if (message.getMessageLayoutType() == 2) {
                topMargin = 6.0f;
            } else
                topMargin = 0.0f;
            setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
            // SET MARGIN UP END

            // BUBBLE BACKGROUND BEGIN
            if (message.getMessageLayoutType() == 1) {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_photo_dare_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_photo_dare;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            } else {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_dare_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_dare;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            }
            // BUBBLE BACKGROUND END

            // SET MARGIN RIGHT BEGIN
            setMarginRight(holder.mChatBubble, AndroidUtilities.dp(6.0f));
            // SET MARGIN RIGHT END

            // SET TEXT MARGIN RIGHT BEGIN
            setMarginRight(holder.mMessageText, AndroidUtilities.dp(8.0f));
            // SET TEXT MARGIN RIGHT END

            // SET CHECKMARK BEGIN
            holder.mCheckIcon1.setPadding(0, 0, AndroidUtilities.dp(4.0f), 0);
            if (message.getMessageStatus() == 1 || message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_dare_time_text_color;
                } else {
                    statusColor = R.color.chat_sent_dare_icon;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                    int iconId = R.drawable.msg_clock;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            } else if (message.getMessageStatus() == 2) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_dare_time_text_color;
                } else {
                    statusColor = R.color.chat_sent_dare_icon;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (readReceiptsActive) {
                    int iconId = R.drawable.msg_check_two;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            }
            // SET CHECKMARK END

            int warningColor;
            if (darkTheme) {
                warningColor = R.color.chatSession3;
            } else {
                warningColor = R.color.into_chat_warning_light;
            }
            holder.mWarning.setColorFilter(ContextCompat.getColor(mContext, warningColor));

            int messageColor;
            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_dare_time_text_color;
            } else {
                messageColor = R.color.chat_sent_dare_icon;
            }
            holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_dare_text_color;
            } else {
                messageColor = R.color.chat_sent_dice_bg_msg_text;
            }
            holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 BEGIN
            if (message.getMessageStatus() == 3 && message.getMessageType() != 1) {
                holder.mWarning.setVisibility(View.VISIBLE);
                setMarginRight(holder.mChatBubble, AndroidUtilities.dp(36.0f));
            } else {
                holder.mWarning.setVisibility(View.GONE);
            }
            holder.mWarning.setOnClickListener(view -> mListener.onMessageRetry(message));
            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 END

            // SET MESSAGE CONTENT BEGIN
            String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
            // The message must parse as an int: 1 shows "Tails" and any other value shows "Heads".
            // The text comes from the resource and these fixed words, so it is not escaped.
            String newMessage = mContext.getString(R.string.into_layout_msg_dice_sent, Integer.parseInt(message.getMessage()) == 1 ? "Tails" : "Heads");
            boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
            boolean emojiWithText = false;
            if (isEmojiMessage) {
                emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
            }
            Spanned content = Html.fromHtml(newMessage + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
            if(!emojiWithText && isEmojiMessage) {
                holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
            } else {
                holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
            }
            CharSequence smileContent = Emoji.replaceEmoji(content, holder.mMessageText.getPaint().getFontMetricsInt(), AndroidUtilities.dp((!emojiWithText && isEmojiMessage) ? 42 : 20), false);
            smileContent = addLinks(smileContent);

            holder.mMessageText.setText(smileContent);
            holder.mMessageDate.setText(messageTime);
            // SET MESSAGE CONTENT END

            // SET ON LONG CLICK BEGIN
            holder.itemView.setOnLongClickListener(view -> {
                mListener.onLongItemClick(message);
                return true;
            });
            // SET ON LONG CLICK END

            // ADD ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        } else if (getItemViewType(position) == 5) {
            final CurrentUserRoll6ViewHolder holder = (CurrentUserRoll6ViewHolder) baseHolder;
            final ChatMessageObject message = (ChatMessageObject) getItem(position);
            holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

            // SET MARGIN UP BEGIN
            float topMargin;
            if (message.getMessageLayoutType() == 2) {
                topMargin = 6.0f;
            } else
                topMargin = 0.0f;
            setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
            // SET MARGIN UP END

            // BUBBLE BACKGROUND BEGIN
            if (message.getMessageLayoutType() == 1) {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_photo_dare_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_photo_dare;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            } else {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_dare_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_dare;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            }
            // BUBBLE BACKGROUND END

            // SET MARGIN RIGHT BEGIN
            setMarginRight(holder.mChatBubble, AndroidUtilities.dp(6.0f));
            // SET MARGIN RIGHT END

            // SET TEXT MARGIN RIGHT BEGIN
            setMarginRight(holder.mMessageText, AndroidUtilities.dp(8.0f));
            // SET TEXT MARGIN RIGHT END

            // SET CHECKMARK BEGIN
            holder.mCheckIcon1.setPadding(0, 0, AndroidUtilities.dp(4.0f), 0);
            if (message.getMessageStatus() == 1 || message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_dare_time_text_color;
                } else {
                    statusColor = R.color.chat_sent_dare_icon;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                    int iconId = R.drawable.msg_clock;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            } else if (message.getMessageStatus() == 2) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_dare_time_text_color;
                } else {
                    statusColor = R.color.chat_sent_dare_icon;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (readReceiptsActive) {
                    int iconId = R.drawable.msg_check_two;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            }
            // SET CHECKMARK END

            int warningColor;
            if (darkTheme) {
                warningColor = R.color.chatSession3;
            } else {
                warningColor = R.color.into_chat_warning_light;
            }
            holder.mWarning.setColorFilter(ContextCompat.getColor(mContext, warningColor));

            int messageColor;
            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_dare_time_text_color;
            } else {
                messageColor = R.color.chat_sent_dare_icon;
            }
            holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_dare_text_color;
            } else {
                messageColor = R.color.chat_sent_dice_bg_msg_text;
            }
            holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 BEGIN
            if (message.getMessageStatus() == 3 && message.getMessageType() != 1) {
                holder.mWarning.setVisibility(View.VISIBLE);
                setMarginRight(holder.mChatBubble, AndroidUtilities.dp(36.0f));
            } else {
                holder.mWarning.setVisibility(View.GONE);
            }
            holder.mWarning.setOnClickListener(view -> mListener.onMessageRetry(message));
            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 END

            // SET MESSAGE CONTENT BEGIN
            String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
            // The emoji check runs on the formatted roll string, not on the raw message.
            String newMessage = mContext.getString(R.string.into_layout_msg_roll6_sent_custom, message.getMessage());
            boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
            boolean emojiWithText = false;

            if (isEmojiMessage) {
                emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
            }
            Spanned content = Html.fromHtml(newMessage + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
            if(!emojiWithText && isEmojiMessage) {
                holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
            } else {
                holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
            }
            CharSequence smileContent = Emoji.replaceEmoji(content, holder.mMessageText.getPaint().getFontMetricsInt(), AndroidUtilities.dp((!emojiWithText && isEmojiMessage) ? 42 : 20), false);
            smileContent = addLinks(smileContent);
            holder.mMessageText.setText(smileContent);
            holder.mMessageDate.setText(messageTime);
            // SET MESSAGE CONTENT END

            // SET ON LONG CLICK BEGIN
            holder.itemView.setOnLongClickListener(view -> {
                mListener.onLongItemClick(message);
                return true;
            });
            // SET ON LONG CLICK END

            // ADD ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        } else if (getItemViewType(position) == 6) {
            final CurrentUserRoll100ViewHolder holder = (CurrentUserRoll100ViewHolder) baseHolder;
            final ChatMessageObject message = (ChatMessageObject) getItem(position);
            holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

            // SET MARGIN UP BEGIN
            float topMargin;
            if (message.getMessageLayoutType() == 2) {
                topMargin = 6.0f;
            } else
                topMargin = 0.0f;
            setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
            // SET MARGIN UP END

            // BUBBLE BACKGROUND BEGIN
            if (message.getMessageLayoutType() == 1) {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_photo_dare_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_photo_dare;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            } else {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_dare_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_dare;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            }
            // BUBBLE BACKGROUND END

            // SET MARGIN RIGHT BEGIN
            setMarginRight(holder.mChatBubble, AndroidUtilities.dp(6.0f));
            // SET MARGIN RIGHT END

            // SET TEXT MARGIN RIGHT BEGIN
            setMarginRight(holder.mMessageText, AndroidUtilities.dp(8.0f));
            // SET TEXT MARGIN RIGHT END

            // SET CHECKMARK BEGIN
            holder.mCheckIcon1.setPadding(0, 0, AndroidUtilities.dp(4.0f), 0);
            if (message.getMessageStatus() == 1 || message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_dare_time_text_color;
                } else {
                    statusColor = R.color.chat_sent_dare_icon;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                    int iconId = R.drawable.msg_clock;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            } else if (message.getMessageStatus() == 2) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_dare_time_text_color;
                } else {
                    statusColor = R.color.chat_sent_dare_icon;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (readReceiptsActive) {
                    int iconId = R.drawable.msg_check_two;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            }
            // SET CHECKMARK END

            int warningColor;
            if (darkTheme) {
                warningColor = R.color.chatSession3;
            } else {
                warningColor = R.color.into_chat_warning_light;
            }
            holder.mWarning.setColorFilter(ContextCompat.getColor(mContext, warningColor));

            int messageColor;
            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_dare_time_text_color;
            } else {
                messageColor = R.color.chat_sent_dare_icon;
            }
            holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_dare_text_color;
            } else {
                messageColor = R.color.chat_sent_dice_bg_msg_text;
            }
            holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 BEGIN
            if (message.getMessageStatus() == 3 && message.getMessageType() != 1) {
                holder.mWarning.setVisibility(View.VISIBLE);
                setMarginRight(holder.mChatBubble, AndroidUtilities.dp(36.0f));
            } else {
                holder.mWarning.setVisibility(View.GONE);
            }
            holder.mWarning.setOnClickListener(view -> mListener.onMessageRetry(message));
            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 END

            // SET MESSAGE CONTENT BEGIN
            String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
            Log.d(TAG,"messageTime in Adapter == " + message.getMessageTime());
            Log.d(TAG,"messageTime in Adapter Converted == " + message.getMessageTime() * 1000L);
            Log.d(TAG,"timeString == " + messageTime);
            String newMessage = mContext.getString(R.string.into_layout_msg_roll6_sent_custom, message.getMessage());

            boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
            boolean emojiWithText = false;

            if (isEmojiMessage) {
                emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
            }
            Spanned content = Html.fromHtml(newMessage + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
            if(!emojiWithText && isEmojiMessage) {
                holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
            } else {
                holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
            }
            CharSequence smileContent = Emoji.replaceEmoji(content, holder.mMessageText.getPaint().getFontMetricsInt(), AndroidUtilities.dp((!emojiWithText && isEmojiMessage) ? 42 : 20), false);
            smileContent = addLinks(smileContent);
            holder.mMessageText.setText(smileContent);
            holder.mMessageDate.setText(messageTime);
            // SET MESSAGE CONTENT END

            // SET ON LONG CLICK BEGIN
            holder.itemView.setOnLongClickListener(view -> {
                mListener.onLongItemClick(message);
                return true;
            });
            // SET ON LONG CLICK END

            // ADD ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        } else if (getItemViewType(position) == 8) {
            final CurrentUserLinkViewHolder holder = (CurrentUserLinkViewHolder) baseHolder;
            final ChatMessageObject message = (ChatMessageObject) getItem(position);
            holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

            // SET MARGIN UP BEGIN
            float topMargin;
            if (message.getMessageLayoutType() == 2) {
                topMargin = 6.0f;
            } else
                topMargin = 0.0f;
            setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
            // SET MARGIN UP END

            // BUBBLE BACKGROUND BEGIN
            if (message.getMessageLayoutType() == 1) {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_photo_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender_photo;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            } else {
                int shapeId;
                if (darkTheme) {
                    shapeId = R.drawable.bg_chat_sender_night;
                } else {
                    shapeId = R.drawable.bg_chat_sender;
                }
                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
            }
            // BUBBLE BACKGROUND END

            // SET MARGIN RIGHT BEGIN
            setMarginRight(holder.mChatBubble, AndroidUtilities.dp(6.0f));
            // SET MARGIN RIGHT END

            // SET TEXT MARGIN RIGHT BEGIN
            setMarginRight(holder.mMessage, AndroidUtilities.dp(8.0f));
            // SET TEXT MARGIN RIGHT END

            // SET CHECKMARK BEGIN
            holder.mCheckIcon1.setPadding(0, 0, AndroidUtilities.dp(4.0f), 0);
            if (message.getMessageStatus() == 0 || message.getMessageStatus() == 3) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_send_time_text_color;
                } else {
                    statusColor = R.color.chat_sent_bg_status_check_mark;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                int iconId = R.drawable.msg_clock;
                holder.mCheckIcon1.setImageResource(iconId);
            } else if (message.getMessageStatus() == 1) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_send_status_text_color;
                } else {
                    statusColor = R.color.chat_sent_bg_status_check_mark;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                int iconId = R.drawable.msg_check_one;
                holder.mCheckIcon1.setImageResource(iconId);
            } else if (message.getMessageStatus() == 2) {
                int statusColor;
                if (darkTheme) {
                    statusColor = R.color.into_chat_theme_night_send_status_text_color;
                } else {
                    statusColor = R.color.chat_sent_bg_status_check_mark;
                }
                holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));
                if (readReceiptsActive) {
                    int iconId = R.drawable.msg_check_two;
                    holder.mCheckIcon1.setImageResource(iconId);
                } else {
                    int iconId = R.drawable.msg_check_one;
                    holder.mCheckIcon1.setImageResource(iconId);
                }
            }
            // SET CHECKMARK END

            // STATUS ICON BY MESSAGE STATUS ONLY
            if (message.getMessageStatus() == 0) {
                // Replaces only the icon chosen above and keeps its tint. Status 2 gets two checks
                // whatever readReceiptsActive is, and status 3 keeps the clock set above.
                holder.mCheckIcon1.setImageResource(R.drawable.msg_clock);
            } else if (message.getMessageStatus() == 1) {
                holder.mCheckIcon1.setImageResource(R.drawable.msg_check_one);
            } else if (message.getMessageStatus() == 2) {
                holder.mCheckIcon1.setImageResource(R.drawable.msg_check_two);
            }

            int messageColor;
            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_emoji_active;
            } else {
                messageColor = R.color.chat_toolbar;
            }
            holder.mMessageLinkUrl.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_send_text_color;
            } else {
                messageColor = R.color.chat_sent_bg_msg_text;
            }
            holder.mMessageLinkTitle.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_type_hint_color;
            } else {
                messageColor = R.color.chat_preview_desc;
            }
            holder.mMessageLinkDesc.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_send_time_text_color;
            } else {
                messageColor = R.color.chat_sent_bg_time_text;
            }
            holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_masked_dark;
            } else {
                shapeId = R.drawable.bg_masked;
            }
            holder.mPreviewLayout.setBackground(ContextCompat.getDrawable(mContext, shapeId));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_send_text_color;
            } else {
                messageColor = R.color.chat_sent_bg_msg_text;
            }
            holder.mMessage.setTextColor(ContextCompat.getColor(mContext, messageColor));

            // SET MESSAGE CONTENT BEGIN
            String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
            holder.mMessageDate.setText(messageTime);
            String messageContent = message.getMessage();
            // The body is set as plain text, with no escaping, emoji replacement or link
            // detection.
            holder.mMessage.setText(messageContent);
            String messageLinkUrl = message.getMessageLinkUrl();
            String messageLinkTitle = message.getMessageLinkTitle();
            String messageLinkDesc = message.getMessageLinkDescription();
            String messageLinkImage = message.getMessageLinkImageUrl();
            // CHECKS BEGIN
            if (TextUtils.isEmpty(messageLinkUrl)) {
                holder.mMessageLinkUrl.setVisibility(View.GONE);
            } else {
                holder.mPreviewLayout.setVisibility(View.VISIBLE);
                holder.mMessageLinkUrl.setVisibility(View.VISIBLE);
                holder.mMessageLinkUrl.setText(messageLinkUrl);
            }
            if (TextUtils.isEmpty(messageLinkTitle)) {
                holder.mMessageLinkTitle.setVisibility(View.GONE);
            } else {
                holder.mPreviewLayout.setVisibility(View.VISIBLE);
                holder.mMessageLinkTitle.setVisibility(View.VISIBLE);
                holder.mMessageLinkTitle.setText(messageLinkTitle);
            }
            if (TextUtils.isEmpty(messageLinkDesc)) {
                holder.mMessageLinkDesc.setVisibility(View.GONE);
            } else {
                holder.mPreviewLayout.setVisibility(View.VISIBLE);
                holder.mMessageLinkDesc.setVisibility(View.VISIBLE);
                holder.mMessageLinkDesc.setText(messageLinkDesc);
            }
            // Runs last and overrides the visibility set above. Without an image URL, the title
            // and description are forced visible, falling back to the loading text when empty, and
            // the URL line is hidden even if it was just filled.
            if (TextUtils.isEmpty(messageLinkImage)) {
                holder.mPreviewLayout.setVisibility(View.VISIBLE);
                holder.mMessageLinkTitle.setVisibility(View.VISIBLE);
                holder.mMessageLinkDesc.setVisibility(View.VISIBLE);
                holder.mMessageLinkUrl.setVisibility(View.GONE);
                if (TextUtils.isEmpty(messageLinkTitle)) {
                    holder.mMessageLinkTitle.setText(mContext.getString(R.string.into_btn_loading));
                }
                if (TextUtils.isEmpty(messageLinkDesc)) {
                    holder.mMessageLinkDesc.setText(mContext.getString(R.string.into_btn_loading));
                }
                Drawable emptyImage;
                if (darkTheme) {
                    emptyImage = ContextCompat.getDrawable(mContext, R.drawable.ic_link_dark);
                } else {
                    emptyImage = ContextCompat.getDrawable(mContext, R.drawable.ic_link);
                }
                // Passes an empty path with the link icon as the placeholder drawable.
                holder.mMessageImage.setImage("", "90_90", emptyImage);
            } else {
                // SET MESSAGE LINK IMAGE BEGIN
                holder.mPreviewLayout.setVisibility(View.VISIBLE);
                holder.mMessageImage.setRoundRadius(AndroidUtilities.dp(12));
                Drawable emptyImage;
                if (darkTheme) {
                    emptyImage = ContextCompat.getDrawable(mContext, R.drawable.ic_link_dark);
                } else {
                    emptyImage = ContextCompat.getDrawable(mContext, R.drawable.ic_link);
                }
                holder.mMessageImage.setImage(messageLinkImage, "90_90", emptyImage);
            }
            // CHECKS END
            // SET MESSAGE CONTENT END

            // SET ON LONG CLICK BEGIN
            holder.itemView.setOnLongClickListener(view -> {
                mListener.onLongItemClick(message);
                return true;
            });
            // SET ON LONG CLICK END

            // ADD ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        } else if (getItemViewType(position) == 9) {
        // Sent photo or video. For layout type 2 the top gap is 2dp here, not 6dp as in text rows.
        final CurrentUserViewHolderMedia holder = (CurrentUserViewHolderMedia) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            topMargin = 2.0f;
        } else
            topMargin = 0.0f;
        setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
        // SET MARGIN UP END

        // MESSAGE DATE BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        // MESSAGE DATE END

        // MEDIA TYPE BEGIN
        boolean isVideo = message.isMediaVideo();
        // MEDIA TYPE END

        // MESSAGE LOCKED LOGIC BEGIN
        boolean isMessageLocked = message.getMessageMediaLocked() > 0;
        // MESSAGE LOCKED LOGIC END

        // MESSAGE MEDIA UPLOAD PERCENTAGE BEGIN
        int messageMediaUploadPercentage = message.getMessageMediaUploadPercentage();
        // MESSAGE MEDIA UPLOAD PERCENTAGE END

        // MEDIA UPLOAD STATUS BEGIN
        int messageMediaUploadStatus = message.getMessageMediaUploadStatus();
        // MEDIA UPLOAD STATUS END

        // CURRENT MEDIA DOWNLOAD STATUS BEGIN
        int messageMediaDownloadStatus = message.getMessageMediaDownloadStatus();
        // CURRENT MEDIA DOWNLOAD STATUS END

        // MESSAGE STATUS BEGIN
        int messageStatus = message.getMessageStatus();
        // MESSAGE STATUS END

        // MESSAGE MEDIA REACTION BEGIN
        int messageMediaReaction = message.getMessageMediaReactionPlaced();
        // MESSAGE MEDIA REACTION END

        int icon = AndroidUtilities.getReactionDrawable(messageMediaReaction);

        // The reaction icon shows only for values 1 to 130; 0, negative values and anything above
        // 130 hide it.
        if(messageMediaReaction > 0 && messageMediaReaction <= 130) {
            holder.mReaction.setVisibility(View.VISIBLE);
            holder.mReaction.setImageDrawable(ContextCompat.getDrawable(mContext, icon));
        } else {
            holder.mReaction.setVisibility(View.GONE);
        }

        int icon1;
        // MEDIA TYPE ICON BEGIN
        if (isMessageLocked) {
            // Icon priority: locked, then timed (getMediaTimer() > 0), then video, then photo. A
            // locked, timed video shows only the lock.
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.into_ic_chat_media_locked_dark;
            } else {
                shapeId = R.drawable.into_ic_chat_media_locked;
            }
            icon1 = shapeId;
        } else if (message.getMediaTimer() > 0) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.into_ic_chat_media_bomb_dark;
            } else {
                shapeId = R.drawable.into_ic_chat_media_bomb;
            }
            icon1 = shapeId;
        } else if (isVideo) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.into_ic_chat_media_video_dark;
            } else {
                shapeId = R.drawable.into_ic_chat_media_video;
            }
            icon1 = shapeId;
        } else {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.into_ic_chat_media_photo_dark;
            } else {
                shapeId = R.drawable.into_ic_chat_media_photo;
            }
            icon1 = shapeId;
        }
        // MEDIA TYPE ICON END
        int messageColor;
        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_emoji_active;
        } else {
            messageColor = R.color.chat_toolbar;
        }
        holder.mProgressbar.setIndicatorColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_send_bg_color;
        } else {
            messageColor = R.color.white;
        }
        holder.mProgressbar.setTrackColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_send_text_color;
        } else {
            messageColor = R.color.chat_sent_bg_msg_text;
        }
        holder.mMessage.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_send_time_text_color;
        } else {
            messageColor = R.color.into_chat_theme_light_media_time_color;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

        // The type icon is set before the switch because both failure branches replace it with the
        // failure icon. The progress bar is indeterminate while the upload percentage is 0.
        holder.mMessage.setCompoundDrawablesWithIntrinsicBounds(icon1, 0, 0, 0);
        // SHOW PROGRESSBAR BASED ON MEDIA UPLOAD PERCENTAGE
        holder.mProgressbar.setIndeterminate(messageMediaUploadPercentage == 0);

        // STATUS ICON OR BUTTON OVERLAY BACKGROUND
        Drawable messageStatusBackground = AndroidUtilities.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(48), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.gray20));
        // CHECK SOURCE EXISTENCE BEGIN
        boolean sourceExists = (messageMediaUploadStatus == 1 && FileUtil.isFileExists(message.getMessageMediaFileName())) || (messageMediaUploadStatus == 1 && messageMediaDownloadStatus == 1 && FileUtil.isFileExists(message.getMessageMediaFileName()));
        // CHECK SOURCE EXISTENCE END

        // SET BACKGROUND OF STATUS ICON OR BUTTON OVERLAY BEGIN
        holder.mMessageStatus.setBackground(sourceExists ? null : messageStatusBackground);
        // SET BACKGROUND OF STATUS ICON OR BUTTON OVERLAY END

        int statusIcon;
        // The overlay loses its 48dp circle background only when upload status is 1 and the media
        // file exists. Status 0 keeps the progress bar and clock; statuses 1 and 2 hide the bar.
        switch (messageStatus) {
            // FIRST UPLOAD PROGRESS / SENT BEGIN
            case 0:
                holder.mProgressbar.setVisibility(View.VISIBLE);
                messageColor = darkTheme ? R.color.into_chat_theme_night_send_status_text_color : R.color.into_chat_theme_light_send_status_text_color;
                holder.mMessageStatus.setColorFilter(ContextCompat.getColor(mContext, messageColor));
                messageColor = R.drawable.msg_clock;
                holder.mMessageStatus.setImageResource(messageColor);
                // During message status 0, upload status 0 shows the sending text and 2 shows the
                // failure text with a retry icon. Upload status 1 leaves only the clock set above.
                switch (messageMediaUploadStatus) {
                    case 0: {
                        holder.mMessage.setText(mContext.getString(isVideo ? R.string.ChatMediaSendingVideo : R.string.ChatMediaSendingPhoto));
                        messageColor = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                        break;
                    }
                    case 2: {
                        holder.mProgressbar.setVisibility(View.GONE);
                        holder.mMessage.setText(mContext.getString(R.string.ChatMediaFailed));
                        statusIcon = darkTheme ? R.drawable.into_ic_chat_media_failed_dark : R.drawable.into_ic_chat_media_failed;
                        holder.mMessage.setCompoundDrawablesWithIntrinsicBounds(statusIcon, 0, 0, 0);
                        statusIcon = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, statusIcon));
                        // Reuses icon, which held the reaction drawable; the reaction view was
                        // already bound above.
                        icon = darkTheme ? R.drawable.into_ic_chat_media_retry_dark : R.drawable.into_ic_chat_media_retry;
                        holder.mMessageStatus.setImageResource(icon);
                        holder.mMessageStatus.setEnabled(true);
                        break;
                    }
                }
                break;
            // FIRST UPLOAD PROGRESS / SENT END
            // UPLOADED BEGIN
            case 1:
            case 2:
                holder.mProgressbar.setVisibility(View.GONE);
                // Two checks only for status 2 with readReceiptsActive; status 1, or status 2
                // without read receipts, gets one check.
                statusIcon = (messageStatus == 2 && readReceiptsActive) ? R.drawable.msg_check_two : R.drawable.msg_check_one;
                String messageSent;
                // Timed or locked media never report the file state. The sender only sees the
                // destroy text with the read status.
                if (message.isMediaVideo()) {
                    // Video Chat
                    if (message.getMediaTimer() > 0 || message.getMessageMediaLocked() > 0) {
                        // TIME DESTRUCTION OR LOCKED BEGIN
                        messageColor = darkTheme ? R.color.into_chat_theme_night_send_status_text_color : R.color.into_chat_theme_light_send_status_text_color;
                        holder.mMessageStatus.setColorFilter(ContextCompat.getColor(mContext, messageColor));
                        holder.mMessageStatus.setImageResource(statusIcon);
                        // SET SHAPE BACKGROUND
                        statusIcon = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, statusIcon));
                        // SET TIME DESTRUCT STRING
                        messageSent = mContext.getString(R.string.ChatTapToViewSenderDestroy, isVideo ? "Video" : "Photo");
                        holder.mMessage.setText(messageSent);
                        // TIME DESTRUCTION OR LOCKED END
                    } else {
                        // A file on disk shows tap-to-view. Otherwise the download status picks
                        // the text: 0 is loading; 1 is tap-to-view or the re-download text,
                        // depending on the file; 2 is failure with a retry icon.
                        if (FileUtil.isFileExists(message.getMessageMediaFileName())) {
                            // FILE EXISTS IN LOCAL STORAGE BEGIN
                            // SET MEDIA INFO STATUS
                            messageColor = darkTheme ? R.color.into_chat_theme_night_send_status_text_color : R.color.into_chat_theme_light_send_status_text_color;
                            holder.mMessageStatus.setColorFilter(ContextCompat.getColor(mContext, messageColor));
                            holder.mMessage.setText(mContext.getString(R.string.ChatTapToView));
                            // SET READ STATUS
                            holder.mMessageStatus.setImageResource(statusIcon);
                            // SET SHAPE BACKGROUND
                            statusIcon = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, statusIcon));
                            holder.mMessageStatus.setEnabled(true);
                            // FILE EXISTS IN LOCAL STORAGE END
                        } else {
                            // MEDIA FETCHING BEGIN
                            if (messageMediaDownloadStatus == 0) {
                                // FETCHING CHAT VIDEO BEGIN
                                holder.mMessage.setText(mContext.getString(R.string.ChatMediaLoading, isVideo ? "video" : "photo"));
                                messageColor = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                                // FETCHING CHAT VIDEO END
                            } else if (messageMediaDownloadStatus == 1) {
                                // DOWNLOADED PROGRESS COMPLETED BEGIN
                                if (FileUtil.isFileExists(message.getMessageMediaFileName())) {
                                    // SET MEDIA INFO STATUS
                                    holder.mMessage.setText(mContext.getString(R.string.ChatTapToView));
                                    // SET CLICK BUTTON TO SEE SOURCE
                                    holder.mMessageStatus.setEnabled(true);
                                } else {
                                    // SOURCE FILE WAS CLEARED
                                    holder.mMessage.setText(mContext.getString(R.string.ChatDownloadRecipient2, isVideo ? "Video" : "Photo"));
                                }
                                messageColor = darkTheme ? R.color.into_chat_theme_night_send_status_text_color : R.color.into_chat_theme_light_send_status_text_color;
                                holder.mMessageStatus.setColorFilter(ContextCompat.getColor(mContext, messageColor));
                                holder.mMessageStatus.setImageResource(statusIcon);
                                messageColor = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                                // DOWNLOADED PROGRESS COMPLETED END
                            } else if (messageMediaDownloadStatus == 2) {
                                // MEDIA FETCHING FAILED BEGIN
                                // SET MEDIA INFO STATUS
                                holder.mMessage.setText(mContext.getString(R.string.ChatMediaLoadFailed));
                                // INSERT ICON
                                messageColor = darkTheme ? R.drawable.into_ic_chat_media_failed_dark : R.drawable.into_ic_chat_media_failed;
                                holder.mMessage.setCompoundDrawablesWithIntrinsicBounds(messageColor, 0, 0, 0);
                                // SET SHAPE BACKGROUND
                                messageColor = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                                // INSERT ICON RETRY
                                statusIcon = darkTheme ? R.drawable.into_ic_chat_media_retry_dark : R.drawable.into_ic_chat_media_retry;
                                holder.mMessageStatus.setImageResource(statusIcon);
                                // SET CLICK BUTTON STATE
                                holder.mMessageStatus.setEnabled(true);
                                // MEDIA FETCHING FAILED END
                            }
                            // MEDIA FETCHING END
                        }
                    }
                    // Picture Chat
                } else {
                    // Same rules as the video branch above.
                    if (message.getMediaTimer() > 0 || message.getMessageMediaLocked() > 0) {
                        // TIME DESTRUCTION OR LOCKED BEGIN
                        messageColor = darkTheme ? R.color.into_chat_theme_night_send_status_text_color : R.color.into_chat_theme_light_send_status_text_color;
                        holder.mMessageStatus.setColorFilter(ContextCompat.getColor(mContext, messageColor));
                        // SET READ STATUS
                        holder.mMessageStatus.setImageResource(statusIcon);
                        // SET SHAPE BACKGROUND
                        statusIcon = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, statusIcon));
                        // SET TIME DESTRUCT STRING
                        messageSent = mContext.getString(R.string.ChatTapToViewSenderDestroy, isVideo ? "Video" : "Photo");
                        holder.mMessage.setText(messageSent);
                        // TIME DESTRUCTION OR LOCKED END
                    } else {
                        if (FileUtil.isFileExists(message.getMessageMediaFileName())) {
                            // FILE EXISTS IN LOCAL STORAGE BEGIN
                            // SET MEDIA INFO STATUS
                            messageColor = darkTheme ? R.color.into_chat_theme_night_send_status_text_color : R.color.into_chat_theme_light_send_status_text_color;
                            holder.mMessageStatus.setColorFilter(ContextCompat.getColor(mContext, messageColor));
                            holder.mMessage.setText(mContext.getString(R.string.ChatTapToView));
                            // SET READ STATUS
                            holder.mMessageStatus.setImageResource(statusIcon);
                            // SET SHAPE BACKGROUND
                            statusIcon = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, statusIcon));
                            holder.mMessageStatus.setEnabled(true);
                            // FILE EXISTS IN LOCAL STORAGE END
                        } else {
                            // MEDIA FETCHING BEGIN
                            if (messageMediaDownloadStatus == 0) {
                                // FETCHING CHAT PICTURE BEGIN
                                holder.mMessage.setText(mContext.getString(R.string.ChatMediaLoading, isVideo ? "video" : "photo"));
                                messageColor = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                                // FETCHING CHAT PICTURE END
                            } else if (messageMediaDownloadStatus == 1) {
                                // DOWNLOADED PROGRESS COMPLETED BEGIN
                                if (FileUtil.isFileExists(message.getMessageMediaFileName())) {
                                    // SET MEDIA INFO STATUS
                                    holder.mMessage.setText(mContext.getString(R.string.ChatTapToView));
                                    // SET CLICK BUTTON TO SEE SOURCE
                                    holder.mMessageStatus.setEnabled(true);
                                } else {
                                    // SOURCE FILE WAS CLEARED
                                    holder.mMessage.setText(mContext.getString(R.string.ChatDownloadRecipient2, isVideo ? "Video" : "Photo"));
                                }
                                messageColor = darkTheme ? R.color.into_chat_theme_night_send_status_text_color : R.color.into_chat_theme_light_send_status_text_color;
                                holder.mMessageStatus.setColorFilter(ContextCompat.getColor(mContext, messageColor));
                                holder.mMessageStatus.setImageResource(statusIcon);
                                messageColor = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                                // DOWNLOADED PROGRESS COMPLETED END
                            } else if (messageMediaDownloadStatus == 2) {
                                // MEDIA FETCHING FAILED BEGIN
                                // SET MEDIA INFO STATUS
                                holder.mMessage.setText(mContext.getString(R.string.ChatMediaLoadFailed));
                                // INSERT ICON
                                messageColor = darkTheme ? R.drawable.into_ic_chat_media_failed_dark : R.drawable.into_ic_chat_media_failed;
                                holder.mMessage.setCompoundDrawablesWithIntrinsicBounds(messageColor, 0, 0, 0);
                                // SET SHAPE BACKGROUND
                                messageColor = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                                // INSERT ICON RETRY
                                statusIcon = darkTheme ? R.drawable.into_ic_chat_media_retry_dark : R.drawable.into_ic_chat_media_retry;
                                holder.mMessageStatus.setImageResource(statusIcon);
                                // SET CLICK BUTTON STATE
                                holder.mMessageStatus.setEnabled(true);
                                // MEDIA FETCHING FAILED END
                            }
                            // MEDIA FETCHING END
                        }
                    }

                }
                break;
            // UPLOADED END
        }
        // SET ONCLICK MESSAGE STATUS BUTTON BEGIN
        holder.mMessageStatus.setOnClickListener(view -> {
            // FILE EXIST SHOW MEDIA BEGIN
            if ((messageMediaUploadStatus == 1 && FileUtil.isFileExists(message.getMessageMediaFileName())) || (messageMediaUploadStatus == 1 && messageMediaDownloadStatus == 1 && FileUtil.isFileExists(message.getMessageMediaFileName()))) {
                // The file is tested again at tap time, but the upload and download statuses in
                // this condition are the values captured when the row was bound.
                mListener.onItemClick(message);
                // FILE EXIST SHOW MEDIA END
                // RELOAD MEDIA FOR UPLOAD BEGIN
            } else {
                // The button is disabled before anything is dispatched, so repeated taps do
                // nothing until a later bind enables it again.
                holder.mMessageStatus.setEnabled(false);
                // Upload failure is checked first and returns before notifyItemChanged; the
                // download path below is only reached when the upload did not fail.
                if (message.getMessageMediaUploadStatus() == 2) {
                    mListener.onMediaUploadRetry(message);
                    return;
                    // RELOAD MEDIA FOR UPLOAD END
                    // RELOAD MEDIA FOR DOWNLOAD BEGIN
                } else if (message.getMessageMediaDownloadStatus() == 2) {
                    // For video, a missing thumbnail file resets the thumbnail download status and
                    // retries to 0 in memory and in the database.
                    if (message.isMediaVideo()) {
                        if (!FileUtil.isFileExists(message.getMessageMediaVideoThumb())) {
                            message.setMessageMediaThumbDownloadStatus(0);
                            message.setMessageMediaThumbDownloadRetries(0);
                            mHelper.updateDownloadMediaThumbStatus(message.getMessageStatusId(), 0);
                            mHelper.updateDownloadMediaThumbRetries(message.getMessageStatusId(), 0);
                        }
                    }
                    // A video whose source file exists keeps its download status
                    if (!message.isMediaVideo() || !FileUtil.isFileExists(message.getMessageMediaFileName())) {
                        // A video whose source file exists keeps its download status. Everything
                        // else is reset in memory and in the database so the rebind shows the
                        // loading state.
                        message.setMessageMediaDownloadStatus(0);
                        message.setMessageMediaDownloadRetries(0);
                        mHelper.updateDownloadMediaStatus(message.getMessageStatusId(), 0);
                        mHelper.updateDownloadMediaRetries(message.getMessageStatusId(), 0);
                    }
                    mListener.onMediaDownloadRetry(message);
                }
                // Rebinds this row with the new statuses; position is the value captured at bind
                // time.
                notifyItemChanged(position);
            }
            // RELOAD MEDIA FOR DOWNLOAD END
        });
        // SET ONCLICK MESSAGE STATUS BUTTON END

        // SET MESSAGE DATE BEGIN
        holder.mMessageDate.setText(messageTime);
        // SET MESSAGE DATE END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            mListener.onLongItemClick(message);
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // ADD ON CLICK END
    } else if (getItemViewType(position) == 10) {
        final CurrentUserUnlockedMediaViewHolder holder = (CurrentUserUnlockedMediaViewHolder) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            topMargin = 6.0f;
        } else
            topMargin = 0.0f;
        setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
        // SET MARGIN UP END

        // BUBBLE BACKGROUND BEGIN
        if (message.getMessageLayoutType() == 1) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_sender_photo_tipping_night;
            } else {
                shapeId = R.drawable.bg_chat_sender_photo_tipping;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        } else {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_sender_tipping_night;
            } else {
                shapeId = R.drawable.bg_chat_sender_tipping;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        }
        // BUBBLE BACKGROUND END

        // SET MARGIN RIGHT BEGIN
        setMarginRight(holder.mChatBubble, AndroidUtilities.dp(6.0f));
        // SET MARGIN RIGHT END

        // SET TEXT MARGIN RIGHT BEGIN
        setMarginRight(holder.mMessageText, AndroidUtilities.dp(8.0f));
        // SET TEXT MARGIN RIGHT END

        // SET CHECKMARK BEGIN
        holder.mCheckIcon1.setPadding(0, 0, AndroidUtilities.dp(4.0f), 0);

        int statusColor;
        if (darkTheme) {
            statusColor = R.color.into_chat_theme_night_tipping_time_text;
        } else {
            statusColor = R.color.into_chat_theme_light_tipping_time_color;
        }
        holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));


        // The checkmark here ignores message status: two checks whenever readReceiptsActive, one
        // otherwise.
        if (readReceiptsActive) {
            int iconId = R.drawable.msg_check_two;
            holder.mCheckIcon1.setImageResource(iconId);
        } else {
            int iconId = R.drawable.msg_check_one;
            holder.mCheckIcon1.setImageResource(iconId);
        }

        // SET CHECKMARK END

        int warningColor;
        if (darkTheme) {
            warningColor = R.color.chatSession3;
        } else {
            warningColor = R.color.into_chat_warning_light;
        }
        holder.mWarning.setColorFilter(ContextCompat.getColor(mContext, warningColor));
        holder.mWarning.setOnClickListener(view -> mListener.onMessageRetry(message));

        // SET MESSAGE CONTENT BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        // As with tips, only the message argument is escaped before Html.fromHtml.
        @SuppressLint("StringFormatInvalid") Spanned content = Html.fromHtml(mContext.getString(R.string.into_layout_msg_unlocked_sent, escapeHtml(message.getMessage())) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
        holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));

        int messageColor;
        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_tipping_text;
        } else {
            messageColor = R.color.chat_sent_tipping_bg_msg_text;
        }
        holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_tipping_time_text;
        } else {
            messageColor = R.color.into_chat_theme_light_tipping_time_color;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));
        holder.mMessageText.setText(content);
        holder.mMessageDate.setText(messageTime);
        // SET MESSAGE CONTENT END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            try {
                mListener.onLongItemClick(message);
            } catch (IndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // SET ON CLICK END
    } else if (getItemViewType(position) == 11) {
        // Received text row: no checkmark and no warning icon.
        final RecipientViewHolder holder = (RecipientViewHolder) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            topMargin = 6.0f;
        } else
            topMargin = 0.0f;
        setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
        // SET MARGIN UP END

        // BUBBLE BACKGROUND BEGIN
        if (message.getMessageLayoutType() == 1) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_photo_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_photo;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        } else {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        }
        // BUBBLE BACKGROUND END

        // SET MARGIN LEFT BEGIN
        setMarginLeft(holder.mChatBubble, AndroidUtilities.dp(6.0f));
        // SET MARGIN LEFT END

        // SET TEXT MARGIN LEFT BEGIN
        setMarginLeft(holder.mMessageText, AndroidUtilities.dp(8.0f));
        // SET TEXT MARGIN LEFT END

        int messageColor;
        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_receive_text_color;
        } else {
            messageColor = R.color.chat_recipient_bg_msg_text;
        }
        holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_receive_time_text_color;
        } else {
            messageColor = R.color.chat_recipient_bg_time_text;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

        // SET MESSAGE CONTENT BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        String newMessage = message.getMessage().replace("<3", "\u2764");
        boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
        boolean emojiWithText = false;
        if (isEmojiMessage) {
            emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
        }
        // Received rows append 12 non-breaking spaces; sent rows append 16.
        Spanned content = Html.fromHtml(escapeHtml(newMessage) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
        if(!emojiWithText && isEmojiMessage) {
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
        } else {
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
        }
        CharSequence smileContent = Emoji.replaceEmoji(content, holder.mMessageText.getPaint().getFontMetricsInt(), AndroidUtilities.dp((!emojiWithText && isEmojiMessage) ? 42 : 20), false);
        smileContent = addLinks(smileContent);
        holder.mMessageText.setText(smileContent);
        holder.mMessageDate.setText(messageTime);
        // SET MESSAGE CONTENT END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            mListener.onLongItemClick(message);
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // SET ON CLICK END
    }  else if (getItemViewType(position) == 12) {
        // Reply variant of view type 11, with the recipient mask shape behind the quoted block.
        final RecipientViewHolderReply holder = (RecipientViewHolderReply) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2)
            topMargin = 6.0f;
        else
            topMargin = 0.0f;
        setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
        // SET MARGIN UP END

        // BUBBLE BACKGROUND BEGIN
        if (message.getMessageLayoutType() == 1) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_photo_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_photo;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        } else {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        }
        // BUBBLE BACKGROUND END

        // SET MARGIN LEFT BEGIN
        setMarginLeft(holder.mChatBubble, AndroidUtilities.dp(6.0f));
        // SET MARGIN LEFT END

        // SET TEXT MARGIN LEFT BEGIN
        setMarginLeft(holder.mMessage, AndroidUtilities.dp(8.0f));
        // SET TEXT MARGIN LEFT END

        int messageColor;
        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_receive_text_color;
        } else {
            messageColor = R.color.chat_recipient_bg_msg_text;
        }
        holder.mMessage.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_receive_time_text_color;
        } else {
            messageColor = R.color.chat_recipient_bg_time_text;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_emoji_active;
        } else {
            messageColor = R.color.chat_recipient_bg_msg_text;
        }
        holder.mReplyName.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_receive_text_color;
        } else {
            messageColor = R.color.chat_recipient_bg_msg_text;
        }
        holder.mReplyText.setTextColor(ContextCompat.getColor(mContext, messageColor));

        int shapeId;
        if (darkTheme) {
            shapeId = R.drawable.bg_masked_recipient_dark;
        } else {
            shapeId = R.drawable.bg_masked_recipient;
        }
        holder.mReplyLayout.setBackground(ContextCompat.getDrawable(mContext, shapeId));

        // SET MESSAGE CONTENT BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        String messageText = message.getMessage().replace("<3", "\u2764");
        String messageReply = message.getMessageReplyText().replace("<3", "\u2764");
        boolean isEmojiMessage = Emoji.getEmojiCount(messageText) == 1;
        boolean emojiWithText = false;
        if(isEmojiMessage) {
            emojiWithText = !TextUtils.isEmpty(messageText.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
        }
        Spanned content = Html.fromHtml(escapeHtml(messageText) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
        Spanned contentReply = Html.fromHtml(escapeHtml(messageReply) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");

        holder.mReplyName.setText(message.getMessageReplyName());
        CharSequence smileReply = Emoji.replaceEmoji(contentReply, holder.mReplyName.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
        smileReply = addLinks(smileReply);
        holder.mReplyText.setText(smileReply);

        if(!emojiWithText && isEmojiMessage) {
            holder.mMessage.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
        } else {
            holder.mMessage.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
        }
        CharSequence smileContent = Emoji.replaceEmoji(content, holder.mMessage.getPaint().getFontMetricsInt(), AndroidUtilities.dp((!emojiWithText && isEmojiMessage) ? 42 : 20), false);
        smileContent = addLinks(smileContent);
        holder.mMessage.setText(smileContent);
        holder.mMessageDate.setText(messageTime);
        // SET MESSAGE CONTENT END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            mListener.onLongItemClick(message);
            return true;
        });
        // SET ON LONG CLICK END

        holder.mReplyLayout.setOnClickListener(view -> mListener.onItemReplyClick(message));

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // SET ON CLICK END
    } else if (getItemViewType(position) == 14) {
        // Received tip, with the left margins and recipient tipping shapes.
        final RecipientViewTippingHolder holder = (RecipientViewTippingHolder) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            topMargin = 6.0f;
        } else
            topMargin = 0.0f;
        setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
        // SET MARGIN UP END

        // BUBBLE BACKGROUND BEGIN
        if (message.getMessageLayoutType() == 1) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_photo_tipping_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_photo_tipping;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        } else {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_tipping_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_tipping;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        }
        // BUBBLE BACKGROUND END

        // SET MARGIN LEFT BEGIN
        setMarginLeft(holder.mChatBubble, AndroidUtilities.dp(6.0f));
        // SET MARGIN LEFT END

        // SET TEXT MARGIN LEFT BEGIN
        setMarginLeft(holder.mMessageText, AndroidUtilities.dp(8.0f));
        // SET TEXT MARGIN LEFT END

        // SET MESSAGE CONTENT BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        // As with sent tips, only the message argument is escaped before Html.fromHtml.
        @SuppressLint("StringFormatInvalid") Spanned content = Html.fromHtml(mContext.getString(R.string.into_layout_msg_tip_received, escapeHtml(message.getMessage())) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
        holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));

        int messageColor;
        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_tipping_text;
        } else {
            messageColor = R.color.chat_sent_tipping_bg_msg_text;
        }
        holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_tipping_time_text;
        } else {
            messageColor = R.color.into_chat_theme_light_tipping_time_color;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));
        holder.mMessageText.setText(content);
        holder.mMessageDate.setText(messageTime);
        // SET MESSAGE CONTENT END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            try {
                mListener.onLongItemClick(message);
            } catch (IndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // SET ON CLICK END
    } else if (getItemViewType(position) == 25) {
        // Binds like view type 14, using the gift-received string.
        final RecipientViewGiftHolder holder = (RecipientViewGiftHolder) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            topMargin = 6.0f;
        } else
            topMargin = 0.0f;
        setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
        // SET MARGIN UP END

        // BUBBLE BACKGROUND BEGIN
        if (message.getMessageLayoutType() == 1) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_photo_tipping_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_photo_tipping;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        } else {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_tipping_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_tipping;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        }
        // BUBBLE BACKGROUND END

        // SET MARGIN LEFT BEGIN
        setMarginLeft(holder.mChatBubble, AndroidUtilities.dp(6.0f));
        // SET MARGIN LEFT END

        // SET TEXT MARGIN LEFT BEGIN
        setMarginLeft(holder.mMessageText, AndroidUtilities.dp(8.0f));
        // SET TEXT MARGIN LEFT END

        // SET MESSAGE CONTENT BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        // As with sent tips, only the message argument is escaped before Html.fromHtml.
        @SuppressLint("StringFormatInvalid") Spanned content = Html.fromHtml(mContext.getString(R.string.into_layout_msg_gift_received, escapeHtml(message.getMessage())) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
        holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));

        int messageColor;
        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_tipping_text;
        } else {
            messageColor = R.color.chat_sent_tipping_bg_msg_text;
        }
        holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_tipping_time_text;
        } else {
            messageColor = R.color.into_chat_theme_light_tipping_time_color;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));
        holder.mMessageText.setText(content);
        holder.mMessageDate.setText(messageTime);
        // SET MESSAGE CONTENT END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            try {
                mListener.onLongItemClick(message);
            } catch (IndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick((ChatMessageObject) getItem(position)));
        // SET ON CLICK END
    } else if (getItemViewType(position) == 27) {
        // Binds like view type 14, using the session-received string.
        final RecipientViewChatSessionHolder holder = (RecipientViewChatSessionHolder) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            topMargin = 6.0f;
        } else
            topMargin = 0.0f;
        setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
        // SET MARGIN UP END

        // BUBBLE BACKGROUND BEGIN
        if (message.getMessageLayoutType() == 1) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_photo_tipping_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_photo_tipping;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        } else {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_tipping_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_tipping;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        }
        // BUBBLE BACKGROUND END

        // SET MARGIN LEFT BEGIN
        setMarginLeft(holder.mChatBubble, AndroidUtilities.dp(6.0f));
        // SET MARGIN LEFT END

        // SET TEXT MARGIN LEFT BEGIN
        setMarginLeft(holder.mMessageText, AndroidUtilities.dp(8.0f));
        // SET TEXT MARGIN LEFT END

        // SET MESSAGE CONTENT BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        // As with sent tips, only the message argument is escaped before Html.fromHtml.
        @SuppressLint("StringFormatInvalid") Spanned content = Html.fromHtml(mContext.getString(R.string.into_layout_msg_session_received, escapeHtml(message.getMessage())) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
        holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));

        int messageColor;
        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_tipping_text;
        } else {
            messageColor = R.color.chat_sent_tipping_bg_msg_text;
        }
        holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_tipping_time_text;
        } else {
            messageColor = R.color.into_chat_theme_light_tipping_time_color;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));
        holder.mMessageText.setText(content);
        holder.mMessageDate.setText(messageTime);
        // SET MESSAGE CONTENT END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            try {
                mListener.onLongItemClick(message);
            } catch (IndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // SET ON CLICK END
    } else if (getItemViewType(position) == 18) {
        // Received dare row: the same emoji sizing and escaping as view type 11, with the dare
        // shapes and colors.
        final RecipientViewDareHolder holder = (RecipientViewDareHolder) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            topMargin = 6.0f;
        } else
            topMargin = 0.0f;
        setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
        // SET MARGIN UP END

        // BUBBLE BACKGROUND BEGIN
        if (message.getMessageLayoutType() == 1) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_photo_dare_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_photo_dare;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        } else {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_dare_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_dare;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        }
        // BUBBLE BACKGROUND END

        // SET MARGIN LEFT BEGIN
        setMarginLeft(holder.mChatBubble, AndroidUtilities.dp(6.0f));
        // SET MARGIN LEFT END

        // SET TEXT MARGIN LEFT BEGIN
        setMarginLeft(holder.mMessageText, AndroidUtilities.dp(8.0f));
        // SET TEXT MARGIN LEFT END

        int messageColor;
        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_dare_time_text_color;
        } else {
            messageColor = R.color.chat_recipient_bg_time_text;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_dare_text_color;
        } else {
            messageColor = R.color.chat_sent_dice_bg_msg_text;
        }
        holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

        // SET MESSAGE CONTENT BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        String newMessage = message.getMessage().replace("<3", "\u2764");
        boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
        boolean emojiWithText = false;
        if (isEmojiMessage) {
            emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
        }
        Spanned content = Html.fromHtml(escapeHtml(newMessage) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
        if(!emojiWithText && isEmojiMessage) {
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
        } else {
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
        }
        CharSequence smileContent = Emoji.replaceEmoji(content, holder.mMessageText.getPaint().getFontMetricsInt(), AndroidUtilities.dp((!emojiWithText && isEmojiMessage) ? 42 : 20), false);
        smileContent = addLinks(smileContent);
        holder.mMessageText.setText(smileContent);
        holder.mMessageDate.setText(messageTime);
        // SET MESSAGE CONTENT END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            mListener.onLongItemClick(message);
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // SET ON CLICK END
    } else if (getItemViewType(position) == 15) {
        final RecipientViewDiceHolder holder = (RecipientViewDiceHolder) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            topMargin = 6.0f;
        } else
            topMargin = 0.0f;
        setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
        // SET MARGIN UP END

        // BUBBLE BACKGROUND BEGIN
        if (message.getMessageLayoutType() == 1) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_photo_dare_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_photo_dare;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        } else {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_dare_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_dare;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        }
        // BUBBLE BACKGROUND END

        // SET MARGIN LEFT BEGIN
        setMarginLeft(holder.mChatBubble, AndroidUtilities.dp(6.0f));
        // SET MARGIN LEFT END

        // SET TEXT MARGIN LEFT BEGIN
        setMarginLeft(holder.mMessageText, AndroidUtilities.dp(8.0f));
        // SET TEXT MARGIN LEFT END

        int messageColor;
        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_dare_time_text_color;
        } else {
            messageColor = R.color.chat_recipient_bg_time_text;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_dare_text_color;
        } else {
            messageColor = R.color.chat_sent_dice_bg_msg_text;
        }
        holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

        // SET MESSAGE CONTENT BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        String messageDice;
        // The message must parse as an int: 1 shows "Tails" and any other value shows "Heads".
        if (Integer.parseInt(message.getMessage()) == 1) {
            messageDice = "Tails";
        } else {
            messageDice = "Heads";
        }
        // The recipient name is escaped because the formatted string is parsed by Html.fromHtml
        // below.
        @SuppressLint("StringFormatInvalid") String newMessage = mContext.getString(R.string.into_layout_msg_dice_received_custom, escapeHtml(mRecipientName), messageDice);
        boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
        boolean emojiWithText = false;
        if (isEmojiMessage) {
            emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
        }
        Spanned content = Html.fromHtml(newMessage + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
        if(!emojiWithText && isEmojiMessage) {
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
        } else {
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
        }
        CharSequence smileContent = Emoji.replaceEmoji(content, holder.mMessageText.getPaint().getFontMetricsInt(), AndroidUtilities.dp((!emojiWithText && isEmojiMessage) ? 42 : 20), false);
        smileContent = addLinks(smileContent);
        holder.mMessageText.setText(smileContent);
        holder.mMessageDate.setText(messageTime);
        // SET MESSAGE CONTENT END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            mListener.onLongItemClick(message);
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // SET ON CLICK END
    } else if (getItemViewType(position) == 16) {
        final RecipientViewRoll6Holder holder = (RecipientViewRoll6Holder) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            topMargin = 6.0f;
        } else
            topMargin = 0.0f;
        setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
        // SET MARGIN UP END

        // BUBBLE BACKGROUND BEGIN
        if (message.getMessageLayoutType() == 1) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_photo_dare_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_photo_dare;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        } else {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_dare_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_dare;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        }
        // BUBBLE BACKGROUND END

        // SET MARGIN LEFT BEGIN
        setMarginLeft(holder.mChatBubble, AndroidUtilities.dp(6.0f));
        // SET MARGIN LEFT END

        // SET TEXT MARGIN LEFT BEGIN
        setMarginLeft(holder.mMessageText, AndroidUtilities.dp(8.0f));
        // SET TEXT MARGIN LEFT END

        int messageColor;
        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_dare_time_text_color;
        } else {
            messageColor = R.color.chat_recipient_bg_time_text;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_dare_text_color;
        } else {
            messageColor = R.color.chat_sent_dice_bg_msg_text;
        }
        holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

        // SET MESSAGE CONTENT BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        // Both the name and the roll value are escaped before formatting, because the result is
        // parsed as HTML.
        @SuppressLint("StringFormatInvalid") String newMessage = mContext.getString(R.string.into_layout_msg_roll6_received_custom, escapeHtml(mRecipientName), escapeHtml(message.getMessage()));
        boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
        boolean emojiWithText = false;
        if (isEmojiMessage) {
            emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
        }
        Spanned content = Html.fromHtml(newMessage + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
        if(!emojiWithText && isEmojiMessage) {
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
        } else {
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
        }
        CharSequence smileContent = Emoji.replaceEmoji(content, holder.mMessageText.getPaint().getFontMetricsInt(), AndroidUtilities.dp((!emojiWithText && isEmojiMessage) ? 42 : 20), false);
        smileContent = addLinks(smileContent);
        holder.mMessageText.setText(smileContent);
        holder.mMessageDate.setText(messageTime);
        // SET MESSAGE CONTENT END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            mListener.onLongItemClick(message);
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // SET ON CLICK END
    } else if (getItemViewType(position) == 17) {
        final RecipientViewRoll100Holder holder = (RecipientViewRoll100Holder) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            topMargin = 6.0f;
        } else
            topMargin = 0.0f;
        setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
        // SET MARGIN UP END

        // BUBBLE BACKGROUND BEGIN
        if (message.getMessageLayoutType() == 1) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_photo_dare_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_photo_dare;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        } else {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_dare_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_dare;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        }
        // BUBBLE BACKGROUND END

        // SET MARGIN LEFT BEGIN
        setMarginLeft(holder.mChatBubble, AndroidUtilities.dp(6.0f));
        // SET MARGIN LEFT END

        // SET TEXT MARGIN LEFT BEGIN
        setMarginLeft(holder.mMessageText, AndroidUtilities.dp(8.0f));
        // SET TEXT MARGIN LEFT END

        int messageColor;
        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_dare_time_text_color;
        } else {
            messageColor = R.color.chat_recipient_bg_time_text;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_dare_text_color;
        } else {
            messageColor = R.color.chat_sent_dice_bg_msg_text;
        }
        holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

        // SET MESSAGE CONTENT BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        // Both the name and the roll value are escaped before formatting, because the result is
        // parsed as HTML.
        @SuppressLint("StringFormatInvalid") String newMessage = mContext.getString(R.string.into_layout_msg_roll100_received_custom, escapeHtml(mRecipientName), escapeHtml(message.getMessage()));
        boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
        boolean emojiWithText = false;
        if (isEmojiMessage) {
            emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
        }
        Spanned content = Html.fromHtml(newMessage + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
        if(!emojiWithText && isEmojiMessage) {
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
        } else {
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
        }
        CharSequence smileContent = Emoji.replaceEmoji(content, holder.mMessageText.getPaint().getFontMetricsInt(), AndroidUtilities.dp((!emojiWithText && isEmojiMessage) ? 42 : 20), false);
        smileContent = addLinks(smileContent);
        holder.mMessageText.setText(smileContent);
        holder.mMessageDate.setText(messageTime);
        // SET MESSAGE CONTENT END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            mListener.onLongItemClick(message);
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // SET ON CLICK END
    } else if (getItemViewType(position) == 19) {
        // Same preview rules as view type 8, without any status icon.
        final RecipientLinkViewHolder holder = (RecipientLinkViewHolder) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            topMargin = 6.0f;
        } else
            topMargin = 0.0f;
        setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
        // SET MARGIN UP END

        // BUBBLE BACKGROUND BEGIN
        if (message.getMessageLayoutType() == 1) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_photo_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_photo;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        } else {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        }
        // BUBBLE BACKGROUND END

        // SET MARGIN LEFT BEGIN
        setMarginLeft(holder.mChatBubble, AndroidUtilities.dp(6.0f));
        // SET MARGIN LEFT END

        // SET TEXT MARGIN LEFT BEGIN
        setMarginLeft(holder.mMessage, AndroidUtilities.dp(8.0f));
        // SET TEXT MARGIN LEFT END

        int messageColor;
        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_emoji_active;
        } else {
            messageColor = R.color.chat_toolbar;
        }
        holder.mMessageLinkUrl.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_receive_text_color;
        } else {
            messageColor = R.color.chat_recipient_bg_msg_text;
        }
        holder.mMessageLinkTitle.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_type_hint_color;
        } else {
            messageColor = R.color.chat_preview_desc;
        }
        holder.mMessageLinkDesc.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_receive_time_text_color;
        } else {
            messageColor = R.color.chat_recipient_bg_time_text;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

        int shapeId;
        if (darkTheme) {
            shapeId = R.drawable.bg_masked_recipient_dark;
        } else {
            shapeId = R.drawable.bg_masked_recipient;
        }
        holder.mPreviewLayout.setBackground(ContextCompat.getDrawable(mContext, shapeId));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_receive_text_color;
        } else {
            messageColor = R.color.chat_recipient_bg_msg_text;
        }
        holder.mMessage.setTextColor(ContextCompat.getColor(mContext, messageColor));

        // SET MESSAGE CONTENT BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        holder.mMessageDate.setText(messageTime);
        String messageContent = message.getMessage();
        holder.mMessage.setText(messageContent);
        String messageLinkUrl = message.getMessageLinkUrl();
        String messageLinkTitle = message.getMessageLinkTitle();
        String messageLinkDesc = message.getMessageLinkDescription();
        String messageLinkImage = message.getMessageLinkImageUrl();
        // CHECKS BEGIN
        if (TextUtils.isEmpty(messageLinkUrl)) {
            holder.mMessageLinkUrl.setVisibility(View.GONE);
        } else {
            holder.mPreviewLayout.setVisibility(View.VISIBLE);
            holder.mMessageLinkUrl.setVisibility(View.VISIBLE);
            holder.mMessageLinkUrl.setText(messageLinkUrl);
        }
        if (TextUtils.isEmpty(messageLinkTitle)) {
            holder.mMessageLinkTitle.setVisibility(View.GONE);
        } else {
            holder.mPreviewLayout.setVisibility(View.VISIBLE);
            holder.mMessageLinkTitle.setVisibility(View.VISIBLE);
            holder.mMessageLinkTitle.setText(messageLinkTitle);
        }
        if (TextUtils.isEmpty(messageLinkDesc)) {
            holder.mMessageLinkDesc.setVisibility(View.GONE);
        } else {
            holder.mPreviewLayout.setVisibility(View.VISIBLE);
            holder.mMessageLinkDesc.setVisibility(View.VISIBLE);
            holder.mMessageLinkDesc.setText(messageLinkDesc);
        }
        if (TextUtils.isEmpty(messageLinkImage)) {
            holder.mPreviewLayout.setVisibility(View.VISIBLE);
            holder.mMessageLinkTitle.setVisibility(View.VISIBLE);
            holder.mMessageLinkDesc.setVisibility(View.VISIBLE);
            holder.mMessageLinkUrl.setVisibility(View.GONE);
            if (TextUtils.isEmpty(messageLinkTitle)) {
                holder.mMessageLinkTitle.setText(mContext.getString(R.string.into_btn_loading));
            }
            if (TextUtils.isEmpty(messageLinkDesc)) {
                holder.mMessageLinkDesc.setText(mContext.getString(R.string.into_btn_loading));
            }
            Drawable emptyImage;
            if (darkTheme) {
                emptyImage = ContextCompat.getDrawable(mContext, R.drawable.ic_link_dark);
            } else {
                emptyImage = ContextCompat.getDrawable(mContext, R.drawable.ic_link);
            }
            holder.mMessageImage.setImage("", "90_90", emptyImage);
        } else {
            // SET MESSAGE LINK IMAGE BEGIN
            holder.mPreviewLayout.setVisibility(View.VISIBLE);
            holder.mMessageImage.setRoundRadius(AndroidUtilities.dp(12));
            Drawable emptyImage;
            if (darkTheme) {
                emptyImage = ContextCompat.getDrawable(mContext, R.drawable.ic_link_dark);
            } else {
                emptyImage = ContextCompat.getDrawable(mContext, R.drawable.ic_link);
            }
            holder.mMessageImage.setImage(messageLinkImage, "90_90", emptyImage);
        }
        // CHECKS END
        // SET MESSAGE CONTENT END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            mListener.onLongItemClick(message);
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // SET ON CLICK END
    } else if (getItemViewType(position) == 20) {
        // Received photo or video. For layout type 2 the top gap is 2dp.
        final RecipientViewHolderMedia holder = (RecipientViewHolderMedia) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            topMargin = 2.0f;
        } else
            topMargin = 0.0f;
        setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
        // SET MARGIN UP END

        // MESSAGE DATE BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        // MESSAGE DATE END

        // MEDIA TYPE BEGIN
        boolean isVideo = message.isMediaVideo();
        // MEDIA TYPE END

        // MESSAGE LOCKED LOGIC BEGIN
        boolean isMessageLocked = message.getMessageMediaLocked() > 0 && message.getMessageLockedMediaPaymentStatus() == 0;
        // MESSAGE LOCKED LOGIC END

        // MESSAGE UNLOCKED LOGIC BEGIN
        boolean isMessageUnlocked = message.getMessageLockedMediaPaymentStatus() == 1;
        // MESSAGE UNLOCKED LOGIC END

        // CURRENT MEDIA DOWNLOAD STATUS BEGIN
        int messageMediaDownloadStatus = message.getMessageMediaDownloadStatus();
        // CURRENT MEDIA DOWNLOAD STATUS END

        // MESSAGE STATUS BEGIN
        int messageStatus = message.getMessageStatus();
        // MESSAGE STATUS END

        // MESSAGE MEDIA REACTION BEGIN
        int messageMediaReaction = message.getMessageMediaReactionPlaced();
        // MESSAGE MEDIA REACTION END

        int icon = AndroidUtilities.getReactionDrawable(messageMediaReaction);

        // Reaction 0 shows the unlimited reactions icon
        if(messageMediaReaction == 0) {
            // 0 shows the unlimited-reactions icon, positive values show their own icon and
            // negative values hide it. Unlike sent media, there is no upper bound of 130.
            holder.mReaction.setVisibility(View.VISIBLE);
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.into_ic_unlimited_reactions_small_dark;
            } else {
                shapeId = R.drawable.into_ic_unlimited_reactions_small;
            }

            holder.mReaction.setImageDrawable(ContextCompat.getDrawable(mContext, shapeId));
        } else if(messageMediaReaction > 0) {
            holder.mReaction.setVisibility(View.VISIBLE);
            holder.mReaction.setImageDrawable(ContextCompat.getDrawable(mContext, icon));
        } else {
            holder.mReaction.setVisibility(View.GONE);
        }

        // Tapping the reaction icon always calls onReactionSend, whichever icon is shown.
        holder.mReaction.setOnClickListener(view -> mListener.onReactionSend(message));

        int icon1;
        // MEDIA TYPE ICON BEGIN
        if (isMessageLocked) {
            // Locked needs the locked flag above 0 and payment status 0; payment status 1 counts
            // as unlocked. Icon priority: locked, unlocked, timed, video, photo.
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.into_ic_chat_media_locked_recipient_dark;
            } else {
                shapeId = R.drawable.into_ic_chat_media_locked;
            }
            icon1 = shapeId;
        } else if (isMessageUnlocked) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.into_ic_chat_media_unlocked_recipient_dark;
            } else {
                shapeId = R.drawable.into_ic_chat_media_unlocked;
            }
            icon1 = shapeId;
        } else if (message.getMediaTimer() > 0) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.into_ic_chat_media_bomb_recipient_dark;
            } else {
                shapeId = R.drawable.into_ic_chat_media_bomb;
            }
            icon1 = shapeId;
        } else if (isVideo) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.into_ic_chat_media_video_recipient_dark;
            } else {
                shapeId = R.drawable.into_ic_chat_media_video;
            }
            icon1 = shapeId;
        } else {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.into_ic_chat_media_photo_recipient_dark;
            } else {
                shapeId = R.drawable.into_ic_chat_media_photo;
            }
            icon1 = shapeId;
        }
        // MEDIA TYPE ICON END

        int messageColor;
        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_receive_text_color;
        } else {
            messageColor = R.color.chat_sent_bg_msg_text;
        }
        holder.mMessage.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_receive_text_color;
        } else {
            messageColor = R.color.chat_sent_bg_msg_text;
        }
        holder.mRewindTitle.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_receive_status_text_color;
        } else {
            messageColor = R.color.chat_emoji_switch_off;
        }
        holder.mRewindSubTitle.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_receive_icon_color;
        } else {
            messageColor = R.color.chat_toolbar;
        }
        holder.mRewindsSecLeft.setTextColor(ContextCompat.getColor(mContext, messageColor));

        int shapeId1;
        if (darkTheme) {
            shapeId1 = R.drawable.into_ic_chat_rewind_dark;
        } else {
            shapeId1 = R.drawable.into_ic_chat_rewind;
        }
        holder.mRewindIcon.setImageResource(shapeId1);

        if (darkTheme) {
            shapeId1 = R.drawable.circle_tintable_timer_dark;
        } else {
            shapeId1 = R.drawable.circle_tintable_timer;
        }
        holder.mTimer.setBackground(ContextCompat.getDrawable(mContext, shapeId1));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_receive_time_text_color;
        } else {
            messageColor = R.color.into_chat_theme_light_media_time_color;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));
        holder.mMessage.setCompoundDrawablesWithIntrinsicBounds(icon1, 0, 0, 0);

        // TIME LEFT UNTIL A VIEWED MEDIA IS DESTROYED
        long timeLeft = message.getDestroyTimeLeft() - System.currentTimeMillis();

        // MESSAGE STATUS ICON CONTROLLER BEGIN
        if (messageStatus == 1 || messageStatus == 2) {
            // Only statuses 1 and 2 update this part. The overlay is visible only after a failed
            // download (status 2), as a retry button. Otherwise it is INVISIBLE, which keeps its
            // space. Timed or locked media use the recipient tap-to-view wording.
            if (message.isMediaVideo()) {
                if (FileUtil.isFileExists(message.getMessageMediaFileName())) {
                    // RECEIVED AND STORED
                    holder.mMessage.setText(message.getMediaTimer() > 0 || message.getMessageMediaLocked() != 0 ? mContext.getString(R.string.ChatTapToViewRecipient, isVideo ? "video" : "photo") : mContext.getString(R.string.ChatTapToView));
                    holder.mMessageStatus.setVisibility(View.INVISIBLE);
                    messageColor = darkTheme ? R.drawable.into_shape_media_complete_receive_dark : R.drawable.into_shape_media_complete;
                    holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                } else {
                    if (messageMediaDownloadStatus == 0) {
                        // DOWNLOADING
                        holder.mMessageStatus.setVisibility(View.INVISIBLE);
                        holder.mMessage.setText(mContext.getString(R.string.ChatMediaLoading, isVideo ? "video" : "photo"));
                        messageColor = darkTheme ? R.drawable.into_shape_media_complete_receive_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                    } else if (messageMediaDownloadStatus == 1) {
                        if (FileUtil.isFileExists(message.getMessageMediaFileName())) {
                            // FILE EXISTS
                            holder.mMessage.setText(message.getMediaTimer() > 0 || message.getMessageMediaLocked() != 0 ? mContext.getString(R.string.ChatTapToViewRecipient, isVideo ? "video" : "photo") : mContext.getString(R.string.ChatTapToView));
                        } else {
                            // DOWNLOAD COMPLETED BUT FILE IS NOT IN STORAGE
                            holder.mMessage.setText(message.getMediaTimer() > 0 || message.getMessageMediaLocked() != 0 ? mContext.getString(R.string.ChatDownloadRecipient, isVideo ? "video" : "photo") : mContext.getString(R.string.ChatDownloadRecipientDestroy));
                        }
                        holder.mMessageStatus.setVisibility(View.INVISIBLE);
                        messageColor = darkTheme ? R.drawable.into_shape_media_complete_receive_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                    } else if (messageMediaDownloadStatus == 2) {
                        // FAIL | SHOW RETRY ICON
                        holder.mMessage.setText(mContext.getString(R.string.ChatMediaLoadFailed));
                        messageColor = darkTheme ? R.drawable.into_shape_media_complete_receive_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                        holder.mMessageStatus.setVisibility(View.VISIBLE);
                        messageColor = darkTheme ? R.drawable.into_ic_chat_media_retry_recipient_dark : R.drawable.into_ic_chat_media_retry;
                        holder.mMessageStatus.setImageResource(messageColor);
                        holder.mMessageStatus.setEnabled(true);
                    }
                }
            } else {
                // DOES FILE EXIST
                if (FileUtil.isFileExists(message.getMessageMediaFileName())) {
                    // RECEIVED AND STORED
                    holder.mMessage.setText(message.getMediaTimer() > 0 || message.getMessageMediaLocked() != 0 ? mContext.getString(R.string.ChatTapToViewRecipient, isVideo ? "video" : "photo") : mContext.getString(R.string.ChatTapToView));
                    holder.mMessageStatus.setVisibility(View.INVISIBLE);
                    messageColor = darkTheme ? R.drawable.into_shape_media_complete_receive_dark : R.drawable.into_shape_media_complete;
                    holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                } else {
                    if (messageMediaDownloadStatus == 0) {
                        // DOWNLOADING AND FILE DOES NOT EXIST YET
                        holder.mMessageStatus.setVisibility(View.INVISIBLE);
                        holder.mMessage.setText(mContext.getString(R.string.ChatMediaLoading, isVideo ? "video" : "photo"));
                        messageColor = darkTheme ? R.drawable.into_shape_media_complete_receive_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                    } else if (messageMediaDownloadStatus == 1) {
                        // DOWNLOAD COMPLETED | FILE MAY HAVE BEEN REMOVED FROM STORAGE
                        if (FileUtil.isFileExists(message.getMessageMediaFileName())) {
                            holder.mMessage.setText(message.getMediaTimer() > 0 || message.getMessageMediaLocked() != 0 ? mContext.getString(R.string.ChatTapToViewRecipient, isVideo ? "video" : "photo") : mContext.getString(R.string.ChatTapToView));
                        } else {
                            holder.mMessage.setText(message.getMediaTimer() > 0 || message.getMessageMediaLocked() != 0 ? mContext.getString(R.string.ChatDownloadRecipient, isVideo ? "video" : "photo") : mContext.getString(R.string.ChatDownloadRecipientDestroy));
                        }
                        holder.mMessageStatus.setVisibility(View.INVISIBLE);
                        messageColor = darkTheme ? R.drawable.into_shape_media_complete_receive_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                    } else if (messageMediaDownloadStatus == 2) {
                        // SHOW RETRY ICON
                        holder.mMessage.setText(mContext.getString(R.string.ChatMediaLoadFailed));
                        messageColor = darkTheme ? R.drawable.into_shape_media_complete_receive_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                        holder.mMessageStatus.setVisibility(View.VISIBLE);
                        messageColor = darkTheme ? R.drawable.into_ic_chat_media_retry_recipient_dark : R.drawable.into_ic_chat_media_retry;
                        holder.mMessageStatus.setImageResource(messageColor);
                        holder.mMessageStatus.setEnabled(true);
                    }
                }
            }
        }
        // MESSAGE STATUS ICON CONTROLLER END

        // VIEWED / REWIND STATE BEGIN
        if (message.getMessageType() == 1) {
            // Only message type 1 uses the rewind views. They are hidden first and shown again
            // only while a countdown runs, so a recycled view never keeps another row's timer.
            holder.mMessage.setVisibility(View.VISIBLE);
            holder.mTimer.setVisibility(View.GONE);
            holder.mRewindIcon.setVisibility(View.GONE);
            holder.mRewindsSecLeft.setVisibility(View.GONE);
            holder.mRewindTitle.setVisibility(View.GONE);
            holder.mRewindSubTitle.setVisibility(View.GONE);
            if (message.isMediaViewed()) {
                // timeLeft is the destroy time minus the current time, in milliseconds. A destroy
                // time 5,000 ms ahead gives 5000 and starts the countdown; zero or less shows the
                // viewed text instead.
                if (timeLeft > 0L) {
                    // COUNTDOWN UNTIL DESTROY WITH REWIND OPTION
                    holder.mMessage.setVisibility(View.GONE);
                    holder.mTimer.setVisibility(View.VISIBLE);
                    holder.mRewindsSecLeft.setVisibility(View.VISIBLE);
                    holder.mRewindIcon.setVisibility(View.VISIBLE);
                    holder.mRewindTitle.setVisibility(View.VISIBLE);
                    holder.mRewindSubTitle.setVisibility(View.VISIBLE);
                    // Removes this holder's pending runnable before reconfiguring it. Without
                    // this, a rebind would post the same runnable a second time and the countdown
                    // would tick twice.
                    mHandler.removeCallbacks(holder.chatDestroyRunnable);
                    // The runnable is refilled on every bind with the seconds view, ids, message,
                    // this adapter, the bind-time position and the remaining milliseconds, then
                    // started 100 ms later.
                    holder.chatDestroyRunnable.mSecondsLeft = holder.mRewindsSecLeft;
                    holder.chatDestroyRunnable.mMessageStatusId = message.getMessageStatusId();
                    holder.chatDestroyRunnable.mMessageId = message.getMessageId();
                    holder.chatDestroyRunnable.mPosition = position;
                    holder.chatDestroyRunnable.mMessage = message.getMessage();
                    holder.chatDestroyRunnable.mAdapter = this;
                    holder.chatDestroyRunnable.mMillisUntilFinished = timeLeft;
                    mHandler.postDelayed(holder.chatDestroyRunnable, 100L);
                    int userRewinds = Prefs.getInt("userRewinds", 0);
                    // A count of exactly 1 picks the singular string; 0 and every other count use
                    // the plural one.
                    holder.mRewindSubTitle.setText(mContext.getString(userRewinds == 1 ? R.string.into_btn_rewind : R.string.into_btn_rewinds, userRewinds));
                } else {
                    holder.mMessage.setText(mContext.getString(R.string.ChatMediaViewed));
                }
            } else if (message.isDestroyableReplayed()) {
                holder.mMessage.setText(mContext.getString(R.string.ChatMediaRewinded));
            }
        }
        // VIEWED / REWIND STATE END

        // PREPARE AND VIEW MEDIA IF MEDIA IS NOT ONCE VIEWED BEGIN
        holder.mMessageStatus.setOnClickListener(view -> {
            // SHOW POP MEDIA BEGIN
            if (message.isMediaVideo()) {
                // VIDEO THUMBNAIL MISSING | RESET THUMBNAIL DOWNLOAD
                if (!FileUtil.isFileExists(message.getMessageMediaVideoThumb())) {
                    // A video with no thumbnail file on disk gets its thumbnail status and retries
                    // reset to 0, both on the object and in the database, keyed by the message
                    // status id.
                    message.setMessageMediaThumbDownloadStatus(0);
                    message.setMessageMediaThumbDownloadRetries(0);
                    mHelper.updateDownloadMediaThumbStatus(message.getMessageStatusId(), 0);
                    mHelper.updateDownloadMediaThumbRetries(message.getMessageStatusId(), 0);
                }
                // SOURCE FILE EXISTS | RETRY WITHOUT RESETTING DOWNLOAD STATUS
                if (FileUtil.isFileExists(message.getMessageMediaFileName())) {
                    // A video whose source file is on disk retries without resetting its download
                    // status, then returns before the reset below.
                    holder.mMessageStatus.setEnabled(false);
                    mListener.onMediaDownloadRetry(message);
                    notifyItemChanged(position);
                    return;
                }
            }
            // FILE DOES NOT EXIST | RESET AND RETRY DOWNLOAD
            message.setMessageMediaDownloadStatus(0);
            message.setMessageMediaDownloadRetries(0);
            mHelper.updateDownloadMediaStatus(message.getMessageStatusId(), 0);
            mHelper.updateDownloadMediaRetries(message.getMessageStatusId(), 0);
            holder.mMessageStatus.setEnabled(false);
            mListener.onMediaDownloadRetry(message);
            notifyItemChanged(position);
            // SHOW POP MEDIA END
        });
        // PREPARE AND VIEW MEDIA IF MEDIA IS NOT ONCE VIEWED END

        // SET MESSAGE DATE BEGIN
        holder.mMessageDate.setText(messageTime);
        // SET MESSAGE DATE END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            mListener.onLongItemClick(message);
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // IF ALREADY VIEWED PREVENT MULTIPLE CLICK
                if(holder.mMessage.getVisibility() == View.VISIBLE && holder.mMessage.getText().toString().equals(mContext.getString(R.string.ChatMediaViewed))) {
                    Log.d(TAG, "VIEWED IS VISIBLE");
                } else if(message.isDestroyableReplayed()) {
                    Log.d(TAG, "IS DESTROYABLE REPLAYED");
                } else {
                    // While the rewind prompt is visible, a tap checks the "userCoins" preference.
                    // Below 3 it goes to onRewindBuy; otherwise the countdown is stopped and the
                    // row rebinds before onRewindClicked.
                    if(holder.mRewindTitle.getVisibility() == View.VISIBLE) {
                        // CHECK IF COIN IS ENOUGH
                        if(Prefs.getInt("userCoins", 0) < 3) {
                            mListener.onRewindBuy();
                        } else {
                            // The pending tick is removed before notifyItemChanged. The rebind
                            // posts a fresh runnable only if the media is still viewed with time
                            // left.
                            mHandler.removeCallbacks(holder.chatDestroyRunnable);
                            notifyItemChanged(position);
                            mListener.onRewindClicked(message);
                        }
                    } else {
                        mListener.onItemClick(message);
                    }
                }
            }
        });
        // ADD ON CLICK END
    } else if (getItemViewType(position) == 21) {
        // Binds like view type 14, using the unlocked-received string.
        final RecipientViewMediaUnlockedHolder holder = (RecipientViewMediaUnlockedHolder) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            topMargin = 6.0f;
        } else
            topMargin = 0.0f;
        setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
        // SET MARGIN UP END

        // BUBBLE BACKGROUND BEGIN
        if(message.getMessageLayoutType() == 1) {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_photo_tipping_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_photo_tipping;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        } else {
            int shapeId;
            if (darkTheme) {
                shapeId = R.drawable.bg_chat_recipient_tipping_night;
            } else {
                shapeId = R.drawable.bg_chat_recipient_tipping;
            }
            holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, shapeId));
        }
        // BUBBLE BACKGROUND END

        // SET MARGIN LEFT BEGIN
        setMarginLeft(holder.mChatBubble, AndroidUtilities.dp(6.0f));
        // SET MARGIN LEFT END

        // SET TEXT MARGIN LEFT BEGIN
        setMarginLeft(holder.mMessageText, AndroidUtilities.dp(8.0f));
        // SET TEXT MARGIN LEFT END

        // SET MESSAGE CONTENT BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        // As with sent tips, only the message argument is escaped before Html.fromHtml.
        @SuppressLint("StringFormatInvalid") Spanned content = Html.fromHtml(mContext.getString(R.string.into_layout_msg_unlocked_received, escapeHtml(message.getMessage())) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
        holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));

        int messageColor;
        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_tipping_text;
        } else {
            messageColor = R.color.chat_sent_tipping_bg_msg_text;
        }
        holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_tipping_time_text;
        } else {
            messageColor = R.color.into_chat_theme_light_tipping_time_color;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));
        holder.mMessageText.setText(content);
        holder.mMessageDate.setText(messageTime);
        // SET MESSAGE CONTENT END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            try {
                mListener.onLongItemClick(message);
            } catch (IndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // SET ON CLICK END
    }
    }

    /**
     * Null passes through as null; any other text has its HTML special characters replaced by
     * entities via TextUtils.htmlEncode.
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

}
