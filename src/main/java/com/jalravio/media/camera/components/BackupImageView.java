package com.jalravio.media.camera.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalravio.media.imageloader.ImageReceiver;

/**
 * Image view for avatars and media thumbnails. setImage shows the placeholder and then the image
 * ImageLoader fetches for the URL or file; setRoundRadius rounds the corners (half the size makes
 * a circle). The image fills the view, cropped at the centre.
 */
public class BackupImageView extends ImageView {

    private final ImageReceiver mImageReceiver = new ImageReceiver(this);
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private int mRoundRadius;

    public BackupImageView(Context context) {
        this(context, null);
    }

    public BackupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * url is an http(s) URL or a local file path; null or empty shows only the placeholder.
     * filter "W_H" loads the image at about W x H dp, null at screen size.
     */
    public void setImage(String url, String filter, Drawable placeholder) {
        mImageReceiver.setImage(url, filter, placeholder, 0);
    }

    public void setRoundRadius(int radius) {
        mRoundRadius = radius;
        updateClipPath();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath();
    }

    private void updateClipPath() {
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRect, mRoundRadius, mRoundRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRoundRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        int count = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
