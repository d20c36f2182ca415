/*
 * Adapts ReactionBannerAdapter item clicks to ChatActivity. It captures the activity and four
 * switches when built, then passes them with the clicked ReactionBannerObject to the static
 * ChatActivity.onPackBannerClicked.
 */
package com.jalravio.activities.ui;

import androidx.appcompat.widget.SwitchCompat;

import com.jalravio.adapters.ReactionBannerAdapter;
import com.jalravio.objects.ReactionBannerObject;

public final class ChatActivityReactionBannerClickListener implements ReactionBannerAdapter.clickListener {
    public final ChatActivity activity;
    public final SwitchCompat switchCompat;
    public final SwitchCompat switchCompat2;
    public final SwitchCompat switchCompat3;
    public final SwitchCompat switchCompat4;

    public ChatActivityReactionBannerClickListener(ChatActivity chatActivity, SwitchCompat switchCompat, SwitchCompat switchCompat2, SwitchCompat switchCompat3, SwitchCompat switchCompat4) {
        activity = chatActivity;
        this.switchCompat = switchCompat;
        this.switchCompat2 = switchCompat2;
        this.switchCompat3 = switchCompat3;
        this.switchCompat4 = switchCompat4;
    }

    @Override
    public final void onItemClicked(ReactionBannerObject reactionBannerObject) {
        // The switches are passed in the same order they were given to the constructor.
        ChatActivity.onPackBannerClicked(activity, switchCompat, switchCompat2, switchCompat3, switchCompat4, reactionBannerObject);
    }
}
