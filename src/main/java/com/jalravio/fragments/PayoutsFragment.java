/*
 * Shows the user's payouts as a paged list that loads more as the user scrolls. fetchPayouts first
 * checks the network through a handler. If the check passes, it sets a 30-second timeout message
 * and asks MyHandler to send the request for the current page. The response callbacks act only
 * while that timeout message is still pending, which is how late answers are dropped. A successful
 * answer is parsed into PayoutObject rows, which either create the adapter or are appended to it.
 * A failed later page rolls mCurrentPage back through onPageFailed. A payoutsFragmentUpdated
 * notification restarts the list from page 0, and tapping a payout opens ContactUsActivity with
 * that payout's id.
 */
package com.jalravio.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ContactUsActivity;
import com.jalravio.adapters.PayoutsAdapter;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.DividerItemDecoration;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.PayoutObject;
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

public class PayoutsFragment extends BaseBackFragment implements NotificationCenter.NotificationCenterDelegate, PayoutsAdapter.clickListener {

    private static final int RC_GET_PAYOUTS = 0;
    private static final int RC_RESPONSE_FAILED = 1;

    private LinearLayoutManager mManager;

    private ImageButton mBack;
    private MultiStateView mMultiState;
    private RecyclerView mRecyclerView;
    private PayoutsAdapter mPayoutsAdapter;

    private Button mErrorButton;
    private TextView mErrorDescription;

    /**
     * Set to true when a page holds 20 or more rows. The scroll listener checks it before
     * requesting another page.
     */
    private boolean mHasMore;
    private Handler mHandler;
    private Handler mNetworkHandler;

    /**
     * Guards against several requests for the next page. It is set by the scroll listener and
     * cleared on success or by onPageFailed.
     */
    private boolean mIsLoading;
    private int mCurrentPage;

    /**
     * Only page 0 switches the whole screen to the loading state; later pages show a loading row
     * instead, added in MyHandler.
     */
    private void fetchPayouts(final int page) {

        if (page == 0) {
            mMultiState.setViewState(MultiStateView.ViewState.LOADING);
        }

        mNetworkHandler = new Handler(msg -> {

            // The what == 1 branch goes ahead with the request; any other value is treated as no
            // connection. When the fragment is detached, a no-connection result is dropped.
            if (msg.what == 1) {

                // Fails the request if no response arrives within 30 seconds
                Message message = Message.obtain();
                message.what = RC_RESPONSE_FAILED;
                // The timeout is queued before the request is posted, so it is already pending
                // when any response arrives. The callbacks treat a missing timeout message as
                // "already timed out" and ignore the answer.
                mHandler.sendMessageDelayed(message, 30000);

                mHandler.obtainMessage(RC_GET_PAYOUTS).sendToTarget();
            } else {

                if (getContext() == null) return true;

                if (page == 0) {
                    onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_retry));
                } else {
                    // No loading row has been added yet at this point, because MyHandler adds it
                    // only when it processes RC_GET_PAYOUTS, so false is passed.
                    onPageFailed(false);
                    Toast.makeText(getContext(), R.string.into_toast_no_internet, Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler);
    }

    private void initDrawables() {

        Drawable drawable1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(42), ContextCompat.getColor(_mActivity, R.color.colorPrimary), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        mBack.setBackground(drawable1);
    }

    private void initViews() {

        // mHandler must exist before the first fetchPayouts call in onViewCreated, because the
        // network callback posts to it.
        mHandler = new MyHandler(this);

        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> _mActivity.onBackPressed());

        mMultiState = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(_mActivity, R.drawable.into_divider);
        if (dividerDrawable != null) {
            itemDecorator.setDrawable(dividerDrawable);
        }

        mManager = new LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(itemDecorator);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                if (mManager == null) {
                    mManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }

                // With no layout manager, all three counts are 0, and the totalItemCount > 0 check
                // then blocks loading.
                int visibleItemCount = mManager != null ? mManager.getChildCount() : 0;
                int totalItemCount = mManager != null ? mManager.getItemCount() : 0;
                int firstVisible = mManager != null ? mManager.findFirstVisibleItemPosition() : 0;

                // Loads the next page once the end of the list is reached
                if (mHasMore && totalItemCount > 0 && firstVisible + visibleItemCount >= totalItemCount) {

                    if (!mIsLoading) {
                        mIsLoading = true;
                        mCurrentPage++;
                        fetchPayouts(mCurrentPage);
                    }

                }

            }
        });

        // The error layout may lack these views; onError(String, String) checks both for null, so
        // it still switches state.
        View errorView = mMultiState.getView(MultiStateView.ViewState.ERROR);
        if (errorView != null) {
            mErrorDescription = errorView.findViewById(R.id.into_desc_error);
            mErrorButton = errorView.findViewById(R.id.into_btn_error);
            mErrorButton.setOnClickListener(onRetry);
        }

        // Registered here and removed in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.payoutsFragmentUpdated);
    }

    public static PayoutsFragment newInstance() {

        Bundle args = new Bundle();

        PayoutsFragment fragment = new PayoutsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles a server failure or unreadable response. It cancels the pending timeout so the same
     * request does not also report a timeout.
     */
    private void onError() {
        mHandler.removeMessages(RC_RESPONSE_FAILED);

        if (mCurrentPage == 0) {
            onError(getString(R.string.into_layout_msg_error), getString(R.string.into_btn_retry));
        } else {
            onPageFailed(true);
            Toast.makeText(_mActivity, R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes back a later page that did not load, removing its loading row when one was added.
     */
    private void onPageFailed(boolean removeLoadingRow) {
        if (removeLoadingRow && mPayoutsAdapter != null) {
            mPayoutsAdapter.removeItem(mPayoutsAdapter.getItemCount() - 1);
        }
        mCurrentPage--;
        mIsLoading = false;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.payoutsFragmentUpdated) {
            if (mPayoutsAdapter != null) {
                mPayoutsAdapter.clear();
                mPayoutsAdapter = null;

                mMultiState.setViewState(MultiStateView.ViewState.LOADING);
            }

            mCurrentPage = 0;
            fetchPayouts(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int layoutResId;
        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            layoutResId = R.layout.fragment_payouts_large;
        } else {
            layoutResId = R.layout.fragment_payouts;
        }
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onDestroy() {

        // Drops a pending timeout and any queued network result, so neither runs after the
        // fragment is destroyed.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mNetworkHandler != null) mNetworkHandler.removeCallbacksAndMessages(null);

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.payoutsFragmentUpdated);
        super.onDestroy();
    }

    /**
     * Fills in the error layout's text and button label when those views were found, then shows
     * the error state.
     */
    public void onError(String message, String button) {

        if (mErrorDescription != null) {
            mErrorDescription.setText(message);
        }

        if (mErrorButton != null) {
            mErrorButton.setText(button);
        }

        mMultiState.setViewState(MultiStateView.ViewState.ERROR);
    }

    private final View.OnClickListener onRetry = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The request sends mCurrentPage rather than this argument. Each path in this class
            // that shows the error screen does so only while mCurrentPage is 0.
            fetchPayouts(0);
        }
    };

    @Override
    public void onPayoutClicked(PayoutObject payoutObject) {
        Intent intent = new Intent(_mActivity, ContactUsActivity.class);
        // Passes the payout id under the key "payoutId", then applies a slide transition after the
        // activity starts.
        intent.putExtra("payoutId", payoutObject.getId());
        startActivity(intent);

        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        initDrawables();
        // mCurrentPage is 0 for a new instance, so the first load shows the full-screen loading
        // state.
        fetchPayouts(mCurrentPage);
    }

    private static class MyHandler extends Handler {

        /**
         * Holds the fragment weakly, so queued messages do not keep it alive; once it is
         * collected, messages are ignored.
         */
        private final WeakReference mFragment;

        MyHandler(PayoutsFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            final PayoutsFragment fragment = (PayoutsFragment) mFragment.get();
            if (fragment != null) {

                switch (msg.what) {

                    case RC_GET_PAYOUTS:

                        // Shows a loading row at the end while the next page loads
                        if (fragment.mCurrentPage > 0) {
                            // The null item is the loading row. It is removed either by a
                            // successful page or by onPageFailed(true).
                            fragment.mPayoutsAdapter.addItem(null);
                        }

                        RequestParams params = new RequestParams();
                        params.add("action", "getPayouts");
                        params.add("page", String.valueOf(fragment.mCurrentPage));
                        // The page number is read from mCurrentPage when the message is handled,
                        // not from the value passed to fetchPayouts.
                        params.add("userKey", Prefs.getString("userKey", null));

                        request.execute(params, new request.getResponseListener() {
                            @Override
                            public void onFailure(String responseString) {
                                if (fragment.getContext() == null) return;
                                // An answer after the timeout has fired is dropped.
                                if (!hasMessages(RC_RESPONSE_FAILED)) return;
                                FirebaseCrashlytics.getInstance().log(responseString);
                                fragment.onError();
                            }

                            @Override
                            public void onSuccess(JSONObject response) {

                                if (fragment.getContext() == null) return;
                                // An answer after the timeout has fired is dropped.
                                if (!hasMessages(RC_RESPONSE_FAILED)) return;

                                try {

                                    // On the first page, any value other than 1 for success shows
                                    // the empty state rather than an error.
                                    if (response.getInt("success") == 1) {

                                        // Cancels the timeout so it cannot fire after this answer
                                        // has been handled.
                                        removeMessages(RC_RESPONSE_FAILED);

                                        JSONArray dataArray = response.getJSONArray("results");
                                        // An empty first page shows the empty state and skips
                                        // building the adapter.
                                        if (fragment.mCurrentPage == 0 && dataArray.length() == 0) {

                                            fragment.mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
                                            return;
                                        }

                                        List<PayoutObject> list = new ArrayList<>();

                                        for (int i = 0; i < dataArray.length(); i++) {

                                            JSONObject object = dataArray.getJSONObject(i);
                                            String transactionId = object.getString("transaction_id");
                                            String accountId = object.getString("acctid");
                                            String amount = object.getString("amount");
                                            String paymentMethod = object.getString("payment_method");
                                            String status = object.getString("status");
                                            String timeUpdated = object.getString("time_updated");
                                            String timeInitiated = object.getString("time_initiated");

                                            // Empty strings become 0; a non-numeric value throws
                                            // NumberFormatException, which the catch below turns
                                            // into onError(). The amount stays a string.
                                            int transactionIdInteger = !TextUtils.isEmpty(transactionId) ? Integer.parseInt(transactionId) : 0;
                                            int accountIdInteger = !TextUtils.isEmpty(accountId) ? Integer.parseInt(accountId) : 0;
                                            int statusInteger = !TextUtils.isEmpty(status) ? Integer.parseInt(status) : 0;
                                            int paymentMethodInteger = !TextUtils.isEmpty(paymentMethod) ? Integer.parseInt(paymentMethod) : 0;
                                            int timeUpdatedInteger = !TextUtils.isEmpty(timeUpdated) ? Integer.parseInt(timeUpdated) : 0;
                                            int timeInitiatedInteger = !TextUtils.isEmpty(timeInitiated) ? Integer.parseInt(timeInitiated) : 0;

                                            list.add(new PayoutObject(transactionIdInteger, accountIdInteger, amount, paymentMethodInteger, statusInteger, timeUpdatedInteger, timeInitiatedInteger));
                                        }

                                        // A page of 20 or more rows counts as full, so another
                                        // page may exist. For example, 20 rows sets mHasMore, and
                                        // 7 rows leaves it as it was.
                                        if (list.size() >= 20) {
                                            fragment.mHasMore = true;
                                        }

                                        // Removes the loading row
                                        if (fragment.mCurrentPage > 0) {
                                            fragment.mPayoutsAdapter.removeItem(fragment.mPayoutsAdapter.getItemCount() - 1);
                                        }

                                        // The adapter is null for the first page and after a
                                        // payoutsFragmentUpdated reset.
                                        if (fragment.mPayoutsAdapter == null) {
                                            fragment.mPayoutsAdapter = new PayoutsAdapter(fragment._mActivity, list);
                                            fragment.mPayoutsAdapter.setListener(fragment);
                                            fragment.mRecyclerView.setAdapter(fragment.mPayoutsAdapter);
                                        } else {
                                            fragment.mPayoutsAdapter.addItems(list);
                                        }

                                        fragment.mMultiState.setViewState(MultiStateView.ViewState.CONTENT);

                                        // Clearing the flag lets the scroll listener request the
                                        // following page.
                                        fragment.mIsLoading = false;
                                    } else {
                                        removeMessages(RC_RESPONSE_FAILED);
                                        // An unsuccessful answer for a later page removes its
                                        // loading row and rolls the page back, with no toast.
                                        if (fragment.mCurrentPage > 0) {
                                            fragment.onPageFailed(true);
                                        } else {
                                            fragment.mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
                                        }
                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    // Parse failures are logged and then handled like server
                                    // failures; onError() also cancels the pending timeout.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    fragment.onError();
                                }
                            }
                        });
                        break;
                    // Reached only when 30 seconds pass without an answer. The timeout message is
                    // gone by then, so a late response is ignored by the hasMessages checks above.
                    case RC_RESPONSE_FAILED:

                        if (fragment.mCurrentPage == 0) {
                            fragment.onError(fragment.getString(R.string.into_layout_msg_error), fragment.getString(R.string.into_btn_retry));
                        } else {
                            fragment.onPageFailed(true);
                            Toast.makeText(fragment._mActivity, R.string.into_toast_unexpected_error, Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            }
        }
    }
}
