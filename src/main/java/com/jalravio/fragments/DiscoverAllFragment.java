/*
 * Shows a three-column grid of discover profiles that it loads page by page from the server, with
 * the current user's own card pinned first on page 0, and switches between loading, content and
 * several error screens. Each load starts after a NetworkUtils check. fetchDiscoverData resets
 * paging and posts a load message and a 30 second time-out to MyHandler, whose request listener
 * parses the JSON list into DiscoverObject entries and fills the adapter. Scrolling to the end
 * raises mCurrentPage and calls fetchMoreItems, which adds a null footer item and posts the next
 * page. Filters are read from Prefs, either from the temporary discover filter or from the general
 * settings, and NotificationCenter events clear, reload or patch items in place.
 */
package com.jalravio.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item and filter clicks arrive from DiscoverAdapter, didReceivedNotification handles the events
 * registered in initViews, and onRefresh answers the pull-to-refresh gesture; all of them share
 * the paging fields below.
 */
public class DiscoverAllFragment extends BaseSupportFragment implements DiscoverAdapter.clickListener,
        NotificationCenter.NotificationCenterDelegate, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag for the debug output written while each profile is parsed.
     */
    public static final String TAG = "DiscoverAllFragment";

    /**
     * Application context set in onAttach; the colors, the grid layout manager and every new
     * adapter are built from it.
     */
    private Context mContext;
    /**
     * Callbacks handed to NetworkUtils.isNetworkAvailable: the first serves initData and
     * onRefresh, the second serves fetchMoreItems and the third serves the retry button. Each one
     * is replaced on every check, and onDestroy empties all three queues.
     */
    private Handler mNetworkHandler1, mNetworkHandler2, mNetworkHandler3;
    /**
     * Grid adapter. It stays null until the first successful page and is cleared rather than
     * replaced on later reloads; a null item at its end is the paging footer.
     */
    private DiscoverAdapter mAdapter;
    /**
     * Three-column layout manager, read by the scroll listener and given the span lookup.
     */
    private GridLayoutManager mManager;
    /**
     * Runs the discover request and its time-out in queue order; see MyHandler.
     */
    private MyHandler mHandler;
    /**
     * Switches between the loading, content and error states. The single error view also serves as
     * the empty, filter and not-visible screen.
     */
    private MultiStateView mMultiStateView;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefresh;
    /**
     * Error-view widgets, located once in initViews and relabelled by onError, onEmpty, onFilter
     * and onNotVisible.
     */
    private TextView mErrorDescription, mErrorAdjustFilter;
    private ImageView mErrorImageView;
    private Button mErrorButton;
    /**
     * mHasMore is true while the server may still have another page; mIsLoading is true while a
     * request runs and blocks the scroll listener from starting another one; mFontSizeLarge
     * selects the layout in onCreateView.
     */
    private boolean mHasMore, mIsLoading, mFontSizeLarge;

    // Pagination
    private int mItemsPerPage = 30;
    /**
     * Column counter for the next kept profile. It cycles 1, 2, 3 (3 passes through 0 on reset)
     * and maps to iterType 0, 1, 2, the grid column the item lands in.
     */
    private int mIter = 1;
    /**
     * Page being requested, 0 for a fresh load. The scroll listener raises it before a fetch, and
     * fetchMoreItems lowers it again when there is no connection.
     */
    private int mCurrentPage;
    /**
     * Account ids marked boostActive on page 0. Later pages skip these ids, so a boosted profile
     * is shown only once per list. The raw list holds Integer values; contains(accountId) boxes
     * the int, so equality matches.
     */
    private final List mBoostedUserList = new ArrayList<Integer>();

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment; callers
     * use newInstance.
     */
    public DiscoverAllFragment() {

    }

    /**
     * Handles two message codes on one queue: what 0 runs the discover request for the page in
     * obj, and what 1 ends a load that took longer than 30 seconds. Both fetch paths can therefore
     * cancel or replace pending work with removeMessages. The class is static and reaches the
     * fragment only through a weak reference, so a queued message does not keep a destroyed
     * fragment alive.
     */
    private static class MyHandler extends Handler {

        /**
         * Weak reference to the owning fragment; handleMessage drops the message once the
         * reference is cleared.
         */
        private final WeakReference mFragment;

        MyHandler(DiscoverAllFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        /**
         * Shared cleanup for every failed load. It cancels the pending time-out and stops paging.
         * It also removes the footer when a later page was loading, because a footer only exists
         * when mCurrentPage is above 0, unless the time-out already removed it.
         */
        private void onErrorGetDiscover(DiscoverAllFragment fragment) {
            // The steps below touch views and the adapter, so cleanup is skipped when the fragment
            // is detached.
            if (fragment.getActivity() == null || fragment.getContext() == null || !fragment.isAdded()) {
                return;
            }

            // Cancels the 30 second time-out, so the same load cannot report a second error
            // through case 1.
            fragment.mHandler.removeMessages(1);
            fragment.mIsLoading = false;
            // Paging stays off until a later successful page recomputes mHasMore.
            fragment.mHasMore = false;
            fragment.mRefresh.setRefreshing(false);

            if (fragment.mCurrentPage > 0 && fragment.mAdapter.getItemCount() > 0
                    && fragment.mAdapter.getItem(fragment.mAdapter.getItemCount() - 1) == null) {
                fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
            }
        }

        // what 0: load the page given in obj, what 1: the request timed out
        @SuppressWarnings({"unchecked", "deprecation"})
        @Override
        public void handleMessage(@NonNull final Message msg) {
            // Null once the fragment has been garbage collected; the message is then ignored.
            final DiscoverAllFragment fragment = (DiscoverAllFragment) mFragment.get();

            if (fragment == null) {
                return;
            }

            switch (msg.what) {

                case 0: {

                    try {

                        // Page number carried by the message. It shadows the field of the same
                        // name, so the lines that say fragment.mCurrentPage read the field
                        // instead.
                        int mCurrentPage = (int) msg.obj;

                        // Only a first-page load without the swipe spinner shows the full loading
                        // screen. During pull-to-refresh or paging, the current grid stays
                        // visible.
                        if (mCurrentPage == 0 && !fragment.mRefresh.isRefreshing()) {
                            if (fragment.getActivity() == null || fragment.getContext() == null || !fragment.isAdded()) {
                                return;
                            }

                            fragment.mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                        }

                        // Keeps the scroll listener from starting another page while this request
                        // runs; the success, failure and time-out paths clear it again.
                        fragment.mIsLoading = true;

                        final String interests, likes;
                        final int minimumAge, maximumAge, filterVerified, filterMyCountry, filterNewProfiles;

                        final String genders, personalities, bodyType, sexualOrientation, goal_platform;

                        // Filter source. A value of 1 reads the temporary discover filter keys.
                        // Any other value, including the 2 written by onRetry, reads the general
                        // settings keys.
                        int filterObject = Prefs.getInt("preferenceDiscoverFilterObject", 0);

                        if (filterObject == 1) {
                            // Temporary filter values. The ages default to 0, and each list key
                            // defaults to its full comma-separated code list.
                            minimumAge = Prefs.getInt("preferenceDiscoverTempMinimumAge", 0);
                            maximumAge = Prefs.getInt("preferenceDiscoverTempMaximumAge", 0);
                            genders = Prefs.getString("preferenceDiscoverTempShowGenders", "1,2,3,4,5,6");
                            personalities = Prefs.getString("preferenceDiscoverTempShowPersonality", "0,1,2,3,4");
                            filterVerified = Prefs.getInt("preferenceDiscoverTempShowOnlyVerifiedUsers", 0);
                            filterMyCountry = Prefs.getInt("preferenceDiscoverTempShowYourCountryUsers", 0);
                            filterNewProfiles = Prefs.getInt("preferenceDiscoverTempShowYourNewUsers", 0);
                            bodyType = Prefs.getString("preferenceDiscoverTempShowBodyType", "1,2,3,4,5,6");
                            sexualOrientation = Prefs.getString("preferenceDiscoverTempShowSexualOrientation", "0,1,2,3,4,5,6,7,8,9");
                            interests = Prefs.getString("preferenceDiscoverTempUserSelectedInterests", "");
                            likes = Prefs.getString("preferenceDiscoverTempUserSelectedLikes", "");

                            goal_platform = Prefs.getString("preferenceDiscoverTempPlatformGoal", "1,2,3,4,5,6");

                        } else {
                            // General settings values. The age range defaults to 20 to 35, the
                            // verified, country and new-profile flags are forced to 0, and
                            // interests and likes are sent empty, so only the temporary filter can
                            // set them.
                            minimumAge = Prefs.getInt("preferenceMinimumAge", 20);
                            maximumAge = Prefs.getInt("preferenceMaximumAge", 35);
                            genders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
                            personalities = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");
                            filterVerified = 0;
                            filterMyCountry = 0;
                            filterNewProfiles = 0;
                            bodyType = Prefs.getString("preferenceShowBodyTypes", "1,2,3,4,5,6");
                            sexualOrientation = Prefs.getString("preferenceShowSexualOrientation", "0,1,2,3,4,5,6,7,8,9");
                            interests = "";
                            likes = "";

                            goal_platform = Prefs.getString("preferenceDiscoverPlatformGoal", "1,2,3,4,5,6");
                        }

                        // Builds the getDiscover2 request from the page number, the stored user
                        // key (null when logged out) and every filter value as a string. List
                        // filters go out as the comma-separated code strings stored in Prefs.
                        RequestParams requestParams = new RequestParams();
                        requestParams.add("action", "getDiscover2");
                        requestParams.add("appVersionCode", String.valueOf(471));
                        requestParams.add("page", String.valueOf(mCurrentPage));
                        requestParams.add("type", String.valueOf(2));
                        requestParams.add("userKey", Prefs.getString("userKey", null));
                        requestParams.add("appKey", "YOUR_APP_KEY");
                        requestParams.add("filterMinimumAge", String.valueOf(minimumAge));
                        requestParams.add("filterMaximumAge", String.valueOf(maximumAge));
                        requestParams.add("filterGenders", genders);
                        requestParams.add("filterPersonality", personalities);
                        requestParams.add("filterVerified", String.valueOf(filterVerified));
                        requestParams.add("filterMyCountry", String.valueOf(filterMyCountry));
                        requestParams.add("filterNewProfiles", String.valueOf(filterNewProfiles));
                        requestParams.add("filterBodyType", bodyType);
                        requestParams.add("filterOrientation", sexualOrientation);
                        requestParams.add("filterInterests", interests);
                        requestParams.add("filterLikes", likes);
                        requestParams.add("filterProfileType", String.valueOf(0));
                        requestParams.add("filterPlatformGoal", goal_platform);

                        // The listener below receives the outcome. The 30 second time-out message
                        // stays queued until onSuccess removes it or onErrorGetDiscover cancels
                        // it.
                        request.execute(requestParams, new request.getResponseListener() {
                            @Override
                            public void onFailure(String message) {
                                if (fragment.getActivity() == null || fragment.getContext() == null || !fragment.isAdded()) {
                                    return;
                                }

                                if (fragment.getAdapter() == null || fragment.getAdapter().isEmpty()) {
                                    fragment.onError(message, fragment.getString(R.string.into_btn_try_again));
                                } else {
                                    Toast.makeText(fragment.getActivity(), R.string.into_snack_error_general,
                                            Toast.LENGTH_SHORT).show();
                                }

                                onErrorGetDiscover(fragment);
                            }

                            @Override
                            public void onSuccess(JSONObject object) {

                                // The response can arrive after the fragment has left the screen;
                                // in that case nothing is touched, and the queued time-out meets
                                // the same attachment check in case 1.
                                if (fragment.getActivity() == null || fragment.getContext() == null || !fragment.isAdded()) {
                                    return;
                                }

                                try {

                                    // success 1 carries a list and success 0 carries an error or
                                    // no matches. Any other value matches neither branch, so the
                                    // state is left as it is and the queued time-out ends the
                                    // load.
                                    int success = object.getInt("success");

                                    if (success == 1) {

                                        // Stores the current time plus two minutes under
                                        // lastRefreshDiscoverAllFragment.
                                        Prefs.putLong("lastRefreshDiscoverAllFragment",
                                                AndroidUtilities.getCurrentTime() + 2 * DateUtils.MINUTE_IN_MILLIS);

                                        // Cancels the time-out as soon as the server answers,
                                        // before parsing, so a slow parse is not reported as a
                                        // time-out.
                                        removeMessages(1);

                                        JSONArray array = object.getJSONArray("list");

                                        // Empty first page. The filter screen appears when the
                                        // temporary filter produced no matches; otherwise the
                                        // general empty screen appears with its adjust-settings
                                        // button.
                                        if (array.length() == 0 && mCurrentPage == 0) {

                                            if (filterObject == 1) {
                                                fragment.onFilter(fragment.getString(R.string.into_fragment_cards_empty_filter_on),
                                                        fragment.getString(R.string.into_btn_try_again));
                                            } else {
                                                fragment.onEmpty(fragment.getString(R.string.into_fragment_discover_empty_desc_general_settings),
                                                        fragment.getString(R.string.into_btn_try_again));
                                            }

                                            fragment.mHasMore = false;
                                            fragment.mIsLoading = false;

                                        } else if (array.length() == 0 && mCurrentPage > 0) {
                                            // Empty later page: the previous page was the last
                                            // one. Only the footer is removed and paging stops;
                                            // invalidateItemDecorations makes the grid recompute
                                            // its item decorations.
                                            fragment.mRecyclerView.invalidateItemDecorations();
                                            if (fragment.mAdapter.getItemCount() > 0 && fragment.mAdapter.getItem(fragment.mAdapter.getItemCount() - 1) == null) {
                                                fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
                                            }
                                            fragment.mHasMore = false;
                                            fragment.mIsLoading = false;
                                            fragment.mRefresh.setRefreshing(false);
                                        } else {

                                            List<DiscoverObject> list = new ArrayList<>();

                                            // The own card carries the stored account id only when
                                            // a user key exists; logged out, it uses 0.
                                            int myAccountId = 0;

                                            if (!TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                                                myAccountId = Prefs.getInt("accountId", 0);
                                            }

                                            // The username and medium picture come from the values
                                            // cached in Prefs and default to empty strings.
                                            String myUsername = Prefs.getString("username", "");
                                            String myProfilePictureMedium = Prefs.getString("userProfilePictureMedium", "");

                                            // Page 0 starts with the current user's own card. It
                                            // is built from the cached name and picture, with
                                            // every other field zero or empty, and onItemClicked
                                            // recognises it by account id. The card takes column
                                            // 0, so mIter moves from 1 to 2 and the first server
                                            // profile lands in column 1.
                                            if (mCurrentPage == 0) {
                                                // Add the current user at position 0 of the adapter
                                                list.add(new DiscoverObject(myAccountId, myUsername, 0,
                                                        myProfilePictureMedium, "", "", "", "", 0,
                                                        "", "", "", 0, "", "", "", 0, "", "", "", 0,
                                                        0, 0, 0, 0, "", 0, 0, 0, 0, 0, 0, 0, "", "",
                                                        0, 0, mCurrentPage, 0, "", "",
                                                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                                        0.0F, 0.0F, 0.0F, 0, 0));
                                                fragment.mIter++;
                                            }

                                            // The server's page size replaces the default of 30
                                            // and sets the threshold used for mHasMore below.
                                            fragment.mItemsPerPage = object.getInt("itemsPerPage");

                                            // Clear boosted user list when refreshing the list
                                            if (fragment.mCurrentPage == 0 && fragment.mBoostedUserList.size() > 0) {
                                                fragment.mBoostedUserList.clear();
                                            }

                                            // Counts server items dropped in this loop (blocked
                                            // accounts and boosted accounts already shown) so that
                                            // mHasMore still compares against the full size of the
                                            // server page.
                                            int safeToIncrement = 0;

                                            for (int i = 0; i < array.length(); i++) {

                                                final JSONObject jsonObject = array.getJSONObject(i);

                                                String username = jsonObject.getString("username");

                                                String profilePicture = jsonObject.getString("userProfilePicture");

                                                String profilePictureSmall;
                                                String profilePictureMedium;
                                                String profilePictureBlurred;
                                                String profilePictureNsfw;
                                                int profilePictureIsNsfw;

                                                // A non-empty picture name yields the small, medium
                                                // and blurred variants, plus an NSFW variant only
                                                // when the flag is 1. An empty name leaves every
                                                // variant as an empty string and the flag as 0.
                                                if (!TextUtils.isEmpty(profilePicture)) {

                                                    profilePictureSmall = "https://cdn.example/avatars/" +
                                                            profilePicture + "_small.jpg";

                                                    profilePictureMedium = "https://cdn.example/avatars/" +
                                                            profilePicture + "_medium.jpg";

                                                    profilePictureBlurred = "https://cdn.example/avatars/" +
                                                            profilePicture + "_blurred.jpg";

                                                    // The NSFW flag is read only when a picture name
                                                    // exists, so the key may be absent for users without
                                                    // a picture.
                                                    profilePictureIsNsfw = jsonObject.getInt("userProfilePictureIsNSFW");

                                                    if (profilePictureIsNsfw == 1) {
                                                        profilePictureNsfw = "https://cdn.example/avatars/" +
                                                                profilePicture + "_nsfw.jpg";
                                                    } else {
                                                        profilePictureNsfw = "";
                                                    }

                                                    // The bare name becomes the full-size address last,
                                                    // because the variants above are built from the bare
                                                    // name and would be wrong if this ran first.
                                                    profilePicture = "https://cdn.example/avatars/" +
                                                            profilePicture + ".jpg";
                                                } else {
                                                    profilePictureSmall = "";
                                                    profilePictureMedium = "";
                                                    profilePictureBlurred = "";
                                                    profilePictureNsfw = "";
                                                    profilePictureIsNsfw = 0;
                                                }

                                                int accountId = jsonObject.getInt("accountId");

                                                // Blocked accounts are dropped before a column is
                                                // assigned, so they leave no gap in the grid.
                                                if (fragment.helper.isUserBlocked(accountId)) {
                                                    safeToIncrement++;
                                                    continue;
                                                }

                                                // getInt and getString throw JSONException for a
                                                // missing or mismatched key, which abandons the
                                                // whole page through the catch below. Every key read
                                                // here is therefore required in each list item.
                                                int type = jsonObject.getInt("userProfileType");

                                                int relationship = jsonObject.getInt("infoRelationship");

                                                // Int
                                                int gender = jsonObject.getInt("userGender");
                                                int sexuality = jsonObject.getInt("infoSexuality");
                                                int personality = jsonObject.getInt("infoPersonality");
                                                int infoBodyType = jsonObject.getInt("infoBodyType");

                                                // String
                                                String country = jsonObject.getString("infoCountry");
                                                String work = jsonObject.getString("infoWork");

                                                int age = jsonObject.getInt("userAge");

                                                int verified = jsonObject.getInt("userProfileVerified");
                                                int showAge = jsonObject.getInt("infoShowAge");
                                                int bodyHeight = jsonObject.getInt("infoBodyHeight");

                                                int receiveChats = jsonObject.getInt("preferenceReceiveChats");
                                                int receiveDares = jsonObject.getInt("preferenceReceiveDares");

                                                int boostActive = jsonObject.getInt("boostActive");

                                                int online = jsonObject.getInt("online");
                                                int timeLastActive = jsonObject.getInt("timeLastActive");

                                                int preferenceMinimumAge = jsonObject.getInt("preferenceMinimumAge");
                                                int preferenceMaximumAge = jsonObject.getInt("preferenceMaximumAge");

                                                int dailyChatsLimit = jsonObject.getInt("dailyChatsLimit");
                                                int dailyChats = jsonObject.getInt("dailyChats");

                                                int dailyTordLimit = jsonObject.getInt("dailyTordLimit");
                                                int dailyTord = jsonObject.getInt("dailyTord");

                                                String showGenders = jsonObject.getString("preferenceShowGenders");
                                                String showPersonalities = jsonObject.getString("preferenceShowPersonalities");

                                                int tordReputation = jsonObject.getInt("tordReputation");
                                                int tordActivityStatus = jsonObject.getInt("tordActivityStatus");
                                                int showCountry = jsonObject.getInt("infoShowCountry");

                                                // PP
                                                int paidChatDuration = jsonObject.getInt("userPaidChatDuration");
                                                // Prices pass through BigDecimal.valueOf, which uses
                                                // the double's shortest decimal string, before they
                                                // are narrowed to float.
                                                float paidChat = BigDecimal.valueOf(jsonObject.getDouble("userPaidChat")).floatValue();
                                                float paidTord = BigDecimal.valueOf(jsonObject.getDouble("userPaidTord")).floatValue();
                                                float paidMedia = BigDecimal.valueOf(jsonObject.getDouble("userPaidMedia")).floatValue();
                                                int paidReputation = jsonObject.getInt("userPaidReputation");

                                                int isNew = jsonObject.getInt("userIsNew");

                                                int platformGoal = jsonObject.getInt("platformGoal");

                                                Log.d(TAG, " userPaidChatDuration == " + paidChatDuration);
                                                Log.d(TAG, " userPaidChat == " + paidChat);
                                                Log.d(TAG, " userPaidTord == " + paidTord);
                                                Log.d(TAG, " userPaidMedia == " + paidMedia);
                                                Log.d(TAG, " userPaidReputation == " + paidReputation);

                                                // The three extra picture slots share one rule. A
                                                // missing key gives null for every field. A present
                                                // but empty name keeps the empty string, with null
                                                // medium and NSFW values and a flag of 0. Otherwise
                                                // the full and medium addresses are built, and the
                                                // NSFW address only when its flag is 1.
                                                String extra1;
                                                String extra1Medium;
                                                String extra1Nsfw;
                                                int extra1IsNsfw;

                                                // Profile Picture - 1
                                                if (jsonObject.has("userProfilePictureExtra1")) {

                                                    extra1 = jsonObject.getString("userProfilePictureExtra1");

                                                    if (!TextUtils.isEmpty(extra1)) {

                                                        Log.d(TAG, jsonObject + " not empty userProfilePictureExtra1");

                                                        extra1Medium = "https://cdn.example/avatars/" + extra1 + "_medium.jpg";

                                                        extra1IsNsfw = jsonObject.getInt("userProfilePictureExtra1IsNSFW");

                                                        if (extra1IsNsfw == 1) {
                                                            extra1Nsfw = "https://cdn.example/avatars/" + extra1 + "_nsfw.jpg";
                                                        } else {
                                                            extra1Nsfw = null;
                                                        }

                                                        // As with the main picture, the bare name is
                                                        // replaced only after its variants have been built
                                                        // from it.
                                                        extra1 = "https://cdn.example/avatars/" + extra1 + ".jpg";
                                                    } else {
                                                        extra1Medium = null;
                                                        extra1Nsfw = null;

                                                        extra1IsNsfw = 0;
                                                    }
                                                } else {
                                                    extra1 = null;
                                                    extra1Medium = null;
                                                    extra1Nsfw = null;
                                                    extra1IsNsfw = 0;
                                                }

                                                String extra2;
                                                String extra2Medium;
                                                String extra2Nsfw;
                                                int extra2IsNsfw;

                                                // Profile Picture - 2
                                                if (jsonObject.has("userProfilePictureExtra2")) {

                                                    extra2 = jsonObject.getString("userProfilePictureExtra2");

                                                    if (!TextUtils.isEmpty(extra2)) {
                                                        extra2Medium = "https://cdn.example/avatars/" + extra2 + "_medium.jpg";

                                                        extra2IsNsfw = jsonObject.getInt("userProfilePictureExtra2IsNSFW");

                                                        if (extra2IsNsfw == 1) {
                                                            extra2Nsfw = "https://cdn.example/avatars/" + extra2 + "_nsfw.jpg";
                                                        } else {
                                                            extra2Nsfw = null;
                                                        }

                                                        extra2 = "https://cdn.example/avatars/" + extra2 + ".jpg";
                                                    } else {
                                                        extra2Medium = null;
                                                        extra2Nsfw = null;

                                                        extra2IsNsfw = 0;
                                                    }
                                                } else {
                                                    extra2 = null;
                                                    extra2Medium = null;
                                                    extra2Nsfw = null;
                                                    extra2IsNsfw = 0;
                                                }

                                                String extra3;
                                                String extra3Medium;
                                                String extra3Nsfw;
                                                int extra3IsNsfw;

                                                // Profile Picture - 3
                                                if (jsonObject.has("userProfilePictureExtra3")) {

                                                    extra3 = jsonObject.getString("userProfilePictureExtra3");

                                                    if (!TextUtils.isEmpty(extra3)) {
                                                        extra3Medium = "https://cdn.example/avatars/" + extra3 + "_medium.jpg";

                                                        extra3IsNsfw = jsonObject.getInt("userProfilePictureExtra3IsNSFW");

                                                        if (extra3IsNsfw == 1) {
                                                            extra3Nsfw = "https://cdn.example/avatars/" + extra3 + "_nsfw.jpg";
                                                        } else {
                                                            extra3Nsfw = null;
                                                        }

                                                        extra3 = "https://cdn.example/avatars/" + extra3 + ".jpg";
                                                    } else {
                                                        extra3Medium = null;
                                                        extra3Nsfw = null;

                                                        extra3IsNsfw = 0;
                                                    }
                                                } else {
                                                    extra3 = null;
                                                    extra3Medium = null;
                                                    extra3Nsfw = null;
                                                    extra3IsNsfw = 0;
                                                }

                                                Log.d(TAG, username + " userProfilePictureExtra3 == " + extra3);
                                                Log.d(TAG, username + " userProfilePictureExtra3Medium == " + extra3Medium);

                                                // Maps the column counter to iterType: mIter 1, 2
                                                // and 3 give columns 0, 1 and 2, and 3 resets the
                                                // counter to 0 so the increment below brings it back
                                                // to 1. Trace for page 0: the own card leaves mIter
                                                // at 2, so the first profiles get columns 1, 2, 0, 1
                                                // and so on.
                                                int iterType;

                                                if (fragment.mIter == 1) {
                                                    iterType = 0;
                                                } else if (fragment.mIter == 2) {
                                                    iterType = 1;
                                                } else {
                                                    fragment.mIter = 0;
                                                    iterType = 2;
                                                }

                                                // The first page records boosted accounts so that
                                                // later pages can skip them.
                                                if (mCurrentPage == 0) {
                                                    if (boostActive == 1) {
                                                        fragment.mBoostedUserList.add(accountId);
                                                    }

                                                    // The counter advances only for kept items, so each
                                                    // kept profile takes the next column.
                                                    fragment.mIter++;

                                                    // Every parsed field goes to the constructor in a
                                                    // fixed positional order, together with iterType and
                                                    // the page the item came from; an empty string fills
                                                    // the slot after work.
                                                    final DiscoverObject object1 = new DiscoverObject(
                                                            accountId, username, type,
                                                            profilePicture, profilePictureSmall, profilePictureMedium,
                                                            profilePictureBlurred, profilePictureNsfw, profilePictureIsNsfw,
                                                            extra1, extra1Medium, extra1Nsfw, extra1IsNsfw,
                                                            extra2, extra2Medium, extra2Nsfw, extra2IsNsfw,
                                                            extra3, extra3Medium, extra3Nsfw, extra3IsNsfw,
                                                            gender, sexuality, personality, infoBodyType,
                                                            country, age, verified, showAge, bodyHeight,
                                                            receiveChats, receiveDares, relationship, work, "",
                                                            boostActive, iterType, mCurrentPage, online, showGenders, showPersonalities,
                                                            timeLastActive, preferenceMinimumAge, preferenceMaximumAge,
                                                            dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord,
                                                            tordReputation, tordActivityStatus, showCountry, paidChatDuration,
                                                            paidChat, paidTord, paidMedia, paidReputation, isNew);

                                                    object1.setPlatformGoal(platformGoal);

                                                    list.add(object1);
                                                } else {
                                                    // Do not show results from the mBoostedUserList
                                                    if (fragment.mBoostedUserList.contains(accountId)) {
                                                        // The skipped profile still counts toward the page
                                                        // size. If the counter was just reset to 0, the next
                                                        // kept item again resolves to column 2, so the skip
                                                        // leaves no gap.
                                                        safeToIncrement++;
                                                        continue;
                                                    }

                                                    fragment.mIter++;

                                                    final DiscoverObject object2 = new DiscoverObject(
                                                            accountId, username, type,
                                                            profilePicture, profilePictureSmall, profilePictureMedium,
                                                            profilePictureBlurred, profilePictureNsfw, profilePictureIsNsfw,
                                                            extra1, extra1Medium, extra1Nsfw, extra1IsNsfw,
                                                            extra2, extra2Medium, extra2Nsfw, extra2IsNsfw,
                                                            extra3, extra3Medium, extra3Nsfw, extra3IsNsfw,
                                                            gender, sexuality, personality, infoBodyType,
                                                            country, age, verified, showAge, bodyHeight,
                                                            receiveChats, receiveDares, relationship, work, "",
                                                            boostActive, iterType, mCurrentPage, online, showGenders, showPersonalities,
                                                            timeLastActive, preferenceMinimumAge, preferenceMaximumAge,
                                                            dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord,
                                                            tordReputation, tordActivityStatus, showCountry, paidChatDuration,
                                                            paidChat, paidTord, paidMedia, paidReputation, isNew);

                                                    object2.setPlatformGoal(platformGoal);

                                                    list.add(object2);
                                                }
                                            }

                                            // A later page ends with the null footer added by
                                            // fetchMoreItems. It is removed before appending so
                                            // the new items follow the last real profile. An index
                                            // error is sent to Crashlytics instead of aborting the
                                            // page.
                                            if (mCurrentPage > 0) {
                                                try {
                                                    int lastIndex = fragment.mAdapter.getItemCount() - 1;
                                                    if (lastIndex >= 0 && fragment.mAdapter.getItem(lastIndex) == null) {
                                                        fragment.mAdapter.removeItem(lastIndex);
                                                    }
                                                } catch (ArrayIndexOutOfBoundsException exception) {
                                                    FirebaseCrashlytics.getInstance().recordException(exception);
                                                }
                                            }

                                            // A missing or empty adapter means a fresh load, so a
                                            // new adapter is built from this list, which on page 0
                                            // begins with the own card. Otherwise the page is
                                            // appended to the existing items.
                                            if (fragment.getAdapter() == null || fragment.getAdapter().isEmpty()) {
                                                fragment.mAdapter = new DiscoverAdapter(fragment.mContext, list);
                                                fragment.mAdapter.setListener(fragment);
                                                fragment.mRecyclerView.setAdapter(fragment.mAdapter);
                                            } else {
                                                fragment.mAdapter.addItems(list);
                                            }

                                            // The content view is shown after every successful
                                            // page, which also replaces the loading screen of a
                                            // first load.
                                            fragment.mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                            fragment.mIsLoading = false;
                                            fragment.mRefresh.setRefreshing(false);
                                            // Another page is assumed when the server returned at
                                            // least a full page, counting dropped items. Example
                                            // with 30 per page: page 0 with 30 profiles, 2 of them
                                            // blocked, gives 1 own card + 28 + 2 = 31, so paging
                                            // continues. A later page of 20 gives 20, and paging
                                            // stops.
                                            fragment.mHasMore = list.size() + safeToIncrement >= fragment.mItemsPerPage;

                                            // The temporary-filter apply flag is consumed once a
                                            // page loads. Pull-to-refresh is then held off for 10
                                            // seconds by the time stored here, which onRefresh
                                            // compares with the current time.
                                            Prefs.putBoolean("preferenceDiscoverApplyFilterAllFragment", false);
                                            Prefs.putLong("userDiscoverAllLoadedTimeOut", AndroidUtilities.getCurrentTime() + 10000);
                                        }
                                    } else if (success == 0) {

                                        // success 0 with an error key is a server error. Without
                                        // that key the query matched nothing, and the filter or
                                        // empty screen is shown only when the grid is empty. Both
                                        // paths end in onErrorGetDiscover.
                                        if (object.has("error")) {

                                            if (fragment.getAdapter() == null || fragment.getAdapter().isEmpty()) {

                                                fragment.onError(fragment.getString(R.string.into_layout_msg_error),
                                                        fragment.getString(R.string.into_btn_try_again));

                                            } else {
                                                Toast.makeText(fragment.getActivity(), R.string.into_snack_error_general,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            if (fragment.getAdapter() == null || fragment.getAdapter().isEmpty()) {

                                                if (filterObject == 1) {
                                                    fragment.onFilter(fragment.getString(R.string.into_fragment_cards_empty_filter_on),
                                                            fragment.getString(R.string.into_btn_try_again));
                                                } else {
                                                    fragment.onEmpty(fragment.getString(R.string.into_fragment_discover_empty_desc_general_settings),
                                                            fragment.getString(R.string.into_btn_try_again));
                                                }
                                            }
                                        }

                                        onErrorGetDiscover(fragment);
                                    }

                                } catch (JSONException e) {

                                    // Malformed or incomplete JSON is reported to Crashlytics and
                                    // then handled like any failed load.
                                    if (fragment.getActivity() == null || fragment.getContext() == null || !fragment.isAdded()) {
                                        return;
                                    }
                                    FirebaseCrashlytics.getInstance().recordException(e);

                                    if (fragment.getAdapter() == null || fragment.getAdapter().isEmpty()) {
                                        fragment.onError(fragment.getString(R.string.into_layout_msg_error),
                                                fragment.getString(R.string.into_btn_try_again));
                                    } else {
                                        Toast.makeText(fragment.getActivity(), R.string.into_snack_error_general,
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    onErrorGetDiscover(fragment);
                                }
                            }


                        });

                    } catch (Exception exception) {
                        // Catches anything thrown while preparing or sending the request, such as
                        // a message whose obj is not an Integer. This path shows a Snackbar on the
                        // activity's content view instead of a toast.
                        if (fragment.getActivity() == null || fragment.getContext() == null || !fragment.isAdded()) {
                            return;
                        }

                        FirebaseCrashlytics.getInstance().recordException(exception);

                        if (fragment.getAdapter() == null || fragment.getAdapter().isEmpty()) {
                            fragment.onError(fragment.getString(R.string.into_layout_msg_error),
                                    fragment.getString(R.string.into_btn_try_again));
                        } else {
                            Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content),
                                    R.string.into_snack_error_general, Snackbar.LENGTH_SHORT).show();
                        }
                        onErrorGetDiscover(fragment);
                    }

                }
                break;
                case 1: {
                    // Time-out: nothing answered within 30 seconds. The attachment check comes
                    // first because the steps below touch views.
                    if (fragment.getActivity() == null || fragment.getContext() == null || !fragment.isAdded()) {
                        return;
                    }

                    // Drops any load message still queued, so a late page request does not start
                    // after the error is shown.
                    removeMessages(0);

                    if (fragment.getAdapter() == null || fragment.getAdapter().isEmpty()) {
                        fragment.onError(fragment.getString(R.string.into_layout_msg_error),
                                fragment.getString(R.string.into_btn_try_again));
                    } else {
                        Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content),
                                R.string.into_snack_error_general, Snackbar.LENGTH_SHORT).show();
                    }


                    fragment.mIsLoading = false;
                    fragment.mHasMore = false;
                    fragment.mRefresh.setRefreshing(false);

                    // For a later page the last item is removed, the footer added by
                    // fetchMoreItems.
                    if (fragment.mCurrentPage > 0) {
                        fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
                    }
                }
                break;
            }
        }
    }


    /**
     * Creates the fragment without arguments; its state comes from Prefs.
     */
    public static DiscoverAllFragment newInstance() {
        return new DiscoverAllFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keeps the application context, which does not hold the activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is chosen once, at inflation, from the text-size preference.
        // localUpdateFontSize only updates the field, so the other layout appears the next time
        // the view is inflated.
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);

        return inflater.inflate(mFontSizeLarge ? R.layout.fragment_discover_all_large : R.layout
                .fragment_discover_all, container, false);
    }

    /**
     * Wires the views, the grid, the paging listener and the error screen, then registers for
     * notifications. It runs from onViewCreated, where requireView() is available; the matching
     * removals are in onDestroy.
     */
    private void initViews() {

        // Created on the thread that calls onViewCreated, so its messages run on that thread's
        // looper.
        mHandler = new MyHandler(this);

        mMultiStateView = requireView().findViewById(R.id.into_multi_state);

        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);

        mRefresh = requireView().findViewById(R.id.into_refresh);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));

        // Three columns, matching the iterType values 0 to 2 assigned during parsing and the count
        // % 3 in fetchMoreItems.
        mManager = new GridLayoutManager(mContext, 3);

        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setHasFixedSize(true);

        // Requests the next page when the last item is on screen, that is when first visible +
        // visible count >= total. Example: with 31 items, 9 visible and the first visible at 22,
        // the sum reaches 31, so page 1 is requested.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Recovers the manager from the view if the field is null.
                if (mManager == null) {
                    mManager = (GridLayoutManager) recyclerView.getLayoutManager();
                }

                int visibleItemCount = 0;

                if (mManager != null) {
                    visibleItemCount = mManager.getChildCount();
                }

                int totalItemCount = 0;

                if (mManager != null) {
                    totalItemCount = mManager.getItemCount();
                }

                int pastVisibleItems = 0;

                if (mManager != null) {
                    pastVisibleItems = mManager.findFirstVisibleItemPosition();
                }

                if (mHasMore && totalItemCount > 0) {
                    if ((pastVisibleItems + visibleItemCount >= totalItemCount)) {
                        // mIsLoading is set before the fetch so that further scroll events during
                        // the network check do not start a second page; fetchMoreItems undoes this
                        // and the page increment when offline.
                        if (!mIsLoading) {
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

                int spanSize = -1;

                // View types 0-3 take one column, 4-6 take the full row
                if (mAdapter != null) {
                    switch (mAdapter.getItemViewType(position)) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            spanSize = 1;
                            break;
                        case 4:
                        case 5:
                        case 6:
                            spanSize = 3;
                            break;
                    }
                }

                return spanSize;
            }
        });

        // All four error widgets come from the one ERROR view of the MultiStateView;
        // requireNonNull fails at once if that view is missing.
        mErrorDescription = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR))
                .findViewById(R.id.into_desc_error);

        mErrorImageView = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR))
                .findViewById(R.id.into_empty_view);

        mErrorButton = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR))
                .findViewById(R.id.into_btn_error);
        // The retry button's action depends on its current label; see onRetry.
        mErrorButton.setOnClickListener(onRetry);

        mErrorAdjustFilter = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR))
                .findViewById(R.id.into_filter);

        // Rounded selector background for the adjust-filter button, with a 12 dp radius converted
        // to pixels.
        Drawable drawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(12),
                ContextCompat.getColor(_mActivity, R.color.into_settings_bg_view),
                ContextCompat.getColor(_mActivity, R.color.fashion_white_85));

        mErrorAdjustFilter.setBackground(drawable);

        // The adjust-filter button reuses onFilterClicked, which chooses its target from this
        // button's label.
        mErrorAdjustFilter.setOnClickListener(v -> onFilterClicked());

        // All fifteen events registered here are branches of didReceivedNotification and are
        // removed again in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localGeneralSettingsUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.filterDiscoverAll);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.filterDiscoverAllFilterBtn);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.filterDiscoverAllUpdateBoostTimer);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.filterDiscoverAllUpdateProfilePicture);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentRefreshListAll);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentUpdateBlockedStatus);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentAllSuccess_1);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateShowMeOnJalraVio);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSpotTaken);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localChatSpotTaken);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must exist before initViews looks them up; loading itself waits for onVisible.
        initViews();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Runs each time the fragment becomes visible. initData returns early when the grid
        // already has items, so coming back does not refetch.
        initData();
    }

    /**
     * Decides whether a load is needed and starts it after a network check. A pending
     * temporary-filter apply flag either clears the grid so the filtered list is fetched, or is
     * simply reset when the filter source is 0. After that, a non-empty grid ends the method.
     */
    private void initData() {
        boolean discoverTempFilterApplied =
                Prefs.getBoolean("preferenceDiscoverApplyFilterAllFragment", false);

        if (discoverTempFilterApplied) {

            int filterObject = Prefs.getInt("preferenceDiscoverFilterObject", 0);

            if (filterObject == 0) {
                Prefs.putBoolean("preferenceDiscoverApplyFilterAllFragment", false);
            } else if (discoverTempFilterApplied) {

                if (getAdapter() != null) {
                    getAdapter().clear();
                }
            }
        }

        if (getAdapter() != null && !getAdapter().isEmpty()) {
            return;
        }

        // Defaults to 0, so a logged-in user with no stored value counts as hidden.
        final int showMeOnJalraVio = Prefs.getInt("preferenceShowMeOnJalraVio", 0);

        // A logged-in user hidden from discover (preferenceShowMeOnJalraVio 0) gets the
        // not-visible screen and no request. Logged-out users skip this check.
        if (!TextUtils.isEmpty(Prefs.getString("userKey", null))
                && showMeOnJalraVio == 0) {
            onNotVisible(getString(R.string.into_fragment_discover_not_visible_desc),
                    getString(R.string.into_fragment_discover_not_visible_btn));
            return;
        }

        if (getContext() == null || !isAdded()) {
            return;
        }

        // The loading screen covers the network check; the callback then either fetches or
        // replaces it with the no-connection error.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);

        // The callback treats what 1 as a connection and fetches page 0; any other value shows the
        // no-connection error with a retry button.
        mNetworkHandler1 = new Handler(msg -> {

            if (msg.what == 1) {
                fetchDiscoverData();
            } else {
                if (getContext() == null || !isAdded()) {
                    return true;
                }

                onError(getString(R.string.into_layout_msg_no_connection),
                        getString(R.string.into_btn_try_again));
            }

            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    @Override
    public void onDestroy() {

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localGeneralSettingsUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.filterDiscoverAll);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.filterDiscoverAllFilterBtn);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.filterDiscoverAllUpdateBoostTimer);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.filterDiscoverAllUpdateProfilePicture);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentRefreshListAll);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentUpdateBlockedStatus);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentAllSuccess_1);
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

    @SuppressWarnings("deprecation")
    @Override
    public void didReceivedNotification(int id, Object... args) {

        DiscoverAdapter adapter;

        // Scrolls back to the top without reloading.
        if (id == NotificationCenter.discoverFragmentRefreshListAll) {

            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }

        } else if (id == NotificationCenter.filterDiscoverAll
                || id == NotificationCenter.localGeneralSettingsUpdated
                || id == NotificationCenter.filterDiscoverAllFilterBtn) {

            // A general settings change clears the grid, so initData below refetches with the new
            // values.
            if (id == NotificationCenter.localGeneralSettingsUpdated) {
                adapter = getAdapter();
                if (adapter != null) {
                    adapter.clear();
                }
            } else if (id == NotificationCenter.filterDiscoverAllFilterBtn) {

                // The filter button event only redraws the current items; it does not reload.
                adapter = getAdapter();

                if (adapter == null) {
                    return;
                }

                adapter.notifyDataSetChanged();

                return;
            }


            // For filterDiscoverAll the grid is not cleared here; initData clears it only when the
            // temporary-filter apply flag is set and the filter source is not 0.
            initData();

        } else if (id == NotificationCenter.filterDiscoverAllUpdateBoostTimer) {

            adapter = getAdapter();

            if (adapter == null) {
                return;
            }

            // Redraws position 0, where page 0 puts the current user's own card.
            adapter.notifyItemChanged(0);

        } else if (id == NotificationCenter.filterDiscoverAllUpdateProfilePicture) {

            adapter = getAdapter();

            // Same target as the boost timer, but skipped when the list is empty.
            if (adapter == null || adapter.getItemCount() <= 0) {
                return;
            }

            adapter.notifyItemChanged(0);

        } else if (id == NotificationCenter.localUserKeyChanged) {

            adapter = getAdapter();

            if (adapter == null) {
                return;
            }

            // Removing the 10 second guard lets onRefresh reload at once for the new account.
            Prefs.remove("userDiscoverAllLoadedTimeOut");

            onRefresh();

        } else if (id == NotificationCenter.discoverFragmentUpdateBlockedStatus) {

            adapter = getAdapter();

            if (adapter == null) {
                return;
            }

            // Redraws all items so the adapter can show the new blocked state; the parse loop
            // drops blocked accounts on the next load.
            adapter.notifyDataSetChanged();

        } else if (id == NotificationCenter.discoverFragmentAllSuccess_1) {

            adapter = getAdapter();
            if (adapter != null) {
                // Clearing first makes initData reload from page 0, or show the not-visible screen
                // if the user is hidden.
                adapter.clear();
            }

            initData();
        } else if (id == NotificationCenter.localUpdateShowMeOnJalraVio) {

            adapter = getAdapter();
            if (adapter != null) {
                // Same clear-and-reload as above, so a visibility change takes effect at once.
                adapter.clear();
            }

            initData();
        } else if (id == NotificationCenter.localDeleteUserFromJalraVio) {

            int accountId = (int) args[0];

        } else if (id == NotificationCenter.localUpdateFontSize) {

            // Stored for the next inflation; the current layout is kept.
            mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);

        } else if (id == NotificationCenter.localUpdateProfileInformationDiscover) {

            // Replaces the first profile with the same account id by the updated object, copying
            // the old iterType so the profile keeps its grid column. Null footer entries are
            // skipped.
            DiscoverObject object = (DiscoverObject) args[0];

            adapter = getAdapter();

            if (adapter == null) {
                return;
            }

            for (int i = 0; i < adapter.getItemCount(); i++) {

                DiscoverObject discoverObject = (DiscoverObject) adapter.getItem(i);

                if (discoverObject == null) {
                    continue;
                }

                if (discoverObject.getAccountId() == object.getAccountId()) {

                    object.setIterType(discoverObject.getIterType());
                    adapter.setItem(object, i);

                    break;
                }
            }

        } else if (id == NotificationCenter.localTordSpotTaken) {

            // Sets the new daily count on the first entry with this account id and redraws only
            // that cell; footer entries are skipped.
            int accountId = (int) args[0];
            int tordSpots = (int) args[1];

            adapter = getAdapter();

            if (adapter == null) {
                return;
            }

            for (int i = 0; i < adapter.getItemCount(); i++) {
                DiscoverObject discoverObject = (DiscoverObject) adapter.getItem(i);

                if (discoverObject == null) {
                    continue;
                }

                if (discoverObject.getAccountId() == accountId) {
                    discoverObject.setDailyTord(tordSpots);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }

        } else if (id == NotificationCenter.localChatSpotTaken) {

            // Same as the tord update above, applied to the daily chat count.
            int accountId = (int) args[0];
            int chatSpots = (int) args[1];

            adapter = getAdapter();

            if (adapter == null) {
                return;
            }

            for (int i = 0; i < adapter.getItemCount(); i++) {
                DiscoverObject discoverObject = (DiscoverObject) adapter.getItem(i);

                if (discoverObject == null) {
                    continue;
                }

                if (discoverObject.getAccountId() == accountId) {
                    discoverObject.setDailyChats(chatSpots);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    private DiscoverAdapter getAdapter() {
        // May be null before the first successful page.
        return mAdapter;
    }

    /**
     * Starts a fresh load of page 0. Clearing every MyHandler message first drops any stale
     * time-out or queued page, so an old time-out cannot end this load. The time-out is queued
     * before the load, and a success or failure cancels it.
     */
    private void fetchDiscoverData() {
        // Remove pending requests and time-outs
        mHandler.removeCallbacksAndMessages(null);

        mIsLoading = true;

        // An emptied adapter makes the response path build a new adapter whose list starts with
        // the own card.
        if (getAdapter() != null) {
            getAdapter().clear();
        }

        // Pagination
        mCurrentPage = 0;

        // Reset iter
        mIter = 1;

        // Time out the request after 30 seconds
        Message message = Message.obtain();
        message.what = 1;
        mHandler.sendMessageDelayed(message, 30000L);

        // obtainMessage boxes the page number into obj, which case 0 casts back to int.
        message = mHandler.obtainMessage(0, mCurrentPage);
        mHandler.sendMessage(message);
    }

    @Override
    public void onItemClicked(final DiscoverObject object) {
        // Logged-out users get the register dialog instead of any profile action.
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            return;
        }

        // The own card matches the stored account id; it opens the boost dialog with argument 4
        // and is tracked. Any other profile opens its profile view.
        if (Prefs.getInt("accountId", 0) == object.getAccountId()) {
            DareApp.getAmplitude().track("discover_boost_clicked");
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 4);
        } else {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.discoverFragmentViewProfileFragment, object);
        }
    }

    @Override
    public void onFilterClicked() {
        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
            return;
        }

        // The adjust button carries the general-filters label only on the screen set by onEmpty,
        // which leads to personal settings. Any other case opens the filter activity with
        // filterType 1.
        if (mErrorAdjustFilter.getVisibility() == View.VISIBLE
                && mErrorAdjustFilter.getText().toString().equals(getString(R.string.into_btn_adjust_general_filters))) {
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
        // Pull-to-refresh is ignored until 10 seconds after the last successful load: the stored
        // time is compared with now, and only the spinner is stopped.
        long userDiscoverAllLoadedTimeOut = Prefs.getLong("userDiscoverAllLoadedTimeOut", 0);

        if (userDiscoverAllLoadedTimeOut > AndroidUtilities.getCurrentTime()) {
            mRefresh.setRefreshing(false);
            return;
        }

        // Online, fetchDiscoverData reloads page 0. Offline, the spinner stops and a toast appears
        // while the current list stays.
        mNetworkHandler1 = new Handler(msg -> {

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
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    private void fetchMoreItems() {
        // The item count before the footer is added fixes the next column: count % 3 of 0, 1 or 2
        // sets mIter to 1, 2 or 3. Example: own card plus 30 profiles is 31, and 31 % 3 = 1 gives
        // mIter 2, so the first new profile gets column 1.
        final int division = mAdapter.getItemCount() % 3;

        mNetworkHandler2 = new Handler(msg -> {

            if (msg.what == 1) {

                if (division == 2) {
                    mIter = 3;
                } else if (division == 1) {
                    mIter = 2;
                } else if (division == 0) {
                    mIter = 1;
                }

                if (getContext() == null || !isAdded()) {
                    return true;
                }

                // Adds the null footer through a post on the RecyclerView; the response path
                // removes it before appending.
                mRecyclerView.post(() -> {
                    if (mAdapter != null) {
                        mAdapter.addItem(null);
                    }
                });

                // Time out the request after 30 seconds
                Message message = Message.obtain();
                // Same 30 second time-out and page message as fetchDiscoverData, but the queue and
                // the adapter are not cleared, so the list and the boosted ids stay.
                message.what = 1;
                mHandler.sendMessageDelayed(message, 30000L);

                message = mHandler.obtainMessage(0, mCurrentPage);
                mHandler.sendMessage(message);

            } else {
                // Offline: undoes the page increment and the loading flag, so the next scroll
                // retries the same page.
                mIsLoading = false;
                mCurrentPage--;

                if (getContext() == null || !isAdded()) {
                    return true;
                }

                Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
            }

            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler2);
    }

    public void onError(String message, String buttonLabel) {


        // Error screen with the generic error icon and no adjust button; the caller supplies the
        // message and the retry label.
        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        mErrorImageView.setImageResource(R.drawable.into_ic_error);

        mErrorAdjustFilter.setVisibility(View.GONE);

        mErrorDescription.setText(message);
        mErrorButton.setText(buttonLabel);

        mRefresh.setRefreshing(false);

        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);

    }

    private void onEmpty(String description, String buttonLabel) {

        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        // No users under the general settings; the adjust button gets the general-filters label
        // that onFilterClicked routes to personal settings.
        mErrorImageView.setImageResource(R.drawable.into_ic_no_users);

        mErrorAdjustFilter.setVisibility(View.VISIBLE);
        mErrorAdjustFilter.setText(getString(R.string.into_btn_adjust_general_filters));
        mErrorDescription.setText(description);
        mErrorButton.setText(buttonLabel);

        mRefresh.setRefreshing(false);

        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    private void onFilter(String description, String buttonLabel) {

        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        // No users under the temporary filter; the adjust button gets the filters label, which
        // opens the filter activity.
        mErrorImageView.setImageResource(R.drawable.into_ic_filter);

        mErrorAdjustFilter.setVisibility(View.VISIBLE);
        mErrorAdjustFilter.setText(getString(R.string.into_btn_adjust_filters));
        mErrorDescription.setText(description);
        mErrorButton.setText(buttonLabel);

        mRefresh.setRefreshing(false);

        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    private void onNotVisible(String description, String buttonLabel) {

        if (getActivity() == null || getView() == null || !isAdded()) {
            return;
        }

        // The user is hidden from discover. The button carries the not-visible label, which
        // onRetry recognises in order to make the user visible again.
        mErrorImageView.setImageResource(R.drawable.into_ic_visibility_hidden);

        mErrorAdjustFilter.setVisibility(View.GONE);
        mErrorDescription.setText(description);
        mErrorButton.setText(buttonLabel);

        mRefresh.setRefreshing(false);

        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Acts on the retry button's current label, then rechecks the network and runs initData.
     */
    private final View.OnClickListener onRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Remove-filters label: deletes every temporary filter key, sets the filter source to
            // 2 so that loads use the general settings, and clears the apply flag.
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
                Prefs.putInt("preferenceDiscoverFilterObject", 2);
                Prefs.putBoolean("preferenceDiscoverApplyFilterAllFragment", false);
            } else if (mErrorButton.getText().toString().equals(getString(R.string.into_fragment_discover_not_visible_btn))) {
                // Not-visible label: marks the user visible locally, schedules the privacy job
                // with 1 and notifies settings, so initData below passes its visibility check.
                Prefs.putInt("preferenceShowMeOnJalraVio", 1);

                // 1 - allow show in discover, 0 - does not show in discover
                WorkLauncher.schedulePrivacySettingsJobs(1);

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.settingsFragmentUpdateShowMeOnJalraVio);
            }

            // Online, initData reloads when the grid is empty; offline, a Snackbar reports the
            // missing connection.
            mNetworkHandler3 = new Handler(msg -> {

                if (msg.what == 1) {
                    initData();
                } else {
                    if (getContext() == null || !isAdded()) {
                        return true;
                    }

                    Snackbar.make(requireActivity().findViewById(android.R.id.content),
                            R.string.into_snack_no_internet, Snackbar.LENGTH_SHORT).show();
                }

                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler3);
        }
    };
}
