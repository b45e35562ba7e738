/*
 * Turns an intent whose data URI asks for a video call into a launched call once the bound service
 * is ready. The path depends on the URI scheme: tel, callto, sip, h323, passportcall or plcmcji,
 * or else a join-conference MIME type. The callto, sip and h323 paths go through startCallto,
 * which polls registration state in a BackgroundTask and then calls dialCallto to pick the
 * protocol and strip the prefix. The passportcall path resolves a login server, signs in, waits
 * for a provisioning event in providerStateListener, then polls registration with handler messages
 * 12 and 13 before dialing the meeting id. The plcmcji path decodes a Base64 payload into call
 * settings, may wait for an auto-discovery result delivered to handleMessage2, and all these paths
 * dial through launchVideoCall, which waits in LaunchWhenReadyTask for the main service.
 */
package com.rallavex.cmad.mobile.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.util.CMASearchFromDNS;
import com.rallavex.cmad.util.LoginServerInfo;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import app.sip.model.H323Config;
import app.sip.model.ProvStateNames;
import app.sip.model.RegistrationInfo;
import app.sip.model.SipAccount;

import app.call2.GlobalFlags;
import app.call2.LegalPaths;
import app.call2.RpmApplication;

import app.mode.AppModeManager;
import app.mode.ApplicationModes;

import app.call4.CallInfo;
import app.call4.CallRecord;
import app.call4.CallState;
import app.call4.CallStateNames;

import app.event.AutoDiscoveryStatusEvent;

import app.registration.RegistrationPhase;

import app.device.AppGlobals;

import app.util.StringUtils;
import app.util.VideoCallLauncher;

import app.model2.CallType2;

import app.call3.CloudAxisInfoTask;
import app.call3.ServiceBindingActivity;

import app.notification.NotificationHub;
import app.notification.RegistrationStatus;

import app.settings.SettingsManager;
import app.settings.StaticSettingsProvider;

import app.coroutine.BackgroundTask;

import provision.ProvisionData;
import provision.ProvisionListener;
import provision.Provisioner;

import codec.Base64Decoder;

import app.cloudaccess.CloudAxisLoader;
import permission.PermissionHelper;

public class RallavexVideoCallActivity extends BaseCmadActivity
{
	public static final Logger log = Logger.getLogger(RallavexVideoCallActivity.class.getName());
	/**
	 * Meeting id, login server value and token parsed from a passportcall URI; set before
	 * PassportcallTask runs and read by it, and handler message 13 dials tempMeetingId.
	 */
	public String tempMeetingId;
	public String tempEmail;
	public String tempToken;

	/**
	 * Passport sign-in task started from onServiceReady; the field is cleared in onDestroy.
	 */
	public PassportcallTask passportTask;
	/**
	 * Created in onCreate; the passportcall path asks it for its required-permissions list to
	 * decide whether to redirect to the start screen.
	 */
	public PermissionHelper serviceHelper;
	/**
	 * Address used by startCallto and dialCallto: for callto it is the URI without the leading
	 * 'callto:', for sip and h323 the whole URI, e.g. 'sip:bob@host'.
	 */
	public String dialUri;
	public ProgressDialog progressDialog;
	public AlertDialog alertDialog;
	/**
	 * Current callto polling task; its callbacks compare dialTask with themselves, so replacing or
	 * nulling this field abandons a running task.
	 */
	public BackgroundTask dialTask;
	/**
	 * Set by providerStateListener after provisioning succeeds and read by handler message 12 to
	 * choose which registration to wait for.
	 */
	public boolean enableH323, enableSIP;
	/**
	 * Number of registration polls done by handler message 12; reset to 0 before the first poll is
	 * queued.
	 */
	public long registerCheckCount = 0;
	
	/**
	 * Set by handleMessage2 when an auto-discovery status arrives; PlcmUriTask reads both flags
	 * after its 4 second wait, and only both true keeps the non-TCP media settings.
	 */
	public boolean autoDiscoveryDone = false;
	public boolean autoDiscoverySuccess = false;

	/**
	 * Runs when the service binding is ready; the scheme of the intent's data URI picks the path.
	 * A null URI shows a configuration error, and a URI that matches no scheme and no
	 * join-conference MIME type is only logged, leaving the activity open.
	 */
	@Override
	public final void onServiceReady() 
	{
		Uri uri = getIntent().getData();
		if (uri==null) 
		{
			showErrorDialog(R.string.CONFIGURATION_ERROR);
		} 
		else if(uri.getScheme().equalsIgnoreCase("tel")) 
		{
			// If no number can be read from the intent, none of the steps below run and the
			// activity stays open.
			String number = PhoneNumberUtils.getNumberFromIntent(getIntent(), RallavexVideoCallActivity.this);
			if(number != null)
			{
				// transform to numbers
				number = PhoneNumberUtils.convertKeypadLettersToDigits(number);
				// e.g. '1-800-FLOWERS' becomes '18003569377' after letters map to keypad digits
				// and separators are removed.
				number = PhoneNumberUtils.stripSeparators(number);

				log.info("number = " + number);

				// A null default call type is treated as both protocols unavailable; any value
				// other than exactly 'SIP' dials H.323.
				String defaultCallType = SettingsManager.getDefaultCallType();
				if(defaultCallType != null)
				{
					CallType2 callType = CallType2.H323;
					if("SIP".equals(defaultCallType))
					{
						callType=CallType2.SIP;
					}

					launchVideoCall(number, SettingsManager.getDefaultBandwidth(),
									callType, null);
				}
				else
				{
					Toast toast = Toast.makeText(this, R.string.H323_SIP_DISABLED, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					finish();
				}
			}
		} 
		else if(uri.getScheme().equalsIgnoreCase("callto"))
		{
			// e.g. 'callto:sip:bob@host' leaves dialUri as 'sip:bob@host', which dialCallto later
			// splits again at its first colon.
			Uri callto = getIntent().getData();
			String uriStr = callto.toString();
			String scheme = callto.getScheme();
			if (uriStr != null && "callto".equalsIgnoreCase(scheme))
			{
				dialUri = uriStr.substring(scheme.length() + 1);
			}
			startCallto();
		}
		else if (uri.getScheme().equalsIgnoreCase("sip") || uri.getScheme().equalsIgnoreCase("h323"))
		{
			dialUri = uri.toString();
			startCallto();
		}
		else if(uri.getScheme().equalsIgnoreCase("passportcall"))
		{
			log.info("handlePassportcall. begin.");
			// Stored before any redirect, so it is already set when the start or EULA screen is
			// launched below.
			RpmApplication.pendingUri = getIntent().getData();

			boolean isReadyToGo = false;
			// A non-empty list sends the user to the start screen. An empty list continues here
			// only if the EULA preference is already true; otherwise the EULA screen opens. Both
			// redirects finish this activity.
			String[] tokens = serviceHelper.getRequiredPermissions();
			if(tokens != null && tokens.length > 0)
			{
				RpmApplication.initialized = true;

				// launch the start screen
				Intent loginIntent = new Intent("com.rallavex.cmad.mobile.android.SHOW_START_ACTIVITY");
				startActivity(loginIntent);
				finish();
			}
			// no stored tokens
			else if(PreferenceManager.getDefaultSharedPreferences(getApplication())
					.getBoolean(LegalPaths.EULA_KEY, false))
			{
				RpmApplication.initialized = false;
				isReadyToGo = true;
			}
			else
			{
				RpmApplication.initialized = true;

				// launch the eula screen
				Intent eulaIntent = new Intent("com.rallavex.cmad.mobile.android.SHOW_EULA_ACTIVITY");
			    startActivity(eulaIntent);
				finish();
			}

			// Only the empty-list, EULA-accepted case goes on to the network and busy checks.
			if(false == isReadyToGo) return;

			if(isNetworkAvailable() == false)
			{
				log.info("handlePassportcall. network unavailable.");
				showErrorDialogAndReset(R.string.CMAD_NO_NETWORK, /*resetFlag = */false);
				return;
			}

			int mode = AppModeManager.INSTANCE.appMode;
			log.info("handlePassportcall current applicationMode = "
					+ ApplicationModes.modeNameOrNull(mode));

			//Check busy

			try 
			{
				// A non-idle service outside mode 1 whose call state is 2, 3 or 4 finishes the
				// activity silently without starting the passport flow.
				if (getService() != null && !getService().isIdle() && !(1 == mode)) 
				{
					CallState state = getCallState();
					if(null != state)
					{
						log.info("handlePassportcall. session getState=" + CallStateNames.nameOf(state.state));
						if((4 == state.state)
							|| (2 == state.state)
							|| (3 == state.state) )
						{
							log.info("handlePassportcall. session isActive. finish.");
							finish();
							return;
						}
					}
				}

				// Provisioner mode 2 is reported as busy; resetFlag true clears the pending login
				// state and opens the login screen when the dialog is dismissed.
				if(Provisioner.provisionMode == 2)
				{
					log.info("handlePassportcall. busy now!!!");
					showErrorDialogAndReset(R.string.BUSY, /*resetFlag = */true);
					return;
				}
			} 
			catch (Exception ex)
			{
				log.info("handlePassportcall. Check busy exception.");
				showErrorDialogAndReset(R.string.UNKNOWN, /*resetFlag = */false);
				ex.printStackTrace();
				return;
			}

			// meeting id, email and token separated by '#'
			uri = getIntent().getData();
			String pc_str = uri.toString();
			String pc_scheme = uri.getScheme();
			if (pc_str != null && "passportcall".equalsIgnoreCase(pc_scheme))
			{
				String paras[] = pc_str.substring(pc_scheme.length() + 1).split("#");
				
				boolean check = true;
				if(paras == null || paras.length < 3)
				{
					check = false;
				}
				else if(TextUtils.isEmpty(paras[0]) || TextUtils.isEmpty(paras[1]) || TextUtils.isEmpty(paras[2]))
				{
					check = false;
				}

				if(check == true)
				{
					tempMeetingId = paras[0];
					tempEmail = paras[1];
					tempToken = paras[2];
					// Only the last character of the token is written to the log.
					log.info("handlePassportcall. mTempMeetingId=" + tempMeetingId
							+ ", TempEmail=" + tempEmail
							+ ", mTT=" + tempToken.charAt(tempToken.length()-1));


					// Removed first so a listener left from an earlier attempt is not still
					// registered when PassportcallTask adds it again.
					NotificationHub.INSTANCE.provisionListeners.remove(providerStateListener);

					showProgressDialog();

					// The token is published as pending state in RpmApplication;
					// showErrorDialogAndReset clears these fields when resetFlag is true.
					RpmApplication.pendingFlag = true;
					RpmApplication.pendingString = tempToken;

					passportTask = new PassportcallTask();
					passportTask.execute(new Void[0]);
					return;
				}
			}

			// error: invalid parameters
			log.info("handlePassportcall. paras error.");
			showErrorDialogAndReset(R.string.CONFIGURATION_ERROR, /*resetFlag = */false);
		}
		else if(uri.getScheme().equalsIgnoreCase("plcmcji"))
		{
			// PlcmUriTask reads the data URI from the intent itself.
			new PlcmUriTask().execute(new Void[]{null, null});
		} 
		else if ("application/vnd.plcm.plcm-join-conference-info-xml".equalsIgnoreCase(getIntent().getType()))
		{
			// Reached only when no scheme above matched but the intent's MIME type is the
			// join-conference XML type.
			new CloudAxisInfoTask(this).execute(new Void[0]);
		} 
		else
		{
			log.info("The schema is: " + uri.getScheme());
		}
	}

	/**
	 * serviceHelper must be set before onServiceReady runs, because the passportcall path reads
	 * it.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		serviceHelper = new PermissionHelper(getApplicationContext());
		log.info("launch RallavexVideoCallActivity");
	}

	@Override
	public final void onServiceDestroy() 
	{
	}

	/**
	 * Drops queued handler messages 11, 12 and 13 so none of them shows a dialog or dials after
	 * destruction. It also unregisters the provisioning listener, closes both dialogs and nulls
	 * the task fields; a running dialTask then sees dialTask != this and stops.
	 */
	@Override 
	public final void onDestroy() 
	{
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
		}

		NotificationHub.INSTANCE.provisionListeners.remove(providerStateListener);

		if (alertDialog != null && alertDialog.isShowing()) 
		{
			alertDialog.dismiss();
		}
		
		dismissProgressDialog();

		if (dialTask != null)
		{
			dialTask = null;
		}
		
		if (passportTask != null)
		{
			passportTask = null;
		}

		super.onDestroy();
	}

	/**
	 * The checks run in this order: signed-out mode 1, empty dialUri, no network, the address's
	 * protocol disabled, both protocols disabled, service busy. Each failure shows a toast and
	 * finishes. Otherwise dialTask polls every 3 seconds until the needed registration has
	 * settled, then calls dialCallto on the main thread.
	 */
	public final void startCallto()
	{
		log.info("callto dial = " + dialUri);
		int mode = AppModeManager.INSTANCE.appMode;

		// signed out
		if((1 == mode))
		{
			showToastResAndFinish(R.string.RPM_CALLTO_SIGNOUT_PROMPT);
			return;
		}

		if (StringUtils.isEmpty(dialUri))
		{
			showToastResAndFinish(R.string.INVALID_ADDRESSC);
			return;
		}

		if(isNetworkAvailable() == false)
		{
			showToastResAndFinish(R.string.CMAD_NO_NETWORK);
			return;
		}


		// Null for an address without a sip, h323 or h.323 prefix; for such an address only the
		// both-disabled check below applies.
		String protocol = getProtocolPrefix(dialUri);

		boolean sipEnabled = isProtocolEnabled(CallType2.SIP);
		boolean h323Enabled = isProtocolEnabled(CallType2.H323);

		if(("sip".equalsIgnoreCase(protocol) && !sipEnabled))
		{
			showToastResAndFinish(R.string.RPM_SIP_DISABLED);
			return;
		}
		else if (("h323".equalsIgnoreCase(protocol) || "h.323".equalsIgnoreCase(protocol)) && !h323Enabled)
		{
			showToastResAndFinish(R.string.RPM_H323_DISABLED);
			return;
		}

		if( !h323Enabled && !sipEnabled )
		{
			showToastResAndFinish(R.string.H323_SIP_DISABLED);
			return;
		} 
		
		try 
		{
			if (getService() != null && !getService().isIdle()) 
			{
				showToastResAndFinish(R.string.BUSY);
				return;
			}
		} 
		catch (RemoteException e) 
		{
			showToastResAndFinish(R.string.UNKNOWN);
			e.printStackTrace();
			return;
		}

		dialTask = new BackgroundTask()
		{
			@Override
			public final void onPostExecute(Object result) 
			{
				// A task that was replaced, or cleared by onDestroy, does nothing.
				if (dialTask != this) return;
				dismissProgressDialog();
				int mode = AppModeManager.INSTANCE.appMode;
				log.info("callto current mode is " + ApplicationModes.modeNameOrNull(mode));
				// In mode 3, provisioning state 3 dials, states 2 and 4 report a connection
				// failure, and any other state returns leaving the activity open. Mode 2 always
				// dials, and any other mode returns.
				if (mode == 3)
				{
					int provState = Provisioner.resolveMode();
					if (provState != 3)
					{
						if (provState == 2)
						{
							log.info("callto register timeout");
						} 
						else if (provState == 4)
						{
							log.info("callto ProvisionFailed");
						}
						else
						{
							return;
						}
						showToastResAndFinish(R.string.SERV_CONNECTION_FAILED);
						return;
					}
				} 
				else if (mode != 2)
				{
					return;
				}
				dialCallto();
			}

			@Override
			public final void onPreExecute() 
			{
				showProgressDialog();
			}

			@Override
			public final Object doInBackground(Object[] params) 
			{
				CallType2 h323 = CallType2.H323;
				CallType2 sip = CallType2.SIP;

				// Counts from 20 down to 0, so at most 21 rounds of a 3 second sleep, about 63
				// seconds, before returning FALSE.
				for (int i = 20; i >= 0; i--)
				{
					log.info("callto try " + i);
					try 
					{
						Thread.sleep(3000);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}

					// Checked after each sleep, so a cleared or replaced task stops within one
					// round.
					if (dialTask != this) break;
					int mode = AppModeManager.INSTANCE.appMode;
					if (mode == 3)
					{
						int provState = Provisioner.resolveMode();
						log.info("callto provisionMode = " + ProvStateNames.nameOf(provState));
						if (provState == 3)
						{
							boolean ret;
							// A prefixless address needs both protocols dialable, since dialCallto
							// may send it over either one.
							if ("sip".equalsIgnoreCase(protocol))
							{
								ret = canDialInManageMode(RallavexVideoCallActivity.this, sip);
							} 
							else if ("h323".equalsIgnoreCase(protocol) || "h.323".equalsIgnoreCase(protocol)) 
							{
								ret = canDialInManageMode(RallavexVideoCallActivity.this, h323);
							} 
							else 
							{
								ret = (canDialInManageMode(RallavexVideoCallActivity.this, sip)
										&& canDialInManageMode(RallavexVideoCallActivity.this, h323));
							}

							if(ret) return Boolean.TRUE;
						} 
						else if (provState == 2)
						{
							log.info("callto in privisionning waiting for provision finish");
						} 
						else if (provState == 4)
						{
							// Provisioning state 4 ends the polling early; onPostExecute then
							// reports the connection failure.
							break;
						}
					} 
					else if (mode == 2)
					{
						boolean ret;
						if ("sip".equalsIgnoreCase(protocol))
						{
							ret = canDialInStandAloneMode(RallavexVideoCallActivity.this, sip);
						} 
						else if ("h323".equalsIgnoreCase(protocol) || "h.323".equalsIgnoreCase(protocol))
						{
							ret = canDialInStandAloneMode(RallavexVideoCallActivity.this, h323);
						}
						else
						{
							ret = canDialInStandAloneMode(RallavexVideoCallActivity.this, sip)
									&& canDialInStandAloneMode(RallavexVideoCallActivity.this, h323);
						}

						if(ret) return Boolean.TRUE;
					}
				}

				return Boolean.FALSE;
			}
		};

		dialTask.execute(new Void[0]);
	}

	/**
	 * In MANAGED mode the provisioned configuration is read, and in STAND_ALONE mode
	 * SettingsManager. Any other mode, or a call type other than H323 or SIP, returns false.
	 */
	public static boolean isProtocolEnabled(final CallType2 protocol)
	{
		boolean ret = false;

		boolean isH323Call = protocol == CallType2.H323;
		boolean isSipCall = protocol == CallType2.SIP;

		AppModeManager amMgr = AppModeManager.INSTANCE;
		if (isH323Call && (amMgr.appMode == ApplicationModes.MANAGED))
		{
			RegistrationInfo rInfo = Provisioner.INSTANCE.provisionConfig;
			ret = rInfo.listener.enabled;
		} 
		else if (isSipCall && (amMgr.appMode == ApplicationModes.MANAGED))
		{
			RegistrationInfo rInfo = Provisioner.INSTANCE.provisionConfig;
			ret = rInfo.sipAccount.enabled;
		}
		else if (isH323Call && (amMgr.appMode == ApplicationModes.STAND_ALONE))
		{
			ret = SettingsManager.isSipEnabled();
		}
		else if (isSipCall && (amMgr.appMode == ApplicationModes.STAND_ALONE))
		{
			ret = SettingsManager.isH323Enabled();
		}

		return ret;
	}
	
	/**
	 * Returns false while the protocol is configured to register and is still
	 * registering or unregistering in manage mode.
	 */
	public static boolean canDialInManageMode(RallavexVideoCallActivity activity, final CallType2 protocol)
	{
		boolean isH323Call = protocol == CallType2.H323;
		boolean isSipCall = protocol == CallType2.SIP;
		boolean canDial;

		RegistrationPhase unregistering = RegistrationPhase.UNREGISTERING;
		RegistrationPhase registering = RegistrationPhase.REGISTERING;

		RegistrationStatus notifyer = RegistrationStatus.INSTANCE;
		RegistrationInfo info = Provisioner.INSTANCE.provisionConfig;
		if (isH323Call)
		{
			RegistrationPhase h323State = notifyer.h323State;
			log.info("callto h323State = " + h323State + " in manage mode");
			H323Config config = info.listener;
			boolean cfgEnable = config.enabled;
			boolean cfgReg = config.accountReady;
			String regingName = config.serverAddress;
			// Dialing is blocked only when all four hold: enabled, account ready, a non-empty
			// server address, and a REGISTERING or UNREGISTERING phase. e.g. an enabled, ready
			// account already in REGISTERED can dial.
			canDial = !(cfgEnable && cfgReg && !StringUtils.isEmpty(regingName)
					&& (h323State == registering || h323State == unregistering));
		} 
		else if (isSipCall) 
		{
			RegistrationPhase sipState = notifyer.sipState;
			log.info("callto sipState = " + sipState + " in manage mode");
			SipAccount sipAccount = info.sipAccount;
			boolean cfgEnable = sipAccount.enabled;
			boolean cfgReg = sipAccount.registered;
			String regingName = sipAccount.serverAddress;
			canDial = !(cfgEnable && cfgReg && !StringUtils.isEmpty(regingName)
					&& (sipState == registering || sipState == unregistering));
		} 
		else
		{
			// A call type other than H323 or SIP is never dialable.
			canDial = false;
		}

		return canDial;
	}
	
	/**
	 * Returns false while the protocol is configured to register and is still
	 * registering or unregistering in stand alone mode.
	 */
	public static boolean canDialInStandAloneMode(RallavexVideoCallActivity activity, final CallType2 protocol)
	{
		boolean isH323Call = protocol == CallType2.H323;
		boolean isSipCall = protocol == CallType2.SIP;
		boolean canDial ;

		RegistrationPhase unregistering = RegistrationPhase.UNREGISTERING;
		RegistrationPhase registering = RegistrationPhase.REGISTERING;

		RegistrationStatus notifyer = RegistrationStatus.INSTANCE;
		if (isH323Call)
		{
			RegistrationPhase h323State = notifyer.h323State;
			log.info("callto h323State = " + h323State + " in stand alone mode");
			boolean cfgEnable = SettingsManager.isSipEnabled();
			boolean cfgAutoLogin = SettingsManager.isAccountReady();
			String regingName = SettingsManager.settingsImpl.getServerAddress();
			// The same four-part test as in manage mode, but the inputs come from SettingsManager
			// instead of the provisioned configuration.
			canDial = !(cfgEnable && cfgAutoLogin && !StringUtils.isEmpty(regingName)
					&& (h323State == registering || h323State == unregistering));
		} 
		else if (isSipCall) 
		{
			RegistrationPhase sipState = notifyer.sipState;
			log.info("callto sipState = " + sipState + " in stand alone mode");
			boolean cfgEnable = SettingsManager.isH323Enabled();
			boolean cfgAutoLogin = SettingsManager.isCmaEnabled();
			String regingName = SettingsManager.getLoginUsername();

			canDial = !(cfgEnable && cfgAutoLogin && !StringUtils.isEmpty(regingName)
					&& (sipState == registering || sipState == unregistering));
		} 
		else
		{
			// A call type other than H323 or SIP is never dialable.
			canDial = false;
		}

		return canDial;
	}
	
	/**
	 * Parses the protocol prefix.
	 * 
	 * @param uri dial string
	 * @return protocol prefix (sip|H323|H.323, case-insensitive), or null
	 */
	public static String getProtocolPrefix(final String uri) 
	{
		// Only the text before the first colon is checked. 'sip:bob@host' gives 'sip' and
		// 'H.323:1234' gives 'H.323', while 'bob@host' and 'tel:123' give null. The prefix keeps
		// its original case, so callers compare it case-insensitively; uri must not be null.
		int colon = uri.indexOf(":");
		if (colon != -1)
		{
			String protocol = uri.substring(0, colon);
			if("sip".equalsIgnoreCase(protocol) || "H323".equalsIgnoreCase(protocol)
					|| "H.323".equalsIgnoreCase(protocol))
			{
				return protocol;
			}
		}
		
		return null;
	}

	/**
	 * Chooses the call type from the REGISTERING phase of each protocol and the address prefix,
	 * strips the prefix up to the first colon, and marks the launch with the CALLTO_SWITCH bundle
	 * flag. Each branch either launches or shows a toast and finishes. needRecall is set false
	 * whenever a protocol is fixed, and only the prefixless path with neither protocol registering
	 * can set it true.
	 */
	public final void dialCallto() 
	{
		CallType2 h323 = CallType2.H323;
		CallType2 sip = CallType2.SIP;
		
		RegistrationStatus notifyer = RegistrationStatus.INSTANCE;
		RegistrationPhase h323State = notifyer.h323State;
		RegistrationPhase sipState = notifyer.sipState;

		Bundle bundle = new Bundle();
		
		// set key
		String key = RallavexVideoCallActivity.class.getName() + ".CALLTO_SWITCH";
		bundle.putBoolean(key, true);
		
		int colon;
		
		RegistrationPhase registering = RegistrationPhase.REGISTERING;
		
		// Only REGISTERING is tested here; a protocol in UNREGISTERING takes the
		// neither-registering branch below.
		if( h323State == registering || sipState == registering) 
		{
			if (h323State != registering) 
			{
				//sip is registering, h323 is not
				String protocol = getProtocolPrefix(dialUri);
				String toastStr;
				if(null != protocol) 
				{
					colon = dialUri.indexOf(":");
					if ("sip".equalsIgnoreCase(protocol))
					{
						log.info("callto sip is registering");
						showToastResAndFinish(R.string.RPM_SIPSERV_REG_REGESTERING);
						return;
					} 
					else if ("H323".equalsIgnoreCase(protocol) || "H.323".equalsIgnoreCase(protocol)) 
					{
						if (SettingsManager.isSipEnabled())
						{
							MainService.getInstance().needRecall = false;
							// e.g. 'h323:1234' is launched as '1234' with call type H323.
							launchVideoCall(dialUri.substring(colon + 1), SettingsManager.getDefaultBandwidth(), h323, bundle);
							return;
						}
						else
						{
							log.info("callto sip is disabled if format is callto:h323:xxx");
							showToastResAndFinish(R.string.RPM_H323_DISABLED);							
							return;							
						}
					} 
					else
					{
						log.info("callto format error with wrong stack " + protocol);
						showToastResAndFinish(R.string.INVALID_ADDRESSC);
						return;
					}
				} 
				else 
				{
					if (SettingsManager.isSipEnabled())
					{
						MainService.getInstance().needRecall = false;
						launchVideoCall(dialUri, SettingsManager.getDefaultBandwidth(), h323, bundle);
						return;
					} 
					else
					{
						log.info("callto sip is registering and h323 is disabled");
						// Two resource strings are joined with a newline into one toast.
						toastStr = getString(R.string.RPM_H323_DISABLED) + "\n" +  getString(R.string.RPM_SIPSERV_REG_REGESTERING) ;
						showToastAndFinish(toastStr);
						return;						
					}
				}
			} 
			else if (sipState == registering) 
			{
				//both sip and h323 are registering
				AppModeManager amMgr = AppModeManager.INSTANCE;
				// With both protocols registering nothing is dialed, whatever the prefix.
				log.info("callto both sip and h323 are registering in " + ApplicationModes.modeNameOrNull(amMgr.appMode));
				String toastStr = getString(R.string.RPM_SIPSERV_REG_REGESTERING) + "\n" 
							+  getString(R.string.RPM_GK_REG_REGESTERING) ;
							
				showToastAndFinish(toastStr);
				return;
			} 
			else 
			{
				//h323 is registering, sip is not
				String protocol = getProtocolPrefix(dialUri);
				String toastStr;
				if (null != protocol)
				{
					colon = dialUri.indexOf(":");
					if ("sip".equalsIgnoreCase(protocol))
					{
						if (SettingsManager.isH323Enabled())
						{
							MainService.getInstance().needRecall = false;
							launchVideoCall(dialUri.substring(colon+1), SettingsManager.getDefaultBandwidth(), sip, bundle);
							return;
						}
						else
						{
							log.info("callto sip is disabled if format is callto:sip:xxx");														
							showToastResAndFinish(R.string.RPM_SIP_DISABLED);
							return;							
						}
					}
					else if ("H323".equalsIgnoreCase(protocol) || "H.323".equalsIgnoreCase(protocol))
					{
						//h323 is registering
						showToastResAndFinish(R.string.RPM_GK_REG_REGESTERING);
						log.info("callto h323 is registering");
						return;
					}
					else
					{
						log.info("callto format error with wrong stack " + protocol);
						showToastResAndFinish(R.string.INVALID_ADDRESSC);
						return;
					}
				} 
				else
				{
					if (SettingsManager.isH323Enabled())
					{
						MainService.getInstance().needRecall = false;
						launchVideoCall(dialUri, SettingsManager.getDefaultBandwidth(), sip, bundle);
						return;
					}
					else
					{
						log.info("callto sip is registering and h323 is disabled");
						toastStr = getString(R.string.RPM_SIP_DISABLED) + "\n" +  getString(R.string.RPM_GK_REG_REGESTERING) ;
						showToastAndFinish(toastStr);
						return;						
					}
				}
			} 
		} 
		else 
		{
			//neither h323 nor sip is registering
			String protocol = getProtocolPrefix(dialUri);
			if(null != protocol)
			{
				colon = dialUri.indexOf(":");
				if ("sip".equalsIgnoreCase(protocol))
				{
					if (SettingsManager.isH323Enabled())
					{
						MainService.getInstance().needRecall = false;
						launchVideoCall(dialUri.substring(colon+1), SettingsManager.getDefaultBandwidth(), sip, bundle);
						return;
					}
					else
					{
						log.info("callto sip is disabled if format is callto:sip:xxx");														
						showToastResAndFinish(R.string.RPM_SIP_DISABLED);
						return;							
					}						
				} 
				else if ("H323".equalsIgnoreCase(protocol) || "H.323".equalsIgnoreCase(protocol))
				{
					if (SettingsManager.isSipEnabled())
					{
						MainService.getInstance().needRecall = false;
						launchVideoCall(dialUri.substring(colon+1), SettingsManager.getDefaultBandwidth(), h323, bundle);
						return;
					}
					else
					{
						log.info("callto sip is disabled if format is callto:h323:xxx");														
						showToastResAndFinish(R.string.RPM_H323_DISABLED);
						return;							
					}					
				} 
				else 
				{
					log.info("callto format error with wrong stack " + protocol);
					showToastResAndFinish(R.string.INVALID_ADDRESSC);
					return;
				}
			} 
			else if (SettingsManager.isSipEnabled() || SettingsManager.isH323Enabled())
			{
				String defaultCallType = SettingsManager.getDefaultCallType();
				CallType2 callType = CallType2.H323;
				if(defaultCallType != null)
				{
					if("SIP".equals(defaultCallType))
					{
						callType = CallType2.SIP;
					}
				}
				
				// needRecall is true only when both settings are enabled.
				MainService.getInstance().needRecall = SettingsManager.isSipEnabled() && SettingsManager.isH323Enabled();
				launchVideoCall(dialUri, SettingsManager.getDefaultBandwidth(), callType, bundle);
				return;
			}
			else
			{
				log.info("callto sip and h323 are all disabled");														
				showToastResAndFinish(R.string.H323_SIP_DISABLED);
				return;							
			}
		}
	}
	
	
	/**
	 * Shows a toast and finishes the activity.
	 */
	public final void showToastResAndFinish (int stringResId) 
	{
		Toast toast = Toast.makeText(this, stringResId, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		finish();
	}
	
	/**
	 * Used where two resource strings have been joined into one message.
	 */
	public final void showToastAndFinish (String msg) 
	{
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		finish();
	}
	
	/**
	 * The back key and the positive button both finish the activity. Unlike
	 * showErrorDialogAndReset, this dialog stays cancelable and resets nothing. It is kept in
	 * alertDialog so onDestroy can dismiss it.
	 */
	public final void showErrorDialog(int strId) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(strId)
				.setOnKeyListener(new DialogInterface.OnKeyListener() 
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
					{
						if (keyCode == KeyEvent.KEYCODE_BACK) 
						{
							finish();
						}
						return false;
					}
				})
				.setPositiveButton(getString(R.string.RPM_YES),
					new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog,
								int which) 
						{
							finish();
						}
					});
		alertDialog = builder.show();
	}
	
	/**
	 * Dismisses any dialog already showing, so only one error is visible. With resetFlag true it
	 * clears the pending passport state, disables CMA login, sets service state 1, signs out,
	 * resets the MainService session and reinitializes settings. On dismissal it also opens the
	 * login activity as a new, cleared task.
	 */
	public final void showErrorDialogAndReset(int strId, boolean resetFlag) 
	{
		if (alertDialog != null && alertDialog.isShowing()) 
		{
			alertDialog.dismiss();
		}

		// reset current login status
		if(resetFlag)
		{
			RpmApplication.initialized = false;
			RpmApplication.pendingUri = null;
			RpmApplication.pendingFlag = false;
			RpmApplication.pendingString = null;
			SettingsManager.setEnableCmaLogin(false);

			if(getService() != null)
			{
				try 
				{
					getService().setState(1);
				}
				catch(RemoteException rex)
				{
					rex.printStackTrace();
				}

				// A separate try block, so a failure in setState still lets signOut run.
				try
				{
					getService().signOut();
				}
				catch(RemoteException rex)
				{
					rex.printStackTrace();
				}
			}
			
			MainService.getInstance().resetSession();

			SettingsManager.initSettingsImpl();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(strId)
				.setOnKeyListener(new DialogInterface.OnKeyListener() 
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
					{
						if (keyCode == KeyEvent.KEYCODE_BACK) 
						{
							if(resetFlag)
							{
								Intent loginIntent = new Intent("com.rallavex.tablet.intent.action.SHOW_LOGIN_ACTIVITY");
								loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(loginIntent);
							}
							finish();
						}
						return false;
					}
				})
				.setPositiveButton(getString(R.string.RPM_YES),
					new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog,
								int which) 
						{
							if(resetFlag)
							{
								Intent loginIntent = new Intent("com.rallavex.tablet.intent.action.SHOW_LOGIN_ACTIVITY");
								loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(loginIntent);
							}
							finish();
						}
					});
		// Not cancelable and not closed by outside touches, so the only ways out are the back key
		// and the button, and both finish the activity.
		builder.setCancelable(false);
		alertDialog = builder.show();
		alertDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Replaces any progress dialog already showing, so dismissProgressDialog and onDestroy only
	 * have one to handle; the user cannot cancel it.
	 */
	public final void showProgressDialog() 
	{
		if (progressDialog != null && progressDialog.isShowing()) 
		{
			progressDialog.dismiss();
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.RPM_WAITING));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * The field is cleared only when the dialog was showing.
	 */
	public final void dismissProgressDialog() 
	{
		if (progressDialog != null && progressDialog.isShowing()) 
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Only the active network counts: none, or one reported not available, means offline.
	 */
	public final boolean isNetworkAvailable()
	{
	    ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = conManager.getActiveNetworkInfo();
	    if (netInfo == null || !netInfo.isAvailable())
		{
			log.info("callto get network return null or IP is not available, return");
			return false;
		}

	    return true;
	}
	
	/**
	 * With no bound service it only logs, leaving the activity open. A service that is not idle
	 * brings the app's launch activity forward and finishes, with an extra toast during smart
	 * pairing. Otherwise it fills a CallRecord, storing the rate in its state field, and hands it
	 * to LaunchWhenReadyTask. A RemoteException is only logged.
	 */
	public final void launchVideoCall(String number, int rate, CallType2 callType, Bundle b) 
	{
		try 
		{
			if (getService() == null) 
			{
				log.log(Level.SEVERE, "RPM Main service is null");
				return;
			}

			if (!getService().isIdle())
			{
				if(getService().isSmartPairing() == true)
				{
					Toast toast = Toast.makeText(this, R.string.RPM_IN_SMARTPAIRING, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			    startActivity(launchIntent);
				finish();
			} 
			else 
			{
				final CallRecord callRecord = new CallRecord();
				callRecord.name = number;
				callRecord.number = number;
				callRecord.state = rate;
				callRecord.callType = callType;

				new LaunchWhenReadyTask(callRecord, this, b).execute(new Void[0]);
			}
		} 
		catch (RemoteException e) 
		{
			log.log(Level.SEVERE, "launchVideo error", e);
		}
	}
	
	/**
	 * Polls every 100 ms, with no upper limit, until an application context exists and MainService
	 * reports ready. It then finishes the activity and starts the call. Being static, it holds
	 * only the references passed to its constructor.
	 */
	public static final class LaunchWhenReadyTask extends BackgroundTask {
		public final CallRecord callInfo; 
		public final Activity activity;
		public final Bundle bundle;

		public LaunchWhenReadyTask(CallRecord callInfo, Activity activity, Bundle bundle) 
		{
			this.callInfo = callInfo;
			this.activity = activity;
			this.bundle = bundle;
		}

        @Override
        public final Object doInBackground(Object[] v) 
        {
            while (AppGlobals.getAppContext() == null 
            		|| !MainService.getInstance().ready) 
            {
                try 
                {
                    Thread.sleep(100);
                } 
                catch (InterruptedException ignored) 
                {

                }
            }

            return Boolean.TRUE;
        }

        @Override
        public final void onPostExecute(Object b) 
        {
            activity.finish();

            // Uses the application context rather than the activity that was just finished.
            VideoCallLauncher.startVideoCall(activity.getApplicationContext(),
                                             callInfo,
                                             bundle);
        }
	}
	
	
	/**
	 * Registered by PassportcallTask after it saves the login settings. State 2 is ignored and
	 * keeps the listener registered, while any other state unregisters it and cancels timeout
	 * message 11. State 3 checks the enabled protocols and starts registration polling. State 4
	 * with a status other than -1 shows that status, and every other state shows the no-network
	 * error.
	 */
	public ProvisionListener providerStateListener = new ProvisionListener() 
	{
		@Override
		public final void onProvisionEvent(final ProvisionData pe) 
		{
			final int newState = pe.type;
			log.info("------------------ProvStateChangedListener.onStateChange new mode=" + ProvStateNames.nameOf(newState) + ", " + pe.status);
			if(newState == 2)
			{
				// nothing to do while provisioning
				return;
			}

			// settingsImpl is reset before the enable flags below are read.
			SettingsManager.settingsImpl.reset();
			
			NotificationHub.INSTANCE.provisionListeners.remove(providerStateListener);

			// Cancels the 30 second sign-in timeout queued in PassportcallTask.onPostExecute,
			// since a provisioning result has arrived.
			handler.removeMessages(11);

			if(newState == 3)
			{
				enableH323 = SettingsManager.isSipEnabled();
			    enableSIP = SettingsManager.isH323Enabled();
			    log.info("ProvStateChangedListener.onStateChange mEnableH323=" + enableH323 + ", mEnableSIP=" + enableSIP);

			    if(enableH323 == false && enableSIP == false)
			    {
			    	dismissProgressDialog();
			    	showErrorDialogAndReset(R.string.H323_SIP_DISABLED_CONTACTIT, /*resetFlag = */true);
			    	return;
			    }

			    // The first poll runs one second later and counts as check 1.
			    registerCheckCount = 0;
			    handler.sendEmptyMessageDelayed(12, 1000);
			}
			else
			{
				dismissProgressDialog();
				
				if(newState == 4)
				{
					if(pe.status != -1)
					{
						// pe.status is passed straight to showErrorDialogAndReset as a string
						// resource id.
						showErrorDialogAndReset(pe.status, /*resetFlag = */true);
						return;
					}
				}

				showErrorDialogAndReset(R.string.CMAD_NO_NETWORK, /*resetFlag = */true);
			}
		}
	};
	
	/**
	 * Drives the passport sign-in on the main thread: message 11 is the sign-in timeout, 12 polls
	 * registration once a second, and 13 dials tempMeetingId. onDestroy removes all of its pending
	 * messages.
	 */
	public final Handler handler = new Handler() 
	{
		public RegistrationStatus registrationStatus = RegistrationStatus.INSTANCE;
		@Override
		public final void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
				case 11:
				{
					NotificationHub.INSTANCE.provisionListeners.remove(providerStateListener);
					
					log.info("handleMessage. sign in time out.");
					dismissProgressDialog();

					// No timeout dialog is stacked over an error dialog already on screen.
					if(alertDialog == null || alertDialog.isShowing() == false)
					{
						showErrorDialogAndReset(R.string.REQUEST_TIMOUT_PROMPT, /*resetFlag = */true);
					}

					Context appContext = getApplicationContext();
					// If GlobalFlags.ready is false, the main service is started in the foreground
					// and the flag is set, so later timeouts do not start it again.
					if(false == GlobalFlags.ready)
					{
						Intent serviceIntent = new Intent(appContext, MainService.class);
						appContext.startForegroundService(serviceIntent);
						GlobalFlags.ready = true;
					}
					break;
				}

				case 12:
				{	
					boolean nextStep = true;
					registerCheckCount ++;
					// The first poll counts as 1, and each poll that is not yet satisfied queues
					// the next. Checks 1 to 19 wait for one protocol: SIP when enableSIP is set,
					// otherwise H.323. Check 20, about 20 seconds in, accepts either enabled
					// protocol that has registered, or shows a failure.
					if (registerCheckCount < 20)
					{
						if(enableSIP)
					    {
					    	if(registrationStatus.sipState == RegistrationPhase.REGISTERED)
					    	{
					    		nextStep = true;
					    		log.info("handleMessage. Register ok. countOfCheckRegister=" + registerCheckCount);
					    	}
					    	else
					    	{
					    		nextStep = false;
					    		handler.sendEmptyMessageDelayed(12, 1000);
					    	}
					    }
					    else
					    {
					    	if(enableH323 && registrationStatus.h323State == RegistrationPhase.REGISTERED)
					    	{
					    		nextStep = true;
					    		log.info("handleMessage. Register ok. countOfCheckRegister=" + registerCheckCount);
					    	}
					    	else
					    	{
					    		nextStep = false;
					    		handler.sendEmptyMessageDelayed(12, 1000);
					    	}
					    }
					}
					else
					{
						if((enableH323 && registrationStatus.h323State == RegistrationPhase.REGISTERED)
							|| (enableSIP && registrationStatus.sipState == RegistrationPhase.REGISTERED))
				    	{
							log.info("handleMessage. The deadline has arrived. one type register ok. countOfCheckRegister=" + registerCheckCount);
				    	}
						else
						{
							//time out. 
							log.info("handleMessage. Register time out. countOfCheckRegister=" + registerCheckCount);
					    	
							dismissProgressDialog();
							// The failure message names SIP when enableSIP is set, otherwise
							// H.323.
							showErrorDialogAndReset((enableSIP ? R.string.SIPSERV_REG_FAILED : R.string.H323_GK_REG_FAILED), /*resetFlag = */true);
							return;
						}
					}
					
					if(nextStep)
					{
						// Dialing runs as a separate message right after this one.
						handler.sendEmptyMessage(13);
					}
					break;
				}

				case 13:
				{
					RegistrationPhase registered = RegistrationPhase.REGISTERED;
					dismissProgressDialog();

					boolean registerSIP = (registrationStatus.sipState == registered);
    	    		boolean registerH323 = (registrationStatus.h323State == registered);
    	    		
    	    		log.info("handleMessage. registerSIP=" + registerSIP + ", registerH323=" + registerH323);
    	    		
					MainService.getInstance().needRecall = false;
					// SIP is used when SIP is registered, otherwise H323.
					launchVideoCall(tempMeetingId, SettingsManager.getDefaultBandwidth(),
                            registerSIP ? CallType2.SIP : CallType2.H323, null);

					break;
				}
				
				default:
					break;
			}
			super.handleMessage(msg);
		}
    };

	 /**
	  * Only message 16 is handled. It records that auto discovery finished and counts it as a
	  * success for status DISCOVERY_SUCCESS or reason DISCOVERY_ERROR_NO_MEDIA_PORT. status must
	  * not be null, and reason must not be null unless status is a success.
	  */
	 @Override
		public final void handleMessage2(Message msg)
		 {
			// auto discovery notification
			if (msg.what == 16)
			 {
				this.autoDiscoveryDone = true;
				AutoDiscoveryStatusEvent event = (AutoDiscoveryStatusEvent)msg.getData().getSerializable("obj");
				String userId = event.userId;
				String reason = event.reason;
				String status = event.status;
				if(status.equals("DISCOVERY_SUCCESS") || reason.equals("DISCOVERY_ERROR_NO_MEDIA_PORT"))
				{
					this.autoDiscoverySuccess = true;
				}
				else
				{
					this.autoDiscoverySuccess = false;
				}
				String logStr = String.format("the auto discovery status: userID:%s, status:%s, reason:%s", userId, status, reason);
				log.info(logStr);
			 }
		 }
	 
		/**
		 * onPreExecute disables CMA login and signs out when the app is in STAND_ALONE or MANAGED
		 * mode. doInBackground waits 1.5 seconds and resolves the login server from tempEmail.
		 * onPostExecute saves it as login settings, registers providerStateListener, queues the 30
		 * second timeout and signs in.
		 */
		public final class PassportcallTask extends BackgroundTask 
		{
			@Override
			public final void onPreExecute() 
			{
				SettingsManager.setEnableCmaLogin(false);
				AppModeManager modeManager = AppModeManager.INSTANCE;
				if (modeManager.appMode == ApplicationModes.STAND_ALONE
					|| modeManager.appMode == ApplicationModes.MANAGED)
				{
					try
					{
						getService().signOut();
					}
					catch(RemoteException ex)
					{
						// ignore
					}
				}
			}

			@Override
			public final Object doInBackground(Object[] v) 
			{
				log.info("PassportcallTask. doInBackground. " + tempEmail);
				try
				{
					Thread.sleep(1500);
				}
				catch(InterruptedException ex)
				{
					ex.printStackTrace();
				}

				LoginServerInfo serverInfo = null;
				if(Pattern.compile("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}").matcher(tempEmail).matches())
				{
					serverInfo = new LoginServerInfo(tempEmail);
				}
				else
				{
					log.info("PassportcallTask. doInBackground. wait 1.5s.");
					serverInfo = CMASearchFromDNS.search(tempEmail);
				}
				
				if(null != serverInfo)
				{
					log.info("PassportcallTask. doInBackground. serverInfo： " + serverInfo.toString());
				}
				else
				{
					// A failed lookup falls back to using the raw value as the address.
					serverInfo = new LoginServerInfo(tempEmail);
					log.info("PassportcallTask. doInBackground. serverInfo： serverInfo is null, then use mTempEmail. " + tempEmail);
				}

				return serverInfo;
			}

			@Override
			public final void onPostExecute(Object o) 
			{
				LoginServerInfo result = (LoginServerInfo) o;
				if(null == result)
				{
					log.info("PassportcallTask.onPostExecute. failed");
					dismissProgressDialog();
					showErrorDialogAndReset(R.string.SERV_NO_RESP_CHECK_CONTACT, /*resetFlag = */true);
					return;
				}

				// Auto login and auto discovery are saved as false.
				SettingsManager.saveLoginSettings(null, result.address, result.type, result.port, 
						tempEmail, "", "", /*autoLogin = */false ,/*autoDiscovery = */false);

				NotificationHub.INSTANCE.addProvisionListener(providerStateListener);
				try 
				{
					log.info("PassportcallTask.onPostExecute. Begin login.");
					// Queued before signIn, so it still fires if sign-in never produces a
					// provisioning result; providerStateListener removes it once a result arrives.
					handler.sendEmptyMessageDelayed(11, 30 * 1000);
					getService().signIn();
				} 
				catch (RemoteException er) 
				{
					dismissProgressDialog();
					showErrorDialogAndReset(R.string.UNKNOWN, /*resetFlag = */true);
					return;
				}
			}
		}
		
		
		/**
		 * onPreExecute fixes the orientation and shows this task's own progress dialog.
		 * doInBackground decodes the URI payload into a CallInfo, applies it as launch-mode
		 * config, optionally runs auto discovery, and posts launchVideoCall to the UI thread.
		 * onPostExecute closes the dialog and shows any error.
		 */
		public final class PlcmUriTask extends BackgroundTask {
			public ProgressDialog progressDialog;
			/**
			 * -1 means no error; doInBackground sets a string resource id when any exception
			 * occurs.
			 */
			public int errorMsgId = -1;

			@Override
			public final Object doInBackground(Object[] v) {
				String urlStr = getIntent().getData().toString();
				log.info("The primitive data urlStr: " + urlStr);
				String cloudAxisData = urlStr.substring(10);
				if (null != cloudAxisData && cloudAxisData.length() != 0) {
					// Restores the standard Base64 characters '+', '/' and '=' from the
					// URI-friendly '.', '_' and '-' before decoding.
					cloudAxisData = cloudAxisData.replace(".", "+");
					cloudAxisData = cloudAxisData.replace("_", "/");
					cloudAxisData = cloudAxisData.replace("-", "=");
					cloudAxisData = Base64Decoder.decode(cloudAxisData);
				}
				log.info("The decoded xmlStr: " + cloudAxisData);

				try {
					CallInfo callInfo = CloudAxisLoader.parse(cloudAxisData);
					StaticSettingsProvider.config = callInfo;
					// Each time the config and launch mode are applied, the task sleeps one second
					// before going on.
					AppModeManager.INSTANCE.setAppMode(ApplicationModes.LAUNCH_MODE, true);

					try
					{
						Thread.sleep(1000);
					}
					catch(Exception ex)
					{
						//ignore..
					}

					if (callInfo.autoDiscovery) {
						log.info("try to do the auto discovery");
						ServiceBindingActivity serviceBindingHelper = RallavexVideoCallActivity.this;
						// The account name is passed only when accountType is 3; the result
						// arrives later in handleMessage2.
						serviceBindingHelper.service.startAutoDiscovery(callInfo.discoveryServer,
								callInfo.accountType == 3 ? callInfo.accountName : "",
								callInfo.discoveryDomain, callInfo.discoveryOptions);
						try {
							// A fixed 4 second wait: if handleMessage2 has not run by then,
							// autoDiscoveryDone stays false and the else branch below is taken.
							Thread.sleep(4000);
						} catch (InterruptedException e) {
							log.log(Level.SEVERE,
									"Error occured while waiting for autodiscovery result", e);
						}
						log.info("finish waiting for auto discovery result");
						if(RallavexVideoCallActivity.this.autoDiscoveryDone == true && RallavexVideoCallActivity.this.autoDiscoverySuccess == true)
						{
							callInfo.useTcp = false;
							callInfo.useTcpValue = "false";
							callInfo.mediaProtocol = "RTP/AVP";
						}
						else
						{
							// Replaces the first six characters of rawAddress with 'sip', forces
							// TCP media and turns off auto answer.
							callInfo.number = new StringBuffer(callInfo.rawAddress).replace(0, 6,
									"sip").toString();
							callInfo.useTcp = true;
							callInfo.useTcpValue = "true";
							callInfo.mediaProtocol = "TCP/RTP/AVP";
							callInfo.autoAnswer = false;
						}
					}

					// Applied again so the fields changed after auto discovery are in the
					// published config.
					StaticSettingsProvider.config = callInfo;
					AppModeManager.INSTANCE.setAppMode(ApplicationModes.LAUNCH_MODE, true);

					try
					{
						Thread.sleep(1000);
					}
					catch(Exception ex)
					{
						//ignore..
					}

					//bundle save
					Bundle bundle = new Bundle();
					String key = RallavexVideoCallActivity.class.getName() + ".CLOUD_AXIS_INFO";
					bundle.putSerializable(key , callInfo);

					String number = callInfo.number;
					// rate is always 0 here, so the call uses the default bandwidth.
					int rate = Integer.parseInt("0");
					// the launch shows toasts and starts activities, so it runs on the main thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							RallavexVideoCallActivity.this.launchVideoCall(number,
									rate <= 0 ? SettingsManager.getDefaultBandwidth() : rate, callInfo.callType, bundle);
						}
					});

				} catch (Exception e) {
					log.log(Level.SEVERE, "Exception happens in handlePLCMURI", e);
					// Any exception, including a parse or decode failure, is reported by
					// onPostExecute through errorMsgId.
					errorMsgId = R.string.RPM_CLOUD_ACCESS_CONFIG_ERROR;
				}

				return null;
			}

			@Override
			public final void onPostExecute(Object result) {
				// Errors while dismissing are swallowed.
				if (progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception ex) {
					}
				}

				if (errorMsgId > -1) {
					RallavexVideoCallActivity.this.showErrorDialog(errorMsgId);
				}

			}

			@Override
			public final void onPreExecute() {
				// Locks the current orientation to its sensor variant, so rotating the device
				// cannot change the configuration while the task runs.
				if (RallavexVideoCallActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					RallavexVideoCallActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				else
					RallavexVideoCallActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

				progressDialog = new ProgressDialog(RallavexVideoCallActivity.this);
				progressDialog.show();
			}
		}
}
