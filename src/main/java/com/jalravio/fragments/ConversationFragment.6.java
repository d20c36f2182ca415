package com.jalravio.fragments;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.jalravio.R$id;
import com.jalravio.adapters.ConversationAdapter;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.kennyc.view.MultiStateView;
import java.util.Set;

/**
 * Chat screen for one ChatObject. Every add inserts at adapter index 0 and scrolls to 0, so index
 * 0 is the newest message and index 1 the one before it.
 */
public class ConversationFragment extends BaseFragment implements ConversationAdapter.clickListener,
        NotificationCenter.NotificationCenterDelegate {

    public static final String TAG;
    private ActionMode actionMode;

    private ChatObject mChatObject;
    public boolean canStartNewChat = true;

    public void addMessageSeen(ChatMessageObject message) {
        mAdapter.addItem(message,0);
        updateLayoutMessageType(message);
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Debounce: any pending what=2 is dropped before posting a new one, so a burst of calls yields
     * one message 500 ms after the last call.
     */
    public void addUploadWatcher() {
        if (mHandler.hasMessages(2)) {
            mHandler.removeMessages(2);
        }
        Message msg = Message.obtain();
        msg.what = 2;
        mHandler.sendMessageDelayed(msg, 500);
    }

    private ConversationAdapter mAdapter;
    private LinearLayout mEmptyView;
    private RecyclerView mRecyclerView;
    private MyHandler mHandler;
    private MultiStateView mMultiStateView;
    private ConstraintLayout mRefundHolder;

    /**
     * The selection holds message ids, not positions. An empty selection with an open action mode
     * ends the mode and leaves the menu alone.
     */
    private void setCorrectMenuVisibility(Menu menu) {
        Set<Integer> selectedItems = getAdapter().getSelectedItems();
        if (actionMode != null && selectedItems.size() == 0) {
            actionMode.finish();
            return;
        }

        // Report, resend and copy act on one message only, so they are hidden for multi-selection.
        if (selectedItems.size() > 1) {
            menu.findItem(R$id.menu_context_report).setVisible(false);
            menu.findItem(R$id.menu_context_resend).setVisible(false);
            menu.findItem(R$id.menu_context_copy).setVisible(false);
        } else {
            ChatMessageObject message = null;
            // Linear scan by id; if the selected message is no longer in the adapter, the menu
            // stays as it was.
            int messageId = selectedItems.iterator().next();
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                message = (ChatMessageObject) mAdapter.getItem(i);
                if (message != null && message.getMessageId() == messageId) {
                    break;
                } else {
                    message = null;
                }
            }

            if (message == null) {
                // selected message is not in the adapter
                return;
            }

            // Resend is shown for status 3 or 0, except for type 1 messages.
            menu.findItem(R$id.menu_context_resend).setVisible(
                    (message.getMessageStatus() == 3 || message.getMessageStatus() == 0) && message.getMessageType() != 1
            );
            // Report is hidden for messages whose account id equals the stored "accountId"
            // (default 0).
            menu.findItem(R$id.menu_context_report).setVisible(message.getAccountId() != Prefs.getInt("accountId", 0));
            // matches() needs the whole text to be a URL, so text with an embedded link can still
            // be copied.
            boolean isLink = Patterns.WEB_URL.matcher(message.getMessage()).matches();
            menu.findItem(R$id.menu_context_copy).setVisible(message.getMessageType() == 0 && !isLink);
        }
    }

    /**
     * The bottom margin is always set to 0. Views whose params carry no margins are left
     * untouched.
     */
    private void setMargins(View v, int left, int top, int right) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, 0);
            v.requestLayout();
        }
    }

    private void setSessionActive() {
        mRefundHolder.setVisibility(View.GONE);
    }

    /**
     * Must run after the new message is inserted at 0, because it treats index 1 as the previous
     * message; with one item or fewer it does nothing.
     */
    private void updateLayoutMessageType(ChatMessageObject lastMessage) {
        // group with the previous message or mark a change of sender
        if (mAdapter.getItemCount() > 1) {
            ChatMessageObject prevMessage = (ChatMessageObject) mAdapter.getItem(1);
            if (prevMessage != null) {
                int prevMessageTime = prevMessage.getMessageTime();
                int currentMessageTime = lastMessage.getMessageTime();
                // The gap is taken modulo 60. For example, 1000 then 1015 gives 15, and 1000 then
                // 1075 also gives 15. A negative difference stays negative under Java's % and
                // passes the < 20 test.
                int seconds = (currentMessageTime - prevMessageTime) % 60;

                Log.d(TAG, "seconds onAddMessage == " + seconds);

                // Same sender inside the window marks the previous row as type 1. A change of
                // sender marks the new row as type 2. Same sender outside the window changes
                // nothing. Each change is stored through helper and its row redrawn.
                if (prevMessage.getAccountId() == lastMessage.getAccountId() && seconds < 20) {
                    prevMessage.setMessageLayoutType(1);

                    helper.updateMessageLayoutType(prevMessage.getMessageStatusId(), 1);
                    mAdapter.notifyItemChanged(1);
                } else if (prevMessage.getAccountId() != lastMessage.getAccountId()) {
                    lastMessage.setMessageLayoutType(2);

                    helper.updateMessageLayoutType(lastMessage.getMessageStatusId(), 2);
                    mAdapter.notifyItemChanged(0);
                }
            }
        }
    }

    /**
     * Same chat bookkeeping as addMessageRecord, plus the super-like reset and session start, but
     * nothing is sent; the message is only added locally.
     */
    public void addMediaMessageRecord(ChatMessageObject message) {
        // helper clears NewChatAdded in storage but mChatObject keeps 1 or 2, so the paid-or-new
        // choices below still see the old value. A value of 2 selects the paid-chat notifications.
        if (mChatObject.getNewChatAdded() == 1 || mChatObject.getNewChatAdded() == 2) {
            helper.updateNewChatAdded(mChatObject.getAccountId(), 0);
            if (mChatObject.getNewChatReceivedStatus() == 2) {
                showStartChatHolder(false);

                int notificationId = 1;
                WorkLauncher.scheduleAcceptNewChat(notificationId, mChatObject.getAccountId());

                // Storage and the in-memory object are both moved to 1, so a later message in this
                // screen does not schedule the accept job again.
                helper.updateNewChatReceivedStatus(mChatObject.getAccountId(), 1);
                mChatObject.setNewChatReceivedStatus(1);
            }

            NotificationCenter.getInstance().postNotificationName(mChatObject.getNewChatAdded() == 2 ?
                    NotificationCenter.paidChatFragmentRemoveChatFromList :
                    NotificationCenter.newChatFragmentRemoveChatFromList, mChatObject.getAccountId());

            NotificationCenter.getInstance().postNotificationName(mChatObject.getNewChatAdded() == 2 ?
                    NotificationCenter.chatFragmentPaidChatsUpdated :
                    NotificationCenter.chatFragmentNewChatsUpdated);

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }

        if (mChatObject.getChatSuperLikeStatus() == 1) {
            helper.updateChatSuperLikeAdapterStatus(mChatObject.getAccountId(), 0);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }

        if (helper.hasBeenDeclinedByYou(mChatObject.getAccountId())) {
            helper.deleteDeclinedChat(mChatObject.getAccountId());
        }

        // The first message in a chat moves started status from 0 to 2, both stored and in memory,
        // and shows the pending holder.
        if (mChatObject.getNewChatStartedStatus() == 0) {
            showPendingChatHolder(true);
            helper.updateNewChatStartedStatus(mChatObject.getAccountId(), 2);
            helper.insertPendingChatsObject(mChatObject.getAccountId(), 2);

            mChatObject.setNewChatStartedStatus(2);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }

        // start the paid chat session timer
        int userType = Prefs.getInt("userProfileType", 0);
        if (userType == 1 && mChatObject.getChatSessionStatus() == 2) {
            String userSessionDuration = Prefs.getString("userPaidChatDuration", "0");
            long minutes = Integer.parseInt(userSessionDuration) * 60000L;
            helper.updateChatSessionDurationCheck(mChatObject.getAccountId(), AndroidUtilities.getCurrentTime() + minutes);
            mChatObject.setChatSessionDurationCheck(AndroidUtilities.getCurrentTime() + minutes);

            helper.updateChatSessionStatus(mChatObject.getAccountId(), 1);
            mChatObject.setChatSessionStatus(1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }

        mEmptyView.setVisibility(View.GONE);
        // A message from this account resets last seen to 0.
        if (message.getAccountId() == Prefs.getInt("accountId", 0)) {
            setLastSeen(0);
        }

        if (mMultiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }

        // Insert before updateLayoutMessageType, which reads index 1 as the previous message.
        mAdapter.addItem(message, 0);
        updateLayoutMessageType(message);

        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Unlike the media and dare paths, this one neither resets the super-like status nor starts
     * the paid session timer.
     */
    public void addMessageRecord(ChatMessageObject message) {
        if (mChatObject.getNewChatAdded() == 1 || mChatObject.getNewChatAdded() == 2) {
            helper.updateNewChatAdded(mChatObject.getAccountId(), 0);
            if (mChatObject.getNewChatReceivedStatus() == 2) {
                showStartChatHolder(false);

                int notificationId = 1;
                WorkLauncher.scheduleAcceptNewChat(notificationId, mChatObject.getAccountId());

                helper.updateNewChatReceivedStatus(mChatObject.getAccountId(), 1);
                mChatObject.setNewChatReceivedStatus(1);
            }

            NotificationCenter.getInstance().postNotificationName(mChatObject.getNewChatAdded() == 2 ?
                    NotificationCenter.paidChatFragmentRemoveChatFromList :
                    NotificationCenter.newChatFragmentRemoveChatFromList, mChatObject.getAccountId());

            NotificationCenter.getInstance().postNotificationName(mChatObject.getNewChatAdded() == 2 ?
                    NotificationCenter.chatFragmentPaidChatsUpdated :
                    NotificationCenter.chatFragmentNewChatsUpdated);

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }

        if (helper.hasBeenDeclinedByYou(mChatObject.getAccountId())) {
            helper.deleteDeclinedChat(mChatObject.getAccountId());
        }

        if (mChatObject.getNewChatStartedStatus() == 0) {
            showPendingChatHolder(true);
            helper.updateNewChatStartedStatus(mChatObject.getAccountId(), 2);
            helper.insertPendingChatsObject(mChatObject.getAccountId(), 2);

            mChatObject.setNewChatStartedStatus(2);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }

        mEmptyView.setVisibility(View.GONE);
        if (message.getAccountId() == Prefs.getInt("accountId", 0)) {
            setLastSeen(0);
        }

        if (mMultiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }

        if (message.getMessageType() != 2 || message.getMessageType() != 3 || message.getMessageType() != 15) {
            if (canStartNewChat) {
                // An empty or null reply id selects the overload without a reply id.
                if (TextUtils.isEmpty(message.getMessageReplyId())) {
                    attemptSend(message.getAccountId(), message.getMessageType(), message.getMessageStatusId(), message.getMessage());
                } else {
                    attemptSend(message.getAccountId(), message.getMessageType(), message.getMessageStatusId(), message.getMessage(), message.getMessageReplyId());
                }

                // Posts what=7 five seconds after sending, carrying the message id in arg1 and 0
                // in arg2.
                if (mHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 7;
                    msg.arg1 = message.getMessageId();
                    msg.arg2 = 0;
                    mHandler.sendMessageDelayed(msg, 5000);
                }
            }
        }

        // Only a message that is entirely a URL posts what=4, carrying the message object itself.
        if (Patterns.WEB_URL.matcher(message.getMessage()).matches()) {
            mHandler.obtainMessage(4,
                    message).sendToTarget();
        }

        mAdapter.addItem(message, 0);
        updateLayoutMessageType(message);

        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Same bookkeeping as addMediaMessageRecord, then asks for a random dare with the given
     * subtype and status before adding the message locally.
     */
    public void addRandomTord(ChatMessageObject message, int messageSubType, int dareStatus) {
        if (mChatObject.getNewChatAdded() == 1 || mChatObject.getNewChatAdded() == 2) {
            helper.updateNewChatAdded(mChatObject.getAccountId(), 0);
            if (mChatObject.getNewChatReceivedStatus() == 2) {
                showStartChatHolder(false);

                int notificationId = 1;
                WorkLauncher.scheduleAcceptNewChat(notificationId, mChatObject.getAccountId());

                helper.updateNewChatReceivedStatus(mChatObject.getAccountId(), 1);
                mChatObject.setNewChatReceivedStatus(1);
            }

            NotificationCenter.getInstance().postNotificationName(mChatObject.getNewChatAdded() == 2 ?
                    NotificationCenter.paidChatFragmentRemoveChatFromList :
                    NotificationCenter.newChatFragmentRemoveChatFromList, mChatObject.getAccountId());

            NotificationCenter.getInstance().postNotificationName(mChatObject.getNewChatAdded() == 2 ?
                    NotificationCenter.chatFragmentPaidChatsUpdated :
                    NotificationCenter.chatFragmentNewChatsUpdated);

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }

        if (mChatObject.getChatSuperLikeStatus() == 1) {
            helper.updateChatSuperLikeAdapterStatus(mChatObject.getAccountId(), 0);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }

        if (helper.hasBeenDeclinedByYou(mChatObject.getAccountId())) {
            helper.deleteDeclinedChat(mChatObject.getAccountId());
        }

        if (mChatObject.getNewChatStartedStatus() == 0) {
            showPendingChatHolder(true);
            helper.updateNewChatStartedStatus(mChatObject.getAccountId(), 2);
            helper.insertPendingChatsObject(mChatObject.getAccountId(), 2);

            mChatObject.setNewChatStartedStatus(2);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }

        // start the paid chat session timer
        int userType = Prefs.getInt("userProfileType", 0);
        if (userType == 1 && mChatObject.getChatSessionStatus() == 2) {
            String userSessionDuration = Prefs.getString("userPaidChatDuration", "0");
            long minutes = Integer.parseInt(userSessionDuration) * 60000L;
            helper.updateChatSessionDurationCheck(mChatObject.getAccountId(), AndroidUtilities.getCurrentTime() + minutes);
            mChatObject.setChatSessionDurationCheck(AndroidUtilities.getCurrentTime() + minutes);

            helper.updateChatSessionStatus(mChatObject.getAccountId(), 1);
            mChatObject.setChatSessionStatus(1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }

        mEmptyView.setVisibility(View.GONE);
        if (message.getAccountId() == Prefs.getInt("accountId", 0)) {
            setLastSeen(0);
        }

        if (mMultiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }

        requestRandomDare(message.getAccountId(), messageSubType, dareStatus, message.getMessageStatusId());
        mAdapter.addItem(message,0);
        updateLayoutMessageType(message);

        mRecyclerView.scrollToPosition(0);
    }
}
