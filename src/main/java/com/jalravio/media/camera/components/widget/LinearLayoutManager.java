package com.jalravio.media.camera.components.widget;

import android.content.Context;

/**
 * The app's LinearLayoutManager. The app's GridLayoutManager extends it (callers cast one to the
 * other), so it is the AndroidX GridLayoutManager with a single span, which lays the items out as
 * a linear list.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context, 1);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);
    }
}
