/*
 * Draws one rounded bar per story across the view's width, with fixed gaps between the bars. Each
 * bar is filled or dimmed by comparing its index with mPage. Both setters only store a value and
 * redraw.
 */
package com.jalravio.utils.views.story;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalravio.utils.AndroidUtilities;

/**
 * The bars over a profile's pictures, one per picture: the bars up to the picture shown are full,
 * the others dimmed.
 */
public class StoriesProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStoriesCount;
    private int mPage;

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStoriesCount(int storiesCount) {
        mStoriesCount = storiesCount;
        invalidate();
    }

    public void setProfilePicturePage(int page) {
        mPage = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero or negative count draws nothing, which also keeps the division below from
        // dividing by zero.
        if (mStoriesCount <= 0) {
            return;
        }
        float gap = AndroidUtilities.dp(4);
        // A width of 300 px, a 4 px gap and 3 stories leave (300 - 8) / 3, about 97.3 px, per bar.
        float width = (getWidth() - gap * (mStoriesCount - 1)) / mStoriesCount;
        // Half the height as corner radius gives each bar fully rounded ends.
        float radius = getHeight() / 2f;
        for (int i = 0; i < mStoriesCount; i++) {
            mPaint.setColor(i <= mPage ? 0xFFFFFFFF : 0x66FFFFFF);
            float left = i * (width + gap);
            canvas.drawRoundRect(left, 0, left + width, getHeight(), radius, radius, mPaint);
        }
    }
}
