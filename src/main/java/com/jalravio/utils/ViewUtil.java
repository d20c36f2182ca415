package com.jalravio.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.IdRes;

/**
 * Static view helpers.
 */
public class ViewUtil {

    /**
     * Typed findViewById: the result takes the type of the variable it is assigned to.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View parent, @IdRes int id) {
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(Activity parent, @IdRes int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Makes the view visible and plays the animation on it.
     */
    public static void animateIn(View view, Animation animation) {
        view.clearAnimation();
        animation.reset();
        animation.setAnimationListener(null);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * Plays the animation on the view, then gives the view the visibility passed.
     */
    public static void animateOut(final View view, Animation animation, final int visibility) {
        view.clearAnimation();
        animation.reset();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(visibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Aligns the text to the start of the reading direction of the context's locale, keeping the
     * vertical gravity.
     */
    public static void setTextViewGravityStart(TextView textView, Context context) {
        boolean rtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int vertical = textView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        textView.setGravity((rtl ? Gravity.RIGHT : Gravity.LEFT) | vertical);
    }
}
