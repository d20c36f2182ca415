package com.jalravio.media.camera.components.widget;

import android.content.Context;

/**
 * The app's GridLayoutManager: a vertical grid of spanCount columns.
 */
public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }
}
