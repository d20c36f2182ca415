// Stand-in for the expandable FAB library's overlay (com.nambimobile.widgets:expandable-fab, not served): a
// dimming view shown while the menu is open; a click closes the menu, then runs the app's listener.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Overlay extends View {

    public Overlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
        setVisibility(View.GONE);
        setOnClickListener(null);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(v -> {
            ExpandableFab.setMenuShown(this, false);
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
