package com.jalravio.media.camera.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.NumberPicker;

import com.jalravio.utils.AndroidUtilities;

/**
 * The framework NumberPicker with selection lines in a colour of the caller's choice. The picker
 * shows three rows, so the lines lie at one and two thirds of its height.
 */
public class NumberPicker2 extends NumberPicker {

    private final Paint mSelectorPaint = new Paint();

    public NumberPicker2(Context context) {
        super(context);
        setSelectionDividerHeight(0);
        mSelectorPaint.setStrokeWidth(AndroidUtilities.dp(2));
        mSelectorPaint.setColor(0);
    }

    public void setSelectorColor(int color) {
        mSelectorPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() / 3f;
        float bottom = getHeight() * 2f / 3f;
        canvas.drawLine(0, top, getWidth(), top, mSelectorPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, mSelectorPaint);
    }
}
