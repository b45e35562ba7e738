/*
 * Holds location search results: Value carries a list of LocationInfo, a shared model type rather
 * than a nested class.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import com.rallavex.cmad.mobile.android.phone.model.LocationInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <strong>Content:</strong> Model only for SearchLocation module.<br>
 * 
 */
public class FindLocationsRep extends CallEvent {

	public Value value;

	public static class Value implements Serializable {
		public List<LocationInfo> locations;
	}

}
