/*
 * Bridges a reaction-banner tap from ReactionBannerAdapter to the static
 * DareViewingActivity.onReactionBannerClicked. It hands that method the activity and four switches
 * captured at construction, together with the tapped banner object.
 */
package com.jalravio.activities.ui;

import androidx.appcompat.widget.SwitchCompat;

import com.jalravio.adapters.ReactionBannerAdapter;
import com.jalravio.objects.ReactionBannerObject;

public final class DareViewingActivityClickListener implements ReactionBannerAdapter.clickListener {
    public final DareViewingActivity activity;
    public final SwitchCompat firstSwitch;
    public final SwitchCompat secondSwitch;
    public final SwitchCompat thirdSwitch;
    public final SwitchCompat fourthSwitch;

    /**
     * The four switches are stored in the order they arrive and passed back in that same order.
     * Callers must therefore supply them in the order the static handler takes its parameters.
     */
    public DareViewingActivityClickListener(DareViewingActivity dareViewingActivity, SwitchCompat switchCompat, SwitchCompat switchCompat2, SwitchCompat switchCompat3, SwitchCompat switchCompat4) {
        this.activity = dareViewingActivity;
        this.firstSwitch = switchCompat;
        this.secondSwitch = switchCompat2;
        this.thirdSwitch = switchCompat3;
        this.fourthSwitch = switchCompat4;
    }

    @Override // com.jalravio.adapters.ReactionBannerAdapter.clickListener
    public final void onItemClicked(ReactionBannerObject reactionBannerObject) {
        DareViewingActivity.onReactionBannerClicked(this.activity, this.firstSwitch, this.secondSwitch, this.thirdSwitch, this.fourthSwitch, reactionBannerObject);
    }
}
