/*
 * Receives JSON event strings from the page's JavaScript through handle, maps each source and
 * event pair to a ServiceMap constant, and posts the raw string to mHandler so all processing
 * happens on the thread that created this object. The handler drives the lifecycle held as
 * RpwsStatus in RpwsInterface: loading (init, version, service list, per-service version, login),
 * pairing through location lookups and connect, joining and leaving meetings, and teardown on
 * unpair or disconnect. Most cases check the current status first, parse the string into its
 * response class, and call back into RpwsInterface to send the next request or roll back. They
 * then report onRpwsResult, or onCommonError with a negative code, to every registered listener.
 * The resendBeaconRequest flag carries a deferred beacon lookup from a devices reply to the next
 * connect reply or pairing timeout.
 */
package com.rallavex.cmad.mobile.android.phone.webinterface;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.model.LocationInfo;
import com.rallavex.cmad.mobile.android.phone.model.PairItemInfo;
import com.rallavex.cmad.mobile.android.phone.model.StatusInfo;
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
import com.rallavex.cmad.mobile.android.phone.model.response.MeetingStatusNotificationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.RpwsInitRep;
import com.rallavex.cmad.mobile.android.phone.model.response.RpwsServiceListRep;
import com.rallavex.cmad.mobile.android.phone.model.response.RpwsVersionRep;
import com.rallavex.cmad.mobile.android.phone.model.response.ServiceVersionRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusChangeIndicationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusRep;
import com.rallavex.cmad.mobile.android.phone.model.response.UnPairRep;
import com.rallavex.cmad.mobile.android.phone.utils.Constants.ByodCcePairFrom;
import com.rallavex.cmad.mobile.android.phone.utils.LogUtils;
import com.rallavex.cmad.mobile.android.phone.utils.ServiceMap;
import com.rallavex.cmad.mobile.android.phone.webinterface.RpwsInterface.OnRpwsResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class RPWSEventHandler {

    private static final Logger LOGGER = Logger.getLogger(RPWSEventHandler.class.getName());
    /**
     * Receives only the payloads of rallavex Log events (RPWS_LOG), which keeps widget log text
     * apart from LOGGER. handle also skips its own JSON dump for those events.
     */
    private static final Logger MEA_LOGGER = Logger.getLogger("MEA_LOG");
    /**
     * Order matters: the SERVICE_VERSION case tests indices 0 to 3 to pick which availability flag
     * a reply sets. validServiceList requires every one of these names to be present in the
     * widget's service list.
     */
    private static final String[] SERVICE_LIST = {"authentication", "epctrl", "location", "meetingCollab"};
    /**
     * The four flags hold per-service compatibility results from ServiceVersionResponse replies.
     * They are reset to false each time a service list reply arrives during loading, and
     * loginRequest is sent only once all four are true.
     */
    private boolean isAuthAvailable;
    private boolean isEpCtrlAvailable;
    private boolean isLocationAvailable;
    private boolean isMtAvailable;
    /**
     * Set when a devices-lookup reply during pairing cannot be acted on: the location id differs
     * or a connect is already running. It is consumed by whichever comes first, the next
     * EPCTRL_CONNECT reply or a -11 timeout, and each reissues findDevicesByLocation with
     * mBeaconLocationList.
     */
    private boolean resendBeaconRequest = false;

    /**
     * Holds the shared status, timeout slots and outgoing requests. This class only reacts to
     * replies and tells it what to do next.
     */
    private RpwsInterface mRpwsInterface;


    /**
     * The Handler field is created while this constructor runs, so the calling thread must have a
     * Looper. That thread then processes every response.
     */
    public RPWSEventHandler(RpwsInterface rpwsInterface){
        mRpwsInterface = rpwsInterface;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the constructing thread's
     * Looper and handles one posted response at a time, in posting order. That serialisation means
     * a case that sends a request can finish changing status before the reply to that request is
     * processed.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("incomplete-switch")
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is always the raw JSON string posted by handle or forceUnpair. Each case
            // reparses it into the class that ServiceMap associates with its constant.
            String data = (String) msg.obj;
            // msg.what carries the ServiceMap ordinal chosen by the poster, and valueOf maps it
            // back to the constant. Constants without a case below fall through the switch
            // untouched.
            ServiceMap serviceMap = ServiceMap.valueOf(msg.what);
            switch (serviceMap) {
                // First loading step. A successful init sets the widget log level and asks for the
                // version. A null parse, a missing value or a false init flag rolls the load back
                // and reports -1, the code every loading step uses for failure.
                case RPWS_INIT:
                    if (mRpwsInterface.getRpwsStatus() == RpwsStatus.RPWS_LOADING) {
                        RpwsInitRep rpwsInit = (RpwsInitRep) JSON.parseObject(data, serviceMap.getClzz());
                        LOGGER.info("[BYOD performance check point] init complete");
                        if (rpwsInit != null && rpwsInit.value != null && rpwsInit.value.init) {
                            mRpwsInterface.setLogLevel("error,info,trace,debug");
                            mRpwsInterface.getVersionRequest();
                        } else {
                            mRpwsInterface.rollbackWhenLoadWidgetFailed();
                            LOGGER.info("init error");
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    l.onCommonError(rpwsInit,
                                            -1);
                                }
                            }
                        }
                    } else {
                        // Replies that arrive outside the status their step expects are logged
                        // with the raw payload and otherwise dropped; most cases below end with
                        // this same branch.
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                // Only checks that a version value is present; its contents are not compared here.
                // Success moves on to the service list request.
                case GET_VERSION:
                    if (mRpwsInterface.getRpwsStatus() == RpwsStatus.RPWS_LOADING) {
                        RpwsVersionRep rpwsVersionRep = (RpwsVersionRep) JSON.parseObject(data, serviceMap.getClzz());
                        LOGGER.info("[BYOD performance check point] getVersion complete");
                        if (rpwsVersionRep != null && rpwsVersionRep.value != null) {
                            LOGGER.info("[BYOD performance check point] getservicelist start");
                            mRpwsInterface.serviceListRequest();
                        } else {
                            mRpwsInterface.rollbackWhenLoadWidgetFailed();
                            LOGGER.info("get version error");
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    l.onCommonError(rpwsVersionRep,
                                            -1);
                                }
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case SERVICE_LIST:
                    if (mRpwsInterface.getRpwsStatus() == RpwsStatus.RPWS_LOADING) {
                        // Resetting all four flags here makes a new load start from scratch, so
                        // results from an earlier load cannot satisfy the login check.
                        isAuthAvailable = isEpCtrlAvailable = isLocationAvailable = isMtAvailable = false;
                        RpwsServiceListRep serviceList = (RpwsServiceListRep) JSON.parseObject(data, serviceMap.getClzz());
                        LOGGER.info("[BYOD performance check point] getservicelist complete");
                        if (validServiceList(serviceList)) {
                            // Sends one version request per listed service, including any beyond
                            // the four required ones. Each reply comes back as a separate
                            // SERVICE_VERSION message.
                            for (RpwsServiceListRep.RPWSService item : serviceList.value.services) {
                                mRpwsInterface.serviceVersionRequest(item.service, "1");
                            }
                        } else {
                            mRpwsInterface.rollbackWhenLoadWidgetFailed();
                            LOGGER.info("service list error");
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    l.onCommonError(serviceList,
                                            -1);
                                }
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case SERVICE_VERSION:
                    if (mRpwsInterface.getRpwsStatus() == RpwsStatus.RPWS_LOADING) {
                        ServiceVersionRep serviceVersion = (ServiceVersionRep) JSON.parseObject(data, serviceMap.getClzz());
                        if (serviceVersion.value != null) {
                            // Each reply sets only the flag of the service it names. A false
                            // status for any required service rolls loading back and reports -1 at
                            // once, without waiting for the other replies. Replies for services
                            // outside SERVICE_LIST set no flag.
                            if (SERVICE_LIST[0].equals(serviceVersion.value.service)) {
                                isAuthAvailable = serviceVersion.value.status;
                                if (!isAuthAvailable) {
                                    mRpwsInterface.rollbackWhenLoadWidgetFailed();
                                    LOGGER.info("authentication service version not compatibility");
                                    if (mOnRpwsResultListeners != null) {
                                        for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                            l.onCommonError(serviceVersion,
                                                    -1);
                                        }
                                    }
                                }
                            } else if (SERVICE_LIST[1].equals(serviceVersion.value.service)) {
                                isEpCtrlAvailable = serviceVersion.value.status;
                                if (!isEpCtrlAvailable) {
                                    mRpwsInterface.rollbackWhenLoadWidgetFailed();
                                    LOGGER.info("epctrl service version not compatibility");
                                    if (mOnRpwsResultListeners != null) {
                                        for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                            l.onCommonError(serviceVersion,
                                                    -1);
                                        }
                                    }
                                }
                            } else if (SERVICE_LIST[2].equals(serviceVersion.value.service)) {
                                isLocationAvailable = serviceVersion.value.status;
                                if (!isLocationAvailable) {
                                    mRpwsInterface.rollbackWhenLoadWidgetFailed();
                                    LOGGER.info("location service version not compatibility");
                                    if (mOnRpwsResultListeners != null) {
                                        for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                            l.onCommonError(serviceVersion,
                                                    -1);
                                        }
                                    }
                                }
                            } else if (SERVICE_LIST[3].equals(serviceVersion.value.service)) {
                                isMtAvailable = serviceVersion.value.status;
                                if (!isMtAvailable) {
                                    mRpwsInterface.rollbackWhenLoadWidgetFailed();
                                    LOGGER.info("meetingCollab service version not compatibility");
                                    if (mOnRpwsResultListeners != null) {
                                        for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                            l.onCommonError(serviceVersion,
                                                    -1);
                                        }
                                    }
                                }
                            }
                            // Evaluated after every reply, so login is requested by whichever
                            // reply sets the last of the four flags. If replies arrive as
                            // location, epctrl, meetingCollab, authentication, all true, only the
                            // fourth one triggers loginRequest.
                            if (isAuthAvailable && isEpCtrlAvailable && isLocationAvailable && isMtAvailable) {
                                mRpwsInterface.loginRequest();
                            }
                        } else {
                            // A reply without a value fails loading the same way as an
                            // incompatible service.
                            mRpwsInterface.rollbackWhenLoadWidgetFailed();
                            LOGGER.info("service version api failed");
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    l.onCommonError(serviceVersion,
                                            -1);
                                }
                            }
                        }

                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case LOGIN:
                    if (mRpwsInterface.getRpwsStatus() == RpwsStatus.RPWS_LOADING) {
                        AuthLoginRep authLogin = (AuthLoginRep) JSON.parseObject(data, serviceMap.getClzz());
                        LOGGER.info("[BYOD performance check point] login complete");
                        // A login counts only when there is a value, no error object and
                        // authenticated is true. A reply with authenticated true that also carries
                        // an error still rolls back.
                        if (authLogin != null && authLogin.value != null
                                && authLogin.value.error == null && authLogin.value.authenticated) {
                            // Ends timeout slot 0 and starts slot 3. Slot 3 is the one later ended
                            // by beacon lookup replies in LOCATION_FIND_DEVICES and
                            // LOCATION_FIND_LOCATION.
                            mRpwsInterface.endTimeOutHandler(0);
                            mRpwsInterface.startTimeOutHandler(3);
                            mRpwsInterface.setAuthedUserId(authLogin.value.userId);

                            mRpwsInterface.setIsWidgetLoaded(true);
                            // UNPAIRED marks the end of loading. From here LOCATION_FIND_LOCATION
                            // replies are accepted, and the loading cases above only log.
                            mRpwsInterface.setRpwsStatus(RpwsStatus.RPWS_UNPAIRED);
                            mRpwsInterface.finishLoadWidget();
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    l.onRpwsResult(authLogin);
                                }
                            }
                        } else {
                            mRpwsInterface.rollbackWhenLoadWidgetFailed();
                            LOGGER.info("login error");
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    l.onCommonError(authLogin,
                                            -1);
                                }
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case EPCTRL_CONNECT:
                    if (mRpwsInterface.getRpwsStatus() == RpwsStatus.RPWS_PAIRING) {
                        EpctrlConnectRep connect = (EpctrlConnectRep) JSON.parseObject(data, serviceMap.getClzz());
                        LOGGER.info("[BYOD performance check point] connect complete");
                        // Only httpStatus 200 counts as a connected endpoint here, whereas
                        // click-to-join and hang-up also accept 409.
                        if (connect != null && connect.value != null && connect.value.commonResponse != null
                                && connect.value.commonResponse.httpStatus == 200) {
                            mRpwsInterface.endTimeOutHandler(1);
                            // query the endpoint status when endpoint control is available
                            if (connect.value.epCtrlExists) {
                                // The status reply is accepted by EPCTRL_STATUS only at PAIRED or
                                // later. The request goes out before the status changes below, but
                                // its reply is posted to this same handler, so it cannot be
                                // processed until this case has set PAIRED.
                                mRpwsInterface.epctrlStatus("audioMute", "callStatus", "epctrlCapabilities", "videoMute", "volumeLevel", "volumeRange", "epInactivity");
                            }
                            mRpwsInterface.setByodPaired(true);
                            mRpwsInterface.setEpCtrlExists(connect.value.epCtrlExists);

                            mRpwsInterface.setRpwsStatus(RpwsStatus.RPWS_PAIRED);
                            mRpwsInterface.savePairedHistory();
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    l.onRpwsResult(connect);
                                }
                            }
                        } else {
                            LOGGER.info("connect error");
                            // -2 is the code this class reports for pairing failures, here and for
                            // a devices lookup without locations.
                            mRpwsInterface.rollbackWhenPairFailed();
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    l.onCommonError(connect,
                                            -2);
                                }
                            }
                        }
                        // Runs after both success and failure. If a devices reply was set aside
                        // while this connect was pending, the beacon lookup is reissued now that
                        // the connect has settled.
                        if (resendBeaconRequest) {
                            resendBeaconRequest = false;
                            LOGGER.info("resend findDevicesByLocation from connect response");
                            mRpwsInterface.findDevicesByLocation(mRpwsInterface.mBeaconLocationList, ByodCcePairFrom.BEACON);
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case EPCTRL_STATUS:
                    // These ordinal comparisons rely on RpwsStatus declaring its states in
                    // lifecycle order, so PAIRED or any later state accepts endpoint status
                    // traffic. Reordering the enum would change which replies are accepted.
                    if (mRpwsInterface.getRpwsStatus().ordinal() >= RpwsStatus.RPWS_PAIRED.ordinal()) {
                        StatusRep statusRep = (StatusRep) JSON.parseObject(data, serviceMap.getClzz());
                        // Calendar status is merged first, parseStatusResponse then updates the
                        // shared status info, and listeners are told last, so they see both
                        // updates.
                        mRpwsInterface.mergeCalenderStatus(statusRep);
                        mRpwsInterface.parseStatusResponse(statusRep);
                        if (mOnRpwsResultListeners != null) {
                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                l.onRpwsResult(statusRep);
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case EPCTRL_STATUS_CHANGE_INDICATION:
                    if (mRpwsInterface.getRpwsStatus().ordinal() >= RpwsStatus.RPWS_PAIRED.ordinal()) {
                        StatusChangeIndicationRep statusChangeIndicationRep = (StatusChangeIndicationRep) JSON.parseObject(data, serviceMap.getClzz());
                        mRpwsInterface.mergeCalenderStatusChange(statusChangeIndicationRep);
                        //融合以上status
                        mRpwsInterface.parseStatusResponse(statusChangeIndicationRep);

                        // Read after parseStatusResponse, so it already reflects this indication.
                        StatusInfo statusInfo = mRpwsInterface.getStatusInfo();
                        //当前状态大于joining状态时 ，才会处理
                        if (mRpwsInterface.getRpwsStatus().ordinal() >= RpwsStatus.RPWS_JOINING.ordinal()) {
                            //当ep挂断call时强制退出去
                            if (statusInfo.currentStatus == StatusInfo.CurrentStatus.CALL_STATUS
                                    && !statusInfo.isInCall
                                    && !mRpwsInterface.getHangupFirst()) {
                                // Setting PAIRED before leave() means later indications, which
                                // need JOINING or later for this check, do not trigger a second
                                // leave. A true getHangupFirst() suppresses the exit altogether.
                                mRpwsInterface.setRpwsStatus(RpwsStatus.RPWS_PAIRED);
                                mRpwsInterface.leave();
                            }
                        }

                        if (mOnRpwsResultListeners != null) {
                            LOGGER.info("notify status change indication");
                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                l.onRpwsResult(statusChangeIndicationRep);
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case EPCTRL_STATUS_INDICATION:
                    if (mRpwsInterface.getRpwsStatus().ordinal() >= RpwsStatus.RPWS_PAIRED.ordinal()) {
                        // Parsed as BaseRep without a cast and fed only to parseStatusResponse.
                        // Unlike the other two status cases, no calendar merge happens here.
                        BaseRep basrRep = JSON.parseObject(data, serviceMap.getClzz());
                        mRpwsInterface.parseStatusResponse(basrRep);
                        if (mOnRpwsResultListeners != null) {
                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                l.onRpwsResult(basrRep);
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                // Reached only through forceUnpair, because handle returns early on epctrl
                // DisconnectResponse. There is no status check, and forceUnpair's payload always
                // carries httpStatus 200, so the teardown below always runs for it.
                case EPCTRL_DISCONNECT:
                    EpDisconnectRep epDisconnect = (EpDisconnectRep) JSON.parseObject(data, serviceMap.getClzz());
                    if (epDisconnect.value != null && epDisconnect.value.commonResponse != null && epDisconnect.value.commonResponse.httpStatus == 200) {
                        // Same teardown as EPCTRL_UNPAIR and RPWS_DISCONNECT, except that
                        // MainService's pairing flag is left unchanged.
                        mRpwsInterface.clearAllRpwsInfoWhenUnpair();
                        mRpwsInterface.setIsWidgetLoaded(false);
                        mRpwsInterface.setRpwsStatus(RpwsStatus.RPWS_UNLOAD);
                        if (mOnRpwsResultListeners != null) {
                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                l.onRpwsResult(epDisconnect);
                            }
                        }
                    }

                    break;
                // The join reply is not checked for success. With endpoint control, the endpoint
                // is asked at once to dial in with the stored dial string and pin. Without it, the
                // dial-out waits for a Privileges notification in MTCTRL_STATUS_NOTIFICATION.
                case MTCTRL_JOIN:
                    if (mRpwsInterface.getRpwsStatus() == RpwsStatus.RPWS_JOINING) {
                        JoinResponse joinResponse = (JoinResponse) JSON.parseObject(data, serviceMap.getClzz());
                        if (mRpwsInterface.isEpCtrlExists()) {
                            mRpwsInterface.clickToJoin(mRpwsInterface.getDialString(), mRpwsInterface.getMeetingPin());
                        }
                        if (mOnRpwsResultListeners != null) {
                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                l.onRpwsResult(joinResponse);
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case EPCTRL_CLICK_TO_JOIN:
                    if (mRpwsInterface.getRpwsStatus() == RpwsStatus.RPWS_JOINING) {
                        ClickToJoinRep click2join = (ClickToJoinRep) JSON.parseObject(data, serviceMap.getClzz());
                        // 409 is accepted alongside 200 as a completed join. Both end timeout slot
                        // 2, the slot ended by every path that completes or answers a join.
                        if (click2join.value != null && click2join.value.commonResponse != null && (click2join.value.commonResponse.httpStatus == 200 || click2join.value.commonResponse.httpStatus == 409)) {
                            LOGGER.info("[BYOD performance check point] clickToJoin complete");
                            mRpwsInterface.endTimeOutHandler(2);
                            mRpwsInterface.setRpwsStatus(RpwsStatus.RPWS_JOINED);
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    l.onRpwsResult(click2join);
                                }
                            }
                        } else {
                            // A MEA_ERROR_RECOVERABLE key resends clickToJoin with the same dial
                            // string and pin and keeps the status at JOINING. This repeats each
                            // time such a reply arrives, since no retry count is kept here.
                            if (click2join.value != null && click2join.value.commonResponse != null && "MEA_ERROR_RECOVERABLE".equals(click2join.value.commonResponse.errorKey)) {
                                LOGGER.info("in click2join response receive MEA_ERROR_RECOVERABLE, retry!");
                                mRpwsInterface.clickToJoin(mRpwsInterface.getDialString(), mRpwsInterface.getMeetingPin());
                            } else {
                                // Any other failure, including a missing value or commonResponse,
                                // leaves the meeting, rolls back the join and reports -3, the code
                                // shared by join failures.
                                mRpwsInterface.leave();
                                mRpwsInterface.rollbackWhenJoinFailed();
                                if (mOnRpwsResultListeners != null) {
                                    for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                        l.onCommonError(click2join,
                                                -3);
                                    }
                                }
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case MTCTRL_LEAVE:
                    // Accepted only during JOINED or JOINING, and moves back to PAIRED. Where
                    // other cases set PAIRED before calling leave(), any leave reply that follows
                    // lands in the else branch and is only logged.
                    if (mRpwsInterface.getRpwsStatus().ordinal() == RpwsStatus.RPWS_JOINED.ordinal() || mRpwsInterface.getRpwsStatus().ordinal() == RpwsStatus.RPWS_JOINING.ordinal()) {
                        mRpwsInterface.setRpwsStatus(RpwsStatus.RPWS_PAIRED);
                        LeaveResponse leaveResponse = (LeaveResponse) JSON.parseObject(data, serviceMap.getClzz());
                        if (mOnRpwsResultListeners != null) {
                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                l.onRpwsResult(leaveResponse);
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive meetingCollab leave response:" + data);
                    }
                    break;
                case EPCTRL_SET:
                    if (mRpwsInterface.getRpwsStatus().ordinal() >= RpwsStatus.RPWS_PAIRED.ordinal()) {
                        EpSetRep epSet = (EpSetRep) JSON.parseObject(data, serviceMap.getClzz());
                        // Each recognised response in the batch triggers its own callback. Success
                        // gives onRpwsResult, and failure gives -7 for muteAudio, -8 for
                        // cameraControl or -9 for setVolume. Null entries and other command types
                        // are skipped.
                        if (epSet.value != null && epSet.value.responses != null && epSet.value.responses.size() > 0) {
                            for (int i = 0; i < epSet.value.responses.size(); i++) {
                                EpSetRep.Response response = epSet.value.responses.get(i);
                                if (response != null && "muteAudio".equals(response.commandType)) {
                                    if (response.commonResponse != null && response.commonResponse.httpStatus == 200) {
                                        if (mOnRpwsResultListeners != null) {
                                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                                l.onRpwsResult(epSet);
                                            }
                                        }
                                    } else {
                                        if (mOnRpwsResultListeners != null) {
                                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                                l.onCommonError(epSet,
                                                        -7);
                                            }
                                        }
                                    }
                                    LOGGER.info("[BYOD performance check point] mute/unmute audio complete");
                                } else if (response != null && "cameraControl".equals(response.commandType)) {
                                    if (response.commonResponse != null && response.commonResponse.httpStatus == 200) {
                                        if (mOnRpwsResultListeners != null) {
                                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                                l.onRpwsResult(epSet);
                                            }
                                        }
                                    } else {
                                        if (mOnRpwsResultListeners != null) {
                                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                                l.onCommonError(epSet,
                                                        -8);
                                            }
                                        }
                                    }
                                } else if (response != null && "setVolume".equals(response.commandType)) {
                                    if (response.commonResponse != null && response.commonResponse.httpStatus == 200) {
                                        if (mOnRpwsResultListeners != null) {
                                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                                l.onRpwsResult(epSet);
                                            }
                                        }
                                    } else {
                                        if (mOnRpwsResultListeners != null) {
                                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                                l.onCommonError(epSet,
                                                        -9);
                                            }
                                        }
                                    }
                                    LOGGER.info("[BYOD performance check point] adjust volume complete");
                                }

                            }
                        }
                        // This call follows the loop unconditionally, so listeners get epSet once
                        // more even for an empty batch or a failed response. A batch with one
                        // successful muteAudio yields two onRpwsResult calls.
                        if (mOnRpwsResultListeners != null) {
                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                l.onRpwsResult(epSet);
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case EPCTRL_COMMAND:
                    if (mRpwsInterface.getRpwsStatus().ordinal() >= RpwsStatus.RPWS_PAIRED.ordinal()) {
                        EpCommandRep epCmd = (EpCommandRep) JSON.parseObject(data, serviceMap.getClzz());
                        // Only hangUp responses are acted on. 200 or 409 counts as success and
                        // updates the calendar, and anything else reports -6. A batch with no
                        // hangUp entry produces no callback.
                        if (epCmd.value != null && epCmd.value.responses != null && epCmd.value.responses.size() > 0) {
                            for (int i = 0; i < epCmd.value.responses.size(); i++) {
                                EpCommandRep.Response response = epCmd.value.responses.get(i);
                                if (response != null && "hangUp".equals(response.commandType)) {
                                    if (response.commonResponse != null && (response.commonResponse.httpStatus == 200 || response.commonResponse.httpStatus == 409)) {
                                        mRpwsInterface.updateCalenderWhenUnPairOrHangUp();
                                        if (mOnRpwsResultListeners != null) {
                                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                                l.onRpwsResult(epCmd);
                                            }
                                        }
                                    } else {
                                        if (mOnRpwsResultListeners != null) {
                                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                                l.onCommonError(epCmd,
                                                        -6);
                                            }
                                        }
                                    }
                                    LOGGER.info("[BYOD performance check point] hung up call complete");
                                }
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case EPCTRL_UNPAIR:
                    // Accepted in any status from LOADING up, so an unpair also aborts a load in
                    // progress. In UNLOAD it is dropped without a log line. State is cleared and
                    // set to UNLOAD before listeners see the reply.
                    if (mRpwsInterface.getRpwsStatus().ordinal() >= RpwsStatus.RPWS_LOADING.ordinal()) {
                        MainService.getInstance().setByodPairingOrPaired(false);
                        mRpwsInterface.clearAllRpwsInfoWhenUnpair();
                        mRpwsInterface.setIsWidgetLoaded(false);
                        mRpwsInterface.setRpwsStatus(RpwsStatus.RPWS_UNLOAD);
                        UnPairRep unpair = (UnPairRep) JSON.parseObject(data, serviceMap.getClzz());
                        if (mOnRpwsResultListeners != null) {
                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                l.onRpwsResult(unpair);
                            }
                        }
                    }
                    break;
                case MTCTRL_STATUS_NOTIFICATION:
                    if (mRpwsInterface.getRpwsStatus() == RpwsStatus.RPWS_JOINING) {
                        MeetingStatusNotificationRep notificationRep = (MeetingStatusNotificationRep) JSON.parseObject(data, serviceMap.getClzz());
                        // parseValue is called before value.type and value.item are read, and item
                        // is cast to PrivilegesValue only for the Privileges type.
                        notificationRep.parseValue();
                        if ("Privileges".equalsIgnoreCase(notificationRep.value.type)) {
                            MeetingStatusNotificationRep.PrivilegesValue privilegesValue = (MeetingStatusNotificationRep.PrivilegesValue) notificationRep.value.item;
                            // Privileges matter only without endpoint control, where the dial-out
                            // to the room endpoint is made here instead of through clickToJoin.
                            if (!mRpwsInterface.isEpCtrlExists()) {
                                if (!privilegesValue.RoomCtrlDial) {
                                    if (mOnRpwsResultListeners != null) {
                                        for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                            l.onCommonError(notificationRep,
                                                    -3);
                                        }
                                    }
                                    // Returning skips the notification at the end of this case, so
                                    // for a denied room-control dial listeners get only the -3
                                    // error.
                                    return;
                                } else {
                                    // The alreadyDialout flag stops a second dialToEpRequest when
                                    // another Privileges notification arrives during the same
                                    // join.
                                    if (!mRpwsInterface.isAlreadyDialout()) {
                                        mRpwsInterface.setAlreadyDialout(true);
                                        mRpwsInterface.setMyLocation(mRpwsInterface.getLocationId());
                                        mRpwsInterface.dialToEpRequest(mRpwsInterface.getEpId());
                                    }
                                }
                            }

                        } else if ("DialedEpJoined".equalsIgnoreCase(notificationRep.value.type)) {
                            // The endpoint joining completes the join the same way a successful
                            // click-to-join reply does: status becomes JOINED and slot 2 is ended.
                            mRpwsInterface.setRpwsStatus(RpwsStatus.RPWS_JOINED);
                            mRpwsInterface.endTimeOutHandler(2);
                        } else if ("DialedEpLeft".equalsIgnoreCase(notificationRep.value.type)) {
                            mRpwsInterface.setRpwsStatus(RpwsStatus.RPWS_PAIRED);
                            mRpwsInterface.leave();
                        }
                        if (mOnRpwsResultListeners != null) {
                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                l.onRpwsResult(notificationRep);
                            }
                        }
                    } else if (mRpwsInterface.getRpwsStatus() == RpwsStatus.RPWS_JOINED) {
                        // Once joined, only DialedEpLeft changes state, but every notification is
                        // still forwarded to listeners.
                        MeetingStatusNotificationRep notificationRep = (MeetingStatusNotificationRep) JSON.parseObject(data, serviceMap.getClzz());
                        notificationRep.parseValue();
                        if ("DialedEpLeft".equalsIgnoreCase(notificationRep.value.type)) {
                            mRpwsInterface.setRpwsStatus(RpwsStatus.RPWS_PAIRED);
                            mRpwsInterface.leave();
                        }

                        if (mOnRpwsResultListeners != null) {
                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                l.onRpwsResult(notificationRep);
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case MTCTRL_ERROR:
                    if (mRpwsInterface.getRpwsStatus() == RpwsStatus.RPWS_JOINING) {
                        ErrorRep errorRep = (ErrorRep) JSON.parseObject(data, serviceMap.getClzz());
                        if ("MEA_ERROR_MISSING_MEETING_PIN".equalsIgnoreCase(errorRep.value.error.errorKey)
                                || "MEA_ERROR_INVALID_MEETING_PIN".equalsIgnoreCase(errorRep.value.error.errorKey)
                                || "MEA_ERROR_INVALID_MEETING".equalsIgnoreCase(errorRep.value.error.errorKey)) {
                            // pin or meeting errors are passed on to listeners without rolling back the join
                            if (!"MEA_ERROR_INVALID_MEETING".equalsIgnoreCase(errorRep.value.error.errorKey)) {
                                // Slot 2 is ended only for a missing or invalid pin. For
                                // MEA_ERROR_INVALID_MEETING the join timeout keeps running while
                                // listeners get the error as a result.
                                mRpwsInterface.endTimeOutHandler(2);
                            }
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    l.onRpwsResult(errorRep);
                                }
                            }
                        } else {
                            // Any other key ends the join attempt. An endpoint already in another
                            // call is reported as -15, and every other key as -3.
                            mRpwsInterface.leave();
                            mRpwsInterface.rollbackWhenJoinFailed();
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    if ("MEA_STATUS_EP_ALREADY_IN_ANOTHER_CALL".equalsIgnoreCase(errorRep.value.error.errorKey)) {
                                        l.onCommonError(errorRep,
                                                -15);
                                    } else {
                                        l.onCommonError(errorRep,
                                                -3);
                                    }
                                }
                            }
                        }
                    } else if (mRpwsInterface.getRpwsStatus() == RpwsStatus.RPWS_JOINED) {
                        // After joining, errors are only forwarded as results; no leave or
                        // rollback happens.
                        ErrorRep errorRep = (ErrorRep) JSON.parseObject(data, serviceMap.getClzz());
                        if (mOnRpwsResultListeners != null) {
                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                l.onRpwsResult(errorRep);
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case LOCATION_FIND_DEVICES:
                    if (mRpwsInterface.getRpwsStatus() == RpwsStatus.RPWS_PAIRING) {
                        FindDevicesRep findDevices = (FindDevicesRep) JSON.parseObject(data, serviceMap.getClzz());
                        if (findDevices.value != null && findDevices.value.locations != null) {
                            // With exactly one location, a match against mPairLocationInfo while
                            // no connect is running starts the connect directly; otherwise the
                            // reply is set aside through resendBeaconRequest. An empty list
                            // matches neither size branch and is ignored.
                            if (findDevices.value.locations.size() == 1) {
                                if (hasSameLocationId(findDevices.value.locations.get(0), mRpwsInterface.mPairLocationInfo)
                                        && !mRpwsInterface.isConnecting) {
                                    LOGGER.info("location size = 1 && same id && !connecting");
                                    // isConnecting is set before connect(), so another devices
                                    // reply arriving during the connect takes the resend branch
                                    // and does not start a second connect.
                                    mRpwsInterface.isConnecting = true;
                                    PairItemInfo pairItem = getPairItemInfo(findDevices.value.locations.get(0));
                                    mRpwsInterface.connect(pairItem);
                                } else {
                                    LOGGER.info("location size = 1 && different id or connecting");
                                    resendBeaconRequest = true;
                                }
                            } else if (findDevices.value.locations.size() > 1) {
                                // Becomes true as soon as one location differs. For pair location
                                // A, locations [A, A] keep it false and go to listeners to choose
                                // from, while [A, B] set it at B and defer a resend.
                                boolean differentId = false;
                                for (FindDevicesRep.Location lc : findDevices.value.locations) {
                                    if (!hasSameLocationId(lc, mRpwsInterface.mPairLocationInfo)) {
                                        differentId = true;
                                        break;
                                    }
                                }
                                if (!differentId && !mRpwsInterface.isConnecting) {
                                    LOGGER.info("location size > 1 && same id or !connecting");
                                    mRpwsInterface.isConnecting = true;
                                    // Ends pairing slot 1, as a successful connect does, while
                                    // listeners pick among the locations.
                                    mRpwsInterface.endTimeOutHandler(1);
                                    if (mOnRpwsResultListeners != null) {
                                        for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                            l.onRpwsResult(findDevices);
                                        }
                                    }
                                } else {
                                    LOGGER.info("location size > 1 && different id or connecting");
                                    resendBeaconRequest = true;
                                }
                            }
                        } else {
                            // A reply without a value or location list fails pairing and reports
                            // -2.
                            mRpwsInterface.rollbackWhenPairFailed();
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    l.onCommonError(findDevices,
                                            -2);
                                }
                            }

                        }
                    } else if (mRpwsInterface.isWidgetLoaded()) {
                        // Outside PAIRING, once the widget is loaded, the reply is treated as a
                        // beacon lookup and tagged BEACON for listeners. Slot 3 is ended whether
                        // or not locations came back, and a missing list reports -14.
                        FindDevicesRep findDevices = (FindDevicesRep) JSON.parseObject(data, serviceMap.getClzz());
                        findDevices.from = ByodCcePairFrom.BEACON;
                        if (findDevices.value != null && findDevices.value.locations != null) {
                            mRpwsInterface.endTimeOutHandler(3);
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    l.onRpwsResult(findDevices);
                                }
                            }
                        } else {
                            mRpwsInterface.endTimeOutHandler(3);
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    l.onCommonError(findDevices,
                                            -14);
                                }
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case LOCATION_FIND_LOCATION:
                    // Only in UNPAIRED, a non-empty location list is turned straight into a
                    // devices lookup. Its reply goes to the beacon branch of LOCATION_FIND_DEVICES
                    // if the status is not PAIRING by then. An empty or missing list ends slot 3
                    // and reports -14 with a null payload.
                    if (mRpwsInterface.getRpwsStatus() == RpwsStatus.RPWS_UNPAIRED) {
                        FindLocationsRep findLocationsRep = (FindLocationsRep) JSON.parseObject(data, serviceMap.getClzz());
                        if (findLocationsRep.value != null && findLocationsRep.value.locations != null && !findLocationsRep.value.locations.isEmpty()) {
                            LOGGER.info("findLocationsRep.value != null && findLocationsRep.value.locations != null &&!findLocationsRep.value.locations.isEmpty()");
                            mRpwsInterface.findDevicesByLocation(findLocationsRep.value.locations, ByodCcePairFrom.BEACON);
                        } else {
                            LOGGER.info("findLocationsRep.value == null || findLocationsRep.value.locations == null");
                            mRpwsInterface.endTimeOutHandler(3);
                            if (mOnRpwsResultListeners != null) {
                                for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                    l.onCommonError(null,
                                            -14);
                                }
                            }
                        }
                    } else {
                        LOGGER.info("in rpws_status = " + mRpwsInterface.getRpwsStatus() + " receive unexpected response:" + data);
                    }
                    break;
                case RPWS_LOG:
                    // Widget log lines go to MEA_LOGGER in any status.
                    MEA_LOGGER.info(data);
                    break;
                case RPWS_DISCONNECT:
                    // in any status, should change status to UNLOAD except RPWS_UNLOAD
                    if (mRpwsInterface.getRpwsStatus().ordinal() >= RpwsStatus.RPWS_LOADING.ordinal()) {
                        // Same teardown as EPCTRL_UNPAIR, including clearing MainService's pairing
                        // flag. The reply is parsed only after state has been cleared.
                        MainService.getInstance().setByodPairingOrPaired(false);
                        mRpwsInterface.clearAllRpwsInfoWhenUnpair();
                        mRpwsInterface.setIsWidgetLoaded(false);
                        mRpwsInterface.setRpwsStatus(RpwsStatus.RPWS_UNLOAD);
                        DisconnectedRep disconnectedRep = (DisconnectedRep) JSON.parseObject(data, serviceMap.getClzz());
                        if (mOnRpwsResultListeners != null) {
                            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                                l.onRpwsResult(disconnectedRep);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Callbacks are invoked in registration order on the handler's thread.
     */
    private List<OnRpwsResultListener> mOnRpwsResultListeners = new ArrayList<OnRpwsResultListener>();

    /**
     * Duplicate registrations are ignored, using the listener's equals, so each listener is called
     * at most once per callback.
     */
    public void registOnRpwsResultListener(OnRpwsResultListener l) {
        if (!mOnRpwsResultListeners.contains(l)) {
            mOnRpwsResultListeners.add(l);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void unRegistOnRpwsResultListener(OnRpwsResultListener l) {
        if (mOnRpwsResultListeners.contains(l)) {
            mOnRpwsResultListeners.remove(l);
        }
    }

    /**
     * Builds a successful epctrl DisconnectResponse and posts it as EPCTRL_DISCONNECT, so the
     * teardown runs on the handler thread in order with other replies even though handle drops
     * real DisconnectResponse events. The log line is written when the message is queued, before
     * the teardown runs.
     */
    void forceUnpair() {
        Message.obtain(mHandler, ServiceMap.EPCTRL_DISCONNECT.ordinal(),
                "{\"source\":\"epctrl\",\"event\":\"DisconnectResponse\",\"value\":{\"commonResponse\":{\"httpStatus\":200,\"errorDescription\":\"\"},\"commonCceUserInfo\":{\"userId\":\"0123456789abcdef0123456789abcdef\"}}}")
                .sendToTarget();
        LOGGER.info("force unPair");
    }

    /**
     * Runs on the caller's thread, not through mHandler. Only -11 consumes a pending
     * resendBeaconRequest. Every code, -11 included, is then reported to all listeners with a null
     * payload.
     */
    public void notifyTimeOut(int errorCode) {
        // here, if location/devices response times out, will send the request (FindDevicesByLocation) from beacon id again
        if (errorCode == -11 && resendBeaconRequest) {
            resendBeaconRequest = false;
            LOGGER.info("resend findDevicesByLocation when pairing time out");
            mRpwsInterface.findDevicesByLocation(mRpwsInterface.mBeaconLocationList, ByodCcePairFrom.BEACON);
        }
        if (mOnRpwsResultListeners != null) {
            for (OnRpwsResultListener l : mOnRpwsResultListeners) {
                l.onCommonError(null, errorCode);
            }
        }
    }

    /**
     * Compares ids ignoring case, so Room-1 and room-1 match. A null location or null pair info
     * counts as different, which in pairing sends the reply to the resend branch.
     */
    private boolean hasSameLocationId(FindDevicesRep.Location location,
                                      LocationInfo locationInfo) {
        if (location == null || locationInfo == null) {
            return false;
        }
        return location.locationId
                .equalsIgnoreCase(locationInfo.locationId);
    }

    /**
     * Accepts the list only if it has a value, no non-empty error and every name in SERVICE_LIST;
     * extra services are allowed. The length check is a quick reject, but the nested search
     * decides: [authentication, authentication, epctrl, location] passes the length test and fails
     * on meetingCollab.
     */
    private boolean validServiceList(RpwsServiceListRep serviceList) {
        if (serviceList == null) {
            return false;
        }
        if (serviceList.value == null) {
            return false;
        }
        if (serviceList.value.error != null && !serviceList.value.error.isEmpty()) {
            return false;
        }
        if (serviceList.value.services == null) {
            return false;
        }
        if (serviceList.value.services.length < SERVICE_LIST.length) {
            return false;
        }
        for (int i = 0, len = SERVICE_LIST.length; i < len; i++) {
            boolean exists = false;
            for (int j = 0, jLen = serviceList.value.services.length; j < jLen; j++) {
                if (SERVICE_LIST[i].equals(serviceList.value.services[j].service)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                return false;
            }
        }
        return true;

    }

    /**
     * Copies the endpoint and location fields that connect needs from one devices-lookup location,
     * and expects location.epInfo to be present.
     */
    private PairItemInfo getPairItemInfo(FindDevicesRep.Location location) {
        PairItemInfo item = new PairItemInfo();
        item.epId = location.epInfo.epId;
        item.epIp = location.epInfo.epIp;
        item.epName = location.epInfo.epName;
        item.epType = location.epInfo.epType;
        item.locationId = location.locationId;
        item.locationName = location.locationName;
        return item;
    }

    /**
     * Exposed to the page's JavaScript and called on the WebView's bridge thread. It only
     * classifies the event and posts the raw string, so every state change happens on mHandler's
     * thread.
     */
    @JavascriptInterface
    public void handle(String data) {
        JSONObject responseObject = JSON.parseObject(data);
        String event = responseObject.getString("event");
        String source = responseObject.getString("source");
        // Log events are not dumped here; their text reaches MEA_LOGGER through RPWS_LOG.
        if (!"Log".equals(event)) {
            LOGGER.info("JSON Response = " + data);
        }
        ServiceMap serviceMap = null;

        // Source names are always matched exactly, and most event names ignore case.
        // LoginResponse, DevicesFoundAtLocation, LocationsAtLocatorIds, ServiceVersionResponse,
        // Log and Disconnected must match exactly.
        if ("epctrl".equals(source) && "StatusChangeIndication".equalsIgnoreCase(event)) {
            serviceMap = ServiceMap.EPCTRL_STATUS_CHANGE_INDICATION;
        } else if ("epctrl".equals(source) && "StatusIndication".equalsIgnoreCase(event)) {
            serviceMap = ServiceMap.EPCTRL_STATUS_INDICATION;
        } else if ("auth".equals(source) && "LoginResponse".equals(event)) {
            //avoid duplicate operation
            if (mRpwsInterface.currentServiceMap != ServiceMap.LOGIN) {
                LOGGER.info("current service doesn't match");
                return;
            }
            // Reaching here means RpwsInterface is waiting for exactly this loading step. The same
            // currentServiceMap gate guards init, service list, version and service version
            // replies, so a late or repeated reply never re-runs a step.
            serviceMap = ServiceMap.LOGIN;
        } else if ("epctrl".equals(source)
                && "ClickToJoinResponse".equalsIgnoreCase(event)) {
            serviceMap = ServiceMap.EPCTRL_CLICK_TO_JOIN;
        } else if ("epctrl".equals(source)
                && "ConnectResponse".equalsIgnoreCase(event)) {
            serviceMap = ServiceMap.EPCTRL_CONNECT;
        } else if ("epctrl".equals(source)
                && "DisconnectResponse".equalsIgnoreCase(event)) {
            // Real DisconnectResponse events are dropped; EPCTRL_DISCONNECT is produced only by
            // forceUnpair.
            return;
        } else if ("epctrl".equals(source)
                && "StatusResponse".equalsIgnoreCase(event)) {
            serviceMap = ServiceMap.EPCTRL_STATUS;
        } else if ("rallavex".equals(source) && "init".equalsIgnoreCase(event)) {
            //avoid duplicate operation
            if (mRpwsInterface.currentServiceMap != ServiceMap.RPWS_INIT) {
                LOGGER.info("current service doesn't match");
                return;
            }
            serviceMap = ServiceMap.RPWS_INIT;
        } else if ("rallavex".equals(source)
                && "ServiceListResponse".equalsIgnoreCase(event)) {
            //avoid duplicate operation
            if (mRpwsInterface.currentServiceMap != ServiceMap.SERVICE_LIST) {
                LOGGER.info("current service doesn't match");
                return;
            }
            serviceMap = ServiceMap.SERVICE_LIST;
        } else if ("rallavex".equals(source)
                && "version".equalsIgnoreCase(event)) {
            //avoid duplicate operation
            if (mRpwsInterface.currentServiceMap != ServiceMap.GET_VERSION) {
                LOGGER.info("current service doesn't match");
                return;
            }
            serviceMap = ServiceMap.GET_VERSION;
        } else if ("epctrl".equals(source)
                && "CommandResponse".equalsIgnoreCase(event)) {
            serviceMap = ServiceMap.EPCTRL_COMMAND;
        } else if ("epctrl".equals(source) && "SetResponse".equalsIgnoreCase(event)) {
            serviceMap = ServiceMap.EPCTRL_SET;
        } else if ("meetingCollab".equals(source) && "JoinResponse".equalsIgnoreCase(event)) {
            serviceMap = ServiceMap.MTCTRL_JOIN;
        } else if ("meetingCollab".equals(source) && "disconnected".equalsIgnoreCase(event)) {
            // "disconnected" from meetingCollab is the leave reply. "Disconnected" from rallavex
            // maps to RPWS_DISCONNECT instead.
            serviceMap = ServiceMap.MTCTRL_LEAVE;
        } else if ("epctrl".equals(source) && "UnPair".equalsIgnoreCase(event)) {
            serviceMap = ServiceMap.EPCTRL_UNPAIR;
        } else if ("meetingCollab".equals(source) && "MeetingStatusNotification".equalsIgnoreCase(event)) {
            serviceMap = ServiceMap.MTCTRL_STATUS_NOTIFICATION;
        } else if ("meetingCollab".equals(source) && "Error".equalsIgnoreCase(event)) {
            serviceMap = ServiceMap.MTCTRL_ERROR;
        } else if ("location".equals(source) && "DevicesFoundAtLocation".equals(event)) {
            serviceMap = ServiceMap.LOCATION_FIND_DEVICES;
        } else if ("location".equals(source) && "LocationsAtLocatorIds".equals(event)) {
            serviceMap = ServiceMap.LOCATION_FIND_LOCATION;
        } else if ("rallavex".equals(source)
                && "ServiceVersionResponse".equals(event)) {
            //avoid duplicate operation
            if (mRpwsInterface.currentServiceMap != ServiceMap.SERVICE_VERSION) {
                LOGGER.info("current service doesn't match");
                return;
            }
            serviceMap = ServiceMap.SERVICE_VERSION;
        } else if ("rallavex".equals(source) && "Log".equals(event)) {
            serviceMap = ServiceMap.RPWS_LOG;
        } else if ("rallavex".equals(source) && "Disconnected".equals(event)) {
            serviceMap = ServiceMap.RPWS_DISCONNECT;
        } else {
            // Unknown pairs, including a missing source or event, which getString returns as null,
            // end here with a warning and are not posted.
            LogUtils.w(RPWSEventHandler.class.getName(), "invalid response");
            return;
        }
        // The ordinal travels in msg.what and is turned back into the constant by
        // ServiceMap.valueOf in handleMessage.
        Message.obtain(mHandler, serviceMap.ordinal(), data).sendToTarget();
    }
}
