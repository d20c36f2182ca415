package com.jalravio.utils.views.recyclerview;

import android.content.Context;

/**
 * A divider between list rows: the AndroidX divider under the app's name.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
