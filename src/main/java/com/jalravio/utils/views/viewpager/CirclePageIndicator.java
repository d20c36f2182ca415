/*
 * Draws one dot per adapter page in a centred row and fills the dot of the page last reported as
 * selected. It registers itself as the pager's page listener and updates the current page only
 * when attached and on selection, not while scrolling. It passes each of the three page events on
 * to the optional listener after its own handling. The paints are protected so a subclass can
 * recolour them or drop the outline.
 */
package com.jalravio.utils.views.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalravio.utils.AndroidUtilities;

/**
 * A row of dots for the pages of a ViewPager, the current page's dot filled. The indicator follows
 * the pager and passes the pager's page events on to its own listener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    protected final Paint mPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPageFill.setColor(0x66FFFFFF);
        mFill.setColor(0xFFFFFFFF);
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setColor(0xFFFFFFFF);
        mStroke.setStrokeWidth(AndroidUtilities.dp(1));
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Detaches from the previous pager so that pager no longer moves these dots; the new
            // pager must not be null.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for dp(12), which fits the dp(8) dot diameter with dp(2) to spare above
        // and below.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(AndroidUtilities.dp(12), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A missing pager or adapter counts as no pages.
        int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float radius = AndroidUtilities.dp(4);
        float spacing = radius * 3;
        float cy = getHeight() / 2f;
        // Centres the dot centres: with radius 4 px, spacing 12, width 300 and 5 pages, the row
        // runs from (300 − 48) / 2 = 126 to 174.
        float startX = (getWidth() - spacing * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * spacing;
            canvas.drawCircle(cx, cy, radius, i == mCurrentPage ? mFill : mPageFill);
            // A stroke width of 0 skips the outline pass.
            if (mStroke.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, cy, radius, mStroke);
            }
        }
    }
}
