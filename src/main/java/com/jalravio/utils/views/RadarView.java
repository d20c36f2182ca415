/*
 * Draws four evenly spaced rings and, while running, a sweep-gradient disc rotated by the animated
 * angle. start() builds a ValueAnimator that repeats 0 to 360 degrees every two seconds and
 * redraws on each frame. stop() cancels it and redraws without the beam. Leaving the window also
 * stops it, so no animation runs for a detached view.
 */
package com.jalravio.utils.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A radar screen shown while nearby people are searched: rings with a beam turning between
 * {@link #start()} and {@link #stop()}.
 */
public class RadarView extends View {

    private static final int CIRCLE_COUNT = 4;
    private static final long TURN_DURATION = 2000;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mAngle;

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(0x66FFFFFF);
        mCirclePaint.setStrokeWidth(2f);
    }

    public void start() {
        // Stopping first means a second call to start() leaves only one animator running.
        stop();
        mAnimator = ValueAnimator.ofFloat(0f, 360f).setDuration(TURN_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(a -> {
            // Linear timing and infinite repeat give a steady 180 degrees a second; the jump from
            // 360 back to 0 looks the same.
            mAngle = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half keeps the outer ring inside the view; e.g. 400 by 300 px gives radius
        // 150, with rings at 37.5, 75, 112.5 and 150.
        float radius = Math.min(cx, cy);
        for (int i = 1; i <= CIRCLE_COUNT; i++) {
            canvas.drawCircle(cx, cy, radius * i / CIRCLE_COUNT, mCirclePaint);
        }
        // The beam shows only while an animator exists; a zero radius, as before layout, skips it.
        if (mAnimator != null && radius > 0) {
            // The gradient goes from transparent to translucent white clockwise around the centre.
            // It is brightest just before the positive x axis, so under the clockwise rotation the
            // bright edge leads and the fade trails.
            mSweepPaint.setShader(new SweepGradient(cx, cy, Color.TRANSPARENT, 0x99FFFFFF));
            canvas.save();
            canvas.rotate(mAngle, cx, cy);
            canvas.drawCircle(cx, cy, radius, mSweepPaint);
            canvas.restore();
        }
    }
}
