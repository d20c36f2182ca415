package com.jalravio.chat.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalravio.R;
import com.jalravio.media.camera.components.EmojiView;

/**
 * Input bar of the answer screen with the emoji toggle. The toggle shows the emoji icon while the
 * keyboard is up and the keyboard icon while the emoji drawer is open; a tap goes to the listener.
 */
public class TordInputPanel extends LinearLayout {

    public interface Listener {
        void onEmojiToggle();
    }

    private final ImageButton mEmojiToggle;
    private Listener mListener;
    private EmojiView mEmojiDrawer;

    public TordInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmojiToggle = new ImageButton(context);
        mEmojiToggle.setBackground(null);
        mEmojiToggle.setImageResource(R.drawable.into_ic_emoji_toggle);
        mEmojiToggle.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onEmojiToggle();
            }
            boolean drawerOpen = mEmojiDrawer != null && mEmojiDrawer.getVisibility() == View.VISIBLE;
            mEmojiToggle.setImageResource(drawerOpen ? R.drawable.into_ic_keyboard_toggle : R.drawable.into_ic_emoji_toggle);
        });
        addView(mEmojiToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setEmojiDrawer(EmojiView emojiDrawer) {
        mEmojiDrawer = emojiDrawer;
    }

    public void onKeyboardShown() {
        mEmojiToggle.setImageResource(R.drawable.into_ic_emoji_toggle);
    }
}
