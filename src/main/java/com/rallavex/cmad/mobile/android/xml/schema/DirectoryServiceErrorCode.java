/*
 * Result codes for directory service operations; each constant carries a string equal to its own
 * name, which serves as its text form.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * <p>
 * Java class for DirectoryServiceErrorCode.
 * 
 */
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum DirectoryServiceErrorCode {

	SUCCESS("SUCCESS"), UNDEFINED_ERROR("UNDEFINED_ERROR"), CONNECTION_ERROR(
			"CONNECTION_ERROR"), AUTHENTICATE_ERROR("AUTHENTICATE_ERROR"), REGISTER_ERROR(
			"REGISTER_ERROR"), CONTROL_ACK("CONTROL_ACK"), TIMELIMIT_EXCEEDED(
			"TIMELIMIT_EXCEEDED"), SIZELIMIT_EXCEEDED("SIZELIMIT_EXCEEDED"), FAILVERIFY_SRVCERT(
			"FAILVERIFY_SRVCERT"), QUERY_CANCELED("QUERY_CANCELED");
	private final String value;

	private DirectoryServiceErrorCode(String v) {
		value = v;
	}

	/**
	 * Looks up by constant name through valueOf, so "QUERY_CANCELED" yields QUERY_CANCELED;
	 * unmatched or differently cased text throws IllegalArgumentException.
	 */
	public static DirectoryServiceErrorCode fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return this.value;
	}
}
