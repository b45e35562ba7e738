package feedback;

import android.content.Context;
import android.widget.Toast;

import app.coroutine.BackgroundTask;

import java.io.File;

import com.rallavex.cmad.mobile.android.phone.R;

/**
 * Sends one report (its type, description and stack) with the app's log files (rpm.log and the
 * files logcat rotates it into) on a worker thread, then tells the user whether it went and closes
 * the screen that started it.
 */
public final class FeedbackTask extends BackgroundTask<Void, Boolean> {
	public final DiagnosticsInfo info;
	public final Context context;
	public final String type;
	public final String stack;
	public final String description;
	public final FeedbackCallback callback;

	public FeedbackTask(DiagnosticsInfo info, Context context, String type, String stack, String description,
			FeedbackCallback callback) {
		this.info = info;
		this.context = context;
		this.type = type;
		this.stack = stack;
		this.description = description;
		this.callback = callback;
	}

	@Override
	public Boolean doInBackground(Void... params) {
		File[] logs = context.getFilesDir().listFiles((dir, name) -> name.startsWith("rpm.log"));
		return info.send("Type: " + type + "\r\nDescription: " + (description == null ? "" : description)
				+ "\r\n\r\n" + (stack == null ? "" : stack), logs == null ? new File[0] : logs);
	}

	@Override
	public void onPostExecute(Boolean sent) {
		Toast.makeText(context, sent ? R.string.report_sent : R.string.report_not_sent, Toast.LENGTH_LONG).show();
		callback.finish();
	}
}
