/*
 * Detects the soft keyboard on each global layout pass while the view is attached to a window. It
 * records the keyboard's height and notifies the registered listeners once each time the keyboard
 * goes from closed to open. The layout listener is added on attach and removed on detach, so
 * checks run only while attached. Subclasses read the state through isKeyboardOpen() and
 * getKeyboardHeight().
 */
package com.jalravio.chat.components;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.jalravio.utils.AndroidUtilities;

import java.util.HashSet;
import java.util.Set;

/**
 * LinearLayout that watches the window for the soft keyboard: whatever the window's visible frame
 * leaves uncovered at the bottom, over 100 dp, is taken as the open keyboard.
 */
public class KeyboardAwareLinearLayout extends LinearLayout {

    public interface OnKeyboardShownListener {
        void onKeyboardShown();
    }

    /**
     * A set, so a listener registered twice is still called only once per opening.
     */
    private final Set<OnKeyboardShownListener> mShownListeners = new HashSet<>();
    /**
     * Kept in a field so that the same instance can be removed again on detach.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = this::checkKeyboard;
    private final Rect mRect = new Rect();
    private boolean mKeyboardOpen;
    // Height of the last keyboard seen, used for input panels opened in its place.
    private int mKeyboardHeight = AndroidUtilities.dp(260);

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    private void checkKeyboard() {
        getWindowVisibleDisplayFrame(mRect);
        // Worked example: root height 2000 px and visible frame bottom 1200 px give covered = 800.
        // That is above dp(100), so it counts as the keyboard and becomes the stored height.
        int covered = getRootView().getHeight() - mRect.bottom;
        if (covered > AndroidUtilities.dp(100)) {
            mKeyboardHeight = covered;
            if (!mKeyboardOpen) {
                mKeyboardOpen = true;
                // Iterates over a copy, so a listener that registers another listener during its
                // callback cannot break the loop with a ConcurrentModificationException.
                for (OnKeyboardShownListener listener : new HashSet<>(mShownListeners)) {
                    listener.onKeyboardShown();
                }
            }
        } else {
            // At or below the threshold the keyboard counts as closed; the last height is kept for
            // panels opened later.
            mKeyboardOpen = false;
        }
    }

    public void addOnKeyboardShownListener(OnKeyboardShownListener listener) {
        mShownListeners.add(listener);
    }

    protected boolean isKeyboardOpen() {
        return mKeyboardOpen;
    }

    protected int getKeyboardHeight() {
        return mKeyboardHeight;
    }
}
