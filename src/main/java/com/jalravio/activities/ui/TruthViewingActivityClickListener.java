/*
 * Forwards a reaction banner click from ReactionBannerAdapter to TruthViewingActivity, along with
 * four SwitchCompat views captured when the listener was built.
 */
package com.jalravio.activities.ui;

import androidx.appcompat.widget.SwitchCompat;

import com.jalravio.adapters.ReactionBannerAdapter;
import com.jalravio.objects.ReactionBannerObject;

public final class TruthViewingActivityClickListener implements ReactionBannerAdapter.clickListener {
    public final TruthViewingActivity activity;
    public final SwitchCompat firstSwitch;
    public final SwitchCompat secondSwitch;
    public final SwitchCompat thirdSwitch;
    public final SwitchCompat fourthSwitch;

    public TruthViewingActivityClickListener(TruthViewingActivity truthViewingActivity, SwitchCompat switchCompat, SwitchCompat switchCompat2, SwitchCompat switchCompat3, SwitchCompat switchCompat4) {
        this.activity = truthViewingActivity;
        this.firstSwitch = switchCompat;
        this.secondSwitch = switchCompat2;
        this.thirdSwitch = switchCompat3;
        this.fourthSwitch = switchCompat4;
    }

    @Override
    public final void onItemClicked(ReactionBannerObject reactionBannerObject) {
        // Passes the switches in constructor order with the clicked banner last, so every click
        // reaches onReactionBannerClicked with the same four switches.
        this.activity.onReactionBannerClicked(this.firstSwitch, this.secondSwitch, this.thirdSwitch, this.fourthSwitch, reactionBannerObject);
    }
}
