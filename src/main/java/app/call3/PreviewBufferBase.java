package app.call3;

import android.view.SurfaceHolder;

import com.rallavex.cmad.mobile.android.camera.CameraHolder;

/**
 * Surface callback of a camera preview: the camera that the preview shows, and the buffer that
 * takes its frames on, when there is one.
 */
public abstract class PreviewBufferBase extends SurfaceCallbackBase {
	public CameraHolder camera = CameraHolder.getInstance();
	public PreviewBufferBase previewBuffer;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public abstract void fillBuffer();
}
