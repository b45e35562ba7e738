/*
 * Seventeen disconnect causes, each carrying a string equal to its constant name; value() returns
 * that string and fromValue maps it back.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Java class for DisconnectCause.
 * 
 */
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum DisconnectCause {

	NOANSWER("NOANSWER"), BUSY("BUSY"), UNREACHABLE("UNREACHABLE"), HANGUP(
			"HANGUP"), ABORTED("ABORTED"), DEFLECTION("DEFLECTION"), SECURITYDENIED(
			"SECURITYDENIED"), LOSTCONNECTION("LOSTCONNECTION"), NOPERMISSION(
			"NOPERMISSION"), UNKNOWN("UNKNOWN"), AUTHFAILED("AUTHFAILED"), SERVERREJECTED(
			"SERVERREJECTED"), PEERNOTFOUND("PEERNOTFOUND"), UNABLEPROCESS(
			"UNABLEPROCESS"), SERVERERROR("SERVERERROR"), ICECHECKFAIL(
			"ICECHECKFAIL"), INSUFFICIENTBW("INSUFFICIENTBW");

	private final String value;

	private DisconnectCause(String v) {
		value = v;
	}

	/**
	 * Uses valueOf, so the text must match a constant name exactly; "UNKNOWN" maps to UNKNOWN, but
	 * text not in the list throws IllegalArgumentException rather than falling back to UNKNOWN.
	 */
	public static DisconnectCause fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return this.value;
	}
}
