/*
 * Carries status changes as a list of Response entries; each holds a value string, a CallInfo, a
 * CommonResponse, mute and inactive flags and a volume level.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import com.rallavex.cmad.mobile.android.phone.model.CallInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <strong>Content:</strong> Model only for status change monitor of common
 * module.<br>
 * 
 */
public class StatusChangeIndicationRep extends CallEvent {

	public Value value;

	public static class Value implements Serializable {

		public List<Response> responses;
	}

	public static class Response implements Serializable {

		public String value;
		public CallInfo callInfo;
		public CommonResponse commonResponse;
		public boolean isMuted;
		/**
		 * A primitive, so it reads 0 when not set, the same as a real zero level.
		 */
		public int volumeLevel;
		public boolean isInactive;

	}

}
