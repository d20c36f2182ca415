package com.jalravio.utils.views.recyclerview;

import android.content.Context;

/**
 * The divider of the dares lists; it draws like {@link DividerItemDecoration}.
 */
public class DividerItemDecorationDares extends DividerItemDecoration {

    public DividerItemDecorationDares(Context context, int orientation) {
        super(context, orientation);
    }
}
