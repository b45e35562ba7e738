package app.diagnostics;

import android.app.Activity;
import android.widget.Toast;

import app.coroutine.BackgroundTask;
import feedback.DiagnosticsInfo;

import com.rallavex.cmad.mobile.android.phone.R;

import java.io.File;

/**
 * Sends the app's log files (rpm.log and the files logcat rotates it into) on a worker thread,
 * then tells the user whether they went.
 */
public final class DiagnosticsTask extends BackgroundTask<Void, Boolean> {
	public final DiagnosticsInfo info;
	public final Activity activity;
	public final File logDir;

	public DiagnosticsTask(DiagnosticsInfo info, Activity activity) {
		this.info = info;
		this.activity = activity;
		this.logDir = activity.getFilesDir();
	}

	public final void start(Void... params) {
		execute(params);
	}

	@Override
	public Boolean doInBackground(Void... params) {
		File[] logs = logDir.listFiles((dir, name) -> name.startsWith("rpm.log"));
		return info.send("Type: Log files\r\n", logs == null ? new File[0] : logs);
	}

	@Override
	public void onPostExecute(Boolean sent) {
		Toast.makeText(activity, sent ? R.string.report_sent : R.string.report_not_sent, Toast.LENGTH_LONG).show();
	}
}
