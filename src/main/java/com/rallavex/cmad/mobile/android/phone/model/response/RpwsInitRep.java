/*
 * Carries an init flag, false unless set, and an error string in Value.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;

public class RpwsInitRep extends CallEvent{
	public Value value;
	public static class Value implements Serializable{
		public String error;
		public boolean init;
	}
}
