package com.rallavex.cmad.mobile.android.phone.model.response;

import java.io.Serializable;

public class UnPairRep extends BaseRep{
	public Value value;
	/**
	 * Declares no fields, so value holds nothing beyond its presence.
	 */
	public static class Value implements Serializable{

	}
}
