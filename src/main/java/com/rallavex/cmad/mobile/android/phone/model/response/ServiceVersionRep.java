/*
 * Reports one service's version with a status flag that is false when unset.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;

public class ServiceVersionRep extends CallEvent {
	public Value value;

	public static class Value implements Serializable {
		public boolean status;
		public String service;
		public String version;
	}
}
