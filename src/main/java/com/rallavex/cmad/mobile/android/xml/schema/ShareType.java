/*
 * Separates sharing a whole monitor from sharing a single application. Each value string equals
 * its constant name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum ShareType {
	SHARING_MONITOR("SHARING_MONITOR"), SHARING_APP("SHARING_APP");

	private final String value;

	ShareType(String v) {
		value = v;
	}

	/**
	 * Unknown text throws.
	 */
	public static ShareType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return value;
	}

}
