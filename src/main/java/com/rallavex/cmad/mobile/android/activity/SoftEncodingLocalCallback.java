package com.rallavex.cmad.mobile.android.activity;

import app.call3.LocalPreviewCallback;

/**
 * Local camera preview of the call screen: the preview surface's callback, with the camera
 * switch and video mute the screen's controls ask for.
 */
public class SoftEncodingLocalCallback extends LocalPreviewCallback {

	/** Told when a camera has been opened for the preview. */
	public interface CameraSwitchCallback {
		void onCameraOpen();
	}

	public CameraSwitchCallback cameraSwitchCallback;
	public boolean videoMuted = false;

	/** Called with the camera's picture size once it is known. */
	public void onCameraResolutionChanged(int width, int height) {
	}

	public void setCameraSwitchCallback(CameraSwitchCallback callback) {
		cameraSwitchCallback = callback;
	}

	public void muteVideo() {
		videoMuted = true;
	}

	public void unmuteVideo() {
		videoMuted = false;
	}

	/** Turns the preview to the other camera (front and back). */
	public void switchCamera() {
		camera.switchCamera(1 - camera.getCameraId());
		if (null != cameraSwitchCallback) {
			cameraSwitchCallback.onCameraOpen();
		}
	}
}
