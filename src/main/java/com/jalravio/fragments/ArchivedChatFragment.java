/*
 * Shows the archived chats as a paged, searchable list and offers per-chat actions from a
 * long-press bottom sheet. Rows come from the inherited helper in pages of 25. A full reload
 * starts at page 0, and scrolling to the end fetches the next page, gated by mHasMore and
 * mIsLoading. Most list changes travel as NotificationCenter events that this fragment both posts
 * and observes, so pull-to-refresh, first display and subscription success all end in the same
 * full-reload branch of didReceivedNotification. Observers are registered in initViews before init
 * posts the first reload, and are removed in onDestroy. A block tap pairs a network check with a
 * 30-second timeout that block result events cancel.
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.adapters.ChatAdapter;
import com.jalravio.app.DareApp;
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
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.recyclerview.DividerItemDecoration;
import com.jalravio.utils.views.searchview.MaterialSearchView2;
import com.kennyc.view.MultiStateView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Serves as the adapter's click listener, a NotificationCenter delegate and the swipe-refresh
 * listener, so row taps, broadcast events and pull-to-refresh all arrive as calls on this one
 * instance and share its fields.
 */
public class ArchivedChatFragment extends BaseSupportFragment implements ChatAdapter.clickListener,
        NotificationCenter.NotificationCenterDelegate, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ArchivedChatFragment";
    /**
     * Chooses between the normal and large layouts, both for the fragment view and for the bottom
     * sheet. It is read when the view is created and again on a font-size event, but the
     * fragment's own layout is only chosen at inflation time.
     */
    private boolean mFontSizeLarge;
    private RelativeLayout mAdTop;
    /**
     * Swipe-info banner that stays visible until the cancel button stores the dismissal
     * preference.
     */
    private ConstraintLayout mArchivedInfoFistTime;
    private ImageButton mBack;
    private ImageButton mCancel;
    /**
     * Created by the first full reload that finds rows and reused on every reload after that; it
     * stays null until then, so most handlers check it before use.
     */
    private ChatAdapter mChatAdapter;
    /**
     * Application context taken in onAttach, so this field never refers to the activity even when
     * it is used from delayed handlers and toasts.
     */
    public Context mContext;
    /**
     * Zero-based page index passed to the helper's paged query; a full reload sets it to 0 and the
     * scroll listener increments it just before each fetchMoreItems call.
     */
    private int mCurrentPage;
    /**
     * MyHandler that carries the delayed block timeout message; it is created in initViews and
     * emptied when a block result event arrives or in onDestroy.
     */
    private Handler mHandler;
    /**
     * True while the last page read was full, meaning another page may exist; an empty or short
     * page turns it off and stops further scroll-driven fetches.
     */
    private boolean mHasMore;
    /**
     * Guards against starting a second page fetch while one is in progress; set by the scroll
     * listener and cleared at the end of fetchMoreItems.
     */
    private boolean mIsLoading;
    /**
     * Vertical layout manager set in initViews; the scroll listener reads its child count, item
     * count and first visible position.
     */
    private LinearLayoutManager mManager;
    private MultiStateView mMultiStateView;
    /**
     * Receives the network check result for the latest block tap; each tap replaces it with a new
     * handler, and onDestroy drops its pending messages.
     */
    private Handler mNetworkHandler1;
    private ImageButton mPinChat;
    /**
     * Non-cancelable dialog shown while a block or unblock is pending; rebuilt by
     * initProgressDialog whenever the font size changes.
     */
    private ProgressDialog mProgressDialog;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefresh;
    private ImageButton mSearch;
    /**
     * Search view whose text changes drive the adapter's filter and whose suggestions are filled
     * with chat usernames.
     */
    private MaterialSearchView2 mSearchView;
    private TextView mToolbarTitle;
    /**
     * Last text typed in the search view, kept even before the adapter exists so onResume can
     * reapply the same filter later.
     */
    private String mlastQuery;

    // Reports a failed block request when no result arrived in time.
    private static class MyHandler extends Handler {
        /**
         * Holds the fragment weakly, so a timeout message still queued for up to 30 seconds does
         * not keep a finished fragment reachable; get() returns null once it has been collected.
         */
        private final WeakReference mFragment;

        MyHandler(ArchivedChatFragment fragment) {
            this.mFragment = new WeakReference(fragment);
        }

        /**
         * Only what 0 is handled, which is the timeout posted 30000 ms after a block job is
         * scheduled. If a block result event arrived first, it already removed this message, so
         * reaching here means no result came in time: all work tagged blockUserService is
         * cancelled, the dialog is hidden and a failure toast is shown.
         */
        public void handleMessage(Message msg) {
            ArchivedChatFragment fragment = (ArchivedChatFragment) this.mFragment.get();
            if (fragment != null && msg.what == 0) {
                WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                fragment.hideProgressBar();
                Toast.makeText(fragment.mContext, fragment.mContext.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only defers to the base class; observers and handler messages are released later, in
     * onDestroy.
     */
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Creates the fragment with an empty arguments bundle; it takes no parameters.
     */
    public static ArchivedChatFragment newInstance() {
        Bundle args = new Bundle();
        ArchivedChatFragment fragment = new ArchivedChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the application context rather than the attaching activity; every later use of
     * mContext relies on this having run first.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context.getApplicationContext();
    }

    /**
     * Reads the large-text preference once and inflates the matching layout; both layouts must
     * contain every view id that initViews looks up, or initViews fails on a null view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        return inflater.inflate(this.mFontSizeLarge ? R.layout.fragment_archived_chat_large : R.layout.fragment_archived_chat, container, false);
    }

    /**
     * The order matters: initViews binds the views and registers the observers, initDrawable
     * styles buttons found there, and init may then post the first full reload, which this
     * fragment receives only because it is already registered. The progress dialog is needed only
     * by later block taps, so it can be built after.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initDrawable();
        init();
        initProgressDialog();
        initAds();
    }

    private void initViews() {
        // Built here with the no-argument Handler constructor, which binds it to the looper of the
        // UI thread this runs on; onDestroy clears its queue.
        this.mHandler = new MyHandler(this);
        this.mAdTop = (RelativeLayout) requireView().findViewById(R.id.into_ad_top);
        this.mMultiStateView = (MultiStateView) requireView().findViewById(R.id.into_multi_state);
        this.mRecyclerView = (RecyclerView) requireView().findViewById(R.id.into_recycler_view);
        this.mRefresh = (SwipeRefreshLayout) requireView().findViewById(R.id.into_refresh);
        this.mToolbarTitle = (TextView) requireView().findViewById(R.id.into_toolbar_title);
        this.mSearch = (ImageButton) requireView().findViewById(R.id.into_search);
        this.mSearch.setOnClickListener(v -> onSearch());
        this.mBack = (ImageButton) requireView().findViewById(R.id.into_back);
        // Back goes through the host activity's own back handling rather than popping the fragment
        // directly.
        this.mBack.setOnClickListener(v -> this._mActivity.onBackPressed());
        this.mSearchView = (MaterialSearchView2) requireView().findViewById(R.id.into_search_view);
        this.mPinChat = (ImageButton) requireView().findViewById(R.id.into_pin);
        this.mArchivedInfoFistTime = (ConstraintLayout) requireView().findViewById(R.id.into_swipe_info);
        this.mCancel = (ImageButton) requireView().findViewById(R.id.into_cancel);
        // Dismissing the swipe-info banner is remembered in preferences, so the check below keeps
        // it from being shown on every later view creation.
        this.mCancel.setOnClickListener(v -> {
            Prefs.putBoolean("hideArchivedChatsBannerFirstTime", true);
            this.mArchivedInfoFistTime.setVisibility(View.GONE);
        });
        // The banner is only ever made visible here; when the preference is set it keeps whatever
        // visibility the layout gives it.
        if (!Prefs.getBoolean("hideArchivedChatsBannerFirstTime", false)) {
            this.mArchivedInfoFistTime.setVisibility(View.VISIBLE);
        }
        DividerItemDecoration decoration = new DividerItemDecoration(this.mContext, DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(this.mContext, R.drawable.into_divider);
        // Throws NullPointerException at once if the divider drawable cannot be loaded, instead of
        // failing later inside the decoration.
        Objects.requireNonNull(divider);
        decoration.setDrawable(divider);
        this.mSearchView.setVoiceSearch(false);
        this.mSearchView.setEllipsize(true);
        // Suggestions start empty; updateSearchFilter fills them with usernames on each resume
        // while the search is closed.
        this.mSearchView.setSuggestions(null);
        this.mSearchView.setHint(getString(R.string.into_search_chat));
        this.mSearchView.setHintTextColor(ContextCompat.getColor(this.mContext, R.color.white));
        this.mSearchView.setCursorDrawable(R.drawable.into_yellow_cursor);
        this.mSearchView.setOnQueryTextListener(new MaterialSearchView2.OnQueryTextListener() {
            // Submitting does nothing extra here; filtering is driven entirely by text changes.
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Every keystroke stores the text and, once the adapter exists, runs the adapter's
            // filter on it; before the first reload the text is only stored, and onResume applies
            // it later.
            public boolean onQueryTextChange(String newText) {
                ArchivedChatFragment.this.mlastQuery = newText;
                Log.d(ArchivedChatFragment.TAG, "text == " + newText);
                if (ArchivedChatFragment.this.mChatAdapter == null) {
                    return false;
                }
                ArchivedChatFragment.this.mChatAdapter.getFilter().filter(newText);
                return false;
            }
        });
        this.mManager = new LinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, false);
        this.mRecyclerView.setLayoutManager(this.mManager);
        this.mRecyclerView.addItemDecoration(decoration);
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The manager is normally set in initViews, so this fallback only matters if the
                // field was cleared; the null checks then make every count 0 and no fetch starts.
                if (ArchivedChatFragment.this.mManager == null) {
                    ArchivedChatFragment.this.mManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                // The end test adds the on-screen row count to the first visible position: with 25
                // rows loaded, the first visible at 18 and 7 on screen, 18 + 7 = 25 reaches the
                // total and the next page is requested. The totalItemCount > 0 condition stops an
                // empty list from asking for page 1.
                int visibleItemCount = ArchivedChatFragment.this.mManager != null ? ArchivedChatFragment.this.mManager.getChildCount() : 0;
                int totalItemCount = ArchivedChatFragment.this.mManager != null ? ArchivedChatFragment.this.mManager.getItemCount() : 0;
                int pastVisibleItems = ArchivedChatFragment.this.mManager != null ? ArchivedChatFragment.this.mManager.findFirstVisibleItemPosition() : 0;
                // Load the next page once the end of the list is reached
                if (ArchivedChatFragment.this.mHasMore && totalItemCount > 0 && visibleItemCount + pastVisibleItems >= totalItemCount && !ArchivedChatFragment.this.mIsLoading) {
                    // The flag and page number are updated before the fetch, so further scroll
                    // callbacks during it see mIsLoading and do not request the same page twice.
                    ArchivedChatFragment.this.mIsLoading = true;
                    ArchivedChatFragment.this.mCurrentPage++;
                    ArchivedChatFragment.this.fetchMoreItems();
                }
            }
        });
        // The refresh spinner is stopped only by the full-reload branch of
        // didReceivedNotification, which is what onRefresh triggers.
        this.mRefresh.setColorSchemeColors(ContextCompat.getColor(this.mContext, R.color.colorAccent));
        this.mRefresh.setOnRefreshListener(this);
        // Nine events are observed; each one is removed again in onDestroy, and each is handled by
        // a branch of didReceivedNotification, which ignores them all while the fragment is
        // detached.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.archivedChatFragmentRefreshChatList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.archivedChatFragmentRemoveChatFromList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.archivedChatFragmentRefreshChatListByAccountId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatFragmentResetUnreadMessages);
    }

    /**
     * Loads the page numbered mCurrentPage on the calling thread, which is the scroll callback's.
     * An empty page ends paging and returns without adding anything; mCurrentPage then stays at
     * the empty page's number until a full reload resets it.
     */
    private void fetchMoreItems() {
        try {
            // This is the same paged query the full reload calls with page 0.
            List<ChatObject> list = this.helper.getArchivedChatObjectsByPage(this.mCurrentPage);
            if (list.size() == 0) {
                this.mHasMore = false;
                this.mIsLoading = false;
                return;
            }
            // A full page of 25 means more pages may follow
            boolean hasMore = false;
            // Example: a page of 25 keeps mHasMore true, so the next scroll to the end asks for
            // the following page; a page of 12 sets it false, so paging stops once those rows are
            // shown.
            if (list.size() == 25) {
                hasMore = true;
            }
            this.mHasMore = hasMore;
            // The rows are added through a post to the RecyclerView, so the adapter changes after
            // the current scroll callback returns rather than during it; mIsLoading is cleared
            // below before that post runs.
            this.mRecyclerView.post(() -> {
                if (this.mChatAdapter != null) {
                    this.mChatAdapter.addItems(list);
                }
            });
            this.mIsLoading = false;
        } catch (Exception e) {
            // Any failure in the query or the posting is recorded to Crashlytics, logged under TAG
            // and shown as a short toast.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d(TAG, "fetchMoreItems error == " + e.getLocalizedMessage());
            Toast.makeText(getActivity(), "fetchMoreItems error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for a full reload only when there is no adapter yet or it holds no rows; an adapter
     * that already has rows is left as it is.
     */
    private void init() {
        if (getChatAdapter() == null || getChatAdapter().isEmpty()) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.archivedChatFragmentRefreshChatList);
        }
    }

    /**
     * Gives the search, back, pin and cancel buttons the same 40dp circular selector background
     * built from the transparent and fashion_white_85 colours; each view gets its own instance
     * because a drawable's state and bounds follow the one view it is set on.
     */
    private void initDrawable() {
        Drawable bg = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40.0f), ContextCompat.getColor(this.mContext, R.color.transparent), ContextCompat.getColor(this.mContext, R.color.fashion_white_85));
        Drawable bg2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40.0f), ContextCompat.getColor(this.mContext, R.color.transparent), ContextCompat.getColor(this.mContext, R.color.fashion_white_85));
        this.mSearch.setBackground(bg);
        this.mBack.setBackground(bg2);
        Drawable bg3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40.0f), ContextCompat.getColor(this.mContext, R.color.transparent), ContextCompat.getColor(this.mContext, R.color.fashion_white_85));
        this.mPinChat.setBackground(bg3);
        Drawable bg4 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40.0f), ContextCompat.getColor(this.mContext, R.color.transparent), ContextCompat.getColor(this.mContext, R.color.fashion_white_85));
        this.mCancel.setBackground(bg4);
    }

    /**
     * Collects distinct usernames from helper.getChatObjects(true) as search suggestions. The
     * contains check keeps the first occurrence, so ana, ben, ana becomes ana, ben. With no chats
     * at all the current suggestions are left untouched.
     */
    private void updateSearchFilter() {
        List<ChatObject> chatObjects = this.helper.getChatObjects(true);
        if (chatObjects.size() > 0) {
            List<String> list = new ArrayList<>();
            for (int x = 0; x < chatObjects.size(); x++) {
                if (!list.contains(chatObjects.get(x).getUsername())) {
                    list.add(chatObjects.get(x).getUsername());
                }
            }
            String[] strArray = list.toArray(new String[list.size()]);
            MaterialSearchView2 materialSearchView2 = this.mSearchView;
            if (materialSearchView2 != null) {
                materialSearchView2.setSuggestions(strArray);
            }
        }
    }

    private ChatAdapter getChatAdapter() {
        return this.mChatAdapter;
    }

    /**
     * Opens the search view; typing in it then filters the list through the listener set in
     * initViews.
     */
    private void onSearch() {
        this.mSearchView.showSearch(true);
    }

    /**
     * Builds the per-chat action sheet for a long-pressed row. Each row's click handler captures
     * the chat object and the booleans read while the sheet is built, so a change made elsewhere
     * while the sheet is open is not seen until it is opened again. The pin, read, block, clear
     * and delete rows are set GONE here, and the archive row is switched to visible, with
     * unarchive icon and text, only when userProfileType is 1.
     */
    private void showBottomSheet(final ChatObject object) {
        String username;
        int resId;
        if (object == null) {
            return;
        }
        try {
            BottomSheet.Builder builder = new BottomSheet.Builder(this._mActivity);
            builder.setUseHardwareLayer(false);
            builder.setApplyBottomPadding(false);
            builder.setApplyTopPadding(true);
            builder.setDimBehind(true);
            if (this.mFontSizeLarge) {
                resId = R.layout.bottom_sheet_chats_large;
            } else {
                resId = R.layout.bottom_sheet_chats;
            }
            // With a null parent the root's layout parameters from XML are not applied at
            // inflation.
            final View view = requireActivity().getLayoutInflater().inflate(resId, (ViewGroup) null);
            builder.setCustomView(view);
            final BottomSheet bottomSheet = builder.create();
            bottomSheet.show();
            bottomSheet.setBackgroundColor(ContextCompat.getColor(this._mActivity, R.color.into_settings_bg));
            LinearLayout archiveLayout = (LinearLayout) view.findViewById(R.id.fragment_history_bottom_sheet_archive);
            AppCompatImageView archiveIcon = (AppCompatImageView) view.findViewById(R.id.archiveIcon);
            TextView archiveText = (TextView) view.findViewById(R.id.archiveText);
            // The profile type is read from preferences each time the sheet opens.
            if (Prefs.getInt("userProfileType", 0) == 1) {
                archiveLayout.setVisibility(View.VISIBLE);
                archiveIcon.setImageResource(R.drawable.msg_unarchive);
                archiveText.setText(getString(R.string.chatUnArchive));
            }
            // Unarchiving first writes 0 as the chat's new-chat-added value, the same value the
            // refresh-by-account branch treats as no longer archived. The three events then remove
            // the row here, update the archived count and refresh the chat in the main list, so
            // any reader of those events finds the new value already stored.
            archiveLayout.setOnClickListener(v -> {
                this.helper.updateNewChatAdded(object.getAccountId(), 0);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.archivedChatFragmentRemoveChatFromList, Integer.valueOf(object.getAccountId()));
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentArchivedChatsUpdated);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, Integer.valueOf(object.getAccountId()));
                bottomSheet.dismiss();
            });
            LinearLayout pinLayout = (LinearLayout) view.findViewById(R.id.fragment_history_bottom_sheet_pin);
            // The pin row is hidden, but its label is still chosen from the chat's pinned state.
            pinLayout.setVisibility(View.GONE);
            ((TextView) pinLayout.findViewById(R.id.pinText)).setText(getString(object.isChatPinned() ? R.string.chatUnPin : R.string.chatPin));
            final LinearLayout readLayout = (LinearLayout) view.findViewById(R.id.fragment_history_bottom_sheet_read);
            readLayout.setVisibility(View.GONE);
            LinearLayout favLayout = (LinearLayout) view.findViewById(R.id.fragment_history_bottom_sheet_favourite);
            LinearLayout reportLayout = (LinearLayout) view.findViewById(R.id.fragment_report_bottom_sheet_pin);
            LinearLayout blockLayout = (LinearLayout) view.findViewById(R.id.fragment_block_bottom_sheet_pin);
            TextView blockText = (TextView) blockLayout.findViewById(R.id.blockText);
            this.helper.hasUserBlockedYou(object.getAccountId());
            // Read once when the sheet opens; it decides both the block or unblock wording and the
            // flag later passed to the block job.
            final boolean hasBeenBlockedByYou = this.helper.hasUserBeenBlockedByYou(object.getAccountId());
            final String originalUsername = object.getUsername();
            // Capitalises only the first letter for display, so anna becomes Anna; an empty or
            // null name passes through unchanged because TextUtils.isEmpty covers both.
            if (!TextUtils.isEmpty(originalUsername)) {
                username = originalUsername.substring(0, 1).toUpperCase() + originalUsername.substring(1);
            } else {
                username = originalUsername;
            }
            blockLayout.setVisibility(View.GONE);
            blockText.setText(hasBeenBlockedByYou ? getString(R.string.into_alert_unblock_user_name, new Object[]{username}) : getString(R.string.into_alert_block_user_name, new Object[]{username}));
            // A block tap shows the dialog, then hands a fresh handler to
            // NetworkUtils.isNetworkAvailable, which reports back through it. Result what 1 starts
            // the 30-second timeout and schedules the job; any other value hides the dialog and
            // shows a no-internet toast if the fragment still has a context. The sheet is
            // dismissed at once, before the check answers.
            blockLayout.setOnClickListener(v -> {
                showProgressBar(getString(hasBeenBlockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, new Object[]{object.getUsername()}));
                this.mNetworkHandler1 = new Handler(msg -> {
                    if (msg.what == 1) {
                        Message message = Message.obtain();
                        message.what = 0;
                        // The timeout is posted before the job is scheduled, so even a result
                        // event that arrives immediately finds a message to remove; if no result
                        // arrives within 30000 ms, MyHandler reports the failure.
                        this.mHandler.sendMessageDelayed(message, 30000);
                        // Flag 1 asks for a block when the user is not blocked yet, and 0 asks for
                        // an unblock otherwise; the username travels along with the account id.
                        WorkLauncher.scheduleBlockUser(object.getAccountId(), !hasBeenBlockedByYou ? 1 : 0, object.getUsername());
                    } else if (getContext() != null) {
                        hideProgressBar();
                        Toast.makeText(getActivity(), getString(hasBeenBlockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, new Object[]{object.getUsername()}), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                });
                NetworkUtils.isNetworkAvailable(this.mNetworkHandler1);
                bottomSheet.dismiss();
            });
            TextView favText = (TextView) favLayout.findViewById(R.id.favText);
            ImageView favIcon = (ImageView) favLayout.findViewById(R.id.favIcon);
            // The favourite state is read once, and a tap does the opposite of it. Each direction
            // schedules its job, updates the helper's favourite table and calls the matching
            // AndroidUtilities update, the add passing the chat's profile fields; then both this
            // list and the tord list are asked to refresh that account before the sheet closes.
            final boolean hasBeenFavoritedByYou = this.helper.hasBeenFavoritedByYou(object.getAccountId());
            favIcon.setImageResource(hasBeenFavoritedByYou ? R.drawable.msg_unfave : R.drawable.msg_fave);
            favText.setText(hasBeenFavoritedByYou ? getString(R.string.chatUnFavorite, username) : getString(R.string.chatFavorite, username));
            favLayout.setOnClickListener(new OnSingleClickListener() {
                public void onSingleClick(View view) {
                    if (hasBeenFavoritedByYou) {
                        WorkLauncher.scheduleUnFavoriteJob(object.getAccountId());
                        ArchivedChatFragment.this.helper.deleteFavoriteByYou(object.getAccountId());
                        AndroidUtilities.updateFavoriteObject(object.getAccountId());
                    } else {
                        WorkLauncher.scheduleFavoriteJob(object.getAccountId());
                        ArchivedChatFragment.this.helper.insertFavoritedByYou(object.getAccountId());
                        AndroidUtilities.updateYourFavoriteList(object.getAccountId(), object.getUsername(), object.getChatIconSmall(), object.getChatIconNSFW(), object.getChatIconIsNSFW(), object.getChatCountry(), object.getShowCountry(), object.isVerified() ? 1 : 0, object.getChatProfileType(), object.getChatAge(), object.getChatShowAge(), object.getChatGender(), object.getChatPersonality());
                    }
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.archivedChatFragmentRefreshChatListByAccountId, object.getAccountId());
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, object.getAccountId());
                    bottomSheet.dismiss();
                }
            });
            LinearLayout clearLayout = (LinearLayout) view.findViewById(R.id.fragment_history_bottom_sheet_clear);
            clearLayout.setVisibility(View.GONE);
            ((LinearLayout) view.findViewById(R.id.fragment_history_bottom_sheet_delete)).setVisibility(View.GONE);
            // Finds the first adapter row with the same account id, cancels its notification,
            // clears unread count, last seen and push messages in storage and in memory, calls
            // updateToFinalStatus, schedules the mark-as-read job with the user's own accountId
            // from preferences, and redraws only that row.
            readLayout.setOnClickListener(v -> {
                int a = 0;
                while (true) {
                    if (a >= this.mChatAdapter.getItemCount()) {
                        break;
                    }
                    ChatObject chatObject = (ChatObject) this.mChatAdapter.getItem(a);
                    if (chatObject != null && chatObject.getAccountId() == object.getAccountId()) {
                        this.notificationManager.cancel(object.getAccountId());
                        this.helper.updateUnreadMessages(chatObject.getAccountId(), 0);
                        this.helper.updateToFinalStatus(chatObject.getAccountId());
                        this.helper.updateChatLastSeen(chatObject.getAccountId(), 0);
                        this.helper.deletePushMessages(object.getAccountId());
                        chatObject.setUnreadMessages(0);
                        chatObject.setLastSeen(0);
                        WorkLauncher.scheduleMarkAsRead(chatObject.getServerChatId(), Prefs.getInt("accountId", 0), chatObject.getAccountId());
                        this.mChatAdapter.notifyItemChanged(a);
                        break;
                    }
                    a++;
                }
                bottomSheet.dismiss();
            });
            // Report posts one of two dialog events, chosen by whether the chat's profile type is
            // 1, carrying the account id and the username as stored, not the capitalised one.
            reportLayout.setOnClickListener(v -> {
                NotificationCenter.getInstance().postNotificationName(object.getChatProfileType() == 1 ? NotificationCenter.mainActivityShowReportDialog : NotificationCenter.mainActivityShowReportPaidDialog, Integer.valueOf(object.getAccountId()), originalUsername);
                bottomSheet.dismiss();
            });
            clearLayout.setOnClickListener(v -> {
                // A chat with no stored messages has nothing to clear, so the sheet just closes.
                if (this.helper.getMessageObjects(object.getAccountId()).size() == 0) {
                    bottomSheet.dismiss();
                    return;
                }
                // The last message's time, type, id and sender are read before deletion, so the
                // emptied chat keeps the same last-message time, type and id; only the preview
                // text and status change.
                ChatMessageObject lastMessage = this.helper.getLastMessageObject(object.getAccountId());
                long lastMessageTime = (long) lastMessage.getMessageTime();
                int lastMessageType = lastMessage.getMessageType();
                int lastMessageId = lastMessage.getMessageId();
                int lastMessageAccountId = lastMessage.getAccountId();
                // Media files and video thumbnails of the recipient's media messages are deleted
                // from disk, and the image loader's memory cache is cleared so images of deleted
                // files are not drawn from memory.
                List<ChatMessageObject> mediaObjects1 = this.helper.getRecipientMediaObjects(object.getAccountId());
                if (mediaObjects1.size() > 0) {
                    for (int a = 0; a < mediaObjects1.size(); a++) {
                        ChatMessageObject msg = mediaObjects1.get(a);
                        if (msg != null) {
                            FileUtil.deleteFile(msg.getMessageMediaFileName());
                            FileUtil.deleteFile(msg.getMessageMediaVideoThumbFileName());
                        }
                    }
                    ImageLoader.getInstance().clearMemory();
                }
                this.helper.deleteAllChatMessages(object.getAccountId());
                this.helper.deletePushMessages(object.getAccountId());
                this.notificationManager.cancel(object.getAccountId());
                // Stores the empty-chat placeholder with the saved time, type, id and sender and
                // status 5; the loop below copies the same values into the matching adapter row.
                this.helper.updateLastMessage(object.getAccountId(), getString(R.string.chatEmpty), lastMessageTime, lastMessageType, 5, lastMessageId, lastMessageAccountId);
                this.helper.updateUnreadMessages(object.getAccountId(), 0);
                int a2 = 0;
                while (true) {
                    if (a2 >= this.mChatAdapter.getItemCount()) {
                        break;
                    }
                    ChatObject chatObject = (ChatObject) this.mChatAdapter.getItem(a2);
                    if (chatObject != null && chatObject.getAccountId() == object.getAccountId()) {
                        chatObject.setLastMessage(getString(R.string.chatEmpty));
                        chatObject.setLastMessageTime(lastMessageTime);
                        chatObject.setLastMessageType(lastMessageType);
                        chatObject.setLastMessageStatus(5);
                        chatObject.setLastMessageId(lastMessageId);
                        chatObject.setLoadingStatus(0);
                        chatObject.setUnreadMessages(0);
                        // A full data-set refresh is used here, unlike the single-row update in
                        // the read action.
                        this.mChatAdapter.notifyDataSetChanged();
                        break;
                    }
                    a2++;
                }
                bottomSheet.dismiss();
            });
        } catch (Exception e) {
            // Any exception while building or wiring the sheet is only recorded; the sheet may
            // already be showing with some rows not yet wired.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Picks the dialog style from the tablet option and the large-text preference; options 1 and 2
     * map to the same tablet styles and every other value to the phone styles. Called from
     * onViewCreated and again on a font-size event, each time replacing the earlier dialog.
     */
    private void initProgressDialog() {
        int resId;
        if (AndroidUtilities.getTabletOption() == 1) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                resId = R.style.into_progress_style_large_tablet_1;
            } else {
                resId = R.style.into_progress_style_tablet_1;
            }
        } else if (AndroidUtilities.getTabletOption() == 2) {
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                resId = R.style.into_progress_style_large_tablet_1;
            } else {
                resId = R.style.into_progress_style_tablet_1;
            }
        } else if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            resId = R.style.into_progress_style_large;
        } else {
            resId = R.style.into_progress_style;
        }
        this.mProgressDialog = new ProgressDialog(this._mActivity, resId);
        // The no-title feature must be requested before the dialog is first
        // shown.
        this.mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The blocking text is only a default; showProgressBar sets the real message before each
        // show.
        this.mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        // Not cancelable, so it stays until hideProgressBar runs from a result event, the timeout
        // or the no-internet path.
        this.mProgressDialog.setCancelable(false);
    }

    /**
     * Show and hide both go through runOnUIThread so callers on any thread can use them; the null
     * check covers calls made before the dialog exists.
     */
    private void showProgressBar(final String message) {
        AndroidUtilities.runOnUIThread(() -> {
            if (this.mProgressDialog != null) {
                this.mProgressDialog.setMessage(message);
                this.mProgressDialog.show();
            }
        });
    }

    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (this.mProgressDialog != null) {
                this.mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Refreshes the suggestions only while the search is closed, so an open suggestion list does
     * not change under the user. The last query is reapplied before redrawing, so rows that
     * changed while paused show through the same filter.
     */
    public void onResume() {
        super.onResume();
        if (!this.mSearchView.isSearchOpen()) {
            updateSearchFilter();
        }
        if (this.mChatAdapter != null) {
            if (!TextUtils.isEmpty(this.mlastQuery)) {
                this.mChatAdapter.getFilter().filter(this.mlastQuery);
            }
            this.mChatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handler queues are emptied first, so neither the 30-second timeout nor a late network result
     * can run after destruction. The observer removals mirror initViews, and the adapter is also
     * removed from the emoji and super-like events before super.onDestroy.
     */
    public void onDestroy() {
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Handler handler2 = this.mNetworkHandler1;
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.archivedChatFragmentRefreshChatList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.archivedChatFragmentRemoveChatFromList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.archivedChatFragmentRefreshChatListByAccountId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatFragmentResetUnreadMessages);
        if (this.mChatAdapter != null) {
            NotificationCenter.getInstance().removeObserver(this.mChatAdapter, NotificationCenter.emojiDidLoad);
            NotificationCenter.getInstance().removeObserver(this.mChatAdapter, NotificationCenter.chatFragmentRefreshSuperLikeList);
        }
        super.onDestroy();
    }

    /**
     * Pull-to-refresh posts the reload event instead of reloading directly, so it shares the one
     * path that also stops the spinner.
     */
    public void onRefresh() {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.archivedChatFragmentRefreshChatList);
    }

    /**
     * Opening a chat cancels its notification and clears its unread count in memory and in
     * storage, redraws the list, then starts ChatActivity with the chat object as the chatObject
     * extra.
     */
    public void onItemClicked(final ChatObject object) {
        if (object == null) {
            return;
        }
        try {
            this.notificationManager.cancel(object.getAccountId());
            object.setUnreadMessages(0);
            this.helper.updateUnreadMessages(object.getAccountId(), 0);
            this.mChatAdapter.notifyDataSetChanged();
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("chatObject", object);
            startActivity(intent);
            // The slide animation has to be set right after startActivity to apply to this
            // transition.
            requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Long press shows the action sheet; byLongClick is not consulted.
     */
    public void onLongItemClicked(ChatObject object, boolean byLongClick) {
        if (object == null) {
            return;
        }
        showBottomSheet(object);
    }

    /**
     * Of the remaining adapter callbacks only onPaidSessionsClicked acts, by posting the paid
     * dialog event with argument 1; the others do nothing in the archived list.
     */
    public void onSuperLikeClicked(ChatObject object) {
    }

    public void onArchivedClicked(ChatObject chat) {
    }

    public void onPaidSessionsClicked(ChatObject chat) {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityShowPaidDialog, 1);
    }

    public void onViewAllLikedProfiles() {
    }

    public void onNewChatsClicked(ChatObject chat) {
    }

    /**
     * Every event is ignored unless the fragment has both its activity and a context, so events
     * posted while detached are dropped, not queued for later. Each branch below handles one event
     * id.
     */
    public void didReceivedNotification(int id, Object... args) {
        if (this._mActivity != null && getContext() != null) {
            // A font-size change re-reads the preference and resizes only the search text and the
            // title; the rest of the layout keeps its inflated size until the view is created
            // again. The progress dialog is rebuilt to match the new style.
            if (id == NotificationCenter.localUpdateFontSize) {
                this.mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
                if (this.mSearchView != null) {
                    // The text size unit is pixels, so the dp value is converted first. For example,
                    // a phone with large font gets 15dp, and a tablet (mTabletOption not 0) with
                    // large font gets 18dp.
                    this.mSearchView.getSearchSrcTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) AndroidUtilities.dp(this.mTabletOption == 0 ? this.mFontSizeLarge ? 15.0f : 14.0f : this.mFontSizeLarge ? 18.0f : 17.0f));
                }
                if (this.mToolbarTitle != null) {
                    // Same scheme as the search text, each size 2dp larger: a phone title is 16dp,
                    // or 17dp with large text, and a tablet title 19dp or 20dp.
                    this.mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) AndroidUtilities.dp(this.mTabletOption == 0 ? this.mFontSizeLarge ? 17.0f : 16.0f : this.mFontSizeLarge ? 20.0f : 19.0f));
                }
                initProgressDialog();
            } else if (id == NotificationCenter.localSubscriptionSuccess) {
                // A successful subscription triggers a full reload through the same event
                // pull-to-refresh uses.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.archivedChatFragmentRefreshChatList);
            } else if (id == NotificationCenter.archivedChatFragmentRemoveChatFromList) {
                // Removes the first row whose account id matches args[0]; when that empties the
                // list the empty state is shown. With no adapter yet there is nothing to remove.
                int targetAccountId = ((Integer) args[0]).intValue();
                if (this.mChatAdapter == null) {
                    return;
                }
                int a = 0;
                while (true) {
                    if (a >= this.mChatAdapter.getItemCount()) {
                        break;
                    }
                    ChatObject object = (ChatObject) this.mChatAdapter.getItem(a);
                    if (object != null && object.getAccountId() == targetAccountId) {
                        this.mChatAdapter.removeItem(a);
                        break;
                    }
                    a++;
                }
                if (this.mChatAdapter.getItemCount() == 0) {
                    this.mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            } else if (id == NotificationCenter.archivedChatFragmentRefreshChatListByAccountId) {
                // Refreshes one chat: it is looked up again in storage, and a chat whose
                // new-chat-added value is 0 is forwarded to the main chat list instead of being
                // shown here.
                int accountId = ((Integer) args[0]).intValue();
                if (this.mChatAdapter == null) {
                    return;
                }
                ChatObject object2 = this.helper.getChatObject(accountId);
                if (object2 == null) {
                    return;
                }
                // Chats no longer archived are handed back to the main chat list
                if (object2.getNewChatAdded() == 0) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, Integer.valueOf(object2.getAccountId()));
                    return;
                }
                // Rebuilds and stores the preview, then reads the chat a second time so chatObject
                // carries the preview just written.
                updateLastMessage(object2);
                ChatObject chatObject = this.helper.getChatObject(accountId);
                boolean existsInList = false;
                // Replaces the matching row in place, or inserts the chat at the top when it is
                // not listed yet; only an insert switches to the content state, repeats the
                // archived-viewed update used by the full reload and tells the main chat fragment
                // the archive changed.
                int a2 = 0;
                while (true) {
                    if (a2 >= this.mChatAdapter.getItemCount()) {
                        break;
                    } else if (accountId == ((ChatObject) this.mChatAdapter.getItem(a2)).getAccountId()) {
                        existsInList = true;
                        this.mChatAdapter.setItem(chatObject, a2);
                        break;
                    } else {
                        a2++;
                    }
                }
                if (!existsInList) {
                    this.mChatAdapter.addItem(chatObject, 0);
                    this.mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    this.helper.updateChatSessionsArchivedViewed(6, 1);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentArchivedChatsUpdated);
                }
            } else if (id == NotificationCenter.archivedChatFragmentRefreshChatList) {
                // A full reload has two passes. The first pass covers every archived chat. It
                // deletes rows with an empty username, flags blocked users, collects usernames for
                // the search filter, and rebuilds each stored preview. The second pass loads the
                // list again from page 0.
                this.helper.updateChatSessionsArchivedViewed(6, 1);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentArchivedChatsUpdated);
                // Reads every archived chat, not one page, so the username list built below covers
                // chats not yet paged in.
                List<ChatObject> archivedChats = this.helper.getAllArchivedChatObjects();
                boolean updateArchivedCount = false;
                List<String> list = new ArrayList<>();
                for (int i = 0; i < archivedChats.size(); i++) {
                    ChatObject archivedChat = archivedChats.get(i);
                    if (archivedChat != null) {
                        // A row with an empty username is deleted from storage; both that deletion
                        // and a blocked user set updateArchivedCount, which only causes the extra
                        // count event below.
                        if (TextUtils.isEmpty(archivedChat.getUsername())) {
                            this.helper.deleteChatObject(archivedChat.getAccountId());
                            updateArchivedCount = true;
                        }
                        if (this.helper.isUserBlocked(archivedChat.getAccountId())) {
                            updateArchivedCount = true;
                        }
                        list.add(archivedChat.getUsername());
                        updateLastMessage(archivedChat);
                    }
                }
                if (updateArchivedCount) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentArchivedChatsUpdated);
                }
                // Paging restarts from page 0 after the full pass.
                this.mCurrentPage = 0;
                List<ChatObject> chatObjects = this.helper.getArchivedChatObjectsByPage(this.mCurrentPage);
                // With no rows, the empty state is shown and a running refresh spinner is stopped
                // before returning.
                if (chatObjects.size() == 0) {
                    this.mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    if (this.mRefresh.isRefreshing()) {
                        this.mRefresh.setRefreshing(false);
                    }
                    return;
                }
                // Same full-page rule as fetchMoreItems: 25 rows means another page may exist, 24
                // or fewer means this is the last.
                this.mHasMore = chatObjects.size() == 25;
                // An existing adapter is emptied and refilled; the first reload with rows creates
                // it and makes this fragment its click listener.
                if (this.mChatAdapter != null) {
                    this.mChatAdapter.clear();
                    this.mChatAdapter.addItems(chatObjects);
                } else {
                    this.mChatAdapter = new ChatAdapter(this.mContext, chatObjects);
                    this.mChatAdapter.setListener(this);
                }
                // The username list built from all archived chats is given to the adapter's
                // filter, and the adapter is attached to the RecyclerView again on every reload.
                this.mChatAdapter.setStringFilterList(list);
                this.mRecyclerView.setAdapter(this.mChatAdapter);
                this.mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                if (this.mRefresh.isRefreshing()) {
                    this.mRefresh.setRefreshing(false);
                }
            } else if (id == NotificationCenter.chatFragmentResetUnreadMessages) {
                // Resets unread count and last seen for the first row matching the chat in
                // args[0], redrawing just that row; a null chat or missing adapter ends early.
                ChatObject chatObject2 = (ChatObject) args[0];
                if (chatObject2 == null || this.mChatAdapter == null) {
                    return;
                }
                for (int a3 = 0; a3 < this.mChatAdapter.getItemCount(); a3++) {
                    ChatObject chat = (ChatObject) this.mChatAdapter.getItem(a3);
                    if (chat != null && chat.getAccountId() == chatObject2.getAccountId()) {
                        chat.setUnreadMessages(0);
                        chat.setLastSeen(0);
                        this.mChatAdapter.notifyItemChanged(a3);
                        return;
                    }
                }
            } else if (id == NotificationCenter.localUpdateBlockedSuccess || id == NotificationCenter.localUpdateBlockedFailed) {
                // A block result, success or failure, removes the pending timeout so MyHandler
                // never reports a failure for it, then hides the dialog.
                if (this.mHandler != null) {
                    this.mHandler.removeCallbacksAndMessages(null);
                }
                hideProgressBar();
            } else if (id == NotificationCenter.emojiDidLoad && this.mChatAdapter != null) {
                // Once emoji data has loaded, all rows are redrawn so their text can show it.
                this.mChatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The top ad container is always hidden.
     */
    private void initAds() {
        this.mAdTop.setVisibility(View.GONE);
    }

    // Builds the preview text shown for the chat's last message and stores it.
    private void updateLastMessage(ChatObject chatObject) {
        // Needs the chat's account id and the helper; message types with no branch below keep the
        // raw message text as the preview.
        int resId;
        String title;
        String title2;
        ChatMessageObject lastMessageObject = this.helper.getLastMessageObject(chatObject.getAccountId());
        // With no last message, the empty-chat text is stored with the current time in seconds,
        // rounded from milliseconds (12,345,678 ms becomes 12,346 s), and zeros for type, status,
        // id and sender. The in-memory chat object is not changed on this path.
        if (lastMessageObject == null) {
            this.helper.updateLastMessage(chatObject.getAccountId(), getString(R.string.chatEmpty), Math.round(AndroidUtilities.getCurrentTime() / 1000.0d), 0, 0, 0, 0);
            return;
        }
        String message = lastMessageObject.getMessage();
        int messageType = lastMessageObject.getMessageType();
        // Type 1 previews depend on who sent the message, compared with the accountId preference,
        // on the message status and on the media upload or download state; isVideo picks video or
        // photo wording throughout.
        if (messageType == 1) {
            if (lastMessageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                int messageStatus = lastMessageObject.getMessageStatus();
                int mediaUploadStatus = lastMessageObject.getMessageMediaUploadStatus();
                int mediaDownloadStatus = lastMessageObject.getMessageMediaDownloadStatus();
                // Download states are tested in order: a 0 on either file means loading, both 1
                // means downloaded, and a 2 on either means failed. Because 0 is checked first,
                // media at 2 with its thumbnail at 0 reads as loading.
                int mediaThumbStatus = lastMessageObject.getMessageMediaThumbDownloadStatus();
                boolean isVideo = lastMessageObject.getMessageMediaIsVideo() == 1;
                // For the user's own message, status 0 reads the upload state: 0 shows sending, 2
                // shows failed and any other keeps the raw text. Status 1 or 2 goes on to the
                // download checks; any other status keeps the raw text.
                if (messageStatus != 0) {
                    if (messageStatus == 1 || messageStatus == 2) {
                        // The isMediaVideo path requires both the media file and the video
                        // thumbnail to exist and checks both download states; the other path
                        // further down looks at the media file and its download state alone.
                        if (lastMessageObject.isMediaVideo()) {
                            // A timer or a lock takes precedence over file presence, so in this
                            // branch such media shows the destroy-after-view text.
                            if (lastMessageObject.getMediaTimer() > 0 || lastMessageObject.getMessageMediaLocked() > 0) {
                                if (isVideo) {
                                    title2 = "Video";
                                } else {
                                    title2 = "photo";
                                }
                                message = this.mContext.getString(isVideo ? R.string.ChatTapToViewSenderDestroyOverViewVideo : R.string.ChatTapToViewSenderDestroyOverViewPhoto, new Object[]{title2});
                            } else if (FileUtil.isFileExists(lastMessageObject.getMessageMediaFileName()) && FileUtil.isFileExists(lastMessageObject.getMessageMediaVideoThumbFileName())) {
                                message = this.mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                            } else if (mediaDownloadStatus == 0 || mediaThumbStatus == 0) {
                                if (isVideo) {
                                    title = "video";
                                } else {
                                    title = "photo";
                                }
                                message = this.mContext.getString(isVideo ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, new Object[]{title});
                            } else if (mediaDownloadStatus == 1 && mediaThumbStatus == 1) {
                                // Marked downloaded but a file is gone: the preview asks to
                                // download again, with a capitalised Photo or Video title.
                                if (!FileUtil.isFileExists(lastMessageObject.getMessageMediaFileName()) || !FileUtil.isFileExists(lastMessageObject.getMessageMediaVideoThumbFileName())) {
                                    String mediaTitle = "Photo";
                                    if (isVideo) {
                                        mediaTitle = "Video";
                                    }
                                    message = this.mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo2 : R.string.ChatDownloadRecipientOverViewPhoto2, new Object[]{mediaTitle});
                                } else {
                                    message = this.mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                }
                            } else if (mediaDownloadStatus == 2 || mediaThumbStatus == 2) {
                                message = this.mContext.getString(isVideo ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                            }
                        } else if (lastMessageObject.getMediaTimer() > 0 || lastMessageObject.getMessageMediaLocked() > 0) {
                            if (isVideo) {
                                title = "Video";
                            } else {
                                title = "photo";
                            }
                            message = this.mContext.getString(isVideo ? R.string.ChatTapToViewSenderDestroyOverViewVideo : R.string.ChatTapToViewSenderDestroyOverViewPhoto, new Object[]{title});
                        } else if (FileUtil.isFileExists(lastMessageObject.getMessageMediaFileName())) {
                            message = this.mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                        } else if (mediaDownloadStatus == 0) {
                            if (isVideo) {
                                title = "video";
                            } else {
                                title = "photo";
                            }
                            message = this.mContext.getString(isVideo ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, new Object[]{title});
                        } else if (mediaDownloadStatus == 1) {
                            if (!FileUtil.isFileExists(lastMessageObject.getMessageMediaFileName())) {
                                String mediaTitle = "Photo";
                                if (isVideo) {
                                    mediaTitle = "Video";
                                }
                                message = this.mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo2 : R.string.ChatDownloadRecipientOverViewPhoto2, new Object[]{mediaTitle});
                            } else {
                                message = this.mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                            }
                        } else if (mediaDownloadStatus == 2) {
                            message = this.mContext.getString(isVideo ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                        }
                    }
                } else if (mediaUploadStatus == 0) {
                    message = this.mContext.getString(isVideo ? R.string.ChatMediaSendingVideoOverView : R.string.ChatMediaSendingPhotoOverView);
                } else if (mediaUploadStatus == 2) {
                    message = this.mContext.getString(isVideo ? R.string.ChatMediaFailedOverViewVideo : R.string.ChatMediaFailedOverViewPhoto);
                }
            } else {
                // Received media gets a preview only at status 1 or 2; any other status keeps the
                // raw text.
                int messageStatus = lastMessageObject.getMessageStatus();
                int mediaDownloadStatus = lastMessageObject.getMessageMediaDownloadStatus();
                int mediaThumbStatus = lastMessageObject.getMessageMediaThumbDownloadStatus();
                boolean isVideo = lastMessageObject.getMessageMediaIsVideo() == 1;
                if (messageStatus == 1 || messageStatus == 2) {
                    // Same download-state order as for own messages: a 0 on either file is
                    // loading, both 1 leads to the file checks, a 2 on either is failed.
                    if (lastMessageObject.isMediaVideo()) {
                        if (FileUtil.isFileExists(lastMessageObject.getMessageMediaFileName()) && FileUtil.isFileExists(lastMessageObject.getMessageMediaVideoThumbFileName())) {
                            // Timed received media gets a base text from the lock state, which may
                            // then be overridden: not viewed and replayed gives rewinded, viewed
                            // with no time left gives viewed, and viewed with time left gives tap
                            // to rewind. Not viewed and not replayed keeps the base text.
                            if (lastMessageObject.getMediaTimer() > 0) {
                                // Time left in milliseconds, with getDestroyTimeLeft treated as a
                                // point in time: a value 5,000 ms after now leaves 5000, so a
                                // viewed item still offers rewind; at or before now it reads as
                                // viewed.
                                long value = lastMessageObject.getDestroyTimeLeft() - System.currentTimeMillis();
                                if (lastMessageObject.getMessageMediaLocked() != 0) {
                                    message = this.mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                                } else {
                                    message = this.mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                }
                                if (!lastMessageObject.isMediaViewed()) {
                                    if (lastMessageObject.isDestroyableReplayed()) {
                                        message = this.mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                    }
                                } else if (value <= 0) {
                                    message = this.mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                                } else {
                                    message = this.mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                }
                            } else if (lastMessageObject.getMessageMediaLocked() != 0) {
                                message = this.mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                            } else {
                                message = this.mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                            }
                        } else if (mediaDownloadStatus == 0 || mediaThumbStatus == 0) {
                            message = this.mContext.getString(isVideo ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                        } else if (mediaDownloadStatus == 1 && mediaThumbStatus == 1) {
                            if (!FileUtil.isFileExists(lastMessageObject.getMessageMediaFileName()) || !FileUtil.isFileExists(lastMessageObject.getMessageMediaVideoThumbFileName())) {
                                // Both marked downloaded but a file is missing: the download
                                // prompt is used, and the same viewed, replayed and time-left
                                // overrides apply to timed media.
                                if (lastMessageObject.getMediaTimer() > 0) {
                                    long value = lastMessageObject.getDestroyTimeLeft() - System.currentTimeMillis();
                                    if (lastMessageObject.getMediaTimer() > 0 || lastMessageObject.getMessageMediaLocked() != 0) {
                                        message = this.mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                                    } else {
                                        message = this.mContext.getString(R.string.ChatDownloadRecipientDestroy);
                                    }
                                    if (!lastMessageObject.isMediaViewed()) {
                                        if (lastMessageObject.isDestroyableReplayed()) {
                                            message = this.mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                        }
                                    } else if (value <= 0) {
                                        message = this.mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                                    } else {
                                        message = this.mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                    }
                                } else if (lastMessageObject.getMediaTimer() > 0 || lastMessageObject.getMessageMediaLocked() != 0) {
                                    message = this.mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                                } else {
                                    message = this.mContext.getString(R.string.ChatDownloadRecipientDestroy);
                                }
                            } else if (lastMessageObject.getMediaTimer() > 0) {
                                long value = lastMessageObject.getDestroyTimeLeft() - System.currentTimeMillis();
                                if (lastMessageObject.getMessageMediaLocked() != 0) {
                                    message = this.mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                                } else {
                                    message = this.mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                                }
                                if (!lastMessageObject.isMediaViewed()) {
                                    if (lastMessageObject.isDestroyableReplayed()) {
                                        message = this.mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                    }
                                } else if (value <= 0) {
                                    message = this.mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                                } else {
                                    message = this.mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                }
                            } else if (lastMessageObject.getMessageMediaLocked() != 0) {
                                message = this.mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                            } else {
                                message = this.mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                            }
                        } else if (mediaDownloadStatus == 2 || mediaThumbStatus == 2) {
                            message = this.mContext.getString(isVideo ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                        }
                    } else if (FileUtil.isFileExists(lastMessageObject.getMessageMediaFileName()) && FileUtil.isFileExists(lastMessageObject.getMessageMediaVideoThumbFileName())) {
                        // Here the media is not isMediaVideo but both files exist, and the same
                        // timer, lock and viewed rules as above choose the text.
                        if (lastMessageObject.getMediaTimer() > 0) {
                            long value = lastMessageObject.getDestroyTimeLeft() - System.currentTimeMillis();
                            if (lastMessageObject.getMessageMediaLocked() != 0) {
                                message = this.mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                            } else {
                                message = this.mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                            }
                            if (!lastMessageObject.isMediaViewed()) {
                                if (lastMessageObject.isDestroyableReplayed()) {
                                    message = this.mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                }
                            } else if (value <= 0) {
                                message = this.mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                            } else {
                                message = this.mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                            }
                        } else if (lastMessageObject.getMessageMediaLocked() != 0) {
                            message = this.mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                        } else {
                            message = this.mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                        }
                    } else if (mediaDownloadStatus == 0) {
                        message = this.mContext.getString(isVideo ? R.string.ChatMediaLoadingOverViewVideo : R.string.ChatMediaLoadingOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                    } else if (mediaDownloadStatus == 1) {
                        // Downloaded state with the media file missing asks for a download, with
                        // the same overrides for timed media; the thumbnail is not checked on this
                        // path.
                        if (!FileUtil.isFileExists(lastMessageObject.getMessageMediaFileName())) {
                            if (lastMessageObject.getMediaTimer() > 0) {
                                long value = lastMessageObject.getDestroyTimeLeft() - System.currentTimeMillis();
                                if (lastMessageObject.getMediaTimer() > 0 || lastMessageObject.getMessageMediaLocked() != 0) {
                                    message = this.mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                                } else {
                                    message = this.mContext.getString(R.string.ChatDownloadRecipientDestroy);
                                }
                                if (!lastMessageObject.isMediaViewed()) {
                                    if (lastMessageObject.isDestroyableReplayed()) {
                                        message = this.mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                    }
                                } else if (value <= 0) {
                                    message = this.mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                                } else {
                                    message = this.mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                                }
                            } else if (lastMessageObject.getMediaTimer() > 0 || lastMessageObject.getMessageMediaLocked() != 0) {
                                message = this.mContext.getString(isVideo ? R.string.ChatDownloadRecipientOverViewVideo : R.string.ChatDownloadRecipientOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                            } else {
                                message = this.mContext.getString(R.string.ChatDownloadRecipientDestroy);
                            }
                        } else if (lastMessageObject.getMediaTimer() > 0) {
                            long value = lastMessageObject.getDestroyTimeLeft() - System.currentTimeMillis();
                            if (lastMessageObject.getMessageMediaLocked() != 0) {
                                message = this.mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                            } else {
                                message = this.mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                            }
                            if (!lastMessageObject.isMediaViewed()) {
                                if (lastMessageObject.isDestroyableReplayed()) {
                                    message = this.mContext.getString(isVideo ? R.string.ChatMediaRewindedOverViewVideo : R.string.ChatMediaRewindedOverViewPhoto);
                                }
                            } else if (value <= 0) {
                                message = this.mContext.getString(isVideo ? R.string.ChatMediaViewedOverViewVideo : R.string.ChatMediaViewedOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                            } else {
                                message = this.mContext.getString(isVideo ? R.string.ChatTapToRewindOverViewVideo : R.string.ChatTapToRewindOverViewPhoto);
                            }
                        } else if (lastMessageObject.getMessageMediaLocked() != 0) {
                            message = this.mContext.getString(isVideo ? R.string.ChatTapToViewRecipientOverViewVideo : R.string.ChatTapToViewRecipientOverViewPhoto, new Object[]{isVideo ? "video" : "photo"});
                        } else {
                            message = this.mContext.getString(isVideo ? R.string.ChatTapToViewOverViewVideo : R.string.ChatTapToViewOverViewPhoto);
                        }
                    } else if (mediaDownloadStatus == 2) {
                        message = this.mContext.getString(isVideo ? R.string.ChatMediaLoadFailedOverViewVideo : R.string.ChatMediaLoadFailedOverViewPhoto);
                    }
                }
            }
        } else if (messageType == 3) {
            // Type 3: a received message shows the received text with the message inserted; an own
            // message shows sent when the tipping status is 1, sending when 0 and send failed for
            // any other value.
            if (lastMessageObject.getAccountId() != Prefs.getInt("accountId", 0)) {
                message = getString(R.string.into_layout_msg_tip_received, new Object[]{message});
            } else if (lastMessageObject.getMessageTippingStatus() == 1) {
                message = getString(R.string.into_layout_msg_tip_sent, new Object[]{message});
            } else {
                if (lastMessageObject.getMessageTippingStatus() == 0) {
                    resId = R.string.into_layout_msg_tip_sending;
                } else {
                    resId = R.string.into_layout_msg_tip_send_failed;
                }
                message = getString(resId);
            }
        } else if (messageType == 4) {
            if (lastMessageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                // Own type 4 messages must parse as an integer: 1 shows Tails and any other number
                // Heads, while a non-numeric message throws NumberFormatException out of this
                // method. Received ones show the sender's username and the raw value.
                message = getString(R.string.into_layout_msg_dice_sent, new Object[]{Integer.parseInt(message) == 1 ? "Tails" : "Heads"});
            } else {
                message = getString(R.string.into_layout_msg_dice_received, new Object[]{chatObject.getUsername(), message});
            }
        } else if (messageType == 5) {
            // Types 5 and 6 follow the same pattern with their own strings: own messages insert
            // the value, received ones insert the username and the value.
            if (lastMessageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                message = getString(R.string.into_layout_msg_roll6_sent, new Object[]{message});
            } else {
                message = getString(R.string.into_layout_msg_roll6_received, new Object[]{chatObject.getUsername(), message});
            }
        } else if (messageType == 6) {
            if (lastMessageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                message = getString(R.string.into_layout_msg_roll100_sent, new Object[]{message});
            } else {
                message = getString(R.string.into_layout_msg_roll100_received, new Object[]{chatObject.getUsername(), message});
            }
        } else if (messageType == 7) {
            // Type 7 swaps the text for a fixed sent or received string and ignores the message
            // content.
            if (lastMessageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                message = getString(R.string.MessageRecord_superLike_sent);
            } else {
                message = getString(R.string.MessageRecord_superLike_received);
            }
        } else if (messageType == 8) {
            if (lastMessageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                // Only the user's own type 8 message is reformatted, by parsing it as an integer
                // for ExpirationUtil; a received one keeps its raw text.
                message = getString(R.string.MessageRecord_you_set_disappearing_message_time_to_s, new Object[]{ExpirationUtil.getExpirationDisplayValue(this.mContext, Integer.parseInt(message))});
            }
        } else if (messageType == 9) {
            if (lastMessageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                // Types 9 and 12 insert the raw message into a sent or received string chosen by
                // the sender.
                message = getString(R.string.into_layout_msg_unlocked_sent, new Object[]{message});
            } else {
                message = getString(R.string.into_layout_msg_unlocked_received, new Object[]{message});
            }
        } else if (messageType == 12) {
            if (lastMessageObject.getAccountId() == Prefs.getInt("accountId", 0)) {
                message = getString(R.string.into_layout_msg_gift_sent, new Object[]{message});
            } else {
                message = getString(R.string.into_layout_msg_gift_received, new Object[]{message});
            }
        }
        // The same preview and last-message fields go to the in-memory chat and to storage, so a
        // later helper read, such as the second read in the refresh-by-account branch, sees this
        // preview.
        chatObject.setLastMessage(message);
        chatObject.setLastMessageStatus(lastMessageObject.getMessageStatus());
        chatObject.setLastMessageType(lastMessageObject.getMessageType());
        chatObject.setLastMessageAccountId(lastMessageObject.getAccountId());
        chatObject.setLastMessageId(lastMessageObject.getMessageId());
        chatObject.setLastMessageTime(lastMessageObject.getMessageTime());
        this.helper.updateLastMessage(chatObject.getAccountId(), message, (long) lastMessageObject.getMessageTime(), lastMessageObject.getMessageType(), lastMessageObject.getMessageStatus(), lastMessageObject.getMessageId(), lastMessageObject.getAccountId());
        // Lift an expired mute
        if (chatObject.isMuted()) {
            // Current time in seconds is compared with the stored mute time; for example, now at
            // 5,000 s against a mute time of 4,900 lifts the mute, clearing it in memory and
            // storing zeros through updateNotificationsMuted.
            if (((int) (AndroidUtilities.getCurrentTime() / 1000)) > chatObject.getNotificationsMutedTime()) {
                chatObject.setMuted(false);
                this.helper.updateNotificationsMuted(chatObject.getAccountId(), 0, 0);
            }
        }
    }
}
