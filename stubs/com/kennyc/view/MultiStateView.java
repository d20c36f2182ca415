// Stand-in for MultiStateView (com.kennyc:multistateview, not served): a FrameLayout that shows one of
// its children per state. Each child is tagged with its state name (android:tag="loading", "empty",
// "error" or "content"); an untagged child is the content view.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Locale;

public class MultiStateView extends FrameLayout {

    public enum ViewState { CONTENT, EMPTY, ERROR, LOADING }

    private final EnumMap<ViewState, View> mViews = new EnumMap<>(ViewState.class);
    private ViewState mViewState = ViewState.CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            ViewState state = ViewState.CONTENT;
            if (tag instanceof String) {
                try {
                    state = ViewState.valueOf(((String) tag).toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException ignored) {
                    // a tag that names no state marks the content view
                }
            }
            mViews.put(state, child);
        }
        setViewState(mViewState);
    }

    /** The view shown for the state, or null when the layout gives none. */
    public View getView(ViewState state) {
        return mViews.get(state);
    }

    public ViewState getViewState() {
        return mViewState;
    }

    public void setViewState(ViewState state) {
        mViewState = state;
        for (ViewState s : ViewState.values()) {
            View view = mViews.get(s);
            if (view != null) {
                view.setVisibility(s == state ? View.VISIBLE : View.GONE);
            }
        }
    }
}
