/*
 * Configures an Android camera for preview. findBestPreviewSize reads the screen size and picks a
 * preview size, storing both in the public fields. setDesiredParameters then applies flash,
 * exposure, focus, scene, focus and metering areas, portrait orientation and that preview size in
 * one setParameters call. findBestPreviewSize has to run first, because setDesiredParameters reads
 * cameraResolution directly. After applying, the size the camera actually accepted is written back
 * into cameraResolution, so callers read the real preview size from it.
 */
package app.login;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CameraConfiguration {

  /**
   * Application context, used here to reach the window manager for the display size.
   */
  public final Context context;

  /**
   * Chosen preview size in the camera's own orientation, not flipped to landscape. It is null
   * until findBestPreviewSize runs and is corrected in place by setDesiredParameters if the camera
   * keeps another size.
   */
  public Point cameraResolution;

  /**
   * Display size in the display's current orientation, as set by findBestPreviewSize.
   */
  public Point screenResolution;

  public CameraConfiguration(Application application) {
    this.context = application;
  }

  /**
   * Changes only the given parameters object; nothing reaches the camera until the caller passes
   * it to setParameters.
   */
  public void applyFlashAndExposure(Camera.Parameters parameters, boolean withFlash) {

    int flag = CallLogProvider.flag;

    // Flash
    List<String> flashModes = parameters.getSupportedFlashModes();
    String flashMode;
    // With flash, torch and on are both offered, torch first; a null result at the check below
    // leaves the flash mode untouched.
    if (withFlash) {
      flashMode = CallLogProvider.findSupportedValue("flash mode", flashModes,
          Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON);
    } else {
      flashMode = CallLogProvider.findSupportedValue("flash mode", flashModes, Camera.Parameters.FLASH_MODE_OFF);
    }
    if (flashMode != null) {
      if (flashMode.equals(parameters.getFlashMode())) {
        Log.i("CameraConfiguration", "Flash mode already set to " + flashMode);
      } else {
        Log.i("CameraConfiguration", "Setting flash mode to " + flashMode);
        parameters.setFlashMode(flashMode);
      }
    }

    // Exposure
    PreferenceManager.getDefaultSharedPreferences(context);
    int minExposure = parameters.getMinExposureCompensation();
    int maxExposure = parameters.getMaxExposureCompensation();
    float step = parameters.getExposureCompensationStep();
    // Compensation counts as supported only when the range is not 0..0 and the step, which is the
    // divisor below, is positive.
    if ((minExposure != 0 || maxExposure != 0) && step > 0.0f) {
      // Brighten the image a bit when the flash is off
      float targetCompensation = (withFlash) ? 0.0f : 1.5f;
      // The target in EV becomes whole steps. With a step of 0.5, 1.5 / 0.5 gives 3 steps; with
      // flash the target is 0, so 0 steps.
      int compensationSteps = Math.round(targetCompensation / step);
      float actualCompensation = step * compensationSteps;
      // Clamp value:
      compensationSteps = Math.max(Math.min(compensationSteps, maxExposure), minExposure);
      if (parameters.getExposureCompensation() == compensationSteps) {
        Log.i("CameraConfiguration", "Exposure compensation already set to " + compensationSteps + " / " + actualCompensation);
      } else {
        Log.i("CameraConfiguration", "Setting exposure compensation to " + compensationSteps + " / " + actualCompensation);
        parameters.setExposureCompensation(compensationSteps);
      }
    } else {
      Log.i("CameraConfiguration", "Camera does not support exposure compensation");
    }
  }

  /**
   * Reads, one time, values from the camera that are needed by the app.
   */
  public void findBestPreviewSize(Camera camera) {

    Camera.Parameters parameters = camera.getParameters();

    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = manager.getDefaultDisplay();
    Point theScreenResolution = new Point();
    // getSize reports the size in the current rotation, so a portrait screen gives x < y.
    display.getSize(theScreenResolution);
    screenResolution = theScreenResolution;

    Log.i("CameraConfiguration", "Screen resolution: " + screenResolution);

    // Landscape working copy that shadows the field, so the field keeps the real orientation; e.g.
    // 1080x1920 becomes 1920x1080 here.
    Point screenResolution = new Point();
    screenResolution.x = this.screenResolution.x;
    screenResolution.y = this.screenResolution.y;
    // compare preview sizes against the screen in landscape orientation
    if (screenResolution.x < screenResolution.y) {
      screenResolution.x = this.screenResolution.y;
      screenResolution.y = this.screenResolution.x;
    }

    int flag = CallLogProvider.flag;

    Point bestSize = null;

    List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
    // Without a list, the camera's current preview size is used and no filtering happens.
    if (rawSupportedSizes == null) {
      Log.w("CameraConfiguration", "Device returned no supported preview sizes; using default");
      Camera.Size defaultSize = parameters.getPreviewSize();
      if (defaultSize == null) {
        throw new IllegalStateException("Parameters contained no preview size!");
      }
      bestSize = new Point(defaultSize.width, defaultSize.height);
    } else {
      // Sort by size, descending
      List<Camera.Size> supportedPreviewSizes = new ArrayList<Camera.Size>(rawSupportedSizes);
      // Largest area first, so index 0 after filtering is the largest suitable size.
      Collections.sort(supportedPreviewSizes, new CameraSizeComparator());

      // Block for dump information
      if (Log.isLoggable("CameraConfiguration", Log.INFO)) {
        StringBuilder previewSizesString = new StringBuilder();
        for (Camera.Size supportedPreviewSize : supportedPreviewSizes) {
          previewSizesString.append(supportedPreviewSize.width).append('x').append(supportedPreviewSize.height).append(' ');
        }
        Log.i("CameraConfiguration", "Supported preview sizes: " + previewSizesString);
      }

      // Always at least 1 because of the flip above, e.g. 1920 / 1080 = 1.778.
      double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;

      // Remove sizes that are unsuitable
      Iterator<Camera.Size> it = supportedPreviewSizes.iterator();
      while (it.hasNext()) {
        Camera.Size supportedPreviewSize = it.next();
        int realWidth = supportedPreviewSize.width;
        int realHeight = supportedPreviewSize.height;
        // 153600 is 320 * 480 pixels; any smaller size is dropped.
        if (realWidth * realHeight < 153600) { // small than 320 * 480
          it.remove();
          continue;
        }

        // Candidates are flipped to landscape like the screen copy, so portrait and landscape
        // sizes compare the same way.
        boolean isCandidatePortrait = realWidth < realHeight;
        int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
        int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;

        double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
        double distortion = Math.abs(aspectRatio - screenAspectRatio);
        // Against 1.778, 1280x720 (1.778) stays, while 1280x960 (1.333, off by 0.44) is removed.
        if (distortion > 0.15) {
          it.remove();
          // not the same ratio with screen
          continue;
        }

        // An exact match wins at once and ends the scan; bestSize keeps the unflipped size as the
        // camera reports it.
        if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
          Point exactPoint = new Point(realWidth, realHeight);
          bestSize = exactPoint;
          Log.i("CameraConfiguration", "Found preview size exactly matching screen size: " + bestSize);
          break;

        }
      }

      // With no exact match, the first survivor, which is the largest by the sort, is used; if
      // none survive, the camera's current preview size is used.
      if (bestSize == null) {
        if (!supportedPreviewSizes.isEmpty()) {

          Camera.Size largestPreview = supportedPreviewSizes.get(0);
          Point largestSize = new Point(largestPreview.width, largestPreview.height);
          bestSize = largestSize;
          Log.i("CameraConfiguration", "Using largest suitable preview size: " + bestSize);

        } else {

          Camera.Size defaultPreview = parameters.getPreviewSize();
          // Throws rather than leave cameraResolution null for setDesiredParameters.
          if (defaultPreview == null) {
            throw new IllegalStateException("Parameters contained no preview size!");
          }
          bestSize = new Point(defaultPreview.width, defaultPreview.height);
          Log.i("CameraConfiguration", "No suitable preview sizes, using default: " + bestSize);

        }
      }
    }
    cameraResolution = bestSize;
    Log.i("CameraConfiguration", "Camera resolution: " + screenResolution);
  }

  /**
   * Applies flash, exposure, focus, scene mode, orientation and preview size settings to the camera.
   */
  public void setDesiredParameters(boolean safeMode, Camera camera) {

    Camera.Parameters parameters = camera.getParameters();

    // With no parameters, nothing is applied and cameraResolution keeps its value.
    if (parameters == null) {
      Log.w("CameraConfiguration", "Device error: no camera parameters are available. Proceeding without configuration.");
      return;
    }

    Log.i("CameraConfiguration", "Initial camera parameters: " + parameters.flatten());

    // Safe mode still applies flash, exposure, auto focus, orientation and preview size. It skips
    // the fallback focus modes, the scene mode and the focus and metering areas.
    if (safeMode) {
      Log.w("CameraConfiguration", "In camera config safe mode -- most settings will not be honored");
    }

    PreferenceManager.getDefaultSharedPreferences(context);

    boolean withFlash = LightMode.parse("OFF") == 1;

    applyFlashAndExposure(parameters, withFlash);

    // Focus mode
    int flag = CallLogProvider.flag;
    List<String> focusModes = parameters.getSupportedFocusModes();
    String focusMode = CallLogProvider.findSupportedValue("focus mode", focusModes,
        Camera.Parameters.FOCUS_MODE_AUTO);
    // Macro or EDOF is tried only when auto focus is unavailable and safe mode is off. If every
    // candidate fails, the focus mode stays as it was.
    if (!safeMode && focusMode == null) {
      focusMode = CallLogProvider.findSupportedValue("focus mode", focusModes,
          Camera.Parameters.FOCUS_MODE_MACRO, Camera.Parameters.FOCUS_MODE_EDOF);
    }
    if (focusMode != null) {
      if (focusMode.equals(parameters.getFocusMode())) {
        Log.i("CameraConfiguration", "Focus mode already set to " + focusMode);
      } else {
        parameters.setFocusMode(focusMode);
      }
    }

    if (!safeMode) {

      // Scene mode
      if (Camera.Parameters.SCENE_MODE_BARCODE.equals(parameters.getSceneMode())) {
        Log.i("CameraConfiguration", "Barcode scene mode already set");
      } else {
        List<String> sceneModes = parameters.getSupportedSceneModes();
        String sceneMode = CallLogProvider.findSupportedValue("scene mode", sceneModes,
            Camera.Parameters.SCENE_MODE_BARCODE);
        if (sceneMode != null) {
          parameters.setSceneMode(sceneMode);
        }
      }

      // Focus area

      if (parameters.getMaxNumFocusAreas() > 0) {
        Log.i("CameraConfiguration", "Old focus areas: " + CallLogProvider.areasToString(parameters.getFocusAreas()));
        List<Camera.Area> middleArea = new ArrayList<Camera.Area>();
        // Camera.Area coordinates run from -1000 to 1000 on each axis, so this rectangle is the
        // central 40% of width and height, with the minimum weight of 1.
        Rect AreaRect1 = new Rect(-400, -400, 400, 400);
        middleArea.add(new Camera.Area(AreaRect1, 1));

        Log.i("CameraConfiguration", "Setting focus area to : " + CallLogProvider.areasToString(middleArea));
        parameters.setFocusAreas(middleArea);
      } else {
        Log.i("CameraConfiguration", "Device does not support focus areas");
      }

      // Metering area

      if (parameters.getMaxNumMeteringAreas() > 0) {
        Log.i("CameraConfiguration", "Old metering areas: " + parameters.getMeteringAreas());
        List<Camera.Area> middleArea = new ArrayList<Camera.Area>();
        // Same central rectangle as the focus area, used for metering.
        Rect AreaRect1 = new Rect(-400, -400, 400, 400);
        middleArea.add(new Camera.Area(AreaRect1, 1));

        Log.i("CameraConfiguration", "Setting metering area to : " + CallLogProvider.areasToString(middleArea));
        parameters.setMeteringAreas(middleArea);
      } else {
        Log.i("CameraConfiguration", "Device does not support metering areas");
      }
    }

    // The "orientation" key and a 90 degree display rotation together present the preview in
    // portrait.
    parameters.set("orientation", "portrait");
    camera.setDisplayOrientation(90);

    // Width and height are passed in the camera's own orientation, as findBestPreviewSize stored
    // them.
    parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
    Log.i("CameraConfiguration", "Final camera parameters: " + parameters.flatten());

    camera.setParameters(parameters);

    // The parameters are read back because the camera may keep a different preview size. The Point
    // is updated in place, so any holder of cameraResolution sees the size actually in use.
    Camera.Parameters afterParameters = camera.getParameters();
    Camera.Size afterSize = afterParameters.getPreviewSize();
    if (afterSize != null && (cameraResolution.x != afterSize.width
        || cameraResolution.y != afterSize.height)) {
      Log.w("CameraConfiguration", "Camera said it supported preview size " + cameraResolution.x
          + 'x' + cameraResolution.y + ", but after setting it, preview " + "size is "
          + afterSize.width + 'x' + afterSize.height);
      cameraResolution.x = afterSize.width;
      cameraResolution.y = afterSize.height;
    }
  }
}
