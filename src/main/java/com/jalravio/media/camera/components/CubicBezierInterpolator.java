package com.jalravio.media.camera.components;

import android.view.animation.Interpolator;

/**
 * Timing curve given by a cubic Bézier from (0,0) to (1,1) with control points (x1,y1) and (x2,y2).
 */
public class CubicBezierInterpolator implements Interpolator {

    public static final CubicBezierInterpolator EASE_OUT = new CubicBezierInterpolator(0f, 0f, 0.58f, 1f);

    private final float mX1, mY1, mX2, mY2;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1f - t;
        return 3f * u * u * t * p1 + 3f * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float x) {
        if (x <= 0f || x >= 1f) {
            return x <= 0f ? 0f : 1f;
        }
        // x(t) rises monotonically for control points inside [0,1], so bisection finds t for x.
        float low = 0f, high = 1f, t = x;
        for (int i = 0; i < 24; i++) {
            t = (low + high) / 2f;
            if (bezier(t, mX1, mX2) < x) {
                low = t;
            } else {
                high = t;
            }
        }
        return bezier(t, mY1, mY2);
    }
}
