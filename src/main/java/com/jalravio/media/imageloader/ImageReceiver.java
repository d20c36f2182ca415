package com.jalravio.media.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Receives one image for an ImageView: it shows the placeholder, asks ImageLoader for the image
 * and sets the bitmap when it arrives on the UI thread. Only the image asked for last is shown, so
 * a recycled view never shows a late result of an earlier request.
 */
public class ImageReceiver {

    /**
     * A decoded image with the cache key it is kept under in ImageLoader's memory cache.
     */
    public static class BitmapHolder {
        public final String key;
        public final Bitmap bitmap;

        public BitmapHolder(String key, Bitmap bitmap) {
            this.key = key;
            this.bitmap = bitmap;
        }
    }

    private final ImageView mImageView;
    private String mCurrentKey;
    private boolean mHasImage;

    public ImageReceiver(ImageView imageView) {
        mImageView = imageView;
    }

    /**
     * path is an http(s) URL or a local file path; an empty or null path shows only the
     * placeholder. filter "W_H" asks for an image about W x H dp, null for screen size. rotation
     * (0, 90, 180 or 270) turns the decoded image clockwise.
     */
    public void setImage(String path, String filter, Drawable placeholder, int rotation) {
        if (path == null || path.isEmpty()) {
            mCurrentKey = null;
            mHasImage = false;
            mImageView.setImageDrawable(placeholder);
            return;
        }
        String key = ImageLoader.getKey(path, filter, rotation);
        // The same image already on screen is kept, so a rebind does not flash the placeholder.
        if (key.equals(mCurrentKey) && mHasImage) {
            return;
        }
        mCurrentKey = key;
        mHasImage = false;
        mImageView.setImageDrawable(placeholder);
        ImageLoader.getInstance().loadImage(this, key, path, filter, rotation);
    }

    /**
     * Called by ImageLoader on the UI thread. A result for another key than the current one is
     * dropped.
     */
    void setImageBitmap(BitmapHolder holder) {
        if (holder == null || holder.bitmap == null || !holder.key.equals(mCurrentKey)) {
            return;
        }
        mHasImage = true;
        mImageView.setImageBitmap(holder.bitmap);
    }
}
