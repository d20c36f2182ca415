package com.jalravio.activities.ui;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.ReactionAdapter;
import com.jalravio.adapters.ReactionBannerAdapter;
import com.jalravio.chat.actionbar.ConversationTitleView;
import com.jalravio.fragments.ConversationFragment;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReactionDialogFragment;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.Utilities;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.ReactionBannerObject;
import com.jalravio.objects.ReactionObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.zxy.tiny.Tiny;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The chat screen for one ChatObject (extra "chatObject"; the data "custom://<time>" only keeps
 * notification intents apart). It hosts ConversationFragment, which runs the socket and the
 * message list, and does what the fragment asks of its host: the title, the compose bar (text,
 * reply, photo or video, random truth or dare), the rewind and reaction dialogs and the chat
 * settings.
 */
public class ChatActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate,
        PowersDialog.OnCompleteListener, ReactionDialogFragment.onReactionListener {

    private ChatObject mChatObject;
    private ConversationFragment mConversationFragment;
    private ConversationTitleView mTitleView;
    private EditText mMessageEdit;
    private View mInputHolder;
    private View mReplyHolder;
    private TextView mReplyText;
    private TextView mErrorText;
    // The message answered by the next text, or null.
    private String mReplyStatusId;
    private String mReplyName;
    private String mReplyBody;
    private boolean mUserLoggedOut;
    // The last random request: 1 truth, 2 dare.
    private int mRandomType = 1;
    // The media message a bought rewind opens, or -1 to only buy.
    private int mRewindMessageId = -1;

    private final ActivityResultLauncher<String[]> mPickMedia = registerForActivityResult(new ActivityResultContracts.OpenDocument(), this::onMediaPicked);

    // ChatSettingsActivity answers RESULT_OK after deleting or blocking the chat and 200 when the
    // app locks; the chat closes in both cases.
    private final ActivityResultLauncher<Intent> mSettings = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK || result.getResultCode() == 200) finish();
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Prefs.getBoolean("lockedUntilVerified", false)) {
            startActivity(new Intent(getApplicationContext(), LockTillVerifiedActivity.class));
            finish();
            return;
        }
        mChatObject = getIntent().getParcelableExtra("chatObject");
        if (mChatObject == null) {
            finish();
            return;
        }
        // A chat request (new or paid) that is opened has been seen: it now waits for the user's
        // answer, which the conversation's accept and decline banner gives.
        if ((mChatObject.getNewChatAdded() == 1 || mChatObject.getNewChatAdded() == 2) && mChatObject.getNewChatReceivedStatus() == 0) {
            helper.updateNewChatReceivedStatus(mChatObject.getAccountId(), 2);
            mChatObject.setNewChatReceivedStatus(2);
            NotificationCenter.getInstance().postNotificationName(mChatObject.getNewChatAdded() == 2
                    ? NotificationCenter.paidChatFragmentRefreshChatListByAccountId
                    : NotificationCenter.newChatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
        }
        setContentView(R.layout.activity_chat);
        initTitle();
        initInput();

        if (savedInstanceState == null) {
            mConversationFragment = new ConversationFragment();
            mConversationFragment.setChatObject(mChatObject);
            mConversationFragment.setClientId();
            getSupportFragmentManager().beginTransaction().add(R.id.into_container, mConversationFragment, ConversationFragment.TAG).commitNow();
        } else {
            mConversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentByTag(ConversationFragment.TAG);
        }
        mConversationFragment.setTextViewListener(mMessageEdit);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatActivityReplyText);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatActivityUpdateChatObject);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatActivityReportUser);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateReportUserFailed);
    }

    private void initTitle() {
        mTitleView = findViewById(R.id.into_title_view);
        mTitleView.setOnBackClickedListener(v -> finish());
        mTitleView.setOnClickListener(v -> openChatSettings());
        mTitleView.setOnProfileClickListener(v -> openChatSettings());
        updateTitle();
    }

    private void updateTitle() {
        mTitleView.setTitle(mChatObject.getUsername());
        mTitleView.setProfileImage(Prefs.getInt("alwaysShowNSFW", 1) == 1 || mChatObject.getChatIconIsNSFW() != 1 ? mChatObject.getChatIconSmall() : mChatObject.getChatIconNSFW());
        mTitleView.setVerified(mChatObject.isVerified());
        mTitleView.setPaidProfile(mChatObject.getChatProfileType() == 1);
        mTitleView.setFavorite(helper.hasBeenFavoritedByYou(mChatObject.getAccountId()));
        mTitleView.setAccountId(mChatObject.getAccountId());
    }

    private void initInput() {
        mInputHolder = findViewById(R.id.into_input_holder);
        mErrorText = findViewById(R.id.into_error_text);
        mReplyHolder = findViewById(R.id.into_reply_holder);
        mReplyText = findViewById(R.id.into_reply_text);
        mMessageEdit = findViewById(R.id.into_message_edit);
        findViewById(R.id.into_reply_cancel).setOnClickListener(v -> setReply(null, null, 0));
        findViewById(R.id.into_send).setOnClickListener(v -> sendTextMessage());
        findViewById(R.id.into_attach).setOnClickListener(v -> mPickMedia.launch(new String[]{"image/*", "video/*"}));
        findViewById(R.id.into_random).setOnClickListener(v -> new BottomSheet.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.into_chat_random_truth), getString(R.string.into_chat_random_dare)},
                        (dialog, which) -> sendRandomTord(which + 1))
                .create().show());
    }

    private void openChatSettings() {
        Intent intent = new Intent(this, ChatSettingsActivity.class);
        intent.putExtra("mChatObject", mChatObject);
        intent.putExtra("mUserLoggedOut", mUserLoggedOut);
        mSettings.launch(intent);
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    public ConversationTitleView getTitleView() {
        return mTitleView;
    }

    // region messages

    // Same form as the fragment's local ids: unique enough to tell the sent rows apart.
    private static String newMessageStatusId() {
        return String.valueOf(System.currentTimeMillis() + NotificationCenter.randomId + AndroidUtilities.getID() + Math.round(Math.random() * 10000));
    }

    private int now() {
        return (int) (AndroidUtilities.getCurrentTime() / 1000);
    }

    // A chat with disappearing messages gives each row its expiry time, else 0.
    private int expiry(int now) {
        return mChatObject.getSelfDestructTimer() > 0 ? mChatObject.getSelfDestructTimer() + now : 0;
    }

    private void sendTextMessage() {
        String text = mMessageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return;
        int now = now();
        String messageStatusId = newMessageStatusId();
        int myAccountId = Prefs.getInt("accountId", 0);
        if (mReplyStatusId == null) {
            helper.insertChatMessageObject(mChatObject.getAccountId(), text, 0, 0, 0, messageStatusId, myAccountId, now, expiry(now), AndroidUtilities.formatDateChat(now));
        } else {
            helper.insertChatMessageObject(mChatObject.getAccountId(), text, mReplyName, mReplyBody, mReplyStatusId, 0, 0, 0, messageStatusId, myAccountId, now, expiry(now), AndroidUtilities.formatDateChat(now));
        }
        ChatMessageObject message = helper.getMessageObject(messageStatusId);
        if (message == null) return;
        mMessageEdit.setText("");
        setReply(null, null, 0);
        mConversationFragment.addMessageRecord(message);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
    }

    /**
     * Asks the other side's app for a random truth (1) or dare (2); the row shows a placeholder
     * until the server's tordReceived fills in the text.
     */
    private void sendRandomTord(int type) {
        mRandomType = type;
        int now = now();
        String messageStatusId = newMessageStatusId();
        helper.insertChatMessageObject(mChatObject.getAccountId(), getString(type == 1 ? R.string.into_chat_random_truth : R.string.into_chat_random_dare),
                10, 0, 0, messageStatusId, Prefs.getInt("accountId", 0), now, expiry(now), AndroidUtilities.formatDateChat(now));
        ChatMessageObject message = helper.getMessageObject(messageStatusId);
        if (message == null) return;
        mConversationFragment.addRandomTord(message, type, 1);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
    }

    public void resendRandomTord() {
        sendRandomTord(mRandomType);
    }

    private void setReply(String body, String messageStatusId, int accountId) {
        mReplyStatusId = messageStatusId;
        mReplyBody = body;
        mReplyName = accountId == mChatObject.getAccountId() ? mChatObject.getUsername() : getString(R.string.into_btn_you);
        mReplyHolder.setVisibility(messageStatusId == null ? View.GONE : View.VISIBLE);
        mReplyText.setText(body);
    }

    private void onMediaPicked(Uri uri) {
        if (uri == null) return;
        boolean isVideo = String.valueOf(getContentResolver().getType(uri)).startsWith("video");
        File file = isVideo ? AndroidUtilities.generateVideoPath() : AndroidUtilities.generatePicturePath();
        // The copy, the thumbnail and the length are file work for globalQueue; the options show on the main thread.
        Utilities.globalQueue.postRunnable(() -> {
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException | NullPointerException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                AndroidUtilities.runOnUIThread(() -> Toast.makeText(this, R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show());
                return;
            }
            String path = file.getAbsolutePath();
            String thumb = isVideo ? AndroidUtilities.getVideoThumbNail(path) : null;
            int duration = isVideo ? videoMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION) : 0;
            AndroidUtilities.runOnUIThread(() -> {
                if (!isDestroyed()) showMediaOptions(path, thumb, isVideo, duration);
            });
        });
    }

    /**
     * Before a photo or video goes out: its caption, whether it can be viewed once only (a photo
     * for 10 seconds, a video to its end), a video without sound, and for a paid profile whether
     * it is locked until paid for (at the profile's media price).
     */
    private void showMediaOptions(String path, String thumb, boolean isVideo, int duration) {
        View view = getLayoutInflater().inflate(R.layout.into_chat_media_options, null);
        EditText caption = view.findViewById(R.id.into_caption);
        SwitchCompat timer = view.findViewById(R.id.into_switch_timer);
        SwitchCompat mute = view.findViewById(R.id.into_switch_mute);
        SwitchCompat lock = view.findViewById(R.id.into_switch_lock);
        mute.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        boolean paidProfile = Prefs.getInt("userProfileType", 0) == 1;
        lock.setVisibility(paidProfile ? View.VISIBLE : View.GONE);
        lock.setText(getString(R.string.into_chat_media_locked, Prefs.getString("userPaidMedia", "0.00")));
        new AlertDialog.Builder(this)
                .setView(view)
                .setNegativeButton(R.string.into_btn_cancel, null)
                .setPositiveButton(R.string.into_btn_send, (dialog, which) -> sendMedia(path, thumb, isVideo, duration, caption.getText().toString().trim(),
                        timer.isChecked() ? (isVideo ? 1 : 10) : 0, isVideo && mute.isChecked() ? 1 : 0, paidProfile && lock.isChecked() ? 1 : 0))
                .show();
    }

    private void sendMedia(String path, String thumb, boolean isVideo, int duration, String caption, int timer, int muted, int locked) {
        int now = now();
        String messageStatusId = newMessageStatusId();
        helper.insertChatMessageObject(mChatObject.getAccountId(), "", "", 1, 0, path, thumb, caption, isVideo ? 1 : 0, duration, muted,
                0, 0, locked, 0, timer, 0, messageStatusId, Prefs.getInt("accountId", 0), now, expiry(now), AndroidUtilities.formatDateChat(now));
        ChatMessageObject message = helper.getMessageObject(messageStatusId);
        if (message == null) return;
        mConversationFragment.addMediaMessageRecord(message);
        compressFile(messageStatusId, path, thumb, caption, isVideo ? 1 : 0, duration, 0, muted, 0, locked, 0, timer);
        mConversationFragment.addUploadWatcher();
    }

    // An int metadata value of the video, 0 when it cannot be read.
    private static int videoMetadata(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Starts the upload of one media message of this chat. The upload deletes what it sends, so
     * it gets compressed copies: a photo (and a video's thumbnail) through Tiny, a video through
     * ProcessVideoService. The message keeps its own files for its bubble and for a retry.
     */
    public void compressFile(String messageStatusId, String mediaFileName, String videoThumbFileName, String caption, int isVideo, int videoDuration,
                             int isDare, int isMuted, int isCamera, int locked, int orientation, int timer) {
        if (isVideo == 1 && videoThumbFileName == null) {
            WorkLauncher.scheduleProcessMedia(messageStatusId, mediaFileName, null, caption, isVideo, videoDuration, isDare, isMuted, isCamera, locked, orientation, timer,
                    mChatObject.getAccountId(), mChatObject.getServerChatId(),
                    videoMetadata(mediaFileName, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), videoMetadata(mediaFileName, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return;
        }
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.outfile = AndroidUtilities.generatePicturePath().getAbsolutePath();
        options.baseline = 1600;
        Tiny.getInstance().source(isVideo == 1 ? videoThumbFileName : mediaFileName).asFile().withOptions(options).compress((success, compressed, throwable) -> {
            if (!success) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.conversationFragmentUploadMediaFailed, messageStatusId);
            } else if (isVideo == 1) {
                WorkLauncher.scheduleProcessMedia(messageStatusId, mediaFileName, compressed, caption, isVideo, videoDuration, isDare, isMuted, isCamera, locked, orientation, timer,
                        mChatObject.getAccountId(), mChatObject.getServerChatId(),
                        videoMetadata(mediaFileName, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), videoMetadata(mediaFileName, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } else {
                WorkLauncher.scheduleUploadMediaService(messageStatusId, compressed, null, caption, isVideo, videoDuration, isDare, isMuted, isCamera, locked, orientation, timer,
                        mChatObject.getAccountId(), mChatObject.getServerChatId());
            }
        });
    }

    /**
     * Called once the socket joined the chat: fetches the messages that arrived while it was away.
     */
    public void requestChatMessage() {
        WorkLauncher.scheduleFcmJob();
    }

    /**
     * Called once the socket joined the chat: resumes the downloads of received media that never
     * finished, where the data settings allow them.
     */
    public void requestMediaMessage() {
        List<ChatMessageObject> waiting = helper.getDownloadingMediaObjects(mChatObject.getAccountId());
        for (ChatMessageObject message : waiting) {
            if (message.getAccountId() == Prefs.getInt("accountId", 0) || !AndroidUtilities.canDownloadContinue(message.isMediaVideo())) continue;
            if (message.isMediaVideo()) {
                WorkLauncher.scheduleDownloadService(message.getMessageMediaVideoThumb(), message.getMessageId(), true);
            }
            WorkLauncher.scheduleDownloadService(message.getMessage(), message.getMessageId());
        }
    }

    // endregion

    /**
     * The server refused new messages in this chat (for example the daily limit): the reason
     * replaces the compose bar. Called from the socket's thread.
     */
    public void setErrorMsg(String msg) {
        AndroidUtilities.runOnUIThread(() -> {
            mErrorText.setText(msg);
            mErrorText.setVisibility(View.VISIBLE);
            mInputHolder.setVisibility(View.GONE);
        });
    }

    public void setUserLoggedOut(boolean userLoggedOut) {
        mUserLoggedOut = userLoggedOut;
    }

    /**
     * The user declined the chat request: the chat goes from this device and its list.
     */
    public void deleteChat() {
        int accountId = mChatObject.getAccountId();
        helper.deleteAllChatMessages(accountId);
        helper.deleteChatObject(accountId);
        notificationManager.cancel(accountId);
        if (mChatObject.getNewChatAdded() == 0) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListRemoveByAccountId, accountId);
        } else if (mChatObject.getNewChatAdded() == 1) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRemoveChatFromList, accountId);
        } else if (mChatObject.getNewChatAdded() == 2) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRemoveChatFromList, accountId);
        }
        finish();
    }

    /**
     * Read receipts come with Plus.
     */
    public void handleReadRecipients() {
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            showMaskedPlus();
        }
    }

    private void showMaskedPlus() {
        startActivity(new Intent(this, SubscriptionActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    private void showStore() {
        startActivity(new Intent(this, CreditsActivity.class));
        overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    // region rewinds and reactions

    /**
     * Offers a rewind (3 coins) of a viewed media message, or only the purchase when messageId is
     * -1.
     */
    public void showRewindsDialog(int messageId) {
        mRewindMessageId = messageId;
        if (getSupportFragmentManager().findFragmentByTag(PowersDialog.TAG) == null) {
            showDialogFragmentSupport(PowersDialog.newInstance(2), PowersDialog.TAG);
        }
    }

    @Override
    public void onOpenStore() {
        showStore();
    }

    @Override
    public void onPowerComplete(int type, int action, int topPosition) {
        dismissDialogFragmentSupport(PowersDialog.TAG);
        if (action != 1) {
            showStore();
            return;
        }
        if (Prefs.getInt("userCoins", 0) < 3) {
            showStore();
            Toast.makeText(getApplicationContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
            return;
        }
        // From now on rewinds are taken at once; the fragment's rewind takes the 3 coins and opens
        // the media.
        Prefs.putInt("rewindsInstantly1", 1);
        ChatMessageObject message = mRewindMessageId == -1 ? null : helper.getMessageObject(mRewindMessageId);
        if (message != null) {
            mConversationFragment.onRewindClicked(message);
        }
    }

    public void showReactionsBottomSheet(ChatMessageObject chatMessageObject) {
        showDialogFragmentSupport(ReactionDialogFragment.sendReaction(chatMessageObject), ReactionDialogFragment.TAG);
    }

    @Override
    public void onReactionClicked(ChatMessageObject chatMessageObject, ReactionObject object) {
        mConversationFragment.onItemClicked(chatMessageObject, object);
    }

    @Override
    public void onReactionBannerClicked(ChatMessageObject chatMessageObject, ReactionBannerObject bannerObject) {
        mConversationFragment.onBannerItemClicked(chatMessageObject, bannerObject);
    }

    /**
     * The reaction packs: one switch each, only one on; packs 1 to 3 need Plus. The chosen pack
     * is stored and the reaction sheet's banner reloads it.
     */
    @Override
    public void onReactionShowPackages(ChatMessageObject chatMessageObject, ReactionAdapter adapter) {
        View view = getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_emoticons_large : R.layout.bottom_sheet_emoticons, null);
        SwitchCompat[] switches = {view.findViewById(R.id.into_switch_lock_0), view.findViewById(R.id.into_switch_lock_1),
                view.findViewById(R.id.into_switch_lock_2), view.findViewById(R.id.into_switch_lock_3)};
        int[] lists = {R.id.into_recycler_view0, R.id.into_recycler_view1, R.id.into_recycler_view2, R.id.into_recycler_view3};
        int choice = Prefs.getInt("userPremiumReactionoChoice", 0);
        boolean whiteTheme = !Prefs.getBoolean("userChatDarkTheme", true);
        for (int i = 0; i < switches.length; i++) {
            final int pack = i;
            switches[i].setChecked(choice == i);
            switches[i].setOnCheckedChangeListener((button, checked) -> {
                if (!checked) {
                    // The last switch on stays on.
                    if (!switches[0].isChecked() && !switches[1].isChecked() && !switches[2].isChecked() && !switches[3].isChecked()) {
                        button.setChecked(true);
                    }
                    return;
                }
                if (pack > 0 && !Prefs.getBoolean("userSubscriptionActive", false)) {
                    button.setChecked(false);
                    showMaskedPlus();
                    return;
                }
                Prefs.putInt("userPremiumReactionoChoice", pack);
                for (int j = 0; j < switches.length; j++) {
                    if (j != pack) switches[j].setChecked(false);
                }
                adapter.refreshAdapter();
            });
            ReactionBannerAdapter bannerAdapter = new ReactionBannerAdapter(this, helper.getReactionBannerObjects(i), true, whiteTheme);
            if (i == 0) {
                bannerAdapter.setListener(item -> switches[0].setChecked(true));
            } else {
                bannerAdapter.setListener(new ChatActivityReactionBannerClickListener(this, switches[i], switches[(i + 1) % 4], switches[(i + 2) % 4], switches[(i + 3) % 4]));
            }
            RecyclerView recyclerView = view.findViewById(lists[i]);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(bannerAdapter);
        }
        BottomSheet bottomSheet = new BottomSheet.Builder(this).setCustomView(view).create();
        bottomSheet.setAllowNestedScroll(true);
        bottomSheet.show();
    }

    /**
     * A premium pack's banner tapped: without Plus the Plus offer opens, else that pack (the
     * first switch) becomes the only one on.
     */
    public static void onPackBannerClicked(ChatActivity activity, SwitchCompat switchCompat, SwitchCompat switchCompat2, SwitchCompat switchCompat3, SwitchCompat switchCompat4, ReactionBannerObject reactionBannerObject) {
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            activity.showMaskedPlus();
            return;
        }
        switchCompat.setChecked(true);
        switchCompat2.setChecked(false);
        switchCompat3.setChecked(false);
        switchCompat4.setChecked(false);
    }

    // endregion

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.chatActivityReplyText) {
            setReply((String) args[0], (String) args[1], (Integer) args[2]);
        } else if (id == NotificationCenter.chatActivityUpdateChatObject) {
            ChatObject chatObject = (ChatObject) args[0];
            if (chatObject == null || chatObject.getAccountId() != mChatObject.getAccountId()) return;
            mChatObject = chatObject;
            mConversationFragment.setChatObject(chatObject);
            updateTitle();
        } else if (id == NotificationCenter.chatActivityReportUser) {
            ChatMessageObject message = (ChatMessageObject) args[0];
            WorkLauncher.scheduleReportUserMessage(mChatObject.getAccountId(), 2, message.getMessage());
        } else if (id == NotificationCenter.updateReportUserSuccess) {
            Toast.makeText(this, R.string.into_toast_report_success, Toast.LENGTH_SHORT).show();
        } else if (id == NotificationCenter.updateReportUserFailed) {
            Toast.makeText(this, R.string.into_toast_report_general_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WatchMediaViewer.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WatchMediaViewer.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatActivityReplyText);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatActivityUpdateChatObject);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatActivityReportUser);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateReportUserFailed);
        super.onDestroy();
    }
}
