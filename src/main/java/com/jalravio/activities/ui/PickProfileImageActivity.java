/*
 * Obtains one image and returns it to the caller as a saved JPEG path in the "uploadFile" result
 * extra. The intent's "option" extra picks the source: 0, also the default, launches the camera,
 * and 1 shows PhotoAlbumActivity inside an ActionBarLayout. Any other value opens the system
 * content picker. Each route ends in processBitmap, reached directly, through didFinishEdit after
 * PhotoCropActivity, or from PhotoViewer's send button. currentPicturePath links a camera launch
 * to its result and survives recreation through the saved state.
 */
package com.jalravio.activities.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.activities.media.PhotoAlbumActivity;
import com.jalravio.activities.media.PhotoCropActivity;
import com.jalravio.media.camera.actionbar.ActionBarLayout;
import com.jalravio.media.camera.actionbar.BaseFragment;
import com.jalravio.media.camera.components.VideoEditedInfo;
import com.jalravio.media.camera.tgnet.TLRPC;
import com.jalravio.media.imageloader.FileLoader;
import com.jalravio.media.imageloader.ImageLoader;
import com.jalravio.media.imageloader.MediaController;
import com.jalravio.objects.ChatMediaObject;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileLog;

import java.io.File;
import java.util.ArrayList;

public class PickProfileImageActivity extends BaseActivity implements ActionBarLayout
        .ActionBarLayoutDelegate, PhotoCropActivity.PhotoEditActivityDelegate {
    public static final String TAG = "PickProfileImageActivity";
    /**
     * Raw list handed to actionBarLayout.init as its fragment stack; onDestroy clears it and drops
     * the reference.
     */
    private ArrayList mainFragmentsStack = new ArrayList<>();
    private ActionBarLayout actionBarLayout;
    public PhotoAlbumActivity photoAlbumActivity;

    /**
     * Absolute path the camera writes to; set in openCamera, read when request 13 returns, then
     * nulled.
     */
    private String currentPicturePath;
    private int mOption, mType;
    /**
     * Set to 1 whenever a "verify" extra is present, whatever its value; camera photos then skip
     * PhotoViewer.
     */
    private int mVerify;
    /**
     * For a bug report, system-picker images skip cropping, load at 400x400, and the activity
     * finishes after any saved image.
     */
    private boolean mBugReport;
    /**
     * When set, processBitmap passes 654 instead of 800 as its size limits.
     */
    private boolean mOwnPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before init so a recreated activity does not launch the camera again while
            // a capture result is pending.
            currentPicturePath = savedInstanceState.getString("currentPicturePath");
        }
        setContentView(R.layout.fragment_pick_profile_image);
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentPicturePath != null) {
            outState.putString("currentPicturePath", currentPicturePath);
        }
    }

    private void init() {
        actionBarLayout = new ActionBarLayout(this);
        ((FrameLayout) findViewById(R.id.main)).addView(actionBarLayout);

        actionBarLayout.init(mainFragmentsStack);
        actionBarLayout.setDelegate(this);

        if (getIntent() != null) {
            mOption = getIntent().getIntExtra("option", 0);
            mType = getIntent().getIntExtra("type", 0); // Ignored for the moment
            if(getIntent().hasExtra("verify")) {
                mVerify = 1;
            }
            if (getIntent().hasExtra("bugReport")) {
                mBugReport = true;
            }
            if (getIntent().hasExtra("ownPhoto")) {
                mOwnPhoto = true;
            }

            // Only the camera route checks currentPicturePath; option 1 and other values are acted
            // on again on every creation, and a missing intent falls back to the camera.
            if (mOption == 0) {
                if (currentPicturePath == null) {
                    openCamera();
                }
            } else if (mOption == 1) {
                openGallery();
            } else {
                otherFiles();
            }
        } else if (currentPicturePath == null) {
            openCamera();
        }
    }

    private void openCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = AndroidUtilities.generatePicturePath();
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this,
                                    "com.jalravio.fileprovider",
                                    photoFile));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                // Recorded only when a file was created; with no file the intent goes out without
                // EXTRA_OUTPUT.
                currentPicturePath = photoFile.getAbsolutePath();
            }
            startActivityForResult(takePictureIntent, 13);
        } catch (Exception e) {
            // Any failure here, such as no app to handle the capture intent, shows the error toast
            // and ends the activity.
            FileLog.e(e);
            Toast.makeText(getApplicationContext(),
                    R.string.into_toast_unexpected_error,
                    Toast.LENGTH_LONG)
                    .show();
            finish();
            Log.d(TAG, "exception == " + e.getLocalizedMessage());
        }
    }
    private void openGallery() {
        photoAlbumActivity = new PhotoAlbumActivity(true, false, false, false, true, this, null, 1);
        // Only the first selected photo is used; it is loaded at up to 800x800 and saved directly,
        // skipping the crop step used for system-picker images.
        photoAlbumActivity.setDelegate(new PhotoAlbumActivity.PhotoAlbumPickerActivityDelegate() {
            @Override
            public void startPhotoSelectActivity() {
            }

            @Override
            public void didSelectPhotos(ArrayList photos) {
                ChatMediaObject media = (ChatMediaObject) photos.get(0);
                if (media == null) {
                    Toast.makeText(getApplicationContext(),
                            R.string.into_toast_unexpected_error,
                            Toast.LENGTH_LONG)
                            .show();
                    finish();
                    return;
                }

                Bitmap bitmap = ImageLoader.loadBitmap(media.mPath, null, 800,
                        800, true);
                processBitmap(bitmap);
            }
        });
        actionBarLayout.presentFragment(photoAlbumActivity, false, true, true);
    }

    private void otherFiles() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Started through actionBarLayout with request code 14; the result returns to
        // onActivityResult.
        actionBarLayout.startActivityForResult(intent, 14);
    }

    @Override
    public boolean needPresentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation, ActionBarLayout layout) {
        return true;
    }

    @Override
    public boolean needCloseLastFragment(ActionBarLayout layout) {
        // With one fragment or fewer left, the close is refused and the activity finishes instead,
        // so closing the album or crop screen ends the pick.
        if (layout.fragmentsStack.size() <= 1) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onRebuildAllFragments(ActionBarLayout layout, boolean last) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CANCELED are handled; cancelling either request finishes, and
        // any other code leaves the activity open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 14) {
                if (data == null || data.getData() == null) {
                    Toast.makeText(getApplicationContext(),
                            R.string.into_toast_unexpected_error,
                            Toast.LENGTH_LONG)
                            .show();
                    finish();
                    return;
                }
                // A bug-report pick goes straight to processBitmap at 400x400; otherwise the URI
                // opens the crop screen.
                if (mBugReport) {
                    processBitmap(ImageLoader.loadBitmap(null, data.getData(), 400, 400, true));
                } else {
                    startCrop(data.getData());
                }
            } else if (requestCode == 13) {
                Log.d(TAG, "called ????????????????????");
                PhotoViewer.getInstance().setParentActivity(this, 1);
                try {
                    int orientation = 1;
                    int rotation = 0;

                    // EXIF orientation, defaulting to 1 (normal), becomes degrees, e.g.
                    // ORIENTATION_ROTATE_270 gives 270, while values such as the mirrored ones
                    // leave 0; the rotation only feeds the PhotoViewer entry.
                    ExifInterface ei = new ExifInterface(currentPicturePath);
                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            break;
                    }

                    // Verify mode saves the captured file at up to 800x800 with no preview and no
                    // rotation applied here.
                    if (mVerify == 1) {
                        Bitmap bitmap = ImageLoader.loadBitmap(currentPicturePath, null, 800, 800, true);
                        processBitmap(bitmap);
                    } else {

                        // A one-entry list holds the capture for PhotoViewer; on send, imagePath
                        // is preferred over path and the result is loaded at up to 800x800.
                        final ArrayList<MediaController.PhotoEntry> arrayList = new ArrayList<>();
                        arrayList.add(new MediaController.PhotoEntry(0, 0, 0,
                                currentPicturePath, rotation, false));

                        PhotoViewer.getInstance().openPhotoForSelect(arrayList, 0, 1, new PhotoViewer.EmptyPhotoViewerProvider() {
                            @Override
                            public boolean allowCaption() {
                                return false;
                            }

                            @Override
                            public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {
                                MediaController.PhotoEntry photoEntry = arrayList.get(0);
                                String path = null;
                                if (photoEntry.imagePath != null) {
                                    path = photoEntry.imagePath;
                                } else if (photoEntry.path != null) {
                                    path = photoEntry.path;
                                }
                                Bitmap bitmap = ImageLoader.loadBitmap(path, null, 800, 800, true);
                                processBitmap(bitmap);
                            }
                        }, this, null, 1, false);
                        // The capture is added to the gallery only on this preview route, not in
                        // verify mode.
                        AndroidUtilities.addMediaToGallery(currentPicturePath);
                    }
                    currentPicturePath = null;
                } catch (Exception e) {
                    FileLog.e(e);
                    Toast.makeText(getApplicationContext(),
                            R.string.into_toast_unexpected_error,
                            Toast.LENGTH_LONG)
                            .show();
                    finish();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    private void processBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, setting no result and leaving the activity open.
        if (bitmap == null) {
            return;
        }
        Log.d(TAG, "processBitmap called");
        // Saved with 654 or 800 as the first two size limits, then recycled, so callers must not
        // use the bitmap afterwards; the returned location's volume_id and local_id name the .jpg
        // in FileLoader directory 4.
        TLRPC.PhotoSize size = ImageLoader.scaleAndSaveImage(bitmap,
                mOwnPhoto ? 654 : 800, mOwnPhoto ? 654 : 800, 80, false, 320, 320);
        bitmap.recycle();

        if (size != null) {
            String fileName = FileLoader.getDirectory(4) + "/" + size.location.volume_id +
                    "_" + size.location.local_id + ".jpg";
            Intent intent = new Intent();
            intent.putExtra("uploadFile", fileName);
            setResult(RESULT_OK, intent);
            // Option 2 stays open after setting the result unless it is a bug report; every other
            // option finishes here.
            if (mOption != 2) {
                finish();
            }
            if (mBugReport) finish();
        }
    }

    private void startCrop(Uri uri) {
        try {
            Bundle args = new Bundle();
            if (uri != null) {
                args.putParcelable("photoUri", uri);
            }
            // The crop fragment reports back through didFinishEdit; if building or presenting it
            // throws, the URI is loaded at up to 800x800 and saved uncropped.
            PhotoCropActivity photoCropActivity = new PhotoCropActivity(args);
            photoCropActivity.setDelegate(this);
            actionBarLayout.presentFragment(photoCropActivity);
        } catch (Exception e) {
            FileLog.e(e);
            processBitmap(ImageLoader.loadBitmap(null, uri, 800, 800, true));
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to actionBarLayout instead of finishing directly.
        actionBarLayout.onBackPressed();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        actionBarLayout.onLowMemory();
    }

    @Override
    public void didFinishEdit(Bitmap bitmap) {
        Log.d(TAG, " didFinishBitmap == " + bitmap);
        processBitmap(bitmap);
    }

    @Override
    public void onDestroy() {
        // A visible PhotoViewer is closed and the album fragment removed before the stack is
        // cleared; afterwards actionBarLayout and mainFragmentsStack are null.
        if (PhotoViewer.getInstance().isVisible()) {
            PhotoViewer.getInstance().destroyPhotoViewer();
        }
        if (photoAlbumActivity != null) {
            photoAlbumActivity.removeSelfFromStack();
        }
        mainFragmentsStack.clear();
        mainFragmentsStack = null;
        actionBarLayout = null;
        photoAlbumActivity = null;
        super.onDestroy();
    }

    @Override
    public boolean onPreIme() {
        return false;
    }
}
