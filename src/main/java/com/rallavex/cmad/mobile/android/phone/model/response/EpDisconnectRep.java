package com.rallavex.cmad.mobile.android.phone.model.response;

import java.io.Serializable;

public class EpDisconnectRep extends BaseRep {
	public Value value;
	
	public static class Value implements Serializable{
		/**
		 * The disconnect outcome is reported only through this shared status object.
		 */
		public CommonResponse commonResponse;
	};
}
