/*
 * Puts the AndroidX divider behind one flag: while mNeeded is false, neither drawing nor spacing
 * reaches the base class.
 */
package com.jalravio.utils.views.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The divider of the search results, which can be switched off, e.g. for a single result.
 */
public class DividerItemDecorationSearch extends DividerItemDecoration {

    private boolean mNeeded = true;

    public DividerItemDecorationSearch(Context context, int orientation) {
        super(context, orientation);
    }

    /**
     * The flag is only read at the next layout and draw; this call does not refresh the list
     * itself.
     */
    public void setNeeded(boolean needed) {
        mNeeded = needed;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mNeeded) {
            super.onDraw(c, parent, state);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (mNeeded) {
            super.getItemOffsets(outRect, view, parent, state);
        } else {
            // Empty offsets keep rows from reserving the divider's gap while the divider is
            // hidden.
            outRect.setEmpty();
        }
    }
}
