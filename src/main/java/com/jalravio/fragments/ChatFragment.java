/*
 * Shows the user's chat list as a paged RecyclerView filled from the local database through
 * helper, with pull-to-refresh, search filtering, swipe gestures, multi-select actions (mute, pin,
 * delete, more) and a bottom sheet of actions for each chat. Most list rebuilding goes through the
 * NotificationCenter singleton: init and onRefresh post chatFragmentRefreshChatList, and
 * didReceivedNotification rebuilds the adapter, replaces or moves single rows, or passes an update
 * on to another chat list. Selection state lives on the ChatObject rows through their checkmark
 * flag, and onCancelLong is the common exit that clears it and restores the toolbar. Chat rows are
 * inserted after a leading offset, 2 when the saved userProfileType is 1 and 1 otherwise, plus the
 * number of pinned chats.
 */
package com.jalravio.fragments;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.adapters.ChatAdapter;
import com.jalravio.adapters.SuperLikeAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.ItemTouchHelper;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ExpirationUtil;
import com.jalravio.utils.FileUtil;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.recyclerview.SwipeChatTouchHelper;
import com.jalravio.utils.views.searchview.MaterialSearchView2;
import com.jalravio.utils.views.spotlight.OnTargetStateChangedListener;
import com.jalravio.utils.views.spotlight.SimpleTarget;
import com.jalravio.utils.views.spotlight.Spotlight;
import com.kennyc.view.MultiStateView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One instance serves as the adapter's click listener, the notification observer, the
 * pull-to-refresh listener and the swipe callback target, so every user and event path ends up in
 * this fragment.
 */
public class ChatFragment extends BaseSupportFragment implements ChatAdapter.clickListener,
        NotificationCenter.NotificationCenterDelegate,
        SwipeRefreshLayout.OnRefreshListener, SwipeChatTouchHelper.SwipeChatTouchHelperListener {

	private static final String TAG = "ChatFragment";

	public ChatFragment() {
	}

	/**
	 * Holds the application context taken in onAttach, so strings and colors can still be read in
	 * callbacks without keeping the activity; it is null before attach.
	 */
	public Context mContext;

	/**
	 * Read from preferenceTextSizeLarge when the view is created and again on localUpdateFontSize;
	 * it picks the large or normal layouts for the sheet and the delete dialogs.
	 */
	private boolean mFontSizeLarge;

	private MaterialSearchView2 mSearchView;
	/**
	 * Hint panel about swiping rows; it is shown once the list holds real chats and stays hidden
	 * for good after onCancel stores userFirstChatSwipeInfo.
	 */
	private ConstraintLayout mSwipeInfo;

	private MultiStateView mMultiStateView;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mManager;
	private SwipeRefreshLayout mRefresh;
	private ChatAdapter mChatAdapter;

	private ImageButton mCancel;
	private ImageButton mCancelLong;
	private ImageButton mChatSettings;
	private ImageButton mCompletedChats;
	private ImageButton mDeleteChat;
	private ImageButton mMoreOptions;
	private ImageButton mMuteChat;
	private ImageButton mPinChat;
	private ImageButton mSearch;
	private TextView mOptionsCount;
	private TextView mToolbarTitle;

	/**
	 * Paging state for the scroll listener: mIsLoading blocks overlapping loads, mHasMore stays
	 * true only while the last page came back full at 25 rows, and mCurrentPage is the zero-based
	 * page last requested, reset to 0 by the full refresh.
	 */
	private boolean mIsLoading;
	private boolean mHasMore;
	private int mCurrentPage;
	private RelativeLayout mAdTop;
	private TextView mCompletedCount;
	/**
	 * Receives the network check result for a block or unblock request from the bottom sheet; a
	 * new handler is made for each request, and all three network handlers are drained in
	 * onDestroy.
	 */
	private Handler mNetworkHandler1;

	private Handler mNetworkHandler2;

	private Handler mNetworkHandler3;

	/**
	 * A MyHandler that carries the 30-second block timeout; the localUpdateBlockedSuccess and
	 * localUpdateBlockedFailed branches clear its queue so the timeout does not fire after a
	 * reply.
	 */
	private Handler mHandler;
	/**
	 * Last text typed in the search box, applied again in onResume so the filtered list survives
	 * leaving and returning.
	 */
	private String mlastQuery;

	/**
	 * Built by initProgressDialog and rebuilt on font-size changes; showProgressBar and
	 * hideProgressBar do nothing while it is null.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Created on the first full refresh and attached to the RecyclerView again on every later one.
	 */
	private ItemTouchHelper mTouchHelper;

	/**
	 * Handles delayed work for the fragment through a WeakReference, so a queued message does not
	 * keep a destroyed fragment in memory; once the reference is cleared, the message is dropped
	 * without effect.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference mFragment;

		MyHandler(ChatFragment fragment) {
			mFragment = new WeakReference(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ChatFragment fragment = (ChatFragment) mFragment.get();
			if (fragment != null) {
				switch (msg.what) {
					// Block timeout: neither a success nor a failure notification came within 30
					// seconds, so the scheduled block work is cancelled by its tag, the progress
					// dialog is closed and a failure toast is shown.
					case 0:
						WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
						fragment.hideProgressBar();
						Toast.makeText(fragment.mContext, fragment.mContext.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
						break;
					// Clears the loading flag on every super-like item before redrawing that list,
					// then hands the ChatObject carried in msg.obj to startViewSuperLikeActivity.
					case 1:
						ChatObject object = (ChatObject)msg.obj;
						for (int i1 = 0; i1 < fragment.getLikeAdapter().getItemCount(); i1++) {
							ChatObject chatObject = (ChatObject) fragment.getLikeAdapter().getItem(i1);
							if (chatObject != null) {
								chatObject.setLoading(false);
							}
						}
						fragment.getLikeAdapter().notifyDataSetChanged();
						fragment.startViewSuperLikeActivity(object);
						break;
				}
			}
		}

	}

	/**
	 * Creates the fragment with an empty argument Bundle; no arguments are read back.
	 */
	public static ChatFragment newInstance() {
		Bundle args = new Bundle();
		ChatFragment fragment = new ChatFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The application context is kept rather than the activity, so mContext stays usable for
		// resources after the activity is gone.
		mContext = context.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		// The text-size setting is read here once; a later change only resizes texts through
		// localUpdateFontSize and does not swap this layout.
		mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
		return inflater.inflate(
				mFontSizeLarge ? R.layout.fragment_chat_large : R.layout.fragment_chat,
				container, false);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first because initDrawable and init use the buttons, RecyclerView and
		// observers it sets up; init then posts the refresh that builds the adapter.
		initViews();
		initDrawable();
		init();
		initProgressDialog();
		controlDailyChatsNotVerified();
		initAds();
	}

	private void controlDailyChatsNotVerified() {
	}

	/**
	 * Moves paid chat sessions whose timeout has passed into the completed state. Each session's
	 * timeout, the reply one for profile type 1 and the refund one otherwise, is compared with the
	 * current time, and a timeout of 0 counts as not set. Expired sessions get their push messages
	 * deleted, newChatAdded and session status set to 3, their notification cancelled, and three
	 * notifications posted. Example: timeout 5000 with now 5001 expires; now 4999, or timeout 0,
	 * leaves the session as it is. The full refresh calls this first.
	 */
	private void controlExpiredChatSessions() {
		long currentTime = AndroidUtilities.getCurrentTime();
		List<ChatObject> paidSessions = helper.getAllActiveChatSessionsPaid();
		for (int i = 0; i < paidSessions.size(); i++) {
			ChatObject object = paidSessions.get(i);
			if (object != null && !TextUtils.isEmpty(object.getChatSessionId())) {
				// streamers wait for a reply, everyone else for a refund
				long timeOut = Prefs.getInt("userProfileType", 0) == 1 ? object.getChatReplyTimeOut() : object.getChatRefundTimeOut();
				if (currentTime > timeOut && timeOut != 0) {
					helper.deletePushMessages(object.getAccountId());
					helper.updateNewChatAdded(object.getAccountId(), 3);
					helper.updateChatSessionStatus(object.getAccountId(), 3);
					// requireContext throws when the fragment is detached, so this runs only while
					// attached.
					NotificationManager manager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);
					if (manager != null) {
						manager.cancel(object.getAccountId());
					}
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated);
					// Removal goes back through didReceivedNotification, which also restores the
					// id 1 row when only the leading rows would remain.
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListRemoveByAccountId, object.getAccountId());
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRefreshChatListByAccountId, object.getAccountId());
				}
			}
		}
	}

	/**
	 * Asks for a full refresh only when no adapter exists yet or it has no rows, so coming back to
	 * a filled list does not rebuild it.
	 */
	private void init() {
		if (getChatAdapter() == null || getChatAdapter().isEmpty()) {
			NotificationCenter.getInstance()
					.postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
		}
	}

	/**
	 * Gives each toolbar button its own circular selector background: 40 dp, transparent when idle
	 * and white when pressed. A separate Drawable is made per view because a Drawable instance
	 * keeps its own state and bounds, which would otherwise be shared between buttons.
	 */
	private void initDrawable() {
		Drawable whiteBorder = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
		mMuteChat.setBackground(whiteBorder);
		Drawable whiteBorder1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
		mCompletedChats.setBackground(whiteBorder1);
		Drawable whiteBorder2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
		mSearch.setBackground(whiteBorder2);
		Drawable whiteBorder3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
		mCancelLong.setBackground(whiteBorder3);
		Drawable whiteBorder4 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
		mPinChat.setBackground(whiteBorder4);
		Drawable whiteBorder5 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
		mDeleteChat.setBackground(whiteBorder5);
		Drawable whiteBorder6 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
		mMoreOptions.setBackground(whiteBorder6);
		Drawable whiteBorder7 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
		mChatSettings.setBackground(whiteBorder7);
		Drawable whiteBorder8 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
		mCancel.setBackground(whiteBorder8);
	}

	@Override public void onStop() {
		super.onStop();
		Log.d(TAG, "ONSTOP CALLED");
	}

	@Override public void onDestroy() {
		// All handlers are drained first, so a queued block timeout or network reply cannot reach
		// the fragment after destroy.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mNetworkHandler1 != null) {
			mNetworkHandler1.removeCallbacksAndMessages(null);
		}
		if (mNetworkHandler2 != null) {
			mNetworkHandler2.removeCallbacksAndMessages(null);
		}
		if (mNetworkHandler3 != null) {
			mNetworkHandler3.removeCallbacksAndMessages(null);
		}
		// This list must match the addObserver calls in initViews, then the two the list's adapter
		// adds when it is made. NotificationCenter is a singleton and would otherwise keep calling
		// this fragment and its adapter after destroy.
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentCloseDeleteOption);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentStartHelpTour);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentUpdateCoinsTotal);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentRefreshChatList);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentNewChatsUpdated);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentPaidChatsUpdated);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentArchivedChatsUpdated);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentCompletedChatsUpdated);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentRefreshChatListByAccountId);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentRefreshChatListRemoveByAccountId);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentRefreshChatListChanged);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentResetUnreadMessages);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentClearSettingsAnimation);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentCompletedChatsCleared);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentListOrderUpdate);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateFontSize);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localCloseTargetChat);
		if (mChatAdapter != null) {
			NotificationCenter.getInstance().removeObserver(mChatAdapter, NotificationCenter.emojiDidLoad);
			NotificationCenter.getInstance().removeObserver(mChatAdapter, NotificationCenter.chatFragmentRefreshSuperLikeList);
		}
		super.onDestroy();
	}

	@Override public void onPause() {
		super.onPause();
		Log.d(TAG, "ONPAUSE CALLED");
	}

	@Override public void onResume() {
		super.onResume();
		Log.d(TAG, "ONRESUME CALLED");
		// Suggestions are rebuilt from the database only while the search view is closed, so an
		// open search keeps the list it started with.
		if (!mSearchView.isSearchOpen()) {
			updateSearchFilter();
		}
		if (mChatAdapter != null) {
			// A non-empty saved query is applied again so the rows stay filtered; an empty or null
			// query leaves the adapter unfiltered.
			if (!TextUtils.isEmpty(mlastQuery)) {
				mChatAdapter.getFilter().filter(mlastQuery);
			}
			mChatAdapter.notifyDataSetChanged();
		}
	}

	private void initViews() {
		// MyHandler is created before any listener can schedule the block timeout on it.
		mHandler = new MyHandler(this);
		mAdTop = (RelativeLayout) requireView().findViewById(R.id
				.into_ad_top);
		mMultiStateView = (MultiStateView) requireView().findViewById(R.id.into_multi_state);
		mRecyclerView = (RecyclerView) requireView().findViewById(R.id.into_recycler_view);
		mRefresh = (SwipeRefreshLayout) requireView().findViewById(R.id.into_refresh);
		mChatSettings = (ImageButton) requireView().findViewById(R.id.into_chat_settings);
		// Each entry button first checks for a stored userKey; without one it asks for the
		// register dialog and goes no further.
		mChatSettings.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
					return;
				}
				DareApp.getAmplitude().track("chat_general_settings_clicked");
				start(ChatFragmentSettings.newInstance());
			}
		});
		mToolbarTitle = (TextView) requireView().findViewById(R.id.into_toolbar_title);
		mCompletedChats = (ImageButton) requireView().findViewById(R.id.into_completed);
		mCompletedChats.setVisibility(View.GONE);
		// Opens the completed chats list only when the database holds at least one completed
		// session; otherwise a toast says there are none.
		mCompletedChats.setOnClickListener(v -> {
			if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
				return;
			}
			DareApp.getAmplitude().track("chat_completed_dates_clicked");
			List<ChatObject> userPaidChats = helper.getAllCompletedChatSessions();
			if (userPaidChats.size() == 0) {
				Toast.makeText(mContext, R.string.into_toast_no_ended_games_paid_chat, Toast.LENGTH_SHORT).show();
				return;
			}
			start(CompletedChatFragment.newInstance());

		});
		mSearch = (ImageButton) requireView().findViewById(R.id.into_search);
		mSearch.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
					return;
				}
				DareApp.getAmplitude().track("chat_search_clicked");
				onSearch();
			}
		});
		// Badge for completed chats; it starts hidden, and the refresh paths set its text to the
		// count, shown as 9+ above 9.
		mCompletedCount = (TextView) requireView().findViewById(R.id.tab_icon_badge);
		mCompletedCount.setVisibility(View.GONE);
		mSearchView = (MaterialSearchView2) requireView().findViewById(R.id.into_search_view);
		mSwipeInfo = (ConstraintLayout) requireView().findViewById(R.id.into_swipe_info);
		mCancel = (ImageButton) requireView().findViewById(R.id.into_cancel);
		mCancel.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				onCancel();
			}
		});

		// Exit button for selection mode; other methods check its visibility to tell whether
		// selection mode is on before calling onCancelLong.
		mCancelLong = (ImageButton) requireView().findViewById(R.id.into_cancel_long);
		mCancelLong.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				onCancelLong();
			}
		});

		mMuteChat = (ImageButton) requireView().findViewById(R.id.into_mute);
		mMuteChat.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				onMuteClicked();
			}
		});
		mPinChat = (ImageButton) requireView().findViewById(R.id.into_pin);
		mPinChat.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				onPinClicked();
			}
		});
		mDeleteChat = (ImageButton) requireView().findViewById(R.id.into_delete);
		mDeleteChat.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				onDeleteClicked();
			}
		});
		mMoreOptions = (ImageButton) requireView().findViewById(R.id.into_more);
		mMoreOptions.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				onMoreClicked();
			}
		});
		mOptionsCount = (TextView) requireView().findViewById(R.id.into_options_count);
		// Voice search and suggestions start off; updateSearchFilter fills the suggestions later
		// from active chats.
		mSearchView.setVoiceSearch(false);
		mSearchView.setEllipsize(true);
		mSearchView.setSuggestions(null);
		mSearchView.setHint(getString(R.string.into_search_chat));
		mSearchView.setHintTextColor(ContextCompat.getColor(mContext, R.color.white));
		mSearchView.setCursorDrawable(R.drawable.into_yellow_cursor);
		// Only text changes filter the list; submit returns false and does nothing else. Each
		// change is saved in mlastQuery and passed to the adapter's filter, if an adapter exists
		// yet.
		mSearchView.setOnQueryTextListener(new MaterialSearchView2.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				mlastQuery = newText;
				Log.d(TAG, "text == " + newText);
				if (mChatAdapter != null) {
					mChatAdapter.getFilter().filter(newText);
				}
				return false;
			}
		});

		// Vertical and not reversed, so position 0 is the top row and the insert positions used
		// below count from the top.
		mManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
		mRecyclerView.setLayoutManager(mManager);
		mRecyclerView.setHasFixedSize(true);
		// Loads the next page when the last row comes into view. The test adds the first visible
		// position to the visible child count and compares the sum with the total: with 25 rows,
		// first visible 17 and 8 visible, 17 + 8 = 25 starts a load. mIsLoading is set and the
		// page number raised before fetchMoreItems runs, so further scroll events do not ask for
		// the same page again.
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				int visibleItemCount = 0, totalItemCount = 0, firstVisibleItemPosition = 0;
				// The manager is fetched back from the RecyclerView if the field is null; each
				// read below is guarded, so a missing manager leaves the counts at 0 and no load
				// starts.
				if (mManager == null) {
					mManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				}
				if (mManager != null) {
					visibleItemCount = mManager.getChildCount();
				}
				if (mManager != null) {
					totalItemCount = mManager.getItemCount();
				}
				if (mManager != null) {
					firstVisibleItemPosition = mManager.findFirstVisibleItemPosition();
				}
				if (mHasMore
						&& totalItemCount > 0
						&& (firstVisibleItemPosition + visibleItemCount >= totalItemCount)
						&& !mIsLoading) {
					mIsLoading = true;
					mCurrentPage++;
					fetchMoreItems();
				}
			}
		});

		mRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
		mRefresh.setOnRefreshListener(this);
		// Bounces the settings button when more than five chats were added in the last 24 hours
		// and manageNotificationsChatFirstTime is not yet set; the
		// chatFragmentClearSettingsAnimation branch stops it.
		if (helper.getAllNewChatObjectsLast24Hours().size() > 5 && !Prefs.getBoolean("manageNotificationsChatFirstTime", false)) {
			Animation rotateAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.bounce_anim2);
			rotateAnim.setRepeatMode(Animation.REVERSE);
			rotateAnim.setDuration(1000);
			mChatSettings.startAnimation(rotateAnim);
		}

		// Registration happens on each view creation; each name is handled by one branch of
		// didReceivedNotification.
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentCloseDeleteOption);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentStartHelpTour);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentUpdateCoinsTotal);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentNewChatsUpdated);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentPaidChatsUpdated);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentArchivedChatsUpdated);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentCompletedChatsUpdated);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentRefreshChatList);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentRefreshChatListByAccountId);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentRefreshChatListRemoveByAccountId);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentRefreshChatListChanged);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentResetUnreadMessages);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentClearSettingsAnimation);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentCompletedChatsCleared);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentListOrderUpdate);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localCloseTargetChat);
	}

	/**
	 * The top ad area starts hidden; only the localSubscriptionSuccess branch shows it again, and
	 * only while no subscription is active.
	 */
	private void initAds() {
		mAdTop.setVisibility(View.GONE);
	}

	/**
	 * Hides the swipe hint for good: the userFirstChatSwipeInfo flag stored here is checked before
	 * the hint is shown again.
	 */
	private void onCancel() {
		mSwipeInfo.setVisibility(View.GONE);
		Prefs.putBoolean("userFirstChatSwipeInfo", true);
	}

	/**
	 * Leaves selection mode: restores the normal toolbar, clears every row's checkmark and redraws
	 * the whole list. It needs mChatAdapter to exist, and it is the shared last step of the
	 * selection actions, the bottom sheet actions, the mute dialog and swipes.
	 */
	private void onCancelLong() {
		showDeletePanel(false);
		for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
			ChatObject object = mChatAdapter.getItem(i);
			if (object != null) {
				object.setCheckMarkSelected(false);
			}
		}
		mChatAdapter.setLongPressedIsOn(false);
		mChatAdapter.notifyDataSetChanged();
	}

	/**
	 * Applies mute to the selected rows in three cases. If any selected row is muted, all selected
	 * rows are unmuted. Otherwise, with exactly one selected row, the duration dialog opens and
	 * the method returns without leaving selection mode. With several unmuted rows, each is muted
	 * for 365 days. Example: two muted rows plus one unmuted give three unmuted rows; three
	 * unmuted rows become three rows muted for a year.
	 */
	private void onMuteClicked() {
		// objectsToDelete1 collects the ids of selected rows that are muted and objectsToDelete2
		// those that are not; only the sizes of the two lists are used below.
		List<Integer> objectsToDelete1 = new ArrayList<>();
		List<Integer> objectsToDelete2 = new ArrayList<>();
		for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
			ChatObject object = mChatAdapter.getItem(i);
			if (object != null) {
				if (object.isCheckMarkSelected()) {
					boolean isMuted = object.isMuted();
					Integer id = object.getAccountId();
					if (isMuted) {
						objectsToDelete1.add(id);
					} else {
						objectsToDelete2.add(id);
					}
				}
			}
		}
		for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
			ChatObject object = mChatAdapter.getItem(i);
			if (object != null) {
				if (object.isCheckMarkSelected()) {
					if (objectsToDelete1.size() > 0) {
						object.setMuted(false);
						// Unmuting stores 0 for both the flag and the mute-until time.
						helper.updateNotificationsMuted(object.getAccountId(), 0, 0);
					} else {
						if (objectsToDelete2.size() == 1) {
							showMuteDialog(object);
							mChatAdapter.notifyDataSetChanged();
							return;
						}
						// The toggle always gives true here, because this branch runs only when no
						// selected row was muted.
						object.setMuted(!object.isMuted());
						// The mute-until time is stored in whole seconds: getCurrentTime is
						// treated as milliseconds, since a day count converted to milliseconds is
						// added to it, and the sum is divided by 1000 and cast to int.
						long timerMute = AndroidUtilities.getCurrentTime() + TimeUnit.DAYS.toMillis(365);
						helper.updateNotificationsMuted(object.getAccountId(), object.isMuted() ? 1 : 0, !object.isMuted() ? 0 : (int) (timerMute / 1000));
					}
				}
			}
		}
		mChatAdapter.notifyDataSetChanged();
		onCancelLong();
	}

	/**
	 * Pins or unpins the selected rows. If any selected row is pinned, only the pinned ones are
	 * unpinned and unpinned selections are left alone; only when none is pinned are all selected
	 * rows pinned. Rows are first removed from the adapter and then put back as fresh database
	 * copies at their new places.
	 */
	private void onPinClicked() {
		List<ChatObject> objectsToDelete1 = new ArrayList<>();
		List<ChatObject> objectsToDelete2 = new ArrayList<>();
		boolean isPinned = false;
		for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
			ChatObject object = mChatAdapter.getItem(i);
			if (object != null) {
				if (object.isCheckMarkSelected()) {
					if (object.isChatPinned()) {
						objectsToDelete2.add(object);
						isPinned = true;
					} else {
						objectsToDelete1.add(object);
					}
				}
			}
		}
		// Each pinned row is inserted at the leading offset, 1 or 2, clamped to the item count.
		// Since every row goes to the same index, the last selected row ends up on top: with
		// offset 1 and rows A then B, A goes to 1, then B goes to 1 and sits above A.
		if (objectsToDelete1.size() > 0 && !isPinned) {     //pin chat
			for (int i = 0; i < objectsToDelete1.size(); i++) {
				ChatObject object = objectsToDelete1.get(i);
				if (object != null) {
					mChatAdapter.removeItem(object);
				}
			}
			for (int i = 0; i < objectsToDelete1.size(); i++) {
				ChatObject object = objectsToDelete1.get(i);
				if (object != null) {
					helper.updateChatPinned(object.getAccountId(), 1);
					ChatObject object1 = helper.getChatObjectByAccountId(object.getAccountId());
					int count = Prefs.getInt("userProfileType", 0) == 1 ? 2 : 1;
					if (count > mChatAdapter.getItemCount()) {
						count = mChatAdapter.getItemCount();
					}
					mChatAdapter.addItem(object1, count);
				}
			}
		} else if (objectsToDelete2.size() > 0) {       //unpin chat
			// All selected pinned rows are unpinned in the database and removed before any is put
			// back, so the pinned count read below no longer includes them. Each then goes right
			// after the remaining pinned rows: with 2 still pinned and offset 1 the index is 3,
			// clamped to the item count.
			for (int i = 0; i < objectsToDelete2.size(); i++) {
				ChatObject object = objectsToDelete2.get(i);
				if (object != null) {
					helper.updateChatPinned(object.getAccountId(), 0);
					mChatAdapter.removeItem(object);
				}
			}
			for (int i = 0; i < objectsToDelete2.size(); i++) {
				ChatObject object = objectsToDelete2.get(i);
				if (object != null) {
					ChatObject object1 = helper.getChatObjectByAccountId(object.getAccountId());
					List<ChatObject> userPinnedChats = helper.getAllPinnedChatObjects();
					int index = userPinnedChats.size() + (Prefs.getInt("userProfileType", 0) == 1 ? 2 : 1);
					if (index > mChatAdapter.getItemCount()) {
						index = mChatAdapter.getItemCount();
					}
					mChatAdapter.addItem(object1, index);
				}
			}
		}
		mChatAdapter.notifyDataSetChanged();
		onCancelLong();

	}

	/**
	 * Builds the action sheet for one chat: session status, pin, archive, mark read, favorite,
	 * report, block, clear and delete. Each action updates the database and the adapter or posts
	 * notifications, leaves selection mode if it is on, and dismisses the sheet. The whole build
	 * sits in a try, so a failure is recorded to Crashlytics instead of crashing; the sheet may
	 * already be showing by then. A null chat shows nothing.
	 */
	private void showBottomSheet(ChatObject object) {
		if (object == null) {
			return;
		}
		try {
			BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
			builder.setUseHardwareLayer(false);
			builder.setApplyBottomPadding(false);
			builder.setApplyTopPadding(true);
			builder.setDimBehind(true);
			int layoutRes = mFontSizeLarge ? R.layout.bottom_sheet_chats_large : R.layout.bottom_sheet_chats;
			View sheetView = requireActivity().getLayoutInflater().inflate(layoutRes, null);
			builder.setCustomView(sheetView);
			BottomSheet bottomSheet = builder.create();
			bottomSheet.show();
			bottomSheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

			ConstraintLayout statusLayout = (ConstraintLayout) sheetView.findViewById(R.id.fragment_history_bottom_sheet_status);
			// The status row is clickable only for session statuses 1 and 2; the refund dialog it
			// opens also returns early for chats that are not sessions.
			statusLayout.setEnabled(false);
			statusLayout.setOnClickListener(v -> {
				onRefundDialog(object);
			});

			if (!TextUtils.isEmpty(object.getChatSessionId())) {
				TextView mLabelStatus = (TextView) statusLayout.findViewById(R.id.statusText);
				ImageView mStatusColor = (ImageView) statusLayout.findViewById(R.id.statusBg);
				AppCompatImageView mStatusHelp = (AppCompatImageView) statusLayout.findViewById(R.id.statusHelp);
				if (object.getChatSessionStatus() == 1 || object.getChatSessionStatus() == 2) {
					statusLayout.setEnabled(true);
					mStatusHelp.setVisibility(object.isChatSession() ? View.VISIBLE : View.GONE);
				}
				// Text and color start with the status 1 look and are replaced below: status 2, or
				// status -1 when the saved profile type is 1, gets the second look with a
				// profile-specific text; 3 and 4 get their own; 5 has its own text with the status
				// 4 color.
				String statusString = getString(R.string.chatSession1);
				AndroidUtilities.setActivationColor(mStatusColor.getBackground(), R.color.chatSession1);
				int textColor = ContextCompat.getColor(requireContext(), R.color.chatSession1);
				mLabelStatus.setTextColor(textColor);

				if (object.getChatSessionStatus() == 2 || (Prefs.getInt("userProfileType", 0) == 1 && object.getChatSessionStatus() == -1)) {
					statusString = getString(Prefs.getInt("userProfileType", 0) == 1 ? R.string.chatSessionPaid2 : R.string.chatSession2);
					AndroidUtilities.setActivationColor(mStatusColor.getBackground(), R.color.chatSession2);
					textColor = ContextCompat.getColor(requireContext(), R.color.chatSession2);
					mLabelStatus.setTextColor(textColor);
				} else if (object.getChatSessionStatus() == 3) {
					statusString = getString(R.string.chatSession3);
					AndroidUtilities.setActivationColor(mStatusColor.getBackground(), R.color.chatSession3);
					textColor = ContextCompat.getColor(requireContext(), R.color.chatSession3);
					mLabelStatus.setTextColor(textColor);
				} else if (object.getChatSessionStatus() == 4) {
					statusString = getString(R.string.chatSession4);
					AndroidUtilities.setActivationColor(mStatusColor.getBackground(), R.color.chatSession4);
					textColor = ContextCompat.getColor(requireContext(), R.color.chatSession4);
					mLabelStatus.setTextColor(textColor);
				} else if (object.getChatSessionStatus() == 5) {
					statusString = getString(R.string.chatSession5);
					AndroidUtilities.setActivationColor(mStatusColor.getBackground(), R.color.chatSession4);
					textColor = ContextCompat.getColor(requireContext(), R.color.chatSession4);
					mLabelStatus.setTextColor(textColor);
				}

				mLabelStatus.setText(statusString);
				// Free sessions hide the status row even after it is filled.
				statusLayout.setVisibility(object.isChatFreeSession() ? View.GONE : View.VISIBLE);
			}
			LinearLayout pin = (LinearLayout) sheetView.findViewById(R.id.fragment_history_bottom_sheet_pin);
			TextView pinText = (TextView) pin.findViewById(R.id.pinText);
			pinText.setText(getString(object.isChatPinned() ? R.string.chatUnPin : R.string.chatPin));
			LinearLayout archive = (LinearLayout) sheetView.findViewById(R.id.fragment_history_bottom_sheet_archive);
			AppCompatImageView archiveIcon = (AppCompatImageView) sheetView.findViewById(R.id.archiveIcon);
			TextView archiveText = (TextView) sheetView.findViewById(R.id.archiveText);
			// Profile type 1 shows the archive entry with its icon and label; other profile types
			// keep the layout's own visibility for it.
			if (Prefs.getInt("userProfileType", 0) == 1) {
				archive.setVisibility(View.VISIBLE);
				archiveIcon.setImageResource(R.drawable.msg_archive);
				archiveText.setText(getString(R.string.chatArchive));
			}
			// Archiving sets newChatAdded to 4 and clears a pin, then tells the archived list to
			// add the chat, refreshes the archived row here and removes the chat's row from this
			// list.
			archive.setOnClickListener(v -> {
				helper.updateNewChatAdded(object.getAccountId(), 4);
				if (object.isChatPinned()) {
					helper.updateTordGamePinned(object.getAccountId(), 0);
				}
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.archivedChatFragmentRefreshChatListByAccountId, object.getAccountId());
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentArchivedChatsUpdated);
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListRemoveByAccountId, object.getAccountId());
				bottomSheet.dismiss();
			});
			LinearLayout read = (LinearLayout) sheetView.findViewById(R.id.fragment_history_bottom_sheet_read);
			LinearLayout favourite = (LinearLayout) sheetView.findViewById(R.id
					.fragment_history_bottom_sheet_favourite);
			LinearLayout report = (LinearLayout) sheetView.findViewById(R.id
					.fragment_report_bottom_sheet_pin);
			LinearLayout block = (LinearLayout) sheetView.findViewById(R.id
					.fragment_block_bottom_sheet_pin);
			TextView blockText = (TextView) block.findViewById(R.id.blockText);
			boolean hasUserBlockedYou = helper.hasUserBlockedYou(object.getAccountId());
			boolean isUserBlocked = helper.hasUserBeenBlockedByYou(object.getAccountId());
			String userName0 = object.getUsername();
			// Capitalizes the first letter for display; an empty or null name is left as is.
			if (!TextUtils.isEmpty(userName0)) {
				userName0 = userName0.substring(0, 1).toUpperCase() + userName0.substring(1);
			}
			// Block is hidden when the other user has blocked you and for any chat with a session
			// id; the label offers unblock when you have already blocked them.
			block.setVisibility(hasUserBlockedYou ? View.GONE : View.VISIBLE);
			blockText.setText(isUserBlocked ? getString(R.string.into_alert_unblock_user_name, userName0) : getString(R.string.into_alert_block_user_name, userName0));
			if (!TextUtils.isEmpty(object.getChatSessionId())) {
				block.setVisibility(View.GONE);
			}
			// Blocks or unblocks in three steps: show the progress dialog, check the network, and
			// on success schedule a 30-second timeout on mHandler and the block worker. A
			// localUpdateBlockedSuccess or localUpdateBlockedFailed notification clears the
			// timeout and hides the dialog; if neither comes, MyHandler case 0 cancels the work
			// and reports failure. isUserBlocked is captured when the sheet opens and decides both
			// the label and the direction of the request.
			block.setOnClickListener(v -> {
				showProgressBar(getString(isUserBlocked ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, object.getUsername()));
				mNetworkHandler1 = new Handler(msg -> {
					// what == 1 is handled as the network being reachable; any other value closes
					// the dialog and shows the no-internet toast.
					if (msg.what == 1) {
						// give up on the block request if no result arrives in time
						Message message = Message.obtain();
						message.what = 0;
						mHandler.sendMessageDelayed(message, 30000);
						// The second argument is 0 to unblock and 1 to block.
						WorkLauncher.scheduleBlockUser(object.getAccountId(), isUserBlocked ? 0 : 1, object.getUsername());
					} else {
						// Skips the UI work when the fragment is no longer attached by the time
						// the network result arrives.
						if (getContext() == null) {
							return true;
						}
						hideProgressBar();
						Toast.makeText(getActivity(), getString(isUserBlocked ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, object.getUsername()), Toast.LENGTH_SHORT).show();
					}
					return true;
				});
				NetworkUtils.isNetworkAvailable(mNetworkHandler1);
				if (mCancelLong.getVisibility() == View.VISIBLE) {
					onCancelLong();
				}
				bottomSheet.dismiss();
			});
			TextView favText = (TextView) favourite.findViewById(R.id.favText);
			ImageView favIcon = (ImageView) favourite.findViewById(R.id.favIcon);
			// The favorite state is read once when the sheet opens. Tapping schedules the server
			// job, updates the local table and the shared favorite list, then refreshes this
			// chat's row and the matching row in the tord list by account id.
			boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(object.getAccountId());
			favIcon.setImageResource(hasFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
			favText.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite, userName0) : getString(R.string.chatFavorite, userName0));
			favourite.setOnClickListener(new OnSingleClickListener() {
				@Override public void onSingleClick(View view) {
					if (hasFavoritedByYou) {
						WorkLauncher.scheduleUnFavoriteJob(object.getAccountId());
						helper.deleteFavoriteByYou(object.getAccountId());
						AndroidUtilities.updateFavoriteObject(object.getAccountId());
					} else {
						WorkLauncher.scheduleFavoriteJob(object.getAccountId());
						helper.insertFavoritedByYou(object.getAccountId());
						AndroidUtilities.updateYourFavoriteList(object.getAccountId(),
								object.getUsername(),
								object.getChatIconSmall(),
								object.getChatIconNSFW(),
								object.getChatIconIsNSFW(),
								object.getChatCountry(),
								object.getShowCountry(),
								object.isVerified() ? 1 : 0,
								object.getChatProfileType(),
								object.getChatAge(),
								object.getChatShowAge(),
								object.getChatGender(),
								object.getChatPersonality()
						);

					}
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, object.getAccountId());
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, object.getAccountId());
					if (mCancelLong.getVisibility() == View.VISIBLE) {
						onCancelLong();
					}
					bottomSheet.dismiss();
				}
			});
			LinearLayout clear = (LinearLayout) sheetView.findViewById(R.id.fragment_history_bottom_sheet_clear);
			LinearLayout deleteChat = (LinearLayout) sheetView.findViewById(R.id.fragment_history_bottom_sheet_delete);
			// For chats with a session id, clear is hidden and delete is shown when newChatAdded
			// is 3. For profile type 1, delete is also shown, labeled as cancelling the request,
			// when the session status is -1 and the session is not free; for other profile types
			// it is always shown, labeled as completing the request. Chats without a session id
			// keep the layout's visibility and labels.
			TextView deleteText = (TextView) deleteChat.findViewById(R.id.into_delete);
			if (!TextUtils.isEmpty(object.getChatSessionId())) {
				clear.setVisibility(View.GONE);
				deleteChat.setVisibility(object.getNewChatAdded() == 3 ? View.VISIBLE : View.GONE);
				if (Prefs.getInt("userProfileType", 0) == 1) {
					if (object.getChatSessionStatus() == -1 && !object.isChatFreeSession()) {
						deleteChat.setVisibility(View.VISIBLE);
						deleteText.setText(getString(R.string.into_btn_cancel_chat_request));
					}
				} else {
					deleteChat.setVisibility(View.VISIBLE);
					deleteText.setText(getString(R.string.into_btn_complete_request));
				}
			}

			// Same placement rules as onPinClicked for one row: remove it, write the new pin flag,
			// put the fresh database copy at the leading offset when pinning or after the
			// remaining pinned rows when unpinning, and scroll to it. The captured object's pin
			// flag is read before the change, so it still tells which way to go.
			pin.setOnClickListener(v -> {
				for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
					ChatObject object4 = mChatAdapter.getItem(i);
					if (object4 != null) {
						if (object4.getAccountId() == object.getAccountId()) {
							mChatAdapter.removeItem(i);
							break;
						}
					}
				}
				if (!object.isChatPinned()) {
					helper.updateChatPinned(object.getAccountId(), 1);
					ChatObject object1 = helper.getChatObjectByAccountId(object.getAccountId());
					int count = Prefs.getInt("userProfileType", 0) == 1 ? 2 : 1;
					if (count > mChatAdapter.getItemCount()) {
						count = mChatAdapter.getItemCount();
					}
					mChatAdapter.addItem(object1, count);
					mRecyclerView.scrollToPosition(count);

				} else {
					helper.updateChatPinned(object.getAccountId(), 0);
					ChatObject object1 = helper.getChatObjectByAccountId(object.getAccountId());
					List<ChatObject> userPinnedChats = helper.getAllPinnedChatObjects();
					int index = userPinnedChats.size() + (Prefs.getInt("userProfileType", 0) == 1 ? 2 : 1);
					if (index > mChatAdapter.getItemCount()) {
						index = mChatAdapter.getItemCount();
					}
					mChatAdapter.addItem(object1, index);
					mRecyclerView.scrollToPosition(index);
				}

				if (mCancelLong.getVisibility() == View.VISIBLE) {
					onCancelLong();
				}
				bottomSheet.dismiss();
			});
			// Marks the chat read locally: cancels its notification, zeroes unread count and last
			// seen, moves message status on and deletes stored push messages. Then the server call
			// is scheduled with the chat's server id, your own account id and the other account
			// id. Only the matching row is redrawn.
			read.setOnClickListener(v -> {
				for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
					ChatObject object1 = mChatAdapter.getItem(i);
					if (object1 != null) {
						if (object1.getAccountId() == object.getAccountId()) {
							notificationManager.cancel(object.getAccountId());
							helper.updateUnreadMessages(object1.getAccountId(), 0);
							helper.updateToFinalStatus(object1.getAccountId());
							helper.updateChatLastSeen(object1.getAccountId(), 0);
							helper.deletePushMessages(object.getAccountId());
							object1.setUnreadMessages(0);
							object1.setLastSeen(0);
							WorkLauncher.scheduleMarkAsRead(object1.getServerChatId(), Prefs.getInt("accountId", 0), object1.getAccountId());
							mChatAdapter.notifyItemChanged(i);
							break;
						}
					}
				}
				if (mCancelLong.getVisibility() == View.VISIBLE) {
					onCancelLong();
				}
				bottomSheet.dismiss();
			});
			// Chooses the report dialog by the chat's profile type: 0 gets the plain one, any
			// other value the paid one.
			report.setOnClickListener(v -> {
				NotificationCenter.getInstance().postNotificationName(
						object.getChatProfileType() == 0 ?
								NotificationCenter.mainActivityShowReportDialog :
								NotificationCenter.mainActivityShowReportPaidDialog,
						object.getAccountId(), object.getUsername());
				if (mCancelLong.getVisibility() == View.VISIBLE) {
					onCancelLong();
				}
				bottomSheet.dismiss();
			});
			// Deletes every message of this chat but keeps its row; with no messages it only
			// closes the sheet. The last message's time, type and ids are read before deleting and
			// stored with the empty-chat text and status 5, so the row keeps its place by time.
			// Media files the other user sent are removed from disk and the image memory cache is
			// cleared.
			clear.setOnClickListener(v -> {
				List<ChatMessageObject> objects = helper.getMessageObjects(object.getAccountId());
				if (objects.size() == 0) {
					bottomSheet.dismiss();
					return;
				}
				ChatMessageObject object2 = helper.getLastMessageObject(object.getAccountId());
				int lastMessageTime = object2.getMessageTime();
				int lastMessageType = object2.getMessageType();
				int lastMessageId = object2.getMessageId();
				int lastMessageAccountId = object2.getAccountId();

				List<ChatMessageObject> objects1 = helper.getRecipientMediaObjects(object.getAccountId());
				if (objects1.size() > 0) {
					for (int i = 0; i < objects1.size(); i++) {
						ChatMessageObject object3 = objects1.get(i);
						if (object3 != null) {
							FileUtil.deleteFile(object3.getMessageMediaFileName());
						}
					}
					ImageLoader.getInstance().clearMemory();
				}
				helper.deleteAllChatMessages(object.getAccountId());
				helper.deletePushMessages(object.getAccountId());
				notificationManager.cancel(object.getAccountId());
				helper.updateLastMessage(object.getAccountId(), getString(R.string.chatEmpty), lastMessageTime, lastMessageType, 5, lastMessageId, lastMessageAccountId);
				helper.updateUnreadMessages(object.getAccountId(), 0);
				// Only the first row with this account id is updated, then the loop stops.
				for (int i1 = 0; i1 < mChatAdapter.getItemCount(); i1++) {
					ChatObject object4 = mChatAdapter.getItem(i1);
					if (object4 != null) {
						if (object4.getAccountId() == object.getAccountId()) {
							object4.setLastMessage(getString(R.string.chatEmpty));
							object4.setLastMessageTime(lastMessageTime);
							object4.setLastMessageType(lastMessageType);
							object4.setLastMessageStatus(5);
							object4.setLastMessageId(lastMessageId);
							object4.setLoadingStatus(0);
							object4.setUnreadMessages(0);
							mChatAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				if (mCancelLong.getVisibility() == View.VISIBLE) {
					onCancelLong();
				}
				bottomSheet.dismiss();
			});

			// deleteSingleObject also leaves selection mode when it is on.
			deleteChat.setOnClickListener(v -> {
				deleteSingleObject(object);
				bottomSheet.dismiss();
			});
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Shows how much time is left on a paid session; chats that are not sessions get no dialog. A
	 * chat with profile type 1 shows the refund timeout, any other the reply timeout, each as time
	 * left from now. Example: timeout 90000 and now 30000 give a left value of 60000, which is
	 * passed to formatTimeLeft.
	 */
	public void onRefundDialog(ChatObject object) {
		if (!object.isChatSession()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
		View view = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
		builder.setView(view);
		TextView title = (TextView) ViewUtil.findById(view, R.id.into_title_error);
		title.setText(getString(R.string.into_chat_session_refund_title));
		TextView desc = (TextView)ViewUtil.findById(view, R.id.into_desc_error);
		String userName1 = object.getUsername();
		if (!TextUtils.isEmpty(userName1)) {
			userName1 = userName1.substring(0, 1).toUpperCase() + userName1.substring(1);
		}
		String descText;
		if (object.getChatProfileType() == 1) {
			long left = object.getChatRefundTimeOut() - AndroidUtilities.getCurrentTime();
			descText = getString(R.string.into_chat_session_refund_desc, userName1, AndroidUtilities.formatTimeLeft(left));
		} else {
			long left = object.getChatReplyTimeOut() - AndroidUtilities.getCurrentTime();
			descText = getString(R.string.into_chat_session_reply_desc, AndroidUtilities.formatTimeLeft(left), userName1);
		}

		desc.setText(descText);
		builder.setPositiveButton(R.string.into_btn_okay, null);
		// Button text is 14 dp, or 15 with large text; tablet options 1 and 2 both raise it to 17
		// or 18. The value is already in pixels, matching COMPLEX_UNIT_PX below.
		float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
		if (AndroidUtilities.getTabletOption() == 1) {
			fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		} else if (AndroidUtilities.getTabletOption() == 2) {
			fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		// The buttons exist only after show().
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

	}

	/**
	 * Opens the sheet for the first selected row; the more button is visible only when exactly one
	 * row is selected.
	 */
	private void onMoreClicked() {
		for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
			ChatObject object = mChatAdapter.getItem(i);
			if (object != null) {
				if (object.isCheckMarkSelected()) {
					showBottomSheet(object);
					return;
				}
			}
		}
	}

	/**
	 * Set by the localCloseTargetChat branch; once true, the help tour is not started again by
	 * this fragment instance.
	 */
	private boolean mCancelSpotlightActivated;
	private Spotlight mSpotLight;

	/**
	 * Offers five mute lengths for one chat. which 0 to 4 maps to 1 hour, 2 hours, 1 day, 7 days
	 * and 365 days, and any other value falls back to 1 hour. The end is stored in seconds: now
	 * plus 2 hours gives now/1000 + 7200 after integer division. Both a choice and a dismiss leave
	 * selection mode.
	 */
	private void showMuteDialog(ChatObject object) {
		BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
		builder.setUseHardwareLayer(false);
		builder.setApplyBottomPadding(false);
		builder.setApplyTopPadding(true);
		builder.setDimBehind(true);
		CharSequence[] items = new CharSequence[]{
				"Mute for 1 hour",
				"Mute for 2 hours",
				"Mute for 1 day",
				"Mute for 7 days",
				"Mute for 1 year"
		};
		builder.setItems(items, (dialog, which) -> {
			long timerMute;
			switch (which) {
				case 4:
					timerMute = AndroidUtilities.getCurrentTime() + TimeUnit.DAYS.toMillis(365);
					break;
				case 3:
					timerMute = AndroidUtilities.getCurrentTime() + TimeUnit.DAYS.toMillis(7);
					break;
				case 2:
					timerMute = AndroidUtilities.getCurrentTime() + TimeUnit.DAYS.toMillis(1);
					break;
				case 1:
					timerMute = AndroidUtilities.getCurrentTime() + TimeUnit.HOURS.toMillis(2);
					break;
				case 0:
				default:
					timerMute = AndroidUtilities.getCurrentTime() + TimeUnit.HOURS.toMillis(1);
			}

			helper.updateNotificationsMuted(object.getAccountId(), 1, (int) (timerMute / 1000));

			for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
				ChatObject object1 = mChatAdapter.getItem(i);
				if (object1 != null) {
					if (object1.getAccountId() == object.getAccountId()) {
						object1.setMuted(true);
						mChatAdapter.notifyItemChanged(i);
						break;
					}
				}
			}
			onCancelLong();
		});
		BottomSheet bottomSheet = builder.create();
		bottomSheet.setTitleColor(ContextCompat.getColor(mContext, R.color.into_settings_category_general_items));
		bottomSheet.show();
		bottomSheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));
		bottomSheet.setOnDismissListener(dialog -> {
			onCancelLong();
		});
	}

	/**
	 * Switches the toolbar between normal mode and selection mode and tells the main activity
	 * through mainActivityChatDeleteOptionOpen. Pull-to-refresh is off while selecting, so a
	 * refresh cannot rebuild rows that are checked.
	 */
	private void showDeletePanel(boolean show) {
		mToolbarTitle.setVisibility(show ? View.GONE : View.VISIBLE);
		mSearch.setVisibility(show ? View.GONE : View.VISIBLE);
		mChatSettings.setVisibility(show ? View.GONE : View.VISIBLE);
		mCancelLong.setVisibility(show ? View.VISIBLE : View.GONE);
		mMuteChat.setVisibility(show ? View.VISIBLE : View.GONE);
		mPinChat.setVisibility(show ? View.VISIBLE : View.GONE);
		mDeleteChat.setVisibility(show ? View.VISIBLE : View.GONE);
		mMoreOptions.setVisibility(show ? View.VISIBLE : View.GONE);
		mOptionsCount.setVisibility(show ? View.VISIBLE : View.GONE);
		mRefresh.setEnabled(!show);
		if (!show) {
			mChatAdapter.setLongPressedIsOn(false);
		}
		Log.d(TAG, "Delete Option == " + show);
		NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityChatDeleteOptionOpen, show);
	}

	/**
	 * The new, paid and archived lists open only for registered users; the ChatObject argument is
	 * not read.
	 */
	@Override
	public void onNewChatsClicked(ChatObject object) {
		if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
			return;
		}
		start(NewChatFragment.newInstance());
	}

	@Override
	public void onPaidSessionsClicked(ChatObject object) {
		if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
			return;
		}
		start(PaidChatFragment.newInstance());
	}

	@Override
	public void onArchivedClicked(ChatObject object) {
		if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
			return;
		}
		start(ArchivedChatFragment.newInstance());
	}

	/**
	 * The super-like adapter lives inside the chat adapter, so it is reachable only after the
	 * first refresh has created mChatAdapter.
	 */
	private SuperLikeAdapter getLikeAdapter() {
		return mChatAdapter.getLikeAdapter();
	}

	/**
	 * Opens the conversation for a row. A row with no username is deleted instead, the list
	 * refreshed and a toast shown. Otherwise the notification and unread count are cleared and a
	 * fresh database copy goes to ChatActivity, so the screen gets the values just written rather
	 * than the adapter's copy. Failures are recorded to Crashlytics.
	 */
	@Override
	public void onItemClicked(ChatObject object) {
		if (object == null) {
			return;
		}
		try {
			if (TextUtils.isEmpty(object.getUsername())) {
				helper.deleteChatObject(object.getAccountId());
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
				Toast.makeText(requireContext(), R.string.into_toast_corrupted_file, Toast
						.LENGTH_SHORT).show();
				return;
			}
			notificationManager.cancel(object.getAccountId());
			helper.updateUnreadMessages(object.getAccountId(), 0);
			ChatObject object1 = helper.getChatObjectByAccountId(object.getAccountId());
			Intent intent = new Intent(_mActivity, ChatActivity.class);
			intent.putExtra("chatObject", object1);
			startActivity(intent);
			requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Toggles selection of one row and updates the selection toolbar. Rows with a session id skip
	 * selection and open the sheet. Count, mute and pin state are taken over all selected rows:
	 * the icons show unmute if any selected row is muted and unpin if any is pinned, matching what
	 * onMuteClicked and onPinClicked will do. The panel closes when the count falls to 0, and more
	 * is offered only for exactly one row.
	 */
	@Override public void onLongItemClicked(ChatObject object, boolean checked) {
		if (object == null) {
			return;
		}
		if (!TextUtils.isEmpty(object.getChatSessionId())) {
			showBottomSheet(object);
			return;
		}
		boolean showOptions = false;
		int count = 0;
		boolean isMuted = false;
		boolean isPinned = false;
		for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
			ChatObject object1 = mChatAdapter.getItem(i);
			if (object1 != null) {
				if (object1.getAccountId() == object.getAccountId()) {
					object1.setCheckMarkSelected(checked);
				}
				if (object1.isCheckMarkSelected()) {
					count++;
					if (object1.isMuted()) {
						isMuted = true;
					}
					if (object1.isChatPinned()) {
						showOptions = true;
						isPinned = true;
					} else {
						showOptions = true;
					}
				}
			}
		}
		mChatAdapter.notifyDataSetChanged();
		mOptionsCount.setText(getString(R.string.into_fragment_options_title, count));
		showDeletePanel(showOptions);
		mMoreOptions.setVisibility(count != 1 ? View.GONE : View.VISIBLE);
		mMuteChat.setImageResource(isMuted ? R.drawable.msg_unmute : R.drawable.msg_mute);
		mPinChat.setImageResource(isPinned ? R.drawable.chats_unpin : R.drawable.chats_pin);
	}

	/**
	 * Needs an active subscription; without one the premium dialog is requested with the argument
	 * 1.
	 */
	@Override public void onViewAllLikedProfiles() {
		if (!Prefs.getBoolean("userSubscriptionActive", false)) {
			NotificationCenter.getInstance()
					.postNotificationName(NotificationCenter.showPremiumDialog, 1);
			return;
		}
		start(AllSuperLikesFragment.newInstance());
	}

	/**
	 * Checks in order: subscription, a null item (toast), a server chat id of "1432", which opens
	 * the full list, and a profile type of 1, which deletes that chat locally, removes it from the
	 * super-like list and shows a toast. Any other item goes to startViewSuperLikeActivity.
	 */
	@Override public void onSuperLikeClicked(ChatObject object) {
		if (!Prefs.getBoolean("userSubscriptionActive", false)) {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPremiumDialog, 1);
			return;
		}
		if (object == null) {
			String superLikeMessage = getString(R.string.into_toast_subscription_active_no_super_likes2);
			Toast.makeText(_mActivity, superLikeMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		if (object.getServerChatId().equals("1432")) {
			start(AllSuperLikesFragment.newInstance());
			return;
		}
		if (object.getChatProfileType() == 1) {
			helper.deleteChatObject(object.getAccountId());
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshSuperLikeList, object.getAccountId());
			String userName1 = object.getUsername();
			if (!TextUtils.isEmpty(userName1)) {
				userName1 = userName1.substring(0, 1).toUpperCase() + userName1.substring(1);
			}
			Toast.makeText(_mActivity, getString(R.string.into_toast_paid_profile_super_like, userName1), Toast.LENGTH_SHORT).show();
			return;
		}
		startViewSuperLikeActivity(object);
	}

	private void startViewSuperLikeActivity(ChatObject object) {
	}

	public ChatAdapter getChatAdapter() {
		return mChatAdapter;
	}

	/**
	 * Reads page mCurrentPage from the database and appends it. An empty page ends paging. A full
	 * page of 25 keeps mHasMore true; a shorter one, say 12 rows, is appended and ends paging. The
	 * append is posted to the RecyclerView so it runs after the scroll callback that asked for it.
	 * On an exception the error is recorded and a toast shown.
	 */
	private void fetchMoreItems() {
		try {
			List<ChatObject> objects1 = helper.getChatObjectsByPage(mCurrentPage);
			if (objects1.size() == 0) {
				mHasMore = false;
				mIsLoading = false;
				return;
			}
			mHasMore = objects1.size() == 25;
			mRecyclerView.post(() -> {
				if (mChatAdapter != null) {
					mChatAdapter.addItems(objects1);
				}
			});
			mIsLoading = false;
		} catch (Exception e) {
		  FirebaseCrashlytics.getInstance().recordException(e);
		  Log.d(TAG, "fetchMoreItems error == " + e.getLocalizedMessage());
		  Toast.makeText(getActivity(), "fetchMoreItems error", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rebuilds a chat row's preview text, status, type and time from its newest stored message,
	 * writes them to the row object and the database, and ends an expired mute. With no message it
	 * stores the empty-chat text with the row's time, or the current time in seconds when that is
	 * 0, and returns before the mute check. Plain text keeps its text; media, tips, games and
	 * system messages get a string chosen by message type and by whether your own accountId sent
	 * it.
	 */
	private void updateLastMessage(ChatObject object1) {
		String data = null;
		ChatMessageObject object = null;
		object = helper.getLastMessageObject(object1.getAccountId());
		if (object == null) {
			data = getString(R.string.chatEmpty);
			helper.updateLastMessage(object1.getAccountId(), data, object1.getLastMessageTime() == 0 ? (AndroidUtilities.getCurrentTime() / 1000) : object1.getLastMessageTime(), 0, 0, 0, 0);
			return;
		}
		data = object.getMessage();
		// Type 1 is media. For a message you sent, status 0 shows upload progress (upload 0
		// sending, 2 failed). Statuses 1 and 2 show a self-destruct text when a timer or lock is
		// set, tap to view when the file is on disk, and otherwise a text by download status: 0
		// loading, 1 download again or view, 2 failed. isVideo picks the video or photo string,
		// while isMediaVideo picks the branch; both branches run the same checks.
		if (object.getMessageType() == 1) {
			if (object.getAccountId() == Prefs.getInt("accountId", 0)) {
				int msgStatus = object.getMessageStatus();
				int mediaUploadStatus = object.getMessageMediaUploadStatus();
				int mediaDownloadStatus = object.getMessageMediaDownloadStatus();
				boolean isVideo = object.getMessageMediaIsVideo() == 1;
				if (msgStatus == 0) {
					if (mediaUploadStatus == 0) {
						data = mContext.getString(isVideo ?
								R.string.ChatMediaSendingVideoOverView : R
								.string.ChatMediaSendingPhotoOverView);
					} else if (mediaUploadStatus == 2) {
						data = mContext.getString(isVideo ?
								R.string.ChatMediaFailedOverViewVideo : R
								.string.ChatMediaFailedOverViewPhoto);
					}
				} else if (msgStatus == 1 || msgStatus == 2) {
					if (object.isMediaVideo()) {
						if (object.getMediaTimer() > 0 || object.getMessageMediaLocked() > 0) {
							data = mContext.getString(isVideo ?
									R.string.ChatTapToViewSenderDestroyOverViewVideo : R
									.string.ChatTapToViewSenderDestroyOverViewPhoto, isVideo ? "Video" : "photo");
						} else if (FileUtil.isFileExists(object.getMessageMediaFileName())) {
							data = mContext.getString(isVideo ?
									R.string.ChatTapToViewOverViewVideo : R.string
									.ChatTapToViewOverViewPhoto);
						} else {
							if (mediaDownloadStatus == 0) {
								data = mContext.getString(isVideo ?
										R.string.ChatMediaLoadingOverViewVideo : R
										.string.ChatMediaLoadingOverViewPhoto, isVideo ? "video" : "photo");
							} else if (mediaDownloadStatus == 1) {
								if (!FileUtil.isFileExists(object.getMessageMediaFileName())) {
									data = mContext.getString(isVideo ?
											R.string.ChatDownloadRecipientOverViewVideo2 : R
											.string.ChatDownloadRecipientOverViewPhoto2, isVideo ? "Video" : "Photo");
								} else {
									data = mContext.getString(isVideo ?
											R.string.ChatTapToViewOverViewVideo : R
											.string.ChatTapToViewOverViewPhoto);
								}
							} else if (mediaDownloadStatus == 2) {
								data = mContext.getString(isVideo ?
										R.string.ChatMediaLoadFailedOverViewVideo : R
										.string.ChatMediaLoadFailedOverViewPhoto);
							}
						}
					} else if (object.getMediaTimer() > 0 || object.getMessageMediaLocked() > 0) {
						data = mContext.getString(isVideo ?
								R.string.ChatTapToViewSenderDestroyOverViewVideo : R
								.string.ChatTapToViewSenderDestroyOverViewPhoto, isVideo ? "Video" : "photo");
					} else if (FileUtil.isFileExists(object.getMessageMediaFileName())) {
						data = mContext.getString(isVideo ?
								R.string.ChatTapToViewOverViewVideo : R.string
								.ChatTapToViewOverViewPhoto);
					} else {
						if (mediaDownloadStatus == 0) {
							data = mContext.getString(isVideo ?
									R.string.ChatMediaLoadingOverViewVideo : R
									.string.ChatMediaLoadingOverViewPhoto, isVideo ? "video" : "photo");
						} else if (mediaDownloadStatus == 1) {
							if (!FileUtil.isFileExists(object.getMessageMediaFileName())) {
								data = mContext.getString(isVideo ?
										R.string.ChatDownloadRecipientOverViewVideo2 : R
										.string.ChatDownloadRecipientOverViewPhoto2, isVideo ? "Video" : "Photo");
							} else {
								data = mContext.getString(isVideo ?
										R.string.ChatTapToViewOverViewVideo : R
										.string.ChatTapToViewOverViewPhoto);
							}
						} else if (mediaDownloadStatus == 2) {
							data = mContext.getString(isVideo ?
									R.string.ChatMediaLoadFailedOverViewVideo : R
									.string.ChatMediaLoadFailedOverViewPhoto);
						}
					}
				}
			} else {
				// For a received message only statuses 1 and 2 produce media text; others keep the
				// raw text. A file on disk with a timer shows tap to view, or the locked text when
				// locked; then a viewed item shows rewind while its destroy time is still ahead
				// and viewed once it is reached, and an unviewed but replayed item shows rewinded.
				int msgStatus = object.getMessageStatus();
				int mediaDownloadStatus = object.getMessageMediaDownloadStatus();
				boolean isVideo = object.getMessageMediaIsVideo() == 1;
				if (msgStatus == 1 || msgStatus == 2) {
					if (object.isMediaVideo()) {
						if (FileUtil.isFileExists(object.getMessageMediaFileName())) {
							if (object.getMediaTimer() > 0) {
								// duration is the time left before the media is destroyed: a
								// destroy time 5000 ms ahead gives 5000 and tap to rewind, while a
								// time already passed gives 0 or less and the viewed text.
								long duration = (object.getDestroyTimeLeft() - System
										.currentTimeMillis());
								if (object.getMessageMediaLocked() != 0) {
									data = mContext.getString(isVideo ?
											R.string.ChatTapToViewRecipientOverViewVideo : R
											.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo");
								} else {
									data = mContext.getString(isVideo ?
											R.string.ChatTapToViewOverViewVideo : R
											.string.ChatTapToViewOverViewPhoto);
								}
								if (object.isMediaViewed()) {
									if (duration <= 0) {
										data = mContext.getString(isVideo ?
												R.string.ChatMediaViewedOverViewVideo : R
												.string.ChatMediaViewedOverViewPhoto, isVideo ? "video" : "photo");
									} else {
										data = mContext.getString(isVideo ?
												R.string.ChatTapToRewindOverViewVideo : R
												.string.ChatTapToRewindOverViewPhoto);
									}
								} else if (object.isDestroyableReplayed()) {
									data = mContext.getString(isVideo ?
											R.string.ChatMediaRewindedOverViewVideo : R
											.string.ChatMediaRewindedOverViewPhoto);
								}
							} else if (object.getMessageMediaLocked() != 0) {
								data = mContext.getString(isVideo ?
										R.string.ChatTapToViewRecipientOverViewVideo : R
										.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo");
							} else {
								data = mContext.getString(isVideo ?
										R.string.ChatTapToViewOverViewVideo : R
										.string.ChatTapToViewOverViewPhoto);
							}
						} else {
							// Without the file, download status 0 shows loading and 2 failed.
							// Status 1 with the file still missing shows download again, or the
							// destroyed text when there is neither timer nor lock; with a timer
							// the same viewed, rewind and rewinded rules follow.
							if (mediaDownloadStatus == 0) {
								data = mContext.getString(isVideo ?
										R.string.ChatMediaLoadingOverViewVideo : R
										.string.ChatMediaLoadingOverViewPhoto, isVideo ? "video" : "photo");
							} else if (mediaDownloadStatus == 1) {
								if (!FileUtil.isFileExists(object.getMessageMediaFileName())) {
									if (object.getMediaTimer() <= 0 && object.getMessageMediaLocked() == 0) {
										data = mContext.getString(R.string.ChatDownloadRecipientDestroy);
									} else {
										data = mContext.getString(isVideo ?
												R.string.ChatDownloadRecipientOverViewVideo : R
												.string.ChatDownloadRecipientOverViewPhoto, isVideo ? "video" : "photo");
									}
									if (object.getMediaTimer() > 0) {
										long duration = (object.getDestroyTimeLeft() - System.currentTimeMillis());
										if (object.isMediaViewed()) {
											if (duration <= 0) {
												data = mContext.getString(isVideo ?
														R.string.ChatMediaViewedOverViewVideo : R
														.string.ChatMediaViewedOverViewPhoto, isVideo ? "video" : "photo");
											} else {
												data = mContext.getString(isVideo ?
														R.string.ChatTapToRewindOverViewVideo : R
														.string.ChatTapToRewindOverViewPhoto);
											}
										} else if (object.isDestroyableReplayed()) {
											data = mContext.getString(isVideo ?
													R.string.ChatMediaRewindedOverViewVideo : R
													.string.ChatMediaRewindedOverViewPhoto);
										}
									}
								} else {
									if (object.getMediaTimer() > 0) {
										long duration = (object.getDestroyTimeLeft() - System.currentTimeMillis());
										if (object.getMessageMediaLocked() != 0) {
											data = mContext.getString(isVideo ?
													R.string.ChatTapToViewRecipientOverViewVideo : R
													.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo");
										} else {
											data = mContext.getString(isVideo ?
													R.string.ChatTapToViewOverViewVideo : R
													.string.ChatTapToViewOverViewPhoto);
										}
										if (object.isMediaViewed()) {
											if (duration <= 0) {
												data = mContext.getString(isVideo ?
														R.string.ChatMediaViewedOverViewVideo : R
														.string.ChatMediaViewedOverViewPhoto, isVideo ? "video" : "photo");
											} else {
												data = mContext.getString(isVideo ?
														R.string.ChatTapToRewindOverViewVideo : R
														.string.ChatTapToRewindOverViewPhoto);
											}
										} else if (object.isDestroyableReplayed()) {
											data = mContext.getString(isVideo ?
													R.string.ChatMediaRewindedOverViewVideo : R
													.string.ChatMediaRewindedOverViewPhoto);
										}
									} else {
										if (object.getMessageMediaLocked() != 0) {
											data = mContext.getString(isVideo ?
													R.string.ChatTapToViewRecipientOverViewVideo : R
													.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo");
										} else {
											data = mContext.getString(isVideo ?
													R.string.ChatTapToViewOverViewVideo : R
													.string.ChatTapToViewOverViewPhoto);
										}
									}
								}
							} else if (mediaDownloadStatus == 2) {
								data = mContext.getString(isVideo ?
										R.string.ChatMediaLoadFailedOverViewVideo : R
										.string.ChatMediaLoadFailedOverViewPhoto);
							}
						}
					} else {
						// The same decision rules as the branch above, taken when isMediaVideo is
						// false.
						if (FileUtil.isFileExists(object.getMessageMediaFileName())) {
							if (object.getMediaTimer() > 0) {
								long duration = (object.getDestroyTimeLeft() - System
										.currentTimeMillis());
								if (object.getMessageMediaLocked() != 0) {
									data = mContext.getString(isVideo ?
											R.string.ChatTapToViewRecipientOverViewVideo : R
											.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo");
								} else {
									data = mContext.getString(isVideo ?
											R.string.ChatTapToViewOverViewVideo : R
											.string.ChatTapToViewOverViewPhoto);
								}
								if (object.isMediaViewed()) {
									if (duration <= 0) {
										data = mContext.getString(isVideo ?
												R.string.ChatMediaViewedOverViewVideo : R
												.string.ChatMediaViewedOverViewPhoto, isVideo ? "video" : "photo");
									} else {
										data = mContext.getString(isVideo ?
												R.string.ChatTapToRewindOverViewVideo : R
												.string.ChatTapToRewindOverViewPhoto);
									}
								} else if (object.isDestroyableReplayed()) {
									data = mContext.getString(isVideo ?
											R.string.ChatMediaRewindedOverViewVideo : R
											.string.ChatMediaRewindedOverViewPhoto);
								}
							} else if (object.getMessageMediaLocked() != 0) {
								data = mContext.getString(isVideo ?
										R.string.ChatTapToViewRecipientOverViewVideo : R
										.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo");
							} else {
								data = mContext.getString(isVideo ?
										R.string.ChatTapToViewOverViewVideo : R
										.string.ChatTapToViewOverViewPhoto);
							}
						} else {
							if (mediaDownloadStatus == 0) {
								data = mContext.getString(isVideo ?
										R.string.ChatMediaLoadingOverViewVideo : R
										.string.ChatMediaLoadingOverViewPhoto, isVideo ? "video" : "photo");
							} else if (mediaDownloadStatus == 1) {
								if (!FileUtil.isFileExists(object.getMessageMediaFileName())) {
									if (object.getMediaTimer() <= 0) {
										if (object.getMediaTimer() <= 0 && object.getMessageMediaLocked() == 0) {
											data = mContext.getString(R.string.ChatDownloadRecipientDestroy);
										} else {
											data = mContext.getString(isVideo ?
													R.string.ChatDownloadRecipientOverViewVideo : R
													.string.ChatDownloadRecipientOverViewPhoto, isVideo ? "video" : "photo");
										}
									} else {
										long duration = (object.getDestroyTimeLeft() - System
												.currentTimeMillis());
										if (object.getMediaTimer() <= 0 && object.getMessageMediaLocked() == 0) {
											data = mContext.getString(R.string.ChatDownloadRecipientDestroy);
										} else {
											data = mContext.getString(isVideo ?
													R.string.ChatDownloadRecipientOverViewVideo : R
													.string.ChatDownloadRecipientOverViewPhoto, isVideo ? "video" : "photo");
										}
										if (object.isMediaViewed()) {
											if (duration <= 0) {
												data = mContext.getString(isVideo ?
														R.string.ChatMediaViewedOverViewVideo : R
														.string.ChatMediaViewedOverViewPhoto, isVideo ? "video" : "photo");
											} else {
												data = mContext.getString(isVideo ?
														R.string.ChatTapToRewindOverViewVideo : R
														.string.ChatTapToRewindOverViewPhoto);
											}
										} else if (object.isDestroyableReplayed()) {
											data = mContext.getString(isVideo ?
													R.string.ChatMediaRewindedOverViewVideo : R
													.string.ChatMediaRewindedOverViewPhoto);
										}
									}
								} else {
									if (object.getMediaTimer() > 0) {
										long duration = (object.getDestroyTimeLeft() - System
												.currentTimeMillis());
										if (object.getMessageMediaLocked() != 0) {
											data = mContext.getString(isVideo ?
													R.string.ChatTapToViewRecipientOverViewVideo : R
													.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo");
										} else {
											data = mContext.getString(isVideo ?
													R.string.ChatTapToViewOverViewVideo : R
													.string.ChatTapToViewOverViewPhoto);
										}
										if (object.isMediaViewed()) {
											if (duration <= 0) {
												data = mContext.getString(isVideo ?
														R.string.ChatMediaViewedOverViewVideo : R
														.string.ChatMediaViewedOverViewPhoto, isVideo ? "video" : "photo");
											} else {
												data = mContext.getString(isVideo ?
														R.string.ChatTapToRewindOverViewVideo : R
														.string.ChatTapToRewindOverViewPhoto);
											}
										} else if (object.isDestroyableReplayed()) {
											data = mContext.getString(isVideo ?
													R.string.ChatMediaRewindedOverViewVideo : R
													.string.ChatMediaRewindedOverViewPhoto);
										}
									} else {
										if (object.getMessageMediaLocked() != 0) {
											data = mContext.getString(isVideo ?
													R.string.ChatTapToViewRecipientOverViewVideo : R
													.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo");
										} else {
											data = mContext.getString(isVideo ?
													R.string.ChatTapToViewOverViewVideo : R
													.string.ChatTapToViewOverViewPhoto);
										}
									}
								}
							} else if (mediaDownloadStatus == 2) {
								data = mContext.getString(isVideo ?
										R.string.ChatMediaLoadFailedOverViewVideo : R
										.string.ChatMediaLoadFailedOverViewPhoto);
							}
						}
					}
				}
			}
		} else if (object.getMessageType() == 3) {      //tip sent or received
			if (object.getAccountId() == Prefs.getInt("accountId", 0)) {
				if (object.getMessageTippingStatus() == 1) {
					data = getString(R.string.into_layout_msg_tip_sent, data);
				} else {
					data = getString(object.getMessageTippingStatus() == 0 ? R.string
							.into_layout_msg_tip_sending : R.string.into_layout_msg_tip_send_failed);
				}
			} else {
				data = getString(R.string.into_layout_msg_tip_received, data);
			}
		} else if (object.getMessageType() == 4) {      //coin flip
			if (object.getAccountId() == Prefs.getInt("accountId", 0)) {
				// Your own coin flip stores 1 for Tails and any other number for Heads; the stored
				// text must parse as an integer.
				data = (Integer.parseInt(data) == 1) ? "Tails" : "Heads";
				data = getString(R.string.into_layout_msg_dice_sent, data);
			} else {
				// Received game messages name the other user from the chat row, object1, not from
				// the message.
				data = getString(R.string.into_layout_msg_dice_received, object1.getUsername(), data);
			}
		} else if (object.getMessageType() == 5) {           //roll a dice
			if (object.getAccountId() == Prefs.getInt("accountId", 0)) {
				data = getString(R.string.into_layout_msg_roll6_sent, data);
			} else {
				data = getString(R.string.into_layout_msg_roll6_received, object1.getUsername(), data);
			}
		} else if (object.getMessageType() == 6) {           //pick a number
			if (object.getAccountId() == Prefs.getInt("accountId", 0)) {
				data = getString(R.string.into_layout_msg_roll100_sent, data);
			} else {
				data = getString(R.string.into_layout_msg_roll100_received, object1.getUsername(), data);
			}
		} else if (object.getMessageType() == 7) {              //superlike notification
			data = getString(object.getAccountId() == Prefs.getInt("accountId", 0) ? R.string.MessageRecord_superLike_sent : R.string.MessageRecord_superLike_received);
		} else if (object.getMessageType() == 8) {              //disappearing message timer
			if (object.getAccountId() == Prefs.getInt("accountId", 0)) {
				String text = data;
				// For a timer message you set, the stored text must parse as an integer, which
				// ExpirationUtil turns into display text; a timer message from the other user
				// keeps its raw text.
				text = ExpirationUtil.getExpirationDisplayValue(mContext, Integer.parseInt(text));
				data = getString(R.string.MessageRecord_you_set_disappearing_message_time_to_s, text);
			}
		} else if (object.getMessageType() == 9) {              //unlocked notification
			data = getString(object.getAccountId() == Prefs.getInt("accountId", 0) ? R.string.into_layout_msg_unlocked_sent : R.string.into_layout_msg_unlocked_received, data);
		} else if (object.getMessageType() == 12) {              //gift sent or received
			data = getString(object.getAccountId() == Prefs.getInt("accountId", 0) ? R.string.into_layout_msg_gift_sent : R.string.into_layout_msg_gift_received, data);
		} else if (object.getMessageType() == 14) {              //session sent or received
			data = getString(object.getAccountId() == Prefs.getInt("accountId", 0) ? R.string.into_layout_msg_session_sent_long : R.string.into_layout_msg_session_received_long, data);
		}
		Log.d(TAG, "messageType check == " + object.getMessageType());
		object1.setLastMessage(data);
		object1.setLastMessageStatus(object.getMessageStatus());
		object1.setLastMessageType(object.getMessageType());
		object1.setLastMessageAccountId(object.getAccountId());
		object1.setLastMessageId(object.getMessageId());
		object1.setLastMessageTime(object.getMessageTime());
		helper.updateLastMessage(object1.getAccountId(), data, object
				.getMessageTime(), object.getMessageType(), object.getMessageStatus(), object.getMessageId(), object.getAccountId());
		// Ends an expired mute: the mute-until time is in seconds, so with 1000 stored and the
		// clock at 1001 s the row is unmuted and the database cleared.
		if (object1.isMuted()) {
			int muteUntil = object1.getNotificationsMutedTime();
			if (((int) (AndroidUtilities.getCurrentTime() / 1000)) > muteUntil) {
				object1.setMuted(false);
				helper.updateNotificationsMuted(object1.getAccountId(), 0, 0);
			}
		}
	}

	private void onSearch() {
		mSearchView.showSearch(true);
	}

	/**
	 * Feeds the search suggestions from active chats, with each username once in first-seen order:
	 * ana, bo, ana gives ana, bo. With no active chats the earlier suggestions stay in place.
	 */
	private void updateSearchFilter() {
		List<ChatObject> chatObjects = helper.getAllActiveObjects();
		if (chatObjects.size() > 0) {
			List<String> filterItems = new ArrayList<>();
			for (int i = 0; i < chatObjects.size(); i++) {
				if (!filterItems.contains(chatObjects.get(i).getUsername())) {
					filterItems.add(chatObjects.get(i).getUsername());
				}
			}
			String[] items = filterItems.toArray(new String[filterItems.size()]);
			if (mSearchView != null) {
				mSearchView.setSuggestions(items);
			}
		}
	}

	/**
	 * Counts the selected rows and asks for confirmation; nothing happens with none selected, and
	 * the text differs for one row and for several.
	 */
	private void onDeleteClicked() {
		int count = 0;
		for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
			ChatObject object = mChatAdapter.getItem(i);
			if (object != null) {
				if (object.isCheckMarkSelected()) {
					count++;
				}
			}
		}
		if (count == 0) {
			return;
		}
		onDeleteChatWarning(getString(R.string.chatClearHistory2), getString(count == 1 ? R.string.chatClearHistoryDesc3 : R.string.chatClearHistoryDesc4));
	}

	/**
	 * Confirmation before deleting the selected chats; it cannot be dismissed by back or an
	 * outside touch, and only the delete button calls deleteAllObjects. An empty title keeps the
	 * layout's own title.
	 */
	private void onDeleteChatWarning(String title, String message) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
		View view = LayoutInflater.from(_mActivity).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
		TextView titleError = (TextView) ViewUtil.findById(view, R.id.into_title_error);
		if (!TextUtils.isEmpty(title)) {
			titleError.setText(title);
		}
		TextView error = (TextView) ViewUtil.findById(view, R.id.into_desc_error);
		error.setText(message);
		builder.setView(view);
		builder.setPositiveButton(R.string.into_btn_delete, (dialog, which) -> {
			deleteAllObjects();
		});
		builder.setNegativeButton(R.string.into_btn_cancel, null);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
		float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
		if (AndroidUtilities.getTabletOption() == 1) {
			fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		} else if (AndroidUtilities.getTabletOption() == 2) {
			fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		}
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

	}

	/**
	 * Confirms a left swipe. The button listeners are replaced after show so each button closes
	 * the dialog itself. Delete calls deleteChatSwipe and, if the box is ticked, turns
	 * preferenceSwipeToDelete off. Cancel redraws the swiped row so it slides back. Returns early
	 * when the fragment has no activity.
	 */
	private void onDeleteCheck(ChatObject object) {
		if (getActivity() == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
		View view = LayoutInflater.from(getActivity()).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_profile_large : R.layout.into_alert_view_dark_profile, null);
		TextView titleError = (TextView) ViewUtil.findById(view, R.id.into_title_error);
		titleError.setText(getString(R.string.into_alert_swipe_title));
		TextView descError = (TextView) ViewUtil.findById(view, R.id.into_desc_error1);
		descError.setText(getString(R.string.into_alert_swipe_desc1));
		AppCompatCheckBox checkBox = (AppCompatCheckBox) ViewUtil.findById(view, R.id.check_box);
		checkBox.setText(getString(R.string.into_alert_swipe_checkbox));
		// Mirrors the checked state into the selected state so the box's selected styling follows
		// it.
		checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkBox.setSelected(isChecked));
		builder.setView(view);
		builder.setPositiveButton(R.string.into_btn_delete, (di, which) -> {
		});
		builder.setNegativeButton(R.string.into_btn_cancel, (di, which) -> {
		});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
			if (checkBox.isChecked()) {
				Prefs.putBoolean("preferenceSwipeToDelete", false);
			}
			deleteChatSwipe(object);
			dialog.dismiss();
		});
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
			// redraw the swiped row back into place
			for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
				ChatObject object1 = mChatAdapter.getItem(i);
				if (object1 != null && object1.getAccountId() == object.getAccountId()) {
					mChatAdapter.notifyItemChanged(i);
					break;
				}
			}
			dialog.dismiss();
		});
		float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
		if (AndroidUtilities.getTabletOption() == 1) {
			fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		} else if (AndroidUtilities.getTabletOption() == 2) {
			fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
		}
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	}

  /**
   * Deletes every selected chat locally, then schedules server work. For each one it removes media
   * files and video thumbnails the other user sent, push messages, messages, the chat row, the
   * super-like record, its notification and notification channels. A user with no tord objects,
   * not favorited by you and not favoriting you, is also queued for removal from contacts. It is
   * reached only from the confirmation dialog, which needs at least one selected row.
   */
  private void deleteAllObjects() {
    int mediaExists = 0;
    List<ChatObject> objectsFromUsers = new ArrayList<>();
    List<Integer> objectsToDelete = new ArrayList<>();
    List<Integer> objectsToDeleteUsers = new ArrayList<>();
    StringBuilder idList = new StringBuilder();
    StringBuilder idList2 = new StringBuilder();

    for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
      ChatObject object = mChatAdapter.getItem(i);
      if (object != null) {
        if (object.isCheckMarkSelected()) {
          objectsFromUsers.add(object);
          objectsToDelete.add(object.getAccountId());

          List<ChatMessageObject> objects = helper.getRecipientMediaObjects(object.getAccountId());
          if (objects.size() > 0) {
            mediaExists = 1;
            for (int i0 = 0; i0 < objects.size(); i0++) {
              ChatMessageObject object1 = objects.get(i0);
              if (object1 != null) {
                FileUtil.deleteFile(object1.getMessageMediaFileName());
                FileUtil.deleteFile(object1.getMessageMediaVideoThumbFileName());
              }
            }
          }
          helper.deletePushMessages(object.getAccountId());
          helper.deleteAllChatMessages(object.getAccountId());
          helper.deleteChatObject(object.getAccountId());
          helper.deleteSuperLikedByYou(object.getAccountId());
          notificationManager.cancel(object.getAccountId());
          AndroidUtilities.deleteAllNotificationChannel(object.getAccountId());
          if (helper.getTordObjectsByRecipientAcctId(object.getAccountId()).size() == 0
          && !SqlHelper.getInstance(DareApp.getInstance()).hasBeenFavoritedByYou(object.getAccountId())
              && !SqlHelper.getInstance(DareApp.getInstance()).hasUserFavoriteYou(object.getAccountId())) {
            objectsToDeleteUsers.add(object.getAccountId());
          }
        }
      }
    }
    // Joins ids with commas and no trailing comma: 7, 9, 12 become "7,9,12" and a single 7 becomes
    // "7". An id gets no comma when it is the only one or the last of several.
    for (int i = 0; i < objectsToDelete.size(); i++) {
      int objectToAdd = objectsToDelete.get(i);
      if ((i == 0 && objectsToDelete.size() == 1)
          || (i != 0 && i == objectsToDelete.size() - 1)) {
        idList.append(objectToAdd);
      } else {
        idList.append(objectToAdd).append(",");
      }
    }
    WorkLauncher.scheduleAllDeleteChat(idList.toString());
    for (int i = 0; i < objectsToDeleteUsers.size(); i++) {
      int objectToAdd = objectsToDeleteUsers.get(i);
      if ((i == 0 && objectsToDeleteUsers.size() == 1)
          || (i != 0 && i == objectsToDeleteUsers.size() -1)) {
        idList2.append(objectToAdd);
      } else {
        idList2.append(objectToAdd).append(",");
      }
    }
    // The contacts job is scheduled only when at least one user qualified.
    if (objectsToDeleteUsers.size() > 0) {
      WorkLauncher.scheduleDeleteUserFromContacts(idList2.toString());
    }
    if (mediaExists == 1) {
      ImageLoader.getInstance().clearMemory();
    }

    // The adapter is touched only while the fragment still has a context and a view.
    if (getContext() != null && getView() != null && mChatAdapter != null) {
      for (int i = 0; i < objectsFromUsers.size(); i++) {
        ChatObject object = objectsFromUsers.get(i);
        if (object != null) {
          mChatAdapter.removeItem(object);
        }
      }
      // When the removal leaves only the leading rows (1, or 2 for profile type 1), the id 1 row
      // is created in the database if missing and inserted after them. Example for profile type 0:
      // one row left, so the id 1 row goes to position 1.
      ChatObject chatHeader = helper.getChatObject(1);
      int count = Prefs.getInt("userProfileType", 0) == 1 ? 2 : 1;
      if (mChatAdapter.getItemCount() == count) {
        if (chatHeader == null) {
          helper.insertChatObject(1, 1);
        }
        chatHeader = helper.getChatObject(1);
        mChatAdapter.addItem(chatHeader, (Prefs.getInt("userProfileType", 0) == 1) ? 2 : 1);
      }
      onCancelLong();
    }
  }

  /**
   * Deletes one chat after a confirmed swipe. Media files are removed whether or not a row
   * matches; the database rows, adapter row, notification and channels only when the row is found.
   * The server delete is scheduled in any case, and removal from contacts whenever the user has no
   * tord objects.
   */
  private void deleteChatSwipe(ChatObject object) {
    int index = -1;
    ChatObject objectToDelete = null;
    for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
        objectToDelete = mChatAdapter.getItem(i);
        if (objectToDelete != null) {
            if (objectToDelete.getAccountId() == object.getAccountId()) {
                index = i;
                break;
            }
        }
    }
    List<ChatMessageObject> objects = helper.getRecipientMediaObjects(object.getAccountId());
    if (objects.size() > 0) {
      for (int i0 = 0; i0 < objects.size(); i0++) {
        ChatMessageObject object1 = objects.get(i0);
        if (object1 != null) {
          FileUtil.deleteFile(object1.getMessageMediaFileName());
          FileUtil.deleteFile(object1.getMessageMediaVideoThumbFileName());
        }
      }
      ImageLoader.getInstance().clearMemory();
    }
    if (index != -1) {
      helper.deletePushMessages(objectToDelete.getAccountId());
      helper.deleteAllChatMessages(objectToDelete.getAccountId());
      helper.deleteChatObject(objectToDelete.getAccountId());
      helper.deleteSuperLikedByYou(objectToDelete.getAccountId());
      mChatAdapter.removeItem(index);
      notificationManager.cancel(object.getAccountId());
      AndroidUtilities.deleteAllNotificationChannel(object.getAccountId());
    }
    WorkLauncher.scheduleDeleteChat(object.getAccountId());
    if (helper.getTordObjectsByRecipientAcctId(object.getAccountId()).size() == 0) {
      WorkLauncher.scheduleDeleteUserFromContacts(object.getAccountId());
    }
    // Restores the id 1 row when only the leading rows remain, as in the bulk delete.
    ChatObject chatHeader = helper.getChatObject(1);
    int count = Prefs.getInt("userProfileType", 0) == 1 ? 2 : 1;
    if (mChatAdapter.getItemCount() == count) {
      if (chatHeader == null) {
        helper.insertChatObject(1, 1);
      }
      chatHeader = helper.getChatObject(1);
      mChatAdapter.addItem(chatHeader, (Prefs.getInt("userProfileType", 0) == 1) ? 2 : 1);
    }
  }

  /**
   * Deletes one chat, from the sheet or from the blocked-user purge of the refresh. Both server
   * jobs are scheduled only when the row is found in the adapter. It returns at once with no
   * adapter and leaves selection mode if it is on.
   */
  private void deleteSingleObject(ChatObject object) {
    if (mChatAdapter == null) {
    	return;
    }
    int index = -1;
	ChatObject objectToDelete = null;
    for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
        objectToDelete = mChatAdapter.getItem(i);
        if (objectToDelete != null) {
            if (objectToDelete.getAccountId() == object.getAccountId()) {
                index = i;
                break;
            }
        }
    }
    List<ChatMessageObject> objects = helper.getRecipientMediaObjects(object.getAccountId());
    if (objects.size() > 0) {
      for (int i0 = 0; i0 < objects.size(); i0++) {
        ChatMessageObject object1 = objects.get(i0);
        if (object1 != null) {
          FileUtil.deleteFile(object1.getMessageMediaFileName());
          FileUtil.deleteFile(object1.getMessageMediaVideoThumbFileName());
        }
      }
      ImageLoader.getInstance().clearMemory();
    }
    if (index != -1) {
      helper.deletePushMessages(objectToDelete.getAccountId());
      helper.deleteAllChatMessages(objectToDelete.getAccountId());
      helper.deleteChatObject(objectToDelete.getAccountId());
      helper.deleteSuperLikedByYou(objectToDelete.getAccountId());
      mChatAdapter.removeItem(index);
      notificationManager.cancel(object.getAccountId());
      AndroidUtilities.deleteAllNotificationChannel(object.getAccountId());
      WorkLauncher.scheduleDeleteChat(object.getAccountId());
      if (helper.getTordObjectsByRecipientAcctId(object.getAccountId()).size() == 0) {
        WorkLauncher.scheduleDeleteUserFromContacts(object.getAccountId());
      }
    }
    ChatObject chatHeader = helper.getChatObject(1);
    int count = Prefs.getInt("userProfileType", 0) == 1 ? 2 : 1;
    if (mChatAdapter.getItemCount() == count) {
      if (chatHeader == null) {
        helper.insertChatObject(1, 1);
      }
      chatHeader = helper.getChatObject(1);
      mChatAdapter.addItem(chatHeader, (Prefs.getInt("userProfileType", 0) == 1) ? 2 : 1);
    }
    if (mCancelLong.getVisibility() == View.VISIBLE) {
    	onCancelLong();
	}
  }

	/**
	 * Dispatches every observed NotificationCenter event by id. Nothing runs while the fragment
	 * has no activity or context, so events after detach are dropped. args holds whatever the
	 * poster sent, such as an account id or a ChatObject.
	 */
	@Override public void didReceivedNotification(int id, Object... args) {
	  if (_mActivity == null || getContext() == null) {
	    return;
    }
		if (id == NotificationCenter.localUpdateFontSize) {
			// Reads the text size again and resizes the search text and title: 14 or 15 dp for
			// search and 16 or 17 dp for the title when mTabletOption is 0, and 17 or 18 and 19 or
			// 20 otherwise. The progress dialog is rebuilt so it takes the matching style.
			mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
			if (mSearchView != null) {
				mSearchView.getSearchSrcTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(mTabletOption == 0 ? (mFontSizeLarge ? 15 : 14) : (mFontSizeLarge ? 18 : 17)));
			}
			if (mToolbarTitle != null) {
				mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(mTabletOption == 0 ? (mFontSizeLarge ? 17 : 16) : (mFontSizeLarge ? 20 : 19)));
			}
			initProgressDialog();
		} else if (id == NotificationCenter.localUserKeyChanged) {
			if (!TextUtils.isEmpty(Prefs.getString("userKey", null))) {
			}
			mAdTop.setVisibility(View.GONE);
		} else if (id == NotificationCenter.localSubscriptionSuccess) {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
			if (mAdTop == null) {
				return;
			}
			mAdTop.setVisibility(Prefs.getBoolean("userSubscriptionActive", false) ? View.GONE : View.VISIBLE);
		} else if (id == NotificationCenter.chatFragmentPaidChatsUpdated) {
			if (mChatAdapter != null) {
				mChatAdapter.getItemCount();
			}
		} else if (id == NotificationCenter.chatFragmentArchivedChatsUpdated) {
			// Puts the row stored under account id 6 at position 0, when that row exists and the
			// list is not empty.
			if (mChatAdapter != null && mChatAdapter.getItemCount() != 0) {
				ChatObject archivedHeader = helper.getChatObjectByAccountId(6);
				if (archivedHeader == null) {
					return;
				}
				mChatAdapter.setItem(archivedHeader, 0);
			}
		} else if (id == NotificationCenter.chatFragmentCompletedChatsUpdated) {
			List<ChatObject> userCompletedChats = helper.getAllCompletedChatSessions();
			int count = userCompletedChats.size();
			if (count > 0) {
				mCompletedCount.setVisibility(View.GONE);
				mCompletedCount.setText(String.valueOf((count <= 9) ? count : "9+"));
			}
			Prefs.remove("userChatViewedCompletedChats");
		} else if (id == NotificationCenter.chatFragmentCompletedChatsCleared) {
			if (mCompletedCount == null) {
				return;
			}
			mCompletedCount.setVisibility(View.GONE);
			mCompletedCount.setText("");
		} else if (id == NotificationCenter.chatFragmentNewChatsUpdated) {
			if (mChatAdapter == null || mChatAdapter.getItemCount() == 0) {
				return;
			}
			ChatObject newChatsHeader = helper.getChatObjectByAccountId(4);
			if (Prefs.getInt("userProfileType", 0) == 1) {
				return;
			}
			int count = mChatAdapter.getItemCount() < 0 ? mChatAdapter.getItemCount() : 0;
			if (newChatsHeader == null) {
				return;
			}
			mChatAdapter.setItem(newChatsHeader, count);
		} else if (id == NotificationCenter.chatFragmentRefreshChatListByAccountId) {
			int accountId = (int) args[0];
			if (mChatAdapter == null) {
				return;
			}
			ChatObject object = helper.getChatObject(accountId);
			if (object == null) {
				return;
			}
			if (object.getNewChatAdded() == 1) {
				NotificationCenter.getInstance().postNotificationName(NotificationCenter
						.newChatFragmentRefreshChatListByAccountId, object.getAccountId());
				return;
			} else if (object.getNewChatAdded() == 2) {
				NotificationCenter.getInstance()
						.postNotificationName(NotificationCenter.paidChatFragmentRefreshChatListByAccountId, object.getAccountId());
				return;
			} else if (object.getNewChatAdded() == 3) {
				NotificationCenter.getInstance()
						.postNotificationName(NotificationCenter.completedChatFragmentRefreshChatListByAccountId, object.getAccountId());
				return;
			} else if (object.getNewChatAdded() == 4) {
				NotificationCenter.getInstance()
						.postNotificationName(NotificationCenter.archivedChatFragmentRefreshChatListByAccountId, object.getAccountId());
				return;
			}
			updateLastMessage(object);
			ChatObject object1 = helper.getChatObject(accountId);
			for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
				ChatObject object2 = mChatAdapter.getItem(i);
				if (accountId == object2.getAccountId()) {
					mChatAdapter.setItem(object1, i);
					return;
				}
			}
			/* DELETE THE CUSTOM HEADER FROM ADAPTER AND DB */
			ChatObject object3 = helper.getChatObject(1);
			if (object3 != null) {
				helper.deleteChatObject(1);
				for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
					ChatObject object2 = mChatAdapter.getItem(i);
					if (object2 != null) {
						if (object2.getAccountId() == object3.getAccountId()) {
							mChatAdapter.removeItem(i);
							break;
						}
					}
				}
			}

			// Inserts at pinned count plus the leading offset, clamped to the item count: 2 pinned
			// with offset 1 gives 3. The row at offset minus one is redrawn, and the swipe hint
			// appears if it was never dismissed. An IndexOutOfBoundsException is recorded instead
			// of crashing.
			try {
				List<ChatObject> objects1 = helper.getAllPinnedChatObjects();
				int count = objects1.size() + ((Prefs.getInt("userProfileType", 0) == 1) ? 2 : 1);
				if (count > mChatAdapter.getItemCount()) {
					count = mChatAdapter.getItemCount();
				}
				mChatAdapter.addItem(object1, count);
				if (mChatAdapter.getItemCount() > ((Prefs.getInt("userProfileType", 0) == 1) ? 2 : 1)) {
					mChatAdapter.notifyItemChanged((Prefs.getInt("userProfileType", 0) == 1) ? 1 : 0);
					if (!Prefs.getBoolean("userFirstChatSwipeInfo", false)) {
						mSwipeInfo.setVisibility(View.VISIBLE);
					}
				}
			} catch (IndexOutOfBoundsException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		} else if (id == NotificationCenter.chatFragmentRefreshChatList) {
			// Full rebuild. Expired sessions move to completed first, so they are already out when
			// the rows are read.
			controlExpiredChatSessions();
			List<ChatObject> objects = helper.getChatObjects(true);
			// Pass over all chats: rows 1, 4 and 6 are skipped, rows 2 and 5 are deleted from the
			// database, every other row gets its preview rebuilt, and blocked users without a
			// session id are deleted completely.
			for (int i = 0; i < objects.size(); i++) {
				ChatObject object = objects.get(i);
				if (object != null) {
					if (object.getAccountId() == 1 || object.getAccountId() == 4 || object.getAccountId() == 6) {
						continue;
					}
					if (object.getAccountId() == 2) {
						helper.deleteChatObject(2);
					}
					if (object.getAccountId() == 5) {
						helper.deleteChatObject(5);
					}
					updateLastMessage(object);
					if (helper.isUserBlocked(object.getAccountId())) {
						if (TextUtils.isEmpty(object.getChatSessionId())) {
							deleteSingleObject(object);
							helper.deletePushMessages(object.getAccountId());
							helper.deleteAllChatMessages(object.getAccountId());
							helper.deleteChatObject(object.getAccountId());
							helper.deleteSuperLikedByYou(object.getAccountId());
							continue;
						}
					}
				}
			}
			// Usernames of active chats become the adapter's filter list; duplicates are kept
			// here, unlike in the search suggestions.
			List<ChatObject> objects2 = helper.getAllActiveObjects();   //fill string filter list
			List<String> filterStrings = new ArrayList<>();
			for (int i = 0; i < objects2.size(); i++) {
				ChatObject object2 = objects2.get(i);
				if (object2 != null) {
					filterStrings.add(object2.getUsername());
				}
			}

			// Keeps the id 6 row for profile type 1 and the id 4 row for other types, and always
			// removes id 0. The first run, before preferenceChangeBannerPositionsChat is set,
			// deletes and recreates the row that stays; later runs only insert it when missing and
			// delete the one that does not belong.
			boolean userStreamingEnabled = Prefs.getInt("userProfileType", 0) == 1;
			if (!Prefs.getBoolean("preferenceChangeBannerPositionsChat", false)) {
				if (helper.getChatObject(0) != null) {
					helper.deleteChatObject(0);
				}
				ChatObject archivedHeader = helper.getChatObject(6);
				if (userStreamingEnabled) {
					if (archivedHeader != null) {
						helper.deleteChatObject(6);
					}
					helper.insertChatObject(6, 5);
				} else {
					if (archivedHeader != null) {
						helper.deleteChatObject(6);
					}
				}
				ChatObject newHeader = helper.getChatObject(4);
				if (userStreamingEnabled) {
					if (newHeader != null) {
						helper.deleteChatObject(4);
					}
				} else {
					if (newHeader != null) {
						helper.deleteChatObject(4);
					}
					helper.insertChatObject(4, 3);
				}
				Prefs.putBoolean("preferenceChangeBannerPositionsChat", true);
			} else {
				if (helper.getChatObject(0) != null) {
					helper.deleteChatObject(0);
				}
				ChatObject archivedHeader = helper.getChatObject(6);
				if (userStreamingEnabled) {
					if (archivedHeader == null) {
						helper.insertChatObject(6, 5);
					}
				} else {
					if (archivedHeader != null) {
						helper.deleteChatObject(6);
					}
				}
				ChatObject newHeader = helper.getChatObject(4);
				if (userStreamingEnabled) {
					if (newHeader != null) {
						helper.deleteChatObject(4);
					}
				} else {
					if (newHeader == null) {
						helper.insertChatObject(4, 3);
					}
				}
			}
			// Reads page 0 to decide about the id 1 row. An id 1 row with a server chat id is
			// recreated blank. Then, with offset 1, a page of exactly 1 row makes sure the id 1
			// row exists, a page of 3 or more deletes it, and 2 rows only reset its type if
			// present; for profile type 1 the bounds are 2 and 4.
			mCurrentPage = 0;
			List<ChatObject> objects1 = helper.getChatObjectsByPage(mCurrentPage);
			ChatObject chatHeader = helper.getChatObject(1);
			if (chatHeader != null) {
				if (!TextUtils.isEmpty(chatHeader.getServerChatId())) {
					helper.deleteChatObject(chatHeader.getAccountId());
					helper.insertChatObject(1, 1);
				} else {
					helper.updateChatHeaderType(1, 1);
				}
				chatHeader = helper.getChatObject(1);
			}
			if (objects1.size() == ((Prefs.getInt("userProfileType", 0) == 1) ? 2 : 1)) {
				if (chatHeader == null) {
					helper.insertChatObject(1, 1);
				} else {
					helper.updateChatHeaderType(1, 1);
				}
			} else if (objects1.size() > ((Prefs.getInt("userProfileType", 0) == 1) ? 3 : 2)) {
				if (chatHeader != null) {
					helper.deleteChatObject(chatHeader.getAccountId());
				}
			} else {
				if (chatHeader != null) {
					helper.updateChatHeaderType(1, 1);
				}
			}

			// Page 0 is read again because the id 1 row may just have been added or deleted; a
			// full 25 rows turns paging on.
			objects1 = helper.getChatObjectsByPage(mCurrentPage);
			mHasMore = objects1.size() == 25;
			// The adapter is created on the first refresh and cleared and refilled on later ones,
			// so it is made only once.
			if (mChatAdapter != null) {
				mChatAdapter.clear();
				mChatAdapter.addItems(objects1);
			} else {
				mChatAdapter = new ChatAdapter(mContext, objects1);
				mChatAdapter.setListener(this);
			}
			mChatAdapter.setRefreshSuperLikes(true);
			mChatAdapter.setStringFilterList(filterStrings);
			mRecyclerView.setAdapter(mChatAdapter);
			// Initialize ItemTouchHelper
			if (mTouchHelper == null) {
				ItemTouchHelper.Callback callback =
						new SwipeChatTouchHelper(this, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, mRefresh,
								this);
				mTouchHelper = new ItemTouchHelper(callback);
			}
			mTouchHelper.attachToRecyclerView(mRecyclerView);
			mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			// The swipe hint appears once the list has more rows than the leading offset and no id
			// 1 row exists, unless it was dismissed before.
			if (!Prefs.getBoolean("userFirstChatSwipeInfo", false)) {
				if (objects1.size() > ((Prefs.getInt("userProfileType", 0) == 1) ? 2 : 1) && helper
						.getChatObjectByAccountId(1) == null) {
					mSwipeInfo.setVisibility(View.VISIBLE);
				}
			}
			if (!Prefs.getBoolean("userChatViewedCompletedChats", false)) {
				List<ChatObject> userCompletedChats = helper.getAllCompletedChatSessions();
				int unviewedCompletedChats = userCompletedChats.size();
				if (unviewedCompletedChats > 0) {
					mCompletedCount.setText(String.valueOf((unviewedCompletedChats <= 9) ? unviewedCompletedChats : "9+"));
					mCompletedCount.setVisibility(View.GONE);
				}
			}
			// Stops the pull-to-refresh spinner, since onRefresh ends up in this branch.
			if (mRefresh.isRefreshing()) {
				mRefresh.setRefreshing(false);
			}
		} else if (id == NotificationCenter.chatFragmentRefreshChatListRemoveByAccountId) {
			int accountId = (int) args[0];
			if (mChatAdapter == null) {
				return;
			}
			for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
				ChatObject object = mChatAdapter.getItem(i);
				if (accountId == object.getAccountId()) {
					mChatAdapter.removeItem(i);
					break;
				}
			}
			ChatObject chatHeader = helper.getChatObject(1);
			int count = (Prefs.getInt("userProfileType", 0) == 1) ? 2 : 1;
			if (mChatAdapter.getItemCount() == count) {
				if (chatHeader == null) {
					helper.insertChatObject(1, 1);
				}
				chatHeader = helper.getChatObject(1);
				mChatAdapter.addItem(chatHeader, (Prefs.getInt("userProfileType", 0) == 1) ? 2 : 1);
			}
		} else if (id == NotificationCenter.chatFragmentResetUnreadMessages) {
			ChatObject chatObject = (ChatObject) args[0];
			if (chatObject == null) {
				return;
			}
			for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
				ChatObject object = mChatAdapter.getItem(i);
				if (object != null) {
					if (object.getAccountId() == chatObject.getAccountId()) {
						object.setUnreadMessages(0);
						object.setLastSeen(0);
						mChatAdapter.notifyItemChanged(i);
						break;
					}
				}
			}
		} else if (id == NotificationCenter.chatFragmentListOrderUpdate) {
			int accountId = (int) args[0];
			if (mChatAdapter == null) {
				return;
			}
			int pos = (Prefs.getInt("userProfileType", 0) == 1) ? 2 : 1;
			List<ChatObject> objects = helper.getAllPinnedChatObjects();

			pos += objects.size();
			if (pos > mChatAdapter.getItemCount()) {
				pos = mChatAdapter.getItemCount();
			}
			ChatObject oldObject = helper.getLastUpdatedObject();
			if (oldObject == null) {
				return;
			}
			try {
				if (oldObject.getAccountId() == accountId) {
					for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
						ChatObject object1 = mChatAdapter.getItem(i);
						if (accountId == object1.getAccountId()) {
							if (i != pos && !object1.isChatPinned()) {               //don't change position if same or pinned
								mChatAdapter.removeItem(i);
								int newPos = pos > mChatAdapter.getItemCount() ? mChatAdapter.getItemCount() : pos;
								mChatAdapter.addItem(object1, newPos);
							}
							return;
						}
					}
				}
			} catch (IndexOutOfBoundsException e) {
			  FirebaseCrashlytics.getInstance().recordException(e);
			}

		} else if (id == NotificationCenter.localUpdateBlockedSuccess) {
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
			}
			hideProgressBar();
		} else if (id == NotificationCenter.localUpdateBlockedFailed) {
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
			}
			hideProgressBar();
		} else if (id == NotificationCenter.emojiDidLoad) {
			Log.d(TAG, "emoji loaded ");
			if (mChatAdapter != null) {
				mChatAdapter.notifyDataSetChanged();
			}
		} else if (id == NotificationCenter.chatFragmentCloseDeleteOption) {
			onCancelLong();
		} else if (id == NotificationCenter.chatFragmentUpdateCoinsTotal) {

		} else if (id == NotificationCenter.chatFragmentClearSettingsAnimation) {
			if (mChatSettings != null) {
				mChatSettings.clearAnimation();
			}
		} else if (id == NotificationCenter.localCloseTargetChat) {
			mCancelSpotlightActivated = true;
			if (mSpotLight != null) {
				mSpotLight.finishAll();
			}
		} else if (id == NotificationCenter.chatFragmentStartHelpTour) {
			if (mCancelSpotlightActivated) {
				return;
			}
			SimpleTarget target1 = new SimpleTarget.Builder(_mActivity)
					.setPoint(mSearch)
					.setRadius(72f)
					.setTitle(getString(R.string.into_help_search_chat_title))
					.setDescription(getString(R.string.into_help_search_chat_desc))
					.setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
						@Override public void onStarted(SimpleTarget target) {
						}

						@Override public void onEnded(SimpleTarget target) {
						}
					})
					.build();
			SimpleTarget target2 = new SimpleTarget.Builder(_mActivity)
					.setPoint(mChatSettings)
					.setRadius(72f)
					.setTitle(getString(R.string.into_help_search_chat_settings_title))
					.setDescription(getString(R.string.into_help_search_chat_settings_desc))
					.setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
						@Override public void onStarted(SimpleTarget target) {
						}

						@Override public void onEnded(SimpleTarget target) {
						}
					})
					.build();
			mSpotLight = Spotlight.with(_mActivity)
					.setTargets(target1, target2)
					.setOverlayColor(ContextCompat.getColor(mContext, R.color.background))
					.setOnSpotlightEndedListener(() -> {
						Prefs.putBoolean("userHelpChatFirstTimeCompleted", true);
					});
			mSpotLight.start();
		}
	}

  /**
   * Posts to the UI thread so handlers and callbacks can call it from any thread; it does nothing
   * until initProgressDialog has built the dialog.
   */
  private void showProgressBar(String text) {
		AndroidUtilities.runOnUIThread(() -> {
			if (mProgressDialog != null) {
				mProgressDialog.setMessage(text);
				mProgressDialog.show();
			}
		});
  }

  /**
   * Follows the same thread and null rules as showProgressBar.
   */
  private void hideProgressBar() {
		AndroidUtilities.runOnUIThread(() -> {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		});
  }

  /**
   * Picks the style from the text-size setting, with tablet options 1 and 2 taking the tablet
   * styles, and builds a non-cancelable dialog with no title. A font change calls it again and
   * replaces the earlier dialog.
   */
  private void initProgressDialog() {
	  int progressDialogStyle;
	  if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
	  	progressDialogStyle = R.style.into_progress_style_large;
	  } else {
	  	progressDialogStyle = R.style.into_progress_style;
	  }
	  if (AndroidUtilities.getTabletOption() == 1) {
		  progressDialogStyle = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1 : R.style.into_progress_style_large_tablet_1;
	  } else if (AndroidUtilities.getTabletOption() == 2) {
		  progressDialogStyle = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1 : R.style.into_progress_style_large_tablet_1;
	  }
    mProgressDialog = new ProgressDialog(_mActivity, progressDialogStyle);
    mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    mProgressDialog.setMessage((getString(R.string.into_progress_dialog_blocking)));
    mProgressDialog.setCancelable(false);
	}

	/**
	 * Pull-to-refresh goes through the same notification as the first load, and that branch stops
	 * the spinner.
	 */
	@Override
	public void onRefresh() {
		NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatList);
	}

  /**
   * A left swipe asks for delete confirmation; a right swipe redraws the row back into place and
   * opens the sheet. Any other direction only leaves selection mode if it is on. A position with
   * no ChatObject is ignored.
   */
  @Override
  public void onSwiped(int direction, int adapterPosition) {
		ChatObject chatObject = mChatAdapter.getItem(adapterPosition);
		if (chatObject == null) {
			return;
		}
		if (direction == ItemTouchHelper.LEFT) {
			onDeleteCheck(chatObject);
		} else if (direction == ItemTouchHelper.RIGHT) {
			mChatAdapter.notifyItemChanged(adapterPosition);
			showBottomSheet(chatObject);
		}
		if (mCancelLong.getVisibility() == View.VISIBLE) {
			onCancelLong();
		}
	}
}
