/*
 * Drives swipe gestures on the new-chat list through the app's own ItemTouchHelper. Rows can be
 * swiped but not dragged, and the "preferenceSwipeToDelete" setting can turn swiping off entirely.
 * During a swipe the optional SwipeRefreshLayout is disabled. Drawing picks the background color
 * and icon from the sign of dX and translates only the row's foreground container. Finished swipes
 * go to the listener as a direction and an adapter position. Only NewChatAdapter.ChatHolder rows
 * get the selection, drawing and reset handling.
 */
package com.jalravio.utils.views.recyclerview;

import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalravio.R;
import com.jalravio.adapters.NewChatAdapter;
import com.jalravio.media.camera.components.widget.ItemTouchHelper;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.preferences.Prefs;

public class SwipeNewChatTouchHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Gets the direction and position of each finished swipe; row removal or updates happen there,
     * not here.
     */
    private final SwipeChatTouchHelperListener listener;
    /**
     * Optional refresh layout; null is allowed and skipped.
     */
    private final SwipeRefreshLayout mRefresh;

    public SwipeNewChatTouchHelper(SwipeChatTouchHelperListener listener, int dragDirs, int swipeDirs, SwipeRefreshLayout mRefresh) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
        this.mRefresh = mRefresh;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // No move is ever applied, so rows keep their order.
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
        // Checked on every call; a missing value counts as enabled, and returning 0 blocks both
        // directions.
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
        // The base default is multiplied, so a default of 200 becomes 1300.
        return defaultValue * 6.5f;
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        if (viewHolder != null) {
            if (viewHolder instanceof NewChatAdapter.ChatHolder) {
                final ConstraintLayout foregroundContainer = ((NewChatAdapter.ChatHolder) viewHolder).getForegroundContainer();
                // Only the foreground part is selected, leaving the icon background untouched.
                getDefaultUIUtil().onSelected(foregroundContainer);
            }
        }

        // 1: swipe action state
        boolean isSwiping = actionState == ItemTouchHelper.ACTION_STATE_SWIPE;

        // Any state other than swipe, including a null-holder call, turns refresh back on.
        if (null != mRefresh) {
            mRefresh.setEnabled(!isSwiping);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof NewChatAdapter.ChatHolder) {
            // 1: swipe action state
            if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Non-swipe states leave the row undrawn by this callback, since super.onChildDraw
                // is never called.
                return;
            }
            final ConstraintLayout clBackground = viewHolder.itemView.findViewById(R.id.swipe_background_container);
            final TextView tvIconLeft = clBackground.findViewById(R.id.swipe_item_icon_left_text);
            final TextView tvIconRight = clBackground.findViewById(R.id.swipe_item_icon_right_text);
            final ImageView ivRightBackground = clBackground.findViewById(R.id.swipe_item_icon_right);
            final ImageView ivLeftBackground = clBackground.findViewById(R.id.swipe_item_icon_left);
            // A leftward swipe (dX < 0) reveals the right icon and text with the delete image on
            // red; a rightward swipe reveals the left side on purple; dX of 0 changes nothing.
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
            final ConstraintLayout foregroundContainer = ((NewChatAdapter.ChatHolder) viewHolder).getForegroundContainer();
            // Moving only the foreground by dX exposes the background configured above.
            getDefaultUIUtil().onDraw(c, recyclerView, foregroundContainer, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Sends the holder's adapter position as read at this moment.
        this.listener.onSwiped(direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof NewChatAdapter.ChatHolder) {
            final ConstraintLayout foregroundContainer = ((NewChatAdapter.ChatHolder) viewHolder).getForegroundContainer();
            // Resets the foreground container that onSelected and onDraw worked on.
            getDefaultUIUtil().clearView(foregroundContainer);
        }
    }

    /**
     * Implemented by the list's owner to handle finished swipes.
     */
    public interface SwipeChatTouchHelperListener {
        void onSwiped(int direction, int position);
    }

}
