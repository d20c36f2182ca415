package com.jalravio.utils.views.recyclerview;

/**
 * The spacing of the nearby grid; it spaces like {@link GridSpacingVisitorFragment}.
 */
public class GridSpacingNearbyFragment extends GridSpacingVisitorFragment {

    public GridSpacingNearbyFragment(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
