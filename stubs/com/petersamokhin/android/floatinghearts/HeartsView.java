// Stand-in for the floating hearts library (com.petersamokhin.android.floatinghearts, not served): each
// emitted bitmap rises from the bottom centre with a sway and fades out; any thread may emit.
package com.petersamokhin.android.floatinghearts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HeartsView extends View {

    /** One heart to emit: an id and its picture. */
    public static class Model {
        public final int id;
        public final Bitmap bitmap;

        public Model(int id, Bitmap bitmap) {
            this.id = id;
            this.bitmap = bitmap;
        }
    }

    private static final long DURATION = 2500;

    private final List<Heart> mHearts = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public HeartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void emitHeart(Model model) {
        post(() -> {
            Heart heart = new Heart(model.bitmap, (float) (Math.random() * Math.PI * 2));
            mHearts.add(heart);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
            animator.addUpdateListener(a -> {
                heart.progress = (float) a.getAnimatedValue();
                if (heart.progress >= 1f) {
                    mHearts.remove(heart);
                }
                invalidate();
            });
            animator.start();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Heart heart : mHearts) {
            Bitmap bitmap = heart.bitmap;
            if (bitmap == null) {
                continue;
            }
            float sway = (float) Math.sin(heart.phase + heart.progress * Math.PI * 3) * getWidth() / 6f;
            float x = (getWidth() - bitmap.getWidth()) / 2f + sway;
            float y = (getHeight() - bitmap.getHeight()) * (1f - heart.progress);
            mPaint.setAlpha(Math.round(255 * (1f - heart.progress)));
            canvas.drawBitmap(bitmap, x, y, mPaint);
        }
    }

    private static class Heart {
        final Bitmap bitmap;
        final float phase;
        float progress;

        Heart(Bitmap bitmap, float phase) {
            this.bitmap = bitmap;
            this.phase = phase;
        }
    }
}
