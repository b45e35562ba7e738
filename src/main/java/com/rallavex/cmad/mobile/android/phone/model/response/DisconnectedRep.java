package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;

/**
 * 
 * <strong>Content:</strong> Model only for Disconnect module.<br>
 * 
 */
public class DisconnectedRep extends CallEvent {

	public Value value;

	/**
	 * Declares no fields, so value holds nothing beyond its own presence.
	 */
	public class Value implements Serializable {

	}

}
