/*
 * Backs a chat list in a RecyclerView. getItemViewType maps each ChatObject's header type to one
 * of six view types, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills
 * it from the ChatObject, SqlHelper queries and Prefs. The row of view type 0 holds a nested
 * horizontal SuperLikeAdapter; it is built when its holder is created and rebuilt once each time
 * NotificationCenter posts a refresh and row 0 is rebound. Clicks, long presses and nested super
 * like clicks all go to one clickListener, which setListener must supply before any bound view is
 * clicked. ValueFilter matches the search text against mStringFilterList, loads the matching chats
 * and swaps them in through setItems.
 */
package com.jalravio.adapters;

import android.content.Context;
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
import android.widget.Toast;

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
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.multiview.SmartImageViewLayout;
import com.jalravio.utils.views.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the nested SuperLikeAdapter's listener and as a NotificationCenter observer, and
 * supplies the Filter used for chat search.
 */
public class PaidChatAdapter extends BaseRecyclerAdapter implements SuperLikeAdapter.clickListener, NotificationCenter.NotificationCenterDelegate, Filterable {

    public static final String TAG = "PaidChatAdapter";

    /**
     * The list given to the constructor. ValueFilter publishes it again whenever the search text
     * is null or empty.
     */
    private final List mOriginalData;
    private final Context mContext;
    private final SqlHelper mHelper;
    /**
     * Set by the refresh notification and read by the type 0 bind, which rebuilds the super like
     * row once and then clears it.
     */
    private boolean mRefreshSuperLikes;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private ValueFilter mValuesFilter;
    private SuperLikeAdapter mLikeAdapter;
    private clickListener mListener;
    /**
     * Selection mode. While it is true, a tap toggles the row's selection instead of opening the
     * chat. A long press sets it after a delay, the tap handler clears it once no row is selected,
     * and setLongPressedIsOn can set it from outside.
     */
    private boolean mLongPressedIsOn;
    /**
     * The search strings that ValueFilter checks. Each entry is cast to String, so any other
     * element type throws during filtering.
     */
    private ArrayList mStringFilterList = new ArrayList();
    /**
     * Shared by every ChatHolder's watcher, not kept per row. onTextChanged sets it when one edit
     * adds more than one character, and afterTextChanged clears it after redoing the emoji spans.
     */
    private boolean processChange = false;
    private int beforeLength;


    /**
     * Registers for two notifications: emoji loading, which redraws every row, and the super like
     * refresh, which rebinds row 0.
     */
    public PaidChatAdapter(Context context, List data) {
        super(context, data);
        mOriginalData = data;
        mContext = context;
        mHelper = SqlHelper.getInstance(context);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentRefreshSuperLikeList);
    }

    /**
     * Sizes the super like page to the screen width, reads the first page from SqlHelper, marks
     * the last tile of a full page with the remaining count, and installs a new SuperLikeAdapter
     * on the holder's RecyclerView. It is called from SuperLikeHolder's constructor and from the
     * type 0 bind when mRefreshSuperLikes is set.
     */
    private void refreshSuperLikes(SuperLikeHolder holder) {


        int perRow;
        int deviceWidth = AndroidUtilities.displaySize.x;
        // Tile width in pixels. The tablet options 1 and 2 use larger tiles.
        int mItemSize = AndroidUtilities.dp(72.5F);

        if (AndroidUtilities.getTabletOption() == 1) {
            mItemSize = AndroidUtilities.dp(94);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            mItemSize = AndroidUtilities.dp(98);
        }

        // Counts whole tiles that fit across the display. Example: a width of 1080 px and a tile
        // of 216 px give 1080 / 216 = 5.0, so perRow is 5. A tile of 217 px gives 4.97, which
        // floors to 4.
        perRow = (int) Math.floor((double) deviceWidth / mItemSize);

        List mSuperlikes = mHelper.getChatSuperLikesByPageAndNumber(0, perRow);
        int size =  mHelper.getAllChatSuperLikes().size();
        // The count handed to the last tile. Example: 12 stored super likes with perRow 5 give 12
        // - (5 - 2) = 9.
        size = size -(perRow - 2);


        // If the first page is empty, or SqlHelper has no chat object under the id "1432", a row
        // with that id is inserted and the page is read again so it can include that row.
        if (mSuperlikes.size() == 0 || mHelper.getChatObject("1432") == null) {
            mHelper.insertChatObject("1432", 0, 0, 0, "", 0, 0, 0, 0, 0, 0, "", 0, "", "", "", "", "", "", 0, "",
                    "", "", 0, "", "", "", 0, "", "", "", 0, 0, "", "", 0, 0, 0, 0, 0, 0, 0, 0, 1, 900000000, 0,
                    0, 0, "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "");
            mSuperlikes = mHelper.getChatSuperLikesByPageAndNumber(0, perRow);
        }


        // Only a full page gets the marker. The loop reaches just the last index, and if that item
        // is non-null it gets lastItemRow 1 and the count computed above.
        if (mSuperlikes.size()>= perRow) {

            for (int i = 0; i < mSuperlikes.size(); i++) {
                final ChatObject superLike = (ChatObject) mSuperlikes.get(i);
                if (superLike != null) {
                    if (i == mSuperlikes.size()-1) {
                        superLike.setLastItemRow(1);
                        superLike.setShowCount(size);
                        mSuperlikes.set(i, superLike);
                        break;
                    }
                }
            }
        }

        // A single super like gets an empty second slot
        if (mSuperlikes.size() == 1) mSuperlikes.add(null);


        // Each refresh builds a new nested adapter. This class listens to it, so its clicks come
        // back through onSuperItemClicked and onViewAllLikedProfiles.
        mLikeAdapter = new SuperLikeAdapter(mContext, mSuperlikes);
        mLikeAdapter.setListener(this);
        holder.mRecyclerViewLikes.setAdapter(mLikeAdapter);
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Emoji loading rebinds every row so replaceEmoji can draw the emoji. The super like
        // refresh sets the flag and rebinds only position 0, so the super like row has to sit at
        // index 0 for the rebuild to happen.
        if (id == NotificationCenter.emojiDidLoad) {

            notifyDataSetChanged();
        } else if (id == NotificationCenter.chatFragmentRefreshSuperLikeList) {
            mRefreshSuperLikes = true;
            notifyItemChanged(0);
        }
    }

    @Override
    public Filter getFilter() {
        if (mValuesFilter == null) {
            mValuesFilter = new ValueFilter();
        }

        return mValuesFilter;
    }

    /**
     * Mapping: a null item gives 2 (loading footer), header type 4 gives 0 (super likes), 3 gives
     * 4 (paid header), 2 gives 5 (invites header), 1 gives 3 (empty state), and every other value
     * gives 1 (chat row). onCreateViewHolder and onBindViewHolder branch on the same numbers.
     */
    @Override
    public int getItemViewType(int position) {
        final ChatObject item = (ChatObject) getItem(position);
        if (item == null) {
            return 2;
        } else if (item.getChatHeaderType() == 4) {
            return 0;
        } else if (item.getChatHeaderType() == 3) {
            return 4;
        } else if (item.getChatHeaderType() == 2) {
            return 5;
        } else if (item.getChatHeaderType() == 1) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * The RecyclerView entry point. Every holder from onCreateViewHolder extends BaseViewHolder,
     * so the cast holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int i = getItemViewType(position);

        // Paid sessions header. When the Prefs flag paidSessionsBannerCancelClicked is true, the
        // forward button is disabled and shows the forward icon. Otherwise it shows the cancel
        // icon and reports onPaidCancelClicked.
        if (i == 4) {
            final ChatHolderHeaderPaid mHolder = (ChatHolderHeaderPaid) holder;
            final ChatObject object = ((ChatObject) getItem(position));
            mHolder.mPaidSmartImage.setDrawable(R.drawable.into_ic_paid);
            mHolder.mPaidSmartImage.putImages("");
            mHolder.mPaidLoading.setVisibility(View.GONE);
            if (Prefs.getBoolean("paidSessionsBannerCancelClicked", false)) {
                mHolder.mForward.setEnabled(false);
                mHolder.mForward.setClickable(false);
                mHolder.mForward.setFocusable(false);
                mHolder.mForward.setImageResource(R.drawable.into_ic_pay_forward);
            } else {
                mHolder.mForward.setEnabled(true);
                mHolder.mForward.setClickable(true);
                mHolder.mForward.setFocusable(true);
                mHolder.mForward.setImageResource(R.drawable.into_ic_search_cancel);
                mHolder.mForward.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        mListener.onPaidCancelClicked(object);
                    }
                });
            }

            mHolder.mPaidLoading.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    mListener.onPaidSessionsClicked(object);
                }
            });
            // Tapping anywhere on the header row opens paid sessions for this header item.
            mHolder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    mListener.onPaidSessionsClicked(object);
                }
            });

        } else if (getItemViewType(position) == 5) {
            final ChatHolderHeaderInvites mHolder = (ChatHolderHeaderInvites) holder;
            final ChatObject object = ((ChatObject) getItem(position));
            // The new chats list is read once per bind, and both click handlers keep that
            // snapshot. Whether a tap shows the toast or calls onNewChatsClicked therefore depends
            // on the count at bind time, not at tap time.
            final List chatObjectList = mHelper.getAllNewChatObjects();
            mHolder.mNewLoading.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (chatObjectList.size() == 0) {

                        Toast.makeText(mContext, R.string.into_toast_no_new_chats, Toast.LENGTH_SHORT).show();
                    } else {
                        mListener.onNewChatsClicked(object);
                    }
                }
            });
            mHolder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (chatObjectList.size() == 0) {

                        Toast.makeText(mContext, R.string.into_toast_no_new_chats, Toast.LENGTH_SHORT).show();
                    } else {
                        mListener.onNewChatsClicked(object);
                    }

                }
            });

            // With no new chats, the header shows a fixed icon, the zero-count text and no
            // indicator.
            if (chatObjectList.size() == 0) {
                mHolder.mNewSmartImage.setDrawable(R.drawable.into_ic_new_chats);
                mHolder.mNewSmartImage.putImages("");
                mHolder.mNewUsername.setText(mContext.getString(R.string.into_game_chats_zero));
                mHolder.mNewLoading.setVisibility(View.GONE);

            } else {
                mHolder.mNewSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);
                List<String> images = new ArrayList<String>();

                // Collects up to three icons and skips null entries. Example: five chats give
                // three icons, while the label still reports 5.
                for (int j = 0; j < chatObjectList.size(); j++) {
                    final ChatObject chat = (ChatObject) chatObjectList.get(j);

                    if (chat != null) {
                        if (images.size() == 3) {
                            break;
                        }
                        images.add(chat.getChatIconSmall());

                    }
                }

                int unreadNumbers = chatObjectList.size();
                mHolder.mNewUsername.setText(mContext.getString(R.string.into_game_chats, unreadNumbers));
                // putImages is called with exactly as many icons as were collected, from one to
                // three.
                if (images.size() == 1) {
                    mHolder.mNewSmartImage.putImages(images.get(0));
                } else if (images.size() == 2) {
                    mHolder.mNewSmartImage.putImages(images.get(0), images.get(1));
                } else if (images.size() == 3) {
                    mHolder.mNewSmartImage.putImages(images.get(0), images.get(1), images.get(2));
                }

                // The indicator stays visible unless the header item's newChatViewed is 1.
                mHolder.mNewLoading.setVisibility(object.getNewChatViewed() == 1 ? View.GONE : View.VISIBLE);
            }

        } else if (getItemViewType(position) == 0) {
            final SuperLikeHolder mHolder = (SuperLikeHolder) holder;
            // Without the flag, the row keeps the nested adapter built when the holder was
            // created, so an ordinary rebind does not query the database again.
            if (mRefreshSuperLikes) {
                refreshSuperLikes(mHolder);
                mRefreshSuperLikes = false;
            }
        } else if (getItemViewType(position) == 1) {
            final ChatHolder mHolder = (ChatHolder) holder;
            final ChatObject chat = (ChatObject) getItem(position);
            int imageSize;
            String imageUrl;
            String size;

            // The tablet option selects the corner radius and the size string passed with the
            // image. Every branch shows the small icon unless the alwaysShowNSFW preference, which
            // defaults to 1, is set to something else and the chat's icon is flagged 1. In that
            // case it shows the NSFW icon.
            if (AndroidUtilities.getTabletOption() == 0) {
                imageSize = AndroidUtilities.dp(24);
                imageUrl = ((Prefs.getInt("alwaysShowNSFW", 1) == 1) || chat.getChatIconIsNSFW() != 1) ? chat.getChatIconSmall() : chat.getChatIconNSFW();
                size = "48_48";

            } else if (AndroidUtilities.getTabletOption() == 1) {
                imageSize = AndroidUtilities.dp(30);
                imageUrl = ((Prefs.getInt("alwaysShowNSFW", 1) == 1) || chat.getChatIconIsNSFW() != 1) ? chat.getChatIconSmall() : chat.getChatIconNSFW();
                size = "60_60";

            } else {
                imageSize = AndroidUtilities.dp(32.5F);
                imageUrl = ((Prefs.getInt("alwaysShowNSFW", 1) == 1) || chat.getChatIconIsNSFW() != 1) ? chat.getChatIconSmall() : chat.getChatIconNSFW();
                size = "65_65";

            }

            mHolder.mProfileImage.setRoundRadius(imageSize);
            mHolder.mProfileImage.setPivotX(0);
            mHolder.mProfileImage.setPivotY(0);
            mHolder.mProfileImage.setImage(imageUrl, size, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));

            int likedUserAccountId = chat.getAccountId();

            //Verified
            if (chat.isVerified()) {
                mHolder.mVerified.setVisibility(View.VISIBLE);
                // The paid profile badge appears only on verified chats whose profile type is 1,
                // and it is hidden while the row is selected.
                mHolder.mPaidProfile.setVisibility(chat.isCheckMarkSelected() ? View.GONE : (chat.getChatProfileType() == 1) ? View.VISIBLE : View.GONE);
            } else {
                mHolder.mPaidProfile.setVisibility(View.GONE);
                mHolder.mVerified.setVisibility(View.GONE);
            }

            //FavChat
            boolean isFavural = mHelper.hasBeenFavoritedByYou(chat.getAccountId());
            if (isFavural) {
                mHolder.mFavChat.setVisibility(View.VISIBLE);
            } else {
                mHolder.mFavChat.setVisibility(View.GONE);
            }

            //BlockedView
            boolean isBlocked = mHelper.isUserBlocked(likedUserAccountId);
            if (isBlocked) {
                mHolder.mStrikeView.setVisibility(View.VISIBLE);
            } else {
                mHolder.mStrikeView.setVisibility(View.GONE);
            }

            //Username
            String username = chat.getUsername();
            if (!TextUtils.isEmpty(username)) {
                // Upper-cases only the first character, so "anna" becomes "Anna". Null or empty
                // names are left as they are.
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
            }
            mHolder.mUsername.setText(username);

            //PinChat
            if (chat.isChatPinned()) {
                mHolder.mPinChat.setVisibility(View.VISIBLE);
            } else {
                mHolder.mPinChat.setVisibility(View.GONE);
            }

            //MuteChat
            if (chat.isMuted()) {
                mHolder.mMuteChat.setVisibility(View.VISIBLE);
            } else {
                mHolder.mMuteChat.setVisibility(View.GONE);
            }

            //StatusChat
            if (chat.getLastMessageAccountId() == Prefs.getInt("accountId", 0)) {
                if (chat.getLastMessageStatus() == 2) {
                    mHolder.mStatusChat.setImageResource(R.drawable.list_double_check);
                    mHolder.mStatusChat.setVisibility(View.VISIBLE);
                } else if (chat.getLastMessageStatus() == 1) {
                    mHolder.mStatusChat.setImageResource(R.drawable.list_check);
                    mHolder.mStatusChat.setVisibility(View.VISIBLE);
                } else {
                    mHolder.mStatusChat.setVisibility(View.GONE);
                }
            } else {
                mHolder.mStatusChat.setVisibility(View.GONE);
            }

            //LastMessage
            if (mHolder.mLastMessageWatcher != null) {
                mHolder.mLastMessage.removeTextChangedListener(mHolder.mLastMessageWatcher);
            }
            mHolder.mLastMessageWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforeLength = mHolder.mLastMessage.length();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A net gain of more than one character marks the edit for processing.
                    // Example: setText replacing 0 characters with 12 gives 12 - 0 = 12 > 1, so it
                    // is processed, while typing one character gives 1 and is not.
                    if (count - before > 1)
                        processChange = true;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Log.d(TAG, "afterTextChanged called");
                    // Removes the existing ImageSpans before running replaceEmoji again at dp(20),
                    // so the emoji images are not stacked on top of earlier ones.
                    if (processChange) {
                        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
                        for (ImageSpan span : spans) {
                            editable.removeSpan(span);
                        }

                        Emoji.replaceEmoji(editable, mHolder.mLastMessage.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
                        processChange = false;
                    }
                }
            };
            mHolder.mLastMessage.addTextChangedListener(mHolder.mLastMessageWatcher);
            String lastMessage = chat.getLastMessage();

            // A null or empty last message falls back to the chatEmpty string before emoji
            // replacement.
            if (TextUtils.isEmpty(lastMessage)) {
                lastMessage = mContext.getString(R.string.chatEmpty);
            }

            mHolder.mLastMessage.setText(Emoji.replaceEmoji(lastMessage, mHolder.mLastMessage.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false));
            Log.d(TAG, "lastMessage ==" + lastMessage);

            int count;

            // Caps the badge text at "99+", so 150 shows as "99+" and 7 shows as "7". Rows with
            // unread messages get the accent time colour, and the others get white.
            if (chat.getUnreadMessages() > 0) {
                count = chat.getUnreadMessages();

                if (count > 99) {
                    mHolder.mUnreadMessages.setText("99+");

                } else {
                    mHolder.mUnreadMessages.setText(String.valueOf(count));
                }

                mHolder.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                mHolder.mUnreadMessages.setVisibility(View.VISIBLE);
            } else {
                mHolder.mUnreadMessages.setVisibility(View.INVISIBLE);
                mHolder.mUnreadMessages.setText("");
                mHolder.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }

            mHolder.mFree.setVisibility(View.VISIBLE);

            mHolder.mUnreadMessages.setVisibility(View.INVISIBLE);
            mHolder.mStatusChat.setVisibility(View.GONE);

            // A chat session and any other session get different status text and a different icon.
            if (chat.isChatSession()) {
                mHolder.mLastMessage.setText(mContext.getString(R.string.into_dare_chat_invite_status_2));
                mHolder.mFree.setImageResource(R.drawable.into_ic_free_chat_session);
            } else {
                mHolder.mLastMessage.setText(mContext.getString(R.string.into_dare_chat_invite_status_3));
                mHolder.mFree.setImageResource(R.drawable.into_ic_free_media_session);
            }
            // The super like marker shows only when the chat's super like status is 1.
            mHolder.mSuperLike.setVisibility(chat.getChatSuperLikeStatus() == 1 ? View.VISIBLE : View.GONE);

            mHolder.mCheckMark.setVisibility(chat.isCheckMarkSelected() ? View.VISIBLE : View.GONE);

            Log.d(TAG, chat.getUsername() + " lastMessageTime == " + chat.getLastMessageTime());
            String timeWithoutSeconds = AndroidUtilities.stringForMessageListDate(chat.getLastMessageTime());

            mHolder.mTime.setText(timeWithoutSeconds);
            // In selection mode the listener receives the opposite of the current selection. The
            // code then scans every item and ends selection mode only if no item reports
            // isCheckMarkSelected at that point. Outside selection mode a tap opens the chat.
            mHolder.itemView.setOnClickListener(v -> {
                if (mLongPressedIsOn) {
                    mListener.onLongItemClicked(chat, !chat.isCheckMarkSelected());

                    boolean mIsOnLongPressed = false;

                    for(int i2 = 0; i2 < getItemCount(); i2++) {
                        final ChatObject isOnLongPressedChat = ((ChatObject) getItem(i2));
                        if (isOnLongPressedChat != null && isOnLongPressedChat.isCheckMarkSelected()) {
                            mIsOnLongPressed = true;
                        }
                    }

                    if (!mIsOnLongPressed) {
                        mLongPressedIsOn = false;
                    }
                } else {
                    mListener.onItemClicked(chat);
                }
            });

            // Returns true, so the long press is consumed and no click follows on release. The
            // selection flag is set on the UI thread 200 ms later.
            mHolder.itemView.setOnLongClickListener(v -> {
                mListener.onLongItemClicked(chat, !chat.isCheckMarkSelected());
                AndroidUtilities.runOnUIThread(() -> {
                    mLongPressedIsOn = true;
                }, 200);
                return true;
            });


        } else if (getItemViewType(position) == 3) {
            final ChatsEmptyHolder mHolder = (ChatsEmptyHolder) holder;

            // Profile type 0, the default, shows the general empty text. Any other profile type
            // shows the paid sessions empty text.
            mHolder.mEmptyChatText.setText(mContext.getString(Prefs.getInt("userProfileType", 0) == 0 ?
                    R.string.into_fragment_chat_empty_desc : R.string.into_fragment_chat_paid_sessions_empty_desc));


        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // When preferenceTextSizeLarge is set, types 4, 5, 1 and 3 use large-text layouts. Types 0
        // and 2 have a single layout, and any type not matched falls through to the loading
        // footer.
        if (viewType == 4) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate((Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_tord_header_game_paid_large : R.layout.into_view_item_tord_header_game_paid), parent, false);
            return new ChatHolderHeaderPaid(itemView);
        } else if (viewType == 5) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate((Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_tord_header_game_invites_large : R.layout.into_view_item_tord_header_game_invites), parent, false);
            return new ChatHolderHeaderInvites(itemView);

        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate((Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_swipe_chat_container_large : R.layout.into_swipe_chat_container), parent, false);
            return new ChatHolder(itemView);
        } else if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate((R.layout.into_view_item_super_like), parent, false);
            return new SuperLikeHolder(itemView);
        } else if (viewType == 3) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate((Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_multi_state_empty_btn_large : R.layout.into_view_multi_state_empty_btn), parent, false);
            return new ChatsEmptyHolder(itemView);
        } else {
            //viewtype==2
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate((R.layout.into_item_loading_footer), parent, false);
            return new LoadingViewHolder(itemView);
        }

    }

    @Override
    public void onSuperItemClicked(ChatObject superLike) {
        // Forwards a tap from the nested super like row. mListener must already be set.
        mListener.onSuperLikeClicked(superLike);
    }

    @Override
    public void onViewAllLikedProfiles() {
        mListener.onViewAllLikedProfiles();
    }

    public void setListener(clickListener listener) {
        mListener = listener;
    }

    /**
     * Lets the host switch selection mode directly, for example after clearing every selection
     * itself.
     */
    public void setLongPressedIsOn(boolean longPressedIsOn) {
        this.mLongPressedIsOn = longPressedIsOn;
    }

    /**
     * Replaces the list reference that later filtering reads. It does not trigger a new filter
     * pass.
     */
    public void setStringFilterList(ArrayList stringFilterList) {
        this.mStringFilterList = stringFilterList;
    }


    /**
     * Footer shown for a null item; it binds nothing.
     */
    public static class LoadingViewHolder extends BaseViewHolder {

        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }


    static class ChatsEmptyHolder extends BaseViewHolder {
        TextView mEmptyChatText;

        ChatsEmptyHolder(View itemView) {
            super(itemView);
            mEmptyChatText = itemView.findViewById(R.id.into_desc_empty);

        }
    }


    /**
     * Sets the circular pressed-state background once, when the holder is created, using colours
     * resolved from the application instance.
     */
    static class ChatHolderHeaderPaid extends BaseViewHolder {
        private final SmartImageViewLayout mPaidSmartImage;
        private final View mPaidLoading;
        private final ImageButton mForward;

        ChatHolderHeaderPaid(View itemView) {
            super(itemView);
            mPaidSmartImage = itemView.findViewById(R.id.into_new_tords_image);
            mPaidLoading = itemView.findViewById(R.id.into_loading_new);
            mForward = itemView.findViewById(R.id.into_new_tords_forward);
            mForward.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(DareApp.getInstance(), R.color.transparent), ContextCompat.getColor(DareApp.getInstance(), R.color.fashion_white_85)));
        }
    }


    static class ChatHolderHeaderInvites extends BaseViewHolder {
        private final SmartImageViewLayout mNewSmartImage;
        private final View mNewLoading;
        private final TextView mNewUsername;

        ChatHolderHeaderInvites(View itemView) {
            super(itemView);
            mNewSmartImage = itemView.findViewById(R.id.into_new_tords_image);
            mNewLoading = itemView.findViewById(R.id.into_loading_new);
            mNewUsername = itemView.findViewById(R.id.into_new_tords_username);
        }
    }

    /**
     * Caches every view that a chat row binds. mLastMessageWatcher belongs to the holder, so the
     * next bind can remove it.
     */
    public static class ChatHolder extends BaseViewHolder {
        private final ConstraintLayout mRoot;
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
        private final AppCompatImageView mFree;
        private TextWatcher mLastMessageWatcher;


        ChatHolder(View itemView) {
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
            mFree = itemView.findViewById(R.id.into_free);
        }
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread. The SqlHelper queries here therefore stay off the UI thread.
     */
    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            //If constraint is null or empty returns mOriginalData
            //else searches the chats whose filter strings match it
                if (constraint != null && constraint.length() > 0) {
                    //CONSTRAINT IS NOT EMPTY
                    ArrayList<ChatObject> filterList = new ArrayList<>();
                    // Case-insensitive substring match. Example: with the strings "Anna" and
                    // "Hannah", the search "ann" matches both. The chats loaded for every matching
                    // string are appended, and nothing removes repeats across strings.
                    for (int i = 0; i < mStringFilterList.size(); i++) {
                        if (((String) mStringFilterList.get(i)).toLowerCase().contains(constraint.toString().toLowerCase())) {
                          final List<ChatObject> chats = mHelper.getSearchChatObjects((String) mStringFilterList.get(i));

                            for (int j = 0; j < chats.size(); j++) {
                                ChatObject chat = chats.get(j);

                                // Null rows returned by SqlHelper are dropped before they are
                                // counted.
                                if (chat != null) {

                                    filterList.add(chat);

                                }
                            }
                        }
                    }

                    results.count = filterList.size();
                    results.values = filterList;
                    Log.d(TAG, "FILTER LIST");
                } else {
                    //CONSTRAINT IS NULL OR EMPTY
                    results.count = mOriginalData.size();
                    results.values = mOriginalData;
                    Log.d(TAG, "DEFAULT LIST");

                }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The values are cast to ArrayList. For an empty search they are mOriginalData, so the
            // constructor's list must be an ArrayList or this cast throws ClassCastException.
            ArrayList<ChatObject> chatObjects = (ArrayList<ChatObject>) results.values;

            setItems(chatObjects);
            notifyDataSetChanged();
        }

    }

    /**
     * An inner class because its constructor uses the adapter's mContext and refreshSuperLikes.
     * The row is filled as soon as the holder exists, so the first bind needs no refresh flag.
     */
    class SuperLikeHolder extends BaseViewHolder {
        private final RecyclerView mRecyclerViewLikes;


        SuperLikeHolder(View itemView) {
            super(itemView);

            mRecyclerViewLikes = itemView.findViewById(R.id.into_recycler_view);

            mRecyclerViewLikes.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mRecyclerViewLikes.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(5)));
            mRecyclerViewLikes.setHasFixedSize(true);

            //Load the super like row
            refreshSuperLikes(this);
        }
    }


    /**
     * Callbacks for every user action in the list. onLongItemClicked receives the requested new
     * selection state, which is the opposite of the chat's current check mark.
     */
    public interface clickListener {
        void onSuperLikeClicked(ChatObject object);

        void onViewAllLikedProfiles();

        void onNewChatsClicked(ChatObject object);

        void onItemClicked(ChatObject object);

        void onPaidSessionsClicked(ChatObject object);

        void onPaidCancelClicked(ChatObject object);

        void onLongItemClicked(ChatObject object, boolean selected);
    }
}
