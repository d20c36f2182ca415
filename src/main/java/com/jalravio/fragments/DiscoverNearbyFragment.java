/*
 * Shows a three-column grid of nearby accounts, loaded page by page from the server around the
 * device's current location and filtered by saved preferences. Loading runs as a chain: a network
 * check answers on a throwaway Handler, one location fix is requested, and then a delayed message
 * on the weakly referencing MyHandler builds the request and fills the adapter from the JSON
 * reply. A second message type on that handler acts as a timeout that ends in the
 * location-not-found screen, so the success and error paths remove it. The fields mCurrentPage,
 * mIsLoading and mHasMore are shared by the scroll listener, the handler and the response
 * callbacks, and together they gate further page loads. Empty, error, permission and visibility
 * states are shown through a MultiStateView, and NotificationCenter events trigger reloads or
 * in-place updates of single rows.
 */
package com.jalravio.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.CreditsActivity;
import com.jalravio.activities.ui.DiscoverFilterActivity;
import com.jalravio.activities.ui.SubscriptionActivity;
import com.jalravio.adapters.DiscoverNearbyAdapter;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.widget.GridLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.location.SingleShotLocationProvider;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.RadarView;
import com.jalravio.utils.views.recyclerview.GridSpacingNearbyFragment;
import com.kennyc.view.MultiStateView;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.RuntimePermissions;
import pl.bclogic.pulsator4droid.library.PulsatorLayout;

@RuntimePermissions
public class DiscoverNearbyFragment extends BaseSupportFragment
        implements DiscoverNearbyAdapter.clickListener, SwipeRefreshLayout.OnRefreshListener, NotificationCenter.NotificationCenterDelegate {
    public static final String TAG = "DiscoverNearbyFragment";

    private RecyclerView mRecyclerView;

    private DiscoverNearbyAdapter mAdapter;

    /**
     * Application context taken in onAttach, used for resources, drawables and the adapter.
     */
    private Context mContext;

    /**
     * mHasMore is set from each page reply and stops further paging once false; mIsLoading stays
     * true while a page request is outstanding, so the scroll listener does not start a second
     * one.
     */
    private boolean mHasMore;
    private boolean mIsLoading;

    /**
     * mCurrentPage is the zero-based page sent to the server; fetchDiscoverData resets it to 0 and
     * the scroll listener advances it. mItemsPerPage starts at 30, is replaced by the itemsPerPage
     * value of every non-empty reply, and is compared against the row count to decide mHasMore.
     */
    private int mCurrentPage;
    private int mItemsPerPage = 30;

    private MultiStateView mMultiStateView;

    private TextView mLocationAdjustFilters;
    private TextView mLocationMsg;
    private TextView mErrorDescription;

    private Button mLocationBtn;
    private Button mErrorButton;
    private FloatingActionButton mFilterBtn;

    private ImageView mLocationImageView;
    private ImageView mErrorImageView;

    private PulsatorLayout mPulseLayout;

    private RadarView mRadarView;

    private boolean mFontSizeLarge;

    private SwipeRefreshLayout mRefresh;

    private BackupImageView mSearchProfileImage;

    private ConstraintLayout mMaskedPlusHolder;
    private ImageButton mMaskedPlusCancel;

    private GridLayoutManager mManager;

    /**
     * Each network check gets its own Handler: one for the first load, one for the located fetch
     * and one for paging. Keeping them in fields lets onDestroy clear each queue.
     */
    private Handler mNetworkHandler1, mNetworkHandler2, mNetworkHandler3;

    /**
     * Carries what 0 messages (fetch the page held in obj) and what 1 messages (timeout); it holds
     * the fragment only weakly.
     */
    private MyHandler mHandler;

    /**
     * Coordinates of the last fix from SingleShotLocationProvider, read by MyHandler when it
     * builds the request.
     */
    private double mLongitude, mLatitude;

    private ImageButton mBack;
    private ImageButton mSettings;
    private ImageButton mStore;

    /**
     * Below API 23 location permissions are granted at install time, so the check passes. From 23
     * on, both fine and coarse location must be granted. && binds tighter than ||, so the API test
     * alone short-circuits the whole expression.
     */
    private boolean checkPermissions() {
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(_mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts a fresh load from page 0: it resets the list and the loading UI, checks the network,
     * requests one location fix and then schedules the page-0 fetch on mHandler. In this class it
     * is only called after isLocationAvailable has passed or after permission was granted with
     * location services on, because it does not check permissions itself.
     */
    private void fetchDiscoverData() {
        boolean clearAdapter = Prefs.getInt("preferenceDiscoverFilterObject", 0) == 1;

        if (clearAdapter) {
            if (Prefs.getInt("preferenceDiscoverFilterObject", 0) == 0) {
                // no filter set, reset the apply flag
                Prefs.putBoolean("preferenceDiscoverApplyFilterNearbyFragment", false);
            } else {
                if (clearAdapter) {
                    if (getAdapter() != null) {
                        getAdapter().clear();
                    }
                }
            }
        }

        // Drops any fetch or timeout message left over from an earlier attempt, so only this
        // load's chain stays queued on mHandler.
        mHandler.removeCallbacksAndMessages(null);

        // Set before the network check so the scroll listener cannot start paging while the first
        // page is still on its way.
        mIsLoading = true;

        if (mAdapter != null) {
            mAdapter.clear();
        }

        // The filter button stays hidden until a page reply switches the view to CONTENT.
        mFilterBtn.setVisibility(View.GONE);

        // The pulse starts at once and the radar 300 ms later on the UI thread. MyHandler's error
        // path stops both, and a successful page stops the radar.
        mPulseLayout.start();
        AndroidUtilities.runOnUIThread(() -> mRadarView.start(), 300);
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);

        mCurrentPage = 0;

        // NetworkUtils.isNetworkAvailable answers on this Handler: what 1 continues and any other
        // value is handled as offline.
        mNetworkHandler2 = new Handler(msg -> {
            // The 60-second timeout is queued before the location request, so it also covers a fix
            // that never arrives. When it fires, MyHandler shows the location-not-found screen
            // with a search-again button.
            if (msg.what == 1) {
                Message msgDelay = Message.obtain();
                msgDelay.what = 1;
                mHandler.sendMessageDelayed(msgDelay, 60000);

                // The fragment may have been detached while the check ran; the queued timeout is
                // then ignored by MyHandler, which returns early once the fragment is no longer
                // added.
                if (getContext() == null) {
                    return true;
                }

                SingleShotLocationProvider.requestSingleUpdate(_mActivity, location -> {
                    if (getContext() == null) {
                        return;
                    }

                    // A null location and a fix of exactly 0,0 both lead to the not-found screen.
                    // They differ only in the button label passed to onLocationNotFound.
                    if (location != null) {
                        mLatitude = location.latitude;
                        mLongitude = location.longitude;

                        if (mLatitude != 0 || mLongitude != 0) {
                            // The page fetch is delayed by 1.5 s. The coordinates are cached in
                            // prefs together with an expiry of 3600000 added to
                            // AndroidUtilities.getCurrentTime().
                            Message msgFetch = Message.obtain();
                            msgFetch.obj = mCurrentPage;
                            msgFetch.what = 0;
                            mHandler.sendMessageDelayed(msgFetch, 1500);
                            Prefs.putDouble("userLat", mLatitude);
                            Prefs.putDouble("userLong", mLongitude);
                            Prefs.putLong("userLocationCoordinatesTimeOut", (AndroidUtilities.getCurrentTime() + 3600000L));
                        } else {
                            onLocationNotFound(getString(R.string.into_fragment_discover_location_not_found_retry), getString(R.string.into_btn_location_search));
                        }
                    } else {
                        onLocationNotFound(getString(R.string.into_fragment_discover_location_not_found_retry), getString(R.string.into_btn_search_again));
                    }
                });
            } else {
                if (getContext() == null) {
                    return true;
                }

                // offline
                onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_try_again));
            }

            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler2);
    }

    /**
     * Loads the next page after the scroll listener has already incremented mCurrentPage and set
     * mIsLoading. When online it appends a null row as an in-list placeholder, arms a 30-second
     * timeout and sends the page fetch straight away. No new location fix is taken, so the
     * coordinates from the first load are reused.
     */
    private void fetchMoreItems() {
        mNetworkHandler3 = new Handler(msg -> {
            if (msg.what == 1) {
                if (getContext() == null) {
                    return true;
                }

                // The null row is added through post. Replies for pages above 0, and the error
                // reset in MyHandler, remove the adapter's last item, which is this row.
                mRecyclerView.post(() -> {
                    if (mAdapter != null) {
                        mAdapter.addItem(null);
                    }
                });

                Message msgDelay = Message.obtain();
                msgDelay.what = 1;
                mHandler.sendMessageDelayed(msgDelay, 30000);

                // mCurrentPage already holds the next page number here, because the scroll
                // listener incremented it before calling this method.
                mHandler.sendMessage(mHandler.obtainMessage(0, mCurrentPage));
            } else {
                if (getContext() == null) {
                    return true;
                }

                // Being offline while paging rolls back the page and shows a toast; the rows
                // already shown stay on screen.
                mIsLoading = false;
                // Rolling the page back lets the next scroll to the end request the same page
                // again, since the listener increments before fetching.
                mCurrentPage--;
                Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
            }

            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler3);
    }

    private DiscoverNearbyAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * True only when the system lists a GPS provider at all, whether it is enabled or not. A
     * missing LocationManager counts as no GPS.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null) {
            return false;
        }
        final List<String> providers = mgr.getAllProviders();
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Runs on view creation, on filter and settings notifications, and on pull to refresh. A
     * pending filter-apply flag clears the current list. Whenever the list ends up empty, it shows
     * the loading view, checks the network and hands over to fetchDiscoverData once
     * isLocationAvailable passes. When rows are present and no flag is set, it leaves the list as
     * it is.
     */
    private void initData() {
        boolean clearAdapter = Prefs.getBoolean("preferenceDiscoverApplyFilterNearbyFragment", false);

        // Example: with the apply flag true and filter object 1, the FAB shows the active icon and
        // the list is cleared, so the empty check below starts a new load. With filter object 0,
        // the flag is reset, clearAdapter turns false and the list is kept.
        if (clearAdapter) {
            if (Prefs.getInt("preferenceDiscoverFilterObject", 0) == 0) {
                // no filter set, reset the apply flag
                Prefs.putBoolean("preferenceDiscoverApplyFilterNearbyFragment", false);
                clearAdapter = false;
            }

            mFilterBtn.setImageResource(Prefs.getInt("preferenceDiscoverFilterObject", 0) == 1 ? R.drawable.into_ic_public_game_filter_active : R.drawable.into_ic_public_game_filter);

            if (clearAdapter) {
                if (getAdapter() != null) {
                    getAdapter().clear();
                }
            }
        }

        if (getAdapter() == null || getAdapter().isEmpty()) {
            mPulseLayout.start();
            AndroidUtilities.runOnUIThread(() -> mRadarView.start(), 300);
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);

            mNetworkHandler1 = new Handler(msg -> {
                if (msg.what == 1) {
                    // When isLocationAvailable returns false it has already switched the view to
                    // the matching empty or error state, so no further handling is needed here.
                    if (isLocationAvailable()) {
                        fetchDiscoverData();
                    }
                } else {
                    if (getContext() == null || !isAdded()) {
                        return true;
                    }

                    // offline
                    onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_try_again));
                }

                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler1);
        }
    }

    /**
     * Gives each top button a 40 dp circle selector built from the transparent and white-85
     * colours. Four separate instances are made because a Drawable holds state such as its bounds,
     * so one instance should not back several views.
     */
    private void initDrawables() {
        Drawable backDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable storeDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable cancelDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable settingsDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));

        mBack.setBackground(backDrawable);
        mSettings.setBackground(settingsDrawable);
        mStore.setBackground(storeDrawable);
        mMaskedPlusCancel.setBackground(cancelDrawable);
    }

    /**
     * Binds the content views and the children of the LOADING, EMPTY and ERROR layouts inside the
     * MultiStateView, and wires their listeners. It sets up the grid with paging and span rules,
     * creates mHandler and registers the twelve NotificationCenter observers that onDestroy
     * removes. It must run before initData and initDrawables, which use the views and the handler
     * it assigns.
     */
    private void initViews() {
        mMultiStateView = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        mRefresh = requireView().findViewById(R.id.into_refresh);
        mMaskedPlusHolder = requireView().findViewById(R.id.into_plus_holder);

        mMaskedPlusHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showMaskedPlus();
            }
        });

        // The subscription banner stays hidden for subscribers and for users who dismissed it; the
        // cancel button below makes that dismissal persistent.
        if (Prefs.getBoolean("userSubscriptionActive", false) || Prefs.getBoolean("maskedPlusNearbyCanceled", false)) {
            mMaskedPlusHolder.setVisibility(View.GONE);
        }

        mMaskedPlusCancel = requireView().findViewById(R.id.into_cancel);
        mMaskedPlusCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaskedPlusHolder.setVisibility(View.GONE);
                Prefs.putBoolean("maskedPlusNearbyCanceled", true);
            }
        });

        mFilterBtn = requireView().findViewById(R.id.into_floating);
        mFilterBtn.setOnClickListener(v -> onFilterClicked());
        mFilterBtn.setImageResource(Prefs.getInt("preferenceDiscoverFilterObject", 0) == 1 ? R.drawable.into_ic_public_game_filter_active : R.drawable.into_ic_public_game_filter);

        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> _mActivity.onBackPressed());

        mSettings = requireView().findViewById(R.id.into_settings);
        mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(LocationSettingsFragment.newInstance());
            }
        });

        mStore = requireView().findViewById(R.id.into_store);
        mStore.setOnClickListener(v -> onStoreClicked());

        // The loading, empty and error views live in separate MultiStateView layouts, so their
        // children are looked up through getView for each state.
        mSearchProfileImage = mMultiStateView.getView(MultiStateView.ViewState.LOADING).findViewById(R.id.into_profile_image);
        mPulseLayout = mMultiStateView.getView(MultiStateView.ViewState.LOADING).findViewById(R.id.into_pulse);

        mRadarView = mMultiStateView.getView(MultiStateView.ViewState.LOADING).findViewById(R.id.into_radar_view);

        mLocationMsg = mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.into_desc_error);
        mLocationAdjustFilters = mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.into_filter);
        mLocationImageView = mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.into_empty_view);
        mLocationBtn = mMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.into_btn_error);

        // The location button goes through the permission dispatcher. It calls
        // continueLocationPermission when both permissions are held, and otherwise requests them
        // or shows the rationale or never-ask dialog.
        mLocationBtn.setOnClickListener(v -> DiscoverNearbyFragmentPermissionsDispatcher.continueLocationPermissionWithPermissionCheck(this));

        mLocationAdjustFilters.setBackground(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(12), ContextCompat.getColor(_mActivity, R.color.into_settings_bg_view), ContextCompat
                .getColor(_mActivity, R.color.fashion_white_85)));
        mLocationAdjustFilters.setOnClickListener(v -> onFilterClicked());

        // Must exist before initData runs, because fetchDiscoverData and the error helpers post to
        // and clear this handler.
        mHandler = new MyHandler(this);

        // set user image on loading view
        String smallImage = Prefs.getString("userProfilePictureMedium", null);
        // The round radius depends on the tablet option: 62.5 dp on phones, 91 dp for option 1 and
        // 101 dp for option 2. Pivot 0,0 anchors any scaling at the top left.
        if (!TextUtils.isEmpty(smallImage)) {
            int size = AndroidUtilities.dp(62.5f);
            if (mTabletOption == 1) {
                size = AndroidUtilities.dp((float) 91);
            } else if (mTabletOption == 2) {
                size = AndroidUtilities.dp((float) 101);
            }
            mSearchProfileImage.setRoundRadius(size);
            mSearchProfileImage.setPivotX(0);
            mSearchProfileImage.setPivotY(0);
            mSearchProfileImage.setImage(smallImage, null, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_big));
        }

        mManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setHasFixedSize(true);

        // Grid spacing grows with the tablet option, 14, 20 or 24 dp, and is passed to the
        // decoration with the column count of 3 used by the layout manager.
        int space = AndroidUtilities.dp(14F);
        if (AndroidUtilities.getTabletOption() == 1) {
            space = AndroidUtilities.dp(20F);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            space = AndroidUtilities.dp(24F);
        }

        mRecyclerView.addItemDecoration(new GridSpacingNearbyFragment(3, space, true));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The filter button reappears when scrolling stops, and onScrolled hides it while
                // the list moves.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mFilterBtn.show();
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mManager == null) {
                    mManager = (GridLayoutManager) recyclerView.getLayoutManager();
                }

                // && binds before ||, so any downward scroll hides the button, while an upward
                // scroll hides it only when it is shown.
                if (dy > 0 || dy < 0 && mFilterBtn.isShown()) {
                    mFilterBtn.hide();
                }

                int visibleItemCount = mManager != null ? mManager.getChildCount() : 0;
                int totalItemCount = mManager != null ? mManager.getItemCount() : 0;
                int pastVisibleItems = mManager != null ? mManager.findFirstVisibleItemPosition() : 0;

                // Paging fires when the last item is visible. Example: with 30 items, first
                // visible position 21 and 9 children, 21 + 9 = 30 >= 30, so page 1 is requested.
                // totalItemCount > 0 keeps an empty grid from paging, and mIsLoading blocks
                // repeats until a reply or an error resets it.
                if (mHasMore) {
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        if (totalItemCount > 0 && !mIsLoading) {
                            mIsLoading = true;
                            mCurrentPage++;
                            fetchMoreItems();
                        }
                    }
                }
            }
        });

        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Starts at -1, which is returned when there is no adapter or the view type is not
                // 0 to 3.
                int size = -1;

                if (mAdapter != null) {
                    int viewType = mAdapter.getItemViewType(position);

                    // user cells take one column, the other view types the full row
                    switch (viewType) {
                        case 0:
                            size = 1;
                            break;
                        case 1:
                        case 2:
                        case 3:
                            size = 3;
                            break;
                    }
                }

                return size;
            }
        });

        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));

        mErrorDescription = mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.into_desc_error);
        mErrorImageView = mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.into_empty_view);
        mErrorButton = mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.into_btn_error);
        // What a retry does depends on the button label set by the error helpers; see onRetry.
        mErrorButton.setOnClickListener(onRetry);

        // Each observer added here has a matching removeObserver in onDestroy, so both lists must
        // change together when an event is added.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.filterNearby);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localGeneralSettingsUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentUpdateBlockedStatus);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverNearbyFragmentLocationEnabled);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverNearbyFragmentLocationDisabled);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateShowMeOnJalraVio);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSpotTaken);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localChatSpotTaken);
    }

    /**
     * Checks, in order: the show-me preference, the presence of a GPS provider, both location
     * permissions, and whether any location provider is on. The first failing check puts the
     * MultiStateView into the matching EMPTY or ERROR state and the method returns false. It
     * returns true only when all checks pass. A detached fragment, or any exception, which is
     * recorded to Crashlytics, also gives false.
     */
    private boolean isLocationAvailable() {
        try {
            if (getContext() == null || !isAdded()) {
                return false;
            } else {
                int userVisible = Prefs.getInt("preferenceShowMeOnJalraVio", 1);
                Log.d(TAG, "userVisible == " + userVisible);
                // A stored value of 0 shows the not-visible screen; its button label makes onRetry
                // switch visibility back on.
                if (userVisible == 0) {
                    onNotVisible(getString(R.string.into_fragment_discover_not_visible_desc), getString(R.string.into_fragment_discover_not_visible_btn));
                } else if (!hasGPSDevice(mContext)) {
                    mLocationMsg.setText(getString(R.string.into_fragment_discover_location_not_support));
                    mLocationBtn.setVisibility(View.GONE);
                    mLocationAdjustFilters.setVisibility(View.GONE);
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                } else if (!checkPermissions()) {
                    // location permission is not granted
                    mLocationMsg.setText(getString(R.string.into_fragment_discover_location_permission));
                    mLocationBtn.setText(getString(R.string.into_btn_location_permission));
                    mLocationBtn.setVisibility(View.VISIBLE);
                    mLocationAdjustFilters.setVisibility(View.GONE);
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                } else if (isLocationServiceDisabled()) {
                    // location permission is granted, but location services are turned off
                    mLocationMsg.setText(getString(R.string.into_fragment_discover_location_enable));
                    mLocationBtn.setText(getString(R.string.into_btn_location_enable));
                    mLocationBtn.setVisibility(View.VISIBLE);
                    mLocationAdjustFilters.setVisibility(View.GONE);
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                } else {
                    // all good
                    return true;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    // returns true when neither the GPS nor the network provider is enabled
    private boolean isLocationServiceDisabled() {
        LocationManager locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // A missing LocationManager, or an exception from isProviderEnabled, leaves both flags
        // false, so the method then reports services as disabled.
        try {
            gps_enabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return !gps_enabled && !network_enabled;
    }

    public static DiscoverNearbyFragment newInstance() {
        return new DiscoverNearbyFragment();
    }

    /**
     * Shows the EMPTY state for a search that found nobody under the general settings filters. It
     * stops the refresh spinner, cancels the timeout and labels the adjust button with the
     * general-filters text. onFilterClicked uses that text to open the personal settings instead
     * of the filter screen.
     */
    private void onEmpty(String msg, String button) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        if (mRefresh.isRefreshing()) {
            mRefresh.setRefreshing(false);
        }

        // remove timeout messages
        mHandler.removeMessages(1);

        mLocationAdjustFilters.setVisibility(View.VISIBLE);
        mLocationAdjustFilters.setText(getString(R.string.into_btn_adjust_general_filters));
        mLocationImageView.setImageResource(R.drawable.into_ic_location);
        mLocationMsg.setText(msg);
        mLocationBtn.setText(button);
        mFilterBtn.setVisibility(View.GONE);
        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    /**
     * Same EMPTY state as onEmpty, but for a search under the temporary filter set. The filter
     * icon and the adjust-filters label route the adjust button to DiscoverFilterActivity.
     */
    private void onFilter(String msg, String button) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        if (mRefresh.isRefreshing()) {
            mRefresh.setRefreshing(false);
        }

        // remove timeout messages
        mHandler.removeMessages(1);

        mLocationAdjustFilters.setVisibility(View.VISIBLE);
        mLocationAdjustFilters.setText(getString(R.string.into_btn_adjust_filters));
        mLocationImageView.setImageResource(R.drawable.into_ic_filter);
        mFilterBtn.setVisibility(View.GONE);
        mLocationMsg.setText(msg);
        mLocationBtn.setText(button);
        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    /**
     * EMPTY state for a missing or timed-out location, with the location icon. The button text
     * passed in goes on the location button, whose click still goes through the permission
     * dispatcher.
     */
    private void onLocationNotFound(String msg, String button) {
        if (getContext() == null || getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        if (mRefresh.isRefreshing()) {
            mRefresh.setRefreshing(false);
        }

        // remove timeout messages
        mHandler.removeMessages(1);

        mLocationAdjustFilters.setVisibility(View.VISIBLE);
        mLocationAdjustFilters.setText(getString(R.string.into_btn_adjust_filters));
        mLocationImageView.setImageResource(R.drawable.into_ic_location);
        mFilterBtn.setVisibility(View.GONE);
        mLocationMsg.setText(msg);
        mLocationBtn.setText(button);
        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    /**
     * Uses the ERROR state rather than EMPTY, so the button shown is mErrorButton. Its click
     * reaches onRetry, which recognises the not-visible label.
     */
    private void onNotVisible(String msg, String button) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        if (mRefresh.isRefreshing()) {
            mRefresh.setRefreshing(false);
        }

        // remove timeout messages
        mHandler.removeMessages(1);

        mErrorImageView.setImageResource(R.drawable.into_ic_visibility_hidden);
        mErrorDescription.setText(msg);
        mErrorButton.setText(button);
        mFilterBtn.setVisibility(View.GONE);
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    private void onStoreClicked() {
        Intent intent = new Intent(_mActivity, CreditsActivity.class);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    private void stopAnimations() {
        // Both animated views belong to the inflated layout, so they are only touched while a
        // context and a view exist.
        if (mContext != null && getView() != null) {
            mPulseLayout.stop();
            mRadarView.stop();
        }
    }

    /**
     * Called by the generated PermissionsDispatcher class once both permissions are held.
     * When location services are off, the main activity is asked to show its enable-location
     * dialog instead of fetching.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void continueLocationPermission() {
        if (isLocationServiceDisabled()) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityShowEnableLocationDialog);
        } else {
            fetchDiscoverData();
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (_mActivity == null || getView() == null) {
            return;
        }

        if (id == NotificationCenter.filterNearby || id == NotificationCenter.localGeneralSettingsUpdated || id == NotificationCenter.discoverNearbyFragmentLocationEnabled) {
            initData();
        } else if (id == NotificationCenter.discoverNearbyFragmentLocationDisabled) {
            isLocationAvailable();
        } else if (id == NotificationCenter.localUserKeyChanged) {
            if (mAdapter == null) {
                return;
            }

            // Only the item at index 0 can change: if it is non-null, its account id becomes the
            // stored accountId when a user key exists, or 0 otherwise, and the loop ends. If it is
            // null, nothing changes.
            boolean hasUserKey = !TextUtils.isEmpty(Prefs.getString("userKey", null));

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                DiscoverObject object = (DiscoverObject) mAdapter.getItem(i);
                if (object != null) {
                    if (i == 0) {
                        object.setAccountId((hasUserKey ? Prefs.getInt("accountId", 0) : 0));
                        mAdapter.notifyItemChanged(0);
                        break;
                    }
                }
            }

            // set user image on loading view
            String smallImage = Prefs.getString("userProfilePictureMedium", "");
            if (!TextUtils.isEmpty(smallImage)) {
                mSearchProfileImage.setRoundRadius(AndroidUtilities.dp(62.5F));
                mSearchProfileImage.setPivotX(0);
                mSearchProfileImage.setPivotY(0);
                mSearchProfileImage.setImage(smallImage, null, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_big));
            } else {
                mSearchProfileImage.setRoundRadius(AndroidUtilities.dp(62.5F));
                mSearchProfileImage.setPivotX(0);
                mSearchProfileImage.setPivotY(0);
                mSearchProfileImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_big));
            }
        } else if (id == NotificationCenter.discoverFragmentUpdateBlockedStatus) {
            if (mAdapter == null) {
                return;
            }
            mAdapter.notifyDataSetChanged();
        } else if (id == NotificationCenter.localUpdateShowMeOnJalraVio) {
            // Reloads only when isLocationAvailable passes. When the user is now hidden, that call
            // itself shows the not-visible screen.
            if (isLocationAvailable()) {
                if (mAdapter != null) {
                    mAdapter.clear();
                }
                fetchDiscoverData();
            }
        } else if (id == NotificationCenter.localUpdateProfileInformationDiscover) {
            // args[0] must be a DiscoverObject. The first row with the same account id is replaced
            // by it, after the old row's iterType is copied over; without a match the list is
            // unchanged.
            DiscoverObject object = (DiscoverObject) args[0];

            if (mAdapter == null) {
                return;
            }

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                DiscoverObject searchedObj = (DiscoverObject) mAdapter.getItem(i);
                if (searchedObj != null) {
                    if (searchedObj.getAccountId() == object.getAccountId()) {
                        object.setIterType(searchedObj.getIterType());
                        mAdapter.setItem(object, i);
                        break;
                    }
                }
            }
        } else if (id == NotificationCenter.localTordSpotTaken) {
            // args hold the account id and the new count as Integers. Only the first matching row
            // is updated and redrawn, and nothing changes when no account id matches.
            int accountId = (Integer) args[0];
            int tordSpotTaken = (Integer) args[1];

            if (mAdapter == null) {
                return;
            }

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                DiscoverObject searchedObj = (DiscoverObject) mAdapter.getItem(i);
                if (searchedObj != null) {
                    if (searchedObj.getAccountId() == accountId) {
                        searchedObj.setDailyTord(tordSpotTaken);
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else if (id == NotificationCenter.localChatSpotTaken) {
            // Same pattern as the Tord event, but it updates the daily chat count of the first
            // matching row.
            int accountId = (Integer) args[0];
            int chatSpotsTaken = (Integer) args[1];

            if (mAdapter == null) {
                return;
            }

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                DiscoverObject searchedObj = (DiscoverObject) mAdapter.getItem(i);
                if (searchedObj != null) {
                    if (searchedObj.getAccountId() == accountId) {
                        searchedObj.setDailyChats(chatSpotsTaken);
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The application context outlives the activity, so it can be kept in a field and handed
        // to the adapter.
        mContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The large-text layout is chosen once, at inflation. mFontSizeLarge is reused later to
        // pick the dialog layouts.
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        return mFontSizeLarge ? inflater.inflate(R.layout.fragment_discover_nearby_large, container, false) : inflater.inflate(R.layout.fragment_discover_nearby, container, false);
    }

    @Override
    public void onDestroy() {
        // Removes the twelve observers registered in initViews and empties all four handler
        // queues. This drops delayed fetches, timeouts and network replies that are already
        // queued.
        stopAnimations();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.filterNearby);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localGeneralSettingsUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentUpdateBlockedStatus);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverNearbyFragmentLocationEnabled);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverNearbyFragmentLocationDisabled);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateShowMeOnJalraVio);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSpotTaken);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localChatSpotTaken);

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

        super.onDestroy();
    }

    /**
     * Each view is null-checked, so this also runs from MyHandler's callbacks at any point after
     * the view exists. It stops the spinner, cancels the timeout and shows the ERROR state with
     * the given text. The button label it sets later steers onRetry.
     */
    public void onError(String msg, String button) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        if (mRefresh != null) {
            mRefresh.setRefreshing(false);
        }

        // remove timeout messages
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }

        if (mErrorImageView != null) {
            mErrorImageView.setImageResource(R.drawable.into_ic_error);
        }

        if (mErrorDescription != null) {
            mErrorDescription.setText(msg);
        }

        if (mErrorButton != null) {
            mErrorButton.setText(button);
        }

        if (mFilterBtn != null) {
            mFilterBtn.setVisibility(View.GONE);
        }

        if (mMultiStateView != null) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    public void onFilterClicked() {
        // Routes by the adjust button's current label and visibility: only the general-filters
        // text set by onEmpty opens PersonalSettingsFragment. Any other state opens
        // DiscoverFilterActivity with filterType 3. The floating filter button goes through the
        // same check.
        if (mLocationAdjustFilters.getVisibility() == View.VISIBLE && mLocationAdjustFilters.getText().toString().equals(getString(R.string.into_btn_adjust_general_filters))) {
            final PersonalSettingsFragment settingsFragment = PersonalSettingsFragment.newInstance();
            start(settingsFragment);
        } else {
            Intent intent = new Intent(_mActivity, DiscoverFilterActivity.class);
            intent.putExtra("filterType", 3);
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
        }
    }

    @Override
    public void onItemClicked(DiscoverObject object) {
        // Tapping one's own card, where the accountId matches the stored one, posts the boost
        // dialog event instead of opening a profile. Other cards are marked as nearby users and
        // passed on for the profile view.
        if (Prefs.getInt("accountId", 0) == object.getAccountId()) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityShowBoostDialog);
            return;
        }

        object.setNearbyUser(1);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.discoverFragmentViewProfileFragment, object);
    }

    @Override
    public void onRefresh() {
        // Pulls made before the load timeout stored by the last successful page are ignored and
        // just stop the spinner. Example: a page stored with getCurrentTime() + 10000 ignores any
        // pull until that value is passed. Otherwise, when the location checks pass, the list is
        // cleared so initData sees it empty and starts a full reload.
        if (Prefs.getLong("userDiscoverNearbyLoadedTimeOut", 0) > AndroidUtilities.getCurrentTime()) {
            mRefresh.setRefreshing(false);
        } else {
            if (isLocationAvailable()) {
                if (mAdapter != null) {
                    mAdapter.clear();
                }

                initData();

                if (mRefresh.isRefreshing()) {
                    mRefresh.setRefreshing(false);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result so the dispatcher can call continueLocationPermission, the rationale
        // or the never-ask handler.
        DiscoverNearbyFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, because initData uses mHandler, the loading views and
        // mFilterBtn, and initDrawables uses the buttons it binds.
        initViews();
        initData();
        initDrawables();
    }

    /**
     * Rationale dialog for location. Its OK button has no listener, so it only closes the dialog
     * and does not request the permission again.
     */
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showDeniedForLocation() {
        if (getActivity() == null || mContext == null || !isAdded()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);

        View dialogView = LayoutInflater.from(getActivity()).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(dialogView);

        TextView titleError = ViewUtil.findById(dialogView, R.id.into_title_error);
        titleError.setText(getString(R.string.into_alert_default_permission_denied_title));

        TextView messageError = ViewUtil.findById(dialogView, R.id.into_desc_error);
        messageError.setText(getString(R.string.into_alert_location_permission_desc));

        builder.setPositiveButton(R.string.into_btn_ok, null);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // Button text size is 14 dp, or 15 with large text, when mTabletOption is 0, and 16 or 17
        // otherwise. Both tablet branches read the same preference, so options 1 and 2 give the
        // same size. Example: tablet option 2 with large text gives dp(17).
        float f = mTabletOption == 0 ? (float) AndroidUtilities.dp((float) (Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14)) : (float) AndroidUtilities.dp((float) ((mTabletOption == 1 ?
                Prefs
                        .getBoolean("preferenceTextSizeLarge", false) : Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 17 : 16));

        // AlertDialog.getButton returns the button only after the dialog has been shown, so the
        // size is applied after show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
    }

    public void showMaskedPlus() {
        Intent intent = new Intent(_mActivity, SubscriptionActivity.class);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showNeverAskForLocation() {
        if (getActivity() == null || mContext == null || !isAdded()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);

        View dialogView = LayoutInflater.from(getActivity()).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(dialogView);

        TextView titleError = ViewUtil.findById(dialogView, R.id.into_title_error);
        titleError.setText(getString(R.string.into_alert_default_permission_denied_title));

        TextView messageError = ViewUtil.findById(dialogView, R.id.into_desc_error);
        messageError.setText(getString(R.string.into_alert_location_permission_never_desc));

        builder.setPositiveButton(R.string.into_btn_settings, (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // Same rule as the rationale dialog, one step larger: 14 or 15 dp on phones and 17 or 18
        // dp on tablets, applied to both buttons.
        float f = mTabletOption == 0 ? (float) AndroidUtilities.dp((float) (Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14)) : (float) AndroidUtilities.dp((float) ((mTabletOption == 1 ?
                Prefs
                        .getBoolean("preferenceTextSizeLarge", false) : Prefs.getBoolean("preferenceTextSizeLarge", false)) ? 18 : 17));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
    }

    /**
     * Decides what a retry means from the error button's label. On search again, every temporary
     * filter value is removed and the filter object is set to 2, so the next request uses the
     * general settings set. The removed maximum distance then falls back to 100, which maps to the
     * widest radius. On the not-visible label, visibility is switched back on, and the privacy
     * worker and the settings screen are told. Any other label just retries.
     */
    private final View.OnClickListener onRetry = v -> {
        if (mErrorButton.getText().toString().equals(getString(R.string.into_btn_search_again))) {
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

            Prefs.putInt("preferenceDiscoverFilterObject", 2);
            Prefs.putBoolean("preferenceDiscoverApplyFilterNearbyFragment", false);
        } else if (mErrorButton.getText().toString().equals(getString(R.string.into_fragment_discover_not_visible_btn))) {
            Prefs.putInt("preferenceShowMeOnJalraVio", 1);

            // run user visible worker
            WorkLauncher.schedulePrivacySettingsJobs(1);

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.settingsFragmentUpdateShowMeOnJalraVio);
        }

        // Both branches end with the usual availability check, which shows the matching state
        // itself when it fails.
        if (isLocationAvailable()) {
            fetchDiscoverData();
        }
    };

    /**
     * Handles messages on the Looper of the thread that created it, the main thread here, since
     * initViews builds it. The WeakReference lets the fragment be collected while delayed messages
     * are queued; once it is gone, messages are ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(DiscoverNearbyFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        /**
         * Common reset after a failed or empty reply: cancels the timeout, stops both animations,
         * hides the filter button, and clears mIsLoading and mHasMore so paging stops. For pages
         * above 0, it removes the adapter's last row, which is the null placeholder appended by
         * fetchMoreItems. The timeout is removed before the attachment check, so it is cancelled
         * even when the fragment is detached.
         */
        private void onErrorGetDiscover(DiscoverNearbyFragment discoverFragment) {
            removeMessages(1);

            if (discoverFragment.getView() == null || discoverFragment.getActivity() == null || !discoverFragment.isAdded()) {
                return;
            }

            if (discoverFragment.mPulseLayout != null) {
                discoverFragment.mPulseLayout.stop();
            }
            if (discoverFragment.mRadarView != null) {
                discoverFragment.mRadarView.stop();
            }

            if (discoverFragment.mFilterBtn != null) {
                discoverFragment.mFilterBtn.setVisibility(View.GONE);
            }


            discoverFragment.mIsLoading = false;
            discoverFragment.mHasMore = false;

            // delete last item
            if (discoverFragment.mCurrentPage > 0) {
                discoverFragment.mAdapter.removeItem(discoverFragment.mAdapter.getItemCount() - 1);
            }

            if (discoverFragment.mRefresh.isRefreshing()) {
                discoverFragment.mRefresh.setRefreshing(false);
            }
        }

        public void handleMessage(Message msg) {
            DiscoverNearbyFragment discoverFragment = (DiscoverNearbyFragment) mFragment.get();
            if (discoverFragment != null) {
                // For what 0, obj holds the page number as an Integer. Any other type throws, and
                // the outer catch below shows an error.
                if (msg.what == 0) {
                    try {
                        int currentPage = (Integer) msg.obj;

                        discoverFragment.mIsLoading = true;

                        double latitude = discoverFragment.mLatitude;
                        double longitude = discoverFragment.mLongitude;

                        String showGenders;
                        String showPersonalities;
                        String showBodyTypes;
                        String showOrientations;
                        String showInterests;
                        String showLikes;
                        String platformGoal;

                        // Filter object 1 reads the temporary filter set. Any other value uses the
                        // general preference set, where the verified, country, new-profile,
                        // interest and like filters keep their defaults of 0 or empty.
                        int filterOption = Prefs.getInt("preferenceDiscoverFilterObject", 0);
                        Log.d(TAG, "FITLER OPTIONS == " + filterOption);

                        // The maximum distance is read from the temporary key for both filter
                        // sets, with 100 when it is absent.
                        int maximumDistance = Prefs.getInt("preferenceDiscoverTempMaximumDistance", 100);

                        int minimumAge = 0;
                        int maximumAge = 0;
                        showGenders = "1,2,3,4,5,6";
                        showPersonalities = "0,1,2,3,4";
                        int userVerified = 0;
                        int fromRegion = 0;
                        int filterNewProfiles = 0;
                        showBodyTypes = "1,2,3,4,5,6";
                        showOrientations = "0,1,2,3,4,5,6,7,8,9";
                        showInterests = "";
                        showLikes = "";
                        platformGoal = "1,2,3,4,5,6";

                        if (filterOption == 1) {
                            minimumAge = Prefs.getInt("preferenceDiscoverTempMinimumAge", 0);
                            maximumAge = Prefs.getInt("preferenceDiscoverTempMaximumAge", 0);
                            showGenders = Prefs.getString("preferenceDiscoverTempShowGenders", "1,2,3,4,5,6");
                            showPersonalities = Prefs.getString("preferenceDiscoverTempShowPersonality", "0,1,2,3,4");
                            userVerified = Prefs.getInt("preferenceDiscoverTempShowOnlyVerifiedUsers", 0);
                            fromRegion = Prefs.getInt("preferenceDiscoverTempShowYourCountryUsers", 0);
                            filterNewProfiles = Prefs.getInt("preferenceDiscoverTempShowYourNewUsers", 0);
                            showBodyTypes = Prefs.getString("preferenceDiscoverTempShowBodyType", "1,2,3,4,5,6");
                            showOrientations = Prefs.getString("preferenceDiscoverTempShowSexualOrientation", "0,1,2,3,4,5,6,7,8,9");
                            showInterests = Prefs.getString("preferenceDiscoverTempUserSelectedInterests", "");
                            showLikes = Prefs.getString("preferenceDiscoverTempUserSelectedLikes", "");
                            platformGoal = Prefs.getString("preferenceDiscoverTempPlatformGoal", "1,2,3,4,5,6");
                        } else {
                            minimumAge = Prefs.getInt("preferenceMinimumAge", 20);
                            maximumAge = Prefs.getInt("preferenceMaximumAge", 35);
                            showGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
                            showPersonalities = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");
                            showBodyTypes = Prefs.getString("preferenceShowBodyTypes", "1,2,3,4,5,6");
                            showOrientations = Prefs.getString("preferenceShowSexualOrientation", "0,1,2,3,4,5,6,7,8,9");
                            platformGoal = Prefs.getString("preferenceDiscoverPlatformGoal", "1,2,3,4,5,6");
                        }

                        int useMetric = Prefs.getInt("preferenceMeasurement", 1);

                        // map the distance setting to a search radius
                        int filterDistance = 10;
                        // Example: a setting of 30 falls into the <= 50 step and sends 100. A
                        // setting of 5 or less keeps 10, and anything above 90, including the
                        // default 100, sends 2500.
                        if (maximumDistance > 5) {
                            if (maximumDistance <= 10) {
                                filterDistance = 25;
                            } else if (maximumDistance <= 25) {
                                filterDistance = 50;
                            } else if (maximumDistance <= 50) {
                                filterDistance = 100;
                            } else if (maximumDistance <= 65) {
                                filterDistance = 250;
                            } else if (maximumDistance <= 80) {
                                filterDistance = 500;
                            } else if (maximumDistance <= 90) {
                                filterDistance = 1000;
                            } else {
                                filterDistance = 2500;
                            }
                        }

                        // The request is built from the page, the last stored coordinates, the
                        // stored user key and the filter values gathered above. The measurement
                        // preference, default 1, is sent as filterDistanceInMiles.
                        RequestParams params = new RequestParams();
                        params.add("action", "getDiscover2");
                        params.add("appVersionCode", String.valueOf(471));
                        params.add("page", String.valueOf(currentPage));
                        params.add("lat", String.valueOf(latitude));
                        params.add("long", String.valueOf(longitude));
                        params.add("type", String.valueOf(0)); // always 0 on this fragment
                        params.add("userKey", Prefs.getString("userKey", null));
                        params.add("appKey", "YOUR_APP_KEY");
                        params.add("filterDistance", String.valueOf(filterDistance));
                        params.add("filterMinimumAge", String.valueOf(minimumAge));
                        params.add("filterMaximumAge", String.valueOf(maximumAge));
                        params.add("filterGenders", showGenders);
                        params.add("filterPersonality", showPersonalities);
                        params.add("filterVerified", String.valueOf(userVerified));
                        params.add("filterMyCountry", String.valueOf(fromRegion));
                        params.add("filterNewProfiles", String.valueOf(filterNewProfiles));
                        params.add("filterBodyType", showBodyTypes);
                        params.add("filterOrientation", showOrientations);
                        params.add("filterInterests", showInterests);
                        params.add("filterLikes", showLikes);
                        params.add("filterProfileType", String.valueOf(0));
                        params.add("filterPlatformGoal", platformGoal);
                        params.add("filterDistanceInMiles", String.valueOf(useMetric));

                        // Final copies let the anonymous listener capture the filter choice and
                        // the fragment. The listener holds the fragment strongly until the reply
                        // arrives, so each callback checks attachment first.
                        int finalFilterOption = filterOption;
                        DiscoverNearbyFragment finalDiscoverFragment = discoverFragment;
                        request.execute(params, new request.getResponseListener() {
                            @Override
                            public void onFailure(String error) {
                                // With an empty list, the error text from the request fills the
                                // ERROR view. With rows showing, only a toast appears and the
                                // loaded rows stay on screen.
                                if (finalDiscoverFragment.getContext() == null || !finalDiscoverFragment.isAdded()) {
                                    return;
                                }

                                if (finalDiscoverFragment.getAdapter() == null || finalDiscoverFragment.getAdapter().isEmpty()) {
                                    finalDiscoverFragment.onError(error, finalDiscoverFragment.getString(R.string.into_btn_try_again));
                                } else {
                                    Toast.makeText(finalDiscoverFragment.getActivity(), R.string.into_snack_error_general, Toast.LENGTH_SHORT).show();
                                }

                                onErrorGetDiscover(finalDiscoverFragment);
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                // A success value of 1 carries a list. A value of 0 is either an
                                // error, when an error key is present, or an empty result. Other
                                // values leave the state as it is.
                                if (finalDiscoverFragment.getActivity() == null || finalDiscoverFragment.getView() == null || !finalDiscoverFragment.isAdded()) {
                                    return;
                                }

                                try {
                                    int success;

                                    success = response.getInt("success");
                                    if (success == 1) {
                                        Prefs.putLong("lastRefreshDiscoverNearbyFragment", AndroidUtilities.getCurrentTime());

                                        // remove timeout messages
                                        removeMessages(1);

                                        JSONArray jsonArray;
                                        JSONObject jsonObject;

                                        jsonArray = response.getJSONArray("list");
                                        // An empty first page shows the filter or settings version
                                        // of the empty screen, depending on which filter set the
                                        // request used. An empty later page only removes the
                                        // placeholder row and ends paging.
                                        if (jsonArray.length() == 0 && currentPage == 0) {
                                            if (finalFilterOption == 1) {
                                                finalDiscoverFragment.onFilter(finalDiscoverFragment.getString(R.string.into_layout_msg_nearby_error), finalDiscoverFragment.getString(R.string.into_btn_search_again));
                                            } else {
                                                finalDiscoverFragment.onEmpty(finalDiscoverFragment.getString(R.string.into_layout_msg_settings_filter_error), finalDiscoverFragment.getString(R.string.into_btn_search_again));
                                            }

                                            finalDiscoverFragment.mHasMore = false;
                                            finalDiscoverFragment.mIsLoading = false;

                                            return;
                                        } else if (jsonArray.length() == 0 && currentPage > 0) {
                                            // delete last item
                                            finalDiscoverFragment.mRecyclerView.invalidateItemDecorations();
                                            finalDiscoverFragment.mAdapter.removeItem(finalDiscoverFragment.mAdapter.getItemCount() - 1);

                                            finalDiscoverFragment.mHasMore = false;
                                            finalDiscoverFragment.mIsLoading = false;

                                            return;
                                        } else {
                                            List<DiscoverObject> items = new ArrayList<>();

                                            // get items per page
                                            finalDiscoverFragment.mItemsPerPage = response.getInt("itemsPerPage");

                                            // itemsSkipped counts rows dropped here, blocked
                                            // accounts and accounts hidden from nearby, so
                                            // mHasMore still sees a full page. Example: with 30
                                            // per page, 26 shown and 4 skipped gives 30, so
                                            // another page is tried.
                                            int itemsSkipped = 0;

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                jsonObject = jsonArray.getJSONObject(i);

                                                int id;
                                                int isNsfw;
                                                String username;
                                                String uuid;
                                                String smallIterProfilePicture;
                                                String mediumIterProfilePicture;
                                                String blurryIterProfilePicture;
                                                String nsfwIterProfilePicture;

                                                username = jsonObject.getString("username");

                                                // userProfilePicture is an id. When it is non-empty,
                                                // the small, medium and blurred URLs are built from
                                                // it, plus an NSFW one only when the flag is 1, and
                                                // the field itself becomes the full-size URL. When
                                                // it is empty, the URLs stay empty and the NSFW flag
                                                // is not read.
                                                uuid = jsonObject.getString("userProfilePicture");
                                                isNsfw = 0;
                                                smallIterProfilePicture = "";
                                                mediumIterProfilePicture = "";
                                                blurryIterProfilePicture = "";
                                                nsfwIterProfilePicture = "";

                                                if (!TextUtils.isEmpty(uuid)) {
                                                    smallIterProfilePicture = "https://cdn.example/avatars/" + uuid + "_small.jpg";
                                                    mediumIterProfilePicture = "https://cdn.example/avatars/" + uuid + "_medium.jpg";
                                                    blurryIterProfilePicture = "https://cdn.example/avatars/" + uuid + "_blurred.jpg";
                                                    isNsfw = jsonObject.getInt("userProfilePictureIsNSFW");
                                                    if (isNsfw == 1) {
                                                        nsfwIterProfilePicture = "https://cdn.example/avatars/" + uuid + "_nsfw.jpg";
                                                    }

                                                    uuid = "https://cdn.example/avatars/" + uuid + ".jpg";
                                                }

                                                id = jsonObject.getInt("accountId");

                                                // Blocked accounts are skipped before any further
                                                // field is read.
                                                if (finalDiscoverFragment.helper.isUserBlocked(id)) {
                                                    itemsSkipped++;
                                                    continue;
                                                }

                                                // For subscribers, every account that passes the
                                                // block check is recorded through
                                                // helper.insertFreeAction with 2. This includes
                                                // accounts later skipped because of infoShowNearby.
                                                if (Prefs.getBoolean("userSubscriptionActive", false)) {
                                                    finalDiscoverFragment.helper.insertFreeAction(id, 2);
                                                }

                                                int objCurrentPage = currentPage;
                                                // Each getInt and getString here throws
                                                // JSONException on a missing key. That aborts the
                                                // whole page into the catch below, not just this
                                                // row.
                                                int userProfileType = jsonObject.getInt("userProfileType");
                                                int infoRelationship = jsonObject.getInt("infoRelationship");
                                                int userGender = jsonObject.getInt("userGender");
                                                int infoSexuality = jsonObject.getInt("infoSexuality");
                                                int infoPersonality = jsonObject.getInt("infoPersonality");
                                                int infoBodyType = jsonObject.getInt("infoBodyType");
                                                String country = jsonObject.getString("infoCountry");
                                                String infoWork = jsonObject.getString("infoWork");
                                                int userAge = jsonObject.getInt("userAge");
                                                int userProfileVerified = jsonObject.getInt("userProfileVerified");
                                                int infoShowAge = jsonObject.getInt("infoShowAge");
                                                int infoBodyHeight = jsonObject.getInt("infoBodyHeight");
                                                int preferenceReceiveChats = jsonObject.getInt("preferenceReceiveChats");
                                                int preferenceReceiveDares = jsonObject.getInt("preferenceReceiveDares");

                                                int userBoosting = jsonObject.getInt("boostActive");
                                                int online = jsonObject.getInt("online");
                                                int timeLastActive = jsonObject.getInt("timeLastActive");
                                                int minimumAge = jsonObject.getInt("preferenceMinimumAge");
                                                int maximumAge = jsonObject.getInt("preferenceMaximumAge");
                                                int dailyChatsLimit = jsonObject.getInt("dailyChatsLimit");
                                                int dailyChats = jsonObject.getInt("dailyChats");
                                                int dailyTordLimit = jsonObject.getInt("dailyTordLimit");
                                                int dailyTord = jsonObject.getInt("dailyTord");
                                                String preferenceShowGender = jsonObject.getString("preferenceShowGenders");
                                                String preferenceShowPersonality = jsonObject.getString("preferenceShowPersonalities");
                                                int tordReputation = jsonObject.getInt("tordReputation");
                                                int tordStatus = jsonObject.getInt("tordActivityStatus");
                                                int showCountry = jsonObject.getInt("infoShowCountry");
                                                int showNearby = jsonObject.getInt("infoShowNearby");

                                                int userPaidChatDuration = jsonObject.getInt("userPaidChatDuration");
                                                float userPaidChat = BigDecimal.valueOf(jsonObject.getDouble("userPaidChat")).floatValue();
                                                float userPaidTord = BigDecimal.valueOf(jsonObject.getDouble("userPaidTord")).floatValue();
                                                float userPaidMedia = BigDecimal.valueOf(jsonObject.getDouble("userPaidMedia")).floatValue();
                                                int userPaidReputation = jsonObject.getInt("userPaidReputation");

                                                int userIsNew = jsonObject.getInt("userIsNew");

                                                int platformGoal1 = jsonObject.getInt("platformGoal");

                                                // if infoShowNearby == 0 then skip showing profile
                                                if (showNearby == 0) {
                                                    itemsSkipped++;
                                                    continue;
                                                }

                                                String extraPicture1;
                                                String mediumExtraPicture1;
                                                String nsfwExtraPicture1;
                                                int isNsfwExtra1;

                                                // Each extra picture is optional. A missing key
                                                // gives null for all four values. An empty value
                                                // keeps the empty string, with null derived URLs and
                                                // flag 0. A non-empty id yields the medium, optional
                                                // NSFW and full-size URLs, as for the main picture.
                                                if (jsonObject.has("userProfilePictureExtra1")) {
                                                    extraPicture1 = jsonObject.getString("userProfilePictureExtra1");

                                                    mediumExtraPicture1 = null;
                                                    nsfwExtraPicture1 = null;
                                                    isNsfwExtra1 = 0;

                                                    if (!TextUtils.isEmpty(extraPicture1)) {
                                                        Log.d(TAG, jsonObject + " not empty userProfilePictureExtra1");
                                                        mediumExtraPicture1 = "https://cdn.example/avatars/" + extraPicture1 + "_medium.jpg";
                                                        isNsfwExtra1 = jsonObject.getInt("userProfilePictureExtra1IsNSFW");
                                                        if (isNsfwExtra1 == 1) {
                                                            nsfwExtraPicture1 = "https://cdn.example/avatars/" + extraPicture1 + "_nsfw.jpg";
                                                        }

                                                        extraPicture1 = "https://cdn.example/avatars/" + extraPicture1 + ".jpg";
                                                    }
                                                } else {
                                                    extraPicture1 = null;
                                                    mediumExtraPicture1 = null;
                                                    nsfwExtraPicture1 = null;
                                                    isNsfwExtra1 = 0;
                                                }

                                                String extraPicture2;
                                                String mediumExtraPicture2;
                                                String nsfwExtraPicture2;
                                                int isNsfwExtra2;

                                                if (jsonObject.has("userProfilePictureExtra2")) {
                                                    extraPicture2 = jsonObject.getString("userProfilePictureExtra2");

                                                    mediumExtraPicture2 = null;
                                                    nsfwExtraPicture2 = null;
                                                    isNsfwExtra2 = 0;

                                                    if (!TextUtils.isEmpty(extraPicture2)) {
                                                        mediumExtraPicture2 = "https://cdn.example/avatars/" + extraPicture2 + "_medium.jpg";
                                                        isNsfwExtra2 = jsonObject.getInt("userProfilePictureExtra2IsNSFW");
                                                        if (isNsfwExtra2 == 1) {
                                                            nsfwExtraPicture2 = "https://cdn.example/avatars/" + extraPicture2 + "_nsfw.jpg";
                                                        }

                                                        extraPicture2 = "https://cdn.example/avatars/" + extraPicture2 + ".jpg";
                                                    }
                                                } else {
                                                    extraPicture2 = null;
                                                    mediumExtraPicture2 = null;
                                                    nsfwExtraPicture2 = null;
                                                    isNsfwExtra2 = 0;
                                                }

                                                String extraPicture3;
                                                String mediumExtraPicture3;
                                                String nsfwExtraPicture3;
                                                int isNsfwExtra3;

                                                if (jsonObject.has("userProfilePictureExtra3")) {
                                                    extraPicture3 = jsonObject.getString("userProfilePictureExtra3");

                                                    mediumExtraPicture3 = null;
                                                    nsfwExtraPicture3 = null;
                                                    isNsfwExtra3 = 0;

                                                    if (!TextUtils.isEmpty(extraPicture3)) {
                                                        mediumExtraPicture3 = "https://cdn.example/avatars/" + extraPicture3 + "_medium.jpg";
                                                        isNsfwExtra3 = jsonObject.getInt("userProfilePictureExtra3IsNSFW");
                                                        if (isNsfwExtra3 == 1) {
                                                            nsfwExtraPicture3 = "https://cdn.example/avatars/" + extraPicture3 + "_nsfw.jpg";
                                                        }

                                                        extraPicture3 = "https://cdn.example/avatars/" + extraPicture3 + ".jpg";
                                                    }
                                                } else {
                                                    extraPicture3 = null;
                                                    mediumExtraPicture3 = null;
                                                    nsfwExtraPicture3 = null;
                                                    isNsfwExtra3 = 0;
                                                }

                                                // The distance is read as an int and rounded, with a
                                                // floor of 1, so a server value of 0 is shown as 1.
                                                Float iterDistance = (float) jsonObject.getInt("distance");

                                                int radius = Math.round(iterDistance);

                                                if (radius < 1) {
                                                    radius = 1;
                                                }

                                                DiscoverObject discoverObject = new DiscoverObject(id, username, userProfileType, uuid, smallIterProfilePicture, mediumIterProfilePicture, blurryIterProfilePicture,
                                                        nsfwIterProfilePicture, isNsfw, extraPicture1, mediumExtraPicture1, nsfwExtraPicture1, isNsfwExtra1, extraPicture2, mediumExtraPicture2,
                                                        nsfwExtraPicture2, isNsfwExtra2, extraPicture3, mediumExtraPicture3, nsfwExtraPicture3, isNsfwExtra3, userGender, infoSexuality,
                                                        infoPersonality, infoBodyType, country, userAge, userProfileVerified, infoShowAge, infoBodyHeight, preferenceReceiveChats, preferenceReceiveDares, infoRelationship, infoWork,
                                                        "", userBoosting, 0, objCurrentPage, online, preferenceShowGender, preferenceShowPersonality, timeLastActive, minimumAge, maximumAge,
                                                        dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord, tordReputation, tordStatus, showCountry, userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia,
                                                        userPaidReputation, userIsNew);

                                                discoverObject.setPlatformGoal(platformGoal1);
                                                discoverObject.setDistanceValue(radius);

                                                items.add(discoverObject);
                                            }

                                            // On later pages, the placeholder row from
                                            // fetchMoreItems is removed before the new rows are
                                            // appended. An out-of-range index is recorded instead
                                            // of crashing.
                                            if (currentPage > 0) {
                                                try {
                                                    // delete last item
                                                    finalDiscoverFragment.mAdapter.removeItem(finalDiscoverFragment.mAdapter.getItemCount() - 1);
                                                } catch (ArrayIndexOutOfBoundsException e) {
                                                    FirebaseCrashlytics.getInstance().recordException(e);
                                                }
                                            }

                                            // A missing or empty adapter is replaced by a new one
                                            // holding this page, which covers page 0 after
                                            // fetchDiscoverData cleared the list. Otherwise the
                                            // rows are appended one by one.
                                            if (finalDiscoverFragment.getAdapter() == null || finalDiscoverFragment.getAdapter().isEmpty()) {
                                                finalDiscoverFragment.mAdapter = new DiscoverNearbyAdapter(finalDiscoverFragment.mContext, items);
                                                finalDiscoverFragment.mAdapter.setListener(finalDiscoverFragment);

                                                finalDiscoverFragment.mRecyclerView.setAdapter(finalDiscoverFragment.mAdapter);
                                            } else {
                                                for (DiscoverObject item : items) {
                                                    finalDiscoverFragment.mAdapter.addItem(item);
                                                }
                                            }

                                            // CONTENT replaces the loading view, and only the
                                            // radar is stopped here. The pulse belongs to the
                                            // LOADING layout, which is no longer shown.
                                            finalDiscoverFragment.mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                            finalDiscoverFragment.mFilterBtn.setVisibility(View.VISIBLE);

                                            // done loading
                                            finalDiscoverFragment.mIsLoading = false;

                                            if (finalDiscoverFragment.mRadarView != null) {
                                                finalDiscoverFragment.mRadarView.stop();
                                            }

                                            // determine if there are more items
                                            finalDiscoverFragment.mHasMore = (items.size() + itemsSkipped) >= finalDiscoverFragment.mItemsPerPage;

                                            if (finalDiscoverFragment.mRefresh.isRefreshing()) {
                                                finalDiscoverFragment.mRefresh.setRefreshing(false);
                                            }

                                            // Clearing the apply flag keeps the next initData from
                                            // wiping the list again. The load timeout, 10000 ahead
                                            // of the current time, makes onRefresh ignore pulls
                                            // until it has passed.
                                            Prefs.putBoolean("preferenceDiscoverApplyFilterNearbyFragment", false);
                                            Prefs.putLong("userDiscoverNearbyLoadedTimeOut", AndroidUtilities.getCurrentTime() + 10000L);
                                        }
                                    } else if (success == 0) {
                                        // With an error key, an empty list gets the ERROR view and
                                        // a filled list gets a toast. Without one, the empty
                                        // screen is shown only if nothing is loaded yet. Both
                                        // cases then reset through onErrorGetDiscover.
                                        if (response.has("error")) {
                                            // error getting people nearby
                                            if (finalDiscoverFragment.getAdapter() == null || finalDiscoverFragment.getAdapter().isEmpty()) {
                                                finalDiscoverFragment.onError(finalDiscoverFragment.getString(R.string.into_layout_msg_error), finalDiscoverFragment.getString(R.string.into_btn_try_again));
                                            } else {
                                                Toast.makeText(finalDiscoverFragment.getActivity(), R.string.into_snack_error_general, Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            // check if there are available items
                                            if (finalDiscoverFragment.getAdapter() == null || finalDiscoverFragment.getAdapter().isEmpty()) {
                                                if (finalFilterOption == 1) {
                                                    finalDiscoverFragment.onFilter(finalDiscoverFragment.getString(R.string.into_layout_msg_nearby_error), finalDiscoverFragment.getString(R.string.into_btn_search_again));
                                                } else {
                                                    finalDiscoverFragment.onEmpty(finalDiscoverFragment.getString(R.string.into_layout_msg_settings_filter_error), finalDiscoverFragment.getString(R.string.into_btn_search_again));
                                                }
                                            }
                                        }

                                        onErrorGetDiscover(finalDiscoverFragment);
                                    }
                                } catch (final JSONException e) {
                                    // A malformed reply is reported like a server error and then
                                    // reset through onErrorGetDiscover.
                                    FirebaseCrashlytics.getInstance().recordException(e);

                                    if (finalDiscoverFragment.getContext() == null || !finalDiscoverFragment.isAdded()) {
                                        return;
                                    }

                                    if (finalDiscoverFragment.getAdapter() == null || finalDiscoverFragment.getAdapter().isEmpty()) {
                                        finalDiscoverFragment.onError(finalDiscoverFragment.getString(R.string.into_layout_msg_error), finalDiscoverFragment.getString(R.string.into_btn_try_again));
                                    } else {
                                        Toast.makeText(finalDiscoverFragment.getActivity(), R.string.into_snack_error_general, Toast.LENGTH_SHORT).show();
                                    }

                                    onErrorGetDiscover(finalDiscoverFragment);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Catches failures while building or sending the request, including a
                        // non-Integer page in obj, and reports them like a failed reply.
                        FirebaseCrashlytics.getInstance().recordException(e);

                        if (discoverFragment.getAdapter() == null || discoverFragment.getAdapter().isEmpty()) {
                            discoverFragment.onError(discoverFragment.getString(R.string.into_layout_msg_error), discoverFragment.getString(R.string.into_btn_try_again));
                        } else {
                            Toast.makeText(discoverFragment.getActivity(), R.string.into_snack_error_general, Toast.LENGTH_SHORT).show();
                        }

                        onErrorGetDiscover(discoverFragment);
                    }
                } else if (msg.what == 1) {
                    // Timeout: a page fetch still waiting in the queue is cancelled first, before
                    // the attachment check. The attachment check is repeated after the spinner is
                    // stopped, and the not-found screen then offers search again.
                    removeMessages(0);

                    if (discoverFragment.getView() == null || discoverFragment.getActivity() == null || !discoverFragment.isAdded()) {
                        return;
                    }

                    if (discoverFragment.mRefresh.isRefreshing()) {
                        discoverFragment.mRefresh.setRefreshing(false);
                    }

                    if (discoverFragment.getView() == null || discoverFragment.getActivity() == null || !discoverFragment.isAdded()) {
                        return;
                    }

                    discoverFragment.onLocationNotFound(discoverFragment.getString(R.string.into_fragment_discover_location_not_found_retry), discoverFragment.getString(R.string.into_btn_search_again));
                }
            }
        }
    }
}
