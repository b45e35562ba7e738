/*
 * Carries a single version string and an error string inside Value.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;

public class RpwsVersionRep extends CallEvent {
	public Value value;

	public static class Value implements Serializable {
		public String error;
		public String version;
	}
}
