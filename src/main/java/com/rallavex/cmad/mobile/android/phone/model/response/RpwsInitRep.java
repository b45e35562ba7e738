package com.rallavex.cmad.mobile.android.phone.model.response;

import java.io.Serializable;

public class RpwsInitRep extends BaseRep{
	public Value value;
	public static class Value implements Serializable{
		/**
		 * The error text and the init flag travel together; init stays false unless sent.
		 */
		public String error;
		public boolean init;
	}
}
