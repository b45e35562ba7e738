/*
 * Routes the JSON events that the page posts through handle() to the controller and its listeners.
 * handle() matches each event and source to an action code, drops load replies whose step is not
 * the controller's currentAction, and posts the raw text to a Handler. The Handler's switch parses
 * the text into the action's response class and acts only when controller.state allows it. It then
 * updates the controller and tells listeners by onEvent or by a negative code through
 * dispatchResult. The load runs init, version, service list, a version check per service, then
 * login, and the available set and resendOnConnect carry state between replies.
 */
package app.bridge;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.rallavex.cmad.mobile.android.MainService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.rallavex.cmad.mobile.android.JNICollection;
import com.rallavex.cmad.mobile.android.phone.model.PairItemInfo;
import com.rallavex.cmad.mobile.android.phone.model.request.DialOutRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.LogLevelRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.LoginRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.ServiceVersionRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.SetLocationRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.response.CommonResponse;
import com.rallavex.cmad.mobile.android.phone.model.response.FindDevicesRep;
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
import com.rallavex.cmad.mobile.android.phone.model.response.StatusRep;

import app.data.CallState;
import app.model3.CallEvent;
import app.model3.ConnectingState;
import app.model3.ErrorState;
import app.model3.ExitState;
import app.model3.HoldState;
import app.model3.IdleState;
import app.model3.PausedState;
import app.model3.SessionState;
import app.model3.UnknownState;
import app.quavevel.LongLogger;
import app.quavevel.PairingMethod;
import app.quavevel.RpwsAction;
import app.settings.SettingsManager;
import app.util.list.IntUtil;
import event.ChairpersonHangUpEvent;
import events.VolumeRangeEvent;

public final class ResponseRouter {
  public static final Logger log = Logger.getLogger(ResponseRouter.class.getName());

  /**
   * Receives the raw text of "Log" events from the "rallavex" source, kept apart from the main log.
   */
  public static final Logger eventLog = Logger.getLogger("MEA_LOG");

  /**
   * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
   * constructs the router. handle() posts every routed response here, so the switch and every
   * controller change it makes run on that thread rather than on the thread that calls handle().
   */
  public Handler handler;

  /**
   * Whether findDevicesByLocation() is sent again after a connect response or a pairing time out.
   */
  public boolean resendOnConnect;

  public RpwsController controller;

  public ArrayList<RpwsController.RpwsListener> listeners;

  /**
   * The services the widget must offer, and those that answered compatible during this load.
   */
  public static final String[] SERVICE_LIST = {"authentication", "epctrl", "location", "meetingCollab"};
  /**
   * Cleared when a service list reply arrives and filled by compatible version replies; a
   * duplicate reply for one service adds nothing because it is a set.
   */
  public final HashSet<String> available = new HashSet<>();

  /**
   * Only builds state and sends nothing. The handler reads ResponseRouter.this.controller when a
   * message is handled, not when the handler is built, so assigning controller after the handler
   * is enough.
   */
  public ResponseRouter(final RpwsController controller) {
    super();
    this.resendOnConnect = false;
    this.handler = new Handler() {

      @Override
      public final void handleMessage(final Message msg) {
        // obj is the unparsed JSON text that handle() received, and what is the action code chosen
        // there.
        String response = (String) msg.obj;
        RpwsAction action = RpwsAction.fromCode(msg.what);
        // cases are RpwsAction ordinals
        switch (action.ordinal()) {
        case 1:
          // Only honoured in state 2. Each step of the load sends the next (version, service
          // list, a version check per service, login); a failed step resets the controller before
          // listeners get -1, so they observe the reset state.
          if (ResponseRouter.this.controller.state == 2) {
            RpwsInitRep init = (RpwsInitRep) JSON.parseObject(response, action.responseClass);
            log.info("[BYOD performance check point] init complete");
            // Continues only when the reply reports init true; a null reply, a null value or init
            // false all take the reset path below.
            if (init != null && init.value != null && init.value.init) {
              LogLevelRequestParams level = new LogLevelRequestParams();
              level.level = "error,info,trace,debug";
              // The log level request and the version request go out one after the other without
              // waiting for a log reply; handle() routes the version reply only while
              // currentAction is GET_VERSION.
              ResponseRouter.this.controller.postRequest(level, RpwsAction.RPWS_LOG);
              log.info("[BYOD performance check point] getVersion start");
              ResponseRouter.this.controller.postCommand("", RpwsAction.GET_VERSION);
              return;
            }
            ResponseRouter.this.controller.resetState();
            log.info("init error");
            dispatchResult(-1);
            return;
          }
          break;
        case 2:
          if (ResponseRouter.this.controller.state == 2) {
            RpwsVersionRep versionResponse = (RpwsVersionRep)
                    JSON.parseObject(response, action.responseClass);
            log.info("[BYOD performance check point] getVersion complete");
            // Only a non-null value is checked; nothing in the version is compared before the
            // service list is asked for.
            if (versionResponse != null && versionResponse.value != null) {
              log.info("[BYOD performance check point] getservicelist start");
              ResponseRouter.this.controller.postCommand("", RpwsAction.SERVICE_LIST);
              return;
            }
            ResponseRouter.this.controller.resetState();
            log.info("get version error");
            dispatchResult(-1);
            return;
          }
          break;
        case 3:
          if (ResponseRouter.this.controller.state == 2) {
            // Cleared before the list is parsed, so compatible answers left from an earlier load
            // never count toward this one, even when this list is rejected.
            available.clear();
            RpwsServiceListRep serviceListResponse = (RpwsServiceListRep)
                    JSON.parseObject(response, action.responseClass);
            log.info("[BYOD performance check point] getservicelist complete");
            if (validServiceList(serviceListResponse)) {
              // One SERVICE_VERSION request goes out per listed service, including any beyond
              // SERVICE_LIST, and each offers only version "1"; case 4 handles their replies in
              // any order.
              for (RpwsServiceListRep.RPWSService item : serviceListResponse.value.services) {
                ServiceVersionRequestParams request = new ServiceVersionRequestParams();
                request.service = item.service;
                request.versions = new String[]{"1"};
                ResponseRouter.this.controller.postRequest(request, RpwsAction.SERVICE_VERSION);
              }
              return;
            }
            ResponseRouter.this.controller.resetState();
            log.info("service list error");
            dispatchResult(-1);
            return;
          }
          break;
        case 4:
          if (ResponseRouter.this.controller.state == 2) {
            ServiceVersionRep versionRest = (ServiceVersionRep)
                    JSON.parseObject(response, action.responseClass);
            // Login goes out once each of the four services has answered compatible, whatever
            // the order of the replies.
            if (versionRest.value != null && versionRest.value.status) {
              available.add(versionRest.value.service);
              // For example, replies for authentication, epctrl and location add three names and
              // wait, and the meetingCollab reply completes the set and calls login(). A
              // compatible reply that arrives after the set is complete, such as one for an extra
              // listed service, calls login() again. A reply without a true status, from any
              // service, resets the load with -1.
              if (available.containsAll(Arrays.asList(SERVICE_LIST))) {
                login();
              }
              return;
            }
            ResponseRouter.this.controller.resetState();
            log.info("service version api failed");
            dispatchResult(-1);
            return;
          }
          break;
        case 5:
          if (ResponseRouter.this.controller.state == 2) {
            AuthLoginRep loginResponse = (AuthLoginRep) JSON.parseObject(response, action.responseClass);
            log.info("[BYOD performance check point] login complete");
            // Success needs a value with no error and authenticated true; anything else resets and
            // gives -1.
            if (loginResponse != null && loginResponse.value != null && loginResponse.value.error == null
                    && loginResponse.value.authenticated) {
              // The load is done: its timeout ends and the beacon detection timeout starts.
              ResponseRouter.this.controller.cancelTimeout(0);
              ResponseRouter.this.controller.scheduleTimeout(3);
              ResponseRouter.this.controller.userId = loginResponse.value.userId;
              ResponseRouter.this.controller.active = true;
              // userId and active are set and state becomes 3 before listeners see the login
              // reply; case 26 acts only in state 3.
              ResponseRouter.this.controller.state = 3;
              if (ResponseRouter.this.listeners != null) {
                for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                  // Listeners receive the AuthLoginRep itself rather than a state code.
                  l.onEvent(loginResponse);
                }
              }
              return;
            }
            ResponseRouter.this.controller.resetState();
            log.info("login error");
            dispatchResult(-1);
            return;
          }
          break;
        case 6:
          // Honoured only in state 4. A connect that answers 200 pairs the room (with endpoint
          // control, its status is asked for) and writes the history before listeners are told;
          // any other answer unpairs and listeners get -2. A deferred beacon lookup is then sent
          // again with the controller's last deviceList.
          if (ResponseRouter.this.controller.state == 4) {
            HoldState connectResponse = (HoldState) JSON.parseObject(response, action.responseClass);
            log.info("[BYOD performance check point] connect complete");
            RpwsController current = ResponseRouter.this.controller;
            if (connectResponse != null && connectResponse.value != null && connectResponse.value.commonResponse != null
                    && connectResponse.value.commonResponse.httpStatus == 200) {
              // Timeout 1 ends here; case 25 ends the same timeout when it hands several locations
              // to listeners.
              current.cancelTimeout(1);
              if (connectResponse.value.epCtrlExists) {
                // A StatusResponse event from epctrl is routed by handle() to case 12, which
                // applies it to the controller.
                current.epctrlStatus("audioMute", "callStatus", "epctrlCapabilities", "videoMute", "volumeLevel", "volumeRange", "epInactivity");
              }
              // Set on MainService's instance here; cases 7 and 29 clear it again.
              MainService.getInstance().paused = true;
              current.joined = true;
              // paired follows epCtrlExists, so a room without endpoint control is joined but not
              // paired. Case 18 then skips clickToJoin, and case 20 dials the room out instead.
              current.paired = connectResponse.value.epCtrlExists;
              current.state = 5;
              // History is saved after the state fields are set and before listeners are told.
              current.savePairedHistory();
              if (ResponseRouter.this.listeners != null) {
                for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                  l.onEvent(connectResponse);
                }
              }
            } else {
              log.info("connect error");
              current.onUnpaired();
              if (ResponseRouter.this.listeners != null) {
                for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                  l.onStateChanged(-2);
                }
              }
            }
            // Runs after both the success and the failure branch. resendOnConnect is set by case
            // 25 when a lookup arrived during a connect or for another id, and it is cleared
            // before the resend so the resend happens once.
            if (ResponseRouter.this.resendOnConnect) {
              ResponseRouter.this.resendOnConnect = false;
              log.info("resend findDevicesByLocation from connect response");
              ResponseRouter.this.controller.onDevicesFound(
                      ResponseRouter.this.controller.deviceList, PairingMethod.BEACON);
            }
            return;
          }
          break;
        case 7:
          if (IntUtil.ordinal(ResponseRouter.this.controller.state) >= 1) {
            // The controller is reset before the reply is parsed, so listeners already see state
            // 1, active false and paused false.
            MainService.getInstance().paused = false;
            ResponseRouter.this.controller.clearAllInfo();
            ResponseRouter.this.controller.active = false;
            ResponseRouter.this.controller.state = 1;
            ExitState leaveState = (ExitState) JSON.parseObject(response, action.responseClass);
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onEvent(leaveState);
              }
              return;
            }
          }
          return;
        case 8:
          // Reached in state 6, which the join request sent in case 18 leaves in place. A 200 or
          // 409 joins (state 7); a recoverable error asks again; anything else sends leave, moves
          // to state 5, and listeners get -3.
          if (ResponseRouter.this.controller.state == 6) {
            ConnectingState clickToJoinResponse = (ConnectingState)
                    JSON.parseObject(response, action.responseClass);
            // common stays null when the reply has no value, which matches neither success nor
            // retry and leads to leave.
            CommonResponse common = clickToJoinResponse.value == null ? null : clickToJoinResponse.value.commonResponse;
            // 409 is handled like 200, so this answer also moves to state 7 and ends the join
            // timeout.
            if (common != null && (common.httpStatus == 200 || common.httpStatus == 409)) {
              log.info("[BYOD performance check point] clickToJoin complete");
              ResponseRouter.this.controller.cancelTimeout(2);
              ResponseRouter.this.controller.state = 7;
              if (ResponseRouter.this.listeners != null) {
                for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                  l.onEvent(clickToJoinResponse);
                }
              }
              return;
            }
            // The retry keeps state 6 and reuses lastUrl and meetingPin; each further recoverable
            // answer asks once more.
            if (common != null && "MEA_ERROR_RECOVERABLE".equals(common.errorKey)) {
              log.info("in click2join response receive MEA_ERROR_RECOVERABLE, retry!");
              ResponseRouter.this.controller.clickToJoin(ResponseRouter.this.controller.lastUrl,
                      ResponseRouter.this.controller.meetingPin);
              return;
            }
            // Leave goes out before the state drops to 5, and the join timeout ends before
            // listeners get -3.
            ResponseRouter.this.controller.sendLeave();
            ResponseRouter.this.controller.state = 5;
            ResponseRouter.this.controller.cancelTimeout(2);
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onStateChanged(-3);
              }
            }
            return;
          }
          break;
        case 9:
          // Reached only through the controller's forceUnpair, in any state: a 200 clears the
          // controller and listeners get the disconnect.
          EpDisconnectRep updateEvent = (EpDisconnectRep) JSON.parseObject(response, action.responseClass);
          if (updateEvent.value != null && updateEvent.value.commonResponse != null
                  && updateEvent.value.commonResponse.httpStatus == 200) {
            // Unlike case 7, the state and MainService's paused flag are left as they are; only
            // the stored info and active change.
            ResponseRouter.this.controller.clearAllInfo();
            ResponseRouter.this.controller.active = false;
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onEvent(updateEvent);
              }
            }
          }
          return;
        case 10:
          // Cases 10 to 14 need a rank of at least 4. A hang-up that answers 200 or 409 gives the
          // calendar back its own meetings; another answer reports -6.
          if (IntUtil.ordinal(ResponseRouter.this.controller.state) >= 4) {
            EpCommandRep commandResponse = (EpCommandRep)
                    JSON.parseObject(response, action.responseClass);
            // Only hangUp entries are looked at; other command types in the same reply are
            // ignored.
            if (commandResponse.value != null && commandResponse.value.responses != null) {
              for (EpCommandRep.Response r : commandResponse.value.responses) {
                if (r != null && "hangUp".equals(r.commandType)) {
                  // The calendar is restored before listeners get the reply. Each failing hangUp
                  // entry reports -6 on its own, and the check-point log is written either way.
                  if (r.commonResponse != null && (r.commonResponse.httpStatus == 200 || r.commonResponse.httpStatus == 409)) {
                    ResponseRouter.this.controller.updateCalendarWhenUnpair();
                    for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                      l.onEvent(commandResponse);
                    }
                  } else {
                    dispatchResult(-6);
                  }
                  log.info("[BYOD performance check point] hung up call complete");
                }
              }
            }
            return;
          }
          break;
        case 11:
          if (IntUtil.ordinal(ResponseRouter.this.controller.state) >= 4) {
            EpSetRep sResponse = (EpSetRep) JSON.parseObject(response, action.responseClass);
            // A mute, camera or volume entry that did not answer 200 reports -7, -8 or -9.
            if (sResponse.value != null && sResponse.value.responses != null) {
              for (EpSetRep.Response r : sResponse.value.responses) {
                // For example, commandType cameraControl has index 1, so a failure reports -7 - 1
                // = -8, and setVolume gives -9. A null entry or any other command type gets code
                // -1 and is skipped.
                int code = r == null ? -1 : Arrays.asList("muteAudio", "cameraControl", "setVolume").indexOf(r.commandType);
                if (code >= 0 && (r.commonResponse == null || r.commonResponse.httpStatus != 200)) {
                  dispatchResult(-7 - code);
                }
              }
            }
            // Listeners get the whole reply after any failure codes, whether or not an entry
            // failed.
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onEvent(sResponse);
              }
            }
            return;
          }
          break;
        case 12:
          if (IntUtil.ordinal(ResponseRouter.this.controller.state) >= 4) {
            StatusRep cEvit = (StatusRep) JSON.parseObject(response, action.responseClass);
            // handleEvent applies the status to the controller before mergeCalenderStatus runs and
            // before listeners are told, so both see the new values.
            ResponseRouter.this.controller.handleEvent(cEvit);
            ResponseRouter.this.controller.mergeCalenderStatus();
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onEvent(cEvit);
              }
            }
            return;
          }
          break;
        case 13:
          if (IntUtil.ordinal(ResponseRouter.this.controller.state) >= 4) {
            UnknownState statusChangeIndication = (UnknownState) JSON.parseObject(response, action.responseClass);
            ResponseRouter.this.controller.handleEvent(statusChangeIndication);
            ResponseRouter.this.controller.mergeCalenderStatusChange();
            // eventState is read after handleEvent, so this indication is already applied. With
            // rank at least 5, the room's call over (status 5, not in a call) and loaded false,
            // the controller drops to state 5 and sends leave before listeners are told.
            CallState callState = ResponseRouter.this.controller.eventState;
            if (IntUtil.ordinal(ResponseRouter.this.controller.state) >= 5
                    && callState.status == 5 && callState.connectionState == 0
                    && !ResponseRouter.this.controller.loaded) {
              ResponseRouter.this.controller.state = 5;
              ResponseRouter.this.controller.sendLeave();
            }

            if (ResponseRouter.this.listeners != null) {
              log.info("notify status change indication");
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onEvent(statusChangeIndication);
              }
            }
            return;
          }
          break;
        case 14:
          if (IntUtil.ordinal(ResponseRouter.this.controller.state) >= 4) {
            CallEvent callEvent = (CallEvent) JSON.parseObject(response, action.responseClass);
            ResponseRouter.this.controller.handleEvent(callEvent);
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onEvent(callEvent);
                // A new volume range (status 7) is also told as its own event.
                if (ResponseRouter.this.controller.eventState.status == 7) {
                  l.onEvent(new VolumeRangeEvent());
                }
              }
            }
            return;
          }
          break;
        case 18:
          if (ResponseRouter.this.controller.state == 6) {
            PausedState statusIndicationRep = (PausedState) JSON.parseObject(response, action.responseClass);
            RpwsController current = ResponseRouter.this.controller;
            // Only a paired room is asked to join by URL; an unpaired one joins through the
            // dial-out in case 20. Listeners get the JoinResponse either way.
            if (current.paired) {
              String joinTarget = current.lastUrl;
              RpwsController.logger.info("[BYOD performance check point] clickToJoin start");
              current.state = 6;
              current.lastUrl = joinTarget;
              current.clickToJoin(joinTarget, current.meetingPin);
            }
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onEvent(statusIndicationRep);
              }
            }
            return;
          }
          break;
        case 19: {
            // Outside these two ranks the leave reply is only logged and the state is kept.
            if (IntUtil.ordinal(ResponseRouter.this.controller.state) != 6
                    && IntUtil.ordinal(ResponseRouter.this.controller.state) != 5) {
              log.info("in rpws_status = " + RpwsState.stateName(ResponseRouter.this.controller
                      .state) + " receive meetingCollab leave response:" + response);
              return;
            }

            // State is set to 5 before listeners see the LeaveResponse. The joined room dropped
            // with a reason was hung up by the chairperson, which listeners are also told.
            boolean dropped = ResponseRouter.this.controller.state == 7;
            ResponseRouter.this.controller.state = 5;
            LeaveResponse leaveResponse = (LeaveResponse) JSON.parseObject(response, action.responseClass);
            dropped &= leaveResponse.value != null && leaveResponse.value.reason != null;
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onEvent(leaveResponse);
                if (dropped) {
                  l.onEvent(new ChairpersonHangUpEvent());
                }
              }
            }
            return;
          }
        case 20: {
            // While joining, the type drives the join: without endpoint control, Privileges with
            // RoomCtrlDial sets the location and dials the room once (without it, -3); the room's
            // joining ends the join timeout in state 7; its leaving drops to state 5 with leave.
            // Once joined only the room's leaving changes the state. Listeners get the
            // notification in both states.
            int state = ResponseRouter.this.controller.state;
            if (state == 6 || state == 7) {
              RpwsController current = ResponseRouter.this.controller;
              MeetingStatusNotificationRep notification = (MeetingStatusNotificationRep)
                      JSON.parseObject(response, action.responseClass);
              // value.type and value.item are read only after parseValue().
              notification.parseValue();
              // A missing value gives an empty type, which matches no branch, and listeners are
              // still told.
              String type = notification.value == null ? "" : notification.value.type;
              if (state == 6 && "Privileges".equalsIgnoreCase(type) && !current.paired) {
                // With RoomCtrlDial false this returns after -3, so listeners do not receive this
                // notification.
                if (!((MeetingStatusNotificationRep.PrivilegesValue) notification.value.item).RoomCtrlDial) {
                  dispatchResult(-3);
                  return;
                }
                // While dialedOut stays true, a repeated Privileges notification sends nothing
                // more; the location is set before the room is dialed.
                if (!current.dialedOut) {
                  current.dialedOut = true;
                  SetLocationRequestParams location = new SetLocationRequestParams();
                  location.locationId = current.locationInfo.locationId;
                  current.postRequest(location, RpwsAction.LOCATION_SETLOCATION);
                  DialOutRequestParams dial = new DialOutRequestParams();
                  dial.epId = current.locationInfo.epId;
                  current.postRequest(dial, RpwsAction.MTCTRL_DIALTOEP);
                }
              } else if (state == 6 && "DialedEpJoined".equalsIgnoreCase(type)) {
                // Joining ends the join timeout, and listeners then get the notification.
                current.state = 7;
                current.cancelTimeout(2);
              } else if ("DialedEpLeft".equalsIgnoreCase(type)) {
                current.state = 5;
                current.sendLeave();
              }
              if (ResponseRouter.this.listeners != null) {
                for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                  l.onEvent(notification);
                }
              }
              return;
            }
            break;
          }
        case 23: {
            int state = ResponseRouter.this.controller.state;
            if (state == 6) {
              // A missing or wrong PIN, or an unknown meeting, goes to listeners with the join
              // kept (the PIN errors end the join timeout); any other error leaves and drops to
              // state 5, and listeners get -15 when the room is in another call, else -3.
              ErrorState errorEvent = (ErrorState) JSON.parseObject(response, action.responseClass);
              String key = errorEvent.value.error.errorKey;
              if ("MEA_ERROR_MISSING_MEETING_PIN".equalsIgnoreCase(key) || "MEA_ERROR_INVALID_MEETING_PIN".equalsIgnoreCase(key)
                      || "MEA_ERROR_INVALID_MEETING".equalsIgnoreCase(key)) {
                if (!"MEA_ERROR_INVALID_MEETING".equalsIgnoreCase(key)) {
                  ResponseRouter.this.controller.cancelTimeout(2);
                }
                for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                  l.onEvent(errorEvent);
                }
                return;
              }
              ResponseRouter.this.controller.sendLeave();
              ResponseRouter.this.controller.state = 5;
              ResponseRouter.this.controller.cancelTimeout(2);
              // MEA_STATUS_EP_ALREADY_IN_ANOTHER_CALL gives -15, and any other key not handled
              // above gives -3, after state 5 is set.
              dispatchResult("MEA_STATUS_EP_ALREADY_IN_ANOTHER_CALL".equalsIgnoreCase(key) ? -15 : -3);
              return;
            }
            if (state == 7) {
              // Once the room has joined, errors change nothing and only go to listeners.
              ErrorState errorEvent = (ErrorState) JSON.parseObject(response, action.responseClass);
              if (ResponseRouter.this.listeners != null) {
                for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                  l.onEvent(errorEvent);
                }
              }
              return;
            }
            break;
          }
        case 25: {
            // In state 4 (pairing by room id, QR code or tap) one location with the id being
            // paired connects; several of that id go to listeners to choose from; another id, or
            // a connect under way, defers to a resend; no locations unpair, and listeners get -2.
            RpwsController current = ResponseRouter.this.controller;
            if (current.state == 4) {
              SessionState sessionState = (SessionState) JSON.parseObject(response, action.responseClass);
              if (sessionState.value == null || sessionState.value.locations == null) {
                current.onUnpaired();
                dispatchResult(-2);
                return;
              }
              boolean differentId = false;
              for (FindDevicesRep.Location location : sessionState.value.locations) {
                // differentId is true when no pairLocation is set or when any location's id
                // differs from it, ignoring case. Pairing id A with locations [A, a] keeps it
                // false, and with size 2 listeners choose; [A, B] sets it and the reply is
                // deferred.
                differentId |= current.pairLocation == null || !location.locationId.equalsIgnoreCase(current.pairLocation.locationId);
              }
              int size = sessionState.value.locations.size();
              if (size == 0) {
                current.onUnpaired();
                dispatchResult(-2);
                return;
              }
              if (differentId || current.connecting) {
                log.info("different id or connecting");
                // Nothing is connected now. Case 6, or a -11 result through dispatchResult, later
                // resends the beacon lookup with the controller's deviceList.
                ResponseRouter.this.resendOnConnect = true;
                return;
              }
              // connecting is set before either branch, so a second lookup during this connect or
              // choice is deferred by the check above.
              current.connecting = true;
              if (size == 1) {
                current.connect(pairItem(sessionState.value.locations.get(0), current.pairType));
                return;
              }
              current.cancelTimeout(1);
              // session carries the pairing type to listeners; the single-location path passes it
              // to pairItem instead.
              sessionState.session = current.pairType;
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onEvent(sessionState);
              }
              return;
            }
            // Outside state 4, and only while active, the result is tagged BEACON and listeners
            // get the rooms nearby; a reply without locations gives -14.
            if (ResponseRouter.this.controller.active) {
              SessionState sessionState = (SessionState) JSON.parseObject(response, action.responseClass);
              sessionState.session = PairingMethod.BEACON;
              // The beacon timeout ends before the null check, so a -14 result also ends it; an
              // empty but present list still goes to listeners.
              ResponseRouter.this.controller.cancelTimeout(3);
              if (sessionState.value == null || sessionState.value.locations == null) {
                dispatchResult(-14);
                return;
              }
              if (ResponseRouter.this.listeners != null) {
                for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                  l.onEvent(sessionState);
                }
              }
              return;
            }
            break;
          }
        case 26:
          // Only honoured in state 3: the beacons' locations are looked up for their rooms; none
          // gives -14 after cancelTimeout(3).
          if (ResponseRouter.this.controller.state == 3) {
            IdleState findLocationsRep = (IdleState)
                    JSON.parseObject(response, action.responseClass);
            // An empty list counts as none here, unlike the beacon result in case 25.
            if (findLocationsRep.value != null && findLocationsRep.value.locations != null
                    && !findLocationsRep.value.locations.isEmpty()) {
              // Found locations go on to onDevicesFound tagged BEACON, and timeout 3 keeps
              // running; only the path without locations ends it here.
              ResponseRouter.this.controller.onDevicesFound(findLocationsRep.value.locations, PairingMethod.BEACON);
              return;
            }
            log.info("findLocationsRep.value == null || findLocationsRep.value.locations == null");
            ResponseRouter.this.controller.cancelTimeout(3);
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onStateChanged(-14);
              }
            }
            return;
          }
          break;
        case 28:
          // The raw text goes only to eventLog, because handle() already kept Log events out of
          // the main log.
          eventLog.info(response);
          return;
        case 29:
          // Same reset as case 7, applied to a "rallavex" Disconnected event.
          if (IntUtil.ordinal(ResponseRouter.this.controller.state) >= 1) {
            MainService.getInstance().paused = false;
            ResponseRouter.this.controller.clearAllInfo();
            ResponseRouter.this.controller.active = false;
            ResponseRouter.this.controller.state = 1;
            DisconnectedRep cancelEvent = (DisconnectedRep) JSON.parseObject(response, action.responseClass);

            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onEvent(cancelEvent);
              }
              return;
            }
          }
          return;
        default:
          return;
        }
        // Reached only by break, when a known case's state check failed; the returns inside the
        // cases skip it.
        log.info("in rpws_status = " + RpwsState.stateName(ResponseRouter.this.controller.state)
                + " receive unexpected response:" + response);
      }


    };
    this.listeners = new ArrayList();
    this.controller = controller;
  }

  /**
   * Called by page script on WebView's JavaScript bridge thread with one JSON event. It only
   * classifies and posts, so its work on the controller happens later on the handler's thread.
   */
  @JavascriptInterface
  public void handle(final String content) {
    int features = JSON.DEFAULT_PARSER_FEATURE;
    Object parsed = JSON.parse(content, ParserConfig.global, features);
    JSONObject response;
    // A value that is not already a JSONObject is converted with toJSON. If the result cannot be
    // cast, the error is rethrown as JSONException, so JSON text that is not an object ends in an
    // exception rather than a routed event.
    if (parsed instanceof JSONObject) {
      response = (JSONObject) parsed;
    } else {
      try {
        response = (JSONObject) JSON.toJSON(parsed);
      } catch (RuntimeException e) {
        throw new JSONException("can not cast to JSONObject.", e);
      }
    }
    // Either field may be null; each comparison puts the literal first, so a missing field matches
    // nothing and ends at "invalid response".
    String event = response.getString("event");
    String source = response.getString("source");
    if (!"Log".equals(event)) {
      log.info("JSON Response = " + content);
    }

    int rpwsAction;
    // Sources are matched exactly. Most events ignore case, but LoginResponse,
    // DevicesFoundAtLocation, LocationsAtLocatorIds, ServiceVersionResponse, Log and Disconnected
    // must match exactly. For example, epctrl with statusindication maps to 14, while auth with
    // loginresponse is invalid.
    if ("epctrl".equals(source) && "StatusChangeIndication".equalsIgnoreCase(event)) {
      rpwsAction = 13;
    } else if ("epctrl".equals(source) && "StatusIndication".equalsIgnoreCase(event)) {
      rpwsAction = 14;
    } else if ("auth".equals(source) && "LoginResponse".equals(event)) {
      // The five load replies are posted only while currentAction is the step that asked for them;
      // a late or unrequested reply returns here without being routed.
      if (controller.currentAction != RpwsAction.LOGIN) {
        log.info("current service doesn't match");
        return;
      }

      rpwsAction = 5;
    } else if ("epctrl".equals(source) && "ClickToJoinResponse".equalsIgnoreCase(event)) {
      rpwsAction = 8;
    } else if ("epctrl".equals(source) && "ConnectResponse".equalsIgnoreCase(event)) {
      rpwsAction = 6;
    } else if ("epctrl".equals(source) && "DisconnectResponse".equalsIgnoreCase(event)) {
      // DisconnectResponse is dropped, and no branch here posts code 9.
      return;
    } else if ("epctrl".equals(source) && "StatusResponse".equalsIgnoreCase(event)) {
      rpwsAction = 12;
    } else if ("rallavex".equals(source) && "init".equalsIgnoreCase(event)) {
      if (controller.currentAction != RpwsAction.RPWS_INIT) {
        log.info("current service doesn't match");
        return;
      }

      rpwsAction = 1;
    } else if ("rallavex".equals(source) && "ServiceListResponse".equalsIgnoreCase(event)) {
      if (controller.currentAction != RpwsAction.SERVICE_LIST) {
        log.info("current service doesn't match");
        return;
      }

      rpwsAction = 3;
    } else if ("rallavex".equals(source) && "version".equalsIgnoreCase(event)) {
      if (controller.currentAction != RpwsAction.GET_VERSION) {
        log.info("current service doesn't match");
        return;
      }

      rpwsAction = 2;
    } else if ("epctrl".equals(source) && "CommandResponse".equalsIgnoreCase(event)) {
      rpwsAction = 10;
    } else if ("epctrl".equals(source) && "SetResponse".equalsIgnoreCase(event)) {
      rpwsAction = 11;
    } else if ("meetingCollab".equals(source) && "JoinResponse".equalsIgnoreCase(event)) {
      rpwsAction = 18;
    } else if ("meetingCollab".equals(source) && "disconnected".equalsIgnoreCase(event)) {
      rpwsAction = 19;
    } else if ("epctrl".equals(source) && "UnPair".equalsIgnoreCase(event)) {
      rpwsAction = 7;
    } else if ("meetingCollab".equals(source) && "MeetingStatusNotification".equalsIgnoreCase(event)) {
      rpwsAction = 20;
    } else if ("meetingCollab".equals(source) && "Error".equalsIgnoreCase(event)) {
      rpwsAction = 23;
    } else if ("location".equals(source) && "DevicesFoundAtLocation".equals(event)) {
      rpwsAction = 25;
    } else if ("location".equals(source) && "LocationsAtLocatorIds".equals(event)) {
      rpwsAction = 26;
    } else if ("rallavex".equals(source) && "ServiceVersionResponse".equals(event)) {
      if (controller.currentAction != RpwsAction.SERVICE_VERSION) {
        log.info("current service doesn't match");
        return;
      }

      rpwsAction = 4;
    } else if ("rallavex".equals(source) && "Log".equals(event)) {
      rpwsAction = 28;
    } else if ("rallavex".equals(source) && "Disconnected".equals(event)) {
      rpwsAction = 29;
    } else {
      // Any other pair of source and event is logged and dropped without a message.
      LongLogger.logLong(ResponseRouter.class.getName(), "invalid response");
      return;
    }

    // content travels as obj and rpwsAction as what; sendToTarget queues the message, so handle()
    // returns before the switch runs.
    Message.obtain(this.handler, rpwsAction, content).sendToTarget();
  }

  /**
   * Asks the widget to sign in with the app's own credentials, the user name without its domain.
   */
  public final void login() {
    log.info("[BYOD performance check point] login start");
    String username = SettingsManager.getLoginUsername();
    LoginRequestParams request = new LoginRequestParams();
    request.username = username.substring(Math.max(username.indexOf("/"), username.indexOf("\\")) + 1);
    // The stored password is decrypted by JNICollection.AESSecDecrypt before it is put in the
    // request.
    request.password = JNICollection.AESSecDecrypt(SettingsManager.getLoginPassword());
    // The request goes out as JSON text under LOGIN, and handle() routes its reply only while
    // currentAction is LOGIN.
    controller.postCommand(JSON.toJSONString(request), RpwsAction.LOGIN);
  }

  /**
   * Valid with a value, no error and each of SERVICE_LIST among its services; extra services
   * are allowed.
   */
  public static boolean validServiceList(RpwsServiceListRep serviceList) {
    // A reply with a non-empty error is rejected even when it lists every service.
    if (serviceList == null || serviceList.value == null || serviceList.value.services == null
            || (serviceList.value.error != null && !serviceList.value.error.isEmpty())) {
      return false;
    }
    ArrayList<String> names = new ArrayList<>();
    for (RpwsServiceListRep.RPWSService service : serviceList.value.services) {
      names.add(service.service);
    }
    // For example, services [authentication, epctrl, location] lack meetingCollab and fail, while
    // the same list with meetingCollab and any extra service passes. Duplicate names in the reply
    // do not matter.
    return names.containsAll(Arrays.asList(SERVICE_LIST));
  }

  /**
   * Builds the item that connect() gets for a single location. The endpoint fields come from
   * location.epInfo, the location fields from the location itself, and the method as passed.
   */
  public static PairItemInfo pairItem(FindDevicesRep.Location location, PairingMethod method) {
    PairItemInfo item = new PairItemInfo();
    item.epId = location.epInfo.epId;
    item.epIp = location.epInfo.epIp;
    item.epName = location.epInfo.epName;
    item.epType = location.epInfo.epType;
    item.locationId = location.locationId;
    item.locationName = location.locationName;
    item.pairingMethod = method;
    return item;
  }

  public final void dispatchResult(final int result) {
    // When dispatchResult(-11) is called with resendOnConnect true, findDevicesByLocation is first
    // resent with the controller's deviceList. The flag is cleared so the resend happens once, and
    // listeners receive -11 afterwards.
    if (result == -11 && this.resendOnConnect) {
      this.resendOnConnect = false;
      log.info("resend findDevicesByLocation when pairing time out");
      controller.onDevicesFound(this.controller.deviceList, PairingMethod.BEACON);
    }
    // Listeners are told in the order they were added; any other code, including -11 without a
    // deferred lookup, only goes to them.
    if (this.listeners != null) {
      for (RpwsController.RpwsListener l : this.listeners) {
        l.onStateChanged(result);
      }
    }
  }
}
