package app.bridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.rallavex.cmad.mobile.android.MainService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.rallavex.cmad.mobile.android.phone.model.LocationInfo;
import com.rallavex.cmad.mobile.android.phone.model.PairItemInfo;
import com.rallavex.cmad.mobile.android.phone.model.request.BaseRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.EpCommandRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.EpDisconnectRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.FindDevicesRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.FindLocationsRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.JoinRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusIndicationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusRep;

import app.data.CallState;

import app.model3.CallEvent;
import app.model3.SerializableHolder;
import app.model3.UnknownState;

import app.quavevel.RpwsObjectRequest;
import app.quavevel.RpwsStringRequest;
import app.quavevel.PairingMethod;
import app.quavevel.RpwsAction;

import app.util.StringUtils;

/**
 * Process-wide controller that drives a WebView-hosted widget through load, pairing and join
 * states, with Handler messages acting as per-phase timeouts.
 */
public final class RpwsController {
	/**
	 * Handler message codes; scheduleTimeout and cancelTimeout take these same values.
	 */
	private static final int MSG_INIT_TIMEOUT = 0;
	private static final int MSG_PAIRING_TIMEOUT = 1;
	private static final int MSG_RESPOND_TIMEOUT = 2;
	private static final int MSG_JOIN_TIMEOUT = 3;

	/**
	 * Values held in state; RpwsState.stateName also names 7, which has no constant here.
	 */
	private static final int RPWS_UNLOAD = 1;
	private static final int RPWS_LOADING = 2;
	private static final int RPWS_UNPAIRED = 3;
	private static final int RPWS_PAIRING = 4;
	private static final int RPWS_PAIRED = 5;
	private static final int RPWS_JOINING = 6;

	public String version;
	public WebView webView;
	public Handler handler;
	public RpwsAction currentAction;
	public int state;
	public static Logger logger;
	public boolean paired;
	public boolean active;
	public Context context;
	public boolean loaded;
	public String lastUrl;
	public PairItemInfo locationInfo;
	public ResponseRouter eventBridge;
	public long timestamp;
	public CallState eventState;
	public List<LocationInfo> deviceList;
	public List<FindLocationsRequestParams.Locator> beaconList;

	public boolean joined;

	public ArrayList calendarEvents;

	public ArrayList calendarListeners;

	public String calendarJson;

	public PairingMethod pairType;

	public static RpwsController instance;

	public RpwsController(Context paramContext) {
		loaded = false;
		active = false;
		eventState = new CallState();
		joined = false;
		calendarEvents = new ArrayList();
		calendarListeners = new ArrayList();
		// The no-argument Handler binds to the constructing thread's Looper, so the controller
		// must be created on a thread that has one.
		handler = new Handler() {

			public final void handleMessage(Message msg) {
				switch (msg.what) {
					// Each expiry drops state back to the phase it falls to and reports a negative
					// code through the event bridge.
					case MSG_INIT_TIMEOUT:// init time out
						RpwsController.this.state = RPWS_UNLOAD;
						eventBridge.dispatchResult(-10);
						break;

					case MSG_PAIRING_TIMEOUT: // Pairing timeout
						RpwsController.this.state = RpwsController.RPWS_UNPAIRED;
						MainService.getInstance().paused = false;
						eventBridge.dispatchResult(-11);
						break;

					case MSG_RESPOND_TIMEOUT: // CommandResponse time out
						RpwsController.this.state = RpwsController.RPWS_PAIRED;
						eventBridge.dispatchResult(-11);
						break;

					// Join expiry reports only and leaves state as it was.
					case MSG_JOIN_TIMEOUT: // Execute Join Command Timeout
						eventBridge.dispatchResult(-13);
						break;
				}

			}
		};
		currentAction = RpwsAction.NONEACTION;
		state = RPWS_UNLOAD;
		context = paramContext;
		// Version is every line of the asset joined without separators, then trimmed; on
		// IOException it stays null.
		try {
			AssetManager assetManager = context.getAssets();
			InputStream inputStream = assetManager.open("rpws_version.txt");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder version_sb = new StringBuilder("");
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				version_sb.append(line);
			}
			version = version_sb.toString();
			version = version.trim();
		} catch (IOException e) {
			e.printStackTrace();
		}
		webView = new WebView(context);
		webView.setWebChromeClient(new ChromeClient());
		webView.setWebViewClient(new LocalAssetWebClient(this));

		// Remote WebView debugging only for debuggable builds; the static method is reached by
		// reflection and lookup failures are just printed.
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		try {
			Class webviewClass = Class.forName("android.webkit.WebView");
			Method getClassNameMethod = webviewClass.getDeclaredMethod("setWebContentsDebuggingEnabled", boolean.class);
			getClassNameMethod.invoke(webviewClass, true);
		} catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
			e.printStackTrace();
		}
		webView.getSettings().setJavaScriptEnabled(true);
		// The bridge is created before it is exposed to page script as RPWSEventHandler.
		this.eventBridge = new ResponseRouter(this);
		webView.addJavascriptInterface(eventBridge, "RPWSEventHandler");
		webView.getSettings().setDomStorageEnabled(true);
		File cacheDirectory = context.getCacheDir();
		if (!cacheDirectory.exists())
			cacheDirectory.mkdirs();
		logger.info("cache=" + cacheDirectory.getPath());
		webView.getSettings().setAllowFileAccess(true);
		// -1 is WebSettings.LOAD_DEFAULT.
		webView.getSettings().setCacheMode(-1);
	}

	/**
	 * Only the first caller's context is kept; later contexts are ignored.
	 */
	public static RpwsController getInstance(Context paramContext) {
		if (instance == null)
			instance = new RpwsController(paramContext);
		return instance;
	}

	/**
	 * With beacon pairing, unpairs when the paired location matches no entry in beaconList; a null
	 * beaconList counts as lost. locationInfo must be non-null here.
	 */
	public final void checkLocationLost() {
		if (RpwsController.this.state == RPWS_PAIRED &&
				pairType == PairingMethod.BEACON) {
			boolean isLocationInList = false;
			String tmpLocationId = locationInfo.locationId;

			if (beaconList != null) {
				for (FindLocationsRequestParams.Locator b : beaconList) {
					FindLocationsRequestParams.Info beaconId = b.info;
					// Id is minor in the high 16 bits plus major in the low 16, both hex; minor
					// "1", major "2" gives 65538.
					int crtBeaconMinor = Integer.valueOf(beaconId.minorKey, 16);
					int crtBeaconMajor = Integer.valueOf(beaconId.majorKey, 16);
					int modeId = (crtBeaconMinor << 16) + crtBeaconMajor;
					int tmpIntLocationId = Integer.valueOf(tmpLocationId);
					if (tmpIntLocationId == modeId) {
						isLocationInList = true;
						break;
					}
				}
			}

			if (!isLocationInList) {
				logger.info("locationId : " + tmpLocationId +" is lost");
				forceUnpair();
			}
		}
	}

	/**
	 * Full reset: UNLOAD, all four timeouts cancelled, beacons dropped, listeners handed an empty
	 * calendar.
	 */
	public final void clearAllInfo() {
		state = RPWS_UNLOAD;
		cancelTimeout(MSG_INIT_TIMEOUT);
		cancelTimeout(MSG_PAIRING_TIMEOUT);
		cancelTimeout(MSG_RESPOND_TIMEOUT);
		cancelTimeout(MSG_JOIN_TIMEOUT);
		paired = false;
		active = false;
		joined = false;
		locationInfo = null;
		logger.info("clearBeaconList when clearAllRpwsInfoWhenUnpair");
		clearBeaconList();
		updateCalendarWhenUnpair();
	}

	/**
	 * Sign-out reset: the full reset plus the calendar JSON kept for later merges.
	 */
	public final void cleanState() {
		calendarJson = null;
		clearAllInfo();
	}

	public final void clearBeaconList() {
		logger.info("clearBeaconList");
		if (beaconList != null) {
			beaconList.clear();
			beaconList = null;
		}
	}

	/**
	 * Listeners always receive the shared, now empty calendarEvents list.
	 */
	public final void cleanCalendarData() {
		logger.info("clean Calender data");
		calendarJson = null;
		calendarEvents.clear();
		Iterator iterator = calendarListeners.iterator();
		while (iterator.hasNext()) {
			CalendarListener calendarListener = (CalendarListener) iterator.next();
			calendarListener.onCalendarUpdated(calendarEvents);
		}
	}

	/**
	 * currentAction is set when called, before the request runs on the WebView's thread.
	 */
	public final void postCommand(String jsmethod, RpwsAction action) {
		currentAction = action;
		RpwsStringRequest rpwsStringRequest = new RpwsStringRequest(webView, action, jsmethod);
		webView.post(rpwsStringRequest);
	}

	public final void postRequest(BaseRequestParams request, RpwsAction action) {
		currentAction = action;
		RpwsObjectRequest requestObject = new RpwsObjectRequest(webView, request, action);
		webView.post(requestObject);
	}

	/**
	 * Unknown types are ignored.
	 */
	public final void cancelTimeout(int type) {
		switch (type) {
			case 0:
				handler.removeMessages(MSG_INIT_TIMEOUT);
				break;
			case 1:
				handler.removeMessages(MSG_PAIRING_TIMEOUT);
				break;
			case 2:
				handler.removeMessages(MSG_RESPOND_TIMEOUT);
				break;
			case 3:
				handler.removeMessages(MSG_JOIN_TIMEOUT);
				break;
		}
	}

	/**
	 * Non-beacon discovery reads element 0, so the list must be non-empty; it starts the 30 s
	 * pairing timeout. Beacon discovery only stores the list.
	 */
	public final void onDevicesFound(List<LocationInfo> deviceList, PairingMethod method) {
		if (method != PairingMethod.BEACON) {
			LocationInfo deviceEntry = deviceList.get(0);
			scheduleTimeout(MSG_PAIRING_TIMEOUT);
			state = RPWS_PAIRING;
			MainService.getInstance().paused = true;
		}else{
			this.deviceList = deviceList;
		}
		this.pairType = method;
		FindDevicesRequestParams devicesFoundRequest = new FindDevicesRequestParams();
		devicesFoundRequest.locations = new ArrayList();
		Iterator iterator = deviceList.iterator();
		while (iterator.hasNext()) {
			// One new LocationInfo per found device, so the request carries the device count.
			LocationInfo device = (LocationInfo) iterator.next();
			LocationInfo newDevice = new LocationInfo();
			devicesFoundRequest.locations.add(newDevice);
		}
		postRequest(devicesFoundRequest, RpwsAction.LOCATION_FIND_DEVICES);
	}

    /**
     * State returns to PAIRED at once; the command and then leave run on the WebView thread in
     * post order.
     */
    public final void sendHangUp() {
		logger.info("[BYOD performance check point] hung up call start");
		state = RPWS_PAIRED;
		EpCommandRequestParams request = new EpCommandRequestParams();
		new ArrayList().add(new EpCommandRequestParams.HangupCommand());
		postCommand(JSON.toJSONString(request), RpwsAction.EPCTRL_COMMAND);
		sendLeave();
	}

	public final void sendJoin(String jid, String password) {
		logger.info("[BYOD performance check point] join start");
		// Guarded by the 60 s respond timeout, whose expiry drops state back to PAIRED.
		scheduleTimeout(MSG_RESPOND_TIMEOUT);
		state = RPWS_JOINING;
		JoinRequestParams joinRequest = new JoinRequestParams();
		postRequest(joinRequest, RpwsAction.MTCTRL_JOIN);
	}

	public final void sendLeave()
	{
		postCommand("", RpwsAction.MTCTRL_LEAVE);
	}

	public final void loadWidget(String jid) {
		this.currentAction = RpwsAction.RPWS_INIT;
		logger.info("[BYOD performance check point] init start");
		logger.info("loadWidget RPWS URL=" + jid);
		// Fires 30 s later unless cancelled first, returning state to UNLOAD.
		scheduleTimeout(MSG_INIT_TIMEOUT);
		state = RPWS_LOADING;
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(jid, "");
		this.webView.loadUrl(jid);
	}

	public static interface RpwsListener {
		public abstract void onStateChanged(int paramInt);

		public abstract void onEvent(CallEvent calleventobject);

	}

	public static interface CalendarListener {
		public abstract void onCalendarUpdated(ArrayList paramArrayList);

	}

	/**
	 * Keeps the raw JSON for later merges; a parse failure is only logged and the returned list is
	 * always cleared.
	 */
	public final ArrayList mergeCalender(String jsonEvent) {
		this.calendarJson = jsonEvent;
		if (!StringUtils.isEmpty(jsonEvent))
		{
			try
			{
				SerializableHolder serializableObjectHolder1 = JSON.parseObject(this.calendarJson, SerializableHolder.class);
			} catch (JSONException localJSONException)
			{
				logger.info("mergeCalender JSONException: " + localJSONException);
			}
		}
		this.calendarEvents.clear();
		return this.calendarEvents;
	}

	/**
	 * Listeners are notified even when calendarJson is null and parsing is skipped.
	 */
	public final void mergeCalenderStatus() {
		this.calendarEvents.clear();
		if (this.calendarJson != null)
			try
			{
				SerializableHolder serializableObjectHolder1 = JSON.parseObject(this.calendarJson, SerializableHolder.class);
			} catch (JSONException localJSONException)
			{
				logger.info("mergeCalenderStatus JSONException: " + localJSONException);
			}
		Iterator localIterator = this.calendarListeners.iterator();
		while (localIterator.hasNext())
			((CalendarListener)localIterator.next()).onCalendarUpdated(this.calendarEvents);
	}

	public final void mergeCalenderStatusChange() {
		this.calendarEvents.clear();
		if (this.calendarJson != null)
			try
			{
				SerializableHolder serializableObjectHolder1 = JSON.parseObject(this.calendarJson, SerializableHolder.class);
			} catch (JSONException localJSONException)
			{
				logger.info("mergeCalenderStatusChange JSONException: " + localJSONException);
			}
		Iterator localIterator = this.calendarListeners.iterator();
		while (true)
		{
			if (!localIterator.hasNext())
				return;
			((CalendarListener)localIterator.next()).onCalendarUpdated(this.calendarEvents);
		}
	}

	public final void handleEvent(CallEvent event) {
		if (event instanceof StatusRep) {
			StatusRep connectedEvent = (StatusRep) event;
			eventState.connectionState = 1; // connected

		} else if (event instanceof UnknownState) {
			UnknownState unknownState = (UnknownState) event;

		} else if (event instanceof StatusIndicationRep) {
			StatusIndicationRep disconnectEvent = (StatusIndicationRep) event;
		}
	}

	public final void addListener(RpwsListener listener) {
		if (!eventBridge.listeners.contains(listener)) {
			eventBridge.listeners.add(listener);
		}
	}

	/**
	 * Lighter than clearAllInfo: cancels only the init timeout and keeps beacons and calendar.
	 */
	public final void resetState() {
		state = RPWS_UNLOAD;
		cancelTimeout(MSG_INIT_TIMEOUT);
		paired = false;
		active = false;
		joined = false;
		locationInfo = null;

	}

	/**
	 * Cancelling the pairing timeout stops a later expiry from reporting -11 after unpairing.
	 */
	public final void onUnpaired() {
		MainService.getInstance().paused = false;
		state = RPWS_UNPAIRED;
		cancelTimeout(MSG_PAIRING_TIMEOUT);
		paired = false;
		joined = false;
		locationInfo = null;
		updateCalendarWhenUnpair();
	}

	/**
	 * Delays: init 30 s, pairing 30 s, respond 60 s, join 15 s. Scheduling twice queues two
	 * messages; cancelTimeout removes all of that code.
	 */
	public final void scheduleTimeout(int time) {
		long delay = 0L;
		int message = 0;
		switch (time) {
			case 0:// init time out
				message = MSG_INIT_TIMEOUT;
				delay = 30000;
				handler.sendEmptyMessageDelayed(message, delay);
				break;

			case 1:// Pairing timeout
				message = MSG_PAIRING_TIMEOUT;
				delay = 30000;
				handler.sendEmptyMessageDelayed(message, delay);
				break;

			case 2:// CommandResponse time out
				message = MSG_RESPOND_TIMEOUT;
				delay = 60000;
				handler.sendEmptyMessageDelayed(message, delay);
				break;

			case 3:// Execute Join Command Timeout
				message = MSG_JOIN_TIMEOUT;
				delay = 15000;
				handler.sendEmptyMessageDelayed(message, delay);
				break;
		}
	}

	/**
	 * Queues a synthetic DisconnectResponse (what 9) to the bridge's handler before posting leave
	 * and unpair, so listeners see the disconnect even if the page never answers.
	 */
	public final void forceUnpair() {
		RpwsController.this.state = RPWS_UNPAIRED;

		// feed a synthetic disconnect response to the event bridge
		Message message = Message.obtain(eventBridge.handler, 9, "{\"source\":\"epctrl\",\"event\":\"DisconnectResponse\",\"value\":{\"commonResponse\":{\"httpStatus\":200,\"errorDescription\":\"\"},\"commonCceUserInfo\":{\"userId\":\"5b7e1c9d3a0f4e2b8c6d1a9e7f3b0c4d\"}}}");
		message.sendToTarget();

		ResponseRouter.log.info("force unPair");
		MainService.getInstance().paused = false;
		sendLeave();
		EpDisconnectRequestParams request = new EpDisconnectRequestParams();
		postCommand(JSON.toJSONString(request), RpwsAction.EPCTRL_DISCONNECT);
	}

	public final void removeListener(RpwsListener listener) {
		if (eventBridge.listeners.contains(listener)) {
			eventBridge.listeners.remove(listener);
		}
	}

	/**
	 * A parse failure is logged; listeners are notified with an empty list either way.
	 */
	public final void updateCalendarWhenUnpair() {
		try {
			SerializableHolder holder = JSON.parseObject(calendarJson, SerializableHolder.class);
		}
		catch (JSONException jsonException) {
			RpwsController.logger.info("updateCalenderWhenUnPairOrHangUp JSONException: " + jsonException);
		}
		calendarEvents.clear();
		Iterator<CalendarListener>iterator = calendarListeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().onCalendarUpdated(calendarEvents);
		}
	}

	static {
		// Runs at class load, so logger is set before any constructor logs.
		logger = Logger.getLogger(RpwsController.class.getName());
		instance = null;
	}
}
