/*
 * Shows a three-column grid of the accounts that viewed the user's profile. Pages are loaded from
 * the server as the list scrolls, and the grid switches between loading, content and error or
 * empty screens. initData checks for a user key and a connection, then fetchVisitorsData resets
 * the list and queues a page-0 load plus a 45-second timeout on MyHandler. MyHandler sends the
 * request, turns the JSON list into DiscoverObjects and fills the adapter. Scrolling to the end
 * raises mCurrentPage and calls fetchMoreItems, which appends a null loading row. The flags
 * mIsLoading and mHasMore and the counter mCurrentPage are shared by all these paths, and
 * NotificationCenter events trigger reloads or access updates.
 */
package com.jalravio.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.SubscriptionActivity;
import com.jalravio.activities.ui.ViewProfileActivity;
import com.jalravio.adapters.VisitorsAdapter;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.GridLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.views.recyclerview.GridSpacingVisitorFragment;
import com.kennyc.view.MultiStateView;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's click listener, as a NotificationCenter observer for the five ids
 * registered in initViews, and as the swipe-to-refresh listener.
 */
public class VisitorsFragment extends BaseBackFragment implements
        VisitorsAdapter.clickListener, NotificationCenter.NotificationCenterDelegate, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Zero-based page most recently requested. fetchVisitorsData resets it to 0, the scroll
     * listener raises it before fetchMoreItems, and fetchMoreItems lowers it again when there is
     * no connection. A value above 0 tells the error paths that a loading row may sit at the end
     * of the list.
     */
    private int mCurrentPage = 0;
    /**
     * Set to true only after a successful page whose kept plus blocked rows reach mItemsPerPage.
     * Any error, timeout or empty page sets it to false, and while it is false the scroll listener
     * requests no further pages.
     */
    private boolean mHasMore;
    /**
     * Blocks overlapping page requests. It is set before a network check starts and cleared by
     * every success, error, timeout and no-connection path.
     */
    private boolean mIsLoading;
    private MultiStateView mMultiStateView;
    private VisitorsAdapter mAdapter;
    private GridLayoutManager mManager;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefresh;
    /**
     * MyHandler instance that carries two messages: what 0 loads the page in obj, and what 1 is
     * the request timeout.
     */
    private Handler mHandler;
    /**
     * Handlers that receive the result of a network check. They are kept in fields so that
     * onDestroy can clear their pending messages. mNetworkHandler1 is replaced on every check that
     * initData, fetchMoreItems or onRefresh starts.
     */
    private Handler mNetworkHandler1;
    private Handler mNetWorkHandler2;
    private TextView mErrorDescription;
    private TextView mErrorAdjustFilter;
    private ImageView mErrorImageView;
    private FloatingActionButton mFilterBtn;
    private Button mErrorButton;
    /**
     * Page size used to decide whether another page may exist. It is compared against kept rows
     * plus blocked rows.
     */
    private final int mItemsPerPage = 30;
    /**
     * Last item the user tapped. It is stored before the subscription gate so that a later
     * visitorFragmentSingleAccessGranted event knows which account to unlock.
     */
    private DiscoverObject mSavedObject;
    /**
     * Account ids that were unlocked one by one. Each newly parsed page checks this list, so an
     * unlock survives a refresh or a reload.
     */
    private final List mSingleAccessList = new ArrayList<Integer>();

    /**
     * Creates the fragment with an empty arguments bundle. Nothing in the fragment reads these
     * arguments.
     */
    public static VisitorsFragment newInstance() {
        Bundle args = new Bundle();
        VisitorsFragment fragment = new VisitorsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the navigation bar to black through the host activity before the base class onCreate
     * runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    /**
     * Chooses the large or normal layout from the text size preference. initViews looks up the
     * same view ids in both layouts, so each layout must contain all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = inflater.inflate(R.layout.fragment_visitors_large, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_visitors, container, false);
        }
        return view;
    }

    /**
     * initViews must run before initData, because initData uses mFilterBtn, mMultiStateView and
     * mRecyclerView, which initViews assigns.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
    }

    /**
     * Removes the same five observers that initViews adds. The handlers are then cleared so that a
     * queued 45-second timeout or a pending network result cannot run against a destroyed
     * fragment. The lambda handlers hold the fragment directly, unlike MyHandler.
     */
    @Override
    public void onDestroy() {
        NotificationCenter.getInstance().
                removeObserver(this, NotificationCenter.visitorFragmentRefreshList);
        NotificationCenter.getInstance().
                removeObserver(this, NotificationCenter.visitorFragmentNewVisitorDetected);
        NotificationCenter.getInstance().
                removeObserver(this, NotificationCenter.visitorFragmentSingleAccessGranted);
        NotificationCenter.getInstance().
                removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().
                removeObserver(this, NotificationCenter.localUserKeyChanged);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }
        if (mNetWorkHandler2 != null) {
            mNetWorkHandler2.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Shows the empty state: the visitors image, the given text and a boost-styled button. The
     * button's text is set to the boost string, and onRetry compares against that string to offer
     * a boost instead of a retry. The filter button is hidden and the refresh spinner is stopped.
     */
    private void onEmpty(String description) {
        // Network callbacks can arrive after the view has been torn down. In that case the call is
        // ignored rather than touching views from the old layout.
        if (getActivity() != null && getView() != null && isAdded()) {
            mErrorImageView.setImageResource(R.drawable.into_ic_visitors);
            mErrorDescription.setText(description);
            mErrorAdjustFilter.setVisibility(View.GONE);
            mErrorButton.setVisibility(View.VISIBLE);
            mErrorButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.into_btn_boost_paid));
            mErrorButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.into_boost_account));
            mErrorButton.setText(getString(R.string.into_btn_boost_account));
            mRefresh.setRefreshing(false);
            mFilterBtn.hide();
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    /**
     * Shows the error state with a retry-styled button labelled btnText. For the button to retry,
     * btnText must differ from the boost string that onRetry checks for. Apart from these, it does
     * the same things as onEmpty.
     */
    public void onError(String description, String btnText) {
        if (getActivity() != null && getView() != null && isAdded()) {
            mErrorImageView.setImageResource(R.drawable.into_ic_error);
            mErrorAdjustFilter.setVisibility(View.GONE);
            mErrorDescription.setText(description);
            mErrorButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.into_bg_normal));
            mErrorButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.into_btn_empty));
            mErrorButton.setVisibility(View.VISIBLE);
            mErrorButton.setText(btnText);
            mRefresh.setRefreshing(false);
            mFilterBtn.hide();
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    private void initViews() {
        mMultiStateView = requireView().findViewById((R.id.into_multi_state));
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        mRefresh = requireView().findViewById(R.id.into_refresh);
        // The fragment itself handles pull-to-refresh through onRefresh.
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccentVisitor));
        mFilterBtn = requireView().findViewById(R.id.into_floating);
        // The floating button opens the sort sheet. Its icon reflects the stored sort value, as
        // set further down and in showFilterDialog.
        mFilterBtn.setOnClickListener(v -> showFilterDialog());
        // MyHandler keeps only a weak reference to the fragment, so messages still queued, such as
        // a 45-second timeout, do not keep a closed fragment alive.
        mHandler = new MyHandler(this);
        mManager = new GridLayoutManager(requireContext(), 3);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setHasFixedSize(true);
        // Grid spacing depends on the tablet option: 14dp by default, 20dp for option 1 and 24dp
        // for option 2. Edge spacing is also requested for the three columns.
        int spacing = AndroidUtilities.dp(14);
        if (AndroidUtilities.getTabletOption() == 1) {
            spacing = AndroidUtilities.dp(20);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            spacing = AndroidUtilities.dp(24);
        }
        mRecyclerView.addItemDecoration(new GridSpacingVisitorFragment(3, spacing, true));
        // This scroll listener does two jobs. It hides the filter button while the list moves and
        // shows it again when the list stops, and it starts the next page load when the last item
        // comes into view.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The filter button reappears only when scrolling comes to rest, here in the idle
            // state.
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mFilterBtn.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            // The layout manager is re-read from the RecyclerView if the field is null, so the
            // paging check can still work.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mManager == null) {
                    mManager = (GridLayoutManager) recyclerView.getLayoutManager();
                }
                // Both scroll directions hide the button. An upward scroll hides it only when it
                // is currently shown.
                if (dy > 0) {
                    mFilterBtn.hide();
                } else if (dy < 0 && mFilterBtn.isShown()){
                    mFilterBtn.hide();
                }
                // Despite its name, totalItemCount holds the number of attached child views.
                // Paging starts when the first visible position plus that count reaches the
                // adapter size. For example, with first visible 19, 12 children and 31 items, 19 +
                // 12 = 31 is not below 31, so page loading begins.
                int totalItemCount = mManager != null ? mManager.getChildCount() : 0;
                int totalCount = mManager != null ? mManager.getItemCount() : 0;
                int pastVisibleItem = mManager != null ? mManager.findFirstVisibleItemPosition() : 0;
                // Paging is skipped when the last page was short or failed, when the adapter is
                // empty, when the end is not yet visible, or when a load is already running.
                if (!mHasMore || totalCount <= 0 || (pastVisibleItem + totalItemCount < totalCount) || mIsLoading)
                    return;
                // The flag and the page number change before the asynchronous network check.
                // Scroll events that follow therefore cannot queue a second request for the same
                // page.
                mIsLoading = true;
                mCurrentPage = mCurrentPage + 1;
                fetchMoreItems();
            }
        });
        // Each item's width in the three-column grid comes from its adapter view type. Types 0 and
        // 2 fill a whole row, and type 1 fills one cell.
        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAdapter != null) {
                    switch (mAdapter.getItemViewType(position)) {
                        case 0:
                        case 2:
                            return 3;
                        case 1:
                            return 1;
                        default:
                            return -1;
                    }
                }
                return -1;
            }
        });
        // mErrorDescription, mErrorImageView, mErrorAdjustFilter and mErrorButton all come from
        // the view that MultiStateView shows for the ERROR state. onEmpty and onError both restyle
        // this one view.
        View viewError = mMultiStateView.getView(MultiStateView.ViewState.ERROR);
        assert viewError != null;
        mErrorDescription = viewError.findViewById(R.id.into_desc_error);
        viewError = mMultiStateView.getView(MultiStateView.ViewState.ERROR);
        assert viewError != null;
        mErrorImageView = viewError.findViewById(R.id.into_empty_view);
        viewError = mMultiStateView.getView(MultiStateView.ViewState.ERROR);
        assert viewError != null;
        mErrorAdjustFilter = viewError.findViewById(R.id.into_filter);
        // Builds a rounded selector background with a 5dp radius for the adjust-filter view.
        // Tapping that view opens the same sort sheet as the floating button.
        Drawable btnNegativeDrawable = Theme.createSimpleSelectorRoundRectDrawable(
                AndroidUtilities.dp(5),
                ContextCompat.getColor(_mActivity, R.color.into_settings_bg_view),
                ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        mErrorAdjustFilter.setBackground(btnNegativeDrawable);

        mErrorAdjustFilter.setOnClickListener(v -> {
            showFilterDialog();
        });
        viewError = mMultiStateView.getView(MultiStateView.ViewState.ERROR);
        assert viewError != null;
        mErrorButton = viewError.findViewById(R.id.into_btn_error);
        // The error button has a single listener for both the empty and error states. onRetry
        // decides from the button's current text which action to take.
        mErrorButton.setOnClickListener(onRetry);
        // Stored sort value 1 shows the active filter icon, and any other value shows the normal
        // icon.
        int filter = Prefs.getInt("preferenceAnonymousFilterObject", 0);
        if (filter == 1) {
            mFilterBtn.setImageResource(R.drawable.into_ic_public_game_filter_active);
        } else {
            mFilterBtn.setImageResource(R.drawable.into_ic_public_game_filter);
        }
        // Starts listening for subscription success, user key changes, list refresh, new visitors
        // and single-access grants. didReceivedNotification handles all five, and onDestroy
        // removes them.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.visitorFragmentRefreshList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.visitorFragmentNewVisitorDetected);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.visitorFragmentSingleAccessGranted);
    }

    /**
     * Without a stored user key, only the empty state with a boost button is shown, and no request
     * is made.
     */
    private void initData() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            onEmpty(getString(R.string.into_fragment_anonymous_empty_desc));
            return;
        }
        // When the adapter already holds rows, for example after the view was rebuilt while the
        // fragment stayed alive, they are reattached to the new RecyclerView without a network
        // call. Otherwise the loading state is shown and a network check decides between loading
        // and the no-connection error.
        if (getAdapter() == null || getAdapter().isEmpty()) {
            mFilterBtn.hide();
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            // The handler treats message 1 as a usable connection and goes on to
            // fetchVisitorsData. Any other message shows the no-connection error with a try-again
            // button.
            mNetworkHandler1 = new Handler(msg -> {
                switch (msg.what) {
                    case 1:
                        fetchVisitorsData();
                        break;
                    default:
                        if (getContext() != null && isAdded()) {
                            onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_try_again));
                        }
                        break;
                }
                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler1);
        } else {
            // After the view is recreated the RecyclerView is new, so the kept adapter has to be
            // attached again before the content state is shown.
            mRecyclerView.setAdapter(mAdapter);
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    /**
     * Starts a full reload from page 0. Pending MyHandler messages are cleared first, which drops
     * an old timeout or load. The adapter's rows are then removed.
     */
    private void fetchVisitorsData() {
        mHandler.removeCallbacksAndMessages(null);
        mIsLoading = true;
        if (mAdapter != null) {
            mAdapter.clear();
        }
        mCurrentPage = 0;
        // Time-out message, removed once the server has answered
        Message msg = new Message();
        msg.what = 1;
        // The timeout is queued first, but with a 45 * 1000 = 45000 ms delay, so the immediate
        // load below is handled before it. A successful answer or onErrorGetDiscover removes it.
        mHandler.sendMessageDelayed(msg, 45 * 1000);
        // obtainMessage stores the page as a boxed Integer in msg.obj, and MyHandler casts it back
        // to int.
        mHandler.sendMessage(mHandler.obtainMessage(0, mCurrentPage));
    }

    /**
     * Checks the connection before requesting the next page. Without a connection a toast is shown
     * and the page is given back so scrolling can retry; no loading row or timeout is added.
     */
    private void fetchMoreItems() {
        // This handler receives the result of the connection check. Message 1 means connected and
        // continues the page load, and any other message is treated as no connection.
        Handler networkChecker = new Handler(msg -> {
            switch (msg.what) {
                case 1:
                    // When the fragment is no longer attached, the check result is ignored.
                    if (getContext() == null || !isAdded()) return true;
                    // A null item shows the loading row at the end of the list
                    mRecyclerView.post(() -> {
                        if (mAdapter != null) {
                            mAdapter.addItem(null);
                        }
                    });
                    // The page load gets the same 45-second timeout as the first page, and its
                    // load message carries the already incremented mCurrentPage.
                    Message timeOutMessage = new Message();
                    timeOutMessage.what = 1;
                    mHandler.sendMessageDelayed(timeOutMessage, 45 * 1000);
                    mHandler.sendMessage(mHandler.obtainMessage(0, mCurrentPage));
                    break;
                default:
                    if (getContext() != null && isAdded()) {
                        Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
                    }
                    // Clearing the flag and lowering the page lets the next scroll ask for the
                    // same page again. For example, a failed check for page 2 leaves mCurrentPage
                    // at 1, and the next trigger raises it to 2 again.
                    mIsLoading = false;
                    mCurrentPage--;
                    break;
            }
            return true;
        });
        // Stored in the field so that onDestroy can clear any result still pending.
        mNetworkHandler1 = networkChecker;
        NetworkUtils.isNetworkAvailable(networkChecker);
    }

    /**
     * Without a user key, a registration dialog is requested. Otherwise the tapped object is
     * remembered, and non-subscribers are sent to the subscription screen. Subscribers open the
     * profile screen with the object as an extra and a slide-in animation.
     */
    @Override
    public void onItemClicked(DiscoverObject object) {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            return;
        }
        // Saved before the subscription gate. If the user unlocks this single profile from the
        // subscription screen, the single-access notification can then mark this account.
        mSavedObject = object;
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            showMaskedPlus();
            return;
        }
        final Intent intent;
        intent = new Intent(_mActivity, ViewProfileActivity.class);
        // The whole DiscoverObject goes into the intent, so it must be a type that Intent extras
        // accept, such as a Parcelable or a Serializable.
        intent.putExtra("discoverObject", object);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Opens the subscription screen, or asks for registration when there is no user key.
     */
    @Override
    public void onItemUpgradeClicked() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            return;
        }
        final Intent intent;
        intent = new Intent(_mActivity, SubscriptionActivity.class);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Refresh is throttled by the AnonymousRefreshTimeOut preference, which each successful page
     * load sets to the current time plus 10 * 1000. For example, after a load at time 1000000 the
     * value is 1010000, and a pull at 1005000 only stops the spinner. The filter sheet removes the
     * key so that a sort change reloads at once.
     */
    @Override
    public void onRefresh() {
        long anonymousTimeOut = Prefs.getLong("AnonymousRefreshTimeOut", 0);
        if (AndroidUtilities.getCurrentTime() < anonymousTimeOut) {
            mRefresh.setRefreshing(false);
            return;
        }
        // With a connection, the list is rebuilt from page 0 and the spinner keeps running until
        // the load finishes. Because the spinner is running, MyHandler does not switch to the
        // full-screen loading state. Without a connection, the spinner stops and a toast is shown.
        Handler networkChecker = new Handler(msg -> {
            switch (msg.what) {
                case 1:
                    fetchVisitorsData();
                    break;
                default:
                    if (getContext() != null && isAdded()) {
                        mRefresh.setRefreshing(false);
                        Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            return true;
        });
        mNetworkHandler1 = networkChecker;
        NetworkUtils.isNetworkAvailable(networkChecker);
    }

    /**
     * The weak reference lets the fragment be collected while messages are still queued. Messages
     * that arrive after that are dropped, because handleMessage checks for null.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(VisitorsFragment fragmentF) {
            mFragment = new WeakReference<VisitorsFragment>(fragmentF);
        }

        /**
         * Shared cleanup after any failed load. The pending timeout is removed so that it cannot
         * report the same failure a second time. Paging is switched off until a later full reload
         * succeeds.
         */
        private void onErrorGetDiscover(@NonNull final VisitorsFragment fragment) {
            if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded()) {
                return;
            }
            fragment.mHandler.removeMessages(1);
            fragment.mIsLoading = false;
            fragment.mHasMore = false;
            fragment.mRefresh.setRefreshing(false);
            // A page after the first has its loading row as the last adapter item unless the
            // timeout already took it away, so only a trailing loading row is removed.
            if (fragment.mCurrentPage > 0 && fragment.mAdapter.getItemCount() > 0
                    && fragment.mAdapter.getItem(fragment.mAdapter.getItemCount() - 1) == null) {
                fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
            }
        }

        /**
         * Handles two message kinds: what 1 is the timeout and what 0 sends the request for the
         * page in obj. Any other value is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            VisitorsFragment fragment = (VisitorsFragment) mFragment.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Request timed out
                    case 1:
                        if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded()) {
                            return;
                        }
                        // removeMessages(0) drops only a load that has not started yet. A request
                        // already sent can still answer, and its callbacks then run normally.
                        removeMessages(0);
                        // When rows are already shown, the timeout only shows a toast so that the
                        // list stays visible. With no rows, the error screen with a try-again
                        // button is shown.
                        if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty()) {
                            Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                        } else {
                            fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_try_again));
                        }
                        fragment.mIsLoading = false;
                        fragment.mHasMore = false;
                        fragment.mRefresh.setRefreshing(false);
                        // For pages after the first, the last item is removed, which is the
                        // loading row fetchMoreItems appended.
                        if (fragment.mCurrentPage > 0) {
                            fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
                        }
                        break;
                    // Load the page given in msg.obj
                    case 0:
                        try {
                            // Reads the page from msg.obj. A non-Integer obj would throw, and the
                            // outer catch would handle it as a load error.
                            int currentPage = (int) msg.obj;
                            if (fragment.getContext() == null || !fragment.isAdded()) {
                                return;
                            }
                            // Page 0 shows the full-screen loading state unless pull-to-refresh is
                            // already showing progress. Later pages rely on the loading row at the
                            // end of the list instead.
                            if (currentPage == 0 && !fragment.mRefresh.isRefreshing()) {
                                fragment.mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                            }
                            fragment.mIsLoading = true;
                            // The sort value saved by the filter sheet is sent as the sort
                            // parameter, and the gender filter falls back to a default list when
                            // no preference has been saved.
                            int filter = Prefs.getInt("preferenceAnonymousFilterObject", 0);
                            RequestParams params = new RequestParams();
                            params.add("action", "userGetViewerList");
                            params.add("appVersionCode", String.valueOf(471));
                            params.add("page", String.valueOf(currentPage));
                            params.add("userKey", Prefs.getString("userKey", null));
                            params.add("appKey", "YOUR_APP_KEY");
                            params.add("sort", String.valueOf(filter));
                            params.add("filterGenders", Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6"));
                            // The request is asynchronous, so each callback checks again that the
                            // fragment is still attached before it touches views.
                            request.execute(params, new request.getResponseListener() {
                                // A failed request shows a toast when rows exist, or the error
                                // screen with the server's message when none exist. Shared cleanup
                                // follows in both cases.
                                @Override
                                public void onFailure(String message) {
                                    if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded()) {
                                        return;
                                    }
                                    if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty()) {
                                        Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                                    } else {
                                        fragment.onError(message, fragment.getString(R.string.into_btn_try_again));
                                    }
                                    onErrorGetDiscover(fragment);
                                }

                                // Handles a success value of 1 (list data) or 0 (no data or a
                                // server error). With any other success value neither branch runs,
                                // and the queued timeout later reports the failure.
                                @Override
                                public void onSuccess(JSONObject response) {
                                    if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded()) {
                                        return;
                                    }
                                    try {
                                        int success = response.getInt("success");
                                        if (success == 1) {
                                            // The server has answered, so the pending 45-second
                                            // timeout is cancelled.
                                            removeMessages(1);
                                            JSONArray jsonArray = response.getJSONArray("list");
                                            // An empty first page means there are no visitors, so
                                            // the empty state is shown. An empty later page means
                                            // the end of the list, so only the trailing loading
                                            // row is removed and paging stops.
                                            if (jsonArray.length() == 0 && currentPage == 0) {
                                                fragment.onEmpty(fragment.getString(R.string.into_fragment_anonymous_empty_desc));
                                                fragment.mHasMore = false;
                                                fragment.mIsLoading = false;
                                                return;
                                            } else if (jsonArray.length() == 0 && currentPage > 0) {
                                                // Item decorations are recalculated, because the
                                                // grid loses its last row when the loading row is
                                                // removed.
                                                fragment.mRecyclerView.invalidateItemDecorations();
                                                if (fragment.mAdapter.getItemCount() > 0
                                                        && fragment.mAdapter.getItem(fragment.mAdapter.getItemCount() - 1) == null) {
                                                    fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
                                                }
                                                fragment.mHasMore = false;
                                                fragment.mIsLoading = false;
                                                return;
                                            }
                                            List<DiscoverObject> getList = new ArrayList<>();
                                            // Non-subscribers get an extra DiscoverObject built
                                            // from 0 at the top of the first page only. It also
                                            // counts in getList.size() for the page-size check
                                            // below.
                                            if (currentPage == 0 && !Prefs.getBoolean("userSubscriptionActive", false)) {
                                                getList.add(new DiscoverObject(0));
                                            }
                                            // Blocked accounts are skipped but still counted, so
                                            // that a full server page still allows paging. For
                                            // example, 27 kept rows plus 3 blocked gives 30, which
                                            // is at least mItemsPerPage, so more pages may follow.
                                            // With 25 kept and 0 blocked, paging stops. For a
                                            // non-subscriber, page 0 with 29 visitors plus the
                                            // extra top item also reaches 30.
                                            int blockedCount = 0;
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject getObject = jsonArray.getJSONObject(i);
                                                // getString and getInt throw JSONException when a
                                                // key is missing. One malformed entry therefore
                                                // sends the whole page to the JSON error path below.
                                                final String username = getObject.getString("username");
                                                final String mediaLink = getObject.getString("userProfilePicture");
                                                final String smallLink, mediumLink, blurredLink, blurredNsfwLink, regularLink;
                                                final int isNSFW;
                                                // With an empty picture name, every main link
                                                // becomes an empty string and the NSFW flag stays 0.
                                                // The flag key is read only when a picture exists.
                                                if (!TextUtils.isEmpty(mediaLink)) {
                                                    // Every link is the same base address plus the
                                                    // picture name and a suffix. A name n gives
                                                    // n_small.jpg, n_medium.jpg, n_blurred.jpg and
                                                    // n.jpg, plus n_nsfw.jpg only when its flag is 1.
                                                    smallLink = "https://cdn.avatars.example/file/app/avatars/"
                                                            + mediaLink + "_small.jpg";
                                                    mediumLink = "https://cdn.avatars.example/file/app/avatars/"
                                                            + mediaLink + "_medium.jpg";
                                                    blurredLink = "https://cdn.avatars.example/file/app/avatars/"
                                                            + mediaLink + "_blurred.jpg";
                                                    isNSFW = getObject.getInt("userProfilePictureIsNSFW");
                                                    if (isNSFW == 1) {
                                                        blurredNsfwLink = "https://cdn.avatars.example/file/app/avatars/"
                                                                + mediaLink + "_nsfw.jpg";
                                                    } else {
                                                        blurredNsfwLink = "";
                                                    }
                                                    regularLink = "https://cdn.avatars.example/file/app/avatars/"
                                                            + mediaLink + ".jpg";
                                                } else {
                                                    smallLink = "";
                                                    mediumLink = "";
                                                    blurredLink = "";
                                                    blurredNsfwLink = "";
                                                    regularLink = "";
                                                    isNSFW = 0;
                                                }
                                                int accountId = getObject.getInt("accountId");
                                                // Blocked accounts are left out of the list, but
                                                // they count toward the page size check.
                                                if (fragment.helper.isUserBlocked(accountId)) {
                                                    blockedCount += 1;
                                                    continue;
                                                }
                                                int profileType = getObject.getInt("userProfileType");
                                                int infoRelationship = getObject.getInt("infoRelationship");
                                                int infoGender = getObject.getInt("userGender");
                                                int infoSexuality = getObject.getInt("infoSexuality");
                                                int infoPersonality = getObject.getInt("infoPersonality");
                                                int infoBodyType = getObject.getInt("infoBodyType");
                                                String country = getObject.getString("infoCountry");
                                                String work = getObject.getString("infoWork");
                                                int age = getObject.getInt("userAge");
                                                int isVerified = getObject.getInt("userProfileVerified");
                                                int infoShowAge = getObject.getInt("infoShowAge");
                                                int bodyHeight = getObject.getInt("infoBodyHeight");
                                                int preferenceReceiveChats = getObject.getInt("preferenceReceiveChats");
                                                int preferenceReceiveDares = getObject.getInt("preferenceReceiveDares");
                                                int isOnline = getObject.getInt("online");
                                                int timeLastActive = getObject.getInt("timeLastActive");
                                                int preferenceMinimumAge = getObject.getInt("preferenceMinimumAge");
                                                int preferenceMaximumAge = getObject.getInt("preferenceMaximumAge");
                                                int dailyChatsLimit = getObject.getInt("dailyChatsLimit");
                                                int dailyChats = getObject.getInt("dailyChats");
                                                int dailyTordLimit = getObject.getInt("dailyTordLimit");
                                                int dailyTord = getObject.getInt("dailyTord");
                                                String preferenceShowGenders = getObject.getString("preferenceShowGenders");
                                                String preferenceShowPersonalities = getObject.getString("preferenceShowPersonalities");
                                                int tordReputation = getObject.getInt("tordReputation");
                                                int tordActivityStatus = getObject.getInt("tordActivityStatus");
                                                int infoShowCountry = getObject.getInt("infoShowCountry");
                                                int viewsTotal = getObject.getInt("viewsTotal");
                                                int platformGoal = getObject.getInt("platformGoal");
                                                int paidChatDuration = getObject.getInt("userPaidChatDuration");
                                                // The paid values are read as doubles and then
                                                // converted to float through BigDecimal.
                                                float userPaidChat = BigDecimal.valueOf(getObject.getDouble("userPaidChat")).floatValue();
                                                float userPaidTord = BigDecimal.valueOf(getObject.getDouble("userPaidTord")).floatValue();
                                                float userPaidMedia = BigDecimal.valueOf(getObject.getDouble("userPaidMedia")).floatValue();
                                                int userPaidReputation = getObject.getInt("userPaidReputation");
                                                String regularLink1 = null, regularLink2 = null, regularLink3 = null;
                                                String mediumLink1 = null, mediumLink2 = null, mediumLink3 = null;
                                                String nsfwLink1 = null, nsfwLink2 = null, nsfwLink3 = null;
                                                int isNSFW1 = 0, isNSFW2 = 0, isNSFW3 = 0;
                                                // Each extra picture field is optional. If the key
                                                // is missing, its three links stay null. If the key
                                                // is present but empty, the regular link slot holds an
                                                // empty string and the other two links stay null. If
                                                // it is present and not empty, the regular link slot is
                                                // replaced by the full-size link, and an nsfw link
                                                // is built only when the matching flag is 1.
                                                if (getObject.has("userProfilePictureExtra1")) {
                                                    regularLink1 = getObject.getString("userProfilePictureExtra1");
                                                    if (!TextUtils.isEmpty(regularLink1)) {
                                                        // Only the first extra picture writes the whole JSON
                                                        // entry to the debug log.
                                                        Log.d(TAG, getObject + " not empty userProfilePictureExtra1");
                                                        mediumLink1 = "https://cdn.avatars.example/file/app/avatars/"
                                                                + regularLink1 + "_medium.jpg";
                                                        // The flag key for an extra picture is read only
                                                        // when that picture's name is not empty, so a
                                                        // missing flag matters only for accounts that have
                                                        // that picture.
                                                        isNSFW1 = getObject.getInt("userProfilePictureExtra1IsNSFW");
                                                        if (isNSFW1 == 1) {
                                                            nsfwLink1 = "https://cdn.avatars.example/file/app/avatars/"
                                                                    + regularLink1 + "_nsfw.jpg";
                                                        }
                                                        regularLink1 = "https://cdn.avatars.example/file/app/avatars/"
                                                                + regularLink1 + ".jpg";
                                                    }
                                                }
                                                if (getObject.has("userProfilePictureExtra2")) {
                                                    regularLink2 = getObject.getString("userProfilePictureExtra2");
                                                    if (!TextUtils.isEmpty(regularLink2)) {
                                                        mediumLink2 = "https://cdn.avatars.example/file/app/avatars/"
                                                                + regularLink2 + "_medium.jpg";
                                                        isNSFW2 = getObject.getInt("userProfilePictureExtra2IsNSFW");
                                                        if (isNSFW2 == 1) {
                                                            nsfwLink2 = "https://cdn.avatars.example/file/app/avatars/"
                                                                    + regularLink2 + "_nsfw.jpg";
                                                        }
                                                        regularLink2 = "https://cdn.avatars.example/file/app/avatars/"
                                                                + regularLink2 + ".jpg";
                                                    }
                                                }
                                                if (getObject.has("userProfilePictureExtra3")) {
                                                    regularLink3 = getObject.getString("userProfilePictureExtra3");
                                                    if (!TextUtils.isEmpty(regularLink3)) {
                                                        mediumLink3 = "https://cdn.avatars.example/file/app/avatars/"
                                                                + regularLink3 + "_medium.jpg";
                                                        isNSFW3 = getObject.getInt("userProfilePictureExtra3IsNSFW");
                                                        if (isNSFW3 == 1) {
                                                            nsfwLink3 = "https://cdn.avatars.example/file/app/avatars/"
                                                                    + regularLink3 + "_nsfw.jpg";
                                                        }
                                                        regularLink3 = "https://cdn.avatars.example/file/app/avatars/"
                                                                + regularLink3 + ".jpg";
                                                    }
                                                }
                                                // The constructor arguments are positional, so their
                                                // order has to match DiscoverObject's constructor
                                                // exactly. The literal empty string and zeros fill
                                                // positions for which this response supplies no
                                                // value.
                                                DiscoverObject object = new DiscoverObject(
                                                        accountId, username, profileType, regularLink,
                                                        smallLink, mediumLink, blurredLink, blurredNsfwLink,
                                                        isNSFW, regularLink1, mediumLink1, nsfwLink1,
                                                        isNSFW1, regularLink2, mediumLink2, nsfwLink2,
                                                        isNSFW2, regularLink3, mediumLink3, nsfwLink3,
                                                        isNSFW3, infoGender, infoSexuality, infoPersonality,
                                                        infoBodyType, country, age, isVerified, infoShowAge,
                                                        bodyHeight, preferenceReceiveChats, preferenceReceiveDares,
                                                        infoRelationship, work, "", 0, 0, 0,
                                                        isOnline, preferenceShowGenders, preferenceShowPersonalities,
                                                        timeLastActive, preferenceMinimumAge, preferenceMaximumAge,
                                                        dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord,
                                                        tordReputation, tordActivityStatus, infoShowCountry,
                                                        paidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation, 0);
                                                object.setProfileViewCount(viewsTotal);
                                                object.setPlatformGoal(platformGoal);
                                                // Accounts unlocked earlier in this fragment keep
                                                // their access when a refresh rebuilds the objects.
                                                // The int accountId is boxed to Integer, which
                                                // matches how didReceivedNotification stores the
                                                // ids.
                                                if (fragment.mSingleAccessList.contains(accountId)) {
                                                    object.setVisitorAccess(1);
                                                }
                                                getList.add(object);
                                            }
                                            // Drop the loading row added by fetchMoreItems
                                            if (currentPage > 0 && fragment.mAdapter.getItemCount() > 0
                                                    && fragment.mAdapter.getItem(fragment.mAdapter.getItemCount() - 1) == null) {
                                                // If removing the row fails with an index error, the
                                                // exception is reported to Crashlytics and parsing
                                                // goes on, instead of the callback crashing.
                                                try {
                                                    fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
                                                } catch (ArrayIndexOutOfBoundsException e) {
                                                    FirebaseCrashlytics.getInstance().recordException(e);
                                                }
                                            }
                                            // New rows are appended when the adapter already has
                                            // rows. Otherwise a fresh adapter is created and
                                            // attached, which is the case after fetchVisitorsData
                                            // has cleared the list for page 0.
                                            if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty()) {
                                                fragment.mAdapter.addItems(getList);
                                            } else {
                                                fragment.mAdapter = new VisitorsAdapter(fragment.requireContext(), getList);
                                                fragment.mAdapter.setListener(fragment);
                                                fragment.mRecyclerView.setAdapter(fragment.mAdapter);
                                            }
                                            fragment.mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                            fragment.mFilterBtn.show();
                                            fragment.mIsLoading = false;
                                            fragment.mRefresh.setRefreshing(false);
                                            // Blocked users still count towards a full page
                                            fragment.mHasMore = getList.size() + blockedCount >= fragment.mItemsPerPage;
                                            // Starts the refresh throttle that onRefresh checks,
                                            // set to the current time plus 10 * 1000.
                                            Prefs.putLong("AnonymousRefreshTimeOut",
                                                    AndroidUtilities.getCurrentTime() +
                                                            (10 * 1000));
                                        } else if (success == 0) {
                                            // A response that carries an error key shows a toast
                                            // or the error screen. Without one, the empty state is
                                            // shown only when no rows are displayed. In both cases
                                            // the shared cleanup follows.
                                            if (response.has("error")) {
                                                if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty()) {
                                                    Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_try_again));
                                                }
                                            } else {
                                                if (fragment.getAdapter() == null || fragment.getAdapter().isEmpty()) {
                                                    fragment.onEmpty(fragment.getString(R.string.into_fragment_anonymous_empty_desc));
                                                }
                                            }
                                            onErrorGetDiscover(fragment);
                                        }
                                    } catch (JSONException e) {
                                        // Malformed JSON is reported to Crashlytics and then
                                        // handled like a failed request.
                                        if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded()) {
                                            return;
                                        }
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty()) {
                                            Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                                        } else {
                                            fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_try_again));
                                        }
                                        onErrorGetDiscover(fragment);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Any other exception, whether thrown while preparing the request or
                            // by a callback, is reported to Crashlytics and then handled like a
                            // failed request.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded()) {
                                return;
                            }
                            if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty()) {
                                Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                            } else {
                                fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_try_again));
                            }
                            onErrorGetDiscover(fragment);
                        }
                        break;
                }
            }
        }
    }

    private VisitorsAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Requires a user key. A bottom sheet offers two sort options, and a checkmark marks the
     * stored one: value 0 for the first row and any other value for the second. Picking the
     * current option only closes the sheet.
     */
    private void showFilterDialog() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            return;
        }
        final BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);
        final View view;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_filter_large, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.bottom_sheet_filter, null);
        }
        builder.setCustomView(view);
        final BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

        TextView textView1 = view.findViewById(R.id.preference1Text);
        textView1.setText(getString(R.string.filterRecent));

        TextView textView2 = view.findViewById(R.id.preference2Text);
        textView2.setText(getString(R.string.filterCount));

        AppCompatImageView imageView1 = view.findViewById(R.id.preference1Done);
        AppCompatImageView imageView2 = view.findViewById(R.id.preference2Done);

        int nDefaultFilter = Prefs.getInt("preferenceAnonymousFilterObject", 0);
        if (nDefaultFilter == 0) {
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.GONE);
        } else {
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.VISIBLE);
        }

        RelativeLayout preference1 = view.findViewById(R.id.into_prefence_1);
        preference1.setOnClickListener(v -> {
            // Choosing the option that is already active only dismisses the sheet, without a
            // reload.
            if (Prefs.getInt("preferenceAnonymousFilterObject", 0) == 0) {
                bottomSheet.dismiss();
                return;
            }
            Prefs.putInt("preferenceAnonymousFilterObject", 0);
            // Removing the throttle key makes sure the onRefresh call below is not skipped. The
            // spinner is not running here, so the page-0 load shows the full-screen loading state.
            Prefs.remove("AnonymousRefreshTimeOut");
            mFilterBtn.setImageResource(R.drawable.into_ic_public_game_filter);
            onRefresh();
            bottomSheet.dismiss();
        });
        RelativeLayout preference2 = view.findViewById(R.id.into_prefence_2);
        preference2.setOnClickListener(v -> {
            // The second sort option needs a subscription. Without one, the subscription screen
            // opens and the sheet stays open.
            if (!Prefs.getBoolean("userSubscriptionActive", false)) {
                final Intent intent = new Intent(_mActivity, SubscriptionActivity.class);
                startActivity(intent);
                _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
                return;
            }
            if (Prefs.getInt("preferenceAnonymousFilterObject", 0) == 1) {
                bottomSheet.dismiss();
                return;
            }
            Prefs.putInt("preferenceAnonymousFilterObject", 1);
            Prefs.remove("AnonymousRefreshTimeOut");
            mFilterBtn.setImageResource(R.drawable.into_ic_public_game_filter_active);
            onRefresh();
            bottomSheet.dismiss();
        });
    }

    /**
     * Opens the subscription screen with the same slide animation that onItemClicked uses for
     * subscribers.
     */
    private void showMaskedPlus() {
        final Intent intent = new Intent(_mActivity, SubscriptionActivity.class);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    // The error button either offers a boost (empty state) or retries loading
    private final View.OnClickListener onRetry = v -> {
        // The button text decides its role: only the exact boost string set by onEmpty leads to
        // the boost or registration dialogs. Any other text checks the connection and then runs
        // initData again, including its user-key check.
        if (mErrorButton.getText().toString().equals(getString(R.string.into_btn_boost_account))) {
            if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            } else {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 4);
            }
        } else {
            // Stored in mNetWorkHandler2 so that onDestroy can clear a network result that is
            // still pending.
            mNetWorkHandler2 = new Handler(msg -> {
                switch (msg.what) {
                    case 1:
                        initData();
                        break;
                    default:
                        if (getContext() != null && isAdded()) {
                            Toast.makeText(requireActivity(), R.string.into_snack_no_internet, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetWorkHandler2);
        }
    };

    /**
     * Dispatches the five observed ids. A refresh request only scrolls to the top. A subscription
     * success or a new visitor clears the list, posts matchFragmentHideStatus with 2 and reloads.
     * A user key change clears the list and reloads.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.visitorFragmentRefreshList) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }
        } else if (id == NotificationCenter.localSubscriptionSuccess ||
                id == NotificationCenter.visitorFragmentNewVisitorDetected) {
            // Clearing first makes initData see an empty adapter, so it takes the network path
            // rather than reattaching the old rows.
            if (mAdapter != null) {
                mAdapter.clear();
            }
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentHideStatus, 2);
            initData();
        } else if (id == NotificationCenter.localUserKeyChanged) {
            if (mAdapter != null) {
                mAdapter.clear();
            }
            initData();
        } else if (id == NotificationCenter.visitorFragmentSingleAccessGranted) {
            // Without a remembered tap, only position 1 is redrawn. Otherwise the account is
            // recorded for future pages, and the first matching row is marked and redrawn. Null
            // loading rows are skipped during the search.
            if (mAdapter == null) return;
            if (mSavedObject == null) {
                mAdapter.notifyItemChanged(1);
                return;
            }
            mSingleAccessList.add(mSavedObject.getAccountId());
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                DiscoverObject findObject = (DiscoverObject) mAdapter.getItem(i);
                if (findObject != null) {
                    if (findObject.getAccountId() == mSavedObject.getAccountId()) {
                        findObject.setVisitorAccess(1);
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }
}
