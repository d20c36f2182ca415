// Stand-in for the expandable FAB library's option button (com.nambimobile.widgets:expandable-fab, not
// served): hidden until the ExpandableFab opens; a click closes the menu, then runs the app's listener.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

public class FabOption extends AppCompatImageButton {

    public FabOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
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
