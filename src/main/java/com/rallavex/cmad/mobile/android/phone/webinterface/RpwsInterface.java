/*
 * Runs one shared WebView that hosts a JavaScript widget, and sends it pairing, meeting and
 * endpoint-control requests while keeping the state those requests and their replies produce. Each
 * outgoing call builds a request object, records its ServiceMap in currentServiceMap and hands it
 * to ServiceRequest.startRequest with the WebView. Replies come back through the RPWSEventHandler
 * bridge, and callers pass status replies into parseStatusResponse and the calendar merge methods.
 * Shared state includes mRpwsStatus, the pairing info, the capability flags, the raw calendar JSON
 * and the merged calendar list that is pushed to listeners. Each step's timeout is a delayed
 * message on mTimeOutHandler that must be cancelled with endTimeOutHandler once the step finishes,
 * or the handler later resets the status and reports a timeout.
 */
package com.rallavex.cmad.mobile.android.phone.webinterface;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.rallavex.cmad.bean.BeanFactory;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.phone.model.CallData;
import com.rallavex.cmad.mobile.android.phone.model.CallInfo;
import com.rallavex.cmad.mobile.android.phone.model.CommonCceUserInfo;
import com.rallavex.cmad.mobile.android.phone.model.LocationInfo;
import com.rallavex.cmad.mobile.android.phone.model.PairItemInfo;
import com.rallavex.cmad.mobile.android.phone.model.StatusInfo;
import com.rallavex.cmad.mobile.android.phone.model.request.BaseRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.ClickToJoinRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.DialOutRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.EpCommandRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.EpConnectRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.EpDisconnectRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.EpSetRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.FindDevicesRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.FindLocationsRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.JoinRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.LogLevelRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.LoginRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.RequestWithUserInfo;
import com.rallavex.cmad.mobile.android.phone.model.request.SelectViewRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.ServiceVersionRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.SetLocationRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.request.StatusRequestParams;
import com.rallavex.cmad.mobile.android.phone.model.response.BaseRep;
import com.rallavex.cmad.mobile.android.phone.model.response.MeetingCalenderRsp;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusChangeIndicationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusIndicationRep;
import com.rallavex.cmad.mobile.android.phone.model.response.StatusRep;
import com.rallavex.cmad.mobile.android.phone.utils.Constants;
import com.rallavex.cmad.mobile.android.phone.utils.ServiceMap;
import com.rallavex.cmad.mobile.android.phone.utils.ServiceRequest;
import com.rallavex.cmad.mobile.android.provider.ByodProviderMetaData;
import app.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * Built only through getInstance, so every caller shares one WebView, one status machine and one
 * calendar list.
 */
public class RpwsInterface {
    private static Logger LOGGER = Logger.getLogger(RpwsInterface.class.getName());
    /**
     * Set only from the epctrlCapabilities entry of a full status reply, and read through getters
     * that also require epCtrlExists.
     */
    private boolean isSetAudioMute;
    private boolean isSetVolume;
    private boolean epCtrlExists;
    /**
     * Stored only for callers; nothing in this class reads it.
     */
    private boolean mHangupFirstThenCallOther = false;
    private long joinStartedTime;
    private boolean isWidgetLoaded = false;
    private CallData mCallData;
    /**
     * Created once and changed in place by the status handlers, so the object returned by
     * getStatusInfo shows later updates without a second call.
     */
    private StatusInfo mStatusInfo = new StatusInfo();
    private boolean mPaired = false;
    private String meetingId;
    private String meetingPin;
    private PairItemInfo mPairItemInfo;
    private CallInfo mInCallInfo;
    /**
     * One list object is reused: each merge clears and refills it, and listeners receive this same
     * instance rather than a new list.
     */
    private List<MeetingCalenderRsp.CalenderData> mMergedCalender = new ArrayList<MeetingCalenderRsp.CalenderData>();
    /**
     * The raw calendar JSON is kept as text and parsed again on each merge, so reordering the
     * parsed items never changes the stored data.
     */
    private String mOrignalCalenderData;
    private List<onUpdateCalenderListener> mOnUpdateCalenderListeners = new ArrayList<onUpdateCalenderListener>();

    /**
     * True only when the endpoint reported the setAudioMute capability and endpoint control has
     * been flagged as present.
     */
    public boolean getIsSetAudioMute() {
        return isSetAudioMute && epCtrlExists;
    }
    public boolean getIsSetVolume() {
        return isSetVolume && epCtrlExists;
    }
    public boolean getHangupFirst() {
        return mHangupFirstThenCallOther;
    }
    public void setHangupFirst(boolean isHangupFirst) {
        this.mHangupFirstThenCallOther = isHangupFirst;
    }
    public boolean isEpCtrlExists() {
        return epCtrlExists;
    }
    public void setEpCtrlExists(boolean existsEpCtrl) {
        this.epCtrlExists = existsEpCtrl;
    }
    public boolean isWidgetLoaded() {
        return isWidgetLoaded;
    }
    public void setIsWidgetLoaded(boolean isWidgetLoaded) {
        this.isWidgetLoaded = isWidgetLoaded;
    }
    public void setCallData(CallData mCallData){
        this.mCallData = mCallData;
    }
    public CallData getCallData(){
        return this.mCallData;
    }
    public void clearCallData(){
        this.mCallData = null;
    }
    public long getJoinStartedTime() {
        return joinStartedTime;
    }
    public void setJoinStartedTime(long joinStartedTime) {
        this.joinStartedTime = joinStartedTime;
    }
    public StatusInfo getStatusInfo() {
        return mStatusInfo;
    }

    /**
     * Sends each reply type to its own handler; a reply of any other BaseRep type is ignored
     * without any change to state.
     */
    public void parseStatusResponse(BaseRep rep) {
        if (rep instanceof StatusRep) {
            StatusRep response = (StatusRep) rep;
            handleStatusResponse(response);
        } else if (rep instanceof StatusChangeIndicationRep) {
            StatusChangeIndicationRep response = (StatusChangeIndicationRep) rep;
            handleStatusChangeIndicationResponse(response);
        } else if (rep instanceof StatusIndicationRep) {
            StatusIndicationRep response = (StatusIndicationRep) rep;
            handleStatusIndication(response);
        }
    }

    /**
     * Each entry changes only the field named by its value, and only when its commonResponse
     * carries HTTP 200. currentStatus ends as the kind of the last successful entry. For example,
     * a list with volumeLevel followed by audioMute leaves currentStatus at MUTE_AUDIO, with both
     * volumeLevel and isAudioMuted updated.
     */
    private void handleStatusChangeIndicationResponse(StatusChangeIndicationRep response) {
        if (response.value != null && response.value.responses != null && response.value.responses.size() > 0) {
            StatusChangeIndicationRep.Response resp;
            for (int i = 0; i < response.value.responses.size(); i++) {
                resp = response.value.responses.get(i);
                if (resp != null && "volumeLevel".equals(resp.value)) {//volumelevel has been set
                    if (resp.commonResponse != null && resp.commonResponse.httpStatus == 200) {
                        mStatusInfo.currentStatus = StatusInfo.CurrentStatus.VOLUME_LEVEL;
                        mStatusInfo.volumeLevel = resp.volumeLevel;
                    }
                    // The value names are mutually exclusive, so continue skips the remaining
                    // comparisons for this entry whether or not it succeeded.
                    continue;
                }
                if (resp != null && "audioMute".equals(resp.value)) {//audiomute has muted audio
                    if (resp.commonResponse != null && resp.commonResponse.httpStatus == 200) {
                        mStatusInfo.currentStatus = StatusInfo.CurrentStatus.MUTE_AUDIO;
                        mStatusInfo.isAudioMuted = resp.isMuted;
                    }
                    continue;
                }
                if (resp != null && "epInactivity".equals(resp.value)) {
                    if (resp.commonResponse != null && resp.commonResponse.httpStatus == 200) {
                        mStatusInfo.currentStatus = StatusInfo.CurrentStatus.EP_INACTIVITY;
                        mStatusInfo.isInactive = resp.isInactive;
                    }
                    continue;
                }
                if (resp != null && "callStatus".equals(resp.value)) {
                    if (resp.commonResponse != null && resp.commonResponse.httpStatus == 200) {
                        mStatusInfo.currentStatus = StatusInfo.CurrentStatus.CALL_STATUS;
                        mStatusInfo.isInCall = resp.callInfo.isInCall;
                        mStatusInfo.destinationCall = resp.callInfo.destinationCall;
                        mStatusInfo.isInMeeting = resp.callInfo.isInMeeting;
                    }
                    continue;
                }
                if (resp != null && "videoMute".equals(resp.value)) {
                    if (resp.commonResponse != null && resp.commonResponse.httpStatus == 200) {
                        mStatusInfo.currentStatus = StatusInfo.CurrentStatus.MUTE_VIDEO;
                        mStatusInfo.isVideoMuted = resp.isMuted;
                    }
                    continue;
                }
            }
        }
    }

    /**
     * A full reply sets currentStatus to ALL before it looks at the entries and applies every
     * successful one. Entries that are null, lack commonResponse or carry a status other than 200
     * are skipped, so the fields they would set keep their earlier values.
     */
    private void handleStatusResponse(StatusRep response) {
        mStatusInfo.currentStatus = StatusInfo.CurrentStatus.ALL;
        if (response.value != null && response.value.responses != null && response.value.responses.size() > 0) {
            StatusRep.Response resp;
            for (int i = 0; i < response.value.responses.size(); i++) {
                resp = response.value.responses.get(i);
                if (resp == null || resp.commonResponse == null || resp.commonResponse.httpStatus != 200) {
                    continue;
                }
                if ("audioMute".equals(resp.value)) {
                    mStatusInfo.isAudioMuted = resp.isMuted;
                } else if ("callStatus".equals(resp.value)) {
                    mStatusInfo.isInCall = resp.callInfo.isInCall;
                    mStatusInfo.destinationCall = resp.callInfo.destinationCall;
                    mStatusInfo.isInMeeting = resp.callInfo.isInMeeting;
                } else if ("epctrlCapabilities".equals(resp.value)) {
                    mStatusInfo.epctrlCapabilities = resp.epctrlCapabilities;
                    // The flags are recomputed from the list each time. A list of ["setVolume"]
                    // gives isSetVolume true and isSetAudioMute false, and a null or empty list
                    // clears both.
                    if (resp.epctrlCapabilities != null && !resp.epctrlCapabilities.isEmpty()) {
                        isSetAudioMute = resp.epctrlCapabilities
                                .contains(SET_AUDIO_MUTE);
                        isSetVolume = resp.epctrlCapabilities
                                .contains(SET_VOLUME);
                    } else {
                        isSetAudioMute = false;
                        isSetVolume = false;
                    }
                } else if ("videoMute".equals(resp.value)) {
                    mStatusInfo.isVideoMuted = resp.isMuted;
                } else if ("volumeLevel".equals(resp.value)) {
                    mStatusInfo.volumeLevel = resp.volumeLevel;
                } else if ("volumeRange".equals(resp.value)) {
                    mStatusInfo.minVolumeLevel = resp.minVolumeLevel;
                    mStatusInfo.maxVolumeLevel = resp.maxVolumeLevel;
                } else if ("epInactivity".equals(resp.value)) {
                    mStatusInfo.isInactive = resp.isInactive;
                }
            }
        }
    }

    /**
     * Indications are applied with no HTTP status check. The capability list is stored in
     * mStatusInfo here, but isSetAudioMute and isSetVolume are recomputed only in
     * handleStatusResponse.
     */
    private void handleStatusIndication(StatusIndicationRep response) {
        StatusIndicationRep.Response resp;
        if (response.value != null && response.value.responses != null) {
            for (int i = 0; i < response.value.responses.size(); i++) {
                resp = response.value.responses.get(i);
                if (resp != null && "volumeRange".equals(resp.value)) {
                    mStatusInfo.currentStatus = StatusInfo.CurrentStatus.VOLUME_RANGE;
                    mStatusInfo.minVolumeLevel = resp.minVolumeLevel;
                    mStatusInfo.maxVolumeLevel = resp.maxVolumeLevel;
                    continue;
                }
                if (resp != null && "epctrlCapabilities".equals(resp.value)) {
                    mStatusInfo.currentStatus = StatusInfo.CurrentStatus.EPCTRL_CAPABILITIES;
                    mStatusInfo.epctrlCapabilities = resp.epctrlCapabilities;
                    continue;
                }
            }
        }
    }

    public boolean isByodPaired() {
        return mPaired;
    }

    /**
     * The MainService pairing flag is updated before the local flag, so both always get the same
     * value.
     */
    public void setByodPaired(boolean isPaired) {
        MainService.getInstance().setByodPairingOrPaired(isPaired);
        this.mPaired = isPaired;
    }

    private PairItemInfo getPairedInfo() {
        return mPairItemInfo;
    }

    /**
     * Dereferences mPairItemInfo, which connect sets and the rollback and clear methods set to
     * null, so this may be called only while pairing info is present.
     */
    public String getLocationId() {
        return mPairItemInfo.locationId;
    }

    public String getEpId() {
        return mPairItemInfo.epId;
    }

    public CallInfo getCallInfo() {
        return mInCallInfo;
    }

    public void clearCallInfo() {
        this.mInCallInfo = null;
    }

    /**
     * Returns the callInfo of the first entry that carries one. If no entry does, the current
     * mInCallInfo is returned, so a reply without call data keeps the known call.
     */
    private CallInfo getCallInfoFromStatus(StatusRep response) {
        if (response != null && response.value != null && response.value.responses != null) {
            for (StatusRep.Response perResp : response.value.responses) {
                if (perResp.callInfo != null) {
                    return perResp.callInfo;
                }
            }
        }
        return mInCallInfo;
    }

    private CallInfo getCallInfoFromIndication(StatusChangeIndicationRep response) {
        if (response != null && response.value != null && response.value.responses != null) {
            for (com.rallavex.cmad.mobile.android.phone.model.response.StatusChangeIndicationRep.Response perResp : response.value.responses) {
                if (perResp.callInfo != null) {
                    return perResp.callInfo;
                }
            }
        }
        return mInCallInfo;
    }

    /**
     * Drops the call info and rebuilds the merged list straight from the raw JSON with no in-call
     * entry or reordering. A parse failure or an item count of zero leaves the list empty. Every
     * listener is notified in either case.
     */
    public void updateCalenderWhenUnPairOrHangUp() {
        clearCallInfo();
        MeetingCalenderRsp originalCalenderDatas = null;
        try {
            originalCalenderDatas = JSON.parseObject(mOrignalCalenderData, MeetingCalenderRsp.class);
        } catch (JSONException e) {
            LOGGER.info("updateCalenderWhenUnPairOrHangUp JSONException: " + e);
        }

        mMergedCalender.clear();

        if (originalCalenderDatas != null && originalCalenderDatas.itemCount > 0) {
            mMergedCalender.addAll(originalCalenderDatas.items);
        }
        for (onUpdateCalenderListener listener : mOnUpdateCalenderListeners) {
            listener.onUpdateCalender(mMergedCalender);
        }
    }
    /**
     * Forgets the raw data as well as the merged list, so a later getLatestCalender also yields an
     * empty list.
     */
    public void clearCalendarData(){
        LOGGER.info("clean Calender data");
        mOrignalCalenderData = null;
        mMergedCalender.clear();
        for (onUpdateCalenderListener listener : mOnUpdateCalenderListeners) {
            listener.onUpdateCalender(mMergedCalender);
        }
    }
    /**
     * Re-runs the merge with the stored raw data, so a change to mInCallInfo since the last merge
     * shows up in the result.
     */
    public List<MeetingCalenderRsp.CalenderData> getLatestCalender() {
        return mergeCalender(mOrignalCalenderData);
    }

    /**
     * Stores the argument as the new raw data. Null or empty input clears the list. Otherwise the
     * items are parsed, and the first item whose dial-in string equals the vmr part of the current
     * call's destination is moved to the front and marked in call. Unlike the status variants,
     * this method returns the shared list and does not notify listeners.
     */
    public List<MeetingCalenderRsp.CalenderData> mergeCalender(String originalMeetings) {
        mOrignalCalenderData = originalMeetings;
        if (!StringUtils.isEmpty(mOrignalCalenderData)) {
            MeetingCalenderRsp originalCalenderDatas = null;
            try {
                originalCalenderDatas = JSON.parseObject(mOrignalCalenderData, MeetingCalenderRsp.class);
            } catch (JSONException e) {
                LOGGER.info("mergeCalender JSONException: " + e);
            }
            mMergedCalender.clear();
            if (originalCalenderDatas != null && originalCalenderDatas.itemCount > 0) {
                MeetingCalenderRsp.CalenderData calenderData = null;
                boolean isCurrentInCall = false;
                for (int i = 0; i < originalCalenderDatas.itemCount; i++) {
                    calenderData = originalCalenderDatas.items.get(i);
                    // Items without vmrOptions are passed over because getMeetingIdByCalenderData
                    // reads vmrOptions fields directly. With no call info, no item can match.
                    if (mInCallInfo == null || calenderData.vmrOptions == null) {
                        continue;
                    }
                    String dialString = getVmrFromDestinationCall(mInCallInfo.destinationCall);
                    String dialInString = getMeetingIdByCalenderData(calenderData);
                    // For example, a destinationCall of "sip:1234@pbx" gives a dialString of
                    // "1234". An item with vmr "1234" and no dial-in prefix or postfix also gives
                    // "1234", so it matches, but only while isInCall is true.
                    if (!StringUtils.isEmpty(dialString) && !StringUtils.isEmpty(dialInString) && dialInString.equals(dialString) && mInCallInfo.isInCall) {
                        calenderData.isIncall = mInCallInfo.isInCall;
                        // Removes the item and reinserts it at index 0 to move it to the front.
                        // The loop breaks at once because the indices have shifted, and only the
                        // first match is used.
                        originalCalenderDatas.items.remove(i);
                        originalCalenderDatas.items.add(0, calenderData);
                        isCurrentInCall = true;
                        break;
                    }
                }

                mMergedCalender.addAll(originalCalenderDatas.items);

                // If no item matched the live call, a synthetic entry built from the destination's
                // prefix, vmr and postfix is placed first, so the call still shows at the top.
                if (isCurrentInCall == false && mInCallInfo != null && mInCallInfo.isInCall) {
                    MeetingCalenderRsp.CalenderData statusData = new MeetingCalenderRsp.CalenderData();
                    statusData.isIncall = mInCallInfo.isInCall;
                    statusData.vmrOptions = new MeetingCalenderRsp.VmrData();
                    statusData.vmrOptions.signallingPrefix = getSignallingPrefixFromDestinationCall(mInCallInfo.destinationCall);
                    statusData.vmrOptions.vmr = getVmrFromDestinationCall(mInCallInfo.destinationCall);
                    statusData.vmrOptions.signallingPostfix = getSignallingPostfixFromDestinationCall(mInCallInfo.destinationCall);
                    mMergedCalender.add(0, statusData);
                }
            } else if (mInCallInfo != null && mInCallInfo.isInCall) {
                MeetingCalenderRsp.CalenderData statusData = new MeetingCalenderRsp.CalenderData();
                statusData.isIncall = mInCallInfo.isInCall;
                statusData.vmrOptions = new MeetingCalenderRsp.VmrData();
                statusData.vmrOptions.signallingPrefix = getSignallingPrefixFromDestinationCall(mInCallInfo.destinationCall);
                statusData.vmrOptions.vmr = getVmrFromDestinationCall(mInCallInfo.destinationCall);
                statusData.vmrOptions.signallingPostfix = getSignallingPostfixFromDestinationCall(mInCallInfo.destinationCall);
                mMergedCalender.add(statusData);
            }
        }else{
          mMergedCalender.clear();
        }
        return mMergedCalender;
    }

    /**
     * Refreshes mInCallInfo from the reply first, so the merge below sees the latest call. It then
     * applies the same matching as mergeCalender to the stored raw data, falls back to a single
     * synthetic call entry when there is no raw data, and notifies every listener.
     */
    public void mergeCalenderStatus(StatusRep response) {
        mInCallInfo = getCallInfoFromStatus(response);
        mMergedCalender.clear();
        // Only null is checked here, not an empty string, unlike mergeCalender.
        if (mOrignalCalenderData != null) {
            MeetingCalenderRsp originalCalenderDatas = null;
            try {
                originalCalenderDatas = JSON.parseObject(mOrignalCalenderData, MeetingCalenderRsp.class);
            } catch (JSONException e) {
                LOGGER.info("mergeCalenderStatus JSONException: " + e);
            }
            if (originalCalenderDatas != null && originalCalenderDatas.itemCount > 0) {
                MeetingCalenderRsp.CalenderData calenderData = null;
                boolean isCurrentInCall = false;
                for (int i = 0; i < originalCalenderDatas.itemCount; i++) {
                    calenderData = originalCalenderDatas.items.get(i);
                    if (mInCallInfo == null || calenderData.vmrOptions == null) {
                        continue;
                    }
                    String dialString = getVmrFromDestinationCall(mInCallInfo.destinationCall);
                    String dialInString = getMeetingIdByCalenderData(calenderData);
                    if (!StringUtils.isEmpty(dialString) && !StringUtils.isEmpty(dialInString) && dialInString.equals(dialString) && mInCallInfo.isInCall) {
                        calenderData.isIncall = mInCallInfo.isInCall;
                        originalCalenderDatas.items.remove(i);
                        originalCalenderDatas.items.add(0, calenderData);
                        isCurrentInCall = true;
                        break;
                    }
                }

                mMergedCalender.addAll(originalCalenderDatas.items);

                if (isCurrentInCall == false && mInCallInfo != null && mInCallInfo.isInCall) {
                    MeetingCalenderRsp.CalenderData statusData = new MeetingCalenderRsp.CalenderData();
                    statusData.isIncall = mInCallInfo.isInCall;
                    statusData.vmrOptions = new MeetingCalenderRsp.VmrData();
                    statusData.vmrOptions.signallingPrefix = getSignallingPrefixFromDestinationCall(mInCallInfo.destinationCall);
                    statusData.vmrOptions.vmr = getVmrFromDestinationCall(mInCallInfo.destinationCall);
                    statusData.vmrOptions.signallingPostfix = getSignallingPostfixFromDestinationCall(mInCallInfo.destinationCall);
                    mMergedCalender.add(0, statusData);
                }
            } else if (mInCallInfo != null && mInCallInfo.isInCall) {
                MeetingCalenderRsp.CalenderData statusData = new MeetingCalenderRsp.CalenderData();
                statusData.isIncall = mInCallInfo.isInCall;
                statusData.vmrOptions = new MeetingCalenderRsp.VmrData();
                statusData.vmrOptions.signallingPrefix = getSignallingPrefixFromDestinationCall(mInCallInfo.destinationCall);
                statusData.vmrOptions.vmr = getVmrFromDestinationCall(mInCallInfo.destinationCall);
                statusData.vmrOptions.signallingPostfix = getSignallingPostfixFromDestinationCall(mInCallInfo.destinationCall);
                mMergedCalender.add(statusData);
            }
        } else if (mInCallInfo != null && mInCallInfo.isInCall) {
            MeetingCalenderRsp.CalenderData statusData = new MeetingCalenderRsp.CalenderData();
            statusData.isIncall = mInCallInfo.isInCall;
            statusData.vmrOptions = new MeetingCalenderRsp.VmrData();
            statusData.vmrOptions.signallingPrefix = getSignallingPrefixFromDestinationCall(mInCallInfo.destinationCall);
            statusData.vmrOptions.vmr = getVmrFromDestinationCall(mInCallInfo.destinationCall);
            statusData.vmrOptions.signallingPostfix = getSignallingPostfixFromDestinationCall(mInCallInfo.destinationCall);
            mMergedCalender.add(statusData);
        }

        // Listeners are called in the order they registered, and all receive the same shared list.
        for (onUpdateCalenderListener listener : mOnUpdateCalenderListeners) {
            listener.onUpdateCalender(mMergedCalender);
        }
    }

    /**
     * Same merge as mergeCalenderStatus, except that the call info comes from a status-change
     * indication. A reply without call data keeps the previous call.
     */
    public void mergeCalenderStatusChange(StatusChangeIndicationRep response) {
        mInCallInfo = getCallInfoFromIndication(response);
        mMergedCalender.clear();
        if (mOrignalCalenderData != null) {
            MeetingCalenderRsp originalCalenderDatas = null;
            try {
                originalCalenderDatas = JSON.parseObject(mOrignalCalenderData, MeetingCalenderRsp.class);
            } catch (JSONException e) {
                LOGGER.info("mergeCalenderStatusChange JSONException: " + e);
            }
            if (originalCalenderDatas != null && originalCalenderDatas.itemCount > 0) {
                MeetingCalenderRsp.CalenderData calenderData = null;
                boolean isCurrentInCall = false;
                for (int i = 0; i < originalCalenderDatas.itemCount; i++) {
                    calenderData = originalCalenderDatas.items.get(i);
                    if (mInCallInfo == null || calenderData.vmrOptions == null) {
                        continue;
                    }
                    String dialString = getVmrFromDestinationCall(mInCallInfo.destinationCall);
                    String dialInString = getMeetingIdByCalenderData(calenderData);
                    if (!StringUtils.isEmpty(dialString) && !StringUtils.isEmpty(dialInString) && dialInString.equals(dialString) && mInCallInfo.isInCall) {
                        calenderData.isIncall = mInCallInfo.isInCall;
                        originalCalenderDatas.items.remove(i);
                        originalCalenderDatas.items.add(0, calenderData);
                        isCurrentInCall = true;
                        break;
                    }
                }

                mMergedCalender.addAll(originalCalenderDatas.items);

                if (!isCurrentInCall && mInCallInfo != null && mInCallInfo.isInCall) {
                    MeetingCalenderRsp.CalenderData statusData = new MeetingCalenderRsp.CalenderData();
                    statusData.isIncall = mInCallInfo.isInCall;
                    statusData.vmrOptions = new MeetingCalenderRsp.VmrData();
                    statusData.vmrOptions.signallingPrefix = getSignallingPrefixFromDestinationCall(mInCallInfo.destinationCall);
                    statusData.vmrOptions.vmr = getVmrFromDestinationCall(mInCallInfo.destinationCall);
                    statusData.vmrOptions.signallingPostfix = getSignallingPostfixFromDestinationCall(mInCallInfo.destinationCall);
                    mMergedCalender.add(0, statusData);
                }
            } else if (mInCallInfo != null && mInCallInfo.isInCall) {
                MeetingCalenderRsp.CalenderData statusData = new MeetingCalenderRsp.CalenderData();
                statusData.isIncall = mInCallInfo.isInCall;
                statusData.vmrOptions = new MeetingCalenderRsp.VmrData();
                statusData.vmrOptions.signallingPrefix = getSignallingPrefixFromDestinationCall(mInCallInfo.destinationCall);
                statusData.vmrOptions.vmr = getVmrFromDestinationCall(mInCallInfo.destinationCall);
                statusData.vmrOptions.signallingPostfix = getSignallingPostfixFromDestinationCall(mInCallInfo.destinationCall);
                mMergedCalender.add(statusData);
            }
        } else if (mInCallInfo != null && mInCallInfo.isInCall) {
            MeetingCalenderRsp.CalenderData statusData = new MeetingCalenderRsp.CalenderData();
            statusData.isIncall = mInCallInfo.isInCall;
            statusData.vmrOptions = new MeetingCalenderRsp.VmrData();
            statusData.vmrOptions.signallingPrefix = getSignallingPrefixFromDestinationCall(mInCallInfo.destinationCall);
            statusData.vmrOptions.vmr = getVmrFromDestinationCall(mInCallInfo.destinationCall);
            statusData.vmrOptions.signallingPostfix = getSignallingPostfixFromDestinationCall(mInCallInfo.destinationCall);
            mMergedCalender.add(statusData);
        }

        for (onUpdateCalenderListener listener : mOnUpdateCalenderListeners) {
            listener.onUpdateCalender(mMergedCalender);
        }
    }

    /**
     * Joins the non-empty dial-in prefix, vmr and postfix with no separator. If all three are
     * empty the result is "", which the caller's isEmpty check treats as no match.
     */
    private String getMeetingIdByCalenderData(MeetingCalenderRsp.CalenderData calenderData) {
        StringBuilder dialInNumBuilder = new StringBuilder();
        if (!StringUtils.isEmpty(calenderData.vmrOptions.dialinPrefix)) {
            dialInNumBuilder.append(calenderData.vmrOptions.dialinPrefix);
        }
        if (!StringUtils.isEmpty(calenderData.vmrOptions.vmr)) {
            dialInNumBuilder.append(calenderData.vmrOptions.vmr);
        }
        if (!StringUtils.isEmpty(calenderData.vmrOptions.dialinPostfix)) {
            dialInNumBuilder.append(calenderData.vmrOptions.dialinPostfix);
        }
        return dialInNumBuilder.toString();
    }

    /**
     * Takes the text between the first ":" and the first "@". "sip:1234@pbx" gives "1234". With no
     * ":", indexOf gives -1, so the substring starts at 0 and "1234@pbx" gives "1234". With no
     * "@", the text runs to the end of the string.
     */
    private String getVmrFromDestinationCall(String dest) {
        if (StringUtils.isEmpty(dest)) {
            return null;
        }
        int start = dest.indexOf(":");
        int end = dest.indexOf("@");
        if (end == -1) {
            end = dest.length();
        }
        return dest.substring(start + 1, end);
    }

    /**
     * Returns the part before the first ":", so "sip:1234@pbx" gives "sip", or null when there is
     * no colon.
     */
    private String getSignallingPrefixFromDestinationCall(String dest) {
        if (StringUtils.isEmpty(dest)) {
            return null;
        }
        int end = dest.indexOf(":");
        if (end == -1) {
            return null;
        }
        return dest.substring(0, end);
    }

    private String getSignallingPostfixFromDestinationCall(String dest) {
        if (StringUtils.isEmpty(dest)) {
            return null;
        }
        int start = dest.indexOf("@");
        if (start == -1) {
            return null;
        }
        return dest.substring(start);
    }

    /**
     * Duplicates are detected with equals, so registering the same listener twice still gives one
     * callback per update.
     */
    public void registeOnUpdateCalenderListener(onUpdateCalenderListener listener) {
        if (!mOnUpdateCalenderListeners.contains(listener)) {
            mOnUpdateCalenderListeners.add(listener);
        }
    }

    public void unRegisteOnUpdateCalenderListener(onUpdateCalenderListener listener) {
        if (mOnUpdateCalenderListeners.contains(listener)) {
            mOnUpdateCalenderListeners.remove(listener);
        }
    }


    /**
     * Implementations get the class's shared list, which the next merge clears and refills in
     * place.
     */
    public interface onUpdateCalenderListener {
        void onUpdateCalender(List<MeetingCalenderRsp.CalenderData> mMergedCalender);
    }

    public Context getContext() {
        return mContext;
    }

    public Constants.ByodCcePairFrom getByodPairSource() {
        return mByodPairSource;
    }

    public void setByodPairSource(Constants.ByodCcePairFrom byodPairSource) {
        this.mByodPairSource = byodPairSource;
    }

    /**
     * Shows the location name, or the location id when the name is empty. It returns "" when
     * unpaired and reads mPairItemInfo whenever mPaired is true.
     */
    public String getPairedRoom() {
        return mPaired ? (StringUtils.isEmpty(mPairItemInfo.locationName) ? mPairItemInfo.locationId : mPairItemInfo.locationName) : "";
    }

    /**
     * Reflects the last merge or clear, not the raw data. An active call alone can make this true.
     */
    public boolean haveCalender() {
        return !mMergedCalender.isEmpty();
    }


    /**
     * Capability names looked for in the endpoint's epctrlCapabilities list.
     */
    private static final String SET_AUDIO_MUTE = "setAudioMute";
    private static final String SET_VOLUME = "setVolume";

    /**
     * Each id is both the argument to startTimeOutHandler and endTimeOutHandler and the
     * Message.what posted to mTimeOutHandler.
     */
    public static final int TIME_OUT_LOADING_WIDGET = 0;
    public static final int TIME_OUT_PAIRING = 1;
    public static final int TIME_OUT_JOINING = 2;
    public static final int TIME_OUT_BEACON_DETECTING = 3;
    /**
     * Delays in milliseconds: 30 s for loading the widget, 30 s for pairing, 60 s for joining and
     * 15 s for beacon detection.
     */
    private final static int PERIED_FOR_LOADING_WIDGET = 1000 * 30;
    private final static int PERIED_FOR_PAIRING = 1000 * 30;
    private final static int PERIED_FOR_JOINING = 1000 * 60;
    private final static int PERIED_FOR_BEACON_DETECTING = 1000 * 15;
    private RPWSEventHandler mHandler;
    private Constants.ByodCcePairFrom mByodPairSource;
    private static RpwsInterface instance;
    private WebView webView;
    private Context mContext;
    /**
     * Set only when findDevicesByLocation is called for a beacon source; it is package-visible.
     */
    List<LocationInfo> mBeaconLocationList;
    /**
     * Holds the last locator list sent, which is used to skip repeated lookups and by
     * autoUnPairWhenBeaconLost. It is the caller's own list object, not a copy.
     */
    private List<FindLocationsRequestParams.Locator> mLocatorList;
    private String dialString;
    /**
     * Compared with the version query parameter of script and stylesheet requests to decide
     * whether the bundled asset is served.
     */
    private String rpwsCacheVersion;
    /**
     * Placed in the commonCceUserInfo of endpoint-control requests, and set to null by the
     * rollback and clear methods.
     */
    private String authedUserId;

    /**
     * The context from the first call is kept for the life of the instance; contexts passed later
     * are ignored.
     */
    public static RpwsInterface getInstance(Context context) {
        if (instance == null) {
            instance = new RpwsInterface(context);
        }
        return instance;
    }

    /**
     * Construction builds the WebView and the bridge at once, so the instance is usable as soon as
     * getInstance returns.
     */
    private RpwsInterface(Context context) {
        mContext = context;
        init(context);
    }

    /**
     * Joins every line of the asset with no separator and trims the result. If the asset cannot be
     * read, the stack trace is printed and rpwsCacheVersion stays unset.
     */
    private void initRpwsCacheVersion(Context context) {
        AssetManager assets = context.getAssets();

        BufferedReader br = null;
        try {
            InputStream is = assets.open("rpws_version.txt");
            br = new BufferedReader(new InputStreamReader(is));

            StringBuilder builder = new StringBuilder("");
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
            rpwsCacheVersion = builder.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //initialize rpws module
    private void init(Context context) {
        // The cache version is read before any client is attached, so it is already set by the
        // time the first request can be intercepted.
        initRpwsCacheVersion(context);

        webView = new WebView(context);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // Each time the cache quota is reached, the new quota is set to twice the storage
                // asked for.
                quotaUpdater.updateQuota(requiredStorage * 2);
            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                if (SettingUtil.getRrustSslCert()) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
            }

            // Serve the bundled script and stylesheet when the requested version matches the cached one
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LOGGER.info("shouldInterceptRequest url : " + url);

                WebResourceResponse response = null;
                if (url.contains("app.full.min.js")) {
                    // The version query parameter is compared case-insensitively. A missing or
                    // different version leaves response null, so the request goes on to the
                    // network.
                    String version = getParamFromURL(url, "version");

                    if (rpwsCacheVersion.equalsIgnoreCase(version)) {
                        InputStream is = null;
                        try {
                            is = mContext.getAssets().open("app.full.min.js");
                            // The asset stream is handed to WebView inside the response, which
                            // reads it in place of the remote file.
                            response = new WebResourceResponse("text/javascript", "UTF-8", is);

                            LOGGER.info("load local app.full.min.js");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (url.contains("app.full.min.css")) {
                    String version = getParamFromURL(url, "version");

                    if (rpwsCacheVersion.equalsIgnoreCase(version)) {
                        InputStream is = null;
                        try {
                            is = mContext.getAssets().open("app.full.min.css");
                            response = new WebResourceResponse("text/css", "UTF-8", is);

                            LOGGER.info("load local app.full.min.css");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                // A null response falls back to the default handling for every URL that was not
                // matched.
                return response == null ? super.shouldInterceptRequest(view,
                        url) : response;
            }
        });
        // On KitKat and later, builds flagged debuggable turn on WebView content debugging by
        // reflection. The method is static, so the Class object passed as the receiver is ignored.
        // Any reflection failure is only printed.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            if (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                try {
                    Class webView = Class.forName("android.webkit.WebView");
                    webView.getDeclaredMethod("setWebContentsDebuggingEnabled", boolean.class).invoke(webView, true);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for the widget to run and to call back through the interface
        // added next.
        webSettings.setJavaScriptEnabled(true);
        mHandler = new RPWSEventHandler(this);
        // The widget script reaches the handler under the name "RPWSEventHandler". mHandler is
        // created here, so the listener registration methods work only after construction.
        webView.addJavascriptInterface(mHandler, "RPWSEventHandler");
        enableHTML5AppCache();
    }

    /**
     * Turns on DOM storage and the HTML5 application cache in the app's cache directory, with an 8
     * MiB limit (8,388,608 bytes), and keeps the default cache mode.
     */
    private void enableHTML5AppCache() {
        webView.getSettings().setDomStorageEnabled(true);
        long max_size = 1024 * 1024 * 8L;
        webView.getSettings().setAppCacheMaxSize(max_size);
        File cacheFile = mContext.getCacheDir(); // Get cache directory
        if (!cacheFile.exists()) {
            cacheFile.mkdirs(); // Create it if it does not exist
        }
        LOGGER.info("cache=" + cacheFile.getPath());
        webView.getSettings().setAppCachePath(cacheFile.getPath());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // Cache
        // mode
    }

    /**
     * Returns null when the key is absent, which never equals the cache version.
     */
    private String getParamFromURL(String url, String key) {
        return Uri.parse(url).getQueryParameter(key);
    }


    public WebView getWebView() {
        return webView;
    }

    /**
     * Listeners are kept by the bridge handler, not by this class, so replies reach them directly
     * from the JavaScript side.
     */
    public void registeOnRpwsResultListener(OnRpwsResultListener listener) {
        mHandler.registOnRpwsResultListener(listener);
    }

    public void unRegisteOnRpwsResultListener(OnRpwsResultListener listener) {
        mHandler.unRegistOnRpwsResultListener(listener);
    }

    public void finishLoadWidget() {
    }

    ServiceMap currentServiceMap = ServiceMap.NONEACTION;
    private boolean isAlreadyDialout=false;
    /**
     * Both overloads record the service in currentServiceMap before sending. This one passes the
     * request object as is; the String overload takes JSON that is already serialized, or "" for
     * requests with no parameters.
     */
    private void doRpwsJsRequest(BaseRequestParams params, ServiceMap serviceMap) {
        currentServiceMap = serviceMap;
        ServiceRequest.startRequest(webView, params, serviceMap);
    }

    private void doRpwsJsRequest(String extendParams, ServiceMap serviceMap) {
        currentServiceMap = serviceMap;
        ServiceRequest.startRequest(webView, extendParams, serviceMap);
    }

    /**
     * Tells the bridge to unpair and then clears the MainService pairing flag. It does not change
     * mRpwsStatus.
     */
    public void forceUnpair(){
        mHandler.forceUnpair();
        MainService.getInstance().setByodPairingOrPaired(false);
    }

    /**
     * Ends any pending pairing timeout before starting a new one, so only one pairing message is
     * ever queued. It then stores the pairing target, sets the status to PAIRING and sends a
     * connect request that has only the endpoint id, with epIp set to null.
     */
    public void connect(PairItemInfo pairedItemInfo) {
        LOGGER.info("[BYOD performance check point] connect start");
        endTimeOutHandler(TIME_OUT_PAIRING);
        startTimeOutHandler(TIME_OUT_PAIRING);
        this.mPairItemInfo = pairedItemInfo;
        mRpwsStatus = RpwsStatus.RPWS_PAIRING;
        MainService.getInstance().setByodPairingOrPaired(true);
        EpConnectRequestParams params = new EpConnectRequestParams();
        params.epId = pairedItemInfo.epId;
        params.epIp = null;
        doRpwsJsRequest(params, ServiceMap.EPCTRL_CONNECT);
    }

    /**
     * In order: the status is set to UNPAIRED, the bridge is told to unpair, the meeting is left,
     * and a disconnect carrying the stored user id is sent.
     */
    public void unPair() {
        mRpwsStatus = RpwsStatus.RPWS_UNPAIRED;
        forceUnpair();
        leave();
        EpDisconnectRequestParams params = new EpDisconnectRequestParams();
        params.commonCceUserInfo = new CommonCceUserInfo();
        params.commonCceUserInfo.userId = authedUserId;
        doRpwsJsRequest(JSON.toJSONString(params), ServiceMap.EPCTRL_DISCONNECT);
    }

    public void setAuthedUserId(String userId) {
        authedUserId = userId;
    }

    public String getMeetingPin() {
        return meetingPin;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getDialString() {
        return dialString;
    }

    /**
     * Stores the values without sending a request; the getters above return them.
     */
    public void setJoinInfo(String meetingId, String meetingPin, String dialString) {
        this.meetingId = meetingId;
        this.meetingPin = meetingPin;
        this.dialString = dialString;
    }

    /**
     * Sets JOINING and sends the destination and PIN. Unlike join, it starts no join timeout, so a
     * missing reply leaves the status at JOINING.
     */
    public void clickToJoin(String destination, String meetingPin) {
        LOGGER.info("[BYOD performance check point] clickToJoin start");
        mRpwsStatus = RpwsStatus.RPWS_JOINING;
        this.dialString = destination;
        ClickToJoinRequestParams params = new ClickToJoinRequestParams();
        params.commonCceUserInfo = new CommonCceUserInfo();
        params.commonCceUserInfo.userId = authedUserId;
        params.destination = destination;
        params.meetingPin = meetingPin;
        doRpwsJsRequest(JSON.toJSONString(params), ServiceMap.EPCTRL_CLICK_TO_JOIN);
    }

    /**
     * The status goes back to PAIRED before the reply arrives. A single "hangUp" command is sent,
     * followed by a leave request.
     */
    public void hangup() {
        LOGGER.info("[BYOD performance check point] hung up call start");
        mRpwsStatus = RpwsStatus.RPWS_PAIRED;
        EpCommandRequestParams params = new EpCommandRequestParams();
        params.commonCceUserInfo = new CommonCceUserInfo();
        params.commonCceUserInfo.userId = authedUserId;
        params.commands = new ArrayList<>();
        EpCommandRequestParams.HangupCommand command = new EpCommandRequestParams.HangupCommand();
        command.value = "hangUp";
        params.commands.add(command);
        doRpwsJsRequest(JSON.toJSONString(params), ServiceMap.EPCTRL_COMMAND);
        leave();
    }

    /**
     * Sends one muteAudio request inside the requests list; the value of isMute decides between
     * mute and unmute.
     */
    public void muteAudio(boolean isMute) {
        LOGGER.info("[BYOD performance check point] mute/unmute audio start");
        EpSetRequestParams params = new EpSetRequestParams();
        params.commonCceUserInfo = new CommonCceUserInfo();
        params.commonCceUserInfo.userId = authedUserId;
        params.requests = new ArrayList<>();
        EpSetRequestParams.MuteAudio command = new EpSetRequestParams.MuteAudio();
        command.value = "muteAudio";
        command.isMute = isMute;
        params.requests.add(command);
        doRpwsJsRequest(JSON.toJSONString(params), ServiceMap.EPCTRL_SET);
    }

    /**
     * The level is sent as given. The range the endpoint reported is in mStatusInfo.minVolumeLevel
     * and maxVolumeLevel.
     */
    public void setVolume(int level) {
        LOGGER.info("[BYOD performance check point] adjust volume start");
        EpSetRequestParams params = new EpSetRequestParams();
        params.commonCceUserInfo = new CommonCceUserInfo();
        params.commonCceUserInfo.userId = authedUserId;
        params.requests = new ArrayList<>();
        EpSetRequestParams.SetVolume command = new EpSetRequestParams.SetVolume();
        command.value = "setVolume";
        command.volumeLevel = level;
        params.requests.add(command);
        doRpwsJsRequest(JSON.toJSONString(params), ServiceMap.EPCTRL_SET);
    }

    /**
     * Each argument names a status item, for example epctrlStatus("audioMute", "volumeLevel").
     * Arrays.asList wraps the varargs array in a fixed-size list.
     */
    public void epctrlStatus(String... requests) {
        StatusRequestParams params = new StatusRequestParams();
        params.commonCceUserInfo = new CommonCceUserInfo();
        params.commonCceUserInfo.userId = authedUserId;
        params.requests = Arrays.asList(requests);
        doRpwsJsRequest(JSON.toJSONString(params), ServiceMap.EPCTRL_STATUS);
    }

    public void epctrlWake() {
        RequestWithUserInfo request = new RequestWithUserInfo();
        request.commonCceUserInfo = new CommonCceUserInfo();
        request.commonCceUserInfo.userId = authedUserId;
        doRpwsJsRequest(JSON.toJSONString(request), ServiceMap.EPCTRL_WAKE);
    }

    /**
     * Recording start and stop send no parameters.
     */
    public void startRecording() {
        doRpwsJsRequest("", ServiceMap.MTCTRL_START_RECORDING);
    }

    public void stopRecording() {
        doRpwsJsRequest("", ServiceMap.MTCTRL_STOP_RECORDING);
    }

    /**
     * Resets everything tied to a loaded widget and cancels only the widget timer. Other timers,
     * the beacon list and the calendar are left as they are, unlike clearAllRpwsInfoWhenUnpair.
     */
    public void rollbackWhenLoadWidgetFailed() {
        mRpwsStatus = RpwsStatus.RPWS_UNLOAD;
        endTimeOutHandler(TIME_OUT_LOADING_WIDGET);
        epCtrlExists = false;
        isSetAudioMute = false;
        isSetVolume = false;
        isWidgetLoaded = false;
        mPaired = false;
        mCallData = null;
        mPairItemInfo = null;
        mInCallInfo = null;
        meetingId = null;
        meetingPin = null;
        authedUserId = null;
    }

    /**
     * Keeps the loaded widget, the user id and mCallData, but clears the pairing, capability and
     * call state. It then rebuilds the calendar without the call entry and notifies listeners.
     */
    public void rollbackWhenPairFailed() {
        MainService.getInstance().setByodPairingOrPaired(false);
        mRpwsStatus = RpwsStatus.RPWS_UNPAIRED;
        endTimeOutHandler(TIME_OUT_PAIRING);
        epCtrlExists = false;
        isSetAudioMute = false;
        isSetVolume = false;
        mPaired = false;
        mInCallInfo = null;
        meetingId = null;
        meetingPin = null;
        mPairItemInfo = null;
        updateCalenderWhenUnPairOrHangUp();
    }

    /**
     * Only the status and the join timer are reset; the pairing stays in place.
     */
    public void rollbackWhenJoinFailed() {
        mRpwsStatus = RpwsStatus.RPWS_PAIRED;
        endTimeOutHandler(TIME_OUT_JOINING);
    }

    /**
     * Cancels all four timeouts and clears the widget, pairing, call, user and beacon state. It
     * then rebuilds the calendar from the raw data that is still held.
     */
    public void clearAllRpwsInfoWhenUnpair() {
        mRpwsStatus = RpwsStatus.RPWS_UNLOAD;
        endTimeOutHandler(TIME_OUT_LOADING_WIDGET);
        endTimeOutHandler(TIME_OUT_PAIRING);
        endTimeOutHandler(TIME_OUT_JOINING);
        endTimeOutHandler(TIME_OUT_BEACON_DETECTING);
        epCtrlExists = false;
        isSetAudioMute = false;
        isSetVolume = false;
        isWidgetLoaded = false;
        mPaired = false;
        mCallData = null;
        mPairItemInfo = null;
        mInCallInfo = null;
        meetingId = null;
        meetingPin = null;
        authedUserId = null;
        LOGGER.info("clearBeaconList when clearAllRpwsInfoWhenUnpair");
        clearBeaconList();
        updateCalenderWhenUnPairOrHangUp();
    }

    /**
     * The raw calendar is dropped first, so the rebuild in clearAllRpwsInfoWhenUnpair gives an
     * empty list for the listeners.
     */
    public void clearAllRpwsInfoWhenSignOut() {
        mOrignalCalenderData = null;
        clearAllRpwsInfoWhenUnpair();
    }

    /**
     * Does not cancel a message already queued, so two calls with the same id queue two timeouts.
     * Ids that are not recognised are ignored.
     */
    public void startTimeOutHandler(int time) {
        switch (time) {
            case TIME_OUT_LOADING_WIDGET:
                mTimeOutHandler.sendEmptyMessageDelayed(
                        TIME_OUT_LOADING_WIDGET, PERIED_FOR_LOADING_WIDGET);
                break;
            case TIME_OUT_PAIRING:
                mTimeOutHandler.sendEmptyMessageDelayed(TIME_OUT_PAIRING,
                        PERIED_FOR_PAIRING);
                break;
            case TIME_OUT_JOINING:
                mTimeOutHandler.sendEmptyMessageDelayed(TIME_OUT_JOINING,
                        PERIED_FOR_JOINING);
                break;
            case TIME_OUT_BEACON_DETECTING:
                mTimeOutHandler.sendEmptyMessageDelayed(
                        TIME_OUT_BEACON_DETECTING,
                        PERIED_FOR_BEACON_DETECTING);
                break;
            default:
                break;
        }

    }

    public void endTimeOutHandler(int time) {
        switch (time) {
            case TIME_OUT_LOADING_WIDGET:
                mTimeOutHandler.removeMessages(TIME_OUT_LOADING_WIDGET);
                break;
            case TIME_OUT_PAIRING:
                mTimeOutHandler.removeMessages(TIME_OUT_PAIRING);
                break;
            case TIME_OUT_JOINING:
                mTimeOutHandler.removeMessages(TIME_OUT_JOINING);
                break;
            case TIME_OUT_BEACON_DETECTING:
                mTimeOutHandler.removeMessages(TIME_OUT_BEACON_DETECTING);
                break;
            default:
                break;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
     * getInstance must first run on a thread that has a Looper, normally the main thread.
     */
    private Handler mTimeOutHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each timeout moves the status back one stage and passes a fixed negative code to
                // the bridge's notifyTimeOut. The pairing and joining timeouts pass the same code.
                case TIME_OUT_LOADING_WIDGET:
                    mRpwsStatus = RpwsStatus.RPWS_UNLOAD;
                    mHandler.notifyTimeOut(-10);
                    break;
                case TIME_OUT_PAIRING:
                    mRpwsStatus = RpwsStatus.RPWS_UNPAIRED;
                    MainService.getInstance().setByodPairingOrPaired(false);
                    mHandler.notifyTimeOut(-11);
                    break;
                case TIME_OUT_JOINING:
                    mRpwsStatus = RpwsStatus.RPWS_PAIRED;
                    mHandler.notifyTimeOut(-11);
                    break;
                case TIME_OUT_BEACON_DETECTING:
                    mHandler.notifyTimeOut(-13);
                    break;
                default:
                    break;
            }
        }
    };

    public void setLogLevel(String level) {
        LogLevelRequestParams params = new LogLevelRequestParams();
        params.level = level;
        doRpwsJsRequest(params, ServiceMap.RPWS_LOG);
    }

    /**
     * Sets currentServiceMap directly because this load does not go through doRpwsJsRequest. It
     * starts the load timeout, which rollbackWhenLoadWidgetFailed or clearAllRpwsInfoWhenUnpair
     * cancel here, and makes sure cookies are accepted before loading the URL.
     */
    public void loadWidget(String url) {

        currentServiceMap = ServiceMap.RPWS_INIT;
        LOGGER.info("[BYOD performance check point] init start");

        LOGGER.info("loadWidget RPWS URL=" + url);
        startTimeOutHandler(TIME_OUT_LOADING_WIDGET);
        mRpwsStatus = RpwsStatus.RPWS_LOADING;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "");
        webView.loadUrl(url);
    }

    public void selectView(String type) {
        SelectViewRequestParams params = new SelectViewRequestParams();
        params.type = type;
        params.displayModalities = false;
        doRpwsJsRequest(params, ServiceMap.SELECT_VIEW);
    }

    /**
     * The flag is package-private and is reset by each join; other code in the package sets it.
     */
    boolean isAlreadyDialout() {
        return isAlreadyDialout;
    }
    void setAlreadyDialout(boolean isAlreadyDialout) {
        this.isAlreadyDialout = isAlreadyDialout;
    }
    /**
     * Resets the dial-out flag and starts the 60 s join timeout before sending. It stores the
     * meeting id and PIN so the getters return the meeting being joined.
     */
    public void join(String meetingId, String meetingPin) {
        isAlreadyDialout=false;
        LOGGER.info("[BYOD performance check point] join start");
        startTimeOutHandler(TIME_OUT_JOINING);
        mRpwsStatus = RpwsStatus.RPWS_JOINING;
        this.meetingId = meetingId;
        this.meetingPin = meetingPin;
        JoinRequestParams request = new JoinRequestParams();
        request.meetingID = meetingId;
        request.meetingPin = meetingPin;
        doRpwsJsRequest(request, ServiceMap.MTCTRL_JOIN);
    }

    public void leave() {
        doRpwsJsRequest("", ServiceMap.MTCTRL_LEAVE);
    }

    /**
     * Moves to JOINING without starting a join timeout.
     */
    public void setMyLocation(String locationId) {
        mRpwsStatus = RpwsStatus.RPWS_JOINING;
        SetLocationRequestParams request = new SetLocationRequestParams();
        request.locationId = locationId;
        doRpwsJsRequest(request, ServiceMap.LOCATION_SETLOCATION);
    }

    public void dialToEpRequest(String epId) {
        mRpwsStatus = RpwsStatus.RPWS_JOINING;
        DialOutRequestParams request = new DialOutRequestParams();
        request.epId = epId;
        doRpwsJsRequest(request, ServiceMap.MTCTRL_DIALTOEP);
    }

    /**
     * Returns to PAIRED at once, then sends the endpoint hang-up followed by a meeting leave.
     */
    public void hangupEpRequest(String epId) {
        mRpwsStatus = RpwsStatus.RPWS_PAIRED;
        DialOutRequestParams request = new DialOutRequestParams();
        request.epId = epId;
        doRpwsJsRequest(request, ServiceMap.MTCTRL_HANGUPEP);
        leave();
    }

    public void getVersionRequest() {
        LOGGER.info("[BYOD performance check point] getVersion start");
        doRpwsJsRequest("", ServiceMap.GET_VERSION);
    }

    public void serviceListRequest() {
        doRpwsJsRequest("", ServiceMap.SERVICE_LIST);
    }

    public void serviceVersionRequest(String service, String[] versions) {
        ServiceVersionRequestParams request = new ServiceVersionRequestParams();
        request.service = service;
        request.versions = versions;
        doRpwsJsRequest(request, ServiceMap.SERVICE_VERSION);
    }

    public void loginRequest() {
        LOGGER.info("[BYOD performance check point] login start");
        String username = SettingUtil.getCMAUserName();
        if (username.contains("/")) {
            username = username.substring(
                    SettingUtil.getCMAUserName().indexOf("/") + 1);
        } else if (username.contains("\\")) {
            username = username.substring(
                    SettingUtil.getCMAUserName().indexOf("\\") + 1);
        }
        String password = BeanFactory.getEncryptor().decrypt(SettingUtil.getCMAPassword());

        LoginRequestParams request = new LoginRequestParams();
        request.username = username;
        request.password = password;
        doRpwsJsRequest(JSON.toJSONString(request), ServiceMap.LOGIN);
    }

    /**
     * Starts at UNLOAD and is changed by the request methods, the rollbacks and the timeout
     * handler, as well as by setRpwsStatus.
     */
    private RpwsStatus mRpwsStatus = RpwsStatus.RPWS_UNLOAD;

    public RpwsStatus getRpwsStatus() {
        return mRpwsStatus;
    }

    public void setRpwsStatus(RpwsStatus mRpwsStatus) {
        this.mRpwsStatus = mRpwsStatus;
    }

    /**
     * For any source other than a beacon, the first location is kept as mPairLocationInfo, so the
     * list must not be empty. This path also starts a pairing timeout and sets PAIRING. For a
     * beacon source the list is only stored. In both cases the request copies just the locationId
     * of each entry.
     */
    public void findDevicesByLocation(List<LocationInfo> findDeviceByLocationList,
                                      Constants.ByodCcePairFrom byodPairSource) {
        if (byodPairSource != Constants.ByodCcePairFrom.BEACON) {
            isConnecting = false;
            mPairLocationInfo = findDeviceByLocationList.get(0);
            startTimeOutHandler(TIME_OUT_PAIRING);
            mRpwsStatus = RpwsStatus.RPWS_PAIRING;
            MainService.getInstance().setByodPairingOrPaired(true);
        } else {
            mBeaconLocationList = findDeviceByLocationList;
        }
        this.mByodPairSource = byodPairSource;
        FindDevicesRequestParams request = new FindDevicesRequestParams();
        request.locations = new ArrayList<>();
        for (LocationInfo item : findDeviceByLocationList) {
            LocationInfo location = new LocationInfo();
            location.locationId = item.locationId;
            request.locations.add(location);
        }
        doRpwsJsRequest(request, ServiceMap.LOCATION_FIND_DEVICES);
    }

    /**
     * Both fields are package-visible. findDevicesByLocation resets isConnecting and sets
     * mPairLocationInfo for sources other than a beacon.
     */
    boolean isConnecting = false;
    LocationInfo mPairLocationInfo;

    /**
     * Sends a lookup only when the widget is loaded and the locator set has changed. Lists of the
     * same size that contain each other, such as [A,B] after [B,A], are skipped. When the widget
     * is not loaded the cache is reset, so the first call after loading always sends.
     */
    public void findLocationsAtLocatorIds(List<FindLocationsRequestParams.Locator> locatorList) {
        LOGGER.info("findLocationsAtLocatorIds isWidgetLoaded = " + isWidgetLoaded);
        if (isWidgetLoaded) {
            if (mLocatorList != null
                    && locatorList.size() == mLocatorList.size()
                    && locatorList.containsAll(mLocatorList)) {

                LOGGER.info("same beacons=" + locatorList);
            } else {
                LOGGER.info("different beacons=" + locatorList);
                mLocatorList = locatorList;

                FindLocationsRequestParams request = new FindLocationsRequestParams();
                request.locators = locatorList;
                doRpwsJsRequest(request, ServiceMap.LOCATION_FIND_LOCATION);
            }
        } else {
            mLocatorList = null;
        }
    }

    /**
     * Acts only when paired from a beacon. It unpairs if none of the locators seen last maps to
     * the paired location id.
     */
    public void autoUnPairWhenBeaconLost() {
        // unpair when byod paired and paired from beacon
        if (mRpwsStatus == RpwsStatus.RPWS_PAIRED
                && mByodPairSource == Constants.ByodCcePairFrom.BEACON) {
            String locationId = mPairItemInfo.locationId;
            boolean isExtist = false;
            if (mLocatorList != null) {
                for (FindLocationsRequestParams.Locator locator : mLocatorList) {
                    FindLocationsRequestParams.Info info = locator.info;
                    // Both keys are parsed as hex and combined as (major << 16) + minor. For
                    // example, major "0001" and minor "0002" give 65536 + 2 = 65538, which matches
                    // locationId "65538".
                    int binaryMajorKey = Integer.valueOf(info.majorKey, 16) << 16;
                    int binaryMinorKey = Integer.valueOf(info.minorKey, 16);
                    int binaryLocationId = binaryMajorKey + binaryMinorKey;
                    if (Integer.valueOf(locationId) == binaryLocationId) {
                        isExtist = true;
                        break;
                    }
                }
            }

            // If mLocatorList is null, no locator can match, so this also unpairs.
            if (!isExtist) {
                LOGGER.info("locationId : " + locationId + " is lost");
                unPair();
            }
        }
    }

    /**
     * Clears the list in place before dropping the reference. Because that list is the object that
     * was passed to findLocationsAtLocatorIds, the caller's list is emptied as well.
     */
    public void clearBeaconList() {
        LOGGER.info("clearBeaconList");
        if (mLocatorList != null) {
            mLocatorList.clear();
            mLocatorList = null;
        }
    }

    /**
     * Stores the current pairing as a recent-pairing row under a fixed user name and the endpoint
     * id, with the current time in milliseconds. It reads mPairItemInfo, so pairing info must be
     * present.
     */
    public void savePairedHistory() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_name", "byod_user");

        contentValues.put("ep_id",
                mPairItemInfo.epId);
        contentValues.put("ep_ip",
                mPairItemInfo.epIp);
        contentValues.put("ep_name",
                mPairItemInfo.epName);
        contentValues.put("ep_type",
                mPairItemInfo.epType);
        contentValues.put("location_id",
                mPairItemInfo.locationId);
        contentValues.put("location_name",
                mPairItemInfo.locationName);
        contentValues.put("paired_time",
                System.currentTimeMillis());
        Cursor cursor = mContext.getContentResolver().query(
                ByodProviderMetaData.ByodRecentPairedMetaData.CONTENT_URI, null,
                "user_name =? AND ep_id =?",
                new String[]{
                        "byod_user",
                        mPairItemInfo.epId}, null);
        // If a row for this user and endpoint already exists, it is updated; otherwise a new row
        // is inserted, so each endpoint keeps a single row.
        if (cursor != null && cursor.getCount() > 0) {
            mContext.getContentResolver().update(
                    ByodProviderMetaData.ByodRecentPairedMetaData.CONTENT_URI, contentValues,
                    "user_name =? AND ep_id =?",
                    new String[]{
                            "byod_user",
                            mPairItemInfo.epId});
        } else {
            mContext.getContentResolver().insert(
                    ByodProviderMetaData.ByodRecentPairedMetaData.CONTENT_URI, contentValues);
        }
        if (cursor != null){
            cursor.close();
        }
    }

    /**
     * Registered through the bridge handler. The widget's replies and its errors, with their error
     * type, arrive through these two callbacks.
     */
    public interface OnRpwsResultListener {

        void onRpwsResult(BaseRep response);

        void onCommonError(BaseRep response, int errorType);
    }
}
