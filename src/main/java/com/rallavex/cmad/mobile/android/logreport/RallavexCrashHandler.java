/*
 * Turns a crash into a logged report and a delayed report screen. handleAndroidRuntimeCrash and
 * handleJniSignalCrash each fill a Bundle with "type" and either "stack" or "description", then
 * pass it to handleCrash. handleCrash logs the bundle and asks AlarmManager to start the
 * REPORT_CRASH activity one second later. The runtime path then logs memory figures for an
 * OutOfMemoryError, and the signal path exits the process.
 */
package com.rallavex.cmad.mobile.android.logreport;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import app.device.AppGlobals;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

public class RallavexCrashHandler {
	public static final Logger logger = Logger.getLogger(RallavexCrashHandler.class.getName());

	/**
	 * The report text is thread, message and printed stack trace, each part ending in CRLF; a null
	 * message shows as "null".
	 */
	public static void handleAndroidRuntimeCrash(Thread t, Throwable e) {
		Bundle bundle = new Bundle();
		String stack = "Thread: \t" + t.toString() + " \r\n";
		stack += "Exception: \t" + e.getMessage() + " \r\n";
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// printStackTrace into a StringWriter turns the whole trace, causes included, into text.
		e.printStackTrace(printWriter);
		stack += "Stack: \r\n" + writer.toString() + " \r\n";
		bundle.putString("stack", stack);
		bundle.putString("type", "Android Runtime");
		handleCrash(bundle);
		// Memory figures are logged only after the report is scheduled; each byte count is divided
		// by 1024*1024, so 268435456 bytes logs as 256.
		if (e instanceof java.lang.OutOfMemoryError) {
			ActivityManager am = (ActivityManager) AppGlobals.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
			int largeMemoryClass = am.getLargeMemoryClass();
			int memoryClass = am.getMemoryClass();
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();  
			am.getMemoryInfo(info);  
			logger.info("largeMemoryClass = " + largeMemoryClass);
			logger.info("memoryClass = " + memoryClass);
			logger.info("availMem = " + info.availMem / (1024 * 1024) + " totalMem = " + info.totalMem / (1024 * 1024) + "isLowMemory" + info.lowMemory);
			logger.info("freeMemory = " + Runtime.getRuntime().freeMemory() / (1024 * 1024) + " totalMem=" + Runtime.getRuntime().totalMemory() / (1024 * 1024) + " maxMem = " + Runtime.getRuntime().maxMemory() / (1024 * 1024));
		}
	}

	/**
	 * A key missing from the bundle logs as "null". FLAG_ACTIVITY_NEW_TASK is needed because the
	 * activity is started from the application context, not an activity. FLAG_ONE_SHOT lets the
	 * pending intent fire once, and the ELAPSED_REALTIME_WAKEUP alarm fires 1000 ms from now even
	 * if the device sleeps.
	 */
	public static void handleCrash(Bundle bundle) {
		logger.severe("handleCrash");
		logger.severe("Crash Type :" + bundle.getString("type"));
		logger.severe("Description:" + bundle.getString("description"));
		logger.severe("Stack:" + bundle.getString("stack"));
		Context context = AppGlobals.getAppContext();
		Intent intent = new Intent("com.rallavex.cmad.REPORT_CRASH");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 192837, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent);
	}

	/**
	 * The system keeps the alarm, so the report can still open after System.exit ends the process.
	 */
	public static void handleJniSignalCrash(int actionCode) {
		Bundle bundle = new Bundle();
		bundle.putString("type", "Jni Signal");
		bundle.putString("description", "android_sigaction signal = " + actionCode);
		handleCrash(bundle);
		System.exit(0);
	}
}
