/*
 * Names the two QoS marking schemes, IP precedence and DiffServ, and each value string equals its
 * constant name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum QoSServiceType {
	IP_PRECEDENCE("IP_PRECEDENCE"), DIFFSERV("DIFFSERV");

	private final String value;

	QoSServiceType(String v) {
		value = v;
	}

	/**
	 * Uses a case-sensitive valueOf lookup, so any other text throws.
	 */
	public static QoSServiceType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return value;
	}

}
