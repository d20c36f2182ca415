// Stand-in for the expansion panel library's header (com.github.florent37:expansionpanel, not served): a
// FrameLayout that, when toggling on click is on (as it is unless the app turns it off), opens or closes
// the next ExpansionLayout beside it.
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ExpansionHeader extends FrameLayout {

    private boolean mToggleOnClick = true;

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            ExpansionLayout layout = findExpansionLayout();
            if (mToggleOnClick && layout != null) {
                layout.toggle(true);
            }
        });
    }

    public void setToggleOnClick(boolean toggleOnClick) {
        mToggleOnClick = toggleOnClick;
    }

    private ExpansionLayout findExpansionLayout() {
        if (!(getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = parent.indexOfChild(this) + 1; i < parent.getChildCount(); i++) {
            View sibling = parent.getChildAt(i);
            if (sibling instanceof ExpansionLayout) {
                return (ExpansionLayout) sibling;
            }
        }
        return null;
    }
}
