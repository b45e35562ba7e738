/*
 * LDAP authentication modes (simple, anonymous and NTLM), each storing a string equal to its
 * constant name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Java class for LDAPAuthenticationType.
 * 
 */
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum LDAPAuthenticationType {

	SIMPLE("SIMPLE"), ANONYMOUS("ANONYMOUS"), NTLM("NTLM");

	private final String value;

	private LDAPAuthenticationType(String v) {
		value = v;
	}

	/**
	 * Case-sensitive lookup by name; "ntlm" throws IllegalArgumentException.
	 */
	public static LDAPAuthenticationType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return this.value;
	}

}
