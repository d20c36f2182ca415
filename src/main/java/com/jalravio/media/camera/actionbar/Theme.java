/*
 * Builds GradientDrawable shapes filled with one colour, either circles of a given size or
 * rectangles with rounded corners. It pairs two of them in a StateListDrawable, so a view shows
 * the pressed colour only while pressed. The selector helpers build both shapes from the same size
 * or radius, so the two states never differ in shape.
 */
package com.jalravio.media.camera.actionbar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.jalravio.utils.AndroidUtilities;

/**
 * Drawables built in code: filled circles and rounded rectangles, and selectors that show the
 * pressed colour while the view is pressed.
 */
public class Theme {

    public static Drawable createCircleDrawable(int size, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // setSize gives the oval an intrinsic width and height both equal to size, so a view sized
        // by its background gets a circle, not an ellipse.
        drawable.setSize(size, size);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable createSimpleSelectorCircleDrawable(int size, int defaultColor, int pressedColor) {
        return createSelector(createCircleDrawable(size, pressedColor), createCircleDrawable(size, defaultColor));
    }

    public static Drawable createSimpleSelectorRoundRectDrawable(int radius, int defaultColor, int pressedColor) {
        return createSelector(createRoundRectDrawable(radius, pressedColor), createRoundRectDrawable(radius, defaultColor));
    }

    /**
     * Transparent rounded rectangle that darkens slightly while pressed, for text buttons.
     */
    public static Drawable getRoundRectSelectorDrawable() {
        return createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(3), 0x00000000, 0x0f000000);
    }

    private static Drawable createRoundRectDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    private static Drawable createSelector(Drawable pressed, Drawable normal) {
        StateListDrawable selector = new StateListDrawable();
        // The pressed entry must be added before the wildcard, because StateListDrawable uses the
        // first state set that matches and WILD_CARD matches every state.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(StateSet.WILD_CARD, normal);
        return selector;
    }
}
