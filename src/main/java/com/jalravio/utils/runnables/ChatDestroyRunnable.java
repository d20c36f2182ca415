package com.jalravio.utils.runnables;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.jalravio.adapters.ConversationAdapter;

import java.util.Locale;

/**
 * The countdown of a viewed disappearing media message. ConversationAdapter fills the fields on
 * every bind and posts it; each run shows the seconds left and posts itself again a second later.
 * At zero the row is rebound, which then shows the media as viewed.
 */
public class ChatDestroyRunnable implements Runnable {

    private final Handler mHandler;

    public TextView mSecondsLeft;
    public String mMessageStatusId;
    public int mMessageId;
    public int mPosition;
    public String mMessage;
    public ConversationAdapter mAdapter;
    public long mMillisUntilFinished;

    public ChatDestroyRunnable(Context context, Handler handler, TextView secondsLeft) {
        mHandler = handler;
        mSecondsLeft = secondsLeft;
    }

    @Override
    public void run() {
        if (mMillisUntilFinished <= 0) {
            mAdapter.notifyItemChanged(mPosition);
            return;
        }
        mSecondsLeft.setText(String.format(Locale.getDefault(), "%ds", (mMillisUntilFinished + 999) / 1000));
        mMillisUntilFinished -= 1000;
        mHandler.postDelayed(this, 1000);
    }
}
