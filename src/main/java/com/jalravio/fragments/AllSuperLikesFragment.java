/*
 * Shows chat rows from the local database helper in a two-column grid and loads them one page at a
 * time. initViews needs the inflated view, so it runs from onViewCreated. It sets up the grid and
 * a scroll listener, then loads page 0. It also registers for localSubscriptionSuccess, and that
 * observer is removed in onDestroy. The scroll listener asks for the next page when the end of the
 * list shows, guarded by mIsLoading and mHasMore. A localSubscriptionSuccess notification clears
 * the adapter and reloads from page 0.
 */
package com.jalravio.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.adapters.AllSuperLikesAdapter;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.widget.GridLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.recyclerview.GridSpacingItemDecoration1;
import com.kennyc.view.MultiStateView;

import java.util.List;

public class AllSuperLikesFragment extends BaseBackFragment implements AllSuperLikesAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {

    private RecyclerView mRecyclerView;
    private ImageButton mBack;
    private MultiStateView mMultiStateView;
    /**
     * Page index passed to getChatSuperLikesByPage. Each scroll-triggered fetch adds one to it,
     * and a notification-driven reload sets it back to 0.
     */
    private int mCurrentPage = 0;
    /**
     * Stops repeated onScrolled callbacks from starting overlapping page loads.
     */
    private boolean mIsLoading;
    /**
     * Once false, no further pages are requested until initData runs again.
     */
    private boolean mHasMore;
    private GridLayoutManager mManager;
    private AllSuperLikesAdapter mAdapter;

    public AllSuperLikesFragment() {
    }

    /**
     * Reads the next page synchronously on the calling thread, which is the scroll callback.
     * mCurrentPage must already point at the wanted page. Any exception goes to Crashlytics.
     */
    private void fetchMoreItems(){
        try {
            final List<ChatObject> moreItems = helper.getChatSuperLikesByPage(mCurrentPage);
            // A page shorter than 25 rows is taken as the last one. For example, 25 rows keeps
            // paging on, while 10 rows ends it.
            if (moreItems.size() < 25) {
                mHasMore = false;
            }
            // Posting moves the adapter change to a later pass of the view's message queue,
            // outside the running scroll callback.
            mRecyclerView.post(() -> {
                // The adapter exists only if initData found more than one row.
                if (mAdapter != null) {
                    mAdapter.addItems(moreItems);
                }
            });
            // This is cleared once the add is queued, not once it has run.
            mIsLoading = false;
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Page 0 needs at least two rows, because its first row is removed before display. One row or
     * none gives the empty state and no adapter. For example, 25 rows show 24 and leave paging on.
     */
    private void initData(){
        List<ChatObject> dares = helper.getChatSuperLikesByPage(0);
        if (dares.size() <= 1){
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            return;
        }
        dares.remove(0);
        // Held true while the adapter is installed, so layout-driven scroll callbacks cannot start
        // a fetch midway.
        mIsLoading = true;
        mAdapter = new AllSuperLikesAdapter(_mActivity, dares);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        // Paging continues only if page 0 was full, i.e. at least 24 rows remain after the first was dropped.
        mHasMore = dares.size() >= 24;
        mIsLoading = false;

    }

    private void initDrawable(){
        // The circular drawable's size comes from a dimension resource, and its two colours are
        // transparent and fashion_white_85.
        Drawable d = Theme.createSimpleSelectorCircleDrawable(
                getResources().getDimensionPixelSize(R.dimen.into_register_back_drawable_size),
                ContextCompat.getColor(_mActivity, R.color.transparent),
                ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
        mBack.setBackground(d);
    }

    private void initViews(){
        mMultiStateView = requireView().findViewById(R.id.into_multi_state);
        mRecyclerView = requireView().findViewById(R.id.into_recycler_view);
        mBack = requireView().findViewById(R.id.into_back);

        mBack.setOnClickListener(v -> _mActivity.onBackPressed());
        // The spacing is half the display width minus 42 dp. For example, if dp(42) yields 126 on
        // a 1080-pixel-wide display, this gives round(954 / 2f) = 477.
        int spaceInPixels = Math.round((AndroidUtilities.displaySize.x - AndroidUtilities.dp(42)) / 2f);
        mManager = new GridLayoutManager(requireContext(), 2);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration1(2, spaceInPixels));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This falls back to the RecyclerView's own manager if the field is null. The zero
                // defaults below then make the load condition fail.
                if (mManager == null){
                    mManager = (GridLayoutManager) recyclerView.getLayoutManager();
                }
                int visibleChildCount = (mManager != null) ? mManager.getChildCount() : 0;
                int totalItemCount = (mManager != null) ? mManager.getItemCount() : 0;
                int firstVisibleItem = (mManager != null) ? mManager.findFirstVisibleItemPosition() : 0;
                // The load fires when the last item is visible. For example, with 24 items, the
                // first visible at 20 and 4 children, 20 + 4 >= 24 loads page 1.
                if (mHasMore && totalItemCount > 0 && firstVisibleItem + visibleChildCount >= totalItemCount && !mIsLoading){
                    mIsLoading = true;
                    mCurrentPage = mCurrentPage + 1;
                    fetchMoreItems();
                }
            }
        });
        initData();
        // This registers after the first load. The matching removeObserver is in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
    }

    public static AllSuperLikesFragment newInstance() {
        // The arguments bundle is empty, and this class reads no arguments.
        Bundle args = new Bundle();
        AllSuperLikesFragment fragment = new AllSuperLikesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.localSubscriptionSuccess){
            // If the first load ended empty, there is no adapter, so the notification is ignored
            // and the empty state stays.
            if (mAdapter == null){
                return;
            }
            mAdapter.clear();
            // The page must be reset before initData, which installs a new adapter and recomputes
            // mHasMore.
            mCurrentPage = 0;
            initData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The navigation bar colour is set before super.onCreate runs.
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The large-text layout is used only when the "preferenceTextSizeLarge" preference is
        // true, and it defaults to false.
        int layoutResource = Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.fragment_super_likes_large : R.layout.fragment_super_likes;
        return inflater.inflate(layoutResource, container, false);
    }

    @Override
    public void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        super.onDestroy();
    }

    @Override
    public void onItemSelect(ChatObject chatObject) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initDrawable();
    }
}
