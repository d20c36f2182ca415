package com.jalravio.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatImageButton;

import com.jalravio.utils.AndroidUtilities;

/**
 * One tab of the {@link BottomBar}: its icon, an unread-count badge and, on the matches tab, a dot
 * while a new match waits.
 */
public class BottomBarTab extends AppCompatImageButton {

    /**
     * Type 1 marks the matches tab, the only one that shows the match dot.
     */
    private final int mType;
    private int mUnreadCount;
    private boolean mMatchActive;
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BottomBarTab(Context context, int icon, int type) {
        super(context);
        mType = type;
        setImageResource(icon);
        setBackgroundColor(Color.TRANSPARENT);
        mBadgePaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(AndroidUtilities.dp(10));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setAlpha(selected ? 1f : 0.6f);
    }

    /**
     * Shows the count on the badge; 0 hides it. Counts above 99 show as "99+".
     */
    public void setUnreadCount(int count) {
        mUnreadCount = Math.max(0, count);
        invalidate();
    }

    /**
     * A status above 0 shows the match dot.
     */
    public void setMatchActive(int status) {
        mMatchActive = mType == 1 && status > 0;
        invalidate();
    }

    public void setMatchNotActive() {
        mMatchActive = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f + AndroidUtilities.dp(12);
        float centerY = getHeight() / 2f - AndroidUtilities.dp(10);
        if (mUnreadCount > 0) {
            String text = mUnreadCount > 99 ? "99+" : String.valueOf(mUnreadCount);
            float radius = Math.max(AndroidUtilities.dp(8), mTextPaint.measureText(text) / 2f + AndroidUtilities.dp(3));
            canvas.drawCircle(centerX, centerY, radius, mBadgePaint);
            canvas.drawText(text, centerX, centerY - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
        } else if (mMatchActive) {
            canvas.drawCircle(centerX, centerY, AndroidUtilities.dp(4), mBadgePaint);
        }
    }
}
