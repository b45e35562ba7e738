package standin;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's cameras, which Robolectric's host has none of: a back camera (id 0, mounted at 90
 * degrees) and a front camera (id 1, mounted at 270 degrees).
 */
@Implements(Camera.class)
public class ShadowDeviceCameras extends ShadowCamera {

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = cameraId;
        info.orientation = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
    }
}
