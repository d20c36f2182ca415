package com.jalravio.chat.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jalravio.utils.AndroidUtilities;

/**
 * Keeps one input open at a time under the compose text: either the soft keyboard or an input
 * panel (an InputView, such as the emoji drawer) shown at the keyboard's height. The keyboard
 * coming up closes the open panel.
 */
public class InputAwareLayout extends KeyboardAwareLinearLayout {

    public interface InputView {
        void show(int height, boolean immediate);

        void hide(boolean immediate);

        boolean isShowing();
    }

    private InputView mCurrent;

    public InputAwareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnKeyboardShownListener(() -> hideAttachedInput(true));
    }

    /**
     * Opens the panel in place of the keyboard or of the panel open before.
     */
    public void show(EditText editText, InputView input) {
        boolean keyboardOpen = isKeyboardOpen();
        if (keyboardOpen) {
            AndroidUtilities.hideKeyboard(editText);
        }
        if (mCurrent != null && mCurrent != input) {
            mCurrent.hide(true);
        }
        input.show(getKeyboardHeight(), keyboardOpen);
        mCurrent = input;
    }

    public InputView getCurrentInput() {
        return mCurrent;
    }

    public boolean isInputOpen() {
        return isKeyboardOpen() || (mCurrent != null && mCurrent.isShowing());
    }

    /**
     * Closes the open panel and brings up the keyboard for the text.
     */
    public void showSoftkey(EditText editText) {
        hideAttachedInput(true);
        editText.requestFocus();
        AndroidUtilities.showKeyboard(editText);
    }

    /**
     * Closes whichever input is open.
     */
    public void hideCurrentInput(EditText editText) {
        if (isKeyboardOpen()) {
            AndroidUtilities.hideKeyboard(editText);
        }
        hideAttachedInput(false);
    }

    public void hideAttachedInput(boolean immediate) {
        if (mCurrent != null) {
            mCurrent.hide(immediate);
        }
        mCurrent = null;
    }
}
