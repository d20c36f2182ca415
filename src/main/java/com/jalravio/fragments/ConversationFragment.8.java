package com.jalravio.fragments;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import androidx.appcompat.view.ActionMode;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.activities.ui.WatchMediaViewer;
import com.jalravio.adapters.ConversationAdapter;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows one conversation, handles taps and reactions on its messages, and listens to
 * NotificationCenter events for it.
 */
public class ConversationFragment extends BaseFragment implements ConversationAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {

    public static final String TAG;

    /**
     * Decremented for each PhotoEntry built, so entries passed to the viewer get ids distinct from
     * earlier ones in this process.
     */
    public static int lastImageId;
    private ActionMode actionMode;
    private ChatObject mChatObject;
    private Context mContext;
    private CountDownTimer mCountDownTimer;
    private boolean mFontSizeLarge;
    private ConversationAdapter mAdapter;
    private MyHandler mHandler;
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;

    public ConversationAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context is kept so the field does not hold the activity after detach.
        mContext = context.getApplicationContext();
    }

    /**
     * The chat state is cleared first, even when chatMessageObject is null. Only placing the
     * reaction needs a message.
     */
    public void onBannerItemClicked(ChatMessageObject chatMessageObject, ReactionBannerObject reactionBannerObject) {
        // update the chat state
        if (mChatObject.getNewChatAdded() == 1 || mChatObject.getNewChatAdded() == 2) {
            // Only the stored flag is cleared here. mChatObject keeps the old value 1 or 2, which
            // the notifications below read to pick the paid or the new-chat list, so clearing the
            // object first would always route them as new chats.
            helper.updateNewChatAdded(mChatObject.getAccountId(), 0);
            if (mChatObject.getNewChatReceivedStatus() == 2) {
                showStartChatHolder(false);
                // The received status changes from 2 to 1 in both the stored chat and mChatObject,
                // so a later click does not accept the chat again.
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
            // The started status changes from 0 to 2 in both places, so the pending holder is
            // shown only once.
            helper.updateNewChatStartedStatus(mChatObject.getAccountId(), 2);
            mChatObject.setNewChatStartedStatus(2);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }
        // Session status is reset only for profile type 1.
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
        // Only whether credits were spent is sent, not the amount: 5 credits gives 1, 0 credits
        // gives 0.
        if (reactionBannerObject.getCredits() > 0)
            creditsApplied = 1;
        // The sender account comes from preferences and defaults to 0 when unset.
        WorkLauncher.scheduleReactionToMedia(mChatObject.getServerChatId(), chatMessageObject.getMessageStatusId(), Prefs.getInt("accountId", 0), mChatObject.getAccountId(), reactionBannerObject.getOption(), creditsApplied);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The large-text preference selects one of two layouts, and it is stored for later use.
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        int layoutId = mFontSizeLarge ? R.layout.conversation_fragment_large : R.layout.conversation_fragment;
        View fragmentView = inflater.inflate(layoutId, container, false);
        return fragmentView;
    }

    /**
     * Pending handler messages and the timer are cancelled so nothing runs against the destroyed
     * fragment. Each observer name is removed so the shared NotificationCenter stops delivering to
     * it.
     */
    @Override
    public void onDestroy() {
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
    }

    @Override
    public void onItemClick(ChatMessageObject message) {
        if (message == null) return;
        // The message is reloaded by id so the checks below use its stored state, not the
        // adapter's copy.
        ChatMessageObject chatMessage = helper.getMessageObject(message.getMessageId());
        // the message may have been deleted in the meantime
        if (chatMessage == null)
            return;

        // The user's own type-2 message opens its read recipients instead of media or selection.
        if (chatMessage.getMessageType() == 2 && chatMessage.getAccountId() == Prefs.getInt("accountId", 0)) {
            // go to be viewed by activity
            ((ChatActivity) getActivity()).handleReadRecipients();
            return;
        } else if (chatMessage.getMessageType() == 15 && chatMessage.getAccountId() == Prefs.getInt("accountId", 0)
                && mChatObject.getChatTypingStatus() == 1) {
            Toast.makeText(requireContext(), R.string.into_toast_typing_activate, Toast.LENGTH_SHORT).show();
            return;
        }

        // While selecting, a tap only toggles the row. Clearing the last selected row ends the
        // action mode.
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

            // matches() needs the whole message to be a URL, so a link inside longer text opens
            // nothing.
            if (matcher.matches()) {
                String inputUrl = chatMessage.getMessage();
                boolean showDarkTheme = Prefs.getBoolean("userChatDarkTheme", true);
                if (!inputUrl.startsWith("http://") && !inputUrl.startsWith("https://")) {
                    inputUrl = "http://" + inputUrl;
                }

                Uri uri = Uri.parse(inputUrl);
                // Launch in-app browser
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                // Colours are set only for the dark scheme, and the toolbar, secondary toolbar and
                // navigation bar all use the same colour.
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
        // A non-zero media timer marks destroyable media, which is shown alone rather than as part
        // of the chat gallery.
        boolean isDestroyable = chatMessage.getMediaTimer() != 0;

        if (FileUtil.isFileExists(chatMessage.getMessageMediaFileName())) {
            // media object is downloaded
            if (!isDestroyable) {
                // The gallery is reversed, and index points at the tapped message in that order.
                // It stays 0 if the message is not found.
                List<ChatMessageObject> list = helper.getChatMedia(mChatObject.getAccountId());
                Collections.reverse(list);
                for (int i = 0; i < list.size(); i++) {
                    ChatMessageObject obj = list.get(i);
                    // A null row is skipped but still counts in i, so index is the position in the
                    // reversed list, not in selectedPhotoEntries.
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
                        // thumbPath is set only when the thumbnail file exists, and otherwise it
                        // keeps its default.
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

            WatchMediaViewer.getInstance().openPhotoForSelect(selectedPhotoEntries, index, 2, provider, getActivity(), null, false, false);
        } else {
            // media not downloaded yet - reset the download state and retry
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                ChatMessageObject item = (ChatMessageObject) mAdapter.getItem(i);
                // Only the first adapter row with the same status id is reset and redrawn.
                if (item != null && item.getMessageStatusId().equals(chatMessage.getMessageStatusId())) {
                    if (item.isMediaVideo()) {
                        String fileName = item.getMessageMediaFileName();
                        String thumbFileName = item.getMessageMediaVideoThumbFileName();
                        Log.d(TAG, "FileName == " + fileName);
                        Log.d(TAG, "thumbFileName == " + thumbFileName);
                        // For video the main file and the thumbnail are reset separately, so an
                        // existing one is not downloaded again. Thumbnail state is keyed by
                        // message id, media state by status id.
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
                        // A non-video item has only the main file, which is known to be missing
                        // here, so it is reset without checking.
                        item.setMessageMediaDownloadStatus(0);
                        item.setMessageMediaDownloadRetries(0);
                        helper.updateDownloadMediaStatus(chatMessage.getMessageStatusId(), 0);
                        helper.updateDownloadMediaRetries(chatMessage.getMessageStatusId(), 0);
                    }
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }

            // The network check answers on this handler, with what == 1 meaning reachable. It is
            // kept in a field so onDestroy can drop a pending answer.
            NetworkUtils.isNetworkAvailable(mNetworkHandler1 = new Handler(msg -> {
                if (msg.what == 1) {
                    // Each file is checked again before scheduling, since the download may have
                    // finished while the network check ran.
                    if (chatMessage.isMediaVideo()) {
                        if (!FileUtil.isFileExists(chatMessage.getMessageMediaFileName()))
                            WorkLauncher.scheduleDownloadService(chatMessage.getMessage(), chatMessage.getMessageId());
                        if (!FileUtil.isFileExists(chatMessage.getMessageMediaVideoThumbFileName()))
                            WorkLauncher.scheduleDownloadService(chatMessage.getMessageMediaVideoThumb(), chatMessage.getMessageId(), true);
                    } else
                        WorkLauncher.scheduleDownloadService(chatMessage.getMessage(), chatMessage.getMessageId());
                } else {
                    // When the fragment is detached, no failure is posted.
                    if (getContext() == null) return true;
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentDownloadMediaFailed, chatMessage.getMessageStatusId());
                }
                return true;
            }));
            addDownloadWatcher();
        }
    }
}
