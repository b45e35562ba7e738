/*
 * Models registration progress as six states: registering, registered and register-failed, plus
 * the same three for unregistering. Each value equals its constant name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum RegState {
	State_Registering("State_Registering"), State_Registered("State_Registered"), State_RegisterFailed(
			"State_RegisterFailed"), State_UnRegistering(
			"State_UnRegistering"), State_UnRegistered("State_UnRegistered"), State_UnRegisterFailed(
			"State_UnRegisterFailed");

	private final String value;

	RegState(String v) {
		value = v;
	}

	/**
	 * Looks up the exact name, so unmatched or null text throws rather than returning a default.
	 */
	public static RegState fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return value;
	}

}
