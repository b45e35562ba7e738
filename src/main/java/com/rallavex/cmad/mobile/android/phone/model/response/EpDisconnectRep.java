/*
 * Has the same shape as ClickToJoinRep: Value wraps a single CommonResponse with status and error
 * details.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;

public class EpDisconnectRep extends CallEvent {
	public Value value;
	
	public static class Value implements Serializable{
		public CommonResponse commonResponse;
	};
}
