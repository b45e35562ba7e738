/*
 * Value holds an error string and an array of RPWSService, each naming a service with its version
 * strings.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;

public class RpwsServiceListRep extends CallEvent {
	public Value value;

	public static class Value implements Serializable {
		public String error;
		public RPWSService[] services;
	}
	
	public static class RPWSService implements Serializable {
		public String service;
		public String[]  versions;
	}
}
