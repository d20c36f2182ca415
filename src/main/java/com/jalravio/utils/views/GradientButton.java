/*
 * setGradientColors replaces the text view's background with a drawable that runs from the first
 * colour at the left edge to the second at the right.
 */
package com.jalravio.utils.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalravio.utils.AndroidUtilities;

/**
 * A text button on a rounded left-to-right gradient.
 */
public class GradientButton extends AppCompatTextView {

    public GradientButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientColors(int startColor, int endColor) {
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        // Each call builds a fresh drawable, so it replaces any earlier background rather than
        // recolouring it.
        background.setCornerRadius(AndroidUtilities.dp(24));
        setBackground(background);
    }
}
