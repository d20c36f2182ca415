package com.jalravio.utils.views.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid of {@code spanCount} cells of a given width: the width left over is shared out as equal
 * gaps between the cells and along the edges, and the same gap is kept between rows.
 */
public class GridSpacingItemDecoration1 extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mItemWidth;

    public GridSpacingItemDecoration1(int spanCount, int itemWidth) {
        mSpanCount = spanCount;
        mItemWidth = itemWidth;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spacing = Math.max(0, (parent.getWidth() - mSpanCount * mItemWidth) / (mSpanCount + 1));
        int column = position % mSpanCount;
        outRect.left = spacing - column * spacing / mSpanCount;
        outRect.right = (column + 1) * spacing / mSpanCount;
        outRect.top = position < mSpanCount ? spacing : 0;
        outRect.bottom = spacing;
    }
}
