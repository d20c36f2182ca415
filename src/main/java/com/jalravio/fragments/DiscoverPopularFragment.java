/*
 * Shows a paged grid of discover profiles fetched from the server, three per row, with the local
 * user's own tile heading the first page. initData decides whether a load is needed;
 * fetchDiscoverData resets paging and queues a load message plus a 30-second timeout on MyHandler.
 * MyHandler builds the request from either the temporary or the general filter preferences, parses
 * each page into DiscoverObject items and fills the adapter. Scrolling near the end asks
 * fetchMoreItems for the next page, which adds a placeholder item first. A load token discards
 * responses that arrive after a newer load or a timeout, and NotificationCenter events patch
 * single items or trigger reloads.
 */
package com.jalravio.fragments;

import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.DiscoverFilterActivity;
import com.jalravio.adapters.DiscoverAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.GridLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.kennyc.view.MultiStateView;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverPopularFragment extends BaseSupportFragment implements DiscoverAdapter.clickListener, NotificationCenter.NotificationCenterDelegate, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag shared with the static MyHandler, which logs through it.
     */
    public static final String TAG = "DiscoverPopularFragment";
    private GridLayoutManager mManager;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private DiscoverAdapter mAdapter;
    private SwipeRefreshLayout mRefresh;
    private MultiStateView mMultiStateView;
    private ImageView mErrorImageView;
    private TextView mErrorDescription, mErrorAdjustFilter;
    private Button mErrorButton;
    /**
     * Zero-based page index sent to the server. The scroll listener increments it before
     * fetchMoreItems, fetchDiscoverData resets it to 0, and it is rolled back when the paging
     * network check fails.
     */
    private int mCurrentPage;
    /**
     * mHasMore gates paging and is recomputed from each page's size. mIsLoading blocks a second
     * scroll-triggered fetch until the current one finishes, fails or times out. mFontSizeLarge
     * picks the layout in onCreateView.
     */
    private boolean mHasMore, mIsLoading, mFontSizeLarge;
    /**
     * Raised for each load message that proceeds, and by the timeout. Each request callback
     * compares it with the value it captured and drops its result when they differ, so a late
     * response cannot overwrite a newer load or the timeout's error.
     */
    private int mLoadToken;
    /**
     * mItemsPerPage starts at 30 and is replaced by the server's itemsPerPage on each success.
     * mIter is the slot counter that chooses each item's insertType (see the switch in MyHandler).
     */
    private int mItemsPerPage = 30, mIter = 1;
    /**
     * Main-thread handler that runs loads (what 0) and timeouts (what 1). It is created in
     * initViews, so no load may be started before the view exists.
     */
    private MyHandler mHandler;
    /**
     * Each handler receives one network check's answer: 1 from initData and onRefresh, 2 from the
     * retry button, 3 from paging. Keeping them in fields lets onDestroy drop answers that are
     * still pending.
     */
    private Handler mNetworkHandler1, mNetworkHandler2, mNetworkHandler3;
    /**
     * Account ids (Integer) of boosted users seen on page 0. Later pages skip these ids so a
     * boosted user is not shown twice; the list is cleared when a load starts at page 0.
     */
    private final List mBoostedUserList = new ArrayList<>();

    /**
     * The system recreates fragments through a public no-argument constructor, so state is set up
     * later in the lifecycle methods instead.
     */
    public DiscoverPopularFragment() {

    }

    /**
     * Takes no arguments and sets no bundle; everything the fragment needs is read from
     * preferences when it loads.
     */
    public static DiscoverPopularFragment newInstance() {
        DiscoverPopularFragment fragment = new DiscoverPopularFragment();

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The application context outlives this fragment, so storing it for the adapter and layout
        // manager does not keep the activity alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read once per view creation: a later localUpdateFontSize notification updates the flag
        // but does not swap the layout already inflated.
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);

        return inflater.inflate(mFontSizeLarge ? R.layout.fragment_discover_popular_large : R.layout.fragment_discover_popular, container, false);
    }

    /**
     * initViews uses requireView(), so it has to run here, after onCreateView has returned a view.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    /**
     * Undoes initViews: every observer registered there is removed, and all four handlers have
     * their pending messages and callbacks dropped, so no load, timeout or network answer reaches
     * the fragment after destruction. The null checks cover handlers that were never created, for
     * example when no network check was made.
     */
    public void onDestroy() {

        // Unregister the notifications.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localGeneralSettingsUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.filterDiscoverPopular);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.filterDiscoverPopularFilterBtn);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.filterDiscoverPopularUpdateBoostTimer);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.filterDiscoverPopularUpdateProfilePicture);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentRefreshListPopular);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentUpdateBlockedStatus);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentPopularSuccess_1);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateShowMeOnJalraVio);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSpotTaken);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localChatSpotTaken);

        // Remove the handler messages.
        if (mHandler != null) {
            // A null token removes all messages, including the delayed 30-second timeout.
            mHandler.removeCallbacksAndMessages(null);
        }

        // Remove the network handler messages.
        if (mNetworkHandler1 != null) {
            mNetworkHandler1.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler2 != null) {
            mNetworkHandler2.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler3 != null) {
            mNetworkHandler3.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * Looks up the views, wires the grid, pull-to-refresh and the paging scroll listener, prepares
     * the error state's buttons and registers the notifications that didReceivedNotification
     * handles. It also creates mHandler, which fetchDiscoverData and the error paths depend on.
     */
    private void initViews() {

        mMultiStateView = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        mRefresh = requireView().findViewById(R.id.into_refresh);
        mHandler = new MyHandler(this);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        // Three columns; the span lookup below lets some view types fill a whole row.
        mManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Falls back to the RecyclerView's own layout manager if the field is null at
                // scroll time; the counts below default to 0 when no manager is found.
                if (mManager == null) {
                    mManager = (GridLayoutManager) recyclerView.getLayoutManager();
                }

                int visibleItemCount = mManager != null ? mManager.getChildCount() : 0;
                int totalItemCount = mManager != null ? mManager.getItemCount() : 0;
                int firstVisibleItemPosition = mManager != null ? mManager.findFirstVisibleItemPosition() : 0;

                // Loads the next page once the last visible position reaches the item count.
                // Example: 30 items, first visible position 24 and 6 children visible gives 24 + 6
                // = 30 >= 30. mIsLoading is set and the page advanced before fetchMoreItems, so
                // further scroll events during the load do not request the same page again.
                if (mHasMore && totalItemCount > 0 && (firstVisibleItemPosition + visibleItemCount) >= totalItemCount && !mIsLoading) {

                    mIsLoading = true;
                    mCurrentPage++;

                    fetchMoreItems();
                }
            }
        });
        // Maps adapter view types to column spans: types 0 to 3 take one of the three columns,
        // types 4 to 6 take the full row of three.
        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                int viewType = mAdapter != null ? mAdapter.getItemViewType(position) : -1;

                switch (viewType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        return 1;
                    case 4:
                    case 5:
                    case 6:
                        return 3;
                    default:
                        return -1;
                }
            }
        });
        // The error, empty, hidden and filter states all reuse the ERROR view of the
        // MultiStateView; onError, onEmpty, onNotVisible and onFilter differ only in the icon, the
        // texts and whether the adjust-filter button shows.
        mErrorDescription = mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.into_desc_error);
        mErrorImageView = mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.into_empty_view);
        mErrorAdjustFilter = mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.into_filter);
        // Rounded selector background with 12 dp corners, built from two colours, for the
        // adjust-filter button.
        Drawable discoverFilterAdjustBtnBackground = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(12), ContextCompat.getColor(_mActivity, R.color.into_settings_bg_view), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        mErrorAdjustFilter.setBackground(discoverFilterAdjustBtnBackground);
        // The adjust-filter button shares onFilterClicked with the adapter's filter callback;
        // onFilterClicked tells the cases apart by this button's visibility and text.
        mErrorAdjustFilter.setOnClickListener(v -> onFilterClicked());
        mErrorButton = mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.into_btn_error);
        // onRetry reads the button's current text to decide what to undo before reloading.
        mErrorButton.setOnClickListener(onRetry);

        // Register the notifications.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localGeneralSettingsUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.filterDiscoverPopular);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.filterDiscoverPopularFilterBtn);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.filterDiscoverPopularUpdateBoostTimer);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.filterDiscoverPopularUpdateProfilePicture);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentRefreshListPopular);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentUpdateBlockedStatus);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentPopularSuccess_1);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateShowMeOnJalraVio);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSpotTaken);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localChatSpotTaken);
    }

    /**
     * Runs every time the fragment becomes visible; initData only starts a load when the list is
     * empty or a filter change cleared it, so returning to a filled tab keeps its items.
     */
    public void onVisible() {
        super.onVisible();

        initData();
    }

    /**
     * This method is responsible for loading the discover data.
     */
    private void initData() {

        // Set when filters changed for this fragment and cleared after each successful load. With
        // filter object 0 the flag is dropped without reloading; with any other value the adapter
        // is emptied so the check below starts a fresh load.
        boolean applyFilterPreference = Prefs.getBoolean("preferenceDiscoverApplyFilterPopularFragment", false);

        if (applyFilterPreference) {

            int filterObject = Prefs.getInt("preferenceDiscoverFilterObject", 0);

            if (filterObject == 0) {
                Prefs.putBoolean("preferenceDiscoverApplyFilterPopularFragment", false);
            } else if (applyFilterPreference && getAdapter() != null) {
                getAdapter().clear();
            }
        }

        // Loads only when nothing is shown, so an already filled list is left as it is.
        if (getAdapter() == null || getAdapter().isEmpty()) {

            int showMeOnJalraVioPreference = Prefs.getInt("preferenceShowMeOnJalraVio", 0);

            // Logged-in users who are hidden from discover get the not-visible state.
            if (!TextUtils.isEmpty(Prefs.getString("userKey", null)) && showMeOnJalraVioPreference == 0) {
                // The hidden state's button text is what onRetry matches to turn visibility back
                // on.
                onNotVisible(getString(R.string.into_fragment_discover_not_visible_desc), getString(R.string.into_fragment_discover_not_visible_btn));
                return;
            }

            // Checked before touching views, since initData can also run from notifications and
            // network answers after the fragment was detached.
            if (getContext() == null || !isAdded()) {
                return;
            }

            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);

            // The network check answers through this handler: what 1 is handled as connected and
            // starts fetchDiscoverData, anything else shows the no-connection error with a retry
            // button, unless the fragment was detached meanwhile.
            NetworkUtils.isNetworkAvailable((mNetworkHandler1 = new Handler(msg -> {

                if (msg.what == 1) {
                    fetchDiscoverData();
                } else {
                    if (getContext() == null || !isAdded()) {
                        return true;
                    }
                    onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_try_again));
                }

                return true;
            })));
        }
    }

    /**
     * Dispatches the NotificationCenter events registered in initViews. Events that depend on the
     * adapter return early while it is null; item updates search by account id and redraw only the
     * matching position, while settings changes clear the adapter and call initData to reload.
     */
    public void didReceivedNotification(int id, Object... args) {

        if (id == NotificationCenter.discoverFragmentRefreshListPopular) {

            if (mRecyclerView != null) {
                // Scrolls back to the top without reloading.
                mRecyclerView.scrollToPosition(0);
            }
        } else if (id == NotificationCenter.filterDiscoverPopular) {
            // Reloads through initData, which clears the list when the apply-filter preference is
            // set and otherwise loads only if the list is empty.
            initData();
        } else if (id == NotificationCenter.localGeneralSettingsUpdated) {
            // Clearing first makes initData see an empty adapter and fetch again with the new
            // general settings.
            if (mAdapter != null) {
                mAdapter.clear();
            }
            initData();
        } else if (id == NotificationCenter.filterDiscoverPopularFilterBtn) {
            if (mAdapter == null) {
                return;
            }
            // Redraws every item, for changes that can affect any tile.
            mAdapter.notifyDataSetChanged();
        } else if (id == NotificationCenter.filterDiscoverPopularUpdateBoostTimer) {
            if (mAdapter == null) {
                return;
            }
            // Position 0 holds the local user's own tile on the first page, so only it is redrawn.
            mAdapter.notifyItemChanged(0);
        } else if (id == NotificationCenter.filterDiscoverPopularUpdateProfilePicture) {
            if (mAdapter == null) {
                return;
            }
            // Skips the redraw when the adapter is empty, since position 0 would not exist.
            if (mAdapter.getItemCount() <= 0) {
                return;
            }
            mAdapter.notifyItemChanged(0);
        } else if (id == NotificationCenter.localUserKeyChanged) {
            if (mAdapter == null) {
                return;
            }
            // Logged-out users get account id 0 on their own tile; logged-in users get the stored
            // accountId, which onItemClicked compares against to recognise the own tile.
            boolean isLoggedIn = !TextUtils.isEmpty(Prefs.getString("userKey", null));

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                DiscoverObject discoverObject = mAdapter.getItem(i);

                if (discoverObject == null) {
                    continue;
                }

                // Only position 0 is changed, because that is where the own tile is placed; the
                // loop stops right after updating it.
                if (i == 0) {
                    discoverObject.setAccountId(isLoggedIn ? Prefs.getInt("accountId", 0) : 0);
                    mAdapter.notifyItemChanged(0);
                    break;
                }
            }
        } else if (id == NotificationCenter.discoverFragmentUpdateBlockedStatus) {
            if (mAdapter == null) {
                return;
            }
            mAdapter.notifyDataSetChanged();
        } else if (id == NotificationCenter.localDeleteUserFromJalraVio) {
            int accountId = (int) args[0];
        } else if (id == NotificationCenter.localUpdateShowMeOnJalraVio) {
            // Visibility changes reload from scratch, so initData can show either the hidden state
            // or a fresh list.
            if (mAdapter != null) {
                mAdapter.clear();
            }
            initData();
        } else if (id == NotificationCenter.localUpdateFontSize) {
            // Only the flag changes; the layout chosen in onCreateView stays until the view is
            // recreated.
            mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        } else if (id == NotificationCenter.localUpdateProfileInformationDiscover) {
            // The incoming object replaces the item with the same account id. Its iter type is
            // copied from the old item, so the replacement keeps the slot value it was placed
            // with.
            DiscoverObject discoverObject = (DiscoverObject) args[0];
            if (mAdapter == null) {
                return;
            }
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                DiscoverObject object = mAdapter.getItem(i);
                if (object != null && object.getAccountId() == discoverObject.getAccountId()) {
                    discoverObject.setIterType(object.getIterType());
                    mAdapter.setItem(discoverObject, i);
                    break;
                }
            }
        } else if (id == NotificationCenter.localTordSpotTaken) {
            // args carry the sender's account id and the new daily count; the first item with that
            // id is updated and redrawn, and the search stops there.
            int fromAccountId = (int) args[0];
            int tord = (int) args[1];

            if (mAdapter == null) {
                return;
            }
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                DiscoverObject object = mAdapter.getItem(i);
                if (object != null && object.getAccountId() == fromAccountId) {
                    object.setDailyTord(tord);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (id == NotificationCenter.localChatSpotTaken) {
            // Same as the tord case, but updates the daily chat count of the matching item.
            int fromAccountId = (int) args[0];
            int chat = (int) args[1];

            if (mAdapter == null) {
                return;
            }
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                DiscoverObject object = mAdapter.getItem(i);
                if (object != null && object.getAccountId() == fromAccountId) {
                    object.setDailyChats(chat);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClicked(DiscoverObject discoverObject) {

        // Compares the stored accountId (0 when absent) with the tile's account id. A click on
        // one's own tile records an analytics event and posts the power dialog instead of opening
        // a profile; any other tile is sent out to open its profile.
        if (Prefs.getInt("accountId", 0) == discoverObject.getAccountId()) {
            DareApp.getAmplitude().track("discover_boost_clicked");
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 4);
            return;
        }

        // NotificationCenter - Send discover object (clicked item), open profile view fragment.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.discoverFragmentViewProfileFragment, discoverObject);
    }

    @Override
    public void onFilterClicked() {
        // Logged-out users only get the register dialog. When the adjust-filter button is visible
        // with the general-filters text that onEmpty sets, personal settings open; in every other
        // case the discover filter activity starts with a slide animation.
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
        } else if (mErrorAdjustFilter.getVisibility() == View.VISIBLE && mErrorAdjustFilter.getText().toString().equals(getString(R.string.into_btn_adjust_general_filters))) {
            start(PersonalSettingsFragment.newInstance());
        } else {
            DareApp.getAmplitude().track("discover_filter_clicked");
            Intent intent = new Intent(_mActivity, DiscoverFilterActivity.class);
            intent.putExtra("filterType", 1);
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        }
    }

    @Override
    public void onRefresh() {

        // A successful load stores now plus 10 seconds under this key, so a pull within 10 seconds
        // of a load just stops the spinner. Example: load at t, pull at t + 4 s sees a stored time
        // 6 s in the future and returns.
        long lastRefreshTime = Prefs.getLong("userDiscoverPopularLoadedTimeOut", 0);
        long currentTime = AndroidUtilities.getCurrentTime();

        if (lastRefreshTime > currentTime) {
            mRefresh.setRefreshing(false);
            return;
        }

        // Offline pulls stop the spinner and show a toast; online ones restart from page 0 through
        // fetchDiscoverData, which keeps the refresh spinner instead of the loading view.
        NetworkUtils.isNetworkAvailable((mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                fetchDiscoverData();
            } else {
                if (getContext() == null || !isAdded()) {
                    return true;
                }
                mRefresh.setRefreshing(false);
                Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
            }

            return true;
        })));
    }

    // Handling the retry button.
    private final View.OnClickListener onRetry = view -> {
        // The button text decides what to undo before reloading. When it reads remove-filters,
        // every temporary filter key is removed; when it reads the hidden state's text, the
        // profile is made visible again. Any other text just retries.
        if (mErrorButton.getText().toString().equals(getString(R.string.into_btn_remove_filters))) {
            Prefs.remove("preferenceDiscoverTempShowProfileType");
            Prefs.remove("preferenceDiscoverTempMinimumAge");
            Prefs.remove("preferenceDiscoverTempMaximumAge");
            Prefs.remove("preferenceDiscoverTempMaximumDistance");
            Prefs.remove("preferenceDiscoverTempShowGenders");
            Prefs.remove("preferenceDiscoverTempShowPersonality");
            Prefs.remove("preferenceDiscoverTempLocation");
            Prefs.remove("preferenceDiscoverTempShowOnlyVerifiedUsers");
            Prefs.remove("preferenceDiscoverTempShowYourCountryUsers");
            Prefs.remove("preferenceDiscoverTempShowYourNewUsers");
            Prefs.remove("preferenceDiscoverTempShowBodyType");
            Prefs.remove("preferenceDiscoverTempShowSexualOrientation");
            Prefs.remove("preferenceDiscoverTempUserSelectedInterests");
            Prefs.remove("preferenceDiscoverTempUserSelectedLikes");

            // MyHandler reads the temporary filters only when the filter object is 1, so 2 makes
            // the next load use the general settings; clearing the apply flag stops initData from
            // clearing the list for the old filter.
            Prefs.putInt("preferenceDiscoverFilterObject", 2);
            Prefs.putBoolean("preferenceDiscoverApplyFilterPopularFragment", false);
        } else if (mErrorButton.getText().toString().equals(getString(R.string.into_fragment_discover_not_visible_btn))) {
            // Stores the visible preference, schedules the privacy jobs with 1 and notifies the
            // settings screen, so initData below no longer shows the hidden state.
            Prefs.putInt("preferenceShowMeOnJalraVio", 1);
            WorkLauncher.schedulePrivacySettingsJobs(1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.settingsFragmentUpdateShowMeOnJalraVio);
        }

        // Check for Internet connectivity.
        NetworkUtils.isNetworkAvailable((mNetworkHandler2 = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // what 1 is handled as connected: initData runs and loads if the list is empty.
                // Anything else shows a snackbar, unless the fragment was detached.
                if (msg.what == 1) {
                    initData();
                } else {
                    if (getContext() == null || !isAdded()) {
                        return true;
                    }
                    Snackbar.make(requireActivity().findViewById(android.R.id.content), R.string.into_snack_no_internet, Snackbar.LENGTH_SHORT).show();
                }

                return true;
            }
        })));
    };

    /**
     * Restarts loading from the first page: drops queued loads and timeouts, empties the list,
     * resets page and slot counter, then queues the load (what 0) and the timeout (what 1).
     * Callers check the network first, and mHandler must already exist from initViews.
     */
    private void fetchDiscoverData() {

        // Reset the handler messages.
        mHandler.removeCallbacksAndMessages(null);

        // Set before the load so the scroll listener cannot start a page fetch while the first
        // page is loading.
        mIsLoading = true;

        if (mAdapter != null) {
            mAdapter.clear();
        }

        // Page 0 starts the slot counter at 1: the own tile then moves it to 2 for the first
        // server user.
        mCurrentPage = 0;
        mIter = 1;

        // Timeout message, fired if loading takes longer than 30 seconds.
        Message message = Message.obtain();

        message.what = 1;

        mHandler.sendMessageDelayed(message, 30_000); // 30 seconds

        // The load runs as a queued message rather than a direct call, so the timeout can cancel
        // it with removeMessages(0) while it is still waiting; the page travels as the message
        // object.
        mHandler.sendMessage(mHandler.obtainMessage(0, mCurrentPage));
    }

    /**
     * Queues the next page after a network check. It expects the caller to have advanced
     * mCurrentPage and set mIsLoading, as the scroll listener does, and reads mAdapter directly,
     * relying on a first page having built the adapter.
     */
    private void fetchMoreItems() {

        // Taken before the placeholder is added, so it is the first new item's position modulo 3.
        // Example: 31 items gives 31 % 3 = 1, mIter becomes 2 and that item gets insertType 1.
        int iterCount = mAdapter.getItemCount() % 3; // This is used to determine what item to insert

        NetworkUtils.isNetworkAvailable((mNetworkHandler3 = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(@NonNull Message msg) {

                if (msg.what == 1) { // Internet connectivity is OK

                    if (iterCount == 2) {
                        mIter = 3;
                    } else if (iterCount == 1) {
                        mIter = 2;
                    } else if (iterCount == 0) {
                        mIter = 1;
                    }

                    if (getContext() == null || !isAdded()) {
                        return true;
                    }

                    // Add the load-more placeholder item.
                    mRecyclerView.post(() -> {
                        // Posted to the RecyclerView so the insert runs after the current callback
                        // returns; the null item is the load-more placeholder that later code
                        // removes as the last item.
                        if (mAdapter != null) {
                            mAdapter.addItem(null);
                        }
                    });

                    // Timeout message, fired if loading takes longer than 30 seconds.
                    final Message message = Message.obtain();

                    message.what = 1;

                    mHandler.sendMessageDelayed(message, 30_000); // 30 seconds

                    // Same queued load as fetchDiscoverData, but without clearing the list, for
                    // the page the scroll listener advanced to.
                    mHandler.sendMessage(mHandler.obtainMessage(0, mCurrentPage));
                } else { // No internet connectivity

                    // Offline: the page number is rolled back and loading cleared, so the next
                    // scroll to the end asks for the same page again.
                    mIsLoading = false;
                    mCurrentPage--;
                    if (getContext() == null || !isAdded()) {
                        return true;
                    }
                    Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        })));
    }

    /**
     * Handles the discover load (0) and load timeout (1) messages.
     */
    private static class MyHandler extends Handler {
        /**
         * Weak reference so a queued or delayed message does not keep a destroyed fragment
         * reachable; messages for a collected fragment are ignored.
         */
        private final WeakReference mFragment;

        MyHandler(DiscoverPopularFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            DiscoverPopularFragment discoverPopularFragment = (DiscoverPopularFragment) mFragment.get();

            if (discoverPopularFragment == null) {
                return;
            }

            // what 0 loads the page in msg.obj; what 1 is the 30-second timeout.
            switch (msg.what) {

                case 0: {

                    try {

                        Log.d(DiscoverPopularFragment.TAG, "MESSAGE_GET_DISCOVER_DATA");

                        // Unboxes the page the sender stored. A page 0 load differs from later
                        // pages by adding the own tile, recording boosted users and replacing
                        // rather than extending the adapter.
                        final int currentPage = (int) msg.obj; // Get the current page int.

                        if (discoverPopularFragment.getContext() == null || !discoverPopularFragment.isAdded()) {
                            return;
                        }

                        // A pull-to-refresh already shows its spinner, so the loading view is
                        // shown only for page 0 loads started some other way.
                        if (currentPage == 0 && !discoverPopularFragment.mRefresh.isRefreshing()) {
                            discoverPopularFragment.mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                        }

                        discoverPopularFragment.mIsLoading = true;
                        // The callbacks below capture this value; any later load or a timeout
                        // raises mLoadToken and makes them drop their result.
                        final int loadToken = ++discoverPopularFragment.mLoadToken;

                        // 1 selects the temporary filter keys; any other value, including the 0
                        // default, selects the general settings.
                        int filterObject = Prefs.getInt("preferenceDiscoverFilterObject", 0);

                        // Defaults sent when a preference is missing. In general mode interests
                        // and likes stay empty, and the verified, country and new-user filters
                        // stay 0.
                        String setShowGenders = "1,2,3,4,5,6";
                        String setShowPersonalities = "0,1,2,3,4";
                        String setShowBodyTypes = "1,2,3,4,5,6";
                        String setShowSexualOrientation = "0,1,2,3,4,5,6,7,8,9";
                        String setShowInterests = "";
                        String setShowLikes = "";
                        String setPlatformGoal = "1,2,3,4,5,6";
                        int setAgeMinimum = 20;
                        int setAgeMaximum = 35;
                        int setShowOnlyVerifiedUsers = 0;
                        int setShowYourCountry = 0;
                        int setShowYourNewUsers = 0;

                        // Should we apply general settings or local filter settings?
                        if (filterObject == 1) {

                            // Temporary filter settings.
                            setAgeMinimum = Prefs.getInt("preferenceDiscoverTempMinimumAge", 0);
                            // The temporary ages default to 0 when their keys are missing, unlike
                            // the general defaults of 20 and 35.
                            setAgeMaximum = Prefs.getInt("preferenceDiscoverTempMaximumAge", 0);
                            setShowGenders = Prefs.getString("preferenceDiscoverTempShowGenders", "1,2,3,4,5,6");
                            setShowPersonalities = Prefs.getString("preferenceDiscoverTempShowPersonality", "0,1,2,3,4");
                            setShowOnlyVerifiedUsers = Prefs.getInt("preferenceDiscoverTempShowOnlyVerifiedUsers", 0);
                            setShowYourCountry = Prefs.getInt("preferenceDiscoverTempShowYourCountryUsers", 0);
                            setShowYourNewUsers = Prefs.getInt("preferenceDiscoverTempShowYourNewUsers", 0);
                            setShowBodyTypes = Prefs.getString("preferenceDiscoverTempShowBodyType", "1,2,3,4,5,6");
                            setShowSexualOrientation = Prefs.getString("preferenceDiscoverTempShowSexualOrientation", "0,1,2,3,4,5,6,7,8,9");
                            setShowInterests = Prefs.getString("preferenceDiscoverTempUserSelectedInterests", "");
                            setShowLikes = Prefs.getString("preferenceDiscoverTempUserSelectedLikes", "");
                            setPlatformGoal = Prefs.getString("preferenceDiscoverTempPlatformGoal", "1,2,3,4,5,6");
                        } else {
                            // General settings.
                            setAgeMinimum = Prefs.getInt("preferenceMinimumAge", 20);
                            setAgeMaximum = Prefs.getInt("preferenceMaximumAge", 35);
                            setShowGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
                            setShowPersonalities = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");
                            setShowBodyTypes = Prefs.getString("preferenceShowBodyTypes", "1,2,3,4,5,6");
                            setShowSexualOrientation = Prefs.getString("preferenceShowSexualOrientation", "0,1,2,3,4,5,6,7,8,9");
                            setPlatformGoal = Prefs.getString("preferenceDiscoverPlatformGoal", "1,2,3,4,5,6");
                        }

                        // Every value is sent as a string; the page comes from the message, while
                        // type and profile type are fixed values.
                        RequestParams params = new RequestParams();

                        params.add("action", "getDiscover2");
                        params.add("appVersionCode", String.valueOf(471));
                        params.add("page", String.valueOf(currentPage));
                        params.add("type", String.valueOf(1));
                        // The user key is the stored one, or the null default when nobody is
                        // logged in.
                        params.add("userKey", Prefs.getString("userKey", null));
                        params.add("appKey", "YOUR_APP_KEY");
                        params.add("filterMinimumAge", String.valueOf(setAgeMinimum));
                        params.add("filterMaximumAge", String.valueOf(setAgeMaximum));
                        params.add("filterGenders", setShowGenders);
                        params.add("filterPersonality", setShowPersonalities);
                        params.add("filterVerified", String.valueOf(setShowOnlyVerifiedUsers));
                        params.add("filterMyCountry", String.valueOf(setShowYourCountry));
                        params.add("filterNewProfiles", String.valueOf(setShowYourNewUsers));
                        params.add("filterBodyType", setShowBodyTypes);
                        params.add("filterOrientation", setShowSexualOrientation);
                        params.add("filterInterests", setShowInterests);
                        params.add("filterLikes", setShowLikes);
                        params.add("filterProfileType", String.valueOf(0));
                        params.add("filterPlatformGoal", setPlatformGoal);

                        // The listener receives either onFailure with an error text or onSuccess
                        // with the parsed JSON; both first drop the result when the fragment is
                        // detached or the load token has changed.
                        request.execute(params, new request.getResponseListener() {

                            @Override
                            public void onFailure(String error) {

                                if (discoverPopularFragment.getContext() == null || discoverPopularFragment.getActivity() == null || !discoverPopularFragment.isAdded() || loadToken != discoverPopularFragment.mLoadToken) {
                                    return;
                                }

                                // With items already on screen a failure only shows a toast and
                                // keeps the list; with none, the full error state shows the
                                // server's error text.
                                if (discoverPopularFragment.getAdapter() != null && !discoverPopularFragment.getAdapter().isEmpty()) {
                                    Toast.makeText(discoverPopularFragment.getActivity(), R.string.into_snack_error_general, Toast.LENGTH_SHORT).show();
                                } else {
                                    discoverPopularFragment.onError(error, discoverPopularFragment.getString(R.string.into_btn_try_again));
                                }

                                // Cancels the timeout, stops paging and removes a page load's
                                // placeholder.
                                MyHandler.this.onErrorGetDiscover(discoverPopularFragment);
                            }

                            @Override
                            public void onSuccess(JSONObject response) {

                                if (discoverPopularFragment.getContext() == null || discoverPopularFragment.getActivity() == null || !discoverPopularFragment.isAdded() || loadToken != discoverPopularFragment.mLoadToken) {
                                    return;
                                }

                                try {
                                    // success 1 carries a list; 0 is an error when an error key is
                                    // present and otherwise means no cards. getInt throws
                                    // JSONException when the key is missing, which lands in the
                                    // catch below.
                                    int success = response.getInt("success");

                                    Log.d(DiscoverPopularFragment.TAG, "RESPONSE == " + success);

                                    if (success == 1) {

                                        // Stores the time two minutes (120000 ms) ahead under its
                                        // own key.
                                        Prefs.putLong("lastRefreshDiscoverPopularFragment", AndroidUtilities.getCurrentTime() + (60 * 2 * 1000));
                                        // The load finished in time, so the pending timeout must
                                        // not fire and show an error.
                                        MyHandler.this.removeMessages(1); // Cancel the timeout message.

                                        JSONArray usersJson = response.getJSONArray("list"); // Returned data

                                        // An empty first page leaves the list empty and shows the
                                        // filter state when temporary filters were used, otherwise
                                        // the empty state with its general-settings button.
                                        if (usersJson.length() == 0 && currentPage == 0) { // No Discover matches found.

                                            // Add the no Discover matches found text.

                                            if (filterObject == 1) {
                                                discoverPopularFragment.onFilter(discoverPopularFragment.getString(R.string.into_fragment_cards_empty_filter_on), discoverPopularFragment.getString(R.string.into_btn_try_again));
                                            } else {
                                                discoverPopularFragment.onEmpty(discoverPopularFragment.getString(R.string.into_fragment_discover_empty_desc_general_settings), discoverPopularFragment.getString(R.string.into_btn_try_again));
                                            }

                                            discoverPopularFragment.mHasMore = false;
                                            discoverPopularFragment.mIsLoading = false;

                                            return;
                                        } else if (usersJson.length() == 0 && currentPage > 0) { // Has no more user matches to the loaded.
                                            discoverPopularFragment.mRecyclerView.invalidateItemDecorations();
                                            discoverPopularFragment.mAdapter.removeItem(discoverPopularFragment.mAdapter.getItemCount() - 1); // Remove the last item from the list.
                                            discoverPopularFragment.mHasMore = false;
                                            discoverPopularFragment.mIsLoading = false;

                                            return;
                                        }

                                        // The own tile gets the stored accountId only when a user
                                        // key exists, else 0. The variables below are the own
                                        // tile's defaults and are then reassigned for every server
                                        // user.
                                        int userAccountId = !TextUtils.isEmpty(Prefs.getString("userKey", null)) ? Prefs.getInt("accountId", 0) : 0;
                                        int userInfoRelationship = 0;
                                        int userProfileType = 0;
                                        String userInfoCountry = "";
                                        String userInfoWork = "";
                                        int userGender = 0;
                                        int userInfoSexuality = 0;
                                        int userInfoPersonality = 0;
                                        int userInfoBodyType = 0;
                                        String userName = Prefs.getString("username", "");
                                        int userAge = 0;
                                        int userVerified = 0;
                                        int userInfoShowAge = 0;
                                        int userInfoHeight = 0;
                                        int userPreferenceReceiveDares = 0;
                                        int userPreferenceReceiveChats = 0;
                                        String userProfilePictureSmall = "";
                                        String userProfilePictureMedium = "";
                                        String userProfilePictureBlurred = "";
                                        String userProfilePictureNsfw = "";
                                        int userProfilePictureIsNsfw = 0;
                                        String userProfilePictureExtra1 = null;
                                        String userProfilePictureExtraMedium1 = null;
                                        String userProfilePictureExtraNsfw1 = null;
                                        int userProfilePictureExtraIsNsfw1 = 0;
                                        String userProfilePictureExtra2 = null;
                                        String userProfilePictureExtraMedium2 = null;
                                        String userProfilePictureExtraNsfw2 = null;
                                        int userProfilePictureExtraIsNsfw2 = 0;
                                        String userProfilePictureExtra3 = null;
                                        String userProfilePictureExtraMedium3 = null;
                                        String userProfilePictureExtraNsfw3 = null;
                                        int userProfilePictureExtraIsNsfw3 = 0;
                                        String userProfilePictureMain = Prefs.getString("userProfilePictureMedium", "");
                                        int userOnline = 0;
                                        int userBoostActive = 0;
                                        int userPreferenceMinimumAge = 0;
                                        int userPreferenceMaximumAge = 0;
                                        int userDailyChatsLimit = 0;
                                        int userDailyChats = 0;
                                        int userDailyTordLimit = 0;
                                        int userDailyTord = 0;
                                        int userIsNew = 0;
                                        String userShowGenders = "";
                                        String userShowPersonalities = "";
                                        int userTimeLastActive = 0;
                                        int userTordReputation = 0;
                                        int userTordDailyActivityStatus = 0;
                                        int userInfoShowCountry = 0;
                                        int userPaidChatDuration = 0;
                                        float userPaidTord = 0;
                                        float userPaidChat = 0;
                                        float userPaidMedia = 0;
                                        int userPaidReputation = 0;
                                        int insertType = 0;
                                        int setPlatformGoal = 0;

                                        List<DiscoverObject> list = new ArrayList<>();

                                        // Only the first page starts with the own tile; it carries
                                        // the stored username and medium picture, no extra
                                        // pictures, boost 0 and insertType 0.
                                        if (currentPage == 0) {

                                            // The local user's own item heads the first page.
                                            DiscoverObject discoverObject = new DiscoverObject(userAccountId, userName, userProfileType, userProfilePictureMain, userProfilePictureSmall, userProfilePictureMedium, userProfilePictureBlurred, userProfilePictureNsfw, userProfilePictureIsNsfw,
                                                    "", "", "", 0,
                                                    "", "", "",
                                                    0, "", "", "", 0, userGender, userInfoSexuality, userInfoPersonality, userInfoBodyType, userInfoCountry, userAge, userVerified, userInfoShowAge,
                                                    userInfoHeight, userPreferenceReceiveChats, userPreferenceReceiveDares, userInfoRelationship, userInfoWork,
                                                    "", 0, insertType, currentPage, userOnline, userShowGenders, userShowPersonalities, userTimeLastActive, userPreferenceMinimumAge, userPreferenceMaximumAge, userDailyChatsLimit, userDailyChats, userDailyTordLimit, userDailyTord, userTordReputation, userTordDailyActivityStatus, userInfoShowCountry, userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation, userIsNew);

                                            list.add(discoverObject);

                                            // Moves the slot counter past the own tile.
                                            discoverPopularFragment.mIter++;
                                        }

                                        // Page size reported by the server.
                                        discoverPopularFragment.mItemsPerPage = response.getInt("itemsPerPage");

                                        // A new first page forgets the boosted users of the
                                        // previous one before recording its own.
                                        if (discoverPopularFragment.mCurrentPage == 0) {
                                            if (discoverPopularFragment.mBoostedUserList.size() > 0) {
                                                discoverPopularFragment.mBoostedUserList.clear();
                                            }
                                        }

                                        // Counts users dropped as blocked or as boosted repeats,
                                        // so the page-size check below still counts every user the
                                        // server sent.
                                        int countBlocked = 0;

                                        for (int i = 0; i < usersJson.length(); i++) {

                                            final JSONObject userJson = usersJson.getJSONObject(i);

                                            // The picture fields are reset for each user so a user
                                            // without a picture does not inherit the previous
                                            // user's URLs.
                                            userName = userJson.getString("username");
                                            userProfilePictureMain = userJson.getString("userProfilePicture");
                                            userProfilePictureSmall = "";
                                            userProfilePictureMedium = "";
                                            userProfilePictureBlurred = "";
                                            userProfilePictureNsfw = "";
                                            userProfilePictureIsNsfw = 0;

                                            // The server sends a file name. The small, medium and
                                            // blurred variants are built from it first and the
                                            // main URL last, because that line overwrites the bare
                                            // name the others use; the nsfw variant exists only
                                            // when the flag is 1.
                                            if (!TextUtils.isEmpty(userProfilePictureMain)) {
                                                userProfilePictureSmall = "https://cdn.example/file/app/avatars/" + userProfilePictureMain + "_small.jpg";
                                                userProfilePictureMedium = "https://cdn.example/file/app/avatars/" + userProfilePictureMain + "_medium.jpg";
                                                userProfilePictureBlurred = "https://cdn.example/file/app/avatars/" + userProfilePictureMain + "_blurred.jpg";
                                                userProfilePictureIsNsfw = userJson.getInt("userProfilePictureIsNSFW");

                                                if (userProfilePictureIsNsfw == 1) {
                                                    userProfilePictureNsfw = "https://cdn.example/file/app/avatars/" + userProfilePictureMain + "_nsfw.jpg";
                                                }

                                                userProfilePictureMain = "https://cdn.example/file/app/avatars/" + userProfilePictureMain + ".jpg";
                                            }

                                            // The account id is read before the remaining fields
                                            // so blocked users are skipped without parsing them.
                                            // Every getInt or getString below throws JSONException
                                            // on a missing key, failing the whole page.
                                            userAccountId = userJson.getInt("accountId");

                                            // helper is a member of the base fragment; users it
                                            // reports as blocked are skipped but counted.
                                            if (discoverPopularFragment.helper.isUserBlocked(userAccountId)) {
                                                countBlocked++;
                                                continue; // Skip blocked users.
                                            }

                                            userProfileType = userJson.getInt("userProfileType");
                                            userInfoRelationship = userJson.getInt("infoRelationship");
                                            userGender = userJson.getInt("userGender");
                                            userInfoSexuality = userJson.getInt("infoSexuality");
                                            userInfoPersonality = userJson.getInt("infoPersonality");
                                            userInfoBodyType = userJson.getInt("infoBodyType");

                                            userInfoCountry = userJson.getString("infoCountry");
                                            userInfoWork = userJson.getString("infoWork");

                                            userAge = userJson.getInt("userAge");
                                            userVerified = userJson.getInt("userProfileVerified");
                                            userInfoShowAge = userJson.getInt("infoShowAge");
                                            userInfoHeight = userJson.getInt("infoBodyHeight");
                                            userPreferenceReceiveChats = userJson.getInt("preferenceReceiveChats");
                                            userPreferenceReceiveDares = userJson.getInt("preferenceReceiveDares");
                                            userBoostActive = userJson.getInt("boostActive");
                                            userOnline = userJson.getInt("online");
                                            userTimeLastActive = userJson.getInt("timeLastActive");
                                            userPreferenceMinimumAge = userJson.getInt("preferenceMinimumAge");
                                            userPreferenceMaximumAge = userJson.getInt("preferenceMaximumAge");
                                            userDailyChatsLimit = userJson.getInt("dailyChatsLimit");
                                            userDailyChats = userJson.getInt("dailyChats");
                                            userDailyTordLimit = userJson.getInt("dailyTordLimit");
                                            userDailyTord = userJson.getInt("dailyTord");
                                            userShowGenders = userJson.getString("preferenceShowGenders");
                                            userShowPersonalities = userJson.getString("preferenceShowPersonalities");
                                            userTordReputation = userJson.getInt("tordReputation");
                                            userTordDailyActivityStatus = userJson.getInt("tordActivityStatus");
                                            userInfoShowCountry = userJson.getInt("infoShowCountry");
                                            userPaidChatDuration = userJson.getInt("userPaidChatDuration");
                                            // BigDecimal.valueOf uses the double's canonical
                                            // string form before the value is narrowed to float.
                                            userPaidChat = BigDecimal.valueOf(userJson.getDouble("userPaidChat")).floatValue();
                                            userPaidTord = BigDecimal.valueOf(userJson.getDouble("userPaidTord")).floatValue();
                                            userPaidMedia = BigDecimal.valueOf(userJson.getDouble("userPaidMedia")).floatValue();
                                            userPaidReputation = userJson.getInt("userPaidReputation");
                                            userIsNew = userJson.getInt("userIsNew");
                                            setPlatformGoal = userJson.getInt("platformGoal");

                                            // Extra pictures are optional keys. A missing key sets
                                            // all four values for this slot to null or 0, and an
                                            // empty name clears the medium, nsfw and flag values,
                                            // so nothing carries over from the previous user;
                                            // otherwise the variants are built as for the main
                                            // picture, the full URL last.
                                            if (userJson.has("userProfilePictureExtra1")) {
                                                userProfilePictureExtra1 = userJson.getString("userProfilePictureExtra1");

                                                if (TextUtils.isEmpty(userProfilePictureExtra1)) {
                                                    userProfilePictureExtraMedium1 = null;
                                                    userProfilePictureExtraNsfw1 = null;
                                                    userProfilePictureExtraIsNsfw1 = 0;
                                                } else {
                                                    Log.d(TAG, userJson + " not empty userProfilePictureExtra1");
                                                    userProfilePictureExtraMedium1 = !TextUtils.isEmpty(userProfilePictureExtra1) ? "https://cdn.example/file/app/avatars/" + userProfilePictureExtra1 + "_medium.jpg" : null;
                                                    userProfilePictureExtraIsNsfw1 = userJson.getInt("userProfilePictureExtra1IsNSFW");

                                                    if (userProfilePictureExtraIsNsfw1 == 1) {
                                                        userProfilePictureExtraNsfw1 = "https://cdn.example/file/app/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";
                                                    } else {
                                                        userProfilePictureExtraNsfw1 = null;
                                                    }

                                                    userProfilePictureExtra1 = "https://cdn.example/file/app/avatars/" + userProfilePictureExtra1 + ".jpg";
                                                }
                                            } else {
                                                userProfilePictureExtra1 = null;
                                                userProfilePictureExtraMedium1 = null;
                                                userProfilePictureExtraNsfw1 = null;
                                                userProfilePictureExtraIsNsfw1 = 0;
                                            }

                                            // Same rules as the first extra picture, for the
                                            // second slot.
                                            if (userJson.has("userProfilePictureExtra2")) {
                                                userProfilePictureExtra2 = userJson.getString("userProfilePictureExtra2");

                                                if (TextUtils.isEmpty(userProfilePictureExtra2)) {
                                                    userProfilePictureExtraMedium2 = null;
                                                    userProfilePictureExtraNsfw2 = null;
                                                    userProfilePictureExtraIsNsfw2 = 0;
                                                } else {
                                                    userProfilePictureExtraMedium2 = !TextUtils.isEmpty(userProfilePictureExtra2) ? "https://cdn.example/file/app/avatars/" + userProfilePictureExtra2 + "_medium.jpg" : null;
                                                    userProfilePictureExtraIsNsfw2 = userJson.getInt("userProfilePictureExtra2IsNSFW");

                                                    if (userProfilePictureExtraIsNsfw2 == 1) {
                                                        userProfilePictureExtraNsfw2 = "https://cdn.example/file/app/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";
                                                    } else {
                                                        userProfilePictureExtraNsfw2 = null;
                                                    }

                                                    userProfilePictureExtra2 = "https://cdn.example/file/app/avatars/" + userProfilePictureExtra2 + ".jpg";
                                                }
                                            } else {
                                                userProfilePictureExtra2 = null;
                                                userProfilePictureExtraMedium2 = null;
                                                userProfilePictureExtraNsfw2 = null;
                                                userProfilePictureExtraIsNsfw2 = 0;
                                            }

                                            // Same rules again, for the third slot.
                                            if (userJson.has("userProfilePictureExtra3")) {
                                                userProfilePictureExtra3 = userJson.getString("userProfilePictureExtra3");

                                                if (TextUtils.isEmpty(userProfilePictureExtra3)) {
                                                    userProfilePictureExtraMedium3 = null;
                                                    userProfilePictureExtraNsfw3 = null;
                                                    userProfilePictureExtraIsNsfw3 = 0;
                                                } else {
                                                    userProfilePictureExtraMedium3 = !TextUtils.isEmpty(userProfilePictureExtra3) ? "https://cdn.example/file/app/avatars/" + userProfilePictureExtra3 + "_medium.jpg" : null;
                                                    userProfilePictureExtraIsNsfw3 = userJson.getInt("userProfilePictureExtra3IsNSFW");

                                                    if (userProfilePictureExtraIsNsfw3 == 1) {
                                                        userProfilePictureExtraNsfw3 = "https://cdn.example/file/app/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";
                                                    } else {
                                                        userProfilePictureExtraNsfw3 = null;
                                                    }

                                                    userProfilePictureExtra3 = "https://cdn.example/file/app/avatars/" + userProfilePictureExtra3 + ".jpg";
                                                }
                                            } else {
                                                userProfilePictureExtra3 = null;
                                                userProfilePictureExtraMedium3 = null;
                                                userProfilePictureExtraNsfw3 = null;
                                                userProfilePictureExtraIsNsfw3 = 0;
                                            }

                                            Log.d(DiscoverPopularFragment.TAG, userName + " userProfilePictureExtra3 == " + userProfilePictureExtra3);
                                            Log.d(DiscoverPopularFragment.TAG, userName + " userProfilePictureExtra3Medium == " + userProfilePictureExtraMedium3);

                                            // Turns the slot counter into the item's insertType: 1
                                            // gives 0, 2 gives 1, anything else gives 2 and resets
                                            // the counter to 0, which the increment after the add
                                            // brings back to 1. Example on page 0: the own tile
                                            // has type 0 and moves the counter to 2, then users
                                            // get types 1, 2, 0, 1, 2. Skipped users do not
                                            // advance the counter.
                                            switch (discoverPopularFragment.mIter) {
                                                case 1:
                                                    insertType = 0;
                                                    break;
                                                case 2:
                                                    insertType = 1;
                                                    break;
                                                default:
                                                    discoverPopularFragment.mIter = 0;
                                                    insertType = 2;
                                                    break;
                                            }

                                            Log.d(DiscoverPopularFragment.TAG, "Discover insert type == " + insertType);

                                            // Page 0 records boosted users; later pages skip them
                                            // instead.
                                            if (currentPage == 0) {

                                                if (userBoostActive == 1) {
                                                    discoverPopularFragment.mBoostedUserList.add(userAccountId);
                                                }

                                                final DiscoverObject discoverObject = new DiscoverObject(userAccountId, userName, userProfileType, userProfilePictureMain, userProfilePictureSmall, userProfilePictureMedium, userProfilePictureBlurred, userProfilePictureNsfw, userProfilePictureIsNsfw,
                                                        userProfilePictureExtra1, userProfilePictureExtraMedium1, userProfilePictureExtraNsfw1, userProfilePictureExtraIsNsfw1,
                                                        userProfilePictureExtra2, userProfilePictureExtraMedium2, userProfilePictureExtraNsfw2,
                                                        userProfilePictureExtraIsNsfw2, userProfilePictureExtra3, userProfilePictureExtraMedium3, userProfilePictureExtraNsfw3, userProfilePictureExtraIsNsfw3,
                                                        userGender, userInfoSexuality, userInfoPersonality, userInfoBodyType, userInfoCountry, userAge, userVerified, userInfoShowAge, userInfoHeight,
                                                        userPreferenceReceiveChats, userPreferenceReceiveDares, userInfoRelationship, userInfoWork,
                                                        "", userBoostActive, insertType, currentPage, userOnline, userShowGenders, userShowPersonalities, userTimeLastActive,
                                                        userPreferenceMinimumAge, userPreferenceMaximumAge, userDailyChatsLimit, userDailyChats, userDailyTordLimit, userDailyTord, userTordReputation, userTordDailyActivityStatus, userInfoShowCountry, userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation, userIsNew);

                                                discoverObject.setPlatformGoal(setPlatformGoal);

                                                list.add(discoverObject);

                                                discoverPopularFragment.mIter++;
                                            } else {

                                                // A boosted user already listed on the first page is
                                                // skipped and counted with countBlocked.
                                                if (discoverPopularFragment.mBoostedUserList.contains(userAccountId)) {
                                                    countBlocked++;
                                                    continue; // Boosted users are already listed on the first page.
                                                }

                                                final DiscoverObject discoverObject = new DiscoverObject(userAccountId, userName, userProfileType, userProfilePictureMain, userProfilePictureSmall, userProfilePictureMedium, userProfilePictureBlurred, userProfilePictureNsfw, userProfilePictureIsNsfw,
                                                        userProfilePictureExtra1, userProfilePictureExtraMedium1, userProfilePictureExtraNsfw1, userProfilePictureExtraIsNsfw1,
                                                        userProfilePictureExtra2, userProfilePictureExtraMedium2, userProfilePictureExtraNsfw2,
                                                        userProfilePictureExtraIsNsfw2, userProfilePictureExtra3, userProfilePictureExtraMedium3, userProfilePictureExtraNsfw3, userProfilePictureExtraIsNsfw3,
                                                        userGender, userInfoSexuality, userInfoPersonality, userInfoBodyType, userInfoCountry, userAge, userVerified, userInfoShowAge, userInfoHeight,
                                                        userPreferenceReceiveChats, userPreferenceReceiveDares, userInfoRelationship, userInfoWork,
                                                        "", userBoostActive, insertType, currentPage, userOnline, userShowGenders, userShowPersonalities, userTimeLastActive,
                                                        userPreferenceMinimumAge, userPreferenceMaximumAge, userDailyChatsLimit, userDailyChats, userDailyTordLimit, userDailyTord, userTordReputation, userTordDailyActivityStatus, userInfoShowCountry, userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation, userIsNew);

                                                discoverObject.setPlatformGoal(setPlatformGoal);

                                                list.add(discoverObject);

                                                discoverPopularFragment.mIter++;
                                            }
                                        }

                                        // Page loads end with the null placeholder added in
                                        // fetchMoreItems, so it is removed before the new items
                                        // are appended. An index error from an already empty
                                        // adapter goes to the crash reporter instead of aborting
                                        // the page.
                                        if (currentPage > 0) {
                                            // Remove the loading line before adding other items
                                            try {
                                                discoverPopularFragment.mAdapter.removeItem(discoverPopularFragment.mAdapter.getItemCount() - 1);
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                            }
                                        }

                                        // A list with items is extended; a missing or empty
                                        // adapter, as after fetchDiscoverData cleared it, is
                                        // replaced by a new adapter on this page's list, with the
                                        // fragment as click listener.
                                        if (discoverPopularFragment.getAdapter() != null && !discoverPopularFragment.getAdapter().isEmpty()) {
                                            discoverPopularFragment.mAdapter.addItems(list);

                                        } else {
                                            // Setup the adapter.
                                            discoverPopularFragment.mAdapter = new DiscoverAdapter(discoverPopularFragment.mContext, list);
                                            discoverPopularFragment.mAdapter.setListener(discoverPopularFragment);
                                            discoverPopularFragment.mRecyclerView.setAdapter(discoverPopularFragment.mAdapter);
                                        }

                                        discoverPopularFragment.mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

                                        discoverPopularFragment.mIsLoading = false;
                                        discoverPopularFragment.mRefresh.setRefreshing(false);
                                        // Another page is expected only when the server sent a
                                        // full page, counting skipped users. Example: itemsPerPage
                                        // 30 and a later page of 30 users with 3 boosted repeats
                                        // gives 27 + 3 = 30 >= 30, so paging continues; a page of
                                        // 12 gives 12 < 30 and stops it.
                                        discoverPopularFragment.mHasMore = (list.size() + countBlocked) >= discoverPopularFragment.mItemsPerPage;

                                        // Clearing the apply flag stops initData from clearing
                                        // this list again on the next visit.
                                        Prefs.putBoolean("preferenceDiscoverApplyFilterPopularFragment", false);
                                        // onRefresh ignores pulls until this time, 10 seconds
                                        // (10000 ms) after the load.
                                        Prefs.putLong("userDiscoverPopularLoadedTimeOut", AndroidUtilities.getCurrentTime() + (1000 * 10));
                                    } else if (success == 0) {
                                        // Error
                                        if (response.has("error")) {
                                            // With items on screen only a toast shows; with none,
                                            // the full error state.
                                            if (discoverPopularFragment.getAdapter() != null && !discoverPopularFragment.getAdapter().isEmpty()) {
                                                Toast.makeText(discoverPopularFragment.getActivity(), R.string.into_snack_error_general, Toast.LENGTH_SHORT).show();
                                            } else {
                                                discoverPopularFragment.onError(discoverPopularFragment.getString(R.string.into_layout_msg_error), discoverPopularFragment.getString(R.string.into_btn_try_again));
                                            }
                                        } else { // Cards not available
                                            // The empty or filter state replaces the screen only
                                            // when there is no list to keep.
                                            if (discoverPopularFragment.getAdapter() == null || discoverPopularFragment.getAdapter().isEmpty()) {
                                                if (filterObject == 1) {
                                                    discoverPopularFragment.onFilter(discoverPopularFragment.getString(R.string.into_fragment_cards_empty_filter_on), discoverPopularFragment.getString(R.string.into_btn_try_again));
                                                } else {
                                                    discoverPopularFragment.onEmpty(discoverPopularFragment.getString(R.string.into_fragment_discover_empty_desc_general_settings), discoverPopularFragment.getString(R.string.into_btn_try_again));
                                                }
                                            }
                                        }

                                        // In every success == 0 case the timeout is cancelled and
                                        // paging stops.
                                        MyHandler.this.onErrorGetDiscover(discoverPopularFragment);
                                    }
                                } catch (JSONException e) {
                                    if (discoverPopularFragment.getContext() == null || discoverPopularFragment.getActivity() == null || !discoverPopularFragment.isAdded()) {
                                        return;
                                    }
                                    // Parsing errors go to the crash reporter; items already shown
                                    // stay with a toast, otherwise the error state shows.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (discoverPopularFragment.getAdapter() != null && !discoverPopularFragment.getAdapter().isEmpty()) {
                                        Toast.makeText(discoverPopularFragment.getActivity(), R.string.into_snack_error_general, Toast.LENGTH_SHORT).show();
                                    } else {
                                        discoverPopularFragment.onError(discoverPopularFragment.getString(R.string.into_layout_msg_error), discoverPopularFragment.getString(R.string.into_btn_try_again));
                                    }

                                    MyHandler.this.onErrorGetDiscover(discoverPopularFragment);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Catches anything thrown while building or sending the request, with the
                        // same toast-or-error choice as the callbacks.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (discoverPopularFragment.getContext() == null || discoverPopularFragment.getActivity() == null || !discoverPopularFragment.isAdded()) {
                            return;
                        }
                        if (discoverPopularFragment.getAdapter() != null && !discoverPopularFragment.getAdapter().isEmpty()) {
                            Toast.makeText(discoverPopularFragment.getActivity(), R.string.into_snack_error_general, Toast.LENGTH_SHORT).show();
                        } else {
                            discoverPopularFragment.onError(discoverPopularFragment.getString(R.string.into_layout_msg_error), discoverPopularFragment.getString(R.string.into_btn_try_again));
                        }

                        this.onErrorGetDiscover(discoverPopularFragment);
                    }

                    break;
                }

                // The 30-second timeout: pending load messages are dropped and the token raised so
                // a response still on its way is ignored. The error is shown, loading and paging
                // stop and, for a page load, the placeholder is removed.
                case 1: {

                    if (discoverPopularFragment.getContext() == null || discoverPopularFragment.getActivity() == null || !discoverPopularFragment.isAdded()) {
                        return;
                    }

                    this.removeMessages(0); // Stop trying to fetch the discover data within the set time limit.
                    discoverPopularFragment.mLoadToken++;

                    if (discoverPopularFragment.getAdapter() != null && !discoverPopularFragment.getAdapter().isEmpty()) {
                        Toast.makeText(discoverPopularFragment.getActivity(), R.string.into_snack_error_general, Toast.LENGTH_SHORT).show();
                    } else {
                        discoverPopularFragment.onError(discoverPopularFragment.getString(R.string.into_layout_msg_error), discoverPopularFragment.getString(R.string.into_btn_try_again));
                    }

                    discoverPopularFragment.mIsLoading = false;
                    discoverPopularFragment.mHasMore = false;
                    discoverPopularFragment.mRefresh.setRefreshing(false);

                    // mCurrentPage is above 0 only for page loads, which add the placeholder as
                    // the last item.
                    if (discoverPopularFragment.mCurrentPage > 0) {
                        discoverPopularFragment.mAdapter.removeItem(discoverPopularFragment.mAdapter.getItemCount() - 1); // Remove the load-more item.
                    }

                    break;
                }
            }
        }

        /**
         * Shared cleanup after failures: cancels the timeout, clears the loading and paging flags,
         * stops the spinner and removes the placeholder when a page beyond the first was loading.
         * mHasMore stays false until a later successful load recomputes it.
         */
        private void onErrorGetDiscover(DiscoverPopularFragment discoverPopularFragment) {
            if (discoverPopularFragment.getContext() == null || discoverPopularFragment.getActivity() == null || !discoverPopularFragment.isAdded()) {
                return;
            }
            discoverPopularFragment.mHandler.removeMessages(1); // Cancel the timeout message.
            discoverPopularFragment.mIsLoading = false;
            discoverPopularFragment.mHasMore = false;
            discoverPopularFragment.mRefresh.setRefreshing(false);
            if (discoverPopularFragment.mCurrentPage > 0) {
                discoverPopularFragment.mAdapter.removeItem(discoverPopularFragment.mAdapter.getItemCount() - 1); // Remove the load-more item.
            }
        }
    }

    /**
     * Generic error state: error icon, no adjust-filter button, the given texts and a stopped
     * spinner. Returns without changes when the view is gone, as can happen for late callbacks.
     */
    public void onError(String error, String btn) {

        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        mErrorImageView.setImageResource(R.drawable.into_ic_error);
        mErrorAdjustFilter.setVisibility(View.GONE);
        mErrorDescription.setText(error);
        mErrorButton.setText(btn);
        mRefresh.setRefreshing(false);
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Empty result under general settings: shows the adjust-filter button with the general-filters
     * text that onFilterClicked recognises to open personal settings.
     */
    private void onEmpty(String error, String btn) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        mErrorImageView.setImageResource(R.drawable.into_ic_no_users);
        mErrorAdjustFilter.setVisibility(View.VISIBLE);
        mErrorAdjustFilter.setText(getString(R.string.into_btn_adjust_general_filters));
        mErrorDescription.setText(error);
        mErrorButton.setText(btn);
        mRefresh.setRefreshing(false);
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Hidden-profile state; its button text is what onRetry matches to make the profile visible
     * again.
     */
    private void onNotVisible(String error, String btn) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        mErrorImageView.setImageResource(R.drawable.into_ic_visibility_hidden);
        mErrorAdjustFilter.setVisibility(View.GONE);
        mErrorDescription.setText(error);
        mErrorButton.setText(btn);
        mRefresh.setRefreshing(false);
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Empty result under temporary filters: the adjust-filter button shows the filters text, so
     * onFilterClicked opens the discover filter activity.
     */
    private void onFilter(String error, String btn) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        mErrorImageView.setImageResource(R.drawable.into_ic_filter);
        mErrorAdjustFilter.setVisibility(View.VISIBLE);
        mErrorAdjustFilter.setText(getString(R.string.into_btn_adjust_filters));
        mErrorDescription.setText(error);
        mErrorButton.setText(btn);
        mRefresh.setRefreshing(false);
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Returns the field as is, which is null before the first successful load.
     */
    private DiscoverAdapter getAdapter() {
        return mAdapter;
    }
}
