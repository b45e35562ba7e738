/*
 * Logs screen-off and screen-on broadcasts and, on a connectivity change, the current state of the
 * mobile and Wi-Fi networks. It only logs and changes no state.
 */
package app.call2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util.StringUtils;

import java.util.logging.Logger;

public final class NetworkStateReceiver extends BroadcastReceiver {

	public Logger logger = Logger.getLogger(NetworkStateReceiver.class.getSimpleName());

	@Override
	public final void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// A null or empty action is ignored, so the equals checks below never see it.
		if (StringUtils.isEmpty(action)) {
			return;
		}

		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			logger.info("screen is off");

		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			logger.info("screen is on");

		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo returns null when the device has no network of that type, so each
			// result is null-checked before its state is read.
			NetworkInfo netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (null != netInfo) {
				logger.info("mobile network state is " + netInfo.getState());
			} else {
				logger.info("mobile network info is null");
			}

			if (null != wifiInfo) {
				logger.info("wifi network state is " + wifiInfo.getState());
			} else {
				logger.info("wifi network info is null");
			}
		}

	}
}
