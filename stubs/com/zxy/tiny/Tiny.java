// Stand-in for the Tiny image compressor: decodes the image with BitmapFactory, scales its longer side down to the
// baseline and re-encodes it as JPEG into the given output file; the result is reported on the main thread.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Tiny {

    private static final int QUALITY = 76;
    private static final Tiny sInstance = new Tiny();

    private Tiny() {
    }

    public static Tiny getInstance() {
        return sInstance;
    }

    public FileCompression source(String path) {
        return new FileCompression(path);
    }

    public static class FileCompressOptions {
        /** Where the compressed image is written. */
        public String outfile;
        /** The longest side, in pixels, the compressed image may have. */
        public int baseline = 1280;
    }

    public static class FileCompression {

        private final String mSource;
        private FileCompressOptions mOptions = new FileCompressOptions();

        private FileCompression(String source) {
            mSource = source;
        }

        public FileCompression asFile() {
            return this;
        }

        public FileCompression withOptions(FileCompressOptions options) {
            mOptions = options;
            return this;
        }

        /**
         * This stub decodes, scales and encodes on the calling thread and posts only the callback
         * to the main thread. The Tiny library does the compression on its own background thread.
         */
        public void compress(FileCallback callback) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mSource, bounds);
                int longSide = Math.max(bounds.outWidth, bounds.outHeight);
                if (longSide <= 0) {
                    throw new IOException("Not an image: " + mSource);
                }
                BitmapFactory.Options decode = new BitmapFactory.Options();
                decode.inSampleSize = 1;
                while (longSide / (decode.inSampleSize * 2) >= mOptions.baseline) {
                    decode.inSampleSize *= 2;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(mSource, decode);
                if (bitmap == null) {
                    throw new IOException("Cannot decode " + mSource);
                }
                float scale = Math.min(1f, mOptions.baseline / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
                if (scale < 1f) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                            Math.round(bitmap.getHeight() * scale), true);
                    bitmap.recycle();
                    bitmap = scaled;
                }
                try (OutputStream out = new FileOutputStream(mOptions.outfile)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                        throw new IOException("Cannot encode " + mOptions.outfile);
                    }
                } finally {
                    bitmap.recycle();
                }
                mainHandler.post(() -> callback.callback(true, mOptions.outfile, null));
            } catch (IOException | RuntimeException e) {
                mainHandler.post(() -> callback.callback(false, null, e));
            }
        }
    }
}
