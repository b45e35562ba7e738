/*
 * Shows the registration status screen as five rows: my number, CMA server, H.323, SIP and
 * network, each with a status icon and a text. refreshStatus rebuilds every row, and it runs when
 * the bound MainService connects and whenever NotificationCenter notifies statusListener. It first
 * stores networkUp, which every get*Status method reads, so one refresh works from a single
 * network state. The getters return 1 (available), 2 (unavailable) or 3 (disabled), and those
 * codes pick both the icon through getStatusIcon and the branch that builds each text. onCreate
 * binds the service and registers the listener, and onDestroy undoes both.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavex.cmad.mobile.android.MainService;

import app.notification.NotificationCenter;
import app.notification.RegistrationStatus;

import app.registration.RegistrationPhase;

import app.model2.AliasErrorMapping;

import app.sip.model.H323Config;
import app.sip.model.SipAccount;

import app.call2.IRPService;

import app.mode.ApplicationModes;

import app.settings.SettingsManager;

import app.service.MainServiceListener;

import provision.ProvisionData;

public class RegStatusActivity extends Activity {

	/**
	 * The views are set in onCreate before the service is bound and the listener is added, so
	 * refreshStatus, which writes to them, does not find them null.
	 */
	public ImageView mynumIndicator;
	public ImageView cmaIndicator;
	public ImageView h323Indicator;
	public ImageView sipIndicator;
	public ImageView networkIndicator;

	public TextView mynumText;
	public TextView cmaText;
	public TextView h323Text;
	public TextView sipText;
	public TextView networkText;

	/**
	 * Rebuilds every row on any notification, not just the row whose status changed.
	 */
	public MainServiceListener statusListener = new MainServiceListener() {

		@Override
		public void onNotificationChanged() {
			Log.i("RegStatusActivity", "StatusNotifee.notify()------enter.");
			refreshStatus();
			Log.i("RegStatusActivity", "StatusNotifee.notify()------leave.");
		}

	};

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		Log.i("RegStatusActivity", "onCreate()-------------------enter.");
		super.onCreate(savedInstanceState);

		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.phone_status);
		mynumIndicator = (ImageView) findViewById(R.id.status_indicator_mynum);
		cmaIndicator = (ImageView) findViewById(R.id.status_indicator_cmaserver);
		h323Indicator = (ImageView) findViewById(R.id.status_indicator_h323);
		sipIndicator = (ImageView) findViewById(R.id.status_indicator_sip);
		networkIndicator = (ImageView) findViewById(R.id.status_indicator_network);

		mynumText = (TextView) findViewById(R.id.status_content_mynum);
		cmaText = (TextView) findViewById(R.id.status_content_cmaserver);
		h323Text = (TextView) findViewById(R.id.status_content_h323);
		sipText = (TextView) findViewById(R.id.status_content_sip);
		networkText = (TextView) findViewById(R.id.status_content_network);

		// The screen is first filled when onServiceConnected runs, not at this point.
		bindService(
				new Intent(RegStatusActivity.this, MainService.class),
				serviceBinding, Context.BIND_IMPORTANT);
		NotificationCenter.INSTANCE.addListener(statusListener);

	}

	@Override
	public final void onDestroy() {
		Log.i("RegStatusActivity", "onDestroy()-------------------enter.");
		super.onDestroy();
		// Without this removal the NotificationCenter singleton would keep calling refreshStatus
		// on a destroyed activity.
		unbindService(serviceBinding);
		NotificationCenter.INSTANCE.listeners.remove(statusListener);
	}

	/**
	 * Holds the value of NotificationCenter.isIpAvailable() taken at the start of each refresh; it
	 * is false until the first refresh, so every getter returns 3 before then.
	 */
	public boolean networkUp = false;

	private void refreshStatus() {

		// This must be set before any get*Status call below, since each of them returns 3 while it
		// is false.
		networkUp = NotificationCenter.INSTANCE.isIpAvailable();

		String myNumberStr;
		// getMynumStatus returns 3 only when the network is down, and 2 when H.323 is not enabled
		// and SIP is not registered.
		if (getMynumStatus() == 3) {
			myNumberStr = getResources().getString(R.string.DISABLED);
		} else if (getMynumStatus() != 2) {
			String sipNumber = null;
			SipAccount sipAccount = SettingsManager.getPreferenceConfig();
			// A SIP number counts only if the account is enabled, has a non-blank user and
			// getSipStatus() is 1.
			if (sipAccount != null && sipAccount.enabled
					&& sipAccount.getUser() != null
					&& sipAccount.getUser().trim().length() > 0
					&& getSipStatus() == 1) {
				sipNumber = sipAccount.getUser().trim();
			}

			String aliasNumber = null;
			H323Config h323Config = SettingsManager.getFeatureConfig();
			if (h323Config != null && h323Config.enabled
					&& h323Config.h323Name != null
					&& h323Config.h323Name.trim().length() > 0
					&& getH323Status() == 1) {
				aliasNumber = h323Config.h323Name.trim();
			}

			// The E.164 extension has the same conditions as the alias; if both are present the
			// alias is the one shown below.
			String extensionNumber = null;
			H323Config h323Config2 = SettingsManager.getFeatureConfig();
			if (h323Config2 != null && h323Config2.enabled
					&& h323Config2.h323E164 != null
					&& h323Config2.h323E164.trim().length() > 0
					&& getH323Status() == 1) {
				extensionNumber = h323Config2.h323E164.trim();
			}

			// Example: SIP user 1001 and alias room give MY_NUMBER_SIP with 1001 plus a newline,
			// then MY_NUMBER_H323 with room plus a newline, and the trim drops the last newline;
			// with only one of them, MY_NUMBERC is used without a newline.
			myNumberStr = "";
			if (sipNumber != null) {
				myNumberStr += (aliasNumber == null && extensionNumber == null) ? getResources()
						.getString(R.string.MY_NUMBERC, sipNumber) : getResources()
						.getString(R.string.MY_NUMBER_SIP, sipNumber) + "\n";
			}
			if (aliasNumber != null || extensionNumber != null) {
				String onlyNumberH323 = aliasNumber != null ? aliasNumber
						: extensionNumber;
				myNumberStr += sipNumber == null ? getResources().getString(
						R.string.MY_NUMBERC, onlyNumberH323) : getResources()
						.getString(R.string.MY_NUMBER_H323, onlyNumberH323) + "\n";
			}
			myNumberStr = myNumberStr.trim();
			// With no usable number the row falls back to the same text as the network row.
			if (myNumberStr.isEmpty()) {
				myNumberStr = !networkUp ? getResources().getString(
						R.string.DISABLED) : (NotificationCenter.INSTANCE
						.isIpAvailable() ? NotificationCenter.INSTANCE.ipAddress
						: "ip unavailable");
			}
		} else {
			myNumberStr = getResources().getString(R.string.INFO_UNAVAILABLE);
		}
		mynumText.setText(myNumberStr);

		String cmaServerString;
		if (getCmaStatus() == 3) {
			cmaServerString = getResources().getString(R.string.DISABLED);
		} else {
			// In status 2 a positive data.status is itself used as a string resource id; the
			// trailing newline is trimmed below.
			ProvisionData data = NotificationCenter.INSTANCE.provisionState;
			if (getCmaStatus() == 2) {
				cmaServerString = data != null && data.status > 0 ? getResources()
						.getString(data.status) + "\n"
						: getResources().getString(R.string.INFO_UNAVAILABLE);
			} else if (mainService != null) {
				try {
					// Status 1 only arises while mainService answers getProvisionMode() with 2, so the
					// server address is read from the same service.
					cmaServerString = mainService.getServerAddress() + "\n";
				} catch (RemoteException e) {
					e.printStackTrace();
					cmaServerString = "";
				}
			} else {
				cmaServerString = "";
			}
			cmaServerString = cmaServerString.trim();
		}
		cmaText.setText(cmaServerString);

		String h323String;
		if (getH323Status() == 3) {
			h323String = getResources().getString(R.string.DISABLED);
		} else if (getH323Status() != 2) {
			// Status 1 path: shows the gatekeeper host with any port cut off, so host:1719 becomes
			// host, and a blank address falls back to ENABLED.
			String gatekeeper = SettingsManager.getFeatureConfig().serverAddress;
			if (gatekeeper != null && gatekeeper.trim().length() > 0) {
				String waitingString = gatekeeper.trim();
				int index = waitingString.indexOf(":");
				String str$ = index >= 0 ? waitingString.substring(0, index)
						: waitingString;
				h323String = getString(R.string.GATEKEEPERC, str$);
			} else {
				h323String = "";
			}
			if (h323String.isEmpty()) {
				h323String = getResources().getString(R.string.ENABLED);
			}
		} else if (SettingsManager.isAccountReady()) {
			h323String = getResources().getString(
					AliasErrorMapping.toResourceId(RegistrationStatus.INSTANCE.h323Interval));
		} else {
			h323String = getResources().getString(R.string.RPM_NO_REGISTRAT);
		}
		h323Text.setText(h323String);

		// Starts empty because the enabled-account branch appends one line per server address.
		String sipServerString = "";
		if (getSipStatus() == 3) {
			sipServerString = getResources().getString(R.string.DISABLED);
		} else if (getSipStatus() == 2) {
			// For a failed SIP registration the mapped error text is shown only when
			// SettingsManager.isCmaEnabled() is true.
			if (SettingsManager.isCmaEnabled()) {
				sipServerString = getResources().getString(
						AliasErrorMapping.toResourceId(RegistrationStatus.INSTANCE.sipInterval));
			} else {
				sipServerString = getResources().getString(R.string.RPM_NO_REGISTRAT);
			}
		} else {
			// Status 1: server lines are built only for an enabled account; otherwise, or when
			// both addresses are blank, the row reads ENABLED.
			SipAccount sipAccount = SettingsManager.getPreferenceConfig();
			if (sipAccount.enabled) {
				if (sipAccount.proxyAddress != null) {
					String tempString = sipAccount.proxyAddress;
					tempString = tempString.trim();
					if (tempString.length() > 0) {
						int iPosition = tempString.indexOf(":");
						if (iPosition >= 0)
							tempString = tempString.substring(0, iPosition);
						// Defaults to mode 1 when no service is bound or getAppMode fails, which
						// leaves out the proxyAddress line.
						int SIPConferenceSrvice = 1;
						try {
							if (mainService != null)
								SIPConferenceSrvice = ApplicationModes
										.toCode(mainService.getAppMode());
						} catch (RemoteException e) {
						}
						// the registrar is listed only in application mode 3
						if (SIPConferenceSrvice == 3)
							sipServerString += getResources().getString(
									R.string.REGISTRAR_SERVERC, tempString) + "\n";
					}
				}
				// serverAddress is shown under PROXY_SERVERC, with any port removed the same way
				// as above.
				if (sipAccount.serverAddress != null) {
					String tempString = sipAccount.serverAddress;
					tempString = tempString.trim();
					if (tempString.length() > 0) {
						int iPosition = tempString.indexOf(":");
						if (iPosition >= 0)
							tempString = tempString.substring(0, iPosition);
						sipServerString += getResources().getString(
								R.string.PROXY_SERVERC, tempString) + "\n";
					}
				}
				sipServerString = sipServerString.trim();
			}
			if (sipServerString.isEmpty()) {
				sipServerString = getResources().getString(R.string.ENABLED);
			}
		}
		sipText.setText(sipServerString);

		// Same rule as the my-number fallback: DISABLED when networkUp is false, otherwise the IP
		// address read again from NotificationCenter.
		networkText
				.setText(!networkUp ? getResources().getString(
						R.string.DISABLED) : (NotificationCenter.INSTANCE
						.isIpAvailable() ? NotificationCenter.INSTANCE.ipAddress
						: "ip unavailable"));

		mynumIndicator.setImageResource(getStatusIcon(getMynumStatus()));
		cmaIndicator.setImageResource(getStatusIcon(getCmaStatus()));
		h323Indicator.setImageResource(getStatusIcon(getH323Status()));
		sipIndicator.setImageResource(getStatusIcon(getSipStatus()));
		// The network has no unavailable state; its icon uses 1 when it is up and 3 when it is
		// down.
		networkIndicator.setImageResource(getStatusIcon(!networkUp ? 3 : 1));
	}

	public ServiceConnection serviceBinding = new ServiceConnection() {

		@Override
		public void onServiceConnected(final ComponentName name,
				final IBinder service) {
			// Wraps the binder as an IRPService proxy, and then the first refresh runs so the rows
			// that depend on the service can be filled.
			mainService = IRPService.Stub.asInterface(service);
			refreshStatus();
		}

		@Override
		public void onServiceDisconnected(final ComponentName name) {
			// With the service gone, getCmaStatus treats the mode as 1 and returns 3; no refresh
			// runs here, so the rows keep their last values until the next notification.
			mainService = null;
		}

	};

	// 1 = available, 2 = unavailable, 3 = disabled
	public static int getStatusIcon(int code) {
		// Any code other than 1 or 2 gets the disabled icon.
		switch (code) {
		case 1:
			return R.drawable.phone_ic_status_available;
		case 2:
			return R.drawable.phone_ic_status_unavailable;
		case 3:
		default:
			return R.drawable.phone_ic_status_disabled;
		}
	}

	@Override
	public final boolean onOptionsItemSelected(final android.view.MenuItem item) {
		// The Up button, enabled in onCreate, only closes the screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    /**
     * Returns 3 when the network is down or the application mode is not 3; an unbound service
     * counts as mode 1. Returns 1 when getProvisionMode() is 2, and 2 otherwise, including when that call
     * fails.
     */
    public final int getCmaStatus() {
        if(!networkUp){
        	return 3;
        }
    	int SIPConferenceSrvice = 1;
        try {
        	if(mainService != null)
        		SIPConferenceSrvice = ApplicationModes.toCode(mainService.getAppMode());
        } catch (RemoteException e) {
        }
        if(SIPConferenceSrvice != 3){
        	return 3;
        }

        int status = 0;
        try {
            if(mainService != null)
                status = mainService.getProvisionMode();
        } catch (RemoteException e){
        }

        // only a provisioned service (status 2) shows the CMA version
        if (status == 2) {
            return 1;
        } else { // other status
            return 2;
        }
    }

	/**
	 * A disabled config gives 3, and an enabled config whose phase is not REGISTERED gives 2 only
	 * when accountReady is set; an enabled config without a ready account is reported as 1.
	 */
	public final int getH323Status() {
		if(!networkUp){
			return 3;
		}
		H323Config h323Config = SettingsManager.getFeatureConfig();
		if (!h323Config.enabled)
			return 3;
		// check if h323 account with gatekeeper information is enabled, but we
		// failed to register to it
		if (!RegistrationStatus.INSTANCE.h323State.equals(RegistrationPhase.REGISTERED)) {
			if (h323Config.accountReady)
				return 2;
		}
		return 1;
	}

	/**
	 * Returns 1 when H.323 is enabled or SIP is registered and 2 otherwise; it does not consult
	 * the H.323 or SIP registration phase.
	 */
	public final int getMynumStatus() {
		if(!networkUp){
			return 3;
		}
		H323Config h323Config = SettingsManager.getFeatureConfig();
		if (h323Config.enabled || SettingsManager.getPreferenceConfig().registered) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Unlike getH323Status, an unregistered SIP account gives 3; a registered account that is
	 * enabled but not in the REGISTERED phase gives 2, and a registered account that is not
	 * enabled gives 1.
	 */
	public final int getSipStatus() {
		if(!networkUp){
			return 3;
		}
		SipAccount sipAccount = SettingsManager.getPreferenceConfig();
		if (!sipAccount.registered)
			return 3;
		// check if sip account with proxy server information enabled, but we
		// failed to register to it
		if (!RegistrationStatus.INSTANCE.sipState.equals(RegistrationPhase.REGISTERED)) {
			if (sipAccount.enabled)
				return 2;
		}
		return 1;
	}

	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; each use in this class
	 * checks for null first.
	 */
	public IRPService mainService = null;
}
