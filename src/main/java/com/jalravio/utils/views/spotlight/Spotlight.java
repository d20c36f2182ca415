/*
 * Runs a step-by-step help tour over an Activity. start adds a full-window SpotlightView to the
 * decor view and shows the first SimpleTarget. Each tap on that view calls next, which tells the
 * current target it ended and shows the following one. After the last target the view is removed
 * and the OnSpotlightEndedListener is called. mCurrent indexes mTargets and is meaningful only
 * while mView is attached. SpotlightView paints the overlay colour, clears a circle at the
 * target's centre and places the text above or below that circle.
 */
package com.jalravio.utils.views.spotlight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalravio.utils.AndroidUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A help tour over the whole window: the screen is covered in the overlay colour except for a
 * circle of light around the current target, whose title and description are written beside it.
 * A tap moves on to the next target; after the last one the tour ends and the ended listener is
 * told.
 */
public class Spotlight {

    private final Activity mActivity;
    private final List<SimpleTarget> mTargets = new ArrayList<>();
    /**
     * Default overlay, replaced by setOverlayColor; onDraw reads it on every draw, so a change
     * reaches a running tour on its next redraw.
     */
    private int mOverlayColor = 0xCC000000;
    private OnSpotlightEndedListener mEndedListener;
    private SpotlightView mView;
    private int mCurrent;

    private Spotlight(Activity activity) {
        mActivity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    /**
     * Replaces any earlier targets rather than adding to them.
     */
    public Spotlight setTargets(SimpleTarget... targets) {
        mTargets.clear();
        mTargets.addAll(Arrays.asList(targets));
        return this;
    }

    public Spotlight setOverlayColor(int overlayColor) {
        mOverlayColor = overlayColor;
        return this;
    }

    public Spotlight setOnSpotlightEndedListener(OnSpotlightEndedListener listener) {
        mEndedListener = listener;
        return this;
    }

    public Spotlight start() {
        // Does nothing when a tour is already on screen, when there are no targets (index 0 would
        // not exist) or when the activity is finishing.
        if (mView != null || mTargets.isEmpty() || mActivity.isFinishing()) {
            return this;
        }
        mView = new SpotlightView(mActivity);
        mView.setOnClickListener(v -> next());
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reset on each start, so a tour ended by finishAll can be started again from the first
        // target.
        mCurrent = 0;
        showCurrent();
        return this;
    }

    /**
     * Takes the tour off the screen at once; no listener is told.
     */
    public void finishAll() {
        if (mView != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
            // Nulled so that the guard in start no longer blocks a new tour.
            mView = null;
        }
    }

    private void showCurrent() {
        SimpleTarget target = mTargets.get(mCurrent);
        mView.show(target);
        if (target.listener != null) {
            target.listener.onStarted(target);
        }
    }

    private void next() {
        SimpleTarget target = mTargets.get(mCurrent);
        if (target.listener != null) {
            target.listener.onEnded(target);
        }
        // With 3 targets, taps on targets 0 and 1 show targets 1 and 2; the tap on target 2 makes
        // mCurrent 3, which ends the tour.
        mCurrent++;
        if (mCurrent < mTargets.size()) {
            showCurrent();
            return;
        }
        // The view is removed before the ended listener runs, so that listener can start another
        // tour.
        finishAll();
        if (mEndedListener != null) {
            mEndedListener.onEnded();
        }
    }

    public interface OnSpotlightEndedListener {
        void onEnded();
    }

    @SuppressLint("ViewConstructor")
    private class SpotlightView extends FrameLayout {

        private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final TextView mText;
        private float[] mPoint;
        private float mRadius;

        SpotlightView(Context context) {
            super(context);
            // FrameLayout skips onDraw unless this flag is cleared, and the overlay is painted in
            // onDraw.
            setWillNotDraw(false);
            mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mText = new TextView(context);
            mText.setTextColor(Color.WHITE);
            int padding = AndroidUtilities.dp(24);
            mText.setPadding(padding, 0, padding, 0);
            mText.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void show(SimpleTarget target) {
            mPoint = target.getPoint();
            mRadius = target.radius;
            SpannableStringBuilder text = new SpannableStringBuilder();
            if (target.title != null) {
                text.append(target.title, new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append('\n');
            }
            if (target.description != null) {
                text.append(target.description);
            }
            mText.setText(text);
            // The text goes below the circle when it is in the upper half, above it otherwise.
            post(() -> {
                // Posted so the new text has been measured and laid out first. On a view 2000 px
                // high, a target at y 400 is in the upper half, so the text's top goes to 400 plus
                // the radius plus 16 dp.
                boolean below = mPoint[1] < getHeight() / 2f;
                mText.setY(below ? mPoint[1] + mRadius + AndroidUtilities.dp(16)
                        : mPoint[1] - mRadius - AndroidUtilities.dp(16) - mText.getHeight());
            });
            // Redraws the overlay with the new circle; the text moves when the posted step runs.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The offscreen layer means the CLEAR paint erases only the overlay colour drawn into
            // that layer, so the circle shows the window beneath once the layer is composited.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(mOverlayColor);
            if (mPoint != null) {
                canvas.drawCircle(mPoint[0], mPoint[1], mRadius, mClearPaint);
            }
            canvas.restoreToCount(layer);
        }
    }
}
