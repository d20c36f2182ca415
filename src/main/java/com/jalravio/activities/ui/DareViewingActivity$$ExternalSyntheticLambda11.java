package com.jalravio.activities.ui;

import androidx.appcompat.widget.SwitchCompat;

import com.jalravio.adapters.ReactionBannerAdapter;
import com.jalravio.objects.ReactionBannerObject;

/**
 * Click listener for reaction banner items that keeps the activity and four switches given at
 * construction.
 */
public final class DareViewingActivity$$ExternalSyntheticLambda11 implements ReactionBannerAdapter.clickListener {
    public final DareViewingActivity f$0;
    public final SwitchCompat f$1;
    public final SwitchCompat f$2;
    public final SwitchCompat f$3;
    public final SwitchCompat f$4;

    public DareViewingActivity$$ExternalSyntheticLambda11(DareViewingActivity dareViewingActivity, SwitchCompat switchCompat, SwitchCompat switchCompat2, SwitchCompat switchCompat3, SwitchCompat switchCompat4) {
        this.f$0 = dareViewingActivity;
        this.f$1 = switchCompat;
        this.f$2 = switchCompat2;
        this.f$3 = switchCompat3;
        this.f$4 = switchCompat4;
    }

    @Override // com.jalravio.adapters.ReactionBannerAdapter.clickListener
    public final void onItemClicked(ReactionBannerObject reactionBannerObject) {
        // Passes the stored activity, the four switches in order, and the clicked item to the
        // activity's static handler.
        DareViewingActivity.$r8$lambda$HbTmwAgWz0f8SHW0CvJ1qoQ3dHc(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, reactionBannerObject);
    }
}
