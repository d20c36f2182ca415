package com.jalravio.fragments;
import android.content.Context;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import com.jalravio.R;
import com.jalravio.adapters.ConversationAdapter;
import com.jalravio.chat.components.ConversationDateHeader;
import com.jalravio.chat.components.HeaderViewHolder;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.ViewUtil;
import java.util.Objects;

public class ConversationFragment extends BaseFragment implements ConversationAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {

    public static final String TAG;

    private TextView scrollDateHeader;
    private View scrollToBottomButton;

    private boolean mIsLoading;
    private int previousTotalItemCount = 0;
    // Sets the starting page index
    private int mCurrentPage = 0;

    // flags to determine weather more data is present on the server or note
    private boolean mHasMore;


    private RecyclerView mRecyclerView;
    private LinearLayoutManager mManager;
    private ConversationAdapter mAdapter;

    private ActionMode actionMode;

    private class ActionModeCallback implements ActionMode.Callback {
        private int statusBarColor;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.conversation_context, menu);

            mode.setTitle("1");

            final Window window   = requireActivity().getWindow();
            // The current status bar colour is saved here so onDestroyActionMode can restore it.
            statusBarColor        = window.getStatusBarColor();
            boolean isDarkMode    = Prefs.getBoolean("userChatDarkTheme", true);
            int statusBarColorNew = getResources().getColor(isDarkMode ? R.color.into_chat_theme_night_toolbar_color : R.color.chat_toolbar);
            window.setStatusBarColor(statusBarColorNew);

            setCorrectMenuVisibility(menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_context_copy) {
                // Each action runs before finish(), because finishing calls onDestroyActionMode,
                // which clears the adapter selection.
                handleCopyMessage(getAdapter().getSelectedItems());
                if (actionMode != null) {
                    actionMode.finish();
                }
                return true;
            } else if (item.getItemId() == R.id.menu_context_report) {
                handleReportMessage(getSelectedMessageRecord());
                if (actionMode != null) {
                    actionMode.finish();
                }
                return true;
            } else if (item.getItemId() == R.id.menu_context_delete_message) {
                handleDeleteMessages(getAdapter().getSelectedItems());
                if (actionMode != null) {
                    actionMode.finish();
                }
                return true;
            } else if (item.getItemId() == R.id.menu_context_resend) {
                // Resend throws if no single selected record is available.
                handleResendMessage(Objects.requireNonNull(getSelectedMessageRecord()));
                if (actionMode != null) {
                    actionMode.finish();
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here, because
            // visibility was already set on creation.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (mRecyclerView != null && mAdapter != null) {
                mAdapter.clearSelection();
                mAdapter.notifyDataSetChanged();
            }
            // The fragment may already be detached when the mode ends, and requireActivity() would
            // throw then.
            if (getContext() != null) {
                requireActivity().getWindow().setStatusBarColor(statusBarColor);
            }
            // Clearing the field lets later null checks know that no action mode is active.
            actionMode = null;
        }
    }

    private class ConversationScrollListener extends RecyclerView.OnScrollListener {

        private boolean wasAtBottom = true;
        private boolean wasAtZoomScrollHeight = false;
        /**
         * Starting at -1, which no position matches, forces the header to bind on the first scroll
         * callback.
         */
        private long lastPositionId = -1;

        private final ConversationDateHeader conversationDateHeader;
        private final Animation scrollButtonInAnimation;
        private final Animation scrollButtonOutAnimation;

        ConversationScrollListener(@NonNull Context context) {
            scrollButtonInAnimation       = AnimationUtils.loadAnimation(context, R.anim.fade_scale_in);
            scrollButtonOutAnimation      = AnimationUtils.loadAnimation(context, R.anim.fade_scale_out);
            conversationDateHeader        = new ConversationDateHeader(context, scrollDateHeader);

            // The button fades in over 100 ms and fades out over 50 ms.
            scrollButtonInAnimation.setDuration(100);
            scrollButtonOutAnimation.setDuration(50);
        }

        /**
         * An empty layout counts as the bottom. Otherwise, position 0 must be visible and child 0
         * must end within the layout height.
         */
        private boolean isAtBottom() {
            if (mManager.getChildCount() == 0) return true;

            View lastChild = mManager.getChildAt(0);
            LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
            boolean isTheFirstItem   = Objects.requireNonNull(layoutManager).findFirstVisibleItemPosition() == 0;
            boolean isTheBottomOfTheLastItem = 0 + (lastChild != null ? lastChild.getBottom() : 0) <= mManager.getHeight();
            return isTheFirstItem && isTheBottomOfTheLastItem;
        }

        private boolean isAtZoomScrollHeight() {
            LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
            // The button is shown only once the first fully visible position is 5 or greater.
            return Objects.requireNonNull(layoutManager).findFirstCompletelyVisibleItemPosition() > 4;
        }

        private int getHeaderPositionId() {
            LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
            return Objects.requireNonNull(layoutManager).findLastVisibleItemPosition();
        }

        /**
         * A header id of -1 means the position has no date header, so nothing is bound.
         */
        private void bindScrollHeader(HeaderViewHolder headerViewHolder, int positionId) {
            //noinspection ConstantConditions
            if (getAdapter().getHeaderId(positionId) != -1) {
                getAdapter().onBindHeaderViewHolder(headerViewHolder, positionId);
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // The date header appears only while dragging a non-empty list and hides at idle.
            // While settling, it keeps its current state.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (mAdapter != null && !mAdapter.isEmpty()) {
                    conversationDateHeader.show();
                }
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                conversationDateHeader.hide();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            boolean currentIsAtBottom = isAtBottom();
            boolean isAtZoomScrollHeight = isAtZoomScrollHeight();
            int currentPositionId = getHeaderPositionId();

            // Both animations fire only when the state changes, compared with the previous
            // callback, so they do not restart on every scroll event.
            if (currentIsAtBottom && !wasAtBottom) ViewUtil.animateOut(scrollToBottomButton, scrollButtonOutAnimation, View.INVISIBLE);
            if (isAtZoomScrollHeight && !wasAtZoomScrollHeight) ViewUtil.animateIn(scrollToBottomButton, scrollButtonInAnimation);
            if (currentPositionId != lastPositionId) bindScrollHeader(conversationDateHeader, currentPositionId);

            wasAtBottom = currentIsAtBottom;
            wasAtZoomScrollHeight = isAtZoomScrollHeight;
            lastPositionId = currentPositionId;

            int visibleItemCount = 0;
            if (mManager == null) {
                mManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            }
            // We need to know some stats about the views being managed
            if (mManager != null) {
                visibleItemCount = mManager.getItemCount();
            }
            int totalItemCount = visibleItemCount;
            // More items are requested once the last visible position is within two of the total
            // count. For example, with 20 items a last visible position of 18 triggers a fetch,
            // while 17 does not.
            int lastVisibleItemPosition = mManager.findLastVisibleItemPosition();
            Log.d(TAG, " *** last visible: " + lastVisibleItemPosition);
            Log.d(TAG, " *** total: " + totalItemCount);

            // A) Did the list refresh in the meantime?
            if (totalItemCount < previousTotalItemCount) {
                // The list shrinking means it was replaced, so paging restarts from page 0. If it
                // is now empty, loading stays set so the next growth is taken as the first load in
                // step B.
                mCurrentPage = 0;
                previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) {
                    mIsLoading = true;
                }
            }

            // B) First loading data
            if (mIsLoading && (totalItemCount > previousTotalItemCount)) {
                mIsLoading = false;
                previousTotalItemCount = totalItemCount;
            }
            // If there are more views to load than current loaded ones and we're not loading now
            if (mHasMore && !mIsLoading
                    && totalItemCount > 0
                    && (lastVisibleItemPosition + 2) >= totalItemCount) {
                // Then increment the page
                mCurrentPage++;
                // Now load some more data in background
                fetchMoreItems();
                // This blocks further fetches until the item count grows past
                // previousTotalItemCount, which clears the flag in step B.
                mIsLoading = true;
            }
        }
    }

}
