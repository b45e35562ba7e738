package feedback;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.device.AppGlobals;
import app.settings.SettingsManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What every report carries and where it goes: the app's version and the device head the report's
 * text, which is posted with the report's files as one zip to the address that the setting
 * "feedback_server" holds.
 */
public final class DiagnosticsInfo {
	public static final Logger LOGGER = Logger.getLogger(DiagnosticsInfo.class.getName());

	/** The setting that holds the upload address (http or https). */
	public static final String SERVER_KEY = "feedback_server";

	/** Version, device and Android release, one line each. */
	public String describe() {
		Context context = AppGlobals.getAppContext();
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "Version: " + version + "\r\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\r\nAndroid: " + Build.VERSION.RELEASE + "\r\n";
	}

	/**
	 * Posts report.txt (the description above, then the text) and the files in one zip. True once
	 * the server has answered with a 2xx code; without an address nothing is sent.
	 */
	public boolean send(String text, File... files) {
		String server = SettingsManager.getString(SERVER_KEY, "");
		if (server.isEmpty()) {
			LOGGER.warning("No feedback server is set");
			return false;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(server).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/zip");
			try (ZipOutputStream zip = new ZipOutputStream(connection.getOutputStream())) {
				zip.putNextEntry(new ZipEntry("report.txt"));
				zip.write((describe() + text).getBytes(StandardCharsets.UTF_8));
				for (File file : files) {
					zip.putNextEntry(new ZipEntry(file.getName()));
					Files.copy(file.toPath(), zip);
				}
			}
			int code = connection.getResponseCode();
			connection.disconnect();
			return code / 100 == 2;
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Cannot send the report to " + server, e);
			if (connection != null) {
				connection.disconnect();
			}
			return false;
		}
	}
}
