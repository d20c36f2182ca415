/*
 * Drives swipe gestures on a list whose adapter mixes TordAdapter.TordHolder rows and
 * TordAdapter.TordHolderGroup rows. Unlike the chat helpers, getSwipeDirs reaches through the
 * TordFragment to its adapter and blocks swiping for items that carry a session id or a positive
 * header type. Swiping is also off when "preferenceSwipeToDelete" is false. While a swipe is in
 * progress the optional SwipeRefreshLayout is disabled. Both holder types get the same
 * direction-dependent background and icon, with only their foreground container translated.
 * Finished swipes are passed to the listener as a direction and an adapter position.
 */
package com.jalravio.utils.views.recyclerview;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.adapters.BaseRecyclerAdapter;
import com.jalravio.adapters.TordAdapter;
import com.jalravio.fragments.TordFragment;
import com.jalravio.media.camera.components.widget.ItemTouchHelper;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;

public class SwipeTordTouchHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Gets each finished swipe as a direction and position; this class changes no data.
     */
    private final SwipeTordTouchHelperListener listener;
    /**
     * May be null; checked before use.
     */
    private final SwipeRefreshLayout mRefresh;
    /**
     * Used only in getSwipeDirs to look up the item behind a holder, and only when it is a
     * TordFragment.
     */
    private final Fragment mFragment;

    /**
     * dragDirs and swipeDirs go to the base class, and its getSwipeDirs result is returned
     * whenever no rule below blocks swiping.
     */
    public SwipeTordTouchHelper(final SwipeTordTouchHelperListener listener, final int dragDirs, final int swipeDirs, final SwipeRefreshLayout mRefresh, final Fragment fragment) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
        this.mRefresh = mRefresh;
        this.mFragment = fragment;
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
        // Returning false means no move is applied.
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
    public int getSwipeDirs(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // The position is read before the fragment check, so a holder's current adapter position
        // picks the item.
        final int pos = viewHolder.getAdapterPosition();
        if (mFragment instanceof TordFragment) {
            final BaseRecyclerAdapter adapter = ((TordFragment) mFragment).getTordAdapter();
            // With no adapter there is no item to inspect, so swiping is refused outright.
            if (adapter == null) {
                return 0;
            }
            TordObject tordObject = null;
            try {
                tordObject = (TordObject) adapter.getItem(pos);
            } catch (ArrayIndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // && binds tighter than ||, so either a non-null item with a non-empty session id or a
            // non-null item with header type above 0 blocks the swipe; a header type of 1 returns
            // 0 even when the preference is on.
            if (tordObject != null && !TextUtils.isEmpty(tordObject.getTordSessionId()) || (tordObject != null && tordObject.getGameTordHeaderType() > 0)) {
                // No swipe for items with a session id or for header items
                return 0;
            } else if (!Prefs.getBoolean("preferenceSwipeToDelete", true)) {
                // Swipe menu is set to be disabled in preferences
                return 0;
            }
        }
        // When the fragment is not a TordFragment, none of the checks above run, not even the
        // preference check, and the base directions are returned.
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public float getSwipeThreshold(final RecyclerView.ViewHolder viewHolder) {
        return .45f;
    }

    @Override
    public float getSwipeEscapeVelocity(final float defaultValue) {
        // A default of 100 comes back as 650.
        return defaultValue * 6.5f;
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        if (viewHolder != null) {
            // Both holder types expose a foreground container; any other holder is left
            // unselected.
            ConstraintLayout foregroundContainer = null;
            if (viewHolder instanceof TordAdapter.TordHolder) {
                foregroundContainer = ((TordAdapter.TordHolder) viewHolder).getForegroundContainer();
                getDefaultUIUtil().onSelected(foregroundContainer);
            } else if (viewHolder instanceof TordAdapter.TordHolderGroup) {
                foregroundContainer = ((TordAdapter.TordHolderGroup) viewHolder).getForegroundContainer();
                getDefaultUIUtil().onSelected(foregroundContainer);
            }
        }

        // 1: swipe action state
        boolean isSwiping = actionState == ItemTouchHelper.ACTION_STATE_SWIPE;

        // Only the swipe state disables refresh; every other state, including a null holder,
        // enables it again.
        if (null != mRefresh) {
            mRefresh.setEnabled(!isSwiping);
        }
    }

    @Override
    public void onChildDraw(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        // Declared up front so both holder branches can fill them and share the single onDraw call
        // at the end.
        ConstraintLayout clBackground = null;
        TextView tvIconLeft = null;
        TextView tvIconRight = null;
        ImageView ivRightBackground = null;
        ImageView ivLeftBackground = null;
        ConstraintLayout foregroundContainer = null;
        if (viewHolder instanceof TordAdapter.TordHolder) {
            // 1: swipe action state
            if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Outside the swipe state nothing is drawn for either holder type, and
                // super.onChildDraw is not called.
                return;
            }
            clBackground = viewHolder.itemView.findViewById(R.id.swipe_background_container);
            tvIconLeft = clBackground.findViewById(R.id.swipe_item_icon_left_text);
            tvIconRight = clBackground.findViewById(R.id.swipe_item_icon_right_text);
            ivLeftBackground = clBackground.findViewById(R.id.swipe_item_icon_left);
            ivRightBackground = clBackground.findViewById(R.id.swipe_item_icon_right);
            // dX < 0 shows the right icon and text with the delete image on red; dX > 0 shows the
            // left side on purple; dX of 0 keeps the previous frame's look.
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
                ivLeftBackground.setAlpha(1);
                tvIconLeft.setAlpha(1);
                ivLeftBackground.setImageResource(R.drawable.into_ic_destroy_more);
                clBackground.setBackgroundResource(R.color.into_swipe_purple);
            }
            foregroundContainer = ((TordAdapter.TordHolder) viewHolder).getForegroundContainer();
        } else if (viewHolder instanceof TordAdapter.TordHolderGroup) {
            // 1: swipe action state
            if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Group rows follow the same rule as single rows.
                return;
            }
            clBackground = viewHolder.itemView.findViewById(R.id.swipe_background_container);
            tvIconLeft = clBackground.findViewById(R.id.swipe_item_icon_left_text);
            tvIconRight = clBackground.findViewById(R.id.swipe_item_icon_right_text);
            ivLeftBackground = clBackground.findViewById(R.id.swipe_item_icon_left);
            ivRightBackground = clBackground.findViewById(R.id.swipe_item_icon_right);
            // Same direction rule as single rows: left shows the red delete side, right shows the
            // purple side.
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
                ivLeftBackground.setAlpha(1);
                tvIconLeft.setAlpha(1);
                ivLeftBackground.setImageResource(R.drawable.into_ic_destroy_more);
                clBackground.setBackgroundResource(R.color.into_swipe_purple);
            }
            foregroundContainer = ((TordAdapter.TordHolderGroup) viewHolder).getForegroundContainer();
        } else {
            // Holders of any other type return here, so onDraw below always receives a container
            // from one of the two branches.
            return;
        }
        // Translating only the foreground by dX uncovers the background prepared in whichever
        // branch ran.
        getDefaultUIUtil().onDraw(c, recyclerView, foregroundContainer, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
        // Position is taken at swipe time; the listener decides how to handle the item.
        listener.onSwiped(direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        ConstraintLayout foregroundContainer = null;
        if (viewHolder instanceof TordAdapter.TordHolder) {
            foregroundContainer = ((TordAdapter.TordHolder) viewHolder).getForegroundContainer();
        } else if (viewHolder instanceof TordAdapter.TordHolderGroup) {
            foregroundContainer = ((TordAdapter.TordHolderGroup) viewHolder).getForegroundContainer();
        } else {
            // Other holder types are left alone, so clearView below never receives a null
            // container.
            return;
        }
        // Undoes what onSelected and onDraw applied to that foreground container.
        getDefaultUIUtil().clearView(foregroundContainer);
    }

    /**
     * Implemented by the list's owner to act on each finished swipe.
     */
    public interface SwipeTordTouchHelperListener {
        void onSwiped(int direction, int position);
    }

}
