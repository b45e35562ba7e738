package app.call2;

import android.os.Handler;
import android.os.Looper;

import com.rallavex.cmad.mobile.android.MainService;

/**
 * Waits one second, then posts a {@link ServiceInitTask} for the service to
 * the main thread.
 */
public final class DelayedPostTask implements Runnable {
	
	/**
	 * MainService object.
	 */
	public final MainService service;
	
	/**
	 * Creates the task for the given service.
	 * 
	 * @param service
	 *            The service that owns and instantiated this task.
	 */
	public DelayedPostTask(final MainService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void run() {
		
		try {
			// Blocks the calling thread, so run this off the main thread. An interrupt only
			// shortens the wait; the post still happens.
			Thread.sleep(1000L);
		}
		catch (final InterruptedException xunexpected) {
			xunexpected.printStackTrace();
		}
		
		// The main looper runs ServiceInitTask on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ServiceInitTask(service));
	}
}
