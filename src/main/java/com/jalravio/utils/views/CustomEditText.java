package com.jalravio.utils.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalravio.R;

/**
 * An EditText whose right-hand icon acts on a tap: with the cross shown it clears the text,
 * otherwise it shows or hides the password. The screens set the icon picture themselves and learn
 * of each action through the {@link Listener}.
 */
public class CustomEditText extends AppCompatEditText {

    private Listener mListener;
    private boolean mShowCross;
    private boolean mIconDisabled;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * True makes a tap on the icon clear the text; false makes it toggle the password.
     */
    public void setShowCross(boolean showCross) {
        mShowCross = showCross;
    }

    /**
     * True ignores taps on the icon, e.g. while it shows a done mark.
     */
    public void disableIcon(boolean disable) {
        mIconDisabled = disable;
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable cross = visible ? getContext().getDrawable(R.drawable.into_ic_register_cross) : null;
        if (cross != null) {
            cross.setBounds(0, 0, cross.getIntrinsicWidth(), cross.getIntrinsicHeight());
        }
        setCompoundDrawables(drawables[0], drawables[1], cross, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable icon = getCompoundDrawables()[2];
        if (event.getAction() == MotionEvent.ACTION_UP && icon != null && !mIconDisabled
                && event.getX() >= getWidth() - getPaddingRight() - icon.getBounds().width()) {
            if (mShowCross) {
                setText("");
                if (mListener != null) {
                    mListener.didClearText();
                }
            } else {
                boolean show = getTransformationMethod() instanceof PasswordTransformationMethod;
                setTransformationMethod(show ? null : PasswordTransformationMethod.getInstance());
                setSelection(length());
                if (mListener != null) {
                    mListener.showPassword(show);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface Listener {
        void didClearText();

        void showPassword(boolean show);
    }
}
