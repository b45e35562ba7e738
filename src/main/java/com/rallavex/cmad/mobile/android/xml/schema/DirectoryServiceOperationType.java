/*
 * Three directory service operation kinds, each holding a string equal to its constant name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Java class for DirectoryServiceOperationType.
 * 
 */
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum DirectoryServiceOperationType {

	REGISTER("REGISTER"), UNREGISTER("UNREGISTER"), NOTIFY("NOTIFY");
	private final String value;

	private DirectoryServiceOperationType(String v) {
		value = v;
	}

	/**
	 * Matches the exact constant name, so "NOTIFY" returns NOTIFY and "notify" throws
	 * IllegalArgumentException.
	 */
	public static DirectoryServiceOperationType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return this.value;
	}
}
