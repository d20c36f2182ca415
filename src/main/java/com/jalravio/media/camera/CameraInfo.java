/*
 * Holds one camera's id, its front-facing flag, raw lists of preview and picture sizes, and a
 * Camera handle. The getters return the live lists, so whatever a caller adds to them changes this
 * object.
 */
package com.jalravio.media.camera;

import android.hardware.Camera;

import java.util.ArrayList;

public class CameraInfo {
    protected int cameraId;

    protected final int frontCamera;
    protected ArrayList previewSizes = new ArrayList();
    protected ArrayList pictureSizes = new ArrayList();
    protected Camera camera;

    public CameraInfo(int id, int frontFacing) {
        this.cameraId = id;
        this.frontCamera = frontFacing;
    }

    public int getCameraId() {
        return cameraId;
    }

    public ArrayList getPictureSizes() {
        return pictureSizes;
    }

    public ArrayList getPreviewSizes() {
        return previewSizes;
    }
}
