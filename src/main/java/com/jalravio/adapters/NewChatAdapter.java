/*
 * Backs a chat list RecyclerView whose rows are chosen by each ChatObject's header type: a
 * super-like strip, a paid-sessions header, a new-chats header, an empty-state row, ordinary chat
 * rows and a loading footer for null items. getItemViewType maps each item to a row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the item
 * plus SqlHelper lookups and Prefs values. Row taps go out through the clickListener, so
 * setListener must be called before any row is clicked. NotificationCenter events trigger rebinds.
 * ValueFilter swaps the shown items for database search results, or back to the list the adapter
 * was built with.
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

public class NewChatAdapter extends BaseRecyclerAdapter implements SuperLikeAdapter.clickListener, NotificationCenter.NotificationCenterDelegate, Filterable
{

    public static final String TAG = "NewChatAdapter";
    /**
     * The list passed to the constructor; the filter hands it back unchanged when the query is
     * empty, so clearing a search restores it.
     */
    private final List mOriginalData;
    private clickListener mListener;
    private final Context mContext;
    private final SqlHelper mHelper;
    /**
     * Selection mode. While true, a tap on a chat row toggles its check mark instead of opening
     * the chat; it is set by a delayed long-press action and cleared when no item stays checked.
     */
    private boolean mLongPressedIsOn;
    private SuperLikeAdapter mLikeAdapter;

    /**
     * Shared by every chat row's TextWatcher: onTextChanged raises it and afterTextChanged
     * consumes it, so it only carries state within a single text change.
     */
    private boolean processChange = false;
    private int beforeLength;
    /**
     * Set by the super-like refresh notification and cleared after the next bind of a view-type-0
     * row, so the strip rebuilds once per notification.
     */
    private boolean mRefreshSuperLikes;
    private ValueFilter mValuesFilter;
    /**
     * Label strings searched by ValueFilter; each one that matches the query is also the key
     * passed to SqlHelper.getSearchChatObjects.
     */
    private ArrayList mStringFilterList = new ArrayList();

    /**
     * Registers for emoji-loaded and super-like-refresh notifications, which
     * didReceivedNotification handles. The helper comes from SqlHelper.getInstance, so rows read
     * the same database the rest of the code uses.
     */
    public NewChatAdapter(Context context, List objects) {
        super(context, objects);
        this.mOriginalData = objects;
        this.mContext = context;
        this.mHelper = SqlHelper.getInstance(mContext);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentRefreshSuperLikeList);
    }

    public void setListener(NewChatAdapter.clickListener listener)
    {
        this.mListener = listener;
    }

    public void setLongPressedIsOn(boolean longPressedIsOn)
    {
        this.mLongPressedIsOn = longPressedIsOn;
    }

    @Override
    public int getItemViewType(int position) {

        // Maps header types to view types: 4 gives 0 (super likes), 3 gives 4 (paid), 2 gives 5
        // (invites), 1 gives 3 (empty state), and any other value gives 1 (chat row). A null item
        // gives 2, which onCreateViewHolder's fallback turns into the loading footer.
        ChatObject chatObject = (ChatObject) getItem(position);
        if (chatObject == null) {
            return 2;

        } else if(chatObject.getChatHeaderType() == 4) {
            return 0;
        } else if(chatObject.getChatHeaderType() == 3) {
            return 4;
        } else if(chatObject.getChatHeaderType() == 2) {
            return 5;
        } else if(chatObject.getChatHeaderType() == 1) {
            return 3;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        // Each branch casts the holder to the class that onCreateViewHolder built for the same
        // view type, so the two methods must keep the same numbering.
        final int viewType = getItemViewType(i);

        if (viewType == 4) {
            ChatHolderHeaderPaid mPaid = (ChatHolderHeaderPaid) baseViewHolder;

            final ChatObject itemObjectPaid = (ChatObject) getItem(i);

            mPaid.mPaidSmartImage.setDrawable(R.drawable.into_ic_paid);
            mPaid.mPaidSmartImage.putImages("");
            mPaid.mPaidLoading.setVisibility(View.GONE);
           
            // Once the saved flag is true, the forward button is disabled and shows the forward
            // icon; otherwise it shows a cancel icon whose tap reports onPaidCancelClicked.
            // setEnabled(false) keeps a listener left from an earlier bind from firing.
            if (Prefs.getBoolean("paidSessionsBannerCancelClicked", false)) {
                mPaid.mForward.setEnabled(false);
                mPaid.mForward.setClickable(false);
                mPaid.mForward.setFocusable(false);
                mPaid.mForward.setImageResource(R.drawable.into_ic_pay_forward);
            } else {
                mPaid.mForward.setEnabled(true);
                mPaid.mForward.setClickable(true);
                mPaid.mForward.setFocusable(true);
                mPaid.mForward.setImageResource(R.drawable.into_ic_search_cancel);
                mPaid.mForward.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        mListener.onPaidCancelClicked(itemObjectPaid);
                    }
                });
            }
            // Tapping either the loading view or the whole row opens paid sessions with the same
            // item.
            mPaid.mPaidLoading.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    mListener.onPaidSessionsClicked(itemObjectPaid);
                }
            });
            mPaid.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    mListener.onPaidSessionsClicked(itemObjectPaid);
                }
            });
        } else if (getItemViewType(i) == 5) {
            ChatHolderHeaderInvites mGame = (ChatHolderHeaderInvites) baseViewHolder;

            final ChatObject itemObjectGame  = (ChatObject) getItem(i);

            // The new-chat list is read once per bind, and both click handlers test this captured
            // snapshot. A click therefore reflects the count at bind time, not at click time.
            final List chatObjectList = mHelper.getAllNewChatObjects();

            mGame.mNewLoading.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (chatObjectList.size() == 0) {
                        Toast.makeText(mContext, R.string.into_toast_no_new_chats, Toast.LENGTH_SHORT).show();
                    } else {
                        mListener.onNewChatsClicked(itemObjectGame);
                    }
                }
            });
            mGame.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (chatObjectList.size() == 0) {
                        Toast.makeText(mContext, R.string.into_toast_no_new_chats, Toast.LENGTH_SHORT).show();
                    } else {
                        mListener.onNewChatsClicked(itemObjectGame);
                    }
                }
            });

            // With no new chats the row shows a fixed icon and a zero label and hides the loading
            // view. Otherwise up to three non-null icons are collected for the image grid.
            if (chatObjectList.size() == 0) {
                mGame.mNewSmartImage.setDrawable(R.drawable.into_ic_new_chats);
                mGame.mNewSmartImage.putImages("");
                mGame.mNewUsername.setText(mContext.getString(R.string.into_game_chats_zero));
                mGame.mNewLoading.setVisibility(View.GONE);
            } else {
                mGame.mNewSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);

                ArrayList<String> imagesArray = new ArrayList<>();
                for (int z = 0; z < chatObjectList.size(); z++) {
                    ChatObject mPaidObject = (ChatObject) chatObjectList.get(z);
                    if (mPaidObject != null) {
                        // The check runs before the add, so at most three URLs are kept; for
                        // example, five new chats give three images and a label built from count
                        // 5.
                        if (imagesArray.size() == 3) break;
                        imagesArray.add(mPaidObject.getChatIconSmall());
                    }
                }

                // The label uses the full list size, null entries included, while the images skip
                // nulls.
                int tordCount = chatObjectList.size();

                mGame.mNewUsername.setText(mContext.getString(R.string.into_game_chats,tordCount));

                // An empty imagesArray matches none of the cases, so putImages is not called and
                // the grid keeps whatever an earlier bind left.
                if (imagesArray.size() == 1) {
                    mGame.mNewSmartImage.putImages(imagesArray.get(0));
                } else if (imagesArray.size() == 2) {
                    mGame.mNewSmartImage.putImages(imagesArray.get(0), imagesArray.get(1));
                } else if (imagesArray.size() == 3) {
                    mGame.mNewSmartImage.putImages(imagesArray.get(0), imagesArray.get(1), imagesArray.get(2));
                }

                // The loading indicator stays visible until the header item's getNewChatViewed
                // reports 1.
                mGame.mNewLoading.setVisibility(itemObjectGame.getNewChatViewed() == 1 ? View.GONE : View.VISIBLE);
            }
        } else if (getItemViewType(i) == 0) {
            SuperLikeHolder superHolder = (SuperLikeHolder) baseViewHolder;
            // The strip is filled once in SuperLikeHolder's constructor; later binds rebuild it
            // only when a refresh notification has set the flag.
            if (mRefreshSuperLikes) {
                refreshSuperLikes(superHolder);
                mRefreshSuperLikes = false;
            }
        } else if (getItemViewType(i) == 1) {
            ChatHolder mChat = (ChatHolder) baseViewHolder;

            final ChatObject itemObject = (ChatObject) getItem(i);

            String imageSmall;
            int corner;
            String imageSize;

            // Tablet option 0 gives a 24dp corner with 48_48 images, option 1 gives 30dp with
            // 60_60, and any other value gives 32.5dp with 65_65. In every case, when the
            // alwaysShowNSFW pref is 1 (its default) the small icon is used, and otherwise the
            // NSFW icon is chosen when the item's NSFW flag is 1.
            if (AndroidUtilities.getTabletOption() == 0) {
                corner = AndroidUtilities.dp(24);
                if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                    imageSmall = itemObject.getChatIconSmall();
                } else {
                    imageSmall = itemObject.getChatIconIsNSFW() == 1 ? itemObject.getChatIconNSFW() : itemObject.getChatIconSmall();
                }
                imageSize = "48_48";

            } else if (AndroidUtilities.getTabletOption() == 1) {
                corner = AndroidUtilities.dp(30);
                if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                    imageSmall = itemObject.getChatIconSmall();
                } else {
                    imageSmall = itemObject.getChatIconIsNSFW() == 1 ? itemObject.getChatIconNSFW() : itemObject.getChatIconSmall();
                }
                imageSize = "60_60";
            } else {
                corner = AndroidUtilities.dp(32.5f);
                if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                    imageSmall = itemObject.getChatIconSmall();
                } else {
                    imageSmall = itemObject.getChatIconIsNSFW() == 1 ? itemObject.getChatIconNSFW() : itemObject.getChatIconSmall();
                }
                imageSize = "65_65";
            }

            mChat.mProfileImage.setRoundRadius(corner);
            mChat.mProfileImage.setPivotX(0.0f);
            mChat.mProfileImage.setPivotY(0.0f);
            mChat.mProfileImage.setImage(imageSmall, imageSize,
                    ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));
            int accountId = itemObject.getAccountId();

            if (itemObject.isVerified()) {
                mChat.mVerified.setVisibility(View.VISIBLE);
            } else {
                mChat.mVerified.setVisibility(View.GONE);
            }
            // Favourite and blocked marks come from database lookups on each bind rather than from
            // the ChatObject itself.
            if (mHelper.hasBeenFavoritedByYou(itemObject.getAccountId())) {
                mChat.mFavChat.setVisibility(View.VISIBLE);
            } else {
                mChat.mFavChat.setVisibility(View.GONE);
            }

            if (mHelper.isUserBlocked(accountId)) {
                mChat.mStrikeView.setVisibility(View.VISIBLE);
            } else {
                mChat.mStrikeView.setVisibility(View.GONE);
            }

            String username = itemObject.getUsername();
            // Upper-cases only the first character, so "night" becomes "Night". An empty or null
            // name skips this and is set as is.
            if (!TextUtils.isEmpty(username)) {
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
            }
            mChat.mUsername.setText(username);

            if (itemObject.isChatPinned()){
                mChat.mPinChat.setVisibility(View.VISIBLE);
            } else {
                mChat.mPinChat.setVisibility(View.GONE);
            }
            if (itemObject.isMuted()){
                mChat.mMuteChat.setVisibility(View.VISIBLE);
            } else {
                mChat.mMuteChat.setVisibility(View.GONE);
            }

            // Delivery ticks appear only when the current account, read from the accountId pref,
            // sent the last message: status 2 shows a double check, status 1 a single check,
            // anything else hides the icon.
            if (itemObject.getLastMessageAccountId() == Prefs.getInt("accountId", 0)) {
                if (itemObject.getLastMessageStatus() == 2) {
                    mChat.mStatusChat.setImageResource(R.drawable.list_double_check);
                    mChat.mStatusChat.setVisibility(View.VISIBLE);
                } else if (itemObject.getLastMessageStatus() == 1) {
                    mChat.mStatusChat.setImageResource(R.drawable.list_check);
                    mChat.mStatusChat.setVisibility(View.VISIBLE);
                } else {
                    mChat.mStatusChat.setVisibility(View.GONE);
                }
            } else {
                mChat.mStatusChat.setVisibility(View.GONE);
            }

            // The watcher is kept in the view's tag under into_message so a recycled view can drop
            // the watcher from its previous bind. Without this, watchers would pile up and all of
            // them would run on every text change.
            TextWatcher oldWatcher = (TextWatcher) mChat.mLastMessage.getTag(R.id.into_message);
            if (oldWatcher != null) mChat.mLastMessage.removeTextChangedListener(oldWatcher);
            TextWatcher lastMessageWatcher = new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforeLength = mChat.mLastMessage.length();
                }

                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A net insertion of more than one character counts as a bulk change; for
                    // example, setText replacing 5 characters with 12 gives 12 - 5 = 7, which
                    // marks it. Typing one character gives 1 and is ignored.
                    if (count - before > 1) {
                        processChange = true;
                    }
                }

                @Override public void afterTextChanged(Editable s) {
                    Log.d(TAG, "afterTextChanged called");
                    if (processChange) {
                        // Strips existing ImageSpans before running emoji replacement again, so
                        // repeated passes do not stack images on the same text.
                        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
                        for (ImageSpan span : spans) {
                            s.removeSpan(span);
                        }
                        Emoji.replaceEmoji(s, mChat.mLastMessage.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
                        processChange = false;
                    }
                }
            };
            mChat.mLastMessage.setTag(R.id.into_message, lastMessageWatcher);
            mChat.mLastMessage.addTextChangedListener(lastMessageWatcher);

            String lastMessage = itemObject.getLastMessage();
            // An empty or null last message shows the chatEmpty string. Emoji replacement then
            // runs at 20dp before the text is set, and that setText also fires the watcher above.
            if(TextUtils.isEmpty(lastMessage)) {
               lastMessage = mContext.getString(R.string.chatEmpty);
            } 

            CharSequence encodedString = Emoji.replaceEmoji(lastMessage, mChat.mLastMessage.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
            mChat.mLastMessage.setText(encodedString);

            Log.d(TAG, "lastMessage ==" + lastMessage);

            int unreadMessages = itemObject.getUnreadMessages();
            // Counts from 1 to 99 show as numbers, counts above 99 show "99+", and zero hides the
            // badge. The time text colour follows whether any messages are unread.
            if (unreadMessages > 0) {
                if (unreadMessages > 99) {
                    mChat.mUnreadMessages.setText("99+");
                } else {
                    mChat.mUnreadMessages.setText(String.valueOf(unreadMessages));
                }
                mChat.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                mChat.mUnreadMessages.setVisibility(View.VISIBLE);
            } else {
                mChat.mUnreadMessages.setVisibility(View.INVISIBLE);
                mChat.mUnreadMessages.setText("");
                mChat.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }
            // These branches run after the message text and unread badge are set, so they override
            // both. Free sessions and received status 0 or 2 replace the message with an
            // invite-status string and hide the badge and ticks.
            if (itemObject.isChatFreeSession()) {
                mChat.mFree.setVisibility(View.VISIBLE);
                mChat.mUnreadMessages.setVisibility(View.INVISIBLE);
                mChat.mStatusChat.setVisibility(View.GONE);
                mChat.mLastMessage.setText(mContext.getString(R.string.into_dare_chat_invite_status_2));
            } else {
                if (itemObject.getNewChatReceivedStatus() == 0) {
                    mChat.mFree.setVisibility(View.GONE);
                    mChat.mUnreadMessages.setVisibility(View.INVISIBLE);
                    mChat.mStatusChat.setVisibility(View.GONE);
                    mChat.mLastMessage.setText(mContext.getString(R.string.into_dare_chat_invite_status_0));
                } else if (itemObject.getNewChatReceivedStatus() == 2) {
                    mChat.mFree.setVisibility(View.GONE);
                    mChat.mUnreadMessages.setVisibility(View.INVISIBLE);
                    mChat.mStatusChat.setVisibility(View.GONE);
                    mChat.mLastMessage.setText(mContext.getString(R.string.into_dare_chat_invite_status_2));
                } else {
                    mChat.mFree.setVisibility(View.GONE);
                }
            }
            // Both marks are set on every bind, so a recycled view never keeps the previous item's
            // super-like or check state.
            mChat.mSuperLike.setVisibility(itemObject.getChatSuperLikeStatus() == 1 ? View.VISIBLE : View.GONE);
            mChat.mCheckMark.setVisibility(itemObject.isCheckMarkSelected() ?  View.VISIBLE : View.GONE);
            Log.d(TAG, itemObject.getUsername() + " lastMessageTime == " + itemObject.getLastMessageTime());
            // The time label is formatted from getLastMessageTime by
            // AndroidUtilities.stringForMessageListDate; its colour was already set by the unread
            // branch.
            String prefix = AndroidUtilities.stringForMessageListDate(itemObject.getLastMessageTime());
            mChat.mTime.setText(prefix);

            // In selection mode, the listener toggles the tapped item, then every item is scanned.
            // If none is still checked the mode ends, so the scan sees whatever selection state
            // the listener left behind.
            mChat.itemView.setOnClickListener(view -> {
                if (mLongPressedIsOn) {
                    mListener.onLongItemClicked(itemObject, !itemObject.isCheckMarkSelected());

                    boolean anyChecked = false;
                    for (int z = 0; z < getItemCount(); z++) {
                        ChatObject checkedObject = (ChatObject) getItem(z);
                        if (checkedObject != null && checkedObject.isCheckMarkSelected()) {
                            anyChecked = true;
                        }
                    }
                    if (!anyChecked) mLongPressedIsOn = false;
                } else {
                    mListener.onItemClicked(itemObject);
                }
            });

            // Returning true consumes the long press. Selection mode switches on only
            // 200 ms later on the UI thread, so a tap within that window still goes to
            // onItemClicked.
            mChat.itemView.setOnLongClickListener(view -> {
                mListener.onLongItemClicked(itemObject, !itemObject.isCheckMarkSelected());
                AndroidUtilities.runOnUIThread(() -> mLongPressedIsOn = true, 200);
                return true;
            });
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Emoji loading rebinds every row so text is processed again with the loaded images. A
        // super-like refresh sets the flag and rebinds only position 0; the rebuild happens only
        // if that position binds as view type 0.
        if (id == NotificationCenter.emojiDidLoad) {
            notifyDataSetChanged();
        } else if (id == NotificationCenter.chatFragmentRefreshSuperLikeList) {
            mRefreshSuperLikes = true;
            notifyItemChanged(0);
        }
    }

    private void refreshSuperLikes(SuperLikeHolder holder) {
        // The number of tiles that fit is the display width divided by the tile width, rounded
        // down. For example, 1080 px over 180 px tiles gives 6, and with 10 super likes stored,
        // additionalLike is 10 - (6 - 2) = 6.
        final int displayWidth = AndroidUtilities.displaySize.x;
        final int itemWidth;
        if (AndroidUtilities.getTabletOption() == 1) {
            itemWidth = AndroidUtilities.dp(94);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            itemWidth = AndroidUtilities.dp(98);
        } else {
            itemWidth = AndroidUtilities.dp(72.5f);
        }
        final int itemsShown = (int) Math.floor((double) displayWidth / itemWidth);
        List likesList = mHelper.getChatSuperLikesByPageAndNumber(0, itemsShown);
        int additionalLike = mHelper.getAllChatSuperLikes().size() - (itemsShown - 2);

        //لو مفيش لايكات نعمل واحد عشان يضهر السورا فارغ
        if (likesList.size() == 0 || mHelper.getChatObject("1432") == null) {
            mHelper.insertChatObject("1432", 0, 0, 0,
                    "", 0, 0, 0, 0, 0, 0,
                    "", 0, "",
                    "", "", "", "", "", 0, "", "", "", 0, "", "", "", 0, "", "", "", 0, 0, "", "", 0L,
                    0, 0, 0, 0, 0, 0, 0, 1, 900000000, 0, 0, 0,
                    "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0.0f, 0.0f, 0.0f, 0, "", "");
            likesList = mHelper.getChatSuperLikesByPageAndNumber(0, itemsShown);
        }

        // Only a full page marks its last non-null item as the final tile, carrying additionalLike
        // as the count to show. The loop breaks there, so no other item changes.
        if (likesList.size() >= itemsShown) {
            for (int s = 0; s < likesList.size(); s++) {
                ChatObject mChat = (ChatObject) likesList.get(s);
                if (mChat != null) {
                    if (s == likesList.size() - 1) {
                        mChat.setLastItemRow(1);
                        mChat.setShowCount(additionalLike);
                        likesList.set(s, mChat);
                        break;
                    }
                }
            }
        }

        // A single item is padded with a null entry, so a one-item list reaches SuperLikeAdapter
        // as two entries.
        if (likesList.size() == 1) likesList.add(null);

        // A fresh SuperLikeAdapter is created on each refresh and this class is its listener, so
        // super-like taps come back through onSuperItemClicked and onViewAllLikedProfiles.
        mLikeAdapter = new SuperLikeAdapter(mContext, likesList);
        mLikeAdapter.setListener(this);

        holder.mRecyclerViewLikes.setAdapter(mLikeAdapter);
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards, so every caller shares one filter.
        if (mValuesFilter == null) mValuesFilter = new ValueFilter();
        return mValuesFilter;
    }

    /**
     * Replaces the list reference; later changes the caller makes to the passed list are seen by
     * the next filtering run.
     */
    public void setStringFilterList (ArrayList stringFilterList) {
        mStringFilterList  = stringFilterList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The large-text pref is read when a holder is created, so holders already built keep
        // their layout until new ones are inflated. The super-like row has one layout, and any
        // view type not listed, including 2 for null items, gets the loading footer.
        if (viewType == 4) {
            boolean preferenceBigText = Prefs.getBoolean("preferenceTextSizeLarge", false);

            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(preferenceBigText ? R.layout.into_view_item_tord_header_game_paid_large :
                            R.layout.into_view_item_tord_header_game_paid, parent, false);
            return new ChatHolderHeaderPaid(view);
        } else if (viewType == 5) {
            boolean preferenceBigText = Prefs.getBoolean("preferenceTextSizeLarge", false);

            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(preferenceBigText ? R.layout.into_view_item_tord_header_game_invites_large :
                            R.layout.into_view_item_tord_header_game_invites, parent, false);
            return new ChatHolderHeaderInvites(view);
        } else if (viewType == 1) {
            boolean preferenceBigText = Prefs.getBoolean("preferenceTextSizeLarge", false);

            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(preferenceBigText ? R.layout.into_swipe_chat_container_large :
                            R.layout.into_swipe_chat_container, parent, false);
            return new ChatHolder(view);
        } else if(viewType == 0){
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.into_view_item_super_like, parent, false);
            return new SuperLikeHolder(view);
        } else if (viewType == 3) {
            boolean preferenceBigText = Prefs.getBoolean("preferenceTextSizeLarge", false);

            View mView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(preferenceBigText ? R.layout.into_view_multi_state_empty_btn_large : R.layout.into_view_multi_state_empty_btn, parent, false);
            return new ChatsEmptyHolder(mView);
        } else {
            View mView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.into_item_loading_footer, parent, false);
            return new LoadingViewHolder(mView);
        }
    }

    @Override
    public void onSuperItemClicked(ChatObject superLikeObject) {
        // Forwards SuperLikeAdapter callbacks to this adapter's listener, which must already be
        // set.
        mListener.onSuperLikeClicked(superLikeObject);
    }

    @Override
    public void onViewAllLikedProfiles() {
        mListener.onViewAllLikedProfiles();
    }

    /**
     * Events sent to the screen hosting the list. onLongItemClicked carries the selection state
     * the item should move to, which is the opposite of its current check mark.
     */
    public interface clickListener
    {
        void onItemClicked(ChatObject item);
        void onSuperLikeClicked(ChatObject item);
        void onNewChatsClicked(ChatObject item);
        void onPaidSessionsClicked(ChatObject item);
        void onPaidCancelClicked(ChatObject item);
        void onViewAllLikedProfiles();
        void onLongItemClicked(ChatObject item, boolean selected);
    }

    /**
     * Holds the views of one chat row; getForegroundContainer exposes the root layout.
     */
    public static class ChatHolder extends BaseViewHolder {

        private final ConstraintLayout mRoot;
        private final BackupImageView mProfileImage;
        private final TextView mUsername;
        private final ImageView mVerified;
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

        ChatHolder(View itemView) {
            super(itemView);
            mRoot        = itemView.findViewById(R.id.into_root);
            mProfileImage = itemView.findViewById(R.id.into_profile_image);
            mUsername = itemView.findViewById(R.id.into_username);
            mVerified = itemView.findViewById(R.id.into_verified);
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

        public ConstraintLayout getForegroundContainer() {
            return mRoot;
        }
    }

    public static class LoadingViewHolder extends BaseViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ChatsEmptyHolder extends BaseViewHolder {
        ChatsEmptyHolder(View itemView) {
            super(itemView);
        }
    }

    static class ChatHolderHeaderInvites extends BaseViewHolder {
        private final SmartImageViewLayout mNewSmartImage;
        private final View mNewLoading;
        private final TextView mNewUsername;

        ChatHolderHeaderInvites(View itemView) {
            super(itemView);
            mNewSmartImage = itemView.findViewById(R.id.into_new_tords_image);
            mNewLoading    = itemView.findViewById(R.id.into_loading_new);
            mNewUsername   = itemView.findViewById(R.id.into_new_tords_username);
        }
    }

    /**
     * The forward button gets a 40dp circular selector, transparent normally and 85% white when
     * pressed, built with the application context because the holder has no adapter reference.
     */
    static class ChatHolderHeaderPaid extends BaseViewHolder {
        private final SmartImageViewLayout mPaidSmartImage;
        private final View mPaidLoading;
        private final ImageButton mForward;

        ChatHolderHeaderPaid(View itemView) {
            super(itemView);
            mPaidSmartImage = itemView.findViewById(R.id.into_new_tords_image);
            mPaidLoading    = itemView.findViewById(R.id.into_loading_new);
            mForward        = itemView.findViewById(R.id.into_new_tords_forward);

            mForward.setBackground(Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40),
                    ContextCompat.getColor(DareApp.getInstance(), R.color.transparent),
                    ContextCompat.getColor(DareApp.getInstance(), R.color.fashion_white_85)));
        }
    }

    /**
     * Not static so it can reach mContext and refreshSuperLikes. The horizontal strip is
     * configured and filled once in the constructor, and later binds refresh it only on
     * notification.
     */
    class SuperLikeHolder extends BaseViewHolder {
        private final RecyclerView mRecyclerViewLikes;

        SuperLikeHolder(View itemView) {
            super(itemView);
            mRecyclerViewLikes = itemView.findViewById(R.id.into_recycler_view);
            mRecyclerViewLikes.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            mRecyclerViewLikes.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(5)));
            mRecyclerViewLikes.setHasFixedSize(true);
            refreshSuperLikes(this);
        }
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty query returns the original list itself with its size as the count.
            if (constraint == null || constraint.length() <= 0) {

                Log.d(TAG, "DEFAULT LIST");

                results.count = mOriginalData.size();
                results.values = mOriginalData;

            } else {

                Log.d(TAG, "FILTER LIST");

                List newFilter = new ArrayList();

                for (int i = 0; i < mStringFilterList.size(); i++) {

                    // Matching is a case-insensitive substring test; for example, "blue" matches
                    // both "Bluebird" and "darkblue". Each match runs its own database search, and
                    // results are appended in filter-list order with nulls skipped, so duplicate
                    // strings give duplicate rows.
                    if (((String) mStringFilterList.get(i)).toLowerCase()
                            .contains(constraint.toString().toLowerCase())) {

                        List chatObjects = mHelper.getSearchChatObjects((String) mStringFilterList.get(i));
                        for (int z = 0; z < chatObjects.size(); z++) {
                            ChatObject mChatObject = (ChatObject) chatObjects.get(z);
                            if (mChatObject != null) {
                                newFilter.add(mChatObject);
                            }
                        }
                    }
                }
                results.count = newFilter.size();
                results.values = newFilter;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filter's result replaces the adapter's items and every row is rebound, which
            // rebuilds view types and the header rows as well.
            ArrayList filteredList = (ArrayList) results.values;
            setItems(filteredList);

            notifyDataSetChanged();
        }
    }
}
