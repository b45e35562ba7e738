package app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.rallavex.cmad.mobile.android.camera.CameraHolder;

/**
 * Re-reads the display rotation on orientation events and applies it to the camera and the
 * conversation.
 */
public final class OrientationWatcher extends OrientationEventListener {
  //Reserve a namespace for the log :
  private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(OrientationWatcher.class.getName());
  public Context context;
  public RotationListener listener;

  // Construct a sensor listener for display orientation changes.
  // @param context - The context.
  // @param rotationSink - The sink.
  public OrientationWatcher(Context context, RotationListener rotationSink) {
    super(context);
    this.context = context;
    this.listener = rotationSink;
  }

  /**
   * @param ctx
   * @return Camera rotation combining the camera orientation and the display rotation. For the
   *         front camera they are added, for the back camera the display rotation is subtracted.
   */
  public static int getCameraRotation(Context ctx) {
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    android.hardware.Camera.getCameraInfo(CameraHolder.getInstance().getCameraId(), cameraInfo);
    int rotation = getDisplayRotation(ctx);
    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      // Front orientation 270 with display 90 gives 0. Back orientation 90 with display 270 gives
      // (360 - 270 + 90) % 360 = 180; adding 360 keeps that result non-negative.
      rotation = (cameraInfo.orientation + rotation) % 360;
    } else { // back-facing
      rotation = (360 - rotation + cameraInfo.orientation) % 360;
    }
    return rotation;
  }

  /**
   * Get the display rotation in degrees.
   * 
   * @param ctx
   */
  public static int getDisplayRotation(Context ctx) {
    int rotation = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    switch (rotation) {
      case Surface.ROTATION_0:
      // Any unexpected rotation value maps to 0 degrees.
      default:
        rotation = 0;
        break;
      case Surface.ROTATION_90:
        rotation = 90;
        break;
      case Surface.ROTATION_180:
        rotation = 180;
        break;
      case Surface.ROTATION_270:
        rotation = 270;
        break;
    }
    return rotation;
  }

  //This function performs 2 operations:
  //1. to correct or change the orientation of the camera display.
  //2. to report the new rotation to the conversation.
  public final void applyCameraRotation() {
    Context ctx = context;
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    android.hardware.Camera.getCameraInfo(CameraHolder.getInstance().getCameraId(), cameraInfo);
    int degrees = getDisplayRotation(ctx);
    int upRightImgRotation = -1;
    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      upRightImgRotation = (cameraInfo.orientation + degrees) % 360;
      // The front image is mirrored, so the sum is negated: orientation 270 with display 0 gives
      // 270, then 90.
      upRightImgRotation = (360 - upRightImgRotation) % 360;
    } else { // back-facing
      upRightImgRotation = (cameraInfo.orientation - degrees + 360) % 360;
    }

    // Calls native code to update properties according to the rotation.
    int rotation = getCameraRotation(context);
    // The camera display orientation at the end is applied even when listener is null.
    if (listener != null) {
      listener.onRotationChanged(upRightImgRotation, rotation);
    }

    // Apply the new rotation to the camera.
    CameraHolder.getInstance().setCameraDisplayOrientation(upRightImgRotation, rotation);
  }

  /**
   * The event angle itself is unused; only the display rotation is read. ORIENTATION_UNKNOWN
   * events are dropped.
   */
  @Override
  public final void onOrientationChanged(int orientation) {
    // Event in Surface's rotation
    if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
      // A missing setting reads as 0, so updates happen only while auto-rotate is on.
      if (1 == Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)) { // auto-rotate is enabled
        applyCameraRotation();
      }
    }
  }
}
