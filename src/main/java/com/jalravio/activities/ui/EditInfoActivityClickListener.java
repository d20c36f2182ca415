/*
 * Routes a click on a goal option view to the static EditInfoActivity.onGoalOptionClicked. It
 * passes the activity, six option layouts and a bottom sheet, all captured at construction, plus
 * the clicked view.
 */
package com.jalravio.activities.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalravio.media.camera.actionbar.BottomSheet;

public final class EditInfoActivityClickListener implements View.OnClickListener {
    public final EditInfoActivity activity;
    public final ConstraintLayout guidanceLayout;
    public final ConstraintLayout businessLayout;
    public final ConstraintLayout datingLayout;
    public final ConstraintLayout justForMoneyLayout;
    public final ConstraintLayout trollingLayout;
    public final ConstraintLayout otherLayout;
    public final BottomSheet bottomSheet;

    /**
     * The six layouts are forwarded in the order they arrive, and the field names only label those
     * positions. Callers must pass them in the order onGoalOptionClicked takes its parameters.
     */
    public EditInfoActivityClickListener(EditInfoActivity editInfoActivity, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout4, ConstraintLayout constraintLayout5, ConstraintLayout constraintLayout6, BottomSheet bottomSheet) {
        this.activity = editInfoActivity;
        this.guidanceLayout = constraintLayout;
        this.businessLayout = constraintLayout2;
        this.datingLayout = constraintLayout3;
        this.justForMoneyLayout = constraintLayout4;
        this.trollingLayout = constraintLayout5;
        this.otherLayout = constraintLayout6;
        this.bottomSheet = bottomSheet;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Nothing changes between clicks, so each call forwards the same captured references and
        // only the clicked view differs.
        EditInfoActivity.onGoalOptionClicked(this.activity, this.guidanceLayout, this.businessLayout, this.datingLayout, this.justForMoneyLayout, this.trollingLayout, this.otherLayout, this.bottomSheet, view);
    }
}
