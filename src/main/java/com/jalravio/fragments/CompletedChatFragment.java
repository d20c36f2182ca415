/*
 * Shows the user's completed chat sessions from the local database, loaded 25 at a time, and lets
 * the user open, search, multi-select, mute, block, favorite, report and delete them. Most list
 * loading goes through didReceivedNotification: initViews registers this fragment with
 * NotificationCenter, then init and pull-to-refresh post completedChatFragmentRefreshChatList, and
 * that branch rebuilds the adapter from page 0. A scroll listener appends later pages through
 * fetchMoreItems. Selection state is kept on each ChatObject's check mark, showDeletePanel swaps
 * the toolbar into a selection bar, and onCancelLong swaps it back. Deleting removes local rows,
 * media files and notifications, schedules server work through WorkLauncher, and posts
 * chatFragmentCompletedChatsUpdated so the main chat list can react.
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.adapters.CompletedChatAdapter;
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
import com.jalravio.utils.views.recyclerview.SwipeCompletedChatTouchHelper;
import com.jalravio.utils.views.searchview.MaterialSearchView2;
import com.kennyc.view.MultiStateView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CompletedChatFragment extends BaseSupportFragment implements CompletedChatAdapter.clickListener,NotificationCenter.NotificationCenterDelegate,
        SwipeRefreshLayout.OnRefreshListener, SwipeCompletedChatTouchHelper.SwipeChatTouchHelperListener {
    private static final String TAG = "CompletedChatFragment";

    /**
     * Application context taken in onAttach. Strings, colors and the layout manager built from it
     * do not hold a reference to the activity, and MyHandler reads it for its failure toast after
     * the view may have changed.
     */
    public Context mContext;

    /**
     * Holds the MyHandler created in initViews. The only message sent to it here is the what-0
     * block timeout, and onDestroy and both blocked-result notifications clear its queue.
     */
    private Handler mHandler;
    /**
     * Replaced by a new callback handler each time the block row in the bottom sheet is tapped.
     * onDestroy clears whatever the most recent one still has queued.
     */
    private Handler mNetworkHandler1;
    /**
     * Built in initViews. The scroll listener reads it back from the recycler if it is ever null
     * before computing the paging check.
     */
    private LinearLayoutManager mManager;
    private MultiStateView mMultiStateView;
    /**
     * Read from the preferenceTextSizeLarge preference in onCreateView and again on
     * localUpdateFontSize. It picks the large layout variants for the list, the alert dialogs and
     * the bottom sheet.
     */
    private boolean mFontSizeLarge;
    /**
     * Last text typed into the search view. onResume reapplies it to the adapter filter so the
     * list stays filtered when the user returns from a chat.
     */
    private String mlastQuery;
    /**
     * Zero-based page index passed to getCompletedChatObjectsByPage. A full refresh resets it to
     * 0, and each scroll-triggered load adds one before fetchMoreItems reads that page.
     */
    private int mCurrentPage;
    /**
     * Set true only when the last page read held exactly 25 rows. The scroll listener loads
     * nothing while it is false.
     */
    private boolean mHasMore;
    /**
     * Set just before fetchMoreItems is called and cleared inside it. Scroll callbacks arrive many
     * times per gesture, so this keeps one page request from being made several times over.
     */
    private boolean mIsLoading;

    private ProgressDialog mProgressDialog;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefresh;
    private CompletedChatAdapter mChatAdapter;
    /**
     * Created on the first refresh that finds rows, then reattached to the recycler view on every
     * later refresh.
     */
    private ItemTouchHelper mItemTouchHelper;
    private MaterialSearchView2 mSearchView;

    private TextView mToolbarTitle;
    private ImageButton mSearch;
    private ImageButton mGarbage;

    private ImageButton mBack;
    private ImageButton mCancelLong;
    private ImageButton mMuteChat;
    private ImageButton mPinChat;
    private ImageButton mDeleteChat;
    private ImageButton mMoreOptions;
    private ImageButton mCancel;

    /**
     * Shows how many chats are currently checked while the selection bar is visible.
     */
    private TextView mOptionsCount;

    private RelativeLayout mAdTop;
    /**
     * First-time info banner. It stays visible until the user taps mCancel, which stores
     * hideCompletedChatsBannerFirstTime.
     */
    private ConstraintLayout mCompletedInfoFistTime;

    public CompletedChatFragment() {
    }

    /**
     * The argument bundle is empty, and nothing in this fragment reads arguments back.
     */
    public static CompletedChatFragment newInstance() {
        Bundle args = new Bundle();
        CompletedChatFragment fragment = new CompletedChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The application context outlives the activity, so holding it in a field does not keep a
        // destroyed activity alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The flag is read before inflating so the list layout matches the chosen text size.
        // Dialogs and bottom sheets later reuse the same field.
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);

        return inflater.inflate(
                mFontSizeLarge ? R.layout.fragment_completed_chat_large : R.layout.fragment_completed_chat,
                container,
                false
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters. initViews finds the buttons that initDrawable gives backgrounds to,
        // and it registers the observers before init posts the refresh that this fragment must
        // receive. initProgressDialog needs _mActivity, which is attached by now.
        initViews();
        initDrawable();
        init();
        initProgressDialog();
        initAds();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Dropping queued messages keeps the 30-second block timeout, or a late network reply,
        // from touching a destroyed fragment.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }

        // This list must match the addObserver calls in initViews one-to-one, then the two the
        // list's adapter adds when it is made. An observer left registered would keep receiving
        // notifications after destroy.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.completedChatFragmentRefreshChatList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.completedChatFragmentRemoveChatFromList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.completedChatFragmentRefreshChatListByAccountId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.completedChatFragmentCloseDeleteOption);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentResetUnreadMessages);
        // The adapter exists only after a refresh found rows. That is why its two observer
        // removals are guarded by a null check.
        if (mChatAdapter != null) {
            NotificationCenter.getInstance().removeObserver(mChatAdapter, NotificationCenter.emojiDidLoad);
            NotificationCenter.getInstance().removeObserver(mChatAdapter, NotificationCenter.chatFragmentRefreshSuperLikeList);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Search suggestions are rebuilt from helper.getChatObjects(true) only while the search
        // box is closed, so an open search keeps its current suggestions.
        if (!mSearchView.isSearchOpen()) {
            updateSearchFilter();
        }

        if (getChatAdapter() != null) {
            // Filtering again with the stored query keeps a search that was active before the user
            // left the screen.
            if (!TextUtils.isEmpty(mlastQuery)) {
                getChatAdapter().getFilter().filter(mlastQuery);
            }

            // Rows are redrawn because opening a chat changes unread counts and last messages
            // while this fragment is in the background.
            getChatAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        Log.d(TAG, "onBackPressedSupport new chat fragment == ");

        // mCancelLong is visible only while a selection is active. Back then clears the selection
        // and consumes the event; otherwise it returns false so the default back handling runs.
        if (mCancelLong.getVisibility() == View.VISIBLE) {
            onCancelLong();
            return true;
        } else {
            return false;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// VIEW INITIALIZATION  START ///////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void initViews() {
        // MyHandler holds the fragment weakly, so a delayed timeout message does not keep the
        // fragment alive.
        mHandler = new MyHandler(this);

        mAdTop = requireView().findViewById(R.id.into_ad_top);
        mMultiStateView = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        mRefresh = requireView().findViewById(R.id.into_refresh);
        mToolbarTitle = requireView().findViewById(R.id.into_toolbar_title);
        mSearch = requireView().findViewById(R.id.into_search);
        // OnSingleClickListener is used for the toolbar actions, while the back and banner-cancel
        // buttons use plain lambdas.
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
        // The toolbar back arrow goes through the activity's back handling, the same path as the
        // system back key.
        mBack.setOnClickListener(view -> _mActivity.onBackPressed());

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

        mCompletedInfoFistTime = requireView().findViewById(R.id.into_swipe_info);
        mCancel = requireView().findViewById(R.id.into_cancel);
        // Storing the preference is what keeps the check below from showing the banner again on
        // the next view creation.
        mCancel.setOnClickListener(v -> {
            Prefs.putBoolean("hideCompletedChatsBannerFirstTime", true);
            mCompletedInfoFistTime.setVisibility(View.GONE);
        });

        // The banner starts out hidden in the layout and is made visible only while the preference
        // is unset.
        if(!Prefs.getBoolean("hideCompletedChatsBannerFirstTime", false)) {
            mCompletedInfoFistTime.setVisibility(View.VISIBLE);
        }

        mSearchView.setVoiceSearch(false);
        mSearchView.setEllipsize(true);
        mSearchView.setSuggestions(null);
        mSearchView.setHint(getString(R.string.into_search_chat));
        mSearchView.setHintTextColor(ContextCompat.getColor(mContext, R.color.white));
        mSearchView.setCursorDrawable(R.drawable.into_yellow_cursor);
        // Submit returns false so the search view keeps its own behaviour. Every text change
        // stores the query and filters the adapter, if one exists yet.
        mSearchView.setOnQueryTextListener(new MaterialSearchView2.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mlastQuery = newText;
                Log.d(TAG, "text == " + newText);

                if(mChatAdapter != null) {
                    mChatAdapter.getFilter().filter(newText);
                }

                return false;
            }
        });

        mManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setHasFixedSize(true);
        // This listener implements infinite scroll over pages of 25 rows read from the local
        // database.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if(mManager == null) {
                    mManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }

                int visibleItemCount = mManager != null ? mManager.getChildCount() : 0;
                int totalItemCount = mManager != null ? mManager.getItemCount() : 0;
                int pastVisibleItems = mManager != null ? mManager.findFirstVisibleItemPosition() : 0;

                // A page is loaded once the last row is on screen. For example, with 8 rows
                // visible starting at position 17 and 25 items, 8 + 17 = 25 >= 25, so mCurrentPage
                // goes from 0 to 1 and fetchMoreItems runs. An empty list never triggers a load.
                if (mHasMore && totalItemCount > 0) {
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        if (!mIsLoading) {
                            mIsLoading = true;
                            mCurrentPage = mCurrentPage + 1;
                            fetchMoreItems();
                        }
                    }
                }
            }
        });
        mRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        // The fragment is the refresh listener, so a pull posts the same full-refresh notification
        // that init posts.
        mRefresh.setOnRefreshListener(this);

        // The fragment handles its own list refreshes through these registrations, so each one
        // needs the matching removal in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.completedChatFragmentRefreshChatList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.completedChatFragmentRemoveChatFromList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.completedChatFragmentRefreshChatListByAccountId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.completedChatFragmentCloseDeleteOption);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentResetUnreadMessages);
    }

    /**
     * A Drawable keeps a single callback view and its own state, so each button gets a separate
     * 40dp circle selector built from the transparent and fashion_white_85 colors rather than
     * sharing one instance.
     */
    private void initDrawable() {
        Drawable drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable drawable1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable drawable2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        mSearch.setBackground(drawable);
        mGarbage.setBackground(drawable1);
        mBack.setBackground(drawable2);

        Drawable drawable3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        mCancelLong.setBackground(drawable3);

        Drawable drawable4 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        mPinChat.setBackground(drawable4);

        Drawable drawable5 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        mMuteChat.setBackground(drawable5);

        Drawable drawable6 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        mDeleteChat.setBackground(drawable6);

        Drawable drawable7 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        mMoreOptions.setBackground(drawable7);

        Drawable drawable8 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        mCancel.setBackground(drawable8);
    }

    private void initAds() {
        // The top ad container is always hidden on this screen.
        mAdTop.setVisibility(View.GONE);
    }

    private void initProgressDialog() {
        // Phones (tablet option 0) use the plain or large progress style. Tablet options 1 and 2
        // both map to the same pair of tablet styles. The method is called again on
        // localUpdateFontSize so a new dialog picks up the new text size.
        int customTheme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large : R.style.into_progress_style;
        if(AndroidUtilities.getTabletOption() == 1){
            if(!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                customTheme = R.style.into_progress_style_tablet_1;
            } else {
                customTheme = R.style.into_progress_style_large_tablet_1;
            }
        } else if(AndroidUtilities.getTabletOption() == 2){
            if(!Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                customTheme = R.style.into_progress_style_tablet_1;
            } else {
                customTheme = R.style.into_progress_style_large_tablet_1;
            }
        }

        mProgressDialog = new ProgressDialog(_mActivity, customTheme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        // The dialog cannot be dismissed by the user. It stays until hideProgressBar runs from a
        // blocked-result notification, the MyHandler timeout, or a failed network check.
        mProgressDialog.setCancelable(false);
    }

    private void init() {
        // On the first view the adapter is null, so a full refresh is requested; this relies on
        // initViews having already registered the observer. An adapter that survived with rows is
        // left as it is.
        if (getChatAdapter() == null || getChatAdapter().isEmpty()) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRefreshChatList);
        }

        // Marks the completed chats as viewed in preferences and tells the main chat fragment they
        // were seen.
        Prefs.putBoolean("userChatViewedCompletedChats", true);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsCleared);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// VIEW INITIALIZATION  END /////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////





    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// OVERRIDE METHODS START ///////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onLongItemClicked(ChatObject chat, boolean isLongClicked) {
        // Selection goes by account id. Every row with the clicked account id gets the new check
        // state, then the loop counts all checked rows.
        if (chat == null) {
            return;
        }

        int number = 0;
        boolean showDeleteOptionBar = false;
        boolean isSelectedMute = false;
        boolean isSelectedPin = false;

        // One pass over the adapter both applies the change and gathers the totals. For example,
        // with two checked chats where one is muted and neither is pinned, number is 2, the mute
        // button shows the unmute icon, the pin button shows pin, and "more" is hidden.
        for(int i = 0; i < mChatAdapter.getItemCount(); i++)
        {
            ChatObject c = mChatAdapter.getItem(i);

            if(c != null) {
                if(c.getAccountId() == chat.getAccountId()) {
                    c.setCheckMarkSelected(isLongClicked);
                }

                if(c.isCheckMarkSelected()) {
                    number = number + 1;
                    showDeleteOptionBar = true;

                    if(c.isMuted()) {
                        isSelectedMute = true;
                    }

                    if(c.isChatPinned()) {
                        isSelectedPin = true;
                    }
                }
            }
        }

        mChatAdapter.notifyDataSetChanged();

        mOptionsCount.setText(getString(R.string.into_fragment_options_title, number));
        showDeletePanel(showDeleteOptionBar);
        // The more-options button opens the bottom sheet for one chat, so it is shown only when
        // exactly one chat is checked.
        mMoreOptions.setVisibility(number == 1 ? View.VISIBLE : View.GONE);
        mMuteChat.setImageResource(isSelectedMute ? R.drawable.msg_unmute : R.drawable.msg_mute);
        mPinChat.setImageResource(isSelectedPin ? R.drawable.chats_unpin : R.drawable.chats_pin);
    }

    @Override
    public void onItemClicked(ChatObject chat) {
        if (chat == null) {
            return;
        }

        try
        {
            // The system notification for a chat is posted under the chat's account id, so
            // cancelling that id clears it.
            notificationManager.cancel(chat.getAccountId());

            // The unread count is reset both in memory and in the database before the chat opens,
            // so the row is already cleared on return.
            chat.setUnreadMessages(0);
            helper.updateUnreadMessages(chat.getAccountId(), 0);

            // update adapter
            mChatAdapter.notifyDataSetChanged();

            Intent intent = new Intent(getActivity(), ChatActivity.class);
            // The whole ChatObject travels to ChatActivity as an intent extra.
            intent.putExtra("chatObject", chat);
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        }
        catch (Exception e)
        {
            // Any failure while opening the chat is reported to Crashlytics, and the user stays on
            // this screen.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onSuperLikeClicked(ChatObject chat) {

    }

    @Override
    public void onViewAllLikedProfiles() {

    }

    @Override
    public void onSwiped(int direction, int position) {
        // The position comes from the swipe helper. A null item ends the call without leaving
        // selection mode.
        ChatObject c = mChatAdapter.getItem(position);
        if(c == null) {
            return;
        }

        // A left swipe asks for delete confirmation. A right swipe redraws the row so it slides
        // back into place, then opens the options sheet for that chat.
        if (direction == ItemTouchHelper.LEFT) {
            onDeleteCheck(c);
        } else {
            if(direction == ItemTouchHelper.RIGHT) {
                mChatAdapter.notifyItemChanged(position);

                showBottomSheet(c);
            }
        }

        // Any handled swipe also ends multi-select, so the selection bar does not stay open over a
        // changed list.
        if(mCancelLong.getVisibility() == View.VISIBLE) {
            onCancelLong();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh posts a notification instead of reloading directly; the refresh branch
        // of didReceivedNotification stops the spinner when it finishes.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRefreshChatList);
    }





    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// UI HANDLER METHODS START /////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void didReceivedNotification(int id, Object... args)
    {
        // Notifications can arrive while the fragment is detached. Without an activity and
        // context, string lookups and dialogs here would fail, so they are ignored.
        if (_mActivity == null || getContext() == null) {
            return;
        }

        if(id == NotificationCenter.localUpdateFontSize) {
            mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);

            if(mSearchView != null) {
                // Search text size in dp: phones use 14, or 15 when large; tablets use 17, or 18
                // when large. dp converts it to pixels because the size is set in pixel units.
                mSearchView.getSearchSrcTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp((mTabletOption == 0 ? (mFontSizeLarge ? 15 : 14) : (mFontSizeLarge ? 18 : 17))));
            }

            if(mToolbarTitle != null) {
                // The toolbar title follows the same rule, two steps larger: 16 or 17 on phones
                // and 19 or 20 on tablets.
                mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(mTabletOption == 0 ? (mFontSizeLarge ? 17 : 16) : (mFontSizeLarge ? 20 : 19)));
            }

            initProgressDialog();
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRefreshChatList);
        } else if (id == NotificationCenter.completedChatFragmentRemoveChatFromList) {
            // The first argument is the account id. Only the first matching row is removed, and
            // the empty state appears when none are left.
            int accountId = (int) args[0];
            if (getChatAdapter() == null) {
                return;
            }

            for (int i = 0; i < getChatAdapter().getItemCount(); i++) {
                ChatObject chat = getChatAdapter().getItem(i);
                if (chat != null) {
                    if (chat.getAccountId() == accountId) {
                        getChatAdapter().removeItem(i);
                        break;
                    }
                }
            }

            if (getChatAdapter().getItemCount() == 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else if (id == NotificationCenter.completedChatFragmentRefreshChatListByAccountId) {
            // This refreshes a single chat by account id. It either forwards the chat to the main
            // list, replaces a visible row, or inserts the chat at the top.
            int accountId = (int) args[0];

            if (getChatAdapter() == null) {
                return;
            }

            // The chat is read from the database rather than the adapter, because the notification
            // may be about a chat that is not loaded yet.
            ChatObject c = helper.getChatObject(accountId);

            if (c == null) {
                return;
            }

            // if chat object has newChatAdded of zero, then just fetch data from ChatFragment
            if(c.getNewChatAdded() == 0) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, c.getAccountId());
                return;
            }

            // updateLastMessage writes the computed preview text to the database. The object is
            // then read again below so the adapter gets the stored values.
            updateLastMessage(c);

            // fetch new chat object
            ChatObject newChatObject = helper.getChatObject(accountId);

            // update adapter
            for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                ChatObject obj = mChatAdapter.getItem(i);
                if (accountId == obj.getAccountId()) {
                    mChatAdapter.setItem(newChatObject, i);
                    return;
                }
            }

            // new added
            mChatAdapter.addItem(newChatObject, 0);
            // The content state is set because this insert may have filled a list that was showing
            // the empty view.
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

            // These are the same two calls the full refresh makes, so the main chat list learns
            // that the completed set changed.
            helper.updateChatSessionCompletedViewed(5, 1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated);
        } else if (id == NotificationCenter.completedChatFragmentRefreshChatList) {
            // A full refresh first marks the sessions and notifies the main list, then reads every
            // completed session for the username filter and for cleanup.
            helper.updateChatSessionCompletedViewed(5, 1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated);

            List<ChatObject> data = helper.getAllCompletedChatSessions();

            boolean hasIncorrectAccountIdFound = false;
            ArrayList<String> strings = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                ChatObject chat = data.get(i);
                if(chat != null) {
                    if(TextUtils.isEmpty(chat.getUsername())) {
                        // delete chat objects without a user name
                        helper.deleteChatObject(chat.getAccountId());

                        hasIncorrectAccountIdFound = true;
                    }

                    // The username is added to the filter list even for a row deleted just above,
                    // and its last message is still recomputed.
                    strings.add(chat.getUsername());

                    updateLastMessage(chat);
                }
            }

            // notify that the completed chats changed
            if(hasIncorrectAccountIdFound) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated);
            }

            // The visible list is rebuilt from the first page, not from the full list read
            // above. That full list only feeds the username filter.
            mCurrentPage = 0;
            // Page 0 is read again on every full refresh, so rows from earlier scrolling are
            // dropped and paging starts over.
            List<ChatObject> filterData = helper.getCompletedChatObjectsByPage(mCurrentPage);

            // With no rows the adapter is left untouched and only the empty state is shown. The
            // spinner is stopped so a pull-to-refresh does not hang.
            if (filterData.size() == 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);

                if(mRefresh.isRefreshing()) {
                    mRefresh.setRefreshing(false);
                }

                return;
            }

            // A full page of 25 rows means another page may exist. For example, 25 rows sets
            // mHasMore to true, while 24 sets it to false.
            mHasMore = filterData.size() == 25;
            // An existing adapter is emptied and refilled so its registered observers stay valid;
            // otherwise a new one is created with this fragment as its click listener.
            if(getChatAdapter() != null) {
                getChatAdapter().clear();
                getChatAdapter().addItems(filterData);
            } else {
                mChatAdapter = new CompletedChatAdapter(mContext, filterData);
                mChatAdapter.setListener(this);
            }
            mChatAdapter.setStringFilterList(strings);
            // setAdapter is called on every refresh, which also covers the first time the adapter
            // is created.
            mRecyclerView.setAdapter(mChatAdapter);

            // The swipe helper is built once for left and right swipes and is given mRefresh.
            // Attaching it again on each refresh is done on the same recycler view.
            if (mItemTouchHelper == null) {
                SwipeCompletedChatTouchHelper swipeHelper = new SwipeCompletedChatTouchHelper(this, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, mRefresh);
                mItemTouchHelper = new ItemTouchHelper(swipeHelper);
            }
            mItemTouchHelper.attachToRecyclerView(mRecyclerView);

            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

            if(mRefresh.isRefreshing()) {
                mRefresh.setRefreshing(false);
            }

        } else if (id == NotificationCenter.chatFragmentResetUnreadMessages) {
            // The first argument is the ChatObject to reset. Only the first row with a matching
            // account id has its unread count and last-seen value cleared, and only that row is
            // redrawn.
            ChatObject c = (ChatObject) args[0];
            if(c == null || getChatAdapter() == null) {
                return;
            }

            for(int i = 0; i < getChatAdapter().getItemCount(); i++)
            {
                ChatObject c1 = getChatAdapter().getItem(i);
                if (c1 != null) {
                    if (c1.getAccountId() == c.getAccountId()) {
                        c1.setUnreadMessages(0);
                        c1.setLastSeen(0);
                        mChatAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            // A block result, success or failure, cancels the 30-second timeout queued on mHandler
            // so its failure toast does not follow.
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            hideProgressBar();
        } else if (id == NotificationCenter.emojiDidLoad) {
            if(getChatAdapter() != null) {
                // Emoji finished loading, so rows are redrawn to render it.
                getChatAdapter().notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.completedChatFragmentCloseDeleteOption) {
            onCancelLong();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// UI HANDLER METHODS END ///////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////




    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// EVENT LISTENER METHODS START /////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void onSearch() {
        mSearchView.showSearch(true);
    }

    private void onGarbage() {
        // With no adapter nothing was loaded yet. An empty adapter gets a toast instead of the
        // delete-all dialog.
        if (getChatAdapter() == null) {
            return;
        }

        if(getChatAdapter().getItemCount() == 0) {
            Toast.makeText(_mActivity, getString(R.string.into_toast_no_items_to_delete_completed_chats), Toast.LENGTH_SHORT).show();
            return;
        }

        requestDeleteAllCompletedChats();
    }

    /**
     * This returns to the normal toolbar and clears every check mark. The adapter's long-press
     * mode is switched off so taps open chats again.
     */
    private void onCancelLong() {
        showDeletePanel(false);

        for(int i = 0; i < mChatAdapter.getItemCount(); i++)
        {
            ChatObject c = mChatAdapter.getItem(i);
            if(c != null) {
                c.setCheckMarkSelected(false);
            }
        }

        mChatAdapter.setLongPressedIsOn(false);
        mChatAdapter.notifyDataSetChanged();
    }

    private void onMuteClicked() {
        // track the selected and unselected chat mute
        List<Integer> selectedList = new ArrayList<>();
        // Despite the names, selectedList holds checked chats that are already muted and
        // unSelectedList holds checked chats that are not.
        List<Integer> unSelectedList = new ArrayList<>();

        for(int i = 0; i < mChatAdapter.getItemCount(); i++)
        {
            ChatObject c = mChatAdapter.getItem(i);
            if(c!= null) {
                if(c.isCheckMarkSelected()) {
                    boolean isMute = c.isMuted();
                    Integer accountId = c.getAccountId();

                    if(isMute) {
                        selectedList.add(accountId);
                    } else {
                        unSelectedList.add(accountId);
                    }
                }
            }
        }

        // Example: if 3 chats are checked and 1 is muted, all 3 are unmuted. If 3 are checked and
        // none is muted, each is muted for 365 days. If exactly 1 is checked and it is not muted,
        // the duration dialog opens instead.
        for(int i = 0; i < mChatAdapter.getItemCount(); i++)
        {
            ChatObject c = mChatAdapter.getItem(i);
            if(c!= null) {
                if(c.isCheckMarkSelected()) {
                    if(selectedList.size() > 0) {
                        // some checked chats are muted, unmute all checked
                        c.setMuted(false);
                        helper.updateNotificationsMuted(c.getAccountId(), 0, 0);
                    } else {
                        // all checked are un-muted, check if there is only one
                        if(unSelectedList.size() == 1) {
                            // if only one, do single
                            showMuteDialog(c);

                            // The dialog takes over from here. Its own item handler and dismiss
                            // listener leave selection mode, so this method returns early.
                            mChatAdapter.notifyDataSetChanged();
                            return;
                        }

                        c.setMuted(!c.isMuted());

                        long futureInMillis = AndroidUtilities.getCurrentTime() + TimeUnit.DAYS.toMillis(365);
                        // Mute flag 1 is stored with an end time in seconds, computed as now plus
                        // 365 days in milliseconds divided by 1000. The unmute case stores 0 and
                        // 0.
                        helper.updateNotificationsMuted(c.getAccountId(), c.isMuted() ? 1 : 0,!c.isMuted() ? 0 : (int) (futureInMillis / 1000L));
                    }
                }
            }
        }

        mChatAdapter.notifyDataSetChanged();

        onCancelLong();
    }

    private void onDeleteClicked() {
        // make sure someone is checked/selected
        int number = 0;

        // The checked rows are counted only to pick the wording. One chat uses
        // chatClearHistoryDesc3, and more than one uses chatClearHistoryDesc4.
        for(int i = 0; i < mChatAdapter.getItemCount(); i++)
        {
            ChatObject c = mChatAdapter.getItem(i);

            if(c != null) {
                if (c.isCheckMarkSelected()) {
                    number++;
                }
            }
        }

        if(number == 0) {
            return;
        }

        onDeleteChatWarning(getString(R.string.chatClearHistory2), getString((number == 1 ? R.string.chatClearHistoryDesc3 : R.string.chatClearHistoryDesc4)));
    }

    private void onMoreClicked() {
        // make sure someone is checked/selected
        for(int i = 0; i < mChatAdapter.getItemCount(); i++)
        {
            ChatObject c = mChatAdapter.getItem(i);
            if(c != null) {
                if (c.isCheckMarkSelected()) {
                    showBottomSheet(c);
                    break;
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// EVENT LISTENER METHODS END ///////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////






    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// ALERT/DIALOG METHODS START ///////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    // delete chats warning
    private void onDeleteChatWarning(String title, String desc)
    {
        // This is a confirmation for the selection bar's delete button. The positive button runs
        // deleteAllObjects(true), which deletes only the checked chats.
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View dialog_s = inflater.inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        TextView dialog_title = ViewUtil.findById(dialog_s, R.id.into_title_error);
        if(!TextUtils.isEmpty(title)) {
            dialog_title.setText(title);
        }

        TextView desc_1 = ViewUtil.findById(dialog_s, R.id.into_desc_error);
        desc_1.setText(desc);

        builder.setView(dialog_s);
        builder.setPositiveButton(R.string.into_btn_delete, (dialogInterface, i) -> deleteAllObjects(true));
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Button text is 14dp, or 15 when large, on phones and 17 or 18 on either tablet option.
        // The buttons exist only after show, so their styling comes after dialog.show().
        float size = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14));
        if (AndroidUtilities.getTabletOption() == 1 || AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17));
        }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * This confirms a left-swipe delete and offers a checkbox that turns swipe-to-delete off.
     */
    private void onDeleteCheck(final ChatObject chat) {
        if(getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialog_s = inflater.inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_profile_large : R.layout.into_alert_view_dark_profile, null);

        TextView dialog_title = ViewUtil.findById(dialog_s, R.id.into_title_error);
        dialog_title.setText(getString(R.string.into_alert_swipe_title));

        TextView desc_1 = ViewUtil.findById(dialog_s, R.id.into_desc_error1);
        desc_1.setText(getString(R.string.into_alert_swipe_desc1));

        AppCompatCheckBox appCompatCheckBox = ViewUtil.findById(dialog_s, R.id.check_box);
        appCompatCheckBox.setText(getString(R.string.into_alert_swipe_checkbox));

        appCompatCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            appCompatCheckBox.setSelected(isChecked);
        });

        builder.setView(dialog_s);
        // The empty builder listeners make the buttons exist. Their click handlers are replaced
        // after show so the checkbox can be read and the cancel path can restore the row before
        // closing.
        builder.setPositiveButton(R.string.into_btn_delete, (dialogInterface, i) -> {

        });

        builder.setNegativeButton(R.string.into_btn_cancel, (dialogInterface, i) -> {

        });

        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            if(appCompatCheckBox.isChecked()) {
                // A checked box stores preferenceSwipeToDelete as false before the chat is
                // deleted.
                Prefs.putBoolean("preferenceSwipeToDelete", false);
            }

            deleteSingleObject(chat);
            dialog.dismiss();
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(view -> {
            // set item back
            for (int i = 0; i < getChatAdapter().getItemCount(); i++) {
                ChatObject c = getChatAdapter().getItem(i);
                if (c != null) {
                    if (c.getAccountId() == chat.getAccountId()) {
                        getChatAdapter().notifyItemChanged(i);
                        break;
                    }
                }
            }

            dialog.dismiss();
        });

        float size = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14));
        if (AndroidUtilities.getTabletOption() == 1 || AndroidUtilities.getTabletOption() == 2) {
            size = AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17));
        }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// ALERT/DIALOG METHODS END /////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////






    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// PRIVATE METHODS START ////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private CompletedChatAdapter getChatAdapter() {
        // The adapter is null until the first refresh finds rows, so callers check this before
        // using it.
        return mChatAdapter;
    }

    /**
     * This confirms deleting every completed chat. Its positive button runs
     * deleteAllObjects(false), which reads the list from the database rather than the adapter.
     */
    private void requestDeleteAllCompletedChats() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);

        boolean fontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        View dialog_s = inflater.inflate(fontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(dialog_s);

        TextView dialog_title = ViewUtil.findById(dialog_s, R.id.into_title_error);
        dialog_title.setText(getString(R.string.into_alert_delete_chats_title));

        TextView desc_1 = ViewUtil.findById(dialog_s, R.id.into_desc_error);
        desc_1.setText(getString(R.string.into_alert_delete_chats_desc2));

        builder.setPositiveButton(R.string.into_btn_delete_all, (dialogInterface, i) -> deleteAllObjects(false));
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Button size is 14dp, or 15 when large, on phones (tablet option 0). Any other tablet
        // option gives 17, or 18 when large, because both inner branches are the same.
        final float size = (AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp((Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14)) : AndroidUtilities.dp((AndroidUtilities.getTabletOption() == 1 ? (Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17) : (Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17))));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void fetchMoreItems() {
        try {
            // The page is read directly in the scroll callback. The page number was already
            // advanced by the caller.
            List<ChatObject> data = helper.getCompletedChatObjectsByPage(mCurrentPage);

            // An empty page ends paging and frees the loading flag without touching the adapter.
            if (data.size() == 0) {
                mHasMore = false;
                mIsLoading = false;
                return;
            }

            // a full page of 25 means there may be more
            mHasMore = data.size() == 25;
            // The rows are appended later on the recycler's queue, so the adapter changes after
            // the current scroll callback has returned.
            mRecyclerView.post(() -> {
                if (getChatAdapter() != null) {
                    getChatAdapter().addItems(data);
                }
            });

            // The loading flag is cleared as soon as the append is queued, not after it runs.
            mIsLoading = false;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d(TAG, "fetchMoreItems error == " + e.getLocalizedMessage());
            Toast.makeText(getActivity(), "fetchMoreItems error", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDeletePanel(boolean showDeleteOption) {
        // Selection mode hides the title, search, garbage and back buttons and shows cancel, mute,
        // delete, more and the count. Pin is not toggled here.
        mToolbarTitle.setVisibility(showDeleteOption ? View.GONE : View.VISIBLE);
        mSearch.setVisibility(showDeleteOption ? View.GONE : View.VISIBLE);
        mGarbage.setVisibility(showDeleteOption ? View.GONE : View.VISIBLE);
        mBack.setVisibility(showDeleteOption ? View.GONE : View.VISIBLE);

        mCancelLong.setVisibility(showDeleteOption ? View.VISIBLE : View.GONE);
        mMuteChat.setVisibility(showDeleteOption ? View.VISIBLE : View.GONE);
        mDeleteChat.setVisibility(showDeleteOption ? View.VISIBLE : View.GONE);
        mMoreOptions.setVisibility(showDeleteOption ? View.VISIBLE : View.GONE);
        mOptionsCount.setVisibility(showDeleteOption ? View.VISIBLE : View.GONE);

        // Leaving selection mode also turns off the adapter's long-press mode. Entering it leaves
        // that to the adapter.
        if(!showDeleteOption) {
            mChatAdapter.setLongPressedIsOn(false);
        }

        // Pull-to-refresh is turned off while chats are selected, because a refresh would rebuild
        // the adapter and drop the check marks.
        mRefresh.setEnabled(!showDeleteOption);
    }

    private void updateSearchFilter() {
        // Suggestions come from helper.getChatObjects(true), not only from the completed list.
        // Duplicate usernames are skipped, and nothing changes when that list is empty.
        List<ChatObject> data = helper.getChatObjects(true);
        if(data.size() > 0) {
            ArrayList<String> strings = new ArrayList<>();

            for (int i = 0; i < data.size(); i++) {
                if(!strings.contains(data.get(i).getUsername())) {
                    strings.add(data.get(i).getUsername());
                }
            }

            String[] arr = strings.toArray(new String[strings.size()]);
            if(mSearchView != null) {
                mSearchView.setSuggestions(arr);
            }
        }
    }

    /**
     * A static class holding the fragment weakly, so a delayed message neither leaks the fragment
     * nor runs against it once it is collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(CompletedChatFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            CompletedChatFragment fragment = (CompletedChatFragment) mFragment.get();

            if(fragment != null) {
                // block
                if (msg.what == 0) {
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");

                    // hide progress
                    fragment.hideProgressBar();

                    Toast.makeText(fragment.mContext, fragment.mContext.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showBottomSheet(ChatObject c) {
        // The sheet offers status, block, favorite, report and delete for one chat. Each action
        // ends selection mode where needed and dismisses the sheet.
        if(c == null) {
            return;
        }

        try {
            BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
            builder.setUseHardwareLayer(false);
            builder.setApplyBottomPadding(false);
            builder.setApplyTopPadding(true);
            builder.setDimBehind(true);

            View view = requireActivity().getLayoutInflater().inflate(mFontSizeLarge ? R.layout.bottom_sheet_chats_large : R.layout.bottom_sheet_chats, null);
            builder.setCustomView(view);

            final BottomSheet bottomSheet = builder.create();
            bottomSheet.show();
            bottomSheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

            ConstraintLayout stateLayout = view.findViewById(R.id.fragment_history_bottom_sheet_status);
            // The status row is shown only for chats that have a session id. It starts with the
            // chatSession3 text and color; statuses 4, 6 and 7 switch to chatSession4, and status
            // 5 uses the chatSession5 text with the chatSession4 color.
            if(!TextUtils.isEmpty(c.getChatSessionId())) {
                TextView stateTxt = stateLayout.findViewById(R.id.statusText);
                ImageView stateBg = stateLayout.findViewById(R.id.statusBg);
                String status = getString(R.string.chatSession3);

                AndroidUtilities.setActivationColor(stateBg.getBackground(), R.color.chatSession3);
                stateTxt.setTextColor(ContextCompat.getColor(requireContext(),R.color.chatSession3));


                if(c.getChatSessionStatus() == 4 || c.getChatSessionStatus() == 6 || c.getChatSessionStatus() == 7) {
                    status = getString(R.string.chatSession4);

                    AndroidUtilities.setActivationColor(stateBg.getBackground(), R.color.chatSession4);
                    stateTxt.setTextColor(ContextCompat.getColor(requireContext(),R.color.chatSession4));
                } else if(c.getChatSessionStatus() == 5) {
                    status = getString(R.string.chatSession5);

                    AndroidUtilities.setActivationColor(stateBg.getBackground(), R.color.chatSession4);
                    stateTxt.setTextColor(ContextCompat.getColor(requireContext(),R.color.chatSession4));
                }

                stateTxt.setText(status);
                stateLayout.setVisibility(View.VISIBLE);
            }

            LinearLayout pin = view.findViewById(R.id.fragment_history_bottom_sheet_pin);
            // The pin, mark-read and clear rows are set to GONE here. Their text and click
            // listeners below take effect only if those rows are shown.
            pin.setVisibility(View.GONE);

            TextView pinTxt = pin.findViewById(R.id.pinText);
            pinTxt.setText(getString((!c.isChatPinned() ? R.string.chatPin : R.string.chatUnPin)));

            LinearLayout readAll = view.findViewById(R.id.fragment_history_bottom_sheet_read);
            readAll.setVisibility(View.GONE);

            LinearLayout favorite = view.findViewById(R.id.fragment_history_bottom_sheet_favourite);

            LinearLayout report = view.findViewById(R.id.fragment_report_bottom_sheet_pin);

            LinearLayout block = view.findViewById(R.id.fragment_block_bottom_sheet_pin);
            TextView blockTxt = block.findViewById(R.id.blockText);
            // If the other user has blocked you, the block row is hidden. Otherwise its text
            // offers block or unblock depending on whether you already blocked them.
            boolean blocked = helper.hasUserBlockedYou(c.getAccountId());
            boolean youBlocked = helper.hasUserBeenBlockedByYou(c.getAccountId());
            String username = c.getUsername();
            if(!TextUtils.isEmpty(username)) {
                // The first letter is upper-cased for display, so "alice" becomes "Alice". The
                // empty check avoids substring on an empty name.
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
            }

            block.setVisibility(blocked ? View.GONE : View.VISIBLE);
            blockTxt.setText(youBlocked ? getString(R.string.into_alert_unblock_user_name, username) : getString(R.string.into_alert_block_user_name, username));
            block.setOnClickListener(v -> {
                String n = c.getUsername();
                // The progress text uses the raw username, unlike the capitalized name on the row.
                showProgressBar(getString(youBlocked ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, n));

                // check the network, then schedule the block job
                NetworkUtils.isNetworkAvailable(mNetworkHandler1 = new Handler(msg -> {
                    if (msg.what == 1) {
                        Message message = Message.obtain();
                        message.what = 0;
                        // 30 * 1000L is 30,000 ms. The timeout is queued before the work is
                        // scheduled, so MyHandler reports failure unless a blocked-result
                        // notification clears it first.
                        mHandler.sendMessageDelayed(message, 30 * 1000L);

                        // The action flag is 1 to block and 0 to unblock, the reverse of the
                        // current youBlocked state.
                        WorkLauncher.scheduleBlockUser(c.getAccountId(), !youBlocked ? 1 : 0,c.getUsername());
                    } else {
                        if(getContext() == null) {
                            // The reply can come after the fragment has detached. Returning early
                            // skips the dialog and toast that need a context.
                            return true;
                        }

                        hideProgressBar();

                        Toast.makeText(getActivity(), getString((youBlocked ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block), c.getUsername()), Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }));

                if(mCancelLong.getVisibility() == View.VISIBLE) {
                    onCancelLong();
                }

                bottomSheet.dismiss();
            });

            TextView favTxt = favorite.findViewById(R.id.favText);
            ImageView favIcon = favorite.findViewById(R.id.favIcon);
            // Favorite state is read from the database once when the sheet opens, and the click
            // toggles from that value.
            boolean hasFavoritedByYou = helper.hasBeenFavoritedByYou(c.getAccountId());
            favIcon.setImageResource(hasFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
            favTxt.setText(hasFavoritedByYou ? getString(R.string.chatUnFavorite, username) : getString(R.string.chatFavorite, username));
            favorite.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (hasFavoritedByYou) {
                        // unfavorite
                        WorkLauncher.scheduleUnFavoriteJob(c.getAccountId());
                        helper.deleteFavoriteByYou(c.getAccountId());

                        AndroidUtilities.updateFavoriteObject(c.getAccountId());
                    } else {
                        WorkLauncher.scheduleFavoriteJob(c.getAccountId());
                        helper.insertFavoritedByYou(c.getAccountId());

                        AndroidUtilities.updateYourFavoriteList(
                                c.getAccountId(),
                                c.getUsername(),
                                c.getChatIconSmall(),
                                c.getChatIconNSFW(),
                                c.getChatIconIsNSFW(),
                                c.getChatCountry(),
                                c.getShowCountry(),
                                (c.isVerified() ? 1 : 0),
                                c.getChatProfileType(),
                                c.getChatAge(),
                                c.getChatShowAge(),
                                c.getChatGender(),
                                c.getChatPersonality()
                        );
                    }

                    // Both this list and the tord list refresh the row for this account so the
                    // favorite state shows on both screens.
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.completedChatFragmentRefreshChatListByAccountId, c.getAccountId());
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, c.getAccountId());

                    if(mCancelLong.getVisibility() == View.VISIBLE) {
                        onCancelLong();
                    }

                    bottomSheet.dismiss();
                }
            });

            LinearLayout clear = view.findViewById(R.id.fragment_history_bottom_sheet_clear);
            clear.setVisibility(View.GONE);

            LinearLayout delete = view.findViewById(R.id.fragment_history_bottom_sheet_delete);

            readAll.setOnClickListener(v -> {
                for (int i = 0; i < mChatAdapter.getItemCount(); i++) {
                    ChatObject chat = mChatAdapter.getItem(i);
                    if (chat != null) {
                        if (chat.getAccountId() == c.getAccountId()) {
                            // Marking as read clears the system notification, the in-memory unread
                            // count and last-seen value, the matching database fields and stored
                            // push messages. It then schedules a server mark-as-read using the
                            // server chat id, your own accountId preference (0 if unset) and the
                            // partner's account id.
                            notificationManager.cancel(c.getAccountId());

                            chat.setUnreadMessages(0);
                            chat.setLastSeen(0);
                            helper.updateUnreadMessages(chat.getAccountId(), 0);
                            helper.updateToFinalStatus(chat.getAccountId());
                            helper.updateChatLastSeen(chat.getAccountId(), 0); // reset last seen

                            helper.deletePushMessages(c.getAccountId());

                            WorkLauncher.scheduleMarkAsRead(chat.getServerChatId(), Prefs.getInt("accountId", 0), chat.getAccountId());

                            mChatAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }

                if(mCancelLong.getVisibility() == View.VISIBLE) {
                    onCancelLong();
                }

                bottomSheet.dismiss();
            });

            report.setOnClickListener(v -> {
                // Profile type 1 posts mainActivityShowReportDialog; any other type posts
                // mainActivityShowReportPaidDialog. Both carry the account id and username for the
                // main activity to show.
                NotificationCenter.getInstance().postNotificationName((c.getChatProfileType() == 1 ? NotificationCenter.mainActivityShowReportDialog : NotificationCenter.mainActivityShowReportPaidDialog), c.getAccountId(), c.getUsername());

                if(mCancelLong.getVisibility() == View.VISIBLE) {
                    onCancelLong();
                }

                bottomSheet.dismiss();
            });

            clear.setOnClickListener(v -> {
                // With no messages there is nothing to clear, so the sheet just closes.
                if (helper.getMessageObjects(c.getAccountId()).size() == 0) {
                    bottomSheet.dismiss();
                    return;
                }

                // The last message's time, type and ids are kept so the cleared row stays where it
                // was sorted and shows when it was last active. Only the text becomes chatEmpty,
                // with status 5.
                ChatMessageObject lastMessage = helper.getLastMessageObject(c.getAccountId());
                int messageTime = lastMessage.getMessageTime();
                int messageType = lastMessage.getMessageType();
                int messageId = lastMessage.getMessageId();
                int accountId = lastMessage.getAccountId();

                // Recipient media files are deleted from disk before the rows go. The image cache
                // is emptied only if there was media.
                List<ChatMessageObject> chatMessageObjects = helper.getRecipientMediaObjects(c.getAccountId());
                if(chatMessageObjects.size() > 0) {
                    for(int i = 0; i < chatMessageObjects.size(); i++) {
                        ChatMessageObject cMessage = chatMessageObjects.get(i);
                        if(cMessage == null) {
                            continue;
                        }

                        FileUtil.deleteFile(cMessage.getMessageMediaFileName());
                    }

                    ImageLoader.getInstance().clearMemory();
                }

                helper.deleteAllChatMessages(c.getAccountId());
                helper.deletePushMessages(c.getAccountId());
                notificationManager.cancel(c.getAccountId());
                helper.updateLastMessage(c.getAccountId(), getString(R.string.chatEmpty), messageTime, messageType, 5, messageId, accountId);
                helper.updateUnreadMessages(c.getAccountId(), 0);

                // The in-memory row is updated to match the database write above, so no reload is
                // needed.
                for(int i = 0; i < mChatAdapter.getItemCount(); i++) {
                    ChatObject c1 = mChatAdapter.getItem(i);
                    if (c1 != null) {
                        if (c1.getAccountId() == c.getAccountId()) {
                            c1.setLastMessage(getString(R.string.chatEmpty));
                            c1.setLastMessageTime(messageTime);
                            c1.setLastMessageType(messageType);
                            c1.setLastMessageStatus(5);
                            c1.setLastMessageId(messageId);
                            c1.setLoadingStatus(0);
                            c1.setUnreadMessages(0);
                            mChatAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

                if(mCancelLong.getVisibility() == View.VISIBLE) {
                    onCancelLong();
                }

                bottomSheet.dismiss();
            });

            delete.setOnClickListener(v -> {
                // The sheet's delete does not ask for confirmation, unlike the swipe and
                // selection-bar deletes.
                deleteSingleObject(c);
                bottomSheet.dismiss();
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showProgressBar(String title) {
        // The dialog is updated through runOnUIThread, so callers such as handler callbacks do not
        // need to be on the main thread.
        AndroidUtilities.runOnUIThread(() -> {
            if(mProgressDialog != null) {
                mProgressDialog.setMessage(title);
                mProgressDialog.show();
            }
        });
    }

    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if(mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Offers five mute durations for a single chat. Index 0 keeps the default of one hour; 1 is 2
     * hours, 2 is 1 day, 3 is 7 days and 4 is 365 days.
     */
    private void showMuteDialog(ChatObject c) {
        BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        builder.setItems(new CharSequence[]{"Mute for 1 hour", "Mute for 2 hours", "Mute for 1 day", "Mute for 7 days", "Mute for 1 year"}, (dialog, which) -> {
            long futureInMillis = AndroidUtilities.getCurrentTime() + TimeUnit.HOURS.toMillis(1);

            switch (which) {
                case 1:
                    futureInMillis = AndroidUtilities.getCurrentTime() + TimeUnit.HOURS.toMillis(2);
                    break;

                case 2:
                    futureInMillis = AndroidUtilities.getCurrentTime() + TimeUnit.DAYS.toMillis(1);
                    break;

                case 3:
                    futureInMillis = AndroidUtilities.getCurrentTime() + TimeUnit.DAYS.toMillis(7);
                    break;

                case 4:
                    futureInMillis = AndroidUtilities.getCurrentTime() + TimeUnit.DAYS.toMillis(365);
                    break;
            }

            // The end time is stored in seconds. For example, choosing 7 days adds 604,800,000 ms
            // to now, and the sum divided by 1000 is saved with mute flag 1.
            helper.updateNotificationsMuted(c.getAccountId(), 1, (int) (futureInMillis / 1000L));
            for(int i = 0; i < mChatAdapter.getItemCount(); i++)
            {
                ChatObject c1 = mChatAdapter.getItem(i);
                if(c1 != null) {
                    if (c1.getAccountId() == c.getAccountId()) {
                        c1.setMuted(true);
                        mChatAdapter.notifyItemChanged(i);

                        break;
                    }
                }
            }

            onCancelLong();
        });

        BottomSheet m = builder.create();
        m.setTitleColor(ContextCompat.getColor(mContext, R.color.into_settings_category_general_items));
        m.show();
        m.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));
        // Any dismissal, with or without a choice, leaves selection mode, so backing out of the
        // sheet also clears the check marks.
        m.setOnDismissListener(dialog -> {
            onCancelLong();
        });
    }

    /**
     * Builds the one-line preview for a chat from its newest stored message, then writes it to
     * both the ChatObject and the database. It also unmutes the chat if its mute time has passed.
     */
    private void updateLastMessage(ChatObject chat) {
        ChatMessageObject lastMessage = helper.getLastMessageObject(chat.getAccountId());
        if (lastMessage == null) {
            // A chat with no messages gets the chatEmpty text, the current time in seconds and
            // zeros for type, status and ids, then returns without the mute check.
            helper.updateLastMessage(chat.getAccountId(), getString(R.string.chatEmpty), (int) (AndroidUtilities.getCurrentTime() / 1000L), 0, 0, 0, 0);
            return;
        }

        String message = lastMessage.getMessage();
        int messageType = lastMessage.getMessageType();

        // Type 1 messages carry media. The preview depends on who sent it (compared with the
        // accountId preference), the send or download status, whether the files exist on disk, and
        // the timer and lock fields.
        if (messageType == 1) {
            if (lastMessage.getAccountId() == Prefs.getInt("accountId", 0)) {
                int messageStatus = lastMessage.getMessageStatus();
                int messageMediaUploadStatus = lastMessage.getMessageMediaUploadStatus();
                int messageMediaDownloadStatus = lastMessage.getMessageMediaDownloadStatus();
                int messageMediaThumbDownloadStatus = lastMessage.getMessageMediaThumbDownloadStatus();
                boolean isVideo = lastMessage.getMessageMediaIsVideo() == 1;

                // For your own message with status 0, upload status 0 shows the sending text and 2
                // shows the failed text. Any other upload status keeps the raw message.
                if (messageStatus == 0) {
                    if (messageMediaUploadStatus == 0) {
                        message = mContext.getString(isVideo ? R.string.ChatMediaSendingVideoOverView : R.string.ChatMediaSendingPhotoOverView);
                    } else if (messageMediaUploadStatus == 2) {
                        message = mContext.getString(isVideo ? R.string.ChatMediaFailedOverViewVideo : R.string.ChatMediaFailedOverViewPhoto);
                    }
                } else if (messageStatus == 1 || messageStatus == 2) {
                    if (lastMessage.isMediaVideo()) {
                        if (lastMessage.getMediaTimer() > 0 || lastMessage.getMessageMediaLocked() > 0) {
                            message = mContext.getString(isVideo ? R.string.ChatTapToViewSenderDestroyOverViewVideo : R.string.ChatTapToViewSenderDestroyOverViewPhoto, (isVideo ? "Video" : "photo"));
                        } else if (FileUtil.isFileExists(lastMessage.getMessageMediaFileName()) && FileUtil.isFileExists(lastMessage.getMessageMediaVideoThumbFileName())) {
                            message = mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                        } else if (messageMediaDownloadStatus == 0 || messageMediaThumbDownloadStatus == 0) {
                            message = mContext.getString(isVideo ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, (isVideo ? "video" : "photo"));
                        } else if (messageMediaDownloadStatus == 1 && messageMediaThumbDownloadStatus == 1) {
                            if (FileUtil.isFileExists(lastMessage.getMessageMediaFileName()) && FileUtil.isFileExists(lastMessage.getMessageMediaVideoThumbFileName())) {
                                message = mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                            } else {
                                message = mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo2 : R.string.ChatDownloadRecipientOverViewPhoto2, (isVideo ? "Video" : "Photo"));
                            }
                        } else if (messageMediaDownloadStatus == 2 || messageMediaThumbDownloadStatus == 2) {
                            message = mContext.getString(isVideo ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                        }
                    } else {
                        if (lastMessage.getMediaTimer() > 0 || lastMessage.getMessageMediaLocked() > 0) {
                            message = mContext.getString(isVideo ? R.string.ChatTapToViewSenderDestroyOverViewVideo : R.string.ChatTapToViewSenderDestroyOverViewPhoto, (isVideo ? "Video" : "photo"));
                        } else if (FileUtil.isFileExists(lastMessage.getMessageMediaFileName())) {
                            message = mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                        } else if (messageMediaDownloadStatus == 0) {
                            message = mContext.getString(isVideo ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, (isVideo ? "video" : "photo"));
                        } else if (messageMediaDownloadStatus == 1) {
                            if (FileUtil.isFileExists(lastMessage.getMessageMediaFileName())) {
                                message = mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                            } else {
                                message = mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo2 : R.string.ChatDownloadRecipientOverViewPhoto2, (isVideo ? "Video" : "Photo"));
                            }
                        } else if (messageMediaDownloadStatus == 2) {
                            message = mContext.getString(isVideo ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                        }
                    }
                }
            } else {
                // Messages from the other person follow the same status ladder. Timed media can
                // then switch to viewed, rewind or rewinded text.
                int messageStatus = lastMessage.getMessageStatus();
                int messageMediaDownloadStatus = lastMessage.getMessageMediaDownloadStatus();
                int messageMediaThumbDownloadStatus = lastMessage.getMessageMediaThumbDownloadStatus();
                boolean isVideo = lastMessage.getMessageMediaIsVideo() == 1;

                if (messageStatus == 1 || messageStatus == 2) {
                    if (lastMessage.isMediaVideo()) {
                        if (FileUtil.isFileExists(lastMessage.getMessageMediaFileName()) && FileUtil.isFileExists(lastMessage.getMessageMediaVideoThumbFileName())) {
                            if (lastMessage.getMediaTimer() > 0) {
                                // The remaining time is the destroy time minus now. For example, a
                                // destroy time 5,000 ms ahead leaves 5,000 > 0, so a viewed
                                // message shows tap-to-rewind; at 0 or below it shows the viewed
                                // text.
                                long millis = lastMessage.getDestroyTimeLeft();
                                millis = millis - System.currentTimeMillis();
                                message = (lastMessage.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto));

                                if (lastMessage.isMediaViewed()) {
                                    message = (millis <= 0 ? mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto));
                                } else if (lastMessage.isDestroyableReplayed()) {
                                    message = mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                }
                            } else {
                                message = (lastMessage.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto));
                            }
                        } else if (messageMediaDownloadStatus == 0 || messageMediaThumbDownloadStatus == 0) {
                            message = mContext.getString(isVideo ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, (isVideo ? "video" : "photo"));
                        } else if (messageMediaDownloadStatus == 1 && messageMediaThumbDownloadStatus == 1) {
                            if (FileUtil.isFileExists(lastMessage.getMessageMediaFileName()) && FileUtil.isFileExists(lastMessage.getMessageMediaVideoThumbFileName())) {
                                if (lastMessage.getMediaTimer() > 0) {
                                    long millis = lastMessage.getDestroyTimeLeft();
                                    millis = millis - System.currentTimeMillis();
                                    message = (lastMessage.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto));

                                    if (lastMessage.isMediaViewed()) {
                                        message = (millis <= 0 ? mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto));
                                    } else if (lastMessage.isDestroyableReplayed()) {
                                        message = mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                    }
                                } else {
                                    message = (lastMessage.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto));
                                }
                            } else {
                                // not previously downloaded
                                if (lastMessage.getMediaTimer() > 0) {
                                    long millis = lastMessage.getDestroyTimeLeft();
                                    millis = millis - System.currentTimeMillis();
                                    // Here the media timer is already known to be above 0, so the
                                    // first choice always gives the download string. The viewed
                                    // and rewinded checks can still replace it.
                                    message = (lastMessage.getMediaTimer() > 0 || lastMessage.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(R.string.ChatDownloadRecipientDestroy));
                                    if (lastMessage.isMediaViewed()) {
                                        message = (millis <= 0 ? mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto));
                                    } else if (lastMessage.isDestroyableReplayed()) {
                                        message = mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                    }
                                } else {
                                    // Without a timer, locked media shows the download string and
                                    // unlocked media shows ChatDownloadRecipientDestroy.
                                    message = (lastMessage.getMediaTimer() > 0 || lastMessage.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(R.string.ChatDownloadRecipientDestroy));
                                }
                            }
                        } else if (messageMediaDownloadStatus == 2 || messageMediaThumbDownloadStatus == 2) {
                            message = mContext.getString(isVideo ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                        }
                    } else {
                        // For media that is not video, the same checks run on file existence and
                        // download status. The first file check here also requires the video
                        // thumbnail file.
                        if (FileUtil.isFileExists(lastMessage.getMessageMediaFileName()) && FileUtil.isFileExists(lastMessage.getMessageMediaVideoThumbFileName())) {
                            if (lastMessage.getMediaTimer() > 0) {
                                long millis = lastMessage.getDestroyTimeLeft();
                                millis = millis - System.currentTimeMillis();
                                message = (lastMessage.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto));

                                if (lastMessage.isMediaViewed()) {
                                    message = (millis <= 0 ? mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto));
                                } else if (lastMessage.isDestroyableReplayed()) {
                                    message = mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                }
                            } else {
                                message = (lastMessage.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto));
                            }
                        } else if (messageMediaDownloadStatus == 0) {
                            message = mContext.getString(isVideo ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, (isVideo ? "video" : "photo"));
                        } else if (messageMediaDownloadStatus == 1) {
                            if (FileUtil.isFileExists(lastMessage.getMessageMediaFileName())) {
                                if (lastMessage.getMediaTimer() > 0) {
                                    long millis = lastMessage.getDestroyTimeLeft();
                                    millis = millis - System.currentTimeMillis();
                                    message = (lastMessage.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto));
                                    if (lastMessage.isMediaViewed()) {
                                        message = (millis <= 0 ? mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto));
                                    } else if (lastMessage.isDestroyableReplayed()) {
                                        message = mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                    }
                                } else {
                                    message = (lastMessage.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto));
                                }
                            } else {
                                // not previously downloaded
                                if (lastMessage.getMediaTimer() > 0) {
                                    long millis = lastMessage.getDestroyTimeLeft();
                                    millis = millis - System.currentTimeMillis();
                                    message = (lastMessage.getMediaTimer() > 0 || lastMessage.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(R.string.ChatDownloadRecipientDestroy));
                                    if (lastMessage.isMediaViewed()) {
                                        message = (millis <= 0 ? mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto));
                                    } else if (lastMessage.isDestroyableReplayed()) {
                                        message = mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                    }
                                } else {
                                    message = (lastMessage.getMediaTimer() > 0 || lastMessage.getMessageMediaLocked() != 0 ? mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, (isVideo ? "video" : "photo")) : mContext.getString(R.string.ChatDownloadRecipientDestroy));
                                }
                            }
                        } else if (messageMediaDownloadStatus == 2) {
                            message = mContext.getString(isVideo ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                        }
                    }
                }
            }
        } else if (messageType == 7) {
            // Type 7 uses the sent or received string depending on whether the sender is you.
            message = (lastMessage.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.MessageRecord_superLike_sent) : getString(R.string.MessageRecord_superLike_received));
        } else if (messageType == 3) {
            if (lastMessage.getAccountId() == Prefs.getInt("accountId", 0)) {
                // For your own type 3 message, tip status 1 wraps the text in the sent string, 0
                // shows sending, and any other value shows the send-failed string. Received tips
                // wrap the text in the received string.
                int tipStatus = lastMessage.getMessageTippingStatus();
                if (tipStatus == 1) {
                    message = getString(R.string.into_layout_msg_tip_sent, message);
                } else {
                    message = getString(tipStatus == 0 ? R.string.into_layout_msg_tip_sending : R.string.into_layout_msg_tip_send_failed);
                }
            } else {
                message = getString(R.string.into_layout_msg_tip_received, message);
            }
        } else if (messageType == 9) {
            // Types 9 and 12 wrap the stored text in a sent or received string chosen by sender.
            message = (lastMessage.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_unlocked_sent, message) : getString(R.string.into_layout_msg_unlocked_received, message));
        } else if (messageType == 12) {
            message = (lastMessage.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_gift_sent, message) : getString(R.string.into_layout_msg_gift_received, message));
        } else if (messageType == 8) {
            if (lastMessage.getAccountId() == Prefs.getInt("accountId", 0)) {
                // For type 8 the text holds a number that ExpirationUtil turns into a display
                // value. Only your own messages are rewritten; the other person's keep the raw
                // text.
                int time = Integer.parseInt(message);
                String display = ExpirationUtil.getExpirationDisplayValue(mContext, time);
                message = getString(R.string.MessageRecord_you_set_disappearing_message_time_to_s, display);
            }
        } else if (messageType == 4) {
            // For type 4, your own message text parsed as 1 shows "Tails" and any other number
            // shows "Heads". A received one shows the partner's username with the raw value.
            message = lastMessage.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_dice_sent, (Integer.parseInt(message) == 1 ? "Tails" : "Heads")) : getString(R.string.into_layout_msg_dice_received, chat.getUsername(), message);
        } else if (messageType == 5) {
            // Types 5 and 6 show the raw value with a sent string, or with the partner's username
            // and a received string.
            message = lastMessage.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_roll6_sent, message) : getString(R.string.into_layout_msg_roll6_received, chat.getUsername(), message);
        } else if (messageType == 6) {
            message = lastMessage.getAccountId() == Prefs.getInt("accountId", 0) ? getString(R.string.into_layout_msg_roll100_sent, message) : getString(R.string.into_layout_msg_roll100_received, chat.getUsername(), message);
        }

        // The object is updated as well as the database so a caller holding this ChatObject sees
        // the new preview without reading it again.
        chat.setLastMessage(message);
        chat.setLastMessageStatus(lastMessage.getMessageStatus());
        chat.setLastMessageType(lastMessage.getMessageType());
        chat.setLastMessageAccountId(lastMessage.getAccountId());
        chat.setLastMessageId(lastMessage.getMessageId());
        chat.setLastMessageTime(lastMessage.getMessageTime());

        helper.updateLastMessage(chat.getAccountId(), message, lastMessage.getMessageTime(), lastMessage.getMessageType(), lastMessage.getMessageStatus(), lastMessage.getMessageId(), lastMessage.getAccountId());

        if(chat.isMuted()) {
            // unmute once the mute time has passed
            int notificationMuted = chat.getNotificationsMutedTime();
            int currentTime = (int) (AndroidUtilities.getCurrentTime() / 1000L);

            // The mute end is compared in seconds. For example, a chat muted until 1000 is unmuted
            // in memory and in the database when now is 1001, but not at exactly 1000.
            if(currentTime > notificationMuted) {
                chat.setMuted(false);
                helper.updateNotificationsMuted(chat.getAccountId(), 0, 0);
            }
        }
    }

    /**
     * Deletes either the checked chats (true) or every completed chat in the database (false).
     * Both paths then share the same local cleanup, batched server jobs, cache clear and main-list
     * notification.
     */
    private void deleteAllObjects(boolean deleteSelectedOnly) {
        List<Integer> goodByeForeverDeleteAccounts = new ArrayList<>();
        List<Integer> removeContactAccounts = new ArrayList<>();
        List<Integer> deleteAccounts = new ArrayList<>();
        // The adapter positions of checked rows are collected during the scan, so rows can be
        // removed after the loop without disturbing the indexes being scanned.
        List<Integer> selectedIndexes = new ArrayList<>();

        StringBuilder accountIds = new StringBuilder();
        StringBuilder userAccountIds = new StringBuilder();

        boolean deleteSingleSelected = false;

        if(deleteSelectedOnly)
        {
            for(int i = 0; i < mChatAdapter.getItemCount(); i++)
            {
                ChatObject c1 = mChatAdapter.getItem(i);

                if(c1 != null) {
                    if (c1.isCheckMarkSelected()) {
                        // Every checked chat goes into both the server-delete list and the
                        // local-delete list.
                        goodByeForeverDeleteAccounts.add(c1.getAccountId());
                        deleteAccounts.add(c1.getAccountId());
                        selectedIndexes.add(i);

                        // remove any media associated with chat object
                        List<ChatMessageObject> chatMessageObjects = helper.getRecipientMediaObjects(c1.getAccountId());
                        if(chatMessageObjects.size() > 0) {
                            for(int mediaIndex = 0; mediaIndex< chatMessageObjects.size(); mediaIndex++) {
                                ChatMessageObject cMessage = chatMessageObjects.get(mediaIndex);
                                if(cMessage == null) {
                                    continue;
                                }

                                FileUtil.deleteFile(cMessage.getMessageMediaFileName());
                                FileUtil.deleteFile(cMessage.getMessageMediaVideoThumbFileName());
                            }

                            // The flag is set when any chat had media, so the image cache is
                            // cleared once at the end instead of per chat.
                            deleteSingleSelected = true;
                        }

                        // remove the contact only if no tord or favorite links to the user
                        List<?> tordObjects = helper.getTordObjectsByRecipientAcctId(c1.getAccountId());
                        if(tordObjects.size() == 0 && !SqlHelper.getInstance(DareApp.getInstance()).hasBeenFavoritedByYou(c1.getAccountId()) && !SqlHelper.getInstance(DareApp.getInstance()).hasUserFavoriteYou(c1.getAccountId())) {
                            removeContactAccounts.add(c1.getAccountId());
                        }
                    }
                }
            }

            // remove items from the highest index down
            try {
                // The removal order matters. With positions 1 and 3 selected, sorting gives [3,
                // 1]; removing 1 first would shift the old row 3 to position 2, and the wrong row
                // would be removed.
                Collections.sort(selectedIndexes, Collections.reverseOrder());

                for(int i = 0; i < selectedIndexes.size(); i++)
                {
                    int index = selectedIndexes.get(i);
                    mChatAdapter.removeItem(index);
                }
            }
            catch (IndexOutOfBoundsException e)
            {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // Once the last row is gone the empty state is shown.
            if(mChatAdapter.getItemCount() == 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        }
        else {
            // The full delete reads sessions from the database rather than the adapter, so pages
            // not yet scrolled into view are deleted too.
            List<ChatObject> chatObjects = helper.getAllCompletedChatSessions();
            for(int i = 0; i < chatObjects.size(); i++)
            {
                ChatObject chat = chatObjects.get(i);
                if(chat != null) {
                    goodByeForeverDeleteAccounts.add(chat.getAccountId());
                    deleteAccounts.add(chat.getAccountId());

                    List<ChatMessageObject> chatMessageObjects = helper.getRecipientMediaObjects(chat.getAccountId());
                    if(chatMessageObjects.size() > 0) {
                        for(int mediaIndex = 0; mediaIndex< chatMessageObjects.size(); mediaIndex++) {
                            ChatMessageObject cMessage = chatMessageObjects.get(mediaIndex);
                            if(cMessage == null) {
                                continue;
                            }

                            FileUtil.deleteFile(cMessage.getMessageMediaFileName());
                            FileUtil.deleteFile(cMessage.getMessageMediaVideoThumbFileName());
                        }

                        deleteSingleSelected = true;
                    }

                    // remove the contact only if no tord or favorite links to the user
                    List<?> tordObjects = helper.getTordObjectsByRecipientAcctId(chat.getAccountId());
                    if(tordObjects.size() == 0 && !SqlHelper.getInstance(DareApp.getInstance()).hasBeenFavoritedByYou(chat.getAccountId()) && !SqlHelper.getInstance(DareApp.getInstance()).hasUserFavoriteYou(chat.getAccountId())) {
                        removeContactAccounts.add(chat.getAccountId());
                    }
                }
            }

            // The adapter and empty view may not exist if the list never loaded, so the clear is
            // guarded.
            if(mChatAdapter != null && mMultiStateView != null) {
                mChatAdapter.clear();
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        }

        // For each account, push messages, chat messages, super-like rows and the chat row are
        // deleted, and its notification and notification channels are removed.
        for(int i = 0; i < deleteAccounts.size(); i++)
        {
            int accountId = deleteAccounts.get(i);

            helper.deletePushMessages(accountId);
            helper.deleteAllChatMessages(accountId);
            helper.deleteSuperLikedByYou(accountId);
            helper.deleteChatObject(accountId);
            notificationManager.cancel(accountId);
            AndroidUtilities.deleteAllNotificationChannel(accountId);
        }

        // The ids are joined with commas. For [7] the result is "7"; for [7, 8, 9] it builds "7,",
        // then "7,8,", then "7,8,9", with no trailing comma.
        for(int i = 0; i < goodByeForeverDeleteAccounts.size(); i++)
        {
            int accountId = goodByeForeverDeleteAccounts.get(i);
            if(i == 0 && goodByeForeverDeleteAccounts.size() == 1) {
                accountIds = accountIds.append(accountId);
            } else if (i == 0 || i != goodByeForeverDeleteAccounts.size()-1) {
                accountIds = accountIds.append(accountId).append(",");
            } else {
                accountIds = accountIds.append(accountId);
            }
        }

        if(goodByeForeverDeleteAccounts.size() > 0 ) {
            // One server job is scheduled for the whole batch, and none when no chat was found.
            WorkLauncher.scheduleAllDeleteChat(accountIds.toString());
        }

        // Contact removal uses the same comma join over accounts that have no tord rows and no
        // favorite in either direction.
        for(int i = 0; i < removeContactAccounts.size(); i++)
        {
            int accountId = removeContactAccounts.get(i);
            if(i == 0 && removeContactAccounts.size() == 1) {
                userAccountIds = userAccountIds.append(accountId);
            } else if (i == 0 || i != removeContactAccounts.size()-1) {
                userAccountIds = userAccountIds.append(accountId).append(",");
            } else {
                userAccountIds = userAccountIds.append(accountId);
            }
        }

        if(removeContactAccounts.size() > 0 ) {
            WorkLauncher.scheduleDeleteUserFromContacts(userAccountIds.toString());
        }

        if(deleteSingleSelected) {
            // clear image cache if any media was found
            ImageLoader.getInstance().clearMemory();
        }

        // Deleting from the selection bar also leaves selection mode. After a full delete the bar
        // may already be hidden.
        if(mCancelLong.getVisibility() == View.VISIBLE) {
            // update ui
            onCancelLong();
        }

        // The main chat list is told the completed set changed, whichever path ran.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated);
    }

    private void deleteSingleObject(ChatObject chat) {
        // Deletes one chat. The swipe dialog and the bottom sheet call it.
        if (getChatAdapter() == null) {
            return;
        }

        int position = -1;
        ChatObject c = null;
        for(int j = 0; j < mChatAdapter.getItemCount(); j++)
        {
            // When the loop breaks, c is the matching row. If nothing matched, position stays -1
            // and c is not used below.
            c = mChatAdapter.getItem(j);
            if(c != null) {
                if (c.getAccountId() == chat.getAccountId()) {
                    position = j;
                    break;
                }
            }
        }

        // Media files are deleted by account id even when the chat is not in the loaded pages.
        List<ChatMessageObject> chatMessageObjects = helper.getRecipientMediaObjects(chat.getAccountId());
        if(chatMessageObjects.size() > 0) {
            for(int mediaIndex = 0; mediaIndex< chatMessageObjects.size(); mediaIndex++) {
                ChatMessageObject cMessage = chatMessageObjects.get(mediaIndex);
                if(cMessage == null) {
                    continue;
                }

                FileUtil.deleteFile(cMessage.getMessageMediaFileName());
                FileUtil.deleteFile(cMessage.getMessageMediaVideoThumbFileName());
            }

            // clear image cache if any media was found
            ImageLoader.getInstance().clearMemory();
        }

        // Local rows, notifications and server jobs are handled only when the chat is in the
        // adapter, because the removal needs its position.
        if(position != -1) {
            helper.deletePushMessages(c.getAccountId());
            helper.deleteAllChatMessages(c.getAccountId());
            helper.deleteChatObject(c.getAccountId());
            helper.deleteSuperLikedByYou(c.getAccountId());
            mChatAdapter.removeItem(position);

            notificationManager.cancel(chat.getAccountId());
            AndroidUtilities.deleteAllNotificationChannel(chat.getAccountId());

            // update server
            WorkLauncher.scheduleDeleteChat(chat.getAccountId());

            // remove the contact if no tord links to the user
            List<?> tordObjects = helper.getTordObjectsByRecipientAcctId(chat.getAccountId());
            // Unlike the batch delete, this checks only tord rows before scheduling contact
            // removal, not favorites.
            if(tordObjects.size() == 0) {
                WorkLauncher.scheduleDeleteUserFromContacts(chat.getAccountId());
            }
        }

        // The empty state is shown whenever this deletion leaves the list empty.
        if (getChatAdapter().getItemCount() == 0) {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }

        // notify that the completed chats changed
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentCompletedChatsUpdated);

        if(mCancelLong.getVisibility() == View.VISIBLE) {
            // update ui
            onCancelLong();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// PRIVATE METHODS END //////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
}
