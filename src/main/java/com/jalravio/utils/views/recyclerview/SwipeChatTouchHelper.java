/*
 * Gates each row's swipe, follows the gesture, and reports a finished swipe. getSwipeDirs decides
 * per row whether a swipe may start; onSelectedChanged, onChildDraw and clearView act on the chat
 * row's foreground container; onSwiped passes the direction and adapter position to the listener,
 * which decides what happens to the row. Besides the listener, only the optional refresh layout is
 * kept.
 */
package com.jalravio.utils.views.recyclerview;

import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalravio.R;
import com.jalravio.adapters.ChatAdapter;
import com.jalravio.media.camera.components.widget.ItemTouchHelper;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.preferences.Prefs;

/**
 * Swipe handling for the rows of the chat list. Only chat rows swipe; header and footer rows have
 * their own holders and stay put. Only the foreground container moves, and the background shows a
 * direction-specific icon and colour.
 */
public class SwipeChatTouchHelper extends ItemTouchHelper.SimpleCallback {

    private final SwipeChatTouchHelperListener listener;
    /**
     * May be null; onSelectedChanged then leaves pull-to-refresh alone.
     */
    private final SwipeRefreshLayout mRefresh;

    /**
     * The fragment is not kept: the holder type alone tells chat rows from the others.
     */
    public SwipeChatTouchHelper(SwipeChatTouchHelperListener listener, int dragDirs, int swipeDirs, SwipeRefreshLayout mRefresh, Fragment fragment) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
        this.mRefresh = mRefresh;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows are never reordered, so no move is ever accepted.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging never starts from a long press, so a row only swipes.
        return false;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 blocks the swipe for this row. The preference is read on each call, and an
        // unset preference means swiping is on.
        if (!(viewHolder instanceof ChatAdapter.ChatHolder) || !Prefs.getBoolean("preferenceSwipeToDelete", true)) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A released row counts as swiped only past 0.45 of the distance ItemTouchHelper measures
        // against; a shorter swipe springs back.
        return .45f;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // A fling alone completes a swipe only at 6.5 times the default speed, e.g. a default of
        // 100 becomes 650.
        return defaultValue * 6.5f;
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        if (viewHolder instanceof ChatAdapter.ChatHolder) {
            getDefaultUIUtil().onSelected(((ChatAdapter.ChatHolder) viewHolder).getForegroundContainer());
        }
        // 1: swipe action state. Pull-to-refresh is off only during a swipe.
        if (null != mRefresh) {
            mRefresh.setEnabled(actionState != ItemTouchHelper.ACTION_STATE_SWIPE);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Without a call to super, other rows and other action states get no drawing or offset
        // here.
        if (!(viewHolder instanceof ChatAdapter.ChatHolder) || actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            return;
        }
        final ConstraintLayout clBackground = viewHolder.itemView.findViewById(R.id.swipe_background_container);
        final TextView tvIconLeft = clBackground.findViewById(R.id.swipe_item_icon_left_text);
        final TextView tvIconRight = clBackground.findViewById(R.id.swipe_item_icon_right_text);
        final ImageView ivRightBackground = clBackground.findViewById(R.id.swipe_item_icon_right);
        final ImageView ivLeftBackground = clBackground.findViewById(R.id.swipe_item_icon_left);
        // Left (negative dX) shows the delete icon on red and hides the left side; right shows the
        // other icon on purple. At exactly 0, neither branch runs and the background keeps its
        // last look.
        if (dX < 0) {
            ivLeftBackground.setAlpha(0);
            tvIconLeft.setAlpha(0);
            tvIconRight.setAlpha(1);
            ivRightBackground.setAlpha(1);
            ivRightBackground.setImageResource(R.drawable.ic_delete_white_24dp);
            clBackground.setBackgroundResource(R.color.into_swipe_red);
        } else if (dX > 0) {
            ivRightBackground.setAlpha(0);
            tvIconRight.setAlpha(0);
            tvIconLeft.setAlpha(1);
            ivLeftBackground.setAlpha(1);
            ivLeftBackground.setImageResource(R.drawable.into_ic_destroy_more);
            clBackground.setBackgroundResource(R.color.into_swipe_purple);
        }
        // Only the foreground container is offset by dX, so the tinted background is uncovered
        // beneath it.
        getDefaultUIUtil().onDraw(c, recyclerView, ((ChatAdapter.ChatHolder) viewHolder).getForegroundContainer(),
                dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The listener owns what happens next; the helper neither removes the row nor notifies the
        // adapter.
        this.listener.onSwiped(direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ChatAdapter.ChatHolder) {
            // Undoes the offset drawn in onChildDraw on the same foreground container.
            getDefaultUIUtil().clearView(((ChatAdapter.ChatHolder) viewHolder).getForegroundContainer());
        }
    }

    public interface SwipeChatTouchHelperListener {
        void onSwiped(int direction, int position);
    }
}
