/*
 * Carries the outcome of leaving, with Value holding only a free-text reason string.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;

/**
 * 
 * <strong>Content:</strong> Model only for Leave module.<br>
 * 
 */
public class LeaveResponse extends CallEvent {

	public Value value;

	public static class Value implements Serializable {
		public String reason;
	}

}
