package com.jalravio.utils.views.autofit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the autofit TextView (me.grantland:autofittextview), which shrinks its text
 * to fit its width.
 */
public class AutofitTextView extends me.grantland.widget.AutofitTextView {

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
