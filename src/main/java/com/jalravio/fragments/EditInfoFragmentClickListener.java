/*
 * Forwards each click to EditInfoFragment.onGoalOptionOneClicked, along with the clicked view and
 * the fragment, six ConstraintLayouts and BottomSheet captured when the listener was built.
 */
package com.jalravio.fragments;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalravio.media.camera.actionbar.BottomSheet;

public final class EditInfoFragmentClickListener implements View.OnClickListener {
    public final EditInfoFragment fragment;
    public final ConstraintLayout checkedLayout;
    public final ConstraintLayout normalLayout;
    public final ConstraintLayout interestingLayout;
    public final ConstraintLayout cleanLayout;
    public final ConstraintLayout crazyLayout;
    public final ConstraintLayout prankLayout;
    public final BottomSheet bottomSheet;

    /**
     * Arguments are stored in the order given, and onClick passes them back in that order, so only
     * the static method's parameter list says what each layout is for.
     */
    public EditInfoFragmentClickListener(EditInfoFragment editInfoFragment, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout4, ConstraintLayout constraintLayout5, ConstraintLayout constraintLayout6, BottomSheet bottomSheet) {
        this.fragment = editInfoFragment;
        this.checkedLayout = constraintLayout;
        this.normalLayout = constraintLayout2;
        this.interestingLayout = constraintLayout3;
        this.cleanLayout = constraintLayout4;
        this.crazyLayout = constraintLayout5;
        this.prankLayout = constraintLayout6;
        this.bottomSheet = bottomSheet;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The clicked view goes last, and every other argument comes from the final fields, so one
        // instance always acts on the same layouts and sheet.
        EditInfoFragment.onGoalOptionOneClicked(this.fragment, this.checkedLayout, this.normalLayout, this.interestingLayout, this.cleanLayout, this.crazyLayout, this.prankLayout, this.bottomSheet, view);
    }
}
