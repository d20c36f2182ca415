package com.jalravio.utils.views.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The search bar of the list screens: a {@link MaterialSearchView} that starts closed and opens
 * with {@link #showSearch(boolean)} over the screen's toolbar.
 */
public class MaterialSearchView2 extends MaterialSearchView {

    public MaterialSearchView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        closeSearch();
    }
}
