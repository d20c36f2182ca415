/*
 * Lays out a bottom-sheet column with camera buttons, a three-column gallery grid, a caption
 * field, a mute switch and a send button. The picked media sit in a map keyed by image id, beside
 * a list that keeps the pick order. The gallery arrives through the albumsDidLoad notification
 * tagged with this instance's guid, and thumbnails load one at a time on a background thread into
 * a cache keyed by path. Camera captures go through two activity result launchers registered under
 * guid-specific keys. init resets the state for a new pick, onPause and onResume follow the
 * screen, and onDestroy ends the sheet's use of the observer, the launchers and the thumbnail
 * thread.
 */
package com.jalravio.media.camera.components;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.jalravio.R;
import com.jalravio.media.camera.LayoutHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.BottomSheet;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The sheet for attaching a dare's media: the gallery's photos and videos to pick from, buttons
 * to take a photo or record a video with the camera app, a caption, and a switch to leave out a
 * picked video's sound. Send hands the selection to the delegate through didPressedButton, with
 * the caption and mute in its entries; a capture is selected and sent at once. Permission requests
 * go through the activity: 4 for storage, 17 for the camera (photo) and 18 (video); its
 * onRequestPermissionsResult answers with checkStorage and checkCamera.
 */
public class ChatAttachAlertTord extends BottomSheet implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Callbacks to the host: didPressedButton comes after a send tap or a camera capture, and
     * onCameraOpened comes once a camera app has been launched.
     */
    public interface ChatAttachViewDelegate {
        void didPressedButton(int button, boolean arg);

        void needEnterComment();

        void onCameraOpened();
    }

    /**
     * didPressedButton's button for sending the selection.
     */
    private static final int BUTTON_SEND = 7;

    /**
     * Counter shared by all instances; each constructor takes the next value as its mGuid, so the
     * first sheet gets 1 and the second gets 2.
     */
    private static int sLastGuid;

    private final ComponentActivity mActivity;
    private final boolean mDare;
    /**
     * mGuid tags gallery loads and names the result-launcher keys, so two sheets on one activity
     * never receive each other's albums or collide in the registry.
     */
    private final int mGuid = ++sLastGuid;
    /**
     * Maps image id to its PhotoEntry; mSelectedPhotosOrder holds the same keys in pick order, and
     * every change updates both.
     */
    private final HashMap<Object, Object> mSelectedPhotos = new HashMap<>();
    private final ArrayList<Object> mSelectedPhotosOrder = new ArrayList<>();
    /**
     * Replaced as a whole when albums arrive; the adapter reads this field on every call.
     */
    private List<MediaController.PhotoEntry> mGalleryPhotos = new ArrayList<>();
    /**
     * One worker and an unbounded queue, so thumbnails decode one at a time in the order the cells
     * asked for them.
     */
    private final ThreadPoolExecutor mThumbLoader = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    /**
     * sizeOf is left at its default, so the cache counts entries, not bytes: at most 90 thumbnails
     * stay cached, keyed by file path.
     */
    private final LruCache<String, Bitmap> mThumbs = new LruCache<>(90);
    private final GalleryAdapter mAdapter = new GalleryAdapter();
    private final LinearLayout mRoot;
    private final TextView mTakePhoto;
    private final TextView mRecordVideo;
    private final EditText mCaption;
    private final SwitchCompat mMute;
    private final TextView mSend;
    private final ActivityResultLauncher<Uri> mTakePictureLauncher;
    private final ActivityResultLauncher<Uri> mCaptureVideoLauncher;

    private ChatAttachViewDelegate mDelegate;
    private int mMaxSelectedPhotos = 1;
    private boolean mShowOrder;
    private boolean mOpenWithFrontFaceCamera;
    private boolean mCameraAllowed;
    /**
     * The file the camera app writes into; openCamera sets it, and onCameraResult reads it and
     * then clears it.
     */
    private File mCameraFile;

    public ChatAttachAlertTord(Context context, ComponentActivity activity, boolean dare) {
        super(context);
        mActivity = activity;
        mDare = dare;

        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        LinearLayout cameraRow = new LinearLayout(context);
        mTakePhoto = createButton(context, R.string.attach_take_photo, android.R.drawable.ic_menu_camera);
        mTakePhoto.setOnClickListener(v -> openCamera(false));
        mRecordVideo = createButton(context, R.string.attach_record_video, android.R.drawable.presence_video_online);
        mRecordVideo.setOnClickListener(v -> openCamera(true));
        cameraRow.addView(mTakePhoto, new LinearLayout.LayoutParams(0, AndroidUtilities.dp(48), 1f));
        cameraRow.addView(mRecordVideo, new LinearLayout.LayoutParams(0, AndroidUtilities.dp(48), 1f));
        mRoot.addView(cameraRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));

        GridView gallery = new GridView(context);
        gallery.setNumColumns(3);
        gallery.setHorizontalSpacing(AndroidUtilities.dp(2));
        gallery.setVerticalSpacing(AndroidUtilities.dp(2));
        gallery.setAdapter(mAdapter);
        // The grid position indexes mGalleryPhotos directly, the same list the adapter shows.
        gallery.setOnItemClickListener((parent, view, position, id) -> toggleSelection(mGalleryPhotos.get(position)));
        mRoot.addView(gallery, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 300));

        mCaption = new EditText(context);
        mCaption.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        mCaption.setHint(R.string.media_viewer_caption_hint);
        mRoot.addView(mCaption, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        mMute = new SwitchCompat(context);
        mMute.setText(R.string.into_chat_media_muted);
        mMute.setVisibility(View.GONE);
        mRoot.addView(mMute, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));

        mSend = createButton(context, R.string.attach_send, android.R.drawable.ic_menu_send);
        // With no delegate the tap does nothing; the caption and mute are written into the entries
        // before the delegate reads them.
        mSend.setOnClickListener(v -> {
            if (mDelegate != null) {
                applyCaptionAndMute();
                mDelegate.didPressedButton(BUTTON_SEND, true);
            }
        });
        mRoot.addView(mSend, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));
        customView = mRoot;

        // Registered without a lifecycle owner, so each launcher stays live until onDestroy calls
        // unregister; the guid suffix keeps every key unique.
        mTakePictureLauncher = activity.getActivityResultRegistry().register("attachTakePicture" + mGuid,
                new ActivityResultContracts.TakePicture() {
                    @NonNull
                    @Override
                    public Intent createIntent(@NonNull Context context, @NonNull Uri input) {
                        // The contract's own intent gets the front-camera extras when
                        // setOpenWithFrontFaceCamera has been turned on.
                        return withCameraFacing(super.createIntent(context, input));
                    }
                }, success -> onCameraResult(success, false));
        mCaptureVideoLauncher = activity.getActivityResultRegistry().register("attachCaptureVideo" + mGuid,
                new ActivityResultContracts.CaptureVideo() {
                    @NonNull
                    @Override
                    public Intent createIntent(@NonNull Context context, @NonNull Uri input) {
                        return withCameraFacing(super.createIntent(context, input));
                    }
                }, success -> onCameraResult(success, true));
        // The observer is added here and removed only in onDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.albumsDidLoad);
    }

    public void setDelegate(ChatAttachViewDelegate delegate) {
        mDelegate = delegate;
    }

    public void setOpenWithFrontFaceCamera(boolean openWithFrontFaceCamera) {
        mOpenWithFrontFaceCamera = openWithFrontFaceCamera;
    }

    /**
     * With max 1 a new pick replaces the old one; showOrder numbers the picks instead of ticking them.
     */
    public void setMaxSelectedPhotos(int maxSelectedPhotos, boolean showOrder) {
        mMaxSelectedPhotos = maxSelectedPhotos;
        mShowOrder = showOrder;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes alter the selection itself; the
     * order list below is live as well.
     */
    public HashMap<Object, Object> getSelectedPhotos() {
        return mSelectedPhotos;
    }

    public ArrayList<Object> getSelectedPhotosOrder() {
        return mSelectedPhotosOrder;
    }

    /**
     * Starts a fresh pick: clears the selection, caption and mute and reads the camera permission.
     */
    public void init() {
        mSelectedPhotos.clear();
        mSelectedPhotosOrder.clear();
        mCaption.setText(null);
        mMute.setChecked(false);
        mMute.setVisibility(View.GONE);
        // Without the permission the camera buttons are dimmed to half alpha, and tapping them
        // asks for the permission.
        checkCamera(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        // The refresh removes the badges of the selection just cleared.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the gallery in the background, or asks for the storage permission first (request 4).
     */
    public void loadGalleryPhotos() {
        if (hasStoragePermission()) {
            // The result comes back through didReceivedNotification, matched by mGuid.
            MediaController.loadGalleryPhotosAlbums(mGuid);
        } else {
            mActivity.requestPermissions(storagePermissions(), 4);
        }
    }

    /**
     * Loads the gallery once the storage permission is granted.
     */
    public void checkStorage() {
        // Unlike loadGalleryPhotos, this asks for nothing, so a refused permission is not
        // requested again.
        if (hasStoragePermission()) {
            MediaController.loadGalleryPhotosAlbums(mGuid);
        }
    }

    public void checkCamera(boolean enabled) {
        // mCameraAllowed decides in openCamera whether to launch the camera or ask for the
        // permission.
        mCameraAllowed = enabled;
        mTakePhoto.setAlpha(enabled ? 1f : 0.5f);
        mRecordVideo.setAlpha(enabled ? 1f : 0.5f);
    }

    public void checkColors() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.into_settings_bg));
        int accent = ContextCompat.getColor(getContext(), R.color.colorAccent);
        mTakePhoto.setTextColor(accent);
        mRecordVideo.setTextColor(accent);
        mSend.setTextColor(accent);
    }

    /**
     * Thumbnails still waiting to load are dropped while the screen is away; onResume loads them again.
     */
    public void onPause() {
        // Only queued tasks are dropped; a decode already running still finishes and posts its
        // result.
        mThumbLoader.getQueue().clear();
    }

    /**
     * Permissions may have changed in the settings meanwhile.
     */
    public void onResume() {
        // Nothing is rechecked while the sheet is hidden.
        if (isShowing()) {
            checkCamera(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
            checkStorage();
        }
    }

    public void dismissInternal() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.albumsDidLoad);
        mTakePictureLauncher.unregister();
        mCaptureVideoLauncher.unregister();
        // shutdownNow interrupts the worker and empties the queue; the executor then rejects new
        // tasks, so the grid must not ask for thumbnails after this.
        mThumbLoader.shutdownNow();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void didReceivedNotification(int id, Object... args) {
        // args[0] is the guid passed to loadGalleryPhotosAlbums, so loads started by other
        // instances are ignored; only the first album's photos are shown.
        if (id == NotificationCenter.albumsDidLoad && (Integer) args[0] == mGuid) {
            ArrayList<MediaController.AlbumEntry> albums = (ArrayList<MediaController.AlbumEntry>) args[1];
            // An empty album list gives an empty grid instead of failing on get(0).
            mGalleryPhotos = albums.isEmpty() ? new ArrayList<>() : albums.get(0).photos;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void toggleSelection(MediaController.PhotoEntry entry) {
        // The key is typed Object, so mSelectedPhotosOrder.remove below calls remove(Object) and
        // removes the id by value, never as an index.
        Object key = entry.imageId;
        if (mSelectedPhotos.containsKey(key)) {
            mSelectedPhotos.remove(key);
            mSelectedPhotosOrder.remove(key);
        } else {
            // Example: with max 1 and A picked, picking B clears A and selects B; with max 3 and
            // three picked, a fourth tap is ignored and nothing changes.
            if (mSelectedPhotosOrder.size() >= mMaxSelectedPhotos) {
                if (mMaxSelectedPhotos != 1) {
                    return;
                }
                mSelectedPhotos.clear();
                mSelectedPhotosOrder.clear();
            }
            entry.isDare = mDare;
            mSelectedPhotos.put(key, entry);
            mSelectedPhotosOrder.add(key);
        }
        // The mute switch shows when any pick is a video, checked again over the whole selection
        // after every change.
        boolean video = false;
        for (Object picked : mSelectedPhotos.values()) {
            video |= ((MediaController.PhotoEntry) picked).isVideo;
        }
        mMute.setVisibility(video ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The typed caption goes with every entry sent; a video's sound is left out when mute is on.
     */
    private void applyCaptionAndMute() {
        // The caption is trimmed, so an all-space caption becomes empty; the same string goes on
        // every picked entry.
        String caption = mCaption.getText().toString().trim();
        for (Object picked : mSelectedPhotos.values()) {
            MediaController.PhotoEntry entry = (MediaController.PhotoEntry) picked;
            entry.caption = caption;
            if (entry.isVideo) {
                if (entry.editedInfo == null) {
                    entry.editedInfo = new VideoEditedInfo();
                }
                // muted is 1 only when the switch is both visible and checked, otherwise 0.
                entry.editedInfo.muted = mMute.getVisibility() == View.VISIBLE && mMute.isChecked() ? 1 : 0;
            }
        }
    }

    private void openCamera(boolean video) {
        if (!mCameraAllowed) {
            // The tap ends here; after checkCamera reports the grant, the user must tap again.
            mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, video ? 18 : 17);
            return;
        }
        try {
            // The target file is chosen before launch so the result callback can find it in
            // mCameraFile.
            mCameraFile = video ? AndroidUtilities.generateVideoPath() : AndroidUtilities.generatePicturePath();
            // The authority must match a FileProvider the app declares; if it does not,
            // getUriForFile throws, the exception is only logged and no camera opens.
            Uri uri = FileProvider.getUriForFile(mActivity, "com.jalravio.fileprovider", mCameraFile);
            if (video) {
                mCaptureVideoLauncher.launch(uri);
            } else {
                mTakePictureLauncher.launch(uri);
            }
            // onCameraOpened follows the launch, not the finished capture.
            if (mDelegate != null) {
                mDelegate.onCameraOpened();
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    private Intent withCameraFacing(Intent intent) {
        if (mOpenWithFrontFaceCamera) {
            // Extras that camera apps read to start on the front lens; with the flag off, the
            // intent goes out as the contract built it.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        return intent;
    }

    /**
     * A capture becomes the only selection and is sent straight away.
     */
    private void onCameraResult(boolean success, boolean video) {
        // A cancelled capture, a missing file or a result with no pending file ends here without
        // touching the selection.
        if (!success || mCameraFile == null || !mCameraFile.exists()) {
            return;
        }
        MediaController.PhotoEntry entry = new MediaController.PhotoEntry(0, -mGuid, System.currentTimeMillis(),
                mCameraFile.getAbsolutePath(), 0, video);
        entry.takenFromCamera = 1;
        entry.isDare = mDare;
        if (video) {
            // The duration is read in milliseconds, the unit the grid divides by 1000. A missing
            // value gives 0, and a read or parse failure is logged, leaving the duration as the
            // constructor set it.
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(entry.path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                entry.duration = duration != null ? Long.parseLong(duration) : 0;
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
        AndroidUtilities.addMediaToGallery(entry.path);
        // The capture replaces any gallery picks, so it is the only entry sent.
        mSelectedPhotos.clear();
        mSelectedPhotosOrder.clear();
        mSelectedPhotos.put(entry.imageId, entry);
        mSelectedPhotosOrder.add(entry.imageId);
        // Cleared so that a later result without a new launch returns early.
        mCameraFile = null;
        if (mDelegate != null) {
            applyCaptionAndMute();
            // Passes false here, where the send button passes true.
            mDelegate.didPressedButton(BUTTON_SEND, false);
        }
    }

    private boolean hasStoragePermission() {
        // Every permission in the set must be granted; one refusal is enough to return false.
        for (String permission : storagePermissions()) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static String[] storagePermissions() {
        // From API 33, reading media needs separate image and video permissions; older versions
        // use the single external-storage permission.
        return Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private static TextView createButton(Context context, int text, int icon) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        // The icon sits left of the text, 6 dp away.
        button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        button.setCompoundDrawablePadding(AndroidUtilities.dp(6));
        return button;
    }

    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mGalleryPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return mGalleryPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mGalleryPhotos.get(position).imageId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their three children, so only a new cell creates them; the
            // getChildAt calls below rely on this add order: image, badge, duration.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(parent.getContext());
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 110));
                TextView badge = new TextView(parent.getContext());
                badge.setTextColor(0xffffffff);
                badge.setShadowLayer(2, 0, 0, 0xff000000);
                badge.setPadding(AndroidUtilities.dp(4), AndroidUtilities.dp(2), AndroidUtilities.dp(4), AndroidUtilities.dp(2));
                cell.addView(badge, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                TextView duration = new TextView(parent.getContext());
                duration.setTextColor(0xffffffff);
                duration.setShadowLayer(2, 0, 0, 0xff000000);
                cell.addView(duration, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            }
            MediaController.PhotoEntry entry = mGalleryPhotos.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView badge = (TextView) cell.getChildAt(1);
            TextView duration = (TextView) cell.getChildAt(2);

            // indexOf compares the boxed id by value, and -1 means not picked. Example: the third
            // pick shows "3" with showOrder and a tick without it, and every picked cell is dimmed
            // to 0.6 alpha.
            int order = mSelectedPhotosOrder.indexOf(entry.imageId);
            badge.setText(order < 0 ? "" : mShowOrder ? String.valueOf(order + 1) : "\u2713");
            image.setAlpha(order < 0 ? 1f : 0.6f);
            // Example: a duration of 75000 ms gives 75 seconds and shows as "▶ 1:15"; photos show
            // no text.
            long seconds = entry.duration / 1000;
            duration.setText(entry.isVideo ? String.format("\u25B6 %d:%02d", seconds / 60, seconds % 60) : "");

            Bitmap thumb = mThumbs.get(entry.path);
            // The cached bitmap is set even when null, which clears the previous entry's picture
            // from a recycled cell.
            image.setImageBitmap(thumb);
            // The path tag marks which entry the cell shows now, so a late thumbnail for another
            // entry is kept out of it.
            image.setTag(entry.path);
            if (thumb == null) {
                loadThumb(entry, image);
            }
            return cell;
        }

        private void loadThumb(MediaController.PhotoEntry entry, ImageView image) {
            // Images decode to about dp(110) square; videos use the MINI_KIND thumbnail size.
            final int size = AndroidUtilities.dp(110);
            mThumbLoader.execute(() -> {
                Bitmap bitmap = entry.isVideo
                        ? ThumbnailUtils.createVideoThumbnail(entry.path, MediaStore.Images.Thumbnails.MINI_KIND)
                        : ImageLoader.loadBitmap(entry.path, null, size, size, false);
                // Views are touched only on the UI thread. A failed decode gives null and is not
                // cached, so a later getView for that entry tries again.
                AndroidUtilities.runOnUIThread(() -> {
                    if (bitmap != null) {
                        mThumbs.put(entry.path, bitmap);
                    }
                    // If the cell was recycled since the request, its tag differs and only the
                    // cache gets the bitmap.
                    if (entry.path.equals(image.getTag())) {
                        image.setImageBitmap(bitmap);
                    }
                });
            });
        }
    }
}
