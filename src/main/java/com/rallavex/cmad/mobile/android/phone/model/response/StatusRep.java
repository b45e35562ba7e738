/*
 * Answers a full status request: Value holds a CommonEpInfo with endpoint and user ids, plus a
 * Response list. Response unites every field of StatusIndicationRep.Response and
 * StatusChangeIndicationRep.Response, so one entry can carry volume range, capabilities, call,
 * mute, volume and result data.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import com.rallavex.cmad.mobile.android.phone.model.CallInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <strong>Content:</strong> Model only for common status request.<br>
 * 
 */
public class StatusRep extends CallEvent {

	public Value value;

	public static class Value implements Serializable {

		public CommonEpInfo commonEpInfo;
		public List<Response> responses;
	}

	public static class Response implements Serializable {

		public String value;
		public int maxVolumeLevel;
		public int minVolumeLevel;
		public List<String> epctrlCapabilities;
		public CallInfo callInfo;
		public boolean isMuted;
		public int volumeLevel;
		public boolean isInactive;
		public CommonResponse commonResponse;

	}

	public static class CommonEpInfo implements Serializable {
		public String epId;
		public String userId;

	}

}
