/*
 * A ProgressBar built from XML attributes that tints its indeterminate drawable with the app's
 * accent color as soon as it is constructed.
 */
package com.jalravio.media.video.trim.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.jalravio.R;

public class CustomProgress extends ProgressBar {

    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTintColor(context);
    }

    private void setTintColor(Context context) {
        // Only the indeterminate drawable gets the multiply filter, so a determinate progress
        // drawable keeps its default colors.
        getIndeterminateDrawable()
                .setColorFilter(TrimmerUtils.getColor(context, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
    }

}
