package com.jalravio.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ScrollView;

import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes a screenshot of a screen, or of the whole content of a scroll view, writes it as a JPEG to
 * the file given and opens the share chooser with the picture and a message.
 */
public class HiddenShot {

    private static volatile HiddenShot sInstance;

    public static HiddenShot getInstance() {
        if (sInstance == null) {
            synchronized (HiddenShot.class) {
                if (sInstance == null) {
                    sInstance = new HiddenShot();
                }
            }
        }
        return sInstance;
    }

    /**
     * Shoots the activity's whole window.
     */
    public void buildShotAndShare(Activity activity, String message, File file) {
        View root = activity.getWindow().getDecorView().getRootView();
        share(activity, message, shoot(root, null, root.getWidth(), root.getHeight()), file);
    }

    /**
     * Shoots the scroll view's content at its full height, also the part scrolled out of sight.
     */
    public void buildShotAndShare(Activity activity, String message, ScrollView scrollView, File file) {
        View content = scrollView.getChildCount() > 0 ? scrollView.getChildAt(0) : scrollView;
        share(activity, message, shoot(content, scrollView.getBackground(), scrollView.getWidth(), content.getHeight()), file);
    }

    /**
     * Draws the view over white and the background given (may be null).
     */
    private Bitmap shoot(View view, Drawable background, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (background != null) {
            // The drawable is the live view's, so its bounds are put back afterwards.
            Rect bounds = background.copyBounds();
            background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            background.draw(canvas);
            background.setBounds(bounds);
        }
        view.draw(canvas);
        return bitmap;
    }

    private void share(Activity activity, String message, Bitmap bitmap, File file) {
        if (file == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        } finally {
            bitmap.recycle();
        }
        Uri uri = FileProvider.getUriForFile(activity, "com.jalravio.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
