/*
 * Lists login and provisioning outcomes as an enum mapped in the schema namespace, from success
 * states through credential, server, network, certificate, data, user and license failures. Each
 * constant's value string equals its own name, so value() and fromValue round-trip exactly.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum ProvisionStatus {
	LOGIN_SUCCESS("LOGIN_SUCCESS"), LOGOUT_SUCCESS("LOGOUT_SUCCESS"), PROVISION_START(
			"PROVISION_START"), PROVISION_SUCCESS("PROVISION_SUCCESS"), INVALID_CREDENTIAL(
			"INVALID_CREDENTIAL"), INVALID_SERVER("INVALID_SERVER"), LICENSE_ERROR(
			"LICENSE_ERROR"), NETWORK_ERROR("NETWORK_ERROR"), TIMEOUT("TIMEOUT"), DATA_CORRUPTION(
			"DATA_CORRUPTION"), DATA_CORRUPTION_INVALID_TAG("DATA_CORRUPTION_INVALID_TAG"), DATA_CORRUPTION_INVALID_VALUE(
			"DATA_CORRUPTION_INVALID_VALUE"), AUTOSEARCH_FAILURE(
			"AUTOSEARCH_FAILURE"), UNKNOWN_ERROR("UNKNOWN_ERROR"), SELF_CERT_ERROR(
			"SELF_CERT_ERROR"), PEER_CERT_ERROR("PEER_CERT_ERROR"), EXCEED_DEVICE_COUNT_PER_USER(
			"EXCEED_DEVICE_COUNT_PER_USER"), INACTIVE_USER("INACTIVE_USER"), LICENSE_IS_INVALID(
			"LICENSE_IS_INVALID"), LICENSE_IS_EXPIRED("LICENSE_IS_EXPIRED"), LICENSE_COUNT_EXHAUSTED(
			"LICENSE_COUNT_EXHAUSTED");

	private final String value;

	ProvisionStatus(String v) {
		value = v;
	}

	/**
	 * Resolves by exact, case-sensitive constant name through valueOf. Unmatched text throws
	 * IllegalArgumentException and null throws NullPointerException, so "timeout" fails while
	 * "TIMEOUT" gives TIMEOUT.
	 */
	public static ProvisionStatus fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return value;
	}

}
