package com.rallavex.cmad.mobile.android.camera;

import android.util.Size;

/**
 * The camera that the local preview uses and the orientation its picture is shown in.
 */
public final class CameraHolder {
    public static final CameraHolder INSTANCE = new CameraHolder();

    /** Front camera, as a new call starts with. */
    public int cameraId = 1;
    public int imageRotation;
    public int displayRotation;
    /** The size of the camera's pictures; null until the camera reports one. */
    public Size previewSize;
    /** Whether the far end can turn the video it receives. */
    public boolean feSupportVideoRotation;

    public static CameraHolder getInstance() {
        return INSTANCE;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraDisplayOrientation(int imageRotation, int displayRotation) {
        this.imageRotation = imageRotation;
        this.displayRotation = displayRotation;
    }

    public void switchCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraSize(int width, int height) {
        previewSize = new Size(width, height);
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public void setIsFESupportVideoRotation(boolean supported) {
        feSupportVideoRotation = supported;
    }
}
