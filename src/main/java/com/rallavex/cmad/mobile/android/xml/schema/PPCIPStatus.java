/*
 * Enumerates five connection states as constants whose stored string matches the constant name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
public enum PPCIPStatus {
 PPCIP_STAT_IDLE("PPCIP_STAT_IDLE"), 
 PPCIP_STAT_CONNECTING("PPCIP_STAT_CONNECTING"), 
 PPCIP_STAT_CONNECTED("PPCIP_STAT_CONNECTED"), 
 PPCIP_STAT_TRYPLAY("PPCIP_STAT_TRYPLAY"),
 PPCIP_STAT_PLAYING("PPCIP_STAT_PLAYING");

 private final String value;

 PPCIPStatus(String v) {
  value = v;
 }

 /**
  * Delegates to valueOf, so the string must spell a constant exactly, for example
  * PPCIP_STAT_PLAYING.
  */
 public static PPCIPStatus fromValue(String v) {
  return valueOf(v);
 }

 public String value() {
  return value;
 }
}
