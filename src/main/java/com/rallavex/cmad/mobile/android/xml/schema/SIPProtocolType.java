/*
 * Names the SIP transport as TCP, UDP or TLS, and each value string equals its name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum SIPProtocolType {
	TCP("TCP"), UDP("UDP"), TLS("TLS");

	private final String value;

	SIPProtocolType(String v) {
		value = v;
	}

	/**
	 * The lookup is case-sensitive, so "tls" throws.
	 */
	public static SIPProtocolType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return value;
	}

}
