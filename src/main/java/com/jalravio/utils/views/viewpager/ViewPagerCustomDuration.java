package com.jalravio.utils.views.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page changes by code last a chosen multiple of the usual time, and which the
 * user can swipe only once dragging is allowed.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private ScrollerCustomDuration mScroller;
    private boolean mAllowDragging;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewPager keeps its scroller in a private field, so the slower one is put there.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            mScroller = new ScrollerCustomDuration(context);
            field.set(this, mScroller);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * 2.0 makes each page change take twice as long.
     */
    public void setScrollDurationFactor(double factor) {
        if (mScroller != null) {
            mScroller.mFactor = factor;
        }
    }

    public void setAllowDragging(boolean allowDragging) {
        mAllowDragging = allowDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mAllowDragging && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mAllowDragging && super.onTouchEvent(event);
    }

    private static class ScrollerCustomDuration extends Scroller {

        double mFactor = 1;

        ScrollerCustomDuration(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
        }
    }
}
