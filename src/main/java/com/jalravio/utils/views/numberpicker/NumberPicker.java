package com.jalravio.utils.views.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the wheel number picker (io.github.ShawnLin013:number-picker); its range and
 * look come from the np_ attributes of the layout.
 */
public class NumberPicker extends com.shawnlin.numberpicker.NumberPicker {

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
