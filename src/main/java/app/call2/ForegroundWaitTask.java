package app.call2;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.rallavex.cmad.mobile.android.MainService;

/**
 * Polls every 100 ms until the application is in the foreground or visible,
 * then cancels the service notification and starts the given intent. Polling
 * ends early once the service's stop flag is set.
 */
public final class ForegroundWaitTask implements Runnable {
	
	/**
	 * Main service context.
	 */
	public final MainService context;
	
	/**
	 * Launch intent to fire on successful detection of application as
	 * foreground process.
	 */
	public final Intent intent;
	
	/**
	 * @param context
	 *            Main service that initiated this request.
	 * @param intent
	 *            Launch intent.
	 */
	public ForegroundWaitTask(final MainService context,
			final Intent intent) {
		super();
		
		this.context = context;
		this.intent = intent;
	}
	
	@Override
	public void run() {
		
		// The stop flag is checked only after a poll, so at least one poll always runs even if the
		// service has already stopped.
		do {
			final ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
			ActivityManager.getMyMemoryState(info);
			final int importance = info.importance;
			if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					|| importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
						.cancel(MainService.notificationId);
				// The notification is cancelled before the activity starts.
				context.startActivity(intent);
				return;
			}
			try {
				// Blocks this thread for 100 ms each round. Exceptions are ignored, so only the
				// stop flag or reaching the foreground ends the loop.
				Thread.sleep(100L);
			}
			catch (final Exception xignored) {
			}
		} while (!MainService.disconnected.get());
		
	}
}
