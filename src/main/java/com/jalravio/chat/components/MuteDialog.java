package com.jalravio.chat.components;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.jalravio.R;

import java.util.concurrent.TimeUnit;

/**
 * Asks how long to mute a chat's notifications and hands the time the mute ends, in
 * milliseconds since the epoch, to the listener (stored in seconds, as the chat list's mute does).
 */
public class MuteDialog {

    public interface MuteSelectionListener {
        void onMuted(long until);
    }

    private static final long[] DURATIONS = {
            TimeUnit.HOURS.toMillis(1),
            TimeUnit.HOURS.toMillis(2),
            TimeUnit.DAYS.toMillis(1),
            TimeUnit.DAYS.toMillis(7),
            TimeUnit.DAYS.toMillis(365),
    };

    public static void show(Context context, MuteSelectionListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.MuteDialog_mute_notifications)
                .setItems(R.array.mute_durations, (dialog, which) -> listener.onMuted(System.currentTimeMillis() + DURATIONS[which]))
                .show();
    }
}
