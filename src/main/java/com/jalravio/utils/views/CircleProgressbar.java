/*
 * Draws a determinate ring. Each onDraw fits a bounding box inside the padding, draws the full
 * background ring in it, then draws an arc for getProgress()/getMax() over it, starting at -90
 * degrees (the top). Each setter changes one paint and redraws at once.
 */
package com.jalravio.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.jalravio.utils.AndroidUtilities;

/**
 * A ring progress bar: a full background ring with the progress drawn over it clockwise from the
 * top.
 */
public class CircleProgressbar extends ProgressBar {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(false);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setColor(0x33000000);
        mBackgroundPaint.setStrokeWidth(AndroidUtilities.dp(2.5f));
        mForegroundPaint.setStyle(Paint.Style.STROKE);
        // Round caps extend each end of the arc by half the stroke width, so even a small progress
        // shows as a visible dot.
        mForegroundPaint.setStrokeCap(Paint.Cap.ROUND);
        mForegroundPaint.setColor(Color.WHITE);
        mForegroundPaint.setStrokeWidth(AndroidUtilities.dp(2.5f));
    }

    public void setBackgroundProgressColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setForegroundProgressColor(int color) {
        mForegroundPaint.setColor(color);
        invalidate();
    }

    public void setForegroundProgressWidth(float width) {
        mForegroundPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Strokes are centred on their path, so the box is inset by half the wider stroke to keep
        // both rings from being clipped; e.g. a 10 px stroke insets 5 px on every side.
        float inset = Math.max(mBackgroundPaint.getStrokeWidth(), mForegroundPaint.getStrokeWidth()) / 2f;
        mRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(mRect, mBackgroundPaint);
        // A max of 0 would divide by zero, so no arc is drawn. E.g. progress 25 of max 100 sweeps
        // 90 degrees, a quarter ring ending at the right.
        float sweep = getMax() > 0 ? 360f * getProgress() / getMax() : 0f;
        canvas.drawArc(mRect, -90f, sweep, false, mForegroundPaint);
    }
}
