package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <strong>Content:</strong> Model for EpCtrl set responses (mute, volume).<br>
 * 
 */
public class EpSetRep extends CallEvent {

	public Value value;

	public static class Value implements Serializable {

		/**
		 * One entry per setting; commandType names which setting each commonResponse belongs to.
		 */
		public List<Response> responses;
	}

	public static class Response implements Serializable {

		public String commandType;
		public CommonResponse commonResponse;
	}
}
