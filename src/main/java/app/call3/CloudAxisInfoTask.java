/*
 * Loads call details from the intent that started a video call activity, then either shows a
 * configuration error or starts the call. doInBackground builds a CloudAxisLoader over the
 * activity and parses its intent. onPostExecute receives that result, stores it as the static
 * config, switches the app mode and passes it to launchVideoCall inside an extras bundle.
 */
package app.call3;

import android.os.Bundle;

import com.rallavex.cmad.mobile.android.activity.RallavexVideoCallActivity;
import com.rallavex.cmad.mobile.android.phone.R;

import app.cloudaccess.CloudAxisLoader;
import app.call4.CallInfo;
import app.coroutine.BackgroundTask;
import app.mode.AppModeManager;
import app.mode.ApplicationModes;
import app.settings.SettingsManager;
import app.settings.StaticSettingsProvider;

public final class CloudAxisInfoTask extends BackgroundTask<Void, CallInfo> {
	public final RallavexVideoCallActivity activity;
	
	public CloudAxisInfoTask(RallavexVideoCallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final CallInfo doInBackground(Void... params) {
		try {
			CloudAxisLoader loader = new CloudAxisLoader(activity);
			return loader.load(activity.getIntent());
		} catch(Exception ex) {
			RallavexVideoCallActivity.log.severe(ex.getMessage());
			return null;
		}
	}
	
	@Override
	public final void onPostExecute(CallInfo callInfo) {
		if (callInfo == null) {
			activity.showErrorDialog(R.string.RPM_CLOUD_ACCESS_CONFIG_ERROR);
		} else {
			// The call's settings and then the app mode are set before the call is launched.
			StaticSettingsProvider.config = callInfo;
			AppModeManager.INSTANCE.setAppMode(ApplicationModes.LAUNCH_MODE, false);
			
			Bundle extras = new Bundle();
			// The launched call gets the same CallInfo twice: through the static config set above
			// and under this extras key.
			extras.putSerializable("com.rallavex.cmad.mobile.android.activity.RallavexVideoCallActivity.CLOUD_AXIS_INFO", callInfo);
			
			// parsed is always 0, so the default bandwidth setting is always used.
			int parsed = Integer.parseInt("0");
			activity.launchVideoCall(callInfo.number, parsed <= 0 ? SettingsManager.getDefaultBandwidth() : parsed, callInfo.callType, extras);
		}
	}
}
