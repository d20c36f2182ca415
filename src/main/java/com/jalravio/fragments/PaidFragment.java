/*
 * Shows the paid game sessions stored in the local database as a paged, searchable list, and lets
 * the user open, select, delete, block, favourite or report them. Loading runs through
 * NotificationCenter: initViews registers for nine notification ids, initData posts a refresh to
 * the fragment itself, and didReceivedNotification either reloads page 0 or patches single rows
 * when other parts of the app post changes. The scroll listener pulls further pages of 25 through
 * fetchMoreItems, guarded by mIsLoading, mCurrentPage and mHasMore. Long-pressing rows swaps the
 * toolbar for a selection panel, whose buttons delete the checked rows or open a bottom sheet for
 * one row. Deletions cancel each row's notifications, remove it from the database and the adapter,
 * and schedule background work that declines the sessions and drops contacts that are no longer
 * needed.
 */
package com.jalravio.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.AcceptTordActivity;
import com.jalravio.activities.ui.CreateTordActivity;
import com.jalravio.activities.ui.DareAnswerActivity;
import com.jalravio.activities.ui.DareSkipActivity;
import com.jalravio.activities.ui.DareViewingActivity;
import com.jalravio.activities.ui.FindPlayerActivity;
import com.jalravio.activities.ui.GameEndedActivity;
import com.jalravio.activities.ui.RoundCompletedActivity;
import com.jalravio.activities.ui.SkipRequestedActivity;
import com.jalravio.activities.ui.SubmitTordActivity;
import com.jalravio.activities.ui.TordRateActivity;
import com.jalravio.activities.ui.TruthAnswerActivity;
import com.jalravio.activities.ui.TruthSkipActivity;
import com.jalravio.activities.ui.TruthViewingActivity;
import com.jalravio.activities.ui.WaitTordActivity;
import com.jalravio.adapters.TordAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.recyclerview.DividerItemDecorationDares;
import com.jalravio.utils.views.searchview.MaterialSearchView2;
import com.kennyc.view.MultiStateView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("ALL")
@SuppressLint("NotifyDataSetChanged")
public class PaidFragment extends BaseSupportFragment implements
        NotificationCenter.NotificationCenterDelegate,
        SwipeRefreshLayout.OnRefreshListener, TordAdapter.clickListener {

    public static final String TAG = "PaidFragment";
    /**
     * Receives the delayed block-timeout message (what 0) that is scheduled in the bottom sheet's
     * block action. It is cleared by the blocked success and failure notifications and again in
     * onDestroy.
     */
    private Handler mHandler;
    /**
     * Recreated each time Block is tapped. NetworkUtils.isNetworkAvailable reports the
     * connectivity check to it: what 1 means a network is available, and any other value is
     * treated as no network.
     */
    private Handler mNetworkHandler;
    private RelativeLayout mAdTop;
    private MultiStateView mMultiStateView;
    private RecyclerView mRecyclerView;
    private TordAdapter mTordAdapter;
    private LinearLayoutManager mManager;
    private SwipeRefreshLayout mRefresh;
    private TextView mToolbarTitle;
    private ImageButton mSearch;
    private ImageButton mGarbage;
    private ImageButton mBack;
    private ImageButton mCancelLong;
    private ImageButton mDeleteChat;
    private ImageButton mMoreOptions;
    private ImageButton mCancel;
    private TextView mOptionsCount;
    private MaterialSearchView2 mSearchView;
    private ConstraintLayout mPaidInfoFistTime;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the last text typed into the search view, so that onResume can apply the same filter
     * again after the adapter has been redrawn.
     */
    private String mlastQuery;
    /**
     * Taken from the "gameId" argument in initData, and passed to updateAddNewPaidGameViewed on
     * every full refresh. It stays 0 when the fragment was created without arguments.
     */
    private int mGameId;
    /**
     * Stops the scroll listener from asking for another page while a page load or a full refresh
     * is running. It is set before the work starts and cleared once the rows have been handed to
     * the adapter.
     */
    private boolean mIsLoading;
    /**
     * Zero-based page index passed to getTordPaidObjectsByPage. A full refresh resets it to 0, and
     * the scroll listener increments it just before each fetchMoreItems call.
     */
    private int mCurrentPage;
    /**
     * True only when the last page read held exactly 25 rows. A shorter page, or an empty one,
     * ends the infinite scroll until the next full refresh.
     */
    private boolean mHasMore;
    /**
     * Set in onAttach to the application context, which outlives this fragment. MyHandler uses it
     * for toasts and the adapter uses it for resources, even after the activity is gone.
     */
    public Context mContext;

    /**
     * Static, and holds the fragment only through a WeakReference, so a delayed message still in
     * the queue does not keep a destroyed fragment alive. When get() returns null, the message is
     * dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragment;

        MyHandler(PaidFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final int what = msg.what;
            PaidFragment fragment = (PaidFragment) mFragment.get();
            if (fragment != null) {
                switch (what) {
                    // Block timeout, posted 30 seconds after a block or unblock job is scheduled.
                    // It cancels every WorkManager job tagged "blockUserService", closes the
                    // progress dialog and reports the failure.
                    case 0:
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
                        fragment.hideProgressBar();
                        Toast.makeText(fragment.mContext, fragment.mContext.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();
                        break;
                    // Closes the progress dialog and shows the play-random failure toast. No code
                    // in this fragment sends what 1.
                    case 1:
                        fragment.hideProgressBar();
                        Toast.makeText(fragment.mContext, fragment.mContext.getString(R.string.into_toast_play_random_failed), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the large-text layout when the "preferenceTextSizeLarge" preference is on. Both
        // layouts must define every view id that initViews looks up, or findViewById returns null
        // and a later call throws.
        return inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_paid_large : R.layout.fragment_paid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order of these calls matters. initViews registers the notification observers before
        // initData posts the first refresh, and initDrawable needs the buttons that initViews
        // looks up. initProgressDialog has to run before any block action can call
        // showProgressBar.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initDrawable();
        initProgressDialog();
        initData();
        initAds();
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // The application context is kept instead of the activity, so that toasts from MyHandler
        // and resources for the adapter do not hold a reference to a finished activity.
        mContext = context.getApplicationContext();
    }

    private void initViews() {
        // Created first so that the handler exists before any block action can schedule a timeout
        // on it.
        mHandler = new MyHandler(this);
        mAdTop = requireView().findViewById(R.id.into_ad_top);
        mMultiStateView = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        mRefresh = requireView().findViewById(R.id.into_refresh);
        mToolbarTitle = requireView().findViewById(R.id.into_toolbar_title);
        mSearch = requireView().findViewById(R.id.into_search);
        mSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onSearch();
            }
        });
        mGarbage = requireView().findViewById(R.id.into_garbage);
        mGarbage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onGarbage();
            }
        });
        mBack = requireView().findViewById(R.id.into_back);
        // Back goes through the activity's own back handling, which in turn can reach
        // onBackPressedSupport below.
        mBack.setOnClickListener(v -> _mActivity.onBackPressed());
        mCancelLong = requireView().findViewById(R.id.into_cancel_long);
        mCancelLong.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onCancelLong();
            }
        });
        mDeleteChat = requireView().findViewById(R.id.into_delete);
        mDeleteChat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onDeleteClicked();
            }
        });
        mMoreOptions = requireView().findViewById(R.id.into_more);
        mMoreOptions.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onMoreClicked();
            }
        });
        mOptionsCount = requireView().findViewById(R.id.into_options_count);
        mSearchView = requireView().findViewById(R.id.into_search_view);
        mPaidInfoFistTime = requireView().findViewById(R.id.into_swipe_info);
        mCancel = requireView().findViewById(R.id.into_cancel);
        mCancel.setOnClickListener(v -> {
            Prefs.putBoolean("hidePaidTordBannerFirstTime", true);
            mPaidInfoFistTime.setVisibility(View.GONE);
        });

        // Accounts whose "userProfileType" preference is 1 get a different toolbar title. The same
        // flag decides below which messages and decline jobs are used.
        if (Prefs.getInt("userProfileType", 0) == 1) {
            mToolbarTitle.setText(getString(R.string.into_fragment_dares_paid_sessions_title));
        }

        if (!Prefs.getBoolean("hidePaidTordBannerFirstTime", false)) {
            mPaidInfoFistTime.setVisibility(View.VISIBLE);
        }

        DividerItemDecorationDares divider = new DividerItemDecorationDares(mContext, 1);
        Drawable mDivider = ContextCompat.getDrawable(mContext, R.drawable.into_divider);
        // requireNonNull makes the view setup fail at once with a NullPointerException if the
        // divider drawable resource cannot be loaded.
        divider.setDrawable(Objects.requireNonNull(mDivider));

        mSearchView.setVoiceSearch(false);
        mSearchView.setEllipsize(true);
        // Suggestions start out empty. updateSearchFilter fills them in from onResume, and only
        // while the search view is closed.
        mSearchView.setSuggestions(null);
        mSearchView.setHint(getString(R.string.into_search_tord));
        mSearchView.setHintTextColor(ContextCompat.getColor(mContext, R.color.white));
        mSearchView.setCursorDrawable(R.drawable.into_yellow_cursor);
        mSearchView.setOnQueryTextListener(new MaterialSearchView2.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The query is stored before filtering, so that onResume can run it again on the
                // adapter even if this callback fired before the first refresh created the
                // adapter.
                mlastQuery = newText;
                Log.d(TAG, "text == " + newText);
                if (mTordAdapter != null) {
                    mTordAdapter.getFilter().filter(newText);
                }
                return false;
            }
        });

        // vertical orientation, not reversed
        mManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.addItemDecoration(divider);
        // Lets the RecyclerView skip measuring itself again when adapter contents change, since
        // its size comes from the layout and not from the rows.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // mManager is assigned just above, so this fallback only matters if the field is
                // ever cleared. When both are missing, the counts fall back to 0 and no page is
                // requested.
                if (mManager == null) {
                    mManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }

                int visibleItemCount = mManager != null ? mManager.getChildCount() : 0;

                int totalItemCount = mManager != null ? mManager.getItemCount() : 0;

                int firstVisibleItemPosition = mManager != null ? mManager.findFirstVisibleItemPosition() : 0;

                // Asks for the next page when the last row of the data set is on screen. For
                // example, with 25 rows loaded, the first visible at position 18 and 7 visible, 18
                // + 7 = 25 ≥ 25, so page 1 is fetched. mIsLoading blocks repeat calls while the
                // same end stays visible during further scroll events.
                if (mHasMore && totalItemCount > 0) {
                    if (((firstVisibleItemPosition + visibleItemCount) >= totalItemCount) && !mIsLoading) {
                        mIsLoading = true;
                        // The page is incremented before fetching, so fetchMoreItems reads the new
                        // index. A fetch that returns no rows does not undo the increment. It only
                        // sets mHasMore to false.
                        mCurrentPage++;
                        fetchMoreItems();
                    }
                }
            }
        });

        mRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        // A pull to refresh ends up in onRefresh, which posts the same notification used for the
        // first load.
        mRefresh.setOnRefreshListener(this);

        // These nine registrations must match the nine removeObserver calls in onDestroy.
        // Otherwise NotificationCenter keeps calling a destroyed fragment.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshPaidList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshTordListByGameId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshTordListByAccountId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshTordListDeletedByGameId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRemovePaidGameByGameId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentAddPaidGameByGameId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
    }

    private void initDrawable() {
        // All seven buttons get the same kind of background: a 40dp circle that is transparent at
        // rest and light in its pressed state. Each one gets its own Drawable instance, so their
        // states do not interfere.
        Drawable searchDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable garbageDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable backDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable cancelLongDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable deleteChatDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable moreOptionsDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
        Drawable cancelDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));

        mSearch.setBackground(searchDrawable);
        mGarbage.setBackground(garbageDrawable);
        mBack.setBackground(backDrawable);
        mCancel.setBackground(cancelDrawable);
        mCancelLong.setBackground(cancelLongDrawable);
        mDeleteChat.setBackground(deleteChatDrawable);
        mMoreOptions.setBackground(moreOptionsDrawable);
    }

    private void initData() {
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, so a bundle without "gameId" leaves
            // mGameId at 0.
            mGameId = getArguments().getInt("gameId");
        }
        // A refresh is posted only when the adapter does not exist yet or has no rows. The
        // fragment already observes tordFragmentRefreshPaidList at this point, so it receives its
        // own post, and any other observers of that id receive it as well.
        if (getTordAdapter() == null || getTordAdapter().isEmpty()) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshPaidList);
        }
    }

    private void initAds() {
        // The top ad container is always hidden here, whatever the layout shows by default.
        mAdTop.setVisibility(View.GONE);
    }

    private TordAdapter getTordAdapter() {
        return mTordAdapter;
    }

    /**
     * Factory that puts the game id into the arguments bundle, which initData reads after the view
     * has been created.
     */
    public static PaidFragment newInstance(int gameId) {
        Bundle args = new Bundle();
        PaidFragment fragment = new PaidFragment();
        args.putInt("gameId", gameId);
        fragment.setArguments(args);
        return fragment;
    }

    private void onSearch() {
        mSearchView.showSearch(true);
    }

    /**
     * Opens the bottom sheet for the first checked row only. The More button is shown only while
     * exactly one row is checked, so that row is the one the user picked. Throws if it is called
     * before the adapter exists.
     */
    private void onMoreClicked() {
        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            TordObject object = (TordObject)mTordAdapter.getItem(i);
            if (object != null) {
                if (object.isCheckMarkSelected()) {
                    showBottomSheet(object);
                    break;
                }
            }
        }
    }

    /**
     * Counts the checked rows to choose singular or plural wording. For example, two checked rows
     * give the plural title and message. With none checked, nothing happens. The title is the same
     * for both profile types; only the message strings differ.
     */
    private void onDeleteClicked() {
        int numberOfSelectedSessions = 0;
        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            TordObject object = (TordObject) mTordAdapter.getItem(i);
            if (object != null) {
                if (object.isCheckMarkSelected()) {
                    numberOfSelectedSessions = numberOfSelectedSessions + 1;
                }
            }
        }

        if (numberOfSelectedSessions == 0) {
            return;
        }
        String label = "";
        if (Prefs.getInt("userProfileType", 0) == 1) {
            label = getString(numberOfSelectedSessions == 1 ? R.string.tordDeleteTitleSession : R.string.tordDeleteTitleSessions);
            onDeleteTordWarning(label, getString(numberOfSelectedSessions == 1 ? R.string.tordDeleteSession1 : R.string.tordDeleteSession2));
        } else {
            label = getString(numberOfSelectedSessions == 1 ? R.string.tordDeleteTitleSession : R.string.tordDeleteTitleSessions);
            onDeleteTordWarning(label, getString(numberOfSelectedSessions == 1 ? R.string.tordDeleteSession3 : R.string.tordDeleteSession4));
        }
    }

    /**
     * Confirmation dialog for deleting the checked rows. Its positive button runs
     * deleteAllObjects(true). It is not cancelable, so only the two buttons close it.
     */
    private void onDeleteTordWarning(String titleStr, String descStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View customView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView title = ViewUtil.findById(customView, R.id.into_title_error);
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
        TextView content = ViewUtil.findById(customView, R.id.into_desc_error);
        content.setText(descStr);
        builder.setView(customView);
        builder.setPositiveButton(R.string.into_btn_decline, (dialogInterface, i) -> deleteAllObjects(true));
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

        // Button sizes are computed as pixels with AndroidUtilities.dp and then applied with
        // COMPLEX_UNIT_PX. Phones get 14dp, or 15dp with large text. Tablet options 1 and 2 both
        // get 17dp, or 18dp with large text.
        float btnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            btnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            btnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        // getButton is only called after show(), because AlertDialog does not create its buttons
        // before the dialog is shown.
        Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        cancel.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));

        Button buy = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buy.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
    }

    /**
     * Same dialog as onDeleteTordWarning, but its positive button deletes only the given row
     * through deleteSingleObject.
     */
    private void onDeleteTordWarningSingle(String titleStr, String descStr, TordObject tordObject) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View customView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        TextView title = ViewUtil.findById(customView, R.id.into_title_error);
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
        TextView content = ViewUtil.findById(customView, R.id.into_desc_error);
        content.setText(descStr);
        builder.setView(customView);
        builder.setPositiveButton(R.string.into_btn_decline, (dialogInterface, i) -> deleteSingleObject(tordObject));
        builder.setNegativeButton(R.string.into_btn_cancel, null);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

        float btnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if (AndroidUtilities.getTabletOption() == 1) {
            btnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if (AndroidUtilities.getTabletOption() == 2) {
            btnTextSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }

        Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        cancel.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));

        Button buy = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buy.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
    }

    /**
     * Deletes one session that was chosen from the bottom sheet. The row is matched by game id,
     * not by reference, because the adapter may hold a newer copy than the one the sheet captured.
     * It returns early only when there is no adapter.
     */
    private void deleteSingleObject(final TordObject tordObject) {
        if (mTordAdapter == null) {
            return;
        }
        int position = -1;
        TordObject tordObjectFromAdapter = null;
        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            tordObjectFromAdapter = (TordObject)mTordAdapter.getItem(i);
            if (tordObjectFromAdapter != null) {
                // Stops at the first row with the same game id. If no row matches, position stays
                // -1, and the notification, decline and database steps below are all skipped.
                if (tordObjectFromAdapter.getGameId() == tordObject.getGameId()) {
                    position = i;
                    break;
                }
            }
        }

        if (position != -1) {
            // Cancels every notification id stored on the row, so that no notification about a
            // deleted session is left in the shade.
            notificationManager.cancel(tordObjectFromAdapter.getGiftPurchaseCompletedNotificationId());
            notificationManager.cancel(tordObjectFromAdapter.getInviteNotification());
            notificationManager.cancel(tordObjectFromAdapter.getChoiceResponseNotification());
            notificationManager.cancel(tordObjectFromAdapter.getGameTordRequestSkipSubmitNotification());
            notificationManager.cancel(tordObjectFromAdapter.getInviteResponseNotification());
            notificationManager.cancel(tordObjectFromAdapter.getPingNotification1());
            notificationManager.cancel(tordObjectFromAdapter.getPingNotification2());
            notificationManager.cancel(tordObjectFromAdapter.getPingNotification3());
            notificationManager.cancel(tordObjectFromAdapter.getGameAnswerRateNotification());
            notificationManager.cancel(tordObjectFromAdapter.getGameMirroredAnswerBgNotification());
            notificationManager.cancel(tordObjectFromAdapter.getGameTordAskTruthNotification());
            notificationManager.cancel(tordObjectFromAdapter.getGameTordAnswerTruthNotification());
            notificationManager.cancel(tordObjectFromAdapter.getGameTordGiveDareNotification());
            notificationManager.cancel(tordObjectFromAdapter.getGameTordPerformDareNotification());
            notificationManager.cancel(tordObjectFromAdapter.getGameTordSkipNotification());
            notificationManager.cancel(tordObjectFromAdapter.getGameTordRequestSkipNotification());
            notificationManager.cancel(tordObjectFromAdapter.getGameTordRequestSkipResultNotification());
            notificationManager.cancel(tordObjectFromAdapter.getGameTordForceSkipNotification());
            notificationManager.cancel(tordObjectFromAdapter.getGameTordChoiceNotification());
            notificationManager.cancel(tordObjectFromAdapter.getGameNextRoundNotification());
            notificationManager.cancel(tordObjectFromAdapter.getGameEndedNotification());
            notificationManager.cancel(tordObjectFromAdapter.getTordRefundingNotification());
            notificationManager.cancel(tordObjectFromAdapter.getTordRefundedNotification());
            // Profile type 1 declines by session id through schedulePaidDeclineTordService. Other
            // profiles decline the invite by game id.
            if (Prefs.getInt("userProfileType", 0) == 1) {
                WorkLauncher.schedulePaidDeclineTordService(tordObjectFromAdapter.getTordSessionId());
            } else {
                WorkLauncher.scheduleTordDeclineInvite(tordObjectFromAdapter.getGameId());
            }
            // The database row is removed before the adapter row. The contact check just below
            // therefore no longer counts this game.
            helper.deleteTordObject(tordObjectFromAdapter.getGameId());
            mTordAdapter.removeItem(position);
        }

        // This runs even when no adapter row matched. It uses the recipient of the object passed
        // in and schedules the contact removal when no session rows and no chat remain for that
        // account. Unlike the bulk path, it does not check favourites.
        List<TordObject> tordObjects = helper.getTordObjectsByRecipientAcctId(tordObject.getRecipientAcctId());
        ChatObject chatObject = helper.getChatObject(tordObject.getRecipientAcctId());

        if (tordObjects.size() == 0 && chatObject == null) {
            WorkLauncher.scheduleDeleteUserFromContacts(tordObject.getRecipientAcctId());
        }

        if (mTordAdapter.getItemCount() == 0) {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }

        // Tells the other screens that the set of paid games has changed. This fragment does not
        // observe this id.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdatePaidGames);

        // A visible cancel button means selection mode is on, so it is closed and every check mark
        // is cleared.
        if (mCancelLong.getVisibility() == View.VISIBLE) {
            onCancelLong();
        }
    }

    /**
     * Deletes either the checked rows (onlySelected true) or every paid session in the database
     * (false). In both cases it collects session ids, game ids and contact ids, then schedules one
     * background job for each list, sending the ids as a comma-separated string.
     */
    private void deleteAllObjects(boolean onlySelected) {
        List<String> sessionsIdsToDecline = new ArrayList<>();
        List<Integer> gameIdsToDecline = new ArrayList<>();
        List<Integer> gameIdsToDelete = new ArrayList<>();
        List<Integer> positionList = new ArrayList<>();
        StringBuilder gameIdsbuilder = new StringBuilder();
        List<Integer> recipientIdsToDeleteFromContacts = new ArrayList<>();
        StringBuilder recipientIdsToDeleteBuilder = new StringBuilder();

        if (onlySelected) {
            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                TordObject object = (TordObject) mTordAdapter.getItem(i);
                if (object != null) {
                    if (object.isCheckMarkSelected()) {
                        // Rows with an empty session id are still declined by game id on the
                        // non-paid path, but they are left out of the session list used for
                        // profile type 1.
                        if (!TextUtils.isEmpty(object.getTordSessionId())) {
                            sessionsIdsToDecline.add(object.getTordSessionId());
                        }
                        gameIdsToDecline.add(object.getGameId());
                        gameIdsToDelete.add(object.getGameId());
                        positionList.add(i);
                        notificationManager.cancel(object.getGiftPurchaseCompletedNotificationId());
                        notificationManager.cancel(object.getInviteNotification());
                        notificationManager.cancel(object.getChoiceResponseNotification());
                        notificationManager.cancel(object.getGameTordRequestSkipSubmitNotification());
                        notificationManager.cancel(object.getInviteResponseNotification());
                        notificationManager.cancel(object.getPingNotification1());
                        notificationManager.cancel(object.getPingNotification2());
                        notificationManager.cancel(object.getPingNotification3());
                        notificationManager.cancel(object.getGameAnswerRateNotification());
                        notificationManager.cancel(object.getGameMirroredAnswerBgNotification());
                        notificationManager.cancel(object.getGameTordAskTruthNotification());
                        notificationManager.cancel(object.getGameTordAnswerTruthNotification());
                        notificationManager.cancel(object.getGameTordGiveDareNotification());
                        notificationManager.cancel(object.getGameTordPerformDareNotification());
                        notificationManager.cancel(object.getGameTordSkipNotification());
                        notificationManager.cancel(object.getGameTordRequestSkipNotification());
                        notificationManager.cancel(object.getGameTordRequestSkipResultNotification());
                        notificationManager.cancel(object.getGameTordForceSkipNotification());
                        notificationManager.cancel(object.getGameTordChoiceNotification());
                        notificationManager.cancel(object.getGameNextRoundNotification());
                        notificationManager.cancel(object.getGameEndedNotification());
                        notificationManager.cancel(object.getTordRefundingNotification());
                        notificationManager.cancel(object.getTordRefundedNotification());
                        // The row is deleted before its recipient is looked up, so that the lookup
                        // sees only the other sessions. For example, with two checked games for
                        // the same account, the first pass still finds the second game and skips
                        // the account; the second pass finds none and adds it, so the account is
                        // listed once.
                        helper.deleteTordObject(object.getGameId());
                        List<TordObject> tordObjectList = helper.getTordObjectsByRecipientAcctId(object.getRecipientAcctId());
                        ChatObject chatObject = helper.getChatObject(object.getRecipientAcctId());

                        if (tordObjectList.size() == 0 && chatObject == null) {
                            // A contact is only dropped when no sessions remain, there is no chat,
                            // you have not favourited the account, and the account has not
                            // favourited you.
                            if (!SqlHelper.getInstance(DareApp.getInstance()).hasBeenFavoritedByYou(object.getRecipientAcctId()) &&
                                    !SqlHelper.getInstance(DareApp.getInstance()).hasUserFavoriteYou(object.getRecipientAcctId())) {
                                recipientIdsToDeleteFromContacts.add(object.getRecipientAcctId());
                            }
                        }
                    }
                }
            }

            try {
                // remove from the highest position down so earlier indexes stay valid
                Collections.sort(positionList, Collections.reverseOrder());

                // positionList was sorted in descending order, so positions [1, 4] remove 4 first,
                // then 1. Removing 1 first would shift the old position 4 down to 3.
                for (int i = 0; i < positionList.size(); i++) {
                    int position = positionList.get(i);
                    mTordAdapter.removeItem(position);
                }
            } catch (IndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // Once the list is empty, the stored "freeSessionRequestsCount" is removed and a
            // localUpdateFreeRequestsCount notification is posted, so that other screens can show
            // the count again.
            if (mTordAdapter.getItemCount() == 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                Prefs.remove("freeSessionRequestsCount");
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.localUpdateFreeRequestsCount);
            }
        } else {
            // The decline-all path reads every paid session from the database, not just the loaded
            // pages. Rows beyond the pages already fetched are therefore deleted and declined too.
            List<TordObject> tordObjectList = helper.getAllTordPaidObjects();
            for (int i = 0; i < tordObjectList.size(); i++) {
                TordObject object = tordObjectList.get(i);
                if (object != null) {
                    if (!TextUtils.isEmpty(object.getTordSessionId())) {
                        sessionsIdsToDecline.add(object.getTordSessionId());
                    }
                    gameIdsToDecline.add(object.getGameId());
                    gameIdsToDelete.add(object.getGameId());
                    helper.deleteTordObject(object.getGameId());
                    List<TordObject> tordObjects = helper.getTordObjectsByRecipientAcctId(object.getRecipientAcctId());
                    ChatObject chatObject = helper.getChatObject(object.getRecipientAcctId());

                    if (tordObjects.size() == 0 && chatObject == null) {
                        if (!SqlHelper.getInstance(DareApp.getInstance()).hasBeenFavoritedByYou(object.getRecipientAcctId()) &&
                                !SqlHelper.getInstance(DareApp.getInstance()).hasUserFavoriteYou(object.getRecipientAcctId())) {
                            recipientIdsToDeleteFromContacts.add(object.getRecipientAcctId());
                        }
                    }

                    notificationManager.cancel(object.getGiftPurchaseCompletedNotificationId());
                    notificationManager.cancel(object.getInviteNotification());
                    notificationManager.cancel(object.getChoiceResponseNotification());
                    notificationManager.cancel(object.getGameTordRequestSkipSubmitNotification());
                    notificationManager.cancel(object.getInviteResponseNotification());
                    notificationManager.cancel(object.getPingNotification1());
                    notificationManager.cancel(object.getPingNotification2());
                    notificationManager.cancel(object.getPingNotification3());
                    notificationManager.cancel(object.getGameAnswerRateNotification());
                    notificationManager.cancel(object.getGameMirroredAnswerBgNotification());
                    notificationManager.cancel(object.getGameTordAskTruthNotification());
                    notificationManager.cancel(object.getGameTordAnswerTruthNotification());
                    notificationManager.cancel(object.getGameTordGiveDareNotification());
                    notificationManager.cancel(object.getGameTordPerformDareNotification());
                    notificationManager.cancel(object.getGameTordSkipNotification());
                    notificationManager.cancel(object.getGameTordRequestSkipNotification());
                    notificationManager.cancel(object.getGameTordRequestSkipResultNotification());
                    notificationManager.cancel(object.getGameTordForceSkipNotification());
                    notificationManager.cancel(object.getGameTordChoiceNotification());
                    notificationManager.cancel(object.getGameNextRoundNotification());
                    notificationManager.cancel(object.getGameEndedNotification());
                    notificationManager.cancel(object.getTordRefundingNotification());
                    notificationManager.cancel(object.getTordRefundedNotification());
                }
            }

            // The adapter is cleared only when both the adapter and the state view exist. The
            // database deletions above happen in either case.
            if (mTordAdapter != null) {
                if (mMultiStateView != null) {
                    mTordAdapter.clear();
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }
        }

        // Each row is removed from the local database as it is collected above, before its
        // contact lookup. This pass deletes every collected id again.
        for (int i = 0; i < gameIdsToDelete.size(); i++) {
            int id = gameIdsToDelete.get(i);
            helper.deleteTordObject(id);
        }

        // The ids are joined with commas. For [a, b, c], indexes 0 and 1 get a trailing comma and
        // the last one does not, giving "a,b,c". A single-item list gives "a". Profile type 1
        // sends session ids; other profiles send game ids.
        if (Prefs.getInt("userProfileType", 0) == 1) {
            for (int i = 0; i < sessionsIdsToDecline.size(); i++) {
                String sessionId = sessionsIdsToDecline.get(i);
                // The first clause covers a one-item list; the second matches the last index of a
                // longer list. Every other id is followed by a comma.
                if (!((i == 0 && sessionsIdsToDecline.size() == 1) || ((i != 0 && i == sessionsIdsToDecline.size() - 1)))) {
                    gameIdsbuilder.append(sessionId).append(",");
                } else {
                    gameIdsbuilder.append(sessionId);
                }
            }

            // No job is scheduled when nothing was collected. For example, checked rows that all
            // have empty session ids schedule nothing on this path.
            if (sessionsIdsToDecline.size() > 0) {
                WorkLauncher.schedulePaidDeclineTordService(gameIdsbuilder.toString());
            }
        } else {
            for (int i = 0; i < gameIdsToDecline.size(); i++) {
                int id = gameIdsToDecline.get(i);
                if (!((i == 0 && gameIdsToDecline.size() == 1) || ((i != 0 && i == gameIdsToDecline.size() - 1)))) {
                    gameIdsbuilder.append(id).append(",");
                } else {
                    gameIdsbuilder.append(id);
                }
            }

            if (gameIdsToDecline.size() > 0) {
                WorkLauncher.scheduleDeclineAllPendingGameInvites(gameIdsbuilder.toString());
            }
        }

        // The same joining rule is used for the contact ids, so they go to a single
        // scheduleDeleteUserFromContacts call.
        for (int i = 0; i < recipientIdsToDeleteFromContacts.size(); i++) {
            int id = recipientIdsToDeleteFromContacts.get(i);
            if (!((i == 0 && recipientIdsToDeleteFromContacts.size() == 1) || ((i != 0 && i == recipientIdsToDeleteFromContacts.size() - 1)))) {
                recipientIdsToDeleteBuilder.append(id).append(",");
            } else {
                recipientIdsToDeleteBuilder.append(id);
            }
        }

        if (recipientIdsToDeleteFromContacts.size() > 0) {
            WorkLauncher.scheduleDeleteUserFromContacts(recipientIdsToDeleteBuilder.toString());
        }

        if (mCancelLong.getVisibility() == View.VISIBLE) {
            onCancelLong();
        }

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdatePaidGames);
    }

    /**
     * Leaves selection mode: it restores the normal toolbar, clears every check mark and redraws
     * the list. It dereferences mTordAdapter, so it must not run before the first refresh has
     * created the adapter.
     */
    private void onCancelLong() {
        showDeletePanel(false);
        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            TordObject object = (TordObject) mTordAdapter.getItem(i);
            if (object != null) {
                object.setCheckMarkSelected(false);
            }
        }
        mTordAdapter.setLongPressedIsOn(false);
        mTordAdapter.notifyDataSetChanged();
    }

    /**
     * Decline-all entry point. When the adapter has no rows, it shows a toast and skips the
     * confirmation dialog.
     */
    private void onGarbage() {
        if (mTordAdapter == null) {
            return;
        }

        if (mTordAdapter.getItemCount() == 0) {
            Toast.makeText(_mActivity, getString(R.string.into_toast_no_items_to_decline_sessions), Toast.LENGTH_SHORT).show();
            return;
        }

        requestDeclineAllPendingInvites();
    }

    /**
     * Confirmation for declining every paid session. Unlike the delete dialogs, it keeps the
     * default cancelable behaviour. Its positive button calls deleteAllObjects(false).
     */
    private void requestDeclineAllPendingInvites() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(_mActivity);
        View customView = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
        builder.setView(customView);
        TextView title = ViewUtil.findById(customView, R.id.into_title_error);
        TextView content = ViewUtil.findById(customView, R.id.into_desc_error);
        title.setText(getString(R.string.into_alert_decline_session_all_title));
        content.setText(getString(Prefs.getInt("userProfileType", 0) == 1 ? R.string.into_alert_decline_session_all_desc : R.string.into_alert_decline_session_all_desc2));
        builder.setPositiveButton(R.string.into_btn_decline_all, (dialogInterface, i) -> deleteAllObjects(false));
        builder.setNegativeButton(R.string.into_btn_cancel, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Same sizing as the other dialogs, written as a nested conditional: tablet option 0 gets
        // 14 or 15dp, and options 1 and 2 and any other value get 17 or 18dp.
        float btnTextSize = AndroidUtilities.getTabletOption() == 0 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14) :
                AndroidUtilities.getTabletOption() == 1 ? AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17) :
                        AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);

        // The buttons are read after show(), because they do not exist before the dialog is shown.
        Button buy = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buy.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);

        Button cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        cancel.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));

        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
    }

    /**
     * Builds the options sheet for one selected session. Its Block, Favourite, Report and Delete
     * rows each act on the session's recipient account, and each closes the sheet when used.
     */
    @SuppressLint("HandlerLeak")
    private void showBottomSheet(final TordObject tordObject) {
        BottomSheet.Builder builder = new BottomSheet.Builder(_mActivity);
        builder.setUseHardwareLayer(false);
        builder.setApplyBottomPadding(false);
        builder.setApplyTopPadding(true);
        builder.setDimBehind(true);

        View sheetView = requireActivity().getLayoutInflater().inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.bottom_sheet_tord_large : R.layout.bottom_sheet_tord, null);
        builder.setCustomView(sheetView);

        BottomSheet bottomSheet = builder.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

        LinearLayout pin, favourite, block, report, delete;
        TextView deleteText;

        pin = sheetView.findViewById(R.id.fragment_history_bottom_sheet_pin);
        // Pinning is not offered for paid sessions, so that row is always hidden.
        pin.setVisibility(View.GONE);

        favourite = sheetView.findViewById(R.id.fragment_history_bottom_sheet_favourite);
        block = sheetView.findViewById(R.id.fragment_block_bottom_sheet_pin);
        report = sheetView.findViewById(R.id.fragment_report_bottom_sheet_pin);

        TextView blockText = block.findViewById(R.id.blockText);
        TextView favText = favourite.findViewById(R.id.favText);
        ImageView favImage = favourite.findViewById(R.id.favIcon);

        // Both block states are read once, when the sheet opens. The Block click lambda uses this
        // snapshot of isBlocked, not a fresh database query.
        boolean hasBeenBlocked = helper.hasUserBlockedYou(tordObject.getRecipientAcctId());
        boolean isBlocked = helper.hasUserBeenBlockedByYou(tordObject.getRecipientAcctId());
        boolean isFavorite;
        String username;

        // A recipient account id of 0 means there is no opponent yet. Block and Favourite are
        // hidden because there is no account to act on.
        if (tordObject.getRecipientAcctId() == 0) {
            block.setVisibility(View.GONE);
            favourite.setVisibility(View.GONE);
        } else {
            isFavorite = helper.hasBeenFavoritedByYou(tordObject.getRecipientAcctId());
            username = tordObject.getRecipientUsername();
            if (!TextUtils.isEmpty(username)) {
                // Upper-cases the first letter for display only. For example, "sam" becomes "Sam".
                // The block job and the progress message use the raw username from the object.
                username = username.substring(0, 1).toUpperCase() + username.substring(1);
            }

            // The Block row is hidden when the recipient has blocked you. Otherwise it offers
            // Unblock or Block, depending on whether you have already blocked them.
            block.setVisibility(hasBeenBlocked ? View.GONE : View.VISIBLE);
            blockText.setText(isBlocked ? getString(R.string.into_alert_unblock_user_name, username) :
                    getString(R.string.into_alert_block_user_name, username));
            favImage.setImageResource(isFavorite ? R.drawable.msg_unfave : R.drawable.msg_fave);
            favText.setText(isFavorite ? getString(R.string.chatUnFavorite, username) :
                    getString(R.string.chatFavorite, username));
        }

        block.setOnClickListener((View v) -> {
            String message = getString(isBlocked ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, tordObject.getRecipientUsername());
            showProgressBar(message);

            // Runs after the connectivity check. On what 1 it schedules the 30-second timeout on
            // mHandler and then the block job, with 1 meaning block and 0 meaning unblock. The
            // timeout is removed when localUpdateBlockedSuccess or localUpdateBlockedFailed
            // arrives.
            mNetworkHandler = new Handler(networkMsg -> {
                switch(networkMsg.what){
                    case 1:
                        // fall back to a failure message if no block result arrives in time
                        Message msg = Message.obtain();
                        msg.what = 0;
                        mHandler.sendMessageDelayed(msg, 30*1000);
                        WorkLauncher.scheduleBlockUser(tordObject.getRecipientAcctId(), !isBlocked ? 1 : 0, tordObject.getRecipientUsername());
                        break;
                    default:
                        // The fragment may already be detached when the check reports back. In
                        // that case it returns without touching the dialog or the resources.
                        if (getContext() == null) {
                            return true;
                        }
                        hideProgressBar();
                        Toast.makeText(getActivity(), getString(isBlocked ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, tordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
                        break;
                }
                return true;
            });
            NetworkUtils.isNetworkAvailable(mNetworkHandler);

            if (mCancelLong.getVisibility() == View.VISIBLE) {
                onCancelLong();
            }

            bottomSheet.dismiss();
        });

        favourite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Unlike the sheet's label, this re-reads the favourite state at click time, so a
                // second tap after another change still toggles correctly. The server job, the
                // local table and the cached lists are all updated together.
                if (helper.hasBeenFavoritedByYou(tordObject.getRecipientAcctId())) {
                    WorkLauncher.scheduleUnFavoriteJob(tordObject.getRecipientAcctId());
                    helper.deleteFavoriteByYou(tordObject.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(tordObject.getRecipientAcctId());
                } else {
                    WorkLauncher.scheduleFavoriteJob(tordObject.getRecipientAcctId());
                    helper.insertFavoritedByYou(tordObject.getRecipientAcctId());
                    AndroidUtilities.updateYourFavoriteList(tordObject.getRecipientAcctId(), tordObject.getRecipientUsername(), tordObject.getRecipientProfileSmall(), tordObject.getRecipientProfileNSFW(),
                            tordObject.getRecipientProfileIsNSFW(), tordObject.getRecipientInfoCountry(), tordObject.getGameShowCountry(), tordObject.getRecipientVerified(), tordObject.getRecipientProfileType(),
                            tordObject.getRecipientInfoAge(), tordObject.getRecipientInfoShowAge(), tordObject.getRecipientInfoGender(), tordObject.getRecipientInfoPersonality());
                }
                // Both this list and the chat list redraw their rows for this account.
                // didReceivedNotification then replaces the matching rows here with fresh database
                // copies.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, tordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, tordObject.getRecipientAcctId());
                if (mCancelLong.getVisibility() == View.VISIBLE) {
                    onCancelLong();
                }
                bottomSheet.dismiss();
            }
        });

        report.setOnClickListener((View v) -> {
            // Profile type 0 recipients use the standard report dialog, and all others use the
            // paid one. The dialog is shown by whichever observer handles the notification, with
            // the account id and username as arguments.
            NotificationCenter.getInstance().postNotificationName(tordObject.getRecipientProfileType() == 0 ? NotificationCenter.mainActivityShowReportDialog : NotificationCenter.mainActivityShowReportPaidDialog, tordObject.getRecipientAcctId(), tordObject.getRecipientUsername());

            if (mCancelLong.getVisibility() == View.VISIBLE) {
                onCancelLong();
            }

            bottomSheet.dismiss();
        });

        delete = sheetView.findViewById(R.id.fragment_history_bottom_sheet_delete);
        deleteText = sheetView.findViewById(R.id.deleteText);

        String deleteString = getString(R.string.tordDeleteTitleSession);
        deleteText.setText(deleteString);

        // The delete row asks for confirmation first. The wording depends only on the user's own
        // profile type, and the sheet is dismissed while the dialog stays open.
        delete.setOnClickListener((View v) -> {
            String label = "";
            if(Prefs.getInt("userProfileType", 0) == 1) {
                label = getString(R.string.tordDeleteTitleSession);
                onDeleteTordWarningSingle(label, getString(R.string.tordDeleteSession1), tordObject);
            } else {
                label = getString(R.string.tordDeleteTitleSession);
                onDeleteTordWarningSingle(label, getString(R.string.tordDeleteSession3), tordObject);
            }

            bottomSheet.dismiss();
        });
    }

    /**
     * This list reacts only to onItemClicked and onLongItemClicked. The header, archive, group,
     * single and swap callbacks of the adapter do nothing here.
     */
    @Override
    public void onEndHeaderClicked(TordObject object) {

    }

    @Override
    public void onPublicHeaderClicked(TordObject object) {

    }

    @Override
    public void onPaidHeaderClicked(TordObject object) {

    }

    @Override
    public void onInviteHeaderClicked(TordObject object) {

    }

    @Override
    public void onPublicArchivedClicked(TordObject object) {

    }

    @Override
    public void onSingleItemCLicked(TordObject object) {

    }

    @Override
    public void onGroupItemClicked(TordObject object) {

    }

    @Override
    public void onSwapItemCLicked(TordObject object) {

    }

    @Override
    public void onItemClicked(TordObject object) {
        if (object == null) {
            return;
        }
        // The session is reloaded from the database by game id, so the screen is chosen from the
        // stored state and not from a copy the adapter may hold that is out of date.
        TordObject tordObject = helper.getTordObjectByGameId(object.getGameId());
        if (tordObject == null) {
            return;
        }

        Intent intent;

        Log.d(TAG, "YOUR ROUNDS == " + tordObject.getAcctIdCompletedTurns());
        Log.d(TAG, "RECIPIENT ROUNDS == " + tordObject.getRecipientsCompletedTurns());
        Log.d(TAG, "CURRENT ROUND == " + tordObject.getRound());
        Log.d(TAG, "CURRENT TRADITONAL COMPLETED TURNS == " + tordObject.getGameTraditionalTotalCompletedTurns());
        Log.d(TAG, "CURRENT RATE COUNTER == " + tordObject.getGameRateReceivedCounter());
        Log.d(TAG, "REACTION RECEIVED 1 == " + tordObject.getGameAnswerReactionReceived1());
        Log.d(TAG, "REACTION RECEIVED 2 == " + tordObject.getGameAnswerReactionReceived2());
        Log.d(TAG, "REACTION RECEIVED 3 == " + tordObject.getGameAnswerReactionReceived3());
        Log.d(TAG, "REACTION RECEIVED 4 == " + tordObject.getGameAnswerReactionReceived4());
        Log.d(TAG, "REACTION RECEIVED 5 == " + tordObject.getGameAnswerReactionReceived5());
        Log.d(TAG, "RATING RECEIVED 1 == " + tordObject.getGameAnswerRateReceived1());
        Log.d(TAG, "RATING RECEIVED 2 == " + tordObject.getGameAnswerRateReceived2());
        Log.d(TAG, "RATING RECEIVED 3 == " + tordObject.getGameAnswerRateReceived3());
        Log.d(TAG, "RATING RECEIVED 4 == " + tordObject.getGameAnswerRateReceived4());
        Log.d(TAG, "RATING RECEIVED 5 == " + tordObject.getGameAnswerRateReceived5());
        Log.d(TAG, "TORD ACTION == " + tordObject.getTordAction());
        Log.d(TAG, "TORD CONTENT YEAH == " + tordObject.getGameContent());

        // Picks the screen from getTordAction. For most actions, getRecipientsTurn() == 0 opens
        // the screen for that action and any other value opens WaitTordActivity. An unlisted
        // action returns without starting anything.
        switch (tordObject.getTordAction()) {
            case 0:
                // For action 0, a recipient account id of 0 opens the player search instead of the
                // waiting screen.
                if (tordObject.getRecipientAcctId() == 0) {
                    intent = new Intent(_mActivity, FindPlayerActivity.class);
                } else {
                    intent = new Intent(_mActivity, WaitTordActivity.class);
                }
                break;
            case 1:
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(_mActivity, AcceptTordActivity.class);
                } else {
                    intent = new Intent(_mActivity, WaitTordActivity.class);
                }
                break;
            case 2:
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(_mActivity, CreateTordActivity.class);
                } else {
                    intent = new Intent(_mActivity, WaitTordActivity.class);
                }
                break;
            case 3:
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(_mActivity, SubmitTordActivity.class);
                } else {
                    intent = new Intent(_mActivity, WaitTordActivity.class);
                }
                break;
            case 4:
                if (tordObject.getRecipientsTurn() == 0) {
                    boolean skipsUsed = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean gameAllowsSkipping = tordObject.getGameSkipping() == 1;

                    // With skipping on and a skip already used for this question, the answer
                    // screen opens. With skipping on and none used, the skip screen opens. With
                    // skipping off, the answer screen opens. For example, skipping 1 with skips
                    // used 0 opens TruthSkipActivity.
                    if (gameAllowsSkipping && skipsUsed) {
                        intent = new Intent(_mActivity, TruthAnswerActivity.class);
                    } else {
                        intent = gameAllowsSkipping ? new Intent(_mActivity, TruthSkipActivity.class) : new Intent(_mActivity, TruthAnswerActivity.class);
                    }
                } else {
                    intent = new Intent(_mActivity, WaitTordActivity.class);
                }
                break;
            case 5:
                if (tordObject.getRecipientsTurn() == 0) {
                    boolean skipsUsed = tordObject.getAcctIdSkipsUsedThisQuestion() == 1;
                    boolean gameAllowsSkipping = tordObject.getGameSkipping() == 1;

                    // Same rule as the truth case, applied to dares: DareAnswerActivity when the
                    // skip is used or skipping is off, and DareSkipActivity otherwise.
                    if (gameAllowsSkipping && skipsUsed) {
                        intent = new Intent(_mActivity, DareAnswerActivity.class);
                    } else {
                        intent = gameAllowsSkipping ? new Intent(_mActivity, DareSkipActivity.class) : new Intent(_mActivity, DareAnswerActivity.class);
                    }
                } else {
                    intent = new Intent(_mActivity, WaitTordActivity.class);
                }
                break;
            case 6:
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(_mActivity, SubmitTordActivity.class);
                } else {
                    intent = new Intent(_mActivity, WaitTordActivity.class);
                }
                break;
            case 7:
                // Action 7 always opens the game-ended screen, whoever's turn it is.
                intent = new Intent(_mActivity, GameEndedActivity.class);
                break;
            case 8:
                // For actions 8 and 9, a mirrored-waiting value of 1 takes priority over the turn
                // check and opens the answer screen directly.
                if (tordObject.getGameMirroredRecipientWaiting() == 1) {
                    intent = new Intent(_mActivity, TruthAnswerActivity.class);
                } else {
                    if (tordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(_mActivity, TruthViewingActivity.class);
                    } else {
                        intent = new Intent(_mActivity, WaitTordActivity.class);
                    }
                }
                break;
            case 9:
                if (tordObject.getGameMirroredRecipientWaiting() == 1) {
                    intent = new Intent(_mActivity, DareAnswerActivity.class);
                } else {
                    if (tordObject.getRecipientsTurn() == 0) {
                        intent = new Intent(_mActivity, DareViewingActivity.class);
                    } else {
                        intent = new Intent(_mActivity, WaitTordActivity.class);
                    }
                }
                break;
            case 10:
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(_mActivity, TordRateActivity.class);
                } else {
                    intent = new Intent(_mActivity, WaitTordActivity.class);
                }
                break;
            case 11:
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(_mActivity, RoundCompletedActivity.class);
                } else {
                    intent = new Intent(_mActivity, WaitTordActivity.class);
                }
                break;
            case 12:
                if (tordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(_mActivity, SkipRequestedActivity.class);
                } else {
                    intent = new Intent(_mActivity, WaitTordActivity.class);
                }
                break;
            default:
                return;
        }

        // The whole reloaded session is passed to the screen under the "tordObject" key, and the
        // slide-in animation is applied after startActivity.
        intent.putExtra("tordObject", tordObject);
        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Toggles one row's check mark, then counts every checked row to update the panel. For
     * example, two checked rows show a count of 2 and hide More, while one shows More. When the
     * count drops to zero, the panel is hidden.
     */
    @Override
    public void onLongItemClicked(TordObject object, boolean isSelected) {
        if (object == null) {
            return;
        }

        int counter = 0;
        boolean highlight = false;

        for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
            TordObject tordObject = (TordObject) mTordAdapter.getItem(i);
            if (tordObject != null) {
                // The match is by game id, because the adapter calls back with its own object,
                // which is not always the same instance as the item stored at that position.
                if (tordObject.getGameId() == object.getGameId()) {
                    tordObject.setCheckMarkSelected(isSelected);
                }
                if (tordObject.isCheckMarkSelected()) {
                    highlight = true;
                    counter = counter + 1;
                }
            }
        }
        mTordAdapter.notifyDataSetChanged();
        mOptionsCount.setText(getString(R.string.into_fragment_options_title, counter));

        // showDeletePanel shows More for any selection, so the next line has to run after it to
        // limit More to exactly one checked row.
        showDeletePanel(highlight);
        mMoreOptions.setVisibility(counter == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads page mCurrentPage from the database on the calling thread, which here is the scroll
     * callback. The rows are added in a posted runnable, so the adapter is not changed during the
     * scroll event.
     */
    private void fetchMoreItems() {
        try {
            List<TordObject> tordObjectList = helper.getTordPaidObjectsByPage(mCurrentPage);
            // An empty page ends paging. mHasMore stays false until the next full refresh.
            if (tordObjectList.size() == 0) {
                mHasMore = false;
                mIsLoading = false;
                return;
            }

            // a full page of 25 means more may follow
            mHasMore = tordObjectList.size() == 25;

            // The list captured here is the one just read. If the adapter is missing when the
            // runnable runs, the page is silently dropped.
            mRecyclerView.post(() -> {
                if (mTordAdapter != null) {
                    mTordAdapter.addItems(tordObjectList);
                }
            });

            // Cleared before the posted add has run. A second scroll event in the meantime can
            // therefore start the next page, but only while mHasMore is true.
            mIsLoading = false;
        } catch (Exception e) {
            // On an exception, mIsLoading stays true, so no further page is requested until a
            // refresh clears it.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d(TAG, "fetchMoreItems error == " + e.getLocalizedMessage());
            Toast.makeText(getActivity(), "fetchMoreItems error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // The refresh is posted rather than run directly, so that swipe refreshes and the first
        // load share one code path in didReceivedNotification, which also stops the spinner.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshPaidList);
    }

    @Override
    public void didReceivedNotification(int id, @NonNull Object... args) {
        // Full reload. It resets paging, marks mGameId as viewed, builds the search list of
        // usernames, and deletes any paid row whose username is empty or whose recipient is
        // blocked. It then shows page 0, building the adapter on the first call.
        if(id == NotificationCenter.tordFragmentRefreshPaidList) {
            mIsLoading = true;
            mCurrentPage = 0;
            helper.updateAddNewPaidGameViewed(mGameId, 1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdatePaidGames);
            List<TordObject> allTordObjects = helper.getAllTordPaidObjects();
            List<String> stringFilterList = new ArrayList<>();
            boolean deleteAProblem = false;

            for (int i = 0; i < allTordObjects.size(); i++) {
                TordObject object = allTordObjects.get(i);
                if (object != null) {
                    // Usernames are added before the checks below. A username whose row is deleted
                    // in the same pass still stays in the filter list.
                    if (!stringFilterList.contains(object.getRecipientUsername())) {
                        stringFilterList.add(object.getRecipientUsername());
                    }
                    if (TextUtils.isEmpty(object.getRecipientUsername())) {
                        helper.deleteTordObject(object.getGameId());
                        deleteAProblem = true;
                    }
                    if (helper.isUserBlocked(object.getRecipientAcctId())) {
                        helper.deleteTordObject(object.getGameId());
                        deleteAProblem = true;
                    }
                }
            }

            // A second update is posted only when rows were removed, so that listeners see the
            // lower count.
            if (deleteAProblem) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdatePaidGames);
            }

            List<TordObject> tordObjectList = helper.getTordPaidObjectsByPage(mCurrentPage);
            // An empty first page shows the empty state and stops the spinner. It returns before
            // mIsLoading is cleared and before the adapter is attached.
            if (tordObjectList.size() == 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                if (mRefresh.isRefreshing()) {
                    mRefresh.setRefreshing(false);
                }
                return;
            }

            // The adapter is created only once and later refreshes reuse it. Setting the adapter
            // on the view every time also covers the first call, when it was just created.
            if (mTordAdapter != null) {
                mTordAdapter.clear();
                mTordAdapter.addItems(tordObjectList);
            } else {
                mTordAdapter = new TordAdapter(mContext, tordObjectList);
                mTordAdapter.setListener(this);
            }
            mIsLoading = false;
            // A full page of 25 rows means more may follow. For example, 25 rows enable paging,
            // while 24 leave it off.
            mHasMore = tordObjectList.size() == 25;
            mTordAdapter.setStringFilterList(stringFilterList);

            mRecyclerView.setAdapter(mTordAdapter);
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

            if (mRefresh.isRefreshing()) {
                mRefresh.setRefreshing(false);
            }
        } else if (id == NotificationCenter.tordFragmentRefreshTordListByGameId) {
            // Patches one row in place. It only replaces a row that is already loaded; rows with a
            // getGameTordAddNewGame value of 0, 1 or 3 are left unchanged here.
            int gameId = (int) args[0];
            TordObject newObject = helper.getTordObjectByGameId(gameId);

            if (newObject != null) {
                if (mTordAdapter == null) {
                    return;
                }
                if (!(newObject.getGameTordAddNewGame() == 0 || newObject.getGameTordAddNewGame() == 1 || newObject.getGameTordAddNewGame() == 3)) {
                    for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                        TordObject object = (TordObject) mTordAdapter.getItem(i);
                        if (object != null) {
                            if (object.getGameId() == newObject.getGameId()) {
                                mTordAdapter.setItem(newObject, i);
                                break;
                            }
                        }
                    }
                }
            }
        } else if (id == NotificationCenter.tordFragmentRefreshTordListByAccountId) {
            // Replaces every loaded row that belongs to this account with its database copy. It
            // skips rows whose add-new-game value is 0, 1 or 3, or whose add-ended-game value is
            // 1. Adapter items are read without a null check in the inner loop.
            int recipientAcctId = (int) args[0];
            List<TordObject> tordObjects = helper.getTordObjectsByRecipientAcctId(recipientAcctId);

            if (tordObjects.size() == 0) {
                return;
            }

            if (mTordAdapter == null) {
                return;
            }

            for (int i = 0; i < tordObjects.size(); i++) {
                TordObject newObject = tordObjects.get(i);
                if (newObject != null) {
                    if (newObject.getGameTordAddNewGame() == 0 ||
                            newObject.getGameTordAddNewGame() == 1 ||
                            newObject.getGameTordAddNewGame() == 3 ||
                            newObject.getGameTordAddEndedGame() == 1) {
                        continue;
                    }
                    for (int j = 0; j < mTordAdapter.getItemCount(); j++) {
                        TordObject object = (TordObject) mTordAdapter.getItem(j);
                        if (newObject.getGameId() == object.getGameId()) {
                            mTordAdapter.setItem(newObject, j);
                            break;
                        }
                    }
                }
            }
        } else if (id == NotificationCenter.tordFragmentRefreshTordListDeletedByGameId) {
            // Removes the first loaded row with this game id, and shows the empty state once
            // nothing is left.
            final int gameId = (int) args[0];
            if (mTordAdapter == null) {
                return;
            }

            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                TordObject object = (TordObject) mTordAdapter.getItem(i);
                if (object != null) {
                    if (object.getGameId() == gameId) {
                        mTordAdapter.removeItem(i);
                        break;
                    }
                }
            }

            if (mTordAdapter.getItemCount() == 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else if (id == NotificationCenter.tordFragmentRemovePaidGameByGameId) {
            // Same removal as tordFragmentRefreshTordListDeletedByGameId, kept under its own
            // notification id.
            final int gameId = (int) args[0];
            if (mTordAdapter == null) {
                return;
            }

            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                TordObject object = (TordObject) mTordAdapter.getItem(i);
                if (object != null) {
                    if (object.getGameId() == gameId) {
                        mTordAdapter.removeItem(i);
                        break;
                    }
                }
            }

            if (mTordAdapter.getItemCount() == 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else if (id == NotificationCenter.tordFragmentAddPaidGameByGameId) {
            final int gameId = (int) args[0];

            if (mTordAdapter == null) {
                return;
            }

            // The new session is inserted at the top of the list as read from the database. A null
            // result from the lookup is passed straight to addItem.
            TordObject object = helper.getTordObjectByGameId(gameId);
            mTordAdapter.addItem(object, 0);

            if (mTordAdapter.getItemCount() > 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }
        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
            // A block result arrived, so the pending 30-second timeout is removed before the
            // dialog is closed. Otherwise it would later show a failure toast for a request that
            // was already answered.
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localUpdateBlockedFailed) {
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
            hideProgressBar();
        } else if (id == NotificationCenter.localDeleteUserFromJalraVio) {
            // Removes the first loaded row for this account, then notifies a change at the same
            // index, which now holds the row that followed it.
            final int accountId = (int) args[0];
            if (mTordAdapter == null) {
                return;
            }

            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {
                TordObject object = (TordObject) mTordAdapter.getItem(i);
                if (object != null) {
                    if (object.getRecipientAcctId() == accountId) {
                        mTordAdapter.removeItem(i);
                        mTordAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Swaps the toolbar between its normal buttons and the selection panel. Swipe-to-refresh is
     * disabled while selecting, so a reload cannot replace rows that are checked. Hiding the panel
     * needs a non-null adapter.
     */
    private void showDeletePanel(boolean shouldShow) {
        mToolbarTitle.setVisibility(shouldShow ? View.GONE : View.VISIBLE);
        mSearch.setVisibility(shouldShow ? View.GONE : View.VISIBLE);
        mBack.setVisibility(shouldShow ? View.GONE : View.VISIBLE);
        mGarbage.setVisibility(shouldShow ? View.GONE : View.VISIBLE);
        mCancelLong.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        mDeleteChat.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        mMoreOptions.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        mOptionsCount.setVisibility(shouldShow ? View.VISIBLE : View.GONE);

        if (!shouldShow) {
            mTordAdapter.setLongPressedIsOn(false);
        }

        mRefresh.setEnabled(!shouldShow);
    }

    /**
     * Both dialog helpers run on the UI thread through AndroidUtilities.runOnUIThread, so they can
     * be called from handlers and notification callbacks. They do nothing until initProgressDialog
     * has created the dialog.
     */
    private void showProgressBar(final String message) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    private void initProgressDialog() {
        // Tablet options 1 and 2 use the tablet styles, and any other value uses the phone styles.
        // Within each, the large-text preference picks the larger variant.
        int theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large : R.style.into_progress_style;

        if (AndroidUtilities.getTabletOption() == 1) {
            theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large_tablet_1 : R.style.into_progress_style_tablet_1;
        } else {
            if (AndroidUtilities.getTabletOption() == 2) {
                theme = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.style.into_progress_style_large_tablet_1 : R.style.into_progress_style_tablet_1;
            }
        }

        mProgressDialog = new ProgressDialog(_mActivity, theme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        // Not cancelable, so the dialog stays up until a block result or the timeout calls
        // hideProgressBar.
        mProgressDialog.setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Suggestions are rebuilt only while the search box is closed, so the list does not change
        // under a user who is typing.
        if (!mSearchView.isSearchOpen()) {
            updateSearchFilter();
        }
        if (mTordAdapter != null) {
            // Any stored query is applied again before redrawing, so coming back to the screen
            // keeps the filtered view.
            if (!TextUtils.isEmpty(mlastQuery)) {
                mTordAdapter.getFilter().filter(mlastQuery);
            }
            mTordAdapter.notifyDataSetChanged();
        }
    }

    private void updateSearchFilter() {
        // Builds suggestions from getAllTordInviteObjects, removing duplicate usernames and
        // deleting rows whose recipient is blocked. When that list is empty, the search view keeps
        // its previous suggestions.
        List<TordObject> allTordObjects = helper.getAllTordInviteObjects();
        List<String> stringFilterList;
        if (allTordObjects.size() > 0) {
            stringFilterList = new ArrayList<>();
            for (int i = 0; i < allTordObjects.size(); i++) {
                TordObject object = allTordObjects.get(i);
                if (object != null) {
                    if (!stringFilterList.contains(object.getRecipientUsername())) {
                        stringFilterList.add(object.getRecipientUsername());
                    }
                    if (helper.isUserBlocked(object.getRecipientAcctId())){
                        helper.deleteTordObject(object.getGameId());
                    }
                }
            }

            String[] tordValues = stringFilterList.toArray(new String[stringFilterList.size()]);
            if (mSearchView != null) {
                mSearchView.setSuggestions(tordValues);
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // While rows are selected, Back leaves selection mode and is consumed. Otherwise false
        // passes it on to the normal back handling.
        if (mCancelLong.getVisibility() == View.VISIBLE) {
            onCancelLong();
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // Pending messages are cleared first, so a block timeout cannot fire after the fragment is
        // gone. The dialog is dismissed so its window does not outlive the activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Removes the same nine observers that initViews registered.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshPaidList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshTordListByGameId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshTordListByAccountId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshTordListDeletedByGameId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRemovePaidGameByGameId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentAddPaidGameByGameId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
        super.onDestroy();
    }
}
