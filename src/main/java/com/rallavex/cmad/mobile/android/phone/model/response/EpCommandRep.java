/*
 * Carries the results of several commands at once: Value holds a list of Response entries, and
 * each pairs a commandType string with its own CommonResponse status.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <strong>Content:</strong> Model for common EpCtrl command responses.<br>
 * 
 */
public class EpCommandRep extends CallEvent {

	public Value value;

	public static class Value implements Serializable {

		public List<Response> responses;
	}

	public static class Response implements Serializable {

		public String commandType;
		public CommonResponse commonResponse;
	}
}
