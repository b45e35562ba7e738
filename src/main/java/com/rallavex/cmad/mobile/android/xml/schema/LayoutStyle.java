/*
 * Three layout styles (auto, manual and force), each carrying a string equal to its constant name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Java class for LayoutStyle.
 * 
 */
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum LayoutStyle {

	AUTO("AUTO"), MANUAL("MANUAL"), FORCE("FORCE");
	private final String value;

	private LayoutStyle(String v) {
		value = v;
	}

	/**
	 * Resolves by name, so "FORCE" yields FORCE; any other text throws IllegalArgumentException.
	 */
	public static LayoutStyle fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return this.value;
	}

}
