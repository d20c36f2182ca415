/*
 * Shows the list of new chats, pages it from the local database, and runs per-chat actions (open,
 * mark read, mute, block, favorite, report, clear, delete) from swipes, long-press selection and a
 * bottom sheet. Most list changes arrive as NotificationCenter events handled in
 * didReceivedNotification. The full rebuild for newChatFragmentRefreshChatList reloads page 0,
 * refills or creates the adapter and reattaches the swipe helper, while scrolling appends later
 * pages through fetchMoreItems. Selection is stored as check marks on the ChatObject rows
 * themselves, and showDeletePanel and onCancelLong switch the toolbar between normal and selection
 * controls. Destructive actions update the database, delete media files and schedule WorkLauncher
 * jobs before updating the adapter and the empty state, and onDestroy removes the observers that
 * initViews registered.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.adapters.BaseRecyclerAdapter;
import com.jalravio.adapters.NewChatAdapter;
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
import com.jalravio.utils.views.recyclerview.SwipeNewChatTouchHelper;
import com.jalravio.utils.views.searchview.MaterialSearchView2;
import com.kennyc.view.MultiStateView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The fragment itself serves as the adapter's click listener, the NotificationCenter delegate, the
 * pull-to-refresh listener and the swipe callback, so the adapter, the refresh layout and the
 * swipe helper all call back into this one instance and share its fields.
 */
public class NewChatFragment extends BaseSupportFragment implements NewChatAdapter.clickListener, NotificationCenter.NotificationCenterDelegate, SwipeRefreshLayout.OnRefreshListener, SwipeNewChatTouchHelper.SwipeChatTouchHelperListener {

    private static final String TAG = NewChatFragment.class.getSimpleName();

    /**
     * Message type codes compared with getMessageType() in updateLastMessage to pick the preview
     * text shown in the list. Type 1 is handled there as media by its literal value, and any type
     * not matched keeps the raw stored message text.
     */
    private static final int MESSAGE_TYPE_TIP = 3;
    private static final int MESSAGE_TYPE_DICE = 4;
    private static final int MESSAGE_TYPE_ROLL6 = 5;
    private static final int MESSAGE_TYPE_ROLL100 = 6;
    private static final int MESSAGE_TYPE_SUPERLIKE = 7;
    private static final int MESSAGE_TYPE_EXPIRATION = 8;
    private static final int MESSAGE_TYPE_UNLOCKED = 9;
    private static final int MESSAGE_TYPE_GIFT = 12;


    /**
     * Rows per database page. A page returning exactly 25 rows sets mHasMore, so a full last page
     * causes one more fetch that comes back empty, while a page of 24 or fewer ends paging at
     * once.
     */
    private static final int PAGE_SIZE = 25;
    /**
     * Delay in milliseconds, 30 seconds, before MyHandler reports a block or unblock request as
     * failed; the pending message is removed if localUpdateBlockedSuccess or
     * localUpdateBlockedFailed arrives first.
     */
    private static final int BLOCK_FAILED_TIMEOUT = 30000;

    private MaterialSearchView2 mSearchView;
    private RecyclerView mRecyclerView;
    private TextView mToolbarTitle;
    private ImageButton mSearch, mGarbage, mBack;
    private ImageButton mCancelLong, mPinChat, mMuteChat, mDeleteChat, mMoreOptions;
    private TextView mOptionsCount;
    private MultiStateView mMultiStateView;
    private SwipeRefreshLayout mRefresh;
    /**
     * Created on the first full rebuild in didReceivedNotification, not in initViews, so it can be
     * null before the first refresh; its rows are ChatObject instances whose check-mark flags hold
     * the current selection.
     */
    private NewChatAdapter mChatAdapter;
    private RelativeLayout mAdTop;
    /**
     * Layout manager used by the paging check; the scroll listener reads it back from the
     * RecyclerView if this field is null.
     */
    private LinearLayoutManager mManager;
    /**
     * The swipe helper currently attached, kept so each rebuild can detach it before attaching a
     * new one.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Last text typed into the search view, kept so onResume can reapply the filter after the rows
     * are redrawn.
     */
    private String mlastQuery;
    /**
     * Set while a next-page fetch is in progress so the scroll listener does not start a second
     * one during the same scroll.
     */
    private boolean mIsLoading;
    /**
     * True when the last page loaded was full, meaning another page may exist in the database.
     */
    private boolean mHasMore;
    /**
     * Index of the last page loaded; the full rebuild resets it to 0 and the scroll listener
     * increments it before each fetch.
     */
    private int mCurrentPage = 0;
    /**
     * Blocking dialog shown during block and unblock requests; replaced whenever the font size
     * setting changes.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Cached preferenceTextSizeLarge value, read in onCreateView and again on localUpdateFontSize;
     * chooses the large or normal layouts for dialogs and the bottom sheet.
     */
    private boolean mFontSizeLarge;
    /**
     * Application context set in onAttach; used for resources and colors, and read by MyHandler
     * for its failure toast.
     */
    public Context mContext;

    /**
     * MyHandler that carries the delayed block-timeout message; created in initViews and cleared
     * in onDestroy.
     */
    private Handler mHandler;
    /**
     * Receives the network check result for the latest block tap; replaced on each tap, so only
     * the newest request has a handler here.
     */
    private Handler mNetworkHandler1;

    /**
     * Returns a fragment whose argument bundle is empty; no values are passed in at creation.
     */
    public static NewChatFragment newInstance() {
        Bundle args = new Bundle();
        NewChatFragment fragment = new NewChatFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Handles the block timeout: after BLOCK_FAILED_TIMEOUT it cancels the queued blockUserService
     * work, hides the progress dialog and shows a failure toast. The fragment is held through a
     * WeakReference so a pending delayed message does not keep a destroyed fragment reachable, and
     * the message is ignored once the fragment has been collected.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mFragment;

        MyHandler(NewChatFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            NewChatFragment fragment = (NewChatFragment) mFragment.get();

            if (fragment == null)
                return;

            // Only what 0 is sent, from the block option in showBottomSheet; any other value falls
            // through the switch and does nothing.
            switch (message.what) {
                case 0: {
                    // Stops any still queued or running work tagged blockUserService before the
                    // user is told the request failed.
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                    fragment.hideProgressBar();
                    Toast.makeText(fragment.mContext, fragment.mContext.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }


    @Override
    public void onSwiped(int swipeDir, int viewHolderPosition) {
        final ChatObject chatObject = mChatAdapter.getItem(viewHolderPosition);
        if (chatObject == null)
            return;

        if (swipeDir == ItemTouchHelper.LEFT) { // delete chat
            onDeleteCheck(chatObject);
        } else if (swipeDir == ItemTouchHelper.RIGHT) {
            mChatAdapter.notifyItemChanged(viewHolderPosition);
            showBottomSheet(chatObject);
        }

        if (mCancelLong.getVisibility() == View.VISIBLE)
            onCancelLong();
    }

    /**
     * Loads page mCurrentPage synchronously from the database and appends it to the adapter. An
     * empty page ends paging; otherwise mHasMore stays true only for a full page. Example: with 60
     * chats, pages 0 and 1 hold 25 each and page 2 holds 10, so after page 2 mHasMore is false and
     * the scroll listener stops calling here.
     */
    private void fetchMoreItems() {
        try {
            final List<ChatObject> chatObjectList = helper.getNewChatObjectsByPage(mCurrentPage);
            if (chatObjectList.size() == 0) {
                mHasMore = false;
                mIsLoading = false;
                return;
            }

            mHasMore = chatObjectList.size() == PAGE_SIZE;

            // The append is posted to the RecyclerView's message queue so the adapter changes
            // after the current scroll callback has returned rather than inside it; the adapter
            // field is read again inside the runnable.
            mRecyclerView.post(() -> {
                BaseRecyclerAdapter adapter = mChatAdapter;
                if (adapter != null)
                    adapter.addItems(chatObjectList);
            });
            mIsLoading = false;
        } catch (Exception e) {
            // Failures are recorded to Crashlytics, logged and shown as a short toast instead of
            // being thrown to the scroll listener.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d(TAG, "fetchMoreItems error == " + e.getLocalizedMessage());
            Toast.makeText(getActivity(), "fetchMoreItems error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(ChatObject chatObject) {

        if (chatObject == null)
            return;

        try {

            notificationManager.cancel(chatObject.getAccountId());

            chatObject.setUnreadMessages(0);

            helper.updateUnreadMessages(chatObject.getAccountId(), 0);

            // Redraws all rows because the clicked row's position is not passed to this callback.
            mChatAdapter.notifyDataSetChanged();

            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("chatObject", chatObject);
            startActivity(intent);
            // overridePendingTransition must follow startActivity so the slide animation applies
            // to that transition.
            requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onLongItemClicked(ChatObject chatObject, boolean check) {

        if (chatObject == null)
            return;

        int checkMarkCount = 0;
        boolean muteShowing = false;
        boolean unPinShowing = false;
        boolean isShowing = false;

        for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
            ChatObject obj = mChatAdapter.getItem(i);
            if (obj == null)
                continue;

            // Matching is by account id, so the object passed in does not need to be the same
            // instance the adapter holds.
            if (obj.getAccountId() == chatObject.getAccountId())
                obj.setCheckMarkSelected(check);

            if (obj.isCheckMarkSelected()) {
                checkMarkCount++;


                if (obj.isMuted())
                    muteShowing = true;

                // isShowing becomes true for every selected row in both branches; only
                // unPinShowing depends on the pin state.
                if (obj.isChatPinned()) {
                    unPinShowing = true;
                    isShowing = true;
                } else {
                    isShowing = true;
                }
            }
        }

        mChatAdapter.notifyDataSetChanged();

        mOptionsCount.setText(getString(R.string.into_fragment_options_title, checkMarkCount));

        // showDeletePanel makes More visible, so the single-selection rule on the next line must
        // run after it to hide More again for zero or several rows.
        showDeletePanel(isShowing);

        mMoreOptions.setVisibility(checkMarkCount == 1 ? View.VISIBLE : View.GONE);

        mMuteChat.setImageResource(muteShowing ? R.drawable.msg_unmute : R.drawable.msg_mute);

        mPinChat.setImageResource(unPinShowing ? R.drawable.chats_unpin : R.drawable.chats_pin);
    }

    @Override
    public void onPaidSessionsClicked(ChatObject chatObject) {
        // Asks the main activity, through NotificationCenter, to show its paid dialog, passing 1
        // as the argument.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityShowPaidDialog, 1);
    }

    @Override
    public void onSuperLikeClicked(ChatObject chatObject) {
        // do nothing
    }

    @Override
    public void onViewAllLikedProfiles() {
        // do nothing
    }

    @Override
    public void onNewChatsClicked(ChatObject chatObject) {
        // do nothing
    }

    private NewChatAdapter getChatAdapter() {
        return mChatAdapter;
    }

    @Override
    public void onPaidCancelClicked(ChatObject chatObject) {
        // do nothing
    }


    @Override
    public void onResume() {
        super.onResume();

        if (!mSearchView.isSearchOpen())
            updateSearchFilter();

        if (mChatAdapter != null) {
            if (!TextUtils.isEmpty(mlastQuery))
                mChatAdapter.getFilter().filter(mlastQuery);

            mChatAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRefresh() {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRefreshChatList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        // Picks the large-text layout when preferenceTextSizeLarge is set; the value is cached in
        // mFontSizeLarge for the dialogs and sheets built later.
        return inflater.inflate(mFontSizeLarge ? R.layout.fragment_new_chat_large : R.layout.fragment_new_chat, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initDrawable();
        init();
        initProgressDialog();
        initAds();
    }

    /**
     * The top ad container is always hidden; no ad is loaded here.
     */
    private void initAds() {

        mAdTop.setVisibility(View.GONE);

    }

    /**
     * Posts a full rebuild when no adapter exists yet or it holds no rows; otherwise the existing
     * rows are kept and no reload is requested.
     */
    private void init() {
        if (getChatAdapter() == null || getChatAdapter().isEmpty())
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRefreshChatList);
    }

    /**
     * Binds every view, wires click handlers through OnSingleClickListener, configures the search
     * view and the paging scroll listener, and registers this fragment for ten NotificationCenter
     * events that onDestroy removes again. It reads mContext, so onAttach must have run before it.
     */
    private void initViews() {
        mHandler = new MyHandler(this);

        mAdTop = requireView().findViewById(R.id.into_ad_top);
        mMultiStateView = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        mRefresh = requireView().findViewById(R.id.into_refresh);
        mToolbarTitle = requireView().findViewById(R.id.into_toolbar_title);
        mSearch = requireView().findViewById(R.id.into_search);
        mSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onSearch();
            }
        });
        mGarbage = requireView().findViewById(R.id.into_garbage);
        mGarbage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onGarbage();
            }
        });
        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> _mActivity.onBackPressed());
        mSearchView = requireView().findViewById(R.id.into_search_view);
        mCancelLong = requireView().findViewById(R.id.into_cancel_long);
        mCancelLong.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onCancelLong();
            }
        });
        mMuteChat = requireView().findViewById(R.id.into_mute);
        mMuteChat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onMuteClicked();
            }
        });
        mPinChat = requireView().findViewById(R.id.into_pin);
        mDeleteChat = requireView().findViewById(R.id.into_delete);
        mDeleteChat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onDeleteClicked();
            }
        });
        mMoreOptions = requireView().findViewById(R.id.into_more);
        mMoreOptions.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onMoreClicked();
            }
        });
        mOptionsCount = requireView().findViewById(R.id.into_options_count);

        mSearchView.setVoiceSearch(false);
        mSearchView.setEllipsize(true);
        // Suggestions start empty; updateSearchFilter fills them from the database, on resume.
        mSearchView.setSuggestions(null);
        mSearchView.setHint(getString(R.string.into_search_chat));
        mSearchView.setHintTextColor(ContextCompat.getColor(mContext, R.color.white));
        mSearchView.setCursorDrawable(R.drawable.into_yellow_cursor);
        mSearchView.setOnQueryTextListener(new MaterialSearchView2.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke stores the query for onResume and filters the adapter when it
                // exists; submit returns false and adds no handling of its own.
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
            // Loads the next page when the last visible row reaches the end of the list. Example:
            // 25 rows loaded, first visible 18 and 7 visible gives 18 + 7 = 25 >= 25, so page 1 is
            // fetched if mHasMore is true and no fetch is running. mIsLoading is set before the
            // fetch to block a second trigger from the same scroll.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Falls back to the RecyclerView's own layout manager if the field is null; if
                // both are missing the counts stay zero and the totalItemCount > 0 check prevents
                // a fetch.
                if (mManager == null)
                    mManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

                int firstVisibleItem, visibleItemCount, totalItemCount;
                visibleItemCount = (mManager != null) ? mManager.getChildCount() : 0;
                totalItemCount = (mManager != null) ? mManager.getItemCount() : 0;
                firstVisibleItem = (mManager != null) ? mManager.findFirstVisibleItemPosition() : 0;

                if (mHasMore && totalItemCount > 0 && visibleItemCount + firstVisibleItem >= totalItemCount && !mIsLoading) {
                    mIsLoading = true;
                    mCurrentPage++;
                    fetchMoreItems();
                }
            }
        });

        mRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        mRefresh.setOnRefreshListener(this);

        // Each registration here has a matching removeObserver in onDestroy; adding a new event
        // needs both, plus a branch in didReceivedNotification.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.newChatFragmentRefreshChatList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.newChatFragmentRemoveChatFromList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.newChatFragmentRefreshChatListByAccountId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.newChatFragmentCloseDeleteOption);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentResetUnreadMessages);
    }

    /**
     * Gives each toolbar and selection button its own 40 dp circular selector drawable built from
     * a transparent color and fashion_white_85. A separate instance per view is needed because a
     * Drawable carries the state of the view drawing it, such as pressed, so sharing one would
     * make buttons light up together.
     */
    private void initDrawable() {

        Drawable drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable drawable1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable drawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));

        mSearch.setBackground(drawable);
        mGarbage.setBackground(drawable1);
        mBack.setBackground(drawable2);


        drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        drawable1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        drawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable drawable3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable drawable4 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));

        mCancelLong.setBackground(drawable);
        mPinChat.setBackground(drawable1);
        mMuteChat.setBackground(drawable2);
        mDeleteChat.setBackground(drawable3);
        mMoreOptions.setBackground(drawable4);
    }

    /**
     * Builds the blocking progress dialog with a style chosen by text size and tablet option:
     * options 1 and 2 both use the tablet_1 styles and any other value the phone styles. It is not
     * cancelable, so it stays up until hideProgressBar dismisses it, and it is rebuilt on
     * localUpdateFontSize.
     */
    private void initProgressDialog() {
        int style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large : R.style.into_progress_style;
        if (AndroidUtilities.getTabletOption() == 1) {
            style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large_tablet_1 : R.style.into_progress_style_tablet_1;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            style = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large_tablet_1 : R.style.into_progress_style_tablet_1;
        }

        mProgressDialog = new ProgressDialog(_mActivity, style);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Default message only; showProgressBar replaces it with the text for each request.
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Runs on the UI thread so it can be called from handler callbacks; the null check covers
     * calls before initProgressDialog.
     */
    private void showProgressBar(final String message) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    private void hideProgressBar() {
        // Also posted to the UI thread; called by the block timeout, the no-network path and the
        // block success or failure notifications.
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    private void onSearch() {
        mSearchView.showSearch(true);
    }

    private void onGarbage() {

        if (mChatAdapter == null)
            return;

        if (mChatAdapter.getItemCount() == 0) {
            Toast.makeText(_mActivity, getString(R.string.into_toast_no_items_to_delete_chats), Toast.LENGTH_SHORT).show();
            return;
        }

        requestDeleteAllNewChats();
    }

    private void requestDeleteAllNewChats() {

        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View view = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(view);
        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        mTitle.setText(getString(R.string.into_alert_delete_chats_title));
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);
        mDesc.setText(getString(R.string.into_alert_delete_chats_desc));
        builder.setPositiveButton(R.string.into_btn_delete_all, (dialog, which) -> deleteAllObjects(false));
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        AlertDialog mAlertDialog = builder.create();
        // Dialog buttons exist only after show(), so their size and color are set after it; the
        // sizes are passed in pixel units.
        mAlertDialog.show();

        // phones use the small sizes, every tablet option uses the large ones
        float textSize = AndroidUtilities.getTabletOption() == 0
                ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14)
                : AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);

        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Leaves selection mode: restores the normal toolbar, clears every row's check mark, turns off
     * long-press mode in the adapter and redraws all rows. Callers test mCancelLong visibility
     * before calling it, since that button is visible only while selection mode is open.
     */
    private void onCancelLong() {
        showDeletePanel(false);

        for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
            ChatObject chatObject = mChatAdapter.getItem(i);
            if (chatObject == null)
                continue;
            chatObject.setCheckMarkSelected(false);
        }

        mChatAdapter.setLongPressedIsOn(false);
        mChatAdapter.notifyDataSetChanged();
    }

    private void onDeleteClicked() {

        int count = 0;
        for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
            ChatObject chatObject = mChatAdapter.getItem(i);
            if (chatObject == null)
                continue;
            if (chatObject.isCheckMarkSelected())
                count++;
        }

        if (count == 0)
            return;

        final String title = getString(R.string.chatClearHistory2);
        final String desc = getString(count == 1 ? R.string.chatClearHistoryDesc3 : R.string.chatClearHistoryDesc4);
        onDeleteChatWarning(title, desc);
    }

    private void onDeleteChatWarning(String title, String desc) {

        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View view = LayoutInflater.from(_mActivity).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        if (!TextUtils.isEmpty(title))
            mTitle.setText(title);
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error);
        mDesc.setText(desc);
        builder.setView(view);
        builder.setPositiveButton(R.string.into_btn_delete, (dialog, which) -> deleteAllObjects(true));
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();

        // Phones get 14 or 15 and tablet options 1 and 2 get 17 or 18, the larger value when
        // preferenceTextSizeLarge is set.
        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void onDeleteCheck(ChatObject chatObject) {

        if (getActivity() == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        View view = LayoutInflater.from(getActivity()).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_profile_large : R.layout.into_alert_view_dark_profile, null);
        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        mTitle.setText(getString(R.string.into_alert_swipe_title));
        TextView mDesc = ViewUtil.findById(view, R.id.into_desc_error1);
        mDesc.setText(getString(R.string.into_alert_swipe_desc1));

        AppCompatCheckBox mCheckBox = ViewUtil.findById(view, R.id.check_box);
        mCheckBox.setText(getString(R.string.into_alert_swipe_checkbox));
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> mCheckBox.setSelected(isChecked));
        builder.setView(view);
        // Builder listeners are empty placeholders so both buttons appear; the real handlers are
        // attached after show(), when getButton returns the buttons, and each dismisses the dialog
        // itself.
        builder.setPositiveButton(R.string.into_btn_delete, (dialog, which) -> {

        });
        builder.setNegativeButton(R.string.into_btn_cancel, (dialog, which) -> {

        });
        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();

        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view1 -> {
            if (mCheckBox.isChecked()) {
                Prefs.putBoolean("preferenceSwipeToDelete", false);
            }
            deleteSingleObject(chatObject);
            mAlertDialog.dismiss();
        });


        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(view12 -> {
            // Cancel finds the swiped row by account id and redraws it, which brings the row back
            // into view after the swipe moved it aside.
            for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                ChatObject obj = mChatAdapter.getItem(i);
                if (obj == null)
                    continue;

                if (obj.getAccountId() == chatObject.getAccountId()) {
                    mChatAdapter.notifyItemChanged(i);
                    break;
                }
            }
            mAlertDialog.dismiss();
        });

        float textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            textSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void onMoreClicked() {
        // Opens the action sheet for the first checked row; More is visible only when exactly one
        // row is checked, so that row is the selection.
        for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
            ChatObject obj = mChatAdapter.getItem(i);
            if (obj == null)
                continue;

            if (obj.isCheckMarkSelected()) {
                showBottomSheet(obj);
                break;
            }
        }
    }

    private void showBottomSheet(final ChatObject chatObject) {

        if (chatObject == null)
            return;

        try {
            // IMPORTANT: BOTTOM SHEET POP UP MENU
            BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
            builder.setUseHardwareLayer(false);
            builder.setApplyBottomPadding(false);
            builder.setApplyTopPadding(true);
            builder.setDimBehind(true);
            View view = requireActivity().getLayoutInflater().inflate(mFontSizeLarge ? R.layout.bottom_sheet_chats_large : R.layout.bottom_sheet_chats, null);
            builder.setCustomView(view);
            final BottomSheet sheet = builder.create();
            sheet.show();
            sheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

            LinearLayout pinOption = view.findViewById(R.id.fragment_history_bottom_sheet_pin);
            // The pin row is hidden in this sheet; its label is still computed from isChatPinned.
            pinOption.setVisibility(View.GONE);
            final TextView mPinText = pinOption.findViewById(R.id.pinText);
            mPinText.setText(getString(!chatObject.isChatPinned() ? R.string.chatPin : R.string.chatUnPin));

            LinearLayout mRead = view.findViewById(R.id.fragment_history_bottom_sheet_read);
            LinearLayout favoritePin = view.findViewById(R.id.fragment_history_bottom_sheet_favourite);

            LinearLayout mReport = view.findViewById(R.id.fragment_report_bottom_sheet_pin);
            LinearLayout mBlockPin = view.findViewById(R.id.fragment_block_bottom_sheet_pin);
            TextView mBlockText = mBlockPin.findViewById(R.id.blockText);

            // The block row is hidden when the other user has blocked you; otherwise its label
            // offers unblock or block depending on whether you have blocked them.
            boolean isBlocked = helper.hasUserBlockedYou(chatObject.getAccountId());
            boolean hasBlockedUser = helper.hasUserBeenBlockedByYou(chatObject.getAccountId());
            String username = chatObject.getUsername();
            // Capitalizes the first letter for the labels, for example alex becomes Alex; an empty
            // or null name is left as it is. The progress and toast texts use the raw getUsername
            // value instead.
            if (!TextUtils.isEmpty(username))
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
            mBlockPin.setVisibility(isBlocked ? View.GONE : View.VISIBLE);
            mBlockText.setText(hasBlockedUser ? getString(R.string.into_alert_unblock_user_name, username) : getString(R.string.into_alert_block_user_name, username));
            final String name = username;
            // Block flow: shows progress, then asks NetworkUtils to report on mNetworkHandler1. On
            // message 1 it arms the 30 second timeout on mHandler and schedules the block work;
            // any other message value hides the progress and shows the no-internet toast. The
            // timeout is cleared by localUpdateBlockedSuccess or localUpdateBlockedFailed in
            // didReceivedNotification, or else fires MyHandler's failure path.
            mBlockPin.setOnClickListener(v -> {
                showProgressBar(getString(hasBlockedUser ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, chatObject.getUsername()));
                mNetworkHandler1 = new Handler(message -> {
                    switch (message.what) {
                        default: {

                            // Skips the toast once the fragment has no context, since getString
                            // needs an attached fragment.
                            if (getContext() == null)
                                break;

                            hideProgressBar();
                            Toast.makeText(getActivity(), getString(hasBlockedUser ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, chatObject.getUsername()), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case 1: {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            mHandler.sendMessageDelayed(msg, BLOCK_FAILED_TIMEOUT);
                            // The flag is the inverse of the current state: a user you have not
                            // blocked gives 1, a user you have blocked gives 0.
                            WorkLauncher.scheduleBlockUser(chatObject.getAccountId(), !hasBlockedUser ? 1 : 0, chatObject.getUsername());
                            break;
                        }
                    }

                    return true;
                });
                NetworkUtils.isNetworkAvailable(mNetworkHandler1);

                if (mCancelLong.getVisibility() == View.VISIBLE)
                    onCancelLong();

                sheet.dismiss();

            });


            TextView mFavTextButton = favoritePin.findViewById(R.id.favText);
            ImageView mFavIcon = favoritePin.findViewById(R.id.favIcon);
            // Favorite toggles on the state read when the sheet was built. Unfavoriting schedules
            // the server job, deletes the local row and updates the cached favorite object;
            // favoriting schedules the job, inserts the row and adds the full profile to your
            // favorites list. Both then ask this list and the tord list to refresh that account.
            boolean isMyFav = helper.hasBeenFavoritedByYou(chatObject.getAccountId());
            mFavIcon.setImageResource(isMyFav ? R.drawable.msg_unfave : R.drawable.msg_fave);
            mFavTextButton.setText(isMyFav ? getString(R.string.chatUnFavorite, name) : getString(R.string.chatFavorite, name));
            favoritePin.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (isMyFav) {
                        WorkLauncher.scheduleUnFavoriteJob(chatObject.getAccountId());
                        helper.deleteFavoriteByYou(chatObject.getAccountId());
                        AndroidUtilities.updateFavoriteObject(chatObject.getAccountId());

                    } else {
                        WorkLauncher.scheduleFavoriteJob(chatObject.getAccountId());
                        helper.insertFavoritedByYou(chatObject.getAccountId());
                        AndroidUtilities.updateYourFavoriteList(chatObject.getAccountId(), chatObject.getUsername(), chatObject.getChatIconSmall(), chatObject.getChatIconNSFW(), chatObject.getChatIconIsNSFW(), chatObject.getChatCountry(), chatObject.getShowCountry(), chatObject.isVerified() ? 1 : 0, chatObject.getChatProfileType(), chatObject.getChatAge(), chatObject.getChatShowAge(), chatObject.getChatGender(), chatObject.getChatPersonality());
                    }

                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRefreshChatListByAccountId, chatObject.getAccountId());
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, chatObject.getAccountId());

                    if (mCancelLong.getVisibility() == View.VISIBLE)
                        onCancelLong();

                    sheet.dismiss();
                }
            });

            LinearLayout mClear = view.findViewById(R.id.fragment_history_bottom_sheet_clear);
            LinearLayout mDelete = view.findViewById(R.id.fragment_history_bottom_sheet_delete);

            // Mark as read for the matching row: cancels the notification, zeroes unread and last
            // seen in the database and in memory, calls updateToFinalStatus, deletes stored push
            // messages and schedules the server read job with the server chat id, your account id
            // from Prefs (0 if unset) and the partner id.
            mRead.setOnClickListener(v -> {
                for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                    ChatObject obj = mChatAdapter.getItem(i);
                    if (obj == null)
                        continue;

                    if (obj.getAccountId() == chatObject.getAccountId()) {

                        notificationManager.cancel(chatObject.getAccountId());

                        helper.updateUnreadMessages(obj.getAccountId(), 0);

                        helper.updateToFinalStatus(obj.getAccountId());

                        helper.updateChatLastSeen(obj.getAccountId(), 0);

                        helper.deletePushMessages(chatObject.getAccountId());

                        obj.setUnreadMessages(0);

                        obj.setLastSeen(0);

                        WorkLauncher.scheduleMarkAsRead(obj.getServerChatId(), Prefs.getInt("accountId", 0), obj.getAccountId());

                        mChatAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                if (mCancelLong.getVisibility() == View.VISIBLE)
                    onCancelLong();
                sheet.dismiss();
            });

            // Reporting is handed to the main activity through NotificationCenter with the account
            // id and username.
            mReport.setOnClickListener(v -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityShowReportDialog, chatObject.getAccountId(), chatObject.getUsername());
                if (mCancelLong.getVisibility() == View.VISIBLE)
                    onCancelLong();
                sheet.dismiss();
            });

            mClear.setOnClickListener(v -> {

                List<ChatMessageObject> chatMessageObjectList = helper.getMessageObjects(chatObject.getAccountId());
                if (chatMessageObjectList.size() == 0) {
                    sheet.dismiss();
                    return;
                }

                final ChatMessageObject messageObject = helper.getLastMessageObject(chatObject.getAccountId());
                int messageTime = messageObject.getMessageTime();
                int messageType = messageObject.getMessageType();
                int messageId = messageObject.getMessageId();
                int messageAccountId = messageObject.getAccountId();

                // Deletes the media files listed for this recipient; the image cache is cleared
                // only when such files existed, so cached images of deleted files are not shown
                // again.
                List<ChatMessageObject> list1 = helper.getRecipientMediaObjects(chatObject.getAccountId());
                if (list1.size() > 0) {
                    for (int j = 0; j < list1.size(); j++) {
                        final ChatMessageObject obj = list1.get(j);

                        if (obj == null)
                            continue;

                        FileUtil.deleteFile(obj.getMessageMediaFileName());
                    }

                    ImageLoader.getInstance().clearMemory();
                }

                helper.deleteAllChatMessages(chatObject.getAccountId());

                helper.deletePushMessages(chatObject.getAccountId());

                notificationManager.cancel(chatObject.getAccountId());

                helper.updateLastMessage(chatObject.getAccountId(), getString(R.string.chatEmpty), messageTime, messageType, 5, messageId, messageAccountId);

                helper.updateUnreadMessages(chatObject.getAccountId(), 0);

                // The in-memory row gets the same values written to the database just above, so
                // the list matches without a reload.
                for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                    ChatObject obj = mChatAdapter.getItem(i);
                    if (obj == null)
                        continue;

                    if (obj.getAccountId() == chatObject.getAccountId()) {

                        obj.setLastMessage(getString(R.string.chatEmpty));
                        obj.setLastMessageTime(messageTime);
                        obj.setLastMessageType(messageType);
                        obj.setLastMessageStatus(5);
                        obj.setLastMessageId(messageId);
                        obj.setLoadingStatus(0);
                        obj.setUnreadMessages(0);

                        mChatAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                if (mCancelLong.getVisibility() == View.VISIBLE)
                    onCancelLong();
                sheet.dismiss();
            });

            // Delete removes the chat completely through deleteSingleObject, which also closes
            // selection mode when open.
            mDelete.setOnClickListener(v -> {
                deleteSingleObject(chatObject);
                sheet.dismiss();
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d(TAG, "ERROR ONLONGPRESSED == " + e.getLocalizedMessage());
        }
    }

    private void onMuteClicked() {

        final List<Integer> mutedArray = new ArrayList<Integer>();
        final List<Integer> unMutedArray = new ArrayList<Integer>();

        for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
            ChatObject obj = mChatAdapter.getItem(i);
            if (obj == null)
                continue;

            if (obj.isCheckMarkSelected()) {
                boolean isMuted = obj.isMuted();
                int objectId = obj.getAccountId();
                if (isMuted)
                    mutedArray.add(objectId);
                else
                    unMutedArray.add(objectId);
            }
        }

        for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
            ChatObject obj = mChatAdapter.getItem(i);
            if (obj == null)
                continue;

            if (obj.isCheckMarkSelected()) {

                // The choice uses the lists built in the first pass, so every checked row gets the
                // same treatment.
                if (mutedArray.size() > 0) {
                    obj.setMuted(false);
                    helper.updateNotificationsMuted(obj.getAccountId(), 0, 0);
                } else {

                    // Reached only when no checked chat is muted, so unMutedArray holds every
                    // checked id.
                    if (unMutedArray.size() == 1) {
                        showMuteDialog(obj);
                        mChatAdapter.notifyDataSetChanged();
                        return;
                    }

                    // No checked row is muted in this branch, so this sets muted to true and the
                    // stored flag below becomes 1.
                    obj.setMuted(!obj.isMuted());

                    // The mute end is stored in seconds: now plus 365 days (31,536,000,000 ms),
                    // divided by 1000 and cast to int; a stored 0 with flag 0 means not muted.
                    long currentTimeMillis = AndroidUtilities.getCurrentTime();
                    long oneYearMillis = currentTimeMillis + TimeUnit.DAYS.toMillis(365);

                    helper.updateNotificationsMuted(obj.getAccountId(), obj.isMuted() ? 1 : 0, !obj.isMuted() ? 0 : (int) (oneYearMillis / 1000));
                }
            }
        }

        mChatAdapter.notifyDataSetChanged();

        onCancelLong();
    }

    private void showMuteDialog(ChatObject chatObject) {

        BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        builder.setItems(new CharSequence[]{"Mute for 1 hour", "Mute for 2 hours", "Mute for 1 day", "Mute for 7 days", "Mute for 1 year"}, (dialog, which) -> {

            long currentTimeMillis = AndroidUtilities.getCurrentTime();
            long oneHourMillis = currentTimeMillis + TimeUnit.HOURS.toMillis(1);
            long twoHourMillis = currentTimeMillis + TimeUnit.HOURS.toMillis(2);
            long oneDayMillis = currentTimeMillis + TimeUnit.DAYS.toMillis(1);
            long sevenDayMillis = currentTimeMillis + TimeUnit.DAYS.toMillis(7);
            long oneYearMillis = currentTimeMillis + TimeUnit.DAYS.toMillis(365);

            long muteInterval = 0L;

            switch (which) {
                case 0: {
                    muteInterval = oneHourMillis;
                    break;
                }
                case 1: {
                    muteInterval = twoHourMillis;
                    break;
                }
                case 2: {
                    muteInterval = oneDayMillis;
                    break;
                }
                case 3: {
                    muteInterval = sevenDayMillis;
                    break;
                }
                case 4: {
                    muteInterval = oneYearMillis;
                    break;
                }
                default:
                    muteInterval = oneHourMillis;
                    break;
            }

            helper.updateNotificationsMuted(chatObject.getAccountId(), 1, (int) (muteInterval / 1000));
            for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                ChatObject obj = mChatAdapter.getItem(i);
                if (obj == null)
                    continue;

                if (obj.getAccountId() == chatObject.getAccountId()) {
                    obj.setMuted((true));
                    mChatAdapter.notifyItemChanged(i);
                    break;
                }
            }

            onCancelLong();
        });

        BottomSheet dialog = builder.create();
        dialog.setTitleColor(ContextCompat.getColor(mContext, R.color.into_settings_category_general_items));
        dialog.show();
        dialog.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));
        // Ends selection mode also when the sheet is closed without a choice.
        dialog.setOnDismissListener(dialog1 -> onCancelLong());
    }


    /**
     * Media files and thumbnails are deleted even if the chat is not in the adapter. Database
     * rows, server jobs and notifications are handled as well, and the row is removed from the
     * adapter when it is found.
     */
    @SuppressWarnings("All")
    private void deleteSingleObject(final ChatObject chatObject) {

        // Row index in the adapter, or -1 when the chat is not loaded; found before any deletion
        // so removeItem below uses the index as it is at this point.
        int position = -1;
        ChatObject obj = null;

        // The loop tolerates a null adapter, in which case position stays -1 and only the file,
        // database, job and notification cleanup runs.
        for (int i = 0; mChatAdapter != null && i < mChatAdapter.getItemCount(); i++) {
            obj = mChatAdapter.getItem(i);
            if (obj == null)
                continue;

            if (obj.getAccountId() == chatObject.getAccountId()) {
                position = i;
                break;
            }
        }

        // delete all media files and video thumbnails of the chat
        final List<ChatMessageObject> recipientMessageObjects = helper.getRecipientMediaObjects(chatObject.getAccountId());
        boolean forceClearImages = false;
        if (recipientMessageObjects.size() > 0) {
            for (int j = 0; j < recipientMessageObjects.size(); j++) {
                final ChatMessageObject recipientChatMessageObject = recipientMessageObjects.get(j);

                if (recipientChatMessageObject == null)
                    continue;

                FileUtil.deleteFile(recipientChatMessageObject.getMessageMediaFileName());
                FileUtil.deleteFile(recipientChatMessageObject.getMessageMediaVideoThumbFileName());
            }

            forceClearImages = true;
        }

        if (forceClearImages)
            ImageLoader.getInstance().clearMemory();

        WorkLauncher.scheduleAcceptNewChat(0, chatObject.getAccountId());

        WorkLauncher.scheduleDeleteChat(chatObject.getAccountId());

        // remove chat logs
        helper.deletePushMessages(chatObject.getAccountId());
        helper.deleteAllChatMessages(chatObject.getAccountId());
        helper.deleteChatObject(chatObject.getAccountId());

        // remove super like sent by you
        helper.deleteSuperLikedByYou(chatObject.getAccountId());

        // remove chat display only
        if (position != -1)
            mChatAdapter.removeItem(position);

        // remove notification and group notification channel id
        notificationManager.cancel(chatObject.getAccountId());

        AndroidUtilities.deleteAllNotificationChannel(chatObject.getAccountId());

        // The account is dropped from contacts only when no tord objects reference it; unlike
        // deleteAllObjects, no favorite check is made here.
        if (helper.getTordObjectsByRecipientAcctId(chatObject.getAccountId()).size() == 0) {
            WorkLauncher.scheduleDeleteUserFromContacts(chatObject.getAccountId());
        }

        // Switches to the empty state when the last row was removed.
        if (mChatAdapter != null && mChatAdapter.getItemCount() == 0)
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);

        if (mCancelLong.getVisibility() == View.VISIBLE)
            onCancelLong();
    }

    @SuppressWarnings("All")
    private void deleteAllObjects(boolean deleteSelected) {

        // remove all chat logs
        final List<Integer> chatAcctIdList = new ArrayList<Integer>();
        final List<Integer> accountIdList = new ArrayList<Integer>();
        final List<Integer> chatPositionList = new ArrayList<Integer>();
        final StringBuilder accountIdBuilder = new StringBuilder();
        final List<Integer> yourFavoriteIdList = new ArrayList<Integer>();
        boolean forceClearImages = false;
        ChatObject chatObject = null;
        ChatMessageObject chatMessageObject = null;

        if (!deleteSelected) {
            // object is delete all
            final List<ChatObject> chatObjectList = helper.getAllNewChatObjects();
            for (int i = 0; i < chatObjectList.size(); i++) {
                chatObject = chatObjectList.get(i);
                if (chatObject == null)
                    continue;

                chatAcctIdList.add(chatObject.getAccountId());
                accountIdList.add(chatObject.getAccountId());

                // delete all media files and video thumbnails of the chat
                final List<ChatMessageObject> recipientMessageObjects = helper.getRecipientMediaObjects(chatObject.getAccountId());
                if (recipientMessageObjects.size() > 0) {
                    for (int j = 0; j < recipientMessageObjects.size(); j++) {
                        final ChatMessageObject recipientChatMessageObject = recipientMessageObjects.get(j);

                        if (recipientChatMessageObject == null)
                            continue;

                        FileUtil.deleteFile(recipientChatMessageObject.getMessageMediaFileName());
                        FileUtil.deleteFile(recipientChatMessageObject.getMessageMediaVideoThumbFileName());
                    }

                    forceClearImages = true;
                }

                // An account stays in contacts if any tord object exists for it or if either side
                // has favorited the other.
                if (helper.getTordObjectsByRecipientAcctId(chatObject.getAccountId()).size() == 0) {
                    if (!SqlHelper.getInstance(DareApp.getInstance()).hasBeenFavoritedByYou(chatObject.getAccountId()) && !SqlHelper.getInstance(DareApp.getInstance()).hasUserFavoriteYou(chatObject.getAccountId())) {
                        yourFavoriteIdList.add(chatObject.getAccountId());
                    }
                }
            }

            // The adapter is cleared only when both it and the state view exist.
            if (mChatAdapter != null && mMultiStateView != null) {
                mChatAdapter.clear();
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else {
            // Selected mode walks the adapter, so only loaded rows can be deleted; their positions
            // are collected for the removal step below.
            for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                chatObject = mChatAdapter.getItem(i);
                if (chatObject == null)
                    continue;

                if (chatObject.isCheckMarkSelected()) {
                    chatAcctIdList.add(chatObject.getAccountId());
                    accountIdList.add(chatObject.getAccountId());

                    accountIdList.add(chatObject.getAccountId());

                    chatPositionList.add(i);

                    final List<ChatMessageObject> recipientMessageObjects = helper.getRecipientMediaObjects(chatObject.getAccountId());
                    if (recipientMessageObjects.size() > 0) {
                        for (int j = 0; j < recipientMessageObjects.size(); j++) {
                            chatMessageObject = recipientMessageObjects.get(j);

                            if (chatMessageObject == null)
                                continue;

                            FileUtil.deleteFile(chatMessageObject.getMessageMediaFileName());
                            FileUtil.deleteFile(chatMessageObject.getMessageMediaVideoThumbFileName());
                        }

                        forceClearImages = true;
                    }

                    if (helper.getTordObjectsByRecipientAcctId(chatObject.getAccountId()).size() == 0) {
                        if (!SqlHelper.getInstance(DareApp.getInstance()).hasBeenFavoritedByYou(chatObject.getAccountId()) && !SqlHelper.getInstance(DareApp.getInstance()).hasUserFavoriteYou(chatObject.getAccountId())) {
                            yourFavoriteIdList.add(chatObject.getAccountId());
                        }
                    }
                }
            }

            // remove from adapter
            try {
                // Positions are removed from highest to lowest so each removal leaves the indices
                // still pending unchanged. Example: checked rows at 2, 5 and 7 are removed as 7,
                // 5, 2; removing 2 first would shift the old row 5 to index 4.
                Collections.sort(chatPositionList, Collections.reverseOrder());

                for (int k = 0; k < chatPositionList.size(); k++) {
                    int position = chatPositionList.get(k);
                    mChatAdapter.removeItem(position);
                }
            } catch (IndexOutOfBoundsException e) {
                // An out-of-range index is recorded to Crashlytics and ends the remaining
                // removals; the database work below still runs.
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // An adapter left with no rows switches to the empty state.
            if (mChatAdapter.getItemCount() == 0)
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }

        // remove chat logs
        for (int l = 0; l < accountIdList.size(); l++) {
            int objectId = accountIdList.get(l);

            helper.deletePushMessages(objectId);

            // remove chat logs
            helper.deleteAllChatMessages(objectId);

            helper.deleteSuperLikedByYou(objectId);

            // remove chat partner list
            helper.deleteChatObject(objectId);

            notificationManager.cancel(objectId);

            AndroidUtilities.deleteAllNotificationChannel(objectId);

        }

        // let server know user wants to clear chat history
        for (int m = 0; m < chatAcctIdList.size(); m++) {
            // Joins the ids with commas and no trailing comma: [11, 42, 7] gives 11,42,7 and a
            // single id gives 11.
            int objectId = chatAcctIdList.get(m);
            if (m == 0 && chatAcctIdList.size() == 1)
                accountIdBuilder.append(objectId);
            else if (m == (chatAcctIdList.size() - 1))
                accountIdBuilder.append(objectId);
            else
                accountIdBuilder.append(objectId).append(",");
        }

        // Server jobs are scheduled only when at least one chat was collected, each once for the
        // whole joined string.
        if (chatAcctIdList.size() > 0) {
            WorkLauncher.scheduleAcceptNewChat(0, accountIdBuilder.toString());

            WorkLauncher.scheduleAllDeleteChat(accountIdBuilder.toString());
        }

        // The contact removal ids are joined the same way and sent in one job.
        final StringBuilder faoriteIdBuilder = new StringBuilder();
        for (int i = 0; i < yourFavoriteIdList.size(); i++) {
            int accountId = yourFavoriteIdList.get(i);
            if (i == 0 && yourFavoriteIdList.size() == 1)
                faoriteIdBuilder.append(accountId);
            else if (i == (yourFavoriteIdList.size() - 1))
                faoriteIdBuilder.append(accountId);
            else
                faoriteIdBuilder.append(accountId).append(",");
        }
        if (yourFavoriteIdList.size() > 0) {
            WorkLauncher.scheduleDeleteUserFromContacts(faoriteIdBuilder.toString());
        }


        // The image cache is cleared once after every file is deleted, and only if any media
        // existed.
        if (forceClearImages)
            ImageLoader.getInstance().clearMemory();

        // Closing selection mode after the rows are gone also clears check marks on the rows that
        // remain.
        if (mCancelLong.getVisibility() == View.VISIBLE)
            onCancelLong();

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);
    }

    /**
     * Switches the toolbar between the normal controls (title, search, delete all, back) and the
     * selection controls (cancel, mute, delete, more, count). Leaving selection also turns off
     * adapter long-press mode, and pull-to-refresh is disabled while selecting so a rebuild cannot
     * clear and reload the adapter under the checked rows.
     */
    private void showDeletePanel(boolean show) {
        mToolbarTitle.setVisibility(show ? View.GONE : View.VISIBLE);
        mSearch.setVisibility(show ? View.GONE : View.VISIBLE);
        mGarbage.setVisibility(show ? View.GONE : View.VISIBLE);
        mBack.setVisibility(show ? View.GONE : View.VISIBLE);
        mCancelLong.setVisibility(show ? View.VISIBLE : View.GONE);
        mMuteChat.setVisibility(show ? View.VISIBLE : View.GONE);
        mDeleteChat.setVisibility(show ? View.VISIBLE : View.GONE);
        mMoreOptions.setVisibility(show ? View.VISIBLE : View.GONE);
        mOptionsCount.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show)
            mChatAdapter.setLongPressedIsOn(false);
        mRefresh.setEnabled(!show);
    }

    /**
     * Computes the preview for a chat from its newest stored message, writes it with that
     * message's status, type, sender, id and time into the ChatObject and the database, and
     * unmutes the chat if its mute end has passed. With no message, the database gets the
     * chatEmpty text, the current time in seconds and zeros, and the ChatObject itself is left
     * unchanged.
     */
    private void updateLastMessage(final ChatObject chatObject) {
        final ChatMessageObject chatMessageObject = helper.getLastMessageObject(chatObject.getAccountId());
        if (chatMessageObject == null) { // can be null
            helper.updateLastMessage(chatObject.getAccountId(), getString(R.string.chatEmpty), (int) (AndroidUtilities.getCurrentTime() / 1000), 0, 0, 0, 0);
            return;
        }

        String messageText = chatMessageObject.getMessage();

        int messageType = chatMessageObject.getMessageType();
        // Type 1 is media. Own messages are labeled by send and upload state; received ones by
        // file presence, download state, timer, lock and viewed state. isMediaVideo picks which
        // branch handles the item, while getMessageMediaIsVideo picks video or photo wording
        // inside it.
        if (messageType == 1) {
            // media message: the overview text depends on who sent it and on the upload / download state
            int accountId = chatMessageObject.getAccountId();
            if (accountId == Prefs.getInt("accountId", 0)) {
                int status = chatMessageObject.getMessageStatus();
                int uploadStatus = chatMessageObject.getMessageMediaUploadStatus();
                int downloadStatus = chatMessageObject.getMessageMediaDownloadStatus();
                int thumbDownloadStatus = chatMessageObject.getMessageMediaThumbDownloadStatus();
                boolean isVideo = chatMessageObject.getMessageMediaIsVideo() == 1;

                // Status 0 with upload status 0 shows sending and with 2 shows failed; any other
                // upload status keeps the stored text.
                if (status == 0) {
                    if (uploadStatus == 0) {
                        messageText = mContext.getString(isVideo ? R.string.ChatMediaSendingVideoOverView : R.string.ChatMediaSendingPhotoOverView);
                    } else if (uploadStatus == 2) {
                        messageText = mContext.getString(isVideo ? R.string.ChatMediaFailedOverViewVideo : R.string.ChatMediaFailedOverViewPhoto);
                    }
                } else if (status == 1 || status == 2) {
                    // For delivered own media, a timer or lock shows the self-destruct text;
                    // otherwise files on disk take priority over the download states.
                    if (chatMessageObject.isMediaVideo()) {
                        if (chatMessageObject.getMediaTimer() > 0 || chatMessageObject.getMessageMediaLocked() > 0) {
                            messageText = mContext.getString(isVideo ? R.string.ChatTapToViewSenderDestroyOverViewVideo : R.string.ChatTapToViewSenderDestroyOverViewPhoto, isVideo ? "Video" : "photo");
                        } else {
                            // Both the media file and its thumbnail must exist for tap to view; a
                            // download status of 0 on either shows loading, 1 on both with a file
                            // missing shows the download prompt, and 2 on either shows failed.
                            if (FileUtil.isFileExists(chatMessageObject.getMessageMediaFileName()) && FileUtil.isFileExists(chatMessageObject.getMessageMediaVideoThumbFileName()))
                                messageText = mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                            else if (downloadStatus == 0 || thumbDownloadStatus == 0) {
                                messageText = mContext.getString(isVideo ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, isVideo ? "video" : "photo");
                            } else if (downloadStatus == 1 && thumbDownloadStatus == 1) {
                                if (!FileUtil.isFileExists(chatMessageObject.getMessageMediaFileName()) || !FileUtil.isFileExists(chatMessageObject.getMessageMediaVideoThumbFileName()))
                                    messageText = mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo2 : R.string.ChatDownloadRecipientOverViewPhoto2, isVideo ? "Video" : "Photo");
                                else
                                    messageText = mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                            } else if (downloadStatus == 2 || thumbDownloadStatus == 2) {
                                messageText = mContext.getString(isVideo ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                            }
                        }
                    } else { // photo
                        if (chatMessageObject.getMediaTimer() > 0 || chatMessageObject.getMessageMediaLocked() > 0) {
                            messageText = mContext.getString(isVideo ? R.string.ChatTapToViewSenderDestroyOverViewVideo : R.string.ChatTapToViewSenderDestroyOverViewPhoto, isVideo ? "Video" : "photo");
                        } else {
                            if (FileUtil.isFileExists(chatMessageObject.getMessageMediaFileName()))
                                messageText = mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                            else if (downloadStatus == 0) {
                                messageText = mContext.getString(isVideo ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, isVideo ? "video" : "photo");
                            } else if (downloadStatus == 1) {
                                if (!FileUtil.isFileExists(chatMessageObject.getMessageMediaFileName()))
                                    messageText = mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo2 : R.string.ChatDownloadRecipientOverViewPhoto2, isVideo ? "Video" : "Photo");
                                else
                                    messageText = mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                            } else if (downloadStatus == 2) {
                                messageText = mContext.getString(isVideo ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                            }
                        }
                    }
                }
            } else {
                int status = chatMessageObject.getMessageStatus();
                int downloadStatus = chatMessageObject.getMessageMediaDownloadStatus();
                int thumbDownloadStatus = chatMessageObject.getMessageMediaThumbDownloadStatus();
                boolean isVideo = chatMessageObject.getMessageMediaIsVideo() == 1;
                // Received media is labeled only when its status is 1 or 2; other statuses keep
                // the stored text.
                if (status == 1 || status == 2) {
                    if (chatMessageObject.isMediaVideo()) {
                        if (FileUtil.isFileExists(chatMessageObject.getMessageMediaFileName()) && FileUtil.isFileExists(chatMessageObject.getMessageMediaVideoThumbFileName())) {

                            if (chatMessageObject.getMediaTimer() > 0) {
                                // Time left before self-destruct: destroy time minus now, in ms.
                                // Example: a destroy time 4000 ms ahead gives 4000, so a viewed
                                // item shows the rewind text; at or past the destroy time it shows
                                // the viewed text.
                                long millisUntilFinished = chatMessageObject.getDestroyTimeLeft() - System.currentTimeMillis();
                                // Starts from tap to view, with the recipient variant when the
                                // item is locked; the viewed or replayed state then overrides it.
                                messageText = chatMessageObject.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo") : mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                if (chatMessageObject.isMediaViewed()) {
                                    messageText = millisUntilFinished <= 0 ? mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, isVideo ? "video" : "photo") : mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                } else if (chatMessageObject.isDestroyableReplayed()) {
                                    messageText = mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                }
                            } else {
                                if (chatMessageObject.getMessageMediaLocked() != 0) {
                                    messageText = mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo");
                                } else {
                                    messageText = mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                }
                            }

                        } else if (downloadStatus == 0 || thumbDownloadStatus == 0) {
                            messageText = mContext.getString(isVideo ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, isVideo ? "video" : "photo");
                        } else if (downloadStatus == 1 && thumbDownloadStatus == 1) {

                            if (!FileUtil.isFileExists(chatMessageObject.getMessageMediaFileName()) || !FileUtil.isFileExists(chatMessageObject.getMessageMediaVideoThumbFileName())) {

                                if (chatMessageObject.getMediaTimer() > 0) {
                                    long millisUntilFinished = chatMessageObject.getDestroyTimeLeft() - System.currentTimeMillis();


                                    messageText = chatMessageObject.getMediaTimer() <= 0 && chatMessageObject.getMessageMediaLocked() == 0 ? mContext.getString(R.string.ChatDownloadRecipientDestroy) : mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, isVideo ? "video" : "photo");

                                    if (chatMessageObject.isMediaViewed()) {
                                        messageText = millisUntilFinished <= 0 ? mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, isVideo ? "video" : "photo") : mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                    } else if (chatMessageObject.isDestroyableReplayed()) {
                                        messageText = mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                    }
                                } else {
                                    if (chatMessageObject.getMediaTimer() > 0 || chatMessageObject.getMessageMediaLocked() != 0) {
                                        messageText = mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, isVideo ? "video" : "photo");
                                    } else {
                                        messageText = mContext.getString(R.string.ChatDownloadRecipientDestroy);
                                    }
                                }
                            } else {
                                if (chatMessageObject.getMediaTimer() > 0) {
                                    long millisUntilFinished = chatMessageObject.getDestroyTimeLeft() - System.currentTimeMillis();
                                    messageText = chatMessageObject.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo") : mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);

                                    if (chatMessageObject.isMediaViewed()) {
                                        messageText = millisUntilFinished <= 0 ? mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, isVideo ? "video" : "photo") : mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                    } else if (chatMessageObject.isDestroyableReplayed()) {
                                        messageText = mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                    }
                                } else {
                                    if (chatMessageObject.getMessageMediaLocked() != 0) {
                                        messageText = mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo");
                                    } else {
                                        messageText = mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                    }
                                }
                            }
                        } else if (downloadStatus == 2 || thumbDownloadStatus == 2) {
                            messageText = mContext.getString(isVideo ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                        }
                    } else { // photo

                        if (FileUtil.isFileExists(chatMessageObject.getMessageMediaFileName()) && FileUtil.isFileExists(chatMessageObject.getMessageMediaVideoThumbFileName())) {
                            if (chatMessageObject.getMediaTimer() > 0) {
                                long millisUntilFinished = chatMessageObject.getDestroyTimeLeft() - System.currentTimeMillis();
                                messageText = chatMessageObject.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo") : mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);

                                if (chatMessageObject.isMediaViewed()) {
                                    messageText = millisUntilFinished <= 0 ? mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, isVideo ? "video" : "photo") : mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                } else if (chatMessageObject.isDestroyableReplayed()) {
                                    messageText = mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                }
                            } else {
                                if (chatMessageObject.getMessageMediaLocked() != 0) {
                                    messageText = mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo");
                                } else {
                                    messageText = mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                }
                            }
                        } else if (downloadStatus == 0) {
                            messageText = mContext.getString(isVideo ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, isVideo ? "video" : "photo");
                        } else if (downloadStatus == 1) {

                            if (!FileUtil.isFileExists(chatMessageObject.getMessageMediaFileName())) {
                                if (chatMessageObject.getMediaTimer() > 0) {
                                    long millisUntilFinished = chatMessageObject.getDestroyTimeLeft() - System.currentTimeMillis();
                                    messageText = chatMessageObject.getMediaTimer() <= 0 && chatMessageObject.getMessageMediaLocked() == 0 ? mContext.getString(R.string.ChatDownloadRecipientDestroy) : mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, isVideo ? "video" : "photo");

                                    if (chatMessageObject.isMediaViewed()) {
                                        messageText = millisUntilFinished <= 0 ? mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, isVideo ? "video" : "photo") : mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                    } else if (chatMessageObject.isDestroyableReplayed()) {
                                        messageText = mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                    }
                                } else {
                                    if (chatMessageObject.getMediaTimer() > 0 || chatMessageObject.getMessageMediaLocked() != 0) {
                                        messageText = mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, isVideo ? "video" : "photo");
                                    } else {
                                        messageText = mContext.getString(R.string.ChatDownloadRecipientDestroy);
                                    }
                                }
                            } else {
                                if (chatMessageObject.getMediaTimer() > 0) {
                                    long millisUntilFinished = chatMessageObject.getDestroyTimeLeft() - System.currentTimeMillis();
                                    messageText = chatMessageObject.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo") : mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);

                                    if (chatMessageObject.isMediaViewed()) {
                                        messageText = millisUntilFinished <= 0 ? mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, isVideo ? "video" : "photo") : mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                    } else if (chatMessageObject.isDestroyableReplayed()) {
                                        messageText = mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                    }
                                } else {
                                    if (chatMessageObject.getMessageMediaLocked() != 0) {
                                        messageText = mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, isVideo ? "video" : "photo");
                                    } else {
                                        messageText = mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                    }
                                }
                            }
                        } else if (downloadStatus == 2) {
                            messageText = mContext.getString(isVideo ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                        }
                    }
                }
            }
        } else if (messageType == MESSAGE_TYPE_TIP) {
            // Tips: received ones show the received text; own ones show sent for tipping status 1,
            // sending for 0 and failed for any other value.
            if (chatMessageObject.getAccountId() != Prefs.getInt("accountId", 0)) {
                messageText = getString(R.string.into_layout_msg_tip_received, messageText);
            } else {
                if (chatMessageObject.getMessageTippingStatus() == 1)
                    messageText = getString(R.string.into_layout_msg_tip_sent, messageText);
                else if (chatMessageObject.getMessageTippingStatus() == 0)
                    messageText = getString(R.string.into_layout_msg_tip_sending);
                else
                    messageText = getString(R.string.into_layout_msg_tip_send_failed);
            }
        } else if (messageType == MESSAGE_TYPE_DICE) {
            if (chatMessageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                // The stored text must be an integer string, or Integer.parseInt throws; 1 reads
                // as Tails and any other value as Heads. Received dice messages show the sender's
                // username and the raw text instead.
                int coinFlip = Integer.parseInt(messageText);
                messageText = getString(R.string.into_layout_msg_dice_sent, coinFlip == 1 ? "Tails" : "Heads");
            } else
                messageText = getString(R.string.into_layout_msg_dice_received, chatObject.getUsername(), messageText);
        } else if (messageType == MESSAGE_TYPE_ROLL6) {
            if (chatMessageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                messageText = getString(R.string.into_layout_msg_roll6_sent, messageText);
            } else
                messageText = getString(R.string.into_layout_msg_roll6_received, chatObject.getUsername(), messageText);
        } else if (messageType == MESSAGE_TYPE_ROLL100) {
            if (chatMessageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                messageText = getString(R.string.into_layout_msg_roll100_sent, messageText);
            } else
                messageText = getString(R.string.into_layout_msg_roll100_received, chatObject.getUsername(), messageText);
        } else if (messageType == MESSAGE_TYPE_SUPERLIKE) {
            messageText = getString(chatMessageObject.getAccountId() == Prefs.getInt("accountId", 0) ? R.string.MessageRecord_superLike_sent : R.string.MessageRecord_superLike_received);
        } else if (messageType == MESSAGE_TYPE_GIFT) {
            messageText = getString(chatMessageObject.getAccountId() == Prefs.getInt("accountId", 0) ? R.string.into_layout_msg_gift_sent : R.string.into_layout_msg_gift_received, messageText);
        } else if (messageType == MESSAGE_TYPE_EXPIRATION) {
            if (chatMessageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                // Only own expiration messages are rewritten; the text must parse as an integer
                // passed to ExpirationUtil, and received ones keep their stored text.
                final int items = Integer.parseInt(messageText);
                final String displayValue = ExpirationUtil.getExpirationDisplayValue(mContext, items);
                messageText = getString(R.string.MessageRecord_you_set_disappearing_message_time_to_s, displayValue);
            }
        } else if (messageType == MESSAGE_TYPE_UNLOCKED) {
            messageText = getString(chatMessageObject.getAccountId() == Prefs.getInt("accountId", 0) ? R.string.into_layout_msg_unlocked_sent : R.string.into_layout_msg_unlocked_received, messageText);
        }

        chatObject.setLastMessage(messageText);

        chatObject.setLastMessageStatus(chatMessageObject.getMessageStatus());

        chatObject.setLastMessageType(chatMessageObject.getMessageType());

        chatObject.setLastMessageAccountId(chatMessageObject.getAccountId());

        chatObject.setLastMessageId(chatMessageObject.getMessageId());

        chatObject.setLastMessageTime(chatMessageObject.getMessageTime());

        // Persisting the same values keeps the database row in step with the ChatObject the
        // adapter may display.
        helper.updateLastMessage(chatObject.getAccountId(), messageText, chatMessageObject.getMessageTime(), chatMessageObject.getMessageType(), chatMessageObject.getMessageStatus(), chatMessageObject.getMessageId(), chatMessageObject.getAccountId());

        if (chatObject.isMuted()) {
            // The mute end is in seconds, as written by onMuteClicked and showMuteDialog; once the
            // current second passes it the chat is unmuted here. Example: muted until second 5000
            // and now second 5001 clears the flag and stores 0, 0.
            int unMuteInterval = chatObject.getNotificationsMutedTime();
            int currentTimeSeconds = (int) (AndroidUtilities.getCurrentTime() / 1000);
            if (currentTimeSeconds > unMuteInterval) {
                chatObject.setMuted(false);
                helper.updateNotificationsMuted(chatObject.getAccountId(), 0, 0);
            }
        }

    }

    /**
     * Loads chats with getChatObjects(true) and sets their distinct usernames as search
     * suggestions in first-seen order. An empty result leaves the previous suggestions in place.
     * Example: alex, sam, alex gives the suggestions alex, sam.
     */
    private void updateSearchFilter() {
        List<ChatObject> chatObjectList = helper.getChatObjects(true);
        if (chatObjectList.size() > 0) {
            List<String> suggestions = new ArrayList<String>();
            for (int i = 0; i < chatObjectList.size(); i++) {
                if (!suggestions.contains(chatObjectList.get(i).getUsername()))
                    suggestions.add(chatObjectList.get(i).getUsername());
            }

            String[] array = new String[suggestions.size()];
            array = suggestions.toArray(array);
            if (mSearchView != null) {
                mSearchView.setSuggestions(array);
            }
        }
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {

        if (_mActivity == null || getContext() == null)
            return;

        // Font change: caches the new setting, resizes the search text and title by tablet option,
        // and rebuilds the progress dialog with the matching style. Search text is 14 or 15 when
        // mTabletOption is 0 and 17 or 18 otherwise; the title is 16 or 17, or 19 or 20.
        if (id == NotificationCenter.localUpdateFontSize) {
            mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
            if (mSearchView != null)
                mSearchView.getSearchSrcTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(mTabletOption == 0 ? (mFontSizeLarge ? 15 : 14) : (mFontSizeLarge ? 18 : 17)));
            if (mToolbarTitle != null)
                mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(mTabletOption == 0 ? (mFontSizeLarge ? 17 : 16) : (mFontSizeLarge ? 20 : 19)));
            initProgressDialog();
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            // A successful subscription triggers a full rebuild by posting the refresh event
            // again.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.newChatFragmentRefreshChatList);
        } else if (id == NotificationCenter.newChatFragmentRemoveChatFromList) {
            // remove chat partner list
            int accountId = (Integer) args[0];
            // Removes only the displayed row for args[0], an Integer account id; the database is
            // not touched, and a list left with no rows switches to the empty state.
            if (mChatAdapter == null)
                return;
            for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                ChatObject obj = mChatAdapter.getItem(i);
                if (obj == null)
                    continue;
                if (obj.getAccountId() == accountId) {
                    // remove chat display only
                    mChatAdapter.removeItem(i);
                    break;
                }
            }
            if (mChatAdapter.getItemCount() == 0)
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);

        } else if (id == NotificationCenter.newChatFragmentRefreshChatListByAccountId) {
            // Refreshes one account. A chat whose getNewChatAdded is 0 is forwarded to the chat
            // fragment's refresh event instead. Otherwise the preview is recomputed and saved, the
            // row is read again so it carries the saved values, and it replaces the existing row
            // or is inserted at the top; only an insertion switches to content, calls
            // updateAddNewChatViewed(4, 1) and posts chatFragmentNewChatsUpdated.
            int accountId = (Integer) args[0];
            if (mChatAdapter == null)
                return;

            ChatObject object = helper.getChatObject(accountId);
            if (object == null)
                return;

            Log.d(TAG, "NEW OBJECT YEAH == " + accountId);

            if (object.getNewChatAdded() == 0) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, object.getAccountId());
                return;
            }

            updateLastMessage(object);

            ChatObject chatObject = helper.getChatObject(accountId);

            for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                if (accountId == mChatAdapter.<ChatObject>getItem(i).getAccountId()) {
                    mChatAdapter.setItem(chatObject, i);
                    return;
                }
            }

            mChatAdapter.addItem(chatObject, 0);
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            helper.updateAddNewChatViewed(4, 1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);
        } else if (id == NotificationCenter.newChatFragmentRefreshChatList) {

            // Full rebuild: marks new chats viewed and notifies listeners, then cleans up and
            // recomputes previews for every new chat in the database before loading page 0.
            helper.updateAddNewChatViewed(4, 1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);

            List<ChatObject> chatObjectList = helper.getAllNewChatObjects();
            boolean needToUpdateCount = false;
            List<String> searchFilterUsernames = new ArrayList<String>();
            for (int i = 0; i < chatObjectList.size(); i++) {
                ChatObject obj = chatObjectList.get(i);
                if (obj == null)
                    continue;

                // Rows with an empty username are deleted from the database, and blocked users go
                // through deleteSingleObject, which also removes their files, jobs and
                // notifications.
                if (TextUtils.isEmpty(obj.getUsername())) {
                    // remove chat from db if username is empty
                    helper.deleteChatObject(obj.getAccountId());
                    needToUpdateCount = true;
                }

                if (helper.isUserBlocked(obj.getAccountId())) { // blocked user
                    deleteSingleObject(obj);
                    needToUpdateCount = true;
                }

                searchFilterUsernames.add(obj.getUsername());
                updateLastMessage(obj);
            }

            // Listeners are told a second time only when this pass deleted something.
            if (needToUpdateCount)
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentNewChatsUpdated);

            // The list is rebuilt from the first page, and paging restarts from there.
            mCurrentPage = 0;
            final List<ChatObject> chatObjects = helper.getNewChatObjectsByPage(mCurrentPage);

            // With nothing on page 0 the empty state is shown and a running refresh spinner is
            // stopped.
            if (chatObjects.size() == 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                if (mRefresh.isRefreshing())
                    mRefresh.setRefreshing(false);
                return;
            }

            Log.d(TAG, "chatObjectList == " + chatObjects.size());

            mHasMore = chatObjects.size() == PAGE_SIZE;

            // An existing adapter is refilled in place; otherwise one is created with this
            // fragment as its listener.
            if (mChatAdapter != null) {
                mChatAdapter.clear();
                mChatAdapter.addItems(chatObjects);
            } else {
                mChatAdapter = new NewChatAdapter(mContext, chatObjects);
                mChatAdapter.setListener(this);
            }

            // The filter list holds the usernames of all new chats from the database, not only
            // those on page 0.
            mChatAdapter.setStringFilterList(searchFilterUsernames);

            mRecyclerView.setAdapter(mChatAdapter);

            // The swipe helper allows left and right swipes; any previous ItemTouchHelper is
            // detached first so repeated rebuilds never leave two helpers attached to the
            // RecyclerView.
            SwipeNewChatTouchHelper mHelper = new SwipeNewChatTouchHelper(this, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, mRefresh);
            if (mItemTouchHelper != null)
                mItemTouchHelper.attachToRecyclerView(null);
            mItemTouchHelper = new ItemTouchHelper(mHelper);
            mItemTouchHelper.attachToRecyclerView(mRecyclerView);

            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

            if (mRefresh.isRefreshing())
                mRefresh.setRefreshing(false);

        } else if (id == NotificationCenter.chatFragmentResetUnreadMessages) {

            // args[0] is a ChatObject; only its account id is used to find the row to reset.
            ChatObject chatObject = (ChatObject) args[0];
            if (chatObject == null || mChatAdapter == null)
                return;

            for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                ChatObject obj = mChatAdapter.getItem(i);
                if (obj == null)
                    continue;

                if (obj.getAccountId() == chatObject.getAccountId()) {
                    obj.setUnreadMessages(0);
                    obj.setLastSeen(0);
                    mChatAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (id == NotificationCenter.localUpdateBlockedSuccess || id == NotificationCenter.localUpdateBlockedFailed) {
            // A block result arrived, so the pending timeout message is dropped before it can
            // report a failure.
            if (mHandler != null)
                mHandler.removeCallbacksAndMessages(null);
            hideProgressBar();
        } else if (id == NotificationCenter.emojiDidLoad) {
            if (mChatAdapter != null)
                mChatAdapter.notifyDataSetChanged();
        } else if (id == NotificationCenter.newChatFragmentCloseDeleteOption) {
            onCancelLong();
        }
    }

    @Override
    public boolean onBackPressedSupport() {

        Log.d(TAG, "onBackPressedSupport new chat fragment == ");

        if (mCancelLong.getVisibility() == View.VISIBLE) {
            onCancelLong();
            return true;
        }

        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the application context, which outlives this fragment, so later views, dialogs
        // colors and the handler toast do not hold on to the activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {

        // Drops a pending block timeout and network reply so neither runs after the fragment is
        // destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        if (mNetworkHandler1 != null)
            mNetworkHandler1.removeCallbacksAndMessages(null);

        // Mirrors the ten registrations made in initViews.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.newChatFragmentRefreshChatList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.newChatFragmentRemoveChatFromList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.newChatFragmentRefreshChatListByAccountId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.newChatFragmentCloseDeleteOption);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentResetUnreadMessages);
        // Also removes the adapter as observer of emojiDidLoad and
        // chatFragmentRefreshSuperLikeList.
        if (mChatAdapter != null) {
            NotificationCenter.getInstance().removeObserver(mChatAdapter, NotificationCenter.emojiDidLoad);
            NotificationCenter.getInstance().removeObserver(mChatAdapter, NotificationCenter.chatFragmentRefreshSuperLikeList);
        }
        super.onDestroy();
    }

}
