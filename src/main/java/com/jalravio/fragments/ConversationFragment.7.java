package com.jalravio.fragments;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.adapters.ConversationAdapter;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.kennyc.view.MultiStateView;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open conversation's message list in step with NotificationCenter events. Rows are
 * matched by messageId or messageStatusId, changed in place and redrawn, often with the same value
 * stored through helper.
 */
public class ConversationFragment
		extends BaseFragment
		implements ConversationAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {

	public static final String TAG = ConversationFragment.class.getSimpleName();

	private MultiStateView mMultiStateView;
	private RecyclerView mRecyclerView;
	private ConversationAdapter mAdapter;
	private LinearLayout mEmptyView;

	private ChatObject mChatObject;
	private MyHandler mHandler;

	@Override
	public void didReceivedNotification(final int id, final Object... args) {

		// Any exception thrown by a branch is recorded to Crashlytics and logged, so a malformed
		// notification ends only that event. This includes a wrong argument type or a failed
		// parse.
		try {

			// Every branch below needs the adapter, the handler and an attached activity. Events
			// that arrive without them are dropped.
			if (getAdapter() == null || mHandler == null || getActivity() == null) {
				return;
			}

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

					// A successful charge sets tipping status 1; the failed branch below sets 2.
					// Only the first row with the matching messageStatusId is changed.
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
					// A finished upload stores the uploaded file name and thumbnail and sets
					// upload, download, thumbnail download and message status all to 1.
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

				// The upload notification is cancelled by this chat's upload notification id
				// before the row is marked as failed.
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

				// Instead of patching fields, the row is replaced with the stored copy. If the
				// helper has no such message, the list is left unchanged.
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

						// For video, status 2 is set only for a part whose file is missing, so a
						// part that already arrived keeps its status. Non-video media is always
						// set to 2.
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

				// Argument layout: [1] file name, [2] message id, [3] true for a thumbnail.
				String fileName = (String) args[1];
				int messageId = (int) args[2];
				boolean thumb = (boolean) args[3];

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject object = mAdapter.getItem(index);

					// Download events only match items with message type 1. The lookup is by
					// messageId, not messageStatusId.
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

					if (thumb) {
						// On failure the url from args[0] replaces the stored thumbnail or message
						// value, both on the item and through the helper.
						object.setMessageMediaVideoThumb(url);
						// Failures are counted per message and per part. The thumbnail status
						// becomes 2 once its stored retry count is above 180; before that it goes
						// back to 0. The comparison uses the count read before this failure is
						// added, so 180 earlier retries still give 0 and 181 give 2.
						object.setMessageMediaThumbDownloadStatus(retries > 180 ? 2 : 0);
						helper.updateMediaThumb(object.getMessageId(), url);
						helper.updateDownloadMediaThumbStatus(object.getMessageId(), retries > 180 ? 2 : 0);
					}
					else {
						object.setMessage(url);
						// Media allows more retries than a thumbnail: above 360 for video and
						// above 180 otherwise. The same expression is repeated for the stored
						// status, so the item and the stored row always agree.
						object.setMessageMediaDownloadStatus(retries > (object.isMediaVideo() ? 360 : 180) ? 2 : 0);
						helper.updateMessageMedia(object.getMessageStatusId(), url);
						helper.updateDownloadMediaStatus(object.getMessageStatusId(), retries > (object.isMediaVideo() ? 360 : 180) ? 2 : 0);
					}

					// The increment is stored in both the helper and the item only after the
					// status is decided. The threshold therefore lags by one failure.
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

					// Every failure, including the one that sets status 2, posts a delayed message
					// of 500 ms with what 1. It carries the url in obj, the messageId in arg1, and
					// 1 in arg2 for a thumbnail or 0 for media. The break right after it means
					// only the first matching row schedules one.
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

				// Read-status and per-message status events for a different server chat id are
				// ignored.
				if (!tempChatObject.getServerChatId().equals(mChatObject.getServerChatId())) {
					return;
				}

				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject Item = mAdapter.getItem(index);

					// Only rows sent by this account (accountId from Prefs, default 0) with status
					// 1 become status 2. There is no break, so every such row in the list is
					// updated.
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

				// Clearing empties the adapter and shows the empty view right away.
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

					ChatMessageObject chatMessageObject = helper.getMessageObject(messageStatusId);

					// The timer state is changed only when the stored copy has a media timer above
					// 0. The row is redrawn in either case.
					if (chatMessageObject.getMediaTimer() > 0) {
						if (chatMessageObject.isDestroyableReplayed()) {
							object.setDestroyTimeLeft(0);
							object.setMediaViewed(2);
						} else {
							// The destroy deadline is the current time plus 15,000 ms. A replayed
							// message instead gets deadline 0 and viewed state 2.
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

					// Items with message type 0 are never matched for reactions or unlocking.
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

					// Unlocking sets payment status 1 and resets both media download statuses to
					// 0.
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

				// The chat is reloaded by account id so the checks below see the stored flags, not
				// the copy this fragment last held.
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

					// The local mChatObject still holds the newChatAdded value read before the
					// database reset above. So 2 still routes to the paid list and paid update
					// events, and 1 routes to the new-chat ones.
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

				if (Prefs.getInt("userProfileType", 0) == 1 && mChatObject.getChatSessionStatus() == 2) {

					// The setting holds minutes. For example, "30" gives 60000 * 30 = 1,800,000 ms
					// added to the current time. The default "0" sets the deadline to now. A
					// non-numeric value throws, and the catch below ends this branch before the
					// session status changes.
					long millis = 60000L * Integer.parseInt(Prefs.getString("userPaidChatDuration", "0"));

					helper.updateChatSessionDurationCheck(mChatObject.getAccountId(), AndroidUtilities.getCurrentTime() + millis);

					mChatObject.setChatSessionDurationCheck(AndroidUtilities.getCurrentTime() + millis);

					helper.updateChatSessionStatus(mChatObject.getAccountId(), 1);

					mChatObject.setChatSessionStatus(1);

					NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
				}

				// The duplicate check comes after the chat-status updates above. A message already
				// in the list still triggers those updates but is not added again or played.
				ChatMessageObject object = (ChatMessageObject) args[0];

				if (mAdapter == null) {
					return;
				}

				boolean found = false;

				// A match is found by messageStatusId. The loop keeps scanning after a match, but
				// any match is enough to drop the new object.
				for (int index = 0; index < mAdapter.getItemCount(); ++index) {

					ChatMessageObject tempChatMessageObject = mAdapter.getItem(index);

					if (tempChatMessageObject != null && tempChatMessageObject.getMessageStatusId().equals(object.getMessageStatusId())) {
						found = true;
					}
				}

				if (found) {
					return;
				}

				// Position 0 holds the newest message. The list is scrolled there only when
				// isAtBottom() is true; otherwise the current scroll position is left as it is.
				mAdapter.addItem(object, 0);

				mEmptyView.setVisibility(View.GONE);

				if (mMultiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				}

				if (isAtBottom()) {
					mRecyclerView.scrollToPosition(0);
				}

				updateLayoutMessageType(object);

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

				// A message for another account is ignored before the chat is reloaded.
				if (object.getAccountId() != mChatObject.getAccountId()) {
					return;
				}

				mChatObject = helper.getChatObject(mChatObject.getAccountId());

				if (mChatObject == null) {
					return;
				}

				if (mChatObject.getChatProfileType() == 1 && mChatObject.getChatSessionStatus() != 2) {
					hideCountDown();
				}

				// New-chat started status 0, 2 or 3 all move to 1. This hides both the pending and
				// the declined holders.
				if (mChatObject.getNewChatStartedStatus() == 0 || mChatObject.getNewChatStartedStatus() == 2 || mChatObject.getNewChatStartedStatus() == 3) {

					mChatObject.setNewChatStartedStatus(1);

					helper.updateNewChatStartedStatus(mChatObject.getAccountId(), 1);
					helper.insertPendingChatsObject(mChatObject.getAccountId(), 1);

					showPendingChatHolder(false);
					showDeclineChatHolder(false);

					NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, mChatObject.getAccountId());
				}

				// The paid session is activated only when the super-like flag is 0, the profile
				// type is 1, a session id exists and the session status is 2.
				if (mChatObject.getSuperLike() == 0 && mChatObject.getChatProfileType() == 1 && !TextUtils.isEmpty(mChatObject.getChatSessionId()) && mChatObject.getChatSessionStatus() == 2) {

					// This is the same minutes-to-milliseconds rule as the sender-side branch,
					// e.g. "15" gives 900,000 ms.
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

				// For incoming messages, initUpdate and readMessage run before the item is
				// inserted, and only when it is not a duplicate.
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

				// After reloading, started status 1 hides the pending holder and status 3 shows
				// the declined holder. Any other value changes nothing.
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

}
