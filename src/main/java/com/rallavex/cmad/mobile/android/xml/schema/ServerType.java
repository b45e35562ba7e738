/*
 * Names the server kinds, with UNKNOWN serving as the fallback that fromValue returns.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum ServerType {
	CMA("CMA"), MOBILESERVER("MOBILESERVER"), UNKNOWN("UNKNOWN"), DMSSERVER(
			"DMSSERVER");

	private final String value;

	ServerType(String v) {
		value = v;
	}

	/**
	 * Catches the valueOf failure for null or unmatched text such as "cma" and returns UNKNOWN
	 * instead of throwing.
	 */
	public static ServerType fromValue(String v) {
		try {
			return valueOf(v);
		} catch (Exception e) {
			return UNKNOWN;
		}
	}

	public String value() {
		return value;
	}

}
