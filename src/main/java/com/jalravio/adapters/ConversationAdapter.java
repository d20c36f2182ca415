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

public class ConversationAdapter extends BaseRecyclerAdapter implements NotificationCenter.NotificationCenterDelegate, StickyHeaderDecoration.StickyHeaderAdapter {

    public static final String TAG = "ConversationAdapter";
    private static Pattern urlPattern;
    public clickListener mListener;
    private final Handler mHandler;
    private final Calendar mCalendar;
    private final Context mContext;
    private final Set batchSelected;
    public interface clickListener {
        void onReactionSend(ChatMessageObject message);
        void onRewindClicked(ChatMessageObject chatMessageObject);
        void onRewindBuy();
        void onItemClick(ChatMessageObject chatMessageObject);
        void onItemReplyClick(ChatMessageObject chatMessageObject);
        void onMessageRetry(ChatMessageObject chatMessageObject);
        void onMediaUploadRetry(ChatMessageObject chatMessageObject);
        void onMediaDownloadRetry(ChatMessageObject chatMessageObject);
        void onLongItemClick(ChatMessageObject chatMessageObject);
    }

    private String mRecipientName;
    private final SqlHelper mHelper;
    private final int mTabletChoice;
    private boolean mReadRecipients;

    public ConversationAdapter(Context context, List list, String name, boolean readRecipients) {
        super(context, list);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mCalendar = Calendar.getInstance();
        mRecipientName = name;
        mHelper = SqlHelper.getInstance(mContext);
        mTabletChoice = AndroidUtilities.getTabletOption();
        mReadRecipients = readRecipients;

        batchSelected = new HashSet();

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
    }

    /**
     * Matches any character that is not a letter, mark, number, punctuation, separator, format
     * character, surrogate or whitespace.
     */
    private final String characterFilter = "[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]";

    private CharSequence addLinks(CharSequence text) {
        // Non-Spannable text is returned unchanged, since spans cannot be added to it.
        if (text instanceof Spannable && containsUrls(text)) {
            int length = text.length();
            try {
                // Phone matching runs only on texts under 200 chars. Longer texts get web links
                // only.
                if (length < 200) {
                    Linkify.addLinks((Spannable) text, Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
                } else {
                    Linkify.addLinks((Spannable) text, Linkify.WEB_URLS);
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
            addUsernamesAndHashtags(text);
        }
        return text;
    }

    private static void addUsernamesAndHashtags(CharSequence chars) {

        try {
            // Compiled once, on first use, and shared by all instances.
            if (urlPattern == null) {
                urlPattern = Pattern.compile("(^|\\s)" + "/[a-zA-Z@\\d_]{1,255}" + "|(^|\\s)" + "@[a-zA-Z\\d_]{1,32}" + "|(^|\\s)" + "#[\\w.]+");
            }

            Matcher mentionMatcher = urlPattern.matcher(chars);

            while (mentionMatcher.find()) {
                int start = mentionMatcher.start();
                int end = mentionMatcher.end();

                // The (^|\s) group can put one whitespace character at the start of the match.
                // Skipping it makes the span cover only the marker and name, e.g. " @bob" becomes
                // "@bob".
                if (chars.charAt(start) != '@' && chars.charAt(start) != '#' && chars.charAt(start) != '/') {
                    start += 1;
                }

                // The cast holds because addLinks only calls this for Spannable text.
                URLSpanNoUnderline url = new URLSpanNoUnderline(chars.subSequence(start, end).toString());
                ((Spannable) chars).setSpan(url, start, end, 0);
            }

        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * Cheap pre-check so Linkify only runs on text that may hold a link. Null, under 2 chars or
     * over 20480 chars gives false.
     */
    private static boolean containsUrls(CharSequence charSequence) {
        if (charSequence == null || charSequence.length() < 2 || charSequence.length() > 20480) {
            return false;
        }
        int length = charSequence.length();

        int digitsInRow = 0;
        int schemeSequence = 0;
        int dotSequence = 0;
        char lastChar = 0;

        for (int i = 0; i < length; i++) {
            char c = charSequence.charAt(i);

            if (c >= '0' && c <= '9') {
                digitsInRow++;
                schemeSequence = dotSequence = 0;
                // Six digits in a row count as a possible phone number, e.g. "555123".
                if (digitsInRow >= 6) {
                    return true;
                }
            } else if (c == ' ' || digitsInRow <= 0) {
                digitsInRow = 0;
            }

            if ((c == '@' || c == '#' || c == '/') && i == 0) {
                return true;
            }
            if (i != 0 && (charSequence.charAt(i - 1) == ' ' || charSequence.charAt(i - 1) == '\n')) {
                return true;
            }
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
            lastChar = c;
        }

        return false;

    }

    /**
     * Returns 0 for out-of-range positions, null items and this account's own messages.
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
            if (recipientMsg.getAccountId() == Prefs.getInt("accountId", 0)) {
                return 0;
            }
            return recipientMsg.getMessageLastSeen();
        }
    }

    /**
     * Sets the start margin, so in right-to-left layouts this is the right side.
     */
    private void setMarginLeft(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginStart(margin);
            view.requestLayout();
        }
    }

    /**
     * Sets the end margin, so in right-to-left layouts this is the left side.
     */
    private void setMarginRight(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginEnd(margin);
            view.requestLayout();
        }
    }

    private void setMarginTop(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(0, margin, 0, 0);
            view.requestLayout();
        }
    }

    /**
     * Rebinds every row so that selection changes are redrawn.
     */
    private void updateSelected() {
        notifyItemRangeChanged(0, getItemCount());
    }

    public void clearSelection() {
        batchSelected.clear();
        updateSelected();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Rebinds every row once emoji are loaded, so texts redraw with them.
        if (id == NotificationCenter.emojiDidLoad) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first position that holds another account's message or a message at or before
     * lastSeen. Returns -1 if lastSeen is not positive or no position qualifies.
     */
    public int findLastSeenPosition(long lastSeen) {
        if (lastSeen <= 0) {
            return -1;
        }
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            ChatMessageObject messageObject = (ChatMessageObject) getItem(i);
            if (messageObject.getAccountId() != Prefs.getInt("accountId", 0)) {
                return i;
            }
            // Message time is in seconds and lastSeen is in milliseconds, so 1000 s compares as
            // 1000000 ms.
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
            mCalendar.setTime(new Date(requestedMessages.getMessageTime() * 1000L));
            return Util.hashCode(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.DAY_OF_YEAR));
        }
    }

    @Override
    public int getItemViewType(int i) {


        ChatMessageObject messageObject = (ChatMessageObject) getItem(i);

        if (messageObject == null) {
            // Null messages and null texts get -1.
            return -1;
        }
        final int currentId = Prefs.getInt("accountId", 0);
        final int accountID = messageObject.getAccountId();
        final int messageType = messageObject.getMessageType();
        // Set whenever the reply id is non-empty.
        final boolean sticker = !TextUtils.isEmpty(messageObject.getMessageReplyId());

        String messageText = messageObject.getMessage();
        if (messageText == null) {
            return -1;
        }

        // regex to detect a web URL

        Matcher urlMatcher = Patterns.WEB_URL.matcher(messageObject.getMessage());

        // matches() needs the whole message to be a URL. Text with a URL inside it does not count.
        boolean mUrl = urlMatcher.matches();

        // own messages first, then messages from the other side
        if ((messageType == 0 && currentId == accountID) && !mUrl && !sticker) {
            return 0;
        } else if (messageType == 0 && currentId == accountID && !mUrl) {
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
            return 8;
        } else if (messageType == 1 && currentId == accountID) {
            return 9;
        } else if (messageType == 9 && currentId == accountID) {
            return 10;
        } else if (messageType == 10 && currentId == accountID) {
            return 7;
        } else if (messageType == 12 && currentId == accountID) {
            return 24;
        } else if (messageType == 14 && currentId == accountID) {
            return 26;
        } else if (messageType == 15 && currentId == accountID) {
            return 29;
        } else if (messageType == 0 && !mUrl && !sticker) {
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
            return 19;
        } else if (messageType == 1) {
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
            return 0;
        }
    }

    /**
     * Returns a copy, so changes by callers do not reach the selection set.
     */
    public Set getSelectedItems() {
        return new HashSet(batchSelected);

    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int position) {
        viewHolder.setText(((ChatMessageObject) getItem(position)).getMessageDate());
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        onBindHeaderViewHolder((HeaderViewHolder) viewHolder, position);
    }

    public void onBindLastSeenViewHolder(HeaderViewHolder viewHolder, int position) {
        // Positions start at 0, so position 0 reads as one unread message. The count picks both
        // the plural form and the number shown.
        viewHolder.setText(mContext.getResources().getQuantityString(R.plurals.ConversationAdapter_n_unread_messages, position + 1, position + 1));
    }
}
