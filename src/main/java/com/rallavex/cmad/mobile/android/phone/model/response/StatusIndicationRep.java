/*
 * Carries endpoint status as a list of Response entries, each with a value string, the minimum and
 * maximum volume levels and a list of capability strings.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <strong>Content:</strong> Model only for status monitor of common module.<br>
 * 
 */
public class StatusIndicationRep extends CallEvent {

	public Value value;

	public static class Value implements Serializable {

		public List<Response> responses;
	}

	public static class Response implements Serializable {

		public String value;
		public int maxVolumeLevel;
		public int minVolumeLevel;
		public List<String> epctrlCapabilities;
	}

}
