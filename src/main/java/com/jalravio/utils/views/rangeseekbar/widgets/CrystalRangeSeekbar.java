package com.jalravio.utils.views.rangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalravio.R;
import com.jalravio.utils.AndroidUtilities;

/**
 * A bar with two thumbs that pick a whole-number range between a minimum and a maximum. The setters
 * only take effect with {@link #apply()}; the listener hears every change of the range.
 */
public class CrystalRangeSeekbar extends View {

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMinValue;
    private float mMaxValue = 100f;
    private float mMinStartValue;
    private float mMaxStartValue = 100f;
    private float mSelectedMin;
    private float mSelectedMax = 100f;
    /** The thumb being dragged: 0 none, 1 left, 2 right. */
    private int mPressedThumb;
    private OnRangeSeekbarChangeListener mListener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarPaint.setColor(0x33000000);
        mHighlightPaint.setColor(context.getColor(R.color.colorPrimary));
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        mMinValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        mMinStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        mMaxStartValue = maxStartValue;
        return this;
    }

    /**
     * Places both thumbs at the start values, kept inside the range and in order.
     */
    public void apply() {
        mSelectedMin = clamp(mMinStartValue);
        mSelectedMax = Math.max(mSelectedMin, clamp(mMaxStartValue));
        invalidate();
        notifyChanged();
    }

    /**
     * The listener is told the current range at once, then on every change.
     */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        mListener = listener;
        notifyChanged();
    }

    private float clamp(float value) {
        return Math.max(mMinValue, Math.min(mMaxValue, value));
    }

    private void notifyChanged() {
        if (mListener != null) {
            mListener.valueChanged(Math.round(mSelectedMin), Math.round(mSelectedMax));
        }
    }

    private float thumbRadius() {
        return AndroidUtilities.dp(10);
    }

    private float toX(float value) {
        float width = getWidth() - 2 * thumbRadius();
        return thumbRadius() + (mMaxValue > mMinValue ? width * (value - mMinValue) / (mMaxValue - mMinValue) : 0);
    }

    private float toValue(float x) {
        float width = getWidth() - 2 * thumbRadius();
        return clamp(width > 0 ? mMinValue + (x - thumbRadius()) / width * (mMaxValue - mMinValue) : mMinValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(thumbRadius() * 2), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dMin = Math.abs(x - toX(mSelectedMin));
                float dMax = Math.abs(x - toX(mSelectedMax));
                // On a tie, as when the thumbs lie on each other, the one with more room to drag is
                // taken, so thumbs that met at either end can be pulled apart again.
                mPressedThumb = dMin < dMax || (dMin == dMax && mSelectedMin - mMinValue > mMaxValue - mSelectedMax) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touched thumb jumps to the finger
            case MotionEvent.ACTION_MOVE:
                float value = Math.round(toValue(x));
                if (mPressedThumb == 1) {
                    mSelectedMin = Math.min(value, mSelectedMax);
                } else if (mPressedThumb == 2) {
                    mSelectedMax = Math.max(value, mSelectedMin);
                }
                invalidate();
                notifyChanged();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressedThumb = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float half = AndroidUtilities.dp(2);
        canvas.drawRect(thumbRadius(), cy - half, getWidth() - thumbRadius(), cy + half, mBarPaint);
        float left = toX(mSelectedMin);
        float right = toX(mSelectedMax);
        canvas.drawRect(left, cy - half, right, cy + half, mHighlightPaint);
        canvas.drawCircle(left, cy, thumbRadius(), mHighlightPaint);
        canvas.drawCircle(right, cy, thumbRadius(), mHighlightPaint);
    }

    public interface OnRangeSeekbarChangeListener {
        void valueChanged(Number minValue, Number maxValue);
    }
}
