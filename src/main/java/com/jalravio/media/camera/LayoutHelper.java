/*
 * Static factories that turn sizes given in code into FrameLayout or LinearLayout params, sending
 * each width and height through size().
 */
package com.jalravio.media.camera;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalravio.utils.AndroidUtilities;

/**
 * Layout params for views built in code. A negative size is MATCH_PARENT or WRAP_CONTENT, any
 * other size is in dp.
 */
public class LayoutHelper {

    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    private static int size(float size) {
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged; 0 and any positive value
        // go through AndroidUtilities.dp, so createFrame(MATCH_PARENT, 48) gives width -1 and
        // height dp(48).
        return size < 0 ? (int) size : AndroidUtilities.dp(size);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(size(width), size(height));
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(size(width), size(height));
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height));
        params.gravity = gravity;
        return params;
    }
}
