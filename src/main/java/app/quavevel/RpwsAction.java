/*
 * Maps each RPWS operation to the JavaScript function a WebView calls for it and to a response
 * class. The request runners build their URL from script, and fromCode turns a numeric response
 * code back into a constant. Constants with an empty script have no function to call, and several
 * share one script, told apart only by responseClass.
 */
package app.quavevel;

import com.rallavex.cmad.mobile.android.phone.model.response.AuthLoginRep;
import com.rallavex.cmad.mobile.android.phone.model.response.DisconnectedRep;
import com.rallavex.cmad.mobile.android.phone.model.response.EpCommandRep;
import com.rallavex.cmad.mobile.android.phone.model.response.EpDisconnectRep;
import com.rallavex.cmad.mobile.android.phone.model.response.EpSetRep;
import com.rallavex.cmad.mobile.android.phone.model.response.LeaveResponse;
import com.rallavex.cmad.mobile.android.phone.model.response.MeetingStatusNotificationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.RpwsInitRep;
import com.rallavex.cmad.mobile.android.phone.model.response.RpwsServiceListRep;
import com.rallavex.cmad.mobile.android.phone.model.response.RpwsVersionRep;
import com.rallavex.cmad.mobile.android.phone.model.response.ServiceVersionRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusIndicationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusRep;

import app.model3.CallEvent;
import app.model3.ConnectingState;
import app.model3.ErrorState;
import app.model3.ExitState;
import app.model3.HoldState;
import app.model3.IdleState;
import app.model3.NoneState;
import app.model3.PausedState;
import app.model3.SessionState;
import app.model3.UnknownState;

public enum RpwsAction {

	/**
	 * Fallback that fromCode returns for any unmatched code.
	 */
	NONEACTION("", Object.class),

	/**
	 * Empty script, like MTCTRL_STATUS_NOTIFICATION, MTCTRL_ERROR and RPWS_DISCONNECT: a request
	 * runner built from it would produce just "();".
	 */
	RPWS_INIT("", RpwsInitRep.class),

	GET_VERSION("javascript:rallavex.getVersion", RpwsVersionRep.class),

	SERVICE_LIST("javascript:rallavex.ServiceListRequest", RpwsServiceListRep.class),

	SERVICE_VERSION("javascript:rallavex.ServiceVersionRequest", ServiceVersionRep.class),

	LOGIN("javascript:rallavex.auth.Login", AuthLoginRep.class),

	EPCTRL_CONNECT("javascript:rallavex.epctrl.ConnectRequest", HoldState.class),

	EPCTRL_UNPAIR("javascript:rallavex.epctrl.UnPairRequest", ExitState.class),

	EPCTRL_CLICK_TO_JOIN("javascript:rallavex.epctrl.ClickToJoinRequest", ConnectingState.class),

	EPCTRL_DISCONNECT("javascript:rallavex.epctrl.DisconnectRequest", EpDisconnectRep.class),

	EPCTRL_COMMAND("javascript:rallavex.epctrl.CommandRequest", EpCommandRep.class),

	EPCTRL_SET("javascript:rallavex.epctrl.SetRequest", EpSetRep.class),

	EPCTRL_STATUS("javascript:rallavex.epctrl.StatusRequest", StatusRep.class),

	/**
	 * Same script as EPCTRL_STATUS and EPCTRL_STATUS_INDICATION; only the response class differs,
	 * so script alone does not identify the constant.
	 */
	EPCTRL_STATUS_CHANGE_INDICATION("javascript:rallavex.epctrl.StatusRequest", UnknownState.class),

	EPCTRL_STATUS_INDICATION("javascript:rallavex.epctrl.StatusRequest", StatusIndicationRep.class),

	EPCTRL_WAKE("javascript:rallavex.epctrl.WakeEp", Object.class),

	MTCTRL_START_RECORDING("javascript:rallavex.meetingCollab.StartRecording", Object.class),

	MTCTRL_STOP_RECORDING("javascript:rallavex.meetingCollab.StopRecording", Object.class),

	MTCTRL_JOIN("javascript:rallavex.meetingCollab.JoinRequest", PausedState.class),

	MTCTRL_LEAVE("javascript:rallavex.meetingCollab.Leave", LeaveResponse.class),

	MTCTRL_STATUS_NOTIFICATION("", MeetingStatusNotificationRep.class),

	MTCTRL_DIALTOEP("javascript:rallavex.meetingCollab.DialToEpRequest", Object.class),

	MTCTRL_HANGUPEP("javascript:rallavex.meetingCollab.HangupEpRequest", Object.class),

	MTCTRL_ERROR("", ErrorState.class),

	LOCATION_SETLOCATION("javascript:rallavex.location.SetMyLocation", Object.class),

	LOCATION_FIND_DEVICES("javascript:rallavex.location.FindDevicesByLocation", SessionState.class),

	LOCATION_FIND_LOCATION("javascript:rallavex.location.FindLocationsAtLocatorIds", IdleState.class),

	SELECT_VIEW("javascript:rallavex.SelectView", Object.class),

	RPWS_LOG("javascript:rallavex.setLogLevel", NoneState.class),

	RPWS_DISCONNECT("", DisconnectedRep.class);

	/**
	 * Public and not final: a change here is seen by every user of the shared constant.
	 */
	public String script;
	public Class<? extends CallEvent> responseClass;

	private RpwsAction(String script, Class responseClass) {
		this.script = script;
		this.responseClass = responseClass;
	}

	/**
	 * Codes 1 to 15, 18 to 23, 25, 26, 28 and 29 each map to one constant; 16, 17, 24, 27 and all
	 * other values fall through. MTCTRL_START_RECORDING, MTCTRL_STOP_RECORDING,
	 * LOCATION_SETLOCATION and SELECT_VIEW have no code here. Example: 7 gives EPCTRL_UNPAIR, 24
	 * gives NONEACTION.
	 */
	public static RpwsAction fromCode(int code) {
		if (code == 1)
			return RPWS_INIT;
		if (code == 2)
			return GET_VERSION;
		if (code == 3)
			return SERVICE_LIST;
		if (code == 4)
			return SERVICE_VERSION;
		if (code == 5)
			return LOGIN;
		if (code == 6)
			return EPCTRL_CONNECT;
		if (code == 8)
			return EPCTRL_CLICK_TO_JOIN;
		if (code == 9)
			return EPCTRL_DISCONNECT;
		if (code == 10)
			return EPCTRL_COMMAND;
		if (code == 11)
			return EPCTRL_SET;
		if (code == 12)
			return EPCTRL_STATUS;
		if (code == 13)
			return EPCTRL_STATUS_CHANGE_INDICATION;
		if (code == 14)
			return EPCTRL_STATUS_INDICATION;
		if (code == 15)
			return EPCTRL_WAKE;
		if (code == 18)
			return MTCTRL_JOIN;
		if (code == 19)
			return MTCTRL_LEAVE;
		// Checked after 19, but every code is distinct, so the order does not change the result.
		if (code == 7)
			return EPCTRL_UNPAIR;
		if (code == 20)
			return MTCTRL_STATUS_NOTIFICATION;
		if (code == 21)
			return MTCTRL_DIALTOEP;
		if (code == 22)
			return MTCTRL_HANGUPEP;
		if (code == 23)
			return MTCTRL_ERROR;
		if (code == 25)
			return LOCATION_FIND_DEVICES;
		if (code == 26)
			return LOCATION_FIND_LOCATION;
		if (code == 28)
			return RPWS_LOG;
		if (code == 29)
			return RPWS_DISCONNECT;

		// not found
		LongLogger.logLong(RpwsAction.class.getName(), "no match RPWS response");
		// Unknown codes are logged and mapped to NONEACTION rather than null, so callers need no
		// null check.
		return NONEACTION;
	}

}
