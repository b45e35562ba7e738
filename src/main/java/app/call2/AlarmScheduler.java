/*
 * Keeps a repeating real-time wakeup alarm whose broadcast goes to a WakeupAlarmReceiver
 * registered at runtime, and stops it again. Both methods build the same broadcast PendingIntent,
 * with the same action, request code 0 and flags, so the one built in cancelWakeupAlarm matches
 * the one the alarm was set with. The receiver field is shared between the two calls.
 * cancelWakeupAlarm should follow registerWakeupAlarm, because unregistering a receiver that is
 * not registered throws IllegalArgumentException. Both methods are synchronized on the single
 * INSTANCE.
 */
package app.call2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.device.AppGlobals;

import java.util.logging.Logger;

/**
 * @brief Schedules the repeating wakeup alarm handled by WakeupAlarmReceiver.
 */
public final class AlarmScheduler {

	/**
	 * Created on first use and then reused, so cancelWakeupAlarm unregisters the same object that
	 * registerWakeupAlarm registered.
	 */
	public WakeupAlarmReceiver receiver;

	public synchronized void registerWakeupAlarm() {
		// Register a repeating alarm that is delivered to WakeupAlarmReceiver.
		logger.info(
				"Register alarm manager. Start WakeupAlarmReceiver periodically.");
		Context context = AppGlobals.getAppContext();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.rallavex.cmad.mobile.android.intent.ALARM");
		PendingIntent pendingIntent = null;
		// From Android 12 (API S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
		// added there; older releases use no flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent
					.getBroadcast(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent
					.getBroadcast(context, 0, intent, 0);
		}
		IntentFilter intentFilter = new IntentFilter("com.rallavex.cmad.mobile.android.intent.ALARM");
		if (receiver == null) {
			receiver = new WakeupAlarmReceiver();
		}
		context.registerReceiver(receiver, intentFilter);
		// The first alarm is due 10 ms from now and then repeats every 40000 ms (40 s). On API 19
		// and later setRepeating is inexact, so the system may shift deliveries.
		long firstAlarm = System.currentTimeMillis() + 10L;
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstAlarm,
				40000L, pendingIntent);
	}

	public synchronized void cancelWakeupAlarm() {
		logger.info("Cancel alarm manager. WakeupAlarmReceiver is disabled.");
		Context context = AppGlobals.getAppContext();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.rallavex.cmad.mobile.android.intent.ALARM");
		PendingIntent pendingIntent = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent
					.getBroadcast(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent
					.getBroadcast(context, 0, intent, 0);
		}
		// AlarmManager matches the alarm by Intent.filterEquals, so an Intent with the same action
		// cancels the one set earlier.
		alarmManager.cancel(pendingIntent);
		if (receiver == null) {
			receiver = new WakeupAlarmReceiver();
		}
		context.unregisterReceiver(receiver);
	}

	public static final AlarmScheduler INSTANCE = new AlarmScheduler();
	public static final Logger logger = Logger.getLogger(AlarmScheduler.class.getName());
}
