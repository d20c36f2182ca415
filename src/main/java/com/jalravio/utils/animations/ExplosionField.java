/*
 * Blows a view apart into coloured particles on a layer laid over an activity. attach2Window adds
 * the layer to the content view; each explode call snapshots the view into a bitmap, samples it
 * into a 15 by 15 grid of particles, shrinks the real view, then runs an animator whose progress
 * moves and fades those particles in onDraw. Explosions run only while they sit in mExplosions, so
 * several can overlap on one field, and each one calls the shared listener when its particles are
 * gone.
 */
package com.jalravio.utils.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;

import com.jalravio.utils.AndroidUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Transparent layer over an activity's content that blows a view apart: the view shrinks and
 * fades out, and particles in the view's colours fly from where it stood. The view is left
 * shrunk and transparent; the listener's onAnimationEnd comes when the particles are gone.
 */
public class ExplosionField extends View {

    public interface animationListener {
        void onAnimationEnd();
    }

    /**
     * Particles per side of the sampling grid, so each explosion has GRID * GRID = 225 particles.
     */
    private static final int GRID = 15;
    /**
     * The shrink time is also the delay before the particles start moving, so they appear only as
     * the view has vanished.
     */
    private static final long SHRINK_DURATION = 150;
    private static final long EXPLOSION_DURATION = 1024;

    /**
     * Explosions being drawn; entries are added when their animator starts and removed when it
     * ends.
     */
    private final List<Explosion> mExplosions = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    /**
     * Reused buffer for both window positions in explode, read right after each fill.
     */
    private final int[] mLocation = new int[2];
    private animationListener mListener;

    public ExplosionField(Context context) {
        super(context);
    }

    /**
     * Lays a new field over the activity's content view.
     */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        // Full size over the content view, so every view in the activity can be reached in this
        // field's coordinates.
        content.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void setmListener(animationListener listener) {
        mListener = listener;
    }

    /**
     * The view is drawn as it looks now, before the shrink starts, so the particle colours are
     * those of the visible view.
     */
    public void explode(final View view) {
        // The view's place, relative to this field.
        getLocationInWindow(mLocation);
        int fieldX = mLocation[0];
        int fieldY = mLocation[1];
        // Subtracting the field's own window position gives the view's place inside this field,
        // e.g. a view at 40,300 and a field at 0,80 give left 40, top 220.
        view.getLocationInWindow(mLocation);
        int left = mLocation[0] - fieldX;
        int top = mLocation[1] - fieldY;
        // Sizes are at least 1 because Bitmap.createBitmap rejects a zero width or height.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        final Explosion explosion = new Explosion();
        float spread = Math.max(width, height) * 1.5f + AndroidUtilities.dp(24);
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                // Each particle samples the centre of its grid cell: for width 100, i 0 gives x 3
                // and i 14 gives x 96.
                int x = (int) ((i + 0.5f) * width / GRID);
                int y = (int) ((j + 0.5f) * height / GRID);
                Particle particle = new Particle();
                // The clamp keeps the pixel inside the bitmap even when rounding meets the edge of
                // a 1-pixel-wide view.
                particle.color = bitmap.getPixel(Math.min(x, width - 1), Math.min(y, height - 1));
                particle.startX = left + x;
                particle.startY = top + y;
                double angle = mRandom.nextDouble() * 2 * Math.PI;
                // Each particle flies a random distance between 30% and 100% of spread, in a
                // random direction.
                float distance = spread * (0.3f + mRandom.nextFloat() * 0.7f);
                particle.dx = (float) Math.cos(angle) * distance;
                particle.dy = (float) Math.sin(angle) * distance;
                particle.radius = AndroidUtilities.dp(1 + mRandom.nextInt(3));
                // Index i * GRID + j fills every slot of the 225-slot array exactly once.
                explosion.particles[i * GRID + j] = particle;
            }
        }
        // The pixels are already copied into the particles, so the bitmap is freed at once.
        bitmap.recycle();

        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(SHRINK_DURATION).start();

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(EXPLOSION_DURATION);
        animator.setStartDelay(SHRINK_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            // Stores the eased progress on the explosion; onDraw reads it on the next frame.
            explosion.progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mExplosions.add(explosion);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mExplosions.remove(explosion);
                // Redraws once more so the last frame of the removed particles is cleared.
                invalidate();
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Explosion explosion : mExplosions) {
            float progress = explosion.progress;
            // The fade is linear in progress while movement decelerates, so particles slow down as
            // they disappear.
            int alpha = (int) (255 * (1f - progress));
            for (Particle particle : explosion.particles) {
                mPaint.setColor(particle.color);
                // Scales the pixel's own alpha by the fade: an opaque colour at progress 0.5 gives
                // 255 * 127 / 255 = 127, and transparent pixels stay invisible.
                mPaint.setAlpha(Color.alpha(particle.color) * alpha / 255);
                canvas.drawCircle(particle.startX + particle.dx * progress,
                        particle.startY + particle.dy * progress, particle.radius, mPaint);
            }
        }
    }

    private static class Explosion {
        /**
         * Filled completely by explode before the explosion is added to mExplosions.
         */
        final Particle[] particles = new Particle[GRID * GRID];
        float progress;
    }

    private static class Particle {
        int color;
        float startX, startY, dx, dy, radius;
    }
}
