package com.jalravio.utils.views.recyclerview;

/**
 * The spacing of the visitors and admirers grids: one spacing across and down.
 */
public class GridSpacingVisitorFragment extends GridSpacingItemDecoration {

    public GridSpacingVisitorFragment(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, spacing, includeEdge);
    }
}
