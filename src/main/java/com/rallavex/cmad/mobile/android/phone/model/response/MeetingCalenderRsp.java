/*
 * Models a calendar listing: items holds CalenderData entries with subject, times, location,
 * organizer and required attendees, and each entry may carry VmrData with virtual room and
 * passcode details.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike the other responses, this does not extend CallEvent; result and details sit at the top
 * level.
 */
public class MeetingCalenderRsp implements Serializable {
	public static class Attendee implements Serializable {
		public String name;
		public String email;
	}
	public static class CalenderData implements Serializable {
		public String itemId;
		public String subject;
		public String start;
		public String end;
		public String location;
		public Attendee organizer;
		public List<Attendee> requiredAttendees;
		public VmrData vmrOptions;
		/**
		 * Both flags are false when not set.
		 */
		public boolean isCancelled;
		public boolean isIncall;
	}

	public static class VmrData implements Serializable {
		public String vmr;
		public String chairPasscode;
		public String meetingPasscode;
		public String dialinPrefix;
		public String dialinPostfix;
		public String signallingPrefix;
		public String signallingPostfix;
	}
	
	public String result;
	public List<CalenderData> items;
	/**
	 * A separate field; nothing here keeps it equal to the size of items.
	 */
	public int itemCount;
	public String details;
	
}
