/*
 * Distinguishes two message kinds, an incoming call and a call termination, and each value equals
 * its name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum SUTLiteMessageType {
	INCOMING_CALL("INCOMING_CALL"), TERMINATE_CALL("TERMINATE_CALL");

	private final String value;

	SUTLiteMessageType(String v) {
		value = v;
	}

	/**
	 * Looks up the exact name, so any other text throws.
	 */
	public static SUTLiteMessageType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return value;
	}

}
