package com.jalravio.fragments;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalravio.R;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.adapters.ConversationAdapter;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.rxunfurl.RxUnfurl;
import com.kennyc.view.MultiStateView;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversation screen for one chat. It reacts to socket events for that chat and to
 * NotificationCenter posts.
 */
public class ConversationFragment extends BaseFragment implements ConversationAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {

    // Views
    private MultiStateView mMultiStateView;
    private ConstraintLayout mWarningHolder;
    private TextView mWarningDesc;
    private ImageButton mBtnWarningCancel;
    private ConstraintLayout mRefundHolder;
    private TextView mRefundText;
    private ImageButton mBtnRefundCancel;
    private View scrollToBottomButton;
    private TextView scrollDateHeader;
    private FrameLayout mChatBg;
    private RecyclerView mRecyclerView;
    private LinearLayout mEmptyView;
    private ImageView mEmptyIcon;
    private TextView mEmptyDesc0;
    private TextView mEmptyDesc1;
    private TextView mEmptyDesc2;
    private TextView mEmptyDesc3;
    private ConstraintLayout startChatHolder;
    private TextView startChatUsernameText;
    private TextView startChatDeclineText;
    private TextView startChatAcceptText;
    private long lastSeen;


    // Adapters
    private ConversationAdapter mAdapter;

    // Vars
    private LinearLayoutManager mManager;
    public static final String TAG;
    private MyHandler mHandler;
    private Context mContext;
    private ChatObject mChatObject;
    private ProgressDialog mProgressDialog;
    private boolean mIsLoading;
    private boolean mHasMore;
    private boolean mFontSizeLarge;
    private int mCurrentPage;
    private int previousTotalItemCount;
    public static int lastImageId;
    private RecyclerView.ItemDecoration lastSeenDecoration;
    private String mLastSeen = "";
    private boolean firstLoad = true;
    private boolean mTyping = false;
    private CountDownTimer mCountDownTimer;
    private ActionMode actionMode;
    private final ActionModeCallback actionModeCallback = new ActionModeCallback();
    /**
     * Emit ids already handled by reactedToMedia, used to drop repeated deliveries.
     */
    private final List mEmitIds = new ArrayList();
    private final List mMessageStatusIds = new ArrayList();
    private RxUnfurl rxUnfurl;

    // connection
    private Socket mSocket;
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;
    /**
     * Set by the canChat and cannotChat events.
     */
    public boolean canStartNewChat = true;
    private String mClientId;
    private boolean mSocketConnected = false;

    /**
     * Updates the recipient's online and last-seen label. The header is changed on the UI thread.
     */
    private final Emitter.Listener recipientStatusUpdated = args -> {


        Log.d(TAG, "recipientStatusUpdated called");
        try {

            JsonObject object =  new JsonParser().parse(String.valueOf(args[0])).getAsJsonObject();
            int online = object.get("online").getAsInt();
            int lastSeen = object.get("lastSeen").getAsInt();
            int serverTimestamp = object.get("serverTime").getAsInt();
            int accountId = object.get("accountId").getAsInt();
            int myAccountId = Prefs.getInt("accountId", 0);

            // Status events about the current account are ignored, so the label only ever
            // describes the other party.
            if (accountId == myAccountId) return;

            // Any value other than 1 is treated as offline and formatted against the server's
            // time.
            if (online == 1) {
                mLastSeen = getString(R.string.Online);
            } else {
                mLastSeen = AndroidUtilities.formatDateOnline(lastSeen, serverTimestamp);
            }
            AndroidUtilities.runOnUIThread(this::addLastSeen);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    };

    /**
     * Handles a reaction placed on one of this user's media messages. Repeated events with the
     * same emitId are dropped, and each new emitId is acknowledged through receivedMessage before
     * the own-account check, so even events that are later ignored get acknowledged.
     */
    private final Emitter.Listener reactedToMedia = args -> {
        try {
            JsonObject object = new JsonParser().parse(String.valueOf(args[0])).getAsJsonObject();
            String eventId = object.get("emitId").getAsString();

            if (mEmitIds.contains(eventId)) return;
            mEmitIds.add(eventId);

            receivedMessage(eventId);

            String messageStatusId = object.get("messageStatusId").getAsString();
            int reactionChoice = object.get("reactionChoice").getAsInt();
            int newReaction = object.get("newReaction").getAsInt();
            int accountId = object.get("acctId").getAsInt();

            int myAccountId = Prefs.getInt("accountId", 0);
            if (accountId == myAccountId) return;

            if (getAdapter() == null) return;

            ChatMessageObject chatMessageObject = helper.getMessageObject(messageStatusId);
            if (chatMessageObject == null) return;
            // Read from the stored message before the adapter loop changes the reaction. Only a
            // message with no earlier reaction (value 0 or less) goes on to get a local notice
            // message.
            boolean alreadyHasTord = chatMessageObject.getMessageMediaReactionPlaced() > 0;

            // This runs on the socket callback thread. Only the first row with a matching status
            // id is updated, and the redraw is posted to the UI thread.
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                ChatMessageObject object1 = (ChatMessageObject) mAdapter.getItem(i);
                if (object1 == null) continue;
                if (object1.getMessageStatusId().equals(messageStatusId)) {
                    object1.setMessageMediaReactionPlaced(reactionChoice);
                    helper.updateChatMessageReactionPlaced(object1.getMessageId(), reactionChoice);
                    int finalI = i;
                    AndroidUtilities.runOnUIThread(() -> mAdapter.notifyItemChanged(finalI));
                    break;
                }
            }

            if (alreadyHasTord) return;

            // Local id for the notice message. The row is read back by this id right after
            // insertion. The random part is between 0 and 10000.
            String emitId = String.valueOf((System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000)));

            // Milliseconds are converted to seconds; for example, 12345678 ms becomes 12345 s.
            int now = (int) (AndroidUtilities.getCurrentTime() / 1000);
            String date = AndroidUtilities.formatDateChat(now);
            ChatObject chatObject = helper.getChatObject(accountId);
            if (chatObject == null) return;
            int selfDestructTimer = chatObject.getSelfDestructTimer();
            // A positive timer is relative and becomes an absolute expiry; for example, a timer of
            // 60 at now 1000 gives 1060. Zero or negative means no self-destruct and is stored as
            // 0.
            if (selfDestructTimer > 0) {
                selfDestructTimer += now;
            } else {
                selfDestructTimer = 0;
            }

            String username = chatObject.getUsername();
            // Capitalises the first letter for the notice text. An empty username throws here, the
            // catch below handles it, and no notice is inserted.
            String startUsername = username.substring(0, 1).toUpperCase() + username.substring(1);

            String msg;
            if (newReaction == 1) {
                msg = getString(R.string.into_reaction_premium, startUsername, (chatMessageObject.isMediaVideo() ? "video" : "photo"));
            } else {
                msg = getString(R.string.into_reaction_normal, startUsername, chatMessageObject.isMediaVideo() ? "video" : "photo");
            }
            // The reacting account is stored as both the chat and the sender of the notice.
            helper.insertChatMessageObject(chatObject.getAccountId(), msg, 0, 0, 0, emitId, chatObject.getAccountId(), now, selfDestructTimer, date);
            ChatMessageObject object2 = helper.getMessageObject(emitId);
            if (object2 == null) return;

            // The chat list refresh and the conversation append both run on the UI thread, and
            // only after the row is confirmed stored.
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentAddRecipientChatMessageObject, object2);
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    };

    /**
     * The flag is cleared before parsing, so it stays false even when the payload has no "msg".
     */
    private final Emitter.Listener cannotChat = args -> {
        canStartNewChat = false;
        JsonObject object =  new JsonParser().parse(String.valueOf(args[0])).getAsJsonObject();
        if (object.has("msg")) {
            String msg = object.get("msg").getAsString();
            ((ChatActivity)requireActivity()).setErrorMsg(msg);
        }
    };

    private final Emitter.Listener canChat = args -> canStartNewChat = true;

    /**
     * The remaining spot count is written to the chat and to every game with this recipient.
     * Database work runs on the socket thread, and notifications are posted on the UI thread.
     */
    private final Emitter.Listener spotTaken = args -> {
        JsonObject object =  new JsonParser().parse(String.valueOf(args[0])).getAsJsonObject();
        int dailyChats = object.get("spots").getAsInt();
        mChatObject.setDailyChats(dailyChats);
        helper.updateDailyChats(mChatObject.getAccountId(), dailyChats);

        List<TordObject> list = helper.getTordObjectsByRecipientAcctId(mChatObject.getAccountId());
        for (int i = 0; i < list.size(); i++) {
            TordObject object1 = list.get(i);
            if (object1 == null) continue;
            helper.updateGameDailyChats(object1.getGameId(), dailyChats);
        }


        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localChatSpotTaken, mChatObject.getAccountId(), dailyChats);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mChatObject.getAccountId());
            }
        });
    };

    /**
     * The daily count is set equal to the limit, so this recipient shows no spots left. All work,
     * including the database updates, runs on the UI thread.
     */
    private final Emitter.Listener noSpotsLeft = args -> AndroidUtilities.runOnUIThread(new Runnable() {
        @Override
        public void run() {
            // update the local UI that the user has hit their daily limit
            int dailyChatLimit = mChatObject.getDailyChatsLimit();
            mChatObject.setDailyChats(dailyChatLimit);
            helper.updateDailyChats(mChatObject.getAccountId(), dailyChatLimit);

            List<TordObject> list = helper.getTordObjectsByRecipientAcctId(mChatObject.getAccountId());

            for (int i = 0; i < list.size(); i++) {
                TordObject object = list.get(i);
                if (object == null) continue;
                helper.updateGameDailyChats(object.getGameId(), dailyChatLimit);
            }

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localChatSpotTaken, mChatObject.getAccountId(), dailyChatLimit);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, mChatObject.getAccountId());

            Toast.makeText(getActivity(), getString(R.string.into_toast_receiving_daily_chat_limit, mChatObject.getUsername()), Toast.LENGTH_LONG).show();
        }
    });

    /**
     * Sends joinChat on every (re)connect. Nothing is sent while no chat object is set. The
     * account id goes as a string, while the recipient id goes as a number.
     */
    private final Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            AndroidUtilities.runOnUIThread(() -> {
                try {

                    JSONObject forwardObj = new JSONObject();
                    if (mChatObject == null) return;
                    int recipientAccountId = mChatObject.getAccountId();
                    forwardObj.put("chatType", 0);
                    forwardObj.put("clientId", mClientId);
                    forwardObj.put("appVersionCode", String.valueOf(471));
                    forwardObj.put("accountId", String.valueOf(Prefs.getInt("accountId", 0)));
                    forwardObj.put("recipientAccountId", recipientAccountId);
                    mSocket.emit("joinChat", forwardObj);

                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }
    };

    /**
     * Replaces the text of the first message whose status id matches, both in the adapter and in
     * the database. The message stays unchanged if it is not currently loaded.
     */
    private final Emitter.Listener tordReceived = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            final JsonParser parser = new JsonParser();
            final JsonObject object = parser.parse(String.valueOf(args[0])).getAsJsonObject();
            int accountId = object.get("accountId").getAsInt();
            String messageStatusId = object.get("messageStatusId").getAsString();
            String message = object.get("message").getAsString();

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                ChatMessageObject object1 = (ChatMessageObject) mAdapter.getItem(i);
                if (object1 == null) continue;
                if (object1.getMessageStatusId().equals(messageStatusId)) {
                    object1.setMessage(message);
                    helper.updateChatMessage(messageStatusId, message);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    };

    /**
     * Stays false until the server confirms the chat again in onConnectedToChat.
     */
    private final Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            mSocketConnected = false;
            Log.d(TAG, "SOCKET IS DISCONNECTED");
        }
    };

    private final Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    };

    /**
     * A typing value of 1 shows the recipient's indicator, and any other value removes it.
     */
    private final Emitter.Listener onTyping = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            AndroidUtilities.runOnUIThread(() -> {
                try {
                    JsonObject object = new JsonParser().parse(String.valueOf(args[0])).getAsJsonObject();
                    int typing = object.get("typing").getAsInt();
                    String username = mChatObject.getUsername();
                    AndroidUtilities.runOnUIThread(() -> {
                        if (typing == 1) {
                            addTyping(username);
                        } else {
                            removeTyping();
                        }
                    });
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(TAG, "onTyping error = " + e.getLocalizedMessage());
                }
            });
        }
    };

    /**
     * Handles its payload the same way as onTyping, using the "typing" flag.
     */
    private final Emitter.Listener randomDare = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            AndroidUtilities.runOnUIThread(() -> {
                try {
                    JsonObject object = new JsonParser().parse(String.valueOf(args[0])).getAsJsonObject();
                    int typing = object.get("typing").getAsInt();
                    String username = mChatObject.getUsername();
                    AndroidUtilities.runOnUIThread(() -> {
                        if (typing == 1) {
                            addTyping(username);
                        } else {
                            removeTyping();
                        }
                    });
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(TAG, "onTyping error = " + e.getLocalizedMessage());
                }
            });
        }
    };

    private final Emitter.Listener recipientLoggedOut = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            AndroidUtilities.runOnUIThread(() -> {
                JsonObject object = new JsonParser().parse(String.valueOf(args[0])).getAsJsonObject();
                int accountId = object.get("accountId").getAsInt();
                ((ChatActivity)requireActivity()).setUserLoggedOut(true);
                Log.d(TAG, "user logged out == " + accountId);
            });
        }
    };

    /**
     * When this event arrives, the client sends deleteChat for the current server chat id.
     */
    private final Emitter.Listener onDeleteChat = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            AndroidUtilities.runOnUIThread(() -> {
                try {
                    JSONObject object = new JSONObject();
                    object.put("chatId", mChatObject.getServerChatId());
                    object.put("chatType", mChatObject.getChatType());
                    object.put("accountId", Prefs.getInt("accountId", 0));
                    mSocket.emit("deleteChat", object);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(TAG, "onDeleteChat error = " + e.getLocalizedMessage());
                }

            });
        }
    };

    /**
     * The server chat id is saved and the connected flag set before the message requests, the
     * resend of unsent messages and the unread check run. This is the only place mSocketConnected
     * becomes true.
     */
    private final Emitter.Listener onConnectedToChat = args -> AndroidUtilities.runOnUIThread(() -> {
        try {
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(String.valueOf(args[0])).getAsJsonObject();
            String chatId = object.get("chatId").getAsString();

            mChatObject.setServerChatId(chatId);
            helper.updateServerChatId(mChatObject.getAccountId(), chatId);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());

            mSocketConnected = true;
            ((ChatActivity) getActivity()).requestChatMessage();
            ((ChatActivity) getActivity()).requestMediaMessage();
            checkUnSendMessages();
            checkUnreadStatus();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "onConnectedToChat error = " + e.getLocalizedMessage());
        }
    });

    /**
     * The payload is used directly as an org.json JSONObject instead of being parsed from its
     * string form. A toast appears only when there is no chat object or its new-chat status is 1,
     * and "ignore" is not 1.
     */
    private final Emitter.Listener onChatError = args -> AndroidUtilities.runOnUIThread(() -> {
        try {

            JSONObject object = (JSONObject) args[0];
            String chatErrorMsg = object.getString("msg");
            int ignoreError = 0;

            if (object.has("ignore")) {
                ignoreError = object.getInt("ignore");
            }

            // Skipped once the fragment is detached, because the toast needs an activity.
            if (getActivity() == null || getContext() == null) return;
            // Errors flagged with ignore=1 are never shown or logged.
            if ((mChatObject != null && mChatObject.getNewChatReceivedStatus() != 1) || ignoreError == 1) return;


            Toast.makeText(getActivity(), chatErrorMsg, Toast.LENGTH_SHORT).show();

            FirebaseCrashlytics.getInstance().log(chatErrorMsg);
            Log.e(TAG, "onChatError = " + chatErrorMsg);


        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "onChatError error = " + e.getLocalizedMessage());
        }
    });
    }
