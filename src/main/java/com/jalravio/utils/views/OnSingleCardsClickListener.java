package com.jalravio.utils.views;

import android.os.SystemClock;
import android.view.View;

/**
 * Like OnSingleClickListener, for the card buttons: the last click time is shared by all of them,
 * so one card swipe cannot be both liked and disliked while its animation runs.
 */
public abstract class OnSingleCardsClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private static long sLastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        sLastClickTime = now;
        onSingleClick(v);
    }
}
