/*
 * Reports the outcome of a conference password prompt as needed, wrong or right. Each value string
 * equals its constant name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum RequireConfPasswordCause {
	PASSWORD_NEEDED("PASSWORD_NEEDED"), PASSWORD_WRONG("PASSWORD_WRONG"), PASSWORD_RIGHT(
			"PASSWORD_RIGHT");

	private final String value;

	RequireConfPasswordCause(String v) {
		value = v;
	}

	/**
	 * Unmatched text throws IllegalArgumentException.
	 */
	public static RequireConfPasswordCause fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return value;
	}

}
