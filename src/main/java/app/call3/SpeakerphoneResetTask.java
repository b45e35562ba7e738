/*
 * Waits about one second in the background and then, on completion, turns the speakerphone off and
 * back on. This happens only on one device model and only when the speakerphone is already on.
 */
package app.call3;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;

import app.device.AppGlobals;

import com.rallavex.cmad.mobile.android.activity.BluetoothHeadsetActivity;

public final class SpeakerphoneResetTask extends AsyncTask<Void, Void, Void> {
	public final BluetoothHeadsetActivity activity;
	
	public SpeakerphoneResetTask(BluetoothHeadsetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final Void doInBackground(Void... params) {
		try {
			Thread.sleep(1 * 1000);
		} catch(InterruptedException e) {}
		return null;
	}
	
	@Override
	public final void onPostExecute(Void result2) {
		AudioManager audioManager = (AudioManager) AppGlobals.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		if (Build.MODEL.equals("SHV-E140S") && audioManager.isSpeakerphoneOn()) {
			audioManager.setSpeakerphoneOn(false);
			audioManager.setSpeakerphoneOn(true);
		}
	}
}
