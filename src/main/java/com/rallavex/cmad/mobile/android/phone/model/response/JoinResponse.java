/*
 * Describes a meeting after joining: Value holds an error string, the agenda and description, the
 * organizer's id, email and name, scheduled start and end as strings, and the invitees.
 */
package com.rallavex.cmad.mobile.android.phone.model.response;

import app.model3.CallEvent;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <strong>Content:</strong> Model only for Join module.<br>
 * 
 */
public class JoinResponse extends CallEvent {

	public Value value;

	public static class Value implements Serializable {
		public String error;

		public String agenda;
		public String description;
		public String organizerUserId;
		public String organizerUserEmail;
		public String organizerUserName;
		public String scheduledEndTime;
		public String scheduledStartTime;
		public List<Invitee> invitees;
	}

	/**
	 * One invited person, given by address, display name, username and domain.
	 */
	public static class Invitee implements Serializable {
		public String userAddress;
		public String displayName;
		public String username;
		public String domain;
	}

}
