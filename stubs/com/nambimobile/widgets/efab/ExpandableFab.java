// Stand-in for the expandable FAB library (com.nambimobile.widgets:expandable-fab, not served): a round
// button that, on click, shows the FabOption and Overlay views beside it (they close the menu again),
// then runs the app's own click listener.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;

public class ExpandableFab extends AppCompatImageButton {

    private static final long DURATION = 150;

    public ExpandableFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF5E35B1);
        setBackground(circle);
        setImageResource(android.R.drawable.ic_input_add);
        setOnClickListener(null);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(v -> {
            setMenuShown(this, true);
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void show() {
        setVisibility(View.VISIBLE);
        animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
    }

    public void hide() {
        animate().scaleX(0f).scaleY(0f).setDuration(DURATION).withEndAction(() -> setVisibility(View.GONE)).start();
    }

    /** Shows or hides every FabOption and Overlay that shares the parent of {@code view}. */
    static void setMenuShown(View view, boolean shown) {
        if (!(view.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof FabOption || child instanceof Overlay) {
                child.setVisibility(shown ? View.VISIBLE : View.GONE);
            }
        }
    }
}
