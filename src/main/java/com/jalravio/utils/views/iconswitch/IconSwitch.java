/*
 * Draws a two-state switch whose state lives in mChecked. A click calls toggle, which goes through
 * setChecked. setChecked redraws and calls the listener only when the value really changes. onDraw
 * paints a translucent rounded track, then a rounded thumb over the checked half, then both icons,
 * each centred in its own half.
 */
package com.jalravio.utils.views.iconswitch;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.jalravio.R;

/**
 * A two-sided switch: a thumb sits on the left or the right half, over that side's icon. A click
 * (or {@link #toggle()}) moves it across and tells the listener.
 */
public class IconSwitch extends View {

    public enum Checked {
        LEFT, RIGHT
    }

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mIconLeft;
    private final Drawable mIconRight;
    /**
     * Starts on LEFT, and the listener is not told of this first value.
     */
    private Checked mChecked = Checked.LEFT;
    private CheckedChangeListener mListener;

    public IconSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icons come from the isw_icon_left and isw_icon_right layout attributes. Either may
        // be absent, and drawIcon then skips it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconSwitch);
        mIconLeft = a.getDrawable(R.styleable.IconSwitch_isw_icon_left);
        mIconRight = a.getDrawable(R.styleable.IconSwitch_isw_icon_right);
        a.recycle();
        mTrackPaint.setColor(0x33000000);
        mThumbPaint.setColor(context.getColor(R.color.colorPrimary));
        setOnClickListener(v -> toggle());
    }

    /**
     * Setting the current value again does nothing, so there is no redraw and no callback. After a
     * change, the listener is called after invalidate, with the new value.
     */
    public void setChecked(Checked checked) {
        if (checked != mChecked) {
            mChecked = checked;
            invalidate();
            if (mListener != null) {
                mListener.onCheckChanged(checked);
            }
        }
    }

    public void toggle() {
        setChecked(mChecked == Checked.LEFT ? Checked.RIGHT : Checked.LEFT);
    }

    public void setCheckedChangeListener(CheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height makes both ends of the track and the thumb fully round. For
        // example, a 200x60 view gets radius 30 and a 100 px wide thumb at x 0 or x 100.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mTrackPaint);
        float half = getWidth() / 2f;
        float left = mChecked == Checked.LEFT ? 0 : half;
        canvas.drawRoundRect(left, 0, left + half, getHeight(), radius, radius, mThumbPaint);
        drawIcon(canvas, mIconLeft, 0, half);
        drawIcon(canvas, mIconRight, half, half);
    }

    private void drawIcon(Canvas canvas, Drawable icon, float left, float width) {
        if (icon == null) {
            return;
        }
        // The icon is a square 60% of the smaller of the half's width and the view height, centred
        // in that half. For a 100 px half and a 60 px height, size is 36, x is left + 32 and y is
        // 12.
        int size = Math.round(Math.min(width, getHeight()) * 0.6f);
        int x = Math.round(left + (width - size) / 2f);
        int y = (getHeight() - size) / 2;
        icon.setBounds(x, y, x + size, y + size);
        icon.draw(canvas);
    }

    public interface CheckedChangeListener {
        void onCheckChanged(Checked current);
    }
}
