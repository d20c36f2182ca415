package com.jalravio.media.camera.components.widget;

import android.content.Context;

/**
 * The app's name for the AndroidX DividerItemDecoration.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
