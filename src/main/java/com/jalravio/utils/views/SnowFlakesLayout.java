package com.jalravio.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalravio.utils.AndroidUtilities;

import java.util.Random;

/**
 * Falling snow over a dialog. {@link #init()} scatters the flakes, the two options shape their fall,
 * and {@link #startSnowing()} sets them moving until the view leaves the window.
 */
public class SnowFlakesLayout extends View {

    private static final int FLAKE_COUNT = 40;

    private final Random mRandom = new Random();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[][] mFlakes = new float[0][];
    private boolean mRandomCurving;
    private boolean mAlphaFade;
    private boolean mSnowing;

    public SnowFlakesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Each flake is {x share, y share, radius, speed, phase}; positions are shares of the view size.
     */
    public void init() {
        mFlakes = new float[FLAKE_COUNT][];
        for (int i = 0; i < FLAKE_COUNT; i++) {
            mFlakes[i] = new float[]{mRandom.nextFloat(), mRandom.nextFloat(),
                    AndroidUtilities.dp(1.5f + mRandom.nextFloat() * 3f), 0.002f + mRandom.nextFloat() * 0.004f,
                    mRandom.nextFloat() * 6.28f};
        }
    }

    /**
     * Lets each flake drift sideways along its own wave.
     */
    public void setEnableRandomCurving(boolean enable) {
        mRandomCurving = enable;
    }

    /**
     * Fades each flake out as it nears the bottom.
     */
    public void setEnableAlphaFade(boolean enable) {
        mAlphaFade = enable;
    }

    public void startSnowing() {
        mSnowing = true;
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        mSnowing = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mSnowing) {
            return;
        }
        for (float[] flake : mFlakes) {
            flake[1] += flake[3];
            if (flake[1] > 1f) {
                flake[1] = 0f;
                flake[0] = mRandom.nextFloat();
            }
            float x = flake[0] * getWidth();
            if (mRandomCurving) {
                x += (float) Math.sin(flake[4] + flake[1] * 12f) * AndroidUtilities.dp(12);
            }
            mPaint.setAlpha(mAlphaFade ? Math.round(255 * (1f - flake[1])) : 255);
            canvas.drawCircle(x, flake[1] * getHeight(), flake[2], mPaint);
        }
        postInvalidateOnAnimation();
    }
}
