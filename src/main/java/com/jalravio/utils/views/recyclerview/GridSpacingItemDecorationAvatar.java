package com.jalravio.utils.views.recyclerview;

/**
 * The spacing of the avatar grid; it spaces like {@link GridSpacingItemDecoration}.
 */
public class GridSpacingItemDecorationAvatar extends GridSpacingItemDecoration {

    public GridSpacingItemDecorationAvatar(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        super(spanCount, horizontalSpacing, verticalSpacing, includeEdge);
    }
}
