package com.jalravio.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.adapters.ConversationAdapter;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.StickyHeaderDecoration;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.PendingChatsObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.rxunfurl.RxUnfurl;
import com.kennyc.view.MultiStateView;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;

@SuppressWarnings({"unchecked", "ConstantConditions"})
public class ConversationFragment extends BaseFragment implements ConversationAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {
    public static final String TAG;

    private MultiStateView mMultiStateView;
    private RecyclerView mRecyclerView;
    private FrameLayout mChatBg;
    private ImageView mEmptyIcon;
    private TextView mEmptyDesc0;
    private TextView mEmptyDesc1;
    private TextView mEmptyDesc2;
    private TextView mEmptyDesc3;
    private LinearLayoutManager mManager;
    private ChatObject mChatObject;
    private ConversationAdapter mAdapter;
    private TextView scrollDateHeader;
    private View scrollToBottomButton;
    private boolean mFontSizeLarge;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private int mCurrentPage;
    private boolean mIsLoading;
    private boolean mHasMore;
    private long lastSeen;
    private MyHandler mHandler;
    private boolean firstLoad = true;
    private ConstraintLayout mWarningHolder;
    private TextView mWarningDesc;
    private ImageButton mBtnWarningCancel;
    private ConstraintLayout mRefundHolder;
    private TextView mRefundText;
    private ImageButton mBtnRefundCancel;
    private RxUnfurl rxUnfurl;

    private ConstraintLayout startChatHolder;
    private TextView startChatUsernameText;
    private TextView startChatDeclineText;
    private TextView startChatAcceptText;
    private LinearLayout mEmptyView;

    // The set holds message ids as objects. Each must be an Integer for the cast below.
    private void handleDeleteMessages(final Set messageIds) {
        final int conversationSize = messageIds.size();

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme);

        View hView = LayoutInflater.from(requireActivity()).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        builder.setView(hView);
        builder.setCancelable(true);

        TextView heading = ViewUtil.findById(hView, R.id.into_title_error);
        // The count both selects the plural form and fills its placeholder, so 3 ids read as 3
        // messages.
        heading.setText(getActivity().getResources().getQuantityString(R.plurals.ConversationFragment_delete_selected_messages, conversationSize, conversationSize));

        TextView desc = ViewUtil.findById(hView, R.id.into_desc_error);
        desc.setText(getActivity().getResources().getQuantityString(R.plurals.ConversationFragment_this_will_permanently_delete_all_n_selected_messages, conversationSize, conversationSize));

        // Deletion runs only on confirm. Each id is matched by a linear scan of the adapter, and
        // only the first matching row is removed from both the adapter and the database.
        builder.setPositiveButton(R.string.Delete, (dialog, which) -> {
            try{
                for (Object messageId : messageIds) {
                    boolean shouldStop = false;
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        if(shouldStop){
                            break;
                        }
                        ChatMessageObject cmo = (ChatMessageObject) mAdapter.getItem(i);
                        // A null id ends the scan for that id only. A non-Integer id makes the
                        // (int) cast throw ClassCastException, which the catch below handles, and
                        // any ids after it are not processed.
                        if(messageId == null) {
                            break;
                        } else if(cmo != null && cmo.getMessageId() == (int) messageId){

                            //DELETE MEDIA ON DEVICE EXCEPT MINE
                            if(cmo.getMessageType() == 1){
                                // The sender is compared with the stored "accountId", which
                                // defaults to 0. Only media from other accounts is deleted, and
                                // the row itself is deleted in both cases.
                                if(cmo.getAccountId() != Prefs.getInt("accountId", 0)) {
                                    FileUtil.deleteFile(cmo.getMessageMediaFileName());
                                }
                            }

                            mAdapter.removeItem(i);
                            helper.deleteChatMessage((int) messageId);
                            // Removing shifts later rows down by one. Stopping here keeps the scan
                            // from skipping or reusing the shifted index for this id.
                            shouldStop = true;
                        }
                    }
                }

                // With rows gone, the newest remaining stored message may still carry layout type
                // 1. It is reset to 0 in the database, then in the matching adapter row, looked up
                // by messageStatusId.
                ChatMessageObject lastObject = helper.getLastMessageObject(mChatObject.getAccountId());
                if(lastObject != null && lastObject.getMessageLayoutType() == 1){
                    helper.updateMessageLayoutType(lastObject.getMessageStatusId(), 0);
                    //CHECK IF DATA SET NULL
                    if (getAdapter() == null) {
                        // Returning here also skips the empty-view check below.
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

                // The empty view is only shown here, never hidden, when the last row has gone.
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
        // Tablet options 1 and 2 both replace the phone size with 17, or 18 for large text, again
        // converted to pixels.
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
        // Dialog buttons exist only after show(), so this styling must stay after dialog.show().
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, discoverReportCancelTextSize);
        negativeButton.setTextColor(ContextCompat.getColor(mContext, R.color.into_btn_alert_cancel));

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, discoverReportCancelTextSize);
    }

    // The report is only forwarded to whoever observes chatActivityReportUser.
    private void handleReportMessage(ChatMessageObject chatMessage) {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatActivityReportUser, chatMessage);
    }

    // Only messages with status 0 or 3 are resent; any other status is ignored.
    private void handleResendMessage(ChatMessageObject chatMessage) {
        if (chatMessage.getMessageStatus() == 0 || chatMessage.getMessageStatus() == 3) {
            // Type 10 is not resent as-is. It is removed from the database and the list, then the
            // host activity sends a new one. The host must be a ChatActivity, or the cast throws.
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
                // An empty or null reply id sends a plain message; otherwise the reply id is
                // passed along.
                if (TextUtils.isEmpty(chatMessage.getMessageReplyId())) {
                    attemptSend(chatMessage.getAccountId(), chatMessage.getMessageType(), chatMessage.getMessageStatusId(), chatMessage.getMessage());
                } else {
                    attemptSend(chatMessage.getAccountId(), chatMessage.getMessageType(), chatMessage.getMessageStatusId(), chatMessage.getMessage(), chatMessage.getMessageReplyId());
                }
            }
        }
    }

    private void initData() {
        mHandler = new MyHandler(this);
        checkLinkDownloaded(mCurrentPage);
        addUploadWatcher();
        addDownloadWatcher();
        addExpiredWatcher(true);
        mIsLoading = true;
        // The helper is assigned here, after the watchers above have been added.
        helper = SqlHelper.getInstance(mContext);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        // With reverse layout, adapter position 0 is drawn at the bottom of the list.
        mManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, true);
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(false);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.addOnScrollListener(new ConversationScrollListener(mContext));

        // Without a chat object, the list is configured but gets no adapter, and no observers are
        // registered.
        if (mChatObject == null) {
            return;
        }

        List<ChatMessageObject> data = helper.getMessageObjectsByPage(mChatObject.getAccountId(), 0);

        mAdapter = new ConversationAdapter(getActivity(), data, mChatObject.getUsername(), mChatObject.getChatReadRecipients() == 1);
        mAdapter.setListener(this);
        StickyHeaderDecoration headerDecoration = new StickyHeaderDecoration(mAdapter, false, false);
        mRecyclerView.addItemDecoration(headerDecoration);
        mRecyclerView.setAdapter(mAdapter);

        // If the chat row is missing, setup stops with mIsLoading still true. Neither the empty
        // view, the paging flags nor any observers are set.
        ChatObject chatObject = helper.getChatObject(mChatObject.getAccountId());
        if (chatObject == null) {
            return;
        }

        lastSeen = chatObject.getLastSeen();
        setLastSeen(lastSeen);
        int lastSeenPosition = mAdapter.findLastSeenPosition(lastSeen);
        // The jump to the last-seen position happens once per fragment instance. Later calls keep
        // the current scroll.
        if (firstLoad) {
            scrollToLastSeenPosition(lastSeenPosition);
            firstLoad = false;
        }

        // An empty first page can mean a chat that has not started. Pending status 2 shows the
        // pending holder and status 3 shows the declined holder. Both persist the status, mirror
        // it on mChatObject and ask the chat list to refresh that account.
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

        // A countdown is shown only for a chat with a session id whose session status is 2.
        if(!TextUtils.isEmpty(mChatObject.getChatSessionId()) && mChatObject.getChatSessionStatus() == 2){
            setCountDown(mChatObject);
        }

        // A session id together with newChatAdded 3 marks the session as ended.
        if(!TextUtils.isEmpty(mChatObject.getChatSessionId()) &&
                mChatObject.getNewChatAdded() == 3){
            setSessionEnded();
        }

        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        // Pages are assumed to hold 25 rows. Fewer than 25 means there is nothing older. Exactly
        // 25 still reports more, and the next page may then come back empty.
        mHasMore = data.size() >= 25;
        mIsLoading = false;
        // Each call builds its own OkHttpClient for link unfurling, with work scheduled on the io
        // scheduler.
        OkHttpClient client = new OkHttpClient();
        rxUnfurl = new RxUnfurl.Builder()
                .client(client)
                .scheduler(Schedulers.io()).
                        build();

        // Observers are registered only when both the chat object and its stored row exist.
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

    private void hideCountDown(){
        mRefundHolder.setVisibility(View.GONE);
    }

    private void hideProgressBar() {
        // Posted to the UI thread, so this may be called from any thread. A dialog that was never
        // created is ignored.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    private void initDarkTheme(){
        // The dark chat theme is the default when the preference is unset.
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

    // The dialog cannot be cancelled by the user, so it stays up until hideProgressBar dismisses
    // it.
    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity(), mFontSizeLarge ? R.style.into_progress_style_white_large : R.style.into_progress_style_white);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_reporting));
        mProgressDialog.setCancelable(false);
    }
}
