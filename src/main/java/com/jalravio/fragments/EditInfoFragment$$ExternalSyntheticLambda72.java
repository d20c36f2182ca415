package com.jalravio.fragments;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalravio.media.camera.actionbar.BottomSheet;

/**
 * Click listener that keeps the edit fragment, six layouts and a bottom sheet from when it was
 * built. On click it passes them in constructor order, plus the clicked view, to a static method
 * on EditInfoFragment.
 */
public final /* synthetic */ class EditInfoFragment$$ExternalSyntheticLambda72 implements View.OnClickListener {
    public final /* synthetic */ EditInfoFragment f$0;
    public final /* synthetic */ ConstraintLayout f$1;
    public final /* synthetic */ ConstraintLayout f$2;
    public final /* synthetic */ ConstraintLayout f$3;
    public final /* synthetic */ ConstraintLayout f$4;
    public final /* synthetic */ ConstraintLayout f$5;
    public final /* synthetic */ ConstraintLayout f$6;
    public final /* synthetic */ BottomSheet f$7;

    public /* synthetic */ EditInfoFragment$$ExternalSyntheticLambda72(EditInfoFragment editInfoFragment, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout4, ConstraintLayout constraintLayout5, ConstraintLayout constraintLayout6, BottomSheet bottomSheet) {
        this.f$0 = editInfoFragment;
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
        EditInfoFragment.$r8$lambda$YWSCr96lbp24thLzy8SOQN67F60(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, view);
    }
}
