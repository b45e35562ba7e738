/*
 * Drives a WebView page that controls a room endpoint. Outgoing requests are serialized to JSON
 * and posted to the WebView as RpwsAction runnables, and a ResponseRouter is exposed to the page's
 * JavaScript as RPWSEventHandler. A single instance from getInstance keeps a numeric state that
 * moves through loading, unpaired, pairing, paired and joining. A Handler enforces the init,
 * pairing, response and join timeouts by reporting negative result codes. handleEvent copies
 * status replies into eventState and callInfo, and merge combines callInfo with the stored
 * calendar JSON so calendar listeners see the room's current meeting first.
 */
package app.bridge;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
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
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.rallavex.cmad.mobile.android.phone.model.CallData;
import com.rallavex.cmad.mobile.android.phone.model.CallInfo;
import com.rallavex.cmad.mobile.android.phone.model.CommonCceUserInfo;
import com.rallavex.cmad.mobile.android.phone.model.LocationInfo;
import com.rallavex.cmad.mobile.android.phone.model.PairItemInfo;
import com.rallavex.cmad.mobile.android.phone.model.request.BaseRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.ClickToJoinRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.EpCommandRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.EpConnectRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.EpDisconnectRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.FindDevicesRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.FindLocationsRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.JoinRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.StatusRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.response.MeetingCalenderRsp;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusChangeIndicationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusIndicationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusRep;
import com.rallavex.cmad.mobile.android.provider.ByodContract;

import app.data.CallState;

import app.model3.CallEvent;

import app.quavevel.RpwsObjectRequest;
import app.quavevel.RpwsStringRequest;
import app.quavevel.PairingMethod;
import app.quavevel.RpwsAction;

import app.util.StringUtils;

public final class RpwsController {
	/**
	 * Message codes for the handler; the same numbers are the type argument of scheduleTimeout and
	 * cancelTimeout, whose switches match on the literals 0 to 3.
	 */
	private static final int MSG_INIT_TIMEOUT = 0;
	private static final int MSG_PAIRING_TIMEOUT = 1;
	private static final int MSG_RESPOND_TIMEOUT = 2;
	private static final int MSG_JOIN_TIMEOUT = 3;

	/**
	 * State codes held in state; RpwsState.stateName names them, and it also names a 7 that no
	 * constant here uses.
	 */
	private static final int RPWS_UNLOAD = 1;
	private static final int RPWS_LOADING = 2;
	private static final int RPWS_UNPAIRED = 3;
	private static final int RPWS_PAIRING = 4;
	private static final int RPWS_PAIRED = 5;
	private static final int RPWS_JOINING = 6;

	/**
	 * Trimmed text of the rpws_version.txt asset, or null when that asset could not be read.
	 */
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
	/**
	 * Room status filled in by handleEvent; its status field says which kind of change came last.
	 */
	public CallState eventState;
	/**
	 * Devices from the last beacon discovery; only onDevicesFound with BEACON sets it.
	 */
	public List<LocationInfo> deviceList;
	/**
	 * Beacons currently seen; checkLocationLost treats null like an empty list, so a beacon-paired
	 * location then counts as lost.
	 */
	public List<FindLocationsRequestParams.Locator> beaconList;

	public boolean joined;

	/**
	 * The signed-in user's id from the widget's login, sent with each endpoint request.
	 */
	public String userId;
	public String meetingId;
	public String meetingPin;
	/**
	 * The room's current call as the widget last reported it; null when unknown.
	 */
	public CallInfo callInfo;
	/**
	 * The meeting to join once the room's current call is hung up (loaded set).
	 */
	public CallData callData;
	/**
	 * The location being paired by room id, QR code or tap, and whether its connect is under way.
	 */
	public LocationInfo pairLocation;
	public boolean connecting;
	public boolean dialedOut;

	/**
	 * One list object reused by every merge; listeners get this same reference each time, so later
	 * rebuilds change what they hold.
	 */
	public ArrayList<MeetingCalenderRsp.CalenderData> calendarEvents;

	public ArrayList calendarListeners;

	/**
	 * Last raw calendar JSON given to mergeCalender; merge reparses it on every rebuild.
	 */
	public String calendarJson;

	/**
	 * How the current pairing began; checkLocationLost only acts for BEACON.
	 */
	public PairingMethod pairType;

	public static RpwsController instance;

	public RpwsController(Context paramContext) {
		loaded = false;
		active = false;
		eventState = new CallState();
		joined = false;
		calendarEvents = new ArrayList();
		calendarListeners = new ArrayList();
		// Built without a Looper argument, so it handles messages on the thread that creates the
		// controller, which must have a Looper. Init and response timeouts fall back to UNLOAD and
		// PAIRED, a pairing timeout also clears MainService's paused flag, and a join timeout only
		// reports -13 without changing state.
		handler = new Handler() {

			public final void handleMessage(Message msg) {
				switch (msg.what) {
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

					case MSG_JOIN_TIMEOUT: // Execute Join Command Timeout
						eventBridge.dispatchResult(-13);
						break;
				}

			}
		};
		currentAction = RpwsAction.NONEACTION;
		state = RPWS_UNLOAD;
		context = paramContext;
		try {
			AssetManager assetManager = context.getAssets();
			// Lines are appended without separators and then trimmed, so a file holding "1.2" and
			// a newline gives "1.2"; an IOException is only printed, leaving version null.
			InputStream inputStream = assetManager.open("rpws_version.txt");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder version_sb = new StringBuilder("");
			String line;
			try {
				while ((line = bufferedReader.readLine()) != null) {
					version_sb.append(line);
				}
			} finally {
				bufferedReader.close();
			}
			version = version_sb.toString();
			version = version.trim();
		} catch (IOException e) {
			e.printStackTrace();
		}
		webView = new WebView(context);
		webView.setWebChromeClient(new ChromeClient());
		webView.setWebViewClient(new LocalAssetWebClient(this));

		// Only debuggable builds turn on WebView remote debugging; setWebContentsDebuggingEnabled
		// is static, so the object passed to invoke is ignored.
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		try {
			Class webviewClass = Class.forName("android.webkit.WebView");
			Method getClassNameMethod = webviewClass.getDeclaredMethod("setWebContentsDebuggingEnabled", boolean.class);
			getClassNameMethod.invoke(webviewClass, true);
		} catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
			e.printStackTrace();
		}
		webView.getSettings().setJavaScriptEnabled(true);
		// The router has to exist before any page loads, since the page's JavaScript reaches it
		// under the name RPWSEventHandler.
		this.eventBridge = new ResponseRouter(this);
		webView.addJavascriptInterface(eventBridge, "RPWSEventHandler");
		webView.getSettings().setDomStorageEnabled(true);
		File cacheDirectory = context.getCacheDir();
		if (!cacheDirectory.exists())
			cacheDirectory.mkdirs();
		// logger is already set here because the static block runs before any constructor.
		logger.info("cache=" + cacheDirectory.getPath());
		webView.getSettings().setAllowFileAccess(true);
		// -1 is WebSettings.LOAD_DEFAULT.
		webView.getSettings().setCacheMode(-1);
	}

	/**
	 * Not synchronized; the context only matters on the first call, and later calls return the
	 * same controller whatever context they pass.
	 */
	public static RpwsController getInstance(Context paramContext) {
		if (instance == null)
			instance = new RpwsController(paramContext);
		return instance;
	}

	/**
	 * Forces an unpair when a beacon-paired room's beacon no longer appears in beaconList; in any
	 * other state or pairing method it does nothing.
	 */
	public final void checkLocationLost() {
		if (RpwsController.this.state == RPWS_PAIRED &&
				pairType == PairingMethod.BEACON) {
			boolean isLocationInList = false;
			String tmpLocationId = locationInfo.locationId;

			if (beaconList != null) {
				for (FindLocationsRequestParams.Locator b : beaconList) {
					FindLocationsRequestParams.Info beaconId = b.info;
					// Id is major in the high 16 bits plus minor in the low 16, both hex; major
					// "1", minor "2" gives 65538.
					int crtBeaconMinor = Integer.valueOf(beaconId.minorKey, 16);
					int crtBeaconMajor = Integer.valueOf(beaconId.majorKey, 16);
					int modeId = (crtBeaconMajor << 16) + crtBeaconMinor;
					// The location id is read as decimal, so a location id of "65538" matches the
					// beacon with major 1 and minor 2.
					int tmpIntLocationId = Integer.valueOf(tmpLocationId);
					if (tmpIntLocationId == modeId) {
						isLocationInList = true;
						break;
					}
				}
			}

			// Also reached when beaconList is null, since the loop then never runs.
			if (!isLocationInList) {
				logger.info("locationId : " + tmpLocationId +" is lost");
				forceUnpair();
			}
		}
	}

	/**
	 * Full reset to UNLOAD: cancels all four timeouts, drops pairing, meeting, user and beacon
	 * data, then rebuilds the calendar with no call while keeping calendarJson.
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
		callInfo = null;
		meetingId = null;
		meetingPin = null;
		userId = null;
		logger.info("clearBeaconList when clearAllRpwsInfoWhenUnpair");
		clearBeaconList();
		updateCalendarWhenUnpair();
	}

	/**
	 * Sign-out reset: the full reset plus the calendar JSON kept for later merges.
	 */
	public final void cleanState() {
		// Cleared before clearAllInfo so that its calendar rebuild finds no JSON and listeners
		// receive an empty list.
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
	 * Empties the calendar without a merge and hands listeners the empty list; callInfo is left as
	 * it is.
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
	 * currentAction is set when a request is queued, not when it runs, so after several posts it
	 * names the last one queued; View.post runs the requests later on the UI thread in posting
	 * order.
	 */
	public final void postCommand(String jsmethod, RpwsAction action) {
		currentAction = action;
		RpwsStringRequest rpwsStringRequest = new RpwsStringRequest(webView, action, jsmethod);
		webView.post(rpwsStringRequest);
	}

	/**
	 * Same as postCommand but hands the request object to RpwsObjectRequest instead of a JSON
	 * string.
	 */
	public final void postRequest(BaseRequestParams request, RpwsAction action) {
		currentAction = action;
		RpwsObjectRequest requestObject = new RpwsObjectRequest(webView, request, action);
		webView.post(requestObject);
	}

	/**
	 * Unknown types are ignored, and removing a message that is not pending does nothing.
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
	 * For any method other than BEACON, the first device becomes the pairing target and the
	 * pairing timeout starts, so the list must not be empty; for BEACON the list is only stored.
	 * In both cases the widget is sent only the locationId of each device.
	 */
	public final void onDevicesFound(List<LocationInfo> deviceList, PairingMethod method) {
		if (method != PairingMethod.BEACON) {
			LocationInfo deviceEntry = deviceList.get(0);
			connecting = false;
			pairLocation = deviceEntry;
			scheduleTimeout(MSG_PAIRING_TIMEOUT);
			state = RPWS_PAIRING;
			// Stays paused until onUnpaired, forceUnpair or the pairing timeout clears the flag.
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
			newDevice.locationId = device.locationId;
			devicesFoundRequest.locations.add(newDevice);
		}
		postRequest(devicesFoundRequest, RpwsAction.LOCATION_FIND_DEVICES);
	}

    /**
     * State returns to PAIRED at once, before the widget answers. The hangUp command and then a
     * leave are queued in that order, leaving currentAction at MTCTRL_LEAVE.
     */
    public final void sendHangUp() {
		logger.info("[BYOD performance check point] hung up call start");
		state = RPWS_PAIRED;
		EpCommandRequestParams request = new EpCommandRequestParams();
		request.commonCceUserInfo = userInfo();
		request.commands = new ArrayList();
		EpCommandRequestParams.HangupCommand command = new EpCommandRequestParams.HangupCommand();
		command.value = "hangUp";
		request.commands.add(command);
		postCommand(JSON.toJSONString(request), RpwsAction.EPCTRL_COMMAND);
		sendLeave();
	}

	/**
	 * Arms the 60-second response timeout rather than the join one; meetingId and meetingPin are
	 * kept until a reset clears them.
	 */
	public final void sendJoin(String jid, String password) {
		logger.info("[BYOD performance check point] join start");
		scheduleTimeout(MSG_RESPOND_TIMEOUT);
		state = RPWS_JOINING;
		dialedOut = false;
		meetingId = jid;
		meetingPin = password;
		JoinRequestParams joinRequest = new JoinRequestParams();
		joinRequest.meetingID = jid;
		joinRequest.meetingPin = password;
		postRequest(joinRequest, RpwsAction.MTCTRL_JOIN);
	}

	/**
	 * Posts the leave action with an empty command string.
	 */
	public final void sendLeave()
	{
		postCommand("", RpwsAction.MTCTRL_LEAVE);
	}

	/**
	 * The user's id as the endpoint requests carry it.
	 */
	public final CommonCceUserInfo userInfo() {
		// A new object on each call, so requests never share one; userId is null after
		// clearAllInfo.
		CommonCceUserInfo info = new CommonCceUserInfo();
		info.userId = userId;
		return info;
	}

	/**
	 * Cancelling before scheduling leaves a single pairing timeout pending, 30 seconds from this
	 * call, even when connect is repeated. Only epId goes in the request; info is kept as
	 * locationInfo for savePairedHistory and checkLocationLost.
	 */
	public final void connect(PairItemInfo info) {
		logger.info("[BYOD performance check point] connect start");
		cancelTimeout(MSG_PAIRING_TIMEOUT);
		scheduleTimeout(MSG_PAIRING_TIMEOUT);
		locationInfo = info;
		state = RPWS_PAIRING;
		MainService.getInstance().paused = true;
		EpConnectRequestParams request = new EpConnectRequestParams();
		request.epId = info.epId;
		postRequest(request, RpwsAction.EPCTRL_CONNECT);
	}

	/**
	 * Unlike sendJoin, this arms no timeout; destination is kept in lastUrl.
	 */
	public final void clickToJoin(String destination, String pin) {
		logger.info("[BYOD performance check point] clickToJoin start");
		state = RPWS_JOINING;
		lastUrl = destination;
		ClickToJoinRequestParams request = new ClickToJoinRequestParams();
		request.commonCceUserInfo = userInfo();
		request.destination = destination;
		request.meetingPin = pin;
		postCommand(JSON.toJSONString(request), RpwsAction.EPCTRL_CLICK_TO_JOIN);
	}

	/**
	 * Each argument becomes one entry of the request's list; with no arguments the list is empty.
	 */
	public final void epctrlStatus(String... requests) {
		StatusRequestParams request = new StatusRequestParams();
		request.commonCceUserInfo = userInfo();
		request.requests = Arrays.asList(requests);
		postCommand(JSON.toJSONString(request), RpwsAction.EPCTRL_STATUS);
	}

	/**
	 * Writes the paired room to the history, replacing an earlier row of the same endpoint.
	 */
	public final void savePairedHistory() {
		// Needs locationInfo set. The user name is always "byod_user", so the history is one list
		// keyed by endpoint id; paired_time is epoch milliseconds.
		ContentValues values = new ContentValues();
		values.put("user_name", "byod_user");
		values.put("ep_id", locationInfo.epId);
		values.put("ep_ip", locationInfo.epIp);
		values.put("ep_name", locationInfo.epName);
		values.put("ep_type", locationInfo.epType);
		values.put("location_id", locationInfo.locationId);
		values.put("location_name", locationInfo.locationName);
		values.put("paired_time", System.currentTimeMillis());
		String[] args = new String[]{"byod_user", locationInfo.epId};
		Cursor cursor = context.getContentResolver().query(ByodContract.RecentPairedColumns.CONTENT_URI, null,
				"user_name =? AND ep_id =?", args, null);
		// A null cursor is treated like no match, so a new row is inserted.
		if (cursor != null && cursor.getCount() > 0) {
			context.getContentResolver().update(ByodContract.RecentPairedColumns.CONTENT_URI, values,
					"user_name =? AND ep_id =?", args);
		} else {
			context.getContentResolver().insert(ByodContract.RecentPairedColumns.CONTENT_URI, values);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * jid is the URL loaded into the WebView. The 30-second init timeout is armed before loading,
	 * so unless it is cancelled first the state ends in UNLOAD with result -10.
	 */
	public final void loadWidget(String jid) {
		this.currentAction = RpwsAction.RPWS_INIT;
		logger.info("[BYOD performance check point] init start");
		logger.info("loadWidget RPWS URL=" + jid);
		scheduleTimeout(MSG_INIT_TIMEOUT);
		state = RPWS_LOADING;
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(jid, "");
		this.webView.loadUrl(jid);
	}

	/**
	 * Listeners are held in eventBridge.listeners; addListener and removeListener keep each one
	 * there at most once.
	 */
	public static interface RpwsListener {
		public abstract void onStateChanged(int paramInt);

		public abstract void onEvent(CallEvent calleventobject);

	}

	/**
	 * Receives the shared calendarEvents list after each rebuild that notifies.
	 */
	public static interface CalendarListener {
		public abstract void onCalendarUpdated(ArrayList paramArrayList);

	}

	/**
	 * Keeps the raw JSON for later merges. The list is the calendar's meetings, the one the paired
	 * room is in first (or a row of its own when that call is in no meeting of the calendar); a
	 * parse failure is only logged.
	 */
	public final ArrayList<MeetingCalenderRsp.CalenderData> mergeCalender(String jsonEvent) {
		// Unlike the status variants, this notifies no listeners. A null or empty string clears
		// the list without parsing, and the list returned is the live calendarEvents.
		this.calendarJson = jsonEvent;
		if (!StringUtils.isEmpty(jsonEvent))
		{
			merge("mergeCalender");
		} else {
			this.calendarEvents.clear();
		}
		return this.calendarEvents;
	}

	/**
	 * Rebuilds after callInfo may have changed and notifies every calendar listener; it behaves
	 * the same as mergeCalenderStatusChange apart from the log tag.
	 */
	public final void mergeCalenderStatus() {
		merge("mergeCalenderStatus");
		Iterator localIterator = this.calendarListeners.iterator();
		while (localIterator.hasNext())
			((CalendarListener)localIterator.next()).onCalendarUpdated(this.calendarEvents);
	}

	public final void mergeCalenderStatusChange() {
		merge("mergeCalenderStatusChange");
		Iterator localIterator = this.calendarListeners.iterator();
		while (true)
		{
			if (!localIterator.hasNext())
				return;
			((CalendarListener)localIterator.next()).onCalendarUpdated(this.calendarEvents);
		}
	}

	/**
	 * Rebuilds calendarEvents from calendarJson and the room's call in callInfo.
	 */
	private void merge(String caller) {
		// Starts from an empty list. Absent or unparsable JSON leaves calendar null, so only the
		// in-call row below can be added.
		this.calendarEvents.clear();
		MeetingCalenderRsp calendar = null;
		if (this.calendarJson != null)
			try
			{
				calendar = JSON.parseObject(this.calendarJson, MeetingCalenderRsp.class);
			} catch (JSONException localJSONException)
			{
				logger.info(caller + " JSONException: " + localJSONException);
			}
		boolean isCurrentInCall = false;
		if (calendar != null && calendar.items != null) {
			for (int i = 0; i < calendar.items.size(); i++) {
				MeetingCalenderRsp.CalenderData data = calendar.items.get(i);
				// Without a call or dial options there is nothing to compare, so the item stays
				// where it is.
				if (callInfo == null || data.vmrOptions == null) {
					continue;
				}
				// Trace: destinationCall "sip:7001@host" gives "7001", and a meeting whose vmr is
				// "7001" with no dial-in prefix or postfix gives "7001" too; if the room is in the
				// call, that meeting is flagged, moved to the front and the search stops.
				String dialString = vmrOf(callInfo.destinationCall);
				String dialInString = meetingIdOf(data);
				if (!StringUtils.isEmpty(dialString) && dialInString.equals(dialString) && callInfo.isInCall) {
					data.isIncall = true;
					// The list changes inside the index loop, so the break right after keeps the
					// loop from visiting shifted items.
					calendar.items.remove(i);
					calendar.items.add(0, data);
					isCurrentInCall = true;
					break;
				}
			}
			this.calendarEvents.addAll(calendar.items);
		}
		// No calendar meeting matched the live call, so a row is built from the destination:
		// "sip:7001@host" gives prefix "sip", vmr "7001" and postfix "@host", with the '@' kept.
		if (!isCurrentInCall && callInfo != null && callInfo.isInCall) {
			String dest = callInfo.destinationCall;
			MeetingCalenderRsp.CalenderData statusData = new MeetingCalenderRsp.CalenderData();
			statusData.isIncall = true;
			statusData.vmrOptions = new MeetingCalenderRsp.VmrData();
			statusData.vmrOptions.signallingPrefix = StringUtils.isEmpty(dest) || dest.indexOf(":") < 0 ? null : dest.substring(0, dest.indexOf(":"));
			statusData.vmrOptions.vmr = vmrOf(dest);
			statusData.vmrOptions.signallingPostfix = StringUtils.isEmpty(dest) || dest.indexOf("@") < 0 ? null : dest.substring(dest.indexOf("@"));
			this.calendarEvents.add(0, statusData);
		}
	}

	/**
	 * Dial-in prefix, VMR and dial-in postfix of a meeting, the parts that are set.
	 */
	public static String meetingIdOf(MeetingCalenderRsp.CalenderData data) {
		// Needs vmrOptions non-null, which merge checks first. Prefix "", vmr "7001" and postfix
		// "#" give "7001#"; if every part is empty the result is "".
		StringBuilder dialIn = new StringBuilder();
		for (String part : new String[]{data.vmrOptions.dialinPrefix, data.vmrOptions.vmr, data.vmrOptions.dialinPostfix}) {
			if (!StringUtils.isEmpty(part)) {
				dialIn.append(part);
			}
		}
		return dialIn.toString();
	}

	/**
	 * The part of a destination such as "sip:7001@host" between the scheme and the host.
	 */
	private static String vmrOf(String dest) {
		// A null or empty destination gives null, which merge's isEmpty check treats as no match.
		if (StringUtils.isEmpty(dest)) {
			return null;
		}
		// Without '@' the VMR runs to the end, so "sip:7001" gives "7001". "7001" with no ':'
		// gives "7001", since indexOf returns -1 and -1 + 1 is 0.
		int end = dest.indexOf("@") == -1 ? dest.length() : dest.indexOf("@");
		// A first ':' after the '@' is a port, not the end of a scheme.
		return dest.substring(dest.indexOf(":") > end ? 0 : dest.indexOf(":") + 1, end);
	}

	/**
	 * Takes the room's state from a status reply or indication: status is the kind of the last
	 * change (1 all, 2 audio mute, 3 video mute, 4 volume, 5 call, 6 capabilities, 7 volume range,
	 * 8 inactivity) and connectionState 1 while the room is in a call.
	 */
	public final void handleEvent(CallEvent event) {
		// A full status reply sets status 1 and takes every successful response, with later
		// responses overwriting earlier ones of the same kind. Responses with no commonResponse or
		// an httpStatus other than 200 are skipped. Nothing is notified or rebuilt here; a new
		// callInfo only shows in the next merge.
		if (event instanceof StatusRep) {
			StatusRep connectedEvent = (StatusRep) event;
			eventState.status = 1;
			if (connectedEvent.value != null && connectedEvent.value.responses != null) {
				for (StatusRep.Response r : connectedEvent.value.responses) {
					if (r == null || r.commonResponse == null || r.commonResponse.httpStatus != 200) {
						continue;
					}
					if ("callStatus".equals(r.value) && r.callInfo != null) {
						callInfo = r.callInfo;
						eventState.connectionState = r.callInfo.isInCall ? 1 : 0;
					} else if ("volumeLevel".equals(r.value)) {
						eventState.volume = r.volumeLevel;
					} else if ("volumeRange".equals(r.value)) {
						eventState.maxVolume = r.maxVolumeLevel;
					}
				}
			}

		} else if (event instanceof StatusChangeIndicationRep) {
			// For change indications, the last successful response in the list decides status.
			StatusChangeIndicationRep unknownState = (StatusChangeIndicationRep) event;
			if (unknownState.value != null && unknownState.value.responses != null) {
				for (StatusChangeIndicationRep.Response r : unknownState.value.responses) {
					if (r == null || r.commonResponse == null || r.commonResponse.httpStatus != 200) {
						continue;
					}
					if ("volumeLevel".equals(r.value)) {
						eventState.status = 4;
						eventState.volume = r.volumeLevel;
					} else if ("audioMute".equals(r.value)) {
						eventState.status = 2;
					} else if ("videoMute".equals(r.value)) {
						eventState.status = 3;
					} else if ("epInactivity".equals(r.value)) {
						eventState.status = 8;
					} else if ("callStatus".equals(r.value) && r.callInfo != null) {
						eventState.status = 5;
						callInfo = r.callInfo;
						eventState.connectionState = r.callInfo.isInCall ? 1 : 0;
					}
				}
			}

		} else if (event instanceof StatusIndicationRep) {
			// Responses here are not filtered by httpStatus, and other values leave status
			// unchanged.
			StatusIndicationRep disconnectEvent = (StatusIndicationRep) event;
			if (disconnectEvent.value != null && disconnectEvent.value.responses != null) {
				for (StatusIndicationRep.Response r : disconnectEvent.value.responses) {
					if (r != null && "volumeRange".equals(r.value)) {
						eventState.status = 7;
						eventState.maxVolume = r.maxVolumeLevel;
					} else if (r != null && "epctrlCapabilities".equals(r.value)) {
						eventState.status = 6;
					}
				}
			}
		}
	}

	public final void addListener(RpwsListener listener) {
		if (!eventBridge.listeners.contains(listener)) {
			eventBridge.listeners.add(listener);
		}
	}

	/**
	 * Lighter than clearAllInfo: only the init timeout is cancelled, and call, meeting, user,
	 * beacon and calendar data are kept.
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
	 * Goes back to UNPAIRED rather than UNLOAD; userId, meeting data and beacons are kept, while
	 * the calendar is rebuilt without a call.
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
	 * time is the message code, not a delay: init and pairing wait 30 seconds, response 60 and
	 * join 15, and unknown codes schedule nothing. Nothing is cancelled here, so two calls with
	 * one code leave two pending messages.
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
	 * Drops the pairing on the app's side first. It then queues the canned disconnect on
	 * eventBridge's handler with what 9, clears MainService's paused flag, and posts a leave
	 * followed by a disconnect to the widget.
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
		// userId is still set here, since forceUnpair does not clear it.
		request.commonCceUserInfo = userInfo();
		postCommand(JSON.toJSONString(request), RpwsAction.EPCTRL_DISCONNECT);
	}

	public final void removeListener(RpwsListener listener) {
		if (eventBridge.listeners.contains(listener)) {
			eventBridge.listeners.remove(listener);
		}
	}

	/**
	 * The room is no longer in a call: listeners get the calendar's own meetings again.
	 */
	public final void updateCalendarWhenUnpair() {
		callInfo = null;
		// With callInfo null, no in-call row is added and no meeting is flagged, so only the
		// stored JSON's meetings remain.
		merge("updateCalenderWhenUnPairOrHangUp");
		Iterator<CalendarListener>iterator = calendarListeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().onCalendarUpdated(calendarEvents);
		}
	}

	static {
		// Runs before any constructor, which logs through this logger.
		logger = Logger.getLogger(RpwsController.class.getName());
		instance = null;
	}
}
