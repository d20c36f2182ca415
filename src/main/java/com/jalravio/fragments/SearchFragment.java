/*
 * Runs a username search screen. A submitted query is checked for connectivity, then posted as a
 * fetch message to an internal handler, which calls the server's getProfile action and shows at
 * most one matching user, or an empty or error state. Each network step is paired with a 30-second
 * delayed message on the same handler, which the reply, the error path or a block notification
 * removes. Tapping or long-pressing a result opens the profile or a block/unblock dialog, and
 * blocking is handed to a scheduled background job whose outcome arrives as a notification.
 * Observers registered in initViews keep the shown result in step with profile, deletion, counter
 * and font-size changes until onDestroy removes them.
 */
package com.jalravio.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ViewProfileActivity;
import com.jalravio.adapters.SearchUserAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.widget.GridLayoutManager;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.searchview.MaterialSearchView;
import com.kennyc.view.MultiStateView;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the adapter's click listener and as a NotificationCenter delegate. The fields hold
 * views looked up in initViews, the paging flags read by the scroll listener, and the handlers
 * that carry fetch and timeout messages.
 */
public class SearchFragment extends BaseBackFragment implements SearchUserAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {

    /**
     * Logging tag used by the fetch and view-state log lines in MyHandler.
     */
    public static final String TAG = "SearchFragment";

    /**
     * Base prefix joined with a picture name and a suffix such as _small.jpg to form each picture
     * address built from the profile reply.
     */
    private static final String AVATARS_URL = "https://cdn.example/files/avatars/";

    /**
     * Paging state read only by the scroll listener. mCurrentPage is incremented when the end of
     * the list is reached while mHasMore is true and mIsLoading is false; mIsLoading is then set
     * so repeat scroll events do not increment again.
     */
    private int mCurrentPage = 0;
    private boolean mHasMore;
    private boolean mIsLoading;

    private MaterialSearchView mSearchView;
    private RelativeLayout mAdTop;
    private RecyclerView mRecyclerView;
    private SearchUserAdapter mSearchAdapter;
    private MultiStateView mMultiState;
    private TextView mEmptyDescription;
    /**
     * Empty-state text as inflated, kept so a normal no-match result can restore it after onEmpty
     * has replaced it with the search-yourself message.
     */
    private CharSequence mEmptyDefault;
    private TextView mErrorDescription;
    private Button mErrorButton;
    private TextView mInfo;
    private LinearLayoutManager mManager;
    /**
     * Main message handler, a MyHandler created in initViews: what 0 is the block timeout, what 1
     * a profile fetch and what 2 the search timeout.
     */
    private Handler mHandler;
    /**
     * One-shot connectivity callbacks passed to NetworkUtils.isNetworkAvailable: 1 is used by
     * query submit, 3 by the block dialog and 5 by retry. onDestroy clears all five so no queued
     * callback runs after teardown.
     */
    private Handler mNetworkHandler1;
    private Handler mNetworkHandler2;
    private Handler mNetworkHandler3;
    private Handler mNetworkHandler4;
    private Handler mNetworkHandler5;

    /**
     * Blocking dialog shown during block or unblock; initProgressDialog rebuilds it on each
     * font-size change.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Large-text preference cached when the view is created and refreshed by the font-size
     * notification; it selects layouts and dialog styles.
     */
    private boolean mFontSizeLarge;

    /**
     * Query of the last submit, reused by the retry button so that it repeats the same search.
     */
    private String mLastSearch;


    /**
     * Error-state button handler. It repeats the submit flow with mLastSearch but, unlike submit,
     * leaves the current adapter in place.
     */
    private final View.OnClickListener onRetry = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A message with what == 1 is treated as network available, as on the submit path; any
            // other value shows the no-connection error.
            mNetworkHandler5 = new Handler(msg -> {
                if (msg.what == 1) {
                    Message msgTimeout = new Message();
                    msgTimeout.what = 2;
                    // The timeout is queued before the fetch, so a request that never answers
                    // still ends in the error state after 30 seconds.
                    mHandler.sendMessageDelayed(msgTimeout, 30000L);
                    fetchNewUserProfile(mLastSearch);
                } else {
                    if (getContext() == null) return true;
                    onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_retry));
                }
                return true;
            });
            // The result arrives later as a message on mNetworkHandler5; nothing else happens
            // until then.
            NetworkUtils.isNetworkAvailable(mNetworkHandler5);
        }
    };

    public SearchFragment() {
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Queues a what=1 message with arg1=0, which MyHandler reads as a lookup by typed username.
     * Mode 1 would instead expect a DiscoverObject in obj. Going through mHandler runs the fetch
     * on that handler's thread, and the search timeout can remove the message while it is still
     * queued.
     */
    private void fetchNewUserProfile(String username) {
        Message msgFetch = new Message();
        msgFetch.what = 1;
        msgFetch.obj = username;
        msgFetch.arg1 = 0;
        mHandler.sendMessage(msgFetch);
    }

    /**
     * Dismisses on the UI thread because it is reached from notifications and handler timeouts; it
     * does nothing before initProgressDialog has run.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Keeps the top ad container hidden on this screen.
     */
    private void initAds() {
        mAdTop.setVisibility(View.GONE);
    }

    private void initProgressDialog() {
        // Style is chosen by the large-text preference, then replaced for tablet options 1 and 2,
        // both of which map to the tablet_1 styles; any other option keeps the phone style.
        int prefTextSize = mFontSizeLarge ? R.style.into_progress_style_large : R.style.into_progress_style;

        if (AndroidUtilities.getTabletOption() == 1) {
            prefTextSize = mFontSizeLarge ? R.style.into_progress_style_large_tablet_1 : R.style.into_progress_style_tablet_1;
        } else if (AndroidUtilities.getTabletOption() == 2) {
            prefTextSize = mFontSizeLarge ? R.style.into_progress_style_large_tablet_1 : R.style.into_progress_style_tablet_1;
        }

        // Built against _mActivity, so this must run while the fragment is attached;
        // showProgressBar shows it later.
        mProgressDialog = new ProgressDialog(_mActivity, prefTextSize);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        // Not cancelable, so it stays up until hideProgressBar runs from a block result
        // notification, the what 0 timeout or a failed connectivity check.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Wires views, list, search box and observers. It needs the view from onCreateView and creates
     * mHandler, which every later fetch, timeout and onError call uses, so onViewCreated runs it
     * before anything else.
     */
    private void initViews() {
        mHandler = new MyHandler(this);

        mAdTop = (RelativeLayout) requireView().findViewById(R.id.into_ad_top);
        mSearchView = (MaterialSearchView) requireView().findViewById(R.id.into_search_view);
        mMultiState = (MultiStateView) requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = (RecyclerView) requireView().findViewById(R.id.into_recycler_view);
        mInfo = (TextView) requireView().findViewById(R.id.into_info);

        // MultiStateView keeps separate error and empty views; each is searched for the same
        // into_desc_error id inside its own container.
        View errorView = mMultiState.getView(MultiStateView.ViewState.ERROR);
        if (errorView != null) {
            mErrorDescription = (TextView) errorView.findViewById(R.id.into_desc_error);
            mErrorButton = (Button) errorView.findViewById(R.id.into_btn_error);

            // onError only changes the button label; the click always runs onRetry.
            mErrorButton.setOnClickListener(onRetry);
        }

        View emptyView = mMultiState.getView(MultiStateView.ViewState.EMPTY);
        if (emptyView != null) {
            mEmptyDescription = (TextView) emptyView.findViewById(R.id.into_desc_error);
            if (mEmptyDescription != null) {
                // Captured once here, before any onEmpty call can overwrite the text.
                mEmptyDefault = mEmptyDescription.getText();
            }
        }

        mManager = new LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false);

        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setHasFixedSize(true);

        // End-of-list check. For example, with 5 rows visible, the first at position 15 and 20
        // items in all, 5 + 15 >= 20, so the end counts as reached.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull com.jalravio.media.camera.components.widget.RecyclerView recyclerView, int dx, int dy) {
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
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // mIsLoading stops several increments while the list stays at its end,
                        // since onScrolled fires on every scroll step.
                        if (!mIsLoading) {
                            mIsLoading = true;
                            SearchFragment.this.mCurrentPage++;

                        }
                    }
                }
            }
        });

        mSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {
                // Closing the search box leaves the screen through the activity's back handling.
                _mActivity.onBackPressed();
            }
        });

        mSearchView.setVoiceSearch(false);
        mSearchView.setEllipsize(true);
        // No suggestions and no voice search, so results come only from a submitted query.
        mSearchView.setSuggestions(null);
        mSearchView.setHintTextColor(ContextCompat.getColor(_mActivity, R.color.white));
        mSearchView.setCursorDrawable(R.drawable.into_yellow_cursor);
        mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Switches to the loading state right away; the network check and fetch that
                // follow resolve it to content, empty or error.
                mInfo.setVisibility(View.GONE);
                mMultiState.setViewState(MultiStateView.ViewState.LOADING);

                // Stored before the network check so that retry has the query even if the check
                // fails.
                mLastSearch = query;

                mNetworkHandler1 = new Handler(msg -> {
                    if (msg.what == 1) {
                        // Drops the previous result before fetching; the success path builds a
                        // fresh adapter.
                        if (mSearchAdapter != null) {
                            mSearchAdapter.clear();
                            mSearchAdapter = null;
                        }
                        Message msgTimeout = new Message();
                        msgTimeout.what = 2;
                        mHandler.sendMessageDelayed(msgTimeout, 30000L);
                        fetchNewUserProfile(query);
                    } else {
                        // A null getContext() means the fragment is detached and getString would
                        // throw, so the message is dropped instead.
                        if (getContext() == null) return true;
                        onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_retry));
                    }
                    return true;
                });
                // The submit returns at once; the rest of the flow continues in mNetworkHandler1
                // when the check answers.
                NetworkUtils.isNetworkAvailable(mNetworkHandler1);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; only submit starts a search.
                return true;
            }
        });

        // observe notifications
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSpotTaken);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localChatSpotTaken);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);

        // Forces the soft keyboard open on entry. It is placed last so that returning early on a
        // null service skips nothing else.
        InputMethodManager imm =
                (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Shows a block, unblock or blocked-you dialog for one account, chosen from two helper flags.
     * The username must be non-empty because its first character is upper-cased; "user42" appears
     * as "User42" in titles, toasts and the job.
     */
    private void onBlockDialog(String username, int accountId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        View alertView = LayoutInflater.from(_mActivity).inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(alertView);

        // Both flags are read once when the dialog opens, and the button lambda uses these
        // captured values.
        boolean hasUserBlockedYou = helper.hasUserBlockedYou(accountId);
        boolean hasUserBeenBlockedByYou = helper.hasUserBeenBlockedByYou(accountId);

        String username2nd = username.substring(0, 1).toUpperCase() + username.substring(1);

        String alertTitle = getString(R.string.into_alert_block_user_name, username2nd);
        String alertDesc = getString(R.string.into_alert_user_blocked_user_desc, username2nd);
        // Defaults describe blocking; the branches below overwrite them.
        int btnTitle = R.string.into_btn_block;

        // the person has blocked you
        if (hasUserBlockedYou) {
            btnTitle = R.string.into_btn_ok;

            alertTitle = getString(R.string.into_alert_user_blocked_not_by_you_title);
            alertDesc = getString(R.string.into_alert_user_blocked_not_by_you_desc);
        }

        // you have blocked the person
        if (hasUserBeenBlockedByYou) {
            // Checked after the blocked-you case. When both flags are set, the texts and the
            // positive button action come from this unblock branch.
            btnTitle = R.string.into_btn_unblock;

            alertTitle = getString(R.string.into_alert_unblock_user_name, username2nd);
            alertDesc = getString(R.string.into_alert_user_un_blocked_user_desc, username2nd);
        }

        TextView titleError = ViewUtil.findById(alertView, R.id.into_title_error);
        titleError.setText(alertTitle);

        TextView descError = ViewUtil.findById(alertView, R.id.into_desc_error);
        descError.setText(alertDesc);

        builder.setPositiveButton(btnTitle, (dialog, which) -> {
            // Only the blocked-you-only case just closes the dialog. Every other case, including
            // both flags set, sends an unblock or block request.
            if (hasUserBlockedYou && !hasUserBeenBlockedByYou) {
                dialog.cancel();
            } else {
                // The progress text follows the same flag as the request: unblocking when you
                // blocked them, blocking otherwise.
                int titleProgress = hasUserBeenBlockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking;
                showProgressBar(getString(titleProgress, username2nd));

                // check for connectivity
                mNetworkHandler3 = new Handler(msg -> {
                    if (msg.what == 1) {
                        // timeout for the block request
                        Message msgBlocking = Message.obtain();
                        // The what 0 timeout is removed by the blocked success or failed
                        // notification. If it fires first, MyHandler cancels the job and shows a
                        // general failure toast.
                        msgBlocking.what = 0;
                        mHandler.sendMessageDelayed(msgBlocking, 30000L);

                        // Flag 0 asks the job to unblock, and 1 to block.
                        int flag = hasUserBeenBlockedByYou ? 0 : 1;
                        // launch block user service
                        WorkLauncher.scheduleBlockUser(accountId, flag, username2nd);
                    } else {
                        if (getContext() == null) return true;
                        // The progress dialog was shown before the check, so it is hidden here
                        // before the toast.
                        hideProgressBar();

                        int msg2nd = hasUserBeenBlockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block;
                        Toast.makeText(_mActivity, getString(msg2nd, username2nd), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                });
                NetworkUtils.isNetworkAvailable(mNetworkHandler3);
            }
        });

        // Someone who only blocked you gets a single OK button, since there is nothing to cancel.
        if (!hasUserBlockedYou || hasUserBeenBlockedByYou)
            builder.setNegativeButton(R.string.into_btn_cancel, null);

        // Button text size in pixels: 14 or 15 dp on phones and 17 or 18 dp on tablet options 1
        // and 2, with the larger value when the large-text preference is on. AndroidUtilities.dp
        // converts each value to pixels.
        float btnTextSize = 14.0f;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            btnTextSize = 15.0f;
        }
        btnTextSize = AndroidUtilities.dp(btnTextSize);

        if (AndroidUtilities.getTabletOption() == 1) {
            btnTextSize = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                btnTextSize = 18.0f;
            }
            btnTextSize = AndroidUtilities.dp(btnTextSize);

        } else if (AndroidUtilities.getTabletOption() == 2) {
            btnTextSize = 17.0f;
            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                btnTextSize = 18.0f;
            }
            btnTextSize = AndroidUtilities.dp(btnTextSize);
        }

        AlertDialog alertDialog = builder.create();
        // Dialog buttons exist only after show, so text sizes and colours are applied afterwards.
        alertDialog.show();

        // Uses COMPLEX_UNIT_PX because btnTextSize has already been converted from dp to pixels.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);

        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
    }

    /**
     * Shows the empty state with the given text. It is used for the search-yourself case, while a
     * normal no-match restores mEmptyDefault.
     */
    private void onEmpty(String description) {
        if (_mActivity == null) return;

        if (mEmptyDescription != null) {
            mEmptyDescription.setText(description);
        }
        mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
    }

    /**
     * Show any error when retrieving data.
     *
     * @param title  Main message
     * @param action The button action {@link Button}
     */
    private void onError(String title, String action) {
        // Used for no connection, request failure, parse failure and timeout; it is skipped when
        // no activity is attached.
        if (_mActivity == null) return;

        // just in case that we got an error
        // remove the pending timeout
        mHandler.removeMessages(2);

        if (mErrorDescription != null) {
            mErrorDescription.setText(title);
        }

        if (mErrorButton != null) {
            mErrorButton.setText(action);
        }
        // The error view replaces loading or content until the user retries or submits again.
        mMultiState.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Sets the message and then shows the dialog on the UI thread; the same instance serves block
     * and unblock with different texts.
     */
    private void showProgressBar(String msg) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(msg);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Opens the profile screen with the object as the discoverObject extra and a slide-in
     * transition. It is also the fallback when a mode 1 fetch fails.
     */
    private void startViewProfileActivity(DiscoverObject object) {
        Intent intent = new Intent(_mActivity, ViewProfileActivity.class);
        intent.putExtra("discoverObject", object);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Handles the seven observed ids. Each list update finds the first adapter item whose account
     * id matches and stops there, and returns early when no result adapter exists.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localUpdateBlockedSuccess) {
            // The block outcome has arrived, so the what 0 timeout must not fire and show a
            // failure toast.
            if (mHandler != null) mHandler.removeMessages(0);
            hideProgressBar();

            if (mSearchAdapter == null) return;

            // Full refresh so that rows are rebound after a block change.
            mSearchAdapter.notifyDataSetChanged();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) mHandler.removeMessages(0);
            hideProgressBar();

        } else if (id == NotificationCenter.localUpdateFontSize) {
            // Re-reads the preference and rebuilds the progress dialog with the matching style.
            mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);

            initProgressDialog();

            if (mSearchView != null) {
                TextView textView = mSearchView.getSearchSrcTextView();

                // mTabletOption 0 gives 14 or 15 dp search text; any other value gives 17 or 18
                // dp, converted to pixels.
                int tabletOption = mTabletOption;

                float searchTextSize;
                if (tabletOption == 0) {
                    if (!mFontSizeLarge) {
                        searchTextSize = 14.0f;
                    } else {
                        searchTextSize = 15.0f;
                    }
                } else {
                    if (!mFontSizeLarge) {
                        searchTextSize = 17.0f;
                    } else {
                        searchTextSize = 18.0f;
                    }
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(searchTextSize));
            }

        } else if (id == NotificationCenter.localDeleteUserFromJalraVio) {
            // args[0] carries the account id as an Integer; the cast unboxes it.
            int userId = (int) args[0];

            if (mSearchAdapter == null) return;

            for (int i = 0; i < mSearchAdapter.getItemCount(); i++) {
                DiscoverObject discoverObject2nd = (DiscoverObject) mSearchAdapter.getItem(i);

                if (discoverObject2nd != null) {
                    if (discoverObject2nd.getAccountId() == userId) {
                        // The loop breaks right after removal, so the indices that shift past i
                        // are never read.
                        mSearchAdapter.removeItem(i);
                        break;
                    }
                }
            }

        } else if (id == NotificationCenter.localUpdateProfileInformationDiscover) {
            // The matching row is replaced with the received object; its fields are not copied.
            DiscoverObject discoverObject = (DiscoverObject) args[0];

            if (mSearchAdapter == null) return;

            for (int index = 0; index < mSearchAdapter.getItemCount(); index++) {
                DiscoverObject discoverObject2nd = (DiscoverObject) mSearchAdapter.getItem(index);

                if (discoverObject2nd != null) {
                    if (discoverObject.getAccountId() == discoverObject2nd.getAccountId()) {
                        mSearchAdapter.setItem(discoverObject, index);
                        break;
                    }
                }
            }
        } else if (id == NotificationCenter.localTordSpotTaken) {
            // do the updating
            int userId = (int) args[0];
            // args[1] is the new daily count for that account. The object is changed in place and
            // only that row is rebound.
            int value = (int) args[1];

            if (mSearchAdapter == null) return;

            for (int i = 0; i < mSearchAdapter.getItemCount(); i++) {
                DiscoverObject discoverObject2nd = (DiscoverObject) mSearchAdapter.getItem(i);

                if (discoverObject2nd != null) {
                    if (discoverObject2nd.getAccountId() == userId) {
                        discoverObject2nd.setDailyTord(value);
                        mSearchAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else if (id == NotificationCenter.localChatSpotTaken) {
            // do the updating
            int userId = (int) args[0];
            // Same pattern as the counter above, for the daily chats value.
            int value = (int) args[1];

            if (mSearchAdapter == null) return;

            for (int i = 0; i < mSearchAdapter.getItemCount(); i++) {
                DiscoverObject discoverObject2nd = (DiscoverObject) mSearchAdapter.getItem(i);

                if (discoverObject2nd != null) {
                    if (discoverObject2nd.getAccountId() == userId) {
                        discoverObject2nd.setDailyChats(value);
                        mSearchAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Colours the navigation bar black before the superclass onCreate runs.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here, before initViews and initProgressDialog, so that the layout and dialog styles
        // agree.
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);

        return inflater.inflate(mFontSizeLarge ? R.layout.fragment_search_large : R.layout.fragment_search, container, false);
    }

    @Override
    public void onDestroy() {
        // Relies on initViews having run, since mSearchView is set there.
        AndroidUtilities.hideKeyboard(mSearchView.getSearchSrcTextView());

        if (mHandler != null) {
            // Clearing mHandler drops pending fetch and timeout messages, so no timeout toast or
            // error runs after destroy.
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
        if (mNetworkHandler4 != null) {
            mNetworkHandler4.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler5 != null) {
            mNetworkHandler5.removeCallbacksAndMessages(null);
        }


        // Mirrors the seven addObserver calls in initViews; any new observed id has to be added to
        // both lists.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSpotTaken);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localChatSpotTaken);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateFontSize);

        super.onDestroy();
    }

    @Override
    public void onItemLongPressed(DiscoverObject object) {
        // A long press always offers the block dialog, whatever the current block state.
        onBlockDialog(object.getUsername(), object.getAccountId());
    }

    @Override
    public void onItemSelect(DiscoverObject object) {
        // A block in either direction shows the dialog instead of opening the profile.
        boolean hasUserBlockedYou = helper.hasUserBlockedYou(object.getAccountId());
        boolean hasUserBeenBlockedByYou = helper.hasUserBeenBlockedByYou(object.getAccountId());

        if (hasUserBlockedYou || hasUserBeenBlockedByYou) {
            onBlockDialog(object.getUsername(), object.getAccountId());
        } else {
            startViewProfileActivity(object);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initViews creates mHandler and looks up mAdTop, which initAds then hides.
        // initProgressDialog uses mFontSizeLarge set in onCreateView.
        initViews();
        initProgressDialog();
        initAds();
    }

    /**
     * Static handler that holds the fragment weakly, so delayed 30-second messages do not keep a
     * destroyed fragment alive; once the fragment is collected, every message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(SearchFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The WeakReference is raw, so the referent needs a cast.
            SearchFragment fragment = (SearchFragment) mFragment.get();

            if (fragment != null) {
                if (msg.what == 0) {
                    // Block timeout: cancels all WorkManager work tagged blockUserService, hides
                    // progress and shows a general failure toast.
                    WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                    fragment.hideProgressBar();
                    Toast.makeText(fragment._mActivity, fragment._mActivity.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    // mode 1: fetch for an existing object
                    // mode 0: fetch for a searched username
                    final DiscoverObject[] discoverObject = {null};
                    // The one-element array lets the anonymous listener read the object. username
                    // is only used before the listener is created.
                    String username = null;
                    // arg1 selects the mode; fetchNewUserProfile always sends 0.
                    int mode = msg.arg1;

                    if (mode == 1) {
                        discoverObject[0] = (DiscoverObject) msg.obj;
                    } else {
                        username = (String) msg.obj;
                    }

                    try {
                        Log.d(TAG, "fetchNewUserProfile...");

                        RequestParams requestParams = new RequestParams();
                        requestParams.add("action", "getProfile");
                        // Mode 1 searches by the existing object's username, and mode 0 by the
                        // typed text.
                        requestParams.add("username", mode == 1 ? discoverObject[0].getUsername() : username);
                        requestParams.add("userKey", Prefs.getString("userKey", null));

                        // Both callbacks check getContext() first, because the reply may arrive
                        // after the fragment has been detached.
                        request.execute(requestParams, new request.getResponseListener() {
                            @Override
                            public void onFailure(String message) {
                                if (fragment.getContext() == null) return;

                                FirebaseCrashlytics.getInstance().log(message);

                                // Mode 1 already holds an object, so a failure still opens its
                                // profile with the data at hand; mode 0 shows the retry error.
                                if (mode == 1) {
                                    fragment.startViewProfileActivity(discoverObject[0]);
                                } else {
                                    fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_retry));
                                    Log.d(TAG, "VIEW_STATE_ERROR");
                                }
                            }

                            @Override
                            public void onSuccess(JSONObject data) {
                                if (fragment.getContext() == null) return;
                                try {
                                    // If the success key is missing or not a number, getInt throws
                                    // and the JSONException branch runs before the timeout below
                                    // is removed.
                                    int success = data.getInt("success");

                                    // Cancels the search timeout once a reply with a readable
                                    // success field arrives, whether or not a user was found.
                                    MyHandler.this.removeMessages(2);

                                    if (success == 1) {
                                        // get user info
                                        int accountId = data.getInt("accountId");
                                        String username2nd = data.getString("username");

                                        // user avatars
                                        String userProfilePictureOriginal = data.getString("userProfilePicture");
                                        String userProfilePictureBlurred = "";
                                        String userProfilePictureSmall = "";
                                        String userProfilePictureMedium = "";
                                        String userProfilePictureNSFW = "";
                                        int userProfilePictureIsNsfw = 0;

                                        // URLs are built only from a non-empty picture name;
                                        // otherwise small, medium, blurred and nsfw stay empty
                                        // strings and the original keeps the server's value. For a
                                        // name "p1", small becomes the base followed by
                                        // "p1_small.jpg".
                                        if (!TextUtils.isEmpty(userProfilePictureOriginal)) {
                                            userProfilePictureSmall = AVATARS_URL + userProfilePictureOriginal + "_small.jpg";
                                            userProfilePictureMedium = AVATARS_URL + userProfilePictureOriginal + "_medium.jpg";
                                            userProfilePictureBlurred = AVATARS_URL + userProfilePictureOriginal + "_blurred.jpg";
                                            userProfilePictureIsNsfw = data.getInt("userProfilePictureIsNSFW");

                                            if (userProfilePictureIsNsfw == 1) {
                                                userProfilePictureNSFW = AVATARS_URL + userProfilePictureOriginal + "_nsfw.jpg";
                                            }
                                            // The original is rewritten last because the other
                                            // URLs are built from the bare name.
                                            userProfilePictureOriginal = AVATARS_URL + userProfilePictureOriginal + ".jpg";
                                        }

                                        String infoCountry = data.getString("infoCountry");

                                        String userProfilePictureExtra1Original = null;
                                        String userProfilePictureExtra1Medium = null;
                                        String userProfilePictureExtra1NSFW = null;
                                        int userProfilePictureExtra1IsNsfw = 0;

                                        // Extra pictures are optional keys. When a key is absent,
                                        // all its strings stay null and its flag stays 0; when it
                                        // is present but empty, the original holds the empty
                                        // string and the rest stay null.
                                        if (data.has("userProfilePictureExtra1")) {
                                            userProfilePictureExtra1Original = data.getString("userProfilePictureExtra1");
                                            if (!TextUtils.isEmpty(userProfilePictureExtra1Original)) {
                                                Log.d(TAG, data + " not empty userProfilePictureExtra1");

                                                userProfilePictureExtra1Medium = AVATARS_URL + userProfilePictureExtra1Original + "_medium.jpg";
                                                userProfilePictureExtra1IsNsfw = data.getInt("userProfilePictureExtra1IsNSFW");
                                                if (userProfilePictureExtra1IsNsfw == 1) {
                                                    userProfilePictureExtra1NSFW = AVATARS_URL + userProfilePictureExtra1Original + "_nsfw.jpg";
                                                }
                                                userProfilePictureExtra1Original = AVATARS_URL + userProfilePictureExtra1Original + ".jpg";
                                            }
                                        }

                                        String userProfilePictureExtra2Original = null;
                                        String userProfilePictureExtra2Medium = null;
                                        String userProfilePictureExtra2NSFW = null;
                                        int userProfilePictureExtra2IsNsfw = 0;

                                        // Same rules as extra picture 1.
                                        if (data.has("userProfilePictureExtra2")) {
                                            userProfilePictureExtra2Original = data.getString("userProfilePictureExtra2");
                                            if (!TextUtils.isEmpty(userProfilePictureExtra2Original)) {
                                                userProfilePictureExtra2Medium = AVATARS_URL + userProfilePictureExtra2Original + "_medium.jpg";
                                                userProfilePictureExtra2IsNsfw = data.getInt("userProfilePictureExtra2IsNSFW");
                                                if (userProfilePictureExtra2IsNsfw == 1) {
                                                    userProfilePictureExtra2NSFW = AVATARS_URL + userProfilePictureExtra2Original + "_nsfw.jpg";
                                                }
                                                userProfilePictureExtra2Original = AVATARS_URL + userProfilePictureExtra2Original + ".jpg";
                                            }
                                        }

                                        String userProfilePictureExtra3Original = null;
                                        String userProfilePictureExtra3Medium = null;
                                        String userProfilePictureExtra3NSFW = null;
                                        int userProfilePictureExtra3IsNsfw = 0;

                                        if (data.has("userProfilePictureExtra3")) {
                                            userProfilePictureExtra3Original = data.getString("userProfilePictureExtra3");
                                            if (!TextUtils.isEmpty(userProfilePictureExtra3Original)) {
                                                userProfilePictureExtra3Medium = AVATARS_URL + userProfilePictureExtra3Original + "_medium.jpg";
                                                userProfilePictureExtra3IsNsfw = data.getInt("userProfilePictureExtra3IsNSFW");
                                                if (userProfilePictureExtra3IsNsfw == 1) {
                                                    userProfilePictureExtra3NSFW = AVATARS_URL + userProfilePictureExtra3Original + "_nsfw.jpg";
                                                }
                                                userProfilePictureExtra3Original = AVATARS_URL + userProfilePictureExtra3Original + ".jpg";
                                            }
                                        }

                                        // extra information
                                        String infoWork = data.getString("infoWork");
                                        // The remaining fields use getInt, getString or getDouble,
                                        // so any missing key throws JSONException and ends in the
                                        // error state for mode 0.
                                        int userProfileType = data.getInt("userProfileType");
                                        int isOnline = data.getInt("online");

                                        // extra user information
                                        int userAge = data.getInt("userAge");
                                        int userGender = data.getInt("userGender");
                                        int infoBodyType = data.getInt("infoBodyType");
                                        int infoBodyHeight = data.getInt("infoBodyHeight");
                                        int infoPersonality = data.getInt("infoPersonality");
                                        int infoSexuality = data.getInt("infoSexuality");
                                        int infoRelationship = data.getInt("infoRelationship");
                                        int userProfileVerified = data.getInt("userProfileVerified");
                                        int infoShowAge = data.getInt("infoShowAge");
                                        int infoReceiveChats = data.getInt("preferenceReceiveChats");
                                        int infoReceiveDares = data.getInt("preferenceReceiveDares");

                                        // used for online
                                        int userLastActive = data.getInt("timeLastActive");

                                        // preferences
                                        int prefMinimumAge = data.getInt("preferenceMinimumAge");
                                        int prefMaximumAge = data.getInt("preferenceMaximumAge");

                                        int dailyChatsLimit = data.getInt("dailyChatsLimit");
                                        int dailyChats = data.getInt("dailyChats");
                                        int dailyTordLimit = data.getInt("dailyTordLimit");
                                        int dailyTord = data.getInt("dailyTord");

                                        String preferenceShowGenders = data.getString("preferenceShowGenders");
                                        String preferenceShowPersonalities = data.getString("preferenceShowPersonalities");

                                        int tordReputation = data.getInt("tordReputation");
                                        int tordActivityStatus = data.getInt("tordActivityStatus");

                                        int infoShowCountry = data.getInt("infoShowCountry");

                                        int userPaidChatDuration = data.getInt("userPaidChatDuration");
                                        // BigDecimal.valueOf goes through the double's decimal
                                        // string before narrowing to float; for example, 0.1 from
                                        // JSON becomes 0.1f.
                                        float userPaidChat = BigDecimal.valueOf(data.getDouble("userPaidChat")).floatValue();
                                        float userPaidTord = BigDecimal.valueOf(data.getDouble("userPaidTord")).floatValue();
                                        float userPaidMedia = BigDecimal.valueOf(data.getDouble("userPaidMedia")).floatValue();
                                        int userPaidReputation = data.getInt("userPaidReputation");

                                        // do not search your own name
                                        if (accountId == Prefs.getInt("accountId", 0)) {
                                            // Checked only after parsing, so a reply for your own
                                            // account shows the empty state with its own text and
                                            // leaves the list without a new adapter.
                                            fragment.onEmpty(fragment.getString(R.string.into_fragment_search_yourself_empty_desc));
                                            return;
                                        }

                                        DiscoverObject user = new DiscoverObject(
                                                accountId, username2nd, userProfileType,
                                                userProfilePictureOriginal, userProfilePictureSmall, userProfilePictureMedium,
                                                userProfilePictureBlurred, userProfilePictureNSFW, userProfilePictureIsNsfw,
                                                userProfilePictureExtra1Original, userProfilePictureExtra1Medium, userProfilePictureExtra1NSFW, userProfilePictureExtra1IsNsfw,
                                                userProfilePictureExtra2Original, userProfilePictureExtra2Medium, userProfilePictureExtra2NSFW, userProfilePictureExtra2IsNsfw,
                                                userProfilePictureExtra3Original, userProfilePictureExtra3Medium, userProfilePictureExtra3NSFW, userProfilePictureExtra3IsNsfw,
                                                userGender, infoSexuality, infoPersonality, infoBodyType, infoCountry, userAge, userProfileVerified,
                                                infoShowAge, infoBodyHeight, infoReceiveChats, infoReceiveDares, infoRelationship, infoWork, null, 0, 0, 0,
                                                isOnline, preferenceShowGenders, preferenceShowPersonalities,
                                                userLastActive, prefMinimumAge, prefMaximumAge,
                                                dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord,
                                                tordReputation, tordActivityStatus, infoShowCountry,
                                                userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation, 0
                                        );

                                        List<DiscoverObject> items = new ArrayList<>();
                                        items.add(user);

                                        // Each success replaces the adapter with a one-item list
                                        // and registers this fragment for clicks.
                                        fragment.mSearchAdapter = new SearchUserAdapter(fragment._mActivity, items);
                                        fragment.mSearchAdapter.setListener(fragment);
                                        fragment.mRecyclerView.setAdapter(fragment.mSearchAdapter);

                                        fragment.mMultiState.setViewState(MultiStateView.ViewState.CONTENT);
                                        // The keyboard is hidden only once a result is shown.
                                        AndroidUtilities.hideKeyboard(fragment.mSearchView);

                                        Log.d(TAG, "VIEW_STATE_CONTENT");
                                    } else {
                                        Log.d(TAG, "VIEW_STATE_EMPTY");

                                        // For any success value other than 1, mode 1 still opens
                                        // the known profile, while mode 0 restores the default
                                        // empty text and shows the empty state.
                                        if (mode == 1) {
                                            fragment.startViewProfileActivity(discoverObject[0]);
                                        } else {
                                            if (fragment.mEmptyDescription != null) {
                                                fragment.mEmptyDescription.setText(fragment.mEmptyDefault);
                                            }
                                            fragment.mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Parse errors are recorded and then handled like a request
                                    // failure.
                                    FirebaseCrashlytics.getInstance().recordException(e);

                                    if (mode == 1) {
                                        fragment.startViewProfileActivity(discoverObject[0]);
                                    } else {
                                        fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_retry));
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Covers exceptions thrown while building or sending the request.
                        // Recording happens before the detached check because it needs no context.
                        FirebaseCrashlytics.getInstance().recordException(e);

                        if (fragment.getContext() == null) return;

                        if (mode == 1) {
                            fragment.startViewProfileActivity(discoverObject[0]);
                        } else {
                            fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_retry));
                        }
                    }
                } else if (msg.what == 2) {
                    // Search timeout: reached only if no reply removed it within 30 seconds.
                    if (fragment.getContext() == null) return;

                    // remove any pending fetch message
                    removeMessages(1);

                    // Shows the retry error; onError also removes any other queued what 2 message.
                    fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_retry));
                }
            }
        }
    }
}
