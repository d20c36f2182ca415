package com.jalravio.utils.views.swipetoreply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.adapters.ConversationAdapter;
import com.jalravio.media.camera.components.widget.ItemTouchHelper;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.ChatMessageObject;
import com.jalravio.utils.AndroidUtilities;

/**
 * Swipe to reply: a message row can be pulled to the right, up to a limit, with a reply icon
 * appearing behind it. Letting go past the reply mark asks for a reply to that message; the row
 * always springs back and is never swiped away.
 */
public class SwipeController extends ItemTouchHelper.SimpleCallback {

    private final SwipeControllerActions mActions;
    private final Drawable mReplyIcon;
    private final int mReplyDistance;
    private RecyclerView.ViewHolder mCurrentHolder;
    private boolean mSwipeBack;
    private boolean mReplyArmed;

    public SwipeController(Context context, SwipeControllerActions actions, ConversationAdapter adapter) {
        super(0, ItemTouchHelper.RIGHT);
        mActions = actions;
        mReplyIcon = ContextCompat.getDrawable(context, R.drawable.ic_ab_reply);
        mReplyDistance = AndroidUtilities.dp(64);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only message rows answer to a swipe, not typing or seen rows. The list's adapter is read
        // here: ConversationFragment builds this controller before its adapter.
        int position = viewHolder.getAdapterPosition();
        Object item = recyclerView.getAdapter() instanceof ConversationAdapter adapter && position >= 0 && position < adapter.getItemCount() ? adapter.getItem(position) : null;
        return item instanceof ChatMessageObject ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // Once the finger is up the swipe direction is withheld, so the row springs back.
        if (mSwipeBack) {
            mSwipeBack = false;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            float limitedDx = Math.min(dX, mReplyDistance * 1.5f);
            if (isCurrentlyActive) {
                mCurrentHolder = viewHolder;
                mReplyArmed = limitedDx >= mReplyDistance;
                recyclerView.setOnTouchListener((v, event) -> {
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        mSwipeBack = true;
                        if (mReplyArmed && mCurrentHolder != null) {
                            mReplyArmed = false;
                            mActions.showReplyUI(mCurrentHolder.getAdapterPosition());
                        }
                    }
                    return false;
                });
            }
            drawReplyIcon(c, viewHolder, limitedDx);
            dX = limitedDx;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    private void drawReplyIcon(Canvas c, RecyclerView.ViewHolder viewHolder, float dX) {
        if (mReplyIcon == null || dX <= 0) {
            return;
        }
        float progress = Math.min(1f, dX / mReplyDistance);
        int size = Math.round(AndroidUtilities.dp(24) * progress);
        int centerX = viewHolder.itemView.getLeft() + Math.round(dX / 2f);
        int centerY = (viewHolder.itemView.getTop() + viewHolder.itemView.getBottom()) / 2;
        mReplyIcon.setAlpha(Math.round(255 * progress));
        mReplyIcon.setBounds(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2);
        mReplyIcon.draw(c);
    }

    public interface SwipeControllerActions {
        void showReplyUI(int position);
    }
}
