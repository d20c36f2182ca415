package com.jalravio.fragments;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalravio.R;
import com.jalravio.adapters.ConversationAdapter;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ExpirationUtil;
import com.kennyc.view.MultiStateView;
import io.socket.emitter.Emitter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationFragment extends BaseFragment implements ConversationAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {

    public static final String TAG;

    private ChatObject mChatObject;
    private MultiStateView mMultiStateView;

    private ConversationAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private Context mContext;
    private LinearLayout mEmptyView;

    private final List mEmitIds = new ArrayList();
    private final List mMessageStatusIds = new ArrayList();

    private MyHandler mHandler;

    /**
     * Handles an incoming chat message on the UI thread, because it touches the adapter and views.
     * Steps: dedupe, store, schedule media, update chat state, then show it and send a read
     * update.
     */
    private final Emitter.Listener onAddMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            AndroidUtilities.runOnUIThread(() -> {
                try {
                    Log.d(TAG, "onAddMessage");
                    // Socket payload is parsed from its string form. A missing required field
                    // throws and is caught below.
                    JsonObject data = (JsonObject) new JsonParser().parse(String.valueOf(args[0])).getAsJsonObject();
                    int accountId = data.get("accountId").getAsInt();

                    String emitId = data.get("emitId").getAsString();

                    // Socket events can arrive more than once. Each emitId is handled only once
                    // per fragment, and receivedMessage runs for it before the blocked and
                    // other-chat filters below, so those emits still pass through it.
                    if (mEmitIds.contains(emitId))
                        return;

                    mEmitIds.add(emitId);

                    receivedMessage(emitId);

                    // Blocked senders and other conversations are filtered only after the emit has
                    // been recorded, so a later repeat of the same emit is still ignored.
                    if (helper.isUserBlocked(accountId)) {
                        return;
                    }

                    if (accountId != mChatObject.getAccountId()) return;

                    int messageType = data.get("messageType").getAsInt();

                    String messageStatusId = data.get("messageStatusId").getAsString();

                    // Second dedupe, by message id. The database lookup below also skips messages
                    // stored before this fragment saw them.
                    if (mMessageStatusIds.contains(messageStatusId))
                        return;

                    mMessageStatusIds.add(messageStatusId);

                    // The reply id is optional. It is null when the field is absent, which leads
                    // to a plain insert.
                    String messageReplyId = data.has("messageReplyId") ? data.get("messageReplyId").getAsString() : null;
                    Log.d(TAG, "onAddMessageStatusId == " + messageStatusId);
                    ChatMessageObject chatMessageObject = helper.getObjectByMessageStatusId(messageStatusId);
                    if (chatMessageObject != null) {
                        return;
                    }
                    long currentTime = AndroidUtilities.getCurrentTime();
                    // Milliseconds to whole seconds. For example, 1700000000123 becomes
                    // 1700000000.
                    int currentTimeInt = (int) (currentTime / 1000);
                    String chatTime = AndroidUtilities.formatDateChat(currentTimeInt);

                    // Expiry time in seconds, and 0 when the chat has no timer. For example, a 30
                    // s timer received at 1000 gives 1030.
                    int messageTimestamp = (mChatObject.getSelfDestructTimer() > 0) ?
                            mChatObject.getSelfDestructTimer() + currentTimeInt : 0;

                    String content;
                    if (messageType == 1) {
                        String caption = null;

                        String imageId = data.get("message").getAsString();
                        int isDare = data.get("isDare").getAsInt();
                        int isVideo = data.get("isVideo").getAsInt();
                        int isMuted = data.get("isMuted").getAsInt();
                        int isCameraPhoto = data.get("isCamera").getAsInt();
                        int isLocked = data.get("isLocked").getAsInt();
                        int mediaTimer = data.get("timer").getAsInt();
                        String videoThumbUrl = "";
                        int videoDuration = 0;
                        if (isVideo == 1) {
                            videoDuration = data.get("videoDuration").getAsInt();
                            String videoThumbnailId = data.get("videoThumbnail").getAsString();
                            videoThumbUrl = "https://cdn.chat.example/d/i/" + videoThumbnailId + ".jpg";
                        }

                        Log.d(TAG, "imageId == " + imageId);
                        if (data.has("caption")) {
                            caption = data.get("caption").getAsString();
                        }
                        String url = "https://cdn.chat.example" + (isVideo == 1 ? "/d/v/" : "/d/i/") + imageId + (isVideo == 1 ? ".mp4" : ".jpg");
                        helper.insertChatMessageObject(mChatObject.getAccountId(), imageId, url, videoThumbUrl, messageType, 1, caption, isVideo, videoDuration, isMuted, isDare, isCameraPhoto, isLocked, 0, mediaTimer, 1, messageStatusId, accountId, currentTimeInt, messageTimestamp, chatTime);
                        content = url;
                    } else if (messageType == 8) {
                        // Despite its name, this is true when a timer was already on before this
                        // change. Together with isDisappearningEnabled it picks the transition
                        // below: off to on adds the expiry watcher, and on to off drops pending
                        // handler messages of what 5.
                        boolean wasDisappearningDisabled = mChatObject.getSelfDestructTimer() > 0;
                        String msg = data.get("message").getAsString();
                        Log.d(TAG, "content == " + msg);
                        int selfDestructTimer = Integer.parseInt(msg);
                        String message = ExpirationUtil.getExpirationDisplayValue(mContext, selfDestructTimer);
                        // This system row expires by the new timer, not by the one used for
                        // messageTimestamp above. A timer of 0 gives 0, meaning no expiry.
                        int messageTimestampSelfDestruct = selfDestructTimer == 0 ? 0 : currentTimeInt + selfDestructTimer;
                        Log.d(TAG, "content msg== " + message);
                        helper.updateSelfDestructTimer(mChatObject.getAccountId(), selfDestructTimer);
                        mChatObject.setSelfDestructTimer(selfDestructTimer);
                        boolean isDisappearningEnabled = mChatObject.getSelfDestructTimer() > 0;
                        // username with its first letter in upper case
                        String username = mChatObject.getUsername();
                        // Upper-cases the first letter for the system line. An empty username
                        // throws here after the new timer has already been stored, and the outer
                        // catch then skips the insert.
                        String firstLetter = username.substring(0, 1).toUpperCase() + username.substring(1);
                        String msgDisappearingTime = getString(R.string.MessageRecord_s_set_disappearing_message_time_to_s, firstLetter, message);
                        content = msgDisappearingTime;
                        requireActivity().invalidateOptionsMenu();
                        helper.insertChatMessageObject(mChatObject.getAccountId(), msgDisappearingTime, messageType, 0, 1, messageStatusId, accountId, currentTimeInt, messageTimestampSelfDestruct, chatTime);
                        if (!wasDisappearningDisabled && isDisappearningEnabled) {
                            addExpiredWatcher(wasDisappearningDisabled);
                        } else if (wasDisappearningDisabled && !isDisappearningEnabled && mHandler.hasMessages(5)) {
                            mHandler.removeMessages(5);
                        }

                    } else {
                        content = data.get("message").getAsString();
                        // The whole message is lower-cased, not just the prefix, whenever it
                        // starts with "www" in any case.
                        if (content.toLowerCase().startsWith("www")) {
                            content = content.toLowerCase();
                        }
                        if (!TextUtils.isEmpty(messageReplyId)) {
                            boolean foundOne = false;
                            // Only items already loaded in the adapter are searched. If the quoted
                            // message is not among them, the message is stored as a plain message
                            // with no reply fields.
                            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                ChatMessageObject object = (ChatMessageObject) mAdapter.getItem(i);
                                if (object == null || TextUtils.isEmpty(messageReplyId) || TextUtils.isEmpty(object.getMessageStatusId()) || !messageReplyId.equals(object.getMessageStatusId())) {
                                    continue;
                                }
                                foundOne = true;
                                // If the quoted message came from the peer, the label is the
                                // peer's name; otherwise it is "you".
                                String reply = object.getAccountId() == mChatObject.getAccountId() ? mChatObject.getUsername() : getString(R.string.into_btn_you);
                                String messageWasReplyTo = object.getMessage();
                                int messageType1 = object.getMessageType();
                                if (messageType1 == 1) {
                                    messageWasReplyTo = object.getMediaTimer() > 0 ? (object.isMediaVideo() ? getString(R.string.chatDestroyableMediaVideo) : getString(R.string.chatDestroyableMediaPhoto)) :
                                            (object.isMediaVideo() ? getString(R.string.chatMediaVideo) : getString(R.string.chatMediaPhoto));
                                } else if (messageType1 == 3) {
                                    messageWasReplyTo = object.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_tip_sent, messageWasReplyTo) : getString(R.string.into_layout_msg_tip_received, messageWasReplyTo);
                                } else if (messageType1 == 4) {
                                    // For own coin messages, the stored value 1 shows as "Tails"
                                    // and anything else as "Heads". Received ones pass the raw
                                    // value.
                                    messageWasReplyTo = object.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_dice_sent, Integer.parseInt(messageWasReplyTo) == 1 ? "Tails" : "Heads") : getString(R.string.into_layout_msg_dice_received, mChatObject.getUsername(), messageWasReplyTo);
                                } else if (messageType1 == 5) {
                                    messageWasReplyTo = object.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_roll6_sent, messageWasReplyTo) : getString(R.string.into_layout_msg_roll6_received, mChatObject.getUsername(), messageWasReplyTo);
                                } else if (messageType1 == 6) {
                                    messageWasReplyTo = object.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_roll100_sent, messageWasReplyTo) : getString(R.string.into_layout_msg_roll100_received, mChatObject.getUsername(), messageWasReplyTo);
                                } else if (messageType1 == 7) {
                                    messageWasReplyTo = object.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.MessageRecord_superLike_sent) : getString(R.string.MessageRecord_superLike_received);
                                } else if (messageType1 == 8) {
                                    // Only own type-8 rows hold a raw number to format. Received
                                    // ones already hold the sentence built in the type-8 branch
                                    // above.
                                    if (object.getAccountId() == Prefs.getInt("accountId", 0)) {
                                        int selfDestructTimer1 = Integer.parseInt(messageWasReplyTo);
                                        String message = ExpirationUtil.getExpirationDisplayValue(getContext(), selfDestructTimer1);
                                        messageWasReplyTo = getString(R.string.MessageRecord_you_set_disappearing_message_time_to_s, message);
                                    }
                                } else if (messageType1 == 9) {
                                    messageWasReplyTo = object.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_unlocked_sent, messageWasReplyTo)
                                            : getString(R.string.into_layout_msg_unlocked_received, messageWasReplyTo);
                                } else if (messageType1 == 12) {
                                    messageWasReplyTo = object.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_gift_sent, messageWasReplyTo)
                                            : getString(R.string.into_layout_msg_gift_received, messageWasReplyTo);
                                }

                                helper.insertChatMessageObject(mChatObject.getAccountId(), content, reply, messageWasReplyTo, messageReplyId, messageType, 0, 1, messageStatusId, accountId, currentTimeInt, messageTimestamp, chatTime);
                                break;
                            }
                            if (!foundOne) {
                                helper.insertChatMessageObject(mChatObject.getAccountId(), content, messageType, 0, 1, messageStatusId, accountId, currentTimeInt, messageTimestamp, chatTime);
                            }

                        } else {
                            helper.insertChatMessageObject(mChatObject.getAccountId(), content, messageType, 0, 1, messageStatusId, accountId, currentTimeInt, messageTimestamp, chatTime);
                        }
                    }
                    // Re-read from the database so the object carries the stored message id that
                    // the download jobs and thumb status use.
                    ChatMessageObject receivedObj = helper.getMessageObject(messageStatusId);

                    if (receivedObj.getMessageType() == 1) {
                        // Downloads are scheduled only for unlocked media when canDownloadContinue
                        // allows it. Otherwise status 1 is written to both the object and the
                        // database, with the thumb first for videos, so the two stay in step.
                        if (receivedObj.getMessageMediaLocked() == 0) {
                            if (AndroidUtilities.canDownloadContinue(receivedObj.isMediaVideo())) {
                                String postUrl = receivedObj.getMessage();

                                if (receivedObj.isMediaVideo()) {
                                    String thumbURL = receivedObj.getMessageMediaVideoThumb();
                                    WorkLauncher.scheduleDownloadService(thumbURL, receivedObj.getMessageId(), true);
                                }

                                WorkLauncher.scheduleDownloadService(postUrl, receivedObj.getMessageId());

                                addDownloadWatcher();
                            } else {

                                if (receivedObj.isMediaVideo()) {
                                    receivedObj.setMessageMediaThumbDownloadStatus(1);
                                    helper.updateDownloadMediaThumbStatus(receivedObj.getMessageId(), 1);
                                }
                                receivedObj.setMessageMediaDownloadStatus(1);
                                helper.updateDownloadMediaStatus(receivedObj.getMessageStatusId(), 1);
                            }
                        } else {
                            if (receivedObj.isMediaVideo()) {
                                receivedObj.setMessageMediaThumbDownloadStatus(1);
                                helper.updateDownloadMediaThumbStatus(receivedObj.getMessageId(), 1);
                            }
                            receivedObj.setMessageMediaDownloadStatus(1);
                            helper.updateDownloadMediaStatus(receivedObj.getMessageStatusId(), 1);
                        }
                    }

                    // An incoming message moves statuses 0, 2 and 3 to 1. Any other status is left
                    // as is.
                    if (mChatObject.getNewChatStartedStatus() == 0 || mChatObject.getNewChatStartedStatus() == 2 || mChatObject.getNewChatStartedStatus() == 3) {
                        mChatObject.setNewChatStartedStatus(1);

                        helper.updateNewChatStartedStatus(mChatObject.getAccountId(), 1);
                        helper.insertPendingChatsObject(mChatObject.getAccountId(), 1);
                        showPendingChatHolder(false);
                        showDeclineChatHolder(false);

                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
                    }

                    if (mChatObject.getSuperLike() == 0 && mChatObject.getChatProfileType() == 1 && !TextUtils.isEmpty(mChatObject.getChatSessionId()) && mChatObject.getChatSessionStatus() == 2) {
                        // The preference holds minutes as a string. For example, "3" gives 180000
                        // ms. A non-numeric value throws and drops the rest of this handler.
                        // getCurrentTime is called twice, so the stored and in-memory checks can
                        // differ by a few ms.
                        long currentTimePlus3 = TimeUnit.MINUTES.toMillis(Integer.parseInt(Prefs.getString("userPaidChatDuration", "0")));
                        helper.updateChatSessionDurationCheck(mChatObject.getAccountId(), AndroidUtilities.getCurrentTime() + currentTimePlus3);
                        mChatObject.setChatSessionDurationCheck(AndroidUtilities.getCurrentTime() + currentTimePlus3);
                        mChatObject.setChatSessionStatus(1);
                        helper.updateChatSessionStatus(mChatObject.getAccountId(), 1);
                        setSessionActive();

                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
                    }

                    Pattern urlPattern = Patterns.WEB_URL;

                    // The whole text must be a URL (matches, not find), and only type-0 messages
                    // are sent to the handler as message 4.
                    if (urlPattern.matcher(content).matches() && receivedObj.getMessageType() == 0) {
                        Message myMessage = mHandler.obtainMessage(4, receivedObj);
                        myMessage.sendToTarget();
                    }

                    Log.d(TAG, " onAddmessage msg == " + receivedObj.getMessage());
                    // Index 0 holds the newest item. The list scrolls only if the user was already
                    // at the bottom, so reading older messages is not interrupted.
                    mAdapter.addItem(receivedObj, 0);
                    if (mChatObject.getChatProfileType() == 1 && (mChatObject.getChatSessionStatus() != 2)) {
                        hideCountDown();
                    }

                    mEmptyView.setVisibility(View.GONE);
                    if (!mMultiStateView.getViewState().equals(MultiStateView.ViewState.CONTENT)) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }


                    List updateMessageStatusId = new ArrayList();
                    updateMessageStatusId.add(messageStatusId);


                    // The read update covers only this one message.
                    readMessage(updateMessageStatusId);

                    if (isAtBottom()) {
                        mRecyclerView.scrollToPosition(0);
                    }

                    updateLayoutMessageType(receivedObj);

                    setLastSeen(0);

                    AndroidUtilities.playInChatSound();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(TAG, "onChatError error = " + e.getLocalizedMessage());
                }
            });

        }
    };

    /**
     * Applies delivery and read status changes on the UI thread, deduped by emitId like new
     * messages.
     */
    private final Emitter.Listener onMessageStatusUpdate = new Emitter.Listener() {//mesage status i.e. delivered or seen
        @Override
        public void call(Object... args) {
            AndroidUtilities.runOnUIThread(() -> {
                try {
                    // Here the payload must already be a JSONObject. A ClassCastException is
                    // caught below.
                    JSONObject data = (JSONObject) args[0];

                    String emitId = data.getString("emitId");

                    if (mEmitIds.contains(emitId))
                        return;

                    mEmitIds.add(emitId);

                    receivedMessage(emitId);

                    // readAll moves every status-1 item in the adapter to 2. The database side is
                    // done by updateToFinalStatus.
                    if (data.has("readAll")) {
                        helper.updateToFinalStatus(mChatObject.getAccountId());
                        for (int i = 0; i < mAdapter.getItemCount(); i++) {
                            ChatMessageObject object = (ChatMessageObject) mAdapter.getItem(i);
                            if (object != null) {
                                if (object.getMessageStatus() == 1) {
                                    object.setMessageStatus(2);
                                    mAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                        return;
                    }


                    Log.d(TAG, "data ==" + data);

                    // messageStatusIds arrives as a string holding a JSON array, so it is wrapped
                    // as the value of a key to let JSONObject parse it. For example, ["a","b"]
                    // gives a two-element array. org.json accepts the unquoted key "object".
                    JSONObject jsonObject = new JSONObject("{ object: " + data.getString("messageStatusIds") + "}");

                    int messageStatus = data.getInt("status");

                    JSONArray array = jsonObject.getJSONArray("object");

                    for (int i = 0; i < array.length(); i++) {
                        String messageStatusId = array.getString(i);

                        Log.d(TAG, "updateMessageStatus ==" + messageStatusId);
                        helper.updateMessageStatus(messageStatusId, messageStatus);
                        // Every adapter item is checked for each id with no early exit, so the
                        // cost is ids × items.
                        for (int j = 0; j < mAdapter.getItemCount(); j++) {
                            ChatMessageObject object = (ChatMessageObject) mAdapter.getItem(j);
                            if (object != null) {
                                if (messageStatusId.equals(object.getMessageStatusId())) {
                                    object.setMessageStatus(messageStatus);
                                    mAdapter.notifyItemChanged(j);
                                    Log.d(TAG, object.getMessage() + "  text set with status : " + messageStatus);
                                }
                            }
                        }

                    }


                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(TAG, "onMessageStatusUpdate error = " + e.getLocalizedMessage());
                }
            });

        }
    };
}
