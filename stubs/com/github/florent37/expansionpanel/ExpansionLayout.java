// Stand-in for the expansion panel library (com.github.florent37:expansionpanel, not served): a FrameLayout
// whose height opens from 0 to its content's height and back, with the two listener kinds the app adds.
package com.github.florent37.expansionpanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens and closes the panel by scaling its content's measured height by a fraction from 0 to 1,
 * which a 300 ms ValueAnimator moves unless the change is unanimated. Indicator listeners hear of
 * each change as it starts and change listeners when it finishes, or never for an animation that a
 * newer change cancels. A disabled panel, or a request for the state it already has, changes
 * nothing.
 */
public class ExpansionLayout extends FrameLayout {

    /** Told when an expansion or collapse has finished. */
    public interface Listener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }

    /** Told when an expansion or collapse starts, so an indicator can follow it. */
    public interface IndicatorListener {
        void onStartedExpand(ExpansionLayout expansionLayout, boolean willExpand);
    }

    private static final long DURATION = 300;

    private final List<Listener> mListeners = new ArrayList<>();
    private final List<IndicatorListener> mIndicatorListeners = new ArrayList<>();
    private boolean mExpanded;
    /** 0 collapsed, 1 fully open; the measured height is the content height times this. */
    private float mFraction;
    private ValueAnimator mAnimator;

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * mFraction));
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void addIndicatorListener(IndicatorListener listener) {
        mIndicatorListeners.add(listener);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void toggle(boolean animated) {
        if (mExpanded) {
            collapse(animated);
        } else {
            expand(animated);
        }
    }

    public void expand(boolean animated) {
        setExpanded(true, animated);
    }

    public void collapse(boolean animated) {
        setExpanded(false, animated);
    }

    private void setExpanded(boolean expanded, boolean animated) {
        // A disabled panel keeps its state.
        if (!isEnabled() || expanded == mExpanded) {
            return;
        }
        mExpanded = expanded;
        for (IndicatorListener listener : new ArrayList<>(mIndicatorListeners)) {
            listener.onStartedExpand(this, expanded);
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float target = expanded ? 1f : 0f;
        if (!animated) {
            applyFraction(target);
            notifyChanged();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mFraction, target);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(a -> applyFraction((float) a.getAnimatedValue()));
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!mCanceled) {
                    notifyChanged();
                }
            }
        });
        mAnimator.start();
    }

    private void applyFraction(float fraction) {
        mFraction = fraction;
        requestLayout();
    }

    private void notifyChanged() {
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onExpansionChanged(this, mExpanded);
        }
    }
}
