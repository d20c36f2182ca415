/*
 * Draws a horizontal row of numbered circles for a multi-step flow, spread evenly across the width
 * with a line between each pair. go and done only change mCurrentStep and mDone and then request a
 * redraw. onDraw works out every colour and label from those two fields each time it runs.
 */
package com.jalravio.utils.views.stepview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalravio.R;
import com.jalravio.utils.AndroidUtilities;

/**
 * Numbered steps joined by lines (sv_stepsNumber of them, 3 unless the layout says otherwise).
 * Steps before the current one are done; {@link #done(boolean)} marks the current one done too.
 */
public class StepView extends View {

    private final int mStepsNumber;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDoneColor;
    private int mCurrentStep;
    private boolean mDone;

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StepView);
        // Clamped to at least 1, so there is always a circle to draw.
        mStepsNumber = Math.max(1, a.getInt(R.styleable.StepView_sv_stepsNumber, 3));
        a.recycle();
        mDoneColor = context.getColor(R.color.colorPrimary);
        mLinePaint.setStrokeWidth(AndroidUtilities.dp(2));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(AndroidUtilities.dp(14));
    }

    /**
     * Makes the step current; the animation flag is not needed, the change shows at once.
     */
    public void go(int step, boolean animate) {
        // Clamped into range: with 3 steps, go(5) makes step 2 current and go(-1) makes step 0
        // current. Moving also clears the done mark.
        mCurrentStep = Math.max(0, Math.min(step, mStepsNumber - 1));
        mDone = false;
        invalidate();
    }

    public void done(boolean done) {
        mDone = done;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(AndroidUtilities.dp(40), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getHeight() / 2f, AndroidUtilities.dp(14));
        float cy = getHeight() / 2f;
        // Centres run from radius to width minus radius. A width of 300 px, a radius of 14 px and
        // 3 steps give a spacing of 136 and centres at 14, 150 and 286.
        float step = mStepsNumber > 1 ? (getWidth() - 2 * radius) / (mStepsNumber - 1) : 0;
        for (int i = 0; i < mStepsNumber; i++) {
            float cx = mStepsNumber > 1 ? radius + i * step : getWidth() / 2f;
            boolean reached = i < mCurrentStep || (i == mCurrentStep && mDone);
            if (i > 0) {
                mLinePaint.setColor(i <= mCurrentStep ? mDoneColor : Color.LTGRAY);
                // The line runs from the previous circle's right edge to this circle's left edge,
                // and takes the done colour once the step on its right is reached or current.
                canvas.drawLine(cx - step + radius, cy, cx - radius, cy, mLinePaint);
            }
            // The current step is coloured even when it is not done, but it keeps its number until
            // it is done.
            mCirclePaint.setColor(reached || i == mCurrentStep ? mDoneColor : Color.LTGRAY);
            canvas.drawCircle(cx, cy, radius, mCirclePaint);
            mTextPaint.setColor(Color.WHITE);
            String label = reached ? "\u2713" : String.valueOf(i + 1);
            // Shifting the baseline by half of ascent plus descent centres the glyph vertically on
            // cy.
            canvas.drawText(label, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
        }
    }
}
