// Stand-in for the card stack view library (com.yuyakaido.android:card-stack-view, not served): the
// RecyclerView of the stack; it takes finger drags of the top card and hands them, swipe() and rewind() on
// to its CardStackLayoutManager.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class CardStackView extends RecyclerView {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void swipe() {
        if (getLayoutManager() instanceof CardStackLayoutManager) {
            ((CardStackLayoutManager) getLayoutManager()).swipe();
        }
    }

    public void rewind() {
        if (getLayoutManager() instanceof CardStackLayoutManager) {
            ((CardStackLayoutManager) getLayoutManager()).rewind();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // This stub hands touches under any other layout manager to plain RecyclerView handling.
        // The library's CardStackView throws in setLayoutManager when the manager is not a
        // CardStackLayoutManager.
        if (!(getLayoutManager() instanceof CardStackLayoutManager)) {
            return super.onInterceptTouchEvent(e);
        }
        return track((CardStackLayoutManager) getLayoutManager(), e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!(getLayoutManager() instanceof CardStackLayoutManager)) {
            return super.onTouchEvent(e);
        }
        CardStackLayoutManager manager = (CardStackLayoutManager) getLayoutManager();
        track(manager, e);
        if (mDragging) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                manager.drag(e.getX() - mDownX, e.getY() - mDownY);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mDragging = false;
                manager.release();
            }
        }
        return true;
    }

    /** Notes the touch and returns whether it has become a drag of the top card. */
    private boolean track(CardStackLayoutManager manager, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            mDragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging && manager.canDrag()
                && Math.hypot(e.getX() - mDownX, e.getY() - mDownY) > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }
}
