/*
 * Lists speaker sound events: ring-back, an incoming call or IM, a contact going offline or
 * online, being added, an audio call test and early media.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum SpeakerType {
	RING_BACK("RING_BACK"), INCOMING_CALL("INCOMING_CALL"), INCOMING_IM(
			"INCOMING_IM"), CONTACT_OFFLINE("CONTACT_OFFLINE"), ADDED_ME(
			"ADDED_ME"), CONTACT_ONLINE("CONTACT_ONLINE"), AUDIO_CALL_TEST(
			"AUDIO_CALL_TEST"), EARLY_MEDIA("EARLY_MEDIA");

	private final String value;

	SpeakerType(String v) {
		value = v;
	}

	/**
	 * Looks up the exact name, so other text throws. This INCOMING_CALL is a separate constant
	 * from the one in SUTLiteMessageType.
	 */
	public static SpeakerType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return value;
	}

}
