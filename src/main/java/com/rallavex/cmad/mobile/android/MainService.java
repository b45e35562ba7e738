/*
 * Runs as a foreground service that holds the single current call session and relays call-engine
 * events to the app through an EventForwarder. onCreate publishes the static instance, registers
 * network and Bluetooth receivers, and subscribes to the mode manager, the provisioner and the
 * registration status, which call back into this class. makeCall and the Offering event create a
 * session under lock, and destroyCall and resetSession end it. handleCmadEvent is the hub: it
 * decides whether a failed outgoing call may be retried on the other protocol, updates the session
 * from each event, and then forwards the event or handles a service-wide event such as a
 * registration change.
 */
package com.rallavex.cmad.mobile.android;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import app.ipc.RemoteCallService;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import app.call4.CallDirection;
import app.call4.CallStateNames;
import app.call4.CallRecord;
import app.call4.CallSession;
import app.call4.SendCallTask;
import app.call4.ViewRect;
import call.info.CallInfo;
import call.info.CallInfoHolder;
import calllog.CallLogStore;
import app.proxy.ProvisionServiceProxy;
import app.signal.CallSignalSender;
import app.call2.BeaconScanner;
import app.call2.CallBridge;
import app.call2.DelayedPostTask;
import app.call2.ForegroundWaitTask;
import app.call2.NetworkChangeReceiver;
import app.call2.NetworkStateReceiver;
import app.call2.ProvisionFileWriter;
import app.call2.VersionHelper;
import app.device.AppGlobals;
import app.event.AutoDiscoveryStatusEvent;
import app.event.BooleanEvent;
import app.event.CmadEvent;
import app.event.DisplayNameEvent;
import app.event.FeccFlagChangedEvent;
import app.event.LayoutRefreshEvent;
import app.event.LdapRegisterEvent;
import app.event.NicChangedEvent;
import app.event.ProvisionInfoChangeEvent;
import app.event.RegStateChangedEvent;
import app.event.ResolutionChangedEvent;
import app.event.ResultEvent;
import app.event.TerminalEvent;
import app.sip.model.CmadEventListener;
import app.messaging.EventForwarder;
import app.mode.AppModeManager;
import app.mode.ApplicationModes;
import app.mode.ModeEvent;
import app.mode.ModeListener;
import app.model2.CallHistoryEntry;
import app.model2.CallTerminal;
import app.model2.CallType2;
import app.model2.DialError;
import app.model2.ErrorInfo;
import app.model2.VideoFormat;
import app.notify.StatusNotifier;
import provision.ProvisionState;
import provision.ProvisionData;
import provision.ProvisionListener;
import provision.Provisioner;
import app.notification.RegistrationListener;
import app.notification.RegistrationStatus;
import app.registration.ConnectionInfo;
import app.registration.NetworkAddress;
import app.registration.Protocol;
import app.registration.RegistrationErrorNotifier;
import app.registration.RegistrationPhase;
import app.settings.SettingsManager;
import app.settings.StaticSettingsProvider;
import app.util.list.IntUtil;

import com.rallavex.cmad.mobile.android.phone.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class MainService extends RemoteCallService implements ModeListener
		, ProvisionListener, RegistrationListener {

    /**
     * Set in onCreate once the service is in the foreground; volatile so other threads calling
     * getInstance see it without locking.
     */
    public static volatile MainService instance;
    public static final Logger logger = Logger.getLogger(MainService.class
            .getName());
	/**
	 * Id of the last incoming-call notification, taken from the clock in
	 * showIncomingCallNotification and cancelled when the call disconnects; -1 until the first
	 * incoming call.
	 */
	public static int notificationId = -1;
	/**
	 * Set to true when a session receives Disconnected and back to false when an Offering creates
	 * an incoming session.
	 */
	public static AtomicBoolean disconnected = new AtomicBoolean(false);
	public static AtomicBoolean ringingActivityCreated = new AtomicBoolean(false);

	public CallBridge callBridge;
	public CallSession callSession; // may be null
	public CallRecord pendingCall;
	public EventForwarder forwarder;
	public ConnectionInfo connectionInfo;
	public BeaconScanner beaconScanner;
	/**
	 * Guards callSession and pendingCall in makeCall, resetSession, destroyCall and the Offering
	 * branch.
	 */
	public final Object lock = new Object();

    /**
     * When true, a failed outgoing call (direction 2) is retried once on the other protocol by
     * retryCall instead of the failure being forwarded; handleCmadEvent clears it on Connected, on
     * some disconnect causes and when there is no network.
     */
    public boolean needRecall = false;

	/**
	 * Becomes true only at the end of onReady and is cleared in onDestroy.
	 */
	public boolean ready = false; // start to init or init done
	/**
	 * Read by canCreateCall; while true, no outgoing call can start on Android versions below 12.
	 */
	public boolean paused = false;

	public NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();

	public PowerManager.WakeLock wakeLock = null;

	private NetworkChangeReceiver networkChangeReceiver;


    /**
     * Throws instead of returning null, so callers must run only after onCreate has set the
     * instance.
     */
    public static MainService getInstance() {
		if (instance == null) {
			throw new RuntimeException("MainService does not initialize");
		}
		return instance;
	}

    @Override
    public final void onRegistrationChanged(RegistrationStatus status) {
		// Copies both protocol phases into the shared connectionInfo and forwards it as message
		// 13, so the app always receives the latest SIP and H.323 states together.
		logger.fine("gkStatus changed: " + status);

		RegistrationPhase h323State = status.h323State;
		RegistrationPhase sipState = status.sipState;

        connectionInfo.extras.put(Protocol.H323, h323State);
        connectionInfo.extras.put(Protocol.SIP, sipState);

		forwarder.sendMessageObject(13, connectionInfo);
	}

    @Override
    public final synchronized CallBridge getCallBridge() {
        if(this.callBridge == null){
            this.callBridge = new CallBridge();
			this.callBridge.prefs = AppGlobals.prefsStore.get();
        }
        return this.callBridge;
    }

	@Override
    public final void onProvisionEvent(ProvisionData data){

        // Stamps the shared connectionInfo with the new provisioning type and attaches it to the
        // event, so the app gets both in one message.
        connectionInfo.provisionMode = data.type;
        data.server = connectionInfo;

		forwarder.onProvisionEvent(data);
	}

    @Override
	public final void onModeChanged(ModeEvent event) {

		// Same pattern as onProvisionEvent: the app mode is recorded in connectionInfo before the
		// event is passed on with it attached.
		connectionInfo.mode = event.mode;
		event.con_info = connectionInfo;

		forwarder.onModeChanged(event);

	}

	@Override
	public final void onReady() {
		// Called for its side effect of creating callBridge if needed, so the field is non-null on
		// the next line.
		getCallBridge();
		callBridge.callController = getCallController();
		callBridge.windowController = getWindowController();
        ProvisionFileWriter.INSTANCE.sendConfigChange();

		// Provisioning mode 3 makes the provisioner start a user sign-in right after the config
		// change is sent.
		if (SettingsManager.getProvisionMode() == 3) {
			Provisioner.INSTANCE.signInByUser();
		}

		callBridge.sendMessage(Message.obtain(null, 1002));

		// Set last, so ready is true only after the bridge is wired and message 1002 has been
		// posted.
		ready = true;
	}

    @Override
    public final void onStateChanged(){
    }


	/**
	 * Records the request as pendingCall even when the call is refused, so retryCall can later
	 * switch its protocol; the record's state field is used as the call rate.
	 */
	public final boolean makeCall(CallRecord callRecord) {
		logger.info("[performance check point] User make call");
		pendingCall = callRecord;
		CallType2 callType = callRecord.callType;
		int callRate = callRecord.state;
		String address = callRecord.name;

		boolean success = false;
		synchronized(lock) {
			// A new outgoing session (direction 2) replaces any old one only when canCreateCall
			// allows it; the caller gets false otherwise.
			if (canCreateCall()) {
				if (callSession != null) {
					callSession = null;
                }
				callSession = new CallSession(2);

				callSession.callRate = callRate;
				callSession.callTypeValue = callType;

				// Call info is filled from the dial record only when it has an address; a null
				// name still yields a session.
				if (address != null) {
					CallInfoHolder.getInstance().populateFromDial(callRecord);
				}

				success = true;
			}
		}

        logger.info((success ? "callto Successfully create out session = "
                : "callto Can't create call because there already exists ")
                + callSession);
		return success;
	}

	/** Drops the call session and the pending call, and with them any retry on the other protocol. */
	public final void resetSession() {
		synchronized(lock) {
			callSession = null;
			pendingCall = null;
		}
		needRecall = false;
	}

	/** destroyCall, including any data structure related to this call */
    public final void destroyCall() {
		// The static mute flags are reset first, so the next call starts unmuted whether or not a
		// session exists.
		boolean success = false;
		synchronized(lock) {
			CallSession i_callSession = callSession; // may be 'null'
            if (CallSession.muteVideo) {
                // unmuted during the call
                CallSession.muteVideo = false;
            }
            if (CallSession.muted) {
                // unmuted during the call
                CallSession.muted = false;
            }

			// finishCall runs only for a session that is not already DISCONNECTED, so a repeated
			// Disconnected event does not finish a call twice; the session object itself stays in
			// callSession until resetSession.
			if (i_callSession != null) {
				if (i_callSession.state != CallStateNames.DISCONNECTED) {
					i_callSession.finishCall();
					success = true;
				}
			}
		}

        // 当调用结束时，恢复默认模式
        AppModeManager modeManager = AppModeManager.INSTANCE;
        // A call started in launch mode returns the app to its provisioning mode once the call
        // ends and drops the static config used for that call.
        if(ApplicationModes.LAUNCH_MODE == modeManager.appMode){
            modeManager.setAppMode(SettingsManager.getProvisionMode(), true);

            StaticSettingsProvider.config = null;
        }


        logger.info((success ? "Successfully to destroy call:" : "Can't destroy call because current session is null or already closed ") + callSession);
	}

	@Override
    public final void onCreate() {
		super.onCreate();
		String channelId = "MainService";
		CharSequence channelName = "Main Service";
		logger.info("Setting notification channel for RPM Main Service");
		// IMPORTANCE_MIN with no lights, badge or vibration keeps the required foreground
		// notification as quiet as the platform allows.
		NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
		mChannel.enableLights(false);
		mChannel.setShowBadge(false);
		mChannel.enableVibration(false);
		mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		StatusNotifier.instance.createChannel(mChannel);
		Notification notification = new Notification.Builder(AppGlobals.getAppContext(),channelId).setSmallIcon(R.drawable.application_logo).build();
		// The service must enter the foreground before the instance is published; getInstance
		// keeps throwing until the next line has run.
		startForeground(Integer.MAX_VALUE - 2, notification);
		instance = this;
		logger.info("RPM Service started!");
		logger.info("The current versionCode is: " + VersionHelper.getVersionCode(this)
				+ ", the current versionName is: " + VersionHelper.getVersionName(this));
		//NetworkChangeReceiver lisenter the net change
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		networkChangeReceiver = new NetworkChangeReceiver();
		// Registered on the application context, so onDestroy unregisters it from that same
		// context.
		getApplicationContext().registerReceiver(networkChangeReceiver, filter);

        forwarder = new EventForwarder(this);
        connectionInfo = new ConnectionInfo();

        AppModeManager modeManager = AppModeManager.INSTANCE;
        // The listener lists are changed while holding each owner's lock, the same locks onDestroy
        // takes to remove this service again.
        synchronized (modeManager) {
            modeManager.listeners.add(this);
        }
        Provisioner.INSTANCE.addListener(this);

		// init with predefined value
        connectionInfo.mode = modeManager.appMode;
        // connectionInfo is seeded from current global state before any callback runs, so the
        // first message to the app is complete.
        connectionInfo.provisionMode = Provisioner.resolveMode();

        RegistrationStatus registrationStatus = RegistrationStatus.INSTANCE;
        // Called by hand once before subscribing, so the current SIP and H.323 phases reach
        // connectionInfo and the app even if no change ever fires.
        onRegistrationChanged(registrationStatus);
        synchronized (registrationStatus.lock) {
            registrationStatus.observers.add(this);
        }

        connectionInfo.extras.put(Protocol.H323, registrationStatus.h323State);
        connectionInfo.extras.put(Protocol.SIP, registrationStatus.sipState);

        beaconScanner = new BeaconScanner(this);
        BeaconScanner.LOG.info("initBeaconScan");
        beaconScanner.beaconManager = BeaconManager.getInstanceForApplication(beaconScanner.context);
        List<BeaconParser> beaconParsers = beaconScanner.beaconManager.getBeaconParsers();
        // iBeacon frame layout
        BeaconParser beaconParser = new BeaconParser();
        // AltBeacon layout with a matcher at bytes 0-3, identifiers at bytes 4-19, 20-21 and
        // 22-23, and transmit power at byte 24.
        beaconParser.setBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24");
        beaconParsers.add(beaconParser);
        BeaconManager beaconManager = beaconScanner.beaconManager;
        // Two-second foreground scans with no pause between them keep scanning continuous while in
        // the foreground.
        beaconManager.setForegroundScanPeriod(2000L);
        beaconManager.setForegroundBetweenScanPeriod(0L);
        IntentFilter beaconFilter = new IntentFilter();
        beaconFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        beaconFilter.addAction("com.rallavex.cmad.mobile.android.phone.beacon_start");
        beaconFilter.addAction("com.rallavex.cmad.mobile.android.phone.beacon_stop");
        // The scanner's receiver handles Bluetooth adapter state changes and the app's own start
        // and stop broadcasts for beacon scanning.
        beaconScanner.context.registerReceiver(beaconScanner.stateReceiver, beaconFilter);
		
		// The screen and connectivity receiver is registered only in debuggable builds; onDestroy
		// checks the same flag so it unregisters only what was registered.
		if ((getApplicationInfo().flags & (ApplicationInfo.FLAG_DEBUGGABLE)) != 0) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkStateReceiver, intentFilter);
		}
	}

    @Override
    public final void onDestroy() {
        super.onDestroy();

        //Unregister the Beacon's listener
        if (beaconScanner != null) {
            beaconScanner.context.unregisterReceiver(beaconScanner.stateReceiver);
            beaconScanner = null;
        }

        if (networkChangeReceiver != null) {
            getApplicationContext().unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }

        AppModeManager modeManager = AppModeManager.INSTANCE;
        synchronized (modeManager) {
            modeManager.listeners.remove(this);
        }
        synchronized (Provisioner.INSTANCE) {
            Provisioner.INSTANCE.listeners.remove(this);
        }
        RegistrationStatus registrationStatus = RegistrationStatus.INSTANCE;
        synchronized (registrationStatus.lock) {
            registrationStatus.observers.remove(this);
        }
		
		if((getApplicationInfo().flags & (ApplicationInfo.FLAG_DEBUGGABLE)) != 0) {
            unregisterReceiver(networkStateReceiver);
        }

        // Cleared last, after every listener and receiver is removed.
        ready = false;
    }


    /**
     * Also creates callBridge on first use; a RemoteException while asking about provisioning is
     * logged and counted as not provisioning.
     */
    public final boolean canCreateCall() {
		boolean otaProvisiong = false;
		try {
			otaProvisiong = getCallBridge().isProvisioning();
		} catch (RemoteException e) {

			e.printStackTrace();
		}

		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// from Android 12 on a call may always be created
		if (android.os.Build.VERSION.SDK_INT >= 31) {
			return true;
		}
		CallSession session = callSession;
		// Below SDK 31 a call needs no live session (none, or DISCONNECTED), an idle phone line, a
		// service that is not paused, and no provisioning in progress.
		return (session == null || session.state == CallStateNames.DISCONNECTED)
				&& telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE
				&& !paused && !otaProvisiong;
	}

	public final void handleCmadEvent(CmadEvent event) {
		logger.info("callto cmad event = " + event.getClass() + " message = " + event.type);
		logger.info("callto cancelRecallIfNeeded begin " + "mNeedRecall = "
				+ needRecall);
		// Recall bookkeeping runs before the session handling below, so retryCall and the
		// DialTerminalResp branch see the final needRecall value for this event.
		if ("Disconnected".equals(event.type)) {
			if (callSession!=null && callSession.state == CallStateNames.DIALING_TERMINAL) {
				int disconnetCause = ((TerminalEvent) event).terminalInfo.disconnectCause;
				// Only these three disconnect causes, received while the session is still dialing
				// the terminal, cancel the pending retry.
				if(disconnetCause == 5
						|| disconnetCause == 1
						|| disconnetCause == 2) {
					needRecall = false;
				}
			}
		}else if ("Connected".equalsIgnoreCase(event.type)) {
			// receive the terminal connected event, do not recall
			needRecall = false;
		}

        boolean network = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, or one that is not available, a retry could not succeed, so it
        // is cancelled.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            logger.info("get network return null or IP is not available, return");
            network = false;
        } else {
            network = true;
        }
        if (!network) {
            needRecall = false;
        }
		logger.info("callto cancelRecallIfNeeded end " + "mNeedRecall = "
				+ needRecall);


		//fires to ongoing call
		CallSession session = callSession;
		if (session != null) {
			Logger sessionLogger = CallSession.LOGGER;
			sessionLogger.info(CallSession.class.getSimpleName() + "(" + session.id + ") fires cmad event:"
					+ String.valueOf(event.getClass()));
			String sessionEventType = event.type;
			// Reply to the create-call request: a call-log entry marked outgoing and "Failed to
			// Connect" is made first and kept as the store's pending record, so a call that never
			// connects is still logged as failed.
			if ("CreateCallResp".equals(sessionEventType)) {
				ResultEvent resultEvent = (ResultEvent) event;
				CallLogStore logStore = CallLogStore.INSTANCE;
				CallInfo callInfo = CallInfoHolder.getInstance().info;
				session.callRecord = logStore.pendingRecord = new CallHistoryEntry(callInfo);
				session.callRecord.callDirection = "Call Out";
				session.callRecord.callStatus = "Failed to Connect";
				session.callRecord.callRate = session.callRate;
				session.callRecord.callType = session.callTypeValue;
				String terminalId = (String) resultEvent.result;
				// A null terminal id means creation failed, so the call is destroyed; otherwise
				// the call is sent only if call info is present.
				if (terminalId == null) {
					getInstance().destroyCall();
				} else if (CallInfoHolder.getInstance().info != null) {
					session.callInfo.value = terminalId;
					CallType2 callType = session.callTypeValue;
					String address = CallInfoHolder.getInstance().info.remoteAddress;
					// address kind: 1 ip, 2 h323 alias, 3 e164, 4 h323 URL, 5 sip URL
					int addressKind = 5;
					if (!Pattern.matches("^(([1-9]|([1-9]\\d)|(1\\d\\d)|(2([0-4]\\d|5[0-5])))\\.)(([1-9]|([1-9]\\d)|(1\\d\\d)|(2([0-4]\\d|5[0-5])))\\.){2}([1-9]|([1-9]\\d)|(1\\d\\d)|(2([0-4]\\d|5[0-5])))$",
							address)
							&& !Pattern.matches("^(([1-9]|([1-9]\\d)|(1\\d\\d)|(2([0-4]\\d|5[0-5])))\\.)(([1-9]|([1-9]\\d)|(1\\d\\d)|(2([0-4]\\d|5[0-5])))\\.){2}([1-9]|([1-9]\\d)|(1\\d\\d)|(2([0-4]\\d|5[0-5])))(([#]{2,2})(\\d+))",
							address)
							&& !Pattern.matches("^(([1-9]|([1-9]\\d)|(1\\d\\d)|(2([0-4]\\d|5[0-5])))\\.)(([1-9]|([1-9]\\d)|(1\\d\\d)|(2([0-4]\\d|5[0-5])))\\.){2}([1-9]|([1-9]\\d)|(1\\d\\d)|(2([0-4]\\d|5[0-5])))((([#]{2,2})(\\d+)){2,2})$",
							address)) {
						// The e164 kind needs an H.323 call and a digit string containing a
						// non-zero digit, optionally with one or two "##digits" groups; for
						// example "1234" is kind 3 on H.323 but kind 5 on SIP, since the "||
						// callType != H323" sends every SIP call into the URL branch.
						if (!Pattern.matches("^([0-9]*[1-9][0-9]*)$", address)
								&& !Pattern.matches("^([0-9]*[1-9][0-9]*)(([#]{2,2})(\\d+))$", address)
								&& !Pattern.matches("^([0-9]*[1-9][0-9]*)((([#]{2,2})(\\d+)){2,2})$", address)
								|| callType != CallType2.H323) {
							// For H.323, "h323:room1" gives kind 4 and "room1" gives kind 2; a SIP
							// call keeps kind 5.
							if (Pattern.matches("^.*(h323:){1}.*$", address) && callType == CallType2.H323) {
								logger.info("Then input is h323 URL");
								addressKind = 4;
							} else {
								if (callType == CallType2.H323) {
									logger.info("The input is h323Alias");
									addressKind = 2;
								} else {
									logger.info("The input is sipURL");
								}
							}
						} else {
							logger.info("The input is e164 number");
							addressKind = 3;
						}
					} else {
						logger.info("The input is ip address");
						addressKind = 1;
					}
					// Sending runs on its own thread so the event handler returns without waiting
					// for the dial.
					new Thread(new SendCallTask(session, terminalId, address, addressKind, callType)).start();
				}
			} else if ("DialTerminalResp".equals(sessionEventType)) {
				String terminalId = (String) ((ResultEvent) event).result;
				// A null terminal id makes the controller hang up before the error is logged and
				// the call destroyed.
				ProvisionServiceProxy callController = getInstance().getCallController();
				if (terminalId == null) {
					sessionLogger.info("[performance check point] system hang up call");
					((CallSignalSender) callController).hangUp();
				}
				DialError dialError = DialError.fromErrorString(terminalId);
				// A null result, or one that parses as a DialError, marks the log entry as "Error"
				// and destroys the call; any other string moves the session to DIALING_TERMINAL.
				if (terminalId == null || dialError != null) {
					sessionLogger.severe("DialTerminal fails, terminalId:" + terminalId
							+ ", error msg:" + (dialError == null ? "null" : dialError));
					session.callRecord.callStatus = "Error";
					getInstance().destroyCall();
				} else {
					session.state = CallStateNames.DIALING_TERMINAL;
				}
			} else if ("Connected".equals(sessionEventType)) {
				TerminalEvent terminalEvent = (TerminalEvent) event;
				sessionLogger.info("[performance check point] Call connection complete ");
				// A Connected that arrives after the session is already DISCONNECTED is ignored,
				// so a finished call is not reopened.
				if (session.state != CallStateNames.DISCONNECTED) {
					session.state = CallStateNames.CONNECTED;
					session.callRate = terminalEvent.terminalInfo.callRate;
					if (session.callRecord == null) {
						// An incoming session may lack its record, so the store's pending record
						// is reused before the start time is stamped.
						session.callRecord = CallLogStore.INSTANCE.pendingRecord;
					}
					session.callRecord.startMillis = System.currentTimeMillis();
					if (session.callRecord == null) {
						session.callRecord = CallLogStore.INSTANCE.pendingRecord;
					}
					session.callRecord.callStatus = "Connected";
					// A mute chosen before the call connected is applied to the controller now.
					if (CallSession.muted) {
						((CallSignalSender) getInstance().getCallController()).muteCall(true);
					}
				} else {
					sessionLogger.warning("When the Session(" + session.id
							+ ") is disconnected , it receives connected terminalstatuschangedevent. We ignore that event");
				}
			} else if ("Disconnected".equals(sessionEventType)) {
				TerminalEvent terminalEvent = (TerminalEvent) event;
				sessionLogger.info("[performance check point] call disconnection complete");
				getInstance().destroyCall();
			} else if (event instanceof ResolutionChangedEvent) {
				ResolutionChangedEvent resolutionEvent = (ResolutionChangedEvent) event;
				int windowId = resolutionEvent.windowId;
				int height = resolutionEvent.height;
				int width = resolutionEvent.width;
				sessionLogger.info("windowId=" + windowId + ",height= " + height
						+ ",width=" + width);
				// Window index 1 is people video and 2 is content; anything else is only logged.
				int windowIndex = IntUtil.ordinal(windowId);
				if (windowIndex != 0) {
					if (windowIndex != 1) {
						if (windowIndex != 2) {
							Level level = Level.WARNING;
							if (sessionLogger.isLoggable(level)) {
								sessionLogger.log(level, "wrong windows? " + windowId);
							}
						} else {
							// An aspect of at least 16:10 picks a 1280-wide frame, else 960,
							// always 720 high; for example 1920x1080 gives 19200 >= 17280, so
							// 1280x720.
							int contentWidth = width * 10 >= height * 16 ? 1280 : 960;
							session.contentResolution = new VideoFormat(contentWidth, 720);
						}
					} else {
						session.peopleResolution.put(resolutionEvent.key, resolutionEvent);
						sessionLogger.info("cached " + resolutionEvent);
						// width and height carry packed layout values
						int adjustXRaw = width >>> 24;
						int scale = width >>> 8 & 0xffff;
						int widthLow = width & 0xff;
						int adjustYRaw = height >>> 24;
						int heightLow = height & 0xff;
						boolean wide = width * 10 >= height * 16;
						int baseWidth;
						if (wide) {
							baseWidth = 1280;
						} else {
							baseWidth = 960;
						}
						int adjustX = adjustXRaw * baseWidth / scale;
						int adjustY = adjustYRaw * 720 / scale;
						// Example: width 0x6400 and height 0 give scale 100 and zero offsets and
						// extras; the wide test on these packed values picks 1280, so the
						// rectangle is 1281 by 721.
						int rectWidth = widthLow * baseWidth / scale + baseWidth + 1;
						int rectHeight = heightLow * rectWidth / scale + 720 + 1;
						if (adjustX > 0 || adjustY > 0) {
							logger.warning("In the current realization, the adjustX and adjustY should be 0,but adjustX="
									+ adjustX + ",adjustY=" + adjustY);
						}
						session.peopleVideo = new ViewRect(wide, adjustX, adjustY, rectWidth, rectHeight);
						int scaledWidth = session.peopleVideo.width;
						int scaledHeight = session.peopleVideo.height;
						VideoFormat windowSize = new VideoFormat(scaledWidth, scaledHeight);
						session.peopleResolutions.put(resolutionEvent.key, windowSize);
					}
				}
			} else if (event instanceof LayoutRefreshEvent) {
				LayoutRefreshEvent refreshEvent = (LayoutRefreshEvent) event;
				// A new layout clears the cached resolutions, and display names cached earlier are
				// copied onto the layout items whose code matches a cached id, after which the
				// name cache is emptied.
				session.peopleResolution.clear();
				session.peopleResolutions.clear();
				if (session.displayNames.size() > 0 && refreshEvent.items != null) {
					for (int index = 0; index < refreshEvent.items.size(); index++) {
						ErrorInfo item = refreshEvent.items.get(index);
						DisplayNameEvent nameEvent = session.displayNames.get(item.code);
						if (nameEvent != null) {
							item.message = nameEvent.displayName;
							CallSession.LOGGER.info("processRefreshLayoutEvent setDisplayName by cached event, name:"
									+ nameEvent.displayName);
						}
					}
				}
				session.displayNames.clear();
			} else if (event instanceof DisplayNameEvent) {
				DisplayNameEvent nameEvent = (DisplayNameEvent) event;
				// Names are held until the next layout refresh, which applies them to its items.
				session.displayNames.append(nameEvent.id, nameEvent);
			} else if (event instanceof FeccFlagChangedEvent) {
				session.feccFlag = ((FeccFlagChangedEvent) event).enabled;
			} else if (event instanceof BooleanEvent) {
				session.remoteState = ((BooleanEvent) event).flag;
			}

			// After the session is updated, Disconnected and a failed DialTerminalResp on an
			// outgoing call (direction 2) with needRecall set start a retry instead of reaching
			// the app; all other session events are forwarded.
			if ("Disconnected".equals(event.type)) {
	            disconnected.set(true);
	            NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	            // Cancels the incoming-call notification, if any, using the id saved when it was
	            // posted.
	            nm.cancel(notificationId);
	            if (needRecall && session.direction == 2) {
	                retryCall();
	            } else {
	                forwarder.onEvent(event);
	            }

	        } else if("DialTerminalResp".equals(event.type)){
	            String dialTerminalErrorMsg = (String) ((ResultEvent)event).result;
	            DialError error = DialError.fromErrorString(dialTerminalErrorMsg);

	            logger.info("callto dialTerminalErrorMsg = " + error);
	            // The same failure test as the DialTerminalResp branch above: a null result or a
	            // string that parses as a DialError.
	            boolean isError = (null == dialTerminalErrorMsg) || (null != error);
	            if (needRecall && isError && session.direction == 2) {
	                retryCall();
	            } else {
	                forwarder.onEvent(event);
	            }
			} else {
				// fires to app
				forwarder.onEvent(event);
			}
		}

        // This second dispatch runs for every event, with or without a session, and handles
        // service-wide events.
        String eventType = event.type;
        if("ProvisionStatusChanged".equals(eventType)){
            Provisioner.INSTANCE.onProvisionResult(event);
        }else if("LDAPRegisterEvent".equals(eventType)){
            ProvisionState ldapRegistry = ProvisionState.INSTANCE;
            LdapRegisterEvent ldapEvent = (LdapRegisterEvent) event;
            CmadEventListener[] ldapListeners;
            synchronized (ldapRegistry) {
                // Listeners are copied under the registry lock and called outside it, so a
                // listener can unregister while being notified.
                ldapListeners = ldapRegistry.listeners.toArray(new CmadEventListener[0]);
            }
            for (CmadEventListener ldapListener : ldapListeners) {
                ldapListener.onRegisterEvent(ldapEvent);
            }
        }else if("RegStateChangedEvent".equals(eventType)){
            RegStateChangedEvent regEvent = (RegStateChangedEvent) event;
            RegistrationStatus status = RegistrationStatus.INSTANCE;
            CallType2 callType = regEvent.callType;
            RegistrationPhase phase;
            // State ordinals 0-4 map to REGISTERING, REGISTERFAILED, REGISTERED, UNREGISTERING and
            // UNREGISTERFAILED; any other value is UNREGISTERED.
            switch (IntUtil.ordinal(regEvent.state)) {
                case 0:
                    phase = RegistrationPhase.REGISTERING;
                    break;
                case 1:
                    phase = RegistrationPhase.REGISTERFAILED;
                    break;
                case 2:
                    phase = RegistrationPhase.REGISTERED;
                    break;
                case 3:
                    phase = RegistrationPhase.UNREGISTERING;
                    break;
                case 4:
                    phase = RegistrationPhase.UNREGISTERFAILED;
                    break;
                default:
                    phase = RegistrationPhase.UNREGISTERED;
                    break;
            }
            int failReason = regEvent.failReason;
            Logger statusLogger = RegistrationStatus.logger;
            statusLogger.info("setStatus() enter: CallType: " + callType + ", regState:" + phase
                    + ",failReason:" + failReason);
            int ordinal = callType.ordinal();
            boolean changed = true;
            // Ordinal 1 updates the H.323 fields and ordinal 0 the SIP fields; any other call type
            // changes nothing and notifies no one.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    changed = false;
                } else {
                    boolean stateChanged;
                    if (status.h323State != phase) {
                        status.h323State = phase;
                        stateChanged = true;
                    } else {
                        statusLogger.info("setStatus: Ignore former: h323RegState " + status.h323State);
                        stateChanged = false;
                    }
                    // For H.323, a REGISTERFAILED with a new failure reason counts as a change
                    // even when the phase is the same; otherwise only a new phase does.
                    if (phase == RegistrationPhase.REGISTERFAILED && status.h323Interval != failReason) {
                        status.h323Interval = failReason;
                    } else {
                        changed = stateChanged;
                    }
                }
            } else {
                // For SIP, the update is ignored only when the phase is the same and, for
                // REGISTERFAILED, the reason too; for example, FAILED with reason 30 after FAILED
                // with 60 is a change, and 30 is stored.
                if (status.sipState == phase
                        && (phase != RegistrationPhase.REGISTERFAILED || status.sipInterval == failReason)) {
                    statusLogger.info("setStatus: Ignore former: sipRegState " + status.sipState);
                    changed = false;
                } else {
                    status.sipState = phase;
                }
                if (phase == RegistrationPhase.REGISTERFAILED) {
                    status.sipInterval = failReason;
                }
            }
            // On a change, both protocols' error states are reported and every observer, this
            // service included, is notified from a copy of the list taken under lock.
            if (changed) {
                status.provisionState = callType;
                RegistrationErrorNotifier.notifyError(CallType2.H323, status.h323State);
                RegistrationErrorNotifier.notifyError(CallType2.SIP, status.sipState);
                List registrationListeners;
                synchronized (status.lock) {
                    registrationListeners = (List) status.observers.clone();
                }
                for (RegistrationListener registrationListener : (List<RegistrationListener>) registrationListeners) {
                    registrationListener.onRegistrationChanged(status);
                }
            }
        }else if("NicChangedEvent".equals(eventType)){
            String address = ((NicChangedEvent) event).netAddress;
            // A null or empty address is only logged; otherwise it replaces connectionInfo's
            // address and is sent to the app as message 10.
            if(address != null && address.length() > 0 ) {
                logger.info( "Network address:" + address);
                NetworkAddress networkAddress = new NetworkAddress("Unknown", address);
                MainService service = getInstance();
                ConnectionInfo info = service.connectionInfo;
                info.address = networkAddress;
                service.forwarder.sendMessageObject(10, info);
            }else{
                logger.info("Network address: is null");
            }

        }else if("ProvisionInfoChangeEvent".equals(eventType)) {
            final ProvisionInfoChangeEvent infoChangeEvent = (ProvisionInfoChangeEvent)event;
            throw new NullPointerException();
		}else if("CallSettingChangedEvent".equals(eventType)) {
            // The config change is sent before connectionInfo goes to the app as message 12.
            ProvisionFileWriter.INSTANCE.sendConfigChange();

            forwarder.sendMessageObject(12, connectionInfo);
        }else if("Offering".equals(eventType)){
            // An incoming call gets its own session, carrying the call id and the terminal that
            // answerCall sends, and a call-log entry that stays "Failed to Connect" (missed)
            // unless the call connects.
            TerminalEvent offering = (TerminalEvent) event;
            synchronized (lock) {
                callSession = new CallSession(CallDirection.INCOMING);
                callSession.callInfo = offering.device;
                callSession.terminalInfo = offering.terminalInfo;
                callSession.callTypeValue = offering.terminalInfo.callType;
                callSession.callRate = offering.terminalInfo.callRate;
                CallInfoHolder.getInstance().populateFromCallInfo(offering.terminalInfo);
                callSession.callRecord = CallLogStore.INSTANCE.pendingRecord
                        = new CallHistoryEntry(CallInfoHolder.getInstance().info);
                callSession.callRecord.callStatus = "Failed to Connect";
            }
            // Cleared outside the lock, after the new session is fully set up, then the user is
            // alerted.
            disconnected.set(false);
            showIncomingCallNotification(offering.terminalInfo);
        }else {
            // Room discovery and auto-discovery status get their own messages; every other
            // unhandled event goes to the app as message 8.
            if ("com.rallavex.cmad.call.events.RoomDeviceDiscoverEvent".equals(eventType)) {
				forwarder.sendMessage(9, 9, event);
            }else if ("AUTO_DISCOVERY_STAT_EVENT".equals(eventType)) {
                final AutoDiscoveryStatusEvent autoDiscoveryStatusEvent = (AutoDiscoveryStatusEvent)event;
                forwarder.sendMessageObject(16, autoDiscoveryStatusEvent);
            } else {
				forwarder.sendMessage(0, 8, event);
			}
		} 
	}

    public final void retryCall(){
		// Runs at most once per armed needRecall: the pending call switches to SIP if it was H.323
		// and to H.323 otherwise, and DelayedPostTask on a new thread dials again.
		if (needRecall){
            logger.info("Callto retry :");
            logger.info("callto before retry is " + pendingCall.callType);
            CallRecord callRecord = pendingCall;
            callRecord.callType = callRecord.callType == CallType2.H323 ? CallType2.SIP : CallType2.H323;
            logger.info("callto after retry is " + pendingCall.callType);
            new Thread(new DelayedPostTask(this)).start();
            needRecall = false;
        }
    }

	public final void showIncomingCallNotification(CallTerminal terminalInfo) {
        Intent pageIntent = new Intent("cmad.intent.action.incoming_call");
		pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The clock value cut to an int serves as a fresh notification id for each incoming call.
        notificationId = (int) System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putString("direction", "in");
        bundle.putSerializable("terminalinfo", terminalInfo);
        String channelId = "New Call";
        CharSequence channelName = "New Call";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(channelId + " id", channelName, importance);
        mChannel.enableLights(true);
        mChannel.setShowBadge(true);
        mChannel.enableVibration(true);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
		taskStackBuilder.addNextIntentWithParentStack(pageIntent);
		// From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
		// added there and no flag is added before it.
		int mutape = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
		// Request code 0 with FLAG_UPDATE_CURRENT makes each incoming call reuse and update the
		// same pending intent.
		PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | mutape);
		StatusNotifier.instance.createChannel(mChannel);
		Notification notification = new Notification.Builder(AppGlobals.getAppContext(), channelId + " id").setSmallIcon(R.drawable.application_logo)
				.setAutoCancel(true).setContentText("Incoming Call on RealPresence Mobile")
				.setContentTitle("Incoming Call").build();
        notification.contentIntent = pendingIntent;

        // at runninng on background
        int actappid = -1;
        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(runningAppProcessInfo);
        // The system notification is posted only when the app process is neither foreground nor
        // visible; otherwise the page alone is shown and the extra carries -1.
        if (runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.notify(notificationId, notification);
            actappid = MainService.notificationId;//display notification when at background
        }
        bundle.putInt("notifcationInt", actappid);
        pageIntent.putExtras(bundle);
		// The incoming-call page is launched by ForegroundWaitTask on its own thread.
		new Thread(new ForegroundWaitTask(this, pageIntent)).start();
	}

	public final  void stopForegroundService(){
		// Drops the foreground state and its notification, then re-posts a plain notification with
		// id 2 when the notifier has a manager.
		stopForeground(true);
		StatusNotifier notifier = StatusNotifier.instance;
		if (notifier.notificationManager != null) {
						notifier.postNotification(2,
					"MainService", "Main Service",
					notifier.icon, notifier.content);
		}
		if (wakeLock != null) {
			// The wake lock is released once and nulled, so a second call does not release it
			// again.
			wakeLock.release();
			wakeLock = null;
		}
	}
}
