/*
 * Lists devices grouped by location: Value holds Location entries, and each has an id, a name and
 * a single EpInfo with an endpoint's id, IP, name and type.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import com.rallavex.cmad.mobile.android.phone.utils.Constants;

import java.io.Serializable;
import java.util.List;

public class FindDevicesRep extends CallEvent {

	public Value value;
    /**
     * Kept on the event beside value rather than inside it.
     */
    public Constants.ByodCcePairFrom from;
    
    public static class Value implements Serializable {
		public List<Location> locations;
	}
	public static class Location implements Serializable {
		public String locationId;
		public String locationName;
		public EpInfo epInfo;
	}

	public static class EpInfo implements Serializable {
		public String epId;
		public String epIp;
		public String epName;
		public String epType;
	}
	
	
}
