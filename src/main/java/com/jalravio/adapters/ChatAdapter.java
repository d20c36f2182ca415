/*
 * Binds a list of ChatObject items to a RecyclerView, turning each item's header type into one of
 * several row kinds: a horizontal super-like strip, regular chat rows, an empty-state panel, three
 * summary headers for archived, new and paid chats, and a loading footer for null items. Binding
 * reads display choices from Prefs and per-chat state from SqlHelper, and sends user actions to a
 * clickListener, which setListener must supply before any click arrives. Two NotificationCenter
 * events drive rebinding. The nested filter swaps the shown items for database search results, or
 * back to the original list.
 */
package com.jalravio.adapters;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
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
 * Implements SuperLikeAdapter.clickListener so the inner super-like strip reports its clicks here.
 * The delegate interface receives NotificationCenter events, and Filterable supplies the search
 * filter.
 */
public class ChatAdapter extends BaseRecyclerAdapter implements SuperLikeAdapter.clickListener, NotificationCenter.NotificationCenterDelegate, Filterable {

    public static final String TAG = "ChatAdapter";

    private final Context mContext;
    private final SqlHelper mHelper;

    private int beforeLength;
    /**
     * Selection mode. A long press switches it on after a delay, and a tap that leaves no item
     * checked switches it off.
     */
    private boolean mLongPressedIsOn;

    private SuperLikeAdapter mLikeAdapter;
    /**
     * Shared by the TextWatcher of every chat row, because it is an adapter field rather than a
     * holder field. onTextChanged sets it and afterTextChanged consumes it.
     */
    private boolean processChange = false;
    /**
     * Set by the refresh notification or setRefreshSuperLikes, and cleared by the next bind of
     * view type 0 after it rebuilds the strip.
     */
    private boolean mRefreshSuperLikes;

    /**
     * Created lazily by getFilter, so one instance is reused for every search.
     */
    private ValueFilter mValuesFilter;
    /**
     * The list given at construction, kept by reference. The filter returns it whenever the query
     * is null or empty.
     */
    private final List mOriginalData;
    /**
     * Strings the filter matches the query against. Each match becomes a database search.
     * setStringFilterList replaces the list as a whole.
     */
    private ArrayList<String> mStringFilterList = new ArrayList<>();

    private clickListener mListener;

    /**
     * Registers this adapter for emoji loading and super-like refresh events, which
     * didReceivedNotification handles.
     */
    public ChatAdapter(Context context, List list) {
        super(context, list);
        this.mOriginalData = list;
        this.mContext = context;
        this.mHelper = SqlHelper.getInstance(context);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentRefreshSuperLikeList);

    }

    /**
     * Dispatches on the view type from getItemViewType. View type 2, used for null items, has no
     * case, so the loading footer is inflated but nothing is bound to it.
     */
    public void onBindViewHolder(BaseRecyclerAdapter.BaseViewHolder holder, int position) {

        final int itemViewType = getItemViewType(position);

        switch (itemViewType) {

            // The strip is rebuilt only when the refresh flag is set. Clearing the flag lets later
            // rebinds of the same holder keep the current SuperLikeAdapter. A newly created holder
            // already filled itself in its constructor.
            case 0:
                SuperLikeHolder superLikeHolder = (SuperLikeHolder) holder;
                if (mRefreshSuperLikes) {
                    refreshSuperLikes(superLikeHolder);
                    mRefreshSuperLikes = false;
                }
                break;
            case 1:

                ChatHolder chatHolder = (ChatHolder) holder;
                final ChatObject chatObject = (ChatObject) getItem(position);

                int radius;
                String url;
                // Three size tiers come from getTabletOption. Option 0 gives a 24dp radius and
                // "48_48", option 1 gives 30dp and "60_60", and any other value gives 32.5dp and
                // "65_65".
                if (AndroidUtilities.getTabletOption() == 0) {
                    radius = AndroidUtilities.dp(24);
                    // The alwaysShowNSFW preference defaults to 1, which always loads the small
                    // icon. For any other value, the NSFW icon is loaded instead when
                    // getChatIconIsNSFW() is 1.
                    if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                        url = chatObject.getChatIconSmall();
                    } else {
                        url = (chatObject.getChatIconIsNSFW() == 1) ? chatObject.getChatIconNSFW() : chatObject.getChatIconSmall();
                    }

                    chatHolder.mProfileImage.setRoundRadius(radius);
                    // A pivot at 0,0 makes any scaling of the image grow from its top-left corner.
                    chatHolder.mProfileImage.setPivotX(0);
                    chatHolder.mProfileImage.setPivotY(0);
                    chatHolder.mProfileImage.setImage(url, "48_48", ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));
                } else if (AndroidUtilities.getTabletOption() == 1) {
                    radius = AndroidUtilities.dp(30);
                    if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                        url = chatObject.getChatIconSmall();
                    } else {
                        url = (chatObject.getChatIconIsNSFW() == 1) ? chatObject.getChatIconNSFW() : chatObject.getChatIconSmall();
                    }


                    chatHolder.mProfileImage.setRoundRadius(radius);
                    chatHolder.mProfileImage.setPivotX(0);
                    chatHolder.mProfileImage.setPivotY(0);
                    chatHolder.mProfileImage.setImage(url, "60_60", ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));
                } else {
                    radius = AndroidUtilities.dp(32.5f);
                    if (Prefs.getInt("alwaysShowNSFW", 1) == 1) {
                        url = chatObject.getChatIconSmall();
                    } else {
                        url = (chatObject.getChatIconIsNSFW() == 1) ? chatObject.getChatIconNSFW() : chatObject.getChatIconSmall();
                    }

                    chatHolder.mProfileImage.setRoundRadius(radius);
                    chatHolder.mProfileImage.setPivotX(0);
                    chatHolder.mProfileImage.setPivotY(0);
                    chatHolder.mProfileImage.setImage(url, "65_65", ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));
                }

                int accountId = chatObject.getAccountId();


                // The paid-profile badge can appear only with the verified badge, and then only
                // when the chat profile type is 1.
                if (chatObject.isVerified()) {
                    chatHolder.mVerified.setVisibility(View.VISIBLE);
                    chatHolder.mPaidProfile.setVisibility((chatObject.getChatProfileType() == 1) ? View.VISIBLE : View.GONE);
                } else {
                    chatHolder.mPaidProfile.setVisibility(View.GONE);
                    chatHolder.mVerified.setVisibility(View.GONE);
                }

                // Both the favorite and blocked checks query SqlHelper on every bind of a chat
                // row.
                if (mHelper.hasBeenFavoritedByYou(chatObject.getAccountId())) {
                    chatHolder.mFavChat.setVisibility(View.VISIBLE);
                } else {
                    chatHolder.mFavChat.setVisibility(View.GONE);
                }

                if (mHelper.isUserBlocked(accountId)) {
                    chatHolder.mStrikeView.setVisibility(View.VISIBLE);
                } else {
                    chatHolder.mStrikeView.setVisibility(View.GONE);
                }

                // Uppercases only the first character, so "anna" becomes "Anna". A null or empty
                // name is passed to setText unchanged.
                String username = chatObject.getUsername();
                if (!TextUtils.isEmpty(username)) {
                    username = username.substring(0, 1).toUpperCase() + username.substring(1);
                }

                chatHolder.mUsername.setText(username);

                if (chatObject.isChatPinned()) {
                    chatHolder.mPinChat.setVisibility(View.VISIBLE);
                } else {
                    chatHolder.mPinChat.setVisibility(View.GONE);
                }

                if (chatObject.isMuted()) {
                    chatHolder.mMuteChat.setVisibility(View.VISIBLE);
                } else {
                    chatHolder.mMuteChat.setVisibility(View.GONE);
                }

                // The badge background drawable is tinted in place. The badge shows only for chats
                // with a session id and stays hidden while the chat is pinned. The branches below
                // may hide it again.
                Drawable statusPaid = chatHolder.mStatusPaid.getBackground();
                if (!TextUtils.isEmpty(chatObject.getChatSessionId())) {
                    chatHolder.mStatusPaid.setVisibility((chatObject.isChatPinned()) ? View.GONE : View.VISIBLE);

                    if (chatObject.getChatSessionStatus() == 1) {
                        AndroidUtilities.setActivationColor(statusPaid, R.color.chatSession1);
                    } else if (chatObject.getChatSessionStatus() == 2 || (Prefs.getInt("userProfileType", 0) == 1 && chatObject.getChatSessionStatus() == -1)) {
                        AndroidUtilities.setActivationColor(statusPaid, R.color.chatSession2);
                    } else if (chatObject.getChatSessionStatus() == 3) {
                        AndroidUtilities.setActivationColor(statusPaid, R.color.chatSession3);
                    } else {
                        chatHolder.mStatusPaid.setVisibility(View.GONE);
                    }
                } else {
                    chatHolder.mStatusPaid.setVisibility(View.GONE);
                }

                // The tick shows only when the last message came from this account, found by
                // comparing with the accountId preference. Otherwise it is hidden.
                if (chatObject.getLastMessageAccountId() == Prefs.getInt("accountId", 0)) {
                    if (chatObject.getLastMessageStatus() == 2) {

                        // For status 2, a double tick appears when the subscription is active or
                        // the chat has read recipients set to 1. Otherwise a single tick appears,
                        // the same as for status 1.
                        boolean doubleCheck = Prefs.getBoolean("userSubscriptionActive", false) || chatObject.getChatReadRecipients() == 1;

                        chatHolder.mStatusChat.setImageResource((doubleCheck) ? R.drawable.list_double_check : R.drawable.list_check);
                        chatHolder.mStatusChat.setVisibility(View.VISIBLE);
                    } else if (chatObject.getLastMessageStatus() == 1) {
                        chatHolder.mStatusChat.setImageResource(R.drawable.list_check);

                        chatHolder.mStatusChat.setVisibility(View.VISIBLE);
                    } else {
                        chatHolder.mStatusChat.setVisibility(View.GONE);
                    }
                } else {
                    chatHolder.mStatusChat.setVisibility(View.GONE);
                }

                // Holders are recycled, so the previous bind's watcher must be removed. Otherwise
                // every bind would stack another watcher on the same TextView.
                if (chatHolder.mLastMessageWatcher != null) {
                    chatHolder.mLastMessage.removeTextChangedListener(chatHolder.mLastMessageWatcher);
                }
                // The watcher is stored on the holder so the next bind can find and remove it.
                chatHolder.mLastMessage.addTextChangedListener(chatHolder.mLastMessageWatcher = new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable editable) {
                        Log.d(TAG, "afterTextChanged called");
                        // Only text that grew by more than one character in a single change is
                        // reprocessed. Small changes return here.
                        if (!processChange) {
                            return;
                        }

                        final int textLength = editable.length();
                        // Removes existing ImageSpans before Emoji.replaceEmoji runs on the same
                        // Editable, so earlier emoji images are not layered under new ones.
                        ImageSpan[] imageSpans = editable.getSpans(0, textLength, ImageSpan.class);
                        for (ImageSpan remove : imageSpans) {
                            editable.removeSpan(remove);
                        }
                        Emoji.replaceEmoji(editable, chatHolder.mLastMessage.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);

                        // Clears the shared flag after reprocessing, so the next small change is
                        // skipped again.
                        processChange = false;
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        beforeLength = chatHolder.mLastMessage.length();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Net growth is count minus before. A setText replacing 5 characters with
                        // 12 gives 12 - 5 = 7, which marks the change for processing. Typing one
                        // character gives 1 and does not.
                        if (count - before > 1) {
                            processChange = true;
                        }
                    }
                });

                // An empty or null last message is replaced by the chatEmpty string before emoji
                // replacement. Emoji images are sized to 20dp.
                String message = chatObject.getLastMessage();
                if (TextUtils.isEmpty(message)) {
                    message = mContext.getString(R.string.chatEmpty);
                }

                CharSequence emoji = Emoji.replaceEmoji(message, chatHolder.mLastMessage.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);

                chatHolder.mLastMessage.setText(emoji);
                Log.d(TAG, "lastMessage ==" + message);

                // Counts above 99 are capped in the text, so 150 shows "99+" and 7 shows "7".
                // Unread chats get an accent-colored time, and others a white one.
                if (chatObject.getUnreadMessages() > 0) {
                    int unread = chatObject.getUnreadMessages();
                    if (unread > 99) {
                        chatHolder.mUnreadMessages.setText("99+");
                    } else {
                        chatHolder.mUnreadMessages.setText(String.valueOf(unread));
                    }
                    chatHolder.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                    chatHolder.mUnreadMessages.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the badge's layout space, so row alignment does not change
                    // when there are no unread messages.
                    chatHolder.mUnreadMessages.setVisibility(View.INVISIBLE);
                    chatHolder.mUnreadMessages.setText("");
                    chatHolder.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                }


                // Overrides what was bound above. New-chat status 2 or 3 hides the unread badge
                // and tick, and replaces the last-message text with a fixed status string.
                if (chatObject.getNewChatStartedStatus() == 2) {
                    chatHolder.mUnreadMessages.setVisibility(View.INVISIBLE);
                    chatHolder.mStatusChat.setVisibility(View.GONE);
                    chatHolder.mLastMessage.setText(mContext.getString(R.string.into_dare_chat_sent_status_2));
                } else if (chatObject.getNewChatStartedStatus() == 3) {
                    chatHolder.mUnreadMessages.setVisibility(View.INVISIBLE);
                    chatHolder.mStatusChat.setVisibility(View.GONE);
                    chatHolder.mLastMessage.setText(mContext.getString(R.string.into_dare_chat_sent_status_3));
                }

                // The super-like icon needs super-like status 1. Profile type 0 shows the regular
                // icon, type 1 shows the paid one, and every other combination hides both.
                if (chatObject.getChatProfileType() == 0 && chatObject.getChatSuperLikeStatus() == 1) {
                    chatHolder.mSuperLike.setVisibility(View.VISIBLE);
                    chatHolder.mSuperLikePaid.setVisibility(View.GONE);
                } else if (chatObject.getChatProfileType() == 1 && chatObject.getChatSuperLikeStatus() == 1) {
                    chatHolder.mSuperLike.setVisibility(View.GONE);
                    chatHolder.mSuperLikePaid.setVisibility(View.VISIBLE);
                } else {
                    chatHolder.mSuperLike.setVisibility(View.GONE);
                    chatHolder.mSuperLikePaid.setVisibility(View.GONE);
                }

                chatHolder.mCheckMark.setVisibility(chatObject.isCheckMarkSelected() ? View.VISIBLE : View.GONE);

                String time = AndroidUtilities.stringForMessageListDate(chatObject.getLastMessageTime());
                chatHolder.mTime.setText(time);


                // In selection mode, only chats without a session id toggle. Chats with a session
                // id fall through to the normal item click.
                chatHolder.itemView.setOnClickListener(v -> {
                    if (mLongPressedIsOn && TextUtils.isEmpty(chatObject.getChatSessionId())) {
                        // Passes the inverse of the current check state. The scan below runs after
                        // this call, so it sees whatever state the listener has set on the
                        // objects.
                        mListener.onLongItemClicked(chatObject, !chatObject.isCheckMarkSelected());

                        boolean itemsSelected = false;
                        // Checks every item, headers included, for any remaining check mark. If
                        // none is found, selection mode ends.
                        for (int i = 0; i < getItemCount(); i++) {
                            ChatObject chatObject1 = (ChatObject) getItem(i);
                            if (chatObject1 != null) {
                                if (chatObject1.isCheckMarkSelected()) {
                                    itemsSelected = true;
                                }
                            }
                        }

                        if (!itemsSelected) {
                            mLongPressedIsOn = false;
                        }
                        return;
                    }

                    mListener.onItemClicked(chatObject);
                });

                chatHolder.itemView.setOnLongClickListener(v -> {
                    // Toggles against the current check state in the same way a tap does in
                    // selection mode.
                    mListener.onLongItemClicked(chatObject, !chatObject.isCheckMarkSelected());
                    // Selection mode is switched on 200 ms later on the UI thread, not at once.
                    // Returning true consumes the long press.
                    AndroidUtilities.runOnUIThread(() -> mLongPressedIsOn = true, 200);
                    return true;
                });


                break;

            case 3:
                ChatsEmptyHolder emptyHolder = (ChatsEmptyHolder) holder;
                // The empty-state text and offset depend on the userProfileType preference, where
                // 0 is the default.
                emptyHolder.mEmptyChatText.setText(mContext.getString((Prefs.getInt("userProfileType", 0) == 0) ? R.string.into_fragment_chat_empty_desc : R.string.into_fragment_chat_sessions_empty_desc));
                // The panel is shifted up by a negative dp offset. Profile type 1 uses twice the
                // other value: -140/-70 on option 0, -180/-90 on option 1, and -200/-100 on option
                // 2. For example, profile type 0 on option 1 gives -90dp.
                int translate = AndroidUtilities.dp((Prefs.getInt("userProfileType", 0) == 1) ? -140 : -70);
                if (AndroidUtilities.getTabletOption() == 1) {
                    translate = AndroidUtilities.dp((Prefs.getInt("userProfileType", 0) == 1) ? -180 : -90);
                } else if (AndroidUtilities.getTabletOption() == 2) {
                    translate = AndroidUtilities.dp((Prefs.getInt("userProfileType", 0) == 1) ? -200 : -100);
                }
                emptyHolder.mEmptyHolder.setTranslationY(translate);
                break;
            case 4:
                ChatHolderHeaderArchived archivedHolder = (ChatHolderHeaderArchived) holder;
                ChatObject finalObj = (ChatObject) getItem(position);
                // The archived list is read from the database on each bind. The click listener
                // captures it, so a click checks the count as of the last bind.
                List<ChatObject> archivedObjects = mHelper.getAllArchivedChatObjects();

                // Resets the recycled holder to the empty look first. The non-empty branch below
                // then overwrites these values.
                archivedHolder.mArchivedSmartImage.setDrawable(R.drawable.into_ic_archived);
                archivedHolder.mArchivedSmartImage.putImages("");
                archivedHolder.mArchivedLoading.setVisibility(View.GONE);
                View.OnClickListener archivedlistener = new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (archivedObjects.size() == 0) {
                            Toast.makeText(mContext, mContext.getString(R.string.into_toast_no_archived_sessions), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        mListener.onArchivedClicked(finalObj);
                    }
                };

                archivedHolder.itemView.setOnClickListener(archivedlistener);
                archivedHolder.mArchivedLoading.setOnClickListener(archivedlistener);

                if (archivedObjects.size() != 0) {

                    int unreadArchived = mHelper.getAllArchivedUnReadChatObjects().size();

                    archivedHolder.mUnreadArchived.setVisibility(unreadArchived > 0 ? View.VISIBLE : View.GONE);
                    archivedHolder.mUnreadArchived.setText(String.valueOf(unreadArchived));

                    ArrayList<String> userIcons = new ArrayList<>();
                    archivedHolder.mArchivedSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);

                    // Collects at most three icons and skips null entries. The NSFW icon is chosen
                    // whenever the chat's getChatIconIsNSFW() is 1.
                    for (int i = 0; i < archivedObjects.size(); i++) {
                        ChatObject arcObj = archivedObjects.get(i);
                        if (arcObj != null) {
                            if (userIcons.size() == 3) {
                                break;
                            } else {
                                String icon = (arcObj.getChatIconIsNSFW() == 1) ? arcObj.getChatIconNSFW() : arcObj.getChatIconSmall();
                                userIcons.add(icon);
                            }
                        }
                    }

                    // The count is the full list size, including any null entries. With 5 archived
                    // chats, the text shows 5 while at most 3 icons are drawn.
                    int countArchived = archivedObjects.size();

                    archivedHolder.mArchivedUsername.setText(mContext.getString(R.string.into_session_archived, countArchived));

                    // The putImages overload matches the number of icons. If every entry was null,
                    // none is called and the earlier empty image stays.
                    if (userIcons.size() == 1) {
                        archivedHolder.mArchivedSmartImage.putImages(userIcons.get(0));
                    } else if (userIcons.size() == 2) {
                        archivedHolder.mArchivedSmartImage.putImages(userIcons.get(0), userIcons.get(1));
                    } else if (userIcons.size() == 3) {
                        archivedHolder.mArchivedSmartImage.putImages(userIcons.get(0), userIcons.get(1), userIcons.get(2));
                    }

                    archivedHolder.mArchivedLoading.setVisibility(View.VISIBLE);
                } else {
                    archivedHolder.mArchivedSmartImage.setDrawable(R.drawable.into_ic_archived);
                    archivedHolder.mArchivedSmartImage.putImages("");
                    archivedHolder.mArchivedUsername.setText(R.string.into_session_archived_zero);
                    archivedHolder.mArchivedLoading.setVisibility(View.GONE);
                    archivedHolder.mUnreadArchived.setVisibility(View.GONE);
                }


                break;
            case 6:
                ChatHolderHeaderInvites holderHeaderInvites = (ChatHolderHeaderInvites) holder;
                ChatObject finalChatInvites = (ChatObject) getItem(position);
                // Unlike the paid header, the registration check applies only when there are no
                // new chats. Otherwise the click always goes to the listener.
                List<ChatObject> newChatObjects = mHelper.getAllNewChatObjects();
                final OnSingleClickListener listener = new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (newChatObjects.size() == 0) {
                            // Without a stored userKey, a click asks for registration through a
                            // notification. With a key, a toast reports that there are no new
                            // chats.
                            if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                            } else {
                                Toast.makeText(mContext, R.string.into_toast_no_new_chats, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        mListener.onNewChatsClicked(finalChatInvites);
                    }
                };

                holderHeaderInvites.mNewLoading.setOnClickListener(listener);
                holderHeaderInvites.itemView.setOnClickListener(listener);

                if (newChatObjects.size() != 0) {

                    ArrayList<String> newChatObjectsSmallImages = new ArrayList<>();
                    holderHeaderInvites.mNewSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);

                    // Same three-icon collection as the archived header, skipping null entries.
                    for (int k = 0; k < newChatObjects.size(); k++) {
                        ChatObject newChatObject = newChatObjects.get(k);
                        if (newChatObject != null) {
                            if (newChatObjectsSmallImages.size() == 3) {
                                break;
                            } else {
                                String icon = (newChatObject.getChatIconIsNSFW() == 1) ? newChatObject.getChatIconNSFW() : newChatObject.getChatIconSmall();
                                newChatObjectsSmallImages.add(icon);
                            }
                        }
                    }

                    int countNew = newChatObjects.size();

                    holderHeaderInvites.mNewUsername.setText(mContext.getString(R.string.into_game_chats, countNew));

                    if (newChatObjectsSmallImages.size() == 1) {
                        holderHeaderInvites.mNewSmartImage.putImages(newChatObjectsSmallImages.get(0));
                    } else if (newChatObjectsSmallImages.size() == 2) {
                        holderHeaderInvites.mNewSmartImage.putImages(newChatObjectsSmallImages.get(0), newChatObjectsSmallImages.get(1));
                    } else if (newChatObjectsSmallImages.size() == 3) {
                        holderHeaderInvites.mNewSmartImage.putImages(newChatObjectsSmallImages.get(0), newChatObjectsSmallImages.get(1), newChatObjectsSmallImages.get(2));
                    }

                    // The indicator shows until the header object's getNewChatViewed() reports 1.
                    holderHeaderInvites.mNewLoading.setVisibility((finalChatInvites.getNewChatViewed() == 1) ? View.GONE : View.VISIBLE);
                } else {
                    holderHeaderInvites.mNewSmartImage.setDrawable(R.drawable.into_ic_new_chats);
                    holderHeaderInvites.mNewSmartImage.putImages("");
                    holderHeaderInvites.mNewUsername.setText(mContext.getString(R.string.into_game_chats_zero));
                    holderHeaderInvites.mNewLoading.setVisibility(View.GONE);
                }

                break;
            case 5:
                ChatHolderHeaderPaid holderHeaderPaid = (ChatHolderHeaderPaid) holder;
                ChatObject finalChatPaid = (ChatObject) getItem(position);
                // The paid list is read on bind and captured by the click listener below.
                List<ChatObject> paidChatObjects = mHelper.getAllPaidChatObjects();

                holderHeaderPaid.mPaidSmartImage.setDrawable(R.drawable.into_ic_paid);
                holderHeaderPaid.mPaidSmartImage.putImages("");
                holderHeaderPaid.mPaidLoading.setVisibility(View.GONE);

                View.OnClickListener onClickListener = new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        // Here the registration check runs first on every click, before the
                        // empty-list check.
                        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                            return;
                        }


                        if (paidChatObjects.size() == 0) {
                            // The toast text depends on userProfileType: 0 for regular users,
                            // anything else for paid-profile users.
                            int resId = (Prefs.getInt("userProfileType", 0) == 0) ? R.string.into_toast_no_paid_chats : R.string.into_toast_no_paid_profile_chats;
                            Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        mListener.onPaidSessionsClicked(finalChatPaid);
                    }
                };

                holderHeaderPaid.mPaidLoading.setOnClickListener(onClickListener);
                holderHeaderPaid.itemView.setOnClickListener(onClickListener);

                if (paidChatObjects.size() != 0) {


                    ArrayList<String> userIcons = new ArrayList<>();
                    holderHeaderPaid.mPaidSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);

                    for (int i = 0; i < paidChatObjects.size(); i++) {
                        ChatObject paidObj = paidChatObjects.get(i);
                        if (paidObj != null) {
                            if (userIcons.size() == 3) {
                                break;
                            } else {
                                String icon = (paidObj.getChatIconIsNSFW() == 1) ? paidObj.getChatIconNSFW() : paidObj.getChatIconSmall();
                                userIcons.add(icon);
                            }
                        }
                    }

                    int countPaid = paidChatObjects.size();
                    // The header text also switches on userProfileType and is formatted with the
                    // total count.
                    holderHeaderPaid.mPaidUsername.setText(mContext.getString((Prefs.getInt("userProfileType", 0) == 0) ? R.string.into_game_paid : R.string.into_game_paid_profile, countPaid));

                    if (userIcons.size() == 1) {
                        holderHeaderPaid.mPaidSmartImage.putImages(userIcons.get(0));
                    } else if (userIcons.size() == 2) {
                        holderHeaderPaid.mPaidSmartImage.putImages(userIcons.get(0), userIcons.get(1));
                    } else if (userIcons.size() == 3) {
                        holderHeaderPaid.mPaidSmartImage.putImages(userIcons.get(0), userIcons.get(1), userIcons.get(2));
                    }

                    // The indicator shows until the header object's getPaidChatViewed() reports 1.
                    holderHeaderPaid.mPaidLoading.setVisibility((finalChatPaid.getPaidChatViewed() != 1) ? View.VISIBLE : View.GONE);
                } else {
                    holderHeaderPaid.mPaidSmartImage.setDrawable(R.drawable.into_ic_paid);
                    holderHeaderPaid.mPaidSmartImage.putImages("");
                    holderHeaderPaid.mPaidUsername.setText(mContext.getString((Prefs.getInt("userProfileType", 0) == 0) ? R.string.into_game_paid_zero : R.string.into_game_paid_profile_zero));
                    holderHeaderPaid.mPaidLoading.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * Rebuilds the super-like strip from the database and installs a new SuperLikeAdapter on the
     * holder's inner list.
     */
    private void refreshSuperLikes(SuperLikeHolder holder) {

        int displayWidth = AndroidUtilities.displaySize.x;
        int itemSize = AndroidUtilities.dp(83f);

        if (AndroidUtilities.getTabletOption() == 1) {
            itemSize = AndroidUtilities.dp(105);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            itemSize = AndroidUtilities.dp(109);
        }

        // The number of items that fit across the display width. If the width is 1080 px and
        // dp(83) is 249 px, floor(4.33) gives 4.
        int spanCount = (int) Math.floor((double) displayWidth / itemSize);

        List<ChatObject> globalChatSuperLikes = mHelper.getChatSuperLikesByPageAndNumber(0, spanCount);
        // The count of super-likes beyond the strip. With 10 stored and a span of 4, it is 10 - (4
        // - 2) = 8.
        int showCount = mHelper.getAllChatSuperLikes().size() - (spanCount - 2);

        // Make sure the placeholder super-like entry exists
        if (globalChatSuperLikes.size() == 0 || mHelper.getChatObject("1432") == null) {
            mHelper.insertChatObject("1432", 0, 0, 0, "", 0, 0, 0,
                    0, 0, 0, "", 0,
                    "", "", "", "",
                    "", "", 0, "",
                    "", "", 0, "",
                    "", "", 0, "",
                    "", "", 0, 0,
                    "", "", 0L, 0, 0,
                    0, 0, 0, 0,
                    0, 1, 900000000,
                    0, 0, 0, "",
                    "", 0, 0, 0, 0,
                    0, 0, 0, 0,
                    0, 0, 0,
                    0, 0F, 0F, 0F,
                    0, "", "");

            // Reloads the page so the entry just inserted is included.
            globalChatSuperLikes = mHelper.getChatSuperLikesByPageAndNumber(0, spanCount);
        }

        // Only a full page is marked. Its last entry gets lastItemRow 1 and the computed
        // showCount. If that last entry is null, nothing is marked.
        if (globalChatSuperLikes.size() >= spanCount) {
            for (int i = 0; i < globalChatSuperLikes.size(); i++) {
                ChatObject scndObj = globalChatSuperLikes.get(i);

                if (scndObj != null) {
                    if (i == globalChatSuperLikes.size() - 1) {
                        scndObj.setLastItemRow(1);
                        scndObj.setShowCount(showCount);
                        globalChatSuperLikes.set(i, scndObj);
                        break;
                    }
                }
            }
        }

        // A single entry is padded with a null, so the inner adapter gets two items.
        if (globalChatSuperLikes.size() == 1) {
            globalChatSuperLikes.add(null);
        }

        // A fresh adapter on each refresh, which getLikeAdapter exposes. Its clicks come back
        // through onSuperItemClicked and onViewAllLikedProfiles.
        mLikeAdapter = new SuperLikeAdapter(mContext, globalChatSuperLikes);
        mLikeAdapter.setListener(this);
        holder.mRecyclerViewLikes.setAdapter(mLikeAdapter);
    }

    /**
     * Bridges the RecyclerView signature to the typed overload. The cast holds because every
     * holder from onCreateViewHolder extends BaseViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * Each view type gets its layout. Most layouts have a large-text variant chosen by
     * preferenceTextSizeLarge, but the super-like layout does not. Any unlisted type, such as 2,
     * gets the loading footer.
     */
    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.into_view_item_tord_header_game_public_large : R.layout.into_view_item_tord_header_game_public, parent, false);

            return new ChatHolderHeaderArchived(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.into_view_item_tord_header_game_paid_large : R.layout.into_view_item_tord_header_game_paid, parent, false);

            return new ChatHolderHeaderPaid(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.into_view_item_tord_header_game_invites_large : R.layout.into_view_item_tord_header_game_invites, parent, false);

            return new ChatHolderHeaderInvites(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.into_swipe_chat_container_large : R.layout.into_swipe_chat_container, parent, false);
            return new ChatHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_view_item_super_like, parent, false);
            return new SuperLikeHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate((Prefs.getBoolean("preferenceTextSizeLarge", false)) ? R.layout.into_view_multi_state_empty_btn_large : R.layout.into_view_multi_state_empty_btn, parent, false);
            return new ChatsEmptyHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_item_loading_footer, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onSuperItemClicked(ChatObject chatObject) {
        mListener.onSuperLikeClicked(chatObject);
    }

    @Override
    public void onViewAllLikedProfiles() {
        mListener.onViewAllLikedProfiles();
    }

    /**
     * Null items map to 2 and get the loading footer. Header type 6 maps to 0, 5 to 4, 4 to 5, 3
     * to 6 and 1 to 3, and any other value is a chat row of type 1. For example, header type 5
     * becomes view type 4, the archived header.
     */
    @Override
    public int getItemViewType(int position) {
        final ChatObject chatObject = (ChatObject) getItem(position);

        if (chatObject == null) {
            return 2;
        } else {
            if (chatObject.getChatHeaderType() == 6) {
                return 0;
            } else if (chatObject.getChatHeaderType() == 5) {
                return 4;
            } else if (chatObject.getChatHeaderType() == 4) {
                return 5;
            } else if (chatObject.getChatHeaderType() == 3) {
                return 6;
            } else if (chatObject.getChatHeaderType() == 1) {
                return 3;
            } else {
                return 1;
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.emojiDidLoad) {
            // Once emoji are loaded, every row is rebound so the last messages are redrawn with
            // emoji images.
            notifyDataSetChanged();
        } else if (id == NotificationCenter.chatFragmentRefreshSuperLikeList) {
            // Only position 0 is rebound, so the flag takes effect when the super-like row is the
            // first item.
            mRefreshSuperLikes = true;
            notifyItemChanged(0);
        }
    }

    /**
     * Lets the caller end or start selection mode directly, for example after acting on the
     * checked chats.
     */
    public void setLongPressedIsOn(boolean longPressedIsOn) {
        mLongPressedIsOn = longPressedIsOn;
    }

    public void setListener(clickListener listener) {
        this.mListener = listener;
    }

    @Override
    public Filter getFilter() {
        if (mValuesFilter == null) {
            mValuesFilter = new ValueFilter();
        }
        return mValuesFilter;
    }

    public SuperLikeAdapter getLikeAdapter() {
        return mLikeAdapter;
    }

    /**
     * A true value makes the next bind of view type 0 rebuild the strip.
     */
    public void setRefreshSuperLikes(boolean refreshSuperLikes) {
        this.mRefreshSuperLikes = refreshSuperLikes;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list affect later searches.
     */
    public void setStringFilterList(ArrayList<String> stringFilterList) {
        this.mStringFilterList = stringFilterList;
    }

    /**
     * Receives every user action from the rows and headers. The adapter calls it without a null
     * check, so it must be set before the list is interactive.
     */
    public interface clickListener {
        void onItemClicked(ChatObject obj);

        void onArchivedClicked(ChatObject archivedObject);

        void onNewChatsClicked(ChatObject invite);

        void onPaidSessionsClicked(ChatObject paid);

        void onSuperLikeClicked(ChatObject like);

        void onLongItemClicked(ChatObject obj, boolean isChecked);

        void onViewAllLikedProfiles();
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread, so the
     * database searches stay off the UI thread.
     */
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (constraint != null && constraint.length() > 0) {

                ArrayList<ChatObject> filterList = new ArrayList<>();
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    // Matching ignores case and looks for the query anywhere in each string. For
                    // example, "an" matches both "Anna" and "Dan", and each match starts its own
                    // database search.
                    if ((mStringFilterList.get(i).toLowerCase()).contains(constraint.toString().toLowerCase())) {
                        List<ChatObject> searched = mHelper.getSearchChatObjects(mStringFilterList.get(i));
                        // Null results are dropped. If two matching strings return the same chat,
                        // it is added twice.
                        for (int j = 0; j < searched.size(); j++) {
                            ChatObject searchObject = searched.get(j);
                            if (searchObject != null) {
                                filterList.add(searchObject);
                            }
                        }
                    }
                }

                results.count = filterList.size();
                results.values = filterList;

                Log.d(TAG, "FILTER LIST");

            } else {
                // A null or empty query restores the list given at construction.
                results.count = mOriginalData.size();
                results.values = mOriginalData;

                Log.d(TAG, "DEFAULT LIST");
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Hands the result list to setItems and rebinds every row.
            ArrayList<ChatObject> filterList = (ArrayList<ChatObject>) results.values;
            setItems(filterList);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the horizontal super-like list with 5dp spacing. It fills itself once at creation, so
     * the first bind does not need the refresh flag.
     */
    class SuperLikeHolder extends BaseRecyclerAdapter.BaseViewHolder {

        private final RecyclerView mRecyclerViewLikes;

        SuperLikeHolder(View itemView) {
            super(itemView);

            mRecyclerViewLikes = itemView.findViewById(R.id.into_recycler_view);

            mRecyclerViewLikes.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mRecyclerViewLikes.addItemDecoration(new SpacesItemDecoration(AndroidUtilities.dp(5)));
            mRecyclerViewLikes.setHasFixedSize(true);

            refreshSuperLikes(this);
        }
    }

    public static class LoadingViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the empty-state panel, which is shifted vertically at bind, and its description text.
     */
    static class ChatsEmptyHolder extends BaseRecyclerAdapter.BaseViewHolder {

        LinearLayout mEmptyHolder;
        TextView mEmptyChatText;

        ChatsEmptyHolder(View itemView) {
            super(itemView);
            mEmptyHolder = itemView.findViewById(R.id.into_empty_holder);
            mEmptyChatText = itemView.findViewById(R.id.into_desc_empty);
        }
    }

    /**
     * Holds the chat row views. mLastMessageWatcher survives recycling so each bind can replace
     * it.
     */
    public class ChatHolder extends BaseRecyclerAdapter.BaseViewHolder {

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
        private final AppCompatImageView mStatusPaid;
        private final AppCompatImageView mSuperLike;
        private final View mStrikeView;
        private final ImageView mCheckMark;
        private final ImageView mSuperLikePaid;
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
            mStatusPaid = itemView.findViewById(R.id.into_status_paid);
            mSuperLike = itemView.findViewById(R.id.into_super_like);
            mStrikeView = itemView.findViewById(R.id.into_strike);
            mCheckMark = itemView.findViewById(R.id.into_check_mark);
            mSuperLikePaid = itemView.findViewById(R.id.into_super_like_paid);
        }

        /**
         * Exposes the row's root layout to callers outside the adapter.
         */
        public ConstraintLayout getForegroundContainer() {
            return mRoot;
        }
    }


    /**
     * The three header holders use the same view ids. Only the archived header also looks up an
     * unread-count view.
     */
    static class ChatHolderHeaderArchived extends BaseRecyclerAdapter.BaseViewHolder {

        private final View mArchivedLoading;
        private final SmartImageViewLayout mArchivedSmartImage;
        private final TextView mArchivedUsername;
        private final TextView mUnreadArchived;

        ChatHolderHeaderArchived(View itemView) {
            super(itemView);
            mArchivedSmartImage = itemView.findViewById(R.id.into_new_tords_image);
            mArchivedLoading = itemView.findViewById(R.id.into_loading_new);
            mArchivedUsername = itemView.findViewById(R.id.into_new_tords_username);
            mUnreadArchived = itemView.findViewById(R.id.into_unread_messages);
        }
    }

    static class ChatHolderHeaderInvites extends BaseRecyclerAdapter.BaseViewHolder {

        private final View mNewLoading;
        private final SmartImageViewLayout mNewSmartImage;
        private final TextView mNewUsername;

        ChatHolderHeaderInvites(View itemView) {
            super(itemView);
            mNewSmartImage = itemView.findViewById(R.id.into_new_tords_image);
            mNewLoading = itemView.findViewById(R.id.into_loading_new);
            mNewUsername = itemView.findViewById(R.id.into_new_tords_username);
        }
    }

    static class ChatHolderHeaderPaid extends BaseRecyclerAdapter.BaseViewHolder {

        private final View mPaidLoading;
        private final SmartImageViewLayout mPaidSmartImage;
        private final TextView mPaidUsername;

        ChatHolderHeaderPaid(View itemView) {
            super(itemView);
            mPaidSmartImage = itemView.findViewById(R.id.into_new_tords_image);
            mPaidLoading = itemView.findViewById(R.id.into_loading_new);
            mPaidUsername = itemView.findViewById(R.id.into_new_tords_username);
        }
    }
}
