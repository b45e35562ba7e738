package app.call3;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.rallavex.cmad.mobile.android.JNICollection;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

/**
 * Starts the local preview when the surface appears. The stop is delayed 600 ms so that a quickly
 * recreated surface keeps the preview running.
 */
public class LocalPreviewCallback extends PreviewBufferBase {
	public static final Logger LOG = Logger.getLogger(LocalPreviewCallback.class.getName());
	
	/**
	 * Posts to the looper of the thread that constructs this callback.
	 */
	public Handler handler = new Handler();
	public AtomicBoolean stopPending = new AtomicBoolean(false);
	
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		
		// A pending stop is cancelled instead of starting the preview again
		if (!(stopPending.compareAndSet(true, false))) {
			LOG.info(">> startLocalPreview ");
			JNICollection.startLocalPreview(null, true, 0, 0);
			LOG.info("<< startLocalPreview ");
		}
	}
	
	/**
	 * Stops the local preview after a delay, unless the surface is created again before then.
	 */
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		
		// Set before posting, so a surface recreated within 600 ms clears the flag and the delayed
		// stop does nothing.
		stopPending.set(true);
		
		handler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				// compareAndSet lets the stop run at most once, and never after the surface has
				// been recreated.
				if (stopPending.compareAndSet(true, false)) {
					LOG.info(">> stopLocalPreview ");
					JNICollection.stopLocalPreview(true);
					LOG.info("<< stopLocalPreview ");
				}
			}
		}, 600);
	}
	
	@Override
	public final void fillBuffer() {
		previewBuffer.fillBuffer();
	}
}
