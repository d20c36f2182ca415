package com.jalravio.utils.views.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page dots of the profile pictures, coloured by the profile.
 */
public class CirclePageIndicatorProfile extends CirclePageIndicator {

    public CirclePageIndicatorProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillColor(int color) {
        mFill.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        mPageFill.setColor(color);
        invalidate();
    }

    /**
     * The width of the dots' outline; 0 draws none.
     */
    public void setStrokeWidth(float width) {
        mStroke.setStrokeWidth(width);
        invalidate();
    }
}
