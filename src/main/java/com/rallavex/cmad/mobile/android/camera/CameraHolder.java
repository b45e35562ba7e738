package com.rallavex.cmad.mobile.android.camera;

/**
 * The camera that the local preview uses and the orientation its picture is shown in.
 */
public final class CameraHolder {
    public static final CameraHolder INSTANCE = new CameraHolder();

    /** Front camera, as a new call starts with. */
    public int cameraId = 1;
    public int imageRotation;
    public int displayRotation;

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
}
