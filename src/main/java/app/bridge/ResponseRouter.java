package app.bridge;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.rallavex.cmad.mobile.android.MainService;

import java.util.ArrayList;
import java.util.logging.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.rallavex.cmad.mobile.android.phone.model.request.ClickToJoinRequestParams;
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
import app.util.list.IntUtil;

/**
 * Turns JSON messages from the page's JavaScript into RpwsAction numbers and applies them to the
 * controller on the handler's thread, then notifies listeners. Each case acts only in certain
 * controller states. A case that ends in break falls through to the "unexpected response" log; one
 * that returns does not.
 */
public final class ResponseRouter {
  public static final Logger log = Logger.getLogger(ResponseRouter.class.getName());

  /**
   * Receives the raw text of "Log" events from the "rallavex" source, kept apart from the main log.
   */
  public static final Logger eventLog = Logger.getLogger("MEA_LOG");

  public Handler handler;

  /**
   * Whether findDevicesByLocation() is sent again after a connect response or a pairing time out.
   */
  public boolean resendOnConnect;

  public RpwsController controller;

  public ArrayList<RpwsController.RpwsListener> listeners;

  public ResponseRouter(final RpwsController controller) {
    super();
    this.resendOnConnect = false;
    // Handler() with no Looper binds to the looper of the thread running this constructor, so
    // handleMessage runs there rather than on the JavaScript bridge thread that calls handle().
    this.handler = new Handler() {

      @Override
      public final void handleMessage(final Message msg) {
        String response = (String) msg.obj;
        // msg.what is the number chosen in handle(); the switch matches the ordinal of the action
        // it maps to, so a number added there needs a matching case here.
        RpwsAction action = RpwsAction.fromCode(msg.what);
        // cases are RpwsAction ordinals
        switch (action.ordinal()) {
        case 1:
          // Only honoured in state 2. The controller is reset before listeners get -1, so they
          // observe the reset state.
          if (ResponseRouter.this.controller.state == 2) {
            RpwsInitRep init = (RpwsInitRep) JSON.parseObject(response, action.responseClass);
            log.info("[BYOD performance check point] init complete");
            ResponseRouter.this.controller.resetState();
            log.info("init error");
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onStateChanged(-1);
              }
            }
            return;
          }
          break;
        case 2:
          if (ResponseRouter.this.controller.state == 2) {
            RpwsVersionRep versionResponse = (RpwsVersionRep)
                    JSON.parseObject(response, action.responseClass);
            log.info("[BYOD performance check point] getVersion complete");
            ResponseRouter.this.controller.resetState();
            log.info("get version error");
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onStateChanged(-1);
              }
            }
            return;
          }
          break;
        case 3:
          if (ResponseRouter.this.controller.state == 2) {
            RpwsServiceListRep serviceListResponse = (RpwsServiceListRep)
                    JSON.parseObject(response, action.responseClass);
            log.info("[BYOD performance check point] getservicelist complete");
            ResponseRouter.this.controller.resetState();
            log.info("service list error");
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onStateChanged(-1);
              }
            }
            return;
          }
          break;
        case 4:
          if (ResponseRouter.this.controller.state == 2) {
            ServiceVersionRep versionRest = (ServiceVersionRep)
                    JSON.parseObject(response, action.responseClass);
            ResponseRouter.this.controller.resetState();
            log.info("service version api failed");
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onStateChanged(-1);
              }
            }
            return;
          }
          break;
        case 5:
          if (ResponseRouter.this.controller.state == 2) {
            AuthLoginRep loginResponse = (AuthLoginRep) JSON.parseObject(response, action.responseClass);
            log.info("[BYOD performance check point] login complete");
            ResponseRouter.this.controller.resetState();
            log.info("login error");
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onStateChanged(-1);
              }
            }
            return;
          }
          break;
        case 6:
          // Honoured only in state 4. Listeners get -2 before the optional resend, and the resend
          // reuses the controller's last deviceList.
          if (ResponseRouter.this.controller.state == 4) {
            HoldState connectResponse = (HoldState) JSON.parseObject(response, action.responseClass);
            log.info("[BYOD performance check point] connect complete");
            log.info("connect error");
            ResponseRouter.this.controller.onUnpaired();
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onStateChanged(-2);
              }
            }
            if (ResponseRouter.this.resendOnConnect) {
              log.info("resend findDevicesByLocation from connect response");
              ResponseRouter.this.controller.onDevicesFound(
                      ResponseRouter.this.controller.deviceList, PairingMethod.BEACON);
            }
            return;
          }
          break;
        case 7:
          // Accepted in any state whose rank is at least 1. The state is reset to 1 and the
          // controller marked inactive before listeners see the event. Both paths return, so this
          // event is never logged as unexpected.
          if (IntUtil.ordinal(ResponseRouter.this.controller.state) >= 1) {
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
          // Reached in state 6, which the join request sent in case 18 leaves in place. The
          // controller sends leave and moves to state 5, then listeners get -3.
          if (ResponseRouter.this.controller.state == 6) {
            ConnectingState clickToJoinResponse = (ConnectingState)
                    JSON.parseObject(response, action.responseClass);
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
          // Parsed in any state and not forwarded to listeners.
          EpDisconnectRep updateEvent = (EpDisconnectRep) JSON.parseObject(response, action.responseClass);
          return;
        case 10:
          // Cases 10 to 14 need a rank of at least 4.
          if (IntUtil.ordinal(ResponseRouter.this.controller.state) >= 4) {
            EpCommandRep commandResponse = (EpCommandRep)
                    JSON.parseObject(response, action.responseClass);
            return;
          }
          break;
        case 11:
          if (IntUtil.ordinal(ResponseRouter.this.controller.state) >= 4) {
            EpSetRep sResponse = (EpSetRep) JSON.parseObject(response, action.responseClass);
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
            ResponseRouter.this.controller.mergeCalenderStatus();
            ResponseRouter.this.controller.handleEvent(cEvit);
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
            ResponseRouter.this.controller.mergeCalenderStatusChange();
            ResponseRouter.this.controller.handleEvent(statusChangeIndication);
            // eventState is read after handleEvent, so this indication is already applied. With
            // rank at least 5, status 5 and loaded false, the controller drops to state 5 and
            // sends leave before listeners are told.
            CallState callState = ResponseRouter.this.controller.eventState;
            if (IntUtil.ordinal(ResponseRouter.this.controller.state) >= 5
                    && callState.status == 5 && !ResponseRouter.this.controller.loaded) {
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
              }
            }
            return;
          }
          break;
        case 18:
          if (ResponseRouter.this.controller.state == 6) {
            PausedState statusIndicationRep = (PausedState) JSON.parseObject(response, action.responseClass);
            RpwsController current = ResponseRouter.this.controller;
            // Keeps state 6, so the ClickToJoinResponse handled in case 8, which requires state 6,
            // is accepted.
            if (current.paired) {
              String joinTarget = current.lastUrl;
              RpwsController.logger.info("[BYOD performance check point] clickToJoin start");
              current.state = 6;
              current.lastUrl = joinTarget;
              current.postCommand(JSON.toJSONString(new ClickToJoinRequestParams()),
                      RpwsAction.EPCTRL_CLICK_TO_JOIN);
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
            // A meetingCollab disconnect is taken only at rank 5 or 6. Elsewhere it gets its own
            // log line and returns without the generic message.
            if (IntUtil.ordinal(ResponseRouter.this.controller.state) != 6
                    && IntUtil.ordinal(ResponseRouter.this.controller.state) != 5) {
              log.info("in rpws_status = " + RpwsState.stateName(ResponseRouter.this.controller
                      .state) + " receive meetingCollab leave response:" + response);
              return;
            }

            // State is set to 5 before listeners see the LeaveResponse.
            ResponseRouter.this.controller.state = 5;
            LeaveResponse leaveResponse = (LeaveResponse) JSON.parseObject(response, action.responseClass);
            if (ResponseRouter.this.listeners != null) {
              for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                l.onEvent(leaveResponse);
              }
            }
            return;
          }
        case 20: {
            int state = ResponseRouter.this.controller.state;
            if (state == 6) {
              MeetingStatusNotificationRep notification = (MeetingStatusNotificationRep)
                      JSON.parseObject(response, action.responseClass);
              throw new NullPointerException();
            }
            if (state == 7) {
              MeetingStatusNotificationRep notification = (MeetingStatusNotificationRep)
                      JSON.parseObject(response, action.responseClass);
              throw new NullPointerException();
            }
            break;
          }
        case 23: {
            int state = ResponseRouter.this.controller.state;
            if (state == 6) {
              ErrorState errorEvent = (ErrorState) JSON.parseObject(response, action.responseClass);
              throw new NullPointerException();
            }
            // In state 7 the error event is passed to listeners.
            if (state == 7) {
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
            // In state 4 a device list leads to unpairing, and listeners get -2.
            if (ResponseRouter.this.controller.state == 4) {
              SessionState sessionState = (SessionState) JSON.parseObject(response, action.responseClass);
              ResponseRouter.this.controller.onUnpaired();
              if (ResponseRouter.this.listeners != null) {
                for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                  l.onStateChanged(-2);
                }
              }
              return;
            }
            // Outside state 4, and only while active, the result is tagged BEACON and the
            // controller moves to state 3; listeners then get -14.
            if (ResponseRouter.this.controller.active) {
              SessionState sessionState = (SessionState) JSON.parseObject(response, action.responseClass);
              sessionState.session = PairingMethod.BEACON;
              ResponseRouter.this.controller.cancelTimeout(3);
              if (ResponseRouter.this.listeners != null) {
                for (RpwsController.RpwsListener l : ResponseRouter.this.listeners) {
                  l.onStateChanged(-14);
                }
              }
              return;
            }
            break;
          }
        case 26:
          // Only honoured in state 3, where listeners get -14 after cancelTimeout(3).
          if (ResponseRouter.this.controller.state == 3) {
            IdleState findLocationsRep = (IdleState)
                    JSON.parseObject(response, action.responseClass);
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
          // Log events are written to eventLog in any state.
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
        // Reached only from a break, meaning the event arrived in a state its case does not
        // accept.
        log.info("in rpws_status = " + RpwsState.stateName(ResponseRouter.this.controller.state)
                + " receive unexpected response:" + response);
      }


    };
    // The list is never replaced here, but each loop still checks for null because the field is
    // public.
    this.listeners = new ArrayList();
    this.controller = controller;
  }

  /**
   * Called by page JavaScript through the WebView bridge, off the handler's thread. Maps source
   * and event to an action number and posts it with the raw text; all state changes happen in
   * handleMessage.
   */
  @JavascriptInterface
  public void handle(final String content) {
    int features = JSON.DEFAULT_PARSER_FEATURE;
    Object parsed = JSON.parse(content, ParserConfig.global, features);
    JSONObject response;
    if (parsed instanceof JSONObject) {
      response = (JSONObject) parsed;
    } else {
      // A top level that is not an object is converted; a failed conversion or cast is rethrown as
      // JsonException.
      try {
        response = (JSONObject) JSON.toJSON(parsed);
      } catch (RuntimeException e) {
        throw new JSONException("can not cast to JSONObject.", e);
      }
    }
    String event = response.getString("event");
    String source = response.getString("source");
    // Log events are kept out of the info log; case 28 writes them to eventLog instead.
    if (!"Log".equals(event)) {
      log.info("JSON Response = " + content);
    }

    int rpwsAction;
    // Source is compared case-sensitively. Most events ignore case, but LoginResponse,
    // DevicesFoundAtLocation, LocationsAtLocatorIds, ServiceVersionResponse, Log and Disconnected
    // must match exactly.
    if ("epctrl".equals(source) && "StatusChangeIndication".equalsIgnoreCase(event)) {
      rpwsAction = 13;
    } else if ("epctrl".equals(source) && "StatusIndication".equalsIgnoreCase(event)) {
      rpwsAction = 14;
    } else if ("auth".equals(source) && "LoginResponse".equals(event)) {
      // Responses to init, version, service list, service version and login are dropped unless
      // they answer the request recorded in currentAction.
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
      // DisconnectResponse is consumed with no action.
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
      // Unknown source and event pairs are logged and dropped without reaching the handler.
      LongLogger.logLong(ResponseRouter.class.getName(), "invalid response");
      return;
    }

    Message.obtain(this.handler, rpwsAction, content).sendToTarget();
  }

  /**
   * Passes a result code to every listener. For -11, logged as a pairing time out,
   * findDevicesByLocation is resent first when resendOnConnect is set.
   */
  public final void dispatchResult(final int result) {
    if (result == -11 && this.resendOnConnect) {
      log.info("resend findDevicesByLocation when pairing time out");
      controller.onDevicesFound(this.controller.deviceList, PairingMethod.BEACON);
    }
    if (this.listeners != null) {
      for (RpwsController.RpwsListener l : this.listeners) {
        l.onStateChanged(result);
      }
    }
  }
}
