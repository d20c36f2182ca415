/*
 * Binds ChatObject entries to rows that show avatar, name, status badges, a completed-or-declined
 * summary and a time, and supports a long-press selection mode. A horizontal strip of super-liked
 * chats read from SqlHelper can be built inside its own holder, with clicks forwarded through the
 * clickListener set by the host. NotificationCenter events trigger rebinds, and the filter swaps
 * the adapter's items between the constructor's list and database search results. setListener must
 * be called before any row is clicked, since click handlers call mListener directly.
 */
package com.jalravio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.Emoji;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.multiview.SmartImageViewLayout;
import com.jalravio.utils.views.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CompletedChatAdapter extends BaseRecyclerAdapter implements SuperLikeAdapter.clickListener, NotificationCenter.NotificationCenterDelegate, Filterable {

    public static final String TAG = "CompletedChatAdapter";
    private final Context mContext;
    private ValueFilter mValuesFilter;
    private clickListener mListener;
    /**
     * The list given to the constructor; the filter restores it when the search text is empty.
     */
    private final List mOriginalData;
    /**
     * Search strings matched by the filter; each entry is cast to String, so only strings may be
     * stored here.
     */
    private ArrayList mStringFilterList = new ArrayList<>();
    private final SqlHelper mHelper;
    /**
     * Selection mode flag: while true, a plain click toggles a row's check mark instead of opening
     * it.
     */
    private boolean mLongPressedIsOn;
    private boolean mRefreshSuperLikes;
    /**
     * Shared by every row's TextWatcher, so it only tracks the edit in progress on whichever row
     * is changing.
     */
    private boolean processChange = false;
    private int beforeLength;
    /**
     * Rebuilt on every refreshSuperLikes call.
     */
    private SuperLikeAdapter mLikeAdapter;


    public CompletedChatAdapter(Context context, List objects) {
        super(context, objects);
        this.mOriginalData = objects;
        this.mContext = context;
        this.mHelper = SqlHelper.getInstance(context);
        // Registers for both events handled in didReceivedNotification.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentRefreshSuperLikeList);
    }


    private void refreshSuperLikes(SuperLikeHolder holder) {
        int maxSize = AndroidUtilities.displaySize.x;

        // Item width in dp for the strip; larger on the two tablet options so fewer, bigger items
        // fit.
        float itemSize = 72.5f;
        if (AndroidUtilities.getTabletOption() == 1) {
            itemSize = 94;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            itemSize = 98;
        }
        // number of super-like items that fit across the screen width
        int searchLimit = (int) Math.floor((double) maxSize / (double) AndroidUtilities.dp(itemSize));

        List<ChatObject> tops = mHelper.getChatSuperLikesByPageAndNumber(0, searchLimit);


        // Count of super-likes beyond what the strip shows, minus two; with 10 stored and a limit
        // of 4 this is 10 - 2 = 8.
        int showCount = (mHelper.getAllChatSuperLikes().size() - (searchLimit - 2));


        // When the first page is empty or no row keyed "1432" exists, that row is written with
        // almost every field zero or empty and the page is read again so the list reflects the
        // insert.
        if ((tops.size() == 0) || (mHelper.getChatObject("1432") == null)) {
            mHelper.insertChatObject("1432", 0, 0, 0, "", 0, 0, 0, 0, 0, 0, "", 0, "", "", "", "", "", "", 0, "", "", "", 0, "", "", "", 0,
                    "", "", "", 0, 0, "", "", 0L, 0, 0, 0, 0, 0, 0,
                    0, 1, 900_000_000, 0, 0,
                    0, "", "", 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0,
                    0.0f, 0.0f, 0.0f, 0, "",
                    "");


            tops = mHelper.getChatSuperLikesByPageAndNumber(0, searchLimit);

        }


        // Only a full page is marked: its last element gets the last-row flag and the showCount;
        // if that last element is null nothing is marked.
        if (tops.size() >= searchLimit) {
            for (int i = 0; i < tops.size(); i++) {
                ChatObject item = tops.get(i);
                if (item != null) {
                    if (i == (tops.size() - 1)) {
                        item.setLastItemRow(1);
                        item.setShowCount(showCount);
                        tops.set(i, item); //replace
                        break;
                    }
                }
            }
        }

        // A single result is padded with a null entry so the strip adapter gets two elements.
        if (tops.size() == 1) {
            tops.add(null);
        }


        mLikeAdapter = new SuperLikeAdapter(mContext, tops);
        mLikeAdapter.setListener(this);
        // The strip is refilled by replacing its adapter, not by updating the old one.
        holder.mRecyclerViewLikes.setAdapter(mLikeAdapter);
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Emoji images may now be available, so every row is rebound to redraw its text.
        if (id == NotificationCenter.emojiDidLoad) {
            notifyDataSetChanged();
        } else if (id == NotificationCenter.chatFragmentRefreshSuperLikeList) {
            // The super-like strip sits at position 0, so only that row is rebound.
            mRefreshSuperLikes = true;
            notifyItemChanged(0);
        }
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so repeated getFilter calls share one filter.
        if (mValuesFilter == null) {
            mValuesFilter = new ValueFilter();
        }

        return mValuesFilter;
    }

    @Override
    public int getItemViewType(int position) {
        ChatObject item = (ChatObject) getItem(position);
        // Null entries get type 2, which onCreateViewHolder handles with the loading footer; any
        // non-null item is a chat row.
        if (item == null) {
            return 2;
        } else {
            return 1;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

        if (getItemViewType(position) == 1) {

            final ChatHolder vh = (ChatHolder) holder;


            final ChatObject item = (ChatObject) getItem(position);
            int radius;
            String url;
            String dimens;
            // Each tablet option pairs a corner radius with a size string of twice that radius in
            // dp: 24 with 48_48, 30 with 60_60, 32.5 with 65_65.
            if (AndroidUtilities.getTabletOption() == 0) {
                radius = AndroidUtilities.dp(24);
                // With the preference at its default of 1 the small icon is always used; otherwise
                // the NSFW icon replaces it only for items flagged NSFW.
                if ((Prefs.getInt("alwaysShowNSFW", 1) == 1) || (item.getChatIconIsNSFW() != 1)) {
                    url = item.getChatIconSmall();
                } else {
                    url = item.getChatIconNSFW();
                }

                dimens = "48_48";
            } else if (AndroidUtilities.getTabletOption() == 1) {
                radius = AndroidUtilities.dp(30);
                if ((Prefs.getInt("alwaysShowNSFW", 1) == 1) || (item.getChatIconIsNSFW() != 1)) {
                    url = item.getChatIconSmall();
                } else {
                    url = item.getChatIconNSFW();
                }
                dimens = "60_60";
            } else {
                radius = AndroidUtilities.dp(32.5f);
                if ((Prefs.getInt("alwaysShowNSFW", 1) == 1) || (item.getChatIconIsNSFW() != 1)) {
                    url = item.getChatIconSmall();
                } else {
                    url = item.getChatIconNSFW();
                }
                dimens = "65_65";
            }

            vh.mProfileImage.setRoundRadius(radius);
            // A top-left pivot makes any scale or rotation on the image anchor at its corner.
            vh.mProfileImage.setPivotX(0);
            vh.mProfileImage.setPivotY(0);
            vh.mProfileImage.setImage(url, dimens, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));

            int userId = item.getAccountId();

            if (item.isVerified()) {
                vh.mVerified.setVisibility(View.VISIBLE);
                // The paid badge shows only for verified items whose profile type is 1 and that
                // are not currently checked.
                if (item.isCheckMarkSelected() || item.getChatProfileType() != 1) {
                    vh.mPaidProfile.setVisibility(View.GONE);
                } else {
                    vh.mPaidProfile.setVisibility(View.VISIBLE);
                }
            } else {
                vh.mPaidProfile.setVisibility(View.GONE);
                vh.mVerified.setVisibility(View.GONE);
            }


            // Favourite and blocked state come from the database on each bind, not from the item.
            if (mHelper.hasBeenFavoritedByYou(item.getAccountId())) {
                vh.mFavChat.setVisibility(View.VISIBLE);
            } else {
                vh.mFavChat.setVisibility(View.GONE);
            }

            if (mHelper.isUserBlocked(userId)) {
                vh.mStrikeView.setVisibility(View.VISIBLE);
            } else {
                vh.mStrikeView.setVisibility(View.GONE);
            }
            String username = item.getUsername();
            if (!TextUtils.isEmpty(username)) {
                // Capitalises only the first letter, so "alice" becomes "Alice"; null or empty
                // names are passed through unchanged.
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
            }
            vh.mUsername.setText(username);

            if (item.isMuted()) {
                vh.mMuteChat.setVisibility(View.VISIBLE);
            } else {
                vh.mMuteChat.setVisibility(View.GONE);
            }


            // Delivery ticks appear only when the last message came from the signed-in account:
            // status 2 shows a double check, 1 a single check, others none.
            if (item.getLastMessageAccountId() == Prefs.getInt("accountId", 0)) {
                if (item.getLastMessageStatus() == 2) {
                    vh.mStatusChat.setImageResource(R.drawable.list_double_check);
                    vh.mStatusChat.setVisibility(View.VISIBLE);
                } else if (item.getLastMessageStatus() == 1){
                    vh.mStatusChat.setImageResource(R.drawable.list_check);
                    vh.mStatusChat.setVisibility(View.VISIBLE);
                } else {
                    vh.mStatusChat.setVisibility(View.GONE);
                }
            } else {
                vh.mStatusChat.setVisibility(View.GONE);
            }

            // Rows are recycled, so the watcher from an earlier bind is kept in a view tag and
            // removed here; without this, watchers would pile up and each text change would run
            // all of them.
            if (vh.mLastMessage.getTag(R.id.into_message) instanceof TextWatcher) {
                vh.mLastMessage.removeTextChangedListener((TextWatcher) vh.mLastMessage.getTag(R.id.into_message));
            }
            TextWatcher lastMessageWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforeLength = vh.mLastMessage.length();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only a change that adds more than one character, such as setText replacing 5
                    // characters with 20 (20 - 5 = 15), triggers emoji processing; single
                    // keystrokes do not.
                    if (count - before > 1) {
                        //text was changed by more than 1 character...
                        processChange = true;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.d(TAG, "afterTextChanged called");
                    if (processChange) {
                        // Old emoji spans are stripped first so replaceEmoji does not stack new
                        // spans on top of them.
                        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
                        for (ImageSpan span : spans) {
                            s.removeSpan(span);
                        }

                        Emoji.replaceEmoji(s, vh.mLastMessage.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
                        processChange = false;
                    }
                }
            };
            // The watcher is attached before setText further down, so the summary text set there
            // passes through emoji replacement.
            vh.mLastMessage.addTextChangedListener(lastMessageWatcher);
            vh.mLastMessage.setTag(R.id.into_message, lastMessageWatcher);


            if (item.getUnreadMessages() > 0) {
                int count = item.getUnreadMessages();
                // Counts above 99 show "99+" so the badge text stays short.
                if (count > 99) {
                    vh.mUnreadMessages.setText("99+");
                } else {
                    vh.mUnreadMessages.setText(String.valueOf(count));
                }
                // The time turns accent coloured when there are unread messages and white
                // otherwise.
                vh.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                vh.mUnreadMessages.setVisibility(View.VISIBLE);
            } else {
                vh.mUnreadMessages.setVisibility(View.INVISIBLE);
                vh.mUnreadMessages.setText("");
                vh.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }

            vh.mUnreadMessages.setVisibility(View.INVISIBLE);
            vh.mStatusChat.setVisibility(View.GONE);


            String message;
            // Session statuses 6 and 7 read as declined; any other status reads as completed,
            // worded by whether the item is a chat session or media.
            if ((item.getChatSessionStatus() == 6) || (item.getChatSessionStatus() == 7)) {
                message = mContext.getString(R.string.into_dare_chat_declined);
            } else {
                if (item.isChatSession()) {
                    message = mContext.getString(R.string.into_dare_chat_completed);
                } else {
                    message = mContext.getString(R.string.into_dare_media_completed);
                }
            }


            // The paid marker is tinted through its background drawable, so the colour change
            // applies to that drawable object.
            Drawable dollar = vh.mStatusPaid.getBackground();
            // Shown only when the item has a session id; statuses 4 and 5 use the chatSession4
            // colour, all others chatSession3.
            if (!TextUtils.isEmpty(item.getChatSessionId())) {
                vh.mStatusPaid.setVisibility(View.VISIBLE);

                if ((item.getChatSessionStatus() == 4) || (item.getChatSessionStatus() == 5)) {
                    AndroidUtilities.setActivationColor(dollar, R.color.chatSession4);
                } else {
                    AndroidUtilities.setActivationColor(dollar, R.color.chatSession3);

                }
            } else {
                vh.mStatusPaid.setVisibility(View.GONE);
            }

            vh.mLastMessage.setText(message);

            if (item.getChatSuperLikeStatus() == 1) {
                vh.mSuperLike.setVisibility(View.VISIBLE);
            } else {
                vh.mSuperLike.setVisibility(View.GONE);
            }


            if (item.isCheckMarkSelected()) {
                vh.mCheckMark.setVisibility(View.VISIBLE);
            } else {
                vh.mCheckMark.setVisibility(View.GONE);
            }

            Log.d(TAG, item.getUsername() + " lastMessageTime == " + item.getLastMessageTime());

            String timeString = AndroidUtilities.stringForMessageListDate(item.getLastMessageTime());

            vh.mTime.setText(timeString);


            vh.itemView.setOnClickListener(v -> {
                // In selection mode the click asks the listener to flip the check mark, then scans
                // every item; the scan sees the new state only if the listener has already updated
                // the item.
                if (mLongPressedIsOn) {
                    mListener.onLongItemClicked(item, !item.isCheckMarkSelected());
                    //remove long pressed flag if we have no items left that are checked
                    boolean found = false;
                    for (int i = 0; i < getItemCount(); i++) {
                        ChatObject object = (ChatObject) getItem(i);
                        if (object != null) {
                            if (object.isCheckMarkSelected()) {
                                found = true;
                            }
                        }
                    }
                    // Selection mode ends once no item remains checked.
                    if (!found) {
                        mLongPressedIsOn = false;
                    }
                } else {
                    mListener.onItemClicked(item);
                }
            });


            vh.itemView.setOnLongClickListener(v -> {
                // The long press always requests the opposite of the item's current check state,
                // entering selection via the listener.
                mListener.onLongItemClicked(item, !item.isCheckMarkSelected());
                // Returning true consumes the press, so the release does not count as a click.
                // The flag is set after 200 ms.
                AndroidUtilities.runOnUIThread(() -> {
                    // Because the flag flips only after the delay, a click arriving within those
                    // 200 ms is still handled as a normal click.
                    mLongPressedIsOn = true;
                }, 200);
                return true;
            });

        } else if (getItemViewType(position) == 3) {
            // Type 3 shows one of two empty-state texts depending on the stored profile type.
            final ChatsEmptyHolder vh = (ChatsEmptyHolder) holder;


            // A userProfileType of 0, the default, gets the standard empty text; any other value
            // gets the paid sessions text.
            if (Prefs.getInt("userProfileType", 0) == 0) {
                vh.mEmptyChatText.setText(mContext.getString(R.string.into_fragment_chat_empty_desc));
            } else {
                vh.mEmptyChatText.setText(mContext.getString(R.string.into_fragment_chat_paid_sessions_empty_desc));
            }

        }
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 4, 5, 1 and 3 each pick a large-text layout when the preference is on; type 0 has
        // one layout; every other type, including 2, gets the loading footer.
        if (viewType == 4) {
            View view;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_view_item_tord_header_game_paid_large, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_view_item_tord_header_game_paid, parent, false);
            }

            return new ChatHolderHeaderPaid(view);
        } else if (viewType == 5) {
            View view;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_view_item_tord_header_game_invites_large, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_view_item_tord_header_game_invites, parent, false);
            }

            return new ChatHolderHeaderInvites(view);
        } else if (viewType == 1) {
            View view;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_swipe_chat_container_large, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_swipe_chat_container, parent, false);
            }
            return new ChatHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_view_item_super_like, parent, false);
            return new SuperLikeHolder(view);

        } else if (viewType == 3) {
            View view;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_view_multi_state_empty_btn_large, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_view_multi_state_empty_btn, parent, false);
            }
            return new ChatsEmptyHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_item_loading_footer, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onSuperItemClicked(ChatObject item) {
        // Forwarded from the strip adapter to the host listener.
        mListener.onSuperLikeClicked(item);
    }

    @Override
    public void onViewAllLikedProfiles() {
        // Forwarded from the strip adapter to the host listener.
        mListener.onViewAllLikedProfiles();
    }


    static class ChatsEmptyHolder extends BaseViewHolder {
        TextView mEmptyChatText;


        ChatsEmptyHolder(@NonNull View itemView) {
            super(itemView);
            mEmptyChatText = itemView.findViewById(R.id.into_desc_empty);
        }
    }

    public static class LoadingViewHolder extends BaseViewHolder {
        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    static class ChatHolderHeaderInvites extends BaseViewHolder {

        private final SmartImageViewLayout mNewSmartImage;
        private final View mNewLoading;
        private final TextView mNewUsername;

        ChatHolderHeaderInvites(@NonNull View itemView) {
            super(itemView);
            mNewSmartImage = itemView.findViewById(R.id.into_new_tords_image);
            mNewLoading = itemView.findViewById(R.id.into_loading_new);
            mNewUsername = itemView.findViewById(R.id.into_new_tords_username);
        }
    }

    static class ChatHolderHeaderPaid extends BaseViewHolder {

        private final SmartImageViewLayout mPaidSmartImage;
        private final View mPaidLoading;
        private final ImageButton mForward;

        ChatHolderHeaderPaid(@NonNull View itemView) {
            super(itemView);
            mPaidSmartImage = itemView.findViewById(R.id.into_new_tords_image);
            mPaidLoading = itemView.findViewById(R.id.into_loading_new);
            mForward = itemView.findViewById(R.id.into_new_tords_forward);
            // Gives the forward button a 40 dp circular selector that goes from transparent to the
            // white_85 colour when pressed.
            mForward.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(DareApp.getInstance(), R.color.transparent), ContextCompat.getColor(DareApp.getInstance(), R.color.fashion_white_85)));
        }
    }


    /**
     * Not static because it uses the adapter's context and refreshSuperLikes.
     */
    class SuperLikeHolder extends BaseViewHolder {
        private final RecyclerView mRecyclerViewLikes;


        SuperLikeHolder(@NonNull View itemView) {

            super(itemView);


            mRecyclerViewLikes = (RecyclerView) itemView.findViewById(R.id.into_recycler_view);
            // Horizontal list with 5 dp spacing; fixed size lets the RecyclerView skip
            // re-measuring itself when items change.
            mRecyclerViewLikes.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mRecyclerViewLikes.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(5)));
            mRecyclerViewLikes.setHasFixedSize(true);
            // The strip is filled once when the holder is created, using the database state at
            // that moment.
            refreshSuperLikes(this);
        }
    }

    public static class ChatHolder extends BaseViewHolder {

        private final BackupImageView mProfileImage;
        private final TextView mUsername;
        private final ImageView mVerified;
        private final ImageView mPaidProfile;
        private final TextView mLastMessage;
        private final TextView mTime;
        private final TextView mUnreadMessages;
        private final ImageView mPinChat;
        private final ImageView mMuteChat;
        private final ImageView mFavChat;
        private final AppCompatImageView mStatusChat;
        private final View mStrikeView;
        private final ImageView mCheckMark;
        private final AppCompatImageView mSuperLike;
        private final AppCompatImageView mStatusPaid;
        private final ConstraintLayout mRoot;

        public ConstraintLayout getForegroundContainer() {
            return mRoot;
        }

        ChatHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.into_root);
            mProfileImage = itemView.findViewById(R.id.into_profile_image);
            mUsername = itemView.findViewById(R.id.into_username);
            mVerified = itemView.findViewById(R.id.into_verified);
            mPaidProfile = itemView.findViewById(R.id.into_profile_verified);
            mLastMessage = itemView.findViewById(R.id.into_message);
            mTime = itemView.findViewById(R.id.into_time);
            mUnreadMessages = itemView.findViewById(R.id.into_unread_messages);
            mPinChat = itemView.findViewById(R.id.into_pin_chat);
            mMuteChat = itemView.findViewById(R.id.into_mute_chat);
            mFavChat = itemView.findViewById(R.id.into_fav_chat);
            mStatusChat = itemView.findViewById(R.id.into_status_chat);
            mStrikeView = itemView.findViewById(R.id.into_strike);
            mCheckMark = itemView.findViewById(R.id.into_check_mark);
            mSuperLike = itemView.findViewById(R.id.into_super_like);
            mStatusPaid = itemView.findViewById(R.id.into_status_paid);
        }
    }


    public interface clickListener {
        void onItemClicked(ChatObject item);
        /**
         * isEnabled is the requested new check state, always the inverse of the item's current
         * one.
         */
        void onLongItemClicked(ChatObject item, boolean isEnabled);
        void onSuperLikeClicked(ChatObject item);
        void onViewAllLikedProfiles();
    }


    public void setListener(clickListener listener) {
        mListener = listener;
    }

    /**
     * Lets the host enter or leave selection mode, for example after clearing all checks.
     */
    public void setLongPressedIsOn(boolean flag) {
        mLongPressedIsOn = flag;
    }

    /**
     * Replaces the search string list; entries must be Strings for the filter's casts to succeed.
     */
    public void setStringFilterList(ArrayList filterDataList) {
        this.mStringFilterList = filterDataList;
    }


    // inner filter Class
    private class ValueFilter extends Filter {


        // Automatic on background thread
        @SuppressLint({"DefaultLocale", "LogNotTimber"})
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is case-insensitive substring: "ann" matches "Joanna". Each matching string
            // is looked up in the database and its non-null chats are appended, so a chat returned
            // for two strings appears twice.
            FilterResults results = new FilterResults();
            //If search value is null or blank, return original Data without filter.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<ChatObject> filterDataList = new ArrayList<>();
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    if (((String) mStringFilterList.get(i)).toLowerCase().contains(constraint.toString().toLowerCase())) {
                        List<ChatObject> result = mHelper.getSearchChatObjects((String) mStringFilterList.get(i));
                        for (int j = 0; j < result.size(); j++) {
                            ChatObject item = result.get(j);
                            if (item != null) {
                                filterDataList.add(item);
                            }
                        }
                    }
                }
                results.count = filterDataList.size();
                results.values = filterDataList;
                Log.d(TAG, "FILTER LIST");
            } else {
                // An empty or null constraint returns the constructor's list unchanged.
                results.count = mOriginalData.size();
                results.values = mOriginalData;
                Log.d(TAG, "DEFAULT LIST");
            }
            return results;
        }


        @SuppressLint("NotifyDataSetChanged")
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread: replaces the adapter's items with the filter result and
            // rebinds every row.
            setItems((ArrayList<ChatObject>) results.values);
            notifyDataSetChanged();
        }

    }


}
