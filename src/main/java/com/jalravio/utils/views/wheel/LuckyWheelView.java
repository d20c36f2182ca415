/*
 * Paints equal pie slices in the largest centred circle, each with its label and icon turned to
 * face outward along the slice's middle. A spin animates the whole view's rotation through the
 * view's property animator. mSpinning blocks a new spin until the current one ends, and the end
 * callback clears the flag, detaches itself and reports the index. Items live in the view's own
 * list, which setData refills.
 */
package com.jalravio.utils.views.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.wheel.model.LuckyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A prize wheel of equal slices, item 0 first clockwise from the top. Spinning turns it the set
 * number of rounds and stops with the target slice under the pointer at the top, then tells the
 * listener that slice's index.
 */
public class LuckyWheelView extends View {

    /**
     * Each round adds one second; 0 or fewer rounds still take 1000 ms.
     */
    private static final long ROUND_DURATION = 1000;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final List<LuckyItem> mItems = new ArrayList<>();
    private int mRounds = 3;
    private boolean mSpinning;
    private LuckyRoundItemSelectedListener mListener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(AndroidUtilities.dp(16));
        mTextPaint.setFakeBoldText(true);
    }

    public void setData(List<LuckyItem> items) {
        mItems.clear();
        mItems.addAll(items);
        invalidate();
    }

    /**
     * How many full turns a spin makes before it stops.
     */
    public void setRound(int rounds) {
        mRounds = rounds;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        mListener = listener;
    }

    public void startLuckyWheelWithTargetIndex(int index) {
        // Calls made during a spin, or with no items and so no slice to aim at, are dropped.
        if (mSpinning || mItems.isEmpty()) {
            return;
        }
        mSpinning = true;
        float sweep = 360f / mItems.size();
        // The target slice's centre must end at the top: rotation + (index + 0.5) * sweep = 360.
        float target = 360f - (index + 0.5f) * sweep;
        // Reducing the angle left by the last spin keeps every spin's travel the same: after
        // ending at 1327.5, the next spin starts from 247.5, which looks identical.
        float start = getRotation() % 360f;
        // With 8 items, index 2 and 3 rounds: sweep is 45, target is 360 − 2.5 × 45 = 247.5, and
        // end is 3 × 360 + 247.5 = 1327.5.
        float end = mRounds * 360f + target;
        setRotation(start);
        animate().rotation(end).setDuration(ROUND_DURATION * Math.max(1, mRounds))
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mSpinning = false;
                        // The view reuses its animator, so the listener is removed to keep later
                        // animations from calling it again.
                        animate().setListener(null);
                        if (mListener != null) {
                            mListener.luckyRoundItemSelected(index);
                        }
                    }
                }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItems.isEmpty()) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / mItems.size();
        for (int i = 0; i < mItems.size(); i++) {
            LuckyItem item = mItems.get(i);
            // Angle 0 is at 3 o'clock, so slices start at -90 (the top).
            float startAngle = -90f + i * sweep;
            mSlicePaint.setColor(item.color);
            canvas.drawArc(mRect, startAngle, sweep, true, mSlicePaint);
            canvas.save();
            // The canvas turns so the slice's middle points straight up, with +90 converting arc
            // angles measured from 3 o'clock into a turn from the top. Text and icon drawn above
            // the centre then land on that middle; for example, slice 0 of 4 turns by 45 degrees.
            canvas.rotate(startAngle + sweep / 2f + 90f, cx, cy);
            if (item.topText != null) {
                mTextPaint.setColor(item.topTextColor);
                canvas.drawText(item.topText, cx, cy - radius * 0.78f, mTextPaint);
            }
            // An icon id of 0 means no icon. The drawable is loaded again on every draw and sized
            // to a square of side 0.24 radius, centred 0.55 radius out.
            Drawable icon = item.icon != 0 ? getContext().getDrawable(item.icon) : null;
            if (icon != null) {
                int half = Math.round(radius * 0.12f);
                int iconY = Math.round(cy - radius * 0.55f);
                icon.setBounds(Math.round(cx) - half, iconY - half, Math.round(cx) + half, iconY + half);
                icon.draw(canvas);
            }
            canvas.restore();
        }
    }

    public interface LuckyRoundItemSelectedListener {
        void luckyRoundItemSelected(int index);
    }
}
