/*
 * Keeps a logcat child process writing selected log tags to a file in the app's files directory
 * while this foreground service lives. onCreate posts a quiet notification to enter the foreground
 * and sets logFilePath. It then kills any logcat processes that getPidsByName finds through ps,
 * and only after that starts a thread that calls run(). run() and onDestroy() are synchronized on
 * the instance and share logcatProcess and the destroyed flag, so one instance starts logcat at
 * most once and never after it is destroyed.
 */
package com.rallavex.cmad.mobile.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.device.AppGlobals;
import com.rallavex.cmad.mobile.android.phone.R;
import app.notify.StatusNotifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class LogService extends Service implements Runnable {

	public static final Logger LOGGER = Logger.getLogger(LogService.class.getName());

	/**
	 * Returning null means clients cannot bind; the service can only be started.
	 */
	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Within this class it is read and written only in the synchronized run() and onDestroy();
	 * null means no logcat started by this instance is being tracked.
	 */
	public Process logcatProcess = null;

	private boolean destroyed = false;

	public final Runtime runtime = Runtime.getRuntime();

	@Override
	public final void onCreate() {
		super.onCreate();
		LOGGER.info("Setting notification channel for Log Service");
		final String CHANNEL_ID = "LogService";
		NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Log Service", NotificationManager.IMPORTANCE_MIN);
		channel.enableLights(false);
		channel.setShowBadge(false);
		channel.enableVibration(false);
		channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
		StatusNotifier.instance.createChannel(channel);
		// The minimum-importance, badge-less channel with secret lockscreen visibility keeps the
		// required foreground notification unobtrusive.
		Notification notification = new Notification.Builder(AppGlobals.getAppContext(), CHANNEL_ID).setSmallIcon(R.drawable.application_logo).build();
		startForeground(Integer.MAX_VALUE - 2, notification);
		logFilePath = new File(AppGlobals.getAppContext().getFilesDir(), "rpm.log").getAbsolutePath();
		// kill logcat processes that are still running
		String[] cmdList = getPidsByName("logcat");
		// Builds a single command such as "kill 1234 5678" from every PID found and waits for it
		// to finish, so the old processes are handled before the new logcat thread starts; an
		// interrupt just skips the wait.
		if (cmdList.length > 0) {
			StringBuilder cmd = new StringBuilder();
			cmd.append("kill");
			for (String s : cmdList) {
				cmd.append(' ').append(s);
			}
			String str = cmd.toString();
			try {
				Process process = runtime.exec(str);
				try {
					process.waitFor();
				} catch (InterruptedException e) {
				}
				process.destroy();
			} catch (IOException e) {
				Log.e("LogService", e.getMessage());
			}
		}
		new Thread(this).start();
	}

	/**
	 * Shared zero-length result, also used as the type hint for toArray.
	 */
	public static final String[] EMPTY_ARRAY = new String[0];

	/**
	 * Runs "ps <name>", discards the header line and returns the second whitespace-separated
	 * column of each remaining line, e.g. "u0_a5 1234 567 ..." gives "1234"; returns EMPTY_ARRAY
	 * when ps cannot be started or prints no process lines.
	 */
	private String[] getPidsByName(String name) {
		Process process = null;
		List<String> results = null;
		StringBuilder cmd = new StringBuilder();
		cmd.append("ps").append(' ').append(name);
		String command = cmd.toString();
		try {
			process = runtime.exec(command);
		} catch (IOException e) {
			Log.e("LogService", "Query logcat error: ", e);
		}
		if (process != null) {
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			results = new ArrayList<String>();
			try {
				// the first line is the header of the ps output
				String l = in.readLine();
				while ((l = in.readLine()) != null) {
					results.add(l);
				}
			} catch (IOException e) {
				Log.w("LogService", "parse command line error: ", e);
			} finally {
				process.destroy();
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		if (results != null && results.size() != 0) {
			if (results.size() == 0) {
				return EMPTY_ARRAY;
			}
			Pattern delimeter = Pattern.compile("\\s+");
			List<String> ret = new ArrayList<String>(results.size());
			for (String line : results) {
				// the second column holds the PID
				String[] fields = delimeter.split(line);
				ret.add(fields[1]);
			}
			String[] res = ret.toArray(EMPTY_ARRAY);
			return res;
		}
		return EMPTY_ARRAY;
	}

	public static Class<?> SERVICE_CLASS = LogService.class;

	/**
	 * Set in onCreate before the logcat thread is started, so run() sees the file path.
	 */
	public String logFilePath;

	@Override
	public final synchronized void onDestroy() {
		super.onDestroy();
		// Marking the service destroyed keeps a pending run() from starting logcat afterwards.
		destroyed = true;
		if (logcatProcess != null) {
			logcatProcess.destroy();
			logcatProcess = null;
		}
	}

	@Override
	public final synchronized void run() {
		// Starts logcat only when this instance is not destroyed and not already tracking one.
		if (!destroyed && logcatProcess == null) {
			try {
				// -f writes to logFilePath instead of standard output, -r and -n rotate that file
				// across a bounded set of files, and -s silences every tag except the listed
				// tag:priority pairs.
				String handledCmd = " -v " + "threadtime" + " -f " + logFilePath + " -r" + "51200" + " -n " + "3" + " -s " + "CmadNative:D MP:D MPC:D CallControl:D CMAD_UI:D PlcmOMXDecoder:D PlcmOMXCodec:D CC:D DEBUG:I AndroidRuntime:E";
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("logcat ").append(handledCmd);
				String command = stringBuilder.toString();
				// The process is kept so that onDestroy can destroy it; if exec fails it stays
				// null and nothing retries.
				logcatProcess = runtime.exec(command);
			} catch (IOException e) {
				Log.e("LogService", "start logcat error: ", e);
			}
		}
	}
}
