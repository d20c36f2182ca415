/*
 * Draws a like icon centred in the view, taking mLikeDrawable or mUnlikeDrawable according to
 * mLiked. A tap into the liked state animates mProgress from 0 to 1 over 500 ms, decelerating and
 * redrawing on each frame. onDraw reads mProgress to paint the burst under the icon; at 1 only the
 * icon is drawn. setLiked is the shared way to change state: it cancels any running animation and
 * resets the progress, and onTapped relies on that before it starts a new one.
 */
package com.jalravio.utils.views.likebutton;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.jalravio.R;

/**
 * A like toggle: a tap switches between the unlike and like icons (layout attributes like_drawable
 * and unlike_drawable) and tells the {@link OnLikeListener}. Liking plays a burst: a circle growing
 * from the start to the end colour, then a ring of dots in the two dot colours.
 */
public class LikeButton extends View {

    private static final long ANIMATION_DURATION = 500;
    private static final int DOT_COUNT = 8;

    private final Drawable mLikeDrawable;
    private final Drawable mUnlikeDrawable;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private int mCircleStartColor = 0xFFFF5722;
    private int mCircleEndColor = 0xFFFFC107;
    private int mDotPrimaryColor = 0xFFFFC107;
    private int mDotSecondaryColor = 0xFFFF5722;
    private boolean mLiked;
    /**
     * 1 means no burst is running; onDraw paints the burst only below 1.
     */
    private float mProgress = 1f;
    private ValueAnimator mAnimator;
    private OnLikeListener mListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LikeButton);
        Drawable like = a.getDrawable(R.styleable.LikeButton_like_drawable);
        Drawable unlike = a.getDrawable(R.styleable.LikeButton_unlike_drawable);
        a.recycle();
        // Falls back to the platform's filled and empty star icons when a layout attribute is
        // missing.
        mLikeDrawable = like != null ? like : context.getDrawable(android.R.drawable.star_big_on);
        mUnlikeDrawable = unlike != null ? unlike : context.getDrawable(android.R.drawable.star_big_off);
        setOnClickListener(v -> onTapped());
    }

    private void onTapped() {
        // setLiked stops any running burst and sets progress to 1 first, so a quick second tap
        // cuts the animation at once. Only a switch into liked starts a new one.
        setLiked(!mLiked);
        if (mLiked) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATION_DURATION);
            mAnimator.setInterpolator(new DecelerateInterpolator());
            mAnimator.addUpdateListener(a -> {
                mProgress = (float) a.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        }
        // The listener hears the state after the switch, and only for taps; setLiked called from
        // code stays silent.
        if (mListener != null) {
            if (mLiked) {
                mListener.liked(this);
            } else {
                mListener.unLiked(this);
            }
        }
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setLiked(boolean liked) {
        // After cancelling, no further update callbacks touch mProgress, which is then forced to 1
        // so no burst is drawn.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mLiked = liked;
        mProgress = 1f;
        invalidate();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mListener = listener;
    }

    /**
     * The new colours show at the next burst; this setter and the one below trigger no redraw.
     */
    public void setCircleStartColorRes(int colorRes) {
        mCircleStartColor = getContext().getColor(colorRes);
    }

    public void setCircleEndColorRes(int colorRes) {
        mCircleEndColor = getContext().getColor(colorRes);
    }

    public void setExplodingDotColorsInt(int primaryColor, int secondaryColor) {
        mDotPrimaryColor = primaryColor;
        mDotSecondaryColor = secondaryColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The burst and the icon scale with the smaller half-size, so they fit a view that is not
        // square; for example, 200x120 gives radius 60.
        float radius = Math.min(cx, cy);
        if (mProgress < 1f) {
            // First half: the circle grows; second half: the dots fly out and fade.
            if (mProgress < 0.5f) {
                // Progress 0.25 gives a colour blend fraction of 0.5 and a circle of half the
                // radius; at 0.5 the circle reaches the full radius.
                mPaint.setColor((int) mEvaluator.evaluate(mProgress * 2f, mCircleStartColor, mCircleEndColor));
                canvas.drawCircle(cx, cy, radius * mProgress * 2f, mPaint);
            } else {
                // At progress 0.75 the fraction is 0.5, so alpha is round(127.5) = 128 and the
                // dots sit at 0.75 of the radius, 45 degrees apart. setAlpha must follow setColor,
                // because setColor replaces the alpha too.
                float fraction = (mProgress - 0.5f) * 2f;
                for (int i = 0; i < DOT_COUNT; i++) {
                    mPaint.setColor(i % 2 == 0 ? mDotPrimaryColor : mDotSecondaryColor);
                    mPaint.setAlpha(Math.round(255 * (1f - fraction)));
                    double angle = Math.PI * 2 * i / DOT_COUNT;
                    float distance = radius * (0.5f + 0.5f * fraction);
                    canvas.drawCircle(cx + (float) Math.cos(angle) * distance, cy + (float) Math.sin(angle) * distance,
                            radius * 0.08f, mPaint);
                }
            }
        }
        Drawable icon = mLiked ? mLikeDrawable : mUnlikeDrawable;
        if (icon != null) {
            // The icon is a centred square with a side of 1.2 times the radius; for radius 60,
            // half is 36, giving a 72 px square.
            int half = Math.round(radius * 0.6f);
            icon.setBounds(Math.round(cx) - half, Math.round(cy) - half, Math.round(cx) + half, Math.round(cy) + half);
            icon.draw(canvas);
        }
    }
}
