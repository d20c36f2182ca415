/*
 * Drives swipe gestures on the completed-chat list through the app's own ItemTouchHelper. Rows can
 * be swiped but never dragged or moved, and swiping is switched off when the
 * "preferenceSwipeToDelete" setting is false. While a row is being swiped, the optional
 * SwipeRefreshLayout is disabled so its refresh gesture cannot start. onChildDraw colors the row
 * background and shows one of two icons by swipe direction, moving only the foreground container.
 * A finished swipe is passed to the listener as a direction and an adapter position, and clearView
 * resets the foreground; only CompletedChatAdapter.ChatHolder rows get this selection, drawing and
 * reset handling.
 */
package com.jalravio.utils.views.recyclerview;

import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalravio.R;
import com.jalravio.adapters.CompletedChatAdapter;
import com.jalravio.media.camera.components.widget.ItemTouchHelper;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.preferences.Prefs;

public class SwipeCompletedChatTouchHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Receives every finished swipe; this class never removes or changes rows itself.
     */
    private final SwipeChatTouchHelperListener listener;
    /**
     * May be null; every use checks for that first.
     */
    private final SwipeRefreshLayout mRefresh;

    public SwipeCompletedChatTouchHelper(SwipeChatTouchHelperListener listener, int dragDirs, int swipeDirs, SwipeRefreshLayout mRefresh) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
        this.mRefresh = mRefresh;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The setting is read on each call, so a change applies to the next gesture; an unset
        // value counts as true, and 0 allows no swipe direction.
        if (!Prefs.getBoolean("preferenceSwipeToDelete", true)) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return .45f;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // Scales whatever default the base class passes in, so a default of 100 becomes 650.
        return defaultValue * 6.5f;
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        if (viewHolder != null) {
            if (viewHolder instanceof CompletedChatAdapter.ChatHolder) {
                final ConstraintLayout foregroundContainer = ((CompletedChatAdapter.ChatHolder) viewHolder).getForegroundContainer();
                // Only the foreground container is handed over, so the background holding the
                // icons stays where it is.
                getDefaultUIUtil().onSelected(foregroundContainer);
            }
        }

        // 1: swipe action state
        boolean isSwiping = actionState == ItemTouchHelper.ACTION_STATE_SWIPE;

        // Refresh is disabled only for the swipe state; any other state, including a call with a
        // null holder, enables it again.
        if (null != mRefresh) {
            mRefresh.setEnabled(!isSwiping);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof CompletedChatAdapter.ChatHolder) {
            // 1: swipe action state
            if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Other action states return before any view is touched, and super.onChildDraw is
                // never called, so nothing is drawn for them here.
                return;
            }
            final ConstraintLayout clBackground = viewHolder.itemView.findViewById(R.id.swipe_background_container);
            final TextView tvIconLeft = clBackground.findViewById(R.id.swipe_item_icon_left_text);
            final TextView tvIconRight = clBackground.findViewById(R.id.swipe_item_icon_right_text);
            final ImageView ivRightBackground = clBackground.findViewById(R.id.swipe_item_icon_right);
            final ImageView ivLeftBackground = clBackground.findViewById(R.id.swipe_item_icon_left);
            // Negative dX is a leftward swipe, which shows the right icon and text with the delete
            // image on red; positive dX shows the left side on purple; a dX of exactly 0 keeps the
            // previous frame's alphas and colors.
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
            final ConstraintLayout foregroundContainer = ((CompletedChatAdapter.ChatHolder) viewHolder).getForegroundContainer();
            // Only the foreground is shifted by dX, which uncovers the background set up above.
            getDefaultUIUtil().onDraw(c, recyclerView, foregroundContainer, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read at swipe time; the listener decides what happens to that row.
        this.listener.onSwiped(direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof CompletedChatAdapter.ChatHolder) {
            final ConstraintLayout foregroundContainer = ((CompletedChatAdapter.ChatHolder) viewHolder).getForegroundContainer();
            // Undoes what onSelected and onDraw applied to the same foreground container.
            getDefaultUIUtil().clearView(foregroundContainer);
        }
    }

    /**
     * Implemented by the list's owner to act on a finished swipe.
     */
    public interface SwipeChatTouchHelperListener {
        void onSwiped(int direction, int position);
    }

}
