/*
 * Tints an EditText's text cursor with one colour and its left, right and middle selection handles
 * with another, writing each tinted drawable back to the view. Any RuntimeException along the way
 * comes out as the checked EditTextTintError, so callers must handle the failure.
 */
package com.jalravio.media.camera.components;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

/**
 * Colours the cursor and the selection handles of an EditText.
 */
public class EditTextTint {

    public static void applyColor(EditText editText, int cursorColor, int handleColor) throws EditTextTintError {
        try {
            Drawable cursor = editText.getTextCursorDrawable();
            if (cursor != null) {
                // mutate gives this view its own drawable state, so the tint does not spread to
                // other views that share the same cursor drawable; the handles below are mutated
                // for the same reason.
                cursor = cursor.mutate();
                cursor.setTint(cursorColor);
                editText.setTextCursorDrawable(cursor);
            }
            Drawable left = editText.getTextSelectHandleLeft();
            Drawable right = editText.getTextSelectHandleRight();
            Drawable middle = editText.getTextSelectHandle();
            // A handle the view returns as null is left as it is.
            if (left != null) {
                left = left.mutate();
                left.setTint(handleColor);
                editText.setTextSelectHandleLeft(left);
            }
            if (right != null) {
                right = right.mutate();
                right.setTint(handleColor);
                editText.setTextSelectHandleRight(right);
            }
            if (middle != null) {
                middle = middle.mutate();
                middle.setTint(handleColor);
                editText.setTextSelectHandle(middle);
            }
        } catch (RuntimeException e) {
            throw new EditTextTintError("Could not tint the EditText", e);
        }
    }

    public static class EditTextTintError extends Exception {
        public EditTextTintError(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
