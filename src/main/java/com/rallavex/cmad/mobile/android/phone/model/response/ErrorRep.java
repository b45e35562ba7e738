/*
 * Carries an error key and description; toString delegates through Value to ErrorInfo, so value
 * and error must both be set before printing.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;

public class ErrorRep extends CallEvent {
	public Value value;

	public static class Value implements Serializable {
		public ErrorInfo error;

		@Override
		public String toString() {
			return error.toString();
		}

	}

	public static class ErrorInfo implements Serializable {
		public String errorKey;
		public String errorDescription;

		@Override
		public String toString() {
			// Example: key E1 and description Timeout give {errorKey:E1,errorDescription:Timeout}.
			return "{errorKey:" + errorKey + ",errorDescription:" + errorDescription + "}";
		};
	}

	@Override
	public String toString() {
		return value.toString();
	}

}
