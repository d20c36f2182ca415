// Stand-in for the loader view library (com.elyeproj.libraries:loaderviewlibrary, not served): a TextView
// that draws a grey placeholder bar until it has text.
package com.elyeproj.loaderviewlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LoaderTextView extends AppCompatTextView {

    private final Paint mLoaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoaderPaint.setColor(0xFFE0E0E0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(getText())) {
            float radius = getHeight() / 4f;
            canvas.drawRoundRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom(), radius, radius, mLoaderPaint);
        }
    }
}
