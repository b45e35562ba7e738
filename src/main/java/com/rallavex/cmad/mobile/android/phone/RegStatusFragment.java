/*
 * Shows five status rows (my number, CMA server, H.323, SIP, network), each with a text view and
 * an indicator image. On start, and on every status notification, refreshStatus first caches
 * whether an IP is available. Each row's text and image then come from a DisplayStatus, worked out
 * from that flag, SettingUtil settings, GateKeeperStatus registration states and service calls
 * through the binder. Views are looked up in onActivityCreated, so onStart depends on them already
 * being set. The listener is registered in onStart and removed in onStop, so updates arrive only
 * while the fragment is started.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavex.cmad.call.data.prov.H323Setting;
import com.rallavex.cmad.call.data.prov.ProvisionMode;
import com.rallavex.cmad.call.data.prov.SIPSetting;
import com.rallavex.cmad.config.data.RegState;
import com.rallavex.cmad.mobile.android.app.ApplicationMode;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.gatekeeper.GateKeeperStatus;
import com.rallavex.cmad.mobile.android.gatekeeper.NotificationCenter;
import com.rallavex.cmad.mobile.android.phone.lib.R;
import com.rallavex.cmad.mobile.android.prov.ProvStateChangedEvent;
import com.rallavex.cmad.mobile.android.service.IRPServiceBinder;
import com.rallavex.cmad.mobile.android.service.RPServiceBinderFactory;
import com.rallavex.cmad.mobile.android.status.StatusNotifee;
import com.rallavex.cmad.mobile.android.status.StatusNotification;

public class RegStatusFragment extends Fragment {

	private static final String TAG = "RegStatusFragment";
	/**
	 * Set in onAttach and cleared in onDetach; getAppMode returns SignedOut when it is null, while
	 * getCMAServerInfo and getProvisionMode call through it directly.
	 */
	private IRPServiceBinder binder;
	
	private ImageView m_imgViewMyNumIndicator;
	private ImageView m_imgViewCMAServerIndicator;
	private ImageView m_imgViewH323Indicator;
	private ImageView m_imgViewSIPIndicator;
	private ImageView m_imgViewNetworkIndicator;
	
	private TextView m_tvMyNumContent;
	private TextView m_tvCMAServerContent;
	private TextView m_tvH323Content;
	private TextView m_tvSIPContent;
	private TextView m_tvNetworkContent;
	
	/**
	 * Repeats the fill sequence from onStart; refreshStatus has to run before the getters because
	 * every display-status method reads m_bNetworkAvailable.
	 */
	private StatusNotifee m_statusChangeListener = new StatusNotifee(){

		@Override
		public void notify(StatusNotification notification) {
			Log.i(TAG, "StatusNotifee.notify()------enter.");
			refreshStatus();
			
			m_tvMyNumContent.setText(getMyNumInfo());
			m_tvCMAServerContent.setText(getCMAServerInfo());
			m_tvH323Content.setText(getH323Info());
			m_tvSIPContent.setText(getSipInfo());
			m_tvNetworkContent.setText(getNetworkInfo());
			
			m_imgViewMyNumIndicator.setImageResource(getMyNumIndicator());
			m_imgViewCMAServerIndicator.setImageResource(getCMAServerIndicator());
			m_imgViewH323Indicator.setImageResource(getH323Indicator());
			m_imgViewSIPIndicator.setImageResource(getSIPIndicator());
			m_imgViewNetworkIndicator.setImageResource(getNetworkIndicator());
			Log.i(TAG, "StatusNotifee.notify()------leave.");
		}
		
	};

	/**
	 * False until refreshStatus runs; while false, every DisplayStatus getter returns DISABLE, so
	 * every row shows the DISABLED text and the disabled drawable.
	 */
	private boolean m_bNetworkAvailable = false;

	/**
	 * Maps one-to-one onto the three indicator drawables in getIndicator; the text getters also
	 * branch on it before building any detail text.
	 */
	private enum DisplayStatus {
		AVAILABLE, UNAVAILABLE, DISABLE
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		binder = RPServiceBinderFactory.getBinder(activity, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView()-------------------enter.");
		// Not attached to the container here, because the fragment framework adds the returned
		// view itself.
		View view = inflater.inflate(R.layout.phone_status, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated()-------------------enter.");
		super.onActivityCreated(savedInstanceState);
		
		// Looked up through the activity rather than the inflated view, which works only once the
		// fragment's layout is in the activity hierarchy, as it is by this callback.
		m_imgViewMyNumIndicator = (ImageView)getActivity().findViewById(R.id.status_indicator_mynum);
		m_imgViewCMAServerIndicator = (ImageView)getActivity().findViewById(R.id.status_indicator_cmaserver);
		m_imgViewH323Indicator = (ImageView)getActivity().findViewById(R.id.status_indicator_h323);
		m_imgViewSIPIndicator = (ImageView)getActivity().findViewById(R.id.status_indicator_sip);
		m_imgViewNetworkIndicator = (ImageView)getActivity().findViewById(R.id.status_indicator_network);
		
		m_tvMyNumContent = (TextView)getActivity().findViewById(R.id.status_content_mynum);
		m_tvCMAServerContent = (TextView)getActivity().findViewById(R.id.status_content_cmaserver);
		m_tvH323Content = (TextView)getActivity().findViewById(R.id.status_content_h323);
		m_tvSIPContent = (TextView)getActivity().findViewById(R.id.status_content_sip);
		m_tvNetworkContent = (TextView)getActivity().findViewById(R.id.status_content_network);
	}

	@Override
	public void onStart() {
		Log.i(TAG, "onStart()-------------------enter.");
		super.onStart();
		
		// Fills every row once at start so the screen is correct before any notification arrives.
		refreshStatus();
		m_tvMyNumContent.setText(getMyNumInfo());
		m_tvCMAServerContent.setText(getCMAServerInfo());
		m_tvH323Content.setText(getH323Info());
		m_tvSIPContent.setText(getSipInfo());
		m_tvNetworkContent.setText(getNetworkInfo());
		
		m_imgViewMyNumIndicator.setImageResource(getMyNumIndicator());
		m_imgViewCMAServerIndicator.setImageResource(getCMAServerIndicator());
		m_imgViewH323Indicator.setImageResource(getH323Indicator());
		m_imgViewSIPIndicator.setImageResource(getSIPIndicator());
		m_imgViewNetworkIndicator.setImageResource(getNetworkIndicator());
		
		// Registered after the first fill; each notification then recomputes all rows in full
		// rather than only the one that changed.
		NotificationCenter.getInstance().addStatusChangeListener(m_statusChangeListener);
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop()-------------------enter.");
		super.onStop();
		// Removing here keeps notifications from updating views while the fragment is stopped.
		NotificationCenter.getInstance().removeStatusChangeListener(m_statusChangeListener);
	}

	@Override
	public void onDetach() {
		binder = null;
		super.onDetach();
	}

	private void refreshStatus() {
		// The only writer of the cached network flag; it must be called before any DisplayStatus
		// getter if the result is to reflect the current IP state.
		m_bNetworkAvailable  = NotificationCenter.getInstance().isIPAvailable();
	}

	/**
	 * Returns null, not an empty string, when the name is missing, blank or SIP is not AVAILABLE;
	 * getMyNumInfo uses null to decide which lines to build.
	 */
	private String getSipUserName() {
		String result = null;
		SIPSetting sipSetting = SettingUtil.getSIPSetting();
		if (sipSetting != null
				&& sipSetting.getUserName() != null
				&& sipSetting.getUserName().trim().length() > 0
				&& getSIPDisplayStatus() == DisplayStatus.AVAILABLE) {
			result = sipSetting.getUserName().trim();
		}
		return result;
	}

	private String getH323NameInfo() {
		String result = null;
		H323Setting h323Setting = SettingUtil.getH323Setting();
		if (h323Setting != null
				&& h323Setting.getH323Name() != null
				&& h323Setting.getH323Name().trim().length() > 0
				&& getH323DisplayStatus() == DisplayStatus.AVAILABLE) {
			result = h323Setting.getH323Name().trim();
		}
		return result;
	}

	/**
	 * Null when the extension is missing, blank or H.323 is not AVAILABLE; getMyNumInfo falls back
	 * to getH323NameInfo in that case.
	 */
	private String getH323ExtInfo() {
		String result = null;
		H323Setting h323Setting = SettingUtil.getH323Setting();
		if (h323Setting != null
				&& h323Setting.getH323Ext() != null
				&& h323Setting.getH323Ext().trim().length() > 0
				&& getH323DisplayStatus() == DisplayStatus.AVAILABLE) {
			result = h323Setting.getH323Ext().trim();
		}
		return result;
	}

	/**
	 * With only a SIP name "1001" the result is MY_NUMBERC for "1001". With SIP "1001" and H.323
	 * extension "200" it is MY_NUMBER_SIP line, newline, MY_NUMBER_H323 line, and the trailing
	 * newline is trimmed. With neither it is an empty string.
	 */
	private final String getMyNumInfo() {
		if (this.getMyNumDisplayStatus() == DisplayStatus.DISABLE) {
			return getResources().getString(R.string.DISABLED);
		}
		
		else if (this.getMyNumDisplayStatus() == DisplayStatus.UNAVAILABLE) {
			return getResources().getString(R.string.INFO_UNAVAILABLE);
		}

		String myNumberSipInfo = "";
		String myNumberH323Info = "";
		String sipUserName = getSipUserName();
		String h323Ext = getH323ExtInfo();
		String h323Name = getH323NameInfo();

		if (sipUserName != null) {
			if (h323Ext == null && h323Name == null) {
				myNumberSipInfo += getResources().getString(R.string.MY_NUMBERC,
						sipUserName);
			} else {
				myNumberSipInfo += getResources().getString(R.string.MY_NUMBER_SIP,
						sipUserName) + "\n";
			}
		}

		if (h323Ext != null || h323Name != null) {
			// The H.323 name is used only when no extension is set; the extension takes priority.
			if (h323Ext == null) {
				h323Ext = h323Name;
			}
			if (sipUserName == null) {
				myNumberH323Info += getResources().getString(R.string.MY_NUMBERC, h323Ext);
			} else {
				myNumberH323Info += getResources().getString(R.string.MY_NUMBER_H323,
						h323Ext) + "\n";
			}
		}
		return (myNumberSipInfo + myNumberH323Info).trim();
	}

	private final String getCMAServerInfo() {
		if (getCMAServerDisplayStatus() == DisplayStatus.DISABLE) {
			return getResources().getString(R.string.DISABLED);
		}

		String info = "";

		// Fetched before the status check but read only in the UNAVAILABLE branch.
		ProvStateChangedEvent em = NotificationCenter.getInstance().getProvState();

		if (getCMAServerDisplayStatus() == DisplayStatus.UNAVAILABLE) {
			// A positive error id is used as a string resource id; zero, negative or a null event
			// gives the generic unavailable text.
			if (em != null && em.getErrorMsgID() > 0) {
				info = getResources().getString(em.getErrorMsgID()) + "\n";
			} else {
				info = getResources().getString(R.string.INFO_UNAVAILABLE);
			}
		} else {
			try {
				// If the remote call throws, info stays empty and the row shows no text.
				info = binder.getService().getCurrentLoginServer() + "\n";
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return info.trim(); 
	}

	private final String getH323Info() {
		if (getH323DisplayStatus() == DisplayStatus.DISABLE) {
			return getResources().getString(R.string.DISABLED);
		}
		if (getH323DisplayStatus() == DisplayStatus.UNAVAILABLE) {
			GateKeeperStatus gkStatus = GateKeeperStatus.getInstance();
			// With no gatekeeper specified the row says not registered instead of looking up a
			// failure reason.
			if (!SettingUtil.isSpecifyGatekeeper()) {
				return getResources().getString(R.string.RPM_NO_REGISTRAT);
			} else {
				return getResources().getString(gkStatus.getH323RegFailReason()
						.getResID());
			}
		}

		String info = "", gkAddress = "";

		// Assumes an H.323 setting exists here, as getH323DisplayStatus already read it to reach
		// AVAILABLE.
		gkAddress = SettingUtil.getH323Setting().getGkAddress();

		if (gkAddress != null && gkAddress.trim().length() > 0) {
			gkAddress = gkAddress.trim();
			int i = gkAddress.indexOf(":");
			if (i >= 0) {
				gkAddress = gkAddress.substring(0, i);
			}
			// When no gatekeeper address is set, info stays empty and an AVAILABLE row shows no
			// text.
			info = getString(R.string.GATEKEEPERC, gkAddress);
		}

		return info;
	}

	private final String getSipInfo() {
		if (getSIPDisplayStatus() == DisplayStatus.DISABLE) {
			return getResources().getString(R.string.DISABLED);
		}
		if (getSIPDisplayStatus() == DisplayStatus.UNAVAILABLE) {
			GateKeeperStatus gkStatus = GateKeeperStatus.getInstance();
			if (!SettingUtil.isRegisterSIP()) {
				return getResources().getString(R.string.RPM_NO_REGISTRAT);
			} else {
				return getResources().getString(gkStatus.getSipRegFailReason().getResID());
			}
		}

		String info = "";

		SIPSetting sipSetting = SettingUtil.getSIPSetting();
		String value = sipSetting.getRegistrarServer();
		if (value != null && value.trim().length() > 0) {
			value = value.trim();
			int i = value.indexOf(":");
			if (i >= 0) {
				value = value.substring(0, i);
			}
			// The registrar line appears only in Managed mode; the proxy line below is added in
			// any mode.
			if(getAppMode() == ApplicationMode.Managed){ 
				info += this.getResources().getString(R.string.REGISTRAR_SERVERC,
					value) + "\n";
			}
		}
		value = sipSetting.getProxyServer();
		if (value != null && value.trim().length() > 0) {
			value = value.trim();
			int i = value.indexOf(":");
			if (i >= 0) {
				value = value.substring(0, i);
			}
			info += getResources().getString(R.string.PROXY_SERVERC, value)
					+ "\n";
		}

		// Trimming removes the newline after the last server line; with neither server set the
		// result is empty.
		return info.trim();
	}
	
	private final String getNetworkInfo() {
		if (this.getNetworkDisplayStatus() == DisplayStatus.DISABLE) {
			return getResources().getString(R.string.DISABLED);
		}
		// When the network is available the row shows the current IP address, with no further
		// status text.
		return NotificationCenter.getInstance().getCurrentIpAddr();
	}
	
	/**
	 * AVAILABLE needs at least one protocol that is both REGISTERED and itself AVAILABLE; with the
	 * network up, anything else is UNAVAILABLE.
	 */
	private DisplayStatus getMyNumDisplayStatus() {
		if (!m_bNetworkAvailable) {
			return DisplayStatus.DISABLE;
		}
		GateKeeperStatus gkStatus = GateKeeperStatus.getInstance();
		RegState h323RegState = gkStatus.getH323RegState();
		RegState sipRegState = gkStatus.getSipRegState();
		if (((h323RegState.equals(RegState.REGISTERED)) && this
				.getH323DisplayStatus() == DisplayStatus.AVAILABLE)
				|| ((sipRegState.equals(RegState.REGISTERED)) && this
						.getSIPDisplayStatus() == DisplayStatus.AVAILABLE)) {
			return DisplayStatus.AVAILABLE;
		} else {
			return DisplayStatus.UNAVAILABLE;
		}
	}
	
	private DisplayStatus getCMAServerDisplayStatus(){
		if (!m_bNetworkAvailable) {
			return DisplayStatus.DISABLE;
		}
		if(this.getAppMode() == ApplicationMode.Managed){
			// getProvisionMode returns an int, so the comparison is against the enum's ordinal.
			if (this.getProvisionMode() == ProvisionMode.Provisioned.ordinal()) {
				return DisplayStatus.AVAILABLE;
			} else {
				return DisplayStatus.UNAVAILABLE;
			}
		}else {
			// Outside Managed mode the CMA server row is shown as disabled even while the network
			// is up.
			return DisplayStatus.DISABLE;
		}
	}

	private DisplayStatus getH323DisplayStatus() {
		if (!m_bNetworkAvailable) {
			return DisplayStatus.DISABLE;
		}

		H323Setting h323Setting = SettingUtil.getH323Setting();
		// Calls disabled in the H.323 setting make the row DISABLE before registration is
		// considered.
		if (!h323Setting.isEnableCall()) {
			return DisplayStatus.DISABLE;
		}
		GateKeeperStatus gkStatus = GateKeeperStatus.getInstance();
		RegState h323RegState = gkStatus.getH323RegState();
		// Being unregistered counts as UNAVAILABLE only when a gatekeeper is specified; without
		// one, the row is AVAILABLE whatever the registration state.
		if ((!h323RegState.equals(RegState.REGISTERED)) && h323Setting.isGKSpecified()) {
			return DisplayStatus.UNAVAILABLE;
		} else {
			return DisplayStatus.AVAILABLE;
		}
	}

	private DisplayStatus getSIPDisplayStatus() {
		if (!m_bNetworkAvailable) {
			return DisplayStatus.DISABLE;
		}

		SIPSetting sipSetting = SettingUtil.getSIPSetting();
		if (!sipSetting.isEnableCall()) {
			return DisplayStatus.DISABLE;
		}
		GateKeeperStatus gkStatus = GateKeeperStatus.getInstance();
		RegState sipRegState = gkStatus.getSipRegState();
		// Same rule as H.323: an unregistered SIP account is UNAVAILABLE only when registration is
		// enabled in the setting.
		if ((!sipRegState.equals(RegState.REGISTERED)) && sipSetting.isEnableRegistration()) {
			return DisplayStatus.UNAVAILABLE;
		} else {
			return DisplayStatus.AVAILABLE;
		}
	}
	
	private DisplayStatus getNetworkDisplayStatus() {
		if (!m_bNetworkAvailable) {
			return DisplayStatus.DISABLE;
		} else {
			return DisplayStatus.AVAILABLE;
		}
	}

	/**
	 * DISABLE and any other value reach the default branch and get the disabled drawable.
	 */
	private int getIndicator(DisplayStatus status) {
		int result;
		switch (status) {
		case AVAILABLE:
			result = R.drawable.phone_ic_status_available;
			break;
		case UNAVAILABLE:
			result = R.drawable.phone_ic_status_unavailable;
			break;
		default:
			result = R.drawable.phone_ic_status_disabled;
			break;
		}
		return result;
	}

	private int getMyNumIndicator() {
		return getIndicator(getMyNumDisplayStatus());
	}
	private int getCMAServerIndicator() {
		return getIndicator(getCMAServerDisplayStatus());
	}

	private int getH323Indicator() {
		return getIndicator(getH323DisplayStatus());
	}

	private int getSIPIndicator() {
		return getIndicator(getSIPDisplayStatus());
	}

	private int getNetworkIndicator() {
		return getIndicator(getNetworkDisplayStatus());
	}
	private ApplicationMode getAppMode(){
		if (binder != null) {
			try {
				// The service returns the mode by name; valueOf throws IllegalArgumentException
				// for a name not in ApplicationMode, and only RemoteException is caught here.
				return ApplicationMode.valueOf(binder.getService().getAppMode());
			} catch (RemoteException e) {
			}
		}
		// Reached when the binder is null or the call throws; SignedOut is not Managed, so the CMA
		// server row then shows as disabled.
		return ApplicationMode.SignedOut;
	}
	private int getProvisionMode(){
		try{
		return binder.getService().getProvisionMode();
		}catch (RemoteException e) {
		}
		// A RemoteException yields the SignedOut ordinal, which differs from Provisioned, so a
		// Managed app then shows the CMA server row as UNAVAILABLE.
		return ProvisionMode.SignedOut.ordinal();
	}
}
