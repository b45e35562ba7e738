/*
 * Three directory server kinds, each holding a string equal to its constant name for text
 * conversion.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Java class for LDAPServerType.
 * 
 */
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum LDAPServerType {

	GAB("GAB"), LDAP("LDAP"), MOBILESERVER("MOBILESERVER");

	private final String value;

	private LDAPServerType(String v) {
		value = v;
	}

	/**
	 * Exact name match via valueOf; "gab" or null input throws.
	 */
	public static LDAPServerType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return this.value;
	}
}
