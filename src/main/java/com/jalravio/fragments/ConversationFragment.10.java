package com.jalravio.fragments;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.adapters.ConversationAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.rxunfurl.RxUnfurl;
import com.jalravio.utils.rxunfurl.model.ImageInfo;
import com.jalravio.utils.rxunfurl.model.PreviewData;
import com.jalravio.utils.typeface.SpannableBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends BaseFragment implements ConversationAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {
	
	public static final String TAG = ConversationFragment.class.getSimpleName();
	
	/**
	 * Socket events wait in the handler until this flag is true.
	 */
	private boolean mSocketConnected = false;
	private ChatObject mChatObject;
	
	private RxUnfurl rxUnfurl;
	
	private LinearLayout mEmptyView;
	
	private TextView startChatUsernameText;
	private TextView startChatAcceptText;
	private TextView startChatDeclineText;
	private ConstraintLayout startChatHolder;
	
	private ConversationAdapter mAdapter;
	
	/**
	 * Shows the accept or decline prompt. It does nothing with no chat or when detached, because
	 * requireContext would throw. A null or empty username is appended as is. Otherwise its first
	 * letter is capitalised, for example "bob" becomes "Bob".
	 */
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
		// The style is cleared so that bold covers only the username.
		sb.clearStyle();
		sb.createStyle().setFont("fonts/Poppins-Regular.ttf").apply();
		sb.append("?");
		
		startChatUsernameText.setText(sb.build());
		startChatAcceptText.setVisibility(View.VISIBLE);
		startChatDeclineText.setVisibility(View.VISIBLE);
		
		startChatHolder.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Same layout as the accept prompt, but with the buttons hidden. A profile type of 0 picks the
	 * free pending text, and any other value picks the paid text.
	 */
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
	
	public void showEmptyView() {
		mEmptyView.setVisibility(View.VISIBLE);
	}
	/**
	 * Handler that drives the polling loops of this screen. It holds the fragment only weakly, so
	 * delayed messages still queued do not keep a closed fragment alive. Once the fragment is
	 * gone, every case is skipped and no loop re-posts itself.
	 */
	private static class MyHandler extends Handler {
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
					
					// arg1 is the message id and arg2 is how many resends have already run. Each
					// pass re-posts itself after 1000 ms with arg2 + 1. If the first post used
					// arg2 = 0, the message is sent at most seven times (arg2 0 to 6). On the pass
					// with arg2 = 7, about seven seconds later, it is marked status 3 instead.
					case MESSAGE_RESEND: {
						int item_message_id = msg.arg1;
						final int resendNum = msg.arg2;
						final ChatMessageObject messageObject = activity.helper.getMessageObject(item_message_id);
						if (messageObject == null) return;
						// Giving up writes status 3 both to the store and to the matching adapter
						// row, then stops the loop.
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
						// Status 1 or 2, or types 2, 3 and 15, end the loop without a re-post. An
						// early return here skips the scheduling below.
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
						Message message = Message.obtain();
						message.what = MESSAGE_RESEND;
						message.arg1 = item_message_id;
						message.arg2 = (resendNum + 1);
						sendMessageDelayed(message, 1000);
						break;
					}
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
							// The incoming Message is recycled after dispatch, so its payload is
							// copied into a new one. The check repeats every 200 ms until the
							// socket flag is set. arg1 picks the action: 1 typing, 2 read
							// receipts, 3 received message.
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
										// Rows are matched by status id, not message id. Only the
										// first match is updated.
										final int count = activity.mAdapter.getItemCount();
										for (int i = 0; i < count; i++) {
											final ChatMessageObject temp = activity.mAdapter.getItem(i);
											if (temp == null) continue;
											if (temp.getMessageStatusId()
													.equals(chatObject.getMessageStatusId())) {
												temp.setMessageLinkTitle(title);
												temp.setMessageLinkDescription(description);
												// Only the host of the resolved URL is stored for
												// display. Downloaded = 1 marks a fetched preview.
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
										// A detached fragment cannot resolve strings, so the
										// fallback is skipped then.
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
							// Each 500 ms pass that still waits adds one retry. The cap of 420 for
							// video is about 210 s, and the cap of 240 otherwise is about 120 s.
							int retry = messageObject.getMessageMediaDownloadRetries();
							if (isVideo) {
								// Past the cap, a failure notice is posted and the item no longer
								// keeps the loop alive.
								if (retry > 420) // 420
								{
									NotificationCenter.getInstance()
											.postNotificationName(NotificationCenter.conversationFragmentDownloadMediaFailed,
													messageObject.getMessageStatusId());
									continue;
								}
								// A file already on disk counts as downloaded. The matching
								// adapter rows and the store are set to status 1. For video, the
								// thumbnail is also set to 1 and both file names are saved.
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
							// Only items that are still missing keep the watcher running. The
							// retry count is saved so that the count survives between passes.
							continues = true;
							retry++;
							activity.helper.updateDownloadMediaRetries(messageObject.getMessageStatusId(), retry);
						}
						// The loop stops on the first pass where no item is still waiting.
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
							// Same caps as the download watcher: 420 passes for video, 240
							// otherwise, at 500 ms each.
							if (retry > (isVideo ? 420 : 240)) //420: 240
							{
								Log.d(TAG, "MESSAGE_UPLOAD_WATCHER RETRIES == 10");
								// The retry count is reset to 0 before the failure notice is
								// posted.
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
					// Any old query is replaced, so "x.jpg?v=1" becomes, for example,
					// "x.jpg?1234567". arg1 is passed through to the job. arg2 == 1 selects the
					// overload that takes true.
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
					// A failed report cancels the work tagged "reportUserService", hides the
					// progress bar and shows a toast.
					case 0: {
						WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("reportUserService");
						activity.hideProgressBar();
						Toast.makeText(activity.getActivity(),
								activity.getString(R.string.into_toast_report_general_failed),
								Toast.LENGTH_SHORT).show();
						break;
					}
					// Runs every 60 s and re-posts itself unconditionally. Type 8 messages are
					// never deleted, either in the store or in the list.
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
									// Positions are collected first and removed after the scan, so
									// the scan runs over an unchanged list.
									removePositions.add(j);
									break;
								}
							}
						}
						Log.d(TAG, "MESSAGE_DISAPPEARING_MESSAGES_SIZE == " + removePositions.size());
						for (Integer i : removePositions) {
							activity.mAdapter.removeItem(i);
						}
						// When the last row goes, the adapter is cleared and the empty view is
						// shown.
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
}
