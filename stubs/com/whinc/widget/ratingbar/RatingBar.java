// Stand-in for the rating bar library (com.whinc.widget:ratingbar, not served): a row of five stars; a tap
// on a star sets the count to that star and tells the listener the old and new count.
package com.whinc.widget.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onChange(RatingBar ratingBar, int preCount, int curCount);
    }

    private static final int MAX_COUNT = 5;

    private int mCount;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_COUNT; i++) {
            ImageView star = new ImageView(context);
            final int count = i + 1;
            star.setOnClickListener(v -> setCount(count));
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        showCount();
    }

    public int getCount() {
        return mCount;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    private void setCount(int count) {
        int preCount = mCount;
        mCount = count;
        showCount();
        if (mListener != null) {
            mListener.onChange(this, preCount, count);
        }
    }

    private void showCount() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < mCount
                    ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
        }
    }
}
