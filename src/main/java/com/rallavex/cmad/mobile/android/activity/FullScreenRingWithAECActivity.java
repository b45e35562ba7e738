package com.rallavex.cmad.mobile.android.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import app.camera.OrientationWatcher;
import app.camera.RotationListener;

/**
 * Full-screen call window that follows the device rotation and keeps the audio route (speaker,
 * wired or Bluetooth headset) in step with what is plugged in while the call runs.
 */
public class FullScreenRingWithAECActivity extends BluetoothHeadsetActivity {

	/**
	 * Follows the auto-rotate setting with the given orientation mode (see updateOrientation).
	 */
	public void registerRotationContentObserver(int mode) {
		orientationMode = mode;
		getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
				settingsObserver);
		updateOrientation();
	}

	public void unRegisterRotationContentObserver() {
		getContentResolver().unregisterContentObserver(settingsObserver);
		if (null != presenter) {
			presenter.disable();
		}
	}

	/**
	 * Reports each new camera rotation to the listener while the device turns.
	 */
	public void lanchOrientationEventListener(RotationListener listener) {
		presenter = new OrientationWatcher(this, listener);
		presenter.enable();
	}

	/** Applies the current rotation to a camera that has just opened. */
	public void setCameraOrientation() {
		if (null != presenter) {
			presenter.applyCameraRotation();
		}
	}

	/** True while the active network is a mobile data network. */
	public boolean isNetwork3G() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * Starts following headset plugs and sets the audio route for the call.
	 */
	public void initAudioMode() {
		registerReceiver(receiver, headsetFilter);
		updateAudioRoute();
	}

	/**
	 * Stops following headset plugs and ends a Bluetooth audio link that the call started.
	 */
	public void uninitAudioMode() {
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			LOG3.info("headset receiver already unregistered");
		}
		if (bluetoothScoOn) {
			setBluetoothSco(false);
		}
	}
}
