/*
 * Fades a date header in and out, keeping a shown flag so that repeated show() or hide() calls do
 * nothing until the state flips. The flag starts from the view's visibility at construction.
 */
package com.jalravio.chat.components;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.jalravio.utils.ViewUtil;

/**
 * The date floating over the conversation list while it scrolls. show() and hide() fade it in
 * and out, once per change.
 */
public class ConversationDateHeader extends HeaderViewHolder {

    private final Animation mAnimateIn;
    private final Animation mAnimateOut;
    /**
     * Tracks the last requested state rather than the animation, so hide() right after show()
     * still starts the fade-out.
     */
    private boolean mShown;

    public ConversationDateHeader(Context context, TextView textView) {
        super(textView);
        mAnimateIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        mAnimateOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        mShown = textView.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (mShown) {
            return;
        }
        mShown = true;
        ViewUtil.animateIn(textView, mAnimateIn);
    }

    public void hide() {
        if (!mShown) {
            return;
        }
        mShown = false;
        ViewUtil.animateOut(textView, mAnimateOut, View.GONE);
    }
}
