// Stand-in for the card stack view library (com.yuyakaido.android:card-stack-view, not served): a
// RecyclerView LayoutManager that lays the adapter's items out as a stack from getTopPosition(), moves the
// top card with a finger drag (CardStackView hands the drag on), swipes it away or brings the last one back,
// and tells the CardStackListener.
package com.yuyakaido.android.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    private final Context mContext;
    private final CardStackListener mListener;
    private final CardStackState mState = new CardStackState();
    private StackFrom mStackFrom = StackFrom.None;
    private int mVisibleCount = 3;
    private float mTranslationInterval = 8f;
    private float mScaleInterval = 0.95f;
    private float mSwipeThreshold = 0.3f;
    private float mMaxDegree = 20f;
    private List<Direction> mDirections = Direction.HORIZONTAL;
    private boolean mCanScrollHorizontal = true;
    private boolean mCanScrollVertical = true;
    private SwipeableMethod mSwipeableMethod = SwipeableMethod.AutomaticAndManual;
    private Interpolator mOverlayInterpolator = new LinearInterpolator();
    private SwipeAnimationSetting mSwipeAnimationSetting = new SwipeAnimationSetting.Builder().build();

    private int mTopPosition;
    private int mAnnouncedPosition = RecyclerView.NO_POSITION;
    /** Offset of the top card from its place. */
    private float mDx;
    private float mDy;
    private ValueAnimator mAnimator;
    private boolean mPendingRewind;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setStackFrom(StackFrom stackFrom) {
        mStackFrom = stackFrom;
    }

    public void setVisibleCount(int visibleCount) {
        mVisibleCount = visibleCount;
    }

    /** Step in dp between stacked cards; with StackFrom.None the cards share one centre. */
    public void setTranslationInterval(float translationInterval) {
        mTranslationInterval = translationInterval;
    }

    public void setScaleInterval(float scaleInterval) {
        mScaleInterval = scaleInterval;
    }

    /** Share of the width a card must be dragged for the drag to end in a swipe. */
    public void setSwipeThreshold(float swipeThreshold) {
        mSwipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        mMaxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        mDirections = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        mCanScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        mCanScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        mSwipeableMethod = swipeableMethod;
    }

    /** Shapes the drag ratio handed to onCardDragging. */
    public void setOverlayInterpolator(Interpolator overlayInterpolator) {
        mOverlayInterpolator = overlayInterpolator;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        mSwipeAnimationSetting = swipeAnimationSetting;
    }

    public int getTopPosition() {
        return mTopPosition;
    }

    public CardStackState getCardStackState() {
        return mState;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            // A cleared adapter starts a new deck.
            mTopPosition = 0;
            mAnnouncedPosition = RecyclerView.NO_POSITION;
        } else if (mTopPosition > count) {
            mTopPosition = count;
        }
        // The last card is added first, so the top card is drawn over the others.
        for (int i = Math.min(mTopPosition + mVisibleCount, count) - 1; i >= mTopPosition; i--) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
        applyOffsets();
        if (mPendingRewind) {
            mPendingRewind = false;
            animateOffsets(0f, 0f, mSwipeAnimationSetting.duration, new DecelerateInterpolator(), () -> {
                mListener.onCardRewound();
                announceTopCard();
            });
        } else if (mAnimator == null) {
            postOnAnimation(this::announceTopCard);
        }
    }

    boolean canDrag() {
        return mSwipeableMethod == SwipeableMethod.AutomaticAndManual && mAnimator == null
                && mTopPosition < getItemCount();
    }

    void drag(float dx, float dy) {
        mDx = mCanScrollHorizontal ? dx : 0f;
        mDy = mCanScrollVertical ? dy : 0f;
        // Only Left or Right is set here, whatever the vertical offset; the library's
        // CardStackState reports Top or Bottom when the vertical offset is the larger one.
        mState.direction = mDx < 0 ? Direction.Left : Direction.Right;
        applyOffsets();
        mListener.onCardDragging(mState.direction, mOverlayInterpolator.getInterpolation(ratio()));
    }

    void release() {
        if (getWidth() > 0 && Math.abs(mDx) >= getWidth() * mSwipeThreshold && mDirections.contains(mState.direction)) {
            swipeTopCard(mState.direction, Duration.Normal.duration, new DecelerateInterpolator());
        } else {
            animateOffsets(0f, 0f, Duration.Normal.duration, new DecelerateInterpolator(), mListener::onCardCanceled);
        }
    }

    void swipe() {
        if (mSwipeableMethod == SwipeableMethod.None || mAnimator != null || mTopPosition >= getItemCount()) {
            return;
        }
        swipeTopCard(mSwipeAnimationSetting.direction, mSwipeAnimationSetting.duration, mSwipeAnimationSetting.interpolator);
    }

    /** Brings the last swiped card back from the swipe setting's direction. */
    void rewind() {
        if (mAnimator != null || mTopPosition == 0) {
            return;
        }
        mTopPosition--;
        Direction from = mSwipeAnimationSetting.direction;
        mDx = from == Direction.Left ? -getWidth() : from == Direction.Right ? getWidth() : 0f;
        mDy = from == Direction.Bottom ? getHeight() : 0f;
        mPendingRewind = true;
        requestLayout();
    }

    private void swipeTopCard(Direction direction, int duration, Interpolator interpolator) {
        mState.direction = direction;
        mListener.onCardDisappeared(findViewByPosition(mTopPosition), mTopPosition);
        float toX = direction == Direction.Left ? -1.5f * getWidth() : direction == Direction.Right ? 1.5f * getWidth() : mDx;
        float toY = direction == Direction.Bottom ? 1.5f * getHeight() : mDy;
        animateOffsets(toX, toY, duration, interpolator, () -> {
            mTopPosition++;
            mDx = 0f;
            mDy = 0f;
            mListener.onCardSwiped(direction);
            requestLayout();
        });
    }

    private void animateOffsets(float toX, float toY, int duration, Interpolator interpolator, Runnable endAction) {
        float fromX = mDx;
        float fromY = mDy;
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        mAnimator.setInterpolator(interpolator);
        mAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mDx = fromX + (toX - fromX) * value;
            mDy = fromY + (toY - fromY) * value;
            applyOffsets();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                endAction.run();
            }
        });
        mAnimator.start();
    }

    private void announceTopCard() {
        View top = findViewByPosition(mTopPosition);
        if (top != null && mTopPosition != mAnnouncedPosition) {
            mAnnouncedPosition = mTopPosition;
            mListener.onCardAppeared(top, mTopPosition);
        }
    }

    /** How far the top card has gone, 0 at rest and 1 at a full width or height. */
    private float ratio() {
        if (getWidth() == 0 || getHeight() == 0) {
            return 0f;
        }
        return Math.min(1f, Math.max(Math.abs(mDx) / getWidth(), Math.abs(mDy) / getHeight()));
    }

    private void applyOffsets() {
        float ratio = ratio();
        float density = mContext.getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int index = getPosition(child) - mTopPosition;
            if (index == 0) {
                child.setTranslationX(mDx);
                child.setTranslationY(mDy);
                child.setRotation(getWidth() == 0 ? 0f : Math.max(-mMaxDegree, Math.min(mMaxDegree, mMaxDegree * mDx / getWidth())));
                child.setScaleX(1f);
                child.setScaleY(1f);
            } else {
                // The cards behind grow into the next place as the top card leaves.
                float step = Math.max(0f, index - ratio);
                float scale = 1f - step * (1f - mScaleInterval);
                child.setTranslationX(0f);
                child.setTranslationY(mStackFrom == StackFrom.None ? 0f : step * mTranslationInterval * density);
                child.setRotation(0f);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
        }
    }
}
