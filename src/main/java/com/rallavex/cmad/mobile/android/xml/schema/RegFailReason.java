/*
 * Lists reasons a registration failed, such as a duplicate alias, a timeout, an auth failure, a
 * server error or rejection, a lost connection, a config error, a TLS certificate error or an
 * unavailable resource. Each value string matches its mixed-case constant name exactly.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.vendor.example/cmad/xml/schema")
public enum RegFailReason {
	RegFail_DuplicateAlias("RegFail_DuplicateAlias"), RegFail_Timeout(
			"RegFail_Timeout"), RegFail_UnKnown("RegFail_UnKnown"), RegFail_AuthFailed(
			"RegFail_AuthFailed"), RegFail_ServerError("RegFail_ServerError"), RegFail_ServerReject(
			"RegFail_ServerReject"), RegFail_LostConnection(
			"RegFail_LostConnection"), RegFail_ConfigError(
			"RegFail_ConfigError"), RegFail_FinalFailed("RegFail_FinalFailed"), RegFail_TlsCertError(
			"RegFail_TlsCertError"), RegFail_ResourceUnavailable(
			"RegFail_ResourceUnavailable");

	private final String value;

	RegFailReason(String v) {
		value = v;
	}

	/**
	 * Because valueOf is case-sensitive, "RegFail_Unknown" throws while "RegFail_UnKnown"
	 * resolves. A null argument also throws.
	 */
	public static RegFailReason fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return value;
	}

}
