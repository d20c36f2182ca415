/*
 * Shows the signed-in user's transaction history as a paged list that loads more rows as the user
 * scrolls, with loading, empty and error states. Each fetch first checks connectivity through a
 * fresh callback handler; if the network is up, it schedules a 30-second timeout message and asks
 * MyHandler to send the request for the current page. A successful response cancels the timeout,
 * parses each JSON row into a TransactionsObject and either builds the adapter or appends to it.
 * The page counter, the more-pages flag and the loading flag are shared between the scroll
 * listener, the handler and the notification callback, which resets everything to page 0.
 */
package com.jalravio.fragments;

import static com.kennyc.view.MultiStateView.ViewState.CONTENT;
import static com.kennyc.view.MultiStateView.ViewState.EMPTY;
import static com.kennyc.view.MultiStateView.ViewState.ERROR;
import static com.kennyc.view.MultiStateView.ViewState.LOADING;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ContactUsActivity;
import com.jalravio.adapters.TransactionsAdapter;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.DividerItemDecoration;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.TransactionsObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.views.OnSingleClickListener;
import com.kennyc.view.MultiStateView;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionsFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate, TransactionsAdapter.clickListener {
    private Handler mHandler;
    private MultiStateView mMultiState;
    private Button mErrorButton;
    private TextView mErrorDescription;
    private RecyclerView mRecyclerView;
    private ImageButton mBack;
    /**
     * Zero-based page index sent to the server; the scroll listener raises it and a refresh
     * notification sets it back to 0.
     */
    private int mCurrentPage;
    /**
     * Set once a page returns 20 or more rows; the scroll listener loads further pages only while
     * this is true.
     */
    private boolean mHasMore;
    /**
     * Set by the scroll listener before a next-page fetch and cleared after a successful parse, so
     * one scroll gesture can't start several requests.
     */
    private boolean mIsLoading;
    private LinearLayoutManager mManager;
    private TransactionsAdapter mTransactionsAdapter;
    /**
     * Replaced on every fetch; kept in a field so onDestroy can drop any connectivity result still
     * pending.
     */
    private Handler mNetWorkHandler;

    /**
     * Static handler holding the fragment only weakly, so a delayed message can't keep a destroyed
     * fragment alive; each message is dropped once the reference is cleared.
     */
    private final static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(TransactionsFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            TransactionsFragment fragment = (TransactionsFragment) mFragment.get();
            if (fragment != null) {
                switch (message.what) {
                    // 0: request the current page
                    case 0: {
                        // For later pages a null row is appended while the request runs; on
                        // success it is removed as the last adapter item before the new rows are
                        // added.
                        if (fragment.mCurrentPage > 0)
                            fragment.mTransactionsAdapter.addItem(null);

                        RequestParams params = new RequestParams();
                        params.add("action", "getEarnings");
                        params.add("page", String.valueOf(fragment.mCurrentPage));
                        params.add("userKey", Prefs.getString("userKey", null));
                        // The listener callbacks check getContext() first, so a reply arriving
                        // after the fragment is detached does nothing.
                        request.execute(params, new request.getResponseListener() {
                            @Override
                            public void onFailure(String failureMessage) {
                                if (fragment.getContext() == null) {
                                    return;
                                }

                                FirebaseCrashlytics.getInstance().log(failureMessage);
                                fragment.onError();
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                if (fragment.getContext() == null) {
                                    return;
                                }

                                try {
                                    if (response.getInt("success") == 1) {
                                        // Cancels the 30-second timeout message scheduled in
                                        // fetchTransactions, so a late timeout doesn't show an
                                        // error over good data.
                                        removeMessages(1);
                                        JSONArray array = response.getJSONArray("results");
                                        // An empty result only counts as "no transactions" on the
                                        // first page; an empty later page goes on and appends
                                        // nothing.
                                        if (fragment.mCurrentPage == 0 && array.length() == 0) {
                                            fragment.mMultiState.setViewState(EMPTY);
                                            return;
                                        }

                                        List<TransactionsObject> purchase_list = new ArrayList<>();
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = array.getJSONObject(i);
                                            String temp_id = object.getString("id");
                                            String temp_type = object.getString("type");
                                            String temp_sub_type = object.getString("sub_type");
                                            String temp_currency = object.getString("currency");
                                            String temp_amount = object.getString("amount");
                                            String temp_time = object.getString("time");
                                            String temp_acctid = object.getString("acctid");
                                            String temp_username = object.getString("username");
                                            String temp_profile_picture = object.getString("profile_picture");
                                            String temp_profile_verified = object.getString("profile_verified");
                                            String temp_to_acctid = object.getString("to_acctid");
                                            String temp_to_username = object.getString("to_username");
                                            String temp_to_profile_picture = object.getString("to_profile_picture");
                                            String temp_to_profile_verified = object.getString("to_profile_verified");
                                            String temp_hold = object.getString("hold");
                                            String temp_refunded = object.getString("refunded");
                                            String temp_network = object.getString("network");

                                            // An avatar value that is empty or the literal text
                                            // "null" becomes an empty string. Any other value, say
                                            // "abc", becomes the fixed avatar base path followed
                                            // by "abc_small.jpg".
                                            String profile_picture = !TextUtils.isEmpty(temp_profile_picture) && !temp_profile_picture.equals("null")
                                                    ? "https://cdn.media.example/files/avatars/" + temp_profile_picture + "_small.jpg" : "";
                                            String profile_picture_to = !TextUtils.isEmpty(temp_to_profile_picture) && !temp_to_profile_picture.equals("null") ?
                                                    "https://cdn.media.example/files/avatars/" + temp_to_profile_picture + "_small.jpg" : "";

                                            // Numeric fields arrive as strings; an empty string
                                            // maps to 0, and other values go through
                                            // Integer.parseInt, so "12" becomes 12.
                                            int id = !TextUtils.isEmpty(temp_id) ? Integer.parseInt(temp_id) : 0;
                                            int type = !TextUtils.isEmpty(temp_type) ? Integer.parseInt(temp_type) : 0;
                                            int sub_type = !TextUtils.isEmpty(temp_sub_type) ? Integer.parseInt(temp_sub_type) : 0;
                                            int time = !TextUtils.isEmpty(temp_time) ? Integer.parseInt(temp_time) : 0;
                                            int acctid = !TextUtils.isEmpty(temp_acctid) ? Integer.parseInt(temp_acctid) : 0;
                                            int profile_verified = !TextUtils.isEmpty(temp_profile_verified) ? Integer.parseInt(temp_profile_verified) : 0;
                                            int to_acctid = !TextUtils.isEmpty(temp_to_acctid) ? Integer.parseInt(temp_to_acctid) : 0;
                                            // Unlike the other numeric fields, this one also
                                            // treats the literal text "null" as 0 before parsing.
                                            int to_profile_verified = (!TextUtils.isEmpty(temp_to_profile_verified) && !temp_to_profile_verified.equals("null"))
                                                    ? Integer.parseInt(temp_to_profile_verified) : 0;
                                            int hold = !TextUtils.isEmpty(temp_hold) ? Integer.parseInt(temp_hold) : 0;
                                            int refunded = !TextUtils.isEmpty(temp_refunded) ? Integer.parseInt(temp_refunded) : 0;
                                            int network = !TextUtils.isEmpty(temp_network) ? Integer.parseInt(temp_network) : 0;

                                            purchase_list.add(new TransactionsObject(id, type, sub_type, temp_currency, temp_amount,
                                                    time, acctid, temp_username, profile_picture, profile_verified,
                                                    to_acctid, temp_to_username, profile_picture_to, to_profile_verified,
                                                    hold, refunded, network));
                                        }

                                        // 20 rows is treated as a full page, meaning another page
                                        // may exist; a shorter page leaves the flag as it was.
                                        if (purchase_list.size() >= 20) {
                                            fragment.mHasMore = true;
                                        }

                                        if (fragment.mCurrentPage > 0) {
                                            fragment.mTransactionsAdapter.removeItem(fragment.mTransactionsAdapter.getItemCount() - 1);
                                        }

                                        // The adapter is null on the first load and after a
                                        // refresh notification, so a new one is built and attached
                                        // here; otherwise the rows are appended to the existing
                                        // list.
                                        if (fragment.mTransactionsAdapter == null) {
                                            fragment.mTransactionsAdapter = new TransactionsAdapter(fragment._mActivity, purchase_list);
                                            fragment.mTransactionsAdapter.setListener(fragment);
                                            fragment.mRecyclerView.setAdapter(fragment.mTransactionsAdapter);
                                        } else {
                                            fragment.mTransactionsAdapter.addItems(purchase_list);
                                        }

                                        fragment.mMultiState.setViewState(CONTENT);
                                        fragment.mIsLoading = false;
                                    } else {
                                        // A success value other than 1 also cancels the timeout,
                                        // then shows the empty state.
                                        removeMessages(1);
                                        fragment.mMultiState.setViewState(EMPTY);
                                    }
                                } catch (JSONException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    fragment.onError();
                                }
                            }
                        });
                        break;
                    }
                    // 1: request timed out
                    case 1: {
                        fragment.onError();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Page 0 switches the whole screen to the loading state; later pages keep the list visible and
     * rely on the placeholder row added in MyHandler.
     */
    private void fetchTransactions(final int page) {
        if (page == 0) {
            mMultiState.setViewState(LOADING);
        }

        // NetworkUtils reports its result to this handler; from the cases below, what == 1 means a
        // connection is available and any other value means it is not.
        mNetWorkHandler = new Handler(msg -> {
            switch (msg.what) {
                default:
                    if (getContext() != null) {
                        if (page == 0)
                            onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_retry));
                        else
                            Toast.makeText(getContext(), R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 1:
                    // The timeout is queued before the request message so it is already pending
                    // when the response arrives and removeMessages(1) can cancel it.
                    Message message1 = Message.obtain();
                    message1.what = 1;
                    mHandler.sendMessageDelayed(message1, 30000);
                    mHandler.obtainMessage(0).sendToTarget();
                    break;
            }
            // Returning true marks the message as handled, so the handler's own handleMessage is
            // not called.
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetWorkHandler);
    }

    private void initDrawables() {
        // Round pressed-state background, 42 dp across, drawn in the primary color with a white-85
        // pressed color.
        Drawable drawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        mBack.setBackground(drawable);
    }

    private void initViews() {
        // Created first because fetchTransactions, called after initViews in onViewCreated, posts
        // to this handler.
        mHandler = new MyHandler(this);

        mBack = (ImageButton) requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> _mActivity.onBackPressed());

        mMultiState = (MultiStateView) requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = (RecyclerView) requireView().findViewById(R.id.into_recycler_view);

        DividerItemDecoration decoration = new DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(_mActivity, R.drawable.into_divider);
        if (drawable != null) {
            decoration.setDrawable(drawable);
        }

        mManager = new LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Falls back to the RecyclerView's own layout manager if the field was cleared;
                // every count defaults to 0 when no manager is found.
                if (mManager == null) {
                    mManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }

                int visibleItemCount = mManager != null ? mManager.getChildCount() : 0;
                int totalItemCount = mManager != null ? mManager.getItemCount() : 0;
                int firstVisibleItemPosition = mManager != null ? mManager.findFirstVisibleItemPosition() : 0;

                // Nothing is loaded past the last page or while the list is empty.
                if (!mHasMore || totalItemCount <= 0) {
                    return;
                }

                // Loads the next page once the visible range reaches the last item. Example: first
                // visible 15, 5 visible, 20 total gives 15 + 5 >= 20, so page 1 is requested
                // unless a load is already running.
                if (firstVisibleItemPosition + visibleItemCount >= totalItemCount && !mIsLoading) {
                    mIsLoading = true;
                    mCurrentPage++;
                    fetchTransactions(mCurrentPage);
                }
            }
        });

        // The error layout is optional; without it, onError(String, String) skips the text updates
        // and only switches the state.
        View errorView = mMultiState.getView(ERROR);
        if (errorView != null) {
            mErrorDescription = (TextView) errorView.findViewById(R.id.into_desc_error);
            mErrorButton = (Button) errorView.findViewById(R.id.into_btn_error);

            mErrorButton.setOnClickListener(onRetry);
        }

        // Registration is paired with removeObserver in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.transactionsFragmentUpdated);
    }

    /**
     * Creates the fragment with an empty argument bundle; nothing is read from it in the code
     * shown.
     */
    public static TransactionsFragment newInstance() {
        Bundle args = new Bundle();
        TransactionsFragment fragment = new TransactionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared handler for request failures, parse errors and the timeout. It cancels any pending
     * timeout so the error isn't shown twice, then shows the full-screen error on the first page
     * or a toast on later pages.
     */
    private void onError() {
        if (getContext() == null || getView() == null)
            return;

        if (mHandler != null)
            mHandler.removeMessages(1);
        if (mCurrentPage == 0)
            onError(getString(R.string.into_layout_msg_error), getString(R.string.into_btn_retry));
        else
            Toast.makeText(_mActivity, R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * A transactions update reloads from scratch. Dropping the adapter makes the next successful
     * response build a new one rather than append to stale rows.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.transactionsFragmentUpdated) {
            if (mTransactionsAdapter != null) {
                mTransactionsAdapter.clear();
                mTransactionsAdapter = null;
                mMultiState.setViewState(LOADING);
            }
            mCurrentPage = 0;
            fetchTransactions(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The navigation bar color is set before the base onCreate runs.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A user text-size preference picks between two layouts; both must contain the same view
        // ids used in initViews.
        boolean largeSize = Prefs.getBoolean("preferenceTextSizeLarge", false);
        return inflater.inflate(largeSize ? R.layout.fragment_transactions_large : R.layout.fragment_transactions, container, false);
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Removing every pending message stops a queued timeout or request from running after
            // the fragment is gone.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mNetWorkHandler != null) {
            // Also drops a connectivity result that has not been delivered yet, since that result
            // would post to mHandler.
            mNetWorkHandler.removeCallbacksAndMessages(null);
        }

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.transactionsFragmentUpdated);
        super.onDestroy();
    }

    /**
     * Fills in the error text and button label, then shows the error state. Each view is
     * null-checked because the error layout may be missing, and nothing happens once the fragment
     * is detached.
     */
    public void onError(String description, String action) {
        if (getContext() == null || getView() == null)
            return;

        if (mErrorDescription != null) {
            mErrorDescription.setText(description);
        }

        if (mErrorButton != null) {
            mErrorButton.setText(action);
        }

        if (mMultiState != null) {
            mMultiState.setViewState(ERROR);
        }
    }

    /**
     * Opens the contact screen for one transaction, passing its id under the "purchaseId" extra,
     * with a slide-in-from-right animation.
     */
    @Override
    public void onHelpClicked(TransactionsObject transaction) {
        Intent intent = new Intent(_mActivity, ContactUsActivity.class);
        intent.putExtra("purchaseId", transaction.getId());
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * OnSingleClickListener is used for retry, and it requests page 0, which also switches the
     * screen back to the loading state.
     */
    private final View.OnClickListener onRetry = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            fetchTransactions(0);
        }
    };

    /**
     * Views and the handler have to be set up before the first fetch, which uses mMultiState and
     * mHandler.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        initDrawables();
        fetchTransactions(mCurrentPage);
    }
}
