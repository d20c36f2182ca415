/*
 * Shows the archived games as a paged, searchable list and keeps it in step with app-wide
 * NotificationCenter events that refresh, add, replace or remove rows. onViewCreated first binds
 * the views and registers the observers. It then posts a refresh that this same fragment receives,
 * which loads page 0 from helper into a TordAdapter; scrolling to the end pulls further pages of
 * 25. A tap routes to a game screen chosen by the stored game's action and turn, and a long press
 * opens a bottom sheet of row actions. Blocking shows a non-cancelable progress dialog that ends
 * on a 30-second MyHandler timeout or a blocked success or failed notification.
 */
package com.jalravio.fragments;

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
import androidx.appcompat.widget.AppCompatImageView;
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
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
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
import java.util.List;
import java.util.Objects;

public class ArchivedFragment extends BaseSupportFragment implements
        NotificationCenter.NotificationCenterDelegate, SwipeRefreshLayout.OnRefreshListener, TordAdapter.clickListener {

    public static final String TAG = "ArchivedFragment";

    /**
     * Stores the given id under the "gameId" argument key; initData reads that key back into
     * mGameId, which the refresh branch passes to helper.updateAddNewArchivedSessionViewed.
     */
    public static ArchivedFragment newInstance(int recipientId) {

        Bundle args = new Bundle();
        ArchivedFragment fragment = new ArchivedFragment();
        args.putInt("gameId", recipientId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Holds the application context taken in onAttach rather than the activity. It is used for
     * colors, drawables, the adapter and the toasts shown from MyHandler, and it outlives the
     * activity.
     */
    public Context mContext;
    /**
     * Zero-based page index handed to helper.getTordArchivedObjectsByPage. Each refresh resets it
     * to 0, and the scroll listener increments it before every fetchMoreItems call, so the first
     * extra load asks for page 1.
     */
    private int mCurrentPage;
    private ConstraintLayout mArchivedInfoFistTime;
    private int mGameId;
    private ImageButton mBack;
    private ImageButton mCancel;
    private ImageButton mSearch;
    /**
     * True while the last page read held exactly 25 items. The scroll listener only fetches
     * another page while this is set, and an empty or shorter page clears it.
     */
    private boolean mHasMore;
    /**
     * Prevents overlapping page loads. It is set before a fetch or refresh starts and cleared once
     * that page has been read, so scroll events during that window request nothing.
     */
    private boolean mIsLoading;
    /**
     * MyHandler instance whose what-0 message is the 30-second block timeout. The blocked success
     * and failed notifications remove that message, and onDestroy clears everything still pending.
     */
    private Handler mHandler;
    private RelativeLayout mAdTop;
    private LinearLayoutManager mManager;
    private MultiStateView mMultiStateView;
    /**
     * Created anew on each block tap to receive the network check result; it is kept in a field so
     * onDestroy can drop its pending messages.
     */
    private Handler mNetworkHandler;
    private MaterialSearchView2 mSearchView;
    private ProgressDialog mProgressDialog;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefresh;
    /**
     * Last text typed into the search view; onResume reapplies it as the adapter filter so a
     * filtered list stays filtered when the screen returns.
     */
    private String mlastQuery;
    private TordAdapter mTordAdapter;

    /**
     * Called from the scroll listener after it has set mIsLoading and advanced mCurrentPage. It
     * reads that page synchronously from helper and clears mIsLoading once the page has been
     * handled.
     */
    private void fetchMoreItems() {

        try {

            final List<TordObject> items = helper.getTordArchivedObjectsByPage(mCurrentPage);

            // An empty page means the previous page was the last one, so loading stops and no rows
            // are added. Example: 50 archived rows fill pages 0 and 1 with 25 each, so page 1
            // keeps mHasMore set and the request for page 2 lands here.
            if (items.size() == 0) {

                mHasMore = false;
                mIsLoading = false;

            } else {

                // a full page means more items may follow
                mHasMore = items.size() == 25;
                // The append is posted to the RecyclerView's message queue, so the adapter changes
                // after the scroll callback that triggered this load has returned.
                mRecyclerView.post(() -> {
                    if (mTordAdapter != null) {
                        mTordAdapter.addItems(items);
                    }
                });

                mIsLoading = false;
            }

        } catch (Exception io) {

            // A failure is reported to Crashlytics, logged and shown as a short toast; the adapter
            // is left unchanged.
            FirebaseCrashlytics.getInstance().recordException(io);
            Log.d(TAG, "fetchMoreItems error == " + io.getLocalizedMessage());
            Toast.makeText(getActivity(), "fetchMoreItems error", Toast.LENGTH_SHORT).show();
        }
    }

    private TordAdapter getTordAdapter() {
        return mTordAdapter;
    }

    /**
     * Dismisses the blocking dialog on the UI thread, so MyHandler, the network reply handler and
     * notification callbacks can all call it. A dialog not yet created by initProgressDialog is
     * skipped.
     */
    private void hideProgressBar() {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Keeps the top ad container hidden; no other code in this class changes its visibility.
     */
    private void initAds() {
        mAdTop.setVisibility(View.GONE);
    }

    /**
     * Runs after initViews has registered the observers, so the refresh notification posted here
     * reaches this fragment. A refresh is only requested when no adapter exists yet or it holds no
     * rows; a non-empty adapter is kept as it is.
     */
    private void initData() {

        if (getArguments() != null) {
            mGameId = getArguments().getInt("gameId");
        }

        if (getTordAdapter() == null || getTordAdapter().isEmpty()) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshArchivedList);
        }
    }

    /**
     * Needs initViews first, because it styles the buttons that method binds. Three separate 40dp
     * circular selector drawables are built, since one Drawable set as the background of several
     * views would share its state and bounds between them.
     */
    private void initDrawable() {

        Drawable selectableItemBackgroundBorderless;
        selectableItemBackgroundBorderless = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));

        Drawable selectableItemBackground;
        selectableItemBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));

        Drawable selectableItemBackground3;
        selectableItemBackground3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));

        mSearch.setBackground(selectableItemBackgroundBorderless);
        mBack.setBackground(selectableItemBackground);
        mCancel.setBackground(selectableItemBackground3);
    }

    /**
     * Picks the dialog style from two settings: tablet options 1 and 2 map to the same tablet
     * styles, and the large-text preference switches to the large variant. Example: tablet option
     * 2 with large text yields into_progress_style_large_tablet_1, while a phone without large
     * text keeps into_progress_style.
     */
    private void initProgressDialog() {

        int progressStyle = R.style.into_progress_style;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            progressStyle = R.style.into_progress_style_large;
        }

        if (AndroidUtilities.getTabletOption() == 1) {

            progressStyle = R.style.into_progress_style_tablet_1;

            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                progressStyle = R.style.into_progress_style_large_tablet_1;
            }

        } else if (AndroidUtilities.getTabletOption() == 2) {

            progressStyle = R.style.into_progress_style_tablet_1;

            if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
                progressStyle = R.style.into_progress_style_large_tablet_1;
            }
        }

        mProgressDialog = new ProgressDialog(_mActivity, progressStyle);
        // The window feature must be requested before the dialog is first shown. The dialog is not
        // cancelable, so only hideProgressBar removes it, and showProgressBar replaces this
        // default message each time.
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Binds the views, wires their listeners and registers nine NotificationCenter observers.
     * Everything here needs the fragment view to exist, because requireView throws otherwise,
     * which is why onViewCreated calls it.
     */
    private void initViews() {

        mHandler = new MyHandler(this);

        mAdTop = requireView().findViewById(R.id.into_ad_top);

        mMultiStateView = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        mRefresh = requireView().findViewById(R.id.into_refresh);
        mSearch = requireView().findViewById(R.id.into_search);
        mSearch.setOnClickListener(v -> onSearch());
        mBack = requireView().findViewById(R.id.into_back);
        mBack.setOnClickListener(v -> _mActivity.onBackPressed());

        mSearchView = requireView().findViewById(R.id.into_search_view);

        mArchivedInfoFistTime = requireView().findViewById(R.id.into_swipe_info);

        mCancel = requireView().findViewById(R.id.into_cancel);

        // Dismissing the first-time banner is remembered in Prefs, so the check below keeps it
        // hidden on later visits.
        mCancel.setOnClickListener(v -> {

            Prefs.putBoolean("hideArchivedTordBannerFirstTime", true);

            mArchivedInfoFistTime.setVisibility(View.GONE);
        });

        // The banner is only ever made visible here; when the preference is already set, the
        // layout's own visibility applies.
        if (!Prefs.getBoolean("hideArchivedTordBannerFirstTime", false)) {
            mArchivedInfoFistTime.setVisibility(View.VISIBLE);
        }

        DividerItemDecorationDares divider = new DividerItemDecorationDares(mContext, RecyclerView.VERTICAL);

        Drawable mDividerDrawable = ContextCompat.getDrawable(mContext, R.drawable.into_divider);
        // Throws at once if the divider drawable cannot be loaded, instead of passing null on to
        // setDrawable.
        Objects.requireNonNull(mDividerDrawable);
        divider.setDrawable(mDividerDrawable);

        mSearchView.setVoiceSearch(false);
        mSearchView.setEllipsize(true);
        mSearchView.setSuggestions(null);
        mSearchView.setHint(getString(R.string.into_search_tord));
        mSearchView.setHintTextColor(ContextCompat.getColor(mContext, R.color.white));
        mSearchView.setCursorDrawable(R.drawable.into_yellow_cursor);

        // Filtering runs on every keystroke through the adapter's Filter, so submitting a query
        // adds nothing further.
        mSearchView.setOnQueryTextListener(new MaterialSearchView2.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Stored before filtering so onResume can reapply the same query; text typed
                // before the adapter exists is still remembered.
                mlastQuery = newText;

                Log.d(TAG, "text == " + newText);

                if (mTordAdapter != null) {
                    mTordAdapter.getFilter().filter(newText);
                }

                return false;
            }
        });

        mManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Falls back to the RecyclerView's own layout manager if the field is null. With
                // no manager at all, every count becomes 0 and the totalItemCount check prevents
                // any fetch.
                if (mManager == null) {
                    mManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }

                int visibleItemCount = mManager != null ? mManager.getChildCount() : 0;
                int totalItemCount = mManager != null ? mManager.getItemCount() : 0;
                int firstVisibleItemPosition = mManager != null ? mManager.findFirstVisibleItemPosition() : 0;

                // Fetches when the last row is on screen. Example: 25 rows are loaded and 8 are
                // visible starting at position 17, so 8 + 17 = 25 >= 25. With mHasMore true and no
                // load running, mIsLoading is set before fetchMoreItems so further scroll events
                // are ignored while page 1 is requested.
                if (mHasMore && totalItemCount > 0 && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount && !mIsLoading) {
                    mIsLoading = true;
                    mCurrentPage++;
                    fetchMoreItems();
                }
            }
        });
        mRefresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        // Pull-to-refresh goes through onRefresh, which posts the same reload notification as
        // initData.
        mRefresh.setOnRefreshListener(this);

        // Each id registered here is removed again in onDestroy, so the two lists must be changed
        // together.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshArchivedList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshTordListByGameId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshTordListByAccountId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRefreshTordListDeletedByGameId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentRemoveArchivedGameByGameId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.tordFragmentAddArchivedGameByGameId);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localDeleteUserFromJalraVio);
    }

    private void onSearch() {
        mSearchView.showSearch(true);
    }

    /**
     * Builds the long-press menu for one game and shows or hides its rows from the game's data. A
     * recipient id of 0 gets the privacy and share rows; any other recipient gets block, favorite
     * and report rows. Each action writes through helper or WorkLauncher, posts notifications so
     * this list and others update, then dismisses the sheet.
     */
    private void showBottomSheet(final TordObject tordObject) {

        final BottomSheet.Builder b = new BottomSheet.Builder(_mActivity);
        b.setUseHardwareLayer(false);
        b.setApplyBottomPadding(false);
        b.setApplyTopPadding(true);
        b.setDimBehind(true);

        View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            view = requireActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_tord_large, null);
        } else {
            view = requireActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_tord, null);
        }
        b.setCustomView(view);
        BottomSheet bottomSheet = b.create();
        bottomSheet.show();
        bottomSheet.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.into_settings_bg));

        LinearLayout archive = view.findViewById(R.id.fragment_history_bottom_sheet_archive);
        AppCompatImageView archiveIcon = view.findViewById(R.id.archiveIcon);
        TextView archiveText = view.findViewById(R.id.archiveText);

        // The archive row, relabelled as unarchive, is only made visible for a userProfileType of
        // 1; otherwise the layout's visibility applies.
        if (Prefs.getInt("userProfileType", 0) == 1) {

            archive.setVisibility(View.VISIBLE);
            archiveIcon.setImageResource(R.drawable.msg_unarchive);
            archiveText.setText(getString(R.string.chatUnArchive));
        }

        // Unarchiving sets the game's add-new flag to 0 in helper and removes the row through
        // tordFragmentRemoveArchivedGameByGameId. It also posts the refresh by game id and
        // tordFragmentUpdateArchivedGames. This fragment's own refresh-by-game-id branch then
        // skips the game, because its flag is now 0.
        archive.setOnClickListener(v -> {

            helper.updateAddNewTordGame(tordObject.getGameId(), 0);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRemoveArchivedGameByGameId, tordObject.getGameId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByGameId, tordObject.getGameId());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateArchivedGames);

            bottomSheet.dismiss();
        });

        ConstraintLayout sessionInfo = view.findViewById(R.id.fragment_history_bottom_sheet_status);
        // The session row starts disabled, and a disabled view does not deliver clicks, so the
        // refund dialog only opens for statuses 1 and 2, which re-enable the row below.
        sessionInfo.setEnabled(false);

        sessionInfo.setOnClickListener(v -> {
            onRefundDialog(tordObject);
        });

        // The session row is only filled in and shown when the game has a session id.
        if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {

            TextView sessionInfoStatusText = sessionInfo.findViewById(R.id.statusText);
            View sessionInfoStatusBg = sessionInfo.findViewById(R.id.statusBg);
            AppCompatImageView sessionInfoHelp = sessionInfo.findViewById(R.id.statusHelp);

            Log.d(TAG, "session status == " + tordObject.getTordSessionStatus());

            if (tordObject.getTordSessionStatus() == 1 || tordObject.getTordSessionStatus() == 2) {

                Log.d(TAG, "session status yay== " + tordObject.getTordSessionStatus());
                sessionInfo.setEnabled(true);
                sessionInfoHelp.setVisibility(View.VISIBLE);
            }

            // The status text and color start as the chatSession1 pair and are overridden per
            // status. Example: status 2 with userProfileType 0 shows chatSessionPending2, and
            // status 2 with type 1 shows chatSessionPaid2. Status -1 with type 1 shows
            // chatSession2, and status 5 uses the chatSession5 text with the chatSession4 color.
            String statusText = getString(R.string.chatSession1);

            AndroidUtilities.setActivationColor(sessionInfoStatusBg.getBackground(), R.color.chatSession1);
            sessionInfoStatusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.chatSession1));

            if (tordObject.getTordSessionStatus() == 2 || (Prefs.getInt("userProfileType", 0) == 1 && tordObject.getTordSessionStatus() == -1)) {

                statusText = getString(R.string.chatSessionPending2);

                if (Prefs.getInt("userProfileType", 0) == 1) {

                    statusText = getString(R.string.chatSessionPaid2);

                    if (tordObject.getTordSessionStatus() == -1) {
                        statusText = getString(R.string.chatSession2);
                    }
                }

                AndroidUtilities.setActivationColor(sessionInfoStatusBg.getBackground(), R.color.chatSession2);
                sessionInfoStatusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.chatSession2));

            } else if (tordObject.getTordSessionStatus() == 3) {

                statusText = getString(R.string.chatSession3);

                AndroidUtilities.setActivationColor(sessionInfoStatusBg.getBackground(), R.color.chatSession3);
                sessionInfoStatusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.chatSession3));

            } else if (tordObject.getTordSessionStatus() == 4) {

                statusText = getString(R.string.chatSession4);

                AndroidUtilities.setActivationColor(sessionInfoStatusBg.getBackground(), R.color.chatSession4);
                sessionInfoStatusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.chatSession4));

            } else if (tordObject.getTordSessionStatus() == 5) {

                statusText = getString(R.string.chatSession5);

                AndroidUtilities.setActivationColor(sessionInfoStatusBg.getBackground(), R.color.chatSession4);
                sessionInfoStatusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.chatSession4));
            }

            sessionInfoStatusText.setText(statusText);

            sessionInfo.setVisibility(View.VISIBLE);
        }

        LinearLayout pin = view.findViewById(R.id.fragment_history_bottom_sheet_pin);
        pin.setVisibility(View.GONE);

        LinearLayout togglePublic = view.findViewById(R.id.fragment_history_bottom_sheet_public);
        LinearLayout share = view.findViewById(R.id.fragment_history_bottom_sheet_share);
        TextView publicText = togglePublic.findViewById(R.id.publicText);
        ImageView publicIcon = togglePublic.findViewById(R.id.publicIcon);
        LinearLayout favorite = view.findViewById(R.id.fragment_history_bottom_sheet_favourite);
        LinearLayout blockLayout = view.findViewById(R.id.fragment_block_bottom_sheet_pin);
        LinearLayout reportLayout = view.findViewById(R.id.fragment_report_bottom_sheet_pin);
        TextView blockText = blockLayout.findViewById(R.id.blockText);
        TextView favText = favorite.findViewById(R.id.favText);
        ImageView favIcon = favorite.findViewById(R.id.favIcon);
        // Both block states are read once, when the sheet opens, and captured by the block click
        // handler. hasBlocked hides the block row, and hasBeenBlocked turns the action into an
        // unblock.
        boolean hasBlocked = helper.hasUserBlockedYou(tordObject.getRecipientAcctId());
        boolean hasBeenBlocked = helper.hasUserBeenBlockedByYou(tordObject.getRecipientAcctId());

        // Flips the public flag: 1 becomes 0 and any other value becomes 1. The change is
        // scheduled through WorkLauncher with the game's link and stored through helper. It is
        // then applied to the first adapter row with the same game id, so only that row redraws.
        togglePublic.setOnClickListener(v -> {

            WorkLauncher.scheduleChangeTordPrivacy(tordObject.getTordLink(), (tordObject.getGameTordPublicGame() == 1 ? 0 : 1));
            helper.updateTordPublicGame(tordObject.getGameId(), (tordObject.getGameTordPublicGame() == 1 ? 0 : 1));

            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {

                TordObject item = (TordObject) mTordAdapter.getItem(i);

                if (item != null && item.getGameId() == tordObject.getGameId()) {

                    item.setGameTordPublicGame(tordObject.getGameTordPublicGame() == 1 ? 0 : 1);

                    mTordAdapter.notifyItemChanged(i);

                    break;
                }
            }
            bottomSheet.dismiss();
        });

        // With a recipient id of 0, a public game (flag 1) shows chatPrivate with menu_secret, and
        // any other flag shows chatPublic with menu_language. The toggle and share rows appear
        // only for non-group games, and report, block and favorite are hidden.
        if (tordObject.getRecipientAcctId() == 0) {

            publicIcon.setImageResource(tordObject.getGameTordPublicGame() == 1 ? R.drawable.menu_secret : R.drawable.menu_language);
            publicText.setText(getString(tordObject.getGameTordPublicGame() == 1 ? R.string.chatPrivate : R.string.chatPublic));
            if (tordObject.getTordIsGroup() != 1) {
                share.setVisibility(View.VISIBLE);
                togglePublic.setVisibility(View.VISIBLE);
            }
            reportLayout.setVisibility(View.GONE);
            blockLayout.setVisibility(View.GONE);
            favorite.setVisibility(View.GONE);

        } else {

            boolean hasBeenFavorited = helper.hasBeenFavoritedByYou(tordObject.getRecipientAcctId());

            String recipient_name = tordObject.getRecipientUsername();

            // Capitalises only the first character, so "abc" becomes "Abc"; an empty or null name
            // is passed to the strings unchanged.
            if (!TextUtils.isEmpty(recipient_name)) {
                final String upper = recipient_name.substring(0, 1).toUpperCase() + recipient_name.substring(1);
                recipient_name = upper;
            }

            blockLayout.setVisibility(hasBlocked ? View.GONE : View.VISIBLE);

            blockText.setText(hasBeenBlocked ? getString(R.string.into_alert_unblock_user_name, recipient_name) : getString(R.string.into_alert_block_user_name, recipient_name));

            favIcon.setImageResource(hasBeenFavorited ? R.drawable.msg_unfave : R.drawable.msg_fave);
            favText.setText(hasBeenFavorited ? getString(R.string.chatUnFavorite, recipient_name) : getString(R.string.chatFavorite, recipient_name));
        }

        // Shows the progress dialog, then checks the network through a fresh handler. A reply with
        // what 1 arms the timeout and schedules the block job, with 0 to unblock an already
        // blocked user and 1 to block. Any other reply hides the dialog and shows a no-internet
        // toast. The sheet is dismissed at once, before the check answers.
        blockLayout.setOnClickListener(v -> {

            showProgressBar(getString(hasBeenBlocked ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, tordObject.getRecipientUsername()));

            mNetworkHandler = new Handler(msg -> {
                if (msg.what == 1) {

                    // This delayed what-0 message is the timeout. Unless localUpdateBlockedSuccess
                    // or localUpdateBlockedFailed removes it within 30000 ms, MyHandler cancels
                    // the block work and reports failure.
                    Message replyMessage = Message.obtain();
                    replyMessage.what = 0;
                    mHandler.sendMessageDelayed(replyMessage, 30000);

                    WorkLauncher.scheduleBlockUser(tordObject.getRecipientAcctId(), hasBeenBlocked ? 0 : 1, tordObject.getRecipientUsername());

                } else {

                    // The reply can arrive after the fragment has detached. getString and the
                    // toast need a context, so the message is consumed without any UI work.
                    if (getContext() == null) {
                        return true;
                    }

                    hideProgressBar();

                    Toast.makeText(getActivity(), getString(hasBeenBlocked ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, tordObject.getRecipientUsername()), Toast.LENGTH_SHORT).show();
                }
                return true;
            });

            NetworkUtils.isNetworkAvailable(mNetworkHandler);

            bottomSheet.dismiss();
        });

        // Favorite state is read again at click time rather than taken from the label, so the
        // action follows helper's current record. Either branch schedules the matching
        // WorkLauncher job, updates helper and refreshes a list held by AndroidUtilities. It then
        // asks the game list and the chat list to refresh rows for this account.
        favorite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                boolean hasBeenFavorited = helper.hasBeenFavoritedByYou(tordObject.getRecipientAcctId());

                if (hasBeenFavorited) {

                    WorkLauncher.scheduleUnFavoriteJob(tordObject.getRecipientAcctId());
                    helper.deleteFavoriteByYou(tordObject.getRecipientAcctId());
                    AndroidUtilities.updateFavoriteObject(tordObject.getRecipientAcctId());

                } else {

                    WorkLauncher.scheduleFavoriteJob(tordObject.getRecipientAcctId());
                    helper.insertFavoritedByYou(tordObject.getRecipientAcctId());
                    AndroidUtilities.updateYourFavoriteList(tordObject.getRecipientAcctId(), tordObject.getRecipientUsername(), tordObject.getRecipientProfileSmall(), tordObject.getRecipientProfileNSFW(), tordObject.getRecipientProfileIsNSFW(), tordObject.getRecipientInfoCountry(), tordObject.getGameShowCountry(), tordObject.getRecipientVerified(), tordObject.getRecipientProfileType(), tordObject.getRecipientInfoAge(), tordObject.getRecipientInfoShowAge(), tordObject.getRecipientInfoGender(), tordObject.getRecipientInfoPersonality());
                }

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshTordListByAccountId, tordObject.getRecipientAcctId());
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatFragmentRefreshChatListByAccountId, tordObject.getRecipientAcctId());

                bottomSheet.dismiss();
            }
        });

        // A recipient of profile type 0 opens the normal report dialog and any other type opens
        // the paid one; both are posted with the account id and username.
        reportLayout.setOnClickListener(v -> {
            NotificationCenter.getInstance().postNotificationName(tordObject.getRecipientProfileType() == 0 ? NotificationCenter.mainActivityShowReportDialog : NotificationCenter.mainActivityShowReportPaidDialog, tordObject.getRecipientAcctId(), tordObject.getRecipientUsername());
            bottomSheet.dismiss();
        });

        LinearLayout deleteSingle = view.findViewById(R.id.fragment_history_bottom_sheet_delete);

        deleteSingle.setVisibility(View.GONE);
    }

    /**
     * Replaces the dialog's message and shows it on the UI thread; callers pass a message already
     * formatted with the recipient's name.
     */
    private void showProgressBar(String message) {
        AndroidUtilities.runOnUIThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Rebuilds the search suggestions from all invite objects, keeping each username once, and
     * deletes every game whose recipient is blocked. When helper returns no objects, the
     * suggestions are left as they were.
     */
    private void updateSearchFilter() {

        List<TordObject> tordObjects = helper.getAllTordInviteObjects();

        if (tordObjects.size() > 0) {

            ArrayList<String> newNames = new ArrayList<>();

            for (int n = 0; n < tordObjects.size(); n++) {

                TordObject item = tordObjects.get(n);

                if (item != null && !newNames.contains(item.getRecipientUsername())) {
                    newNames.add(item.getRecipientUsername());
                }

                if (item != null) {
                    if (helper.isUserBlocked(item.getRecipientAcctId())) {
                        helper.deleteTordObject(item.getGameId());
                    }
                }
            }

            String[] newSearchNames = new String[newNames.size()];
            newSearchNames = newNames.toArray(newSearchNames);

            if (mSearchView != null) {
                mSearchView.setSuggestions(newSearchNames);
            }
        }
    }

    /**
     * Single entry point for every id registered in initViews. Each branch finds rows by game id
     * or account id, changes only the adapter entries it matches, and switches the MultiStateView
     * between EMPTY and CONTENT as rows run out or appear.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {

        // Full reload: mIsLoading blocks scroll fetches and the page resets to 0 while the stored
        // data is cleaned up, and then page 0 is read again.
        if (id == NotificationCenter.tordFragmentRefreshArchivedList) {

            mIsLoading = true;
            mCurrentPage = 0;

            // Marks the archived session for mGameId as viewed before posting the archived-games
            // update.
            helper.updateAddNewArchivedSessionViewed(mGameId, 1);

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateArchivedGames);

            List<TordObject> archivedTordObjects = helper.getAllTordArchivedObjects();

            ArrayList<String> newNames = new ArrayList<>();
            boolean deleted = false;

            // One pass collects each username once for the adapter's filter list. In the same pass
            // it deletes games that have no username or whose recipient is blocked.
            for (int n = 0; n < archivedTordObjects.size(); n++) {

                TordObject item = archivedTordObjects.get(n);

                if (item == null) {
                    continue;
                }

                if (!newNames.contains(item.getRecipientUsername())) {
                    newNames.add(item.getRecipientUsername());
                }

                if (TextUtils.isEmpty(item.getRecipientUsername())) {

                    helper.deleteTordObject(item.getGameId());

                    deleted = true;
                }

                if (helper.isUserBlocked(item.getRecipientAcctId())) {

                    helper.deleteTordObject(item.getGameId());

                    deleted = true;
                }
            }

            // A second update is posted only when rows were deleted, since the archived games
            // changed after the first post.
            if (deleted) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentUpdateArchivedGames);
            }

            // Page 0 is read after the cleanup, so games deleted above do not appear in the
            // reloaded list.
            List<TordObject> pageTordObjects = helper.getTordArchivedObjectsByPage(mCurrentPage);

            // With no rows, the adapter is emptied, paging stops, a running pull-to-refresh
            // spinner is stopped and the empty state is shown.
            if (pageTordObjects.size() == 0) {

                if (mTordAdapter != null) {
                    mTordAdapter.clear();
                }
                mIsLoading = false;
                mHasMore = false;
                if (mRefresh.isRefreshing()) {
                    mRefresh.setRefreshing(false);
                }
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);

            } else {

                // The adapter is created once and reused by later refreshes, while setAdapter runs
                // every time. Example: a refresh returning 25 rows sets mHasMore, so scrolling to
                // the end then fetches page 1; a refresh returning 24 rows would not.
                if (mTordAdapter != null) {

                    mTordAdapter.clear();
                    mTordAdapter.addItems(pageTordObjects);

                } else {

                    mTordAdapter = new TordAdapter(mContext, pageTordObjects);
                    mTordAdapter.setListener(this);
                }

                mIsLoading = false;
                mHasMore = pageTordObjects.size() == 25;

                mTordAdapter.setStringFilterList(newNames);

                mRecyclerView.setAdapter(mTordAdapter);
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                if (mRefresh.isRefreshing()) {
                    mRefresh.setRefreshing(false);
                }
            }

        } else if (id == NotificationCenter.tordFragmentRefreshTordListByGameId) {

            int gameId = (Integer) args[0];

            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            if (tordObject != null && mTordAdapter != null) {

                // Games whose add-new flag is 0, 1 or 2 are not replaced in this list. Only other
                // values swap the matching row for the stored copy.
                if (tordObject.getGameTordAddNewGame() == 0 || tordObject.getGameTordAddNewGame() == 1 || tordObject.getGameTordAddNewGame() == 2) {
                    return;
                }

                for (int i = 0; i < mTordAdapter.getItemCount(); i++) {

                    TordObject item = (TordObject) mTordAdapter.getItem(i);

                    if (item != null && item.getGameId() == tordObject.getGameId()) {
                        mTordAdapter.setItem(tordObject, i);
                        break;
                    }
                }
            }

        } else if (id == NotificationCenter.tordFragmentRefreshTordListByAccountId) {

            // Replaces the rows of every game this account is in with fresh copies from helper. It
            // skips the same add-new flags 0 to 2 as the game-id branch, and also games whose
            // add-ended flag is 1.
            int recipientId = (Integer) args[0];

            List<TordObject> tordObjects = helper.getTordObjectsByRecipientAcctId(recipientId);

            if (tordObjects.size() == 0 || mTordAdapter == null) {
                return;
            }

            for (int n = 0; n < tordObjects.size(); n++) {

                TordObject tordObject = tordObjects.get(n);

                if (tordObject != null) {

                    if (tordObject.getGameTordAddNewGame() == 0 || tordObject.getGameTordAddNewGame() == 1 || tordObject.getGameTordAddNewGame() == 2 || tordObject.getGameTordAddEndedGame() == 1) {
                        continue;
                    }

                    for (int i = 0; i < mTordAdapter.getItemCount(); i++) {

                        TordObject item = (TordObject) mTordAdapter.getItem(i);

                        if (tordObject.getGameId() == item.getGameId()) {
                            mTordAdapter.setItem(tordObject, i);
                            break;
                        }
                    }
                }
            }

        } else if (id == NotificationCenter.tordFragmentRefreshTordListDeletedByGameId) {

            // Removes the first row with this game id, if there is one, and shows the empty state
            // once no rows remain.
            int gameId = (Integer) args[0];

            if (mTordAdapter == null) {
                return;
            }

            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {

                TordObject item = (TordObject) mTordAdapter.getItem(i);

                if (item != null && item.getGameId() == gameId) {

                    mTordAdapter.removeItem(i);
                    break;
                }
            }

            if (mTordAdapter.getItemCount() == 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }

        } else if (id == NotificationCenter.tordFragmentRemoveArchivedGameByGameId) {

            // Same removal as the deleted-game branch; this fragment's own unarchive action posts
            // it.
            int gameId = (Integer) args[0];

            if (mTordAdapter == null) {
                return;
            }

            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {

                TordObject item = (TordObject) mTordAdapter.getItem(i);

                if (item != null && item.getGameId() == gameId) {

                    mTordAdapter.removeItem(i);
                    break;
                }
            }

            if (mTordAdapter.getItemCount() == 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }

        } else if (id == NotificationCenter.tordFragmentAddArchivedGameByGameId) {

            // Inserts the stored game at the top, position 0, and shows the content state once any
            // row exists. Before the first refresh has created the adapter, nothing happens.
            int gameId = (Integer) args[0];

            if (mTordAdapter == null) {
                return;
            }

            TordObject tordObject = helper.getTordObjectByGameId(gameId);

            mTordAdapter.addItem(tordObject, 0);

            if (mTordAdapter.getItemCount() > 0) {
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }

        } else if (id == NotificationCenter.localUpdateBlockedSuccess) {

            // Either result of the block job ends the wait: removing the what-0 message stops the
            // 30-second timeout from firing, and then the dialog is hidden.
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

            // Removes only the first row that belongs to the deleted account for each
            // notification.
            int recipientId = (Integer) args[0];

            if (mTordAdapter == null) {
                return;
            }

            for (int i = 0; i < mTordAdapter.getItemCount(); i++) {

                TordObject item = (TordObject) mTordAdapter.getItem(i);

                if (item != null && item.getRecipientAcctId() == recipientId) {

                    mTordAdapter.removeItem(i);
                    mTordAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context.getApplicationContext();
    }

    /**
     * Inflates the large-text layout when that preference is set; both layouts must supply every
     * id that initViews looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) { //large

            view = inflater.inflate(R.layout.fragment_archived_large, container, false);

        } else {    //default

            view = inflater.inflate(R.layout.fragment_archived, container, false);
        }

        return view;
    }

    @Override
    public void onDestroy() {

        // Pending messages on both handlers are dropped first, so neither a 30-second timeout nor
        // a late network reply reaches the fragment after it is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mNetworkHandler != null) {
            mNetworkHandler.removeCallbacksAndMessages(null);
        }

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshArchivedList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshTordListByGameId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshTordListByAccountId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRefreshTordListDeletedByGameId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentRemoveArchivedGameByGameId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.tordFragmentAddArchivedGameByGameId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localDeleteUserFromJalraVio);

        super.onDestroy();
    }

    @Override
    public void onEndHeaderClicked(TordObject tordObject) {}

    @Override
    public void onGroupItemClicked(TordObject tordObjectGroup) {}

    @Override
    public void onInviteHeaderClicked(TordObject tordObject) {}

    /**
     * Routes a tapped row to the screen for the game's current step. The game is reloaded from
     * helper by id, so routing uses the stored state rather than the adapter's copy. A tap on a
     * game that is no longer stored does nothing.
     */
    @Override
    public void onItemClicked(TordObject tordObject) {

        if (tordObject == null) {
            return;
        }

        TordObject storedTordObject = helper.getTordObjectByGameId(tordObject.getGameId());

        if (storedTordObject == null) {
            return;
        }

        Intent intent = null;

        int action = storedTordObject.getTordAction();

        // For most actions a recipientsTurn of 0 opens the screen for acting and any other value
        // opens WaitTordActivity. Action 0 instead picks FindPlayerActivity when the recipient id
        // is 0, and action 7 always opens GameEndedActivity.
        if (action == 0) {

            intent = new Intent(_mActivity, storedTordObject.getRecipientAcctId() == 0 ? FindPlayerActivity.class : WaitTordActivity.class);

        } else if (action == 1) {

            if (storedTordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, AcceptTordActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }

        } else if (action == 2) {

            if (storedTordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, CreateTordActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }

        } else if (action == 3) {

            if (storedTordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, SubmitTordActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }

        } else if (action == 4) {

            // Example for action 4: turn 0 with skipping 1 and no skip used opens
            // TruthSkipActivity. Skipping 1 with a skip already used, or skipping 0, opens
            // TruthAnswerActivity. Action 5 applies the same rule to dares.
            if (storedTordObject.getRecipientsTurn() == 0) {

                boolean usedSkip = storedTordObject.getAcctIdSkipsUsedThisQuestion() == 1;

                boolean skipping = storedTordObject.getGameSkipping() == 1;

                if (skipping && usedSkip) {
                    intent = new Intent(_mActivity, TruthAnswerActivity.class);
                } else {
                    intent = skipping ? new Intent(_mActivity, TruthSkipActivity.class) : new Intent(_mActivity, TruthAnswerActivity.class);
                }
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }

        } else if (action == 5) {

            if (storedTordObject.getRecipientsTurn() == 0) {

                boolean usedSkip = storedTordObject.getAcctIdSkipsUsedThisQuestion() == 1;

                boolean skipping = storedTordObject.getGameSkipping() == 1;

                if (skipping && usedSkip) {
                    intent = new Intent(_mActivity, DareAnswerActivity.class);
                } else {
                    intent = skipping ? new Intent(_mActivity, DareSkipActivity.class) : new Intent(_mActivity, DareAnswerActivity.class);
                }
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }

        } else if (action == 6) {

            if (storedTordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, SubmitTordActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }

        } else if (action == 7) {

            intent = new Intent(_mActivity, GameEndedActivity.class);

        } else if (action == 8) {

            // A mirrored-waiting flag of 1 goes straight to the answer screen whoever's turn it
            // is; action 9 applies the same rule to dares.
            if (storedTordObject.getGameMirroredRecipientWaiting() == 1) {

                intent = new Intent(_mActivity, TruthAnswerActivity.class);

            } else {

                if (storedTordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(_mActivity, TruthViewingActivity.class);
                } else {
                    intent = new Intent(_mActivity, WaitTordActivity.class);
                }
            }

        } else if (action == 9) {

            if (storedTordObject.getGameMirroredRecipientWaiting() == 1) {

                intent = new Intent(_mActivity, DareAnswerActivity.class);

            } else {
                if (storedTordObject.getRecipientsTurn() == 0) {
                    intent = new Intent(_mActivity, DareViewingActivity.class);
                } else {
                    intent = new Intent(_mActivity, WaitTordActivity.class);
                }
            }

        } else if (action == 10) {

            if (storedTordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, TordRateActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }

        } else if (action == 11) {

            if (storedTordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, RoundCompletedActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }

        } else if (action == 12) {

            if (storedTordObject.getRecipientsTurn() == 0) {
                intent = new Intent(_mActivity, SkipRequestedActivity.class);
            } else {
                intent = new Intent(_mActivity, WaitTordActivity.class);
            }
        }

        // An action outside 0 to 12 leaves intent null, and nothing opens.
        if (intent == null) {
            return;
        }

        // The stored copy is passed rather than the tapped one, and the new screen slides in from
        // the right.
        intent.putExtra("tordObject", storedTordObject);

        startActivity(intent);
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    @Override
    public void onLongItemClicked(TordObject tordObject, boolean paidHeader) {

        if (tordObject == null) {
            return;
        }

        // Any non-null long-pressed row opens the bottom sheet for that game.
        showBottomSheet(tordObject);
    }

    @Override
    public void onPaidHeaderClicked(TordObject paidHeader) {

    }

    @Override
    public void onPublicArchivedClicked(TordObject tordObject) {}

    @Override
    public void onPublicHeaderClicked(TordObject tordObject) {}

    /**
     * Pull-to-refresh reuses the full reload in didReceivedNotification, which also stops the
     * spinner once page 0 has been read.
     */
    @Override
    public void onRefresh() {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.tordFragmentRefreshArchivedList);
    }

    /**
     * Relies on onViewCreated having bound mSearchView. Suggestions are rebuilt only while the
     * search is closed, so an open search keeps its list. A saved query is reapplied before the
     * adapter redraws all rows.
     */
    @Override
    public void onResume() {
        super.onResume();


        if (!mSearchView.isSearchOpen()) {
            updateSearchFilter();
        }

        if (mTordAdapter != null) {

            if (!TextUtils.isEmpty(mlastQuery)) {
                mTordAdapter.getFilter().filter(mlastQuery);
            }

            mTordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSingleItemCLicked(TordObject tordObject) {
    }

    @Override
    public void onSwapItemCLicked(TordObject tordObject) {

    }

    /**
     * Order matters: initViews binds the views that initDrawable styles and registers the
     * observers that initData's refresh needs. initProgressDialog runs before any block action can
     * call showProgressBar.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initDrawable();
        initProgressDialog();
        initData();
        initAds();
    }

    /**
     * Explains the session timing in an alert dialog. A recipient of profile type 1 uses the
     * refund timeout and anyone else uses the reply timeout; the remaining time is that timeout
     * minus the current time. For example, a timeout of 1,000,000 and a current time of 400,000
     * give 600,000, which is passed to formatTimeLeft. The wording then depends on whose turn it
     * is.
     */
    public void onRefundDialog(final TordObject tordObject) {

        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);

        View inflate;

        if (Prefs.getBoolean("preferenceTextSizeLarge", false)) {
            inflate = LayoutInflater.from(_mActivity).inflate(R.layout.into_alert_view_dark_large, null);
        } else {
            inflate = LayoutInflater.from(_mActivity).inflate(R.layout.into_alert_view_dark, null);
        }

        builder.setView(inflate);

        TextView textView = ViewUtil.findById(inflate, R.id.into_title_error);
        textView.setText(getString(R.string.into_tord_session_refund_title));

        TextView desc_error = ViewUtil.findById(inflate, R.id.into_desc_error);

        String recipient_name = tordObject.getRecipientUsername();

        if (!TextUtils.isEmpty(recipient_name)) {
            final String upper = recipient_name.substring(0, 1).toUpperCase() + recipient_name.substring(1);
            recipient_name = upper;
        }

        if (tordObject.getRecipientProfileType() == 1) {

            long timeLeftMillis = tordObject.getTordRefundTimeOut() - AndroidUtilities.getCurrentTime();

            String timeLeft = AndroidUtilities.formatTimeLeft(timeLeftMillis);

            desc_error.setText(tordObject.getRecipientsTurn() == 1 ? getString(R.string.into_tord_session_refund_desc, recipient_name, timeLeft) : getString(R.string.into_tord_session_refund_desc2, timeLeft));

        } else {

            long timeLeftMillis = tordObject.getTordReplyTimeOut() - AndroidUtilities.getCurrentTime();

            String timeLeft = AndroidUtilities.formatTimeLeft(timeLeftMillis);

            desc_error.setText(tordObject.getRecipientsTurn() == 0 ? getString(R.string.into_tord_session_reply_desc, timeLeft, recipient_name) : getString(R.string.into_tord_session_reply_desc2, recipient_name, recipient_name, timeLeft, recipient_name));
        }

        // A null listener still closes the dialog on a tap, since AlertDialog dismisses itself
        // after a button click.
        builder.setPositiveButton(R.string.into_btn_okay, null);

        float textSize;

        // The button text size is 14dp or 15dp by default and 17dp or 18dp on tablet options 1 and
        // 2, taking the larger value when large text is set. It is applied with COMPLEX_UNIT_PX to
        // the value returned by AndroidUtilities.dp.
        boolean isLargeText = Prefs.getBoolean("preferenceTextSizeLarge", false);

        if (!isLargeText) {
            textSize = AndroidUtilities.dp(14);
        } else {
            textSize = AndroidUtilities.dp(15);
        }

        if (AndroidUtilities.getTabletOption() == 1) {

            if (!isLargeText) {
                textSize = AndroidUtilities.dp(17);
            } else {
                textSize = AndroidUtilities.dp(18);
            }

        } else if (AndroidUtilities.getTabletOption() == 2) {

            if (!isLargeText) {
                textSize = AndroidUtilities.dp(17);
            } else {
                textSize = AndroidUtilities.dp(18);
            }
        }
        // The buttons are looked up only after show(), because AlertDialog creates them when the
        // dialog is first shown.
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Static handler that holds the fragment only weakly, so a delayed message such as the
     * 30-second timeout does not keep a destroyed fragment in memory. Messages that arrive after
     * the fragment has been collected are ignored.
     */
    private static class MyHandler extends Handler {

        private final WeakReference mFragment;

        MyHandler(ArchivedFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            ArchivedFragment fragment = (ArchivedFragment) mFragment.get();

            if (fragment != null) {

                switch (msg.what) {
                    case 0:

                        // Timeout case: no block result arrived within 30 seconds. All work tagged
                        // blockUserService is cancelled, then the dialog is hidden and a general
                        // failure toast is shown.
                        WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");

                        fragment.hideProgressBar();

                        Toast.makeText(fragment.mContext, fragment.mContext.getString(R.string.into_toast_block_general_failed), Toast.LENGTH_SHORT).show();

                        break;
                    case 1:

                        // A what-1 message hides the dialog and shows the random-play failure
                        // toast.
                        fragment.hideProgressBar();

                        Toast.makeText(fragment.mContext, fragment.mContext.getString(R.string.into_toast_play_random_failed), Toast.LENGTH_SHORT).show();

                        break;
                }
            }
        }
    }
}
