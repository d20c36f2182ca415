package com.jalravio.fragments;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.activities.ui.WatchMediaViewer;
import com.jalravio.adapters.ConversationAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.chat.actionbar.ConversationTitleView;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.ImageLocation;
import com.jalravio.media.imageloader.ImageReceiver;
import com.jalravio.media.imageloader.MessageObject;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.PushMessageObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.typeface.SpannableBuilder;
import com.kennyc.view.MultiStateView;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one conversation. It wires socket events, adapter clicks and NotificationCenter
 * updates into a single fragment, with mHandler carrying the delayed work.
 */
public class ConversationFragment extends BaseFragment
        implements
        ConversationAdapter.clickListener,
        NotificationCenter.NotificationCenterDelegate {

    public static final String TAG = "ConversationFragment";
    public static int lastImageId = -1;
    private       MyHandler            mHandler;
    private       LinearLayout         mEmptyView;
    private       MultiStateView       mMultiStateView;
    private       RecyclerView         mRecyclerView;
    private       ConversationAdapter  mAdapter;
    private       ChatObject           mChatObject;
    private       Socket               mSocket;
    private       String               mLastSeen           = "";
    private       boolean              mIsLoading;
    private       boolean              mHasMore;
    private       int                  mCurrentPage;
    private       boolean              mTyping             = false;
    private       boolean              mSocketConnected    = false;
    /**
     * Socket listeners run on the socket's thread, not the UI thread, so they only set flags here.
     */
    private final Emitter.Listener     canChat             = args -> canStartNewChat = true;
    private final Emitter.Listener     onDisconnect        = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Clearing this stops checkUnSendMessages from scheduling resends until a connect
            // happens again.
            mSocketConnected = false;
            Log.d(TAG, "SOCKET IS DISCONNECTED");
        }
    };
    private final Emitter.Listener     onConnectError      = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    };
    /**
     * Fixed answers for the media viewer: a single item, no selection, no group photos and no
     * sending. Only canScrollAway returns true.
     */
    private final WatchMediaViewer.PhotoViewerProvider provider = new WatchMediaViewer.PhotoViewerProvider() {
        @Override
        public boolean allowGroupPhotos() {
            return false;
        }

        @Override
        public boolean canCaptureMorePhotos() {
            return false;
        }

        @Override
        public boolean canScrollAway() {
            return true;
        }

        @Override
        public boolean cancelButtonPressed() {
            return false;
        }

        @Override
        public WatchMediaViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject,
                                                                     ImageLocation fileLocation,
                                                                     int index,
                                                                     boolean needPreview) {
            return null;
        }

        @Override
        public int getSelectedCount() {
            return 0;
        }

        @Override
        public HashMap getSelectedPhotos() {
            return null;
        }

        @Override
        public ArrayList getSelectedPhotosOrder() {
            return null;
        }

        @Override
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject,
                                                           ImageLocation fileLocation,
                                                           int index) {
            return null;
        }

        @Override
        public boolean isPhotoChecked(int index) {
            return false;
        }

        @Override
        public void needAddMorePhotos() {
        }

        @Override
        public boolean scaleToFill() {
            return false;
        }

        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {
        }

        @Override
        public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
            return 0;
        }

        @Override
        public int setPhotoUnchecked(Object object) {
            return 0;
        }

        @Override
        public void toggleGroupPhotosEnabled() {
        }

        @Override
        public void updatePhotoAtIndex(int index) {
        }

        @Override
        public void willHidePhotoViewer() {
        }

        @Override
        public void willSwitchFromPhoto(MessageObject messageObject,
                                        ImageLocation fileLocation,
                                        int index) {
        }
    };

    /**
     * Builds "<description> <Type>." with the description in medium weight, the type in light
     * weight and the period in medium weight. messageMediaType must be non-null and non-empty, or
     * the substring calls throw.
     */
    private CharSequence getMediaText(String messageMediaType,
                                      String messageMediaEmojiName) {
        SpannableBuilder builder = new SpannableBuilder(requireContext());
        // 13 dp normally or 14 dp with large text on phones. Either tablet option raises this to
        // 16 or 17 dp.
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        if (AndroidUtilities.getTabletOption() == 1)
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        if (AndroidUtilities.getTabletOption() == 2)
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        // Capitalises only the first letter, so "vIDEO" becomes "Video".
        String emojiAndText = messageMediaType.substring(0, 1).toUpperCase() + messageMediaType.substring(1).toLowerCase();

        // When the preference is unset, the night colours are used.
        boolean isNightTheme = Prefs.getBoolean("userChatDarkTheme", true);
        /* Set bold and normal style */
        SpannableBuilder.Style boldStyle = builder.createStyle();
        boldStyle
                .setDpSize(textSize)
                .setFont("fonts/Poppins-Medium.ttf")
                .setColor(ContextCompat.getColor(requireContext(), (isNightTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_accept_chat_title)))
                .apply();
        builder.append(getString(R.string.into_media_description));
        builder.append(" ");
        builder.clearStyle();
        SpannableBuilder.Style styleOne = builder.createStyle();
        styleOne.setDpSize(textSize).
                setFont("fonts/Poppins-Light.ttf")
                .setColor(ContextCompat.getColor(requireContext(), (isNightTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_accept_chat_title)))
                .apply();
        builder.append(emojiAndText);
        builder.clearStyle();
        SpannableBuilder.Style styleTwo = builder.createStyle();
        styleTwo.setDpSize(textSize).
                setFont("fonts/Poppins-Medium.ttf").setColor(ContextCompat.getColor(requireContext(),
                (isNightTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_accept_chat_title)))
                .apply();
        builder.append(".");
        return builder.build();
    }

    /**
     * Debounce for download progress. Each call cancels any pending message 3, so a burst of calls
     * yields one check 500 ms after the last call.
     */
    private void addDownloadWatcher() {
        if (mHandler.hasMessages(3)) {
            mHandler.removeMessages(3);
        }
        Message msg = Message.obtain();
        msg.what = 3;
        mHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * Keeps at most one expiry check (message 5) pending. A timer of 0 only cancels it. With sound
     * set, the check runs at once; otherwise it runs after 60 s.
     */
    private void addExpiredWatcher(boolean sound) {

        if (mChatObject == null)
            return;

        if (mChatObject.getSelfDestructTimer() == 0)
        {
            mHandler.removeMessages(5);
            return;
        }

        if (mHandler.hasMessages(5)) {
            mHandler.removeMessages(5);
        }

        Message msg = Message.obtain();
        msg.what = 5;
        if (sound) {
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessageDelayed(msg, 60 * 1000);
        }
    }

    /**
     * Does nothing when the fragment is detached or the title view is not ready yet. The host
     * activity must be a ChatActivity for the cast to hold.
     */
    private void addLastSeen() {
        if (this.getActivity() == null)
            return;

        ConversationTitleView titleView = ((ChatActivity) getActivity()).getTitleView();

        if (titleView == null)
            return;

        titleView.setSubtitle(mLastSeen);
    }

    /**
     * Overwrites the subtitle. addLastSeen puts the stored last-seen text back.
     */
    private void addTyping(String userName) {

        if (this.getActivity() == null)
            return;

        ConversationTitleView titleView = ((ChatActivity) getActivity()).getTitleView();

        if (titleView == null)
            return;

        titleView.setTitle(userName);
        titleView.setSubtitle("is typing...");
    }

    /**
     * The emit is posted to the UI thread and clears mTyping first. A JSONException is only
     * recorded, so that message is never emitted.
     */
    private void attemptSend(int accountId,
                             int messageType,
                             String messageStatusId,
                             String message) {
        AndroidUtilities.runOnUIThread(() -> {
            try
            {
                mTyping = false;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("chatId", this.mChatObject.getServerChatId());
                jsonObject.put("accountId", accountId);
                jsonObject.put("messageType", messageType);
                jsonObject.put("messageStatusId", messageStatusId);
                jsonObject.put("message", message);
                mSocket.emit("sendMessage", jsonObject);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    /**
     * Same as the overload above, but the payload also carries messageReplyId.
     */
    private void attemptSend(int accountId,
                             int messageType,
                             String messageStatusId,
                             String message,
                             String messageReplyId) {
        AndroidUtilities.runOnUIThread(() -> {
            try
            {
                mTyping = false;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("chatId", this.mChatObject.getServerChatId());
                jsonObject.put("accountId", accountId);
                jsonObject.put("messageType", messageType);
                jsonObject.put("messageStatusId", messageStatusId);
                jsonObject.put("messageReplyId", messageReplyId);
                jsonObject.put("message", message);
                mSocket.emit("sendMessage", jsonObject);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    /**
     * Moves pending push rows for this chat's account into the list. Each row is matched to its
     * stored message by messageStatusId.
     */
    private void checkForNewMessages() {
        if (mAdapter == null) return;
        if (getActivity() == null) return;

        List<PushMessageObject> dbPush = helper.getPushObjects(mChatObject.getAccountId());
        if (dbPush.size() > 0)
        {
            for(int i = 0; i< dbPush.size(); i++) {
                PushMessageObject obj = dbPush.get(i);
                if (obj != null) {
                    String messageStatusId = obj.getMessageStatusId();
                    /* Get message object from database */
                    ChatMessageObject msg = helper.getMessageObject(messageStatusId);
                    if (msg != null) {
                        boolean messageExists = false;
                        for (int j = 0; j < mAdapter.getItemCount(); j++)
                        {
                            ChatMessageObject item = mAdapter.getItem(j);
                            if (item == null) continue;
                            if (item.getMessageStatusId().equals(msg.getMessageStatusId()))
                            {
                                messageExists = true;
                            }
                        }
                        // This leaves the whole method. Push rows after an already shown message,
                        // and initUpdate(), are not handled in this pass.
                        if (messageExists) return;

                        // Media messages (type 1) start downloading only when unlocked and when
                        // canDownloadContinue allows it. Otherwise the status is set to 1 both in
                        // memory and in the database, so the item shows the non-downloaded state.
                        if (msg.getMessageType() == 1) {
                            if (msg.getMessageMediaLocked() == 0) {
                                if (AndroidUtilities.canDownloadContinue(msg.isMediaVideo())) {
                                    if (msg.isMediaVideo()) {
                                        // For video, the thumbnail download is scheduled before
                                        // the media itself.
                                        WorkLauncher.scheduleDownloadService(msg.getMessageMediaVideoThumb(), msg.getMessageId(), true);
                                    }
                                    WorkLauncher.scheduleDownloadService(msg.getMessage(), msg.getMessageId());
                                    addDownloadWatcher();
                                } else {
                                    if (msg.isMediaVideo()) {
                                        msg.setMessageMediaThumbDownloadStatus(1);
                                        helper.updateDownloadMediaThumbStatus(
                                                msg.getMessageId(),
                                                (byte)1);
                                    }
                                    msg.setMessageMediaDownloadStatus(1);
                                    helper.updateDownloadMediaStatus(msg.getMessageStatusId(), (byte)1);
                                }
                            } else {
                                if (msg.isMediaVideo()) {
                                    msg.setMessageMediaThumbDownloadStatus(1);
                                    helper.updateDownloadMediaThumbStatus(
                                            msg.getMessageId(),
                                            (byte)1);
                                }
                                msg.setMessageMediaDownloadStatus(1);
                                helper.updateDownloadMediaStatus(msg.getMessageStatusId(), (byte)1);
                            }
                        }

                        // Messages with null text are never added to the list.
                        if (msg.getMessage() != null) {
                            if (Patterns.WEB_URL.matcher(msg.getMessage()).matches() &&
                                    msg.getMessageType() == 0) {
                                // Message 4 is queued only for plain text messages (type 0) whose
                                // whole text is a web URL.
                                mHandler.obtainMessage(4, msg).sendToTarget();
                            }
                            Log.d(TAG, " checkForNewMessages msg == " + msg.getMessage());
                            // Index 0 holds the newest message. The list scrolls only when the
                            // user is already at the bottom, so reading older messages is not
                            // interrupted.
                            mAdapter.addItem(msg, 0);
                            updateLayoutMessageType(msg);

                            mEmptyView.setVisibility(View.GONE);
                            if (mMultiStateView.getViewState() != MultiStateView.ViewState.CONTENT)
                            {
                                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                            if (isAtBottom()) {
                                mRecyclerView.scrollToPosition(0);
                            }

                            updateLayoutMessageType(msg);
                            AndroidUtilities.playInChatSound();
                        }
                    }
                }
            }
            initUpdate();
        }
    }

    /**
     * Re-queues link handling for one page. Only text messages that are URLs and whose link is not
     * yet downloaded are queued.
     */
    private void checkLinkDownloaded(int currentPage) {
        if (this.mChatObject == null) return;
        List<ChatMessageObject> messages = helper.getMessageObjectsByPage(this.mChatObject.getAccountId(), currentPage);
        for (int i = 0; i < messages.size(); i++)
        {
            ChatMessageObject msg = messages.get(i);
            if (msg == null) continue;
            if (msg.getMessage() != null) {
                boolean isWebUrl = Patterns.WEB_URL.matcher(msg.getMessage()).matches();
                if (msg.getMessageLinkDownloaded() == 0 && isWebUrl &&
                        msg.getMessageType() == 0)
                {
                    mHandler.obtainMessage(4, msg).sendToTarget();
                }
            }
        }
    }

    /**
     * Needs a live socket. Each unsent message becomes a message 7 with its id in arg1 and 0 in
     * arg2, posted 5 s later.
     */
    private void checkUnSendMessages() {
        if (mChatObject == null) return;
        if (!mSocketConnected) return;

        List<ChatMessageObject> dbModelList = helper.getYourLast25UnSendMessages(this.mChatObject.getAccountId());
        for(int i = 0; i< dbModelList.size(); i++) {
            ChatMessageObject obj = dbModelList.get(i);
            if (obj != null) {
                // If the handler is gone, the remaining messages are skipped.
                if (mHandler == null) return;
                Message message = Message.obtain();
                message.what = 7;
                message.arg1 = obj.getMessageId();
                message.arg2 = 0;
                mHandler.sendMessageDelayed(message, 5 * 1000);
            }
        }
    }

    /**
     * Marks every message from another account that is not at status 2 as read. The database is
     * updated first, then all ids go out in one readMessage call. Requires mChatObject to be set.
     */
    private void checkUnreadStatus() {
        List<ChatMessageObject> dbModelList = helper.getMessageObjects(this.mChatObject.getAccountId());
        List<String> messageIds = new ArrayList<>();
        for(int i = 0; i< dbModelList.size(); i++) {
            ChatMessageObject obj = dbModelList.get(i);
            if (obj != null) {
                if (obj.getMessageStatus() != 2)
                {
                    // An unset stored accountId reads as 0.
                    if (obj.getAccountId() != Prefs.getInt("accountId", 0))
                    {
                        messageIds.add(obj.getMessageStatusId());
                        helper.updateMessageStatus(obj.getMessageStatusId(), 2);
                    }
                }
            }
        }
        if (messageIds.size() > 0)
        {
            readMessage(messageIds);
        }
        Log.d(TAG, "checkUnreadStatus == finished");
    }

    /**
     * Listeners are attached before connect() so that early events are not lost. Every on() here
     * needs a matching off() in disConnectToChat with the same instance, which is why the
     * listeners are final fields.
     */
    private void connectToChat() {
        Log.d(TAG, "AA CONNECTING TO CHAT");
        mSocket = DareApp.getInstance().getSocket();
        if (mSocket == null) return;
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.on("connectedToChat", onConnectedToChat);
        mSocket.on("recipientStatusUpdated", recipientStatusUpdated);
        mSocket.on("reactedToMedia", reactedToMedia);
        mSocket.on("cannotChat", cannotChat);
        mSocket.on("canChat", canChat);
        mSocket.on("spotTaken", spotTaken);
        mSocket.on("noSpotsLeft", noSpotsLeft);
        mSocket.on("addMessage", onAddMessage);
        mSocket.on("tordReceived", tordReceived);
        mSocket.on("updateMessageStatus", onMessageStatusUpdate);
        mSocket.on("chatError", onChatError);
        mSocket.on("userIsTyping", onTyping);
        mSocket.on("recipientLoggedOut", recipientLoggedOut);
        mSocket.on("deleteChat", onDeleteChat);
        mSocket.connect();
    }

    /**
     * Refills the free reaction count to 10 once the stored timeout has passed. Subscribers and
     * users with reactions left are untouched. An unset timeout reads as 0, so a user at 0 is
     * refilled on the first call.
     */
    private void controlReactions() {
        boolean subsActive = Prefs.getBoolean("userSubscriptionActive", false);
        int reactionsCount = Prefs.getInt("userReactionsCount", 0);
        if (subsActive)return;
        if (reactionsCount > 0) return;

        long timeOut = Prefs.getLong("userReactionsTimeOut", 0);
        if (AndroidUtilities.getCurrentTime() > timeOut)
        {
            Prefs.remove("userReactionsTimeOut");
            Prefs.putInt("userReactionsCount", 10);
        }
    }

    private void disConnectToChat() {
        try
        {
            // Cleared before the null check, so the fragment counts as disconnected even when no
            // socket was ever obtained.
            mSocketConnected = false;
            if (this.mSocket == null) { return; }
            mSocket.disconnect();
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off("connectedToChat", onConnectedToChat);
            mSocket.off("recipientStatusUpdated", recipientStatusUpdated);
            mSocket.off("reactedToMedia", reactedToMedia);
            mSocket.off("cannotChat", cannotChat);
            mSocket.off("canChat", canChat);
            mSocket.off("spotTaken", spotTaken);
            mSocket.off("noSpotsLeft", noSpotsLeft);
            mSocket.off("addMessage", onAddMessage);
            mSocket.off("tordReceived", tordReceived);
            mSocket.off("updateMessageStatus", onMessageStatusUpdate);
            mSocket.off("recipientLoggedOut", recipientLoggedOut);
            mSocket.off("userIsTyping", onTyping);
            mSocket.off("chatError", onChatError);
            mSocket.off("deleteChat", onDeleteChat);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Loads page mCurrentPage from the database. A page shorter than 25 items marks the end, e.g.
     * 12 rows sets mHasMore to false.
     */
    private void fetchMoreItems() {
        try
        {
            List<ChatMessageObject> listItems = helper.getMessageObjectsByPage(mChatObject.getAccountId(), mCurrentPage);
            if (listItems.size() < 25) {
                mHasMore = false;
            }
            // The adapter change is posted to the RecyclerView so that it runs on the UI thread
            // outside layout. mIsLoading is cleared before the posted add runs.
            mRecyclerView.post(() -> {
                if (mAdapter != null) {
                    mAdapter.addItems(listItems);
                }
            });
            checkLinkDownloaded(mCurrentPage);
            mIsLoading = false;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the selected message only when exactly one item is selected. Zero, several, no match
     * or any exception all give null.
     */
    private ChatMessageObject getSelectedMessageRecord() {
        try
        {
            Set<Integer> selected = getAdapter().getSelectedItems();
            if (selected.size() != 1) {
                return null;
            } else {
                int selectedMessageId = selected.iterator().next();
                for (int j = 0; j < mAdapter.getItemCount(); j++) {
                    ChatMessageObject item = mAdapter.getItem(j);
                    if (item == null) continue;
                    if (item.getMessageId() == selectedMessageId) {
                        return item;
                    }
                }
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * Copies the text of the selected messages, oldest first, one per line. Empty texts are
     * skipped, and if nothing is left no clip is set and no toast is shown.
     */
    private void handleCopyMessage(Set<Integer> ids) {
        List<ChatMessageObject> selectedMessages = new LinkedList<>();
        for (int j = 0; j < this.mAdapter.getItemCount(); j++) {
            ChatMessageObject item = this.mAdapter.getItem(j);
            if (item == null) continue;
            if (ids.contains(item.getMessageId())) {
                selectedMessages.add(item);
            }
        }
        // Comparator.comparingLong needs API 24, so older devices use the equivalent anonymous
        // comparator.
        Collections.sort(selectedMessages,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Comparator.comparingLong(ChatMessageObject::getMessageTime) :
                        new Comparator<ChatMessageObject>() {
                            @Override
                            public int compare(ChatMessageObject o1, ChatMessageObject o2) {
                                return Long.compare(o1.getMessageTime(), o2.getMessageTime());
                            }
                        });
        StringBuilder names
                = new StringBuilder();
        ClipboardManager clipboard
                = (ClipboardManager) requireActivity().getSystemService(
                Context.CLIPBOARD_SERVICE);
        for (ChatMessageObject msg : selectedMessages) {
            String messageText = msg.getMessage();
            if (!TextUtils.isEmpty(messageText))
            {
                names.append(messageText).append('\n');
            }
        }
        // Drops the separator after the last message, e.g. "a\nb\n" becomes "a\nb".
        if (names.length() > 0
                && names.charAt(names.length() - 1) == '\n') {
            names.deleteCharAt(names.length() - 1);
        }
        String messages = names.toString();
        if (!TextUtils.isEmpty(messages)
                && clipboard != null)
        {
            ClipData clip
                    = ClipData.newPlainText(getString(R.string.into_toast_copied),
                    messages);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(), R.string.into_toast_copied, Toast.LENGTH_SHORT).show();
        }
    }
}
