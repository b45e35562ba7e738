/*
 * Start, stop and continue actions, each storing a string equal to its constant name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Java class for FECCAction.
 * 
 */
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum FECCAction {

	START("START"), STOP("STOP"), CONTINUE("CONTINUE");

	private final String value;

	FECCAction(String v) {
		value = v;
	}

	/**
	 * Exact, case-sensitive name lookup; null input throws NullPointerException.
	 */
	public static FECCAction fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return this.value;
	}
}
