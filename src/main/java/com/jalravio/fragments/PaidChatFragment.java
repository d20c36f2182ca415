/*
 * Shows the user's paid chats from the local database in a paged list, with search, multi-select,
 * mute, favorite, report, block and delete actions. Most changes arrive as NotificationCenter
 * events, which didReceivedNotification dispatches. The full-refresh event cleans database rows,
 * recomputes each preview through updateLastMessage and reloads page 0 into the adapter; scrolling
 * to the end then appends further pages through fetchMoreItems. A long press turns the toolbar
 * into a selection panel, and onCancelLong clears the selection once an action finishes. Deletions
 * remove local rows, media files and notifications, then schedule server work through
 * WorkLauncher, sometimes with account ids joined into one comma-separated string.
 */
package com.jalravio.fragments;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.adapters.PaidChatAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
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
import com.jalravio.utils.views.searchview.MaterialSearchView2;
import com.kennyc.view.MultiStateView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PaidChatFragment extends BaseSupportFragment implements PaidChatAdapter.clickListener, NotificationCenter.NotificationCenterDelegate, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Application context captured in onAttach, which runs before onViewCreated calls the
     * initializers that read it. MyHandler also reads it to build its timeout toast. Dialogs are
     * built with _mActivity instead, because they need an activity context.
     */
    public Context mContext;

    /**
     * mHandler carries the 30-second block timeout message (a MyHandler). mNetworkHandler1
     * receives the network-check result for a block request and is replaced on every block tap;
     * onDestroy clears both.
     */
    private Handler mHandler, mNetworkHandler1;
    /**
     * Toolbar buttons come in two sets that showDeletePanel swaps: back, search and garbage in
     * normal mode; cancel, delete and more in selection mode. Other methods test mCancelLong's
     * visibility to tell whether selection mode is on.
     */
    private ImageButton mBack, mSearch, mGarbage, mCancel, mCancelLong, mMuteChat, mPinChat, mDeleteChat, mMoreOptions;
    private LinearLayoutManager mManager;
    /**
     * Switched between EMPTY and CONTENT as rows are loaded, removed or cleared.
     */
    private MultiStateView mMultiStateView;
    private PaidChatAdapter mChatAdapter;
    private RecyclerView mRecyclerView;
    private RelativeLayout mAdTop;
    private SwipeRefreshLayout mRefresh;
    private TextView mToolbarTitle, mOptionsCount;
    private MaterialSearchView2 mSearchView;
    /**
     * Banner shown until the user closes it; closing it stores "hidePaidChatsBannerFirstTime" so
     * it stays hidden later.
     */
    private ConstraintLayout mPaidInfoFistTime;
    private ProgressDialog mProgressDialog;
    /**
     * Last text typed into the search view; onResume applies it to the adapter filter again.
     */
    private String mlastQuery;
    /**
     * True when the last page read held exactly 25 rows, so another page may exist; the scroll
     * listener only loads more while it is true.
     */
    private boolean mHasMore;
    /**
     * Zero-based page index passed to getPaidChatObjectsByPage. A full refresh resets it to 0, and
     * the scroll listener increments it before each fetchMoreItems call.
     */
    private int mCurrentPage;

    //
    // Private Variables
    //

    private boolean mIsLoading, mFontSizeLarge;
    private static final String TAG = "PaidChatFragment";

    //
    // Lifecycle Overrides
    //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preference is read before inflation because it chooses between the normal and large
        // layout. The same cached value later picks the dialog and bottom-sheet layouts.
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);

        return inflater.inflate(mFontSizeLarge ? R.layout.fragment_paid_chat_large : R.layout.fragment_paid_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first: initDrawable, init and initAds all use the views it looks up.
        // It also registers the observers before init posts the refresh event, so this fragment
        // can receive its own request.
        initViews();
        initDrawable();
        init();
        initProgressDialog();
        initAds();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context is kept rather than the activity, so this field outlives the
        // activity; anything that needs an activity uses _mActivity instead.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Removes any pending block timeout and network callback, then removes every observer
     * registered in initViews (the two lists must stay in step) and the two the list's adapter
     * registered when it was made.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mNetworkHandler1 != null)
            mNetworkHandler1.removeCallbacksAndMessages(null);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paidChatFragmentRefreshChatList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paidChatFragmentRemoveChatFromList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paidChatFragmentRefreshChatListByAccountId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.paidChatFragmentCloseDeleteOption);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentResetUnreadMessages);
        if (mChatAdapter != null) {
            NotificationCenter.getInstance().removeObserver(mChatAdapter, NotificationCenter.emojiDidLoad);
            NotificationCenter.getInstance().removeObserver(mChatAdapter, NotificationCenter.chatFragmentRefreshSuperLikeList);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressedSupport() {
        Log.d(TAG, "onBackPressedSupport new chat fragment == ");
        // A visible cancel button means selection mode is on. Back then only clears the selection
        // and reports the press as handled; otherwise returning false lets the host handle it.
        if (mCancelLong.getVisibility() == View.VISIBLE) {
            onCancelLong();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Search suggestions are rebuilt only while the search view is closed, so the suggestion
        // list does not change while the user is typing.
        if (!mSearchView.isSearchOpen()) {
            updateSearchFilter();
        }

        if (mChatAdapter != null) {
            // Reapplies the stored query so the list again matches the search text when the
            // fragment comes back to the front.
            if (!TextUtils.isEmpty(mlastQuery)) {
                mChatAdapter.getFilter().filter(mlastQuery);
            }
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Events that arrive while the fragment is detached are ignored, since the handlers below
        // touch views, resources and activity-bound dialogs.
        if (_mActivity == null || getContext() == null)
            return;
        // On a font-size change, the text sizes are recomputed and the progress dialog is rebuilt
        // with the matching style. Example: mTabletOption 0 with large text gives 15dp search text
        // and 17dp title; any other tablet option with normal text gives 18dp and 19dp.
        if (id == NotificationCenter.localUpdateFontSize) {
            mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);

            if (mSearchView != null)
                mSearchView.getSearchSrcTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(mTabletOption == 0 ? mFontSizeLarge ? 15 : 14 : mFontSizeLarge ? 18 : 17));
            if (mToolbarTitle != null)
                mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(mTabletOption == 0 ? mFontSizeLarge ? 17 : 16 : mFontSizeLarge ? 20 : 19));

            initProgressDialog();
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatList);
        } else if (id == NotificationCenter.paidChatFragmentRemoveChatFromList) {
            // The first argument is the account id. Only the first matching row is removed (the
            // loop breaks). If that leaves the list with no rows, the empty state is shown.
            int accountId = (int) args[0];

            if (mChatAdapter == null) {
                return;
            }

            for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                ChatObject c = (ChatObject) mChatAdapter.getItem(i);

                if (c != null) {
                    if (c.getAccountId() == accountId) {
                        mChatAdapter.removeItem(i);
                        break;
                    }
                }
            }

            if (mChatAdapter.getItemCount() == 0)
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else if (id == NotificationCenter.paidChatFragmentRefreshChatListByAccountId) {
            // Refreshes one chat by account id. A row whose getNewChatAdded() is 0 is handed to
            // the other chat list's refresh event instead. Otherwise its preview is recomputed,
            // and the row is then either replaced in place or added at the top.
            int accountId = (int) args[0];

            if (mChatAdapter == null) {
                return;
            }

            ChatObject chatObject = helper.getChatObject(accountId);
            if (chatObject == null)
                return;

            if (chatObject.getNewChatAdded() == 0) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                return;
            }

            // updateLastMessage writes the preview and any expired-mute change to the database.
            // Reading the row again below gives the adapter the stored values.
            updateLastMessage(chatObject);

            chatObject = helper.getChatObject(accountId);
            for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                ChatObject c = (ChatObject) mChatAdapter.getItem(i);

                if (accountId == c.getAccountId()) {
                    // A match replaces the existing row at its position and returns, so the
                    // insert, viewed update and count notification below run only for a chat not
                    // yet in the list.
                    mChatAdapter.setItem(chatObject, i);
                    return;
                }
            }

            // A chat not in the list yet goes to position 0 and switches the view out of the empty
            // state. It then gets the same viewed update and count notification as a full refresh.
            mChatAdapter.addItem(chatObject, 0);
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            helper.updatePaidChatViewed(2, 1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
        } else if (id == NotificationCenter.paidChatFragmentRefreshChatList) {
            // Full refresh. It first makes the same viewed update and posts the paid-chat count
            // notification, then walks every paid chat in the database, not just the loaded page.
            helper.updatePaidChatViewed(2, 1);

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);

            List<ChatObject> chatObjectList = helper.getAllPaidChatObjects();
            List<String> originalList = new ArrayList<>();
            boolean containsBlockedChats = false;
            for (int i = 0; i < chatObjectList.size(); i++) {
                ChatObject c = chatObjectList.get(i);

                // Each row goes through several checks in turn. A row with an empty username is
                // deleted. A row for a blocked account goes through deleteSingleObject. A chat
                // with a self-destruct timer has its expired messages pruned. The username is then
                // added to the filter list, and the preview is recomputed.
                if (c != null) {
                    if (TextUtils.isEmpty(c.getUsername())) {
                        helper.deleteChatObject(c.getAccountId());
                        containsBlockedChats = true;
                    }

                    if (helper.isUserBlocked(c.getAccountId())) {
                        deleteSingleObject(c);
                        containsBlockedChats = true;
                    }

                    if (c.getSelfDestructTimer() > 0) {
                        deleteExpiredMessages(c.getAccountId());
                    }

                    originalList.add(c.getUsername());
                    updateLastMessage(c);
                }
            }

            // The paid-chat count notification is posted a second time only when the pass above
            // removed at least one row.
            if (containsBlockedChats)
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);

            // Paging restarts at the first page. The adapter is then cleared and refilled with
            // only this page.
            mCurrentPage = 0;
            chatObjectList = helper.getPaidChatObjectsByPage(mCurrentPage);
            // With no rows on the first page, the empty state is shown and the refresh spinner is
            // stopped before returning. The adapter is not changed in this case.
            if (chatObjectList.size() == 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);

                if (mRefresh.isRefreshing()) {
                    mRefresh.setRefreshing(false);
                }
                return;
            }

            Log.d(TAG, "chatObjectList == " + chatObjectList.size());

            // A full page means more may follow. Example: 25 rows sets it true and 12 sets it
            // false. If the last page holds exactly 25 rows, the next scroll reads an empty page,
            // and fetchMoreItems then sets it false.
            mHasMore = chatObjectList.size() == 25;

            // An existing adapter is emptied and refilled with this page. The first refresh
            // creates the adapter and sets this fragment as its click listener; only that first
            // time sets the listener.
            if (mChatAdapter != null) {
                mChatAdapter.clear();
                mChatAdapter.addItems(chatObjectList);
            } else {
                mChatAdapter = new PaidChatAdapter(mContext, chatObjectList);
                mChatAdapter.setListener(this);
            }

            // The filter source holds the usernames of every paid chat seen in the pass above,
            // including rows outside the loaded page.
            mChatAdapter.setStringFilterList(originalList);

            // The adapter is set on the RecyclerView on every refresh, so a RecyclerView that was
            // recreated with the view also gets it.
            mRecyclerView.setAdapter(mChatAdapter);
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

            if (mRefresh.isRefreshing()) {
                mRefresh.setRefreshing(false);
            }
        } else if (id == NotificationCenter.chatFragmentResetUnreadMessages) {
            // The argument is the chat whose counters were reset. Only the in-memory row and its
            // view are updated here, through notifyItemChanged on the first match.
            ChatObject chatObject = (ChatObject) args[0];

            if (chatObject == null || mChatAdapter == null) {
                return;
            }

            for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                ChatObject c = (ChatObject) mChatAdapter.getItem(i);

                if (c != null) {
                    if (c.getAccountId() == chatObject.getAccountId()) {
                        c.setUnreadMessages(0);
                        c.setLastSeen(0);
                        mChatAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            // A block result arrived, so the pending 30-second timeout (message 0 on mHandler) is
            // dropped and the progress dialog is hidden. Success and failure are handled the same
            // way here.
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
            // Rebinds every row once emoji have loaded, so previews redraw.
            if (mChatAdapter != null)
                mChatAdapter.notifyDataSetChanged();
        } else if (id == NotificationCenter.paidChatFragmentCloseDeleteOption) {
            // Another screen asked this list to close its selection panel.
            onCancelLong();
        }
    }

    //
    // PaidChatAdapter Listener
    //

    @Override
    public void onSuperLikeClicked(ChatObject chatObject) {

    }

    @Override
    public void onItemClicked(ChatObject chatObject) {
        // A null item is ignored. Everything else runs inside the try, so a failure is recorded to
        // Crashlytics rather than thrown.
        if (chatObject == null) {
            return;
        }

        try {
            // The account id doubles as the notification id here, as it does in the delete paths.
            notificationManager.cancel(chatObject.getAccountId());

            // Unread count is cleared both in memory and in the database before the chat screen
            // opens, so the row shows as read on return.
            chatObject.setUnreadMessages(0);
            helper.updateUnreadMessages(chatObject.getAccountId(), 0);
            mChatAdapter.notifyDataSetChanged();

            Intent intent = new Intent(getActivity(), ChatActivity.class);
            // The chat screen receives the whole object under the key "chatObject".
            intent.putExtra("chatObject", chatObject);
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onLongItemClicked(ChatObject chatObject, boolean isSelected) {
        if (chatObject == null)
            return;

        boolean itemSelected = false;

        boolean muteMode = false;
        boolean pinMode = false;
        int index = 0;
        for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
            ChatObject c = (ChatObject) mChatAdapter.getItem(i);

            if (c != null) {
                if (c.getAccountId() == chatObject.getAccountId()) {
                    c.setCheckMarkSelected(isSelected);
                }

                if (c.isCheckMarkSelected()) {
                    index++;
                    itemSelected = true;

                    if (c.isMuted()) muteMode = true;

                    if (c.isChatPinned()) pinMode = true;
                }
            }
        }

        mChatAdapter.notifyDataSetChanged();
        mOptionsCount.setText(getString(R.string.into_fragment_options_title, index));

        // With nothing left checked this hides the panel and turns long-press mode off in the
        // adapter. It runs before the more-button line below, which then overrides the visibility
        // showDeletePanel gave it.
        showDeletePanel(itemSelected);

        // The more button is shown only for a single selection, because onMoreClicked opens the
        // sheet for the first checked row.
        mMoreOptions.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        mMuteChat.setImageResource(muteMode ? R.drawable.msg_unmute : R.drawable.msg_mute);
        mPinChat.setImageResource(pinMode ? R.drawable.chats_unpin : R.drawable.chats_pin);
    }

    @Override
    public void onPaidSessionsClicked(ChatObject chatObject) {
        // Asks the main activity, through NotificationCenter, to show its paid dialog with
        // argument 1; the clicked chat is not passed on.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityShowPaidDialog, 1);
    }

    @Override
    public void onNewChatsClicked(ChatObject chatObject) {

    }

    @Override
    public void onPaidCancelClicked(ChatObject chatObject) {

    }

    @Override
    public void onViewAllLikedProfiles() {

    }

    //
    // Refresh Listener
    //

    @Override
    public void onRefresh() {
        // A swipe only posts the full-refresh event. The handler for that event stops the spinner
        // once the first page is loaded or found empty.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatList);
    }

    //
    // Private Methods
    //

    private void init() {
        // A refresh is requested when there is no adapter yet or it holds no rows. An adapter that
        // survived with rows is not reloaded here.
        if (getChatAdapter() != null) {
            if (getChatAdapter().isEmpty()) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatList);
            }
        } else {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatList);
        }
    }

    //
    // Private Getters
    //

    private PaidChatAdapter getChatAdapter() {
        return mChatAdapter;
    }

    //
    // Initializers
    //

    private void initAds() {
        // The top ad container is always hidden.
        mAdTop.setVisibility(View.GONE);
    }

    private void initDrawable() {
        // Each button gets its own 40dp circular selector (transparent normally, 85% white when
        // pressed). A Drawable instance keeps a single view's state and callback, so one instance
        // per view is needed.
        Drawable mDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable mDrawable1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable mDrawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        mSearch.setBackground(mDrawable);
        mGarbage.setBackground(mDrawable1);
        mBack.setBackground(mDrawable2);

        Drawable mDrawable3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        mCancelLong.setBackground(mDrawable3);

        Drawable mDrawable4 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        mPinChat.setBackground(mDrawable4);

        Drawable mDrawable5 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        mMuteChat.setBackground(mDrawable5);

        Drawable mDrawable6 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        mDeleteChat.setBackground(mDrawable6);

        Drawable mDrawable7 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        mMoreOptions.setBackground(mDrawable7);

        Drawable mDrawable14 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        mCancel.setBackground(mDrawable14);
    }

    private void initProgressDialog() {
        // Phones use the normal or large style. Tablet options 1 and 2 both switch to the tablet
        // pair. Example: tablet option 2 with large text selects
        // into_progress_style_large_tablet_1.
        int progressDialogStyle = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large : R.style.into_progress_style;
        if (AndroidUtilities.getTabletOption() == 1) {
            progressDialogStyle = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1 : R.style.into_progress_style_large_tablet_1;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            progressDialogStyle = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_tablet_1 : R.style.into_progress_style_large_tablet_1;
        }

        // Built with the activity context because a dialog cannot be shown from the application
        // context. It cannot be dismissed by the user; only hideProgressBar or the block timeout
        // closes it.
        mProgressDialog = new ProgressDialog(_mActivity, progressDialogStyle);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    private void initViews() {
        // The handler holds this fragment only weakly; see MyHandler.
        mHandler = new MyHandler(this);

        mAdTop = requireView().findViewById(R.id.into_ad_top);
        mMultiStateView = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        mRefresh = requireView().findViewById(R.id.into_refresh);
        mToolbarTitle = requireView().findViewById(R.id.into_toolbar_title);

        mSearch = requireView().findViewById(R.id.into_search);
        mSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onSearch();
            }
        });

        mGarbage = requireView().findViewById(R.id.into_garbage);
        mGarbage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onGarbage();
            }
        });

        mBack = requireView().findViewById(R.id.into_back);
        // The back button goes through the activity's back handling, which reaches
        // onBackPressedSupport.
        mBack.setOnClickListener((View view) -> _mActivity.onBackPressed());

        mSearchView = requireView().findViewById(R.id.into_search_view);
        mCancelLong = requireView().findViewById(R.id.into_cancel_long);
        mCancelLong.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onCancelLong();
            }
        });

        mMuteChat = requireView().findViewById(R.id.into_mute);
        mMuteChat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onMuteClicked();
            }
        });

        mPinChat = requireView().findViewById(R.id.into_pin);
        mDeleteChat = requireView().findViewById(R.id.into_delete);
        mDeleteChat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onDeleteClicked();
            }
        });

        mMoreOptions = requireView().findViewById(R.id.into_more);
        mMoreOptions.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onMoreClicked();
            }
        });

        mOptionsCount = requireView().findViewById(R.id.into_options_count);
        mPaidInfoFistTime = requireView().findViewById(R.id.into_swipe_info);
        mCancel = requireView().findViewById(R.id.into_cancel);
        // Closing the banner stores the flag before hiding it, so the check below keeps it hidden
        // next time.
        mCancel.setOnClickListener(v -> {
            Prefs.putBoolean("hidePaidChatsBannerFirstTime", true);
            mPaidInfoFistTime.setVisibility(View.GONE);
        });

        // Shown only while the flag is unset and the stored "userProfileType" is 0.
        if (!Prefs.getBoolean("hidePaidChatsBannerFirstTime", false) && Prefs.getInt("userProfileType", 0) == 0) {
            mPaidInfoFistTime.setVisibility(View.VISIBLE);
        }

        mSearchView.setVoiceSearch(false);
        mSearchView.setEllipsize(true);
        mSearchView.setSuggestions(null);

        mSearchView.setHint(getString(R.string.into_search_chat));
        mSearchView.setHintTextColor(ContextCompat.getColor(mContext, R.color.white));
        mSearchView.setCursorDrawable(R.drawable.into_yellow_cursor);
        // Submitting the search does nothing extra. Each text change is stored in mlastQuery and
        // sent straight to the adapter filter, if an adapter exists yet.
        mSearchView.setOnQueryTextListener(new MaterialSearchView2.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mlastQuery = newText;

                Log.d(TAG, "text == " + newText);

                if (mChatAdapter != null)
                    mChatAdapter.getFilter().filter(newText);
                return false;
            }
        });

        mManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mManager);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Falls back to the RecyclerView's own layout manager if the field was cleared.
                if (mManager == null) {
                    mManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }

                int visibleItemCount = mManager != null ? mManager.getChildCount() : 0;
                int totalItemCount = mManager != null ? mManager.getItemCount() : 0;
                int firstVisibleItemPosition = mManager != null ? mManager.findFirstVisibleItemPosition() : 0;

                // Loads the next page when the last row is in view. Example: first visible
                // position 15 with 10 visible children and 25 items gives 25 ≥ 25, so page 1 is
                // requested. mIsLoading is set first so further scroll events skip the load until
                // fetchMoreItems clears it.
                if (mHasMore && totalItemCount > 0 && firstVisibleItemPosition + visibleItemCount >= totalItemCount) {
                    if (!mIsLoading) {
                        mIsLoading = true;
                        mCurrentPage++;
                        fetchMoreItems();
                    }
                }
            }
        });

        mRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        // This fragment is the refresh listener, so a swipe calls onRefresh.
        mRefresh.setOnRefreshListener(this);

        // Registered on every initViews call; onDestroy removes the same ten ids.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paidChatFragmentRefreshChatList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paidChatFragmentRemoveChatFromList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paidChatFragmentRefreshChatListByAccountId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.paidChatFragmentCloseDeleteOption);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentResetUnreadMessages);
    }

    //
    // Click Listeners
    //

    private void onCancelLong() {
        // Leaves selection mode: the panel is hidden, every row's check mark is cleared and
        // long-press mode is turned off in the adapter. A second call changes nothing more, which
        // allows several paths to call it in a row.
        showDeletePanel(false);

        for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
            ChatObject c = (ChatObject) mChatAdapter.getItem(i);

            if (c != null) {
                c.setCheckMarkSelected(false);
            }
        }

        mChatAdapter.setLongPressedIsOn(false);
        mChatAdapter.notifyDataSetChanged();
    }

    private void onSearch() {
        mSearchView.showSearch(true);
    }

    private void onGarbage() {
        // Without an adapter nothing happens. An empty list shows a toast. Otherwise a
        // confirmation dialog opens, and confirming deletes all paid chats in the database.
        if (mChatAdapter == null)
            return;

        if (mChatAdapter.getItemCount() == 0) {
            Toast.makeText(_mActivity, getString(R.string.into_toast_no_items_to_delete_paid_chats), Toast.LENGTH_SHORT).show();
            return;
        }

        requestDeleteAllPaidChats();
    }

    private void onMoreClicked() {
        // Opens the options sheet for the first checked row only; the more button is shown only
        // when exactly one row is checked.
        for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
            ChatObject c = (ChatObject) mChatAdapter.getItem(i);

            if (c != null) {
                if (c.isCheckMarkSelected()) {
                    showBottomSheet(c);
                    break;
                }
            }
        }
    }

    private void onDeleteClicked() {
        // Counts the checked rows and does nothing when there are none. A count of 1 picks the
        // singular warning text and more picks the plural one; confirming deletes only the checked
        // rows.
        int index = 0;
        for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
            ChatObject c = (ChatObject) mChatAdapter.getItem(i);

            if (c != null) {
                if (c.isCheckMarkSelected()) {
                    index++;
                }
            }
        }

        if (index == 0) {
            return;
        }

        String message = getString(index == 1 ? R.string.chatClearHistoryDesc5 : R.string.chatClearHistoryDesc6);
        onDeleteChatWarning(getString(R.string.chatClearHistory3), message);
    }

    private void onMuteClicked() {
        // accounts collects the checked rows that are not muted, and accounts1 the ones that are.
        // If any checked row is muted, every checked row is unmuted. If exactly one row is checked
        // and it is unmuted, the duration sheet opens. Otherwise every checked row is muted for
        // 365 days.
        List<Integer> accounts = new ArrayList<>(), accounts1 = new ArrayList<>();
        for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
            ChatObject c = (ChatObject) mChatAdapter.getItem(i);

            if (c != null) {
                if (c.isCheckMarkSelected()) {
                    boolean isMuted = c.isMuted();
                    Integer accountId = c.getAccountId();

                    if (isMuted) {
                        accounts1.add(accountId);
                    } else {
                        accounts.add(accountId);
                    }
                }
            }
        }

        for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
            ChatObject c = (ChatObject) mChatAdapter.getItem(i);

            if (c != null) {
                if (c.isCheckMarkSelected()) {
                    // This test is made for every checked row, so a mixed selection (some muted,
                    // some not) unmutes all of them.
                    if (accounts1.size() > 0) {
                        c.setMuted(false);
                        helper.updateNotificationsMuted(c.getAccountId(), 0, 0);
                    } else {
                        // One unmuted row with none muted means a single selection. The duration
                        // sheet takes over, and its handler and its dismiss listener clear the
                        // selection, so this path returns without calling onCancelLong.
                        if (accounts.size() == 1) {
                            showMuteDialog(c);
                            mChatAdapter.notifyDataSetChanged();
                            return;
                        }

                        // Every checked row reaching this line is unmuted, so the toggle mutes it.
                        c.setMuted(!c.isMuted());
                        // The mute end is stored in seconds. Example: 1,700,000,000,000 ms now
                        // plus 31,536,000,000 ms gives 1,731,536,000,000 ms, stored as
                        // 1,731,536,000, which still fits in an int.
                        long unMutedTime = AndroidUtilities.getCurrentTime() + TimeUnit.DAYS.toMillis(365);
                        helper.updateNotificationsMuted(c.getAccountId(), c.isMuted() ? 1 : 0, c.isMuted() ? (int) (unMutedTime / 1000) : 0);
                    }
                }
            }
        }

        mChatAdapter.notifyDataSetChanged();

        onCancelLong();
    }

    //
    // Private Methods
    //

    private void requestDeleteAllPaidChats() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        // Chooses the normal or large dialog layout from the stored preference, read fresh here.
        View alertView = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(alertView);

        TextView mTitle = ViewUtil.findById(alertView, R.id.into_title_error);
        mTitle.setText(getString(R.string.into_alert_delete_chats_title));

        TextView mDesc = ViewUtil.findById(alertView, R.id.into_desc_error);
        mDesc.setText(getString(R.string.into_alert_delete_chats_desc1));

        // Confirming deletes every paid chat in the database, including rows on pages not yet
        // loaded; cancel just closes the dialog.
        builder.setPositiveButton(R.string.into_btn_decline_all, (dialog, which) -> deleteAllObjects(false));
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();

        // Button text is 14dp, or 15dp with large text, on phones, and 17dp or 18dp on tablet
        // options 1 and 2. Both arms of the inner choice read the same preference.
        float mAdjustedSize = AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) : AndroidUtilities.dp((AndroidUtilities.getTabletOption() == 1 ? Prefs.getBoolean("preferenceTextSizeLarge", false) : Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17);
        // The buttons exist only after show(), so the sizes and the cancel color are set after the
        // dialog is shown.
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdjustedSize);
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdjustedSize);
    }

    //
    // Dialog Handlers
    //

    private void onDeleteChatWarning(String title, String desc) {
        // Confirmation for deleting the checked rows. The title is set only when non-empty. The
        // dialog cannot be dismissed by tapping outside, and only the positive button deletes.
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View alertView = LayoutInflater.from(_mActivity).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(alertView);

        TextView mTitle = ViewUtil.findById(alertView, R.id.into_title_error);
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }

        TextView mDesc = ViewUtil.findById(alertView, R.id.into_desc_error);
        mDesc.setText(desc);

        builder.setPositiveButton(R.string.into_btn_decline, (dialogInterface, i) -> deleteAllObjects(true));
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);

        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();

        // Same sizes as in requestDeleteAllPaidChats: 14dp or 15dp on phones, 17dp or 18dp on
        // tablet options 1 and 2.
        float mAdjustedSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            mAdjustedSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            mAdjustedSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdjustedSize);
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdjustedSize);
    }

    private void showDeletePanel(boolean visible) {
        // In selection mode, the title, search, garbage and back are hidden and cancel, delete,
        // more and the count are shown; leaving selection mode reverses this.
        mToolbarTitle.setVisibility(visible ? View.GONE : View.VISIBLE);
        mSearch.setVisibility(visible ? View.GONE : View.VISIBLE);
        mGarbage.setVisibility(visible ? View.GONE : View.VISIBLE);
        mBack.setVisibility(visible ? View.GONE : View.VISIBLE);
        mCancelLong.setVisibility(visible ? View.VISIBLE : View.GONE);
        mDeleteChat.setVisibility(visible ? View.VISIBLE : View.GONE);
        mMoreOptions.setVisibility(visible ? View.VISIBLE : View.GONE);
        mOptionsCount.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Leaving selection mode also turns long-press mode off in the adapter.
        if (!visible)
            mChatAdapter.setLongPressedIsOn(false);
        // Swipe-to-refresh is disabled while the panel is visible, so a refresh cannot start
        // during a selection.
        mRefresh.setEnabled(!visible);
    }

    /**
     * Media files for the account are deleted even when the chat is not in the adapter. Database
     * rows, notifications and server work are handled only when a matching row is found, or when
     * no adapter exists yet.
     */
    private void deleteSingleObject(ChatObject obj) {
        // An index of -1 means the chat was not found in the adapter.
        int index = -1;

        // When there is no adapter, the later steps use the object passed in. When a row matches,
        // they use the adapter's instance for that account.
        ChatObject mdtListObject = obj;
        for (int i = 0; mChatAdapter != null && i < mChatAdapter.getItemCount(); i++) {
            mdtListObject = (ChatObject) mChatAdapter.getItem(i);

            if (mdtListObject != null) {
                if (mdtListObject.getAccountId() == obj.getAccountId()) {
                    index = i;
                    break;
                }
            }
        }

        // Media files are looked up and deleted before any row is removed. The image cache is
        // cleared only if there was at least one file.
        List<ChatMessageObject> mediaLst = helper.getRecipientMediaObjects(obj.getAccountId());
        if (mediaLst.size() > 0) {
            for (int i = 0; i < mediaLst.size(); i++) {
                ChatMessageObject mo = mediaLst.get(i);

                if (mo != null) {
                    FileUtil.deleteFile(mo.getMessageMediaFileName());
                    FileUtil.deleteFile(mo.getMessageMediaVideoThumbFileName());
                }
            }

            ImageLoader.getInstance().clearMemory();
        }

        if (index != -1 || mChatAdapter == null) {
            // Picks the server job: a chat with no session id, or with profile type 1, is
            // scheduled through scheduleAcceptNewChat with 0; any other chat is declined by its
            // session id.
            if (TextUtils.isEmpty(mdtListObject.getChatSessionId()) || mdtListObject.getChatProfileType() == 1) {
                WorkLauncher.scheduleAcceptNewChat(0, mdtListObject.getAccountId());
            } else {
                WorkLauncher.schedulePaidDeclineChatService(mdtListObject.getChatSessionId());
            }

            // Local cleanup covers push messages, chat messages, the chat row and the
            // super-like-by-you record. Only then is the adapter row removed, using the index
            // found above.
            helper.deletePushMessages(mdtListObject.getAccountId());
            helper.deleteAllChatMessages(mdtListObject.getAccountId());
            helper.deleteChatObject(mdtListObject.getAccountId());
            helper.deleteSuperLikedByYou(mdtListObject.getAccountId());
            if (mChatAdapter != null)
                mChatAdapter.removeItem(index);

            // These steps use the passed object's account id, which equals the matched row's id.
            notificationManager.cancel(obj.getAccountId());
            AndroidUtilities.deleteAllNotificationChannel(obj.getAccountId());
            WorkLauncher.scheduleDeleteChat(obj.getAccountId());

            // The account is removed from contacts only when no tord rows still reference it.
            List<ChatObject> tordObjectList = helper.getTordObjectsByRecipientAcctId(obj.getAccountId());
            if (tordObjectList.size() == 0) {
                WorkLauncher.scheduleDeleteUserFromContacts(obj.getAccountId());
            }
        }

        if (mChatAdapter != null && mChatAdapter.getItemCount() == 0)
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);

        // Closes the selection panel if it was open. This covers deletes started from the bottom
        // sheet while rows were checked.
        if (mCancelLong.getVisibility() == View.VISIBLE)
            onCancelLong();

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
    }

    /**
     * Deletes the checked adapter rows (true) or every paid chat in the database (false). The
     * first phase gathers ids, positions and media files, and updates the adapter. The second
     * phase cleans local data for each account. The last phase schedules server jobs, split by the
     * stored "userProfileType".
     */
    private void deleteAllObjects(boolean isUserSelectedOnly) {
        List<String> sessions = new ArrayList<>();
        List<Integer> likeAccountIdList = new ArrayList<>();
        List<Integer> sessionAccountIdList = new ArrayList<>();
        List<Integer> sessionAccountIdList1 = new ArrayList<>();
        List<Integer> accountsForDeletion = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        StringBuilder likeBuilder = new StringBuilder();
        StringBuilder sessionBuilder = new StringBuilder();
        StringBuilder sessionBuilder1 = new StringBuilder();
        StringBuilder sessionBuilder2 = new StringBuilder();
        List<Integer> deleteAccountsIdList = new ArrayList<>();
        StringBuilder deleteAccountsBuilder = new StringBuilder();

        boolean imagesLoaded = false;

        if (isUserSelectedOnly) {
            ChatObject obj;
            for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                obj = (ChatObject) mChatAdapter.getItem(i);

                if (obj != null) {
                    if (obj.isCheckMarkSelected()) {
                        // Only chats flagged as sessions that have a session id go to the session
                        // decline list.
                        if (!TextUtils.isEmpty(obj.getChatSessionId()) && obj.isChatSession())
                            sessions.add(obj.getChatSessionId());

                        // With profile type 1, chats are split into session and non-session
                        // account lists for different server jobs. Any other profile type puts all
                        // of them into one list.
                        if (Prefs.getInt("userProfileType", 0) == 1) {
                            if (obj.isChatSession()) {
                                sessionAccountIdList1.add(obj.getAccountId());
                            } else {
                                sessionAccountIdList.add(obj.getAccountId());
                            }
                        } else {
                            likeAccountIdList.add(obj.getAccountId());
                        }

                        accountsForDeletion.add(obj.getAccountId());
                        positions.add(i);
                        // Media files are deleted right away, and imagesLoaded records that the
                        // image cache should be cleared once at the end.
                        List<ChatMessageObject> mediaLst = helper.getRecipientMediaObjects(obj.getAccountId());
                        if (mediaLst.size() > 0) {
                            for (int j = 0; j < mediaLst.size(); j++) {
                                ChatMessageObject mo = mediaLst.get(j);

                                if (mo != null) {
                                    FileUtil.deleteFile(mo.getMessageMediaFileName());
                                    FileUtil.deleteFile(mo.getMessageMediaVideoThumbFileName());
                                }
                            }
                            imagesLoaded = true;
                        }

                        // An account is queued for contact removal only when no tord rows
                        // reference it and neither side has favorited the other.
                        List<ChatObject> tordObjectList = helper.getTordObjectsByRecipientAcctId(obj.getAccountId());
                        if (tordObjectList.size() == 0) {
                            if (!SqlHelper.getInstance(DareApp.getInstance()).hasBeenFavoritedByYou(obj.getAccountId()) &&
                                    !SqlHelper.getInstance(DareApp.getInstance()).hasUserFavoriteYou(obj.getAccountId())) {
                                deleteAccountsIdList.add(obj.getAccountId());
                            }
                        }
                    }
                }
            }

            try {
                // Rows are removed from the highest position down, so earlier removals do not
                // shift the ones still to come. Example: positions [2, 5] remove row 5 and then
                // row 2. A bad index is recorded and stops the remaining removals.
                Collections.sort(positions, Collections.reverseOrder());
                for (int i = 0; i < positions.size(); i++) {
                    int row = positions.get(i);
                    mChatAdapter.removeItem(row);
                }
            } catch (IndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            if (mChatAdapter.getItemCount() == 0)
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            // The "delete all" path reads the database rather than the adapter, so unloaded pages
            // are included. The adapter is then cleared and the view set to empty.
            List<ChatObject> chatObjectList = helper.getAllPaidChatObjects();

            for (int i = 0; i < chatObjectList.size(); i++) {
                ChatObject chatObject = chatObjectList.get(i);

                if (chatObject != null) {
                    if (!TextUtils.isEmpty(chatObject.getChatSessionId()) && chatObject.isChatSession())
                        sessions.add(chatObject.getChatSessionId());

                    if (Prefs.getInt("userProfileType", 0) == 1) {
                        if (chatObject.isChatSession()) {
                            sessionAccountIdList1.add(chatObject.getAccountId());
                        } else {
                            sessionAccountIdList.add(chatObject.getAccountId());
                        }
                    } else {
                        likeAccountIdList.add(chatObject.getAccountId());
                    }

                    accountsForDeletion.add(chatObject.getAccountId());

                    List<ChatMessageObject> mediaLst = helper.getRecipientMediaObjects(chatObject.getAccountId());
                    if (mediaLst.size() > 0) {
                        for (int j = 0; j < mediaLst.size(); j++) {
                            ChatMessageObject mo = mediaLst.get(j);

                            if (mo != null) {
                                FileUtil.deleteFile(mo.getMessageMediaFileName());
                                FileUtil.deleteFile(mo.getMessageMediaVideoThumbFileName());
                            }
                        }
                        imagesLoaded = true;
                    }

                    List<ChatObject> tordObjectList = helper.getTordObjectsByRecipientAcctId(chatObject.getAccountId());
                    if (tordObjectList.size() == 0) {
                        if (!SqlHelper.getInstance(DareApp.getInstance()).hasBeenFavoritedByYou(chatObject.getAccountId()) &&
                                !SqlHelper.getInstance(DareApp.getInstance()).hasUserFavoriteYou(chatObject.getAccountId())) {
                            deleteAccountsIdList.add(chatObject.getAccountId());
                        }
                    }
                }
            }

            if (mChatAdapter != null && mMultiStateView != null) {
                mChatAdapter.clear();
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        }

        // Per-account local cleanup, the same steps as deleteSingleObject, run for both paths.
        for (int i = 0; i < accountsForDeletion.size(); i++) {
            int accountId = accountsForDeletion.get(i);

            helper.deletePushMessages(accountId);
            helper.deleteAllChatMessages(accountId);
            helper.deleteSuperLikedByYou(accountId);
            helper.deleteChatObject(accountId);
            notificationManager.cancel(accountId);
            AndroidUtilities.deleteAllNotificationChannel(accountId);
        }

        if (Prefs.getInt("userProfileType", 0) == 1) {
            // Joins the ids with commas and no trailing comma. The test adds no comma after a sole
            // item or after the last one. Example: ["a", "b", "c"] gives "a,b,c", and ["a"] gives
            // "a".
            for (int i = 0; i < sessions.size(); i++) {
                String session = sessions.get(i);

                if (((i == 0) && (sessions.size() == 1)) || ((i != 0) && (i == sessions.size() - 1))) {
                    sessionBuilder.append(session);
                } else {
                    sessionBuilder.append(session).append(",");
                }
            }
            // One decline job carries all session ids, and it is scheduled only when there is at
            // least one.
            if (sessions.size() > 0) WorkLauncher.schedulePaidDeclineChatService(sessionBuilder.toString());

            for (int i = 0; i < sessionAccountIdList.size(); i++) {
                int accountId = sessionAccountIdList.get(i);

                if (((i == 0) && (sessionAccountIdList.size() == 1)) || ((i != 0) && (i == sessionAccountIdList.size() - 1))) {
                    sessionBuilder2.append(accountId);
                } else {
                    sessionBuilder2.append(accountId).append(",");
                }
            }

            for (int i = 0; i < sessionAccountIdList1.size(); i++) {
                int accountId = sessionAccountIdList1.get(i);

                if (((i == 0) && (sessionAccountIdList1.size() == 1)) || ((i != 0) && (i == sessionAccountIdList1.size() - 1))) {
                    sessionBuilder1.append(accountId);
                } else {
                    sessionBuilder1.append(accountId).append(",");
                }
            }

            for (int i = 0; i < deleteAccountsIdList.size(); i++) {
                int accountId = deleteAccountsIdList.get(i);

                if (((i == 0) && (deleteAccountsIdList.size() == 1)) || ((i != 0) && (i == deleteAccountsIdList.size() - 1))) {
                    deleteAccountsBuilder.append(accountId);
                } else {
                    deleteAccountsBuilder.append(accountId).append(",");
                }
            }
            // Session accounts only get the bulk delete job. Non-session accounts also get a
            // media-session decline job. Accounts queued above for contact removal get one removal
            // job.
            if (sessionAccountIdList1.size() > 0) {
                WorkLauncher.scheduleAllDeleteChat(sessionBuilder1.toString());
            }
            if (sessionAccountIdList.size() > 0) {
                WorkLauncher.scheduleDeclineMediaSession(sessionBuilder2.toString());
                WorkLauncher.scheduleAllDeleteChat(sessionBuilder2.toString());
            }
            if (deleteAccountsIdList.size() > 0) {
                WorkLauncher.scheduleDeleteUserFromContacts(deleteAccountsBuilder.toString());
            }
        } else {
            // Other profile types join every account into one string, which is used for both the
            // accept job (with 0) and the bulk delete job.
            for (int i = 0; i < likeAccountIdList.size(); i++) {
                int accountId = likeAccountIdList.get(i);

                if (((i == 0) && (likeAccountIdList.size() == 1)) || ((i != 0) && (i == likeAccountIdList.size() - 1))) {
                    likeBuilder.append(accountId);
                } else {
                    likeBuilder.append(accountId).append(",");
                }
            }
            if (likeAccountIdList.size() > 0) {
                WorkLauncher.scheduleAcceptNewChat(0, likeBuilder.toString());
                WorkLauncher.scheduleAllDeleteChat(likeBuilder.toString());
            }
        }

        // The image cache is cleared once, after all file deletions, and only if at least one file
        // was deleted.
        if (imagesLoaded)
            ImageLoader.getInstance().clearMemory();

        if (mCancelLong.getVisibility() == View.VISIBLE)
            onCancelLong();

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentPaidChatsUpdated);
    }

    private void fetchMoreItems() {
        try {
            // The page is read on the calling thread, which is the scroll callback.
            List<ChatObject> chatObjectList = helper.getPaidChatObjectsByPage(mCurrentPage);

            // An empty page ends paging and releases the loading guard without touching the
            // adapter.
            if (chatObjectList.size() == 0) {
                mHasMore = false;
                mIsLoading = false;

                return;
            }

            mHasMore = chatObjectList.size() == 25;

            // Posting defers the insert until after the current scroll callback returns. The
            // adapter check runs again at that point.
            mRecyclerView.post(() -> {
                if (mChatAdapter != null) {
                    mChatAdapter.addItems(chatObjectList);
                }
            });

            // The guard is cleared right away, before the posted insert runs, so another scroll
            // event may request the following page.
            mIsLoading = false;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d(TAG, "fetchMoreItems error == " + e.getLocalizedMessage());
            Toast.makeText(getActivity(), "fetchMoreItems error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static PaidChatFragment newInstance() {
        Bundle args = new Bundle();
        PaidChatFragment fragment = new PaidChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void deleteExpiredMessages(int accountId) {
        // Message ids are gathered first and deleted in a second loop, so the list being walked is
        // not changed during the walk.
        List<ChatMessageObject> messageList = helper.getExpiredMessages(accountId);

        List<Integer> deletedMessages = new ArrayList<>();

        for (int i = 0; i < messageList.size(); i++) {
            ChatMessageObject o = messageList.get(i);

            if (o != null) {
                // expiration timer changes are kept
                if (o.getMessageType() == 8)
                    continue;
                deletedMessages.add(o.getMessageId());
            }
        }

        for (int messageId : deletedMessages) {
            helper.deleteChatMessage(messageId);

            Log.d(TAG, "OBJECT DELETED == " + messageId);
        }
    }

    private void updateSearchFilter() {
        // Builds search suggestions from getChatObjects(true), keeping each username once, in
        // first-seen order. If that list is empty, the existing suggestions stay as they are.
        List<ChatObject> chatObjectList = helper.getChatObjects(true);

        if (chatObjectList.size() > 0) {
            List<String> originalList = new ArrayList<>();

            for (int i = 0; i < chatObjectList.size(); i++) {
                if (!originalList.contains(chatObjectList.get(i).getUsername()))
                    originalList.add(chatObjectList.get(i).getUsername());
            }

            String[] nComments = originalList.toArray(new String[originalList.size()]);
            if (mSearchView != null)
                mSearchView.setSuggestions(nComments);
        }
    }

    /**
     * Builds the preview text for a chat from its newest message. The text depends on the message
     * type, on whether the current account ("accountId" preference) sent it, and on media status
     * and files. The result is stored in the object and in the database, and a mute that has run
     * out is cleared.
     */
    private void updateLastMessage(ChatObject chatObject) {
        ChatMessageObject lastMessage = helper.getLastMessageObject(chatObject.getAccountId());

        // With no messages, only the database row is updated, to the empty-chat text with the
        // current time in seconds and zeros. The method returns before the in-memory fields and
        // the mute check.
        if (lastMessage == null) {
            helper.updateLastMessage(chatObject.getAccountId(), getString(R.string.chatEmpty), (int) (AndroidUtilities.getCurrentTime() / 1000), 0, 0, 0, 0);
            return;
        }

        // Types with no case below keep the raw message text as the preview.
        String lastMessageText = lastMessage.getMessage();
        int lastMessageType = lastMessage.getMessageType();

        switch (lastMessageType) {
            // Type 1 previews are built from media state. The sender branch reads upload and
            // download status, and the receiver branch reads download status, timers, locks and
            // view state.
            case 1:
                if (lastMessage.getAccountId() == Prefs.getInt("accountId", 0)) {
                    int lastMessageStatus = lastMessage.getMessageStatus();
                    int lastMessageUploadStatus = lastMessage.getMessageMediaUploadStatus();
                    int messageMediaDownloadStatus = lastMessage.getMessageMediaDownloadStatus();
                    int messageMediaThumbDownloadStatus = lastMessage.getMessageMediaThumbDownloadStatus();
                    // isVideo only picks the video or photo wording. isMediaVideo(), tested below,
                    // decides whether the thumbnail file must also exist.
                    int isVideo = lastMessage.getMessageMediaIsVideo() == 1 ? 1 : 0;

                    // Status 0 with upload status 0 gives the sending text, and upload status 2
                    // gives the failed text. Any other upload status keeps the raw message text.
                    if (lastMessageStatus == 0) {
                        if (lastMessageUploadStatus == 0) {
                            lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaSendingVideoOverView : R.string.ChatMediaSendingPhotoOverView);
                        } else if (lastMessageUploadStatus == 2) {
                            lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaFailedOverViewVideo : R.string.ChatMediaFailedOverViewPhoto);
                        }
                    } else if (lastMessageStatus == 1 || lastMessageStatus == 2) {
                        if (lastMessage.isMediaVideo()) {
                            if (lastMessage.getMediaTimer() > 0 || lastMessage.getMessageMediaLocked() > 0) {
                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewSenderDestroyOverViewVideo : R.string.ChatTapToViewSenderDestroyOverViewPhoto, isVideo == 1 ? "Video" : "photo");
                            } else {
                                if (FileUtil.isFileExists(lastMessage.getMessageMediaFileName()) && FileUtil.isFileExists(lastMessage.getMessageMediaVideoThumbFileName())) {
                                    lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                } else {
                                    if (messageMediaDownloadStatus == 0 || messageMediaThumbDownloadStatus == 0) {
                                        lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                    } else if (messageMediaDownloadStatus == 1 && messageMediaThumbDownloadStatus == 1) {
                                        if (!FileUtil.isFileExists(lastMessage.getMessageMediaFileName()) || !FileUtil.isFileExists(lastMessage.getMessageMediaVideoThumbFileName())) {
                                            lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatDownloadRecipientOverViewVideo2 : R.string.ChatDownloadRecipientOverViewPhoto2, isVideo == 1 ? "Video" : "Photo");
                                        } else {
                                            lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                        }
                                    } else if (messageMediaDownloadStatus == 2 || messageMediaThumbDownloadStatus == 2) {
                                        lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                                    }
                                }
                            }
                        } else {
                            // Same order as the branch above, but only the main media file and the
                            // main download status are checked.
                            if (lastMessage.getMediaTimer() > 0 || lastMessage.getMessageMediaLocked() > 0) {
                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewSenderDestroyOverViewVideo : R.string.ChatTapToViewSenderDestroyOverViewPhoto, isVideo == 1 ? "Video" : "photo");
                            } else {
                                if (FileUtil.isFileExists(lastMessage.getMessageMediaFileName())) {
                                    lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                } else {
                                    if (messageMediaDownloadStatus == 0) {
                                        lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                    } else if (messageMediaDownloadStatus == 1) {
                                        if (!FileUtil.isFileExists(lastMessage.getMessageMediaFileName())) {
                                            lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatDownloadRecipientOverViewVideo2 : R.string.ChatDownloadRecipientOverViewPhoto2, isVideo == 1 ? "Video" : "Photo");
                                        } else {
                                            lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                        }
                                    } else if (messageMediaDownloadStatus == 2) {
                                        lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Received media. Only statuses 1 and 2 change the text; other statuses keep
                    // the raw message.
                    int lastMessageStatus = lastMessage.getMessageStatus();
                    int messageMediaDownloadStatus = lastMessage.getMessageMediaDownloadStatus();
                    int messageMediaThumbDownloadStatus = lastMessage.getMessageMediaThumbDownloadStatus();
                    int isVideo = lastMessage.getMessageMediaIsVideo() == 1 ? 1 : 0;

                    if (lastMessageStatus == 1 || lastMessageStatus == 2) {
                        if (lastMessage.isMediaVideo()) {
                            // Both the media and thumbnail files are present. With a timer, the
                            // lock picks the base text, and the view state can then override it.
                            // Without a timer, the lock alone decides.
                            if (FileUtil.isFileExists(lastMessage.getMessageMediaFileName()) && FileUtil.isFileExists(lastMessage.getMessageMediaVideoThumbFileName())) {
                                if (lastMessage.getMediaTimer() > 0) {
                                    // Time left in milliseconds until the message is destroyed.
                                    // Example: destroy time 5,000 ms ahead gives timeLeft 5000, so
                                    // a viewed message shows the rewind text; 0 or less shows the
                                    // viewed text.
                                    long timeLeft = lastMessage.getDestroyTimeLeft() - System.currentTimeMillis();

                                    if (lastMessage.getMessageMediaLocked() != 0) {
                                        lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                    } else {
                                        lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                    }

                                    // Viewed state takes priority over the lock text set just
                                    // above. A message that is not viewed but was replayed shows
                                    // the rewinded text.
                                    if (lastMessage.isMediaViewed()) {
                                        if (timeLeft <= 0) {
                                            lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                        } else {
                                            lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                        }
                                    } else if (lastMessage.isDestroyableReplayed()) {
                                        lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                    }
                                } else {
                                    if (lastMessage.getMessageMediaLocked() != 0) {
                                        lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                    } else {
                                        lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                    }
                                }
                            } else {
                                // Files are missing. A 0 in either download status means loading.
                                // 1 in both leads to the download or timer texts. A 2 in either
                                // means load-failed. Other combinations keep the raw message text.
                                if (messageMediaDownloadStatus == 0 || messageMediaThumbDownloadStatus == 0) {
                                    lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                } else if (messageMediaDownloadStatus == 1 && messageMediaThumbDownloadStatus == 1) {
                                    if (!FileUtil.isFileExists(lastMessage.getMessageMediaFileName()) || !FileUtil.isFileExists(lastMessage.getMessageMediaVideoThumbFileName())) {
                                        if (lastMessage.getMediaTimer() > 0) {
                                            long timeLeft = lastMessage.getDestroyTimeLeft() - System.currentTimeMillis();

                                            if (lastMessage.getMediaTimer() > 0 || lastMessage.getMessageMediaLocked() != 0) {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                            } else {
                                                lastMessageText = mContext.getString(R.string.ChatDownloadRecipientDestroy);
                                            }

                                            if (lastMessage.isMediaViewed()) {
                                                if (timeLeft <= 0) {
                                                    lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                                } else {
                                                    lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                                }
                                            } else if (lastMessage.isDestroyableReplayed()) {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                            }
                                        } else {
                                            if (lastMessage.getMediaTimer() > 0 || lastMessage.getMessageMediaLocked() != 0) {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                            } else {
                                                lastMessageText = mContext.getString(R.string.ChatDownloadRecipientDestroy);
                                            }
                                        }
                                    } else {
                                        if (lastMessage.getMediaTimer() > 0) {
                                            long timeLeft = lastMessage.getDestroyTimeLeft() - System.currentTimeMillis();

                                            if (lastMessage.getMessageMediaLocked() != 0) {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                            } else {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                            }

                                            if (lastMessage.isMediaViewed()) {
                                                if (timeLeft <= 0) {
                                                    lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                                } else {
                                                    lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                                }
                                            } else if (lastMessage.isDestroyableReplayed()) {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                            }
                                        } else {
                                            if (lastMessage.getMessageMediaLocked() != 0) {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                            } else {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                            }
                                        }
                                    }
                                } else if (messageMediaDownloadStatus == 2 || messageMediaThumbDownloadStatus == 2) {
                                    lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                                }
                            }
                        } else {
                            // Non-video received media follows the same structure. It still
                            // requires the thumbnail file as well, but only the main download
                            // status is checked further down.
                            if (FileUtil.isFileExists(lastMessage.getMessageMediaFileName()) && FileUtil.isFileExists(lastMessage.getMessageMediaVideoThumbFileName())) {
                                if (lastMessage.getMediaTimer() > 0) {
                                    long timeLeft = lastMessage.getDestroyTimeLeft() - System.currentTimeMillis();

                                    if (lastMessage.getMessageMediaLocked() != 0) {
                                        lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                    } else {
                                        lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                    }

                                    if (lastMessage.isMediaViewed()) {
                                        if (timeLeft <= 0) {
                                            lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                        } else {
                                            lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                        }
                                    } else if (lastMessage.isDestroyableReplayed()) {
                                        lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                    }
                                } else {
                                    if (lastMessage.getMessageMediaLocked() != 0) {
                                        lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                    } else {
                                        lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                    }
                                }
                            } else {
                                if (messageMediaDownloadStatus == 0) {
                                    lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                } else if (messageMediaDownloadStatus == 1) {
                                    if (!FileUtil.isFileExists(lastMessage.getMessageMediaFileName())) {
                                        if (lastMessage.getMediaTimer() > 0) {
                                            long timeLeft = lastMessage.getDestroyTimeLeft() - System.currentTimeMillis();

                                            if (lastMessage.getMediaTimer() > 0 || lastMessage.getMessageMediaLocked() != 0) {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                            } else {
                                                lastMessageText = mContext.getString(R.string.ChatDownloadRecipientDestroy);
                                            }

                                            if (lastMessage.isMediaViewed()) {
                                                if (timeLeft <= 0) {
                                                    lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                                } else {
                                                    lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                                }
                                            } else if (lastMessage.isDestroyableReplayed()) {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                            }
                                        } else {
                                            if (lastMessage.getMediaTimer() > 0 || lastMessage.getMessageMediaLocked() != 0) {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                            } else {
                                                lastMessageText = mContext.getString(R.string.ChatDownloadRecipientDestroy);
                                            }
                                        }
                                    } else {
                                        if (lastMessage.getMediaTimer() > 0) {
                                            long timeLeft = lastMessage.getDestroyTimeLeft() - System.currentTimeMillis();

                                            if (lastMessage.getMessageMediaLocked() != 0) {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                            } else {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                            }

                                            if (lastMessage.isMediaViewed()) {
                                                if (timeLeft <= 0) {
                                                    lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                                } else {
                                                    lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                                }
                                            } else if (lastMessage.isDestroyableReplayed()) {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                            }
                                        } else {
                                            if (lastMessage.getMessageMediaLocked() != 0) {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo == 1 ? "video" : "photo");
                                            } else {
                                                lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                            }
                                        }
                                    }
                                } else if (messageMediaDownloadStatus == 2) {
                                    lastMessageText = mContext.getString(isVideo == 1 ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                                }
                            }
                        }
                    }
                }
                break;
            // Type 3 messages use the tip strings. A received tip includes the message text. A
            // sent tip reads its tipping status: 1 is sent (with text), 0 is sending, and any
            // other value is send-failed.
            case 3:
                if (lastMessage.getAccountId() != Prefs.getInt("accountId", 0)) {
                    lastMessageText = getString(R.string.into_layout_msg_tip_received, lastMessageText);
                } else {
                    if (lastMessage.getMessageTippingStatus() == 1) {
                        lastMessageText = getString(R.string.into_layout_msg_tip_sent, lastMessageText);
                    } else if (lastMessage.getMessageTippingStatus() == 0) {
                        lastMessageText = getString(R.string.into_layout_msg_tip_sending);
                    } else {
                        lastMessageText = getString(R.string.into_layout_msg_tip_send_failed);
                    }
                }
                break;
            case 4: {
                if (lastMessage.getAccountId() == Prefs.getInt("accountId", 0)) {
                    // The sent form parses the message text as an int and shows "Tails" for 1 and
                    // "Heads" for anything else. Non-numeric text throws NumberFormatException out
                    // of this method. The received form shows the username and the raw text.
                    lastMessageText = getString(R.string.into_layout_msg_dice_sent, Integer.parseInt(lastMessageText) == 1 ? "Tails" : "Heads");
                } else {
                    lastMessageText = getString(R.string.into_layout_msg_dice_received, chatObject.getUsername(), lastMessageText);
                }
                break;
            }
            case 5: {
                if (lastMessage.getAccountId() == Prefs.getInt("accountId", 0)) {
                    // Types 5 and 6 use their own sent and received strings. The received strings
                    // also include the username.
                    lastMessageText = getString(R.string.into_layout_msg_roll6_sent, lastMessageText);
                } else {
                    lastMessageText = getString(R.string.into_layout_msg_roll6_received, chatObject.getUsername(), lastMessageText);
                }
                break;
            }
            case 6: {
                if (lastMessage.getAccountId() == Prefs.getInt("accountId", 0)) {
                    lastMessageText = getString(R.string.into_layout_msg_roll100_sent, lastMessageText);
                } else {
                    lastMessageText = getString(R.string.into_layout_msg_roll100_received, chatObject.getUsername(), lastMessageText);
                }
                break;
            }
            case 7:
                // Type 7 ignores the message text and shows only the sent or received string.
                lastMessageText = getString(lastMessage.getAccountId() == Prefs.getInt("accountId", 0) ? R.string.MessageRecord_superLike_sent : R.string.MessageRecord_superLike_received);
                break;

            case 8:
                // Only a type 8 message sent by the current account is reformatted: its text is
                // parsed as seconds and shown through ExpirationUtil. A received one keeps the raw
                // text. Non-numeric text throws NumberFormatException.
                if (lastMessage.getAccountId() == Prefs.getInt("accountId", 0)) {
                    int seconds = Integer.parseInt(lastMessageText);
                    String time = ExpirationUtil.getExpirationDisplayValue(mContext, seconds);
                    lastMessageText = getString(R.string.MessageRecord_you_set_disappearing_message_time_to_s, time);
                }
                break;
            case 9:
                // Types 9 and 12 wrap the raw text in the sent or received string.
                lastMessageText = getString(lastMessage.getAccountId() == Prefs.getInt("accountId", 0) ? R.string.into_layout_msg_unlocked_sent : R.string.into_layout_msg_unlocked_received, lastMessageText);
                break;
            case 12:
                lastMessageText = getString(lastMessage.getAccountId() == Prefs.getInt("accountId", 0) ? R.string.into_layout_msg_gift_sent : R.string.into_layout_msg_gift_received, lastMessageText);
                break;
        }

        // The in-memory row gets the computed text and the message's status, type, sender, id and
        // time, so the adapter can show them without reloading.
        chatObject.setLastMessage(lastMessageText);
        chatObject.setLastMessageStatus(lastMessage.getMessageStatus());
        chatObject.setLastMessageType(lastMessage.getMessageType());
        chatObject.setLastMessageAccountId(lastMessage.getAccountId());
        chatObject.setLastMessageId(lastMessage.getMessageId());
        chatObject.setLastMessageTime(lastMessage.getMessageTime());

        // The same values are written to the chat row, so later database reads return this
        // preview.
        helper.updateLastMessage(chatObject.getAccountId(), lastMessageText, lastMessage.getMessageTime(), lastMessage.getMessageType(), lastMessage.getMessageStatus(), lastMessage.getMessageId(), lastMessage.getAccountId());

        if (chatObject.isMuted()) {
            // The mute end is stored in seconds, so the current time is converted before
            // comparing. Example: mute end 1,000 with current second 1,001 clears the mute in
            // memory and in the database.
            int currentSecond = (int) (AndroidUtilities.getCurrentTime() / 1000);

            if (currentSecond > chatObject.getNotificationsMutedTime()) {
                chatObject.setMuted(false);
                helper.updateNotificationsMuted(chatObject.getAccountId(), 0, 0);
            }
        }
    }

    //
    // Bottom Sheet Handlers
    //

    private void showBottomSheet(ChatObject chatObject) {
        // Builds the options sheet for one chat. The pin, read, block and clear rows are hidden,
        // so favorite, report and delete are the ones shown. Any exception while building or
        // wiring the sheet is recorded to Crashlytics and the sheet is skipped.
        if (chatObject == null)
            return;

        try {
            BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
            builder.setUseHardwareLayer(false);
            builder.setApplyBottomPadding(false);
            builder.setApplyTopPadding(true);
            builder.setDimBehind(true);
            LayoutInflater inflater = requireActivity().getLayoutInflater();
            View sheetView = inflater.inflate(mFontSizeLarge ? R.layout.bottom_sheet_chats_large : R.layout.bottom_sheet_chats, null);
            builder.setCustomView(sheetView);
            BottomSheet bottomSheet = builder.create();
            bottomSheet.show();
            bottomSheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

            View mPinView = sheetView.findViewById(R.id.fragment_history_bottom_sheet_pin);
            mPinView.setVisibility(View.GONE);
            TextView mPinText = mPinView.findViewById(R.id.pinText);
            mPinText.setText(getString(!chatObject.isChatPinned() ? R.string.chatPin : R.string.chatUnPin));

            View mReadView = sheetView.findViewById(R.id.fragment_history_bottom_sheet_read);
            mReadView.setVisibility(View.GONE);

            View mFavoriteView = sheetView.findViewById(R.id.fragment_history_bottom_sheet_favourite);
            View mReportView = sheetView.findViewById(R.id.fragment_report_bottom_sheet_pin);
            View mBlockView = sheetView.findViewById(R.id.fragment_block_bottom_sheet_pin);
            TextView mBlocked = mBlockView.findViewById(R.id.blockText);

            helper.hasUserBlockedYou(chatObject.getAccountId());
            boolean blocked = helper.hasUserBeenBlockedByYou(chatObject.getAccountId());

            String userName = chatObject.getUsername();
            // Capitalizes the first letter for display, for example "abc" becomes "Abc". An empty
            // or null name is left as is.
            if (!TextUtils.isEmpty(userName)) {
                userName = userName.substring(0, 1).toUpperCase() + userName.substring(1);
            }

            mBlockView.setVisibility(View.GONE);
            mBlocked.setText(blocked ? getString(R.string.into_alert_unblock_user_name, userName) : getString(R.string.into_alert_block_user_name, userName));
            // The block tap shows the progress dialog, then waits for a network check. On message
            // 1 it arms the 30,000 ms timeout (message 0 on mHandler) and schedules the block job
            // with 1 to block or 0 to unblock. Any other message hides the dialog and shows the
            // matching no-internet toast.
            mBlockView.setOnClickListener(v -> {
                showProgressBar(getString(blocked ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, chatObject.getUsername()));

                mNetworkHandler1 = new Handler(message -> {
                    if (message.what == 1) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        // The timeout is dropped when a localUpdateBlockedSuccess or
                        // localUpdateBlockedFailed event arrives. If neither comes within 30
                        // seconds, MyHandler cancels the work and reports failure.
                        mHandler.sendMessageDelayed(msg, 30000);

                        WorkLauncher.scheduleBlockUser(chatObject.getAccountId(), !blocked ? 1 : 0, chatObject.getUsername());
                    } else {
                        // The check result can arrive after the fragment has detached; the toast
                        // needs an activity, so it is skipped then.
                        if (getContext() == null)
                            return true;

                        hideProgressBar();
                        Toast.makeText(getActivity(), blocked ? getString(R.string.into_toast_no_internet_unblock, chatObject.getUsername()) : getString(R.string.into_toast_no_internet_block, chatObject.getUsername()), Toast.LENGTH_SHORT).show();
                    }

                    return true;
                });

                NetworkUtils.isNetworkAvailable(mNetworkHandler1);

                if (mCancelLong.getVisibility() == View.VISIBLE)
                    onCancelLong();

                bottomSheet.dismiss();
            });

            // The favorite state is read once when the sheet is built, and the click handler uses
            // that captured value.
            final boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(chatObject.getAccountId());

            TextView mFavoriteText = mFavoriteView.findViewById(R.id.favText);
            ImageView mFavoriteIcon = mFavoriteView.findViewById(R.id.favIcon);

            mFavoriteIcon.setImageResource(hasFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
            mFavoriteText.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite, userName) : getString(R.string.chatFavorite, userName));
            mFavoriteView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Unfavoriting schedules the server job, removes the local record and updates
                    // the shared favorite object. Favoriting does the reverse and passes the
                    // chat's profile fields to update the favorite list.
                    if (hasFavoritedByYou) {
                        WorkLauncher.scheduleUnFavoriteJob(chatObject.getAccountId());
                        helper.deleteFavoriteByYou(chatObject.getAccountId());
                        AndroidUtilities.updateFavoriteObject(chatObject.getAccountId());
                    } else {
                        WorkLauncher.scheduleFavoriteJob(chatObject.getAccountId());
                        helper.insertFavoritedByYou(chatObject.getAccountId());
                        AndroidUtilities.updateYourFavoriteList(chatObject.getAccountId(), chatObject.getUsername(), chatObject.getChatIconSmall(), chatObject.getChatIconNSFW(), chatObject.getChatIconIsNSFW(), chatObject.getChatCountry(), chatObject.getShowCountry(), chatObject.isVerified() ? 1 : 0, chatObject.getChatProfileType(), chatObject.getChatAge(), chatObject.getChatShowAge(), chatObject.getChatGender(), chatObject.getChatPersonality());
                    }

                    // This fragment observes the first event, so its own row refreshes through the
                    // by-account-id handler; the second event is for the tord list.
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.paidChatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, chatObject.getAccountId());

                    if (mCancelLong.getVisibility() == View.VISIBLE)
                        onCancelLong();

                    bottomSheet.dismiss();
                }
            });

            mReportView.setOnClickListener(v -> {
                // Profile type 1 opens the general report dialog, and any other type opens the
                // paid report dialog; both receive the account id and username.
                NotificationCenter.getInstance().postNotificationName(chatObject.getChatProfileType() == 1 ? NotificationCenter.mainActivityShowReportDialog : NotificationCenter.mainActivityShowReportPaidDialog, chatObject.getAccountId(), chatObject.getUsername());

                if (mCancelLong.getVisibility() == View.VISIBLE)
                    onCancelLong();

                bottomSheet.dismiss();
            });

            View mClearView = sheetView.findViewById(R.id.fragment_history_bottom_sheet_clear);
            mClearView.setVisibility(View.GONE);
            View mDeleteView = sheetView.findViewById(R.id.fragment_history_bottom_sheet_delete);

            TextView mDelete = mDeleteView.findViewById(R.id.into_delete);
            // The delete row is labelled with the decline string.
            mDelete.setText(getString(R.string.into_btn_decline));

            // Marks one chat read: the notification is cancelled, the unread count and last-seen
            // are cleared in the database and in memory, push messages are deleted, and a
            // mark-as-read job is scheduled with the server chat id, the own account id and the
            // other account's id.
            mReadView.setOnClickListener(v -> {
                ChatObject o;
                for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                    o = (ChatObject) mChatAdapter.getItem(i);

                    if (o != null) {
                        if (o.getAccountId() == chatObject.getAccountId()) {
                            notificationManager.cancel(chatObject.getAccountId());

                            helper.updateUnreadMessages(o.getAccountId(), 0);
                            helper.updateToFinalStatus(o.getAccountId());
                            helper.updateChatLastSeen(o.getAccountId(), 0);
                            helper.deletePushMessages(chatObject.getAccountId());

                            o.setUnreadMessages(0);
                            o.setLastSeen(0);

                            WorkLauncher.scheduleMarkAsRead(o.getServerChatId(), Prefs.getInt("accountId", 0), o.getAccountId());

                            mChatAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
                if (mCancelLong.getVisibility() == View.VISIBLE)
                    onCancelLong();

                bottomSheet.dismiss();
            });

            mClearView.setOnClickListener(v -> {
                // With no messages, the sheet just closes. Otherwise the last message's time,
                // type, id and sender are kept so the cleared preview keeps its place in the list.
                int size = helper.getMessageObjects(chatObject.getAccountId()).size();
                if (size == 0) {
                    bottomSheet.dismiss();
                    return;
                }

                ChatMessageObject messageObject = helper.getLastMessageObject(chatObject.getAccountId());

                int time = messageObject.getMessageTime();
                int type = messageObject.getMessageType();
                int id = messageObject.getMessageId();
                int accountId = messageObject.getAccountId();

                List<ChatMessageObject> mediaLst = helper.getRecipientMediaObjects(chatObject.getAccountId());
                if (mediaLst.size() > 0) {
                    for (int i = 0; i < mediaLst.size(); i++) {
                        ChatMessageObject o = mediaLst.get(i);

                        if (o != null) {
                            FileUtil.deleteFile(o.getMessageMediaFileName());
                            FileUtil.deleteFile(o.getMessageMediaVideoThumbFileName());
                        }
                    }

                    ImageLoader.getInstance().clearMemory();
                }

                helper.deleteAllChatMessages(chatObject.getAccountId());
                helper.deletePushMessages(chatObject.getAccountId());
                notificationManager.cancel(chatObject.getAccountId());
                // The cleared preview uses the empty-chat text with status 5, and both the
                // database row and the adapter row get the same values.
                helper.updateLastMessage(chatObject.getAccountId(), getString(R.string.chatEmpty), time, type, 5, id, accountId);
                helper.updateUnreadMessages(chatObject.getAccountId(), 0);

                ChatObject o;
                for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                    o = (ChatObject) mChatAdapter.getItem(i);

                    if (o != null) {
                        if (o.getAccountId() == chatObject.getAccountId()) {
                            o.setLastMessage(getString(R.string.chatEmpty));
                            o.setLastMessageTime(time);
                            o.setLastMessageType(type);
                            o.setLastMessageStatus(5);
                            o.setLastMessageId(id);
                            o.setLoadingStatus(0);
                            o.setUnreadMessages(0);

                            mChatAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

                if (mCancelLong.getVisibility() == View.VISIBLE)
                    onCancelLong();

                bottomSheet.dismiss();
            });

            mDeleteView.setOnClickListener(v -> {
                // deleteSingleObject also closes the selection panel, so this handler only
                // dismisses the sheet.
                deleteSingleObject(chatObject);

                bottomSheet.dismiss();
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showProgressBar(final String message) {
        // Posted to the UI thread, so callers such as the block flow may call it from any thread.
        // Nothing happens if the dialog has not been built.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        });
    }

    /**
     * Opens the duration sheet for one chat. The chosen index maps to a mute end: 0 and unknown
     * indices give 1 hour, 1 gives 2 hours, 2 gives 1 day, 3 gives 7 days and 4 gives 365 days.
     * The end is stored in seconds and the row is marked muted.
     */
    private void showMuteDialog(ChatObject chatObject) {
        // mute for 1 hour, 2 hours, 1 day, 7 days or 1 year

        BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setItems(new CharSequence[]{"Mute for 1 hour", "Mute for 2 hours", "Mute for 1 day", "Mute for 7 days", "Mute for 1 year"}, (dialog, which) -> {
            long unMutedTime = 0;
            switch (which) {
                case 0:
                default:
                    unMutedTime = AndroidUtilities.getCurrentTime() + TimeUnit.HOURS.toMillis(1);
                    break;
                case 1:
                    unMutedTime = AndroidUtilities.getCurrentTime() + TimeUnit.HOURS.toMillis(2);
                    break;
                case 2:
                    unMutedTime = AndroidUtilities.getCurrentTime() + TimeUnit.DAYS.toMillis(1);
                    break;
                case 3:
                    unMutedTime = AndroidUtilities.getCurrentTime() + TimeUnit.DAYS.toMillis(7);
                    break;
                case 4:
                    unMutedTime = AndroidUtilities.getCurrentTime() + TimeUnit.DAYS.toMillis(365);
                    break;
            }

            // Example: choosing index 2 adds 86,400,000 ms to the current time, and the sum
            // divided by 1000 is stored as the mute end in seconds.
            helper.updateNotificationsMuted(chatObject.getAccountId(), 1, (int) (unMutedTime / 1000));

            for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                ChatObject c = (ChatObject) mChatAdapter.getItem(i);

                if (c != null) {
                    if (c.getAccountId() == chatObject.getAccountId()) {
                        c.setMuted(true);

                        mChatAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

            // The selection is cleared here and again by the dismiss listener below. The listener
            // also covers closing the sheet without choosing, and the repeated call changes
            // nothing.
            onCancelLong();
        });
        BottomSheet dialog = builder.create();
        // The title color comes from the application context, while the background color is set
        // after show() using the activity.
        dialog.setTitleColor(ContextCompat.getColor(mContext, R.color.into_settings_category_general_items));
        dialog.show();
        dialog.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));
        dialog.setOnDismissListener(dialogInterface -> onCancelLong());
    }

    /**
     * Being static, the class keeps no hidden reference to the fragment. The weak reference lets a
     * pending 30-second message run without keeping a destroyed fragment reachable.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mFragment;

        MyHandler(PaidChatFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has already been collected, the message is dropped.
            PaidChatFragment fragment = (PaidChatFragment) mFragment.get();
            if (fragment != null) {
                // Message 0 is the block timeout. It cancels queued WorkManager work tagged
                // "blockUserService", hides the progress dialog and shows the general
                // block-failure toast through the fragment's application context.
                if (msg.what == 0) {
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");

                    fragment.hideProgressBar();

                    Toast.makeText(fragment.mContext, fragment.mContext.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
