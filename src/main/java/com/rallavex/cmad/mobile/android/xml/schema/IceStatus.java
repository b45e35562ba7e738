/*
 * ICE status values: one idle state and six failure states, each storing a string equal to its
 * mixed-case constant name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Java class for IceStatus.
 * 
 */
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root
public enum IceStatus {

	IceStatus_Idle("IceStatus_Idle"), IceStatus_Fail_ConnTurn(
			"IceStatus_Fail_ConnTurn"), IceStatus_Fail_ConnectivityCheck(
			"IceStatus_Fail_ConnectivityCheck"), IceStatus_Fail_TokenAuthenticationWithTurn(
			"IceStatus_Fail_TokenAuthenticationWithTurn"), IceStatus_Fail_AllocationTimeout(
			"IceStatus_Fail_AllocationTimeout"), IceStatus_Fail_ConnTurnByProxy(
			"IceStatus_Fail_ConnTurnByProxy"), IceStatus_Fail_ActiveNodeDown(
			"IceStatus_Fail_ActiveNodeDown");

	private final String value;

	private IceStatus(String v) {
		value = v;
	}

	/**
	 * Needs the full prefixed name, so "IceStatus_Idle" works, but "Idle" or "ICESTATUS_IDLE"
	 * throws IllegalArgumentException.
	 */
	public static IceStatus fromValue(String v) {
		return valueOf(v);
	}

	/**
	 * Returns the same text as the constant name, so fromValue(s.value()) gives back s for every
	 * constant.
	 */
	public String value() {
		return this.value;
	}
}
