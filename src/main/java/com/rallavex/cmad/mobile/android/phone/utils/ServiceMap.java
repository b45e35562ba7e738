/*
 * Pairs each service action with the JavaScript function that invokes it in a WebView page and
 * with the response class expected back. ServiceRequest reads getJsFunction to build a URL of the
 * form function(args);. valueOf(int) turns an ordinal back into its entry, so the declaration
 * order of the constants matters: inserting or moving one shifts every later ordinal. Entries with
 * an empty function string yield only the bare text (); when used to build a request.
 */
package com.rallavex.cmad.mobile.android.phone.utils;

import com.rallavex.cmad.mobile.android.phone.model.response.AuthLoginRep;
import com.rallavex.cmad.mobile.android.phone.model.response.BaseRep;
import com.rallavex.cmad.mobile.android.phone.model.response.ClickToJoinRep;
import com.rallavex.cmad.mobile.android.phone.model.response.DisconnectedRep;
import com.rallavex.cmad.mobile.android.phone.model.response.EpCommandRep;
import com.rallavex.cmad.mobile.android.phone.model.response.EpDisconnectRep;
import com.rallavex.cmad.mobile.android.phone.model.response.EpSetRep;
import com.rallavex.cmad.mobile.android.phone.model.response.EpctrlConnectRep;
import com.rallavex.cmad.mobile.android.phone.model.response.ErrorRep;
import com.rallavex.cmad.mobile.android.phone.model.response.FindDevicesRep;
import com.rallavex.cmad.mobile.android.phone.model.response.FindLocationsRep;
import com.rallavex.cmad.mobile.android.phone.model.response.JoinResponse;
import com.rallavex.cmad.mobile.android.phone.model.response.LeaveResponse;
import com.rallavex.cmad.mobile.android.phone.model.response.LogRep;
import com.rallavex.cmad.mobile.android.phone.model.response.MeetingStatusNotificationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.RpwsInitRep;
import com.rallavex.cmad.mobile.android.phone.model.response.RpwsServiceListRep;
import com.rallavex.cmad.mobile.android.phone.model.response.RpwsVersionRep;
import com.rallavex.cmad.mobile.android.phone.model.response.ServiceVersionRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusChangeIndicationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusIndicationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusRep;
import com.rallavex.cmad.mobile.android.phone.model.response.UnPairRep;

public enum ServiceMap {
    /**
     * NONEACTION holds ordinal 0 and is the fallback of valueOf(int); no branch matches it
     * directly, so 0 also returns it but logs a warning.
     */
    NONEACTION("",Object.class),
    RPWS_INIT("", RpwsInitRep.class),
    GET_VERSION("javascript:rallavex.getVersion", RpwsVersionRep.class),
    SERVICE_LIST("javascript:rallavex.ServiceListRequest", RpwsServiceListRep.class),
    SERVICE_VERSION("javascript:rallavex.ServiceVersionRequest", ServiceVersionRep.class),
    LOGIN("javascript:rallavex.auth.Login", AuthLoginRep.class),
    EPCTRL_CONNECT("javascript:rallavex.epctrl.ConnectRequest", EpctrlConnectRep.class),
    EPCTRL_UNPAIR("javascript:rallavex.epctrl.UnPairRequest", UnPairRep.class),
    EPCTRL_CLICK_TO_JOIN("javascript:rallavex.epctrl.ClickToJoinRequest", ClickToJoinRep.class),
    EPCTRL_DISCONNECT("javascript:rallavex.epctrl.DisconnectRequest", EpDisconnectRep.class),
    EPCTRL_COMMAND("javascript:rallavex.epctrl.CommandRequest", EpCommandRep.class),
    EPCTRL_SET("javascript:rallavex.epctrl.SetRequest", EpSetRep.class),
    EPCTRL_STATUS("javascript:rallavex.epctrl.StatusRequest", StatusRep.class),
    /**
     * Shares its function string with EPCTRL_STATUS and EPCTRL_STATUS_INDICATION; the three differ
     * only in response class, so they can be told apart by ordinal but not by function name.
     */
    EPCTRL_STATUS_CHANGE_INDICATION("javascript:rallavex.epctrl.StatusRequest", StatusChangeIndicationRep.class),
    EPCTRL_STATUS_INDICATION("javascript:rallavex.epctrl.StatusRequest", StatusIndicationRep.class),
    EPCTRL_WAKE("javascript:rallavex.epctrl.WakeEp", Object.class),
    /**
     * MTCTRL_START_RECORDING, MTCTRL_STOP_RECORDING, LOCATION_SETLOCATION and SELECT_VIEW
     * (ordinals 16, 17, 24 and 27) have no branch in valueOf(int), so those ordinals map to
     * NONEACTION.
     */
    MTCTRL_START_RECORDING("javascript:rallavex.meetingCollab.StartRecording", Object.class),
    MTCTRL_STOP_RECORDING("javascript:rallavex.meetingCollab.StopRecording", Object.class),
    MTCTRL_JOIN("javascript:rallavex.meetingCollab.JoinRequest", JoinResponse.class),
    MTCTRL_LEAVE("javascript:rallavex.meetingCollab.Leave", LeaveResponse.class),
    /**
     * Empty function, so ServiceRequest would build just (); for it; its ordinal 20 is resolved by
     * valueOf(int).
     */
    MTCTRL_STATUS_NOTIFICATION("", MeetingStatusNotificationRep.class),
    MTCTRL_DIALTOEP("javascript:rallavex.meetingCollab.DialToEpRequest", Object.class),
    MTCTRL_HANGUPEP("javascript:rallavex.meetingCollab.HangupEpRequest", Object.class),
    MTCTRL_ERROR("", ErrorRep.class),
    LOCATION_SETLOCATION("javascript:rallavex.location.SetMyLocation", Object.class),
    LOCATION_FIND_DEVICES("javascript:rallavex.location.FindDevicesByLocation", FindDevicesRep.class),
    LOCATION_FIND_LOCATION("javascript:rallavex.location.FindLocationsAtLocatorIds", FindLocationsRep.class),
    SELECT_VIEW("javascript:rallavex.SelectView",Object.class),
    //RPWS
    RPWS_LOG("javascript:rallavex.setLogLevel",LogRep.class),
    RPWS_DISCONNECT("",DisconnectedRep.class)
    ;

    /**
     * Prefix of the request URL; ServiceRequest appends the argument list and ); to it.
     */
    private String jsFunction;
    /**
     * Filled from a raw Class argument, so entries declared with Object.class store Object.class
     * here despite the BaseRep bound.
     */
    private Class<? extends BaseRep>  clzz;

    // Maps a response ordinal back to its entry; unknown ordinals yield NONEACTION
    public static ServiceMap valueOf(int curr) {
        // Each branch compares against a distinct ordinal, so branch order doesn't change the
        // result; e.g. 18 hits MTCTRL_JOIN and 29 hits RPWS_DISCONNECT, while negative values or
        // 30 and above reach the fallback.
        if (curr == RPWS_INIT.ordinal()) {
            return RPWS_INIT;
        } else if (curr == GET_VERSION.ordinal()) {
            return GET_VERSION;
        } else if (curr == SERVICE_LIST.ordinal()) {
            return SERVICE_LIST;
        } else if (curr == SERVICE_VERSION.ordinal()) {
            return SERVICE_VERSION;
        } else if (curr == LOGIN.ordinal()) {
            return LOGIN;
        } else if (curr == EPCTRL_CONNECT.ordinal()) {
            return EPCTRL_CONNECT;
        } else if (curr == EPCTRL_CLICK_TO_JOIN.ordinal()) {
            return EPCTRL_CLICK_TO_JOIN;
        } else if (curr == EPCTRL_DISCONNECT.ordinal()) {
            return EPCTRL_DISCONNECT;
        } else if (curr == EPCTRL_COMMAND.ordinal()) {
            return EPCTRL_COMMAND;
        } else if (curr == EPCTRL_SET.ordinal()) {
            return EPCTRL_SET;
        } else if (curr == EPCTRL_STATUS.ordinal()) {
            return EPCTRL_STATUS;
        } else if (curr == EPCTRL_STATUS_CHANGE_INDICATION.ordinal()) {
            return EPCTRL_STATUS_CHANGE_INDICATION;
        } else if (curr == EPCTRL_STATUS_INDICATION.ordinal()) {
            return EPCTRL_STATUS_INDICATION;
        } else if (curr == EPCTRL_WAKE.ordinal()) {
            return EPCTRL_WAKE;
        }
        else if (curr == MTCTRL_JOIN.ordinal()) {
            return MTCTRL_JOIN;
        }
        else if (curr == MTCTRL_LEAVE.ordinal()) {
            return MTCTRL_LEAVE;
        }
        else if (curr == EPCTRL_UNPAIR.ordinal()) {
            return EPCTRL_UNPAIR;
        }
        else if (curr == MTCTRL_STATUS_NOTIFICATION.ordinal()) {
            return MTCTRL_STATUS_NOTIFICATION;
        } else if (curr == MTCTRL_DIALTOEP.ordinal()) {
            return MTCTRL_DIALTOEP;
        } else if (curr == MTCTRL_HANGUPEP.ordinal()) {
            return MTCTRL_HANGUPEP;
        } else if (curr == MTCTRL_ERROR.ordinal()) {
            return MTCTRL_ERROR;
        } else if (curr == LOCATION_FIND_DEVICES.ordinal()) {
            return LOCATION_FIND_DEVICES;
        } else if (curr == LOCATION_FIND_LOCATION.ordinal()) {
            return LOCATION_FIND_LOCATION;
        } else if (curr == RPWS_LOG.ordinal()) {
            return RPWS_LOG;
        } else if (curr == RPWS_DISCONNECT.ordinal()) {
            return RPWS_DISCONNECT;
        }
        // Reached for any ordinal without a branch, including 0 and out-of-range values.
        LogUtils.w(ServiceMap.class.getName(),"no match RPWS response");
        return NONEACTION;

    }

     /**
      * Enum constructors are implicitly private; the raw Class parameter is what lets Object.class
      * entries compile against the bounded field, as an unchecked assignment.
      */
     ServiceMap(String jsFunction,Class clzz){
         this.jsFunction = jsFunction;
         this.clzz = clzz;
     }

    /**
     * ServiceRequest logs this class for every request except LOGIN.
     */
    public Class<? extends BaseRep> getClzz(){
        return clzz;
    }

    /**
     * Empty for NONEACTION, RPWS_INIT, MTCTRL_STATUS_NOTIFICATION, MTCTRL_ERROR and
     * RPWS_DISCONNECT.
     */
    public String getJsFunction() {
        return jsFunction;
    }
}
