/*
 * Shows the accounts that liked the signed-in user as a three-column grid, loaded from the server
 * one page at a time. initViews builds the grid and registers for NotificationCenter events.
 * initData then either reattaches an adapter that already holds items or runs a connectivity check
 * whose callback calls fetchAdmirersData. That method queues two messages on MyHandler: message 0
 * sends the request for mCurrentPage, and message 1, delayed by 45000 ms, reports a timeout unless
 * the response handling removes it first. Scrolling near the end raises mCurrentPage, and
 * fetchMoreItems repeats the request after adding a null loading row, with mIsLoading and mHasMore
 * gating these loads.
 */
package com.jalravio.fragments;

import android.content.Intent;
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
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.SubscriptionActivity;
import com.jalravio.activities.ui.ViewCardActivity;
import com.jalravio.adapters.AdmirersAdapter;
import com.jalravio.media.camera.NotificationCenter;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's click listener, a NotificationCenter observer and the pull-to-refresh
 * listener. The list data lives in mAdapter, which stays on the fragment instance, so initData can
 * reattach it when the view is created again.
 */
@SuppressWarnings("unchecked")
public class AdmirersFragment extends BaseBackFragment
        implements AdmirersAdapter.clickListener, NotificationCenter.NotificationCenterDelegate,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * mIsLoading blocks a second page request while one is pending. mHasMore is cleared when a
     * page comes back short, empty or failed, which stops the scroll listener from asking for
     * more.
     */
    private boolean mHasMore, mIsLoading;
    /**
     * Zero-based page number sent as the page parameter. The scroll listener raises it before a
     * load, and fetchMoreItems lowers it again if no connection is found.
     */
    private int mCurrentPage = 0;
    private GridLayoutManager mManager;
    private SwipeRefreshLayout mRefresh;
    private MultiStateView mMultiStateView;

    /**
     * Card the user last tapped. onItemClicked sets it before the subscription check, so the
     * single-access notification knows which account to unlock.
     */
    private DiscoverObject mSavedObject;
    private RecyclerView mRecyclerView;
    /**
     * Expected page size. A page whose kept rows plus blocked rows number fewer than this ends
     * pagination.
     */
    private final int mItemsPerPage = 30;

    /**
     * Account ids granted single access. They are kept across reloads, so rows rebuilt from a new
     * response get admirer access set again while parsing.
     */
    private final List mSingleAccessList = new ArrayList();

    /**
     * mHandler is the MyHandler that sends requests and times them out. The other two receive
     * connectivity results, and each new check replaces the handler held in its field.
     */
    private Handler mHandler, mNetworkHandler1, mNetWorkHandler2;

    private TextView mErrorDescription,mErrorAdjustFilter;
    private ImageView mErrorImageView;
    private Button mErrorButton;

    private AdmirersAdapter mAdapter;

    /**
     * The error view's button serves both the empty state and the error state, so its label
     * decides the action. The boost label set by onEmpty opens the register or power dialog, and
     * any other label rechecks the network and reloads.
     */
    private final View.OnClickListener onRetry = view -> {
        if (mErrorButton.getText().toString().equals(getString(R.string.into_btn_boost_account))) {
            // Without a stored user key the register dialog is shown instead of the power dialog.
            if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                return;
            }

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 4);
        } else {
            // A message with what 1 is treated as a live connection and reloads the list. Any
            // other value shows a toast, but only while the fragment still has a context and is
            // attached.
            mNetWorkHandler2 = new Handler(msg -> {
                if (msg.what == 1) {
                    initData();
                } else {
                    if (getContext() != null && isAdded()) {
                        Toast.makeText(requireActivity(), R.string.into_snack_no_internet, Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetWorkHandler2);
        }
    };

    /**
     * Returns a fragment with an empty argument bundle; none of the shown code reads it.
     */
    public static AdmirersFragment newInstance() {
        Bundle args = new Bundle();
        AdmirersFragment fragment = new AdmirersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets the navigation bar colour to black before the base class runs its own creation
        // steps.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The large-text preference chooses between two layouts. Both must provide the view ids
        // that initViews looks up.
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_admirers_large : R.layout.fragment_admirers, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before initData, because initData uses the state view, the recycler
        // and the error views that initViews finds.
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        // Unregisters the same seven events that initViews registers, so the notification center
        // no longer calls back into a destroyed fragment.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.admirersFragmentRefreshList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.admirersFragmentNewLikesDetected);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.admirersFragmentSingleAccessGranted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.admirersFragmentLikeButtonClicked);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.admirersFragmentDisLikeButtonClicked);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);

        // Drops any pending request, timeout or connectivity message so none of them runs after
        // destruction. Each handler field can still be null if that handler was never created.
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

    private void initViews() {
        // All three views come from the inflated layout, so this needs the view from onCreateView
        // to exist.
        mMultiStateView = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        mRefresh = requireView().findViewById(R.id.into_refresh);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.into_super_like_primary));
        // Creates the handler that fetchAdmirersData and fetchMoreItems post to; both assume it is
        // set.
        mHandler = new MyHandler(this);

        int spanCount = 3;
        // Default gap between cells of the three-column grid; includeEdge also pads the outer
        // edges.
        int spacing = AndroidUtilities.dp(14);
        boolean includeEdge = true;

        mManager = new GridLayoutManager(requireContext(), spanCount);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setHasFixedSize(true);

        // Tablet option 1 widens the gap to 20dp and option 2 to 24dp; any other value keeps 14dp.
        if(AndroidUtilities.getTabletOption() == 1){
            spacing = AndroidUtilities.dp(20);
        }else if(AndroidUtilities.getTabletOption() == 2){
            spacing = AndroidUtilities.dp(24);
        }

        mRecyclerView.addItemDecoration(new GridSpacingVisitorFragment(spanCount, spacing, includeEdge));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Falls back to the recycler's own layout manager if the field was cleared.
                if (mManager == null) {
                    mManager = (GridLayoutManager) recyclerView.getLayoutManager();
                }
                int visibleItemCount = mManager != null ? mManager.getChildCount() : 0;
                int totalItemCount = mManager != null ? mManager.getItemCount() : 0;
                int firstVisibleItemPosition = mManager != null ? mManager.findFirstVisibleItemPosition() : 0;

                // Example: with 30 items, the first visible at position 24 and 6 on screen, 24 + 6
                // >= 30 starts a load. mIsLoading is set at once, so the scroll events that follow
                // do not start another.
                if (mHasMore && totalItemCount > 0 && (firstVisibleItemPosition + visibleItemCount >= totalItemCount) && !mIsLoading) {
                    mIsLoading = true;
                    // The page number goes up before the connectivity check; fetchMoreItems undoes
                    // it if the device is offline.
                    mCurrentPage++;

                    fetchMoreItems();
                }
            }
        });

        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAdapter != null) {
                    // view types 0 and 2 take the full row, type 1 a single cell
                    switch (mAdapter.getItemViewType(position)) {
                        case 0:
                        case 2:
                            return 3;
                        case 1:
                            return 1;
                    }
                }

                return -1;
            }
        });

        // All four lookups read the layout for MultiStateView's ERROR state, which onError and
        // onEmpty both restyle. requireNonNull fails fast if that state has no view.
        mErrorDescription = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_desc_error);
        mErrorImageView = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_empty_view);
        mErrorAdjustFilter = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_filter);
        mErrorButton = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_btn_error);
        // The same listener handles retry and boost; onRetry tells them apart by the label.
        mErrorButton.setOnClickListener(onRetry);

        // Every event registered here is removed again in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.admirersFragmentSingleAccessGranted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.admirersFragmentNewLikesDetected);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.admirersFragmentLikeButtonClicked);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.admirersFragmentDisLikeButtonClicked);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.admirersFragmentRefreshList);
    }

    private void initData() {
        // Without a stored user key no request is made, and the empty state with the boost button
        // is shown.
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            onEmpty(getString(R.string.into_fragment_admirers_empty_desc));
            return;
        }

        // An adapter that already has items is shown again without a new request. A missing or
        // cleared adapter leads to a full load behind the loading state.
        if (getAdapter() == null || getAdapter().isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);

            // Fetches only after the connectivity check reports what 1. Otherwise it shows the
            // no-connection error with a try-again button, whose label makes onRetry reload.
            mNetworkHandler1 = new Handler(msg -> {
                if (msg.what == 1) {
                    fetchAdmirersData();
                } else {
                    if (getContext() != null && isAdded()) {
                        onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_try_again));
                    }
                }
                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler1);
        } else {
            mRecyclerView.setAdapter(mAdapter);
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    /**
     * Shows the error layout with a message and a button labelled with buttonText. It returns
     * early without an activity, a view or attachment, because every view it changes belongs to
     * the current view.
     */
    public void onError(String errorDescription, String buttonText) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        mErrorImageView.setImageResource(R.drawable.into_ic_error);
        mErrorAdjustFilter.setVisibility(View.GONE);

        mErrorDescription.setText(errorDescription);
        mErrorButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.into_bg_normal));
        mErrorButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.into_btn_empty));
        mErrorButton.setVisibility(View.VISIBLE);
        mErrorButton.setText(buttonText);
        // Stops any pull-to-refresh spinner so it does not keep turning over the error.
        mRefresh.setRefreshing(false);
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Uses the same ERROR state as onError but with the empty-admirers image and the boost button.
     * Setting that button label is what makes onRetry open dialogs instead of reloading.
     */
    private void onEmpty(String emptyDescription) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        mErrorImageView.setImageResource(R.drawable.into_ic_admirers_empty);
        mErrorDescription.setText(emptyDescription);
        mErrorAdjustFilter.setVisibility(View.GONE);
        mErrorButton.setVisibility(View.VISIBLE);
        mErrorButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.into_btn_boost_paid));
        mErrorButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.into_boost_account));
        mErrorButton.setText(getString(R.string.into_btn_boost_account));

        mRefresh.setRefreshing(false);
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    private void fetchAdmirersData() {
        // Clears any queued request or timeout from an earlier load, so a stale timeout cannot
        // fire against this one.
        mHandler.removeCallbacksAndMessages(null);
        mIsLoading = true;
        if (mAdapter != null) {
            // An emptied adapter makes the success path build a new adapter rather than append to
            // the old rows.
            mAdapter.clear();
        }

        mCurrentPage = 0;

        // message 1 fires as a timeout if no response arrives in time
        Message msg = new Message();
        msg.what = 1;
        mHandler.sendMessageDelayed(msg, 45000);
        // Message 0 goes out at once with the page number boxed in obj. handleMessage casts it
        // back to int and builds the request from it.
        mHandler.sendMessage(mHandler.obtainMessage(0, mCurrentPage));
    }

    /**
     * Loads the page already set in mCurrentPage by the scroll listener, after a connectivity
     * check.
     */
    private void fetchMoreItems() {
        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                if (getContext() == null || !isAdded()) {
                    return true;
                }

                // Adding the null loading row is deferred with post, so the adapter is not changed
                // inside the scroll callback that started this load.
                mRecyclerView.post(() -> {
                    if (mAdapter != null) {
                        mAdapter.addItem(null);
                    }
                });


                Message message1 = new Message();
                message1.what = 1;
                // Each page load gets its own 45000 ms timeout, which the response handling
                // cancels.
                mHandler.sendMessageDelayed(message1, 45000);
                mHandler.sendMessage(mHandler.obtainMessage(0, mCurrentPage));
            } else {
                if (getContext() != null && isAdded()) {
                    Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
                }
                // Rolls back the scroll listener's changes, so the same page is requested on the
                // next scroll to the end.
                mIsLoading = false;
                mCurrentPage--;
            }
            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    /**
     * Holds the fragment only through a WeakReference, so queued messages such as the 45-second
     * timeout do not keep a closed fragment in memory. Each message first resolves the reference
     * and does nothing if it was cleared.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(AdmirersFragment fragment) {
            this.mFragment = new WeakReference<>(fragment);
        }

        /**
         * Cleanup shared by failed and unsuccessful responses. It cancels the timeout, clears the
         * loading and more flags, stops the spinner and, on later pages, removes a trailing null
         * loading row.
         */
        private void onErrorGetDiscover(AdmirersFragment fragment) {
            if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded()) {
                return;
            }
            fragment.mHandler.removeMessages(1);
            fragment.mIsLoading = false;
            fragment.mHasMore = false;
            fragment.mRefresh.setRefreshing(false);

            if (fragment.mCurrentPage > 0 && fragment.mAdapter.getItemCount() > 0
                    && fragment.mAdapter.getItem(fragment.mAdapter.getItemCount() - 1) == null) {
                fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            AdmirersFragment fragment = (AdmirersFragment) mFragment.get();

            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    try {
                        // obj is the boxed page number put there by obtainMessage. A value of
                        // another type throws, and the outer catch below handles it.
                        int currentPage = (int) msg.obj;
                        if (fragment.getContext() == null || !fragment.isAdded()) {
                            return;
                        }

                        // A first-page load shows the full-screen loading state unless the
                        // pull-to-refresh spinner is already showing progress.
                        if (currentPage == 0 && !fragment.mRefresh.isRefreshing()) {
                            fragment.mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                        }
                        fragment.mIsLoading = true;

                        RequestParams params = new RequestParams();
                        // The page and user key vary per call; the other parameters are sent
                        // exactly as written.
                        params.add("action", "cardsGetAdmirers");
                        params.add("appVersionCode", String.valueOf(471));
                        params.add("page", String.valueOf(currentPage));
                        params.add("userKey", Prefs.getString("userKey", null));
                        params.add("appKey", "YOUR_APP_KEY");

                        // Results come back through this listener. Both callbacks recheck
                        // attachment, because the fragment can be detached while the request is
                        // pending.
                        request.execute(params, new request.getResponseListener() {
                            @Override
                            public void onFailure(String errorMessage) {
                                if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded()) {
                                    return;
                                }

                                // With items already on screen a toast is enough. With nothing
                                // loaded, the full error view shows the failure message and offers
                                // a retry.
                                if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty()) {
                                    Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    fragment.onError(errorMessage, fragment.getString(R.string.into_btn_try_again));
                                }

                                onErrorGetDiscover(fragment);

                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded()) {
                                    return;
                                }

                                try {
                                    // success 1 carries a list of accounts; success 0 is handled
                                    // further down as either an error or an empty result.
                                    int success = response.getInt("success");
                                    if (success == 1) {
                                        // The response arrived, so the pending timeout message is
                                        // cancelled.
                                        removeMessages(1);

                                        JSONArray array = response.getJSONArray("list");
                                        // An empty first page shows the empty state and stops
                                        // pagination.
                                        if (array.length() == 0 && currentPage == 0) {
                                            fragment.onEmpty(fragment.getString(R.string.into_fragment_admirers_empty_desc));
                                            fragment.mHasMore = false;
                                            fragment.mIsLoading = false;
                                            return;
                                        }

                                        // An empty later page adds no rows. It removes the
                                        // trailing loading row if there is one and stops further
                                        // page requests.
                                        if (array.length() == 0 && currentPage > 0) {
                                            fragment.mRecyclerView.invalidateItemDecorations();
                                            if (fragment.mAdapter.getItemCount() > 0
                                                    && fragment.mAdapter.getItem(fragment.mAdapter.getItemCount() - 1) == null) {
                                                fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
                                            }
                                            fragment.mHasMore = false;
                                            fragment.mIsLoading = false;
                                            return;
                                        }

                                        List recyclerList = new ArrayList();

                                        // Non-subscribers get a DiscoverObject(0) as the first row
                                        // on page 0. This extra row is why like and dislike treat
                                        // a count of 1 as empty for them.
                                        if (currentPage == 0 && !Prefs.getBoolean("userSubscriptionActive", false)) {
                                            recyclerList.add(new DiscoverObject(0));
                                        }

                                        // Counts skipped blocked accounts, so the page-size test
                                        // at the end still reflects how many rows the server sent.
                                        int blocksCount = 0;
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = array.getJSONObject(i);
                                            String username = object.getString("username");
                                            String picture = object.getString("userProfilePicture");
                                            String pictureSmall = "";
                                            String pictureMedium = "";
                                            String pictureBlurred = "";
                                            String pictureNSFW = "";
                                            int pictureNSFWflag = 0;

                                            // A non-empty picture name expands into full, small,
                                            // medium and blurred addresses, plus an NSFW address
                                            // when its flag is 1. The NSFW flag is read only in
                                            // that case, and an empty name leaves every variant as
                                            // an empty string.
                                            if (!TextUtils.isEmpty(picture)) {
                                                pictureSmall = "https://cdn.media.example/file/jalravio/avatars/" + picture + "_small.jpg";
                                                pictureMedium = "https://cdn.media.example/file/jalravio/avatars/" + picture + "_medium.jpg";
                                                pictureBlurred = "https://cdn.media.example/file/jalravio/avatars/" + picture + "_blurred.jpg";
                                                pictureNSFWflag = object.getInt("userProfilePictureIsNSFW");
                                                if (pictureNSFWflag == 1) {
                                                    pictureNSFW = "https://cdn.media.example/file/jalravio/avatars/" + picture + "_nsfw.jpg";
                                                }
                                                picture = "https://cdn.media.example/file/jalravio/avatars/" + picture + ".jpg";
                                            }

                                            // Accounts the helper reports as blocked are skipped
                                            // before their other fields are read, but they still
                                            // count toward blocksCount.
                                            int accountId = object.getInt("accountId");
                                            if (fragment.helper.isUserBlocked(accountId)) {
                                                blocksCount++;
                                                continue;
                                            }

                                            // Each getInt and getString here throws JSONException
                                            // when its key is missing or has the wrong type. That
                                            // sends the whole response to the catch below, and
                                            // none of this page's rows are added.
                                            int profileType = object.getInt("userProfileType");
                                            int relationship = object.getInt("infoRelationship");
                                            int gender = object.getInt("userGender");
                                            int sexuality = object.getInt("infoSexuality");
                                            int personality = object.getInt("infoPersonality");
                                            int bodyType = object.getInt("infoBodyType");
                                            String country = object.getString("infoCountry");
                                            String work = object.getString("infoWork");
                                            int age = object.getInt("userAge");
                                            int profileVerified = object.getInt("userProfileVerified");
                                            int ageShow = object.getInt("infoShowAge");
                                            int bodyHeight = object.getInt("infoBodyHeight");
                                            int receiveChats = object.getInt("preferenceReceiveChats");
                                            int receiveDares = object.getInt("preferenceReceiveDares");
                                            int isOnline = object.getInt("online");
                                            int timeLastActive = object.getInt("timeLastActive");
                                            int minimumAge = object.getInt("preferenceMinimumAge");
                                            int maximumAge = object.getInt("preferenceMaximumAge");

                                            int dailyChatsLimit = object.getInt("dailyChatsLimit");
                                            int dailyChats = object.getInt("dailyChats");
                                            int dailyTordLimit = object.getInt("dailyTordLimit");
                                            int dailyTord = object.getInt("dailyTord");

                                            String showGenders = object.getString("preferenceShowGenders");
                                            String showPersonalities = object.getString("preferenceShowPersonalities");
                                            int tordReputation = object.getInt("tordReputation");
                                            int tordActivityStatus = object.getInt("tordActivityStatus");
                                            int showCountry = object.getInt("infoShowCountry");
                                            int platformGoal = object.getInt("platformGoal");

                                            DiscoverObject discoverObject = null;
                                            String bio = object.getString("userProfileBio");
                                            String interests = object.getString("userInterests");

                                            String extra1_picture = null;
                                            String extra1_medium = null;
                                            String extra1_nsfw = null;
                                            int extra1_isNsfw = 0;

                                            // Each of the three extra pictures is optional. An
                                            // absent key leaves its values null and 0, a present
                                            // but empty name keeps the empty string, and a
                                            // non-empty name gets full, medium and, when flagged,
                                            // NSFW addresses.
                                            if (object.has("userProfilePictureExtra1")) {
                                                extra1_picture = object.getString("userProfilePictureExtra1");

                                                if (!TextUtils.isEmpty(extra1_picture)) {
                                                    Log.d(BaseBackFragment.TAG, object + " not empty userProfilePictureExtra1");

                                                    extra1_medium = "https://cdn.media.example/file/jalravio/avatars/" + extra1_picture + "_medium.jpg";
                                                    extra1_isNsfw = object.getInt("userProfilePictureExtra1IsNSFW");
                                                    if (extra1_isNsfw == 1) {
                                                        extra1_nsfw = "https://cdn.media.example/file/jalravio/avatars/" + extra1_picture + "_nsfw.jpg";
                                                    }
                                                    extra1_picture = "https://cdn.media.example/file/jalravio/avatars/" + extra1_picture + ".jpg";
                                                }
                                            }

                                            String extra2_picture = null;
                                            String extra2_medium = null;
                                            String extra2_nsfw = null;
                                            int extra2_isNsfw = 0;

                                            if (object.has("userProfilePictureExtra2")) {
                                                extra2_picture = object.getString("userProfilePictureExtra2");

                                                if (!TextUtils.isEmpty(extra2_picture)) {
                                                    extra2_medium = "https://cdn.media.example/file/jalravio/avatars/" + extra2_picture + "_medium.jpg";
                                                    extra2_isNsfw = object.getInt("userProfilePictureExtra2IsNSFW");
                                                    if (extra2_isNsfw == 1) {
                                                        extra2_nsfw = "https://cdn.media.example/file/jalravio/avatars/" + extra2_picture + "_nsfw.jpg";
                                                    }
                                                    extra2_picture = "https://cdn.media.example/file/jalravio/avatars/" + extra2_picture + ".jpg";
                                                }
                                            }

                                            String extra3_picture = null;
                                            String extra3_medium = null;
                                            String extra3_nsfw = null;
                                            int extra3_isNsfw = 0;

                                            if (object.has("userProfilePictureExtra3")) {
                                                extra3_picture = object.getString("userProfilePictureExtra3");

                                                if (!TextUtils.isEmpty(extra3_picture)) {
                                                    extra3_medium = "https://cdn.media.example/file/jalravio/avatars/" + extra3_picture + "_medium.jpg";
                                                    extra3_isNsfw = object.getInt("userProfilePictureExtra3IsNSFW");
                                                    if (extra3_isNsfw == 1) {
                                                        extra3_nsfw = "https://cdn.media.example/file/jalravio/avatars/" + extra3_picture + "_nsfw.jpg";
                                                    }
                                                    extra3_picture = "https://cdn.media.example/file/jalravio/avatars/" + extra3_picture + ".jpg";
                                                }
                                            }

                                            // The literal empty string and zeros fill the
                                            // constructor slots that are not taken from this
                                            // response.
                                            discoverObject = new DiscoverObject(accountId, username, profileType, picture,
                                                    pictureSmall, pictureMedium, pictureBlurred, pictureNSFW, pictureNSFWflag, extra1_picture, extra1_medium, extra1_nsfw, extra1_isNsfw, extra2_picture, extra2_medium, extra2_nsfw, extra2_isNsfw,
                                                    extra3_picture, extra3_medium, extra3_nsfw, extra3_isNsfw,
                                                    gender, sexuality, personality, bodyType, country, age, profileVerified, ageShow, bodyHeight,
                                                    receiveChats, receiveDares, relationship, work, "", 0, 0, 0,
                                                    isOnline, showGenders, showPersonalities, timeLastActive, minimumAge, maximumAge, dailyChatsLimit, dailyChats,
                                                    dailyTordLimit, dailyTord, tordReputation, tordActivityStatus, showCountry, 0, 0.0f,0.0f,0.0f, 0,0);
                                            discoverObject.setPlatformGoal(platformGoal);
                                            discoverObject.setUserBio(bio);
                                            discoverObject.setUserInterests(interests);
                                            // Restores access for accounts unlocked earlier in
                                            // this fragment; contains compares the boxed account
                                            // id.
                                            if (fragment.mSingleAccessList.contains(accountId)) {
                                                discoverObject.setAdmirerAccess(1);
                                            }
                                            recyclerList.add(discoverObject);
                                        }

                                        try {
                                            // Removes the trailing null loading row before the new
                                            // page is appended. An index error from this step is
                                            // recorded in Crashlytics and does not stop the page
                                            // from being shown.
                                            if (currentPage > 0 && fragment.mAdapter.getItemCount() > 0
                                                    && fragment.mAdapter.getItem(fragment.mAdapter.getItemCount() - 1) == null) {
                                                fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
                                            }
                                        } catch (ArrayIndexOutOfBoundsException e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                        }

                                        // A missing or emptied adapter, as after fetchAdmirersData
                                        // clears it, is replaced by a new one wired to this
                                        // fragment's click callbacks. Otherwise the page is
                                        // appended to the existing rows.
                                        if (fragment.getAdapter() == null || fragment.getAdapter().isEmpty()) {
                                            fragment.mAdapter = new AdmirersAdapter(fragment.requireContext(), recyclerList);
                                            fragment.mAdapter.setListener(fragment);
                                            fragment.mRecyclerView.setAdapter(fragment.mAdapter);
                                        } else {
                                            fragment.mAdapter.addItems(recyclerList);
                                        }
                                        fragment.mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

                                        fragment.mIsLoading = false;
                                        fragment.mRefresh.setRefreshing(false);
                                        // Example: on page 0 a non-subscriber gets the extra first
                                        // row, so 28 accounts plus 1 blocked give 29 + 1 = 30 >=
                                        // 30 and another page is allowed. With 25 accounts and
                                        // none blocked, 26 < 30 ends pagination.
                                        fragment.mHasMore = (recyclerList.size() + blocksCount) >= fragment.mItemsPerPage;

                                        // Blocks pull-to-refresh until 10000 past the current time
                                        // of AndroidUtilities.getCurrentTime; onRefresh compares
                                        // against this stored value.
                                        Prefs.putLong("AdmirersRefreshTimeOut", AndroidUtilities.getCurrentTime() + 10000L);
                                    } else if (success == 0) {
                                        // With an error field the user sees an error, as a toast
                                        // when items exist or as the full view when none are
                                        // shown. Without one, the result is treated as empty.
                                        if (response.has("error")) {
                                            if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty()) {
                                                Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                                            } else {
                                                fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_try_again));
                                            }
                                        } else {
                                            // The empty view replaces the list only when nothing
                                            // is shown yet; rows already loaded stay visible.
                                            if (fragment.getAdapter() == null || fragment.getAdapter().isEmpty()) {
                                                fragment.onEmpty(fragment.getString(R.string.into_fragment_admirers_empty_desc));
                                            }
                                        }

                                        // Every success-0 outcome ends with the shared cleanup,
                                        // which also cancels the timeout.
                                        onErrorGetDiscover(fragment);
                                    }
                                } catch (JSONException e) {
                                    // A parse failure is handled like a request failure: it is
                                    // recorded, reported to the user and followed by the shared
                                    // cleanup.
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
                        // Catches failures while building or sending the request, such as a bad
                        // obj cast, and reports them the same way as a failed response.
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
                case 1:
                    // request timed out
                    if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded()) {
                        return;
                    }
                    // Removes a request message that has not run yet. A request already sent is
                    // not stopped by this.
                    removeMessages(0);

                    if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty()) {
                        Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                    } else {
                        fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_try_again));
                    }

                    fragment.mIsLoading = false;
                    fragment.mHasMore = false;
                    fragment.mRefresh.setRefreshing(false);

                    // On later pages this removes the last row, where fetchMoreItems appended the
                    // null loading row.
                    if (fragment.mCurrentPage > 0) {
                        fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
                    }

                    break;
            }
        }
    }

    /**
     * Opens the subscription screen with a slide-in transition; non-subscriber taps and upgrade
     * taps both come here.
     */
    private void showMaskedPlus() {
        startActivity(new Intent(_mActivity, SubscriptionActivity.class));
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Returns the adapter field as is. It is null until the first successful page is shown.
     */
    private AdmirersAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.admirersFragmentLikeButtonClicked) {
            DiscoverObject object = (DiscoverObject) args[0];

            // The match dialog is requested 350 ms later through the notification center, even if
            // the list below cannot be updated.
            AndroidUtilities.runOnUIThread(() -> {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityCardsShowMatchDialog, object, true);
            }, 350);

            if (mAdapter == null) {
                return;
            }

            // Removes the first row whose account id matches the liked card. Null rows such as the
            // loading row are skipped.
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                DiscoverObject mDiscoverObject = (DiscoverObject) mAdapter.getItem(i);
                if (mDiscoverObject == null) {
                    continue;
                }

                if (mDiscoverObject.getAccountId() == object.getAccountId()) {
                    mAdapter.removeItem(i);
                    break;
                }
            }

            // For subscribers an empty adapter means no admirers are left. For non-subscribers a
            // single remaining row is treated the same way, because page 0 adds one extra row for
            // them.
            if ((Prefs.getBoolean("userSubscriptionActive", false) && mAdapter.getItemCount() == 0) ||
                    (!Prefs.getBoolean("userSubscriptionActive", false) && mAdapter.getItemCount() == 1)) {
                onEmpty(getString(R.string.into_fragment_admirers_empty_desc));
            }

        } else if (id == NotificationCenter.admirersFragmentDisLikeButtonClicked) {
            // Removes the disliked card the same way as a like, but opens no dialog.
            DiscoverObject object = (DiscoverObject) args[0];

            if (mAdapter == null) {
                return;
            }

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                DiscoverObject mDiscoverObject = (DiscoverObject) mAdapter.getItem(i);
                if (mDiscoverObject == null) {
                    continue;
                }

                if (mDiscoverObject.getAccountId() == object.getAccountId()) {
                    mAdapter.removeItem(i);
                    break;
                }
            }

            if ((Prefs.getBoolean("userSubscriptionActive", false) && mAdapter.getItemCount() == 0) ||
                    (!Prefs.getBoolean("userSubscriptionActive", false) && mAdapter.getItemCount() == 1)) {
                onEmpty(getString(R.string.into_fragment_admirers_empty_desc));
            }
        } else if (id == NotificationCenter.admirersFragmentRefreshList) {
            // This event only scrolls back to the top; it does not reload data.
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }
        } else if (id == NotificationCenter.admirersFragmentSingleAccessGranted) {
            if (mAdapter == null) {
                return;
            }
            // Without a saved card only position 1 is redrawn, and no access is recorded.
            if (mSavedObject == null) {
                mAdapter.notifyItemChanged(1);
                return;
            }

            // Records the unlocked account so later reloads keep its access, then updates and
            // redraws its first matching row.
            mSingleAccessList.add(mSavedObject.getAccountId());

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                DiscoverObject object = (DiscoverObject) mAdapter.getItem(i);

                if (object == null) {
                    continue;
                }

                if (object.getAccountId() == mSavedObject.getAccountId()) {
                    object.setAdmirerAccess(1);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (id == NotificationCenter.localUserKeyChanged || id == NotificationCenter.admirersFragmentNewLikesDetected || id == NotificationCenter.localSubscriptionSuccess) {
            // Clearing first makes initData see an empty adapter and take the loading path, so the
            // list is fetched again from page 0.
            if (mAdapter != null) {
                mAdapter.clear();
            }

            if (id == NotificationCenter.admirersFragmentNewLikesDetected || id == NotificationCenter.localSubscriptionSuccess) {
                // New likes and a successful subscription also post matchFragmentHideStatus with
                // 1; a user key change does not.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentHideStatus, 1);
            }
            initData();
        }
    }

    @Override
    public void onRefresh() {
        // While the throttle set after the last successful load is still active, the gesture is
        // ignored and the spinner is stopped at once.
        if (AndroidUtilities.getCurrentTime() < Prefs.getLong("AdmirersRefreshTimeOut", 0L)) {
            mRefresh.setRefreshing(false);
            return;
        }

        // A live connection reloads from page 0. Otherwise the spinner is stopped and a
        // no-internet toast is shown.
        mNetworkHandler1 = new Handler(msg -> {
            if (msg.what == 1) {
                fetchAdmirersData();
            } else {
                if (getContext() != null && isAdded()) {
                    mRefresh.setRefreshing(false);
                    Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    @Override
    public void onItemClicked(DiscoverObject object) {
        // Guests are sent to registration before anything is stored or opened.
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            return;
        }
        // Saved before the subscription check, so a single-access grant made from the subscription
        // screen can find this card.
        mSavedObject = object;

        // Non-subscribers see the subscription screen. Subscribers open the card view with the
        // fromAdmirers flag set.
        if (!Prefs.getBoolean("userSubscriptionActive", false)) {
            showMaskedPlus();
            return;
        }

        Intent intent = new Intent(_mActivity, ViewCardActivity.class);
        intent.putExtra("object", object);
        intent.putExtra("fromAdmirers", true);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onItemUpgradeClicked() {
        // Guests get the register dialog; signed-in users go straight to the subscription screen.
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            return;
        }

        showMaskedPlus();
    }
}
