/*
 * Shows one chat's message list and keeps it in step with three sources: the shared Socket.IO
 * connection, the local message store reached through `helper`, and the app-wide
 * NotificationCenter. Socket listeners are registered in connectToChat (called from onResume) and
 * removed in disConnectToChat (called from onPause and onDestroy). They parse each event, write
 * the result to the store and change adapter items on the UI thread. Outgoing sends, read
 * receipts, emit acknowledgements and typing flags are socket emits; when the chat is not joined
 * yet, MyHandler retries them every 200 ms. MyHandler also runs the resend, upload, download and
 * expiry polling loops. setChatObject, or a saved state, must supply the chat before
 * onViewCreated, which builds the views, the adapter and the handler in that order.
 */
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
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.utils.ExpirationUtil;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import org.json.JSONArray;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import androidx.core.content.ContextCompat;
import com.jalravio.activities.ui.WatchMediaViewer;
import com.jalravio.app.DareApp;
import com.jalravio.chat.actionbar.ConversationTitleView;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.media.imageloader.ImageLocation;
import com.jalravio.media.imageloader.ImageReceiver;
import com.jalravio.media.imageloader.MessageObject;
import com.jalravio.objects.PushMessageObject;
import com.jalravio.utils.typeface.SpannableBuilder;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import androidx.appcompat.app.AlertDialog;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.StickyHeaderDecoration;
import com.jalravio.objects.PendingChatsObject;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.ViewUtil;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import com.jalravio.media.camera.components.widget.ItemTouchHelper;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.swipetoreply.SwipeController;
import java.util.Objects;
import android.view.Menu;
import android.view.ViewGroup;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.utils.NetworkUtils;
import java.util.regex.Matcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import com.jalravio.objects.ReactionObject;
import androidx.work.WorkManager;
import com.jalravio.utils.rxunfurl.model.ImageInfo;
import com.jalravio.utils.rxunfurl.model.PreviewData;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import java.lang.ref.WeakReference;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.jalravio.chat.components.ConversationDateHeader;
import com.jalravio.chat.components.HeaderViewHolder;

/**
 * Unchecked warnings are suppressed because several fields are raw Lists and the notification and
 * socket arguments arrive as Object values that are cast. The fragment is both the adapter's click
 * listener and a NotificationCenter delegate, so adapter taps and app-wide events both land in
 * methods of this class.
 */
@SuppressWarnings({"unchecked", "ConstantConditions"})
public class ConversationFragment extends BaseFragment implements ConversationAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {

    // Views
    private MultiStateView mMultiStateView;
    // Banner for an unverified chat partner; it is shown by setWarningHolder or after accepting a
    // chat, and hidden for good once its cancel button stores the dismissal.
    private ConstraintLayout mWarningHolder;
    private TextView mWarningDesc;
    private ImageButton mBtnWarningCancel;
    // Banner that shows the refund countdown, the media description or the session-ended text;
    // several unrelated states share this one view and its text.
    private ConstraintLayout mRefundHolder;
    private TextView mRefundText;
    private ImageButton mBtnRefundCancel;
    // Floating button that jumps to position 0; the scroll listener fades it in once the list is
    // more than four items from the bottom and fades it out on reaching the bottom again.
    private View scrollToBottomButton;
    // Text view driven by ConversationDateHeader: it shows the date of the topmost visible item
    // while the user drags the list.
    private TextView scrollDateHeader;
    private FrameLayout mChatBg;
    private RecyclerView mRecyclerView;
    // Placeholder shown when the adapter holds no messages; every path that adds an item hides it,
    // and clearing or deleting down to zero shows it again.
    private LinearLayout mEmptyView;
    private ImageView mEmptyIcon;
    private TextView mEmptyDesc0;
    private TextView mEmptyDesc1;
    private TextView mEmptyDesc2;
    private TextView mEmptyDesc3;
    // One banner serves three states: accept/decline, pending and declined. The show*Holder
    // methods rewrite its text and button visibility each time, so the last call wins.
    private ConstraintLayout startChatHolder;
    private TextView startChatUsernameText;
    private TextView startChatDeclineText;
    private TextView startChatAcceptText;
    // Last-seen time taken from the stored chat; setLastSeen rebuilds the last-seen decoration
    // from it and callers pass 0 once new messages arrive.
    private long lastSeen;


    // Adapters
    private ConversationAdapter mAdapter;

    // Vars
    private LinearLayoutManager mManager;

    public static final String TAG = "ConversationFragment";
    // Created in initData and keyed by `what` codes; every delayed or repeating job in this class
    // goes through it, and onDestroy clears it.
    private MyHandler mHandler;
    // Application context taken in onAttach, so toasts, colours and expiry labels built from it do
    // not hold on to the activity.
    private Context mContext;
    // The chat this fragment shows. It must be set before the view is created. Several
    // notification branches replace it with a fresh copy from the store, and most methods use it
    // without a null check.
    private ChatObject mChatObject;
    private ProgressDialog mProgressDialog;
    // True while a page is being fetched or before the first data is counted; the scroll listener
    // checks it so a page is not requested twice.
    private boolean mIsLoading;
    // flags to determine weather more data is present on the server or note
    private boolean mHasMore;
    // Read once in onCreateView; it picks the large layouts for the fragment, the delete dialog
    // and the progress dialog.
    private boolean mFontSizeLarge;
    // Sets the starting page index
    private int mCurrentPage = 0;
    // Item count seen at the last load, used by the scroll listener to tell growth (a page
    // arrived) from shrinkage (the list was reset).
    private int previousTotalItemCount = 0;
    // Static, so it keeps counting down across fragment instances; each PhotoEntry built for the
    // media viewer takes the current value and lowers it, giving every entry its own negative id.
    public static int lastImageId = -1;
    // Kept so setLastSeen can remove the old decoration before adding a new one; without that the
    // list would stack one decoration per call.
    private RecyclerView.ItemDecoration lastSeenDecoration;
    // Subtitle text shown under the title; removeTyping puts it back after the typing notice.
    private String mLastSeen = "";
    // Makes initData scroll to the last-seen position only on the first load of this instance.
    private boolean firstLoad = true;
    // Becomes true when the first character is typed and the typing flag is emitted, so later
    // keystrokes do not emit again; it is cleared when the field empties and by every send.
    private boolean mTyping = false;
    // Started only when less than an hour remains on the refund countdown; onDestroy cancels it.
    private CountDownTimer mCountDownTimer;
    // Non-null only while the selection action mode is open; taps then toggle selection instead of
    // opening items.
    private ActionMode actionMode;
    private final ActionModeCallback actionModeCallback = new ActionModeCallback();
    // Every emitId already handled. It is checked and extended inside a synchronized block because
    // reactedToMedia runs on the socket's thread while other listeners run on the UI thread.
    // Nothing removes entries, so it grows for the life of the fragment.
    private final List mEmitIds = new ArrayList();
    // Message status ids already taken by onAddMessage; a second event with the same id is dropped
    // before the store lookup.
    private final List mMessageStatusIds = new ArrayList();
    // Link-preview client built in initData; MyHandler's link case uses it, so previews cannot be
    // requested before initData.
    private RxUnfurl rxUnfurl;

    // connection
    private Socket mSocket;
    // Handler for the network check started when a tapped media item is missing on disk; kept in a
    // field so onDestroy can clear its pending messages.
    private Handler mNetworkHandler1;
    // Cleared in onDestroy alongside the other network handlers.
    private Handler mNetworkHandler2;
    // Handler for the network check started by a download retry from the adapter; kept so
    // onDestroy can clear it.
    private Handler mNetworkHandler3;
    // Switched by the cannotChat and canChat events. While false, new text messages are still
    // stored and shown but not emitted, and retries show the daily-limit toast instead.
    public boolean canStartNewChat = true;
    // Sent with joinChat; set by setClientId on a restore from saved state.
    private String mClientId;
    // True only after the server answers joinChat with connectedToChat, not on the raw socket
    // connect. Typing, read and receipt emits wait on it through MyHandler; onDisconnect and
    // disConnectToChat clear it.
    private boolean mSocketConnected = false;

    // Runs on the socket's thread for every status change; the parsed values feed the subtitle,
    // which is updated on the UI thread.
    private final Emitter.Listener recipientStatusUpdated = args -> {


        Log.d(TAG, "recipientStatusUpdated called");
        try {

            // The payload is turned into a string and parsed with Gson; a missing field makes
            // get(...) return null, and the resulting exception is recorded by the catch below.
            JsonObject object =  new JsonParser().parse(String.valueOf(args[0])).getAsJsonObject();
            int online = object.get("online").getAsInt();
            int lastSeen = object.get("lastSeen").getAsInt();
            int serverTimestamp = object.get("serverTime").getAsInt();
            int accountId = object.get("accountId").getAsInt();
            int myAccountId = Prefs.getInt("accountId", 0);

            // Status events about the signed-in account itself are ignored so the subtitle only
            // ever describes the other person.
            if (accountId == myAccountId) return;

            if (online == 1) {
                mLastSeen = getString(R.string.Online);
            } else {
                // Both the last-seen value and the server's time are passed to the formatter, so
                // the label is built from the server's clock values rather than only the phone's.
                mLastSeen = AndroidUtilities.formatDateOnline(lastSeen, serverTimestamp);
            }
            // The title view belongs to the activity's UI, so the update is posted to the UI
            // thread.
            AndroidUtilities.runOnUIThread(this::addLastSeen);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    };

    // Runs on the socket's thread. The event is acknowledged first, then the reacted message is
    // updated in the list and store, and the first reaction on an item also adds a local notice
    // message.
    private final Emitter.Listener reactedToMedia = args -> {
        try {
            JsonObject object = new JsonParser().parse(String.valueOf(args[0])).getAsJsonObject();
            String eventId = object.get("emitId").getAsString();

            // Check and add happen under one lock, so two deliveries of the same emitId cannot
            // both pass.
            synchronized (mEmitIds) {
                if (mEmitIds.contains(eventId)) return;
                mEmitIds.add(eventId);
            }

            // The acknowledgement goes out before the sender check, so reactions from the
            // signed-in account are also acknowledged even though they are then dropped.
            receivedMessage(eventId);

            String messageStatusId = object.get("messageStatusId").getAsString();
            int reactionChoice = object.get("reactionChoice").getAsInt();
            int newReaction = object.get("newReaction").getAsInt();
            int accountId = object.get("acctId").getAsInt();

            int myAccountId = Prefs.getInt("accountId", 0);
            // Only the other person's reactions are processed further.
            if (accountId == myAccountId) return;

            if (getAdapter() == null) return;

            // The stored copy is read before the loop below changes the reaction, so
            // alreadyHasTord reflects the state before this event.
            ChatMessageObject chatMessageObject = helper.getMessageObject(messageStatusId);
            if (chatMessageObject == null) return;
            boolean alreadyHasTord = chatMessageObject.getMessageMediaReactionPlaced() > 0;

            // The adapter is read and its item changed on the socket's thread; only
            // notifyItemChanged is posted to the UI thread. The first item with the matching
            // status id is updated and persisted.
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

            // A notice message is added only when the item had no reaction before; later changes
            // of reaction only update the item.
            if (alreadyHasTord) return;

            // The id is the numeric sum of the current milliseconds, NotificationCenter.randomId,
            // AndroidUtilities.getID() and a random 0–10000, turned into a string. For example
            // 1000 + 5 + 7 + 42 gives "1054"; the same sum from different parts would give the
            // same id.
            String emitId = String.valueOf((System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000)));

            // Time in whole seconds, the unit used for message times and expiry stamps in the
            // store.
            int now = (int) (AndroidUtilities.getCurrentTime() / 1000);
            String date = AndroidUtilities.formatDateChat(now);
            ChatObject chatObject = helper.getChatObject(accountId);
            if (chatObject == null) return;
            // The chat's self-destruct timer in seconds is turned into an absolute expiry stamp:
            // timer 3600 at now 1,700,000,000 gives 1,700,003,600. A timer of 0 or less stores 0.
            int selfDestructTimer = chatObject.getSelfDestructTimer();
            if (selfDestructTimer > 0) {
                selfDestructTimer += now;
            } else {
                selfDestructTimer = 0;
            }

            String username = chatObject.getUsername();
            // First letter upper-cased, the rest as is: "anna" becomes "Anna". An empty username
            // would throw and end in the catch below.
            String startUsername = username.substring(0, 1).toUpperCase() + username.substring(1);

            String msg;
            // newReaction 1 picks the premium wording; any other value picks the normal one. Both
            // get "video" or "photo" from the reacted item.
            if (newReaction == 1) {
                msg = getString(R.string.into_reaction_premium, startUsername, (chatMessageObject.isMediaVideo() ? "video" : "photo"));
            } else {
                msg = getString(R.string.into_reaction_normal, startUsername, chatMessageObject.isMediaVideo() ? "video" : "photo");
            }
            // The notice is stored as sent by the other account, with that account's id as both
            // chat id and sender.
            helper.insertChatMessageObject(chatObject.getAccountId(), msg, 0, 0, 0, emitId, chatObject.getAccountId(), now, selfDestructTimer, date);
            // Read back by the new emitId, which was stored as the status id, to get the row with
            // its store-assigned fields.
            ChatMessageObject object2 = helper.getMessageObject(emitId);
            if (object2 == null) return;

            // Both posts go out on the UI thread; the second reaches didReceivedNotification,
            // which adds the notice to this list when the chat matches.
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentAddRecipientChatMessageObject, object2);
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    };

    // Sending is blocked before the payload is parsed, so even an event without a message stops
    // new sends; the message, if present, is shown by the activity.
    private final Emitter.Listener cannotChat = args -> {
        canStartNewChat = false;
        JsonObject object =  new JsonParser().parse(String.valueOf(args[0])).getAsJsonObject();
        if (object.has("msg")) {
            String msg = object.get("msg").getAsString();
            ((ChatActivity)requireActivity()).setErrorMsg(msg);
        }
    };

    // Clears the block set by cannotChat; nothing else is done.
    private final Emitter.Listener canChat = args -> canStartNewChat = true;

    // The server's remaining-spots count is written to the chat and to every game row for this
    // recipient, then three list refreshes are posted on the UI thread.
    private final Emitter.Listener spotTaken = args -> {
        JsonObject object =  new JsonParser().parse(String.valueOf(args[0])).getAsJsonObject();
        int dailyChats = object.get("spots").getAsInt();
        mChatObject.setDailyChats(dailyChats);
        helper.updateDailyChats(mChatObject.getAccountId(), dailyChats);

        // Each game row tied to this recipient gets the same count so the other lists show the
        // same number as the chat.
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

    // The whole handler runs on the UI thread because it ends with a toast.
    private final Emitter.Listener noSpotsLeft = args -> AndroidUtilities.runOnUIThread(new Runnable() {
        @Override
        public void run() {
            // update the local UI that the user has hit their daily limit
            int dailyChatLimit = mChatObject.getDailyChatsLimit();
            // The count is set to the chat's limit, the same value spotTaken would write once
            // every spot is used.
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

    // Fires on each socket connect, including reconnects, and sends joinChat again; the fragment
    // counts as joined only when the server replies with connectedToChat.
    private final Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            AndroidUtilities.runOnUIThread(() -> {
                try {

                    JSONObject forwardObj = new JSONObject();
                    // The JSON object is built first, but nothing is emitted when no chat has been
                    // set.
                    if (mChatObject == null) return;
                    int recipientAccountId = mChatObject.getAccountId();
                    forwardObj.put("chatType", 0);
                    forwardObj.put("clientId", mClientId);
                    // A fixed version code is sent as a string with every join.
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

    // The payload is parsed on the socket's thread; the list search and the update run on the UI
    // thread. Only the first item with the matching status id gets the new text, which is also
    // saved to the store.
    private final Emitter.Listener tordReceived = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            final JsonParser parser = new JsonParser();
            final JsonObject object = parser.parse(String.valueOf(args[0])).getAsJsonObject();
            int accountId = object.get("accountId").getAsInt();
            String messageStatusId = object.get("messageStatusId").getAsString();
            String message = object.get("message").getAsString();

            AndroidUtilities.runOnUIThread(() -> {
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
            });
        }
    };

    // Clearing the flag makes later typing, read and receipt emits wait in MyHandler until the
    // chat is joined again.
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

    // The payload is parsed on the UI thread and the title change is posted to the UI thread a
    // second time; typing 1 shows the typing notice, any other value restores the last-seen
    // subtitle.
    private final Emitter.Listener onTyping = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            AndroidUtilities.runOnUIThread(() -> {
                try {
                    JsonObject object = new JsonParser().parse(String.valueOf(args[0])).getAsJsonObject();
                    // A payload without "typing" throws here and is recorded by the catch.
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

    // Tells the activity that the other person logged out; requireActivity throws if the fragment
    // is already detached.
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

    // When the server sends deleteChat, the fragment answers with its own deleteChat emit carrying
    // this chat's server id, type and the signed-in account id.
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

    // Server reply to joinChat. It stores the server chat id, marks the chat joined, asks the
    // activity for text and media messages, and then flushes unsent messages and pending read
    // receipts.
    private final Emitter.Listener onConnectedToChat = args -> AndroidUtilities.runOnUIThread(() -> {
        try {
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(String.valueOf(args[0])).getAsJsonObject();
            String chatId = object.get("chatId").getAsString();

            mChatObject.setServerChatId(chatId);
            // The server id is saved to the store as well, because outgoing payloads and the
            // read-status notifications compare against it.
            helper.updateServerChatId(mChatObject.getAccountId(), chatId);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());

            // Must be set before checkUnSendMessages, which does nothing while the flag is false.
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

    // Unlike most listeners, this one casts args[0] to an org.json JSONObject instead of parsing
    // its string form.
    private final Emitter.Listener onChatError = args -> AndroidUtilities.runOnUIThread(() -> {
        try {

            JSONObject object = (JSONObject) args[0];
            String chatErrorMsg = object.getString("msg");
            int ignoreError = 0;

            // "ignore" is optional; when absent the error counts as not ignored.
            if (object.has("ignore")) {
                ignoreError = object.getInt("ignore");
            }

            if (getActivity() == null || getContext() == null) return;
            // The toast is skipped when the chat's newChatReceivedStatus is anything but 1, or
            // when ignore is 1. For example, a chat with received status 2 stays silent; with
            // status 1 and no ignore field the toast shows.
            if ((mChatObject != null && mChatObject.getNewChatReceivedStatus() != 1) || ignoreError == 1) return;


            Toast.makeText(getActivity(), chatErrorMsg, Toast.LENGTH_SHORT).show();

            FirebaseCrashlytics.getInstance().log(chatErrorMsg);
            Log.e(TAG, "onChatError = " + chatErrorMsg);


        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "onChatError error = " + e.getLocalizedMessage());
        }
    });

    // Handles one incoming message. In order: dedupe and acknowledge, drop blocked or foreign
    // senders, dedupe by status id in memory and in the store, store the message by type, schedule
    // downloads, update chat state, show it, and mark it read.
    private final Emitter.Listener onAddMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            AndroidUtilities.runOnUIThread(() -> {
                try {
                    Log.d(TAG, "onAddMessage");
                    JsonObject data = new JsonParser().parse(String.valueOf(args[0])).getAsJsonObject();
                    int accountId = data.get("accountId").getAsInt();

                    String emitId = data.get("emitId").getAsString();

                    // Dedupe by emitId under the shared lock, as in reactedToMedia.
                    synchronized (mEmitIds) {
                        if (mEmitIds.contains(emitId))
                            return;

                        mEmitIds.add(emitId);
                    }

                    // Acknowledged before the blocked and chat checks, so the server stops
                    // redelivering even messages this chat then drops.
                    receivedMessage(emitId);

                    if (helper.isUserBlocked(accountId)) {
                        return;
                    }

                    // Messages from any account other than this chat's partner are ignored here.
                    if (accountId != mChatObject.getAccountId()) return;

                    int messageType = data.get("messageType").getAsInt();

                    String messageStatusId = data.get("messageStatusId").getAsString();

                    // A second guard keyed by status id, since a new delivery can carry a new
                    // emitId for a message already handled.
                    if (mMessageStatusIds.contains(messageStatusId))
                        return;

                    mMessageStatusIds.add(messageStatusId);

                    String messageReplyId = data.has("messageReplyId") ? data.get("messageReplyId").getAsString() : null;
                    Log.d(TAG, "onAddMessageStatusId == " + messageStatusId);
                    // A message already in the store is not inserted or shown again.
                    ChatMessageObject chatMessageObject = helper.getObjectByMessageStatusId(messageStatusId);
                    if (chatMessageObject != null) {
                        return;
                    }
                    long currentTime = AndroidUtilities.getCurrentTime();
                    // Seconds since the epoch, the unit of message times and expiry stamps.
                    int currentTimeInt = (int) (currentTime / 1000);
                    String chatTime = AndroidUtilities.formatDateChat(currentTimeInt);

                    // Expiry stamp: timer 900 at 1,000,000 gives 1,000,900; 0 when the chat has no
                    // timer.
                    int messageTimestamp = (mChatObject.getSelfDestructTimer() > 0) ?
                            mChatObject.getSelfDestructTimer() + currentTimeInt : 0;

                    String content;
                    // Type 1 carries a media id instead of text; the stored message is the full
                    // download URL.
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
                        // A video also carries its length and a thumbnail id, which gives a
                        // separate thumbnail URL.
                        if (isVideo == 1) {
                            videoDuration = data.get("videoDuration").getAsInt();
                            String videoThumbnailId = data.get("videoThumbnail").getAsString();
                            videoThumbUrl = "https://cdn.chat.example/d/i/" + videoThumbnailId + ".jpg";
                        }

                        Log.d(TAG, "imageId == " + imageId);
                        if (data.has("caption")) {
                            caption = data.get("caption").getAsString();
                        }
                        // For example imageId "abc" with isVideo 0 gives the base +
                        // "/d/i/abc.jpg"; with isVideo 1 it gives the base + "/d/v/abc.mp4".
                        String url = "https://cdn.chat.example" + (isVideo == 1 ? "/d/v/" : "/d/i/") + imageId + (isVideo == 1 ? ".mp4" : ".jpg");
                        // Stored as received (download status unset) with the media flags from the
                        // payload; content becomes the URL so the link check further down sees it.
                        helper.insertChatMessageObject(mChatObject.getAccountId(), imageId, url, videoThumbUrl, messageType, 1, caption, isVideo, videoDuration, isMuted, isDare, isCameraPhoto, isLocked, 0, mediaTimer, 1, messageStatusId, accountId, currentTimeInt, messageTimestamp, chatTime);
                        content = url;
                    } else if (messageType == 8) {
                        // This is true when a timer was already on before this
                        // change. Together with isDisappearningEnabled it picks the transition
                        // below: off to on adds the expiry watcher, and on to off drops pending
                        // handler messages of what 5.
                        boolean wasDisappearningEnabled = mChatObject.getSelfDestructTimer() > 0;
                        String msg = data.get("message").getAsString();
                        Log.d(TAG, "content == " + msg);
                        // For type 8 the message text is a timer in seconds; a non-numeric value
                        // throws here and the whole message is dropped by the catch.
                        int selfDestructTimer = Integer.parseInt(msg);
                        String message = ExpirationUtil.getExpirationDisplayValue(mContext, selfDestructTimer);
                        // Timer 0 gives no expiry for this notice; timer 3600 at 1,000,000 gives
                        // 1,003,600.
                        int messageTimestampSelfDestruct = selfDestructTimer == 0 ? 0 : currentTimeInt + selfDestructTimer;
                        Log.d(TAG, "content msg== " + message);
                        // Store and in-memory chat are both updated before the enabled flag is
                        // read back below.
                        helper.updateSelfDestructTimer(mChatObject.getAccountId(), selfDestructTimer);
                        mChatObject.setSelfDestructTimer(selfDestructTimer);
                        boolean isDisappearningEnabled = mChatObject.getSelfDestructTimer() > 0;
                        // username with its first letter in upper case
                        String username = mChatObject.getUsername();
                        String firstLetter = username.substring(0, 1).toUpperCase() + username.substring(1);
                        String msgDisappearingTime = getString(R.string.MessageRecord_s_set_disappearing_message_time_to_s, firstLetter, message);
                        content = msgDisappearingTime;
                        // The options menu is rebuilt so anything it shows from the chat's timer
                        // is current.
                        requireActivity().invalidateOptionsMenu();
                        helper.insertChatMessageObject(mChatObject.getAccountId(), msgDisappearingTime, messageType, 0, 1, messageStatusId, accountId, currentTimeInt, messageTimestampSelfDestruct, chatTime);
                        if (!wasDisappearningEnabled && isDisappearningEnabled) {
                            addExpiredWatcher(wasDisappearningEnabled);
                        } else if (wasDisappearningEnabled && !isDisappearningEnabled && mHandler.hasMessages(5)) {
                            mHandler.removeMessages(5);
                        }

                    } else {
                        // Any other type stores the message text as sent.
                        content = data.get("message").getAsString();
                        if (content.toLowerCase().startsWith("www")) {
                            content = content.toLowerCase();
                        }
                        // A reply quotes the replied-to message, which is searched for only among
                        // items already in the adapter.
                        if (!TextUtils.isEmpty(messageReplyId)) {
                            boolean foundOne = false;
                            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                ChatMessageObject object = (ChatMessageObject) mAdapter.getItem(i);
                                if (object == null || TextUtils.isEmpty(messageReplyId) || TextUtils.isEmpty(object.getMessageStatusId()) || !messageReplyId.equals(object.getMessageStatusId())) {
                                    continue;
                                }
                                foundOne = true;
                                // The quote is labelled with the partner's name when the original
                                // was theirs, otherwise with the "you" string.
                                String reply = object.getAccountId() == mChatObject.getAccountId() ? mChatObject.getUsername() : getString(R.string.into_btn_you);
                                String messageWasReplyTo = object.getMessage();
                                int messageType1 = object.getMessageType();
                                // Each special type gets a readable quote; type 1 picks one of
                                // four media labels by timer and video flag.
                                if (messageType1 == 1) {
                                    messageWasReplyTo = object.getMediaTimer() > 0 ? (object.isMediaVideo() ? getString(R.string.chatDestroyableMediaVideo) : getString(R.string.chatDestroyableMediaPhoto)) :
                                            (object.isMediaVideo() ? getString(R.string.chatMediaVideo) : getString(R.string.chatMediaPhoto));
                                } else if (messageType1 == 3) {
                                    messageWasReplyTo = object.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_tip_sent, messageWasReplyTo) : getString(R.string.into_layout_msg_tip_received, messageWasReplyTo);
                                } else if (messageType1 == 4) {
                                    // Own type 4 messages turn "1" into "Tails" and anything else
                                    // into "Heads"; the partner's keep the raw text in their
                                    // string. A non-numeric own value throws.
                                    messageWasReplyTo = object.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_dice_sent, Integer.parseInt(messageWasReplyTo) == 1 ? "Tails" : "Heads") : getString(R.string.into_layout_msg_dice_received, mChatObject.getUsername(), messageWasReplyTo);
                                } else if (messageType1 == 5) {
                                    messageWasReplyTo = object.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_roll6_sent, messageWasReplyTo) : getString(R.string.into_layout_msg_roll6_received, mChatObject.getUsername(), messageWasReplyTo);
                                } else if (messageType1 == 6) {
                                    messageWasReplyTo = object.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_roll100_sent, messageWasReplyTo) : getString(R.string.into_layout_msg_roll100_received, mChatObject.getUsername(), messageWasReplyTo);
                                } else if (messageType1 == 7) {
                                    messageWasReplyTo = object.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.MessageRecord_superLike_sent) : getString(R.string.MessageRecord_superLike_received);
                                } else if (messageType1 == 8) {
                                    // Only own type 8 notices are rewritten to an expiry label;
                                    // the partner's keep their stored text.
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

                                // Stored with the reply label, the quote text and the reply id;
                                // break stops after the first match.
                                helper.insertChatMessageObject(mChatObject.getAccountId(), content, reply, messageWasReplyTo, messageReplyId, messageType, 0, 1, messageStatusId, accountId, currentTimeInt, messageTimestamp, chatTime);
                                break;
                            }
                            // When the replied-to message is not loaded in the list, the message
                            // is stored as a plain message without a quote.
                            if (!foundOne) {
                                helper.insertChatMessageObject(mChatObject.getAccountId(), content, messageType, 0, 1, messageStatusId, accountId, currentTimeInt, messageTimestamp, chatTime);
                            }

                        } else {
                            helper.insertChatMessageObject(mChatObject.getAccountId(), content, messageType, 0, 1, messageStatusId, accountId, currentTimeInt, messageTimestamp, chatTime);
                        }
                    }
                    // Read back so the rest of the handler works with the stored row and its
                    // assigned ids.
                    ChatMessageObject receivedObj = helper.getMessageObject(messageStatusId);

                    // Received media is downloaded only when it is unlocked and
                    // canDownloadContinue allows it; a video schedules its thumbnail as well as
                    // the file, and the download watcher starts polling.
                    if (receivedObj.getMessageType() == 1) {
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

                                // When downloads are not allowed now, the item is marked with
                                // download status 1 without scheduling any work.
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

                    // Any message from the partner moves a not-started, pending or declined chat
                    // to started (1), records that in the pending-chats table and hides both
                    // banners.
                    if (mChatObject.getNewChatStartedStatus() == 0 || mChatObject.getNewChatStartedStatus() == 2 || mChatObject.getNewChatStartedStatus() == 3) {
                        mChatObject.setNewChatStartedStatus(1);

                        helper.updateNewChatStartedStatus(mChatObject.getAccountId(), 1);
                        helper.insertPendingChatsObject(mChatObject.getAccountId(), 1);
                        showPendingChatHolder(false);
                        showDeclineChatHolder(false);

                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
                    }

                    // A paid session in status 2 starts on the partner's first message: the
                    // deadline is now plus the stored duration in minutes. For example "30" gives
                    // 1,800,000 ms; status then becomes 1.
                    if (mChatObject.getSuperLike() == 0 && mChatObject.getChatProfileType() == 1 && !TextUtils.isEmpty(mChatObject.getChatSessionId()) && mChatObject.getChatSessionStatus() == 2) {
                        // Prefs holds the duration as a string; a non-numeric value throws and
                        // drops the message through the catch.
                        long currentTimePlus3 = TimeUnit.MINUTES.toMillis(Integer.parseInt(Prefs.getString("userPaidChatDuration", "0")));
                        helper.updateChatSessionDurationCheck(mChatObject.getAccountId(), AndroidUtilities.getCurrentTime() + currentTimePlus3);
                        mChatObject.setChatSessionDurationCheck(AndroidUtilities.getCurrentTime() + currentTimePlus3);
                        mChatObject.setChatSessionStatus(1);
                        helper.updateChatSessionStatus(mChatObject.getAccountId(), 1);
                        setSessionActive();

                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
                    }

                    Pattern urlPattern = Patterns.WEB_URL;

                    // Only plain messages (type 0) whose whole text matches the web-URL pattern
                    // get a link preview.
                    if (urlPattern.matcher(content).matches() && receivedObj.getMessageType() == 0) {
                        // MyHandler's case 4 fetches the preview and writes the result to the item
                        // and the store.
                        Message myMessage = mHandler.obtainMessage(4, receivedObj);
                        myMessage.sendToTarget();
                    }

                    Log.d(TAG, " onAddmessage msg == " + receivedObj.getMessage());
                    // With the reversed layout, position 0 is the newest message at the bottom.
                    mAdapter.addItem(receivedObj, 0);
                    // For paid chats outside status 2, the refund banner is hidden once the
                    // partner writes.
                    if (mChatObject.getChatProfileType() == 1 && (mChatObject.getChatSessionStatus() != 2)) {
                        hideCountDown();
                    }

                    mEmptyView.setVisibility(View.GONE);
                    if (!mMultiStateView.getViewState().equals(MultiStateView.ViewState.CONTENT)) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }


                    List updateMessageStatusId = new ArrayList();
                    updateMessageStatusId.add(messageStatusId);


                    // The message is reported read right away because it arrived while this chat
                    // is open.
                    readMessage(updateMessageStatusId);

                    // The list only follows the new message when the user was already at the
                    // bottom, so reading older messages is not interrupted.
                    if (isAtBottom()) {
                        mRecyclerView.scrollToPosition(0);
                    }

                    // Must run after addItem, because it compares positions 0 and 1.
                    updateLayoutMessageType(receivedObj);

                    // Rebuilds the last-seen decoration with 0.
                    setLastSeen(0);

                    AndroidUtilities.playInChatSound();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(TAG, "onChatError error = " + e.getLocalizedMessage());
                }
            });

        }
    };

    // Applies delivery or read status to outgoing messages. A readAll payload promotes every
    // status 1 item; otherwise it carries a status and a list of status ids.
    private final Emitter.Listener onMessageStatusUpdate = new Emitter.Listener() {//mesage status i.e. delivered or seen
        @Override
        public void call(Object... args) {
            AndroidUtilities.runOnUIThread(() -> {
                try {
                    JSONObject data = (JSONObject) args[0];

                    String emitId = data.getString("emitId");

                    synchronized (mEmitIds) {
                        if (mEmitIds.contains(emitId))
                            return;

                        mEmitIds.add(emitId);
                    }

                    // Acknowledged once per emitId, like the other deduped events.
                    receivedMessage(emitId);

                    // readAll: the store marks the chat's messages final, and each adapter item
                    // with status 1 becomes status 2.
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

                    // messageStatusIds arrives as a string holding a JSON array; wrapping it gives
                    // an object to parse. For example '["a","b"]' becomes { object: ["a","b"] },
                    // and the array yields "a" and "b".
                    JSONObject jsonObject = new JSONObject("{ object: " + data.getString("messageStatusIds") + "}");

                    int messageStatus = data.getInt("status");

                    JSONArray array = jsonObject.getJSONArray("object");

                    // Each id is written to the store, then every adapter item with that id gets
                    // the status; there is no break, so duplicates in the list are all updated.
                    for (int i = 0; i < array.length(); i++) {
                        String messageStatusId = array.getString(i);

                        Log.d(TAG, "updateMessageStatus ==" + messageStatusId);
                        helper.updateMessageStatus(messageStatusId, messageStatus);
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


    // Minimal provider for the media viewer: no group photos, no selection, no source position or
    // thumbnail, and the viewer may be swiped away. Every opener in this class passes it.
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

    // Builds the banner text in three styled runs: the media-description string in the medium
    // font, the media type with its first letter capitalised in the light font, and a closing full
    // stop in the medium font.
    private CharSequence getMediaText(String messageMediaType,
                                      String messageMediaEmojiName) {
        SpannableBuilder builder = new SpannableBuilder(requireContext());
        // 13 dp, or 14 dp with large text; tablet options 1 and 2 use 16 dp, or 17 dp with large
        // text.
        int textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 14 : 13);
        if (AndroidUtilities.getTabletOption() == 1)
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        if (AndroidUtilities.getTabletOption() == 2)
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 17 : 16);
        // "PHOTO" becomes "Photo"; an empty string would throw on substring.
        String emojiAndText = messageMediaType.substring(0, 1).toUpperCase() + messageMediaType.substring(1).toLowerCase();

        // Night theme is the default when the preference has never been set.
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

    // At most one download-watcher loop runs: a pending run is replaced, and the new one starts
    // after 500 ms. The loop stops itself when nothing is left downloading.
    private void addDownloadWatcher() {
        if (mHandler.hasMessages(3)) {
            mHandler.removeMessages(3);
        }
        Message msg = Message.obtain();
        msg.what = 3;
        mHandler.sendMessageDelayed(msg, 500);
    }

    // Starts the expiry sweep. When the chat has no timer, any pending sweep is cancelled. With
    // the flag true the sweep runs at once, otherwise after a minute; each run schedules the next
    // one a minute later.
    private void addExpiredWatcher(boolean sound) {

        if (mChatObject == null)
            return;

        if (mChatObject.getSelfDestructTimer() == 0)
        {
            mHandler.removeMessages(5);
            return;
        }

        // Replacing a pending sweep keeps only one 60-second loop alive.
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

    // Puts the current mLastSeen under the title; it does nothing when the fragment is detached or
    // the activity has no title view yet.
    private void addLastSeen() {
        if (this.getActivity() == null)
            return;

        ConversationTitleView titleView = ((ChatActivity) getActivity()).getTitleView();

        if (titleView == null)
            return;

        titleView.setSubtitle(mLastSeen);
    }

    // Shows the partner's name with a typing notice; removeTyping later restores the subtitle but
    // not the title.
    private void addTyping(String userName) {

        if (this.getActivity() == null)
            return;

        ConversationTitleView titleView = ((ChatActivity) getActivity()).getTitleView();

        if (titleView == null)
            return;

        titleView.setTitle(userName);
        titleView.setSubtitle("is typing...");
    }

    // Emits one message on the UI thread. It does not wait for the chat to be joined; a message
    // sent too early is picked up by the MESSAGE_RESEND loop, which keeps emitting until the
    // status changes or the attempts run out.
    private void attemptSend(int accountId,
                             int messageType,
                             String messageStatusId,
                             String message) {
        AndroidUtilities.runOnUIThread(() -> {
            try
            {
                // Clearing the flag lets the next keystroke emit a fresh typing notice.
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

    // Same as the four-argument form with the reply id added to the payload.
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

    // Runs on resume: takes messages that arrived as push rows while the chat was closed, adds
    // those not yet in the list, and then clears the notifications and push rows through
    // initUpdate.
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
                        // A match by status id means the message is already visible.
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
                        // Returning here ends the whole method, so later push entries and the
                        // initUpdate call are not reached in that run.
                        if (messageExists) return;

                        // Same download rules as onAddMessage: unlocked media that may download
                        // now is scheduled and watched; otherwise it is marked with status 1.
                        if (msg.getMessageType() == 1) {
                            if (msg.getMessageMediaLocked() == 0) {
                                if (AndroidUtilities.canDownloadContinue(msg.isMediaVideo())) {
                                    if (msg.isMediaVideo()) {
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

                        if (msg.getMessage() != null) {
                            if (Patterns.WEB_URL.matcher(msg.getMessage()).matches() &&
                                    msg.getMessageType() == 0) {
                                // Plain messages that are whole URLs get a link preview through
                                // MyHandler.
                                mHandler.obtainMessage(4, msg).sendToTarget();
                            }
                            Log.d(TAG, " checkForNewMessages msg == " + msg.getMessage());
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
            // Runs only when there were push rows; it clears them together with the notifications
            // and unread count.
            initUpdate();
        }
    }

    // Queues link previews for one page of stored messages: plain type 0 messages that are whole
    // URLs and still have link state 0. States 1 and 2 are set by the preview result, so those are
    // not fetched again.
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

    // Gives up to 25 of your unsent messages a resend loop. Each gets a MESSAGE_RESEND with arg1
    // set to its message id and a count of 0, five seconds from now. For example, message 42 is
    // retried at 5 s and then every second until its status changes.
    private void checkUnSendMessages() {
        if (mChatObject == null) return;
        // Nothing is retried until the server has confirmed the join, because sends before that
        // would go nowhere.
        if (!mSocketConnected) return;

        List<ChatMessageObject> dbModelList = helper.getYourLast25UnSendMessages(this.mChatObject.getAccountId());
        for(int i = 0; i< dbModelList.size(); i++) {
            ChatMessageObject obj = dbModelList.get(i);
            if (obj != null) {
                if (mHandler == null) return;
                Message message = Message.obtain();
                message.what = 7;
                message.arg1 = obj.getMessageId();
                message.arg2 = 0;
                mHandler.sendMessageDelayed(message, 5 * 1000);
            }
        }
    }

    // Every stored message from the partner that is not yet status 2 is set to 2 in the store, and
    // the collected ids are sent in one readMessage call.
    private void checkUnreadStatus() {
        List<ChatMessageObject> dbModelList = helper.getMessageObjects(this.mChatObject.getAccountId());
        List<String> messageIds = new ArrayList<>();
        for(int i = 0; i< dbModelList.size(); i++) {
            ChatMessageObject obj = dbModelList.get(i);
            if (obj != null) {
                if (obj.getMessageStatus() != 2)
                {
                    if (obj.getAccountId() != Prefs.getInt("accountId", 0))
                    {
                        messageIds.add(obj.getMessageStatusId());
                        helper.updateMessageStatus(obj.getMessageStatusId(), 2);
                    }
                }
            }
        }
        // An empty list sends nothing.
        if (messageIds.size() > 0)
        {
            readMessage(messageIds);
        }
        Log.d(TAG, "checkUnreadStatus == finished");
    }

    // Uses the app-wide socket. Every listener is attached before connect() so the connect event
    // and the join reply are not missed; onResume calls this each time the fragment returns.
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

    // Refills free reactions: a user without a subscription and with no reactions left gets 10
    // once the stored time-out has passed. With no stored time-out the default 0 is already
    // passed, so the refill happens at once.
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

    // Disconnects the shared socket and detaches the same listeners connectToChat attached. The
    // flag is cleared first so queued emits wait instead of going to a closed socket.
    private void disConnectToChat() {
        try
        {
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

    // Loads page mCurrentPage from the store. The list is appended on the view's queue, and link
    // previews are queued for that page.
    private void fetchMoreItems() {
        try
        {
            List<ChatMessageObject> listItems = helper.getMessageObjectsByPage(mChatObject.getAccountId(), mCurrentPage);
            // A page shorter than 25 means the store has no older messages: a page of 24 stops
            // paging, a page of 25 allows one more request.
            if (listItems.size() < 25) {
                mHasMore = false;
            }
            mRecyclerView.post(() -> {
                if (mAdapter != null) {
                    mAdapter.addItems(listItems);
                }
            });
            checkLinkDownloaded(mCurrentPage);
            // The scroll listener sets mIsLoading back to true right after this returns, so it
            // stays set until a later scroll sees the larger item count.
            mIsLoading = false;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Returns the one selected message by its message id, or null when zero or several are
    // selected or the id is no longer in the adapter.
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

    // Copies the selected messages as text, oldest first, one per line. For example "hi" at time
    // 10 and "yo" at time 5 give "yo\nhi". Empty texts are skipped, and nothing is copied when all
    // are empty.
    private void handleCopyMessage(Set<Integer> ids) {
        List<ChatMessageObject> selectedMessages = new LinkedList<>();
        for (int j = 0; j < this.mAdapter.getItemCount(); j++) {
            ChatMessageObject item = this.mAdapter.getItem(j);
            if (item == null) continue;
            if (ids.contains(item.getMessageId())) {
                selectedMessages.add(item);
            }
        }
        // Both comparators sort by message time ascending; the lambda form needs API 24, the
        // anonymous class covers older versions.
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
        // Only the last trailing newline is removed; blank lines inside messages are kept.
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

    // Asks for confirmation, then removes each selected message from the list and the store. Media
    // received from the partner is also deleted from disk; your own media files are kept.
    private void handleDeleteMessages(final Set messageIds) {
        // The count fills the plural title and description, so one or many messages read
        // correctly.
        final int conversationSize = messageIds.size();

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme);

        View hView = LayoutInflater.from(requireActivity()).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        builder.setView(hView);
        builder.setCancelable(true);

        TextView heading = ViewUtil.findById(hView, R.id.into_title_error);
        heading.setText(getActivity().getResources().getQuantityString(R.plurals.ConversationFragment_delete_selected_messages, conversationSize, conversationSize));

        TextView desc = ViewUtil.findById(hView, R.id.into_desc_error);
        desc.setText(getActivity().getResources().getQuantityString(R.plurals.ConversationFragment_this_will_permanently_delete_all_n_selected_messages, conversationSize, conversationSize));

        builder.setPositiveButton(R.string.Delete, (dialog, which) -> {
            try{
                // The set holds boxed message ids; each is matched against the adapter, and the
                // inner loop stops at the first match.
                for (Object messageId : messageIds) {
                    boolean shouldStop = false;
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        if(shouldStop){
                            break;
                        }
                        ChatMessageObject cmo = (ChatMessageObject) mAdapter.getItem(i);
                        // A null id ends the search for that entry.
                        if(messageId == null) {
                            break;
                        } else if(cmo != null && cmo.getMessageId() == (int) messageId){

                            //DELETE MEDIA ON DEVICE EXCEPT MINE
                            if(cmo.getMessageType() == 1){
                                if(cmo.getAccountId() != Prefs.getInt("accountId", 0)) {
                                    FileUtil.deleteFile(cmo.getMessageMediaFileName());
                                }
                            }

                            mAdapter.removeItem(i);
                            helper.deleteChatMessage((int) messageId);
                            shouldStop = true;
                        }
                    }
                }

                // After deleting, the newest stored message may still carry layout type 1, the
                // grouped look set when a later message from the same sender followed it; it is
                // reset to 0 in the store and in the list.
                ChatMessageObject lastObject = helper.getLastMessageObject(mChatObject.getAccountId());
                if(lastObject != null && lastObject.getMessageLayoutType() == 1){
                    helper.updateMessageLayoutType(lastObject.getMessageStatusId(), 0);
                    //CHECK IF DATA SET NULL
                    if (getAdapter() == null) {
                        return;
                    }
                    for (int c = 0; c < mAdapter.getItemCount(); c++) {
                        ChatMessageObject item = (ChatMessageObject) mAdapter.getItem(c);
                        if (item != null && item.getMessageStatusId().equals(lastObject.getMessageStatusId())) {
                            item.setMessageLayoutType(0);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

                // Deleting every visible message shows the empty placeholder.
                if(mAdapter.getItemCount() == 0){
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.d(TAG, "ERROR REMOVING MSG == " + e.getLocalizedMessage());
            }
        });

        builder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();

        //BUTTON TEXT SIZE
        float discoverReportCancelTextSize = 14f;
        if(Prefs.getBoolean("preferenceTextSizeLarge", false)){
            discoverReportCancelTextSize = 15f;
        }
        discoverReportCancelTextSize = AndroidUtilities.dp(discoverReportCancelTextSize);
        if(AndroidUtilities.getTabletOption() == 1){
            discoverReportCancelTextSize = 17f;
            if(Prefs.getBoolean("preferenceTextSizeLarge", false)){
                discoverReportCancelTextSize = 18f;
            }
            discoverReportCancelTextSize = AndroidUtilities.dp(discoverReportCancelTextSize);
        }else if(AndroidUtilities.getTabletOption() == 2){
            discoverReportCancelTextSize = 17f;
            if(Prefs.getBoolean("preferenceTextSizeLarge", false)){
                discoverReportCancelTextSize = 18f;
            }
            discoverReportCancelTextSize = AndroidUtilities.dp(discoverReportCancelTextSize);
        }
        // The buttons exist only after show(), so the styling comes after the dialog is displayed.
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, discoverReportCancelTextSize);
        negativeButton.setTextColor(ContextCompat.getColor(mContext, R.color.into_btn_alert_cancel));

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, discoverReportCancelTextSize);
    }

    // Hands the message to the activity through NotificationCenter; the message may be null when
    // the selection changed.
    private void handleReportMessage(ChatMessageObject chatMessage) {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityReportUser, chatMessage);
    }

    // Only messages with status 0 or 3 are resent. Type 10 is not resent as is: it is deleted and
    // the activity asks for a new one. Others are emitted again with their original status id.
    private void handleResendMessage(ChatMessageObject chatMessage) {
        if (chatMessage.getMessageStatus() == 0 || chatMessage.getMessageStatus() == 3) {
            if(chatMessage.getMessageType() == 10) {
                helper.deleteChatMessage(chatMessage.getMessageId());
                for (int m = 0; m < mAdapter.getItemCount(); m++) {
                    ChatMessageObject cmo = (ChatMessageObject) mAdapter.getItem(m);
                    if (cmo != null && cmo.getMessageId() == chatMessage.getMessageId()) {
                        mAdapter.removeItem(m);
                        break;
                    }
                }
                ((ChatActivity) requireActivity()).resendRandomTord();
            } else {
                if (TextUtils.isEmpty(chatMessage.getMessageReplyId())) {
                    attemptSend(chatMessage.getAccountId(), chatMessage.getMessageType(), chatMessage.getMessageStatusId(), chatMessage.getMessage());
                } else {
                    attemptSend(chatMessage.getAccountId(), chatMessage.getMessageType(), chatMessage.getMessageStatusId(), chatMessage.getMessage(), chatMessage.getMessageReplyId());
                }
            }
        }
    }

    // Sets up the handler, watchers, list, adapter and observers for this view. The handler must
    // exist first, because checkLinkDownloaded and the watchers post to it.
    private void initData() {
        mHandler = new MyHandler(this);
        checkLinkDownloaded(mCurrentPage);
        addUploadWatcher();
        addDownloadWatcher();
        // Passing true runs an expiry sweep at once, so messages that expired while the chat was
        // closed disappear on open.
        addExpiredWatcher(true);
        mIsLoading = true;
        helper = SqlHelper.getInstance(mContext);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        // Reversed layout: position 0, the newest message, sits at the bottom and older pages
        // extend upward.
        mManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, true);
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(false);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.addOnScrollListener(new ConversationScrollListener(mContext));

        if (mChatObject == null) {
            return;
        }

        // The first page (newest 25) fills the adapter; the scroll listener fetches the rest.
        List<ChatMessageObject> data = helper.getMessageObjectsByPage(mChatObject.getAccountId(), 0);

        mAdapter = new ConversationAdapter(getActivity(), data, mChatObject.getUsername(), mChatObject.getChatReadRecipients() == 1);
        mAdapter.setListener(this);
        StickyHeaderDecoration headerDecoration = new StickyHeaderDecoration(mAdapter, false, false);
        mRecyclerView.addItemDecoration(headerDecoration);
        mRecyclerView.setAdapter(mAdapter);

        // A fresh copy is read for its last-seen time; with no stored chat the rest of the set-up,
        // including the observers, is skipped.
        ChatObject chatObject = helper.getChatObject(mChatObject.getAccountId());
        if (chatObject == null) {
            return;
        }

        lastSeen = chatObject.getLastSeen();
        setLastSeen(lastSeen);
        // The position of the first message after the last-seen time is scrolled to on the first
        // load only.
        int lastSeenPosition = mAdapter.findLastSeenPosition(lastSeen);
        if (firstLoad) {
            scrollToLastSeenPosition(lastSeenPosition);
            firstLoad = false;
        }

        // With no messages, the pending-chats row decides the banner: status 2 shows pending,
        // status 3 shows declined, and both are copied to the chat.
        if(data.size() == 0){
            //CHECK IF PENDING OR REJECTED CHAT
            mEmptyView.setVisibility(View.VISIBLE);
            //GET PENDING CHAT
            PendingChatsObject pco = helper.getPendingChatObject(mChatObject.getAccountId());
            if(pco != null) {
                if(pco.getStatus() == 2){
                    helper.updateNewChatStartedStatus(mChatObject.getAccountId(), 2);
                    mChatObject.setNewChatStartedStatus(2);
                    showPendingChatHolder(true);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
                }
                if(pco.getStatus() == 3){
                    helper.updateNewChatStartedStatus(mChatObject.getAccountId(), 3);
                    mChatObject.setNewChatStartedStatus(3);
                    showDeclineChatHolder(true);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
                }
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        // A paid session still in status 2 shows the refund countdown or the media notice.
        if(!TextUtils.isEmpty(mChatObject.getChatSessionId()) && mChatObject.getChatSessionStatus() == 2){
            setCountDown(mChatObject);
        }

        // A session chat with newChatAdded 3 shows the session-ended banner.
        if(!TextUtils.isEmpty(mChatObject.getChatSessionId()) &&
                mChatObject.getNewChatAdded() == 3){
            setSessionEnded();
        }

        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        // A full first page of 25 means older messages may exist; 24 or fewer disables paging.
        mHasMore = data.size() >= 25;
        mIsLoading = false;
        OkHttpClient client = new OkHttpClient();
        rxUnfurl = new RxUnfurl.Builder()
                .client(client)
                .scheduler(Schedulers.io()).
                        build();

        // Each observer added here has a matching removeObserver in onDestroy; adding one here
        // without removing it there would leave the shared center holding this fragment.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.httpFileDidLoadedChat);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.httpFileDidFailedLoadChat);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentChargeCreditCardSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentChargeCreditCardFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentUnlockMediaSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentDestroyableMediaViewed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentMediaReactionPlaced);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentDisappearingMessages);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentUnlockAndDestroyableUploadSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmenUploadMediaSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmenUploadMediaProgress);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentUploadMediaFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentUploadMediaFailedExtra);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentUploadMediaFailedNotif);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentDownloadMediaFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentTippingStatusSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentReceivedReaction);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentAddOwnChatMessageObject);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentAddRecipientChatMessageObject);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentMarkAsReadUpdateStatus);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentUpdateStatusByMessageStatusId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentUpdateTordReceived);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentUpdatePendingChat);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentRewindMediaSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentClearChat);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.conversationFragmentHidePaidNotification);
    }

    // Hides the refund banner; a running countdown keeps ticking.
    private void hideCountDown(){
        mRefundHolder.setVisibility(View.GONE);
    }

    // Posted to the UI thread because MyHandler's report-failure case calls it.
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    // One preference switches every chat colour between night and light; night is the default when
    // it is unset.
    private void initDarkTheme(){
        boolean darkTheme = Prefs.getBoolean("userChatDarkTheme", true);
        mChatBg.setBackgroundColor(ContextCompat.getColor(requireContext(), darkTheme ? R.color.into_chat_theme_night_bg : R.color.chat_bg));
        scrollToBottomButton.setBackground(ContextCompat.getDrawable(requireContext(), darkTheme ? R.drawable.circle_tintable_chat_dark : R.drawable.circle_tintable_chat));

        //FRAGMENT ALL CHAT CLEARED
        mEmptyIcon.setColorFilter(ContextCompat.getColor(requireContext(), darkTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_chat_theme_light_empty_color));
        //SCROLL HEADER DATE
        scrollDateHeader.setTextColor(ContextCompat.getColor(requireContext(), darkTheme ? R.color.into_chat_theme_night_info_text_color : R.color.white));
        //INFO DESCS
        mEmptyDesc0.setTextColor(ContextCompat.getColor(requireContext(), darkTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_chat_theme_light_empty_text_color));
        mEmptyDesc1.setTextColor(ContextCompat.getColor(requireContext(), darkTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_chat_theme_light_empty_text_color));
        mEmptyDesc2.setTextColor(ContextCompat.getColor(requireContext(), darkTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_chat_theme_light_empty_text_color));
        mEmptyDesc3.setTextColor(ContextCompat.getColor(requireContext(), darkTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_chat_theme_light_empty_text_color));
        //WARNING HOLDER
        mWarningHolder.setBackground(ContextCompat.getDrawable(requireContext(), darkTheme ? R.drawable.bg_chat_info_dark : R.drawable.bg_chat_info));
        mBtnWarningCancel.setColorFilter(ContextCompat.getColor(requireContext(), darkTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_accept_chat_desc));
        mWarningDesc.setTextColor(ContextCompat.getColor(requireContext(), darkTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_accept_chat_title));
        //REFUND HOLDER
        mRefundHolder.setBackground(ContextCompat.getDrawable(requireContext(), darkTheme ? R.drawable.bg_chat_info_dark : R.drawable.bg_chat_info));
        mBtnRefundCancel.setColorFilter(ContextCompat.getColor(requireContext(), darkTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_accept_chat_desc));
        mRefundText.setTextColor(ContextCompat.getColor(requireContext(), darkTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_accept_chat_desc));
        //ACCEPT/DECLINE HOLDER
        startChatHolder.setBackground(ContextCompat.getDrawable(requireContext(), darkTheme ? R.drawable.bg_chat_info_dark : R.drawable.bg_chat_info));
        startChatUsernameText.setTextColor(ContextCompat.getColor(requireContext(), darkTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_accept_chat_title));
        startChatDeclineText.setTextColor(ContextCompat.getColor(requireContext(), darkTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_accept_chat_desc));
        startChatAcceptText.setTextColor(ContextCompat.getColor(requireContext(), darkTheme ? R.color.into_chat_theme_night_info_text_color : R.color.into_accept_chat_desc));

        //BACKGROUNDS FOR INFO ACTIONS
        Drawable acceptDeclineCancelButtonTextBackgroundDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, darkTheme ? R.color.into_chat_theme_night_info_text_color_50 : R.color.into_accept_chat_desc_50));
        mBtnWarningCancel.setBackground(acceptDeclineCancelButtonTextBackgroundDrawable);
        Drawable acceptButtonTextBackgroundDrawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(5), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, darkTheme ? R.color.into_chat_theme_night_info_text_color_50 : R.color.into_accept_chat_desc_50));
        Drawable declineButtonTextBackgroundDrawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(5), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, darkTheme ? R.color.into_chat_theme_night_info_text_color_50 : R.color.into_accept_chat_desc_50));
        startChatAcceptText.setBackground(acceptButtonTextBackgroundDrawable);
        startChatDeclineText.setBackground(declineButtonTextBackgroundDrawable);
    }

    // Non-cancellable dialog for reporting; MyHandler's case 0 dismisses it.
    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity(), mFontSizeLarge ? R.style.into_progress_style_white_large : R.style.into_progress_style_white);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_reporting));
        mProgressDialog.setCancelable(false);
    }


    // Clears what the system and other screens show for this chat: the notification with the
    // account id as its id, the upload notification, the unread count and the stored push rows.
    // The tab badge is then recomputed from the remaining unread total.
    private void initUpdate() {
        if (mChatObject == null) {
            return;
        }
        notificationManager.cancel(mChatObject.getAccountId());
        notificationManager.cancel(mChatObject.getChatUploadNotificationId());
        helper.updateUnreadMessages(mChatObject.getAccountId(), 0);
        helper.deletePushMessages(mChatObject.getAccountId());

        int unreadMessagesCount = helper.getChatObjectsUnreadMessages();
        // A positive total is stored for the badge; zero removes the key and asks the tab to clear
        // its badge.
        if (unreadMessagesCount > 0) {
            Prefs.putInt("userBadgeChatCounter", unreadMessagesCount);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatTabUpdateBadge);
        } else {
            Prefs.remove("userBadgeChatCounter");
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityClearChatTabUpdateBadge);
        }
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentResetUnreadMessages, mChatObject);
    }

    // Finds the views and wires the banner buttons, the swipe-to-reply helper and the scroll
    // button. It must run before initData, which uses the RecyclerView.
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
        // Dismissing the warning is stored, so setWarningHolder does not show it again; the
        // refresh goes to the paid list when newChatAdded is 2, otherwise to the new-chats list.
        mBtnWarningCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mChatObject.setChatUnverifiedWarning(1);
                helper.updateChatUnverifiedWarning(mChatObject.getAccountId(), 1);
                mWarningHolder.setVisibility(View.GONE);
                NotificationCenter.getInstance().postNotificationName(mChatObject.getNewChatAdded() == 2
                        ? NotificationCenter.paidChatFragmentRefreshChatListByAccountId
                        : NotificationCenter.newChatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
            }
        });
        startChatHolder = ViewUtil.findById(view, R.id.into_start_chat_holder);
        startChatUsernameText = ViewUtil.findById(view, R.id.into_title);
        startChatAcceptText = ViewUtil.findById(view, R.id.into_accept_text);
        // Accepting hides the banner, shows the unverified warning if it applies, schedules the
        // accept with 1, and clears the new-chat flags in the store before refreshing the lists.
        startChatAcceptText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showStartChatHolder(false);
                mChatObject.setChatShowUnverifiedWarning(1);
                if (mChatObject.getChatShowUnverifiedWarning() == 1 && !mChatObject.isVerified()
                        && mChatObject.getChatUnverifiedWarning() == 0) {
                    mWarningHolder.setVisibility(View.VISIBLE);
                }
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
        // Declining records the decline, schedules the answer with 0, and lets the activity delete
        // the chat.
        startChatDeclineText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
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
        // Profile type 1 gets its own empty icon and an extra line with the partner's capitalised
        // name.
        emptyIcon.setImageResource(mChatObject != null && mChatObject.getChatProfileType() == 1 ? R.drawable.ic_chat_empty_paid : R.drawable.ic_chat_empty);
        TextView mEmptyDesc0 = mEmptyView.findViewById(R.id.into_desc_empty0);
        if (mChatObject != null && (mChatObject.getChatProfileType() == 1)) {
            mEmptyDesc0.setVisibility(View.VISIBLE);
            String emptyDesc0 = mChatObject.getUsername();
            emptyDesc0 = emptyDesc0.substring(0, 1).toUpperCase() + emptyDesc0.substring(1);
            mEmptyDesc0.setText(getString(R.string.into_msg_encrypted0, emptyDesc0));
            // On phones (tablet option 0) the next line gets 45 dp side margins and a 20 dp top
            // margin.
            if (AndroidUtilities.getTabletOption() == 0) {
                TextView emptyDesc1 = mEmptyView.findViewById(R.id.into_desc_empty);
                setMargins(emptyDesc1, AndroidUtilities.dp(45), AndroidUtilities.dp(20), AndroidUtilities.dp(45));
            }
        }
        mRecyclerView = view.findViewById(R.id.conversation_recyclerview);

        // Swiping an item posts its text to the activity as a reply. The quoted text is built per
        // type the same way onAddMessage builds quotes, then sent with the status id and sender.
        SwipeController swipeController = new SwipeController(getActivity(), position -> {
            try {
                ChatMessageObject messageObject = (ChatMessageObject) mAdapter.getItem(position);
                if (messageObject == null) return;

                String messageBody = messageObject.getMessage();
                if (messageObject.getMessageType() == 1) {
                    messageBody = messageObject.getMediaTimer() > 0
                            ? (messageObject.isMediaVideo() ? getString(R.string.chatDestroyableMediaVideo) : getString(R.string.chatDestroyableMediaPhoto))
                            : (messageObject.isMediaVideo() ? getString(R.string.chatMediaVideo) : getString(R.string.chatMediaPhoto));
                } else if (messageObject.getMessageType() == 3) {
                    if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                        messageBody = getString(R.string.into_layout_msg_tip_sent, messageBody);
                    } else {
                        messageBody = getString(R.string.into_layout_msg_tip_received, messageBody);
                    }
                } else if (messageObject.getMessageType() == 4) {
                    if (messageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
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
                    // The timer is recovered from English phrases in the stored notice: "30
                    // minutes" gives 1800 s, "6 hours" gives 21600 s, and text matching none gives
                    // one week, 604800 s.
                    int timer;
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

                // The activity receives the quote text, the original's status id and the original
                // sender.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityReplyText,
                        messageBody, messageObject.getMessageStatusId(), messageObject.getAccountId());
            } catch (ArrayIndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }, mAdapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeController);
        // Attaching the helper enables the swipe gesture on every row.
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        scrollToBottomButton.setOnClickListener(v -> {
            scrollToBottom();
        });

        // Banners follow the stored chat state: received status 2 asks to accept or decline,
        // started status 2 shows pending, started status 3 shows declined.
        if (mChatObject == null) return;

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

    // With the reversed layout, child 0 is the newest row. The list counts as at the bottom when
    // item 0 is the first visible item and its bottom edge lies within the list's height; an empty
    // list counts as at the bottom.
    private boolean isAtBottom() {
        if (mRecyclerView.getChildCount() == 0) return true;
        View bottomView = mRecyclerView.getChildAt(0);
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) Objects.requireNonNull(mRecyclerView.getLayoutManager());
        return linearLayoutManager.findFirstVisibleItemPosition() == 0 && bottomView.getBottom() <= mRecyclerView.getHeight();
    }

    // Emits the typing flag. When the chat is not joined, it retries through MyHandler's case 6
    // with arg1 1 every 200 ms.
    private void onSelfTyping(boolean typing) {
        AndroidUtilities.runOnUIThread(() -> {
            if (!mSocketConnected) {
                // Retry later through the handler while the socket is not connected
                Message msg = Message.obtain();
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
                data.put("typing", typing ? 1 : 0);
                mSocket.emit("userIsTyping", data);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e(TAG, "onSelfTyping error = " + e.getLocalizedMessage());
            }
        });
    }

    // Replays destroyable media after a rewind: the store marks it viewed (2) with no time left,
    // and the viewer opens with this one entry.
    private void onShowRewindFromPowerDialog(ChatMessageObject chatMessageObject) {
        String messageStatusId = chatMessageObject.getMessageStatusId();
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
            if (FileUtil.isFileExists(chatMessageObject.getMessageMediaVideoThumbFileName())) {
                entry.thumbPath = chatMessageObject.getMessageMediaVideoThumbFileName();
            }
            entry.muted = chatMessageObject.getMessageMediaIsMuted();
        }
        ArrayList<MediaController.PhotoEntry> media = new ArrayList<>();
        media.add(entry);
        WatchMediaViewer.getInstance().openPhotoForSelect(media, 0, 2, provider, getActivity(), null, false, false);
    }

    // Marks the given ids read in the store and tells the server. Until the chat is joined it
    // waits through MyHandler's case 6 with arg1 2.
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
                    // Each id is quoted, and List.toString joins them: "a" and "b" give ["a",
                    // "b"], which JSONArray parses back.
                    ids.add("\"" + id + "\"");
                }
                JSONArray jsonArray = new JSONArray(ids.toString());

                JSONObject data = new JSONObject();
                data.put("chatId", mChatObject.getServerChatId());
                data.put("accountId", Prefs.getInt("accountId", 0));
                // More than 20 ids send an empty string instead of the list; for example 21 ids
                // send "". All ids are still set to status 2 locally above.
                data.put("messageStatusIds", messageStatusIds.size() > 20 ? "" : jsonArray.toString());
                mSocket.emit("readMessage", data);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e(TAG, "readMessage error = " + e.getLocalizedMessage());
            }
        });
    }

    // Acknowledges an emitId. Until the chat is joined it waits through MyHandler's case 6 with
    // arg1 3.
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

    // Puts the last-seen subtitle back; the title keeps the name addTyping set.
    private void removeTyping() {
        if (getActivity() == null) return;
        ConversationTitleView titleView = ((ChatActivity) getActivity()).getTitleView();
        if (titleView != null) {
            titleView.setSubtitle(mLastSeen);
        }
    }

    // Despite its name, the argument is an adapter position. The scroll is posted so it runs after
    // the list has laid out, and a position of 0 or less does nothing.
    private void scrollToLastSeenPosition(int newMessagesCount) {
        if (newMessagesCount > 0) {
            mRecyclerView.post(() -> {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                Objects.requireNonNull(linearLayoutManager).scrollToPositionWithOffset(newMessagesCount, mRecyclerView.getHeight());
            });
        }
    }

    // Position 0 is the newest message because of the reversed layout.
    private void scrollToBottom() {
        mRecyclerView.scrollToPosition(0);
    }


    // Adds a message at the bottom, groups it with the previous one and scrolls to it, without any
    // chat-state or socket work.
    public void addMessageSeen(ChatMessageObject message) {
        mAdapter.addItem(message,0);
        updateLayoutMessageType(message);
        mRecyclerView.scrollToPosition(0);
    }

    // Same replace-then-start pattern as the download watcher, with what 2; it is public so the
    // host can start it after preparing an upload.
    public void addUploadWatcher() {
        if (mHandler.hasMessages(2)) {
            mHandler.removeMessages(2);
        }
        Message msg = Message.obtain();
        msg.what = 2;
        mHandler.sendMessageDelayed(msg, 500);
    }

    // Adjusts the context menu to the selection. An empty selection ends the mode. With several
    // items, report, resend and copy are hidden; with one, each is shown by its rule.
    private void setCorrectMenuVisibility(Menu menu) {
        Set<Integer> selectedItems = getAdapter().getSelectedItems();
        if (actionMode != null && selectedItems.size() == 0) {
            actionMode.finish();
            return;
        }

        if (selectedItems.size() > 1) {
            menu.findItem(R.id.menu_context_report).setVisible(false);
            menu.findItem(R.id.menu_context_resend).setVisible(false);
            menu.findItem(R.id.menu_context_copy).setVisible(false);
        } else {
            ChatMessageObject message = null;
            int messageId = selectedItems.iterator().next();
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                message = (ChatMessageObject) mAdapter.getItem(i);
                if (message != null && message.getMessageId() == messageId) {
                    break;
                } else {
                    message = null;
                }
            }

            // The only selected id may not be in the list any more; the menu is then left as it
            // was.
            if (message == null) {
                // selected message is not in the adapter
                return;
            }

            // Resend shows for status 0 or 3 and anything but media; report only for the partner's
            // messages; copy only for plain text that is not a single URL.
            menu.findItem(R.id.menu_context_resend).setVisible(
                    (message.getMessageStatus() == 3 || message.getMessageStatus() == 0) && message.getMessageType() != 1
            );
            menu.findItem(R.id.menu_context_report).setVisible(message.getAccountId() != Prefs.getInt("accountId", 0));
            boolean isLink = Patterns.WEB_URL.matcher(message.getMessage()).matches();
            menu.findItem(R.id.menu_context_copy).setVisible(message.getMessageType() == 0 && !isLink);
        }
    }

    // Only views whose layout params carry margins are changed; the bottom margin is set to 0.
    private void setMargins(View v, int left, int top, int right) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, 0);
            v.requestLayout();
        }
    }

    // Hides the refund banner once a paid session has started.
    private void setSessionActive() {
        mRefundHolder.setVisibility(View.GONE);
    }

    // Compares the new item at 0 with item 1. The same sender within 20 seconds marks the previous
    // item as grouped (1); a different sender marks the new item as a change (2). For example, the
    // same sender at 1000 and then 1030 gives 30, and nothing changes.
    private void updateLayoutMessageType(ChatMessageObject lastMessage) {
        // group with the previous message or mark a change of sender
        if (mAdapter.getItemCount() > 1) {
            // Only item 1 is compared; older items are never touched here.
            ChatMessageObject prevMessage = (ChatMessageObject) mAdapter.getItem(1);
            if (prevMessage != null) {
                int prevMessageTime = prevMessage.getMessageTime();
                int currentMessageTime = lastMessage.getMessageTime();
                // The gap is the plain difference in seconds. For example, 1000 then 1015 gives
                // 15, and 1000 then 1075 gives 75. A negative difference passes the < 20 test.
                int seconds = currentMessageTime - prevMessageTime;

                Log.d(TAG, "seconds onAddMessage == " + seconds);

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

    // Adds your own outgoing media and updates the chat state first: new-chat flags are cleared, a
    // pending incoming request is accepted, the super-like flag is reset, an old decline is
    // removed, and an unstarted chat becomes pending. No socket message is sent here.
    public void addMediaMessageRecord(ChatMessageObject message) {
        // newChatAdded 2 is treated as a paid chat, 1 as a new chat; each removes the chat from
        // its own list.
        if (mChatObject.getNewChatAdded() == 1 || mChatObject.getNewChatAdded() == 2) {
            helper.updateNewChatAdded(mChatObject.getAccountId(), 0);
            // Sending into a chat whose request is still open (received status 2) counts as
            // accepting it.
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

        // A super-like status of 1 is cleared once you send something.
        if (mChatObject.getChatSuperLikeStatus() == 1) {
            helper.updateChatSuperLikeAdapterStatus(mChatObject.getAccountId(), 0);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }

        // A decline you made earlier is dropped, since you are now writing to this chat.
        if (helper.hasBeenDeclinedByYou(mChatObject.getAccountId())) {
            helper.deleteDeclinedChat(mChatObject.getAccountId());
        }

        // Your first message in a chat that was never started (0) marks it pending (2) in the
        // chat, the store and the pending-chats table.
        if (mChatObject.getNewChatStartedStatus() == 0) {
            showPendingChatHolder(true);
            helper.updateNewChatStartedStatus(mChatObject.getAccountId(), 2);
            helper.insertPendingChatsObject(mChatObject.getAccountId(), 2);

            mChatObject.setNewChatStartedStatus(2);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }

        // start the paid chat session timer
        int userType = Prefs.getInt("userProfileType", 0);
        // Only profile type 1 users start the paid session here, and only from status 2. The
        // deadline is now plus the stored minutes, for example "15" gives now + 900,000 ms.
        if (userType == 1 && mChatObject.getChatSessionStatus() == 2) {
            String userSessionDuration = Prefs.getString("userPaidChatDuration", "0");
            long minutes = Integer.parseInt(userSessionDuration) * 60000L;
            helper.updateChatSessionDurationCheck(mChatObject.getAccountId(), AndroidUtilities.getCurrentTime() + minutes);
            mChatObject.setChatSessionDurationCheck(AndroidUtilities.getCurrentTime() + minutes);

            helper.updateChatSessionStatus(mChatObject.getAccountId(), 1);
            mChatObject.setChatSessionStatus(1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }

        // The message is placed at the bottom, grouped, and shown by scrolling to it regardless of
        // where the user was.
        mEmptyView.setVisibility(View.GONE);
        if (message.getAccountId() == Prefs.getInt("accountId", 0)) {
            setLastSeen(0);
        }

        if (mMultiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }

        mAdapter.addItem(message, 0);
        updateLayoutMessageType(message);

        mRecyclerView.scrollToPosition(0);
    }

    // Adds and sends your own text message. It first updates the chat state as
    // addMediaMessageRecord does, without the super-like and session steps.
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

        // Types 2, 3 and 15 are added to the list but never emitted here; MESSAGE_RESEND skips
        // them too.
        if (message.getMessageType() != 2 && message.getMessageType() != 3 && message.getMessageType() != 15) {
            // While blocked by cannotChat the message is stored and shown but not sent, and no
            // resend loop starts.
            if (canStartNewChat) {
                if (TextUtils.isEmpty(message.getMessageReplyId())) {
                    attemptSend(message.getAccountId(), message.getMessageType(), message.getMessageStatusId(), message.getMessage());
                } else {
                    attemptSend(message.getAccountId(), message.getMessageType(), message.getMessageStatusId(), message.getMessage(), message.getMessageReplyId());
                }

                // The resend loop starts five seconds later with count 0 and stops once the status
                // becomes 1 or 2.
                if (mHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 7;
                    msg.arg1 = message.getMessageId();
                    msg.arg2 = 0;
                    mHandler.sendMessageDelayed(msg, 5000);
                }
            }
        }

        // Any message type whose text is a whole URL gets a preview request here, not only type 0.
        if (Patterns.WEB_URL.matcher(message.getMessage()).matches()) {
            mHandler.obtainMessage(4,
                    message).sendToTarget();
        }

        mAdapter.addItem(message, 0);
        updateLayoutMessageType(message);

        mRecyclerView.scrollToPosition(0);
    }

    // Adds your own random-dare message. The chat state is updated as for media, then a tordRandom
    // request is emitted with the sub-type and dare status instead of sendMessage.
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


	// Dispatches NotificationCenter events on the thread that posted them. Nothing runs before the
	// adapter, handler and activity exist. Each branch finds its item, usually by status id,
	// changes it and returns; any exception is recorded and the event is dropped.
	@Override
	public void didReceivedNotification(final int id, final Object... args) {

		try {

			if (getAdapter() == null || mHandler == null || getActivity() == null) {
				return;
			}

			// Opens the viewer for the rewound media; messageId is matched against the adapter
			// only.
			if (id == NotificationCenter.conversationFragmentRewindMediaSuccess) {

				int messageId = (int) args[0];

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || object.getMessageId() != messageId) {
						continue;
					}

					onShowRewindFromPowerDialog(object);

					break;
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentChargeCreditCardSuccess) {

				String messageStatusId = (String) args[0];

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || !object.getMessageStatusId().equals(messageStatusId)) {
						continue;
					}

					object.setMessageTippingStatus(1);

					mAdapter.notifyItemChanged(index);

					break;
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentChargeCreditCardFailed) {

				String messageStatusId = (String) args[0];

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || !object.getMessageStatusId().equals(messageStatusId)) {
						continue;
					}

					object.setMessageTippingStatus(2);

					mAdapter.notifyItemChanged(index);

					break;
				}

				return;

			} else if (id == NotificationCenter.conversationFragmenUploadMediaSuccess) {

				Log.d(TAG, "conversationFragmentUploadMediaSuccess");

				String fileName = (String) args[0];
				String videoThumb = (String) args[1];
				String messageStatusId = (String) args[2];

				if (mAdapter == null) {
					return;
				}

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || !object.getMessageStatusId().equals(messageStatusId)) {
						continue;
					}

					object.setMessage(fileName);
					object.setMessageMediaVideoThumb(videoThumb);
					object.setMessageMediaUploadStatus(1);
					object.setMessageMediaDownloadStatus(1);
					object.setMessageMediaThumbDownloadStatus(1);
					object.setMessageStatus(1);

					mAdapter.notifyItemChanged(index);

					break;
				}

				return;

			} else if (id == NotificationCenter.conversationFragmenUploadMediaProgress) {

				Log.d(TAG, "conversationFragmentUploadMediaProgress");

				int progress = (int) args[0];
				String messageStatusId = (String) args[1];

				if (mAdapter == null) {
					return;
				}

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || !object.getMessageStatusId().equals(messageStatusId)) {
						continue;
					}

					object.setMessageMediaUploadPercentage(progress);

					mAdapter.notifyItemChanged(index);

					break;
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentUploadMediaFailed) {

				NotificationManager notificationManager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);

				if (notificationManager != null) {
					notificationManager.cancel(mChatObject.getChatUploadNotificationId());
				}

				String messageStatusId = (String) args[0];

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || !object.getMessageStatusId().equals(messageStatusId)) {
						continue;
					}

					object.setMessageMediaUploadStatus(2);

					helper.updateUploadMediaStatus(messageStatusId, 2);

					mAdapter.notifyItemChanged(index);

					break;
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentUploadMediaFailedExtra) {

				NotificationManager notificationManager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);

				if (notificationManager != null) {
					notificationManager.cancel(mChatObject.getChatUploadNotificationId());
				}

				String messageStatusId = (String) args[0];

				ChatMessageObject chatMessageObject = helper.getMessageObject(messageStatusId);

				if (chatMessageObject == null) {
					return;
				}

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || !object.getMessageStatusId().equals(messageStatusId)) {
						continue;
					}

					mAdapter.setItem(chatMessageObject, index);

					break;
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentUploadMediaFailedNotif) {

				if (mChatObject == null) {
					return;
				}

				NotificationManager notificationManager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);

				if (notificationManager != null) {
					notificationManager.cancel(mChatObject.getChatUploadNotificationId());
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentTippingStatusSuccess) {

				if (mChatObject == null) {
					return;
				}

				String messageStatusId = (String) args[0];

				ChatMessageObject chatMessageObject = helper.getMessageObject(messageStatusId);

				if (chatMessageObject == null) {
					return;
				}

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || !object.getMessageStatusId().equals(messageStatusId)) {
						continue;
					}

					mAdapter.setItem(chatMessageObject, index);

					break;
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentDownloadMediaFailed) {

				Log.d(TAG, "conversationFragmentDownloadMediaFailed");

				String messageStatusId = (String) args[0];

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || !object.getMessageStatusId().equals(messageStatusId)) {
						continue;
					}

					if (object.isMediaVideo()) {

						if (!FileUtil.isFileExists(object.getMessageMediaFileName())) {
							object.setMessageMediaDownloadStatus(2);
							helper.updateDownloadMediaStatus(messageStatusId, 2);
						}

						if (!FileUtil.isFileExists(object.getMessageMediaVideoThumbFileName())) {
							object.setMessageMediaThumbDownloadStatus(2);
							helper.updateDownloadMediaThumbStatus(messageStatusId, 2);
						}

					} else {

						object.setMessageMediaDownloadStatus(2);
						helper.updateDownloadMediaStatus(messageStatusId, 2);

					}

					mAdapter.notifyItemChanged(index);

					break;
				}

				return;

			} else if (id == NotificationCenter.httpFileDidLoadedChat) {

				String fileName = (String) args[1];
				int messageId = (int) args[2];
				boolean thumb = (boolean) args[3];

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || object.getMessageType() != 1 || object.getMessageId() != messageId) {
						continue;
					}

					if (thumb) {
						object.setMessageMediaThumbDownloadStatus(1);
						object.setMessageMediaVideoThumbFileName(fileName);
					} else {
						object.setMessageMediaDownloadStatus(1);
						object.setMessageMediaFileName(fileName);
					}

					mAdapter.notifyItemChanged(index);

					break;
				}

				return;
			}
			else if (id == NotificationCenter.httpFileDidFailedLoadChat) {

				String url = (String) args[0];
				int messageId = (int) args[2];
				boolean thumb = (boolean) args[3];

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || object.getMessageType() != 1 || object.getMessageId() != messageId) {
						continue;
					}

					int retries;

					if (thumb) {
						retries = object.getMessageMediaThumbDownloadRetries();
					}
					else {
						retries = object.getMessageMediaDownloadRetries();
					}

					// The URL that failed is written back to the item and the store.
					if (thumb) {
						object.setMessageMediaVideoThumb(url);
						object.setMessageMediaThumbDownloadStatus(retries > 180 ? 2 : 0);
						helper.updateMediaThumb(object.getMessageId(), url);
						helper.updateDownloadMediaThumbStatus(object.getMessageId(), retries > 180 ? 2 : 0);
					}
					else {
						object.setMessage(url);
						object.setMessageMediaDownloadStatus(retries > (object.isMediaVideo() ? 360 : 180) ? 2 : 0);
						helper.updateMessageMedia(object.getMessageStatusId(), url);
						helper.updateDownloadMediaStatus(object.getMessageStatusId(), retries > (object.isMediaVideo() ? 360 : 180) ? 2 : 0);
					}

					retries = retries + 1;

					if (thumb) {
						helper.updateDownloadMediaThumbRetries(messageId, retries);
						object.setMessageMediaThumbDownloadRetries(retries);
					}
					else {
						helper.updateDownloadMediaRetries(messageId, retries);
						object.setMessageMediaDownloadRetries(retries);
					}

					mAdapter.notifyItemChanged(index);

					// A retry is queued after 500 ms through case 1, which adds a fresh query
					// string to the URL.
					Message msg = Message.obtain();

					msg.obj = url;
					msg.arg1 = messageId;
					msg.arg2 = thumb ? 1 : 0;
					msg.what = 1;

					mHandler.sendMessageDelayed(msg, 500);

					break;
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentMarkAsReadUpdateStatus) {

				ChatObject tempChatObject = (ChatObject) args[0];

				Log.d(TAG, "conversationFragmentMarkAsReadUpdateStatus");

				if (tempChatObject == null || mChatObject == null || getAdapter() == null) {
					return;
				}

				if (!tempChatObject.getServerChatId().equals(mChatObject.getServerChatId())) {
					return;
				}

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject Item = mAdapter.getItem(index);

					if (Item != null && Item.getAccountId() == Prefs.getInt("accountId", 0) && Item.getMessageStatus() == 1) {
						Item.setMessageStatus(2);
						mAdapter.notifyItemChanged(index);
					}
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentUpdateStatusByMessageStatusId) {

				ChatObject tempChatObject = (ChatObject) args[0];
				String messageStatusId = (String) args[1];
				int status = (int) args[2];

				if (tempChatObject == null || mChatObject == null || getAdapter() == null) {
					return;
				}

				if (!tempChatObject.getServerChatId().equals(mChatObject.getServerChatId())) {
					return;
				}

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject Item = mAdapter.getItem(index);

					if (Item != null && Item.getMessageStatusId().equals(messageStatusId)) {
						Item.setMessageStatus(status);
						mAdapter.notifyItemChanged(index);
						break;
					}
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentClearChat) {

				if (mAdapter == null) {
					return;
				}

				mAdapter.clear();
				mEmptyView.setVisibility(View.VISIBLE);

				return;

			} else if (id == NotificationCenter.conversationFragmentDestroyableMediaViewed) {

				if (mAdapter == null) {
					return;
				}

				String messageStatusId = (String) args[0];

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || !messageStatusId.equals(object.getMessageStatusId())) {
						continue;
					}

					// The stored copy decides, since it has the replay flag written by the viewer.
					ChatMessageObject chatMessageObject = helper.getMessageObject(messageStatusId);

					if (chatMessageObject.getMediaTimer() > 0) {
						if (chatMessageObject.isDestroyableReplayed()) {
							object.setDestroyTimeLeft(0);
							object.setMediaViewed(2);
						} else {
							object.setDestroyTimeLeft(AndroidUtilities.getCurrentTime() + (1000 * 15)); // 15 seconds
							object.setMediaViewed(1);
						}
					}

					mAdapter.notifyItemChanged(index);

					break;
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentMediaReactionPlaced) {

				if (getAdapter() == null) {
					return;
				}

				String messageStatusId = (String) args[0];
				int reaction = (int) args[1];

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || object.getMessageType() == 0 || !object.getMessageStatusId().equals(messageStatusId)) {
						continue;
					}

					object.setMessageMediaReactionPlaced(reaction);

					mAdapter.notifyItemChanged(index);

					break;
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentUnlockMediaSuccess) {

				if (getAdapter() == null) {
					return;
				}

				String messageStatusId = (String) args[0];

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || object.getMessageType() == 0 || !object.getMessageStatusId().equals(messageStatusId)) {
						continue;
					}

					object.setMessageLockedMediaPaymentStatus(1);
					object.setMessageMediaDownloadStatus(0);
					object.setMessageMediaThumbDownloadStatus(0);

					mAdapter.notifyItemChanged(index);

					break;
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentAddOwnChatMessageObject) {

				Log.d(TAG, "conversationFragmentAddChatMessageObject");

				if (mChatObject == null) {
					return;
				}

				// A chat deleted meanwhile ends the handling.
				mChatObject = helper.getChatObject(mChatObject.getAccountId());

				if (mChatObject == null) {
					return;
				}

				if (mChatObject.getNewChatAdded() == 1 || mChatObject.getNewChatAdded() == 2) {

					helper.updateNewChatAdded(mChatObject.getAccountId(), 0);

					if (mChatObject.getNewChatReceivedStatus() == 2) {

						showStartChatHolder(false);

						WorkLauncher.scheduleAcceptNewChat(1, mChatObject.getAccountId());

						helper.updateNewChatReceivedStatus(mChatObject.getAccountId(), 1);

						mChatObject.setNewChatReceivedStatus(1);
					}

					NotificationCenter.getInstance().postNotificationName(
							mChatObject.getNewChatAdded() == 2
									? NotificationCenter.paidChatFragmentRemoveChatFromList
									: NotificationCenter.newChatFragmentRemoveChatFromList,
							mChatObject.getAccountId());

					NotificationCenter.getInstance().postNotificationName(
							mChatObject.getNewChatAdded() == 2
									? NotificationCenter.chatFragmentPaidChatsUpdated
									: NotificationCenter.chatFragmentNewChatsUpdated);

					NotificationCenter.getInstance().postNotificationName(
							NotificationCenter.chatFragmentRefreshChatListByAccountId,
							mChatObject.getAccountId());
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

				// As in addMediaMessageRecord, a profile type 1 user starts the paid session from
				// status 2 with the stored number of minutes.
				if (Prefs.getInt("userProfileType", 0) == 1 && mChatObject.getChatSessionStatus() == 2) {

					long millis = 60000L * Integer.parseInt(Prefs.getString("userPaidChatDuration", "0"));

					helper.updateChatSessionDurationCheck(mChatObject.getAccountId(), AndroidUtilities.getCurrentTime() + millis);

					mChatObject.setChatSessionDurationCheck(AndroidUtilities.getCurrentTime() + millis);

					helper.updateChatSessionStatus(mChatObject.getAccountId(), 1);

					mChatObject.setChatSessionStatus(1);

					NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
				}

				ChatMessageObject object = (ChatMessageObject) args[0];

				if (mAdapter == null) {
					return;
				}

				boolean found = false;

				// No break: the whole list is scanned, and any match skips the add.
				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject tempChatMessageObject = mAdapter.getItem(index);

					if (tempChatMessageObject != null && tempChatMessageObject.getMessageStatusId().equals(object.getMessageStatusId())) {
						found = true;
					}
				}

				if (found) {
					return;
				}

				mAdapter.addItem(object, 0);

				mEmptyView.setVisibility(View.GONE);

				if (mMultiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				}

				if (isAtBottom()) {
					mRecyclerView.scrollToPosition(0);
				}

				updateLayoutMessageType(object);

				// Your own message plays the outgoing sound; partner messages play the incoming
				// one.
				AndroidUtilities.playOutChatSound();

				return;

			} else if (id == NotificationCenter.conversationFragmentAddRecipientChatMessageObject) {

				Log.d(TAG, "conversationFragmentAddChatMessageObject");

				ChatMessageObject object = (ChatMessageObject) args[0];

				if (mAdapter == null) {
					return;
				}

				if (mChatObject == null) {
					return;
				}

				if (object.getAccountId() != mChatObject.getAccountId()) {
					return;
				}

				mChatObject = helper.getChatObject(mChatObject.getAccountId());

				if (mChatObject == null) {
					return;
				}

				// As in onAddMessage, the partner writing hides the refund banner for paid chats
				// outside status 2.
				if (mChatObject.getChatProfileType() == 1 && mChatObject.getChatSessionStatus() != 2) {
					hideCountDown();
				}

				// Any partner message moves the chat to started (1), as in onAddMessage.
				if (mChatObject.getNewChatStartedStatus() == 0 || mChatObject.getNewChatStartedStatus() == 2 || mChatObject.getNewChatStartedStatus() == 3) {

					mChatObject.setNewChatStartedStatus(1);

					helper.updateNewChatStartedStatus(mChatObject.getAccountId(), 1);
					helper.insertPendingChatsObject(mChatObject.getAccountId(), 1);

					showPendingChatHolder(false);
					showDeclineChatHolder(false);

					NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
				}

				if (mChatObject.getSuperLike() == 0 && mChatObject.getChatProfileType() == 1 && !TextUtils.isEmpty(mChatObject.getChatSessionId()) && mChatObject.getChatSessionStatus() == 2) {

					long millis = 60000L * Integer.parseInt(Prefs.getString("userPaidChatDuration", "0"));

					helper.updateChatSessionDurationCheck(mChatObject.getAccountId(), AndroidUtilities.getCurrentTime() + millis);

					mChatObject.setChatSessionDurationCheck(AndroidUtilities.getCurrentTime() + millis);

					mChatObject.setChatSessionStatus(1);

					helper.updateChatSessionStatus(mChatObject.getAccountId(), 1);

					setSessionActive();

					NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
				}

				List<String> messages = new ArrayList<>();
				messages.add(object.getMessageStatusId());

				boolean found = false;
				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject tempChatMessageObject = mAdapter.getItem(index);

					if (tempChatMessageObject != null && tempChatMessageObject.getMessageStatusId().equals(object.getMessageStatusId())) {
						found = true;
					}
				}

				if (found) {
					return;
				}

				// Clears this chat's notifications and unread count before the message becomes
				// visible.
				initUpdate();

				readMessage(messages);

				mAdapter.addItem(object, 0);

				mEmptyView.setVisibility(View.GONE);

				if (mMultiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				}

				if (isAtBottom()) {
					mRecyclerView.scrollToPosition(0);
				}

				updateLayoutMessageType(object);

				AndroidUtilities.playInChatSound();

				return;

			} else if (id == NotificationCenter.conversationFragmentReceivedReaction) {

				String messageStatusId = (String) args[0];
				int reaction = (int) args[1];

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || !object.getMessageStatusId().equals(messageStatusId)) {
						continue;
					}

					object.setMessageMediaReactionPlaced(reaction);

					mAdapter.notifyItemChanged(index);

					break;
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentUpdateTordReceived) {

				if (mAdapter == null) {
					return;
				}

				String messageStatusId = (String) args[0];
				String text = (String) args[1];

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					if (object == null || !object.getMessageStatusId().equals(messageStatusId)) {
						continue;
					}

					object.setMessage(text);

					helper.updateChatMessage(messageStatusId, text);

					mAdapter.notifyItemChanged(index);

					break;
				}

				return;

			} else if (id == NotificationCenter.conversationFragmentUpdatePendingChat) {

				int accountId = (int) args[0];

				if (accountId != mChatObject.getAccountId()) {
					return;
				}

				mChatObject = helper.getChatObject(accountId);

				if (mChatObject == null) {
					return;
				}

				if (mChatObject.getNewChatStartedStatus() == 1) {

					showPendingChatHolder(false);

				} else if (mChatObject.getNewChatStartedStatus() == 3) {

					showDeclineChatHolder(true);

				}

				return;

			} else if (id == NotificationCenter.conversationFragmentHidePaidNotification) {

				int accountId = (int) args[0];

				if (accountId != mChatObject.getAccountId()) {
					return;
				}

				mChatObject = helper.getChatObject(accountId);

				initUpdate();

				return;
			}

		} catch (Exception e) {

			FirebaseCrashlytics.getInstance().recordException(e);

			Log.d(TAG, "Error NotficationCenter == " + e.getLocalizedMessage());

		}

	}


    // Null until initData builds the adapter; many callers check this first.
    public ConversationAdapter getAdapter() {
        return mAdapter;
    }

    // The application context is kept instead of the activity, so it stays valid after the
    // fragment detaches.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context.getApplicationContext();
    }

    // A reaction chosen from a banner. It first updates the chat state like a sent message, then
    // stores the reaction, tells the list and schedules the server call.
    public void onBannerItemClicked(ChatMessageObject chatMessageObject, ReactionBannerObject reactionBannerObject) {
        // update the chat state
        if (mChatObject.getNewChatAdded() == 1 || mChatObject.getNewChatAdded() == 2) {
            helper.updateNewChatAdded(mChatObject.getAccountId(), 0);
            if (mChatObject.getNewChatReceivedStatus() == 2) {
                showStartChatHolder(false);
                WorkLauncher.scheduleAcceptNewChat(1, mChatObject.getAccountId());
                helper.updateNewChatReceivedStatus(mChatObject.getAccountId(), 1);
                mChatObject.setNewChatReceivedStatus(1);
            }
            NotificationCenter.getInstance().postNotificationName(mChatObject.getNewChatAdded() == 2 ? NotificationCenter.paidChatFragmentRemoveChatFromList : NotificationCenter.newChatFragmentRemoveChatFromList, mChatObject.getAccountId());
            NotificationCenter.getInstance().postNotificationName(mChatObject.getNewChatAdded() == 2 ? NotificationCenter.chatFragmentPaidChatsUpdated : NotificationCenter.chatFragmentNewChatsUpdated);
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
            // init new chat started holder if the chat has not been started yet
            showPendingChatHolder(true);
            helper.updateNewChatStartedStatus(mChatObject.getAccountId(), 2);
            mChatObject.setNewChatStartedStatus(2);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }
        // For profile type 1, a session in status 2 is marked started, but no deadline is set
        // here.
        if (Prefs.getInt("userProfileType", 0) == 1) {
            if (mChatObject.getChatSessionStatus() == 2) {
                helper.updateChatSessionStatus(mChatObject.getAccountId(), 1);
                mChatObject.setChatSessionStatus(1);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
            }
        }
        // process the reaction
        if (chatMessageObject == null) return;
        // 1. update UI
        chatMessageObject.setMessageMediaReactionPlaced(reactionBannerObject.getOption());
        helper.updateChatMessageReactionPlaced(chatMessageObject.getMessageId(), chatMessageObject.getMessageMediaReactionPlaced());
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentMediaReactionPlaced, chatMessageObject.getMessageStatusId(), chatMessageObject.getMessageMediaReactionPlaced());
        // 2. inform server
        int creditsApplied = 0;
        // The server is told whether credits were spent: 1 when the banner costs credits, else 0.
        if (reactionBannerObject.getCredits() > 0)
            creditsApplied = 1;
        WorkLauncher.scheduleReactionToMedia(mChatObject.getServerChatId(), chatMessageObject.getMessageStatusId(), Prefs.getInt("accountId", 0), mChatObject.getAccountId(), reactionBannerObject.getOption(), creditsApplied);
    }

    // The layout follows the large-text preference; onViewCreated finds its views by shared ids.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        int layoutId = mFontSizeLarge ? R.layout.conversation_fragment_large : R.layout.conversation_fragment;
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * Pending handler messages and the timer are cancelled so nothing runs against the destroyed
     * fragment. Each observer name, and the one the message list's adapter adds, is removed so the
     * shared NotificationCenter stops delivering to them.
     */
    @Override
    public void onDestroy() {
        // The socket is disconnected again here even after onPause did it, so the fragment is
        // detached from the socket however it ends.
        super.onDestroy();

        disConnectToChat();

        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mNetworkHandler1 != null)
            mNetworkHandler1.removeCallbacksAndMessages(null);
        if (mNetworkHandler2 != null)
            mNetworkHandler2.removeCallbacksAndMessages(null);
        if (mNetworkHandler3 != null)
            mNetworkHandler3.removeCallbacksAndMessages(null);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.httpFileDidLoadedChat);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.httpFileDidFailedLoadChat);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentChargeCreditCardSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentChargeCreditCardFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentUnlockMediaSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentDestroyableMediaViewed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentMediaReactionPlaced);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentDisappearingMessages);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentUnlockAndDestroyableUploadSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmenUploadMediaSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmenUploadMediaProgress);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentUploadMediaFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentUploadMediaFailedExtra);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentUploadMediaFailedNotif);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentDownloadMediaFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentTippingStatusSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentReceivedReaction);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentMarkAsReadUpdateStatus);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentAddOwnChatMessageObject);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentAddRecipientChatMessageObject);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentUpdateStatusByMessageStatusId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentUpdateTordReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentUpdatePendingChat);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentRewindMediaSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentClearChat);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.conversationFragmentHidePaidNotification);
        // The adapter registers itself for emoji loads, so the fragment removes that observer on
        // its behalf.
        if (mAdapter != null)
            NotificationCenter.getInstance().removeObserver(mAdapter, NotificationCenter.emojiDidLoad);
    }

    // Handles a tap. Special own-message types go to the activity or show a toast. In selection
    // mode the tap toggles selection. A text message opens its link. Media opens the viewer when
    // downloaded, or restarts its download when missing.
    @Override
    public void onItemClick(ChatMessageObject message) {
        if (message == null) return;
        // The message is reloaded by id so the checks below use stored values.
        ChatMessageObject chatMessage = helper.getMessageObject(message.getMessageId());
        // the message may have been deleted in the meantime
        if (chatMessage == null)
            return;

        if (chatMessage.getMessageType() == 2 && chatMessage.getAccountId() == Prefs.getInt("accountId", 0)) {
            // go to be viewed by activity
            ((ChatActivity) getActivity()).handleReadRecipients();
            return;
        } else if (chatMessage.getMessageType() == 15 && chatMessage.getAccountId() == Prefs.getInt("accountId", 0)
                && mChatObject.getChatTypingStatus() == 1) {
            Toast.makeText(requireContext(), R.string.into_toast_typing_activate, Toast.LENGTH_SHORT).show();
            return;
        }

        // While selecting, the tap only toggles this item; deselecting the last item ends the
        // mode.
        if (actionMode != null) {
            mAdapter.toggleSelection(chatMessage);
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getSelectedItems().size() == 0) {
                actionMode.finish();
            } else {
                setCorrectMenuVisibility(actionMode.getMenu());
                actionMode.setTitle(String.valueOf(mAdapter.getSelectedItems().size()));
            }
            return;
        }

        // a text message only opens the link it holds, if any
        if (chatMessage.getMessageType() == 0) {
            Log.d(TAG, "onItemClick msg == " + chatMessage.getMessage());
            Pattern pattern = Patterns.WEB_URL;
            Matcher matcher = pattern.matcher(chatMessage.getMessage());

            if (matcher.matches()) {
                String inputUrl = chatMessage.getMessage();
                boolean showDarkTheme = Prefs.getBoolean("userChatDarkTheme", true);
                if (!inputUrl.startsWith("http://") && !inputUrl.startsWith("https://")) {
                    inputUrl = "http://" + inputUrl;
                }

                Uri uri = Uri.parse(inputUrl);
                // Launch in-app browser
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                // Only the dark colour scheme is set; its colours follow the chat theme
                // preference.
                builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, new CustomTabColorSchemeParams.Builder()
                        .setNavigationBarColor(ContextCompat.getColor(requireContext(), (showDarkTheme ? R.color.into_chat_theme_night_toolbar_color : R.color.colorPrimary)))
                        .setToolbarColor(ContextCompat.getColor(requireContext(), (showDarkTheme ? R.color.into_chat_theme_night_toolbar_color : R.color.colorPrimary)))
                        .setSecondaryToolbarColor(ContextCompat.getColor(requireContext(), (showDarkTheme ? R.color.into_chat_theme_night_toolbar_color : R.color.colorPrimary)))
                        .build());
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(requireContext(), uri);
            }
            return;
        }

        // concentrate over media now - photo or video
        ArrayList<MediaController.PhotoEntry> selectedPhotoEntries = new ArrayList<>();
        int index = 0;
        // Destroyable media, with a timer, opens on its own; other media opens within the chat's
        // whole media list.
        boolean isDestroyable = chatMessage.getMediaTimer() != 0;

        if (FileUtil.isFileExists(chatMessage.getMessageMediaFileName())) {
            // media object is downloaded
            if (!isDestroyable) {
                // The stored media list is reversed before the viewer gets it, and index is where
                // the tapped item lands. For example, if the tapped item is third after reversal,
                // index is 2.
                List<ChatMessageObject> list = helper.getChatMedia(mChatObject.getAccountId());
                Collections.reverse(list);
                for (int i = 0; i < list.size(); i++) {
                    ChatMessageObject obj = list.get(i);
                    if (obj == null) continue;
                    if (obj.getMessageId() == chatMessage.getMessageId())
                        index = i;
                    MediaController.PhotoEntry photoEntry = new MediaController.PhotoEntry(0, lastImageId--, 0, obj.getMessageMediaFileName(), obj.getMessageMediaOrientation(), obj.isMediaVideo());
                    photoEntry.caption = obj.getMediaCaption();
                    photoEntry.mediaId = obj.getMessageMediaId();
                    photoEntry.monetized = obj.getMessageMediaLocked();
                    photoEntry.takenFromCamera = obj.getMessageMediaIsCamera();
                    photoEntry.messageStatusId = obj.getMessageStatusId();
                    photoEntry.ttl = obj.getMediaTimer();
                    if (obj.isMediaVideo()) {
                        photoEntry.duration = obj.getVideoDuration();
                        if (FileUtil.isFileExists(obj.getMessageMediaVideoThumbFileName())) {
                            photoEntry.thumbPath = obj.getMessageMediaVideoThumbFileName();
                        }
                        photoEntry.muted = obj.getMessageMediaIsMuted();
                    }
                    selectedPhotoEntries.add(photoEntry);
                }
            } else {
                MediaController.PhotoEntry photoEntry = new MediaController.PhotoEntry(0, lastImageId--, 0, chatMessage.getMessageMediaFileName(), chatMessage.getMessageMediaOrientation(), chatMessage.isMediaVideo());
                photoEntry.caption = chatMessage.getMediaCaption();
                photoEntry.mediaId = chatMessage.getMessageMediaId();
                photoEntry.monetized = chatMessage.getMessageMediaLocked();
                photoEntry.takenFromCamera = chatMessage.getMessageMediaIsCamera();
                photoEntry.messageStatusId = chatMessage.getMessageStatusId();
                photoEntry.ttl = chatMessage.getMediaTimer();
                if (chatMessage.isMediaVideo()) {
                    photoEntry.duration = chatMessage.getVideoDuration();
                    if (FileUtil.isFileExists(chatMessage.getMessageMediaVideoThumbFileName())) {
                        photoEntry.thumbPath = chatMessage.getMessageMediaVideoThumbFileName();
                    }
                    photoEntry.muted = chatMessage.getMessageMediaIsMuted();
                }
                selectedPhotoEntries.add(photoEntry);
            }

            // Opens at the tapped index with the shared minimal provider.
            WatchMediaViewer.getInstance().openPhotoForSelect(selectedPhotoEntries, index, 2, provider, getActivity(), null, false, false);
        } else {
            // media not downloaded yet - reset the download state and retry
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                ChatMessageObject item = (ChatMessageObject) mAdapter.getItem(i);
                if (item != null && item.getMessageStatusId().equals(chatMessage.getMessageStatusId())) {
                    if (item.isMediaVideo()) {
                        String fileName = item.getMessageMediaFileName();
                        String thumbFileName = item.getMessageMediaVideoThumbFileName();
                        Log.d(TAG, "FileName == " + fileName);
                        Log.d(TAG, "thumbFileName == " + thumbFileName);
                        if (!FileUtil.isFileExists(fileName)) {
                            Log.d(TAG, "fileName starting");
                            item.setMessageMediaDownloadStatus(0);
                            item.setMessageMediaDownloadRetries(0);
                            helper.updateDownloadMediaStatus(chatMessage.getMessageStatusId(), 0);
                            helper.updateDownloadMediaRetries(chatMessage.getMessageStatusId(), 0);
                        }
                        if (!FileUtil.isFileExists(thumbFileName)) {
                            Log.d(TAG, "thumbFileName starting");
                            item.setMessageMediaThumbDownloadStatus(0);
                            item.setMessageMediaThumbDownloadRetries(0);
                            helper.updateDownloadMediaThumbStatus(chatMessage.getMessageId(), 0);
                            helper.updateDownloadMediaThumbRetries(chatMessage.getMessageId(), 0);
                        }
                    } else {
                        item.setMessageMediaDownloadStatus(0);
                        item.setMessageMediaDownloadRetries(0);
                        helper.updateDownloadMediaStatus(chatMessage.getMessageStatusId(), 0);
                        helper.updateDownloadMediaRetries(chatMessage.getMessageStatusId(), 0);
                    }
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }

            // Checks the network. A reply with what 1 schedules the missing downloads; any other
            // reply posts a download failure for this message, unless the fragment is detached.
            NetworkUtils.isNetworkAvailable(mNetworkHandler1 = new Handler(msg -> {
                if (msg.what == 1) {
                    if (chatMessage.isMediaVideo()) {
                        if (!FileUtil.isFileExists(chatMessage.getMessageMediaFileName()))
                            WorkLauncher.scheduleDownloadService(chatMessage.getMessage(), chatMessage.getMessageId());
                        if (!FileUtil.isFileExists(chatMessage.getMessageMediaVideoThumbFileName()))
                            WorkLauncher.scheduleDownloadService(chatMessage.getMessageMediaVideoThumb(), chatMessage.getMessageId(), true);
                    } else
                        WorkLauncher.scheduleDownloadService(chatMessage.getMessage(), chatMessage.getMessageId());
                } else {
                    if (getContext() == null) return true;
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentDownloadMediaFailed, chatMessage.getMessageStatusId());
                }
                return true;
            }));
            // The watcher starts right away and picks up the items once they are being downloaded.
            addDownloadWatcher();
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On restore from saved state the host hands over nothing, so the chat object comes back
        // from the saved state and a new client id is made. Views, data and listeners are then set
        // up as on a fresh creation.
        if (savedInstanceState != null) {
            mChatObject = savedInstanceState.getParcelable("chatObject");
            setClientId();
        }
        // initViews before initData, which needs the list; initUpdate after initData;
        // initDarkTheme last, since it styles the views found by initViews.
        initViews(view);
        initData();
        initUpdate();
        initProgressDialog();
        controlReactions();
        initDarkTheme();
    }

    // The chat is saved as a Parcelable so a restore can rebuild the screen without the host.
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("chatObject", mChatObject);
    }

    // Removes the screenshot-blocking flag that onResume sets, so other screens of the activity
    // are not blocked.
    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    // A reaction picked from the reaction sheet. The chat-state steps are those of a sent message;
    // for profile type 1 the session also gets a deadline and a reply time-out one week ahead. The
    // server call never applies credits.
    public void onItemClicked(ChatMessageObject mChatMessageObject, ReactionObject reactionObject) {
        if (mChatObject.getNewChatAdded() == 1 || mChatObject.getNewChatAdded() == 2) {
            helper.updateNewChatAdded(mChatObject.getAccountId(), 0);

            if (mChatObject.getNewChatReceivedStatus() == 2) {
                showStartChatHolder(false);
                WorkLauncher.scheduleAcceptNewChat(1, mChatObject.getAccountId());
                helper.updateNewChatReceivedStatus(mChatObject.getAccountId(), 1);
                mChatObject.setNewChatReceivedStatus(1);
            }

            NotificationCenter.getInstance().postNotificationName(
                    mChatObject.getNewChatAdded() == 2 ? NotificationCenter.paidChatFragmentRemoveChatFromList : NotificationCenter.newChatFragmentRemoveChatFromList,
                    mChatObject.getAccountId()
            );
            NotificationCenter.getInstance().postNotificationName(
                    mChatObject.getNewChatAdded() ==2 ? NotificationCenter.chatFragmentPaidChatsUpdated : NotificationCenter.chatFragmentNewChatsUpdated
            );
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

        if (Prefs.getInt("userProfileType", 0) == 1) {
            if (mChatObject.getChatSessionStatus() == 2) {
                long mSessionDuration = Integer.parseInt(Prefs.getString("userPaidChatDuration", "0")) * 60000L;
                helper.updateChatSessionDurationCheck(mChatObject.getAccountId(), AndroidUtilities.getCurrentTime() + mSessionDuration);
                mChatObject.setChatSessionDurationCheck(AndroidUtilities.getCurrentTime() + mSessionDuration);
                // one week
                mChatObject.setChatReplyTimeOut(AndroidUtilities.getCurrentTime() + 604800000L);
                helper.updateChatReplyTimeOut(mChatObject.getAccountId(), AndroidUtilities.getCurrentTime() + 604800000L);
                helper.updateChatSessionStatus(mChatObject.getAccountId(), 1);
                mChatObject.setChatSessionStatus(1);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
            }
        }

        // Chat state is updated even when no message was passed; the reaction itself needs one.
        if (mChatMessageObject == null) return;
        mChatMessageObject.setMessageMediaReactionPlaced(reactionObject.getOption());
        helper.updateChatMessageReactionPlaced(mChatMessageObject.getMessageId(), mChatMessageObject.getMessageMediaReactionPlaced());
        NotificationCenter.getInstance().postNotificationName(
                NotificationCenter.conversationFragmentMediaReactionPlaced,
                mChatMessageObject.getMessageStatusId(),
                mChatMessageObject.getMessageMediaReactionPlaced()
        );
        WorkLauncher.scheduleReactionToMedia(mChatObject.getServerChatId(), mChatMessageObject.getMessageStatusId(),
                Prefs.getInt("accountId", 0), mChatObject.getAccountId(), reactionObject.getOption(), 0);
    }

    // Scrolls to the message this reply quotes and highlights it by selection for one second.
    @Override
    public void onItemReplyClick(ChatMessageObject chatMessageObject) {
        if (chatMessageObject != null && chatMessageObject.getMessageReplyId() != null) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                ChatMessageObject mReplyChatMessageObject = (ChatMessageObject) mAdapter.getItem(i);
                if (mReplyChatMessageObject == null) continue;
                if (mReplyChatMessageObject.getMessageStatusId().equals(chatMessageObject.getMessageReplyId())) {
                    mRecyclerView.smoothScrollToPosition(i);
                    mAdapter.toggleSelection(mReplyChatMessageObject);
                    mAdapter.notifyItemChanged(i);
                    final int position = i;
                    // The delayed clear removes every selection, not only the highlight.
                    AndroidUtilities.runOnUIThread(() -> {
                        mAdapter.clearSelection();
                        mAdapter.notifyItemChanged(position);
                    }, 1000L);
                    break;
                }
            }
        }
    }

    // A long press starts selection mode with the pressed item. The item is toggled before the
    // mode starts, because onCreateActionMode reads the selection for the menu.
    @Override
    public void onLongItemClick(ChatMessageObject chatMessageObject) {
        if (actionMode == null) {
            mAdapter.toggleSelection(chatMessageObject);
            actionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(actionModeCallback);
        }
    }

    // Retries a failed download after a network check; a reply with what 1 schedules whichever
    // parts are missing, and other replies post a download failure.
    @Override
    public void onMediaDownloadRetry(ChatMessageObject chatMessageObject) {
        mNetworkHandler3 = new Handler(msg -> {
            if (msg.what == 1) {

                Log.d(TAG, "scheduleing.....");

                if (chatMessageObject.isMediaVideo()) {
                    if (!FileUtil.isFileExists(chatMessageObject.getMessageMediaFileName())) {
                        WorkLauncher.scheduleDownloadService(chatMessageObject.getMessage(), chatMessageObject.getMessageId());
                    }
                    if (!FileUtil.isFileExists(chatMessageObject.getMessageMediaVideoThumbFileName())) {
                        WorkLauncher.scheduleDownloadService(chatMessageObject.getMessageMediaVideoThumb(), chatMessageObject.getMessageId(), true);
                    }
                } else {
                    WorkLauncher.scheduleDownloadService(chatMessageObject.getMessage(), chatMessageObject.getMessageId());
                }

            } else {
                if (getContext() == null) return true;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentDownloadMediaFailed, chatMessageObject.getMessageStatusId());
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler3);
        addDownloadWatcher();
    }

    // Restarts an upload. It is blocked when sending is blocked; otherwise the notification is
    // cancelled, retries and status are reset to 0, the activity compresses the file again, and
    // the upload watcher starts.
    @Override
    public void onMediaUploadRetry(ChatMessageObject chatMessageObject) {

        if (!canStartNewChat) {
            Toast.makeText(mContext, getString(R.string.into_toast_receiving_daily_chat_limit, mChatObject.getUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        final NotificationManager notificationManager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) notificationManager.cancel(mChatObject.getChatUploadNotificationId());

        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            ChatMessageObject mRetryMediaChatMessageObject = (ChatMessageObject) mAdapter.getItem(i);
            if (mRetryMediaChatMessageObject == null) continue;
            if (mRetryMediaChatMessageObject.getMessageStatusId().equals(chatMessageObject.getMessageStatusId())) {
                mRetryMediaChatMessageObject.setUploadMediaRetries(0);
                mRetryMediaChatMessageObject.setMessageMediaUploadStatus(0);
                helper.updateUploadMediaRetries(mRetryMediaChatMessageObject.getMessageStatusId(), 0);
                helper.updateUploadMediaStatus(mRetryMediaChatMessageObject.getMessageStatusId(), 0);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }

        // A fresh thumbnail is made for video from the local file; photos pass null.
        String mVideoMediaThumbFileName = null;
        if (chatMessageObject.isMediaVideo()) {
            mVideoMediaThumbFileName = AndroidUtilities.getVideoThumbNail(chatMessageObject.getMessageMediaFileName());
        }
        ((ChatActivity) getActivity()).compressFile(chatMessageObject.getMessageStatusId(), chatMessageObject.getMessageMediaFileName(), mVideoMediaThumbFileName,
                chatMessageObject.getMediaCaption(), chatMessageObject.getMessageMediaIsVideo(), chatMessageObject.getVideoDuration(),
                chatMessageObject.getMessageMediaIsDare(), chatMessageObject.getMessageMediaIsMuted(),
                chatMessageObject.getMessageMediaIsCamera(), chatMessageObject.getMessageMediaLocked(),
                chatMessageObject.getMessageMediaOrientation(), chatMessageObject.getMediaTimer());
        addUploadWatcher();
    }

    // Resends a failed message when sending is allowed and its status is 0 or 3; type 10 is
    // replaced rather than resent, as in handleResendMessage.
    @Override
    public void onMessageRetry(ChatMessageObject chatMessageObject) {
        if (!canStartNewChat) {
            Toast.makeText(mContext, getString(R.string.into_toast_receiving_daily_chat_limit, mChatObject.getUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        if (chatMessageObject.getMessageStatus() == 0 || chatMessageObject.getMessageStatus() == 3) {
            if (chatMessageObject.getMessageType() == 10) {
                helper.deleteChatMessage(chatMessageObject.getMessageId());
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    ChatMessageObject mRetryChatMessageObject = (ChatMessageObject) mAdapter.getItem(i);
                    if (mRetryChatMessageObject == null) continue;
                    if (mRetryChatMessageObject.getMessageId() == chatMessageObject.getMessageId()) {
                        mAdapter.removeItem(i);
                        break;
                    }
                }
                ((ChatActivity)requireActivity()).resendRandomTord();
                return;
            }

            if (TextUtils.isEmpty(chatMessageObject.getMessageReplyId()))
                attemptSend(chatMessageObject.getAccountId(), chatMessageObject.getMessageType(),
                    chatMessageObject.getMessageStatusId(), chatMessageObject.getMessage());
            else {
                attemptSend(chatMessageObject.getAccountId(), chatMessageObject.getMessageType(),
                        chatMessageObject.getMessageStatusId(), chatMessageObject.getMessage(), chatMessageObject.getMessageReplyId());
            }
        }
    }

    // Leaving the screen disconnects the shared socket and detaches all listeners; onResume
    // reconnects.
    @Override
    public void onPause() {
        super.onPause();
        disConnectToChat();
    }

    // The activity shows the reactions sheet; the pick returns through onItemClicked.
    @Override
    public void onReactionSend(ChatMessageObject mChatMessageObject) {
        if (getActivity() == null) return;
        ((ChatActivity) getActivity()).showReactionsBottomSheet(mChatMessageObject);
    }

    // Blocks screenshots while the chat is visible, reconnects the socket and pulls messages that
    // arrived as push rows while away.
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        connectToChat();
        checkForNewMessages();
    }

    // The activity's rewind dialog gets -1, meaning no specific message.
    @Override
    public void onRewindBuy() {
        ((ChatActivity) requireActivity()).showRewindsDialog(-1);
    }

    // With the instant-rewind preference set, three coins are taken from the local balance, the
    // same deduction is scheduled for the server, and the media replays at once. Without it, the
    // rewind dialog opens for this message.
    @Override
    public void onRewindClicked(ChatMessageObject chatMessageObject) {
        if (mAdapter != null) {
            if (chatMessageObject != null) {
                if (Prefs.getInt("rewindsInstantly1", 0) != 0) {
                    Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) - 3);
                    WorkLauncher.scheduleDeductCredits(3);
                    String messageStatusId = chatMessageObject.getMessageStatusId();
                    helper.updateMediaViewed(messageStatusId, 2);
                    helper.updateDestroyableTimeLeft(messageStatusId, 0L);

                    final MediaController.PhotoEntry photoEntry = new MediaController.PhotoEntry(0, lastImageId--, 0L, chatMessageObject.getMessageMediaFileName(),
                            chatMessageObject.getMessageMediaOrientation(), chatMessageObject.isMediaVideo());
                    photoEntry.caption = chatMessageObject.getMediaCaption();
                    photoEntry.ttl = chatMessageObject.getMediaTimer();
                    photoEntry.mediaId = chatMessageObject.getMessageMediaId();
                    photoEntry.monetized = chatMessageObject.getMessageMediaLocked();
                    photoEntry.takenFromCamera = chatMessageObject.getMessageMediaIsCamera();
                    photoEntry.messageStatusId = chatMessageObject.getMessageStatusId();
                    if (chatMessageObject.isMediaVideo()) {
                        photoEntry.duration = chatMessageObject.getVideoDuration();
                        if (FileUtil.isFileExists(chatMessageObject.getMessageMediaVideoThumbFileName()))
                            photoEntry.thumbPath = chatMessageObject.getMessageMediaVideoThumbFileName();
                        photoEntry.muted = chatMessageObject.getMessageMediaIsMuted();
                    }

                    final ArrayList chatMessage = new ArrayList<>();
                    chatMessage.add(photoEntry);
                    WatchMediaViewer.getInstance().openPhotoForSelect(chatMessage, 0, 2, provider, getActivity(), null, false, false);
                } else {
                    ((ChatActivity) requireActivity()).showRewindsDialog(chatMessageObject.getMessageId());
                }
            }
        }
    }

    // Emits a tordRandom request on the UI thread and clears the typing flag as a send does.
    public void requestRandomDare(int accountId, int type, int content, String messageStatusId) {
        AndroidUtilities.runOnUIThread(() -> {
            try {
                mTyping = false;
                JSONObject mSocketData = new JSONObject();
                mSocketData.put("chatId", mChatObject.getServerChatId());
                mSocketData.put("accountId", accountId);
                mSocketData.put("type", type);
                mSocketData.put("content", content);
                mSocketData.put("messageStatusId", messageStatusId);
                mSocket.emit("tordRandom", mSocketData);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    // Must be called before the view is created; most of the set-up reads this chat.
    public void setChatObject(ChatObject object) {
        mChatObject = object;
    }

    // Builds "accountId-N" where N is a double from 1 to 9999. For example account 12 and random
    // 0.5 give floor(5000.5) = 5000.0, so "12-5000.0".
    public void setClientId() {
        mClientId = Prefs.getInt("accountId", 0) + "-" + Math.floor(Math.random() * 9999 + 1);
    }

    // Shows the refund banner for a chat. It also replaces mChatObject, even with null. Profile
    // type 1 users see the media-description text instead and return early.
    public void setCountDown(ChatObject object) {
        mChatObject = object;
        if (object == null) return;

        if (Prefs.getInt("userProfileType", 0) == 1) {
            if (mChatObject.getChatSessionMediaRequest() == 1 && !TextUtils.isEmpty(mChatObject.getChatMediaDescription())) {
                mRefundHolder.setVisibility(View.VISIBLE);

                String mUsername = mChatObject.getUsername();
                if (!TextUtils.isEmpty(mUsername))
                    mUsername = mUsername.substring(0, 1).toUpperCase() + mUsername.substring(1);
                mRefundText.setText(getMediaText(mChatObject.getChatMediaDescription(), mUsername));
            }
            return;
        }

        // Milliseconds until the refund time-out. For example 90,000,000 gives days = 1, leaving
        // 3,600,000, so hours = 1.
        long countDown = mChatObject.getChatRefundTimeOut() - AndroidUtilities.getCurrentTime();
        final long mCountDown = countDown;
        long days = countDown / (1000 * 60 * 60 * 24);
        countDown -= days * (1000 * 60 * 60 * 24);
        long hours = countDown / (1000 * 60 * 60);

        // The banner only shows for sessions in status 2; the figures above are computed first and
        // then unused in other statuses.
        if (mChatObject.getChatSessionStatus() != 2) return;

        mRefundHolder.setVisibility(View.VISIBLE);

        String mUsername = mChatObject.getUsername();
        if (!TextUtils.isEmpty(mUsername))
            mUsername = mUsername.substring(0, 1).toUpperCase() + mUsername.substring(1);

        /*------ if countdown has already expired -----*/
        if (countDown < 0) {
            mRefundText.setText(getString(R.string.into_paid_profile_refund_warning_filled, mUsername));
        } else if (days > 0) {
            mRefundText.setText(getString(R.string.into_paid_profile_refund_warning, mUsername, AndroidUtilities.formatTimeLeft(mCountDown)));
        }
        else if (hours > 0) {
            mRefundText.setText(getString(R.string.into_paid_profile_refund_warning, mUsername, AndroidUtilities.formatTimeLeft(mCountDown)));
        } else {
            String finalMUsername = mUsername;
            // The countdown is kept so onDestroy can cancel it.
            mCountDownTimer = new CountDownTimer(mCountDown, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mRefundText.setText(getString(R.string.into_paid_profile_refund_warning, finalMUsername, AndroidUtilities.formatTimeLeft(millisUntilFinished)));
                }

                @Override
                public void onFinish() {
                    mRefundText.setText(getString(R.string.into_paid_profile_refund_warning_filled, finalMUsername));
                }
            }.start();
        }
    }

    // Replaces the last-seen decoration so only one is ever attached; the stored time is updated
    // too.
    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
        if (lastSeenDecoration != null) {
            mRecyclerView.removeItemDecoration(lastSeenDecoration);
        }
        lastSeenDecoration = new ConversationAdapter.LastSeenHeader(getAdapter(), lastSeen);
        mRecyclerView.addItemDecoration(lastSeenDecoration);
    }

    // Shows the ended-session text only for session chats with newChatAdded 3. Profile type 0
    // picks the chat or media wording; other types pick one of the paid wordings.
    public void setSessionEnded() {
        if (!TextUtils.isEmpty(mChatObject.getChatSessionId()) && mChatObject.getNewChatAdded() == 3) {
            mRefundHolder.setVisibility(View.VISIBLE);
            String username = mChatObject.getUsername();
            if (!TextUtils.isEmpty(username))
                username = username.substring(0, 1).toUpperCase() + username.substring(1);

            String text = mChatObject.getChatProfileType() == 0 ? getString(mChatObject.isChatSession() ? R.string.into_chat_session_completed : R.string.into_media_session_completed, username) :
                    (mChatObject.isChatSession() ? getString(R.string.into_chat_session_completed_paid, username) :
                            getString(R.string.into_chat_session_completed_paid2));
            mRefundText.setText(text);
        }
    }

    // The host passes its input field. The typing flag is emitted only on changes: the first
    // character sends 1, more characters send nothing, and emptying the field sends 0.
    public void setTextViewListener(TextView mMessageEditText) {
        mMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing is emitted without a chat or a connected socket.
                if (mChatObject == null || mSocket == null || !mSocket.connected()) return;
                if (s.length() > 0 && !mTyping) {
                    // The flag is set before the joined check, so text typed before the join sends
                    // no typing notice until the field is emptied.
                    mTyping = true;
                    if (!mSocketConnected) return;
                    onSelfTyping(true);
                } else if (s.length() == 0) {
                    mTyping = false;
                    if (!mSocketConnected) return;
                    onSelfTyping(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // Shows the warning when it should be shown, the partner is unverified and the user has not
    // dismissed it.
    public void setWarningHolder() {
        if (mChatObject.getChatShowUnverifiedWarning() == 1 && !mChatObject.isVerified() && mChatObject.getChatUnverifiedWarning() == 0) {
            mWarningHolder.setVisibility(View.VISIBLE);
        }
    }

    // Turns the shared banner into the declined notice: bold name, then the declined text for
    // normal or paid users, with both buttons hidden.
    public void showDeclineChatHolder(boolean show) {
        if (mChatObject == null || getContext() == null) return;
        String mUsername = mChatObject.getUsername();
        if (!TextUtils.isEmpty(mUsername))
            mUsername = mUsername.substring(0, 1).toUpperCase() + mUsername.substring(1);
        SpannableBuilder mBuilder = new SpannableBuilder(requireContext());
        mBuilder.createStyle().setFont("fonts/Poppins-Bold.ttf").apply();
        mBuilder.append(mUsername);
        mBuilder.append(" ");
        mBuilder.createStyle().setFont("fonts/Poppins-Regular.ttf").apply();
        mBuilder.append(getString(Prefs.getInt("userProfileType", 0) == 0 ? R.string.into_new_chat_request_declined : R.string.into_new_chat_request_declined_paid));
        startChatUsernameText.setText(mBuilder.build());
        startChatAcceptText.setVisibility(View.GONE);
        startChatDeclineText.setVisibility(View.GONE);
        startChatHolder.setVisibility(show ? View.VISIBLE : View.GONE);
    }

	// Turns the shared banner into the accept-or-decline question with the name in bold, and shows
	// both buttons.
	public void showStartChatHolder(boolean show) {
		if (mChatObject == null || getContext() == null) return;
		String username = mChatObject.getUsername();
		if(!TextUtils.isEmpty(username)){
			username = username.substring(0, 1).toUpperCase() + username.substring(1);
		}
		SpannableBuilder sb = new SpannableBuilder(requireContext());
		sb.createStyle().setFont("fonts/Poppins-Regular.ttf").apply();
		sb.append(getString(R.string.into_new_chat_accept_decline));
		sb.append(" ");
		sb.createStyle().setFont("fonts/Poppins-Bold.ttf").apply();
		sb.append(username);
		sb.clearStyle();
		sb.createStyle().setFont("fonts/Poppins-Regular.ttf").apply();
		sb.append("?");
		
		startChatUsernameText.setText(sb.build());
		startChatAcceptText.setVisibility(View.VISIBLE);
		startChatDeclineText.setVisibility(View.VISIBLE);
		
		startChatHolder.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// Turns the shared banner into the pending notice with the name in bold between two texts,
	// with both buttons hidden.
	public void showPendingChatHolder(boolean show) {
		if (mChatObject == null || getContext() == null) return;
		String username = mChatObject.getUsername();
		if(!TextUtils.isEmpty(username)){
			username = username.substring(0, 1).toUpperCase() + username.substring(1);
		}
		SpannableBuilder sb = new SpannableBuilder(requireContext());
		sb.createStyle().setFont("fonts/Poppins-Regular.ttf").apply();
		sb.append((Prefs.getInt("userProfileType", 0) == 0) ?
				getString(R.string.into_new_chat_request_pending) :
				getString(R.string.into_new_chat_request_pending_paid));
		sb.append(" ");
		
		sb.createStyle().setFont("fonts/Poppins-Bold.ttf").apply();
		sb.append(username);
		sb.clearStyle();
		sb.createStyle().setFont("fonts/Poppins-Regular.ttf").apply();
		sb.append(" ");
		sb.append(getString(R.string.into_new_chat_request_pending1));
		
		startChatUsernameText.setText(sb.build());
		startChatAcceptText.setVisibility(View.GONE);
		startChatDeclineText.setVisibility(View.GONE);
		
		startChatHolder.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// Shows the empty placeholder without changing the adapter.
	public void showEmptyView() {
		mEmptyView.setVisibility(View.VISIBLE);
	}
	// Runs every delayed job on the main looper. It holds the fragment weakly, so queued messages
	// do not keep a destroyed fragment alive, and a message that arrives after collection is
	// ignored.
	private static class MyHandler extends Handler {
		/**
		 * Named codes for the cases below; cases 0 and 1 are written as plain numbers.
		 */
		private final static int MESSAGE_UPLOAD_WATCHER = 2;
		private final static int MESSAGE_DOWNLOAD_WATCHER = 3;
		private final static int MESSAGE_LOAD_LINK = 4;
		private final static int MESSAGE_DISAPPEARING_MESSAGES = 5;
		private final static int MESSAGE_SOCKET_CONNECTED = 6;
		private final static int MESSAGE_RESEND = 7;
		
		private final WeakReference mActivity;
		
		MyHandler(ConversationFragment activity) {
			mActivity = new WeakReference(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ConversationFragment activity = (ConversationFragment) mActivity.get();
			if (activity != null) {
				switch (msg.what) {
					
					// Resend loop for one message. arg2 counts attempts from 0. Attempts 0 to 6
					// may resend and requeue one second later; at 7 the message is marked failed
					// (3). So at most seven sends, about 12 seconds after the first 5-second wait.
					case MESSAGE_RESEND: {
						int item_message_id = msg.arg1;
						final int resendNum = msg.arg2;
						// The message is read from the store each run, so a status set by the
						// server's reply stops the loop.
						final ChatMessageObject messageObject = activity.helper.getMessageObject(item_message_id);
						if (messageObject == null) return;
						if (resendNum > 6) {
							activity.helper.updateMessageStatus(messageObject.getMessageStatusId(), 3);
							for (int i = 0; i < activity.mAdapter.getItemCount(); i++) {
								final ChatMessageObject temp = activity.mAdapter.getItem(i);
								if (temp == null) continue;
								if (temp.getMessageId() == messageObject.getMessageId()) {
									temp.setMessageStatus(3);
									activity.mAdapter.notifyItemChanged(i);
									break;
								}
							}
							return;
						}
						// Delivered (1) or read (2) messages and the types that are never emitted
						// stop the loop.
						if (messageObject.getMessageStatus() == 1 ||
								messageObject.getMessageStatus() == 2 ||
								messageObject.getMessageType() == 2 ||
								messageObject.getMessageType() == 3 ||
								messageObject.getMessageType() == 15) {
							return;
						} else if (messageObject.getMessageType() == 10) {
							// random tords
							activity.helper.deleteChatMessage(messageObject.getMessageId());
							for (int i = 0; i < activity.mAdapter.getItemCount(); i++) {
								final ChatMessageObject temp = activity.mAdapter.getItem(i);
								if (temp == null) continue;
								if (temp.getMessageId() == messageObject.getMessageId()) {
									activity.mAdapter.removeItem(i);
									break;
								}
							}
							((ChatActivity) activity.requireActivity()).resendRandomTord();
						} else {
							if (TextUtils.isEmpty(messageObject.getMessageReplyId())) {
								activity.attemptSend(messageObject.getAccountId(),
										messageObject.getMessageType(),
										messageObject.getMessageStatusId(),
										messageObject.getMessage());
							} else {
								activity.attemptSend(messageObject.getAccountId(),
										messageObject.getMessageType(),
										messageObject.getMessageStatusId(),
										messageObject.getMessage(),
										messageObject.getMessageReplyId());
							}
						}
						// Queued again after one second with the count raised by one.
						Message message = Message.obtain();
						message.what = MESSAGE_RESEND;
						message.arg1 = item_message_id;
						message.arg2 = (resendNum + 1);
						sendMessageDelayed(message, 1000);
						break;
					}
					// Retries a waiting emit every 200 ms until the chat is joined: arg1 1 is
					// typing, 2 is read receipts, 3 is an acknowledgement. There is no limit, and
					// each retry calls the original method again.
					case MESSAGE_SOCKET_CONNECTED: {
						Log.d(TAG, "MESSAGE_SOCKET_CONNECTED CALLED");
						if (activity.mSocketConnected) {
							switch (msg.arg1) {
								case 1:
									activity.onSelfTyping((Boolean) msg.obj);
									break;
								case 2:
									activity.readMessage((List) msg.obj);
									break;
								case 3:
									activity.receivedMessage((String) msg.obj);
									break;
							}
						} else {
							Message message = Message.obtain();
							message.what = MESSAGE_SOCKET_CONNECTED;
							message.obj = msg.obj;
							message.arg1 = msg.arg1;
							sendMessageDelayed(message, 200);
						}
						break;
					}
					case MESSAGE_LOAD_LINK: {
						Log.d(TAG, "MESSAGE_LOAD_LINK downloading.....");
						final ChatMessageObject chatObject = (ChatMessageObject) msg.obj;
						if (chatObject == null) return;
						String msgBody = chatObject.getMessage();
						if (msgBody.toLowerCase().startsWith("www")) {
							msgBody = "http://" + msgBody;
						}
						activity.rxUnfurl.generatePreview(msgBody)
								.observeOn(AndroidSchedulers.mainThread())
								.subscribeWith(new DisposableSingleObserver<PreviewData>() {
									@Override
									public void onSuccess(PreviewData previewData) {
										Log.d(TAG, "onSuccess == " + previewData.getTitle());
										Log.d(TAG, "onSuccess url== " + previewData.getUrl());
										final String title = previewData.getTitle();
										final String description = previewData.getDescription();
										final Uri url = Uri.parse(previewData.getUrl());
										String image = null;
										if (previewData.getImages().size() != 0) {
											final ImageInfo imageFileInfo = previewData
													.getImages()
													.get(0);
											image = imageFileInfo.getSource();
										}
										Log.d(TAG, "onSuccess image== " + image);
										final int count = activity.mAdapter.getItemCount();
										for (int i = 0; i < count; i++) {
											final ChatMessageObject temp = activity.mAdapter.getItem(i);
											if (temp == null) continue;
											if (temp.getMessageStatusId()
													.equals(chatObject.getMessageStatusId())) {
												temp.setMessageLinkTitle(title);
												temp.setMessageLinkDescription(description);
												temp.setMessageLinkUrl(url.getHost());
												temp.setMessageLinkImageUrl(image);
												temp.setMessageLinkDownloaded(1);
												activity.helper.updateMessageLink(temp.getMessageStatusId(),
														title,
														description,
														image,
														url.getHost(),
														1);
												activity.mAdapter.notifyItemChanged(i);
												break;
											}
										}
									}
									
									@Override
									public void onError(Throwable e) {
										if (activity.getContext() == null) return;
										if (activity.getView() == null) return;
										FirebaseCrashlytics.getInstance().recordException(e);
										String title = activity.getString(R.string.into_title);
										String description = activity.getString(R.string.into_desc);
										final int count = activity.mAdapter.getItemCount();
										for (int i = 0; i < count; i++) {
											final ChatMessageObject temp = activity.mAdapter.getItem(i);
											if (temp == null) continue;
											if (temp.getMessageStatusId()
													.equals(chatObject.getMessageStatusId())) {
												String url = temp.getMessage();
												if (url.startsWith("http://")) {
													url = url.substring(7);
												}
												if (url.startsWith("https://")) {
													url = url.substring(8);
												}
												temp.setMessageLinkTitle(title);
												temp.setMessageLinkDescription(description);
												temp.setMessageLinkUrl(url);
												temp.setMessageLinkImageUrl("");
												temp.setMessageLinkDownloaded(2);
												activity.helper.updateMessageLink(temp.getMessageStatusId(),
														title,
														description,
														"",
														url,
														2);
												activity.mAdapter.notifyItemChanged(i);
												break;
											}
										}
									}
								});
						break;
					}
					// Download polling every 500 ms. Each pending item is marked done when its
					// file exists, reported failed past 420 polls for video (about 210 s) or 240
					// for photos (about 120 s), or counted up. The loop stops when no item needed
					// another poll.
					case MESSAGE_DOWNLOAD_WATCHER: {
						Log.d(TAG, "MESSAGE_DOWNLOAD_WATCHER entered");
						boolean continues = false;
						if (activity.mChatObject == null) return;
						final List<ChatMessageObject> messageObjectList = activity.helper
								.getDownloadingMediaObjects(activity.mChatObject.getAccountId());
						Log.d(TAG, "MESSAGE_DOWNLOAD_WATCHER DOWNLOAD SIZE = " + messageObjectList.size());
						for (int i = 0; i < messageObjectList.size(); i++) {
							final ChatMessageObject messageObject = messageObjectList.get(i);
							if (messageObject == null) continue;
							Log.d(TAG,
									"MESSAGE_DOWNLOAD_WATCHER OBJECT FILE NAME DOWNLOAD STATUS = " + messageObject
											.getMessageMediaDownloadStatus());
							Log.d(TAG,
									"MESSAGE_DOWNLOAD_WATCHER OBJECT THUMB FILE NAME DOWNLOAD STATUS = " + messageObject
											.getMessageMediaThumbDownloadStatus());
							boolean isVideo = messageObject.getMessageMediaIsVideo() == 1;
							Log.d(TAG, "MESSAGE_DOWNLOAD_WATCHER OBJECT IS VIDEO = " + isVideo);
							int retry = messageObject.getMessageMediaDownloadRetries();
							if (isVideo) {
								if (retry > 420) // 420
								{
									NotificationCenter.getInstance()
											.postNotificationName(NotificationCenter.conversationFragmentDownloadMediaFailed,
													messageObject.getMessageStatusId());
									continue;
								}
								// For video, an existing main file marks both the file and the
								// thumbnail done, with both names saved to the store.
								if (FileUtil.isFileExists(messageObject.getMessageMediaFileName())) {
									for (int j = 0; j < activity.mAdapter.getItemCount(); j++) {
										final ChatMessageObject temp = activity.mAdapter.getItem(j);
										if (temp == null) continue;
										if (temp.getMessageStatusId()
												.equals(messageObject.getMessageStatusId())) {
											temp.setMessageMediaDownloadStatus(1);
											temp.setMessageMediaThumbDownloadStatus(1);
											temp.setMessageMediaFileName(messageObject.getMessageMediaFileName());
											temp.setMessageMediaVideoThumbFileName(messageObject.getMessageMediaVideoThumbFileName());
											activity.helper.updateDownloadMediaStatus(messageObject
													.getMessageStatusId(), 1);
											activity.helper.updateDownloadMediaThumbStatus(messageObject
													.getMessageStatusId(), 1);
											activity.helper.updateChatMessageFileName(messageObject.getMessageId(),
													messageObject.getMessageMediaFileName());
											activity.helper.updateChatMessageThumbFileName(messageObject.getMessageId(),
													messageObject.getMessageMediaVideoThumbFileName());
											activity.mAdapter.notifyItemChanged(j);
										}
									}
									continue;
								}
							} else {
								if (retry > 240) // 240
								{
									NotificationCenter.getInstance()
											.postNotificationName(NotificationCenter.conversationFragmentDownloadMediaFailed,
													messageObject.getMessageStatusId());
									continue;
								}
								if (FileUtil.isFileExists(messageObject.getMessageMediaFileName())) {
									for (int j = 0; j < activity.mAdapter.getItemCount(); j++) {
										final ChatMessageObject temp = activity.mAdapter.getItem(j);
										if (temp == null) continue;
										if (temp.getMessageStatusId()
												.equals(messageObject.getMessageStatusId())) {
											temp.setMessageMediaDownloadStatus(1);
											temp.setMessageMediaFileName(messageObject.getMessageMediaFileName());
											activity.helper.updateDownloadMediaStatus(messageObject
													.getMessageStatusId(), 1);
											activity.helper.updateChatMessageFileName(messageObject.getMessageId(),
													messageObject.getMessageMediaFileName());
											activity.mAdapter.notifyItemChanged(j);
										}
									}
									continue;
								}
							}
							// Only items still missing their file keep the loop running.
							continues = true;
							retry++;
							activity.helper.updateDownloadMediaRetries(messageObject.getMessageStatusId(), retry);
						}
						if (continues) {
							Log.d(TAG, "MESSAGE_DOWNLOAD_WATCHER MUST CONTINUES = TRUE");
							Message message = Message.obtain();
							message.what = MESSAGE_DOWNLOAD_WATCHER;
							sendMessageDelayed(message, 500);
						} else {
							Log.d(TAG, "MESSAGE_DOWNLOAD_WATCHER MUST CONTINUES = FALSE");
						}
						break;
					}
					// Upload polling every 500 ms. It only counts polls for the items the store
					// reports as uploading. Past 420 polls for video or 240 for photos, the count
					// is reset and a failure is posted; otherwise the loop continues.
					case MESSAGE_UPLOAD_WATCHER: {
						Log.d(TAG, "MESSAGE_UPLOAD_WATCHER entered");
						boolean continues = false;
						if (activity.mChatObject == null) return;
						final List<ChatMessageObject> messageObjectList = activity.helper
								.getUploadingMediaObjects(activity.mChatObject.getAccountId());
						for (int i = 0; i < messageObjectList.size(); i++) {
							final ChatMessageObject messageObject = messageObjectList.get(i);
							if (messageObject == null) continue;
							int retry = messageObject.getMessageMediaRetries();
							final boolean isVideo = messageObject.getMessageMediaIsVideo() == 1;
							Log.d(TAG, "MESSAGE_UPLOAD_WATCHER RETRIES == " + retry);
							if (retry > (isVideo ? 420 : 240)) //420: 240
							{
								Log.d(TAG, "MESSAGE_UPLOAD_WATCHER RETRIES == 10");
								activity.helper.updateUploadMediaRetries(messageObject.getMessageStatusId(), 0);
								NotificationCenter.getInstance()
										.postNotificationName(NotificationCenter.conversationFragmentUploadMediaFailed,
												messageObject.getMessageStatusId());
							} else {
								continues = true;
								retry++;
								activity.helper.updateUploadMediaRetries(messageObject.getMessageStatusId(), retry);
							}
						}
						if (continues) {
							Log.d(TAG, "MESSAGE_UPLOAD_WATCHER MUST CONTINUE == TRUE");
							Message message = Message.obtain();
							message.what = MESSAGE_UPLOAD_WATCHER;
							sendMessageDelayed(message, 500);
						} else {
							Log.d(TAG, "MESSAGE_UPLOAD_WATCHER MUST CONTINUE == FALSE");
						}
						break;
					}
					// Retries one download. Any query is dropped and the current time in seconds
					// is added: "x.jpg?a=1" at 1,700,000,000,123 ms becomes "x.jpg?1700000000".
					// arg2 1 schedules it as a thumbnail.
					case 1: {
						String mediaUrl = (String) msg.obj;
						// drop any existing query and append the current time in seconds
						if (mediaUrl.contains("?")) {
							mediaUrl = mediaUrl.split("\\?")[0];
						}
						mediaUrl = mediaUrl + "?" + AndroidUtilities.getCurrentTime() / 1000L;
						if (msg.arg2 == 1) {
							WorkLauncher.scheduleDownloadService(mediaUrl, msg.arg1, true);
						} else {
							WorkLauncher.scheduleDownloadService(mediaUrl, msg.arg1);
						}
						break;
					}
					// Report failure: the queued report work is cancelled, the progress dialog is
					// dismissed and a toast is shown.
					case 0: {
						WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
						activity.hideProgressBar();
						Toast.makeText(activity.getActivity(),
								activity.getString(R.string.into_toast_report_general_failed),
								Toast.LENGTH_SHORT).show();
						break;
					}
					// Expiry sweep. Expired messages are deleted from the store and the list,
					// except type 8 timer notices. It runs again every minute while the handler is
					// alive.
					case MESSAGE_DISAPPEARING_MESSAGES: {
						final List<ChatMessageObject> expiredMessages = activity.helper
								.getExpiredMessages(activity.mChatObject.getAccountId());
						Log.d(TAG, "MESSAGE_DISAPPEARING_MESSAGES ENTERED SIZE == " + expiredMessages.size());
						final List<Integer> removePositions = new ArrayList<Integer>();
						for (int i = 0; i < expiredMessages.size(); i++) {
							final ChatMessageObject chatObject = expiredMessages.get(i);
							if (chatObject == null) continue;
							if (chatObject.getMessageType() == 8) continue;
							activity.helper.deleteChatMessage(chatObject.getMessageId());
							for (int j = 0; j < activity.mAdapter.getItemCount(); j++) {
								final ChatMessageObject temp = activity.mAdapter.getItem(j);
								if (temp == null) continue;
								if (temp.getMessageType() == 8) continue;
								if (chatObject.getMessageId() == temp.getMessageId()) {
									removePositions.add(j);
									break;
								}
							}
						}
						Log.d(TAG, "MESSAGE_DISAPPEARING_MESSAGES_SIZE == " + removePositions.size());
						// Positions are removed from the highest down, so earlier removals do not
						// shift the ones still to remove: [2, 5] removes 5, then 2.
						Collections.sort(removePositions, Collections.reverseOrder());
						for (int i : removePositions) {
							activity.mAdapter.removeItem(i);
						}
						// When nothing is left, the adapter is cleared and the placeholder shown.
						if (activity.mAdapter.getItemCount() == 0) {
							activity.mAdapter.clear();
							activity.mEmptyView.setVisibility(View.VISIBLE);
						}
						Message message = Message.obtain();
						message.what = MESSAGE_DISAPPEARING_MESSAGES;
						sendMessageDelayed(message, 60 * 1000);
					}
				}
			}
		}
	}

    // Selection-mode menu. It tints the status bar while open and restores the saved colour when
    // closed; each action ends the mode.
    private class ActionModeCallback implements ActionMode.Callback {
        private int statusBarColor;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.conversation_context, menu);

            // The mode starts with the long-pressed item already selected, so the count starts at
            // 1.
            mode.setTitle("1");

            // The current colour is saved for onDestroyActionMode to restore.
            final Window window   = requireActivity().getWindow();
            statusBarColor        = window.getStatusBarColor();
            boolean isDarkMode    = Prefs.getBoolean("userChatDarkTheme", true);
            int statusBarColorNew = getResources().getColor(isDarkMode ? R.color.into_chat_theme_night_toolbar_color : R.color.chat_toolbar);
            window.setStatusBarColor(statusBarColorNew);

            setCorrectMenuVisibility(menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_context_copy) {
                handleCopyMessage(getAdapter().getSelectedItems());
                if (actionMode != null) {
                    actionMode.finish();
                }
                return true;
            } else if (item.getItemId() == R.id.menu_context_report) {
                handleReportMessage(getSelectedMessageRecord());
                if (actionMode != null) {
                    actionMode.finish();
                }
                return true;
            } else if (item.getItemId() == R.id.menu_context_delete_message) {
                handleDeleteMessages(getAdapter().getSelectedItems());
                if (actionMode != null) {
                    actionMode.finish();
                }
                return true;
            } else if (item.getItemId() == R.id.menu_context_resend) {
                // Resend is only offered for a single selection, so a selected message is expected
                // here.
                handleResendMessage(Objects.requireNonNull(getSelectedMessageRecord()));
                if (actionMode != null) {
                    actionMode.finish();
                }
                return true;
            }
            return false;
        }

        /**
         * Returning false leaves the menu alone; visibility is updated by setCorrectMenuVisibility
         * on each tap.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        /**
         * Selection is cleared and the status bar restored. Clearing actionMode lets the next long
         * press start a new mode.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (mRecyclerView != null && mAdapter != null) {
                mAdapter.clearSelection();
                mAdapter.notifyDataSetChanged();
            }
            if (getContext() != null) {
                requireActivity().getWindow().setStatusBarColor(statusBarColor);
            }
            actionMode = null;
        }
    }

    // Scroll listener for the scroll-to-bottom button, the floating date header and paging of
    // older messages.
    private class ConversationScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Previous values, so the button animates only when crossing a threshold and not on every
         * scroll event.
         */
        private boolean wasAtBottom = true;
        private boolean wasAtZoomScrollHeight = false;
        private long lastPositionId = -1;

        private final ConversationDateHeader conversationDateHeader;
        private final Animation scrollButtonInAnimation;
        private final Animation scrollButtonOutAnimation;

        ConversationScrollListener(@NonNull Context context) {
            scrollButtonInAnimation       = AnimationUtils.loadAnimation(context, R.anim.fade_scale_in);
            scrollButtonOutAnimation      = AnimationUtils.loadAnimation(context, R.anim.fade_scale_out);
            conversationDateHeader        = new ConversationDateHeader(context, scrollDateHeader);

            scrollButtonInAnimation.setDuration(100);
            scrollButtonOutAnimation.setDuration(50);
        }

        /**
         * Same bottom test as the fragment's isAtBottom, using mManager for the child and the
         * height.
         */
        private boolean isAtBottom() {
            if (mManager.getChildCount() == 0) return true;

            View lastChild = mManager.getChildAt(0);
            LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
            boolean isTheFirstItem   = Objects.requireNonNull(layoutManager).findFirstVisibleItemPosition() == 0;
            boolean isTheBottomOfTheLastItem = 0 + (lastChild != null ? lastChild.getBottom() : 0) <= mManager.getHeight();
            return isTheFirstItem && isTheBottomOfTheLastItem;
        }

        /**
         * More than four items above the first fully visible one shows the scroll-to-bottom
         * button.
         */
        private boolean isAtZoomScrollHeight() {
            LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
            return Objects.requireNonNull(layoutManager).findFirstCompletelyVisibleItemPosition() > 4;
        }

        /**
         * In the reversed layout, the last visible position is the topmost, oldest row on screen;
         * its date goes in the header.
         */
        private int getHeaderPositionId() {
            LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
            return Objects.requireNonNull(layoutManager).findLastVisibleItemPosition();
        }

        /**
         * Only positions that have a header id (not -1) bind a date.
         */
        private void bindScrollHeader(HeaderViewHolder headerViewHolder, int positionId) {
            //noinspection ConstantConditions
            if (getAdapter().getHeaderId(positionId) != -1) {
                getAdapter().onBindHeaderViewHolder(headerViewHolder, positionId);
            }
        }

        /**
         * The date header shows while the user drags a non-empty list and hides when scrolling
         * stops.
         */
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (mAdapter != null && !mAdapter.isEmpty()) {
                    conversationDateHeader.show();
                }
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                conversationDateHeader.hide();
            }
        }

        /**
         * Updates the button and header, then decides on paging: a smaller count resets the page,
         * a larger count ends loading, and nearing the oldest loaded item fetches the next page.
         */
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            boolean currentIsAtBottom = isAtBottom();
            boolean isAtZoomScrollHeight = isAtZoomScrollHeight();
            int currentPositionId = getHeaderPositionId();

            if (currentIsAtBottom && !wasAtBottom) ViewUtil.animateOut(scrollToBottomButton, scrollButtonOutAnimation, View.INVISIBLE);
            if (isAtZoomScrollHeight && !wasAtZoomScrollHeight) ViewUtil.animateIn(scrollToBottomButton, scrollButtonInAnimation);
            if (currentPositionId != lastPositionId) bindScrollHeader(conversationDateHeader, currentPositionId);

            wasAtBottom = currentIsAtBottom;
            wasAtZoomScrollHeight = isAtZoomScrollHeight;
            lastPositionId = currentPositionId;

            int visibleItemCount = 0;
            if (mManager == null) {
                mManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            }
            // We need to know some stats about the views being managed
            if (mManager != null) {
                visibleItemCount = mManager.getItemCount();
            }
            // The adapter's full item count, not only the visible rows.
            int totalItemCount = visibleItemCount;
            int lastVisibleItemPosition = mManager.findLastVisibleItemPosition();
            Log.d(TAG, " *** last visible: " + lastVisibleItemPosition);
            Log.d(TAG, " *** total: " + totalItemCount);

            // A) Did the list refresh in the meantime?
            if (totalItemCount < previousTotalItemCount) {
                mCurrentPage = 0;
                previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) {
                    mIsLoading = true;
                }
            }

            // B) First loading data
            if (mIsLoading && (totalItemCount > previousTotalItemCount)) {
                mIsLoading = false;
                previousTotalItemCount = totalItemCount;
            }
            // If there are more views to load than current loaded ones and we're not loading now
            if (mHasMore && !mIsLoading
                    && totalItemCount > 0
                    && (lastVisibleItemPosition + 2) >= totalItemCount) {
                // Then increment the page
                mCurrentPage++;
                // Now load some more data in background
                fetchMoreItems();
                // Set after the fetch, so it stays true until a later scroll sees the larger
                // count.
                mIsLoading = true;
            }
        }
    }
    }
