/*
 * Captures a MainActivity, five ConstraintLayouts and a BottomSheet at construction and hands
 * them, with the clicked view, to the static MainActivity.onMaskOptionSelected on each click. It
 * holds no state beyond these final references, so one instance can serve several views.
 */
package com.jalravio.activities.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalravio.media.camera.actionbar.BottomSheet;

public final class MainActivityClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final ConstraintLayout firstLayout;
    private final ConstraintLayout secondLayout;
    private final ConstraintLayout thirdLayout;
    private final ConstraintLayout fourthLayout;
    private final ConstraintLayout fifthLayout;
    private final BottomSheet sheet;

    public MainActivityClickListener(final MainActivity activity, final ConstraintLayout firstLayout, final ConstraintLayout secondLayout, final ConstraintLayout thirdLayout, final ConstraintLayout fourthLayout, final ConstraintLayout fifthLayout, final BottomSheet sheet) {
        super();
        this.activity = activity;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.fifthLayout = fifthLayout;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(final View view) {
        // The argument order must match onMaskOptionSelected: activity, first through fifth
        // layout, sheet, then the clicked view.
        MainActivity.onMaskOptionSelected(this.activity, this.firstLayout, this.secondLayout, this.thirdLayout, this.fourthLayout, this.fifthLayout, this.sheet, view);
    }
}
