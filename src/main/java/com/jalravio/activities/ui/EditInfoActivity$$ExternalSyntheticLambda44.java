package com.jalravio.activities.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalravio.media.camera.actionbar.BottomSheet;

/**
 * Click listener that keeps the activity, six layouts and a bottom sheet given at construction.
 */
public final class EditInfoActivity$$ExternalSyntheticLambda44 implements View.OnClickListener {
    public final EditInfoActivity f$0;
    public final ConstraintLayout f$1;
    public final ConstraintLayout f$2;
    public final ConstraintLayout f$3;
    public final ConstraintLayout f$4;
    public final ConstraintLayout f$5;
    public final ConstraintLayout f$6;
    public final BottomSheet f$7;

    public EditInfoActivity$$ExternalSyntheticLambda44(EditInfoActivity editInfoActivity, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout4, ConstraintLayout constraintLayout5, ConstraintLayout constraintLayout6, BottomSheet bottomSheet) {
        this.f$0 = editInfoActivity;
        this.f$1 = constraintLayout;
        this.f$2 = constraintLayout2;
        this.f$3 = constraintLayout3;
        this.f$4 = constraintLayout4;
        this.f$5 = constraintLayout5;
        this.f$6 = constraintLayout6;
        this.f$7 = bottomSheet;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Forwards every click, with the clicked view last, to the static EditInfoActivity method;
        // the argument order must match that method's parameters.
        EditInfoActivity.$r8$lambda$CCzgBCdL9sa8u8XR__Z1EFu9f0c(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, view);
    }
}
