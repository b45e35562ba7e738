/*
 * Holds a login result: Value carries the authenticated flag, identity strings and an ErrorInfo
 * with a key and a description, the same pair that ErrorRep.ErrorInfo holds.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;

/**
 * 
 * <strong>Content:</strong> Model only for Login module.<br>
 * 
 */
public class AuthLoginRep extends CallEvent {

	public Value value;

	public static class Value implements Serializable {

		public boolean authenticated;
		public ErrorInfo error;
		public String displayName;
		public String userId;
		public String username;
		public String userAddress;
	}

	public static class ErrorInfo implements Serializable {
		public String errorKey;
		public String errorDescription;
	}

}
