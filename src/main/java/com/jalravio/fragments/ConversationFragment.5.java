package com.jalravio.fragments;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.activities.ui.WatchMediaViewer;
import com.jalravio.adapters.ConversationAdapter;
import com.jalravio.chat.actionbar.ConversationTitleView;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.widget.ItemTouchHelper;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ExpirationUtil;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.swipetoreply.SwipeController;
import com.kennyc.view.MultiStateView;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one chat's messages. It reports typing, read and received events over the socket and
 * handles the accept, decline and warning banners.
 */
public class ConversationFragment extends BaseFragment implements ConversationAdapter.clickListener,
        NotificationCenter.NotificationCenterDelegate {

    public static final String TAG;
    public static int lastImageId;
    private Context mContext;
    private ChatObject mChatObject;
    private MultiStateView mMultiStateView;
    private TextView mEmptyDesc1, mEmptyDesc2, mEmptyDesc3, mEmptyDesc0;
    private String mLastSeen = "";
    private Socket mSocket;
    private boolean mSocketConnected = false;
    private MyHandler mHandler;
    private FrameLayout mChatBg;
    private RecyclerView mRecyclerView;
    private View scrollToBottomButton;
    private LinearLayout mEmptyView;
    private ImageView mEmptyIcon;
    private TextView scrollDateHeader;
    private ConversationAdapter mAdapter;
    private ConstraintLayout mRefundHolder;
    private TextView mRefundText;
    private ImageButton mBtnRefundCancel;
    private ConstraintLayout mWarningHolder;
    private TextView mWarningDesc;
    private ImageButton mBtnWarningCancel;
    private ConstraintLayout startChatHolder;
    private TextView startChatUsernameText;
    private TextView startChatAcceptText;
    private TextView startChatDeclineText;

    /**
     * Resets unread state for the open chat and refreshes badges. It does nothing without a chat
     * object.
     */
    private void initUpdate() {
        if (mChatObject == null) {
            return;
        }
        // Clears this chat's message and upload notifications, along with its unread count and
        // pending push messages, before recomputing the total badge.
        notificationManager.cancel(mChatObject.getAccountId());
        notificationManager.cancel(mChatObject.getChatUploadNotificationId());
        helper.updateUnreadMessages(mChatObject.getAccountId(), 0);
        helper.deletePushMessages(mChatObject.getAccountId());

        int unreadMessagesCount = helper.getChatObjectsUnreadMessages();
        // The badge counter is stored only while positive. At zero it is removed and the tab badge
        // is cleared.
        if (unreadMessagesCount > 0) {
            Prefs.putInt("userBadgeChatCounter", unreadMessagesCount);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge);
        } else {
            Prefs.remove("userBadgeChatCounter");
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge);
        }
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentResetUnreadMessages, mChatObject);
    }

    private void initViews(View view) {
        WatchMediaViewer.getInstance().setParentActivity(getActivity(), false);
        mChatBg = ViewUtil.findById(view, R.id.into_chat_bg);
        scrollToBottomButton = ViewUtil.findById(view, R.id.scroll_to_bottom_button);
        mRefundHolder = ViewUtil.findById(view, R.id.into_refund_holder);
        mRefundText = ViewUtil.findById(view, R.id.into_refund);
        mBtnRefundCancel = ViewUtil.findById(view, R.id.into_cancel);
        mWarningHolder = ViewUtil.findById(view, R.id.into_warning_holder);
        mWarningDesc = ViewUtil.findById(view, R.id.into_warning);
        mBtnWarningCancel = ViewUtil.findById(view, R.id.into_cancel);
        mBtnWarningCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Dismissal is stored both on the object and in the database, so the warning stays
                // hidden when the chat is reopened.
                mChatObject.setChatUnverifiedWarning(1);
                helper.updateChatUnverifiedWarning(mChatObject.getAccountId(), 1);
                mWarningHolder.setVisibility(View.GONE);
                // Chats with newChatAdded 2 refresh the paid chat list; all others refresh the new
                // chat list.
                NotificationCenter.getInstance().postNotificationName(mChatObject.getNewChatAdded() == 2
                        ? NotificationCenter.paidChatFragmentRefreshChatListByAccountId
                        : NotificationCenter.newChatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
            }
        });
        startChatHolder = ViewUtil.findById(view, R.id.into_start_chat_holder);
        startChatUsernameText = ViewUtil.findById(view, R.id.into_title);
        startChatAcceptText = ViewUtil.findById(view, R.id.into_accept_text);
        startChatAcceptText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showStartChatHolder(false);
                mChatObject.setChatShowUnverifiedWarning(1);
                // The first condition always holds, because it was just set to 1. The warning
                // appears only for unverified chats whose warning has not been dismissed.
                if (mChatObject.getChatShowUnverifiedWarning() == 1 && !mChatObject.isVerified()
                        && mChatObject.getChatUnverifiedWarning() == 0) {
                    mWarningHolder.setVisibility(View.VISIBLE);
                }
                // 1 schedules acceptance of the chat; the decline path passes 0.
                WorkLauncher.scheduleAcceptNewChat(1, mChatObject.getAccountId());
                helper.updateNewChatAdded(mChatObject.getAccountId(), 0);
                helper.updateNewChatReceivedStatus(mChatObject.getAccountId(), 1);
                helper.updateChatShowUnverifiedWarning(mChatObject.getAccountId(), 1);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRemoveChatFromList, mChatObject.getAccountId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
            }
        });
        startChatDeclineText = ViewUtil.findById(view, R.id.into_decline_text);
        startChatDeclineText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The decline is recorded locally before the job is scheduled and the chat is
                // deleted.
                helper.insertDeclineChatsObject(mChatObject.getAccountId());
                WorkLauncher.scheduleAcceptNewChat(0, mChatObject.getAccountId());
                ((ChatActivity) requireActivity()).deleteChat();
            }
        });
        mEmptyIcon = ViewUtil.findById(view, R.id.into_empty_view);
        mEmptyDesc0 = ViewUtil.findById(view, R.id.into_desc_empty0);
        mEmptyDesc1 = ViewUtil.findById(view, R.id.into_desc_empty);
        mEmptyDesc2 = ViewUtil.findById(view, R.id.into_desc_empty1);
        mEmptyDesc3 = ViewUtil.findById(view, R.id.into_desc_empty2);
        scrollDateHeader = ViewUtil.findById(view, R.id.scroll_date_header);
        mMultiStateView = view.findViewById(R.id.into_multi_state);
        mEmptyView = view.findViewById(R.id.empty_view);

        ImageView emptyIcon = mEmptyView.findViewById(R.id.into_empty_view);
        // Profile type 1 uses the paid empty-state icon and shows the extra description with the
        // username.
        emptyIcon.setImageResource(mChatObject != null && mChatObject.getChatProfileType() == 1 ? R.drawable.ic_chat_empty_paid : R.drawable.ic_chat_empty);
        TextView mEmptyDesc0 = mEmptyView.findViewById(R.id.into_desc_empty0);
        if (mChatObject != null && (mChatObject.getChatProfileType() == 1)) {
            mEmptyDesc0.setVisibility(View.VISIBLE);
            String emptyDesc0 = mChatObject.getUsername();
            // Capitalises the first letter of the username. It requires a non-empty username,
            // because substring(0, 1) throws on an empty string.
            emptyDesc0 = emptyDesc0.substring(0, 1).toUpperCase() + emptyDesc0.substring(1);
            mEmptyDesc0.setText(getString(R.string.into_msg_encrypted0, emptyDesc0));
            // Margins are adjusted only when the tablet option is 0.
            if (AndroidUtilities.getTabletOption() == 0) {
                TextView emptyDesc1 = mEmptyView.findViewById(R.id.into_desc_empty);
                setMargins(emptyDesc1, AndroidUtilities.dp(45), AndroidUtilities.dp(20), AndroidUtilities.dp(45));
            }
        }
        mRecyclerView = view.findViewById(R.id.conversation_recyclerview);

        // Swiping a message builds reply preview text for its type and posts it with the message
        // status id and sender account. Types without a branch use the raw message body.
        SwipeController swipeController = new SwipeController(getActivity(), position -> {
            try {
                ChatMessageObject messageObject = (ChatMessageObject) mAdapter.getItem(position);
                // Items that are not messages, or are missing, produce no reply.
                if (messageObject == null) return;

                String messageBody = messageObject.getMessage();
                if (messageObject.getMessageType() == 1) {
                    messageBody = messageObject.getMediaTimer() > 0
                            ? (messageObject.isMediaVideo() ? getString(R.string.chatDestroyableMediaVideo) : getString(R.string.chatDestroyableMediaPhoto))
                            : (messageObject.isMediaVideo() ? getString(R.string.chatMediaVideo) : getString(R.string.chatMediaPhoto));
                } else if (messageObject.getMessageType() == 3) {
                    // A message is treated as sent by the user when its accountId equals the
                    // stored accountId, which defaults to 0.
                    if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                        messageBody = getString(R.string.into_layout_msg_tip_sent, messageBody);
                    } else {
                        messageBody = getString(R.string.into_layout_msg_tip_received, messageBody);
                    }
                } else if (messageObject.getMessageType() == 4) {
                    if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                        // The body must parse as an integer here, and NumberFormatException is not
                        // caught below. A value of 1 shows Tails and any other number shows Heads.
                        messageBody = getString(R.string.into_layout_msg_dice_sent, Integer.parseInt(messageBody) == 1 ? "Tails" : "Heads");
                    } else {
                        messageBody = getString(R.string.into_layout_msg_dice_received, mChatObject.getUsername(), messageBody);
                    }
                } else if (messageObject.getMessageType() == 5) {
                    if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                        messageBody = getString(R.string.into_layout_msg_roll6_sent, messageBody);
                    } else {
                        messageBody = getString(R.string.into_layout_msg_roll6_received, mChatObject.getUsername(), messageBody);
                    }
                } else if (messageObject.getMessageType() == 6) {
                    if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                        messageBody = getString(R.string.into_layout_msg_roll100_sent, messageBody);
                    } else {
                        messageBody = getString(R.string.into_layout_msg_roll100_received, mChatObject.getUsername(), messageBody);
                    }
                } else if (messageObject.getMessageType() == 7) {
                    messageBody = messageObject.getAccountId() == Prefs.getInt("accountId", 0)
                            ? getString(R.string.MessageRecord_superLike_sent)
                            : getString(R.string.MessageRecord_superLike_received);
                } else if (messageObject.getMessageType() == 8) {
                    int timer;
                    // Timer values are in seconds, e.g. 15 minutes = 900 and 6 hours = 21600. The
                    // checks match on text in the body. Any body that matches none of them falls
                    // through to 7 days (604800).
                    if (messageBody.contains("15 minutes")) {
                        timer = 60 * 15;
                    } else if (messageBody.contains("30 minutes")) {
                        timer = 60 * 30;
                    } else if (messageBody.contains("1 hour")) {
                        timer = 60 * 60;
                    } else if (messageBody.contains("6 hours")) {
                        timer = 60 * 60 * 6;
                    } else if (messageBody.contains("12 hours")) {
                        timer = (60 * 60 * 12);
                    } else if (messageBody.contains("1 day")) {
                        timer = (60 * 60 * 24);
                    } else {
                        timer = (60 * 60 * 24 * 7);
                    }
                    String duration = ExpirationUtil.getExpirationDisplayValue(mContext, timer);
                    messageBody = getString(R.string.MessageRecord_s_set_disappearing_message_time_to_s, messageBody, duration);
                } else if (messageObject.getMessageType() == 9) {
                    messageBody = messageObject.getAccountId() == Prefs.getInt("accountId", 0)
                            ? getString(R.string.into_layout_msg_unlocked_sent, messageBody)
                            : getString(R.string.into_layout_msg_unlocked_received, messageBody);
                } else if (messageObject.getMessageType() == 12) {
                    messageBody = messageObject.getAccountId() == Prefs.getInt("accountId", 0)
                            ? getString(R.string.into_layout_msg_gift_sent, messageBody)
                            : getString(R.string.into_layout_msg_gift_received, messageBody);
                }

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityReplyText,
                        messageBody, messageObject.getMessageStatusId(), messageObject.getAccountId());
            } catch (ArrayIndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }, mAdapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeController);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        scrollToBottomButton.setOnClickListener(v -> {
            scrollToBottom();
        });

        // The views above are set up even without a chat object. Only the status-based holders
        // below need one.
        if (mChatObject == null) return;

        // Received status 2 shows the accept and decline prompt. Started status 2 shows the
        // pending holder and started status 3 shows the declined holder.
        if (mChatObject.getNewChatReceivedStatus() == 2) {
            showStartChatHolder(true);
        }
        if (mChatObject.getNewChatStartedStatus() == 2) {
            showPendingChatHolder(true);
        }
        if (mChatObject.getNewChatStartedStatus() == 3) {
            showDeclineChatHolder(true);
        }
    }

    private boolean isAtBottom() {
        // An empty list counts as at bottom. Position 0 is the newest item and child 0 is the
        // bottom view, so both must line up with the bottom edge.
        if (mRecyclerView.getChildCount() == 0) return true;
        View bottomView = mRecyclerView.getChildAt(0);
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) Objects.requireNonNull(mRecyclerView.getLayoutManager());
        return linearLayoutManager.findFirstVisibleItemPosition() == 0 && bottomView.getBottom() <= mRecyclerView.getHeight();
    }

    private void onSelfTyping(boolean typing) {
        AndroidUtilities.runOnUIThread(() -> {
            if (!mSocketConnected) {
                // Retry later through the handler while the socket is not connected
                Message msg = Message.obtain();
                // arg1 marks which call is being retried: 1 for typing here, 2 in readMessage, 3
                // in receivedMessage. The message is re-posted every 200 ms while mSocketConnected
                // is false, with no cap on attempts.
                msg.what = 6;
                msg.arg1 = 1;
                msg.obj = typing;
                mHandler.sendMessageDelayed(msg, 200L);
                return;
            }

            try {
                JSONObject data = new JSONObject();
                data.put("chatId", mChatObject.getServerChatId());
                data.put("accountId", Prefs.getInt("accountId", 0));
                // Typing state is sent as 1 or 0 rather than a boolean.
                data.put("typing", typing ? 1 : 0);
                mSocket.emit("userIsTyping", data);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e(TAG, "onSelfTyping error = " + e.getLocalizedMessage());
            }
        });
    }

    private void onShowRewindFromPowerDialog(ChatMessageObject chatMessageObject) {
        String messageStatusId = chatMessageObject.getMessageStatusId();
        // Media is marked as viewed (2) with no destroy time left before the viewer opens.
        helper.updateMediaViewed(messageStatusId, 2);
        helper.updateDestroyableTimeLeft(messageStatusId, 0L);
        MediaController.PhotoEntry entry =
                new MediaController.PhotoEntry(0, lastImageId--, 0L, chatMessageObject.getMessageMediaFileName(),
                        chatMessageObject.getMessageMediaOrientation(), chatMessageObject.isMediaVideo());
        entry.caption = chatMessageObject.getMediaCaption();
        entry.ttl = chatMessageObject.getMediaTimer();
        entry.mediaId = chatMessageObject.getMessageMediaId();
        entry.monetized = chatMessageObject.getMessageMediaLocked();
        entry.takenFromCamera = chatMessageObject.getMessageMediaIsCamera();
        entry.messageStatusId = chatMessageObject.getMessageStatusId();
        if (chatMessageObject.isMediaVideo()) {
            entry.duration = chatMessageObject.getVideoDuration();
            // A thumbnail is set only when the file exists on disk. Otherwise thumbPath keeps its
            // default.
            if (FileUtil.isFileExists(chatMessageObject.getMessageMediaVideoThumbFileName())) {
                entry.thumbPath = chatMessageObject.getMessageMediaVideoThumbFileName();
            }
            entry.muted = chatMessageObject.getMessageMediaIsMuted();
        }
        ArrayList<MediaController.PhotoEntry> media = new ArrayList<>();
        media.add(entry);
        WatchMediaViewer.getInstance().openPhotoForSelect(media, 0, 2, provider, getActivity(), null, false, false);
    }

    private void readMessage(List<String> messageStatusIds) {
        AndroidUtilities.runOnUIThread(() -> {
            try {
                if (!mSocketConnected) {
                    // Retry later through the handler while the socket is not connected
                    Message msg = Message.obtain();
                    msg.what = 6;
                    msg.arg1 = 2;
                    msg.obj = messageStatusIds;
                    mHandler.sendMessageDelayed(msg, 200L);
                    return;
                }

                List<String> ids = new ArrayList<>();
                for (int i = 0; i < messageStatusIds.size(); i++) {
                    String id = messageStatusIds.get(i);
                    helper.updateMessageStatus(id, 2);
                    // Each id is wrapped in quotes so that ids.toString() is valid JSON: ids a and
                    // b give ["a", "b"], which JSONArray parses as two strings. An id containing a
                    // quote or backslash would make the text unparseable and throw JSONException.
                    // An empty list gives [], which parses.
                    ids.add("\"" + id + "\"");
                }
                JSONArray jsonArray = new JSONArray(ids.toString());

                JSONObject data = new JSONObject();
                data.put("chatId", mChatObject.getServerChatId());
                data.put("accountId", Prefs.getInt("accountId", 0));
                // Up to 20 ids are sent as a JSON array string; 21 or more send an empty string
                // instead. The local statuses above are set to 2 for every id either way.
                data.put("messageStatusIds", messageStatusIds.size() > 20 ? "" : jsonArray.toString());
                mSocket.emit("readMessage", data);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e(TAG, "readMessage error = " + e.getLocalizedMessage());
            }
        });
    }

    private void receivedMessage(String emitId) {
        System.out.println("emitId Found = " + emitId);
        AndroidUtilities.runOnUIThread(() -> {
            try {
                if (!mSocketConnected) {
                    // Retry later through the handler while the socket is not connected
                    Message msg = Message.obtain();
                    msg.what = 6;
                    msg.arg1 = 3;
                    msg.obj = emitId;
                    mHandler.sendMessageDelayed(msg, 200L);
                    return;
                }
                JSONObject data = new JSONObject();
                data.put("emitId", emitId);
                mSocket.emit("receivedEmit", data);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    private void removeTyping() {
        if (getActivity() == null) return;
        ConversationTitleView titleView = ((ChatActivity) getActivity()).getTitleView();
        if (titleView != null) {
            // Replaces the typing indicator with the last stored last-seen text. It does nothing
            // when the activity or title view is gone.
            titleView.setSubtitle(mLastSeen);
        }
    }

    private void scrollToLastSeenPosition(int newMessagesCount) {
        if (newMessagesCount > 0) {
            // Posted so the scroll runs after layout, when the layout manager and height are
            // available. A count of zero or less does nothing.
            mRecyclerView.post(() -> {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                Objects.requireNonNull(linearLayoutManager).scrollToPositionWithOffset(newMessagesCount, mRecyclerView.getHeight());
            });
        }
    }

    private void scrollToBottom() {
        // Position 0 is the newest message at the bottom, matching isAtBottom.
        mRecyclerView.scrollToPosition(0);
    }
}
