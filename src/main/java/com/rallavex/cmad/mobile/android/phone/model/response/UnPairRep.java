/*
 * Signals an unpair; its Value has no fields.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;

public class UnPairRep extends CallEvent{
	public Value value;
	public static class Value implements Serializable{

	}
}
