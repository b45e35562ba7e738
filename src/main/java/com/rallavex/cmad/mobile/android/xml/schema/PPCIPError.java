/*
 * Enumerates result codes, from PPCIP_ERR_OK through PPCIP_ERR_UNKNOWN, each holding a string
 * equal to its constant name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
public enum PPCIPError {
 PPCIP_ERR_OK("PPCIP_ERR_OK"), 
 PPCIP_ERR_CONNECTION_FAILED("PPCIP_ERR_CONNECTION_FAILED"), 
 PPCIP_ERR_INCORRECT_VERSION("PPCIP_ERR_INCORRECT_VERSION"), 
 PPCIP_ERR_INVALID_USER("PPCIP_ERR_INVALID_USER"), 
 PPCIP_ERR_INVALID_PASSWORD("PPCIP_ERR_INVALID_PASSWORD"), 
 PPCIP_ERR_FAREND_BUSY("PPCIP_ERR_FAREND_BUSY"), 
 PPCIP_ERR_UNKNOWN("PPCIP_ERR_UNKNOWN");

 private final String value;

 PPCIPError(String v) {
  value = v;
 }

 /**
  * Matches the constant name via valueOf; unlisted codes throw IllegalArgumentException rather
  * than mapping to PPCIP_ERR_UNKNOWN.
  */
 public static PPCIPError fromValue(String v) {
  return valueOf(v);
 }

 public String value() {
  return value;
 }
}
