/*
 * Shows a pageable list of public games fetched from the server, filtered by stored age, gender,
 * personality, body type and orientation choices and, optionally, by game settings. Loads run
 * through MyHandler: fetchPublicGames and fetchMoreItems queue a request message (what 0) and a
 * 45000 ms timeout message (what 1), and a server answer is only used while the timeout is still
 * queued. mCurrentPage, mIsLoading and mHasMore are shared by the scroll listener, the handler and
 * the network callbacks and decide when the next page may load. One MultiStateView error layout is
 * reused for the error, empty, filter and hidden-profile states, while NotificationCenter events
 * patch rows or reload the list.
 */
package com.jalravio.fragments;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.GameFilterActivity;
import com.jalravio.activities.ui.PublicGameProfileActivity;
import com.jalravio.adapters.PublicGamesAdapter;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's row click listener, a NotificationCenter observer and the
 * swipe-to-refresh listener. The observers are added in initViews and removed in onDestroy.
 */
public class PublicGameFragment extends BaseSupportFragment implements PublicGamesAdapter.clickListener, NotificationCenter.NotificationCenterDelegate, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "PublicGameFragment";

    /**
     * Holds the application context taken in onAttach, not the activity. It is used for the
     * adapter, the layout manager and color lookups.
     */
    private Context mContext;

    private RelativeLayout mAdTop;
    private LinearLayoutManager mManager;
    private MultiStateView mMultiStateView;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefresh;
    private PublicGamesAdapter mAdapter;
    /**
     * Zero-based number of the page most recently requested. The scroll listener raises it before
     * fetchMoreItems runs, fetchMoreItems lowers it again when there is no connection, and
     * fetchPublicGames sets it back to 0. The error and timeout paths also read it: above 0 means
     * a null loading row sits at the end of the list and must be removed.
     */
    private int mCurrentPage;
    /**
     * Starts at 30 and is replaced by the itemsPerPage value of every successful response. The
     * next mHasMore decision compares the size of the returned page against it.
     */
    private int mItemsPerPage = 30;
    /**
     * mHasMore stays true only while the last page came back full. mIsLoading stops a second page
     * load from starting while one is running. mFontSizeLarge only picks the layout in
     * onCreateView.
     */
    private boolean mHasMore, mIsLoading, mFontSizeLarge;

    /**
     * Created in initViews. Every list request and its timeout go through this one handler, so
     * removing messages on it cancels both.
     */
    private MyHandler mHandler;
    /**
     * Each handler receives the connectivity answer for one flow: 1 for the first load and
     * pull-to-refresh, 2 for the retry button, 3 for the next page. They are kept as fields so
     * that onDestroy can clear them.
     */
    private Handler mNetworkHandler1, mNetworkHandler2, mNetworkHandler3;

    private ImageButton mSettings;
    private ImageButton mBack;

    private TextView mErrorDescription, mErrorAdjustFilter;
    private ImageView mErrorImageView;
    private Button mErrorButton;
    private FloatingActionButton mFilterBtn;

    public PublicGameFragment() {
    }

    public static PublicGameFragment newInstance() {
        return new PublicGameFragment();
    }

    /**
     * Holds the fragment through a WeakReference, so a queued message such as the 45 second
     * timeout does not keep a destroyed fragment reachable. handleMessage does nothing once the
     * reference has been cleared.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(PublicGameFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        /**
         * Cleanup shared by the failed-load paths. Removing what 1 makes hasMessages(1) false, so
         * any answer that arrives later is dropped. Paging is switched off, so scrolling will not
         * retry by itself. When a later page was loading, the trailing null row is removed.
         * Example: mCurrentPage 2 with 61 rows (60 games plus the loading row) removes row 60.
         */
        private void onErrorGetDiscover(PublicGameFragment fragment) {
            if (fragment.getContext() != null && fragment.getActivity() != null && fragment.isAdded()) {
                fragment.mHandler.removeMessages(1);
                fragment.mIsLoading = false;
                fragment.mHasMore = false;
                fragment.mRefresh.setRefreshing(false);
                if (fragment.mCurrentPage > 0) {
                    fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            PublicGameFragment fragment = (PublicGameFragment) mFragment.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Builds and sends the request for the page carried in msg.obj.
                    case 0:
                        try {
                            // msg.obj is the boxed page number from obtainMessage(0,
                            // mCurrentPage), and the cast unboxes it.
                            int page = (int) msg.obj;
                            if (fragment.getContext() == null || !fragment.isAdded())
                                return;

                            // The full-screen loading state is shown only for the first page, and
                            // only when the pull-to-refresh spinner is not already visible. Later
                            // pages rely on the null row that fetchMoreItems appends.
                            if (page == 0 && !fragment.mRefresh.isRefreshing())
                                fragment.mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);

                            fragment.mIsLoading = true;
                            // Filters are read from Prefs on every request. A reload therefore
                            // picks up changed filters with no other state to reset. The default
                            // values apply when a preference was never stored.
                            int minAge = Prefs.getInt("preferenceMinimumAge", 20);
                            int maxAge = Prefs.getInt("preferenceMaximumAge", 35);
                            String genders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
                            String personalities = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");
                            String bodyTypes = Prefs.getString("preferenceShowBodyTypes", "1,2,3,4,5,6");
                            String sexualOrientation = Prefs.getString("preferenceShowSexualOrientation", "0,1,2,3,4,5,6,7,8,9");

                            // Game-setting filters are added only when
                            // preferencePublicFilterObject is 1. initViews uses the same flag to
                            // choose the starting filter icon.
                            boolean advancedFilter = Prefs.getInt("preferencePublicFilterObject", 0) == 1;

                            RequestParams params = new RequestParams();
                            params.add("action", "tordGetPublicGames");
                            params.add("appVersionCode", String.valueOf(471));
                            params.add("page", String.valueOf(page));
                            params.add("userKey", Prefs.getString("userKey", null));
                            params.add("appKey", "YOUR_APP_KEY");
                            params.add("filterMinimumAge", String.valueOf(minAge));
                            params.add("filterMaximumAge", String.valueOf(maxAge));
                            params.add("filterGenders", genders);
                            params.add("filterPersonality", personalities);
                            params.add("filterBodyType", bodyTypes);
                            params.add("filterOrientation", sexualOrientation);

                            // Each game filter defaults to -1, and only values of 0 or more are
                            // sent, so -1 leaves that parameter out. Example: a stored mode of 2
                            // with all other settings at -1 adds only filterGameMode=2.
                            if (advancedFilter) {
                                int tempGameMode = Prefs.getInt("preferencePublicTempGameMode", -1);
                                int tempGamePlaystyle = Prefs.getInt("preferencePublicTempGamePlayStyle", -1);
                                int tempGameContent = Prefs.getInt("preferencePublicTempGameContent", -1);
                                int tempGameLives = Prefs.getInt("preferencePublicTempGameLives", -1);
                                int tempGameSkipping = Prefs.getInt("preferencePublicTempGameSkipping", -1);
                                int tempGameTimeLimit = Prefs.getInt("preferencePublicTempGameTimeLimit", -1);

                                if (tempGameMode > -1)
                                    params.add("filterGameMode", String.valueOf(tempGameMode));
                                if (tempGamePlaystyle > -1)
                                    params.add("filterGamePlayStyle", String.valueOf(tempGamePlaystyle));
                                if (tempGameContent > -1)
                                    params.add("filterGameContent", String.valueOf(tempGameContent));
                                if (tempGameLives > -1)
                                    params.add("filterGameLives", String.valueOf(tempGameLives));
                                if (tempGameSkipping > -1)
                                    params.add("filterGameSkipping", String.valueOf(tempGameSkipping));
                                if (tempGameTimeLimit > -1)
                                    params.add("filterGameTimeLimit", String.valueOf(tempGameTimeLimit));
                            }

                            // request.execute sends the params and reports back through onFailure
                            // or onSuccess. Both callbacks use the strong fragment reference taken
                            // at the start of this handleMessage call.
                            request.execute(params, new request.getResponseListener() {
                                @Override
                                public void onFailure(String error) {
                                    // An answer after the timeout (what 1) has fired is dropped.
                                    if (!MyHandler.this.hasMessages(1))
                                        return;
                                    if (fragment.getContext() != null && fragment.getActivity() != null && fragment.isAdded()) {
                                        // Every error path in this file follows the same rule. If
                                        // rows are already listed, only a toast is shown and the
                                        // list stays. If the list is empty, the full error state
                                        // with a retry button is shown instead.
                                        if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty())
                                            Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                                        else
                                            fragment.onError(error, fragment.getString(R.string.into_btn_try_again));
                                        // Runs after the message so the spinner stops and paging
                                        // is switched off whichever message was chosen.
                                        onErrorGetDiscover(fragment);
                                        Log.d(TAG, "ERROR");
                                    }
                                }

                                @Override
                                public void onSuccess(JSONObject response) {
                                    // An answer after the timeout (what 1) has fired is dropped.
                                    if (!MyHandler.this.hasMessages(1))
                                        return;
                                    if (fragment.getContext() != null && fragment.getActivity() != null && fragment.isAdded()) {
                                        try {
                                            // A success of 1 carries a page of games. A success of
                                            // 0 is handled further down, either as a server error
                                            // or as no match for the filters.
                                            int success = response.getInt("success");
                                            Log.d(TAG, "RESPONSE == " + success);
                                            if (success == 1) {
                                                // The timeout is cancelled first, so a what 1 that
                                                // would otherwise fire later cannot replace the
                                                // shown result with an error.
                                                MyHandler.this.removeMessages(1);
                                                JSONArray o = response.getJSONArray("list");

                                                // An empty first page shows the empty state. Any
                                                // rows were already cleared by fetchPublicGames, so
                                                // nothing is left to remove.
                                                if (o.length() == 0 && page == 0) {
                                                    fragment.onEmpty(fragment.getString(R.string.into_fragment_public_empty_desc));
                                                    fragment.mHasMore = false;
                                                    fragment.mIsLoading = false;
                                                    return;
                                                }

                                                // An empty later page only removes the null loading
                                                // row and stops paging. The rows already listed
                                                // stay.
                                                if (o.length() == 0 && page > 0) {
                                                    fragment.mRecyclerView.invalidateItemDecorations();
                                                    fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
                                                    fragment.mHasMore = false;
                                                    fragment.mIsLoading = false;
                                                    return;
                                                }

                                                final List<DiscoverObject> items = new ArrayList<>();
                                                // The server's page size is stored before the rows
                                                // are parsed. It is used below to decide mHasMore.
                                                fragment.mItemsPerPage = response.getInt("itemsPerPage");

                                                // Collects up to three distinct accounts, in order
                                                // of appearance, whose small picture is handed to
                                                // the three helper slot methods. Example: rows A
                                                // (NSFW), B, B, C, D give B to slot 1, C to slot 2
                                                // and D to slot 3. A is skipped for NSFW and the
                                                // second B as a duplicate.
                                                List<Integer> smallProfileIds = new ArrayList<>();
                                                // Counts rows skipped because the account is
                                                // blocked. The count is added back when judging
                                                // mHasMore, because those rows still filled part of
                                                // the server's page.
                                                int itemWithProfileBlockedCount = 0;

                                                for (int i = 0; i < o.length(); i++) {
                                                    JSONObject gameObj = o.getJSONObject(i);

                                                    final String username = gameObj.getString("username");
                                                    String profilePictureName = gameObj.getString("userProfilePicture");

                                                    // All picture URLs stay empty strings when
                                                    // userProfilePicture is empty. In that case
                                                    // userProfilePictureIsNSFW is never read, so the key
                                                    // may be missing from such rows.
                                                    String smallProfileUrl = "";
                                                    String mediumProfileUrl = "";
                                                    String blurredProfileUrl = "";
                                                    String nsfwProfileUrl = "";
                                                    int profileIsNsfw = 0;
                                                    String originalProfileUrl = "";

                                                    if (!TextUtils.isEmpty(profilePictureName)) {
                                                        // Each URL is the picture name plus a size suffix
                                                        // and .jpg on one fixed host. The NSFW variant is
                                                        // built only when the flag is 1.
                                                        smallProfileUrl = "https://cdn.example/avatars/" + profilePictureName + "_small.jpg";
                                                        mediumProfileUrl = "https://cdn.example/avatars/" + profilePictureName + "_medium.jpg";
                                                        blurredProfileUrl = "https://cdn.example/avatars/" + profilePictureName + "_blurred.jpg";
                                                        profileIsNsfw = gameObj.getInt("userProfilePictureIsNSFW");
                                                        if (profileIsNsfw == 1)
                                                            nsfwProfileUrl = "https://cdn.example/avatars/" + profilePictureName + "_nsfw.jpg";
                                                        originalProfileUrl = "https://cdn.example/avatars/" + profilePictureName + ".jpg";
                                                    }

                                                    final int accountId = gameObj.getInt("accountId");

                                                    // Blocked accounts are dropped before any row object
                                                    // is built. They also never reach the small-picture
                                                    // slots, because that check comes after this one.
                                                    if (fragment.helper.isUserBlocked(accountId)) {
                                                        itemWithProfileBlockedCount++;
                                                        continue;
                                                    }

                                                    // A slot is taken only by a new account that has a
                                                    // non-empty small URL and a non-NSFW picture, and
                                                    // only while fewer than three slots are filled.
                                                    if (!smallProfileIds.contains(accountId) && smallProfileIds.size() < 3 && !TextUtils.isEmpty(smallProfileUrl) && profileIsNsfw == 0) {
                                                        smallProfileIds.add(accountId);

                                                        if (smallProfileIds.size() == 1) {
                                                            fragment.helper.updateAddPublicTordSmallProfileUrl1(-1, smallProfileUrl);
                                                        } else if (smallProfileIds.size() == 2) {
                                                            fragment.helper.updateAddPublicTordSmallProfileUrl2(-1, smallProfileUrl);
                                                        } else if (smallProfileIds.size() == 3) {
                                                            fragment.helper.updateAddPublicTordSmallProfileUrl3(-1, smallProfileUrl);
                                                        }
                                                    }

                                                    // Every key from here on is read with getInt or
                                                    // getString, which throw JSONException when the key
                                                    // is missing. A single incomplete row sends the
                                                    // whole page to the catch block below, and rows
                                                    // parsed up to then are discarded.
                                                    int profileType = gameObj.getInt("userProfileType");
                                                    int infoRelationship = gameObj.getInt("infoRelationship");
                                                    int infoGender = gameObj.getInt("userGender");
                                                    int infoSexuality = gameObj.getInt("infoSexuality");
                                                    int infoPersonality = gameObj.getInt("infoPersonality");
                                                    int infoBodyType = gameObj.getInt("infoBodyType");
                                                    String infoCountry = gameObj.getString("infoCountry");
                                                    String infoWork = gameObj.getString("infoWork");
                                                    int userAge = gameObj.getInt("userAge");
                                                    int verified = gameObj.getInt("userProfileVerified");
                                                    int infoShowAge = gameObj.getInt("infoShowAge");
                                                    int infoBodyHeight = gameObj.getInt("infoBodyHeight");

                                                    int preferenceReceiveChats = gameObj.getInt("preferenceReceiveChats");
                                                    int preferenceReceiveDares = gameObj.getInt("preferenceReceiveDares");
                                                    int online = gameObj.getInt("online");
                                                    int timeLastActive = gameObj.getInt("timeLastActive");
                                                    int preferenceMinimumAge = gameObj.getInt("preferenceMinimumAge");
                                                    int preferenceMaximumAge = gameObj.getInt("preferenceMaximumAge");
                                                    int dailyChatsLimit = gameObj.getInt("dailyChatsLimit");
                                                    int dailyChats = gameObj.getInt("dailyChats");
                                                    int dailyTordLimit = gameObj.getInt("dailyTordLimit");
                                                    int dailyTord = gameObj.getInt("dailyTord");
                                                    String showGenders = gameObj.getString("preferenceShowGenders");
                                                    String showPersonalities = gameObj.getString("preferenceShowPersonalities");
                                                    int reputation = gameObj.getInt("tordReputation");
                                                    int tordActivityStatus = gameObj.getInt("tordActivityStatus");
                                                    int infoShowCountry = gameObj.getInt("infoShowCountry");

                                                    int gameId = gameObj.getInt("gameId");
                                                    String gameLink = gameObj.getString("gameLink");
                                                    int gameTime = gameObj.getInt("time");
                                                    int gameMode = gameObj.getInt("gameMode");
                                                    int gamePlayStyle = gameObj.getInt("gamePlayStyle");
                                                    int gameContent = gameObj.getInt("gameContent");
                                                    int gameLives = gameObj.getInt("gameLives");
                                                    int gameSkipping = gameObj.getInt("gameSkipping");
                                                    int gameTimeLimit = gameObj.getInt("gameTimeLimit");

                                                    int userPaidChatDuration = gameObj.getInt("userPaidChatDuration");
                                                    // Each amount goes through
                                                    // BigDecimal.valueOf(double), which starts from the
                                                    // double's shortest decimal string, and floatValue
                                                    // then rounds that to the nearest float.
                                                    float userPaidChat = BigDecimal.valueOf(gameObj.getDouble("userPaidChat")).floatValue();
                                                    float userPaidTord = BigDecimal.valueOf(gameObj.getDouble("userPaidTord")).floatValue();
                                                    float userPaidMedia = BigDecimal.valueOf(gameObj.getDouble("userPaidMedia")).floatValue();
                                                    int paidReputation = gameObj.getInt("userPaidReputation");

                                                    int platformGoal = gameObj.getInt("platformGoal");
                                                    // These two values are always "" and 0 for rows
                                                    // built in this list.
                                                    String discoverRelationshipStatus = "";
                                                    int status = 0;

                                                    // The three extra pictures share one rule. When the
                                                    // key is absent, all their URLs stay null. When the
                                                    // key is present but empty, the main URL holds that
                                                    // empty string and the medium and NSFW URLs stay
                                                    // null. When it is non-empty, the name is turned
                                                    // into a full URL.
                                                    String extraOneProfileUrl = null;
                                                    String extraOneMediumProfileUrl = null;
                                                    String extraOneNsfwProfileUrl = null;
                                                    int extraOneProfileIsNsfw = 0;

                                                    String extraTwoProfileUrl = null;
                                                    String extraTwoMediumProfileUrl = null;
                                                    String extraTwoNsfwProfileUrl = null;
                                                    int extraTwoProfileIsNsfw = 0;

                                                    String extraThreeProfileUrl = null;
                                                    String extraThreeMediumProfileUrl = null;
                                                    String extraThreeNsfwProfileUrl = null;
                                                    int extraThreeProfileIsNsfw = 0;

                                                    // The NSFW flag for an extra picture is read only
                                                    // when the picture name is non-empty.
                                                    if (gameObj.has("userProfilePictureExtra1")) {
                                                        String pictureExtraOneName = gameObj.getString("userProfilePictureExtra1");
                                                        extraOneProfileUrl = pictureExtraOneName;
                                                        if (!TextUtils.isEmpty(pictureExtraOneName)) {
                                                            Log.d(TAG, gameObj + " not empty userProfilePictureExtra1");
                                                            extraOneMediumProfileUrl = "https://cdn.example/avatars/" + pictureExtraOneName + "_medium.jpg";
                                                            extraOneProfileIsNsfw = gameObj.getInt("userProfilePictureExtra1IsNSFW");
                                                            if (extraOneProfileIsNsfw == 1)
                                                                extraOneNsfwProfileUrl = "https://cdn.example/avatars/" + pictureExtraOneName + "_nsfw.jpg";

                                                            extraOneProfileUrl = "https://cdn.example/avatars/" + pictureExtraOneName + ".jpg";
                                                        }
                                                    }

                                                    if (gameObj.has("userProfilePictureExtra2")) {
                                                        String pictureExtraTwoName = gameObj.getString("userProfilePictureExtra2");
                                                        extraTwoProfileUrl = pictureExtraTwoName;
                                                        if (!TextUtils.isEmpty(pictureExtraTwoName)) {
                                                            extraTwoMediumProfileUrl = "https://cdn.example/avatars/" + pictureExtraTwoName + "_medium.jpg";
                                                            extraTwoProfileIsNsfw = gameObj.getInt("userProfilePictureExtra2IsNSFW");
                                                            if (extraTwoProfileIsNsfw == 1)
                                                                extraTwoNsfwProfileUrl = "https://cdn.example/avatars/" + pictureExtraTwoName + "_nsfw.jpg";

                                                            extraTwoProfileUrl = "https://cdn.example/avatars/" + pictureExtraTwoName + ".jpg";
                                                        }
                                                    }

                                                    if (gameObj.has("userProfilePictureExtra3")) {
                                                        String pictureExtraThreeName = gameObj.getString("userProfilePictureExtra3");
                                                        extraThreeProfileUrl = pictureExtraThreeName;
                                                        if (!TextUtils.isEmpty(pictureExtraThreeName)) {
                                                            extraThreeMediumProfileUrl = "https://cdn.example/avatars/" + pictureExtraThreeName + "_medium.jpg";
                                                            extraThreeProfileIsNsfw = gameObj.getInt("userProfilePictureExtra3IsNSFW");
                                                            if (extraThreeProfileIsNsfw == 1)
                                                                extraThreeNsfwProfileUrl = "https://cdn.example/avatars/" + pictureExtraThreeName + "_nsfw.jpg";

                                                            extraThreeProfileUrl = "https://cdn.example/avatars/" + pictureExtraThreeName + ".jpg";
                                                        }
                                                    }

                                                    // Many neighboring arguments share the types int and
                                                    // String. The order must match the DiscoverObject
                                                    // constructor exactly, because a swapped pair still
                                                    // compiles. Each row also records the page it came
                                                    // from.
                                                    final DiscoverObject item = new DiscoverObject(accountId, username, profileType, originalProfileUrl, smallProfileUrl, mediumProfileUrl, blurredProfileUrl, nsfwProfileUrl, profileIsNsfw, extraOneProfileUrl, extraOneMediumProfileUrl, extraOneNsfwProfileUrl, extraOneProfileIsNsfw,
                                                            extraTwoProfileUrl, extraTwoMediumProfileUrl, extraTwoNsfwProfileUrl, extraTwoProfileIsNsfw, extraThreeProfileUrl, extraThreeMediumProfileUrl, extraThreeNsfwProfileUrl, extraThreeProfileIsNsfw, infoGender, infoSexuality, infoPersonality,
                                                            infoBodyType, infoCountry, userAge, verified, infoShowAge, infoBodyHeight, preferenceReceiveChats, preferenceReceiveDares, infoRelationship, infoWork,
                                                            discoverRelationshipStatus, status, page, online, showGenders, showPersonalities, timeLastActive, preferenceMinimumAge, preferenceMaximumAge, dailyChatsLimit,
                                                            dailyChats, dailyTordLimit, dailyTord, reputation, tordActivityStatus, infoShowCountry, gameId, gameLink, gameTime, gameMode, gamePlayStyle,
                                                            gameContent, gameLives, gameSkipping, gameTimeLimit, userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, paidReputation, 0);

                                                    // platformGoal is set through a setter, not passed
                                                    // through the constructor.
                                                    item.setPlatformGoal(platformGoal);
                                                    items.add(item);
                                                }

                                                // On later pages the last row is the null loading
                                                // row added by fetchMoreItems. It is removed before
                                                // the new rows are appended so it does not stay in
                                                // the middle of the list. If the removal fails, the
                                                // failure is recorded and the rows are still added.
                                                if (page > 0) {
                                                    try {
                                                        fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);
                                                    } catch (ArrayIndexOutOfBoundsException e) {
                                                        FirebaseCrashlytics.getInstance().recordException(e);
                                                    }
                                                }

                                                // Rows are appended when the adapter already holds
                                                // some. Otherwise a new adapter is built and
                                                // attached, which covers both the first load and a
                                                // first page after clear(). The listener must be set
                                                // on every new adapter so row clicks reach
                                                // onItemClicked.
                                                if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty()) {
                                                    fragment.mAdapter.addItems(items);
                                                } else {
                                                    fragment.mAdapter = new PublicGamesAdapter(fragment.mContext, items);
                                                    fragment.mAdapter.setListener(fragment);
                                                    fragment.mRecyclerView.setAdapter(fragment.mAdapter);
                                                }

                                                fragment.mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                                fragment.mIsLoading = false;
                                                fragment.mRefresh.setRefreshing(false);
                                                fragment.mFilterBtn.show();
                                                // Example with itemsPerPage 30: 27 kept rows plus 3
                                                // blocked make 30, which is at least 30, so more
                                                // pages are fetched. 20 kept plus 2 blocked make 22,
                                                // which is below 30, so paging stops.
                                                fragment.mHasMore = (items.size() + itemWithProfileBlockedCount) >= fragment.mItemsPerPage;

                                                /*
                                                    Update the amount of public games viewed
                                                 */
                                                fragment.helper.updateAddPublicTordGameViewed(-1, 1);
                                                // Stores a time 10000 units ahead of
                                                // AndroidUtilities.getCurrentTime. onRefresh ignores
                                                // pulls until that time has passed.
                                                Prefs.putLong("publicGameRefreshTimeOut", AndroidUtilities.getCurrentTime() + 10000L);

                                                // Observers of tordFragmentUpdatePublicGames are
                                                // told after every successful page, and the post is
                                                // made on the UI thread.
                                                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdatePublicGames));
                                            } else {
                                                // A success of 0 with an error key is handled as a
                                                // server error. Without that key it is treated as no
                                                // games matching the filters, and the filter state
                                                // is shown only when nothing is listed.
                                                if (success == 0) {
                                                    if (response.has("error")) {
                                                        if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty())
                                                            Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                                                        else
                                                            fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_try_again));
                                                    } else {
                                                        if (fragment.getAdapter() == null || fragment.getAdapter().isEmpty())
                                                            fragment.onFilter(fragment.getString(R.string.into_layout_msg_filter_public_error));
                                                    }

                                                    // Both branches end in the shared cleanup, which
                                                    // also cancels the timeout.
                                                    onErrorGetDiscover(fragment);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // Catches malformed JSON or a missing key in any row.
                                            // It applies the same display rule and cleanup as the
                                            // other error paths.
                                            if (fragment.getContext() != null && fragment.getActivity() != null && fragment.isAdded()) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty())
                                                    Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                                                else
                                                    fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_try_again));
                                                onErrorGetDiscover(fragment);
                                                Log.d(TAG, "ERROR == " + e.getLocalizedMessage());
                                            }
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Catches failures that happen while the request is being built, for
                            // example in the cast of msg.obj. They are recorded first and then
                            // handled like a server error, unless the fragment is no longer
                            // attached.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded())
                                return;

                            if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty())
                                Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                            else
                                fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_try_again));
                            onErrorGetDiscover(fragment);
                        }
                        break;
                    // The 45000 ms timeout. Once it has fired it is no longer queued, so
                    // hasMessages(1) is false in the listeners and a late answer is ignored.
                    case 1:
                        if (fragment.getContext() == null || fragment.getActivity() == null || !fragment.isAdded())
                            return;

                        // Drops a page request that is still queued. A request already sent can
                        // still call its listener later, and that listener then drops the answer.
                        removeMessages(0);
                        if (fragment.getAdapter() != null && !fragment.getAdapter().isEmpty())
                            Toast.makeText(fragment.requireActivity(), R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                        else
                            fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_try_again));

                        // The same state resets that onErrorGetDiscover performs, done inline
                        // here.
                        fragment.mIsLoading = false;
                        fragment.mHasMore = false;
                        fragment.mRefresh.setRefreshing(false);
                        // A page above 0 means fetchMoreItems appended a null loading row, and
                        // that row must not remain in the list.
                        if (fragment.mCurrentPage > 0)
                            fragment.mAdapter.removeItem(fragment.mAdapter.getItemCount() - 1);

                        break;
                }
            }
        }
    }

    /**
     * The error button is shared by the error state and the hidden-profile state, and its label
     * tells them apart. With the hidden-profile label, visibility is switched on, the privacy job
     * is scheduled and the settings screen is notified before reloading. In both cases the list is
     * reloaded only when there is a connection.
     */
    private final View.OnClickListener onRetry = view -> {
        if (mErrorButton.getText().toString().equals(getString(R.string.into_fragment_discover_not_visible_btn))) {
            Prefs.putInt("preferenceShowMeOnJalraVio", 1);
            WorkLauncher.schedulePrivacySettingsJobs(1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.settingsFragmentUpdateShowMeOnJalraVio);
        }

        // Message what 1 is taken to mean a connection is available. Any other value shows a
        // snackbar and leaves the current state as it is.
        mNetworkHandler2 = new Handler(message -> {
            if (message.what == 1) {
                initData();
            } else {
                if (getContext() == null || !isAdded())
                    return true;

                Snackbar.make(requireActivity().findViewById(android.R.id.content),
                        R.string.into_snack_no_internet, Snackbar.LENGTH_SHORT).show();
            }
            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler2);
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the application context instead of the activity, so the adapter and layout manager
        // built from it are not tied to the activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is chosen once, when the view is created. A later font-size change only takes
        // effect on the next view.
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        View v;
        if (mFontSizeLarge) {
            v = inflater.inflate(R.layout.fragment_public_games_large, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_public_games, container, false);
        }

        return v;
    }

    /**
     * Only hides the top ad container. No ad is loaded here.
     */
    private void initAds() {
        mAdTop.setVisibility(View.GONE);
    }

    /**
     * Starts a new load only while the list is empty. Callers that want a reload therefore clear
     * the adapter first, as the notification handlers do. When the user's profile is hidden, the
     * not-visible state is shown and no request is sent.
     */
    private void initData() {
        if (getAdapter() == null || getAdapter().isEmpty()) {
            if (Prefs.getInt("preferenceShowMeOnJalraVio", 0) == 0) {
                onNotVisible(getString(R.string.into_fragment_public_not_visible_desc), getString(R.string.into_fragment_discover_not_visible_btn));
            } else {
                // The filter button is hidden while the first page loads. A successful page shows
                // it again.
                mFilterBtn.hide();
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                // When connected, starts the first-page load. Otherwise shows the no-connection
                // error with a retry button.
                mNetworkHandler1 = new Handler(message -> {
                    if (message.what == 1) {
                        fetchPublicGames();
                    } else {
                        if (getContext() == null || !isAdded())
                            return true;

                        onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_try_again));
                    }
                    return true;
                });

                NetworkUtils.isNetworkAvailable(mNetworkHandler1);
            }
        }
    }

    /**
     * Each button gets its own drawable object of the same style, 40 dp across and built from two
     * colors, because one Drawable shared by two views would also share its state.
     */
    private void initDrawable() {
        Drawable backDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable settingsDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));

        mBack.setBackground(backDrawable);
        mSettings.setBackground(settingsDrawable);
    }

    /**
     * Finds the views, creates mHandler and wires the listeners. It must run before initData,
     * because the load uses these views and the handler. onViewCreated keeps that order.
     */
    private void initViews() {
        mAdTop = requireView().findViewById(R.id.into_ad_top);
        mMultiStateView = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        mRefresh = requireView().findViewById(R.id.into_refresh);
        mSettings = requireView().findViewById(R.id.into_settings);
        mSettings.setOnClickListener(view -> onInfoClicked());
        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(view -> _mActivity.onBackPressed());
        mFilterBtn = requireView().findViewById(R.id.into_floating);
        mFilterBtn.setOnClickListener(view -> onFilterClicked());

        mHandler = new MyHandler(this);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        mManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setHasFixedSize(true);
        // The scroll listener drives both the visibility of the filter button and the paging.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    mFilterBtn.show();
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The button hides while the list scrolls down, or scrolls up while it is shown.
                // It reappears once scrolling stops.
                if (dy > 0 || (dy < 0 && mFilterBtn.isShown()))
                    mFilterBtn.hide();

                if (mManager == null) {
                    mManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }

                int visibleItemCount = mManager != null ? mManager.getChildCount() : 0;
                int totalItemCount = mManager != null ? mManager.getItemCount() : 0;
                int firstVisibleItemPosition = mManager != null ? mManager.findFirstVisibleItemPosition() : 0;

                // Example: 30 rows, the first visible row at 24 and 6 rows visible give 24 + 6 =
                // 30, which is at least 30, so page 1 is requested. mIsLoading is set here, before
                // the request, so the remaining scroll events of the same gesture do not start
                // another page.
                if (mHasMore && totalItemCount > 0 && (firstVisibleItemPosition + visibleItemCount >= totalItemCount) && !mIsLoading) {
                    mIsLoading = true;
                    mCurrentPage += 1;
                    fetchMoreItems();
                }
            }
        });

        // The error-state views are looked up once from the ERROR state view. requireNonNull fails
        // immediately if that state has no view.
        mErrorDescription = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_desc_error);
        mErrorImageView = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_empty_view);
        mErrorAdjustFilter = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_filter);
        Drawable rippleDrawable = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(5), ContextCompat.getColor(_mActivity, R.color.into_settings_bg_view), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        mErrorAdjustFilter.setBackground(rippleDrawable);
        mErrorAdjustFilter.setOnClickListener(view -> onFilterClicked());

        mErrorButton = Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR)).findViewById(R.id.into_btn_error);
        mErrorButton.setOnClickListener(onRetry);

        // The icon's starting state comes from preferencePublicFilterObject. Later filter
        // notifications switch it.
        mFilterBtn.setImageResource(Prefs.getInt("preferencePublicFilterObject", 0) == 1 ? R.drawable.into_ic_public_game_filter_active : R.drawable.into_ic_public_game_filter);

        // Each addObserver here has a matching removeObserver in onDestroy. A new notification
        // must be added in both places.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.discoverFragmentUpdateBlockedStatus);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localPublicTordFragmentRemoveGameByLink);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateShowMeOnJalraVio);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSpotTaken);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localChatSpotTaken);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.publicFragmentFilterOn);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.publicFragmentFilterOff);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: views and the handler first, then drawables that need the buttons,
        // then the data load that uses both.
        initViews();
        initDrawable();
        initData();
        initAds();
    }

    @Override
    public void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.discoverFragmentUpdateBlockedStatus);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localPublicTordFragmentRemoveGameByLink);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateShowMeOnJalraVio);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateFontSize);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSpotTaken);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localChatSpotTaken);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.publicFragmentFilterOn);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.publicFragmentFilterOff);

        // Clears every handler so a queued request, a timeout or a connectivity reply cannot run
        // after the fragment is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mNetworkHandler1 != null)
            mNetworkHandler1.removeCallbacksAndMessages(null);
        if (mNetworkHandler2 != null)
            mNetworkHandler2.removeCallbacksAndMessages(null);
        if (mNetworkHandler3 != null)
            mNetworkHandler3.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Error layout with the filter icon and no retry button. The filter button stays visible so
     * the user can change the filters.
     */
    private void onFilter(String text) {
        if (getActivity() == null || getView() == null || !isAdded())
            return;

        mErrorImageView.setImageResource(R.drawable.into_ic_filter);
        mErrorDescription.setText(text);
        mFilterBtn.show();
        mErrorAdjustFilter.setVisibility(View.GONE);
        mErrorButton.setVisibility(View.GONE);
        mRefresh.setRefreshing(false);
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Error layout with the error icon and a retry button that uses the given label. The filter
     * button is hidden. Like the other three state methods, it does nothing unless the fragment
     * has an activity, a view and is attached.
     */
    public void onError(String description, String buttonText) {
        if (getActivity() == null || getView() == null || !isAdded())
            return;

        mFilterBtn.hide();
        mErrorImageView.setImageResource(R.drawable.into_ic_error);
        mErrorAdjustFilter.setVisibility(View.GONE);
        mErrorDescription.setText(description);
        mErrorButton.setVisibility(View.VISIBLE);
        mErrorButton.setText(buttonText);
        mRefresh.setRefreshing(false);
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Error layout with the no-users icon and no button. The filter button's visibility is left as
     * it was.
     */
    private void onEmpty(String description) {
        if (getActivity() == null || getView() == null || !isAdded())
            return;

        mErrorImageView.setImageResource(R.drawable.into_ic_no_users);
        mErrorDescription.setText(description);
        mErrorAdjustFilter.setVisibility(View.GONE);
        mErrorButton.setVisibility(View.GONE);
        mRefresh.setRefreshing(false);
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Error layout with the hidden-profile icon. The button label passed here is the one onRetry
     * checks to turn visibility back on.
     */
    private void onNotVisible(String description, String buttonText) {
        if (getActivity() == null || getView() == null || !isAdded())
            return;

        mErrorImageView.setImageResource(R.drawable.into_ic_visibility_hidden);
        mErrorAdjustFilter.setVisibility(View.GONE);
        mErrorDescription.setText(description);
        mErrorButton.setVisibility(View.VISIBLE);
        mErrorButton.setText(buttonText);
        mRefresh.setRefreshing(false);
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Shows a help dialog. Its positive button opens PersonalSettingsFragment, and its negative
     * button only closes the dialog.
     */
    private void onInfoClicked() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);

        View view = LayoutInflater.from(_mActivity).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView mTitle = ViewUtil.findById(view, R.id.into_title_error);
        mTitle.setText(getString(R.string.into_public_help_title));

        TextView mDescription = ViewUtil.findById(view, R.id.into_desc_error);
        mDescription.setText(getString(R.string.into_public_help_desc));

        builder.setView(view);

        builder.setPositiveButton(R.string.into_btn_change_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                start(PersonalSettingsFragment.newInstance());
            }
        });
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Size in pixels: dp(14), or dp(15) with large text. Tablet options 1 and 2 both use
        // dp(17) or dp(18). It is applied after show(), because an AlertDialog creates its buttons
        // only when shown.
        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);

        if (AndroidUtilities.getTabletOption() == 1)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        else if (AndroidUtilities.getTabletOption() == 2)
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    /**
     * Opens the filter screen. In this file the list and the icon change only through the
     * publicFragmentFilterOn and publicFragmentFilterOff notifications.
     */
    private void onFilterClicked() {
        Intent filter = new Intent(_mActivity, GameFilterActivity.class);
        startActivity(filter);
        requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Passes the whole row object to the profile screen under the key discoverObject.
     */
    @Override
    public void onItemClicked(DiscoverObject item) {
        Intent profileIntent = new Intent(_mActivity, PublicGameProfileActivity.class);
        profileIntent.putExtra("discoverObject", item);
        startActivity(profileIntent);
        requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.discoverFragmentUpdateBlockedStatus) {
            if (mAdapter == null)
                return;

            // A change in blocked status only rebinds every row. No row is removed here.
            mAdapter.notifyDataSetChanged();
        } else if (id == NotificationCenter.localPublicTordFragmentRemoveGameByLink) {
            if (mAdapter == null)
                return;

            // args[0] is the game link. Only the first row with that link is removed, and if no
            // rows remain the empty state is shown.
            final String link = (String) args[0];

            if (TextUtils.isEmpty(link))
                return;

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                final DiscoverObject item = mAdapter.getItem(i);

                if (item != null && !TextUtils.isEmpty(item.getLink()) && item.getLink().equals(link)) {
                    mAdapter.removeItem(i);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }

            if (getAdapter().getItemCount() == 0)
                onEmpty(getString(R.string.into_fragment_public_empty_desc));
        } else if (id == NotificationCenter.localDeleteUserFromJalraVio) {
            // args[0] is unboxed as the account id before the adapter check. Only the first
            // matching row is removed.
            int currentAccountID = (int) args[0];

            if (mAdapter == null)
                return;

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                final DiscoverObject item = mAdapter.getItem(i);
                if (item != null && item.getAccountId() == currentAccountID) {
                    mAdapter.removeItem(i);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (id == NotificationCenter.localUpdateShowMeOnJalraVio) {
            // When the visibility setting changes, the list is cleared and initData decides
            // between the hidden-profile state and a new load.
            if (getActivity() == null || getView() == null || !isAdded())
                return;

            if (mAdapter != null)
                mAdapter.clear();

            initData();
        } else if (id == NotificationCenter.localUpdateFontSize) {
            // Only the field is updated. The layout stays the same until the view is created
            // again.
            mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        } else if (id == NotificationCenter.localUpdateProfileInformationDiscover) {
            // The row with the same account id is replaced in place by the object that came with
            // the notification.
            final DiscoverObject newItem = (DiscoverObject) args[0];

            if (mAdapter == null)
                return;

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                final DiscoverObject item = mAdapter.getItem(i);
                if (item != null && item.getAccountId() == newItem.getAccountId()) {
                    mAdapter.setItem(newItem, i);
                    break;
                }
            }
        } else if (id == NotificationCenter.localTordSpotTaken) {
            // args holds the account id and its new daily count. The matching row is updated in
            // place and rebound. The chat branch below follows the same pattern.
            final int userAccountId = (int) args[0];
            final int updatedAmount = (int) args[1];

            if (mAdapter == null)
                return;

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                final DiscoverObject item = mAdapter.getItem(i);
                if (item != null && item.getAccountId() == userAccountId) {
                    item.setDailyTord(updatedAmount);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (id == NotificationCenter.localChatSpotTaken) {
            final int userAccountId = (int) args[0];
            final int updatedAmount = (int) args[1];

            if (mAdapter == null)
                return;

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                final DiscoverObject item = mAdapter.getItem(i);
                if (item != null && item.getAccountId() == userAccountId) {
                    item.setDailyChats(updatedAmount);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (id == NotificationCenter.publicFragmentFilterOn) {
            // Turning filters on or off swaps the icon, clears the list and reloads from page 0.
            // The next request then includes or leaves out the game-setting filters.
            mFilterBtn.setImageResource(R.drawable.into_ic_public_game_filter_active);
            if (mAdapter != null)
                mAdapter.clear();

            initData();
        } else if (id == NotificationCenter.publicFragmentFilterOff) {
            mFilterBtn.setImageResource(R.drawable.into_ic_public_game_filter);
            if (mAdapter != null)
                mAdapter.clear();

            initData();
        }
    }

    /**
     * Returns mAdapter, which is null until the first page has loaded.
     */
    private PublicGamesAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onRefresh() {
        // After each successful page a time is stored. A pull before that time only stops the
        // spinner.
        long lastTimeRefreshed = Prefs.getLong("publicGameRefreshTimeOut", 0);
        if (AndroidUtilities.getCurrentTime() < lastTimeRefreshed) {
            mRefresh.setRefreshing(false);
            return;
        }

        // When connected, reloads from page 0. Otherwise stops the spinner and shows a toast, and
        // the rows already listed stay.
        mNetworkHandler1 = new Handler(message -> {
            if (message.what == 1) {
                fetchPublicGames();
            } else {
                if (getContext() == null || !isAdded())
                    return true;

                mRefresh.setRefreshing(false);
                Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
            }
            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
    }

    private void fetchPublicGames() {

        /*
            Cancel any pending fetch
            Clear the adapter
            Reset to page 0
            Schedule the timeout and request the first page
        */

        mHandler.removeCallbacksAndMessages(null);
        mIsLoading = true;

        if (mAdapter != null) {
            mAdapter.clear();
        }

        mCurrentPage = 0;
        // The timeout is queued before the request, so hasMessages(1) is already true when case 0
        // runs and when the answer arrives.
        Message msg = new Message();
        msg.what = 1;
        mHandler.sendMessageDelayed(msg, 45000);
        mHandler.sendMessage(mHandler.obtainMessage(0, mCurrentPage));
    }

    /**
     * Appends a null loading row and requests mCurrentPage, which the scroll listener has already
     * raised. Without a connection a toast is shown, and the page number and mIsLoading are put
     * back so a later scroll can try the same page again.
     */
    private void fetchMoreItems() {
        // When connected, appends the loading row, then queues the timeout and the request for
        // mCurrentPage. Otherwise it undoes the page step.
        mNetworkHandler3 = new Handler(message -> {
            if (message.what == 1) {
                if (getContext() == null || !isAdded())
                    return true;

                // The null row is added through post, so the adapter changes after the current
                // scroll callback and not during it.
                mRecyclerView.post(() -> {
                    if (mAdapter != null)
                        mAdapter.addItem(null);
                });

                // Unlike fetchPublicGames, this does not clear earlier messages first. It only
                // queues the 45000 ms timeout and the request for the raised page.
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessageDelayed(msg, 45000);
                mHandler.sendMessage(mHandler.obtainMessage(0, mCurrentPage));
            } else {
                // Undoes the step made by the scroll listener. A later scroll then asks for the
                // same page again.
                mCurrentPage -= 1;
                mIsLoading = false;
                if (getContext() == null || !isAdded())
                    return true;

                Toast.makeText(_mActivity, R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
            }
            return true;
        });

        NetworkUtils.isNetworkAvailable(mNetworkHandler3);
    }
}
