/*
 * Base surface callback whose final surfaceChanged ignores size changes, so subclasses handle only
 * creation and destruction.
 */
package app.call3;

import android.view.SurfaceHolder;

public abstract class SurfaceCallbackBase implements SurfaceHolder.Callback {
	/**
	 * Marker interface.
	 */
	public interface Marker {
	}
	
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
}
