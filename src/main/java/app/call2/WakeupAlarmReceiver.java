/*
 * On each alarm broadcast, takes a partial wake lock with a 7000 ms timeout, which keeps the CPU
 * running for about 7 s. The lock is not stored anywhere and is released only when that timeout
 * expires.
 */
package app.call2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.logging.Logger;

public final class WakeupAlarmReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		logger.info("WakeupAlarmReceiver receives the alarm event.");
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				WakeupAlarmReceiver.class.getName());
		wakeLock.acquire(7000L);
		logger.info("WakeupAlarmReceiver acquires the WakeLock.");
	}

	public static final Logger logger = Logger.getLogger(WakeupAlarmReceiver.class.getName());
}
