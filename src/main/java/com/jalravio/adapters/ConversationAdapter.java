/*
 * Renders a conversation's ChatMessageObject list as RecyclerView rows. getItemViewType sorts each
 * message into a numbered view type using four things: the sender, compared with the stored
 * "accountId" preference; the message type; the reply id; and whether the whole text is a web URL.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder themes and fills it
 * and routes taps to a clickListener. Day headers come from getHeaderId through
 * StickyHeaderDecoration. LastSeenHeader marks the point where received timestamps cross a
 * last-seen time. Selection is a set of message ids, and any change to it rebinds every row.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import com.jalravio.R;
import com.jalravio.chat.components.HeaderViewHolder;
import com.jalravio.chat.components.URLSpanNoUnderline;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.StickyHeaderDecoration;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileLog;
import com.jalravio.utils.Util;

import java.sql.Date;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.components.Emoji;
import com.jalravio.utils.FileUtil;
import android.view.LayoutInflater;
import androidx.annotation.NonNull;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.utils.runnables.ChatDestroyRunnable;

/**
 * Besides being the list adapter, it observes emoji-load events and supplies sticky day headers.
 * The per-row work sits in onBindViewHolder, which dispatches on the view type number that
 * getItemViewType produced for the same position.
 */
public class ConversationAdapter extends BaseRecyclerAdapter implements NotificationCenter.NotificationCenterDelegate, StickyHeaderDecoration.StickyHeaderAdapter {

    /**
     * Log tag for the debug lines in the own roll-100 branch and in the received media click
     * handler.
     */
    public static final String TAG = "ConversationAdapter";
    /**
     * Compiled once, on the first call to addUsernamesAndHashtags. Because it is static, every
     * adapter instance then reuses the same pattern.
     */
    private static Pattern urlPattern;
    /**
     * Receiver for every tap, long press and retry that the rows raise. The click lambdas read
     * this field when the tap happens, not at bind time, so setListener must have been called
     * before the user can tap a row.
     */
    public clickListener mListener;
    /**
     * Bound to the main looper, so the per-holder ChatDestroyRunnable countdowns posted from
     * onBindViewHolder run on the UI thread, where they may touch views.
     */
    private final Handler mHandler;
    /**
     * One Calendar reused by every getHeaderId call instead of a new one each time. Its time is
     * overwritten on each call, so calls must not run at the same time on different threads.
     */
    private final Calendar mCalendar;
    /**
     * Used to resolve colours, drawables and strings, and to inflate header rows. Row layouts are
     * inflated from the parent's context in onCreateViewHolder instead.
     */
    private final Context mContext;
    /**
     * Message ids of the rows in batch selection. onBindViewHolder marks a row selected when its
     * id is in the set, and only toggleSelection and clearSelection change it.
     */
    private final Set batchSelected;
    /**
     * Callbacks the host implements. Apart from resetting download state, the adapter does not act
     * on a tap itself; it hands the tapped message to one of these methods.
     */
    public interface clickListener {

        /**
         * Raised when the warning icon is tapped on an own text, tip, gift, session, dare, dice,
         * roll or unlocked-media row.
         */
        void onMessageRetry(ChatMessageObject mCurrentMessage);

        /**
         * Raised by the reaction view on a received media row, whether that view currently shows
         * the unlimited icon or a reaction drawable.
         */
        void onReactionSend(ChatMessageObject mCurrentMessage);

        /**
         * Raised by a plain tap on most rows. It is also raised by the own media status button
         * once the upload is done and the source file exists locally.
         */
        void onItemClick(ChatMessageObject mCurrentMessage);

        /**
         * Raised by a tap on the quoted block of a reply row, for own replies (view type 1) and
         * received replies (view type 12).
         */
        void onItemReplyClick(ChatMessageObject mCurrentMessage);

        /**
         * Raised by a long press on any row that has a bind branch. The row's handler always
         * returns true, so the press never falls through to the plain click.
         */
        void onLongItemClick(ChatMessageObject mCurrentMessage);

        /**
         * Raised from the own media status button when the message's upload status, read at tap
         * time, is 2.
         */
        void onMediaUploadRetry(ChatMessageObject mCurrentMessage);

        /**
         * Raised after the adapter has reset the stored download status for a failed or missing
         * media file, on both own and received media rows.
         */
        void onMediaDownloadRetry(ChatMessageObject mCurrentMessage);

        /**
         * Raised when a received media row showing the rewind countdown is tapped and the
         * "userCoins" preference holds 3 or more.
         */
        void onRewindClicked(ChatMessageObject mCurrentMessage);

        /**
         * Raised instead of onRewindClicked when the "userCoins" preference holds fewer than 3,
         * for example 0, 1 or 2.
         */
        void onRewindBuy();
    }

    /**
     * Name of the other side. It fills the seen text and the received dice and roll strings. It is
     * not final because the seen-row bind capitalises its first letter in place.
     */
    private String mRecipientName;
    /**
     * Database helper used only by the media retry handlers. They persist reset download and
     * thumbnail states under the message's status id.
     */
    private final SqlHelper mHelper;
    /**
     * Read once from AndroidUtilities when the adapter is built.
     */
    private final int mTabletChoice;
    /**
     * Conversation-level read receipt flag, set at construction or through setReadRecipients.
     * onBindViewHolder ORs it with the subscription preference, and the seen row reads it on its
     * own.
     */
    private boolean mReadRecipients;

    /**
     * Passes the list to BaseRecyclerAdapter and keeps the other side's name and the initial read
     * receipt flag. Every other field is derived here once and not rebuilt later.
     */
    public ConversationAdapter(Context context, List list, String name, boolean readRecipients) {
        super(context, list);
        mContext = context;
        // Created on the main looper whichever thread builds the adapter, so countdown posts
        // always land on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mCalendar = Calendar.getInstance();
        mRecipientName = name;
        // SqlHelper.getInstance is called with the adapter's context; the result is kept for the
        // click handlers that reset media download state.
        mHelper = SqlHelper.getInstance(mContext);
        mTabletChoice = AndroidUtilities.getTabletOption();
        mReadRecipients = readRecipients;

        // Starts empty, so no row is highlighted until toggleSelection adds its message id.
        batchSelected = new HashSet();

        // Registers for the emoji-loaded event. Rows rendered before the emoji images were ready
        // are then rebound through didReceivedNotification and get their emoji spans rebuilt.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
    }

    /**
     * Regex character class that matches every character outside letters, marks, numbers,
     * punctuation, separators, format, surrogate and whitespace. The same pattern is written
     * inline wherever onBindViewHolder tests for an emoji-only message.
     */
    private final String characterFilter = "[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]";

    /**
     * Adds clickable spans to text that may already carry emoji spans. Text that is not Spannable,
     * or that containsUrls rejects, comes back untouched. Otherwise Linkify adds web links, and
     * phone numbers when the text is short, and then addUsernamesAndHashtags marks commands,
     * mentions and hashtags. The same object is returned, changed in place.
     */
    private CharSequence addLinks(CharSequence text) {
        // The instanceof test guards both this method's cast and the one in
        // addUsernamesAndHashtags. containsUrls is a cheap pre-scan, so text it rejects never
        // reaches Linkify.
        if (text instanceof Spannable && containsUrls(text)) {
            int length = text.length();
            try {
                // Phone number detection applies only to texts under 200 characters. A
                // 199-character text gets phone and web links; a 200-character text gets only web
                // links.
                if (length < 200) {
                    Linkify.addLinks((Spannable) text, Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
                } else {
                    Linkify.addLinks((Spannable) text, Linkify.WEB_URLS);
                }
            } catch (Exception e) {
                // A Linkify failure is logged and swallowed, so the row still shows its text, just
                // without the links Linkify would have added.
                FileLog.e(e);
            }
            // Runs even if Linkify threw above, so commands, mentions and hashtags can still be
            // linked.
            addUsernamesAndHashtags(text);
        }
        // The returned reference is the argument itself. Callers assign it back only so the code
        // reads as a pipeline.
        return text;
    }

    /**
     * Scans the whole text with urlPattern and puts a URLSpanNoUnderline over each match, using
     * the matched text as the span's URL. The caller must pass a Spannable, as addLinks has
     * checked. Any exception, a failed cast included, is logged, and spans already added stay in
     * place.
     */
    private static void addUsernamesAndHashtags(CharSequence chars) {

        try {
            // Lazy one-time compile. The check and the assignment are not synchronised, so this
            // relies on being called from one thread, as the bind code is.
            if (urlPattern == null) {
                // Three alternatives, each allowed only at the start of the text or after
                // whitespace. The first is a slash followed by 1 to 255 letters, digits, @ or
                // underscores. The second is an @ followed by 1 to 32 letters, digits or
                // underscores. The third is a # followed by word characters or dots.
                urlPattern = Pattern.compile("(^|\\s)" + "/[a-zA-Z@\\d_]{1,255}" + "|(^|\\s)" + "@[a-zA-Z\\d_]{1,32}" + "|(^|\\s)" + "#[\\w.]+");
            }

            Matcher mentionMatcher = urlPattern.matcher(chars);

            // find() walks left to right without overlapping matches, so "#a #b" yields two
            // matches and two spans.
            while (mentionMatcher.find()) {
                int start = mentionMatcher.start();
                int end = mentionMatcher.end();

                // A match that began with the whitespace before the marker starts one character
                // early, so moving start by one keeps the space out of the span. For "hi @bob" the
                // match " @bob" starts at 2, start becomes 3, and the span covers "@bob" from 3 to
                // 7.
                if (chars.charAt(start) != '@' && chars.charAt(start) != '#' && chars.charAt(start) != '/') {
                    start += 1;
                }

                // The span's URL is a String copy of the matched characters, taken before setSpan,
                // so it does not change if the text is edited later.
                URLSpanNoUnderline url = new URLSpanNoUnderline(chars.subSequence(start, end).toString());
                ((Spannable) chars).setSpan(url, start, end, 0);
            }

        } catch (Exception e) {
            // Logged and not rethrown, so a bad input never stops the row from binding.
            FileLog.e(e);
        }
    }

    /**
     * Cheap scan that decides whether addLinks should run at all. It returns true on the first
     * sign it meets: six digits in one run, a leading @, # or /, any character after a space or
     * newline, a colon followed by two slashes, or a non-space character right after a dot that
     * itself followed a non-space character.
     */
    private static boolean containsUrls(CharSequence charSequence) {
        // Null, one-character and longer-than-20480-character inputs return false at once, so
        // texts that short or that long never get links.
        if (charSequence == null || charSequence.length() < 2 || charSequence.length() > 20480) {
            return false;
        }
        int length = charSequence.length();

        // Length of the current digit run. Characters between digits do not end it; only a space
        // does. So "12-34-56" reaches six and returns true.
        int digitsInRow = 0;
        // 0 before a colon, 1 after a colon, 2 after the first slash that follows the colon. A
        // second slash while the value is 2 returns true.
        int schemeSequence = 0;
        // 1 right after a dot that followed a non-space character, and 0 otherwise.
        int dotSequence = 0;
        // Previous character. It starts as the zero char, so the first dot test compares against
        // something that is not a space.
        char lastChar = 0;

        for (int i = 0; i < length; i++) {
            char c = charSequence.charAt(i);

            // A digit also resets the scheme and dot trackers, so in "a:1//" the colon no longer
            // counts once the digit is read.
            if (c >= '0' && c <= '9') {
                digitsInRow++;
                schemeSequence = dotSequence = 0;
                if (digitsInRow >= 6) {
                    return true;
                }
            } else if (c == ' ' || digitsInRow <= 0) {
                digitsInRow = 0;
            }

            // A text that opens with a mention, hashtag or command marker goes to Linkify straight
            // away.
            if ((c == '@' || c == '#' || c == '/') && i == 0) {
                return true;
            }
            // Any character at index 1 or later whose predecessor is a space or newline returns
            // true. A text with a space anywhere before its last character therefore always
            // reaches Linkify: "a b" returns true, "ab " does not.
            if (i != 0 && (charSequence.charAt(i - 1) == ' ' || charSequence.charAt(i - 1) == '\n')) {
                return true;
            }
            // The colon toggles between 0 and 1, so "a::" leaves the tracker at 0 again.
            if (c == ':') {
                if (schemeSequence == 0) {
                    schemeSequence = 1;
                } else {
                    schemeSequence = 0;
                }
            } else if (c == '/') {
                if (schemeSequence == 2) {
                    return true;
                }
                if (schemeSequence == 1) {
                    schemeSequence++;
                } else {
                    schemeSequence = 0;
                }
            } else if (c == '.') {
                if (dotSequence == 0 && lastChar != ' ') {
                    dotSequence++;
                } else {
                    dotSequence = 0;
                }
            } else if (c != ' ' && lastChar == '.' && dotSequence == 1) {
                return true;
            } else {
                dotSequence = 0;
            }
            // Stored after all the tests so that the dot rule on the next character sees this one.
            lastChar = c;
        }

        // No pattern was found anywhere in the text, so addLinks returns the text without links.
        return false;

    }

    /**
     * Value that LastSeenHeader compares with its last-seen time. It is the message's last-seen
     * value for messages from the other side, and 0 for positions outside the list, null items and
     * the current account's own messages.
     */
    private long getReceivedTimestamp(int position) {
        if (position >= getItemCount()) {
            return 0;
        } else if (position < 0) {
            return 0;
        } else {
            ChatMessageObject recipientMsg = (ChatMessageObject) getItem(position);
            if (recipientMsg == null) {
                return 0;
            }
            // Own messages count as 0. That is below any positive last-seen time, so an own
            // message never counts as newer in hasHeader.
            if (recipientMsg.getAccountId() == Prefs.getInt("accountId", 0)) {
                return 0;
            }
            return recipientMsg.getMessageLastSeen();
        }
    }

    /**
     * Sets the start margin, which sits on the right in a right-to-left layout. Views whose params
     * carry no margins are left alone and are not re-laid out.
     */
    private void setMarginLeft(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginStart(margin);
            // Needed because changing LayoutParams fields alone does not start a new measure and
            // layout pass.
            view.requestLayout();
        }
    }

    /**
     * End-margin counterpart of setMarginLeft. The warning branches call it a second time with
     * 36dp, replacing the 6dp set just before.
     */
    private void setMarginRight(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginEnd(margin);
            view.requestLayout();
        }
    }

    /**
     * Unlike the two helpers above, this replaces all four margins: left, right and bottom become
     * 0 and only the top keeps a value. Calls on mRoot therefore drop any side margins the layout
     * gave it.
     */
    private void setMarginTop(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(0, margin, 0, 0);
            view.requestLayout();
        }
    }

    /**
     * Marks every row as changed so each one rebinds and picks up its selected state. Even a
     * single toggle costs a rebind of every row.
     */
    private void updateSelected() {
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Empties the selection, then rebinds all rows so none stays highlighted.
     */
    public void clearSelection() {
        batchSelected.clear();
        updateSelected();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.emojiDidLoad) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first position, scanning from 0, whose message comes from another account or
     * whose time in milliseconds is at or before lastSeen. Returns -1 when lastSeen is not
     * positive or no position qualifies. Example: lastSeen 5,000,000 with position 0 an own
     * message at 4,000 seconds gives 4,000,000 ≤ 5,000,000, so it returns 0.
     */
    public int findLastSeenPosition(long lastSeen) {
        if (lastSeen <= 0) {
            return -1;
        }
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            ChatMessageObject messageObject = (ChatMessageObject) getItem(i);
            // Any message from the other side stops the scan at once, whatever its time.
            if (messageObject.getAccountId() != Prefs.getInt("accountId", 0)) {
                return i;
            }
            // Seconds are widened by the long 1000L before the multiply, so the product is
            // computed in long arithmetic.
            if (messageObject.getMessageTime() * 1000L <= lastSeen) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public long getHeaderId(int i) {
        if (i >= getItemCount()) {
            return -1;
        } else if (i < 0) {
            return -1;
        } else {
            ChatMessageObject requestedMessages = (ChatMessageObject) getItem(i);
            // The seconds become milliseconds before the Date is built. mCalendar then resolves
            // that moment in the default time zone.
            mCalendar.setTime(new Date(requestedMessages.getMessageTime() * 1000L));
            // Year and day of year together name a day. Day 40 of two different years passes
            // different pairs to Util.hashCode, and the same day always passes the same pair.
            return Util.hashCode(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.DAY_OF_YEAR));
        }
    }

    @Override
    public int getItemViewType(int i) {


        ChatMessageObject messageObject = (ChatMessageObject) getItem(i);

        // -1 has no bind branch, and onCreateViewHolder's fallback inflates the destroyable layout
        // for it.
        if (messageObject == null) {
            return -1;
        }
        // The current account id is read from preferences on every call, defaulting to 0.
        final int currentId = Prefs.getInt("accountId", 0);
        final int accountID = messageObject.getAccountId();
        final int messageType = messageObject.getMessageType();
        // True when the message carries a reply id. It separates plain text (types 0 and 11) from
        // reply rows (types 1 and 12).
        final boolean sticker = !TextUtils.isEmpty(messageObject.getMessageReplyId());

        String messageText = messageObject.getMessage();
        // Tested before the regex, because the matcher would throw on null text.
        if (messageText == null) {
            return -1;
        }

        // regex to detect a web URL

        Matcher urlMatcher = Patterns.WEB_URL.matcher(messageObject.getMessage());

        // matches() requires the entire text to be a web URL. "see example.com" does not match; a
        // lone address does, and goes to link preview type 8 or 19.
        boolean mUrl = urlMatcher.matches();

        // own messages first, then messages from the other side
        if ((messageType == 0 && currentId == accountID) && !mUrl && !sticker) {
            // Own plain text: message type 0, not a whole-text URL, and no reply id.
            return 0;
        } else if (messageType == 0 && currentId == accountID && !mUrl) {
            // Own text with a reply id. It only gets here when the test above failed on the reply
            // check.
            return 1;
        } else if (messageType == 2 && currentId == accountID && !mUrl) {
            return 2;
        } else if (messageType == 3 && currentId == accountID && !mUrl) {
            return 3;
        } else if (messageType == 4 && currentId == accountID && !mUrl) {
            return 4;
        } else if (messageType == 5 && currentId == accountID && !mUrl) {
            return 5;
        } else if (messageType == 6 && currentId == accountID && !mUrl) {
            return 6;
        } else if (messageType == 0 && currentId == accountID) {
            // Own type 0 text that reaches this test must be a whole-text URL, since both non-URL
            // cases have already returned.
            return 8;
        } else if (messageType == 1 && currentId == accountID) {
            // Own message type 1 is media. The URL flag is not tested for it.
            return 9;
        } else if (messageType == 9 && currentId == accountID) {
            return 10;
        } else if (messageType == 10 && currentId == accountID) {
            // Own message type 10 maps to 7 and shares the sent dare layout with types 4, 5 and 6.
            return 7;
        } else if (messageType == 12 && currentId == accountID) {
            return 24;
        } else if (messageType == 14 && currentId == accountID) {
            return 26;
        } else if (messageType == 15 && currentId == accountID) {
            // Own message type 15 gets the typing status row.
            return 29;
        } else if (messageType == 0 && !mUrl && !sticker) {
            // From here on the message is from the other side, or it is an own message that none
            // of the tests above took.
            return 11;
        } else if (messageType == 0 && !mUrl) {
            return 12;
        } else if (messageType == 3 && !mUrl) {
            return 14;
        } else if (messageType == 4 && !mUrl) {
            return 15;
        } else if (messageType == 5 && !mUrl) {
            return 16;
        } else if (messageType == 6 && !mUrl) {
            return 17;
        } else if (messageType == 0) {
            // The other side's type 0 text whose whole content is a URL.
            return 19;
        } else if (messageType == 1) {
            // The other side's media, bound with the rewind and reaction logic of view type 20.
            return 20;
        } else if (messageType == 9) {
            return 21;
        } else if (messageType == 10) {
            return 18;
        } else if (messageType == 12) {
            return 25;
        } else if (messageType == 14) {
            return 27;
        } else {
            // Every remaining combination falls back to 0 and is bound as own plain text. Examples
            // are the other side's message types 2 and 15, and an own type 2 to 6 message whose
            // text is a whole URL.
            return 0;
        }
    }

    /**
     * Returns a fresh copy, so callers can iterate over it or change it without touching
     * batchSelected.
     */
    public Set getSelectedItems() {
        return new HashSet(batchSelected);

    }

    /**
     * The header text is the message's own date string, so the first message of each day supplies
     * that day's label.
     */
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int position) {
        viewHolder.setText(((ChatMessageObject) getItem(position)).getMessageDate());
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        onBindHeaderViewHolder((HeaderViewHolder) viewHolder, position);
    }

    /**
     * Quantity string with count position + 1, because positions start at 0: a marker at position
     * 2 reads as 3 unread messages.
     */
    public void onBindLastSeenViewHolder(HeaderViewHolder viewHolder, int position) {
        viewHolder.setText(mContext.getResources().getQuantityString(R.plurals.ConversationAdapter_n_unread_messages, position + 1, position + 1));
    }


    /**
     * Holder for a received tip row. Like the four holders after it, it picks its row background
     * from the dark theme preference once, when created, and keeps direct references to the views
     * onBindViewHolder changes.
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
            // Defaults to true, so with no stored preference the dark row background is used.
            if(!Prefs.getBoolean("userChatDarkTheme", true)) {
                backgroundId = R.drawable.conversation_item_background;
            } else {
                backgroundId = R.drawable.conversation_item_background_dark;
            }
            // A static nested class has no adapter context, so the application instance resolves
            // the drawable.
            mRoot.setBackground(ContextCompat.getDrawable(DareApp.getInstance(), backgroundId));
            mChatBubble = itemView.findViewById(R.id.into_chat_bubble);
            mMessageText = itemView.findViewById(R.id.into_message);
            mMessageDate = itemView.findViewById(R.id.into_time);
        }
    }

    /**
     * Holder for a received roll-6 row, view type 16. Same views and background rule as the tip
     * holder.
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
     * Holder for a received roll-100 row, view type 17.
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
     * Holder for a received unlocked-media note, view type 21.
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
     * Holder for the other side's plain text, view type 11.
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

    @Override
    public void onBindViewHolder(final BaseViewHolder baseHolder, int position) {
        // DARK THEME CHECK BEGIN
        boolean darkTheme;
        // Defaults to true, so a missing preference means the dark drawables and colours.
        darkTheme = Prefs.getBoolean("userChatDarkTheme", true);
        // DARK THEME CHECK END

        // READ RECEIPT CHECK BEGIN
        boolean readReceiptsActive;
        // Double check marks for delivered messages show when either the subscription preference
        // or this conversation's mReadRecipients flag is set.
        readReceiptsActive = Prefs.getBoolean("userSubscriptionActive", false);
        // Equivalent to readReceiptsActive = subscription || mReadRecipients. For example, no
        // subscription with mReadRecipients true still gives true.
        if(!readReceiptsActive && !mReadRecipients) {
            readReceiptsActive = false;
        } else {
            readReceiptsActive = true;
        }
        // READ RECEIPT CHECK END

        if (getItemViewType(position) == 0) {
            // View type 0, own plain text. Every else-if test in this chain calls getItemViewType
            // again, URL regex included, so a branch far down the chain recomputes the type once
            // per test before it matches.
            final CurrentUserViewHolder holder = (CurrentUserViewHolder) baseHolder;
            final ChatMessageObject message = (ChatMessageObject) getItem(position);
            // Selection is keyed by message id, so it follows the message rather than the position
            // when rows shift.
            holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

            // SET MARGIN UP BEGIN
            float topMargin;
            // Layout type 2 gets a 6dp top gap. Any other value gets 0, which also clears a gap
            // left over from the holder's previous message.
            if (message.getMessageLayoutType() == 2) {
                topMargin = 6.0f;
            } else
                topMargin = 0.0f;
            setMarginTop(holder.mRoot, AndroidUtilities.dp(topMargin));
            // SET MARGIN UP END

            // BUBBLE BACKGROUND BEGIN
            if (message.getMessageLayoutType() == 1) {
                // Layout type 1 selects the "_photo" variant of the sender bubble; any other
                // layout type uses the plain bubble.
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
            // Statuses 0 and 3 both show the clock. Status 3 also shows the warning icon further
            // down.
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
                // Status 1 shows a single check, tinted with the send status colour rather than
                // the clock's time colour in dark theme.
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
                // Status 2 shows two checks only when read receipts are active. Without them it
                // looks the same as status 1.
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
                // The warning is skipped for message type 1. View type 0 only holds message type
                // 0, so here the status alone decides.
                holder.mWarning.setVisibility(View.VISIBLE);
                // Widens the bubble's end margin from the 6dp set above to 36dp so the warning
                // icon fits beside it. It has to come after that first call, or the 6dp would win.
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
            // The listener is attached whether or not the icon is visible, but a GONE view cannot
            // receive the tap.
            holder.mWarning.setOnClickListener(view -> mListener.onMessageRetry(message));
            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 END

            // SET MESSAGE CONTENT BEGIN
            String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
            // The "<3" swap must run before escapeHtml. After escaping, "<" becomes "&lt;" and the
            // replace would no longer match. getMessage() must not be null here. The time above is
            // in seconds and is cast to long before multiplying by 1000; in int arithmetic, any
            // value above 2,147,483 would overflow.
            String newMessage = message.getMessage().replace("<3", "\u2764");
            // True when the text holds exactly one emoji. Whether other characters surround it is
            // decided next.
            boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
            boolean emojiWithText = false;
            if (isEmojiMessage) {
                // Removes every character outside the kept classes. If anything is left, the emoji
                // came with text: a lone thumbs-up emoji leaves an empty string, while the same
                // emoji followed by " ok" leaves " ok".
                emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
            }
            // User text is HTML-escaped so tags in it show literally. The 16 "&#160;" entities
            // append non-breaking spaces, which Html.fromHtml keeps while it collapses plain
            // trailing spaces, so the last line is widened.
            Spanned content = Html.fromHtml(escapeHtml(newMessage) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
            // A lone emoji gets 32dp top padding instead of 9dp, making room for the larger glyph
            // chosen below.
            if(!emojiWithText && isEmojiMessage) {
                holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
            } else {
                holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
            }
            // Emoji size follows the same condition as the padding: 42dp for a lone emoji, 20dp
            // otherwise. The text view's font metrics align the emoji images with the surrounding
            // text.
            CharSequence smileContent = Emoji.replaceEmoji(content, holder.mMessageText.getPaint().getFontMetricsInt(), AndroidUtilities.dp((!emojiWithText && isEmojiMessage) ? 42 : 20), false);
            // Links are added after emoji replacement, so their spans sit on the final text the
            // view shows.
            smileContent = addLinks(smileContent);

            int messageColor;
            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_send_text_color;
            } else {
                messageColor = R.color.chat_sent_bg_msg_text;
            }
            // Text and time colours come in dark and light pairs; each is resolved from resources
            // on every bind.
            holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_send_time_text_color;
            } else {
                messageColor = R.color.chat_sent_bg_time_text;
            }
            holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));
            // The text is set after its colour; the time is set last, after its own colour above.
            holder.mMessageText.setText(smileContent);
            holder.mMessageDate.setText(messageTime);
            // SET MESSAGE CONTENT END


            // SET ON LONG CLICK BEGIN
            holder.itemView.setOnLongClickListener(view -> {
                // Only an IndexOutOfBoundsException from the listener is caught; it is recorded
                // with Crashlytics and the press still counts as handled.
                try {
                    mListener.onLongItemClick(message);
                } catch (IndexOutOfBoundsException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Returning true consumes the long press, so the click listener set below does not
                // also fire.
                return true;
            });
            // SET ON LONG CLICK END

            // SET ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        } else if (getItemViewType(position) == 2) {
            // View type 2, the seen-status row. It has no bubble or check icon, only a single text
            // line.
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
            // This row tests only the conversation flag, not the subscription-combined
            // readReceiptsActive. When the flag is on, it shows the activated text in the accent
            // colour.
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
                // The recipient's name fills the string's format argument as the field holds it at
                // this moment.
                newString = mContext.getString(R.string.into_conversation_message_seen, mRecipientName);
            }


            if (!TextUtils.isEmpty(mRecipientName)) {
                // Uppercases the first letter of the stored name in place, so "anna" becomes
                // "Anna". The text above was already built, so the change first shows in the next
                // string that reads mRecipientName. The isEmpty test keeps substring(0, 1) from
                // failing on an empty name.
                mRecipientName = mRecipientName.substring(0, 1).toUpperCase() + mRecipientName.substring(1);
            }
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
            // The padding matches the 9dp variant used by the text rows.
            holder.mMessageText.setText(newString);
            // SET SEEN STATUS END

            // SET ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        } else if (getItemViewType(position) == 29) {
            // View type 29, the typing status row. It is bound into the same layout as the seen
            // row, with a fixed text.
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
            // A fixed resource string; this row does not show the message content.
            String newString = mContext.getString(R.string.into_conversation_message_typing_status2);
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
            holder.mMessageText.setText(newString);
            // SET TYPING STATUS END

            // ADD ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        }    else if (getItemViewType(position) == 1) {
            // View type 1, own text that quotes the replied-to message above the bubble text.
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
            // Same "<3" swap as plain text, applied to the message and to the quoted reply below.
            // getMessageReplyText must return non-null, or replace throws.
            String messageText = message.getMessage().replace("<3", "\u2764");
            String messageReply = message.getMessageReplyText().replace("<3", "\u2764");
            // Emoji sizing is decided from the message text alone; the quoted reply is always
            // drawn at 20dp.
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
            // The reply name and reply text each get their own colour, so the quoted block reads
            // apart from the message.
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
            // The quoted block gets a masked background drawable so it stands out from the bubble.
            holder.mReplyLayout.setBackground(ContextCompat.getDrawable(mContext, shapeId));

            Spanned content = Html.fromHtml(escapeHtml(messageText) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
            // The reply text is escaped and padded with the same sixteen non-breaking spaces as
            // the message.
            Spanned contentReply = Html.fromHtml(escapeHtml(messageReply) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");

            // The reply name is set as plain text; only the quoted text goes through HTML parsing.
            holder.mReplyName.setText(message.getMessageReplyName());

            // The reply's emoji are sized using mReplyName's font metrics, not mReplyText's.
            CharSequence smileReply = Emoji.replaceEmoji(contentReply, holder.mReplyName.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
            // Mentions and links in the quoted text become clickable, just as in the main message.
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
                // The listener is called without a try block here, and the press is always
                // reported as handled.
                mListener.onLongItemClick(message);
                return true;
            });
            // SET ON LONG CLICK END

            holder.mReplyLayout.setOnClickListener(view -> mListener.onItemReplyClick(message));

            // ADD ON CLICK BEGIN
            holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
            // SET ON CLICK END
        } else if (getItemViewType(position) == 3) {
            // View type 3, own tip row, using the tipping bubble and colours.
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
            // On tipping-style rows, statuses 0, 1 and 3 share one tint. Inside, 0 and 3 show the
            // clock and 1 a single check.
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
                // Status 2 follows the same read receipt rule as the text rows.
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
                // Same 36dp end margin override as the text rows when the warning shows.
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
            // The escaped message fills the resource string's argument, so only the resource's own
            // markup is parsed as HTML and tags typed in the message show as text. The lint
            // suppression covers the format argument check.
            @SuppressLint("StringFormatInvalid") Spanned content = Html.fromHtml(mContext.getString(R.string.into_layout_msg_tip_sent, escapeHtml(message.getMessage())) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
            // No emoji sizing on this row; the padding is always the 9dp top variant.
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));

            int messageColor;
            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_tipping_text;
            } else {
                messageColor = R.color.chat_sent_tipping_bg_msg_text;
            }
            // The tipping text colour applies whatever the message content.
            holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_tipping_time_text;
            } else {
                messageColor = R.color.into_chat_theme_light_tipping_time_color;
            }
            holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));
            // The spanned text is set directly, without emoji replacement or addLinks.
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
            // View type 24, own gift row. It is built like the tip row, with the gift resource
            // string.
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
            // Same three-status tint group as the tip row, with the clock for statuses 0 and 3.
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
            // Built exactly like the tip text; only the resource differs.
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
            // View type 26, own chat session row, also on the tipping bubble and colours.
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
            // Status handling is the same as the tip and gift rows.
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
            // The session resource string takes the escaped message as its argument.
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
            // View type 7, from own message type 10: a dare row on the dare bubble. The white
            // check tint set in the holder's constructor is replaced here.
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
            // Clock for statuses 0 and 3, single check for 1, all in the dare tint.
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
            // The time uses the dare icon colour in light theme, matching the check icon tint
            // above.
            holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

            if (darkTheme) {
                messageColor = R.color.into_chat_theme_night_dare_text_color;
            } else {
                messageColor = R.color.chat_sent_dice_bg_msg_text;
            }
            holder.mMessageText.setTextColor(ContextCompat.getColor(mContext, messageColor));

            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 BEGIN
            if (message.getMessageStatus() == 3 && message.getMessageType() != 1) {
                // Same 36dp end margin override as the other rows when the warning shows.
                holder.mWarning.setVisibility(View.VISIBLE);
                setMarginRight(holder.mChatBubble, AndroidUtilities.dp(36.0f));
            } else {
                holder.mWarning.setVisibility(View.GONE);
            }
            holder.mWarning.setOnClickListener(view -> mListener.onMessageRetry(message));
            // SET WARNING VISIBLE IF MESSAGE STATUS == 3 AND MESSAGE TYPE != 1 END

            // SET MESSAGE CONTENT BEGIN
            String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
            // Dare text is user content and is treated like plain text: "<3" swap, emoji sizing,
            // escaping, padding spaces and links.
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
            // Emoji size follows the lone-emoji rule: 42dp or 20dp.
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
            // View type 4, own dice row. The message is expected to hold an integer result.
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
            // The message must parse as an int, or parseInt throws NumberFormatException. A result
            // of 1 reads "Tails"; any other integer, 2 or 0 for example, reads "Heads".
            String newMessage = mContext.getString(R.string.into_layout_msg_dice_sent, Integer.parseInt(message.getMessage()) == 1 ? "Tails" : "Heads");
            boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
            boolean emojiWithText = false;
            if (isEmojiMessage) {
                emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
            }
            // Passed to fromHtml without escapeHtml. The string holds only resource text and one
            // of the two fixed words.
            Spanned content = Html.fromHtml(newMessage + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
            if(!emojiWithText && isEmojiMessage) {
                holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
            } else {
                holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
            }
            // The lone-emoji test rarely holds for this resource text, but the sizing logic
            // matches the other rows.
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
            // View type 5, own roll-6 row.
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
            // The message fills the roll-6 resource string's argument. The result is then parsed
            // as HTML together with the padding spaces.
            String newMessage = mContext.getString(R.string.into_layout_msg_roll6_sent_custom, message.getMessage());
            boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
            boolean emojiWithText = false;

            if (isEmojiMessage) {
                emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
            }
            // Sixteen padding spaces, the same as the other sent rows.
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
            // View type 6, own roll-100 row. Its text uses the same roll-6 resource string as view
            // type 5.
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
            // Debug output: the stored seconds value, its millisecond conversion and the formatted
            // time for this row.
            Log.d(TAG,"messageTime in Adapter == " + message.getMessageTime());
            Log.d(TAG,"messageTime in Adapter Converted == " + message.getMessageTime() * 1000L);
            Log.d(TAG,"timeString == " + messageTime);
            // Built the same way as in view type 5, with the message as the format argument.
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
            // View type 8, own text whose whole content is a URL, shown with a link preview card.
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
            // First status pass: clock for 0 and 3, single check for 1, and double or single check
            // for 2 depending on read receipts.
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
                // Runs after the block above and replaces its icon. Status 2 always gets the
                // double check here, whatever readReceiptsActive chose; 1 gets the single check
                // and 0 the clock. Status 3 keeps the clock set above, and the tint from above
                // stays.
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
            // The preview block uses the same masked background as the quoted block in reply rows.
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
            // The message is set as plain text, with no HTML parsing, emoji replacement or links.
            holder.mMessage.setText(messageContent);
            String messageLinkUrl = message.getMessageLinkUrl();
            String messageLinkTitle = message.getMessageLinkTitle();
            String messageLinkDesc = message.getMessageLinkDescription();
            String messageLinkImage = message.getMessageLinkImageUrl();
            // CHECKS BEGIN
            if (TextUtils.isEmpty(messageLinkUrl)) {
                // Each preview field hides when empty. A non-empty field shows itself and also
                // shows the preview block.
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
            // With no image URL, the title and description are forced visible and the URL line is
            // hidden, overriding the tests above. An empty title or description then shows the
            // loading text.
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
                // An empty image location, so the view shows the link icon given as its
                // placeholder.
                holder.mMessageImage.setImage("", "90_90", emptyImage);
            } else {
                // SET MESSAGE LINK IMAGE BEGIN
                holder.mPreviewLayout.setVisibility(View.VISIBLE);
                // Rounded 12dp corners are applied only when an image URL exists.
                holder.mMessageImage.setRoundRadius(AndroidUtilities.dp(12));
                Drawable emptyImage;
                if (darkTheme) {
                    emptyImage = ContextCompat.getDrawable(mContext, R.drawable.ic_link_dark);
                } else {
                    emptyImage = ContextCompat.getDrawable(mContext, R.drawable.ic_link);
                }
                // Both image branches make the preview block visible, so after this bind the block
                // is always shown.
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
        // View type 9, own media. The bubble, status button and progress bar follow the message
        // status together with the upload and download states.
        final CurrentUserViewHolderMedia holder = (CurrentUserViewHolderMedia) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            // Media rows use a 2dp top gap for layout type 2, smaller than the 6dp on text rows.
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

        // Only reactions 1 to 130 show; 0, negatives and larger values hide the view.
        // getReactionDrawable has already been called above for every value.
        if(messageMediaReaction > 0 && messageMediaReaction <= 130) {
            holder.mReaction.setVisibility(View.VISIBLE);
            holder.mReaction.setImageDrawable(ContextCompat.getDrawable(mContext, icon));
        } else {
            holder.mReaction.setVisibility(View.GONE);
        }

        int icon1;
        // MEDIA TYPE ICON BEGIN
        if (isMessageLocked) {
            // Icon precedence is locked, then timed, then video, then photo, so a locked timed
            // video shows only the lock.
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
        // Progress indicator and track colours are theme pairs, set before the status switch
        // decides whether the bar shows.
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
        // Media time text has its own light-theme colour, not the text rows' time colour.
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));

        // The type icon sits to the left of the status text; the failed branches below swap in a
        // failure icon.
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
        // Status 0 covers the first upload; 1 and 2 cover a finished upload. Any other status, 3
        // included, leaves the progress bar, status icon, bubble and text as the holder last had
        // them.
        switch (messageStatus) {
            // FIRST UPLOAD PROGRESS / SENT BEGIN
            case 0:
                // While uploading, the bar shows and the status button shows the clock.
                holder.mProgressbar.setVisibility(View.VISIBLE);
                messageColor = darkTheme ? R.color.into_chat_theme_night_send_status_text_color : R.color.into_chat_theme_light_send_status_text_color;
                holder.mMessageStatus.setColorFilter(ContextCompat.getColor(mContext, messageColor));
                // The colour local is reused to hold a drawable id here; only the id value
                // matters.
                messageColor = R.drawable.msg_clock;
                holder.mMessageStatus.setImageResource(messageColor);
                // Upload status 0 means sending and 2 means failed. Any other value changes only
                // the bar and clock set above.
                switch (messageMediaUploadStatus) {
                    case 0: {
                        // The sending text names video or photo from the media flag.
                        holder.mMessage.setText(mContext.getString(isVideo ? R.string.ChatMediaSendingVideo : R.string.ChatMediaSendingPhoto));
                        messageColor = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                        break;
                    }
                    case 2: {
                        holder.mProgressbar.setVisibility(View.GONE);
                        // Failure hides the bar, shows the failed text and swaps the type icon for
                        // the failure icon.
                        holder.mMessage.setText(mContext.getString(R.string.ChatMediaFailed));
                        statusIcon = darkTheme ? R.drawable.into_ic_chat_media_failed_dark : R.drawable.into_ic_chat_media_failed;
                        holder.mMessage.setCompoundDrawablesWithIntrinsicBounds(statusIcon, 0, 0, 0);
                        statusIcon = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, statusIcon));
                        icon = darkTheme ? R.drawable.into_ic_chat_media_retry_dark : R.drawable.into_ic_chat_media_retry;
                        holder.mMessageStatus.setImageResource(icon);
                        // Enabling the button lets the click handler below call
                        // onMediaUploadRetry.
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
                // Status 2 with read receipts gives two checks; status 1, or status 2 without
                // receipts, gives one. The same local is later reused for bubble drawable ids,
                // after the icon is set.
                statusIcon = (messageStatus == 2 && readReceiptsActive) ? R.drawable.msg_check_two : R.drawable.msg_check_one;
                String messageSent;
                // The video and photo branches below run the same steps in the same order.
                if (message.isMediaVideo()) {
                    // Video Chat
                    if (message.getMediaTimer() > 0 || message.getMessageMediaLocked() > 0) {
                        // TIME DESTRUCTION OR LOCKED BEGIN
                        messageColor = darkTheme ? R.color.into_chat_theme_night_send_status_text_color : R.color.into_chat_theme_light_send_status_text_color;
                        holder.mMessageStatus.setColorFilter(ContextCompat.getColor(mContext, messageColor));
                        // The check icon goes on the status button, tinted with the send status
                        // colour.
                        holder.mMessageStatus.setImageResource(statusIcon);
                        // SET SHAPE BACKGROUND
                        statusIcon = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, statusIcon));
                        // SET TIME DESTRUCT STRING
                        messageSent = mContext.getString(R.string.ChatTapToViewSenderDestroy, isVideo ? "Video" : "Photo");
                        // Timed or locked media shows the sender-side text naming video or photo,
                        // whatever the local file state.
                        holder.mMessage.setText(messageSent);
                        // TIME DESTRUCTION OR LOCKED END
                    } else {
                        // A local copy of the file lets the row offer viewing.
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
                            // Enabled so the click handler's sourceExists test can open the media
                            // through onItemClick.
                            holder.mMessageStatus.setEnabled(true);
                            // FILE EXISTS IN LOCAL STORAGE END
                        } else {
                            // MEDIA FETCHING BEGIN
                            if (messageMediaDownloadStatus == 0) {
                                // FETCHING CHAT VIDEO BEGIN
                                holder.mMessage.setText(mContext.getString(R.string.ChatMediaLoading, isVideo ? "video" : "photo"));
                                // Download status 0 means fetching: only the loading text and
                                // bubble change.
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
                                // Download status 1 shows the check icon whether or not the file
                                // is still on disk.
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
                                // A failed fetch swaps the type icon on the text for the failure
                                // icon.
                                holder.mMessage.setCompoundDrawablesWithIntrinsicBounds(messageColor, 0, 0, 0);
                                // SET SHAPE BACKGROUND
                                messageColor = darkTheme ? R.drawable.into_shape_media_complete_dark : R.drawable.into_shape_media_complete;
                                holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                                // INSERT ICON RETRY
                                statusIcon = darkTheme ? R.drawable.into_ic_chat_media_retry_dark : R.drawable.into_ic_chat_media_retry;
                                // The retry icon replaces the check icon, and the button is
                                // enabled for the click handler.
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
                    // Photos take the same path as videos above, with the same strings and
                    // drawables.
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
                        // A local photo file allows viewing straight away.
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
                                // Fetching a photo shows the same loading text pattern as for
                                // video.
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
                                // As for video, download status 1 shows the check whether or not
                                // the file is present.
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
                                // Failed photo fetch, same icons and retry state as the video
                                // branch.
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
                // Statuses 1 and 2 end here. Status 0 broke out earlier, and other statuses never
                // entered.
                break;
            // UPLOADED END
        }
        // SET ONCLICK MESSAGE STATUS BUTTON BEGIN
        holder.mMessageStatus.setOnClickListener(view -> {
            // FILE EXIST SHOW MEDIA BEGIN
            if ((messageMediaUploadStatus == 1 && FileUtil.isFileExists(message.getMessageMediaFileName())) || (messageMediaUploadStatus == 1 && messageMediaDownloadStatus == 1 && FileUtil.isFileExists(message.getMessageMediaFileName()))) {
                // Same test as sourceExists: the upload status captured at bind time must be 1 and
                // the local file must exist at tap time. The second clause adds nothing beyond the
                // first.
                mListener.onItemClick(message);
                // FILE EXIST SHOW MEDIA END
                // RELOAD MEDIA FOR UPLOAD BEGIN
            } else {
                // Disabled at once, so repeated taps do nothing until a later bind enables the
                // button again.
                holder.mMessageStatus.setEnabled(false);
                // These statuses are read fresh from the message at tap time, unlike the upload
                // status captured at bind.
                if (message.getMessageMediaUploadStatus() == 2) {
                    mListener.onMediaUploadRetry(message);
                    // Returns before notifyItemChanged, so the row keeps its disabled button until
                    // something else rebinds it.
                    return;
                    // RELOAD MEDIA FOR UPLOAD END
                    // RELOAD MEDIA FOR DOWNLOAD BEGIN
                } else if (message.getMessageMediaDownloadStatus() == 2) {
                    if (message.isMediaVideo()) {
                        // A missing video thumbnail resets the thumbnail download status and retry
                        // count to 0, both in memory and in the database, keyed by message status
                        // id.
                        if (!FileUtil.isFileExists(message.getMessageMediaVideoThumb())) {
                            message.setMessageMediaThumbDownloadStatus(0);
                            message.setMessageMediaThumbDownloadRetries(0);
                            mHelper.updateDownloadMediaThumbStatus(message.getMessageStatusId(), 0);
                            mHelper.updateDownloadMediaThumbRetries(message.getMessageStatusId(), 0);
                        }
                    }
                    // A video whose source file exists keeps its download status
                    if (!message.isMediaVideo() || !FileUtil.isFileExists(message.getMessageMediaFileName())) {
                        // Download state is reset for photos, and for videos without a local file.
                        // The database update uses the same status id as the thumbnail reset.
                        message.setMessageMediaDownloadStatus(0);
                        message.setMessageMediaDownloadRetries(0);
                        mHelper.updateDownloadMediaStatus(message.getMessageStatusId(), 0);
                        mHelper.updateDownloadMediaRetries(message.getMessageStatusId(), 0);
                    }
                    // The host is told after the reset, so it sees status 0 when it restarts the
                    // download.
                    mListener.onMediaDownloadRetry(message);
                }
                // Rebinds this row so the new state shows. It also runs when neither status is 2,
                // in which case only the disabled button changes.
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
            // Long press is handled the same way for every media state.
            mListener.onLongItemClick(message);
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // ADD ON CLICK END
    } else if (getItemViewType(position) == 10) {
        // View type 10, from own message type 9: an own unlocked-media note on the tipping bubble.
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

        // The tint and check are set without reading the message status.
        int statusColor;
        if (darkTheme) {
            statusColor = R.color.into_chat_theme_night_tipping_time_text;
        } else {
            statusColor = R.color.into_chat_theme_light_tipping_time_color;
        }
        holder.mCheckIcon1.setColorFilter(ContextCompat.getColor(mContext, statusColor));


        // Double check when read receipts are active, single otherwise, for any status.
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
        // The warning icon is tinted and wired here, but this branch does not change its
        // visibility.
        holder.mWarning.setColorFilter(ContextCompat.getColor(mContext, warningColor));
        holder.mWarning.setOnClickListener(view -> mListener.onMessageRetry(message));

        // SET MESSAGE CONTENT BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        // The unlocked resource string takes the escaped message as its argument, like the tip
        // rows.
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
        // View type 11, the other side's plain text, mirrored with start margins.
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
        // Received text and time colours form their own theme pair, separate from the sent
        // colours.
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
        // Same "<3" swap as the own text row, before escaping.
        String newMessage = message.getMessage().replace("<3", "\u2764");
        boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
        boolean emojiWithText = false;
        if (isEmojiMessage) {
            emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
        }
        // Received text is padded with twelve non-breaking spaces, against sixteen on the own
        // rows.
        Spanned content = Html.fromHtml(escapeHtml(newMessage) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
        if(!emojiWithText && isEmojiMessage) {
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(32), 0, AndroidUtilities.dp(9));
        } else {
            holder.mMessageText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(9), 0, AndroidUtilities.dp(9));
        }
        // Lone-emoji sizing applies here too, with the same 42dp and 20dp sizes.
        CharSequence smileContent = Emoji.replaceEmoji(content, holder.mMessageText.getPaint().getFontMetricsInt(), AndroidUtilities.dp((!emojiWithText && isEmojiMessage) ? 42 : 20), false);
        smileContent = addLinks(smileContent);
        holder.mMessageText.setText(smileContent);
        holder.mMessageDate.setText(messageTime);
        // SET MESSAGE CONTENT END

        // SET ON LONG CLICK BEGIN
        holder.itemView.setOnLongClickListener(view -> {
            // Received text rows call the listener without a try block.
            mListener.onLongItemClick(message);
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // SET ON CLICK END
    }  else if (getItemViewType(position) == 12) {
        // View type 12, the other side's reply row.
        final RecipientViewHolderReply holder = (RecipientViewHolderReply) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        // Same rule as the other rows: 6dp for layout type 2, 0 otherwise.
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

        // Received quoted blocks use the recipient variant of the masked drawable.
        int shapeId;
        if (darkTheme) {
            shapeId = R.drawable.bg_masked_recipient_dark;
        } else {
            shapeId = R.drawable.bg_masked_recipient;
        }
        holder.mReplyLayout.setBackground(ContextCompat.getDrawable(mContext, shapeId));

        // SET MESSAGE CONTENT BEGIN
        String messageTime = AndroidUtilities.getInstance().formatterDay.format(((long) message.getMessageTime()) * 1000L);
        // The message and the quoted reply both need non-null text for replace.
        String messageText = message.getMessage().replace("<3", "\u2764");
        String messageReply = message.getMessageReplyText().replace("<3", "\u2764");
        boolean isEmojiMessage = Emoji.getEmojiCount(messageText) == 1;
        boolean emojiWithText = false;
        if(isEmojiMessage) {
            emojiWithText = !TextUtils.isEmpty(messageText.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
        }
        // Both received texts get twelve padding spaces, as in view type 11.
        Spanned content = Html.fromHtml(escapeHtml(messageText) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
        Spanned contentReply = Html.fromHtml(escapeHtml(messageReply) + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");

        holder.mReplyName.setText(message.getMessageReplyName());
        // The reply's emoji take their size from mReplyName's font metrics at 20dp, as in the own
        // reply row.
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
        // View type 14, a received tip.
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
        // The received tip resource takes the escaped message. The colours below reuse the sent
        // tipping text and time colours.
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
        // View type 25, a received gift. Built like the received tip, with the gift resource.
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
        // The escaped message fills the received gift string, then the padding spaces are
        // appended.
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
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(message));
        // SET ON CLICK END
    } else if (getItemViewType(position) == 27) {
        // View type 27, a received chat session.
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
        // The received session resource takes the escaped message.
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
        // View type 18, from the other side's message type 10: a received dare.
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
        // The time uses the recipient time colour in light theme and the dare colour in dark
        // theme.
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
        // Sixteen padding spaces here, unlike the twelve on received plain text.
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
        // View type 15, a received dice result.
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
        // Same integer precondition as the own dice row: "1" becomes "Tails", other integers
        // become "Heads", and non-numbers throw.
        if (Integer.parseInt(message.getMessage()) == 1) {
            messageDice = "Tails";
        } else {
            messageDice = "Heads";
        }
        // The recipient's name is escaped before it enters the string, because the result is
        // parsed as HTML below.
        @SuppressLint("StringFormatInvalid") String newMessage = mContext.getString(R.string.into_layout_msg_dice_received_custom, escapeHtml(mRecipientName), messageDice);
        boolean isEmojiMessage = Emoji.getEmojiCount(newMessage) == 1;
        boolean emojiWithText = false;
        if (isEmojiMessage) {
            emojiWithText = !TextUtils.isEmpty(newMessage.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", ""));
        }
        // Parsed without another escape; the name was escaped on the way in and the result word is
        // fixed.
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
        // View type 16, a received roll-6 result.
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
        // The name and the rolled value are both escaped before they go into the HTML-parsed
        // string.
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
        // View type 17, a received roll-100 result.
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
        // The roll-100 received resource takes the escaped name and the escaped value.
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
        // View type 19, received whole-URL text with a link preview. Same field logic as view type
        // 8, without status icons.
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

        // The preview block uses the recipient masked drawable.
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
            // The URL line hides when the message has no stored link URL.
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
        // With no image URL, the title and description are forced visible with loading text where
        // empty, and the URL line is hidden.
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
            // An empty image location, so the link icon placeholder shows.
            holder.mMessageImage.setImage("", "90_90", emptyImage);
        } else {
            // SET MESSAGE LINK IMAGE BEGIN
            holder.mPreviewLayout.setVisibility(View.VISIBLE);
            // Rounded corners are applied only when an image URL exists.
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
        // View type 20, received media. Besides the download state, it handles reactions, paid
        // unlock state and the view-once countdown with rewind.
        final RecipientViewHolderMedia holder = (RecipientViewHolderMedia) baseHolder;
        final ChatMessageObject message = (ChatMessageObject) getItem(position);
        holder.itemView.setSelected(batchSelected.contains(message.getMessageId()));

        // SET MARGIN UP BEGIN
        float topMargin;
        if (message.getMessageLayoutType() == 2) {
            // A 2dp top gap for layout type 2, as on own media.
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
            // The unlimited icon follows the theme. Positive values use getReactionDrawable with
            // no upper bound, unlike the 1 to 130 range on own media.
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
            // Negative reaction values hide the view.
            holder.mReaction.setVisibility(View.GONE);
        }

        // The reaction view always forwards a tap; whether it can be seen is decided above.
        holder.mReaction.setOnClickListener(view -> mListener.onReactionSend(message));

        int icon1;
        // MEDIA TYPE ICON BEGIN
        if (isMessageLocked) {
            // Locked only while unpaid, that is with payment status 0. Payment status 1 shows the
            // unlocked icon even if the locked flag is still set.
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
            // Timed media shows the bomb icon only when it is neither locked nor unlocked.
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
        // Rewind title and subtitle colours are set on every bind, even when those views stay
        // hidden.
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
        // The countdown text uses the receive icon colour in dark theme.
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
        // The timer background is a tintable circle drawable that follows the theme.
        holder.mTimer.setBackground(ContextCompat.getDrawable(mContext, shapeId1));

        if (darkTheme) {
            messageColor = R.color.into_chat_theme_night_receive_time_text_color;
        } else {
            messageColor = R.color.into_chat_theme_light_media_time_color;
        }
        holder.mMessageDate.setTextColor(ContextCompat.getColor(mContext, messageColor));
        // The type icon sits to the left of the status text on every state.
        holder.mMessage.setCompoundDrawablesWithIntrinsicBounds(icon1, 0, 0, 0);

        // TIME LEFT UNTIL A VIEWED MEDIA IS DESTROYED
        long timeLeft = message.getDestroyTimeLeft() - System.currentTimeMillis();

        // MESSAGE STATUS ICON CONTROLLER BEGIN
        if (messageStatus == 1 || messageStatus == 2) {
            // Only statuses 1 and 2 enter; the video and photo branches do the same work.
            if (message.isMediaVideo()) {
                if (FileUtil.isFileExists(message.getMessageMediaFileName())) {
                    // RECEIVED AND STORED
                    holder.mMessage.setText(message.getMediaTimer() > 0 || message.getMessageMediaLocked() != 0 ? mContext.getString(R.string.ChatTapToViewRecipient, isVideo ? "video" : "photo") : mContext.getString(R.string.ChatTapToView));
                    // The status button is made INVISIBLE, keeping its space, in every case except
                    // a failed download.
                    holder.mMessageStatus.setVisibility(View.INVISIBLE);
                    messageColor = darkTheme ? R.drawable.into_shape_media_complete_receive_dark : R.drawable.into_shape_media_complete;
                    holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                } else {
                    // Without a local file, the download status decides the text.
                    if (messageMediaDownloadStatus == 0) {
                        // DOWNLOADING
                        holder.mMessageStatus.setVisibility(View.INVISIBLE);
                        holder.mMessage.setText(mContext.getString(R.string.ChatMediaLoading, isVideo ? "video" : "photo"));
                        messageColor = darkTheme ? R.drawable.into_shape_media_complete_receive_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                    } else if (messageMediaDownloadStatus == 1) {
                        // Download finished. A present file offers viewing; a missing one shows
                        // the re-download text. Either uses the timed or locked wording when
                        // either flag is set.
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
                        // Only the failed state shows the retry button, enabled so the click
                        // handler below can reset and retry.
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
                    // Photos follow the same download states as video.
                    if (messageMediaDownloadStatus == 0) {
                        // DOWNLOADING AND FILE DOES NOT EXIST YET
                        holder.mMessageStatus.setVisibility(View.INVISIBLE);
                        holder.mMessage.setText(mContext.getString(R.string.ChatMediaLoading, isVideo ? "video" : "photo"));
                        messageColor = darkTheme ? R.drawable.into_shape_media_complete_receive_dark : R.drawable.into_shape_media_complete;
                        holder.mChatBubble.setBackground(ContextCompat.getDrawable(mContext, messageColor));
                    } else if (messageMediaDownloadStatus == 1) {
                        // DOWNLOAD COMPLETED | FILE MAY HAVE BEEN REMOVED FROM STORAGE
                        if (FileUtil.isFileExists(message.getMessageMediaFileName())) {
                            // A present file after download gives the same tap text as the
                            // stored-file case above.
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
                        // The failed photo download shows the retry button, just as for video.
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
            // View type 20 comes only from message type 1, so this block runs for every row here.
            // It first hides the countdown views and shows the text, then turns them on again if
            // needed, because holders are recycled.
            holder.mMessage.setVisibility(View.VISIBLE);
            holder.mTimer.setVisibility(View.GONE);
            holder.mRewindIcon.setVisibility(View.GONE);
            holder.mRewindsSecLeft.setVisibility(View.GONE);
            holder.mRewindTitle.setVisibility(View.GONE);
            holder.mRewindSubTitle.setVisibility(View.GONE);
            // Viewed media either counts down to destruction or shows the viewed text.
            if (message.isMediaViewed()) {
                // A positive timeLeft means the destroy time is still ahead, so the text is
                // swapped for the timer, countdown, rewind icon and titles.
                if (timeLeft > 0L) {
                    // COUNTDOWN UNTIL DESTROY WITH REWIND OPTION
                    holder.mMessage.setVisibility(View.GONE);
                    holder.mTimer.setVisibility(View.VISIBLE);
                    holder.mRewindsSecLeft.setVisibility(View.VISIBLE);
                    holder.mRewindIcon.setVisibility(View.VISIBLE);
                    holder.mRewindTitle.setVisibility(View.VISIBLE);
                    holder.mRewindSubTitle.setVisibility(View.VISIBLE);
                    // Cancels any countdown this holder posted for an earlier bind before
                    // reconfiguring the same runnable, so one holder never has two countdowns
                    // queued.
                    mHandler.removeCallbacks(holder.chatDestroyRunnable);
                    // The runnable receives the countdown view, ids, position, message text,
                    // adapter and remaining milliseconds it needs to update the row by itself.
                    holder.chatDestroyRunnable.mSecondsLeft = holder.mRewindsSecLeft;
                    holder.chatDestroyRunnable.mMessageStatusId = message.getMessageStatusId();
                    holder.chatDestroyRunnable.mMessageId = message.getMessageId();
                    holder.chatDestroyRunnable.mPosition = position;
                    holder.chatDestroyRunnable.mMessage = message.getMessage();
                    holder.chatDestroyRunnable.mAdapter = this;
                    holder.chatDestroyRunnable.mMillisUntilFinished = timeLeft;
                    // The first tick comes after 100ms; later scheduling is left to
                    // ChatDestroyRunnable.
                    mHandler.postDelayed(holder.chatDestroyRunnable, 100L);
                    int userRewinds = Prefs.getInt("userRewinds", 0);
                    // Singular string for exactly one rewind; the plural string for any other
                    // count, 0 included.
                    holder.mRewindSubTitle.setText(mContext.getString(userRewinds == 1 ? R.string.into_btn_rewind : R.string.into_btn_rewinds, userRewinds));
                } else {
                    // Viewed and past its destroy time, so only the viewed text remains.
                    holder.mMessage.setText(mContext.getString(R.string.ChatMediaViewed));
                }
            } else if (message.isDestroyableReplayed()) {
                // Not viewed but already replayed. Otherwise the text from the status block stays.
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
                    // A missing video thumbnail resets its download status and retries, in memory
                    // and in the database.
                    message.setMessageMediaThumbDownloadStatus(0);
                    message.setMessageMediaThumbDownloadRetries(0);
                    mHelper.updateDownloadMediaThumbStatus(message.getMessageStatusId(), 0);
                    mHelper.updateDownloadMediaThumbRetries(message.getMessageStatusId(), 0);
                }
                // SOURCE FILE EXISTS | RETRY WITHOUT RESETTING DOWNLOAD STATUS
                if (FileUtil.isFileExists(message.getMessageMediaFileName())) {
                    // The button is disabled until the row is rebound.
                    holder.mMessageStatus.setEnabled(false);
                    mListener.onMediaDownloadRetry(message);
                    notifyItemChanged(position);
                    // Returns before the reset below, so a video whose file exists keeps its
                    // stored download status.
                    return;
                }
            }
            // FILE DOES NOT EXIST | RESET AND RETRY DOWNLOAD
            message.setMessageMediaDownloadStatus(0);
            // Reset in memory and in the database. The button is then disabled and the row is
            // rebound.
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
            // Same long-press handling as the other received rows.
            mListener.onLongItemClick(message);
            return true;
        });
        // SET ON LONG CLICK END

        // ADD ON CLICK BEGIN
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // Anonymous listener; the tests run in order and the first one that holds decides.
            @Override
            public void onClick(View view) {
                // IF ALREADY VIEWED PREVENT MULTIPLE CLICK
                if(holder.mMessage.getVisibility() == View.VISIBLE && holder.mMessage.getText().toString().equals(mContext.getString(R.string.ChatMediaViewed))) {
                    // The viewed text is recognised by string equality with the resource, so a row
                    // showing it ignores taps.
                    Log.d(TAG, "VIEWED IS VISIBLE");
                } else if(message.isDestroyableReplayed()) {
                    // A replayed destroyable item also ignores taps.
                    Log.d(TAG, "IS DESTROYABLE REPLAYED");
                } else {
                    // A visible rewind title means this bind took the countdown branch above.
                    if(holder.mRewindTitle.getVisibility() == View.VISIBLE) {
                        // CHECK IF COIN IS ENOUGH
                        if(Prefs.getInt("userCoins", 0) < 3) {
                            // With fewer than 3 coins, the host is asked to sell more instead of
                            // rewinding. For example, "userCoins" 2 calls onRewindBuy.
                            mListener.onRewindBuy();
                        } else {
                            // Stops this holder's countdown before rebinding the row and handing
                            // the rewind to the host.
                            mHandler.removeCallbacks(holder.chatDestroyRunnable);
                            notifyItemChanged(position);
                            mListener.onRewindClicked(message);
                        }
                    } else {
                        // Any other state opens the media through onItemClick.
                        mListener.onItemClick(message);
                    }
                }
            }
        });
        // ADD ON CLICK END
    } else if (getItemViewType(position) == 21) {
        // View type 21, from the other side's message type 9: a received unlocked-media note.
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
        // The unlocked received resource takes the escaped message.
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
     * HTML-escapes text through TextUtils.htmlEncode, so user text passed to Html.fromHtml keeps
     * characters such as "<" and "&" literal; null stays null. For example, "a<b" becomes
     * "a&lt;b".
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder this adapter creates extends BaseViewHolder, so the cast holds for rows
        // made by onCreateViewHolder.
        onBindViewHolder((BaseViewHolder) viewHolder, i);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Picks one of four layouts from two preferences. Large text (default off) selects the
        // large variant and dark theme (default on) selects the dark one.
        return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? Prefs.getBoolean("userChatDarkTheme", true) ? R.layout.conversation_item_header_dark_large : R.layout.conversation_item_header_large : Prefs.getBoolean("userChatDarkTheme", true) ? R.layout.conversation_item_header_dark : R.layout.conversation_item_header, parent, false));
    }

    public HeaderViewHolder onCreateLastSeenViewHolder(ViewGroup parent) {
        // Last-seen rows use the same four-way choice as day headers.
        return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? Prefs.getBoolean("userChatDarkTheme", true) ? R.layout.conversation_item_last_seen_dark_large : R.layout.conversation_item_last_seen_large : Prefs.getBoolean("userChatDarkTheme", true) ? R.layout.conversation_item_last_seen_dark : R.layout.conversation_item_last_seen, parent, false));
    }

    // Picks the row layout and holder for each view type; unknown types fall back to the destroyable-timer row.
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 0) {
            // Each view type has a normal and a large-text layout, except the link preview types 8
            // and 19.
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_large : R.layout.conversation_item_sent, parent, false);

            return new CurrentUserViewHolder(view);
        }

        // The seen row, view type 2.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_seen_large : R.layout.conversation_item_seen, parent, false);

            return new CurrentUserSeenViewHolder(view);
        }

        // Typing status reuses the seen layout; only the holder class differs.
        if (viewType == 29) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_seen_large : R.layout.conversation_item_seen, parent, false);

            return new CurrentUserTypingStatusViewHolder(view);
        }

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_reply_large : R.layout.conversation_item_sent_reply, parent, false);

            return new CurrentUserViewHolderReply(view);
        }

        if (viewType == 3) {
            // Own tip, unlocked, gift and session rows (types 3, 10, 24 and 26) share the sent
            // tipping layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_tipping_large : R.layout.conversation_item_sent_tipping, parent, false);

            return new CurrentUserTippingViewHolder(view);
        }

        if (viewType == 7) {
            // Own dare, dice and roll rows (types 7, 4, 5 and 6) share the sent dare layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_sent_dare_large : R.layout.conversation_item_sent_dare, parent, false);

            return new CurrentUserDareHolder(view);
        }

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

        if (viewType == 8) {
            // Always the normal-size layout, whatever the text size preference.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item_sent_link_preview, parent, false);

            return new CurrentUserLinkViewHolder(view);
        }

        if (viewType == 9) {
            // Own media uses the sent thumbnail layout, including its progress bar and status
            // button.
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
            // The other side's plain text.
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_large : R.layout.conversation_item_received, parent, false);

            return new RecipientViewHolder(view);
        }

        if (viewType == 12) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_reply_large : R.layout.conversation_item_received_reply, parent, false);

            return new RecipientViewHolderReply(view);
        }

        if (viewType == 14) {
            // Received tip, unlocked, gift and session rows (types 14, 21, 25 and 27) share the
            // received tipping layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_tipping_large : R.layout.conversation_item_received_tipping, parent, false);

            return new RecipientViewTippingHolder(view);
        }

        if (viewType == 18) {
            // Received dare, dice and roll rows (types 18, 15, 16 and 17) share the received dare
            // layout.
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
            // Always the normal-size received preview layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item_received_link_preview, parent, false);

            return new RecipientLinkViewHolder(view);
        }

        if (viewType == 20) {
            // Received media uses the received thumbnail layout, which holds the rewind and timer
            // views.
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

        // Reached by -1 and by any number not tested above. onBindViewHolder has no branch for
        // this holder, so it shows the layout as inflated.
        View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.conversation_item_received_destroyable_timer_large : R.layout.conversation_item_received_destroyable_timer, parent, false);

        return new RecipientDestroyableHolder(view);
    }

    public void setListener(clickListener listener) {
        // Must be called before taps can be delivered, because the lambdas read this field at tap
        // time.
        this.mListener = listener;
    }

    public void setReadRecipients(boolean value) {
        // Affects only later binds; rows already on screen keep their check icons until they are
        // rebound.
        this.mReadRecipients = value;
    }

    /**
     * Toggles membership by message id, then rebinds every row through updateSelected.
     */
    public void toggleSelection(ChatMessageObject chatMessageObject) {
        if (batchSelected.contains(chatMessageObject.getMessageId())) {
            batchSelected.remove(chatMessageObject.getMessageId());
        } else {
            batchSelected.add(chatMessageObject.getMessageId());
        }
        updateSelected();
    }


    /**
     * An inner class, not static, because it reads the adapter's context and handler. It owns one
     * ChatDestroyRunnable that is reused for every message it shows.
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
            // Round selector background for the status button; bind enables the button only after
            // a failed download.
            mMessageStatus.setBackground(AndroidUtilities.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(48), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.gray20)));
            mMessageStatus.setEnabled(false);
            mReaction.setBackground(Theme.createSimpleSelectorCircleDrawable(mContext.getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85)));
            // Built once per holder around the countdown view, so the bind code only refreshes its
            // fields.
            chatDestroyRunnable = new ChatDestroyRunnable(mContext, mHandler, mRewindsSecLeft);
        }


    }

    /**
     * Holder for the other side's reply row, view type 12.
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

            // The bubble here is the into_root view, not into_chat_bubble.
            mChatBubble = itemView.findViewById(R.id.into_root);
            mMessageDate = itemView.findViewById(R.id.into_time);
            mReplyLayout = itemView.findViewById(R.id.into_reply_layout);
            mReplyName = itemView.findViewById(R.id.into_reply_name);
            mReplyText = itemView.findViewById(R.id.into_reply_text);
            mMessage = itemView.findViewById(R.id.message);
        }
    }

    /**
     * Holder for a received gift row, view type 25.
     */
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

    /**
     * Holder for a received dice row, view type 15.
     */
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

    /**
     * Holder for a received dare row, view type 18.
     */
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

    /**
     * Holder for a received chat session row, view type 27.
     */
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

    /**
     * Holder for a received link preview row, view type 19. Its root is the into_header view.
     */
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

    /**
     * Holder for an own reply row, view type 1. The check icon starts with the light check colour,
     * which the bind replaces.
     */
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
            // Initial tint only; the checkmark block in onBindViewHolder sets the themed colour.
            mCheckIcon1.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.chat_sent_bg_status_check_mark));
        }
    }

    /**
     * An inner class so it can use mContext. It starts with the unlimited reactions icon and a
     * disabled status button.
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
            // Default reaction image, replaced or hidden on bind by the 1 to 130 reaction test.
            mReaction.setImageDrawable(ContextCompat.getDrawable(mContext, Prefs.getBoolean("userChatDarkTheme", true) ? R.drawable.into_ic_unlimited_reactions_small_dark : R.drawable.into_ic_unlimited_reactions_small));
            mMessageStatus.setBackground(AndroidUtilities.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(48), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.gray20)));
            mMessageStatus.setEnabled(false);
        }
    }

    /**
     * Fallback holder for view types without a holder of their own. It has no root background and
     * no bind branch.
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
     * Decoration that draws one last-seen row at the point where received message timestamps cross
     * a given time. It uses this adapter to create and bind that row.
     */
    public static class LastSeenHeader extends StickyHeaderDecoration {
        private final ConversationAdapter adapter;
        private final long lastSeenTimestamp;

        public LastSeenHeader(ConversationAdapter adapter, long lastSeenTimestamp) {
            // The two false flags are passed to StickyHeaderDecoration as they are.
            super(adapter, false, false);
            this.adapter = adapter;
            this.lastSeenTimestamp = lastSeenTimestamp;
        }

        @Override
        protected HeaderViewHolder getHeader(RecyclerView parent, StickyHeaderAdapter listener, int position) {
            // A new holder is inflated and bound on every call. The unread count comes from the
            // position.
            HeaderViewHolder holder = adapter.onCreateLastSeenViewHolder(parent);
            adapter.onBindLastSeenViewHolder(holder, position);

            // The width is forced to the RecyclerView's width; the height is left unspecified so
            // the row takes its natural height.
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            // Subtracts the parent's padding and applies the row's own layout params, as a parent
            // ViewGroup would for a child.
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

            // Measuring, then laying out at the origin, gives the detached view a size so the
            // decoration can draw it.
            holder.itemView.measure(childWidthSpec, childHeightSpec);
            holder.itemView.layout(
                    0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());

            return holder;
        }

        @Override
        protected int getHeaderTop(
                RecyclerView parent, View header, View firstView, int firstViewPos, int offset) {
            // Places the header at its own decorated top, as reported by the layout manager.
            return parent.getLayoutManager().getDecoratedTop(header);
        }

        // The header sits where the messages cross over the last-seen time.
        @Override
        protected boolean hasHeader(
                RecyclerView parent, StickyHeaderAdapter adapter, int position) {
            // A zero or negative last-seen time means no marker at all.
            if (lastSeenTimestamp <= 0) {
                return false;
            }

            long currTimestamp = this.adapter.getReceivedTimestamp(position);
            long nextTimestamp = this.adapter.getReceivedTimestamp(position + 1);

            // True only where the current message is newer than lastSeen and the next is older;
            // equality on either side gives no marker. Example: with lastSeen 1000, position 3 at
            // 1200 and position 4 an own message (0), the marker goes at 3. Past the list end the
            // next value is 0, so the last item can qualify.
            return currTimestamp > lastSeenTimestamp && nextTimestamp < lastSeenTimestamp;
        }

    }

    // View holders for the current user's messages, each binding its views and
    // background in the constructor.

  static class CurrentUserViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    /**
     * Holder for own plain text, view type 0. The warning and check icon views are found here and
     * themed at bind time.
     */
    CurrentUserViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      // Initial check tint, replaced by the themed status colour at bind.
      mCheckIcon1.setColorFilter(
          ContextCompat.getColor(view.getContext(), R.color.chat_sent_bg_status_check_mark));
    }
  }

  /**
   * Holder for the own unlocked-media note, view type 10, on the tipping layout.
   */
  static class CurrentUserUnlockedMediaViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserUnlockedMediaViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(
          ContextCompat.getColor(view.getContext(), R.color.chat_sent_bg_status_check_mark));
    }
  }

  /**
   * Holder for the typing status row, view type 29. It has only a root and one text view.
   */
  static class CurrentUserTypingStatusViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final TextView mMessageText;

    CurrentUserTypingStatusViewHolder(View itemView) {
      super(itemView);
      mRoot = itemView.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      // The text gets a rounded 8dp selector drawable built from the transparent and
      // fashion_white_85 colours, the same as the seen row.
      Drawable drawable =
          Theme.createSimpleSelectorRoundRectDrawable(
              AndroidUtilities.dp(8.0f),
              ContextCompat.getColor(DareApp.getInstance(), R.color.transparent),
              ContextCompat.getColor(DareApp.getInstance(), R.color.fashion_white_85));
      mMessageText = itemView.findViewById(R.id.into_message);
      mMessageText.setBackground(drawable);
    }
  }

  /**
   * Holder for the own tip row, view type 3.
   */
  static class CurrentUserTippingViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserTippingViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(
          ContextCompat.getColor(view.getContext(), R.color.chat_sent_bg_status_check_mark));
    }
  }

  /**
   * Holder for the seen row, view type 2, with the same rounded text background as the typing row.
   */
  static class CurrentUserSeenViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final TextView mMessageText;

    CurrentUserSeenViewHolder(View itemView) {
      super(itemView);
      mRoot = itemView.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      Drawable drawable =
          Theme.createSimpleSelectorRoundRectDrawable(
              AndroidUtilities.dp(8.0f),
              ContextCompat.getColor(DareApp.getInstance(), R.color.transparent),
              ContextCompat.getColor(DareApp.getInstance(), R.color.fashion_white_85));
      mMessageText = itemView.findViewById(R.id.into_message);
      mMessageText.setBackground(drawable);
    }
  }

  /**
   * Holder for the own roll-6 row, view type 5.
   */
  static class CurrentUserRoll6ViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserRoll6ViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      // White check tint until the bind applies the dare tint.
      mCheckIcon1.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.white));
    }
  }

  /**
   * Holder for the own roll-100 row, view type 6.
   */
  static class CurrentUserRoll100ViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserRoll100ViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.white));
    }
  }

  /**
   * Holder for the own link preview row, view type 8. Its root is the into_header view and its
   * bubble is into_root.
   */
  static class CurrentUserLinkViewHolder extends BaseViewHolder {
    private final LinearLayout mRoot;
    private final LinearLayout mChatBubble;
    private final TextView mMessageDate;
    private final AppCompatImageView mCheckIcon1;

    private final LinearLayout mPreviewLayout;
    private final TextView mMessageLinkUrl;
    private final TextView mMessageLinkTitle;
    private final TextView mMessageLinkDesc;
    private final BackupImageView mMessageImage;
    private final TextView mMessage;

    /**
     * Binds the preview fields the bind toggles by content: URL, title, description and image.
     */
    CurrentUserLinkViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.into_header);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_root);
      mMessageDate = view.findViewById(R.id.into_time);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);

      mPreviewLayout = view.findViewById(R.id.previewLayout);
      mMessageLinkUrl = view.findViewById(R.id.rich_link_url);
      mMessageLinkTitle = view.findViewById(R.id.rich_link_title);
      mMessageLinkDesc = view.findViewById(R.id.rich_link_desc);
      mMessageImage = view.findViewById(R.id.rich_link_image);
      mMessage = view.findViewById(R.id.message);
      mCheckIcon1.setColorFilter(
          ContextCompat.getColor(view.getContext(), R.color.chat_sent_bg_status_check_mark));
    }
  }

  /**
   * Holder for the own gift row, view type 24.
   */
  static class CurrentUserGiftViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserGiftViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(
          ContextCompat.getColor(view.getContext(), R.color.chat_sent_bg_status_check_mark));
    }
  }

  /**
   * Holder for the own dice row, view type 4, with a white check tint at first.
   */
  static class CurrentUserDiceViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserDiceViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.white));
    }
  }

  /**
   * Holder for the own dare row, view type 7, from message type 10.
   */
  static class CurrentUserDareHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserDareHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.white));
    }
  }

  /**
   * Holder for the own chat session row, view type 26.
   */
  static class CurrentUserChatSessionViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserChatSessionViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(
          ContextCompat.getColor(view.getContext(), R.color.chat_sent_bg_status_check_mark));
    }
  }
}
