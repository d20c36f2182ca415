package com.jalravio.fragments;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.activities.ui.WatchMediaViewer;
import com.jalravio.adapters.ConversationAdapter;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.ReactionObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.typeface.SpannableBuilder;
import io.socket.client.Socket;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversation screen for one chat. It reacts to adapter clicks and retries, keeps the typing
 * state on the socket, and shows the refund, session and start-chat banners. Most actions write to
 * both mChatObject and the database, so the two stay in step.
 */
public class ConversationFragment extends BaseFragment
        implements ConversationAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {

    public static final String TAG;

    private Context mContext;

    private RecyclerView mRecyclerView;

    private ConversationAdapter mAdapter;

    private ChatObject mChatObject;

    private Socket mSocket;

    private boolean mTyping = false;

    private boolean mSocketConnected = false;

    private Handler mNetworkHandler3;

    private String mClientId;

    private CountDownTimer mCountDownTimer;

    public static int lastImageId;

    private ActionMode actionMode;
    private final ActionModeCallback actionModeCallback = new ActionModeCallback();

    private ConstraintLayout mWarningHolder;

    private ConstraintLayout mRefundHolder;

    private TextView mRefundText;

    public boolean canStartNewChat = true;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On restore from saved state none of the init steps run. Views, data and listeners are
        // set up only on a fresh creation.
        if (savedInstanceState != null) {
            return;
        }
        initViews(view);
        initData();
        initUpdate();
        initProgressDialog();
        controlReactions();
        initDarkTheme();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void onItemClicked(ChatMessageObject mChatMessageObject, ReactionObject reactionObject) {
        if (mChatObject.getNewChatAdded() == 1 || mChatObject.getNewChatAdded() == 2) {
            helper.updateNewChatAdded(mChatObject.getAccountId(), 0);

            // A received request still in state 2 is accepted here. The work is scheduled and the
            // chat is marked 1 in memory and in storage.
            if (mChatObject.getNewChatReceivedStatus() == 2) {
                showStartChatHolder(false);
                WorkLauncher.scheduleAcceptNewChat(1, mChatObject.getAccountId());
                helper.updateNewChatReceivedStatus(mChatObject.getAccountId(), 1);
                mChatObject.setNewChatReceivedStatus(1);
            }

            // The database flag was cleared above, but mChatObject still holds the old value.
            // These ternaries rely on that: 2 picks the paid-chat lists, anything else the
            // new-chat lists. Updating the object first would always pick the new-chat lists.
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

        // The first interaction moves the chat from not started (0) to pending (2) and records a
        // pending row for it.
        if (mChatObject.getNewChatStartedStatus() == 0) {
            showPendingChatHolder(true);
            helper.updateNewChatStartedStatus(mChatObject.getAccountId(), 2);

            helper.insertPendingChatsObject(mChatObject.getAccountId(), 2);
            mChatObject.setNewChatStartedStatus(2);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }

        if (Prefs.getInt("userProfileType", 0) == 1) {
            if (mChatObject.getChatSessionStatus() == 2) {
                // The stored duration is in minutes, e.g. "15" gives 15 * 60000 = 900000 ms. The
                // long multiplier keeps the product from overflowing int. A non-numeric value
                // throws NumberFormatException.
                long mSessionDuration = Integer.parseInt(Prefs.getString("userPaidChatDuration", "0")) * 60000L;
                helper.updateChatSessionDurationCheck(mChatObject.getAccountId(), AndroidUtilities.getCurrentTime() + mSessionDuration);
                mChatObject.setChatSessionDurationCheck(AndroidUtilities.getCurrentTime() + mSessionDuration);
                // one week
                mChatObject.setChatReplyTimeOut(AndroidUtilities.getCurrentTime() + 604800000L);
                // The current time is read again here, so the stored time-outs can differ from the
                // in-memory ones by a few milliseconds.
                helper.updateChatReplyTimeOut(mChatObject.getAccountId(), AndroidUtilities.getCurrentTime() + 604800000L);
                helper.updateChatSessionStatus(mChatObject.getAccountId(), 1);
                mChatObject.setChatSessionStatus(1);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
            }
        }

        // All chat-state updates above also run when no message is given. Only the reaction part
        // needs a message, and it also needs a non-null reactionObject.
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

    @Override
    public void onItemReplyClick(ChatMessageObject chatMessageObject) {
        if (chatMessageObject != null && chatMessageObject.getMessageReplyId() != null) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                ChatMessageObject mReplyChatMessageObject = (ChatMessageObject) mAdapter.getItem(i);
                if (mReplyChatMessageObject == null) continue;
                // Messages are matched by status id. Null adapter items are skipped, and only the
                // first match is used.
                if (mReplyChatMessageObject.getMessageStatusId().equals(chatMessageObject.getMessageReplyId())) {
                    mRecyclerView.smoothScrollToPosition(i);
                    mAdapter.toggleSelection(mReplyChatMessageObject);
                    mAdapter.notifyItemChanged(i);
                    final int position = i;
                    // The highlight is cleared after one second. The position captured at scroll
                    // time is the one notified.
                    AndroidUtilities.runOnUIThread(() -> {
                        mAdapter.clearSelection();
                        mAdapter.notifyItemChanged(position);
                    }, 1000L);
                    break;
                }
            }
        }
    }

    @Override
    public void onLongItemClick(ChatMessageObject chatMessageObject) {
        // Only one action mode runs at a time. Long presses while it is open do nothing here.
        if (actionMode == null) {
            mAdapter.toggleSelection(chatMessageObject);
            actionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(actionModeCallback);
        }
    }

    @Override
    public void onMediaDownloadRetry(ChatMessageObject chatMessageObject) {
        // Each retry replaces the handler field. what == 1 means the network check passed. For
        // video only the missing main file or thumbnail is fetched. Other media is always fetched
        // again.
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
                // Skips the failure notice once the fragment is detached.
                if (getContext() == null) return true;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentDownloadMediaFailed, chatMessageObject.getMessageStatusId());
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler3);
        addDownloadWatcher();
    }

    @Override
    public void onMediaUploadRetry(ChatMessageObject chatMessageObject) {

        // Retries are refused while the daily chat limit is reached.
        if (!canStartNewChat) {
            Toast.makeText(mContext, getString(R.string.into_toast_receiving_daily_chat_limit, mChatObject.getUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        final NotificationManager notificationManager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the upload notification for this chat before the retry starts.
        if (notificationManager != null) notificationManager.cancel(mChatObject.getChatUploadNotificationId());

        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            ChatMessageObject mRetryMediaChatMessageObject = (ChatMessageObject) mAdapter.getItem(i);
            if (mRetryMediaChatMessageObject == null) continue;
            if (mRetryMediaChatMessageObject.getMessageStatusId().equals(chatMessageObject.getMessageStatusId())) {
                // Retry count and upload status go back to 0 in memory and in storage, so the
                // retry starts clean.
                mRetryMediaChatMessageObject.setUploadMediaRetries(0);
                mRetryMediaChatMessageObject.setMessageMediaUploadStatus(0);
                helper.updateUploadMediaRetries(mRetryMediaChatMessageObject.getMessageStatusId(), 0);
                helper.updateUploadMediaStatus(mRetryMediaChatMessageObject.getMessageStatusId(), 0);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }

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

    @Override
    public void onMessageRetry(ChatMessageObject chatMessageObject) {
        if (!canStartNewChat) {
            Toast.makeText(mContext, getString(R.string.into_toast_receiving_daily_chat_limit, mChatObject.getUsername()), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only messages in status 0 or 3 are retried. Type 10 is not resent: its row is removed
        // and a new one is requested through the activity.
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

            // An empty or null reply id picks the overload without a reply.
            if (TextUtils.isEmpty(chatMessageObject.getMessageReplyId()))
                attemptSend(chatMessageObject.getAccountId(), chatMessageObject.getMessageType(),
                    chatMessageObject.getMessageStatusId(), chatMessageObject.getMessage());
            else {
                attemptSend(chatMessageObject.getAccountId(), chatMessageObject.getMessageType(),
                        chatMessageObject.getMessageStatusId(), chatMessageObject.getMessage(), chatMessageObject.getMessageReplyId());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        disConnectToChat();
    }

    @Override
    public void onReactionSend(ChatMessageObject mChatMessageObject) {
        if (getActivity() == null) return;
        ((ChatActivity) getActivity()).showReactionsBottomSheet(mChatMessageObject);
    }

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

    @Override
    public void onRewindBuy() {
        ((ChatActivity) requireActivity()).showRewindsDialog(-1);
    }

    @Override
    public void onRewindClicked(ChatMessageObject chatMessageObject) {
        if (mAdapter != null) {
            if (chatMessageObject != null) {
                if (Prefs.getInt("rewindsInstantly1", 0) != 0) {
                    // A non-zero rewindsInstantly1 skips the dialog. 3 coins are taken from the
                    // local balance and the same amount is scheduled for deduction on the server.
                    Prefs.putInt("userCoins", Prefs.getInt("userCoins", 0) - 3);
                    WorkLauncher.scheduleDeductCredits(3);
                    String messageStatusId = chatMessageObject.getMessageStatusId();
                    helper.updateMediaViewed(messageStatusId, 2);
                    helper.updateDestroyableTimeLeft(messageStatusId, 0L);

                    // lastImageId is static and post-decremented, so each entry gets a new id.
                    // Starting from 0, the ids are 0, then -1, and so on.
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

    public void requestRandomDare(int accountId, int type, int content, String messageStatusId) {
        // Runs on the UI thread. mTyping is reset so the next keystroke sends typing-started
        // again.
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

    public void setChatObject(ChatObject object) {
        mChatObject = object;
    }

    public void setClientId() {
        // Math.floor returns a double, so the id looks like "42-5731.0". The number part is 1 to
        // 9999.
        mClientId = Prefs.getInt("accountId", 0) + "-" + Math.floor(Math.random() * 9999 + 1);
    }

    public void setCountDown(ChatObject object) {
        mChatObject = object;
        if (object == null) return;

        // For profile type 1 only the media-request banner is shown, and the method returns before
        // any countdown.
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

        long countDown = mChatObject.getChatRefundTimeOut() - AndroidUtilities.getCurrentTime();
        final long mCountDown = countDown;
        // 86,400,000 ms per day still fits in int. For example, 90,000,000 ms left gives days = 1,
        // then a remainder of 3,600,000, so hours = 1. Division truncates toward zero, so a
        // negative total leaves a negative remainder.
        long days = countDown / (1000 * 60 * 60 * 24);
        countDown -= days * (1000 * 60 * 60 * 24);
        long hours = countDown / (1000 * 60 * 60);

        // The refund banner is shown only for session status 2, even though the values above are
        // already computed.
        if (mChatObject.getChatSessionStatus() != 2) return;

        mRefundHolder.setVisibility(View.VISIBLE);

        String mUsername = mChatObject.getUsername();
        if (!TextUtils.isEmpty(mUsername))
            mUsername = mUsername.substring(0, 1).toUpperCase() + mUsername.substring(1);

        /*------ if countdown has already expired -----*/
        if (countDown < 0) {
            mRefundText.setText(getString(R.string.into_paid_profile_refund_warning_filled, mUsername));
        } else if (days > 0) {
            mRefundText.setText(getString(R.string.into_paid_profile_refund_warning, mUsername, AndroidUtilities.getTimeAgo2(mCountDown)));
        }
        else if (hours > 0) {
            mRefundText.setText(getString(R.string.into_paid_profile_refund_warning, mUsername, AndroidUtilities.getTimeAgo2(mCountDown)));
        } else {
            String finalMUsername = mUsername;
            // Under one hour left, the text is refreshed every second from the full countdown.
            // Longer spans show fixed text.
            mCountDownTimer = new CountDownTimer(mCountDown, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mRefundText.setText(getString(R.string.into_paid_profile_refund_warning, finalMUsername, AndroidUtilities.getTimeAgo2(millisUntilFinished)));
                }

                @Override
                public void onFinish() {
                    mRefundText.setText(getString(R.string.into_paid_profile_refund_warning_filled, finalMUsername));
                }
            }.start();
        }
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
        // The old decoration is removed first so two last-seen headers never stack.
        if (lastSeenDecoration != null) {
            mRecyclerView.removeItemDecoration(lastSeenDecoration);
        }
        lastSeenDecoration = new ConversationAdapter.LastSeenHeader(getAdapter(), lastSeen);
        mRecyclerView.addItemDecoration(lastSeenDecoration);
    }

    private long lastSeen;
    private RecyclerView.ItemDecoration lastSeenDecoration;

    public void setSessionEnded() {
        // Shown only for a chat with a session id and new-chat state 3.
        if (!TextUtils.isEmpty(mChatObject.getChatSessionId()) && mChatObject.getNewChatAdded() == 3) {
            mRefundHolder.setVisibility(View.VISIBLE);
            String username = mChatObject.getUsername();
            if (!TextUtils.isEmpty(username))
                username = username.substring(0, 1).toUpperCase() + username.substring(1);

            // Profile type 0 picks chat or media wording. Otherwise the paid media wording takes
            // no username.
            String text = mChatObject.getChatProfileType() == 0 ? getString(mChatObject.isChatSession() ? R.string.into_chat_session_completed : R.string.into_media_session_completed, username) :
                    (mChatObject.isChatSession() ? getString(R.string.into_chat_session_completed_paid, username) :
                            getString(R.string.into_chat_session_completed_paid2));
            mRefundText.setText(text);
        }
    }

    public void setTextViewListener(TextView mMessageEditText) {
        mMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing events are sent only with a chat and a connected socket.
                if (mChatObject == null || mSocket == null || !mSocket.connected()) return;
                // Events are sent only on changes: the first character typed and the field
                // becoming empty. mTyping is set even when mSocketConnected is false, so
                // typing-started is not sent later until the text is cleared.
                if (s.length() > 0 && !mTyping) {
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

    public void setWarningHolder() {
        // All three conditions must hold. This method only shows the warning and never hides it.
        if (mChatObject.getChatShowUnverifiedWarning() == 1 && !mChatObject.isVerified() && mChatObject.getChatUnverifiedWarning() == 0) {
            mWarningHolder.setVisibility(View.VISIBLE);
        }
    }

    private ConstraintLayout startChatHolder;
    private TextView startChatAcceptText;
    private TextView startChatDeclineText;
    private TextView startChatUsernameText;

    public void showDeclineChatHolder(boolean show) {
        if (mChatObject == null || getContext() == null) return;
        String mUsername = mChatObject.getUsername();
        if (!TextUtils.isEmpty(mUsername))
            mUsername = mUsername.substring(0, 1).toUpperCase() + mUsername.substring(1);
        SpannableBuilder mBuilder = new SpannableBuilder(requireContext());
        // The username is bold and the message that follows is regular. Each style applies to the
        // text appended after it.
        mBuilder.createStyle().setFont("fonts/Poppins-Bold.ttf").apply();
        mBuilder.append(mUsername);
        mBuilder.append(" ");
        mBuilder.createStyle().setFont("fonts/Poppins-Regular.ttf").apply();
        mBuilder.append(getString(Prefs.getInt("userProfileType", 0) == 0 ? R.string.into_new_chat_request_declined : R.string.into_new_chat_request_declined_paid));
        startChatUsernameText.setText(mBuilder.build());
        // Accept and decline are always hidden. Only the holder itself follows show.
        startChatAcceptText.setVisibility(View.GONE);
        startChatDeclineText.setVisibility(View.GONE);
        startChatHolder.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
