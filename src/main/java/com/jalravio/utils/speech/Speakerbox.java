package com.jalravio.utils.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

/**
 * Reads texts aloud through Android's TextToSpeech. A text played before the engine is ready is
 * kept and spoken once it is; a new text cuts off the one being spoken.
 */
public class Speakerbox {

    private static final String UTTERANCE_ID = "speakerbox";

    private final TextToSpeech mTextToSpeech;
    private boolean mReady;
    private String mPending;

    public Speakerbox(Context context) {
        mTextToSpeech = new TextToSpeech(context, this::onInit);
    }

    private void onInit(int status) {
        mReady = status == TextToSpeech.SUCCESS;
        if (mReady && mPending != null) {
            mTextToSpeech.speak(mPending, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
        }
        mPending = null;
    }

    public void play(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (mReady) {
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
        } else {
            mPending = text;
        }
    }

    public void stop() {
        mPending = null;
        mTextToSpeech.stop();
    }

    public void shutdown() {
        mPending = null;
        mReady = false;
        mTextToSpeech.shutdown();
    }
}
