/*
 * Shows one tag as single-line, centred text on a rounded, bordered pill, which updateLook
 * rebuilds whenever the colours or the selection change. When the cross is on, the constructor
 * widens the right padding to make room for it and onDraw paints the cross inside that padding.
 * onTouchEvent records the x of each touch, so isCrossTouched can later tell whether the touch
 * fell in that padding strip. The cross takes the text colour, so it turns white along with the
 * text on selection.
 */
package com.jalravio.utils.views.tagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalravio.utils.AndroidUtilities;

/**
 * One tag of a {@link TagContainerLayout}: its text on a rounded, bordered background, filled with
 * the border colour while selected, and optionally a cross at its end.
 */
public class TagView extends AppCompatTextView {

    /**
     * Final because the constructor sizes the right padding from it once.
     */
    private final boolean mShowCross;
    private final Paint mCrossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBackgroundColor;
    private int mBorderColor;
    private int mTextColor;
    private boolean mTagSelected;
    /**
     * Overwritten by every touch event, so it holds the x of the latest one, such as the lift.
     */
    private float mLastTouchX;

    TagView(Context context, String text, boolean showCross, int backgroundColor, int borderColor, int textColor) {
        super(context);
        mShowCross = showCross;
        mBackgroundColor = backgroundColor;
        mBorderColor = borderColor;
        mTextColor = textColor;
        setText(text);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int padding = AndroidUtilities.dp(12);
        // Only the right side grows: with the cross, the right padding is dp(12) + dp(14), which
        // keeps the text clear of it.
        setPadding(padding, AndroidUtilities.dp(6), showCross ? padding + crossSize() : padding, AndroidUtilities.dp(6));
        mCrossPaint.setStrokeWidth(AndroidUtilities.dp(1.5f));
        mCrossPaint.setStrokeCap(Paint.Cap.ROUND);
        updateLook();
    }

    private int crossSize() {
        return AndroidUtilities.dp(14);
    }

    void setColors(int backgroundColor, int borderColor) {
        mBackgroundColor = backgroundColor;
        mBorderColor = borderColor;
        updateLook();
    }

    boolean isTagSelected() {
        return mTagSelected;
    }

    void setTagSelected(boolean selected) {
        mTagSelected = selected;
        updateLook();
    }

    /**
     * Whether the last touch ended on the cross.
     */
    boolean isCrossTouched() {
        // The hit strip is the whole right padding, including the dp(12) beyond the cross. For
        // example, a width of 300 px with 78 px of right padding counts any x from 222 up.
        return mShowCross && mLastTouchX >= getWidth() - getPaddingRight();
    }

    private void updateLook() {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(AndroidUtilities.dp(16));
        background.setColor(mTagSelected ? mBorderColor : mBackgroundColor);
        background.setStroke(AndroidUtilities.dp(1), mBorderColor);
        setBackground(background);
        int textColor = mTagSelected ? Color.WHITE : mTextColor;
        setTextColor(textColor);
        mCrossPaint.setColor(textColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mLastTouchX = event.getX();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowCross) {
            float half = crossSize() / 4f;
            // The centre sits half a cross width into the padding, pulled dp(4) toward the text.
            // half is a quarter of the cross width, so each stroke spans half of it.
            float cx = getWidth() - getPaddingRight() + crossSize() / 2f - AndroidUtilities.dp(4);
            float cy = getHeight() / 2f;
            canvas.drawLine(cx - half, cy - half, cx + half, cy + half, mCrossPaint);
            canvas.drawLine(cx - half, cy + half, cx + half, cy - half, mCrossPaint);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        /**
         * Tags are not dragged here, so this is not called.
         */
        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }
}
