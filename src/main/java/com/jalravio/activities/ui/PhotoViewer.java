/*
 * Shows one photo from a list in a full-screen dialog with Cancel and Confirm buttons and, when
 * the provider allows it, an editable caption field. One lazily created shared instance holds the
 * parent activity and the current dialog. Opening a photo first closes any dialog still showing,
 * and Cancel, back, Confirm and a change of parent activity all close through destroyPhotoViewer,
 * which leaves mDialog null. Confirm writes the caption back to the entry before closing, and only
 * then calls the provider with the index and the entry's edited info.
 */
package com.jalravio.activities.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravio.R;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.media.imageloader.ImageReceiver;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.utils.AndroidUtilities;

import java.util.ArrayList;

/**
 * Full-screen preview of a picked or just taken photo, for confirming it: Cancel (or back)
 * closes, Confirm closes and hands the photo's index to the provider, with the typed caption in
 * the entry when the provider allows one. One instance serves the app.
 */
public class PhotoViewer {

    /**
     * What the opening screen does with the confirmed photo.
     */
    public static class EmptyPhotoViewerProvider {
        /**
         * The default returns true, so a provider that does not override this gets a caption
         * field.
         */
        public boolean allowCaption() {
            return true;
        }

        /**
         * Called after the dialog has been closed; the default does nothing with the confirmed
         * photo.
         */
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {
        }
    }

    /**
     * Volatile so that the unlocked read in getInstance sees a fully built instance created on
     * another thread.
     */
    private static volatile PhotoViewer sInstance;

    private Activity mParentActivity;
    private Dialog mDialog;

    public static PhotoViewer getInstance() {
        // Double-checked locking: the field is read once without the lock, and only when it is
        // null is the class lock taken and the field checked again, so two threads cannot each
        // create an instance.
        PhotoViewer instance = sInstance;
        if (instance == null) {
            synchronized (PhotoViewer.class) {
                instance = sInstance;
                if (instance == null) {
                    sInstance = instance = new PhotoViewer();
                }
            }
        }
        return instance;
    }

    /**
     * The screen the viewer opens over; selectType is not used by this viewer.
     */
    public void setParentActivity(Activity activity, int selectType) {
        // The dialog's window belongs to the old activity, so switching activities closes it;
        // passing the same activity keeps it open.
        if (mParentActivity != activity) {
            destroyPhotoViewer();
        }
        mParentActivity = activity;
    }

    /**
     * Shows photos[index]. type, chatActivity, maxSelected and extraOption describe the caller's
     * selection; this viewer always confirms the one photo shown.
     */
    public void openPhotoForSelect(ArrayList<MediaController.PhotoEntry> photos, int index, int type, EmptyPhotoViewerProvider provider, Activity activity, Object chatActivity, int maxSelected, boolean extraOption) {
        // Bad input returns without touching a dialog already shown; for example, index 3 with
        // three photos exits here.
        if (activity == null || photos == null || index < 0 || index >= photos.size() || activity.isFinishing()) {
            return;
        }
        // Closes the dialog from an earlier call so that only one is ever shown.
        destroyPhotoViewer();
        mParentActivity = activity;
        MediaController.PhotoEntry entry = photos.get(index);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A non-null imagePath is loaded with rotation 0; otherwise the original path is loaded
        // with the entry's orientation applied.
        new ImageReceiver(image).setImage(entry.imagePath != null ? entry.imagePath : entry.path, null, null, entry.imagePath != null ? 0 : entry.orientation);
        // Height 0 with weight 1 lets the image take whatever space the caption and buttons leave.
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        EditText caption = null;
        if (provider != null && provider.allowCaption()) {
            caption = new EditText(activity);
            caption.setTextColor(Color.WHITE);
            caption.setHintTextColor(Color.GRAY);
            caption.setHint(R.string.media_viewer_caption_hint);
            // Prefilled with the entry's stored caption, so reopening the same entry shows the
            // text confirmed earlier.
            caption.setText(entry.caption);
            root.addView(caption, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout buttons = new LinearLayout(activity);
        TextView cancel = createButton(activity, R.string.into_btn_cancel);
        cancel.setOnClickListener(v -> destroyPhotoViewer());
        TextView confirm = createButton(activity, R.string.into_btn_confirm);
        // The lambda needs an effectively final variable, and caption is reassigned above, so it
        // is copied here.
        final EditText captionField = caption;
        confirm.setOnClickListener(v -> {
            if (captionField != null) {
                entry.caption = captionField.getText().toString();
            }
            // Closing before the provider runs means isVisible is already false when
            // sendButtonPressed is called.
            destroyPhotoViewer();
            if (provider != null) {
                provider.sendButtonPressed(index, entry.editedInfo);
            }
        });
        // Each button takes half the row's width (width 0, weight 1) and a height of 48 dp.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, AndroidUtilities.dp(48), 1f));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, AndroidUtilities.dp(48), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Back cancels the dialog; this clears mDialog so that isVisible turns false.
        mDialog.setOnCancelListener(d -> destroyPhotoViewer());
        mDialog.show();
    }

    private static TextView createButton(Activity activity, int text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    public boolean isVisible() {
        return mDialog != null && mDialog.isShowing();
    }

    public void destroyPhotoViewer() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception ignored) {
                // the window is already gone with its activity
            }
        }
        // Cleared even when dismiss throws, so repeated calls do nothing further.
        mDialog = null;
    }

    /**
     * A still photo keeps nothing running while the screen is paused.
     */
    public void onPause() {
    }

    /**
     * Like onPause, this has nothing to restart for a still photo.
     */
    public void onResume() {
    }
}
