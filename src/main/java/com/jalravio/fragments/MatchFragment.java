/*
 * Shows the signed-in user's matches as a paged, pull-to-refresh list and lets the user open a
 * profile or select several matches and delete them. A load starts with a network check through
 * NetworkUtils, whose result arrives on a one-off Handler; fetchMatchData then resets to page 0
 * and queues a load message on MyHandler, which sends the server request and turns each JSON entry
 * into a DiscoverObject for MatchAdapter. Each load also queues a second message 45 seconds later
 * that acts as a timeout unless a response cancels it. The scroll listener, fetchMoreItems and the
 * MyHandler callbacks share mIsLoading, mHasMore and mCurrentPage to decide when a further page
 * may load and which response still counts. NotificationCenter observers, registered in initViews
 * and removed in onDestroy, trigger reloads, selection resets and deletion from outside the
 * fragment.
 */
package com.jalravio.fragments;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ViewProfileActivity;
import com.jalravio.adapters.MatchAdapter;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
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
 * Acts as the adapter's click listener, a NotificationCenter observer and the swipe-to-refresh
 * listener, so all three kinds of callback arrive at this one instance.
 */
public class MatchFragment
        extends BaseBackFragment
        implements
        MatchAdapter.clickListener,
        NotificationCenter.NotificationCenterDelegate,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Base address joined to the picture names in the server response; one name yields several
     * files by suffix, such as _small.jpg, _medium.jpg, _blurred.jpg, _nsfw.jpg and plain .jpg.
     */
    private static final String AVATAR_DIRECTORY = "https://cdn.avatars.example/file/avatars/";

    /**
     * Switches between LOADING, CONTENT and ERROR; the ERROR layout serves both the error screen
     * from onError and the empty screen from onEmpty.
     */
    private MultiStateView mMultiStateView;

    private LinearLayoutManager mManager;
    private RecyclerView mRecyclerView;
    private MatchAdapter mAdapter;
    private SwipeRefreshLayout mRefresh;

    /**
     * True from the moment a page load is started until its response or timeout is handled; the
     * scroll listener starts no new page while it is set, and callbacks drop answers that arrive
     * once it is false.
     */
    private boolean mIsLoading;
    /**
     * Set after each page from whether that page came back full; once false, scrolling to the end
     * loads nothing more until a fresh load from page 0.
     */
    private boolean mHasMore;
    /**
     * Page number sent with the request and compared with the page carried by each response, so an
     * answer for an older page is ignored.
     */
    private int mCurrentPage = 0;
    /**
     * Full-page size used for mHasMore: for example, 28 rows kept plus 2 skipped rows make 30, so
     * another page is expected, while 20 rows make it false.
     */
    private final int mItemsPerPage = 30;

    // Error View
    private ImageView mErrorImageView;
    private TextView mErrorAdjustFilter;
    private TextView mErrorDescription;
    private Button mErrorButton;

    /**
     * A MyHandler created in initViews; it carries message 0 (load a page) and message 1
     * (timeout).
     */
    private Handler mHandler;
    /**
     * Receives the NetworkUtils result, where what == 1 means a connection; it is replaced on each
     * check by initData, fetchMoreItems and onRefresh.
     */
    private Handler mNetworkHandler1;
    /**
     * Same role as mNetworkHandler1, but used only by the retry button.
     */
    private Handler mNetWorkHandler2;

    /**
     * Returns a fragment with an empty arguments bundle.
     */
    public static MatchFragment newInstance() {
        Bundle args = new Bundle();

        MatchFragment fragment = new MatchFragment();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the fragment through a WeakReference, so a pending delayed timeout message does not
     * keep a destroyed fragment in memory; if the fragment has been collected, messages are
     * ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(MatchFragment fragment) {
            this.mFragment = new WeakReference(fragment);
        }

        /**
         * Shared cleanup after any failed load: it cancels the timeout, clears the loading and
         * more-pages flags so scrolling stops requesting pages, stops the refresh spinner and
         * removes the placeholder row.
         */
        private void onErrorGetDiscover(MatchFragment fragment) {
            if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded()) {
                return;
            }

            // Message 1 is the 45-second timeout; removing it stops a second error from appearing
            // for the same load.
            fragment.mHandler.removeMessages(0x00000001);
            fragment.mIsLoading = false;
            fragment.mHasMore = false;
            fragment.mRefresh.setRefreshing(false);

            // For pages after the first, fetchMoreItems appended a null placeholder as the last
            // row, and that row is dropped here.
            if (fragment.mCurrentPage > 0) {
                fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
            }
        }

        @Override
        public void handleMessage(Message message) {
            // The reference is raw, so the cast is needed; a null result means the fragment is
            // gone.
            MatchFragment fragment = (MatchFragment) mFragment.get();
            if (fragment == null) {
                return;
            }

            final int WHAT_GET_MATCHES = 0;
            switch (message.what) {
                case WHAT_GET_MATCHES: {
                    try {
                        // The page number travels as the message's boxed Integer object.
                        int currentPage = (int) message.obj;

                        if (fragment.getContext() == null || !fragment.isAdded()) {
                            return;
                        }

                        // The full-screen loading state is used only for page 0 when it was not
                        // started by a pull, because the swipe spinner already shows progress in
                        // that case.
                        if (currentPage == 0 && !fragment.mRefresh.isRefreshing()) {
                            fragment.mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                        }

                        fragment.mIsLoading = true;

                        // Builds the request: the action, a fixed version code, the page, the
                        // stored user key and an app key.
                        RequestParams rp = new RequestParams();
                        rp.add("action", "cardsGetMatches");
                        rp.add("appVersionCode", String.valueOf(471));
                        rp.add("page", String.valueOf(currentPage));
                        rp.add("userKey", Prefs.getString("userKey",  null));
                        rp.add("appKey", "YOUR_APP_KEY");
                        request.execute(rp, new request.getResponseListener() {
                            @Override
                            public void onFailure(String str) {
                                if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded()) {
                                    return;
                                }

                                // Answers for a page that is no longer being loaded are dropped.
                                if (currentPage != fragment.mCurrentPage || !fragment.mIsLoading) {
                                    return;
                                }

                                // If rows are already shown they are kept and only a toast
                                // appears; with nothing shown, the error screen displays the
                                // failure text with a retry button.
                                if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty()) {
                                    Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    fragment.onError(str, fragment.getString(R.string.into_btn_try_again));
                                }
                                onErrorGetDiscover(fragment);
                            }

                            public void onSuccess(JSONObject response) {
                                if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded()) {
                                    return;
                                }

                                // Answers for a page that is no longer being loaded are dropped.
                                if (currentPage != fragment.mCurrentPage || !fragment.mIsLoading) {
                                    return;
                                }

                                try {
                                    // getInt throws JSONException when "success" is missing, which
                                    // sends the response to the catch block below.
                                    int success = response.getInt("success");

                                    // The value 1 carries a list; 0 is handled below; any other
                                    // value matches neither branch, so nothing is reset until the
                                    // timeout message fires after 45 seconds.
                                    if (success == 1) {
                                        // A usable answer arrived, so the pending timeout is
                                        // cancelled.
                                        removeMessages(0x00000001);

                                        JSONArray matches = response.getJSONArray("list");

                                        // An empty first page means the user has no matches and
                                        // the empty screen is shown; an empty later page only
                                        // drops the placeholder and ends paging.
                                        if (matches.length() == 0 && currentPage == 0) {
                                            fragment.onEmpty(fragment.getString(R.string.into_fragment_matches_empty_desc));
                                            fragment.mHasMore = false;
                                            fragment.mIsLoading = false;
                                            return;
                                        } else if (matches.length() == 0 && currentPage > 0) {
                                            fragment.mRecyclerView.invalidateItemDecorations();
                                            fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
                                            fragment.mHasMore = false;
                                            fragment.mIsLoading = false;
                                            return;
                                        }

                                        List discoverList = new ArrayList();
                                        int userBlockedCount = 0;
                                        for (int i = 0; i < matches.length(); i++) {
                                            JSONObject object = matches.getJSONObject(i);

                                            String userName = object.getString("username");
                                            String userPicture = object.getString("userProfilePicture");
                                            String smallPicture = "";
                                            String mediumPicture = "";
                                            String blurredPicture = "";
                                            String NSFWPicture = "";

                                            int picIsNSFW = 0;
                                            // Picture URLs are built only for a non-empty name;
                                            // otherwise all stay "" and picIsNSFW stays 0. For
                                            // example, the name "abc" gives AVATAR_DIRECTORY +
                                            // "abc_small.jpg", "abc_medium.jpg" and
                                            // "abc_blurred.jpg".
                                            if (!TextUtils.isEmpty(userPicture)) {
                                                smallPicture = AVATAR_DIRECTORY + userPicture + "_small.jpg";
                                                mediumPicture = AVATAR_DIRECTORY + userPicture + "_medium.jpg";
                                                blurredPicture = AVATAR_DIRECTORY + userPicture + "_blurred.jpg";


                                                // The NSFW flag is read only when a main picture
                                                // exists; a missing key throws and aborts the whole
                                                // page to the catch block.
                                                picIsNSFW = object.getInt("userProfilePictureIsNSFW");

                                                if (picIsNSFW == 1) {
                                                    NSFWPicture = AVATAR_DIRECTORY + userPicture + "_nsfw.jpg";
                                                }

                                                // Reassigned last because the suffixed URLs above
                                                // need the bare name.
                                                userPicture = AVATAR_DIRECTORY + userPicture + ".jpg";
                                            }

                                            int iAccountId = object.getInt("accountId");

                                            // Entries for which helper.isUserBlocked returns true
                                            // are skipped but counted, so a page thinned by
                                            // skipping still counts as full for mHasMore.
                                            if (fragment.helper.isUserBlocked(iAccountId)) {
                                                userBlockedCount += 1;
                                                continue;
                                            }

                                            // Runs before the remaining fields are parsed, so it
                                            // has already happened for this account even if a
                                            // later getInt throws.
                                            fragment.helper.insertFreeAction(iAccountId, 1);

                                            // Each field is read with getInt or getString, which
                                            // throw when the key is missing, so one incomplete
                                            // entry sends the whole page to the catch block and
                                            // none of its rows are shown.
                                            int userProfileType = object.getInt("userProfileType");
                                            int iRelationship = object.getInt("infoRelationship");
                                            int gender = object.getInt("userGender");
                                            int sexuality = object.getInt("infoSexuality");
                                            int personality = object.getInt("infoPersonality");
                                            int infoBodyType = object.getInt("infoBodyType");
                                            String country = object.getString("infoCountry");
                                            String occupation = object.getString("infoWork");
                                            int age = object.getInt("userAge");
                                            int verified = object.getInt("userProfileVerified");
                                            int showAge = object.getInt("infoShowAge");
                                            int height = object.getInt("infoBodyHeight");
                                            int showChatRequest = object.getInt("preferenceReceiveChats");
                                            int showDareRequest = object.getInt("preferenceReceiveDares");
                                            int isOnline = object.getInt("online");
                                            int lastOnlineTime = object.getInt("timeLastActive");
                                            int userMinAge = object.getInt("preferenceMinimumAge");
                                            int userMaxAge = object.getInt("preferenceMaximumAge");
                                            int dailyChatsLimit = object.getInt("dailyChatsLimit");
                                            int dailyChats = object.getInt("dailyChatsLimit");
                                            int dailyTordLimit = object.getInt("dailyTordLimit");
                                            int dailyTord = object.getInt("dailyTordLimit");
                                            String showOnlyGender = object.getString("preferenceShowGenders");
                                            String showOnlyPersonality = object.getString("preferenceShowPersonalities");
                                            int userCompletedTords = object.getInt("tordReputation");
                                            int badgeStatus = object.getInt("tordActivityStatus");
                                            int showCountry = object.getInt("infoShowCountry");
                                            int matchTime = object.getInt("time");
                                            int platformGoal = object.getInt("platformGoal");
                                            String bio = object.getString("userProfileBio");

                                            // Extra pictures are optional, checked with has();
                                            // when absent or empty they stay null, unlike the main
                                            // picture, which falls back to "". Only medium and
                                            // NSFW variants are built for them.
                                            String userPicture1 = null;
                                            String userPicture1Medium = null;
                                            String userPicture1NSFW = null;
                                            int userPicture1IsNSFW = 0;

                                            if (object.has("userProfilePictureExtra1")) {
                                                userPicture1 = object.getString("userProfilePictureExtra1");
                                                if (!TextUtils.isEmpty(userPicture1)) {
                                                    Log.d(TAG, object + " not empty userProfilePictureExtra1");

                                                    userPicture1Medium = AVATAR_DIRECTORY + userPicture1 + "_medium.jpg";
                                                    userPicture1IsNSFW = object.getInt("userProfilePictureExtra1IsNSFW");

                                                    if (userPicture1IsNSFW == 1) {
                                                        userPicture1NSFW = AVATAR_DIRECTORY + userPicture1 + "_nsfw.jpg";
                                                    }

                                                    userPicture1 = AVATAR_DIRECTORY + userPicture1 + ".jpg";
                                                }
                                            }

                                            String userPicture2 = null;
                                            String userPicture2Medium = null;
                                            String userPicture2NSFW = null;
                                            int userPicture2IsNSFW = 0;

                                            if (object.has("userProfilePictureExtra2")) {
                                                userPicture2 = object.getString("userProfilePictureExtra2");
                                                if (!TextUtils.isEmpty(userPicture2)) {
                                                    userPicture2Medium = AVATAR_DIRECTORY + userPicture2 + "_medium.jpg";
                                                    userPicture2IsNSFW = object.getInt("userProfilePictureExtra2IsNSFW");

                                                    if (userPicture2IsNSFW == 1) {
                                                        userPicture2NSFW = AVATAR_DIRECTORY + userPicture2 + "_nsfw.jpg";
                                                    }

                                                    userPicture2 = AVATAR_DIRECTORY + userPicture2 + ".jpg";
                                                }
                                            }

                                            String userPicture3 = null;
                                            String userPicture3Medium = null;
                                            String userPicture3NSFW = null;
                                            int userPicture3IsNSFW = 0;

                                            if (object.has("userProfilePictureExtra3")) {
                                                userPicture3 = object.getString("userProfilePictureExtra3");
                                                if (!TextUtils.isEmpty(userPicture3)) {
                                                    userPicture3Medium = AVATAR_DIRECTORY + userPicture3 + "_medium.jpg";
                                                    userPicture3IsNSFW = object.getInt("userProfilePictureExtra3IsNSFW");

                                                    if (userPicture3IsNSFW == 1) {
                                                        userPicture3NSFW = AVATAR_DIRECTORY + userPicture3 + "_nsfw.jpg";
                                                    }

                                                    userPicture3 = AVATAR_DIRECTORY + userPicture3 + ".jpg";
                                                }
                                            }

                                            // Arguments are positional; fields that this response
                                            // does not supply are passed as "", 0 or 0.0F.
                                            DiscoverObject discoverObject = new DiscoverObject(iAccountId, userName, userProfileType, userPicture, smallPicture, mediumPicture, blurredPicture, NSFWPicture, picIsNSFW, userPicture1, userPicture1Medium, userPicture1NSFW, userPicture1IsNSFW, userPicture2, userPicture2Medium, userPicture2NSFW, userPicture2IsNSFW, userPicture3, userPicture3Medium, userPicture3NSFW, userPicture3IsNSFW, gender, sexuality, personality, infoBodyType, country, age, verified, showAge, height, showChatRequest, showDareRequest, iRelationship, occupation, "", 0, 0, 0, isOnline, showOnlyGender, showOnlyPersonality, lastOnlineTime, userMinAge, userMaxAge, dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord, userCompletedTords, badgeStatus, showCountry, 0, 0.0F, 0.0F, 0.0F, 0, 0);
                                            discoverObject.setPlatformGoal(platformGoal);
                                            discoverObject.setUserBio(bio);
                                            discoverObject.setMatchTime(matchTime);

                                            discoverList.add(discoverObject);
                                        }

                                        // The placeholder row is removed before the new rows are
                                        // appended; an index error is recorded rather than thrown,
                                        // so the page is still added.
                                        if (currentPage > 0) {
                                            try {
                                                fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                            }
                                        }

                                        // After fetchMatchData clears the adapter, or on the first
                                        // load, a new adapter is created and attached; otherwise
                                        // the page is appended to the existing rows.
                                        if (fragment.getAdapter() == null || fragment.getAdapter().isEmpty()) {
                                            fragment.mAdapter = new MatchAdapter(fragment.requireContext(), discoverList);
                                            fragment.mAdapter.setListener(fragment);
                                            fragment.mRecyclerView.setAdapter(fragment.mAdapter);
                                        } else {
                                            fragment.mAdapter.addItems(discoverList);
                                        }

                                        fragment.mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                        fragment.mIsLoading = false;
                                        fragment.mRefresh.setRefreshing(false);
                                        // For example, 25 kept rows plus 5 skipped rows equal 30,
                                        // so mHasMore becomes true; 20 kept rows with none skipped
                                        // make it false.
                                        fragment.mHasMore = discoverList.size() + userBlockedCount >= fragment.mItemsPerPage;
                                        // Stores the current time plus 10 * 1000; onRefresh
                                        // ignores any pull made before that moment.
                                        Prefs.putLong("MatchRefreshTimeOut", AndroidUtilities.getCurrentTime() + 10 * 1000);
                                        // Tells observers of matchFragmentHideStatus, with the
                                        // argument 0, that a page has loaded.
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentHideStatus, 0);
                                    } else if (success == 0) {
                                        // An "error" key means a server error, shown as a toast or
                                        // as the error screen; without it, the answer means there
                                        // is nothing to show, and the empty screen appears only if
                                        // no rows are already listed.
                                        if (response.has("error")) {
                                            if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty()) {
                                                Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                                            } else {
                                                fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_try_again));
                                            }
                                        } else if (fragment.getAdapter() == null || fragment.getAdapter().isEmpty()) {
                                            fragment.onEmpty(fragment.getString(R.string.into_fragment_matches_empty_desc));
                                        }

                                        onErrorGetDiscover(fragment);
                                    }

                                } catch (JSONException e) {
                                    // The fragment may have detached while the response was being
                                    // parsed, so it is checked again before any UI is touched.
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
                }
                break;
                // Timeout: this runs 45 seconds after a load began unless a response removed it. A
                // response arriving afterwards is ignored because mIsLoading is now false.
                case (1):
                    if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded()) {
                        return;
                    }

                    // Drops a queued page-load message that has not yet run, so no request starts
                    // after the timeout.
                    removeMessages(0);

                    if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty()) {
                        Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                    } else {
                        fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_try_again));
                    }

                    fragment.mIsLoading = false;
                    fragment.mHasMore = false;
                    fragment.mRefresh.setRefreshing(false);

                    // Mirrors onErrorGetDiscover except for cancelling message 1, which is the
                    // message being handled.
                    if (fragment.mCurrentPage > 0) {
                        fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The button text tells the two ERROR screens apart: onEmpty sets the start-swiping text and
     * onError sets the try-again text.
     */
    private final View.OnClickListener onRetry = (v) -> {
        if (mErrorButton.getText().toString().equals(getString(R.string.into_btn_start_swiping))) {
            // Without a stored user key the registration dialog is requested; otherwise the main
            // activity is asked to return to the cards screen.
            if (TextUtils.isEmpty(Prefs.getString("userKey",  null))) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            } else {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityPopBackToCardsFragment);
            }

            return;
        }

        // On the error screen a retry checks the network first; initData runs only when a
        // connection is reported, otherwise a toast appears.
        mNetWorkHandler2 = new Handler((message) -> {
            if (message.what == 1) {
                initData();
            } else {
                if (getContext() == null || !isAdded()) {
                    return true;
                }

                Toast.makeText(requireActivity(), R.string.into_snack_no_internet, Toast.LENGTH_SHORT).show();
            }

            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetWorkHandler2);
    };

    /**
     * May return null before the first page has loaded, so callers check for null.
     */
    private MatchAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be found before initData, which sets view states and uses mHandler, both
        // created in initViews.
        initViews();
        initData();
    }

    private void initViews() {
        mMultiStateView = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        mRefresh = requireView().findViewById(R.id.into_refresh);

        // Created here rather than in the field declaration, so any load must come after
        // initViews.
        mHandler = new MyHandler(this);
        mManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setHasFixedSize(true);
        // Loads the next page when the last row comes into view. For example, with first visible
        // position 25, 5 visible rows and 30 rows in total, 25 + 5 >= 30 triggers a load if
        // mHasMore is set and no load is running.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Falls back to the RecyclerView's own layout manager if the field is null; every
                // count is 0 when neither is available.
                if (mManager == null) {
                    mManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }

                int visibleItemCount = mManager != null ? mManager.getChildCount() : 0;
                int totalItemCount = mManager != null ? mManager.getItemCount() : 0;
                int firstVisibleItemPosition = mManager != null ? mManager.findFirstVisibleItemPosition() : 0;

                if (mHasMore && totalItemCount > 0 && firstVisibleItemPosition + visibleItemCount >= totalItemCount && !mIsLoading) {
                    // The flag and page number are set before the asynchronous network check, so
                    // further scroll events cannot start a duplicate load; fetchMoreItems sets
                    // both back if there is no connection.
                    mIsLoading = true;
                    mCurrentPage += 1;
                    fetchMoreItems();
                }
            }
        });
        mRefresh.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary));
        mRefresh.setOnRefreshListener(this);

        // The error-screen children are looked up inside the ERROR state view; requireNonNull
        // throws if that view is missing.
        mErrorDescription = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_desc_error);
        mErrorImageView = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_empty_view);
        mErrorAdjustFilter = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_filter);
        mErrorButton = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_btn_error);

        mErrorButton.setOnClickListener(onRetry);

        // Each observer added here is removed in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.matchFragmentRefreshList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.matchFragmentNewMatchesDetected);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.matchFragmentDeleteMatchesClicked);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.matchFragmentCloseDeleteOption);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.matchFragmentUpdateLongClickListener);
    }

    /**
     * Without a user key the empty screen is shown and nothing is requested.
     */
    private void initData() {
        if (TextUtils.isEmpty(Prefs.getString("userKey",  null))) {
            onEmpty(getString(R.string.into_fragment_matches_empty_desc));
            return;
        }

        // The adapter is kept in a field while the RecyclerView is looked up again in initViews,
        // so existing rows are attached to the new view and shown without a request.
        if (getAdapter() != null && !getAdapter().isEmpty()) {
            mRecyclerView.setAdapter(mAdapter);
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            return;
        }

        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);

        // With a connection, page 0 is loaded from scratch; without one, the error screen shows
        // the no-connection text.
        mNetworkHandler1 = new Handler((message) -> {
            if (message.what == 1) {
                fetchMatchData();
            } else {
                if (getContext() == null || !isAdded()) {
                    return true;
                }

                onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_try_again));
            }

            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    /**
     * Loads the page already set in mCurrentPage by the scroll listener: it adds a null
     * placeholder row, queues the 45-second timeout and then the page-load message.
     */
    private void fetchMoreItems() {
        mNetworkHandler1 = new Handler((message) -> {
            if (message.what == 1) {
                if (getContext() == null || !isAdded()) {
                    return true;
                }

                mRecyclerView.post(() -> {
                    if (mAdapter != null) {
                        // The null row is the placeholder that later code removes as the last item
                        // once the page has loaded or failed.
                        mAdapter.addItem(null);
                    }
                });

                Message msg = new Message();
                // Message 1 is the timeout handled by MyHandler; the delay is 45 seconds.
                msg.what = 1;
                mHandler.sendMessageDelayed(msg, 45 * 1000);

                // obtainMessage boxes the page number as the message object that MyHandler casts
                // back to int.
                mHandler.sendMessage(mHandler.obtainMessage(0, mCurrentPage));
            } else {
                if (getContext() == null || !isAdded()) {
                    return true;
                }

                // With no network a toast is shown, and mIsLoading and mCurrentPage are set back
                // from the values set by the scroll listener.
                mIsLoading = false;
                mCurrentPage -= 1;
                Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
            }

            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    /**
     * Restarts loading from page 0. Every pending message is removed first, so an earlier timeout
     * or page load cannot act on this new load.
     */
    private void fetchMatchData() {
        mHandler.removeCallbacksAndMessages(null);
        mIsLoading = true;

        if (mAdapter != null) {
            // Clearing here means the next successful response finds an empty adapter and builds a
            // new one, as in the success branch.
            mAdapter.clear();
        }

        mCurrentPage = 0;

        Message msg = new Message();
        msg.what = 1;
        mHandler.sendMessageDelayed(msg, 45 * 1000);

        mHandler.sendMessage(mHandler.obtainMessage(0, mCurrentPage));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preferenceTextSizeLarge setting picks between the normal layout and the large-text
        // layout.
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_admirers_large : R.layout.fragment_admirers, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    /**
     * Observers and pending handler messages are removed so that no notification, timeout or
     * network callback reaches the fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.matchFragmentRefreshList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.matchFragmentCloseDeleteOption);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.matchFragmentNewMatchesDetected);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.matchFragmentUpdateLongClickListener);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.matchFragmentDeleteMatchesClicked);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);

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
     * Reuses the ERROR layout as an error screen with the error icon and the given button title;
     * because that title is not the start-swiping text, the button acts as a retry in onRetry. It
     * does nothing if the fragment is detached or has no view.
     */
    public void onError(String errorMsg, String btnTitle) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        mErrorImageView.setImageResource(R.drawable.into_ic_error);
        mErrorAdjustFilter.setVisibility(View.GONE);
        mErrorDescription.setText(errorMsg);
        mErrorButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.into_bg_normal));
        mErrorButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.into_btn_empty));
        mErrorButton.setVisibility(View.VISIBLE);
        mErrorButton.setText(btnTitle);
        mRefresh.setRefreshing(false);
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Reuses the same layout as an empty screen; the button text is set to the start-swiping
     * string, which onRetry uses to choose navigation instead of a reload.
     */
    private void onEmpty(String errorMsg) {
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        mErrorImageView.setImageResource(R.drawable.into_ic_matches_empty);
        mErrorDescription.setText(errorMsg);
        mErrorAdjustFilter.setVisibility(View.GONE);
        mErrorButton.setVisibility(View.VISIBLE);
        mErrorButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.into_btn_swipe_normal));
        mErrorButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
        mErrorButton.setText(getString(R.string.into_btn_start_swiping));
        mRefresh.setRefreshing(false);
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }


    /**
     * Users without a stored key get the registration dialog instead of a profile.
     */
    @Override
    public void onItemClicked(DiscoverObject discoverObject) {
        if (TextUtils.isEmpty(Prefs.getString("userKey",  null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            return;
        }

        // The object is marked before it is placed in the intent, so the profile screen receives
        // it already marked.
        discoverObject.setMatchUser(1);
        Intent intent = new Intent(_mActivity, ViewProfileActivity.class);
        intent.putExtra("discoverObject", discoverObject);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Applies the new selection state to the row or rows with the tapped account id, then counts
     * every selected row. For example, with two rows already selected, selecting a third posts 3
     * and true. Null placeholder rows are skipped.
     */
    @Override
    public void onLongItemClicked(DiscoverObject discoverObject, boolean isSelected) {
        int clickedCount = 0;
        boolean isClicked = false;

        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            DiscoverObject object = (DiscoverObject) mAdapter.getItem(i);
            if (object != null) {
                if (object.getAccountId() == discoverObject.getAccountId()) {
                    object.setCheckMarkSelected(isSelected);
                }

                if (object.isCheckMarkSelected()) {
                    isClicked = true;
                    clickedCount += 1;
                }
            }
        }

        // The whole list is redrawn because check marks can change on rows other than the tapped
        // one.
        mAdapter.notifyDataSetChanged();
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchOverviewFragmentUpdateDeleteCount, clickedCount, isClicked);
    }


    /**
     * Like and dislike remove the row for the given account and show the empty screen once the
     * list is empty. Selection and delete events are passed on to their handlers. Subscription,
     * user-key and new-match events clear the adapter and fall through to initData for a fresh
     * load, while other ids return.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.admirersFragmentLikeButtonClicked) {
            DiscoverObject object = (DiscoverObject) args[0];

            // The match dialog is requested 350 ms later, whether or not the adapter exists.
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityCardsShowMatchDialog, object, true), 350);

            if (mAdapter == null) {
                return;
            }

            // Only the first row with the account id is removed; the loop stops because removing a
            // row shifts the later indices.
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                DiscoverObject discoverObject = (DiscoverObject) mAdapter.getItem(i);

                if (discoverObject != null && discoverObject.getAccountId() == object.getAccountId()) {
                    mAdapter.removeItem(i);
                    break;
                }
            }

            if (mAdapter.getItemCount() == 0) {
                onEmpty(getString(R.string.into_fragment_admirers_empty_desc));
            }
            return;
        } else if (id == NotificationCenter.admirersFragmentDisLikeButtonClicked) {
            DiscoverObject object = (DiscoverObject) args[0];

            if (mAdapter == null) {
                return;
            }

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                DiscoverObject discoverObject = (DiscoverObject) mAdapter.getItem(i);

                if (discoverObject != null && discoverObject.getAccountId() == object.getAccountId()) {
                    mAdapter.removeItem(i);
                    break;
                }
            }

            if (mAdapter.getItemCount() == 0) {
                onEmpty(getString(R.string.into_fragment_admirers_empty_desc));
            }
            return;
        } else if (id == NotificationCenter.matchFragmentRefreshList) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }

            return;
        } else if (id == NotificationCenter.matchFragmentCloseDeleteOption) {
            onCancelLong();
            return;
        } else if (id == NotificationCenter.matchFragmentUpdateLongClickListener) {
            if (mAdapter == null) {
                return;
            }

            mAdapter.setLongPressedIsOn(false);
            return;
        } else if (id == NotificationCenter.matchFragmentDeleteMatchesClicked) {
            onDeleteClicked();
            return;
        } else if (id == NotificationCenter.localSubscriptionSuccess) {
            // Clearing the adapter makes initData take the loading path instead of reattaching the
            // old rows.
            if (mAdapter != null) {
                mAdapter.clear();
            }
        } else if (id == NotificationCenter.localUserKeyChanged || id == NotificationCenter.matchFragmentNewMatchesDetected) {
            if (mAdapter != null) {
                mAdapter.clear();
            }
        } else {
            return;
        }

        initData();
    }

    /**
     * Counts the selected rows; with none selected nothing happens, and with one the single-match
     * message is used instead of the plural one.
     */
    private void onDeleteClicked() {
        int clickedTokens = 0;

        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            DiscoverObject discoverObject = (DiscoverObject) mAdapter.getItem(i);

            if (discoverObject != null && discoverObject.isCheckMarkSelected()) {
                clickedTokens += 1;
            }
        }

        if (clickedTokens == 0) {
            return;
        }

        onDeleteMatchWarning(getString(R.string.matchesDelete),
                getString(clickedTokens == 1 ? R.string.matchesDeleteSingle : R.string.matchesDeleteMultiple));
    }

    /**
     * Shows a non-cancelable confirmation dialog, so only its buttons close it; the delete button
     * runs deleteAllObjects.
     */
    private void onDeleteMatchWarning(String title, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        final View view = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);

        TextView titleTextView = ViewUtil.findById(view, R.id.into_title_error);
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        TextView descTextView = ViewUtil.findById(view, R.id.into_desc_error);
        descTextView.setText(desc);

        builder.setView(view);
        builder.setPositiveButton(R.string.into_btn_delete, (dialog, i) -> deleteAllObjects());
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);
        AlertDialog d = builder.create();
        // The buttons are styled after show() because AlertDialog creates its button views only
        // when it is shown.
        d.show();
        // Button text size is 14 dp, or 15 dp with large text; tablet options 1 and 2 raise it to
        // 17 or 18 dp. dp returns pixels, hence COMPLEX_UNIT_PX below.
        float paddingSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15.0F : 14.0F);

        if (AndroidUtilities.getTabletOption() == 1) {
            paddingSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0F : 17.0F);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            paddingSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18.0F : 17.0F);
        }

        d.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, paddingSize);
        d.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        d.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, paddingSize);
    }

    /**
     * Collects the selected rows and their account ids, schedules their deletion through
     * WorkLauncher, then removes them from the list and clears the selection mode.
     */
    private void deleteAllObjects() {
        List<DiscoverObject> discoverList = new ArrayList<>();
        List<Integer> userAccounts = new ArrayList<>();

        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            DiscoverObject object = (DiscoverObject) mAdapter.getItem(i);

            if (object != null && object.isCheckMarkSelected()) {
                discoverList.add(object);
                userAccounts.add(object.getAccountId());
            }
        }

        // Comma-separated list of the selected account ids
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < userAccounts.size(); i++) {
            Integer accounts = userAccounts.get(i);
            if (i == 0 && userAccounts.size() == 1) {
                builder.append(accounts);
            } else {
                if (i == userAccounts.size() - 1) {
                    builder.append(accounts);
                } else {
                    builder.append(accounts).append(",");
                }
            }
        }

        // The deletion is scheduled before the view check, so it is queued even when the list can
        // no longer be updated.
        WorkLauncher.scheduleAllDeleteMatches(builder.toString());

        if (getContext() == null || getView() == null || mAdapter == null) {
            return;
        }

        for (int i = 0; i < discoverList.size(); i++) {
            DiscoverObject discoverObject = discoverList.get(i);
            if (discoverObject != null) {
                // Rows are removed by object rather than by index, so positions shifting during
                // the loop do not matter.
                mAdapter.removeItem(discoverObject);
            }
        }

        if (mAdapter.getItemCount() == 0) {
            onEmpty(getString(R.string.into_fragment_matches_empty_desc));
        }

        onCancelLong();
    }

    /**
     * Ends selection mode: it asks for the delete panel to be hidden, clears every check mark,
     * turns off long-press mode and redraws the list. It expects mAdapter to be non-null.
     */
    private void onCancelLong() {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchOverviewHideDeletePanel);

        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            DiscoverObject object = (DiscoverObject) mAdapter.getItem(i);
            if (object != null) {
                object.setCheckMarkSelected(false);
            }
        }

        mAdapter.setLongPressedIsOn(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A pull before the time stored after the last successful load only stops the spinner; for
        // example, after a load at time T, pulls are ignored until T + 10 * 1000.
        long time = Prefs.getLong("MatchRefreshTimeOut", 0L);
        if (AndroidUtilities.getCurrentTime() < time) {
            mRefresh.setRefreshing(false);
            return;
        }

        // With a connection, the list is cleared and reloaded from page 0; without one, the
        // spinner stops and a toast appears.
        mNetworkHandler1 = new Handler((message) -> {
            if (message.what == 1) {
                fetchMatchData();
            } else {
                if (getContext() == null || !isAdded()) {
                    return true;
                }

                mRefresh.setRefreshing(false);
                Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
            }

            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }
}
